/*
 * Shows the web page of a NewsEntity in a WebView that is built in code. The static launcher puts
 * the entity, its URL, its title and an origin code into the Intent. onCreate reads them through
 * init, which builds the title bar, progress bar, error page and WebView in that order and then
 * loads the entity URL. The origin code mFrom decides which log events fire, whether a credit task
 * starts and what the share menu sends. The inner clients connect page loading to the shared
 * progress bar, the error page and the current URL and title kept on mWebView, and between
 * onCreate and onDestroy the activity listens on the EventBus to push favorite-status changes into
 * page JavaScript.
 */
package com.evrovan.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.LBSWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.cartoon.CartoonWebviewActivity;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.FlagHolder;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.IntentUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文学中间页
 */
public class NovelCartoonFeedActivity extends SwipeBackActivity {
    private static final String TAG = "NovelCartoonFeedActivity";
    private Context mContext;
    private LoadingView2 errPage;
    private LBSWebView mWebView;
    private ProgressBarHolder mProgressBar;
    /**
     * Origin code from KEY_FROM, or FROM_DEFAULT when the extra is absent; it selects the credit
     * task, the log pairs and the share source.
     */
    private int mFrom;
    public static final String KEY_FROM = "key.from";
    public static final String KEY_ENTITY = "key.entity";
    public static final String KEY_ORIGINAL_TITLE = "key.original_title";
    public static final int FROM_DEFAULT  = -1;
    public static final int FROM_WEIXIN_FEED_ITEM_NOVEL = 1;
    public static final int FROM_WEIXIN_FEED_ITEM_CARTOON = 2;
    public static final int FROM_FAVORITE = 3;
    public static final int FROM_HISTORY = 4;
    private FrameLayout webviewContainer;
    private FrameLayout errPageContainer;
    private View progressView;
    /**
     * mUrl is the address actually loaded, taken from the entity; mOriginalUrl and mOriginalTitle
     * come straight from the Intent and are shared for novel pages.
     */
    private String mUrl, mOriginalUrl, mOriginalTitle;
    private NewsEntity mEntity;

