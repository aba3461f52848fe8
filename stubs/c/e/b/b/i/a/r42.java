/*
 * Stand-in for the Mobile Ads initializer (no ad service here): records the app id and logs.
 * No ad ever loads (see com.google.android.gms.ads).
 */
package c.e.b.b.i.a;

import android.content.Context;
import android.util.Log;

public final class r42 {
    private static final r42 INSTANCE = new r42();

    public String appId;

    private r42() {
    }

    public static r42 a() {
        return INSTANCE;
    }

    /** Initializes ads for appId; settings may be null. */
    public void a(Context context, String appId, Object settings) {
        this.appId = appId;
        Log.d("Ads", "Mobile ads initialized for " + appId);
    }
}
