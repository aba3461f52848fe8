/*
 * Stand-in for the Crashlytics crash reporting kit (no reporting service here). It is the kit
 * handed to Fabric (io.fabric.sdk.android.Fabric) and writes every log line, key and caught exception to Logcat.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    /** Logs a caught exception with its stack trace. */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Caught exception", throwable);
    }

    public static void log(String msg) {
        // Printed to Logcat here; the real log(String) only keeps msg for the next crash report.
        Log.d(TAG, msg);
    }

    /** Logs msg under tag at the given android.util.Log priority. */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /** A custom key kept with the next report; here it is logged. */
    public static void setInt(String key, int value) {
        Log.d(TAG, "Key " + key + " = " + value);
    }
}
