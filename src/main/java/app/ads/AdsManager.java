/*
 * Shows banner and interstitial ads in the main activity, driven by an AdsConfig. The value of
 * adsData.getAdNetwork() picks the path: 2 uses Audience Network through AdsFactory, and 1 uses
 * Google Mobile Ads. applyAdsConfig parses the layout, interstitial and timer settings, then
 * places a banner, requests an interstitial and may start a repeating timer that asks for more
 * interstitials. Interstitial events reach the caller through the shared callback field:
 * onAdStateChanged(false) when an ad is shown, and true when it is dismissed or fails to load.
 * release() cancels the timer, and until then ticks keep posting work to the main thread.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import zennoren.mk.troti.App;
import zennoren.mk.troti.MainActivity;
import zennoren.mk.troti.R;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.util.Timer;
import java.util.TimerTask;

import config.AdsConfig;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class AdsManager {
    /**
     * Hidden only when a Google banner is loaded. The Audience Network banner path leaves it as it
     * is.
     */
    private final ImageView customBanner;
    private final FrameLayout adsLayout;
    /**
     * Replaced on every showInterstitial call. The Google callbacks read this field when an event
     * fires, but an Audience Network listener keeps the value it had when that ad was created.
     */
    public InterstitialCallback callback;
    /**
     * When true, timer ticks request interstitials even while active is true.
     */
    public boolean forceShow;
    private final AdsConfig adsData;
    private Timer timer;
    private MainActivity activity;
    /**
     * Set only through setActive. While it is true, timer ticks do nothing unless forceShow is
     * set.
     */
    private boolean active;
    /**
     * Null until a load succeeds, and set back to null when a load fails.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    public AdsManager(
            MainActivity activity,
            AdsConfig data
    ) {
        this.activity = activity;
        this.adsData = data;
        // Both views are looked up once, so the activity's layout must already be set. Otherwise
        // findViewById returns null and later visibility or addView calls on these views throw.
        customBanner = activity.findViewById(R.id.customBanner);
        adsLayout = activity.findViewById(R.id.adsLayout);
    }

    private FullScreenContentCallback createAdMobCallback() {

        // A new instance is attached to each loaded Google interstitial. A failure to show does
        // not notify the callback; only show and dismiss do.
        FullScreenContentCallback adListener = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when the ad is dismissed.
                super.onAdDismissedFullScreenContent();
                if (callback != null) callback.onAdStateChanged(true);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (callback != null) callback.onAdStateChanged(false);
            }
        };

        return adListener;

    }

    /**
     * All three settings are parsed before anything loads, so a bad value stops everything. For
     * example, a timer value of "abc" throws NumberFormatException before any banner is added. Any
     * exception ends up in the catch below and is shown as a toast, so a failure partway through
     * skips the steps after it.
     */
    public void applyAdsConfig() {

        try {
            int appLayout = Integer.parseInt(adsData.getAppLayout()); // App main layout
            int appInt = Integer.parseInt(adsData.getAppInterstitial()); // App interstitial
            int appTimer = Integer.parseInt(adsData.getAppTimer()); // App timer

            // Any nonzero layout value makes adsLayout visible, but only 1 adds a banner. The same
            // holds for network values other than 1 or 2.
            if (appLayout != 0) {
                adsLayout.setVisibility(View.VISIBLE);
                switch (appLayout) {
                    case 1:

                        if (adsData.getAdNetwork() == 2) { // Facebook
                            loadFacebookBanner(adsData.getFacebookBannerId(), null);
                        } else if (adsData.getAdNetwork() == 1) {
                            loadAdMobBanner(adsData.getAdmobBannerId(), null);
                        }

                        break;

                }
            }

            // app interstitial
            if (appInt != 0) {
                // With value 1 the interstitial is only requested here. Both networks' load
                // handlers show the ad as soon as it arrives.
                switch (appInt) {
                    case 1:

                        if (adsData.getAdNetwork() == 2) {
                            loadFacebookInterstitial(adsData.getFacebookInterstitialId());
                        } else if (adsData.getAdNetwork() == 1) {
                            requestAdMobInterstitial();
                        }

                        break;
                }
            }

            // App timer
            if (appTimer != 0) {
                // The interval is in milliseconds and serves as both the first delay and the
                // period; "60000" fires after 60 s and then every 60 s. A negative or zero value
                // makes scheduleAtFixedRate throw IllegalArgumentException, which the catch
                // reports as a toast.
                int timerInterval = Integer.parseInt(adsData.getTimerInterval());
                startTimer(timerInterval, appTimer);
            }
        } catch (Exception e) {
            Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void release() {
        // Later Audience Network loads get a null context from this field. Google loads use the
        // application context and App's current activity instead.
        activity = null;

        if (timer != null) {
            // Stops future ticks. Runnables already posted to the main handler can still run.
            timer.cancel();
        }
    }

    public boolean isActive() {
        return active;
    }



    /**
     * Every call starts a fresh load, and a successful load replaces admobInterstitial and shows
     * the ad at once.
     */
    private void loadAdMobInterstitial() {
        AdRequest adRequest =
                new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(App.getInstance().getApplicationContext(),
                adsData.getAdmobInterstitialId(),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        admobInterstitial = null;
                        // A failed load is reported as true, the same value a dismissal sends, so
                        // the caller can carry on.
                        if (callback != null) callback.onAdStateChanged(true);
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        admobInterstitial = interstitialAd;
                        if (admobInterstitial != null) {
                            admobInterstitial.setFullScreenContentCallback(createAdMobCallback());
                        }
                        // The ad is shown in App's current activity, or in this manager's activity
                        // if there is none. If both are null, the ad is kept but not shown.
                        Activity activity = App.getInstance().getCurrentActivity();
                        if (activity == null) {
                            activity = AdsManager.this.activity;
                        }
                        if (activity != null && admobInterstitial != null) {
                            admobInterstitial.show(activity);
                        }
                    }
                });
    }

    /**
     * A new AdView is added on every call, so repeated calls stack banners in the same parent. The
     * parent is the given layout, or adsLayout when frameLayout is null.
     */
    private void loadAdMobBanner(String adsId, FrameLayout frameLayout) {

        customBanner.setVisibility(View.GONE);

        BaseAdView adView =
                new AdView(App.getInstance().getApplicationContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adsId);
        if (frameLayout == null)
            adsLayout.addView(adView);
        else frameLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void loadFacebookBanner(String adsId, FrameLayout frameLayout) {
        // Uses the activity context. The listener from AdsFactory only prints the events.
        com.facebook.ads.AdView adView = AdsFactory.createBannerAd(activity, adsId);
        if (frameLayout == null)
            adsLayout.addView(adView);
        else frameLayout.addView(adView);

        // Initiate a request to load an ad.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(AdsFactory.createAdListener()).build());
    }

    private void loadFacebookInterstitial(String adsId) {
        // Overwrites the previous reference. AdsFactory starts the load at once and shows the ad
        // from its onAdLoaded, passing the callback stored at this moment.
        facebookInterstitial = AdsFactory.createInterstitialAd(activity, adsId, callback);
    }

    private void requestAdMobInterstitial() {
        loadAdMobInterstitial();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The parameter hides the adsLayout field, so both visibility and the banner's parent are the
     * given layout. Unlike applyAdsConfig, a parse failure here is not caught and reaches the
     * caller.
     */
    public void showBanner(FrameLayout adsLayout) {

        int appLayout = Integer.parseInt(adsData.getAppLayout()); // App main layout

        if (appLayout != 0) {
            adsLayout.setVisibility(View.VISIBLE);
            switch (appLayout) {
                case 1:

                    if (adsData.getAdNetwork() == 2) { // Facebook
                        loadFacebookBanner(adsData.getFacebookBannerId(), adsLayout);
                    } else if (adsData.getAdNetwork() == 1) {
                        loadAdMobBanner(adsData.getAdmobBannerId(), adsLayout);
                    }

                    break;

            }
        }
    }

    public void showInterstitial(InterstitialCallback callback) {
        // Stored first so that Google callbacks and any new Audience Network load report to this
        // caller.
        this.callback = callback;

        if (adsData.getAdNetwork() <= 0) {
            // With no network set (value 0 or below), the caller gets true at once, as if an ad
            // had been dismissed. A positive value other than 1 or 2 falls through both branches
            // below and never calls back.
            if (this.callback != null) this.callback.onAdStateChanged(true);
            return;
        }

        if (adsData.getAdNetwork() == 2) {

            // An ad that is loaded and still valid is shown directly. Otherwise a new load is
            // started, and it shows itself once it loads.
            if (facebookInterstitial == null || !facebookInterstitial.isAdLoaded() || facebookInterstitial.isAdInvalidated()) {
                loadFacebookInterstitial(adsData.getFacebookInterstitialId());
            } else {
                // Show the ad
                facebookInterstitial.show();
            }
        } else if (adsData.getAdNetwork() == 1) {

            // Both branches start a fresh load that shows on arrival, so an interstitial held in
            // admobInterstitial is never shown directly from here.
            if (admobInterstitial == null) {
                requestAdMobInterstitial();
            } else {
                loadAdMobInterstitial();
            }
        }
    }

    private void startTimer(int delay, int showInterstitial) {
        // Each call makes a new Timer and overwrites the field, so release() cancels only the
        // latest one.
        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                if (!isActive() || forceShow) {
                    // TimerTask runs on the Timer's background thread, so the ad work is posted to
                    // the main looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = () -> {
                        // Only the value 1 does anything. With a timer setting of 2, ticks still
                        // fire but request nothing.
                        if (showInterstitial == 1) interstitialTask(showInterstitial);
                    };
                    mainHandler.post(myRunnable);
                }
            }
        };

        timer.scheduleAtFixedRate(task, delay, delay);
    }

    /**
     * Same choice logic as showInterstitial, but it keeps the current callback. Any network value
     * other than 2, including 0 or below, takes the Google path.
     */
    private void interstitialTask(int showInterstitial) {

        if (adsData.getAdNetwork() == 2) {

            if (facebookInterstitial == null || !facebookInterstitial.isAdLoaded() || facebookInterstitial.isAdInvalidated()) {
                loadFacebookInterstitial(adsData.getFacebookInterstitialId());
            } else {
                // Show the ad
                facebookInterstitial.show();
            }
        } else {

            if (admobInterstitial == null) {
                requestAdMobInterstitial();
            } else {
                loadAdMobInterstitial();
            }
        }
    }
}
