/*
 * Binds the four FlashcardView fields to the index, strokes, meaning and kanjiview views in the
 * given source, and sets them back to null on unbind.
 */
package com.evlelor.kanjiup.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

public class FlashcardView$$ViewBinder<T extends FlashcardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView fails with the field's name when its id is missing, and castView
    // checks the view's type before the field is assigned.
    target.indexTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.index, "field 'indexTextView'"), R.id.index, "field 'indexTextView'");
    target.strokesTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.strokes, "field 'strokesTextView'"), R.id.strokes, "field 'strokesTextView'");
    target.meaningTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.meaning, "field 'meaningTextView'"), R.id.meaning, "field 'meaningTextView'");
    target.kanjiView = (KanjiView) finder.castView((View) finder.findRequiredView(source, R.id.kanjiview, "field 'kanjiView'"), R.id.kanjiview, "field 'kanjiView'");
  }

  /**
   * Only these four fields are cleared, so the views can be released while the card object still
   * exists.
   */
  @Override public void unbind(T target) {
    target.indexTextView = null;
    target.strokesTextView = null;
    target.meaningTextView = null;
    target.kanjiView = null;
  }
}
