/*
 * Runs a page load in two ordered steps on the given listener: start() calls setup() first and
 * then loadUrl() with the stored url.
 */
package com.evrovan.base.webview;

public class WebViewLoadTask {
    private final WebViewCallbacks.WebViewListener listener;
    private final String url;

    public WebViewLoadTask(WebViewCallbacks.WebViewListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    public void start() {
        listener.setup();
        listener.loadUrl(url);
    }

}
