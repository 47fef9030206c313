/*
 * Connects the six view fields of a MenuCardView to the views with matching ids in its inflated
 * layout, and clears them again. bind runs when MenuCardView calls ButterKnife.bind. The result
 * and simple card binders extend this one and call bind and unbind here first, so the shared
 * fields are set before their own.
 */
package com.evlelor.kanjiup.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

public class MenuCardView$$ViewBinder<T extends com.evlelor.kanjiup.ui.view.MenuCardView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is missing from the
        // layout. castView converts the view to the field's declared type and fails the same way
        // if the type does not match.
        view = finder.findRequiredView(source, R.id.cardLayout, "field 'cardLayout'");
        target.cardLayout = finder.castView(view, R.id.cardLayout, "field 'cardLayout'");
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.cardSettingsImageView, "field 'cardSettingsImageView'");
        target.cardSettingsImageView = finder.castView(view, R.id.cardSettingsImageView, "field 'cardSettingsImageView'");
        view = finder.findRequiredView(source, R.id.actionLayout, "field 'actionLayout'");
        target.actionLayout = finder.castView(view, R.id.actionLayout, "field 'actionLayout'");
        view = finder.findRequiredView(source, R.id.action1Button, "field 'action1Button'");
        target.action1Button = finder.castView(view, R.id.action1Button, "field 'action1Button'");
        view = finder.findRequiredView(source, R.id.action2Button, "field 'action2Button'");
        target.action2Button = finder.castView(view, R.id.action2Button, "field 'action2Button'");
    }

    @Override
    public void unbind(T target) {
        // After unbinding, every field is null until bind runs again.
        target.cardLayout = null;
        target.titleTextView = null;
        target.cardSettingsImageView = null;
        target.actionLayout = null;
        target.action1Button = null;
        target.action2Button = null;
    }
}
