/*
 * Robolectric tests of AdsManager and AdsPreferences, run on a MainActivity opened with no stored
 * config, so the activity makes no manager of its own and each test builds one from a JSON config.
 * Callbacks are recorded in states, where false means an interstitial was shown and true that it
 * closed or failed, so [false, true] is one full show. The callbacks arrive only once the main
 * looper is idled, as the per-network test checks, so assertions on states come after idle.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import config.AdsConfig;
import zennoren.mk.troti.App;
import zennoren.mk.troti.MainActivity;
import zennoren.mk.troti.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final List<Boolean> states = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void openMainScreenWithoutConfig() {
        // With no stored config, MainActivity's onCreate builds no AdsManager, so only the
        // managers these tests make are live.
        AdsPreferences.saveAdsData(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AdsConfig config(String json) {
        // Gson's fromJson accepts the lenient JSON used here, with unquoted names and single
        // quotes, and fills AdsConfig's private fields.
        return new Gson().fromJson(json, AdsConfig.class);
    }

    private AdsManager manager(String json) {
        AdsManager manager = new AdsManager(activity, config(json));
        // Replaces the callback that applyAdsConfig and the timer report to, so their shown and
        // closed events end up in states.
        manager.callback = states::add;
        return manager;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleAfter(long millis) throws InterruptedException {
        // The timer test depends on real time passing, so this sleeps before it runs the looper.
        Thread.sleep(millis);
        idle();
    }

    private FrameLayout adsLayout() {
        return activity.findViewById(R.id.adsLayout);
    }

    @Test
    public void appStartsTheServicesAndTracksTheCurrentActivity() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Runs App.onCreate again on the test application with System.out captured, because
            // the test checks the MobileAds line it prints.
            RuntimeEnvironment.getApplication().onCreate();
            idle();
        } finally {
            // Restored in finally, so a failing onCreate cannot leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("MobileAds initialized"));
        assertTrue(AudienceNetworkAds.isInitialized(activity));
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.getAppId());
        assertEquals(OneSignal.LOG_LEVEL.NONE, OneSignal.getLogLevel());

        App app = App.getInstance();
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        // App tracks the activity that started last, and onLowMemory drops that reference.
        assertSame(started, app.getCurrentActivity());
        app.onLowMemory();
        assertNull(app.getCurrentActivity());
    }

    @Test
    public void storedConfigAndVersionRoundTrip() {
        assertNull(AdsPreferences.getAdsData());
        // With nothing saved, getAdsData gives null and getVersion gives -1.
        assertEquals(-1, AdsPreferences.getVersion());
        // Fields missing from the JSON keep their defaults, so only the three set here are
        // checked.
        AdsPreferences.saveAdsData(config("{adNetwork:2,appLayout:'1',facebookBannerId:'fb'}"));
        AdsConfig stored = AdsPreferences.getAdsData();
        assertEquals(2, stored.getAdNetwork());
        assertEquals("1", stored.getAppLayout());
        assertEquals("fb", stored.getFacebookBannerId());

        AdsPreferences.saveVersion(7);
        assertEquals(7, AdsPreferences.getVersion());
    }

    @Test
    public void admobBannerAndInterstitialFromTheConfig() {
        AdsManager manager = manager("{adNetwork:1,appLayout:'1',appInterstitial:'1',appTimer:'0',"
                + "admobBannerId:'banner',admobInterstitialId:'inter'}");
        manager.applyAdsConfig();
        // With appLayout '1', the AdMob banner is added as the first child of the activity's
        // adsLayout.
        com.google.android.gms.ads.AdView banner = (com.google.android.gms.ads.AdView) adsLayout().getChildAt(0);
        assertEquals("banner", banner.getAdUnitId());
        assertSame(com.google.android.gms.ads.AdSize.SMART_BANNER, banner.getAdSize());
        // For AdMob the customBanner view is hidden, while the Audience Network test below expects
        // it to be visible.
        assertEquals(View.GONE, activity.findViewById(R.id.customBanner).getVisibility());
        assertEquals(View.VISIBLE, adsLayout().getVisibility());
        idle();
        // appInterstitial '1' shows one interstitial at start, reported as shown and then closed.
        assertEquals(List.of(false, true), states);
    }

    @Test
    public void audienceNetworkBannerAndInterstitialFromTheConfig() {
        AdsManager manager = manager("{adNetwork:2,appLayout:'1',appInterstitial:'1',appTimer:'0',"
                + "facebookBannerId:'fb-banner',facebookInterstitialId:'fb-inter'}");
        manager.applyAdsConfig();
        assertEquals("fb-banner", ((com.facebook.ads.AdView) adsLayout().getChildAt(0)).getPlacementId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.customBanner).getVisibility());
        idle();
        assertEquals(List.of(false, true), states);
    }

    @Test
    public void timerAsksForInterstitialsOnlyWhileInactiveOrForced() throws InterruptedException {
        // The timer is on with a 20 ms interval and there is no banner or start interstitial, so
        // every state comes from the timer; 100 ms of 20 ms ticks leaves room for at least four
        // events, which is two full shows.
        AdsManager manager = manager("{adNetwork:1,appLayout:'0',appInterstitial:'0',appTimer:'1',"
                + "timerInterval:'20',admobInterstitialId:'inter'}");
        manager.applyAdsConfig();
        idleAfter(100);
        assertTrue(states.size() >= 4);

        // While the manager is active the timer asks for nothing; the 50 ms wait lets any show
        // already under way finish before states is cleared.
        manager.setActive(true);
        idleAfter(50);
        states.clear();
        idleAfter(100);
        assertEquals(List.of(), states);

        // forceShow makes the timer show interstitials again even though the manager is still
        // active.
        manager.forceShow = true;
        idleAfter(100);
        assertTrue(states.size() >= 4);

        // After release the timer produces nothing, even with forceShow still true.
        manager.release();
        idleAfter(50);
        states.clear();
        idleAfter(100);
        assertEquals(List.of(), states);
    }

    @Test
    public void valueThatIsNotANumberShowsAToastAndSkipsTheRest() {
        // appLayout 'one' fails integer parsing; the NumberFormatException's message becomes a
        // toast, and neither the banner nor the interstitial follows.
        manager("{adNetwork:1,appLayout:'one',appInterstitial:'1',appTimer:'0',admobInterstitialId:'inter'}")
                .applyAdsConfig();
        idle();
        assertEquals("For input string: \"one\"", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adsLayout().getChildCount());
        assertEquals(List.of(), states);
    }

    @Test
    public void showInterstitialPerNetwork() {
        List<Boolean> none = new ArrayList<>();
        // Network 0 has nothing to show, so the callback gets true at once, with no false before
        // it.
        manager("{adNetwork:0}").showInterstitial(none::add);
        assertEquals(List.of(true), none);

        List<Boolean> admob = new ArrayList<>();
        manager("{adNetwork:1,admobInterstitialId:'inter'}").showInterstitial(admob::add);
        // AdMob reports nothing until the looper runs.
        assertEquals(List.of(), admob);
        idle();
        assertEquals(List.of(false, true), admob);

        List<Boolean> audience = new ArrayList<>();
        AdsManager facebook = manager("{adNetwork:2,facebookInterstitialId:'fb-inter'}");
        facebook.showInterstitial(audience::add);
        idle();
        // A second show on the same Audience Network manager works too and adds a second shown and
        // closed pair.
        facebook.showInterstitial(audience::add);
        idle();
        assertEquals(List.of(false, true, false, true), audience);
    }

    @Test
    public void emptyAdIdFailureReachesTheCallback() {
        List<Boolean> admob = new ArrayList<>();
        // An empty id makes the load fail, and the failure reaches the callback as a single true
        // with no shown event before it.
        manager("{adNetwork:1,admobInterstitialId:''}").showInterstitial(admob::add);
        idle();
        assertEquals(List.of(true), admob);

        List<Boolean> audience = new ArrayList<>();
        manager("{adNetwork:2,facebookInterstitialId:''}").showInterstitial(audience::add);
        idle();
        assertEquals(List.of(true), audience);
    }

    @Test
    public void showBannerPutsTheBannerIntoTheGivenLayout() {
        FrameLayout layout = new FrameLayout(activity);
        // showBanner puts the banner into the layout it is given, not into the activity's
        // adsLayout.
        manager("{adNetwork:2,appLayout:'1',facebookBannerId:'fb-banner'}").showBanner(layout);
        assertEquals(1, layout.getChildCount());
        assertEquals(0, adsLayout().getChildCount());
    }
}
