/*
 * Hosts a web page in a CustomWebView with a PaaView2 overlay. The page is either a search URL
 * (mode 3) or the question URL of a PaaShareBean that PaaManager looks up by a BeanKey. Page-load
 * callbacks drive the overlay's PaaPageHandler, the back button and the isHBEnable flag. The
 * menu's ShareDialog5 reads that flag for its "hb2" item, which captures the page and opens
 * PaaShareActivity. A capture layout is inflated from a ViewStub on first use. onCreate must run
 * initTitleBar before initCommonWebView, because the web callbacks use backBtn and titleView.
 */
package com.evrovan.search.paa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.SearchUrlHelper;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.Lifecycle2;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.search.capture.LongImageView;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.search.result.SaveImageTask;
import com.evrovan.search.result.SearchUrlManager;
import com.evrovan.share.ItemType;
import com.evrovan.share.ShareDialog5;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.share.WebTitleHelper;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.utils.RenderUtils;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;

public class PaaActivity extends BaseActivity {

    /**
     * Set only when mFrom is not 3. It is saved in outState, and onHbBtnClicked passes it to
     * PaaShareActivity so that activity can reach the same bean.
     */
    @Nullable
    private BeanKey key;
    /**
     * Shared bean from PaaManager. onHbBtnClicked writes the screenshot and shareable flag into it
     * before opening PaaShareActivity with the same key.
     */
    @Nullable
    private PaaShareBean mPaa;
    private View backBtn;
    /**
     * Used only in mode 3. onCreate finishes the activity when it is empty.
     */
    @Nullable
    private String searchUrl;
    private TextView  titleView;
    /**
     * Last dialog built by the menu, kept so page-load callbacks can update its "hb2" item while
     * it is open.
     */
    private ShareDialog5 dialog;

    /**
     * Pushes isHBEnable to the dialog's "hb2" item, with the message shown while it is disabled.
     * Does nothing until the menu has been opened once.
     */
    private void updateHBEnableState() {
        if (dialog != null) {
            dialog.onItemEnableStateChanged("hb2", isHBEnable, "当前网页加载中，请稍后重试");
        }
    }

    public static final String KEY = "key";
    public static final String KEY_FROM = "key.from";
    public static final String KEY_SEARCH_URL = "key_search_url";
    public static final String KEY_SHOW_BACK_BTN = "key_show_back_btn";

    /**
     * Read from KEY_FROM. 3 selects URL mode, 1 and 2 log "1" on open, and 5 is passed to
     * ShareReporter as a flag.
     */
    private int mFrom = 0;
    private boolean showBackBtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the layout creates the WebView. WebView requires
        // this call before any instance exists, so that capturePicture can draw the whole document
        // and not only the visible part.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_paa);
        // Without extras there is nothing to load, so the activity closes before any view setup.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();
        mFrom = extras.getInt(KEY_FROM);
        // Mode 3 needs a non-empty search URL. Every other mode needs a bean whose question has a
        // URL. If either is missing, the activity finishes.
        if (mFrom == 3) {
            searchUrl = extras.getString(KEY_SEARCH_URL);
            if (TextUtils.isEmpty(searchUrl)) {
                finish();
                return;
            }
        } else {
            key = extras.getParcelable(KEY);
            mPaa = PaaManager.getInstance().getShareBean(key);
            if (mPaa == null || mPaa.getQuestion() == null || TextUtils.isEmpty(mPaa.getQuestion().getUrl())) {
                finish();
                return;
            }
        }
        showBackBtn = extras.getBoolean(KEY_SHOW_BACK_BTN);
        // Order matters: the web client installed in initCommonWebView calls updateBackBtn and
        // sets titleView, both of which initTitleBar prepares.
        initTitleBar();
        initCommonWebView();
        initWebViewCapture();

        // A fresh start loads the URL. On recreation the WebView restores the history saved in
        // onSaveInstanceState and does not load the URL again.
        if (savedInstanceState == null) {
            if (mFrom == 3) {
                loadUrl(searchUrl);
            } else {
                loadUrl(mPaa.getQuestion().getUrl());
            }
        } else {
            mWebView.restoreState(savedInstanceState);
        }

