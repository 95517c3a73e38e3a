/*
 * Opens cartoon web pages in an ad-blocking web view, either from a search query turned into a
 * search URL or from a given page URL. The entry point is recorded so the exit path can be chosen.
 * Each finished page load is saved as the reading position for the card id passed in. Pressing
 * back can raise a collect dialog, which depends on cartoon JSON received over the event bus and
 * the isCurCartoonReadpage flag. Choosing to collect sends a network request, saves the result
 * locally and then runs the same exit routine as declining.
 */
package com.evrovan.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.cartoon.api.CartoonServiceImpl;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.cartoon.card.CartoonCardStore;
import com.evrovan.data.FlagHolder;
import com.evrovan.data.StringHolder;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.titlebar.CommonTitleBarBean;
import com.evrovan.base.view.titlebar.CommonTitleBarBean.CommonTitleBarMenuBean;
import com.evrovan.base.view.titlebar.CommonTitleBarBean.MenuType;
import com.evrovan.base.view.titlebar.CommonTitleBarView;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.search.CommonTitleBarWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.search.result.adblock.AdblockConfig;
import com.evrovan.search.result.adblock.AdblockWebView;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The startAct and startActForResult overloads all end in the two private builders, which fill the
 * KEY_* extras that onCreate reads back.
 */
