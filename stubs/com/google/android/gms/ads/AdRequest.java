/*
 * Stand-in for the Mobile Ads request (no ad service here; no ad ever loads).
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code an ad listener gets when no ad is returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
