/*
 * Runs the search results screen: a stack of SearchWebView windows driven through
 * WebViewController, with an optional tab layer of TabWebView pages on top, plus the search bar,
 * channel strip, bottom bar, suggestion, speech, menu and pager fragments, the PAA panel, the
 * market entry and a screenshot overlay. Static launch helpers put a jump URL or keywords and a
 * numeric "from" source into the intent. onCreate builds the views, then initWebviewWindow
 * restores saved state, handles an external intent or runs an in-app start, and the "from" value
 * picks the back action, statistics type and credit tasks. Web view client callbacks then keep the
 * bars, channel strip, history and market in step with each load.
 */
package com.evrovan.search.result;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.app.stats.SearchFromStat;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.MikEntryView;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.SogouTextView;
import com.evrovan.base.view.TouchEventInterceptAbleLinearLayout;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.TranslationDelegate;
import com.evrovan.reader.ReaderDownloadService;
import com.evrovan.reader.bean.BookJsonBean;
import com.evrovan.reader.bean.FavNovelVrItem;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.view.ReadLengthCallback;
import com.evrovan.reader.vr.VrReadModeManager;
import com.evrovan.search.capture.LongImageView;
import com.evrovan.search.paa.PaaController;
import com.evrovan.search.paa.PaaView;
import com.evrovan.search.result.market.MarketManager;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.share.ShareDialog5;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RenderUtils;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.evrovan.base.view.TouchHandler;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.paa.PaaDefaultStrategy;
import com.evrovan.search.paa.PaaQuestionPresenter;
import com.evrovan.search.paa.PaaViewListener;
import com.evrovan.search.paa.ViewType;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.utils.DensityUtils;
import com.taltevel.common.util.ToastUtils;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.view.webview.TranslationTouchHandler;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.taltevel.common.util.ScreenUtils;
import java.util.HashMap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import com.google.gson.JsonSyntaxException;
import com.evrovan.activity.immersionbar.StatusBarUtils;
import com.evrovan.api2.PingbackParams;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.GsonProvider;
import com.evrovan.reader.FavNovelListActivity;
import com.evrovan.reader.bean.FavNovelItem;
import com.evrovan.reader.storage.FavNovelTable;
import com.evrovan.search.entry.EntryActivity;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;
import org.json.JSONArray;
import android.app.SearchManager;
import android.util.Pair;
import com.evrovan.app.HotWordNotifier;
import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.view.webview.TranslationWebView;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.guide.GuideManager;
import com.evrovan.search.paa.PaaRefreshListener;
import com.evrovan.speech.view.MikEntryBaseView;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ListUtils2;
import flavor.FlavorConfig;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import com.evrovan.search.channel.ChannelBean;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.taltevel.common.util.FileUtils2;
import com.evrovan.app.debug.BackDoorActivity;
import com.evrovan.app.debug.LogBuffer;
import com.evrovan.base.view.webview.listener.WebViewNewOnLongClickListener;
import com.evrovan.credit.task.CreditTaskManager;
import com.evrovan.utils.Base64ImageUtil;
import com.evrovan.weixintopic.collect.FavorDao;
import com.taltevel.common.util.NetworkUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import com.evrovan.activity.src.SearchWidgetHelper;
import com.evrovan.app.stats.SearchUrlHelper;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.bookmark.BookmarkHistoryActivity;
import com.evrovan.search.profile.FontScale;
import com.evrovan.search.translate.TransWebInfoManager;
import com.evrovan.utils.RomUtils;
import com.taltevel.common.util.VersionUtils;
import android.os.Message;
import android.support.v4.app.Fragment;
import com.evrovan.ar.ARUtils;
import com.evrovan.base.BaseActivity;
import com.evrovan.reader.ReaderLinkInfo;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.reader.bean.VrNovelParaItem;
import com.evrovan.reader.share.NovelShareHelper;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.search.profile.PreferencesActivity;
import com.evrovan.search.result.market.data.BoolCallback;
import com.evrovan.search.translate.TranslateBanner;
import com.evrovan.share.ShareContentCache;
import com.evrovan.share.ShareContentItem;
import com.evrovan.share.ShareData;
import com.evrovan.share.WebTitleHelper;
import com.evrovan.sharelib.core.ShareParams;
import android.widget.FrameLayout;
import com.evrovan.app.preference.PrefsUtil;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.IntentLauncher;
import com.evrovan.guide.GuideEvent;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.model.GuideInfo;
import com.evrovan.guide.view.BubbleGuide;
import com.evrovan.search.paa.BeanKey;
import com.evrovan.search.paa.PaaJsBridge;
import com.evrovan.search.paa.PaaManager;
import com.evrovan.search.paa.PaaShareActivity;
import com.evrovan.search.paa.PaaShareBean;
import com.evrovan.speech.event.MingyiSpeechCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the callback target for the web view client, suggestion fragment, switcher and
 * menu fragments, speech fragment, long-click dialog and float window. All of them call back into
 * the same shared fields, such as the current web view pair, mSearchSourceFrom and the translation
 * proxies, so any of these callbacks may change state that the others read.
 */
