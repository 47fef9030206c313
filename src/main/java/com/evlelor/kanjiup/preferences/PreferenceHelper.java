package com.evlelor.kanjiup.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements utility methods for accessing and maintaining preference values that persist across
 * app usage sessions.
 */
public final class PreferenceHelper {

  /**
   * Fetches the maximum number of new cards to include in the scheduler for the day of a user, as
   * chosen at some point in prior application usage.
   *
   * @param context in order to access shared preferences
   * @return user desired maximum new cards to allow scheduled for review
   */
  public static int getMaxNewCards(Context context) {
    // The value is stored as a string; a missing entry or anything that is not an integer yields
    // 10.
    int maxNew = 10;
    try {
      maxNew = Integer
        .valueOf(
          PreferenceManager.getDefaultSharedPreferences(context).getString("schedule.maxnew", "10"));
    } catch (NumberFormatException e) {
      maxNew = 10;
    }
    return maxNew;
  }

  /**
   * Determines whether the scheduler has been run for the given date.
   *
   * @param date compare date
   * @param context application context for shared preferences
   * @return whether the scheduler has been scheduled on the given date
   */
  public static boolean isScheduledOn(Date date, Context context) {
    // Compares calendar days in the device's default time zone, ignoring time of day. With nothing
    // stored, the last run reads as the epoch.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    Calendar lastCal = Calendar.getInstance();
    lastCal.setTimeInMillis(prefs.getLong("scheduled.last", 0));
    return (lastCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
      && lastCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR));
  }

  public static void setLastScheduled(Date date, Context context) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putLong("scheduled.last", date.getTime());
    // apply writes asynchronously, unlike the commit calls in the setters below.
    editor.apply();
  }

  public static boolean shouldShowGuides(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Guides are shown until explicitly turned off.
    return prefs.getBoolean("guides.show", true);
  }

  public static void setShowGuides(Context context, boolean showGuides) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean("guides.show", showGuides);
    editor.commit();
  }

  public static int getKanjiViewIndex(Context context) {
    // Defaults to view index 0 when nothing is stored.
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("kanji.view_index", 0);
  }

  public static void setKanjiViewIndex(Context context, int viewIndex) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putInt("kanji.view_index", viewIndex);
    editor.commit();
  }
}
