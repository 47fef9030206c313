/*
 * Connects a TestFragment's view fields and two listeners to the views in its inflated layout, and
 * later disconnects them. bind looks up each id through the Butter Knife Finder, casts the view to
 * the field's type and assigns it. The overlay button and the story toggle also get listeners that
 * call back into the target. unbind sets every field that bind assigned back to null.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.ui.view.FlipcardView;

/**
 * T is bounded by TestFragment, so the same binder also serves subclasses that inherit the bound
 * fields.
 */
public class TestFragment$$ViewBinder<T extends com.evlelor.kanjiup.ui.fragment.TestFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressTextView, "field 'progressTextView'");
    target.progressTextView = finder.castView(view, R.id.progressTextView, "field 'progressTextView'");
    view = finder.findRequiredView(source, R.id.viewFlipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, R.id.viewFlipper, "field 'viewFlipper'");
    view = finder.findRequiredView(source, R.id.touchBlockerView, "field 'touchBlockerView'");
    // touchBlockerView is declared as a plain View, so the found view is assigned without a cast.
    target.touchBlockerView = view;
    view = finder.findRequiredView(source, R.id.sketchPadLayout, "field 'sketchPadLayout'");
    target.sketchPadLayout = finder.castView(view, R.id.sketchPadLayout, "field 'sketchPadLayout'");
    view = finder.findRequiredView(source, R.id.sketchPadView, "field 'sketchPadView'");
    target.sketchPadView = finder.castView(view, R.id.sketchPadView, "field 'sketchPadView'");
    view = finder.findRequiredView(source, R.id.clearButton, "field 'clearButton'");
    target.clearButton = finder.castView(view, R.id.clearButton, "field 'clearButton'");
    // A single lookup serves both the field and the click handler, which is why the description
    // names both.
    view = finder.findRequiredView(source, R.id.overlayButton, "field 'overlayButton' and method 'onOverlayButtonClicked'");
    target.overlayButton = finder.castView(view, R.id.overlayButton, "field 'overlayButton'");
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession, so
    // one tap runs onOverlayButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOverlayButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonLayout, "field 'buttonLayout'");
    target.buttonLayout = finder.castView(view, R.id.buttonLayout, "field 'buttonLayout'");
    view = finder.findRequiredView(source, R.id.incorrectButton, "field 'incorrectButton'");
    target.incorrectButton = finder.castView(view, R.id.incorrectButton, "field 'incorrectButton'");
    view = finder.findRequiredView(source, R.id.correctButton, "field 'correctButton'");
    target.correctButton = finder.castView(view, R.id.correctButton, "field 'correctButton'");
    view = finder.findRequiredView(source, R.id.storyScrollView, "field 'storyScrollView'");
    target.storyScrollView = finder.castView(view, R.id.storyScrollView, "field 'storyScrollView'");
    view = finder.findRequiredView(source, R.id.storyTextView, "field 'storyTextView'");
    target.storyTextView = finder.castView(view, R.id.storyTextView, "field 'storyTextView'");
    view = finder.findRequiredView(source, R.id.storyToggleButton, "field 'storyToggleButton' and method 'onStoryToggleButtonCheckedChanged'");
    target.storyToggleButton = finder.castView(view, R.id.storyToggleButton, "field 'storyToggleButton'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The checked flag goes straight to the handler, which swaps between the story text and
        // the sketch pad.
        target.onStoryToggleButtonCheckedChanged(checked);
      }
    });
    // Both flipcard views go into one two-element array in this order: front at index 0 and back
    // at index 1. TestFragment picks between them with the low bit of its question index.
    target.flipcardViews = ButterKnife.Finder.arrayOf(
        finder.<FlipcardView>findRequiredView(source, R.id.frontFlipcardView, "field 'flipcardViews'"),
        finder.<FlipcardView>findRequiredView(source, R.id.backFlipcardView, "field 'flipcardViews'")
        );
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is cleared, the array included. The listeners set on the views
    // themselves are not removed here.
    target.progressTextView = null;
    target.viewFlipper = null;
    target.touchBlockerView = null;
    target.sketchPadLayout = null;
    target.sketchPadView = null;
    target.clearButton = null;
    target.overlayButton = null;
    target.buttonLayout = null;
    target.incorrectButton = null;
    target.correctButton = null;
    target.storyScrollView = null;
    target.storyTextView = null;
    target.storyToggleButton = null;
    target.flipcardViews = null;
  }
}
