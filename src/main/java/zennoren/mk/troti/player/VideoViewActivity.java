/*
 * Video screen that plays one stream with ExoPlayer and, when a page URL is given, shows a web
 * page below it that can control the screen. The page sends commands by writing console messages,
 * which the WebChromeClient routes into HandleCommand to show toasts or dialogs, request an
 * interstitial, switch streams, share text, open another app or recolour the bar. preparePlayer
 * builds a new player from the videoUrl, url and videoType fields, which onCreate fills from the
 * intent extras and which the PLAY commands overwrite. The screen is left through HandleBack or a
 * page navigation, and either can hand a URL back to the caller as the activity result.
 */
package zennoren.mk.troti.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import zennoren.mk.troti.R;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import common.Utils;

import app.ads.AdsManager;
import core.ScreenUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import im.delight.android.webview.AdvancedWebView;

import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;

import java.util.List;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class VideoViewActivity extends AppCompatActivity implements AdvancedWebView.Listener, AdvancedWebView.CustomLinkListener {
    /**
     * null selects the recorded layout and normal playback; "live" selects the live layout and a
     * seek to the default position after prepare.
     */
    private String videoType = null;
    private String bannerId = "";
    /**
     * Address of the companion web page; null or empty makes the player fill the screen with no
     * web view. onPageStarted compares every navigation against it.
     */
    private String url = null;
    PlayerView playerView;
    private RelativeLayout rootLayout;
    private AdvancedWebView webView;
    private SimpleExoPlayer player;
    private String videoUrl;
    private ProgressBar webProgress;
    private FrameLayout webLayout;
    /**
     * hdrHex is the bar colour applied when a page is shown; backUrl, when it is a valid URL, is
     * returned as the result on back instead of a plain finish.
     */
    private String hdrHex = "000000", backUrl;
    private ImageView fullScreenButton,backButton;
    /**
     * Controller buttons found inside playerView; onResume and onStop click them to resume or
     * pause playback.
     */
    private ImageButton pauseButton, playButton;

    // Interstitial ad requested by the web page ---------------------------------------------------
    private void ShowInterstitialDelayed(String url) {
        // Re-enters ShowInterstitial after the 500 ms delay, so the request keeps retrying until
        // Utils.adManager exists or the activity is destroyed.
        ShowInterstitial(url);
    }
    private void OnInterstitialLoaded(AdsManager ad, String url, boolean show) {
        // Clears the callback held by the manager before continuing; the requested URL is loaded
        // whether or not the ad was shown.
        ad.callback = null;
        System.out.print(show);
        webView.loadUrl(url);
    }
    private void ShowInterstitial(String url) {
        AdsManager ad = Utils.adManager;
        if (ad != null) {
            ad.showInterstitial(show -> OnInterstitialLoaded(ad, url, show));
        } else if (!isDestroyed())
            new Handler(Looper.getMainLooper()).postDelayed(() -> ShowInterstitialDelayed(url), 500);
    }
    // END: Interstitial ad requested by the web page ----------------------------------------------

    // Alert dialog --------------------------------------------------------------------------------
    private void ShowDialog(String message) {
        // The OK button both dismisses the dialog and finishes the activity; here it is used for
        // playback errors that end the screen.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", ((dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }))
                .create().show();
    }
    // END: Alert dialog ---------------------------------------------------------------------------

    private void HideSystemUi() {
        (getWindow()).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void ShowShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void ShowLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Treats each console line from the page as a command. The prefix picks the action, and the
     * argument follows a '|' for toast and dialog or a ',' for the rest. toast2 must be tested
     * before toast because "toast2|Hi" also starts with "toast". A missing part throws
     * ArrayIndexOutOfBoundsException, which the catch prints and ignores, so malformed lines do
     * nothing.
     */
    private void HandleCommand(String consoleMessage) {
        try {
            if (consoleMessage.startsWith("toast2")) {
                // For "toast2| Saved " the split gives ["toast2", " Saved "], and trim leaves
                // "Saved".
                ShowLongToast(consoleMessage.split("\\|")[1].trim());
            } else if (consoleMessage.startsWith("toast")) {
                ShowShortToast(consoleMessage.split("\\|")[1].trim());
            } else if (consoleMessage.startsWith("dialog")) {
                Utils.showDialog(VideoViewActivity.this, consoleMessage.split("\\|")[1].trim());
            } else if (consoleMessage.startsWith("IAD")) {
                ShowInterstitial(consoleMessage.split(",")[1]);
            } else if (consoleMessage.startsWith("PLAY1")) {//videoUrl,pageUrl
                String[] arr = consoleMessage.split(",");
                // The page URL is kept only if it is a valid URL; otherwise null is passed, which
                // makes the player take the full screen.
                PlayLive(arr[1].trim(), URLUtil.isValidUrl(arr[2]) ? arr[2] : null);
            } else if (consoleMessage.startsWith("PLAY2")) {//videoUrl,pageUrl[,backUrl]
                String[] arr = consoleMessage.split(",");
                PlayRecorded(arr[1].trim(), URLUtil.isValidUrl(arr[2]) ? arr[2] : null);
                if (arr.length > 3 && URLUtil.isValidUrl(arr[3]))
                    backUrl = arr[3];
            } else if (consoleMessage.startsWith("SHR")) {//text
                Utils.shareText(VideoViewActivity.this, consoleMessage.split(",")[1].trim());
            } else if (consoleMessage.startsWith("EX")) {//pkName
                Utils.openExternalApp(VideoViewActivity.this, consoleMessage.split(",")[1].trim());
            } else if (consoleMessage.startsWith("hdr_hex")) {// hex
                ScreenUtils.setBarColor(this, consoleMessage.split(",")[1].trim());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Player --------------------------------------------------------------------------------------

    private void HandleBack() {
        // URLUtil.isValidUrl is false for null, so with no back URL the activity simply closes
        // without a result.
        if (URLUtil.isValidUrl(backUrl))
            returnResult(backUrl);
        else
            finish();
    }

    private boolean isLandscape() {
        // Anything that is not portrait, including an undefined orientation, counts as landscape.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Requests the opposite orientation and swaps the icon at once; the layout changes happen in
     * onConfigurationChanged.
     */
    private void toggleFullScreen(View view) {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreenButton.setImageResource(R.drawable.ic_full_screen);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreenButton.setImageResource(R.drawable.ic_exit_full_screen);
        }
    }

    private void updateFullScreenIcon() {
        // Called from onCreate so the icon matches the orientation the screen starts in.
        fullScreenButton.setImageResource(isLandscape() ? R.drawable.ic_exit_full_screen : R.drawable.ic_full_screen);
    }

    private void resizePlayerToVideoRatio() {
        // Runs from playerView.post, so it reads the width after layout; a width of 0 would give a
        // height of 0.
        int screenWidth = playerView.getWidth();

        // The division is truncated before multiplying: a width of 1080 gives 67.5, cast to 67,
        // times 9 = 603 px rather than 607.
        int videoHeight =  (int) (screenWidth / (16f)) * 9; // 16:9

        playerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight));
    }

    /**
     * Same 16:9 sizing as resizePlayerToVideoRatio; this one is posted from preparePlayer, the
     * other from onConfigurationChanged.
     */
    private void resizePlayerToVideoRatioPost() {
        int screenWidth = playerView.getWidth();

        int videoHeight =  (int) (screenWidth / (16f)) * 9; // 16:9

        playerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight));
    }
    // END: Player ---------------------------------------------------------------------------------

    private void PlayLive(String videoUrl, String pageUrl) {
        // Releases the current player first because preparePlayer always creates a fresh
        // SimpleExoPlayer.
        releasePlayer();
        this.videoUrl = videoUrl;
        this.url = pageUrl;
        videoType = "live";
        // The web view is rebuilt only when the new page URL is valid; with null, url becomes null
        // and preparePlayer switches to the full-screen player layout.
        preparePlayer(URLUtil.isValidUrl(pageUrl));
    }

    private void PlayRecorded(String videoUrl, String pageUrl) {
        releasePlayer();
        // null marks the stream as recorded, so preparePlayer does not seek to the live default
        // position.
        videoType = null;
        this.videoUrl = videoUrl;
        this.url = pageUrl;
        preparePlayer(URLUtil.isValidUrl(pageUrl));
    }

    private void releasePlayer() {
        if (player != null)
            player.release();
    }

    private void returnResult(String result) {
        // The caller receives the URL under the "url" extra with RESULT_OK; finishing immediately
        // delivers it.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("url", result);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    // WebView -------------------------------------------------------------------------------------
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webProgress = findViewById(R.id.pbWeb);

        webView = findViewById(R.id.webView);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        // JavaScript must run for the page to emit the console commands handled below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString(getString(R.string.cuagnt));
        // On Android 13 and later, this stops the WebView from algorithmically darkening pages, so
        // page colours stay as authored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            webView.getSettings().setAlgorithmicDarkeningAllowed(false);

        webView.setCustomLinkListener(this);
        webView.setListener(this, this);
        // Every console message goes to HandleCommand, and lines without a known prefix do
        // nothing; returning true marks the message as handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                HandleCommand(consoleMessage.message().trim());
                return true;
            }
        });
        // Loads the url field, which preparePlayer lets reach this point only when it is
        // non-empty.
        webView.loadUrl(url);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Any page start other than the configured url ends the screen and returns the new URL to
        // the caller. Links on the page therefore navigate out of the player rather than inside
        // the web view, and a redirect away from url also closes the activity.
        if (url.equals(this.url))
            webProgress.setVisibility(View.VISIBLE);
        else
            returnResult(url);
    }

    @Override
    public void onPageFinished(String url) {
        webProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Errors only hide the spinner; the page is not retried.
        webProgress.setVisibility(View.GONE);
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    @Override
    public void onLinkRequested(String url) {
    }

    // END: WebView --------------------------------------------------------------------------------
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through HandleBack instead of the default, so a set backUrl is
        // returned as the result.
        HandleBack();
    }

    private void onBackButtonClick(View view) {
        HandleBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape: system bars are hidden with sticky immersive flags. With a page, the player
        // is stretched to fill the screen and the web area is hidden. The controller hides after
        // 2000 ms or on touch.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenUtils.enterFullScreen(this,rootLayout);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (url != null && !url.isEmpty()) {
                playerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webLayout.setVisibility(View.GONE);
            }
            playerView.setControllerShowTimeoutMs(2000);
            playerView.setControllerHideOnTouch(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: bars are restored and painted black. With a page, the 16:9 size is
            // recomputed and the web area is shown again; without one, the controller stays up
            // (timeout 0, no hide on touch).
            HideSystemUi();
            ScreenUtils.exitFullScreen(this);
            ScreenUtils.setBarColor(this, "000000");
            if (url != null && !url.isEmpty()) {
                // Posted so resizePlayerToVideoRatio reads the new portrait width rather than the
                // landscape one.
                playerView.post(this::resizePlayerToVideoRatio);
                playerView.setControllerShowTimeoutMs(2000);
                playerView.setControllerHideOnTouch(true);
                webLayout.setVisibility(View.VISIBLE);
            } else {
                playerView.showController();
                playerView.setControllerShowTimeoutMs(0);
                playerView.setControllerHideOnTouch(false);
            }
        } else
            return;

        // Other orientations returned above, so the back button and ad area change only here:
        // shown in portrait and hidden in landscape.
        int show =  newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE;
        backButton.setVisibility(show);
        findViewById(R.id.adLayout).setVisibility(show);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // videoURL is the stream address that preparePlayer will play.
        videoUrl = getIntent().getExtras().getString("videoURL");

        if (getIntent().getExtras() != null)
            videoType = getIntent().getExtras().getString("videoType");
        
        if (getIntent().hasExtra("bannerId")) {
            String val = getIntent().getStringExtra("bannerId");
            if (val != null && !val.isEmpty())
                bannerId = val;
        }

        if (getIntent().hasExtra("back_url")) {
            // Uses get(...).toString(), so an extra of any type is accepted as text.
            backUrl = getIntent().getExtras().get("back_url").toString();
            System.out.println("BACL_URL:" + backUrl);
        }

        // The layout depends on videoType: null gives the recorded layout and "live" gives the
        // live one. Both must contain the view ids looked up below.
        if (null == videoType) {
            setContentView(R.layout.activity_recorded_video_view);
        } else if (videoType.equals("live")) {
            setContentView(R.layout.activity_live_video_view);
        }
        
        // url and hdr_hex must be read before preparePlayer, which uses url to decide whether to
        // show the page and hdrHex as the bar colour.
        if (getIntent().hasExtra("url"))
            url = getIntent().getStringExtra("url");
        
        if (getIntent().hasExtra("hdr_hex"))
            hdrHex = getIntent().getStringExtra("hdr_hex");

        playerView = findViewById(R.id.exoPlayerView);
        webLayout = findViewById(R.id.webLayout);
        backButton = findViewById(R.id.btnBack);
        rootLayout = findViewById(R.id.root);
        // The fullscreen, pause and play buttons belong to the player's controller view, so they
        // are found through playerView.
        fullScreenButton = playerView.findViewById(R.id.btnScreen);
        pauseButton = playerView.findViewById(R.id.exo_pause);
        playButton = playerView.findViewById(R.id.exo_play);

        // true here, so the initial page, if any, is loaded once; error recovery later passes
        // false.
        preparePlayer(true);

        showBannerAd();

        backButton.setOnClickListener(VideoViewActivity.this::onBackButtonClick);
        updateFullScreenIcon();
    }

    /**
     * Sets up the layout for the page or no-page case, then builds a media source from videoUrl,
     * creates a new player, attaches it to playerView and starts playback. Passing false for
     * loadWeb leaves the current web page untouched.
     */
    private void preparePlayer(boolean loadWeb) {
        // No page: the player fills the screen, and a controller timeout of 0 stops the controller
        // from hiding on its own.
        if (url == null || url.isEmpty()) {
            ScreenUtils.setBarColor(this, "000000");
            playerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playerView.setControllerShowTimeoutMs(0);
            playerView.setControllerHideOnTouch(true);
            webLayout.setVisibility(View.GONE);
        } else {
            playerView.post(this::resizePlayerToVideoRatioPost);
            ScreenUtils.setBarColor(this, hdrHex);

            if (loadWeb)
                setupWebView();
        }

        new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        if (videoUrl.startsWith("https:/") && !videoUrl.contains("://"))
            videoUrl = videoUrl.replace("https:/", "http://");

        MediaSource videoSource;
        // Only URLs ending exactly in ".mp4" play as progressive files; everything else, including
        // a .mp4 URL followed by a query, is treated as HLS.
        if (videoUrl.endsWith(".mp4")) {
            // Create a data source factory
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "anQ6rwyt2wtJqkIlg");
            // Create a media source with the factory
            videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(videoUrl));
        } else {
            // The arguments are the user agent, no transfer listener, 30000 ms connect and read
            // timeouts, and cross-protocol redirects allowed, so http and https may redirect to
            // each other.
            DefaultHttpDataSourceFactory dataSourceFactory =
                    new DefaultHttpDataSourceFactory("anQ6rwyt2wtJqkIlg", null, 30000, 30000, true);

            // Chunkless preparation lets HLS start from playlist information without first
            // downloading media segments, when the playlist declares enough format details.
            HlsMediaSource.Factory mediaSourceFactory =
                    new HlsMediaSource.Factory(dataSourceFactory)
                            .setAllowChunklessPreparation(true);

            videoSource =
                    mediaSourceFactory.createMediaSource(Uri.parse(videoUrl));
        }

        player = new SimpleExoPlayer.Builder(this).build();
        // resetPosition true starts from the default position; resetState false keeps the
        // remaining player state.
        player.prepare(videoSource, true, false);

        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        // Setup fullscreen button
        fullScreenButton.setOnClickListener(VideoViewActivity.this::toggleFullScreen);

        // listen for error
        player.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean loading) {

            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

            }

            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.EventListener.super.onEvents(player, events);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.EventListener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                Player.EventListener.super.onAvailableCommandsChanged(availableCommands);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.EventListener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.EventListener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                Player.EventListener.super.onPlaybackStateChanged(state);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {
            }

            @Override
            public void onStaticMetadataChanged(List metadata) {
                Player.EventListener.super.onStaticMetadataChanged(metadata);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // These errors mean the live window or HLS playlist got ahead of or stuck behind
                // the player. The player is rebuilt from the same videoUrl without reloading the
                // page; any other error shows the dialog that finishes the activity.
                if (error.getCause() instanceof com.google.android.exoplayer2.source.BehindLiveWindowException
                        || error.getCause() instanceof HlsPlaylistTracker.PlaylistResetException
                        || error.getCause() instanceof HlsPlaylistTracker.PlaylistStuckException) {
                    releasePlayer();
                    preparePlayer(false);
                } else
                    ShowDialog(getString(R.string.video_play_error));
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Player.EventListener.super.onPositionDiscontinuity(reason);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

        });

        // For live streams, jumps to the default position of the first window, which ExoPlayer
        // places near the live edge.
        if (videoType != null && videoType.equals("live"))
            player.seekToDefaultPosition(0);
    }

    private void showBannerAd() {
        AdsManager ad = Utils.adManager;
        // The banner is placed only when the shared ad manager already exists; unlike
        // interstitials, it is not retried.
        if (ad != null)
            ad.showBanner(findViewById(R.id.adLayout));
    }

    @Override
    protected void onDestroy() {
        // Ads are torn down first, then the web view and the player. The null checks cover the
        // no-page case, where setupWebView never ran.
        Utils.destroyAds();

        if (webView != null)
            webView.freeMemory();
        if (webView != null)
            webView.onDestroy();

        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Marks the ad manager active while this screen is in the foreground; onStop turns it off
        // again.
        if (Utils.adManager != null)
            Utils.adManager.setActive(true);

        super.onResume();

        // A visible play button means playback is paused, so clicking it resumes the video on
        // return.
        if (playButton != null && playButton.getVisibility() == View.VISIBLE)
            playButton.performClick();
    }

    @Override
    protected void onStop() {
        if (Utils.adManager != null)
            Utils.adManager.setActive(false);

        super.onStop();

        // Clicking the pause button when it is visible stops playback while the screen is hidden,
        // going through the controller rather than the player.
        if (pauseButton != null && pauseButton.getVisibility() == View.VISIBLE)
            pauseButton.performClick();
    }
}
