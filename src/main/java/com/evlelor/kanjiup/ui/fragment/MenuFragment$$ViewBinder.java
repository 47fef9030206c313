/*
 * Connects the menuRecyclerView field of a MenuFragment to the view with id menuRecyclerView when
 * bound, and sets it back to null on unbind so the fragment no longer holds that view.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

public class MenuFragment$$ViewBinder<T extends MenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menuRecyclerView, "field 'menuRecyclerView'");
    target.menuRecyclerView = finder.castView(view, R.id.menuRecyclerView, "field 'menuRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.menuRecyclerView = null;
  }
}
