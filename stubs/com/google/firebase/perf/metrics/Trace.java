/*
 * Stand-in for a Firebase Performance trace: measures the time from start() to stop() and writes
 * it to Logcat.
 */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {
    private final String name;
    private long startTime = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Logs the span since start(); a trace that was not started only logs a warning. */
    public void stop() {
        if (startTime < 0) {
            Log.w("FirebasePerformance", "Trace " + name + " stopped without being started");
            return;
        }
        Log.d("FirebasePerformance", "Trace " + name + " took " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        // Clearing the start lets this trace run again, whereas a stopped Firebase trace cannot be
        // restarted.
        startTime = -1;
    }
}
