/*
 * Shows one web page in a CustomWebView inside a swipe-back activity, with back, refresh and close
 * buttons and a retry view for network failures. gotoActivity puts either a URL or a NewsEntity,
 * plus a source code, into the intent. onCreate reads them in parseIntent, then configures and
 * loads the web view, wires the buttons and, for entities tied to an installed app, offers to open
 * that app. The flag isNetWorkBad is shared by the error callback, the startup check, the retry
 * view and the refresh button: after an error it makes refresh load mUrl afresh instead of
 * reloading. Downloads started by pages are handed to DownloadLauncher after a storage and
 * free-space check.
 */
package com.evrovan.weixintopic.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PingBackSender;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.FailedView;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.PackageUtils;
import com.taltevel.common.util.StringUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * 微信特色阅读的第二个界面，只可以浏览网页
 */
public class WeixinHeadlineReadSecondActivity extends SwipeBackActivity implements View.OnClickListener {

    public static final String TAG = "SecondRead";
    private static final String KEY_URL = "key.url";
    private static final String KEY_FROM = "key.from";
    private static final String KEY_ENTITY = "key.entity";
    public static final int FROM_DEFAULT = 0;
    /**
     * 使用该来源时UA追加 NoHead
     */
    public static final int FROM_FEED_IMG_SHITU = 1;
    private CustomWebView mWebView;
    private ProgressBarHolder mProgressBar;
    private FailedView netError;
    private String mUrl;
    /**
     * True after a load error or when the activity starts offline. It decides between loadUrl and
     * reload in onRefreshClick.
     */
    private boolean isNetWorkBad = false;
    private int mFrom;
    private NewsEntity entity;
    private ImageView linearClose;
    /**
     * Records the start, success and failure of page loads, fed from the web view client
     * callbacks.
     */
    private InterfaceStat mWebViewLoadStat= InterfaceStat.forWechat();
    /**
     * Set while the refresh button is blocked; cleared by a delayed runnable in onRefreshClick.
     */
    private boolean mRefreshRefuseFlag;

    public static void gotoActivity(Context context, String url) {
        gotoActivity(context, url, FROM_DEFAULT);
    }

