/*
 * Wires the review layout into ReviewFragment's fields and click handlers. bind looks up each view
 * by id in the source, casts it to the field's type, assigns it, and attaches debouncing click
 * listeners that call the fragment's handler methods. unbind reverses only the field assignments,
 * setting each bound field back to null. bind must run on an inflated layout before the fragment
 * reads these fields, and unbind once the views are no longer used.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evlelor.kanjiup.R;

/**
 * The type bound lets the same binder serve ReviewFragment or any subclass, since every assignment
 * goes through the fields and methods ReviewFragment declares.
 */
public class ReviewFragment$$ViewBinder<T extends ReviewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions name the field or method a view is bound for and appear in the error
   * ButterKnife raises when a required id is missing or the view has the wrong type, so every id
   * listed here must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.leftCevronImageView, "field 'leftCevronImageView'");
    target.leftCevronImageView = finder.castView(view, R.id.leftCevronImageView, "field 'leftCevronImageView'");
    view = finder.findRequiredView(source, R.id.rightCevronImageView, "field 'rightCevronImageView'");
    target.rightCevronImageView = finder.castView(view, R.id.rightCevronImageView, "field 'rightCevronImageView'");
    view = finder.findRequiredView(source, R.id.storyView, "field 'storyView'");
    // No castView step is needed because storyView is declared as a plain View.
    target.storyView = view;
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewFlipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, R.id.viewFlipper, "field 'viewFlipper'");
    view = finder.findRequiredView(source, R.id.storyScrollView, "field 'storyScrollView'");
    target.storyScrollView = finder.castView(view, R.id.storyScrollView, "field 'storyScrollView'");
    // storyTextView is both a field and a click source, so its description names both uses.
    view = finder.findRequiredView(source, R.id.storyTextView, "field 'storyTextView' and method 'onStoryLayoutClicked'");
    target.storyTextView = finder.castView(view, R.id.storyTextView, "field 'storyTextView'");
    // The debouncing listener drops rapid repeat clicks, so one tap opens the story editor only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStoryLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.sketchPadView, "field 'sketchPadView'");
    target.sketchPadView = finder.castView(view, R.id.sketchPadView, "field 'sketchPadView'");
    view = finder.findRequiredView(source, R.id.starButton, "field 'starButton' and method 'onStarButtonClicked'");
    target.starButton = finder.castView(view, R.id.starButton, "field 'starButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStarButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.kunyomiTextView, "field 'kunyomiTextView'");
    target.kunyomiTextView = finder.castView(view, R.id.kunyomiTextView, "field 'kunyomiTextView'");
    view = finder.findRequiredView(source, R.id.onyomiTextView, "field 'onyomiTextView'");
    target.onyomiTextView = finder.castView(view, R.id.onyomiTextView, "field 'onyomiTextView'");
    view = finder.findRequiredView(source, R.id.overlayButton, "field 'overlayButton' and method 'onOverlayButtonClicked'");
    target.overlayButton = finder.castView(view, R.id.overlayButton, "field 'overlayButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOverlayButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.clearButton, "field 'clearButton' and method 'onClearButtonClicked'");
    target.clearButton = finder.castView(view, R.id.clearButton, "field 'clearButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearButtonClicked();
      }
    });
    // storyLayout is looked up only to attach a click listener and is never stored, which is why
    // unbind has nothing to clear for it; it opens the same story editor as storyTextView.
    view = finder.findRequiredView(source, R.id.storyLayout, "method 'onStoryLayoutClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStoryLayoutClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.leftCevronImageView = null;
    target.rightCevronImageView = null;
    target.storyView = null;
    target.tabLayout = null;
    target.viewFlipper = null;
    target.storyScrollView = null;
    target.storyTextView = null;
    target.sketchPadView = null;
    target.starButton = null;
    target.kunyomiTextView = null;
    target.onyomiTextView = null;
    target.overlayButton = null;
    target.clearButton = null;
  }
}
