/*
 * Stand-in for the Audience Network SDK (an ad service, which is not rebuilt here): the load config of a
 * banner or an interstitial. A load with a non-empty placement id succeeds and one with an empty id
 * fails, each reported to the listener on the main thread.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AdLoadConfig {
    private final AdListener listener;

    private AdLoadConfig(AdListener listener) {
        this.listener = listener;
    }

    AdListener getListener() {
        return listener;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    // onLoaded runs before the listener hears of the load.
    void load(Ad ad, String placementId, Runnable onLoaded) {
        post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onError(ad, new AdError("No fill: empty placement id"));
            } else {
                onLoaded.run();
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    public static final class Builder {
        private AdListener listener;

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoadConfig build() {
            return new AdLoadConfig(listener);
        }
    }
}
