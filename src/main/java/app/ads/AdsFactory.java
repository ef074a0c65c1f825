package app.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdsFactory {

    /**
     * The banner is only created, at 50 height. The caller adds it to a layout and calls loadAd.
     */
    public static AdView createBannerAd(Context context, String placementID) {
        // Create a banner's ad view with a unique placement ID.
        // Use different ID for each ad placement in your app.
        return new AdView(context, placementID, AdSize.BANNER_HEIGHT_50);

    }

    /**
     * Loading starts before returning, and the listener shows the ad as soon as it loads. A
     * separate show call is not needed.
     */
    public static InterstitialAd createInterstitialAd(Context context, String placementID, InterstitialCallback callback) {
        // Create the interstitial unit with a placement ID.
        // Use different ID for each ad placement in your app.

        InterstitialAd interstitialAd = new InterstitialAd(context, placementID);

        InterstitialAdListener adListener = createInterstitialListener(callback);

        // Initiate the request to load the ad.
        interstitialAd.loadAd(
                interstitialAd
                        .buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());

        return interstitialAd;
    }


    /*
     * Create an AdListener instance to handle callbacks throughout the ad's life cycle.
     */
    public static AdListener createAdListener() {
        // Every event is only printed. No app state changes here.
        return new AdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                System.out.println(ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println(adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                System.out.println(ad);
            }


        };
    }

    /*
     * Create an InterstitialAdListener instance to handle callbacks throughout the ad's life cycle.
     */
    public static InterstitialAdListener createInterstitialListener(InterstitialCallback callback) {
        // The callback may be null. It receives false when the ad is displayed, and true when it
        // is dismissed or fails.
        return new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                if (callback != null) callback.onAdStateChanged(false);
                System.out.println(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (callback != null) callback.onAdStateChanged(true);
                System.out.println(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (callback != null) callback.onAdStateChanged(true);

                System.out.println(ad);
            }

            // Shows immediately on load, so every load made with this listener ends in a display.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                if (ad instanceof InterstitialAd)
                    ((InterstitialAd) ad).show();
                System.out.println(ad);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                System.out.println(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                System.out.println(ad);
            }
        };
    }
}
