/*
 * Sets FlashcardAdapter's kanjiDbHelper from a Dagger provider after running the PagerAdapter base
 * injector; create is the static factory that takes both dependencies.
 */
package com.evlelor.kanjiup.adapter;

import android.support.v4.view.PagerAdapter;

import com.evlelor.kanjiup.data.KanjiDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlashcardAdapter_MembersInjector implements MembersInjector<FlashcardAdapter> {
    private final MembersInjector<PagerAdapter> baseInjector;
    private final Provider<KanjiDbHelper> kanjiDbHelperProvider;

    /**
     * Null dependencies are caught here only when Java assertions are enabled.
     */
    public FlashcardAdapter_MembersInjector(MembersInjector<PagerAdapter> baseInjector, Provider<KanjiDbHelper> kanjiDbHelperProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert kanjiDbHelperProvider != null;
        this.kanjiDbHelperProvider = kanjiDbHelperProvider;
    }

    /**
     * A null instance is rejected with NullPointerException. Each call takes a fresh get() from
     * the provider, and the provider's scoping decides whether adapters share one helper.
     */
    @Override
    public void injectMembers(FlashcardAdapter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            this.baseInjector.injectMembers(instance);
            instance.kanjiDbHelper = this.kanjiDbHelperProvider.get();
        }
    }

    public static MembersInjector<FlashcardAdapter> create(MembersInjector<PagerAdapter> baseInjector, Provider<KanjiDbHelper> kanjiDbHelperProvider) {
        return new FlashcardAdapter_MembersInjector(baseInjector, kanjiDbHelperProvider);
    }
}
