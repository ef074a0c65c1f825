/*
 * Stand-in for Google Mobile Ads (an ad service, which is not rebuilt here): initialization
 * completes at once and reports its status on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus status);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
