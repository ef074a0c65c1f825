/*
 * Replacement for Android-AdvancedWebView, which no registry here serves: a WebView that hands its
 * own page events to its Listener and each link it is asked to follow to a CustomLinkListener.
 */
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {

    /** The page listener. */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        /**
         * This stub never calls onExternalPageRequest; the library calls it for a link whose host
         * is not among the permitted hostnames.
         */
        void onExternalPageRequest(String url);
    }

    public interface CustomLinkListener {
        void onLinkRequested(String url);
    }

    private Listener listener;
    private CustomLinkListener customLinkListener;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null && request.isForMainFrame())
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }

            // The link is handed on, and the WebView goes on to load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (customLinkListener != null) customLinkListener.onLinkRequested(request.getUrl().toString());
                return false;
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (listener != null)
                listener.onDownloadRequested(url, android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
        });
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    /**
     * The activity argument is ignored in this stub, while the library keeps a reference to it so
     * that a page's file chooser can be opened from that activity.
     */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void setCustomLinkListener(CustomLinkListener customLinkListener) {
        this.customLinkListener = customLinkListener;
    }

    public void onDestroy() {
        destroy();
    }
}
