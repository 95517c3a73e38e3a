/*
 * Runs the novel reader screen. It takes the book and chapter list from the shared
 * NovelChapterState and picks the reading mode: authorised, free, local, transcoded or VR. It
 * renders the chapter through PageController into two full-screen bitmaps that PageWidget flips
 * between. Page turns arrive through prePage and nextPage, which call openPreChapter or
 * openNextChapter at a chapter boundary. An uncached chapter is fetched by downloadNewChapter on a
 * worker thread, which posts numbered messages to handleMessage on the main thread; paid chapters
 * go through pay and login flows first. The chapter index, the static offset begin and the
 * chapterDownloading flag are shared by all these paths.
 */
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
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.stats.DataSend;
import com.evrovan.night.NightModeHelper;
import com.evrovan.novel.paysdk.PayCallback;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.authbook.PayBean;
import com.evrovan.reader.authbook.PayResultCallback;
import com.evrovan.reader.duiba.DuibaReadManager;
import com.evrovan.reader.storage.NovelChangeSourceTable;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.ViewUtils;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.NetworkUtils;
import java.io.File;
import android.media.AudioManager;
import android.view.animation.AnimationUtils;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.data.IntHolder;
import com.evrovan.reader.authbook.PayInitCallback;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.ReaderUploadCmdUtils;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.evrovan.app.SogouConstants;
import com.evrovan.base.view.dlg.CustomDialog3;
import com.evrovan.base.view.dlg.CustomDialog6;
import com.evrovan.base.view.dlg.DialogStateListener;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.reader.share.NovelShareHelper;
import com.evrovan.reader.transcode.ReportErrUtils;
import com.evrovan.search.result.SogouSearchActivity;
import com.taltevel.common.util.ScreenUtils;
import android.graphics.BitmapFactory;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.reader.font.NovelFontActivity;
import com.evrovan.reader.local.LocalFileUtils;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.transcode.TranscodeChapterListActivity;
import android.os.Message;
import android.support.annotation.Nullable;
import com.evrovan.app.SogouApplication;
import com.evrovan.reader.transcode.TransCodeEntryActivity;
import com.evrovan.translator.core.TranslateException;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.VersionUtils;
import android.support.annotation.MainThread;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.reader.bean.FreeChapterInfo;
import com.evrovan.reader.network.NovelSpecialPayResult;
import com.evrovan.reader.utils.AuthBookDownloadUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import com.evrovan.reader.bean.NovelSourceInfo;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.imagecache.ImageCache;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import com.evrovan.reader.font.FontDownloadUtil;
import com.evrovan.data.NovelQuitVoiceEvent;
import com.evrovan.reader.comment.NovelCommentListActivity;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.translator.core.NovelChapterInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.telephony.TelephonyManager;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import org.json.JSONObject;

/**
 * Acts as the Handler.Callback of its own mHandler, so worker threads report download results by
 * message code rather than touching views. It also implements ReaderCallback, whose overrides
 * below (prePage, nextPage, dealPop, hidePop, scrollCompleted, isVoiceMode, isChapterDownloading)
 * turn page requests into chapter loading.
 */
