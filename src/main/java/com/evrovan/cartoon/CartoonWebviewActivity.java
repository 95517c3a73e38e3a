/*
 * Shows a comic web page inside a WebView screen that has a title bar, and offers to save the
 * comic being read when the user leaves. The static start helpers put a URL, comic id, search
 * query and entry source into the intent. onCreate turns a non-empty query into a search URL, sets
 * up ad blocking and the share button, and hands off to loadWevUrl, which sets login cookies and
 * the custom clients before loading. The page clients keep mUrl, mTitle and the share button in
 * step with each finished page. An EventBus subscription stores the JSON of the comic being read,
 * which the back handling uses to decide whether to ask the user to save it.
 */
package com.evrovan.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.titlebar.CommonTitleBarBean;
import com.evrovan.base.view.titlebar.CommonTitleBarView;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.cartoon.api.CartoonServiceImpl;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.data.FlagHolder;
import com.evrovan.data.StringHolder;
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
import com.evrovan.utils.MidUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.util.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画阅读页WebView
 */
public class CartoonWebviewActivity extends CommonTitleBarWebViewActivity {
    /**
     * Intent extra keys; the start helpers write them all and onCreate reads them back.
     */
    public static final String KEY_QUERY = "query";
    public static final String KEY_CARTOON_ID = "key_cartoon_id";
    public static final String KEY_URL = "key.mUrl";
    public static final String KEY_FROM = "key.from";
    /**
     * Entry-source values stored under KEY_FROM: FROM_WAP together with the read-page flag makes
     * finishAndHandler return RESULT_OK, and FROM_SHCHEME makes it open EntryActivity when no
     * activity sits behind this one.
     */
    public static final int FROM_LOCAL_CARD_AND_MYFAV = 100;
    public static final int FROM_WAP = 101;
    public static final int FROM_SHCHEME = 102;
    /**
     * May be empty; the share link then takes an id from mUrl, and onDestroy clears local data
     * only when this is non-empty.
     */
    private String cartoonId;
    public int mFromType;
    /**
     * Public and set outside this class; it gates the save dialog, the RESULT_OK result and the
     * suppression of the progress bar.
     */
    public boolean isCurCartoonReadpage;
    /**
     * Set once a load reaches 100, so later loads on a read page keep the progress bar hidden.
     */
    public boolean isShowedProgressbar;

    public static final int REQUEST_CODE_ENTRY_SUGGESTION_ACTIVITY = 1;
    public static final String KEY_REQUEST_CODE = "key_request_code";
    public static final int REQUEST_CODE_CARTOON_DETAIL_REFRESH = 2;
    private String mTitle;
    private ImageView share;
    /**
     * "1" for URLs containing "source" and "5" for "reader"; it is sent with the share-click log.
     */
    private String statisticsType;
    private CartoonWebChromeClient cartoonWebviewChromeClient;
    /**
     * Starts as the intent URL or the built search URL, then follows every finished page so the
     * share link matches what is on screen.
     */
    private String mUrl;
    /**
     * Comic JSON received through StringHolder events; while it is empty or unparsable, back never
     * shows the save dialog.
     */
    private String mCartoonItemJsonReading;

    /**
     * An empty id and URL make onCreate build a search URL from the query.
     */
    public static void startAct(Context context, String query) {
        startAct(context, "", "", query, FROM_LOCAL_CARD_AND_MYFAV);
    }

    public static void startAct(Context context, String query, int from) {
        startAct(context, "", "", query, from);
    }

    public static void startAct(Context context, String cartoonId, String mUrl) {
        startAct(context, cartoonId, mUrl, "", FROM_LOCAL_CARD_AND_MYFAV);
    }

    public static void startAct(Context context, String cartoonId, String mUrl, int from) {
        startAct(context, cartoonId, mUrl, "", from);
    }

    public static void startActForResult(Activity activity, String cartoonId, String mUrl, int from, int requestCode) {
        startActForResult(activity, cartoonId, mUrl, "", from, requestCode);
    }

