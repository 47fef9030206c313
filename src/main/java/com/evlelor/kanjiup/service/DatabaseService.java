/*
 * Runs database work on an IntentService worker thread: BaseService decodes each incoming action
 * and calls this class's handlers, while the two database helpers arrive by field injection.
 */
package com.evlelor.kanjiup.service;

import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelperImpl;

import javax.inject.Inject;

/**
 * An IntentService for the kanji database.
 */
public class DatabaseService extends BaseService {

    /**
     * Left non-private so DatabaseService_MembersInjector, in the same package, can assign it
     * directly.
     */
    @Inject
    protected KanjiDbHelperImpl kanjiDbHelper;

    @Inject
    protected DatabaseHelper databaseHelper;

    public DatabaseService() {
        super("KanjiDatabaseService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initialise() {

    }

    @Override
    protected void handleBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
