/*
 * Binds MainActivity's toolbar and content frame fields to the views with those ids in the given
 * source, and clears them again. bind fails through findRequiredView if either view is absent.
 * unbind sets both fields to null so the activity keeps no view references after it.
 */
package com.evlelor.kanjiup.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

/**
* Generated code from Butter Knife. Do not modify!
*/
public class MainActivity$$ViewBinder<T extends com.evlelor.kanjiup.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mainToolbar, "field 'mainToolbar'");
    target.mainToolbar = finder.castView(view, R.id.mainToolbar, "field 'mainToolbar'");
    view = finder.findRequiredView(source, R.id.mainContent, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.mainContent, "field 'mainContent'");
  }

  @Override public void unbind(T target) {
    target.mainToolbar = null;
    target.mainContent = null;
  }
}
