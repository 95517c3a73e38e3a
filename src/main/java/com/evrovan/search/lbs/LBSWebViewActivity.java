/*
 * A web view screen whose title bar, menu and page layout depend on an integer source value
 * carried by the launching intent. openUrl packs that source, the start URL and a default title
 * into a bundle, and processIntent reads them into mFrom, mSearchUrl and mDefaultTitle. The title
 * bar setup methods use mFrom to choose the bar style and menu list. As pages start and finish,
 * the web view client re-attaches mJsInvoker for each URL, switches between the full menu and the
 * one without the "me" entry, and hides or shows the title bar and the top spacing. With the
 * profile source, tapped links open a new instance of this activity instead of navigating in
 * place.
 */
package com.evrovan.search.lbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.titlebar.CommonTitleBarView;
import com.evrovan.base.view.titlebar.CommonTitleBarBean;
import com.evrovan.search.CommonTitleBarWebViewActivity;
import com.evrovan.search.TitleBarWebViewActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class LBSWebViewActivity extends CommonTitleBarWebViewActivity {
    /**
     * Extra keys written by openUrl and read back in processIntent.
     */
    public static final String KEY_FROM = "key.from";
    public static final String KEY_DEFAULT_TITLE = "key.default.title";

    /**
     * Values stored in mFrom; every source except FROM_DEFAULT is given the menu without the "me"
     * entry in onResume and in the page callbacks.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_SERVICE = 1;
    public static final int FROM_WECHAT_TOPIC_LIST_HEADER = 2;
    public static final int FROM_PROFILE = 3;
    public static final int FROM_HAITAO = 4;

    /**
     * Stays FROM_DEFAULT when the intent carries no KEY_FROM extra.
     */
    int mFrom = FROM_DEFAULT;
    private String mDefaultTitle = "";

    /**
     * Stays empty unless the intent supplies a non-empty "searchUrl"; while empty, onSearch does
     * nothing and initWebView registers no extra back-ignore URL.
     */
    private String mSearchUrl = "";
    /**
     * Last login state applied to the menu; it starts false, so the first onResume after a login
     * swaps in menuMeLogin.
     */
    private boolean isLogin = false;
    /**
     * Loaded by the right-hand tab of the profile-style title bar.
     */
    private String MY_LBS_URL = SogouConstants.userCenterUrl + "?appcenter=1";
    private String HAITAO_URL = "http://shop.example/haitao/h5/release/orderlist.html?hideToolbar=1";

    /**
     * 菜单栏
     */
    List<CommonTitleBarBean.CommonTitleBarMenuBean> menuBeans;
    /**
     * A subList view of menuBeans starting at index 1; the "me" entry sits at index 0, so
     * replacing that entry in menuBeans leaves this view showing only the refresh entry.
     */
    List<CommonTitleBarBean.CommonTitleBarMenuBean> menuBeansNoLBS;
    /**
     * The two "me" entries that isLoginStateChanged swaps into menuBeans.
     */
    private CommonTitleBarBean.CommonTitleBarMenuBean menuMeLogin;
    private CommonTitleBarBean.CommonTitleBarMenuBean menuMeLogout;

    private View mDividerView;
    private JsInvoker mJsInvoker;
    private View mTitleBarView;
    /**
     * Tab labels of the profile title bar; which one is selected decides the source that tapped
     * links are opened with.
     */
    private TextView LBSTextView;
    TextView haitaoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the start URL is a Fuwu search URL, the title bar is hidden from the first frame.
        if (UrlUtils2.isFuwuSearchUrl(mOriginalUrl)) {
            hideTitleBar();
        }
    }

    @Override
    protected int getContentView() {
        // On KitKat and later, hideWapTitle and displayWapTitle adjust the web view's FrameLayout
        // margins; on older versions they resize mDividerView instead, so each layout has to match
        // its branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return R.layout.activity_custom_webview;
        } else {
            return R.layout.activity_lbs_webview;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reloads the current mOriginalUrl when a new intent reaches this existing instance; an
        // empty URL leaves the page as it is.
        if (!TextUtils.isEmpty(mOriginalUrl)) {
            loadUrl(mOriginalUrl);
        }
    }

    @Override
    protected CommonTitleBarBean initTitleBarData() {
        // Example: menuBeans becomes [me (logged-out icon), refresh], and menuBeansNoLBS then
        // shows just [refresh].
        menuBeans = new ArrayList<>();
        menuMeLogin = new CommonTitleBarBean.CommonTitleBarMenuBean("我的本地", R.drawable.uesr_p_ic04, "", CommonTitleBarBean.MenuType.me);
        menuMeLogout = new CommonTitleBarBean.CommonTitleBarMenuBean("我的本地", R.drawable.icon_titlebar_menu_me, CommonTitleBarBean.MenuType.me);
        menuBeans.add(menuMeLogout);
        menuBeans.add(new CommonTitleBarBean.CommonTitleBarMenuBean("刷新", R.drawable.icon_titlebar_menu_refresh, CommonTitleBarBean.MenuType.refresh));
        menuBeansNoLBS = menuBeans.subList(1, menuBeans.size());

        // The default bean shows the string-resource title with the full menu; the service source
        // gets an empty title, and the WeChat and haitao sources get mDefaultTitle with page
        // titles turned off so the web view cannot overwrite it.
        CommonTitleBarBean bean = new CommonTitleBarBean(true, true, false, true, false, getString(R.string.my_lbs),
                menuBeans);
        //服务入口，title置空
        if (mFrom == FROM_SERVICE) {
            bean = new CommonTitleBarBean(true, true, false, false, false, "", menuBeansNoLBS);
        } else if (mFrom == FROM_WECHAT_TOPIC_LIST_HEADER || mFrom == FROM_HAITAO) {
            setShowTitleFromWebView(false);
            bean = new CommonTitleBarBean(true, true, false, false, false, mDefaultTitle, menuBeansNoLBS);
        }

        // Applied to whichever bean was chosen above.
        bean.setTitleOption(false);

        return bean;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Swaps the "me" entry first if the login state moved since the last check, then picks the
        // list to show from the source and the current URL.
        if (isLoginStateChanged(menuBeans)) {
            mTitleBar.setMenuItems(menuBeans);
        }

        if (DebugLog.debugEnabled) {
            DebugLog.log("mFrom : " + mFrom);
        }

        if (mFrom == FROM_SERVICE || mFrom == FROM_WECHAT_TOPIC_LIST_HEADER || UrlUtils2.isHideMylBsUrl(mWebView.getUrl()) || mFrom == FROM_PROFILE || mFrom == FROM_HAITAO) {
            mTitleBar.setMenuItems(menuBeansNoLBS); //赋值菜单列表
        } else {
            mTitleBar.setMenuItems(menuBeans); //赋值菜单列表
        }

        // Set when a link tapped under the haitao tab opened a child screen; the page is refreshed
        // once on return and the flag is cleared so later resumes do not refresh.
        if (isBackFromHaitaoChildActivity) {
            refreshWebView();
            isBackFromHaitaoChildActivity = false;
        }
    }

    /**
     * Finds the first "me" entry and replaces it only when the current login state differs from
     * isLogin. Example: isLogin false, user now logged in, entry at index 0, so menuLogin goes in
     * at 0, isLogin becomes true and the call returns true; a second call in the same state
     * returns false. With no "me" entry, isLogin is left unchanged.
     */
    private boolean isLoginStateChanged(List<CommonTitleBarBean.CommonTitleBarMenuBean> menuBeans) {
        boolean changed = false;

        if (menuBeans == null) return changed;

        int index = -1;
        for (int i = 0; i < menuBeans.size(); i++) {
            if (menuBeans.get(i).getType() == CommonTitleBarBean.MenuType.me) {
                index = i;
                break;
            }
        }

        boolean nowIsLogin = LoginManager.getInstance().isLoggedIn();
        if (isLogin != nowIsLogin && index >= 0) {
            isLogin = nowIsLogin;
            if (isLogin) {
                String nickname = LoginManager.getInstance().getCurrentAccount().getUserName();
                // The account's user name is what gets passed to setIconUrl here.
                menuMeLogin.setIconUrl(nickname);
                menuBeans.set(index, menuMeLogin);
            } else {
                menuBeans.set(index, menuMeLogout);
            }
            changed = true;
        }

        return changed;
    }

    @Override
    protected void init() {
        super.init();

        // The divider whose height hideWapTitle and displayWapTitle change on versions before
        // KitKat.
        mDividerView = findViewById(com.ralrorex.score.R.id.divider);
    }

    @Override
    protected void initWebView() {
        super.initWebView();

        // The search URL, when present, and the two fixed search pages below are added to the web
        // view's back-ignore list.
        if (!TextUtils.isEmpty(mSearchUrl)) {
            mWebView.addBackIgnoreUrl(mSearchUrl);
        }

        mWebView.addBackIgnoreUrl("http://service.example/f/index4Search.jsp");
        mWebView.addBackIgnoreUrl("http://service.example/index4Search.jsp");
        // 只挂给本应用自己域名的页面：loadUrl、页面内跳转和 onPageStarted 时按 url 挂上或摘下
        mJsInvoker = new JsInvoker(this, mWebView);
    }

    @Override
    protected void processIntent(Intent intent) {
        super.processIntent(intent);

        Bundle bundle = intent.getExtras();

        // The string extra is checked first, then the extras bundle; an empty result leaves
        // mSearchUrl as it was.
        String searchUrl = intent.getStringExtra("searchUrl");
        if (TextUtils.isEmpty(searchUrl) && bundle != null) {
            searchUrl = bundle.getString("searchUrl");
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "mSearchUrl : " + searchUrl);
        }

        if (!TextUtils.isEmpty(searchUrl)) {
            mSearchUrl = searchUrl;
        }

        mFrom = intent.getIntExtra(KEY_FROM, FROM_DEFAULT);
        if (mFrom == FROM_DEFAULT && bundle != null) {
            mFrom = bundle.getInt(KEY_FROM, FROM_DEFAULT);
        }
        // A default title is read only for the WeChat and haitao sources; the three-argument
        // openUrl stores an empty string here.
        if (mFrom == FROM_WECHAT_TOPIC_LIST_HEADER || mFrom == FROM_HAITAO) {
            mDefaultTitle = bundle.getString(KEY_DEFAULT_TITLE);
        }
    }

    @Override
    protected void loadUrl(String url) {
        // The invoker is attached for the URL before the load begins; each load also sends the
        // "native" stat event.
        mJsInvoker.attachFor(url);
        super.loadUrl(url);

        DataSend.sendLogPair("55", "-10");
        UmengStat.onEvent("native");
    }

    @Override
    protected boolean onBackKeyDown() {
        boolean isBackIntercepted;

        // The profile source closes the screen on back whatever the web history holds, and reports
        // the key as handled.
        if (mFrom == FROM_PROFILE) {
            finishWithDefaultAnim();
            isBackIntercepted = true;
        } else {
            isBackIntercepted = super.onBackKeyDown();
        }

        return isBackIntercepted;
    }

    @Override
    protected void onWebViewGoBack(boolean isBackIntercepted) {
        // When the web view consumed the back, the title is refreshed from the page (unless page
        // titles are turned off), the close button is shown and the title bar brought back;
        // otherwise the screen finishes.
        KeyboardUtils.hideKeyboard(this);

        if (isBackIntercepted) {
            if (isShowTitleFromWebView()) {
                mTitleBar.setTitle(mWebView.getCustomTitle());
            }
            mTitleBar.setCloseVisible(true);
            displayTitleBar();
        } else {
            finishWithDefaultAnim();
        }
    }

    @Override
    public void onMenuItemClick(CommonTitleBarBean.MenuType menuType) {
        // "me" opens the user center when logged in and starts login with request code 0
        // otherwise; homepage closes the screen through onClose so its stats are sent too.
        switch (menuType) {
            case me:
                if (LoginManager.getInstance().isLoggedIn()) {
                    loadUrl(SogouConstants.userCenterUrl);
                } else {
                    LoginManager.getInstance().loginFromActivity(this, 0);
                }

                DataSend.sendLogPair("55", "5");
                UmengStat.onEvent("native_my");
                break;
            case homepage:
                onClose();
                break;
            case refresh:
                refreshWebView();

                DataSend.sendLogPair("55", "6");
                UmengStat.onEvent("native_refresh");
                break;
            case share:

                // Shares the current page title and URL; the WeChat source logs with mDefaultTitle
                // as the value instead of the generic share events.
                ShareData shareData = new ShareData();
                shareData.setTitle(mWebView.getCustomTitle());
                shareData.setUrl(mWebView.getUrlCurr());
                shareData.contentType = 3;
                shareData.webView = mWebView;
                ShareUtils.shareWithDefaults(this, shareData, null);

                if (mFrom == FROM_WECHAT_TOPIC_LIST_HEADER) {
                    DataSend.sendLogWithValue("38", "93", mDefaultTitle);
                } else {
                    DataSend.sendLogPair("55", "7");
                    UmengStat.onEvent("native_share");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSearch() {
        super.onSearch();
        // Reloads the stored search URL and logs it; with no search URL only the superclass
        // handling runs.
        if (!TextUtils.isEmpty(mSearchUrl)) {
            loadUrl(mSearchUrl);
            DataSend.sendLogPair("55", "1");
            UmengStat.onEvent("native_search");
        }
    }

    @Override
    public void onBack() {
        // Routed through onBackKeyDown so the profile source also finishes from the title bar back
        // button.
        onBackKeyDown();

        DataSend.sendLogPair("55", "2");
        UmengStat.onEvent("native_back");
    }

    @Override
    public void onClose() {
        // The keyboard is hidden before the stats are sent and the screen finishes.
        KeyboardUtils.hideKeyboard(this);

        DataSend.sendLogPair("55", "3");
        UmengStat.onEvent("native_close");
        finishWithDefaultAnim();
    }

    @Override
    public void onOpenMenu() {
        super.onOpenMenu();

        DataSend.sendLogPair("55", "4");
        UmengStat.onEvent("native_menu");

    }

    void hideWapTitle(String url) {
        // The top offset comes from the lbs_webview_margin_top dimension; on KitKat and later it
        // becomes the web view's top margin, on older versions the divider collapses to zero
        // height.
        int marginTop = (int) getResources().getDimension(R.dimen.lbs_webview_margin_top);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DebugLog.debugEnabled) DebugLog.log(TAG, "hideWapTitle : mWebView");

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
            params.setMargins(0, marginTop, 0, 0);
            mWebView.setLayoutParams(params);
        } else {
            if (DebugLog.debugEnabled) DebugLog.log(TAG, "hideWapTitle : webviewContainer");

            ViewGroup.LayoutParams params = mDividerView.getLayoutParams();
            params.height = 0;
            mDividerView.setLayoutParams(params);
        }
    }

    /**
     * LBS加载完毕后，恢复wap页面title
     **/
    void displayWapTitle() {
        if (DebugLog.debugEnabled)
            DebugLog.log(TAG, "displayWapTitle");

        // Undoes hideWapTitle: the margin goes back to 0, or the divider regains the dimension's
        // absolute size; for example a dimension of -48px gives a 48px divider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DebugLog.debugEnabled) DebugLog.log(TAG, "displayWapTitle : mWebView");

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mWebView.setLayoutParams(params);
        } else {
            if (DebugLog.debugEnabled) DebugLog.log(TAG, "displayWapTitle : webviewContainer");

            int units = (int) getResources().getDimension(R.dimen.lbs_webview_margin_top);
            units = Math.abs(units);

            ViewGroup.LayoutParams params = mDividerView.getLayoutParams();
            params.height = units;
            mDividerView.setLayoutParams(params);
        }
    }

    @Override
    protected CommonTitleBarView initTitleBar(FrameLayout mTitleContainer) {
        // The profile source gets the two-tab style with the haitao tab selected; each tab click
        // logs, moves the selection to itself and loads its own URL. Other sources use the default
        // style.
        if (mFrom == FROM_PROFILE) {
            mTitleBar = new CommonTitleBarView(this, CommonTitleBarView.TitleBarStyle.myorder, this, mTitleContainer);
            mTitleBarView = mTitleBar.getRootView();
            haitaoTextView = (TextView) mTitleBarView.findViewById(R.id.tv_left_title);
            haitaoTextView.setSelected(true);
            haitaoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("33", "59");
                    haitaoTextView.setSelected(true);
                    LBSTextView.setSelected(false);
                    loadUrl(HAITAO_URL);
                }
            });
            LBSTextView = (TextView) mTitleBarView.findViewById(R.id.tv_right_title);
            LBSTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("33", "60");
                    LBSTextView.setSelected(true);
                    haitaoTextView.setSelected(false);
                    loadUrl(MY_LBS_URL);
                }
            });
        } else {
            mTitleBar = new CommonTitleBarView(this, CommonTitleBarView.TitleBarStyle.defaulted, this, mTitleContainer);
        }

        return mTitleBar;
    }

    /**
     * Written by the web view client and read and cleared in onResume.
     */
    boolean isBackFromHaitaoChildActivity = false;

    @Override
    protected boolean isDisplayProgressBarUrl(String url) {
        // The progress bar appears for every non-empty URL except the two search pages.
        return !TextUtils.isEmpty(url) && !url.startsWith("http://service.example/f/index4Search.jsp") && !url.startsWith("http://service.example/index4Search.jsp");
    }

    @Override
    public TitleBarWebViewActivity<CommonTitleBarBean, Object, CommonTitleBarView>.TitleBarWebViewClient initWebViewClient() {
        return new CommonTitleBarWebViewClient() {

            @Override
            public boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
                boolean isConsumed;

                DataSend.sendLogPair("55", "-10");
                UmengStat.onEvent("native");

                if (mFrom == FROM_PROFILE) {
                    if (haitaoTextView.isSelected()) {
                        isBackFromHaitaoChildActivity = true;
                        openUrl(LBSWebViewActivity.this, FROM_HAITAO, url);
                    } else {
                        openUrl(LBSWebViewActivity.this, FROM_DEFAULT, url);
                    }
                    isConsumed = true;
                } else {
                    isConsumed = super.interruptShouldOverrideUrlLoading(view, url, request);
                    if (!isConsumed) {
                        mJsInvoker.attachFor(url);
                    }
                }

                return isConsumed;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Attaching before the superclass runs gives the new URL its invoker state first;
                // system-browser URLs get the compact layout, and Fuwu search URLs hide the title
                // bar here only on KitKat and later.
                mJsInvoker.attachFor(url);
                super.onPageStarted(webView, url, favicon);

                if (UrlUtils2.shouldUseSystemBrowser(url)) {
                    hideWapTitle(url);
                }
                if (mFrom == FROM_SERVICE || mFrom == FROM_WECHAT_TOPIC_LIST_HEADER || UrlUtils2.isHideMylBsUrl(url) || mFrom == FROM_PROFILE || mFrom == FROM_HAITAO) {
                    mTitleBar.setMenuItems(menuBeansNoLBS); //赋值菜单列表
                } else {
                    mTitleBar.setMenuItems(menuBeans); //赋值菜单列表
                }

                if (UrlUtils2.isFuwuSearchUrl(url)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        hideTitleBar();
                    }
                } else {
                    displayTitleBar();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Restores the layout for URLs that are not system-browser ones. Example: a Fuwu
                // search URL on API 18 skips both branches in onPageStarted and is hidden here
                // once loading ends, while on KitKat and later it was already hidden when the page
                // started.
                super.onPageFinished(webView, url);

                if (!UrlUtils2.shouldUseSystemBrowser(url)) {
                    displayWapTitle(); //恢复因隐藏wapTitle而调整的页面尺寸
                }
                if (mFrom == FROM_SERVICE || mFrom == FROM_WECHAT_TOPIC_LIST_HEADER || UrlUtils2.isHideMylBsUrl(url) || mFrom == FROM_PROFILE ||
                        mFrom == FROM_HAITAO) {
                    mTitleBar.setMenuItems(menuBeansNoLBS); //赋值菜单列表
                } else {
                    mTitleBar.setMenuItems(menuBeans); //赋值菜单列表
                }

                if (UrlUtils2.isFuwuSearchUrl(url) && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    hideTitleBar();
                }
            }
        };
    }

    /**
     * Delegates with an empty default title.
     */
    public static void openUrl(Context context, int from, String url) {
        openUrl(context,from, url, "");
    }

    /**
     * The start URL is stored under "mOriginalUrl" next to the source and title; the slide-in
     * transition is applied only when the caller is an Activity.
     */
    public static void openUrl(Context context, int from, String url, String defaultTitle) {
        Intent intent = new Intent(context, LBSWebViewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        bundle.putString("mOriginalUrl", url);
        bundle.putString(KEY_DEFAULT_TITLE, defaultTitle);

        intent.putExtras(bundle);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }
}
