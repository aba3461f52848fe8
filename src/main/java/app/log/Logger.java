/*
 * A single static pass-through, so each caller chooses its own tag and priority.
 */
package app.log;

import android.util.Log;

/**
 * Writes a message to Logcat at the given priority (android.util.Log levels, e.g. 3 = DEBUG).
 */
public final class Logger {

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
