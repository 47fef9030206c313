/*
 * Binds the message text view of a SimpleMenuCardView after the shared card fields from the
 * MenuCardView binder, and clears it after them on unbind. bind fails if the layout has no
 * messageTextView.
 */
package com.evlelor.kanjiup.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

public class SimpleMenuCardView$$ViewBinder<T extends com.evlelor.kanjiup.ui.view.SimpleMenuCardView> extends com.evlelor.kanjiup.ui.view.MenuCardView$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.messageTextView, "field 'messageTextView'");
        target.messageTextView = finder.castView(view, R.id.messageTextView, "field 'messageTextView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        
        target.messageTextView = null;
    }
}
