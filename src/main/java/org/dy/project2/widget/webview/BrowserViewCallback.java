/*
 * Base callback for browser page events in which every hook does nothing. Subclasses override only
 * the events they care about.
 */
package org.dy.project2.widget.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class BrowserViewCallback {
    public void onPageStarted() {
    }

    public void onPageFinished() {
    }

    /**
     * By default every URL gets the answer false.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public void onReceivedTitle(String title) {
    }

    public void onProgressChanged(int newProgress) {
    }

    public void stopLoadingWhileSslErrorOccurred() {

    }
}
