/*
 * Shows the find tab as a remote web page in a CustomWebView inside a pull-to-refresh layout, with
 * a LoadingView2 error page over the web view container. onActivityCreated builds the views and
 * then loads the URL from the "find_fragment_url" preference or a fixed default. The setting prefs
 * hold a need-refresh flag and a last refresh time. Each load or reload clears the flag and stamps
 * the time, and reloadData, onResume and the pull gesture read them to decide whether to reload.
 */
package com.evrovan.search.find;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.view.CustomSwipeRefreshLayout;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * 远程加载的find页面
 */
public class DefaultFindsFragment extends FindsFragment implements LoadingView2.RefreshListener {

    private static final String TAG = "FindsFragment";
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, the limit reloadData compares against the time since
     * the last stamped refresh.
     */
    private static final Long TWELVE_HOURS = 12 * 60 * 60 * 1000L;
    private FrameLayout mWebViewContainer;
    private CustomWebView mWebView;
    private EntryActivity mActivity = null;
    private LoadingView2 errorPage;

    // url
    private String mFindUrl;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;

    private View layoutView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not an EntryActivity fails this cast.
        mActivity = (EntryActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initWebView finds mWebViewContainer before initErrorPage uses it, and
        // loadData needs mWebView in place; all of them read layoutView from onCreateView.
        initSwipeRefreshLayout();
        initProgressBar();
        initWebView();
        initErrorPage();
        loadData();
    }

    private void loadData() {
        if (mWebView != null) {
            // Remembered so reloadData can tell when the preference has switched to another URL.
            mFindUrl = getFindPageUrl();
            mWebView.loadUrl(mFindUrl);
            // Clearing the flag and stamping the time restarts the twelve-hour window checked by
            // reloadData.
            PrefManager.getSettingPref().setFindNeedRefresh(false);
            PrefManager.getSettingPref().saveFindRefreshTime();
        }
    }

    private String getFindPageUrl() {
        String url = SogouPrefs.getString("find_fragment_url", "");
        if (TextUtils.isEmpty(url)) {
            url = "https://portal.example/aw/tab_discovery/";
        }
        return url;
    }

    @Override
    public void reloadData() {
        if (mWebView != null) {
            String findPageUrl = getFindPageUrl();
            // A changed URL is loaded at once without stamping the time; for the same URL a reload
            // happens only when flagged or stale, e.g. a stamp 13 hours ago gives 46,800,000 >
            // 43,200,000 and refreshes.
            if (!findPageUrl.equals(mFindUrl)) {
                mFindUrl = findPageUrl;
                mWebView.loadUrl(findPageUrl);
            } else if (System.currentTimeMillis() - PrefManager.getSettingPref().getFindRefreshTime() > TWELVE_HOURS
                    || PrefManager.getSettingPref().isFindNeedRefresh()) {
                refreshData(true);
            }
        }
    }

    /**
     * With isSuirunRefresh true the pull spinner is not started; with no network only a toast is
     * shown and the flag and time stay as they were, so a later check tries again.
     */
    public void refreshData(boolean isSuirunRefresh) {
        if (mWebView != null) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getContext(), R.string.net_error_tips);
            } else {
                if (!isSuirunRefresh) {
                    // The spinner started here is stopped by onPageFinished through
                    // stopRefreshing.
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                errorPage.hide();
                mWebView.reload();
                PrefManager.getSettingPref().setFindNeedRefresh(false);
                PrefManager.getSettingPref().saveFindRefreshTime();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_finds, null, false);
        return layoutView;
    }

    @Override
    public void onRefresh() {
        // Retry from the error page, which is hidden only when tryRefreshWithToast returns true.
        onRefreshBtnClick();
    }

    private void onRefreshBtnClick() {
        if (mWebView.tryRefreshWithToast()) {
            errorPage.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag alone is not enough: the refresh runs only while the find tab is the one shown.
        if (PrefManager.getSettingPref().isFindNeedRefresh() && mActivity.isCurrentShowFindTab()) {
            refreshData(true);
        }

        if (!PrefManager.getSettingPref().isFindPageEntered()) {
            PrefManager.getSettingPref().setFindPageEntered();
        }
        if (mWebView != null) {
            WebViewUtils.resumeView(mWebView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            WebViewUtils.pauseView(mWebView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            WebViewUtils.destroyView(mWebView);
        }
    }

    private void initErrorPage() {
        // Passing this as the RefreshListener routes the error page's retry to onRefresh.
        errorPage = new LoadingView2(mActivity, mWebViewContainer, this);
    }

    private void initWebView() {
        mWebViewContainer = (FrameLayout) layoutView.findViewById(R.id.fl_webview_container);
        mWebView = (CustomWebView) layoutView.findViewById(R.id.webView);
        mWebView.setIsEnableJSNightMode(true);
        /** Webview控件的一些设置 */
        CustomWebView.CustomWebViewClient mWebViewClient = new CustomWebView.CustomWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only failures on URLs that isSogouHost accepts go to the stats, but any load
                // error shows the error page.
                if (UrlUtils2.isSogouHost(failingUrl)) {
                    InterfaceStat.forWebView().onFailure(failingUrl, errorCode, description);
                }
                errorPage.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops a pull spinner whenever a page finishes loading.
                DefaultFindsFragment.this.stopRefreshing();
                super.onPageFinished(view, url);
            }
        };

        mWebView.setCustomWebViewClient(mWebViewClient);

        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(mActivity));
        /**
         * html调用java方法的接口
         */
        mWebView.addJavascriptInterface(new JsInvoker(mActivity, mWebView), "JSInvoker");
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) layoutView.findViewById(R.id.swipe_finds_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture has already shown the spinner, so without network it must be
                // turned off here; refreshData(false) would only toast.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showToast(getContext(), R.string.net_error_tips);
                } else {
                    refreshData(false);
                }
            }
        });
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Pull-to-refresh may start only when the web view is scrolled to its top.
                return mWebView.getScrollY() > 0;
            }
        });
    }

    public void stopRefreshing() {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initProgressBar() {
    }

    @Override
    public boolean tryWebGoBack() {
        // Returns false when there is no web view to go back in.
        return mWebView != null ? mWebView.tryGoBack() : false;
    }
}
