/*
 * Hosts a second web page layered over the search results. It wires the title bar and bottom menu
 * buttons to a TabWebView, reacts to that view's page events, and lets the user close the layer
 * with a rightward swipe. init must run first to bind the views and the owning SearchWebView; then
 * initTabWebViewAndLoadUrl sets up the page and starts loading it. clear drops both references,
 * and clicks are ignored after that. Page events drive the title, the refresh/stop toggle, load
 * statistics, the reader-mode entry and the novel comment pop, with isWebViewGoBack and
 * needShowReadModeBtn carrying state from navigation and error callbacks to the next finished
 * page.
 */
package com.evrovan.search.result;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.SearchRecommendLimit;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.ReaderLinkInfo;
import com.evrovan.reader.bean.VrNovelParaItem;
import com.evrovan.reader.comment.NovelCommentListActivity;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.view.NovelBounceInterpolator;
import com.evrovan.reader.vr.VrReadModeManager;
import com.evrovan.search.result.adblock.AdBlockListener;
import com.evrovan.search.result.adblock.AdTipsController;
import com.evrovan.search.result.adblock.AdblockConfig;
import com.evrovan.search.translate.TranslateBanner;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.List;

/**
 * Implements PageEventListener so the tab's web view client can report page start, commit, finish,
 * errors, URL overrides and HTTP auth here. It implements OnClickListener so a single onClick
 * switch serves every title bar and menu button registered in init.
 */
public class SearchTabLayerLayout extends RelativeLayout implements View.OnClickListener, ResultWebViewClient.PageEventListener {
    public static final String TAG = "SearchTabLayerLayout";

    /**
     * Transform built from the current swipe. It stays identity until the first drag move and is
     * reset to identity when the drag returns to its start. dispatchTouchEvent treats a
     * non-identity value as "drag in progress".
     */
    private Matrix mMatrix = new Matrix();

    /**
     * Position of the last ACTION_DOWN seen by onInterceptTouchEvent. Every later delta and the
     * swipe fraction are measured from this point.
     */
    private float mDownEventX;
    private float mDownEventY;
    /**
     * Travel in pixels a move must exceed before it counts as a scroll or a swipe; it is set from
     * 10 dp.
     */
    private int slop;

    /**
     * 第一个移动事件的x坐标
     */
    private float mFirstEventX;
    /**
     * 拨动的最大位移 = 控件宽度 / 缩放倍数 * 0.85
     */
    private float mMaxDelta;
    /**
     * 即缩放倍数
     */
    private float pageScale;

    /**
     * Set by each drag move in onTouchEvent. A lift while it is still true closes the layer, and a
     * drag pulled back to its start clears it.
     */
    boolean startAnimationFlag = false;

    /**
     * Set when a drag returns to its start. The next event through dispatchTouchEvent is then
     * rewritten into ACTION_DOWN, so children see a fresh gesture.
     */
    private boolean endAnimationFlag = false;

    /**
     * Set by setTabLayerClosing, which goBack calls once history runs out. Nothing in this class
     * sets it back to false.
     */
    private boolean mIsTabLayerClosing = false;

    private TabWebView mTabWebView;

    private RelativeLayout mNovelCommentPop;

    private TextView mNovelCommentPopText;

    private TranslateBanner mTranslateBanner;

    private View mTopTitleBar;
    private TextView mTitleTv;
    private SogouImageButton mTitleBarCloseBtn;
    private SogouImageButton mLeftBtn;
    private SogouImageButton mRightBtn;
    private SogouImageButton mHomeBtn;
    private SogouImageButton mPageSwitchBtn;
    private SogouImageButton mRefreshBtn;
    private SogouImageButton mRefreshBtnStop;
    private SogouImageButton mMoreBtn;
    /**
     * 底部bar
     */
    private LinearLayout mBottomMenuBar;

    private boolean mChecked = true;

    private TextView mPageNumTv;
    private CheckBox mReadModeCheckBox;
    private View mReadmodeBanner;

    private SearchWebView mSearchWebView;

    private View mProgressBar;
    private RelativeLayout mProgressBarContainer;
    private ProgressBarHolder mProgressBarWrapper;

    /**
     * Timing statistics for one page load. start, onSuccess and onFailure are driven from the page
     * callbacks, but only for search result addresses.
     */
    private InterfaceStat mWebViewLoadStat = InterfaceStat.forWebView();

    private Activity mActivity;

    /**
     * True while the reader-mode banner is showing. shouldInterruptSchema reads it to block
     * long-press schema handling during that time.
     */
    private boolean isReaderModeBannerVisible;

    /**
     * Book link parsed from the last finished novel page. Its id decides whether the comment
     * controller is rebuilt; it is null after a page that is not a novel page.
     */
    private ReaderLinkInfo mCommentBean;
    private NewsEntity mCommentEntity;

    /**
     * Loads and watches the comment count for the current book. It is unregistered before being
     * replaced and when the layer closes.
     */
    private CommentNumController commentNumController;

    private long mLastCalcTime;

    private String mCurUrl;

    /**
     * 说书人Banner是否可以显示
     */
    private boolean needShowReadModeBtn = true;

    /**
     * vrlist页推荐
     */
    private boolean novelVrRecommandIconIsShow = false;
    /**
     * Lazily inflated from a ViewStub the first time checkshowNovelVrRecommandView runs with the
     * flag set. It stays null until then.
     */
    public ImageView ivNovelVrRecommand;
    /**
     * 可否能拦截
     */
    private boolean doNotIntercept;

    /**
     * Only gates checkshowNovelVrRecommandView. Setting it to false does not hide an icon that is
     * already visible; hideNovelVrRecommandView does that.
     */
    public void setNovelVrRecommandIconIsShow(boolean novelVrRecommandIconIsShow) {
        this.novelVrRecommandIconIsShow = novelVrRecommandIconIsShow;
    }

