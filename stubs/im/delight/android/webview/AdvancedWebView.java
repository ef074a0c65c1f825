/*
 * Replacement for Android-AdvancedWebView, which no registry here serves: a WebView that hands its
 * own page events to a page listener (c_2) and each link it is asked to follow to a custom link
 * listener (b_2).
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

    /** The page listener: r is a finished page, q an external page request. */
    public interface c_2 {
        void onPageStarted(String url, Bitmap favicon);

        void r(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void q(String url);
    }

    /** The custom link listener. */
    public interface b_2 {
        void p(String url);
    }

    private c_2 listener;
    private b_2 customLinkListener;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.r(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null && request.isForMainFrame())
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }

            // The link is handed on, and the WebView goes on to load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (customLinkListener != null) customLinkListener.p(request.getUrl().toString());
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

    public void setListener(Activity activity, c_2 listener) {
        this.listener = listener;
    }

    public void setCustomLinkListener(b_2 customLinkListener) {
        this.customLinkListener = customLinkListener;
    }

    // Destroys the view.
    public void i() {
        destroy();
    }
}
