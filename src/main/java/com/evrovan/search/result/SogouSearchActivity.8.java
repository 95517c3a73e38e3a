package com.evrovan.search.result;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.evrovan.activity.src.SearchWidgetHelper;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.app.stats.SearchUrlHelper;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.TranslationDelegate;
import com.evrovan.guide.GuideManager;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.bookmark.BookmarkHistoryActivity;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.paa.PaaController;
import com.evrovan.search.profile.FontScale;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.translate.TransWebInfoManager;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.share.ShareDialog5;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RomUtils;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.util.VersionUtils;

/**
 * Search result screen. It reacts to page events from the current search web view and from its tab
 * web view, and drives the window switcher (at most 8 windows), the overflow menu, bookmarks and
 * the enabled state of the "hb" share item. Each load event below runs its market banner and PAA
 * work from exactly one callback.
 */
public class SogouSearchActivity extends AbstractSearchActivity implements Handler.Callback, View.OnClickListener,
        LongClickDialog.OnLongClickItemListener, FloatWindowView.FloatWindowClickListener, SuggestionFragment.SuggestionCallback,
        ResultWebViewClient.PageEventListener, SearchSuggestionListener
        , SwitcherListener, TranslateBannerProvider, SpeechFragmentCallback {

    private final WebViewManager mWebViewManager = WebViewManager.getInstance();
    private View mSwithRl;
    private TextView mPageNumTv;
    public String searchKeyWords;
    private SogouImageButton refreshBtn;
    private boolean isLoadError;
    private ImageView mIvSearchThumbnail;
    private PaaController mPaaController;
    private SogouImageButton mSearchTopLogo;
    private TextView mSearchTopSearchBarTextView;

    @SearchBoxTitleStyle.Style
    private int mTitleStyle = 0;

    private InterfaceStat mWebViewLoadStat = InterfaceStat.forWebView();

    private int mSearchSourceFrom;

    private SearchUrlHelper mStatSearchFrom = new SearchUrlHelper();
    private ShareDialog5 shareDialog5;

    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();

    private void switchTitleStyle(@SearchBoxTitleStyle.Style int style) {
        // The style is stored even when the views are not yet bound. The logo background changes
        // only under the default skin.
        this.mTitleStyle = style;

        if (mSearchTopSearchBarTextView != null) {
            mSearchTopSearchBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(SearchBoxTitleStyle.from(mTitleStyle).getTextSizeRes()));
            NightViewUtils.setTextColor(mSearchTopSearchBarTextView, SearchBoxTitleStyle.from(mTitleStyle).getTextColorRes());
        }

        if (mSearchTopLogo != null && SkinUtils.isDefaultSkin()) {
            mSearchTopLogo.setBackgroundResource(SearchBoxTitleStyle.from(mTitleStyle).getLogoBgRes());
        }
    }

    private boolean displayQueryImg(String query) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(query)) {
            bitmap = getCurSearchWebView().findQueryThumbnail(query);
        }

        // A missing or recycled thumbnail returns false and leaves the search bar text as it is. A
        // null or empty query is never looked up.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The bar text becomes a single space while the thumbnail is shown in its place.
            mSearchTopSearchBarTextView.setText(" ");
            mIvSearchThumbnail.setImageBitmap(bitmap);
            mIvSearchThumbnail.setVisibility(View.VISIBLE);
            switchToSearchIcon(true);

            return true;
        } else {
            return false;
        }

    }

    private String curWindowNum = "1";


    @Override
    public boolean interruptShouldOverrideUrlLoading(WebView view, String url) {
        // The search box is shown when updateNoHeadFlag returns false. This method always returns
        // false.
        updateSearchBoxVisibleState(!UrlUtils2.updateNoHeadFlag(url));
        getCurSearchWebView().clearTabBackUp();
        return false;
    }

    @Override
    public boolean shouldInterruptSchema(String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        InterfaceStat.logLogoToPageStart();
        tts_stopPlay();
        // Home URLs skip all per-search bookkeeping below, including the refresh button and the
        // "hb" reset.
        if (getCurSearchWebView() != null && !UrlUtils2.isHomeUrl(url)) {

            switchSearchChannelVisbleState(checkSearchChannelVisible(url));
            if (SearchUrlManager.getInstance().isValidUrl(url)) {
                mWebViewLoadStat.start(url);
                mStatSearchFrom.reportEncodedUrl(mSearchSourceFrom, url);
                // The source is reported for the first valid search URL only. Later loads report
                // -1 until mSearchSourceFrom is set again.
                mSearchSourceFrom = -1;
            }

            String query = getCurWebView().getQuery();
            // An empty query skips the translation reset and the search record. The record is
            // saved only when the channel's hasWebSearch is the string "true" and private mode is
            // off.
            if (!TextUtils.isEmpty(query)) {
                mTranslationWebViewProxy.reset();
                boolean isValidChannel = "true".equals(ChannelManager.getChannelById(getCurWebView().getChannel()).getHasWebSearch());
                if (isValidChannel && !SogouPrefs.getInstance().isPrivateMode()) {
                    saveSearchRecord(query, getCurWebView().getChannel(), url);
                }
            }
            getCurSearchWebView().hideFocusVrRecommandView();
            checkChengduHotSuperstarAndShow(getCurSearchWebView(), query);
            saveCurrChannelToGloble();
            refreshBtn.setVisibility(View.VISIBLE);

            // The "hb" share item is disabled when every page starts. onPageFinished enables it
            // again only if the page did not end in an error state. onTabPageStart and
            // onTabPageFinished keep a separate flag for the tab web view.
            isHBEnable = false;
            updateHBEnableState();
        }
    }

    private boolean isHBEnable = false;
    private boolean isTabHBEnable = false;

    /**
     * No-op while the share dialog is null. The flag applied depends on the type of the current
     * web view: the search flag for a SearchWebView, the tab flag otherwise.
     */
    private void updateHBEnableState() {
        if (shareDialog5 != null) {
            if (getCurWebView() instanceof SearchWebView) {
                shareDialog5.onItemEnableStateChanged("hb", isHBEnable, "当前网页加载中，请稍后重试");
            } else {
                shareDialog5.onItemEnableStateChanged("hb", isTabHBEnable, "当前网页加载中，请稍后重试");
            }

        }

    }


    @Override
    public void onTabPageStart(WebView view, String url) {
        isTabHBEnable = false;
        updateHBEnableState();
    }

    @Override
    public void onTabPageFinished(WebView view, String url) {
        refreshRightBtn();
        // Market display runs from commit-visible when that callback is supported, and from here
        // otherwise. This keeps it to one run per load. The same split is used in onPageFinished
        // and onPageCommitVisible.
        if (!VersionUtils.isCommitVisibleSupported()) {
            displayMarket(url);
        }

        GuideManager.getInstance().showForScene(this, url, 13);

        // PAA is told a tab page loaded from here below Android M, and from onTabPageCommitVisible
        // on M and above. This way it is notified once per load.
        if (mPaaController != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mPaaController.onTabPageLoaded((CustomWebView) view);
        }

        if (getCurTabWebView() != null) {

            if (!getCurTabWebView().isInErrorState()) {
                isTabHBEnable = true;
                updateHBEnableState();
            }
        }

    }

    @Override
    public void onTabPageCommitVisible(WebView view, String url) {
        if (VersionUtils.isCommitVisibleSupported()) {
            displayMarket(url);
        }

        if (mPaaController != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPaaController.onTabPageLoaded((CustomWebView) view);
        }
    }

    public void openTabForPaa(@NonNull String url) {
        ((SearchWebView) getCurrentWebView()).showTabLayerAndLoadUrl(url);
    }

    @Override
    public void onScrollToSecondPage() {
        mPaaController.onScrollToSecondPage(getCurTabWebView());
    }

    @Override
    public void onScrollToEnd() {
        mPaaController.onScrollToEnd(getCurTabWebView());
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (VersionUtils.isCommitVisibleSupported()) {
            displayMarket(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        InterfaceStat.logLogoToPageFinish();
        refreshRightBtn();
        refreshBottomMenuBarLeftAndRightButton(view);
        refreshBtn.setVisibility(View.VISIBLE);
        if (SearchUrlManager.getInstance().isValidUrl(url)) {
            mWebViewLoadStat.onSuccess(url);
        }
        //刷新截图
        if (getCurSearchWebView() != null) {
            getCurSearchWebView().refreshThumbnailIv();
        }
        if (!VersionUtils.isCommitVisibleSupported()) {
            displayMarket(url);
        }

        tryToCreateSearchWidget();


        if (getCurSearchWebView() != null) {
            if (!getCurSearchWebView().isInErrorState()) {
                isHBEnable = true;
                updateHBEnableState();
            }
        }

        // Query stays empty when there is no search web view. The scene-14 guide is shown only
        // when a search web view exists.
        String query = "";
        if (getCurSearchWebView() != null) {
            query = getCurSearchWebView().getQuery();
        }
        if (getCurSearchWebView() != null) {
            GuideManager.getInstance().showForScene(this, query, 14);
        }


    }

    private void tryToCreateSearchWidget() {
        boolean autoCreateWidgetDialogSwitch = isNeedShowCreateWidgetDialog();
        if (autoCreateWidgetDialogSwitch) {
            // runOnUiThread runs the pin request at once when already on the UI thread, and posts
            // it otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SearchWidgetHelper.pinSearchWidget(SogouSearchActivity.this);
                }
            });
        }
    }

    /**
     * This check writes as well as reads. When it returns true it also marks the widget dialog as
     * shown. The prompt is therefore offered at most once, and a second call right after returns
     * false. All five conditions must hold: API 26+, a Huawei ROM, remote switch
     * "autoCreateWidget" (off by default), no existing widget, and no earlier prompt.
     */
    private boolean isNeedShowCreateWidgetDialog() {
        boolean autoCreateWidgetDialogSwitch = android.os.Build.VERSION.SDK_INT >= 26 && RomUtils.isHuawei() && SwitchConfig.getInstance().getSwitch("autoCreateWidget", false)
                && !SearchWidgetHelper.hasSearchWidget(this) && !(PrefManager.getSettingPref().isWidgetDialogShown());
        if(autoCreateWidgetDialogSwitch){
            PrefManager.getSettingPref().setWidgetDialogShown(true);
        }
        return autoCreateWidgetDialogSwitch;
    }

    /**
     * HTTP auth
     *
     * @param host     host
     * @param realm    HTTP auth realm
     * @param username username
     * @param password password
     */
    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "host : " + host);
            DebugLog.log(TAG, "realm : " + realm);
            DebugLog.log(TAG, "nm : " + username);
            // Only whether the password is null is logged, never its value.
            DebugLog.log(TAG, "pw : " + (password != null ? "***" : "null"));
        }
        if (getCurWebView() != null) getCurWebView().setHttpAuthUsernamePassword(host, realm, username, password);
    }

    public void onMailTo(String to) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (getCurSearchWebView() != null) {
            // isLoadError is set only when a search web view is current.
            isLoadError = true;
            getCurSearchWebView().hideFocusVrRecommandView();
        }
        // 加载网页失败
        if (view instanceof TabWebView) {
            mPaaController.onTabPageError();
        }

        if (mWebViewLoadStat != null) {
            mWebViewLoadStat.onFailure(failingUrl, errorCode, description);
        }
    }


    /**
     * 点击floatwindowview时显示顶部栏和底部栏
     */
    @Override
    public void onFloatWindowViewClicked() {
        if (getCurTabLayer() != null) {
            getCurTabLayer().setTopBarBgHalfTransparentEnable(true);
        }

        showTopBarAndBottomBar();
    }


    @Override
    public void onSwitcherPageItemClick(SwitchPagerFragment spf, View pageItemView) {
        DataSend.sendLogPair("15", "0");
        spf.dismiss(false);
        if (pageItemView.getTag() instanceof SearchWebView) {
            SearchWebView tag = (SearchWebView) pageItemView.getTag();
            if (tag != null && getCurSearchWebView() != null) {
                if (!tag.equals(getCurSearchWebView())) {
                    // A window with back action 3 becomes 2 when it is picked from the switcher
                    // and is not already current. The current window keeps its value.
                    if (tag.getBackAction() == 3) {
                        tag.setBackAction(2);
                    }
                }
            }
            getWebViewController().removeWebView2(tag, false);
        }
    }

    @Override
    public void onSwitcherPageAddClick(SwitchPagerFragment spf, View addPageBtn) {
        DataSend.sendLogPair("15", "1");
        // Window cap. The same 8 is passed to the toast text, so change both together.
        if (mWebViewManager.getCount() >= 8) {
            ToastUtils.showToast(this, getString(R.string.support_max_windows, 8));
        } else {
            spf.dismiss();

            SearchWebView newWebview = getWebViewController().createWebView2(0, false, AbstractSearchActivity.WebViewController.OpenMode.ADD_WINDOW);
            newWebview.setBackAction(2);
            getWebViewController().attachWebView2(newWebview, true, AbstractSearchActivity.WebViewController.OpenMode.ADD_WINDOW);

            // The navigation view appears 400 ms after the new window is attached. new Handler()
            // posts to the Looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNavigationView();
                }
            }, 400);
        }
    }

    @Override
    public void onSwitcherDismiss(SwitchPagerFragment f) {
        changeBottomBarSwitcherBtnResource(false);
    }

    @Override
    public void onSwitcherShow(SwitchPagerFragment f) {
        changeBottomBarSwitcherBtnResource(true);
    }

    public void refreshPageNum(int pageNum) {
        // curWindowNum is also what getInnerText returns for menu item 15, so the menu shows the
        // last number set here.
        curWindowNum = pageNum + "";
        if (mPageNumTv != null) {
            mPageNumTv.setText(curWindowNum);
            // Two-digit numbers drop to 10sp. For example, 9 shows "9" at 12sp and 10 shows "10"
            // at 10sp.
            if (pageNum >= 10) {
                mPageNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                mPageNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }

    private void refreshPageNumWithAnim(final int pageNum) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.page_num_change);
        mSwithRl.startAnimation(animation);
        // The number changes 200 ms after the animation starts, not when it ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPageNum(pageNum);
            }
        }, 200);
    }

    public void refreshPageNum(final int pageNum, final boolean animated) {
        if (animated) {
            refreshPageNumWithAnim(pageNum);
        } else {
            refreshPageNum(pageNum);
        }
    }

    public String getCurWebviewTitle() {
        return getCurrentWebView().getTitle();
    }

    @Override
    public boolean isMenuEnabled(int id) {
        // Every id is enabled when there is no current web view, and so is every id other than 0
        // and 5.
        boolean result = true;
        if (getCurWebView() != null) {
            String url = getCurWebView().getUrl();

            // 首页和安全警告页不可用
            switch (id) {
                case 0:
                    if (UrlUtils2.isHomeUrl(url)) {
                        result = false;
                    } else if ("http://safe.browser.example/mobile/warning.html?url=http%3A%2F%2Fsite.example%2F%3Fkey0.34812791918149477%3Dval0.25467905033127314&t=5".equals(getCurrentWebViewUrl())) {
                        result = false;
                    }
                    break;
                case 5:
                    if ("http://safe.browser.example/mobile/warning.html?url=http%3A%2F%2Fsite.example%2F%3Fkey0.34812791918149477%3Dval0.25467905033127314&t=5".equals(getCurrentWebViewUrl())) {
                        result = false;
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * When a tab web view is open, its URL is looked up unchanged. Otherwise the search view's URL
     * is normalized with fixClseUrl first, unless it is empty.
     */
    private boolean isUrlFavored() {
        boolean isFavored = false;
        if (getCurSearchWebView() != null) {
            String url = getCurSearchWebView().getUrl();

            if (getCurTabWebView() != null) {
                url = getCurTabWebView().getUrl();
            } else if (!TextUtils.isEmpty(url)) {
                url = SearchUrlHelper.fixClseUrl(url);
            }

            isFavored = FavorDao.containsFavorLink(this, url);
        }
        return isFavored;
    }

    @Override
    public boolean isMenuVisible(int id) {
        // Ids 0/1, 8/9, 11/12 and 16/17 form pairs, and exactly one of each pair is visible. Ids
        // not listed, such as 3, are hidden.
        boolean visible = true;

        switch (id) {
            case 0:
                if (isUrlFavored()) {
                    visible = false;
                }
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
            case 18:
                break;
            case 8:
                visible = !NightModeHelper.isNightModeOn();
                break;
            case 9:
                visible = NightModeHelper.isNightModeOn();
                break;
            case 11:
                visible = SogouPrefs.getInstance().isPrivateMode();
                break;
            case 12:
                visible = !SogouPrefs.getInstance().isPrivateMode();
                break;
            case 13:
                visible = getCurWebView() != null && TransWebInfoManager.getInstance().canRequestTranslation(getCurWebView().getUrl());
                break;
            case 14:
                visible = getCurWebView() != null && TransWebInfoManager.getInstance().canRetryTranslation(getCurWebView().getUrl());
                break;
            case 17:
                visible = PrefManager.getSettingPref().isFullScreenMode();
                break;
            case 16:
                visible = !PrefManager.getSettingPref().isFullScreenMode();
                break;
            case 19:
                visible = Build.VERSION.SDK_INT >= 26 && RomUtils.isHuawei();
                break;
            default:
                visible = false;
                break;
        }

        return visible;
    }

    @Override
    public void onMenuDismiss(MenuFragment mf) {
        changeBottomBarMoreBtnResource(false);
        getBlankView().hideOutsideView();
        getBlankView().animateOutsideViewClose();
    }


    @Override
    public void onMenuShow(MenuFragment mf) {
        changeBottomBarMoreBtnResource(true);
        getBlankView().animateOutsideViewOpen();
    }

    @Override
    public String getInnerText(int id) {
        // Only id 15 has inner text. Every other id gets the empty string.
        String ret = "";
        switch (id) {
            case 15:
                ret = curWindowNum;
                break;
        }
        return ret;
    }

    @Override
    public void onMenuItemClicked(int itemId) {
        // Log page for the menu actions. Items 2 and 15 log "2" when a tab web view is open and
        // "1" otherwise.
        String page = "3";
        switch (itemId) {
            case 0:
                addBookmark();
                break;
            case 1:
                deleteBookmark();
                break;
            case 2:
                String logKeyValue;
                if (getCurTabWebView() != null) {
                    logKeyValue = "2";
                } else {
                    logKeyValue = "1";
                }
                DataSend.sendLogWithValue(page, "59", logKeyValue);

                Intent intent = new Intent(this, BookmarkHistoryActivity.class);
                intent.putExtra("from", 2);
                startActivityWithDefaultAnim(intent);
                break;
            case 3:
                onRefreshBtnClick();
                break;
            case 5:
                shareLinkUrl();
                break;
            case 6:
                enterToFeedback();
                break;
            case 7:
                enterToPreference();
                break;
            case 8:
                NightModeHelper.applyNightMode(true, this, 2);
                DataSend.sendLogWithValue("3", "114", "1");
                break;
            case 9:
                NightModeHelper.applyNightMode(false, this, 2);
                DataSend.sendLogWithValue("3", "114", "2");
                break;
            case 10:
                startShortViewCapture();
                break;
            // Both items of each pair toggle the same mode. isMenuVisible shows only the one that
            // matches the current state.
            case 11:
            case 12:
                switchPrivateMode();
                break;
            case 16:
            case 17:
                switchFullScreenMode();
                break;
            case 15:
                if (getCurTabWebView() != null) {
                    logKeyValue = "2";
                } else {
                    logKeyValue = "1";
                }
                DataSend.sendLogWithValue(page, "52", logKeyValue);
                onSwitchBtnClicked();
                break;
            case 13: {
                WebTranslateHelper.requestPageTranslation(this, getTranslateBanner(), getCurWebView());
                break;
            }
            case 14: {
                WebTranslateHelper.retryPageTranslation(this, getTranslateBanner(), getCurWebView());
                break;
            }

            case 18:
                FontScale.showFontScaleDialog(this);
                break;
        }
    }

    public void addBookmark() {
        // Nothing is saved for a missing web view, an empty URL or the home URL. The success toast
        // shows only after a save.
        if (getCurWebView() != null && !TextUtils.isEmpty(getCurrentWebViewUrl())) {
            String title = getCurWebView().getTitle();
            String url = getCurrentWebViewUrl();
            if (!UrlUtils2.isHomeUrl(url)) {
                String logKeyValue;
                if (getCurTabWebView() != null) {
                    logKeyValue = "2";
                } else {
                    logKeyValue = "1";
                }
                DataSend.sendLogWithValue("3", "55", logKeyValue);
                if (url != null && !url.equals("")) {

                    //搜索结果页用搜索词作收藏标题，其他网页用页面标题
                    url = SearchUrlHelper.fixClseUrl(url);
                    // Search result URLs are saved under the keyword taken from the URL. Other
                    // pages use their title, or the default new-bookmark string when the title is
                    // null or empty.
                    if (SearchUrlManager.getInstance().isValidUrl(url)) {
                        String replaceTitle = UrlUtils2.extractSearchKeyword(url, 0);
                        FavorDao.addSearchFavor(this, replaceTitle, url, searchKeyWords);
                    } else {
                        if (title == null || "".equals(title)) {
                            title = getString(R.string.create_new_bookmark);
                        }
                        FavorDao.addWebFavor(this, title, url, searchKeyWords);
                    }

                    ToastUtils.showToast(this, R.string.add_bookmark_successed);
                }
            }
        }
    }

    public void deleteBookmark() {
        if (getCurWebView() != null && !TextUtils.isEmpty(getCurrentWebViewUrl())) {
            String url = getCurrentWebViewUrl();
            String title = getCurWebView().getTitle();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The URL is normalized with fixClseUrl, as addBookmark does before saving.
            FavorDao.replaceWebFavorWithoutSummary(this, title, SearchUrlHelper.fixClseUrl(url));
            ToastUtils.showToast(this, R.string.delete_bookmark_successed);
        }
    }
}
