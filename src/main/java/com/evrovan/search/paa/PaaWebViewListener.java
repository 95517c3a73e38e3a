/*
 * Lifecycle hooks that a page handler receives from the web view, plus reset, a blocking check and
 * switch registration.
 */
package com.evrovan.search.paa;

import com.evrovan.base.view.webview.CustomWebView;

public interface PaaWebViewListener {

    void onPageStarted(CustomWebView webView);

    void onPageReady(CustomWebView webView);

    void onPageNavigated(CustomWebView webView);

    void reset();

    boolean isBlocked();

    void register();

    void unregister();

}
