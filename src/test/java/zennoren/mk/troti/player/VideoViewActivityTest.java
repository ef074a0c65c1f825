/*
 * Robolectric tests of VideoViewActivity, which plays a video in ExoPlayer together with a web
 * page and acts on commands that the page writes to the console. Each test opens the screen with
 * an intent built by open, then drives it through console messages, clicks, lifecycle steps or the
 * player's own listener. It then checks the player, the web view, the window, toasts, dialogs and
 * the result the screen sets. Utils.adManager is cleared before every test, so the screen runs
 * without ads unless a test installs a manager built on a MainActivity.
 */
package zennoren.mk.troti.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdsManager;
import app.ads.AdsPreferences;
import common.Utils;
import config.AdsConfig;
import im.delight.android.webview.AdvancedWebView;
import zennoren.mk.troti.MainActivity;
import zennoren.mk.troti.R;

/** Videos and pages are on loopback ports where nothing listens. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    private static final String VIDEO = "http://127.0.0.1:9/video.mp4";
    private static final String PAGE = "http://127.0.0.1:9/page";
    private static final String BACK = "http://127.0.0.1:9/back";
    private ActivityController<VideoViewActivity> controller;
    private VideoViewActivity activity;

    /**
     * The field is static and outlives each test, so a manager left by another test would
     * otherwise reach the screen.
     */
    @Before
    public void noAdsManager() {
        Utils.adManager = null;
    }

    /**
     * Each extra is added only when given, so a test can leave out the type, the page or the back
     * url; setup takes the activity through create, start and resume.
     */
    private VideoViewActivity open(String video, String type, String page, String back) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("videoURL", video);
        if (type != null) intent.putExtra("videoType", type);
        if (page != null) intent.putExtra("url", page);
        if (back != null) intent.putExtra("back_url", back);
        controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        return activity = controller.get();
    }

    private static AdsManager adsManager(String json) {
        // With no stored config this MainActivity makes no manager of its own, so the one returned
        // is the only live manager.
        AdsPreferences.saveAdsData(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return new AdsManager(main, new Gson().fromJson(json, AdsConfig.class));
    }

    private SimpleExoPlayer player() {
        return (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.exoPlayerView)).getPlayer();
    }

    private Uri playing() {
        // The uri of the media item the player was last given.
        return player().getCurrentMediaItem().playbackProperties.uri;
    }

    private AdvancedWebView webView() {
        return activity.findViewById(R.id.webView);
    }

    private void command(String message) {
        // Delivers a message to the web view's chrome client, as the page does when it logs, then
        // idles the main looper so that any work the command posts has run.
        shadowOf(webView()).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, PAGE, 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String resultUrl() {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Checks that the screen set RESULT_OK and returns the url extra of its result intent.
        return shadowOf(activity).getResultIntent().getStringExtra("url");
    }

    // The listener that the screen gave its player.
    private Player.EventListener playerListener() throws ReflectiveOperationException {
        // Walks private fields from the player to its listener holders, so a change in ExoPlayer's
        // internal field names breaks this lookup.
        Object listeners = field(field(player(), "player"), "listeners");
        for (Object holder : (Iterable<?>) field(listeners, "listeners")) {
            Object listener = field(holder, "listener");
            // A listener whose class name starts with the activity's was made by the screen, for
            // example as an inner or anonymous class.
            if (listener.getClass().getName().startsWith(VideoViewActivity.class.getName()))
                return (Player.EventListener) listener;
        }
        throw new AssertionError("no listener");
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void recordedVideoPlaysOverItsPage() {
        open(VIDEO, null, PAGE, null);
        assertTrue(player().getPlayWhenReady());
        assertEquals(VIDEO, playing().toString());
        // Without a videoType the media item carries no MIME type.
        assertNull(player().getCurrentMediaItem().playbackProperties.mimeType);
        assertEquals(PAGE, shadowOf(webView()).getLastLoadedUrl());
        assertTrue(webView().getSettings().getJavaScriptEnabled());
        assertTrue(webView().getSettings().getDomStorageEnabled());
        // The page loads with the user agent taken from string resource cuagnt.
        assertEquals(activity.getString(R.string.cuagnt), webView().getSettings().getUserAgentString());
        assertEquals(View.VISIBLE, visibility(R.id.webLayout));
    }

    @Test
    public void withoutPageThePlayerFillsTheScreen() {
        open(VIDEO, null, null, null);
        assertEquals(View.GONE, visibility(R.id.webLayout));
        // With no page the web layout is gone and the player's height is match_parent.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.exoPlayerView).getLayoutParams().height);
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void liveVideoPlaysThroughHls() {
        open("http://127.0.0.1:9/live.m3u8", "live", PAGE, null);
        // The live type sets the M3U8 MIME type, so the stream plays as HLS.
        assertEquals(MimeTypes.APPLICATION_M3U8, player().getCurrentMediaItem().playbackProperties.mimeType);
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void pageCommandsShowTextAndSetTheBar() {
        open(VIDEO, null, PAGE, null);
        // toast, toast2 and dialog split their text off with a bar, and the other commands use
        // commas; toast gives a short toast and toast2 a long one.
        command("toast|short one");
        assertEquals("short one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        command("toast2|long one");
        assertEquals("long one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        command("dialog|a message");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("a message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        command("hdr_hex,FF0000");
        // hdr_hex with FF0000 gives an opaque red bar, because setBarColor adds the '#' and
        // Color.parseColor fills in full alpha, which gives 0xFFFF0000.
        assertEquals(0xFFFF0000, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void malformedCommandsChangeNothing() {
        open(VIDEO, null, PAGE, null);
        SimpleExoPlayer player = player();
        // Two hex digits do not parse as a color, and PLAY1, PLAY2 and toast arrive without their
        // parts; the screen ignores each of these commands.
        command("hdr_hex,12");
        command("PLAY1");
        command("PLAY2,video");
        command("toast");
        assertSame(player, player());
        // The status bar keeps its starting black, 0xFF000000.
        assertEquals(0xFF000000, activity.getWindow().getStatusBarColor());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playCommandsSwitchTheVideoAndPage() {
        open(VIDEO, null, PAGE, null);
        // PLAY1 carries a video and a page and switches both of them.
        command("PLAY1,http://127.0.0.1:9/other.m3u8,http://127.0.0.1:9/page1");
        assertEquals("http://127.0.0.1:9/other.m3u8", playing().toString());
        assertEquals("http://127.0.0.1:9/page1", shadowOf(webView()).getLastLoadedUrl());

        // PLAY2 carries a video, a page and a back url. With "not a url" as the page, the web view
        // keeps page1, while the video changes and the back button returns BACK.
        command("PLAY2,http://127.0.0.1:9/next.mp4,not a url," + BACK);
        assertEquals("http://127.0.0.1:9/next.mp4", playing().toString());
        assertEquals("http://127.0.0.1:9/page1", shadowOf(webView()).getLastLoadedUrl());
        // The back button finishes the screen with the back url from the latest PLAY2 as its
        // result.
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(BACK, resultUrl());
    }

    @Test
    public void shareAndExternalAppCommandsStartActivities() {
        open(VIDEO, null, PAGE, null);
        // SHR shares the rest of the message as plain text through a chooser.
        command("SHR,some text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("some text", share.getStringExtra(Intent.EXTRA_TEXT));

        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        // The package manager is given an app with a launcher activity, so
        // getLaunchIntentForPackage finds it; the missing package has no launch intent, and
        // nothing starts.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, launcher);
        command("EX,com.example.missing");
        assertNull(shadowOf(activity).getNextStartedActivity());
        command("EX,com.example.other");
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void interstitialCommandWaitsForTheManagerThenLoadsThePage() {
        open(VIDEO, null, PAGE, null);
        // While there is no manager, the page is not loaded yet; once a manager exists, the screen
        // shows the interstitial and then loads the url.
        command("IAD,http://127.0.0.1:9/after");
        assertEquals(PAGE, shadowOf(webView()).getLastLoadedUrl());
        Utils.adManager = adsManager("{adNetwork:1,admobInterstitialId:'inter'}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("http://127.0.0.1:9/after", shadowOf(webView()).getLastLoadedUrl());
        assertNull(Utils.adManager.callback);
    }

    @Test
    public void navigationReturnsTheUrl() {
        open(VIDEO, null, PAGE, BACK);
        // Starting the screen's own page only shows the progress bar; starting any other url
        // finishes the screen with that url as its result.
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), PAGE, null);
        assertEquals(View.VISIBLE, visibility(R.id.pbWeb));
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), "http://127.0.0.1:9/moved", null);
        assertEquals("http://127.0.0.1:9/moved", resultUrl());

        open(VIDEO, null, PAGE, BACK);
        // Back with a valid back url returns that url as the result.
        activity.onBackPressed();
        assertEquals(BACK, resultUrl());

        open(VIDEO, null, PAGE, "not a url");
        activity.onBackPressed();
        // A back url that is not a url finishes the screen with RESULT_CANCELED instead.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void fullScreenButtonTurnsTheScreen() {
        open(VIDEO, null, PAGE, null);
        ImageView button = activity.findViewById(R.id.btnScreen);
        assertEquals(R.drawable.ic_full_screen, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        // The first click asks for landscape and swaps the icon; the layout changes only once the
        // configuration change is delivered.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(R.drawable.ic_exit_full_screen, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The new qualifiers together with configurationChange deliver the landscape configuration
        // that hides the web layout, the back button and the ad layout.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, visibility(R.id.webLayout));
        assertEquals(View.GONE, visibility(R.id.btnBack));
        assertEquals(View.GONE, visibility(R.id.adLayout));

        button.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, visibility(R.id.webLayout));
        assertEquals(View.VISIBLE, visibility(R.id.btnBack));
    }

    @Test
    public void playbackErrorShowsTheDialogWhoseOkCloses() throws Exception {
        open(VIDEO, null, PAGE, null);
        // The source error goes straight to the screen's listener, with no real playback.
        playerListener().onPlayerError(ExoPlaybackException.createForSource(new IOException("refused")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.video_play_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Ok on the error dialog finishes the screen once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void behindLiveWindowPreparesThePlayerAgain() throws Exception {
        open("http://127.0.0.1:9/live.m3u8", "live", PAGE, null);
        SimpleExoPlayer first = player();
        // A behind-live-window error shows no dialog: the old player is left idle and a new player
        // takes its place.
        playerListener().onPlayerError(ExoPlaybackException.createForSource(new BehindLiveWindowException()));
        assertNotSame(first, player());
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bannerActiveStateAndRelease() throws InterruptedException {
        List<Boolean> shown = new ArrayList<>();
        // A manager with a banner and a 20 ms timer is installed as Utils.adManager before the
        // screen opens, so the screen puts the banner into adLayout.
        AdsManager manager = adsManager("{adNetwork:1,appLayout:'1',appTimer:'1',timerInterval:'20',"
                + "admobBannerId:'banner',admobInterstitialId:'inter'}");
        manager.callback = shown::add;
        Utils.adManager = manager;
        open(VIDEO, null, PAGE, null);
        ViewGroup adLayout = activity.findViewById(R.id.adLayout);
        assertTrue(adLayout.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The screen marks the manager active while it is in front, and pause and stop clear that.
        assertTrue(manager.isActive());

        controller.pause().stop();
        assertFalse(manager.isActive());
        AdvancedWebView webView = webView();
        // Destroying the screen destroys the web view and leaves the player idle.
        controller.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertEquals(Player.STATE_IDLE, player().getPlaybackState());
        // No interstitial reaches the callback in the 100 ms after destroy, even though the timer
        // interval is 20 ms.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), shown);
    }
}
