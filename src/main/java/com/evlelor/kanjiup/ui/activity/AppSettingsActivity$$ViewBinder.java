/*
 * Looks up the required toolbar view in the source, casts it to Toolbar and stores it in the
 * target activity's toolbar field; unbind sets that field back to null so the view is no longer
 * referenced.
 */
package com.evlelor.kanjiup.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

public class AppSettingsActivity$$ViewBinder<T extends AppSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
  }
}