public class CartoonFromWebSearchWebviewActivity extends
        CommonTitleBarWebViewActivity {
    /**
     * 以搜索词构造URL打开漫画页面, 不进行任何检测直接加载
     *
     * @param context
     * @param query
     */
    public static void startAct(Context context, String query) {
        // Passes empty card id and URL, so onCreate builds the page URL from the query.
        startAct(context, "", "", query, FROM_LOCAL_CARD_AND_MYFAV);
    }

    // 标识是从哪个入口进来的
    // 从本地卡片和我的收藏进入
    public static final int FROM_LOCAL_CARD_AND_MYFAV = 100;
    // 从wap页面进入
    public static final int FROM_WAP = 101;
    // 通过外部scheme打开
    public static final int FROM_SHCHEME = 102;

    /**
     * Set to true once any load reports 100 percent progress, and never reset in this class. After
     * that, progress on a reading page is no longer shown.
     */
    public boolean isShowedProgressbar;
    // 当前页面是否是漫画阅读页
    public boolean isCurCartoonReadpage;

    /**
     * 以搜索词构造URL打开漫画页面, 不进行任何检测直接加载
     *
     * @param context
     * @param query
     */
    public static void startAct(Context context, String query, int fromType) {
        // The fromType is stored in mFromType and later decides whether finishAndHandler returns
        // RESULT_OK or opens the entry activity.
        startAct(context, "", "", query, fromType);
    }

    /**
     * @param context
     * @param cartoonId 漫画id
     * @param url       漫画页面的url
     */
    public static void startAct(Context context, String cartoonId, String url) {
        // An empty query makes onCreate load the given URL as it is.
        startAct(context, cartoonId, url, "", FROM_LOCAL_CARD_AND_MYFAV);
    }

    /**
     * @param context
     * @param cartoonId 漫画id
     * @param url       漫画页面的url
     */
    public static void startAct(Context context, String cartoonId, String url,
                                int fromType) {
        startAct(context, cartoonId, url, "", fromType);
    }

    /**
     * @param activity
     * @param cartoonId 漫画id
     * @param url       漫画页面的url
     * @param fromType  入口类型
     */
    public static void startActForResult(Activity activity, String cartoonId,
                                         String url, int fromType, int requestCode) {
        startActForResult(activity, cartoonId, url, "", fromType, requestCode);
    }

    /**
     * @param context
     * @param cartoonId 漫画id
     * @param url       漫画页面的url
     */
    private static void startAct(Context context, String cartoonId, String url,
                                 String query, int fromType) {
        // Query, URL and card id are all set, even when empty, because onCreate tests the query
        // and the URL with TextUtils.isEmpty and needs at least one of them.
        Intent intent = new Intent(context,
                CartoonFromWebSearchWebviewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_CARTOON_ID, cartoonId);
        intent.putExtra(KEY_QUERY, query);
        intent.putExtra(KEY_FROM, fromType);
        context.startActivity(intent);
    }

    /**
     * @param activity
     * @param cartoonId   漫画id
     * @param url         漫画页面的url
     * @param fromType    入口类型
     * @param requestCode 请求的code
     */
    private static void startActForResult(Activity activity, String cartoonId,
                                          String url, String query, int fromType, int requestCode) {
        Intent intent = new Intent(activity,
                CartoonFromWebSearchWebviewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_CARTOON_ID, cartoonId);
        intent.putExtra(KEY_QUERY, query);
        intent.putExtra(KEY_FROM, fromType);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        // The request code goes both into the extras and to startActivityForResult, so the opened
        // page can read it back.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Extra keys shared by the start helpers, getIntent and onCreate. KEY_QUERY is also read from
     * the suggestion page's result intent.
     */
    public static final String KEY_URL = "key.mUrl";
    public static final String KEY_QUERY = "query";
    public static final String KEY_FROM = "key.from";
    public static final String KEY_CARTOON_ID = "key_cartoon_id";
    public static final String CARTOON_COLLECT_ALERT = "cartoon_collect_alert";
    public static final String KEY_REQUEST_CODE = "key_request_code";
    /**
     * Matched in onActivityResult. When this request code returns RESULT_OK, the current page is
     * reloaded.
     */
    public static final int REQUEST_CODE_CARTOON_DETAIL_REFRESH = 2;

    public static final int REQUEST_CODE_ENTRY_SUGGESTION_ACTIVITY = 1;

    /**
     * Builds an intent with only a query and the default entry type. onCreate will then build the
     * URL from the query.
     */
    public static Intent getIntent(Context context, String query) {
        Intent intent = new Intent(context,
                CartoonFromWebSearchWebviewActivity.class);
        intent.putExtra(KEY_QUERY, query);
        intent.putExtra(KEY_FROM, FROM_LOCAL_CARD_AND_MYFAV);
        return intent;
    }

    /**
     * Card id from the extras. It is used as the key for saving the reading URL and for removing
     * the local item in onDestroy.
     */
    private String cartoonId;
    private CartoonWebChromeClient cartoonWebviewChromeClient;
    /**
     * Cartoon JSON text received through onEvent. It must be non-empty, valid JSON before the
     * collect dialog can appear.
     */
    private String mCartoonItemJsonReading;
    /**
     * mTitle comes from onReceivedTitle. mUrl starts as the extra or the built search URL and is
     * then overwritten with each finished page URL.
     */
    private String mTitle, mUrl;
    /**
     * Defaults to -1 when the extra is missing, which matches none of the FROM_* constants.
     */
    public int mFromType;
    private ImageView share;

    private String statisticsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdblockWebView();
        // The ad-block switch is set before the extras are read, because the web view comes from
        // the base class.
        String query = getIntent().getStringExtra(KEY_QUERY);
        cartoonId = getIntent().getStringExtra(KEY_CARTOON_ID);
        mFromType = getIntent().getIntExtra(KEY_FROM, -1);
        mUrl = getIntent().getStringExtra(KEY_URL);
        // With neither a query nor a URL there is nothing to load, so the activity closes at once.
        // The return skips the event-bus registration, leaving nothing to undo in onDestroy.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(mUrl)) {
            this.finish();
            return;
        }

        // A query takes priority over a URL. For example, a query "abc" with a non-empty URL still
        // loads the search URL built from "abc".
        if (!TextUtils.isEmpty(query)) {
            mUrl = CartoonManager.getInstance().buildSearchUrl(query);
        }

        // The chrome client is built once here, and every later loadWevUrl call reinstalls this
        // same instance.
        cartoonWebviewChromeClient = new CartoonWebChromeClient(this,
                mProgressBar);

        setShowTitleFromWebView(false);
        share = (ImageView) this.findViewById(R.id.share);
        share.setVisibility(View.VISIBLE);
        // The statistics value is sent with the share log when the share icon is tapped.
        // onPageFinished sets it to the same value again.
        statisticsType = "5";
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DataSend.sendLogPair("64", statisticsType);
                ShareData data = new ShareData();
                // The share title is the page title held in mTitle. The URL is the last
                // finished page, because onPageFinished overwrites mUrl.
                data.setTitle(mTitle);
                data.setUrl(mUrl);
                data.contentType = 9;
                ShareUtils.shareWithDefaults(CartoonFromWebSearchWebviewActivity.this, data, null);
            }
        });
        // Must run after the chrome client exists, since loadWevUrl installs it on the web view.
        loadWevUrl(mUrl);
        resetImmersionBarStyle();

        // Registered last, so onEvent only receives cartoon JSON once the page has started
        // loading.
        EventBus.getDefault().register(this);
    }


    private void resetImmersionBarStyle() {
        if (mImmersionBar != null) {
            // The status bar font is dark only when night mode is off. The bar is made transparent
            // over the title bar container.
            mImmersionBar.fitsSystemWindows(false).titleBar(R.id.titlebar_container).statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).transparentStatusBar().init();
        }
    }

    private void initAdblockWebView() {
        // Ad blocking is turned on, but whether it acts is asked of the listener below on each
        // check, so the cartoon setting in AdblockConfig can change it at run time.
        mWebView.setAdblockEnabled(true);
        mWebView.setRecordAdNum(false);
        mWebView.setAdblockSwitch(new AdblockWebView.AdblockSwitchListener() {
            @Override
            public boolean isEnabled() {
                return AdblockConfig.getInstance().isCartoonEnabled();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a page opened with a card id removes that local item and posts an empty
        // StringHolder to other subscribers.
        if (!TextUtils.isEmpty(cartoonId)) {
            CartoonManager.getInstance().removeLocalItem(cartoonId);
            EventBus.getDefault().post(new StringHolder());
        }
        // Resets the cookie that loadWevUrl set on these two hosts, so the auth payload does not
        // persist after this page closes.
        WebViewUtils.setCookieDefault("h5.163.bilibili.com", "/", "x-sogou-app");
        WebViewUtils.setCookieDefault("h5.manhua.163.com", "/", "x-sogou-app");

        EventBus.getDefault().unregister(this);
    }

    private boolean isLastPageCartoonDetail() {
        return isCurCartoonReadpage && mFromType == CartoonFromWebSearchWebviewActivity.FROM_WAP;
    }

    private void loadWevUrl(String url) {
        // The auth cookie is written on both hosts before every load, including loads started from
        // search results, so each request carries a freshly built payload.
        WebViewUtils.setCookieOptional("h5.163.bilibili.com", "/", "x-sogou-app",
                CartoonManager.getInstance().buildAuthPayload(), true);
        WebViewUtils.setCookieOptional("h5.manhua.163.com", "/", "x-sogou-app",
                CartoonManager.getInstance().buildAuthPayload(), true);
        // JS night mode is turned off and any night styling is cleared, so cartoon pages always
        // render in their own colours.
        mWebView.setIsEnableJSNightMode(false);
        WebNightModeHelper.clearNightWebView(mWebView);
        // A new web view client is created on each load, while the chrome client is reused.
        mWebView.setCustomWebChromeClient(cartoonWebviewChromeClient);
        mWebView.setCustomWebViewClient(new CartoonWebViewClient());
        loadUrl(url);
    }

    /**
     * Web view client that keeps mUrl in step with the page and saves it as the reading position.
     */
    protected class CartoonWebViewClient extends TitleBarWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This overwrite is what makes sharing and finishAndHandler use the last finished URL
            // rather than the one the activity started with.
            CartoonFromWebSearchWebviewActivity.this.mUrl = url;
            share.setVisibility(View.VISIBLE);
            statisticsType = "5";

            // 加载完成之后记录当前页面为阅读位置
            updateCartoonReadUrl(cartoonId, mTitle, mUrl);
        }
    }

    /**
     * Chrome client that hides progress on reading pages after the first full load, and replaces
     * error titles.
     */
    private class CartoonWebChromeClient extends CustomWebView.CustomWebChromeClient {
        public CartoonWebChromeClient(BaseActivity activity,
                                      ProgressBarHolder progressBar) {
            super(activity, progressBar);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Once one load has reached 100, later loads on a reading page pass -1 to the base
            // class instead of the real progress.
            if (isCurCartoonReadpage && isShowedProgressbar) {
                super.onProgressChanged(view, -1);
            } else {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    isShowedProgressbar = true;
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The match ignores case. For example, a page title "404 Error" becomes "404 error",
            // contains "error", and is replaced with the look_cartoon_alert string.
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                mTitle = CartoonFromWebSearchWebviewActivity.this.getString(R.string.look_cartoon_alert);
            } else {
                mTitle = title;
            }

        }

    }

    @Override
    protected CommonTitleBarView initTitleBar(FrameLayout titlebar_wrapper) {
        // The base class title is hidden, since setShowTitleFromWebView(false) also keeps page
        // titles out of the bar.
        mTitleBar = new CommonTitleBarView(this, CommonTitleBarView.TitleBarStyle.cartoon, this, titlebar_wrapper);
        mTitleBar.hideTitle();
        return mTitleBar;
    }

    @Override
    protected CommonTitleBarBean initTitleBarData() {
        List<CommonTitleBarMenuBean> buttonList = new ArrayList<>();
        buttonList.add(new CommonTitleBarMenuBean("搜索", R.drawable.icon_title_bar_menu_search, MenuType.search));
        buttonList.add(new CommonTitleBarMenuBean("刷新", R.drawable.icon_titlebar_menu_refresh, MenuType.refresh));
        return new CommonTitleBarBean(true, true, false, true, false, "看漫画", buttonList);
    }

    @Override
    public void onMenuItemClick(MenuType type) {
        switch (type) {
            case search:
                // Each menu item logs its own value pair before acting.
                DataSend.sendLogPair("49", "86");
                onSearch();
                break;
            case refresh:
                DataSend.sendLogPair("49", "87");
                refreshWebView();
                break;
        }
    }

    @Override
    protected void onWebViewGoBack(boolean canGoBack) {
        // With no web history left, back closes the page. Otherwise the close button is shown so
        // the user can leave without stepping back through every page.
        if (!canGoBack) {
            onClose();
        } else {
            mTitleBar.setCloseVisible(true);
        }
    }

    @Override
    public void onSearch() {
        super.onSearch();
        // The literal request code 1 equals REQUEST_CODE_ENTRY_SUGGESTION_ACTIVITY, so the chosen
        // query is handled in onActivityResult. Passing 0, 0 to overridePendingTransition removes
        // the switch animation.
        this.startActivityForResult(SuggestionActivity.buildIntent(this, 304, 1000000), 1);
        overridePendingTransition(0, 0);
        EventReporter.report("2", "296");
    }

    @Override
    public void onBack() {
        onBackKeyDown();
    }

    @Override
    protected boolean onBackKeyDown() {
        // When no dialog is needed and the web view has no history left, finishAndHandler runs
        // before super.onBackKeyDown. When the dialog is shown, true consumes the back press and
        // the exit happens later from a dialog button.
        if (!isShowCollectAlertDialog()) {
            if (!mWebView.canGoBack()) {
                finishAndHandler();
            }
            return super.onBackKeyDown();
        } else {
            openCartoonCollectAlertDialog();
        }
        return true;
    }

    /**
     * 请求网络更新漫画
     **/
    private void updateCartoonToWangyiNetAndSaveToLocal() {
        // Bad cartoon JSON, or a failure while building the request, ends in the outer catch. That
        // catch shows the failure toast and still exits.
        try {
            JSONObject jsonObject = new JSONObject(mCartoonItemJsonReading);
            String queryId = jsonObject.optString("id");
            final String url = CartoonServiceImpl.buildAddCartoonUrl(queryId);
            // The request is tagged with this activity as its context.
            HttpRequest.get(url).setTagFromContext(this)
                    .setHighPriority(true)
                    .asString().enqueue(new TransformCallback<String, Boolean>() {

                @Override
                public Boolean parse(HttpResponse2<String> response) {
                    Boolean result;
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        String code = json.optString("code");
                        // 请求成功
                        if (code.equals("ok")) {
                            // 返回的cartoon可能没有id，此时保存正在阅读的漫画
                            JSONObject data = json.getJSONObject("data");
                            // getJSONObject throws when "data" or "cartoon" is missing. The catch
                            // below turns that into false instead of crashing.
                            JSONObject cartoon = data.getJSONObject("cartoon");
                            String receiveCartoon = cartoon.toString();
                            JSONObject readingCartoon = new JSONObject(receiveCartoon);
                            String cartoonId = readingCartoon.optString("id");
                            // When the server's cartoon has no id, the locally held reading JSON
                            // is saved instead of the server copy.
                            if (TextUtils.isEmpty(cartoonId)) {
                                result = CartoonManager.getInstance().saveCartoon(CartoonFromWebSearchWebviewActivity.this,
                                        mCartoonItemJsonReading, false);
                            } else {
                                result = CartoonManager.getInstance().saveCartoon(CartoonFromWebSearchWebviewActivity.this,
                                        receiveCartoon, false);
                            }
                        } else {
                            // Any code other than "ok" counts as a failed save. No error is
                            // raised.
                            result = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                    }
                    return result;
                }

                // A network failure also exits the page after the toast, so choosing to collect
                // always closes the page.
                @Override
                public void onFailure(HttpResponse2<String> response) {
                    ToastUtils.showToast(CartoonFromWebSearchWebviewActivity.this, getString(R.string.weixin_collect_fail));
                    finishAndHandler();
                }

                // On success, a FlagHolder(true) is posted so that subscribers can refresh. On
                // either outcome the page then exits.
                @Override
                public void onParsed(HttpResponse2<String> response,
                                     Boolean success) {
                    if (success) {
                        ToastUtils.showToast(CartoonFromWebSearchWebviewActivity.this, getString(R.string.weixin_collect_succ));
                        EventBus.getDefault().post(new FlagHolder(true));
                    } else {
                        ToastUtils.showToast(CartoonFromWebSearchWebviewActivity.this, getString(R.string.weixin_collect_fail));
                    }
                    finishAndHandler();
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast(CartoonFromWebSearchWebviewActivity.this, getString(R.string.weixin_collect_fail));
            finishAndHandler();
            e.printStackTrace();
        }
    }

    /**
     * 点击回退的时候是否展示收藏弹窗机制： （1）有正在阅读的漫画 （2）当前页是漫画阅读页 （3）此漫画没有在本地收藏过
     */
    private boolean isShowCollectAlertDialog() {
        // All three conditions in the doc comment must hold. JSON that fails to parse is logged
        // and treated as no dialog.
        if (TextUtils.isEmpty(mCartoonItemJsonReading)) {
            return false;
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(mCartoonItemJsonReading);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (jsonObject == null) {
                return false;
            }

            if (!isCurCartoonReadpage) {
                // 当前非漫画阅读页,不进行弹窗操作
                return false;
            }

            // The parsed JSON is checked against the local store. A cartoon that is already stored
            // exits without prompting.
            if (CartoonManager.getInstance().containsItemFromJson(jsonObject)) {
                // 收藏过此漫画,不进行弹窗操作
                return false;
            } else {
                return true;
            }
        }
    }

    private void finishAndHandler() {
        // The reading position is saved before any exit branch, so every back or close path
        // records the last URL and title.
        updateCartoonReadUrl(cartoonId, mTitle, mUrl);
        // 从wap进入且当前是阅读页时，返回结果给上一个activity
        if (isLastPageCartoonDetail()) {
            // Only an entry from a web page combined with a current reading page returns
            // RESULT_OK. Every other entry type finishes with the default result.
            setResult(Activity.RESULT_OK);
        }

        // 通过scheme打开且没有上一个activity时，回到首页
        if (FROM_SHCHEME == mFromType
                && SogouApplication.getLastSecondActivityFromList() == null) {
            // Without a previous activity in the application's list, the entry activity is started
            // before this one finishes, so the user does not leave the app.
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG,
                        "finishMySelf:getLastSecondActivityFromList = null");
            }
            startActivity(new Intent(this, EntryActivity.class));
            finishWithDefaultAnim();
        } else {
            finishWithDefaultAnim();
        }
    }

    /**
     * Runs on the main thread, so the field is written on the same thread that reads it on back
     * press.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder holder) {
        // Null or empty holders are ignored, so a valid cartoon JSON already received is not
        // cleared by a later empty post.
        if (null != holder && !holder.isEmpty()) {
            mCartoonItemJsonReading = holder.text;
        }
    }

    /**
     * 动漫退出时候的收藏弹窗提示
     */
    private void openCartoonCollectAlertDialog() {
        // The dialog is skipped if the activity is finishing or destroyed. In that case the back
        // press has been consumed and nothing else happens.
        if (!isFinishOrDestroy()) {
            DataSend.sendLogPair("64", "2");
            final CustomDialog2 dialog = new CustomDialog2(this);
            // The dialog cannot be cancelled, so the user must pick one of the two buttons, and
            // both lead to an exit.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show1(getString(R.string.cartoon_add_fav), null, 0,
                    getString(R.string.no_collect),
                    getString(R.string.collect), new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            // Not collecting goes straight to finishAndHandler.
                            dialog.dismiss();
                            DataSend.sendLogPair("64", "3");
                            finishAndHandler();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            dialog.dismiss();
                            DataSend.sendLogPair("64", "4");
                            // Collecting does not exit here. The request callbacks call
                            // finishAndHandler when they finish.
                            updateCartoonToWangyiNetAndSaveToLocal();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ENTRY_SUGGESTION_ACTIVITY:
                    // The query from the suggestion page becomes a new search URL, and the auth
                    // cookies are written again before it loads.
                    String query = data.getStringExtra(KEY_QUERY);
                    loadWevUrl(CartoonManager.getInstance().buildSearchUrl(query));
                    break;
                case REQUEST_CODE_CARTOON_DETAIL_REFRESH:
                    // Reloads the current page rather than loading mUrl again.
                    mWebView.reload();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The arguments are passed as finals, so the task writes the values from the moment of the
     * call, even if the fields change later.
     */
    private void updateCartoonReadUrl(final String cardId, final String title, final String url) {
        // The store write runs through AsyncTasks rather than directly on the calling thread, and
        // nothing waits for it to finish.
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                CartoonCardStore.updateCartoonUrlByTitle(cardId, title, url);
            }
        });
    }
}