    /**
     * The entity must be non-null because its URL and title are read before launch. init reads the
     * entity back with getSerializableExtra and a cast, so this relies on NewsEntity travelling as
     * a Serializable. The "mOriginalUrl" literal key must match the one read in init.
     */
    public static void startNovelCartoonFeedActivity(Context context, NewsEntity entity, int from, int resIdEnter, int resIdExit) {
        Intent intent = new Intent(context, NovelCartoonFeedActivity.class);
        intent.putExtra("mOriginalUrl", entity.getUrl());
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_ORIGINAL_TITLE, entity.getTitle());
        context.startActivity(intent);
        // The custom slide-in transition applies only when launched from an Activity, because
        // overridePendingTransition needs one right after startActivity; other contexts get the
        // default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_custom_webview);
        // init has to run before the switch because it is what fills mFrom from the Intent.
        init();
        // Only the two feed-item origins start the credit task; favorite, history and default
        // origins skip it.
        switch (mFrom) {
            case FROM_WEIXIN_FEED_ITEM_NOVEL:
            case FROM_WEIXIN_FEED_ITEM_CARTOON:
                CreditTaskManager2.startTask(this, "read_wxarticle_stage");
                break;
        }
        // Paired with the unregister in onDestroy; without it onCartoonFavEvent never receives
        // FlagHolder events.
        EventBus.getDefault().register(this);
    }

    /**
     * The order matters: initWebView hands mProgressBar to the chrome client and adds errPage's
     * view to its container, so both must exist before it runs. The extras are read first so mFrom
     * is ready for the title bar callbacks.
     */
    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mFrom = intent.getIntExtra(KEY_FROM, FROM_DEFAULT);
            mEntity = (NewsEntity) intent.getSerializableExtra(KEY_ENTITY);
            mOriginalUrl = intent.getStringExtra("mOriginalUrl");
            mOriginalTitle = intent.getStringExtra(KEY_ORIGINAL_TITLE);
        }
        initTitleBar();
        mProgressBar = initProgressBar();
        errPage = initErrorPage();
        initWebView();
    }

    protected ProgressBarHolder initProgressBar() {
        // progressView is the same progress_view the holder wraps, so displayProgressBar can make
        // it visible at each page start.
        mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.fl_progressbar);
        progressView = findViewById(R.id.progress_view);
        return mProgressBar;
    }

    private void initTitleBar() {
        final FrameLayout titleBarContainerLayout = (FrameLayout) findViewById(R.id.fl_titlebar_container);
        // Clearing the container first keeps only one TitleBar attached if this runs again.
        titleBarContainerLayout.removeAllViews();
        // back() and menus() turn on the back button and the two menu entries, whose titles must
        // match the case labels in onMenuItemClick exactly.
        new TitleBar(this, 0, titleBarContainerLayout) {
            @Override
            public void onBack() {
                // The title-bar back button behaves like the hardware back key: it steps back
                // through WebView history before finishing.
                onBackKeyDown();
            }

            @Override
            public void onMenu() {
                if (FROM_WEIXIN_FEED_ITEM_CARTOON == mFrom) {
                    DataSend.sendLogPair("39", "45");
                } else if (FROM_WEIXIN_FEED_ITEM_NOVEL == mFrom) {
                    DataSend.sendLogPair("39", "48");
                }
            }

            @Override
            public void onMenuItemClick(String title) {
                // Any other menu title falls through and does nothing.
                switch (title) {
                    case "分享":
                        if (FROM_WEIXIN_FEED_ITEM_CARTOON == mFrom) {
                            DataSend.sendLogPair("39", "46");
                        } else if (FROM_WEIXIN_FEED_ITEM_NOVEL == mFrom) {
                            DataSend.sendLogPair("39", "49");
                        }
                        ShareData shareData = new ShareData();
                        // Novel pages share the URL and title from the launching Intent. Every
                        // other origin shares the WebView's current URL and custom title, which
                        // the page callbacks keep up to date.
                        if (FROM_WEIXIN_FEED_ITEM_NOVEL == mFrom) {
                            shareData.setUrl(mOriginalUrl);
                            shareData.setPageName(mOriginalTitle);
                        } else {
                            shareData.setUrl(mWebView.getUrlCurr());
                            shareData.setPageName(mWebView.getCustomTitle());
                        }
                        shareData.webView = mWebView;
                        shareData.contentType = 1;
                        ShareUtils.shareWithDefaults(NovelCartoonFeedActivity.this, shareData, null);
                        break;
                    case "刷新页面":
                        if (FROM_WEIXIN_FEED_ITEM_CARTOON == mFrom) {
                            DataSend.sendLogPair("39", "47");
                        } else if (FROM_WEIXIN_FEED_ITEM_NOVEL == mFrom) {
                            DataSend.sendLogPair("39", "50");
                        }
                        refreshWebView();
                        break;
                }
            }
        }.back().menus("刷新页面", "分享");
    }

    /**
     * Night mode, both clients and the JS bridge (exposed to pages as "JSInvoker") are attached
     * before loadUrl at the end, so the first page events reach the custom clients.
     */
    protected void initWebView() {
        mContext = this;
        //在代码中创建，放入容器中
        mWebView = new LBSWebView(this);
        WebNightModeHelper.applyNightView(mWebView);
        mWebView.setCustomWebViewClient(new FeedWebViewClient());
        mWebView.setCustomWebChromeClient(new FeedWebChromeClient((BaseActivity) mContext, mProgressBar));
        mWebView.addJavascriptInterface(new JsInvoker(this, mWebView), "JSInvoker");
        webviewContainer = (FrameLayout) findViewById(R.id.fl_webview_container);
        // Removing existing children means a repeated call replaces the WebView instead of
        // stacking a second one.
        webviewContainer.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webviewContainer.addView(mWebView, lp);

        errPageContainer = (FrameLayout) findViewById(R.id.fl_errpage_container);
        // The error page starts hidden; onReceivedError shows it, and a successful back step or
        // refresh hides it again.
        errPageContainer.addView(errPage.getView(), lp);
        errPage.hide();

        // With no entity, mUrl is not assigned here and its current value, null on a first run, is
        // passed to loadUrl.
        if (mEntity != null) {
            mUrl = mEntity.getUrl();
        }

        loadUrl(mUrl);
    }

    /**
     * Only shows the bar; hiding is left to mProgressBar, for example hideProgress in
     * onReceivedError.
     */
    protected void displayProgressBar() {
        progressView.setVisibility(View.VISIBLE);
    }

    protected LoadingView2 initErrorPage() {
        // The error page's retry action goes through the same refreshWebView path as the menu
        // entry.
        errPage = new LoadingView2(this, null, new LoadingView2.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshWebView();
            }
        });
        return errPage;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause keep the WebView in step with the activity lifecycle.
        WebViewUtils.resumeView(mWebView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed here, and the EventBus unregister balances the register in
        // onCreate.
        WebViewUtils.destroyView(mWebView);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean onBackKeyDown() {
        DebugLog.log(TAG, "onBackKeyDown");
        if (mWebView.tryGoBack()) {
            errPage.hide();
            return true;
        }
        finishWithDefaultAnim();
        return true;
    }

    @Subscribe
    public void onCartoonFavEvent(final FlagHolder event) {
        // EventBus's default POSTING mode delivers on the poster's thread, and WebView calls must
        // run on the UI thread, hence runOnUiThread. A true flag passes the callback string built
        // from 1 to the page's changeCollectStatus, and false passes the one built from 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.flag) {
                    mWebView.loadUrl("javascript:window.SgsCartoonMiddle.changeCollectStatus("
                            + JsInvoker.cartoonCallbackString(1) + ")");
                } else {
                    mWebView.loadUrl("javascript:window.SgsCartoonMiddle.changeCollectStatus("
                            + JsInvoker.cartoonCallbackString(0) + ")");
                }
            }
        });
    }

    protected void refreshWebView() {
        // The error page is hidden only when tryRefresh reports success; otherwise it stays
        // visible.
        if (mWebView.tryRefresh()) {
            errPage.hide();
        }
    }

    protected void loadUrl(String url) {
        DebugLog.log(TAG, "loadSearchResultPageUrl(" + url + ")");
        mWebView.loadUrl(url);
    }

    protected class FeedWebViewClient extends CustomWebView.CustomWebViewClient {

        @Override
        public boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
            DebugLog.log(TAG, "shouldOverrideUrlLoading(" + url + ")");
            boolean res = true;
            try {
                // Deliberately empty: these schemes are consumed and nothing is opened.
                if (url.startsWith("vnd.") || url.startsWith("rtsp://") || url.startsWith("itms://") || url.startsWith("itpc://")) {
                } else if (url.equals("sogousearch://startNetworkSetting")) {
                    IntentUtils.openSettings(NovelCartoonFeedActivity.this);
                } else if (url.equals("sogousearch://refreshPage")) {
                    refreshWebView();
                } else {
                    res = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.log(TAG, "onReceivedError");
            // On a load failure the progress bar is hidden before the error page is put up.
            mProgressBar.hideProgress();
            if (mContext instanceof CartoonWebviewActivity) {
                errPage.attach(false);
            } else {
                errPage.show();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DebugLog.log(TAG, "onPageStarted(" + url + ")");
            // Recording the URL at start and again at finish keeps getUrlCurr current through
            // redirects, and it is what the share menu reads.
            mWebView.setUrlCurr(url);
            displayProgressBar();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so the page never proceeds past it.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DebugLog.log(TAG, "onPageFinished(" + url + ")");
            mWebView.setUrlCurr(url);
            // The title set here may be replaced by onReceivedTitle, whichever runs later.
            mWebView.setCustomTitle(url, mWebView.getTitle());
        }
    }

    protected class FeedWebChromeClient extends CustomWebView.CustomWebChromeClient {
        public FeedWebChromeClient(BaseActivity activity, ProgressBarHolder progressBarHolder) {
            super(activity, progressBarHolder);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            DebugLog.log(TAG, "onReceivedTitle(" + title + ")");
            // Here the URL comes from getUrl, while the page callbacks use the url argument.
            mWebView.setCustomTitle(mWebView.getUrl(), title);
            // In private mode nothing is saved. Otherwise every received title posts a save of
            // mEntity, so one page can trigger several saves. The Handler is created on the
            // current thread, so the database write runs after this callback returns.
            if (!SogouPrefs.getInstance().isPrivateMode()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        CardDbAdapter.openDatabase().saveWeixinHistory(mEntity);
                    }
                });
            }
        }
    }
}
