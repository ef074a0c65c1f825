/*
 * Stand-in for the Audience Network SDK (an ad service, which is not rebuilt here): a shown interstitial
 * reports that it was displayed and then dismissed, and must be loaded again before another show.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder();
    }

    public void loadAd(AdLoadConfig config) {
        listener = (InterstitialAdListener) config.getListener();
        config.load(this, placementId, () -> loaded = true);
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            AdLoadConfig.post(() -> listener.onInterstitialDisplayed(this));
            AdLoadConfig.post(() -> listener.onInterstitialDismissed(this));
        }
        return true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always false; the SDK gives true once a loaded ad expires.
     */
    public boolean isAdInvalidated() {
        return false;
    }
}
