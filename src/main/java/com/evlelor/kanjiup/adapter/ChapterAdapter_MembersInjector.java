/*
 * Fills the three @Inject fields of ChapterAdapter from Dagger providers. injectMembers first runs
 * the injector for the BaseExpandableListAdapter base, then assigns each field from a get() on its
 * provider. create is the static factory that takes the same four dependencies as the constructor.
 */
package com.evlelor.kanjiup.adapter;

import android.widget.BaseExpandableListAdapter;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.iap.IapManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChapterAdapter_MembersInjector implements MembersInjector<ChapterAdapter> {
    private final MembersInjector<BaseExpandableListAdapter> baseInjector;
    private final Provider<KanjiDbHelper> kanjiDbHelperProvider;
    private final Provider<DatabaseHelper> databaseHelperProvider;
    private final Provider<IapManager> iapManagerProvider;

    /**
     * These asserts check for null dependencies only when Java assertions are enabled; otherwise a
     * null is stored and fails later, at injection time.
     */
    public ChapterAdapter_MembersInjector(MembersInjector<BaseExpandableListAdapter> baseInjector, Provider<KanjiDbHelper> kanjiDbHelperProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<IapManager> iapManagerProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert kanjiDbHelperProvider != null;
        this.kanjiDbHelperProvider = kanjiDbHelperProvider;
        assert databaseHelperProvider != null;
        this.databaseHelperProvider = databaseHelperProvider;
        assert iapManagerProvider != null;
        this.iapManagerProvider = iapManagerProvider;
    }

    /**
     * A null instance is rejected with NullPointerException. The fields are assigned directly,
     * which works because they are protected in ChapterAdapter and this class is in the same
     * package.
     */
    @Override
    public void injectMembers(ChapterAdapter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            this.baseInjector.injectMembers(instance);
            instance.kanjiDbHelper = this.kanjiDbHelperProvider.get();
            instance.databaseHelper = this.databaseHelperProvider.get();
            instance.iapManager = this.iapManagerProvider.get();
        }
    }

    public static MembersInjector<ChapterAdapter> create(MembersInjector<BaseExpandableListAdapter> baseInjector, Provider<KanjiDbHelper> kanjiDbHelperProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<IapManager> iapManagerProvider) {
        return new ChapterAdapter_MembersInjector(baseInjector, kanjiDbHelperProvider, databaseHelperProvider, iapManagerProvider);
    }
}
