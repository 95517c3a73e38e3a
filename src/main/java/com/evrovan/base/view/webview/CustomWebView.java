/*
 * Configures a WebView subclass for browsing: the constructor turns on scripting, storage and
 * cookies, builds a user-agent string, attaches long-click and download listeners and registers
 * for night-mode changes. Each loadUrl picks a per-host user-agent rule before loading, and reload
 * reapplies the last rule. The nested CustomWebViewClient sends every navigation through
 * openShouldOverideUrl, which tracks a paid-link state, decides whether a link opens an external
 * app using blacklists, whitelists and confirmation dialogs, handles phone and search links, and
 * lets subclasses stop or rewrite URLs. CustomWebChromeClient turns script dialogs, file choosers
 * and camera or location requests into app dialogs. Clients must be set through
 * setCustomWebViewClient and setCustomWebChromeClient, because the plain setters throw.
 */
package com.evrovan.base.view.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.activity.src.PlaybackSettings;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.R;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.CustomDialog3;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.dlg.DialogStateListener;
import com.evrovan.base.view.dlg.HttpsAlertDialog;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.UaHostConfig.UaHost;
import com.evrovan.base.view.webview.filter.BlackListManager;
import com.evrovan.base.view.webview.listener.FileDownloadListener;
import com.evrovan.base.view.webview.listener.WebViewNewOnLongClickListener;
import com.evrovan.base.view.webview.whitelist.SchemaWhiteListManager;
import com.evrovan.base.view.webview.whitelist.bean.SchemaBean;
import com.evrovan.base.view.webview.whitelist.bean.UrlsBean;
import com.evrovan.night.NightConfig;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.night.delegate.NightShadowConfig;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.offline.f.ResourceVerifier;
import com.evrovan.search.profile.FontScale;
import com.evrovan.search.profile.IntPair;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.PackageUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Page state kept here (loading flag, last loaded URL, first URL of a visit, error flag, matched
 * UA rule) is written by loadUrl and the client callbacks and read by callers; none of it is
 * synchronized.
 */
@SuppressLint("NewApi")
public class CustomWebView extends FixedWebView {
    private static String TAG = "CustomWebView";

    /**
     * Kept so resetChargeUrlState can reach the client; only setCustomWebViewClient assigns it, so
     * it stays null until a client is set.
     */
    private CustomWebViewClient customWebViewClient;

    /**
     * mLoadingUrl is the latest non-home URL recorded through setLoadingUrl; mLoadedUrl is the
     * last URL passed to loadUrl with the force-translate marker stripped, cleared by
     * resetLoadedUrl.
     */
    private String mLoadingUrl;
    private String mLoadedUrl;

    /**
     * The constructor's context, possibly a MutableContextWrapper; initListener unwraps it one
     * level to find the activity, and the refresh methods use it for network checks.
     */
    public Context mContext;

    /**
     * Held so destroy can unregister the same listener instance that addNightObserver registered.
     */
    private NightModeListener iNightObserver;

    private ScrollChangeListener onScrollChangeListener;

    /**
     * Set by the client's onPageStarted and cleared by its onPageFinished, through
     * notifyPageStarted and notifyPageFinished.
     */
    private boolean mIsLoading = false;
    /**
     * Receives start when the scroll enters the second screen and stop near the bottom; see
     * onOverScrolled.
     */
    private Lifecycle2 mScrollCallBack;
    /**
     * View height cached on every layout; onOverScrolled measures scroll offsets against it, so it
     * is zero until the first layout.
     */
    protected int height;

    /**
     * URLs the blank-page back routine steps over; seeded with the blank page URL and extended by
     * addBackIgnoreUrl and by openShouldOverideUrl for taps with an unknown hit type.
     */
    private Set<String> mIgnoreUrls = new HashSet<String>();

    /**
     * The engine's own user agent, captured before any suffix is added and used as the base
     * whenever the UA is rebuilt.
     */
    private String mSystemDefaultUserAgent;
    /**
     * The UA rule matched for the last loaded URL, or null; reload reapplies it.
     */
    private UaHost mUAhost = null;

    public CustomWebViewClient getCustomWebViewClient() {
        return customWebViewClient;
    }

    /**
     * Clears the paid-link state so the next navigation checks the charge list again; does nothing
     * before a client is set.
     */
    public void resetChargeUrlState() {
        if(customWebViewClient != null) {
            customWebViewClient.resetChargeUrlState();
        }
    }

    /**
     * 标记是否开启 Webview 的夜间模式
     */
    private boolean mIsEnableJSNightMode = true;

    public void setIsEnableJSNightMode(boolean enable) {
        this.mIsEnableJSNightMode = enable;
    }

    public boolean isEnableJSNightMode() {
        return mIsEnableJSNightMode;
    }

    /**
     * Static form for callers holding a plain WebView: false for null or any other WebView type,
     * otherwise the instance flag.
     */
    public static boolean isEnableJSNightMode(WebView view) {
        return view != null
                && view instanceof CustomWebView
                && ((CustomWebView)view).isEnableJSNightMode();
    }

    public CustomWebView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: settings and the UA are applied before listeners, and the ignore set is
     * seeded before any back navigation reads it. isInEditMode skips WebSettings work in the
     * layout editor, where no engine runs.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        if (!isInEditMode()) {
            initializeOptions(getSettings());
        }
        initListener();
        initIgnoreUrls();

        // 监听夜间模式变化
        this.addNightObserver();

