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
import com.evrovan.reader.view.NovelDetailVrObserver;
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

@SuppressWarnings("deprecation")
public class SogouSearchActivity extends AbstractSearchActivity implements Handler.Callback,
        View.OnClickListener, LongClickDialog.OnLongClickItemListener,
        FloatWindowView.FloatWindowClickListener,
        SuggestionFragment.SuggestionCallback,
        ResultWebViewClient.PageEventListener,
        SearchSuggestionListener,
        PageSwitcherListener, TranslateBannerProvider, SpeechFragmentCallback {

    //全屏模式 -- 将topbar和底部按钮隐藏
    private boolean isFullScreenMode = PrefManager.getInstance().isFullScreenMode();

    private final WebViewManager mWebViewManager = WebViewManager.getInstance();

    @SearchBoxTitleStyle.Style
    private int mTitleStyle = 0;

    private InterfaceStat mWebViewLoadStat = InterfaceStat.getInstance();

    private boolean isNeedCheckChannelVisible = false;
    private boolean isTopBottomBarShowing = true;
    private boolean isNeedShowReaderIconInSearchBar = false;

    private SearchFromStat mStatSearchFrom = new SearchFromStat();

    /**
     * Every broadcast received here triggers a network refresh, whatever the intent holds.
     */
    private final BroadcastReceiver mConnChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetworkAvailable();
        }
    };

    private static final String KEY_BACK_TO_SEARCH_KEYWORD = "key.back.to.search.keyword";
    public static final String KEY_JUMP_URL = "key.jump.url";            //搜索结果的url
    public static final String KEY_FROM = "key.from";
    public static final String KEY_SHOW_LAST_WINDOW = "show.index.window";  //标识是否需要直接切换到最新的窗口

    public static final String KEY_SEARCH_WORDS = "key.search.words";      //搜索词
    public static final String KEY_SEARCH_EXRTA = "key.search.extra";

    public static final String KEY_SEARCH_IMG_PATH = "key.search.imgpath";
    public static final String KEY_SEARCH_IMG_URI = "key.search.imguri";

    public static final String KEY_WIDGET_TYPE = "key.widget.type";

    public static final String KEY_CHANNEL = "key.channel";                 //频道

    /**
     * The one live instance. onCreate replaces it after finishing the previous one, and the static
     * openUrl(String, boolean) works through it.
     */
    private static SogouSearchActivity mSogouSearchActivityInstance = null;

    private final static String KEY_SHOW_DOWNLOAD_DIALOG = "key.show.download.dialog";
    private final static String KEY_DOWNLOAD_URL = "key.download.url";
    private final static String KEY_DOWNLOAD_FILANAME = "key.download.filename";
    private final static String KEY_DOWNLOAD_MIMETYPE = "key.download.mimetype";
    private final static String KEY_DOWNLOAD_CONTENTLENGTH = "key.download.mimetype";
    private final static String KEY_PENDING_DISMISS_SPEECH = "pending_dismiss_speech";
    public static final int LOGO_DURATION = 200;

    /**
     * These sizes are resolved once, when the class loads, and shared by all instances.
     */
    private static float channelViewHeight = SogouApplication.getDimensionValue(R.dimen.search_result_channel_height);
    private static float channelViewMarginTop = SogouApplication.getDimensionValue(R.dimen.result_page_channel_margin_top);
    private static float searchBoxHeight = SogouApplication.getDimensionValue(R.dimen.web_topbar_height);
    private static float bottomBarHeight = SogouApplication.getDimensionValue(R.dimen.bottom_bar_height_search_result);
    private static boolean checkWebViewNeedClose = false;
    private BlankCoverView mBlankView;

    public static final int BROWSE_MODE_DEFAULT_MODE = 0;   //默认模式
    public static final int BROWSE_MODE_FULL_SCREEN = 1;    //全屏模式
    /**
     * Holds one of the BROWSE_MODE_ constants above.
     */
    public int browseMode = BROWSE_MODE_DEFAULT_MODE;

    public String searchKeyWords;

    private String mJumpFromUrl;
    private int mFrom;
    private int from;

    private Bitmap mCaptureBitmap;
    private boolean mIsCaptureLong;
    private View mCaptureTitleLayout;
    private TextView mCaptureTipText;
    private TextView mCaptureText;
    private LongImageView mCaptureLongImage;
    private ImageView mCaptureShortImage;
    private View mCaptureButtonLayout;
    private View mCaptureLayout;
    private ViewStub webViewCaptureStub;

    private String queryCur;

    /**
     * -1 means no start time has been recorded.
     */
    private long cardDsTimeStart = -1;

    private RelativeLayout mRlSearchBox;
    private ImageView mIvSearchThumbnail;
    private SimpleDraweeView mSdvReaderGuide;
    private String mCurUrl;

    /**
     * Source codes passed in KEY_FROM. onCreate compares mFrom against them by value, and FROM_DEF
     * is used when the extra is absent.
     */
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

    private int mSearchSourceFrom;

    // 用于埋点拓展字段
    private String extra;

    private TextView mSearchTopSearchBarTextView;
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
    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();
    private TranslationDelegate mTranslationWebViewProxyTab = new TranslationDelegate();

    /**
     * 是否展开NavigationView
     */
    private boolean mIsNavigationViewState;

    /**
     * Window count kept as a string, starting at one.
     */
    private String curWindowNum = "1";
    private boolean isHBEnable = false;
    private boolean isTabHBEnable = false;
    private boolean hasNavigationViewInit = false;

    /**
     * 底部菜单栏
     */
    private View mBottomMenuBar;
    public boolean isReaderModeBtnVisible;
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
    private ArrayList<NavigationSite> mNavigationSitesList;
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
    private boolean mPendingDismissSpeechFragment;
    private View mProgressBar;
    private RelativeLayout mProgressBarContainer;
    private ProgressBarHolder mProgressBarWrapper;
    private ReaderDownloadService mReaderDownloadService;
    private RelativeLayout mRlReaderModelGuide;
    private SogouImageButton mSearchTopLogo;
    private ViewGroup mSearchWebviewContainer;
    private boolean mServiceConnectedFlag;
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
     * Hooks the novel-detail observer into the service on connect and removes it on disconnect.
     * Only a ReaderDownloadService.LocalBinder gives a service reference; any other binder leaves
     * mReaderDownloadService unchanged but still sets the flag.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "onServiceDisconnected");
            }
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
            if (binder instanceof ReaderDownloadService.LocalBinder) {
                mReaderDownloadService = ((ReaderDownloadService.LocalBinder) binder).getService();
                if (mReaderDownloadService != null) {
                    mReaderDownloadService.setNovelDetailVrObserver(mNovelDetailVrObserver);
                }
            }
        }
    };

    /**
     * When a download finishes, calls the page's JavaScript function named by
     * mHasDownloadedCallback with a fixed payload. For a callback named cb it loads
     * javascript:cb({"status":1,"message":""}). Nothing runs when there is no current search web
     * view.
     */
    NovelDetailVrObserver mNovelDetailVrObserver = new NovelDetailVrObserver() {
        @Override
        public void onDownloadFinished() {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "downloadFinished");
            }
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

    public static void openUrl(final Context context, final String url, final int from) {
        openUrl(context, url, from, false);
    }

    public static void openUrl(final Context context, final String url, final int from,
                               final boolean isWidget) {
        // A null context or an empty URL starts nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, SogouSearchActivity.class);
        intent.putExtra(KEY_JUMP_URL, url);
        intent.putExtra(KEY_FROM, from);
        if (isWidget) {
            // Widget launches may come from a non-Activity context, which requires
            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP and BROUGHT_TO_FRONT reuse an instance already in
            // the task instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        context.startActivity(intent);
        // The slide-in transition can only be applied when the caller is an Activity. Other
        // contexts get the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Does nothing when no instance exists. With isShowLastWindow, it closes the tab layer first,
     * unless a close is already in progress. The URL goes through formatSearchUrl and is loaded
     * into the current web view, if there is one.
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

        String noHeadUrl = mSogouSearchActivityInstance.formatSearchUrl(url);
        final BrowserWebView target = mSogouSearchActivityInstance.getCurWebView();
        if (target != null) {
            target.loadUrl(noHeadUrl);
        }
    }

    public static void gotoSearch(final Context context, final String keyWords) {
        // From code 0 is FROM_DEF.
        gotoSearch(context, keyWords, 0, false);
    }

    public static void gotoSearch(final Context context, final String keyWords, final int from) {
        gotoSearch(context, keyWords, from, false);
    }

    public static void gotoSearch(final Context context, final String keyWords, final String extra, final int from) {
        gotoSearch(context, keyWords, from, extra, false);
    }

    public static void gotoSearch(final Context context, final String keyWords, final int from,
                                  final boolean isWidget) {
        gotoSearch(context, keyWords, from, "", isWidget);
    }

    public static void gotoSearch(final Context context, final String keyWords, final int from,
                                  final String extra, final boolean isWidget) {
        // A null context or empty keywords starts nothing, so the activity is never opened with a
        // blank search.
        if (context == null || TextUtils.isEmpty(keyWords)) {
            return;
        }
        Intent intent = new Intent(context, SogouSearchActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_SEARCH_WORDS, keyWords);
        // The extra is added only when non-empty, so the receiver sees it as absent rather than as
        // an empty string.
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
     * Calls finish only when the old instance is not already finishing. It always clears the
     * reference, so a later static openUrl does nothing until onCreate stores a new instance.
     */
    public static void finishIfExist() {
        if (mSogouSearchActivityInstance != null && !mSogouSearchActivityInstance.isFinishing()) {
            mSogouSearchActivityInstance.finish();
        }
        mSogouSearchActivityInstance = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finish any earlier instance before storing this one. In the other order, finishIfExist
        // would finish and forget the activity being created.
        finishIfExist();
        mSogouSearchActivityInstance = this;
        InterfaceStat.markLoadPage();

        // Clears the no-head flag at each creation. The jump-URL check below may set it again
        // through updateNoHeadFlag.
        UrlUtils2.setNoHead(false);

        RenderUtils.enableSlowWholeDocumentDraw();

        // Keeps only a non-null bundle, so mSaveInstanceState stays null on a fresh start.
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

        // Missing extras leave searchKeyWords null, mFrom at FROM_DEF and mSearchSourceFrom at -1.
        final Intent intent = getIntent();
        if (intent != null) {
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

        // The jump URL is read only for notification-search and entry launches. The search box is
        // shown when updateNoHeadFlag returns false for that URL. Opening the hot-word board URL
        // also sends its show statistics.
        if (intent != null && (mFrom == FROM_NOTIFICATION_SEARCH || mFrom == FROM_ENTRY)) {
            mJumpFromUrl = getIntent().getStringExtra(KEY_JUMP_URL);
            updateSearchBoxVisibleState(!UrlUtils2.updateNoHeadFlag(mJumpFromUrl));
            if (mJumpFromUrl != null && mJumpFromUrl.equals(SogouConstants.hotWordBoardUrl)) {
                DataSend.sendLogPair("36", "2");
                DataSend.sendLogPair("51", "0");
                UmengStat.onEvent("billboard_show");
            }
        }

        // Menu and pager fragments are found again by their class-name tags and put back hidden,
        // in one transaction. Without the hide they would show after recreation. The speech
        // fragment is only looked up, not re-added or hidden. The transaction is committed only
        // when at least one of the two was found.
        if (savedInstanceState != null) {
            // Restores the pending speech dismissal saved under KEY_PENDING_DISMISS_SPEECH.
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

            mSuggestionController.onRestoreState();
        }

        ////////////////////////////////////////非关键任务//////////////////////////////////////////////
        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                if (SogouConstants.verboseLog) {
                    Log.d("SogouStat", "onCreate -> IdleHandler. handle other events.");
                }
                //隐藏键盘
                KeyboardUtils.hideKeyboard(SogouSearchActivity.this);

                //注册EventBus监听
                EventBus.getDefault().register(SogouSearchActivity.this);

                WebTranslateHelper.endAutoTransSession();

                checkShowDownloadDialog();

                //无搜索历史时的提示
                showNoSearchHistoryToast();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code has its own error result code, 701 for 600 and 702 for 601. A
        // mismatched code is ignored. RESULT_OK under either request enables VR read mode.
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
}
