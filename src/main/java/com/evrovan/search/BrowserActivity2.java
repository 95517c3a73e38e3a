/*
 * Shows a web page inside the app. The static openUrl helpers pack the URL, title options,
 * title-bar buttons, menu items, back behaviour and share data into Intent extras and start this
 * activity. onCreate reads them back in getExtra, then builds the title bar and the web view. The
 * source value mFrom, one of the From constants, decides the share content, statistics, error-view
 * layout, reading-time tracking and where the app goes on finish. Web view callbacks keep
 * navigation in this page or hand it to the search activity, switch between the page and a
 * network-error view, and attach the JS bridge per URL.
 */
package com.evrovan.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.titlebar2.TitleBarHelper;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.task.CopyInfo;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.NamedCount;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.suggestion.item.ShareSuggestionItem;
import com.evrovan.share.MobileOperatorType;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.PlatformActionListener;
import com.evrovan.sharelib.core.ShareParams;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * Browser activity 浏览器
 */

@SuppressLint("NewApi")
public class BrowserActivity2 extends BaseActivity {
    /**
     * Intent extra keys. openUrl writes them and getExtra reads them back, so a key renamed on one
     * side only silently falls back to getExtra's defaults.
     */
    public static final String KEY_FROM = "key.from";
    public static final String KEY_SHOW_TITLE = "key.show.title";
    public static final String KEY_IS_TITLE_VISIBLE = "key_is_title_visible";
    public static final String KEY_USE_WEB_TITLE = "key_use_web_title";
    public static final String KEY_JS_SHARE_IDENTIFY = "key_js_share_identify";
    public static final String KEY_OPEN_URL = "key.open.url";
    public static final String KEY_TITLE_BAR_BTN_LIST = "key_title_bar_btn_list";
    public static final String KEY_TITLE_BAR_MENU_BEAN_LIST = "key_title_bar_menu_bean_list";
    public static final String KEY_PARAMS = "KEY_PARAMS";
    public static final String KEY_ENTITY = "key.entity";

    /**
     * Both keys are always written by openUrl. getExtra defaults them to true and false only when
     * another caller builds the Intent by hand.
     */
    public static final String KEY_DIRECT_FINISH_ACTIVITY = "key.direct.finish.activity";
    public static final String KEY_STAY_ON_CURRENT_ACTIVITY = "key.stay.on.current.activity";

    /**
     * Public aliases of the From values, for callers outside this class; NET_WORK_POLICY_* and JS
     * have no alias here.
     */
    public static final int FROM_UNKNOWN = From.UNKNOWN;
    public static final int FROM_WECHAT_TOPIC_LIST_HEADER = From.WECHAT_TOPIC_LIST_HEADER;
    public static final int FROM_CREDIT_TASK_ACTIVITY_SHARE = From.CREDIT_TASK_ACTIVITY_SHARE;
    public static final int FROM_SIGN_RESULT_PAGE = From.SIGN_RESULT_PAGE;
    public static final int FROM_PUSH = From.PUSH;
    public static final int FROM_DATI_ENTRY = From.DATI_ENTRY;
    public static final int FROM_URL_MARKET = From.URL_MARKET;
    public static final int FROM_SIGN_IN_BTN = From.SIGN_IN_BTN;

    public static final int FROM_STOPIC = From.STOPIC;
    /**
     * Set only when the Intent carries a NewsEntity under KEY_ENTITY, which only the entity
     * overload of openUrl writes. Sharing, history saving and reading-time reporting depend on it.
     */
    private NewsEntity mEntity;
    /**
     * Created in initCommonWebView; every load path calls attachFor with the URL, so this must
     * exist before the first loadUrl.
     */
    private JsInvoker mJsInvoker;
    /**
     * Started in onCreate only when mFrom is FROM_STOPIC; onResume, onPause and pingUserAct touch
     * it only in that case, so for other sources it stays null.
     */
    private ReadingTimer mReadingTimer;


