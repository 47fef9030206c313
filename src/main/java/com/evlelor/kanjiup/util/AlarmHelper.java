package com.evlelor.kanjiup.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.evlelor.kanjiup.receiver.AlarmReceiver;

import java.util.Calendar;

/**
 * Helper for enabling scheduling study alarms
 */
public class AlarmHelper {
	/**
	 * Schedule alarms using stored preferences without a toast
	 * @param context The application context
     */
	public static void scheduleFromPreferences(Context context) {
		//Load preferences
		boolean enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("alarms.enabled", false);

		//Schedule alarm
		scheduleReminder(context, enabled, false);
	}

	/**
	 * Enables or disables alarms, using the alarm time stored in SharedPreferences
	 * @param context The application context
	 * @param enabled Alarms enabled if true, disabled if false
     * @param showToast Display a toast notification
	 */
	public static void scheduleReminder(Context context, boolean enabled, boolean showToast) {
		Log.d(AlarmHelper.class.getClass().getSimpleName(), "Setting alarms");

		//Create the pending intent alarm trigger
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 192192,
				new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

		//Get alarm manager for scheduling
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		//Enable or disable reminders
		if (!enabled) {
			// Cancel only matches an equal intent with the same request code 192192, which is the
			// one used by setRepeating below.
			alarmMgr.cancel(pendingIntent);
			if (showToast) {
				Toast.makeText(context, "Study reminder disabled", Toast.LENGTH_SHORT).show();
			}
		} else {
			//Load alarm preferences
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

			//Get current local time
			Calendar nextTrigger = Calendar.getInstance();
			int currentHour = nextTrigger.get(Calendar.HOUR_OF_DAY);
			int currentMinute = nextTrigger.get(Calendar.MINUTE);

			//Get configured alarm time
			int hour = sharedPref.getInt("alarm0.hour", currentHour);
			int minute = sharedPref.getInt("alarm0.minute", currentMinute);

			//Get current system time and alarm trigger time
			long currentMillis = nextTrigger.getTimeInMillis();
			nextTrigger.set(Calendar.HOUR_OF_DAY, hour);
			nextTrigger.set(Calendar.MINUTE, minute);
			// Milliseconds are not reset. With the default of the current time, the trigger is
			// usually a few seconds behind now and moves to the next day.
			nextTrigger.set(Calendar.SECOND, 0);
			long nextTriggerMillis = nextTrigger.getTimeInMillis();

			//Set first trigger for the next time this time occurs and set repeating alarm for every 24 hours
			if (nextTriggerMillis < currentMillis) {
				// For example, a 07:30 reminder set at 08:00 first fires at 07:30 the next day. A
				// trigger exactly equal to now is not moved.
				nextTriggerMillis += AlarmManager.INTERVAL_DAY;
			}
			// RTC_WAKEUP wakes the device, and the alarm repeats every INTERVAL_DAY from the first
			// trigger.
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextTriggerMillis,
									AlarmManager.INTERVAL_DAY, pendingIntent);
			if (showToast) {
				Toast.makeText(context, "Study reminder set", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
