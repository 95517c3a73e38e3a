/*
 * Shows the find tab as a web page in a CustomWebView with a top progress bar and a LoadingView2
 * error page, without pull-to-refresh. onActivityCreated wires the progress bar, the web view and
 * the error page, then loads once; after that, reloadData and onResume only reload the current
 * page. Like the default find fragment, it keeps the need-refresh flag and the last refresh time
 * in the setting prefs, clearing the flag and stamping the time on each load.
 */
package com.evrovan.search.find;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * 远程加载的find页面
 */
public class NormalUrlFindsFragment extends FindsFragment implements LoadingView2.RefreshListener{

    private static final String TAG = "FindsFragment";
    /**
     * 43,200,000 ms, the staleness limit used by reloadData.
     */
    private static final Long TWELVE_HOURS = 12 * 60 * 60 * 1000L;
    private FrameLayout mWebViewContainer;
    private View mProgressBar;
    /**
     * Created in initProgressBar and handed to the chrome client in initWebView.
     */
    private ProgressBarHolder mProgressBarWrapper;
    private RelativeLayout mProgressBarContainer;
    private CustomWebView mWebView;
    private EntryActivity mActivity = null;
    private LoadingView2 errorPage;

    private View layoutView;

    private View mChannelRootLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (EntryActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initProgressBar must come first or the chrome client would receive a null
        // mProgressBarWrapper; initErrorPage needs the container that initWebView finds.
        initProgressBar();
        initWebView();
        initErrorPage();
        loadData();
    }

    private void loadData() {
        if (mWebView != null) {
            mWebView.loadUrl("");
            // Clearing the flag and stamping the time starts the twelve-hour window checked by
            // reloadData.
            PrefManager.getSettingPref().setFindNeedRefresh(false);
            PrefManager.getSettingPref().saveFindRefreshTime();
        }
    }

    @Override
    public void reloadData() {
        // No URL comparison here: the page reloads only when stale or flagged, e.g. a stamp 11
        // hours ago with the flag clear does nothing, while a stamp 13 hours ago reloads.
        if (System.currentTimeMillis() - PrefManager.getSettingPref().getFindRefreshTime() > TWELVE_HOURS
                || PrefManager.getSettingPref().isFindNeedRefresh()) {
            refreshData(true);
        }
    }

    public void refreshData(boolean isSuirunRefresh) {
        if (mWebView != null) {
            // Without network only a toast shows, leaving the flag and time unchanged so the next
            // check tries again.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getContext(), "暂无网络，请重试");
            } else {
                errorPage.hide();
                mWebView.reload();
                PrefManager.getSettingPref().setFindNeedRefresh(false);
                PrefManager.getSettingPref().saveFindRefreshTime();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the init methods read their views from layoutView in
        // onActivityCreated.
        layoutView = inflater.inflate(R.layout.fragment_urlfinds, null, false);
        return layoutView;
    }

    @Override
    public void onRefresh() {
        onRefreshBtnClick();
    }

    private void onRefreshBtnClick() {
        // Retry from the error page, which is hidden only when tryRefreshWithToast returns true.
        if (mWebView.tryRefreshWithToast()) {
            errorPage.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only when flagged and the find tab is the one currently shown.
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
        // Overlays the web view container; passing this as RefreshListener routes retry to
        // onRefresh.
        errorPage = new LoadingView2(mActivity, mWebViewContainer, this);
    }

    private void initWebView() {
        mChannelRootLayout = layoutView.findViewById(R.id.channel_root_layout);

        //如果是6.0以上系统，顶部留出一个statusbar高度的padding
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Shifts the whole channel layout down by the status bar height.
            mChannelRootLayout.setPadding(0, ImmersionBar.getStatusBarHeight(mActivity), 0, 0);
        }

        mWebViewContainer = (FrameLayout) layoutView.findViewById(R.id.fl_webview_container);
        mWebView = (CustomWebView) layoutView.findViewById(R.id.webView);
        mWebView.setIsEnableJSNightMode(true);
        /** Webview控件的一些设置 */
        CustomWebView.CustomWebViewClient mWebViewClient = new CustomWebView.CustomWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stats get only failures on URLs that isSogouHost accepts, while every load error
                // shows the error page.
                if (UrlUtils2.isSogouHost(failingUrl)) {
                    InterfaceStat.forWebView().onFailure(failingUrl, errorCode, description);
                }
                errorPage.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        mWebView.setCustomWebViewClient(mWebViewClient);

        // The chrome client gets the progress holder built in initProgressBar, unlike the default
        // find fragment, which passes none.
        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(mActivity, mProgressBarWrapper));
        /**
         * html调用java方法的接口
         */
        mWebView.addJavascriptInterface(new JsInvoker(mActivity, mWebView), "JSInvoker");
    }

    private void initSwipeRefreshLayout() {
    }

    private void initProgressBar() {
        mProgressBarContainer = (RelativeLayout) layoutView.findViewById(R.id.progress_rl);
        mProgressBar = layoutView.findViewById(R.id.progress_view);
        mProgressBarWrapper = new ProgressBarHolder(mActivity, R.id.progress_view, R.id.progress_rl);
        // Both callbacks are left empty, so the end of loading triggers nothing here.
        mProgressBarWrapper.setCallback(new ProgressBarHolder.ProgressBarListener() {

            @Override
            public void progressEnd() {

            }

            @Override
            public void onMaybeFirstFrameShow(String url) {

            }

        });
    }

    @Override
    public boolean tryWebGoBack() {
        // Returns false when there is no web view to go back in.
        return mWebView != null ? mWebView.tryGoBack() : false;
    }
}