    /**
     * The slide-in animation is applied only when the context is an Activity, because a plain
     * Context has no pending transition to override.
     */
    private static void startAct(Context context, String cartoonId, String mUrl, String query, int from) {
        Intent intent = new Intent(context, CartoonWebviewActivity.class);
        intent.putExtra(KEY_URL, mUrl);
        intent.putExtra(KEY_CARTOON_ID, cartoonId);
        intent.putExtra(KEY_QUERY, query);
        intent.putExtra(KEY_FROM, from);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Also stores the request code as an extra, so the started screen can read which result its
     * caller expects.
     */
    private static void startActForResult(Activity activity, String cartoonId, String mUrl, String query, int from, int requestCode) {
        Intent intent = new Intent(activity, CartoonWebviewActivity.class);
        intent.putExtra(KEY_URL, mUrl);
        intent.putExtra(KEY_CARTOON_ID, cartoonId);
        intent.putExtra(KEY_QUERY, query);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    /**
     * Builds the intent without starting it, carrying only the query, so onCreate loads a search
     * URL.
     */
    public static Intent getIntent(Context context, String query) {
        Intent intent = new Intent(context, CartoonWebviewActivity.class);
        intent.putExtra(KEY_QUERY, query);
        intent.putExtra(KEY_FROM, CartoonWebviewActivity.FROM_LOCAL_CARD_AND_MYFAV);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad blocking is configured before any URL is loaded.
        initAdblockWebView();

        String query = getIntent().getStringExtra(KEY_QUERY);
        cartoonId = getIntent().getStringExtra(KEY_CARTOON_ID);
        // Defaults to -1, which matches none of the FROM_ constants.
        mFromType = getIntent().getIntExtra(KEY_FROM, -1);
        mUrl = getIntent().getStringExtra(KEY_URL);

        // With neither a query nor a URL there is nothing to load, so the screen closes and none
        // of the setup below runs.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(mUrl)) {
            finish();
        } else {
            // A non-empty query takes precedence over any passed URL.
            if (!TextUtils.isEmpty(query)) {
                mUrl = CartoonManager.getInstance().buildSearchUrl(query);
            }
            cartoonWebviewChromeClient = new CartoonWebChromeClient(this, mProgressBar);
            setShowTitleFromWebView(false);
            share = (ImageView) findViewById(R.id.share);
            // The share button shows only for "source" or "reader" URLs; for example, a reader URL
            // sets statisticsType to "5".
            if (mUrl.contains("source") || mUrl.contains("reader")) {
                share.setVisibility(View.VISIBLE);
                statisticsType = mUrl.contains("source") ? "1" : "5";
            } else {
                share.setVisibility(View.INVISIBLE);
            }
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("64", statisticsType);
                    ShareData shareData = new ShareData();
                    shareData.setTitle(mTitle);
                    shareData.setUrl(getCartoonMiddlePageUrl());
                    shareData.contentType = 9;
                    ShareUtils.shareWithDefaults(CartoonWebviewActivity.this, shareData, null);
                }
            });
            loadWevUrl(mUrl);
            resetImmersionBarStyle();
            // Registered only on this branch, so events arrive only on a screen that loaded
            // content.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Makes the status bar transparent over the title bar, with a dark font in day mode and a
     * light one in night mode.
     */
    private void resetImmersionBarStyle() {
        if (mImmersionBar != null) {
            mImmersionBar
                    .fitsSystemWindows(false)
                    .titleBar(R.id.titlebar_container)
                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                    .transparentStatusBar()
                    .init();
        }
    }

    private void initAdblockWebView() {
        mWebView.setAdblockEnabled(true);
        mWebView.setRecordAdNum(false);
        // isEnabled reads the comic ad-block setting from AdblockConfig on each call instead of
        // caching it.
        mWebView.setAdblockSwitch(new AdblockWebView.AdblockSwitch() {
            @Override
            public boolean isEnabled() {
                return AdblockConfig.getInstance().isCartoonEnabled();
            }
        });
    }

