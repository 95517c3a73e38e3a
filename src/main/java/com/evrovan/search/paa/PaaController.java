package com.evrovan.search.paa;

import com.evrovan.base.view.webview.CustomWebView;

/**
 * Drives the Paa view from the search result page: its tab pages load, scroll and fail, and a new
 * search starts over.
 */
public interface PaaController extends PaaRefreshListener {

    /** A new search: whatever the view shows belongs to the old one. */
    void refresh();

    /** A tab page finished loading. */
    void onTabPageLoaded(CustomWebView webView);

    /** The user scrolled past the first screen of results. */
    void onScrollToSecondPage(CustomWebView webView);

    /** The user reached the end of the results. */
    void onScrollToEnd(CustomWebView webView);

    /** A tab page failed to load. */
    void onTabPageError();
}
