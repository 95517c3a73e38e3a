/*
 * Shows a home page in a title-bar web view and sends every link the page follows into a new
 * LBSWebViewActivity. processIntent fixes the start page and the search URL passed on to those
 * child pages. initTitleBarData builds the menu, and onResume swaps the me entry when the login
 * state changes. Page loads toggle a top spacing through hideWapTitle and displayWapTitle. When
 * the base class leaves a back press unhandled, the activity returns to the entry home tab or
 * simply finishes, depending on the source given to gotoLBS.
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

import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.titlebar.CommonTitleBarBean;
import com.evrovan.base.view.titlebar.CommonTitleBarView;
import com.evrovan.search.CommonTitleBarWebViewActivity;
import com.evrovan.search.TitleBarWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

public class LBSHomeWebViewActivity extends CommonTitleBarWebViewActivity {
    /**
     * Launch sources carried in the KEY_FROM extra; onWebViewGoBack returns to the entry home tab
     * for 1 and 2 and just finishes otherwise.
     */
    public static final int FROM_UNKNOWN = 0;
    public static final int FROM_HOME_PAGE_CHANNEL = 1;
    public static final int FROM_START_PAGE = 2;

    public static final String KEY_FROM = "key_from";

    private View mDividerView;

    /**
     * The live list given to the title bar; isLoginStateChanged replaces its me entry in place.
     */
    private List<CommonTitleBarBean.CommonTitleBarMenuBean> menuBeans;
    private List<CommonTitleBarBean.CommonTitleBarMenuBean> menuBeansNoLBS;
    /**
     * The two me entries swapped by login state; menuMeLogin receives the account avatar URL when
     * it is shown.
     */
    private CommonTitleBarBean.CommonTitleBarMenuBean menuMeLogin;
    private CommonTitleBarBean.CommonTitleBarMenuBean menuMeLogout;
    /**
     * The login state last applied to the menu. It starts false to match the logged-out entry
     * placed by initTitleBarData.
     */
    private boolean isLogin = false;

    /**
     * Passed to every child page opened from the web view; set in processIntent.
     */
    String mSearchUrl = "";
    private int mFrom = FROM_UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate and used only when leaving; defaults to FROM_UNKNOWN when the
        // extra is missing.
        mFrom = getIntent().getIntExtra(KEY_FROM, FROM_UNKNOWN);
    }

    @Override
    protected int getContentView() {
        // The same KITKAT check picks the branch in hideWapTitle and displayWapTitle, which must
        // follow this layout choice. With the newer layout the web view's params are cast to
        // FrameLayout.LayoutParams; with the older one mDividerView is resized.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? R.layout.activity_custom_webview : R.layout.activity_lbs_webview;
    }

    @Override
    protected void init() {
        super.init();
        mDividerView = findViewById(com.ralrorex.score.R.id.divider);
    }

    void hideWapTitle() {
        // On newer versions the dimension becomes the web view's top margin; on older ones the
        // divider height drops to 0.
        int lbsDefaultMarginTop = (int) getResources().getDimension(R.dimen.lbs_webview_margin_top);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "hideWapTitle : mWebView");
            }
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
            flp.setMargins(0, lbsDefaultMarginTop, 0, 0);
            mWebView.setLayoutParams(flp);
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "hideWapTitle : webviewContainer");
            }
            ViewGroup.LayoutParams lp = mDividerView.getLayoutParams();
            lp.height = 0;
            mDividerView.setLayoutParams(lp);
        }
    }

    void displayWapTitle() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "displayWapTitle");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "displayWapTitle : mWebView");
            }
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
            flp.setMargins(0, 0, 0, 0);
            mWebView.setLayoutParams(flp);
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "displayWapTitle : webviewContainer");
            }
            // Math.abs keeps the divider height non-negative whatever the dimension's sign, while
            // hideWapTitle uses the raw value as a margin.
            int lbsDefaultMarginTop = Math.abs((int) getResources().getDimension(R.dimen.lbs_webview_margin_top));
            ViewGroup.LayoutParams lp = mDividerView.getLayoutParams();
            lp.height = lbsDefaultMarginTop;
            mDividerView.setLayoutParams(lp);
        }
    }

    @Override
    protected void processIntent(Intent intent) {
        super.processIntent(intent);
        // Falls back to a fixed start page when the base intent handling left no URL.
        if (TextUtils.isEmpty(mOriginalUrl)) {
            mOriginalUrl = "http://fuwu.wap.evrovan.com/?fr=appbottom";
        }

        Bundle bundle = intent.getExtras();
        String searchUrlKey="searchUrl";
        // The search URL is read from the string extra first, then from the extras bundle; if both
        // are empty, a fixed search page is used.
        String searchUrl = intent.getStringExtra(searchUrlKey);
        if (TextUtils.isEmpty(searchUrl) && bundle != null) {
            searchUrl = bundle.getString(searchUrlKey);
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "mSearchUrl : " + searchUrl);
        }
        if (!TextUtils.isEmpty(searchUrl)) {
            mSearchUrl = searchUrl;
        } else {
            mSearchUrl = "http://fuwu.wap.evrovan.com/f/index4Search.jsp";
        }
    }

    @Override
    protected CommonTitleBarView initTitleBar(FrameLayout container) {
        mTitleBar = new CommonTitleBarView(this, CommonTitleBarView.TitleBarStyle.lbshome, this, container);
        return mTitleBar;
    }

    @Override
    public void onMenuItemClick(CommonTitleBarBean.MenuType type) {
        switch (type) {
            case me: {
                // isLogin is refreshed only in onResume, so after a login this branch and the menu
                // update when the activity resumes.
                if (isLogin) {
                    loadUrl(SogouConstants.userCenterUrl);
                    DataSend.sendLogPair("55", "5");
                } else {
                    LoginManager.getInstance().loginFromActivity(this, 0);
                }
            }
            break;
            case refresh: {
                DataSend.sendLogPair("55", "6");
                refreshWebView();
            }
            break;
            case feedback: {
                FeedbackActivity.startFeedbackActivity(LBSHomeWebViewActivity.this, "55");
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onOpenMenu() {
        super.onOpenMenu();

        DataSend.sendLogPair("55", "4");
    }

    @Override
    public void onSearch() {
        super.onSearch();

        TitleBarWebViewActivity.gotoTitleBarWebViewActivity(this, LBSWebViewActivity.class,
                "http://fuwu.wap.evrovan.com/f/index4Search.jsp", "http://fuwu.wap.evrovan.com/f/index4Search.jsp");
        DataSend.sendLogPair("55", "1");
    }

    @Override
    protected void onWebViewGoBack(boolean isHandle) {
        // When isHandle is true, the base class has already dealt with the back press and nothing
        // more is done here.
        if (!isHandle) {
            switch (mFrom) {
                case FROM_HOME_PAGE_CHANNEL:
                case FROM_START_PAGE:
                    // Launches from the home channel or the start page go back to the entry's home
                    // tab before finishing.
                    EntryActivity.backToEntry(this, EntryActivity.TAB_HOME, 106);
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected CommonTitleBarBean initTitleBarData() {
        // menuBeans starts with the logged-out me entry, matching isLogin false. menuMeLogin
        // starts with an empty icon URL that is filled in on login.
        menuBeans = new ArrayList<>();
        menuMeLogin = new CommonTitleBarBean.CommonTitleBarMenuBean(
                "\u6211\u7684\u672c\u5730", R.drawable.uesr_p_ic04, "", CommonTitleBarBean.MenuType.me);
        menuMeLogout = new CommonTitleBarBean.CommonTitleBarMenuBean(
                "\u6211\u7684\u672c\u5730", R.drawable.icon_titlebar_menu_me, CommonTitleBarBean.MenuType.me);
        menuBeans.add(menuMeLogout);
        menuBeans.add(new CommonTitleBarBean.CommonTitleBarMenuBean("\u5237\u65b0", R.drawable.icon_titlebar_menu_refresh, CommonTitleBarBean.MenuType.refresh));
        menuBeans.add(new CommonTitleBarBean.CommonTitleBarMenuBean("\u610f\u89c1\u53cd\u9988", R.drawable.icon_titlebar_menu_feed_back, CommonTitleBarBean.MenuType.feedback));

        return new CommonTitleBarBean(true, true, false, true, false, getString(R.string.lbs_title1), menuBeans);
    }

    /**
     * check login status change
     */
    private boolean isLoginStateChanged(List<CommonTitleBarBean.CommonTitleBarMenuBean> titleBarBtnBeans) {
        // Finds the first me entry. If the live login state differs from isLogin, it records the
        // new state, swaps in the matching entry and returns true. With no me entry nothing
        // changes and isLogin is not updated. Example: isLogin is false, the user is now logged in
        // and me sits at index 0, so index 0 becomes menuMeLogin with the avatar URL and the
        // result is true.
        boolean changed = false;
        if (titleBarBtnBeans != null) {
            int meIndex = -1;
            for (int i = 0; i < titleBarBtnBeans.size(); i++) {
                if (titleBarBtnBeans.get(i).getType() == CommonTitleBarBean.MenuType.me) {
                    meIndex = i;
                    break;
                }
            }
            boolean loggedIn = LoginManager.getInstance().isLoggedIn();
            if (isLogin != loggedIn && meIndex >= 0) {
                isLogin = loggedIn;
                if (isLogin) {
                    String headIconUrl = LoginManager.getInstance().getCurrentAccount().getMidAvatar();
                    menuMeLogin.setIconUrl(headIconUrl);
                    titleBarBtnBeans.set(meIndex, menuMeLogin);
                } else {
                    titleBarBtnBeans.set(meIndex, menuMeLogout);
                }
                changed = true;
            }
        }
        return changed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title bar menu is rebuilt only when the me entry was actually swapped.
        if (isLoginStateChanged(menuBeans)) {
            mTitleBar.setMenuItems(menuBeans);
        }
    }

    /**
     * Create WebView client with title bar
     *
     * @return TitleBarWebViewClient
     */
    @Override
    public TitleBarWebViewActivity<CommonTitleBarBean, Object, CommonTitleBarView>.TitleBarWebViewClient initWebViewClient() {
        // Every navigation the page starts is intercepted and opened in a new LBSWebViewActivity
        // with mSearchUrl; returning true keeps this web view on its current page.
        return new CommonTitleBarWebViewActivity.CommonTitleBarWebViewClient() {
            @Override
            public boolean interruptShouldOverrideUrlLoading(WebView webView, String url, WebResourceRequest request) {
                TitleBarWebViewActivity.gotoTitleBarWebViewActivity(LBSHomeWebViewActivity.this, LBSWebViewActivity.class, url, mSearchUrl);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The two hooks are not symmetric. The spacing is removed when a page starts and
                // shouldUseSystemBrowser is true, and restored only when a page finishes and it is
                // false.
                if (UrlUtils2.shouldUseSystemBrowser(url)){
                    hideWapTitle();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (!UrlUtils2.shouldUseSystemBrowser(url)){
                    displayWapTitle();
                }
            }

        };
    }

    public static void gotoLBS(Context context, int from) {
        Intent intent = new Intent(context, LBSHomeWebViewActivity.class);
        intent.putExtra(KEY_FROM, from);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and only an
        // Activity can apply the slide-in transition.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }
}
