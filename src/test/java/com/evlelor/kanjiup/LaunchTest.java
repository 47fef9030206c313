/*
 * Drives MainActivity through Robolectric. The first start shows a "Preparing..." progress dialog,
 * fills the kanji store and records lastVersion, and a later start leaves a changed store alone. A
 * folder blocking the store's path gives an error dialog whose OK finishes the activity, and the
 * toolbar up arrow appears only on sub-screens. holdTasks and runTasks decide when queued
 * background work runs, so activity recreation can be placed in the middle of the start.
 */
package com.evlelor.kanjiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;

import com.evlelor.kanjiup.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Launch and navigation.
 */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstStartPreparesTheDataThenShowsTheMenu() {
        // The activity is built directly here, so the progress dialog can be caught before idle
        // lets the preparation finish.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressDialog preparing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Preparing...", shadowOf(preparing).getMessage());
        // After idle, the dialog is gone, lastVersion is 10, the kanji table has 20 rows and all
        // three card titles are showing.
        idle();

        assertFalse(preparing.isShowing());
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(activity).getInt("lastVersion", 0));
        assertEquals(20, kanjiCount());
        assertNotNull(findText(activity.getString(R.string.study_title)));
        assertNotNull(findText(activity.getString(R.string.test_title)));
        assertNotNull(findText(activity.getString(R.string.scheduled_test_title)));
    }

    @Test
    public void aStartRecreatedWhilePreparingOrLoadingTheMenuStillShowsIt() {
        // The queued tasks are held so the activity can be recreated first while the preparation
        // is pending and again while the menu loads. Running the held tasks after each recreation
        // means the results reach a new instance, which must still show the menu.
        List<Runnable> tasks = holdTasks();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        runTasks(tasks);
        controller.recreate();
        runTasks(tasks);
        activity = controller.get();
        assertNotNull(findText(activity.getString(R.string.study_title)));
    }

    @Test
    public void laterStartSkipsTheImport() {
        launch();
        Context context = RuntimeEnvironment.getApplication();
        // One row is removed after the first start. If the second start imported again the count
        // would be back at 20, so 19 proves the import was skipped.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("kanji").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("kanji", "frame = ?", new String[]{"20"});
        db.close();

        launch();
        assertEquals(19, kanjiCount());
        assertNotNull(findText(activity.getString(R.string.study_title)));
    }

    @Test
    public void failedPreparationShowsAnErrorWhoseOkClosesTheApp() {
        // a folder where the kanji store's file belongs cannot be opened as a database
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("kanji").mkdirs());
        launch();

        // The store path is a directory, so preparation fails and the error dialog appears in
        // place of the menu.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error during initialisation.", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // lastVersion stays at its default of 0, so the failed preparation is not recorded as
        // done.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("lastVersion", 0));
    }

    @Test
    public void upArrowShowsOnASubScreenAndGoesBack() {
        launch();
        ActionBar bar = activity.getSupportActionBar();
        // The DISPLAY_HOME_AS_UP bit is clear on the main menu, set on the lesson list and clear
        // again after the up arrow.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        click("BY LESSON");
        assertNotNull(findText("Lesson 1"));
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        clickUpArrow(activity.findViewById(R.id.mainToolbar));
        assertNotNull(findText(activity.getString(R.string.study_title)));
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    /**
     * Opens the app's kanji file read-only and closes it after counting, so no handle stays open
     * across launches.
     */
    private static long kanjiCount() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("kanji").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        long count = DatabaseUtils.queryNumEntries(db, "kanji");
        db.close();
        return count;
    }
}
