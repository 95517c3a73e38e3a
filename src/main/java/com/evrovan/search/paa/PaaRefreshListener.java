/*
 * Adds a page-refresh hook to the page lifecycle listener.
 */
package com.evrovan.search.paa;

import com.evrovan.base.view.webview.CustomWebView;

public interface PaaRefreshListener extends PaaWebViewListener {
    void onPageRefreshed(CustomWebView webView);
}
