/*
 * Stand-in for the Mobile Ads banner view (no ad service here): an empty container for the
 * layout; no ad ever loads, so it takes no space.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs; the real banner requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
        Log.d("Ads", "Banner ad not loaded: no ad service");
    }
}