@SuppressWarnings("deprecation")
public class SogouSearchActivity extends AbstractSearchActivity implements Handler.Callback,
        View.OnClickListener, LongClickDialog.OnLongClickItemListener,
        FloatWindowView.FloatWindowClickListener,
        SuggestionFragment.SuggestionCallback,
        ResultWebViewClient.PageEventListener,
        SearchSuggestionListener,
        SwitcherListener, TranslateBannerProvider, SpeechFragmentCallback {

    //全屏模式 -- 将topbar和底部按钮隐藏
    private boolean isFullScreenMode = PrefManager.getSettingPref().isFullScreenMode();

    /**
     * Shared window registry; its count is shown on the switch button and caps new windows at 8 in
     * onLongClickItem and onSwitcherPageAddClick.
     */
    private final WebViewManager mWebViewManager = WebViewManager.getInstance();

    /**
     * 0 shows the query text in the search bar and 1 shows a page title or URL;
     * enterSuggestionState reads it to decide whether to prefill the editor with the bar text or
     * the current URL, and it is passed on to the suggestion fragment.
     */
    @SearchBoxTitleStyle.Style
    private int mTitleStyle = 0;

    /**
     * Load timing for search result URLs: started in onPageStarted, completed in onPageFinished
     * and failed in onReceivedError, each only for URLs SearchUrlManager accepts as valid search
     * URLs (onReceivedError passes every failing URL).
     */
    private InterfaceStat mWebViewLoadStat = InterfaceStat.getInstance();

    /**
     * Starts false so the first afterWebViewAttach after initChannelList keeps the visibility set
     * from the launch keywords; that call flips it to true and every later attach recomputes the
     * strip from the attached page's URL.
     */
    private boolean isNeedCheckChannelVisible = false;
    /**
     * Starts true; it gates the channel strip, the swap between the real and fake microphone
     * icons, and whether full-screen mode hides the bars.
     */
    private boolean isTopBottomBarShowing = true;
    /**
     * Set when the reader-mode icon was swapped out for the logo, so switchSearchBarIconToReader
     * knows there is an icon to put back.
     */
    private boolean isNeedShowReaderIconInSearchBar = false;

    /**
     * Reports the encoded search URL together with mSearchSourceFrom each time a valid search page
     * starts.
     */
    private SearchFromStat mStatSearchFrom = new SearchFromStat();

    /**
     * Registered in onResume's idle callback and unregistered in onPause; each connectivity
     * broadcast pushes the current network state into the current search web view.
     */
    private final BroadcastReceiver mConnChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads NetworkUtils each time rather than the broadcast extras, so the web view
            // always gets the state at delivery time.
            refreshNetworkAvailable();
        }
    };

    /**
     * When this extra is present, the first back press on a web page runs a search for its keyword
     * instead of going back, and the extra is then removed so it acts once.
     */
    private static final String KEY_BACK_TO_SEARCH_KEYWORD = "key.back.to.search.keyword";
    /**
     * Read in onCreate for FROM_ENTRY and FROM_NOTIFICATION_SEARCH, and in
     * initWebViewFromInnerInvoke where it is removed after use so a recreated activity does not
     * load it again.
     */
    public static final String KEY_JUMP_URL = "key.jump.url";            //搜索结果的url
    public static final String KEY_FROM = "key.from";
    /**
     * The code reads this through the literal "show.index.window" in initWebviewWindow, which
     * holds the same value; it is passed to prepareWebView.
     */
    public static final String KEY_SHOW_LAST_WINDOW = "show.index.window";  //标识是否需要直接切换到最新的窗口

    /**
     * Keywords that start a search when no jump URL is given; a non-empty value also makes the
     * channel strip visible from the start.
     */
    public static final String KEY_SEARCH_WORDS = "key.search.words";      //搜索词
    /**
     * Becomes the extra field, which startSearch appends as a "#" fragment while launch keywords
     * are present.
     */
    public static final String KEY_SEARCH_EXRTA = "key.search.extra";

    /**
     * Path and URI of a picture that initWebViewFromInnerInvoke attaches as a query thumbnail for
     * the photo-search sources.
     */
    public static final String KEY_SEARCH_IMG_PATH = "key.search.imgpath";
    public static final String KEY_SEARCH_IMG_URI = "key.search.imguri";

    public static final String KEY_WIDGET_TYPE = "key.widget.type";

    /**
     * An explicit channel id; when present it wins over the channel parsed from the jump URL in
     * parseChannelFromIntent.
     */
    public static final String KEY_CHANNEL = "key.channel";                 //频道

    /**
     * The one live instance. onCreate finishes any earlier one and stores itself; finishIfExist
     * and onDestroy clear it. The static helpers return quietly while it is null.
     */
    private static SogouSearchActivity mSogouSearchActivityInstance = null;

    /**
     * These keys are written by SearchIntentBuilder and read by checkShowDownloadDialog, both of
     * which spell them as literals with the same values.
     */
    private final static String KEY_SHOW_DOWNLOAD_DIALOG = "key.show.download.dialog";
    private final static String KEY_DOWNLOAD_URL = "key.download.url";
    private final static String KEY_DOWNLOAD_FILANAME = "key.download.filename";
    private final static String KEY_DOWNLOAD_MIMETYPE = "key.download.mimetype";
    private final static String KEY_DOWNLOAD_CONTENTLENGTH = "key.download.contentlength";
    /**
     * Saved in onSaveInstanceState through the same literal and read back in onCreate, so a speech
     * close deferred across recreation still happens on the next resume.
     */
    private final static String KEY_PENDING_DISMISS_SPEECH = "pending_dismiss_speech";
    public static final int LOGO_DURATION = 200;

    /**
     * The four heights are read once, when the class loads, and are used in pixel math for the
     * header band in screenshots, the translation ranges and the container margins. For example,
     * with a 144 px search box, a 120 px channel strip and a 12 px margin, the header band is 276
     * px.
     */
    private static float channelViewHeight = SogouApplication.getDimensionValue(R.dimen.search_result_channel_height);
    private static float channelViewMarginTop = SogouApplication.getDimensionValue(R.dimen.result_page_channel_margin_top);
    private static float searchBoxHeight = SogouApplication.getDimensionValue(R.dimen.web_topbar_height);
    private static float bottomBarHeight = SogouApplication.getDimensionValue(R.dimen.bottom_bar_height_search_result);
    /**
     * Raised by setCheckWebViewNeedClose for 300 ms; a resume inside that window drops a window
     * that never loaded a URL.
     */
    private static boolean checkWebViewNeedClose = false;
    /**
     * Wraps the dimming view behind the menu and pager panels; created in initViews.
     */
    private BlankCoverView mBlankView;

    public static final int BROWSE_MODE_DEFAULT_MODE = 0;   //默认模式
    public static final int BROWSE_MODE_FULL_SCREEN = 1;    //全屏模式
    /**
     * 1 means full screen; several bar and microphone methods act differently while this is 1 and
     * the bars are hidden.
     */
    public int browseMode = BROWSE_MODE_DEFAULT_MODE;

    /**
     * Public and read across the activity: it drives the first search, the initial strip
     * visibility, bookmark summaries, the share title and the extra fragment.
     */
    public String searchKeyWords;

    /**
     * Set only for entry and notification-search launches; compared with the hot-word board URL to
     * log board statistics.
     */
    private String mJumpFromUrl;
    /**
     * The launch source from onCreate; it defaults to FROM_DEF and later decides speech-specific
     * behaviour and download tagging.
     */
    private int mFrom;
    /**
     * The same intent value read again in initWebViewFromInnerInvoke with default 0;
     * onSearchBtnClickWhenErr passes it to startSearch.
     */
    private int from;

    /**
     * The current screenshot. releaseCaptureDatas recycles it, and that runs on close and in
     * onDestroy.
     */
    private Bitmap mCaptureBitmap;
    /**
     * false in the short capture; set to true once a long capture starts, so the capture button's
     * next press crops and ends it instead of starting again.
     */
    private boolean mIsCaptureLong;
    private View mCaptureTitleLayout;
    private TextView mCaptureTipText;
    private TextView mCaptureText;
    private LongImageView mCaptureLongImage;
    private ImageView mCaptureShortImage;
    private View mCaptureButtonLayout;
    private View mCaptureLayout;
    /**
     * Looked up in initViews; the layout behind it is inflated only when a capture starts.
     */
    private ViewStub webViewCaptureStub;

    /**
     * The last query given to onSetQuery; poster sharing uses it as the bean's source value.
     */
    private String queryCur;

    /**
     * Start time of an open PAA card, or -1 when none is being timed; see dsType.
     */
    private long cardDsTimeStart = -1;

    private RelativeLayout mRlSearchBox;
    private ImageView mIvSearchThumbnail;
    private SimpleDraweeView mSdvReaderGuide;
    private String mCurUrl;

    public static final int FROM_DEF = 0;          //默认为0
    public static final int FROM_ENTRY = 1;        //浏览器直达入口
    public static final int FROM_OTHER_APP = 7;    //其他应用直达入口
    public static final int FROM_FIND = 2;         //发现页
    public static final int FROM_SPEECH = 5;       //语音搜索
    public static final int FROM_WIDGET = 6;       //widget搜索
    public static final int FROM_PROFILE_ACTIVITY = 17;
    public static final int FROM_PUSH_NOTIFICATION = 16;       //消息推送
    public static final int FROM_ENTRY_CARD = 4;   // 引导card直达
    public static final int FROM_RESOURCE = 15;   // 推荐资源地址
    public static final int FROM_NOTIFICATION_HOTWORD = 18;
    public static final int FROM_NOTIFICATION_SEARCH = 19;
    public static final int FROM_WEIXIN_TOPIC = 20;
    public static final int FROM_APP_DOWNLOAD = 10;
    public static final int FROM_APP_DOWNLOAD_TOPIC = 21;
    public static final int FROM_BROWSER = 21;
    public static final int FROM_ENTRY_SWITCH_TO_LATEST_WINDOWS = 3; //直达入口，跳转到最新窗口
    public static final int FROM_BOOKMARK_HISTORY = 8; //书签
    public static final int FROM_BOOKRACK = 27;
    public static final int FROM_READER_DETAIL_PAGE = 28;
    public static final int FROM_READER_BOOKRACK_IS_NULL = 29;
    public static final int FROM_SELF = 200;

    public static final int FROM_QRCODR_URL = 11;       //二位码扫描链接
    public static final int FROM_QRCODR_TEXT = 12;      //二位码扫描文字
    public static final int FROM_QRCODR_CARD = 13;      //二位码扫描card搜索
    public static final int FROM_HOTWORD = 14;          //热词板点击关键词
    public static final int FROM_QRCODE_SHITU = 30; //拍照识字
    public static final int FROM_QRCODE_SHOPPING = 31;  //购物比价
    public static final int FROM_QRCODE_ZHONGYI = 32;   //拍照识图
    public static final int FROM_QRCODE_BARCODE = 33;   //条形码
    public static final int FROM_PROCESS_TEXT = 34;     //选中之后的搜索
    public static final int FROM_STATIC_SHORTCUT = 35;     //静态快捷方式
    public static final int FROM_TRANS_RESULT = 36;     //翻译整页接口发过来的待跳转链接。
    public static final int FROM_WEIXIN_FIRST_LOTTERY_ENTRY = 100; //微信一元夺宝通知栏入口
    public static final int FROM_CHANNEL_ENTRY = 99; //频道入口
    public static final int FROM_SEARCH_HISTORY_MANAGER = 101; //通知热词板搜索历史接口
    public static final int FROM_NOTIFICATION_HOTWORD_FRAGMENT = 102; //new_fragment显示热词板对应的埋点
    public static final int FROM_ADVERTISE_CARD = 104; //支持广告card标题点击跳转
    public static final int FROM_ALL_FOCUS_HOTWORD = 105; //全局热词板
    public static final int FROM_WEIXIN_READ_SHITU = 106; //解析网页跳转过来
    public static final int FROM_NOVEL_TRANSCODE_COMMENT = 107; // 转码目录vr评论入口
    public static final int FROM_CAPTURE_PALM = 301;    //longshot，长截屏
    public static final int FROM_MY_LBS = 300; //定位导航（定位城市传递）
    public static final int FROM_START_PAGE = 302; //启动页打开
    public static final int FROM_CARTOON_HOME = 303; //文学漫画列表页
    public static final int FROM_CARTOON_DETAIL_PAGE = 304; //漫画目录页
    public static final int FROM_OTHER_APP_BACK_TO_NORMAL = 305; //上次窗口被其他应用打开时，直接回到上次窗口
    public static final int FROM_HOME_AD = 306; //banner广告直接打开
    public static final int FROM_ALL_FOCUS = 307; // 积分全局热词，可跳转或搜索
    public static final int EXITSTAY_HOTWORD = 308; //退出驻留热词
    public static final int FROM_CREDIT_CENTER_COMPLETE_TASK = 309; //完成单次积分任务,跳转相应页面
    public static final int FROM_RUBBISH_CLEAN_HOTWORDS = 310; //垃圾净化，热词板
    public static final int FROM_SCHEME_QUERY = 311; //唤起时附带搜索词
    public static final int FROM_SUGGESTION = 312; //sug上下滑
    public static final int FROM_SUGG_RECOMMEND_TAB1 = 313;
    public static final int FROM_SUGG_RECOMMEND_TAB2 = 314;
    public static final int FROM_SUGG_RECOMMEND_TAB3 = 315;
    public static final int FROM_SUGG_RECOMMEND_TAB4 = 316;
    public static final int FROM_SUGG_RECOMMEND_TAB5 = 317;
    public static final int FROM_SUGG_RECOMMEND_TAB6 = 318;
    public static final int FROM_SUGG_HISTORY = 319; //历史记录
    public static final int FROM_SUGG_QUICK_HINT = 320;
    public static final int FROM_NOVEL_HOTWORD1 = 321;
    public static final int FROM_NOVEL_HOTWORD2 = 322;
    public static final int FROM_NOVEL_HOTWORD3 = 323;
    public static final int FROM_NOVEL_HOTWORD4 = 324;
    public static final int FROM_SUGG_SUGGESTION = 325; //原始联想词
    public static final int FROM_ENTRY_LOGO = 326;  //标题栏Logo
    public static final int FROM_HOT_WORD_CARD = 327;   //回忆热词卡片
    public static final int FROM_PUSH_GUIDE = 328;
    public static final int FROM_FEED_SEARCH_WORD = 328;   //feed流搜索词
    public static final int FROM_PAA_ITEM_TITLE_CLICKED = 329; //点击paa

    /**
     * Source code for the next search URL and for the page-start statistic. Launches set it from
     * "search.source.from" (default -1), UI actions overwrite it (2 voice, 3 suggestion, 9 back,
     * 10 forward, 11 refresh), and onPageStarted resets it to -1 after reporting a valid search
     * URL.
     */
    private int mSearchSourceFrom;

    // 用于埋点拓展字段
    private String extra;

    private TextView mSearchTopSearchBarTextView;
    /**
     * Created in initWebViewListener, before any web view is prepared, and handed out through
     * getDownloadListener.
     */
    public DownloadListener mDownloadListener;
    public WebChromeClient mWebChromeClient;

    /**
     * 保存基本信息
     */
    private Bundle mSaveInstanceState;

    /**
     * 翻译相关的View
     */
    private View mSwithRl;
    private ImageView divideLine;
    private View translationView;
    private View translationView2;
    /**
     * Moves the search box band through the top margin of translationView or translationView2; its
     * listener mirrors the offset into the tab proxy when asked.
     */
    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();
    /**
     * Moves the tab layer container; its listener mirrors the offset back into the main proxy, so
     * the two stay aligned.
     */
    private TranslationDelegate mTranslationWebViewProxyTab = new TranslationDelegate();

    /**
     * 是否展开NavigationView
     */
    private boolean mIsNavigationViewState;

    /**
     * Window count as text, used as inner text for menu item 15.
     */
    private String curWindowNum = "1";
    /**
     * The "hb" share item is enabled only after the current page finishes without an error; page
     * starts reset both flags, one for the main web view and one for the tab web view.
     */
    private boolean isHBEnable = false;
    private boolean isTabHBEnable = false;
    /**
     * Guards initNavigationGridView so the grid's adapter and listeners are set up once.
     */
    private boolean hasNavigationViewInit = false;

    /**
     * 底部菜单栏
     */
    private View mBottomMenuBar;
    /**
     * The inverse of the last isCurMod given to switchToSearchIcon, whether or not the icon itself
     * changed.
     */
    public boolean isReaderModeBtnVisible;
    /**
     * Set on any load error; once set it stops the superstar VR view from showing.
     */
    private boolean isLoadError;

    private View btnScan;
    private String currentShowSkin;
    private SogouImageButton homeBtn;
    private ImageView ivSkin;
    private SogouImageButton leftBtn;
    private TouchEventInterceptAbleLinearLayout llBottomMenubar;
    private BookJsonBean mBookInfo;
    private MikEntryView mBottomFakeMikLayout;
    private MikEntryView mBottomMikLayout;
    private SogouTextView mCancelBtn;
    private View mCancelLine;
    private ArrayList<FreeChapterItem> mChapterList;
    private DraweeController mDraweeController;
    private View mFlResultContainer;
    /**
     * Name of the page's JavaScript function that receives the download-finished status.
     */
    private String mHasDownloadedCallback;
    private ImageView mIvEntryAnimBottomBg;
    private ImageView mIvReaderModelGuide;
    private RecyclerView mListChannel;
    private ChannelAdapter mListChannelAdapter;
    private ViewGroup mListChannelContainer;
    private ViewGroup mMarketViewContainer;
    private MarketManager mMarketingHelper;
    @Nullable
    private MenuFragment mMenuFragment;
    private ArrayList<SearchSuggestion> mNavigationSitesList;
    private GridView mNavigationView;
    private LinearLayout mNavigationViewContainer;
    private TextView mNovelVrAddFavBtn;
    private ImageView mNovelVrCancelBtn;
    private TextView mNovelVrDesText;
    private FavNovelVrItem mNovelVrItem;
    private RelativeLayout mNovelVrLayout;
    private String mOnMingyiShowSpeechViewCallback;
    private PaaController mPaaController;
    private PaaView mPaaView;
    private TextView mPageNumTv;
    @Nullable
    private SwitchPagerFragment mPagerFragment;
    /**
     * Set when the speech fragment asks to close with type 2; onResume then removes the fragment.
     */
    private boolean mPendingDismissSpeechFragment;
    private View mProgressBar;
    private RelativeLayout mProgressBarContainer;
    private ProgressBarHolder mProgressBarWrapper;
    private ReaderDownloadService mReaderDownloadService;
    private RelativeLayout mRlReaderModelGuide;
    private SogouImageButton mSearchTopLogo;
    private ViewGroup mSearchWebviewContainer;
    /**
     * Tracks the live connection; onResume binds only while it is false.
     */
    private boolean mServiceConnectedFlag;
    /**
     * true only after bindService returned true, so onDestroy unbinds exactly one successful bind.
     */
    private boolean mServiceBound;
    @Nullable
    private SpeechFragment mSpeechFragment;
    private SuggestionController mSuggestionController;
    private NewWindowNavigationGridAdapter mSuggestionNavigationGridAdapter;
    private ViewGroup mTabLayerContainer;
    private TextView mTvReaderModelGuide;
    private SogouImageButton moreBtn;
    private ViewStub novelVrStub;
    private SogouImageButton refreshBtn;
    private SogouImageButton rightBtn;
    private ShareDialog5 shareDialog5;
    private SogouImageButton switchBtn;

    /**
     * Connects to ReaderDownloadService so novel download completion reaches the page through
     * mNovelDetailVrObserver.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "onServiceDisconnected");
            }
            // Detaches the observer so a dead service keeps no reference to this activity.
            mServiceConnectedFlag = false;
            if (mReaderDownloadService != null) {
                mReaderDownloadService.setNovelDetailVrObserver(null);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "onServiceConnected");
            }
            mServiceConnectedFlag = true;
            // Only a DownloadBinder yields a service; any other binder leaves
            // mReaderDownloadService unchanged.
            if (binder instanceof ReaderDownloadService.DownloadBinder) {
                mReaderDownloadService = ((ReaderDownloadService.DownloadBinder) binder).getService();
                if (mReaderDownloadService != null) {
                    mReaderDownloadService.setNovelDetailVrObserver(mNovelDetailVrObserver);
                }
            }
        }
    };

    /**
     * Calls the page callback stored by downloadNovel. With callback "done" it loads
     * javascript:done({"status":1,"message":""}).
     */
    ReadLengthCallback mNovelDetailVrObserver = new ReadLengthCallback() {
        @Override
        public void onComplete() {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "downloadFinished");
            }
            // Skips quietly when no search web view is attached.
            if (getCurSearchWebView() != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("status", 1);
                    object.put("message", "");
                    getCurSearchWebView().loadUrl("javascript:" + mHasDownloadedCallback + "(" + object.toString() + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shorthand for a non-widget launch.
     */
    public static void openUrl(final Context context, final String url, final int from) {
        openUrl(context, url, from, false);
    }

    /**
     * Opens the results screen on a URL with a source code. A null context or empty URL does
     * nothing. Widget launches add NEW_TASK, CLEAR_TOP and BROUGHT_TO_FRONT, and an Activity
     * caller gets the slide-in transition.
     */
    public static void openUrl(final Context context, final String url, final int from,
                               final boolean isWidget) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, SogouSearchActivity.class);
        intent.putExtra(KEY_JUMP_URL, url);
        intent.putExtra(KEY_FROM, from);
        if (isWidget) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Loads a URL into the live instance instead of starting a new activity; with isShowLastWindow
     * it first closes an open tab layer unless that layer is already closing, so the load lands in
     * the main window.
     */
    public static void openUrl(final String url, final boolean isShowLastWindow) {
        if (mSogouSearchActivityInstance == null) {
            return;
        }
        if (isShowLastWindow) {
            SearchTabLayerLayout tabLayer = mSogouSearchActivityInstance.getCurTabLayer();
            if (tabLayer != null && !tabLayer.isTabLayerClosing()) {
                tabLayer.closeTabLayer();
            }
        }

        // Plain text becomes a search URL and a bare host gets a scheme; see formatSearchUrl.
        String noHeadUrl = mSogouSearchActivityInstance.formatSearchUrl(url);
        final BrowserWebView target = mSogouSearchActivityInstance.getCurWebView();
        if (target != null) {
            target.loadUrl(noHeadUrl);
        }
    }

    /**
     * Search launch with source 0.
     */
    public static void gotoSearch(final Context context, final String keyWords) {
        gotoSearch(context, keyWords, 0, false);
    }

    public static void gotoSearch(final Context context, final String keyWords, final int from) {
        gotoSearch(context, keyWords, from, false);
    }

    /**
     * The extra travels with the search and ends up as the URL fragment.
     */
    public static void gotoSearch(final Context context, final String keyWords, final String extra, final int from) {
        gotoSearch(context, keyWords, from, extra, false);
    }

    public static void gotoSearch(final Context context, final String keyWords, final int from,
                                  final boolean isWidget) {
        gotoSearch(context, keyWords, from, "", isWidget);
    }

    /**
     * Every gotoSearch overload ends here. Empty keywords do nothing, the extra is written only
     * when non-empty, and the flags and transition follow openUrl.
     */
    public static void gotoSearch(final Context context, final String keyWords, final int from,
                                  final String extra, final boolean isWidget) {
        if (context == null || TextUtils.isEmpty(keyWords)) {
            return;
        }
        Intent intent = new Intent(context, SogouSearchActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_SEARCH_WORDS, keyWords);
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra(KEY_SEARCH_EXRTA, extra);
        }
        if (isWidget) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Finishes the previous instance unless it is already finishing, and clears the reference in
     * both cases.
     */
    public static void finishIfExist() {
        if (mSogouSearchActivityInstance != null && !mSogouSearchActivityInstance.isFinishing()) {
            mSogouSearchActivityInstance.finish();
        }
        mSogouSearchActivityInstance = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // onCreate order: the instance takes over, flags are reset, the layout is set, the intent
        // fields are read, the views and the first web view are built, saved fragments are
        // re-attached, and non-critical work waits for idle.
        super.onCreate(savedInstanceState);

        // The older instance is finished before this one is stored, so its later onDestroy sees a
        // different instance and leaves the shared web view controller and current web view alone.
        finishIfExist();
        mSogouSearchActivityInstance = this;
        InterfaceStat.markLoadPage();

        // Clears the no-head flag before any URL is checked, so a value left by an earlier page
        // does not hide the search box.
        UrlUtils2.setNoHead(false);

        RenderUtils.enableSlowWholeDocumentDraw();

        // Kept for initWebviewWindow, which restores the last URLs instead of handling the intent.
        if (savedInstanceState != null) {
            mSaveInstanceState = savedInstanceState;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.startTiming();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.timing("onCreate_setContentView");
        }

        setContentView(R.layout.activity_sogousearch);

        final Intent intent = getIntent();
        if (intent != null) {
            // Read before initViews because initChannelList decides the strip's visibility from
            // searchKeyWords.
            searchKeyWords = intent.getStringExtra(KEY_SEARCH_WORDS);
            mFrom = intent.getIntExtra(KEY_FROM, FROM_DEF);
            mSearchSourceFrom = intent.getIntExtra("search.source.from", -1);
        }

        /**
         * 初始化Views
         */
        initViews();

        //初始化webview窗口
        initWebviewWindow();

        // Only entry and notification-search launches record the jump URL here; the search box is
        // expanded unless UrlUtils2 flags the URL as no-head.
        if (intent != null && (mFrom == FROM_NOTIFICATION_SEARCH || mFrom == FROM_ENTRY)) {
            mJumpFromUrl = getIntent().getStringExtra(KEY_JUMP_URL);
            updateSearchBoxVisibleState(!UrlUtils2.updateNoHeadFlag(mJumpFromUrl));
            if (mJumpFromUrl != null && mJumpFromUrl.equals(SogouConstants.hotWordBoardUrl)) {
                DataSend.sendLogPair("36", "2");
                DataSend.sendLogPair("51", "0");
                UmengStat.onEvent("billboard_show");
            }
        }

        // After recreation the fragment manager restores the fragments; they are re-added to their
        // containers hidden so nothing pops up until the user asks for it.
        if (savedInstanceState != null) {
            mPendingDismissSpeechFragment = savedInstanceState.getBoolean(KEY_PENDING_DISMISS_SPEECH);

            FragmentManager fragmentManager = getSupportFragmentManager();
            mSpeechFragment = (SpeechFragment) fragmentManager.findFragmentByTag(SpeechFragment.class.getName());
            mMenuFragment = (MenuFragment) fragmentManager.findFragmentByTag(MenuFragment.class.getName());
            mPagerFragment = (SwitchPagerFragment) fragmentManager.findFragmentByTag(SwitchPagerFragment.class.getName());

            if (mMenuFragment != null || mPagerFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (mMenuFragment != null) {
                    fragmentTransaction.replace(R.id.fg_menu, mMenuFragment, MenuFragment.class.getName())
                            .hide(mMenuFragment);
                }

                if (mPagerFragment != null) {
                    fragmentTransaction.replace(R.id.fg_switcher, mPagerFragment, SwitchPagerFragment.class.getName())
                            .hide(mPagerFragment);
                }
                fragmentTransaction.commit();
            }

            // mSuggestionController already exists here because initViews created it.
            mSuggestionController.restoreSuggestionFragment();
        }

        ////////////////////////////////////////非关键任务//////////////////////////////////////////////
        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                // Deferred until the main thread is idle. EventBus registers only here, so events
                // posted before then do not reach this activity, and onDestroy checks isRegistered
                // before unregistering.
                if (SogouConstants.verboseLog) {
                    Log.d("SogouStat", "onCreate -> IdleHandler. handle other events.");
                }
                //隐藏键盘
                KeyboardUtils.hideKeyboard(SogouSearchActivity.this);

                //注册EventBus监听
                EventBus.getDefault().register(SogouSearchActivity.this);

                WebTranslateHelper.endAutoTransSession();

                // Runs once per intent because checkShowDownloadDialog removes its flag after use.
                checkShowDownloadDialog();

                //无搜索历史时的提示
                showNoSearchHistoryToast();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 600 and 601 come back from the VR read mode flow.
        super.onActivityResult(requestCode, resultCode, data);

        // Result 701 (for 600) or 702 (for 601) logs its own pair and reloads the pending URL with
        // VR read mode off; RESULT_OK turns the mode on; any other result is ignored.
        if (requestCode == 600) {
            if (resultCode == 701) {
                DataSend.sendLogPair("47", "251");
                openUrlWhenTransErr();
            } else if (resultCode == Activity.RESULT_OK) {
                VrReadModeManager.getInstance().setEnabled(true);
            }
        } else if (requestCode == 601) {
            if (resultCode == 702) {
                DataSend.sendLogPair("47", "266");
                openUrlWhenTransErr();
            } else if (resultCode == Activity.RESULT_OK) {
                VrReadModeManager.getInstance().setEnabled(true);
            }
        }
    }


    private void openUrlWhenTransErr() {
        // The pending URL is taken before the mode is disabled, then loaded into the current web
        // view if there is one.
        String url = VrReadModeManager.getInstance().getPendingUrl();
        VrReadModeManager.getInstance().setEnabled(false);
        BrowserWebView webView = getCurWebView();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Starts a named download that was packed into the launch intent by
     * SearchIntentBuilder.setDownloadInfo.
     */
    private void checkShowDownloadDialog() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Acts only when the flag is true; an empty URL skips the download but the extras are
            // still removed, so the dialog path never repeats for this intent.
            if (intent.hasExtra("key.show.download.dialog") && intent.getBooleanExtra("key.show.download.dialog", false)) {
                String url = intent.getStringExtra("key.download.url");
                String filename = intent.getStringExtra("key.download.filename");
                String mimetype = intent.getStringExtra("key.download.mimetype");
                long size = intent.getLongExtra(KEY_DOWNLOAD_CONTENTLENGTH, 0L);
                if (!TextUtils.isEmpty(url)) {

                    DownloadLauncher.startNamedDownloadAutoHide(this, filename, mimetype, size, url);
                }
                intent.removeExtra("key.show.download.dialog");
                intent.removeExtra("key.download.url");
                intent.removeExtra("key.download.filename");
                intent.removeExtra("key.download.mimetype");
            }
        }
    }

    /**
     * Turns on private mode automatically once: when the pending flag and the permission both
     * hold, it clears the pending flag, enables the mode and shows a notice 500 ms later.
     */
    private void showNoSearchHistoryToast() {
        if (PrefManager.getPrivacyPrefs().isAutoPrivateModePending() && PrefManager.getPrivacyPrefs().canAutoEnablePrivateMode()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrefManager.getPrivacyPrefs().setAutoPrivateModePending(false);
                    PrefManager.getPrivacyPrefs().enablePrivateMode();
                    ToastUtils.showToast(SogouSearchActivity.this, "已为您自动开启隐私模式：在此模式下，您的搜索记录、浏览历史都不会被保存。");
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A speech close deferred by onSpeechClose, or a speech activity that finished just
        // before, removes the speech fragment on return.
        if (mPendingDismissSpeechFragment) {
            dismissSpeechFragment();
            mPendingDismissSpeechFragment = false;
        } else if (SpeechActivity.isFinishRecently()) {
            SpeechActivity.resetHasFinishRecently();
            dismissSpeechFragment();
        }

        // Resumes the main and tab web views that onPause or the microphone callback paused.
        resumeWebView();

        // Within 300 ms of setCheckWebViewNeedClose, a window whose web view never loaded a URL is
        // dropped.
        if (checkWebViewNeedClose) {
            // 退出联想词状态
            if (this.mSuggestionController != null) {
                this.mSuggestionController.exitSuggestionState();
            }

            // If the search web view itself has no URL it is removed outright; otherwise the back
            // handler runs so the empty tab layer is closed through the normal path.
            if (getCurWebView() != null && getCurWebView().getUrl() == null) {
                if (getCurSearchWebView() != null && getCurSearchWebView().getUrl() == null) {
                    getWebViewController().removeWebView(getCurSearchWebView(), false);
                } else {
                    onBackKeyEventHandle();
                }
            }
        }

        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {

            @Override
            public void onIdle() {
                // Refreshes the bottom bar visuals for the current privacy state.
                switchPrivateMode();

                refreshPageNum(mWebViewManager.getCount());

                if (mSuggestionController != null && !mSuggestionController.isSuggestionShown()) {
                    KeyboardUtils.hideKeyboard(SogouApplication.getInstance(), getCurrentFocus(), 300L);
                }

                // Registration is wrapped because this runs in an idle callback; onPause also
                // wraps its unregister in case this never ran.
                try {
                    IntentFilter iFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    registerReceiver(mConnChangeReceiver, iFilter);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    // Binds only when no connection is live.
                    if (!mServiceConnectedFlag) {
                        Intent intent = new Intent(SogouSearchActivity.this,
                                ReaderDownloadService.class);
                        if (bindService(intent, conn, BIND_AUTO_CREATE)) {
                            mServiceBound = true;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                VideoPlayerInterface.resumeVideo(getCurSearchWebView());

                // Logs a resume marker.
                DataSend.sendLogPair("3", "-10");
            }
        });

        // With 0 as the old type, a PAA card that is open on resume restarts its timer; onPause
        // does the reverse and reports the time.
        dsType(0, mPaaView.getTypeCur());
        if (DebugLog.debugEnabled) {
            DebugLog.e("onResume_end");
        }
    }

    /**
     * Only the tab web view is null-checked; WebViewUtils.resumeView receives the search web view
     * directly.
     */
    private void resumeWebView() {
        WebViewUtils.resumeView(getCurSearchWebView());
        if (getCurTabWebView() != null) {
            WebViewUtils.resumeView(getCurTabWebView());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys are read back by restoreWebViewState; the tab URL is saved separately so a
        // tab layer can be reopened over the restored page.
        if (getCurSearchWebView() != null) {
            outState.putString("lastUrl", getCurSearchWebView().getUrl());
            outState.putInt("lastChannel", getCurSearchWebView().getChannel());
            outState.putInt("lastParentChannel", getCurSearchWebView().getParentChannel());
            outState.putInt("lastBackAction", getCurSearchWebView().getBackAction());
            outState.putString("lastQuery", getCurSearchWebView().getQuery());
        }
        if (getCurTabWebView() != null) {
            outState.putString("lastTabUrl", getCurTabWebView().getUrl());
        }
        outState.putBoolean("pending_dismiss_speech", mPendingDismissSpeechFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Web views pause before the receiver is removed and before super.onPause.
        pauseWebView();

        try {
            unregisterReceiver(mConnChangeReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onPause();
        VideoPlayerInterface.pauseVideo(getCurSearchWebView());

        // Ends PAA card timing; dsType reports the elapsed time when the card was in type 3 or 4.
        dsType(mPaaView.getTypeCur(), 0);
    }

    private void pauseWebView() {
        WebViewUtils.pauseView(getCurSearchWebView());
        if (getCurTabWebView() != null) {
            WebViewUtils.pauseView(getCurTabWebView());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Hides the market with its cover and then drops the helper; later loadBean callbacks see
        // null and return without touching views.
        hideMarket(true);
        this.mMarketingHelper = null;

        // Pairs with ChannelManager.addListener in initChannelList so the adapter does not outlive
        // the activity.
        ChannelManager.removeListener(mListChannelAdapter);

        if (mReaderDownloadService != null)
            mReaderDownloadService.setNovelDetailVrObserver(null);

        // Unbinds only after a successful bind, then clears the flag.
        if (mServiceBound) {
            unbindService(conn);
            mServiceBound = false;
        }

        // Recycles any screenshot and resets the charge-URL state on both web views.
        releaseCaptureDatas();
        resetChargeUrlState();

        // The isRegistered check covers a destroy that happens before the idle callback registered
        // the activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        SpeechFragment.removeBinding(this);

        // Only the instance that is still current detaches from the web view controller and hides
        // its web view; an instance replaced by a newer onCreate skips this so the new screen
        // keeps its windows.
        if (mSogouSearchActivityInstance != null &&
                mSogouSearchActivityInstance == this) {
            mSogouSearchActivityInstance = null;
            getWebViewController().unregisterActivity();

            if (getCurSearchWebView() != null) {
                getCurSearchWebView().setVisibility(View.GONE);
                setCurSearchWebView(null);
            }

        }

        super.onDestroy();
    }

    private void resetChargeUrlState() {
        if (getCurSearchWebView() != null) {
            getCurSearchWebView().resetChargeUrlState();
        }
        if (getCurTabWebView() != null) {
            getCurTabWebView().resetChargeUrlState();
        }
    }

    @Override
    public void finish() {
        // VR read mode state and windows attached by WebViewUtils are released before the activity
        // finishes.
        VrReadModeManager.getInstance().releaseInstance();
        WebViewUtils.clearWindowViews(this);
        super.finish();
    }

    private void initViews() {
        // Order matters: the search bar supplies ivSkin for resetImmersionBar, the channel list
        // must exist before initTranslationView asks whether it is visible, and the bottom bar
        // buttons must exist before setSkinStyle sets their images.
        initSearchBar();
        // 初始化频道条目
        initChannelList();

        mFlResultContainer = findViewById(R.id.fl_search_result_container);
        mProgressBarContainer = (RelativeLayout) findViewById(R.id.progress_rl);
        mProgressBar = findViewById(R.id.progress_view);
        mProgressBarWrapper = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        // Reveals the refresh button whenever the progress bar finishes.
        mProgressBarWrapper.setCallback(new ProgressBarHolder.ProgressBarListener() {
            @Override
            public void progressEnd() {
                refreshBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMaybeFirstFrameShow(String url) {
            }
        });

        this.mSearchWebviewContainer = (ViewGroup) findViewById(R.id.searchwebview_container);

        WebNightModeHelper.applyNightView(mSearchWebviewContainer);

        this.mTabLayerContainer = (ViewGroup) findViewById(R.id.tablayer_container);

        resetImmersionBar();
        initReaderModelBar();
        initBottomMenuBar();

        // 初始化联想词列表
        this.mSuggestionController = new SuggestionController();

        // 空白界面
        this.mBlankView = new BlankCoverView();

        // 初始化VR电子书popup
        initNovelVrPop();

        initTranslationView();

        initTTSControlButton();

        initWebViewCapture();

        // The skin name is kept only while a skin is applied; null means the default look.
        currentShowSkin = PrefManager.getSkinPrefs().isSkinApplied() ? PrefManager.getSkinPrefs().getSkinName(): null;
        setSkinStyle();
        mMarketViewContainer = (ViewGroup) findViewById(R.id.fl_market_entry_container);

        // The PAA panel fades the bottom bar as it grows, resets the search box translation in
        // type 4 and blocks bottom-bar touches while at size 3.
        mPaaView = (PaaView) getHoldActivity().findViewById(R.id.v_paa);
        mPaaView.setDsFrom("0");
        mPaaView.setTypeController(new PaaDefaultStrategy());
        mPaaView.setCallBack(new PaaViewListener() {
            // Alpha falls as the panel opens: at progress 0.25 the bar and microphone views sit at
            // 0.75.
            @Override
            public void onProgress(float progress) {
                mBottomMenuBar.setAlpha(1 - progress);
                mBottomFakeMikLayout.setAlpha(1 - progress);
                mBottomMikLayout.setAlpha(1 - progress);
                findViewById(R.id.bottom_bar_divider_line).setAlpha(1 - progress);
            }

            @Override
            public void onClose() {

            }

            // Entering type 4 clears the search box translation; every type change then updates
            // the card timer.
            @Override
            public void onTypeChanged(int oldType, @ViewType int newType) {
                switch (newType) {
                    case 4:
                        mTranslationWebViewProxy.reset();
                        break;
                    default:
                }

                dsType(oldType, newType);
            }

            @Override
            public void onSizeChanged(int oldType, int newType) {
                // Going from size 4 to 1 also resets the translation.
                if (oldType == 4 && newType == 1) {
                    mTranslationWebViewProxy.reset();
                }

                // At size 3 each bottom view gets an interceptor that consumes every touch, so
                // nothing under the panel can be tapped; any other size removes the interceptors.
                if (newType == 3) {
                    mBottomMikLayout.setTouchEventInterceptor(new TouchHandler() {
                        @Override
                        public boolean handleTouch(MotionEvent event) {
                            return true;
                        }
                    });
                    mBottomFakeMikLayout.setTouchEventInterceptor(new TouchHandler() {
                        @Override
                        public boolean handleTouch(MotionEvent event) {
                            return true;
                        }
                    });
                    llBottomMenubar.setTouchEventInterceptor(new TouchHandler() {
                        @Override
                        public boolean handleTouch(MotionEvent event) {
                            return true;
                        }
                    });
                } else {
                    mBottomMikLayout.setTouchEventInterceptor(null);
                    mBottomFakeMikLayout.setTouchEventInterceptor(null);
                    llBottomMenubar.setTouchEventInterceptor(null);
                }
            }
        });
        // The panel's view state is not saved or restored by the framework, so it starts fresh
        // after recreation.
        mPaaView.setSaveEnabled(false);
        mPaaView.setSaveFromParentEnabled(false);
        mPaaController = new PaaQuestionPresenter(mPaaView);
    }

    /**
     * Current PAA view type, or 0 before the panel exists.
     */
    public @ViewType
    int getPaaType() {
        return mPaaView == null ? 0 : mPaaView.getTypeCur();
    }

    /**
     * Times how long a PAA card stays open. Types 3 and 4 stamp the start; returning to 0, 1 or 2
     * sends the elapsed time and always clears the stamp. Example: opened as type 3 at t=1000 and
     * closed to 1 at t=4500, it logs "76"/"9" with time 3500; a switch from 3 to 4 restarts the
     * clock without a report.
     */
    private void dsType(@ViewType int oldType, @ViewType int newType) {
        switch (newType) {
            case 0:
            case 1:
            case 2:
                if (cardDsTimeStart != -1) {
                    // Type 4 reports under "8" and type 3 under "9"; closing from any other type
                    // reports nothing.
                    if (oldType == 4) {
                        DataSend.sendWithPairs("76", "8",
                                new String[]{"from", "0", "time", "" + (System.currentTimeMillis() - cardDsTimeStart)});
                    } else if (oldType == 3) {
                        DataSend.sendWithPairs("76", "9",
                                new String[]{"from", "0", "time", "" + (System.currentTimeMillis() - cardDsTimeStart)});
                    }
                }

                cardDsTimeStart = -1;
                break;
            case 3:
                cardDsTimeStart = System.currentTimeMillis();
                break;
            case 4:
                cardDsTimeStart = System.currentTimeMillis();
                break;
            default:
        }
    }

    private void setSkinStyle() {
        // Default icons are set first, so a skin that does not apply leaves the plain look.
        leftBtn.setImageResource(R.drawable.bottom_bar_search_result_left);
        rightBtn.setImageResource(R.drawable.selector_bottom_bar_btn_forward_search_result2);
        homeBtn.setImageResource(R.drawable.bottom_bar_search_result_home);
        mBottomMikLayout.setImageResourceAndClearBackground(R.drawable.voice_icon_2);
        setMoreBtnImageSource();

        SkinItem1 item = SkinUtils.getCurrentSkinItem();
        // A skin is drawn only when a name is stored, its item loads, night mode is off and the
        // skin cannot use the home effect; otherwise the default colours and logo are used.
        if (!TextUtils.isEmpty(currentShowSkin)
                && item != null
                && !NightModeHelper.isNightModeOn()
                && (item == null || !SkinUtils.canUseHomeEffect(item))) {
            ivSkin.setBackground(SkinUtils.loadSkinDrawable(currentShowSkin, item.getSearchTopBar().getBgImg()));
            mSearchTopLogo.setBackground(SkinUtils.loadSkinDrawable(currentShowSkin, item.getSearchTopBar().getIcon()));
            llBottomMenubar.setBackground(SkinUtils.loadSkinDrawable(currentShowSkin, item.getSearchBottomBar().getBgImg()));
            // Light-coloured skins switch the bottom icons to white and the status bar to light
            // text.
            if(SkinUtils.isLightThemeColor(item)) {
                leftBtn.setImageResource(R.drawable.page_back_arrow_ic_white);
                rightBtn.setImageResource(R.drawable.selector_bottom_bar_btn_forward_search_result3);
                homeBtn.setImageResource(R.drawable.page_home_ic_01_white);
                mBottomMikLayout.setImageResourceAndClearBackground(R.drawable.page_voice_ic_white);
                if (mImmersionBar != null){
                    mImmersionBar.statusBarDarkFont(false).init();
                }
            } else {
                if (mImmersionBar != null){
                    mImmersionBar.statusBarDarkFont(NightModeHelper.isNightModeOn() ? false : true, 0.2f).init();
                }
            }
        } else {
            // Default colours; the status bar text is dark except in night mode.
            ivSkin.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            mSearchTopLogo.setBackgroundResource(R.drawable.searchbox_ic_logo);
            llBottomMenubar.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg));
            if (mImmersionBar != null){
                mImmersionBar.statusBarDarkFont(NightModeHelper.isNightModeOn() ? false : true, 0.2f).init();
            }
        }
    }

    public String getCurrentShowSkin() {
        return currentShowSkin;
    }

    /**
     * Binds the reader-mode guide views; tapping the guide icon opens the VR reader in the current
     * tab layer and logs it.
     */
    private void initReaderModelBar() {
        mTvReaderModelGuide = (TextView) findViewById(R.id.tv_reader_model_guide);
        mRlReaderModelGuide = (RelativeLayout) findViewById(R.id.rl_reader_model_guide);
        mSdvReaderGuide = (SimpleDraweeView) findViewById(R.id.sdv_reader_guide);
        mIvReaderModelGuide = (ImageView) findViewById(R.id.iv_reader_model_guide);
        mIvEntryAnimBottomBg = (ImageView) findViewById(R.id.iv_entry_anim_bottom_bg);
        mSdvReaderGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurTabLayer() != null) {
                    getCurTabLayer().entryVrReader();
                }
                DataSend.sendLogPair("3", "164");
            }
        });
    }

    /**
     * Stops all guide animations and hides the guide band at once.
     */
    public void cancelAnim() {
        mTvReaderModelGuide.clearAnimation();
        mSdvReaderGuide.clearAnimation();
        mIvReaderModelGuide.clearAnimation();
        mIvEntryAnimBottomBg.clearAnimation();
        mRlReaderModelGuide.setVisibility(View.GONE);
    }

    private void switchSearchBarIconToReader(boolean isCurMod) {
        // Puts the reader icon back only if switchSearchBarIconToSearch took it away; isCurMod
        // true clears the flag without restoring, which loadUrl uses to forget the swap.
        if (isNeedShowReaderIconInSearchBar) {
            if (!isCurMod) {
                switchToSearchIcon(false);
            }
            isNeedShowReaderIconInSearchBar = false;
        }
    }

    //阅读模式切换到搜索界面
    private void switchSearchBarIconToSearch(boolean isCurMod) {
        // Acts only while the reader icon is visible: it shows the logo and remembers to restore
        // the icon later.
        if (mSdvReaderGuide.getVisibility() == View.VISIBLE) {
            switchToSearchIcon(true);
            isNeedShowReaderIconInSearchBar = true;
        }
    }

    /**
     * Reader mode shows an empty bar, so text and hint are cleared, but only while the reader icon
     * is visible.
     */
    public void setSearchBarTextIsNull() {
        if (mSearchTopSearchBarTextView != null&&mSdvReaderGuide.getVisibility() == View.VISIBLE) {
            mSearchTopSearchBarTextView.setHint("");
            mSearchTopSearchBarTextView.setText("");
        }
    }

    /**
     * Swaps the reader-mode icon for the logo (isCurMod true) or the logo for the animated reader
     * icon (false).
     */
    public void switchToSearchIcon(boolean isCurMod) {
        isReaderModeBtnVisible = !isCurMod;
        // Only builds with bit 0 of versionTier set change any icons; other builds update only
        // isReaderModeBtnVisible.
        if ((SogouConstants.versionTier & 1) != 0) {
            if (isCurMod) {
                if (mSdvReaderGuide.getVisibility() == View.VISIBLE) {
                    mSdvReaderGuide.setVisibility(View.GONE);
                    mSearchTopLogo.setVisibility(View.VISIBLE);
                }
            } else {
                // Acts only on a change from GONE to VISIBLE, so the "163" display statistic is
                // logged once per switch.
                if (mSdvReaderGuide.getVisibility() == View.GONE) {
                    DataSend.sendLogPair("3", "163");
                    mSdvReaderGuide.setVisibility(View.VISIBLE);
                    mSearchTopLogo.setVisibility(View.GONE);
                    setSearchBarTextIsNull();

                    // The animated controller is built lazily and reused; onNightModeChanged
                    // rebuilds it for the other resource.
                    if (mDraweeController == null) {
                        setNativeGifToDraweeController(false);
                    }

                    if (mDraweeController != null) {
                        mSdvReaderGuide.setController(mDraweeController);
                    }
                }
            }
        }
    }

    private void setNativeGifToDraweeController(boolean isNeedSetController) {
        int view_icon = NightModeHelper.isNightModeOn() ? R.drawable.view_reader_icon_night_gif : R.drawable.view_reader_icon_gif;
        int gifWidth = DensityUtils.dp2px(SogouSearchActivity.this, 59.0f);
        if (mSdvReaderGuide.getWidth() == gifWidth){
        }else {
            reSizeSdvReaderView(gifWidth, DensityUtils.dp2px(SogouSearchActivity.this, 33.0f), DensityUtils.dp2px(SogouSearchActivity.this, 5.5f));
        }
        // Plays automatically once attached; the controller is set now only when the caller asks
        // for it.
        mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + view_icon))
                .build();
        if (isNeedSetController){
            mSdvReaderGuide.setController(mDraweeController);
        }
    }

    private void reSizeSdvReaderView(int width, int height, int marginLeft) {
        // Replaces the view's layout params outright: fixed size, left margin only, vertically
        // centred.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(marginLeft, 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        mSdvReaderGuide.setLayoutParams(params);
    }

    /**
     * Shows the guide band and starts the three parts together: the bottom shade, the moving
     * background and the text.
     */
    public void showReaderGuideAnim() {
        mRlReaderModelGuide.setVisibility(View.VISIBLE);
        showBottomBgAnim();
        showGuideBackgroundsAnim();
        showGuideTextViewAnim();
    }

    private void showGuideTextViewAnim() {
        // Text timeline: after 42 ms it rises 3 dp and fades in over 167 ms, holds, then fades out
        // from 833 ms for 167 ms and stays hidden; the end listener then removes it.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, DensityUtils.dipToPx(this, 3),
                Animation.ABSOLUTE, 0f);
        translateAnimation.setStartOffset(42);
        translateAnimation.setDuration(167);

        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setStartOffset(42);
        alphaAnimation1.setDuration(167);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
        alphaAnimation2.setStartOffset(833);
        alphaAnimation2.setDuration(167);
        alphaAnimation2.setFillAfter(true);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(alphaAnimation2);

        mTvReaderModelGuide.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvReaderModelGuide.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showGuideBackgroundsAnim() {
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        int screenWidth = display.getWidth();

        // The scale starts short by 20 dp of the screen width. On a 1080 px screen with 20 dp = 60
        // px, fromXValue = 1 - 60/1080 = 0.944.
        float fromXValue = 1.0f - (float) DensityUtils.dipToPx(this, 20) / screenWidth;

        ScaleAnimation scaleAnimation = new ScaleAnimation(fromXValue, 1.0f, 1, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(160);

        // Rises by its own height over 208 ms; the second translation slides it right by its own
        // width from 833 ms for 250 ms.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation1.setDuration(208);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation2.setDuration(250);
        translateAnimation2.setStartOffset(833);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(translateAnimation2);

        mIvReaderModelGuide.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            // At the same 833 ms mark the logo gives way to a 50 x 26 dp reader-guide animation,
            // but only while a tab layer still exists.
            @Override
            public void onAnimationStart(Animation animation) {
                //设置图标gif
                mSdvReaderGuide.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurTabLayer() != null) {
                            int drawableId = R.drawable.view_reader_guide_gif;
                            if (NightModeHelper.isNightModeOn()) {
                                drawableId = R.drawable.view_reader_guide_night_gif;
                            }

                            int w = DensityUtils.dipToPx(SogouSearchActivity.this, 50);
                            if (mSdvReaderGuide.getWidth() != w) {
                                int h = DensityUtils.dipToPx(SogouSearchActivity.this, 26);
                                int m = DensityUtils.dipToPx(SogouSearchActivity.this, 10);
                                reSizeSdvReaderView(w, h, m);
                            }

                            com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                    .setAutoPlayAnimations(true).setUri(Uri.parse("res://" + SogouSearchActivity.this.getPackageName() +
                                            "/" + drawableId)).build();

                            DataSend.sendLogPair("3", "163");

                            mSearchTopLogo.setVisibility(View.GONE);
                            mSdvReaderGuide.setVisibility(View.VISIBLE);
                            mSdvReaderGuide.setController(controller);
                        }
                    }
                }, 833);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the guide ends the band hides and the bar text is cleared for reader mode.
                mRlReaderModelGuide.setVisibility(View.GONE);
                setSearchBarTextIsNull();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showBottomBgAnim() {
        // Slides the bottom shade down by its own height and keeps it there.
        TranslateAnimation entryAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        entryAnim.setDuration(160);
        entryAnim.setFillAfter(true);

        mIvEntryAnimBottomBg.startAnimation(entryAnim);
    }

    private void setCaptureStatusBar(View statusBar) {
        // On M and above the placeholder is resized to the real status bar height; new params are
        // built from the old ones so other attributes stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(statusBar.getLayoutParams());
            layoutParams.height = statusBarHeight;
            statusBar.setLayoutParams(layoutParams);
        }
    }

    private void initWebViewCapture() {
        webViewCaptureStub = (ViewStub) findViewById(R.id.capture_layout_stub);
    }

    private void initWebViewCaptureLayout() {
        // Inflates the capture overlay once: the stub must still be present and the layout not yet
        // found; the listener binds every view at inflation time.
        if (webViewCaptureStub != null && mCaptureLayout == null) {
            webViewCaptureStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mCaptureLayout = findViewById(R.id.capture_layout);
                    mCaptureTitleLayout = findViewById(R.id.capture_title_layout);
                    mCaptureButtonLayout = findViewById(R.id.capture_button_layout);
                    mCaptureShortImage = (ImageView) findViewById(R.id.capture_short_image);
                    mCaptureLongImage = (LongImageView) findViewById(R.id.capture_long_image);
                    mCaptureText = (TextView) findViewById(R.id.capture_text);
                    mCaptureTipText = (TextView) findViewById(R.id.capture_tip_text);
                    View mCaptureStatusBar = findViewById(R.id.capture_status_bar);

                    setCaptureStatusBar(mCaptureStatusBar);
                    refreshCaptureText();
                    // The capture button ignores fast double taps and runs 100 ms later.
                    mCaptureText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!ClickGuard.isFastDoubleClick()) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onCaptureBtnClicked();
                                    }
                                }, 100);
                            }
                        }
                    });
                    findViewById(R.id.capture_save_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickGuard.isFastDoubleClick()) {
                                DataSend.sendLogWithValue("3", "117", "1");
                                // Saves whatever bitmap is current at the moment of the tap.
                                SaveImageTask saveImageTask = new SaveImageTask(SogouSearchActivity.this);
                                saveImageTask.execute(new Bitmap[]{mCaptureBitmap});
                            }
                        }
                    });
                    findViewById(R.id.capture_share_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickGuard.isFastDoubleClick()) {
                                DataSend.sendLogWithValue("3", "118", "1");
                                // Each share target is reported, and a completed share starts the
                                // sharing credit task.
                                ShareUtils.shareImageWithItems(SogouSearchActivity.this, mCaptureBitmap,
                                        new ShareUtils.ItemClickCallback() {

                                            @Override
                                            public void onItemClick(String itemName) {
                                                ShareReporter.reportShare(SogouSearchActivity.this,
                                                        itemName, mFrom == FROM_SPEECH);
                                            }
                                        },
                                        new ShareUtils.ShareResultListener() {
                                            @Override
                                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                super.onComplete(platform, i, hashMap);
                                                CreditTaskManager2.startTask(SogouSearchActivity.this, "wx_share");
                                            }
                                        }
                                );
                            }
                        }
                    });
                    findViewById(R.id.capture_back_image).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            closeScreenShotLayout();
                        }
                    });

                    // The overlay consumes every touch so the page underneath cannot react while
                    // it is shown.
                    mCaptureLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            });
            // Inflation fires the listener above synchronously, so callers can use the views on
            // return.
            webViewCaptureStub.inflate();
        }
    }

    private void onCaptureBtnClicked() {
        initWebViewCaptureLayout();
        // Toggles the long capture: the first press starts it and the second crops to what the
        // user has scrolled to.
        if (!mIsCaptureLong) {
            startWebViewSnapshot();
        } else {
            mCaptureLongImage.scrollCancel();

            // The crop keeps everything down to the bottom of the visible area. With a translation
            // of -1200 and a view height of 1600 the new height is 2800, capped by the bitmap's
            // height.
            mCaptureBitmap =
                    cropBitmapInHeight(mCaptureBitmap,
                            (int) (Math.abs(mCaptureLongImage.getVTranslate().y) + mCaptureLongImage.getHeight()));
            mCaptureLongImage.setLongImageListener(null);
            mCaptureLongImage.setFitScreen(false);
            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.fitImageView(mCaptureBitmap.getHeight());

            mCaptureTitleLayout.setVisibility(View.VISIBLE);
            mCaptureTipText.setVisibility(View.GONE);
            mCaptureButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The button offers to end the capture while a long capture is running, and to start one
     * otherwise.
     */
    private void refreshCaptureText() {
        mCaptureText.setText(mIsCaptureLong ? R.string.end_capture_image : R.string.capture_long_image);
    }

    private Bitmap cropBitmapInHeight(Bitmap bitmap, int height) {
        // Keeps the full width and min(height, bitmap height) rows from the top.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                height < bitmap.getHeight() ? height : bitmap.getHeight(), null, false);
    }

    private void startWebViewSnapshot() {
        DataSend.sendLogWithValue("3", "116", "1");
        initWebViewCaptureLayout();
        // The button stays disabled until the long image has loaded, so a second press cannot crop
        // an empty view.
        mCaptureText.setEnabled(false);
        // Snapshots the whole page, up to the tile budget, with the search header on top.
        mCaptureBitmap = shotWebView(getCurWebView());
        if (mCaptureBitmap != null) {
            mCaptureLayout.setVisibility(View.VISIBLE);
            mCaptureTitleLayout.setVisibility(View.GONE);
            mCaptureTipText.setVisibility(View.VISIBLE);
            mCaptureButtonLayout.setVisibility(View.VISIBLE);

            mCaptureLongImage.setVisibility(View.VISIBLE);
            mCaptureShortImage.setVisibility(View.GONE);

            mCaptureLongImage.setFitScreen(true);
            mCaptureText.setText(R.string.end_capture_image);

            // From here a capture press crops instead of starting over.
            mIsCaptureLong = true;
            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.setLongImageListener(new LongImageView.LongImageListener() {

                @Override
                public void onImageLoadStart() {

                }

                @Override
                public void onImageLoaded() {
                    mCaptureText.setEnabled(true);
                    Handler handler = new Handler();
                    // Auto-scroll starts 200 ms after the image is ready.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mCaptureLongImage.autoScrollUp();
                        }
                    }, 200);
                }

                @Override
                public void onAutoScrollStart() {

                }

                // When auto-scroll stops the tip asks the user to adjust the end by hand.
                @Override
                public void onAutoScrollEnd() {
                    mCaptureTipText.setText("请手动调整截屏末端后点击按钮");
                }
            });
        } else {
            // A null snapshot re-enables the button and shows a failure notice.
            mCaptureText.setEnabled(true);
            ToastUtils.showToast(this, "截长图失败，请重试");
        }
    }

    private Bitmap shotWebView(WebView webview) {
        // Caps the page bitmap at the renderer's tile budget.
        int tileBudget = RenderUtils.getTileBudget();
        return shotWebView(webview, tileBudget);
    }

    private Bitmap shotWebView(WebView webview, int maxHeight) {
        return shotWebView(webview, maxHeight, true);
    }

    /**
     * Draws the page picture into a bitmap capped at maxHeight and, while the search box is fully
     * shown and headers are wanted, prepends the search box and channel strip. Any exception
     * returns null, which callers treat as failure.
     */
    private Bitmap shotWebView(WebView webview, int maxHeight, boolean containPasterPurchaseView) {
        try {
            webview.destroyDrawingCache();
            webview.setDrawingCacheEnabled(true);
            Picture picture = webview.capturePicture();

            int picWidth = picture.getWidth();
            int picHeight = picture.getHeight();

            if (picWidth > 0 && picHeight > 0) {
                // The page picture is cut at maxHeight before the headers are added.
                Bitmap picbitmap = Bitmap.createBitmap(picWidth, Math.min(picHeight, maxHeight),
                        RenderUtils.getBitmapConfig());
                picture.draw(new Canvas(picbitmap));

                float headerHeight = 0;
                // A top margin of 0 on translationView means the search box is fully expanded.
                boolean isSearchBoxVisible =
                        (((RelativeLayout.LayoutParams) translationView.getLayoutParams()).topMargin == 0);
                Bitmap titlebitmap = null;
                Bitmap channelbitmap = null;
                if (isSearchBoxVisible) {
                    if (containPasterPurchaseView) {
                        // searchbox
                        mRlSearchBox.destroyDrawingCache();
                        mRlSearchBox.setDrawingCacheEnabled(true);
                        titlebitmap = mRlSearchBox.getDrawingCache();
                    }
                    if (containPasterPurchaseView
                            && mListChannelContainer != null && mListChannelContainer.getVisibility() == View.VISIBLE) {
                        // 结果页频道
                        mListChannelContainer.destroyDrawingCache();
                        mListChannelContainer.setDrawingCacheEnabled(true);
                        channelbitmap = mListChannelContainer.getDrawingCache();
                    }
                }

                // Header height grows only for captures that were actually taken. Example: a 144
                // px box plus a 120 + 12 px strip gives a 276 px band.
                if (titlebitmap != null && !titlebitmap.isRecycled()) {
                    headerHeight += searchBoxHeight;
                }
                if (channelbitmap != null && !channelbitmap.isRecycled()) {
                    headerHeight += (channelViewHeight + channelViewMarginTop);
                }

                // The final height is min(page + headers, maxHeight). With a 5000 px page, a 276
                // px band and a 4096 limit, the result is 4096 px and the page starts at y = 276,
                // so the bottom of the already cut page is clipped.
                int totalHeight = (int) Math.min(picHeight + headerHeight, maxHeight);

                Bitmap mbitmap = Bitmap.createBitmap(picWidth, totalHeight, RenderUtils.getBitmapConfig());
                Canvas canvas = new Canvas(mbitmap);
                if (titlebitmap != null && !titlebitmap.isRecycled()) {
                    // The status bar colour fills the canvas first, behind the header.
                    canvas.drawColor(SogouSearchActivity.this.getResources().getColor(R.color.status_bar_color));
                    canvas.drawBitmap(titlebitmap, 0, 0, null);
                    titlebitmap.recycle();
                }
                if (channelbitmap != null && !channelbitmap.isRecycled()) {
                    // The strip goes below the search box plus its margin.
                    canvas.drawBitmap(channelbitmap, 0, searchBoxHeight + channelViewMarginTop, null);
                    channelbitmap.recycle();
                }
                // The page is offset by the header band only when the search box was drawn.
                canvas.drawBitmap(picbitmap, 0, titlebitmap != null ? headerHeight : 0, null);
                picbitmap.recycle();

                return mbitmap;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the current offset so the proxy matches the layout after focus returns: 0
        // while the navigation grid is shown, otherwise the top margin of the view being moved
        // (translationView in full screen, translationView2 otherwise).
        if (mNavigationViewContainer != null && mNavigationViewContainer.getVisibility() == View.VISIBLE) {
            mTranslationWebViewProxy.setCurrTransY(0, true);
        } else if (isFullScreenMode) {
            RelativeLayout.LayoutParams tranParams =
                    (RelativeLayout.LayoutParams) translationView.getLayoutParams();
            mTranslationWebViewProxy.setCurrTransY(tranParams.topMargin, true);
        } else {
            RelativeLayout.LayoutParams tranParams =
                    (RelativeLayout.LayoutParams) translationView2.getLayoutParams();
            mTranslationWebViewProxy.setCurrTransY(tranParams.topMargin, true);
        }

    }

    private void initTranslationView() {

        translationView = findViewById(R.id.rl_translation_view);
        translationView2 = findViewById(R.id.ll_translation_view2);

        // The main proxy's offset becomes the top margin of translationView in full screen, or of
        // translationView2 otherwise; updateTabState also pushes it to the tab proxy.
        mTranslationWebViewProxy.setTranslationListener(new TranslationTouchHandler.TranslationListener() {
            @Override
            public void onTranslate(float translateY, boolean updateTabState) {
                if (isFullScreenMode) {
                    RelativeLayout.LayoutParams relParams =
                            (RelativeLayout.LayoutParams) translationView.getLayoutParams();
                    relParams.setMargins(0, (int) translateY, 0, 0);
                    translationView.setLayoutParams(relParams);
                    if (updateTabState) {
                        mTranslationWebViewProxyTab.setCurrTransY(translateY, false);
                    }
                } else {
                    RelativeLayout.LayoutParams relParams =
                            (RelativeLayout.LayoutParams) translationView2.getLayoutParams();
                    relParams.setMargins(0, (int) translateY, 0, 0);
                    translationView2.setLayoutParams(relParams);
                    if (updateTabState) {
                        mTranslationWebViewProxyTab.setCurrTransY(translateY, false);
                    }
                }
            }
        });
        mTranslationWebViewProxyTab.setTranslationListener(new TranslationTouchHandler.TranslationListener() {
            @Override
            public void onTranslate(float translateY, boolean updateTabState) {
                // The tab offset is clamped at minus its range. With a 144 px range, -200 becomes
                // -144 and the tab container's top margin becomes 144 - 144 = 0.
                if (translateY < -mTranslationWebViewProxyTab.getTransYHeight()) {
                    translateY = -mTranslationWebViewProxyTab.getTransYHeight();
                }
                RelativeLayout.LayoutParams relParams =
                        (RelativeLayout.LayoutParams) mTabLayerContainer.getLayoutParams();
                // Top margin = search box height + offset, so -60 gives 84 on a 144 px box; the
                // bottom always leaves room for the bottom bar.
                relParams.setMargins(0, (int) (searchBoxHeight + translateY), 0, (int) bottomBarHeight);
                mTabLayerContainer.setLayoutParams(relParams);
                if (updateTabState) {
                    mTranslationWebViewProxy.setCurrTransY(translateY, false);
                }
            }
        });

        // Touch-driven movement is enabled only in full screen; elsewhere both ranges are 0, so
        // the band cannot move.
        mTranslationWebViewProxy.setTransYHeight(getTransYHeight(isFullScreenMode,
                isSearchChannelVisible()));
        mTranslationWebViewProxy.setEnableByTouch(isFullScreenMode);
        mTranslationWebViewProxyTab.setTransYHeight(getTransYHeightTab(isFullScreenMode));
        mTranslationWebViewProxyTab.setEnableByTouch(isFullScreenMode);

        // Starts collapsed, which is an offset of 0 whenever the range is 0.
        updateSearchBoxVisibleState(false);
    }

    private float getTransYHeight(boolean isFullScreen, boolean isSearchChannelVisible) {
        // Range = search box, plus strip and margin when the strip is visible, and 0 outside full
        // screen. Example in full screen: 144 + 120 + 12 = 276.
        float transYHeight = searchBoxHeight;
        if (isSearchChannelVisible) {
            transYHeight += (channelViewHeight + channelViewMarginTop);
        }
        if (!isFullScreen) {
            transYHeight = 0;
        }
        return transYHeight;
    }

    private float getTransYHeightTab(boolean isFullScreen) {
        // The tab range covers only the search box, again 0 outside full screen.
        float transYHeight = searchBoxHeight;
        if (!isFullScreen) {
            transYHeight = 0;
        }
        return transYHeight;
    }

    /**
     * @param autoExpandSearchBox true 时完全展开搜索框，否则将其移出可见区域
     */
    private void updateSearchBoxVisibleState(boolean autoExpandSearchBox) {
        // Callers pass the inverse of UrlUtils2's no-head flag, so no-head pages start with the
        // band moved out by its full range.
        if (autoExpandSearchBox) {
            mTranslationWebViewProxy.setCurrTransY(0, true);
        } else {
            mTranslationWebViewProxy.setCurrTransY(-getTransYHeight(isFullScreenMode, isSearchChannelVisible()), true);
        }
    }

    /**
     * 初始化主页九宫格网址收藏
     */
    private void initNavigationGridView() {
        // Inflates the grid once, places it under the top bar on M and above, fills it from the
        // cached site list and wires item clicks.
        if (!hasNavigationViewInit) {
            if (null == mNavigationViewContainer) {
                mNavigationViewContainer = (LinearLayout) ((ViewStub)findViewById(R.id.viewstub_navigation_site_container)).inflate();
            }
            mNavigationView = (GridView) findViewById(R.id.navigation_site_grid);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNavigationViewContainer.getLayoutParams();
                // Top margin = top bar height + status bar height, because the status bar is
                // transparent from M on.
                params.topMargin = (int) (getResources().getDimension(R.dimen.web_topbar_height) + StatusBarUtils.getStatusBarHeight(this));
                mNavigationViewContainer.setLayoutParams(params);
            }
            // A transparent selector removes the default highlight on tap.
            mNavigationView.setSelector(new ColorDrawable(0));
            mSuggestionNavigationGridAdapter = new NewWindowNavigationGridAdapter(this);
            try {
                // A cached list parsed without error replaces the adapter's default data; any
                // parse error leaves the defaults.
                String cachedSitesList = SogouPrefs.getInstance().readString("suggestion_cached_navivation_site_list", null);
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "cachedSitesList=" + cachedSitesList);
                }
                if (cachedSitesList != null) {
                    if (createNavigationList(new JSONArray(cachedSitesList))) {
                        mSuggestionNavigationGridAdapter.setData(mNavigationSitesList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNavigationView.setAdapter(mSuggestionNavigationGridAdapter);
            mNavigationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sendNavigationStatics(position);
                    if (mNavigationSitesList != null) {
                        // createNavigationList stores each site's link in the title field, so the
                        // title is the URL to load; with no list the default URL at the same
                        // position is used.
                        loadUrlFromNavigationItem(mNavigationSitesList.get(position).getTitle());
                    } else {
                        loadUrlFromNavigationItem(NewWindowNavigationGridAdapter.sDefaultSitesUrl[position]);
                    }
                }
            });
            hasNavigationViewInit = true;
        }
    }

    public void hideNovelVrPop() {
        if (mNovelVrLayout != null && mNovelVrLayout.getVisibility() == View.VISIBLE) {
            mNovelVrLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the novel data and shows the favourite pop-up one second later. Malformed JSON logs
     * and returns before any UI change. The favourite button reflects whether the novel URL is
     * already stored.
     */
    public void showNovelVrPop(String data) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "showNovelVrPop() called with: data = [" + data + "]");
        }
        DataSend.sendLogPair("18", "13");
        UmengStat.onEvent("searchresult_book_show");
        try {
            mNovelVrItem = GsonProvider.getGson().fromJson(data,FavNovelVrItem.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Inflation is synchronous, so setNovelFavStatus below finds its views.
        initNovelVrLayout();
        if (mNovelVrLayout != null && mNovelVrLayout.getVisibility() != View.VISIBLE) {
            mNovelVrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNovelVrLayout.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
        setNovelFavStatus(FavNovelTable.isFavorite(mNovelVrItem.getUrl()));
    }

    /**
     * Switches the button text, icon and description between the added and not-added states; in
     * each state a fixed phrase inside the resource text is drawn in a highlight colour.
     */
    private void setNovelFavStatus(boolean isFavorite) {
        if (mNovelVrLayout != null) {
            if (isFavorite) {
                mNovelVrAddFavBtn.setText(getResources().getString(R.string.vr_novel_fav_added));
                Drawable drawable = getResources().getDrawable(R.drawable.bt_icon02);
                // Compound drawables need bounds, so the intrinsic minimum size is used.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mNovelVrAddFavBtn.setCompoundDrawables(drawable,null,null,null);
                String tip = getResources().getString(R.string.novel_vr_pop_added_fav_text);
                SpannableStringBuilder style = new SpannableStringBuilder(tip);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(com.video.R.color.text_ee4035)),tip.indexOf("我的追书单"),tip.indexOf("我的追书单")+"我的追书单".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mNovelVrDesText.setText(style);
            } else {
                mNovelVrAddFavBtn.setText(getResources().getString(R.string.vr_novel_fav_add));
                Drawable drawable = getResources().getDrawable(R.drawable.bt_icon01);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mNovelVrAddFavBtn.setCompoundDrawables(drawable,null,null,null);
                String tip = getResources().getString(R.string.novel_vr_pop_add_fav_text);
                SpannableStringBuilder style = new SpannableStringBuilder(tip);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(com.video.R.color.text_ee4035)),tip.indexOf("书架追书单"),tip.indexOf("书架追书单")+"书架追书单".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mNovelVrDesText.setText(style);
            }
        }
    }

    public void initNovelVrPop() {
        novelVrStub = (ViewStub) findViewById(R.id.novel_vr_stub);
    }

    private void initNovelVrLayout() {
        // Inflates the pop-up once and wires its three actions: open the favourite list, close,
        // and toggle the favourite.
        if (novelVrStub != null && mNovelVrLayout == null) {
            novelVrStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mNovelVrLayout = (RelativeLayout) findViewById(R.id.novel_vr_pop_container);
                    mNovelVrDesText = (TextView) findViewById(R.id.novel_vr_add_fav_des_text);
                    mNovelVrDesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideNovelVrPop();
                            FavNovelListActivity.startFavNovelActivity(SogouSearchActivity.this, FavNovelListActivity.FROM_VR_POP);
                            DataSend.sendLogPair("18", "16");
                            UmengStat.onEvent("searchresult_book_more");
                        }
                    });
                    mNovelVrCancelBtn = (ImageView) findViewById(R.id.novel_vr_cancel_btn);
                    mNovelVrCancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideNovelVrPop();
                        }
                    });
                    mNovelVrAddFavBtn = (TextView) findViewById(R.id.novel_vr_add_fav_btn);
                    View novelVrAddFavBtnContainer = findViewById(R.id.novel_vr_add_fav_btn_container);
                    novelVrAddFavBtnContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles by URL: stored novels are removed and others are added; each
                            // path updates the button and logs its own pair.
                            if (FavNovelTable.isFavorite(mNovelVrItem.getUrl())) {
                                FavNovelTable.removeByUrl(SogouSearchActivity.this,mNovelVrItem.getUrl());
                                setNovelFavStatus(false);
                                DataSend.sendLogPair("18", "15");
                                UmengStat.onEvent("searchresult_book_delete");
                            } else {
                                FavNovelTable.addFavorite(SogouSearchActivity.this,convert2NovelAuthItem(mNovelVrItem));
                                setNovelFavStatus(true);
                                DataSend.sendLogPair("18", "14");
                                UmengStat.onEvent("searchresult_book_add");
                                // An extra statistic is logged while the new-user preference flag
                                // reads false.
                                if (!SogouPrefs.getInstance().readBoolean("novel_vr_has_add_fav_for_new_user",false)) {
                                    DataSend.sendLogPair("18", "17");
                                    UmengStat.onEvent("searchresult_book_usernum");
                                }
                            }
                        }
                    });
                }
            });
            novelVrStub.inflate();
        }
    }

    /**
     * Copies the display fields and stamps the current time in milliseconds as a string.
     */
    private FavNovelItem convert2NovelAuthItem(FavNovelVrItem vrItem) {
        FavNovelItem authItem = new FavNovelItem();
        authItem.setIcon(vrItem.getIcon());
        authItem.setBook(vrItem.getBook());
        authItem.setTime(new Long(System.currentTimeMillis()).toString());
        authItem.setUrl(vrItem.getUrl());
        authItem.setAuthor(vrItem.getAuthor());
        authItem.setUpdate_chapter_name(vrItem.getUpdate_chapter_name());
        authItem.setSite(vrItem.getSite());
        return authItem;
    }

    /**
     * Builds the grid list from the server JSON. The fields are mapped crosswise: icon to summary,
     * link to title, name to url and id to name. Missing keys become "" through optString. Any
     * exception keeps the old list and returns false.
     */
    private boolean createNavigationList(JSONArray ja) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "createNavigationList: ja = " + ja.toString());
        }
        boolean result = false;
        try {
            ArrayList<SearchSuggestion> sitesList = new ArrayList<SearchSuggestion>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                SearchSuggestion suggestion = new SearchSuggestion();
                suggestion.setSummary(jo.optString("icon"));
                suggestion.setTitle(jo.optString("link"));
                suggestion.setUrl(jo.optString("name"));
                suggestion.setName(jo.optString("id"));
                sitesList.add(suggestion);
            }
            // The list is swapped only after every element parsed.
            mNavigationSitesList = sitesList;
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hides the grid, re-applies the current title style, restores the refresh button and divider,
     * hides the cancel controls and brings the bottom bar back.
     */
    private void hideNavigationView() {
        if (mNavigationViewContainer != null && mNavigationViewContainer.getVisibility() == View.VISIBLE) {
            mNavigationViewContainer.setVisibility(View.GONE);
            mIsNavigationViewState = false;
            switchTitleStyle(mTitleStyle);
        }
        if (refreshBtn != null && refreshBtn.getVisibility() != View.VISIBLE) {
            refreshBtn.setVisibility(View.VISIBLE);
        }
        if (divideLine != null && divideLine.getVisibility() != View.VISIBLE) {
            divideLine.setVisibility(View.VISIBLE);
        }
        if (mCancelBtn != null && mCancelBtn.getVisibility() == View.VISIBLE) {
            mCancelBtn.setVisibility(View.GONE);
        }
        if (mCancelLine != null && mCancelLine.getVisibility() == View.VISIBLE) {
            mCancelLine.setVisibility(View.GONE);
        }
        showBottomBar(); // 显示底部导航栏
    }

    /**
     * Shows the grid in place of the page: bottom bar hidden, translation reset, title style 0,
     * reader icon swapped, refresh hidden, cancel shown, then asks the server for a fresh site
     * list.
     */
    private void showNavigationView() {
        initNavigationGridView();
        hideBottomBar();
        mTranslationWebViewProxy.reset();
        if (null != mNavigationViewContainer && mNavigationViewContainer.getVisibility() != View.VISIBLE) {
            mNavigationViewContainer.setVisibility(View.VISIBLE);
            mIsNavigationViewState = true;
            switchTitleStyle(0);
        }
        switchSearchBarIconToSearch(false);
        if (refreshBtn != null && refreshBtn.getVisibility() != View.GONE) {
            refreshBtn.setVisibility(View.GONE);
        }
        if (divideLine != null && divideLine.getVisibility() != View.GONE) {
            divideLine.setVisibility(View.GONE);
        }
        if (mCancelBtn != null && mCancelBtn.getVisibility() != View.VISIBLE) {
            mCancelBtn.setVisibility(View.VISIBLE);
        }
        if (mCancelLine != null && mCancelLine.getVisibility() != View.VISIBLE) {
            mCancelLine.setVisibility(View.VISIBLE);
        }
        // A null body (the build threw) skips the request, leaving the cached or default sites.
        String navigationRequest = buildNavigationRequestBody();
        if (null != navigationRequest) {
            // The request is cancelled with this context; failures do nothing, so cached data
            // stays.
            HttpRequest.post("https://sa.search.example/allcards")
                    .cancelByContext(this)
                    .setStringBody(navigationRequest)
                    .build()
                    .setListener(new TransformCallback<String, Boolean>() {
                        @Override
                        public void onParsed(HttpResponse2<String> response, Boolean success) {
                            // Runs after parse; only true refreshes the adapter.
                            if (success) {
                                mSuggestionNavigationGridAdapter
                                        .setData(mNavigationSitesList);
                                mSuggestionNavigationGridAdapter
                                        .notifyDataSetChanged();
                            }
                        }

                        @Override
                        public Boolean parse(HttpResponse2<String> response) {
                            // Accepts only code "ok" with a non-empty newtabnavi array that
                            // converts cleanly; that array is then cached in preferences for the
                            // next grid. Anything else, including exceptions, returns false.
                            try {
                                JSONObject newTabJsonObject = new JSONObject(
                                        response.getBody());
                                if (newTabJsonObject.has("code")) {
                                    if (newTabJsonObject.optString("code")
                                            .equals("ok")) {
                                        if (newTabJsonObject
                                                .has("newtabnavi")) {
                                            JSONArray ja = newTabJsonObject
                                                    .optJSONArray("newtabnavi");
                                            if (ja.length() == 0) {
                                                if (DebugLog.debugEnabled) {
                                                    DebugLog.debug(
                                                            TAG,
                                                            "doInBackgroundAfterNetwork: newtabnavi = null");
                                                }
                                                return false;
                                            }
                                            if (createNavigationList(ja)) {
                                                // 把 json串写入本地
                                                SogouPrefs
                                                        .getInstance()
                                                        .commitString(
                                                                "suggestion_cached_navivation_site_list",
                                                                ja.toString());
                                                return true;
                                            }
                                        }
                                    } else {
                                        return false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public void onFailure(HttpResponse2 response) {
                        }
                    });
        }
    }

    /**
     * Posts JSON of the form {"ver": version name, "content": pingback parameter string}; returns
     * null when building fails.
     */
    private String buildNavigationRequestBody() {
        String requestBody = null;
        try {
            Context context = SogouApplication.getInstance();
            // 构建用户信息
            String content = PingbackParams.create(context)
                    .addVer()
                    .addOp("getnewtabnavigation")
                    .addUid()
                    .addMid()
                    .addXid()
                    .addImsi()
                    .addPassportId()
                    .addClientId()
                    .addCardVer()
                    .addChannel()
                    .build();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ver", SogouApplication.VERSION_NAME);
            jsonObject.put("content", content);
            requestBody = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    /**
     * Hides the menu bar and swaps the real microphone for the fake one.
     */
    private void hideBottomBar() {
        if (mBottomMenuBar != null && mBottomMenuBar.getVisibility() == View.VISIBLE) {
            mBottomMenuBar.setVisibility(View.GONE);
        }
        hideRealMikIcon();
    }

    /**
     * Shows the menu bar and the real microphone again.
     */
    private void showBottomBar() {
        if (mBottomMenuBar != null && mBottomMenuBar.getVisibility() != View.VISIBLE) {
            mBottomMenuBar.setVisibility(View.VISIBLE);
        }
        showRealMikIcon();
    }

    /**
     * 关闭全屏模式
     */
    @Override
    public void hideBrowserModeUI() {
        // In full screen with bars showing, this hides them; otherwise full screen re-applies its
        // layout and the search web view takes focus in every direction.
        if (browseMode == 1 && isTopBottomBarShowing) {
            hiddenTopBarAndBottomBar();
        }
        else {
            if (browseMode == 1) {
                notifyBrowseModeUI(1);
            }
            if (getCurSearchWebView() != null) {
                try {
                    getCurSearchWebView().requestFocus(
                            View.FOCUS_DOWN | View.FOCUS_UP
                                    | View.FOCUS_FORWARD | View.FOCUS_BACKWARD);
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }

    @Override
    public void clickBottomBarHome() {
        // When the entry screen still exists the user returns to its current tab with the default
        // animation; otherwise a fresh home is started and this activity finishes.
        if (EntryActivity.sEntryInstance != null) {
            EntryActivity.backToEntry(SogouSearchActivity.this, EntryActivity.sEntryInstance.getCurrentTabIndex(), -1);
            finishWithDefaultAnim();
        } else {
            EntryActivity.goHome(SogouSearchActivity.this);
            finish();
        }
    }

    @Override
    public void clickBottomBarMenu() {
        // The pager closes first so the two panels never show together; the menu then toggles,
        // created on first use.
        if (mPagerFragment != null && mPagerFragment.isVisible()) {
            mPagerFragment.dismiss(false);
        }
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            // 关闭弹窗
            mMenuFragment.dismiss();
        } else {
            // 打开弹窗
            if (mMenuFragment == null) {
                // The first creation shows the menu by adding the fragment.
                initMenuFragmentAndShow();
            } else {
                mMenuFragment.show();
            }
        }
    }

    @Override
    public void clickBottomBarPageSwitcher() {
        //优先dismiss掉MenuFragment
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            mMenuFragment.dismiss(false);
        }
        // Mirrors clickBottomBarMenu with the roles swapped; an existing pager pops up for the
        // current search web view.
        if (mPagerFragment != null && mPagerFragment.isVisible()) {
            // 关闭多页视图
            mPagerFragment.dismiss();
        } else {
            //传入当前的curWebView
            if (mPagerFragment == null) {
                initPageSwitcherFragmentAndShow();
            } else {
                mPagerFragment.popPageSwitcher(getCurSearchWebView());
            }
        }
    }

    @Override
    public void closeMenuOrSwitcherWindowIfShowing() {
        // Closes either panel without its animation.
        if (mPagerFragment != null && mPagerFragment.isVisible()) {
            mPagerFragment.dismiss(false);
        }
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            mMenuFragment.dismiss(false);
        }
    }

    @Override
    public void showRealMikIcon() {
        // In full screen with bars hidden neither icon changes. The fake icon goes INVISIBLE
        // rather than GONE, so it keeps its slot.
        if (browseMode != 1 || isTopBottomBarShowing) {
            if (null != mBottomFakeMikLayout) {
                mBottomFakeMikLayout.setVisibility(View.INVISIBLE);
            }
            if (null != mBottomMikLayout) {
                mBottomMikLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideRealMikIcon() {
        // The reverse swap, under the same full-screen guard.
        if (browseMode != 1 || isTopBottomBarShowing) {
            if (null != mBottomFakeMikLayout) {
                mBottomFakeMikLayout.setVisibility(View.VISIBLE);
            }
            if (null != mBottomMikLayout) {
                mBottomMikLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void hideMikLayoutWithDelay() {
        if (mBottomMikLayout != null && mBottomFakeMikLayout != null) {
            // After 100 ms both microphone views are removed from layout while suggestions are
            // shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBottomMikLayout != null) {
                        mBottomMikLayout.setVisibility(View.GONE);
                    }
                    if (mBottomFakeMikLayout != null) {
                        mBottomFakeMikLayout.setVisibility(View.GONE);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void openUploadFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        handleOpenFileChooserEvent(uploadMsg, acceptType);
    }

    @Override
    public void onUrlLoad(String url) {
        // Each load re-applies the box position from the no-head flag of the new URL.
        updateSearchBoxVisibleState(!UrlUtils2.updateNoHeadFlag(url));
    }

    @Override
    public ProgressBarHolder getProgressBar() {
        return mProgressBarWrapper;
    }

    /**
     * Channel update in the default open mode.
     */
    public void onSetChannel(int channelId, BrowserWebView webView) {
        onSetChannel(channelId, webView, AbstractSearchActivity.WebViewController.OpenMode.DEF);
    }

    @Override
    public void onSetChannel(int channelId, BrowserWebView webView, AbstractSearchActivity.WebViewController.OpenMode openMode) {
        // 频道id为负时按0处理
        if (channelId < 0) {
            // Negative channel ids count as 0, and updateSearchTextViewHint applies the same
            // floor.
            channelId = 0;
        }
        // For a loaded search window in default mode the strip selection moves to the channel and
        // scrolls only if the selection changed. Other modes, or no adapter, update only the hint.
        // The hint follows the window's query channel, not the id passed in.
        if (webView instanceof SearchWebView && !TextUtils.isEmpty(webView.getUrl())) {
            if (mListChannelAdapter == null || openMode != AbstractSearchActivity.WebViewController.OpenMode.DEF) {
                updateSearchTextViewHint(((SearchWebView) webView).getQueryChannel());
                return;
            }
            int oldPos = mListChannelAdapter.getSelectedPosition();
            mListChannelAdapter.selectChannelById(channelId);
            int pos = mListChannelAdapter.getSelectedPosition();
            if (oldPos != pos) {
                mListChannel.scrollToPosition(pos);
            }
            updateSearchTextViewHint(((SearchWebView) webView).getQueryChannel());
        } else {
            // Windows without a URL, or non-search views, take the hint straight from channelId.
            updateSearchTextViewHint(channelId);
        }
    }

    /**
     * The channelName argument is passed on in the url position of the four-argument onSetQuery.
     */
    @Override
    public void onSetQuery(String query, BrowserWebView webView, String channelName) {
        onSetQuery(query, webView, channelName, AbstractSearchActivity.WebViewController.OpenMode.DEF);
    }

    public void onSetQuery(String query, BrowserWebView webView, String url,
            AbstractSearchActivity.WebViewController.OpenMode openMode) {
        // Stored before anything else so poster sharing sees the latest query.
        queryCur = query;

        // If the URL has a stored thumbnail the image replaces the text; otherwise the text and
        // the window's summary are updated.
        if (!displayQueryImg(url)) {
            setQueryText(query, openMode);
            // 同步变更SearchWebView中的御用摘要
            if (!TextUtils.isEmpty(query)) {
                // The summary becomes the search string resource followed by the query in quotes;
                // an empty query clears it.
                getCurSearchWebView().setSummaryStr(getString(R.string.search) + "\"" + query + "\"");
            } else {
                getCurSearchWebView().setSummaryStr("");
            }
        }
    }

    public String getQueryCur() {
        return queryCur;
    }

    @Override
    public void onSetTitle(BrowserWebView webView, String title, String url) {
        // Titles are shown only for pages that are not search results: a URL carrying a query
        // keeps the query in the bar.
        BrowserWebView taobaoWebView = this.getCurWebView();
        if (taobaoWebView == null || mSearchTopSearchBarTextView == null)
            return;

        final String tabUrl = taobaoWebView.getUrl();
        if (!TextUtils.isEmpty(SearchUrlManager.getInstance().getQuery(tabUrl))) {
            return;
        }
        DataSend.sendLogWithValue("3", "205", url);
        // Style 1 with the page's custom title, or the bare URL when no title was stored.
        switchTitleStyle(1);
        String webTitle = taobaoWebView.getCustomTitle(tabUrl);
        if (!TextUtils.isEmpty(webTitle)) {
            mSearchTopSearchBarTextView.setText(webTitle);
        } else {
            mSearchTopSearchBarTextView.setText(tabUrl);
        }
    }

    @Override
    public void onShowTabLayer() {
        // The forward button and the tab proxy are bound to the tab that just appeared, and any
        // guide bubble is closed.
        if (getCurTabWebView() != null) {
            refreshRightBtn();
            mTranslationWebViewProxyTab.replaceDelegate(getCurTabWebView());
        }

        GuideManager.getInstance().dismiss();
    }

    // 当顶部的tab被关闭
    @Override
    public void onCloseTabLayer() {
        // On tab close: VR read mode is released, the logo comes back, the forward button and
        // progress reset, the band returns to 0, the strip and box follow the main page's URL,
        // guides close and PAA refreshes.
        VrReadModeManager.getInstance().releaseInstance();

        this.switchToSearchIcon(true);
        refreshRightBtn();
        mProgressBarWrapper.setProgress(-1, "");

        mTranslationWebViewProxy.reset();

        switchSearchChannelVisbleState(checkSearchChannelVisible(null));

        boolean isNoHeadFlag = UrlUtils2.updateNoHeadFlag(getCurrentWebViewUrl());
        updateSearchBoxVisibleState(!isNoHeadFlag);

        GuideManager.getInstance().dismiss();
        mPaaController.refresh();
    }

    public void initWebviewWindow() {
        // Listeners are created before registerActivity and prepareWebView because new web views
        // fetch the chrome client and download listener through the getters.
        long st = System.currentTimeMillis();
        try {
            initWebViewListener();
            getWebViewController().registerActivity();

            boolean defaultShowWeb = getIntent().getBooleanExtra("show.index.window", false);
            // prepareWebView returns the window to show and whether it already holds a query.
            Pair<SearchWebView, Boolean> result = getWebViewController().prepareWebView(defaultShowWeb);
            SearchWebView view = result.first;
            boolean hasQuery = result.second;

            view.setVisibility(View.VISIBLE);

            getWebViewController().attachWebViewDefault(view, false);

            // Saved state wins over the intent; otherwise an external intent and an in-app launch
            // take separate paths.
            if (mSaveInstanceState != null) {
                restoreWebViewState(view);
            } else {
                if (isFromOtherApp()) {
                    initWebViewFromOtherApp(view);
                } else {
                    initWebViewFromInnerInvoke(view, hasQuery);
                }
            }
            WebViewUtils.resumeView(getCurSearchWebView());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (SogouConstants.verboseLog) {
            Log.d("SogouStat", "SogouSearchActivity->initWebView cost : "
                    + (System.currentTimeMillis() - st));
        }
    }

    /**
     * External launches carry a data URI or the web-search action; everything else counts as
     * in-app.
     */
    private boolean isFromOtherApp() {
        boolean fromOtherApp = false;
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                fromOtherApp = true;
            } else if (!TextUtils.isEmpty(getIntent().getAction())) {
                if (Intent.ACTION_WEB_SEARCH.equals(getIntent().getAction())) {
                    fromOtherApp = true;
                }
            }
        }
        return fromOtherApp;
    }

    /**
     * Handles an in-app launch: channel, empty query, box position and extra first, then either
     * loads the jump URL or searches the keywords, and finally applies the back action and
     * per-source work for that source.
     */
    private void initWebViewFromInnerInvoke(SearchWebView view, boolean hasQuery) {
        if (view != null) {
            from = getIntent().getIntExtra("key.from", 0);

            int channel = parseChannelFromIntent();
            // -2 means the intent carries no usable channel
            if (channel != -2) {
                onSetChannel(channel, view);
            }

            // A window with no query starts with an empty bar.
            if (!hasQuery) {
                onSetQuery("", view, "");
            }
            view.hidePromptPage();
            String jumpUrl = getIntent().getStringExtra("key.jump.url");
            boolean isNoHeadFlag = UrlUtils2.updateNoHeadFlag(jumpUrl);
            updateSearchBoxVisibleState(!isNoHeadFlag);

            extra = getIntent().getStringExtra("key.search.extra");
            // The jump URL extra is removed before loading so recreation does not load it twice.
            if (!TextUtils.isEmpty(jumpUrl)) {
                getIntent().removeExtra("key.jump.url");
                jumpUrl = formatSearchUrl(jumpUrl);
                TranslationWebView translationWebView = view;
                DebugLog.info("devlog--------", "form = " + from);
                // Bookmark or history launches with a tab layer load into the tab web view; photo
                // sources attach their picture as the query thumbnail and start their credit
                // tasks.
                if (from == FROM_BOOKMARK_HISTORY && SearchWebView.getTabLayerLayout(view) != null) {
                    translationWebView = SearchWebView.getTabWebView(view);
                } else {
                    if (from == FROM_QRCODE_SHITU) {
                        Uri photoUri = getIntent().getParcelableExtra("key.search.imguri");
                        view.appendQueryThumbnail(this, jumpUrl, photoUri);
                    }
                    if (from == FROM_WEIXIN_READ_SHITU) {
                        String imgPath = getIntent().getStringExtra("key.search.imgpath");
                        view.appendQueryThumbnail(this, jumpUrl, imgPath);
                    }
                    if (from == FROM_QRCODE_SHOPPING) {
                        //启动照片购物任务
                        CreditTaskManager2.startTask(this, "photo_shopping");
                        CreditTaskManager2.startTask(this, "photo_voice_etc");
                        Uri photoUri = getIntent().getParcelableExtra("key.search.imguri");
                        view.appendQueryThumbnail(this, jumpUrl, photoUri);
                    }
                    if (from == FROM_QRCODE_BARCODE) {
                        CreditTaskManager2.startTask(this, "photo_voice_etc");
                    }
                }

                // A blacklisted URL shows the prompt page instead; the prompt's continue action
                // loads it later.
                boolean shouldLoad = confirmUrlNotInBlackList(translationWebView, jumpUrl);
                if (shouldLoad) {
                    loadUrl(translationWebView, jumpUrl);
                }

            } else if (!TextUtils.isEmpty(searchKeyWords)) {
                // The statistics type given to startSearch as its "from". Speech maps to 2, which
                // also turns on TTS and voice URL parameters; suggestion and novel sources pass
                // their own code, so history gives 319; unknown sources give 0.
                int type = 0;

                switch (from) {
                    case FROM_SPEECH: {
                        CreditTaskManager2.startTask(this, "voice_search");
                        CreditTaskManager2.startTask(this, "photo_voice_etc");
                        type = 2;
                        break;
                    }
                    case FROM_HOTWORD:
                    case FROM_ADVERTISE_CARD:
                    case FROM_ALL_FOCUS_HOTWORD: {
                        type = 1;
                        break;
                    }
                    case EXITSTAY_HOTWORD: {
                        type = 4;
                        break;
                    }
                    case FROM_RUBBISH_CLEAN_HOTWORDS: {
                        type = 5;
                        break;
                    }
                    case FROM_SUGG_RECOMMEND_TAB1:
                    case FROM_SUGG_RECOMMEND_TAB2:
                    case FROM_SUGG_RECOMMEND_TAB3:
                    case FROM_SUGG_RECOMMEND_TAB4:
                    case FROM_SUGG_RECOMMEND_TAB5:
                    case FROM_SUGG_RECOMMEND_TAB6:
                    case FROM_SUGG_HISTORY:
                    case FROM_SUGG_QUICK_HINT:
                    case FROM_NOVEL_HOTWORD1:
                    case FROM_NOVEL_HOTWORD2:
                    case FROM_NOVEL_HOTWORD3:
                    case FROM_NOVEL_HOTWORD4:
                    case FROM_SUGG_SUGGESTION: {
                        type = from;
                        break;
                    }
                    case FROM_ENTRY_LOGO: {
                        type = 7;
                        break;
                    }
                    case FROM_HOT_WORD_CARD: {
                        type = 8;
                        break;
                    }
                    default:
                        break;
                }

                startSearch(view, searchKeyWords, type, true);

                KeyboardUtils.hideKeyboard(this);
            }
            // Both run for every in-app launch, including those with neither a jump URL nor
            // keywords.
            initBackActionWithFrom(from, view);
            otherHandleWithFrom(from, view);
        }
    }

    /**
     * Shows the superstar VR view when the keyword exactly matches a word in the key-value entry
     * {"words": [...]}. The lookup runs through AsyncTasks.compute, and onSuccess shows the view
     * only with no load error and for non-speech launches, hiding it otherwise. An empty keyword
     * does nothing.
     */
    private void checkChengduHotSuperstarAndShow(final SearchWebView webView, final String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            AsyncTasks.submit(new AsyncTasks.ValueTask<Boolean>() {

                @Override
                public void onSuccess(Boolean isSuperStar) {
                    if (isSuperStar && !isLoadError && mFrom != FROM_SPEECH) {
                        webView.setVrFocusRecommandIsShow(true);
                        webView.checkShowVrView(SogouSearchActivity.this, keyword, false);
                    } else {
                        webView.hideFocusVrRecommandView();
                    }
                }

                @Override
                public Boolean compute() {
                    String wordValue = KeyValueStore2.getInstance().getValue("chengdu_hot_search_super_star");
                    try {
                        // A JSON error means no match.
                        JSONObject wordObject = new JSONObject(wordValue);
                        JSONArray wordsArray = wordObject.optJSONArray("words");
                        if (wordsArray != null && wordsArray.length() > 0) {
                            for (int i = 0; i < wordsArray.length(); i++) {
                                String word = wordsArray.optString(i);
                                if (!TextUtils.isEmpty(keyword) && keyword.equals(word)) {
                                    return true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    private void restoreWebViewState(SearchWebView view) {
        // Restores in the order the page needs: query, channel, parent channel and back action
        // before the load, then the tab URL over it. With no main URL a saved tab URL loads into
        // the main window instead.
        String lastUrl = mSaveInstanceState.getString("lastUrl");
        String lastTabUrl = mSaveInstanceState.getString("lastTabUrl");
        if (!TextUtils.isEmpty(lastUrl)) {
            int channel = mSaveInstanceState.getInt("lastChannel");
            int parentChannel = mSaveInstanceState.getInt("lastParentChannel");
            int backAction = mSaveInstanceState.getInt("lastBackAction");
            String lastQuery = mSaveInstanceState.getString("lastQuery");

            onSetQuery(lastQuery, view, lastUrl);
            onSetChannel(channel, view);
            view.setParentChannel(parentChannel);
            view.setBackAction(backAction);
            loadUrl(view, lastUrl);
            if (!TextUtils.isEmpty(lastTabUrl)) {
                view.showTabLayerAndLoadUrl(lastTabUrl);
            }
        } else {
            if (!TextUtils.isEmpty(lastTabUrl)) {
                loadUrl(view, lastTabUrl);
            }
        }
    }

    /**
     * Sets what back does once the window has no history: return to the caller, or to the entry
     * screen. FROM_ENTRY_SWITCH_TO_LATEST_WINDOWS keeps the back action the window already has.
     */
    private void initBackActionWithFrom(int from, SearchWebView view) {
        switch (from) {
            case FROM_ENTRY_SWITCH_TO_LATEST_WINDOWS: {
                break;
            }
            // Shortcut, widget, start page and ad launches go back to the entry screen.
            case FROM_ENTRY_CARD:
            case FROM_WIDGET:
            case FROM_RESOURCE:
            case FROM_NOTIFICATION_HOTWORD:
            case FROM_STATIC_SHORTCUT:
            case FROM_START_PAGE:
            case FROM_HOME_AD: {
                view.setBackAction(SearchWebView.BACK_ACTION_BACK_TO_ENTRY);
                break;
            }
            case FROM_BOOKMARK_HISTORY:
            case FROM_NOTIFICATION_SEARCH:
            case FROM_WEIXIN_TOPIC:
            // The literal 21 matches both FROM_APP_DOWNLOAD_TOPIC and FROM_BROWSER, which hold the
            // same value.
            case 21:
            case FROM_BOOKRACK:
            case FROM_QRCODE_SHITU:
            case FROM_QRCODE_ZHONGYI:
            case FROM_QRCODE_BARCODE:
            case FROM_PROCESS_TEXT:
            case FROM_TRANS_RESULT:
            case FROM_WEIXIN_FIRST_LOTTERY_ENTRY:
            case FROM_SEARCH_HISTORY_MANAGER:
            case FROM_NOTIFICATION_HOTWORD_FRAGMENT:
            case FROM_ALL_FOCUS_HOTWORD:
            case FROM_WEIXIN_READ_SHITU:
            case FROM_NOVEL_TRANSCODE_COMMENT:
            case FROM_OTHER_APP_BACK_TO_NORMAL:
            case FROM_ALL_FOCUS:
            case FROM_CREDIT_CENTER_COMPLETE_TASK:
            case FROM_RUBBISH_CLEAN_HOTWORDS:
            case FROM_SUGGESTION:
            case FROM_SUGG_RECOMMEND_TAB1:
            case FROM_SUGG_RECOMMEND_TAB2:
            case FROM_SUGG_RECOMMEND_TAB3:
            case FROM_SUGG_RECOMMEND_TAB4:
            case FROM_SUGG_RECOMMEND_TAB5:
            case FROM_SUGG_RECOMMEND_TAB6:
            case FROM_SUGG_HISTORY:
            case FROM_SUGG_QUICK_HINT:
            case FROM_NOVEL_HOTWORD1:
            case FROM_NOVEL_HOTWORD2:
            case FROM_NOVEL_HOTWORD3:
            case FROM_NOVEL_HOTWORD4:
            case FROM_SUGG_SUGGESTION:
            case FROM_ENTRY_LOGO:
            // 328 is the value shared by FROM_PUSH_GUIDE and FROM_FEED_SEARCH_WORD.
            case 328: {
                view.setBackAction(SearchWebView.BACK_ACTION_BACK_TO_FROM);
                break;
            }
            // Every other source, FROM_DEF included, goes back to the entry screen.
            default: {
                view.setBackAction(SearchWebView.BACK_ACTION_BACK_TO_ENTRY);
                break;
            }
        }
    }

    /**
     * Extra per-source work: widget launches run the flavor launch hook, resource links force the
     * web hint, and notification hot words refresh and report.
     */
    private void otherHandleWithFrom(int from, SearchWebView view) {
        switch (from) {
            case FROM_WIDGET: {
                FlavorConfig.handleLaunch();
                break;
            }
            case FROM_RESOURCE: {
                view.setForceWebHint(true);
                break;
            }
            case FROM_NOTIFICATION_HOTWORD: {

                HotWordNotifier.getInstance().refreshHotWord();
                DataSend.sendLogPair("36", "12");

                ArrayList<ActionItem> items = HotWordNotifier.getInstance().getItems();
                int position = 0;
                // Position is 0 when the first notifier item matches the window's query and 1
                // otherwise; an empty list gives 0.
                if (!ListUtils2.isEmpty(items)) {
                    ActionItem item = items.get(0);
                    if (item.key.equals(view.getQuery())) {
                        position = 0;
                    } else {
                        position = 1;
                    }
                }

                ServiceLocator.getPingbackSender().send(this, new ActionItem(view.getQuery(), "", position), "4_2");
                break;
            }
            default: {

                break;
            }
        }
    }

    /**
     * Returns the channel from KEY_CHANNEL, or from a web jump URL, or -2 when neither supplies
     * one.
     */
    private int parseChannelFromIntent() {
        int channel = -2;
        if (getIntent().hasExtra("key.channel")) {
            channel = getIntent().getIntExtra("key.channel", -2);
        } else {
            String jumpUrl = getIntent().getStringExtra("key.jump.url");
            if (UrlUtils2.isWebUrl(jumpUrl)) {
                channel = SearchUrlManager.getInstance().getChannelOrDefault(jumpUrl, -2);
            }
        }

        return channel;
    }

    private String formatSearchUrl(String jumpUrl) {
        return formatSearchUrl(jumpUrl, mSearchSourceFrom, this);
    }

    private static String formatSearchUrl(String jumpUrl, int searchSourceFrom, Context context) {
        boolean showMik = false;
        if (!jumpUrl.startsWith("file:///android_asset/")) {
            if (UrlUtils2.isWebUrl(jumpUrl)) {
                if (!UrlUtils2.isHttpUrl(jumpUrl)) {
                    jumpUrl = "http://" + jumpUrl;
                }
            } else {
                jumpUrl = SearchUrlManager.getInstance().buildSearchUrlWithFlag(null, jumpUrl, 0,
                        (searchSourceFrom == 0) ? 3 : 0, context, showMik);
            }
        }
        return jumpUrl;
    }

    /**
     * External launches: a web-search action searches its query, an empty query included; a data
     * URI loads as a URL, or as a search when it is not a web URL. The channel follows the URL or
     * stays 0.
     */
    private void initWebViewFromOtherApp(SearchWebView view) {
        if (getIntent() != null) {
            DataSend.sendLogPair("26", "0");
            String url;
            int channel = 0;
            if (!TextUtils.isEmpty(getIntent().getAction())
                    && Intent.ACTION_WEB_SEARCH.equals(getIntent().getAction())) {
                String query = "";
                if (getIntent().getExtras() != null) {
                    query = getIntent().getExtras().getString(SearchManager.QUERY);
                    if (TextUtils.isEmpty(query)) {
                        query = "";
                    }
                }
                url = formatSearchUrl(query);
                onSetQuery(query, view, url);
            } else {
                String dataString = getIntent().getDataString();
                // No data means nothing to load; the window stays as prepared.
                if (dataString == null) {
                    return;
                }
                // Clears the data so a later recreation does not treat the intent as external
                // again.
                getIntent().setData(null);
                url = parseUrlFromOtherAppIntent(dataString);
                channel = SearchUrlManager.getInstance().getChannel(url);
            }

            onSetChannel(channel, view);
            loadUrl(view, url);
        }
    }

    private String parseUrlFromOtherAppIntent(String dataString) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "dataString : " + dataString);
        }

        // Non-web text is searched with source flag 0.
        if (!UrlUtils2.isWebUrl(dataString)) {
            dataString = SearchUrlManager.getInstance().buildSearchUrlWithFlag(null, dataString, 0, 0, this, false);
        }

        return dataString;
    }


    private void initMenuFragmentAndShow() {

        // Adds the menu fragment once; commitAllowingStateLoss keeps a late tap from throwing
        // after the state is saved.
        if (mMenuFragment == null) {
            mMenuFragment = MenuFragment.newSearchResultInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fg_menu, mMenuFragment, MenuFragment.class.getName()).commitAllowingStateLoss();
        }

    }

    /**
     * Same as the menu: created once and added to fg_switcher.
     */
    private void initPageSwitcherFragmentAndShow() {
        if (mPagerFragment == null) {
            mPagerFragment = new SwitchPagerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fg_switcher, mPagerFragment, SwitchPagerFragment.class.getName()).commitAllowingStateLoss();
        }
    }


    /**
     * Wires the five bottom slots and the microphone; the two microphone views overlap as real and
     * fake copies.
     */
    private void initBottomMenuBar() {
        mBottomMenuBar = findViewById(R.id.default_bottom_menubar);
        llBottomMenubar = (TouchEventInterceptAbleLinearLayout) findViewById(R.id.ll_bottom_menubar);
        leftBtn = (SogouImageButton) findViewById(R.id.btn_left);
        leftBtn.setOnClickListener(this);

        rightBtn = (SogouImageButton) findViewById(R.id.btn_right);
        rightBtn.setOnClickListener(this);

        homeBtn = (SogouImageButton) findViewById(R.id.btn_home);
        homeBtn.setOnClickListener(this);
        // A long press on home opens the suggestion editor, like tapping the search bar.
        homeBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DataSend.sendLogPair("3", "204");
                mSearchTopSearchBarTextView.performClick();
                return true;
            }
        });

        switchBtn = (SogouImageButton) findViewById(R.id.btn_switch);
        switchBtn.setOnClickListener(this);

        moreBtn = (SogouImageButton) findViewById(R.id.btn_more);
        setMoreBtnImageSource();
        moreBtn.setOnClickListener(this);

        mSwithRl = findViewById(R.id.switch_rl);
        mPageNumTv = (TextView) findViewById(R.id.page_num_tv);

        // Each of the five slots is one fifth of the screen: 1080 px gives 216 px per microphone
        // view.
        int temp = 5;
        float itemWidth = ScreenUtils.getScreenWidth() * 1.0f / temp;

        mBottomFakeMikLayout = (MikEntryView) findViewById(R.id.mik_layout_fake);
        ViewGroup.LayoutParams lp = mBottomFakeMikLayout.getLayoutParams();
        lp.width = (int) itemWidth;
        mBottomFakeMikLayout.setLayoutParams(lp);
        mBottomFakeMikLayout.setImageResourceAndClearBackground(R.drawable.voice_icon_2);

        mBottomMikLayout = (MikEntryView) findViewById(R.id.mik_layout);
        ViewGroup.LayoutParams lp2 = mBottomMikLayout.getLayoutParams();
        lp2.width = (int) itemWidth;
        mBottomMikLayout.setLayoutParams(lp2);
        mBottomMikLayout.setImageResourceAndClearBackground(R.drawable.voice_icon_2);
        mBottomMikLayout.setMikViewCallback(new MikEntryBaseView.MikViewCallback() {
            @Override
            public void enterSpeechSearch(final MotionEvent event) {
                // Starting voice search stops TTS and pauses the page before the speech fragment
                // is posted.
                tts_stopPlay();
                pauseWebView();

                UmengStat.onEvent("searchpage_voice_click");

                DataSend.sendLogPair("3", "12");

                final Handler delayHandler = new Handler();
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // The fragment is added only while this activity is in front, because the
                        // post may run after the user has left.
                        if (isActiveInFront()) {
                            // Speech type 1002, or 1004 on the hot-word board.
                            int type = 1002;
                            if (getCurSearchWebView() != null && !TextUtils.isEmpty(getCurSearchWebView().getUrl()) && getCurSearchWebView().getUrl().startsWith(SogouConstants.hotWordBoardUrl)) {
                                type = 1004;
                            }
                            switchSearchBarIconToSearch(true);

                            mSpeechFragment = SpeechFragment.newInstance(type, event);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fl_search_result_speech_container, mSpeechFragment, SpeechFragment.class.getName());
                            transaction.commit();

                        }

                    }
                };

                delayHandler.post(task);
            }
        });
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            // Transparent status bar that does not fit system windows, with dark icons except in
            // night mode.
            mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2F).transparentStatusBar().init();
        }
    }

    private void resetImmersionBar() {
        // On M and above the placeholder matches the status bar, and the skin image covers status
        // bar + 48 dp (for example 72 + 144 px).
        if (mImmersionBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusHeight = ScreenUtils.getStatusBarHeight(SogouApplication.getInstance());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(SogouApplication.getInstance()));
            findViewById(R.id.view_status_bar).setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight + DensityUtils.dp2px(this, 48.0F));
            ivSkin.setLayoutParams(params);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //在语音遮罩显示时，任何多指触摸都不向下传递
        if (isShowSpeech() && ev.getActionIndex() != 0) {
            // While the speech overlay is up, events for any pointer other than the first are
            // swallowed.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void invokeSearchBox() {
        // Same path as tapping the search bar.
        mSearchTopSearchBarTextView.performClick();
    }

    private void initSearchBar() {
        mRlSearchBox = (RelativeLayout) findViewById(R.id.rl_search_box);

        mCancelBtn = (SogouTextView) findViewById(R.id.cancel_btn);
        mCancelLine = findViewById(R.id.view_line);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel on the navigation grid acts as back and hides itself.
                onBackKeyEventHandle();
                mCancelBtn.setVisibility(View.GONE);
                mCancelLine.setVisibility(View.GONE);
                DataSend.sendLogPair("57", "13");
                UmengStat.onEvent("navipage_cancel");
            }
        });

        mSearchTopLogo = (SogouImageButton) findViewById(R.id.logo_ic);
        mIvSearchThumbnail = (ImageView) findViewById(R.id.iv_search_result_thumbnail);
        mSearchTopSearchBarTextView = (TextView) findViewById(R.id.searchbar_search_textview);
        mSearchTopSearchBarTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the bar hides the market window and stops TTS before opening the
                // suggestion editor.
                SogouSearchActivity.this.hideMarketCover(true);
                tts_stopPlay();
                try {
                    int viewId = view.getId();
                    switch (viewId) {
                        case R.id.searchbar_search_textview:
                            enterSuggestionState();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        refreshBtn = (SogouImageButton) findViewById(R.id.btn_top_refresh);
        refreshBtn.setOnClickListener(this);

        divideLine = (ImageView) findViewById(R.id.divide_line);

        // 顶部扫描按钮
        btnScan = findViewById(R.id.search_bar_top_scan_btn);
        // The scan button uses a debounced click listener.
        ClickGuard.setDebouncedClickListener(btnScan, this);

        ivSkin = (ImageView) findViewById(R.id.iv_skin);
    }

    /**
     * This method is for entering the "Suggestions" state, and filling the
     * search bar's EditText.
     * The "suggestions" mode is when the user is inputing his search text, and
     * types from the suggestion drop down list works like an auto-complete.
     */
    public void enterSuggestionState() {
        // 根据不同模式，取当前顶部的文字
        String text = "";
        // Style 0 edits the bar's text; any other style edits the current URL. Null becomes "" and
        // the result is trimmed.
        if (mTitleStyle == 0) {
            text = mSearchTopSearchBarTextView.getText().toString();
        } else {
            // H5模式
            text = getCurrentWebViewUrl();
        }

        if (text == null) {
            text = "";
        }
        enterSuggestionState(text.trim());
    }

    /**
     * This method is for entering the "Suggestions" state, and filling the
     * search bar's EditText with string argument.
     * The "suggestions" mode is when the user is inputing his search text, and
     * types from the suggestion drop down list works like an auto-complete.
     *
     * @param input
     *         string for the searchbar's EditText
     */
    public void enterSuggestionState(String input) {
        // Logs when editing from title mode, closes whichever panel is open, swaps the reader
        // icon, opens suggestions, then logs and hides the grid when idle.
        if (1 == mTitleStyle) {
            DataSend.sendLogPair("3", "206");
        }

        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            mMenuFragment.dismiss(false);
        } else if (mPagerFragment != null && mPagerFragment.isVisible()) {
            mPagerFragment.dismiss(false);
        }

        switchSearchBarIconToSearch(false);

        // Suggestions start with the current channel; the logo animation is played only when no VR
        // reader is showing.
        mSuggestionController
                .enterSuggestionState(input.trim(), getCurrentChannel(), getCurTabLayer() == null || !getCurTabLayer().isShowVrReader(), true);
        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                DataSend.sendLogWithValue("3", "162", getCurTabWebView() == null ? "1" : "2");
                if (null != mJumpFromUrl && mJumpFromUrl.equals(SogouConstants.hotWordBoardUrl)) {
                    UmengStat.onEvent("billboard_searchbox");
                    DataSend.sendLogPair("51", "1");
                }

                if (mIsNavigationViewState) {
                    DataSend.sendLogPair("57", "10");
                    UmengStat.onEvent("navipage_search");
                }

                hideNavigationView();
            }
        });
    }

    /**
     * Fills the horizontal channel strip from ChannelManager and keeps the adapter registered for
     * channel changes until onDestroy.
     */
    private void initChannelList() {
        mListChannelAdapter = new ChannelAdapter(this,
                ChannelManager.getSearchResultChannels());
        ChannelManager.addListener(mListChannelAdapter);
        mListChannelContainer = (ViewGroup) findViewById(R.id.layout_search_result_channel);
        mListChannel = (RecyclerView) findViewById(R.id.list_search_result_channel);
        mListChannel.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mListChannel.setAdapter(mListChannelAdapter);
        mListChannelAdapter.setOnChannelClickListener(new ChannelAdapter.OnChannelClickListener() {

            @Override
            public void onChannelClick(int position, ChannelBean channel) {
                // With no query the channel's own URL loads; with a query the same query is
                // rebuilt for the tapped channel. Either way the cached tab backup is cleared.
                if (getCurSearchWebView() != null) {
                    if (TextUtils.isEmpty(getCurSearchWebView().getQuery())) {
                        getCurSearchWebView().loadUrl(channel.getUrl());
                    } else {
                        String searchUrl = SearchUrlManager.getInstance().buildSearchUrl(
                                getCurSearchWebView().getUrl(),
                                getCurSearchWebView().getQuery(), channel.getId(), 0,
                                SogouSearchActivity.this);
                        getCurSearchWebView().loadUrl(searchUrl);
                    }
                    getCurSearchWebView().clearTabBackUp();
                }

                // Umeng statics
                HashMap<String, String> channelIdStats = new HashMap<String, String>();
                channelIdStats.put("channel_id", "" + channel.getId());
                UmengStat.onEventWithMap("navbar_click", channelIdStats);
            }
        });

        mListChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the start of a drag is logged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        UmengStat.onEvent("navbar_slip");
                        DataSend.sendLogPair("3", "92");
                        break;
                }
            }
        });

        // Launch keywords decide the first visibility; the flag stops the first attach from
        // overriding it.
        switchSearchChannelVisbleState(!TextUtils.isEmpty(searchKeyWords));
        isNeedCheckChannelVisible = false;
    }

    private void switchSearchChannelVisbleState(boolean visible) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "visible : " + visible);
        }

        // The strip shows only when the bars are shown, it is asked for and the adapter has
        // channels; otherwise it hides even when asked.
        if (isTopBottomBarShowing && visible && mListChannelAdapter != null && mListChannelAdapter.getItemCount() > 0) {
            mListChannelContainer.setVisibility(View.VISIBLE);

            // With the strip, top = box + strip + margin; without it, top = box; the bottom is the
            // bottom bar height.
            changeWebContainerTopAndBottomMargin((int) (searchBoxHeight + channelViewHeight + channelViewMarginTop),
                    (int) (bottomBarHeight));
        } else {
            mListChannelContainer.setVisibility(View.GONE);

            changeWebContainerTopAndBottomMargin((int) searchBoxHeight, (int) (bottomBarHeight));
        }

        // The range is recomputed from the actual visibility, not from the argument.
        mTranslationWebViewProxy.setTransYHeight(getTransYHeight(isFullScreenMode, isSearchChannelVisible()));

        changeProgressBarMarginAndPadding();

    }

    private boolean isSearchChannelVisible() {
        return mListChannelContainer.getVisibility() == View.VISIBLE;
    }
    /**
     * Raises the flag for 300 ms; the reset is posted on the calling thread's Handler.
     */
    public static void setCheckWebViewNeedClose() {
        checkWebViewNeedClose = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkWebViewNeedClose = false;
            }
        }, 300);
    }


    @Override
    public void onClick(View view) {
        // Clicks after finishing are ignored, and any click hides the novel pop-up first.
        if (isFinishOrDestroy()) {
            return;
        }
        hideNovelVrPop();
        switch (view.getId()) {
            case R.id.btn_home:
                DataSend.sendLogPair("3", "50");
                onHomeBtnClicked();
            break;

            case R.id.btn_more:
                DataSend.sendLogWithValue("3", "88", getCurTabWebView() == null ? "1" : "2");
                onMenuBtnClicked();
            break;

            case R.id.btn_switch:
                onSwitchBtnClicked();
            break;

            case R.id.btn_right:
                DataSend.sendLogPair("3", "13"); //埋点：向前
                onForwardBtnClicked();
            break;

            case R.id.btn_left:
                //真正的点击后退按钮
                if (getCurTabLayer() == null) {
                    //standard web page scenario
                    mIsEnableTTSPlay = false;
                }
                // The on-screen back button uses the same back chain as the key.
                DataSend.sendLogPair("3", "14");
                onBackKeyEventHandle();
                break;

            case R.id.btn_top_refresh:
                // Refreshing the main page marks the next search URL with source 11.
                if (getCurTabLayer() == null) {
                    mSearchSourceFrom = 11;
                }
                DataSend.sendLogWithValue("3", "51", getCurTabWebView() == null ? "1" : "2"); //埋点：刷新
                onRefreshBtnClick();
                break;

            // 顶部扫描按钮点击
            case R.id.search_bar_top_scan_btn:
                DataSend.sendLogWithValue("3", "104", getCurTabWebView() == null ? "1" : "2"); //埋点：扫描
                // Opens the scanner with request code 1001.
                QRcodeCaptureActivity.startQRCodeCaptureActivity(SogouSearchActivity.this, 1001, 2);
                if (mIsNavigationViewState) {
                    DataSend.sendLogPair("57", "11");
                    UmengStat.onEvent("navipage_photo");
                }
                break;

            default:
                break;
        }
    }

    void onMenuBtnClicked() {
        GuideManager.getInstance().dismiss();
        // The main window opens the bottom menu; a tab layer handles its own menu.
        if (getCurTabLayer() == null) {
            //standard web page scenario
            clickBottomBarMenu();
        } else {
            //mini-page scenario
            getCurTabLayer().onMenuBtnClicked();
        }
    }

    @Override
    protected void afterWebViewAttach() {
        afterWebViewAttach(AbstractSearchActivity.WebViewController.OpenMode.DEF);
    }



    void onHomeBtnClicked() {
        WebTranslateHelper.reportTransPageLoading(getCurWebView());

        // The main window goes home; a tab layer handles it.
        if (getCurTabLayer() == null) {
            //standard web page scenario
            clickBottomBarHome();
        } else {
            //mini-page scenario
            getCurTabLayer().onHomeBtnClicked();
        }
    }

    void onForwardBtnClicked() {
        if (getCurTabLayer() == null) {
            //standard web page scenario
            try {
                // A cached tab for this URL is reopened first; otherwise normal forward history is
                // used, marking source 10.
                if (getCurSearchWebView().canRestoreTab(getCurSearchWebView().getUrl())) {
                    //load cached web view
                    getCurSearchWebView().showTabLayerAndLoadUrl("", true);
                } else if (getCurSearchWebView().canGoForward()) {
                    mSearchSourceFrom = 10;
                    KeyboardUtils.hideKeyboard(SogouSearchActivity.this);
                    getCurSearchWebView().goForward();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //a tab layer is on top of the current web view, let it handle the action
            getCurTabLayer().onForwardBtnClicked();
        }

    }

    void onSwitchBtnClicked() {
        // The main window toggles the pager; a tab layer handles the switch button.
        if (getCurTabLayer() == null) {
            //standard web page scenario
            clickBottomBarPageSwitcher();
        } else {
            getCurTabLayer().onPageSwitchBtnCliecked();
        }
    }

    private void refreshRightBtn() { //refresh forward button(no backward)
        if (getCurWebView() != null && rightBtn != null) {
            // Forward is enabled when the current view can go forward or the search window can
            // restore a tab.
            if (!getCurWebView().canGoForward() && !getCurSearchWebView().canRestoreTab(getCurSearchWebView().getUrl())) {
                rightBtn.setEnabled(false);
            } else {
                rightBtn.setEnabled(true);
            }
        }
    }

    /**
     * Close the menu or pager fragment if one of them is visible.
     *
     * @return true if one of them was visible
     */
    public boolean closeMenuOrPagerFragmentWhenBack() {
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            // A panel that is already closing still consumes back, so one press cannot close two
            // layers.
            if (mMenuFragment.isDismissAniming()) {
                return true;
            }
            mMenuFragment.dismiss();
            mBlankView.hideOutsideView();
            return true;
        } else if (mPagerFragment != null && mPagerFragment.isVisible()) {
            if (mPagerFragment.isDismissAniming()) {
                return true;
            }

            mPagerFragment.dismiss();
            mBlankView.hideOutsideView();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back closes, in order, the speech overlay, an open panel, the screenshot overlay, then
        // walks page history; back and menu always return true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                DataSend.sendLogPair("3", "20");

                if (isShowSpeech()) {
                    mSpeechFragment.onBackPressed();
                    switchSearchBarIconToReader(false);
                } else if (closeMenuOrPagerFragmentWhenBack()) {

                } else if (isScreenShotState()) {
                    closeScreenShotLayout();
                } else {
                    // 点击后退键，回退历史或退出浏览器
                    onBackKeyEventHandle();
                }
                break;

            // Menu keys go to onMenuKeyEventHandle; other keys fall to the default handling.
            case KeyEvent.KEYCODE_MENU:
                DataSend.sendLogPair("3", "18");
                onMenuKeyEventHandle();
                break;

            default:
                return super.onKeyDown(keyCode, msg);
        }
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // back键长按，直接退到后台
                moveTaskToBack(true);
                // A long back press sends the task to the background instead of closing anything.
                break;

            default:
                return super.onKeyLongPress(keyCode, event);
        }
        return true;
    }

    public void onBackKeyEventHandle() {
        // Back goes to the first layer that is showing: the navigation grid, then suggestions,
        // then the web page.
        if (mIsNavigationViewState) {
            //at navigation(hot-word) state
            onBackKeyEventAtNavigation();
        } else if (mSuggestionController.isSuggestionShown()) {
            //at suggestion state
            onBackKeyEventAtSugg();
        } else {
            //at web view state
            onBackKeyEventAtSearch();
        }
    }

    private void onBackKeyEventAtNavigation() {
        hideNavigationView();

        // The grid sits over a window; a window that never loaded a URL is removed so back leaves
        // no blank page.
        if (getCurSearchWebView() != null && TextUtils.isEmpty(getCurSearchWebView().getUrl())) {
            // 由于Navigation也是使用一个webview, 当在Navigation页时如果点击了返回键，需要保证，此webview为空时要把它删除。
            getWebViewController().removeWebView(getCurSearchWebView(), true);
        }
        switchSearchBarIconToReader(false);
    }

    private void onBackKeyEventAtSugg() {
        // The same empty-window clean-up for suggestions opened from a new window.
        if (getCurWebView() != null && TextUtils.isEmpty(getCurrentWebViewUrl())) {
            getWebViewController().removeWebView(getCurSearchWebView(), true);
        }
        DataSend.sendLogPair("18", "74");
        switchSearchBarIconToReader(false);
        mSuggestionController.exitSuggestionState();
    }

    private void onBackKeyEventAtSearch() {
        // 如果有要返回到搜索结果的关键字,直接搜索该词，不回退历史
        if (getIntent() != null && getIntent().hasExtra("key.back.to.search.keyword")) {
            // A back-to-search keyword runs once and replaces the history step.
            String keyword = getIntent().getStringExtra("key.back.to.search.keyword");
            if (!TextUtils.isEmpty(keyword)) {
                startSearch(getCurSearchWebView(), keyword, 0, false);
                getIntent().removeExtra("key.back.to.search.keyword");
                return;
            }
        }

        WebTranslateHelper.reportTransPageLoading(getCurWebView());

        // An open translate banner is closed along with the page step.
        if (getTranslateBanner() != null && getTranslateBanner().isShowing()) {
            getTranslateBanner().closeBanner();
        }

        // tab面板打开页面后，再点击后退回到搜索
        SearchTabLayerLayout tabLayerLayout = getCurTabLayer();
        if (tabLayerLayout != null) {
            // A press while the tab layer closes is ignored.
            if (tabLayerLayout.isTabLayerClosing()) {
                return; // 正在关闭tabLayer时，如果再次点击后退键，直接返回
            }

            // The tab's own history goes first. Past that, unless PAA blocks back, an empty main
            // window runs the real back and a loaded one closes the tab.
            if (tabLayerLayout.canWebViewGoBack()) {
                tabLayerLayout.onBackBtnClicked();
            } else if (!mPaaController.isBlocked()) {
                if (TextUtils.isEmpty(getCurSearchWebView().getUrl())) {
                    onBackKeyEventAtSearchReal();
                } else {
                    tabLayerLayout.onBackBtnClicked();
                }
            }

            return;
        }

        onBackKeyEventAtSearchReal();
    }

    /**
     * 返回动作处理
     */
    private void onBackKeyEventAtSearchReal() {
        // Final back step: clears recommendation icons and the pop-up, stops TTS, tags source 9
        // and either steps back or applies the window's back action.
        hideNovelRecommIcon();
        hideNovelVrPop();
        mIsEnableTTSPlay = false;

        mSearchSourceFrom = 9;

        if (getCurSearchWebView() == null) {
            //no search web view => finish
            backToFromActivityWithAnim();

        } else if (getCurSearchWebView().tryGoBack()){
            //the web view went back
            KeyboardUtils.hideKeyboard(SogouSearchActivity.this);

        } else {
            //the web view can't go back further
            switch (getCurSearchWebView().getBackAction()) {
                // Removes just this window; the controller decides what shows next.
                case SearchWebView.BACK_ACTION_CLOSE_CURRENT_PAGE:
                    //clear the web view and unload its content
                    getWebViewController().removeWebView(getCurSearchWebView(), false);
                    break;

                case SearchWebView.BACK_ACTION_BACK_TO_ENTRY:
                    // With no entry instance it starts one without animation; otherwise it returns
                    // with the default animation.
                    if (EntryActivity.sEntryInstance == null) {
                        backToEntryActivity();
                    } else {
                        backToEntryActivityWithAnim();
                    }
                    break;

                // Finishes first and removes the window 300 ms later, once the exit animation has
                // started.
                case SearchWebView.BACK_ACTION_BACK_TO_FROM:
                    //finish with animation, then remove the web view
                    backToFromActivityWithAnim();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getWebViewController().removeWebView(getCurSearchWebView(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * This method reacts to the MENU key.
     */
    private void onMenuKeyEventHandle() {
        // Ignored while suggestions are open. Otherwise it closes an open panel, toggles the bars
        // in full screen, or opens the menu.
        if (mSuggestionController.isSuggestionShown()) {
            return;
        }

        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            mMenuFragment.dismiss();
        } else if (mPagerFragment != null && mPagerFragment.isVisible()) {
            mPagerFragment.dismiss();
        } else {
            if (moreBtn == null) {
                moreBtn = (SogouImageButton) findViewById(R.id.btn_more);
            }
            if (browseMode == 1) {
                if (isTopBottomBarShowing) {
                    hiddenTopBarAndBottomBar();
                } else {
                    if (getCurTabLayer() != null) {
                        getCurTabLayer().setTopBarBgHalfTransparentEnable(true);
                    }
                    showTopBarAndBottomBar();
                }
            } else {
                if (mMenuFragment == null) {
                    initMenuFragmentAndShow();
                } else {
                    mMenuFragment.show();
                }
            }
        }
    }

    private void backToFromActivityWithAnim() {
        finishWithDefaultAnim();
    }

    /**
     * Finishes with no transition, used when the last window is removed.
     */
    private void backToFromActivity() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Starts the entry screen and finishes with no transition.
     */
    @Override
    public void backToEntryActivity() {
        startActivity(new Intent(this, EntryActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    public void backToEntryActivityWithAnim() {
        startActivity(new Intent(this, EntryActivity.class));
        finishWithDefaultAnim();
    }

    private void initWebViewListener()   {
        // Only the current search window drives the progress bar; background windows are ignored.
        mWebChromeClient = new ResultWebChromeClient(this, mProgressBarWrapper) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (getCurSearchWebView() == view) {
                    super.onProgressChanged(view, progress);
                }
            }

            @Override
            public void onTitleChanged(WebView view, String title) {
                // Title changes refresh the bottom bar and store the title per URL for onSetTitle
                // and setQueryText.
                refreshBottomMenuBarLeftAndRightButton(view);

                if (view instanceof BrowserWebView) {
                    ((BrowserWebView) view).setCustomTitle(view.getUrl(), title);
                }
            }
        };

        mDownloadListener = new DownloadListener() {
            @Override
            public synchronized void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // A download opened in an empty tab closes that tab first so no blank page
                    // stays behind.
                    if (getCurWebView() instanceof TabWebView && getCurTabWebView().copyBackForwardList().getSize() == 0) {
                        getCurTabLayer().onBackBtnClicked();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.log("onDownloadStart -> url = " + url);
                    DebugLog.log("onDownloadStart -> contentDisposition = " + contentDisposition);
                    DebugLog.log("onDownloadStart -> mimetype = " + mimetype);
                    DebugLog.log("onDownloadStart -> userAgent = " + userAgent);
                }
                if (FileUtils2.isExternalStorageMounted()) {
                    // Needs more free space than the content length: 600 MB content with 500 MB
                    // free shows the space notice; an unmounted card shows its own notice.
                    if (FileUtils2.getExternalAvailableSize() > contentLength) {
                        DownloadLauncher.startDownloadWithOptions(SogouSearchActivity.this, url,
                                contentDisposition, mimetype, contentLength, true, mFrom);
                    } else {
                        ToastUtils.showToast(SogouSearchActivity.this, R.string.sdcard_insufficient_space);
                    }
                } else {
                    ToastUtils.showToast(SogouSearchActivity.this, R.string.sdcard_can_not_be_used);
                }
            }
        };
    }

    @Override
    protected void onWebViewCountChanged(int cnt, boolean showTab) {
        refreshPageNum(cnt, showTab);
    }

    @Override
    protected void afterWebViewAttach(AbstractSearchActivity.WebViewController.OpenMode type) {
        // Brings every piece of UI in step with the newly attached window: forward button,
        // translation proxies, progress, channel, query, global channel, network state, bottom
        // buttons, error callbacks, strip, icon and PAA.
        refreshRightBtn();
        if (getCurSearchWebView() != null) {
            mTranslationWebViewProxy.replaceDelegate(getCurSearchWebView());
            if (getCurTabWebView() != null) {
                mTranslationWebViewProxyTab.replaceDelegate(getCurTabWebView());
            }
            mProgressBarWrapper.hideProgress();
            // Channel and query come from the attached window's URL, passed with the open mode so
            // new windows keep their own title style.
            onSetChannel(SearchUrlManager.getInstance().getChannel(getCurrentWebViewUrl()), getCurWebView(), type);
            onSetQuery(getCurWebView().getQuery(), getCurWebView(), getCurrentWebViewUrl(), type);
            saveCurrChannelToGloble();
            refreshNetworkAvailable();
            refreshBottomMenuBarLeftAndRightButton(getCurSearchWebView());
            getCurSearchWebView().setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshBtnClick();
                }
            });
            getCurSearchWebView().setOnSearchBtnClickWhenErr(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchBtnClickWhenErr();
                }
            });
            // Every attach after the first recomputes the strip from the URL and reselects the
            // channel.
            if (isNeedCheckChannelVisible) {
                switchSearchChannelVisbleState(checkSearchChannelVisible(null));
                onSetChannel(getCurSearchWebView().getChannel(), getCurSearchWebView(), type);
            } else {
                isNeedCheckChannelVisible = true;
            }


            // The reader icon stays while the tab layer shows the VR reader; otherwise the logo
            // returns.
            if (getCurTabLayer() != null && getCurTabLayer().isShowVrReader()) {
                switchToSearchIcon(false);
            } else {
                switchToSearchIcon(true);
            }
            mPaaController.onPageRefreshed(getCurTabWebView());
        }
    }

    /**
     * @param url the url to check, or null for the current search web view's url
     * @return true if show Searching channel, false if not
     */
    private boolean checkSearchChannelVisible(String url) {
        // The strip is for search result pages: the URL (or the current search window's URL when
        // empty) must be a valid search URL with a non-empty query; with no search window it is
        // hidden.
        boolean isVisible = false;
        if (getCurSearchWebView() != null) {
            if (TextUtils.isEmpty(url)) {
                url = getCurSearchWebView().getUrl();
            }

            boolean isSearchUrl = SearchUrlManager.getInstance().isValidUrl(url);
            String query = SearchUrlManager.getInstance().getQuery(url);
            boolean hasQuery = !TextUtils.isEmpty(query);
            // visible only when the url is a search result url that carries a query
            isVisible = isSearchUrl && hasQuery;
        }
        return isVisible;
    }

    @Override
    protected void onLastWebViewRemoved(int webBackAction) {
        // A webBackAction of 3 returns to the calling activity; every other value returns to the
        // entry activity. In both cases the pager panel is dismissed afterwards.
        switch (webBackAction) {
            case SearchWebView.BACK_ACTION_BACK_TO_FROM:
                backToFromActivity();
                break;
            default:
                backToEntryActivity();
        }
        // 销毁分页面板
        if (mPagerFragment != null) {
            mPagerFragment.dismiss();
        }
    }

    @Override
    public void onLongClickItem(int pos, Object extra) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "onLongClickItem.");
        }

        // Positions: 0 open here, 1 new window, 2 download, 3 toggle bookmark, 4 copy link, 5 save
        // image; the URL and view come from the ClickTarget.
        String url = "";
        WebView webView = null;
        if (extra != null && extra instanceof WebViewNewOnLongClickListener.ClickTarget) {
            WebViewNewOnLongClickListener.ClickTarget clickTarget = (WebViewNewOnLongClickListener.ClickTarget) extra;
            url = clickTarget.extra;
            webView = clickTarget.view;
        }
        switch (pos) {
            case 0:
                getCurSearchWebView().getBrowserWebViewClient().shouldOverrideUrlLoadingExUse(webView, url);
                break;
            case 1:
                // New windows stop at 8. A new one inherits channel, query and referer, goes back
                // to the entry screen, waits for its first page, and loads after attaching.
                if (mWebViewManager.getCount() >= 8) {
                    ToastUtils.showToast(this, getString(R.string.support_max_windows, 8));
                } else {
                    getCurSearchWebView().refreshThumbnailIv();
                    SearchWebView searchWebView = getWebViewController()
                            .createWebView(0, false);
                    searchWebView.setChannel(getCurSearchWebView().getChannel());
                    searchWebView.setParentChannel(getCurSearchWebView().getChannel());
                    searchWebView.setQuery(getCurSearchWebView().getQuery(), getCurrentWebViewUrl());
                    searchWebView.setReferer(getCurWebView().getUrl());
                    searchWebView.setBackAction(SearchWebView.BACK_ACTION_BACK_TO_ENTRY);
                    searchWebView.setWaitForFirstPageLoadFinished(true);
                    getWebViewController().attachWebViewDefault(searchWebView, true);
                    loadUrl(searchWebView, url);
                }
                break;
            case 2:
                WebViewNewOnLongClickListener.downloadOnLongClick(this, url);
                break;
            case 3:
                // Stored links are removed and other links are added with the launch keywords.
                if (FavorDao.containsFavorLink(this, url)) {
                    WebViewNewOnLongClickListener.cancelBookMarkLongclick(this, url);
                } else {
                    WebViewNewOnLongClickListener.addBookMarkLongclick(this, getCurWebView(), url, searchKeyWords);
                }
                break;
            case 4:
                WebViewNewOnLongClickListener.copyLinkOnLongClick(this, url);
                break;
            case 5:
                Base64ImageUtil.saveImage(this, url);
        }
    }


    private void refreshNetworkAvailable() {
        if (getCurSearchWebView() != null) {
            try {
                getCurSearchWebView().setNetworkAvailable(NetworkUtils.isNetworkAvailable(getApplicationContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Slides the bar text and logo in from 26 dp to the left over 200 ms, fading the logo in.
     */
    protected void animLogoRight() {
        mSearchTopSearchBarTextView.clearAnimation();
        mSearchTopLogo.clearAnimation();

        TranslateAnimation transAnim = new TranslateAnimation(-ScreenUtils.dpToPx(26.0f), 0.0f, 0.0f, 0.0f);
        transAnim.setDuration(200L);
        mSearchTopSearchBarTextView.setAnimation(transAnim);
        transAnim.start();

        AnimationSet animationSet = new AnimationSet(true);
        Animation animation2 = new TranslateAnimation(-ScreenUtils.dpToPx(26.0f), 0.0f, 0.0f, 0.0f);
        Animation animation3 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(200L);
        animation3.setDuration(200L);
        animationSet.addAnimation(animation2);
        animationSet.addAnimation(animation3);
        mSearchTopLogo.setAnimation(animationSet);
        animationSet.start();
    }

    public void updateSearchTextViewHint(int editorId) {
        // Negative ids become 0 before lookup; featureFlagPP replaces the channel hint with a
        // fixed privacy hint.
        editorId = editorId < 0 ? 0 : editorId;
        String hint = ChannelManager.getChannelById(editorId).getHint();
        if (SogouConstants.featureFlagPP) {
            hint = "保护隐私，浏览网页无痕迹";
        }
        mSearchTopSearchBarTextView.setHint(hint);
    }

    /**
     * Publishes the current window's channel as the global channel index.
     */
    private void saveCurrChannelToGloble() {
        if (getCurSearchWebView() != null) {
            ChannelManager.setCurrentIndex(getCurSearchWebView().getChannel());
        }
    }

    public void loadUrl(final BrowserWebView webView, String url) {
        // The keyboard is hidden before the checks, so a null or empty URL still hides it and then
        // returns.
        KeyboardUtils.hideKeyboard(this);
        if (webView == null || url == null) {
            return;
        }
        try {
            if (url.length() <= 0) {
                return;
            }

            // Direct loads turn the tab policy off; bookmark launches mark the page as a search
            // result page.
            webView.setEnableUseTabPloy(false);
            if (mFrom == FROM_BOOKMARK_HISTORY) {
                webView.setUserSearchResultPage(true);
            }

            // isCurMod true forgets any pending reader-icon restore rather than restoring it.
            switchSearchBarIconToReader(true);

            // Both branches load; a view with no URL yet also requests layout so its first page is
            // laid out.
            if (webView.getUrl() != null) {
                webView.loadUrl(url);
            } else {
                if (webView.getUrl() == null) {
                    webView.loadUrl(url);
                }
                webView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onRefreshBtnClick() {
        // A tab layer refreshes itself. Otherwise the last prompt URL is preferred over the page
        // URL; blacklisted URLs show the prompt, and a failed refresh shows the no-network notice.
        if (getCurTabLayer() != null) {
            getCurTabLayer().onRefreshBtnClick();
        } else if (getCurSearchWebView() != null) {
            String url = getCurSearchWebView().getLastPromptUrl();
            if (TextUtils.isEmpty(url)) {
                url = getCurSearchWebView().getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                if (confirmUrlNotInBlackList(getCurSearchWebView(), url)) {
                    if (!getCurSearchWebView().tryRefresh()) {
                        ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
                    }
                }
            }
        }
    }

    private void onSearchBtnClickWhenErr() {
        if (getCurTabLayer() != null) {
            getCurTabLayer().onSearchBtnClickWhenErr();
        } else if (getCurSearchWebView() != null) {
            String url = getCurSearchWebView().getLastPromptUrl();
            if (TextUtils.isEmpty(url)) {
                url = getCurSearchWebView().getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                // The cache maps a loaded URL back to the text that produced it, so the retry
                // searches the user's words; an unmapped URL is searched as is.
                final String mappedUrl = UrlMappingCache.getInstance().getMapping(url);
                if (!getCurSearchWebView().checkIsUrlInBlackListAndShowPrompPage(url, new BrowserWebView.PromptActionListener() {
                    @Override
                    public void onGoOn(String url) {
                        startSearch(getCurSearchWebView(), (mappedUrl == null ? url : mappedUrl), true, from, false);
                    }

                    @Override
                    public void onGoBack() {
                        SogouSearchActivity.this.onBackKeyEventHandle();

                    }

                    @Override
                    public void onGoHome() {
                        SogouSearchActivity.this.clickBottomBarHome();
                    }
                })) {
                    // Runs when the URL is not blacklisted; a blacklisted one waits for the
                    // prompt's continue action.
                    startSearch(getCurSearchWebView(), (mappedUrl == null ? url : mappedUrl), true, from, false);
                }
            }
        }
    }

    /**
     * Returns true when the URL may load now. For a blacklisted URL the prompt page is shown and
     * false returned; its continue loads the URL, back runs the back chain and home goes home.
     */
    private boolean confirmUrlNotInBlackList(final BrowserWebView webView, String url) {
        return !webView.checkIsUrlInBlackListAndShowPrompPage(url, new BrowserWebView.PromptActionListener() {
            @Override
            public void onGoOn(String url) {
                loadUrl(webView, url);
            }

            @Override
            public void onGoBack() {
                SogouSearchActivity.this.onBackKeyEventHandle();

            }

            @Override
            public void onGoHome() {
                SogouSearchActivity.this.clickBottomBarHome();
            }
        });
    }

    /**
     * Searches with the query treated as a possible URL.
     */
    void startSearch(SearchWebView webView, String query, int from, boolean needAddRecord) {
        startSearch(webView, query, false, from, needAddRecord);
    }

    void startSearch(SearchWebView webView, String query, boolean isDirect, int from, boolean needAddRecord) {

        // A debug back-door query opens that screen and nothing else happens.
        if (BackDoorActivity.checkGotoBackDoor(this, query)) {
            return;
        }

        // Resets charge state and stores online history before the load.
        webView.resetChargeUrlState();
        // 存储在线搜索历史
        OnlineSearchHistoryManager.getInstance().addOnlineRecord(this, query);

        // The bar text is captured before the search replaces it; voice searches send it as the
        // previous query.
        String captureText = "";
        if (mSearchTopSearchBarTextView != null && !TextUtils.isEmpty(mSearchTopSearchBarTextView.getText())) {
            captureText = mSearchTopSearchBarTextView.getText().toString();
        }

        // Source 2 is voice: it enables TTS and sets mSearchSourceFrom to 2; other sources disable
        // TTS.
        if (from == 2) {
            mIsEnableTTSPlay = true;
            mSearchSourceFrom = 2;
        } else {
            mIsEnableTTSPlay = false;
        }

        KeyboardUtils.hideKeyboard(this);

        handleDebugStartSearch(query);

        if (!TextUtils.isEmpty(query)) {
            webView.hidePromptPage();
            String url = "";

            boolean canLoad = true;
            // Unless isDirect, a web address is loaded as a URL with its own channel and checked
            // against the blacklist.
            if (!isDirect && UrlUtils2.isWebUrl(query)) {
                int channel = SearchUrlManager.getInstance().getChannelOrDefault(query, 0);
                onSetChannel(channel, webView);
                url = formatSearchUrl(query);
                canLoad = confirmUrlNotInBlackList(webView, url);
            } else {
                onSetQuery(query, webView, "");
                int channel = webView.getQueryChannel();
                // The open tab's channel wins over the window's query channel.
                if (SearchWebView.getTabWebView(webView) != null) {
                    channel = SearchWebView.getTabWebView(webView).getChannel();
                }

                if (channel == 0) {
                    UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
                        @Override
                        public void onIdle() {
                            CreditTaskManager2.startTask(SogouSearchActivity.this, "search_stage");
                        }
                    });
                }
                // Suggestion-panel sources reset the source code so they are not counted as
                // suggestion searches.
                if (isSpecialPid(from)) {
                    mSearchSourceFrom = -1;
                }
                // Source 0 builds the URL with flag 3; any other value uses the from passed in.
                url = SearchUrlManager.getInstance().buildSearchUrl(webView.getUrl(),
                        query, channel, mSearchSourceFrom == 0 ? 3 : from, SogouSearchActivity.this);
                // History is stored here only outside private mode and for channels without the
                // web-search flag; onPageStarted stores the others.
                if (!SogouPrefs.getInstance().isPrivateMode() && !"true".equals(ChannelManager.getChannelById(channel).getHasWebSearch())) {
                    final String finalQuery = query;
                    final String finalUrl1 = url;
                    final int tmpchannel = channel;
                    UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
                        @Override
                        public void onIdle() {
                            saveSearchRecord(finalQuery, tmpchannel, finalUrl1);
                        }
                    });
                }

                sendSearchDataStatics(query, from, channel);
            }
            if (!TextUtils.isEmpty(url)) {
                // While suggestions are open, channel URLs get dp=1 once: "?dp=1" when the URL has
                // no "?" or "&", otherwise "&dp=1".
                if (mSuggestionController.state == 1
                        && UrlUtils2.isChannelUrl(url)) {
                    if (!url.contains("dp=1")) {
                        if (url.contains("?") || url.contains("&")) {
                            url += "&dp=1";
                        } else {
                            url += "?dp=1";
                        }
                    }
                }

                // 语音搜索时附带搜索框中原有的文本
                if (from == 2) {
                    // Voice searches append isvoc=1 and the encoded previous bar text, so bar text
                    // "a b" adds "&isvoc=1&prequery=a+b".
                    try {
                        String strText = URLEncoder.encode(captureText, "UTF-8");
                        if (url.contains("?") || url.contains("&")) {
                            url += "&isvoc=1&prequery=" + strText;
                        } else {
                            url += "?isvoc=1&prequery=" + strText;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The launch extra becomes a "#" fragment while launch keywords exist.
                if (!TextUtils.isEmpty(searchKeyWords) && !TextUtils.isEmpty(extra)) {
                    url += "#" + extra;
                }
            }
            if (canLoad) {
                // The URL-to-query mapping is stored before the load so an error retry can use it.
                UrlMappingCache.getInstance().putMapping(url, query);
                loadUrl(webView, url);
                hideNovelRecommIcon();
            }
        }

    }

    private void sendNavigationStatics(int pos) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "position=" + pos);
        }

        // Grid positions 0 to 8 log pair "57" with value position + 1 and the matching icon event;
        // other positions log nothing.
        switch (pos) {
            case 0:
                DataSend.sendLogPair("57", "1");
                UmengStat.onEvent("navipage_icon1");
                break;
            case 1:
                DataSend.sendLogPair("57", "2");
                UmengStat.onEvent("navipage_icon2");
                break;
            case 2:
                DataSend.sendLogPair("57", "3");
                UmengStat.onEvent("navipage_icon3");
                break;
            case 3:
                DataSend.sendLogPair("57", "4");
                UmengStat.onEvent("navipage_icon4");
                break;
            case 4:
                DataSend.sendLogPair("57", "5");
                UmengStat.onEvent("navipage_icon5");
                break;
            case 5:
                DataSend.sendLogPair("57", "6");
                UmengStat.onEvent("navipage_icon6");
                break;
            case 6:
                DataSend.sendLogPair("57", "7");
                UmengStat.onEvent("navipage_icon7");
                break;
            case 7:
                DataSend.sendLogPair("57", "8");
                UmengStat.onEvent("navipage_icon8");
                break;
            case 8:
                DataSend.sendLogPair("57", "9");
                UmengStat.onEvent("navipage_icon9");
                break;
            default:
                break;
        }
    }

    private void handleDebugStartSearch(String query) {
        // Starts the debug log buffer with the query and start time.
        LogBuffer.startLog();
        LogBuffer.pendingLog.append(" query : " + query + " startTime "
                + System.currentTimeMillis() + "\r\n\r\n");
    }

    private void sendSearchDataStatics(String query, int from, int editorId) {
        try {
            // Value is "from#channel#encoded query"; voice search for "a b" on channel 0 gives
            // "2#0#a+b".
            DataSend.sendStatDefault("11", from + "#" + editorId
                    + "#" + URLEncoder.encode(query, "UTF-8"));
            DataSend.sendStatWithValue("12", "1", "1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void changeBrowseMode(int mode) {
        browseMode = mode;
        if (mMenuFragment != null) {
            // The menu fragment mirrors the mode when it exists; the layout then follows.
            switch (mode) {
                case 0:
                    mMenuFragment.exitFullscreenMode();
                    break;
                case 1:
                    mMenuFragment.gotoFullscreenMode();
                    break;
            }
        }

        notifyBrowseModeUI(mode);
    }

    public void notifyBrowseModeUI(int browserMode) {
        // A tab layer gets an opaque top bar and margins for the mode.
        if (getCurTabLayer() != null) {
            getCurTabLayer().setTopBarBgHalfTransparentEnable(false);
            getCurTabLayer().changeWebViewTopAndBottomMarginByBrowserMode(browserMode);
        }

        switch (browserMode) {
            case 0:
                showTopBarAndBottomBar();
                // Mode 0 uses top = box, plus strip and margin when the strip is visible; mode 1
                // uses 0 top and 0 bottom.
                int height = (int) searchBoxHeight;
                if (mListChannelContainer.getVisibility() == View.VISIBLE) {
                    height += channelViewHeight;
                    height += channelViewMarginTop;
                }
                changeWebContainerTopAndBottomMargin(height,
                        (int) bottomBarHeight);
                break;
            case 1:
                hiddenTopBarAndBottomBar();
                changeWebContainerTopAndBottomMargin(0, 0);
                break;
        }
    }

    private void changeWebContainerTopAndBottomMargin(int topMargin, int bottomMargin) {

        // Only the market container reacts: the top value becomes its top padding.
        if (mMarketViewContainer != null) {
            mMarketViewContainer.setPadding(0, topMargin, 0, 0);
        }

    }



    private void changeProgressBarMarginAndPadding() {
    }

    private void changeProgressBarTopMarginAndTopPadding(int topMargin,
                                                         int topPading) {
        if (mProgressBarContainer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProgressBarContainer
                    .getLayoutParams();
            // With the strip visible the bar is pulled up by one strip height: margin = topMargin
            // - strip height.
            if (mListChannelContainer.getVisibility() == View.VISIBLE) {
                params.setMargins(0, (int) (-channelViewHeight + topMargin),
                        0, 0);
            } else {
                params.setMargins(0, topMargin, 0, 0);
            }
            mProgressBarContainer.setLayoutParams(params);
        }
        if (mProgressBar != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProgressBar
                    .getLayoutParams();
            params.setMargins(0, topPading, 0, 0);
            mProgressBar.setLayoutParams(params);
        }
    }


    private void showTopBarAndBottomBar() {

    }


    @Override
    public void handleTouchEventFromWebView() {


    }

    private void hiddenTopBarAndBottomBar() {

    }

    private void refreshBottomMenuBarLeftAndRightButton(WebView webView) {
        // The back button stays clickable whatever page loads.
        if (leftBtn != null) {
            leftBtn.setClickable(true);
        }
    }

    private void saveSearchRecord(String input, int editorId, String searchUrl) {
        // Stores the input with its channel in SearchHistoryTable.
        SearchHistoryTable.getInstance().insertSearchRecord(input, editorId);
    }
    public void setQueryText(String query) {
        setQueryText(query, AbstractSearchActivity.WebViewController.OpenMode.DEF);
    }

    public void setQueryText(String query, AbstractSearchActivity.WebViewController.OpenMode type) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "query : " + query);
        }
        // With the reader icon visible the bar stays blank; otherwise the thumbnail is cleared
        // first.
        if (mSdvReaderGuide.getVisibility() == View.VISIBLE) {
            setSearchBarTextIsNull();
        } else {
            if (mIvSearchThumbnail != null) {
                mIvSearchThumbnail.setImageBitmap(null);
                mIvSearchThumbnail.setVisibility(View.GONE);
            }
            if (mSearchTopSearchBarTextView != null) {
                // An empty query on a loaded window shows its title or URL, in style 0 for a
                // window just added and 1 otherwise; a non-empty query shows in style 0.
                if (getCurWebView() != null && TextUtils.isEmpty(query)) {
                    if(type == AbstractSearchActivity.WebViewController.OpenMode.ADD_WINDOW){
                        switchTitleStyle(0);
                    }else{
                        switchTitleStyle(1);
                    }
                    String result = getCurWebView().getCustomTitle(getCurWebView().getUrl());
                    if (!TextUtils.isEmpty(result)) {
                        mSearchTopSearchBarTextView.setText(result);
                    } else {
                        mSearchTopSearchBarTextView.setText(getCurWebView().getUrl());
                    }
                } else {
                    switchTitleStyle(0);
                    mSearchTopSearchBarTextView.setText(query);
                }
            }
        }
    }

    private void switchTitleStyle(@SearchBoxTitleStyle.Style int style) {
        this.mTitleStyle = style;

        if (mSearchTopSearchBarTextView != null) {
            // Style sets text size and colour, and the logo too when no skin is applied.
            mSearchTopSearchBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(SearchBoxTitleStyle.getStyle(mTitleStyle).getSizeRes()));
            NightViewUtils.applyTextColor(mSearchTopSearchBarTextView, SearchBoxTitleStyle.getStyle(mTitleStyle).getEditTextColorRes());
        }

        if (mSearchTopLogo != null && SkinUtils.hasNoCurrentSkin()) {
            mSearchTopLogo.setBackgroundResource(SearchBoxTitleStyle.getStyle(mTitleStyle).getIconRes());
        }
    }

    private boolean displayQueryImg(String query) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(query)) {
            // Looks up a thumbnail by the given URL; a recycled bitmap counts as none.
            bitmap = getCurSearchWebView().findQueryThumbnail(query);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            // A single space keeps the bar from showing its hint behind the image.
            mSearchTopSearchBarTextView.setText(" ");
            mIvSearchThumbnail.setImageBitmap(bitmap);
            mIvSearchThumbnail.setVisibility(View.VISIBLE);
            switchToSearchIcon(true);

            return true;
        } else {
            return false;
        }

    }


    @Override
    public boolean interruptShouldOverrideUrlLoading(WebView view, String url) {
        // Never intercepts; it only updates the box position and clears the tab backup for the new
        // URL.
        updateSearchBoxVisibleState(!UrlUtils2.updateNoHeadFlag(url));
        getCurSearchWebView().clearTabBackUp();
        return false;
    }

    @Override
    public boolean shouldInterruptSchema(String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        InterfaceStat.logLogoToPageStart();
        tts_stopPlay();
        // Home URLs skip this work.
        if (getCurSearchWebView() != null && !UrlUtils2.isHomeUrl(url)) {

            // Strip visibility follows the starting URL; valid search URLs also start timing and
            // report the source code once.
            switchSearchChannelVisbleState(checkSearchChannelVisible(url));
            if (SearchUrlManager.getInstance().isValidUrl(url)) {
                mWebViewLoadStat.start(url);
                mStatSearchFrom.reportEncodedUrl(mSearchSourceFrom, url);
                mSearchSourceFrom = -1;
            }

            String query = getCurWebView().getQuery();
            if (!TextUtils.isEmpty(query)) {
                // A page with a query resets the box translation and stores history for web-search
                // channels outside private mode.
                mTranslationWebViewProxy.reset();
                boolean isValidChannel = "true".equals(ChannelManager.getChannelById(getCurWebView().getChannel()).getHasWebSearch());
                if (isValidChannel && !SogouPrefs.getInstance().isPrivateMode()) {
                    saveSearchRecord(query, getCurWebView().getChannel(), url);
                }
            }
            // The superstar view is hidden first and shown again only if the new query matches.
            getCurSearchWebView().hideFocusVrRecommandView();
            checkChengduHotSuperstarAndShow(getCurSearchWebView(), query);
            saveCurrChannelToGloble();
            refreshBtn.setVisibility(View.VISIBLE);

            // The poster item is off until this page finishes.
            isHBEnable = false;
            updateHBEnableState();
        }
    }

    private void updateHBEnableState() {
        // The dialog's "hb" item follows the flag of whichever view is current, main or tab.
        if (shareDialog5 != null) {
            if (getCurWebView() instanceof SearchWebView) {
                shareDialog5.onItemEnableStateChanged("hb", isHBEnable, "当前网页加载中，请稍后重试");
            } else {
                shareDialog5.onItemEnableStateChanged("hb", isTabHBEnable, "当前网页加载中，请稍后重试");
            }

        }

    }


    @Override
    public void onTabPageStart(WebView view, String url) {
        isTabHBEnable = false;
        updateHBEnableState();
    }

    @Override
    public void onTabPageFinished(WebView view, String url) {
        refreshRightBtn();
        // Without commit-visible support the market is checked at finish instead.
        if (!VersionUtils.isCommitVisibleSupported()) {
            displayMarket(url);
        }

        GuideManager.getInstance().showForScene(this, url, 13);

        // PAA receives the load at finish before M and at commit-visible from M on, so it is
        // called once per load.
        if (mPaaController != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mPaaController.onTabPageLoaded((CustomWebView) view);
        }

        if (getCurTabWebView() != null) {

            // A tab page in its error state keeps the poster item off.
            if (!getCurTabWebView().isInErrorState()) {
                isTabHBEnable = true;
                updateHBEnableState();
            }
        }

    }

    @Override
    public void onTabPageCommitVisible(WebView view, String url) {
        if (VersionUtils.isCommitVisibleSupported()) {
            displayMarket(url);
        }

        if (mPaaController != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPaaController.onTabPageLoaded((CustomWebView) view);
        }
    }

    /**
     * Opens a PAA URL in a tab over the current window.
     */
    public void openTabForPaa(@NonNull String url) {
        ((SearchWebView) getCurrentWebView()).showTabLayerAndLoadUrl(url);
    }

    @Override
    public void onScrollToSecondPage() {
        mPaaController.onScrollToSecondPage(getCurTabWebView());
    }

    @Override
    public void onScrollToEnd() {
        mPaaController.onScrollToEnd(getCurTabWebView());
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (VersionUtils.isCommitVisibleSupported()) {
            displayMarket(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Finish: timing, buttons, thumbnail, market fallback, widget prompt, poster state, then
        // the guide for the query.
        InterfaceStat.logLogoToPageFinish();
        refreshRightBtn();
        refreshBottomMenuBarLeftAndRightButton(view);
        refreshBtn.setVisibility(View.VISIBLE);
        if (SearchUrlManager.getInstance().isValidUrl(url)) {
            mWebViewLoadStat.onSuccess(url);
        }
        //刷新截图
        if (getCurSearchWebView() != null) {
            // The window thumbnail for the pager is refreshed after each finished page.
            getCurSearchWebView().refreshThumbnailIv();
        }
        if (!VersionUtils.isCommitVisibleSupported()) {
            displayMarket(url);
        }

        tryToCreateSearchWidget();


        if (getCurSearchWebView() != null) {
            if (!getCurSearchWebView().isInErrorState()) {
                isHBEnable = true;
                updateHBEnableState();
            }
        }

        String query = "";
        if (getCurSearchWebView() != null) {
            query = getCurSearchWebView().getQuery();
        }
        if (getCurSearchWebView() != null) {
            GuideManager.getInstance().showForScene(this, query, 14);
        }


    }

    private void tryToCreateSearchWidget() {
        // The pin request runs only when isNeedShowCreateWidgetDialog allows it.
        boolean autoCreateWidgetDialogSwitch = isNeedShowCreateWidgetDialog();
        if (autoCreateWidgetDialogSwitch) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SearchWidgetHelper.pinSearchWidget(SogouSearchActivity.this);
                }
            });
        }
    }

    private boolean isNeedShowCreateWidgetDialog() {
        // True on O and above on matching ROMs with the switch on, no widget placed and the prompt
        // never shown; a true answer records the prompt as shown, so it is offered once.
        boolean autoCreateWidgetDialogSwitch = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && RomUtils.isHuawei() && SwitchConfig.getInstance().getSwitch("autoCreateWidget", false)
                && !SearchWidgetHelper.hasSearchWidget(this) && !(PrefManager.getSettingPref().isWidgetDialogShown());
        if(autoCreateWidgetDialogSwitch){
            PrefManager.getSettingPref().setWidgetDialogShown(true);
        }
        return autoCreateWidgetDialogSwitch;
    }

    /**
     * HTTP auth
     *
     * @param host     host
     * @param realm    HTTP auth realm
     * @param username username
     * @param password password
     */
    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "host : " + host);
            DebugLog.log(TAG, "realm : " + realm);
            DebugLog.log(TAG, "nm : " + username);
            // The password is logged only as "***" or "null".
            DebugLog.log(TAG, "pw : " + (password != null ? "***" : "null"));
        }
        if (getCurWebView() != null) getCurWebView().setHttpAuthUsernamePassword(host, realm, username, password);
    }

    public void onMailTo(String to) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any error sets isLoadError and hides the superstar view; tab errors also notify PAA and
        // the timer records the failure.
        if (getCurSearchWebView() != null) {
            isLoadError = true;
            getCurSearchWebView().hideFocusVrRecommandView();
        }
        // 加载网页失败
        if (view instanceof TabWebView) {
            mPaaController.onTabPageError();
        }

        if (mWebViewLoadStat != null) {
            mWebViewLoadStat.onFailure(failingUrl, errorCode, description);
        }
    }


    /**
     * 点击floatwindowview时显示顶部栏和底部栏
     */
    @Override
    public void onFloatWindowViewClicked() {
        // Tapping the float window brings the bars back with a half-transparent tab bar.
        if (getCurTabLayer() != null) {
            getCurTabLayer().setTopBarBgHalfTransparentEnable(true);
        }

        showTopBarAndBottomBar();
    }


    @Override
    public void onSwitcherPageItemClick(SwitchPagerFragment spf, View pageItemView) {
        DataSend.sendLogPair("15", "0");
        // Closes the pager and attaches the tapped window.
        spf.dismiss(false);
        if (pageItemView.getTag() instanceof SearchWebView) {
            SearchWebView tag = (SearchWebView) pageItemView.getTag();
            if (tag != null && getCurSearchWebView() != null) {
                if (!tag.equals(getCurSearchWebView())) {
                    // A window that is not the current one stops going back to the caller: it is
                    // switched to the entry screen.
                    if (tag.getBackAction() == SearchWebView.BACK_ACTION_BACK_TO_FROM) {
                        tag.setBackAction(SearchWebView.BACK_ACTION_BACK_TO_ENTRY);
                    }
                }
            }
            getWebViewController().attachWebViewDefault(tag, false);
        }
    }

    @Override
    public void onSwitcherPageAddClick(SwitchPagerFragment spf, View addPageBtn) {
        DataSend.sendLogPair("15", "1");
        // Adding stops at 8 windows; a new window shows the navigation grid 400 ms after it
        // attaches.
        if (mWebViewManager.getCount() >= 8) {
            ToastUtils.showToast(this, getString(R.string.support_max_windows, 8));
        } else {
            spf.dismiss();

            SearchWebView newWebview = getWebViewController().createWebView(0, false, AbstractSearchActivity.WebViewController.OpenMode.ADD_WINDOW);
            newWebview.setBackAction(SearchWebView.BACK_ACTION_BACK_TO_ENTRY);
            getWebViewController().attachWebView(newWebview, true, AbstractSearchActivity.WebViewController.OpenMode.ADD_WINDOW);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNavigationView();
                }
            }, 400);
        }
    }

    @Override
    public void onSwitcherDismiss(SwitchPagerFragment f) {
        changeBottomBarSwitcherBtnResource(false);
    }

    @Override
    public void onSwitcherShow(SwitchPagerFragment f) {
        changeBottomBarSwitcherBtnResource(true);
    }

    public void refreshPageNum(int pageNum) {
        curWindowNum = pageNum + "";
        if (mPageNumTv != null) {
            mPageNumTv.setText(curWindowNum);
            // Two-digit counts use 10 sp so they fit; smaller counts use 12 sp.
            if (pageNum >= 10) {
                mPageNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                mPageNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }

    private void refreshPageNumWithAnim(final int pageNum) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.page_num_change);
        mSwithRl.startAnimation(animation);
        // The count text changes 200 ms into the animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPageNum(pageNum);
            }
        }, 200);
    }

    public void refreshPageNum(final int pageNum, final boolean animated) {
        if (animated) {
            refreshPageNumWithAnim(pageNum);
        } else {
            refreshPageNum(pageNum);
        }
    }

    public String getCurWebviewTitle() {
        return getCurrentWebView().getTitle();
    }

    @Override
    public boolean isMenuEnabled(int id) {
        // Item 0 is off on home pages and on one fixed warning-page URL; item 5 is off on that
        // same page; everything else is enabled.
        boolean result = true;
        if (getCurWebView() != null) {
            String url = getCurWebView().getUrl();

            // 首页和安全警告页不可用
            switch (id) {
                case 0:
                    if (UrlUtils2.isHomeUrl(url)) {
                        result = false;
                    } else if ("http://safe.browser.example/mobile/warning.html?url=http%3A%2F%2Fsite.example%2F%3Fkey0.34812791918149477%3Dval0.25467905033127314&t=5".equals(getCurrentWebViewUrl())) {
                        result = false;
                    }
                    break;
                case 5:
                    if ("http://safe.browser.example/mobile/warning.html?url=http%3A%2F%2Fsite.example%2F%3Fkey0.34812791918149477%3Dval0.25467905033127314&t=5".equals(getCurrentWebViewUrl())) {
                        result = false;
                    }
                    break;
            }
        }
        return result;
    }

    private boolean isUrlFavored() {
        boolean isFavored = false;
        if (getCurSearchWebView() != null) {
            String url = getCurSearchWebView().getUrl();

            // Checks the tab URL when a tab is open, otherwise the main URL normalised by
            // fixClseUrl.
            if (getCurTabWebView() != null) {
                url = getCurTabWebView().getUrl();
            } else if (!TextUtils.isEmpty(url)) {
                url = SearchUrlHelper.fixClseUrl(url);
            }

            isFavored = FavorDao.containsFavorLink(this, url);
        }
        return isFavored;
    }

    @Override
    public boolean isMenuVisible(int id) {
        boolean visible = true;

        switch (id) {
            // Items come in pairs that exclude each other: add or remove bookmark, night on or
            // off, private on or off, fullscreen on or off, translate or retry. Unlisted ids are
            // hidden.
            case 0:
                if (isUrlFavored()) {
                    visible = false;
                }
                break;
            case 1:
                visible = isUrlFavored();
                break;
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 15:
            case 18:
                break;
            case 8:
                visible = !NightModeHelper.isNightModeOn();
                break;
            case 9:
                visible = NightModeHelper.isNightModeOn();
                break;
            case 11:
                visible = SogouPrefs.getInstance().isPrivateMode();
                break;
            case 12:
                visible = !SogouPrefs.getInstance().isPrivateMode();
                break;
            case 13:
                visible = getCurWebView() != null && TransWebInfoManager.getInstance().getTransState(getCurWebView().getUrl()) == 0;
                break;
            case 14:
                visible = getCurWebView() != null && TransWebInfoManager.getInstance().isTranslating(getCurWebView().getUrl());
                break;
            case 17:
                visible = PrefManager.getSettingPref().isFullScreenMode();
                break;
            case 16:
                visible = !PrefManager.getSettingPref().isFullScreenMode();
                break;
            case 19:
                visible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && RomUtils.isHuawei();
                break;
            default:
                visible = false;
                break;
        }

        return visible;
    }

    @Override
    public void onMenuDismiss(MenuFragment mf) {
        changeBottomBarMoreBtnResource(false);
        getBlankView().hideOutsideView();
        getBlankView().animateOutsideViewClose();
    }


    @Override
    public void onMenuShow(MenuFragment mf) {
        changeBottomBarMoreBtnResource(true);
        getBlankView().animateOutsideViewOpen();
    }

    @Override
    public String getInnerText(int id) {
        String ret = "";
        switch (id) {
            case 15:
                ret = curWindowNum;
                break;
        }
        return ret;
    }

    @Override
    public void onMenuItemClicked(int itemId) {
        String page = "3";
        switch (itemId) {
            case 0:
                addBookmark();
                break;
            case 1:
                deleteBookmark();
                break;
            // Bookmark/history opens with from = 2 after logging which view is current.
            case 2:
                String logKeyValue;
                if (getCurTabWebView() != null) {
                    logKeyValue = "2";
                } else {
                    logKeyValue = "1";
                }
                DataSend.sendLogWithValue(page, "59", logKeyValue);

                Intent intent = new Intent(this, BookmarkHistoryActivity.class);
                intent.putExtra("from", 2);
                startActivityWithDefaultAnim(intent);
                break;
            case 3:
                onRefreshBtnClick();
                break;
            case 5:
                shareLinkUrl();
                break;
            case 6:
                enterToFeedback();
                break;
            case 7:
                enterToPreference();
                break;
            case 8:
                NightModeHelper.applyNightMode(true, this, 2);
                DataSend.sendLogWithValue("3", "114", "1");
                break;
            case 9:
                NightModeHelper.applyNightMode(false, this, 2);
                DataSend.sendLogWithValue("3", "114", "2");
                break;
            case 10:
                startShortViewCapture();
                break;
            case 11:
            case 12:
                switchPrivateMode();
                break;
            case 16:
            case 17:
                switchFullScreenMode();
                break;
            // Item 15 logs and then opens the page switcher.
            case 15:
                if (getCurTabWebView() != null) {
                    logKeyValue = "2";
                } else {
                    logKeyValue = "1";
                }
                DataSend.sendLogWithValue(page, "52", logKeyValue);
                onSwitchBtnClicked();
                break;
            case 13: {
                WebTranslateHelper.requestPageTranslation(this, getTranslateBanner(), getCurWebView());
                break;
            }
            case 14: {
                WebTranslateHelper.retryPageTranslation(this, getTranslateBanner(), getCurWebView());
                break;
            }

            case 18:
                FontScale.showFontScaleDialog(this);
                break;
        }
    }

    public void addBookmark() {
        if (getCurWebView() != null && !TextUtils.isEmpty(getCurrentWebViewUrl())) {
            String title = getCurWebView().getTitle();
            String url = getCurrentWebViewUrl();
            // Home pages are not bookmarked. Search result URLs are stored under the keyword
            // extracted from the URL; other pages use their title or a default title.
            if (!UrlUtils2.isHomeUrl(url)) {
                String logKeyValue;
                if (getCurTabWebView() != null) {
                    logKeyValue = "2";
                } else {
                    logKeyValue = "1";
                }
                DataSend.sendLogWithValue("3", "55", logKeyValue);
                if (url != null && !url.equals("")) {

                    //搜索结果页用搜索词作收藏标题，其他网页用页面标题
                    url = SearchUrlHelper.fixClseUrl(url);
                    if (SearchUrlManager.getInstance().isValidUrl(url)) {
                        String replaceTitle = UrlUtils2.extractSearchKeyword(url, 0);
                        FavorDao.addSearchFavor(this, replaceTitle, url, searchKeyWords);
                    } else {
                        if (title == null || "".equals(title)) {
                            title = getString(R.string.create_new_bookmark);
                        }
                        FavorDao.addWebFavor(this, title, url, searchKeyWords);
                    }

                    ToastUtils.showToast(this, R.string.add_bookmark_successed);
                }
            }
        }
    }

    public void deleteBookmark() {
        if (getCurWebView() != null && !TextUtils.isEmpty(getCurrentWebViewUrl())) {
            String url = getCurrentWebViewUrl();
            String title = getCurWebView().getTitle();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Removal replaces the stored entry for the normalised URL without its summary.
            FavorDao.replaceWebFavorWithoutSummary(this, title, SearchUrlHelper.fixClseUrl(url));
            ToastUtils.showToast(this, R.string.delete_bookmark_successed);
        }
    }

    public void shareLinkUrl() {
        // Novel content is shared through the novel flow instead.
        if (isNovelShare()) {
            return;
        }
        DataSend.sendLogPair("3", "57");
        if (getCurSearchWebView() == null) {
            return;
        }
        final BrowserWebView mWebView = getCurWebView();
        // The share title is the launch keywords when present, otherwise the page title.
        String realTitle = TextUtils.isEmpty(searchKeyWords) ? mWebView.getTitle() : searchKeyWords;
        final String url = WebTranslateHelper.buildShareUrl(mWebView.getUrl(), realTitle);
        ShareContentItem item = ShareContentCache.getShareItem(url);
        // A valid cached item supplies title, link, text and image; without an image a screenshot
        // one screen-width tall is attached for the splice share.
        boolean hit = item != null && ShareContentCache.isValidItem(item);
        if (hit) {
            ShareParams params = new ShareParams();
            params.setTitle(item.getTitle());
            params.setUrl(item.getUrl());
            params.setText(item.getContent());
            params.setNeedTinyUrl(true);
            params.webView = mWebView;
            params.isCustom = true;
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                params.setImageUrl(item.getImgUrl());
            } else {
                params.isNeedSpliceBitmapWeiboShare = true;
                params.searchResultWebViewBmp = shotWebView(mWebView, ScreenUtils
                        .getScreenWidth());
            }
            shareDialog5 = ShareUtils.showItemShareDialog("result_page_url",
                    SogouSearchActivity.this,
                    params, new ShareDialog5.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(ShareDialog5 dialog, String platform) {
                            // The poster item closes the dialog and builds a poster; other items
                            // go on to the default share.
                            switch (platform) {
                                case "hb":
                                    dialog.dismiss();
                                    onHbBtnClick();
                                    return true;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
            updateHBEnableState();
        } else {
            String title = mWebView.getTitle();
            ShareData shareData = new ShareData();
            shareData.setUrl(url);
            shareData.setPageName(WebTitleHelper.getWebTitle(mWebView, url, title));
            // Content type 4 or 5 for the two special URL kinds, 1 otherwise.
            shareData.contentType = UrlUtils2.isRisMeanUrl(mWebView.getUrl()) ? 4 : UrlUtils2.isZhongyiPrescriptionUrl(mWebView.getUrl()) ? 5 : 1;
            shareData.webView = mWebView;
            shareData.isNeedSpliceBitmapWeiboShare = true;
            shareData.searchResultWebViewBmp = shotWebView(mWebView, ScreenUtils
                    .getScreenWidth());
            shareDialog5 = ShareUtils.showItemDialogForLink("result_page_url",
                    SogouSearchActivity.this, shareData, new ShareDialog5.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(ShareDialog5 dialog, String platform) {
                            String platFormCode = null;
                            // Each named share target maps to a numeric code logged under "196";
                            // names not listed log nothing, and the poster item returns early.
                            switch (platform) {
                                case "\u65b0\u6d6a\u5fae\u535a":
                                    platFormCode = "3";
                                    break;
                                case "\u5fae\u4fe1":
                                    platFormCode = "1";
                                    break;
                                case "\u670b\u53cb\u5708":
                                    platFormCode = "2";
                                    break;
                                case "\u590d\u5236\u94fe\u63a5":
                                    platFormCode = "7";
                                    break;
                                case "\u66f4\u591a\u5206\u4eab":
                                    platFormCode = "8";
                                    break;
                                case "QQ":
                                    platFormCode = "5";
                                    break;
                                case "QQ\u7a7a\u95f4":
                                    platFormCode = "6";
                                    break;
                                case "\u72d0\u53cb":
                                    platFormCode = "4";
                                    break;
                                case "hb":
                                    dialog.dismiss();
                                    onHbBtnClick();
                                    return true;
                            }
                            if (!TextUtils.isEmpty(platFormCode)) {
                                DataSend.sendLogWithValue("3", "196", platFormCode);
                            }
                            return false;
                        }
                    });
            updateHBEnableState();
        }

    }

    public String getShareTitle() {
        return getShareTitle(getCurrentWebView());
    }

    /**
     * Uses WebTitleHelper to pick a title from the view's URL and reported title.
     */
    public String getShareTitle(CustomWebView webView) {
        String titleFromWebview = webView.getTitle();
        return WebTitleHelper.getWebTitle(webView, webView.getUrl(), titleFromWebview);
    }

    /**
     * 结果页分享阅读反馈网页
     */
    private boolean isNovelShare() {
        // A VR novel in the tab shares its ids; a comment link shares by id when type is 1, or by
        // name and cover otherwise. Either way it returns true so the generic share is skipped.
        SearchTabLayerLayout tabLayer = getCurTabLayer();
        if (tabLayer != null) {
            VrNovelParaItem tabVrNovel = tabLayer.getVrNovelPara();
            ReaderLinkInfo readerLinkInfo = tabLayer.getCommentBean();
            if (tabVrNovel != null) {
                NovelShareSchemeBean bean = new NovelShareSchemeBean();
                bean.setId(tabVrNovel.getA_aid());
                bean.setMd(tabVrNovel.getB_bid());
                bean.setIsvr(true);
                DataSend.sendLogPair("3", "170");
                NovelShareHelper.getInstance().share(this, bean, new NovelShareHelper.ShareCallback() {

                    @Override
                    public void onFailed() {
                        //do nothing
                    }
                });
                return true;
            } else if (readerLinkInfo != null) {
                NovelShareSchemeBean bean = new NovelShareSchemeBean();
                if (readerLinkInfo.type == 1) {
                    bean.setId(readerLinkInfo.id);
                    bean.setLoc(4);
                } else {
                    bean.setId(readerLinkInfo.name);
                    bean.setMd(readerLinkInfo.cover);
                    bean.setIsvr(true);
                }
                DataSend.sendLogPair("3", "170");
                NovelShareHelper.getInstance().share(this, bean, new NovelShareHelper.ShareCallback() {

                    @Override
                    public void onFailed() {
                        ToastUtils.showToast(SogouSearchActivity.this, com.evrovan.base.R.string.no_network_alert);
                    }
                });
                return true;
            }
        }
        return false;
    }

    public void enterToFeedback() {
        String currentUrl = "";
        try {
            // The URL is UTF-8 encoded; any failure leaves it empty.
            if (getCurWebView() != null && !TextUtils.isEmpty(getCurrentWebViewUrl())) {
                currentUrl = URLEncoder.encode(getCurrentWebViewUrl(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackActivity.startFeedbackActivity(this, "3", currentUrl);
    }

    public void enterToPreference() {
        DataSend.sendLogPair("3", "61");
        PreferencesActivity.gotoActivity(this, (getCurWebView() == null || TextUtils.isEmpty(getCurrentWebViewUrl()))
                ? "" : getCurrentWebViewUrl());
    }

    private void startShortViewCapture() {
        DataSend.sendLogWithValue("3", "115", "1");
        initWebViewCaptureLayout();

        // Short capture: the visible result container at one screen, taken 500 ms after the
        // outside view hides.
        mIsCaptureLong = false;
        mCaptureTipText.setVisibility(View.GONE);
        refreshCaptureText();
        getBlankView().hideOutsideView();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // capture the result container snapshot and show
                mFlResultContainer.destroyDrawingCache();
                mFlResultContainer.setDrawingCacheEnabled(true);
                mFlResultContainer.buildDrawingCache();
                mCaptureBitmap = mFlResultContainer.getDrawingCache();
                mCaptureShortImage.setImageBitmap(mCaptureBitmap);
                mCaptureLayout.setVisibility(View.VISIBLE);
                mCaptureShortImage.setVisibility(View.VISIBLE);
                mCaptureLongImage.setVisibility(View.GONE);
                mCaptureLongImage.reset(true);
                mCaptureTitleLayout.setVisibility(View.VISIBLE);
                mCaptureButtonLayout.setVisibility(View.VISIBLE);

                // The long-capture button shows only on Lollipop and above and is disabled over an
                // error page.
                if (RenderUtils.isLollipopOrAbove()) {
                    if (getCurWebView() != null && getCurWebView().isErrorPageShowed()) {
                        mCaptureText.setEnabled(false);
                    } else {
                        mCaptureText.setEnabled(true);
                    }
                    mCaptureText.setVisibility(View.VISIBLE);
                } else {
                    mCaptureText.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    private boolean isScreenShotState() {
        // The overlay counts as shown unless it is GONE.
        boolean isShown = mCaptureLayout != null && mCaptureLayout.getVisibility() != View.GONE;
        return isShown;
    }

    private void closeScreenShotLayout() {
        if (mCaptureLayout != null) {
            mCaptureLayout.setVisibility(View.GONE);
        }
        if (mCaptureShortImage != null) {
            mCaptureShortImage.setImageBitmap(null);
        }
        releaseCaptureDatas();
    }

    private void releaseCaptureDatas() {
        if (mCaptureLongImage != null) {
            mCaptureLongImage.reset(false);
        }

        // Recycles the bitmap once and clears the reference even if recycling throws.
        try {
            if (mCaptureBitmap != null && !mCaptureBitmap.isRecycled()) {
                mCaptureBitmap.recycle();
            }
            mCaptureBitmap = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isWebViewReachedBottom() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtils.showToast(this, R.string.share_success);
                break;
            case 1:
                ToastUtils.showToast(this, R.string.share_fail);
                break;

            default:
                break;
        }

        // Returns false after showing the notice, leaving the message unhandled.
        return false;
    }

    public void downloadNovel(final String bookjson, final String mHasDownloadedCallback) {
        // Stores the page's callback name, then fetches chapter info on a new thread and starts
        // the full download on the UI thread.
        this.mHasDownloadedCallback = mHasDownloadedCallback;
        if (DebugLog.debugEnabled)
            DebugLog.log(TAG, "downloadNovel");
        new Thread() {
            public void run() {

                try {
                    final BookJsonBean bookInfo = GsonProvider.getGson().fromJson(bookjson,
                            BookJsonBean.class);
                    mBookInfo = bookInfo;
                    if (mReaderDownloadService != null) {
                        mReaderDownloadService.setCurrentNovelVrBook(bookInfo
                                .getId());
                    }
                    // mChapterList is null while the fetch runs and holds the list, or null, after
                    // it.
                    mChapterList = null;
                    ArrayList<FreeChapterItem> chapterList = null;
                    if (BookDownloadUtil.downloadFreeChapterInfo(bookInfo, false)) {
                        chapterList = BookDownloadUtil
                                .loadFreeChapterInfo(bookInfo.getId()).getChapterList();
                    }
                    mChapterList = chapterList;
                    final ArrayList<FreeChapterItem> chapters = chapterList;
                    if (chapters != null && mReaderDownloadService != null) {
                        if (DebugLog.debugEnabled)
                            DebugLog
                                    .log(TAG, "downloadNovel start download");

                        runOnUiThread(new Runnable() {

                            public void run() {
                                if (mReaderDownloadService != null) {
                                    // Downloads every chapter, 0 up to the list size.
                                    mReaderDownloadService.downloadBook(
                                            bookInfo, chapters, 0,
                                            chapters.size(), true);
                                }
                            }
                        });

                    }
                } catch (final Exception e) {

                    // Any failure shows a download-failed notice on the UI thread.
                    runOnUiThread(new Runnable() {

                        public void run() {
                            ToastUtils.showToast(SogouSearchActivity.this,
                                    "下载失败");
                        }
                    });

                    e.printStackTrace();
                }

            }
        }.start();

    }

    @Override
    public void onSpeechClose(int speechCloseFromType) {
        if (mSpeechFragment != null && mSpeechFragment.isAdded()) {
            // Type 2 defers removal to onResume; other types remove it now and restore the reader
            // icon or logo.
            if (speechCloseFromType != 2) {
                dismissSpeechFragment();
                if (getCurTabLayer() != null && getCurTabLayer().isShowVrReader()) {
                    switchToSearchIcon(false);
                } else {
                    switchToSearchIcon(true);
                }
            } else {
                mPendingDismissSpeechFragment = true;
            }
        }
    }

    private void dismissSpeechFragment() {
        // The fragment is looked up by tag, so a restored copy is removed too; the microphone view
        // resets in every case.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SpeechFragment.class.getName());
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
            mSpeechFragment = null;
            resumeWebView();
        }
        mBottomMikLayout.reset();
    }

    public boolean isShowSpeech() {
        return mSpeechFragment != null && mSpeechFragment.isAdded();
    }

    @Override
    public void onSearchFromSpeech(String query) {
        if (getCurSearchWebView() != null) {
            // Speech searches use source 2 so TTS and voice URL parameters apply.
            startSearch(getCurSearchWebView(), query, 2, false);
        }
    }

    @Override
    public void onOpenUrlFromSpeech(String query) {
        if (getCurSearchWebView() != null) {
            loadUrl(getCurSearchWebView(), query);
        }
    }

    @Override
    public void onOpenAr(String query) {
        ARUtils.toARCheckActivity(this, 0);
    }

    public BlankCoverView getBlankView() {
        return mBlankView;
    }

    @Override
    public void onCancel() {
        this.onBackKeyEventHandle();
    }

    @Override
    public void startSearchFromSugg(String query, boolean hasFired, int from) {
        // Sets the source code after startSearch: 3 for ordinary suggestions, -1 for the special
        // suggestion sources.
        WebTranslateHelper.endAutoTransSession();
        hideNavigationView();
        if (hasFired) {
            DataSend.sendLogPair("3", "90");
            UmengStat.onEvent("webview_search_hotword");
        }
        if (getCurSearchWebView() != null) {
            startSearch(getCurSearchWebView(), query, from, false);
            mSuggestionController.exitSuggestionState();
        }
        if (DebugLog.debugEnabled) DebugLog.log(TAG, "from : " + from);
        if (!isSpecialPid(from)) {
            mSearchSourceFrom = 3;
        } else {
            mSearchSourceFrom = -1;
        }
    }

    // Search sources that are not counted as suggestion searches.
    private boolean isSpecialPid(int from) {
        // The recommendation tabs, history, quick hint and suggestion sources.
        return from == FROM_SUGG_RECOMMEND_TAB1
                || from == FROM_SUGG_RECOMMEND_TAB2
                || from == FROM_SUGG_RECOMMEND_TAB3
                || from == FROM_SUGG_RECOMMEND_TAB4
                || from == FROM_SUGG_RECOMMEND_TAB5
                || from == FROM_SUGG_RECOMMEND_TAB6
                || from == FROM_SUGG_HISTORY
                || from == FROM_SUGG_QUICK_HINT
                || from == FROM_SUGG_SUGGESTION;
    }

    // 显示Market
    private void displayMarket(final String keyword) {
        // The parameter is a page URL. The market shows only for channel-0 search URLs with a
        // query, while suggestions are closed and no error page shows.
        if (mSuggestionController == null || mSuggestionController.isSuggestionShown()
                || getCurWebView().isErrorPageShowed()) {
            hideMarket(true);
            return;
        }
        int channel = SearchUrlManager.getInstance().getChannel(keyword);
        if (channel != 0) {
            hideMarket(false);
            return;
        }
        final String query = SearchUrlManager.getInstance().getQuery(keyword);
        // A URL without a query leaves the market as it is.
        if (query == null)
            return;
        // 不管market是否在显示，先加载market的内容
        if (mMarketingHelper == null) {
            mMarketingHelper = new MarketManager();
        }
        mMarketingHelper.loadBean(query, new BoolCallback() {
            @Override
            public void onResult(boolean result) {
                // The load finishes later, so each condition is checked again: still channel 0,
                // still the same query and still no suggestions or error page.
                if (isFinishOrDestroy() || mMarketingHelper == null) return;
                if (result) {
                    int channel = SearchUrlManager.getInstance().getChannel(getCurrentWebViewUrl());
                    if (channel != 0) {
                        hideMarket(false);
                        return;
                    }
                    if (!query.equals(SearchUrlManager.getInstance().getQuery(getCurrentWebViewUrl()))) {
                        hideMarket(false);
                        return;
                    }
                    // add check for webview cannot show market.
                    if (mSuggestionController == null || mSuggestionController.isSuggestionShown() || getCurWebView() == null || getCurWebView().isErrorPageShowed()) {
                        hideMarket(true);
                        return;
                    }
                    // 如果状态没问题就显示了
                    mMarketingHelper.show(mMarketViewContainer, query);
                } else {
                    // With no market content it hides without the cover, unless the page now needs
                    // the cover.
                    if (mSuggestionController == null || mSuggestionController.isSuggestionShown() || getCurWebView() == null || getCurWebView().isErrorPageShowed()) {
                        hideMarket(true);
                        return;
                    }
                    hideMarket(false);
                }
            }
        });
    }

    // 隐藏商家
    private void hideMarket(boolean showCover) {
        if (mMarketingHelper != null) {
            mMarketingHelper.dismissCurrent(showCover);
        }
    }

    /**
     * Passes the flag straight to setWindowVisible.
     */
    private void hideMarketCover(boolean hide) {
        if (mMarketingHelper != null) {
            mMarketingHelper.setWindowVisible(hide);
        }
    }

    @Override
    public void loadUrlFromSugg(String url) {
        if (getCurSearchWebView() != null) {
            onSetQuery("", getCurWebView(), url);
            getCurSearchWebView().hidePromptPage();
            KeyboardUtils.hideKeyboard(this);
            // Suggestion URLs load unless blacklisted; suggestions close either way.
            if (confirmUrlNotInBlackList(getCurSearchWebView(), url)) {
                loadUrl(getCurSearchWebView(), url);
            }

            mSuggestionController.exitSuggestionState();
        }
    }

    public void loadUrlFromNavigationItem(String url) {
        // Loads into the search window with an empty query and the grid hidden.
        this.onSetQuery("", getCurWebView(), url);
        hideNavigationView();
        loadUrl(getCurSearchWebView(), url);
    }

    public int getCurrentChannel() {
        // The tab's channel wins over the main window's query channel; 0 when no window exists.
        if (getCurTabWebView() != null) {
            return getCurTabWebView().getChannel();
        } else if (getCurSearchWebView() != null) {
            return getCurSearchWebView().getQueryChannel();
        }
        return 0;
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        super.onNightModeChanged(isNight);
        if (mSuggestionController != null && mSuggestionController.getSuggestionFragment() != null) {
            mSuggestionController.getSuggestionFragment().onNightModeChanged();
        }
        // Night mode rebuilds the reader animation, the skin and the hint colours.
        setNativeGifToDraweeController(true);

        setSkinStyle();
        if (mSearchTopSearchBarTextView != null) {
            mSearchTopSearchBarTextView.setHighlightColor(getResources().getColor(R.color.edittext_text_color_highlight));
            mSearchTopSearchBarTextView.setHintTextColor(getResources().getColor(R.color.suggestion_edit_text_hint_color));
        }
    }

    @Override
    public ViewGroup getSearchWebViewContainer() {
        return mSearchWebviewContainer;
    }

    @Override
    public ViewGroup getTabLayerContainer() {
        return mTabLayerContainer;
    }

    /**
     * The tab layer's banner while a tab is open, otherwise the search window's, else null.
     */
    @Override
    @Nullable
    public TranslateBanner getTranslateBanner() {
        // if tab is showing, return tab's translate banner
        return getCurTabLayer() != null ? getCurTabLayer().getTranslateBanner() : getCurSearchWebView() != null ? getCurSearchWebView().getTranslateBanner() : null;
    }

    /**
     * Any exception, such as no current view, returns "".
     */
    public String getCurrentWebViewUrl() {
        try {
            return getCurWebView().getUrl();
        } catch (Exception e) {
            return "";
        }
    }

    public void hideTranslateBanner() {
        if (getCurSearchWebView() == null) {
            return;
        }
        // The tab's banner is closed directly; the window's banner is null-checked first.
        if (getCurTabLayer() != null) {
            getCurTabLayer().getTranslateBanner().closeBanner();
        } else {
            if (getCurSearchWebView().getTranslateBanner() != null) {
                getCurSearchWebView().getTranslateBanner().closeBanner();
            }
        }
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    @Override
    public DownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    @Override
    public ResultWebViewClient.PageEventListener getOnWebViewClientStateChangeListener() {
        return this;
    }

    @Override
    public BaseActivity getHoldActivity() {
        return this;
    }

    @Override
    public int getBrowserMode() {
        return browseMode;
    }

    /**
     * Refreshes the more button and bottom buttons, and the tab theme when a tab is open; it does
     * not change the mode.
     */
    private void switchPrivateMode() {
        setMoreBtnImageSource();
        if (getCurSearchWebView() != null) {
            refreshBottomMenuBarLeftAndRightButton(getCurSearchWebView());
            if (getCurTabLayer() != null) {
                getCurTabLayer().switchThemeStyle();
            }
        }
    }

    /**
     * The band is reset to 0 first, then the full-screen setting is read again and both ranges and
     * touch flags follow it.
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
        // Pressed look while the pager shows, default selector when it closes.
        if (needChangedImage) {
            switchBtn.setImageResource(R.drawable.bottom_bar_btn_window_search_result_pressed);
            NightViewUtils.applyTextColor(mPageNumTv, R.color.page_number_selected);
        } else {
            switchBtn.setImageResource(R.drawable.selector_bottom_bar_btn_window_search_result);
            NightViewUtils.applyTextColor(mPageNumTv, R.color.selector_epage_number);
        }
    }

    public void changeBottomBarMoreBtnResource(boolean self) {
        // Redrawn only when the menu closes.
        if (!self) {
            setMoreBtnImageSource();
        }
    }

    /**
     * Private mode picks the privacy icon, and light skins switch to white variants under the same
     * rules as setSkinStyle.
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
     * Posts the keyword to the bar on the UI thread; an empty keyword is ignored.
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
     * Searches selected text in the live instance, in its tab when one is open.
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
     * Loads the given string as a URL, in the tab when one is open.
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
        // Asks for the last recommendation time and shows the icon when it differs from the stored
        // one or nothing is stored; the new time is saved first.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ServiceLocator.getWeixinTopicService().fetchWebRecommendTime(this, new ResponseCallback<Long>() {
                @Override
                public void onResponse(HttpResponse2<Long> response) {
                    if (SogouSearchActivity.this.isFinishing() || response.getBody() == null) {
                        return;
                    }
                    long longValue = ReaderPrefs.getInstance().getLong("novel_web_recomm_update_time", -1L);
                    long updateTime = response.getBody();
                    if (updateTime != longValue || longValue == -1) {
                        ReaderPrefs.getInstance().putLong("novel_web_recomm_update_time", updateTime);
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
        // Posted to run after current work; speech launches never show the view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mFrom != FROM_SPEECH) {
                        getCurSearchWebView().setVrFocusRecommandIsShow(true);
                        getCurSearchWebView().checkShowVrView(context, keyword, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the novel recommendation on both the tab and the window.
     */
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
        // After 400 ms the speech text, quoted with JSONObject.quote so it is a valid JS string,
        // is passed to the stored page callback.
        getCurWebView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCurWebView().loadUrl("javascript:" + mOnMingyiShowSpeechViewCallback + "(" + JSONObject.quote(callback.mSpeechText) + ")");
            }
        }, 400);
    }


    public void setOnMingyiShowSpeechViewCallback(String aMethod) {
        mOnMingyiShowSpeechViewCallback = aMethod;
    }

    /**
     * Tracks the suggestion overlay: state 1 shown and 2 hidden; isSuggestionShown is state == 1.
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
         * Re-adds a restored fragment hidden so it is back in its container but invisible.
         */
        public void restoreSuggestionFragment() {
            // 取回已存在的 SuggestionFragment，重新放入布局并隐藏
            suggestionFragment = (SuggestionFragment) getSupportFragmentManager().findFragmentByTag(SuggestionFragment.class.getName());

            if (suggestionFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.sugg_status_layout, suggestionFragment, SuggestionFragment.class.getName()).hide(suggestionFragment).commit();
            }
        }

        public void enterSuggestionState(String query, int sources,boolean playLogoAnim, boolean isModeVisible) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("Tiger", "suggestionFragment enter.");
            }


            // Reuses the fragment in the container, or creates one on first use.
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

            // An added fragment is shown and refilled directly; a new one gets the same values as
            // arguments before it is added.
            if (suggestionFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(suggestionFragment).commitAllowingStateLoss();
                suggestionFragment.enterSuggestionState(query,sources, FROM_SELF,playLogoAnim ,isModeVisible,mTitleStyle);
            } else {
                Bundle args = new Bundle();
                args.putString("query",query);
                args.putInt("from",FROM_SELF);
                args.putInt("channel",sources);
                args.putBoolean("playlogoanim", playLogoAnim); // 是否动画
                args.putInt("key_title_style",mTitleStyle); //标题控件显示属性
                suggestionFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.sugg_status_layout, suggestionFragment, SuggestionFragment.class.getName()).commitAllowingStateLoss();
            }
            // Marks suggestions shown and hides the microphones 100 ms later.
            state = 1;
            hideMikLayoutWithDelay();
        }

        public void exitSuggestionState(){
            // Hides the fragment, restores the microphone when bars show, and marks the state 2.
            switchPrivateMode();
            if (suggestionFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(suggestionFragment).commitAllowingStateLoss();
            }

            if (isTopBottomBarShowing) {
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
     * Dimmed area outside the menu and pager; tapping it closes whichever is open and hides
     * itself.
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
            // Hides only when on screen.
            if (outsideView != null && outsideView.isShown()) {
                outsideView.setVisibility(View.GONE);
            }
        }

        public void animateOutsideViewClose(){
            if(outsideView != null){
                outsideView.startAnimation(AnimationUtils.loadAnimation(SogouSearchActivity.this,R.anim.blank_bg_close));
            }
        }

        /**
         * Starts the open animation only when not already shown.
         */
        public void animateOutsideViewOpen(){
            if (outsideView != null && !outsideView.isShown()) {
                outsideView.startAnimation(AnimationUtils.loadAnimation(SogouSearchActivity.this,R.anim.blank_bg_open));
                outsideView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * PAA stops listening when the window detaches and starts again when it attaches.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if( mPaaController != null){
            mPaaController.unregister();
        }
    }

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
        // A tab with a cached PAA bean gets a screenshot twice the view height; it counts as
        // shareable only when the bitmap reaches that height. A 1600 px view needs 3200 px, so a
        // 2500 px page is not shareable.
        if (webView instanceof TabWebView && !TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(url)) {
                PaaManager manager = PaaManager.getInstance();
                BeanKey key = new BeanKey(url);
                PaaShareBean bean = manager.getShareBean(key);
                if (bean != null) {
                    final int trustHeight = 2 * webView.getHeight();
                    Bitmap bmp = shotWebView(webView, trustHeight, isTabView);
                    bean.setScreenshot(bmp);
                    boolean shot = bmp != null && bmp.getHeight() >= trustHeight;
                    bean.setShareable(shot);
                    String webTitle = WebTitleHelper.getWebTitle(webView, url, webView.getTitle());
                    bean.setShareTitle(webTitle);
                    PaaShareActivity.openAct(this, key, "paa");
                    return;
                }
            }
            // With no cached bean a plain URL poster is made.
            onUrlHB(false);
        } else if (webView != null && !TextUtils.isEmpty(url)) {
            // Main pages ask the page for questions; a result for a URL that is no longer current
            // falls back to a URL poster.
            PaaJsBridge.fetchQuestions(webView, new PaaJsBridge.PaaShareCallback() {
                @Override
                public void onResult(@Nullable PaaShareBean bean) {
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
                        // Each poster bean is stored under a time key for the share activity.
                        BeanKey key = new BeanKey(System.currentTimeMillis()+"");
                        PaaManager.getInstance().putShareBean(key, bean);
                        PaaShareActivity.openAct(SogouSearchActivity.this, key, !TextUtils.isEmpty(queryCur)?"result_paa":"normal");
                    } else {
                        onUrlHB(true);
                    }
                }
            });
        } else {
            // Without a view or URL a failure notice shows.
            com.evrovan.utils.ToastUtils.showToast("海报生成失败，请重试");
        }
    }

    /**
     * Builds a URL poster with the same 2x-height screenshot rule; flag true adds the query and
     * opens as "result".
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
        // Only bubble events are handled. Each guide id picks an anchor and position code; the
        // module is posted back, null for unknown ids.
        if ((event.flag & GuideEvent.FLAG_BUBBLE) > 0) {
            GuideModule guideModule = null;
            int guideId = ((GuideInfo) event.item.getAction()).getId();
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
                    // Guide 1411 anchors to the second channel item.
                    View leftView=mListChannel.getLayoutManager().findViewByPosition(1);
                    guideModule = BubbleGuide.create(this, event.item, leftView, 1);
                    break;
                default:
                    break;
            }

            EventBus.getDefault().post(new GuideEvent(guideModule));
        }
    }


    /**
     * Builds the result intent for other screens; createIntent returns null for a null context or
     * empty URL and throws when fromId was not set to a positive value.
     */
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

        /**
         * Marks the intent to start this download once the activity is idle.
         */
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

        /** Asked by scheme links; the result page has no image download of its own to start with it. */
        private boolean downloadImage;

        public SearchIntentBuilder downloadImage(boolean downloadImage) {
            this.downloadImage = downloadImage;
            return this;
        }

        public SearchIntentBuilder setClearTopFlag(boolean clearTopFlag) {
            this.clearTopFlag = clearTopFlag;
            return this;
        }

        /**
         * Writes the same extras that onCreate, checkShowDownloadDialog and onBackKeyEventAtSearch
         * read.
         */
        @Override
        protected android.content.Intent createIntent(Context context) {
            if (context == null || TextUtils.isEmpty(jumpUrl)) {
                return null;
            }
            if (fromId <= 0) {
                throw new IllegalArgumentException("fromId not set!");
            }
            Intent intent = new Intent(context, SogouSearchActivity.class);
            intent.putExtra("key.jump.url", jumpUrl);
            intent.putExtra("key.from", fromId);
            if (showDownloadDialog) {
                intent.putExtra("key.show.download.dialog", true);
                intent.putExtra("key.download.url", downloadUrl);
                intent.putExtra("key.download.filename", downloadFileName);
                intent.putExtra("key.download.mimetype", downloadMimeType);
            }
            if(!TextUtils.isEmpty(backToSearchKeyword)) {
                intent.putExtra("key.back.to.search.keyword", backToSearchKeyword);
            }
            if (clearTopFlag) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            return intent;
        }

        /**
         * Starts the activity with the slide-in transition when the context is an Activity.
         */
        @Override
        protected void startIntent(Context context, android.content.Intent intent) {
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            }
        }
    }
}
