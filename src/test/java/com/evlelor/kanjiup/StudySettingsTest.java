/*
 * Walks StudySettingsActivity, opened from the SETTINGS button on the Scheduled Test card, in one
 * test whose steps build on each other. Toggling reminders schedules or cancels an alarm with a
 * toast. The time dialog stores hour, minute and a weekday bitmask. The schedule switch and the
 * new-kanji limit go to preferences, and the lesson dialog writes the chosen lessons to the user
 * database.
 */
package com.evlelor.kanjiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.evlelor.kanjiup.data.DatabaseHelperImpl;
import com.evlelor.kanjiup.data.KanjiDbHelperImpl;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.ui.activity.StudySettingsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The study settings, opened from the Scheduled Test card.
 */
public class StudySettingsTest extends AppTestCase {

    @Test
    public void settingsStoreRemindersScheduleAndEnabledLessons() {
        launch();
        click("SETTINGS");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudySettingsActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the intent the main screen started, so it starts exactly as
        // the app launched it.
        PreferenceActivity settings = Robolectric.buildActivity(StudySettingsActivity.class, started).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);

        clickPreference(settings, "alarms.enabled");
        assertTrue(prefs.getBoolean("alarms.enabled", false));
        assertEquals("Study reminder set", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // The dialog is set to 7:30 with Monday turned off and Sunday on. Using Monday as bit 1
        // through Sunday as bit 64, the stored 94 holds Tuesday to Friday plus Sunday.
        clickPreference(settings, "alarm0");
        Dialog timeDialog = ((DialogPreference) settings.findPreference("alarm0")).getDialog();
        ((TimePicker) timeDialog.findViewById(R.id.prefTimePicker)).setCurrentHour(7);
        ((TimePicker) timeDialog.findViewById(R.id.prefTimePicker)).setCurrentMinute(30);
        ((ToggleButton) timeDialog.findViewById(R.id.toggleMon)).setChecked(false);
        ((ToggleButton) timeDialog.findViewById(R.id.toggleSun)).setChecked(true);
        ((AlertDialog) timeDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(7, prefs.getInt("alarm0.hour", 0));
        assertEquals(30, prefs.getInt("alarm0.minute", 0));
        assertEquals(2 + 4 + 8 + 16 + 64, prefs.getInt("alarm0.days", 0));

        // A second tap turns reminders off, shows the disabled toast and leaves no alarm
        // scheduled.
        clickPreference(settings, "alarms.enabled");
        assertEquals("Study reminder disabled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        clickPreference(settings, "schedule.enabled");
        assertTrue(prefs.getBoolean("schedule.enabled", false));
        clickPreference(settings, "schedule.maxnew");
        EditTextPreference maxNew = (EditTextPreference) settings.findPreference("schedule.maxnew");
        // EditTextPreference stores its text, so the limit is read back as the string "4", not an
        // int.
        maxNew.getEditText().setText("4");
        ((AlertDialog) maxNew.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("4", prefs.getString("schedule.maxnew", null));

        DatabaseHelperImpl userData = new DatabaseHelperImpl(RuntimeEnvironment.getApplication(), new KanjiDbHelperImpl(RuntimeEnvironment.getApplication()));
        // Lesson 3 is enabled in the database before the dialog opens, and it shows as the checked
        // item 3, labelled "Lesson 4". Stored lesson numbers start at 0 while the labels start at
        // 1.
        userData.setSrsLessonActive(KanjiOrder.HEISIG, 3, true);
        clickPreference(settings, "enabled_lessons");
        AlertDialog lessons = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = lessons.getListView();
        assertEquals(4, items.getAdapter().getCount());
        assertEquals("Lesson 1 (一 - 五)", items.getAdapter().getItem(0));
        assertEquals("Lesson 4 (古 - 明)", items.getAdapter().getItem(3));
        assertTrue(items.isItemChecked(3));
        // Tapping item 1 turns it on and tapping item 3 turns it off, so after OK the only enabled
        // lesson is 1.
        shadowOf(items).performItemClick(1);
        shadowOf(items).performItemClick(3);
        lessons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(1), userData.getSrsEnabledLessons(KanjiOrder.HEISIG));
        // The preference is enabled again after the dialog closes.
        assertTrue(settings.findPreference("enabled_lessons").isEnabled());
    }
}