        // The shadow flag decides in dispatchDraw whether this view paints its own night overlay;
        // without a night-mode context the view paints it itself.
        NightShadowConfig nightModeContext = NightViewUtils.getNightModeContext(context);
        if (nightModeContext == null) {
            this.isShowActShadow = false;
        } else {
            this.isShowActShadow = nightModeContext.isShowActShadow();
        }
    }

    private boolean isShowActShadow;

    // 添加webview的监听
    private void addNightObserver() {
        // Each change reapplies the script-side night style and invalidates, so dispatchDraw
        // repaints or drops the native overlay.
        iNightObserver = new NightModeListener() {
            @Override
            public void onNightModeChanged(boolean toNightMode) {
                // 更新 JS 的夜间，并非原生夜间
                WebNightModeHelper.applyNightModeToWebView(CustomWebView.this, toNightMode);

                invalidate();
            }
        };

        NightModeNotifier.registerListener(iNightObserver);
    }

    /**
     * Finds the hosting BaseActivity either directly or as the base context of a
     * MutableContextWrapper one level deep; any other context leaves the listeners unset.
     */
    private void initListener() {
        BaseActivity activity = null;
        if (mContext instanceof MutableContextWrapper) {
            Context context = ((MutableContextWrapper) mContext).getBaseContext();
            if (context instanceof BaseActivity) {
                activity = (BaseActivity) context;
            }
        } else if (mContext instanceof BaseActivity) {
            activity = (BaseActivity) mContext;
        }
        initListener(activity);
    }

    /**
     * Attaches the default long-click and download listeners; a null activity is ignored.
     */
    public void initListener(BaseActivity activity) {
        if (activity != null) {
            setOnLongClickListener(new WebViewNewOnLongClickListener(activity, this));
            setDownloadListener(new FileDownloadListener(activity));
        }
    }

    /**
     * Replaces the default long-click listener with one that carries a flag and an item callback
     * for the long-click dialog.
     */
    public void setWebLongClickDialogListener(BaseActivity activity, int flag, LongClickDialog.OnLongClickItemListener leDialogItemListener) {
        setOnLongClickListener(new WebViewNewOnLongClickListener(activity, this, flag, leDialogItemListener));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The view takes focus on each touch-down before the gesture is handled; a failure here is
        // printed and the event is still dispatched.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Draws the page, then, when PlaybackSettings.isDebug() is on, overlays core status text in
     * half-transparent red: the level when the mode is enabled, otherwise whether the core is
     * loaded. A BadTokenException from drawing is printed, not thrown.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
            if (PlaybackSettings.isDebug()) {
                canvas.save();
                Paint paint = new Paint();
                paint.setColor(0x7fff0000);
                paint.setTextSize(50f);
                paint.setAntiAlias(true);
                if (PlaybackSettings.isModeEnabled()) {
                    canvas.drawText("WebCore: ver_" + PlaybackSettings.getLevel(), 10, 300, paint);
                } else {
                    canvas.drawText("WebCore " + (PlaybackSettings.isLoaded() ? "可用" : "未下载"), 10, 200, paint);
                }
                canvas.restore();
            }

        } catch (WindowManager.BadTokenException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Painted after the children so the night colour covers the whole page content.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 仅在不显示 activity 阴影时绘制夜间遮罩
        if (!isShowActShadow && NightModeNotifier.isNightModeOn()) {
            canvas.drawColor(NightConfig.nightColor);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scroll events after destroy are dropped, including the super call; the listener sees the
        // new and old offsets before the base class does.
        if (!isDestroyed()) {
            if (onScrollChangeListener != null) {
                onScrollChangeListener.onScrolled(l, t, oldl, oldt);
            }
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * The blank page is always in the set, so back navigation with blank pages steps over it.
     */
    private void initIgnoreUrls() {
        mIgnoreUrls.add(SogouConstants.blankPageUrl);
    }

    /**
     * 后退时跳过的页面
     */
    public void addBackIgnoreUrl(String url) {
        mIgnoreUrls.add(url);
    }

    /**
     * 加载空白页
     */
    @Deprecated
    private void loadBlankUrlIfNeeded() {
        if (needAddBlankPage()) {
            loadUrl(SogouConstants.blankPageUrl);
        }
    }

    /**
     * Static, so calls inside this class resolve here; it returns false, so tryGoBack uses goBack
     * and destroy skips the blank load.
     */
    protected static boolean needAddBlankPage() {
        return false;
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public void setSupportMultipleWindows(boolean support) {
        getSettings().setSupportMultipleWindows(support);
    }

    /**
     * Applies defaults once from the constructor; everything sits in one try, so a failure stops
     * the remaining settings and is only printed.
     */
    @SuppressWarnings("deprecation")
    protected void initializeOptions(WebSettings webSettings) {
        try {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSaveFormData(true);
            webSettings.setSupportMultipleWindows(false);

            // UA 信息处理
            mSystemDefaultUserAgent = webSettings.getUserAgentString();
            // The default UA was read just above before any change, so later rebuilds start from
            // the engine's own string; clearing mUAhost makes the first UA the suffixed default.
            mUAhost = null;
            initUserAgent(webSettings);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            // Third-party cookie acceptance is set per WebView and exists from Lollipop, hence
            // this view is passed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // 允许第三方 cookie
                cookieManager.setAcceptThirdPartyCookies(this, true);
            }

            // Zoom controls and overscroll are off; text size is controlled through
            // updateFontScale instead.
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            setLongClickable(true);
            setScrollbarFadingEnabled(true);
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            setDrawingCacheEnabled(true);
            setOverScrollMode(View.OVER_SCROLL_NEVER);
            // 使用默认缓存策略
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            // Compatibility mode lets the engine choose which insecure subresources load on secure
            // pages, rather than blocking or allowing all of them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Runs after isFontScaleSupport is initialised, because field initialisers complete
            // before the constructor body.
            updateFontScale(webSettings);

            safety();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes script interfaces with these names so page scripts cannot call them.
     */
    private void safety() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Picks the UA rule for a URL before it loads. An empty or non-web URL, missing settings or an
     * empty rule list return early and keep the previous rule; otherwise the first rule whose host
     * occurs anywhere in the URL wins, e.g. host "news" matches any URL containing "news". No
     * match clears the rule, which restores the suffixed default.
     */
    private void configUserAgent(final String url) {
        if (getSettings() == null) return;
        if (TextUtils.isEmpty(url)) return;
        if (!UrlUtils2.isWebUrl(url)) return;

        List<UaHost> uaHosts = UaHostConfig.getUaHosts();
        if (ListUtils2.isEmpty(uaHosts)) return;

        try {
            // 正常设置的 UA 站点，先移除添加的 UA
            mUAhost = null;
            for (UaHost uaHost : uaHosts) {
                if (!url.contains(uaHost.getHost())) {
                    continue;
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.info(TAG, "uaconfig match, url : " + url);
                }
                mUAhost = uaHost;
                break;
            }

            // Runs even when nothing matched, so a page without a rule gets the suffixed default
            // back after a rule-specific UA.
            initUserAgent(getSettings(), mUAhost);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 初始化web 的UA信息
     */
    protected void initUserAgent(WebSettings webSettings) {
        initUserAgent(webSettings, null);
    }

    /**
     * 初始化web 的UA信息
     */
    protected void initUserAgent(WebSettings webSettings, UaHost uaHost) {
        // Three outcomes: an "overwrite" rule with a UA sets that UA as is; a "default" rule sets
        // the captured engine UA with no suffix; anything else, including null, falls to the
        // suffixed form below. A rule whose UA or captured default is empty also falls through.
        if (webSettings == null) return;

        if (uaHost != null) {
            // 直接覆盖UA的方式
            if (uaHost.getType().equals("overwrite") && !TextUtils.isEmpty(uaHost.getUa())) {
                webSettings.setUserAgentString(uaHost.getUa());
                return;
            } else if (uaHost.getType().equals("default") && !TextUtils.isEmpty(mSystemDefaultUserAgent)) {

                // 一种不修改UA的方式
                webSettings.setUserAgentString(mSystemDefaultUserAgent);
                return;
            }
        }

        // 尚未带后缀时追加 UA 后缀；覆盖过的 UA 不带后缀，从系统默认 UA 重新拼接
        String ua = webSettings.getUserAgentString();
        // The marker literal detects whether a suffix is already present; if it is absent, the UA
        // is rebuilt from the captured default (or the current string when none was captured) plus
        // getUASuffix, so an overwritten UA is replaced rather than extended.
        final String UA_SUFFIX = "SogouSearch Android1.0 version3.0";
        if (!ua.contains(UA_SUFFIX)) {
            ua = (TextUtils.isEmpty(mSystemDefaultUserAgent) ? ua : mSystemDefaultUserAgent) + getUASuffix();
        }

        webSettings.setUserAgentString(ua);
    }

    /**
     * Screen information comes first, then the constant suffix.
     */
    protected String getUASuffix() {
        return getUAScreenInfo() + SogouConstants.userAgentSuffix;
    }

    /**
     * 增加屏幕信息的UA后缀
     */
    public String getUAScreenInfo() {
        // Produces " tag/height/width/n" with the sizes cut to integers: a 2340 by 1080 screen and
        // value 7 give "/2340/1080/7" after the tag. The leading space separates it from the UA
        // before it.
        final float wHeight = ScreenUtils.getScreenHeight();
        final float wWidth = ScreenUtils.getScreenWidth();
        final int randomNum = ScreenUtils.getRandomNum();
        final StringBuilder sb = new StringBuilder();
        sb.append(" SGInfo").append("/").append((int) wHeight).append("/").append((int) wWidth).append("/").append(randomNum);
        return sb.toString();
    }

    @Override
    public void loadUrl(String url) {
        // Empty URLs are ignored. The marker-stripped form is remembered and used for the UA
        // match, while the original string is the one loaded; exceptions are printed, not thrown.
        try {
            if (!TextUtils.isEmpty(url)) {
                mLoadedUrl = WebTranslateHelper.stripForceTransMarker(url);
                configUserAgent(mLoadedUrl);
                super.loadUrl(url);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            if (!TextUtils.isEmpty(url)) {
                mLoadedUrl = WebTranslateHelper.stripForceTransMarker(url);
                configUserAgent(mLoadedUrl);
                // Unlike the one-argument form, the stripped URL is the one loaded, together with
                // the extra headers.
                super.loadUrl(mLoadedUrl, additionalHttpHeaders);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called from the client's page callbacks; isLoading reflects only what those callbacks
     * report.
     */
    public void notifyPageStarted() {
        mIsLoading = true;
    }

    public void notifyPageFinished() {
        mIsLoading = false;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /*
     * 上次直接调用loadUrl加载的链接
     */
    public String getLoadedUrl() {
        return mLoadedUrl;
    }

    public void resetLoadedUrl() {
        mLoadedUrl = null;
    }

    public void setOnScrollChangeListener(ScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    /**
     * 记录这个网页刚开始访问的地址
     */
    public void setLoadingUrl(String loadingUrl) {
        // Empty and home URLs are ignored, so a return to the home page keeps the previous
        // non-home URL.
        if (!TextUtils.isEmpty(loadingUrl) && !UrlUtils2.isHomeUrl(loadingUrl)) {
            this.mLoadingUrl = loadingUrl;
        }
    }

    public String getLoadingUrl() {
        return this.mLoadingUrl;
    }

    @Override
    public void destroy() {
        /**
         * 注销监听
         */
        NightModeNotifier.unregisterListener(iNightObserver);

        // The night listener is unregistered first so later night changes no longer touch this
        // view.
        if (needAddBlankPage()) {
            loadUrl(SogouConstants.blankPageUrl);
        }
        super.destroy();
    }

    /**
     * @return true if success, false if failed
     */
    public boolean tryGoBack() {
        // Returns false whenever there is no back entry; otherwise steps back, through the
        // blank-page routine when needAddBlankPage is true.
        boolean success = false;
        if (canGoBack()) {
            if (needAddBlankPage()) {
                success = handleGobackUseBlankPage();
            } else {
                goBack();
                success = true;
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Counts how many entries to step back past ignored and blank pages; a current index above 1
     * is required. If the current entry is ignored, the count starts at 2 and grows by one for
     * each earlier entry that is ignored or directly preceded by the blank page, stopping at the
     * first other entry; e.g. current 4 ignored, 3 ignored, 2 plain with 1 not blank gives 3 and
     * lands on index 1.
     */
    private boolean handleGobackUseBlankPage() {
        boolean success = false;
        int deep2Go = 2;

        WebBackForwardList history = copyBackForwardList();
        if (history != null && history.getCurrentIndex() > 1) {
            int currentIndex = history.getCurrentIndex();
            WebHistoryItem item = history.getItemAtIndex(currentIndex);
            if (item != null && mIgnoreUrls.contains(item.getUrl())) {
                for (int i = currentIndex - 1; i >= 0; i--) {
                    WebHistoryItem cItem = history.getItemAtIndex(i);
                    if (cItem != null && mIgnoreUrls.contains(cItem.getUrl())) {
                        deep2Go++;
                        continue;
                    } else if (i - 1 >= 0 && history.getItemAtIndex(i - 1) != null
                            && SogouConstants.blankPageUrl.equals(history.getItemAtIndex(i - 1).getUrl())) {
                        deep2Go++;
                        continue;
                    } else {
                        break;
                    }
                }
            } else if (currentIndex - 1 == 0 && history.getItemAtIndex(currentIndex - 1) != null
                    && SogouConstants.blankPageUrl.equals(history.getItemAtIndex(currentIndex - 1).getUrl())) {
                // 如果返回前一页后为空白页
                deep2Go = 2;
            } else {
                // A current entry that is not ignored steps back one.
                deep2Go = 1;
            }

            // The move is made only if the target index stays at or above 0; otherwise false is
            // returned and history is unchanged.
            if (currentIndex - deep2Go >= 0) {
                goBackOrForward(-deep2Go);
                success = true;
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Adjusts a back distance for blank pages: -1 when there is no way back, when the target falls
     * before index 0, or when the target is the blank page at index 0; one more step when the
     * target is the blank page elsewhere; otherwise the distance unchanged. The blank test asks
     * whether the constant contains the item URL.
     */
    protected int checkBlankWebExit(int deep2Go) {
        if (canGoBack()) {
            WebBackForwardList history = copyBackForwardList();
            if (history != null && history.getCurrentIndex() - deep2Go >= 0) {
                int destIndex = history.getCurrentIndex() - deep2Go;
                WebHistoryItem destItem = history.getItemAtIndex(destIndex);
                if (destItem != null) {
                    if (SogouConstants.blankPageUrl.contains(destItem.getUrl()) && destIndex == 0) {
                        return -1;// 全部为空白页无法后退
                    } else if (SogouConstants.blankPageUrl.contains(destItem.getUrl())) {
                        return deep2Go + 1;// 考虑到下一个还是空白页
                    }
                }
            } else {
                // 不能后退(本页是空白页)
                return -1;
            }
        } else {
            // 不能后退(本页是空白页)
            return -1;
        }
        return deep2Go;
    }

    protected void printWebViewBackListIfDebug() {
        printWebViewBackListIfDebug("");
    }

    /**
     * Empty hook; subclasses may override it to print the history.
     */
    public void printWebViewBackListIfDebug(String tag) {
    }

    /**
     * Throws so every client goes through setCustomWebViewClient, which also records it for
     * resetChargeUrlState.
     */
    @Override
    @Deprecated
    public void setWebViewClient(WebViewClient client) {
        throw new RuntimeException("请调用setCustomWebViewClient()");
    }

    public void setCustomWebViewClient(CustomWebViewClient webViewClient) {
        this.customWebViewClient = webViewClient;
        super.setWebViewClient(webViewClient);
    }

    @Override
    @Deprecated
    public void setWebChromeClient(WebChromeClient client) {
        throw new RuntimeException("请调用setCustomWebChromeClient()");
    }

    /**
     * Only typed clients are accepted; unlike the page client, this one is not stored.
     */
    public void setCustomWebChromeClient(CustomWebChromeClient customWebChromeClient) {
        super.setWebChromeClient(customWebChromeClient);
    }

    /**
     * Returns false only when no network is available; if reload throws, the error is printed and
     * true is still returned.
     */
    public boolean tryRefresh() {
        try {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                return false;
            }
            reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same as tryRefresh but shows a no-network toast before returning false.
     */
    public boolean tryRefreshWithToast() {
        try {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(getContext(), R.string.no_network_alert);
                return false;
            }
            reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reload bypasses loadUrl and therefore configUserAgent; reapplying the last matched rule
     * keeps the UA of the original load.
     */
    @Override
    public void reload() {
        // 刷新前再次设置UA
        initUserAgent(getSettings(), mUAhost);
        super.reload();
    }

    /**
     * Overrides the value taken from the night-mode context in the constructor.
     */
    public void setShowActShadow(boolean isShowActShadow) {
        this.isShowActShadow = isShowActShadow;
    }

    /**
     * Routes page-side UI requests to the activity: progress, fullscreen video, script dialogs,
     * file choosers and permissions. Every callback that uses mActivity needs it to be non-null.
     */
    public static class CustomWebChromeClient extends WebChromeClient {
        protected BaseActivity mActivity;
        private ProgressBarHolder mProgressBar;
        /**
         * Only when true does a geolocation prompt show a dialog here.
         */
        private boolean mCheckGeoPermission;

        public CustomWebChromeClient(BaseActivity activity) {
            this(activity, null);
        }

        public CustomWebChromeClient(BaseActivity activity, ProgressBarHolder progressBar) {
            this(activity, progressBar, false);
        }

        public CustomWebChromeClient(BaseActivity activity, ProgressBarHolder progressBar, boolean checkGeoPermission) {
            this.mActivity = activity;
            this.mProgressBar = progressBar;
            this.mCheckGeoPermission = checkGeoPermission;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Window progress runs from 0 to 10000, so page progress 45 is sent as 4500; the
            // holder also gets the raw value and the current URL. Night styling is reapplied on
            // every progress step whether or not a bar exists.
            if (mProgressBar != null) {
                mActivity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
                mProgressBar.setProgress(newProgress, view.getUrl());
            }

            // 浏览器进度改变时候，调整夜间模式
            WebNightModeHelper.applyWebViewMode(view, newProgress);

        }

        /**
         * Fullscreen video is delegated to the shared FullscreenVideoClient, which also builds the
         * loading view.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            FullscreenVideoClient.getInstance().onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            FullscreenVideoClient.getInstance().onHideCustomView();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return FullscreenVideoClient.getInstance().createLoadingView((Activity)mActivity);
        }

        /**
         * Script alerts and confirms become app dialogs; the helper's return value tells the
         * engine whether it handled them.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return WebDialogHelper.showAlert(mActivity, view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return WebDialogHelper.showConfirm(mActivity, view, url, message, result);
        }

        /**
         * Returning true tells the engine the prompt is handled. "setEnhance" messages are
         * cancelled at once so the script is not left waiting; "speak" messages answer by calling
         * bobaoCallback(1) in the page and confirming; anything else becomes an app dialog whose
         * result is returned.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            boolean success = true;
            if (message.contains("setEnhance")) {
                // 直接取消，避免 prompt 阻塞 js 运行
                result.cancel();

            } else if (message.contains("speak")) {// 语音播报回调
                view.loadUrl("javascript:bobaoCallback(1)");
                result.confirm();

            }  else {
                success = WebDialogHelper.showPrompt(mActivity, view, url, message, defaultValue, result);
            }
            return success;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            if (mCheckGeoPermission) {
                showLocalRemindPopupWindow("网页\"" + origin + "\"正请求获取你的位置，是否允许?", new RemindCallback() {
                    @Override
                    public void onRemindConfirmed(boolean allowed) {
                        // The answer is passed with retain false, so the engine asks again the
                        // next time this origin requests location.
                        callback.invoke(origin, allowed, false);
                    }
                });
            }
        }

        /**
         * Non-cancelable two-button dialog: the left button reports false and the right true, each
         * after dismissing.
         */
        private void showLocalRemindPopupWindow(String message, final RemindCallback callback) {
            final CustomDialog2 dialog = new CustomDialog2(mActivity);
            dialog.setCancelable(false);
            dialog.show2(message, null, 0, "拒绝", "允许", new DialogButtonListener() {
                @Override
                public void onLeftBtnClicked() {
                    dialog.dismiss();
                    callback.onRemindConfirmed(false);
                }

                @Override
                public void onRightBtnClicked() {
                    dialog.dismiss();
                    callback.onRemindConfirmed(true);
                }
            });
        }

        public void onSelectionStart(WebView view) {
        }

        /**
         * The engine calls these openFileChooser forms on older versions; the accept type passed
         * in is not forwarded, and each picks a fixed filter.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            handleOpenFileChooserEvent(uploadFile, "image/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            handleOpenFileChooserEvent(uploadFile, "*/*");
        }

        public void openFileChooser(final ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            handleOpenFileChooserEvent(uploadFile, "image/*");
        }

        /**
         * Adapts the single-URI activity callback to the array callback: a URI becomes a
         * one-element array and null is passed on as null, which the engine treats as a cancelled
         * pick. Returns true only if the handoff did not throw; the activity then owes the
         * callback an answer.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            boolean success = false;
            try {
                handleOpenFileChooserEvent(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        receiveUri(value);
                    }

                    public void receiveUri(final Uri uri) {
                        if (uri != null) {
                            Uri[] uriArr = {uri};
                            filePathCallback.onReceiveValue(uriArr);
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                    }
                }, "image/*");
                success = true;
            } catch (Throwable throwable) {

            }
            return success;
        }

        /**
         * All chooser paths end here; the activity launches the picker and delivers the result.
         */
        public void handleOpenFileChooserEvent(ValueCallback<Uri> uploadFile, String acceptType) {
            mActivity.handleOpenFileChooserEvent(uploadFile, acceptType);
        }

        /**
         * Android5.0后，webview才支持
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // Only camera capture is offered to the user: the first video-capture resource opens
            // the dialog and returns, and approval grants just that resource. Requests without it,
            // including audio-only ones, are denied at once; an exception is printed.
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "onPermissionRequest.");
            }
            try {
                String[] resources = request.getResources();
                for (String res : resources) {
                    if (res.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                        // 用户允许后才让摄像头采集视频数据
                        showLocalRemindPopupWindow("当前网页正请求使用摄像头，是否允许?", new RemindCallback() {
                            @Override
                            public void onRemindConfirmed(boolean allowed) {
                                if (allowed) {
                                    request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                                } else {
                                    request.deny();
                                }
                            }
                        });
                        return;
                    }
                }
                request.deny();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }

        }

        /**
         * 取消javascript请求本地资源权限等权限请求
         */
        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "onPermissionRequestCanceled.");
            }
        }
    }

    /**
     * Base for page clients. Subclasses override the three-argument shouldOverrideUrlLoading or
     * the hooks interruptShouldOverrideUrlLoading and handleShouldOverrideUrl; the two platform
     * overloads are final and lead into them.
     */
    public static abstract class CustomWebViewClient extends WebViewClient {

        /**
         * Paid-link state: 0 not matched yet, 1 matched and the user is asked, 2 matched and apps
         * open directly. Set once in openShouldOverideUrl while 0 and kept until
         * resetChargeUrlState; volatile because it is also read and reset outside the synchronized
         * navigation method.
         */
        private volatile int mChargeUrlState = 0;

        public void resetChargeUrlState() {
            mChargeUrlState = 0;
        }

        /**
         * 解析intent scheme，将 intent://... 形式的链接转换为其中 scheme 参数对应的 scheme://... 形式
         *
         * @param schemeUrl
         * @return
         */
        protected final String processScheme(String schemeUrl) {
            if (null != schemeUrl && schemeUrl.startsWith("intent://")) {
                int start = schemeUrl.indexOf("scheme=");
                int end = schemeUrl.indexOf(";", start);
                // start must be above 0 and a ";" must follow it; otherwise the URL is returned
                // unchanged.
                if (start > 0 && end > 0) {
                    String scheme = schemeUrl.substring(start + "scheme=".length(), end);
                    schemeUrl = schemeUrl.replace("intent://", (scheme + "://"));
                }
            }
            return schemeUrl;
        }

        /**
         * 打开相关联程序或者相关提示信息
         *
         * @param scheme
         * @return true 不继续向下执行， false 继续向下执行。false与不处理不一样
         */
        protected boolean openExternalApp(final WebView view, String scheme) {
            // Return value: true means the navigation is consumed (opened, blocked or waiting on a
            // dialog); false lets the WebView carry on.
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }

            boolean flag = false;
            try {
                scheme = processScheme(scheme);
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("Scheme", "scheme : " + scheme);
                }
                Uri uri = Uri.parse(scheme);

                // 内部的scheme，不需要进行拦截
                if (scheme.startsWith("sogousearch://")) {
                    // The app's own scheme skips every list and dialog.
                    openExternalAppDirectly(view, uri);
                    return true;
                }

                // The blacklist is checked before the whitelists, so a user block wins even over
                // direct paid-link opening.
                if (shouldInterceptSchema(view, scheme)) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("Scheme", "命中本地始终拦截和临时拦截黑名单，scheme : " + scheme);
                    }
                    return true;
                }

                // When the whitelist allows everything, the paid-link and whitelist checks are
                // skipped and the flow goes straight to the dialog stage.
                if (!SchemaWhiteListManager.getInstance().isAll()) {
                    boolean isChargeCheck = true;

                    // A matched paid link replaces the whitelist check: state 2 opens directly,
                    // state 1 logs and falls through to the app dialog.
                    if (mChargeUrlState != 0) {
                        isChargeCheck = false;

                        if (mChargeUrlState == 2) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.debug("Scheme", "命中计费链接直接跳转逻辑，scheme : " + scheme);
                            }
                            // 计费链接直接跳转逻辑
                            openExternalAppDirectly(view, uri);
                            return true;
                        } else {
                            if (DebugLog.debugEnabled) {
                                DebugLog.debug("Scheme", "命中计费链接弹窗提示跳转逻辑，scheme : " + scheme);
                            }
                            // 计费链接弹窗提示跳转逻辑
                            Map<String, String> cMap = new HashMap<>();
                            cMap.put("url", view.getUrl() != null ? view.getUrl() : "");
                            cMap.put("scheme", scheme);
                            DataSend.sendWithParams("2000", "66", cMap);
                        }
                    }

                    if (isChargeCheck) {
                        // Whitelist lookup: the scheme first, then the current page URL only if
                        // the scheme has no entry. No entry in either blocks the jump; a found
                        // entry opens directly unless it asks for confirmation, read from the
                        // scheme entry when there is one.
                        SchemaBean targetSchemaBean = SchemaWhiteListManager.getInstance().getSchemaBean(scheme);
                        UrlsBean targetUrlsBean = null;
                        if (targetSchemaBean == null) {
                            targetUrlsBean = SchemaWhiteListManager.getInstance().getUrlsBean(view.getUrl());
                        }

                        if (targetSchemaBean == null && targetUrlsBean == null) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.debug("Scheme", "未命中所有拦截逻辑，直接禁止跳转，scheme : " + scheme);
                            }
                            Map<String, String> cMap = new HashMap<>();
                            cMap.put("url", view.getUrl() != null ? view.getUrl() : "");
                            cMap.put("scheme", scheme);
                            DataSend.sendWithParams("2000", "80", cMap);
                            return true;
                        }

                        boolean isAsk = targetSchemaBean == null ? targetUrlsBean.isAsk() : targetSchemaBean.isAsk();
                        if (!isAsk) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.debug("Scheme", "命中scheme或url白名单逻辑，直接跳转，scheme : " + scheme);
                            }
                            // 直接跳转逻辑
                            openExternalAppDirectly(view, uri);
                            return true;
                        }
                    }
                }

                // 这个弹窗还存在的话，不能弹下面的应用选择弹窗了
                if ((openSchemeDialog != null && openSchemeDialog.isShowing())
                        || (schemeInterceptAffirmDialog != null && schemeInterceptAffirmDialog.isShowing())) {
                    // While either interception dialog is open, further scheme jumps are swallowed
                    // so dialogs do not stack.
                    return true;
                }

                Intent actInt = new Intent(Intent.ACTION_VIEW);
                actInt.setData(uri);

                // If the intent resolves to one of the app's own three packages, nothing is
                // launched and the jump is consumed.
                String pkgName = PackageUtils.getResolvedPackageName(view.getContext(), actInt);
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "pkgName : " + pkgName);
                }
                if (!TextUtils.isEmpty(pkgName) && (pkgName.equals("com.evrovan.activity.src") || pkgName.equals("com.evrovan.sgsa.novel") || pkgName.equals("com.evrovan.sgsa.reader"))) {
                    return true;
                }

                // With a resolvable app label the user is asked first; the always-block choice is
                // offered unless the page URL contains the fixed host fragment or is an offline
                // resource page. Without a label the intent starts directly.
                String appName = PackageUtils.getResolvedAppLabel(view.getContext(), actInt);
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "appName : " + appName);
                }
                if (!TextUtils.isEmpty(appName)) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("Scheme", "App弹窗提示跳转，scheme : " + scheme);
                    }
                    Map<String, String> cMap = new HashMap<>();
                    cMap.put("url", view.getUrl() != null ? view.getUrl() : "");
                    cMap.put("scheme", scheme);
                    DataSend.sendWithParams("40", "36", cMap);
                    openSchemeInterceptDialog(view, scheme, "当前网页正请求打开\"" + appName + "\"是否允许?", actInt, !view.getUrl().contains("portal.example") && !ResourceVerifier.isOfflineUrl(view.getUrl()));
                } else {
                    view.getContext().startActivity(actInt);
                }
                return true;
            } catch (ActivityNotFoundException exception) {
                if (DebugLog.debugEnabled) {
                    DebugLog.error("openExternalApp 打开程序失败 : " + exception.getMessage());
                }
                // No handler for the intent still counts as consumed, so the WebView does not try
                // to load the scheme; other errors return false.
                flag = true;
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
            return flag;
        }

        /**
         * Starts the view intent with no checks; a missing handler throws to the caller.
         */
        private void openExternalAppDirectly(WebView view, Uri uri) {
            Intent actInt = new Intent(Intent.ACTION_VIEW);
            actInt.setData(uri);
            Context context = view.getContext();
            context.startActivity(actInt);
        }

        /**
         * Non-null only while shown; the dismiss listener clears it, and openExternalApp reads it
         * to avoid stacking dialogs.
         */
        private CustomDialog3 openSchemeDialog = null;

        /**
         * The three listener callbacks map to the dialog's actions: onCancel starts the resolved
         * intent, onDismiss records a block for this page and scheme pair in list 4, and onShow
         * opens the confirmation for blocking the whole page. Each dismisses this dialog and logs
         * its own event.
         */
        private void openSchemeInterceptDialog(WebView view, String scheme, String str, Intent in, boolean isShowAlways) {
            openSchemeDialog = new CustomDialog3(view.getContext());
            openSchemeDialog.setCanceledOnTouchOutside(false);
            openSchemeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    openSchemeDialog = null;
                }
            });
            openSchemeDialog.show(str, null, isShowAlways?"始终拦截":null, "取消", "允许", new DialogStateListener() {
                @Override
                public void onDismiss() {
                    if (openSchemeDialog != null) {
                        openSchemeDialog.dismiss();
                    }
                    DataSend.sendLogPair("40", "38");
                    // The key is the query-stripped page URL followed by the query-stripped
                    // scheme, the same form shouldInterceptSchema matches; nothing is stored
                    // without a page URL.
                    if (!TextUtils.isEmpty(view.getUrl())) {
                        BlackListManager.addBlocked(4,
                                BlackListManager.stripQuery(view.getUrl()) + BlackListManager.stripQuery(scheme));
                    }
                }

                @Override
                public void onCancel() {
                    if (openSchemeDialog != null) {
                        openSchemeDialog.dismiss();
                    }
                    DataSend.sendLogPair("40", "37");
                    try {
                        view.getContext().startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShow() {
                    DataSend.sendLogPair("40", "43");
                    // The confirmation is created before this dialog is dismissed, so one of the
                    // two dialog fields is set throughout the handover.
                    openSchemeInterceptAffirmDialog(view, scheme);
                    if (openSchemeDialog != null) {
                        openSchemeDialog.dismiss();
                    }
                }
            });
        }

        /**
         * Same lifecycle as openSchemeDialog: set on creation, cleared by its dismiss listener.
         */
        private CustomDialog2 schemeInterceptAffirmDialog = null;

        private void openSchemeInterceptAffirmDialog(WebView view, String scheme){
            schemeInterceptAffirmDialog = new CustomDialog2(view.getContext());
            schemeInterceptAffirmDialog.setCanceledOnTouchOutside(false);
            schemeInterceptAffirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    schemeInterceptAffirmDialog = null;
                }
            });
            schemeInterceptAffirmDialog.show2("始终拦截该网站打开应用？","你可以在 设置-隐私设置中 清除应用打开拦截记录", 0, "取消",
                    "始终拦截", new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            if(null !=schemeInterceptAffirmDialog ){
                                schemeInterceptAffirmDialog.dismiss();
                            }
                        }

                        // Confirming stores the page URL in list 2, which shouldInterceptSchema
                        // checks against the page host.
                        @Override
                        public void onRightBtnClicked() {
                            if(null !=schemeInterceptAffirmDialog ){
                                schemeInterceptAffirmDialog.dismiss();
                            }
                            DataSend.sendLogPair("40", "44");
                            BlackListManager.addBlocked(2, view.getUrl());
                        }
                    });
        }

        /**
         * Two levels: list 2 by page host, then list 4 by stripped page URL plus stripped scheme,
         * skipped when the page URL is empty. Any hit is logged and returns true.
         */
        protected boolean shouldInterceptSchema(WebView view, String scheme) {
            String host = BlackListManager.getHost(view.getUrl());
            boolean blocked = BlackListManager.matches(2, host);
            if (blocked) {
                sendInterceptByUserStat(view, scheme);
            } else {
                String url = view.getUrl();
                if (!TextUtils.isEmpty(view.getUrl())) {
                    blocked = BlackListManager.matches(4,
                            BlackListManager.stripQuery(url) + BlackListManager.stripQuery(scheme));
                } else {
                    blocked = false;
                }
                if (blocked) {
                    sendInterceptByUserStat(view, scheme);
                } else {
                    blocked = false;
                }
            }

            return blocked;
        }

        private static void sendInterceptByUserStat(WebView view, String scheme) {
            Map<String, String> cMap = new HashMap<>();
            cMap.put("url", view.getUrl() != null ? view.getUrl() : "");
            cMap.put("scheme", scheme);
            DataSend.sendWithParams("40", "42", cMap);
        }

        /**
         * Every SSL error cancels the load here; showSslDialog and showCertificateDialog are there
         * for subclasses that override this.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "error code : " + error.getErrorCode());
                DebugLog.info(TAG, "isForMainFrame : " + request.isForMainFrame());
                DebugLog.info(TAG, "error url : " + request.getUrl().toString());
                DebugLog.info(TAG, "error description : " + error.getDescription());
            }
        }

        /**
         * 判断页面加载过程中是否出现错误（4xx或5xx错误）
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "status code : " + errorResponse.getStatusCode());
                DebugLog.info(TAG, "isForMainFrame : " + request.isForMainFrame());
                DebugLog.info(TAG, "error url : " + request.getUrl().toString());
                DebugLog.info(TAG, "error reasonPhrase : " + errorResponse.getReasonPhrase());
            }
        }

        /**
         * 不要重写该版本的方法，请使用shouldOverrideUrlLoading(WebView
         * view,String url,WebResourceRequest request)方法
         */
        @Deprecated
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url){
            // A null request marks calls that came through the String overload.
            return shouldOverrideUrlLoading(view,url,null);
        }

        /**
         * 不要重写该版本的方法，请使用shouldOverrideUrlLoading(WebView
         * view,String url,WebResourceRequest request)方法
         */
        @Deprecated @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return shouldOverrideUrlLoading(view,url,request);
        }
        /**
         * Override point for subclasses; the base runs the full chain without forcing a reload.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
            return openShouldOverideUrl(view,url,request,false);
        }

        /**
         * 强制使用该方法后，返回的url没有任何变化也会重新加载
         */
        public boolean shouldOverrideUrlLoadingExUse(WebView view, String url) {
            // Force mode loads an unchanged URL explicitly through view.loadUrl, so the loadUrl
            // work such as UA selection runs, while still returning false.
            return openShouldOverideUrl(view,url,null,true);
        }

        /**
         * Synchronized per client, so concurrent navigations read and set the paid-link state one
         * at a time. Steps run in order and the first that consumes the URL returns true:
         * paid-link check, external app, translation, phone, email hit and search action, subclass
         * interrupt, then rewrite.
         */
        public synchronized boolean openShouldOverideUrl(WebView view, String url, WebResourceRequest request, boolean isForceExUse) {
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "webView cur url : " + view.getUrl());
                DebugLog.info(TAG, "url : " + url);
                DebugLog.info(TAG, "mChargeUrlState1 : " + mChargeUrlState + ", webview class : " + view.getClass().getSimpleName());
            }

            // step0: 判断是否命中计费链接列表
            if (mChargeUrlState == 0) {
                // Either the target or the current page can match; the resulting state then holds
                // for all later jumps until reset.
                boolean isHitChargeUrl = SchemaWhiteListManager.getInstance().isHitChargeUrl(url)
                        || SchemaWhiteListManager.getInstance().isHitChargeUrl(view.getUrl());
                if (isHitChargeUrl) {
                    DataSend.sendLogPair("2000", "65");

                    if (SchemaWhiteListManager.getInstance().isAskCharge()) {
                        mChargeUrlState = 1;// 1:计费链接弹窗提示
                    } else {
                        mChargeUrlState = 2;// 2:计费链接直接跳转
                    }
                }
            }

            // step1: scheme协议拦截
            if (WebViewUtils.isWebUrl(url)) {
                // Only URLs that WebViewUtils.isWebUrl accepts are offered to openExternalApp; a
                // false result continues with the steps below.
                if (openExternalApp(view, url))
                    return true;
            }

            // step2: 翻译类型跳转
            if (WebTranslateHelper.shouldOverrideTransUrl(view, url)) {
                return true;
            }

            // step3: 拨打电话协议
            int hitTestResultType = -1;
            try {
                if (view.getHitTestResult() != null) {
                    hitTestResultType = view.getHitTestResult().getType();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // The dial checks form one chain with the email and search checks, so those are tested
            // only when no phone condition matched. A failed dial start is swallowed and the flow
            // continues with the subclass steps.
            if (url.contains("wtai://wp/mc;")) {
                try {
                    String telNumber = url.replace("wtai://wp/mc;", "").trim();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Throwable exception) {

                }
            } else if (hitTestResultType == WebView.HitTestResult.PHONE_TYPE) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Throwable exception) {

                }
            } else if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Throwable exception) {

                }
            }

            // step4: 长按选中文本进入搜索操作
            else if (hitTestResultType == WebView.HitTestResult.EMAIL_TYPE) {
                // Taps on an email address are consumed and nothing is opened.
                return true;
            } else if (url.startsWith("action:search?q=")) {
                // "action:search?q=cats" puts "cats" into the search template saved in
                // preferences, or the built-in template when none is saved, and loads the result.
                String query = url.replace("action:search?q=", "");
                view.loadUrl(String.format(SogouPrefs.getInstance().readString("GeneralSearchUrl", SogouConstants.googleSearchUrlTemplate), query));
                return true;
            }

            // Any other WebView type throws here, because the blank-page branch casts to
            // CustomWebView.
            if (!(view instanceof CustomWebView)) {
                throw new RuntimeException("CustomWebViewClient只能用于CustomWebView及其子类");
            }
            if (interruptShouldOverrideUrlLoading(view, url ,request)) {
                return true;
            }

            // Subclasses may return a different URL; the base returns it unchanged.
            String newUrl = handleShouldOverrideUrl(view, url);

            // 空白页处理逻辑
            if (CustomWebView.needAddBlankPage()) {
                WebView.HitTestResult result = view.getHitTestResult();
                if (result != null && result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    ((CustomWebView) view).mIgnoreUrls.add(url);
                }
                view.loadUrl(newUrl);
                return true;
            } else if (newUrl.equals(url)) {
                // Returning false lets the engine load the URL itself; force mode also loads it
                // explicitly through the view.
                if (isForceExUse)
                    view.loadUrl(newUrl);
                return false;
            } else {
                // A rewritten URL replaces the original navigation.
                view.loadUrl(newUrl);
                return true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "onPageStarted. url : " + url);
            }
            // Keeps CustomWebView.isLoading in step with the engine's page callbacks.
            if (view instanceof CustomWebView) {
                ((CustomWebView) view).notifyPageStarted();
            }

            // Night styling is restored when a page starts and injected when it finishes, so each
            // new document is restyled.
            WebNightModeHelper.restoreWebView(view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "onPageFinished. url : " + url);
            }
            if (view instanceof CustomWebView) {
                ((CustomWebView) view).notifyPageFinished();
            }

            // 页面加载结束时，判断是否开启夜间模式，如果开启则进行设置
            WebNightModeHelper.injectNightModeIfEnabled(view);
        }

        /**
         * Hook: returning true consumes the URL before any rewrite.
         */
        protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
            return false;
        }

        /**
         * Hook for rewriting a URL; a different result is loaded in place of the original.
         */
        protected String handleShouldOverrideUrl(WebView view, String url) {
            return url;
        }

        protected boolean interruptReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            return false;
        }

        /**
         * Builds a non-cancelable three-button dialog; a null listener takes the default: positive
         * proceeds with the load, negative closes with dismiss(true), neutral closes with
         * dismiss(false) and shows the certificate. Returns null if building or showing throws.
         */
        public HttpsAlertDialog showSslDialog(final WebView view, final SslErrorHandler handler, final SslError error,
                                              DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener centerListener, DialogInterface.OnClickListener rightListener) {
            HttpsAlertDialog dlg = null;
            try {
                dlg = new HttpsAlertDialog(view.getContext());
                dlg.setTitle(com.evrovan.webview.R.string.defense_title);
                dlg.setMessage(view.getContext().getResources().getString(com.evrovan.webview.R.string.ssl_error));
                dlg.setButton(HttpsAlertDialog.BUTTON_POSITIVE, SogouApplication.getInstance().getText(com.evrovan.webview.R.string.ok),
                        leftListener == null ? new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                                dialog.dismiss();
                                // 统计
                                DataSend.sendLogPair("-300", "3");
                                UmengStat.onEvent("safe_page_continue");
                            }
                        } : leftListener);
                dlg.setButton(HttpsAlertDialog.BUTTON_NEGATIVE, SogouApplication.getInstance().getText(com.evrovan.webview.R.string.cancel),
                        centerListener == null ? new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((HttpsAlertDialog) dialog).dismiss(true);
                                // 统计
                                DataSend.sendLogPair("-300", "2");
                                UmengStat.onEvent("safe_page_close");
                            }
                        } : centerListener);
                dlg.setButton(HttpsAlertDialog.BUTTON_NEUTRAL, SogouApplication.getInstance().getText(com.evrovan.webview.R.string.check_ssl_certain),
                        rightListener == null ? new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((HttpsAlertDialog) dialog).dismiss(false);
                                showCertificateDialog(view, handler, error);
                                // 统计
                                DataSend.sendLogPair("-300", "4");
                                UmengStat.onEvent("safe_page_certification");
                            }
                        } : rightListener);
                dlg.setCancelable(false);
                // The view event is logged only after the dialog is shown.
                dlg.show(true);
                // 统计
                DataSend.sendLogPair("-300", "1");
                UmengStat.onEvent("safe_page_view");
            } catch (Exception e) {
                e.printStackTrace();
                dlg = null;
            }

            return dlg;
        }

        public HttpsAlertDialog showSslDialog(final WebView view, final SslErrorHandler handler,
                                              final SslError error) {
            return showSslDialog(view, handler, error, null, null, null);
        }

        /**
         * Lists the subject and issuer names and validity dates of the failing certificate; OK
         * closes and re-enters onReceivedSslError with the same handler, so the client's SSL
         * handling decides again, which in this class cancels.
         */
        public void showCertificateDialog(final WebView view, final SslErrorHandler handler, final SslError error) {
            try {
                HttpsAlertDialog dlg = new HttpsAlertDialog(view.getContext());
                dlg.setTitle(com.evrovan.webview.R.string.safe_certificate);

                StringBuilder sb = new StringBuilder();
                sb.append("发布至:").append("\n\n");
                sb.append("常用名称:").append("\n");
                sb.append(error.getCertificate().getIssuedTo().getCName()).append("\n");
                sb.append("机构:").append("\n");
                sb.append(error.getCertificate().getIssuedTo().getOName()).append("\n");
                sb.append("机构单位:").append("\n");
                sb.append(error.getCertificate().getIssuedTo().getUName()).append("\n\n");
                sb.append("发布者:").append("\n\n");
                sb.append("常用名称:").append("\n");
                sb.append(error.getCertificate().getIssuedBy().getCName()).append("\n");
                sb.append("机构:").append("\n");
                sb.append(error.getCertificate().getIssuedBy().getOName()).append("\n");
                sb.append("机构单位:").append("\n");
                sb.append(error.getCertificate().getIssuedBy().getUName()).append("\n\n");
                sb.append("有效时间:").append("\n\n");
                sb.append("发布日期:").append("\n");
                sb.append(error.getCertificate().getValidNotBeforeDate()).append("\n");
                sb.append("到期日:").append("\n");
                sb.append(error.getCertificate().getValidNotAfterDate()).append("\n");

                dlg.setMessage(sb.toString());
                dlg.setButton(HttpsAlertDialog.BUTTON_POSITIVE, SogouApplication.getInstance().getText(com.evrovan.webview.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((HttpsAlertDialog) dialog).dismiss(true);
                        onReceivedSslError(view, handler, error);
                    }
                });
                dlg.setCancelable(false);
                dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Answer from a two-button permission dialog: true for allow, false for refuse.
     */
    abstract interface RemindCallback {
        abstract void onRemindConfirmed(boolean allowed);
    }

    /**
     * Receives each scroll change with new and old offsets while the view is not destroyed.
     */
    public abstract interface ScrollChangeListener {
        abstract public void onScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * Set and read by callers only; nothing in this class changes it.
     */
    private boolean isInErrorState = false;

    public boolean isInErrorState() {
        return this.isInErrorState;
    }

    public void setInErrorState(boolean isInErrorState) {
        this.isInErrorState = isInErrorState;
    }

    /**
     * Evaluated during construction, before the constructor body and before subclass fields exist,
     * so an override of initFontScaleSupport must not depend on subclass state; the value stays
     * fixed for the view's life.
     */
    public final boolean isFontScaleSupport = initFontScaleSupport();
    protected boolean initFontScaleSupport(){
        return false;
    }

    /**
     * EventBus delivers this while the view is registered; the event's values are not read, the
     * saved scale is reloaded instead.
     */
    @Subscribe
    public void onEventMainThread(IntPair fontScale) {
        updateFontScale(getSettings());
    }

    /**
     * Copies the saved scale into text zoom only when support is on and it differs, e.g. saved 120
     * over current 100 sets 120.
     */
    private void updateFontScale(WebSettings webSettings){
        if (isFontScaleSupport){
            int savedScale = FontScale.getSavedScale();
            if(savedScale != getSettings().getTextZoom()){
                getSettings().setTextZoom(savedScale);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean isFontScaleSupported = isFontScaleSupport;
        // Registration happens only with support on; the isRegistered check in
        // onDetachedFromWindow keeps unregistering matched. The update below also catches changes
        // made while detached.
        if (isFontScaleSupported) {
            EventBus.getDefault().register(CustomWebView.this);
        }
        updateFontScale(getSettings());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(EventBus.getDefault().isRegistered(CustomWebView.this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached after every layout so onOverScrolled compares offsets with the current height.
        height = getHeight();
    }
    public void setScrollCallBack(Lifecycle2 lifecycle2) {
        mScrollCallBack = lifecycle2;
    }

    /**
     * newHeight is the vertical scroll offset. With a 1000 px view, an offset of 1500 lies in
     * (1000, 2000] and fires onScrollToSecondPage; with a scroll range of 3000, an offset of 2000
     * satisfies 3000 ≤ 2000 + 1000 and fires onScrollToEnd. Both can fire in one call, and each
     * fires again on every qualifying event.
     */
    @Override
    protected void onOverScrolled(int scrollX, int newHeight, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, newHeight, clampedX, clampedY);
        if (newHeight > height && newHeight <= 2 * height) {
            onScrollToSecondPage();
        }
        if (newHeight > 0 && computeVerticalScrollRange() <= newHeight + height) {
            onScrollToEnd();
        }
    }

    /**
     * Subclasses may override; the base starts the scroll callback when one is set.
     */
    protected void onScrollToSecondPage() {
        if (mScrollCallBack != null) {
            mScrollCallBack.start();
        }
    }

    /**
     * Subclasses may override; the base stops the scroll callback when one is set.
     */
    protected void onScrollToEnd() {
        if (mScrollCallBack != null) {
            mScrollCallBack.stop();
        }
    }
}
