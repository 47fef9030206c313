/*
 * Binds the fragment's menuRecyclerView field to the view with the id menuRecyclerView in the
 * given source, and clears the field on unbind.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

public class TestSummaryFragment$$ViewBinder<T extends TestSummaryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails, naming the field, when the id is missing, and castView checks that
    // the view is a RecyclerView.
    target.menuRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.menuRecyclerView, "field 'menuRecyclerView'"), R.id.menuRecyclerView, "field 'menuRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.menuRecyclerView = null;
  }
}
