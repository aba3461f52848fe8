/*
 * Stand-in for the Mobile Ads initializer (no ad service here): logs the app id.
 * No ad ever loads (see the other classes of this package).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    /** Initializes ads for appId. */
    public static void initialize(Context context, String appId) {
        // Only logs; the real call initializes the SDK.
        Log.d("Ads", "Mobile ads initialized for " + appId);
    }
}
