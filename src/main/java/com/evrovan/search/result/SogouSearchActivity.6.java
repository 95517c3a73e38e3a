package com.evrovan.search.result;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.SogouTextView;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.TranslationDelegate;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.guide.GuideManager;
import com.evrovan.search.channel.ChannelBean;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.paa.PaaRefreshListener;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.HashMap;

/**
 * Search result page, showing the results in web views.
 */
public class SogouSearchActivity extends AbstractSearchActivity implements Handler.Callback, View.OnClickListener,
        LongClickDialog.OnLongClickItemListener, FloatWindowView.FloatWindowClickListener,
        SuggestionFragment.SuggestionCallback, ResultWebViewClient.PageEventListener,
        SearchSuggestionListener, SwitcherListener, TranslateBannerProvider, SpeechFragmentCallback {

    /**
     * These dimensions are read once, when the class loads, and set the web container's top and
     * bottom margins.
     */
    private static float channelViewHeight;
    private static float channelViewMarginTop;
    private static float searchBoxHeight;
    private static float bottomBarHeight;
    static {
        channelViewHeight = SogouApplication.getDimensionValue(R.dimen.search_result_channel_height);
        channelViewMarginTop = SogouApplication.getDimensionValue(R.dimen.result_page_channel_margin_top);
        searchBoxHeight = SogouApplication.getDimensionValue(R.dimen.web_topbar_height);
        bottomBarHeight = SogouApplication.getDimensionValue(R.dimen.bottom_bar_height_search_result);
    }

    public WebChromeClient mWebChromeClient;
    public DownloadListener mDownloadListener;

    private ProgressBarHolder mProgressBarWrapper; //holder for webview progress bar

    private SogouImageButton moreBtn; //"more" button
    private SogouImageButton refreshBtn; //"refresh" button
    private View mCancelLine;
    private SogouTextView mCancelBtn;
    private SogouImageButton mSearchTopLogo;
    private ImageView mIvSearchThumbnail;
    private TextView mSearchTopSearchBarTextView;
    private SogouImageButton rightBtn;
    private View btnScan; //scan button for QR code scanner
    private int mSearchSourceFrom; //where does this search originate from?
    private int mFrom;

    private String mJumpFromUrl; //coming from url

    private PaaRefreshListener mPaaController; //controller for people also ask box

    @Nullable
    private MenuFragment mMenuFragment;
    private BlankCoverView mBlankView;
    @Nullable
    private SwitchPagerFragment mPagerFragment;

    private RecyclerView mListChannel;
    private ChannelAdapter mListChannelAdapter;
    private ViewGroup mListChannelContainer;
    /**
     * Read once per instance; later changes to the preference are not picked up by this field.
     */
    private boolean isFullScreenMode = PrefManager.getSettingPref().isFullScreenMode();

    public int browseMode = 0;
    //title style of the top bar
    @SearchBoxTitleStyle.Style
    private int mTitleStyle = 0;

    private SuggestionController mSuggestionController;
    public String searchKeyWords;
    private ImageView divideLine;
    private boolean isNeedCheckChannelVisible = false;
    private RelativeLayout mRlSearchBox;
    private boolean isTopBottomBarShowing = true;

    @Nullable
    private SpeechFragment mSpeechFragment;

    private boolean mIsNavigationViewState;

    private ImageView ivSkin;

    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();

    private void initSearchBar() {
        mRlSearchBox = (RelativeLayout) findViewById(R.id.rl_search_box);

        mCancelBtn = (SogouTextView) findViewById(R.id.cancel_btn);
        mCancelLine = findViewById(R.id.view_line);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back handling runs first; the cancel button and its line are hidden afterwards.
                onBackKeyEventHandle();
                mCancelBtn.setVisibility(View.GONE);
                mCancelLine.setVisibility(View.GONE);
                DataSend.sendLogPair("57", "13");
                UmengStat.onEvent("navipage_cancel");
            }
        });

        mSearchTopLogo = (SogouImageButton) findViewById(R.id.logo_ic);
        mIvSearchThumbnail = (ImageView) findViewById(R.id.iv_search_result_thumbnail);
        mSearchTopSearchBarTextView = (TextView) findViewById(R.id.searchbar_search_textview);
        mSearchTopSearchBarTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SogouSearchActivity.this.hideMarketCover(true);
                tts_stopPlay();
                try {
                    int viewId = view.getId();
                    // The listener is attached only to the search bar text view, so only this case
                    // can match.
                    switch (viewId) {
                        case R.id.searchbar_search_textview:
                            enterSuggestionState();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        refreshBtn = (SogouImageButton) findViewById(R.id.btn_top_refresh);
        refreshBtn.setOnClickListener(this);

        divideLine = (ImageView) findViewById(R.id.divide_line);

        // 顶部扫描按钮
        btnScan = findViewById(R.id.search_bar_top_scan_btn);
        // Debounced so a quick double tap opens the scanner only once.
        ClickGuard.setDebouncedClickListener(btnScan, this);

        ivSkin = (ImageView) findViewById(R.id.iv_skin);
    }

    /**
     * This method is for entering the "Suggestions" state, and filling the
     * search bar's EditText.
     * The "suggestions" mode is when the user is inputing his search text, and
     * types from the suggestion drop down list works like an auto-complete.
     */
    public void enterSuggestionState() {
        // 根据不同模式，取当前顶部的文字
        String text = "";
        // Style 0 shows the query text in the bar; any other style shows the page URL, so that is
        // what gets edited.
        if (mTitleStyle == 0) {
            text = mSearchTopSearchBarTextView.getText().toString();
        } else {
            // H5模式
            text = getCurrentWebViewUrl();
        }

        // getCurrentWebViewUrl can return null; an empty string keeps trim() from throwing.
        if (text == null) {
            text = "";
        }
        enterSuggestionState(text.trim());
    }

    /**
     * This method is for entering the "Suggestions" state, and filling the
     * search bar's EditText with string argument.
     * The "suggestions" mode is when the user is inputing his search text, and
     * types from the suggestion drop down list works like an auto-complete.
     *
     * @param input
     *         string for the searchbar's EditText
     */
    public void enterSuggestionState(String input) {
        if (1 == mTitleStyle) {
            DataSend.sendLogPair("3", "206");
        }

        // At most one overlay is dismissed, without animation. The menu takes precedence over the
        // pager.
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            mMenuFragment.dismiss(false);
        } else if (mPagerFragment != null && mPagerFragment.isVisible()) {
            mPagerFragment.dismiss(false);
        }

        switchSearchBarIconToSearch(false);

        // The third argument is true unless a tab layer is showing its VR reader.
        mSuggestionController
                .enterSuggestionState2(input.trim(), getCurrentChannel(), getCurTabLayer() == null || !getCurTabLayer().isShowVrReader(), true);
        // These logs run once the UI thread is idle. The navigation flag is read before
        // hideNavigationView clears that state, so the log reflects the state at entry.
        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                DataSend.sendLogWithValue("3", "162", getCurTabWebView() == null ? "1" : "2");
                if (null != mJumpFromUrl && mJumpFromUrl.equals(SogouConstants.hotWordBoardUrl)) {
                    UmengStat.onEvent("billboard_searchbox");
                    DataSend.sendLogPair("51", "1");
                }

                if (mIsNavigationViewState) {
                    DataSend.sendLogPair("57", "10");
                    UmengStat.onEvent("navipage_search");
                }

                hideNavigationView();
            }
        });
    }

    private void initChannelList() {
        mListChannelAdapter = new ChannelAdapter(this,
                ChannelManager.getSearchResultChannels());
        ChannelManager.addListener(mListChannelAdapter);
        mListChannelContainer = (ViewGroup) findViewById(R.id.layout_search_result_channel);
        mListChannel = (RecyclerView) findViewById(R.id.list_search_result_channel);
        mListChannel.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mListChannel.setAdapter(mListChannelAdapter);
        mListChannelAdapter.setOnChannelClickListener(new ChannelAdapter.OnChannelClickListener() {

            @Override
            public void onChannelClick(int position, ChannelBean channel) {
                if (getCurSearchWebView() != null) {
                    // With no query, the channel's own URL is loaded. Otherwise the search is
                    // rebuilt for the chosen channel with the same query. The tab backup is
                    // cleared after loading in both cases.
                    if (TextUtils.isEmpty(getCurSearchWebView().getQuery())) {
                        getCurSearchWebView().loadUrl(channel.getUrl());
                    } else {
                        String searchUrl = SearchUrlManager.getInstance().buildSearchUrl(
                                getCurSearchWebView().getUrl(),
                                getCurSearchWebView().getQuery(), channel.getId(), 0,
                                SogouSearchActivity.this);
                        getCurSearchWebView().loadUrl(searchUrl);
                    }
                    getCurSearchWebView().clearTabBackUp();
                }

                // Umeng statics
                HashMap<String, String> channelIdStats = new HashMap<String, String>();
                channelIdStats.put("channel_id", "" + channel.getId());
                UmengStat.onEventWithMap("navbar_click", channelIdStats);
            }
        });

        mListChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        UmengStat.onEvent("navbar_slip");
                        DataSend.sendLogPair("3", "92");
                        break;
                }
            }
        });

        // The channel bar starts visible only if there are search keywords; later visibility
        // checks are then not needed.
        switchSearchChannelVisbleState(!TextUtils.isEmpty(searchKeyWords));
        isNeedCheckChannelVisible = false;
    }

    private void switchSearchChannelVisbleState(boolean visible) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "visible : " + visible);
        }

        // The channel bar is shown only when the bars are showing, visibility is requested, and
        // the adapter exists with at least one channel. An empty channel list therefore always
        // hides the bar.
        if (isTopBottomBarShowing && visible && mListChannelAdapter != null && mListChannelAdapter.getItemCount() > 0) {
            mListChannelContainer.setVisibility(View.VISIBLE);

            changeWebContainerTopAndBottomMargin((int) (searchBoxHeight + channelViewHeight + channelViewMarginTop),
                    (int) (bottomBarHeight));
        } else {
            mListChannelContainer.setVisibility(View.GONE);

            changeWebContainerTopAndBottomMargin((int) searchBoxHeight, (int) (bottomBarHeight));
        }

        // This must follow the setVisibility calls above, because the offset is computed from the
        // container's actual visibility. For example, a 48 px box plus a 36 px channel bar plus a
        // 4 px margin gives a top margin of 88 px when the bar is shown, and 48 px when it is not.
        mTranslationWebViewProxy.setTransYHeight(getTransYHeight(isFullScreenMode, isSearchChannelVisible()));

        changeProgressBarMarginAndPadding();

    }

    private boolean isSearchChannelVisible() {
        return mListChannelContainer.getVisibility() == View.VISIBLE;
    }


    /**
     * The flag is true only for 300 ms after each call. Every call posts its own reset, so a reset
     * from an earlier call can clear the flag less than 300 ms after a later call. new Handler()
     * binds to the calling thread's Looper, so this must be called on a thread that has one.
     */
    private static boolean checkWebViewNeedClose = false;
    public static void setCheckWebViewNeedClose() {
        checkWebViewNeedClose = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkWebViewNeedClose = false;
            }
        }, 300);
    }


    @Override
    public void onClick(View view) {
        // Clicks that arrive after finishing or destruction are dropped.
        if (isFinishOrDestroy()) {
            return;
        }
        hideNovelVrPop();
        switch (view.getId()) {
            case R.id.btn_home:
                DataSend.sendLogPair("3", "50");
                onHomeBtnClicked();
            break;

            case R.id.btn_more:
                DataSend.sendLogWithValue("3", "88", getCurTabWebView() == null ? "1" : "2");
                onMenuBtnClicked();
            break;

            case R.id.btn_switch:
                onSwitchBtnClicked();
            break;

            case R.id.btn_right:
                DataSend.sendLogPair("3", "13"); //埋点：向前
                onForwardBtnClicked();
            break;

            case R.id.btn_left:
                //真正的点击后退按钮
                if (getCurTabLayer() == null) {
                    //standard web page scenario
                    mIsEnableTTSPlay = false;
                }
                DataSend.sendLogPair("3", "14");
                onBackKeyEventHandle();
                break;

            case R.id.btn_top_refresh:
                if (getCurTabLayer() == null) {
                    mSearchSourceFrom = 11;
                }
                DataSend.sendLogWithValue("3", "51", getCurTabWebView() == null ? "1" : "2"); //埋点：刷新
                onRefreshBtnClick();
                break;

            // 顶部扫描按钮点击
            case R.id.search_bar_top_scan_btn:
                DataSend.sendLogWithValue("3", "104", getCurTabWebView() == null ? "1" : "2"); //埋点：扫描
                QRcodeCaptureActivity.startQRCodeCaptureActivity(SogouSearchActivity.this, 1001, 2);
                if (mIsNavigationViewState) {
                    DataSend.sendLogPair("57", "11");
                    UmengStat.onEvent("navipage_photo");
                }
                break;

            default:
                break;
        }
    }

    void onMenuBtnClicked() {
        GuideManager.getInstance().dismiss();
        if (getCurTabLayer() == null) {
            //standard web page scenario
            clickBottomBarMenu();
        } else {
            //mini-page scenario
            getCurTabLayer().onMenuBtnClicked();
        }
    }

    @Override
    protected void afterWebViewAttach() {
        afterWebViewAttach(AbstractSearchActivity.WebViewController.OpenMode.DEF);
    }



    void onHomeBtnClicked() {
        WebTranslateHelper.reportTransPageLoading(getCurWebView());

        if (getCurTabLayer() == null) {
            //standard web page scenario
            clickBottomBarHome();
        } else {
            //mini-page scenario
            getCurTabLayer().onHomeBtnClicked();
        }
    }

    void onForwardBtnClicked() {
        if (getCurTabLayer() == null) {
            //standard web page scenario
            try {
                // A restorable tab takes precedence over forward history. Exceptions are printed
                // and ignored, so a press can do nothing.
                if (getCurSearchWebView().canRestoreTab(getCurSearchWebView().getUrl())) {
                    //load cached web view
                    getCurSearchWebView().showTabLayerAndLoadUrl("", true);
                } else if (getCurSearchWebView().canGoForward()) {
                    mSearchSourceFrom = 10;
                    KeyboardUtils.hideKeyboard(SogouSearchActivity.this);
                    getCurSearchWebView().goForward();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //a tab layer is on top of the current web view, let it handle the action
            getCurTabLayer().onForwardBtnClicked();
        }

    }

    void onSwitchBtnClicked() {
        if (getCurTabLayer() == null) {
            //standard web page scenario
            clickBottomBarPageSwitcher();
        } else {
            getCurTabLayer().onPageSwitchBtnCliecked();
        }
    }

    private void refreshRightBtn() { //refresh forward button(no backward)
        if (getCurWebView() != null && rightBtn != null) {
            // Enabled under the same two conditions onForwardBtnClicked acts on: forward history
            // or a restorable tab.
            if (!getCurWebView().canGoForward() && !getCurSearchWebView().canRestoreTab(getCurSearchWebView().getUrl())) {
                rightBtn.setEnabled(false);
            } else {
                rightBtn.setEnabled(true);
            }
        }
    }

    /**
     * Close the menu or pager fragment if one of them is visible.
     *
     * @return true if one of them was visible
     */
    public boolean closeMenuOrPagerFragmentWhenBack() {
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            // While a dismiss animation is running, back is still consumed but triggers nothing
            // more, so a second press cannot dismiss twice.
            if (mMenuFragment.isDismissAniming()) {
                return true;
            }
            mMenuFragment.dismiss();
            mBlankView.hideOutsideView();
            return true;
        } else if (mPagerFragment != null && mPagerFragment.isVisible()) {
            if (mPagerFragment.isDismissAniming()) {
                return true;
            }

            mPagerFragment.dismiss();
            mBlankView.hideOutsideView();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                DataSend.sendLogPair("3", "20");

                // Back is handled in this order: speech, menu or pager, screenshot, then history
                // or exit. The first match consumes the key, and the empty branch only stops the
                // chain.
                if (isShowSpeech()) {
                    mSpeechFragment.onBackPressed();
                    switchSearchBarIconToReader(false);
                } else if (closeMenuOrPagerFragmentWhenBack()) {

                } else if (isScreenShotState()) {
                    closeScreenShotLayout();
                } else {
                    // 点击后退键，回退历史或退出浏览器
                    onBackKeyEventHandle();
                }
                break;

            case KeyEvent.KEYCODE_MENU:
                DataSend.sendLogPair("3", "18");
                onMenuKeyEventHandle();
                break;

            default:
                return super.onKeyDown(keyCode, msg);
        }
        // BACK and MENU are always consumed, so the default handling (finishing on back) never
        // runs for them.
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // back键长按，直接退到后台
                moveTaskToBack(true);
                break;

            default:
                return super.onKeyLongPress(keyCode, event);
        }
        return true;
    }

    public void onBackKeyEventHandle() {
        // The navigation state is checked before the suggestion state, so it wins when both hold.
        if (mIsNavigationViewState) {
            //at navigation(hot-word) state
            onBackKeyEventAtNavigation();
        } else if (mSuggestionController.isSuggestionShown()) {
            //at suggestion state
            onBackKeyEventAtSugg();
        } else {
            //at web view state
            onBackKeyEventAtSearch();
        }
    }

    private void onBackKeyEventAtNavigation() {
        hideNavigationView();

        if (getCurSearchWebView() != null && TextUtils.isEmpty(getCurSearchWebView().getUrl())) {
            // 由于Navigation也是使用一个webview, 当在Navigation页时如果点击了返回键，需要保证，此webview为空时要把它删除。
            getWebViewController().removeWebView2(getCurSearchWebView(), true);
        }
        switchSearchBarIconToReader(false);
    }

    private void onBackKeyEventAtSugg() {
        // A current web view without a URL has nothing to return to, so the search web view is
        // dropped before leaving suggestions.
        if (getCurWebView() != null && TextUtils.isEmpty(getCurrentWebViewUrl())) {
            getWebViewController().removeWebView2(getCurSearchWebView(), true);
        }
        DataSend.sendLogPair("18", "74");
        switchSearchBarIconToReader(false);
        mSuggestionController.exitSuggestionState();
    }

    private void onBackKeyEventAtSearch() {
        // 如果有要返回到搜索结果的关键字,直接搜索该词，不回退历史
        if (getIntent() != null && getIntent().hasExtra("key.back.to.search.keyword")) {
            String keyword = getIntent().getStringExtra("key.back.to.search.keyword");
            if (!TextUtils.isEmpty(keyword)) {
                startSearch(getCurSearchWebView(), keyword, 0, false);
                getIntent().removeExtra("key.back.to.search.keyword");
                return;
            }
        }

        WebTranslateHelper.reportTransPageLoading(getCurWebView());

        if (getTranslateBanner() != null && getTranslateBanner().isShowing()) {
            getTranslateBanner().closeBanner();
        }

        // tab面板打开页面后，再点击后退回到搜索
        SearchTabLayerLayout tabLayerLayout = getCurTabLayer();
        if (tabLayerLayout != null) {
            if (tabLayerLayout.isTabLayerClosing()) {
                return; // 正在关闭tabLayer时，如果再次点击后退键，直接返回
            }

            // When the tab layer's web view has history, back steps through it. Otherwise, while
            // the PAA controller is blocked, the key does nothing. If the search web view
            // underneath has no URL, the real back action runs; if it has one, the tab layer
            // closes and reveals it. This branch always returns, so the code below runs only when
            // no tab layer is present.
            if (tabLayerLayout.canWebViewGoBack()) {
                tabLayerLayout.onBackBtnClicked();
            } else if (!mPaaController.isBlocked()) {
                if (TextUtils.isEmpty(getCurSearchWebView().getUrl())) {
                    onBackKeyEventAtSearchReal();
                } else {
                    tabLayerLayout.onBackBtnClicked();
                }
            }

            return;
        }

        onBackKeyEventAtSearchReal();
    }

    /**
     * 返回动作处理
     */
    private void onBackKeyEventAtSearchReal() {
        hideNovelRecommIcon();
        hideNovelVrPop();
        // TTS playback is disabled for every real back action.
        mIsEnableTTSPlay = false;

        mSearchSourceFrom = 9;

        if (getCurSearchWebView() == null) {
            //no search web view => finish
            backToFromActivityWithAnim();

        } else if (getCurSearchWebView().tryGoBack()){
            //the web view went back
            KeyboardUtils.hideKeyboard(SogouSearchActivity.this);

        } else {
            //the web view can't go back further
            switch (getCurSearchWebView().getBackAction()) {
                case 1:
                    //clear the web view and unload its content
                    getWebViewController().removeWebView2(getCurSearchWebView(), false);
                    break;

                case 2:
                    // With no live entry instance, a new one is started without a transition
                    // animation; otherwise the default animation is used.
                    if (EntryActivity.sEntryInstance == null) {
                        backToEntryActivity();
                    } else {
                        backToEntryActivityWithAnim();
                    }
                    break;

                case 3:
                    //finish with animation, then remove the web view
                    backToFromActivityWithAnim();

                    // The web view is removed 300 ms after the finish animation starts, not at
                    // once. Errors during the removal are printed and ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getWebViewController().removeWebView2(getCurSearchWebView(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * This method reacts to the MENU key.
     */
    private void onMenuKeyEventHandle() {
        // MENU is ignored while suggestions are shown.
        if (mSuggestionController.isSuggestionShown()) {
            return;
        }

        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            mMenuFragment.dismiss();
        } else if (mPagerFragment != null && mPagerFragment.isVisible()) {
            mPagerFragment.dismiss();
        } else {
            if (moreBtn == null) {
                moreBtn = (SogouImageButton) findViewById(R.id.btn_more);
            }
            // In browse mode 1, MENU toggles the top and bottom bars instead of opening the menu.
            // The menu fragment is created on first use.
            if (browseMode == 1) {
                if (isTopBottomBarShowing) {
                    hiddenTopBarAndBottomBar();
                } else {
                    if (getCurTabLayer() != null) {
                        // The tab layer's top bar is made half transparent before the bars are
                        // shown again.
                        getCurTabLayer().setTopBarBgHalfTransparentEnable(true);
                    }
                    showTopBarAndBottomBar();
                }
            } else {
                if (mMenuFragment == null) {
                    initMenuFragmentAndShow();
                } else {
                    mMenuFragment.show();
                }
            }
        }
    }

    private void backToFromActivityWithAnim() {
        finishWithDefaultAnim();
    }

    private void backToFromActivity() {
        finish();
        // Passing 0 for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void backToEntryActivity() {
        // The entry page is started before this activity finishes, so the task never has no
        // visible activity.
        startActivity(new Intent(this, EntryActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    public void backToEntryActivityWithAnim() {
        startActivity(new Intent(this, EntryActivity.class));
        finishWithDefaultAnim();
    }

    private void initWebViewListener()   {
        mWebChromeClient = new ResultWebChromeClient(this, mProgressBarWrapper) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only the current search web view drives the progress bar, so background views
                // cannot move it.
                if (getCurSearchWebView() == view) {
                    super.onProgressChanged(view, progress);
                }
            }

            @Override
            public void onTitleChanged(WebView view, String title) {
                // A title change refreshes the back and forward buttons of the bottom bar for that
                // view.
                refreshBottomMenuBarLeftAndRightButton(view);

                if (view instanceof BrowserWebView) {
                    ((BrowserWebView) view).setCustomTitle(view.getUrl(), title);
                }
            }
        };

        mDownloadListener = new DownloadListener() {
            @Override
            public synchronized void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // A tab web view with an empty history was opened only for this download, so
                    // its tab layer is closed first. Any error here is printed and ignored, so the
                    // download still proceeds.
                    if (getCurWebView() instanceof TabWebView && getCurTabWebView().copyBackForwardList().getSize() == 0) {
                        getCurTabLayer().onBackBtnClicked();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.log("onDownloadStart -> url = " + url);
                    DebugLog.log("onDownloadStart -> contentDisposition = " + contentDisposition);
                    DebugLog.log("onDownloadStart -> mimetype = " + mimetype);
                    DebugLog.log("onDownloadStart -> userAgent = " + userAgent);
                }
                if (FileUtils2.isExternalStorageMounted()) {
                    // Free space must be strictly greater than the reported length. A zero or
                    // negative length passes whenever the mounted storage has any space.
                    if (FileUtils2.getExternalAvailableSize() > contentLength) {
                        DownloadLauncher.startDownloadWithOptions(SogouSearchActivity.this, url,
                                contentDisposition, mimetype, contentLength, true, mFrom);
                    } else {
                        ToastUtils.showToast(SogouSearchActivity.this, R.string.sdcard_insufficient_space);
                    }
                } else {
                    ToastUtils.showToast(SogouSearchActivity.this, R.string.sdcard_can_not_be_used);
                }
            }
        };
    }

    @Override
    protected void onWebViewCountChanged(int cnt, boolean showTab) {
        refreshPageNum(cnt, showTab);
    }
}
