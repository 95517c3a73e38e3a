/*
 * Shows one web page in a CustomWebView with a title bar, a network-error layout and a progress
 * bar. Callers start it through the openUrl overloads, which pack the title, URL, origin code and
 * flags into Intent extras. onCreate reads those extras back, builds the title bar, wires up the
 * web view and loads the URL. Links the page opens are handed to SogouSearchActivity unless the
 * stay flag is set. Back presses walk the web history unless the direct-finish flag is set. An
 * EventBus subscription held from onCreate to onDestroy forwards counts into page script.
 */
package com.evrovan.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.data.NamedCount;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.sub.SubAccountSearchActivity;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 浏览器（传入url地址）
 */
@SuppressLint("NewApi")
public class BrowserActivity extends BaseActivity {

    /**
     * Extra keys written by the full openUrl overload and read back in onCreate; both sides must
     * use the same key for each flag.
     */
    public static final String KEY_FROM = "key.from";
    public static final String KEY_SHOW_TITLE = "key.show.title";
    public static final String KEY_OPEN_URL = "key.open.url";
    public static final String KEY_DIRECT_FINISH_ACTIVITY = "key.direct.finish.activity";
    public static final String KEY_STAY_ON_CURRENT_ACTIVITY = "key.stay.on.current.activity";
    public static final String KEY_SHOW_MORE_MENU = "key.show.more.menu";
    public static final String KEY_SHOW_RIGHT_BUTTON = "key.show.right.button";
    public static final String KEY_SHOW_SEARCH_RIGHT_BUTTON = "key.show.search.right.button";

    /**
     * Origin codes passed as `from`. Only some change behaviour: 1 adds a stats log on share, 2
     * returns to the entry tab on finish, 3 attaches the keyboard helper, and 4 moves the error
     * layout below the title bar.
     */
    public static final int FROM_WECHAT_TOPIC_LIST_HEADER = 1;
    public static final int FROM_SIGN_RESULT_PAGE = 6;
    public static final int FROM_PUSH = 2;
    public static final int FROM_NOVEL_ERROR_REPORT = 3;
    public static final int FROM_OPEN_PRIVACY_POLICY = 4;//使用隐私条款
    public static final int FROM_OPEN_USER_PROTOCOL = 5;//使用用户协议
    public static final int FROM_UNKNOWN = 0;

    /**
     * Stays -1 only when the activity starts without extras; with extras but no KEY_FROM, getInt
     * yields 0.
     */
    private int mFrom = -1;
    /**
     * A null title (an absent extra or an explicit null) hides the whole title bar in initView; an
     * empty string does not.
     */
    private String mShowTitle = "";
    private String mOpenUrl = "";
    /**
     * When true, back finishes the activity at once instead of first stepping back through the web
     * view history.
     */
    public boolean isDirectFinishActivity;
    /**
     * When true, ordinary link clicks load in this web view; otherwise they open
     * SogouSearchActivity.
     */
    public boolean isStillStayOnCurrentActivity;
    private boolean isShowMoreMenu = false;
    private boolean isShowRightButton = true;
    private boolean isShowSearchRightButton;

    private ProgressBarHolder mProgressBar;
    protected TitleBar mTitleBar;
    private View mWebViewRl = null;
    protected CustomWebView mWebView = null;
    private View mNetworkErrorView = null;

    /**
     * Set by refresh for 300 ms so that repeated taps in that window are ignored.
     */
    private boolean mRefreshRefuseFlag;

    /**
     * Records whether the network was down at creation; refresh then does a full load instead of
     * reload.
     */
    private boolean isInitNoNet = false;

    /**
     * Defaults: direct finish true, stay false, more menu false, right button true, search button
     * false.
     */
    public static void openUrl(Context context, String title, String url, int from) {
        openUrl(context, title, url, from, true, false, false);
    }

    /**
     * Passes origin -1, which matches none of the FROM_ codes.
     */
    public static void openUrl(Context context, String title, String url,
            boolean isDirectFinishActivity) {
        openUrl(context, title, url, isDirectFinishActivity, false);
    }

    public static void openUrl(Context context, String title, String url,
            boolean isDirectFinishActivity, boolean isStillStayOnCurrentActivity) {
        openUrl(context, title, url, -1, isDirectFinishActivity, isStillStayOnCurrentActivity, false);
    }

    public static void openUrl(Context context, String title, String url, int from,
            boolean isDirectFinishActivity, boolean isStillStayOnCurrentActivity,
            boolean isShowMoreMenu) {
        openUrl(context, title, url, from, isDirectFinishActivity, isStillStayOnCurrentActivity,
                isShowMoreMenu, true);
    }

