/*
 * Stand-in for Firebase Analytics (no analytics service here): events are written to Logcat.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    /** Logs the event name and its parameters; params may be null. */
    public void logEvent(String name, Bundle params) {
        // Every name is logged here; Firebase Analytics rejects event names that break its naming
        // rules and does not record those events.
        StringBuilder line = new StringBuilder("Event ").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.d("FirebaseAnalytics", line.toString());
    }
}
