/*
 * Stand-in for Google Mobile Ads' LoadAdError (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
