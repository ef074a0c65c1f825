/*
 * Stand-in for the OneSignal push service (a server that sends to devices, not rebuilt here): it
 * keeps the log level and app id it is given and sends nothing.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    private static LOG_LEVEL logLevel = LOG_LEVEL.WARN;
    private static String appId;

    /**
     * Ignores visualLevel, which OneSignal uses for on-screen alerts.
     */
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        logLevel = logCatLevel;
    }

    public static LOG_LEVEL getLogLevel() {
        return logLevel;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void initWithContext(Context appContext) {
    }

    // Nothing to do without the service.
    public static void g1() {
    }
}
