/*
 * Drives one article or video detail page: a ReadFirstAdapter list whose first row hosts the
 * article web view, followed by related articles, subscription rows, comments and likes, with a
 * bottom bar for writing and reading comments, collecting and sharing. onCreate reads the
 * NewsEntity and source ids from the fragment arguments. onActivityCreated then builds, in order,
 * the bottom bar and optional video player, the title bar, the list and the status-bar padding;
 * the adapter is created on the container's first layout, and its web view callback runs
 * initWebview, which loads the page. Video playback runs through PlayerFacade or
 * SohuPlayerManager, and when playback ends a slicing ad or an mHandler-driven countdown toward
 * the first related video may follow. TTS state, subscription state and comments stay in step
 * through TTSPlayerController observers, EventBus subscriptions registered in onCreate and dropped
 * in onDestroy, and JavaScript calls into the page.
 */
package com.evrovan.weixintopic.read.frag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.search.capture.LongImageView;
import com.evrovan.search.lottery.LotteryButtonPresenter;
import com.evrovan.utils.DebugLog;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.animator.scatter.ScatterLayout;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.bottombar.ReadBottomBarListener;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.evrovan.weixintopic.read.entity.ArticleSummaryInfo;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.evrovan.weixintopic.read.view.ReadFirstTitleBar3;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.WebRecyclerView;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.read.view.video.VideoPlayerSlicingADView;
import com.evrovan.weixintopic.sub.SubscribeManager;
import com.evrovan.weixintopic.tts.observer.PlaybackObserver;
import com.evrovan.weixintopic.tts.view.NewsTTSPlayBar;
import com.sohuvideo.api.SohuPlayerError;
import com.sohuvideo.api.SohuPlayerItemBuilder;
import com.sohuvideo.api.SohuPlayerLoadFailure;
import com.sohuvideo.api.SohuPlayerMonitor;
import com.sohuvideo.api.SohuPlayerStatCallback;
import com.sohuvideo.api.SohuScreenView;
import com.video.player.sogo.PlayMode;
import com.video.player.sogo.VideoInfo;
import com.video.player.sogo.VideoPlayListener;
import com.video.player.sohu.SohuMediaController;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.evrovan.activity.src.binding.WeixinReadAdVideoBinding;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.data.RefreshEvent;
import com.evrovan.guide.GuideManager;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.search.result.SaveImageTask;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.weixintopic.read.BottomBarMenu;
import com.evrovan.weixintopic.read.bottombar.ReadBottomBar;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.weixintopic.sub.SubscribeTipHelper;
import com.evrovan.weixintopic.sub.SubscribeTips;
import com.evrovan.weixintopic.tts.TTSDownloadManager;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.video.player.util.TopActivityHelper;
import com.taltevel.common.util.NetworkUtils;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.utils.RenderUtils;
import com.evrovan.weixintopic.read.EntityHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.PlaceHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.WebViewHolder;
import com.evrovan.weixintopic.read.model.InsertPositionCache;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.sub.SubscribeInfo;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.BitmapUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearLayoutManagerEx;
import android.view.ViewTreeObserver;
import android.widget.Toast;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.channel.AuxiliaryModuleConfig;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.WxReadCloseEvent;
import com.evrovan.weixintopic.read.activity.CommentListActivity;
import com.evrovan.weixintopic.read.adapter.ReadCallback;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.view.FloatingBackLayout;
import com.android.internal.util.Predicate;
import com.evrovan.app.SogouApplication;
import com.evrovan.data.LabeledFlag;
import com.evrovan.data.LikeEvent;
import com.evrovan.data.NamedCount;
import com.evrovan.data.ScreenCloseEvent;
import com.evrovan.data.WriteCommentEvent;
import com.evrovan.base.view.dlg.CompletionCallback;
import com.evrovan.base.view.dlg.WeixinDialogs;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.ArticleDetail;
import com.evrovan.weixintopic.read.entity.ArticleLike;
import com.evrovan.weixintopic.read.entity.CommentListResult;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.SohuVideoInfo;
import com.video.player.VideoPlayCounter;
import com.video.player.util.PlayerState;
import com.video.player.util.PlayerUtils;
import com.video.player.sogo.PlayRequest;
import com.video.player.sogo.PlayState;
import com.video.player.sohu.PlayerViews;
import com.taltevel.common.util.ListUtils2;
import android.annotation.SuppressLint;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.config.RemoteConfigManager;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.MidUtils;
import com.evrovan.video.fragment.TaggedPosition;
import com.evrovan.weixintopic.read.entity.PollOption;
import com.evrovan.weixintopic.tts.TtsActions;
import com.video.player.sohu.ControlMode;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.FileUtils2;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.Intent;
import android.view.KeyEvent;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.offline.OfflineServiceManager;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.EntryFragment;
import com.evrovan.utils.NumberFormatUtils2;
import com.evrovan.weixintopic.read.CommentGuideToast;
import com.evrovan.weixintopic.read.comment.bean.LastComment;
import com.evrovan.weixintopic.read.entity.LinkInfo;
import com.evrovan.weixintopic.read.view.ReadFirstWebViewPool;
import com.evrovan.weixintopic.sub.view.CertifiedAvatar;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.DateUtils;
import android.content.res.Configuration;
import android.os.Looper;
import com.evrovan.utils.LottieResources;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.net.http.SslError;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import com.evrovan.app.debug.BackDoorActivity;
import com.evrovan.guide.GuideEvent;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.model.GuideInfo;
import com.evrovan.guide.view.BubbleGuide;
import com.evrovan.offline.f.ResourceVerifier;

/**
 * Besides the read-page base class, it takes clicks for its own views, bottom bar menu picks, the
 * comment detail dismissal, the "go on playing" choice of the no-wifi prompt and the slicing ad's
 * close and detail callbacks.
 */
