package com.evrovan.search.result;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.debug.BackDoorActivity;
import com.evrovan.app.debug.LogBuffer;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.TranslationDelegate;
import com.evrovan.base.view.webview.listener.WebViewNewOnLongClickListener;
import com.evrovan.credit.task.CreditTaskManager;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.paa.PaaRefreshListener;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.utils.Base64ImageUtil;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.collect.FavorDao;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SogouSearchActivity extends AbstractSearchActivity implements Handler.Callback, View.OnClickListener,
        LongClickDialog.OnLongClickItemListener, FloatWindowView.FloatWindowClickListener, SuggestionFragment.SuggestionCallback, PageEvents.PageEventListener, ResetPswCallback, PageSwitcherListener, TranslateBannerProvider, SpeechFragmentCallback {

    /**
     * These dimensions are read once from application resources when the class loads.
     */
    private static float searchBoxHeight = SogouApplication.getDimensionValue(R.dimen.web_topbar_height);
    private static float bottomBarHeight = (SogouApplication.getDimensionValue(R.dimen.bottom_bar_height_search_result));
    private static float channelViewHeight = SogouApplication
            .getDimensionValue(R.dimen.search_result_channel_height);
    private static float channelViewMarginTop = SogouApplication.getDimensionValue(R.dimen.result_page_channel_margin_top);


    private ViewGroup mListChannelContainer;
    private SogouImageButton mSearchTopLogo;
    private TextView       mSearchTopSearchBarTextView;
    private ViewGroup mMarketViewContainer;
    private RelativeLayout mProgressBarContainer;
    private View           mProgressBar;
    private ProgressBarHolder mProgressBarWrapper;
    private ImageView mIvSearchThumbnail;
    private SimpleDraweeView mSdvReaderGuide;



    private PaaRefreshListener mPaaController;

    private SogouSearchActivity.SuggestionController mSuggestionController;

    @Nullable
    private MenuFragment mMenuFragment;

    @Nullable
    private SwitchPagerFragment mPagerFragment;

    public String searchKeyWords;

    public  int browseMode = 0;

    private SogouImageButton leftBtn;

    private int from;

    private int mFrom;

    private String extra;

    private final WebViewManager mWebViewManager = WebViewManager.getInstance();

    private boolean isNeedCheckChannelVisible = false;

    private int mSearchSourceFrom;

    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();
    private TranslationDelegate mTranslationWebViewProxyTab = new TranslationDelegate();

    @Override
    protected void afterWebViewAttach(AbstractSearchActivity.WebViewController.OpenMode type) {
        refreshRightBtn();
        if (getCurSearchWebView() != null) {
            mTranslationWebViewProxy.replaceDelegate(getCurSearchWebView());
            // The tab proxy is only re-pointed when a tab web view exists, so without one it keeps
            // its previous delegate.
            if (getCurTabWebView() != null) {
                mTranslationWebViewProxyTab.replaceDelegate(getCurTabWebView());
            }
            mProgressBarWrapper.hideProgress();
            // The channel is applied before the query, and both come from the current web view's
            // URL, so the title bar reflects the page that was just attached.
            onSetChannel(SearchUrlManager.getInstance().getChannel(getCurrentWebViewUrl()), getCurWebView(), type);
            onSetQuery(getCurWebView().getQuery(), getCurWebView(), getCurrentWebViewUrl(), type);
            saveCurrChannelToGloble();
            refreshNetworkAvailable();
            refreshBottomMenuBarLeftAndRightButton(getCurSearchWebView());
            getCurSearchWebView().setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshBtnClick();
                }
            });
            getCurSearchWebView().setOnSearchBtnClickWhenErr(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchBtnClickWhenErr();
                }
            });
            // The first attach only sets this flag, so the channel bar check runs from the second
            // attach on. From then on, bar visibility is recomputed from the current search web
            // view URL and its own channel is applied again over the one derived from the URL
            // above.
            if (isNeedCheckChannelVisible) {
                switchSearchChannelVisbleState(checkSearchChannelVisible(null));
                onSetChannel(getCurSearchWebView().getChannel(), getCurSearchWebView(), type);
            } else {
                isNeedCheckChannelVisible = true;
            }


            // While the VR reader is shown, the bar keeps its reader icon instead of the search
            // icon.
            if (getCurTabLayer() != null && getCurTabLayer().isShowVrReader()) {
                switchToSearchIcon(false);
            } else {
                switchToSearchIcon(true);
            }
            mPaaController.onPageRefreshed(getCurTabWebView());
        }
    }

    /**
     * @param url the url to check, or null for the current search web view's url
     * @return true if show Searching channel, false if not
     */
    private boolean checkSearchChannelVisible(String url) {
        boolean isVisible = false;
        if (getCurSearchWebView() != null) {
            if (TextUtils.isEmpty(url)) {
                url = getCurSearchWebView().getUrl();
            }

            boolean isSearchUrl = SearchUrlManager.getInstance().isValidUrl(url);
            String query = SearchUrlManager.getInstance().getQuery(url);
            boolean hasQuery = !TextUtils.isEmpty(query);
            // visible only when the url is a search result url that carries a query
            isVisible = isSearchUrl && hasQuery;
        }
        return isVisible;
    }

    @Override
    protected void onLastWebViewRemoved(int failOpenType) {
        // A failOpenType of 3 returns to the calling activity; every other value returns to the
        // entry activity. In both cases the pager panel is dismissed afterwards.
        switch (failOpenType) {
            case 3:
                backToFromActivity();
                break;
            default:
                backToEntryActivity();
        }
        // 销毁分页面板
        if (mPagerFragment != null) {
            mPagerFragment.dismiss();
        }
    }

    @Override
    public void onLongClickItem(int pos, Object extra) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "onLongClickItem.");
        }

        String url = "";
        WebView webView = null;
        // If extra is not a ClickTarget, url stays "" and webView stays null, and the chosen
        // action still runs with those values.
        if (extra != null && extra instanceof WebViewNewOnLongClickListener.ClickTarget) {
            WebViewNewOnLongClickListener.ClickTarget clickTarget = (WebViewNewOnLongClickListener.ClickTarget) extra;
            url = clickTarget.extra;
            webView = clickTarget.view;
        }
        switch (pos) {
            case 0:
                getCurSearchWebView().getBrowserWebViewClient().shouldOverrideUrlLoadingExUse(webView, url);
                break;
            case 1:
                // At most 8 web views can be open. The toast reports the same limit.
                if (mWebViewManager.getCount() >= 8) {
                    ToastUtils.showToast(this, getString(R.string.support_max_windows, 8));
                } else {
                    getCurSearchWebView().refreshThumbnailIv();
                    SearchWebView searchWebView = getWebViewController()
                            .createSearchWebView(0, false);
                    searchWebView.setChannel(getCurSearchWebView().getChannel());
                    searchWebView.setParentChannel(getCurSearchWebView().getChannel());
                    searchWebView.setQuery(getCurSearchWebView().getQuery(), getCurrentWebViewUrl());
                    searchWebView.setReferer(getCurWebView().getUrl());
                    // The new window waits for its first page to finish, and the URL is loaded
                    // only after it has been added to the controller.
                    searchWebView.setBackAction(2);
                    searchWebView.setWaitForFirstPageLoadFinished(true);
                    getWebViewController().addWebView(searchWebView, true);
                    loadUrl(searchWebView, url);
                }
                break;
            case 2:
                WebViewNewOnLongClickListener.downloadOnLongClick(this, url);
                break;
            case 3:
                if (FavorDao.containsFavorLink(this, url)) {
                    WebViewNewOnLongClickListener.cancelBookMarkLongclick(this, url);
                } else {
                    WebViewNewOnLongClickListener.addBookMarkLongclick(this, getCurWebView(), url, searchKeyWords);
                }
                break;
            case 4:
                WebViewNewOnLongClickListener.copyLinkOnLongClick(this, url);
                break;
            case 5:
                Base64ImageUtil.saveImage(this, url);
        }
    }


    private void refreshNetworkAvailable() {
        if (getCurSearchWebView() != null) {
            // A failing network check is only logged, so attaching the web view continues.
            try {
                getCurSearchWebView().setNetworkAvailable(NetworkUtils.isNetworkAvailable(getApplicationContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pending animations are cleared first so repeated calls do not stack. The text slides 26 dp
     * from the left over 200 ms, and the logo does the same while fading in.
     */
    protected void animLogoRight() {
        mSearchTopSearchBarTextView.clearAnimation();
        mSearchTopLogo.clearAnimation();

        TranslateAnimation transAnim = new TranslateAnimation(-ScreenUtils.dpToPx(26.0f), 0.0f, 0.0f, 0.0f);
        transAnim.setDuration(200L);
        mSearchTopSearchBarTextView.setAnimation(transAnim);
        transAnim.start();

        AnimationSet animationSet = new AnimationSet(true);
        Animation animation2 = new TranslateAnimation(-ScreenUtils.dpToPx(26.0f), 0.0f, 0.0f, 0.0f);
        Animation animation3 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(200L);
        animation3.setDuration(200L);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation3);
        mSearchTopLogo.setAnimation(animationSet);
        animationSet.start();
    }

    public void updateSearchTextViewHint(int editorId) {
        // A negative editorId is clamped to 0, so -1 shows channel 0's hint.
        editorId = editorId < 0 ? 0 : editorId;
        String hint = ChannelManager.getChannelById(editorId).getHint();
        // When the feature flag is on, its fixed hint replaces the channel hint.
        if (SogouConstants.featureFlagPP) {
            hint = "保护隐私，浏览网页无痕迹";
        }
        mSearchTopSearchBarTextView.setHint(hint);
    }

    private void saveCurrChannelToGloble() {
        if (getCurSearchWebView() != null) {
            ChannelManager.setCurrentIndex(getCurSearchWebView().getChannel());
        }
    }

    public void loadUrl(final BrowserWebView webView, String url) {
        KeyboardUtils.hideKeyboard(this);
        // A null web view, a null URL or an empty URL returns without loading. The keyboard is
        // hidden in every case.
        if (webView == null || url == null) {
            return;
        }
        try {
            if (url.length() <= 0) {
                return;
            }

            webView.setEnableUseTabPloy(false);
            // When mFrom is 8, the web view is marked as a user search result page before loading.
            if (mFrom == 8) {
                webView.setUserSearchResultPage(true);
            }

            switchSearchBarIconToReader(true);

            if (webView.getUrl() != null) {
                webView.loadUrl(url);
            } else {
                if (webView.getUrl() == null) {
                    webView.loadUrl(url);
                }
                webView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onRefreshBtnClick() {
        if (getCurTabLayer() != null) {
            getCurTabLayer().onRefreshBtnClick();
        } else if (getCurSearchWebView() != null) {
            // The URL that last raised a prompt page takes precedence over the page's current URL.
            // If both are empty, nothing happens.
            String url = getCurSearchWebView().getLastPromptUrl();
            if (TextUtils.isEmpty(url)) {
                url = getCurSearchWebView().getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                if (confirmUrlNotInBlackList(getCurSearchWebView(), url)) {
                    // tryRefresh returning false is treated as having no network.
                    if (!getCurSearchWebView().tryRefresh()) {
                        ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
                    }
                }
            }
        }
    }

    private void onSearchBtnClickWhenErr() {
        if (getCurTabLayer() != null) {
            getCurTabLayer().onSearchBtnClickWhenErr();
        } else if (getCurSearchWebView() != null) {
            String url = getCurSearchWebView().getLastPromptUrl();
            if (TextUtils.isEmpty(url)) {
                url = getCurSearchWebView().getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                final String mappedUrl = UrlMappingCache.getInstance().getMapping(url);
                // When the URL is not blacklisted, the search restarts at once. Otherwise the
                // prompt page is shown and onGoOn restarts it. isDirect is true, so the mapped
                // query, or the raw URL if there is no mapping, skips web-URL detection and takes
                // the query path.
                if (!getCurSearchWebView().checkIsUrlInBlackListAndShowPrompPage(url, new BrowserWebView.PromptActionListener() {
                    @Override
                    public void onGoOn(String url) {
                        startSearch(getCurSearchWebView(), (mappedUrl == null ? url : mappedUrl), true, from, false);
                    }

                    @Override
                    public void onGoBack() {
                        SogouSearchActivity.this.onBackKeyEventHandle();

                    }

                    @Override
                    public void onGoHome() {
                        SogouSearchActivity.this.clickBottomBarHome();
                    }
                })) {
                    startSearch(getCurSearchWebView(), (mappedUrl == null ? url : mappedUrl), true, from, false);
                }
            }
        }
    }

    /**
     * Returns true when the URL may load. When it is blacklisted, the prompt page is shown and
     * false is returned, and loading then happens only through onGoOn.
     */
    private boolean confirmUrlNotInBlackList(final BrowserWebView webView, String url) {
        return !webView.checkIsUrlInBlackListAndShowPrompPage(url, new BrowserWebView.PromptActionListener() {
            @Override
            public void onGoOn(String url) {
                loadUrl(webView, url);
            }

            @Override
            public void onGoBack() {
                SogouSearchActivity.this.onBackKeyEventHandle();

            }

            @Override
            public void onGoHome() {
                SogouSearchActivity.this.clickBottomBarHome();
            }
        });
    }

    /**
     * This is a plain search: isDirect is false, so web URLs typed as queries are detected.
     */
    void startSearch(SearchWebView webView, String query, int from, boolean needAddRecord) {
        startSearch(webView, query, false, from, needAddRecord);
    }

    void startSearch(SearchWebView webView, String query, boolean isDirect, int from, boolean needAddRecord) {

        // A back-door query returns before anything is recorded or loaded.
        if (BackDoorActivity.checkGotoBackDoor(this, query)) {
            return;
        }

        webView.resetChargeUrlState();
        // 存储在线搜索历史
        OnlineSearchHistoryManager.getInstance().addOnlineRecord(this, query);

        // The bar text is captured before the search changes it, so a voice search can send what
        // was typed before.
        String captureText = "";
        if (mSearchTopSearchBarTextView != null && !TextUtils.isEmpty(mSearchTopSearchBarTextView.getText())) {
            captureText = mSearchTopSearchBarTextView.getText().toString();
        }

        // TTS playback is enabled only for searches whose from is 2.
        if (from == 2) {
            mIsEnableTTSPlay = true;
            mSearchSourceFrom = 2;
        } else {
            mIsEnableTTSPlay = false;
        }

        KeyboardUtils.hideKeyboard(this);

        handleDebugStartSearch(query);

        if (!TextUtils.isEmpty(query)) {
            webView.hidePromptPage();
            String url = "";

            boolean canLoad = true;
            // Typed web URLs, unless isDirect, are loaded as addresses. The channel comes from the
            // URL, defaulting to 0, and canLoad turns false when the blacklist prompt is shown
            // instead.
            if (!isDirect && UrlUtils2.isWebUrl(query)) {
                int channel = SearchUrlManager.getInstance().getChannelOrDefault(query, 0);
                onSetChannel(channel, webView);
                url = formatSearchUrl(query);
                canLoad = confirmUrlNotInBlackList(webView, url);
            } else {
                onSetQuery(query, webView, "");
                int channel = webView.getQueryChannel();
                // A tab web view's channel overrides the channel of the query.
                if (SearchWebView.getTabWebView(webView) != null) {
                    channel = SearchWebView.getTabWebView(webView).getChannel();
                }

                // Only channel 0 searches start the credit task, and only when the UI thread is
                // idle.
                if (channel == 0) {
                    UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
                        @Override
                        public void onIdle() {
                            CreditTaskManager.startTask(SogouSearchActivity.this, "search_stage");
                        }
                    });
                }
                // mSearchSourceFrom is a field and is not reset per call. After a voice search it
                // stays 2, so later searches pass their own from. While it is still 0,
                // buildSearchUrl always gets 3, whatever from is. A special pid sets it to -1.
                if (isSpecialPid(from)) {
                    mSearchSourceFrom = -1;
                }
                url = SearchUrlManager.getInstance().buildSearchUrl(webView.getUrl(),
                        query, channel, mSearchSourceFrom == 0 ? 3 : from, SogouSearchActivity.this);
                // History is written only outside private mode and for channels whose hasWebSearch
                // is not "true". The write is deferred to idle time, which is why query, URL and
                // channel are captured in finals.
                if (!SogouPrefs.getInstance().isPrivateMode() && !"true".equals(ChannelManager.getChannelById(channel).getHasWebSearch())) {
                    final String finalQuery = query;
                    final String finalUrl1 = url;
                    final int tmpchannel = channel;
                    UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
                        @Override
                        public void onIdle() {
                            saveSearchRecord(finalQuery, tmpchannel, finalUrl1);
                        }
                    });
                }

                sendSearchDataStatics(query, from, channel);
            }
            if (!TextUtils.isEmpty(url)) {
                if (mSuggestionController.state == 1
                        && UrlUtils2.isChannelUrl(url)) {
                    if (!url.contains("dp=1")) {
                        if (url.contains("?") || url.contains("&")) {
                            url += "&dp=1";
                        } else {
                            url += "?dp=1";
                        }
                    }
                }

                // 语音搜索时附带搜索框中原有的文本
                if (from == 2) {
                    // The prior text is UTF-8 URL-encoded, so "a b" becomes "a+b". If encoding
                    // throws, the URL is left without isvoc and prequery.
                    try {
                        String strText = URLEncoder.encode(captureText, "UTF-8");
                        if (url.contains("?") || url.contains("&")) {
                            url += "&isvoc=1&prequery=" + strText;
                        } else {
                            url += "?isvoc=1&prequery=" + strText;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The fragment is appended after all query parameters, so they stay before the
                // "#".
                if (!TextUtils.isEmpty(searchKeyWords) && !TextUtils.isEmpty(extra)) {
                    url += "#" + extra;
                }
            }
            // The URL-to-query mapping lets onSearchBtnClickWhenErr re-run the search with the
            // original query text instead of the built URL.
            if (canLoad) {
                UrlMappingCache.getInstance().putMapping(url, query);
                loadUrl(webView, url);
                hideNovelRecommIcon();
            }
        }

    }

    private void sendNavigationStatics(int pos) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "position=" + pos);
        }

        switch (pos) {
            case 0:
                DataSend.sendLogPair("57", "1");
                UmengStat.onEvent("navipage_icon1");
                break;
            case 1:
                DataSend.sendLogPair("57", "2");
                UmengStat.onEvent("navipage_icon2");
                break;
            case 2:
                DataSend.sendLogPair("57", "3");
                UmengStat.onEvent("navipage_icon3");
                break;
            case 3:
                DataSend.sendLogPair("57", "4");
                UmengStat.onEvent("navipage_icon4");
                break;
            case 4:
                DataSend.sendLogPair("57", "5");
                UmengStat.onEvent("navipage_icon5");
                break;
            case 5:
                DataSend.sendLogPair("57", "6");
                UmengStat.onEvent("navipage_icon6");
                break;
            case 6:
                DataSend.sendLogPair("57", "7");
                UmengStat.onEvent("navipage_icon7");
                break;
            case 7:
                DataSend.sendLogPair("57", "8");
                UmengStat.onEvent("navipage_icon8");
                break;
            case 8:
                DataSend.sendLogPair("57", "9");
                UmengStat.onEvent("navipage_icon9");
                break;
            default:
                break;
        }
    }

    private void handleDebugStartSearch(String query) {
        LogBuffer.startLog();
        LogBuffer.pendingLog.append(" query : " + query + " startTime "
                + System.currentTimeMillis() + "\r\n\r\n");
    }

    private void sendSearchDataStatics(String query, int from, int editorId) {
        try {
            // The value has the form from#editorId#encodedQuery, e.g. "2#0#a+b".
            DataSend.sendStatDefault("11", from + "#" + editorId
                    + "#" + URLEncoder.encode(query, "UTF-8"));
            DataSend.sendStatWithValue("12", "1", "1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void changeBrowseMode(int mode) {
        browseMode = mode;
        if (mMenuFragment != null) {
            // Modes other than 0 and 1 are stored and passed on, but leave the menu unchanged.
            switch (mode) {
                case 0:
                    mMenuFragment.exitFullscreenMode();
                    break;
                case 1:
                    mMenuFragment.gotoFullscreenMode();
                    break;
            }
        }

        notifyBrowseModeUI(mode);
    }

    public void notifyBrowseModeUI(int browserMode) {
        if (getCurTabLayer() != null) {
            getCurTabLayer().setTopBarBgHalfTransparentEnable(false);
            getCurTabLayer().changeWebViewTopAndBottomMarginByBrowserMode(browserMode);
        }

        switch (browserMode) {
            case 0:
                showTopBarAndBottomBar();
                // The top margin is the search box height, plus the channel bar and its top margin
                // when the bar is visible. The float additions are truncated back to int: 48 +
                // 36.5 gives 84.
                int height = (int) searchBoxHeight;
                if (mListChannelContainer.getVisibility() == View.VISIBLE) {
                    height += channelViewHeight;
                    height += channelViewMarginTop;
                }
                changeWebContainerTopAndBottomMargin(height,
                        (int) bottomBarHeight);
                break;
            // Mode 1 removes both margins, so the web content fills the container.
            case 1:
                hiddenTopBarAndBottomBar();
                changeWebContainerTopAndBottomMargin(0, 0);
                break;
        }
    }

    private void changeWebContainerTopAndBottomMargin(int topMargin, int bottomMargin) {

        if (mMarketViewContainer != null) {
            mMarketViewContainer.setPadding(0, topMargin, 0, 0);
        }

    }



    private void changeProgressBarMarginAndPadding() {
    }

    private void changeProgressBarTopMarginAndTopPadding(int topMargin,
                                                         int topPading) {
        if (mProgressBarContainer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProgressBarContainer
                    .getLayoutParams();
            if (mListChannelContainer.getVisibility() == View.VISIBLE) {
                params.setMargins(0, (int) (-channelViewHeight + topMargin),
                        0, 0);
            } else {
                params.setMargins(0, (int) (topMargin), 0, 0);
            }
            mProgressBarContainer.setLayoutParams(params);
        }
        if (mProgressBar != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProgressBar
                    .getLayoutParams();
            params.setMargins(0, topPading, 0, 0);
            mProgressBar.setLayoutParams(params);
        }
    }


    private void showTopBarAndBottomBar() {

    }


    @Override
    public void handleTouchEventFromWebView() {


    }

    private void hiddenTopBarAndBottomBar() {

    }

    private void refreshBottomMenuBarLeftAndRightButton(WebView webView) {
        if (leftBtn != null) {
            leftBtn.setClickable(true);
        }
    }

    private void saveSearchRecord(String input, int editorId, String searchUrl) {
        SearchHistoryTable.getInstance().insertSearchRecord(input, editorId);
    }
    public void setQueryText(String query) {
        setQueryText(query, AbstractSearchActivity.WebViewController.OpenMode.DEF);
    }

    public void setQueryText(String query, AbstractSearchActivity.WebViewController.OpenMode type) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "query : " + query);
        }
        // While the reader guide is visible, the bar is cleared instead of showing the query.
        if (mSdvReaderGuide.getVisibility() == View.VISIBLE) {
            setSearchBarTextIsNull();
        } else {
            if (mIvSearchThumbnail != null) {
                mIvSearchThumbnail.setImageBitmap(null);
                mIvSearchThumbnail.setVisibility(View.GONE);
            }
            if (mSearchTopSearchBarTextView != null) {
                // With an empty query, the bar shows the page's custom title, or its raw URL if
                // there is none. Only ADD_WINDOW keeps title style 0.
                if (getCurWebView() != null && TextUtils.isEmpty(query)) {
                    if(type == AbstractSearchActivity.WebViewController.OpenMode.ADD_WINDOW){
                        switchTitleStyle(0);
                    }else{
                        switchTitleStyle(1);
                    }
                    String result = getCurWebView().getCustomTitle(getCurWebView().getUrl());
                    if (!TextUtils.isEmpty(result)) {
                        mSearchTopSearchBarTextView.setText(result);
                    } else {
                        mSearchTopSearchBarTextView.setText(getCurWebView().getUrl());
                    }
                } else {
                    switchTitleStyle(0);
                    mSearchTopSearchBarTextView.setText(query);
                }
            }
        }
    }

}
