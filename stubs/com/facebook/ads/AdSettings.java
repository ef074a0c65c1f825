/*
 * Stand-in for the Audience Network SDK (an ad service, which is not rebuilt here): test mode and the
 * debugger change nothing here.
 */
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {
    public static void setTestMode(boolean testMode) {
    }

    public static void turnOnSDKDebugger(Context context) {
    }
}
