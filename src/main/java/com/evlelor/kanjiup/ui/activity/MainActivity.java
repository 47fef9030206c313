/*
 * Hosts the main screen: a toolbar and one content frame whose fragment is swapped as the user
 * moves from the menu to chapter lists, review, tests and test summaries. On a fresh start it
 * upgrades and opens the database in a background task, then shows the menu fragment. Callbacks
 * from the menu adapter, chapter list and test fragment all share menuAction. Its action id picks
 * the screen, and its context collects the order, lesson and kanji ids that are handed on to the
 * next fragment. menuAction and the menu fragment survive recreation, the toolbar up arrow follows
 * the back stack depth, and billing failures arrive over the event bus while the activity is
 * started.
 */
package com.evlelor.kanjiup.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.evlelor.kanjiup.KanjiUpApplication;
import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.adapter.CardMenuAdapter;
import com.evlelor.kanjiup.ads.AdsManager;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.event.InAppBillingFailureEvent;
import com.evlelor.kanjiup.iap.IapManager;
import com.evlelor.kanjiup.model.Lesson;
import com.evlelor.kanjiup.model.MenuAction;
import com.evlelor.kanjiup.model.TestSummary;
import com.evlelor.kanjiup.ui.fragment.ChapterListFragment;
import com.evlelor.kanjiup.ui.fragment.MenuFragment;
import com.evlelor.kanjiup.ui.fragment.ReviewFragment;
import com.evlelor.kanjiup.ui.fragment.TestFragment;
import com.evlelor.kanjiup.ui.fragment.TestSummaryFragment;
import com.evlelor.kanjiup.util.Logger;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