    /**
     * Used only as a holder of int constants for the KEY_FROM extra; each value must stay unique
     * because mFrom is compared against them with ==.
     */
    @interface From {
        int UNKNOWN = 0;
        int WECHAT_TOPIC_LIST_HEADER = 1;
        int CREDIT_TASK_ACTIVITY_SHARE = 2;
        int SIGN_RESULT_PAGE = 3;
        int PUSH = 4;
        int DATI_ENTRY = 5;
        int URL_MARKET = 6;
        int SIGN_IN_BTN = 7;
        int NET_WORK_POLICY_MOBILE = 8;
        int NET_WORK_POLICY_TELECOM = 9;
        int JS = 10;
        int STOPIC = 11;
    }

    /**
     * Falls back to 0 (UNKNOWN) when the extra is absent, because getExtra uses getInt without a
     * default.
     */
    private int mFrom = FROM_UNKNOWN;

    private String mShowTitle = "";
    private boolean isTitleVisible;
    /**
     * Only takes effect together with isTitleVisible: onReceivedTitle replaces the title bar text
     * with the page title only when both are true.
     */
    private boolean useWebTitle; //使用H5的标题

    private String jsShareIdentify = "";

    private String mOpenUrl = "";

    /**
     * When true, back handling closes the activity at once instead of first stepping back in the
     * web history.
     */
    public boolean isDirectFinishActivity;

    /**
     * When true, links tapped in the page load in this web view; when false, each link opens in
     * the search activity.
     */
    public boolean isStillStayOnCurrentActivity;

    /**
     * Serializable payload from KEY_PARAMS; for FROM_URL_MARKET onShareClick casts it to
     * ShareSuggestionItem.ShareInfo, so that source must pass one.
     */
    private Object params;

    /**
     * 标题栏需要显示的按钮
     */
    private ArrayList<String> btnList;

    /**
     * 标题栏菜单项
     */
    private List<String> menuBeanList = null;

    /**
     * Title bar hidden, since isTitleVisible is false; back steps through web history first, and
     * in-page links stay in this view.
     */
    public static void openSignResultBannerUrl(Context context, String url) {
        openUrl(context, "", false, false, url, FROM_SIGN_RESULT_PAGE, false, true, TitleBarHelper.createButtonList("0"), null, "", null);
    }

    /**
     * Fixed rule page with a fixed title and directFinish true, so back closes the activity
     * without stepping back through pages.
     */
    public static void openActivityRule(Context context) {
        openUrl(context, "活动规则", true, false,
                "http://campaigns.example/2016gotoheadline/signInRule.html", BrowserActivity2.FROM_SIGN_RESULT_PAGE, true, true, TitleBarHelper.createButtonList("0"), null, "", null);
    }

    /**
     * Marks the page as a credit-task share, which makes onShareClick build share copy from the
     * task manager and report the task on share completion.
     */
    public static void openShareActivity(Context context, String url) {
        openUrl(context, "", true, true, url, From.CREDIT_TASK_ACTIVITY_SHARE, false, true, TitleBarHelper.createButtonList("0", "8"), null, "", null);
    }

    /**
     * The item's share info travels as the Serializable params extra and comes back in
     * onShareClick for FROM_URL_MARKET.
     */
    public static void openUrlMarket(Context context, ShareSuggestionItem shareSuggestionItem) {

        openUrl(context, "", true, true, shareSuggestionItem.getUrl(), From.URL_MARKET, false, true, TitleBarHelper.createButtonList("0", "8"), null, "", shareSuggestionItem.getShareInfo());
    }

    /**
     * The single menu label matches the refresh case in onMenuItemClick, so the menu offers only a
     * refresh.
     */
    public static void openSignInPage(Context context, String url) {
        ArrayList<String> list = new ArrayList<>();
        list.add("刷新页面");
        openUrl(context, "", true, true, url, FROM_SIGN_IN_BTN, false, true, TitleBarHelper.createButtonList("0"), list, "", null);
    }

    /**
     * Same setup as openSignInPage, but tagged From.JS.
     */
    public static void openCommonUrl(Context context, String url) {
        ArrayList<String> list = new ArrayList<>();
        list.add("刷新页面");
        openUrl(context, "", true, true, url, From.JS, false, true, TitleBarHelper.createButtonList("0"), list, "", null);
    }

