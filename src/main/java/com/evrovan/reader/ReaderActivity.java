package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.MarqueeTextView;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.CustomLoadingDialog;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.reader.adapter.NovelSourceListAdapter;
import com.evrovan.reader.authbook.PayConfig;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelSourceItem;
import com.evrovan.reader.hotword.NovelHotWordDialog;
import com.evrovan.reader.hotword.NovelHotWordView;
import com.evrovan.reader.hotword.NovelHotwordManager;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.tts.TTSPlayerController;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.reader.utils.StatusBarUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

/**
 * Reader screen for one novel; it pages chapter content, runs the settings and download menus, and
 * binds the download and TTS services. The book state it works on is the shared NovelChapterState
 * instance.
 */
@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity
        implements Handler.Callback, View.OnClickListener, ReaderListener {


    private boolean chapterDownloading;

    @Override
    public boolean isChapterDownloading() {
        return chapterDownloading;
    }

    public interface ReaderActionListener {
        public void onSuccess();

        public void onFailure();
    }

    public static final int FROM_SHORTCUT = 1;
    public static final int FROM_BOOKRACK = 2;
    public static final int FROM_WAP = 3;
    public static final int FROM_SHARE = 4;
    public static final String KEY_FROM = "key.from";

    public static final String IS_DOWNLOAD_CHAPTER = "is_download_chapter";

    public static final String LANDSCAPE = "landscape";
    private static final String TAG = "ReaderActivity";

    /**
     * The four colour tables below are indexed by the same theme position (0 to 5). Keep them the
     * same length and order as BgColorSettingsIDGroup.
     */
    public static int[] textColor = {
        R.color.text_gray,
        R.color.text_yellow,
        R.color.text_blue_light,
        R.color.text_green,
        R.color.text_blue_deep,
        R.color.text_dark
    };

    public static int[] firstLineTitleColor = {
        R.color.first_line_title_gray,
        R.color.first_line_title_yellow,
        R.color.first_line_title_blue_light,
        R.color.first_line_title_green,
        R.color.first_line_title_blue_deep,
        R.color.first_line_title_dark
    };
    public static int[] titleColor = {
        R.color.title_gray,
        R.color.title_yellow,
        R.color.title_blue_light,
        R.color.title_green,
        R.color.title_blue_deep,
        R.color.title_dark
    };
    /**
     * Positions 0 and 1 share the same background colour; the two themes differ only in text and
     * title colours.
     */
    public static int[] bgColor = {
        R.color.bg_gray,
        R.color.bg_gray,
        R.color.bg_blue_light,
        R.color.bg_green,
        R.color.bg_blue_deep,
        R.color.bg_dark
    };

    private int mSwitchChapterCount = 0;
    private LinearLayout mChangeSourceListViewContainer;
    private TextView mChangeSourceBtn;
    private ArrayList<NovelSourceItem> mSourceList;
    private NovelSourceListAdapter mSourceListAdapter;
    private ListView mSourceListView;

    private TextView mOpenSourceUrlBtn;
    private MarqueeTextView mVrSourceUrl;
    private boolean addBtnShown;
    private CustomDialog2 mAddNovelDlg;
    private Dialog mFailDlg;
    private SogouPopupWindow mAddShortCutBubbleWindow;
    private LinearLayout mAddShortcutBubbleView;
    private CustomDialog2 mShortCutDlg;
    private CustomLoadingDialog addNovelLoadingDialog;
    private boolean backgroundDownloading;
    private IntentFilter batteryLevelFilter;
    private BroadcastReceiver batteryLevelRcvr;
    private LinearLayout bgButtonContainer;
    private boolean chapterBtnEnabled = true;
    private View cachePromptView;
    private PopupWindow cachePromptWindow;
    private int chapterIndexBeforeDownload;
    private boolean showVolumeControlDialogFlag;
    private CheckBox cbAutoBuy;
    private CheckBox cbAutoExchange;
    private CommentNumController commentNumController;
    private long currentBookReadLength;
    private String currentSpeedText;
    private int from;
    private boolean goBookrack;
    private ImageView dotImageView;
    /**
     * Two slots, one dot per page of the settings pager.
     */
    private ImageView[] dotImageViews = new ImageView[2];
    private SharedPreferences.Editor editor;
    private boolean isDownChapter;
    private boolean isVoicePaused = false;
    private View layoutMain;
    private int light;
    private int loginFromId;
    private ImageView mAddBtn;
    private ArrayList<AuthChapterItem> mAuthChapterList;
    private ImageView mBackButton;
    private NovelItem mBookInfo;
    private NovelChapterState mBookInfoHolder;
    private SeekBar mBrightnessSeekBar;
    private View mBuyButton;
    private boolean mChangeSourceListShowing;
    private ImageView mChapterButton;
    /**
     * Volatile, so a write on one thread is seen by other threads that read it without a lock.
     */
    private volatile int mChapterIndex;
    private View mCommentButtonContainer;
    private RecyclingImageView mConfigView;
    private Bitmap mCurPageBitmap, mNextPageBitmap;
    private Canvas mCurPageCanvas, mNextPageCanvas;
    private View mCurrentPopView;
    private DisplayMetrics mDisplayMetrics;
    private LinearLayout mDotContainer;
    private View mDownloadButtonContainer;
    private LinearLayout mDownloadPopView;
    private long mEntryTime;
    private View mGuideView;
    public Handler mHandler;
    private RadioButton mRadioDownloadFollowup, mRadioDownload10, mRadioDownload100, mRadioDownload500,
            mRadioDownload1000;

    private TextView mReportErrorBtn;
    private ImageView mShareBtn;
    private SogouPopupWindow mMenuPopWindow;
    private LinearLayout mMenuPopWindowView;
    private boolean menuPopWindowInit;
    private PageController mPageController;
    private PageWidget mPageWidget;
    private PhoneStateReceiver mPhoneStateReceiver;
    private PreComposeManager mPreComposeManager;
    private CustomDialog2 mAutoBuyDlg;
    private ImageView mLargerFontButton;
    private View mLoadingView;
    private TextView mLoadingViewText;
    private CustomDialog2 mLoginDlg, mLoginGuideDlg;
    private ImageView mNightModeButton;
    private SettingsPagerAdapter mPageAdapter;
    private NovelPayInfoView mPayInfoPage;
    private PayConfig mPendingPayStatus;
    private CustomDialog2 mTaskDlg;
    private ImageView mSettingsButton;
    private ImageView mSmallerFontButton;
    private View mTopView;
    private TransCodeManager mTranscodeManager;
    private NewsEntity mCommentEntity;
    private NovelHotWordDialog novelHotWordDialog;
    private boolean maxFontFlag;
    private int maxFontSize;
    private boolean minFontFlag;
    private int minFontSize;
    private boolean nextPageFlag;
    private boolean openChapterFromChangeSource;
    private ArrayList pageViews;
    private boolean prePageFlag;
    private long readerElapseTime;
    private int readerEntryCount;
    private long readerFirstEntryTime;
    private View redDot;
    int screenHeight;
    int screenWidth;
    private long startReadTime = -1L;

    private CustomDialog2 mDownloadConfirmDlg;

    private View mSwitchChapterToastLayout;
    private boolean setChapterIndex;
    private Toast mSwitchChapterToast;
    private ImageView popRaw;
    private ArrayList<FreeChapterItem> mFreeChapterList;

    private boolean themeBtnInited;
    private boolean volumeKeyControl;
    private NovelHotWordView mHotWordView;
    private View mHotWordViewContainer;

    private int pageMode;


    private int ttsMode;
    private SogouPopupWindow ttsPopWindow;
    private LinearLayout ttsTipsView;
    private View layoutExchangeContainer;


    View nightModeMask;
    private int mReadPageCount = 0;
    private String mSourceText;
    private int mStatusBarHeight;
    /**
     * These are static, so the values outlive this activity and are shared by every ReaderActivity
     * instance.
     */
    private static int begin = 0;
    private static String word = "";
    private int mFontSize = 0;
    private Boolean isNightMode = false;
    private Context mContext = null;
    private Boolean isPopShowing = false;
    private int mDownloadCount = 0;
    private int mDownloadChaptersCount = 10;
    private int mDownloadReason = 35;
    private int themeId;
    /**
     * This array and the three int tables after it are parallel, one slot per theme button. Index
     * i of each belongs to the same theme.
     */
    private ImageView[] BgColorSettingsButtons = new ImageView[6];
    private int BgColorSettingsIDGroup[] = {
        R.id.bg_gray_button,
        R.id.bg_yellow_button,
        R.id.bg_blue_light_button,
        R.id.bg_green_button,
        R.id.bg_blue_deep_button,
        R.id.bg_dark_button
    };

    private int BgColorSettingsButtonsBackground[] = {
        R.drawable.yellow,
        R.drawable.parchment,
        R.drawable.blue,
        R.drawable.green,
        R.drawable.deep_blue,
        R.drawable.black
    };
    private int BgColorSettingsButtonsBackgroundSelected[] = {
        R.drawable.yellow_press,
        R.drawable.parchment_press,
        R.drawable.blue_press,
        R.drawable.green_press,
        R.drawable.deep_blue_press,
        R.drawable.black_press
    };

    /**
     * The button array and the id table must stay the same length (3), one entry per page mode.
     */
    private TextView mPageModeButtons[] = new TextView[3];
    private int mPageModeButtonIdGroup[] = {
        R.id.pagemode_chain_button,
        R.id.pagemode_newspaper_button,
        R.id.pagemode_no_button
    };

    //免费阅读
    private boolean mIsFreeMode;
    private boolean mIsAuthMode;
    private boolean mIsTransCodeMode;

    private NovelSourceItem mCurrentSourceItem = new NovelSourceItem();
    private boolean statTrasmode;

    private boolean mIsVrMode;

    private TextView mNextChapterButton;
    private TextView mPreChapterButton;

    private String mChapterUrl;
    private String mChapterPath;//当前章节存放路径
    private int mCheckFailIndex;

    private boolean mIsLocalMode;
    private boolean isLandScape;

    private View mBottomSettingsView;
    private View mVoiceBottomSettingsView;
    private TextView mFontBtn;
    private ImageView more;
    private ImageView mBigLightView, mSmallLightView, mTtsBtn;
    private TextView mVoiceQuitButton;

    /**
     * Sized to match mTtsBtnIdGroup; index i holds the view for id i.
     */
    private TextView[] mTtsButtons = new TextView[5];
    //语音合成音源：0~4：智能，女生，男生，萝莉，旺仔
    private int[] mTtsBtnIdGroup = {
        R.id.zhineng_btn,
        R.id.nvsheng_btn,
        R.id.nansheng_btn,
        R.id.luoli_btn,
        R.id.wangzai_btn
    };


    private ImageView mDownloadAnimationView;
    private TranslateAnimation mDownloadAnimation;
    /**
     * Both callbacks check for null because the animation can run before the views are bound.
     * Start shows the moving icon over the download button; end hides it and restores the idle
     * icons.
     */
    Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            if (mDownloadAnimationView != null && mDownloadButton != null) {
                mDownloadAnimationView.setVisibility(View.VISIBLE);
                mDownloadAnimationView.setImageDrawable(getResources().getDrawable(R.drawable.novel_download_ic04_02));
                mDownloadButton.setImageDrawable(getResources().getDrawable(R.drawable.novel_download_ic04_01));
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mDownloadAnimationView != null && mDownloadButton != null) {
                mDownloadAnimationView.setImageDrawable(getResources().getDrawable(R.drawable.novel_download_ic01_02));
                mDownloadAnimationView.setVisibility(View.GONE);
                mDownloadButton.setImageDrawable(getResources().getDrawable(R.drawable.download_ic01));
            }
        }
    };

    /**
     * Hidden system bars can come back while another window holds focus, so the mode is applied
     * again each time focus returns. With the top bar hidden the reader goes fully immersive. With
     * it shown, the layout stays full screen but the bars stay visible.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != mTopView && hasFocus) {
            if (mTopView.getVisibility() != View.VISIBLE) {
                StatusBarUtils.setImmersiveMode(((Activity) mContext), isLandScape);
            } else {
                StatusBarUtils.setLayoutFullscreen(((Activity) mContext), isLandScape);
            }
        }
    }

    private boolean downloadServiceConnected = false;
    private ReaderDownloadService mReaderDownloadService;

    private boolean ttsServiceConnected = false;
    private ReaderTTSNotificationService mReaderTTSNotificationService;
    private TTSPlayerController mTTSPlayerController;
    private View mTTSDownloadView;
    private View mTTSDownloadFailedView;
    private ProgressBar mTTSDownloadProgressbar;
    private TextView mTtsDownloadFailBtn;

    private ImageView mDownloadButton;
    private ImageView mCommentButton;
    private TextView mCommentRed;
    private TextView mVolumeControlButton;
    private SeekBar mChapterSwitchSeekBar;
    private LinearLayout mChapterSwitchView;
    private View mReaderSettingsContainer;

    private int mChapterSeekProgress;

    /**
     * The connected flag is set only when the binder is a DownloadBinder, so any other binder
     * leaves the service unbound here.
     */
    ServiceConnection downloadConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadServiceConnected = false;
            if (mReaderDownloadService != null) {
                mReaderDownloadService.setReaderObserver(null);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof ReaderDownloadService.DownloadBinder) {
                downloadServiceConnected = true;
                mReaderDownloadService = ((ReaderDownloadService.DownloadBinder) binder).getService();
                if (mReaderDownloadService != null) {
                    // The current book is passed before the observer is attached. With no book
                    // parsed yet, only the observer is set.
                    if (mBookInfo != null) {
                        mReaderDownloadService.setCurrentReadingBook(mBookInfo.getId());
                    }
                    mReaderDownloadService.setReaderObserver(mReaderObserver);
                } else {
                    DebugLog.error(TAG, "onServiceConnected mReaderDownloadService is null");
                }
            }
        }
    };

    /**
     * As with the download connection, the flag is set only for a TTSBinder.
     */
    ServiceConnection ttsCon = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof ReaderTTSNotificationService.TTSBinder) {
                ttsServiceConnected = true;
                mReaderTTSNotificationService = ((ReaderTTSNotificationService.TTSBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ttsServiceConnected = false;
        }
    };

    // 下载开始/结束时刷新下载动画，并在付费页显示时重新加载章节
    private ReaderActionListener mReaderObserver = new ReaderActionListener() {
        @Override
        public void onSuccess() {
            startDownloadAnimation();
            if (isPayInfoPageShowing()) {
                hidePayInfo();
                downloadNewChapter(mDownloadReason);
            }
        }

        @Override
        public void onFailure() {
            stopDownloadAnimation();
            if (isPayInfoPageShowing()) {
                hidePayInfo();
                downloadNewChapter(mDownloadReason);
            }
        }
    };

    /**
     * Steps before super.onCreate run in their own try block, so a failure there is only logged
     * and the layout is still built. Any failure from inflating the layout through opening the
     * book shows a toast and finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onCreate");
        }

        mContext = this;
        mHandler = new Handler(this);
        // This and the end marker frame onCreate in the fail log. A start entry with no matching
        // end shows the method did not finish.
        BookDownloadUtil.appendFailLog("ReadActivity-onCreate-start.");
        try {
            initTts();
            mPendingPayStatus = new PayConfig();
            mTranscodeManager = TransCodeManager.getInstance(mContext);
            registerPhoneStatReceiver();
            StatusBarUtils.initStatusBar(this);
            StatusBarUtils.setFullscreen(((Activity) mContext), isLandScape);
        } catch (Throwable e) {
            e.printStackTrace();
            //如果崩溃了，提交日志
            if (BookDownloadUtil.isReportEnabled()) {
                BookDownloadUtil.appendFailLog("ReadActivity-onCreate1-E:" + ErrorReporter.getStackTraceString(e));
            }
        }

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // The chapter state is replaced by the saved copy only if that copy's source id matches
        // the id stored in the bundle. Otherwise the current instance is kept. A missing or
        // unparsable JSON string throws inside this try and is only logged.
        if (savedInstanceState != null)
            try {
                if (savedInstanceState.containsKey("reader_saved_instance_state")) {
                    final String savedHolderString = ReaderPrefs.getReaderInstance();
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug(TAG, "onCreate savedHolderString="+savedHolderString);
                    }
                    NovelChapterState savedHolder = GsonProvider.getGson().fromJson(savedHolderString, NovelChapterState.class);
                    if (savedHolder.getSource().getId().equals(savedInstanceState.get("reader_saved_instance_state"))) {
                        NovelChapterState.setInstance(savedHolder);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                //如果崩溃了，提交日志
                if (BookDownloadUtil.isReportEnabled()) {
                    BookDownloadUtil.appendFailLog("ReadActivity-onCreate2-E:" + ErrorReporter.getStackTraceString(e));
                }
            }
        // This must come after the restore above, or the holder would point at the instance the
        // restore replaced.
        mBookInfoHolder = NovelChapterState.getInstance();
        try {
            layoutMain = LayoutInflater.from(this).inflate(R.layout.activity_reader, null);
            setContentView(layoutMain);
            initPageWidget();
            initCanvas();

            // When this returns false, only an error is logged. The views are not initialised, no
            // stats are sent and the book is not opened.
            if (parseBookInfo()) {
                mEntryTime = System.currentTimeMillis();
                NovelStatsReporter.reportBookOpen(mBookInfo);
                NovelStatsReporter.reportBookInfo(mBookInfo);
                from = getIntent().getIntExtra(KEY_FROM, 0);
                isDownChapter = getIntent().getBooleanExtra(IS_DOWNLOAD_CHAPTER, false);
                // Android hands the same intent back when the activity is recreated. Removing the
                // flag keeps a rotation or restore from starting the chapter download a second
                // time.
                getIntent().removeExtra(IS_DOWNLOAD_CHAPTER);

                getSharePreferences();
                initView();

                setDefaultTheme(isLandScape);
                checkAndOpenBook();


                // Opening a book clears the red-dot flag for the novel channel.
                SogouPrefs.getInstance().commitBoolean("show_red_dot_in_novel_channel", false);

                otherDelayInit();
                //阅读积分任务
                if (mIsAuthMode) {
                    CreditTaskManager2.startTask(this, "read_authorisednovel");
                } else if (mBookInfo.getIsFreeVr() == 1) {
                    CreditTaskManager2.startTask(ReaderActivity.this, "use_reader");

                }
            } else {
                DebugLog.error(TAG, "onCreate, error happens in parseBookInfo");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, R.string.open_chapter_failed);
            finishWithDefaultAnim();
            if (BookDownloadUtil.isReportEnabled()) {
                BookDownloadUtil.appendFailLog("ReadActivity-onCreate-Exception : "
                        + ErrorReporter.getStackTraceString(e));
            }
        }
        BookDownloadUtil.appendFailLog("ReadActivity-onCreate-end.");
    }

    /**
     * Hot words are read from cache on a background task so onCreate does not wait on it.
     */
    private void otherDelayInit() {
        AsyncTasks.submit6(new Runnable() {
            @Override
            public void run() {
                NovelHotwordManager.loadFromCache();
            }
        });
    }

    private TextView mVoiceSpeedText;
    private RelativeLayout mVoiceSpeedUpButton;
    private TextView mVoiceSpeedUpButtonTextView;
    private RelativeLayout mVoiceSpeedDownButton;
    private TextView mVoiceSpeedDownButtonTextView;

}
