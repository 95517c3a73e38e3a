/*
 * Takes an incoming intent, waits until storage permission is granted, then reads the intent's URI
 * and routes it to one target screen or background action before closing itself. onCreate and the
 * EasyPermissions callbacks all lead into doOnCreate, and a flag stops it from running a second
 * time. Web-search intents, and view intents whose data lacks the checked scheme prefix, are
 * forwarded whole to the search activity. Other URIs are dispatched on their host, with common
 * query parameters read first and helper methods parsing JSON payloads or regex-matched
 * parameters. An exception that reaches doOnCreate opens the entry screen instead, and the
 * activity finishes after dispatch.
 */
package com.evrovan.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.UrlUtils2;
import com.evrovan.cartoon.CartoonHomeActivity;
import com.evrovan.cartoon.CartoonWebviewActivity;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.credit.CreditApi;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.focus.FocusJsonUtil;
import com.evrovan.focus.MyFocusActivity;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.authbook.NovelCenterActivity;
import com.evrovan.reader.duiba.DuibaReadManager;
import com.evrovan.reader.utils.NovelAddHelper;
import com.evrovan.reader.utils.NovelEntryUtils;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.channel.ChannelConfig;
import com.evrovan.search.coochannel.CooChannelUtil;
import com.evrovan.search.coochannel.SecondWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.EntryFragment;
import com.evrovan.search.gamecenter.GameCenterWebviewActivity;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SearchUrlManager;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.search.result.market.MarketManager;
import com.evrovan.search.skin.SkinCenterActivity;
import com.evrovan.search.skin.SkinDetailActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.translate.TranslateMiddleActivity;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.SubscriptionHelper;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.entity.ArticleDetail;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;

import java.net.URLDecoder;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 通过Scheme 启动
 */
public class SchemeActivity extends Activity implements EasyPermissions.PermissionCallbacks{

    /**
     * Passed to the newTask option of the intent builders below that set one, so those targets are
     * launched as new tasks.
     */
    private static final boolean IS_NEW_TASK = true;
    /**
     * Log tag for the debug output of the JSON-driven helper methods.
     */
    public static final String TAG = "schemeTag";

    /**
     * Host names that doOnCreate compares with the URI host, both in its switch and when choosing
     * which extra query parameter to read.
     */
    public static final String OPEN_URL4_SPE_NOVEL = "openUrl4SpeNovel";

    public static final String OPEN_URL4_CARTOON_DETAILPAGE = "cartoon4detail";
    /* 根据id，直接进入阅读页 */
    public static final String OPEN_URL4_CARTOON_READPAGE = "cartoon4read";
    public static final String EXTENSION_4_CARTOON = "extension4cartoon";
    public static final String OPEN_ADD_CARTOON_FROM_WEB = "cartoon_from_web";


    public static final String OPEN_URL4_WEN_WEN = "openUrl4WenWen"; //跳转WenWen专题页
    public static final String OPEN_URL4_SIMG = "openUrl4SImg"; //跳转写真专题页
    public static final String DOWNLOAD_FILE_WITHOUT_OPEN_URL = "downloadFileWithoutOpenUrl"; // 下载,无跳转
    public static final String OPEN_SKIN_CENTER = "openSkinList";
    public static final String OPEN_SKIN_DETAIL = "openSkinDetail";
    public static final String OPEN_TAB = "openTab";
    public static final String OPEN_AR_PAGE = "openARPage";


    public static final String NOVEL = "novel";
    public static final String NOVEL_GIFT = "novelGift";
    /* 增强版添加小说 */
    public static final String ADD_NOVEL = "addnovel";
    /* 增强版阅读书架 */
    public static final String EXTENSION_4_BOOKRACK = "extension4bookrack";
    /* 增强版WebView */
    public static final String EXTENSION_4_NOVELWEB = "extension4novelweb";
    public static final String DUIBA_NOVELREAD = "duibanovelread";
    /* VR焦点图 */
    public static final String FOCUS_VR = "focusVr";
    public static final String FOCUS_DELIVERY_VR = "focusDeliveryVr";

    /* scheme Stat */
    public static final String SCHEME_4_STAT = "scheme4Stat";
    /* open url and download */
    public static final String OPEN_URL_AND_DOWNLOAD = "openUrlAndDownload";
    public static final String OPEN_READER = "openreader";
    public static final String OPEN_URL4_NOVEL_EXCHANGECODE = "novelExchangeCode";
    public static final String SIGN_FROM_URL_SCHEMA = "sign_from_url_schema";

    /** 跳转到游戏详情页*/
    public static final String OPEN_URL4_GAME = "openGameDetailUrl";


