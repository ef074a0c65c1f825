/*
 * Starts the Audience Network SDK only when it reports that it is not yet initialized. In debug
 * builds it first turns on test mode and the SDK debugger.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;

public class AudienceNetworkInitializer implements AudienceNetworkAds.InitListener {

    /*
    * Initialize the Audience Network SDK
    */
    public static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            // BuildConfig is imported from com.facebook.ads, so this flag is that library's debug
            // flag, not the app's.
            if (BuildConfig.DEBUG) {
                AdSettings.setTestMode(true);
                AdSettings.turnOnSDKDebugger(context);
            }

            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AudienceNetworkInitializer())
                    .initialize();
        }
    }


    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        // The message is read and thrown away, so the result of initialization has no effect.
        result.getMessage();
    }

}