    /**
     * context must be an Activity, because the transition call after startActivity casts it.
     */
    public static void gotoActivity(Context context, String url, int from) {
        if (context != null) {
            Intent intent = new Intent(context, WeixinHeadlineReadSecondActivity.class);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_FROM, from);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Ignores the call when isDoubleClick reports a rapid repeat, so one tap cannot open two
     * pages. Entry statistics are sent only when the activity is actually started.
     */
    public static void gotoActivity(Context context, NewsEntity newsEntity, int from, int channelId, int position) {
        if (context == null || ViewUtils.isDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, WeixinHeadlineReadSecondActivity.class);
        intent.putExtra(KEY_ENTITY, newsEntity);
        intent.putExtra(KEY_FROM, from);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        WeixinHeadlineReadFirstActivity.sendEntryStatistics(newsEntity, from, channelId, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseIntent must run first because initWebView reads mFrom and mUrl. initView follows
        // initWebView because it changes the web view's visibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_headline_read_second);
        parseIntent();
        initWebView();
        initView();
        checkIsNeedShowOpenAdAppDialog();
        resetImmersionbarStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view's pause, resume and destroy follow the activity lifecycle.
        WebViewUtils.resumeView(mWebView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyView(mWebView);
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            // The status bar is transparent and content draws behind it. Dark icons are used only
            // outside night mode, and onNightModeChanged repeats this so the icon colour follows
            // the mode.
            mImmersionBar.fitsSystemWindows(false)
                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                    .transparentStatusBar()
                    .init();
        }
    }

    private void resetImmersionbarStyle() {
        // From API 23, the view with id status_bar is passed to titleBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mImmersionBar != null) {
                mImmersionBar.titleBar(R.id.status_bar).init();
            }
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        super.onNightModeChanged(isNightMode);
        if (mImmersionBar != null) {
            mImmersionBar.fitsSystemWindows(false)
                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                    .transparentStatusBar()
                    .init();
        }
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        mWebView = (CustomWebView) findViewById(R.id.webview);
        WebNightModeHelper.applyNightView(mWebView);
        // Appends the NoHead marker to the existing user agent rather than replacing it.
        if (mFrom == FROM_FEED_IMG_SHITU) {
            String oriUserAgent = mWebView.getSettings().getUserAgentString();
            String picUserAgent = oriUserAgent + " NoHead";
            mWebView.getSettings().setUserAgentString(picUserAgent);
        }
        mWebView.setIsEnableJSNightMode(true);
        mWebView.setCustomWebViewClient(new ReadWebViewClient());
        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this, mProgressBar) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A new title can come with a history change, so the close button is rechecked.
                checkShowCloseBtn();
            }
        });
        // Exposes a JsInvoker to page scripts under the name JSInvoker.
        mWebView.addJavascriptInterface(new JsInvoker(this, mWebView), "JSInvoker");
        //手动添加下载事件监听
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                        final String mimetype, final long contentLength) {
                if (FileUtils2.isExternalStorageMounted()) {
                    long availableSize = FileUtils2.getExternalAvailableSize();
                    // The comparison is strict, so a file exactly as large as the free space is
                    // refused. A negative length passes whenever this check is reached.
                    if (availableSize > contentLength) {
                         DownloadLauncher.startDownloadSimple(WeixinHeadlineReadSecondActivity.this,
                                 url,contentDisposition,mimetype,contentLength);
                    } else {
                        ToastUtils.showLongToast(WeixinHeadlineReadSecondActivity.this,
                                R.string.sdcard_insufficient_space);
                    }
                } else {
                    ToastUtils.showLongToast(WeixinHeadlineReadSecondActivity.this,
                            R.string.sdcard_can_not_be_used);
                }
            }
        });
        // With no URL or no network nothing is loaded here. initView then shows the error view
        // when offline.
        if (!TextUtils.isEmpty(mUrl) && NetworkUtils.isNetworkAvailable(this)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private class ReadWebViewClient extends CustomWebView.CustomWebViewClient {
        @Override
        protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
            boolean handleHit = false;
            // 判断网络是否断开
            if (!NetworkUtils.isNetworkAvailable(WeixinHeadlineReadSecondActivity.this)) {
                ToastUtils.showToast(WeixinHeadlineReadSecondActivity.this, com.evrovan.base.R.string.no_network_alert);
                handleHit = true;
            }
            return handleHit;
        }

        @Override
        protected String handleShouldOverrideUrl(WebView view, String url) {
            // Only tenvideo2 links are rewritten; any other URL is returned unchanged.
            String handledUrl = resolveTenVideoUrl(url);
            return handledUrl != null ? handledUrl : url;
        }

        /**
         * 解决tencentvideo2协议，其实就是拦截链接重新拼接
         */
        private String resolveTenVideoUrl(String url) {
            String modifiedUrl = null;
            // Needs a non-empty page URL to rewrite into. Otherwise null is returned and the link
            // stays as it was.
            if (url.startsWith("tenvideo2://") && mUrl != null && !mUrl.equals("")) {
                try {
                    // The lazy groups stop at the first &, so both video_id in the link and vid in
                    // mUrl must be followed by another parameter to match.
                    String vid = StringUtils.matchGroup(url, "video_id=(.+?)&");
                    if (vid != null) {
                        modifiedUrl = StringUtils.replaceRegex(mUrl, "vid=(.+?)&", "vid=" + vid + "&");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return modifiedUrl;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebViewLoadStat.start(url);
            // Each navigation can change whether there is history to go back to, so the close
            // button is rechecked on start and on finish.
            checkShowCloseBtn();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            checkShowCloseBtn();
            mWebViewLoadStat.onSuccess(url);
            // The ad monitor script is injected only for entities that carry ad info.
            if (entity != null && entity.hasAdInfo()) {
                PingBackSender.injectAdMonitorScript(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "errorCode = " + errorCode);
                DebugLog.log(TAG, "description = " + description);
                DebugLog.log(TAG, "failingUrl = " + failingUrl);
            }
            isNetWorkBad = true;
            // Loads empty HTML into the web view so the failed page's content is replaced before
            // the view is hidden and the retry view shown.
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.setVisibility(View.INVISIBLE);
            mProgressBar.hideProgress();
            netError.setVisibility(View.VISIBLE);
            mWebViewLoadStat.onFailure(failingUrl, errorCode, description);
        }
    }

    private void initView() {
        ImageView mBack = (ImageView) findViewById(R.id.back_second);
        ImageView mRefresh = (ImageView) findViewById(R.id.refresh_second);
        linearClose = (ImageView) findViewById(R.id.linear_close);
        netError = (FailedView) findViewById(R.id.failed_view);
        netError.setErrorTxt(R.string.network_error_please_retry);
        netError.setListener(new FailedView.FailedListener() {
            @Override
            public void onRetry() {
                // 判断是否有网
                if (NetworkUtils.isNetworkAvailable(WeixinHeadlineReadSecondActivity.this)) {
                    // Retry loads the original mUrl, not the current history entry, and only when
                    // online. Offline it only shows a toast and leaves the error view up.
                    if (mWebView != null && !"".equals(mUrl)) {
                        mWebView.loadUrl(mUrl);
                    }
                    mWebView.setVisibility(View.VISIBLE);
                    netError.setVisibility(View.INVISIBLE);
                    isNetWorkBad = false;
                } else {
                    ToastUtils.showToast(WeixinHeadlineReadSecondActivity.this, com.evrovan.base.R.string.no_network_alert);
                }
            }
        });
        mBack.setOnClickListener(this);
        linearClose.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        // Starting offline shows the error view at once and sets isNetWorkBad, so a later refresh
        // does a full load.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            netError.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
            isNetWorkBad = true;
        } else {
            netError.setVisibility(View.INVISIBLE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void checkShowCloseBtn() {
        if (linearClose != null) {
            // The close button, which leaves the whole activity, appears only when there is web
            // history to go back through. Without history, back already exits.
            if ((mWebView != null) && mWebView.canGoBack()) {
                linearClose.setVisibility(View.VISIBLE);
            } else {
                linearClose.setVisibility(View.GONE);
            }
        }
    }

    private void parseIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // When the extra is missing, mFrom stays 0, which equals FROM_DEFAULT.
                if (intent.hasExtra(KEY_FROM)) {
                    mFrom = intent.getIntExtra(KEY_FROM, FROM_DEFAULT);
                }
                // An entity takes precedence over a plain URL, and its URL becomes mUrl. Any
                // exception here, such as a wrong extra type, is printed and leaves the remaining
                // fields unset.
                if (intent.getSerializableExtra(KEY_ENTITY) != null) {
                    entity = (NewsEntity) intent.getSerializableExtra(KEY_ENTITY);
                    mUrl = entity.getUrl();
                } else if (intent.getStringExtra(KEY_URL) != null) {
                    mUrl = intent.getStringExtra(KEY_URL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkIsNeedShowOpenAdAppDialog() {
        if (entity == null) {
            return;
        }
        // Only for URL type 1 entities whose package is installed. The dialog is deferred through
        // the web view and is skipped if the entity has no surl by then.
        if (entity.getUrlType() == 1
                && PackageUtils.isAppInstalled(this, entity.getPackname())) {
            UiThreadUtils.postToView(mWebView, new Runnable() {
                @Override
                public void run() {
                    if (entity == null || TextUtils.isEmpty(entity.getSurl())) {
                        return;
                    }
                    String tips = "是否打开" + entity.source + "?";
                    final CustomDialog2 dialog = new CustomDialog2(WeixinHeadlineReadSecondActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                    // Each button closes the dialog and logs its own event pair; only the right
                    // button opens surl.
                    dialog.show2(tips, null, 0, "取消", "打开", new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            dialog.dismiss();
                            DataSend.sendLogPair("38", "119");
                        }

                        @Override
                        public void onRightBtnClicked() {
                            dialog.dismiss();
                            DataSend.sendLogPair("38", "118");
                            PackageUtils.openUrl(WeixinHeadlineReadSecondActivity.this, entity.getSurl());
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through web history first and leaves the activity when there is none. False is
        // returned for every key, and super is never called.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backToLastWebview();
                break;
            default:
                break;
        }
        return false;
    }

    private void exitActivity() {
        finish();
        // A slide-out transition that pairs with the slide-in used by gotoActivity.
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    private void backToLastWebview() {
        // When tryGoBack returns false, no step back was taken, so the activity closes.
        if (!mWebView.tryGoBack()) {
            exitActivity();
        }
    }

    private void onRefreshClick() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // 防止连点，造成两次刷新
            if (!mRefreshRefuseFlag) {
                mRefreshRefuseFlag = true;
                // 300ms后再可以再次刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshRefuseFlag = false;
                    }
                }, 300L);
                try {
                    if (mWebView != null && !"".equals(mUrl)) {
                        // After an error the web view holds the empty HTML loaded in
                        // onReceivedError, so reload would only repeat that; loadUrl fetches mUrl
                        // again.
                        if (isNetWorkBad) {
                            mWebView.loadUrl(mUrl);
                            mWebView.setVisibility(View.VISIBLE);
                            isNetWorkBad = false;
                        } else {
                            mWebView.reload();
                        }
                        netError.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_second:
                // Each button logs its own event pair before acting.
                DataSend.sendLogPair("39", "62");
                backToLastWebview();
                break;
            case R.id.refresh_second:
                DataSend.sendLogPair("39", "64");
                onRefreshClick();
                break;
            case R.id.linear_close:
                DataSend.sendLogPair("39", "63");
                exitActivity();
                break;
            default:
                break;
        }
    }
}