    /** 云词 答案 订阅*/
    public static final String WW4_ANSWER = "ww4answer";
    public static final String GDT_FEED = "gdt4feed";
    public static final String OPEN_URL_AND_BACK_2_SEARCH = "openUrlAndBack2Search";
    //开启无痕模式
    public static final String OPEN_URL4_NO_HISTORY = "openUrlNoHistory";

    public static final String OPEN_URL4_NOVEL_READPAGE = "novel4read";



    /**
     * Holds this activity and is assigned before super.onCreate. Several switch branches pass it
     * where others pass this.
     */
    private Context mContext ;
    /**
     * Set by the first doOnCreate call. onCreate and both permission callbacks can each reach
     * doOnCreate, and this flag keeps the routing to a single run.
     */
    private boolean mCreateDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // Only storage decides whether routing starts now. Otherwise storage and phone are
        // requested, and the activity stays open without routing until a permission callback calls
        // doOnCreate.
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        } else {
            PermissionHelper.requestStorageAndPhone(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted and/or
        // onPermissionsDenied here. One request can trigger both when it is partly granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsGranted requestCode : " + requestCode);
        }
        // The granted list may hold only the phone permission, so storage is checked again before
        // routing.
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsDenied requestCode : " + requestCode);
        }
        // Permanent denial needs the settings screen, because asking again would not show a system
        // prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Only the phone permission was refused, so routing goes ahead.
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else {
                // Either button closes the activity without routing. The right button also opens
                // the app's settings page.
                PermissionHelper.showStorageSettingsDialog(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        finish();
                        PermissionHelper.openAppSettings(SchemeActivity.this);
                    }
                });
            }
        } else {
            // Storage may already be granted if the denial concerned only the phone permission.
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else {
                // The right button requests write storage again, and its result comes back through
                // these same callbacks.
                PermissionHelper.showStorageRationale(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        PermissionHelper.requestWriteStorage(SchemeActivity.this);
                    }
                });
            }
        }
    }

    private void doOnCreate() {
        // Prevents a second dispatch when several permission callbacks fire.
        if (mCreateDone) {
            return;
        }
        mCreateDone = true;

        //添加申请完权限后才可初始化的代码
        SogouApplication.initAfterHavePermissionIfNecessary();
        // Any exception thrown inside this block, including ones that escape the helper methods,
        // lands in the catch below, which opens the entry screen.
        try {
            Intent intent = getIntent();
            Uri data = intent.getData();
            String action = intent.getAction();
            String dataString =intent.getDataString();
            // && binds tighter than ||. So any ACTION_WEB_SEARCH intent is forwarded, while
            // ACTION_VIEW is forwarded only when its data string is non-empty and lacks the scheme
            // prefix. A VIEW intent with an http URL is forwarded; one with the prefixed scheme
            // falls through to host dispatch.
            if (Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_VIEW.equals(action) && !TextUtils.isEmpty(dataString) && !dataString.startsWith("sogousearch://")
            ) {
                // 来自这些应用的请求直接关闭
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // getReferrer needs API level 22, so older devices skip the referrer check and
                    // always forward.
                    Uri referrer = getReferrer();
                    String referrerS = referrer == null ? null : referrer.toString();
                    // A referrer containing any of the three listed package names makes the
                    // activity close without forwarding.
                    if(!TextUtils.isEmpty(referrerS) && (referrerS.contains("com.evrovan.activity.src") || referrerS.contains("com.evrovan.sgsa.novel") || referrerS.contains("com.evrovan.sgsa.reader"))) {
                        finish();
                        return;
                    }
                }

                // Reuses the incoming intent, keeping its action, data and extras. setFlags
                // replaces any existing flags with NEW_TASK alone.
                intent.setClass(this, SogouSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Zero animation resources remove the transition for the forward.
                overridePendingTransition(0, 0);
                finish();
                return;
            }

            // With no data on the intent this call throws, and the outer catch opens the entry
            // screen.
            String host = data.getHost();
            String id = null;
            String url = data.getQueryParameter("url");
            String keyword = data.getQueryParameter("keyword");
            String downloadUrl = data.getQueryParameter("downloadUrl");
            // json and wanbaokeytype default to empty strings, and id and md default to null,
            // unless the host chain below fills them.
            String json = "";

            String md = null;
            String wanbaokeytype = "";
            String bkey = data.getQueryParameter("bkey");
            String name = data.getQueryParameter("name");
            String gift = data.getQueryParameter("gift");
            // channelId is applied for every host, before the switch runs.
            setId(data.getQueryParameter("channelId"));

            // The "id" query parameter goes into different variables depending on host: id for
            // cartoon and gift hosts, wanbaokeytype for the novel read and exchange-code hosts.
            if (host.equals(OPEN_URL4_CARTOON_DETAILPAGE) || host.equals(OPEN_URL4_CARTOON_READPAGE) || host.equals(EXTENSION_4_CARTOON)) {
                id = data.getQueryParameter("id");
            } else if (host.equals(OPEN_ADD_CARTOON_FROM_WEB)) {
                json = data.getQueryParameter("json");
            } else if (host.equals(OPEN_URL4_NOVEL_READPAGE)) {
                wanbaokeytype = data.getQueryParameter("id");
            } else if (host.equals(OPEN_URL4_NOVEL_EXCHANGECODE)) {
                wanbaokeytype = data.getQueryParameter("id");
            } else if (host.equals(NOVEL_GIFT)) {
                id = data.getQueryParameter("id");
            } else if (host.equals(NOVEL)) {
                md = data.getQueryParameter("md");
            } else if (host.equals(EXTENSION_4_BOOKRACK)) {
            }

            // These two channel-group flags decide below whether the topic, download and share
            // hosts open in SecondWebViewActivity or in the search activity.
            final boolean hasWanbao = CooChannelUtil.isGroupOneChannel();
            final boolean hasAutoOrShare = CooChannelUtil.isGroupTwoChannel();

            // An unmatched host reaches default and does nothing, so the activity just finishes.
            switch (host) {
                case "speech":
                    SpeechActivity.startActivity(this);
                    break;
                case "qrcodescan":
                    qrcodeScan(data);
                    break;
                case "addcard":
                    EntryActivity.gotoEntry(this);
                    break;
                case "entry":
                    processEntry(data);
                    break;
                case "suggestion":
                    SuggestionActivity.startFromScheme(this);
                    break;
                case "weixindetail":
                    // back_channelID is later parsed into the article's stateValue. Without a
                    // docid nothing opens.
                    String docId = data.getQueryParameter("docid");
                    String stateValue = data.getQueryParameter("back_channelID");
                    if (!TextUtils.isEmpty(docId)) {
                        gotoPageWithDocID(docId, stateValue);
                    }
                    break;
                case "topicpage":
                    // Here the url parameter is parsed as a JSON string into a NewsEntity rather
                    // than opened as a link.
                    WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(this, NewsEntity.fromJsonString(url), 7);
                    break;
                case "smallvideo":
                    ArticleRouter.openArticleDefault(this, NewsEntity.fromJsonString(url), 7);
                    break;
                case "translate":
                    openTranslate(data);
                    break;
                //跳转 问问专题页
                case OPEN_URL4_WEN_WEN:
                // Both hosts share one branch, and each checks its own channel flag. For example,
                // openUrl4SImg on a group-one-only channel goes to the search activity.
                case OPEN_URL4_SIMG:
                    if (!TextUtils.isEmpty(url)) {
                        if ((OPEN_URL4_WEN_WEN.equals(host) && hasWanbao) || (OPEN_URL4_SIMG.equals(host) && hasAutoOrShare)) {
                            new TitleBarWebViewActivity.TitleBarWebViewIntentBuilder()
                                    .url(url)
                                    .activityClass(SecondWebViewActivity.class)
                                    .newTask(IS_NEW_TASK)
                                    .start(this);
                        } else {
                            new SogouSearchActivity.SearchIntentBuilder()
                                    .setJumpUrl(url)
                                    .setFromId(7)
                                    .setNewTask(IS_NEW_TASK)
                                    .launch(this);
                        }
                    }
                    break;
                case OPEN_URL4_SPE_NOVEL:
                    if (!TextUtils.isEmpty(url)) {
                        // Clears the stored spe_banner_data before opening the page, when a value
                        // is present.
                        if (ReaderPrefs.getInstance().getString("spe_banner_data", null) != null) {
                            ReaderPrefs.getInstance().putString("spe_banner_data", null);
                        }
                        NovelWebViewActivity.startNovelWebViewActivity(mContext, url, 8);
                    }
                    break;
                case "downloadImg4SImg":
                    // Both the page url and downloadUrl must be present, otherwise nothing opens.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(downloadUrl)) {
                        if (hasAutoOrShare) {
                            new TitleBarWebViewActivity.TitleBarWebViewIntentBuilder()
                                    .url(url)
                                    .downloadUrl(downloadUrl)
                                    .activityClass(SecondWebViewActivity.class)
                                    .newTask(IS_NEW_TASK)
                                    .start(this);
                        } else {
                            new SogouSearchActivity.SearchIntentBuilder()
                                    .setJumpUrl(url)
                                    .setFromId(7)
                                    .downloadImage(true)
                                    .launch(this);
                        }
                    }
                    break;
                case "shareImg4SImg":
                    if (!TextUtils.isEmpty(url)) {
                        if (hasAutoOrShare) {
                            new TitleBarWebViewActivity.TitleBarWebViewIntentBuilder()
                                    .url(url)
                                    .share(true)
                                    .activityClass(SecondWebViewActivity.class)
                                    .newTask(IS_NEW_TASK)
                                    .start(this);
                        } else {
                            new SogouSearchActivity.SearchIntentBuilder()
                                    .setJumpUrl(url)
                                    .setFromId(7)
                                    .setNewTask(IS_NEW_TASK)
                                    .launch(this);
                        }
                    }
                    break;
                case "query":
                    SogouSearchActivity.gotoSearch(mContext, keyword, 311);
                    break;
                case OPEN_URL4_NO_HISTORY:
                    // Private mode and the channel-solution preference are switched on before the
                    // url is opened with from id 305.
                    SogouPrefs.getInstance().setPrivateMode(true);
                    PrefManager.getChannelSolutionPref().setEnabled(true);
                    new SogouSearchActivity.SearchIntentBuilder()
                            .setJumpUrl(url)
                            .setFromId(305)
                            .setNewTask(IS_NEW_TASK)
                            .launch(this);
                    break;
                case "openUrlAndBack2Search": //先打开一个url，返回并搜索.
                    openUrlAndBackToSearch(data);
                    break;
                case "openUrl":
                // The two hosts are handled identically by processExtension4Result.
                case "extension4result":
                    processExtension4Result(data);

                    break;
                case "fastdownload":
                    processFastDownload(data);
                    break;
                case "queryForStarCall":
                    // If the star-call flag is stored, this searches directly. Otherwise it
                    // enables MarketManager, saves the keyword in preferences and opens the entry
                    // screen.
                    if (SogouPrefs.getBoolean("pref_key_star_call_res_received", false)) {
                        SogouSearchActivity.gotoSearch(mContext, keyword, 311);
                    } else {
                        MarketManager.enabled = true;
                        SogouPrefs.putString("pref_key_star_call_scheme_query", keyword);
                        EntryActivity.gotoEntry(mContext);
                    }
                    break;
                case "cartoon_from_web": {
                    // Saves the cartoon described by the json parameter, then opens the cartoon
                    // home screen.
                    CartoonManager cartoonManager = CartoonManager.getInstance();
                    cartoonManager.saveCartoon(mContext, json, true);
                    CartoonHomeActivity.startActFromWebSearchScheme(mContext, 1);
                    break;
                }
                case OPEN_URL4_CARTOON_DETAILPAGE: {
                    // id comes from the "id" query parameter. The item id passed is empty here.
                    CartoonWebviewActivity.startAct(mContext, "", UrlUtils2.getBilibiliSourceUrl(id) , 102);
                    break;
                }
                case OPEN_URL4_CARTOON_READPAGE: {
                    CartoonManager cartoonManager = CartoonManager.getInstance();
                    // A saved cartoon resumes at its stored progress chapter; an unknown one gets
                    // a reader URL with a null chapter.
                    if (cartoonManager.containsItemId(id)) {
                        String progressChapterId = cartoonManager.getProgressId(id);
                        CartoonWebviewActivity.startAct(mContext, id, UrlUtils2.getBilibiliReaderUrl(id, progressChapterId));
                    } else {
                        CartoonWebviewActivity.startAct(mContext, id, UrlUtils2.getBilibiliReaderUrl(id, null));
                    }
                    break;
                }
                case EXTENSION_4_CARTOON: { //拓展分类
                    CartoonHomeActivity.processExtension4Cartoon(mContext, id);
                    break;
                }
                case "novel4read":
                    // wanbaokeytype holds the "id" query parameter read for this host.
                    NovelUtils.startNovelWebView(mContext, wanbaokeytype, 1);
                    break;
                case FOCUS_VR:
                    processFocusVr(data);
                    break;
                case FOCUS_DELIVERY_VR:
                    processDeliveryFocusVr(data);
                    break;
                case OPEN_URL4_NOVEL_EXCHANGECODE:
                    NovelCenterActivity.goNovelCenterForExchangeBarCodeFromScheme(this, wanbaokeytype);
                    break;
                case GDT_FEED://广点通feed流
                    // Opens the entry screen on tab 1 and passes it the url parameter.
                    new EntryActivity.EntryIntentBuilder()
                            .tab(1)
                            .url(url)
                            .newTask(IS_NEW_TASK)
                            .start(this);
                    break;
                case WW4_ANSWER://云词答案订阅
                    // The whole URI is handed over for the subscription to parse.
                    SubscriptionHelper.subscribeFromUri(data);
                    break;

                case ADD_NOVEL: //跳转 添加小说
                    BookRackActivity.gotoBookrackAddNovel(mContext, url);
                    break;
                case OPEN_READER:
                    openNovelReader(url);
                    break;
                case DOWNLOAD_FILE_WITHOUT_OPEN_URL:
                    downloadFileWithoutOpenUrl(data);
                    break;
                case NOVEL:
                    BookRackActivity.goBookrackDownloadSpecialNovel(SchemeActivity.this, md);
                    break;
                case "bookrack":
                    BookRackActivity.gotoBookrackActivity(this, 6, true);
                    break;
                case NOVEL_GIFT:
                    BookRackActivity.gotoBookrackForHuodong(mContext, id);
                    break;
                case EXTENSION_4_NOVELWEB:
                    NovelWebViewActivity.startNovelWebViewActivity(this, !UrlUtils2.isHttpUrl(url) ? "http://" + url : url, 1);
                    break;
                case EXTENSION_4_BOOKRACK:
                    // A name takes precedence over bkey. gift counts as true only for the exact,
                    // case-sensitive string "true".
                    if (!TextUtils.isEmpty(name)) {
                        NovelAddHelper.getInstance().searchFullTextNovel(SogouApplication.getInstance(), name, 1);
                    } else if (!TextUtils.isEmpty(bkey)) {
                        boolean fromGift = gift != null && gift.equals("true");
                        boolean isFromUrlSchema = true;
                        BookRackActivity.gotoBookrackFromScheme(this, bkey, fromGift, isFromUrlSchema);
                    }
                    // The clipboard is cleared whichever branch ran, even when neither name nor
                    // bkey is present.
                    ClipboardUtils.clearClipboard(this);
                    break;
                case DUIBA_NOVELREAD:
                    DuibaReadManager.getInstance().openChallengePage(this);
                    break;
                case SCHEME_4_STAT:
                    processScheme4Stat(data);
                    break;
                case OPEN_URL_AND_DOWNLOAD:
                    processopenUrlAndDownload(data);
                    break;
                case OPEN_URL4_GAME:
                    processOpenGameDetailUrl(data);
                    break;
                case OPEN_SKIN_CENTER:
                    processOpenSkinCenter(data);
                    break;
                case OPEN_SKIN_DETAIL:
                    processOpenSkinDetail(data);
                    break;
                case OPEN_TAB:
                    processOpenTab(data);
                    break;
                case SIGN_FROM_URL_SCHEMA:
                    CreditApi.startSign(this, 5);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // 进入默认主页
            new EntryActivity.EntryIntentBuilder()
                    .newTask(true)
                    .start(this);
            // Reports the error after the entry screen has been started. The finish() below still
            // runs.
            UmengStat.reportError(e);
            e.printStackTrace();
        }
        // Reached after the switch or the catch, so the activity closes right after starting its
        // target. The early returns above call finish themselves.
        finish();
    }

    private void qrcodeScan(Uri data) {
        // A non-numeric mode makes Integer.parseInt throw, and the exception propagates to
        // doOnCreate's catch, opening the entry screen.
        String mode = data.getQueryParameter("mode");
        if (TextUtils.isEmpty(mode)) {
            QRcodeCaptureActivity.startQRCodeCaptureActivity(this, 1007);
        } else {
            QRcodeCaptureActivity.startQRCodeCaptureActivity(this, 1007, Integer.parseInt(mode));
        }
    }

    // 通过doc id, 打开微信文章
    private void gotoPageWithDocID(String id, final String stateValue) {
        // The fetch is asynchronous, so doOnCreate's finish() runs without waiting. An article
        // opens only on a successful response with a non-empty relatedList, using its first
        // element.
        ServiceLocator.getWeixinTopicService().fetchArticleInfo(this, id, new ResponseCallback<ArticleDetail>() {
            @Override
            public void onResponse(HttpResponse2<ArticleDetail> httpResponse) {
                if (httpResponse.isSuccess()) {
                    ArticleDetail articleDetail = httpResponse.getBody();
                    List<NewsEntity> newsList = articleDetail.relatedList;

                    if (!ListUtils2.isEmpty(newsList)) {
                        NewsEntity newsEntity = newsList.get(0);
                        gotoDetailPage(newsEntity, stateValue);
                    }
                }
            }
        });
    }

    private void gotoDetailPage(NewsEntity news, String stateValue) {
        if (DebugLog.debugEnabled) {
            DebugLog.info("devlog", "gotoDetailPage " + (news != null && !TextUtils.isEmpty(stateValue)));
        }

        // A non-numeric stateValue is ignored and the article opens without it.
        if (news != null && !TextUtils.isEmpty(stateValue)) {
            try {
                news.stateValue = Integer.parseInt(stateValue);
            } catch (Exception e) {
            }
        }
        ArticleRouter.openArticleDefault(this, news, 7);
    }

    /**
     * Stores a parsed channelId in the static EntryFragment.defOpenChannelId. Empty or non-numeric
     * input leaves the field unchanged.
     */
    private void setId(String id) {
        if (!TextUtils.isEmpty(id)) {
            try {
                EntryFragment.defOpenChannelId = Integer.parseInt(id);
            } catch (Exception e) {

            }
        }
    }

    private void openUrlAndBackToSearch(Uri data) {
        try {
            // Expects a json parameter carrying openUrl and back2SearchKey. optString gives "" for
            // a missing key, and unparsable JSON is logged with nothing opened.
            String json = data.getQueryParameter("json");
            JSONObject jsonObject = new JSONObject(json);
            String openUrl = jsonObject.optString("openUrl");
            String back2SearchKey = jsonObject.optString("back2SearchKey");
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "openUrl : "+openUrl);
                DebugLog.debug(TAG, "back2SearchKey : "+back2SearchKey);
            }
            new SogouSearchActivity.SearchIntentBuilder()
                    .setJumpUrl(openUrl)
                    .setFromId(305)
                    .setBackToSearchKeyword(back2SearchKey)
                    .setNewTask(IS_NEW_TASK)
                    .launch(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //0 默认翻译首页 1 文档翻译 2 图片翻译 3 结果页
    private void openTranslate(Uri data) {
        try {
            // Missing, empty or "0" type opens the translate home. "1" and "2" open a plugin when
            // its precondition holds, and "3" opens the middle screen. Another value such as "4"
            // opens nothing.
            String type = data.getQueryParameter("type");
            if (!TextUtils.isEmpty(type) && !type.equals("0")) {
                if (type.equals("1")) {
                    // The document plugin opens only if it is installed and the user is logged in;
                    // otherwise the translate home opens.
                    if(RePlugin.isPluginInstalled("document_translate")&&LoginManager.getInstance().isLoggedIn()){
                        PluginManager.getInstance().openPlugin(this, "document_translate");
                    }else{
                        TranslateHomeActivity.startAct(this);
                    }
                } else if (type.equals("2")) {
                   // The camera plugin also needs the camera permission to be already granted.
                   if(RePlugin.isPluginInstalled("camera_translate")&& PermissionHelper.isCameraGranted()){
                       PluginManager.getInstance().openPlugin(this, "camera_translate");
                   }else{
                       TranslateHomeActivity.startAct(this);
                   }
                } else if (type.equals("3")) {
                    String query = data.getQueryParameter("keyword");
                    // The "to" query parameter is passed in the argument named from.
                    String from = data.getQueryParameter("to");
                    TranslateMiddleActivity.startAct(this, query, from, "");
                }
            } else {
                TranslateHomeActivity.startAct(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing or launching still falls back to the translate home.
            TranslateHomeActivity.startAct(this);
        }


    }


    private void openNovelReader(String nid) {
        // The url query parameter arrives here as the book id.
        NovelEntryUtils.openShareBook(this, nid);
    }

    private void downloadFileWithoutOpenUrl(Uri data) {
        try {
            String json = data.getQueryParameter("json");
            JSONObject jsonObject = new JSONObject(json);
            String downloadUrl = jsonObject.optString("downloadLink");
            String contentType = jsonObject.optString("mimeType");
            // optLong returns 0 when contentLength is absent.
            long length = jsonObject.optLong("contentLength");
            // If the fileName key is present, the simple download starts with that name; otherwise
            // the full download starts with a null second argument.
            if (jsonObject.has("fileName")) {
                String fileName = jsonObject.optString("fileName");
                DownloadLauncher.startDownloadSimple(this, fileName, contentType, length, downloadUrl, -100);
            } else {
                DownloadLauncher.startDownload(this, downloadUrl, null, contentType, length, false, -100);
            }
        } catch (JSONException e) {
            // Only JSONException is handled here. Other exceptions propagate to doOnCreate's
            // catch, which opens the entry screen.
            e.printStackTrace();
        }

    }


    private void processopenUrlAndDownload(Uri data) {
        try {
            String json = data.getQueryParameter("json");
            // The json parameter supplies a page to open plus one file to download, all passed
            // together to the search activity builder.
            JSONObject jsonObject = new JSONObject(json);
            String openUrl = jsonObject.optString("openUrl");
            String fileName = jsonObject.optString("fileName");
            String downloadLink = jsonObject.optString("downloadLink");
            String mimeType = jsonObject.optString("mimeType");
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "openUrl : " + openUrl);
                DebugLog.debug(TAG, "fileName : " + fileName);
                DebugLog.debug(TAG, "mimeType : " + mimeType);
                DebugLog.debug(TAG, "downloadLink : " + downloadLink);
            }
            new SogouSearchActivity.SearchIntentBuilder()
                    .setJumpUrl(openUrl)
                    .setFromId(305)
                    .setDownloadInfo(fileName, mimeType, downloadLink)
                    .setNewTask(IS_NEW_TASK)
                    .launch(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processScheme4Stat(Uri data) {
        try {
            String json = data.getQueryParameter("json");
            JSONObject jsonObject = new JSONObject(json);
            String from = jsonObject.optString("from");
            String scheme = jsonObject.optString("scheme");

            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "from : " + from);
                DebugLog.debug(TAG, "scheme : " + scheme);
            }

            // The nested scheme string is launched as a new task, so the host it names runs
            // through its own handler, possibly this activity again.
            Uri uri = Uri.parse(scheme);
            Intent newIntent = new Intent();
            newIntent.setData(uri);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newIntent);

            String host = uri.getHost();
            String params = "";
            try{
                Set<String> queryNames = uri.getQueryParameterNames();
                int size = queryNames.size();
                if(size>0){
                    params = queryNames.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            String extra = host + params + "#" + from;

            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "extra : " + extra);
            }

            // Stats are sent only after startActivity succeeds. If the launch throws, the outer
            // catch skips logging.
            DataSend.sendLogWithValue("-113", "-113", extra);
            UmengStat.onEventWithLabel("scheme_state", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processFocusVr(Uri data) {
        try {
            String json = data.getQueryParameter("json");
            // On any parse or launch failure, the focus screen opens without adding an item.
            MyFocusActivity.startActAndAddFocus(FocusJsonUtil.parseFocusItem(json), this);
        } catch (Exception e) {
            e.printStackTrace();
            MyFocusActivity.startAct(this);
        }
    }

    private void processDeliveryFocusVr(Uri data) {
        String json = data.getQueryParameter("json");
        String type = data.getQueryParameter("type");
        // The alert is shown only when type, trimmed, equals needShowFocusAlert.
        boolean alert = type != null && type.trim().equals("needShowFocusAlert");
        try {
            MyFocusActivity.startActAndAddFocus(FocusJsonUtil.parseFocusItem(json), this, alert);
        } catch (Exception e) {
            // Unlike processFocusVr, a failure here opens nothing.
            e.printStackTrace();
        }
    }

    private void processExtension4Result(Uri data) {
        // Logged before either branch, so it is recorded even when nothing ends up opening.
        DataSend.sendLogPair("26", "0");
        String openUrl = data.getQueryParameter("url");
        if (!TextUtils.isEmpty(openUrl)) {
            new SogouSearchActivity.SearchIntentBuilder()
                    .setJumpUrl(openUrl)
                    .setFromId(305)
                    .setNewTask(IS_NEW_TASK)
                    .launch(this);
        } else {
            try {
                // Scans the whole URI text for query= and channel= pairs. The value runs up to the
                // next & or the end of the string.
                String patternStr = "(query|channel)=([^&]*)";
                Pattern pattern = Pattern.compile(patternStr);
                Matcher matcher = pattern.matcher(data.toString());
                String temp = "";
                while (matcher.find()) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);

                    if (key.equals("query")) {
                        // The query value is decoded as gb2312 before the search URL is built.
                        String query = URLDecoder.decode(value, "gb2312");
                        temp = SearchUrlManager.getInstance().buildSearchUrlWithFlag(null, query, 0, 0, this, false);
                    } else if (key.equals("channel")) {
                        // Each recognised channel name maps to the integer argument of
                        // getChannelStartUrl. An unrecognised name leaves temp unchanged.
                        if (value.equals("weixin")) {
                            temp = UrlUtils2.getChannelStartUrl(3, this);
                        } else if (value.equals("video")) {
                            temp = UrlUtils2.getChannelStartUrl(9, this);
                        } else if (value.equals("pic")) {
                            temp = UrlUtils2.getChannelStartUrl(6, this);
                        } else if (value.equals("map")) {
                            temp = UrlUtils2.getChannelStartUrl(12, this);
                        }else if (value.equals("shopping")) {
                            temp = UrlUtils2.getChannelStartUrl(8, this);
                        }  else if (value.equals("app")) {
                            temp = UrlUtils2.getChannelStartUrl(5, this);
                        } else if (value.equals("news")) {
                            temp = UrlUtils2.getChannelStartUrl(2, this);
                        }
                    }
                }
                // The last matching pair decides temp. For "query=a&channel=video" the video start
                // URL wins, and with no match an empty URL is opened.
                new SogouSearchActivity.SearchIntentBuilder()
                        .setJumpUrl(temp)
                        .setFromId(305)
                        .setNewTask(IS_NEW_TASK)
                        .launch(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processOpenGameDetailUrl(Uri data) {
        try {
            String json = data.getQueryParameter("json");
            JSONObject jsonObject = new JSONObject(json);
            String openUrl = jsonObject.optString("openUrl");
            if (!TextUtils.isEmpty(openUrl)) {
                // The open URL is logged before the game page opens. An empty openUrl opens and
                // logs nothing.
                DataSend.sendLogWithValue("33", "109", openUrl.toString());
                GameCenterWebviewActivity.startGameWebviewActivityInNewTask(this, openUrl, 4);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 处理 皮肤 列表页点击
    private void processOpenSkinCenter(Uri data) {
        try {
            String url = data.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {

                // The stats pair is sent only when a url is present.
                DataSend.sendLogPair("26", "2");
                SkinCenterActivity.openUrlFromScheme(this, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理 皮肤 详情页点击
    private void processOpenSkinDetail(Uri data) {
        try {
            String url = data.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                // The stats pair is sent only when a url is present.
                DataSend.sendLogPair("26", "4");
                SkinDetailActivity.openUrlFromScheme(this, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processOpenTab(Uri data) {
        try {
            // A missing or non-numeric id throws, the exception is only logged, and no tab opens.
            int index = Integer.parseInt(data.getQueryParameter("id"));
            new EntryActivity.EntryIntentBuilder()
                    .tab(index)
                    .newTask(IS_NEW_TASK)
                    .start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processEntry(Uri data) {
        String tab = data.getQueryParameter("tab");
        // Any unrecognised tab name keeps index 0.
        int index = 0;
        if (TextUtils.isEmpty(tab)) {
            EntryActivity.gotoEntry(this);
        } else {
            // The names map to tab indexes: home 0, weixin 1, profile 2, video 3, finds 4. For
            // example, tab=finds opens index 4.
            if (tab.equals("home")) {
                index = 0;
            } else if (tab.equals("weixin")) {
                index = 1;
            } else if (tab.equals("video")) {
                index = 3;
            } else if (tab.equals("finds")) {
                index = 4;
            } else if (tab.equals("profile")) {
                index = 2;
            }
            new EntryActivity.EntryIntentBuilder()
                        .tab(index)
                        .newTask(IS_NEW_TASK)
                        .start(this);
        }
    }

    private void processFastDownload(Uri data) {
        try {
            // Matches the four keys anywhere in the URI text and decodes each value as UTF-8. A
            // key appearing twice keeps its later value.
            String patternStr = "(mimetype|downloadurl|packagename|docid)=([^&]*)";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(data.toString());

            String mimetype = null;
            String docid;
            String downloadurl = "";
            String packagename = null;
            while (matcher.find()) {

                String key = matcher.group(1);
                String value = URLDecoder.decode(matcher.group(2), "UTF-8");
                if ("mimetype".equals(key)) {
                    mimetype = value;
                } else if ("downloadurl".equals(key)) {
                    downloadurl = value;
                } else if ("packagename".equals(key)) {
                    // Builds a Content-Disposition-style filename from the package name with dots
                    // replaced by underscores, so "a.b.c" becomes filename="a_b_c.apk".
                    packagename = "filename=\"" + value.replaceAll("\\.", "_") + ".apk\"";
                } else if ("docid".equals(key)) {
                    // A docid opens its detail page straight away, inside the loop, whether or not
                    // a download follows.
                    docid = value;
                    String openUrl = "http://m.search.example/app/apkdetail?" + ChannelConfig.getClseParams() + "docid=" + docid;
                    SogouSearchActivity.openUrl(mContext, openUrl, 7);
                }
            }

            // The download starts only when downloadurl, packagename and mimetype are all
            // non-empty.
            if (!TextUtils.isEmpty(downloadurl) && !TextUtils.isEmpty(packagename) && !TextUtils.isEmpty(mimetype)) {
                DownloadLauncher.startFastDownload(this, downloadurl, packagename, mimetype, 0L);
                DataSend.sendLogPair("30", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
