/*
 * Binds StudySettingsActivity's toolbar field to the view with id toolbar in the source and clears
 * it on unbind. bind fails through findRequiredView if that view is absent.
 */
package com.evlelor.kanjiup.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

/**
* Generated code from Butter Knife. Do not modify!
*/
public class StudySettingsActivity$$ViewBinder<T extends com.evlelor.kanjiup.ui.activity.StudySettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
