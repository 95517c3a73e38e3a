package com.evrovan.search.result;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.HotWordNotifier;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.MikEntryView;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.TouchEventInterceptAbleLinearLayout;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.TranslationDelegate;
import com.evrovan.base.view.webview.TranslationWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.guide.GuideManager;
import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.vr.VrReadModeManager;
import com.evrovan.search.paa.PaaRefreshListener;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.speech.view.MikEntryBaseView;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import flavor.FlavorConfig;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search result screen: hosts the search web view and its tab layer, the bottom menu bar with the
 * voice entry, the menu and page switcher fragments, and the speech fragment. It picks what to
 * load from saved state, from an outside intent, or from an in-app launch.
 */
public class SogouSearchActivity extends AbstractSearchActivity
        implements Handler.Callback, View.OnClickListener, LongClickDialog.OnLongClickItemListener,
        FloatWindowView.FloatWindowClickListener, SuggestionFragment.SuggestionCallback,
        com.evrovan.search.result.SearchPageEvents.PageEventListener, ResetPswCallback, PageSwitcherListener,
        TranslateBannerProvider, SpeechFragmentCallback {

    //Data Related
    private Bundle mSaveInstanceState;
    private int mFrom;
    private int from;
    private String extra;
    private int mSearchSourceFrom;

    private View mSwithRl;
    private TextView mPageNumTv;
    private ImageView ivSkin;

    @Nullable
    private MenuFragment mMenuFragment;
    @Nullable
    private SwitchPagerFragment mPagerFragment;

    private ProgressBarHolder mProgressBarWrapper;

    private SogouImageButton leftBtn;
    private SogouImageButton rightBtn;
    private SogouImageButton homeBtn;
    private SogouImageButton switchBtn;
    private SogouImageButton moreBtn;
    private View mBottomMenuBar;
    private MikEntryView mBottomMikLayout;
    private MikEntryView mBottomFakeMikLayout;
    private TouchEventInterceptAbleLinearLayout llBottomMenubar;

    private TextView mSearchTopSearchBarTextView;


    /**
     * 当前搜索的词，用于提示
     */
    private String queryCur;

    public String searchKeyWords;

    private boolean isLoadError;
    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();
    private TranslationDelegate mTranslationWebViewProxyTab = new TranslationDelegate();


    private PaaRefreshListener mPaaController;

    @Nullable
    private SpeechFragment mSpeechFragment;

    /**
     * Returns early when displayQueryImg(url) is true, leaving the query text and the summary
     * unchanged. Otherwise the summary is the search label plus the quoted query, so query cat
     * gives label + "\"cat\"", and an empty or null query clears it.
     */
    public void onSetQuery(String query, BrowserWebView webView, String url,
            AbstractSearchActivity.WebViewController.OpenMode openMode) {
        queryCur = query;

        if (!displayQueryImg(url)) {
            setQueryText(query, openMode);
            // 同步变更SearchWebView中的御用摘要
            if (!TextUtils.isEmpty(query)) {
                getCurSearchWebView().setSummaryStr(getString(R.string.search) + "\"" + query + "\"");
            } else {
                getCurSearchWebView().setSummaryStr("");
            }
        }
    }

    public String getQueryCur() {
        return queryCur;
    }

    @Override
    public void onSetTitle(BrowserWebView webView, String title, String url) {
        BrowserWebView taobaoWebView = this.getCurWebView();
        if (taobaoWebView == null || mSearchTopSearchBarTextView == null)
            return;

        final String tabUrl = taobaoWebView.getUrl();
        if (!TextUtils.isEmpty(SearchUrlManager.getInstance().getQuery(tabUrl))) {
            return;
        }
        DataSend.sendLogWithValue("3", "205", url);
        switchTitleStyle(1);
        String webTitle = taobaoWebView.getCustomTitle(tabUrl);
        if (!TextUtils.isEmpty(webTitle)) {
            mSearchTopSearchBarTextView.setText(webTitle);
        } else {
            mSearchTopSearchBarTextView.setText(tabUrl);
        }
    }

    @Override
    public void onShowTabLayer() {
        if (getCurTabWebView() != null) {
            refreshRightBtn();
            mTranslationWebViewProxyTab.replaceDelegate(getCurTabWebView());
        }

        GuideManager.getInstance().dismiss();
    }

    // 当顶部的tab被关闭
    @Override
    public void onCloseTabLayer() {
        VrReadModeManager.getInstance().releaseInstance();

        this.switchToSearchIcon(true);
        refreshRightBtn();
        mProgressBarWrapper.setProgress(-1, "");

        mTranslationWebViewProxy.reset();

        switchSearchChannelVisbleState(checkSearchChannelVisible(null));

        boolean isNoHeadFlag = UrlUtils2.updateNoHeadFlag(getCurrentWebViewUrl());
        updateSearchBoxVisibleState(!isNoHeadFlag);

        GuideManager.getInstance().dismiss();
        mPaaController.refresh();
    }

    /**
     * Saved state wins over the intent, and an outside intent wins over an in-app launch. The view
     * is made visible and current before anything loads into it. Any Throwable is only printed, so
     * a failed init leaves the screen partly set up, and the timing log still runs.
     */
    public void initWebviewWindow() {
        long st = System.currentTimeMillis();
        try {
            initWebViewListener();
            getWebViewController().initWebViews();

            boolean defaultShowWeb = getIntent().getBooleanExtra("show.index.window", false);
            Pair<SearchWebView, Boolean> result = getWebViewController().obtainSearchWebView(defaultShowWeb);
            SearchWebView view = result.first;
            boolean hasQuery = result.second;

            view.setVisibility(View.VISIBLE);

            getWebViewController().switchToWebView(view, false);

            if (mSaveInstanceState != null) {
                restoreWebViewState(view);
            } else {
                if (isFromOtherApp()) {
                    initWebViewFromOtherApp(view);
                } else {
                    initWebViewFromInnerInvoke(view, hasQuery);
                }
            }
            WebViewUtils.resumeView(getCurSearchWebView());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (SogouConstants.verboseLog) {
            Log.d("SogouStat", "SogouSearchActivity->initWebView cost : "
                    + (System.currentTimeMillis() - st));
        }
    }

    /**
     * An intent with a data URI, or with ACTION_WEB_SEARCH, counts as outside. A null intent
     * counts as in-app.
     */
    private boolean isFromOtherApp() {
        boolean fromOtherApp = false;
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                fromOtherApp = true;
            } else if (!TextUtils.isEmpty(getIntent().getAction())) {
                if (Intent.ACTION_WEB_SEARCH.equals(getIntent().getAction())) {
                    fromOtherApp = true;
                }
            }
        }
        return fromOtherApp;
    }

    /**
     * A jump URL takes precedence over searchKeyWords; when neither is set, nothing loads. The
     * back action and the extra per-source handling run in every case.
     */
    private void initWebViewFromInnerInvoke(SearchWebView view, boolean hasQuery) {
        if (view != null) {
            from = getIntent().getIntExtra("key.from", 0);

            int channel = parseChannelFromIntent();
            // -2 means the intent carries no usable channel
            if (channel != -2) {
                onSetChannel(channel, view);
            }

            // hasQuery comes from obtainSearchWebView. Without one, the query text is cleared so
            // no earlier query shows.
            if (!hasQuery) {
                onSetQuery("", view, "");
            }
            view.hidePromptPage();
            String jumpUrl = getIntent().getStringExtra("key.jump.url");
            boolean isNoHeadFlag = UrlUtils2.updateNoHeadFlag(jumpUrl);
            updateSearchBoxVisibleState(!isNoHeadFlag);

            extra = getIntent().getStringExtra("key.search.extra");
            if (!TextUtils.isEmpty(jumpUrl)) {
                // Removed before loading so a later read of the same intent does not load the URL
                // a second time.
                getIntent().removeExtra("key.jump.url");
                jumpUrl = formatSearchUrl(jumpUrl);
                TranslationWebView translationWebView = view;
                DebugLog.info("devlog--------", "form = " + from);
                // Source 8 loads into the tab web view when a tab layer is present. Only the other
                // sources attach a thumbnail or start credit tasks.
                if (from == 8 && SearchWebView.getTabLayerLayout((SearchWebView) view) != null) {
                    translationWebView = SearchWebView.getTabWebView((SearchWebView) view);
                } else {
                    if (from == 30) {
                        Uri photoUri = getIntent().getParcelableExtra("key.search.imguri");
                        ((SearchWebView) view).appendQueryThumbnail(this, jumpUrl, photoUri);
                    }
                    if (from == 106) {
                        String imgPath = getIntent().getStringExtra("key.search.imgpath");
                        ((SearchWebView) view).appendQueryThumbnail(this, jumpUrl, imgPath);
                    }
                    if (from == 31) {
                        //启动照片购物任务
                        CreditTaskManager2.startTask(this, "photo_shopping");
                        CreditTaskManager2.startTask(this, "photo_voice_etc");
                        Uri photoUri = getIntent().getParcelableExtra("key.search.imguri");
                        ((SearchWebView) view).appendQueryThumbnail(this, jumpUrl, photoUri);
                    }
                    if (from == 33) {
                        CreditTaskManager2.startTask(this, "photo_voice_etc");
                    }
                }

                boolean shouldLoad = confirmUrlNotInBlackList(translationWebView, jumpUrl);
                if (shouldLoad) {
                    loadUrl(translationWebView, jumpUrl);
                }

            } else if (!TextUtils.isEmpty(searchKeyWords)) {
                int type = 0;

                switch (from) {
                    case 5: {
                        CreditTaskManager2.startTask(this, "voice_search");
                        CreditTaskManager2.startTask(this, "photo_voice_etc");
                        type = 2;
                        break;
                    }
                    case 14:
                    case 104:
                    case 105: {
                        type = 1;
                        break;
                    }
                    case 308: {
                        type = 4;
                        break;
                    }
                    case 310: {
                        type = 5;
                        break;
                    }
                    case 313:
                    case 314:
                    case 315:
                    case 316:
                    case 317:
                    case 318:
                    case 319:
                    case 320:
                    case 321:
                    case 322:
                    case 323:
                    case 324:
                    case 325: {
                        type = from;
                        break;
                    }
                    case 326: {
                        type = 7;
                        break;
                    }
                    case 327: {
                        type = 8;
                        break;
                    }
                    default:
                        break;
                }

                startSearch(view, searchKeyWords, type, true);

                KeyboardUtils.hideKeyboard(this);
            }
            initBackActionWithFrom(from, view);
            otherHandleWithFrom(from, view);
        }
    }

    /**
     * Does nothing for an empty keyword. compute runs off the main thread and looks for an exact
     * match in the "words" array of the stored JSON. A missing array, or JSON that fails to parse,
     * yields false. onSuccess reads isLoadError and mFrom when the result arrives, not when the
     * task was submitted.
     */
    private void checkChengduHotSuperstarAndShow(final SearchWebView webView, final String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            AsyncTasks.submit4(new AsyncTasks.ValueTask<Boolean>() {

                @Override
                public void onSuccess(Boolean isSuperStar) {
                    if (isSuperStar && !isLoadError && mFrom != 5) {
                        webView.setVrFocusRecommandIsShow(true);
                        webView.checkShowVrView(SogouSearchActivity.this, keyword, false);
                    } else {
                        webView.hideFocusVrRecommandView();
                    }
                }

                @Override
                public Boolean compute() {
                    String wordValue = KeyValueStore2.getInstance().getValue("chengdu_hot_search_super_star");
                    try {
                        JSONObject wordObject = new JSONObject(wordValue);
                        JSONArray wordsArray = wordObject.optJSONArray("words");
                        if (wordsArray != null && wordsArray.length() > 0) {
                            for (int i = 0; i < wordsArray.length(); i++) {
                                String word = wordsArray.optString(i);
                                if (!TextUtils.isEmpty(keyword) && keyword.equals(word)) {
                                    return true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * With a saved main URL, query, channel, parent channel and back action are restored before
     * loading, and any tab URL is reopened in the tab layer after that. Without one, a saved tab
     * URL loads in the main view. Missing ints come back as 0 from Bundle.getInt.
     */
    private void restoreWebViewState(SearchWebView view) {
        String lastUrl = mSaveInstanceState.getString("lastUrl");
        String lastTabUrl = mSaveInstanceState.getString("lastTabUrl");
        if (!TextUtils.isEmpty(lastUrl)) {
            int channel = mSaveInstanceState.getInt("lastChannel");
            int parentChannel = mSaveInstanceState.getInt("lastParentChannel");
            int backAction = mSaveInstanceState.getInt("lastBackAction");
            String lastQuery = mSaveInstanceState.getString("lastQuery");

            onSetQuery(lastQuery, view, lastUrl);
            onSetChannel(channel, view);
            view.setParentChannel(parentChannel);
            view.setBackAction(backAction);
            loadUrl(view, lastUrl);
            if (!TextUtils.isEmpty(lastTabUrl)) {
                view.showTabLayerAndLoadUrl(lastTabUrl);
            }
        } else {
            if (!TextUtils.isEmpty(lastTabUrl)) {
                loadUrl(view, lastTabUrl);
            }
        }
    }

    /**
     * Source 3 leaves the back action as it is. The listed sources get 3; the sources in the first
     * group and every unlisted one get 2.
     */
    private void initBackActionWithFrom(int from, SearchWebView view) {
        switch (from) {
            case 3: {
                break;
            }
            case 4:
            case 6:
            case 15:
            case 18:
            case 35:
            case 302:
            case 306: {
                view.setBackAction(2);
                break;
            }
            case 8:
            case 19:
            case 20:
            case 21:
            case 27:
            case 30:
            case 32:
            case 33:
            case 34:
            case 36:
            case 100:
            case 101:
            case 102:
            case 105:
            case 106:
            case 107:
            case 305:
            case 307:
            case 309:
            case 310:
            case 312:
            case 313:
            case 314:
            case 315:
            case 316:
            case 317:
            case 318:
            case 319:
            case 320:
            case 321:
            case 322:
            case 323:
            case 324:
            case 325:
            case 326:
            case 328: {
                view.setBackAction(3);
                break;
            }
            default: {
                view.setBackAction(2);
                break;
            }
        }
    }

    private void otherHandleWithFrom(int from, SearchWebView view) {
        switch (from) {
            case 6: {
                FlavorConfig.handleLaunch();
                break;
            }
            case 15: {
                view.setForceWebHint(true);
                break;
            }
            // The hot word list is refreshed before it is read. Position is 0 when the first item
            // matches the view's query or the list is empty, and 1 otherwise.
            case 18: {

                HotWordNotifier.getInstance().refreshHotWord();
                DataSend.sendLogPair("36", "12");

                ArrayList<ActionItem> items = HotWordNotifier.getInstance().getItems();
                int position = 0;
                if (!ListUtils2.isEmpty(items)) {
                    ActionItem item = items.get(0);
                    if (item.query.equals(view.getQuery())) {
                        position = 0;
                    } else {
                        position = 1;
                    }
                }

                ServiceLocator.getPingbackSender().send(this, new ActionItem(view.getQuery(), "", position), "4_2");
                break;
            }
            default: {

                break;
            }
        }
    }

    /**
     * An explicit channel extra wins even if a jump URL is present. The URL is consulted only when
     * it is a web URL. -2 means no channel could be found.
     */
    private int parseChannelFromIntent() {
        int channel = -2;
        if (getIntent().hasExtra("key.channel")) {
            channel = getIntent().getIntExtra("key.channel", -2);
        } else {
            String jumpUrl = getIntent().getStringExtra("key.jump.url");
            if (UrlUtils2.isWebUrl(jumpUrl)) {
                channel = SearchUrlManager.getInstance().getChannelOrDefault(jumpUrl, -2);
            }
        }

        return channel;
    }

    private String formatSearchUrl(String jumpUrl) {
        return formatSearchUrl(jumpUrl, mSearchSourceFrom, this);
    }

    private static String formatSearchUrl(String jumpUrl, int searchSourceFrom, Context context) {
        boolean showMik = false;
        if (!jumpUrl.startsWith("file:///android_asset/")) {
            if (UrlUtils2.isWebUrl(jumpUrl)) {
                if (!UrlUtils2.isHttpUrl(jumpUrl)) {
                    jumpUrl = "http://" + jumpUrl;
                }
            } else {
                jumpUrl = SearchUrlManager.getInstance().buildSearchUrlWithFlag(null, jumpUrl, 0,
                        (searchSourceFrom == 0) ? 3 : 0, context, showMik);
            }
        }
        return jumpUrl;
    }

    /**
     * For ACTION_WEB_SEARCH, a missing query becomes "" and the channel stays 0. Otherwise the
     * data string is cleared from the intent before loading so it is not handled again, and a null
     * data string returns without loading anything.
     */
    private void initWebViewFromOtherApp(SearchWebView view) {
        if (getIntent() != null) {
            DataSend.sendLogPair("26", "0");
            String url;
            int channel = 0;
            if (!TextUtils.isEmpty(getIntent().getAction())
                    && Intent.ACTION_WEB_SEARCH.equals(getIntent().getAction())) {
                String query = "";
                if (getIntent().getExtras() != null) {
                    query = getIntent().getExtras().getString(SearchManager.QUERY);
                    if (TextUtils.isEmpty(query)) {
                        query = "";
                    }
                }
                url = formatSearchUrl(query);
                onSetQuery(query, view, url);
            } else {
                String dataString = getIntent().getDataString();
                if (dataString == null) {
                    return;
                }
                getIntent().setData(null);
                url = parseUrlFromOtherAppIntent(dataString);
                channel = SearchUrlManager.getInstance().getChannel(url);
            }

            onSetChannel(channel, view);
            loadUrl(view, url);
        }
    }

    /**
     * Data that is not a web URL is treated as query text.
     */
    private String parseUrlFromOtherAppIntent(String dataString) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "dataString : " + dataString);
        }

        if (!UrlUtils2.isWebUrl(dataString)) {
            dataString = SearchUrlManager.getInstance().buildSearchUrlWithFlag(null, dataString, 0, 0, this, false);
        }

        return dataString;
    }


    private void initMenuFragmentAndShow() {

        // Created once; commitAllowingStateLoss avoids an exception after state is saved, at the
        // cost that the transaction may be lost.
        if (mMenuFragment == null) {
            mMenuFragment = MenuFragment.newSearchResultInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fg_menu, mMenuFragment, MenuFragment.class.getName()).commitAllowingStateLoss();
        }

    }

    private void initPageSwitcherFragmentAndShow() {
        if (mPagerFragment == null) {
            mPagerFragment = new SwitchPagerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fg_switcher, mPagerFragment, SwitchPagerFragment.class.getName()).commitAllowingStateLoss();
        }
    }


    private void initBottomMenuBar() {
        mBottomMenuBar = findViewById(R.id.default_bottom_menubar);
        llBottomMenubar = (TouchEventInterceptAbleLinearLayout) findViewById(R.id.ll_bottom_menubar);
        leftBtn = (SogouImageButton) findViewById(R.id.btn_left);
        leftBtn.setOnClickListener(this);

        rightBtn = (SogouImageButton) findViewById(R.id.btn_right);
        rightBtn.setOnClickListener(this);

        homeBtn = (SogouImageButton) findViewById(R.id.btn_home);
        homeBtn.setOnClickListener(this);
        // A long press on home acts like tapping the top search bar.
        homeBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DataSend.sendLogPair("3", "204");
                mSearchTopSearchBarTextView.performClick();
                return true;
            }
        });

        switchBtn = (SogouImageButton) findViewById(R.id.btn_switch);
        switchBtn.setOnClickListener(this);

        moreBtn = (SogouImageButton) findViewById(R.id.btn_more);
        setMoreBtnImageSource();
        moreBtn.setOnClickListener(this);

        mSwithRl = findViewById(R.id.switch_rl);
        mPageNumTv = (TextView) findViewById(R.id.page_num_tv);

        // Splits the screen width into 5 equal slots for both voice entries, for example 1080 px
        // gives 216 px each.
        int temp = 5;
        float itemWidth = ScreenUtils.getScreenWidth() * 1.0f / temp;

        mBottomFakeMikLayout = (MikEntryView) findViewById(R.id.mik_layout_fake);
        ViewGroup.LayoutParams lp = mBottomFakeMikLayout.getLayoutParams();
        lp.width = (int) itemWidth;
        mBottomFakeMikLayout.setLayoutParams(lp);
        mBottomFakeMikLayout.setImageResourceAndClearBackground(R.drawable.voice_icon_2);

        mBottomMikLayout = (MikEntryView) findViewById(R.id.mik_layout);
        ViewGroup.LayoutParams lp2 = mBottomMikLayout.getLayoutParams();
        lp2.width = (int) itemWidth;
        mBottomMikLayout.setLayoutParams(lp2);
        mBottomMikLayout.setImageResourceAndClearBackground(R.drawable.voice_icon_2);
        mBottomMikLayout.setMikViewCallback(new MikEntryBaseView.MikViewCallback() {
            @Override
            public void enterSpeechSearch(final MotionEvent event) {
                tts_stopPlay();
                pauseWebView();

                UmengStat.onEvent("searchpage_voice_click");

                DataSend.sendLogPair("3", "12");

                final Handler delayHandler = new Handler();
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (isActiveInFront()) {
                            int type = 1002;
                            if (getCurSearchWebView() != null && !TextUtils.isEmpty(getCurSearchWebView().getUrl()) && getCurSearchWebView().getUrl().startsWith(SogouConstants.hotWordBoardUrl)) {
                                type = 1004;
                            }
                            switchSearchBarIconToSearch(true);

                            mSpeechFragment = SpeechFragment.newInstance(type, event);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fl_search_result_speech_container, mSpeechFragment, SpeechFragment.class.getName());
                            transaction.commit();

                        }

                    }
                };

                delayHandler.post(task);
            }
        });
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            mImmersionBar.c(false).a(!NightModeHelper.isNightModeOn(), 0.2F).a().b();
        }
    }

    private void resetImmersionBar() {
        // Only on API 23 and up. The status bar view gets the status bar height, and the skin view
        // gets that height plus 48dp, for example 72 px + 144 px = 216 px at density 3.
        if (mImmersionBar != null && Build.VERSION.SDK_INT >= 23) {
            int statusHeight = ScreenUtils.getStatusBarHeight(SogouApplication.getInstance());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(SogouApplication.getInstance()));
            findViewById(R.id.view_status_bar).setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight + DensityUtils.dp2px(this, 48.0F));
            ivSkin.setLayoutParams(params);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //在语音遮罩显示时，任何多指触摸都不向下传递
        if (isShowSpeech() && ev.getActionIndex() != 0) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Same effect as a long press on the home button, without the log.
     */
    public void invokeSearchBox() {
        mSearchTopSearchBarTextView.performClick();
    }
}