    /**
     * Builds a signed share link. If cartoonId is empty, the id is taken from mUrl: for
     * ".../reader/123/4", splitting on "reader/" leaves "123/4" and splitting that on "/" gives
     * "123". For a "source/" URL it is everything after the last "source/".
     */
    @NonNull
    private String getCartoonMiddlePageUrl() {
        // A sorted map gives the signature its parameters in key order, whatever order they are
        // put in.
        SortedMap<Object, Object> keyValues = new TreeMap<Object, Object>();
        String shareId = cartoonId;
        if (TextUtils.isEmpty(cartoonId)) {
            if (mUrl.contains("source")) {
                String[] split = mUrl.split("source/");
                shareId = split[split.length - 1];
            } else if (mUrl.contains("reader")) {
                String[] split = mUrl.split("reader/");
                shareId = split[split.length - 1].split("/")[0];
            }
        }
        keyValues.put("id", shareId);
        keyValues.put("mid", MidUtils.getMid());
        keyValues.put("xid", MidUtils.getXid());
        keyValues.put("ver", SogouApplication.VERSION_NAME);
        keyValues.put("title", mTitle);
        keyValues.put("share", 1);

        // Stays empty if encoding throws, for example when mTitle is still null, so the link is
        // still built.
        String encodedTitle = "";

        try {
            encodedTitle = URLEncoder.encode(mTitle, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The signature covers the raw mid and title, while the query string carries the encoded
        // mid and the URL-encoded title.
        return "http://sa.portal.example/sgsearch/sgs_cartoon_middle.php?sign=" + CartoonManager.buildSignature(keyValues) +
                "&id=" + shareId + "&mid=" + MidUtils.getEncodedMid() +
                "&xid=" + MidUtils.getXid() + "&ver=" + SogouApplication.VERSION_NAME +
                "&title=" + encodedTitle + "&share=1";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this comic's local item and posts an empty StringHolder so subscribers are
        // notified.
        if (!TextUtils.isEmpty(cartoonId)) {
            CartoonManager.getInstance().removeLocalItem(cartoonId);
            EventBus.getDefault().post(new StringHolder());
        }
        // Resets both hosts' cookies that loadWevUrl set before each load.
        WebViewUtils.setCookieDefault("h5.163.bilibili.com", "/", "x-sogou-app");
        WebViewUtils.setCookieDefault("h5.manhua.163.com", "/", "x-sogou-app");
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only for a read page that was opened from the web entry point.
     */
    private boolean isLastPageCartoonDetail() {
        return isCurCartoonReadpage && (mFromType == FROM_WAP);
    }

    /**
     * Repeats onCreate's share-button rule on every finished page and records the URL, so sharing
     * follows in-page navigation.
     */
    protected class CartoonWebViewClient extends TitleBarWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mUrl = url;
            if (url.contains("source") || url.contains("reader")) {
                share.setVisibility(View.VISIBLE);
                statisticsType = url.contains("source") ? "1" : "5";
            } else {
                share.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Passes -1 in place of the real progress once a read page has finished a load, so later
     * navigation on that page does not redraw the bar.
     */
    private class CartoonWebChromeClient extends CustomWebView.CustomWebChromeClient {
        public CartoonWebChromeClient(BaseActivity activity, ProgressBarHolder mProgressBar) {
            super(activity, mProgressBar);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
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
            // Titles containing "error" in any letter case are replaced by a fixed string, so the
            // share title never carries an error-page title.
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                mTitle = CartoonWebviewActivity.this.getString(R.string.look_cartoon_alert);
            } else {
                mTitle = title;
            }
        }
    }

    /**
     * Runs for the first load and for each search result. It rewrites the old host to the https
     * form of the new one, keeping the path. For an http URL, the first replaceFirst finds no
     * match and the second rewrites it.
     */
    private void loadWevUrl(String url) {
        String loadUrl = url;
        CartoonManager cartoonMgr = CartoonManager.getInstance();

        if (url.startsWith("https://h5.manhua.163.com/") || url.startsWith("http://h5.manhua.163.com/")) {
            loadUrl = url.replaceFirst("https://h5\\.manhua\\.163\\.com/", "https://h5.163.bilibili.com/")
                    .replaceFirst("http://h5\\.manhua\\.163\\.com/", "https://h5.163.bilibili.com/");
        }

        // The same auth cookie is set on both hosts before loading, so the request carries it
        // whichever host it ends up on.
        WebViewUtils.setCookieOptional("h5.163.bilibili.com", "/", "x-sogou-app",
                cartoonMgr.buildAuthPayload(), true);
        WebViewUtils.setCookieOptional("h5.manhua.163.com", "/", "x-sogou-app",
                cartoonMgr.buildAuthPayload(), true);

        // JS night mode is turned off and night styling is cleared, so comic pages render in their
        // own colours.
        mWebView.setIsEnableJSNightMode(false);
        WebNightModeHelper.clearNightWebView(mWebView);
        // The clients are set again on every call, so a search loaded from onActivityResult uses
        // the same clients.
        mWebView.setCustomWebChromeClient(cartoonWebviewChromeClient);
        mWebView.setCustomWebViewClient(new CartoonWebViewClient());
        loadUrl(loadUrl);
    }

    @Override
    protected CommonTitleBarView initTitleBar(FrameLayout parentView) {
        // The title is hidden because onCreate turns off taking the title from the WebView.
        mTitleBar = new CommonTitleBarView(this, CommonTitleBarView.TitleBarStyle.cartoon, this, parentView);
        mTitleBar.hideTitle();
        return mTitleBar;
    }

    @Override
    protected CommonTitleBarBean initTitleBarData() {
        List<CommonTitleBarBean.CommonTitleBarMenuBean> datas = new ArrayList<>();
        datas.add(new CommonTitleBarBean.CommonTitleBarMenuBean("搜索", R.drawable.icon_title_bar_menu_search, CommonTitleBarBean.MenuType.search));
        datas.add(new CommonTitleBarBean.CommonTitleBarMenuBean("刷新", R.drawable.icon_titlebar_menu_refresh, CommonTitleBarBean.MenuType.refresh));
        return new CommonTitleBarBean(true, true, false, true, false, "看漫画", datas);
    }

    /**
     * Each menu action is logged before it runs.
     */
    @Override
    public void onMenuItemClick(CommonTitleBarBean.MenuType menuType) {
        switch (menuType) {
            case search:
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
    protected void onWebViewGoBack(boolean canBack) {
        // With no history left, the screen closes; otherwise the close button appears so the user
        // can leave without stepping back through each page.
        if (!canBack) {
            onClose();
        } else {
            mTitleBar.setCloseVisible(true);
        }
    }

    @Override
    public void onSearch() {
        super.onSearch();
        // The suggestion screen returns its query through onActivityResult, which loads it here as
        // a new search.
        Intent intent = SuggestionActivity.buildIntent(this, 304, 1000000);
        startActivityForResult(intent, REQUEST_CODE_ENTRY_SUGGESTION_ACTIVITY);
        overridePendingTransition(0, 0);
        EventReporter.report("2", "296");
    }

    @Override
    public void onBack() {
        onBackKeyDown();
    }

    /**
     * If the save dialog is due, it replaces normal back handling and the key counts as consumed.
     * Otherwise finishAndHandler runs when there is no history, and the parent's back handling
     * still runs afterwards.
     */
    @Override
    protected boolean onBackKeyDown() {
        boolean callSuper;
        if (!isShowCollectAlertDialog()) {
            if (!mWebView.canGoBack()) {
                finishAndHandler();
            }
            callSuper = super.onBackKeyDown();
        } else {
            openCartoonCollectAlertDialog();
            callSuper = true;
        }
        return callSuper;
    }

    /**
     * 将新的漫画信息写入网易云，并写入本地列表
     */
    private void updateCartoonToWangyiNetAndSaveToLocal() {
        // Every outcome ends in finishAndHandler, so the screen closes whether or not the save
        // works.
        try {
            JSONObject json = new JSONObject(mCartoonItemJsonReading);
            String cartoonId = json.optString("id");
            String addCartoonUrl = CartoonServiceImpl.buildAddCartoonUrl(cartoonId);

            HttpRequest.get(addCartoonUrl).setTagFromContext(this).setHighPriority(true)
                    .asString()
                    .enqueue(new TransformCallback<String, Boolean>() {
                        @Override
                        public void onParsed(HttpResponse2<String> httpResponse, Boolean success) {
                            if (success) {
                                ToastUtils.showToast(CartoonWebviewActivity.this, getString(R.string.weixin_collect_succ));
                                EventBus.getDefault().post(new FlagHolder(true));
                            } else {
                                ToastUtils.showToast(CartoonWebviewActivity.this, getString(R.string.weixin_collect_fail));
                            }
                            finishAndHandler();
                        }

                        @Override
                        public Boolean parse(HttpResponse2<String> response) {
                            try {
                                JSONObject respJson = new JSONObject(response.getBody());
                                // Any code other than "ok" counts as failure.
                                if (!respJson.optString("code").equals("ok")) {
                                    return false;
                                }
                                JSONObject dataJson = respJson.getJSONObject("data");
                                JSONObject cartoonJson = dataJson.getJSONObject("cartoon");
                                String cartoonJsonStr = cartoonJson.toString();
                                JSONObject js2 = new JSONObject(cartoonJsonStr);
                                // If the returned cartoon has no id, the locally held JSON is
                                // saved instead of the server copy.
                                if (TextUtils.isEmpty(js2.optString("id"))) {
                                    return CartoonManager.getInstance().saveCartoon(CartoonWebviewActivity.this, mCartoonItemJsonReading, false);
                                } else {
                                    return CartoonManager.getInstance().saveCartoon(CartoonWebviewActivity.this, cartoonJsonStr, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }

                        @Override
                        public void onFailure(HttpResponse2 httpResponse) {
                            ToastUtils.showToast(CartoonWebviewActivity.this, getString(R.string.weixin_collect_fail));
                            finishAndHandler();
                        }
                    });
        } catch (Exception e) {
            ToastUtils.showToast(this, getString(R.string.weixin_collect_fail));
            finishAndHandler();
            e.printStackTrace();
        }
    }

    /**
     * 是否弹出收藏提示框
     */
    private boolean isShowCollectAlertDialog() {
        // True only when the JSON parses, the read-page flag is set and the comic is not already
        // in local storage.
        boolean isShow = false;
        if (TextUtils.isEmpty(mCartoonItemJsonReading)) {
            return isShow;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(mCartoonItemJsonReading);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return isShow;
        }

        if (isCurCartoonReadpage && !CartoonManager.getInstance().containsItemFromJson(json)) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * Returns RESULT_OK to the caller so it can refresh. A screen opened from a scheme with no
     * activity behind it opens EntryActivity first, so closing it does not leave the app.
     */
    private void finishAndHandler() {
        if (isLastPageCartoonDetail()) {
            setResult(RESULT_OK);
        }
        if (FROM_SHCHEME == mFromType && SogouApplication.getLastSecondActivityFromList() == null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "finishMySelf:getLastSecondActivityFromList = null");
            }
            startActivity(new Intent(this, EntryActivity.class));
            finishWithDefaultAnim();
        } else {
            finishWithDefaultAnim();
        }
    }

    /**
     * Empty events are ignored, so the empty StringHolder posted from onDestroy never clears
     * stored JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder event) {
        if (event != null && !event.isEmpty()) {
            mCartoonItemJsonReading = event.text;
        }
    }

    private void openCartoonCollectAlertDialog() {
        if (isFinishOrDestroy()) {
            return;
        }
        DataSend.sendLogPair("64", "2");
        // The dialog cannot be dismissed by back or by an outside touch, so the user must pick one
        // of its two buttons.
        final CustomDialog2 dialog = new CustomDialog2(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show1(getString(R.string.cartoon_add_fav), null, 0, getString(R.string.no_collect), getString(R.string.collect), new DialogButtonListener() {

            @Override
            public void onLeftBtnClicked() {
                dialog.dismiss();
                DataSend.sendLogPair("64", "3");
                finishAndHandler();
            }

            @Override
            public void onRightBtnClicked() {
                dialog.dismiss();
                DataSend.sendLogPair("64", "4");
                updateCartoonToWangyiNetAndSaveToLocal();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: a search result loads a new search URL in this WebView, and a
        // detail refresh reloads the current page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ENTRY_SUGGESTION_ACTIVITY:
                    String query = data.getStringExtra(KEY_QUERY);
                    String url = CartoonManager.getInstance().buildSearchUrl(query);
                    loadWevUrl(url);
                    break;
                case REQUEST_CODE_CARTOON_DETAIL_REFRESH:
                    mWebView.reload();
                    break;
                default:
                    break;
            }
        }
    }
}
