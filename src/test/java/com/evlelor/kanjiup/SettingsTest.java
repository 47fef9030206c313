/*
 * Covers reminders, backup, restore and the about screen. For reminders, preferences are written
 * directly, BootReceiver schedules a daily repeating alarm, and AlarmReceiver is handed that
 * alarm's saved intent to post a notification or skip it depending on the weekday bitmask. Backup
 * and restore run through the settings screen's permission flow in runWithPermission, whose fixed
 * order is: tap, item disabled, permission result, confirmation, result dialog. Files go to a
 * KanjiUP folder in external storage, and one test calls BackupHelper directly for a round trip
 * into a deleted user database.
 */
package com.evlelor.kanjiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.evlelor.kanjiup.data.DatabaseHelperImpl;
import com.evlelor.kanjiup.data.KanjiDbHelperImpl;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.receiver.AlarmReceiver;
import com.evlelor.kanjiup.receiver.BootReceiver;
import com.evlelor.kanjiup.ui.activity.AboutActivity;
import com.evlelor.kanjiup.ui.activity.AppSettingsActivity;
import com.evlelor.kanjiup.ui.activity.MainActivity;
import com.evlelor.kanjiup.util.BackupHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reminders, backup, restore and about.
 */
public class SettingsTest extends AppTestCase {
    /**
     * The application context shared by the receivers, the preference edits and the database
     * helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call opens a new user-database helper, so reads see what the settings screen wrote. The
     * kanji store is not upgraded here, so tests that need kanji rows launch the app first.
     */
    private DatabaseHelperImpl userData() {
        return new DatabaseHelperImpl(context, new KanjiDbHelperImpl(context));
    }

