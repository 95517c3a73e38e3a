/*
 * Runs a single-page browser screen that opens the URL passed in its launch intent and wraps it
 * with a bottom toolbar, a pop-up menu, bookmarks, history saving, sharing, night mode and skins,
 * page translation and screenshots. ChannelWebViewActivity.openUrl starts it, and onCreate builds
 * the progress bar, blank overlay, toolbar, WebView clients, error page and capture overlay before
 * loading the page. The menu fragment asks the activity which items are visible and enabled, then
 * reports clicks to onMenuItemClicked, which sends each one to a private helper. Screenshots share
 * mCaptureBitmap and mIsCaptureLong across several click handlers: a short capture copies the
 * visible root layout, and a long capture draws the whole page and lets the user crop it. The
 * capture bitmap is recycled when the overlay is closed or the activity is destroyed.
 */
package com.evrovan.search.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.base.ClickGuard;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.LoadingView2.RefreshListener;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.CustomWebView.CustomWebChromeClient;
import com.evrovan.base.view.webview.CustomWebView.CustomWebViewClient;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.ProgressBarHolder.ProgressBarListener;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.app.stats.SearchUrlHelper;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.bookmark.BookmarkHistoryActivity;
import com.evrovan.search.capture.LongImageView;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.search.profile.PreferencesActivity;
import com.evrovan.search.result.MenuFragment;
import com.evrovan.search.result.SaveImageTask;
import com.evrovan.search.result.SearchSuggestionListener;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.translate.TranslateBanner;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.search.translate.TransWebInfoManager;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.share.ShareContentCache;
import com.evrovan.share.ShareContentItem;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.share.ShareUtils.ItemClickCallback;
import com.evrovan.share.ShareUtils.ShareResultListener;
import com.evrovan.share.WebTitleHelper;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.ShareParams;
import com.evrovan.tts.BaseTTSHandlerActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RenderUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class ChannelWebViewActivity extends BaseTTSHandlerActivity implements OnClickListener, RefreshListener, SearchSuggestionListener,
        TranslateBannerProvider {

    /**
     * Intent extra key for the URL to load; initData reads it, and without it the activity
     * finishes at once.
     */
    public static final String KEY_JUMP_URL = "key.jump.url";
    public static final String KEY_FROM = "key.from";
    public static final String KEY_CHANNEL = "key.channel";
    public static final int FROM_JSINVOKER = 309;

    /**
     * Opens the URL in the current task; see the three-argument overload.
     */
    public static void openUrl(Context context, String url) {
        openUrl(context, url, false);
    }

    /**
     * Starts the activity with the URL. It returns silently when the context is null or the URL is
     * null or empty, so callers can pass unchecked values. The slide-in transition is applied only
     * when the caller is an Activity, because a plain Context has no pending transition to
     * override.
     */
    public static void openUrl(Context context, String url, boolean needNewTask) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Any throwable from building or starting the intent is only printed, so a failed launch
        // does nothing visible. One example is starting from a non-Activity context without the
        // new-task flag.
        try {
            Intent intent = new Intent(context, ChannelWebViewActivity.class);
            intent.putExtra(KEY_JUMP_URL, url);
            // Callers outside an Activity, such as a service or the application context, pass true
            // so that startActivity can create a task.
            if (needNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private CustomWebView mWebView;
    private FrameLayout mWebViewContainer;
    private LinearLayout llBottomMenubar;
    private SogouImageButton leftBtn;
    private SogouImageButton homeBtn;
    private SogouImageButton btnRefresh;
    private SogouImageButton moreBtn;
    private ProgressBarHolder mProgressBarWrapper;
    private MenuFragment mMenuFragment;
    private LoadingView2 errorPage;
    private BlankView mBlankView;
    /**
     * URL from the launch intent. It is loaded once in onCreate; later navigation is read back
     * from mWebView.getUrl().
     */
    private String mUrl;
    private TranslateBanner mTranslateBanner;
    private View mChannelRootLayout;
    private View mCaptureLayout;
    private View mCaptureTitleLayout;
    private View mCaptureButtonLayout;
    private ImageView mCaptureShortImage;
    private LongImageView mCaptureLongImage;
    private TextView mCaptureText;
    private TextView mCaptureTipText;
    /**
     * True while the overlay shows a long-page capture. It decides whether the capture text button
     * starts a long capture or ends one, and whether save crops first.
     */
    private boolean mIsCaptureLong;
    /**
     * Bitmap shown in the capture overlay and used by save and share. It is the root layout's
     * drawing cache for a short capture, or a new full-page bitmap for a long capture. It is
     * replaced when cropped, and recycled on back or onDestroy.
     */
    private Bitmap mCaptureBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RenderUtils.enableSlowWholeDocumentDraw();         //为了使长截屏都能正常显示
        setContentView(R.layout.activity_channel_web_view);

        // With no URL there is nothing to show, so the activity finishes before any view is set
        // up. Without the return, the init calls below would load an empty page.
        if (!initData()) {
            finish();
            return;
        }

        // Order matters here. The progress bar must exist before initWebView hands it to the
        // chrome client, and initErrorPage needs the container that initWebView looks up.
        initProgressBar();
        initBlankView();
        initBottomBar();
        initWebView();
        initErrorPage();
        // Loading starts before the capture views and the translate banner are bound.
        // onPageStarted checks mTranslateBanner for null because of this order.
        mWebView.loadUrl(mUrl);
        initWebViewCapture();
        mTranslateBanner = (TranslateBanner) findViewById(R.id.translate_banner);
        WebTranslateHelper.endAutoTransSession();

        initTTSControlButton();
    }

    @Override
    public TranslateBanner getTranslateBanner() {
        return mTranslateBanner;
    }

    /**
     * Returns "" only when there is no WebView; WebView.getUrl() itself can still return null
     * before any page has loaded.
     */
    public String getCurrentWebViewUrl() {
        return mWebView != null ? mWebView.getUrl() : "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewUtils.resumeView(mWebView);
        KeyboardUtils.hideKeyboard(this);

        // Refreshes the more-button icon so that a private-mode change made on another screen
        // shows when the user returns.
        switchPrivateMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
    }

    private boolean initData() {
        // Reads the jump URL. The result is true only for a non-null, non-empty string.
        mUrl = getIntent().getStringExtra(KEY_JUMP_URL);
        return !TextUtils.isEmpty(mUrl);
    }

    private void initProgressBar() {
        mProgressBarWrapper = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        // Both callbacks are empty, so the holder only drives the progress view itself.
        mProgressBarWrapper.setCallback(new ProgressBarListener() {
            @Override
            public void onMaybeFirstFrameShow(String loadingUrl) {
            }

            @Override
            public void progressEnd() {
            }
        });

    }

    private void initWebView() {
        mChannelRootLayout = findViewById(R.id.channel_root_layout);
        mWebViewContainer = (FrameLayout) findViewById(R.id.fl_webview_container);
        mWebView = (CustomWebView) findViewById(R.id.webView);
        mWebView.setIsEnableJSNightMode(true);
        CustomWebViewClient wvc = new CustomWebViewClient() {

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (UrlUtils2.isSogouHost(failingUrl)) {
                    InterfaceStat.forWebView().onFailure(failingUrl, errorCode, description);
                }
                errorPage.show();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new page stops any text-to-speech playback and closes the translate banner of
                // the previous page.
                tts_stopPlay();
                if (mTranslateBanner != null) {
                    mTranslateBanner.closeBanner();
                }
                // Translation work runs only on KitKat or later, the first of the three callbacks
                // here to do so.
                if (WebTranslateHelper.isKitKatOrLater()) {
                    if (DebugLog.DEBUG) {
                        DebugLog.log("TransWeb", "url : " + url);
                    }
                    WebTranslateHelper.onTransPageStarted(ChannelWebViewActivity.this, view, url);
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, final String url) {
                super.onPageCommitVisible(view, url);
                if (DebugLog.DEBUG) {
                    DebugLog.log(TAG, "url : " + url);
                }
                // The translator script is injected at most once per URL. The URL is added to
                // WebTranslateHelper's list before injection, so a later isUnsupportedUrl check,
                // here or in onPageFinished, sees it and skips it. Whichever of
                // onPageCommitVisible and onPageFinished fires first does the injection.
                if (WebTranslateHelper.isKitKatOrLater()) {
                    if (!WebTranslateHelper.isUnsupportedUrl(url)) {
                        if (DebugLog.DEBUG) {
                            DebugLog.log("TransWeb", "tryToInjectTranWebJS -> onPageCommitVisible.");
                        }
                        WebTranslateHelper.addUnsupportedUrl(url);
                        WebTranslateHelper.injectTranslatorJs(ChannelWebViewActivity.this, view, url);
                    } else {
                        if (DebugLog.DEBUG) {
                            DebugLog.log("TransWeb", "already injectTranWebJS.");
                        }
                    }
                }
                // Runs on every commit, whatever the Android version or translation state.
                WebTitleHelper.fetchWechatTitleAsync(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (DebugLog.DEBUG) {
                    DebugLog.log(TAG, "url : " + url);
                }
                // This is a fallback for when onPageCommitVisible did not run for this URL. If it
                // did, the URL is already on the list and nothing happens.
                if (WebTranslateHelper.isKitKatOrLater()) {
                    if (!WebTranslateHelper.isUnsupportedUrl(url)) {
                        if (DebugLog.DEBUG) {
                            DebugLog.log("TransWeb", "tryToInjectTranWebJS -> onPageFinished.");
                        }
                        WebTranslateHelper.addUnsupportedUrl(url);
                        WebTranslateHelper.injectTranslatorJs(ChannelWebViewActivity.this, view, url);
                    }
                }
            }
        };
        mWebView.setCustomWebViewClient(wvc);

        mWebView.setCustomWebChromeClient(new CustomWebChromeClient(this, mProgressBarWrapper) {

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                if (!SogouPrefs.getInstance().isPrivateMode()) {
                    final String url = view.getUrl();
                    final String originalUrl = view.getOriginalUrl();

                    // The Handler belongs to the calling (UI) thread, so the database write runs
                    // on that thread after this callback returns, not inside it. Both URLs are
                    // passed through SearchUrlHelper.fixClseUrl, the same step the bookmark code
                    // uses.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            CardDbAdapter.openDatabase().saveHistory(title, "", SearchUrlHelper.fixClseUrl(url), SearchUrlHelper.fixClseUrl(originalUrl));
                        }
                    });
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Pages can call the JsInvoker object as window.JSInvoker.
        mWebView.addJavascriptInterface(new JsInvoker(this, mWebView), "JSInvoker");
    }

    private void initErrorPage() {
        // The error page is attached to the WebView container, and this activity is its
        // RefreshListener, so its retry goes to onRefresh.
        errorPage = new LoadingView2(this, mWebViewContainer, this);
    }

    private void initBottomBar() {
        llBottomMenubar = (LinearLayout) findViewById(R.id.ll_bottom_menubar);

        // 底部工具栏
        // 返回
        leftBtn = (SogouImageButton) findViewById(R.id.btn_left);
        leftBtn.setOnClickListener(this);

        // 首页
        homeBtn = (SogouImageButton) findViewById(R.id.btn_home);
        homeBtn.setOnClickListener(this);

        // 刷新
        btnRefresh = (SogouImageButton) findViewById(R.id.btn_refresh);
        // Refresh has its own listener instead of going through onClick, which handles only back,
        // home and more.
        btnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshBtnClick();
            }
        });
        // 更多buttion
        moreBtn = (SogouImageButton) findViewById(R.id.btn_more);
        setMoreBtnImageSource();
        moreBtn.setOnClickListener(this);

        // Applies the skin after every toolbar button is bound, because setSkinStyle sets images
        // on all four buttons.
        setSkinStyle();
    }

    /**
     * Chooses the more-button icon. The base choice is the private or normal icon. Only when a
     * skin is active, night mode is off, the skin cannot use the home effect and its theme colour
     * is light is the white variant used instead. Example: private mode on a light skin without
     * home effect gives page_privatemood_ic_white.
     */
    private void setMoreBtnImageSource() {
        if (SogouPrefs.getInstance().isPrivateMode()) {
            moreBtn.setImageResource(R.drawable.bottom_bar_search_result_menu_privacy);
        } else {
            moreBtn.setImageResource(R.drawable.bottom_bar_search_result_menu);
        }
        SkinItem1 item = SkinUtils.getCurrentSkinItem();
        if (item != null && !NightModeHelper.isNightModeOn()) {
            // When the skin can use the home effect, the default icon chosen above is kept.
            if (item != null && SkinUtils.canUseHomeEffect(item)) {

            } else {
                if (SkinUtils.isLightThemeColor(item)) {
                    if (SogouPrefs.getInstance().isPrivateMode()) {
                        moreBtn.setImageResource(R.drawable.page_privatemood_ic_white);
                    } else {
                        moreBtn.setImageResource(R.drawable.page_more_ic_white);
                    }
                }
            }
        }
    }

    /**
     * Resets all four buttons to their default images and then applies the skin. The toolbar gets
     * the skin's bottom-bar image and, for light theme colours, white icons. In night mode,
     * without a skin, or with the home effect, it gets the plain bottom_bar_bg colour. Each call
     * resets first, so toggling night mode back off does not leave skin images behind.
     */
    private void setSkinStyle() {
        leftBtn.setImageResource(R.drawable.bottom_bar_search_result_left);
        btnRefresh.setImageResource(R.drawable.bottom_bar_search_result_refresh);
        homeBtn.setImageResource(R.drawable.bottom_bar_search_result_home);
        setMoreBtnImageSource();
        String skinId = PrefManager.getSkinPref().getSkinCurrentShowMd5();
        SkinItem1 skinItem = SkinUtils.getCurrentSkinItem();
        if (skinItem != null && !NightModeHelper.isNightModeOn()) {
            if (skinItem != null && SkinUtils.canUseHomeEffect(skinItem)) {
                llBottomMenubar.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg));
            } else {
                // skinId is the current skin's md5 from preferences and is used to find the skin's
                // bottom-bar background image.
                llBottomMenubar.setBackground(SkinUtils.loadSkinDrawable(skinId, skinItem.getSearchBottomBar().getBgImg()));
                if (SkinUtils.isLightThemeColor(skinItem)) {
                    leftBtn.setImageResource(R.drawable.page_back_arrow_ic_white);
                    homeBtn.setImageResource(R.drawable.page_home_ic_01_white);
                    btnRefresh.setImageResource(R.drawable.page_refresh_ic_white);
                }
            }
        } else {
            llBottomMenubar.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg));
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        super.onNightModeChanged(isNightMode);
        setSkinStyle();
    }

    /**
     * Creates the menu fragment once and adds it to the fg_menu container. Adding it is what shows
     * it the first time. commitAllowingStateLoss lets this run even after the activity state has
     * been saved.
     */
    private void initMenuFragmentAndShow() {
        if (mMenuFragment == null) {
            mMenuFragment = MenuFragment.newChannelResultInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fg_menu, mMenuFragment, MenuFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    private void initBlankView() {
        mBlankView = new BlankView();
    }

    public BlankView getBlankView() {
        return mBlankView;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(this);
        switch (v.getId()) {

            case R.id.btn_left:
                onBackBtnClicked();
                break;

            case R.id.btn_home:
                onHomeBtnClicked();
                break;

            case R.id.btn_more:
                onMenuBtnClicked();
                break;
        }
    }

    /**
     * Three states: a visible menu is dismissed, a menu never created is created and shown, and an
     * existing hidden menu is shown again.
     */
    private void onMenuBtnClicked() {
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            mMenuFragment.dismiss();
        } else if (mMenuFragment == null) {
            initMenuFragmentAndShow();
        } else {
            mMenuFragment.show();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        if (mCaptureLayout != null && mCaptureLayout.getVisibility() != View.GONE) {
            mCaptureLayout.setVisibility(View.GONE);
            return true;
        }
        onBackBtnClicked();
        return true;
    }

    private void onBackBtnClicked() {
        // While the menu is visible, back only dismisses it. If a dismiss animation is already
        // running, the press is ignored so the dismiss is not started twice.
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            if (!mMenuFragment.isDismissAniming()) {
                mMenuFragment.dismiss();
                mBlankView.hide();
            }
        } else {
            WebTranslateHelper.reportTransPageLoading(mWebView);
            if (getTranslateBanner() != null && getTranslateBanner().isShowing()) {
                getTranslateBanner().closeBanner();
            }
            // Goes back in WebView history if possible. If there is none, the activity finishes.
            // After going back, the error page is hidden because it belonged to the page that was
            // left.
            if (!mWebView.tryGoBack()) {
                finishWithDefaultAnim();
            } else {
                errorPage.hide();
            }
        }
    }


    private void onHomeBtnClicked() {
        // If an entry screen instance exists, the app returns to it on its current tab. Otherwise
        // the home screen is started fresh. In both cases this activity finishes.
        if (EntryActivity.sEntryInstance != null) {
            EntryActivity.backToEntry(this, EntryActivity.sEntryInstance.getCurrentTabIndex(), -1);
        } else {
            EntryActivity.goHome(this);
        }
        finishWithDefaultAnim();
    }

    @Override
    public boolean isMenuEnabled(int menuId) {
        String url = "";
        if (mWebView != null) {
            url = mWebView.getUrl();
        }
        switch (menuId) {
            case 15:
                return false;
            case 0: {
                if (UrlUtils2.isHomeUrl(url)) {
                    return false;
                }
            }
            default:
                return true;
        }
    }

    @Override
    public String getInnerText(int menuId) {
        switch (menuId) {
            case 15: {
                return "1";
            }
            default:
                return "";
        }
    }

    @Override
    public boolean isMenuVisible(int menuId) {
        boolean visible = true;
        switch (menuId) {
            case 0:
                visible = !isUrlFavored();
                break;
            case 1:
                visible = isUrlFavored();
                break;
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 15:
                visible = true;
                break;
            case 8:
                visible = !NightModeHelper.isNightModeOn();
                break;
            case 9: {
                visible = NightModeHelper.isNightModeOn();
                break;
            }
            case 11: {
                visible = SogouPrefs.getInstance().isPrivateMode();
                break;
            }
            case 12: {
                visible = !SogouPrefs.getInstance().isPrivateMode();
                break;
            }
            case 13:
                // Visible only when the translation state for the current URL is 0. Id 14 shows
                // while that URL is being translated.
                visible = mWebView != null && TransWebInfoManager.getInstance().getTransState(mWebView.getUrl()) == 0;
                break;
            case 14: {
                visible = mWebView != null && TransWebInfoManager.getInstance().isTranslating(mWebView.getUrl());
                break;
            }
            default:
                return false;

        }
        return visible;
    }

    /**
     * Looks the current URL up in the favourites after the same fixClseUrl step that addBookmark
     * uses, so a saved page is found again. A missing WebView or an empty URL counts as not
     * favoured.
     */
    private boolean isUrlFavored() {
        boolean isFavored = false;
        String url = null;
        if (mWebView != null) {
            url = mWebView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                isFavored = FavorDao.containsFavorLink(this, SearchUrlHelper.fixClseUrl(url));
            }
        }
        return isFavored;
    }

    @Override
    public void onMenuItemClicked(final int menuItem) {
        KeyboardUtils.hideKeyboard(this);

        switch (menuItem) {
            case 0: {
                addBookmark();
                break;
            }
            case 1:
                deleteBookmark();
                break;
            case 2: {
                Intent intent = new Intent(this, BookmarkHistoryActivity.class);
                intent.putExtra("from", 2);
                startActivityWithDefaultAnim(intent);
                break;
            }
            case 3: {
                // The refresh menu item logs its statistics event and then takes the same path as
                // the toolbar refresh button.
                DataSend.sendLogPair("3", "157");
                onRefreshBtnClick();
                break;
            }
            case 5:
                shareLinkUrl();
                break;
            case 6:
                enterToFeedback();
                break;
            case 7:
                enterToPreference();
                break;
            case 8: {
                // The two night-mode items apply the mode and log its direction;
                // onNightModeChanged then re-skins the toolbar.
                NightModeHelper.applyNightMode(true, this, 2);
                DataSend.sendLogWithValue("3", "114", "1");
                break;
            }
            case 9: {
                NightModeHelper.applyNightMode(false, this, 2);
                DataSend.sendLogWithValue("3", "114", "2");
                break;
            }
            case 10: {
                startShortViewCapture();
                break;
            }
            case 11:
            // Both private-mode items only refresh the more-button icon here; the mode change
            // itself is not made in this method.
            case 12: {
                switchPrivateMode();
                break;
            }
            case 13:
                WebTranslateHelper.requestPageTranslation(this, getTranslateBanner(), mWebView);
                break;
            case 14:
                WebTranslateHelper.retryPageTranslation(this, getTranslateBanner(), mWebView);
                break;
        }
    }

    public String getCurWebviewTitle() {
        return mWebView == null ? null : mWebView.getTitle();
    }

    /**
     * Short capture: it switches to short mode, so the capture text button offers a long capture,
     * and hides the blank overlay. After 500 ms it takes the root layout's drawing cache as
     * mCaptureBitmap and shows it in the short image view.
     */
    private void startShortViewCapture() {
        DataSend.sendLogWithValue("3", "115", "3");
        mIsCaptureLong = false;
        mCaptureTipText.setVisibility(View.GONE);
        refreshCaptureText();
        getBlankView().hide();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Disabling, destroying and re-enabling the cache forces buildDrawingCache to
                // redraw the current screen instead of returning a stale bitmap from an earlier
                // capture.
                mWebView.destroyDrawingCache();
                mChannelRootLayout.setDrawingCacheEnabled(false);
                mChannelRootLayout.destroyDrawingCache();
                mChannelRootLayout.setDrawingCacheEnabled(true);
                mChannelRootLayout.buildDrawingCache();
                mCaptureBitmap = mChannelRootLayout.getDrawingCache();
                // Clearing the image first makes the ImageView drop its reference to any previous
                // bitmap before the new one is set.
                mCaptureShortImage.setImageBitmap(null);
                mCaptureShortImage.setImageBitmap(mCaptureBitmap);
                mCaptureLayout.setVisibility(View.VISIBLE);
                mCaptureShortImage.setVisibility(View.VISIBLE);
                mCaptureLongImage.setVisibility(View.GONE);
                mCaptureTitleLayout.setVisibility(View.VISIBLE);
                mCaptureButtonLayout.setVisibility(View.VISIBLE);
                // The long-capture button is shown only on Lollipop or later, and it is disabled
                // while the error page reports that it is loading.
                if (RenderUtils.isLollipopOrAbove()) {
                    if (errorPage != null && errorPage.isLoading()) {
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

    /**
     * Opens settings with the current raw URL, or "" when no page is loaded.
     */
    private void enterToPreference() {
        DataSend.sendLogPair("3", "61");
        String currentUrl = "";
        if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())) {
            currentUrl = mWebView.getUrl();
        }
        PreferencesActivity.gotoActivity(this, currentUrl);
    }

    /**
     * Feedback receives the current URL encoded as UTF-8. If there is no URL or encoding fails, it
     * receives "".
     */
    private void enterToFeedback() {
        String currentUrl = "";
        try {
            if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())) {
                currentUrl = URLEncoder.encode(mWebView.getUrl(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackActivity.startFeedbackActivity(this, "3", currentUrl);
    }

    /**
     * Sharing has two paths. If ShareContentCache holds a valid item for the (possibly translated)
     * share URL, its title, URL, text and image are shared through ShareParams. Otherwise a
     * default ShareData is built from the page. In both paths, when no image URL is available, a
     * screenshot up to one screen high goes along with the share.
     */
    private void shareLinkUrl() {
        if (this.mWebView == null) {
            return;
        }
        String url = this.mWebView.getUrl();
        String title = this.mWebView.getTitle();
        // 如果是翻译页，进行转码
        url = WebTranslateHelper.buildShareUrl(url, title);

        // The lookup uses the URL returned by buildShareUrl, so a translated page is matched under
        // its share URL, not its raw WebView URL.
        ShareContentItem item = ShareContentCache.getShareItem(url);
        if (item != null && ShareContentCache.isValidItem(item)) {
            // 存在分享图片内容缓存且图片有效
            ShareParams shareData = new ShareParams();
            shareData.setTitle(item.getTitle());
            shareData.setUrl(item.getUrl());
            shareData.setText(item.getContent());
            shareData.setNeedTinyUrl(true);
            shareData.webView = this.mWebView;
            shareData.isCustom = true;
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                shareData.setImageUrl(item.getImgUrl());
            } else {
                // 图文分享没配置图片，则从当前url截图分享
                shareData.isNeedSpliceBitmapWeiboShare = true;
                shareData.searchResultWebViewBmp = shotWebView(this.mWebView, ScreenUtils.getScreenHeight());
            }
            ShareUtils.shareParams(this, shareData);
            return;
        }

        // 默认分享
        ShareData shareData = new ShareData();
        shareData.setUrl(url);
        shareData.setPageName(WebTitleHelper.getWebTitle(this.mWebView, url, this.mWebView.getTitle()));
        // The content type is chosen from the raw WebView URL, not from the share URL: 4 if
        // isRisMeanUrl matches, else 5 if isZhongyiPrescriptionUrl matches, else 1.
        shareData.contentType = UrlUtils2.isRisMeanUrl(this.mWebView.getUrl()) ? 4 : ((UrlUtils2.isZhongyiPrescriptionUrl(this.mWebView.getUrl())) ? 5 : 1);
        shareData.webView = this.mWebView;
        shareData.isNeedSpliceBitmapWeiboShare = true;
        shareData.searchResultWebViewBmp = shotWebView(this.mWebView, ScreenUtils.getScreenHeight());
        ShareUtils.shareWithDefaults(this, shareData, null);

    }

    /**
     * Does nothing when the WebView or its URL is null or empty. Otherwise it passes the title and
     * the fixClseUrl form of the URL to FavorDao.replaceWebFavorWithoutSummary and shows the
     * delete-success toast.
     */
    private void deleteBookmark(){
        if (mWebView != null && mWebView.getUrl() != null) {
            String url = mWebView.getUrl();
            String title = mWebView.getTitle();
            if (!TextUtils.isEmpty(url)) {

                FavorDao.replaceWebFavorWithoutSummary(this,title, SearchUrlHelper.fixClseUrl(url));
                ToastUtils.showToast(this, R.string.delete_bookmark_successed);

            }
        }

    }




    /**
     * Saves the current page as a favourite under its fixClseUrl form, the same key isUrlFavored
     * looks up. Home URLs are skipped, and an empty title becomes the default new-bookmark string.
     * Example: an untitled page at an ordinary URL is saved under that default name and the
     * success toast is shown.
     */
    private void addBookmark() {
        if (mWebView != null && mWebView.getUrl() != null) {
            String title = mWebView.getTitle();
            final String url = mWebView.getUrl();

            if (UrlUtils2.isHomeUrl(url)) {
                return;
            }
            if (title == null || "".equals(title)) {
                title = getString(R.string.create_new_bookmark);
            }
            if (url != null && !url.equals("")) {
                FavorDao.addWebFavorWithoutSummary(this,title, SearchUrlHelper.fixClseUrl(url));
                ToastUtils.showToast(this, R.string.add_bookmark_successed);
            }
        }
    }


    /**
     * The error page is hidden only when tryRefreshWithToast reports that a reload started.
     * Otherwise the error page stays where it is.
     */
    private void onRefreshBtnClick() {
        if (mWebView.tryRefreshWithToast()) {
            errorPage.hide();
        }
    }

    @Override
    public void onMenuDismiss(MenuFragment fragment) {
        changeBottomBarMoreBtnResource(false);
        getBlankView().hide();
        getBlankView().animateClose();
    }

    @Override
    public void onMenuShow(MenuFragment fragment) {
        changeBottomBarMoreBtnResource(true);
        getBlankView().animateOpen();
    }

    /**
     * The icon depends only on private mode and skin; the isExpand argument does not change it.
     */
    public void changeBottomBarMoreBtnResource(boolean isExpand) {
        setMoreBtnImageSource();
    }

    @Override
    public void onRefresh() {
        onRefreshBtnClick();
    }

    /**
     * Binds the capture overlay views and wires its four buttons. It must run after setContentView
     * and before any capture starts, because every capture path uses these fields without null
     * checks.
     */
    private void initWebViewCapture() {
        mCaptureLayout = findViewById(R.id.capture_layout);
        mCaptureTitleLayout = findViewById(R.id.capture_title_layout);
        mCaptureButtonLayout = findViewById(R.id.capture_button_layout);
        mCaptureShortImage = (ImageView) findViewById(R.id.capture_short_image);
        mCaptureLongImage = (LongImageView) findViewById(R.id.capture_long_image);
        mCaptureText = (TextView) findViewById(R.id.capture_text);
        mCaptureTipText = (TextView) findViewById(R.id.capture_tip_text);
        refreshCaptureText();
        mCaptureText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }

                // In short mode this button starts a long capture. In long mode it ends one:
                // auto-scroll stops, the bitmap is cropped to the bottom of what is on screen, and
                // the cropped image is shown with the title bar instead of the buttons.
                if (!mIsCaptureLong) {
                    startWebViewSnapshot();
                } else {
                    mCaptureLongImage.scrollCancel();

                    // The crop height is the scrolled distance plus the view height. Example: a
                    // vertical translate of -1200 and a view 1600 high give vy = 2800, so the
                    // first 2800 rows are kept.
                    int vy = (int) (Math.abs(mCaptureLongImage.getVTranslate().y) + mCaptureLongImage.getHeight());
                    mCaptureBitmap = cropBitmapInHeight(mCaptureBitmap, vy);

                    mCaptureLongImage.setLongImageListener(null);
                    mCaptureLongImage.setFitScreen(false);
                    mCaptureLongImage.setImageBitmap(mCaptureBitmap);
                    mCaptureLongImage.fitImageView(mCaptureBitmap.getHeight());

                    mCaptureTitleLayout.setVisibility(View.VISIBLE);
                    mCaptureTipText.setVisibility(View.GONE);
                    mCaptureButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.capture_save_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }
                DataSend.sendLogWithValue("3", "117", "3");
                // In long mode, saving crops to the current scroll position first, so the saved
                // image matches what the user adjusted. Short captures are saved as they are.
                if (mIsCaptureLong) {
                    int vy = (int) (Math.abs(mCaptureLongImage.getVTranslate().y) + mCaptureLongImage.getHeight());
                    mCaptureBitmap = cropBitmapInHeight(mCaptureBitmap, vy);
                }
                SaveImageTask task = new SaveImageTask(ChannelWebViewActivity.this);
                task.execute(new Bitmap[]{mCaptureBitmap});
            }
        });

        findViewById(R.id.capture_share_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }
                DataSend.sendLogWithValue("3", "118", "3");
                // Shares the current capture bitmap. Each chosen channel is reported, and the
                // wx_share credit task starts only when the share completes.
                ShareUtils.shareImageWithItems(ChannelWebViewActivity.this, mCaptureBitmap, new ItemClickCallback() {
                    @Override
                    public void onItemClick(String shareType) {
                        ShareReporter.reportShare(ChannelWebViewActivity.this, shareType, false);
                    }
                }, new ShareResultListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        super.onComplete(platform, action, res);
                        CreditTaskManager2.startTask(ChannelWebViewActivity.this, "wx_share");
                    }
                });
            }
        });

        findViewById(R.id.capture_back_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the overlay recycles the capture bitmap and drops the root layout's
                // drawing cache, so the next capture starts from a fresh state.
                mCaptureLayout.setVisibility(View.GONE);
                if (mCaptureBitmap != null && !mCaptureBitmap.isRecycled()) {
                    mCaptureBitmap.recycle();
                    mCaptureBitmap = null;
                }
                mChannelRootLayout.destroyDrawingCache();
                mChannelRootLayout.setDrawingCacheEnabled(false);
            }
        });

        // Swallow touches so the page below the capture overlay is not scrolled
        mCaptureLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The button reads as end-capture in long mode and as capture-long-image otherwise.
     */
    private void refreshCaptureText() {
        mCaptureText.setText(mIsCaptureLong ? R.string.end_capture_image : R.string.capture_long_image);
    }

    /**
     * Keeps the full width and the top rows up to the requested height, clamped to the bitmap's
     * own height. Example: a 5000-row bitmap with height 6000 stays at 5000 rows; with height 1800
     * it is cut to 1800. A height of 0 or less is not clamped and fails in Bitmap.createBitmap.
     */
    private Bitmap cropBitmapInHeight(Bitmap bitmap, int height) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height < bitmap.getHeight() ? height : bitmap.getHeight(), null, false);
    }

    /**
     * Long capture: the button stays disabled until the long image has loaded, so it cannot be
     * pressed twice mid-load. The page is drawn up to the tile budget height. On success the
     * overlay switches to long mode and auto-scrolls up 200 ms after loading. On failure the
     * button is re-enabled and a retry toast is shown.
     */
    private void startWebViewSnapshot() {
        DataSend.sendLogWithValue("3", "116", "3");
        mCaptureText.setEnabled(false);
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
            mIsCaptureLong = true;
            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.setLongImageListener(new LongImageView.LongImageListener() {
                @Override
                public void onImageLoaded() {
                    mCaptureText.setEnabled(true);
                    new Handler().postDelayed(new Runnable() {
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
                    mCaptureTipText.setText("请手动调整截屏末端后点击按钮");
                }

                @Override
                public void onImageLoadStart() {
                }
            });
        } else {
            mCaptureText.setEnabled(true);
            ToastUtils.showToast(ChannelWebViewActivity.this, "截长图失败，请重试");
        }
    }

    /**
     * Draws the whole page, clamped to RenderUtils' tile budget height.
     */
    private Bitmap shotWebView(WebView wv) {
        return shotWebView(wv, RenderUtils.getTileBudget());
    }

    /**
     * Records the full page content with capturePicture and draws it into a new bitmap no taller
     * than the given height. Example: a 1080×9000 page with height 4000 gives a 1080×4000 bitmap.
     * It returns null when the picture has zero width or height, or when anything throws, such as
     * running out of memory.
     */
    private Bitmap shotWebView(WebView wv, int height) {
        Bitmap bitmap = null;
        try {
            wv.destroyDrawingCache();
            wv.setDrawingCacheEnabled(true);
            Picture p = wv.capturePicture();
            int width = p.getWidth();
            int contentHeight = p.getHeight();
            if (width > 0 && contentHeight > 0) {
                contentHeight = Math.min(contentHeight, height);
                bitmap = Bitmap.createBitmap(width, contentHeight, RenderUtils.getBitmapConfig());
                p.draw(new Canvas(bitmap));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Recycles the capture bitmap if it is still live and always clears the field. Errors are only
     * printed, so onDestroy can continue.
     */
    private void releaseCaptureDatas() {
        try {
            if (mCaptureBitmap != null && !mCaptureBitmap.isRecycled()) {
                mCaptureBitmap.recycle();
            }
            mCaptureBitmap = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Dim overlay behind the menu. It is an inner class because it looks up its view through the
     * activity, so it must be built after setContentView. Tapping it dismisses a visible menu and
     * hides the overlay.
     */
    public class BlankView {
        private final FrameLayout outsideView;

        public BlankView() {
            outsideView = (FrameLayout) findViewById(R.id.fl_outside_view);
            outsideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuFragment != null && mMenuFragment.isVisible()) {
                        mMenuFragment.dismiss();
                    }
                    outsideView.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Hides the overlay only when it is currently shown; otherwise it does nothing.
         */
        public void hide() {
            if (outsideView != null && outsideView.isShown()) {
                outsideView.setVisibility(View.GONE);
            }
        }

        public void animateClose() {
            if (outsideView != null) {
                outsideView.startAnimation(AnimationUtils.loadAnimation(ChannelWebViewActivity.this, R.anim.blank_bg_close));
            }
        }

        /**
         * Plays the open animation and shows the overlay only if it is not already shown, so
         * repeated menu shows do not restart the animation.
         */
        public void animateOpen() {
            if (outsideView != null && !outsideView.isShown()) {
                outsideView.startAnimation(AnimationUtils.loadAnimation(ChannelWebViewActivity.this, R.anim.blank_bg_open));
                outsideView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the capture bitmap is released and before the superclass
        // teardown runs.
        WebViewUtils.destroyView(mWebView);
        releaseCaptureDatas();
        super.onDestroy();
    }

    /**
     * Only refreshes the more-button icon from the current private-mode preference. It is called
     * on resume and by both private-mode menu items.
     */
    private void switchPrivateMode() {
        setMoreBtnImageSource();
    }


    @Override
    public CustomWebView getCurrentWebView() {
        return mWebView;
    }

}
