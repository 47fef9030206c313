/*
 * Connects the chapterListView field of a ChapterListFragment to the view with id chapterListView
 * when bound, and clears the field on unbind so the fragment stops holding that view.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

public class ChapterListFragment$$ViewBinder<T extends ChapterListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chapterListView, "field 'chapterListView'");
    target.chapterListView = finder.castView(view, R.id.chapterListView, "field 'chapterListView'");
  }

  @Override public void unbind(T target) {
    target.chapterListView = null;
  }
}
