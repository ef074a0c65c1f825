/*
 * Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here): a load with a
 * non-empty ad unit id succeeds and one with an empty id fails, reported on the main thread. A shown
 * ad reports that it showed, then that it was dismissed, and can't be shown again.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError("No ad unit id"));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        boolean again = shown;
        shown = true;
        // With no callback the stub only marks the ad as shown; the SDK would still show it.
        if (callback == null) {
            return;
        }
        FullScreenContentCallback current = callback;
        if (again) {
            MAIN.post(() -> current.onAdFailedToShowFullScreenContent(new AdError("The ad was already shown")));
        } else {
            // Dismissal is reported at once, where the SDK waits for the user to close the ad.
            MAIN.post(current::onAdShowedFullScreenContent);
            MAIN.post(current::onAdDismissedFullScreenContent);
        }
    }
}
