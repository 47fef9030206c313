/*
 * Binds the correct-count, incorrect-count and percentage text views of a ResultMenuCardView in
 * addition to the shared card fields. Both methods call the MenuCardView binder first, so bind
 * fails if the layout lacks any shared or result id.
 */
package com.evlelor.kanjiup.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

public class ResultMenuCardView$$ViewBinder<T extends com.evlelor.kanjiup.ui.view.ResultMenuCardView> extends com.evlelor.kanjiup.ui.view.MenuCardView$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // As in the base binder, each id must exist in the inflated result layout and be a
        // TextView, or bind fails with the quoted description.
        view = finder.findRequiredView(source, R.id.correctCountTextView, "field 'correctCountTextView'");
        target.correctCountTextView = finder.castView(view, R.id.correctCountTextView, "field 'correctCountTextView'");
        view = finder.findRequiredView(source, R.id.incorrectCountTextView, "field 'incorrectCountTextView'");
        target.incorrectCountTextView = finder.castView(view, R.id.incorrectCountTextView, "field 'incorrectCountTextView'");
        view = finder.findRequiredView(source, R.id.percentageCorrectTextView, "field 'percentageCorrectTextView'");
        target.percentageCorrectTextView = finder.castView(view, R.id.percentageCorrectTextView, "field 'percentageCorrectTextView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        
        target.correctCountTextView = null;
        target.incorrectCountTextView = null;
        target.percentageCorrectTextView = null;
    }
}
