/*
 * Shows a MenuItem as a card with a title, an optional settings popup and up to two buttons, and
 * reports each click as the MenuAction the item assigns to it. Each constructor inflates the
 * layout named by getLayoutId into the card and binds the annotated fields; subclasses extend both
 * with their own layout and fields. setMenuItem then fills the views and wires click handlers,
 * each of which reports to the one registered OnActionClickListener; with no listener, clicks do
 * nothing.
 */
package com.evlelor.kanjiup.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.model.MenuAction;
import com.evlelor.kanjiup.model.MenuItem;

public abstract class MenuCardView extends CardView {
    @Bind(R.id.cardLayout) protected ViewGroup cardLayout;
    @Bind(R.id.titleTextView) protected TextView titleTextView;
    @Bind(R.id.cardSettingsImageView) protected ImageView cardSettingsImageView;
    @Bind(R.id.actionLayout) protected ViewGroup actionLayout;
    @Bind(R.id.action1Button) protected Button action1Button;
    @Bind(R.id.action2Button) protected Button action2Button;

    /**
     * Holds the last item passed to setMenuItem; it is null until then.
     */
    private MenuItem menuItem;
    private OnActionClickListener actionClickListener;

    public MenuCardView(Context context) {
        super(context);
        inflateLayout(context, null, 0);
    }

    public MenuCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs, 0);
    }

    public MenuCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, attrs, defStyleAttr);
    }

    /**
     * getLayoutId is called from the superclass constructor, before subclass field initializers
     * run, so an override must return a fixed resource. ButterKnife.bind picks the binder of the
     * runtime class, so subclass fields are bound too. attrs and defStyleAttr are not used here.
     */
    private void inflateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(getLayoutId(), this, true);
        ButterKnife.bind(this, view);
    }

    protected int getLayoutId() {
        return R.layout.view_menu_card_title;
    }

    /**
     * The settings action goes to the settings popup, the card action to a card click, the primary
     * action to button 1 and the secondary action to button 2. The texts decide button visibility
     * and the actions decide whether a button is enabled.
     */
    public void setMenuItem(MenuItem menuItem) {
        // menuItem must not be null, because its getters are called right away.
        this.menuItem = menuItem;

        titleTextView.setText(menuItem.getTitle());

        // The settings icon appears only when a settings action exists and is tinted gray.
        if (menuItem.getSettingsAction() != null) {
            cardSettingsImageView.setVisibility(VISIBLE);
            cardSettingsImageView.setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_IN);
            // Each lambda captures the item from this call, so a later setMenuItem replaces every
            // handler it installs again; a view that ends up disabled keeps its old handler but
            // gets no clicks.
            cardSettingsImageView.setOnClickListener(v -> onSettingsClick(menuItem, v));
        } else
            cardSettingsImageView.setVisibility(GONE);

        if (menuItem.getCardAction() != null) {
            cardLayout.setEnabled(true);
            cardLayout.setOnClickListener(v -> onCardClick(menuItem, v));
        } else {
            // Disabling the layout stops clicks on a card without a card action, so the listener
            // never gets a null card action from here.
            cardLayout.setEnabled(false);
        }

        if (menuItem.getPrimaryText() != null || menuItem.getSecondaryText() != null) {
            actionLayout.setVisibility(VISIBLE);
            if (menuItem.getPrimaryText() != null) {
                action1Button.setText(menuItem.getPrimaryText());
                // A button that has text but no action is shown disabled, so it never reports a
                // null action.
                action1Button.setEnabled(menuItem.getPrimaryAction() != null);
                action1Button.setOnClickListener(v -> onAction1Click(menuItem, v));
                action1Button.setVisibility(VISIBLE);
            } else
                action1Button.setVisibility(GONE);

            if (menuItem.getSecondaryText() != null) {
                action2Button.setText(menuItem.getSecondaryText());
                action2Button.setEnabled(menuItem.getSecondaryAction() != null);
                action2Button.setOnClickListener(v -> onAction2Click(menuItem, v));
                action2Button.setVisibility(VISIBLE);
            } else
                action2Button.setVisibility(GONE);
        } else
            actionLayout.setVisibility(GONE);
    }

    final void onSettingsClick(MenuItem menuItem, View view) {
        // The popup is anchored to the settings icon and is built again from card_settings_menu on
        // each click.
        PopupMenu popup = new PopupMenu(getContext(), cardSettingsImageView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.card_settings_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> onPopupItemSelected(menuItem, item));
        popup.show();
    }

    /**
     * Any popup entry fires the settings action, because the chosen entry is not inspected.
     * Returning true consumes the click.
     */
    private boolean onPopupItemSelected(MenuItem menuItem, android.view.MenuItem item) {
        if (actionClickListener != null) {
            actionClickListener.onAction(menuItem.getSettingsAction());
        }
        return true;
    }

    final void onCardClick(MenuItem menuItem, View view) {
        if (actionClickListener != null) {
            actionClickListener.onAction(menuItem.getCardAction());
        }
    }

    final void onAction1Click(MenuItem menuItem, View view) {
        if (actionClickListener != null) {
            actionClickListener.onAction(menuItem.getPrimaryAction());
        }
    }

    private void onAction2Click(MenuItem menuItem, View view) {
        if (actionClickListener != null) {
            actionClickListener.onAction(menuItem.getSecondaryAction());
        }
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    //region OnActionClickListener
    public interface OnActionClickListener {
        void onAction(MenuAction action);
    }

    /**
     * Replaces any earlier listener; passing null makes clicks do nothing.
     */
    public void setOnActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
    //endregion
}