    /**
     * Calendar gives Sunday as 1 through Saturday as 7, and (day + 5) % 7 shifts Monday (2) to 0.
     * For example, Sunday gives (1 + 5) % 7 = 6, so 64, and Wednesday gives (4 + 5) % 7 = 2, so 4.
     */
    private static int todayBit(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        // Monday is bit 0 ... Sunday bit 6
        return 1 << ((day.get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    /**
     * Builds the settings activity from the exact intent MainActivity started, so it receives
     * whatever that intent carries.
     */
    private PreferenceActivity openSettings() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.settingsMenu);
        return Robolectric.buildActivity(AppSettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the item, grants or refuses the storage permission the way the system answers, and
     * says Yes to the confirmation. Returns the result dialog's message.
     */
    private String runWithPermission(PreferenceActivity settings, String key, String permission) {
        clickPreference(settings, key);
        // The item stays disabled while the permission request is pending, which blocks a second
        // tap.
        assertFalse(settings.findPreference(key).isEnabled());
        // The grant is recorded on the application before the result is delivered, so a later
        // permission check agrees with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        settings.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling lets the confirmation dialog appear. The second idle after Yes lets the backup or
        // restore finish and show its result dialog.
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // Title and message are joined as "title: message" so each caller compares a single
        // string.
        return shadowOf(result).getTitle() + ": " + shadowOf(result).getMessage();
    }

    @Test
    public void reminderNotifiesOnEnabledDaysAndBootReschedulesIt() throws Exception {
        // Only today's bit is set in alarm0.days, so a notification is expected today.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("alarms.enabled", true).putInt("alarm0.days", todayBit(0)).commit();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm repeats once a day rather than being scheduled per weekday, so the weekday
        // check happens when it fires.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm's own saved intent is delivered, as the system would deliver it. The
        // notification's content intent must open MainActivity.
        new AlarmReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("It's time to study", notification.tickerText.toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        notifications.cancelAll();
        // 127 is all seven bits (1 + 2 + ... + 64). Clearing today's bit enables every other day,
        // so receiving today posts nothing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("alarm0.days", 127 & ~todayBit(0)).commit();
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void reminderFirstFiresAtTheNextOccurrenceOfItsTime() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One hour ahead must fire later today. One hour back has already passed, so the expected
        // time moves a day on. Calendar.add also rolls the date, so near midnight the expected
        // time still lands on the next occurrence.
        for (int hoursAhead : new int[]{1, -1}) {
            Calendar expected = Calendar.getInstance();
            expected.add(Calendar.HOUR_OF_DAY, hoursAhead);
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("alarms.enabled", true)
                    .putInt("alarm0.hour", expected.get(Calendar.HOUR_OF_DAY))
                    .putInt("alarm0.minute", expected.get(Calendar.MINUTE)).commit();
            if (hoursAhead < 0) {
                expected.add(Calendar.DAY_OF_YEAR, 1);
            }
            new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
            long trigger = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
            // within the minute (seconds are set to 0)
            assertTrue(Math.abs(expected.getTimeInMillis() - trigger) < 60_000);
        }
    }

    @Test
    public void backupWritesTheFiveFilesAndKeepsTheOlderOnes() {
        // A story is saved first so the backup has user data to write.
        userData().saveStory(2, "Two fingers");
        PreferenceActivity settings = openSettings();
        String result = runWithPermission(settings, "backup", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "KanjiUP");
        // The result message contains the folder's absolute path.
        assertEquals("Backup complete: Backed up to " + folder.getAbsolutePath() + ".", result);
        for (String name : new String[]{"stories.csv", "scores.csv", "stars.csv", "srs_lessons.csv", "srs_kanji.csv"}) {
            assertTrue(name, new File(folder, name).exists());
        }
        // The item is enabled again once the work ends.
        assertTrue(settings.findPreference("backup").isEnabled());

        runWithPermission(settings, "backup", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second backup leaves ten entries, five from each run, so the first run's files are not
        // overwritten.
        assertEquals(10, folder.list().length);
    }

    @Test
    public void refusedPermissionEnablesTheItemAgain() {
        PreferenceActivity settings = openSettings();
        clickPreference(settings, "restore");
        assertFalse(settings.findPreference("restore").isEnabled());
        // A refusal re-enables the item straight away, with no confirmation dialog.
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(settings.findPreference("restore").isEnabled());
    }

    @Test
    public void restoreReadsTheFilesAndCountsUnknownKanji() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "KanjiUP");
        folder.mkdirs();
        // 日 is a known kanji (id 12) and its story is restored. 猫 has no kanji id, so it is
        // skipped and counted, giving "1 unknown kanji skipped". The starred 月 becomes id 13.
        write(new File(folder, "stories.csv"), "\"Kanji\",\"Story\"\n\"日\",\"The sun\"\n\"猫\",\"A cat\"\n");
        write(new File(folder, "stars.csv"), "\"Kanji\"\n\"月\"\n");

        PreferenceActivity settings = openSettings();
        assertEquals("Restore complete: Restored, 1 unknown kanji skipped",
                runWithPermission(settings, "restore", Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals("The sun", userData().getStory(12));
        assertTrue(userData().isStarred(13));

        // With stories.csv gone, only stars.csv is read. A missing file is not reported, and the
        // earlier count is not carried over.
        new File(folder, "stories.csv").delete();
        assertEquals("Restore complete: Restored with no issues",
                runWithPermission(settings, "restore", Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void backupThenRestoreIntoAnEmptyDatabaseGivesTheSameData() throws IOException {
        // The app is launched first so the kanji store holds the rows that link kanji text in the
        // CSV files to ids.
        launch();
        KanjiDbHelperImpl kanji = new KanjiDbHelperImpl(context);
        DatabaseHelperImpl before = userData();
        // The comma inside the story checks that the CSV quoting survives a round trip.
        before.saveStory(5, "Five, with a comma");
        before.setStars(new Integer[]{1, 20}, true);
        before.saveLessonScore(KanjiOrder.HEISIG, 2, 75f);
        before.setSrsLessonActive(KanjiOrder.HEISIG, 1, true);
        // 86,400,000 × 20000 ms is a whole day count, and lastDate must come back to the exact
        // millisecond.
        before.recordSrsAnswer(new java.util.Date(86_400_000L * 20000), 7, true);
        new BackupHelper().backup(kanji, before);
        // The helper is closed before the file is deleted, so the next userData() starts from an
        // empty user database.
        before.close();

        context.deleteDatabase("database");
        DatabaseHelperImpl after = userData();
        // restore returns the number of unknown kanji, which is 0 when every kanji came from this
        // store.
        assertEquals(0, new BackupHelper().restore(kanji, after));
        assertEquals("Five, with a comma", after.getStory(5));
        assertEquals(2, after.countStars(new Integer[]{1, 20}));
        assertEquals(75f, after.getLessonScore(KanjiOrder.HEISIG, 2).getBestScore(), 0f);
        assertEquals(java.util.Arrays.asList(1), after.getSrsEnabledLessons(KanjiOrder.HEISIG));
        assertEquals(86_400_000L * 20000, after.getAllSrsData().get(0).lastDate.getTime());
        assertEquals(1, after.getAllSrsData().get(0).streak);
    }

    @Test
    public void aboutShowsItsTextAndTheUpArrowCloses() {
        PreferenceActivity settings = openSettings();
        // Tapping the item starts AboutActivity, which is built from that intent to check its
        // toolbar title, its text and that the up arrow finishes it.
        clickPreference(settings, "about");
        Intent started = shadowOf(settings).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        Toolbar toolbar = (Toolbar) about.findViewById(R.id.toolbar);
        assertEquals("About Kanji UP!", toolbar.getTitle());
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.contentTextView)).getText().toString());
        clickUpArrow(toolbar);
        assertTrue(about.isFinishing());
    }

    /**
     * Kanji are written as UTF-8 bytes whatever the platform's default charset, and
     * try-with-resources closes the stream even if the write fails.
     */
    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
