/*
 * A menu card that adds a message line and inflates view_simple_menu_card instead of the
 * title-only layout. setMenuItem fills the shared views through the parent first, then the
 * message.
 */
package com.evlelor.kanjiup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.Bind;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.model.MenuItem;
import com.evlelor.kanjiup.model.SimpleMenuItem;

public class SimpleMenuCardView extends MenuCardView {
    @Bind(R.id.messageTextView) protected TextView messageTextView;

    public SimpleMenuCardView(Context context) {
        super(context);
    }

    public SimpleMenuCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleMenuCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected int getLayoutId() {
        return R.layout.view_simple_menu_card;
    }

    @Override
    public void setMenuItem(MenuItem menuItem) {
        super.setMenuItem(menuItem);

        // The message is set only for a SimpleMenuItem; any other item leaves the previous text in
        // place.
        if (menuItem instanceof SimpleMenuItem) {
            SimpleMenuItem simpleMenuItem = ((SimpleMenuItem) menuItem);
            messageTextView.setText(simpleMenuItem.getLabel());
        }
    }
}