    public static void openUrl(Context context, String title, String url, int from,
            boolean isDirectFinishActivity, boolean isStillStayOnCurrentActivity,
            boolean isShowMoreMenu, boolean isShowRightButton) {
        openUrl(context, title, url, from, isDirectFinishActivity, isStillStayOnCurrentActivity, isShowMoreMenu, isShowRightButton, false);
    }
    /**
     * Every shorter overload ends here; each argument becomes one extra.
     */
    public static void openUrl(Context context, String title, String url, int from,
                               boolean isDirectFinishActivity, boolean isStillStayOnCurrentActivity,
                               boolean isShowMoreMenu, boolean isShowRightButton, boolean isShowSearchRightButton) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_SHOW_TITLE, title);
        intent.putExtra(KEY_OPEN_URL, url);
        intent.putExtra(KEY_DIRECT_FINISH_ACTIVITY, isDirectFinishActivity);
        intent.putExtra(KEY_STAY_ON_CURRENT_ACTIVITY, isStillStayOnCurrentActivity);
        intent.putExtra(KEY_SHOW_MORE_MENU, isShowMoreMenu);
        intent.putExtra(KEY_SHOW_RIGHT_BUTTON, isShowRightButton);
        intent.putExtra(KEY_SHOW_SEARCH_RIGHT_BUTTON, isShowSearchRightButton);
        // Starting an activity from a non-Activity context without NEW_TASK throws, so services
        // and the application context need the flag.
        if (!(context instanceof Activity)) {//兼容其他类型的Context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide-in transition can only be set on an Activity, so other contexts get the
        // default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.activity_in_from_right,
                    R.anim.no_move);
        }
    }

    //打开隐私条款
    public static void openPrivacyPolicy(Activity activity) {
        // When online, opens the hosted page with direct finish and stay-on-page on, the more menu
        // off and the right button off. When offline, it shows the bundled asset copy in
        // DisclaimerActivity instead.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            openUrl(activity, activity.getString(R.string.privacy), "https://docs.portal.example/static/private.html",
                    FROM_OPEN_PRIVACY_POLICY, true, true, false, false);// 隐私条款
        } else {
            DisclaimerActivity.openUrl(activity,
                    "file:///android_asset/set/privacy_policy.html",
                    activity.getString(R.string.privacy));
        }
    }

    //打开用户协议
    public static void openUserProtocol(Activity activity) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            openUrl(activity, activity.getString(R.string.user_protocol), "https://docs.portal.example/agreement/agreement.html", FROM_OPEN_USER_PROTOCOL,
                    true, true, false, false);// 使用用户协议
        } else {
            DisclaimerActivity.openUrl(activity,
                    "file:///android_asset/set/user_protocol.html",
                    activity.getString(R.string.user_protocol));
        }
    }

    protected int getContent() {
        return R.layout.activity_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView and initCommonWebView look up their views.
        setContentView(getContent());
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();

            mFrom = bundle.getInt(KEY_FROM);
            mShowTitle = bundle.getString(KEY_SHOW_TITLE);
            mOpenUrl = bundle.getString(KEY_OPEN_URL);
            // The defaults match the openUrl defaults, so a missing extra behaves like the
            // 4-argument overload.
            isDirectFinishActivity = bundle.getBoolean(KEY_DIRECT_FINISH_ACTIVITY, true);
            isStillStayOnCurrentActivity = bundle.getBoolean(KEY_STAY_ON_CURRENT_ACTIVITY, false);
            isShowMoreMenu = bundle.getBoolean(KEY_SHOW_MORE_MENU, false);
            isShowRightButton = bundle.getBoolean(KEY_SHOW_RIGHT_BUTTON, true);
            isShowSearchRightButton = bundle.getBoolean(KEY_SHOW_SEARCH_RIGHT_BUTTON, false);
        }
        // Only the novel error report origin gets the keyboard resize helper.
        if(mFrom == FROM_NOVEL_ERROR_REPORT){
            KeyboardResizeHelper2.attach(this);
        }
        // Order matters: initView needs the title and flags read above, initCommonWebView must
        // create mWebView before loadUrl uses it, and it also reads mFrom.
        initView();
        initCommonWebView();
        loadUrl();

        // Checked after the first load, so isInitNoNet tells refresh whether that load happened
        // without a network.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            isInitNoNet = true;
        } else {
            isInitNoNet = false;
        }
        // Paired with the unregister in onDestroy; onEvent still guards against a finishing
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the web view through WebViewUtils, as onPause and
        // onDestroy also do.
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
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the web view. Only counts of 0 and 1 reach the
     * page. For name "abc" and count 1, it loads javascript:window.refreshCallback('abc',1).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedCount namedCount) {
        if (this.isFinishOrDestroy()) {
            return;
        }
        if (namedCount.count == 1 || namedCount.count == 0) {
            mWebView.loadUrl(
                    "javascript:window.refreshCallback('" + namedCount.name + "',"
                            + namedCount.count + ")");
        }
    }

    /**
     * A null or empty URL skips the load, but showWebView still swaps the error layout out for the
     * web view.
     */
    public void loadUrl(String url, boolean showWebView) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        if (showWebView) {
            if (mNetworkErrorView != null) {
                mNetworkErrorView.setVisibility(View.GONE);
            }
            if (mWebViewRl != null) {
                mWebViewRl.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadUrl() {
        loadUrl(mOpenUrl, true);
    }

    public void initCommonWebView() {
        // Starts hidden; the chrome client created below receives the holder to show progress
        // while pages load.
        mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        mProgressBar.hideProgress();
        mNetworkErrorView = findViewById(R.id.custom_error_layout);
        // For the privacy policy origin, the error layout's top margin is set to one title bar
        // height so that it sits below the bar.
        if (mFrom == BrowserActivity.FROM_OPEN_PRIVACY_POLICY) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mNetworkErrorView.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            mNetworkErrorView.setLayoutParams(layoutParams);
        }

        mNetworkErrorView.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry first rechecks the network and only toasts if it is still down; otherwise
                // loadUrl reloads mOpenUrl and restores the web view.
                if (!NetworkUtils.isNetworkAvailable(BrowserActivity.this)) {
                    ToastUtils.showToast(BrowserActivity.this, com.evrovan.base.R.string.no_network_alert);
                    return;
                }
            	loadUrl();
            }
        });
        mNetworkErrorView.findViewById(R.id.tv_base_check_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	DisclaimerActivity.openNetErrorChackPage(BrowserActivity.this);
            }
        }
        );

        mWebViewRl = findViewById(R.id.webview_rl);
        mWebView = (CustomWebView) findViewById(R.id.webview);
        // Page script reaches JsInvoker under the global name JSInvoker.
        mWebView.addJavascriptInterface(new JsInvoker(this, mWebView), "JSInvoker");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download starts only when external storage is mounted and its free space is
                // strictly larger than contentLength. For example, 10 MB free and a 12 MB file
                // gives the insufficient-space toast.
                if (FileUtils2.isExternalStorageMounted()) { // sdcard已经挂载
                    if (FileUtils2.getExternalAvailableSize() > contentLength) {
                        DownloadLauncher.startDownloadSimple(BrowserActivity.this, url, contentDisposition, mimetype, contentLength);
                    } else {
                        ToastUtils.showToast(BrowserActivity.this, R.string.sdcard_insufficient_space);
                    }
                } else { // sdcard不存在或者正在插拔
                    ToastUtils.showToast(BrowserActivity.this, R.string.sdcard_can_not_be_used);
                }
            }
        });

        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this, mProgressBar));
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
                // Stays true on every path except the stay-on-page branch, including when the
                // catch below swallows an exception.
                boolean rtnValue = true;
                if (DebugLog.debugEnabled) {
                    DebugLog.log("UserAgentString : " + mWebView.getSettings().getUserAgentString());
                    DebugLog.log("url : " + url);
                }

                try {
                    if (url.startsWith("sogouappnewpage://")) {
                        String tempUrl = url.replace("sogouappnewpage://", "http://");
                        loadUrlWithSearchActivity(tempUrl);
                    } else if (isStillStayOnCurrentActivity) {
                        rtnValue = false;
                    } else {
                        loadUrlWithSearchActivity(url);
                    }
                } catch (Exception e) {
                }

                return rtnValue;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the web view container and shows the error layout;
                // loadUrl(url, true) reverses this.
                if (mWebViewRl != null) {
                    mWebViewRl.setVisibility(View.GONE);
                }
                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Calls the hook after the base client's own handling.
                BrowserActivity.this.onWebViewLoadFinished();
            }

        });
    }

    /**
     * Empty by default; subclasses override it to act once a page has finished loading.
     */
    protected void onWebViewLoadFinished() {

    }

    private void refresh() {

        // No network: it toasts and returns before the debounce flag is touched, so the next tap
        // is not blocked.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
            return;
        }
        if(mRefreshRefuseFlag){
            return;
        }
        mRefreshRefuseFlag= true;
        // Clears the flag after 300 ms; taps in between return early above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshRefuseFlag = false;
            }
        },300);
        try {
            if (mWebView != null && !TextUtils.isEmpty(mOpenUrl)) {
                // If creation happened offline, the full load also swaps the error layout back;
                // otherwise it reloads the current page.
                if(isInitNoNet){
                    loadUrl();
                } else {
                    mWebView.reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores empty URLs. The target reads the URL from key.jump.url, and origin 21 is passed
     * under KEY_FROM.
     */
    public void loadUrlWithSearchActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("url : " + url);
            }
            Intent intent = new Intent(this, SogouSearchActivity.class);
            intent.putExtra("key.jump.url", url);
            intent.putExtra(KEY_FROM, 21);
            startActivity(intent);
        }
    }

    protected void initView() {
        RelativeLayout menuBar = (RelativeLayout) findViewById(R.id.titlebar_layout);
        // The anonymous subclass routes title bar callbacks to this activity's back, refresh,
        // share and search actions.
        mTitleBar = new TitleBar(this, 0, menuBar) {

            @Override
            public void onBack() {
                BrowserActivity.this.goBack();
            }

            @Override
            public void onRefresh() {
                BrowserActivity.this.refresh();
            }

            @Override
            public void onMenuItemClick(String item) {
                // The cases match the exact label strings passed to menus() below, so both must
                // change together.
                switch (item) {
                    case "刷新页面":
                        BrowserActivity.this.refresh();
                        break;
                    case "分享":
                        BrowserActivity.this.onShareClick();
                        break;
                }
            }

            @Override
            public void onSearch() {
                Intent intent = new Intent(mContext, SubAccountSearchActivity.class);
                startActivity(intent);
            }
        };

        // The right-hand button is either search or refresh; the flags below then decide whether
        // refresh and the menu are enabled.
        mTitleBar.back().title(mShowTitle).menus("刷新页面", "分享");
        if (isShowSearchRightButton) {
            mTitleBar.searchRight();
        } else {
            mTitleBar.refreshRight();
        }

        // With the right button shown, the more menu replaces refresh. With it hidden, both are
        // disabled.
        if(mShowTitle == null){
            menuBar.setVisibility(View.GONE);
        }else{
            if(isShowRightButton){
                if(isShowMoreMenu){
                    mTitleBar.setRefreshAble(false);
                    mTitleBar.setMenuAble(true);
                } else {
                    mTitleBar.setRefreshAble(true);
                    mTitleBar.setMenuAble(false);
                }
            } else {
                mTitleBar.setRefreshAble(false);
                mTitleBar.setMenuAble(false);
            }
        }

    }

    private void onShareClick() {
        // Shares the page currently shown, which may differ from mOpenUrl after navigation within
        // the web view.
        final String title = mWebView.getTitle();

        final ShareData shareData = new ShareData();
        shareData.setTitle(title);
        shareData.setUrl(mWebView.getUrl());
        shareData.contentType = 2;
        shareData.webView = mWebView;
        ShareUtils.shareWithDefaults(this, shareData, null);
        // Only the WeChat topic list header origin logs an extra stats event with the title.
        if (mFrom == FROM_WECHAT_TOPIC_LIST_HEADER) {
            DataSend.sendLogWithValue("38", "93", mShowTitle);
        }
    }

    public void goBack() {
        // The short-circuit means tryGoBack is not attempted when direct finish is set. The
        // keyboard is hidden on both paths.
        if (!isDirectFinishActivity && mWebView.tryGoBack()) {
            KeyboardUtils.hideKeyboard(this);
        } else {
            finishMySelf();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // Returns true on both paths, so the back key is always consumed here.
        if (!isDirectFinishActivity && mWebView.tryGoBack()) {
            KeyboardUtils.hideKeyboard(this);
            return true;
        }
        finishMySelf();
        return true;
    }

    /**
     * Hides the keyboard, finishes with the default animation and logs the exit. For the push
     * origin, it also opens the entry screen on its WeChat tab.
     */
    private void finishMySelf() {
        KeyboardUtils.hideKeyboard(this);
        finishWithDefaultAnim();
        DataSend.sendLogPair("67", "3");
        if (mFrom == FROM_PUSH) {
            EntryActivity.backToEntry(this, EntryActivity.TAB_WEIXIN, -1);
        }
    }
}
