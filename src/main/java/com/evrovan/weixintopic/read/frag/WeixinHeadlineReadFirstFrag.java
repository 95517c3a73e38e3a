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
import com.evrovan.weixintopic.read.ad.IAdVideoView;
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

/**
 * Article detail fragment for the read-first screen. It reacts to view clicks, bottom bar actions,
 * comment detail callbacks, the no-Wi-Fi prompt and the slicing ad, and it drives two players: the
 * Sogou player through listener and the Sohu player through mPlayerMonitor.
 */
public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment implements
        View.OnClickListener, ReadBottomBarListener,
        CommentDetailFrag.CommentDetailCallback,
        VideoNoWifiView.NoWifiCallback,
        VideoPlayerSlicingADView.SlicingADCallback {

    private static final String TAG = "FirstReadFrag";

    /**
     * Menu item ids; each must be distinct so a menu selection can be told apart.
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
    private boolean jsIntercept = false;

    private NewsEntity entity;
    String defaultText;
    TextView btnCommentWrite;
    View btnCommentWriteEmoji;

    @Nullable
    private ReadFirstWebView webView;

    private ImageView share;
    private ImageView collect;

    private ReadFirstTitleBar3 mTitlebar;

    private WebRecyclerView mRecyclerView;

    View commentDetailView;

    private CommentHost iCommentAct;

    ArrayList<NewsEntity> mInsertList;
    private ReadFirstAdapter mRecyclerAdapter;

    @Nullable
    private IAdVideoView iAdVideoView;
    private CommentNumController commentNumController;
    private CommentDetailFrag mCommentDetailFrag;
    private ArticleSummaryInfo mWeixinShareInfo;
    private boolean isScroll;
    private int lastY;
    private View layoutView;
    private boolean mIsCommentLoading;

    private boolean isInitNoNet = false;
    public int mFrom = 0;
    public int mChannelID = 0;
    public int mBackAction = 0;
    private LottieAnimationView collectLottie;
    private ScatterLayout scatterLayout;

    private boolean isOfflineCached = false;

    ViewStub mViewStub;

    //用于视频播放的view----------------------------------
    RelativeLayout mVideoPlayerContainer;
    SohuScreenView mSohuScreenView;
    RelativeLayout mVideoPlayer;
    RecyclingImageView mVideoDefaultImg;
    ImageButton btVideoBack;

    View mPlayIcon;
    ProgressBar mSohuProgressBar;
    private String mVideoUrl = null;
    /**
     * defaultVid is declared before mVideoVid because instance field initializers run in textual
     * order, so mVideoVid starts at -2.
     */
    private int defaultVid = -2;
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
    private boolean mRefreshRefuseFlag;

    private Bitmap mCaptureBitmap;
    /**
     * Each fragment instance gets its own WeChat load stat, so timings of different pages do not
     * mix.
     */
    private InterfaceStat mWebViewLoadStat = InterfaceStat.forWechat();
    private Handler handler = null;

    private boolean mHasPageFinish = false;
    private boolean mHasReportReadCompleted = false;
    private SubscribeManager mSubManager;
    private TextView subNum;

    private ImmersionBar mImmersionBar;
    private View mRootContainer;

    private boolean mCheckedGzhSubState;

    private String mUrl;

    private boolean isSecondLoad;

    private BaseActivity instance;

    /**
     * Message codes for mHandler, matched against msg.what.
     */
    private static final int OPENAUTOPLAY = 1;
    private static final int CLOSEAUTOPLAY = 2;
    private static final int UPDATEPROGRESS = 3;
    private static final int PLAYNEXT = 4;
    private static final int VIDEO_AD_SHOW_STAT = 5;

    /**
     * volatile makes a write to this flag visible to other threads without locking.
     */
    volatile boolean isStop = false;
    private long pageStartTime;
    private int mRvOffset;
    private int mWvOffset;
    private int mHeaderOffset = 0;
    private String searchWords;

    VideoPlayListener listener = new VideoPlayListener() {
        boolean isFinished = false;
        long playStartTime = 0L;
        long playStopTime = 0L;

        @Override
        public void onLoading() {
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onloading");
        }

        @Override
        public void onPrepared(String url) {
            // Each new prepare clears the finished flag and starts a fresh timing window.
            isFinished = false;
            playStartTime = System.currentTimeMillis();
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onplay url startTime" + playStartTime);
            // The same event code gets a different value depending on whether the player is in
            // full screen or inline.
            DataSend.sendLogPair("39",
                    (PlayMode.FULL_SCREEN == PlayerFacade.getInstance().getScreenMode()) ? "37" : "34");
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.xqSg + "_onPlay(url)  startime " + playStartTime);
        }

        @Override
        public void onRestart() {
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
        public void onSeek(int during) {
            DataSend.sendLogPair("39", (PlayMode.FULL_SCREEN == PlayerFacade.getInstance().getScreenMode()) ? "38" : "35");
        }

        @Override
        public void onStatusChanged(boolean flag, int value) {

        }

        @Override
        public void onError() {
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onError");
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.xqSg + "_onError() startime " + playStartTime);
            // The player is stopped first. The toast is only shown while the fragment is still
            // attached, because getActivity() is null after detach.
            PlayerFacade.getInstance().stop();
            if (getActivity() != null) {
                ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.network_error_retry_msg));
            }
        }

        @Override
        public void onCompletion() {
            if (DebugLog.isDebug)
                DebugLog.debug("handy", "onfinish");
            isFinished = true;

            // Stats and ad display are wrapped so that an exception from them cannot escape the
            // player's completion callback.
            try {
                DataSend.sendLogWithValue("39", "40", "2");
                entity.getVideoDurationSeconds();

                if (iAdVideoView != null) {
                    iAdVideoView.show();
                }
                showSlicingAD();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onVideoSizeChange(VideoInfo info) {

            // onVideoSizeChange serves as the stop point for the Sogou player and measures watch
            // time in whole seconds. For example, a start at 10000 ms and a stop at 25500 ms gives
            // 15500 / 1000 = 15.
            playStopTime = System.currentTimeMillis();
            long readTime = (playStopTime - playStartTime) / 1000;
            if (DebugLog.isDebug)
                DebugLog.debug("handy", " readTimes " + readTime + " stopTime " + playStopTime + " startTime " + playStartTime);
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildStopLog(VideoPingback.xqSg, playStartTime, playStopTime));
            // A watch of under one second yields 0, and nothing is reported for it.
            if (readTime > 0) {
                float percent = readTime / entity.getVideoDurationSeconds();// 一次上报的阅读比例
                // A ratio of 1 or more counts as finished. For example, 60 s read on a 60 s video
                // gives 1.
                boolean isPercentFinished = percent >= 1;

                ArticleFavorHelper.sendReadingTime(entity, readTime,
                        isPercentFinished,
                        "channel",
                        "video", percent,
                        new VideoPingback(VideoPingback.buildStopLogWithVideoTime(VideoPingback.xqSg, playStartTime, playStopTime, entity.getVideoDurationSeconds())));
                DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildPingbackLog(VideoPingback.xqSg, playStartTime, playStopTime, readTime, entity.getVideoDurationSeconds()));
            }
            // After a stop the play icon is shown again so the user can restart the video.
            showImgPlayIcon();
        }

        @Override
        public void onDuring(int current, final int duration) {

        }

        @Override
        public void onShowBar() {
            // The back button is fully opaque while the control bar is visible and dims to half
            // opacity when the bar hides.
            if (btVideoBack != null) {
                btVideoBack.setAlpha(1.0f);
            }
        }

        @Override
        public void onHiddenBar() {
            if (btVideoBack != null) {
                btVideoBack.setAlpha(0.5f);
            }
        }

        @Override
        public void onOrientationPortrait() {
            DataSend.sendLogPair("39", "39");
        }
    };

    private int currentScroll = 0;
    /**
     * 72 dp is converted to pixels once, when the fragment is constructed, using the screen
     * density at that time.
     */
    private int move_threshold = ScreenUtils.dp2px(72.0F);
    private int mCommentPage = 0;
    /**
     * Comment ids kept in insertion order. LinkedList makes adding and removing at either end
     * cheap.
     */
    private List<String> mInsertToHeadCommentIds = new LinkedList<>();
    private long timeGuard = 0L;
    private NewsEntity firstRelativeEntity = null;
    private NewsEntity adVideoEntity = null;
    private int mWebViewLastScrollY = -1;
    private boolean isDataSourceLoading = false;

    /**
     * Sohu player callbacks. startTime stays 0 until onPrepared, which is how onStop tells whether
     * playback really began.
     */
    SohuPlayerMonitor mPlayerMonitor = new SohuPlayerMonitor() {
        private long startTime = 0L;
        private long stopTime = 0L;
        private long useTime = 0L;
        private boolean isCompleted = false;

        @Override
        public void onPreparing() {
            super.onPreparing();
            updatePreparingUI();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            startTime = System.currentTimeMillis();
            updatePreparedUI(false);
            if (DebugLog.isDebug) {
                DebugLog.debug("handy", "onPrepared  [startTime] " + startTime);
            }
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.xqSohu + "_onPrepared() startime " + startTime);
        }

        @Override
        public void onPlay() {
            if (DebugLog.isDebug) {
                DebugLog.debug("handy ", "[]  onPlay " + System.currentTimeMillis());
            }
            isCompleted = false;
            updatePreparedUI(false);
            // mMediaController is dereferenced without a check, so it must be set before the Sohu
            // player starts sending callbacks.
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
            // Playing time in milliseconds. For example, a start at 1000 and a stop at 61000 gives
            // 60000.
            useTime = stopTime - startTime;
            if (DebugLog.isDebug) {
                DebugLog.debug("handy ", "[useTime] " + useTime + " stopTime " + stopTime + " startTime " + startTime);
            }
            // The stop log is sent on every stop, even when playback never began, and entity must
            // be non-null here.
            DataSend.sendLogWithValue("-120", "-120",
                    VideoPingback.buildStopLogWithVideoTime(VideoPingback.xqSohu, startTime, stopTime, entity.getVideoDurationSeconds()));
            // only report when playback actually started
            if (startTime != 0L) {
                pingBack(useTime, isCompleted, startTime, stopTime);
            }
            showImgPlayIcon();
            // Clearing the times after reporting means a second onStop without a new onPrepared
            // will not report again.
            resetTimes();
        }

        // Returns every timing field to its idle state, so startTime == 0 again means not started.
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
            ToastUtils.showToast(getActivity(), error.name());
            hideScreenView();
            progressHide();
            showImgPlay();
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.xqSohu + "_onErr() startime " + startTime);
        }

        @Override
        public void onStartLoading() {
            super.onStartLoading();
            if (DebugLog.isDebug) {
                DebugLog.debug("handy 1012", "[]   ");
            }
            // Set while the data source is loading; onLoadSuccess clears it.
            isDataSourceLoading = true;
            updateLoadingUI();
        }

        @Override
        public void onLoadSuccess() {
            super.onLoadSuccess();
            if (DebugLog.isDebug) {
                DebugLog.debug("handy 1025", "[]   ");
            }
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

        @Override
        public void onComplete() {
            super.onComplete();
            if (DebugLog.isDebug) {
                DebugLog.debug("handy", "onComplete  [] ");
            }
            // onStop reads isCompleted later to mark this session as fully watched in its report.
            isCompleted = true;
            DataSend.sendLogPair("38", "257");
            SohuPlayerManager.getInstance().onPlayComplete();
            // Full screen is left before the slicing ad is shown, so the ad appears in the inline
            // layout.
            if (SohuPlayerManager.getInstance().isFullScreen()) {
                SohuPlayerManager.getInstance().exitFullScreen(getActivity());
            }
            showSlicingAD();
            // These values are provisional; onStop recomputes stopTime and useTime before it
            // reports.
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
        public void onDecodeChanged(boolean hardwareDecode, int arg1, int arg2) {
            super.onDecodeChanged(hardwareDecode, arg1, arg2);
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

    private SohuMediaController.OnControlClickListener mClickListener = new SohuMediaController.OnControlClickListener() {
        @Override
        public void onBackClick() {
        }

        @Override
        public void onPlayPauseClick() {
            playPuaseClicked();
        }

        @Override
        public void onFullScreenClick() {
            changeScreen();
        }

        @Override
        public void onExitFullScreenClick() {
            changeScreen();
        }

        @Override
        public void onScreenOrientationClick() {
            changeScreen();
        }

        @Override
        public void onCenterPlayClick() {
            playPuaseClicked();
        }

        @Override
        public void onNextClick() {
            // getPlayer() can return null when no Sohu player exists, so each control action
            // checks it first.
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
        public void onDefinitionClick(int definition) {
            if (SohuPlayerManager.getInstance().getPlayer() != null) {
                SohuPlayerManager.getInstance().getPlayer().changeDefinition(definition);
            }
        }

        @Override
        public void onSeekTo(int position) {
            if (SohuPlayerManager.getInstance().getPlayer() != null) {
                // keep the current play/pause state after seeking
                if (SohuPlayerManager.getInstance().getPlayer().isPauseState()) {
                    SohuPlayerManager.getInstance().getPlayer().setAutoPlay(false);
                } else {
                    SohuPlayerManager.getInstance().getPlayer().setAutoPlay(true);
                }
                SohuPlayerManager.getInstance().getPlayer().seekTo(position);
                // The seek stat value depends on whether the seek happened in full screen or
                // inline.
                if (SohuPlayerManager.getInstance().isFullScreen()) {
                    DataSend.sendLogPair("38", "276");
                } else {
                    DataSend.sendLogPair("38", "273");
                }
            }
        }
    };

    private boolean isAutoPlay = true;

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs this
     * fragment, so handleMessage runs on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only OPENAUTOPLAY, VIDEO_AD_SHOW_STAT and PLAYNEXT have cases here. Any other code,
            // including CLOSEAUTOPLAY and UPDATEPROGRESS, falls through to default and is ignored.
            switch (msg.what) {
                case OPENAUTOPLAY:

                    // A message that arrives after firstRelativeEntity became null does nothing,
                    // so a delayed auto-play cannot start without a related item.
                    if (firstRelativeEntity != null) {
                        autoPlay();
                        progressBarChange();

                        if (DebugLog.isDebug) {
                            DebugLog.debug("handy", "handleMessage  [msg] 1 " + System.currentTimeMillis());
                        }
                    }
                    break;
                case VIDEO_AD_SHOW_STAT:
                    if (DebugLog.isDebug) {
                        DebugLog.info("handy", "handleMessage  [msg] " + (firstRelativeEntity != null));
                    }
                    statAdVisible();
                    break;
                case PLAYNEXT:
                    // PLAYNEXT also checks firstRelativeEntity, so the auto-play success stats are
                    // only sent when there is a next item to play.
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
     * The argument keys written here must match the keys used when the arguments are read back.
     * The entity goes in through putSerializable, so NewsEntity has to stay Serializable.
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
        if (activity instanceof BaseActivity) {
            this.instance = (BaseActivity) activity;
        }
        // The host must implement CommentHost, or this cast throws ClassCastException during
        // attach. instance is only set for a BaseActivity host and stays null otherwise.
        iCommentAct = (CommentHost) activity;
    }

}
