/*
 * Stand-in for Google Mobile Ads' full-screen callback (an ad service, not rebuilt here).
 */
package mobileads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
