/*
 * Stand-in for the Audience Network SDK (an ad service, which is not rebuilt here).
 */
package com.facebook.ads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