        // Registers with PaaRouter so the close and back buttons can finish the tracked
        // activities.
        PaaRouter.pushActivity(this);
        DataSend.sendLogWithValue("76", "6", (mFrom == 1 || mFrom == 2) ? "1" : "0");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the mode and its matching input next to the WebView state that onCreate hands to
        // restoreState.
        outState.putInt(KEY_FROM, mFrom);
        if (mFrom == 3) {
            outState.putString(KEY_SEARCH_URL, searchUrl);
        } else {
            outState.putParcelable(KEY, key);
        }
        mWebView.saveState(outState);
    }

    /**
     * Start time of the current card timing, or -1 when none is running.
     */
    private long cardDsTimeStart = -1;

    /**
     * A change to type 3 or 4 starts the timer. A change to 0, 1 or 2 sends the elapsed time if
     * the previous type was 4 (event "8") or 3 (event "9"), then clears it. Example: the type
     * becomes 3 at t=1000 and then 0 at t=4000, so event "9" is sent with time 3000.
     */
    private void dsType(@ViewType int fromType, @ViewType int toType) {
        switch (toType) {
            case 0:
            case 1:
            case 2:
                if (cardDsTimeStart != -1) {
                    if (fromType == 4) {
                        DataSend.sendWithPairs("76", "8", new String[]{"from", "1", "time", "" + (System.currentTimeMillis() - cardDsTimeStart)});
                    } else if (fromType == 3){
                        DataSend.sendWithPairs("76", "9", new String[]{"from", "1", "time", "" + (System.currentTimeMillis() - cardDsTimeStart)});
                    }
                }
                cardDsTimeStart = -1;
                break;
            case 3:
                cardDsTimeStart = System.currentTimeMillis();
                break;
            case 4:
                cardDsTimeStart = System.currentTimeMillis();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewUtils.resumeView(mWebView);
        // Reading time restarts on each resume; onPause reports the time elapsed since then.
        readTimeStart = System.currentTimeMillis();
        // Passing (0, current) restarts card timing if the overlay is in type 3 or 4. onPause
        // closes it with (current, 0), so time spent in the background is not counted.
        dsType(0, mPaaView.getTypeCur());
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
        DataSend.sendLogWithValue("76", "7", "" + (System.currentTimeMillis() - readTimeStart));
        dsType(mPaaView.getTypeCur(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyView(mWebView);
        PaaRouter.removeActivity(this);
    }

    public void loadUrl(String url) {
        // A null WebView or an empty URL is ignored.
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private CustomWebView mWebView = null;
    private View mNetworkErrorView = null;
    @Nullable
    private PaaWebViewListener mPaaController;
    /**
     * False from each page start until a page finishes outside the error state.
     */
    private boolean isHBEnable = false;
    private View mWebViewRl = null;

    public void initCommonWebView() {
        ProgressBarHolder progressBarHolder = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        progressBarHolder.hideProgress();

        mNetworkErrorView = findViewById(R.id.custom_error_layout);
        // Pushes the error view below the title bar by the title bar's height.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mNetworkErrorView.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        mNetworkErrorView.setLayoutParams(params);
        mNetworkErrorView.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshBtnClicked();
            }
        });
        mNetworkErrorView.findViewById(R.id.tv_base_check_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerActivity.openNetErrorChackPage(PaaActivity.this);
            }
        });
        mWebViewRl = findViewById(R.id.webview_rl);
        mWebView = (CustomWebView) findViewById(R.id.webview);

        JsInvoker invoker = new JsInvoker(this, mWebView);
        // Exposes the invoker to page scripts under the name "JSInvoker".
        mWebView.addJavascriptInterface(invoker, "JSInvoker");

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download starts only when external storage is mounted and its free size
                // exceeds contentLength. Otherwise a toast names which condition failed.
                if (FileUtils2.isExternalStorageMounted()) {
                    if (FileUtils2.getExternalAvailableSize() > contentLength) {
                        DownloadLauncher.startDownloadSimple(PaaActivity.this, url, contentDisposition, mimetype, contentLength);
                    } else {
                        ToastUtils.showToast(PaaActivity.this, R.string.sdcard_insufficient_space);
                    }
                } else {
                    ToastUtils.showToast(PaaActivity.this, R.string.sdcard_can_not_be_used);
                }
            }
        });

        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this, progressBarHolder) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar follows the page title each time the page reports one.
                titleView.setText(title);
            }
        });
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
                // Every navigation is loaded in this same WebView through loadUrl. Returning true
                // stops WebView from handling it itself.
                loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // On error the controller is reset and the error view replaces the WebView
                // container. Marking the view as in error stops onPageFinished from enabling
                // "hb2".
                if (mPaaController != null) {
                    mPaaController.reset();
                }
                if (mWebViewRl != null) {
                    mWebViewRl.setVisibility(View.GONE);
                }
                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                }
                if (view instanceof CustomWebView) {
                    ((CustomWebView) view).setInErrorState(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Disables "hb2" while a page loads, so a capture is never taken mid-load.
                isHBEnable = false;
                updateHBEnableState();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onWebViewLoadFinished();
                updateBackBtn();
                // Below Android M the controller is told the page is ready on finish. From M on,
                // onPageCommitVisible does it instead, so each load reaches onPageReady through
                // one path only.
                if (mPaaController != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mPaaController.onPageReady(mWebView);
                }
                // "hb2" becomes available only for a page that finished without a load error.
                if (!mWebView.isInErrorState()) {
                    isHBEnable = true;
                    updateHBEnableState();
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // onPageCommitVisible exists only from API 23, which is why the SDK check here is
                // the reverse of the one in onPageFinished.
                if (mPaaController != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPaaController.onPageReady(mWebView);
                }
            }
        });

        mWebView.setIsEnableJSNightMode(false);

        mPaaView = (PaaView2) findViewById(R.id.v_paa);
        // Tags the overlay's own logging with source "1".
        mPaaView.setDsFrom("1");
        mPaaView.setCallBack(new PaaViewListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onTypeChanged(int fromType, int toType) {
                // Overlay type changes feed the same card timing that onResume and onPause use.
                dsType(fromType, toType);
            }

            @Override
            public void onSizeChanged(int width, int height) {
            }
        });
        mPaaView.setTypeController(new PaaCustomStrategy(new DefaultPaaTypeController()));
        // The WebView's start and stop callbacks are forwarded to the controller as page started
        // and page navigated.
        mWebView.setScrollCallBack(new Lifecycle2() {
            @Override
            public void start() {
                if (mPaaController != null) {
                    mPaaController.onPageStarted(mWebView);
                }
            }

            @Override
            public void stop() {
                if (mPaaController != null) {
                    mPaaController.onPageNavigated(mWebView);
                }
            }
        });

        mPaaView.setSaveEnabled(true);
        mPaaView.setSaveFromParentEnabled(true);

        if (mNetworkErrorView != null) {
            mNetworkErrorView.setVisibility(View.GONE);
        }
        if (mWebViewRl != null) {
            mWebViewRl.setVisibility(View.VISIBLE);
        }

        // Created last. The callbacks above read mPaaController when they fire, so they reach this
        // instance. Window attach and detach register and unregister it.
        mPaaController = new PaaPageHandler(mPaaView);
    }

    /**
     * Empty hook that runs after every page finish and before the back button is updated.
     */
    protected void onWebViewLoadFinished() {

    }

    private View mFlResultContainer;

    private long readTimeStart;

    public @ViewType int getPaaType() {
        // Returns 0 when the overlay view is not set up.
        return mPaaView == null ? 0 : mPaaView.getTypeCur();
    }

    private PaaView2 mPaaView;

    /**
     * Set for 300 ms after a refresh so repeated taps do not reload again.
     */
    private boolean mRefreshRefuseFlag;

    private void onRefreshBtnClicked() {
        // With no network only a toast appears, and the error view and error state stay as they
        // are.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
        } else if (!mRefreshRefuseFlag) {
            // Clears the error state before reloading so the next onPageFinished can enable "hb2"
            // again.
            mWebView.setInErrorState(false);
            mRefreshRefuseFlag = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshRefuseFlag = false;
                }
            }, 300L);
            try {
                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }
                if (mWebViewRl != null) {
                    mWebViewRl.setVisibility(View.VISIBLE);
                }
                // Any exception from showing the container or reloading is printed and not
                // rethrown.
                mWebView.reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void initTitleBar() {
        backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClicked();
            }
        });
        updateBackBtn();
        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuBenClicked();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseBtnClicked();
            }
        });

        // The title view comes from a different resource package than the other title bar ids.
        titleView = (TextView) findViewById(com.video.R.id.title);
    }

    private void updateBackBtn() {
        // The back button shows when the intent asked for it or the WebView has history. It is
        // re-evaluated after each page finish.
        backBtn.setVisibility((showBackBtn || (mWebView != null && mWebView.canGoBack())) ? View.VISIBLE : View.GONE);
    }

    private void onCloseBtnClicked() {
        // Close finishes every activity PaaRouter is tracking, not just this one.
        PaaRouter.finishAllActivities();
    }

    private void onMenuBenClicked() {
        // A new dialog is built on each menu press and replaces the field that updateHBEnableState
        // uses.
        dialog = new ShareDialog5(this, new ShareDialog5.OnItemClickListener() {
            @Override
            public boolean onItemClick(ShareDialog5 dialog, @ItemType String item) {
                // The URL is read at click time, so it reflects the page shown when the item was
                // chosen.
                final String url = mWebView.getUrl();
                switch (item) {
                    case "hb2":
                        onHbBtnClicked();
                        break;
                    case "refresh":
                        onRefreshBtnClicked();
                        break;
                    case "add_book_rack":
                        // Bookmarks store the URL after SearchUrlHelper.fixClseUrl. An empty URL
                        // shows a failure toast instead.
                        if (!TextUtils.isEmpty(url)) {
                            FavorDao.addWebFavorWithoutSummary(PaaActivity.this,mWebView.getTitle(),
                                    SearchUrlHelper.fixClseUrl(url));
                            ToastUtils.showToast(PaaActivity.this, R.string.add_bookmark_successed);
                        } else {
                            ToastUtils.showToast(PaaActivity.this,"收藏失败");
                        }
                        break;
                    case "delete_book_rack":
                        // The removal path calls replaceWebFavorWithoutSummary. An empty URL does
                        // nothing and shows no toast.
                        if (!TextUtils.isEmpty(url)) {
                            FavorDao.replaceWebFavorWithoutSummary(PaaActivity.this, mWebView.getTitle(),
                                    SearchUrlHelper.fixClseUrl(url));
                            ToastUtils.showToast(PaaActivity.this, R.string.delete_bookmark_successed);
                        }
                        break;

                    case "share":
                        onShareBtnClicked();
                        break;
                }
                // Every item closes the dialog and reports the click as handled.
                dialog.dismiss();
                return true;
            }
        });
        // The bookmark item depends on whether the fixed URL is already a favorite. With no URL
        // the dialog shows only share, "hb2" and refresh.
        String url = mWebView.getUrl();
        if(!TextUtils.isEmpty(url)) {
            if (FavorDao.containsFavorLink(PaaActivity.this, SearchUrlHelper.fixClseUrl(url))) {
                dialog.setItems("delete_book_rack", "share", "hb2", "refresh");
            } else {
                dialog.setItems("add_book_rack", "share", "hb2", "refresh");
            }
        } else {
            dialog.setItems("share", "hb2", "refresh");
        }

        dialog.show();
        // The dialog's grid exists only after show, so the poster item's state is applied here.
        updateHBEnableState();
    }

    private void onShareBtnClicked() {
        ShareData data = new ShareData();
        CharSequence title = titleView.getText();
        // A null title becomes an empty string for the share data.
        data.setTitle(title == null ? "" : title.toString());
        data.setUrl(mWebView.getUrl());
        data.webView = mWebView;
        data.contentType = 2;
        ShareUtils.showItemDialogForLink("result_normal_url", this, data, new ShareDialog5.OnItemClickListener() {
            @Override
            public boolean onItemClick(ShareDialog5 dialog, @ItemType String adapterItem) {
                switch (adapterItem) {

                }
                return false;
            }
        });
    }

    private void onHbBtnClicked() {
        // The capture is capped at twice the WebView's height. Example: a view 800 px tall caps
        // the bitmap at 1600 px.
        final int maxHeight = mWebView.getHeight() * 2;
        Bitmap bitmap = shotWebView(mWebView, maxHeight);
        // Mode 3 has no existing bean, so a new one is stored under a timestamp key. Its source is
        // set only when SearchUrlManager maps the URL to a query, and that also picks the "result"
        // or "normal" mode for PaaShareActivity.
        if (mFrom == 3) {
            final String url = mWebView.getUrl();
            final boolean hasSource;
            String query = SearchUrlManager.getInstance().getQuery(url);
            hasSource = !TextUtils.isEmpty(query);
            PaaShareBean bean = new PaaShareBean();
            bean.setUrl(url);
            if (hasSource) {
                bean.setSourceUrl(query);
            }
            bean.setScreenshot(bitmap);
            // Shareable only when the capture reached the cap. Example: with a cap of 1600 px, a
            // 1200 px page is not shareable, while a 5000 px page is cropped to 1600 px and is
            // shareable.
            bean.setShareable(bitmap == null || bitmap.getHeight() < maxHeight ? false : true);
            bean.setShareTitle(WebTitleHelper.getWebTitle(mWebView, url, mWebView.getTitle()));
            BeanKey key = new BeanKey("" + System.currentTimeMillis());
            PaaManager.getInstance().putShareBean(key, bean);
            PaaShareActivity.openAct(this, key, hasSource ? "result" : "normal");
        } else {
            // Other modes update the existing bean. The share title is filled in only if it is
            // still empty.
            mPaa.screenshot = bitmap;
            mPaa.setShareable(bitmap == null || bitmap.getHeight() < maxHeight ? false : true);
            if (TextUtils.isEmpty(mPaa.getShareTitle())) {
                mPaa.setShareTitle(WebTitleHelper.getWebTitle(mWebView, mWebView.getUrl(), mWebView.getTitle()));
            }
            PaaShareActivity.openAct(this, this.key, "paa");
        }
    }

    void onBackBtnClicked() {
        // Back first walks the WebView history. With none left, the top routed activity finishes
        // unless the controller reports it is blocked.
        if (!mWebView.canGoBack()) {
            if (mPaaController == null || !mPaaController.isBlocked()) {
                PaaRouter.finishTopActivity();
            }
        } else {
            mWebView.goBack();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // The key press is always consumed, so the default back handling never runs.
        onBackBtnClicked();
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The controller is registered only while the window is attached.
        if (mPaaController != null) {
            mPaaController.unregister();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPaaController != null) {
            mPaaController.register();
        }
    }

    private void setCaptureStatusBar(View statusBar) {
        // The capture status bar gets the status bar height on Android M and above only. Its
        // existing params are copied as LinearLayout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(statusBar.getLayoutParams());
            layoutParams.height = statusBarHeight;
            statusBar.setLayoutParams(layoutParams);
        }
    }

    private ViewStub webViewCaptureStub;
    private View mCaptureLayout;
    private View mCaptureTitleLayout;
    private View mCaptureButtonLayout;
    private ImageView mCaptureShortImage;
    private LongImageView mCaptureLongImage;
    private TextView mCaptureText;
    private TextView mCaptureTipText;
    private Bitmap mCaptureBitmap;
    /**
     * True once a long capture is shown, so the next press of the capture button crops it instead
     * of taking a new one.
     */
    private boolean mIsCaptureLong;

    private void initWebViewCapture() {
        // Only looks up the stub and container. The capture views exist after
        // initWebViewCaptureLayout inflates the stub.
        mFlResultContainer = findViewById(R.id.rl_content);
        webViewCaptureStub = (ViewStub) findViewById(R.id.capture_layout_stub);
    }

    private void initWebViewCaptureLayout() {
        // Inflates at most once, because mCaptureLayout is set by the inflate listener and then
        // blocks later calls. All capture view fields are bound inside that listener.
        if (webViewCaptureStub != null && mCaptureLayout == null) {
            webViewCaptureStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub inflated, View inflatedView) {
                    mCaptureLayout = findViewById(R.id.capture_layout);
                    mCaptureTitleLayout = findViewById(R.id.capture_title_layout);
                    mCaptureButtonLayout = findViewById(R.id.capture_button_layout);
                    mCaptureShortImage = (ImageView) findViewById(R.id.capture_short_image);
                    mCaptureLongImage = (LongImageView) findViewById(R.id.capture_long_image);
                    mCaptureText = (TextView) findViewById(R.id.capture_text);
                    mCaptureTipText = (TextView) findViewById(R.id.capture_tip_text);
                    View statusBar = findViewById(R.id.capture_status_bar);
                    setCaptureStatusBar(statusBar);
                    // refreshCaptureText needs mCaptureText, which is bound just above.
                    refreshCaptureText();
                    mCaptureText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Fast repeated taps are ignored. The capture action then runs 100 ms
                            // later on the main looper.
                            if (!ClickGuard.isFastDoubleClick()) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onCaptureBtnClicked();
                                    }
                                }, 100);
                            }
                        }
                    });
                    findViewById(R.id.capture_save_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickGuard.isFastDoubleClick()) {
                                // Saves whatever bitmap the capture layout currently holds.
                                new SaveImageTask(PaaActivity.this).execute(new Bitmap[]{mCaptureBitmap});
                            }
                        }
                    });
                    findViewById(R.id.capture_share_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickGuard.isFastDoubleClick()) {
                                ShareUtils.shareImageWithItems(PaaActivity.this, mCaptureBitmap, new ShareUtils.ItemClickCallback() {
                                    @Override
                                    public void onItemClick(String id) {
                                        // The share is reported with a flag that is true only when
                                        // mFrom is 5, and a completed share starts the "wx_share"
                                        // credit task.
                                        ShareReporter.reportShare(PaaActivity.this, id, mFrom == 5);
                                    }
                                }, new ShareUtils.ShareResultListener() {
                                    @Override
                                    public void onComplete(final Platform platform, int i, final HashMap<String, Object> hashMap) {
                                        super.onComplete(platform, i, hashMap);
                                        CreditTaskManager2.startTask(PaaActivity.this, "wx_share");
                                    }
                                });
                            }
                        }
                    });
                    findViewById(R.id.capture_back_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeScreenShotLayout();
                        }
                    });
                    // Consumes every touch so nothing reaches the page beneath the capture layout.
                    mCaptureLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            });
            webViewCaptureStub.inflate();
        }
    }

    private void onCaptureBtnClicked() {
        initWebViewCaptureLayout();
        // The first press takes a long snapshot. Once mIsCaptureLong is true, a press instead
        // crops the bitmap to what has scrolled into view and shows only the title bar.
        if (!mIsCaptureLong) {
            startWebViewSnapshot();
        } else {
            mCaptureLongImage.scrollCancel();
            // The cut height is the scrolled distance plus the view height. Example: y = -900 and
            // height 1000 give 1900, and cropBitmapInHeight limits that to the bitmap's own
            // height.
            mCaptureBitmap = cropBitmapInHeight(mCaptureBitmap, (int) (Math.abs(mCaptureLongImage.getVTranslate().y) + mCaptureLongImage.getHeight()));
            mCaptureLongImage.setLongImageListener(null);
            mCaptureLongImage.setFitScreen(false);
            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.fitImageView(mCaptureBitmap.getHeight());
            mCaptureTitleLayout.setVisibility(View.VISIBLE);
            mCaptureTipText.setVisibility(View.GONE);
            mCaptureButtonLayout.setVisibility(View.GONE);
        }
    }

    private void refreshCaptureText() {
        mCaptureText.setText(mIsCaptureLong ? R.string.end_capture_image : R.string.capture_long_image);
    }

    private Bitmap cropBitmapInHeight(Bitmap source, int height) {
        // Keeps the full width and clamps the height to the source. Example: a request for 1900 on
        // a 1500 px bitmap returns 1500 rows.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), height < source.getHeight() ? height : source.getHeight(), null, false);
    }

    private void startWebViewSnapshot() {
        initWebViewCaptureLayout();
        // The capture button stays disabled until the image has loaded, or until the snapshot
        // fails.
        mCaptureText.setEnabled(false);
        // The one-argument overload caps the snapshot at RenderUtils.getTileBudget().
        mCaptureBitmap = shotWebView(mWebView);

        if (mCaptureBitmap != null) {
            mCaptureLayout.setVisibility(View.VISIBLE);
            mCaptureTitleLayout.setVisibility(View.GONE);
            mCaptureTipText.setVisibility(View.VISIBLE);
            mCaptureButtonLayout.setVisibility(View.VISIBLE);
            mCaptureLongImage.setVisibility(View.VISIBLE);
            mCaptureShortImage.setVisibility(View.GONE);
            mCaptureLongImage.setFitScreen(true);
            mCaptureText.setText(R.string.end_capture_image);
            // From here on, a press of the capture button crops instead of taking a new snapshot.
            mIsCaptureLong = true;

            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.setLongImageListener(new LongImageView.LongImageListener() {
                @Override
                public void onImageLoadStart() {

                }

                @Override
                public void onImageLoaded() {
                    // Once the image has loaded, the button works again and auto-scrolling starts
                    // 200 ms later.
                    mCaptureText.setEnabled(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCaptureLongImage.autoScrollUp();
                        }
                    }, 200);
                }

                @Override
                public void onAutoScrollStart() {

                }

                @Override
                public void onAutoScrollEnd() {
                    // When auto-scroll ends, the tip text changes so the user can adjust the end
                    // point by hand.
                    mCaptureTipText.setText("请手动调整截屏末端后点击按钮");
                }
            });
        } else {
            mCaptureText.setEnabled(true);
            ToastUtils.showToast(PaaActivity.this, "截长图失败，请重试");
        }
    }

    private Bitmap shotWebView(WebView v) {
        return shotWebView(v, RenderUtils.getTileBudget());
    }

    private Bitmap shotWebView(WebView v, int maxHeight) {
        try {
            // Resets the drawing cache before capturePicture records the page.
            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(true);
            Picture picture = v.capturePicture();
            int width = picture.getWidth();
            int height = picture.getHeight();
            // A picture with zero width or height returns null, and any Throwable, including
            // allocation failure, is printed and also returns null.
            if (width > 0 && height > 0) {
                // Only the height is capped. Example: a 1080 x 9000 page with a cap of 4096 gives
                // a 1080 x 4096 bitmap with the top of the page.
                height = Math.min(height, maxHeight);

                Bitmap bitmap = Bitmap.createBitmap(width, height, RenderUtils.getBitmapConfig());
                Canvas canvas = new Canvas(bitmap);
                picture.draw(canvas);

                bitmap = repairBitmapFadeColor(bitmap);

                return bitmap;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    // Copies the bitmap onto a fresh one of the same size and recycles the original.
    private Bitmap repairBitmapFadeColor(Bitmap bitmap) {
        // The copy uses the same config as the capture, and the input must not be used after this
        // call.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), RenderUtils.getBitmapConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return result;
    }

    private boolean isScreenShotState() {
        return mCaptureLayout != null && mCaptureLayout.getVisibility() != View.GONE;
    }

    private void closeScreenShotLayout() {
        // Hides the layout and clears the short image before the bitmap is recycled.
        if (mCaptureLayout != null) {
            mCaptureLayout.setVisibility(View.GONE);
        }
        if (mCaptureShortImage != null) {
            mCaptureShortImage.setImageBitmap(null);
        }
        releaseCaptureDatas();
    }

    private void releaseCaptureDatas() {
        // The long image view is reset first, then the bitmap is recycled if it is still live and
        // the field is cleared. Any error here is printed.
        if (mCaptureLongImage != null) {
            mCaptureLongImage.reset(false);
        }
        try {
            if (mCaptureBitmap != null && !mCaptureBitmap.isRecycled()) {
                mCaptureBitmap.recycle();
            }
            mCaptureBitmap = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startShortViewCapture() {
        initWebViewCaptureLayout();
        mIsCaptureLong = false;
        mCaptureTipText.setVisibility(View.GONE);
        refreshCaptureText();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFlResultContainer.destroyDrawingCache();
                mFlResultContainer.setDrawingCacheEnabled(true);
                mFlResultContainer.buildDrawingCache();
                mCaptureBitmap = mFlResultContainer.getDrawingCache();
                mCaptureShortImage.setImageBitmap(mCaptureBitmap);

                mCaptureLayout.setVisibility(View.VISIBLE);
                mCaptureShortImage.setVisibility(View.VISIBLE);
                mCaptureLongImage.setVisibility(View.GONE);
                mCaptureLongImage.reset(true);
                mCaptureTitleLayout.setVisibility(View.VISIBLE);
                mCaptureButtonLayout.setVisibility(View.VISIBLE);
                if (RenderUtils.isLollipopOrAbove()) {
                    if (mWebView != null && mWebView.isInErrorState()) {
                        mCaptureText.setEnabled(false);
                    } else {
                        mCaptureText.setEnabled(true);
                    }
                    mCaptureText.setVisibility(View.VISIBLE);
                } else {
                    mCaptureText.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

}
