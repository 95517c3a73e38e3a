package com.evrovan.search.result;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.MikEntryView;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.TouchEventInterceptAbleLinearLayout;
import com.evrovan.base.view.TouchHandler;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.TranslationDelegate;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.reader.ReaderDownloadService;
import com.evrovan.reader.vr.VrReadModeManager;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.paa.PaaController;
import com.evrovan.search.paa.PaaDefaultStrategy;
import com.evrovan.search.paa.PaaQuestionPresenter;
import com.evrovan.search.paa.PaaView;
import com.evrovan.search.paa.PaaViewListener;
import com.evrovan.search.paa.ViewType;
import com.evrovan.search.result.market.MarketManager;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The search result screen. It hosts the search and tab web views, suggestions, the PAA panel, the
 * reader-mode guide and skin styling, and keeps one static instance reference.
 */
public class SogouSearchActivity extends AbstractSearchActivity implements Handler.Callback, View.OnClickListener, LongClickDialog.OnLongClickItemListener, FloatWindowView.FloatWindowClickListener,
        SuggestionFragment.SuggestionCallback, SuggestionView.ISuggestionClick,
        WebWizardCallback, FullScreenCallback,
        TranslateBannerProvider, SpeechFragmentCallback {
    /**
     * When set, resuming exits suggestion state and closes a current web view that never loaded a
     * URL.
     */
    private static boolean checkWebViewNeedClose = false;
    /**
     * Holds one activity; cleared in onDestroy only by the instance it points to.
     */
    private static SogouSearchActivity mSogouSearchActivityInstance = null;
    private final WebViewManager mWebViewManager = WebViewManager.getInstance();

    private ViewGroup mSearchWebviewContainer;
    private MikEntryView mBottomMikLayout;
    private SogouImageButton leftBtn, rightBtn, homeBtn;
    private SuggestionController mSuggestionController;

    private ChannelAdapter mListChannelAdapter;
    private MarketManager mMarketingHelper;
    private ViewGroup mMarketViewContainer;

    private View mProgressBar;
    private ProgressBarHolder mProgressBarWrapper;
    private RelativeLayout mProgressBarContainer;
    private ViewGroup mTabLayerContainer;
    private View mBottomMenuBar;
    private TouchEventInterceptAbleLinearLayout llBottomMenubar;

    private boolean mPendingDismissSpeechFragment;

    private SogouImageButton refreshBtn;
    private SogouImageButton mSearchTopLogo;
    private ImageView ivSkin;

    private boolean mServiceConnectedFlag;
    private ReaderDownloadService mReaderDownloadService;
    private boolean isNeedShowReaderIconInSearchBar = false;
    public boolean isReaderModeBtnVisible;
    private TextView mTvReaderModelGuide;
    private RelativeLayout mRlReaderModelGuide;
    private SimpleDraweeView mSdvReaderGuide;
    private ImageView mIvReaderModelGuide;
    private ImageView mIvEntryAnimBottomBg;
    private TextView mSearchTopSearchBarTextView;
    private MikEntryView mBottomFakeMikLayout;
    private String currentShowSkin;
    /**
     * Every connectivity broadcast re-evaluates network availability; the receiver is only meant
     * to be registered between onResume and onPause.
     */
    private final BroadcastReceiver mConnChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetworkAvailable();
        }
    };

    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();
    private PaaView mPaaView;
    private PaaController mPaaController;
    private View mFlResultContainer;
    private BlankCoverView mBlankView;

    private DraweeController mDraweeController;

    /**
     * VR read mode is disabled even when there is no current web view to load the pending URL
     * into.
     */
    private void openUrlWhenTransErr() {
        String url = VrReadModeManager.sharedInstance().getPendingUrl();
        VrReadModeManager.sharedInstance().setEnabled(false);
        BrowserWebView webView = getCurWebView();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * This is a one-shot action. Once the flag is seen, the extras are removed so a later call
     * with the same intent does not start the download again.
     */
    private void checkShowDownloadDialog() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra("key.show.download.dialog") && intent.getBooleanExtra("key.show.download.dialog", false)) {
                String url = intent.getStringExtra("key.download.url");
                String filename = intent.getStringExtra("key.download.filename");
                String mimetype = intent.getStringExtra("key.download.mimetype");
                long size = intent.getLongExtra("key.download.mimetype", 0L);
                // An empty or missing URL starts no download, but the extras below are still
                // cleared.
                if (!TextUtils.isEmpty(url)) {

                    DownloadLauncher.startNamedDownloadAutoHide(this, filename, mimetype, size, url);
                }
                intent.removeExtra("key.show.download.dialog");
                intent.removeExtra("key.download.url");
                intent.removeExtra("key.download.filename");
                intent.removeExtra("key.download.mimetype");
            }
        }
    }

    /**
     * Only runs when auto private mode is both pending and allowed. The pending flag is cleared
     * before private mode is enabled, so each pending request produces one toast after 500 ms.
     */
    private void showNoSearchHistoryToast() {
        if (PrefManager.getPrivacyPrefs().isAutoPrivateModePending() && PrefManager.getPrivacyPrefs().canAutoEnablePrivateMode()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrefManager.getPrivacyPrefs().setAutoPrivateModePending(false);
                    PrefManager.getPrivacyPrefs().enablePrivateMode();
                    ToastUtils.show(SogouSearchActivity.this, "已为您自动开启隐私模式：在此模式下，您的搜索记录、浏览历史都不会被保存。");
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is also written to the saved state, so a dismissal requested before recreation
        // still happens on resume.
        if (mPendingDismissSpeechFragment) {
            dismissSpeechFragment();
            mPendingDismissSpeechFragment = false;
        } else if (SpeechActivity.isFinishRecently()) {
            SpeechActivity.resetHasFinishRecently();
            dismissSpeechFragment();
        }

        resumeWebView();

        if (checkWebViewNeedClose) {
            // 退出联想词状态
            if (this.mSuggestionController != null) {
                this.mSuggestionController.exitSuggestionState();
            }

            // A web view with a null URL never loaded a page. A blank search web view is removed
            // outright; otherwise the blank view is closed through the back-key path.
            if (getCurWebView() != null && getCurWebView().getUrl() == null) {
                if (getCurSearchWebView() != null && getCurSearchWebView().getUrl() == null) {
                    getWebViewController().removeWebView(getCurSearchWebView(), false);
                } else {
                    onBackKeyEventHandle();
                }
            }
        }

        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {

            @Override
            public void onIdle() {
                switchPrivateMode();

                refreshPageNum(mWebViewManager.getCount());

                if (mSuggestionController != null && !mSuggestionController.isSuggestionShown()) {
                    KeyboardUtils.hideKeyboard(SogouApplication.getInstance(), getCurrentFocus(), 300L);
                }

                // Connectivity changes are broadcast under this action string; registration
                // failures are caught and logged.
                try {
                    IntentFilter iFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    registerReceiver(mConnChangeReceiver, iFilter);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    // Skipped while already connected, so repeated resumes do not stack bindings
                    // to the same service.
                    if (!mServiceConnectedFlag) {
                        Intent intent = new Intent(SogouSearchActivity.this,
                                ReaderDownloadService.class);
                        bindService(intent, conn, BIND_AUTO_CREATE);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                VideoPlayerInterface.resumeVideo(getCurSearchWebView());

                DataSend.sendLogPair("3", "-10");
            }
        });

        // Pairs with dsType(current, 0) in onPause, so a card left open across pause and resume is
        // timed only while the screen is resumed. mPaaView must already be set by initViews here.
        dsType(0, mPaaView.getTypeCur());
        if (DebugLog.debugEnabled) {
            DebugLog.e("onResume_end");
        }
    }

    private void resumeWebView() {
        WebViewUtils.resumeView(getCurSearchWebView());
        if (getCurTabWebView() != null) {
            WebViewUtils.resumeView(getCurTabWebView());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (getCurSearchWebView() != null) {
            outState.putString("lastUrl", getCurSearchWebView().getUrl());
            outState.putInt("lastChannel", getCurSearchWebView().getChannel());
            outState.putInt("lastParentChannel", getCurSearchWebView().getParentChannel());
            outState.putInt("lastBackAction", getCurSearchWebView().getBackAction());
            outState.putString("lastQuery", getCurSearchWebView().getQuery());
        }
        if (getCurTabWebView() != null) {
            outState.putString("lastTabUrl", getCurTabWebView().getUrl());
        }
        outState.putBoolean("pending_dismiss_speech", mPendingDismissSpeechFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        pauseWebView();

        // Unregistering a receiver that is not registered throws, so the call is guarded. The
        // receiver is registered in the idle callback of onResume.
        try {
            unregisterReceiver(mConnChangeReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onPause();
        VideoPlayerInterface.pauseVideo(getCurSearchWebView());

        dsType(mPaaView.getTypeCur(), 0);
    }

    private void pauseWebView() {
        WebViewUtils.pauseView(getCurSearchWebView());
        if (getCurTabWebView() != null) {
            WebViewUtils.pauseView(getCurTabWebView());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        hideMarket(true);
        this.mMarketingHelper = null;

        ChannelManager.removeListener(mListChannelAdapter);

        if (mReaderDownloadService != null)
            mReaderDownloadService.setNovelDetailVrObserver(null);

        IntentLauncher.launch(this);

        if (mServiceConnectedFlag)
            unbindService(conn);

        releaseCaptureDatas();
        resetChargeUrlState();

        if (EventBus.getDefault().b(this)) {
            EventBus.getDefault().c(this);
        }

        SpeechFragment.removeBinding(this);

        // Only the activity that is still the registered static instance releases the shared web
        // view controller and clears the search web view. An older instance being destroyed after
        // a newer one starts leaves the newer one's state alone.
        if (mSogouSearchActivityInstance != null &&
                mSogouSearchActivityInstance == this) {
            mSogouSearchActivityInstance = null;
            getWebViewController().release();

            if (getCurSearchWebView() != null) {
                getCurSearchWebView().setVisibility(View.GONE);
                setCurSearchWebView(null);
            }

        }

        super.onDestroy();
    }

    private void resetChargeUrlState() {
        if (getCurSearchWebView() != null) {
            getCurSearchWebView().resetChargeUrlState();
        }
        if (getCurTabWebView() != null) {
            getCurTabWebView().resetChargeUrlState();
        }
    }

    /**
     * The VR manager instance and window views are released before the activity finishes.
     */
    @Override
    public void finish() {
        VrReadModeManager.sharedInstance().releaseInstance();
        WebViewUtils.clearWindowViews(this);
        super.finish();
    }

    private void initViews() {
        initSearchBar();
        // 初始化频道条目
        initChannelList();

        mFlResultContainer = findViewById(R.id.fl_search_result_container);
        mProgressBarContainer = (RelativeLayout) findViewById(R.id.progress_rl);
        mProgressBar = findViewById(R.id.progress_view);
        mProgressBarWrapper = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        mProgressBarWrapper.setCallback(new ProgressBarHolder.ProgressBarListener() {
            @Override
            public void progressEnd() {
                refreshBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMaybeFirstFrameShow(String url) {
            }
        });

        this.mSearchWebviewContainer = (ViewGroup) findViewById(R.id.searchwebview_container);

        WebNightModeHelper.applyNightView(mSearchWebviewContainer);

        this.mTabLayerContainer = (ViewGroup) findViewById(R.id.tablayer_container);

        resetImmersionBar();
        initReaderModelBar();
        initBottomMenuBar();

        // 初始化联想词列表
        this.mSuggestionController = new SuggestionController();

        // 空白界面
        this.mBlankView = new BlankCoverView();

        // 初始化VR电子书popup
        initNovelVrPop();

        initTranslationView();

        initTTSControlButton();

        initWebViewCapture();

        // Null when no skin is applied. setSkinStyle reads this, so it must be set first.
        currentShowSkin = PrefManager.getSkinPrefs().isSkinApplied() ? PrefManager.getSkinPrefs().getSkinName(): null;
        setSkinStyle();
        mMarketViewContainer = (ViewGroup) findViewById(R.id.fl_market_entry_container);

        mPaaView = (PaaView) getHoldActivity().findViewById(R.id.v_paa);
        mPaaView.setDsFrom("0");
        mPaaView.setTypeController(new PaaDefaultStrategy());
        mPaaView.setCallBack(new PaaViewListener() {
            @Override
            public void onProgress(float progress) {
                // The bottom controls fade as the panel progresses: at progress 0.25 they are
                // drawn at alpha 0.75, and at 1 they are fully transparent.
                mBottomMenuBar.setAlpha(1 - progress);
                mBottomFakeMikLayout.setAlpha(1 - progress);
                mBottomMikLayout.setAlpha(1 - progress);
                findViewById(R.id.bottom_bar_divider_line).setAlpha(1 - progress);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onTypeChanged(int oldType, @ViewType int newType) {
                switch (newType) {
                    case 4:
                        mTranslationWebViewProxy.reset();
                        break;
                    default:
                }

                dsType(oldType, newType);
            }

            @Override
            public void onSizeChanged(int oldType, int newType) {
                // Shrinking from type 4 to type 1 resets the translation proxy, as entering type 4
                // does in onTypeChanged.
                if (oldType == 4 && newType == 1) {
                    mTranslationWebViewProxy.reset();
                }

                // In type 3 the interceptors return true for every touch, so the mic, fake mic and
                // bottom menu bar swallow all input. Any other type removes them again with null.
                if (newType == 3) {
                    mBottomMikLayout.setTouchEventInterceptor(new TouchHandler() {
                        @Override
                        public boolean handleTouch(MotionEvent event) {
                            return true;
                        }
                    });
                    mBottomFakeMikLayout.setTouchEventInterceptor(new TouchHandler() {
                        @Override
                        public boolean handleTouch(MotionEvent event) {
                            return true;
                        }
                    });
                    llBottomMenubar.setTouchEventInterceptor(new TouchHandler() {
                        @Override
                        public boolean handleTouch(MotionEvent event) {
                            return true;
                        }
                    });
                } else {
                    mBottomMikLayout.setTouchEventInterceptor(null);
                    mBottomFakeMikLayout.setTouchEventInterceptor(null);
                    llBottomMenubar.setTouchEventInterceptor(null);
                }
            }
        });
        // Framework state saving is turned off, so a recreated activity does not restore the
        // panel's previous state.
        mPaaView.setSaveEnabled(false);
        mPaaView.setSaveFromParentEnabled(false);
        mPaaController = new PaaQuestionPresenter(mPaaView);
    }

    /**
     * Returns 0 when the panel view has not been created yet.
     */
    public @ViewType
    int getPaaType() {
        return mPaaView == null ? 0 : mPaaView.getTypeCur();
    }

    /**
     * -1 means no card timing is in progress; dsType only reports a duration while this holds a
     * real timestamp.
     */
    private long cardDsTimeStart = -1;

    /**
     * Timing for the PAA card types 3 and 4. Entering 3 or 4 stamps the start time. Entering 0, 1
     * or 2 from 3 or 4 sends the elapsed milliseconds and resets the stamp. For example, entering
     * 3 at 10000 ms and returning to 1 at 13500 ms sends time "3500". Going straight from 3 to 4
     * restarts the clock without sending anything, and any other type leaves the stamp unchanged.
     */
    private void dsType(@ViewType int oldType, @ViewType int newType) {
        switch (newType) {
            case 0:
            case 1:
            case 2:
                if (cardDsTimeStart != -1) {
                    if (oldType == 4) {
                        DataSend.sendWithPairs("76", "8",
                                new String[]{"from", "0", "time", "" + (System.currentTimeMillis() - cardDsTimeStart)});
                    } else if (oldType == 3) {
                        DataSend.sendWithPairs("76", "9",
                                new String[]{"from", "0", "time", "" + (System.currentTimeMillis() - cardDsTimeStart)});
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
            default:
        }
    }

    /**
     * Buttons are first reset to the default icons, and the skin then overrides them. The skin
     * branch needs a non-empty currentShowSkin, a current skin item, night mode off, and an item
     * that does not use the home effect. Light theme colors switch to the white icons.
     */
    private void setSkinStyle() {
        leftBtn.setImageResource(R.drawable.bottom_bar_search_result_left);
        rightBtn.setImageResource(R.drawable.selector_bottom_bar_btn_forward_search_result2);
        homeBtn.setImageResource(R.drawable.bottom_bar_search_result_home);
        mBottomMikLayout.setImageResourceAndClearBackground(R.drawable.voice_icon_2);
        setMoreBtnImageSource();

        SkinItem1 item = SkinUtils.getCurrentSkinItem();
        if (!TextUtils.isEmpty(currentShowSkin)
                && item != null
                && !NightModeHelper.isNightModeOn()
                && (item == null || !SkinUtils.canUseHomeEffect(item))) {
            ivSkin.setBackground(SkinUtils.loadSkinDrawable(currentShowSkin, item.getSearchTopBar().getBgImg()));
            mSearchTopLogo.setBackground(SkinUtils.loadSkinDrawable(currentShowSkin, item.getSearchTopBar().getIcon()));
            llBottomMenubar.setBackground(SkinUtils.loadSkinDrawable(currentShowSkin, item.getSearchBottomBar().getBgImg()));
            if(SkinUtils.isLightThemeColor(item)) {
                leftBtn.setImageResource(R.drawable.page_back_arrow_ic_white);
                rightBtn.setImageResource(R.drawable.selector_bottom_bar_btn_forward_search_result3);
                homeBtn.setImageResource(R.drawable.page_home_ic_01_white);
                mBottomMikLayout.setImageResourceAndClearBackground(R.drawable.page_voice_ic_white);
                if (mImmersionBar != null){
                    mImmersionBar.b(false).b();
                }
            } else {
                if (mImmersionBar != null){
                    mImmersionBar.a(NightModeHelper.isNightModeOn() ? false : true, 0.2f).b();
                }
            }
        } else {
            ivSkin.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            mSearchTopLogo.setBackgroundResource(R.drawable.searchbox_ic_logo);
            llBottomMenubar.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg));
            if (mImmersionBar != null){
                mImmersionBar.a(NightModeHelper.isNightModeOn() ? false : true, 0.2f).b();
            }
        }
    }

    public String getCurrentShowSkin() {
        return currentShowSkin;
    }

    private void initReaderModelBar() {
        mTvReaderModelGuide = (TextView) findViewById(R.id.tv_reader_model_guide);
        mRlReaderModelGuide = (RelativeLayout) findViewById(R.id.rl_reader_model_guide);
        mSdvReaderGuide = (SimpleDraweeView) findViewById(R.id.sdv_reader_guide);
        mIvReaderModelGuide = (ImageView) findViewById(R.id.iv_reader_model_guide);
        mIvEntryAnimBottomBg = (ImageView) findViewById(R.id.iv_entry_anim_bottom_bg);
        mSdvReaderGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurTabLayer() != null) {
                    getCurTabLayer().entryVrReader();
                }
                DataSend.sendLogPair("3", "164");
            }
        });
    }

    /**
     * Stops all reader guide animations and hides their container.
     */
    public void cancelAnim() {
        mTvReaderModelGuide.clearAnimation();
        mSdvReaderGuide.clearAnimation();
        mIvReaderModelGuide.clearAnimation();
        mIvEntryAnimBottomBg.clearAnimation();
        mRlReaderModelGuide.setVisibility(View.GONE);
    }

    /**
     * Restores the reader icon only if switchSearchBarIconToSearch hid it and isCurMod is false.
     * The remembered flag is cleared either way.
     */
    private void switchSearchBarIconToReader(boolean isCurMod) {
        if (isNeedShowReaderIconInSearchBar) {
            if (!isCurMod) {
                switchToSearchIcon(false);
            }
            isNeedShowReaderIconInSearchBar = false;
        }
    }

    //阅读模式切换到搜索界面
    private void switchSearchBarIconToSearch(boolean isCurMod) {
        if (mSdvReaderGuide.getVisibility() == View.VISIBLE) {
            switchToSearchIcon(true);
            isNeedShowReaderIconInSearchBar = true;
        }
    }

    public void setSearchBarTextIsNull() {
        // The search bar is blanked only while the reader icon is showing.
        if (mSearchTopSearchBarTextView != null&&mSdvReaderGuide.getVisibility() == View.VISIBLE) {
            mSearchTopSearchBarTextView.setHint("");
            mSearchTopSearchBarTextView.setText("");
        }
    }

    /**
     * isReaderModeBtnVisible is updated even when bit 0 of versionTier is clear, though the views
     * only change when it is set. The visibility checks make repeated calls no-ops, so the log
     * pair is sent only on an actual change from GONE to VISIBLE.
     */
    public void switchToSearchIcon(boolean isCurMod) {
        isReaderModeBtnVisible = !isCurMod;
        if ((SogouConstants.versionTier & 1) != 0) {
            if (isCurMod) {
                if (mSdvReaderGuide.getVisibility() == View.VISIBLE) {
                    mSdvReaderGuide.setVisibility(View.GONE);
                    mSearchTopLogo.setVisibility(View.VISIBLE);
                }
            } else {
                if (mSdvReaderGuide.getVisibility() == View.GONE) {
                    DataSend.sendLogPair("3", "163");
                    mSdvReaderGuide.setVisibility(View.VISIBLE);
                    mSearchTopLogo.setVisibility(View.GONE);
                    setSearchBarTextIsNull();

                    // The controller is built once and then reused. Its drawable is picked by the
                    // night mode in effect when it is first built.
                    if (mDraweeController == null) {
                        setNativeGifToDraweeController(false);
                    }

                    if (mDraweeController != null) {
                        mSdvReaderGuide.setController(mDraweeController);
                    }
                }
            }
        }
    }

    /**
     * The GIF view is sized to 59 by 33 dp with a 5.5 dp left margin, and resized only when its
     * width differs. At a density of 2.0 that is 118 by 66 px with an 11 px margin.
     */
    private void setNativeGifToDraweeController(boolean isNeedSetController) {
        int view_icon = NightModeHelper.isNightModeOn() ? R.drawable.view_reader_icon_night_gif : R.drawable.view_reader_icon_gif;
        int gifWidth = DensityUtils.dp2px(SogouSearchActivity.this, 59.0f);
        if (mSdvReaderGuide.getWidth() == gifWidth){
        }else {
            reSizeSdvReaderView(gifWidth, DensityUtils.dp2px(SogouSearchActivity.this, 33.0f), DensityUtils.dp2px(SogouSearchActivity.this, 5.5f));
        }
        mDraweeController = Fresco.newDraweeControllerBuilder()
                .b(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + view_icon))
                .i();
        if (isNeedSetController){
            mSdvReaderGuide.setController(mDraweeController);
        }
    }

    /**
     * This replaces the layout params with LinearLayout params, so the view's parent must be a
     * LinearLayout.
     */
    private void reSizeSdvReaderView(int width, int height, int marginLeft) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(marginLeft, 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        mSdvReaderGuide.setLayoutParams(params);
    }

    /**
     * The container is made visible before the animations start.
     */
    public void showReaderGuideAnim() {
        mRlReaderModelGuide.setVisibility(View.VISIBLE);
        showBottomBgAnim();
        showGuideBackgroundsAnim();
        showGuideTextViewAnim();
    }

}
