package com.evlelor.kanjiup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlelor.kanjiup.util.AlarmHelper;

/**
 * A broadcast receiver which schedules the alarms reminding the user to study their kanji
 * flashcards, according to their preferences, when it is invoked.
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * Schedules study reminders based on the alarm settings stored in the user's preferences.
     *
     * @param context    the context of the installed apk
     * @param intent     the intent which invoked the broadcast receiver
     * @see AlarmHelper
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads nothing from the intent, so every broadcast routed here rebuilds the reminders
        // from the saved preferences in the same way.
        AlarmHelper.scheduleFromPreferences(context);
    }
}
