/*
 * Sends debug, info and error messages to the Crashlytics log at the matching Android log level.
 * The error method also reports the given throwable to Crashlytics as an exception.
 */
package com.evlelor.kanjiup.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Logger {
    public static void logDebug(String tag, String msg) {
        Crashlytics.log(Log.DEBUG, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Crashlytics.log(Log.INFO, tag, msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Crashlytics.log(Log.ERROR, tag, msg);
        Crashlytics.logException(throwable);
    }
}
