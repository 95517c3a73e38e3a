/*
 * Shows a web points mall in a WebView. The first page comes from a dynamic-link fetch (entry type
 * FROM_UNKNOWN, which needs a CreditActivity bean) or straight from the intent's "url" extra
 * (FROM_SELF). shouldOverrideUrlByDuiba reads each navigation, and keywords in a URL can open a
 * new instance, send a URL back to the parent or close one or more instances. Every instance
 * shares the static activityStack and the static creditsListener. onResume points creditsListener
 * back at the instance in front, so login requests from the page's "duiba_app" JavaScript bridge
 * reach it. The login flow ends in getDynamicLinkLogin, which sets IS_WAKEUP_LOGIN so that resumed
 * instances showing the index page reload.
 */
package com.evrovan.credit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.credit.task.DuibaWebView;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.webview.R;

import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类的作用：使用WebView整合积分商城
 */
public class DuibaActivity extends LoginObservableActivity implements LoadingView2.RefreshListener, CreditApi.DynamicLinkListener {

    /**
     * Used as the request code when opening a child instance and as the result code a child sets
     * for dbbackrefresh. onActivityResult acts only when resultCode equals this value.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Failure reasons; fail_reason holds one of them, and onRefreshBtnClicked uses it to pick the
     * retry.
     */
    public static final int FAIL_URL_LOAD = 0;
    public static final int FAIL_GET_DYNAMIC_LINK = 1;
    public static final int FAIL_GET_DYNAMIC_LINK_LOGIN = 2;

    //activity入口的上下文类型
    public static final int FROM_UNKNOWN = 0;

    /**
     * Intent extra that selects how initData finds the start URL; when it is absent the entry type
     * is FROM_UNKNOWN.
     */
    public static final String KEY_FROM = "key_from";

    //来自其它部分的定制入口
    public static final int FROM_SELF = 1;
    public static final String KEY_URL = "key_url";

    // INDEX_URI 标志登录跳转的url要跟获取动态链接url的uri一样,用于判断是否更新动态链接
    public static String INDEX_URI = "/chome/index";

    //加载失败的原因
    private int fail_reason;

    //登录后获取到动态链接，返回时需要刷新页面
    public static boolean IS_WAKEUP_LOGIN = false;

    public static final String TAG = "DuibaActivity";

    public static final String TITLE = "积分商城";

    /**
     * Extra carrying the serialized CreditActivity; it is required when the entry type is
     * FROM_UNKNOWN.
     */
    public static final String KEY_ACTIVITY_BEAN = "key_activity_bean";

    /**
     * URL of the main page; shouldOverrideUrlByDuiba loads a navigation to this exact string
     * itself.
     */
    protected String mUrl;

    private CreditActivity mBean;

    protected DuibaWebView mWebView;

    private LoadingView2 errorPage;

    private ProgressBarHolder mProgressBar;

    private int mFrom = FROM_UNKNOWN;

    private TitleBar titlebar;

    /**
     * Animation type from the intent, passed on to child instances opened through dbnewopen.
     */
    private String animType = "unknown";

    /**
     * Shared by both dynamic-link fetches so only one request runs at a time; a retry while one is
     * pending does nothing.
     */
    private boolean isGetDynamicLinkRequesting = false;

    /**
     * Static and shared by all instances; the JS bridge and the dblogin path call it. onResume
     * replaces it with the resumed instance's own listener.
     */
    public static CreditsListener creditsListener;

    /**
     * This instance's listener, kept so onResume can put it back into the shared field after a
     * child has replaced it.
     */
    private CreditsListener mCreditsListener;

    /**
     * Closes every instance on the stack, not only this one.
     */
    private void onFinishBtnClicked() {
        finishAllActivity();
    }

    /**
     * Retries the step that failed: reloads the WebView after a page error, or repeats whichever
     * dynamic-link fetch failed.
     */
    private void onRefreshBtnClicked() {
        //点击了刷新按钮
        switch (fail_reason) {
            case FAIL_URL_LOAD:
                errorPage.hide();
                mWebView.reload();
                break;
            case FAIL_GET_DYNAMIC_LINK:
                getDynamicLink();
                break;
            case FAIL_GET_DYNAMIC_LINK_LOGIN:
                getDynamicLinkLogin();
                break;
        }
    }