    /**
     * 打开浏览页面
     *
     * @param context         上下文
     * @param showTitle       需要显示的标题
     * @param isTitleVisible  是否显示标题栏
     * @param useWebTitle     是否使用网页的标题
     * @param openUrl         需要打开的URL
     * @param from            从哪里来的
     * @param directFinish    返回时是否直接关闭当前页面
     * @param stayOnTheCurrentActivity 是否在当前页面内打开网页中的链接
     * @param btnList         标题栏需要显示的按钮
     * @param menuBeanList    标题栏菜单项
     */
    public static void openUrl(Context context, String showTitle, boolean isTitleVisible,
            boolean useWebTitle,

            String openUrl,

            int from, boolean directFinish, boolean stayOnTheCurrentActivity,
            ArrayList<String> btnList,
            ArrayList<String> menuBeanList,
            String jsShareIdentify,
            Serializable params) {

        // Empty or null button and menu lists are not stored, so the activity then reads null for
        // them; params is skipped when null.
        Intent intent = new Intent(context, BrowserActivity2.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_SHOW_TITLE, showTitle);
        intent.putExtra(KEY_IS_TITLE_VISIBLE, isTitleVisible);
        intent.putExtra(KEY_USE_WEB_TITLE, useWebTitle);
        intent.putExtra(KEY_OPEN_URL, openUrl);
        intent.putExtra(KEY_DIRECT_FINISH_ACTIVITY, directFinish);
        intent.putExtra(KEY_STAY_ON_CURRENT_ACTIVITY, stayOnTheCurrentActivity);
        if (!ListUtils2.isEmpty(btnList))
            intent.putExtra(KEY_TITLE_BAR_BTN_LIST, btnList);
        if (!ListUtils2.isEmpty(menuBeanList))
            intent.putExtra(KEY_TITLE_BAR_MENU_BEAN_LIST, menuBeanList);
        intent.putExtra(KEY_JS_SHARE_IDENTIFY, jsShareIdentify);
        if (params != null)
            intent.putExtra(KEY_PARAMS, params);
        // A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android needs
        // when starting an activity from a non-Activity context such as the application.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide-in transition only applies when the caller is an Activity; for other contexts
        // the default animation is used.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * 打开浏览页面,并携带新闻实体
     *
     * @param context         上下文
     * @param showTitle       需要显示的标题
     * @param isTitleVisible  是否显示标题栏
     * @param useWebTitle     是否使用网页的标题
     * @param entity          新闻实体
     * @param openUrl         需要打开的URL
     * @param from            从哪里来的
     * @param directFinish    返回时是否直接关闭当前页面
     * @param stayOnTheCurrentActivity 是否在当前页面内打开网页中的链接
     * @param btnList         标题栏需要显示的按钮
     * @param menuBeanList    标题栏菜单项
     */
    public static void openUrl(Context context, String showTitle, boolean isTitleVisible,
            boolean useWebTitle,

            NewsEntity entity,
            String openUrl,

            int from, boolean directFinish, boolean stayOnTheCurrentActivity,
            ArrayList<String> btnList,
            ArrayList<String> menuBeanList,
            String jsShareIdentify,
            Serializable params) {

        // Same as the other overload, plus the NewsEntity under KEY_ENTITY; the entity is written
        // even when null.
        Intent intent = new Intent(context, BrowserActivity2.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_SHOW_TITLE, showTitle);
        intent.putExtra(KEY_IS_TITLE_VISIBLE, isTitleVisible);
        intent.putExtra(KEY_USE_WEB_TITLE, useWebTitle);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_OPEN_URL, openUrl);
        intent.putExtra(KEY_DIRECT_FINISH_ACTIVITY, directFinish);
        intent.putExtra(KEY_STAY_ON_CURRENT_ACTIVITY, stayOnTheCurrentActivity);
        if (!ListUtils2.isEmpty(btnList))
            intent.putExtra(KEY_TITLE_BAR_BTN_LIST, btnList);
        if (!ListUtils2.isEmpty(menuBeanList))
            intent.putExtra(KEY_TITLE_BAR_MENU_BEAN_LIST, menuBeanList);
        intent.putExtra(KEY_JS_SHARE_IDENTIFY, jsShareIdentify);
        if (params != null)
            intent.putExtra(KEY_PARAMS, params);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Both menu labels map to cases in onMenuItemClick (share and refresh). The comment action is
     * sent right after startActivity returns, not after the page loads.
     */
    public static void openStopicUrl(Context context, NewsEntity entity) {
        ArrayList<String> list = new ArrayList<>();
        list.add("分享");
        list.add("刷新页面");
        openUrl(context, "", true, false, entity, entity.link, FROM_STOPIC, false, true, TitleBarHelper.createButtonList("0"), list, "", null);
        ArticleFavorHelper.sendCommentAction(entity, "channel");
    }

    /**
     * Maps the operator type to a fixed agreement URL and its From value; the error view then sits
     * below the title bar and JS night mode is turned off.
     */
    public static void openNetWorkPolicy(
            Context context,
            @MobileOperatorType int type,
            @NonNull String title) {
        String url = null;
        int showType = 0;
        switch (type) {
            case 1:
                url = "https://wap.cmpassport.com/resources/html/contract.html";
                showType = From.NET_WORK_POLICY_MOBILE;
                break;
            case 3:
                url = "https://e.189.cn/sdk/agreement/show.do?order=1&type=main&appKey=&hidetop=true&returnUrl=";
                showType = From.NET_WORK_POLICY_TELECOM;
                break;
            // For any other type url stays null and showType stays 0 (UNKNOWN); loadUrl then skips
            // loading because the URL is empty, and only the title shows.
            default:
                break;
        }
        openUrl(context, title, true, false, url, showType, false, true, TitleBarHelper.createButtonList("0"), null, "", null);
    }

    /**
     * Layout resource; must contain the title bar, progress, error and web view ids looked up in
     * initTitleBar and initCommonWebView.
     */
    protected int getContent() {
        return R.layout.activity_browser;
    }

    /**
     * Order matters: the layout must be set before views are found, getExtra must fill mFrom,
     * title flags and jsShareIdentify before initTitleBar and initCommonWebView read them, and the
     * web view with its JS bridge must exist before loadUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContent());
        getExtra();
        initTitleBar();
        initCommonWebView();
        // A credit-share page with no URL still continues; loadUrl then does nothing, and only a
        // toast tells the user.
        if (mFrom == FROM_CREDIT_TASK_ACTIVITY_SHARE && TextUtils.isEmpty(mOpenUrl))
            ToastUtils.showToast(SogouApplication.getInstance(), "任务异常，请稍后重试");
        loadUrl();
        // Recorded after the first load, so refresh knows whether to do a full loadUrl (nothing
        // loaded before) or a plain reload.
        isInitNoNet = !NetworkUtils.isNetworkAvailable(this);
        EventBus.getDefault().register(this);
        // The timer is started here so that the first onResume, which follows onCreate, can resume
        // it.
        if (mFrom == FROM_STOPIC) {
            mReadingTimer = ReadingTimer.start();
        }
    }

    private void getExtra() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mFrom = bundle.getInt(KEY_FROM);
            mShowTitle = bundle.getString(KEY_SHOW_TITLE);
            // If the flag is absent, the title bar is shown whenever a title string was passed at
            // all, even an empty one.
            isTitleVisible = bundle.getBoolean(KEY_IS_TITLE_VISIBLE, mShowTitle != null);
            useWebTitle = bundle.getBoolean(KEY_USE_WEB_TITLE, false);
            jsShareIdentify = bundle.getString(KEY_JS_SHARE_IDENTIFY);
            mOpenUrl = bundle.getString(KEY_OPEN_URL);
            isDirectFinishActivity = bundle.getBoolean(KEY_DIRECT_FINISH_ACTIVITY, true);
            isStillStayOnCurrentActivity = bundle.getBoolean(KEY_STAY_ON_CURRENT_ACTIVITY, false);
            btnList = bundle.getStringArrayList(KEY_TITLE_BAR_BTN_LIST);
            menuBeanList = bundle.getStringArrayList(KEY_TITLE_BAR_MENU_BEAN_LIST);
            params = bundle.getSerializable(KEY_PARAMS);
            // The instanceof check also rejects null, so the first null check is covered by it;
            // mEntity is left unchanged when the extra has another type.
            if (bundle.getSerializable(KEY_ENTITY) != null
                    && bundle.getSerializable(KEY_ENTITY) instanceof NewsEntity) {
                mEntity = (NewsEntity) bundle.getSerializable(KEY_ENTITY);
            }
        }
    }

    private View mWebViewRl = null;
    private CustomWebView mWebView = null;
    private View mNetworkErrorView = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes and pauses the web view together with the activity, and the reading timer with
        // it for topic articles, so only time in the foreground is counted.
        WebViewUtils.resumeView(mWebView);
        if (mFrom == FROM_STOPIC) {
            mReadingTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
        if (mFrom == FROM_STOPIC) {
            mReadingTimer.pause();
        }
    }

    /**
     * The web view is destroyed and the subscriber unregistered before reading time is sent;
     * pingUserAct only needs mEntity and the timer, not the view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyView(mWebView);
        EventBus.getDefault().unregister(this);
        if (mFrom == FROM_STOPIC) {
            pingUserAct();
        }
    }

    //上送阅读时长
    private void pingUserAct() {
        // Skipped when no entity was passed. With no timer the read time is sent as 0, and any
        // exception while stopping or sending is swallowed so finishing is not affected.
        try {
            if (mEntity != null) {
                long readTime = 0;
                if (mReadingTimer != null) {
                    readTime = mReadingTimer.stop();
                }
                ArticleFavorHelper.sendReadingTime(mEntity, readTime, false, "channel", null, 0.0F, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread, as web view calls must. Events after finish or destroy are dropped,
     * and only counts 0 and 1 reach the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedCount namedCount) {
        if (isFinishOrDestroy()) {
            return;
        }
        if (namedCount.count == 1 || namedCount.count == 0) {
            // Example: name "x", count 1 becomes the call window.refreshCallback('x',1); the name
            // is placed inside single quotes without escaping.
            mWebView.loadUrl("javascript:window.refreshCallback('"
                    + namedCount.name + "'," + namedCount.count + ")");
        }
    }

    /**
     * The JS bridge is attached for the URL before loading, so the page's scripts see it from the
     * start. The view switch below runs even when the URL is empty and nothing is loaded.
     */
    public void loadUrl(String url, boolean isSettingView) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mJsInvoker.attachFor(url);
            mWebView.loadUrl(url);
        }
        // Hides the error view and shows the page container, undoing what onReceivedError set;
        // visibility is only changed when it differs.
        if (isSettingView) {
            if (mNetworkErrorView != null && View.GONE != mNetworkErrorView.getVisibility()) {
                mNetworkErrorView.setVisibility(View.GONE);
            }
            if (mWebViewRl != null && View.VISIBLE != mWebViewRl.getVisibility()) {
                mWebViewRl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads the URL from the Intent and resets the error view; used at start and by the error
     * view's retry button.
     */
    public void loadUrl() {
        loadUrl(mOpenUrl, true);
    }

    /**
     * Creates the progress bar holder, error view, web view, JS bridge, download listener and both
     * web clients; mFrom must already be set by getExtra.
     */
    public void initCommonWebView() {
        ProgressBarHolder holder = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        holder.hideProgress();
        // 无网错误提示的View
        mNetworkErrorView = findViewById(R.id.custom_error_layout);

        // 网络协议页面要在TitleBar下面显示错误界面
        if (mFrom == From.NET_WORK_POLICY_MOBILE || mFrom == From.NET_WORK_POLICY_TELECOM) {
            // The error view's layout params must be MarginLayoutParams; shifting it down by the
            // title bar height keeps the title bar visible above the error.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mNetworkErrorView.getLayoutParams();
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            mNetworkErrorView.setLayoutParams(lp);
        }

        mNetworkErrorView.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only reloads when a network is present; otherwise it shows the no-network
                // toast and leaves the error view up.
                if (!NetworkUtils.isNetworkAvailable(BrowserActivity2.this)) {
                    ToastUtils.showToast(BrowserActivity2.this, com.evrovan.base.R.string.no_network_alert);
                } else {
                    loadUrl();
                }
            }
        });

