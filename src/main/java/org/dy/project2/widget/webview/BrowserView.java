/*
 * WebView that installs its own WebViewClient and WebChromeClient when constructed. They forward
 * page start and finish, URL overrides, errors, titles and progress to the current
 * BrowserViewCallback. Each event reads mCallback when it fires, so setCallback can swap the
 * receiver at any time.
 */
package org.dy.project2.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView，把页面事件转给 BrowserViewCallback
 */
public class BrowserView extends WebView {

    /**
     * Starts as a plain BrowserViewCallback, so events have a receiver before setCallback is
     * called.
     */
    private BrowserViewCallback mCallback = new BrowserViewCallback();

    public BrowserView(Context context) {
        this(context, null);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling setWebViewClient again later would replace this client and end the forwarding.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mCallback.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mCallback.onPageFinished();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback's answer decides the outcome: true means the WebView does not load
                // the URL itself.
                return mCallback.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The WebView calls this overload only on API 23 and later.
                mCallback.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载
                handler.cancel();
                // The callback hears of the SSL error only after the load has been cancelled.
                mCallback.stopLoadingWhileSslErrorOccurred();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mCallback.onReceivedTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                mCallback.onProgressChanged(newProgress);
            }
        });
    }

    public void setCallback(BrowserViewCallback callback) {
        // A null callback would make the next event throw.
        mCallback = callback;
    }
}
