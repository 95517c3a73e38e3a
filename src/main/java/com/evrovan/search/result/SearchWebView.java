/*
 * A search-result web view that hosts itself inside an inflated container together with a
 * translate banner, an adblock tips stub and VR recommendation stubs. It can overlay a tab layer,
 * which is a second web view, for pages that should not replace the result page. loadUrl is the
 * central router: it runs javascript URLs directly, sends home-page, "usetab=1" and invalid URLs
 * into the tab layer, and loads other URLs here after closing any open tab layer. A HostListener
 * supplies the activity, containers and clients. The attach and detach methods let the same
 * instance be unhooked from one host and re-hooked into another, together with its tab layer and
 * page-switcher thumbnail.
 */
package com.evrovan.search.result;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.FrameAnimator;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.TranslationWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.focus.FocusVrBulletView;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.bean.VrNovelParaItem;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.view.NovelBounceInterpolator;
import com.evrovan.reader.vr.VrReadModeManager;
import com.evrovan.search.result.adblock.AdBlockListener;
import com.evrovan.search.result.adblock.AdTipsController;
import com.evrovan.search.result.adblock.AdblockConfig;
import com.evrovan.search.translate.TranslateBanner;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class SearchWebView extends TranslationWebView {

    private static final String TAG = "SearchWebView";
    /**
     * Duration in milliseconds of the slide-out animation in closeTabLayerWithAnim.
     */
    private static final int ANIM_DURATION = 250;

    private ThumbnailView mThumbnailView; // 页面切换列表中的缩略图项
    private SearchTabLayerLayout mSearchTabLayer; // 标签分层布局
    private boolean mForceWebHint; // 是否强制使用web提示
    // 备份的标签页query和url
    StringPair mTabBackUp = null;
    public static final int BACK_ACTION_CLOSE_CURRENT_PAGE = 1; // 关闭当前页
    public static final int BACK_ACTION_BACK_TO_ENTRY = 2; // 返回入口页
    public static final int BACK_ACTION_BACK_TO_FROM = 3; // 返回来源页
    /**
     * Holds one of the three BACK_ACTION_* constants. Only the getter and setter touch it here.
     */
    private int mBackAction = BACK_ACTION_CLOSE_CURRENT_PAGE; // 点击返回操作模式，默认为关闭当前页
    /**
     * Maps an image URL key to a bitmap for the query thumbnail. The appendQueryThumbnail methods
     * fill it, findQueryThumbnail reads it, and destroy clears it.
     */
    private BitmapCache mImgSpanMap = new BitmapCache(); // 缓存查询对应的缩略图
    private int mParentChannel = 0; // 父栏目频道号

    private ViewGroup mWebContainer;
    private TranslateBanner mTranslateBanner;
    /**
     * True from dettachLayout until the next attachLayout. While it is true, onTouchEvent swallows
     * events so a web view that has been pulled out of the layout does not react.
     */
    private boolean dettachLayoutFlag = false;
    /**
     * Only stored and returned here. The host decides when to set it.
     */
    private boolean isWaitForFirstPageLoadFinished = false;

    public SearchWebView(WebViewManager.HostListener host) {
        super(host.getHoldActivity());
        init(host);
    }

    /**
     * Novel parameters parsed from the last URL that checkGoVrReader accepted. They are passed to
     * the novel reader and to canTranslateNovel.
     */
    private VrNovelParaItem mVrNovelPara;
    /**
     * Set only in read mode 0. It is true when the reader is opened through the unwrapped,
     * transcodable URL, and false when opened with parsed novel parameters.
     */
    private boolean mOpenWithTranscodeWhenCompatible;

    public void setVrFocusRecommandIsShow(boolean vrFocusRecommandIsShow) {
        this.vrFocusRecommandIsShow = vrFocusRecommandIsShow;
    }

    private boolean vrFocusRecommandIsShow = false;

    public void setNovelVrRecommandIconIsShow(boolean novelVrRecommandIconIsShow) {
        this.novelVrRecommandIconIsShow = novelVrRecommandIconIsShow;
    }

    private boolean novelVrRecommandIconIsShow = false;


    /**
     * Client created anew on every bindListeners call, so after attachListeners it is bound to the
     * new host's activity and state listener.
     */
    private ResultWebViewClient browserWebViewClient;

    public ResultWebViewClient getBrowserWebViewClient() {
        return browserWebViewClient;
    }

    /**
     * Order matters here. The host must be stored before bindListeners and JS interface setup use
     * it. initWebContainer must run before setAdBlock, because the adblock tips controller is
     * looked up inside mWebContainer.
     */
    private void init(WebViewManager.HostListener mISearchWebViewActivity) {
        setIsEnableJSNightMode(true);
        createThumbnailObj();
        this.mISearchWebViewActivity = mISearchWebViewActivity;
        bindListeners(mISearchWebViewActivity); // 设置WebView监听器
        initJSInvokerAndAddJSInterface(mISearchWebViewActivity.getHoldActivity()); // 初始化JavascriptInvoker并加入JS的Interface
        initErrorPage(); // 初始化错误页面
        initWebContainer();
        setAdBlock();
    }

    public void initWebContainer() {
        // The container is inflated without a parent; attachLayout adds it to the host's search
        // container later.
        mWebContainer = (ViewGroup) View.inflate(mContext, R.layout.layout_sogousearch_webviewcontainer, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserting at index 0 puts the web view beneath the container's other children, so the
        // banner and stub-inflated views draw above the page.
        mWebContainer.addView(this, 0, params);
        mTranslateBanner = (TranslateBanner) mWebContainer.findViewById(R.id.translate_banner);
    }

    private void setAdBlock() {
        setAdListener(new AdBlockListener() {
            @Override
            public void onAdBlocked() {
                // The listener removes itself on the first blocked ad, so the tips are shown at
                // most once per web view. The config call also turns the tips off globally.
                setAdListener(null);
                AdblockConfig.getInstance().disableTips();
                // Posting to the main looper keeps showAdblockTips on the UI thread whichever
                // thread reports the block.
                Handler mAdblockTipsShowHandler = new Handler(Looper.getMainLooper());
                mAdblockTipsShowHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAdblockTips();
                    }
                });
            }
        });
        // Both adblock switches start off here, so the listener only fires once something else
        // enables adblocking.
        setAdblockEnabled(false);
        setAdblockHandleEnabled(false);
    }

    private void showAdblockTips() {
        if (getAdTipsController() != null) {
            getAdTipsController().show();
        }
    }
    private AdTipsController adTipsController;

    @Nullable
    private AdTipsController getAdTipsController() {
        // Created lazily, on the first call where a host and its activity exist; until then this
        // returns null. It is built on the adblock tips stub inside mWebContainer.
        if (adTipsController == null && getISearchWebViewActivity() != null && getISearchWebViewActivity().getHoldActivity() != null) {
            adTipsController = new AdTipsController(getISearchWebViewActivity().getHoldActivity(), mWebContainer.findViewById(R.id.adblockTipsVs), this);
        }
        return adTipsController;
    }

    boolean canRestoreTab(String url) {
        TabWebView webView = getTabWebView(this);
        // Restoring is allowed only when no live tab web view exists, a backup exists with a
        // non-empty URL, and that URL equals the given one exactly. For example, a backup of ("q",
        // "p1") restores for "p1" but not for "p2".
        return (webView == null || webView.isDestroyed()) && mTabBackUp != null && !TextUtils.isEmpty(mTabBackUp.second) && mTabBackUp.second.equals(url);
    }

    void backUpTab(String query, String url) {
        mTabBackUp = new StringPair(query, url);
    }

    void clearTabBackUp() {
        mTabBackUp = null;
    }

    // 显示标签分层
    public void showTabLayerAndLoadUrl(String url) {
        showTabLayerAndLoadUrl(url, false);
    }

    public void showTabLayerAndLoadUrl(String url, boolean matchUseCurrent) {
        showTabLayerAndLoadUrl(url, matchUseCurrent, false);
    }

    public void showTabLayerAndLoadUrl(String url, boolean matchUseCurrent, boolean matchSubstance) {
    // Without a host nothing happens, since every step below needs the host's activity or tab
    // container.
    if (mISearchWebViewActivity != null) {
        // A fresh tab layer is built only when there is none or its web view is destroyed.
        // Otherwise the existing layer is reused in the else branch.
        if ((getTabWebView(this) == null || getTabWebView(this).isDestroyed())) {

            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "showTabLayerAndLoadUrl query : " + getQuery());
                DebugLog.log(TAG, "showTabLayerAndLoadUrl url : " + url);
            }
            // When the URL is diverted into the VR novel reader, no tab layer is shown at all.
            if (checkGoVrReader(url)) {
                return;
            }


            KeyboardUtils.hideKeyboard(mISearchWebViewActivity.getHoldActivity());
            // The banner comes from the activity when it provides one. It is closed so it does not
            // stay over the page that the tab layer now covers.
            if (mISearchWebViewActivity.getHoldActivity() instanceof TranslateBannerProvider) {
                TranslateBannerProvider activity = (TranslateBannerProvider) mISearchWebViewActivity.getHoldActivity();
                if (activity.getTranslateBanner() != null) {
                    activity.getTranslateBanner().closeBanner();
                }
            }
            clearFocus();

            // 显示标签分层时，增加打点
            DataSend.sendLogWithValue("3", "82", getQueryAndUrlForStat(url));

            UmengStat.onEvent("tabpage_show");
            // Inflated without a parent and then initialised with this web view as its owner. It
            // is given the new URL and this page's current URL, which is the page being left.
            mSearchTabLayer = (SearchTabLayerLayout) LayoutInflater.from(mISearchWebViewActivity.getHoldActivity())
                    .inflate(R.layout.layout_sogousearch_tablayer, null);
            mSearchTabLayer.init(this);
            mSearchTabLayer.initTabWebViewAndLoadUrl(url, getUrl(), matchUseCurrent);
            // The result-click flag is true only when the caller asked for it and recommendations
            // are enabled for this URL. Any failure in this optional step is caught so the layer
            // is still shown.
            try {
                if (null != getTabWebView(this)) {
                    getTabWebView(this).setOpenByResultClick(matchSubstance && SearchRecommendFacade.isRecommendEnabled(url));
                    SearchRecommendFacade.fetchHints(getQuery(), 4, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Any previous layer view is removed first, so the container holds exactly this one
            // layer. The half-transparent background is what changeTabLayerBgAlpha later fades.
            mISearchWebViewActivity.getTabLayerContainer().removeAllViews();
            mISearchWebViewActivity.getTabLayerContainer().setVisibility(View.VISIBLE);
            mISearchWebViewActivity.getTabLayerContainer().addView(mSearchTabLayer);
            mISearchWebViewActivity.getTabLayerContainer().setBackgroundResource(R.color.half_transparent);
            mISearchWebViewActivity.onShowTabLayer();
            // 重置缩略图
            resetThumbnailIv();
        } else {
            // 标签页已存在，直接在其中加载
            mISearchWebViewActivity.getTabLayerContainer().setVisibility(View.VISIBLE);
            // The existing layer loads the new URL; no new views are inflated and the thumbnail is
            // kept.
            getTabLayerLayout().loadUrl(url);
            mISearchWebViewActivity.onShowTabLayer();
            getTabWebView(this).setOpenByResultClick(matchSubstance && SearchRecommendFacade.isRecommendEnabled(url));
            SearchRecommendFacade.fetchHints(getQuery(), 4, null);
        }
    }
}

    private void showLongTouchTips() {
        // Shown once: the preference check returns early, and it returns early as well when the
        // activity is already finishing.
        if (PrefManager.getSettingPref().isLongTouchTipsShown() || mISearchWebViewActivity.getHoldActivity().isFinishing()) {
            return;
        }
        // The flag is stored before the dialog is shown, so the tip will not appear again even if
        // the dialog is never dismissed.
        PrefManager.getSettingPref().markLongTouchTipsShown();
        final CustomDialog1 dialog = new CustomDialog1(mISearchWebViewActivity.getHoldActivity(), false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show("长按文字功能升级", "增加文字分享、写想法、收藏", R.drawable.press_text_img,"我知道了", new ActionCallback() {
            @Override
            public void onButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }
        });
    }

    private boolean goVrReader(String url) {
        boolean handled = true;

        // Returns false, leaving the caller to show the tab layer, when the auto-enter reader
        // preference is off.
        if (!ReaderPrefs.getInstance().getBoolean("auto_enter_read_mode", false)) {
            handled = false;
        } else if (NovelUtils.isEncodedVrListUrl(url)) {
            handled = false;
        }else {
            // The pending URL is recorded before the reader opens, and the stored novel parameters
            // and transcode flag are passed along with it.
            VrReadModeManager.getInstance().setPendingUrl(url);
            NovelUtils.openNovelReader(mContext, url, this, mVrNovelPara, mOpenWithTranscodeWhenCompatible, true, -1);
        }

        return handled;
    }


    // 当URL开启VR模式，进入VR阅读器，此时return 为 true
    private boolean checkGoVrReader(String url) {
        // The result depends on the global VR switch and on the read mode. Modes 2, 1 and 0 are
        // handled; any other mode, or the switch being off, gives false.
        boolean handled = false;

        if (VrReadModeManager.getInstance().getEnabled()) {
            // Mode 2 uses only the unwrapped detail URL, checked against the previously stored
            // novel parameters.
            if (2 == NovelUtils.getReadMode()) {
                if (NovelUtils.canTranslateNovel(NovelUtils.unwrapVrDetailUrl(url), mVrNovelPara)) {
                    handled = goVrReader(NovelUtils.unwrapVrDetailUrl(url));
                }
            }else if (1 == NovelUtils.getReadMode()){
                // Mode 1 needs parameters that parse from the URL. It keeps them in the field
                // before opening the reader with the raw URL.
                VrNovelParaItem mVrNovelPara = NovelUtils.parseVrNovelPara(url);
                if (mVrNovelPara != null) {
                    this.mVrNovelPara = mVrNovelPara;
                    handled = goVrReader(url);
                } else {
                    handled = false;
                }
            }else if (NovelUtils.getReadMode() == 0) {
                // Mode 0 tries parsed parameters first and falls back to the unwrapped URL when it
                // can be translated. For example, if parsing fails but translation succeeds, the
                // transcode flag becomes true and the unwrapped URL is opened.
                VrNovelParaItem mVrNovelPara = NovelUtils.parseVrNovelPara(url);
                if (mVrNovelPara != null) {
                    this.mVrNovelPara = mVrNovelPara;
                    mOpenWithTranscodeWhenCompatible = false;
                    handled = goVrReader(url);
                } else {
                    if (NovelUtils.canTranslateNovel(NovelUtils.unwrapVrDetailUrl(url), mVrNovelPara)) {
                        mOpenWithTranscodeWhenCompatible = true;
                        handled = goVrReader(NovelUtils.unwrapVrDetailUrl(url));
                    } else {
                        mOpenWithTranscodeWhenCompatible = false;
                    }
                }
            }
        }
        return handled;
    }

    /**
     * 构造用于标签页打点的“Query+Url”
     */
    private String getQueryAndUrlForStat(String url) {
        // Builds "encodedQuery;encodedUrl", or only the encoded URL when the query is empty. For
        // example, query "a b" and URL "p?q=1" give "a+b;p%3Fq%3D1". If encoding throws, whatever
        // was built up to that point is returned.
        StringBuffer sb = new StringBuffer();

        try {
            if (!TextUtils.isEmpty(getQuery())) {
                sb.append(URLEncoder.encode(getQuery())).append(";");
            }
            sb.append(URLEncoder.encode(url));
        } catch (Exception e) {
            // ignore
        }

        return sb.toString();
    }

    // 横向滑出并关闭标签分层
    public void closeTabLayerWithAnim() {
        if (mSearchTabLayer != null) {
            // Slides the layer right by one screen width. The container's background alpha is
            // driven from the same animation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mSearchTabLayer, "translationX", 0f, ScreenUtils.getScreenWidth());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Alpha falls linearly as the animation advances; halfway through, the
                    // fraction 0.5 gives 175. The views are removed only when the animation ends.
                    int alpha = (int) ((1 - animation.getAnimatedFraction()) * 350F);
                    changeTabLayerBgAlpha(alpha);
                }
            });

            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal happens only on a normal end. onAnimationCancel is empty, so a
                    // cancelled slide leaves the layer in place.
                    closeTabLayerWithoutAnim();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.setDuration(ANIM_DURATION).start();
        }
    }

    /**
     * Hides and empties the container and restores its background for the next show. It then
     * clears the layer and rebuilds the thumbnail before telling the host. Everything is wrapped
     * in a catch-all so closing never throws to the caller.
     */
    public void closeTabLayerWithoutAnim() {
        try {
            if (mISearchWebViewActivity != null) {
                if (mISearchWebViewActivity.getHoldActivity() != null) {
                    KeyboardUtils.hideKeyboard(mISearchWebViewActivity.getHoldActivity());
                }
                // INVISIBLE rather than GONE keeps the container's layout space.
                mISearchWebViewActivity.getTabLayerContainer().setVisibility(View.INVISIBLE);
                mISearchWebViewActivity.getTabLayerContainer().removeAllViews();
                resetTabLayerBgAndAlpha();
                mISearchWebViewActivity.showRealMikIcon();
            }
            // Must follow the container cleanup. After this, getTabWebView returns null, so a
            // later showTabLayerAndLoadUrl builds a fresh layer.
            resetTabLayer();
            resetThumbnailIv();
            if (mISearchWebViewActivity != null) {
                mISearchWebViewActivity.onCloseTabLayer();
            }
            SearchResultRefresher.refreshIfNeeded(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private SearchTabLayerLayout getTabLayerLayout() {
        return mSearchTabLayer;
    }

    /**
     * Null-safe: it gives null when the web view or its layer is absent. Most tab-web-view checks
     * in this class go through it.
     */
    public static TabWebView getTabWebView(SearchWebView webView) {
        TabWebView target = null;
        if (webView != null && webView.getTabLayerLayout() != null) {
            target = webView.getTabLayerLayout().getTabWebView();
        }
        return target;
    }

    public static SearchTabLayerLayout getTabLayerLayout(SearchWebView searchWebView) {
        SearchTabLayerLayout target = null;
        if (searchWebView != null) {
            target = searchWebView.getTabLayerLayout();
        }
        return target;
    }

    /**
     * Clears the layer's state and drops the reference. Calling it when there is no layer does
     * nothing.
     */
    public void resetTabLayer() {
        if (mSearchTabLayer != null) {
            mSearchTabLayer.clear();
            mSearchTabLayer = null;
        }
    }

    private void resetTabLayerBgAndAlpha() {
        if (mISearchWebViewActivity != null) {
            mISearchWebViewActivity.getTabLayerContainer().setBackgroundResource(R.color.half_transparent);
        }
        // Resets to the same half-transparent resource used when showing, with alpha 200. This
        // undoes any fade left by an earlier slide-out.
        changeTabLayerBgAlpha(200);
    }

    /**
     * Does nothing without a host, a container or a background. Negative values are clamped to 0;
     * values above zero are passed through unchanged.
     */
    public void changeTabLayerBgAlpha(int alpha) {
        if (mISearchWebViewActivity != null && mISearchWebViewActivity.getTabLayerContainer() != null) {
            if (mISearchWebViewActivity.getTabLayerContainer().getBackground() == null) {
                return;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            mISearchWebViewActivity.getTabLayerContainer().getBackground().setAlpha(alpha);
        }
    }

    public interface ThumbnailDeleteCallback {
        void onThumbnailRemoved();
    }

    // 重新设置WebView的相关listener
    void attachListeners(WebViewManager.HostListener mISearchWebViewActivity) {
        // Counterpart of dettachAll. It re-stores the host, rebuilds the clients and rebinds the
        // JS invoker, and then does the same for the tab web view with the existing layer.
        this.mISearchWebViewActivity = mISearchWebViewActivity;
        bindListeners(mISearchWebViewActivity);
        bindActivityToJsInvoker(mISearchWebViewActivity.getHoldActivity());
        if (getTabWebView(this) != null) {
            getTabWebView(this).attachListeners(mISearchWebViewActivity, mSearchTabLayer);
            getTabWebView(this).bindActivityToJsInvoker(mISearchWebViewActivity.getHoldActivity());
        }
    }

    // 解除WebView相关的listener
    void dettachAll() {
        // Clients and listeners are cleared before the host is nulled. The thumbnail and layout
        // leave their parents, so this view can be kept without holding the old activity's views.
        unbindListeners();
        bindActivityToJsInvoker(null);
        dettachThumbnailFromContainer();
        dettachLayout();
        // After this, most host-dependent methods return early until attachListeners sets the host
        // again.
        mISearchWebViewActivity = null;
        setOnRefreshClickListener(null);
        setOnSearchBtnClickWhenErr(null);
        if (getTabWebView(this) != null) {
            getTabWebView(this).dettachAll();
        }
    }

    // 把缓存的View重新加到搜索页中
    void attachLayout() {
        // Detaching first makes sure the container and layer have no parent. Without it, adding a
        // view that is still attached elsewhere would throw.
        dettachLayout();
        if (mISearchWebViewActivity != null) {
            mISearchWebViewActivity.getSearchWebViewContainer().addView(mWebContainer);
        }
        // A cached tab layer is re-initialised and shown again, with its background reset to the
        // default alpha.
        if (mSearchTabLayer != null) {
            mSearchTabLayer.reInitAfterReAttach();
            resetTabLayerBgAndAlpha();
            mISearchWebViewActivity.getTabLayerContainer().setVisibility(View.VISIBLE);
            mISearchWebViewActivity.getTabLayerContainer().addView(mSearchTabLayer);
        }
        // Clearing the flag lets onTouchEvent handle touches again.
        setDettachFlag(false);
    }

    void dettachLayout() {
        // Safe to call repeatedly; the flag ends up true even if nothing was attached.
        ViewUtils.removeFromParent(mWebContainer);
        if (mSearchTabLayer != null) {
            ViewUtils.removeFromParent(mSearchTabLayer);
        }
        setDettachFlag(true);
    }

    private void bindListeners(WebViewManager.HostListener mISearchWebViewActivity) {
        // The long-press dialog listener is set only when the host activity is the specific
        // search-activity type checked here.
        if (mISearchWebViewActivity.getHoldActivity() instanceof SogouSearchActivity) {
            setWebLongClickDialogListener(mISearchWebViewActivity.getHoldActivity(), 0, ((SogouSearchActivity) mISearchWebViewActivity.getHoldActivity()));
        }

        setDownloadListener(mISearchWebViewActivity.getDownloadListener());
        setCustomWebChromeClient((CustomWebView.CustomWebChromeClient) mISearchWebViewActivity.getWebChromeClient());
        // A new client is created for each host, since it captures the host activity and its state
        // listener.
        browserWebViewClient = new ResultWebViewClient(mISearchWebViewActivity.getHoldActivity(), mISearchWebViewActivity.getOnWebViewClientStateChangeListener());
        setCustomWebViewClient(browserWebViewClient);
    }

    private void unbindListeners() {
        setOnTouchListener(null);
        setDownloadListener(null);
        setCustomWebChromeClient(null);
        setCustomWebViewClient(null);
        setOnLongClickListener(null);
    }

    @Override
    public void destroy() {
        // Views, listeners and the tab web view are detached and cached state is dropped before
        // the parent destroy, which comes last.
        dettachAll();
        if (mImgSpanMap != null) {
            mImgSpanMap.clear();
        }
        clearTabBackUp();
        super.destroy();
    }

    public void pauseTabWebView() {
        if (getTabWebView(this) != null) {
            WebViewUtils.pauseView(getTabWebView(this));
        }
    }

    public void resumeTabWebView() {
        if (getTabWebView(this) != null) {
            WebViewUtils.resumeView(getTabWebView(this));
        }
    }

    public void refreshThumbnailIv() {
        if (mThumbnailView != null) {
            mThumbnailView.refresh();
        }
    }

    /**
     * Drops the old thumbnail view from the switcher and creates a fresh one, which captures the
     * page and title again on creation.
     */
    public void resetThumbnailIv() {
        dettachThumbnailFromContainer();
        mThumbnailView = null;
        createThumbnailObj();
    }

    public void setThumbnailSelect(boolean select) {
        if (mThumbnailView != null) {
            mThumbnailView.itemLayout.setSelected(select);
        }
    }

    public void attachThumbnailToContainer(LinearLayout parent, int position, View.OnClickListener onItemClickListener, View.OnClickListener onItemCloseListener) {
        if (parent != null && mThumbnailView != null) {
            mThumbnailView.attachTo(parent, position, onItemClickListener, onItemCloseListener);
        }
    }

    private void dettachThumbnailFromContainer() {
        if (mThumbnailView != null) {
            mThumbnailView.detach();
        }
    }

    /**
     * When animated, the container width shrinks from its current value to 0 over 200 ms; at
     * progress 0.25 a 300 px item is 225 px wide. Without animation, or when the container is not
     * attached, removal happens at once. Either way the callback runs and the thumbnail reference
     * is dropped.
     */
    public void deleteThumbnailFromContainer(boolean shouldAnim, final ThumbnailDeleteCallback callback) {
        if (mThumbnailView != null) {
            final LinearLayout container = mThumbnailView.container;
            // Animation only makes sense when the container is on screen, so a missing parent
            // forces the immediate path.
            if (container != null && container.getParent() != null && shouldAnim) {
                FrameAnimator animator = new FrameAnimator();
                animator.setDuration(200L);
                // Clicks are disabled so the item cannot be tapped while it collapses.
                container.setClickable(false);
                final int originalWidth = container.getWidth();
                animator.setListener(new FrameAnimator.FrameListener() {
                    @Override
                    public void onProgress(float progress) {
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // Width is recomputed from the original width on every frame. It reaches 0
                        // when progress is 1.
                        params.width = (int) ((1 - progress) * originalWidth);
                        container.setLayoutParams(params);
                    }

                    @Override
                    public void onAnimationStart() {
                        // Children are cleared at the start so only the empty container shrinks.
                        container.removeAllViews();
                    }

                    // The switcher is notified only after the collapse finishes and the container
                    // has been detached.
                    @Override
                    public void onAnimationEnd() {
                        dettachThumbnailFromContainer();
                        callback.onThumbnailRemoved();
                        mThumbnailView = null;
                    }
                });
                animator.start();
            } else {
                dettachThumbnailFromContainer();
                callback.onThumbnailRemoved();
                mThumbnailView = null;
            }
        }
    }

    private void createThumbnailObj() {
        mThumbnailView = new ThumbnailView();
    }

    private class ThumbnailView {
        LinearLayout container;
        View closeButton;
        ImageView thumbnailImage;
        TextView titleView;
        String summary;
        View itemLayout;
        private Handler handler;

        /**
         * Built from the switch-page item layout. The constructor ends with refresh, so a new
         * thumbnail starts loading at once.
         */
        ThumbnailView() {
            container = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.switch_page_item, null, false);
            // The tag lets click listeners on the container find the SearchWebView that owns this
            // item.
            container.setTag(SearchWebView.this);
            closeButton = container.findViewById(R.id.page_item_close);
            thumbnailImage = (ImageView) container.findViewById(R.id.page_item_iv);
            titleView = (TextView) container.findViewById(R.id.page_item_tv);
            itemLayout = container.findViewById(R.id.page_item_ll);
            refresh();
        }

        void attachTo(LinearLayout parent, int position, View.OnClickListener onLayoutClickListener, View.OnClickListener onCloseClickListener) {
            // Removes the container from any old parent first so it can move between switcher
            // lists. The listeners given here replace any earlier ones.
            ViewUtils.removeFromParent(container);
            parent.addView(container, position);
            closeButton.setOnClickListener(onCloseClickListener);
            container.setOnClickListener(onLayoutClickListener);
        }

        void detach() {
            ViewUtils.removeFromParent(container);
            closeButton.setOnClickListener(null);
            container.setOnClickListener(null);
        }

        void refresh() {
            loadThumbnail();
            updateTitle();
        }

        /**
         * Captures the tab web view when one exists, otherwise this page, scaled to 122 by 154 dp.
         * The capture runs 50 ms later, and failures are reported instead of thrown; a null bitmap
         * leaves the old image.
         */
        private void loadThumbnail() {
            if (thumbnailImage != null) {
                WebView target = SearchWebView.this;
                if (getTabWebView(SearchWebView.this) != null) {
                    target = getTabWebView(SearchWebView.this);
                }
                final WebView source = target;
                Handler thumbnailHandler = getHandler();
                // Clearing pending callbacks means repeated refreshes within 50 ms collapse into a
                // single capture of the latest source.
                thumbnailHandler.removeCallbacksAndMessages(null);
                thumbnailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int targetWidth = ScreenUtils.dp2px(122.0F);
                            int targetHeight = ScreenUtils.dp2px(154.0F);
                            Bitmap bmp = WebViewUtils.captureBitmap(source, targetWidth, targetHeight);
                            if (bmp != null) {
                                thumbnailImage.setImageBitmap(bmp);
                            }
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                }, 50);
            }
        }

        /**
         * Created lazily with the looper of the thread that first calls refresh, and then reused
         * for every later capture.
         */
        private Handler getHandler() {
            if (handler == null) {
                handler = new Handler();
            }
            return handler;
        }

        private void updateTitle() {
            if (titleView != null) {
                // A non-empty summary wins. Otherwise the title comes from the tab web view if
                // present, else from this page.
                if (TextUtils.isEmpty(summary)) {
                    WebView titleSrc = SearchWebView.this;
                    if (null != getTabWebView(SearchWebView.this)) {
                        titleSrc = getTabWebView(SearchWebView.this);
                    }
                    titleView.setText(titleSrc.getTitle());
                } else {
                    titleView.setText(summary);
                }
            }
        }
    }

    public void setSummaryStr(String summaryStr) {
        if (mThumbnailView != null) {
            mThumbnailView.summary = summaryStr;
            // The text is set at once as well as stored, so later refreshes keep the summary
            // instead of the page title.
            mThumbnailView.titleView.setText(summaryStr);
        }
    }

    public int getParentChannel() {
        return mParentChannel;
    }

    public void setParentChannel(int channel) {
        mParentChannel = channel;
    }

    public int getBackAction() {
        return mBackAction;
    }

    public void setBackAction(int action) {
        this.mBackAction = action;
    }

    public void setDettachFlag(boolean bDettachLayoutFlag) {
        dettachLayoutFlag = bDettachLayoutFlag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false marks the event as unhandled and skips the web view's own touch
        // handling.
        if (dettachLayoutFlag) { // 布局已解除挂载时不处理触摸事件
            return false;
        }
        return super.onTouchEvent(event);
    }

    public boolean isForceWebHint() {
        return mForceWebHint;
    }

    public void setForceWebHint(boolean force) {
        mForceWebHint = force;
    }

    public void setWaitForFirstPageLoadFinished(boolean isWaitForFirstPageLoadFinished) {
        this.isWaitForFirstPageLoadFinished = isWaitForFirstPageLoadFinished;
    }

    public boolean isWaitForFirstPageLoadFinished() {
        return isWaitForFirstPageLoadFinished;
    }

    /**
     * Gives 0 when the web hint is forced. Otherwise it uses this page's channel, then the parent
     * channel, then 0, each time the value is negative. For example, channel -1 with parent 3
     * gives 3, and channel -1 with parent -2 gives 0.
     */
    public int getQueryChannel() {
        int channel = 0;
        if (!isForceWebHint()) {
            channel = getChannel();
            if (channel < 0) {
                channel = getParentChannel();
                if (channel < 0) {
                    channel = 0;
                }
            }
        }

        return channel;
    }

    /**
     * Looks up the bitmap by the exact URL first. For image-search URLs it then tries the key
     * derived from the checked query, and returns null when neither is cached.
     */
    public Bitmap findQueryThumbnail(final String imgurl) {
        Bitmap bmp = null;
        if (null != mImgSpanMap) {
            bmp = mImgSpanMap.getBitmap(imgurl);
            // The fallback key comes from the query checked for this URL, so a different URL form
            // of the same image search can still hit the cache.
            if (null == bmp && UrlUtils2.isImageSearchUrl(imgurl)) {
                bmp = mImgSpanMap.getBitmap(UrlUtils2.getRisMeanUrl(SearchUrlManager.getInstance().getQueryChecked(imgurl, false)));
            }
        }

        return bmp;
    }

    public void appendQueryThumbnail(Context context, String imgurl, Uri uri) {
        // Nothing is cached when the URI is null or the key URL is empty; the path overload below
        // skips empty paths in the same way.
        if (uri != null && !TextUtils.isEmpty(imgurl)) {
            if (mImgSpanMap != null) {
                mImgSpanMap.cacheFromUri(context, imgurl, uri);
            }
        }
    }

    public void appendQueryThumbnail(Context context, String imgurl, String imgPath) {
        if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(imgurl)) {
            if (mImgSpanMap != null) {
                mImgSpanMap.cacheFromPath(context, imgurl, imgPath);
            }
        }
    }

    public TranslateBanner getTranslateBanner() {
        return mTranslateBanner;
    }

    /**
     * check to show short focus vr
     * check to show focus vr
     */
    public void checkShowVrView(Context mContext, String url, boolean isNeedUpdateVRBullet) {
        // Does nothing unless the host enabled the focus VR view. The bullet view is inflated from
        // its stub on first use, and that first-init flag is passed on.
        if (vrFocusRecommandIsShow) {
            boolean mFirstInit = initFocusVrBulletView();
            if (isNeedUpdateVRBullet) {
                mFocusVrBulletView.checkAndShowFocusVr(mContext, url, mFirstInit);
            } else {
                mFocusVrBulletView.checkAndShowChengduHot(url);
            }

            setOnScrollChangeListener(new CustomWebView.ScrollChangeListener() {
                @Override
                public void onScrolled(int dx, int dy, int oldX, int oldY) {
                    // Only scrolls of more than 10 px count, and only downward ones (a new y
                    // greater than the old y) shrink the bullet view.
                    if (mFocusVrBulletView != null && Math.abs(dy - oldY) > 10) {
                        if (dy > oldY) {
                            mFocusVrBulletView.shrink();
                        }
                    }
                }
            });

            // The bullet view and the novel icon are kept from showing together: the bullet is
            // visible only if the icon is absent or not visible.
            if (ivNovelVrRecommand == null || ivNovelVrRecommand.getVisibility() != VISIBLE) {
                mFocusVrBulletView.setVisibility(View.VISIBLE);
            } else {
                mFocusVrBulletView.setVisibility(View.INVISIBLE);
            }

        }

    }


    private ImageView ivNovelVrRecommand;// 小说VR推荐图标


    /**
     * 显示小说VR推荐图标
     */
    public void checkshowNovelVrRecommandView(boolean isFirstTime) {
        // Needs the host flag. The stub is inflated only once; it wires the click that opens the
        // novel page, the scroll rule and the pivot.
        if (novelVrRecommandIconIsShow) {
            if (ivNovelVrRecommand == null) {
                ViewStub viewStub = (ViewStub) mWebContainer.findViewById(R.id.viewstub_novel_web_vr_recomm);
                View fmVrRecomm = viewStub.inflate();
                ivNovelVrRecommand = (ImageView) fmVrRecomm.findViewById(R.id.iv_novel_vr_recommand);
                ivNovelVrRecommand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelWebViewActivity.startNovelWebViewActivity(mContext, "https://novel.example/api/aps/searchapp/free", NovelWebViewActivity.FROM_DEFAULT);
                        DataSend.sendLogPair("3", "143");
                    }
                });
                setOnScrollChangeListener(new CustomWebView.ScrollChangeListener() {
                    @Override
                    public void onScrolled(int dx, int dy, int oldX, int oldY) {
                        // Scrolling down more than 10 px hides the icon. Scrolling up re-shows it
                        // through this method with isFirstTime false, so there is no animation or
                        // log.
                        if (ivNovelVrRecommand != null && Math.abs(dy - oldY) > 10) {
                            if (dy > oldY) {
                                hideNovelVrRecommandView();
                            } else {
                                checkshowNovelVrRecommandView(false);
                            }
                        }
                    }
                });
                // The pivot is set to the bottom-right corner after each layout, so the entry
                // animation scales from that corner with the measured size.
                ivNovelVrRecommand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ivNovelVrRecommand.setPivotX(ivNovelVrRecommand.getMeasuredWidth());
                        ivNovelVrRecommand.setPivotY(ivNovelVrRecommand.getMeasuredHeight());
                    }
                });
            }


            // The focus VR view is hidden in both branches, so only one of the two VR prompts is
            // visible at a time.
            if (ivNovelVrRecommand.getVisibility() == VISIBLE) {
                hideFocusVrRecommandView();
            } else {
                ivNovelVrRecommand.setVisibility(VISIBLE);
                hideFocusVrRecommandView();
                // The show event is logged and the bouncing entry animation plays only on a
                // first-time call.
                if (isFirstTime) {
                    DataSend.sendLogPair("3", "142");
                    Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_vr_recomm_icon_in);
                    loadAnimation.setInterpolator(new NovelBounceInterpolator());
                    ivNovelVrRecommand.startAnimation(loadAnimation);
                }
            }
        }
    }

    /**
     * VR卡片展示
     */
    private FocusVrBulletView mFocusVrBulletView;

    /**
     * init mFocusVrBulletView view
     *
     * @return true:init first time
     */
    private boolean initFocusVrBulletView() {
        // Returns true only on the call that inflates the stub. Later calls reuse the view and
        // return false.
        boolean mFirstInit = false;
        if (null == mFocusVrBulletView) {
            ViewStub viewStub = (ViewStub) mWebContainer.findViewById(R.id.super_star_vr);

            View inflatedView = viewStub.inflate();
            mFocusVrBulletView = (FocusVrBulletView) inflatedView.findViewById(R.id.focus_vr_bullet_view);
            mFirstInit = true;
        }
        return mFirstInit;
    }

    public void hideNovelVrRecommandView() {
        if (ivNovelVrRecommand != null) {
            ivNovelVrRecommand.setVisibility(GONE);
        }
    }

    public void hideFocusVrRecommandView() {
        if (mFocusVrBulletView != null) {
            mFocusVrBulletView.setVisibility(GONE);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Empty and javascript URLs go straight to the web view, leaving the tab layer and its
        // backup untouched.
        if (TextUtils.isEmpty(url) || UrlUtils2.isJavascriptUrl(url)) {
            super.loadUrl(url); // 如果url是javascript的，则直接执行，不用再判断
        } else {
            // Any real navigation discards the tab backup, so canRestoreTab fails until backUpTab
            // is called again.
            clearTabBackUp();
            if (UrlUtils2.isHomePageUrl(url)) {
                showTabLayerAndLoadUrl(url);
            } else {
                try {
                    // The cheap raw check runs first. The decoded form then lets an encoded flag
                    // such as "usetab%3D1" match as "usetab=1". Decoding errors fall through to
                    // the checks below.
                    if (url.contains("usetab")) {
                        String decodedUrl = URLDecoder.decode(url, "utf-8");
                        if (decodedUrl.contains("usetab=1")) {
                            showTabLayerAndLoadUrl(url);
                            return;
                        }
                        // "usetab=0" forces loading here, closing any open tab layer first.
                        if (decodedUrl.contains("usetab=0")) {
                            SearchTabLayerLayout tabLayerLayout = getTabLayerLayout(this);
                            if (tabLayerLayout != null) {
                                tabLayerLayout.closeTabLayer();
                            }
                            super.loadUrl(url);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // URLs that the URL manager rejects open in the tab layer. Valid ones hide the
                // novel icon, close the tab layer and load here.
                if (!SearchUrlManager.getInstance().isValidUrl(url)) {
                    showTabLayerAndLoadUrl(url);
                } else {
                    hideNovelVrRecommandView();
                    SearchTabLayerLayout tabLayerLayout = getTabLayerLayout(this);

                    if (tabLayerLayout != null) {
                        tabLayerLayout.closeTabLayer();
                    }

                    super.loadUrl(url);
                }
            }
        }
    }
}