public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment implements
        View.OnClickListener, BottomBarMenu.MenuListener,
        CommentDetailFrag.DismissCallback,
        VideoNoWifiView.GoOnPlayListener,
        VideoPlayerSlicingADView.SlicingListener {

    private static final String TAG = "FirstReadFrag";

    /**
     * Item ids of the long-press menu built in the adapter's onNewsShare callback; the listener's
     * switch dispatches on these values, so they must stay distinct.
     */
    public static final int MENU_ID_OPEN = 1001;
    public static final int MENU_ID_COPY_URL = 1002;
    public static final int MENU_ID_COLLECT = 1003;

    private RelativeLayout content;

    private FrameLayout lottoryContainer;
    private LotteryButtonPresenter mLooteryEntry;
    private FailedView netError;
    private LoadingView loadingView;

    private FrameLayout btnCommentRead;
    /**
     * Gates the capture-and-reload branch of ReadFirstWebViewClient.onPageFinished; it starts
     * false, so by default that branch is skipped.
     */
    private boolean jsIntercept = false;

    /**
     * Read from the "news" argument in onCreate; onActivityCreated and its init methods
     * dereference it directly, so the arguments must carry it.
     */
    private NewsEntity entity;
    /**
     * Comment box hint read from the "comment_copywriting" preference; upDataComment falls back to
     * it when there is no last comment.
     */
    String defaultText;
    TextView btnCommentWrite;
    View btnCommentWriteEmoji;

    /**
     * Stays null until the adapter reports its web view through onWebViewReady, so every caller
     * outside initWebview checks it first.
     */
    @Nullable
    private ReadFirstWebView webView;

    private ImageView share;
    private ImageView collect;

    private ReadFirstTitleBar3 mTitlebar;

    private WebRecyclerView mRecyclerView;

    View commentDetailView;

    private CommentHost iCommentAct;

    /**
     * Sent as the "listdetail" extra of the result intent built in setWeixinReadUnlikeResult.
     */
    ArrayList<NewsEntity> mInsertList;
    private ReadFirstAdapter mRecyclerAdapter;

    /**
     * Set in initAdVideo when the entity has ad info; the video completion callback shows it.
     */
    @Nullable
    private ReadBottomBarListener iAdVideoView;
    /**
     * Created in initView, registered for events there and unregistered in onDestroy;
     * loadRelativeData pushes the comment count into it.
     */
    private CommentNumController commentNumController;
    private CommentDetailFrag mCommentDetailFrag;
    private ArticleSummaryInfo mWeixinShareInfo;
    /**
     * Set by judgeScrollBottom when the loading footer is in view at the list end; the push
     * pull-up touch listener acts on drags only while it is true.
     */
    private boolean isScroll;
    /**
     * First Y of the current pull-up drag; 0 means none recorded yet, and the UP branch resets it.
     */
    private int lastY;
    private View layoutView;
    private boolean mIsCommentLoading;

    /**
     * True when initView found no network for a non-video, non-cached article; onRefreshClick then
     * does a first load instead of a reload.
     */
    private boolean isInitNoNet = false;
    /**
     * Source screen, channel and back action, all copied from the arguments in initEntityWithFrom.
     */
    public int mFrom = 0;
    public int mChannelID = 0;
    public int mBackAction = 0;
    private LottieAnimationView collectLottie;
    private ScatterLayout scatterLayout;

    /**
     * Copied from the entity in onCreate; lets the page load without a network and hides the
     * progress bar on API 23+.
     */
    private boolean isOfflineCached = false;

    ViewStub mViewStub;

    //用于视频播放的view----------------------------------
    RelativeLayout mVideoPlayerContainer;
    /**
     * Views of the inflated video stub; they stay null for non-video entities because initView
     * inflates the stub only for videos.
     */
    SohuScreenView mSohuScreenView;
    RelativeLayout mVideoPlayer;
    RecyclingImageView mVideoDefaultImg;
    ImageButton btVideoBack;

    View mPlayIcon;
    ProgressBar mSohuProgressBar;
    /**
     * Link handed to PlayerFacade for the current video, or null when SohuPlayerManager plays it;
     * stopPlayVideo compares it with the playing URL.
     */
    private String mVideoUrl = null;
    /**
     * Marker that mVideoVid holds no SohuPlayerManager album id, meaning PlayerFacade is the
     * player in use.
     */
    private int defaultVid = -2;
    /**
     * Album id of the SohuPlayerManager video, or defaultVid after a PlayerFacade start;
     * stopPlayVideo stops PlayerFacade only while it equals defaultVid.
     */
    private long mVideoVid = defaultVid;
    private ProgressBarHolder mProgressBar;
    private SohuMediaController mMediaController;

    VideoNoWifiView mVideoNoWifiView;
    VideoPlayerSlicingADView mVideoPlayerSlicingADView;

    View mVideoAutoPlayBottom;
    View mVideoAutoPlayBottomClick;
    View mVideoAutoPlayBottomItem;
    ImageView mVideoAutoPlayImg;
    View mVideoAutoPlayItem;
    ImageView mVideoAutoPlayPauseImg;
    ProgressBar mVideoAutoPlayProgressBar;
    View mVideoAutoPlayReplay;
    TextView mVideoAutoPlayTitleTV;

    View mImgPlay;
    private ImageView mCaptureShortImage;
    private LongImageView mCaptureLongImage;
    private View mCaptureLayout;
    private View mCaptureTitleLayout;
    private View mCaptureButtonLayout;
    private TextView mCaptureTipText;
    private TextView mCaptureText;
    private boolean mIsCaptureLong;
    private LinearLayout llSub;
    private ImageView imSub;
    private TextView tvSub;
    private View mWebViewContainer;

    private PlaybackObserver ttsObserver;
    private NewsTTSPlayBar newsTtsPlaybar;//tts播放栏
    /**
     * Debounce flag for onRefreshClick: set on a refresh and cleared 300 ms later, so taps inside
     * that window are ignored.
     */
    private boolean mRefreshRefuseFlag;

    /**
     * Current screenshot: the root view's drawing cache for a short capture, the stitched list
     * bitmap for a long one, or its cropped copy; releaseCaptureDatas recycles it and sets it to
     * null.
     */
    private Bitmap mCaptureBitmap;
    /**
     * Load statistics for the page: started in onPageStarted and closed by onSuccess or onFailure
     * in the web view client.
     */
    private InterfaceStat mWebViewLoadStat = InterfaceStat.forWechat();
    /**
     * Created in onCreate and set to null in onDestroy after its pending callbacks are removed;
     * the refresh debounce, the delayed HTML reload and the web view pool warm-up post through it.
     */
    private Handler handler = null;

    /**
     * Set when the web view finishes a page; the idle scroll check reports the read as completed
     * only after this.
     */
    private boolean mHasPageFinish = false;
    /**
     * Guards the one-time read-completed step, which also inflates the floating back button for
     * push sources; exposed through hasReportReadCompleted.
     */
    private boolean mHasReportReadCompleted = false;
    private SubscribeManager mSubManager;
    private TextView subNum;

    private ImmersionBar mImmersionBar;
    private View mRootContainer;

    /**
     * Becomes true once the account detail fetch succeeds or there is no account name to check,
     * which stops further fetches.
     */
    private boolean mCheckedGzhSubState;

    /**
     * Starts as the entity URL and may be replaced by a crypted link or its refreshed value in
     * loadWebUrl.
     */
    private String mUrl;

    /**
     * True once the captured HTML has been reloaded with loadData, so the next onPageFinished only
     * hides the loading view.
     */
    private boolean isSecondLoad;

    private BaseActivity instance;

    /**
     * What codes for mHandler: OPENAUTOPLAY starts the next-video countdown, PLAYNEXT opens the
     * next related video and VIDEO_AD_SHOW_STAT runs the related-row exposure check;
     * removeAutoPlay clears the pending auto-play messages.
     */
    private static final int OPENAUTOPLAY = 1;
    private static final int CLOSEAUTOPLAY = 2;
    private static final int UPDATEPROGRESS = 3;
    private static final int PLAYNEXT = 4;
    private static final int VIDEO_AD_SHOW_STAT = 5;

    /**
     * Written on the UI thread by removeAutoPlay, sendOpenAutoPlay and onDestroy, and read by the
     * progress thread in progressBarChange; volatile so that thread sees a stop request.
     */
    volatile boolean isStop = false;
    /**
     * Set in onResume for video entities; onPause reports the time since then and zeroes it, so a
     * pause without a prior video resume reports nothing.
     */
    private long pageStartTime;
    /**
     * List scroll accumulated from onScrolled deltas, while mWvOffset holds the web view's
     * absolute scroll top; refreshSubView compares their sum with mHeaderOffset, and onDestroy
     * zeroes both.
     */
    private int mRvOffset;
    private int mWvOffset;
    /**
     * Header height in dp set through setHeaderOffset; 0 disables the title bar sub-view switch in
     * refreshSubView.
     */
    private int mHeaderOffset = 0;
    /**
     * Page title from the related-data response; setSearchWordsResult returns it as the
     * "searchWords" result extra on exit.
     */
    private String searchWords;

    /**
     * Callbacks for videos played through PlayerFacade; playStartTime, recorded on each play
     * start, feeds the error log and the stop pingback.
     */
    VideoPlayListener listener = new VideoPlayListener() {
        boolean isFinished = false;
        long playStartTime = 0L;
        long playStopTime = 0L;

        @Override
        public void onLoadStart() {
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onloading");
        }

        @Override
        public void onPlayStart(String url) {
            isFinished = false;
            playStartTime = System.currentTimeMillis();
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onplay url startTime" + playStartTime);
            // The second log value depends on the PlayerFacade screen mode, one value for full
            // screen and another for the inline player.
            DataSend.sendLogPair("39",
                    (PlayMode.FULL_SCREEN == PlayerFacade.getInstance().getScreenMode()) ? "37" : "34");
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.xqSg + "_onPlay(url)  startime " + playStartTime);
        }

        @Override
        public void onPlay() {
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onplay");

        }

        @Override
        public void onPause() {
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onpause");
            DataSend.sendLogPair("39", (PlayMode.FULL_SCREEN == PlayerFacade.getInstance().getScreenMode()) ? "36" : "33");
        }

        @Override
        public void onSeekRequested(int progress) {
            DataSend.sendLogPair("39", (PlayMode.FULL_SCREEN == PlayerFacade.getInstance().getScreenMode()) ? "38" : "35");
        }

        @Override
        public void onProgressChanged(boolean flag, int value) {

        }

        @Override
        public void onError() {
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onError");
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.xqSg + "_onError() startime " + playStartTime);
            // Playback is stopped before the retry toast, and the toast is skipped when the
            // fragment is detached.
            PlayerFacade.getInstance().stop();
            if (getActivity() != null) {
                ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.network_error_retry_msg));
            }
        }

        @Override
        public void onComplete() {
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onfinish");
            // The try block turns an exception from the entity, the bottom bar or the slicing ad
            // into a printed stack trace instead of a crash inside the player callback.
            isFinished = true;

            try {
                DataSend.sendLogWithValue("39", "40", "2");
                entity.getVideoDurationSeconds();

                // The bottom bar exists only when initAdVideo found ad info, hence the null check.
                if (iAdVideoView != null) {
                    iAdVideoView.show();
                }
                showSlicingAD();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onVideoStopped(VideoInfo info) {

            playStopTime = System.currentTimeMillis();
            // Whole seconds watched; for example 2500 ms becomes 2, and a stop under one second
            // skips the reading report.
            long readTime = (playStopTime - playStartTime) / 1000;
            if (DebugLog.isDebug)
                DebugLog.debug("handy", " readTimes " + readTime + " stopTime " + playStopTime + " startTime " + playStartTime);
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildStopLog(VideoPingback.xqSg, playStartTime, playStopTime));
            if (readTime > 0) {
                // A percent of 1 or more marks the video as fully watched in the reading-time
                // report.
                float percent = readTime / entity.getVideoDurationSeconds();// 一次上报的阅读比例
                boolean isPercentFinished = percent >= 1;

                ArticleFavorHelper.sendReadingTime(entity, readTime,
                        isPercentFinished,
                        "channel",
                        "video", percent,
                        new VideoPingback(VideoPingback.buildStopLogWithVideoTime(VideoPingback.xqSg, playStartTime, playStopTime, entity.getVideoDurationSeconds())));
                DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildPingbackLog(VideoPingback.xqSg, playStartTime, playStopTime, readTime, entity.getVideoDurationSeconds()));
            }
            // Whatever was reported, the play icon is shown again after a stop.
            showImgPlayIcon();
        }

        @Override
        public void onVideoSizeChanged(int current, final int duration) {

        }

        // The back button is fully opaque while the controller is up and dimmed to half when it
        // hides.
        @Override
        public void onControllerShown() {
            if (btVideoBack != null) {
                btVideoBack.setAlpha(1.0f);
            }
        }

        @Override
        public void onControllerHidden() {
            if (btVideoBack != null) {
                btVideoBack.setAlpha(0.5f);
            }
        }

        @Override
        public void onExitFullScreen() {
            DataSend.sendLogPair("39", "39");
        }
    };

    /**
     * Upward drag distance in pixels for the push pull-up gesture; a drag past move_threshold (72
     * dp) exits the page on release.
     */
    private int currentScroll = 0;
    private int move_threshold = ScreenUtils.dp2px(72.0F);
    /**
     * Number of extra comment pages loaded so far; the next request asks for mCommentPage + 1.
     */
    private int mCommentPage = 0;
    /**
     * Ids of comments this page inserted at the head itself, so later page loads do not add them
     * twice.
     */
    private List<String> mInsertToHeadCommentIds = new LinkedList<>();
    /**
     * Server timestamp from the related-data response, passed to every comment page request.
     */
    private long timeGuard = 0L;
    /**
     * First related article that has video info but is not itself a video entity; the auto-play
     * countdown and playNext target it.
     */
    private NewsEntity firstRelativeEntity = null;
    /**
     * First entry of the popular list, shown as the slicing ad when playback completes.
     */
    private NewsEntity adVideoEntity = null;
    /**
     * Web view scroll position saved before jumping to comments; -1 means nothing saved.
     */
    private int mWebViewLastScrollY = -1;
    private boolean isDataSourceLoading = false;

    /**
     * Callbacks from the SohuPlayerManager player; startTime, stopTime and isCompleted describe
     * the current play and are reset after each stop report.
     */
    SohuPlayerMonitor mPlayerMonitor = new SohuPlayerMonitor() {
        private long startTime = 0L;
        private long stopTime = 0L;
        private long useTime = 0L;
        private boolean isCompleted = false;

        @Override
        public void onPreparing() {
            super.onPreparing();
            // Shows the spinner and hides the play image and controls while the player prepares.
            updatePreparingUI();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            // Playing time is measured from preparation end, not from the earlier preparing or
            // loading stage.
            startTime = System.currentTimeMillis();
            updatePreparedUI(false);
            if (DebugLog.isDebug) {
                DebugLog.debug("handy", "onPrepared  [startTime] " + startTime);
            }
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.xqSh + "_onPrepared() startime " + startTime);
        }

        @Override
        public void onPlay() {
            if (DebugLog.isDebug) {
                DebugLog.debug("handy ", "[]  onPlay " + System.currentTimeMillis());
            }
            isCompleted = false;
            updatePreparedUI(false);
            mMediaController.updatePlayPauseState(true);
        }

        @Override
        public void onPause() {
            super.onPause();
            mMediaController.updatePlayPauseState(false);
        }

        @Override
        public void onStop() {
            super.onStop();
            hideScreenView();
            progressHide();
            stopTime = System.currentTimeMillis();
            useTime = stopTime - startTime;
            if (DebugLog.isDebug) {
                DebugLog.debug("handy ", "[useTime] " + useTime + " stopTime " + stopTime + " startTime " + startTime);
            }
            DataSend.sendLogWithValue("-120", "-120",
                    VideoPingback.buildStopLogWithVideoTime(VideoPingback.xqSh, startTime, stopTime, entity.getVideoDurationSeconds()));
            // only report when playback actually started
            if (startTime != 0L) {
                // isCompleted is true only if onComplete ran for this play, which tells pingBack
                // to credit the full duration.
                pingBack(useTime, isCompleted, startTime, stopTime);
            }
            showImgPlayIcon();
            // Zeroing the times makes a later stop without a new onPrepared skip the report
            // through the startTime check.
            resetTimes();
        }

        // Clears the per-play bookkeeping after a stop has been reported.
        private void resetTimes() {
            startTime = 0L;
            stopTime = 0L;
            useTime = 0L;
            isCompleted = false;
        }

        @Override
        public void onError(SohuPlayerError error) {
            super.onError(error);
            if (DebugLog.isDebug) {
                DebugLog.debug("handy 2457", "[failure]  failure " + error.name());
            }
            // The toast shows the error's enum name; the screen view and spinner are hidden and
            // the play image state restored.
            ToastUtils.showToast(getActivity(), error.name());
            hideScreenView();
            progressHide();
            showImgPlay();
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.xqSh + "_onErr() startime " + startTime);
        }

        @Override
        public void onStartLoading() {
            super.onStartLoading();
            if (DebugLog.isDebug) {
                DebugLog.debug("handy 1012", "[]   ");
            }
            // isDataSourceLoading is true from the loading start until onLoadSuccess clears it.
            isDataSourceLoading = true;
            updateLoadingUI();
        }

        @Override
        public void onLoadSuccess() {
            super.onLoadSuccess();
            if (DebugLog.isDebug) {
                DebugLog.debug("handy 1025", "[]   ");
            }
            // The screen view is shown only after the data source loads, so the cover stays
            // visible during loading.
            showScreenView();
            isDataSourceLoading = false;
        }

        @Override
        public void onLoadFail(SohuPlayerLoadFailure failure) {
            super.onLoadFail(failure);
            ToastUtils.showToast(getContext(), failure.name());
            hideScreenView();
            progressHide();
            showImgPlay();
        }

        @Override
        public void onBuffering(int percent) {
            super.onBuffering(percent);
            updateBufferingUI(percent);
        }

        // Marks the play complete, leaves full screen and then shows the slicing ad or the
        // next-video flow.
        @Override
        public void onComplete() {
            super.onComplete();
            if (DebugLog.isDebug) {
                DebugLog.debug("handy", "onComplete  [] ");
            }
            isCompleted = true;
            DataSend.sendLogPair("38", "257");
            SohuPlayerManager.getInstance().markFinished();
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
                SohuPlayerManager.getInstance().exitFullScreen(getActivity());
            }
            showSlicingAD();
            // useTime is taken here and again in onStop, which overwrites it with the later stop
            // time.
            stopTime = System.currentTimeMillis();
            useTime = stopTime - startTime;
        }

        @Override
        public void onPausedAdvertShown() {
            super.onPausedAdvertShown();
            mMediaController.hideControl();
        }

        @Override
        public void onPausedAdvertClosed() {
            super.onPausedAdvertClosed();
        }

        @Override
        public void onProgressUpdated(int current, int duration) {
            super.onProgressUpdated(current, duration);
            mMediaController.updateProgress(current, duration);
        }

        @Override
        public void onPlayItemChanged(SohuPlayerItemBuilder builder, int index) {
            super.onPlayItemChanged(builder, index);
            mMediaController.setTitle(builder.getTitle());
        }

        @Override
        public void onSkipHeader() {
            super.onSkipHeader();
        }

        @Override
        public void onSkipTail() {
            super.onSkipTail();
        }

        @Override
        public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
            super.onPreviousNextStateChange(hasPrevious, hasNext);
            mMediaController.setPreviousNextState(hasPrevious, hasNext);
        }

        @Override
        public void onDefinitionChanged() {
            super.onDefinitionChanged();
        }

        @Override
        public void onPlayOver(SohuPlayerItemBuilder builder) {
            super.onPlayOver(builder);
        }

        @Override
        public void onDecodeChanged(boolean hardwareDecode, int action, int reason) {
            super.onDecodeChanged(hardwareDecode, action, reason);
        }

        @Override
        public void onAppPlayStart() {
            super.onAppPlayStart();
        }

        @Override
        public void onAppPlayOver() {
            super.onAppPlayOver();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
        }
    };

    /**
     * Statistic callback handed to the player with the other views in getSohuViewHolder; its four
     * handlers take no action.
     */
    SohuPlayerStatCallback mPlayerStatCallback = new SohuPlayerStatCallback() {
        @Override
        public void onVV(SohuPlayerItemBuilder builder) {
        }

        @Override
        public void onRealVV(SohuPlayerItemBuilder builder, int time) {
        }

        @Override
        public void onEnd(SohuPlayerItemBuilder builder, int time, boolean isCompleted) {
        }

        @Override
        public void onHeartBeat(SohuPlayerItemBuilder builder, int time) {
        }
    };

    /**
     * Routes SohuMediaController buttons: play/pause to playPuaseClicked, every fullscreen and
     * full-back button to changeScreen, and next, previous, definition and seek to the current
     * player, each guarded against a missing player.
     */
    private SohuMediaController.ControlListener mClickListener = new SohuMediaController.ControlListener() {
        @Override
        public void onBackClick() {
        }

        @Override
        public void onFullPlayClick() {
            playPuaseClicked();
        }

        @Override
        public void onSmallFullscreenClick() {
            changeScreen();
        }

        @Override
        public void onFullBackClick() {
            changeScreen();
        }

        @Override
        public void onFullFullscreenClick() {
            changeScreen();
        }

        @Override
        public void onCenterPlayClick() {
            playPuaseClicked();
        }

        @Override
        public void onNextClick() {
            if (SohuPlayerManager.getInstance().getPlayer() != null) {
                SohuPlayerManager.getInstance().getPlayer().next();
            }
        }

        @Override
        public void onPreviousClick() {
            if (SohuPlayerManager.getInstance().getPlayer() != null) {
                SohuPlayerManager.getInstance().getPlayer().previous();
            }
        }

        @Override
        public void onDefinitionSelect(int definition) {
            if (SohuPlayerManager.getInstance().getPlayer() != null) {
                SohuPlayerManager.getInstance().getPlayer().changeDefinition(definition);
            }
        }

        @Override
        public void onSeek(int position) {
            if (SohuPlayerManager.getInstance().getPlayer() != null) {
                // keep the current play/pause state after seeking
                if (SohuPlayerManager.getInstance().getPlayer().isPauseState()) {
                    SohuPlayerManager.getInstance().getPlayer().setAutoPlay(false);
                } else {
                    SohuPlayerManager.getInstance().getPlayer().setAutoPlay(true);
                }
                SohuPlayerManager.getInstance().getPlayer().seekTo(position);
                // The seek log value differs between full screen and the inline player.
                if (SohuPlayerManager.getInstance().isInFullScreen()) {
                    DataSend.sendLogPair("38", "276");
                } else {
                    DataSend.sendLogPair("38", "273");
                }
            }
        }
    };

    /**
     * Cleared when the user scrolls the rich-layout video off the top or opens the comments, and
     * set again by sendAllAutoPlay; sendOpenAutoPlay does nothing while it is false.
     */
    private boolean isAutoPlay = true;

    /**
     * Handler created with the fragment's field initializers; auto-play messages act only while
     * firstRelativeEntity is set, and onPause removes them through removeAutoPlay.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // OPENAUTOPLAY shows the countdown item, which schedules PLAYNEXT three seconds
                // later, and starts the progress bar fill.
                case OPENAUTOPLAY:

                    if (firstRelativeEntity != null) {
                        autoPlay();
                        progressBarChange();

                        if (DebugLog.isDebug) {
                            DebugLog.debug("handy", "handleMessage  [msg] 1 " + System.currentTimeMillis());
                        }
                    }
                    break;
                // Posted 300 ms after related rows arrive for video entities, so the exposure
                // check runs once rows are laid out.
                case VIDEO_AD_SHOW_STAT:
                    if (DebugLog.isDebug) {
                        DebugLog.info("handy", "handleMessage  [msg] " + (firstRelativeEntity != null));
                    }
                    statAdVisible();
                    break;
                // PLAYNEXT arrives when the countdown ends and opens the first related video.
                case PLAYNEXT:
                    if (firstRelativeEntity != null) {
                        if (DebugLog.isDebug) {
                            DebugLog.debug("handy", "handleMessage  [msg] 4 " + System.currentTimeMillis());
                        }
                        DataSend.sendLogPair("38", "301");
                        UmengStat.onEvent("weixin_video_page_autoplay_success");
                        playNext();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the entity and ids under the keys initEntityWithFrom reads back; the entity must be
     * Serializable for the Bundle.
     */
    public static WeixinHeadlineReadFirstFrag newInstance(NewsEntity entity, int channelId, int from, int backAction, int videoPosition) {
        WeixinHeadlineReadFirstFrag fragment = new WeixinHeadlineReadFirstFrag();
        Bundle args = new Bundle();
        args.putSerializable("news", entity);
        args.putInt("channel_id", channelId);
        args.putInt("key.from", from);
        args.putInt("key.back.action", backAction);
        args.putInt("key.video.pos", videoPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // instance is kept only when the host is a BaseActivity, and many methods later use it
        // without a check.
        if (activity instanceof BaseActivity) {
            this.instance = (BaseActivity) activity;
        }
        // The host must implement CommentHost; otherwise this cast throws ClassCastException
        // during attach.
        iCommentAct = (CommentHost) activity;
    }

    // ---- members joined from piece 2 ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before mUrl and the offline flag because both come from the entity.
        super.onCreate(savedInstanceState);
        handler = new Handler();
        isSecondLoad = false;
        initEntityWithFrom();
        // mUrl can later be replaced by a crypted link in loadWebUrl, so it is kept apart from the
        // entity.
        mUrl = entity.getUrl();
        isOfflineCached = entity.isOfflineCached();
        if (DebugLog.isDebug) {
            DebugLog.log("mUrl : " + mUrl);
            if (isOfflineCached)
                ToastUtils.showToast(instance, "离线缓存文章");
        }
        initLottery();
        mSubManager = SubscribeManager2.getInstance();

        // Statistics and EventBus registration run once the fragment's UI is ready; until then,
        // the @Subscribe methods receive no events.
        UiThreadUtils.runOnFragmentUi(this, new Runnable() {
            @Override
            public void run() {
                // Clears the static HTML captured by a previous page so the capture-and-reload
                // path cannot reuse it.
                JsInvoker.curHtml = null;
                umengStatistics(entity, mFrom);

                EventBus.getDefault().register(WeixinHeadlineReadFirstFrag.this);
            }
        });
    }

    /**
     * Shown at most once: the preference is marked before the dialog opens, and the tip is skipped
     * for video entities or a finishing activity.
     */
    private void showLongTouchTips() {
        if (entity == null ) return;

        if (PrefManager.getSettingPref().hasShownLongTouchTips()) return;  //已经显示过了
        if (getActivity().isFinishing()) return;

        if (entity!=null&&entity.isVideo()) return;

        PrefManager.getSettingPref().setLongTouchTipsShown();

        final CustomDialog1 dialog = new CustomDialog1(getActivity(), false);
        dialog.setCanceledOnTouchOutside(true);

        ActionCallback callback = new ActionCallback() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }

            @Override
            public void onButtonClick() {
                dialog.dismiss();
            }
        };

        dialog.show("长按文字功能升级",
                "增加文字分享、写想法、收藏",
                R.drawable.press_text_img, "我知道了", callback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater
                                     inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the fragment manager attaches the returned view.
        layoutView = inflater.inflate(R.layout.fragment_weixin_headline_read_first, null);
        return layoutView;
    }

    private void initImmersionBar() {
        // Runs only on API 23 and above; the Throwable catch keeps an immersion-bar failure from
        // breaking page creation.
        if (null != entity&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mImmersionBar = ImmersionBar.with(getActivity());
                // Video pages get a black background and light status bar text; articles keep the
                // title bar color.
                if (entity.isVideo()) {
                    mRootContainer.setBackgroundResource(com.video.R.color.black);
                    if (mImmersionBar != null)
                        mImmersionBar.statusBarDarkFont(false, 0.2f).fitsSystemWindows(false).init();
                } else {
                    mRootContainer.setBackgroundResource(R.color.title_bar_bg_weixin);
                }
                // 获取状态栏高度
                int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
                // Top padding of the status bar height keeps content below the status bar.
                mRootContainer.setPadding(0, statusBarHeight, 0, 0);
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first because the title bar, list and callbacks rely on its views and on
        // commentNumController; initList finds mRootContainer, which initImmersionBar uses, so
        // that order must hold.
        initView();
        initTitleBar();
        initList();
        initAdVideo();
        initImmersionBar();

        UiThreadUtils.runOnFragmentUi(this, new Runnable() {
            @Override
            public void run() {
                // The collected-state lookup and the guide run only once the fragment UI is ready.
                checkIfCollect();

                if (entity!=null&&!entity.isVideo()) {
                    // Feature guides are shown only for non-video entities.
                    GuideManager.getInstance().showForScene(getActivity(), entity.docId, 12);
                }
            }
        });
    }

    private void initAdVideo() {
        if (entity.hasAdInfo()) {
            // The ad stub is inflated only for entities with ad info (extend 1). Otherwise iAdVideoView
            // stays null.
            WeixinReadAdVideoBinding mAdVideoBinding = DataBindingUtil.bind(((ViewStub) findViewById(R.id.ad_video_stub)).inflate());
            // The bar gets this fragment as its listener and is bound to the current entity.
            iAdVideoView = new ReadBottomBar(mAdVideoBinding, (BaseActivity) getActivity(), this);
            iAdVideoView.bindEntity(entity);
        }
    }


    @Override
    public void onResume() {
        if (DebugLog.isDebug)
            DebugLog.log("FirstReadFrag", "onResume actvivity="+this);
        // Resumes the web view that onPause or the adapter's ready callback paused.
        WebViewUtils.resumeView(webView);

        // For articles, the TTS observer is re-added when the play bar resumes; otherwise the
        // page's TTS button is reset to stopped.
        if (!entity.isVideo()) {
            if (getNewsTtsPlaybar().onResume()) {
                TTSPlayerController.getInstance().addObserver(ttsObserver);
            } else {
                resetPlayStyleToDefault();
            }
        }

        UmengStat.onEvent("weixin_read_uv_and_pv");
        // Video pages start timing here; onPause reports and clears it.
        if (entity!=null&&entity.isVideo()) pageStartTime = System.currentTimeMillis();

        super.onResume();
    }

    /**
     * Resumes the slicing ad when one has been shown.
     */
    public void resume() {
        if (mVideoPlayerSlicingADView != null)
            mVideoPlayerSlicingADView.onResume();
    }

    @Override
    public void onPause() {
        if (DebugLog.isDebug)
            DebugLog.log("FirstReadFrag", "onPause actvivity="+this);
        super.onPause();
        WebViewUtils.pauseWebView(webView);

        // Pending auto-play messages are dropped so the countdown cannot open another page while
        // this one is paused.
        removeAutoPlay();
        if (mVideoPlayerSlicingADView != null && mVideoPlayerSlicingADView.isShown())
            mVideoPlayerSlicingADView.onPause();

        // Example: resumed at 10000 ms and paused at 25000 ms, 15000 is reported under both
        // statistics keys and the start time is cleared.
        if (pageStartTime > 0) {
            long endTime = System.currentTimeMillis();
            long durTime = endTime - pageStartTime;
            UmengStat.onEventWithLabel("weixin_video_readingpage_time", durTime + "");
            DataSend.sendLogWithValue("39", "172", durTime + "");
            pageStartTime = 0;
        }

        // Pairs with the addObserver in onResume and showPlaybarAndPlay, so a paused page receives
        // no TTS updates.
        TTSPlayerController.getInstance().removeObserver(ttsObserver);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only events with bit 2 in type concern this page; for example a type of 0x0F passes and
        // a type of 0x01 returns.
        if ((event.type & 2) <= 0)
            return;


        // Event id is the account id; a matching event with a new state adjusts the count locally,
        // e.g. state 1 over a flag of 0 turns 99 subscribers into 100.
        String accId = event.id;
        if (entity != null) {
            SubscribeAccount account = entity.getFirstSubInfo();
            if (account != null && TextUtils.equals(accId, account.id)) {
                if (event.state != account.subscribedFlag) {
                    if (event.state == 1)
                        account.subscribeNum += 1;
                    else
                        account.subscribeNum -= 1;

                    // The flag is updated after the count so this check sees the old state; the
                    // video sub bar is then redrawn.
                    account.setSubscribedFlag(event.state);
                    updateSubState(account, tvSub, subNum, imSub, llSub);
                }
            }
        }
    }

    public void stopSohuVideoWhenSwipeStateChanged() {
    }


    public void stopPlayVideo() {

        // Does nothing when the top activity name is unknown or contains "AutoVideoActivity".
        String activityName = TopActivityHelper.getTopActivityName(getContext());
        if (TextUtils.isEmpty(activityName) || activityName.contains("AutoVideoActivity")) return;
        if (entity != null && entity.isVideo()) {
            // Acts only when this page's video is the one playing, matched by PlayerFacade URL or
            // by the SohuPlayerManager album id.
            if ((!TextUtils.isEmpty(mVideoUrl) && mVideoUrl.equals(PlayerFacade.getInstance().getPlayingUrl()))
                    || mVideoVid == SohuPlayerManager.getInstance().getAlbumId()) {
                if (DebugLog.isDebug) {
                    DebugLog.trace("handy", "stopPlayVideo  [] " + PlayerFacade.getInstance().getPlayingUrl());
                    DebugLog.trace("handy", "stopPlayVideo  [mVideoVid] " + mVideoVid);
                }
                // PlayerFacade is stopped only for its own videos; a SohuPlayerManager video is
                // marked stopped below instead.
                if(mVideoVid== defaultVid)
                    PlayerFacade.getInstance().stop();
                if (SohuPlayerManager.getInstance().isInFullScreen()) {
                    // Flips the full-screen flag off before asking the manager to leave full
                    // screen, as onBackPressed does.
                    SohuPlayerManager.getInstance().setInFullScreen(!SohuPlayerManager.getInstance().isInFullScreen());
                    SohuPlayerManager.getInstance().exitFullScreen(getActivity());
                }
                SohuPlayerManager.getInstance().setStopped(true);
            }
        }
        // mVideoAutoPlayReplay is found together with mVideoAutoPlayItem in initAutoPlayView, so
        // it is non-null here; the play icon returns only when neither auto-play view is showing.
        if (mVideoAutoPlayItem != null) {
            if (!mVideoAutoPlayItem.isShown() && !mVideoAutoPlayReplay.isShown()) {
                showPlayIcon();
            }
        }
    }


    /**
     * 点击订阅按钮
     */
    public void subableClick(final SubscribeAccount account) {
        // Subscribes from the title bar: with no network it toasts and leaves the button as is;
        // otherwise the button shows loading until the callback sets it subscribed or
        // subscribable.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), com.evrovan.base.R.string.no_network_alert);
        } else {
            mTitlebar.setSubBtnLoading();
            mSubManager.subscribe(getActivity(), account, "article_detail", new SubscribeManager.SubscribeCallback() {
                @Override
                public void onResult(boolean success, boolean limitReached) {
                    // Results that arrive after the fragment detaches are ignored.
                    if (getActivity() != null) {
                        if (success) {
                            mTitlebar.setSubBtnSubed();
                            // Page and title bar are synced before the account flag changes and
                            // the event is posted.
                            synchWebStatus(1);
                            account.setSubscribedFlag(1);
                            if (!SubscribeTipHelper.showFirstSubscribeTipIfNeeded(getActivity()))
                                ToastUtils.showToast(getActivity(), R.string.weixin_sub_success_tip);

                            // The event type 0x0F includes bit 2, so onEvent(RefreshEvent) here
                            // also receives it; when the account is the entity's own, the flag
                            // already equals the state, so the count is not changed twice.
                            EventBus.getDefault().post(new RefreshEvent(account.id, 1, 0x00000001 | 0x00000002 | 0x00000004 | 0x00000008));
                        } else {
                            // On failure the button returns to subscribable and the tip
                            // distinguishes a reached subscription limit.
                            mTitlebar.setSubBtnSubable();
                            synchWebStatus(0);
                            SubscribeTips.showSubscribeFail(limitReached, getActivity());
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the account detail screen and records the account click for the article detail source.
     */
    public void subedClick(SubscribeAccount account) {
        SubDetailActivity.gotoActivity(getActivity(), account);
        SubscribeManager2.getInstance().onAccountClick(account,"article_detail");


    }

    /**
     * Pushes the subscription state into the page's script; action is 1 for subscribed and 0
     * otherwise.
     */
    private void synchWebStatus(int action) {
        if (webView != null) {
            String url = "javascript:window.KNB.subsc.setSubscribeStatus(" + action + ")";
            webView.loadUrl(url);
        }
    }

    /**
     * Entry used by the page script: it routes to the detail or subscribe path by the title bar
     * state, and any other state value does nothing.
     */
    public void subClickFromH5() {
        if (entity != null && entity.getFirstSubInfo() != null) {
            SubscribeAccount account = entity.getFirstSubInfo();
            if (getNewsSubStatus() == 1) {
                subedClick(account);
            } else if (getNewsSubStatus() == 0) {
                subableClick(account);
            }
        }
    }

    private void initTitleBar() {
        mTitlebar = (ReadFirstTitleBar3) findViewById(R.id.weixin_read_first_titlebar_container2);

        // Video pages hide the title bar and skip its listeners and the subscription check.
        if (entity.isVideo()) {
            mTitlebar.setVisibility(View.GONE);
        } else {
            if (entity.isTtsEnabled()) {
                mTitlebar.setSpeechBtnVisibility(View.VISIBLE);
            } else {
                mTitlebar.setSpeechBtnVisibility(View.GONE);
            }
            if (entity.isSpecialLayout2()) {
                mTitlebar.refreshSubView(true);
            }
            mTitlebar.setData(entity, mFrom);

            // The speech button plays or pauses through the host activity when it is a
            // WeixinHeadlineReadFirstActivity.
            mTitlebar.setOnSpeechItemClickListener(new ReadFirstTitleBar3.SpeechClickListener() {
                @Override
                public void onSpeechPlay() {

                    // When the TTS engine is not ready, the download dialog opens and both the
                    // page and title bar are told playback is off.
                    if (!TTSUtils.isTTSReady()) {
                        TTSDownloadManager.getInstance().showDownloadDialog(getActivity());
                        setTTSPlayStatus(Boolean.toString(false));
                        setTTSPlayStatusApp(Boolean.toString(false));
                    } else {
                        if (getActivity() != null && getActivity() instanceof WeixinHeadlineReadFirstActivity) {
                            ((WeixinHeadlineReadFirstActivity) getActivity()).showPlaybarAndPlay();
                        }
                    }
                }

                @Override
                public void onSpeechStop() {
                    if (getActivity() != null && getActivity() instanceof WeixinHeadlineReadFirstActivity) {
                        ((WeixinHeadlineReadFirstActivity) getActivity()).pauseTTSPlay();
                    }

                }
            });

            mTitlebar.setOnItemClickListener(new ReadFirstTitleBar3.ItemClickListener() {
                @Override
                public void onBackClick() {
                    handleOnBackClick();
                }

                @Override
                public void onGzhClick(SubscribeAccount account) {
                    subedClick(account);
                }

                @Override
                public void onSubscribeClick(SubscribeAccount account) {
                    subableClick(account);
                }

                // The settings button opens the share dialog with extra rows; the summary fills
                // the share content when related data has loaded, else the title.
                @Override
                public void onSettingClick() {
                    ShareData shareData = ShareData.fromArticle(entity);
                    shareData.setContent(mWeixinShareInfo != null ? mWeixinShareInfo.getArtSummary() : shareData.getTitle());
                    shareData.setNeedAppinfo(entity.needAppInfo == 1);
                    shareData.webView = webView;
                    shareData.contentType = 2;
                    // The "no interest" item is offered only when the article's row offers dislike.
                    ShareUtils.showShareDialogWithItems(instance, 2, shareData, !entity.moreHidden ? new String[]{"type_no_interest"} : null, new ShareUtils.ItemClickCallback() {
                                @Override
                                public void onItemClick(String itemName) {
                                    // The push flag decides which source the share click is
                                    // reported under.
                                    ShareReporter.reportShare(instance, itemName, mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH);
                                }
                            },
                            new ShareUtils.ShareResultListener() {

                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    super.onComplete(platform, i, hashMap);
                                    CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
                                }
                            }, new ShareUtils.DialogLifecycleCallback() {

                                @Override
                                public void onDisplayed() {

                                }

                                @Override
                                public void onDismissed() {
                                }
                            },
                            null,
                            new ShareUtils.ShareActionCallback() {
                                // The action callbacks double as the dialog's extra rows: onStart
                                // toggles night mode, while onShown, onCancelled, onRetry and
                                // onFinish run the commented actions.
                                @Override
                                public void onStart() {
                                    if (instance != null) {
                                        // isNightMode holds the new state, the inverse of the
                                        // current one, and picks the log value.
                                        boolean isNightMode = !NightModeNotifier.isNightModeOn();
                                        NightModeHelper.applyNightMode(isNightMode, instance, 3);
                                        DataSend.sendLogPair("39", isNightMode ? "56" : "57");
                                    }
                                }

                                @Override
                                public void onShown() {
                                    onRefreshClick(); //刷新文章
                                }

                                @Override
                                public void onCancelled() {
                                    startShortCapture(); //截屏
                                }

                                @Override
                                public void onRetry() {
                                    onReportMenuClicked();  //举报
                                }

                                @Override
                                public void onFinish() {
                                    onDislikeMenuClicked(); //不感兴趣
                                }
                            }
                    );
                }
            });
            // The account state check is posted to the title bar so it runs after the bar is
            // attached.
            UiThreadUtils.postToView(mTitlebar, new Runnable() {
                @Override
                public void run() {
                    checkSubedGzhStateIfNeeded();
                }
            });
        }

    }


    /*搜狗快速截图模块*/

    private void initWebViewCapture() {
        // The capture layer is inflated from its stub and wired once; later calls find
        // mCaptureLayout set and skip all of this.
        if(mCaptureLayout==null){
            if (mCaptureLayout == null) {
                ((ViewStub) findViewById(R.id.stub_capture_layout)).inflate();
                mCaptureLayout = findViewById(R.id.capture_layout);
            }
            mCaptureTitleLayout = findViewById(R.id.capture_title_layout);
            mCaptureButtonLayout = findViewById(R.id.capture_button_layout);
            mCaptureShortImage = (ImageView) findViewById(R.id.capture_short_image);
            mCaptureLongImage = (LongImageView) findViewById(R.id.capture_long_image);
            mCaptureTipText = (TextView) findViewById(R.id.capture_tip_text);
            mCaptureText = (TextView) findViewById(R.id.capture_text);

            // Sets the long-capture button label from mIsCaptureLong.
            refreshCaptureText();

            if (mCaptureText != null) {
                mCaptureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickGuard.isFastDoubleClick()) {
                            // Fast double taps are dropped, and the long capture starts 100 ms
                            // after the tap.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onCaptureBtnClicked();
                                }
                            }, 100);
                        }
                    }
                });
            }

            // Saving runs in SaveImageTask on the current bitmap, skipped when the fragment is
            // detached.
            findViewById(R.id.capture_save_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickGuard.isFastDoubleClick()) {
                        DataSend.sendLogWithValue("3", "117", "2");
                        if(getActivity() != null) {
                            new SaveImageTask(getActivity())
                                    .execute(new Bitmap[]{mCaptureBitmap});
                        }
                    }
                }
            });

            findViewById(R.id.capture_share_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickGuard.isFastDoubleClick()) {
                        DataSend.sendLogWithValue("3", "118", "2");
                        ShareUtils.shareImageWithItems((BaseActivity) getActivity(), mCaptureBitmap,
                                new ShareUtils.ItemClickCallback() {
                                    @Override
                                    public void onItemClick(String itemName) {
                                        ShareReporter.reportShare(getActivity(), itemName, mFrom == WeixinHeadlineReadFirstActivity.FROM_WEIXIN_TRANSCODING);
                                    }
                                },
                                new ShareUtils.ShareResultListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        super.onComplete(platform, i, hashMap);
                                        CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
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

            mCaptureLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //这句必须有,否则事件会穿透到截屏图层下方
                    return true;
                }
            });
        }

    }

    // ---- members joined from piece 3 ----

    private void onCaptureBtnClicked() {
        // First tap starts the long capture; the second tap ends it by cropping at the bottom of
        // what is shown.
        if (!mIsCaptureLong) {
            startLongSnapshot();
        } else {
            // Stops the auto scroll before measuring the crop point.
            mCaptureLongImage.scrollCancel();
            // Crop height is the scrolled distance plus the view height; for example a translate y
            // of -1800 with a 1200 px view keeps the top 3000 px.
            mCaptureBitmap = BitmapUtils.cropHeight(mCaptureBitmap, (int) (Math.abs(mCaptureLongImage.getVTranslate().y) +
                    mCaptureLongImage.getHeight()));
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
     * Hides the capture layer, redraws the list rows that shotRecyclerView re-bound and
     * re-measured, and frees the capture bitmaps.
     */
    private void closeScreenShotLayout() {
        if (mCaptureLayout != null) {
            mCaptureLayout.setVisibility(View.GONE);
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
        if (mCaptureShortImage != null) {
            mCaptureShortImage.setImageBitmap(null);
        }
        releaseCaptureDatas();
    }

    /**
     * Resets the long image view and recycles the capture bitmap; failures while recycling are
     * printed and ignored.
     */
    private void releaseCaptureDatas() {
        if (mCaptureLongImage != null) {
            mCaptureLongImage.reset(false);
        }
        try {
            if (mCaptureBitmap != null && !mCaptureBitmap.isRecycled()) {
                mCaptureBitmap.recycle();
            }
            mCaptureBitmap = null;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Logs the start and disables the button until the long image has loaded or the capture has
     * failed.
     */
    private void startLongSnapshot() {
        DataSend.sendLogWithValue("3", "116", "2");
        mCaptureText.setEnabled(false);
        Bitmap longBitmap = null;
        try {
            // A failure here leaves longBitmap null, and the toast branch below handles it; the
            // short capture stays shown and saved. Catching Throwable covers OutOfMemoryError
            // from the large allocations.
            longBitmap = shotRecyclerView(mRecyclerView);
        } catch (Throwable ignore) {
        }
        // On success the layer switches to long mode: tip and buttons shown, title hidden, short
        // image swapped for the long image, button relabelled to end the capture.
        if (longBitmap != null) {
            mCaptureBitmap = longBitmap;
            mCaptureLayout.setVisibility(View.VISIBLE);
            mCaptureTitleLayout.setVisibility(View.GONE);
            mCaptureTipText.setVisibility(View.VISIBLE);
            mCaptureButtonLayout.setVisibility(View.VISIBLE);
            mCaptureLongImage.setVisibility(View.VISIBLE);
            mCaptureShortImage.setVisibility(View.GONE);
            mCaptureLongImage.setFitScreen(true);
            mCaptureText.setText(R.string.end_capture_image);
            mIsCaptureLong = true;
            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.setLongImageListener(new LongImageView.LongImageListener() {
                @Override
                public void onImageLoadStart() {
                }

                // Re-enables the button once the image has loaded and starts the upward auto
                // scroll 200 ms later.
                @Override
                public void onImageLoaded() {
                    mCaptureText.setEnabled(true);
                    Handler handler = new Handler();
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

                // When auto scrolling ends, the tip asks the user to set the capture end by hand.
                @Override
                public void onAutoScrollEnd() {
                    mCaptureTipText.setText("请手动调整截屏末端后点击按钮");
                }
            });
        } else {
            // On failure the button is re-enabled and the short capture stays as it was.
            ToastUtils.showToast(this, "截长图失败，请重试");
            mCaptureText.setEnabled(true);
        }
    }

    // Draws all items into one bitmap; if the web content alone reaches the height budget, only that is returned.
    public Bitmap shotRecyclerView(RecyclerView view) {
        // Returns null when the list has no adapter.
        Bitmap bigBitmap = null;
        // Height budget from RenderUtils caps both the web view capture and the stitched bitmap.
        int budget = RenderUtils.getTileBudget();
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter != null) {
            int size = adapter.getItemCount();
            // Row bitmaps keyed by adapter position, drawn top to bottom in the second loop.
            LruCache<Integer, Bitmap> lruCache = new LruCache<Integer, Bitmap>(50);
            //测量高度
            int height = 0;
            for (int i = 0; i < size; i++) {
                // Rows without a current view holder yield no bitmap, except position 0, which
                // falls back to this fragment's web view below.
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                Bitmap bitmap = null;
                if (holder != null) {
                    if (holder instanceof WebViewHolder) {
                        // The web row is measured with an exact width and unbounded height so
                        // capturePicture covers the full page.
                        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        ReadFirstWebView currentWebView = ((WebViewHolder) holder).webView;
                        currentWebView.destroyDrawingCache();
                        currentWebView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        currentWebView.setDrawingCacheEnabled(true);
                        Picture snapShot = currentWebView.capturePicture();
                        int temp = snapShot.getHeight();
                        // The web capture is clipped to the budget; if the budget were 4000 px, a
                        // 9000 px page is drawn 4000 px tall and returned at once, while a 2500 px
                        // page is copied and stitching goes on.
                        if (temp > budget) {
                            temp = budget;
                        }
                        Bitmap webBitmap = Bitmap.createBitmap(
                                snapShot.getWidth(),
                                temp,
                                RenderUtils.getBitmapConfig()
                        );
                        Canvas canvas = new Canvas(webBitmap);
                        snapShot.draw(canvas);
                        if (webBitmap.getHeight() == budget) {
                            return webBitmap;
                        }
                        // Keeps a copy of the web capture and recycles the original.
                        bitmap = BitmapUtils.cropTop(webBitmap, 0);
                        webBitmap.recycle();
                    } else {
                        // Other rows are re-bound, measured with an unbounded height, laid out and
                        // drawn onto a white background.
                        adapter.onBindViewHolder(holder , i);
                        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth() , View.MeasureSpec.EXACTLY) , View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED));
                        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                        bitmap = Bitmap.createBitmap(holder.itemView.getMeasuredWidth() , holder.itemView.getMeasuredHeight() , RenderUtils.getBitmapConfig());
                        Canvas c = new Canvas(bitmap);
                        bitmap.eraseColor(Color.WHITE);
                        holder.itemView.draw(c);
                    }
                    // Placeholder rows are skipped before caching, so they add no height to the
                    // result.
                    if (holder instanceof PlaceHolder) {
                        continue;
                    }
                } else if (i == 0) {
                    // Position 0 without a laid-out holder is captured from this fragment's own
                    // web view with the same budget rule.
                    webView.destroyDrawingCache();
                    webView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    webView.setDrawingCacheEnabled(true);
                    Picture snapShot = webView.capturePicture();
                    int temp = snapShot.getHeight();
                    if (temp > budget) {
                        temp = budget;
                    }
                    Bitmap webBitmap = Bitmap.createBitmap(
                            snapShot.getWidth(),
                            temp,
                            RenderUtils.getBitmapConfig()
                    );
                    Canvas canvas = new Canvas(webBitmap);
                    snapShot.draw(canvas);
                    if (webBitmap.getHeight() == budget) {
                        return webBitmap;
                    }
                    bitmap = BitmapUtils.cropTop(webBitmap, 0);
                    webBitmap.recycle();
                }
                // The total height counts only cached, unrecycled bitmaps.
                if (bitmap != null && !bitmap.isRecycled()) {
                    lruCache.put(i, bitmap);
                    height += bitmap.getHeight();
                }
            }
            //画bitmap
            bigBitmap = Bitmap.createBitmap(
                    view.getMeasuredWidth(),
                    Math.min(height, budget),
                    RenderUtils.getBitmapConfig()
            );
            // Example: rows of 2500, 300 and 800 px make a 3600 px canvas with tops at 0, 2500 and
            // 2800, unless the budget is smaller.
            Canvas canvas = new Canvas(bigBitmap);
            int top = 0;
            for (int j = 0; j < size; j++) {
                Bitmap temp = lruCache.get(j);
                if (temp != null && !temp.isRecycled()) {
                    canvas.drawBitmap(temp, 0, top, null);
                    top += temp.getHeight();
                }
            }
        }
        return bigBitmap;
    }

    private void checkSubedGzhStateIfNeeded() {
        // Push and other-app sources skip the check, as does a page already checked.
        if (mCheckedGzhSubState
                || mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH
                || mFrom == WeixinHeadlineReadFirstActivity.FROM_OTHER_APP) {
            return;
        }
        SubscribeAccount gzhInfo = null;
        if (entity != null) {
            gzhInfo = entity.getPreferredSubInfo();
        }
        // Without an account name there is nothing to fetch, so the page is marked checked.
        if (gzhInfo ==null || TextUtils.isEmpty(gzhInfo.name)) {
            mCheckedGzhSubState = true;
            return;
        }
        // A failed fetch leaves the flag false, so onRefreshClick can run the check again.
        ServiceLocator.getWeixinTopicService().fetchKwaccDetail(getActivity(), gzhInfo, false, new ResponseCallback<SubscribeInfo>() {
            @Override
            public void onResponse(HttpResponse2<SubscribeInfo> response) {
                // The title bar takes the fetched info first, then the page is synced from the
                // title bar state.
                if (getActivity() != null && response.isSuccess()) {
                    mCheckedGzhSubState = true;
                    mTitlebar.setSubscribeInfo(response.getBody());
                    synchWebStatus(getNewsSubStatus());
                }
            }
        });
    }

    private void initLottery() {
        mLooteryEntry = new LotteryButtonPresenter();
    }

    /**
     * Marks the article as not interesting: clears the page TTS state if its bar is shown, clears
     * cached insert positions, posts the entity, reports, deletes the stored news row by link and
     * sets the activity result.
     */
    private void onDislikeMenuClicked() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "onDislikeMenuClicked  [entity] " + entity.title);
        }
        // Only a visible play bar triggers resetting the page's TTS button.
        if (getNewsTtsPlaybar() != null && getNewsTtsPlaybar().isVisibility()) {
            resetPlayStyleToDefault();
        }

        InsertPositionCache.getInstance().clearRecords();
        EventBus.getDefault().post(new EntityHolder(entity));
        DataSend.sendLogPair("39", "4");
        UmengStat.onEvent("weixin_read_unlike_click");
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            DataSend.sendLogPair("44", "4");
            UmengStat.onEvent("wechat_read_from_push_unlike");
        }
        ToastUtils.showToast(instance, R.string.weixin_reduce_content);
        ArticleFavorHelper.sendShareAction(entity);
        NewsTable.deleteByMd5(entity.link);
        setWeixinReadUnlikeResult();
    }

    /**
     * Opens the report page in the in-app browser, passing the URL-encoded title, link, doc id and
     * first image.
     */
    public void onReportMenuClicked() {
        DataSend.sendLogPair("39", "17");
        UmengStat.onEvent("home_weixin_feedback");
        StringBuilder builder = new StringBuilder("http://report.example/wxpage/report.php?");
        try {
            builder.append("page=entry").
                    append("&title=").append(URLEncoder.encode(entity.title, "UTF-8"));
            // The link parameter is added only when mUrl is non-empty, though its value comes from
            // entity.link.
            if (!TextUtils.isEmpty(mUrl)) {
                builder.append("&url=").append(URLEncoder.encode(entity.link, "UTF-8"));
            }
            builder.append("&docid=").append(URLEncoder.encode(entity.docId, "UTF-8"));
            builder.append("&img=");
            // The image value stays empty when the entity has no images or the first one is empty.
            ArrayList<String> imgs = entity.imageList;
            if (imgs != null && imgs.size() > 0) {
                String imgUrl = imgs.get(0);
                if (!TextUtils.isEmpty(imgUrl)) {
                    builder.append(URLEncoder.encode(imgUrl, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BrowserActivity.openUrl(instance, getResources().getString(R.string.weixin_warning), builder.toString(), false, true);
    }

    private void onFeedBackMenuClicked() {
        DataSend.sendLogPair("8", "18");
        DataSend.sendLogPair("39", "8");
        UmengStat.onEvent("weixin_read_feedback");
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            DataSend.sendLogPair("44", "8");
            UmengStat.onEvent("wechat_read_from_push_feedback");
        }
        // The encoded link stays empty when mUrl is empty or encoding fails.
        String encodeUrl = "";
        try {
            if(!TextUtils.isEmpty(mUrl))
                encodeUrl = URLEncoder.encode(entity.link, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackActivity.startFeedbackActivity(instance, "39", encodeUrl);
    }

    public void autoPlayNext(boolean isFullScreen){
        // Returns at once for video entities, so this flow serves videos embedded in articles.
        if(entity.isVideo()){
            return;
        }
        if(DebugLog.debugEnabled){
            DebugLog.info("handy" , "autoPlayNext " +(getActivity() != null && NetworkUtils.isWifiConnected(getActivity()) )+ " [isFullScreen] " +isFullScreen);
        }
        hidePlayIcon();
        // On wifi, full screen is left, the countdown is requested and the replay view shown; the
        // countdown still depends on isAutoPlay inside sendOpenAutoPlay.
        if(getActivity() != null && NetworkUtils.isWifiConnected(getActivity())){
            if(isFullScreen){
                changeScreen();
            }
            sendOpenAutoPlay();
            showReplay();
            showImgPlay();
        }else{
            // Off wifi there is no countdown: the replay view is shown and the bottom next-video
            // strip hidden.
            if(isFullScreen){
                changeScreen();
            }else{
                showReplay();
                hideVideoAutoBottom();
            }
            showImgPlay();
            if(mMediaController!=null){
                mMediaController.hideControl();
            }
            showReplay();
            hideVideoAutoBottom();
        }
    }

    // ---- members joined from piece 4 ----

    private void initList() {

        // Finds the page containers, then creates the adapter only once the container has been
        // laid out.
        mRootContainer = findViewById(R.id.weixinread_root_container);

        mWebViewContainer = findViewById(R.id.weixinread_webview_container);

        // Rich-layout pages use the read background behind the list.
        if (entity.isRichLayout()) {
            mWebViewContainer.setBackgroundColor(getResources().getColor(R.color.read_bg));
        }

        mRecyclerView = (WebRecyclerView) findViewById(R.id.weixinread_webview_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Reused buffer for screen locations in the idle checks below.
            final int[] location = new int[2];

            // All work happens when scrolling stops: rich-layout auto-play control, the
            // read-completed step, loading more comments, exposure logs and the bottom pull-up
            // check.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    //针对富文本视频的视频播放控制
                    if (entity.isRichLayout()) {
                        // Rich-layout auto-play is controlled only on wifi.
                        if (getActivity() != null && NetworkUtils.isWifiConnected(getActivity())) {

                            // Auto play resumes only when the top row (the video) is fully visible
                            // and no slicing ad is showing.
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                isAutoPlay = true;
                                if (mVideoPlayerSlicingADView != null) {
                                    if (!mVideoPlayerSlicingADView.isShown()){
                                        sendAllAutoPlay();
                                    }
                                } else {
                                    sendAllAutoPlay();
                                }
                            } else {
                                // Scrolling the video away pauses auto play and cancels the
                                // countdown.
                                isAutoPlay = false;
                                removeAutoPlay();
                                DataSend.sendLogPair("38", "304");
                                UmengStat.onEvent("weixin_video_page_roll_pause");
                            }
                        }
                    }

                    // Reading counts as complete once the page has finished loading and any row
                    // past the web view is visible; this happens once per page.
                    if (!mHasReportReadCompleted && mHasPageFinish) {
                        layoutManager.findLastVisibleItemPosition();
                        if (layoutManager.findLastVisibleItemPosition() > 0) {
                            mHasReportReadCompleted = true;

                            if (DebugLog.debugEnabled) {
                                DebugLog.log("read to bottom!!!!!");
                            }

                            initFloatingBackLayout();
                        }
                    }

                    //如果加载更出现，则尝试加载下一页评论
                    if (isLoadingMoreVisible(location)) {
                        tryLoadMoreComment();
                    }
                    // Every idle also records related-row exposure, the push footer view and the
                    // pull-up state.
                    statAdVisible();
                    trackPushFooterShow();
                    judgeScrollBottom();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulated list offset; refreshSubView adds the web view scroll top to it.
                mRvOffset += dy;
                refreshSubView();
            }
        });

        // Adds the pull-up-to-exit gesture for push sources.
        setRecyclerViewTouch();

        // The listener removes itself, so the list setup below runs only after the first layout,
        // when the container height is known.
        mWebViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWebViewContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // For non-rich layouts the list is twice the container height; for example a 1600
                // px container gives a 3200 px list.
                if (!entity.isRichLayout()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    layoutParams.height = mWebViewContainer.getHeight() * 2;
                }

                boolean isRich = entity.isRichLayout();
                // The extended layout manager gets 0,0 for rich layouts and 1,1 otherwise.
                mRecyclerView.setLayoutManager(new LinearLayoutManagerEx(getActivity(), LinearLayoutManagerEx.VERTICAL, false, isRich ? 0 : 1, isRich ? 0 : 1));

                mRecyclerView.setVisibility(View.VISIBLE);

                // The adapter flags are related articles (non-standard layouts with the related
                // module or rich layout), tags (module or rich), the share module and comments
                // (module or rich).
                mRecyclerAdapter = new ReadFirstAdapter(((BaseActivity) getActivity()), mRecyclerView, entity,
                        !entity.isStandardLayout() && (AuxiliaryModuleConfig.getInstance().isRelateArticle(entity)
                                || entity.isRichLayout()), AuxiliaryModuleConfig.getInstance().isRelateTag(entity) || entity.isRichLayout(),
                        AuxiliaryModuleConfig.getInstance().isShareModule(entity),
                        AuxiliaryModuleConfig.getInstance().isComment(entity) || entity.isRichLayout(), mFrom, new ReadCallback() {

                            // WebView初始化回调
                            @Override
                            public void onWebViewReady(ReadFirstWebView webview) {
                                initWebview(webview);
                                // A freshly created web view is paused right away unless
                                // isInFront() reports true; onResume resumes it.
                                if (!isInFront()) {
                                    WebViewUtils.pauseWebView(webview);
                                }
                            }

                            // 相关文章点击回调
                            @Override
                            public void onNewsClick(NewsEntity clickedNews, int index) {
                                // Push sources log an extra related click before the general one,
                                // and rich-layout targets one more.
                                if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
                                    DataSend.sendLogPair("39", "65");
                                    UmengStat.onEvent("weixin_reading_page_related_click_from_push");
                                }
                                DataSend.sendLogPair("39", "24");
                                if (clickedNews.isRichLayout()) {
                                    DataSend.sendLogPair("39", "93");
                                }
                                ArticleRouter.openArticleDefault(getActivity(), clickedNews, 9);
                                // Marks the item read and redraws its row so the read style shows.
                                clickedNews.setReadFlag(1);
                                mRecyclerAdapter.notifyItemChanged(index);
                            }

                            @Override
                            public void onNewsLongClick(NewsEntity clickedNews, int idx) {
                                // A long click with a URL stops the video, reports ad clicks and
                                // opens the article in the second reader; the row is redrawn
                                // whatever the entity.
                                if (clickedNews != null && !TextUtils.isEmpty(clickedNews.getUrl())) {
                                    stopPlayVideo();
                                    statsAdsClickNums(entity, clickedNews);
                                    WeixinHeadlineReadSecondActivity.gotoActivity(getActivity(), clickedNews, 9, 0, 0);
                                    clickedNews.setReadFlag(1);
                                }
                                mRecyclerAdapter.notifyItemChanged(idx);
                            }

                            // 弹出打开、复制、收藏菜单
                            @Override
                            public void onNewsShare(final NewsEntity newsEntity, final int position) {
                                // The collect row reads cancel or add according to whether the
                                // link is already in favorites.
                                final String favStr = FavorDao.containsFavorLink(instance, newsEntity
                                        .link) ? getActivity().getString(R.string.cancel_weixin_artical) : getActivity().getString(R.string.add_weixin_artical);
                                DialogListClickItem clickItem1 = new DialogListClickItem(MENU_ID_OPEN, getActivity().getString(R.string.open));
                                DialogListClickItem clickItem2 = new DialogListClickItem(MENU_ID_COPY_URL, getActivity().getString(R.string.details_share_tab_copy));
                                DialogListClickItem clickItem3 = new DialogListClickItem(MENU_ID_COLLECT, favStr);
                                ArrayList<DialogListClickItem> items = new ArrayList<DialogListClickItem>();
                                items.add(clickItem1);
                                items.add(clickItem2);
                                items.add(clickItem3);

                                LongClickDialog.showLongClickMenuDialog(getActivity(), items, newsEntity, new LongClickDialog.OnLongClickItemListener() {
                                    @Override
                                    public void onLongClickItem(int id, Object object) {
                                        boolean isSuc = false;
                                        // The dialog passes back the entity it was given; anything
                                        // else is ignored.
                                        if (!(object instanceof NewsEntity)) {
                                            return;
                                        }
                                        NewsEntity tempEntity = (NewsEntity) object;
                                        switch (id) {
                                            case MENU_ID_OPEN:
                                                if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
                                                    DataSend.sendLogPair("39", "65");
                                                    UmengStat.onEvent("weixin_reading_page_related_click_from_push");
                                                }
                                                DataSend.sendLogPair("39", "24");
                                                ArticleRouter.openArticleDefault(getActivity(), tempEntity, 9);
                                                tempEntity.setReadFlag(1);
                                                mRecyclerAdapter.notifyItemChanged(position);
                                                break;
                                            case MENU_ID_COPY_URL:
                                                ClipboardUtils.copyTextWithToast(instance, tempEntity.link);
                                                break;
                                            case MENU_ID_COLLECT:
                                                // checkAndCollectArtical toggles the favorite and
                                                // returns true when the article is now collected.
                                                isSuc = checkAndCollectArtical(tempEntity);
                                                if (isSuc) {
                                                    ToastUtils.showToast(instance, getResources().getString(R.string.weixin_collect_succ), Toast.LENGTH_SHORT);
                                                } else {
                                                    ToastUtils.showToast(instance, getResources().getString(R.string.weixin_collect_cancel_suc), Toast.LENGTH_SHORT);
                                                }
                                                notifyMyCollectListView(isSuc, tempEntity);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFollowChanged(SubscribeAccount accountInfo, boolean subscribe) {
                                // The subscribe flag only picks the log value; the account is then
                                // passed to SubscribeManager2 and its detail screen opened.
                                DataSend.sendLogPair("39", subscribe ? "25" : "27");

                                SubscribeManager2.getInstance().subscribe(accountInfo, "article_detail");

                                SubDetailActivity.gotoActivity(getActivity(), accountInfo);
                                stopPlayVideo();
                            }

                            @Override
                            public void onHeaderRefresh() {
                                // Without a network the retry toasts and stops before loading.
                                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                    ToastUtils.showToast(getActivity(), R.string.net_error_tips);
                                    return;
                                }
                                loadRelativeData();
                            }

                            @Override
                            public void onUrlLoaded(final String newUrl) {
                                // Shares the current article to the named target.
                                doSharing(newUrl);
                            }

                            @Override
                            public void onCollapse() {
                                // Both this and onEmptyClick open the comment editor; this one
                                // passes false as the extra flag.
                                iCommentAct.getCyCommentController().openCommentEditor(entity.getCommentParams(), false);
                            }

                            @Override
                            public void onExpand() {
                                EventReporter.report("39", "30");

                                // Opens the full comment list screen with this article's comment
                                // parameters.
                                CommentListActivity.gotoAct(entity, getActivity(), entity.getCommentParams());
                            }

                            @Override
                            public void onMore() {
                                tryLoadMoreComment();
                            }

                            @Override
                            public void onItemAction(int itemId, CommentEntity entity, int position) {
                            }

                            @Override
                            public void onPageSelected(int index) {
                                // Index -1 is the dislike choice; any other index records the
                                // result, posts a close event and clears insert positions.
                                if (index == -1) {
                                    onDislikeMenuClicked();
                                } else {
                                    setWeixinReadUnlikeResult();
                                    EventBus.getDefault().post(new WxReadCloseEvent(entity));
                                    InsertPositionCache.getInstance().clearRecords();
                                }
                            }

                            @Override
                            public void onDetach() {
                                // This is the adapter's callback of that name, not the fragment
                                // lifecycle, and it opens the report page.
                                onReportMenuClicked();
                            }

                            @Override
                            public void onCommentClick(CommentEntity commentEntity, int position) {
                                // Opens the comment detail panel for the clicked comment, logged
                                // after the panel is created.
                                initVideoCommentDetailFragmentAndShow(commentEntity, position);

                                DataSend.sendLogPair("39", "88");
                            }

                            @Override
                            public void onViewAttached(final View view) {
                                // The scatter layer is inflated from its stub on first use; the
                                // post lets the clicked view finish layout before the animation
                                // reads its position.
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (scatterLayout == null) {
                                            ViewStub stubScatterLayout = (ViewStub) findViewById(R.id.stub_scatter_layout);
                                            stubScatterLayout.inflate();
                                            scatterLayout = (ScatterLayout) findViewById(R.id.scatter_layout);
                                        }
                                        if (scatterLayout != null) {
                                            scatterLayout.startAnimatorByView(view);
                                        }
                                    }
                                });
                            }

                            // ---- calls the read page's rows make to their host ----
                            @Override
                            public void onLikeClick(View view) {
                                // Sends the praise action for this article.
                                ArticleFavorHelper.sendPraiseAction(entity);
                            }

                            @Override
                            public void onLikeAnimation(View view) {
                                // Unlike onViewAttached, this animation plays only when the
                                // scatter layer already exists.
                                if (scatterLayout != null) {
                                    scatterLayout.startAnimatorByView(view);
                                }
                            }

                            @Override
                            public void onAuthorClick(SubscribeAccount account, boolean fromArticle) {
                                // Records the account click, opens its detail screen and stops the
                                // page video.
                                SubscribeManager2.getInstance().onAccountClick(account, "article_detail");
                                SubDetailActivity.gotoActivity(getActivity(), account);
                                stopPlayVideo();
                            }

                            @Override
                            public void onShareClick(String target) {
                                doSharing(target);
                            }

                            @Override
                            public void onNoLikeSelected(int reason) {
                                onDislikeMenuClicked();
                            }

                            @Override
                            public void onNoLikeReport() {
                                onReportMenuClicked();
                            }

                            @Override
                            public void onRetry() {
                                loadRelativeData();
                            }

                            @Override
                            public void onMoreClick() {
                                onAllCommentClick();
                            }

                            @Override
                            public void onEmptyClick() {
                                iCommentAct.getCyCommentController().openCommentEditor(entity.getCommentParams());
                            }
                        });

                // Logs when the list reports its native part as shown.
                mRecyclerView.setNativeVisualListener(new WebRecyclerView.NativeVisualListener() {
                    @Override
                    public void onNativeVisual() {
                        DataSend.sendLogPair("39", "55");
                    }
                });
                mRecyclerView.setAdapter(mRecyclerAdapter);
                mRecyclerAdapter.notifyDataSetChanged();

                // Related data is fetched when related articles, comments or a rich layout are
                // wanted; otherwise the adapter gets empty data.
                boolean hasRelatedArticle = false;

                if (AuxiliaryModuleConfig.getInstance().isRelateArticle(entity) || AuxiliaryModuleConfig.getInstance().isComment(entity)
                        || entity.isRichLayout()) {
                    hasRelatedArticle = true;
                }

                if (hasRelatedArticle) {
                    loadRelativeData();
                } else {
                    mRecyclerAdapter.setData(null, null, null, null);
                }

                // Without the related fetch, the comment count is loaded separately, since the
                // related response is what normally updates it.
                if (!hasRelatedArticle && commentNumController != null) {
                    commentNumController.loadCommentNumber();
                }
                //加载喜欢数
                tryLoadArticalLikeNum();
            }
        });
    }

    /**
     * Only push sources get the pull-up gesture; returning false lets the list handle scrolling as
     * usual.
     */
    private void setRecyclerViewTouch() {
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int ACTION = event.getAction();
                    int endY = (int) event.getY();
                    switch (ACTION) {
                        case MotionEvent.ACTION_UP:
                            // On release after a tracked drag: past the threshold the page exits,
                            // otherwise the footer is reset; drag state clears either way.
                            if (isScroll) {
                                if (currentScroll > move_threshold) {
                                    DataSend.sendLogPair("39", "180");
                                    UmengStat.onEvent("weixin_push_pull_up_back_success");

                                    exitActivity();

                                } else {
                                    mRecyclerAdapter.resetFooter();
                                }
                                isScroll = false;
                                lastY = 0;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The first move of a drag records its start Y.
                            if (lastY == 0) {
                                lastY = endY;
                            }
                            // Upward drags make offsetY negative; with a 216 px threshold (72 dp
                            // at density 3), 120 px up sets footer state 1 and 250 px up sets
                            // state 2.
                            int offsetY = endY - lastY;
                            if (Math.abs(offsetY) > 0 && isScroll) {
                                currentScroll = -offsetY;
                                if (currentScroll > move_threshold) {
                                    mRecyclerAdapter.updateFooter(2, -offsetY);
                                    break;
                                } else {
                                    mRecyclerAdapter.updateFooter(1, -offsetY);
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private boolean judgeScrollBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Checks only when the last fully visible row is the last item, i.e. the list end is in
        // view.
        int childCount = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
        if (childCount < mRecyclerAdapter.getItemCount()) {
            return false;
        }
        // Scans the fully visible rows from the bottom for the loading footer.
        for (int i = lastPosition; i >= firstPosition; i--) {
            if (mRecyclerAdapter != null && mRecyclerAdapter.isLoadingItem(i)) {
                View view = layoutManager.findViewByPosition(i);
                int loc[] = new int[2];
                view.getLocationOnScreen(loc);
                // The footer counts when its left edge is less than the screen width minus half
                // the footer height; then isScroll is set for the touch listener.
                if (loc[0] < ScreenUtils.getScreenWidth() - view.getHeight() / 2) {
                    isScroll = true;
                    return true;
                }
            }
        }
        return false;
    }

    private void initFloatingBackLayout() {
        // Push sources only; the caller's mHasReportReadCompleted guard runs this once per page,
        // and a missing stub returns early.
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            ViewStub vs = (ViewStub) layoutView.findViewById(R.id.floating_back_layout);
            if (vs == null) return;
            FloatingBackLayout fbLayout = (FloatingBackLayout) vs.inflate().findViewById(R.id.floating_back_home_button);
            // The floating button exits the page with the same navigation as back.
            fbLayout.show();
            fbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("39", "177");
                    UmengStat.onEvent("weixin_push_home_icon_click");

                    exitActivity();
                }
            });
        }


    }

    // ---- members joined from piece 5 ----

    private static final String DETAIL_TAG = "handyWeixinHeadlineReadFirstFrag";

    private void trackPushFooterShow() {
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            final int last = layoutManager.findLastVisibleItemPosition();
            int end = mRecyclerAdapter.getItemCount();
            // Checked only when the last visible row is within two of the end, e.g. index 10 or
            // more in a 12-item list.
            if (last >= end - 2) {
                int[] rcd = new int[2];
                View target;
                for (int i = first; i <= last; i++) {
                    if (mRecyclerAdapter != null && mRecyclerAdapter.isPushFooter(i)) {
                        target = layoutManager.findViewByPosition(i);
                        target.getLocationOnScreen(rcd);
                        // Logged for each visible push footer whose top is on screen, once per
                        // idle scroll.
                        if (rcd[1] <= ScreenUtils.getScreenHeight()) {
                            DataSend.sendLogPair("39", "179");
                            UmengStat.onEvent("weixin_push_pull_up_show");
                        }
                    }
                }
            }
        }
    }

    private void sendAllAutoPlay() {

        // Re-enables auto play, then requests the countdown only when the video has been played at
        // most once and is not playing now.
        isAutoPlay = true;

        if (entity.hasVideoInfo()) {
            //说明是搜狐视频
            int count = VideoPlayCounter.getInstance().getPlayCount(entity.sohuVideo.vid + "");
            // For the SohuPlayerManager path, not playing is the only player condition.
            if (count <= 1 && !SohuPlayerManager.getInstance().isPlaying()) {

                sendOpenAutoPlay();
                DataSend.sendLogPair("38", "305");
                UmengStat.onEvent("weixin_video_page_roll_pause");
            }
        } else {
            // Non-Sohu videos are counted by docId (md5 of the url), Sohu videos by vid as a string.
            final int count = VideoPlayCounter.getInstance().getPlayCount(entity.getDocId());

            // For PlayerFacade the player must be finished or stopped.
            if (count <= 1 &&
                    (PlayerFacade.getInstance().getPlayState() == PlayState.FINISH || PlayerFacade.getInstance().getPlayState() == PlayState.STOP)) {

                sendOpenAutoPlay();
                DataSend.sendLogPair("38", "305");
                UmengStat.onEvent("weixin_video_page_roll_pause");
            }
        }
    }

    //播放视频
    private void playVideo(View videoBg, int playViewHeight, String cover, View imgLayout) {
        // No network: toast and stop, and the play icon stays.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(instance, com.evrovan.base.R.string.no_network_alert);
            return;
        }
        // Without a link there is nothing to play.
        if (TextUtils.isEmpty(entity.link)) {
            return;
        }
        hidePlayIcon();

        boolean isWifiOk = NetworkUtils.isWifiConnected(getActivity());
        // Playback starts on wifi or once the user has accepted mobile data; otherwise the no-wifi
        // prompt is shown.
        if (isWifiOk || PlayerState.getInstance().isWifiTipShown()) {
            PlayerUtils.showWifiToast(getContext(), entity.getCurl());
            // Entities with SohuPlayerManager video info play there; others play the link through
            // PlayerFacade.
            if (entity.sohuVideo != null) {
                //搜狐视频播放
                PlayerFacade.playSohu(SogouApplication.getInstance(), getSohuViewHolder(), SohuVideoInfo.changeToSohoInfo(entity.sohuVideo, 1));
                // Recording the album id and clearing the URL lets stopPlayVideo recognize this
                // player.
                mVideoVid = entity.sohuVideo.vid;
                mVideoUrl = null;
                VideoPlayCounter.getInstance().addPlayCount(entity.sohuVideo.vid + "");
            } else {
                // Falls back to an empty cover URL when the entity has no images.
                final String imageUrl = ListUtils2.isNotEmpty(entity.imageList) ? entity.imageList.get(0) : "";
                // The video info gets 4 for video entities and 2 otherwise.
                PlayerFacade.getInstance().play(getActivity(), PlayRequest.create((ViewGroup) videoBg, imgLayout, listener),
                        VideoInfo.create(entity.link, imageUrl, cover, 0, entity.isVideo() ? 4 : 2));
                // Recording the URL and resetting the album id marks PlayerFacade as the active
                // player.
                mVideoUrl = entity.link;
                mVideoVid = defaultVid;
                VideoPlayCounter.getInstance().addPlayCount(entity.getDocId());
            }
        } else {
            //发送wifi流量非法图标显示日志

            DataSend.sendLogPair("38", "180");

            // The no-wifi prompt's go-on action sets the tip flag and calls playVideo again.
            showVideoNoWifi();
        }
    }

    private void statsAdsClickNums(NewsEntity adParentEntity, NewsEntity adEntity) {
        if (adParentEntity == null || adEntity == null)
            return;
        // The ad's curl, when present, is reported for click and visit counts.
        if (!TextUtils.isEmpty(adEntity.curl)) {
            ServiceLocator.getWeixinTopicService().reportUrlAsync(adEntity.curl);//上报效果广告点击数和访问数
        }
        // Log values depend on ad type 21 to 24 and on whether the parent has video info; other
        // types log nothing.
        if (adParentEntity.hasVideoInfo()) {
            switch (adEntity.type) {
                case 21:
                    DataSend.sendLogPair("39", "80");
                    break;
                case 22:
                    DataSend.sendLogPair("39", "82");
                    break;
                case 23:
                    DataSend.sendLogPair("39", "84");
                    break;
                case 24:
                    DataSend.sendLogPair("39", "86");
                    break;
            }
        } else {
            switch (adEntity.type) {
                case 21:
                    DataSend.sendLogPair("39", "72");
                    break;
                case 22:
                    DataSend.sendLogPair("39", "74");
                    break;
                case 23:
                    DataSend.sendLogPair("39", "76");
                    break;
                case 24:
                    DataSend.sendLogPair("39", "78");
                    break;
            }
        }
    }


    private PlayerViews getSohuViewHolder() {


        PlayerViews playerViews = new PlayerViews();
        // Each call builds a new media controller and stores it in mMediaController.
        mMediaController = getMediaController();
        playerViews.screenView = mSohuScreenView;
        playerViews.monitor = mPlayerMonitor;
        playerViews.statCallback = mPlayerStatCallback;
        playerViews.controller = mMediaController;
        return playerViews;
    }


    /**
     * 判断是否出现了上拉加载的底部
     */
    private boolean isLoadingMoreVisible(int[] rcd) {
        // Any exception, such as a missing row view, makes the check return false.
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            // The loop bound is exclusive, so the shift includes the last visible row for
            // video-info pages; e.g. rows 3 to 7 visible check 3..6 without the shift and 3..7
            // with it.
            int shift = 0; // 忽略视频详情页
            if (entity.hasVideoInfo())
                shift = 1;

            lastVisibleItemPosition += shift;

            for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition; i++) {
                if (mRecyclerAdapter.isLoadingItem(i)) {
                    View target = layoutManager.findViewByPosition(i);
                    target.getLocationOnScreen(rcd);
                    // A loading row counts once its top on screen is no lower than the screen
                    // height; rcd holds its location afterwards.
                    if (rcd[1] <= ScreenUtils.getScreenHeight())
                        return true;
                }
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * Exposes related rows whose top lies within the screen, using the same row bounds as
     * isLoadingMoreVisible.
     */
    private void statAdVisible() {
        int[] rcd = new int[2];
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        int shift = 0; // 忽略视频详情页
        if (entity.hasVideoInfo())
            shift = 1;

        lastVisibleItemPosition += shift;

        for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition; i++) {
            if (mRecyclerAdapter.isRelativeType(i)) {
                View target = layoutManager.findViewByPosition(i);
                target.getLocationOnScreen(rcd);
                if (rcd[1] <= ScreenUtils.getScreenHeight()) {
                    mRecyclerAdapter.exposeRelative(i);
                }
            }
        }
    }

    private void tryLoadMoreComment() {
        // Only one page request runs at a time; the footer shows loading until the response.
        if (!mIsCommentLoading) {
            mRecyclerAdapter.showFooterLoading();
            mIsCommentLoading = true;
            final CommentParams params = entity.getCommentParams();
            // Requests page mCommentPage + 1 with 10 comments per page, the page's target and
            // source, and timeGuard from the related data.
            CommentRequestManager.getInstance().loadComments(params.getTargetId(), params.commentType, mCommentPage + 1, 10,
                    params.getSourceTitle(), params.getExtra(), timeGuard, true,
                    new ResponseCallback<CommentListResult>() {
                        @Override
                        public void onResponse(HttpResponse2<CommentListResult> response) {
                            // The flag clears before handling, so the follow-up loads below are
                            // not blocked.
                            mIsCommentLoading = false;
                            if (response.isSuccess()) {
                                // The page count advances on any successful response, including
                                // one that returns no new comments.
                                mCommentPage++;
                                DataSend.sendLogPair("39", "42");
                                final List<CommentEntity> comments = response.getBody().comments;
                                if (ListUtils2.isNotEmpty(comments)) {
                                    // Removes comments already inserted locally or already in the
                                    // list; if nothing is left, the next page is requested at
                                    // once.
                                    final List<CommentEntity> elements = filterComments(comments);
                                    if (ListUtils2.isEmpty(elements)) {
                                        tryLoadMoreComment();
                                    } else {
                                        setUICommentAppendMore(elements);
                                        // With fewer than 10 comments shown, more pages are
                                        // fetched while the server count allows: after page 2 a
                                        // count of 25 gives 20 ≤ 25 and fetches page 3, a count of
                                        // 18 ends the list.
                                        if (mRecyclerAdapter.getCommentSize() < 10) {
                                            if ((mCommentPage * 10) <= response.getBody().getAbstractInfo()
                                                    .getCount())
                                                tryLoadMoreComment();
                                            else
                                                setUICommentLoadToBottom();
                                        }
                                    }
                                } else {
                                    setUICommentLoadToBottom();
                                }
                            } else {
                                // A failed request leaves the page count, so a later retry asks
                                // for the same page.
                                setUICommentLoadFailed();
                            }
                        }
                    });
        }
    }

    private void tryLoadArticalLikeNum() {
        CommentParams params = entity.getCommentParams();
        CommentRequestManager.getInstance().loadLikeNum(params.getTargetId(), new ResponseCallback<ArticleLike>() {
            @Override
            public void onResponse(HttpResponse2<ArticleLike> response) {
                // The body is handed to the adapter whether or not the request succeeded.
                ArticleLike likeResult = response.getBody();
                mRecyclerAdapter.setArticleLike(likeResult);
            }
        });
    }

    @Nullable
    private List<CommentEntity> filterComments(List<CommentEntity> comments) {
        // Filters the given list in place, keeping comments neither inserted at the head locally
        // nor already in the adapter.
        return ListUtils2.filterInPlace(comments, new Predicate<CommentEntity>() {
            @Override
            public boolean apply(CommentEntity entity) {
                // 本地插入的不需要重复插入
                return !mInsertToHeadCommentIds.contains(entity.getId())
                        && !mRecyclerAdapter.hasComment(entity.getId());
            }
        });
    }


    private void setUICommentLoadFailed() {
        mRecyclerAdapter.showFooterError();
    }

    private void setUICommentAppendMore(List<CommentEntity> result) {
        mRecyclerAdapter.appendComments(result);
    }

    private void setUICommentLoadToBottom() {
        mRecyclerAdapter.showFooterEnd();
    }


    /**
     * Runs on the posting thread (EventBus default mode); comments of another article or of type 0
     * are not shown.
     */
    @Subscribe
    public void onWriteCommentSuccess(WriteCommentEvent event) {
        if (DebugLog.debugEnabled) {
            DebugLog.info(DETAIL_TAG, "onWriteCommentSuccess  commmentid " + event.remoteId + " " + event.params.targetId + " "
                    + entity.docId);
        }
        // 如果评论的内容跟当前文章不对应，不显示
        if (0 != event.params.commentType && event.params.targetId.equals(entity.docId)) {
            // 记录本地插入的，不重复insert
            mInsertToHeadCommentIds.add(event.commentId);
            // The id is recorded first so a later page load does not add the same comment again.
            mRecyclerAdapter.insertCommentToHead(event.commentId, event.content.toString(), event.params);
            int commentType = event.params.getCommentType();

            // Comment types 2 and 3 show the success dialog in its guidance form.
            boolean isGuidance = false;
            if (2 == commentType || 3 == commentType) {
                isGuidance = true;
            }
            if (entity.hasVideoInfo()) {
                DataSend.sendLogPair("39", "97");
            } else if (entity.isSpecialLayout2()) {
                DataSend.sendLogPair("39", "183");

            }
            WeixinDialogs.showCommentSuccess(getActivity(), new CompletionCallback() {

                @Override
                public void onComplete() {
                    DataSend.sendLogPair("38", "233");
                    UmengStat.onEvent("weixin_comment_guidance_click");
                }
            }, isGuidance);
        }
    }

    @Subscribe
    public void onLikeSuccess(LikeEvent event) {
        if (event.success) {
            mRecyclerAdapter.updateLikeItem(event);
        }
    }

    @Subscribe
    public void onDelCommentSuccess(LabeledFlag result) {
        // The label carries the deleted comment id; nothing is removed from an empty list or for
        // an empty id.
        String commentId = result.label;
        int items = mRecyclerAdapter.getItemCount();
        if (DebugLog.debugEnabled) {
            DebugLog.debug(DETAIL_TAG, "onDelCommentSuccess  commentId " + commentId + " items " + items);
        }

        if (items > 0 && !TextUtils.isEmpty(commentId)) {
            mRecyclerAdapter.removeItem(commentId);
            // When enabled, the hint is passed to the adapter to lower the comment count.
            if (result.isEnabled() && !TextUtils.isEmpty(result.hint)) {
                mRecyclerAdapter.subtractCommentNum(result.hint);
            }
        }
    }

    @Subscribe
    public void onScreenCloseEvent(ScreenCloseEvent event) {
        // Stops this page's video when a screen-close event arrives.
        stopPlayVideo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedCount data) {
        // Only counts 0 and 1 are handled; name is the account id.
        if (data.count == 1 || data.count == 0) {
            SubscribeAccount primarySubInfo = null;
            if (entity != null) {
                primarySubInfo = entity.getPreferredSubInfo();
            }
            // Title bar and page script follow only the page's preferred account; the adapter
            // updates any matching account rows.
            if (primarySubInfo != null && primarySubInfo.id.equals(data.name)) {
                mTitlebar.updateSubscribeState(data.count);
                // 同步web端状态
                synchWebStatus(data.count);
            }
            mRecyclerAdapter.updateFollowState(data.name, data.count);
        }
    }

    private void loadRelativeData() {
        mRecyclerAdapter.showFooterLoading();
        // Sets the request's extra text to "article" or "video"; push sources override it with
        // "frompush".
        if (!entity.hasVideoInfo()) {
            DataSend.sendLogPair("38", "345");
            entity.setExtraText("article");
        } else {
            entity.setExtraText("video");
        }
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {//如果是从push进来,那extra置为frompush
            entity.setExtraText("frompush");
        }
        DataSend.sendLogPair("38", "418");
        // Fetches related articles, subscriptions, comments, popular videos and page info; a
        // response after detach is dropped.
        ServiceLocator.getWeixinTopicService().fetchAuxiliaryArticle(getActivity(), entity, mChannelID, -1, new ResponseCallback<ArticleDetail>() {

            @Override
            public void onResponse(HttpResponse2<ArticleDetail> response) {
                if (getActivity() != null) {
                    if (response.isSuccess()) {
                        // The summary replaces the title or URL in later share dialogs.
                        mWeixinShareInfo = response.getBody().pageInfo;
                        List<NewsEntity> relatedArticles = response.getBody().relatedList;
                        if (ListUtils2.isNotEmpty(relatedArticles)) {
                            if (entity.hasVideoInfo()) {
                                // Video pages run the exposure check 300 ms later, after the new
                                // rows are laid out.
                                mHandler.sendEmptyMessageDelayed(VIDEO_AD_SHOW_STAT, 300L);
                                DataSend.sendLogPair("39", "92");
                            } else {
                                DataSend.sendLogPair("38", "346");
                            }
                        }
                        // Topic-source articles cache the recommend list's insert positions.
                        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_WEIXIN_TOPIC && !entity.hasVideoInfo()) {
                            //缓存图集插入位置
                            InsertPositionCache.getInstance().setRecords((ArrayList) response.getBody().recommendList);
                        }
                        // Must run before setData so firstRelativeEntity is set before any
                        // auto-play message checks it.
                        collectFirstRelative(relatedArticles);

                        mRecyclerAdapter.setData(relatedArticles, response.getBody().subscribeList,
                                response.getBody().commentList, response.getBody().hotCommentList);
                        commentNumController.updateCommentNumber(response.getBody().info, true);
                        // Later comment page requests send this timestamp.
                        timeGuard = response.getBody().timestamp;

                        setADVideoEntity(response.getBody().popularList);

                        if (!TextUtils.isEmpty(response.getBody().pageTitle)) {
                            searchWords = response.getBody().pageTitle;
                            DataSend.sendLogPair("38", "419");
                        }
                    } else {
                        // On failure the footer shows an error and the auto-play target is
                        // cleared.
                        mRecyclerAdapter.showFooterError();
                        firstRelativeEntity = null;
                    }
                }
            }

            // Picks the first related article with video info that is not a video entity; a
            // non-empty list without one leaves the earlier value.
            private void collectFirstRelative(List<NewsEntity> relatedArticles) {
                if (ListUtils2.isNotEmpty(relatedArticles)) {
                    for (int i = 0; i < relatedArticles.size(); i++) {
                        if (relatedArticles.get(i).hasVideoInfo() && !relatedArticles.get(i).isVideo()) {
                            firstRelativeEntity = relatedArticles.get(i);
                            break;
                        }
                    }
                } else {
                    firstRelativeEntity = null;
                }
            }
        });
    }

    /**
     * The first popular item becomes the slicing ad; an empty list clears it.
     */
    private void setADVideoEntity(List<NewsEntity> popularList) {
        if (ListUtils2.isNotEmpty(popularList)) {
            adVideoEntity = popularList.get(0);
        } else {
            adVideoEntity = null;
        }
    }

    /**
     * False only for offline cached pages on API 23 and above, which hides the progress bar.
     */
    private boolean enableShowProgress() {
        return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) || !isOfflineCached;
    }

    // ---- members joined from piece 6 ----

    @SuppressLint("NewApi")
    private void initWebview(final ReadFirstWebView webview) {
        // Runs each time the adapter supplies a web view: it wires the bridge, clients and
        // listeners, then starts the load.
        InterfaceStat.markInit();
        this.webView = webview;
        mProgressBar = new ProgressBarHolder(instance, R.id.progress_view, R.id.progress_rl);
        // The progress row is kept invisible rather than gone when progress is disabled.
        if (enableShowProgress()) {
            findViewById(R.id.progress_rl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.progress_rl).setVisibility(View.INVISIBLE);
        }
        this.webView.setAdblockHandleEnabled(false);
        this.webView.initListener(instance);
        // Page script calls this bridge as "JSInvoker".
        this.webView.addJavascriptInterface(new JsInvoker(instance, this.webView), "JSInvoker");
        // Navigation, offline resources, SSL and error handling live in ReadFirstWebViewClient.
        this.webView.setCustomWebViewClient(new ReadFirstWebViewClient());
        this.webView.setDownloadListener(new DownloadListener() {
            //DownloadListener while downloading a new file
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                // Downloads need mounted external storage with more free bytes than the reported
                // length; otherwise a toast explains which check failed.
                if (FileUtils2.isExternalStorageMounted()) {
                    long available = FileUtils2.getExternalAvailableSize();
                    if (available > contentLength) {
                        DebugLog.log("FirstReadFrag", "onDownloadStart url=" + url
                                + "  userAgent=" + userAgent + " contentDisposition="
                                + contentDisposition + " mimetype=" + mimetype
                                + " contentLength=" + contentLength);

                        DownloadLauncher.startDownloadSimple(instance, url,
                                contentDisposition, mimetype, contentLength);
                    } else {
                        ToastUtils.showToast(instance, R.string.sdcard_insufficient_space);
                    }
                } else {
                    ToastUtils.showToast(instance, R.string.sdcard_can_not_be_used);
                }
            }
        });
        this.webView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(instance, mProgressBar) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each progress event resets the duration and callback; when the animation ends
                // with content still hidden, the content shows if the network or offline cache is
                // usable, else the error view.
                if (enableShowProgress()) {
                    mProgressBar.setDuration(10 * 1000); //设置动画持续时间
                    mProgressBar.setCallback(new ProgressBarHolder.ProgressBarListener() {
                        @Override
                        public void progressEnd() {
                            if (!content.isShown()) {
                                if (NetworkUtils.isNetworkAvailable(instance) || (entity.isOfflineCacheUsable())) {
                                    content.setVisibility(View.VISIBLE);
                                } else {
                                    content.setVisibility(View.INVISIBLE);
                                    netError.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onMaybeFirstFrameShow(String url) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log("FirstReadFrag", "onMaybeFirstFrameShow url = " + url);
                            }
                        }
                    });
                }
            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                // History is saved unless private mode is on, posted to run after this callback.
                if (!SogouPrefs.getInstance().isPrivateMode()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            CardDbAdapter.openDatabase().saveWeixinHistory(entity);
                        }
                    });
                }
                super.onReceivedTitle(view, title);
                // A title containing "404" sends the praise action for the entity.
                if (!TextUtils.isEmpty(title) && title.contains("404")) {
                    ArticleFavorHelper.sendPraiseAction(entity);
                }
            }
        });
        // Loads only with a URL and either a network or an offline cache.
        if (!TextUtils.isEmpty(mUrl) && (NetworkUtils.isNetworkAvailable(instance) || isOfflineCached)) {
            loadWebUrl(false);
        }
        // Lottery button and reading task start after the web view's current work, using the
        // remote events config when present.
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                if (mLooteryEntry != null && lottoryContainer != null &&
                        !TextUtils.isEmpty(RemoteConfigManager.eventsJson)) {
                    mLooteryEntry.show(RemoteConfigManager.eventsJson, lottoryContainer);
                }
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "read_wxarticle_stage");
            }
        });

        this.webView.setOnScrollChangeListener(new CustomWebView.ScrollChangeListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // Absolute web scroll top, unlike the accumulated list offset.
                mWvOffset = t;
                refreshSubView();
            }
        });
    }

    private void refreshSubView() {
        // The title bar sub-view switches only when a header offset is set and linkType is 0.
        if (mHeaderOffset > 0 && mTitlebar != null && entity != null && entity.linkType == 0) {
            // mHeaderOffset is in dp; at density 3 a 200 dp header is 600 px, so offsets of 450
            // and 200 (650) show the sub-view.
            if (mWvOffset + mRvOffset >= ScreenUtils.dp2px((float) mHeaderOffset)) { //转成px
                mTitlebar.refreshSubView(true);
            } else {
                mTitlebar.refreshSubView(false);
            }
        }
    }

    // 投票接口请求体
    private byte[] getVotePostBytes() {
        // The body is "req=" plus the URL-encoded, AesCipher-encrypted vote JSON; if encryption
        // fails the plain JSON is used, and getBytes uses the default charset.
        String reqVoteJson = getReqVoteJson();
        try {
            reqVoteJson = URLEncoder.encode(AesCipher.getInstance().encrypt(reqVoteJson), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = "req=" + reqVoteJson;
        return data.getBytes();
    }


    // 投票接口请求json
    private String getReqVoteJson() {
        // Without vote options the result is "{}"; a JSON failure returns an empty string.
        JSONObject cipher = new JSONObject();
        try {
            if (entity.getVoteOptions() != null && entity.getVoteOptions().size() > 0) {
                cipher.put("is_voted", NewsTable.isVoted(entity.link));

                JSONArray optionListJson = new JSONArray();
                for (int i = 0; i < entity.getVoteOptions().size(); i++) {
                    JSONObject optionJson = new JSONObject();
                    optionJson.put("option_id", ((PollOption) entity.getVoteOptions().get(i)).getOptionId());
                    optionJson.put("option_desc", ((PollOption) entity.getVoteOptions().get(i)).getOptionDesc());
                    optionJson.put("option_ratio", ((PollOption) entity.getVoteOptions().get(i)).getOptionRatio());
                    optionListJson.put(optionJson);
                }
                cipher.put("vote_option_list", optionListJson);
                cipher.put("mid", MidUtils.getMid());
                // 获取阅读量
                cipher.put("read_num", NewsTable.getReadNum(entity.link));
                String sgid = LoginManager.getInstance().getSgid();
                cipher.put("sgid", sgid == null ? "" : sgid);
                // The app version is added only while attached.
                if (getActivity() != null)
                    cipher.put("ver", SogouApplication.VERSION_NAME);
                cipher.put("xid", MidUtils.getXid());
                cipher.put("os", "android");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return cipher.toString();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {

        // Wires the bottom bar, comment count, TTS bar and error view, and for video entities the
        // player.
        collect = (ImageView) findViewById(R.id.collect);
        collectLottie = (LottieAnimationView) findViewById(R.id.collect_lottie);

        share = (ImageView) findViewById(R.id.share);

        content = (RelativeLayout) findViewById(R.id.weixinread_content);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        lottoryContainer = (FrameLayout) findViewById(R.id.ll_lottory_container);
        netError = (FailedView) findViewById(R.id.failed_view);
        netError.setErrorTxt(R.string.network_error_please_retry);
        // The error view's retry runs the same refresh as the menu.
        netError.setListener(new FailedView.FailedListener() {
            @Override
            public void onRetry() {
                onRefreshClick();
            }
        });
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        View btWritecomment = findViewById(R.id.tv_comment_write_btn_rl); //弹写评论框的点击范围
        btnCommentWriteEmoji = findViewById(R.id.comment_emoji);
        btnCommentWrite = (TextView) findViewById(R.id.tv_comment_write_btn);
        // A non-empty copywriting preference replaces the comment box's default text.
        defaultText = SogouPrefs.getInstance().readString("comment_copywriting", "");
        if (!TextUtils.isEmpty(defaultText)) {
            btnCommentWrite.setText(defaultText);
        }
        btnCommentWrite.setOnClickListener(this);
        btWritecomment.setOnClickListener(this);
        btnCommentWriteEmoji.setOnClickListener(this);
        btnCommentRead = (FrameLayout) findViewById(R.id.fl_comment_read_btn);
        btnCommentRead.setOnClickListener(this);

        btnCommentWrite.setVisibility(View.VISIBLE);
        btnCommentRead.setVisibility(View.VISIBLE);

        final TextView commentNumTv = (TextView) findViewById(R.id.commentNumTv);
        // The controller is registered for events here and unregistered in onDestroy.
        this.commentNumController = new CommentNumController(this.instance, commentNumTv, this.iCommentAct, this.entity);
        this.commentNumController.setListener(new CommentNumController.CountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if (getActivity() != null) {
                    // Count changes are broadcast with the doc id while attached.
                    EventBus.getDefault().post(new TaggedPosition(entity.docId, count));
                }
            }
        });
        this.commentNumController.registerEvents();

        //初始化语音播放条
        initNewsTTSPlaybar();

        // Non-video, non-cached articles without a network start on the error view and set
        // isInitNoNet.
        if (!NetworkUtils.isNetworkAvailable(instance) && !(entity.isVideo()) && !isOfflineCached) {
            isInitNoNet = true;
            netError.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
        } else {
            isInitNoNet = false;
        }
        if (entity.isVideo()) {  //视频播放器
            mViewStub = (ViewStub) findViewById(R.id.stub_weixinread_video);
            // The player stub is inflated only for video entities; all player view fields come
            // from it.
            mViewStub.inflate();
            mVideoPlayerContainer = (RelativeLayout) findViewById(R.id.videoplayer_container);
            mVideoPlayer = (RelativeLayout) findViewById(R.id.videoplayer);
            btVideoBack = (ImageButton) findViewById(R.id.bt_video_back);
            btVideoBack.setOnClickListener(this);
            mPlayIcon = findViewById(R.id.img_play);
            mVideoPlayer.setVisibility(View.VISIBLE);
            mVideoDefaultImg = (RecyclingImageView) findViewById(R.id.img_video_default);
            mVideoDefaultImg.setVisibility(View.VISIBLE);
            // The cover image loads from the first image URL with a black placeholder.
            if (entity != null && ListUtils2.isNotEmpty(entity.imageList) && !TextUtils.isEmpty(entity.imageList.get(0))) {
                ImageCache.create(entity.imageList.get(0)).placeholder(com.video.R.color.black).reset(mVideoDefaultImg);
            }

            mSohuScreenView = (SohuScreenView) findViewById(R.id.player_sohu_screen);
            mSohuProgressBar = (ProgressBar) findViewById(R.id.player_progressbar);

            mSohuScreenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the screen toggles the controller.
                    if (mMediaController.getContentView().isShown()) {
                        mMediaController.hideControl();
                    } else {
                        mMediaController.showControl(ControlMode.ALLHIDE, SohuPlayerManager.getInstance().isInFullScreen());
                    }
                }
            });

            initAutoPlayView();  //配置autoplay
            mVideoDefaultImg.setOnClickListener(this);

            // Playback starts right away; mVideoPlayer is the container and the title serves as
            // the cover argument.
            playVideo(mVideoPlayer, 0, entity.title, null);
            initVideoSubBar();

            // History save and the view log run 100 ms after the player view is attached; private
            // mode skips the save.
            UiThreadUtils.postToViewDelayed(mVideoPlayer, 100L, new Runnable() {
                @Override
                public void run() {
                    DataSend.sendAction("39", "96");
                    if (!SogouPrefs.getInstance().isPrivateMode()) {
                        CardDbAdapter.openDatabase().saveWeixinHistory(entity);
                    }
                }
            });
        }
    }

    //语音初始化
    private void initNewsTTSPlaybar() {
        // The getter inflates the play bar on first use; here it gets its style, its button
        // actions and the observer that mirrors playback state.
        getNewsTtsPlaybar().switchPlaybarStyle(false);
        getNewsTtsPlaybar().setOnPlayBarItemClickListener(new NewsTTSPlayBar.OnPlayBarItemClickListener() {
            @Override
            public void onPlayEndClick() {
                DataSend.sendAction("58", "47");
                TTSPlayerController.getInstance().startPlayback();
            }

            @Override
            public void onTitleClick() {
                NewsEntity current = TTSPlayerController.getInstance().findArticleEntity();
                if (current != null && !current.docId.equals(entity.docId)) {
                    ArticleRouter.openArticleDefault(getActivity(), current, 9);
                }
            }

            @Override
            public void onNextClick() {
                setTTSPlayStatus("false");
                setTTSPlayStatusApp("false");
                TTSPlayerController.getInstance().playNext();
            }

            @Override
            public void onCloseClick() {
                // Closing speaks a fixed action, clears both play status displays, stops observing
                // and releases the controller before setting its state.
                TTSPlayerController.getInstance().speak(TtsActions.actions[3]);
                setTTSPlayStatus("false");
                setTTSPlayStatusApp("false");
                TTSPlayerController.getInstance().removeObserver(ttsObserver);
                TTSPlayerController.getInstance().release();
                TTSPlayerController.getInstance().setPlayState(4);
            }
        });

        // Turns TTSPlayerController events into play bar styles and page status calls.
        ttsObserver = new PlaybackObserver() {

            @Override
            public void onDetail(int begin, int end, String text) {
                super.onDetail(begin, end, text);
                // Progress events update the bar's title with the current text, when present, and
                // its position.
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_progress");
                if (!TextUtils.isEmpty(text)) {
                    getNewsTtsPlaybar().updateTitle(text);
                }
                getNewsTtsPlaybar().updateProgress(begin);
            }

            @Override
            public void onTitle(String title) {
                super.onTitle(title);
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_play_next_segment");
                setTTSPlayStatus("true");
                setTTSPlayStatusApp("true");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                resetPlayState("news_tts_action_play_end");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                resetPlayState("news_tts_action_net_error");
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                super.onPlayingChanged(isPlaying);
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_pause");
                setTTSPlayStatus("false");
                setTTSPlayStatusApp("false");
            }

            @Override
            public void onPause() {
                super.onPause();
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_play");
            }

            @Override
            public void onStart() {
                super.onStart();
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_loading");
            }

            // With str null, the concatenation sends the literal text setPlayStatus(false,'null')
            // to the page.
            private void resetPlayState(String action) {
                getNewsTtsPlaybar().updatePlayBtnStyle(action);
                final String str = null;

                if (webView != null) {
                    webView.loadUrl("javascript:window.NEWS_TTS.setPlayStatus(" + false + ",'" + str + "')");
                }

                TTSPlayerController controller = TTSPlayerController.getInstance();
                controller.setPlayState(3);
                getNewsTtsPlaybar().setDefaultStyle();
                // When the controller is disabled, the bar hides, all observers go and the service
                // stops.
                if (!controller.isEnabled()) {
                    getNewsTtsPlaybar().hiddenPlaybar(false);
                    TTSPlayerController.getInstance().removeAllObservers();
                    controller.stopService();
                    controller.speak(TtsActions.actions[3]);
                    controller.setPlayState(4);
                }
            }
        };
    }

    /**
     * 新闻播放功能条
     */
    public NewsTTSPlayBar getNewsTtsPlaybar() {
        // Lazily inflates the stub from layoutView, so it must be called after onCreateView.
        if (newsTtsPlaybar == null) {
            ViewStub stub = (ViewStub) layoutView.findViewById(R.id.viewstup_tts_playbar);
            newsTtsPlaybar = (NewsTTSPlayBar) stub.inflate();
        }
        return newsTtsPlaybar;
    }

    public void showPlaybarAndPlay() {
        TTSPlayerController instance = TTSPlayerController.getInstance();
        // Nothing happens while this article is already playing.
        if (getNewsTtsPlaybar() != null && !(instance.getPlayState() == 1 && instance.isPlayingDoc(entity.docId))) {
            // A hidden bar means a fresh start: observe, show the bar and play this article.
            if (!getNewsTtsPlaybar().isVisibility()) {
                TTSPlayerController.getInstance().addObserver(ttsObserver);
                getNewsTtsPlaybar().showPlaybar(false);
                getNewsTtsPlaybar().switchPlaybarStyle(false);
                TTSPlayerController.getInstance().playArticle(entity);
            } else {
                // With the bar shown and this article current, playback resumes and both status
                // displays turn on.
                if (instance.isPlayingDoc(entity.docId)) {
                    TTSPlayerController.getInstance().startPlayback();
                    setTTSPlayStatus("true");
                    setTTSPlayStatusApp("true");
                } else {
                    // An empty queue or disabled controller plays this article alone.
                    if (ListUtils2.isEmpty(instance.getArticleEntities()) || !instance.isEnabled()) {
                        TTSPlayerController.getInstance().playArticle(entity);
                    } else {
                        ArrayList<NewsEntity> list = instance.getArticleEntities();
                        // An article already queued plays from its index; otherwise it is inserted
                        // after the current one, e.g. queue [A,B,C] with B current becomes
                        // [A,B,D,C] and plays index 2.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getDocId().equals(entity.docId)) {
                                instance.playArticles(list, i);
                                return;
                            } else if (i == list.size() - 1) {
                                int aim = instance.getCurrentIndex();
                                list.add(aim + 1, entity);
                                instance.playArticles(list, aim + 1);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops speaking, clears both status displays and collapses the simple play bar with its
     * animation.
     */
    public void pauseTTSPlay() {
        TTSPlayerController.getInstance().stopSpeaking();
        setTTSPlayStatus("false");
        setTTSPlayStatusApp("false");
        if (getNewsTtsPlaybar().isSimpleModel()) {
            getNewsTtsPlaybar().switchPlaybarStyleWithAnim();
        }
    }

    // ---- members joined from piece 7 ----

    public boolean getNewsTTSEnable() {
        // False when there is no entity.
        boolean enable = entity == null ? false : entity.isTtsEnabled();
        return enable;
    }

    /**
     * True only when this article is the one loaded and the controller is in play state 1.
     */
    public boolean getNewsTTSStatus() {
        return TTSPlayerController.getInstance().isPlayingDoc(entity.docId)
                && TTSPlayerController.getInstance().getPlayState() == 1;
    }

    private void setTTSPlayStatusApp(String playState) {
        String playStatus = playState;
        // The title bar shows playing only for this article; another article's playback forces
        // "false".
        if (!TTSPlayerController.getInstance().isPlayingDoc(entity.docId)) {
            playStatus = "false";
        }
        if (mTitlebar != null) {
            mTitlebar.refreshSpeechBtn(playStatus);
        }
    }

    private void setTTSPlayStatus(String playStatus) {
        if (DebugLog.DEBUG) {
            DebugLog.log("FirstReadFrag", "setTTSPlayStatus. playStatus = " + playStatus);
        }

        // The page is told only about playback of this article.
        if (!TTSPlayerController.getInstance().isPlayingDoc(entity.docId)) {
            if (DebugLog.DEBUG) {
                DebugLog.log("FirstReadFrag", "setTTSPlayStatus. 1");
            }
        } else {
            if (DebugLog.DEBUG) {
                DebugLog.log("FirstReadFrag", "setTTSPlayStatus. 2");
            }

            // The segment JSON is sent only when playing; otherwise section stays null and is sent
            // as 'null'.
            String section = null;
            if (playStatus.equals("true")) {
                section = TTSPlayerController.getInstance().getCurrentSegmentJson();
            }

            String js = "javascript:window.NEWS_TTS.setPlayStatus(" + playStatus + ",'" + section + "')";
            if (DebugLog.DEBUG) {
                DebugLog.log("FirstReadFrag", "setTTSPlayStatus. section = " + section);
                DebugLog.log("FirstReadFrag", "setTTSPlayStatus. js = " + js);
            }
            if (webView != null) {
                webView.loadUrl(js);
            }
        }
    }

    private void resetPlayStyleToDefault() {
        if (DebugLog.DEBUG) {
            DebugLog.log("FirstReadFrag", "resetPlayStyleToDefault.");
        }

        // Concatenating null yields setPlayStatus(false,'null'), the same stopped form used
        // elsewhere.
        String js = "javascript:window.NEWS_TTS.setPlayStatus(false,'" + null + "')";
        if (webView != null) {
            webView.loadUrl(js);
        }
    }

    private void initVideoSubBar() {
        SubscribeAccount subscribeAccount = entity.getFirstSubInfo();
        // The sub bar is inflated only when the entity has a first account.
        if (null != subscribeAccount) {
            ((ViewStub) findViewById(R.id.video_sub_bar)).inflate();
            final CertifiedAvatar certifiedAvatar = (CertifiedAvatar) findViewById(R.id.sub_author_avatar);
            TextView textView = (TextView) findViewById(R.id.author_name);
            tvSub = (TextView) findViewById(R.id.tv_sub);
            imSub = (ImageView) findViewById(R.id.im_sub);
            subNum = (TextView) findViewById(R.id.sub_num);
            llSub = (LinearLayout) findViewById(R.id.sub_ll);

            // A fixed placeholder is shown when the source is empty.
            textView.setText(TextUtils.isEmpty(entity.source) ? "未知" : entity.source);
            certifiedAvatar.setData(subscribeAccount);

            // Transcoding and my-comment sources fetch fresh state before drawing; others draw
            // from the entity's data.
            if (mFrom == WeixinHeadlineReadFirstActivity.FROM_WEIXIN_TRANSCODING || mFrom == WeixinHeadlineReadFirstActivity.FROM_WEIXIN_MYCOMMENT) {
                ServiceLocator.getWeixinTopicService().fetchKwaccDetail(getActivity(), subscribeAccount, false,
                        new ResponseCallback<SubscribeInfo>() {
                            @Override
                            public void onResponse(HttpResponse2<SubscribeInfo> httpResponse) {
                                if (getActivity() == null || !httpResponse.isSuccess()) {
                                    return;
                                }
                                SubscribeAccount account = entity.getFirstSubInfo();
                                // The fetched flag and count overwrite the entity's account, then
                                // the bar is redrawn.
                                account.setSubscribedFlag(httpResponse.getBody().getIsSubscribed());
                                account.subscribeNum = httpResponse.getBody().getSubscribeNum();
                                updateSubState(account, tvSub, subNum, imSub, llSub);
                            }
                        });
            } else {
                updateSubState(subscribeAccount, tvSub, subNum, imSub, llSub);
            }

            // Avatar, name and subscribe views share this fragment's click handler.
            certifiedAvatar.setOnClickListener(this);
            textView.setOnClickListener(this);
            tvSub.setOnClickListener(this);
            llSub.setOnClickListener(this);
        }
    }

    private void updateSubState(SubscribeAccount account, TextView tvSub, TextView subNum, View imSub, View llSub) {
        boolean isSubscribed = account.isSubscribed();
        // menuState is 0 when subscribed and 1 otherwise; it drives selection and the text color.
        int menuState = !isSubscribed ? 1 : 0;
        if (isSubscribed) {
            tvSub.setText(R.string.news_subcribed);
            if (imSub != null) {
                imSub.setVisibility(View.GONE);
            }
        } else {
            tvSub.setText(R.string.news_subcribe);
            if (imSub != null) {
                imSub.setVisibility(View.VISIBLE);
            }
        }
        tvSub.setSelected(menuState == 0);
        NightViewUtils.applyTextColor(tvSub, menuState != 0 ?
                R.color.weixin_titlebar_subscribe_read_top_btn_subscribe : R.color.sub_top_sub_btn_unable);
        if (llSub != null) {
            llSub.setSelected(menuState == 0);
        }
        // The count is formatted by NumberFormatUtils2 with a large-number unit.
        subNum.setText(String.format("%s人订阅", NumberFormatUtils2.formatCount(account.subscribeNum, "万")));
    }

    private void checkIfCollect() {
        // The favorites lookup runs off the UI thread, and onResult selects the collect icon.
        AsyncTasks.ResultTask task = new AsyncTasks.ResultTask() {
            @Override
            public Object doInBackground() {
                return checkCollectedState();
            }

            @Override
            public void onResult(Object o) {
                updateCollectIcon((Boolean) o);
            }

            public Boolean checkCollectedState() {
                // The favor lookup runs through AsyncTasks.submit. The icon follows the Boolean
                // it returns, which must not be null.
                return FavorDao.containsFavorLink(instance, entity.link);
            }

            public void updateCollectIcon(Boolean isCollected) {
                if (isCollected) {
                    collect.setSelected(true);
                } else {
                    collect.setSelected(false);
                }
            }
        };
        AsyncTasks.submit(task);
    }

    private void initEntityWithFrom() {
        // A missing back action defaults to 0; the other keys are those written by newInstance.
        Bundle arguments = getArguments();
        mFrom = arguments.getInt("key.from");
        mChannelID = arguments.getInt("channel_id");
        mBackAction = arguments.getInt("key.back.action", 0);
        entity = (NewsEntity) arguments.getSerializable("news");
    }

    private void umengStatistics(NewsEntity entity, int from) {
        if (entity == null) {
            return;
        }
        // Logs only for push sources, with the log key built as 44.
        if (from == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            long curTimeMillis = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append("1");
            // The value is "1#", then link, mid, xid and current milliseconds separated by spaces.
            sb.append("#").append(entity.link)
                    .append(" ")
                    .append(MidUtils.getMid())
                    .append(" ")
                    .append(MidUtils.getXid())
                    .append(" ")
                    .append(curTimeMillis);
            DataSend.sendLogPair(String.valueOf(43 + 1), sb.toString());

            // Sends the same fields to UmengStat with a formatted time.
            HashMap<String, String> params = new HashMap<>();
            params.put("news_link", entity.link);
            params.put("mid", MidUtils.getMid());
            params.put("xid", MidUtils.getXid());
            params.put("cur_time", DateUtils.formatDateTime(curTimeMillis));
            UmengStat.onEventWithMap("wechat_read_from_push_uv_and_pv", params);
        }
    }

    private void exitActivity() {
        if (DebugLog.DEBUG) {
            DebugLog.log("FirstReadFrag", "exit action = " + WeixinHeadlineReadFirstActivity.fromToSource(mFrom));
        }

        // Each source returns differently: push through handleFromPushBackEvent, start page and
        // other app to the topic tab, topic to the feed tab, TTS notifications home when no entry
        // screen exists.
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            handleFromPushBackEvent();

        } else if (mFrom == WeixinHeadlineReadFirstActivity.FROM_START_PAGE || mFrom == WeixinHeadlineReadFirstActivity.FROM_OTHER_APP) {
            gotoTopicFragment();

        } else if (mFrom == WeixinHeadlineReadFirstActivity.FROM_WEIXIN_TOPIC) {
            EntryActivity.showFeedTabWithXidingAnimFromFeedDetail();

        } else if (mFrom == WeixinHeadlineReadFirstActivity.FROM_NEWS_TTS_NOTIFY) {
            if (EntryActivity.sEntryInstance == null) {
                EntryActivity.goHome(instance);
            }
        }

        // The result is set before finishing so the caller can read the search words.
        setSearchWordsResult();

        //视频播放资源回收
        PlayerFacade.getInstance().stop();

        // Finishes with a slide-out-to-right transition.
        instance.finish();
        instance.overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    public void setSearchWordsResult() {
        // Nothing is returned when no page title arrived.
        if (!TextUtils.isEmpty(searchWords)) {
            Intent intent = new Intent();
            intent.putExtra("searchWords", searchWords);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    public void handleFromPushBackEvent() {
        try {
            DataSend.sendLogPair("39", "176");
            UmengStat.onEvent("weixin_push_back_click");

            // Back action to the main tab opens tab 0; otherwise tab 1 when the entry screen
            // exists, else tab 0 with the delayed animation flag.
            if (mBackAction == WeixinHeadlineReadFirstActivity.BACK_ACTION_TO_TAB_MAIN) {
                Intent intent = new Intent(instance, EntryActivity.class);
                intent.putExtra("entry.tab.jump", 0);
                if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
                    intent.putExtra("key.from", 102);
                }
                instance.startActivity(intent);
            } else {
                Intent intent = new Intent(instance, EntryActivity.class);
                if (null != EntryActivity.sEntryInstance) {
                    intent.putExtra("entry.tab.jump", 1);
                } else {
                    intent.putExtra("entry.tab.jump", 0);
                    intent.putExtra("key_show_weixin_tab_with_delay_anim", true);
                }
                intent.putExtra("key.from", 102);
                instance.startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void gotoTopicFragment() {
        // A stateValue of -1 leaves the default channel unchanged, but it is still sent as the
        // extra.
        if (entity.stateValue != -1) {
            EntryFragment.defOpenChannelId = entity.stateValue;
        }
        if (DebugLog.DEBUG) {
            DebugLog.logDebug("handy", EntryFragment.defOpenChannelId + "");
        }
        Intent intent = new Intent(instance, EntryActivity.class);
        intent.putExtra("entry.tab.jump", 1);
        intent.putExtra("action.open.channel.id", entity.stateValue);
        startActivity(intent);
    }

    /**
     * Opens the entry screen on tab 0, tagging push sources with 102.
     */
    private void gotoMain() {
        Intent intent = new Intent(instance, EntryActivity.class);
        intent.putExtra("entry.tab.jump", 0);
        if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
            intent.putExtra("key.from", 102);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed step by step: comment detail, capture layer, a playing
        // PlayerFacade video, full screen, then exit.
        if (getActivity() == null) {
            return;
        }
        if (mCommentDetailFrag != null) {
            mCommentDetailFrag.dismiss();
            return;
        }
        if (null != mCaptureLayout && mCaptureLayout.getVisibility() != View.GONE) {
            closeScreenShotLayout();
            return;
        }
        if (PlayerFacade.getInstance().isPlaying()) {
            // While PlayerFacade plays, back re-applies the current play state and is consumed.
            PlayerFacade.getInstance().setPlayState(PlayerFacade.getInstance().getPlayState());
            return;
        }
        // Full screen is left first; the page exits only on a later back press.
        if (SohuPlayerManager.getInstance().isInFullScreen()) {
            SohuPlayerManager.getInstance().setInFullScreen(!SohuPlayerManager.getInstance().isInFullScreen());
            SohuPlayerManager.getInstance().exitFullScreen(getActivity());
        } else {
            exitActivity();
        }
    }

    @Override
    public void onMenuClicked(BottomBarMenu.MenuItem2 item) {
        // Ids 0 to 3 map to refresh, dislike, report and feedback; others are ignored.
        switch (item.getId()) {
            case 0:
                onRefreshClick();
                break;
            case 1:
                onDislikeMenuClicked();
                break;
            case 2:
                onReportMenuClicked();
                break;
            case 3:
                onFeedBackMenuClicked();
                break;
        }
    }

    @Override
    public void onMenuDismiss(boolean clickItem) {
        // Logs dismissal only when no item was chosen.
        if (!clickItem) {
            // 关闭menu
            DataSend.sendLogPair(String.valueOf(2), "22");
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Keys are not consumed here.
        return false;
    }

    public void upDataComment(LastComment lastComment) {
        if (lastComment != null) {
            StringBuilder sb = new StringBuilder();
            // An image comment gets a fixed prefix before its text; an empty result keeps the
            // current text.
            if (!TextUtils.isEmpty(lastComment.getImgPath())) {
                sb.append("[图片]");
            }
            if (DebugLog.DEBUG) {
                DebugLog.logDebug("handy", "upDataComment " + lastComment.toString());
            }
            sb.append(lastComment.getText());
            String value = sb.toString();
            if (!TextUtils.isEmpty(value)) {
                btnCommentWrite.setText(value);
            }
        } else {
            // Without a last comment the default text returns.
            btnCommentWrite.setText(defaultText);
        }
    }

    private void prepareNextReadFirstWebView() {
        // Warms the web view pool for the next article 200 ms after a page finishes.
        if (handler != null && instance != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReadFirstWebViewPool.prepare(instance);
                }
            }, 200);
        }
    }

    private void setWeixinReadUnlikeResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<String> link = new ArrayList<>();
        // The link list is empty when the entity has no link.
        if (!TextUtils.isEmpty(entity.link)) {
            link.add(entity.link);
        }
        bundle.putStringArrayList("intent_news_link", link);
        intent.putExtra("listdetail", mInsertList);
        intent.putExtras(bundle);
        // The fragment index is added by saveFragmentIndexToIntent.
        saveFragmentIndexToIntent(intent);
    }

    private void onRefreshClick() {
        // Without a network it toasts and skips the refresh.
        if (!NetworkUtils.isNetworkAvailable(instance)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
            return;
        }
        // Taps within 300 ms of a refresh are ignored.
        if (!mRefreshRefuseFlag) {
            mRefreshRefuseFlag = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshRefuseFlag = false;
                }
            }, 300);
            try {
                if (webView != null && !TextUtils.isEmpty(mUrl)) {
                    // After a no-network start, the first refresh hides the error and loads fresh;
                    // later refreshes reload.
                    if (isInitNoNet) {
                        isInitNoNet = false;
                        netError.setVisibility(View.INVISIBLE);
                        loadWebUrl(false);
                    } else {
                        loadWebUrl(true);
                    }

                    // Missing related data and the account check are retried with the page.
                    if (!mRecyclerAdapter.isDataLoaded()) {
                        loadRelativeData();
                    }

                    // The check returns early when already done or for push and other-app sources.
                    checkSubedGzhStateIfNeeded();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadWebUrl(boolean refresh) {
        // Does nothing before the web view exists.
        if (webView == null || entity == null) {
            return;
        }
        // Type 10 articles are POSTed with the vote body, even on refresh.
        if (entity.type == 10) {
            byte[] postdata = getVotePostBytes();
            webView.postUrl(mUrl, postdata);
        } else if (refresh) {
            // Refresh reloads the current page as-is.
            webView.reload();
        } else if (entity.getCryptedLink() == null) {
            // Plain links may load from the offline service's local URL; otherwise they load
            // directly.
            com.evrovan.offline.OfflineServiceManager manager = com.evrovan.offline.OfflineServiceManager.getInstance();
            if (ResourceVerifier.isOfflineUrl(mUrl)) {

                manager.requestLocalUrl(mUrl, new OfflineServiceManager.ResultCallback2() {
                    @Override
                    public void onResult(String localUrl) {
                        webView.loadUrl(localUrl);
                    }
                });
            } else {
                webView.loadUrl(mUrl);
            }
        } else {
            // Crypted links near expiry are renewed first; otherwise the stored link is loaded.
            final LinkInfo myCryptedLink = entity.getCryptedLink();
            if (myCryptedLink.isNearExpiry()) {
                // Renews through a GET to updateLink, parsed as JSON.
                HttpCall<JSONObject> request = HttpRequest.get(myCryptedLink.updateLink)
                        .setTag("cryptedlink").asJson();

                request.enqueue(new ParsedCallback<JSONObject>() {
                    @Override
                    public void parseInBackground(HttpResponse2<JSONObject> httpResponse) {
                        if (DebugLog.DEBUG) {
                            if (httpResponse != null && httpResponse.getBody() != null) {
                                DebugLog.log("FirstReadFrag", "crypted_link response : " + httpResponse.getBody().toString());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse2<JSONObject> httpResponse) {
                        if (DebugLog.DEBUG) {
                            DebugLog.log("FirstReadFrag", "crypted_link onSuccess.");
                        }

                        // A non-empty "link" in "result" replaces mUrl; the crypted link is also
                        // updated when an expire time arrives.
                        if (httpResponse.getBody() != null) {
                            JSONObject jsonObject = httpResponse.getBody().optJSONObject("result");

                            if (jsonObject != null) {
                                String link = jsonObject.optString("link");
                                String expiredTime = jsonObject.optString("expire_time");

                                if (!TextUtils.isEmpty(link)) {
                                    mUrl = link;
                                    if (!TextUtils.isEmpty(expiredTime)) {
                                        myCryptedLink.link = link;
                                        myCryptedLink.expireTime = expiredTime;
                                    }
                                }
                            }
                        }

                        // The page loads mUrl whether renewal gave a new link or not.
                        if (webView != null) {
                            webView.loadUrl(mUrl);
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2<JSONObject> httpResponse) {
                        if (DebugLog.DEBUG) {
                            DebugLog.log("FirstReadFrag", "crypted_link onFail.");
                        }
                        // On failure the old mUrl is loaded.
                        if (webView != null) {
                            webView.loadUrl(mUrl);
                        }
                    }
                });

            } else {
                // The valid link replaces mUrl so later loads and the report use it.
                mUrl = myCryptedLink.link;
                webView.loadUrl(mUrl);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Always true, so the editor flag below depends on the comment module and ad-like checks.
        boolean isWxComment = true;
        switch (v.getId()) {
            case R.id.tv_comment_write_btn:
            case R.id.tv_comment_write_btn_rl:
                CommentGuideToast.dismiss();
                // The editor flag is true when the comment module is off and the article is not
                // ad-like.
                iCommentAct.getCyCommentController().openCommentEditor(entity.getCommentParams(), !AuxiliaryModuleConfig.getInstance().isComment(entity) && !entity.isAdLike() && isWxComment);
                EventReporter.reportWithTag("38", "63", "readpage_commentbox_click");
                if (entity.isAdLike()) {
                    DataSend.sendLogPair("39", "87");
                }
                break;
            case R.id.collect:
                if (entity != null) {
                    DataSend.sendLogPair("38", "17");
                    // Toggles the favorite, updates the icon and notifies the favorites list.
                    boolean result = checkAndCollectArtical(entity);
                    updateCollectViewUIAndAlert(result, v);
                    notifyMyCollectListView(result, entity);
                }
                break;
            case R.id.share:
                DataSend.sendLogPair("39", "3");
                UmengStat.onEvent("weixin_read_share_click");
                if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
                    DataSend.sendLogPair("44", "3");
                    UmengStat.onEvent("wechat_read_from_push_share");
                }
                if (entity != null) {
                    showShareDialog();
                    ArticleFavorHelper.sendDownloadAction(entity);
                }
                break;
            // The emoji button opens the editor with an extra argument of 2.
            case R.id.comment_emoji:
                CommentGuideToast.dismiss();
                DataSend.sendLogPair("39", "181");
                iCommentAct.getCyCommentController().openCommentEditor(entity.getCommentParams(), !AuxiliaryModuleConfig.getInstance().isComment(entity) && !entity.isAdLike() && isWxComment, 2);
                break;
            // Scrolls between article and comments or opens the comment list.
            case R.id.fl_comment_read_btn:
                onAllCommentClick();
                break;
            case R.id.author_avatar:
            case R.id.author_name:
                DataSend.sendLogPair("39", "25");
                SubscribeManager2.getInstance().reportEntry(entity.getFirstSubInfo(), "article_detail");
                SubDetailActivity.gotoActivity(getActivity(), entity.getFirstSubInfo());
                stopPlayVideo();
                break;
            // Both views toggle the author subscription from the video sub bar.
            case R.id.tv_sub:
            case R.id.sub_ll:
                DataSend.sendLogPair("39", "128");
                UmengStat.onEvent("weixin_video_page_subscribe_button_click");
                subscribeAuthor(entity.getFirstSubInfo());
                break;
            // The cover and the no-wifi go-on button both start playback with the tip marked as
            // shown.
            case R.id.img_video_default:
            case R.id.goon_play:
                videoNoWifiGoOnPlay();
                break;
            // Replay cancels the countdown, plays the video again and hides the auto-play item.
            case R.id.video_auto_play_replay_ll:
                DataSend.sendLogPair(String.valueOf(38), "307");
                UmengStat.onEvent("weixin_video_page_restart_click");
                removeAutoPlay();
                playVideo(mVideoPlayer, 0, entity.title, mImgPlay);
                hideAutoPlayItem();
                break;
            // The bottom strip and the next button both open the next related video right away.
            case R.id.video_auto_play_bottom:
                playNext();
                DataSend.sendLogPair(String.valueOf(38), "318");
                UmengStat.onEvent("weixin_video_page_autoplay_click");
                break;
            case R.id.video_auto_next_play:
                playNext();
                DataSend.sendLogPair(String.valueOf(38), "303");
                UmengStat.onEvent("weixin_video_page_autoplay_start_click");
                break;
            // Pausing cancels the countdown and shows the play icon.
            case R.id.video_auto_next_pause:
                removeAutoPlay();
                DataSend.sendLogPair(String.valueOf(38), "302");
                UmengStat.onEvent("weixin_video_page_autoplay_pause_click");
                break;
            // Push and other-app sources log this back click before the normal back handling.
            case R.id.bt_video_back:
                if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH || mFrom == WeixinHeadlineReadFirstActivity.FROM_OTHER_APP) {
                    DataSend.sendLogPair("39", "66");
                    UmengStat.onEvent("weixin_readingpage_frompush_back_click");
                }
                onBackPressed();
                break;
        }
    }

    // ---- members joined from piece 8 ----

    private void notifyMyCollectListView(boolean isCollect, NewsEntity entity) {
        // Broadcasts action 1 for an added favorite and 2 for a removed one, with the entity.
        int action = isCollect ? 1 : 2;
        Intent addFavorIntent = new Intent("action.refresh.book.favor.data");
        addFavorIntent.putExtra("key.action", action);
        addFavorIntent.putExtra("key.entity", entity);
        sendBroadcast(addFavorIntent);
    }

    private boolean checkAndCollectArtical(NewsEntity entity) {
        boolean isCollect;
        // Returns true when the article is now collected and false when it was removed.
        if (FavorDao.containsFavorLink(instance, entity.link)) {
            isCollect = false;
            FavorDao.removeFavor(instance, entity.link);
            ArticleFavorHelper.sendRemoveFavor(entity);
        } else {
            isCollect = true;
            // The first collect shows the alert and resets the task guide before starting the
            // task; later collects show a toast.
            if (!SogouPrefs.getInstance().isCollectAlertShowed()) {
                showCollectAlert();
                CreditTaskManager2.setGuideShown(false,"wx_collection");
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_collection");
            } else {
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_collection");
                ToastUtils.showToast(instance, "收藏成功");
            }
            if (mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH) {
                DataSend.sendLogPair("44", "2");
                UmengStat.onEvent("wechat_read_from_push_favorite");
            }
            FavorDao.addFavor(instance, entity);
            ArticleFavorHelper.sendAddFavor(entity);
        }
        return isCollect;
    }

    /**
     * The uncollect path clears the selected state; the collect path sets it and plays the one-shot
     * animation for the current night mode.
     */
    private void updateCollectViewUIAndAlert(final boolean isCollect, final View view) {
        if (!isCollect) {
            view.setSelected(false);
            ToastUtils.showToast(instance, "已取消收藏");
        } else {
            view.setSelected(true);
            if (NightModeHelper.isNightModeOn()){
                LottieResources.playOnceAnimation(collectLottie,LottieResources.collectNightJson,LottieResources.collectNightImages,collect);
            } else {
                LottieResources.playOnceAnimation(collectLottie,LottieResources.collectJson,LottieResources.collectImages,collect);
            }

            DataSend.sendLogPair("39", "2");
            UmengStat.onEvent("weixin_read_favor_click");
        }
    }

    private void subscribeAuthor(final SubscribeAccount account) {
        if (!NetworkUtils.isNetworkAvailable(instance)) {
            ToastUtils.showToast(instance, com.evrovan.base.R.string.no_network_alert);
            return;
        }

        // Toggles the subscription; on success the flag and bar update, a tip shows and an event
        // of type 7 (bits 1, 2 and 4) is posted.
        if (account.isSubscribed()) {
            SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                @Override
                public void onResult(boolean isSuccess, boolean isNetFirst) {
                    if (isSuccess) {
                        account.setSubscribedFlag(0);
                        updateSubState(account, tvSub, subNum, imSub, llSub);
                        SubscribeTips.showSubscribeResult(isSuccess, isNetFirst, account.isSubscribed(), instance);
                        // onEvent(RefreshEvent) here also receives this event; the flag was
                        // already changed, so it does not alter the count again.
                        EventBus.getDefault().post(new RefreshEvent(account.id, 0, 7));
                    }
                }
            };
            // The call uses the entity's first account while the callback updates the account
            // passed in.
            SubscribeManager2.getInstance().unsubscribe(instance, entity.getFirstSubInfo(), "article_detail", callback);
        } else {
            SubscribeManager.SubscribeCallback listener = new SubscribeManager.SubscribeCallback() {
                @Override
                public void onResult(boolean isSuccess, boolean isNetFirst) {
                    if (isSuccess) {
                        account.setSubscribedFlag(1);
                        updateSubState(account, tvSub, subNum, imSub, llSub);
                        NewsTable.saveNewsAsync(entity);
                        SubscribeTips.showSubscribeResult(isSuccess, isNetFirst, account.isSubscribed(), instance);
                        EventBus.getDefault().post(new RefreshEvent(account.id, 1, 7));
                    }
                }
            };
            SubscribeManager2.getInstance().subscribe(instance, entity.getFirstSubInfo(), "article_detail", listener);
        }

    }

    public String getCurWebviewTitle() {
        return webView == null ? null : webView.getTitle();
    }

    public String getCurrentWebViewUrl() {
        return webView == null ? null : webView.getUrl();
    }

    /**
     * Toggles between the article top and the comment section. Articles with the comment module or
     * video articles (player on top) scroll within this list; others open the separate comment list screen.
     */
    private void onAllCommentClick() {
        // Articles with the comment module and video pages scroll within this list; the rest open
        // the comment list screen.
        if (AuxiliaryModuleConfig.getInstance().isComment(entity) || entity.isVideo()) {
            // When no comment section exists, nothing happens.
            int toPosition = mRecyclerAdapter.findCommentsSectionIndex();
            if (toPosition == -1) {
                return;
            }
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            boolean commentVisible = isCommentVisible(mLayoutManager, toPosition);

            // If comments are already visible, the list returns to the top, auto play is
            // re-enabled and the saved web scroll restored.
            if (commentVisible) {
                sendAllAutoPlay();
                mRecyclerView.setNativeVisual(true);
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                if (webView != null && mWebViewLastScrollY != -1) {
                    webView.scrollTo(0, mWebViewLastScrollY);
                    mWebViewLastScrollY = -1;
                }
            } else {
                // Going to comments pauses auto play, saves the web scroll and scrolls the page to
                // its end.
                isAutoPlay = false;
                removeAutoPlay();
                mRecyclerView.setNativeVisual(false);
                // On a video article the comment item stops 210dp below the top of the list instead
                // of at 0.
                mLayoutManager.scrollToPositionWithOffset(toPosition, entity.isVideo() ? ScreenUtils.dpToPx(210.0F) : 0);
                if (webView != null) {
                    mWebViewLastScrollY = webView.getScrollY();
                    webView.scrollTo(0, webView.getVerticalScrollRange());
                }
                // 如果评论的Item全部露出来，可能出现列表上还在加载状态的Item，则再显式出发一次
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted check is skipped after detach.
                        if (getActivity() == null) {
                            return;
                        }

                        final int[] visiblePos = new int[2];
                        if (isLoadingMoreVisible(visiblePos)) {
                            tryLoadMoreComment();
                        }
                    }
                });
            }
        } else {
            CommentListActivity.gotoAct(entity, getActivity(), entity.getCommentParams());
            EventReporter.reportWithTag("38", "64", "readpage_commentclick_view");

        }
    }

    private boolean isCommentVisible(LinearLayoutManager mLayoutManager, int toPosition) {
        // A position above the first visible item counts as visible
        if (toPosition < mLayoutManager.findFirstVisibleItemPosition()) {
            return true;
        }
        // A position below the visible area has no view and counts as not visible.
        final View view = mLayoutManager.findViewByPosition(toPosition);
        if (view == null) {
            return false;
        }

        final int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        // Visible means the row's top is above the bottom bar; for example on a 2400 px screen
        // with a 150 px bar, a top below 2250.
        return pos[1] < ScreenUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
    }

    /**
     * Shows the first-collect dialog and logs its completion.
     */
    private void showCollectAlert() {
        WeixinDialogs.showWeixinCollect(getActivity(), new CompletionCallback() {
            @Override
            public void onComplete() {
                DataSend.sendLogPair("39", "28");
            }
        });
    }

    /**
     * Logs the back click, plus push-specific logs, then exits.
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

    private void showShareDialog() {
        final ShareData data = ShareData.fromArticle(entity);
        // The summary is the share content when loaded; otherwise the URL is used.
        data.setContent(mWeixinShareInfo != null ? mWeixinShareInfo.getArtSummary() : data.getUrl());
        data.setNeedAppinfo(entity.needAppInfo == 1);
        data.webView = webView;
        data.contentType = 2;
        ShareUtils.shareWithListener(instance, data, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String itemName) {
                ShareReporter.reportShare(instance, itemName, mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH);
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                super.onComplete(platform, i, hashMap);
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
            }
        });
    }

    private void doSharing(final String name) {
        final ShareData data = ShareData.fromArticle(entity);
        data.webView = webView;
        data.contentType = 2;
        // Skips the dialog and shares straight to the named platform.
        ShareUtils.shareToPlatform(instance, data, name, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String itemName) {
                ShareReporter.reportShare(instance, itemName, mFrom == WeixinHeadlineReadFirstActivity.FROM_PUSH);
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                super.onComplete(platform, i, hashMap);
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
            }
        });
    }

    private String replaceCommonID(String source) {
        String returnStr;
        // Matches each opening anchor with the nickname class, ending at its first closing
        // bracket.
        Pattern pe = Pattern.compile("<a\\s+class=\"rich_media_meta link nickname\".*?>");
        Matcher matcher = pe.matcher(source);
        while (matcher.find()) {
            // Inserts an onClick calling openArticle with the entity's open id before the tag's
            // closing bracket; every identical tag is rewritten.
            returnStr = matcher.group(0).replace(">", String.format("onClick=\"openArticle('%s')\")>", entity.openId));
            source = source.replace(matcher.group(0), returnStr);
        }
        // Turns data-src into src and adds an openArticle function that calls the bridge before
        // the closing body tag.
        returnStr = source.replace("data-src", "src").replace("</body>", "<script type=\"text/javascript\">" +
                "function openArticle(openId) {" +
                "window.JSInvoker.openArticleDeatail(openId);" +
                "}</script></body>");
        return returnStr;
    }

    public boolean hasReportReadCompleted() {
        return mHasReportReadCompleted;
    }

    public float getWebHeight() {
        // Scroll range minus view height, or 0 without a web view.
        float webVerticalRange = webView == null ? 0 : webView.getVerticalScrollRange() - webView.getHeight();
        return webVerticalRange;
    }

    public float getReadProgress() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "getReadProgress " + mRecyclerView.getReadProgress());
        }

        // Caps the list's read progress at 1.
        return mRecyclerView.getReadProgress() >= 1
                ? 1
                : mRecyclerView.getReadProgress();
    }

    @Override
    public void onDestroy() {
        // Stops the auto-play progress thread.
        isStop = true;

        if (commentNumController != null) {
            commentNumController.unregisterEvents();
        }

        // Pending delayed work is removed before the handler is released.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // On KitKat the web view is removed from content before it is destroyed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && content != null && webView != null) {
            content.removeView(webView);
        }

        // EventBus is unregistered here, after the events were registered in onCreate.
        WebViewUtils.destroyView(webView);
        EventBus.getDefault().unregister(this);
        releaseCaptureDatas();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        mRvOffset = 0;
        mWvOffset = 0;

        super.onDestroy();
    }

    /**
     * Passes configuration changes to PlayerFacade.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PlayerFacade.getInstance() != null) {
            PlayerFacade.getInstance().handleConfigurationChange(newConfig);
        }
    }

    private void startShortCapture() {
        // Inflates the capture layer on first use and resets it to short mode.
        initWebViewCapture();
        DataSend.sendLogPair("3", "115", "2");
        mIsCaptureLong = false;
        refreshCaptureText();
        // Capture runs on the main thread after 500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The root drawing cache is rebuilt so the capture shows the current screen.
                webView.destroyDrawingCache();
                mRootContainer.setDrawingCacheEnabled(false);
                mRootContainer.destroyDrawingCache();
                mRootContainer.setDrawingCacheEnabled(true);
                mRootContainer.buildDrawingCache();
                mCaptureBitmap = mRootContainer.getDrawingCache();
                mCaptureShortImage.setImageBitmap(mCaptureBitmap);
                mCaptureLayout.setVisibility(View.VISIBLE);
                mCaptureShortImage.setVisibility(View.VISIBLE);
                mCaptureLongImage.setVisibility(View.GONE);
                mCaptureLongImage.reset(true);
                mCaptureTitleLayout.setVisibility(View.VISIBLE);
                mCaptureButtonLayout.setVisibility(View.VISIBLE);
                // Long capture is offered only on Lollipop and above, disabled while the error
                // view shows.
                if (RenderUtils.isLollipopOrAbove()) {
                    if (netError != null && netError.isShowing()) {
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

    /**
     * The label depends on whether a long capture is in progress.
     */
    private void refreshCaptureText() {
        if (mCaptureText != null) {
            mCaptureText.setText(mIsCaptureLong ? R.string.end_capture_image : R.string.capture_long_image);
        }
    }

    private void initVideoCommentDetailFragmentAndShow(CommentEntity comment, int from) {

        // Only one panel at a time; dismiss clears the field so the next click opens a new one.
        if (mCommentDetailFrag == null) {
            CommentParams params = CommentParams.createEntityParams(comment.id, comment);
            mCommentDetailFrag = CommentDetailFrag.newInstance(entity,
                    params,
                    false,
                    from,
                    comment.id,
                    2);

            commentDetailView = findViewById(R.id.fl_video_comment_detail);
            commentDetailView.setVisibility(View.VISIBLE);
            // commitAllowingStateLoss lets the panel open even after state has been saved.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.window_open, R.anim.window_close)
                    .replace(R.id.fl_video_comment_detail, mCommentDetailFrag, CommentDetailFrag.class.getName())
                    .commitAllowingStateLoss();
            mCommentDetailFrag.setCallback(this);
            DataSend.sendLogPair("39", "89");
        }

    }

    /**
     * Called by the panel when it closes: hides its container and clears the reference.
     */
    @Override
    public void dismiss() {
        commentDetailView.setVisibility(View.GONE);
        mCommentDetailFrag = null;
    }

    /**
     * Posts through runOnUiThread so player callbacks from any thread reach the spinner on the UI
     * thread.
     */
    private void progressShow() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSohuProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void progressHide() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSohuProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the play image and hides the auto-play item, but only when mImgPlay exists.
     */
    private void showImgPlayIcon() {
        if (mImgPlay != null) {
            showImgPlay();
            hideAutoPlayItem();
            mImgPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite its name, hides the screen view and controller on the UI thread.
     */
    private void showImgPlay() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSohuScreenView.setVisibility(View.GONE);
                    if (mMediaController != null) {
                        mMediaController.hideControl();
                    }
                }
            });
        }

    }

    private void hideImgPlay() {
        if (mImgPlay != null) {
            mImgPlay.setVisibility(View.GONE);
        }
    }

    private void hideMediaController() {
        if (mMediaController != null) {
            mMediaController.hideControl();
        }
    }

    /**
     * During loading the spinner shows and the play image and controller hide.
     */
    private void updateLoadingUI() {
        progressShow();
        hideImgPlay();
        mMediaController.hideControl();
    }

    private void updatePreparingUI() {
        progressShow();
        hideImgPlay();
        mMediaController.hideControl();
    }

    /**
     * The flag is unused; the spinner hides and the controller shows for the current screen mode.
     */
    private void updatePreparedUI(boolean autoPlay) {
        progressHide();
        hideImgPlay();
        mMediaController.showControl(ControlMode.ALLHIDE, SohuPlayerManager.getInstance().isInFullScreen());
    }

    private void showScreenView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSohuScreenView != null) {
                        mSohuScreenView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

    }

    private void hideScreenView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSohuScreenView != null) {
                        mSohuScreenView.setVisibility(View.GONE);
                    }
                }
            });

        }

    }

    /**
     * Shows buffering progress in the controller.
     */
    private void updateBufferingUI(int percent) {
        hideImgPlay();
        mMediaController.upDateBufferProgress(percent);

    }

    private void changeScreen() {
        // Needs a player and controller; the flag flips first and then decides the direction.
        if (SohuPlayerManager.getInstance().getPlayer() == null || mMediaController == null) {
            return;
        }
        SohuPlayerManager.getInstance().setInFullScreen(!SohuPlayerManager.getInstance().isInFullScreen());
        if (SohuPlayerManager.getInstance().isInFullScreen()) {
            DataSend.sendLogPair("38", "270");
            // Full screen uses the decor view as the container.
            SohuPlayerManager.getInstance().enterFullScreen(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), ControlMode.ALLHIDE);
        } else {
            DataSend.sendLogPair("38", "277");
            SohuPlayerManager.getInstance().exitFullScreen(getActivity());
        }
    }

    private void playPuaseClicked() {
        // Ignored while an advert plays.
        if (SohuPlayerManager.getInstance().getPlayer() == null || SohuPlayerManager.getInstance().getPlayer().isAdvertInPlayback()) {
            return;
        }
        // Toggles play and pause, logging a different value for full screen and inline.
        if (SohuPlayerManager.getInstance().isPlaying()) {
            SohuPlayerManager.getInstance().pause();
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
                DataSend.sendLogPair("38", "274");
            } else {
                DataSend.sendLogPair("38", "271");
            }

        } else {
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
                DataSend.sendLogPair("38", "275");
            } else {
                DataSend.sendLogPair("38", "272");
            }
            SohuPlayerManager.getInstance().resume();
        }
    }

    /**
     * Replaces any previous controller with a new one.
     */
    public SohuMediaController getMediaController() {
        mMediaController = new SohuMediaController(getActivity(), mClickListener);
        return mMediaController;
    }

    // ---- members joined from piece 9 ----

    private void initAutoPlayView() {
        // Finds the auto-play views in the inflated player stub and routes their clicks to
        // onClick.
        mVideoAutoPlayItem = findViewById(R.id.video_auto_play_item);
        mVideoAutoPlayBottomItem = findViewById(R.id.video_auto_play_item);
        mVideoAutoPlayImg = (ImageView) findViewById(R.id.video_auto_next_play);
        mVideoAutoPlayPauseImg = (ImageView) findViewById(R.id.video_auto_next_pause);
        mVideoAutoPlayTitleTV = (TextView) findViewById(R.id.video_auto_next_title);
        mVideoAutoPlayProgressBar = (ProgressBar) findViewById(R.id.video_auto_play_progressBar);
        mVideoAutoPlayReplay = findViewById(R.id.video_auto_play_replay_ll);
        mVideoAutoPlayBottom = findViewById(R.id.video_auto_play_bottom_rl);
        mVideoAutoPlayBottomClick = findViewById(R.id.video_auto_play_bottom);
        mVideoAutoPlayBottomClick.setOnClickListener(this);
        mVideoAutoPlayPauseImg.setOnClickListener(this);
        mVideoAutoPlayBottomItem.setOnClickListener(this);
        mVideoAutoPlayImg.setOnClickListener(this);
        mVideoAutoPlayReplay.setOnClickListener(this);
    }

    private void hideAutoPlayItem() {
        if (mVideoAutoPlayItem != null) {
            mVideoAutoPlayItem.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the auto-play item with the next title, or hides the bottom strip when there is no
     * next video.
     */
    private void showAutoPlayItem() {
        if (mVideoAutoPlayItem != null) {
            mVideoAutoPlayItem.setVisibility(View.VISIBLE);
            if (firstRelativeEntity != null) {
                mVideoAutoPlayTitleTV.setText(firstRelativeEntity.title);
            } else {
                hideVideoAutoBottom();
            }
        }
    }

    /**
     * Opens the first related video, or hides the strip when there is none or the fragment is
     * detached.
     */
    private void playNext() {
        if (firstRelativeEntity != null && getActivity() != null) {
            ArticleRouter.openArticleNoChannel(getActivity(), firstRelativeEntity, 9, true);
        } else {
            hideVideoAutoBottom();
        }
    }

    /**
     * Resets the countdown bar to 0 and hides it.
     */
    private void hideAutoProgress() {
        if (mVideoAutoPlayProgressBar != null) {
            mVideoAutoPlayProgressBar.setProgress(0);
            mVideoAutoPlayProgressBar.setVisibility(View.GONE);
        }
    }

    private void showVideoAutoBottom() {
        if (mVideoAutoPlayBottom != null) {
            mVideoAutoPlayBottom.setVisibility(View.VISIBLE);
        }
    }

    private void hideVideoAutoBottom() {
        if (mVideoAutoPlayBottom != null) {
            mVideoAutoPlayBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Needs wifi and isAutoPlay; clearing isStop lets the progress thread run.
     */
    private void sendOpenAutoPlay() {
        if (getActivity() != null) {
            if (NetworkUtils.isWifiConnected(getActivity()) && isAutoPlay) {
                hidePlayIcon();
                hideImgPlay();
                hideMediaController();
                mHandler.sendEmptyMessage(OPENAUTOPLAY);
                isStop = false;
            }
        }
    }

    /**
     * Cancels the countdown, stops the progress thread and shows the play icon of the auto-play
     * item.
     */
    private void removeAutoPlay() {
        mHandler.removeMessages(PLAYNEXT);
        mHandler.removeMessages(OPENAUTOPLAY);
        mHandler.removeMessages(UPDATEPROGRESS);
        // Setting isStop ends the progress thread at its next step.
        isStop = true;
        hideAutoProgress();
        showAutoPlayIcon();
    }

    private void showAutoPauseIcon() {
        mVideoAutoPlayImg.setVisibility(View.GONE);
        mVideoAutoPlayPauseImg.setVisibility(View.VISIBLE);
    }

    /**
     * Shows play, hides pause and hides the main play icon.
     */
    private void showAutoPlayIcon() {
        if (mVideoAutoPlayImg != null) {
            mVideoAutoPlayImg.setVisibility(View.VISIBLE);
            mVideoAutoPlayPauseImg.setVisibility(View.GONE);
            hidePlayIcon();
        }
    }

    private void autoPlay() {
        if (DebugLog.DEBUG) {
            DebugLog.debug("handy", "handleMessage  [] " + System.currentTimeMillis());
        }
        // Needs the auto-play views and the host activity.
        if (mVideoAutoPlayItem == null || instance == null) {
            return;
        }
        if (NetworkUtils.isWifiConnected(instance)) {
            mVideoAutoPlayItem.setVisibility(View.VISIBLE);
            if (firstRelativeEntity != null) {
                mVideoAutoPlayTitleTV.setText(firstRelativeEntity.title);
            } else {
                hideVideoAutoBottom();
            }
            showAutoPauseIcon();
            // Three seconds after the item shows, PLAYNEXT opens the next video unless
            // removeAutoPlay cancels it.
            mHandler.sendEmptyMessageDelayed(PLAYNEXT, 3 * 1000);
        }

    }

    /**
     * Shows the replay item with the next title, or hides the strip without one, and logs the
     * show.
     */
    private void showReplay() {
        if (mVideoAutoPlayItem != null) {
            mVideoAutoPlayItem.setVisibility(View.VISIBLE);
            if (firstRelativeEntity == null) {
                hideVideoAutoBottom();
            } else {
                mVideoAutoPlayTitleTV.setText(firstRelativeEntity.title);
            }
            DataSend.sendLogPair("38", "306");
            UmengStat.onEvent("weixin_video_page_comlpete_show");
        }
    }

    /**
     * Shows the countdown strip and fills its bar on a worker thread.
     */
    private void progressBarChange() {
        if (mVideoAutoPlayReplay != null && mVideoAutoPlayProgressBar != null) {
            try {
                DataSend.sendLogPair("38", "300");
                UmengStat.onEvent("weixin_video_page_autoplay_show");
                showVideoAutoBottom();
                mVideoAutoPlayReplay.setVisibility(View.VISIBLE);
                mVideoAutoPlayProgressBar.setVisibility(View.VISIBLE);
                mVideoAutoPlayProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.sogou_video_auto_progressbar));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Fills the progress bar in small steps until it is full or auto play is stopped.
            new Thread(new Runnable() {
                // Fills the bar in max/300 steps every 8 ms; with a max of 3000 it adds 10 per
                // step and takes about 2.4 s.
                int lastProgress = 0;

                @Override
                public void run() {
                    try {
                        int max = mVideoAutoPlayProgressBar.getMax();
                        while (max != mVideoAutoPlayProgressBar.getProgress()) {
                            int progressInterval = max / 300;
                            // Returns as soon as isStop is set.
                            if (isStop) {
                                return;
                            }
                            lastProgress = mVideoAutoPlayProgressBar.getProgress();
                            mVideoAutoPlayProgressBar.setProgress(progressInterval + lastProgress);
                            Thread.sleep(8);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void showSlicingAD() {
        // Used only for non-video entities; shows the slicing ad when one exists, else continues
        // to the next-video flow.
        if (!entity.isVideo()) {
            if (DebugLog.DEBUG) {
                DebugLog.debug("handy", "showSlicingAD  [] ");
            }
            if (adVideoEntity != null) {
                hidePlayIcon();
                mVideoPlayerSlicingADView = (VideoPlayerSlicingADView) findViewById(R.id.video_slicing_item);
                mVideoPlayerSlicingADView.setVisibility(View.VISIBLE);
                mVideoPlayerSlicingADView.setVideoSlicingListener(this);
                mVideoPlayerSlicingADView.showSlicingAD(getContext(), adVideoEntity);
            } else {
                // Whether the player is playing decides whether full screen is left first.
                autoPlayNext(PlayerFacade.getInstance().isPlaying());
            }
        }
    }

    /**
     * Closing the ad continues to the next-video flow.
     */
    @Override
    public void slicingClose() {
        mVideoPlayerSlicingADView.setVisibility(View.GONE);
        autoPlayNext(PlayerFacade.getInstance().isPlaying());
    }

    /**
     * Opens the ad article and shows the auto-play item with its play icon.
     */
    @Override
    public void slicingGotoDetail() {
        if (adVideoEntity != null) {
            showAutoPlayItem();
            showAutoPlayIcon();
            mVideoPlayerSlicingADView.setVisibility(View.GONE);
            ArticleRouter.openArticleDefault(getActivity(), adVideoEntity, 9);
        }
    }

    /**
     * Shows the prompt for this entity with this fragment as listener.
     */
    private void showVideoNoWifi() {
        if (DebugLog.DEBUG) {
            DebugLog.debug("handy", "showVideoNoWifi  [] ");
        }
        if (entity != null) {
            hidePlayIcon();
            mVideoNoWifiView = (VideoNoWifiView) findViewById(R.id.video_no_wifi_item);
            mVideoNoWifiView.setVisibility(View.VISIBLE);
            mVideoNoWifiView.setVideoNoWifiListener(this).setNewsEntity(entity).showVideoNoWifiView(getContext());
        }
    }

    private void hidePlayIcon() {
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The main play icon returns only when neither replay nor auto-play item is shown.
     */
    private void showPlayIcon() {
        if (mPlayIcon != null && !mVideoAutoPlayReplay.isShown() && !mVideoAutoPlayItem.isShown()) {
            mPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The prompt's go-on action starts playback over mobile data.
     */
    @Override
    public void goOnPlay(NewsEntity data, int isClickPlayer) {
        videoNoWifiGoOnPlay();
    }

    private void videoNoWifiGoOnPlay() {
        // Marks the tip as shown so playVideo plays over mobile data.
        PlayerState.getInstance().setWifiTipShown(true);
        DataSend.sendLogPair("38", "181");
        if (entity.isVideo()) {
            DataSend.sendLogPair("38", "310");
        }
        if (mVideoNoWifiView != null) {
            mVideoNoWifiView.setVisibility(View.GONE);
        }
        playVideo(mVideoPlayer, 0, entity.title, mImgPlay);
    }

    /**
     * Returns 0 before the title bar exists.
     */
    public int getNewsSubStatus() {
        return mTitlebar != null ? mTitlebar.getNewsSubStatus() : 0;
    }

    /**
     * Web view client serving offline resources and routing navigations.
     */
    private class ReadFirstWebViewClient extends CustomWebView.CustomWebViewClient {
        /**
         * Taken from the entity when the client is created.
         */
        boolean isOffline = WeixinHeadlineReadFirstFrag.this.entity.isOfflineCached();

        /**
         * Every link opens in the second reader, or a toast shows without a network; returning
         * true keeps this page.
         */
        @Override
        protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
            if (DebugLog.DEBUG) {
                DebugLog.log("url : " + url);
            }
            if (!NetworkUtils.isNetworkAvailable(instance)) {
                ToastUtils.showToast(WeixinHeadlineReadFirstFrag.this, com.evrovan.base.R.string.no_network_alert);
            } else {
                WeixinHeadlineReadSecondActivity.gotoActivity(instance, url);
            }
            return true;
        }

        /**
         * Returns the offline response for a cached page, or null to load normally.
         */
        private WebResourceResponse loadOfflineResponse(String url) {
            if (DebugLog.DEBUG) {
                DebugLog.log("offline", "isOfflineUrl : " + isOffline);
            }
            WebResourceResponse result = null;
            if (isOffline && !TextUtils.isEmpty(url)) {
                if (DebugLog.DEBUG) {
                    DebugLog.log("offline", "url : " + url);
                }
                result = ResourceVerifier.resolveResponse(url);
            }
            return result;
        }


        @Override
        @Deprecated
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return loadOfflineResponse(url);
        }

        @RequiresApi(api = 21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Requests without a URL go to the default handling.
            if (request == null || request.getUrl() == null) {
                return super.shouldInterceptRequest(view, request);
            }
            return loadOfflineResponse(request.getUrl().toString());
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Any SSL error cancels that load.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebViewLoadStat.start(url);
        }

        /**
         * Records the error, blanks the web view, shows the error view and logs the failure.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (DebugLog.DEBUG) {
                DebugLog.log("FirstReadFrag", "errorCode = " + errorCode);
                DebugLog.log("FirstReadFrag", "description = " + description);
                DebugLog.log("FirstReadFrag", "failingUrl = " + failingUrl);
            }
            BackDoorActivity.saveWebError(errorCode, description, failingUrl);
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            content.setVisibility(View.INVISIBLE);
            netError.setVisibility(View.VISIBLE);
            mWebViewLoadStat.onFailure(failingUrl, errorCode, description);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            // Content or error view follows the network and offline state.
            if (NetworkUtils.isNetworkAvailable(instance) || isOfflineCached) {
                netError.setVisibility(View.INVISIBLE);
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.INVISIBLE);
                netError.setVisibility(View.VISIBLE);
            }
            if (jsIntercept) {
                // The second finish after loadData only hides the loading view 200 ms later and
                // returns, skipping the stats and pool warm-up.
                if (isSecondLoad) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 200);
                    return;
                } else {
                    // The JS bridge captures the page HTML, which is then reloaded with common ids replaced.
                    view.loadUrl("javascript:window.JSInvoker.setCurrentHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    // After 200 ms, HTML not yet rewritten is rewritten and loaded in place.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String html = JsInvoker.curHtml;
                            if (html != null && !html.contains("openArticle")) {
                                html = replaceCommonID(html);
                                view.loadData(html, "text/html; charset=UTF-8", null);
                                isSecondLoad = true;
                            }
                        }
                    }, 200);
                }
            }
            // The page is marked finished and the next web view is prepared.
            mWebViewLoadStat.onSuccess(url);
            mHasPageFinish = true;
            prepareNextReadFirstWebView();
        }
    }

    public void pingBack(long time, boolean isFinish, long lbStart, long lbEnd) {
        if (DebugLog.DEBUG) {
            DebugLog.debug("handy", "pingBack " + time);
        }
        // Reports only when the entity has a video time.
        if (entity != null && !TextUtils.isEmpty(entity.videoTime)) {
            float seconds = 0;
            try {
                // A completed play counts the full duration; otherwise whole seconds of time.
                if (isFinish) {
                    seconds = entity.getVideoDurationSeconds();
                } else {
                    seconds = (int) (time / 1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Plays of one second or less are not reported.
            if (seconds > 1) {
                if (DebugLog.DEBUG) {
                    DebugLog.debug("handy", "pingBack " + seconds + " [time, isFinish] " + time);
                }
                // The rate is capped at 1; for example 45000 ms of a 60 s video sends 45 and 0.75,
                // while a completed play sends 60 and 1.
                float rate = (seconds / entity.getVideoDurationSeconds());
                boolean isEnd = rate >= 1;
                rate = rate >= 1 ? 1 : rate;
                ArticleFavorHelper.sendReadingTime(entity, (long) (seconds >= entity.getVideoDurationSeconds() ?
                                entity.getVideoDurationSeconds() : seconds),
                        isEnd, "channel", "video",
                        rate, new VideoPingback(
                                VideoPingback.buildStopLogWithVideoTime(VideoPingback.xqSg, lbStart, lbEnd, entity.getVideoDurationSeconds())));
                DataSend.sendWithPairs("-120", "-120", VideoPingback.buildPingbackLog(VideoPingback.xqSg, lbStart, lbEnd, (long) seconds, entity.getVideoDurationSeconds()));

            }

        }
    }

    /**
     * Header height in dp used by refreshSubView.
     */
    public void setHeaderOffset(int offset) {
        this.mHeaderOffset = offset;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideEvent event) {
        // Handles float-layer guide events, unless the entity is unavailable.
        if ((event.flag & GuideEvent.FLAG_FLOAT_LAYER) > 0 && (entity == null || !entity.isUnavailable())) {
            int guideID = ((GuideInfo) event.item.getAction()).getId();
            // Guide ids 1210 and 1212 to 1216 pick the anchor view and style; 1211 and other ids
            // give no module.
            GuideModule guideModule = guideID == 1210 ? BubbleGuide.create(getActivity(), event.item, mTitlebar.mBtnBack, 1)
                    : guideID == 1211 ? null
                    : guideID == 1212 ? BubbleGuide.create(getActivity(), event.item, mTitlebar.setting, 2)
                    : guideID == 1213 ? BubbleGuide.create(getActivity(), event.item, btnCommentWrite, 3)
                    : guideID == 1214 ? BubbleGuide.create(getActivity(), event.item, btnCommentRead, 4)
                    : guideID == 1215 ? BubbleGuide.create(getActivity(), event.item, collect, 4)
                    : guideID == 1216 ? BubbleGuide.create(getActivity(), event.item, share, 4) : null;
            // Posts the built module, or null, back to the guide flow.
            EventBus.getDefault().post(new GuideEvent(guideModule));
        }
    }}