public class MainActivity extends AppCompatActivity
        implements CardMenuAdapter.OnMenuActionClickedListener, ChapterListFragment.OnStudyClickedListener,
        TestFragment.OnTestCompletedListener {

    private static final String logTag = MainActivity.class.getSimpleName();

    /* Repositories */
    @Inject SharedPreferences prefs;
    @Inject DatabaseHelper databaseHelper;
    @Inject KanjiDbHelper kanjiDbHelper;
    @Inject IapManager iapManager;

    /* Views */
    @Bind(R.id.mainToolbar) Toolbar mainToolbar;
    @Bind(R.id.mainContent) FrameLayout mainContent;

    /* Controls */
    private MenuFragment menuFragment;

    /**
     * Last action picked from the menu; set in onMenuAction and read by the test menu item,
     * onLessonClicked and onTestCompleted, which all dereference it and its context, so an action
     * must have been chosen before they run.
     */
    MenuAction menuAction;

    /* Ads */
    private AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Injection */
        ((KanjiUpApplication)this.getApplication()).getApplicationComponent().inject(this);

        /* Fabric logging */
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);
        // Binding needs the inflated layout, so it follows setContentView; setSupportActionBar
        // below needs the bound toolbar.
        ButterKnife.bind(this);

        setSupportActionBar(mainToolbar);
        // The up arrow steps back one fragment by popping a single back stack entry.
        mainToolbar.setNavigationOnClickListener(view -> handleNavigationClick(view));

        // A recreated instance takes back the saved menu action and menu fragment. A fresh start,
        // or one recreated before the menu was shown, runs initDatabase.
        if (savedInstanceState != null) {
            menuAction = (MenuAction)savedInstanceState.getSerializable("MenuAction");
            menuFragment = (MenuFragment)getSupportFragmentManager().getFragment(savedInstanceState, "MenuFragment");
        }
        if (menuFragment == null) {
            initDatabase();
        }
        // Sets the arrow from the current depth, which matters when a recreated activity already
        // has entries on its back stack.
        updateNavigationIcon();

        // Re-evaluates the arrow after every push or pop, including the pops done inside
        // replaceFragment.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> onBackStackChanged());

        adsManager = new AdsManager(this);
    }

    private void handleNavigationClick(View view) {
        getSupportFragmentManager().popBackStack();
    }

    final void onBackStackChanged() {
        updateNavigationIcon();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered from onStart to onStop only, so onEventMainThread sees billing failures only
        // while the activity is started; the register and unregister calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Connects billing on every resume; the snackbar's retry calls the same method.
        iapManager.connect();
        adsManager.resume();
    }

    @Override
    public void onPause() {
        adsManager.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // menuAction may be null if nothing was chosen yet. The menu fragment is saved only once
        // it exists, which is how onCreate tells that database setup already finished.
        outState.putSerializable("MenuAction", menuAction);
        if (menuFragment != null) {
            getSupportFragmentManager().putFragment(outState, "MenuFragment", menuFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.settingsMenu:
                Intent intent = new Intent(this, AppSettingsActivity.class);
                startActivityForResult(intent, 100);
                return true;

            case R.id.testKanjiMenu:

                // Starts a test on the current context, clearing the back stack first so the test
                // sits directly above the menu.
                replaceFragment(TestFragment.newInstance(menuAction.getContext()), true, true);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initDatabase() {
        // Blocks the screen while the task runs; onPostExecute dismisses it unless the activity
        // was destroyed first.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "Preparing...");

        // A missing key reads as 0, so a first install runs the upgrade. A stored 9 would also
        // upgrade, while a stored 10 goes straight to opening the database.
        final int lastVersion = prefs.getInt("lastVersion", 0);

        // Import the database tables
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isComplete;

                try {
                    // 10 is the current database version
                    if (lastVersion < 10) {
                        Logger.logInfo(logTag, String.format("Version upgrade from %d to %d", lastVersion, 10));
                        kanjiDbHelper.upgradeDatabase();
                    }

                    Logger.logInfo(logTag, "Opening database");
                    databaseHelper.openWritableDatabase();

                    isComplete = true;
                }
                catch (Throwable ex) {
                    // Catching Throwable turns any failure in the upgrade or the open, errors
                    // included, into false, so it is reported on the main thread instead of ending
                    // the background thread.
                    Logger.logError(logTag, "Error initialising", ex);
                    isComplete = false;
                }

                return  isComplete;
            }

            @Override
            protected void onPostExecute(Boolean dbInit) {
                super.onPostExecute(dbInit);
                // An instance recreated meanwhile runs its own initDatabase.
                if (getSupportFragmentManager().isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();

                if (dbInit) {
                    SharedPreferences.Editor preferenceEditor = prefs.edit();
                    // The version is recorded only after success, so a failed upgrade is tried
                    // again on the next launch.
                    preferenceEditor.putInt("lastVersion", 10);
                    preferenceEditor.commit();

                    showMenuFragment();
                }
                else {

                    Logger.logError(logTag, "Failed to initialise database, showing error screen", new Exception("Failed to initialise database"));

                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Error during initialisation.")
                            .setMessage("Please close the app and try again.\n\nIf the problem persists, please contact support@kanjiapp.example")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Finishing is the only way out of the error dialog; no menu
                                    // is ever shown after a failed setup.
                                    finish();
                                }
                            }).show();
                }
            }
        }.execute();
    }

    /**
     * Swaps the fragment in mainContent. With pop, every back stack entry is removed first (a null
     * name with INCLUSIVE). With addToBackStack, Back can return to what was replaced. For
     * example, the menu plus a chapter list (false, true) gives depth 1, and a review from there
     * gives depth 2. A review opened from the menu with ids already set (true, true) gives depth
     * 1.
     */
    private void replaceFragment(Fragment newFragment, boolean pop, boolean addToBackStack) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // clear the backstack
        if (pop) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses fades for enter and exit and for their reverse on pop.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

        transaction.replace(R.id.mainContent, newFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        // A task's result may arrive after the activity has saved its state, as when the user has
        // left; the fragment is then shown when the user comes back.
        transaction.commitAllowingStateLoss();
    }

    private void showMenuFragment() {
        // The menu is created once and is not put on the back stack, so it stays as the base
        // screen that a full pop returns to.
        if (menuFragment == null) {
            menuFragment = MenuFragment.newInstance();
            replaceFragment(menuFragment,  false, false);
        }
    }

    // Returns the application instance
    public KanjiUpApplication getApp() {
        return (KanjiUpApplication) getApplication();
    }

    // Menu action ids: 0 = review, 1 = test, 2 = study settings, 3 = rate app
    @Override
    public void onMenuAction(MenuAction menuAction) {

        Log.d(logTag, "Selected menu action: " + menuAction.getId());
        // Stored before branching, because later callbacks read and extend this same context.
        this.menuAction = menuAction;

        // For review (0) and test (1), a context without kanji ids first shows the chapter list,
        // kept on the back stack. With kanji ids set, the back stack is cleared and the fragment
        // opens directly.
        if (this.menuAction.getId() == 0) {


            if (this.menuAction.getContext().getIndices() == null) {
                replaceFragment(ChapterListFragment.newInstance(this.menuAction.getContext().getOrder()),
                        false, true);
            }
            else {
                replaceFragment(ReviewFragment.newInstance(this.menuAction.getContext()),
                        true, true);
            }
        }
        else if (this.menuAction.getId() == 1) {
            if (this.menuAction.getContext().getIndices() == null) {
                replaceFragment(ChapterListFragment.newInstance(this.menuAction.getContext().getOrder()),
                        false, true);
            }
            else {
                replaceFragment(TestFragment.newInstance(this.menuAction.getContext()),
                        true, true);
            }
        }
        else if (this.menuAction.getId() == 2) {
            Intent intent = new Intent(this, StudySettingsActivity.class);
            startActivityForResult(intent, 100);
        }
        else if (this.menuAction.getId() == 3) {
            Log.d(logTag, "Showing play store page");

            try {
                // The market scheme opens the store app. If no app handles it,
                // ActivityNotFoundException leads to the same page over the web.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evlelor.kanjiup")));
            }
            catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evlelor.kanjiup")));
            }
        }
    }

    @Override
    public void onLessonClicked(final Lesson lesson) {
        Log.d(logTag, String.format("Selected chapter %d - %d", lesson.getStartFrame(), lesson.getEndFrame()));

        // Check available and determine the number of frames
        // If the frame number is > 100, then the "premium" feature is required
        if (iapManager.isAvailable()==false && (lesson.getStartFrame()>100 || lesson.getEndFrame()>100)) {
            // For a premium lesson without billing available, no lesson is stored and no screen
            // opens.
            iapManager.dispose();
        }
        else {
            // The lesson goes into the shared context before its ids are loaded, so the next
            // fragment receives both.
            menuAction.getContext().setLesson(lesson);

            // Get frames for the selected chapter
            new AsyncTask<Void, Void, Integer[]>() {
                @Override
                protected Integer[] doInBackground(Void... params) {
                    // Loads, off the main thread, the kanji ids for frames start through end in
                    // the context's order.
                    return kanjiDbHelper.getKanjiIds(menuAction.getContext().getOrder(),
                            lesson.getStartFrame(), lesson.getEndFrame());
                }

                @Override
                protected void onPostExecute(Integer[] idArray) {
                    // A destroyed activity can no longer run fragment transactions, so the result
                    // is dropped.
                    if (getSupportFragmentManager().isDestroyed()) {
                        return;
                    }
                    menuAction.getContext().setIndices(idArray);

                    if (menuAction.getId() == 0) {
                        // pop is false here, so the chapter list stays underneath and Back returns
                        // to it (depth 2).
                        replaceFragment(ReviewFragment.newInstance(menuAction.getContext()),
                                false, true);
                    }
                    else if (menuAction.getId() == 1) {
                        replaceFragment(TestFragment.newInstance(menuAction.getContext()),
                                false, true);
                    }
                }
            }.execute();
        }
    }

    /**
     * Clears the back stack before pushing the summary, so Back from the summary lands on the
     * menu, not on the finished test.
     */
    @Override
    public void onTestCompleted(TestSummary score) {
        // Show the test summary
        replaceFragment(TestSummaryFragment.newInstance(menuAction.getContext(), score), true, true);
    }

    private void updateNavigationIcon() {

        // Determine whether to show home icon
        int backstacks = getSupportFragmentManager().getBackStackEntryCount();
        // Any entry means a screen sits above the menu, so the up arrow is shown and enabled; at
        // depth 0 it is hidden.
        if (backstacks > 0) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        else {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Called on the main thread by the event bus; the indefinite snackbar stays until it is
     * dismissed or the user taps RETRY to reconnect billing.
     */
    public void onEventMainThread(InAppBillingFailureEvent event) {
        Snackbar.make(mainContent, event.getErrorMessage(), Snackbar.LENGTH_INDEFINITE)
            .setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reconnect
                    iapManager.connect();
                }
            }).show();
    }
}
