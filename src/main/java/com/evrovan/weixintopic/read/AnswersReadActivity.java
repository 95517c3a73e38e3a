/*
 * Shows one article in a web view, reached either from an in-app launch carrying a serialized
 * NewsEntity or from an external deep link whose url parameter holds the entity as URL-encoded
 * JSON. onCreate builds the views, obtains the entity (finishing the activity if there is none),
 * then sets the collect state, the title bar and the web view in that order, and starts a reading
 * timer. The page clients switch between the content and the failed view by network state, time
 * each load, and can capture the page HTML through the JSInvoker bridge, rewrite it and load it
 * again. Title bar and button clicks drive the favorite toggle, sharing, a not-interested result
 * and a report page, each with log pairs and events. Leaving picks a home tab from mFrom and
 * mBackAction, and onDestroy reports the reading time for some article types.
 */
package com.evrovan.weixintopic.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.CompletionCallback;
import com.evrovan.base.view.dlg.WeixinDialogs;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RenderUtils;
import com.evrovan.utils.ViewUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.evrovan.weixintopic.read.view.ReadFirstTitleBar2;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description :  微信阅读详情页Activity
 */
public class AnswersReadActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Tag for the debug-only log lines in the progress listener, exitActivity and onReceivedError.
     */
    private static final String TAG = "FirstReadFrag";
    /**
     * Intent extra keys read in initEntityWithFrom and written by the launch overloads below;
     * KEY_ENTITY carries a Serializable NewsEntity.
     */
    public static final String KEY_FROM = "key.from";
    public static final String KEY_ENTITY = "key.entity";
    public static final String KEY_BACK_ACTION = "key.back.action";

    /**
     * Assigned to mFrom when the activity is opened through the topicpage deep link. It limits the
     * JavaScript bridge and makes initData open EntryActivity when no entity could be parsed.
     */
    public static final int FROM_OTHER_APP = 7;

    /**
     * Set in onCreate before any other setup, because initView and later helpers pass it as the
     * Context; it stays null if this is not a BaseActivity, which onBackPressed checks.
     */
    private BaseActivity instance;

    @Nullable private CustomWebView webView;
    private ReadFirstTitleBar2 mTitlebar;
    private ImageView collect;
    private RelativeLayout content;
    private LoadingView loadingView;
    private FailedView netError;
    private NewsEntity entity;
    private String mUrl;
    public int mFrom = 0; // 代表是从哪个页面跳入
    /**
     * 返回键行为：从推送进入且值为1时跳转首页Tab，否则跳转话题Tab
     */
    public int mBackAction = 0;
    private ProgressBarHolder mProgressBar;
    /**
     * Times one page load: started with the URL in onPageStarted, then closed by onSuccess in
     * onPageFinished or by onFailure in onReceivedError.
     */
    private InterfaceStat mWebViewLoadStat = InterfaceStat.forWechat();
    /**
     * Gates the capture-and-rewrite pass in onPageFinished; it starts false, and while false each
     * finished page only updates visibility and the load stat.
     */
    private boolean jsIntercept = false;
    /**
     * True when the network was down at initView; initWebview then skips the first load, so
     * onRefreshClick must call loadUrl instead of reload.
     */
    private boolean isInitNoNet = false;
    /**
     * Created in onCreate only when an entity was found; it runs the refresh debounce and the 200
     * ms delays in onPageFinished.
     */
    private Handler handler = null;
    /**
     * Started in onCreate, paused and resumed with the activity, and stopped in pingUserAct to
     * yield the stay time.
     */
    private ReadingTimer mReadingTimer;
    private boolean isSecondLoad; //是否是第二次加载
    /**
     * Refresh debounce flag: the first refresh sets it and a posted task clears it 300 ms later,
     * so refreshes in between are dropped.
     */
    private boolean mRefreshRefuseFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof BaseActivity) {
            instance = this;
        }
        // The layout must be set before initView looks up views. initView runs before initData, so
        // the failed view is already showing when offline.
        setContentView(R.layout.activity_answers_read);
        initView();
        // initData finishes the activity when no entity can be obtained; everything below needs
        // the entity and is skipped in that case.
        boolean hasData = initData();
        if (hasData) {
            RenderUtils.enableSlowWholeDocumentDraw();
            handler = new Handler();
            // Clears the static HTML captured from an earlier page so onPageFinished cannot
            // rewrite stale content; isSecondLoad is reset for the same reason.
            JsInvoker.curHtml = null;
            isSecondLoad = false;
            if (entity != null) {
                mUrl = entity.getUrl();
            }
            // Order matters: the collect check and the title bar read entity, and mUrl must be set
            // before initWebview loads it.
            checkIfCollect();
            initTitleBar();
            initWebview();
            mReadingTimer = ReadingTimer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewUtils.resumeView(webView);
        mReadingTimer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(webView);
        mReadingTimer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view first; pingUserAct then stops the reading timer and reports.
        WebViewUtils.destroyView(webView);
        //用户埋点
        pingUserAct();
    }

    /**
     * Stops the reading timer and reports the elapsed time with fixed channel arguments; any
     * exception is swallowed so onDestroy still completes.
     */
    private void pingUserAct() {
        try {
            // 仅type为64、65、66的文章发送阅读时长
            if (entity != null && isStopicArticle()) {
                long stayTime = 0;
                if (mReadingTimer != null) {
                    stayTime = mReadingTimer.stop();
                }
                ArticleFavorHelper.sendReadingTime(entity, stayTime, false, "channel", null, 0.0f, null);
            }
        } catch (Exception ignore) {}
    }

    /**
     * Assumes entity is non-null; pingUserAct checks that before calling.
     */
    private boolean isStopicArticle() {
        return entity.type == 64 || entity.type == 65 || entity.type == 66;
    }

    /**
     * Returns false after finishing the activity when no entity came from the intent. For
     * deep-link and push arrivals it also starts EntryActivity before finishing.
     */
    private boolean initData() {
        initEntityWithFrom();
        if (entity == null) {
            DebugLog.error("entity is null");
            //从站外或推送跳入时，若文章Entity为空，则跳回首页
            if (mFrom == FROM_OTHER_APP || mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
                Intent intent = new Intent(this, EntryActivity.class);
                startActivity(intent);
            }
            this.finish();
            return false;
        }
        return true;
    }

    /**
     * Fills mFrom, mBackAction and entity from the launching intent. A data URI takes precedence:
     * when one is present the KEY_ENTITY extra is ignored, and a URI without the topicpage prefix
     * leaves entity null.
     */
    private void initEntityWithFrom() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both default to 0 when the extras are missing.
            mFrom = intent.getIntExtra(KEY_FROM, 0);
            mBackAction = intent.getIntExtra(KEY_BACK_ACTION, 0);
            String uri = intent.getDataString();
            if (uri != null) {
                if (uri.startsWith("sogousearch://topicpage")) {
                    try {
                        mFrom = FROM_OTHER_APP;
                        // Example: a URI ending in ?url=%7B%22a%22%3A1%7D&x=2 gives group 1 as
                        // %7B%22a%22%3A1%7D, which decodes to {"a":1} and is parsed as the entity.
                        // Each match overwrites entity, so the last url= parameter wins.
                        Pattern pattern = Pattern.compile("url=([^&]*)");
                        Matcher matcher = pattern.matcher(uri);
                        while (matcher.find()) {
                            String json = URLDecoder.decode(matcher.group(1));
                            entity = NewsEntity.fromJsonString(json);
                        }
                        if (null != entity) {
                            // Runs only when parsing produced an entity; any exception is caught
                            // below, and if entity is still null initData finishes the activity.
                            ArticleFavorHelper.sendCommentAction(entity, WeixinHeadlineReadFirstActivity.fromToSource(mFrom));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (intent.getSerializableExtra(KEY_ENTITY) != null) {
                    entity = (NewsEntity) getIntent().getSerializableExtra(KEY_ENTITY);
                }
            }
        }
    }

    /**
     * Launch with statistics action and position; the backAction passed here is the literal 1, not
     * a named constant.
     */
    public static void gotoWeixinReadActivity(Context context, NewsEntity entity, int from, int keyAction, int keyPosition) {
        gotoWeixinReadActivity(context, entity, from, 1, false, keyAction, keyPosition);
    }

    /**
     * Launch with the main-tab back action and zero statistics action and position.
     */
    public static void gotoWeixinReadActivity(Context context, NewsEntity entity, int from) {
        gotoWeixinReadActivity(context, entity, from, WeixinHeadlineReadFirstActivity.BACK_ACTION_TO_TAB_MAIN, false, 0, 0);
    }

    private static void gotoWeixinReadActivity(Context context, NewsEntity entity) {
        gotoWeixinReadActivity(context, entity, 0, WeixinHeadlineReadFirstActivity.BACK_ACTION_TO_TAB_MAIN, false, 0, 0);
    }

    /**
     * Shared launch path for the overloads above; each of them passes newTask as false.
     */
    private static void gotoWeixinReadActivity(Context context, NewsEntity entity, int from, int backAction, boolean newTask, int keyAction, int keyPosition) {
        // Does nothing for a null context or when ViewUtils.isDoubleClick reports a repeated tap,
        // so a fast double tap opens one page and sends one entry statistic.
        if (context != null && !ViewUtils.isDoubleClick()) {
            Intent intent = new Intent(context, AnswersReadActivity.class);
            intent.putExtra(KEY_ENTITY, entity);
            intent.putExtra(KEY_FROM, from);
            intent.putExtra(KEY_BACK_ACTION, backAction);
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startForResult(context, intent);
            // The entry statistic is sent only after a launch that was not suppressed.
            WeixinHeadlineReadFirstActivity.sendEntryStatistics(entity, from, keyAction, keyPosition);
        }
    }

    /**
     * From an Activity it starts with request code 1, so the caller receives the result set by
     * setWeixinReadUnlikeResult, and it plays the slide-in animation; any other Context gets a
     * plain startActivity with no result.
     */
    private static void startForResult(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1);
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Needs mUrl, instance and the views from initView. Wires the download, chrome and page
     * clients, loads the URL when online, adds the JavaScript bridge, then posts the reading
     * credit task to the view's queue so it runs after this setup.
     */
    private void initWebview() {
        webView = (CustomWebView) findViewById(R.id.webview);
        WebNightModeHelper.applyNightView(webView);
        findViewById(R.id.progress_rl).setVisibility(View.VISIBLE);
        mProgressBar = new ProgressBarHolder(instance, R.id.progress_view, R.id.progress_rl);
        webView.setCustomWebViewClient(new ReadWebViewClient());
        // Hands the download to DownloadLauncher only when external storage is mounted and its
        // free space exceeds contentLength; otherwise one of two toasts explains why.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if(FileUtils2.isExternalStorageMounted()) {	// sd卡存在
                    if(FileUtils2.getExternalAvailableSize()>contentLength){
                        DebugLog.log("DownloadLog", "onDownloadStart " + "url=" + url + "  userAgent=" + userAgent + " contentDisposition=" + contentDisposition + " mimetype=" + mimetype + " contentLength=" + contentLength);
                        DownloadLauncher.startDownloadSimple(instance, url, contentDisposition, mimetype, contentLength);
                    } else	// 空间不足
                        ToastUtils.showToast(instance, R.string.sdcard_insufficient_space);
                } else
                    ToastUtils.showToast(instance, R.string.sdcard_can_not_be_used);
            }
        });

        webView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(instance, mProgressBar) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Runs on every progress update, so the 10 s duration and the listener are set
                // again each time.
                mProgressBar.setDuration(10 * 1000);
                mProgressBar.setCallback(new ProgressBarHolder.ProgressBarListener() {
                    @Override
                    public void progressEnd() {
                        // Acts only when progress ends while the content is hidden: offline shows
                        // the failed view, online reveals the content.
                        if (!content.isShown()) {
                            if (!NetworkUtils.isNetworkAvailable(instance)) {
                                content.setVisibility(View.INVISIBLE);
                                netError.setVisibility(View.VISIBLE);
                            }else {
                                content.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onMaybeFirstFrameShow(String url) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log(TAG, "onMaybeFirstFrameShow url = " + url);
                        }
                    }
                });
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Saves the entity to reading history unless private mode is on; posting defers
                // the database write until this callback has returned, still on the same thread.
                if (!SogouPrefs.getInstance().isPrivateMode()) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CardDbAdapter.openDatabase().saveWeixinHistory(entity);
                        }
                    });
                }
                super.onReceivedTitle(view, title);
				
				// 根据标题判断404页面，发送异常统计
                if (!TextUtils.isEmpty(title) && title.contains("404")) {
                    DataSend.sendExceptionLog("404:" + entity.link);
                }
            }
        });
        // Skipped when offline at startup; onRefreshClick then does the first load because
        // isInitNoNet is true.
        if (!TextUtils.isEmpty(mUrl) && NetworkUtils.isNetworkAvailable(instance)) {
            loadWebUrl(false);
        }
	    webView.setIsEnableJSNightMode(true);
        // 给网页增加JS回调监听器
        // A page that another app opened gets the bridge only on the app's own hosts.
        if (mFrom != FROM_OTHER_APP || UrlUtils2.isSogouHost(mUrl)) {
            // Registered as JSInvoker, the name used by the HTML capture script in onPageFinished
            // and by the openArticle script that replaceCommonID inserts.
            JsInvoker jsInvoker = new JsInvoker(instance, webView);
            webView.addJavascriptInterface(jsInvoker, "JSInvoker");
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                CreditTaskManager2.startTask(instance, "read_wxarticle_stage");
            }
        });
    }

    /**
     * Rewrites captured page HTML. Each opening anchor tag with the nickname class gets an onClick
     * calling openArticle with entity.openId, data-src becomes src, and a script defining
     * openArticle as a call into JSInvoker goes before the closing body tag. Example: in <a
     * class="rich_media_meta link nickname" href="#">, the final > is replaced by the onClick text
     * followed by >.
     */
    private String replaceCommonID(String content) {
        // The reluctant .*? stops at the first >, so only the opening tag is matched.
        Pattern pattern = Pattern.compile("<a\\s+class=\"rich_media_meta link nickname\".*?>");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String targetStr = matcher.group(0);
            String replaceStr = targetStr.replace(">", String.format("onClick=\"openArticle('%s')\")>", entity.openId));
            content = content.replace(targetStr, replaceStr);
        }
        // Turns every data-src attribute into src, so image URLs held in data-src load directly.
        content = content.replace("data-src", "src");
        content = content.replace("</body>", "<script type=\"text/javascript\">function openArticle(openId) {window.JSInvoker.openArticleDeatail(openId);}</script></body>");
        return content;
    }

    /**
     * The title bar starts in the empty-title state and receives the entity and source. Its
     * listener handles the share, back, subscribe and account clicks; the last two do nothing.
     */
    private void initTitleBar() {
        mTitlebar = (ReadFirstTitleBar2) findViewById(R.id.weixin_read_first_titlebar_container2);
        mTitlebar.setStateEmptyTitle();
        mTitlebar.setData(entity, mFrom);

        mTitlebar.setOnItemClickListener(new ReadFirstTitleBar2.TitleBarActionListener() {
            @Override
            public void onSettingClick() {
                DataSend.sendLogPair("39", "3");
                UmengStat.onEvent("weixin_read_share_click");
                if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
                    DataSend.sendLogPair("44", "3");
                    UmengStat.onEvent("wechat_read_from_push_share");
                }
                ShareData shareData = new ShareData();
                if (entity != null) {
                    shareData.setTitle(entity.title);
                    shareData.setPicUrl(entity.imageList != null && entity.imageList.size() > 0 ? entity.imageList.get(0) : "");
                    shareData.setAuthor(entity.source);
                    shareData.setNumber("" + entity.readNum);
                    shareData.setUrl(entity.link);
                    shareData.setAuthor(entity.author);
                }
                if (entity != null) {
                    ArticleFavorHelper.sendDownloadAction(entity);
                }
                shareData.webView = webView;
                shareData.contentType = 2;
                
                // Extra dialog items: the web capture item always, and the not-interested item as
                // well for type 66.
                String[] param = {"type_web_capture"};
                if(entity.type == 66){
                    param = new String[]{"type_no_interest", "type_web_capture"};
                }
                // Item clicks report the share and completed shares start the share credit task;
                // the action callback's hooks are reused for menu actions, as mapped below.
                ShareUtils.showShareDialogWithItems(AnswersReadActivity.this, 2, shareData, param, new ShareUtils.ItemClickCallback() {
                    @Override
                    public void onItemClick(String snsFlagKey) {
                        ShareReporter.reportShare(instance, snsFlagKey, mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH);
                    }
                }, new ShareUtils.ShareResultListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> bundleData) {
                        super.onComplete(platform, action, bundleData);
                        //分享任务
                        CreditTaskManager2.startTask(instance, "wx_share");
                    }
                }, null, null, new ShareUtils.ShareActionCallback() {
                    @Override
                    public void onStart() {
                        if (instance != null) {
                            // Flips night mode to the opposite of its current state and logs which
                            // way it went.
                            boolean isOnToOff = !NightModeNotifier.isNightModeOn();
                            NightModeHelper.applyNightMode(isOnToOff, instance, 3);
                            DataSend.sendLogPair("39", isOnToOff ? "56" : "57");
                        }
                    }

                    @Override
                    public void onShown() {
                        // onShown reloads the page through the debounced refresh.
                        onRefreshClick();
                    }

                    @Override
                    public void onCancelled() {
                    }
                    
                    @Override
                    public void onRetry() {
                        // onRetry opens the report page; onFinish runs the not-interested flow.
                        onReportMenuClicked();
                    }
                    
                    @Override
                    public void onFinish() {
                        onDislikeMenuClicked();
                    }
                });
            }

            @Override
            public void onBackClick() {
                handleOnBackClick();
            }

            @Override
            public void onSubscribeClick(SubscribeAccount account) {
            }

            @Override
            public void onGzhClick(SubscribeAccount account) {
            }
        });
    }
    
    /**
     * Not-interested flow: logs, toasts, reports, deletes the local copy keyed by link and sets
     * the link as the activity result. The activity stays open, and the caller receives the result
     * when it later finishes.
     */
    private void onDislikeMenuClicked() {
        DataSend.sendLogPair("39", "4");
        UmengStat.onEvent("weixin_read_unlike_click");

        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            DataSend.sendLogPair("44", "4");
            UmengStat.onEvent("wechat_read_from_push_unlike");
        }

        ToastUtils.showToast(instance, R.string.weixin_reduce_content);
        // 点击不感兴趣统计；
        ArticleFavorHelper.sendShareAction(entity);
        // 从本地删除已点击不喜欢的article；
        NewsTable.deleteByMd5(entity.link);
        // 将当前link数据作为结果返回
        setWeixinReadUnlikeResult();
    }
    
    /**
     * The result carries a one-element list with the link under intent_news_link, or an empty list
     * when the link is empty, plus whatever saveFragmentIndexToIntent adds.
     */
    private void setWeixinReadUnlikeResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<String> links = new ArrayList<String>();
        if(!TextUtils.isEmpty(entity.link)){
            links.add(entity.link);
        }
        bundle.putStringArrayList("intent_news_link", links);
        intent.putExtras(bundle);
        saveFragmentIndexToIntent(intent);
        setResult(Activity.RESULT_OK, intent);
    }
    
    private void onReportMenuClicked() {
        DataSend.sendLogPair("39", "17");
        UmengStat.onEvent("home_weixin_feedback");
        // Builds the report query: page, encoded title, url only when the link is non-empty,
        // encoded docId, and img with the first image or an empty value.
        StringBuilder sb = new StringBuilder("http://feedback.example/wxpage/report.php?");
        try {
            sb.append("page=entry");
            sb.append("&title=").append(URLEncoder.encode(entity.title, "UTF-8"));
            if (!TextUtils.isEmpty(entity.link)) {
                sb.append("&url=").append(URLEncoder.encode(entity.link, "UTF-8"));
            }
            sb.append("&docid=").append(URLEncoder.encode(entity.docId, "UTF-8"));
            sb.append("&img=");
            ArrayList<String> images = entity.imageList;
            if (images != null && images.size() > 0) {
                String url = images.get(0);
                if (!TextUtils.isEmpty(url)) {
                    sb.append(URLEncoder.encode(url, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Opens the report in BrowserActivity with the weixin_warning string as title; if encoding
        // fails above, whatever part of the query was built is still opened.
        BrowserActivity.openUrl(instance, getResources().getString(R.string.weixin_warning), sb.toString(), false, true);
    }

    /**
     * Logs the back tap, adds a second pair and event for push arrivals, then exits through the
     * same route as the system back key.
     */
    public void handleOnBackClick() {
        DataSend.sendLogPair("39", "6");
        UmengStat.onEvent("weixin_read_back");
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            DataSend.sendLogPair("44", "6");
            UmengStat.onEvent("wechat_read_from_push_back");
        }
        exitActivity();
    }

    /**
     * Push arrivals go to the main tab when mBackAction equals BACK_ACTION_TO_TAB_MAIN and to the
     * topic tab otherwise. Start-page arrivals go to the topic tab, top-of-topic arrivals ask
     * EntryActivity for its feed tab with animation, and any other source just finishes.
     */
    private void exitActivity() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "exit action = " + WeixinHeadlineReadFirstActivity.fromToSource(mFrom));
        }
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            if (mBackAction == WeixinHeadlineReadFirstActivity.BACK_ACTION_TO_TAB_MAIN) {
                gotoMain();
            } else {
                gotoTopicFragment();
            }
        } else if (mFrom == WeixinHeadlineReadFirstActivity.FROM_START_PAGE) {
            gotoTopicFragment();
        } else if (mFrom == WeixinHeadlineReadFirstActivity.FROM_STOPIC_TOP) {
            EntryActivity.showFeedTabWithXidingAnimFromFeedDetail();
        }
        // Stops shared playback before finishing, then plays the slide-out animation.
        PlayerFacade.getInstance().stop();
        instance.finish();
        instance.overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    /**
     * Tab index 0 opens the main tab; push arrivals also tag the intent with source 102.
     */
    private void gotoMain() {
        Intent intent = new Intent(instance, EntryActivity.class);
        intent.putExtra("entry.tab.jump", 0);
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            intent.putExtra(KEY_FROM, 102);
        }
        startActivity(intent);
    }

    /**
     * Same as gotoMain but with tab index 1.
     */
    private void gotoTopicFragment() {
        Intent intent = new Intent(instance, EntryActivity.class);
        intent.putExtra("entry.tab.jump", 1);
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            intent.putExtra(KEY_FROM, 102);
        }
        startActivity(intent);
    }

    /**
     * Looks up the views and routes the failed view's retry to onRefreshClick. When offline it
     * shows the failed view at once and records that in isInitNoNet.
     */
    private void initView() {
        collect = (ImageView) findViewById(R.id.collect);
        ImageView share = (ImageView) findViewById(R.id.share);
        content = (RelativeLayout) findViewById(R.id.weixinread_content);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        netError = (FailedView) findViewById(R.id.failed_view);
        netError.setErrorTxt(R.string.network_error_please_retry);
        netError.setListener(new FailedView.FailedListener() {
            @Override
            public void onRetry() {
                onRefreshClick();
            }
        });

        collect.setOnClickListener(this);
        share.setOnClickListener(this);

        if (!NetworkUtils.isNetworkAvailable(instance)) {
            isInitNoNet = true;
            netError.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
        } else {
            isInitNoNet = false;
        }
    }

    /**
     * Runs the favorites lookup as a background task and sets the collect icon's selected state
     * from the result in onResult; entity and collect must already be set.
     */
    private void checkIfCollect() {
        AsyncTasks.submit(new AsyncTasks.ResultTask() {
            @Override
            public Object doInBackground() {
                return queryCollected();
            }

            @Override
            public void onResult(Object result) {
                updateCollectState((Boolean) result);
            }
            
            public Boolean queryCollected(){
                return FavorDao.containsFavorLink(instance, entity.link);
            }
            public void updateCollectState(Boolean collected){
                if (collected) {
                    collect.setSelected(true);
                } else {
                    collect.setSelected(false);
                }
            }
        });
    }

    /**
     * Offline shows a toast. Online drops repeats within 300 ms, then either does the first load
     * after an offline start or reloads the current page. Exceptions while loading are printed and
     * swallowed.
     */
    private void onRefreshClick() {
        if (!NetworkUtils.isNetworkAvailable(instance)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
        } else {
            if (!mRefreshRefuseFlag) {
                mRefreshRefuseFlag = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshRefuseFlag = false;
                    }
                }, 300);
            } else {
                return;
            }

            try {
                if (null != webView && !TextUtils.isEmpty(mUrl)) {
                    // First load after an offline start: hides the failed view and loads mUrl,
                    // because initWebview never loaded a page that reload could repeat.
                    if (isInitNoNet) {
                        isInitNoNet = false;
                        netError.setVisibility(View.INVISIBLE);
                        loadWebUrl(false);
                    } else {
                        loadWebUrl(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * refresh true reloads the current page and false loads mUrl; both need the web view and the
     * entity.
     */
    private void loadWebUrl(boolean refresh) {
        if (null != webView && entity != null) {
            if (refresh) {
                webView.reload();
            } else {
                webView.loadUrl(mUrl);
            }
        }
    }
    /**
     * @return 操作后是否处于已收藏状态
     */
    private boolean checkAndCollectArtical(NewsEntity entity) {
        // Toggles the favorite. An existing link is removed and reported, returning false;
        // otherwise the article is added and reported, returning true. The first add ever also
        // shows a one-time alert, stores that it was shown and resets the collection guide before
        // starting the same credit task.
        if (FavorDao.containsFavorLink(instance, entity.link)) {
            FavorDao.removeFavor(instance, entity.link);
            ArticleFavorHelper.sendRemoveFavor(entity);
            return false;
        } else {
            if (!SogouPrefs.getInstance().isCollectAlertShowed()) {
                showCollectAlert();
                SogouPrefs.getInstance().setCollectAlertShowed(true);
                CreditTaskManager2.setGuideShown(false, "wx_collection");
                CreditTaskManager2.startTask(instance, "wx_collection");
            } else {
                //微信摘录任务
                CreditTaskManager2.startTask(instance, "wx_collection");
            }
            if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
                DataSend.sendLogPair("44", "2");
                UmengStat.onEvent("wechat_read_from_push_favorite");
            }
            FavorDao.addFavor(instance, entity);
            ArticleFavorHelper.sendAddFavor(entity);
            return true;
        }
    }

    /**
     * Applies the toggle result to the view's selected state and shows a toast; the favor log pair
     * and event are sent only on add.
     */
    private void updateCollectViewUIAndAlert(boolean collect, View view) {
        if (!collect) {
            view.setSelected(false);
            ToastUtils.showToast(instance, "已取消收藏");
        } else {
            view.setSelected(true);
            DataSend.sendLogPair("39", "2");
            UmengStat.onEvent("weixin_read_favor_click");
            ToastUtils.showToast(instance, "收藏成功");
        }

    }

    /**
     * Broadcasts the change so favorite lists can refresh: key.action is 1 after an add and 2
     * after a removal, with the entity attached.
     */
    private void notifyMyCollectListView(boolean collect, NewsEntity entity) {
        int action = collect ? 1 : 2;
        Intent intent = new Intent("action.refresh.book.favor.data");
        intent.putExtra("key.action", action);
        intent.putExtra("key.entity", entity);
        sendBroadcast(intent);
    }

    /**
     * Logs a pair when the first-collect dialog completes.
     */
    private void showCollectAlert() {
        WeixinDialogs.showWeixinCollect(this, new CompletionCallback() {
            @Override
            public void onComplete() {
                DataSend.sendLogPair("39", "28");
            }
        });
    }

    /**
     * Share dialog for the share button: it fills ShareData the same way as the title bar's share
     * but has no extra items and no action callback.
     */
    private void showShareDialog(NewsEntity entity) {
        ShareData shareData = new ShareData();
        if (entity != null) {
            shareData.setTitle(entity.title);
            shareData.setPicUrl(entity.imageList != null && entity.imageList.size() > 0 ? entity.imageList.get(0) : "");
            shareData.setAuthor(entity.source);
            shareData.setNumber("" + entity.readNum);
            shareData.setUrl(entity.link);
            shareData.setAuthor(entity.author);
        }
        shareData.webView = webView;
        shareData.contentType = 2;
        ShareUtils.shareWithListener(instance, shareData, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String snsKey) {
                ShareReporter.reportShare(instance, snsKey, mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH);
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> bundleData) {
                super.onComplete(platform, action, bundleData);
                //分享任务
                CreditTaskManager2.startTask(instance, "wx_share");
            }
        });

    }

    /**
     * Replaces the default back handling so every exit goes through exitActivity's routing and
     * animation; nothing happens if instance is null.
     */
    @Override
    public void onBackPressed() {
        if (instance != null) {
            exitActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect:
                if (entity != null) {
                    // Does nothing without an entity; otherwise toggles, updates the icon and
                    // notifies lists with the new state.
                    boolean checked = checkAndCollectArtical(entity);//操作后是否已收藏
                    updateCollectViewUIAndAlert(checked, v);
                    notifyMyCollectListView(checked, entity);
                }
                break;
            case R.id.share:
                DataSend.sendLogPair("39", "3");
                UmengStat.onEvent("weixin_read_share_click");
                if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
                    DataSend.sendLogPair("44", "3");
                    UmengStat.onEvent("wechat_read_from_push_share");
                }
                // Logs like the title bar share, shows the share dialog, then sends the download
                // action statistic.
                showShareDialog(entity);

                if (entity != null) {
                    ArticleFavorHelper.sendDownloadAction(entity);
                }
                break;
        }
    }

    /**
     * Page client: blocks navigation when offline, cancels on certificate errors, switches the
     * visible views by network state and feeds mWebViewLoadStat.
     */
    private class ReadWebViewClient extends CustomWebView.CustomWebViewClient {
        @Override
        protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
            // Returning true keeps the web view from following the link; that happens only when
            // offline, together with a toast.
            boolean connect = NetworkUtils.isNetworkAvailable(instance);
            boolean overrideUrl = !connect;
            if (overrideUrl) {
                ToastUtils.showToast(instance, com.evrovan.base.R.string.no_network_alert);
            }
            return overrideUrl;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load for any certificate error instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebViewLoadStat.start(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "errorCode = " + errorCode);
                DebugLog.log(TAG, "description = " + description);
                DebugLog.log(TAG, "failingUrl = " + failingUrl);
            }

            // Replaces the built-in error page with an empty document before the failed view is
            // shown.
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            content.setVisibility(View.INVISIBLE);
            netError.setVisibility(View.VISIBLE);
            mWebViewLoadStat.onFailure(failingUrl, errorCode, description);
        }

        /**
         * 页面加载完成后按网络状态切换显示，并在需要时取出页面HTML替换后重新加载.
         */
        @Override
        public void onPageFinished(final WebView view, String finishedUrl) {
            // Visibility follows the network state at finish time, not the load result.
            super.onPageFinished(view, finishedUrl);

            if (NetworkUtils.isNetworkAvailable(instance)) {
                netError.setVisibility(View.INVISIBLE);
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.INVISIBLE);
                netError.setVisibility(View.VISIBLE);
            }

            // First finish: JavaScript sends the full HTML to JsInvoker.setCurrentHtml, and 200 ms
            // later the captured HTML is rewritten and loaded as data. That load finishes again
            // with isSecondLoad true, only hides the loading view and returns before onSuccess, so
            // the stat records the first load only.
            if (jsIntercept) {

                //替换后的页面再次加载时进入此方法,所以第二次直接返回.
                if (isSecondLoad) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 200);
                    return;
                } else {
                    view.loadUrl("javascript:window.JSInvoker.setCurrentHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }

                // 200ms后执行以下方法.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String curHtml = JsInvoker.curHtml;
                        // Skips when nothing has been captured yet or the HTML already contains
                        // openArticle, so each page is rewritten at most once.
                        if (curHtml != null && !curHtml.contains("openArticle")) {
                            String content = replaceCommonID(curHtml);
                            //已替换过的页面不再重复拼接.
                            view.loadData(content, "text/html; charset=UTF-8", null);
                            isSecondLoad = true;
                        }

                    }
                }, 200);
            }
            mWebViewLoadStat.onSuccess(finishedUrl);
        }
    }

}
