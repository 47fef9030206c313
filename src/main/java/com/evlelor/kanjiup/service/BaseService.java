package com.evlelor.kanjiup.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * A base IntentService which dispatches the incoming actions to its subclass.
 */
public abstract class BaseService extends IntentService {

    /**
     * Action to initialise the database
     */
    private static final String ACTION_INITIALISE = "com.evlelor.kanjiup.service.action.INITIALISE";

    /**
     * Action handled by {@link #handleBaz(String, String)}
     */
    private static final String ACTION_BAZ = "com.evlelor.kanjiup.service.action.BAZ";

    /**
     * Extras passed along with the BAZ action
     */
    private static final String EXTRA_PARAM1 = "com.evlelor.kanjiup.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.evlelor.kanjiup.service.extra.PARAM2";

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public BaseService(String name) {
        super(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. A null intent and any action
     * not matched below are both ignored without error.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INITIALISE.equals(action)) {
                initialise();
            } else if (ACTION_BAZ.equals(action)) {
                // getStringExtra returns null for an absent extra, so handleBaz must accept null
                // for either parameter.
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleBaz(param1, param2);
            }
        }
    }

    /**
     * Handles the initialise action
     */
    protected abstract void initialise();

    /**
     * Handles the BAZ action
     *
     * @param param1 the first extra passed with the action
     * @param param2 the second extra passed with the action
     */
    protected abstract void handleBaz(String param1, String param2);
}
