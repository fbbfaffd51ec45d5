package com.norrevex.simplechurch.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Log output for the app. Exceptions are also reported to Crashlytics.
 */
public class Logging {
    private static final String TAG = "Logging";

    public static void d(String message) {
        log(Log.DEBUG, TAG, message);
    }

    public static void log(String message) {
        log(Log.DEBUG, TAG, message);
    }

    /**
     * A priority below Log.VERBOSE (callers pass 0) is logged at debug level.
     */
    public static void log(int priority, String tag, String message) {
        Log.println(priority < Log.VERBOSE ? Log.DEBUG : priority, tag, String.valueOf(message));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (IllegalStateException notInitialised) {
            // No FirebaseApp in this process; the log line above is all there is.
        }
    }
}
