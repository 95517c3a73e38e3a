/*
 * Hosts a cartoon home screen with four tabs: a native favorites list and three web tabs that
 * share a single web view fragment. Launch helpers pack the tab number, an optional cartoon id and
 * a scheme-launch flag into the intent. On start and on each new intent, the tab comes from saved
 * state or the intent and is passed to switchFrag. switchFrag clamps the tab, restyles the tab
 * labels, swaps the visible fragment, loads the tab's URL and reports an event. A static helper
 * posts an add-cartoon request, saves the returned cartoon, then opens the favorites tab.
 */
package com.evrovan.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.cartoon.api.CartoonServiceImpl;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;

import org.json.JSONObject;

public class CartoonHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the given tab with no cartoon id and no scheme flag.
     */
    public static void startAct(Context context, int type) {
        startAct(context, type, "", false);
    }

    public static void startAct(Context context, int type, String enterCartoonId) {
        startAct(context, type, enterCartoonId, false);
    }

    public static void startActFromWebSearchScheme(Context context, int type){
        startAct(context, type, "", true);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
     * context, and only an Activity can override the transition animation. An empty id is not put
     * in the intent, so parseIntent later reads null for it.
     */
    private static void startAct(Context context, int type, String enterCartoonId, boolean isFromScheme) {
        Intent intent = new Intent(context, CartoonHomeActivity.class);
        intent.putExtra(KEY_TAB, type);
        intent.putExtra("fromScheme", isFromScheme);
        if (!TextUtils.isEmpty(enterCartoonId)) {
            intent.putExtra(KEY_ENTER_ID, enterCartoonId);
        }
        if (isFromScheme) {
            intent.putExtra(KEY_IS_FROM_SCHEME, true);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    public final static String KEY_TAB = "KEY_TAB";
    public final static String KEY_ENTER_ID = "KEY_ENTER_ID";
    public final static String KEY_IS_FROM_SCHEME = "key.is.from.scheme";
    public static final int TYPE_FAV = 1;
    public static final int TYPE_SUG = 2;
    public static final int TYPE_FIN = 3;
    public static final int TYPE_RANK = 4;
    /**
     * Set from the intent on each parseIntent call; null when the launcher passed an empty id.
     */
    public String enterCartoonId;

    private int type;//类型 1:收藏，2:推荐，3:已完结，4:排行榜
    /**
     * When true and the lookup in checkFromSchemeOrFinish finds no earlier activity, leaving this
     * screen first opens EntryActivity.
     */
    private boolean fromScheme = false;

    private Context mContext;

    private CartoonFavoriteFrag favFrag;
    private WebViewFragment webViewFrag;

    private RelativeLayout flTitlebarContainer;
    private TextView favoriteTv;
    private TextView sugTv;
    private TextView finishTv;
    private TextView rankTv;

    private TextView selectTv;

    /**
     * Lazily filled by getUrl and kept once it is non-null.
     */
    private CartoonCardEntry.CartoonLinkItem cartoonLinkItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 关闭渠道解决方案
        PrefManager.getChannelSolutionPref().setEnabled(false);
        // The context is stored before super.onCreate, so anything reading mContext during the
        // base setup already sees it.
        mContext = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cartoon_home);

        // Views must exist before initFrags, because the first switchFrag restyles the tab
        // TextViews and needs both fragments.
        initView();
        initFrags(savedInstanceState);
        // Runs after the first tab switch, which is fine because switchFrag does not read
        // enterCartoonId or fromScheme.
        parseIntent(getIntent());
        resetImmersionBarStyle();
    }

    /**
     * mImmersionBar may be null, so the status bar setup is skipped then; dark status bar text is
     * used only when night mode is off.
     */
    private void resetImmersionBarStyle() {
        if (mImmersionBar != null) {
            mImmersionBar.fitsSystemWindows(false).titleBar(R.id.fl_titlebar_container)
                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).transparentStatusBar().init();
        }
    }

    private void initFrags(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        // The tag is the class name that showThisHideOther uses when adding, so after recreation
        // the restored fragment is reused instead of adding a duplicate.
        favFrag = (CartoonFavoriteFrag) fm.findFragmentByTag(CartoonFavoriteFrag.class.getName());
        if (favFrag == null) {
            favFrag = new CartoonFavoriteFrag();
        }
        webViewFrag = (WebViewFragment) fm.findFragmentByTag(WebViewFragment.class.getName());
        if (webViewFrag == null) {
            webViewFrag = new WebViewFragment();
        }
        switchToIntentTab(savedInstanceState);
    }

    /**
     * 防止内存重启导致类别丢失
     */
    private void switchToIntentTab(Bundle savedInstanceState) {
        int intentType = 1;

        // Saved state takes priority over the intent. getInt returns 0 when the key is missing,
        // and switchFrag clamps that to TYPE_FAV.
        if (null != savedInstanceState) {
            intentType = savedInstanceState.getInt(KEY_TAB);
        } else {
            intentType = getIntent().getIntExtra(KEY_TAB, 1);
        }

        switchFrag(intentType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the clamped tab last set by switchFrag, so recreation reopens the same tab.
        outState.putInt(KEY_TAB, type);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because switchToIntentTab(null) reads the tab from
        // getIntent().
        setIntent(intent);
        parseIntent(intent);
        switchToIntentTab(null);
    }

    private void parseIntent(Intent intent) {
        enterCartoonId = intent.getStringExtra(KEY_ENTER_ID);
        fromScheme = intent.getBooleanExtra(KEY_IS_FROM_SCHEME, false);
    }

    @Override
    public void onBackPressed() {
        checkFromSchemeOrFinish();
    }

    private void addFavCartoon(final String outUrl) {
        try {
            HttpRequest.get(CartoonServiceImpl.buildAddCartoonUrl(outUrl)).setTagFromContext(mContext).setHighPriority(true).asString()
                    .enqueue(new TransformCallback<String, Boolean>() {
                        @Override
                        public Boolean parse(HttpResponse2<String> response) {
                            boolean responseSuccess = false;
                            try {
                                // The response counts as a success only if code is "ok" and
                                // data.cartoon parses and is saved. Any JSON error makes parse
                                // return false instead of throwing.
                                JSONObject obj = new JSONObject(response.getBody());
                                String status = obj.optString("code");
                                if (!status.equals("ok")) {
                                    responseSuccess = false;
                                } else {
                                    JSONObject data = obj.getJSONObject("data");
                                    String cartoonJson = data.getJSONObject("cartoon").toString();
                                    responseSuccess = CartoonManager.getInstance().saveCartoon(
                                            mContext,
                                            cartoonJson, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseSuccess = false;
                            }
                            return responseSuccess;
                        }

                        @Override
                        public void onParsed(HttpResponse2<String> response, Boolean success) {
                        }

                        @Override
                        public void onFailure(HttpResponse2<String> errResp) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        flTitlebarContainer = (RelativeLayout) findViewById(R.id.fl_titlebar_container);
        favoriteTv = (TextView) findViewById(R.id.favoriteTv);
        sugTv = (TextView) findViewById(R.id.sugTv);
        finishTv = (TextView) findViewById(R.id.finishTv);
        rankTv = (TextView) findViewById(R.id.rankTv);

        favoriteTv.setOnClickListener(this);
        sugTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);
        rankTv.setOnClickListener(this);

        // The flag 0 and the back, title and searchRight calls set up a title bar with a back
        // button, a fixed title and a search action on the right.
        new TitleBar(this, 0, flTitlebarContainer) {

            @Override
            public void onBack() {
                EventReporter.report("2", "285");
                checkFromSchemeOrFinish();
            }

            @Override
            public void onClose() {
                // Same rule as checkFromSchemeOrFinish: launched from a scheme with nothing found
                // by the lookup means EntryActivity is started before this screen finishes.
                if (fromScheme && SogouApplication.getLastSecondActivityFromList() == null) {
                    Intent intent = new Intent(CartoonHomeActivity.this, EntryActivity.class);
                    CartoonHomeActivity.this.startActivity(intent);
                }
                CartoonHomeActivity.this.finishWithDefaultAnim();
            }

            @Override
            public void onSearch() {
                // Opens the suggestion screen with fixed numeric arguments and then reports a
                // search event.
                SuggestionActivity.startAct(CartoonHomeActivity.this, 303, 1000000);
                EventReporter.report("2", "286");
            }
        }.back().title("看漫画").searchRight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favoriteTv:
                switchFrag(CartoonHomeActivity.TYPE_FAV);
                break;
            case R.id.sugTv:
                switchFrag(CartoonHomeActivity.TYPE_SUG);
                break;
            case R.id.finishTv:
                switchFrag(CartoonHomeActivity.TYPE_FIN);
                break;
            case R.id.rankTv:
                switchFrag(CartoonHomeActivity.TYPE_RANK);
                break;
        }
    }

    private void setChoosedTabStyle(int type) {
        // Any type other than SUG, FIN or RANK falls back to the favorites label.
        TextView tempTv = favoriteTv;
        switch (type) {
            case TYPE_SUG:
                tempTv = sugTv;
                break;
            case TYPE_FIN:
                tempTv = finishTv;
                break;
            case TYPE_RANK:
                tempTv = rankTv;
                break;
        }
        // Resets the previous label to size 14 and the normal color before the new one gets size
        // 16 and the highlight color. selectTv is null only on the first call.
        if (selectTv != null) {
            selectTv.setTextColor(getResources().getColor(com.video.R.color.text_333333));
            selectTv.setTextSize(14);
        }
        selectTv = tempTv;
        tempTv.setTextColor(getResources().getColor(com.video.R.color.text_f54b38));
        selectTv.setTextSize(16);
    }

    public void switchFrag(int type) {
        // Clamps out-of-range input. For example, 0 becomes TYPE_FAV (1) and 7 becomes TYPE_RANK
        // (4).
        if (type < TYPE_FAV) {
            type = TYPE_FAV;
        } else if (type > TYPE_RANK) {
            type = TYPE_RANK;
        }

        setChoosedTabStyle(type);
        if (type == TYPE_FAV) {
            showThisHideOther(favFrag);
        } else {
            showThisHideOther(webViewFrag);
            webViewLoadUrl(getUrl(type));
        }
        // Recorded after the switch, so onSaveInstanceState saves the tab actually shown.
        this.type = type;
        onEvent(type);
    }

    private void onEvent(int type) {
        // The default id covers TYPE_FAV; each web tab has its own id.
        String id = "287";
        switch (type) {
            case TYPE_SUG:
                id = "289";
                break;
            case TYPE_FIN:
                id = "288";
                break;
            case TYPE_RANK:
                id = "290";
                break;
        }
        EventReporter.report("2", id);
    }

    private void webViewLoadUrl(String url) {
        // The cookie is set before the page loads so the request carries the auth payload. Any
        // Throwable here is logged and the page still loads.
        try {
            WebViewUtils.setCookieOptional("https://h5.163.bilibili.com/", "/", "x-sogou-app", CartoonManager.getInstance().buildAuthPayload(), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        webViewFrag.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the cookie set in webViewLoadUrl back to its default once the screen is gone.
        WebViewUtils.setCookieDefault("https://h5.163.bilibili.com/", "/", "x-sogou-app");
    }

    private String getUrl(int typeId) {
        String url = "";
        // The link item is cached after its first non-null read. While it is null, each call asks
        // CartoonManager again.
        if (cartoonLinkItem == null) {
            cartoonLinkItem = CartoonManager.getInstance().getCartoonLinkItem();
        }
        if (typeId == TYPE_FIN) {
            // A configured, non-empty link wins; otherwise a built-in URL is used. For example,
            // for TYPE_RANK with an empty getNewUrl, the final branch returns
            // UrlUtils2.getBilibiliSearchBookUrl().
            url = cartoonLinkItem != null && !TextUtils.isEmpty(cartoonLinkItem.getNekketsuUrl()) ? cartoonLinkItem.getNekketsuUrl() : UrlUtils2.getBilibiliCategoryUrl();
        } else if (typeId == TYPE_SUG) {
            url = cartoonLinkItem != null && !TextUtils.isEmpty(cartoonLinkItem.getPopUrl()) ? cartoonLinkItem.getPopUrl() : UrlUtils2.getBilibiliSogouIndexUrl();
        } else {
            url = cartoonLinkItem != null && !TextUtils.isEmpty(cartoonLinkItem.getNewUrl()) ? cartoonLinkItem.getNewUrl() : UrlUtils2.getBilibiliSearchBookUrl();
        }
        return url;
    }

    private void showThisHideOther(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first showing adds the fragment to the container under its class-name tag; after
        // that it is only shown.
        if (!fragment.isAdded()) {
            ft.add(R.id.frameContainer, fragment, fragment.getClass().getName());
        } else {
            ft.show(fragment);
        }
        // Only a visible fragment other than the target is hidden, so the target is never both
        // shown and hidden in one transaction.
        if (favFrag.isVisible() && favFrag != fragment) {
            ft.hide(favFrag);
        }

        if (webViewFrag.isVisible() && webViewFrag != fragment) {
            ft.hide(webViewFrag);
        }
        // Allows the commit even after state has been saved, for example when onNewIntent switches
        // tabs.
        ft.commitAllowingStateLoss();
    }

    private void checkFromSchemeOrFinish() {
        // When launched from a scheme and getLastSecondActivityFromList returns null,
        // EntryActivity is started before this screen finishes.
        if (fromScheme && SogouApplication.getLastSecondActivityFromList() == null) {
            Intent intent = new Intent(this, EntryActivity.class);
            startActivity(intent);
        }
        finishWithDefaultAnim();
    }

    /**
     * Static, so it works from any context without an open activity. Unlike addFavCartoon, it
     * sends no context tag and saves through saveCartoonItem.
     */
    public static void processExtension4Cartoon(final Context context, final String outUrl) {
        try {
            HttpRequest.get(CartoonServiceImpl.buildAddCartoonUrl(outUrl)).setHighPriority(true).asString()
                    .enqueue(new TransformCallback<String, Boolean>() {
                        @Override
                        public Boolean parse(HttpResponse2<String> response) {
                            boolean responseSuccess = false;
                            try {
                                JSONObject obj = new JSONObject(response.getBody());
                                String status = obj.optString("code");
                                if (!status.equals("ok")) {
                                    responseSuccess = false;
                                } else {
                                    JSONObject data = obj.getJSONObject("data");
                                    String cartoonJson = data.getJSONObject("cartoon").toString();
                                    responseSuccess = CartoonManager.getInstance().saveCartoonItem(context, cartoonJson);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseSuccess = false;
                            }
                            return responseSuccess;
                        }

                        // The favorites tab opens with the scheme flag on for any parsed response,
                        // whatever parse returned. Nothing opens when the request fails.
                        @Override
                        public void onParsed(HttpResponse2<String> response, Boolean success) {
                            CartoonHomeActivity.startAct(context, TYPE_FAV, "", true);
                        }

                        @Override
                        public void onFailure(HttpResponse2<String> errResp) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
