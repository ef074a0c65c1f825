package app.ads;

/**
 * Receives false when an interstitial is shown, and true when it is closed or fails.
 */
public interface InterstitialCallback {
    /**
     * A failure, or having nothing to show, sends true alone with no false before it.
     */
    void onAdStateChanged(boolean show);
}
