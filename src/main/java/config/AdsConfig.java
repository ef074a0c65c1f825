package config;

/**
 * The ads config, stored as JSON by AdsPreferences. Ad network 0 is none, 1 AdMob and 2 Audience
 * Network; the layout, interstitial, timer and interval values are numbers held as strings.
 */
public class AdsConfig {
    private int adNetwork;
    private String appLayout;
    private String appInterstitial;
    private String appTimer;
    private String timerInterval;
    private String admobBannerId;
    private String admobInterstitialId;
    private String facebookBannerId;
    private String facebookInterstitialId;

    public int getAdNetwork() {
        return adNetwork;
    }

    /**
     * '1' adds the banner. A non-number here ends applyAdsConfig with a toast and adds nothing.
     */
    public String getAppLayout() {
        return appLayout;
    }

    /**
     * '1' shows one interstitial when the config is applied.
     */
    public String getAppInterstitial() {
        return appInterstitial;
    }

    /**
     * '1' starts a repeating interstitial, one every timerInterval.
     */
    public String getAppTimer() {
        return appTimer;
    }

    public String getTimerInterval() {
        return timerInterval;
    }

    public String getAdmobBannerId() {
        return admobBannerId;
    }

    public String getAdmobInterstitialId() {
        return admobInterstitialId;
    }

    public String getFacebookBannerId() {
        return facebookBannerId;
    }

    public String getFacebookInterstitialId() {
        return facebookInterstitialId;
    }
}
