/*
 * Fills the injected field of a KanjiTextAdapter. create pairs an injector for the BaseAdapter
 * supertype with a KanjiDbHelper provider, and injectMembers runs the supertype's injector before
 * assigning the field. The component passes a no-op base injector and a scoped provider, so every
 * adapter receives the same KanjiDbHelper.
 */
package com.evlelor.kanjiup.adapter;

import android.widget.BaseAdapter;

import com.evlelor.kanjiup.data.KanjiDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets KanjiTextAdapter's kanjiDbHelper field, after running the BaseAdapter injector.
 */
public final class KanjiTextAdapter_MembersInjector implements MembersInjector<KanjiTextAdapter> {
    private final MembersInjector<BaseAdapter> baseInjector;
    private final Provider<KanjiDbHelper> kanjiDbHelperProvider;

    public KanjiTextAdapter_MembersInjector(MembersInjector<BaseAdapter> baseInjector, Provider<KanjiDbHelper> kanjiDbHelperProvider) {
        this.baseInjector = baseInjector;
        this.kanjiDbHelperProvider = kanjiDbHelperProvider;
    }

    @Override
    public void injectMembers(KanjiTextAdapter instance) {
        // Fails before any injector runs, so a null instance never reaches the base injector or
        // the provider.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        this.baseInjector.injectMembers(instance);
        // The provider is asked on each injection; with the component's scoped provider this
        // returns one shared instance.
        instance.kanjiDbHelper = this.kanjiDbHelperProvider.get();
    }

    public static MembersInjector<KanjiTextAdapter> create(MembersInjector<BaseAdapter> baseInjector, Provider<KanjiDbHelper> kanjiDbHelperProvider) {
        return new KanjiTextAdapter_MembersInjector(baseInjector, kanjiDbHelperProvider);
    }
}