        mNetworkErrorView.findViewById(R.id.tv_base_check_hint).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DisclaimerActivity.openNetErrorChackPage(BrowserActivity2.this);
                    }
                });

        // Web 视图的包含层, 方便对界面元素进行统一管理
        mWebViewRl = findViewById(R.id.webview_rl);

        // Web 界面
        mWebView = (CustomWebView) findViewById(R.id.webview);

        //Js方法的初始化，只挂给本应用自己域名的页面（loadUrl、页面内跳转和 onPageStarted 时按 url 挂上或摘下）
        mJsInvoker = new JsInvoker(this, mWebView);
        // jsShareIdentify comes from the Intent and may be null if the extra was missing, since
        // getString has no default here.
        mJsInvoker.setShareIdentify(jsShareIdentify);

        // Web 界面下载监听器
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long
                    contentLength) {
                // A download needs mounted external storage with more free space than the reported
                // length. A length of -1 (unknown) passes this check whenever any space is free.
                if (FileUtils2.isExternalStorageMounted()) {
                    if (FileUtils2.getExternalAvailableSize() > contentLength) {
                        DownloadLauncher.startDownloadSimple(BrowserActivity2.this, url, contentDisposition, mimetype,
                                contentLength);
                    } else {
                        ToastUtils.showToast(BrowserActivity2.this, R.string.sdcard_insufficient_space);
                    }
                } else {
                    ToastUtils.showToast(BrowserActivity2.this, R.string.sdcard_can_not_be_used);
                }
            }
        });

        // The holder is passed to the chrome client, which drives the progress bar that starts
        // hidden above.
        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this, holder) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                //存储历史记录
                if (!SogouPrefs.getInstance().isPrivateMode()) {
                    // Unless private mode is on, the history save is posted to the main thread
                    // handler so it runs after this callback returns; it saves mEntity, which may
                    // be null for pages opened without an entity.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            CardDbAdapter.openDatabase().saveWeixinHistory(mEntity);
                        }
                    });
                }
                super.onReceivedTitle(view, title);
                // Each page title, including those of later pages reached in this view, replaces
                // the title bar text when both flags are set.
                if (isTitleVisible && useWebTitle) {
                    mTitleBar.setTitle(title);
                }
            }
        });
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest
                    request) {
                boolean urlInterrupt = true;

                if (DebugLog.debugEnabled) {
                    DebugLog.log("UserAgentString : " + mWebView.getSettings().getUserAgentString());
                    DebugLog.log("url : " + url);
                }
                try {
                    // Links with the custom scheme are rewritten to http and always opened in the
                    // search activity, whatever isStillStayOnCurrentActivity says.
                    if (url.startsWith("sogouappnewpage://")) {
                        final String realUrl = url.replace("sogouappnewpage://", "http://");
                        loadUrlWithSearchActivity(realUrl);
                    } else {
                        // When staying in place, the bridge is re-attached for the new URL before
                        // the web view navigates to it.
                        if (isStillStayOnCurrentActivity) {
                            mJsInvoker.attachFor(url);
                            urlInterrupt = false;
                        } else {
                            loadUrlWithSearchActivity(url);
                        }
                    }
                } catch (final Exception e) {
                }

                return urlInterrupt;
            }

            // Any reported load error swaps the page container for the error view; loadUrl with
            // isSettingView true swaps them back.
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description,
                    final String failingUrl) {
                if (mWebViewRl != null) {
                    mWebViewRl.setVisibility(View.GONE);
                }
                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Attaches the bridge for every page start, which also covers redirects and
                // history navigation that skip interruptShouldOverrideUrlLoading.
                mJsInvoker.attachFor(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onWebViewLoadFinished();
            }
        });

        // Agreement pages keep their own colours; all other sources leave JS night mode as the web
        // view sets it.
        switch (mFrom) {
            case From.NET_WORK_POLICY_MOBILE:
            case From.NET_WORK_POLICY_TELECOM:
                mWebView.setIsEnableJSNightMode(false);
                break;

            default:
                break;
        }
    }

    //网页载入完成的回调方法
    protected void onWebViewLoadFinished() {

    }

    /**
     * Set for 300 ms after each accepted refresh, so taps in that window are ignored.
     */
    private boolean mRefreshRefuseFlag;

    /**
     * The network check comes first, so refreshes without a network never set the debounce flag.
     */
    private void refresh() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
            return;
        }
        if (mRefreshRefuseFlag) {
            return;
        } else {
            mRefreshRefuseFlag = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshRefuseFlag = false;
                }
            }, 300);
        }
        try {
            if (mWebView != null && !TextUtils.isEmpty(mOpenUrl)) {
                // If the activity started without a network, a plain reload would repeat the
                // failed state, so the original URL is loaded again and the error view reset
                // instead.
                if (isInitNoNet) {
                    loadUrl();
                } else {
                    mWebView.reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written once in onCreate and never cleared, so every later refresh in such a session uses
     * loadUrl.
     */
    private boolean isInitNoNet = false;


    /**
     * 使用 SearchActivity 来加载页面
     *
     * @param url 需要加载的URL
     */
    public void loadUrlWithSearchActivity(String url) {
        // Empty URLs are ignored. The target activity receives the URL under "key.jump.url" and a
        // from value of 21; this activity stays open underneath.
        if (!TextUtils.isEmpty(url)) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("url : " + url);
            }
            Intent intent = new Intent(this, SogouSearchActivity.class);
            intent.putExtra("key.jump.url", url);
            intent.putExtra(KEY_FROM, 21);
            startActivity(intent);
        }
    }

    private TitleBar mTitleBar;


    /**
     * Each title-bar action calls its base handler first, then the matching method here; menu
     * labels are matched by their exact text.
     */
    protected void initTitleBar() {

        ViewGroup titleBarLayout = (ViewGroup) findViewById(R.id.titlebar_layout);
        mTitleBar = new TitleBar(this, 0, titleBarLayout) {
            @Override
            public void onBack() {
                super.onBack();
                goBack();
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                refresh();
            }

            @Override
            public void onShare() {
                super.onShare();
                onShareClick();
            }

            @Override
            public void onMenuItemClick(@TitleBar.Menu String menuItem) {
                super.onMenuItemClick(menuItem);
                // The labels must match the strings put into the menu lists by openSignInPage,
                // openCommonUrl and openStopicUrl; unknown labels are ignored.
                switch (menuItem) {
                    case "分享":
                        onShareClick();
                        break;
                    case "刷新页面":
                        refresh();
                        break;
                    default:
                        break;
                }
            }
        };

        // A hidden title bar gets no title, buttons or menu; a null or empty btnList is passed to
        // setupButtons as is.
        if (!isTitleVisible) {
            titleBarLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mShowTitle)) {
                mTitleBar.setTitle(mShowTitle);
            }
            TitleBarHelper.setupButtons(mTitleBar, btnList);
            if (!ListUtils2.isEmpty(menuBeanList))
                mTitleBar.menus(menuBeanList);
        }
    }

    /**
     * Picks the share content by source: credit-task copy, market share info, the topic article
     * entity, or else the current title and URL. A topic page without an entity falls through to
     * the generic branch.
     */
    private void onShareClick() {
        if (mFrom == FROM_CREDIT_TASK_ACTIVITY_SHARE) {
            //积分分享
            CopyInfo copyInfo = CreditApi.getTaskManager().getShareCopy("activity_share", mWebView.getTitle());
            ShareParams params = new ShareParams();
            params.setUrl(mWebView.getUrl());
            params.setTitle(copyInfo.title);
            params.setText(copyInfo.intro);
            params.setImageUrl(copyInfo.imgUrl);
            params.setNeedTinyUrl(true);
            ShareUtils.showShareDialogWithParams(this, params, getSharePlatformActionListener());
        } else if (mFrom == FROM_URL_MARKET) {
            // This cast reads the params field; the local ShareParams named params declared on the
            // next line hides the field only from there on.
            ShareSuggestionItem.ShareInfo shareInfo = (ShareSuggestionItem.ShareInfo) params;
            ShareParams params = new ShareParams();
            params.setUrl(mWebView.getUrl());
            params.setTitle(shareInfo.getTitle());
            params.setText(shareInfo.getDesc());
            params.setImageUrl(shareInfo.getIconUrl());
            params.setNeedTinyUrl(true);
            ShareUtils.showShareDialogWithParams(this, params, getSharePlatformActionListener());
        } else if (mFrom == FROM_STOPIC && mEntity != null) {
            ShareData shareData = new ShareData();
            shareData.setTitle(mEntity.title);
            shareData.setAuthor(mEntity.source);
            // Uses the first image of the entity, or an empty string when the list is null or
            // empty.
            shareData.setPicUrl(mEntity != null && mEntity.imageList != null && mEntity.imageList.size() > 0 ? mEntity.imageList.get(0) : "");
            shareData.setNumber(mEntity.readNum + "");
            shareData.setUrl(mEntity.link);
            shareData.webView = mWebView;
            shareData.contentType = 2;
            ShareUtils.shareWithListener(this, shareData, null, getSharePlatformActionListener());
        } else {
            ShareData shareData = new ShareData();
            shareData.setTitle(mTitleBar.getTitle());
            shareData.setUrl(mWebView.getUrl());
            shareData.webView = mWebView;
            shareData.contentType = 2;
            ShareUtils.shareWithListener(this, shareData, null, getSharePlatformActionListener());
        }
        // Statistics are sent after the share dialog is opened, not after sharing succeeds.
        if (mFrom == From.WECHAT_TOPIC_LIST_HEADER) {
            DataSend.sendLogWithValue("38", "93", mShowTitle);
        } else if (mFrom == FROM_STOPIC) {
            DataSend.sendLogPair("38", "451");
            UmengStat.onEvent("weixin_stopicshare_click");
        }


    }

    /**
     * 分享后的回调事件
     *
     * @return 积分分享任务时返回监听器, 否则返回 null
     */
    private PlatformActionListener getSharePlatformActionListener() {
        // Only credit-task shares get a listener: a completed share starts the "activity_share"
        // task, and errors show a failure toast. Every other source gets null.
        if (mFrom == FROM_CREDIT_TASK_ACTIVITY_SHARE) {
            // 分享完成后上报分享任务
            return new PlatformActionListener() {
                @Override
                public void onCancel(Platform platform, int action) {
                    // no-op
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    CreditTaskManager2.startTask(BrowserActivity2.this, "activity_share");
                }

                @Override
                public void onError(Platform platform, int action, int errorCode, String reason) {
                    ToastUtils.showToast(BrowserActivity2.this, getString(R.string.share_fail));
                }

                @Override
                public void onException(Platform platform, int action, Throwable e) {
                    ToastUtils.showToast(BrowserActivity2.this, getString(R.string.share_fail));
                }

                @Override
                public void onSelected(Platform platform, int action) {
                    // no-op
                }
            };
        }

        return null;
    }

    /**
     * back key pressed method. if user can't goBack inside web, then finish
     * activity.
     */
    public void goBack() {
        // Same rule as onBackKeyDown: when direct finish is off and tryGoBack returns true, the
        // page stepped back and the activity stays; otherwise it finishes.
        if (!isDirectFinishActivity && mWebView.tryGoBack()) {
            KeyboardUtils.hideKeyboard(this);
            return;
        } else {
            finishMySelf();
        }
    }

    /**
     * 网页能后退时先后退, 否则关闭当前页面
     *
     * @return 总是返回 true
     */
    @Override
    protected boolean onBackKeyDown() {
        // Always returns true, so the back key is consumed either by web history or by finishing.
        if (!isDirectFinishActivity && mWebView.tryGoBack()) {
            KeyboardUtils.hideKeyboard(this);
            return true;
        } else {
            finishMySelf();
            return true;
        }
    }

    /**
     * Finishes first, then logs and opens the follow-up screen: push pages return to the entry
     * activity's WeChat tab, and topic pages show the feed tab.
     */
    private void finishMySelf() {
        KeyboardUtils.hideKeyboard(this);
        finishWithDefaultAnim();
        DataSend.sendLogPair("67", "3");
        if (mFrom == FROM_PUSH) {
            EntryActivity.backToEntry(BrowserActivity2.this, EntryActivity.TAB_WEIXIN, -1);
        } else if (mFrom == FROM_STOPIC) {
            EntryActivity.showFeedTabWithXidingAnimFromFeedDetail();
        }
    }
}
