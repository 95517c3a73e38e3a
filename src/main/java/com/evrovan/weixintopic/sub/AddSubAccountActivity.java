/*
 * Hosts a web page in a CustomWebView, with a title bar, a progress bar and a network-error layout
 * that takes the page's place. Callers start it through openUrl, which packs the title, URL, entry
 * source and button choices into the intent. onCreate reads them back, builds the title bar, wires
 * the web view and then loads the URL. A load error hides the web container and shows the error
 * layout, and loadUrl with its flag set swaps them back. NamedCount events from EventBus are
 * passed on to the page's JavaScript, and back navigation steps through web history before the
 * activity finishes.
 */
package com.evrovan.weixintopic.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddSubAccountActivity extends BaseActivity {

    /**
     * Intent extra keys, written by openUrl and read back in onCreate, so both sides must use the
     * same strings.
     */
    public static final String KEY_FROM = "key.from";

    public static final String KEY_SHOW_TITLE = "key.show.title";

    public static final String KEY_OPEN_URL = "key.open.url";

    public static final String KEY_SHOW_SEARCH_RIGHT_BUTTON = "key.show.search.right.button";
    // false：刷新按钮加载右边
    // true：搜索框家在右边

    public static final String KEY_SHOW_RIGHT_BUTTON = "key.show.right.button";

    /**
     * Values for KEY_FROM. In this class only FROM_WECHAT_TOPIC_LIST_HEADER (share logging) and
     * FROM_PUSH (returning to the entry screen on finish) change behaviour.
     */
    public static final int FROM_UNKNOWN = 0;
    public static final int FROM_WECHAT_TOPIC_LIST_HEADER = 1; // 添加入口
    public static final int FROM_PUSH = 2; // 推送入口

    /**
     * Stays -1 only when the intent has no extras. With extras but no KEY_FROM, getInt yields 0.
     */
    private int mFrom = -1;// 0表示默认，1表示wechat文章列表头部推荐入口，2表示推送入口

    private String mShowTitle = "";
    private String mOpenUrl = "";

    /**
     * When true, back navigation finishes the activity at once instead of stepping back through
     * web history.
     */
    public boolean isDirectFinishActivity = false;
    private boolean isShowSearchRightButton; // false：刷新按钮加载右边 true：搜索框家在右边

    /**
     * @param from 0表示默认，1表示wechat文章列表头部推荐入口，2表示推送入口
     * @param isShowRightButton 右侧菜单是否显示按钮
     * @param isShowSearchRightButton false：刷新按钮加载右边 true：搜索框家在右边
     */
    public static void openUrl(Context context, String title, String url, int from, boolean isShowRightButton, boolean isShowSearchRightButton) {

        Intent intent = new Intent(context, AddSubAccountActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_SHOW_TITLE, title);
        intent.putExtra(KEY_OPEN_URL, url);
        intent.putExtra(KEY_SHOW_RIGHT_BUTTON, isShowRightButton);
        intent.putExtra(KEY_SHOW_SEARCH_RIGHT_BUTTON, isShowSearchRightButton);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // and the slide-in transition can only be overridden on an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    protected int getContent() {
        return R.layout.activity_addsubaccount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContent());
        // A missing KEY_SHOW_TITLE makes mShowTitle null, which hides the whole title bar in
        // initView. With no extras at all it stays "" and the bar is shown.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            mFrom = b.getInt(KEY_FROM);
            mShowTitle = b.getString(KEY_SHOW_TITLE);
            mOpenUrl = b.getString(KEY_OPEN_URL);
            isShowRightButton = b.getBoolean(KEY_SHOW_RIGHT_BUTTON, true);
            isShowSearchRightButton = b.getBoolean(KEY_SHOW_SEARCH_RIGHT_BUTTON, false);
        }
        // initView must run after the extras are read, since it uses the title and the button
        // flags. initCommonWebView must come before loadUrl, which needs mWebView and the error
        // views.
        initView();
        initCommonWebView();
        loadUrl();
        // Records whether the first load ran while offline. refresh then calls loadUrl, which also
        // resets the error layout, instead of reload.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            isInitNoNet = true;
        } else {
            isInitNoNet = false;
        }
        // Paired with the unregister in onDestroy, so events stop once the activity is gone.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedCount namedCount) {
        if (!isFinishOrDestroy()) {
            // Only counts 0 and 1 are forwarded. For example, name "abc" with count 1 runs
            // javascript:window.refreshCallback('abc',1) in the page.
            if (namedCount.count == 1 || namedCount.count == 0) {

                mWebView.loadUrl(
                        "javascript:window.refreshCallback('" + namedCount.name + "'," + namedCount.count + ")");
            }
        }
    }

    // 刷新标志
    private boolean mRefreshRefuseFlag;

    /**
     * Loads openUrl only when both the web view and a non-empty URL exist. With isShowErrorPage
     * true it also hides the error layout and shows the web container, undoing onReceivedError,
     * even when nothing was loaded.
     */
    public void loadUrl(String openUrl, boolean isShowErrorPage) {
        if (mWebView != null) {
            if (!TextUtils.isEmpty(openUrl)) {
                mWebView.loadUrl(openUrl);
            }
        }
        if (isShowErrorPage) {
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

    // 初始化CommonWebView
    private ProgressBarHolder mProgressBar;

    public void initCommonWebView() {
        // The progress bar starts hidden and is handed to the chrome client set further down.
        mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        mProgressBar.hideProgress();

        mNetworkErrorView = findViewById(R.id.custom_error_layout);
        mNetworkErrorView.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reloads only when the network is available. Otherwise it shows a toast and
                // the error layout stays.
                if (!NetworkUtils.isNetworkAvailable(AddSubAccountActivity.this)) {
                    ToastUtils.showToast(AddSubAccountActivity.this, com.evrovan.base.R.string.no_network_alert);
                } else {
                    loadUrl();
                }

            }
        });

        mNetworkErrorView.findViewById(R.id.tv_base_check_hint).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DisclaimerActivity.openNetErrorChackPage(AddSubAccountActivity.this);

            }
        });

        mWebViewRl = findViewById(R.id.webview_rl);
        mWebView = (CustomWebView) findViewById(R.id.webview);

        // Exposes a JsInvoker to page scripts under the name JSInvoker.
        mWebView.addJavascriptInterface(new JsInvoker(this, mWebView), "JSInvoker");
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // A download starts only when external storage is mounted and its free space is
                // strictly greater than contentLength. Otherwise a toast names which check failed.
                if (FileUtils2.isExternalStorageMounted()) {
                    if (FileUtils2.getExternalAvailableSize() > contentLength) {
                        DownloadLauncher.startDownloadSimple(AddSubAccountActivity.this,
                                url, contentDisposition, mimetype, contentLength);
                    } else {
                        ToastUtils.showToast(AddSubAccountActivity.this, R.string.sdcard_insufficient_space);
                    }
                } else {
                    ToastUtils.showToast(AddSubAccountActivity.this, R.string.sdcard_can_not_be_used);
                }
            }
        });

        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this, mProgressBar));
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {

            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
                // Logs the user agent and URL in debug builds, and returns true for every URL.
                if (DebugLog.debugEnabled) {
                    DebugLog.log("UserAgentString : " + mWebView.getSettings().getUserAgentString());
                    DebugLog.log("url : " + url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Swaps the web container for the error layout; loadUrl(url, true) swaps them
                // back.
                if (mWebViewRl != null) {
                    mWebViewRl.setVisibility(View.GONE);
                }

                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private boolean isInitNoNet = false;

    /**
     * Shows a toast when offline. Otherwise mRefreshRefuseFlag drops repeat calls for 300 ms: a
     * refresh-button tap and a menu tap 100 ms apart reload only once.
     */
    private void refresh() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
        } else {
            if (!mRefreshRefuseFlag) {
                mRefreshRefuseFlag = true;

                // Handler() with no argument uses the calling thread's looper, here the main
                // thread, since refresh is reached from title bar callbacks.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRefreshRefuseFlag = false;

                    }
                }, 300);
                try {
                    if (mWebView != null && !TextUtils.isEmpty(mOpenUrl)) {
                        // After an offline start, a full loadUrl is used so the error layout is
                        // also cleared. Otherwise the current page is reloaded.
                        if (isInitNoNet) {
                            loadUrl();
                        } else {
                            mWebView.reload();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private CustomWebView mWebView = null;
    private View mWebViewRl = null;

    private View mNetworkErrorView = null;

    /**
     * Opens the URL in SogouSearchActivity instead of this web view, and ignores an empty URL.
     */
    public void loadUrlWithSearchActivity(String openUrl) {
        if (!TextUtils.isEmpty(openUrl)) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("url : " + openUrl);
            }
            Intent intent = new Intent(this, SogouSearchActivity.class);
            intent.putExtra("key.jump.url", openUrl);
            intent.putExtra("key.from", 21);
            startActivity(intent);
        }
    }

    // 标题栏
    protected TitleBar mTitleBar;
    private boolean isShowMoreMenu = false;
    private boolean isShowRightButton = true;

    /**
     * Runs before initCommonWebView, so mWebView is still null here. The callbacks below use it
     * only when the user acts later.
     */
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titlebar_layout);
        mTitleBar = new TitleBar(this, 0, titleLayout) {

            @Override
            public void onBack() {
                goBack();
            }

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onMenuItemClick(String name) {
                // The cases must match the strings passed to menus() below.
                switch (name) {

                    case "刷新页面":
                        refresh();
                        break;
                    case "分享":
                        onShareClick();
                        break;
                }
            }

            @Override
            public void onSearch() {
                Intent intent = new Intent(mContext, SubAccountSearchActivity.class);
                startActivity(intent);
            }

        };
        // Both menu entries are always added. isShowSearchRightButton decides whether a search or
        // a refresh button sits on the right.
        mTitleBar.back().title(mShowTitle).menus("刷新页面", "分享");
        if (isShowSearchRightButton) {
            mTitleBar.searchRight();
        } else {
            mTitleBar.refreshRight();
        }

        if (mShowTitle == null) {
            titleLayout.setVisibility(View.GONE);
        } else {
            // With isShowMoreMenu left false, a shown right button enables refresh and disables
            // the menu. isShowRightButton false disables both.
            if (isShowRightButton) {
                if (isShowMoreMenu) {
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
        // Shares the page now shown, using the web view's title and URL rather than mOpenUrl. The
        // stats call fires only for the list-header entry.
        String title = mWebView.getTitle();

        ShareData shareData = new ShareData();
        shareData.setTitle(title);
        shareData.setUrl(mWebView.getUrl());

        shareData.contentType = 2;
        shareData.webView = mWebView;

        ShareUtils.shareWithDefaults(this, shareData, null);
        if (mFrom == FROM_WECHAT_TOPIC_LIST_HEADER) {
            DataSend.sendLogWithValue("38", "93", mShowTitle);
        }
    }

    // 返回键处理
    public void goBack() {
        // Finishes when isDirectFinishActivity is set or tryGoBack reports false. Otherwise it
        // stays on a previous page and hides the keyboard.
        if (!isDirectFinishActivity && mWebView.tryGoBack()) {
            KeyboardUtils.hideKeyboard(this);
        } else {
            finishMySelf();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        if (!isDirectFinishActivity && mWebView.tryGoBack()) {
            KeyboardUtils.hideKeyboard(this);
        } else {
            finishMySelf();
        }

        return true;
    }

    /**
     * For a push entry, finishing also calls EntryActivity.backToEntry.
     */
    private void finishMySelf() {
        KeyboardUtils.hideKeyboard(this);
        finishWithDefaultAnim();
        if (mFrom == FROM_PUSH) {
            EntryActivity.backToEntry(this, 1, -1);
        }
    }
}
