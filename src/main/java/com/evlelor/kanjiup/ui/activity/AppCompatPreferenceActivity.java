/*
 * Lets a PreferenceActivity use AppCompat views and the support Toolbar by routing content, menu
 * and lifecycle calls through one lazily created AppCompatDelegate, calling it before, after or
 * instead of the framework version.
 */
package com.evlelor.kanjiup.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PreferenceActivity which forwards its lifecycle and content calls to an AppCompatDelegate,
 * allowing it to use the support library Toolbar
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created on first use by getDelegate and kept for the activity's lifetime; every method
     * reaches it only through that getter.
     */
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installViewFactory must run before super.onCreate, since the inflater factory has to be
        // set before any layout is inflated; the delegate's onCreate likewise goes first.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Content goes through the delegate instead of the framework so AppCompat can place it
        // inside its own decor, which is what lets the support Toolbar work here.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Passes title changes on so an action bar managed by the delegate shows the new title.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    private AppCompatDelegate getDelegate() {
        // Lazy creation lets onCreate reach the delegate on its first line; the null argument
        // means no AppCompatCallback is supplied.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
