package com.evrovan.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.IntentLauncher;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.base.view.titlebar.TitleBarBaseView;
import com.evrovan.base.view.titlebar.TitleBarBean;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.LBSWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

/**
 * Activity showing one web page under a title bar. Subclasses build the bar (initTitleBar) and its
 * data (initTitleBarData); the page comes from the intent extra "mOriginalUrl".
 *
 * @param <B> the title bar's data
 * @param <T> the title bar's construction params
 * @param <V> the title bar view
 */
public abstract class TitleBarWebViewActivity<B extends TitleBarBean, T, V extends TitleBarBaseView<B, T>>
        extends SwipeBackActivity {

    public static final String KEY_ORIGINAL_URL = "mOriginalUrl";
    public static final String KEY_SEARCH_URL = "searchUrl";
    public static final String KEY_DOWNLOAD_URL = "KEY_DOWNLOAD_URL";
    public static final String KEY_AUTO_SHOW_SHARE_DLG = "KEY_AUTO_SHOW_SHARE_DLG";

    protected LBSWebView mWebView;
    protected V mTitleBar;
    protected ProgressBarHolder mProgressBar;
    protected LoadingView2 mErrorPage;
    protected FrameLayout mTitleContainer;
    protected FrameLayout mWebViewContainer;
    protected String mOriginalUrl;

    /** Opens the activity class on url. */
    public static void gotoTitleBarWebViewActivity(Context context, Class<? extends Activity> cls, String url) {
        gotoTitleBarWebViewActivity(context, cls, url, null);
    }

    /** Opens the activity class on url; searchUrl is the page its search button loads. */
    public static void gotoTitleBarWebViewActivity(Context context, Class<? extends Activity> cls, String url, String searchUrl) {
        new TitleBarWebViewIntentBuilder().url(url).searchUrl(searchUrl).activityClass(cls).start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
        setContentView(getContentView());
        init();
        loadUrl(mOriginalUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processIntent(intent);
    }

    protected int getContentView() {
        return R.layout.activity_custom_webview;
    }

    /** Reads the page to open: an extra or a bundle entry "mOriginalUrl". */
    protected void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(KEY_ORIGINAL_URL);
        if (!TextUtils.isEmpty(url)) {
            mOriginalUrl = url;
        }
    }

    protected void init() {
        mTitleContainer = (FrameLayout) findViewById(R.id.fl_titlebar_container);
        mTitleBar = initTitleBar(mTitleContainer);
        if (mTitleBar != null) {
            mTitleBar.setData(initTitleBarData());
        }
        mProgressBar = initProgressBar();
        mErrorPage = initErrorPage();
        attachWebView();
        initWebView();
    }

    protected abstract V initTitleBar(FrameLayout titleContainer);

    /** The title bar's data; null leaves the bar as initTitleBar built it. */
    protected B initTitleBarData() {
        return null;
    }

    protected ProgressBarHolder initProgressBar() {
        return new ProgressBarHolder(this, R.id.progress_view, R.id.fl_progressbar);
    }

    protected LoadingView2 initErrorPage() {
        return new LoadingView2(this, null, new LoadingView2.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshWebView();
            }
        });
    }

    /** Creates the web view in the container, with the error page over it. */
    protected void attachWebView() {
        mWebView = new LBSWebView(this);
        mWebViewContainer = (FrameLayout) findViewById(R.id.fl_webview_container);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mWebViewContainer.addView(mWebView, lp);
        ViewGroup errContainer = (ViewGroup) findViewById(R.id.fl_errpage_container);
        if (errContainer != null && mErrorPage != null) {
            errContainer.addView(mErrorPage.getView(), lp);
        }
        if (mErrorPage != null) {
            mErrorPage.hide();
        }
    }

    protected void initWebView() {
        WebNightModeHelper.applyNightView(mWebView);
        mWebView.setCustomWebViewClient(initWebViewClient());
        mWebView.setCustomWebChromeClient(initWebChromeClient());
    }

    public TitleBarWebViewClient initWebViewClient() {
        return new TitleBarWebViewClient();
    }

    public TitleBarWebChromeClient initWebChromeClient() {
        return new TitleBarWebChromeClient(this, mProgressBar, false);
    }

    /** Whether the progress bar follows the loading of this url. */
    protected boolean isDisplayProgressBarUrl(String url) {
        return true;
    }

    /** Page hook: true keeps the web view from loading url. */
    public boolean interruptShouldOverrideUrlLoadingCallback(WebView webView, String url) {
        return false;
    }

    /** Page hook: a page finished loading. */
    public void onPageFinishedCallBack(WebView view, String url) {
    }

    /** Page hook: a page failed to load. */
    public void onReceivedErrorCallBack() {
    }

    protected void loadUrl(String url) {
        DebugLog.log(TAG, "loadUrl(" + url + ")");
        if (TextUtils.isEmpty(url) || mWebView == null) {
            return;
        }
        if (mErrorPage != null) {
            mErrorPage.hide();
        }
        mWebView.loadUrl(url);
    }

    protected void refreshWebView() {
        if (mWebView != null && mWebView.tryRefresh() && mErrorPage != null) {
            mErrorPage.hide();
        }
    }

    protected void hideTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.hide();
        }
    }

    protected void displayTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.show();
        }
    }

    /** Back goes back in the web history; onWebViewGoBack hears whether it could. */
    @Override
    protected boolean onBackKeyDown() {
        boolean success = mWebView != null && mWebView.tryGoBack();
        onWebViewGoBack(success);
        return true;
    }

    protected void onWebViewGoBack(boolean success) {
        if (success && mErrorPage != null) {
            mErrorPage.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebViewContainer != null && mWebView != null) {
            mWebViewContainer.removeView(mWebView);
        }
        WebViewUtils.destroyView(mWebView);
    }

    public class TitleBarWebViewClient extends CustomWebView.CustomWebViewClient {

        public TitleBarWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebView.setUrlCurr(url);
        }

        @Override
        protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
            return interruptShouldOverrideUrlLoadingCallback(view, url)
                    || super.interruptShouldOverrideUrlLoading(view, url, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebView.setUrlCurr(url);
            if (!TextUtils.isEmpty(view.getTitle())) {
                mWebView.setCustomTitle(url, view.getTitle());
            }
            onPageFinishedCallBack(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mProgressBar != null) {
                mProgressBar.hideProgress();
            }
            if (mErrorPage != null) {
                mErrorPage.show();
            }
            onReceivedErrorCallBack();
        }
    }

    public class TitleBarWebChromeClient extends CustomWebView.CustomWebChromeClient {
        private final boolean mTitleEnabled;

        /** titleEnabled: received titles are kept as the page's custom title. */
        public TitleBarWebChromeClient(BaseActivity activity, ProgressBarHolder progressBar, boolean titleEnabled) {
            super(activity, progressBar);
            mTitleEnabled = titleEnabled;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (isDisplayProgressBarUrl(view.getUrl())) {
                super.onProgressChanged(view, newProgress);
            } else {
                WebNightModeHelper.applyWebViewMode(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mTitleEnabled && mWebView != null) {
                mWebView.setCustomTitle(view.getUrl(), title);
            }
        }
    }

    /** Builds the intent that opens a TitleBarWebViewActivity subclass. */
    public static class TitleBarWebViewIntentBuilder extends IntentLauncher {
        private String url;
        private String searchUrl;
        private String downloadUrl;
        private boolean share;
        private Class<? extends Activity> activityClass;

        public TitleBarWebViewIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public TitleBarWebViewIntentBuilder searchUrl(String searchUrl) {
            this.searchUrl = searchUrl;
            return this;
        }

        /** The picture at downloadUrl is downloaded once the page shows. */
        public TitleBarWebViewIntentBuilder downloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        /** The share dialog opens once the page shows. */
        public TitleBarWebViewIntentBuilder share(boolean share) {
            this.share = share;
            return this;
        }

        public TitleBarWebViewIntentBuilder activityClass(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public TitleBarWebViewIntentBuilder newTask(boolean newTask) {
            setNewTask(newTask);
            return this;
        }

        public void start(Context context) {
            launch(context);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            }
        }

        @Override
        protected Intent createIntent(Context context) {
            Intent intent = new Intent(context, activityClass);
            intent.putExtra(KEY_ORIGINAL_URL, url);
            if (!TextUtils.isEmpty(searchUrl)) {
                intent.putExtra(KEY_SEARCH_URL, searchUrl);
            }
            if (!TextUtils.isEmpty(downloadUrl)) {
                intent.putExtra(KEY_DOWNLOAD_URL, downloadUrl);
            }
            if (share) {
                intent.putExtra(KEY_AUTO_SHOW_SHARE_DLG, true);
            }
            return intent;
        }
    }
}
