/*
 * Shows a skin's web page in a CustomWebView with a progress bar, an error page with refresh, and
 * a close button. Callers start it with openUrl or openUrlFromScheme. Both pass the URL, and
 * openUrlFromScheme also adds a marker that makes goBack open SkinCenterActivity before finishing.
 * The web view clients drive the progress bar and the error page, and they add or remove the
 * JSInvoker bridge for each page by host. Download state set through setDownloadingUrl and
 * setDownloadingCallback ties onStop, which removes a running download, to onResume, which tells
 * the page its download was reset.
 */
package com.evrovan.search.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinDetailActivity extends BaseActivity implements LoadingView2.RefreshListener {

    /**
     * Intent extra key for the page URL, read in onCreate and again in initWebView.
     */
    private static final String OPEN_URL = "onpen_url";

    private static final String FROM = "from";
    public static final int FROM_SCHEME = 1;
    protected CustomWebView mWebView;
    private LoadingView2 errorPage;

    private String downloadingUrl;
    private String downloadingCallback;

    /**
     * FROM_SCHEME when started by openUrlFromScheme, otherwise 0, the default read in onCreate.
     */
    private int entryFrom;

    private ProgressBarHolder mProgressBar;

    private JsInvoker mJsInvoker;

    /**
     * The slide-in transition is applied only when the caller is an Activity, because
     * overridePendingTransition is an Activity method.
     */
    public static void openUrl(final Context context, String url) {
        final Intent intent = new Intent(context, SkinDetailActivity.class);
        intent.putExtra(OPEN_URL, url);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    public static void openUrlFromScheme(final Context context, String url) {
        final Intent intent = new Intent(context, SkinDetailActivity.class);
        // NEW_TASK lets a non-Activity context start this activity, which Android requires for
        // such callers.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(OPEN_URL, url);
        intent.putExtra(FROM, FROM_SCHEME);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_detail);
        final String url = getIntent().getStringExtra(OPEN_URL);
        entryFrom = getIntent().getIntExtra(FROM, 0);
        initProgressBar();
        initWebView();
        // initErrorPage must run after initWebView because LoadingView2 receives mWebView, which
        // would still be null before it; loadUrl comes after all three so load errors already find
        // errorPage set.
        initErrorPage(); //注意此行代码的执行顺序
        // Load web content.
        loadUrl(url);
        View iv_close = findViewById(R.id.iv_close);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_close.getLayoutParams();
        // From API 23 the status bar height is added to the 15 dp margin, e.g. 30 px at 2x density
        // plus a 48 px bar gives 78 px, keeping the button below a status bar drawn over the
        // content.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            params.topMargin = DensityUtils.dipToPx(this, 15.0f);
        } else {
            params.topMargin = DensityUtils.dipToPx(this, 15.0f) + ScreenUtils.getStatusBarHeight(this);
        }
        iv_close.setLayoutParams(params);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "187");
                goBack();
            }
        });
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        // Styling is skipped when mImmersionBar is null; otherwise content runs under a
        // transparent status bar whose icons are dark except in night mode.
        if (mImmersionBar != null) {
            mImmersionBar
                    .fitsSystemWindows(false)
                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                    .transparentStatusBar()
                    .init();
        }
    }

    private void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataSend.sendLogPair("33", "186");
        if (mWebView != null) {
            WebViewUtils.resumeView(mWebView);
            // 回调页面，重置下载状态
            if ((!TextUtils.isEmpty(downloadingUrl))
                    && (!TextUtils.isEmpty(downloadingCallback))) {
                mWebView.loadUrl("javascript:" + downloadingCallback + "("
                        + getCancelJsonStr() + ")");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            WebViewUtils.pauseView(mWebView);
        }
    }


    /**
     * Both this and setDownloadingCallback must hold non-empty values for onStop and onResume to
     * act on a download.
     */
    public void setDownloadingUrl(final String downloadingUrl) {
        this.downloadingUrl = downloadingUrl;
    }

    public void setDownloadingCallback(final String downloadingCallback) {
        this.downloadingCallback = downloadingCallback;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop downloading when the page goes to background
        if ((!TextUtils.isEmpty(downloadingUrl))
                && (!TextUtils.isEmpty(downloadingCallback))
                && mWebView != null) {
            // A positive id means the manager still tracks a running download for this URL, so it
            // is removed while the page is not visible.
            long downLoadingId = PicDownloadManager.getInstance().findDownloadingIdByUrl(downloadingUrl);
            if (downLoadingId > 0) {
                //关闭下载
                PicDownloadManager.getInstance().removeDownloadingByUrl(downloadingUrl);
            }
        }
    }

    /**
     * Builds {"status":"0","progress":"0"}; returns null if building the JSON throws.
     */
    private String getCancelJsonStr() {
        JSONObject object = new JSONObject();
        String value = null;
        try {
            object.put("status", "0");
            object.put("progress", "0");
            value = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            WebViewUtils.destroyView(mWebView);
        }
    }

    private void initErrorPage() {
        errorPage = new LoadingView2(this, mWebView, this);
    }

    private void initProgressBar() {
        mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
    }

    private void initWebView() {
        mWebView = (CustomWebView) findViewById(R.id.webView);
        mWebView.setIsEnableJSNightMode(true);
        CustomWebView.CustomWebViewClient client = new CustomWebView.CustomWebViewClient() {

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description,
                                        final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Failures are reported to stats only for hosts accepted by UrlUtils2, while the
                // error page is shown for every failure.
                if (UrlUtils2.isSogouHost(failingUrl)) {
                    InterfaceStat.forWebView().onFailure(failingUrl, errorCode, description);
                }
                errorPage.show();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // When initWebView created no bridge, nothing is ever added here; otherwise each
                // page start adds or removes the interface by host.
                if (mJsInvoker != null) {
                    if (UrlUtils2.isSogouHost(url)) {
                        mWebView.addJavascriptInterface(mJsInvoker, "JSInvoker");
                    } else {
                        mWebView.removeJavascriptInterface("JSInvoker");
                    }
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mProgressBar.hideProgress();
            }
        };
        mWebView.setCustomWebViewClient(client);
        CustomWebView.CustomWebChromeClient chromeClient = new CustomWebView.CustomWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Passes the current URL along with the percentage so the holder can show progress
                // for the page being loaded.
                mProgressBar.setProgress(newProgress, view.getUrl());
            }

        };
        mWebView.setCustomWebChromeClient(chromeClient);
        final String url = getIntent().getStringExtra(OPEN_URL);
        // The JSInvoker bridge is added only when the starting URL has a Sogou host. Pages reached
        // later keep it only while they are on a Sogou host.
        if (!TextUtils.isEmpty(url) && UrlUtils2.isSogouHost(url)) {
            // The bridge is created once and reused by onPageStarted for later pages.
            mJsInvoker = new JsInvoker(this, mWebView);
            mWebView.addJavascriptInterface(mJsInvoker, "JSInvoker");
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back walks the web history first and leaves only from the first page; returning true
        // marks the key as handled.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            goBack();
        }
        return true;
    }

    private void gotoEntryActivity() {
        EntryActivity.goHome(this, true);
        finishWithDefaultAnim();
    }

    @Override
    public void onRefresh() {
        onRefreshBtnClick();
    }

    private void onRefreshBtnClick() {
        // The error page is hidden only when tryRefreshWithToast returns true; otherwise it stays
        // up.
        if (mWebView.tryRefreshWithToast()) {
            errorPage.hide();
        }
    }

    private void goBack() {
        // Scheme entries open SkinCenterActivity before finishing, so closing this page leads to
        // the skin center.
        if (entryFrom == FROM_SCHEME) {
            SkinCenterActivity.openUrl(this);
        }
        finishWithDefaultAnim();
    }
}
