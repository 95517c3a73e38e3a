package com.evrovan.search.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.preference.PrefsUtil;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.IntentLauncher;
import com.evrovan.base.view.MikEntryView;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.TranslationDelegate;
import com.evrovan.guide.GuideEvent;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.model.GuideInfo;
import com.evrovan.guide.view.BubbleGuide;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.paa.BeanKey;
import com.evrovan.search.paa.PaaJsBridge;
import com.evrovan.search.paa.PaaManager;
import com.evrovan.search.paa.PaaRefreshListener;
import com.evrovan.search.paa.PaaShareActivity;
import com.evrovan.search.paa.PaaShareBean;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.share.WebTitleHelper;
import com.evrovan.speech.event.MingyiSpeechCallback;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ToastUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SogouSearchActivity extends AbstractSearchActivity implements Handler.Callback,  View.OnClickListener, LongClickDialog.OnLongClickItemListener ,FloatWindowView.FloatWindowClickListener,SuggestionFragment.SuggestionCallback,ResultWebViewClient.PageEventListener,
        SearchSuggestionListener ,SwitcherListener, TranslateBannerProvider, SpeechFragmentCallback{

    private static SogouSearchActivity mSogouSearchActivityInstance = null;

    private RelativeLayout mRlSearchBox;

    private String queryCur;

    private String mOnMingyiShowSpeechViewCallback;

    private boolean isFullScreenMode = PrefManager.getSettingPref().isFullScreenMode();

    private TextView mPageNumTv;


    private String currentShowSkin;

    private PaaRefreshListener mPaaController;



    @SearchBoxTitleStyle.Style
    private int mTitleStyle = 0;


    private boolean isTopBottomBarShowing = true;

    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();
    private TranslationDelegate mTranslationWebViewProxyTab = new TranslationDelegate();
    private MikEntryView mBottomMikLayout;

    private SogouImageButton switchBtn;

    private RecyclerView mListChannel;

    private SogouImageButton moreBtn;



    @Nullable
    private MenuFragment mMenuFragment;
    @Nullable
    private SwitchPagerFragment mPagerFragment;

    private int mFrom;


    private SogouImageButton homeBtn;

    /**
     * Only the proxy of the visible layer is reset to zero offset. Both proxies then get heights
     * and touch mode from the freshly read full-screen setting.
     */
    private void switchFullScreenMode() {
        if (getCurTabLayer() != null) {
            mTranslationWebViewProxyTab.setCurrTransY(0,true);
        } else {
            mTranslationWebViewProxy.setCurrTransY(0,true);
        }
       isFullScreenMode = PrefManager.getSettingPref().isFullScreenMode();
       mTranslationWebViewProxy.setTransYHeight(getTransYHeight(isFullScreenMode, isSearchChannelVisible()));
       mTranslationWebViewProxy.setEnableByTouch(isFullScreenMode);

       mTranslationWebViewProxyTab.setTransYHeight(getTransYHeightTab(isFullScreenMode));
       mTranslationWebViewProxyTab.setEnableByTouch(isFullScreenMode);

    }

    // 切换底栏窗口按钮及页数文字的按下状态
    public void changeBottomBarSwitcherBtnResource(boolean needChangedImage) {
        if (needChangedImage) {
            switchBtn.setImageResource(R.drawable.bottom_bar_btn_window_search_result_pressed);
            NightViewUtils.applyTextColor(mPageNumTv, R.color.page_number_selected);
        } else {
            switchBtn.setImageResource(R.drawable.selector_bottom_bar_btn_window_search_result);
            NightViewUtils.applyTextColor(mPageNumTv, R.color.selector_epage_number);
        }
    }

    /**
     * The icon is reset only when the change does not come from this button itself.
     */
    public void changeBottomBarMoreBtnResource(boolean self) {
        if (!self) {
            setMoreBtnImageSource();
        }
    }

    /**
     * The private-mode icon is set first. A custom skin then swaps in a white icon only when the
     * skin is light, night mode is off and the skin cannot use the home effect.
     */
    private void setMoreBtnImageSource() {
        //隐私模式
        if (PrefsUtil.getInstance().isPrivateMode()) {
            moreBtn.setImageResource(R.drawable.bottom_bar_search_result_menu_privacy);
        }else {
            moreBtn.setImageResource(R.drawable.bottom_bar_search_result_menu);
        }
        SkinItem1 skinItem1 = SkinUtils.getCurrentSkinItem();
        boolean isNightModeOn = NightModeHelper.isNightModeOn();
        boolean isCustomSkin = !TextUtils.isEmpty(currentShowSkin);
        if (isCustomSkin && skinItem1!=null && !isNightModeOn && (skinItem1 == null || !SkinUtils.canUseHomeEffect(skinItem1))) {
            if (SkinUtils.isLightThemeColor(skinItem1)) {
                if (PrefsUtil.getInstance().isPrivateMode()) {
                    moreBtn.setImageResource(R.drawable.page_privatemood_ic_white);
                }else {
                    moreBtn.setImageResource(R.drawable.page_more_ic_white);
                }
            }
        }
    }

    /**
     * Callers may be on any thread, so the query text is set on the UI thread. An empty keyword is
     * ignored.
     */
    public synchronized void tts_keyword(final String keyword) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "keyword : " + keyword);
        }
        if (!TextUtils.isEmpty(keyword)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setQueryText(keyword);
                }
            });
        }
    }

    /**
     * Does nothing when no live instance exists. The tab WebView is preferred over the search
     * WebView, and the query is turned into a search url first.
     */
    public static void handleSearchProcessTextAction(final String query) {
        if (mSogouSearchActivityInstance != null && !mSogouSearchActivityInstance.isFinishOrDestroy()) {
            BrowserWebView webView = mSogouSearchActivityInstance.getCurSearchWebView();
            if (webView != null) {
                if (SearchWebView.getTabWebView(mSogouSearchActivityInstance.getCurSearchWebView()) != null) {
                    webView = SearchWebView.getTabWebView(mSogouSearchActivityInstance.getCurSearchWebView());
                }
                if(webView!=null){
                    webView.loadUrl(mSogouSearchActivityInstance.formatSearchUrl(query));
                }
            }
        }
    }

    /**
     * Same lookup as the search action, but the text is loaded as a url without formatting.
     */
    public static void handleTransProcessTextAction(final String query) {
        if (mSogouSearchActivityInstance != null && !mSogouSearchActivityInstance.isFinishOrDestroy()) {
            BrowserWebView webView = mSogouSearchActivityInstance.getCurSearchWebView();
            if (webView != null) {
                if (SearchWebView.getTabWebView(mSogouSearchActivityInstance.getCurSearchWebView()) != null) {
                    webView = SearchWebView.getTabWebView(mSogouSearchActivityInstance.getCurSearchWebView());
                }
                if(webView!=null){
                    webView.loadUrl(query);
                }
            }
        }
    }

    /**
     * 拉取小说推荐的更新时间，有更新时显示推荐图标
     */
    public void checkShowNovelRecommIcon() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            ServiceLocator.getWeixinTopicService().fetchNovelRecommUpdateTime(this, new ResponseCallback<Long>() {
                @Override
                public void onResponse(HttpResponse2<Long> response) {
                    // The reply is dropped if the activity is finishing or the body is null.
                    if (SogouSearchActivity.this.isFinishing() || response.getBody() == null) {
                        return;
                    }
                    long longValue = ReaderPrefs.getInstance().getLong("novel_web_recomm_update_time", -1L);
                    long updateTime = response.getBody();
                    // The time is stored and the icon shown whenever the server value differs from
                    // the stored one, or nothing has been stored yet (-1). For example, stored 100
                    // and server 100 does nothing, while server 120 stores 120 and shows the icon.
                    if (updateTime != longValue || longValue == -1) {
                        ReaderPrefs.getInstance().putLong4("novel_web_recomm_update_time", updateTime);
                        if(getCurTabWebView()!=null){
                            getCurTabLayer().setNovelVrRecommandIconIsShow(true);
                            getCurTabLayer().checkshowNovelVrRecommandView(true);
                        }else{
                            getCurSearchWebView().setNovelVrRecommandIconIsShow(true);
                            getCurSearchWebView().checkshowNovelVrRecommandView(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 在检索结果页显示明星 VR 推荐
     */
    public void checkShowSuperStarVr(final Context context, final String keyword) {
        // The check is posted to run after the current message, on the looper of the calling
        // thread. Any exception is caught and printed so it cannot end the activity.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mFrom != 5) {
                        getCurSearchWebView().setVrFocusRecommandIsShow(true);
                        getCurSearchWebView().checkShowVrView(context, keyword, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void hideNovelRecommIcon(){
        if(getCurTabWebView()!=null){
            getCurTabLayer().setNovelVrRecommandIconIsShow(false);
            getCurTabLayer().hideNovelVrRecommandView();
        }
        if(getCurSearchWebView()!=null){
            getCurSearchWebView().setNovelVrRecommandIconIsShow(false);
            getCurSearchWebView().hideNovelVrRecommandView();
        }
    }

    public void hideFocusRecommIcon(){
        if(getCurSearchWebView()!=null){
            getCurSearchWebView().setVrFocusRecommandIsShow(false);
            getCurSearchWebView().hideFocusVrRecommandView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MingyiSpeechCallback callback) {
        // The call into the page runs 400 ms after the event, on the current WebView at that
        // moment.
        getCurWebView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The speech text goes through JSONObject.quote, so quotes and line breaks in it
                // cannot break the javascript call. The function name must have been set by
                // setOnMingyiShowSpeechViewCallback beforehand.
                getCurWebView().loadUrl("javascript:" + mOnMingyiShowSpeechViewCallback + "(" + JSONObject.quote(callback.mSpeechText) + ")");
            }
        }, 400);
    }


    public void setOnMingyiShowSpeechViewCallback(String aMethod) {
        mOnMingyiShowSpeechViewCallback = aMethod;
    }

    /**
     * state is 1 while suggestions are shown and 2 while hidden; only 1 counts as shown.
     */
    private class SuggestionController {
        public int state = 2;

        private SuggestionFragment suggestionFragment;

        public boolean isSuggestionShown() {
            return state == 1;
        }

        public SuggestionFragment getSuggestionFragment() {
            return suggestionFragment;
        }

        /**
         * After the activity is recreated, the fragment is found by its tag and put back hidden.
         * Plain commit() is used here, unlike the other transactions, which allow state loss.
         */
        public void restoreSuggestionFragment() {
            // 取回已存在的 SuggestionFragment，重新放入布局并隐藏
            suggestionFragment = (SuggestionFragment) getSupportFragmentManager().findFragmentByTag(SuggestionFragment.class.getName());

            if (suggestionFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.sugg_status_layout, suggestionFragment, SuggestionFragment.class.getName()).hide(suggestionFragment).commit();
            }
        }

        public void enterSuggestionState2(String query, int sources,boolean playLogoAnim, boolean isModeVisible) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("Tiger", "suggestionFragment enter.");
            }


            // The field is tried first, then a fragment already in the container, and only then a
            // new one is created.
            if (suggestionFragment == null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("Tiger", "suggestionFragment is null.");
                }
                suggestionFragment = (SuggestionFragment) getSupportFragmentManager().findFragmentById(R.id.sugg_status_layout);

                if (suggestionFragment == null) {
                    suggestionFragment = new SuggestionFragment();
                }
            }

            if (DebugLog.debugEnabled) {
                DebugLog.log("Tiger", "suggestionFragment isAdded : " + suggestionFragment.isAdded());
            }

            // An added fragment gets the new state through a method call. One not yet added gets
            // it through arguments, which it reads when created.
            if (suggestionFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(suggestionFragment).commitAllowingStateLoss();
                suggestionFragment.enterSuggestionState(query,sources, 200,playLogoAnim ,isModeVisible,mTitleStyle);
            } else {
                Bundle args = new Bundle();
                args.putString("query",query);
                args.putInt("from",200);
                args.putInt("channel",sources);
                args.putBoolean("playlogoanim", playLogoAnim); // 是否动画
                args.putInt("key_title_style",mTitleStyle); //标题控件显示属性
                suggestionFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.sugg_status_layout, suggestionFragment, SuggestionFragment.class.getName()).commitAllowingStateLoss();
            }
            state = 1;
            hideMikLayoutWithDelay();
        }

        public void exitSuggestionState(){
            switchPrivateMode();
            if (suggestionFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(suggestionFragment).commitAllowingStateLoss();
            }

            if (isTopBottomBarShowing) {
                // The mic icon comes back only when the top and bottom bars are showing.
                showRealMikIcon();
            }

            state = 2;

        }



    }

    @Override
    public CustomWebView getCurrentWebView() {
        return getCurWebView();
    }


    /**
     * A tap on the blank cover dismisses whichever of the menu and pager fragments is visible,
     * then hides the cover.
     */
    public class BlankCoverView {

        private final FrameLayout outsideView;

        public BlankCoverView() {
            outsideView = (FrameLayout) findViewById(R.id.fl_outside_view);
            outsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuFragment != null && mMenuFragment.isVisible()) {
                        mMenuFragment.dismiss();
                    }
                    if (mPagerFragment != null && mPagerFragment.isVisible()) {
                        mPagerFragment.dismiss();
                    }
                    outsideView.setVisibility(View.GONE);
                }
            });
        }

        public void hideOutsideView() {
            if (outsideView != null && outsideView.isShown()) {
                outsideView.setVisibility(View.GONE);
            }
        }

        /**
         * Only the close animation runs here; hiding is left to hideOutsideView or the tap
         * handler.
         */
        public void animateOutsideViewClose(){
            if(outsideView != null){
                outsideView.startAnimation(AnimationUtils.loadAnimation(SogouSearchActivity.this,R.anim.blank_bg_close));
            }
        }

        public void animateOutsideViewOpen(){
            // The open animation runs only when the cover is not already shown, so repeated calls
            // do not replay it.
            if (outsideView != null && !outsideView.isShown()) {
                outsideView.startAnimation(AnimationUtils.loadAnimation(SogouSearchActivity.this,R.anim.blank_bg_open));
                outsideView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if( mPaaController != null){
            mPaaController.unregister();
        }
    }

    /**
     * Registration follows window attach and detach, so the listener is active only while
     * attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if( mPaaController != null){
            mPaaController.register();
        }
    }


    private void onHbBtnClick() {
        DataSend.sendLogWithValue("3","196","9");
        final CustomWebView webView = getCurrentWebView();
        boolean isTabView = false;
        final String url = getCurrentWebViewUrl();
        // On a tab page, a bean already held under the page url is reused and opened directly.
        // Without one, the flow falls through to a plain url poster with flag false.
        if (webView instanceof TabWebView && !TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(url)) {
                PaaManager manager = PaaManager.getInstance();
                BeanKey key = new BeanKey(url);
                PaaShareBean bean = manager.getShareBean(key);
                if (bean != null) {
                    final int trustHeight = 2 * webView.getHeight();
                    Bitmap bmp = shotWebView(webView, trustHeight, isTabView);
                    bean.setScreenshot(bmp);
                    // The poster is shareable only when the screenshot reaches twice the visible
                    // WebView height. For example, a WebView 800 high gives trustHeight 1600, so a
                    // 1200-high bitmap or a null one marks the bean not shareable, though it is
                    // still opened.
                    boolean shot = bmp != null && bmp.getHeight() >= trustHeight;
                    bean.setShareable(shot);
                    String webTitle = WebTitleHelper.getWebTitle(webView, url, webView.getTitle());
                    bean.setShareTitle(webTitle);
                    PaaShareActivity.openAct(this, key, "paa");
                    return;
                }
            }
            onUrlHB(false);
        } else if (webView != null && !TextUtils.isEmpty(url)) {
            PaaJsBridge.fetchQuestions(webView, new PaaJsBridge.PaaShareCallback() {
                @Override
                public void onResult(@Nullable PaaShareBean bean) {
                    // The bridge answers later, so the bean is used only if the page url is still
                    // the one the request was made for. Otherwise, or when no bean comes back, a
                    // plain url poster is built instead.
                    if (bean != null && url.equals(getCurrentWebViewUrl())) {
                        final int trustHeight = 2 * webView.getHeight();
                        Bitmap bmp =  shotWebView(webView, trustHeight, false);
                        bean.setScreenshot(bmp);
                        bean.setUrl(url);
                        final String queryCur = getQueryCur();
                        bean.setSourceUrl(queryCur);
                        boolean shot = bmp != null && bmp.getHeight() >= trustHeight;
                        bean.setShareable(shot);
                        String webTitle = WebTitleHelper.getWebTitle(webView, url, webView.getTitle());
                        bean.setShareTitle(webTitle);
                        // The bean is stored under the current time in milliseconds as text, not
                        // under the page url. The url-keyed lookup used for tab pages will not
                        // find it.
                        BeanKey key = new BeanKey(System.currentTimeMillis()+"");
                        PaaManager.getInstance().putShareBean(key, bean);
                        PaaShareActivity.openAct(SogouSearchActivity.this, key, !TextUtils.isEmpty(queryCur)?"result_paa":"normal");
                    } else {
                        onUrlHB(true);
                    }
                }
            });
        } else {
            ToastUtils.showToast("海报生成失败，请重试");
        }
    }

    /**
     * A true flag means the poster comes from a search result. Only then does the bean get the
     * current query as source, and the page is opened with the "result" tag instead of "normal".
     */
    private void onUrlHB(final boolean flag) {
        PaaShareBean bean = new PaaShareBean();
        CustomWebView webView = getCurrentWebView();
        final String url = webView.getUrl();
        String webTitle = WebTitleHelper.getWebTitle(webView, url, webView.getTitle());
        bean.setUrl(url);
        if (flag) {
            bean.setSourceUrl(getQueryCur());
        }
        boolean isTabView = false;
        final int trustHeight = 2 * webView.getHeight();
        Bitmap bmp = shotWebView(webView, trustHeight, isTabView);
        bean.setScreenshot(bmp);
        boolean shot = bmp != null && bmp.getHeight() >= trustHeight;
        bean.setShareable(shot);
        bean.setShareTitle(webTitle);
        BeanKey key = new BeanKey(System.currentTimeMillis()+"");
        PaaManager.getInstance().putShareBean(key, bean);
        PaaShareActivity.openAct(SogouSearchActivity.this, key, flag?"result":"normal");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideEvent event) {
        // Only events carrying the bubble bit are handled; all others are ignored.
        if ((event.flag & GuideEvent.FLAG_BUBBLE) > 0) {
            GuideModule guideModule = null;
            int guideId = ((GuideInfo) event.item.getData()).getId();
            switch (guideId) {
                case 1310:
                case 1410:
                    guideModule = BubbleGuide.create(this, event.item, mRlSearchBox, 1);
                    break;
                case 1311:
                case 1412:
                    guideModule = BubbleGuide.create(this, event.item, mBottomMikLayout, 3);
                    break;
                case 1312:
                case 1413:
                    guideModule = BubbleGuide.create(this, event.item, homeBtn, 4);
                    break;
                case 1313:
                case 1414:
                    guideModule = BubbleGuide.create(this, event.item, moreBtn, 4);
                    break;
                case 1411:
                    // findViewByPosition returns null when item 1 is not laid out, so the bubble
                    // may get a null anchor.
                    View leftView=mListChannel.getLayoutManager().findViewByPosition(1);
                    guideModule = BubbleGuide.create(this, event.item, leftView, 1);
                    break;
                default:
                    break;
            }

            // For a guide id not listed above, guideModule stays null, and that null is still
            // posted.
            EventBus.getDefault().post(new GuideEvent(guideModule));
        }
    }


    public  static  class SearchIntentBuilder extends IntentLauncher {
        private String jumpUrl;
        private int fromId;
        private boolean clearTopFlag;
        private String backToSearchKeyword;

        public SearchIntentBuilder setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
            return this;
        }

        private boolean showDownloadDialog;
        private String downloadUrl;
        private String downloadFileName;
        private String downloadMimeType;

        public SearchIntentBuilder setDownloadInfo(String downloadFileName, String downloadMimeType, String downloadUrl) {
            showDownloadDialog = true;
            this.downloadFileName = downloadFileName;
            this.downloadMimeType = downloadMimeType;
            this.downloadUrl = downloadUrl;
            return this;
        }

        public SearchIntentBuilder setBackToSearchKeyword(String backToSearchKeyword) {
            this.backToSearchKeyword = backToSearchKeyword;
            return this;
        }

        public SearchIntentBuilder setFromId(int fromId) {
            this.fromId = fromId;
            return this;
        }

        public SearchIntentBuilder setClearTopFlag(boolean clearTopFlag) {
            this.clearTopFlag = clearTopFlag;
            return this;
        }

        @Override
        protected android.content.Intent createIntent(Context context) {
            // Without a context or jump url this returns null and no intent is started. That check
            // runs before the fromId check, so an unset fromId throws only when a url is present.
            if (context == null || TextUtils.isEmpty(jumpUrl)) {
                return null;
            }
            if (fromId <= 0) {
                throw new IllegalArgumentException("fromId not set!");
            }
            Intent intent = new Intent(context, SogouSearchActivity.class);
            intent.putExtra("key.jump.url", jumpUrl);
            intent.putExtra("key.from", fromId);
            // Download extras are written only after setDownloadInfo, which always turns
            // showDownloadDialog on.
            if (showDownloadDialog) {
                intent.putExtra("key.show.download.dialog", true);
                intent.putExtra("key.download.url", downloadUrl);
                intent.putExtra("key.download.filename", downloadFileName);
                intent.putExtra("key.download.mimetype", downloadMimeType);
            }
            // The keyword extra is left out entirely when it is null or empty.
            if(!TextUtils.isEmpty(backToSearchKeyword)) {
                intent.putExtra("key.back.to.search.keyword", backToSearchKeyword);
            }
            if (clearTopFlag) {
                intent.addFlags(339738624);
            }
            return intent;
        }

        @Override
        protected void startIntent(Context context, android.content.Intent intent) {
            context.startActivity(intent);
            // overridePendingTransition exists only on Activity, so other contexts start with the
            // default transition.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            }
        }
    }

}
