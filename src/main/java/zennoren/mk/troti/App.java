/*
 * Application subclass that keeps a static reference to itself, tracks the most recently started
 * activity, and starts the ad and push-notification SDKs when the process starts. The instance
 * field is set only in onCreate, so getInstance and Companion.getApp return null before that.
 * currentActivity is set in onActivityStarted and cleared when that same activity is destroyed or
 * when memory runs low.
 */
package zennoren.mk.troti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import app.ads.AudienceNetworkInitializer;

import com.google.android.gms.ads.initialization.InitializationStatus;

public final class App extends Application
        implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver {
    @SuppressLint("StaticFieldLeak")
    private static App instance;
    public static final App getInstance() {
        return instance;
    }

    public static final Companion companion = new Companion();

    private Activity currentActivity;

    private static final void printStatus(InitializationStatus status) {
        System.out.print(status);
    }

    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    // --- Application.ActivityLifecycleCallbacks methods ---

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity, so destroying an older activity after a newer one has started
        // leaves the newer one as current.
        if (currentActivity == activity)
            currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    // --- Companion ---
    // Gives access to the application instance

    public static final class Companion {
        private Companion() { }

        public final App getApp() {
            return App.getInstance();
        }
    }

    // --- Application lifecycle ---

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance is already non-null for the rest of startup and everything
        // after it.
        instance = this;
        // Register activity lifecycle callbacks so onActivityCreated etc get invoked
        registerActivityLifecycleCallbacks(this);

        // Initialisation completes asynchronously; printStatus only writes the status object to
        // standard output.
        MobileAds.initialize(this, App::printStatus);

        AudienceNetworkInitializer.initialize(this);

        // The same NONE level is passed as both the log level and the visual log level, which
        // silences OneSignal output.
        OneSignal.LOG_LEVEL logLevel = OneSignal.LOG_LEVEL.NONE;
        OneSignal.setLogLevel(logLevel, logLevel);

        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        OneSignal.initWithContext(this);
        OneSignal.g1();
    }

    @Override
    public void onLowMemory() {
        // Drops the activity reference so this long-lived object does not keep that activity's
        // views in memory.
        currentActivity = null;
        super.onLowMemory();
    }

    // No lifecycle events are handled
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    }
}