    /**
     * Fetches the start URL for the bean's activityType. On success it loads the URL and hides the
     * error page; on failure it records the reason so a refresh repeats this same fetch.
     */
    private void getDynamicLink() {
        if (isGetDynamicLinkRequesting) {
            return;
        }
        isGetDynamicLinkRequesting = true;

        CreditApi.fetchDynamicLink(new CreditApi.DynamicLinkListener() {

            @Override
            public void onGetDynamicLink(boolean isSuc, String url) {
                // The result can arrive after the activity is gone, so the views are not touched
                // then.
                if (mWebView == null || isDestroyed2()) {
                    return;
                }

                if (isSuc) {
                    mUrl = url;
                    mWebView.loadUrl(mUrl);
                    errorPage.hide();
                } else {
                    fail_reason = FAIL_GET_DYNAMIC_LINK;
                    errorPage.show();
                }
                // The flag is cleared only after the result is applied, so a refresh during the
                // request is ignored.
                isGetDynamicLinkRequesting = false;
            }

        }, mBean.activityType, "");
    }

    //登录获取动态链接的url
    private void getDynamicLinkLogin() {
        if (isGetDynamicLinkRequesting) {
            return;
        }

        // Unlike getDynamicLink, this passes the fixed type "duiba_login" and the page's current
        // URL instead of the bean's type.
        isGetDynamicLinkRequesting = true;
        //duiba_login 参数固定，非从入口获取动态链接
        CreditApi.fetchDynamicLink(new CreditApi.DynamicLinkListener() {

            @Override
            public void onGetDynamicLink(boolean isSuc, String url) {
                if (mWebView == null || isDestroyed2()) {
                    return;
                }

                if (isSuc) {
                    mUrl = url;
                    mWebView.loadUrl(mUrl);
                    errorPage.hide();
                    // Tells resumed instances to reload their page if its URL contains INDEX_URI.
                    IS_WAKEUP_LOGIN = true;
                } else {
                    fail_reason = FAIL_GET_DYNAMIC_LINK_LOGIN;
                    errorPage.show();
                }
                isGetDynamicLinkRequesting = false;
            }

        }, "duiba_login", mWebView.getUrl());
    }

    /**
     * Same handling as the inline callbacks, but fail_reason and the request flag are left as they
     * are, so a refresh retries whatever reason was last recorded.
     */
    @Override
    public void onGetDynamicLink(boolean isSuc, String url) {
        if (mWebView == null || isDestroyed2()) {
            return;
        }
        if (isSuc) {
            mUrl = url;
            mWebView.loadUrl(mUrl);
            errorPage.hide();
        } else {
            errorPage.show();
        }
    }

    /**
     * The error page's refresh button goes through the same retry.
     */
    @Override
    public void onRefresh() {
        onRefreshBtnClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duiba);
        // initData returns false after it has already called finish, so no setup runs.
        if (initData(getIntent())) {
            // The stack is static and created lazily. Each instance that gets past initData is
            // pushed, so index 0 is the oldest.
            if (activityStack == null) {
                activityStack = new Stack<>();
            }
            activityStack.push(this);
            initView();

            // Stored both in the shared field and on this instance. Only onLoginClick does
            // anything here.
            creditsListener = mCreditsListener = new CreditsListener() {
                @Override
                public void onShareClick(WebView webView, String url, String title, String desc, String imageUrl) {

                }

                @Override
                public void onLoginClick(WebView webView, String url) {

                    // Request code 15 matches the check in onLoginSuc, which fetches the link
                    // again once login succeeds.
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        LoginManager.getInstance().loginFromActivity(DuibaActivity.this, 15);
                    } else {
                        getDynamicLinkLogin();
                    }
                }

                @Override
                public void onCopyCode(WebView webView, String code) {

                }

                @Override
                public void onLocalRefresh(WebView webView, String url) {
                }
            };

