/*
 * Stand-in for the Audience Network SDK (an ad service, which is not rebuilt here): initialize marks the
 * SDK initialized and reports success to the listener on the main thread.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        private final String message;

        InitResult(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) {
                AdLoadConfig.post(() -> listener.onInitialized(new InitResult("Initialized")));
            }
        }
    }
}
