/*
 * Stand-in for the Mobile Ads listener (no ad service here): every callback does nothing unless
 * overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
