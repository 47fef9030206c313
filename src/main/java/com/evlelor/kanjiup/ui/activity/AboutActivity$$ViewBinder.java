/*
 * Binds AboutActivity's toolbar and content text fields to views found in the given source, and
 * clears them again on unbind.
 */
package com.evlelor.kanjiup.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails with the quoted field name when the id is missing, so a layout
    // lacking the view is reported at bind time; castView then converts to the field's type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.contentTextView, "field 'contentTextView'");
    target.contentTextView = finder.castView(view, R.id.contentTextView, "field 'contentTextView'");
  }

  @Override public void unbind(T target) {

    // Nulling the fields drops the references so the views are not held after unbind.
    target.toolbar = null;
    target.contentTextView = null;
  }

}
