/*
 * Keeps one process-wide ordered list of SearchWebView instances plus an index naming the current
 * one. Positions are clamped on insert and range-checked on lookup. getCurrentWebView falls back
 * to the last view when the stored index is out of range, and the index is not shifted when views
 * are inserted or removed. One HostListener at a time is attached to every view listed at that
 * moment, and attaching a new one first detaches the old one.
 */
package com.evrovan.search.result;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.webview.ProgressBarHolder;

import java.util.ArrayList;
import java.util.List;

public class WebViewManager {
    private static WebViewManager INSTANCE = new WebViewManager();

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    private List<SearchWebView> webViews = new ArrayList<SearchWebView>();
    private int currentIndex = 0;

    private WebViewManager() {

    }

    public int getCount() {
        return webViews.size();
    }

    /**
     * Yields -1 when the view is absent, or when the lookup throws an exception or overflows the
     * stack.
     */
    public int indexOf(SearchWebView webView) {
        int index = -1;
        try {
            index = webViews.indexOf(webView);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (StackOverflowError error) {
            error.printStackTrace();
        }
        return index;
    }

    /**
     * Clamps the position: with three views, insert(5, v) appends at 3 and insert(-2, v) puts v
     * first.
     */
    void insert(final int index, SearchWebView webView) {
        if (index > webViews.size()) {
            webViews.add(webView);
        } else {
            int safeIndex = index < 0 ? 0 : index;
            webViews.add(safeIndex, webView);
        }

    }

    /**
     * Returns null rather than throwing for any index outside 0 to count minus one.
     */
    public SearchWebView getWebView(final int index) {
        if (index >= 0 && index < INSTANCE.getCount()) {
            return webViews.get(index);
        }
        return null;
    }

    /**
     * An out-of-range current index falls back to the last view. For example, with two views and
     * currentIndex 5 it returns the view at 1, and an empty list gives null.
     */
    SearchWebView getCurrentWebView() {
        if (getCount() > 0) {
            return currentIndex >= 0 && currentIndex < getCount() ? webViews.get(currentIndex) : webViews.get(getCount() - 1);
        }
        return null;
    }

    void remove(SearchWebView index) {
        if (index != null && webViews != null) {
            webViews.remove(index);
        }
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void removeWebView(SearchWebView webView) {
        setCurrentIndex(indexOf(webView));
    }

    void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Pauses each view before destroying it, then empties the list. The current index and any
     * attached listener are left as they were.
     */
    public void destroyAll() {
        try {
            for (SearchWebView webView : webViews) {
                webView.onPause();
                webView.destroy();
            }
            webViews.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Services and callbacks the hosting screen supplies to the web views: scroll and bottom-bar
     * events, page load progress, tab layer display, containers, clients and file choosing.
     */
    public interface HostListener {
        void onScrollToEnd();

        void onScrollToSecondPage();

        void clickBottomBarHome();

        void clickBottomBarMenu();

        void clickBottomBarPageSwitcher();

        void showRealMikIcon();

        void onUrlLoad(String url);

        void onTabPageStart(WebView view, String url);

        void onTabPageFinished(WebView view, String url);

        void onTabPageCommitVisible(WebView view, String url);

        void hideBrowserModeUI();

        void onShowTabLayer();

        void onCloseTabLayer();

        ProgressBarHolder getProgressBar();

        DownloadListener getDownloadListener();

        ViewGroup getTabLayerContainer();

        ViewGroup getSearchWebViewContainer();

        ResultWebViewClient.PageEventListener getOnWebViewClientStateChangeListener();

        WebChromeClient getWebChromeClient();

        BaseActivity getHoldActivity();

        void openUploadFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

        void closeMenuOrSwitcherWindowIfShowing();

        void onSetChannel(int type, BrowserWebView searchWebView, AbstractSearchActivity.WebViewController.OpenMode openMode);

        int getBrowserMode();

        void onSetQuery(String query, BrowserWebView holdWebView, String refer);

        void onSetTitle(BrowserWebView holdWebView, String title, String url);
    }

    private HostListener hostListener;
    private boolean attached = false;

    /**
     * Only views already in the list receive the listener here. The attached flag makes sure a
     * previous listener is detached from them first.
     */
    void attachListeners(HostListener listener) {
        if (attached && hostListener != null) {
            detachListeners(hostListener);
        }
        hostListener = listener;
        for (SearchWebView webView : webViews) {
            webView.attachListeners(listener);
        }
        attached = true;
    }

    /**
     * Does nothing unless the given listener is the one currently attached, so an old host cannot
     * detach the listener that replaced it.
     */
    void detachListeners(HostListener listener) {
        if (hostListener != null && hostListener == listener) {
            for (SearchWebView webView : webViews) {
                webView.dettachAll();
            }
            hostListener = null;
            attached = false;
        }
    }
}
