/*
 * Provides the kanji store and the user database from one Context. provideDatabaseHelper takes the
 * KanjiDbHelper as a parameter, so the user database is always built after the kanji store and
 * holds the same instance that is injected elsewhere.
 */
package com.evlelor.kanjiup.di.module;

import android.content.Context;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.DatabaseHelperImpl;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.data.KanjiDbHelperImpl;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The kanji store and the user database, one instance each.
 */
@Module
public class DataModule {
    private final Context context;

    public DataModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public KanjiDbHelper provideKanjiDbHelper() {
        // Creates a new helper on each call; the component's scoped provider is what keeps it to
        // one.
        return new KanjiDbHelperImpl(context);
    }

    @Provides
    @Singleton
    public DatabaseHelper provideDatabaseHelper(KanjiDbHelper kanjiDbHelper) {
        return new DatabaseHelperImpl(context, kanjiDbHelper);
    }
}
