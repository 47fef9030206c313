package com.evlelor.kanjiup.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.ui.activity.MainActivity;

import java.util.Calendar;

/**
 * A broadcast receiver which shows a notification prompting the user to open the app for practice
 * when the alarm has been triggered on one of the enabled days.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Checks the alarm0.days int for today's day and shows a notification if the alarm is enabled
     *
     * @param context the context of the installed apk
     * @param intent  the intent which caused the receiver to be invoked
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // alarm0.days is a bitmask with Monday as 1 and each later day doubling up to Sunday as
        // 64. A missing key reads as 0, so no day is enabled and nothing is shown.
        int alarmDays = sharedPreferences.getInt("alarm0.days", 0);
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK numbers Sunday as 1, not Monday, so each day is matched to its bit by name.
        // Example: alarmDays 5 (1 + 4) notifies only on Monday and Wednesday.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        boolean shouldNotify = day == Calendar.MONDAY && (alarmDays & 1) == 1;
        shouldNotify = shouldNotify || (day == Calendar.TUESDAY && (alarmDays & 2) == 2);
        shouldNotify = shouldNotify || (day == Calendar.WEDNESDAY && (alarmDays & 4) == 4);
        shouldNotify = shouldNotify || (day == Calendar.THURSDAY && (alarmDays & 8) == 8);
        shouldNotify = shouldNotify || (day == Calendar.FRIDAY && (alarmDays & 16) == 16);
        shouldNotify = shouldNotify || (day == Calendar.SATURDAY && (alarmDays & 32) == 32);
        shouldNotify = shouldNotify || (day == Calendar.SUNDAY && (alarmDays & 64) == 64);

        if (shouldNotify) {
            showNotification(context);
        }
    }

    /**
     * Shows a notification to the user
     *
     * @param context the context of the installed apk
     */
    private void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title is looked up by the name app_name at runtime. If that name is missing,
        // getIdentifier returns 0 and getString throws.
        String title = context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
        int icon = R.drawable.ic_launcher;
        long time = System.currentTimeMillis();
        Intent launchIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        // Request code 0 with no flags, so a matching PendingIntent that already exists is reused
        // as it is.
        PendingIntent launchPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, launchIntent, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setTicker("It's time to study")
                .setWhen(time)
                .setContentIntent(launchPendingIntent)
                .setContentTitle(title)
                .setContentText("Tap here to begin a kanji study session");

        // The fixed id 1 makes a new reminder replace one still showing instead of adding a
        // second.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