@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity
        implements Handler.Callback, View.OnClickListener, ReaderCallback {


    /**
     * Set to true when downloadNewChapter starts a worker, and cleared by openChapter,
     * hideLoadingDialog or a failure path. While it is true, openPreChapter and openNextChapter
     * return at once, volume keys do not turn pages and releasing the chapter seek bar is ignored,
     * so one chapter load runs at a time.
     */
    private boolean chapterDownloading;

    @Override
    public boolean isChapterDownloading() {
        return chapterDownloading;
    }

    /**
     * Callback pair that mReaderObserver implements; the download service receives it through
     * setReaderObserver once the service is bound, and onDestroy clears it there.
     */
    public interface ReaderActionListener {
        public void onSuccess();

        public void onFailure();
    }

    /**
     * Values of the KEY_FROM extra, which onCreate reads into from. finishOrStartBookrack just
     * finishes for FROM_BOOKRACK and opens the bookrack for FROM_SHORTCUT and FROM_SHARE. FROM_WAP
     * gets a plain finish, like any other value, unless goBookrack is set.
     */
    public static final int FROM_SHORTCUT = 1;
    public static final int FROM_BOOKRACK = 2;
    public static final int FROM_WAP = 3;
    public static final int FROM_SHARE = 4;
    public static final String KEY_FROM = "key.from";

    /**
     * Boolean extra that onCreate copies into isDownChapter and then removes from the intent, so a
     * later read of the same intent does not see it again. While set, the first checkContent shows
     * the failure dialog for bad content instead of downloading the chapter again.
     */
    public static final String IS_DOWNLOAD_CHAPTER = "is_download_chapter";

    public static final String LANDSCAPE = "landscape";
    private static final String TAG = "ReaderActivity";

    /**
     * Colour tables indexed by theme index 0 to 5, which is also the index into
     * BgColorSettingsIDGroup and the value stored as the bgColor preference. setBgTheme reads all
     * four tables with one index, so they must keep the same length and order.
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
     * In this class, setBgTheme does not read entry 1 for the background: theme 1 draws a
     * parchment bitmap instead of a plain colour.
     */
    public static int[] bgColor = {
        R.color.bg_gray,
        R.color.bg_gray,
        R.color.bg_blue_light,
        R.color.bg_green,
        R.color.bg_blue_deep,
        R.color.bg_dark
    };

    /**
     * checkShowDialog increments this on each openChapter. From the fifth opened chapter onward,
     * checkAutoAddNovel tries to put the book on the bookrack. onNewIntent resets the count, and
     * onConfigurationChanged subtracts one to make up for its own reopen.
     */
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
    /**
     * Lets only one look-ahead worker from downloadFreeNovelChaptersBackground run at a time; the
     * worker clears it in its finally block.
     */
    private boolean backgroundDownloading;
    private IntentFilter batteryLevelFilter;
    private BroadcastReceiver batteryLevelRcvr;
    private LinearLayout bgButtonContainer;
    /**
     * False for up to 1.5 seconds after enableChapterButton(false); while it is false, onClick
     * ignores the previous and next chapter buttons.
     */
    private boolean chapterBtnEnabled = true;
    private View cachePromptView;
    private PopupWindow cachePromptWindow;
    /**
     * Chapter index that downloadNewChapter records before each download; resetSwithProgressIndex
     * restores it when a login or verification is cancelled or fails.
     */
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
     * Dots under the portrait settings pager, one per page; initViewPager builds two pages,
     * matching the array size.
     */
    private ImageView[] dotImageViews = new ImageView[2];
    private SharedPreferences.Editor editor;
    /**
     * Set when the chapter being opened came from a download. checkContent then shows the failure
     * dialog for invalid content instead of downloading yet again, and clears the flag.
     */
    private boolean isDownChapter;
    private boolean isVoicePaused = false;
    private View layoutMain;
    /**
     * Brightness on the seek bar scale 0 to 70; setManualBrightness turns it into the alpha of the
     * dark mask laid over the page.
     */
    private int light;
    /**
     * Id of the settings checkbox that asked for a login. onLoginSuc ticks that checkbox after a
     * successful login; -1 means none is pending.
     */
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
     * Index of the open chapter in the current chapter list. It is volatile because
     * downloadNewChapter and downloadFreeNovelChaptersBackground read it from worker threads while
     * the main thread moves it.
     */
    private volatile int mChapterIndex;
    private View mCommentButtonContainer;
    private RecyclingImageView mConfigView;
    /**
     * Full-screen bitmaps created in initCanvas. PageController draws the shown page into
     * mCurPageCanvas and the page being turned to into mNextPageCanvas, and both bitmaps are then
     * handed to PageWidget.setBitmaps.
     */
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
    private ChapterComposeCache mPreComposeManager;
    private CustomDialog2 mAutoBuyDlg;
    private ImageView mLargerFontButton;
    private View mLoadingView;
    private TextView mLoadingViewText;
    private CustomDialog2 mLoginDlg, mLoginGuideDlg;
    private ImageView mNightModeButton;
    private SettingsPagerAdapter mPageAdapter;
    private NovelPayInfoView mPayInfoPage;
    /**
     * Records what the user was buying when the pay SDK had to be initialised or a login came in
     * between. onLoginSuc reads it to resume, and every payBatchChapter callback disables it.
     */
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
    /**
     * nextPage and prePage set these, and clearSwipeFlags clears them. openChapter reads them to
     * decide whether the new chapter goes onto the next-page canvas for the turn animation or is
     * redrawn in place.
     */
    private boolean nextPageFlag;
    private boolean openChapterFromChangeSource;
    private ArrayList pageViews;
    private boolean prePageFlag;
    private long readerElapseTime;
    private int readerEntryCount;
    private long readerFirstEntryTime;
    /**
     * Time of the last saveReadStatus call in this activity, 0 before the first; it keeps each
     * interval from being added twice to the weekly total.
     */
    private long readStatusSavedTime;
    private View redDot;
    int screenHeight;
    int screenWidth;
    private long startReadTime = -1L;

    private CustomDialog2 mDownloadConfirmDlg;

    private View mSwitchChapterToastLayout;
    /**
     * True after setChapterIndexWhenBuy moved mChapterIndex onto the chapter being bought;
     * resetChapterIndexWhenBuy uses it to move the index back exactly once.
     */
    private boolean setChapterIndex;
    private Toast mSwitchChapterToast;
    private ImageView popRaw;
    private ArrayList<FreeChapterItem> mFreeChapterList;

    private boolean themeBtnInited;
    /**
     * When true, the volume keys turn pages (see onKeyDown); stored under the volumeKeyControl
     * preference.
     */
    private boolean volumeKeyControl;
    private NovelHotWordView mHotWordView;
    private View mHotWordViewContainer;

    /**
     * Page turn style 0, 1 or 2, which is also the index into mPageModeButtons; loaded from the
     * pageMode preference with default 1.
     */
    private int pageMode;


    private int ttsMode;
    private SogouPopupWindow ttsPopWindow;
    private LinearLayout ttsTipsView;
    private View layoutExchangeContainer;


    /**
     * Dark overlay whose alpha setManualBrightness derives from light, dimming the page without
     * changing the system brightness.
     */
    View nightModeMask;
    private int mReadPageCount = 0;
    private String mSourceText;
    private int mStatusBarHeight;
    /**
     * Character offset of the current page inside the chapter. It is static, so it outlives this
     * activity instance; openChapter overwrites it on each open and onDestroy resets it to 0.
     */
    private static int begin = 0;
    private static String word = "";
    private int mFontSize = 0;
    /**
     * Copied from NightModeHelper when preferences load and flipped by the night button before the
     * mode is applied.
     */
    private Boolean isNightMode = false;
    private Context mContext = null;
    /**
     * True while the reader or voice control panel is open; dealControlPanel and hidePop test it
     * to decide between opening and closing.
     */
    private Boolean isPopShowing = false;
    /**
     * Number of chapters the free-book cache confirmation hands to the download service; set there
     * to the whole list size.
     */
    private int mDownloadCount = 0;
    /**
     * Chapter count picked in the download pop view; the follow-up option computes it from the
     * chapters that remain.
     */
    private int mDownloadChaptersCount = 10;
    /**
     * Reason code 30 to 36 of the last downloadNewChapter call. It selects which chapter the
     * worker fetches, and after a purchase resetChapterIndexWhenBuy and cacheAuthChapters shift
     * indexes by it. The default 35 means the current authorised chapter.
     */
    private int mDownloadReason = 35;
    private int themeId;
    /**
     * Theme buttons, filled by initThemeButtons in the order of BgColorSettingsIDGroup; the two
     * drawable arrays below give each button's normal and selected image at the same index.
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
     * Filled by initPageModeButtons. The position of each id in mPageModeButtonIdGroup is the
     * pageMode value that setPageMode stores for it.
     */
    private TextView mPageModeButtons[] = new TextView[3];
    private int mPageModeButtonIdGroup[] = {
        R.id.pagemode_chain_button,
        R.id.pagemode_newspaper_button,
        R.id.pagemode_no_button
    };

    //免费阅读
    private boolean mIsFreeMode;
    /**
     * Mode flags. For regular books checkMode copies them from NovelChapterState. For transcoded
     * books parseBookInfo sets only mIsTransCodeMode and statTrasmode.
     */
    private boolean mIsAuthMode;
    private boolean mIsTransCodeMode;

    /**
     * Source the current free chapter is read from. buildCurSourceItem fills it from the saved
     * change-source table or from the book itself, and openSourceChapter replaces it with the
     * user's choice.
     */
    private NovelSourceItem mCurrentSourceItem = new NovelSourceItem();
    private boolean statTrasmode;

    private boolean mIsVrMode;

    private TextView mNextChapterButton;
    private TextView mPreChapterButton;

    /**
     * Web URL of the current free chapter. openSourceUrl and the source-page button open it, and
     * the VR marquee shows it.
     */
    private String mChapterUrl;
    private String mChapterPath;//当前章节存放路径
    /**
     * Index passed to the last openChapter call; isInValidContent uses it to look up the chapter
     * URL whose status it checks.
     */
    private int mCheckFailIndex;

    private boolean mIsLocalMode;
    private boolean isLandScape;

    private View mBottomSettingsView;
    private View mVoiceBottomSettingsView;
    private TextView mFontBtn;
    private ImageView more;
    private ImageView mBigLightView, mSmallLightView, mTtsBtn;
    private TextView mVoiceQuitButton;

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
     * Swaps the download button and overlay images while the bobbing animation from
     * startDownloadAnimation runs, and restores the idle images when it ends. Both views are
     * checked for null before use.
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
     * When focus returns, the system bar mode is applied again: immersive while the top settings
     * bar is hidden, layout-fullscreen while it shows. This keeps the bars in step with the panel
     * state after dialogs or other screens.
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

    /**
     * Set by downloadConn. rebindDownloadService and onDestroy unbind only while it is true,
     * because unbinding a connection that is not bound throws.
     */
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

    /**
     * Chapter index under the seek bar thumb, 0-based. Download reason 30 and message 22 use it to
     * open the chosen chapter.
     */
    private int mChapterSeekProgress;

    /**
     * On connect, tells the service which book is open and registers mReaderObserver for download
     * callbacks. On disconnect, drops the observer.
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
            // Any other binder type is ignored, leaving downloadServiceConnected false.
            if (binder instanceof ReaderDownloadService.DownloadBinder) {
                downloadServiceConnected = true;
                mReaderDownloadService = ((ReaderDownloadService.DownloadBinder) binder).getService();
                if (mReaderDownloadService != null) {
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
     * Connection to the TTS notification service; setTTSNotification does nothing until
     * mReaderTTSNotificationService is set here.
     */
    ServiceConnection ttsCon = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof ReaderTTSNotificationService.LocalBinder) {
                ttsServiceConnected = true;
                mReaderTTSNotificationService = ((ReaderTTSNotificationService.LocalBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ttsServiceConnected = false;
        }
    };

    // 下载开始/结束时刷新下载动画，并在付费页显示时重新加载章节
    private ReaderActionListener mReaderObserver = new ReaderActionListener() {
        // The download service calls both callbacks. Each retries with mDownloadReason, so it
        // requests the same target chapter as the last downloadNewChapter call.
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
     * Builds the reader screen. The TTS controller, pay status, transcode manager, phone receiver
     * and status bar are set up first inside their own try, so a failure there still reaches
     * super.onCreate. Then saved state is restored, the layout and bitmaps are created, and
     * parseBookInfo decides whether the book can be opened at all.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onCreate");
        }

        mContext = this;
        // The handler must exist before any worker starts, because workers report back only
        // through it.
        mHandler = new Handler(this);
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

        // The bundle holds only the book id; onSaveInstanceState stored the state itself as JSON
        // in ReaderPrefs. The state is restored only when the id inside the JSON equals that id,
        // so JSON left by another book is ignored and the current NovelChapterState stays.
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
        // All later code reads the book through this holder, whether it was restored above or left
        // by the screen that started the reader.
        mBookInfoHolder = NovelChapterState.getInstance();
        try {
            // Order matters here. The page widget needs the inflated layout, and initCanvas
            // measures the screen and creates PageController before parseBookInfo and initView use
            // it.
            layoutMain = LayoutInflater.from(this).inflate(R.layout.activity_reader, null);
            setContentView(layoutMain);
            initPageWidget();
            initCanvas();

            if (parseBookInfo()) {
                mEntryTime = System.currentTimeMillis();
                NovelStatsReporter.reportBookOpen(mBookInfo);
                NovelStatsReporter.reportBookInfo(mBookInfo);
                // The download flag is removed after reading, so a recreated activity does not
                // treat its first chapter as freshly downloaded.
                from = getIntent().getIntExtra(KEY_FROM, 0);
                isDownChapter = getIntent().getBooleanExtra(IS_DOWNLOAD_CHAPTER, false);
                getIntent().removeExtra(IS_DOWNLOAD_CHAPTER);

                // Preferences must load before initView, which reads the font flags, brightness,
                // page mode and the editor.
                getSharePreferences();
                initView();

                // The theme is applied after initView because it also styles the pay page and the
                // hot word view created there.
                setDefaultTheme(isLandScape);
                checkAndOpenBook();


                SogouPrefs.getInstance().commitBoolean("show_red_dot_in_novel_channel", false);

                // The hot word cache is loaded on a background task so the first page is not
                // delayed. The credit task started next depends on the mode: authorised books and
                // VR books start different tasks.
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

    private void otherDelayInit() {
        AsyncTasks.submit(new Runnable() {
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

    /**
     * Connects the shared TTS controller to this screen. Playback start enters voice mode, the end
     * of a page turns to the next page, and dictionary download progress drives the download view.
     * The speed callbacks treat levels as running from 1 to TTS_SPEED.length.
     */
    private void initTts() {
        mTTSPlayerController = TTSPlayerController.getInstance(mContext);
        mTTSPlayerController.setCallback(new TTSPlayerController.TTSPlayerCallback() {

            @Override
            public void onPlayStarted() {
                enterVoiceMode();
            }

            @Override
            public void onPlayFinished() {
                playNextPage();
            }

            @Override
            public void onDictReady() {
                showReaderControlPanel();
                hideTTSDownloadView();
            }

            @Override
            public void onDictUnpackFailed() {
                showReaderControlPanel();
                hideTTSDownloadView();
            }

            @Override
            public void showDownloading() {
                showTTSDownloadView();
            }

            @Override
            public void onDownloadProgress(int progress) {
                // The progress bar moves only while the top bar is visible and the value lies
                // between 0 and 100.
                showTTSDownloadView();
                if (mTopView != null && mTopView.getVisibility() == View.VISIBLE) {
                    if (progress >= 0 && progress <= 100 && mTTSDownloadProgressbar != null) {
                        mTTSDownloadProgressbar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onDownloadFailed() {
                hideTTSDownloadView();
                showTTSDownloadFailedView();
            }

            @Override
            public void updateNotification(int iPlayingState) {
                setTTSNotification(iPlayingState);
            }

            @Override
            public void onSpeedIncreased() {
                // Rising to level 2 means the down button, disabled at level 1, becomes usable
                // again. Reaching TTS_SPEED.length disables the up button. With five speeds, for
                // example, going from 4 to 5 greys out the up button.
                int nSpeedLevel = mTTSPlayerController.getSpeedLevel();
                if (2 == nSpeedLevel) {
                    enableVoiceSpeedDownButton();
                }
                if (TTSUtils.TTS_SPEED.length == nSpeedLevel) {
                    disableVoiceSpeedUpButton();
                }
                mVoiceSpeedText.setText(currentSpeedText + Integer.toString(nSpeedLevel));
            }

            @Override
            public void onSpeedDecreased() {

                // Mirrors onSpeedIncreased: dropping to one below the top level re-enables up, and
                // reaching level 1 disables down.
                int nSpeedLevel = mTTSPlayerController.getSpeedLevel();
                if (TTSUtils.TTS_SPEED.length - 1 == nSpeedLevel) {
                    enableVoiceSpeedUpButton();
                }
                if (1 == nSpeedLevel) {
                    disableVoiceSpeedDownButton();
                }
                mVoiceSpeedText.setText(currentSpeedText + Integer.toString(nSpeedLevel));
            }

            // Returns the current page's text from PageController; this is what the player speaks.
            @Override
            public String getVoicePath() {
                return mPageController.getPageText();
            }
        });
    }

    /**
     * On Android 6.0 and later the status bar text is drawn dark in day mode and light in night
     * mode; earlier versions keep the default bar.
     */
    @Override
    protected void setImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).init();
        }
    }

    /**
     * The hot word view appears between chapters. Its page callbacks clear chapterDownloading
     * first, so the chapter open that follows is not rejected.
     */
    private void initHotWordView() {
        mHotWordView = (NovelHotWordView) findViewById(R.id.novel_hot_word_view);
        mHotWordViewContainer = findViewById(R.id.hotword_container);
        mHotWordView.setScreen(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        mHotWordView.setOnDealListener(new NovelHotWordView.OnDealListener() {

            @Override
            public void onPrevPage() {
                chapterDownloading = false;
                // At the end of the chapter, going back only hides the view and returns to the
                // last page; otherwise the previous chapter opens at its last page.
                if (mPageController.isAtLastPage()) {
                    hideHotWordView();
                } else {
                    openPreChapter(true);
                }
            }

            @Override
            public void onNextPage() {
                chapterDownloading = false;
                openNextChapter();
            }

            @Override
            public void onCenterTap() {
                dealPop();
            }

            @Override
            public boolean isPopupShowing() {
                return hidePop();
            }

        });
    }

    /**
     * The pay page stands in for a chapter the user has not bought. Its callbacks buy, move to the
     * neighbouring chapter or toggle the menu.
     */
    private void initPayInfoView() {
        mPayInfoPage = (NovelPayInfoView) findViewById(R.id.novel_pay_info);
        mPayInfoPage.setScreen(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        mPayInfoPage.setOnDealListener(new NovelPayInfoView.OnPayDealListener() {

            @Override
            public void onBuyChapter(int price, int chargeMode, String payKey) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    showNetworkErrorToast();
                    return;
                }
                checkQuitVoiceMode();
                hideLoadingDialog();
                // chargeMode 0 routes the purchase to payFullBook with the shown price. Any other
                // mode buys this one chapter by payKey through autoPayForChapter, without the
                // auto-buy prompt.
                if (chargeMode != 0) {
                    autoPayForChapter(payKey, 1, false);
                } else {
                    payFullBook(price);
                }
            }

            @Override
            public void onBatchBuy(String payKey, int number) {
                // A count of 0 is only logged. Otherwise payBatchChapter buys that many chapters
                // with redirect 3, which downloads the chapter of the current reason on success.
                if (number == 0) {
                    Log.w("ReaderActivity", "onBatchBuy: num = 0");
                } else {
                    payBatchChapter(payKey, number, 3, "buy");
                }
            }

            @Override
            public void onPreviousPage() {
                chapterDownloading = false;
                openPreChapter(true);
            }

            @Override
            public void onNextPage() {
                chapterDownloading = false;
                openNextChapter();
            }

            @Override
            public void onToggleMenu() {
                dealPop();
            }

            @Override
            public void onPayInfoShown() {
                hideLoadingDialog();
            }

            @Override
            public boolean isMenuShowing() {
                return hidePop();
            }

            @Override
            public void onAutoBuyChanged(boolean isChecked) {
                updateAutoBuy(isChecked);
            }
        });
    }

    /**
     * Copies the pay page's auto-buy switch onto the settings checkbox; the checkbox exists only
     * after the settings page that holds it was built.
     */
    private void updateAutoBuy(boolean isChecked) {
        if (cbAutoBuy != null) {
            cbAutoBuy.setChecked(isChecked);
        }
    }

    /**
     * Buys count chapters starting at cKey through the pay SDK. Status 0 undoes the index shift
     * from setChapterIndexWhenBuy and downloads again with the original reason. Status 1007 shows
     * the pay page. Other results clear the download flag and leave voice mode. When
     * autoBuyDialogEnabled is false, the auto-buy prompt is marked as already shown so it does not
     * appear later.
     */
    private void autoPayForChapter(final String cKey, int count,
                                   final boolean autoBuyDialogEnabled) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "autoPayForChapter() called with: cKey = [" + cKey + "], count" +
                    " = [" + count + "]");
        }
        NovelPayUtils.autoBuy2(this, mBookInfo.getId(), cKey, count,
                new PayCallback() {
                    @Override
                    public void onResult(int status, String msg) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("ReaderActivity", "onResult() called with: i = [" + status + "], s = " +
                                    "[" + msg + "]");
                        }
                        if (1007 == status) {//余额不足
                            // The seek bar goes back to the current chapter before the pay page
                            // appears.
                            mChapterSwitchSeekBar.setProgress(mChapterIndex);
                            showPayInfo(cKey);
                        } else if (status == 0) {//购买成功
                            DataSend.sendLogPair("47", "132");
                            if (autoBuyDialogEnabled) {
                                checkShowAutoBuyDialog();
                            } else {
                                ReaderPrefs.getInstance().putBoolean("auto_buy_dialog_shown", true);
                            }
                            NovelPayUtils.markPayTriggered();
                            // Example: reading chapter 7, the next chapter 8 returned 601 and
                            // setChapterIndexWhenBuy(8) moved the index to 8. This call puts the
                            // index back to 7, so downloadNewChapter(32) fetches chapter 8 and
                            // message 20 then advances to it.
                            resetChapterIndexWhenBuy();
                            downloadNewChapter(mDownloadReason);
                        } else { //购买失败
                            chapterDownloading = false;
                            hideLoadingDialog();
                            checkQuitVoiceMode();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        DataSend.sendLogPair("47", "133");
                        hideLoadingDialog();
                        chapterDownloading = false;
                        ToastUtils.showToast(mContext, R.string.novel_buy_fail);
                    }

                    @Override
                    public void onCancel() {
                        chapterDownloading = false;
                    }
                });
    }

    /**
     * Linear search of the authorised chapter list for a ckey. It returns 0, which is also the
     * first chapter's index, when nothing matches.
     */
    private int getChapterIndexByCkey(final String ckey) {
        int result = 0;
        for (int i = 0; i < mAuthChapterList.size(); i++) {
            if (ckey.equals(mAuthChapterList.get(i).getCkey())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Used when the balance is too low for a whole-book purchase. It clears the loading state,
     * leaves voice mode, shows the toast and opens the recharge flow with PayResultCallback.
     */
    private void goRecharge() {
        chapterDownloading = false;
        hideLoadingDialog();
        checkQuitVoiceMode();
        ToastUtils.showToast(mContext, R.string.reader_auth_no_money);
        NovelPayUtils.recharge2(this, 0, new PayResultCallback(this));
    }

    /**
     * Buys the whole book. Status 1007 goes to recharge. Status 0 shows the price spent, may offer
     * auto-buy, undoes any index shift and reloads the chapter for the current reason.
     */
    private void payFullBook(final int price) {
        NovelPayUtils.buyBook2(mBookInfo.getId(), MidUtils.getChannel(mContext),
                new PayCallback() {

                    @Override
                    public void onResult(int status, String msg) {
                        if (1007 == status) {
                            goRecharge();
                        } else if (status == 0) {
                            DataSend.sendLogPair("47", "136");
                            ToastUtils.showToast(mContext, "购买成功，花费" + price + "搜豆");
                            checkShowAutoBuyDialog();
                            NovelPayUtils.markPayTriggered();
                            resetChapterIndexWhenBuy();
                            downloadNewChapter(mDownloadReason);
                        } else {
                            hideLoadingDialog();
                            checkQuitVoiceMode();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        DataSend.sendLogPair("47", "137");
                        ToastUtils.showToast(mContext, R.string.novel_buy_fail);
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
        // The chapter event is reported as soon as the purchase request starts, before any result,
        // using the chapter at mChapterIndex.
        NovelStatsReporter.reportChapterEvent(mBookInfo.getBkey(),
                mBookInfoHolder.getAuthChapters().get(mChapterIndex).getCkey(), "3");
    }

    /**
     * Shows the auto-buy prompt at most once: only while auto-buy is enabled and the shown flag is
     * not stored yet, and the flag is stored right after.
     */
    private void checkShowAutoBuyDialog() {
        if (NovelPayUtils.isAutoBuyEnabled(true) && !ReaderPrefs.getInstance().getBoolean("auto_buy_dialog_shown", false)) {
            showAutoBuyDialog();
            ReaderPrefs.getInstance().putBoolean("auto_buy_dialog_shown", true);
        }
    }

    /**
     * Pays for chapters through NovelPayUtils.payForChapter. redir picks what happens after
     * success: 2 caches the paid chapters through the download service, 1 or 3 downloads the
     * chapter of the current reason, and 0 does so only while the pay page shows.
     * preCacheAuthChapters passes 2, buyAllNovel 0 and the pay page's batch buy 3.
     */
    private void payBatchChapter(String payKey, final int number, final int redir, final String action) {
        checkQuitVoiceMode();
        hideLoadingDialog();

        final String ckey = payKey;
        // For chargeMode 0 the amount stays -1; other modes pass the requested number.
        int amount = -1;
        int chargeMode = mBookInfoHolder.getChargeMode();
        if (chargeMode != 0) {
            amount = number;
        }
        NovelPayUtils.payForChapter(this, mBookInfo, chargeMode, ckey, amount, action,
                new PayCallback() {
                    @Override
                    public void onResult(int status, String result) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("ReaderActivity", "payBatchChapter onResult() called with: i = [" + status + "], " +
                                    "s = [" + result + "]");
                        }
                        // Every outcome disables the pending pay status, so onLoginSuc does not
                        // replay this purchase.
                        mPendingPayStatus.setEnabled(false);

                        if (status == 0) {  //购买成功
                            // A result that carries the order-paid text goes to PayResultCallback.
                            // Anything else must parse as PayBean; a null parse does nothing
                            // further.
                            if (!TextUtils.isEmpty(result) && result.contains("订单支付成功")) {
                                PayResultCallback.handlePayResult(ReaderActivity.this, result);
                            } else {
                                PayBean payBean = GsonProvider.getGson().fromJson(result, PayBean.class);
                                if (payBean != null) {
                                    DataSend.sendLogWithValue("47", "134", String.valueOf(number));
                                    NovelPayUtils.markPayTriggered();
                                    resetChapterIndexWhenBuy();
                                    if (2 == redir) {
                                        // The amount in the PayBean becomes the number of chapters
                                        // handed to the download service.
                                        cacheAuthChapters(payBean.getAmount());
                                    } else if (3 == redir || 1 == redir) {
                                        downloadNewChapter(mDownloadReason);
                                    } else if (redir == 0) {
                                        if (isPayInfoPageShowing()) {
                                            hidePayInfo();
                                            downloadNewChapter(mDownloadReason);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        DataSend.sendLogWithValue("47", "135", String.valueOf(number));
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("ReaderActivity", "payBatchChapter onFail() called with: " +
                                    "s = [" + result + "]");
                        }
                        mPendingPayStatus.setEnabled(false);
                    }

                    @Override
                    public void onCancel() {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("ReaderActivity", "payBatchChapter onCancel() called");
                        }
                        mPendingPayStatus.setEnabled(false);
                    }
                }
        );
    }

    /**
     * Undoes setChapterIndexWhenBuy once. For reason 32 (next chapter) the index moves back by
     * one, and for 31 and 33 (previous chapter) it moves forward by one, so a later
     * downloadNewChapter with the same reason computes the same target.
     */
    private void resetChapterIndexWhenBuy() {
        if (setChapterIndex) {
            setChapterIndex = false;
            if (mDownloadReason == 32) {
                mChapterIndex--;
            } else if (mDownloadReason == 31 ||
                    mDownloadReason == 33) {
                mChapterIndex++;
            }
        }
    }

    /**
     * Points mChapterIndex at the chapter waiting for payment and sets the flag that
     * resetChapterIndexWhenBuy checks.
     */
    private void setChapterIndexWhenBuy(int chapterIndex) {
        setChapterIndex = true;
        mChapterIndex = chapterIndex;
    }

    private boolean isPayInfoPageShowing() {
        return ViewUtils.isVisible(mPayInfoPage);
    }

    /**
     * Reopens the reader for a new intent. A tap on the TTS notification only logs and keeps the
     * current book and playback. Any other intent resets the counters, leaves voice mode and
     * reloads the book from NovelChapterState.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "onNewIntent");
        }
        super.onNewIntent(intent);
        mSwitchChapterCount = 0;
        mReadPageCount = 0;
        setIntent(intent);

        // 点击通知栏跳转
        if (getIntent().getBooleanExtra("start_from_tts_notification", false)) {
            DataSend.sendLogPair("29", "29");
        } else {
            // Voice mode and swipe flags belong to the previous book, so they are cleared before
            // its state is replaced.
            checkQuitVoiceMode();
            clearSwipeFlags();
            mBookInfoHolder = NovelChapterState.getInstance();
            clearHotWordStat();
            if (parseBookInfo()) {
                initTopView();
                initComment();
                checkAndOpenBook();
                try {
                    // A running download animation is cleared, then the service is rebound so that
                    // onServiceConnected passes the new book id.
                    if (mDownloadAnimation != null && !mDownloadAnimation.hasEnded()) {
                        mDownloadAnimationView.clearAnimation();
                    }
                    Intent downloadIntent = new Intent(mContext, ReaderDownloadService.class);
                    rebindDownloadService(downloadConn, downloadIntent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                DebugLog.e("ReaderActivity", "onNewIntent, error happens in parseBookInfo");
            }
        }
    }

    /**
     * Resets the hot word table counter and hides its view and dialog when another book arrives.
     */
    private void clearHotWordStat() {
        NovelHotwordManager.getInstance().resetTableCounter();
        hideHotWordView();
        hideHotwordDlg();
    }

    private void hideHotwordDlg() {
        if (novelHotWordDialog != null && novelHotWordDialog.isShowing()) {
            novelHotWordDialog.dismiss();
        }
    }

    /**
     * Unbinds first while connected, so each bind is matched by one unbind. The new bind calls
     * onServiceConnected again, and that passes the current book id to the service.
     */
    private void rebindDownloadService(ServiceConnection conn, Intent service) {
        if (downloadServiceConnected) {
            unbindService(conn);
        }
        bindService(service, conn, Context.BIND_AUTO_CREATE);
    }


    /**
     * Binds the TTS service if it is not yet connected, restarts read timing unless speech is
     * playing, rebinds the download service and starts battery monitoring. Failures in the last
     * two steps are only printed.
     */
    @Override
    protected void onResume() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "onResume");
        }
        super.onResume();

        if (!ttsServiceConnected) {
            bindService(new Intent(mContext, ReaderTTSNotificationService.class), ttsCon,
                    Context.BIND_AUTO_CREATE);
        }
        // While speech plays, the timer started earlier keeps running, so listening counts as
        // reading; after a phone call paused it, timing starts again.
        if (!isVoiceMode() || isVoicePaused) {
            startReadTime = System.currentTimeMillis();
            DuibaReadManager.getInstance().startTracking(mContext);
        }
        try {
            Intent downloadIntent = new Intent(mContext, ReaderDownloadService.class);
            rebindDownloadService(downloadConn, downloadIntent);
            monitorBatteryState();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Stores the chapter state as JSON in ReaderPrefs and only the book id in the bundle, under
     * the key that onCreate checks; reading statistics are saved as well.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (null != mBookInfoHolder) {
                String json = GsonProvider.getGson().toJson(mBookInfoHolder);
                outState.putString("reader_saved_instance_state", mBookInfo.getId());
                ReaderPrefs.setReaderInstance(json);
            }
            saveReadStatus();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the read time for the book, and stops read timing unless speech is still playing,
     * matching the check in onResume.
     */
    @Override
    protected void onPause() {
        if (mBookInfo != null) {
            BookDownloadUtil.saveReadTime(mBookInfo.getId());
        }
        if (!isVoiceMode() || isVoicePaused) {
            NovelUtils.recordReadLength(startReadTime);
            DuibaReadManager.getInstance().stopTracking(mContext);
            saveReadTotalTime();
        }
        super.onPause();
    }

    /**
     * Adds whole minutes since startReadTime to currentBookReadLength. Integer division drops the
     * remainder, so 150 seconds adds 2 and 59 seconds adds 0. Nothing is added while startReadTime
     * is -1.
     */
    private void saveReadTotalTime() {
        if (mBookInfo != null) {
            if (startReadTime > 0) {
                currentBookReadLength += ((System.currentTimeMillis() - startReadTime) / 1000 / 60);
            }
        }
    }

    /**
     * Final bookkeeping before the activity closes. Progress, read time and pings are saved while
     * the book and chapter state still exist; then the shared NovelChapterState and the TTS player
     * are released. An exception is printed so that it does not stop super.finish.
     */
    @Override
    public void finish() {
        try {
            saveReadStatus();

            hideMenuPop();
            if (mBookInfo != null) {
                NovelHotwordManager.saveIndexes();
                saveReadTotalTime();
                sendReadLength();
                sendPingBack();
                deleteTmpNovelData();
            }
            mTranscodeManager.release();
            // Clearing the shared state keeps the next reader screen from picking up this book's
            // chapters.
            NovelChapterState.setInstance(null);
            releaseTTS();
            mReaderObserver = null;
            NovelStatsReporter.reportReadTheme(isNightMode, themeId);
            NovelStatsReporter.reportReadTime(mBookInfo, System.currentTimeMillis() - mEntryTime);
            NovelHotwordManager.getInstance().resetPersuadeCounter();
            NovelHotwordManager.getInstance().resetTableCounter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Books not on the bookrack keep no data after reading. Free books lose their change-source
     * records, transcoded books clear the transcode cache, and other books have their folder under
     * the internal files directory deleted.
     */
    private void deleteTmpNovelData() {
        if (!novelInBookRack(mBookInfo.getId())) {
            if (mIsFreeMode) {
                NovelChangeSourceTable.deleteByBookId(mBookInfo.getId());
            }
            if (mIsTransCodeMode) {
                TransCodeManager.getInstance(this).clearCache();
            } else {
                FileCopyUtils.deleteFile(new File(PathManager.getInternalFilesDir() +
                        mBookInfo.getId() + "/"));
            }
        }
    }

    /**
     * Adds this session's read time to the stored total and uploads it. Transcoded books are keyed
     * by location 100 instead of the book's loc; if no id can be derived for them, the session is
     * dropped. startReadTime is reset to -1 at the end.
     */
    private void sendReadLength() {
        if (mIsTransCodeMode && TextUtils.isEmpty(mBookInfo.getId())) {
            mBookInfo.setId(TransCodeManager.getInstance(this).getNovelKey(mBookInfo));
            if (TextUtils.isEmpty(mBookInfo.getId())) {
                startReadTime = -1;
                return;
            }
        }
        currentBookReadLength += NovelUtils.getReadTime(mBookInfo.getId(),
                mIsTransCodeMode ? 100 : mBookInfo.getLoc());
        NovelUtils.saveReadTime(mBookInfo.getId(), currentBookReadLength,
                mIsTransCodeMode ? 100 : mBookInfo.getLoc());
        long readTime = NovelUtils.recordReadLength(startReadTime);
        // The value from recordReadLength is divided by 60 before it is uploaded.
        NovelUtils.uploadReadLength(this, readTime / 60);
        startReadTime = -1;
    }
    /**
     * Maps a voice button id to the TTS mode stored in preferences, 0 to 4 in the order of
     * mTtsBtnIdGroup; an unknown id gives 1.
     */
    private int getMode(int id) {
        int mode = 1;
        switch (id) {
            case R.id.zhineng_btn:
                mode = 0;
                break;
            case R.id.nvsheng_btn:
                mode = 1;
                break;
            case R.id.nansheng_btn:
                mode = 2;
                break;
            case R.id.luoli_btn:
                mode = 3;
                break;
            case R.id.wangzai_btn:
                mode = 4;
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Uploads the reading position with a chapter key. Free non-VR books (loc 0) send the chapter
     * cmd, and books with any other loc send the auth ckey. Transcoded, local and isMiNovel books
     * send nothing, and free VR books match neither branch.
     */
    private void sendPingBack() {

        if (mIsTransCodeMode || mIsLocalMode || mBookInfo.isMiNovel()) {
            return;
        }

        if (mBookInfo.getLoc() == 0 && mBookInfo.getIsFreeVr() == 0) {
            // 非认证的数据结构，与认证有区别
            ReaderUploadCmdUtils.uploadReadingData(mBookInfo, mChapterIndex ,
                    mFreeChapterList.get(mChapterIndex).getCmd());
        } else if (mBookInfo.getLoc() != 0) {
            // 认证卡
            ReaderUploadCmdUtils.uploadReadingData(mBookInfo, mChapterIndex ,
                    mAuthChapterList.get(mChapterIndex).getCkey());
        }

    }

    /**
     * 释放TTS资源
     */
    private void releaseTTS() {
        // Voice mode is left first so the notification and screen state are reset; then the player
        // is released and the singleton cleared. finish and onDestroy both call this, and the null
        // checks make the second call skip the player.
        checkQuitVoiceMode();
        releaseTTSPlayerController();
        TTSPlayerController.clearInstance();
    }

    /**
     * Tears down what onCreate and onResume registered. All steps share one try, so a failing
     * unregister does not keep super.onDestroy from running.
     */
    @Override
    protected void onDestroy() {
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "onDestroy");
        }

        try {
            EventBus.getDefault().unregister(this);
            TTSUtils.unregisterTTSReceiver();
            unregisterPhoneStatReceiver();

            // begin is static and would otherwise keep this book's offset after the activity is
            // gone.
            begin = 0;

            releasePageController();
            releaseTTS();

            mPageWidget = null;
            if (batteryLevelRcvr != null) {
                unregisterReceiver(batteryLevelRcvr);
            }
            if (downloadServiceConnected) {
                unbindService(downloadConn);
            }
            // The notification is cancelled before unbinding, and the service is then stopped as
            // well.
            if (ttsServiceConnected) {
                setTTSNotification(ReaderTTSNotificationService.CANCEL);
                unbindService(ttsCon);
                stopService(new Intent(mContext, ReaderTTSNotificationService.class));
            }

            // Pending delayed messages (101 button re-enable, 53 prompt hide, 54 bubble hide, 301
            // load timeout) are dropped, so they do not act on a destroyed screen.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            releaseBitmap();
            if (commentNumController != null) {
                commentNumController.unregisterEvents();
            }
            if (mReaderDownloadService != null) {
                mReaderDownloadService.setReaderObserver(null);
            }

            if (mPreComposeManager != null) {
                mPreComposeManager.clear();
                mPreComposeManager = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * An IntHolder on the event bus carries a new font index; the page is redrawn with it and the
     * font label is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder intHolder) {
        mPageController.setFontIndex(intHolder.value);
        updateUI(false, -1);
        setFontBtnText();
    }

    private void releaseTTSPlayerController() {
        if (mTTSPlayerController != null) {
            mTTSPlayerController.releasePlayer();
            mTTSPlayerController = null;
        }
    }

    /**
     * Loads reader settings into fields before initView reads them. screenWidth must already be
     * set by initCanvas, because the default font size is screenWidth / 19: on a 1080-pixel-wide
     * screen that is 56.
     */
    private void getSharePreferences() {
        editor = ReaderPrefs.getInstance().getEditor();
        isNightMode = NightModeHelper.isNightModeOn();

        initBrightness();

        volumeKeyControl = ReaderPrefs.getInstance().getBoolean("volumeKeyControl", false);
        // While volume keys turn pages, the activity's volume stream is switched to the voice-call
        // stream.
        if (volumeKeyControl) {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
        showVolumeControlDialogFlag = ReaderPrefs.getInstance().getBoolean("showVolumeControlDialogFlag", true);
        pageMode = ReaderPrefs.getInstance().getInt("pageMode", 1);
        // initPageWidget ran before preferences were read and used the field default, so the
        // stored mode is applied here.
        if (mPageWidget != null) {
            mPageWidget.setPageMode(pageMode);
        }

        ttsMode = ReaderPrefs.getInstance().getInt(ReaderPrefs.ttsMode, 1);

        minFontFlag = ReaderPrefs.getInstance().getBoolean("minFontFlag", false);
        maxFontFlag = ReaderPrefs.getInstance().getBoolean("maxFontFlag", false);
        // 阅读时间相关
        getReadTime();
        mFontSize = ReaderPrefs.getInstance().getInt("size", screenWidth / 19);
    }

    /**
     * Loads the weekly reading statistics that saveReadStatus updates; a missing first-entry time
     * defaults to now.
     */
    private void getReadTime() {
        long currentTime = System.currentTimeMillis();
        readerFirstEntryTime = ReaderPrefs.getInstance().getLong("readerFirstEntryTime", currentTime);

        readerElapseTime = ReaderPrefs.getInstance().getLong("readerElapseTime", 0);

        readerEntryCount = ReaderPrefs.getInstance().getInt("readerEntryCount", 0);
    }

    /**
     * Migrates an older single brightness value. If light_new is stored, it moves into the day or
     * night slot for the current mode and is removed; otherwise the per-mode value is read.
     */
    private void initBrightness() {
        light = ReaderPrefs.getInstance().getInt("light_new", -1);

        if (-1 == light) {
            if (isNightMode) {
                light = ReaderPrefs.getNightBright();
            } else {
                light = ReaderPrefs.getDayBright();
            }
        } else {
            ReaderPrefs.getInstance().remove("light_new");

            if (isNightMode) {
                ReaderPrefs.setNightBright(light);
            } else {
                ReaderPrefs.setDayBright(light);
            }
        }

    }

    /**
     * Disabling schedules message 101 after 1.5 seconds, which calls back here with true, so the
     * buttons cannot stay locked if a download never reports. Enabling cancels that pending
     * message.
     */
    private void enableChapterButton(boolean enabled) {
        chapterBtnEnabled = enabled;
        if (!enabled) {
            mHandler.sendEmptyMessageDelayed(101, 1500);
        } else {
            mHandler.removeMessages(101);
        }
    }

    public boolean isChapterBtnEnable() {
        if (!chapterBtnEnabled) {
        }
        return chapterBtnEnabled;
    }

    /**
     * Handles clicks from every view that the init methods registered with this listener,
     * dispatching on the view id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.guide_page:
                if (mGuideView != null) {
                    mGuideView.setVisibility(View.GONE);
                }

                // The guide overlay is hidden for good by storing showGuide as false.
                editor.putBoolean("showGuide", false);
                editor.apply();
                break;

            case R.id.buy_button:
                DataSend.sendLogPair("47", "158");
                preBuyAllNovel();
                break;

            // The download radio buttons are unchecked by hand, so that only the tapped option
            // stays checked.
            case R.id.radio_download_10:
                mDownloadChaptersCount = 10;
                uncheckRadioButton(mRadioDownload100, mRadioDownload500, mRadioDownload1000, mRadioDownloadFollowup);
                break;

            case R.id.radio_download_100:
                mDownloadChaptersCount = 100;
                uncheckRadioButton(mRadioDownload10, mRadioDownload500, mRadioDownload1000, mRadioDownloadFollowup);
                break;

            case R.id.radio_download_500:
                mDownloadChaptersCount = 500;
                uncheckRadioButton(mRadioDownload10, mRadioDownload100, mRadioDownload1000, mRadioDownloadFollowup);
                break;

            case R.id.radio_download_1000:
                mDownloadChaptersCount = 1000;
                uncheckRadioButton(mRadioDownload10, mRadioDownload100, mRadioDownload500, mRadioDownloadFollowup);
                break;

            case R.id.radio_download_followup:
                // 当前页就是pay_info_page，则mChapterIndex可以看做是最后一个章节，否则就不能算最后一章(+1)
                if (isPayInfoPageShowing()) {
                    // Example with 100 chapters at index 40: while the pay page shows, chapter 40
                    // itself counts and the result is 60; otherwise chapters 41 to 99 give 59.
                    mDownloadChaptersCount = (mAuthChapterList.size() - mChapterIndex);
                } else {
                    mDownloadChaptersCount = (mAuthChapterList.size() - mChapterIndex - 1);
                }
                uncheckRadioButton(mRadioDownload10, mRadioDownload100, mRadioDownload500, mRadioDownload1000);
                break;

            case R.id.smaller_font:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "200");
                } else {
                    DataSend.sendLogPair("47", "150");
                }
                // Font changes are ignored while the loading view shows, so two re-layouts do not
                // overlap.
                if (!loadingDialogShowing()) {
                    setReaderTextSize(false);
                }
                break;
            case R.id.larger_font:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "201");
                } else {
                    DataSend.sendLogPair("47", "149");
                }
                if (!loadingDialogShowing()) {
                    setReaderTextSize(true);
                }
                break;

            // The dark theme logs an extra event and falls through to the shared handling; themes
            // cannot change in night mode, which shows a toast instead.
            case R.id.bg_dark_button:
                DataSend.sendLogPair("47", "101");
            case R.id.bg_gray_button:
            case R.id.bg_yellow_button:
            case R.id.bg_blue_light_button:
            case R.id.bg_green_button:
            case R.id.bg_blue_deep_button:
                if (!isNightMode) {
                    setBgTheme(true, view.getId());
                } else {
                    ToastUtils.showToast(mContext, R.string.cannot_change_background_in_light_mode);
                }
                break;

            case R.id.pagemode_chain_button:
            case R.id.pagemode_newspaper_button:
            case R.id.pagemode_no_button:
                setPageMode(view.getId());
                break;

            // The first use of the volume option clears the stored hint flag. The toggle then
            // updates the button, the volume stream and the stored preference together.
            case R.id.volume_page_control:
                if (showVolumeControlDialogFlag) {
                    showVolumeControlDialogFlag = false;
                    editor.putBoolean("showVolumeControlDialogFlag", false).apply();
                }
                if (volumeKeyControl) {
                    volumeKeyControl = false;
                } else {
                    if (statTrasmode) {
                        DataSend.sendLogPair("47", "209");
                    } else {
                        DataSend.sendLogPair("47", "32");
                        UmengStat.onEvent("book_readpage_volume_page");
                    }
                    volumeKeyControl = true;
                }
                setVolumeControlButtonUI(volumeKeyControl);
                if (volumeKeyControl) {
                    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                    editor.putBoolean("volumeKeyControl", true);
                } else {
                    setVolumeControlStream(AudioManager.STREAM_RING);
                    editor.putBoolean("volumeKeyControl", false);
                }
                editor.apply();
                break;

            case R.id.chapter:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "195");
                } else {
                    DataSend.sendLogPair("47", "5");
                    UmengStat.onEvent("book_novel_list");
                }

                startChapterListActivity();
                break;

            case R.id.font_btn:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "196");
                } else {
                    DataSend.sendLogPair("47", "6");
                    UmengStat.onEvent("book_novel_font");
                }

                // The font button toggles between the settings panel and the chapter switch view,
                // records whichever is shown as the current pop view, and is marked while the
                // settings panel shows.
                if (mReaderSettingsContainer.getVisibility() == View.VISIBLE) {
                    mChapterSwitchView.setVisibility(View.VISIBLE);
                    mCurrentPopView = mChapterSwitchView;
                    mReaderSettingsContainer.setVisibility(View.GONE);
                    checkShowAddBtn(true);
                } else {
                    DataSend.sendLogPair("47", "83");
                    hideCurrentPopView();
                    mReaderSettingsContainer.setVisibility(View.VISIBLE);
                    mReaderSettingsContainer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.bottombar_show));
                    mCurrentPopView = mReaderSettingsContainer;
                    checkShowAddBtn(false);
                }
                mSettingsButton.setSelected(mReaderSettingsContainer.getVisibility() == View.VISIBLE);
                break;

            case R.id.night_mode_btn:
                clearSwipeFlags();
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "197");
                } else {
                    DataSend.sendLogPair("47", "7");
                    UmengStat.onEvent("book_novel_night");
                }
                // Leaving night mode restores the night button image here. Entering it is handled
                // by setNightTheme, through onNightModeChanged.
                if (isNightMode) {
                    if (mNightModeButton != null) {
                        mNightModeButton.setImageResource(R.drawable.selector_novel_night);
                    }
                    DataSend.sendLogWithValue("47", "85", "2");
                    isNightMode = false;
                } else {

                    DataSend.sendLogWithValue("47", "85", "1");
                    isNightMode = true;
                }
                // Brightness is reloaded for the new mode before the mode switch, so the seek bar
                // and mask follow the day or night value.
                setManualBrightness(true);
                NightModeHelper.applyNightMode(isNightMode, this, 1);
                break;

            // Caching is refused for VR, transcoded and local books and for books where
            // isNovelAdded is true. A running download animation means a download is already under
            // way, so the tap is ignored.
            case R.id.download_btn:
                if (mIsVrMode || mIsTransCodeMode) {
                    ToastUtils.showToast(mContext, "阅读器模式暂不支持缓存功能");
                    DataSend.sendLogPair("47", "148");
                    return;
                }
                if (NovelUtils.isNovelAdded(mBookInfo)) {
                    ToastUtils.showToast(mContext, "赠送书籍暂不支持缓存");
                    return;
                }
                if (mIsLocalMode) {
                    ToastUtils.showToast(mContext, "此书已经存在于本地了哦~");
                    return;
                }

                if (mIsFreeMode) {
                    DataSend.sendLogPair("47", "147");
                } else {
                    DataSend.sendLogPair("47", "146");
                }
                if (mDownloadAnimation != null && !mDownloadAnimation.hasEnded()) {
                    return;
                }

                DataSend.sendLogPair("47", "29");
                UmengStat.onEvent("book_readpage_cache_click");

                // Free books ask for confirmation and cache up to the newest chapter; authorised
                // books go through the pay SDK starting at the current chapter.
                if (mIsFreeMode) {
                    showDownloadConfirmDialog();
                } else {
                    preCacheAuthChapters(mChapterIndex);
                }
                break;

            case R.id.zhineng_btn:
            case R.id.nvsheng_btn:
            case R.id.nansheng_btn:
            case R.id.luoli_btn:
            case R.id.wangzai_btn:
                switchVoice(view.getId());
                break;

            case R.id.pre_chapter_button:
                if (!isChapterBtnEnable()) {
                    return;
                }
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "193");
                }
                clearSwipeFlags();

                // If the chapter list shrank, the index is clamped to its end before the previous
                // chapter is opened.
                if (hasPreChapter()) {
                    if (!mIsTransCodeMode) {
                        synchronized (mContext) {
                            if (mChapterIndex > getChapterListSize() - 1) {
                                mChapterIndex = getChapterListSize() - 1;
                            }
                            mBookInfoHolder.getChapterName(mChapterIndex - 1);
                        }
                    }
                    openPreChapter(false);
                } else {
                    // Message 42 shows the first-chapter toast.
                    mHandler.sendEmptyMessage(42);
                }
                break;

            case R.id.next_chapter_button:
                if (!isChapterBtnEnable()) {
                    return;
                }
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "194");
                }
                clearSwipeFlags();
                if (hasNextChapter()) {
                    // 进入下一章节，已读的page要+2
                    if (!mIsTransCodeMode) {

                        mBookInfoHolder.getChapterName(mChapterIndex + 1);
                        mReadPageCount += 2;
                    }
                    openNextChapter();
                } else {
                    if (mIsLocalMode) {
                        ToastUtils.showToast(mContext, R.string.reader_last_chaper_toast);
                    } else {
                        goToRecommendPage();
                    }
                }
                break;

            case R.id.back_button:
                checkAdd2BookRackOrAddShortcut();
                break;

            case R.id.voice_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "184");
                } else {
                    DataSend.sendLogPair("47", "38");
                }
                UmengStat.onEvent("book_readpage_voicereader");
                // Listening is refused while the pay page shows; otherwise playback starts only
                // when checkTTSReady returns true.
                if (isPayInfoPageShowing()) {
                    ToastUtils.showToast(mContext, "请购买本章节后听书");
                } else {
                    if (mTTSPlayerController != null) {
                        if (mTTSPlayerController.checkTTSReady()) {
                            mTTSPlayerController.play(true);
                        }
                    }
                }
                break;

            case R.id.more_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "186");
                } else {
                    if (mIsAuthMode) {
                        DataSend.sendLogPair("47", "224");
                    } else if (mIsFreeMode) {
                        DataSend.sendLogPair("47", "230");
                    }
                }
                DataSend.sendLogPair("47", "48");
                UmengStat.onEvent("book_readpage_more");
                showMenuPop();

                break;
        }
    }

    /**
     * Stores the chosen voice, stops playback, rebuilds the player synchronously and plays again;
     * failures are only logged.
     */
    private void switchVoice(int id) {
        setTtsMode(id);
        ReaderPrefs.getInstance().putInt(ReaderPrefs.ttsMode, getMode(id));
        if (mTTSPlayerController != null) {
            mTTSPlayerController.stopPlayback();
            if (mTTSPlayerController.initPlayerSynchronized()) {
                mTTSPlayerController.play(true);
            } else {
                Log.w("ReaderActivity", "switchVoice: failed");
            }
        } else {
            Log.w("ReaderActivity", "switchVoice:  mTTSPlayerController is null");
        }
    }

    /**
     * themeBtnInited tells the theme methods whether the theme buttons exist yet, so button images
     * are changed only after initThemeButtons has run.
     */
    @Override
    public void onNightModeChanged(boolean isNod) {
        super.onNightModeChanged(isNod);
        if (isNod) {
            setNightTheme(themeBtnInited);
        } else {
            setReadTheme(themeBtnInited);
        }
    }

    /**
     * A CommentEvent of type 5 closes the reader control panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNightAnimFinish(CommentEvent event) {
        if (event.getType() == 5) {
            hideReaderControlPanel();
        }
    }

    /**
     * 收费章节，预下载
     */
    private void preCacheAuthChapters(final int chapterIndex) {
        // Needs the network. Otherwise it records a pending pay with the chosen download count and
        // initialises the pay SDK. When the SDK is ready, a book on the bookrack pays with
        // redirect 2 to preload chapters from chapterIndex. A book not yet added is added first
        // with preCache set, and sendAddCmd calls back here once the add succeeds.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showNetworkErrorToast();
        } else {
            setPendingPayStatus(1, mDownloadChaptersCount, true);// 支付状态，为预下载章节做标记
            NovelPayUtils.initPaySdk(new PayInitCallback() {// 需要请求接口--预下载，拿到callback信息
                @Override
                public void onReady() {
                    if (novelInBookRack(mBookInfo.getId())) {
                        if (chapterIndex >= 0) {
                            AuthChapterItem authIndex = mAuthChapterList.get(chapterIndex);
                            payBatchChapter(authIndex.getCkey(), -1,
                                    2, "preload");
                        }
                    } else {
                        //加书架
                        sendAddCmd(false , true , false , true);
                    }
                }

                @Override
                public void onNetworkError() {
                    ToastUtils.showToast(mContext, R.string.network_error_retry_msg);
                }

                @Override
                public void onNeedLogin() {
                    showVerifyFailDlg();
                }

                @Override
                public void onFailed() {
                    showLoginDialog();
                }
            });
        }
    }

    /**
     * 收费章节，购买全本
     */
    private void preBuyAllNovel() {
        // Same SDK sequence as preCacheAuthChapters, but it records pay type 2 and buys the whole
        // book once the SDK is ready.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showNetworkErrorToast();
        } else {
            setPendingPayStatus(2, 0, true);
            NovelPayUtils.initPaySdk(new PayInitCallback() {
                @Override
                public void onReady() {
                    buyAllNovel();
                }

                @Override
                public void onNetworkError() {
                    ToastUtils.showToast(mContext, R.string.network_error_retry_msg);
                }

                @Override
                public void onNeedLogin() {
                    showVerifyFailDlg();
                }

                @Override
                public void onFailed() {
                    showLoginDialog();

                }
            });
        }
    }

    /**
     * Shown when the session check fails. It runs on the UI thread because download workers call
     * it. Cancelling or dismissing puts the chapter index and seek bar back to where they were
     * before the download.
     */
    private void showVerifyFailDlg() {
        if (!isFinishOrDestroy()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    NovelDialogHelper.getInstance().showLoginErrDialog(ReaderActivity.this,
                            new DialogActionListener() {
                                @Override
                                public void onNegativeButtonClick() {
                                    // 取消登录
                                    resetSwithProgressIndex();
                                }

                                @Override
                                public void onPositiveButtonClick() {

                                }

                                @Override
                                public void onDismiss() {
                                    resetSwithProgressIndex();
                                    chapterDownloading = false;
                                }
                            });
                }
            });
        }
    }

    /**
     * Restores mChapterIndex from chapterIndexBeforeDownload, recorded by downloadNewChapter, and
     * moves the seek bar with it.
     */
    private void resetSwithProgressIndex() {
        mChapterIndex = chapterIndexBeforeDownload;
        if (mChapterSwitchSeekBar != null) {
            mChapterSwitchSeekBar.setProgress(mChapterIndex);
        }
    }

    /**
     * 支付接口调用：购买全本
     */
    private void buyAllNovel() {
        // Uses the current chapter's ckey with count -1 and redirect 0, so a successful purchase
        // reloads only while the pay page shows.
        AuthChapterItem item = mAuthChapterList.get(mChapterIndex);
        payBatchChapter(item.getCkey(), -1, 0, "buy");
    }

    /**
     * 记录支付状态
     *
     * @param payType  支付类型
     * @param count    本次购买章节数
     */
    private void setPendingPayStatus(int payType, int count, boolean preFetch) {
        // payType goes into the limit slot and count into the count slot; preFetch enables the
        // record.
        mPendingPayStatus.setLimit(payType);
        mPendingPayStatus.setCount(count);
        mPendingPayStatus.setEnabled(preFetch);
    }

    /**
     * Unchecks each button passed in; a null or empty argument does nothing.
     */
    private void uncheckRadioButton(RadioButton... arr) {
        if (arr != null && arr.length > 0) {
            for (RadioButton rb : arr) {
                rb.setChecked(false);
            }
        }
    }

    private void hideMenuPop() {
        if (null != mMenuPopWindow && mMenuPopWindow.isShowing()) {
            mMenuPopWindow.dismiss();
        }
    }

    /**
     * Closes the change-source list first. The popup drops below the more button, shifted by the
     * screen density minus 15 pixels.
     */
    private void showMenuPop() {
        hideChangeSourceView();
        if (null != mMenuPopWindow && !mMenuPopWindow.isShowing()) {
            mMenuPopWindow.showAsDropDown(more, (int) ScreenUtils.getDensity() - 15, 0);
        }
    }

    private void hideShortcutBubble() {
        if (null != mAddShortCutBubbleWindow && mAddShortCutBubbleWindow.isShowing()) {
            mAddShortCutBubbleWindow.dismiss();
        }
    }

    private void showShortcutBubble() {
        if (null != mAddShortCutBubbleWindow && !mAddShortCutBubbleWindow.isShowing()) {
            mAddShortCutBubbleWindow.showAsDropDown(more, (int) ScreenUtils.getDensity() - 15, 0);
            // 3秒自动消失
            mHandler.sendEmptyMessageDelayed(54, 3000);
        }
    }

    /**
     * Builds the more-menu popup once, from showTopView. The empty BitmapDrawable background lets
     * outside touches dismiss a PopupWindow on older platform versions.
     */
    private void initMenuPopWindow() {
        initWindowMenuPopView();
        mMenuPopWindow = new SogouPopupWindow(mMenuPopWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mMenuPopWindow.update();
        mMenuPopWindow.setTouchable(true);
        mMenuPopWindow.setFocusable(true);
        mMenuPopWindow.setOutsideTouchable(true);
        initRawView(mMenuPopWindowView);
    }

    /**
     * Skipped for VR books or once the tips have been shown; any touch on the tips window
     * dismisses it.
     */
    private void initTtsTipsWindow() {
        if (mIsVrMode || SogouPrefs.getInstance().readBoolean("tts_tips_shown", false)) {
            return;
        }
        ttsTipsView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tts_tips, null);
        ttsPopWindow = new SogouPopupWindow(ttsTipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ttsPopWindow.setBackgroundDrawable(new BitmapDrawable());
        ttsPopWindow.setTouchable(true);
        ttsPopWindow.setFocusable(false);
        ttsPopWindow.setOutsideTouchable(true);
        ttsPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissTtsTipsWindow();
                return true;
            }
        });
        initTtsTipsRawView();
    }

    private void dismissTtsTipsWindow() {
        try {
            if (ttsPopWindow != null) {
                if (ttsPopWindow.isShowing()) {
                    ttsPopWindow.dismiss();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void initTtsTipsRawView() {
        try {
            final ImageView rawView = (ImageView) ttsTipsView.findViewById(R.id.read_pop_raw);
            final TextView tipsTextView = (TextView) ttsTipsView.findViewById(R.id.tts_tips_text);
            // The margins depend on measured button widths, so they are set on the first global
            // layout in which both buttons exist, and the listener then removes itself. Example: a
            // 120 px more button, a 100 px voice button and 7 dp = 21 px give an arrow margin of
            // 149 px and a text margin of 120 px.
            layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mTtsBtn != null && more != null) {
                                int rawMargin = more.getWidth() + (mTtsBtn.getWidth() / 2) - ScreenUtils.dp2px(7);
                                LinearLayout.LayoutParams rawParams = (LinearLayout.LayoutParams) rawView.getLayoutParams();
                                rawParams.rightMargin = rawMargin;
                                rawView.setLayoutParams(rawParams);

                                int textMarginRight = more.getWidth();
                                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) tipsTextView.getLayoutParams();
                                textParams.rightMargin = textMarginRight;
                                tipsTextView.setLayoutParams(textParams);

                                layoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the more menu and shows entries by mode. The detail page appears only for
     * authorised books, VR and transcoded books get the source link instead of the shortcut, and
     * local files have no error report. Touching the menu's background dismisses it.
     */
    private View initWindowMenuPopView() {
        mMenuPopWindowView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.window_reader_menu_pop, null);
        mMenuPopWindowView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideMenuPop();
                return true;
            }
        });
        if (mIsAuthMode) {
            mMenuPopWindowView.findViewById(R.id.to_detail_page).setVisibility(View.VISIBLE);
            mMenuPopWindowView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        } else {
            mMenuPopWindowView.findViewById(R.id.to_detail_page).setVisibility(View.GONE);
            mMenuPopWindowView.findViewById(R.id.divider1).setVisibility(View.GONE);
        }
        if (mIsVrMode || mIsTransCodeMode) {
            mMenuPopWindowView.findViewById(R.id.shortcut_button).setVisibility(View.GONE);
            mMenuPopWindowView.findViewById(R.id.to_url_btn).setVisibility(View.VISIBLE);
            mMenuPopWindowView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        } else {
            mMenuPopWindowView.findViewById(R.id.shortcut_button).setVisibility(View.VISIBLE);
            mMenuPopWindowView.findViewById(R.id.to_url_btn).setVisibility(View.GONE);
            mMenuPopWindowView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        }

        if (mBookInfo.isLocalNovel()) {
            mMenuPopWindowView.findViewById(R.id.error_report_button).setVisibility(View.GONE);
        }

        // 书架
        mMenuPopWindowView.findViewById(R.id.bookrack_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (statTrasmode) {
                            DataSend.sendLogPair("47", "188");
                        } else if (mIsAuthMode) {
                            DataSend.sendLogPair("47", "227");
                        } else if (mIsFreeMode) {
                            DataSend.sendLogPair("47", "232");
                        } else {
                            DataSend.sendLogPair("47", "35");
                            UmengStat.onEvent("book_readpage_shelf_click");
                        }
                        // goBookrack makes finishOrStartBookrack open the bookrack after leaving.
                        goBookrack = true;
                        checkAdd2BookRackOrAddShortcut();
                    }
                }
        );
        // 详情
        mMenuPopWindowView.findViewById(R.id.to_detail_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAuthMode) {
                    DataSend.sendLogPair("47", "225");
                }
                NovelUtils.startNovelWebView(mContext, mBookInfo.getId(), 7);
                hideMenuPop();
            }
        });
        // 快捷方式
        mMenuPopWindowView.findViewById(R.id.shortcut_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mIsAuthMode) {
                            DataSend.sendLogPair("47", "228");
                        } else if (mIsFreeMode) {
                            DataSend.sendLogPair("47", "233");
                        } else {
                            DataSend.sendLogPair("47", "49");
                            UmengStat.onEvent("book_readpage_more_shortcut");
                        }
                        // Local files must be on the bookrack before a shortcut can be made.
                        if (!mBookInfo.isLocalNovel() || novelInBookRack(mBookInfo.getId())) {
                            ReaderUploadCmdUtils.createShortcut(mContext, mBookInfo);
                        } else {
                            ToastUtils.showToast(mContext, "请先将小说加入书架再使用此功能哦");
                        }
                        hideMenuPop();
                    }
                }
        );
        // 报错
        mMenuPopWindowView.findViewById(R.id.error_report_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mIsAuthMode) {
                            DataSend.sendLogPair("47", "226");
                        } else if (mIsFreeMode) {
                            DataSend.sendLogPair("47", "231");
                        } else if (mIsTransCodeMode) {
                            DataSend.sendLogPair("47", "187");
                        }
                        ReportErrUtils.reportError(mContext, novelInBookRack(mBookInfo.getId()));
                        hideMenuPop();
                    }
                }
        );
        // 跳目标网页
        mMenuPopWindowView.findViewById(R.id.to_url_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSourceUrl();
                    }
                }
        );
        // 调试用
        mMenuPopWindowView.findViewById(R.id.show_error_dialog_for_debug_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 弹出错误提示框
                        showFailDialog(ReaderActivity.this, novelInBookRack(mBookInfo.getId()));
                    }
                }
        );
        return mMenuPopWindowView;
    }

    /**
     * 章节内容出错时的提示对话框
     */
    public void showFailDialog(final Activity activity, final boolean inBookRack) {
        // Shows the chapter-error dialog, one at a time. Books at loc 4 get CustomDialog3 and
        // others CustomDialog6, with the button texts in a different order. In the callback,
        // onShow opens the source page, onDismiss sends an error report, and onCancel searches for
        // the book elsewhere and closes the activity.
        if (activity.isFinishing()) {
            return;
        }
        if (mFailDlg != null && mFailDlg.isShowing()) {
            return;
        }

        final NovelItem novel = NovelChapterState.getInstance().getBook();
        if (novel != null) {
            DataSend.sendLogWithValue("47", "261",
                    NovelStatsReporter.getReportType(mBookInfo));
            if (4 != mBookInfo.getLoc()) {
                mFailDlg = new CustomDialog6(activity);
            } else {
                mFailDlg = new CustomDialog3(activity);
            }
            mFailDlg.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mFailDlg.dismiss();
                            if (novel.isTransCodeNovel()) {
                                DataSend.sendLogPair("47", "171");
                            } else {
                                DataSend.sendLogPair("47", "167");
                            }
                        }
                    }
            );

            DialogStateListener callback = new DialogStateListener() {

                @Override
                public void onShow() {
                    // 点了原网页
                    DataSend.sendLogWithValue("47", "262",
                            NovelStatsReporter.getReportType(mBookInfo));

                    openSourceUrl();
                }

                @Override
                public void onDismiss() {
                    mFailDlg.dismiss();
                    // 点了报错
                    DataSend.sendLogWithValue("47", "264",
                            NovelStatsReporter.getReportType(mBookInfo));
                    ReportErrUtils.reportError(activity, inBookRack);
                }

                @Override
                public void onCancel() {
                    mFailDlg.dismiss();
                    if (novel.isTransCodeNovel()) {
                        // Transcoded books that fail validation go to the suggestion screen; the
                        // other cases search by book name and author.
                        if (!TransCodeManager.isNovelItemValid(novel)) {
                            NovelSuggestionActivity.startActivity(activity, 0);
                        } else {
                            SogouSearchActivity.openUrl(activity, SogouConstants.searchListUrlAlt + novel.getName() + "+" + novel.getAuthor(), 27);
                        }
                    } else {
                        SogouSearchActivity.openUrl(activity, SogouConstants.searchListUrl + novel.getName() + "+" + novel.getAuthor(), 27);
                    }
                    DataSend.sendLogWithValue("47", "263",
                            NovelStatsReporter.getReportType(mBookInfo));
                    activity.finish();
                }
            };
            if (4 != mBookInfo.getLoc()) {
                ((CustomDialog6) mFailDlg).show("章节内容出错了，建议选择其他方式继续阅读",
                        "回原网页", "更换网站", "章节报错", callback);
            } else {
                ((CustomDialog3) mFailDlg).show("章节内容出错了，建议选择其他方式继续阅读",
                        null, null, "章节报错", "更换网站", callback);
            }
        }

    }

    /**
     * Builds the share payload: free books (loc 0) carry their md, and others carry loc 4 and the
     * VR flag.
     */
    private void share() {
        hidePop();
        NovelShareSchemeBean novelBean = new NovelShareSchemeBean();
        novelBean.setId(mBookInfo.getId());
        if (mBookInfo.getLoc() == 0) {
            novelBean.setMd(mBookInfo.getBookMd());
        } else {
            novelBean.setLoc(4);
            novelBean.setIsvr(1 == mBookInfo.getIsFreeVr());
        }

        if (4 == mBookInfo.getLoc()) {
            DataSend.sendLogPair("47", "139");
        } else if (mIsFreeMode) {
            if (mBookInfo.getIsFreeVr() == 1) {
                DataSend.sendLogPair("47", "141");
            } else {
                DataSend.sendLogPair("47", "140");
            }
        }

        NovelShareHelper.getInstance().share(this, novelBean, new NovelShareHelper.ShareCallback() {
            @Override
            public void onFailed() {
            }
        });
    }

    /*
     * 初始化添加快捷方式吧气泡窗口
     */
    private void initShortcutBubbleWindow() {
        // Builds the bubble that appears after a shortcut is created; touching it hides the
        // content view.
        mAddShortcutBubbleView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.reader_pop_add_shortcut, null);
        mAddShortcutBubbleView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mAddShortcutBubbleView.setVisibility(View.GONE);
                return true;
            }
        });
        mAddShortCutBubbleWindow = new SogouPopupWindow(mAddShortcutBubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mAddShortCutBubbleWindow.setBackgroundDrawable(new BitmapDrawable());
        mAddShortCutBubbleWindow.update();
        mAddShortCutBubbleWindow.setTouchable(true);
        mAddShortCutBubbleWindow.setFocusable(true);
        mAddShortCutBubbleWindow.setOutsideTouchable(true);
        initRawView(mAddShortcutBubbleView);
    }

    /**
     * Positions the arrow under the more button once layout has measured it. The right margin is
     * half the button width minus 7 dp: a 120 px button at 3x density gives 60 - 21 = 39 px.
     */
    private void initRawView(View view) {
        popRaw = (ImageView) view.findViewById(R.id.read_pop_raw);
        layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int rawMargin = (more.getWidth() / 2) - ScreenUtils.dp2px(7);
                        LinearLayout.LayoutParams rawParams = (LinearLayout.LayoutParams) popRaw.getLayoutParams();
                        rawParams.rightMargin = rawMargin;
                        popRaw.setLayoutParams(rawParams);

                        layoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );
    }

    /**
     * Start the download animation.
     */
    private void startDownloadAnimation() {
        // Starts a new bobbing animation only when none is running: a one-second vertical move
        // from -5 to +5 pixels, repeated until stopDownloadAnimation clears it.
        if (mDownloadAnimation == null || mDownloadAnimation.hasEnded()) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("reader-ani", "startDownloadAnimation");
            }
            mDownloadAnimation = new TranslateAnimation(0.0f, 0.0f, -5.0f, 5.0f);
            mDownloadAnimation.setDuration(1000);
            mDownloadAnimation.setRepeatCount(-1);
            mDownloadAnimation.setRepeatMode(Animation.RESTART);
            mDownloadAnimation.setAnimationListener(mAnimationListener);
            mDownloadAnimationView.clearAnimation();
            mDownloadAnimationView.setAnimation(mDownloadAnimation);
            mDownloadAnimation.start();
        }
    }

    /**
     * Stop the download animation.
     */
    private void stopDownloadAnimation() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("reader-ani", "stopDownloadAnimation");
        }
        if (mDownloadAnimationView != null) {
            mDownloadAnimationView.clearAnimation();
        }
    }


    /**
     * Hides whichever panel mCurrentPopView points at, and deselects the settings button when that
     * panel is the settings one.
     */
    private void hideCurrentPopView() {
        if (mCurrentPopView != null) {
            switch (mCurrentPopView.getId()) {
                case R.id.switch_chapter_container:
                    mChapterSwitchView.setVisibility(View.GONE);
                    break;
                case R.id.reader_settings_container:
                    mSettingsButton.setSelected(false);
                    mReaderSettingsContainer.setVisibility(View.GONE);
                    break;
                case R.id.reader_download_container:
                    mDownloadPopView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Deselects the old mode's button, stores the new mode 0, 1 or 2, and applies it to the page
     * widget and to preferences.
     */
    private void setPageMode(final int id) {
        mPageModeButtons[pageMode].setSelected(false);
        switch (id) {
            case R.id.pagemode_chain_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "205");
                } else {
                    DataSend.sendLogPair("47", "152");
                }
                pageMode = 0;
                break;
            case R.id.pagemode_newspaper_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "206");
                } else {
                    DataSend.sendLogPair("47", "153");
                }
                pageMode = 1;
                break;
            case R.id.pagemode_no_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "208");
                } else {
                    DataSend.sendLogPair("47", "154");
                }
                pageMode = 2;
                break;
        }
        mPageModeButtons[pageMode].setSelected(true);
        mPageWidget.setPageMode(pageMode);
        editor.putInt("pageMode", pageMode).apply();
    }

    /**
     * Same pattern as setPageMode for the five voices; the index set here matches what getMode
     * returns for the same id.
     */
    private void setTtsMode(final int id) {
        mTtsButtons[ttsMode].setSelected(false);
        switch (id) {
            case R.id.zhineng_btn:
                DataSend.sendLogPair("47", "138");
                ttsMode = 0;
                break;
            case R.id.nvsheng_btn:
                DataSend.sendLogPair("47", "128");
                ttsMode = 1;
                break;
            case R.id.nansheng_btn:
                DataSend.sendLogPair("47", "129");
                ttsMode = 2;
                break;
            case R.id.luoli_btn:
                DataSend.sendLogPair("47", "130");
                ttsMode = 3;
                break;
            case R.id.wangzai_btn:
                DataSend.sendLogPair("47", "131");
                ttsMode = 4;
                break;
        }
        mTtsButtons[ttsMode].setSelected(true);
    }

    /**
     * Offers a home-screen shortcut. The stored flag keeps checkAdd2BookRackOrAddShortcut from
     * offering it again. Cancel finishes the reader; confirm creates the shortcut and keeps the
     * reader open with the panel and a bubble.
     */
    private void showCreateShortcutDialog() {
        if (!isFinishOrDestroy() && (mShortCutDlg == null || !mShortCutDlg.isShowing())) {
            mShortCutDlg = new CustomDialog2(mContext);
            mShortCutDlg.setCanceledOnTouchOutside(false);
            mShortCutDlg.show1("将本书添加到桌面，阅读更方便", null, 0, "取消", "立即添加",
                    new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            DataSend.sendLogPair("47", "51");
                            UmengStat.onEvent("book_readpage_shortcuttip_cancel");
                            mShortCutDlg.dismiss();
                            finishWithDefaultAnim();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            DataSend.sendLogPair("47", "52");
                            UmengStat.onEvent("book_readpage_shortcuttip_confirm");
                            mShortCutDlg.dismiss();
                            ReaderUploadCmdUtils.createShortcut(mContext, mBookInfo);
                            showReaderControlPanel();
                            showShortcutBubble();
                        }
                    });
            ReaderPrefs.getInstance().putBoolean("shortcutDialogShown", true);
            DataSend.sendLogPair("47", "50");
            UmengStat.onEvent("book_readpage_shortcuttip_show");
        }
    }

    /**
     * Shown at most once, guarded by the task_dialog_shown flag that is stored after showing.
     */
    private void showTaskDialog() {
        if (!ReaderPrefs.getInstance().getBoolean("task_dialog_shown", false)
                && !isFinishOrDestroy() && (mTaskDlg == null || !mTaskDlg.isShowing())) {
            mTaskDlg = new CustomDialog2(mContext);
            mTaskDlg.setCanceledOnTouchOutside(false);
            mTaskDlg.show1("书券不够用？悄悄告诉你，做任务可以免费赚书券哦！", null, 0, "取消", "查看详情",
                    new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            mTaskDlg.dismiss();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            CreditCenterActivity.gotoCreditCenter(mContext);
                            mTaskDlg.dismiss();
                        }
                    });

            ReaderPrefs.getInstance().putBoolean("task_dialog_shown", true);
        }
    }

    /**
     * Asks the user to log in before paid content. It runs on the UI thread because download
     * workers call it. Dismissing clears chapterDownloading, and cancel also restores the chapter
     * index.
     */
    private void showLoginDialog() {
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                String message;
                if (NovelUtils.isNovelAdded(mBookInfo)) {
                    message = "登录后，即可免费全本畅读！";
                } else {
                    message = "为了避免丢失章节，请登录后购买";
                }

                if (mLoginDlg == null || !mLoginDlg.isShowing()) {
                    mLoginDlg = new CustomDialog2(mContext);
                    mLoginDlg.setCanceledOnTouchOutside(false);
                    mLoginDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            chapterDownloading = false;
                        }
                    });
                    mLoginDlg.show1(message, null, 0, "取消", "立即登录",
                            new DialogButtonListener() {
                                @Override
                                public void onLeftBtnClicked() {
                                    mLoginDlg.dismiss();
                                    DataSend.sendLogPair("47", "70");
                                    resetSwithProgressIndex();
                                }

                                @Override
                                public void onRightBtnClicked() {
                                    mLoginDlg.dismiss();
                                    DataSend.sendLogPair("47", "69");
                                    login();
                                }
                            });
                    DataSend.sendLogPair("47", "68");
                }
            }
        });

    }

    /**
     * Exit prompt for books not on the bookrack. Cancel leaves through finishOrStartBookrack;
     * confirm adds the book through addNovel(false), whose success path also leaves.
     */
    private void showAddNovelDialog() {
        DataSend.sendLogPair("47", "25");
        UmengStat.onEvent("book_novel_popup");
        try {
            if (isFinishOrDestroy() || (mAddNovelDlg != null && mAddNovelDlg.isShowing())) {
                return;
            }
            mAddNovelDlg = new CustomDialog2(mContext);
            mAddNovelDlg.setCanceledOnTouchOutside(false);
            mAddNovelDlg.show1("喜欢这本书就把它加到书架吧", null, 0, "取消", "加书架",
                    new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            mAddNovelDlg.dismiss();
                            DataSend.sendLogPair("47", "27");
                            UmengStat.onEvent("book_novel_popup_can");
                            DataSend.sendLogPair("47", "2");
                            UmengStat.onEvent("book_novel_back");
                            finishOrStartBookrack();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            mAddNovelDlg.dismiss();
                            DataSend.sendLogPair("47", "26");
                            UmengStat.onEvent("book_novel_popup_con");
                            addNovel(false);
                        }
                    });

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * showDialog becomes the fromAddButton argument. True, from the add button, keeps the reader
     * open and hides the button; false, from the exit prompt, leaves after adding.
     */
    private void addNovel(boolean showDialog) {
        if (mIsLocalMode) {
            addLocalNovel(false, showDialog);
        } else if (mIsTransCodeMode) {
            addTransNovel(false, showDialog);
        } else {
            sendAddCmd(false, false, showDialog, false);
        }
    }

    /**
     * Adds a transcoded book through TransCodeManager; failure shows the reason as a toast.
     */
    private void addTransNovel(final boolean showDialog, final boolean fromAddButton) {
        mTranscodeManager.addToBookshelf(new TransCodeManager.AddBookCallback() {
            @Override
            public void onAdded() {
                chekShowDlgAfterAddNovel(showDialog, fromAddButton);
            }

            @Override
            public void onAddFailed(String reason) {
                showAddNovelFailToast(reason);
            }
        });
    }

    /**
     * Saves progress, charset and chapter info for a local file off the main thread, then reports
     * success or failure in the result callback.
     */
    private void addLocalNovel(final boolean showDialog, final boolean fromAddButton) {
        try {
            AsyncTasks.submit(new AsyncTasks.ValueTask() {
                @Override
                public void onSuccess(Object result) {
                    onSaveResult((Boolean) result);
                }

                @Override
                public Object compute() {
                    return computeSaveResult();
                }

                public Boolean computeSaveResult() {
                    try {
                        saveLocalNovelProgress();
                        LocalNovelTable.updateCharset(mBookInfo.getId(), mPageController.getEncoding());
                        LocalFileUtils.saveChapterInfo();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                public void onSaveResult(Boolean result) {
                    if (result) {
                        chekShowDlgAfterAddNovel(showDialog, fromAddButton);
                    } else {
                        showAddNovelFailToast(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAddNovelFailToast(String reason) {
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast(mContext, "添加失败，请重试");
        } else {
            ToastUtils.showToast(mContext, reason);
        }
    }

    /**
     * showToastDialog selects the toast-style notice used by automatic adds. Otherwise the add
     * button gets the success dialog and the exit prompt a plain toast. Adding from the button
     * keeps reading; adding from the exit prompt leaves.
     */
    private void chekShowDlgAfterAddNovel(boolean showToastDialog, boolean fromAddButton) {
        if (showToastDialog) {
            NovelDialogHelper.getInstance().showAddBookToast(this);
        } else {
            if (fromAddButton) {
                NovelDialogHelper.getInstance().showAddBookSuccess(this);
            } else {
                ToastUtils.showToast(mContext, R.string.text_add_book_succeed);
            }
        }

        if (fromAddButton) {
            hideAddBtn();
        } else {
            finishOrStartBookrack();
        }
    }

    private void hideAddBtn() {
        ViewUtils.setVisible(mAddBtn, false);
    }

    /**
     * Builds the local book's row from the current chapter, the static page offset and the
     * detected charset, then saves it.
     */
    private void saveLocalNovelProgress() {
        LocalNovelItem l = new LocalNovelItem();
        l.setId(mBookInfo.getId());
        l.setName(mBookInfo.getName());
        l.setChapterIndex(mChapterIndex);
        l.setCharIndex(begin);
        l.setTimestamp(System.currentTimeMillis());
        l.setPath(mBookInfo.getPath());
        l.setChapterCount(getChapterListSize());
        l.setCharSet(mPageController.getEncoding());
        LocalNovelTable.save(l);
    }

    /**
     * After a successful auto purchase, offers to turn auto-buy on or off; each button writes
     * is_auto_buy. Dismissal writes the stored value back unchanged and copies it to the settings
     * checkbox.
     */
    private void showAutoBuyDialog() {
        if (!isFinishOrDestroy() && (mAutoBuyDlg == null || !mAutoBuyDlg.isShowing())) {
            mAutoBuyDlg = new CustomDialog2(mContext);
            mAutoBuyDlg.setCanceledOnTouchOutside(false);
            mAutoBuyDlg.show1("自动购买章节成功！", "是否自动开启自动购买功能?您也可以在我的账户中心开关该功能", 0,
                    "关闭功能", "确认开启", new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            DataSend.sendLogPair("47", "60");
                            ReaderPrefs.getInstance().putBoolean("is_auto_buy", false);
                            mAutoBuyDlg.dismiss();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            DataSend.sendLogPair("47", "59");
                            ReaderPrefs.getInstance().putBoolean("is_auto_buy", true);
                            mAutoBuyDlg.dismiss();
                        }
                    });
            mAutoBuyDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ReaderPrefs.getInstance().putBoolean(
                            "is_auto_buy",
                            ReaderPrefs.getInstance().getBoolean("is_auto_buy", false));
                    updateAutoBuy(ReaderPrefs.getInstance().getBoolean("is_auto_buy", false));
                }
            });
            DataSend.sendLogPair("47", "58");
        }
    }

    /**
     * One loading dialog is reused for every bookrack add.
     */
    private void showAddNovelLoadingDialog() {
        if (!isFinishOrDestroy()) {
            if (addNovelLoadingDialog == null) {
                addNovelLoadingDialog = new CustomLoadingDialog(this);
            }
            addNovelLoadingDialog.show();
            addNovelLoadingDialog.setMessage(getString(R.string.card_sugg_adding));
        }
    }

    private void hideAddNovelLoadingDialog() {
        if (addNovelLoadingDialog != null && addNovelLoadingDialog.isShowing()) {
            addNovelLoadingDialog.dismiss();
        }
    }

    /**
     * Bookrack check per mode: local files in LocalNovelTable, transcoded books by the transcode
     * manager's directory, and all others in the card database.
     */
    protected boolean novelInBookRack(String nid) {
        if (mIsLocalMode) {
            return LocalNovelTable.exists(nid);
        } else if (mIsTransCodeMode) {
            return mTranscodeManager.hasNovelDir();
        } else {
            return CardDbAdapter.getInstance(this).existsNovel(nid);
        }
    }

    private void startSourcePageActivity() {
        NovelWebViewActivity.startNovelWebViewActivity(mContext, mChapterUrl, 7);
    }

    /**
     * Opens the font screen with the orientation and a source flag (2 for transcoded books, 1
     * otherwise) and closes the panel without animation.
     */
    private void startFontActivity() {
        DataSend.sendLogPair("47", "86");
        Intent intent = new Intent(mContext, NovelFontActivity.class);
        intent.putExtra("landscape", isLandScape);
        intent.putExtra("from", statTrasmode ? 2 : 1);
        mContext.startActivity(intent);
        hideReaderControlPanelWithNoAnimation();
    }

    /**
     * The hot word dialog is offered on exit only outside voice mode.
     */
    private boolean hotwordDlgCondition() {
        return !isVoiceMode() && NovelHotwordManager.getInstance().shouldShowPersuadeHotword(mBookInfo);
    }

    /**
     * Transcoded books use their own chapter list. Others store the current index in the shared
     * state before ChapterListActivity opens.
     */
    private void startChapterListActivity() {
        if (mIsTransCodeMode) {
            TranscodeChapterListActivity.startTranscodeActivity(mContext);
        } else {
            Intent intent = new Intent(mContext, ChapterListActivity.class);
            intent.putExtra(ChapterListActivity.FROM, ChapterListActivity.FROM_READER);
            intent.putExtra("landscape", isLandScape);
            if (mBookInfoHolder != null) {
                mBookInfoHolder.setPosition(mChapterIndex);
            }
            hideReaderControlPanelWithNoAnimation();
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    private void setBgButtonClickable(boolean state) {
        for (ImageView mImageview : BgColorSettingsButtons) {
            mImageview.setClickable(state);
        }
    }

    /**
     * In night mode the saved theme button loses its selected image and all theme buttons stop
     * reacting.
     */
    private void cleanBgButtonStatus() {
        int index = ReaderPrefs.getInstance().getInt("bgColor", -1);
        if (index >= 0) {
            BgColorSettingsButtons[index]
                    .setImageDrawable(getResources().getDrawable(BgColorSettingsButtonsBackground[index]));
        }
        setBgButtonClickable(false);
    }

    /**
     * Applies the theme whose button id matches ID: the page colours for text, first-line title
     * and hint, plus the pay page and hot word view. When action is true, the selected image also
     * moves from the old button to the new one. The index is stored even when the call only
     * restores the saved theme.
     */
    @SuppressLint("NewApi")
    private void setBgTheme(boolean action, int ID) {
        try {
            int index;
            for (index = 0; index < BgColorSettingsButtons.length; index++) {
                if (BgColorSettingsIDGroup[index] == ID) {
                    if (statTrasmode) {
                        DataSend.sendLogWithValue("47", "202", String.valueOf(index + 1));
                    } else {
                        DataSend.sendLogWithValue("47", "151", String.valueOf(index + 1));
                    }
                    break;
                }
            }
            // the parchment theme draws a bitmap instead of a plain color
            if (index != 1) {
                mPageController.setBgColor(getResources().getColor(bgColor[index]));
            } else {
                // The orientation decides which parchment bitmap is decoded.
                if (isLandScape) {
                    mPageController.setBgBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.skin_yellow_land));
                } else {
                    mPageController.setBgBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.skin_yellow_portrait));
                }
            }
            mPageController.setFontColor(getResources().getColor(textColor[index]));
            mPageController.setHighlightColor(getResources().getColor(firstLineTitleColor[index]));
            mPageController.setHintColor(getResources().getColor(titleColor[index]));
            mPayInfoPage.setTheme(index);
            mHotWordView.setTheme(index);
            if (action) {
                setBgButtonClickable(true);
                int oldIndex = ReaderPrefs.getInstance().getInt("bgColor", -1);
                if (oldIndex >= 0) {
                    BgColorSettingsButtons[oldIndex].setImageDrawable(getResources().getDrawable(
                            BgColorSettingsButtonsBackground[oldIndex]));
                }
                BgColorSettingsButtons[index].setImageDrawable(getResources().getDrawable(
                        BgColorSettingsButtonsBackgroundSelected[index]));
            }
            editor.putInt("bgColor", index);
            editor.apply();
            clearSwipeFlags();
            updateUI(false, -1);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithDefaultAnim();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
            System.gc();
            finishWithDefaultAnim();
        }
    }

    /**
     * Clears the swipe direction, so the next openChapter redraws in place.
     */
    private void clearSwipeFlags() {
        prePageFlag = false;
        nextPageFlag = false;
    }

    /**
     * Updates the weekly reading statistics: total time and entry count within seven days
     * (604800000 ms) of the first entry. Each call adds the time since the previous save, or since
     * mEntryTime on the first save, and counts an entry only on that first save. Example: a save
     * 10 minutes after opening and another 5 minutes later add 10, then 5 minutes, and one entry.
     * After the week, the window restarts at mEntryTime.
     */
    private void saveReadStatus() {
        if (mBookInfo != null) {
            BookDownloadUtil.saveReadTime(mBookInfo.getId());
        }
        long currentTeim = System.currentTimeMillis();
        long fromTime = readStatusSavedTime > 0 ? readStatusSavedTime : mEntryTime;
        // statistics are accumulated per week
        if ((currentTeim - readerFirstEntryTime) < 604800000L) {
            readerElapseTime += currentTeim - fromTime;
            if (readStatusSavedTime == 0) {
                readerEntryCount++;
            }
        } else {
            readerFirstEntryTime = mEntryTime;
            readerElapseTime = currentTeim - fromTime;
            readerEntryCount = 1;
        }
        readStatusSavedTime = currentTeim;
        if (editor != null) {
            editor.putInt("readerEntryCount", readerEntryCount)
                    .putLong("readerFirstEntryTime", readerFirstEntryTime)
                    .putLong("readerElapseTime", readerElapseTime).apply();
        } else {
            DebugLog.d("ReaderActivity", "saveReadStatus editor is null");
        }
    }

    /**
     * Frees the controller's background bitmap and drops the controller.
     */
    private void releasePageController() {
        if (mPageController != null) {
            mPageController.releaseBgBitmap();
        }
        mPageController = null;
    }

    /**
     * Recycles both page bitmaps; onDestroy has already nulled mPageWidget when it calls this.
     */
    private void releaseBitmap() {
        if (mCurPageBitmap != null) {
            mCurPageBitmap.recycle();
            mCurPageBitmap = null;
        }

        if (mNextPageBitmap != null) {
            mNextPageBitmap.recycle();
            mNextPageBitmap = null;
        }
    }

    /*
     * 返回键和上方早退出键的执行方法
     */
    private void checkAdd2BookRackOrAddShortcut() {
        // Exit path for back and the top back button. A book not on the bookrack gets the add
        // prompt. Otherwise progress is saved. VR and transcoded books may get the hot word
        // dialog. Other books first get the shortcut offer once the index reached 3 and it was not
        // yet shown, then the hot word dialog, then finish.
        DataSend.sendLogPair("47", "2");
        UmengStat.onEvent("book_novel_back");
        if (mBookInfo == null || !novelInBookRack(mBookInfo.getId())) {
            showAddNovelDialog();
        } else {
            saveReadProgress();
            if (mIsVrMode || mIsTransCodeMode) {
                if (hotwordDlgCondition()) {
                    showHotWordDlg();
                } else {
                    finishWithDefaultAnim();
                }
            } else {
                if (mChapterIndex >= 3 && !ReaderPrefs.getInstance().getBoolean("shortcutDialogShown", false)) {
                    showCreateShortcutDialog();
                } else if (hotwordDlgCondition()) {
                    showHotWordDlg();
                } else {
                    finishWithDefaultAnim();
                }
            }
        }
    }

    /**
     * Exit dialog with hot words: the left button leaves, and the right one swaps in new words and
     * keeps the dialog open.
     */
    private void showHotWordDlg() {
        novelHotWordDialog = new NovelHotWordDialog(mContext);
        novelHotWordDialog.show(NovelHotwordManager.getPersuadeName(), "退出阅读", "换一换",
                new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        DataSend.sendLogWithValue("47", "259",
                                NovelHotWordView.getNovelType());
                        finishWithDefaultAnim();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        DataSend.sendLogWithValue("47", "258",
                                NovelHotWordView.getNovelType());
                        novelHotWordDialog.refreshHotWord();
                    }
                });
    }

    /** 保存进度后关闭页面，必要时进入书架页面 */
    private void finishOrStartBookrack() {
        // from 2 (bookrack) just finishes. from 1, 4, or a bookrack request, opens the bookrack
        // with NEW_TASK and CLEAR_TOP, passing 6 for shortcut starts and 9 for share starts as its
        // key.from.
        saveReadProgress();
        if (2 == from) {
            finishWithDefaultAnim();
        } else if (4 == from || 1 == from || goBookrack) {

            Intent intent = new Intent(this, BookRackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (1 == from) {
                intent.putExtra("key.from", 6);
            } else if (4 == from) {
                intent.putExtra("key.from", 9);
            }
            if (SogouApplication.getInstance().isActivityInList(BookRackActivity.class)) {
                startActivity(intent);
                finishWithDefaultAnim();
            } else {
                startActivityWithDefaultAnim(intent);
                finishWithDefaultAnim();
            }
        } else {
            finishWithDefaultAnim();
        }
    }

    /** 检查是否显示引导用户去小说首页主动缓存小说 */
    private void checkPrompt() {
        // Shows the cache hint once, when showPrompt is set and promptShown is not; message 53
        // hides it after three seconds.
        if (!mIsVrMode && !mIsTransCodeMode) {
            boolean showPrompt = ReaderPrefs.getInstance().getBoolean("showPrompt", false);
            boolean promptShown = ReaderPrefs.getInstance().getBoolean("promptShown", false);
            if (!promptShown && showPrompt) {
                showReaderControlPanel();
                showCachePrompt();
                Message message = new Message();
                message.what = 53;
                mHandler.sendMessageDelayed(message, 3000);
            }
        }
    }

    /**
     * In VR mode the chapter URL is handed to the transcode entry screen and this reader closes.
     */
    private void checkStartTransCode() {
        if (mIsVrMode) {
            NovelStatsReporter.reportChapterClick(mBookInfo, mFreeChapterList, mChapterIndex);
            TransCodeEntryActivity.goActivity(mContext, mChapterUrl);
            finish();
        }
    }

    // init UI
    private void initCanvas() {
        // Measures the screen and allocates the two page bitmaps at full size. Portrait also sets
        // the font bounds: on a 1080-pixel screen the maximum is 120 and the minimum 41 (1080 / 26
        // rounded down). ARGB_8888 takes 4 bytes per pixel, so each 1080 x 2340 bitmap needs about
        // 10 MB; RGB_565 halves that.
        mStatusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        DisplayMetrics dm = new DisplayMetrics();
        // Landscape uses real metrics only where they are supported, and portrait always does.
        // Real metrics include the system bar area, so the bitmaps cover it.
        if (isLandScape) {
            if (ScreenUtils.isRealMetricsSupported()) {
                getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } else {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            maxFontSize = screenWidth / 9;
            minFontSize = screenWidth / 26;
        }
        initPageController();
        if (VersionUtils.isHighColorSupported()) {
            mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        } else {
            mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        }

        mCurPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
    }

    /** 新建PageController */
    private void initPageController() {
        // PageController takes the measured screen size, so it is built only after the measurement
        // above.
        mPageController = new PageController(this, screenWidth, screenHeight, isLandScape);
    }

    /**
     * 设置默认主题
     */
    private void setDefaultTheme(boolean first) {
        // Night mode uses fixed colours; day mode restores the stored theme.
        if (isNightMode) {
            setNightTheme(first);
        } else {
            setReadTheme(first);
        }
    }

    /**
     * 设置白天主题
     */
    private void setReadTheme(boolean first) {
        // Without a stored theme, theme 0 is used.
        themeId = ReaderPrefs.getInstance().getInt("bgColor", -1);
        if (themeId == -1) {
            setBgTheme(first, BgColorSettingsIDGroup[0]);
        } else {
            setBgTheme(first, BgColorSettingsIDGroup[themeId]);
        }
    }

    /**
     * 初始化绘画控件
     */
    private void initPageWidget() {
        // The page widget gets the same real-screen size as the bitmaps.
        mPageWidget = (PageWidget) findViewById(R.id.page_widget);
        mDisplayMetrics = new DisplayMetrics();
        if (isLandScape) {
            if (ScreenUtils.isRealMetricsSupported()) {
                getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
            } else {
                getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            }
        } else {
            getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        }

        mPageWidget.setScreen(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        mPageWidget.setPageMode(pageMode);
    }

    /**
     * Transcoded books with a directory are stored through TransCodeManager. Other books write the
     * offset and index into the shared state and, when they are on the bookrack, save to the
     * database in the background.
     */
    private void saveReadProgress() {
        if (mIsTransCodeMode && mTranscodeManager.hasNovelDir()) {
            mTranscodeManager.addToDb();
        } else {
            if (mBookInfo == null) {
                return;
            }
            mBookInfoHolder.setChapterPosition(begin);
            mBookInfoHolder.setPosition(mChapterIndex);
            if (novelInBookRack(mBookInfo.getId())) {
                saveReadProgressToDb(mBookInfo.getId(), mBookInfoHolder.getChapterName(mChapterIndex));
            }
        }
    }

    /**
     * Only the ids are captured. The chapter index and offset are read when the task runs, so they
     * reflect the position at that moment. Authorised books also store their chapter count.
     */
    private void saveReadProgressToDb(final String bookId, final String chapterId) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                if (mBookInfo.getLoc() != 0) {
                    CardDbAdapter.openDatabase().saveChapterCount(mBookInfo.getId(), mAuthChapterList.size());
                }
                if (!mIsLocalMode) {
                    CardDbAdapter.getInstance(getApplicationContext()).saveReadProgress(bookId, chapterId,
                            mChapterIndex, begin);
                } else {
                    saveLocalNovelProgress();
                }
            }
        });
    }

    /**
     * 设置夜间主题
     */
    private void setNightTheme(boolean first) {
        // Night colours are fixed, and index 5 (the dark theme) is passed to the pay and hot word
        // views. When first is true, the day theme buttons are also cleared.
        if (mNightModeButton != null) {
            mNightModeButton.setImageResource(R.drawable.selector_novel_light);
        }

        mPageController.setBgColor(getResources().getColor(R.color.bg_night));
        mPageController.setFontColor(getResources().getColor(R.color.text_dark));
        mPageController.setHighlightColor(getResources().getColor(R.color.first_line_title_dark));
        mPageController.setHintColor(getResources().getColor(R.color.title_dark));

        mPayInfoPage.setTheme(5);
        mHotWordView.setTheme(5);
        if (first) {
            cleanBgButtonStatus();
        }
        clearSwipeFlags();
        updateUI(false, -1);
    }

    /**
     * Handles three start states. A hot word view that was showing is shown again. A pay page that
     * was showing comes back for the current chapter with reason 35, so paying downloads that
     * chapter. Otherwise the chapter opens at the saved offset and the seek bar is set; transcoded
     * books also take progress from the transcode manager and load comments.
     */
    private void checkAndOpenBook() {

        try {
            if (mBookInfoHolder.isLoaded()) {
                showHotWordView();
            }
            if (mBookInfoHolder.isLoaded()) {
                hideLoadingDialog();
            } else {
                if (mBookInfoHolder.isPurchased()) {
                    mDownloadReason = 35;
                    showPayInfo(((AuthChapterItem) mBookInfoHolder.getCurrentChapters().get(mChapterIndex)).getCkey());
                } else { // 打开章节
                    openChapter(mChapterIndex, begin);
                    setTitleText();
                    if (!mIsTransCodeMode) {
                        mChapterSwitchSeekBar.setMax(getChapterListSize() - 1);
                        mChapterSwitchSeekBar.setProgress(mChapterIndex);
                    } else {
                        updateSeekProgressForTransMode();
                        setChapterUpdateListener();
                        initAndLoadComment();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithDefaultAnim();
        }
    }

    /** 显示购买框 */
    private void showPayInfo(final String ckey) {
        // Runs on the UI thread because worker threads reach it through
        // checkDownloadAuthChapterReturnCode. The purchased flag in the shared state lets
        // checkAndOpenBook bring the pay page back after the layout is rebuilt.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                clearSwipeFlags();
                checkQuitVoiceMode();
                chapterDownloading = false;
                mBookInfoHolder.setPurchased(true);
                mPayInfoPage.show(ckey);
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
            }
        });
    }

    /** 隐藏购买框，并且重置标记量 */
    private void hidePayInfo() {
        // Clears the purchased flag that checkAndOpenBook reads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBookInfoHolder.setPurchased(false);
                mPayInfoPage.hide();

            }
        });
    }

    /**
     * Marks the state as loaded, so checkAndOpenBook shows the view again after a layout rebuild,
     * and resets the table counter.
     */
    private void showHotWordView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                NovelHotwordManager.getInstance().resetTableCounter();
                chapterDownloading = false;
                mBookInfoHolder.setLoaded(true);
                mHotWordView.show();
                mHotWordView.updateShowCount();
            }
        });
    }

    private void hideHotWordView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mHotWordView != null) {
                    mHotWordView.hide();
                }
                if (mBookInfoHolder != null) {
                    mBookInfoHolder.setLoaded(false);
                }
            }
        });
    }

    /**
     * Authorised chapters are stored as <internal files>/<book id>/<cmd>.txt. Other modes use the
     * key with no extension and overwrite mChapterUrl: free books pass their URL, local books
     * null. Nothing changes while there is no book.
     */
    private void setChapterPath(String cmd, String chapterUrl) {
        if (mBookInfo != null) {
            if (mIsAuthMode) {
                mChapterPath = PathManager.getInternalFilesDir() + mBookInfo.getId() + "/" + cmd + ".txt";

            } else {
                mChapterUrl = chapterUrl;
                mChapterPath = PathManager.getInternalFilesDir() + mBookInfo.getId() + "/" + cmd;
            }
        }
    }

    /** 打开上一章，toLast为true时跳到该章最后一页 */
    private boolean openPreChapter(boolean toLast) {

        // 下载中或需要处理热词视图时不切换章节
        if (chapterDownloading || checkShowHotWord()) {
            // Returning true means the request was consumed: either a download is running or the
            // hot word view was just shown in place of the chapter.
            return true;
        }

        // Counts another chapter turn toward the hot word display rules.
        NovelHotwordManager.getInstance().increaseShowCounters();

        // Transcoded books load through TransCodeManager. An uncached chapter locks the buttons
        // and downloads with reason 31 (opens at its last page, message 21) or 33 (opens at its
        // start, message 23). Without network nothing is downloaded and the lock expires after 1.5
        // seconds. Both cases return false, since the chapter is not shown yet.
        if (mIsTransCodeMode) {
            return openPreChapterTransMode(toLast);
        } else if (!BookDownloadUtil.isChapterCached(mBookInfo, getChapterMD5(false), getChapterUrl(false))) {
            enableChapterButton(false);
            if (BookDownloadUtil.checkNetworkConnected()) {
                if (toLast) {
                    downloadNewChapter(31);
                } else {
                    downloadNewChapter(33);
                }
            }
            return false;
        } else {
            showLoadingDialog(false);
            // openChapter saves progress with the old index, so progress is saved again after the
            // decrement.
            if (openChapter(mChapterIndex - 1, 0)) {
                mChapterIndex--;
                saveReadProgress();
                if (toLast) {
                    // Jumps to the last page of the chapter just opened and lets the widget
                    // animate again.
                    toLastPage();
                    mPageWidget.setStopMoving(false);
                    mPageWidget.invalidate();
                }
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
            } else {
                return false;
            }
        }
        return true;
    }

    /** 超时时发送延迟的message */
    private void sendTimeOutMsg() {
        // Message 301 hides the loading view if a transcoded load has not answered within 10
        // seconds.
        mHandler.sendEmptyMessageDelayed(301, 10 * 1000);
    }

    /** 取消超时的msg */
    private void cancelTimeoutMsg() {
        mHandler.removeMessages(301);
    }

    /**
     * 转码模式下加载上一章，结果在回调中处理，总是返回false
     *
     * @param toLast 为true时跳到该章最后一页
     */
    private boolean openPreChapterTransMode(final boolean toLast) {
        // Does nothing while a transcoded load runs. In transcode mode openChapter reads the
        // manager's current file, so the index 0 passed below only becomes mCheckFailIndex.
        if (!mTranscodeManager.isLoading()) {
            showLoadingDialog(false);
            sendTimeOutMsg();
            mTranscodeManager.loadPrevChapter(new TransCodeManager.ChapterLoadCallback() {
                @Override
                public void onSuccess() {
                    // 取消转码加载超时
                    cancelTimeoutMsg();
                    if (toLast) {
                        hideLoadingDialog();
                        if (openChapter(0, 0)) {
                            showLoadingDialog(false);
                            toLastPage();
                            mPageWidget.setStopMoving(false);
                            mPageWidget.invalidate();

                            hideLoadingDialog();
                            updateSeekProgressForTransMode();
                        }
                    } else {
                        openChapter(0, 0);
                    }
                }

                @Override
                public void onError(TranslateException e) {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    dealTransCodErr(e);
                }
            });
        }
        return false;
    }

    /** 加载转码模式下的下一张，类似前一张 */
    private boolean openNextChapterTransMode() {
        // Same flow as openPreChapterTransMode for the following chapter, also moving the seek bar
        // after success.
        if (!mTranscodeManager.isLoading()) {
            showLoadingDialog(false);
            sendTimeOutMsg();
            mTranscodeManager.loadNextChapter(new TransCodeManager.ChapterLoadCallback() {
                @Override
                public void onSuccess() {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    openChapter(0, 0);
                    updateSeekProgressForTransMode();
                }

                @Override
                public void onError(TranslateException e) {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    dealTransCodErr(e);
                }
            });
        }
        return false;
    }

    /** 跳到某章时调用此方法 */
    private void seekForTransCode() {
        // Loads the transcoded chapter picked on the seek bar, with the same timeout and error
        // handling.
        if (!mTranscodeManager.isLoading()) {
            showLoadingDialog(false);
            sendTimeOutMsg();
            mTranscodeManager.loadChapterAt(mChapterSeekProgress, new TransCodeManager.ChapterLoadCallback() {
                @Override
                public void onSuccess() {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    openChapter(0, 0);
                }

                @Override
                public void onError(TranslateException e) {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    dealTransCodErr(e);
                }
            });
        }
    }

    /**
     * The seek bar shows where the manager's current URL sits in its chapter list; an empty list
     * leaves the bar unchanged.
     */
    private void updateSeekProgressForTransMode() {
        if (getChapterListSize() > 0) {
            mChapterSwitchSeekBar.setMax(getChapterListSize() - 1);
            mChapterSwitchSeekBar.setProgress(mTranscodeManager.findChapterIndex(mTranscodeManager.getCurrentUrl()));
        }
    }

    /** 加载下一张 */
    private boolean openNextChapter() {
        // Uses the same early exits as openPreChapter. Past the last chapter the recommendation
        // page opens. An uncached next chapter downloads with reason 32, which message 20 opens;
        // without network, voice mode ends. A cached chapter opens at its start and starts the
        // background look-ahead for free books.
        if (chapterDownloading || checkShowHotWord()) {
            return true;
        }

        NovelHotwordManager.getInstance().increaseShowCounters();
        if (mIsTransCodeMode) {
            return openNextChapterTransMode();
        } else if (!hasNextChapter()) {
            goToRecommendPage();
            return true;
        }
        if (!BookDownloadUtil.isChapterCached(mBookInfo, getChapterMD5(true), getChapterUrl(true))) {
            enableChapterButton(false);
            if (BookDownloadUtil.checkNetworkConnected()) {
                downloadNewChapter(32);
            } else {
                checkQuitVoiceMode();
                return false;
            }
            return false;
        } else {
            if (openChapter(mChapterIndex + 1, 0)) {
                mChapterIndex++;
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
                saveReadProgress();
                downloadFreeNovelChaptersBackground();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides whether the hot word view replaces a chapter turn. If the view is visible, it is
     * hidden and the turn goes ahead (false). If the manager asks for it outside voice mode, it is
     * shown and the turn is consumed (true).
     */
    private boolean checkShowHotWord() {

        if (mHotWordView.getVisibility() == View.VISIBLE) {
            hideHotWordView();
            return false;
        }
        if (!isVoiceMode() && NovelHotwordManager.getInstance().shouldShowTableHotword(mBookInfo)) {
            showHotWordView();
            return true;
        }
        return false;
    }

    /**
     * Cache key of the neighbouring chapter. A missing key clears the cache and closes the reader,
     * but null is still returned to the caller.
     */
    @Nullable
    private String getChapterMD5(boolean isNext) {
        int index = isNext ? mChapterIndex + 1 : mChapterIndex - 1;
        String path = mBookInfoHolder.getNavigationKey(index);
        if (path == null) {
            deleteChapterInfoAndExit();
        }

        return path;
    }

    private String getChapterUrl(boolean isNext) {
        int index = isNext ? mChapterIndex + 1 : mChapterIndex - 1;
        String url = mBookInfoHolder.getNextChapterUrl(index);
        return url;
    }

    /**
     * A source the user picked for this chapter's cmd takes priority: it becomes the current
     * source, its URL gives the path, and openChapterFromChangeSource makes isInValidContent check
     * that URL. Otherwise the current source is rebuilt from the book's own chapter, labelled with
     * the book site or an unknown-source label when the site is empty.
     */
    private void buildCurSourceItem(int index) {
        NovelSourceItem item = NovelChangeSourceTable
                .queryByOriginalCmd(mBookInfoHolder.getFreeChapterCmd(index));
        if (item != null) {
            mCurrentSourceItem = item;
            mBookInfoHolder.setSource(mCurrentSourceItem);
            setChapterPath(Md5Utils.md5String(item.getUrl()), item.getUrl());
            openChapterFromChangeSource = true;
        } else {
            mCurrentSourceItem.setSource(TextUtils.isEmpty(mBookInfo.getSite()) ? "未知来源"
                    : mBookInfo.getSite());
            mCurrentSourceItem.setId(mBookInfo.getId());
            mCurrentSourceItem.setMd(mBookInfo.getBookMd());
            mCurrentSourceItem.setCmd(mBookInfoHolder.getFreeChapterCmd(index));
            mCurrentSourceItem.setUrl(mBookInfoHolder.getFreeChapterUrl(index));
            mCurrentSourceItem.setName(mBookInfoHolder.getChapterName(index));
        }
        mSourceText = mCurrentSourceItem.getSource();
    }


    /**
     * Keeps free books downloaded ahead of the reader in the background.
     */
    private void downloadFreeNovelChaptersBackground() {
        if (!this.mIsFreeMode) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "downloadFreeNovelChaptersBackground");
        }
        if (this.backgroundDownloading) {
            return;
        }
        // The flag is held for the whole worker run. While it is set, another call returns early
        // at the check above.
        this.backgroundDownloading = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    // look a few chapters ahead; only download when that chapter is not cached yet
                    int endChapterIndex = ReaderActivity.this.mChapterIndex + 5;
                    // Example: at index 10 of 100 chapters, chapter 15 is probed. At index 97 the
                    // target 102 is past the end and nothing runs.
                    if (endChapterIndex >= ReaderActivity.this.getChapterListSize()) {
                        return;
                    }
                    String BackDownloadUrl = ReaderActivity.this.mBookInfoHolder.getFreeChapterUrl(endChapterIndex);
                    if (BackDownloadUrl != null) {
                        // The chapter list is refreshed on this worker before the cache check, so
                        // the probe sees newly added chapters.
                        ReaderActivity.this.updateChapterInfo();
                        boolean exists = BookDownloadUtil.isChapterCached(ReaderActivity.this.mBookInfo, Md5Utils.md5String(BackDownloadUrl), BackDownloadUrl);
                        if (!exists) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.d("ReaderActivity", "downloadFreeNovelChaptersBackground chapter not exists");
                            }
                            if (!NetworkUtils.isNetworkAvailable(ReaderActivity.this.mContext)) {
                                return;
                            }
                            // Over Wi-Fi, downloadChapters fetches from the next chapter onward;
                            // on mobile data a batch of 20 starting there is fetched.
                            if (NetworkUtils.isWifiConnected(ReaderActivity.this.mContext)) {
                                BookDownloadUtil.downloadChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mFreeChapterList, ReaderActivity.this.mChapterIndex + 1);
                            } else {
                                BookDownloadUtil.downloadChapterBatch(ReaderActivity.this.mBookInfo, ReaderActivity.this.mFreeChapterList, 20, ReaderActivity.this.mChapterIndex + 1);
                            }
                        }
                        return;
                    }
                    if (DebugLog.debugEnabled) {
                        DebugLog.e("ReaderActivity", "downloadFreeNovelChaptersBackground url is null, return");
                    }
                } finally {
                    ReaderActivity.this.backgroundDownloading = false;
                }
            }
        }.start();
    }

    /**
     * Lays out the chapter's pages, draws onto the next-page canvas, hands both bitmaps to the
     * widget, records the new offset and saves it. Callers use it to land on a chapter's last
     * page.
     */
    private void toLastPage() {
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "initPageContent");
        }
        this.mPageController.loadPages(0, false);
        this.mPageController.drawPage(this.mNextPageCanvas);
        this.mPageWidget.setBitmaps(this.mCurPageBitmap, this.mNextPageBitmap);
        begin = getBegin();
        saveReadProgress();
    }

    /**
     * Downloads a chapter on a new thread, chosen by reason: 30 the seek bar target, 31 and 33 the
     * previous chapter, 32 the next, 34 the chapter from the chosen source, 35 the current
     * authorised chapter, and 36 the current free chapter again. Results are posted to
     * handleMessage, and authorised failures go through checkDownloadAuthChapterReturnCode. Voice
     * playback pauses first, and the index before the download is kept for
     * resetSwithProgressIndex.
     */
    private void downloadNewChapter(final int reason) {
        if (isVoiceMode() && this.mTTSPlayerController != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.d("ReaderActivity", "downloadNewChapter: pauseTTSPlayer");
            }
            this.mTTSPlayerController.pause();
        }
        this.mDownloadReason = reason;
        this.chapterIndexBeforeDownload = this.mChapterIndex;
        // Only a source switch shows the switching-source text.
        if (34 == reason) {
            showLoadingDialog(true);
        } else {
            showLoadingDialog(false);
        }
        this.chapterDownloading = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    boolean isWifi = NetworkUtils.isWifiConnected(ReaderActivity.this.mContext);
                    switch (reason) {
                        case 30:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                ReaderActivity.this.downloadChaptersWhenSeekForFreeNovel(isWifi);
                                return;
                            }
                            int returnCode = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterSeekProgress).getCkey(), 1);
                            // 200 counts as success; any other code goes to
                            // checkDownloadAuthChapterReturnCode with the index that was
                            // requested.
                            if (200 == returnCode) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(22);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode, ReaderActivity.this.mChapterSeekProgress);
                                return;
                            }
                        case 31:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                // Reasons 31 and 33 download the same chapter and differ only in
                                // the success message: 21 opens it at its last page, 23 at its
                                // start.
                                if (BookDownloadUtil.downloadSingleChapter(ReaderActivity.this.mBookInfo, ReaderActivity.this.mBookInfoHolder.getFreeChapterUrl(ReaderActivity.this.mChapterIndex - 1), ReaderActivity.this.mBookInfoHolder.getFreeChapterCmd(ReaderActivity.this.mChapterIndex - 1))) {
                                    ReaderActivity.this.mHandler.sendEmptyMessage(21);
                                    return;
                                } else {
                                    ReaderActivity.this.mHandler.sendEmptyMessage(12);
                                    return;
                                }
                            }
                            int returnCode2 = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterIndex - 1).getCkey(), 1);
                            if (200 == returnCode2) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(21);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode2, ReaderActivity.this.mChapterIndex - 1);
                                return;
                            }
                        case 32:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                ReaderActivity.this.downloadNextChaptersForFreeNovel(isWifi);
                                return;
                            }
                            int returnCode3 = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterIndex + 1).getCkey(), 1);
                            if (200 == returnCode3) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(20);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode3, ReaderActivity.this.mChapterIndex + 1);
                                return;
                            }
                        case 33:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                if (BookDownloadUtil.downloadSingleChapter(ReaderActivity.this.mBookInfo, ReaderActivity.this.mBookInfoHolder.getFreeChapterUrl(ReaderActivity.this.mChapterIndex - 1), ReaderActivity.this.mBookInfoHolder.getFreeChapterCmd(ReaderActivity.this.mChapterIndex - 1))) {
                                    ReaderActivity.this.mHandler.sendEmptyMessage(23);
                                    return;
                                } else {
                                    ReaderActivity.this.mHandler.sendEmptyMessage(12);
                                    return;
                                }
                            }
                            int returnCode4 = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterIndex - 1).getCkey(), 1);
                            if (200 == returnCode4) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(23);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode4, ReaderActivity.this.mChapterIndex - 1);
                                return;
                            }
                        case 34:
                            // A source switch downloads from the chosen source's URL and cmd, not
                            // from the chapter list.
                            if (BookDownloadUtil.downloadSingleChapter(ReaderActivity.this.mBookInfo, ReaderActivity.this.mCurrentSourceItem.getUrl(), ReaderActivity.this.mCurrentSourceItem.getCmd())) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(24);
                                return;
                            } else {
                                ReaderActivity.this.mHandler.sendEmptyMessage(14);
                                return;
                            }
                        // Reason 35 applies only to authorised books; for others the worker
                        // returns without posting a message.
                        case 35:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                return;
                            }
                            int returnCode5 = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterIndex).getCkey(), 1);
                            if (200 == returnCode5) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(25);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode5, ReaderActivity.this.mChapterIndex);
                                return;
                            }
                        case 36:
                            boolean status = BookDownloadUtil.downloadSingleChapter(ReaderActivity.this.mBookInfo, ReaderActivity.this.mBookInfoHolder.getFreeChapterUrl(ReaderActivity.this.mChapterIndex), ReaderActivity.this.mBookInfoHolder.getFreeChapterCmd(ReaderActivity.this.mChapterIndex));
                            if (status) {
                                Message message = new Message();
                                message.what = 26;
                                // arg1 carries the chapter index, so handleMessage can ignore the
                                // result if the reader has moved on.
                                message.arg1 = ReaderActivity.this.mChapterIndex;
                                ReaderActivity.this.mHandler.sendMessage(message);
                                return;
                            }
                            ReaderActivity.this.mHandler.sendEmptyMessage(15);
                            return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ReaderActivity.this.mHandler.sendEmptyMessage(15);
                }
            }
        }.start();
    }

    /**
     * Runs on the download worker after a failed authorised download. Session errors and 602 show
     * the verify dialog when logged in, and login otherwise. After pointing the index at the
     * chapter to buy, 601 pays: the special-pay check for isNovelAdded books, the pay page, or an
     * automatic purchase when auto-buy is on. Recoverable codes and -1 reset and show a timeout
     * toast; 604 and 605 show the removed-book notice.
     */
    private void checkDownloadAuthChapterReturnCode(int returnCode, int chapterIndex) {
        String ckey = this.mAuthChapterList.get(chapterIndex).getCkey();
        if (NovelPayUtils.checkVerifyError(true, returnCode) || 602 == returnCode) {
            if (LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().reportSessionValidity("buy_verifysgid", this.mContext);
                showVerifyFailDlg();
                return;
            }
            showLoginDialog();
        } else if (601 == returnCode) {
            if (!NovelPayUtils.isAutoBuyEnabled(true)) {
                if (NovelUtils.isNovelAdded(this.mBookInfo)) {
                    paySpecialNovel(ckey);
                    return;
                }
                setChapterIndexWhenBuy(chapterIndex);
                showPayInfo(ckey);
                return;
            }
            setChapterIndexWhenBuy(chapterIndex);
            autoPayForChapter(ckey, NovelPayUtils.getAutoPayLevel(), true);
        } else if (NovelPayUtils.checkRecoverableError(true, returnCode) || -1 == returnCode) {
            this.chapterDownloading = false;
            resetChapterIndexWhenBuy();
            hideLoadingDialog();
            checkQuitVoiceMode();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ReaderActivity.this.mContext, R.string.novel_download_timeout_err);
                }
            });
        } else if (605 == returnCode || 604 == returnCode) {
            hideLoadingDialog();
            checkQuitVoiceMode();
            NovelDialogHelper.getInstance().showRemovedBookNotice(this, (DialogButtonListener) null);
        }
    }

    /**
     * Asks the server about a special paid book. The code "ok" downloads the chapter again; any
     * other answer goes to dealWithSpecialBuyErrorCode. A malformed body ends the download
     * quietly.
     */
    private void paySpecialNovel(final String ckey) {
        ServiceLocator.getNetworkClient().fetchSpecialPayResult(this.mContext, this.mBookInfo.getBkey(), ckey, new ParsedCallback<NovelSpecialPayResult>() {
            @Override
            public void parseInBackground(HttpResponse2<NovelSpecialPayResult> httpResponse) {
            }

            @Override
            public void onSuccess(HttpResponse2<NovelSpecialPayResult> httpResponse) {
                try {
                    NovelSpecialPayResult result = httpResponse.getBody();
                    if (result.getCode().equals("ok")) {
                        ReaderActivity.this.downloadNewChapter(ReaderActivity.this.mDownloadReason);
                    } else {
                        ReaderActivity.this.dealWithSpecialBuyErrorCode(ckey, result.getData().getErr_code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ReaderActivity.this.hideLoadingDialog();
                    ReaderActivity.this.chapterDownloading = false;
                }
            }

            @Override
            public void onFailure(HttpResponse2<NovelSpecialPayResult> httpResponse) {
                ReaderActivity.this.hideLoadingDialog();
                ReaderActivity.this.chapterDownloading = false;
                AuthBookDownloadUtils.showDownloadFailedToast(ReaderActivity.this);
            }
        });
    }

    /**
     * -20 retries the download. -21 and -22 clear the special flag in the database, show the buy
     * button and fall back to normal buying. Any other code ends the download with a failure
     * toast.
     */
    private void dealWithSpecialBuyErrorCode(String ckey, int errCode) {
        if (errCode == -20) {
            downloadNewChapter(this.mDownloadReason);
        } else if (errCode != -21 && errCode != -22) {
            this.chapterDownloading = false;
            hideLoadingDialog();
            AuthBookDownloadUtils.showDownloadFailedToast(this);
        } else {
            CardDbAdapter.openDatabase().setSpecialAuthNovel(this.mBookInfo.getBkey(), 0);
            this.mBuyButton.setVisibility(View.VISIBLE);
            if (NovelPayUtils.isAutoBuyEnabled(true)) {
                autoPayForChapter(ckey, NovelPayUtils.getAutoPayLevel(), true);
            } else {
                showPayInfo(ckey);
            }
        }
    }

    /**
     * Logs in with request 10, so onLoginSuc resumes the download or purchase that was
     * interrupted.
     */
    private void login() {
        hideLoadingDialog();
        checkQuitVoiceMode();
        LoginManager.getInstance().loginFromActivity(this, 10);
    }

    @Override
    public void onLoginCancel(int entryOfLogin) {
        // A cancelled or failed login undoes the index change and unblocks chapter loading.
        super.onLoginCancel(entryOfLogin);
        resetSwithProgressIndex();
        this.chapterDownloading = false;
    }

    @Override
    public void onLoginFail(int code, String msg, int entryOfLogin) {
        super.onLoginFail(code, msg, entryOfLogin);
        resetSwithProgressIndex();
        this.chapterDownloading = false;
    }

    /**
     * Entry 10 resumes a paid flow. With no pending pay, the last download is retried. Otherwise
     * the pending count picks between buying the whole book and pre-caching from the current
     * chapter (while the pay page shows) or the next one. Entry 1 ticks the settings switch that
     * asked for login.
     */
    @Override
    public void onLoginSuc(UserInfo2 userInfo, int entryOfLogin) {
        if (userInfo == null) {
            return;
        }
        super.onLoginSuc(userInfo, entryOfLogin);
        if (entryOfLogin == 10) {
            if (!this.mPendingPayStatus.isEnabled()) {
                downloadNewChapter(this.mDownloadReason);
            } else if (this.mPendingPayStatus.getCount() == 2) {
                buyAllNovel();
            } else if (this.mPendingPayStatus.getCount() == 1) {
                preCacheAuthChapters(isPayInfoPageShowing() ? this.mChapterIndex : this.mChapterIndex + 1);
            }
        } else if (entryOfLogin == 1) {
            if (this.loginFromId == R.id.cb_is_auto_exchange_switcher) {
                this.cbAutoExchange.setChecked(true);
            } else if (this.loginFromId == R.id.cb_is_auto_buy_switcher) {
                this.cbAutoBuy.setChecked(true);
                this.loginFromId = -1;
            }
        }
    }

    /**
     * Starts caching after the chapter the purchase concerned: the current index shifted as in
     * resetChapterIndexWhenBuy, plus one. Example: at index 12 with reason 35, caching starts at
     * 13 for cacheChapterIndex chapters; with reason 32 it starts at 14.
     */
    private void cacheAuthChapters(int cacheChapterIndex) {
        int startChapterIndex = this.mChapterIndex;
        if (this.mDownloadReason == 32) {
            startChapterIndex++;
        } else if (this.mDownloadReason == 31 || this.mDownloadReason == 33) {
            startChapterIndex--;
        }
        try {
            if (this.mReaderDownloadService != null && this.mBookInfo != null) {
                this.mReaderDownloadService.downloadAuthBook(this.mBookInfo, this.mAuthChapterList, startChapterIndex + 1, cacheChapterIndex, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seek target for free books: over Wi-Fi downloadChapters fetches onward, on mobile data a
     * batch of 20. Message 22 opens the target; 13 reports no network and resets the seek bar.
     */
    private void downloadChaptersWhenSeekForFreeNovel(boolean isWifi) {
        if (isWifi) {
            boolean status = BookDownloadUtil.downloadChapters(this.mBookInfo, this.mFreeChapterList, this.mChapterSeekProgress);
            if (status) {
                this.mHandler.sendEmptyMessage(22);
                return;
            } else {
                this.mHandler.sendEmptyMessage(13);
                return;
            }
        }
        boolean status = BookDownloadUtil.downloadChapterBatch(this.mBookInfo, this.mFreeChapterList, 20, this.mChapterSeekProgress);
        if (status) {
            this.mHandler.sendEmptyMessage(22);
        } else {
            this.mHandler.sendEmptyMessage(13);
        }
    }

    /**
     * Same split, starting at the current index. Message 20 opens the next chapter; 12 shows the
     * timeout toast.
     */
    private void downloadNextChaptersForFreeNovel(boolean isWifi) {
        if (isWifi) {
            boolean status = BookDownloadUtil.downloadChapters(this.mBookInfo, this.mFreeChapterList, this.mChapterIndex);
            if (status) {
                this.mHandler.sendEmptyMessage(20);
                return;
            } else {
                this.mHandler.sendEmptyMessage(12);
                return;
            }
        }
        boolean status = BookDownloadUtil.downloadChapterBatch(this.mBookInfo, this.mFreeChapterList, 20, this.mChapterIndex);
        if (status) {
            this.mHandler.sendEmptyMessage(20);
        } else {
            this.mHandler.sendEmptyMessage(12);
        }
    }

    /**
     * Posts to the UI thread, so workers can call it. The text depends on isSourceSwitch, and a
     * view that is already visible keeps its text.
     */
    @MainThread
    private void showLoadingDialog(final boolean isSourceSwitch) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ReaderActivity.this.isFinishOrDestroy() || ReaderActivity.this.mLoadingView == null || ReaderActivity.this.mLoadingView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (isSourceSwitch) {
                    ReaderActivity.this.mLoadingViewText.setText("正在切换来源");
                } else {
                    ReaderActivity.this.mLoadingViewText.setText("正在努力加载");
                }
                ReaderActivity.this.mLoadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean loadingDialogShowing() {
        return ViewUtils.isVisible(this.mLoadingView);
    }

    /**
     * Clearing chapterDownloading here, even when the view is already hidden, is what unblocks
     * chapter navigation after failures and after openChapter.
     */
    @MainThread
    private void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ReaderActivity.this.isFinishOrDestroy()) {
                    return;
                }
                ReaderActivity.this.chapterDownloading = false;
                if (ReaderActivity.this.mLoadingView == null || ReaderActivity.this.mLoadingView.getVisibility() != View.VISIBLE) {
                    return;
                }
                ReaderActivity.this.mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Transcoded books always report a neighbour; TransCodeManager reports the real boundary
     * through error -6.
     */
    private boolean hasPreChapter() {
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "hasPreChapter mChapterIndex/chapterListSize = " + this.mChapterIndex + "/" + getChapterListSize());
        }
        return this.mIsTransCodeMode || this.mChapterIndex > 0;
    }

    private boolean hasNextChapter() {
        return this.mIsTransCodeMode || this.mChapterIndex < getChapterListSize() - 1;
    }

    /**
     * Returns 0 when there is no state holder.
     */
    public int getChapterListSize() {
        return this.mBookInfoHolder == null ? 0 : this.mBookInfoHolder.getChapterCount();
    }

    /**
     * Downloads fresh free chapter info. When the update type is append or all, the list is
     * replaced, the seek bar rescaled and the index clamped to the new last chapter. The
     * look-ahead worker calls it.
     */
    private void updateChapterInfo() {
        if (this.mBookInfo == null) {
            return;
        }
        try {
            boolean ret = BookDownloadUtil.downloadFreeChapterInfo(this.mBookInfo, true);
            if (ret) {
                FreeChapterInfo freeChapterInfo = BookDownloadUtil.loadFreeChapterInfo(this.mBookInfo.getId());
                if (freeChapterInfo == null) {
                    return;
                }
                String update = freeChapterInfo.getUpdate();
                if (update.equals("append") || update.equals("all")) {
                    this.mBookInfoHolder.setFreeChapters(freeChapterInfo.getChapterList());
                    this.mChapterSwitchSeekBar.setMax(getChapterListSize() - 1);
                    if (this.mChapterIndex >= getChapterListSize() - 1) {
                        this.mChapterIndex = getChapterListSize() - 1;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private static final String PRE_KEY_MAX_FLAG = "maxFontFlag";
    private static final String PRE_KEY_MIN_FLAG = "minFontFlag";
    private static final String NOVEL_SHOW_VOLUME_CONTROL_DIALOG_FALG = "showVolumeControlDialogFlag";
    /**
     * Number of chapter opens after which checkShowDialog starts adding the book to the bookrack
     * automatically.
     */
    private static final int AUTO_ADD_BOOKRACK_COUNT = 5;

    /**
     * Returns null when no ChapterComposeCache exists.
     */
    public ChapterComposeCache.ChapterComposeResult getPreComposeResult(String key) {
        if (mPreComposeManager != null) {
            return mPreComposeManager.getResult(key);
        }

        return null;
    }
    /**
     * Reads the book from the holder. Transcoded books restore only the offset. Other books need a
     * chapter list; without one the reader closes and false is returned. Free books also take the
     * URL of the current chapter.
     */
    private boolean parseBookInfo() {
        try {
            mBookInfo = mBookInfoHolder.getBook();
            if (mBookInfo.isTransCodeNovel()) {
                begin = mBookInfoHolder.getChapterPosition();
                mIsTransCodeMode = true;
                statTrasmode = true;
            } else {
                if (mBookInfoHolder.getCurrentChapters() == null) {
                    finishWithDefaultAnim();
                    return false;
                } else {
                    checkMode();
                    mSourceText = mBookInfo.getSite();
                    mChapterIndex = mBookInfoHolder.getPosition();
                    begin = mBookInfoHolder.getChapterPosition();
                    if (mIsFreeMode) {
                        mChapterUrl = mFreeChapterList.get(mChapterIndex).getUrl();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, R.string.open_chapter_failed);
            finishWithDefaultAnim();
            return false;
        }
        return true;
    }

    /**
     * When the transcode manager has its chapter list ready, progress and comments are refreshed.
     */
    private void setChapterUpdateListener() {
        mTranscodeManager.setListener(new TransCodeManager.ChapterReadyListener() {
            @Override
            public void onReady() {
                updateSeekProgressForTransMode();
                initAndLoadComment();
            }
        });
    }

    /**
     * 读取阅读模式及对应的章节列表
     */
    private void checkMode() {
        // Here mIsTransCodeMode comes from isChapterInfoMode. The chapter list for the active paid
        // or free mode is loaded, and VR is decided by the book's isFreeVr flag.
        mIsAuthMode = mBookInfoHolder.isAuthMode();
        mIsLocalMode = mBookInfoHolder.isLocalMode();
        mIsFreeMode = mBookInfoHolder.isFreeMode();
        mIsTransCodeMode = mBookInfoHolder.isChapterInfoMode();
        if (mIsAuthMode) {
            mAuthChapterList = mBookInfoHolder.getAuthChapters();
        } else if (mIsFreeMode) {
            mFreeChapterList = mBookInfoHolder.getFreeChapters();
        }
        if (mBookInfo.getIsFreeVr() == 1) {
            mIsVrMode = true;
            DataSend.sendLogPair("47", "54");
        } else {
            mIsVrMode = false;
        }
    }


    /**
     * 打开章节，成功返回true。
     */
    private boolean openChapter(int checkFailIndex, int begin) {
        // Opens chapter checkFailIndex at character offset begin. Overlays close, the open counter
        // rises and the download flag clears before loading. The mode gives the file path, the
        // page controller loads the file at the offset, and progress is saved. With no swipe the
        // page is redrawn in place and the method returns early. Any exception deletes the chapter
        // file, clears the cache and closes the reader.
        hideChangeSourceView();
        checkShowDialog();
        hidePayInfo();
        hideHotWordView();
        enableChapterButton(true);
        chapterDownloading = false;
        mCheckFailIndex = checkFailIndex;
        try {
            if (mIsFreeMode) {
                setChapterPath(Md5Utils.md5String(mBookInfoHolder.getFreeChapterUrl(checkFailIndex)),
                        mBookInfoHolder.getFreeChapterUrl(checkFailIndex));
                buildCurSourceItem(mCheckFailIndex);
            } else if (mIsAuthMode) {
                String key = mBookInfoHolder.getAuthChapterKey(checkFailIndex);
                setChapterPath(key, null);
            } else if (mIsLocalMode) {
                String chapterKey = mBookInfoHolder.getLocalChapterKey(checkFailIndex);
                setChapterPath(chapterKey, null);
            } else if (mIsTransCodeMode) {
                mChapterPath = TransCodeManager.getInstance(mContext).getCurrentFilePath();
                updateSeekProgressForTransMode();
            }

            // The parameter shadows the static field, hence the qualified assignment.
            ReaderActivity.begin = begin;
            // The charset must be known before the local file is loaded.
            if (mIsLocalMode) {
                checkCharsetForLocalNovel();
            }

            mPageController.clearEdgeFlags();
            mPageController.setFontSize(mFontSize);
            if(mIsFreeMode) {
                mPageController.setTitle(mCurrentSourceItem.getName());
            }else if(mIsAuthMode){
                mPageController.setTitle(mAuthChapterList.get(checkFailIndex).getName());
            }
            mPageController.loadFile(mChapterPath, begin);
            setTitleText();
            saveReadProgress();
            if (prePageFlag) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "openBook prePageFlag, do nothing here");
                }
                // After a backward swipe the drawing is left to toLastPage, which openPreChapter
                // or message 21 calls after this returns.
                checkContent();
                DebugLog.debug("openPrev---curindex--->"+checkFailIndex);
                startPreChapterCompose(checkFailIndex);
            } else if (nextPageFlag) {
                nextPageFlag = false;
                // 先把新章节的页面绘制到下一页画布上
                mPageController.drawPage(mNextPageCanvas);

                mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                checkContent();
                DebugLog.debug("openNext---curindex--->"+checkFailIndex);
                startPreChapterCompose(checkFailIndex);
            } else {
                updateUI(false, checkFailIndex);
                checkContent();
                return true;
            }
            mPageWidget.setStopMoving(false);
            mPageWidget.postInvalidate();
            // Only the swipe branches reach this point, so voice playback continues when a turn
            // crossed into the new chapter.
            if (isVoiceMode()) {
                if (mTTSPlayerController != null) {
                    mTTSPlayerController.play(false);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (mIsLocalMode) {
                // 本地小说打开失败打点
                DataSend.sendLogPair("46", "91");
            }

            if (BookDownloadUtil.isReportEnabled()) {
                String message = ErrorReporter.getStackTraceString(e);
                BookDownloadUtil.appendFailLog("ReaderActivity-openChapter-Exception:" + message);

                message = "ReaderActivity-openChapter:" + message;
                BookDownloadUtil.reportFailLog(message);
            }

            ReportErrUtils.reportException(e);
            // The broken chapter file is removed, so the next open downloads it again.
            NovelUtils.deleteFile(mChapterPath);
            deleteChapterInfoAndExit();
            return false;
        } finally {
            // Every exit path hides the loading view, which also clears chapterDownloading.
            hideLoadingDialog();
        }
    }

    private void startPreChapterCompose(int index) {
    }

    /**
     * 检查本地小说编码，并进行设置
     */
    private void checkCharsetForLocalNovel() {
        // For a book on the bookrack, the stored charset is used, or it is detected once and
        // stored. Otherwise it is detected once per page controller and kept only in memory.
        String novelId = mBookInfo.getId();
        if (novelInBookRack(novelId)) {
            String charset = LocalNovelTable.queryById(novelId).getCharSet();
            if (TextUtils.isEmpty(charset)) {
                String detectCharset = BookDownloadUtil.detectFileEncoding(mChapterPath);
                mPageController.setEncoding(detectCharset);
                LocalNovelTable.updateCharset(novelId, detectCharset);
            } else {
                mPageController.setEncoding(charset);
            }
        } else {
            // 没有加入书架，只需在内存设置编码，并不需要写入数据库
            if (!mPageController.isEncodingSet()) {
                String detectCharset = BookDownloadUtil.detectFileEncoding(mChapterPath);
                mPageController.setEncoding(detectCharset);
            }
        }
    }

    private void checkShowDialog() {
        // Counts chapter opens. From the fifth on, each open checks whether the book should be
        // added automatically.
        mSwitchChapterCount++;

        if (mSwitchChapterCount >= AUTO_ADD_BOOKRACK_COUNT) {
            checkAutoAddNovel();
        }

        if (mSwitchChapterCount > 6 && !mIsLocalMode) {
        }
    }


    /**
     * Adds the book by mode with a toast-style notice, without leaving the reader.
     */
    private void checkAutoAddNovel() {
        // 没有加入过书架
        if (!novelInBookRack(mBookInfo.getId())) {
            if (mIsLocalMode) {
                addLocalNovel(true, true);
            } else if (mIsTransCodeMode) {
                addTransNovel(true, true);
            } else {
                sendAddCmd(true, false, false, false);
            }
        }
    }

    /**
     * VR and transcoded books show the chapter URL in the marquee; other free books show their
     * source name on the change-source button.
     */
    private void setTitleText() {
        if (mIsFreeMode) {
            if (mIsVrMode) {
                mVrSourceUrl.setText(mChapterUrl);
            } else {
                mChangeSourceBtn.setText(mSourceText);
            }
        } else if (mIsTransCodeMode) {
            mVrSourceUrl.setText(mTranscodeManager.getCurrentUrl());
        }
    }

    /**
     * Clears the book's cached chapters, shows the open-failed toast and closes.
     */
    private void deleteChapterInfoAndExit() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "deleteChapterInfoAndExit");
        }
        BookDownloadUtil.clearNovelCache(mBookInfo);
        ToastUtils.showToast(mContext, R.string.open_chapter_failed);
        finishWithDefaultAnim();
    }

    @Override
    public void onBackPressed() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onBackPressed");
        }
        // Back while loading only cancels the loading view, and that also re-enables chapter
        // navigation.
        if (loadingDialogShowing()) {
            hideLoadingDialog();
        } else {
            checkAdd2BookRackOrAddShortcut();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackPressed();
        return true;
    }

    /**
     * Volume keys turn pages only while volume control is on and speech is not playing; otherwise
     * returning false passes them to the system. A press during a chapter download is consumed
     * with no effect, and a press while a panel is open only closes it. While the pay page shows,
     * the keys jump a whole chapter. Menu toggles the panels.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (volumeKeyControl && !isVoiceMode()) {
                    if (!volumeKeyControl || !chapterDownloading) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log(TAG, "onKeyDown KEYCODE_VOLUME_UP");
                        }
                        if (!hidePop()) {
                            // 页尾正在显示试读页，直接跳转到上一章
                            if (isPayInfoPageShowing()) {
                                openPreChapter(true);
                            }else{
                                mPageWidget.onVolumeKeyUp();
                            }
                        }
                    }
                } else {
                    result = false;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volumeKeyControl && !isVoiceMode()) {
                    if (!volumeKeyControl || !chapterDownloading) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log(TAG, "onKeyDown KEYCODE_VOLUME_DOWN");
                        }
                        if (!hidePop()) {
                            // 页尾正在显示试读页，直接跳转到下一章
                            if (isPayInfoPageShowing()) {
                                openNextChapter();
                            }else{
                                mPageWidget.onVolumeKeyDown();
                            }
                        }
                    }
                } else {
                    result = false;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                dealControlPanel();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Rebuilds the whole layout for the new orientation and reopens the book.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onConfigurationChanged: ");
        }
        super.onConfigurationChanged(newConfig);

        if (isFinishOrDestroy()) {
            return;
        }

        // setOrientation stored isLandScape before the change, so it picks the matching layout
        // here.
        if (isLandScape) {
            layoutMain = LayoutInflater.from(this).inflate(R.layout.activity_reader_land, null);
        } else {
            layoutMain = LayoutInflater.from(this).inflate(R.layout.activity_reader, null);
        }
        StatusBarUtils.setImmersiveMode((Activity) mContext, isLandScape);
        isPopShowing = false;
        setContentView(layoutMain);
        initPageWidget();
        initCanvas();
        initView();
        setDefaultTheme(isLandScape);
        setManualBrightness();
        // checkAndOpenBook below counts this reopen as another opened chapter, so the count is
        // lowered first.
        mSwitchChapterCount--;

        if (!isFinishOrDestroy()) {
            checkAndOpenBook();
        }

        StatusBarUtils.applyStatusBarPadding(this, mHotWordViewContainer);
    }

    /**
     * Stores the orientation, logs it and requests it from the system; the layout is rebuilt in
     * onConfigurationChanged.
     */
    void setOrientation(boolean isLandScape) {
        this.isLandScape = isLandScape;
        if (this.isLandScape) {
            DataSend.sendLogWithValue("47", "88", "0");
        } else {
            DataSend.sendLogWithValue("47", "88", "1");
        }
        if (isLandScape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * Changes the font by 3 pixels on the handler, so the loading view appears first; a step away
     * from a limit clears that limit's flag. The bound is checked one step ahead. With max 120,
     * size 115 becomes 118, and since 118 + 3 exceeds 120, 120 is used and the max flag set. With
     * min 41, 47 becomes 44, and the next press gives 41 and sets the min flag.
     */
    private void setReaderTextSize(boolean plus) {
        if (plus) {
            if (maxFontFlag) {
                ToastUtils.showToast(mContext, R.string.already_the_largest_font);
            } else {
                showLoadingDialog(false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (minFontFlag) {
                            mSmallerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.novel_font_smaller_selector));
                            minFontFlag = false;
                            editor.putBoolean(PRE_KEY_MIN_FLAG, false);
                            editor.apply();
                        }
                        mFontSize = mFontSize + 3;
                        if (mFontSize + 3 > maxFontSize) {
                            mFontSize = maxFontSize;
                            mLargerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.text_jiada_ic03));
                            ToastUtils.showToast(mContext, R.string.already_the_largest_font);

                            maxFontFlag = true;
                            editor.putBoolean(PRE_KEY_MAX_FLAG, true);
                            editor.apply();
                        }
                        storeFontSize(mFontSize);
                        mPageController.setFontSize(mFontSize);
                        updateUI(true, -1);
                        hideLoadingDialog();
                    }
                });
            }
        } else {
            if (minFontFlag) {
                ToastUtils.showToast(mContext, R.string.already_the_smallest_font);
            } else {
                showLoadingDialog(false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (maxFontFlag) {
                            mLargerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.novel_font_bigger_selector));
                            maxFontFlag = false;
                            editor.putBoolean(PRE_KEY_MAX_FLAG, false);
                            editor.apply();
                        }
                        mFontSize = mFontSize - 3;
                        if (mFontSize - 3 < minFontSize) {
                            mFontSize = minFontSize;
                            mSmallerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.text_jianxiao_ic03));
                            ToastUtils.showToast(mContext, R.string.already_the_smallest_font);

                            minFontFlag = true;
                            editor.putBoolean(PRE_KEY_MIN_FLAG, true);
                            editor.apply();
                        }
                        storeFontSize(mFontSize);
                        mPageController.setFontSize(mFontSize);
                        updateUI(true, -1);
                        hideLoadingDialog();
                    }
                });
            }
        }
    }

    /**
     * The toast and its view are created once and reused. The index passed in is already 1-based,
     * and the colours follow night mode.
     */
    private void showSwitchChapterToast(int chapterIndex, String chapterTitle) {
        if (null == mSwitchChapterToast) {
            int bottom = ScreenUtils.dpToPx(95.0F);

            mSwitchChapterToastLayout = getLayoutInflater().inflate(R.layout.toast_switch_chapter, null);
            mSwitchChapterToast = new Toast(this);
            mSwitchChapterToast.setView(mSwitchChapterToastLayout);
            mSwitchChapterToast.setDuration(Toast.LENGTH_SHORT);
            mSwitchChapterToast.setGravity(Gravity.BOTTOM, 0, bottom);
        }

        TextView index = (TextView) mSwitchChapterToastLayout.findViewById(R.id.index);
        index.setText("[" + chapterIndex + "]");

        TextView title = (TextView) mSwitchChapterToastLayout.findViewById(com.video.R.id.text);
        title.setText(chapterTitle);

        if (NightModeHelper.isNightModeOn()) {
            index.setTextColor(getResources().getColor(com.video.R.color.night_text_01));
            title.setTextColor(getResources().getColor(com.video.R.color.night_text_01));
        } else {
            index.setTextColor(getResources().getColor(R.color.color_activity_downloadbook));
            title.setTextColor(getResources().getColor(R.color.color_activity_downloadbook));
        }


        ToastUtils.showToastCompat(this, mSwitchChapterToast);
    }

    /**
     * 无动画地隐藏阅读控制面板
     */
    public void hideReaderControlPanelWithNoAnimation() {
        // Closes every reader panel instantly; it is used before another screen starts.
        StatusBarUtils.setImmersiveMode((Activity) mContext, isLandScape);
        isPopShowing = false;
        hideCurrentPopView();

        if (mBottomSettingsView.getVisibility() == View.VISIBLE) {
            mBottomSettingsView.setVisibility(View.GONE);
        }
        if (mTopView.getVisibility() == View.VISIBLE) {
            mTopView.setVisibility(View.GONE);
        }
        hideCachePromptWindow();
        checkShowAddBtn(false);
    }

    /**
     * 非语音模式下清除音量键控制提示标志
     */
    private void checkShowVolumeControlDialog() {
        if (isVoiceMode()) {
            return;
        }

        if (showVolumeControlDialogFlag) {
            showVolumeControlDialogFlag = false;
            editor.putBoolean(NOVEL_SHOW_VOLUME_CONTROL_DIALOG_FALG, false).apply();
        }
    }

    /**
     * Voice mode shows its own bottom panel with the speed controls instead of the reading
     * settings.
     */
    private void showVoiceControlPanel() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "showVoiceControlPanel: ");
        }

        DataSend.sendLogPair("47", "44");
        UmengStat.onEvent("book_readpage_readfunction_show");

        hideReaderControlPanelWithNoAnimation();
        StatusBarUtils.setLayoutFullscreen((Activity) mContext, isLandScape);
        isPopShowing = true;
        showTopView();

        checkSpeedBtn();

        showVoiceButtonSettingsView();

    }

    private void hideVoiceControlPanel() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "hideVoiceControlPanel: ");
        }

        StatusBarUtils.setImmersiveMode((Activity) mContext, isLandScape);

        hideVoiceButtonSettingView();

        hideTopView();

        isPopShowing = false;
    }


    private void showVoiceButtonSettingsView() {
        if (mVoiceBottomSettingsView != null && mVoiceBottomSettingsView.getVisibility() != View.VISIBLE) {
            mVoiceBottomSettingsView.setVisibility(View.VISIBLE);
            mVoiceBottomSettingsView.setAnimation(AnimationUtils
                    .loadAnimation(this.getApplicationContext(), R.anim.bottombar_show));

        }
    }

    private void hideVoiceButtonSettingView() {
        if (mVoiceBottomSettingsView != null && mVoiceBottomSettingsView.getVisibility() == View.VISIBLE) {
            mVoiceBottomSettingsView.setVisibility(View.GONE);
            mVoiceBottomSettingsView.setAnimation(AnimationUtils
                    .loadAnimation(this.getApplicationContext(), R.anim.bottombar_dismiss));
        }
    }


    /**
     * Opens the top bar and the bottom panel on the chapter switch row. The settings area starts
     * hidden, and the add button appears for books not on the bookrack.
     */
    public void showReaderControlPanel() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "showReaderControlPanel: ");
        }
        StatusBarUtils.setLayoutFullscreen((Activity) mContext, isLandScape);
        isPopShowing = true;
        showTopView();

        mBottomSettingsView.setVisibility(View.VISIBLE);
        mBottomSettingsView.setAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bottombar_show));


        mChapterSwitchView.setVisibility(View.VISIBLE);
        mCurrentPopView = mChapterSwitchView;


        mChapterSwitchView.setAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bottombar_show));


        mReaderSettingsContainer.setVisibility(View.GONE);


        if (statTrasmode) {
            DataSend.sendLogPair("47", "192");
        } else {
            DataSend.sendLogPair("47", "1");
            UmengStat.onEvent("book_novel_set");
        }
        checkShowAddBtn(true);
    }

    /**
     * Closes the panels, returns to immersive mode, and hides the cache hint and the add button.
     */
    public void hideReaderControlPanel() {
        if (DebugLog.DEBUG) {
            DebugLog.log("ReaderActivity", "hideReaderControlPanel: ");
        }
        StatusBarUtils.setImmersiveMode((Activity) mContext, isLandScape);
        hideCurrentPopView();
        if (mCurrentPopView != null) {
            mCurrentPopView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottombar_dismiss));
        }
        if (mBottomSettingsView.getVisibility() == View.VISIBLE) {
            mBottomSettingsView.setVisibility(View.GONE);
            mBottomSettingsView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottombar_dismiss));
        }
        isPopShowing = false;
        hideTopView();
        hideCachePromptWindow();
        checkShowAddBtn(false);
    }

    /**
     * show 为 true 且书未加入书架时显示加号按钮，否则隐藏
     */
    private void checkShowAddBtn(boolean show) {
        if (show && !novelInBookRack(mBookInfo.getId())) {
            if (statTrasmode)
                DataSend.sendLogPair("47", "190");
            ViewUtils.setVisible(mAddBtn, true);
            // The add-button impression is reported once per activity, tracked by addBtnShown.
            if (!addBtnShown) {
                NovelStatsReporter.reportBookAction(mBookInfo, "99");//   加号按钮直接展示
                addBtnShown = true;
            }
        } else {
            ViewUtils.setVisible(mAddBtn, false);
        }
    }

    /**
     * The top bar is padded by the status bar height because the layout runs fullscreen. The
     * popups anchored to the more button are built the first time the bar shows, after the mode
     * flags are known.
     */
    private void showTopView() {
        if (DebugLog.DEBUG) {
            DebugLog.log("ReaderActivity", "showTopView: ");
        }
        if (mImmersionBar != null) {
            mImmersionBar.statusBarDarkFont(false, 0.2f).transparentStatusBar().init();
        }
        if (isLandScape && null != mImmersionBar) {
            mImmersionBar.statusBarColor(R.color.bottom_settings_bg).init();
        }
        mTopView.setPadding(0, mStatusBarHeight, 0, 0);
        mTopView.setVisibility(View.VISIBLE);
        mTopView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.topsearchbar_show));
        if (!menuPopWindowInit) {
            initMenuPopWindow();
            initTtsTipsWindow();
            initShortcutBubbleWindow();
            menuPopWindowInit = true;
        }
    }

    private void hideTopView() {
        if (DebugLog.DEBUG) {
            DebugLog.log("ReaderActivity", "hideTopView: ");
        }
        if (mTopView.getVisibility() == View.VISIBLE) {
            mTopView.setVisibility(View.GONE);
            mTopView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.topsearchbar_dismiss));
        }
    }

    /**
     * Shows the cache hint at the bottom right of the page, 20 dp and 36 dp from the edges, and
     * records that it was shown.
     */
    private void showCachePrompt() {
        int xoff = ScreenUtils.dpToPx(20.0F);
        int yoff = ScreenUtils.dpToPx(36.0F);

        cachePromptView = getLayoutInflater().inflate(R.layout.download_notification, null);
        cachePromptWindow = new SogouPopupWindow(cachePromptView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cachePromptWindow.showAtLocation(mPageWidget, Gravity.BOTTOM | Gravity.RIGHT, xoff, yoff);
        editor.putBoolean("promptShown", true);
        editor.apply();

    }

    private void hideCachePromptWindow() {
        if ((cachePromptWindow != null) && cachePromptWindow.isShowing()) {
            cachePromptWindow.dismiss();
        }
    }

    /**
     * 初始化各种控件及相关事件
     */
    private void initView() {
        // Order matters. The bottom settings must exist before the chapter switch and download
        // views, which are looked up inside it. initTopView sets the change-source button that
        // initSourceChangeView wires.
        initNightModeDarkMask();
        initGuideView();
        initBottomSettingsView();
        initTopView();
        initVoiceSettingsView();
        initTTSDownloadView();
        initTTSDownloadFailedView();
        initChapterSwitchView();
        initSettingsPop();
        initDownloadPopView();
        initLoadingDialog();
        initSourceChangeView();
        initPayInfoView();
        initHotWordView();
    }

    private void initNightModeDarkMask() {
        nightModeMask = findViewById(R.id.night_mode_dark_mask);
        setManualBrightness();
    }

    /**
     * Landscape binds all settings at once. Portrait uses a two-page ViewPager whose adapter binds
     * each page's controls when it is instantiated.
     */
    private void initSettingsPop() {
        if (isLandScape) {
            initSettingsLandScape();
        } else {
            initSettingsPortrait();
        }
    }

    /**
     * The change-source list offers other sites for the current free chapter. Choosing one leaves
     * voice mode without hiding the panel and opens that source.
     */
    private void initSourceChangeView() {
        mChangeSourceListViewContainer = (LinearLayout) findViewById(R.id.source_list_container);
        mReportErrorBtn = (TextView) findViewById(R.id.btn_report_err);
        mReportErrorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "98");
                hideChangeSourceView();
                ReportErrUtils.reportError(mContext, novelInBookRack(mBookInfo.getId()));
            }
        });
        mOpenSourceUrlBtn = (TextView) findViewById(R.id.btn_open_novel_url);
        mOpenSourceUrlBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "97");
                DataSend.sendLogPair("47", "234");
                hideChangeSourceView();
                startSourcePageActivity();
            }
        });
        mChangeSourceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "92");
                if (!mChangeSourceListShowing) {
                    getSourceList();
                } else {
                    hideChangeSourceView();
                }
            }
        });
        mSourceListAdapter = new NovelSourceListAdapter(mContext);
        mSourceListView = (ListView) findViewById(R.id.source_list_view);
        mSourceListView.setAdapter(mSourceListAdapter);
        mSourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataSend.sendLogPair("47", "95");

                quitVoiceMode(false);
                openSourceChapter(position);
                hideChangeSourceView();
            }
        });
    }

    /**
     * 打开选中的源网页
     */
    private void openSourceChapter(int postion) {
        // A cached chapter from the chosen source is recorded for this chapter's cmd and opened at
        // its start. An uncached one downloads with reason 34, and success message 24 records and
        // opens it.
        if (DebugLog.DEBUG) {
            DebugLog.log("ReaderActivity", "openSourceChapter: position = " + postion);
        }

        // 无网络时提示，不进行无谓的请求
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showNetworkErrorToast();
            return;
        }

        if (postion < mSourceList.size()) {
            mCurrentSourceItem = mSourceList.get(postion);
            mBookInfoHolder.setSource(mCurrentSourceItem);

            if (BookDownloadUtil.isChapterCached(mBookInfo, Md5Utils.md5String(mCurrentSourceItem.getUrl()),
                    mCurrentSourceItem.getUrl())) {
                //用户手动选择源，切章节的时候按手动选择的 源下载并记录本地
                NovelChangeSourceTable.saveItem(mBookInfoHolder.getFreeChapterCmd(mChapterIndex), mCurrentSourceItem);
                openChapterFromChangeSource = true;
                openChapter(mChapterIndex, 0);
            } else {
                downloadNewChapter(34);
            }
        }
    }

    /**
     * Fetches alternative sources. parseSources accepts only ret 0 with a non-empty list. The list
     * view is shown even when empty, with a toast saying there are no more sources.
     */
    private void getSourceList() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            DataSend.sendLogPair("47", "93");
            showNetworkErrorToast();
            return;
        }
        HttpRequest.get(buildGetSourceUrl())
                .setTagFromContext(mContext)
                .asString()
                .enqueue(new TransformCallback<String, Boolean>() {
                    @Override
                    public Boolean parse(HttpResponse2 response) {
                        return parseSources(response);
                    }

                    private Boolean parseSources(HttpResponse2<String> response) {
                        try {
                            NovelSourceInfo sInfo = GsonProvider.getGson().fromJson(
                                    response.getBody(), NovelSourceInfo.class);
                            if (sInfo.getRet() == 0) {
                                mSourceList = sInfo.getData();
                                if (mSourceList != null && mSourceList.size() > 0) {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public void onParsed(HttpResponse2<String> response, Boolean result) {
                        showChangeSourceView();
                        if (mSourceList == null || mSourceList.size() == 0) {
                            ToastUtils.showToast(mContext, "没有更多源啦");
                            return;
                        }
                        // The current source is removed before display. Breaking right after the
                        // remove keeps the for-each iterator from failing on the changed list.
                        for (NovelSourceItem item : mSourceList) {
                            if (item.getUrl().equals(mCurrentSourceItem.getUrl())) {
                                mSourceList.remove(item);
                                break;
                            }
                        }
                        mSourceListAdapter.setDate(mSourceList);
                        mSourceListAdapter.notifyDataSetChanged();
                        mSourceListView.smoothScrollToPosition(0);
                    }

                    @Override
                    public void onFailure(HttpResponse2<String> response) {
                        DebugLog.logError("ReaderActivity", "getSourceList onFail: ");
                        showNetworkErrorToast();
                    }
                });
    }

    /**
     * Posts to the UI thread, so callbacks on any thread can use it.
     */
    private void showNetworkErrorToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, com.evrovan.base.R.string.no_network_alert);
            }
        });
    }

    private void showChangeSourceView() {
        DataSend.sendLogPair("47", "94");
        hideTTSDownloadFailView();
        hideTTSDownloadView();
        if (mChangeSourceListViewContainer != null && mChangeSourceListViewContainer.getVisibility() != View.VISIBLE) {
            mChangeSourceListViewContainer.setVisibility(View.VISIBLE);
            mChangeSourceListShowing = true;
        }
    }

    private void hideChangeSourceView() {
        if (mChangeSourceListViewContainer != null && mChangeSourceListViewContainer.getVisibility() == View.VISIBLE) {
            mChangeSourceListViewContainer.setVisibility(View.GONE);
            mChangeSourceListShowing = false;
        }
    }


    /**
     * Builds the similar-sources request from the current source's id, md and cmd.
     */
    private String buildGetSourceUrl() {
        StringBuilder builder = new StringBuilder("http://api.reader.example/api/aps/similar?");
        builder.append("id=").append(mCurrentSourceItem.getId());
        builder.append("&md=").append(mCurrentSourceItem.getMd());
        builder.append("&cmd=").append(mCurrentSourceItem.getCmd());
        return builder.toString();
    }

    /**
     * 下载全部章节，弹出确认框
     */
    public void showDownloadConfirmDialog() {
        // Confirming caches from the chapter after the current one, up to the list size. A book
        // that is already fully cached just shows the success toast. A book not on the bookrack is
        // added first with download set, and sendAddCmd then starts the download.
        if (isFinishOrDestroy()) {
            return;
        }
        if (mDownloadConfirmDlg == null || !mDownloadConfirmDlg.isShowing()) {
            mDownloadConfirmDlg = new CustomDialog2(mContext);
            mDownloadConfirmDlg.show1("缓存小说", "确定缓存至最新章节？", 0, "取消", "缓存", new DialogButtonListener() {
                @Override
                public void onLeftBtnClicked() {
                    mDownloadConfirmDlg.dismiss();
                }

                @Override
                public void onRightBtnClicked() {
                    mDownloadConfirmDlg.dismiss();
                    DataSend.sendLogPair("47", "30");
                    UmengStat.onEvent("book_readpage_cache_confirm");
                    mDownloadCount = getChapterListSize();
                    int lastDownloadPosition = mChapterIndex + 1;
                    //免费书缓存免费章节处理
                    if (CardDbAdapter.getInstance(mContext).getAllCached(mBookInfo.getId()) == 1) {
                        ToastUtils.showToast(mContext, R.string.pre_download_succ);
                        return;
                    }
                    if (ReaderActivity.this.novelInBookRack(mBookInfo.getId())) {
                        if (mReaderDownloadService != null) {
                            mReaderDownloadService.downloadBook(mBookInfo, mFreeChapterList, lastDownloadPosition, mDownloadCount, true);
                        }
                        mReadPageCount = mReadPageCount + 2;
                    } else {
                        sendAddCmd(false, true, false, false);
                    }
                }
            });
        }
    }

    private void initLoadingDialog() {
        mLoadingView = findViewById(R.id.reader_loading_view);
        mLoadingViewText = (TextView) mLoadingView.findViewById(com.video.R.id.message);
        mLoadingViewText.setText("努力转码中");
    }

    /**
     * The seek bar's progress equals the 0-based chapter index, with max count - 1. It is hidden
     * for transcoded books, which seek through TransCodeManager.
     */
    private void initChapterSwitchView() {
        mChapterSwitchView = (LinearLayout) mBottomSettingsView.findViewById(R.id.switch_chapter_container);
        initConfigView();
        mPreChapterButton = (TextView) mChapterSwitchView.findViewById(R.id.pre_chapter_button);
        mPreChapterButton.setOnClickListener(this);
        mNextChapterButton = (TextView) mChapterSwitchView.findViewById(R.id.next_chapter_button);
        mNextChapterButton.setOnClickListener(this);
        mChapterSwitchSeekBar = (SeekBar) mChapterSwitchView.findViewById(R.id.chapter_seek_bar);
        mChapterSwitchSeekBar.setMax(getChapterListSize() - 1);
        mChapterSwitchSeekBar.setProgress(mChapterIndex);
        if (mIsTransCodeMode) {
            mChapterSwitchSeekBar.setVisibility(View.GONE);
        } else {
            mChapterSwitchSeekBar.setVisibility(View.VISIBLE);
        }
        mChapterSwitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 如果是用户改变的进度条则跟新进度
                if (fromUser && getChapterListSize() > 0) {
                    mChapterSeekProgress = progress;
                    String chapterName = mBookInfoHolder.getChapterName(progress);
                    showSwitchChapterToast(progress + 1, chapterName);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar is ignored while a download runs. A cached target opens at
                // once. Otherwise it downloads with reason 30, and the bar returns to the current
                // chapter until message 22 opens the target. Authorised books move the index
                // before the download finishes.
                try {
                    if (!chapterDownloading && getChapterListSize() > 0) {
                        mReadPageCount = mReadPageCount + 2;
                        clearSwipeFlags();
                        //转码小说处理
                        if (mIsTransCodeMode) {
                            seekForTransCode();
                        } else if (BookDownloadUtil.isChapterCached(mBookInfo, mBookInfoHolder.getNavigationKey(mChapterSeekProgress), mBookInfoHolder.getNextChapterUrl(mChapterSeekProgress))) {
                            //没有转码，且章节已经下载好了
                            mChapterIndex = mChapterSeekProgress;
                            openChapter(mChapterIndex, 0);
                            downloadFreeNovelChaptersBackground();
                        } else {
                            if (BookDownloadUtil.checkNetworkConnected()) {
                                downloadNewChapter(30);
                            }
                            if (mIsAuthMode) {
                                mChapterIndex = mChapterSeekProgress;
                            }
                            mChapterSwitchSeekBar.setProgress(mChapterIndex);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows an optional banner in the chapter row when NovelInfoDataManager provides one, logging
     * its display and clicks.
     */
    private void initConfigView() {
        mConfigView = (RecyclingImageView) mChapterSwitchView.findViewById(R.id.img_config);
        final NovelInfoDataManager.NovelBannerBean banner = NovelInfoDataManager.getInstance().getReaderBanner();
        if (banner == null) {
            mConfigView.setVisibility(View.GONE);
        } else {
            DataSend.sendLogPair("47", "247");
            mConfigView.setVisibility(View.VISIBLE);
            mConfigView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataSend.sendLogPair("47", "248");
                    NovelInfoDataManager.getInstance().handleEntranceClick(mContext, banner.getTo_type(), banner.getTo_url());
                }
            });

            ImageCache.create(banner.getImg_url())
                    .error(R.drawable.reader_config_err)
                    .reset(mConfigView);
        }
    }

    /**
     * 转码失败或异常状态的处理方式汇总
     */
    private void dealTransCodErr(TranslateException e) {
        //转码报错都要做静音切屏
        checkQuitVoiceMode();
        // Error -6 while loading backwards shows the first-page toast, and otherwise opens the
        // recommendation page. -1 and -8 show the timeout toast, -9 the no-network toast, and any
        // other reason the failure dialog with the URL logged.
        if (e.reason == -6) {
            if (mTranscodeManager.isLoadingPrev()) {
                ToastUtils.showToast(mContext, mTranscodeManager.isLoadingPrev() ? R.string.reader_trans_allready_first_page : R.string.reader_trans_allready_last_page);
            } else {
                goToRecommendPage();
            }

        } else if (-1 != e.reason && -8 != e.reason) {
            if (-9 == e.reason) {
                ToastUtils.showToast(mContext, com.evrovan.base.R.string.no_network_alert);
            } else {
                showFailDialog(this, novelInBookRack(mBookInfo.getId()));
                DataSend.sendLogWithValue("46", "66", mTranscodeManager.getCurrentUrl());
                ToastUtils.showToast(mContext, R.string.reader_trans_load_text_fail);
            }
        } else {
            ToastUtils.showToast(mContext, R.string.novel_download_timeout_err);
        }
    }

    private void initGuideView() {
        mGuideView = findViewById(R.id.guide_page);
        mGuideView.setOnClickListener(this);
        if (ReaderPrefs.getInstance().getBoolean("showGuide", true)) {
            mGuideView.setVisibility(View.VISIBLE);
        }
    }

    private static final int NUM_PAGES = 2;

    /**
     * 判断当前章节内容是否无效
     *
     * @return 章节状态已记录或正文含未抓到的提示时返回true，否则返回false
     */
    private boolean isInValidContent() {
        // Consumes openChapterFromChangeSource, so only the first check after a source switch uses
        // the chosen source's URL.
        boolean succMsg = false;
        String url = "";
        if (openChapterFromChangeSource) {
            url = mCurrentSourceItem.getUrl();
            openChapterFromChangeSource = false;
        } else
            url = mBookInfoHolder.getFreeChapterUrl(mCheckFailIndex);

        if (BookDownloadUtil.isChapterStatusExists(mBookInfo.getId(), url)) {
            succMsg = true;
        } else {
            String text = mPageController.getPageText();
            succMsg = !TextUtils.isEmpty(text) && text.contains("这章内容没有抓到");
        }

        return succMsg;
    }

    /**
     * 检查当前章节是否有效（缓存或者服务端请求都有可能）
     * <p/>
     * 如果无效，弹框提示用户, 或者重新请求
     */

    public void checkContent() {
        // After a download, an invalid chapter shows the failure dialog. A chapter opened from
        // cache is downloaded once more with reason 36 when online. Message 26 sets isDownChapter
        // before reopening, so a second bad result shows the dialog instead of looping.
        if (isDownChapter) { // 被下载
            if (isInValidContent())
                showFailDialog(this, novelInBookRack(NovelChapterState.getInstance().getBook().getId()));
            isDownChapter = false;
        } else { // 单章
            if (isInValidContent() && NetworkUtils.isNetworkAvailable(mContext))
                downloadNewChapter(36);
        }
    }

    private void initVolumeCtrlBtn() {
        mVolumeControlButton = (TextView) mReaderSettingsContainer.findViewById(R.id.volume_page_control);
        mVolumeControlButton.setOnClickListener(this);
        setVolumeControlButtonUI(volumeKeyControl);
    }

    public boolean isVolumeControl() {
        return volumeKeyControl;
    }

    //初始化横竖屏样式
    private void initLandScapeBtn(final boolean isLandScape2) {
        // isLandScape2 is the orientation a tap switches to, and the label names it. Portrait
        // shows a red dot until the button is first used. Screens narrower than 480 pixels hide
        // the button.
        final RelativeLayout landBtnLayout = (RelativeLayout) findViewById(R.id.land_btn);
        TextView landBtnText = (TextView) findViewById(R.id.land_text);
        if (!isLandScape) {
            redDot = (View) findViewById(R.id.ret_dot_land_btn);
            if (ReaderPrefs.getInstance().getBoolean("show_red_dot_landscape", false) == false) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        }

        if (isLandScape2) {
            landBtnText.setText("横屏阅读");
        } else {
            landBtnText.setText("竖屏阅读");
        }

        if (mDisplayMetrics.widthPixels < 480) {
            landBtnLayout.setVisibility(View.INVISIBLE);
        } else {
            landBtnLayout.setVisibility(View.VISIBLE);
        }

        landBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(statTrasmode){
                    DataSend.sendLogPair("47", "203");
                }
                if(redDot.getVisibility() == View.VISIBLE){
                    ReaderPrefs.getInstance().putBoolean("show_red_dot_landscape",true);
                    redDot.setVisibility(View.GONE);
                }
                setOrientation(isLandScape2);
            }
        });
    }

    /**
     * 初始化设置界面的点击事件
     */
    private void initSettingsLandScape() {//初始横屏界面

        // The settings container swallows touches so they do not reach the page underneath. In
        // night mode the theme row shows a toast instead of changing themes.
        mReaderSettingsContainer = findViewById(R.id.reader_settings_container);

        mReaderSettingsContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initFont(); //初始化字体

        initBrightnessSeekBar();//初始化亮度

        bgButtonContainer = (LinearLayout) findViewById(R.id.bgbutton_container);
        bgButtonContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isNightMode)  // 在夜间模式下点击背景提示语
                    ToastUtils.showToast(mContext , R.string.cannot_change_background_in_light_mode);

                return true;
            }
        });


        initThemeButtons();//选择白天还是黑夜
        setDefaultTheme(isLandScape);
        initLandScapeBtn(false);//选择横竖屏按钮
        initPageModeButtons();//初始化翻页按钮

        initTtsButtons(true);//初始化语音按钮


        initVolumeCtrlBtn();//初始化音量键控制按钮


        initSwitcher();//初始化自动购买,自动兑换的开关


        initFontSettingsBtn(); // 初始化字体设置按钮
    }


    //字体设置
    private void initFontSettingsBtn() {
        mFontBtn = (TextView) findViewById(R.id.font_setting);
        setFontBtnText();
        mFontBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startFontActivity();
            }
        });
        View fontSettingContainer = findViewById(R.id.font_setting_container);
        fontSettingContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startFontActivity();
            }
        });
    }

    // 显示当前所选字体的名称
    private void setFontBtnText() {
        // The label indexes the font name array with the current font index.
        mFontBtn.setText("字体设置:" + NovelFontActivity.sFontNameChinese[FontDownloadUtil.getCurrentFontIndex()]);
    }

    //初始化自动购买,自动兑换的开关
    private void initSwitcher() {
        // Auto-buy and auto-exchange switches. When the user is logged out, a touch is consumed so
        // the box does not toggle, the box is remembered in loginFromId and a login prompt shows;
        // onLoginSuc ticks it afterwards. The row is visible only for books with loc other than 0,
        // and INVISIBLE keeps its space otherwise.
        View switcherView = findViewById(R.id.reader_settings_swticher_container);
        cbAutoBuy = (CheckBox) findViewById(R.id.cb_auto_buy);
        boolean isChecked = ReaderPrefs.getInstance().getBoolean("is_auto_buy", false);
        cbAutoBuy.setChecked(isChecked);
        cbAutoBuy.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (!LoginManager.getInstance().isLoggedIn()) {//没有登录,点击登录弹出框
                    loginFromId = R.id.cb_is_auto_buy_switcher;
                    showLoginGuideDialog();
                    result = true;
                }
                return result;
            }
        });
        cbAutoBuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataSend.sendLogWithValue("62", "4", isChecked + "");
                ReaderPrefs.getInstance().putBoolean("is_auto_buy", isChecked);
            }
        });

        layoutExchangeContainer = findViewById(R.id.layout_exchange_container);
        if (NovelInfoDataManager.isExchangeCreditsEnabled()) {
            layoutExchangeContainer.setVisibility(View.VISIBLE);
        } else {
            layoutExchangeContainer.setVisibility(View.GONE);
        }

        cbAutoExchange = (CheckBox) findViewById(R.id.cb_exchange);
        boolean isAutoExchange2 = ReaderPrefs.isAutoExchangeSodou();
        cbAutoExchange.setChecked(isAutoExchange2);
        cbAutoExchange.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (!LoginManager.getInstance().isLoggedIn()) {//没有登录,点击登录弹出框
                    loginFromId = R.id.cb_is_auto_exchange_switcher;
                    showLoginGuideDialog();
                    result = true;
                }
                return result;
            }
        });
        cbAutoExchange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataSend.sendLogWithValue("47", "155", (isChecked ? "1" : "2"));
                ReaderPrefs.getInstance().putBoolean("is_auto_exchange_sodou", isChecked);
            }
        });

        if (mBookInfo.getLoc() != 0)//判断阅读的是否是免费状态
            switcherView.setVisibility(View.VISIBLE);
        else
            switcherView.setVisibility(View.INVISIBLE);

    }


    /**
     * Login prompt for the settings switches. Cancelling forgets which switch asked; confirming
     * logs in with request 1.
     */
    private void showLoginGuideDialog() {
        if (!isFinishOrDestroy() && (mLoginGuideDlg == null || !mLoginGuideDlg.isShowing())) {
            mLoginGuideDlg = new CustomDialog2(mContext);
            mLoginGuideDlg.setCanceledOnTouchOutside(false);
            mLoginGuideDlg.show1("该功能需要登录后才能使用", null, 0, "取消", "立即登录", new DialogButtonListener() {

                @Override
                public void onLeftBtnClicked() {
                    loginFromId = -1;
                    mLoginGuideDlg.dismiss();
                }

                @Override
                public void onRightBtnClicked() {
                    login(1);
                    mLoginGuideDlg.dismiss();
                }
            });
        }
    }

    /**
     * Enables the login observer before starting login with the given request id.
     */
    private void login(int id) {
        enableLoginObserver();
        LoginManager.getInstance().loginFromActivity(this, id);
    }


    private void initSettingsPortrait() {//初始竖屏界面

        mReaderSettingsContainer = findViewById(R.id.reader_settings_container);
        initViewPager();
        initDotContainer();
    }

    /**
     * One dot per settings page; the first starts selected.
     */
    private void initDotContainer() {
        mDotContainer = (LinearLayout) findViewById(R.id.reader_dot_container);
        for (int i = 0; i < pageViews.size(); i++) {
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            margin.setMargins(8, 0, 0, 0);
            //将点同光标放入到容器中
            dotImageView = new ImageView(mContext);
            dotImageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
            dotImageViews[i] = dotImageView;
            if (i == 0) {
                dotImageViews[i].setBackgroundResource(R.drawable.switcher_pic02);
            } else {
                dotImageViews[i]
                        .setBackgroundResource(R.drawable.switcher_pic01);
            }


            mDotContainer.addView(dotImageViews[i], margin);
        }
    }

    /**
     * Two settings pages. The selected page's dot is highlighted, and the others reset.
     */
    private void initViewPager() {

        ViewPager mViewPager = (ViewPager) findViewById(R.id.reader_view_pager);

        pageViews = new ArrayList();
        pageViews.add(LayoutInflater.from(this).inflate(
                R.layout.reader_settings_page1, null));
        pageViews.add(LayoutInflater.from(this).inflate(
                R.layout.reader_settings_page2, null));

        mPageAdapter = new SettingsPagerAdapter(pageViews);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dotImageViews.length; i++) {
                    dotImageViews[position]
                            .setBackgroundResource(R.drawable.switcher_pic02);
                    if (position != i) {
                        dotImageViews[i]
                                .setBackgroundResource(R.drawable.switcher_pic01);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This logs once each time the user starts a swipe.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    DataSend.sendLogPair("47", "84");
                }
            }
        });
    }

    //初始化字体的大小箭头
    private void initFont() {
        // Greys out a font button whose limit was already reached.
        mSmallerFontButton = (ImageView) findViewById(R.id.smaller_font);
        mSmallerFontButton.setOnClickListener(this);
        mLargerFontButton = (ImageView) findViewById(R.id.larger_font);
        mLargerFontButton.setOnClickListener(this);
        if (minFontFlag) {
            mSmallerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.novel_font_small_ic03));
        }
        if (maxFontFlag) {
            mLargerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.novel_font_big_ic03));
        }
    }

    //初始下载弹出框
    private void initDownloadPopView() {

        // Download count options, all handled by onClick. Before API 17 the radio labels get 28
        // pixels of left padding, and touches on the panel background are swallowed.
        mDownloadPopView = (LinearLayout) mBottomSettingsView.findViewById(R.id.reader_download_container);

        View startDownloadBtn = mDownloadPopView.findViewById(R.id.start_download_button);
        startDownloadBtn.setOnClickListener(this);

        mRadioDownload10 = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_10);
        mRadioDownload100 = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_100);
        mRadioDownload500 = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_500);
        mRadioDownload1000 = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_1000);
        mRadioDownloadFollowup = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_followup);

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {//判断手机版本
            mRadioDownload10.setPadding(28, 0, 0, 0);
            mRadioDownload100.setPadding(28, 0, 0, 0);
            mRadioDownload500.setPadding(28, 0, 0, 0);
            mRadioDownload1000.setPadding(28, 0, 0, 0);
            mRadioDownloadFollowup.setPadding(28, 0, 0, 0);
        }

        mRadioDownload10.setOnClickListener(this);
        mRadioDownload100.setOnClickListener(this);
        mRadioDownload500.setOnClickListener(this);
        mRadioDownload1000.setOnClickListener(this);
        mRadioDownloadFollowup.setOnClickListener(this);


        mDownloadPopView.setOnTouchListener(new View.OnTouchListener() {//背景触屏事件屏蔽掉

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }


    private void setVolumeControlButtonUI(boolean isSelected) {
        if (isSelected) {
            mVolumeControlButton.setSelected(true);
        } else {
            mVolumeControlButton.setSelected(false);
        }
    }


    /**
     * Brightness seek bar from 0 to 70. Dragging updates the mask live; releasing stores the value
     * for the current day or night mode.
     */
    private void initBrightnessSeekBar() {
        mSmallLightView = (ImageView) mReaderSettingsContainer.findViewById(R.id.light_small);
        mBigLightView = (ImageView) mReaderSettingsContainer.findViewById(R.id.light_big);
        mBrightnessSeekBar = (SeekBar) mReaderSettingsContainer.findViewById(com.ralrorex.score.R.id.seek_bar);
        mBrightnessSeekBar.setMax(70);
        mBrightnessSeekBar.setProgress(light);

        mBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                DataSend.sendLogPair("47", "33");
                UmengStat.onEvent("book_readpage_light");
                if (isNightMode) {
                    ReaderPrefs.setNightBright(light);
                } else {
                    ReaderPrefs.setDayBright(light);
                }
                mSmallLightView.setImageDrawable(getResources().getDrawable(R.drawable.novel_light_small_ic02));
                mBigLightView.setImageDrawable(getResources().getDrawable(R.drawable.novel_light_big_ic01));
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSmallLightView.setImageDrawable(getResources().getDrawable(R.drawable.novel_light_small_ic01));
                mBigLightView.setImageDrawable(getResources().getDrawable(R.drawable.novel_light_big_ic02));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    light = mBrightnessSeekBar.getProgress();
                    setManualBrightness();
                }
            }
        });
    }


    /**
     * 初始化顶部设置栏
     */
    private void initTopView() {
        // Sets up the top bar by mode. Authorised books show the buy button and hide the source
        // views, though buy is hidden for isNovelAdded books. Transcoded books show the URL
        // marquee. Free VR books show the URL, and other free books the change-source button with
        // the site name.
        mTopView = (View) findViewById(R.id.top_settings_container);
        mBuyButton = mTopView.findViewById(R.id.buy_button);

        mChangeSourceBtn = (TextView) findViewById(R.id.btn_change_source);

        if (mIsAuthMode) {
            mBuyButton.setVisibility(View.VISIBLE);
            mBuyButton.setOnClickListener(this);

            mTopView.findViewById(R.id.btn_change_source).setVisibility(View.GONE);
            mTopView.findViewById(R.id.vr_url).setVisibility(View.GONE);
            if (NovelUtils.isNovelAdded(mBookInfo)) {
                mBuyButton.setVisibility(View.GONE);
            }

        } else {
            if (mIsTransCodeMode) { // 转码源
                mVrSourceUrl = (MarqueeTextView) findViewById(R.id.vr_url);
                mVrSourceUrl.setVisibility(View.VISIBLE);
                mBuyButton.setVisibility(View.GONE);
                mChangeSourceBtn.setVisibility(View.GONE);
            } else {
                mBuyButton.setVisibility(View.GONE);
                mVrSourceUrl = (MarqueeTextView) findViewById(R.id.vr_url);
                if (mIsFreeMode) {
                    if (mIsVrMode) { // vr源
                        mVrSourceUrl.setVisibility(View.VISIBLE);
                        mChangeSourceBtn.setVisibility(View.GONE);
                    } else { // 非vr源
                        mChangeSourceBtn.setVisibility(View.VISIBLE);
                        mVrSourceUrl.setVisibility(View.GONE);
                        mChangeSourceBtn.setText(mSourceText);
                    }
                }
            }
        }
        mBackButton = (ImageView) mTopView.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);
        more = (ImageView) mTopView.findViewById(R.id.more_button);
        more.setOnClickListener(this);

        mTtsBtn = (ImageView) mTopView.findViewById(R.id.voice_button);

        initShareBtn();
        mTtsBtn.setVisibility(View.VISIBLE);
        mTtsBtn.setOnClickListener(this);
    }

    /**
     * Sharing is hidden for local and transcoded books.
     */
    private void initShareBtn() {
        mShareBtn = (ImageView) mTopView.findViewById(R.id.share_btn);
        if (mIsLocalMode || mIsTransCodeMode) {
            mShareBtn.setVisibility(View.GONE);
        } else {
            mShareBtn.setVisibility(View.VISIBLE);
        }

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "185");

                }
                share();
            }
        });
    }

    private void openSourceUrl() {//统计后打开原网页并关闭阅读页
        if (statTrasmode) {
            DataSend.sendLogPair("47", "189");
        } else if (mIsFreeMode) {
            DataSend.sendLogPair("47", "234");
        }
        String url;
        // Transcoded books open the manager's current URL; others open mChapterUrl. The reader
        // then closes.
        if (mIsTransCodeMode) {
            url = mTranscodeManager.getCurrentUrl();
        } else {
            url = mChapterUrl;
        }
        NovelWebViewActivity.startNovelWebViewActivity(mContext, url, 7);
        finish();
    }

    private void initTTSDownloadView() {
        mTTSDownloadView = (View) findViewById(R.id.tts_download_progress_view);
        mTTSDownloadProgressbar = (ProgressBar) findViewById(R.id.tts_download_progressbar);
        mTTSDownloadProgressbar.setIndeterminate(false);
        mTTSDownloadProgressbar.setProgress(0);

    }

    /**
     * 包含语音包下载失败页面
     */
    private void initTTSDownloadFailedView() {
        // Retry hides the failure view and starts playback once checkTTSReady returns true.
        mTTSDownloadFailedView = findViewById(R.id.tts_download_failed_view);
        mTtsDownloadFailBtn = (TextView) findViewById(R.id.tts_download_failed_btn);
        mTtsDownloadFailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "127");//点击重试
                hideTTSDownloadFailView();
                //点击重新加载语音包
                if(mTTSPlayerController != null && mTTSPlayerController.checkTTSReady()) {
                    mTTSPlayerController.play(true);
                }
            }
        });
    }

    /**
     * 隐藏提示语音包下载失败页面
     */
    private void hideTTSDownloadFailView() {
        if (mTTSDownloadFailedView != null && mTTSDownloadFailedView.getVisibility() == View.VISIBLE)
            mTTSDownloadFailedView.setVisibility(View.GONE);
    }

    /**
     * 提示语音包下载失败
     */
    private void showTTSDownloadFailedView() {
        hideChangeSourceView();
        UmengStat.onEvent("book_readpage_voicepackage_dlcomplete");
        // 显示下载失败提示框
        if (mTTSDownloadFailedView != null && mTTSDownloadFailedView.getVisibility() != View.VISIBLE) {
            mTTSDownloadFailedView.setVisibility(View.VISIBLE);
            DataSend.sendLogPair("47", "126");
        }
    } // 当前语速

    /**
     * 初始化语音阅读底部设置
     */
    private void initVoiceSettingsView() {
        // The speed buttons call the controller, whose speed callbacks in initTts update the label
        // and enable or disable the buttons.
        currentSpeedText = getResources().getString(R.string.reader_tts_current_speed);
        mVoiceSpeedText = (TextView) findViewById(R.id.voice_speed_text);
        mVoiceBottomSettingsView = findViewById(R.id.voice_bottom_settings_container);
        mVoiceSpeedUpButton = (RelativeLayout) findViewById(R.id.voice_speed_up);
        mVoiceSpeedUpButtonTextView = (TextView) findViewById(R.id.voice_speed_up_text);
        mVoiceSpeedUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTTSPlayerController != null)
                    mTTSPlayerController.speedUp();
            }
        });
        mVoiceSpeedDownButton = (RelativeLayout) findViewById(R.id.voice_speed_down);
        mVoiceSpeedDownButtonTextView = (TextView) findViewById(R.id.voice_speed_down_text);
        mVoiceSpeedDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTTSPlayerController != null)
                    mTTSPlayerController.speedDown();
            }
        });
        mVoiceQuitButton = (TextView) findViewById(R.id.reader_voice_quit_button);
        mVoiceQuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "47");//语音退出
                UmengStat.onEvent("book_readpage_readfunction_close");
                quitVoiceMode(true);
            }
        });
        initTtsButtons(false);
    }

    /**
     * Greys out the button whose end of the speed range has been reached.
     */
    private void checkSpeedBtn() {
        if (1 == mTTSPlayerController.getSpeedLevel()) {
            disableVoiceSpeedDownButton();
        } else if (TTSUtils.TTS_SPEED.length == mTTSPlayerController.getSpeedLevel()) {
            disableVoiceSpeedUpButton();
        }
    }

    /**
     * The notification is set to playing on each start. The rest runs only when voice mode was not
     * yet active: panels close, the download error hides and setScreenOff is called.
     */
    private void enterVoiceMode() {
        // 开启通知栏阅读状态，前台服务
        setTTSNotification(ReaderTTSNotificationService.PLAY);
        if (!isVoiceMode()) {
            mTTSPlayerController.setPlaying(true);
            hideChangeSourceView();
            // 关闭设置弹出框
            hideReaderControlPanel();
            // 下载失败提示框
            hideTTSDownloadFailView();
            setScreenOff();
            if (mVoiceSpeedText != null) {
                mVoiceSpeedText.setText(currentSpeedText + Integer.toString(mTTSPlayerController.getSpeedLevel()));
            }
        }
    }

    /**
     * 设置语音前台服务通知的样式
     *
     * @param state 前台服务的播放状态
     */
    private void setTTSNotification(int state) {
        if (mReaderTTSNotificationService != null)
            mReaderTTSNotificationService.updateNotification(mBookInfo.getName(), state);
    }

    /**
     * hideVoicePanel false, used by the change-source list, brings back the normal bottom panel
     * instead of closing the voice panel. In both cases the player is released and setScreenOn is
     * called.
     */
    @MainThread
    private void quitVoiceMode(final boolean hideVoicePanel) {

        // 通知栏设置为停止阅读状态
        setTTSNotification(ReaderTTSNotificationService.STOP);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mTTSPlayerController != null)
                    mTTSPlayerController.setPlaying(false);

                setScreenOn();

                if (!hideVoicePanel) {
                    hideVoiceButtonSettingView();
                    if (mChapterSwitchView != null)
                        mChapterSwitchView.setVisibility(View.VISIBLE);
                    if (mBottomSettingsView != null)
                        mBottomSettingsView.setVisibility(View.VISIBLE);
                }else {
                    hideVoiceControlPanel();
                }

                if(mTTSPlayerController != null)
                    mTTSPlayerController.releasePlayer();
            }
        });
    }

    /**
     * A NovelQuitVoiceEvent from elsewhere ends voice mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNovelQuitVoiceEvent(final NovelQuitVoiceEvent event) {
        if (isVoiceMode()) {
            quitVoiceMode(true);
        }
    }

    private void checkQuitVoiceMode() {
        if (isVoiceMode()) {
            quitVoiceMode(true);
        }
    }


    private void initBottomSettingsView() {

        // The add button reports its impression and adds the book while keeping the reader open.
        mAddBtn = (ImageView) findViewById(R.id.add_novel_btn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "191");//顶部转码
                } else if (mIsVrMode) {
                    DataSend.sendLogPair("47", "56");//顶部VR加书
                }
                NovelStatsReporter.reportBookAction(mBookInfo, "100"); // 阅读顶部加书
                addNovel(true);
            }
        });

        mBottomSettingsView = findViewById(R.id.bottom_settings_container);
        mChapterButton = (ImageView) mBottomSettingsView.findViewById(R.id.chapter);
        mChapterButton.setOnClickListener(this);
        mSettingsButton = (ImageView) mBottomSettingsView.findViewById(R.id.font_btn);
        mSettingsButton.setOnClickListener(this);
        mNightModeButton = (ImageView) mBottomSettingsView.findViewById(R.id.night_mode_btn);
        mNightModeButton.setOnClickListener(this);

        mDownloadButton = (ImageView) mBottomSettingsView.findViewById(R.id.download_btn);
        mDownloadButtonContainer = mBottomSettingsView.findViewById(R.id.download_progress_container);
        mDownloadButton.setOnClickListener(this);
        // Transcoded books have no cache button.
        if(mIsTransCodeMode){
            mDownloadButtonContainer.setVisibility(View.GONE);
        }
        else {
            mDownloadButtonContainer.setVisibility(View.VISIBLE);
        }
        mDownloadAnimationView = (ImageView) mBottomSettingsView.findViewById(R.id.download_animation);

        initComment();
    }

    /**
     * 初始化底部导航的评论按钮
     */
    private void initComment() {
        // Local files have no comments, so the button is greyed and the count hidden.
        mCommentButtonContainer = mBottomSettingsView.findViewById(R.id.comment_btn_container);
        mCommentButton = (ImageView) mBottomSettingsView.findViewById(R.id.comment_btn);
        mCommentRed = (TextView) findViewById(R.id.commentNumTv);

        mCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "198");//转码小说底部
                }
                goCommentList();

            }
        });

        mCommentButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCommentList();
            }
        });
        if (mBookInfo.isLocalNovel()) {
            mCommentButton.setImageResource(R.drawable.pinglun_ic03);
            mCommentRed.setVisibility(View.GONE);
        } else {
            initAndLoadComment();
        }
    }

    /**
     * Builds the comment target and a new CommentNumController, unregistering the previous one so
     * that one controller listens at a time. Transcoded books without valid chapter info get a
     * greyed button.
     */
    private void initAndLoadComment() {
        if (mIsTransCodeMode) {
            if (!initCommentEntityTransMode()) {
                mCommentButton.setImageResource(R.drawable.pinglun_ic03);
                mCommentRed.setVisibility(View.GONE);
                return;
            }
        } else {
            initCommentEntity();
        }
        mCommentButton.setImageResource(R.drawable.selector_novel_comment);
        mCommentRed.setVisibility(View.VISIBLE);
        if (commentNumController != null) {
            commentNumController.unregisterEvents();
        }
        commentNumController = new CommentNumController(ReaderActivity.this, mCommentRed, null, mCommentEntity);
        commentNumController.setListener(new CommentNumController.CountChangeListener() {

            @Override
            public void onCountChanged(int count) {
            }
        });
        commentNumController.loadCommentNumber();
        commentNumController.registerEvents();
    }

    /**
     * Local books open nothing, and transcoded books use the author comment parameters.
     */
    private void goCommentList() {
        if (1 == mBookInfo.getIsFreeVr()) {
            DataSend.sendLogPair("47", "110");//评论
        } else if (mIsAuthMode) {
            DataSend.sendLogPair("47", "109");//评论
        } else if (!mIsTransCodeMode && !mIsLocalMode) {
            DataSend.sendLogPair("47", "111");//评论
        }


        if (mIsTransCodeMode) {
            goCommentListTransMode();
        } else if (!mIsLocalMode) {
            NovelCommentListActivity.gotoAct(mCommentEntity, mContext, mCommentEntity.getCommentParams());
        }
    }

    /**
     * 转码小说评论入口
     */
    private void goCommentListTransMode() {
        NovelChapterInfo info = mTranscodeManager.getChapterInfo();
        if (!TransCodeNovelTable.isChapterInfoValid(info)) {
            return;
        }
        NovelCommentListActivity.gotoAct(mCommentEntity, mContext, mCommentEntity.getAuthorCommentParams());
    }

    private boolean initCommentEntityTransMode() {
        NovelChapterInfo info = mTranscodeManager.getChapterInfo();
        if (!TransCodeNovelTable.isChapterInfoValid(info)) {
            return false;
        }
        mCommentEntity = new NewsEntity();
        mCommentEntity.sourceTag = info.getAuthor();
        mCommentEntity.title = info.getName();
        mCommentEntity.sortOrder = 4;
        mCommentEntity.link = "";
        // 用书名和作者的MD5作为docId
        mCommentEntity.docId = Md5Utils.md5String(info.getName() + info.getAuthor());
        return true;
    }


    /**
     * 初始化NewsEntity
     */
    private void initCommentEntity() {
        // Books at loc 4 use their id with sort order 3; others use their md with sort order 2.
        mCommentEntity = new NewsEntity();
        mCommentEntity.link = "";
        mCommentEntity.title = "";
        if (4 == mBookInfo.getLoc()) {
            mCommentEntity.sortOrder = 3;
            mCommentEntity.docId = mBookInfo.getId();
        } else {
            mCommentEntity.sortOrder = 2;
            mCommentEntity.docId = mBookInfo.getBookMd();
        }
    }

    /**
     * Binds the six theme buttons and marks the stored theme as selected.
     */
    private void initThemeButtons() {
        for (int i = 0; i < BgColorSettingsIDGroup.length; i++) {
            BgColorSettingsButtons[i] = (ImageView) mReaderSettingsContainer
                    .findViewById(BgColorSettingsIDGroup[i]);
            BgColorSettingsButtons[i].setOnClickListener(this);
        }
        int t = ReaderPrefs.getInstance().getInt("bgColor", -1);
        if (t >= 0)
            BgColorSettingsButtons[t]
                    .setImageDrawable(getResources().getDrawable(
                            BgColorSettingsButtonsBackgroundSelected[t]));
        themeBtnInited = true;
    }

    private void initPageModeButtons() {
        for (int i = 0; i < mPageModeButtonIdGroup.length; i++) {
            mPageModeButtons[i] = (TextView) findViewById(mPageModeButtonIdGroup[i]);
            mPageModeButtons[i].setOnClickListener(this);
        }
        mPageModeButtons[pageMode].setSelected(true);
    }

    private void initTtsButtons(boolean firstTime) {
        for (int i = 0; i < mTtsBtnIdGroup.length; i++) {
            mTtsButtons[i] = (TextView) findViewById(mTtsBtnIdGroup[i]);
            mTtsButtons[i].setOnClickListener(this);
        }
        mTtsButtons[ttsMode].setSelected(true);

    }

    private void storeFontSize(int size) {
        try {
            // 编辑 字体大小 并保持
            editor.putInt("size", size);
            editor.apply();
        } catch (Exception e) {
            DebugLog.e("ReaderActivity", "setSize-> Exception error" + e.toString());
        }
    }

    /**
     * 监听电量变化并保存电量比例
     */
    private void monitorBatteryState() {

        // Registers for battery changes once, and onDestroy unregisters. The stored level is level
        // divided by scale, or 1 when either value is missing: level 45 of scale 100 stores 0.45.
        if (batteryLevelRcvr == null) {
            batteryLevelRcvr = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        int rawlevel = intent.getIntExtra("level", -1);
                        int scale = intent.getIntExtra("scale", -1);
                        float level = 1;
                        if (rawlevel >= 0 && scale > 0) {
                            level = (float) rawlevel / (float) scale;
                        }
                        editor.putFloat("level", level);
                        editor.apply();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };

            batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryLevelRcvr, batteryLevelFilter);
        }
    }

    /**
     * 设置手动亮度
     */
    private void setManualBrightness() {
        setManualBrightness(false);
    }

    /**
     * With isSetBrightnessSeekBar, the day or night value is reloaded into light and the seek bar.
     * The mask alpha is 0.7 × (1 − light / 70): light 0 gives 0.7, 35 gives 0.35, and 70 leaves
     * the mask clear.
     */
    private void setManualBrightness(boolean isSetBrightnessSeekBar) {
        if (isSetBrightnessSeekBar) {
            if (isNightMode) {
                light = ReaderPrefs.getNightBright();
                if (mBrightnessSeekBar != null) {
                    mBrightnessSeekBar.setProgress(light);
                }
            } else {
                light = ReaderPrefs.getDayBright();
                if (mBrightnessSeekBar != null) {
                    mBrightnessSeekBar.setProgress(light);
                }
            }
        }

        // 亮度越低，遮罩越不透明，最大透明度为0.7
        float alpha = 0.7F * (1 - (float) light * 1.0F / 70);
        if (nightModeMask != null) {
            nightModeMask.setAlpha(alpha);
        }
    }

    /**
     * Redraws the current page when pages exist. With resetBegin, pages are laid out again from
     * the current page start, as after a font change, and begin is updated. The page is drawn into
     * the current bitmap, which is passed for both slots so the widget shows a still page.
     */
    private void updateUI(boolean resetBegin, int preChapterIndex) {
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "updateUI begin = " + begin);
        }
        try {

            if (mPageController.hasPages()) {
                mPageWidget.abortAnimation();
                mPageController.setIndentPending(true);

                if (resetBegin) {
                    mPageController.loadPages(mPageController.getPageBegin(), true);
                    begin = getBegin();
                }
                mPageController.drawPage(mCurPageCanvas);
                mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
                mPageWidget.setUpdateUI(true);
                mPageWidget.postInvalidate();
                mPageWidget.setUpdateUI(false);
                DebugLog.log("---updateUI---curIndex--->" + mChapterIndex);
                // 相应更新预读取上下章的情况
                if (preChapterIndex > 0) {
                    startPreChapterCompose(preChapterIndex);
                } else {
                    startPreChapterCompose(mChapterIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previous-page request. At the first page it opens the previous chapter at its last page, or
     * shows the first-chapter toast through message 42. Otherwise it saves progress and draws the
     * page onto the next-page canvas for the turn. Returns true when a page or chapter was
     * prepared.
     */
    @Override
    public boolean prePage() {
        boolean succ = false;
        prePageFlag = true;
        nextPageFlag = false;
        if (mIsAuthMode) {
            DataSend.sendLogPair("47", "82");//上翻
            DataSend.sendLogPair("47", "229");//顶部认证书
        } else if (mIsLocalMode) {
            DataSend.sendLogPair("46", "89");//上页
        } else if (statTrasmode) {
            DataSend.sendLogPair("47", "183");
        } else if (mIsFreeMode) {
            DataSend.sendLogPair("47", "235");//顶部免费vr
        } else {
            DataSend.sendLogPair("47", "21");//上翻
            UmengStat.onEvent("book_novel_pv");
        }
        try {

            mPageController.moveToPrevPage();
            begin = getBegin();
            if (mPageController.isAtFirstPage()) {
                if (hasPreChapter()) {
                    succ = openPreChapter(true);
                } else {
                    mHandler.sendEmptyMessage(42);
                    return succ;
                }
            } else {
                saveReadProgress();
                mPageController.drawPage(mNextPageCanvas);
                mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                succ = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succ;
    }

    /**
     * When the player finishes a page in voice mode, the widget turns the page as a volume-down
     * press would.
     */
    public void playNextPage() {
        if (isVoiceMode() && mPageWidget != null)
            mPageWidget.onVolumeKeyDown();
    }

    /**
     * 处理顶部和底部widget显示，隐藏细节
     */
    private void dealControlPanel() {
        //先隐藏所有的控制托盘
        if (isPopShowing) {
            // An open panel is closed, along with the voice panel in voice mode. Otherwise voice
            // mode opens its own panel and reading mode the normal one.
            hideReaderControlPanel();
            hideChangeSourceView();
            if (isVoiceMode())
                hideVoiceControlPanel();

            hideTTSDownloadFailView();
            return;
        }

        if (isVoiceMode()) {
            showVoiceControlPanel();
            return;
        }

        showReaderControlPanel();
    }

    /**
     * Pauses speech for outgoing, ringing and answered calls, and resumes it when the line goes
     * idle. isVoicePaused lets onResume and onPause count reading time while speech is paused.
     */
    private class PhoneStateReceiver extends BroadcastReceiver {

        private String incomingNumber = null;

        private boolean isRinging = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                isRinging = false;
                if (DebugLog.debugEnabled) {
                    DebugLog.log("PhoneStatReceiver",
                            "call OUT:"
                                    + intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
                }
                if (mTTSPlayerController != null) {
                    mTTSPlayerController.pause();
                    isVoicePaused = true;
                }
                return;
            }
            // The call state is read from TelephonyManager instead of the broadcast extras.
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isRinging = true;
                    incomingNumber = intent.getStringExtra("incoming_number");
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("PhoneStatReceiver", "RINGING :"
                                + incomingNumber);
                    }
                    if (mTTSPlayerController != null) {
                        mTTSPlayerController.pause();
                        isVoicePaused = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (isRinging) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("PhoneStatReceiver", "incoming ACCEPT :"
                                    + incomingNumber);
                        }
                    }
                    if (mTTSPlayerController != null) {
                        mTTSPlayerController.pause();
                        isVoicePaused = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isRinging) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("PhoneStatReceiver", "incoming IDLE");
                        }
                    } else {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("PhoneStatReceiver", "outcoming IDLE");
                        }
                    }
                    if (mTTSPlayerController != null) {
                        mTTSPlayerController.resume();
                        isVoicePaused = false;
                    }
                    break;
            }
        }
    }

    /**
     * Pager adapter over the two settings pages. Controls are bound when a page is instantiated,
     * after it is added to the container, because the activity's findViewById finds only views in
     * the window's hierarchy.
     */
    public class SettingsPagerAdapter extends PagerAdapter {

        private final ArrayList<View> views;

        public SettingsPagerAdapter(final ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);

            // Page 0 binds font size, brightness, themes and orientation; page 1 binds page mode,
            // volume keys, the font screen and the buy switches.
            switch (position) {
                case 0:
                    initFont();
                    initBrightnessSeekBar();
                    bgButtonContainer = (LinearLayout) findViewById(R.id.bgbutton_container);
                    bgButtonContainer.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (isNightMode) {
                                ToastUtils
                                        .showToast(
                                                mContext,
                                                R.string.cannot_change_background_in_light_mode);
                            }
                            return true;
                        }
                    });
                    initThemeButtons();
                    setDefaultTheme(true);
                    initLandScapeBtn(true);
                    break;
                case 1:
                    initPageModeButtons();
                    initVolumeCtrlBtn();
                    initFontSettingsBtn();
                    initSwitcher();
                    break;
            }
            return v;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Next-page request. At the last page it opens the next chapter, or at the end of the book it
     * ends voice mode and shows a toast or the recommendation page. Otherwise it saves progress,
     * draws the next page and advances speech; in page mode 2 it also clears the volume hint flag.
     */
    @Override
    public boolean nextPage() {
        boolean flag = false;
        nextPageFlag = true;
        prePageFlag = false;
        if (mIsAuthMode) {
            DataSend.sendLogPair("47", "82");
            DataSend.sendLogPair("47", "229");
        } else if (mIsLocalMode) {
            DataSend.sendLogPair("46", "89");
        } else if (statTrasmode) {
            DataSend.sendLogPair("47", "183");
        } else if (mIsFreeMode) {
            DataSend.sendLogPair("47", "235");
        } else {
            DataSend.sendLogPair("47", "21");
            UmengStat.onEvent("book_novel_pv");
        }
        if(DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", " ReaderActivity nextPage");
        }
        try {
            // Each forward turn is counted, including ones that open a new chapter.
            mReadPageCount++;
            mPageController.moveToNextPage();
            begin = getBegin();
            if (mPageController.isAtLastPage()) {
                if(DebugLog.debugEnabled) {
                    DebugLog.log("ReaderActivity", " ReaderActivity nextPage islastPage");
                }
                if (hasNextChapter()) {
                    boolean open = openNextChapter();
                    flag = open;
                } else {
                    checkQuitVoiceMode();
                    if (mIsLocalMode) {
                        ToastUtils.showToast(mContext, R.string.reader_last_chaper_toast);
                    } else {
                        // 到推荐页面
                        goToRecommendPage();
                    }
                }
            } else {
                saveReadProgress();
                mPageController.drawPage(mNextPageCanvas);
                mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                if (isVoiceMode() && mTTSPlayerController != null) {
                    mTTSPlayerController.play(false);
                }
                if (mPageWidget.getPageMode() == 2) {
                    // 移动下一张的时候也来弹出
                    checkShowVolumeControlDialog();
                }
                flag = true;
            }
        } catch (Exception e) {
            DebugLog.error("ReaderActivity", "onTouch->nextPage error" + e.toString());
        }
        return flag;
    }

    private int getBegin() {
        return mPageController.getPageBegin();
    }

    /**
     * A tap that opens or closes the panel is not a swipe, so the swipe flags are cleared first.
     */
    @Override
    public void dealPop() {
        prePageFlag = false;
        nextPageFlag = false;
        dealControlPanel();
    }

    /**
     * Returns true when a panel was open and is now closed, so callers treat the tap or key press
     * as used.
     */
    @Override
    public boolean hidePop() {
        if (isPopShowing) {
            hideReaderControlPanel();
            hideChangeSourceView();
            if (isVoiceMode()) {
                hideVoiceControlPanel();
            }
            return true;
        }
        return false;
    }

    /**
     * 滚动停止
     */
    @Override
    public void scrollCompleted() {
        // After scrolling stops, the current page is redrawn into the current bitmap.
        checkShowVolumeControlDialog();
        if (mPageController != null && mCurPageCanvas != null) {
            mPageController.drawPage(mCurPageCanvas);
        }
    }

    /**
     * 是否在听书状态 true 在听书状态
     */
    @Override
    public boolean isVoiceMode() {
        // True only while a TTS controller exists and reports that it is playing.
        return mTTSPlayerController != null ? mTTSPlayerController
                .isPlaying() : false;
    }

    /**
     * Handles worker and delayed messages on the main thread. 12 to 15 end a failed download with
     * different toasts. 20, 21, 23, 22, 24, 25 and 26 open a downloaded chapter: next, previous at
     * its last page, previous at its start, seek target, chosen source, current paid chapter and
     * current free chapter. The remaining codes hide views or show toasts.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 12:
                chapterDownloading = false;
                hideLoadingDialog();
                checkQuitVoiceMode();
                ToastUtils.showToast(mContext,
                        R.string.novel_download_timeout_err);
                break;
            case 13:
                chapterDownloading = false;
                hideLoadingDialog();
                ToastUtils.showToast(mContext, com.evrovan.base.R.string.no_network_alert);
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
                break;
            case 14:
                chapterDownloading = false;
                hideLoadingDialog();
                ToastUtils.showToast(mContext, "换源失败，请检查网络重试");
                DataSend.sendLogPair("47", "96");
                break;
            case 15:
                chapterDownloading = false;
                hideLoadingDialog();
                break;
            // If the list no longer has a next chapter, the last chapter opens instead.
            case 20:
                hideLoadingDialog();
                isDownChapter = true;
                if (hasNextChapter()) {
                    if (openChapter(mChapterIndex + 1, 0)) {
                        mChapterIndex++;
                        updateReadProgress();
                    }
                } else {
                    if (openChapter(getChapterListSize() - 1, 0)) {
                        mChapterIndex = getChapterListSize() - 1;
                        updateReadProgress();
                    }
                }
                break;
            // The previous chapter opens and jumps to its last page, matching a backward swipe.
            case 21:
                isDownChapter = true;
                if (openChapter(mChapterIndex - 1, 0)) {
                    showLoadingDialog(false);
                    mChapterIndex--;
                    toLastPage();
                    mPageWidget.setStopMoving(false);
                    mPageWidget.invalidate();
                    hideLoadingDialog();
                    mChapterSwitchSeekBar.setProgress(mChapterIndex);
                }
                break;
            case 23:
                isDownChapter = true;
                if (openChapter(mChapterIndex - 1, 0)) {
                    mChapterIndex--;
                    updateReadProgress();
                }
                break;
            // Reopens only if the reader is still on the chapter the worker fetched.
            case 26:
                int what = msg.arg1;
                hideLoadingDialog();
                if (what == mChapterIndex) {
                    isDownChapter = true;
                    if (openChapter(mChapterIndex, 0)) {
                        updateReadProgress();
                    }
                }
                break;
            // The seek target becomes the current chapter only now that its file exists.
            case 22:
                mChapterIndex = mChapterSeekProgress;
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
                isDownChapter = true;
                openChapter(mChapterIndex, 0);
                break;
            // The source is saved for this chapter's cmd before opening, so later opens use it
            // too.
            case 24:
                NovelChangeSourceTable.saveItem(mBookInfoHolder
                        .getFreeChapterCmd(mChapterIndex), mCurrentSourceItem);
                isDownChapter = true;
                openChapterFromChangeSource = true;
                openChapter(mChapterIndex, 0);
                break;
            case 25:
                hideLoadingDialog();
                if (openChapter(mChapterIndex, 0)) {
                    updateReadProgress();
                }
                break;
            case 44:
                hideLoadingDialog();
                ToastUtils.showToast(mContext, R.string.update_book_info_failed);
                break;
            case 101:
                enableChapterButton(true);
                break;
            case 53:
                hideCachePromptWindow();
                break;
            case 301:
                hideLoadingDialog();
                break;
            case 42:
                ToastUtils.showToast(mContext, R.string.already_the_first_chapter);
                break;
            case 43:
                hideLoadingDialog();
                ToastUtils.showToast(mContext, R.string.already_the_last_chapter);
                checkQuitVoiceMode();
                break;
            case 54:
                hideShortcutBubble();
                break;
            default:
                break;
        }
        return false;
    }

    private void updateReadProgress() {
        saveReadProgress();
        mChapterSwitchSeekBar.setProgress(mChapterIndex);
    }

    /**
     * Passes the minutes read: the stored time, plus this session's total, plus the minutes since
     * startReadTime.
     */
    private void goToRecommendPage() {
        RecommendActivity.gotoRecommendActivity(this,
                NovelUtils.getReadTime(mBookInfo.getId(), mIsTransCodeMode ? 100 : mBookInfo.getLoc())
                        + currentBookReadLength +
                        (System.currentTimeMillis() - startReadTime) / (60 * 1000));
    }

    /**
     * Adds the book to the bookrack through AddNovelRequestManager, with a listener that handles
     * command 1001 and then removes itself. quiet skips the loading dialog and uses a toast-style
     * notice. download goes on to pre-cache (preCache) or a service download. Otherwise
     * showSucceed keeps the reader open after a success dialog, and with neither flag the reader
     * leaves through finishOrStartBookrack.
     */
    protected void sendAddCmd(final boolean quiet, final boolean download, final boolean showSucceed, final boolean preCache) {
        NovelStatsReporter.reportReadEntry(mBookInfo);
        AddNovelRequestManager.getInstance(getApplicationContext()).addListener(new AddNovelRequestManager.OnResponseListener() {
            @Override
            public void onRequestSuccess(JSONObject data, int commandId, AddCardItemCommand responseCommand) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ReaderActivity", " onRequestSuccess");
                }
                if (commandId == 1001) {
                    if (!quiet) {
                        hideAddNovelLoadingDialog();
                    }
                    AddNovelRequestManager.getInstance(getApplicationContext()).removeListener(this);
                    ViewUtils.setVisible(mAddBtn, false);
                    saveReadProgress();
                    if (download) {
                        // While the pay page shows, downloading starts at the current chapter;
                        // otherwise it starts after it.
                        int index = isPayInfoPageShowing() ? mChapterIndex : mChapterIndex + 1;
                        if (preCache) {
                            preCacheAuthChapters(index);
                        } else if (mReaderDownloadService != null) {
                            mReaderDownloadService.downloadBook(mBookInfo,
                                    mFreeChapterList, index, mDownloadCount, true);
                        }

                    } else {
                        if (quiet) {
                            NovelDialogHelper.getInstance().showAddBookToast((Activity) ReaderActivity.this);
                        } else if (showSucceed) {
                            NovelDialogHelper.getInstance().showAddBookSuccess(ReaderActivity.this);
                        } else {
                            ToastUtils.showToast(mContext, R.string.text_add_book_succeed);
                        }

                        // VR books are marked in the database, so the VR flag is kept with the
                        // stored book.
                        if (mIsVrMode) {
                            CardDbAdapter.openDatabase().setIsFreeVr(mBookInfo.getId(), 1);
                        }
                        if (showSucceed || quiet) {
                            ViewUtils.setVisible(mAddBtn, false);
                        } else {
                            finishOrStartBookrack();
                        }
                    }
                }
            }

            @Override
            public void onRequestStart(int commandId, AddCardItemCommand requestCommand) {

            }

            @Override
            public void onRequestFail(int commandId, AddCardItemCommand requestCommand) {
                if (commandId == 1001) {
                    AddNovelRequestManager.getInstance(getApplicationContext()).removeListener(this);
                }
                if (!quiet) {
                    hideAddNovelLoadingDialog();
                    if (commandId == 1001) {
                        ToastUtils.showToast(ReaderActivity.this, R.string.operate_error);
                    }
                }
            }
        });

        AddCardItemCommand cmd = mIsAuthMode ?
                AddNovelRequestManager.getInstance(getApplicationContext()).addAuthNovel(
                        mContext, "novel", mBookInfo.getId(),
                        1 == mBookInfo.getIsSpecialNovel())
                : AddNovelRequestManager.getInstance(getApplicationContext()).addFreeNovel(
                mContext, "novel", mBookInfo.getId(), mBookInfo.getBookMd(), 1 == mBookInfo.getIsFreeVr());
        // The loading dialog shows only for a visible add without download, and only when a
        // command was created.
        if (!download && cmd != null && !quiet) {
            showAddNovelLoadingDialog();
        }
    }

    /**
     * The voice button is disabled while the dictionary download view shows, and re-enabled when
     * it hides.
     */
    private void showTTSDownloadView() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "showTTSDownloadView: ");
        }
        hideChangeSourceView();
        if (mTTSDownloadView == null || mTTSDownloadView.getVisibility() == View.VISIBLE || mTtsBtn == null) {
            return;
        }
        mTTSDownloadView.setVisibility(View.VISIBLE);
        mTtsBtn.setClickable(false);
    }

    private void hideTTSDownloadView() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "hideTTSDownloadView: ");
        }
        if (mTTSDownloadView == null || mTTSDownloadView.getVisibility() != View.VISIBLE || mTtsBtn == null) {
            return;
        }
        mTtsBtn.setClickable(true);
        mTTSDownloadView.setVisibility(View.GONE);
    }

    /**
     * The enable and disable pairs swap the text colour, clickability and left icon of the speed
     * buttons.
     */
    private void enableVoiceSpeedUpButton() {
        mVoiceSpeedUpButton.setClickable(true);
        mVoiceSpeedUpButtonTextView.setTextColor(getResources().getColorStateList(R.color.selector_novel_read_voice_text));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_novel_read_voice_speed_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mVoiceSpeedUpButtonTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void disableVoiceSpeedUpButton() {
        mVoiceSpeedUpButtonTextView.setTextColor(getResources().getColor(R.color.text_semi_alpha_c2c2c2));
        mVoiceSpeedUpButton.setClickable(false);
        Drawable drawable = getResources().getDrawable(R.drawable.novel_read_voice_speed_up_ic03);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mVoiceSpeedUpButtonTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void enableVoiceSpeedDownButton() {
        mVoiceSpeedDownButton.setClickable(true);
        mVoiceSpeedDownButtonTextView.setTextColor(getResources().getColorStateList(R.color.selector_novel_read_voice_text));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_novel_read_voice_speed_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mVoiceSpeedDownButtonTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void disableVoiceSpeedDownButton() {
        mVoiceSpeedDownButtonTextView.setTextColor(getResources().getColor(R.color.text_semi_alpha_c2c2c2));
        mVoiceSpeedDownButton.setClickable(false);
        Drawable drawable = getResources().getDrawable(R.drawable.novel_read_voice_speed_down_ic03);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mVoiceSpeedDownButtonTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Listens for phone state and outgoing calls so PhoneStateReceiver can pause speech;
     * registration failures are only printed. onCreate calls this before super.onCreate.
     */
    private void registerPhoneStatReceiver() {
        if (mPhoneStateReceiver == null) {
            mPhoneStateReceiver = new PhoneStateReceiver();
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            registerReceiver(mPhoneStateReceiver, filter);
            if (DebugLog.debugEnabled) {
                DebugLog.log("ReaderActivity", "registerPhoneStatReceiver: ");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The field is nulled after unregistering, so a second call does nothing.
     */
    private void unregisterPhoneStatReceiver() {
        try {
            if (mPhoneStateReceiver != null) {
                unregisterReceiver(mPhoneStateReceiver);
                mPhoneStateReceiver = null;
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ReaderActivity", "unregisterPhoneStatReceiver: ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
