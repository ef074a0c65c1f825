/*
 * Starts the app the way Android does, with the application object first and then the activity
 * named by the manifest's launcher intent. It checks that a stored AdMob config makes MainActivity
 * set up the shared AdsManager and put its banner in adsLayout.
 */
package zennoren.mk.troti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdsPreferences;
import common.Utils;
import config.AdsConfig;

/** The start, as Android does it: App, then the launcher activity of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndTheLauncherMakesTheAdsManager() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Cleared first, so the non-null check below can pass only if this start sets the field.
        Utils.adManager = null;
        assertSame(app, App.getInstance());
        AdsPreferences.saveAdsData(new Gson().fromJson(
                "{adNetwork:1,appLayout:'1',appInterstitial:'0',appTimer:'0',admobBannerId:'banner-1'}", AdsConfig.class));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taking the class from the launcher intent checks the manifest as well, because
        // asSubclass throws if the launcher is not MainActivity or a subclass of it.
        Class<?> launcherClass = Class.forName(launcher.getComponent().getClassName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcherClass.asSubclass(MainActivity.class), launcher).setup().get();

        assertNotNull(Utils.adManager);
        ViewGroup adsLayout = activity.findViewById(R.id.adsLayout);
        // appLayout '1' gives exactly one child in adsLayout, the AdMob banner.
        assertEquals(1, adsLayout.getChildCount());
        assertTrue(adsLayout.getChildAt(0) instanceof AdView);
        assertEquals("banner-1", ((AdView) adsLayout.getChildAt(0)).getAdUnitId());
    }
}
