package com.evrovan.search.result;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.TextView;
import com.evrovan.ar.ARUtils;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.MikEntryView;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.reader.ReaderDownloadService;
import com.evrovan.reader.ReaderLinkInfo;
import com.evrovan.reader.bean.BookJsonBean;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.reader.bean.VrNovelParaItem;
import com.evrovan.reader.share.NovelShareHelper;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.search.capture.LongImageView;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.search.profile.PreferencesActivity;
import com.evrovan.search.result.market.MarketManager;
import com.evrovan.search.result.market.data.BoolCallback;
import com.evrovan.search.translate.TranslateBanner;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.share.ShareContentCache;
import com.evrovan.share.ShareContentItem;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareDialog5;
import com.evrovan.share.ShareUtils;
import com.evrovan.share.WebTitleHelper;
import com.evrovan.sharelib.core.ShareParams;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RenderUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Search result activity. It holds the screenshot capture state, the speech fragment, the market
 * overlay and the suggestion controller, and answers callbacks for all of them.
 */
public class SogouSearchActivity extends AbstractSearchActivity implements
        Handler.Callback, View.OnClickListener, LongClickDialog.OnLongClickItemListener,
        FloatWindowView.FloatWindowClickListener, SuggestionFragment.SuggestionCallback,
        ResultWebViewClient.PageEventListener, ResetPswCallback, PageSwitcherListener, TranslateBannerProvider,
        SpeechFragmentCallback {
    private Bitmap mCaptureBitmap;
    private LongImageView mCaptureLongImage;
    private ImageView mCaptureShortImage;
    private TextView mCaptureText;
    private View mCaptureLayout;
    private View mCaptureTitleLayout;
    private View mCaptureButtonLayout;
    private ReaderDownloadService mReaderDownloadService;
    private BookJsonBean mBookInfo;
    private ArrayList<FreeChapterItem> mChapterList;
    private String mHasDownloadedCallback;
    private TextView mCaptureTipText;
    private ShareDialog5 shareDialog5;
    private BlankCoverView mBlankView;
    private View mFlResultContainer;
    private boolean mIsCaptureLong;
    private ViewGroup mMarketViewContainer;
    private MarketManager mMarketingHelper;
    private int mSearchSourceFrom;
    private TextView mSearchTopSearchBarTextView;
    private ViewGroup mSearchWebviewContainer;
    private SuggestionController mSuggestionController;
    private ViewGroup mTabLayerContainer;
    public String searchKeyWords;

    /**
     * Shares the current result page. A novel share takes precedence and ends here. Otherwise a
     * valid cached share item for the built URL is used, and the plain link dialog is the
     * fallback.
     */
    public void shareLinkUrl() {
        if (isNovelShare()) {
            return;
        }
        // Logged before the web view check, so the event counts even when nothing can be shared.
        DataSend.sendLogPair("3", "57");
        if (getCurSearchWebView() == null) {
            return;
        }
        final BrowserWebView mWebView = getCurWebView();
        // The search keyword is preferred. A null or empty keyword falls back to the page title.
        String realTitle = TextUtils.isEmpty(searchKeyWords) ? mWebView.getTitle() : searchKeyWords;
        final String url = WebTranslateHelper.buildShareUrl(mWebView.getUrl(), realTitle);
        ShareContentItem item = ShareContentCache.getShareItem(url);
        // A cache entry is used only when it exists and passes isValidItem. Anything else takes
        // the link path below.
        boolean hit = item != null && ShareContentCache.isValidItem(item);
        if (hit) {
            ShareParams params = new ShareParams();
            params.setTitle(item.getTitle());
            params.setUrl(item.getUrl());
            params.setText(item.getContent());
            params.setNeedTinyUrl(true);
            params.webView = mWebView;
            params.isCustom = true;
            // An item image URL wins. Without one, a screenshot of the web view at screen width is
            // attached instead.
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                params.setImageUrl(item.getImgUrl());
            } else {
                params.isNeedSpliceBitmapWeiboShare = true;
                params.searchResultWebViewBmp = shotWebView(mWebView, (int) ScreenUtils
                        .getScreenWidth());
            }
            shareDialog5 = ShareUtils.showItemShareDialog("result_page_url",
                    SogouSearchActivity.this,
                    params, new ShareDialog5.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(ShareDialog5 dialog, String platform) {
                            // Only "hb" is consumed here: the dialog is dismissed and onHbBtnClick
                            // runs, returning true. Every other platform returns false.
                            switch (platform) {
                                case "hb":
                                    dialog.dismiss();
                                    onHbBtnClick();
                                    return true;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
            // Runs after the dialog is created so its hb entry reflects the current state.
            updateHBEnableState();
        } else {
            String title = mWebView.getTitle();
            ShareData shareData = new ShareData();
            shareData.setUrl(url);
            shareData.setPageName(WebTitleHelper.getWebTitle(mWebView, url, title));
            // Content type is 4 for one URL kind, 5 for another, and 1 otherwise. The first check
            // wins when both match.
            shareData.contentType = UrlUtils2.isRisMeanUrl(mWebView.getUrl()) ? 4 : UrlUtils2.isZhongyiPrescriptionUrl(mWebView.getUrl()) ? 5 : 1;
            shareData.webView = mWebView;
            shareData.isNeedSpliceBitmapWeiboShare = true;
            shareData.searchResultWebViewBmp = shotWebView(mWebView, (int) ScreenUtils
                    .getScreenWidth());
            shareDialog5 = ShareUtils.showItemDialogForLink("result_page_url",
                    SogouSearchActivity.this, shareData, new ShareDialog5.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(ShareDialog5 dialog, String platform) {
                            // Only the listed platform names map to a code. An unlisted name
                            // leaves the code null, so no share log is sent.
                            String platFormCode = null;
                            switch (platform) {
                                case "\u65b0\u6d6a\u5fae\u535a":
                                    platFormCode = "3";
                                    break;
                                case "\u5fae\u4fe1":
                                    platFormCode = "1";
                                    break;
                                case "\u670b\u53cb\u5708":
                                    platFormCode = "2";
                                    break;
                                case "\u590d\u5236\u94fe\u63a5":
                                    platFormCode = "7";
                                    break;
                                case "\u66f4\u591a\u5206\u4eab":
                                    platFormCode = "8";
                                    break;
                                case "QQ":
                                    platFormCode = "5";
                                    break;
                                case "QQ\u7a7a\u95f4":
                                    platFormCode = "6";
                                    break;
                                case "\u72d0\u53cb":
                                    platFormCode = "4";
                                    break;
                                case "hb":
                                    dialog.dismiss();
                                    onHbBtnClick();
                                    return true;
                            }
                            if (!TextUtils.isEmpty(platFormCode)) {
                                DataSend.sendLogWithValue("3", "196", platFormCode);
                            }
                            return false;
                        }
                    });
            updateHBEnableState();
        }

    }

    public String getShareTitle() {
        return getShareTitle(getCurrentWebView());
    }

    public String getShareTitle(CustomWebView webView) {
        String titleFromWebview = webView.getTitle();
        return WebTitleHelper.getWebTitle(webView, webView.getUrl(), titleFromWebview);
    }

    /**
     * 结果页分享阅读反馈网页
     */
    private boolean isNovelShare() {
        SearchTabLayerLayout tabLayer = getCurTabLayer();
        if (tabLayer != null) {
            VrNovelParaItem tabVrNovel = tabLayer.getVrNovelPara();
            ReaderLinkInfo readerLinkInfo = tabLayer.getCommentBean();
            if (tabVrNovel != null) {
                NovelShareSchemeBean bean = new NovelShareSchemeBean();
                bean.setId(tabVrNovel.getA_aid());
                bean.setMd(tabVrNovel.getB_bid());
                bean.setIsvr(true);
                DataSend.sendLogPair("3", "170");
                NovelShareHelper.getInstance().share(this, bean, new NovelShareHelper.ShareCallback() {

                    @Override
                    public void onFailed() {
                        //do nothing
                    }
                });
                return true;
            } else if (readerLinkInfo != null) {
                NovelShareSchemeBean bean = new NovelShareSchemeBean();
                // Type 1 shares by id with location 4. Any other type uses the name as id and the
                // cover as md, marked as VR.
                if (readerLinkInfo.type == 1) {
                    bean.setId(readerLinkInfo.id);
                    bean.setLoc(4);
                } else {
                    bean.setId(readerLinkInfo.name);
                    bean.setMd(readerLinkInfo.cover);
                    bean.setIsvr(true);
                }
                DataSend.sendLogPair("3", "170");
                NovelShareHelper.getInstance().share(this, bean, new NovelShareHelper.ShareCallback() {

                    @Override
                    public void onFailed() {
                        // Only the link-info path reports failure. The VR path ignores it.
                        ToastUtils.showToast(SogouSearchActivity.this, com.evrovan.base.R.string.no_network_alert);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the current URL encoded as UTF-8. With no web view, an empty URL or an encoding
     * failure, an empty string is passed instead.
     */
    public void enterToFeedback() {
        String currentUrl = "";
        try {
            if (getCurWebView() != null && !TextUtils.isEmpty(getCurrentWebViewUrl())) {
                currentUrl = URLEncoder.encode(getCurrentWebViewUrl(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackActivity.startFeedbackActivity(this, "3", currentUrl);
    }

    public void enterToPreference() {
        DataSend.sendLogPair("3", "61");
        PreferencesActivity.gotoActivity(this, (getCurWebView() == null || TextUtils.isEmpty(getCurrentWebViewUrl()))
                ? "" : getCurrentWebViewUrl());
    }

    /**
     * Short screenshot. The state changes here happen first. The snapshot itself is deferred by
     * 500 ms rather than taken in this call.
     */
    private void startShortViewCapture() {
        DataSend.sendLogWithValue("3", "115", "1");
        initWebViewCaptureLayout();

        mIsCaptureLong = false;
        mCaptureTipText.setVisibility(View.GONE);
        refreshCaptureText();
        getBlankView().hideOutsideView();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // capture the result container snapshot and show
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

                // The capture text is shown only on Lollipop and above. It is disabled while an
                // error page is displayed.
                if (RenderUtils.isLollipopOrAbove()) {
                    if (getCurWebView() != null && getCurWebView().isErrorPageShowed()) {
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

    private boolean isScreenShotState() {
        // Anything other than GONE counts as shown, so INVISIBLE also reports true.
        boolean isShown = mCaptureLayout != null && mCaptureLayout.getVisibility() != View.GONE;
        return isShown;
    }

    private void closeScreenShotLayout() {
        if (mCaptureLayout != null) {
            mCaptureLayout.setVisibility(View.GONE);
        }
        // The image is cleared before releaseCaptureDatas recycles the bitmap. Otherwise the
        // ImageView could still draw a recycled bitmap.
        if (mCaptureShortImage != null) {
            mCaptureShortImage.setImageBitmap(null);
        }
        releaseCaptureDatas();
    }

    /**
     * Can be called repeatedly. Recycling is skipped for an already recycled bitmap, and the field
     * is nulled either way.
     */
    private void releaseCaptureDatas() {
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

    private boolean isWebViewReachedBottom() {
        return false;
    }

    /**
     * what 0 shows the share success toast and what 1 the failure toast. Returning false lets the
     * Handler still run its own handleMessage, as Handler.Callback defines.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtils.showToast(this, R.string.share_success);
                break;
            case 1:
                ToastUtils.showToast(this, R.string.share_fail);
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * JSON parsing and chapter loading run on a new thread, while the download starts on the UI
     * thread. Any exception along the way shows a failure toast on the UI thread.
     */
    public void downloadNovel(final String bookjson, final String mHasDownloadedCallback) {
        this.mHasDownloadedCallback = mHasDownloadedCallback;
        if (DebugLog.debugEnabled)
            DebugLog.log(TAG, "downloadNovel");
        new Thread() {
            public void run() {

                try {
                    mBookInfo = com.evrovan.base.GsonUtils.getGson().fromJson(bookjson,
                            BookJsonBean.class);
                    // The service is told the current book before the book is prepared.
                    if (mReaderDownloadService != null) {
                        mReaderDownloadService.setCurrentNovelVrBook(mBookInfo
                                .getId());
                    }
                    if (BookDownloadUtil.prepareBook(mBookInfo, false)) {
                        mChapterList = BookDownloadUtil
                                .loadFreeChapterInfo(mBookInfo.getId()).getChapterList();
                    }
                    if (mChapterList != null && mReaderDownloadService != null) {
                        if (DebugLog.debugEnabled)
                            DebugLog
                                    .log(TAG, "downloadNovel start download");

                        runOnUiThread(new Runnable() {

                            public void run() {
                                // The service is checked again here because it may have been
                                // cleared between the worker check and this posted run.
                                if (mReaderDownloadService != null) {
                                    // All chapters are requested, from index 0 to the list size.
                                    mReaderDownloadService.downloadBook(
                                            mBookInfo, mChapterList, 0,
                                            mChapterList.size(), true);
                                }
                            }
                        });

                    }
                } catch (final Exception e) {

                    runOnUiThread(new Runnable() {

                        public void run() {
                            ToastUtils.showToast(SogouSearchActivity.this,
                                    "下载失败");
                        }
                    });

                    e.printStackTrace();
                }

            }
        }.start();

    }

    @Nullable
    private SpeechFragment mSpeechFragment;
    private boolean mPendingDismissSpeechFragment;

    /**
     * Acts only while the fragment is added. Close type 2 only sets a pending flag. Any other type
     * dismisses now, with false passed to switchToSearchIcon when the VR reader is shown.
     */
    @Override
    public void onSpeechClose(int speechCloseFromType) {
        if (mSpeechFragment != null && mSpeechFragment.isAdded()) {
            if (speechCloseFromType != 2) {
                dismissSpeechFragment();
                if (getCurTabLayer() != null && getCurTabLayer().isShowVrReader()) {
                    switchToSearchIcon(false);
                } else {
                    switchToSearchIcon(true);
                }
            } else {
                mPendingDismissSpeechFragment = true;
            }
        }
    }

    private void dismissSpeechFragment() {
        // Looked up by tag, the class name, rather than through the field.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SpeechFragment.class.getName());
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            // commitAllowingStateLoss lets the removal go through after the state is saved, where
            // commit would throw IllegalStateException.
            ft.commitAllowingStateLoss();
            mSpeechFragment = null;
            resumeWebView();
        }
        // The mic layout is reset even when no fragment was found.
        mBottomMikLayout.reset();
    }

    public boolean isShowSpeech() {
        return mSpeechFragment != null && mSpeechFragment.isAdded();
    }

    @Override
    public void onSearchFromSpeech(String query) {
        if (getCurSearchWebView() != null) {
            startSearch(getCurSearchWebView(), query, 2, false);
        }
    }

    @Override
    public void onOpenUrlFromSpeech(String query) {
        if (getCurSearchWebView() != null) {
            loadUrl(getCurSearchWebView(), query);
        }
    }

    @Override
    public void onOpenAr(String query) {
        ARUtils.toARCheckActivity(this, 0);
    }

    private MikEntryView mBottomMikLayout;

    public BlankCoverView getBlankView() {
        return mBlankView;
    }

    @Override
    public void onCancel() {
        this.onBackKeyEventHandle();
    }

    /**
     * Ends any auto-translate session before searching. The suggestion state is exited only when a
     * search web view exists.
     */
    @Override
    public void startSearchFromSugg(String query, boolean hasFired, int from) {
        WebTranslateHelper.endAutoTransSession();
        hideNavigationView();
        if (hasFired) {
            DataSend.sendLogPair("3", "90");
            UmengStat.onEvent("webview_search_hotword");
        }
        if (getCurSearchWebView() != null) {
            startSearch(getCurSearchWebView(), query, from, false);
            mSuggestionController.exitSuggestionState();
        }
        if (DebugLog.debugEnabled) DebugLog.log(TAG, "from : " + from);
        // Special sources set the search source to -1. All others set it to 3.
        if (!isSpecialPid(from)) {
            mSearchSourceFrom = 3;
        } else {
            mSearchSourceFrom = -1;
        }
    }

    // Search sources that are not counted as suggestion searches.
    private boolean isSpecialPid(int from) {
        // Matches 313 through 320 and 325. 321 to 324 are not included.
        return from == 313
                || from == 314
                || from == 315
                || from == 316
                || from == 317
                || from == 318
                || from == 319
                || from == 320
                || from == 325;
    }

    // 显示Market
    private void displayMarket(final String keyword) {
        if (mSuggestionController == null || mSuggestionController.isSuggestionShown()
                || getCurWebView().isErrorPageShowed()) {
            hideMarket(true);
            return;
        }
        int channel = SearchUrlManager.getInstance().getChannel(keyword);
        if (channel != 0) {
            hideMarket(false);
            return;
        }
        final String query = SearchUrlManager.getInstance().getQuery(keyword);
        if (query == null)
            return;
        // 不管market是否在显示，先加载market的内容
        if (mMarketingHelper == null) {
            mMarketingHelper = new MarketManager();
        }
        mMarketingHelper.queryMarket(query, new BoolCallback() {
            @Override
            public void onResult(boolean result) {
                // The query result may arrive after the activity is finished or the helper is
                // gone.
                if (isFinishOrDestroy() || mMarketingHelper == null) return;
                if (result) {
                    // The page may have changed while the query ran. The result is shown only if
                    // the current URL still has channel 0 and the same query.
                    int channel = SearchUrlManager.getInstance().getChannel(getCurrentWebViewUrl());
                    if (channel != 0) {
                        hideMarket(false);
                        return;
                    }
                    if (!query.equals(SearchUrlManager.getInstance().getQuery(getCurrentWebViewUrl()))) {
                        hideMarket(false);
                        return;
                    }
                    // add check for webview cannot show market.
                    if (mSuggestionController == null || mSuggestionController.isSuggestionShown() || getCurWebView() == null || getCurWebView().isErrorPageShowed()) {
                        hideMarket(true);
                        return;
                    }
                    // 如果状态没问题就显示了
                    mMarketingHelper.show(mMarketViewContainer, query);
                } else {
                    if (mSuggestionController == null || mSuggestionController.isSuggestionShown() || getCurWebView() == null || getCurWebView().isErrorPageShowed()) {
                        hideMarket(true);
                        return;
                    }
                    hideMarket(false);
                }
            }
        });
    }

    // 隐藏商家
    private void hideMarket(boolean showCover) {
        if (mMarketingHelper != null) {
            mMarketingHelper.dismissCurrent(showCover);
        }
    }

    private void hideMarketCover(boolean hide) {
        if (mMarketingHelper != null) {
            mMarketingHelper.setWindowVisible(hide);
        }
    }

    /**
     * The query is cleared, the prompt page hidden and the keyboard closed before loading. A
     * black-listed URL is not loaded, but the suggestion state is still exited.
     */
    @Override
    public void loadUrlFromSugg(String url) {
        if (getCurSearchWebView() != null) {
            onSetQuery("", getCurWebView(), url);
            getCurSearchWebView().hidePromptPage();
            KeyboardUtils.hideKeyboard(this);
            if (confirmUrlNotInBlackList(getCurSearchWebView(), url)) {
                loadUrl(getCurSearchWebView(), url);
            }

            mSuggestionController.exitSuggestionState();
        }
    }

    public void loadUrlFromNavigationItem(String url) {
        this.onSetQuery("", getCurWebView(), url);
        hideNavigationView();
        loadUrl(getCurSearchWebView(), url);
    }

    /**
     * The tab web view is preferred over the search web view. Returns 0 when neither exists.
     */
    public int getCurrentChannel() {
        if (getCurTabWebView() != null) {
            return getCurTabWebView().getChannel();
        } else if (getCurSearchWebView() != null) {
            return getCurSearchWebView().getQueryChannel();
        }
        return 0;
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        // The superclass handles the change before the suggestion fragment and skin are updated.
        super.onNightModeChanged(isNight);
        if (mSuggestionController != null && mSuggestionController.getSuggestionFragment() != null) {
            mSuggestionController.getSuggestionFragment().onNightModeChanged();
        }
        setNativeGifToDraweeController(true);

        setSkinStyle();
        if (mSearchTopSearchBarTextView != null) {
            mSearchTopSearchBarTextView.setHighlightColor(getResources().getColor(R.color.edittext_text_color_highlight));
            mSearchTopSearchBarTextView.setHintTextColor(getResources().getColor(R.color.suggestion_edit_text_hint_color));
        }
    }

    @Override
    public ViewGroup getSearchWebViewContainer() {
        return mSearchWebviewContainer;
    }

    @Override
    public ViewGroup getTabLayerContainer() {
        return mTabLayerContainer;
    }

    @Override
    @Nullable
    public TranslateBanner getTranslateBanner() {
        // if tab is showing, return tab's translate banner
        return getCurTabLayer() != null ? getCurTabLayer().getTranslateBanner() : getCurSearchWebView() != null ? getCurSearchWebView().getTranslateBanner() : null;
    }

    public String getCurrentWebViewUrl() {
        // Any exception, including a missing web view, yields an empty string.
        try {
            return getCurWebView().getUrl();
        } catch (Exception e) {
            return "";
        }
    }

    public void hideTranslateBanner() {
        // Does nothing without a search web view, even when a tab layer exists. A tab layer's
        // banner takes precedence over the search web view's banner.
        if (getCurSearchWebView() == null) {
            return;
        }
        if (getCurTabLayer() != null) {
            getCurTabLayer().getTranslateBanner().closeBanner();
        } else {
            if (getCurSearchWebView().getTranslateBanner() != null) {
                getCurSearchWebView().getTranslateBanner().closeBanner();
            }
        }
    }

    public WebChromeClient mWebChromeClient;
    /**
     * Returned as is by getBrowserMode and starts at 0.
     */
    public int browseMode = 0;

    @Override
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public DownloadListener mDownloadListener;

    @Override
    public DownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    @Override
    public ResultWebViewClient.PageEventListener getOnWebViewClientStateChangeListener() {
        return this;
    }

    @Override
    public BaseActivity getHoldActivity() {
        return this;
    }

    @Override
    public int getBrowserMode() {
        return browseMode;
    }

    /**
     * Only the more button image is refreshed without a search web view. The bottom bar and tab
     * theme need one.
     */
    private void switchPrivateMode() {
        setMoreBtnImageSource();
        if (getCurSearchWebView() != null) {
            refreshBottomMenuBarLeftAndRightButton(getCurSearchWebView());
            if (getCurTabLayer() != null) {
                getCurTabLayer().switchThemeStyle();
            }
        }
    }
}