    /**
     * Each constructor reads the gesture parameters, so swiping works whichever inflation path
     * creates the view.
     */
    public SearchTabLayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureParam();
    }

    public SearchTabLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureParam();
    }

    public SearchTabLayerLayout(Context context) {
        super(context);
        initGestureParam();
    }

    /**
     * 初始化手势滑动参数
     */
    private void initGestureParam() {
        slop = ScreenUtils.dp2px(10.0F);
        pageScale = 1.0F;
        TypedValue typedValue = new TypedValue();
        // Reads page_scale as a plain float. This value is the smallest scale the layer reaches
        // while dragged, and it divides the width when mMaxDelta is sized.
        getResources().getValue(R.dimen.page_scale, typedValue, true);
        pageScale = typedValue.getFloat();
    }

    /**
     * Handed to TabWebView in initTabWebViewAndLoadUrl. The single implementation at the bottom of
     * this class shows the search recommendation panel for the referer it receives.
     */
    interface RecommendListener {
        void onRecommend(String referer);
    }


    /**
     * Must be called before any other method. It binds every view field and registers this class
     * as click listener. The activity is read through searchWebView here, so searchWebView must
     * not be null. The home, switch and more buttons get their listeners through fresh lookups
     * before their fields are assigned below; both lookups return the same views.
     */
    public void init(SearchWebView searchWebView) {
        mSearchWebView = searchWebView;
        mActivity = mSearchWebView.getISearchWebViewActivity().getHoldActivity();

        mReadmodeBanner = findViewById(R.id.iv_goto_novel_reader);

        mTopTitleBarLeftIcon = findViewById(R.id.iv_tablayer_titlebar_left_ic);
        mTopTitleBarLeftIcon.setOnClickListener(this);
        mTopTitleBarRightIcon = findViewById(R.id.ll_tablayer_titlebar_right_container);
        //noinspection ConstantConditions
        mBottomMenuBar = (LinearLayout) findViewById(R.id.tablayer_bottom_menubar);

        mTitleBarCloseBtn = (SogouImageButton) findViewById(R.id.tablayer_close_btn);
        mTitleBarCloseBtn.setOnClickListener(this);
        findViewById(R.id.tablayer_btn_home).setOnClickListener(this);
        findViewById(R.id.tablayer_btn_switch).setOnClickListener(this);
        findViewById(R.id.tablayer_btn_more).setOnClickListener(this);

        mTopTitleBar = findViewById(R.id.tablayer_titlebar);

        mTitleTv = (TextView) findViewById(R.id.tablayer_title_tv);
        mPageSwitchBtn = (SogouImageButton) findViewById(R.id.tablayer_btn_switch);
        mPageNumTv = (TextView) findViewById(R.id.tablayer_page_num_tv);

        mHomeBtn = (SogouImageButton) findViewById(R.id.tablayer_btn_home);

        mLeftBtn = (SogouImageButton) findViewById(R.id.tablayer_btn_left);
        mLeftBtn.setClickable(true);
        mLeftBtn.setOnClickListener(this);

        mRightBtn = (SogouImageButton) findViewById(R.id.tablayer_btn_right);
        mRightBtn.setOnClickListener(this);

        mRefreshBtn = (SogouImageButton) findViewById(R.id.tablayer_btn_refresh);
        mRefreshBtn.setOnClickListener(this);

        mRefreshBtnStop = (SogouImageButton) findViewById(R.id.tablayer_btn_refresh_stop);
        mRefreshBtnStop.setOnClickListener(this);

        mMoreBtn = (SogouImageButton) findViewById(R.id.tablayer_btn_more);

        mProgressBar = findViewById(R.id.tablayer_progress_view);
        mProgressBarContainer = (RelativeLayout) findViewById(R.id.tablayer_progress_rl);
        // The progress callback puts the refresh button back when loading ends, mirroring what
        // onPageFinished does, so the stop button does not stay visible if the two disagree.
        mProgressBarWrapper = new ProgressBarHolder(mActivity, mProgressBar, mProgressBarContainer);
        mProgressBarWrapper.setCallback(new ProgressBarHolder.ProgressBarListener() {
            @Override
            public void progressEnd() {
            	if (DebugLog.debugEnabled) {
	                DebugLog.d(TAG, "progressEnd.");
            	}
                mRefreshBtn.setVisibility(VISIBLE);
                mRefreshBtnStop.setVisibility(INVISIBLE);
            }

            @Override
            public void onMaybeFirstFrameShow(final String url) {
            	if (DebugLog.debugEnabled) {
	                DebugLog.d(TAG, "onMaybeFirstFrameShow.");
            	}
            }
        });

        switchThemeStyle();

        initPageNum();

        mTranslateBanner = (TranslateBanner) findViewById(R.id.tablayouer_translate_banner);
        initNovelCommentPop();
        CheckInUtil.init();

    }

    /**
     * 初始化评论框
     */
    private void initNovelCommentPop() {
        mNovelCommentPop = (RelativeLayout) findViewById(R.id.novel_comment_pop);
        // A tap does something only once a book link has built mCommentEntity. The entity is not
        // cleared when a page that is not a novel page hides the pop.
        mNovelCommentPop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendEvent("49", "40");
                if (mCommentEntity != null) {

                    NovelCommentListActivity.gotoAct(mCommentEntity, mActivity, mCommentEntity.getCommentParams());
                }
            }
        });
        mNovelCommentPopText = (TextView) findViewById(R.id.comment_text);
    }

    /**
     * Picks the URL to open. If the caller allows it and the SearchWebView has a backup for this
     * referer, the backed-up URL replaces initUrl and the backup is cleared so it is used only
     * once. Listeners and ad blocking are attached before loading so the first page's events are
     * not missed. The final URL, possibly stripped by loadUrl, is then used for the title and
     * saved as the new backup.
     */
    public void initTabWebViewAndLoadUrl(String initUrl, String referer, boolean shouldRestoreTabFromBackUp) {
        String realLoadUrl = initUrl;

        boolean restoreFromBackup = shouldRestoreTabFromBackUp && mSearchWebView.canRestoreTab(referer);
        if (restoreFromBackup) {
            // The backup pair holds the URL in its second slot; the first is compared against the
            // referer inside canRestoreTab.
            realLoadUrl = mSearchWebView.mTabBackUp.second;
            mSearchWebView.clearTabBackUp();
        }

        mTabWebView = (TabWebView) findViewById(R.id.tablayer_tabwebview);
        mTabWebView.setReferer(referer);
        WebNightModeHelper.applyNightView((View) mTabWebView);
        // Registers this layout as the page event listener. Every PageEventListener callback in
        // this class depends on this call.
        mTabWebView.attachListeners(mSearchWebView.getISearchWebViewActivity(), this);
        setAdBlock();
        realLoadUrl = loadUrl(realLoadUrl);
        updateTitleValue(realLoadUrl);
        initBrowserMode();
        // Backs up the URL after any suffix stripping, so a later restore loads the same address
        // that was requested here.
        mSearchWebView.backUpTab(realLoadUrl, referer);
        mTabWebView.setRecommendListener(recommendListener);
    }

    /**
     * Tells the VR reader manager about the URL first. If that leaves a current paragraph, the aid
     * suffix is stripped before loading. The load is skipped when the blacklist check shows a
     * prompt instead. The possibly stripped URL is returned either way, so callers title and back
     * up the page even when it did not load.
     */
    String loadUrl(String realLoadUrl) {
        VrReadModeManager.getInstance().onParagraphLoaded(realLoadUrl);
        if (VrReadModeManager.getInstance().getCurrentPara() != null) {
            realLoadUrl = NovelUtils.stripAidSuffix(realLoadUrl);
        }

        if (confirmUrlNotInBlackList(realLoadUrl)) {
            mTabWebView.loadUrl(realLoadUrl);
        }
        return realLoadUrl;
    }

    /**
     * 设置广告拦截
     */
    private void setAdBlock() {
        // The ad listener removes itself on the first ad found, so the tips appear at most once
        // per tab. Showing them is posted to the main looper because views must be touched on the
        // UI thread.
        mTabWebView.setAdListener(new AdBlockListener() {
            @Override
            public void onAdFound() {
                mTabWebView.setAdListener(null);
                AdblockConfig.getInstance().disableTips();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAdblockTips();
                    }
                });

            }
        });
        mTabWebView.setAdblockEnabled(true);
    }

    private void showAdblockTips() {
        getAdTipsController().show();
    }

    private AdTipsController adTipsController;

    /**
     * Created on first use so the tips ViewStub is only inflated once an ad is actually found.
     */
    private AdTipsController getAdTipsController() {
        if (adTipsController == null) {
            adTipsController = new AdTipsController(getHoldActivity(), findViewById(R.id.adblockTipsVs), mTabWebView);
        }
        return adTipsController;
    }

    /**
     * Null-safe path to the activity. Unlike mActivity, it returns null once clear has dropped
     * mSearchWebView.
     */
    private Activity getHoldActivity() {
        return mSearchWebView != null && mSearchWebView.getISearchWebViewActivity() != null
                ?  mSearchWebView.getISearchWebViewActivity().getHoldActivity() : null;
    }

    /**
     * Called when the layer is attached again. It refreshes the page count and the bar layout from
     * the current activity state without touching the loaded page.
     */
    public void reInitAfterReAttach() {
    	if (DebugLog.debugEnabled) {
	        DebugLog.d(TAG, "reInitAfterReAttach.");
    	}
        switchThemeStyle();
        initPageNum();
        initBrowserMode();
    }

    /**
     * Releases the web view and the SearchWebView. Afterwards onClick returns early and most
     * null-checked helpers do nothing.
     */
    public void clear() {
        mProgressBarWrapper = null;
        mSearchWebView = null;
        if (mTabWebView != null) {
            mTabWebView.destroy();
        }
        mTabWebView = null;
    }

    /**
     * 隐藏说书人入口
     */

    public void hideNovelVrPop() {
        // mSearchWebView is checked as well, so nothing happens after clear even though mActivity
        // is still held.
        if (mSearchWebView != null && mActivity != null && mActivity instanceof SogouSearchActivity) {
            ((SogouSearchActivity) mActivity).hideNovelVrPop();
        }
    }

    void closeTabLayer() {
        closeTabLayer(false);
    }

    /**
     * Hides popups and stops comment events before asking the SearchWebView to close, with or
     * without animation. Check-in tracking is told last, with the tab's web view still set.
     */
    void closeTabLayer(boolean isInTabLoading) {
        hideNovelVrPop();
        unregisterCommentNumberController();
        if (mSearchWebView.getISearchWebViewActivity() != null) {
            mSearchWebView.getISearchWebViewActivity().closeMenuOrSwitcherWindowIfShowing();
        }

        if (isInTabLoading) {
            mSearchWebView.closeTabLayerWithAnim();
        } else {
            mSearchWebView.closeTabLayerWithoutAnim();
        }
        CheckInUtil.onTabClosed(mTabWebView);
    }

    private void unregisterCommentNumberController() {
        if (commentNumController != null)
            commentNumController.unregisterEvents();
    }

    @Override
    public void onClick(View v) {
        // Guards every button after clear, since each branch reaches the activity through
        // mSearchWebView.
        if (mSearchWebView == null) {
            return;
        }

        switch (v.getId()) {
            // topSearchBar
            case R.id.tablayer_btn_left:
                onBackBtnClicked();
                break;
            case R.id.tablayer_btn_right:
                onForwardBtnClicked();
                break;
            case R.id.tablayer_btn_home:
                onHomeBtnClicked();
                break;
            case R.id.tablayer_btn_refresh:
                onRefreshBtnClick();
                break;
            case R.id.tablayer_btn_refresh_stop:
                // stopLoading is wrapped so an exception from the web view only prints a stack
                // trace and does not escape the click.
                try {
                    mTabWebView.stopLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tablayer_btn_switch:
                onPageSwitchBtnCliecked();
                break;
            case R.id.tablayer_btn_more:
                onMenuBtnClicked();
                break;
            // Both close branches close without animation; they differ only in the statistics they
            // send.
            case R.id.iv_tablayer_titlebar_left_ic:
                DataSend.sendEvent("3", "141");
                closeTabLayer(false);
                break;
            case R.id.tablayer_close_btn:
                DataSend.sendEvent("3", "83");
                UmengStat.onEvent("tabpage_close");
                closeTabLayer(false);
                break;
        }
    }

    void onForwardBtnClicked() {
        hideNovelVrPop();
        switchToSearchIcon();
        goForward();
    }

    void onMenuBtnClicked() {
        if (mSearchWebView != null && mSearchWebView.getISearchWebViewActivity() != null) {
            mSearchWebView.getISearchWebViewActivity().clickBottomBarMenu();
        }
    }

    void onPageSwitchBtnCliecked() {
        hideNovelVrPop();
        if (mSearchWebView != null && mSearchWebView.getISearchWebViewActivity() != null) {
            mSearchWebView.getISearchWebViewActivity().clickBottomBarPageSwitcher();
        }
    }

    /**
     * Cancels the activity's icon animation, restores its search icon, closes any menu or pager
     * and dismisses an open translate banner before navigating. Back may close the whole layer
     * when there is no history.
     */
    void onBackBtnClicked() {
        hideNovelVrPop();
        CheckInUtil.onTabClosed(mTabWebView);
        if (mActivity != null && mActivity instanceof SogouSearchActivity) {
            ((SogouSearchActivity) mActivity).cancelAnim();
            ((SogouSearchActivity) mActivity).switchToSearchIcon(true);
        }
        if (mActivity != null && mActivity instanceof SogouSearchActivity) {
            ((SogouSearchActivity) mActivity).closeMenuOrPagerFragmentWhenBack();
        }

        if (getTranslateBanner() != null && getTranslateBanner().isShowing()) {
            getTranslateBanner().closeBanner();
        }
        goBack();
    }

    /**
     * Destroys the tab's web view before the activity switches to home. mTabWebView still refers
     * to the destroyed view afterwards.
     */
    void onHomeBtnClicked() {
        hideNovelVrPop();
        CheckInUtil.onTabClosed(mTabWebView);
        WebViewUtils.destroyWebView(mTabWebView);
        if (mSearchWebView != null && mSearchWebView.getISearchWebViewActivity() != null) {
            mSearchWebView.getISearchWebViewActivity().clickBottomBarHome();
        }
    }

    /**
     * Reached when a swipe lifts while the layer is displaced. It closes without animation; unlike
     * closeTabLayer, it does not hide the VR pop or notify check-in tracking.
     */
    private void closeLayerBySideslip() {
        if (mSearchWebView != null) {
            unregisterCommentNumberController();
            DataSend.sendEvent("3", "91");
            UmengStat.onEvent("tabpage_close_slipoff");
            mSearchWebView.closeTabLayerWithoutAnim();
        }
    }

    /**
     * Lifecycle forwarding is wrapped in try, so a failure in the web view is only printed and
     * does not propagate to the activity.
     */
    public void onTabWebViewResume() {
        try {
            if (mTabWebView != null) {
                mTabWebView.onResume();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onTabWebViewPause() {
        try {
            if (mTabWebView != null) {
                mTabWebView.onPause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean canWebViewGoBack() {
        return mTabWebView != null && mTabWebView.canGoBack();
    }

    /**
     * True between a history step made by goBack and the next finished page. While true, URL
     * overrides skip VR handling, and checkShowReadModeButton clears it.
     */
    private boolean isWebViewGoBack = false;

    /**
     * Navigates back in the tab's history when possible. Otherwise it marks the layer as closing
     * and closes it without animation, so Back on the first page leaves the layer. The flag is set
     * before goBack is called, so override callbacks triggered by that navigation already see it.
     */
    public void goBack() {
        if (mTabWebView == null) {
            isWebViewGoBack = false;
            return;
        }
        try {
            if (mTabWebView.canGoBack()) {
                isWebViewGoBack = true;
                mTabWebView.goBack();
            } else {
                isWebViewGoBack = false;
                setTabLayerClosing();
                switchToSearchIcon();
                mSearchWebView.closeTabLayerWithoutAnim();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no forward history. refreshRightBtn disables the button in that
     * state anyway.
     */
    public void goForward() {
        if (mTabWebView == null) {
            return;
        }

        try {
            if (mTabWebView.canGoForward()) {
                mTabWebView.goForward();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the last prompt URL over the web view's current URL, so a page that was stopped at a
     * blacklist prompt is the one retried. A toast appears only when tryRefresh reports failure; a
     * blacklisted URL shows its prompt instead.
     */
    public void onRefreshBtnClick() {
        switchToSearchIcon();

        if (mTabWebView != null) {
            String url = mTabWebView.getLastPromptUrl();
            if (TextUtils.isEmpty(url)) {
                url = mTabWebView.getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                if (confirmUrlNotInBlackList(url)) {
                    if (!mTabWebView.tryRefresh()) {
                        ToastUtils.showToast(mActivity, com.evrovan.base.R.string.no_network_alert);
                    }
                }
            }
        }
    }

    /**
     * Uses the same URL choice as refresh, but runs a new search through the activity. It searches
     * for the cached mapping of the URL when one exists, and for the raw URL otherwise. The search
     * starts right away when the URL passes the blacklist check, or later through onGoOn when the
     * user chooses to continue from the prompt.
     */
    public void onSearchBtnClickWhenErr() {
        switchToSearchIcon();
        if (mTabWebView != null) {
            String url = mTabWebView.getLastPromptUrl();
            if (TextUtils.isEmpty(url)) {
                url = mTabWebView.getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                final String mapped = UrlMappingCache.getInstance().getMapping(url);
                if (!mTabWebView.checkIsUrlInBlackListAndShowPrompPage(url, new BrowserWebView.PromptActionListener() {

                    @Override
                    public void onGoOn(String url) {
                        ((SogouSearchActivity) mSearchWebView.getISearchWebViewActivity()).startSearch(mSearchWebView, mapped != null ? mapped : url, true, 0, false);
                    }

                    @Override
                    public void onGoBack() {
                        goBack();
                    }

                    @Override
                    public void onGoHome() {
                        if (mSearchWebView != null && mSearchWebView.getISearchWebViewActivity() != null) {
                            mSearchWebView.getISearchWebViewActivity().clickBottomBarHome();
                        }
                    }
                })
                        ) {
                    ((SogouSearchActivity) mSearchWebView.getISearchWebViewActivity()).startSearch(mSearchWebView, mapped != null ? mapped : url, true, 0, false);
                }
            }
        }
    }

    /**
     * Returns true when the URL may load. When it returns false, a prompt page has been shown, and
     * the user's later choice is handled by the listener: continuing loads the URL into this tab,
     * back calls goBack, and home hands off to the activity.
     */
    private boolean confirmUrlNotInBlackList(String url) {
        return !mTabWebView.checkIsUrlInBlackListAndShowPrompPage(url, new BrowserWebView.PromptActionListener() {

            @Override
            public void onGoOn(String url) {
                if (mTabWebView != null) {
                    mTabWebView.loadUrl(url);
                }
            }

            @Override
            public void onGoBack() {
                goBack();
            }

            @Override
            public void onGoHome() {
                if (mSearchWebView != null && mSearchWebView.getISearchWebViewActivity() != null) {
                    mSearchWebView.getISearchWebViewActivity().clickBottomBarHome();
                }
            }
        });
    }

    TabWebView getTabWebView() {
        return mTabWebView;
    }

    public TranslateBanner getTranslateBanner() {
        return mTranslateBanner;
    }

    public ProgressBarHolder getProgressBar() {
        return mProgressBarWrapper;
    }

    /**
     * Called after a page finishes. It syncs the forward button with history, then shows the page
     * title if the web view has one.
     */
    public void refreshRightBtnAndUpdateTitle() {
        refreshRightBtn();
        if (mTabWebView != null) {
            updateTitleValue(mTabWebView.getTitle());
        }
    }


    /**
     * Falls back to the URL while the page has no title yet, which is typical right at page start.
     */
    public void updateTitle(String url) {
        if (mTabWebView != null) {
            updateTitleValue(TextUtils.isEmpty(mTabWebView.getTitle()) ? url : mTabWebView.getTitle());
        }
    }

    /**
     * Empty values are ignored, so a missing title never blanks the text already shown.
     */
    public void updateTitleValue(String value) {
        if (!TextUtils.isEmpty(value) && mTitleTv != null) {
            mTitleTv.setText(value);
        }
    }

    /**
     * The forward button mirrors canGoForward; it is enabled only when forward history exists.
     */
    private void refreshRightBtn() {
        if (mTabWebView != null && mRightBtn != null) {
            if (mTabWebView.canGoForward()) {
                mRightBtn.setEnabled(true);
            } else {
                mRightBtn.setEnabled(false);
            }
        }
    }

    private void initPageNum() {
        refreshPageNum(WebViewManager.getInstance().getCount());
    }

    /**
     * Two-digit counts get a smaller font so they fit the badge. For example, 9 is drawn at 12sp
     * and 12 at 10sp; negative values also get 12sp.
     */
    public void refreshPageNum(int pageNum) {
        if (mPageNumTv != null) {
            mPageNumTv.setText(pageNum + "");
            if (pageNum >= 10) {
                mPageNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                mPageNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }

    public void switchThemeStyle() {

    }

    /**
     * mPageSwitchBtn and mPageNumTv must be bound by init first; the icon and the count color
     * switch together.
     */
    public void changeBottomBarSwitcherBtnResource(boolean selected) {
        if (selected) {
            mPageSwitchBtn.setImageResource(R.drawable.bottom_bar_btn_window_search_result_pressed);
            NightViewUtils.applyTextColor(mPageNumTv, R.color.page_number_selected);
        } else {
            mPageSwitchBtn.setImageResource(R.drawable.bottom_bar_btn_window_search_result);
            NightViewUtils.applyTextColor(mPageNumTv, R.color.page_number_normal);
        }
    }

    public void changeBottomBarMoreBtnResource(boolean selected) {
        if (selected) {
            mMoreBtn.setImageResource(R.drawable.bottom_bar_btn_menu_search_result_selected);
        } else {
            mMoreBtn.setImageResource(R.drawable.bottom_bar_btn_menu_search_result);
        }
    }

    /**
     * Mode 0 shows both bars and shifts the progress container up by 5 dp. Mode 1 hides them and
     * instead shifts the progress bar itself up by 4 dp. Other modes leave the bars as they are.
     * The visibility checks avoid redundant updates when a bar is already in the wanted state.
     */
    private void initBrowserMode() {
        if (mSearchWebView != null) {
            int browseMode = mSearchWebView.getISearchWebViewActivity().getBrowserMode();
            changeWebViewTopAndBottomMarginByBrowserMode(browseMode);
            switch (browseMode) {
                case 0:
                    if (mTopTitleBar != null && mTopTitleBar.getVisibility() == View.GONE) {
                        mTopTitleBar.setVisibility(View.VISIBLE);
                    }
                    if (mBottomMenuBar != null && mBottomMenuBar.getVisibility() == View.GONE) {
                        mBottomMenuBar.setVisibility(View.VISIBLE);
                    }
                    changeProgressBarTopMarginAndTopPadding(-ScreenUtils.dp2px(5.0F), 0);
                    break;
                case 1:
                    if (mTopTitleBar != null && mTopTitleBar.getVisibility() == View.VISIBLE) {
                        mTopTitleBar.setVisibility(View.GONE);
                    }
                    if (mBottomMenuBar != null && mBottomMenuBar.getVisibility() == View.VISIBLE) {
                        mBottomMenuBar.setVisibility(View.GONE);
                    }
                    changeProgressBarTopMarginAndTopPadding(0, -ScreenUtils.dp2px(4.0F));
                    break;
            }
        }
    }

    public void changeWebViewTopAndBottomMarginByBrowserMode(int browseMode) {
    }
    private View mTopTitleBarLeftIcon;
    private View mTopTitleBarRightIcon;

    private void changeWebViewTopAndBottomMargin(int topMargin, int bottomMargin) {
    	
    }

    /**
     * Despite the parameter name, paddingTop is applied as the top margin of the progress bar
     * view, while topMargin moves its container. Both offsets are relative to the bars' layout.
     */
    private void changeProgressBarTopMarginAndTopPadding(int topMargin, int paddingTop) {
        if (mProgressBarContainer != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mProgressBarContainer.getLayoutParams();
            layoutParams.setMargins(0, topMargin, 0, 0);
            mProgressBarContainer.setLayoutParams(layoutParams);
        }
        if (mProgressBar != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mProgressBar.getLayoutParams();
            layoutParams.setMargins(0, paddingTop, 0, 0);
            mProgressBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Each bar animates only if it was GONE, so repeated calls do not restart animations. The
     * progress offsets are applied when the top bar's animation ends, not at once, so the bar does
     * not jump while the title bar slides in.
     */
    public void showTopBarAndBottomBar() {
        if (mTopTitleBar != null && mTopTitleBar.getVisibility() == View.GONE) {
            mTopTitleBar.setVisibility(View.VISIBLE);
            Animation topSearchBarAnim = AnimationUtils.loadAnimation(SogouApplication.getInstance(), R.anim.topsearchbar_show);
            topSearchBarAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    changeProgressBarTopMarginAndTopPadding(-ScreenUtils.dp2px(5.0F), 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTopTitleBar.setAnimation(topSearchBarAnim);
        }
        if (mBottomMenuBar != null && mBottomMenuBar.getVisibility() == View.GONE) {
            mBottomMenuBar.setVisibility(View.VISIBLE);
            Animation bottomBarAnim = AnimationUtils.loadAnimation(SogouApplication.getInstance(), R.anim.bottombar_show);
            mBottomMenuBar.setAnimation(bottomBarAnim);
        }
    }

    /**
     * Mirror of showTopBarAndBottomBar. The hidden-mode progress offsets are applied once the
     * title bar's dismiss animation ends.
     */
    public void hiddenTopBarAndBottomBar() {
        if (mTopTitleBar != null && mTopTitleBar.getVisibility() == View.VISIBLE) {
            mTopTitleBar.setVisibility(View.GONE);
            Animation topSearchBarAnim = AnimationUtils.loadAnimation(SogouApplication.getInstance(), R.anim.topsearchbar_dismiss);
            topSearchBarAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    changeProgressBarTopMarginAndTopPadding(0, -ScreenUtils.dp2px(4.0F));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTopTitleBar.setAnimation(topSearchBarAnim);
        }
        if (mBottomMenuBar != null && mBottomMenuBar.getVisibility() == View.VISIBLE) {
            mBottomMenuBar.setVisibility(View.GONE);
            Animation bottomBarAnim = AnimationUtils.loadAnimation(SogouApplication.getInstance(), R.anim.bottombar_dismiss);
            mBottomMenuBar.setAnimation(bottomBarAnim);
        }
    }

    /**
     * Requires init to have bound mTopTitleBar.
     */
    public void setTopBarBgHalfTransparentEnable(boolean enable) {
        if (enable) {
            mTopTitleBar.setBackgroundResource(R.color.half_transparent);
        } else {
            mTopTitleBar.setBackgroundResource(com.video.R.color.transparent);
        }
    }

    public boolean isTabLayerClosing() {
        return mIsTabLayerClosing;
    }

    /**
     * One-way switch; see mIsTabLayerClosing.
     */
    public void setTabLayerClosing() {
        mIsTabLayerClosing = true;
    }

    /**
     * Navigations caused by goBack are never intercepted. For other navigations, the VR reader
     * manager decides. If it chooses to load the page itself, the pending URL is recorded and the
     * reader-mode button check runs for that URL, so the return value tells the web view whether
     * to cancel its own load.
     */
    @Override
    public boolean interruptShouldOverrideUrlLoading(WebView view, String url) {        //说书人入口判断
        if (isWebViewGoBack) {
            return false;
        }
        CheckInUtil.onUrlOverride();
        return VrReadModeManager.getInstance().tryHandleUrl(view, url, new VrReadModeManager.VrPageCallback() {
            @Override
            public void load(WebView view, String pageUrl) {
                VrReadModeManager.getInstance().setPendingUrl(pageUrl);
                checkShowReadModeButton(view, pageUrl);
            }

            @Override
            public boolean canLoad(String url) {
                return VrReadModeManager.getInstance().isHandledParagraph(url);
            }
        });
    }

    /**
     * Blocks long-press schema handling while either the reader banner here or the activity's
     * reader button is visible. The activity is cast without a type check, so it must be the
     * search activity.
     */
    @Override
    public boolean shouldInterruptSchema(final String longClickedUrl) {
        boolean interrupted =  isReaderModeBannerVisible || ((SogouSearchActivity) mActivity).isReaderModeBtnVisible;
        if (interrupted) {
            DataSend.sendEventWithExtra("2000", "27", "3");
        }
        return interrupted;

    }

    public ReaderLinkInfo getCommentBean() {
        return mCommentBean;
    }

    /**
     * 检查评论
     *
     * @param url
     */
    private void checkShowNovelCommentPop(String url) {

        // Runs on each finished page. A URL that does not parse as a novel link hides the pop and
        // forgets the book, so the next novel page rebuilds the controller even if it has the same
        // id.
        ReaderLinkInfo readerlinkbean = NovelUtils.parseNovelLink(url, true);
        if (readerlinkbean == null) {
            hideNovelCommentPop();
            mCommentBean = null;
        } else {
            if (NovelUtils.isVrListUrl(readerlinkbean.url, true)) {
                DataSend.sendEvent("49", "38");
            }
            // The controller is rebuilt when the book id changes or after a non-novel page hid the
            // pop. Later pages with the same id keep the existing count and event registration.
            if (mCommentBean == null || (!mCommentBean.id.equals(readerlinkbean.id))) {
                unregisterCommentNumberController();
                mCommentBean = readerlinkbean;
                mCommentEntity = new NewsEntity();
                mCommentEntity.docId = mCommentBean.id;
                // Link type 0 maps to sortOrder (the comment type) 2; any other type maps to 3.
                if (mCommentBean.type == 0) {
                    mCommentEntity.sortOrder = 2;
                } else {
                    mCommentEntity.sortOrder = 3;
                }
                mCommentEntity.extraText = "";
                mCommentEntity.extraKey = "";
                // The count text view sits inside the pop. The controller writes the count there,
                // and its listener below picks the label and icon.
                commentNumController = new CommentNumController(mActivity, mNovelCommentPop.findViewById(R.id.commentNumTv), null, mCommentEntity);
                commentNumController.setListener(new CommentNumController.CountChangeListener() {

                    // Each count update also makes the pop visible, so the pop first appears once
                    // the initial count arrives. A count of zero or less shows the write-a-review
                    // label with the fill icon; a positive count shows the review label with the
                    // hot icon.
                    @Override
                    public void onCountChanged(int count) {
                        showNovelCommentPop();

                        if (count <= 0) {
                            mNovelCommentPopText.setText("发表书评");
                            Drawable drawable = getResources().getDrawable(
                                    R.drawable.novel_comment_fill);
                            // setCompoundDrawables uses the drawable's current bounds, so the
                            // bounds are set to the intrinsic minimum size first, or the icon
                            // would not be drawn at a usable size.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            mNovelCommentPopText.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            mNovelCommentPopText.setText("书评");
                            Drawable drawable = getResources().getDrawable(
                                    R.drawable.novel_shupinghot);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            mNovelCommentPopText.setCompoundDrawables(drawable, null, null, null);

                        }
                    }
                });
                // Loads the current count first, then registers for count change events;
                // unregisterCommentNumberController later undoes the registration.
                commentNumController.loadCommentNumber();
                commentNumController.registerEvents();
            }
        }
    }

    private void hideNovelCommentPop() {
        ViewUtils.setVisible(mNovelCommentPop, false);
    }

    /**
     * Sends a statistics event on every show, and the count listener calls this on each count
     * change.
     */
    private void showNovelCommentPop() {
        DataSend.sendEvent("49", "39");
        ViewUtils.setVisible(mNovelCommentPop, true);
    }

    /**
     * Switches the refresh button to stop for the duration of the load and forwards the start to
     * the activity. Load timing starts only for valid search result URLs; any other page is
     * reported to check-in tracking instead.
     */
    @Override
    public void onPageStarted(WebView view, String url) {
        updateTitle(url);
        DataSend.sendLoadEvent("12", "1", "2");
        mRefreshBtnStop.setVisibility(VISIBLE);
        mRefreshBtn.setVisibility(INVISIBLE);
        if (mSearchWebView != null && mSearchWebView.getISearchWebViewActivity() != null) {
            mSearchWebView.getISearchWebViewActivity().onTabPageStart(view, url);
        }

        if (SearchUrlManager.getInstance().isValidUrl(url)) {
            mWebViewLoadStat.start(url);
        } else {
            CheckInUtil.onNonSearchPageStarted();
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (mSearchWebView != null && mSearchWebView.getISearchWebViewActivity() != null) {
            mSearchWebView.getISearchWebViewActivity().onTabPageCommitVisible(view, url);
        }
    }

    /**
     * Notifies the activity first, then restores the refresh button, updates the title and
     * thumbnail and records load success for search URLs. It then runs the reader-mode and comment
     * checks, which read the flags set by goBack and onReceivedError.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (mSearchWebView != null && mSearchWebView.getISearchWebViewActivity() != null) {
            mSearchWebView.getISearchWebViewActivity().onTabPageFinished(view, url);
        }

        refreshRightBtnAndUpdateTitle();
        mRefreshBtn.setVisibility(VISIBLE);
        mRefreshBtnStop.setVisibility(INVISIBLE);
        if (mSearchWebView != null) {
            mSearchWebView.refreshThumbnailIv();
        }

        if (SearchUrlManager.getInstance().isValidUrl(url)) {
            mWebViewLoadStat.onSuccess(url);
        }
        checkShowReadModeButton(view, url);
        checkShowNovelCommentPop(url);

        if (mActivity != null && mActivity instanceof SogouSearchActivity) {
            ((SogouSearchActivity) mActivity).setSearchBarTextIsNull();
        }
        CheckInUtil.onPageFinished(url);
    }

    /**
     * A failed load suppresses the reader-mode check for the next finished page, since
     * needShowReadModeBtn is consumed there. Failures are counted in load statistics only for the
     * app's own hosts, while every failure goes to check-in tracking.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (DebugLog.debugEnabled) {
            DebugLog.d(TAG, "onReceivedError.");
        }
        needShowReadModeBtn = false;
        if (UrlUtils2.isSogouHost(failingUrl)) {
            mWebViewLoadStat.onFailure(failingUrl, errorCode, description);
        }
        CheckInUtil.onPageError(failingUrl, errorCode, description);
    }

    /**
     * Logs the auth details only in debug builds, then stores the credentials on the tab's web
     * view if it still exists.
     */
    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String nm, String pw) {
    	if (DebugLog.debugEnabled) {
	        DebugLog.d(TAG, "host : " + host);
	        DebugLog.d(TAG, "realm : " + realm);
	        DebugLog.d(TAG, "nm : " + nm);
    	}
        if (mTabWebView != null) {
            mTabWebView.setHttpAuthUsernamePassword(host, realm, nm, pw);
        }
    }


    public void onMailTo(String url) {
    }

    /**
     * While a drag is in progress, events pass straight through. Otherwise, if the drag has just
     * returned to its start, the next event is turned into ACTION_DOWN so children restart their
     * gesture tracking. A disabled layout consumes nothing and returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mMatrix != null && !mMatrix.isIdentity()) {
            return super.dispatchTouchEvent(ev);
        } else if (isEnabled()) { // 放在这里防止丢失 DOWN 事件

            if (endAnimationFlag) {
                ev.setAction(MotionEvent.ACTION_DOWN);
                endAnimationFlag = false;
            }
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * Pages matching the two hard-coded address patterns skip swipe handling and get default
     * interception. Otherwise, a move past slop whose sideways-to-down ratio is under 3 marks the
     * gesture as a scroll for the children for the rest of that gesture. A rightward move past
     * slop with a ratio above 3 is taken over, but only while the page is scrolled to its left
     * edge and is not handling touches itself. For example, a move of 30 px right and 5 px down
     * gives a ratio of 6 and is intercepted, while 30 right and 15 down gives 2 and is not. With
     * no vertical movement the ratio is infinite, which counts as horizontal.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTabWebView != null && mTabWebView.getUrl() != null && (mTabWebView.getUrl().startsWith("http://k.novel.example/appnovel/read.html") || mTabWebView.getUrl().matches("^http://(sa.lottery.example/lottery/.*|10.\\d{1,3}.\\d{1,3}.\\d{1,3}/lottery/.*)"))) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownEventX = ev.getX();
            mDownEventY = ev.getY();
            doNotIntercept = false;
        }
        float deltaX = ev.getX() - mDownEventX;
        float deltaY = ev.getY() - mDownEventY;
        // deltaY > slop tests only downward travel; upward drags reach the ratio check only
        // through deltaX.
        if (isEnabled() && (deltaX > slop || deltaY > slop) && Math.abs(deltaX / deltaY) < 3f) {
            doNotIntercept = true;
        }
        if (!doNotIntercept && mTabWebView.getScrollX() == 0 && !mTabWebView.isTouchEventCustomed()) {
            // 横向滑动关闭浮层
            if (isEnabled() && deltaX > slop && Math.abs(deltaX / deltaY) > 3f) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The rest of a swipe taken above: each move carries the layer along, and letting go while
        // it is still off its place closes the layer.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            startAnimationFlag = true;
            calcMatrix(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP && startAnimationFlag) {
            closeLayerBySideslip();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns the drag into a fraction between 0 and 1 and fades the layer background with it. For
     * example, a fraction of 0.5 gives alpha (int)(350 × 0.5) = 175. Once the drag is back at or
     * left of its start, the matrix resets to identity and the drag ends, so a lift at that point
     * does not close the layer.
     */
    private void calcMatrix(MotionEvent event) {
        float fraction = calcFraction(event);

        if (mSearchWebView != null) {// 动态调节整个浮层的背景色，保证web到result的时候不会有透明的现象
            mSearchWebView.changeTabLayerBgAlpha((int) (350 * (1 - fraction)));
        }
        mMatrix = calcMatrixBy(fraction);
        if (fraction <= 0) {
            startAnimationFlag = false;
            mMatrix = new Matrix();
            endAnimationFlag = true;
        }

        invalidate();
    }

    /**
     * 计算拨动的百分比
     *
     * @param event
     * @return
     */
    private float calcFraction(MotionEvent event) {
        // Sized lazily because getWidth is 0 before layout. For example, with a width of 1000 px
        // and a page scale of 0.9, this gives 1000 / 0.9 × 0.85 ≈ 944 px, so dragging 472 px
        // yields a fraction of about 0.5. Leftward drags clamp to 0 and anything past the maximum
        // clamps to 1.
        if (mMaxDelta == 0) { // 计算一次即可
            mMaxDelta = (getWidth() / pageScale) * 0.85F;
        }

        return Math.min(1, Math.max(0, (event.getX() - mDownEventX) / mMaxDelta));
    }

    /**
     * 根据拨动百分比构建Matrix
     *
     * @param fraction
     * @return
     */
    private Matrix calcMatrixBy(float fraction) {
        // The first part of the drag only shrinks the layer about its center, until the scale
        // reaches pageScale. After that the scale stays fixed and the layer slides right. With a
        // page scale of 0.9, fractions up to 0.1 scale from 1 down to 0.9. A fraction of 0.5 keeps
        // 0.9 and translates by width × 0.4, which is 400 px for a 1000 px width. The two branches
        // meet with no translation at exactly 0.1, so the motion is continuous.
        Matrix matrix = new Matrix();
        if (fraction <= 1 - pageScale) {
            float x = 1 - fraction;
            matrix.postScale(x, x, getWidth() / 2, getHeight() / 2);
        } else {
            matrix.postScale(pageScale, pageScale, getWidth() / 2, getHeight() / 2);
            matrix.postTranslate(getWidth() * (pageScale + fraction - 1), 0);
        }
        return matrix;
    }


    /**
     * Skips one check after a load error and resets the flag for the next page. A page reached by
     * goBack only refreshes the search bar entry when VR mode is on, then clears the go-back flag.
     * Otherwise, in VR mode the search bar entry is updated; when bit 2 of the version tier is set
     * the banner is also shown and bound to this URL; and a delayed VR entry is scheduled. Outside
     * VR mode the banner is hidden unless the config keeps it.
     */
    private void checkShowReadModeButton(final WebView webView, final String url) {
    	if (DebugLog.debugEnabled) {
	        DebugLog.d(TAG, "checkShowReadModeButton url : " + url);
    	}
        if (!needShowReadModeBtn) {
            needShowReadModeBtn = true;
            return;
        }

        if (TextUtils.isEmpty(url) || mReadmodeBanner == null) {
            return;
        }

        if (isWebViewGoBack) {
            isWebViewGoBack = false;
            if (VrReadModeManager.getInstance().isInVrMode() && mActivity != null) {
                checkShowReaderModelOnSearchBar(url);
            }
            return;
        }

        if (VrReadModeManager.getInstance().isInVrMode()) {
            if (mActivity != null) {
                checkShowReaderModelOnSearchBar(url);
                // The banner's click listener is replaced on every qualifying page, so it always
                // opens the URL of the most recent page.
                if ((SogouConstants.versionTier & 2) != 0) {
                    DataSend.sendEvent("3", "101");
                    DataSend.sendEvent("3", "165");
                    mReadmodeBanner.setVisibility(View.VISIBLE);
                    isReaderModeBannerVisible = true;
                    mReadmodeBanner.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VrReadModeManager.getInstance().openVrPage(mActivity, webView, url);
                            DataSend.sendEvent("3", "166");
                            DataSend.sendEvent("3", "102");
                        }
                    });
                }
                // check vr
                VrReadModeManager.getInstance().scheduleVrEntry(mActivity, webView, url, new VrReadModeManager.ParagraphChecker() {
                    @Override

                    public boolean check(String url) {
                        return VrReadModeManager.getInstance().isHandledParagraph(url);
                    }
                });
            }
        } else if (!SogouConstants.readerBannerKept) {
            mReadmodeBanner.setVisibility(View.GONE);
            isReaderModeBannerVisible = false;

            switchToSearchIcon();
        }
    }

    /**
     * Restores the activity's search icon with animation enabled; it does nothing when the
     * activity is a different type.
     */
    private void switchToSearchIcon() {
        if (mActivity != null && mActivity instanceof SogouSearchActivity) {
            ((SogouSearchActivity) mActivity).switchToSearchIcon(true);
        }
    }

    /**
     * URL of the last page that offered reader mode on the search bar. entryVrReader opens it.
     */
    private String readerModelUrl;

    /**
     * Records the URL even when the tier bit is off, so entryVrReader can still use it. With bit 1
     * set, the first call ever plays the guide animation and saves a preference flag so later
     * calls only switch the search bar icon without animation.
     */
    private void checkShowReaderModelOnSearchBar(final String url) {
        readerModelUrl = url;
        if ((SogouConstants.versionTier & 1) != 0) {
            if (mActivity != null && mActivity instanceof SogouSearchActivity) {
                if (!ReaderPrefs.getInstance().getBoolean("read_mode_guide_shown", false)) {
                    ((SogouSearchActivity) mActivity).showReaderGuideAnim();
                    ReaderPrefs.getInstance().putBoolean("read_mode_guide_shown", true);
                } else {
                    ((SogouSearchActivity) mActivity).switchToSearchIcon(false);
                }
            }

        }

    }

    /**
     * Ignored until a reader-mode page has been seen or after clear has dropped the web view.
     */
    public void entryVrReader() {
        if (mTabWebView != null && !TextUtils.isEmpty(readerModelUrl)) {
            VrReadModeManager.getInstance().openVrPage(mActivity, mTabWebView, readerModelUrl);
        }
    }

    public boolean isShowVrReader() {
        return VrReadModeManager.getInstance().isInVrMode();
    }

    public VrNovelParaItem getVrNovelPara() {

        return VrReadModeManager.getInstance().getCurrentPara();
    }

    /**
     * Inflates the stub only once and keeps the image view. The layout listener stays registered
     * and sets the pivot to the bottom-right corner after each layout, so the entry animation
     * grows from that corner. Statistics are sent only for the animated path.
     */
    public void checkshowNovelVrRecommandView(boolean animated) {
        if (novelVrRecommandIconIsShow) {
            if (ivNovelVrRecommand == null) {
                ivNovelVrRecommand = (ImageView) ((ViewStub) findViewById(R.id.viewstub_novel_web_vr_recomm)).inflate().findViewById(R.id.iv_novel_vr_recommand);
                ivNovelVrRecommand.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelWebViewActivity.startNovelWebViewActivity(getContext(), "https://aps.novel.example/api/aps/searchapp/free", NovelWebViewActivity.FROM_DEFAULT);
                        DataSend.sendEvent("3", "143");
                    }
                });
                ivNovelVrRecommand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        ivNovelVrRecommand.setPivotX(ivNovelVrRecommand.getMeasuredWidth());
                        ivNovelVrRecommand.setPivotY(ivNovelVrRecommand.getMeasuredHeight());
                    }
                });
            }
            ivNovelVrRecommand.setVisibility(View.VISIBLE);
            if (animated) {
                DataSend.sendEvent("3", "142");
                Animation animation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_vr_recomm_icon_in);
                animation.setInterpolator(new NovelBounceInterpolator());
                ivNovelVrRecommand.startAnimation(animation);
            }
        }

    }

    /**
     * Does nothing if the icon was never inflated.
     */
    public void hideNovelVrRecommandView() {
        if (ivNovelVrRecommand != null) {
            ivNovelVrRecommand.setVisibility(View.GONE);
        }
    }

    private View recommendView;

    /**
     * Shows four recommended queries under the page. It does nothing unless recommendations are
     * enabled for this URL and at least four cached hints exist. The open-by-result-click mark is
     * cleared when the feature is off and after a successful show, but not when hints are missing.
     * The stub is inflated once; its lookup returns null afterwards, which is why the inflated
     * view is kept in recommendView.
     */
    private void showSearchRecommendView(String query, String url) {
        //先判断是否可以显示
        if (!SearchRecommendFacade.isRecommendEnabled(url)) {
            if (mTabWebView != null) {
                mTabWebView.setOpenByResultClick(false);
            }
            return;
        }
        final List<String> hints = SearchRecommendFacade.getCachedHints(query, 4);
        if (hints == null || hints.size() < 4) {// 没有获取到推荐关键字,挑出
            return;
        }

        if (recommendView == null) {
            ViewStub recommendVs = (ViewStub) findViewById(R.id.vs_search_recommend);
            if (recommendVs == null) {
                return;
            }
            recommendVs.inflate();
            recommendView = findViewById(R.id.search_recommend);
        }
        //关闭按钮
        recommendView.findViewById(R.id.iv_recommend_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendEvent("18", "70");
                hideSearchRecommendView();
            }
        });

        //内容
        final GridLayout container = (GridLayout) recommendView.findViewById(R.id.gl_recommend_container);
        // Fills at most four cells, so a grid with fewer children simply shows fewer hints. Each
        // cell's listener captures its own hint string.
        int count = Math.min(4, container.getChildCount());
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) container.getChildAt(i);
            final String hint = hints.get(i);
            tv.setText(hint);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendEvent("18", "71");
                    ((SogouSearchActivity) mSearchWebView.getISearchWebViewActivity()).startSearch(mSearchWebView, hint, 6, false);
                    hideSearchRecommendView();
                }
            });
        }
        recommendView.setVisibility(View.VISIBLE);
        DataSend.sendEvent("18", "69");
        if (mTabWebView != null) {
            mTabWebView.setOpenByResultClick(false);
        }
        ((SearchRecommendLimit) SwitcherRegistry.get("search_recommend_server")).readState();
    }

    private void hideSearchRecommendView() {
        if (recommendView != null) {
            recommendView.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the query from the SearchWebView at call time and ignores calls after clear.
     */
    private RecommendListener recommendListener = new RecommendListener() {
        @Override
        public void onRecommend(String referer) {
            if (mSearchWebView != null) {
                showSearchRecommendView(mSearchWebView.getQuery(), referer);
            }
        }
    };
}