            // FROM_UNKNOWN has to fetch its URL over the network; FROM_SELF already has its URL
            // from the intent.
            switch (mFrom) {
                case FROM_UNKNOWN:
                    getDynamicLink();
                    break;
                case FROM_SELF:
                    mWebView.loadUrl(mUrl);
                    break;

            }
            CreditTaskManager2.startTask(this, "credits_mall");

            // The login observer is turned on only if the user is logged out when the activity
            // starts.
            if (!LoginManager.getInstance().isLoggedIn()) {
                enableLoginObserver();
            }
        }
    }


    @Override
    public boolean isShowImgShadow() {
        return false;
    }


    @Override
    protected boolean needObserveLoginState() {
        return false;
    }

    /**
     * Reads the entry type and animation type, then checks the extra that the entry type needs.
     * For example, FROM_SELF without "url" finishes and returns false. Any other entry value
     * passes with neither the bean nor mUrl set.
     */
    private boolean initData(Intent intent) {

        mFrom = intent.getIntExtra(KEY_FROM, FROM_UNKNOWN);
        animType = intent.getStringExtra("key_anim_type");
        if (TextUtils.isEmpty(animType)) {
            animType = "unknown";
        }

        switch (mFrom) {
            case FROM_UNKNOWN:
                mBean = (CreditActivity) intent.getSerializableExtra(KEY_ACTIVITY_BEAN);
                if (mBean == null) {
                    finishWithDefaultAnim();
                    return false;
                }
                break;
            case FROM_SELF:
                // Reads "url", the key that dbnewopen uses when it starts a child.
                mUrl = getIntent().getStringExtra("url");
                if (mUrl == null) {
                    finishWithDefaultAnim();
                    return false;
                }
                break;
        }
        return true;
    }


    /**
     * Result code 99 is not REQUEST_CODE (100), so the parent's onActivityResult leaves its page
     * unchanged.
     */
    protected void onBackBtnClick() {
        Intent intent = new Intent();
        setResult(99, intent);
        finishActivity(this);
    }

    /**
     * The order matters: initWebView creates the error page last, because the error page needs
     * mWebView.
     */
    @SuppressWarnings("deprecation")
    protected void initView() {

        //title bar
        initTitleBar();

        //进度条
        initProgressBar();

        //webview
        initWebView();
    }

    /**
     * The error page covers the WebView and reports refresh taps back to this activity.
     */
    private void initErrorPage() {
        errorPage = new LoadingView2(this, mWebView, this);
    }

    private void initProgressBar() {
        mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
    }

    private void initTitleBar() {

        ViewGroup v = (ViewGroup) findViewById(R.id.title_bar_container);

        // Back behaves like the back key, close finishes every instance, and the "刷新页面" menu item
        // runs the same retry as the error page.
        titlebar = new TitleBar(this, 0, v) {
            @Override
            public void onBack() {
                onBackBtnClick();
            }

            @Override
            public void onClose() {
                onFinishBtnClicked();
            }

            @Override
            public void onMenuItemClick(String menu) {
                super.onMenuItemClick(menu);
                switch (menu) {
                    case "刷新页面":
                        onRefreshBtnClicked();
                        break;
                }
            }
        };
        titlebar
                .back()
                .closeLeft()
                .title(TITLE)
                .menus("刷新页面");
    }

    /**
     * Static across instances. finishUpActivity and get(0) depend on push order, with the root
     * instance at the bottom.
     */
    private static Stack<DuibaActivity> activityStack;

    protected void initWebView() {
        mWebView = (DuibaWebView) findViewById(R.id.webView);
        // Methods exposed to page script as "duiba_app". They are called off the UI thread, so
        // each one posts its work to the WebView. The listener is checked again inside run because
        // it may have been cleared in between.
        mWebView.addJavascriptInterface(new Object() {
                                            @JavascriptInterface
                                            public void login() {
                                                if (creditsListener != null) {
                                                    mWebView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (creditsListener != null) {
                                                                creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                            @JavascriptInterface
                                            public void copyCode(final String code) {
                                                if (creditsListener != null) {
                                                    mWebView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (creditsListener != null) {
                                                                creditsListener.onCopyCode(mWebView, code);
                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                            @JavascriptInterface
                                            public void localRefresh(final String credits) {
                                                if (creditsListener != null) {
                                                    mWebView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (creditsListener != null) {
                                                                creditsListener.onLocalRefresh(mWebView, credits);
                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                        }
                , "duiba_app");
        // The page title replaces the title bar text, and load progress drives the progress bar.
        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                DuibaActivity.this.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress, view.getUrl());
            }
        });

        // 设置CustomWebViewClient
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            // Every navigation is sent to shouldOverrideUrlByDuiba; its return value says whether
            // the WebView should skip the load.
            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
                return shouldOverrideUrlByDuiba(view, url);
            }

            // Records FAIL_URL_LOAD so that a refresh reloads the page rather than fetching the
            // link again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                fail_reason = FAIL_URL_LOAD;
                errorPage.show();
            }
        });

        initErrorPage();
    }

    protected void onReceivedTitle(WebView view, String title) {
        titlebar.setTitle(title);
    }


    /**
     * Returns true when the URL has been handled here. The branches run in order, and the keyword
     * checks for http(s) URLs are also ordered, because a contains test for a shorter keyword
     * would match a longer one.
     */
    protected boolean shouldOverrideUrlByDuiba(WebView view, String url) {
        // 处理特殊的url：dbnewopen:加载新页面，dbback:返回
        Uri uri;
        boolean consumed = true;
        // An empty URL is consumed with no action.
        if (TextUtils.isEmpty(url)) {
            //url为空白的情况，返回true做处理
            consumed = true;
        } else if (url.startsWith("sogoucreditsutil://opencreditscenter")) {
            // Skips the four characters after "uid=" and captures up to the next '&'. For example,
            // "uid=abcd42&x=1" gives "42". The credit center opens only if that value equals the
            // current user id and is a valid id.
            Pattern pattern = Pattern.compile(
                    "uid=.{4}([^&]+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String uid = matcher.group(1);
                if (LoginManager.getInstance().getUserIdOrDefault().equals(uid)
                        && LoginManager.getInstance().isValidUserId(uid)) {
                    CreditCenterActivity.gotoCreditCenter(SogouApplication.getInstance());
                }
            }
            consumed = true;

        } else {
            uri = Uri.parse(url);
            // The main URL and any URL containing "redirect" are loaded explicitly and consumed.
            if (mUrl.equals(url)) {
                view.loadUrl(url);
                consumed = true;
            } else if (url.contains("redirect")) {
                view.loadUrl(url);
                consumed = true;
            } else if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                consumed = true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                String path = uri.getPath();
                // dbshare paths are swallowed; dblogin sends a login request to the shared
                // listener on the UI thread.
                if ("/client/dbshare".equals(path)) {
                    consumed = true;
                } else if ("/client/dblogin".equals(path)) {
                    if (creditsListener != null) {
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (creditsListener != null) {
                                    creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                                }
                            }
                        });
                    }
                    consumed = true;
                } else if (url.contains("dbnewopen")) {
                    Intent intent = new Intent();
                    intent.setClass(this, this.getClass());
                    intent.putExtra("url", url.replace("dbnewopen", "none"));
                    intent.putExtra(KEY_FROM, FROM_SELF);
                    intent.putExtra("key_anim_type", animType);
                    startActivityForResultWithDefaultAnim(intent, REQUEST_CODE);
                } else if (url.contains("dbbackrefresh")) {
                    String urlNew = url.replace("dbbackrefresh", "none");
                    Intent intent = new Intent();
                    intent.putExtra("url", urlNew);
                    setResult(REQUEST_CODE, intent);
                    finishActivity(this);
                } else if (url.contains("dbbackrootrefresh")) {
                    url.replace("dbbackrootrefresh", "none");
                    if (activityStack.size() == 1) {
                        finishActivity(this);
                    } else {
                        activityStack.get(0).ifRefresh = true;
                        finishUpActivity();
                    }
                } else if (url.contains("dbbackroot")) {
                    //关闭所有已存在的Duibaactivity并返回至首页
                    url.replace("dbbackroot", "none");
                    // Returns to the root instance, or closes this one when it is the only one.
                    if (activityStack.size() == 1) {
                        finishActivity(this);
                    } else {
                        finishUpActivity();
                    }
                } else if (url.contains("dbback")) {
                    url.replace("dbback", "none");
                    finishActivity(this);
                } else {
                    view.loadUrl(url);
                }
            } else {
                // A URL with another scheme is handed to an app that can open it. If no app
                // matches, the method returns false and the WebView loads it itself.
                PackageManager packageManager = getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos.size() > 0) {
                    startActivity(intent);
                    consumed = true;
                } else {
                    consumed = false;
                }
            }
        }
        return consumed;
    }


    //重写跳转activity方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a dbbackrefresh result carries a URL.
        if (resultCode == REQUEST_CODE) {
            if (data.getStringExtra("url") != null) {
                mUrl = data.getStringExtra("url");
                mWebView.loadUrl(mUrl);
                // onActivityResult runs before onResume, so clearing the flag here stops onResume
                // from reloading a second time.
                ifRefresh = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A child may have replaced the shared listener, so the instance in front takes it back.
        creditsListener = mCreditsListener;
        mWebView.onResume();
        mWebView.resumeTimers();
        // Three outcomes: the root reloads after a child asked for it; the index page reloads
        // after a login fetch; otherwise the page's onDBNewOpenBack hook runs if the page defines
        // one.
        if (ifRefresh) {
            String refreshUrl = getIntent().getStringExtra("url");
            if (refreshUrl != null) {
                mUrl = refreshUrl;
            }
            mWebView.loadUrl(mUrl);
            ifRefresh = false;
        } else if (IS_WAKEUP_LOGIN && !TextUtils.isEmpty(mUrl) && (mUrl.indexOf(INDEX_URI) > 0)) {
            mWebView.reload();
            IS_WAKEUP_LOGIN = false;
        } else {
            mWebView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseWebView(mWebView);
    }

    protected Boolean ifRefresh = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released through the helper once the activity is destroyed.
        WebViewUtils.destroyView(mWebView);
        switch (mFrom) {
            case FROM_UNKNOWN:
                // The login flag is cleared when a FROM_UNKNOWN instance is destroyed.
                IS_WAKEUP_LOGIN = false;
                break;
        }
        // The shared listener is cleared only when no instance is left on the stack.
        if (activityStack != null && activityStack.size() == 0) {
            creditsListener = null;
        }
    }

    @Override
    public void onLoginSuc(UserInfo2 userInfo, int requestCode) {
        super.onLoginSuc(userInfo, requestCode);
        if (userInfo != null) {
            // Only reacts to the login this activity started with request code 15.
            if (requestCode == 15 && this != null && !this.isDestroyed2()) {
                getDynamicLinkLogin();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key uses the same exit as the title bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackBtnClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pops and finishes every entry except the bottom one, without the slide-out animation. For
     * example, a stack of 3 pops 2 and leaves the root.
     */
    public void finishUpActivity() {
        int size = activityStack.size();
        for (int i = 0; i < size - 1; i++) {
            Activity activity = activityStack.pop();
            activity.finish();
        }
    }

    /**
     * Removes the activity from the stack before finishing it, so the stack size checks stay
     * correct.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);

            activity.finish();
            appendAnim(activity);
        }
    }

    void appendAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    /**
     * Pops and finishes every entry, each with the slide-out animation.
     */
    public void finishAllActivity() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.pop();
            activity.finish();
            appendAnim(activity);
        }
    }

    /**
     * Callbacks for page actions; this activity acts only on onLoginClick.
     */
    public interface CreditsListener {
        void onShareClick(WebView webView, String url, String title, String description,
                          String imageUrl);

        void onLoginClick(WebView webView, String url);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);
    }
}
