/*
 * Stand-in for the Mobile Ads interstitial (no ad service here): no ad ever loads, so it is
 * never loaded and never shows; the listener is told each load failed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "Interstitial " + adUnitId + " not loaded: no ad service");
        if (adListener != null) {
            // Called at once, inside loadAd; the real interstitial reports the load result later,
            // asynchronously.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d("Ads", "Interstitial not shown: not loaded");
    }
}
