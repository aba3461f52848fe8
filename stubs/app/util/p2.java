/*
 * Stand-in for the push SDK's outcome event (OneSignal-like; no push service here): one row of
 * the a2 "outcome" table as AppUtils.getOutcomeEvents reads it.
 */
package app.util;

import org.json.JSONArray;

public class p2 {
    public final f1.a_2 a;
    /** The influencing notification ids. */
    public final JSONArray b;
    /** The outcome name. */
    public final String c;
    public final long d;
    public final float e;

    public p2(f1.a_2 session, JSONArray notificationIds, String name, long timestamp, float weight) {
        this.a = session;
        this.b = notificationIds;
        this.c = name;
        this.d = timestamp;
        this.e = weight;
    }
}
