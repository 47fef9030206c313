/*
 * Binds FlipcardView's flipper, kanji view and meaning text. It also routes clicks on both card
 * sides to the view's single onClick, and clears the three fields on unbind.
 */
package com.evlelor.kanjiup.ui.view;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evlelor.kanjiup.R;

public class FlipcardView$$ViewBinder<T extends FlipcardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.viewFlipper = (ViewFlipper) finder.castView((View) finder.findRequiredView(source, R.id.viewFlipper, "field 'viewFlipper'"), R.id.viewFlipper, "field 'viewFlipper'");
    target.kanjiView = (KanjiView) finder.castView((View) finder.findRequiredView(source, R.id.kanjiView, "field 'kanjiView'"), R.id.kanjiView, "field 'kanjiView'");
    target.meaningTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.meaningTextView, "field 'meaningTextView'"), R.id.meaningTextView, "field 'meaningTextView'");
    View view;
    // Both sides share one handler, so the front and the back both trigger the same flip.
    view = (View) finder.findRequiredView(source, R.id.side1CardView, "method 'onClick'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the next frame, so a
    // double tap cannot start two flips at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.side2CardView, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  /**
   * Only the fields are cleared here. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.viewFlipper = null;
    target.kanjiView = null;
    target.meaningTextView = null;
  }
}
