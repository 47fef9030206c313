/*
 * Shows an array of menu items as RecyclerView cards, choosing the card view class from each
 * item's concrete type. Every card created forwards its action clicks through dispatchAction to
 * one listener, which can be set or replaced at any time; when no listener is set, clicks are
 * dropped. The items array is held by reference, and its length is the item count.
 */
package com.evlelor.kanjiup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evlelor.kanjiup.model.MenuAction;
import com.evlelor.kanjiup.model.MenuItem;
import com.evlelor.kanjiup.model.ResultMenuItem;
import com.evlelor.kanjiup.model.SimpleMenuItem;
import com.evlelor.kanjiup.ui.view.MenuCardView;
import com.evlelor.kanjiup.ui.view.ResultMenuCardView;
import com.evlelor.kanjiup.ui.view.SimpleMenuCardView;

public class CardMenuAdapter extends RecyclerView.Adapter<CardMenuAdapter.ViewHolder> {

    /**
     * Interface to handle action button clicked callbacks from the menu cards.
     */
    public interface OnMenuActionClickedListener {
        void onMenuAction(MenuAction action);
    }

    private final MenuItem[] menuItems;

    private OnMenuActionClickedListener onMenuActionClickedListener = null;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public int position;
        public MenuCardView menuCard;

        public ViewHolder(View v) {
            super(v);

            menuCard = (MenuCardView) v;
        }
    }

    public CardMenuAdapter(MenuItem[] menuItems) {
        this.menuItems = menuItems;
    }

    public void setOnMenuActionClickedListener(OnMenuActionClickedListener onMenuActionClickedListener) {
        this.onMenuActionClickedListener = onMenuActionClickedListener;
    }

    @Override
    public CardMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MenuCardView view;
        // View type 0 creates a SimpleMenuCardView; every other value, including -1 from
        // getItemViewType, creates a ResultMenuCardView.
        if (viewType == 0)
            view = new SimpleMenuCardView(parent.getContext());
        else
            view = new ResultMenuCardView(parent.getContext());

        // The card's callback goes through dispatchAction, which reads the listener at click time,
        // so a listener set after the cards exist still receives their actions.
        view.setOnActionClickListener(new MenuCardView.OnActionClickListener() {
            @Override
            public void onAction(MenuAction action) {
                dispatchAction(action);
            }
        });

        return new ViewHolder(view);
    }

    private void dispatchAction(MenuAction action) {
        if (onMenuActionClickedListener != null)
            onMenuActionClickedListener.onMenuAction(action);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for SimpleMenuItem, 1 for ResultMenuItem and -1 for any other MenuItem
        // subtype.
        return (menuItems[position] instanceof SimpleMenuItem) ? 0 : ((menuItems[position] instanceof ResultMenuItem) ? 1 : -1);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stops any animation left on this recycled card from the item it showed before, then
        // binds the new item.
        holder.menuCard.clearAnimation();
        holder.menuCard.setMenuItem(menuItems[position]);
    }

    @Override
    public int getItemCount() {
        return menuItems.length;
    }
}
