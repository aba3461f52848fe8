/*
 * Both helpers share one fixed tag. Messages go out at DEBUG, and errors at ERROR with their stack
 * trace attached.
 */
package app.logging;

import android.util.Log;

/**
 * Logs messages and caught errors to Logcat under one tag.
 */
public final class Logger {

    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(Throwable error) {
        // Passing the throwable as the third argument makes Logcat print its full stack trace, not
        // just its toString.
        Log.e(TAG, "logError: " + error, error);
    }
}
