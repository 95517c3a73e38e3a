/*
 * Hosts one video at a time inside a RelativeLayout. It picks a player backend, renders into a
 * SogoTextureView, and drives the controller, loading view, gesture view and play button from a
 * PlayState value. play(context, request, info) attaches this view to the request's container,
 * creates the player and texture view, and then waits for the texture surface;
 * onSurfaceTextureAvailable wraps that surface and loadVideo sets the data source and starts.
 * Player and texture events enter through the public on* methods, and full screen moves this view
 * between its saved container and a root container. onVideoStop caches the seek position and
 * releases everything; mVideoInfo is read almost everywhere, so it must be set before layout or
 * surface creation.
 */
package com.video.player.sogo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.night.widget.ShadowRelativeLayout;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.RomUtils;
import com.sohuvideo.api.SohuScreenView;
import com.video.R;
import com.video.player.ForwardingPlayerCallback;
import com.video.player.IjkVideoPlayer;
import com.video.player.MediaPlayerSoHuPlayer;
import com.video.player.SystemVideoPlayer;
import com.video.player.VideoSeekCache;
import com.video.player.sohu.SohuPlayerManager;
import com.video.player.util.DisplayHelper;
import com.video.player.util.NotchUtils;
import com.video.player.util.PlayerUtils;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements VideoPlayer. The playing/paused/loading state lives in mVideoPlayState. The
 * NORMAL/FULL_SCREEN mode is kept on the controller view and read back through getPlayScreenState.
 */
@SuppressLint("NewApi")
public class VideoPlayerView extends ShadowRelativeLayout implements VideoPlayer {

    /**
     * Controller overlay; besides showing controls it stores the play screen mode that the rest of
     * this class queries.
     */
    public VideoPlayerController mVideoPlayerControllerView;
    ImageView mBalckBG;

    /**
     * initView and play show exactly one of mVideoContainer and mSohuVideoContainer, chosen by
     * isModeTwo; the texture view is added to that same container.
     */
    RelativeLayout mVideoContainer;
    SohuScreenView mSohuVideoContainer;
    ImageView mVideoPlayButton;
    /**
     * Reassigned by setBgImg, so it refers to whichever image view setBgImg last looked up.
     */
    RecyclingImageView mloadingRImg;
    VideoLoadingProgressView mVideoLoadingView;
    VideoGestureView mVideoGestureView;
    /**
     * ForwardingPlayerCallback built with 0, 1 or 2 to match the backend chosen in
     * createMediaPlayer; it is handed to mPlayer as its callback.
     */
    private com.video.player.PlayerCallback mVideoPlayer;
    private VideoPlayListener mActionListener;
    private VideoInfo mVideoInfo;
    /**
     * Video width divided by height. It is set by setVideoInfo and by onVdieoPrepared for portrait
     * video, and stays 0 until one of them sees nonzero sizes. getLayoutParams multiplies by it to
     * get widths.
     */
    private float mRatio;
    /**
     * Wraps the current SurfaceTexture; replaced on each onSurfaceTextureAvailable and released
     * and nulled in onVideoStop.
     */
    private Surface mSurface = null;
    /**
     * Created once in createMediaPlayer and set to null by onVideoStop, so the next play() builds
     * a new backend.
     */
    private com.video.player.VideoPlayerApi mPlayer;
    private SogoTextureView mTextureView;
    /**
     * Last buffering percent from onBufferingUpdate; it is only pushed to the controller on the
     * next updatePlayProgress tick.
     */
    private int mSecProgress = 0;
    /**
     * Starts as STOP. loadVideo sets the data source only while this is STOP or PREPARE_LOAD.
     */
    private PlayState mVideoPlayState = PlayState.STOP;
    private FullScreenCallback mExitFullScreenListener;
    /**
     * Current play request. fullScreen overwrites its container with this view's parent;
     * exitFullScreen re-adds the view there and nulls it. Its view is a placeholder kept hidden
     * while this view plays.
     */
    private PlayRequest mSogoViewHolder;
    private View.OnClickListener textureViewClickListener;
    /**
     * Set by onVideoCompletion and read and cleared by onVideoStop, which then caches 1 instead of
     * the current position.
     */
    boolean isFinish = false;
    private Context mContext;
    private float screenHeight;
    private int screenWidth;
    /**
     * Time of the last fullScreen call; exitFullScreen does nothing until more than 1000 ms have
     * passed since it.
     */
    private long fullScreenTime = 0;
    /**
     * Window brightness saved on entering full screen so exitFullScreen can put it back.
     */
    private float mBrightness = 0;
    /**
     * True once onVdieoPrepared sees a video narrower than tall; adaptiveVideoSize only relayouts
     * when it is set, and recoverDefaultVideoSize clears it.
     */
    private boolean mIsChangeScreen = false;
    /**
     * Receives controller events: seek-bar progress, full-screen toggles, taps, and hiding of the
     * controller.
     */
    private VideoControlListener mVideoControlListener = new VideoControlListener() {
        @Override
        public void onProgressChanged(boolean fromUser, int progress) {
            onVideoProgressChanged(fromUser, progress);
        }

        @Override
        public void onFullScreenRequested() {
            // The casts require mContext to be an Activity; the VideoPlayerManager singleton must
            // exist or the request is dropped.
            if ( ((ViewGroup) ((Activity) mContext).getWindow().getDecorView()) != null) {
                if (VideoPlayerManager.getInstance() == null) {
                    return;
                }
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                VideoPlayerManager.getInstance().enterFullScreen(((ViewGroup) ((Activity) mContext).getWindow().getDecorView()), mExitFullScreenListener);
                mVideoPlayerControllerView.showOrHideController(mVideoInfo);
            }
        }

        @Override
        public void onExitFullScreenRequested() {
            if (VideoPlayerManager.getInstance() == null) {
                return;
            }
            // The manager's own play state is passed through; exitFullScreen here ignores it.
            VideoPlayerManager.getInstance().exitFullScreen(VideoPlayerManager.getInstance().getVideoPlayState());
        }

        @Override
        public void onControllerTapped() {
            // In full screen, while the seek-gesture progress overlay is showing, a tap hides the
            // play button instead of showing it.
            if (getPlayScreenState() == PlayMode.FULL_SCREEN && mVideoGestureView.mVideoChangeProgressViewIsShown()) {
                hidePlayButtonIfNeed();
            } else {
                // During LOADING a tap neither shows the button nor reports onControllerShown.
                if (getVideoPlayState() != PlayState.LOADING) {
                    showPlayButtonIfNeed();
                    if (mActionListener != null) {
                        mActionListener.onControllerShown();
                    }
                }
            }
        }

        @Override
        public void onControllerHidden(boolean fromUser) {
            // Only acts while playing. Full screen hides the title, and NORMAL hides the loading
            // title; the listener is told only when the controller hid itself rather than by user
            // action.
            if (mVideoPlayState == PlayState.PLAY) {
                hidePlayButtonIfNeed();
                if (getPlayScreenState() == PlayMode.FULL_SCREEN) {
                    mVideoPlayerControllerView.hideTitleLayout();
                } else {
                    if (getPlayScreenState() == PlayMode.NORMAL) {
                        mVideoPlayerControllerView.hideLoadingTitle();
                        if (mActionListener != null && !fromUser) {
                            mActionListener.onControllerHidden();
                        }
                    }
                }
            }
        }
    };

    /**
     * The other two constructors delegate here. initView and getSreen run before any VideoInfo is
     * set, so mVideoInfo is still null during them.
     */
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
        getSreen();
    }

    public VideoPlayerView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * Reads the default display size in pixels into screenWidth and screenHeight. For isTypeThree
     * info the height comes from NotchUtils.getScreenHeight instead. viewSetLayoutParams uses both
     * values.
     */
    public void getSreen() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "getSreen1 viewSetLayoutParams " + screenHeight);
        }
        if (VideoInfo.isTypeThree(mVideoInfo)) {
            screenHeight = NotchUtils.getScreenHeight(mContext);
        }
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "getSreen2 viewSetLayoutParams " + screenHeight);
        }
    }

    /**
     * Inflates the layout and binds child views. It shows one container by mode and wires the
     * click handlers. Finally it registers mVideoControlListener with the controller.
     */
    private void initView(Context context) {
        inflate(context, R.layout.video_player_view_layout, this);
        mVideoContainer = findViewById(R.id.video_player_view_container);
        mSohuVideoContainer = findViewById(R.id.sohu_player_view_container);
        if (VideoInfo.isModeTwo(mVideoInfo)) {
            mVideoContainer.setVisibility(GONE);
        } else {
            mSohuVideoContainer.setVisibility(GONE);
            mVideoContainer.setVisibility(VISIBLE);
        }
        mVideoPlayerControllerView = (VideoPlayerControllerView) findViewById(R.id.videoControllerView);
        mloadingRImg = findViewById(R.id.img_video_default);
        // The default image toggles the controller only in full screen; in NORMAL mode a tap on it
        // does nothing.
        mloadingRImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPlayScreenState() == PlayMode.FULL_SCREEN) {
                    mVideoPlayerControllerView.showOrHideController(mVideoInfo);
                }
            }
        });
        mBalckBG = findViewById(R.id.img_video_img);
        // Toggles the controller in NORMAL and FULL_SCREEN modes; in any other mode the tap is
        // ignored.
        mBalckBG.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPlayScreenState() == PlayMode.NORMAL) {
                    mVideoPlayerControllerView.showOrHideController(mVideoInfo);
                }
                if (getPlayScreenState() == PlayMode.FULL_SCREEN) {
                    mVideoPlayerControllerView.showOrHideController(mVideoInfo);
                }
            }
        });
        mVideoPlayButton = findViewById(R.id.iv_video_play_btn);
        mVideoPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // For isTypeThree info the play button does nothing; otherwise playButtonClick
                // picks play, pause or restart.
                if (VideoInfo.isNotTypeThree(mVideoInfo)) {
                    playButtonClick();
                }
            }
        });
        mVideoGestureView = findViewById(R.id.gesture_view);
        mVideoLoadingView = findViewById(R.id.video_loading_v);
        mVideoPlayerControllerView.setVideoControlListener(mVideoControlListener);
    }

    /**
     * Chooses the backend only when mPlayer is null: isModeTwo starts the SohuPlayerManager SDK,
     * isModeZero uses IjkVideoPlayer, and any other info uses SystemVideoPlayer. A later call
     * reuses the player and only ensures the surface view exists. Any exception is printed and
     * reported through onError.
     */
    private void createMediaPlayer() {
        try {
            System.currentTimeMillis();
            if (mPlayer == null){
                if (VideoInfo.isModeTwo(mVideoInfo)){ //搜狐
                    SohuPlayerManager.initSdk(mContext);
                    mVideoPlayer = new ForwardingPlayerCallback(2);
                    mPlayer = new MediaPlayerSoHuPlayer();
                }else if(VideoInfo.isModeZero(mVideoInfo)){
                    mVideoPlayer = new ForwardingPlayerCallback(0);
                    mPlayer = new IjkVideoPlayer();
                }else {
                    mVideoPlayer = new ForwardingPlayerCallback(1);
                    mPlayer = new SystemVideoPlayer();
                }
                // The adapter wraps this view and is set on the forwarding callback; the
                // forwarding callback is in turn set on the player, so backend events flow player
                // → forwarding callback → adapter.
                mVideoPlayer.setListener(new PlayerEventAdapter(this));
                mPlayer.setCallback(mVideoPlayer);
            }
            createVideoSurface();
        } catch (Exception e) {
            e.printStackTrace();
            if (mActionListener != null) {
                mActionListener.onError();
            }
        }
    }

    /**
     * Builds the texture view only when none exists. onVideoStop nulls it, so each new play
     * session gets a fresh texture view and a fresh surface callback.
     */
    private void createVideoSurface() {
        if (mTextureView == null) {
            mTextureView = new SogoTextureView(mContext);
            mTextureView.setId(R.id.id_video_texture_view);
            mTextureView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the gesture view is showing. A listener set through
                    // setTextureViewClickListener replaces the default controller toggle.
                    if (!mVideoGestureView.getShown()) {
                        if (textureViewClickListener != null) {
                            textureViewClickListener.onClick(view);
                        } else {
                            mVideoPlayerControllerView.showOrHideController(mVideoInfo);
                        }
                    }
                }
            });
            mTextureView.setKeepScreenOn(true);
            // Playback start waits on this listener: onSurfaceTextureAvailable is what calls
            // loadVideo, so nothing plays until the texture is attached and has a surface.
            mTextureView.setSurfaceTextureListener(new OnSogoTextureListener(this));
            // Each brightness, volume or seek gesture passes the current play state to the gesture
            // view and hides the controller.
            mTextureView.setOnTouchListener(new VideoOnTouchListener(mContext) {
                @Override
                public void changeBrightness(boolean isVertical) {
                    mVideoGestureView.onChangeBrightness(mVideoPlayState, isVertical);
                    mVideoPlayerControllerView.hideControllerView();
                }

                @Override
                public void changeVideoVolume(AudioManager audioManager, int maxVolume, boolean isVertical) {
                    mVideoGestureView.onChangeVideoVolume(mVideoPlayState, audioManager, maxVolume, isVertical);
                    mVideoPlayerControllerView.hideControllerView();
                }

                @Override
                public void videoSeek(boolean isVertical) {
                    mVideoGestureView.onVideoSeek(mPlayer, mVideoInfo, mVideoPlayerControllerView, VideoPlayerView.this, mVideoPlayState, isVertical);
                    mVideoPlayerControllerView.hideControllerView();
                }
            });
            if (DebugLog.debugEnabled) {
                DebugLog.v("handy", "createVideoSurface  [] ");
            }
            // Initial sizing from the info's declared width and height; mVideoInfo must already be
            // set, which play() does before createMediaPlayer.
            viewSetLayoutParams(mTextureView, mVideoInfo.width, mVideoInfo.height, false);
            if (VideoInfo.isModeTwo(mVideoInfo)){
                // Index 0 puts the texture view beneath the container's other children, so
                // overlays stay on top.
                mSohuVideoContainer.addView(mTextureView, 0);
            }else {
                mVideoContainer.addView(mTextureView, 0);
            }
        }
    }

    /**
     * Computes and applies layout params for the texture view or the default image. Only
     * isTypeThree info with nonzero declared sizes uses the band logic; every other case uses
     * getLayoutParams centred in the parent.
     */
    private void viewSetLayoutParams(View view, int width, int height, boolean isFullScreen) {
        //底部控制栏的高度
        int bottomH = DensityUtils.dipToPx(mContext, 54.5f);
        RelativeLayout.LayoutParams layoutParams = null;
        if (VideoInfo.isTypeThree(mVideoInfo)){
            if (mVideoInfo != null && mVideoInfo.height != 0 && mVideoInfo.width != 0) {
                // vlh is the video's height when scaled to full screen width. For example,
                // screenWidth 1080 and a 720x1280 video give 1080*1280/720 = 1920.
                int vlh = screenWidth * mVideoInfo.height / mVideoInfo.width;
                if (DebugLog.debugEnabled) {
                    DebugLog.d("handy", "viewSetLayoutParams " + "vh " + mVideoInfo.height + " [vw " + mVideoInfo.width + " vlh " + vlh);
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.d("handy", "viewSetLayoutParams " + "sh " + screenHeight + " [sw " + screenWidth + " vlh/sh " + (vlh * 1.0f / screenHeight) + " bottomH " + bottomH + " sh-vlh " + (screenHeight - vlh));
                    DebugLog.d("handy", "viewSetLayoutParams sh/sw " + (screenHeight * 1.0f / screenWidth));
                }
                // Band one: the scaled video is taller than 90% of the screen, so the view fills
                // the parent and transformVideo maps the content to screenWidth x vlh.
                if ((screenHeight * 0.9f) < vlh) {
                    layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    if (view instanceof SogoTextureView) {
                        ((SogoTextureView) view).transformVideo(screenWidth, vlh);
                    }
                } else if ((screenHeight * 0.9f) >= vlh && vlh > (screenHeight * 0.79f)) {
                    // Band two holds vlh between 79% and 90% of screen height. For example, with
                    // screenHeight 2160 the band is 1706.4 to 1944, so vlh 1920 lands here, and th
                    // = 1944 is the target height.
                    float th = screenHeight * 0.9f;
                    float tw = 0.0f;
                    float r1 = screenHeight * 1.0f / screenWidth;
                    if (DebugLog.debugEnabled) {
                        DebugLog.d("handy", "viewSetLayoutParams " + " \n th " + th + " tw " + tw + "\n r1 " + (mVideoInfo.height * 1.0f / mVideoInfo.width));
                    }
                    // Here r1 is the screen's height-to-width ratio. Above 2.1 the view is screen
                    // height minus bottomH and is aligned to the top, which leaves room for the
                    // bottom bar; 2160/1080 = 2.0 does not take this branch.
                    if (r1 > 2.1f) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.d("handy", "viewSetLayoutParams2 " + " " + (bottomH <= screenHeight - vlh) + " sh - bh " + (screenHeight - bottomH));
                        }
                        layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight - bottomH));
                        if (view instanceof SogoTextureView) {
                            ((SogoTextureView) view).transformVideo(screenWidth, vlh);
                        }
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        if (DebugLog.debugEnabled) {
                            DebugLog.i("handy", "viewSetLayoutParams2 " + " view.h " + view.getHeight());
                        }
                    } else {
                        // Screens with ratio up to 2.1 scale the content to screenWidth x th and
                        // fill the parent's height, centred.
                        if (view instanceof SogoTextureView) {
                            ((SogoTextureView) view).transformVideo(screenWidth, th); }
                        if (DebugLog.debugEnabled) {
                            DebugLog.i("handy", "viewSetLayoutParams3 " + " view.h " + view.getHeight());
                        }
                        layoutParams = new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                } else {
                    // Band three: shorter videos get exactly vlh pixels of height at full width,
                    // centred. For example, a 1280x720 video on a 1080-wide screen gives 607.
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vlh);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
            }else {
                // isTypeThree info with a zero declared size cannot produce vlh, so it falls back
                // to the generic params.
                layoutParams = getLayoutParams(width, height, isFullScreen);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        }else {
            layoutParams = getLayoutParams(width, height, isFullScreen);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * With both sizes known, isTypeThree info gets full width and a height scaled to screenWidth.
     * Other portrait or square video gets a width of 210 dp times mRatio, and landscape fills the
     * parent. With unknown sizes, the full-screen request uses screenWidth times mRatio when the
     * controller reports full screen, and otherwise 210 dp times mRatio. Portrait and isTypeThree
     * cases also show the black background.
     */
    @NonNull
    private RelativeLayout.LayoutParams getLayoutParams(int width, int height, boolean isFullScreen) {
        RelativeLayout.LayoutParams layoutParams;
        if (width != 0 && height != 0) {
            if (VideoInfo.isTypeThree(mVideoInfo)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.d("handy", "getLayoutParams " + ((float) (screenWidth * height) / width) + " [width, height] " + ((float) height / width) + " " + DensityUtils.dipToPx(mContext, screenWidth / mRatio));
                }
                if (mBalckBG != null) {
                    mBalckBG.setVisibility(VISIBLE);
                }
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * height / width);
            } else {
                if (width <= height) {
                    if (mBalckBG != null) {
                        mBalckBG.setVisibility(VISIBLE);
                    }
                    // For example, a 9:16 video has mRatio 0.5625, so the width is 118.125 dp
                    // converted to pixels. Without a context it falls back to MATCH_PARENT.
                    layoutParams = new RelativeLayout.LayoutParams(mContext != null ? DensityUtils.dipToPx(mContext, 210.0f * mRatio) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        } else {
            if (isFullScreen) {
               if (mVideoPlayerControllerView.isFullScreenState()) {
                   // For example, screenWidth 1080 and mRatio 0.5625 give (int) 607.5 = 607 pixels
                   // of width.
                   layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * mRatio), ViewGroup.LayoutParams.MATCH_PARENT);
               }else {
                   layoutParams = new RelativeLayout.LayoutParams(mContext != null ? DensityUtils.dipToPx(mContext, 210.0f * mRatio) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
               }
            } else {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        return layoutParams;
    }


    @Override
    public void doOnConfigurationChanged(Configuration newConfig) {
      // Any exception during the relayout is printed and swallowed, so a failure leaves the
      // previous layout in place.
      if (!RomUtils.getRomInfo().equals("XiaoMi/MIUI/V9")) { //小米不做横屏处理
          try {
              if (DebugLog.debugEnabled) {
                  DebugLog.d("handy", " orientation : " + newConfig.orientation);
              }
              // Portrait shows the status bar and resets this view to MATCH_PARENT both ways. When
              // the navigation bar is configured, it sets immersive-sticky layout flags that keep
              // the bar visible.
              if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                  //竖屏
                  showStatusBar();
                  // This is View.getLayoutParams with no arguments, the params assigned by the
                  // parent, not the three-argument helper above.
                  ViewGroup.LayoutParams params = getLayoutParams();
                  params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                  params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                  setLayoutParams(params);
                  // Only has an effect when mIsChangeScreen is set, that is, for portrait video.
                  adaptiveVideoSize();
                  if (PlayerUtils.hasNavigationBarConfig(mContext)) {
                      ((Activity) mContext).getWindow().getDecorView()
                              .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                      | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                                      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                  }

              } else {
                  // Landscape hides the status bar and sizes this view to the display. It starts
                  // from the resource display metrics and then may switch to the real metrics,
                  // which include system bars.
                  hideStatusBar();
                  //横屏
                  if (mContext != null){
                      int height = mContext.getResources().getDisplayMetrics().heightPixels;
                      int width = mContext.getResources().getDisplayMetrics().widthPixels;
                      ViewGroup.LayoutParams relValue = getLayoutParams();
                      if (DebugLog.debugEnabled) {
                          DebugLog.d("handy", PlayerUtils.isNavigationBarHidden((Activity) mContext) + " run " + RomUtils.getRomInfo());
                      }
                      // When the ROM string contains the tag and the navigation bar is showing,
                      // the real display metrics replace the resource metrics.
                      if (RomUtils.getRomInfo().contains("samsung") &&
                              !PlayerUtils.isNavigationBarHidden((Activity) mContext)) {
                          DisplayMetrics outMetrics = new DisplayMetrics();
                          ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
                          height = outMetrics.heightPixels;
                          width = outMetrics.widthPixels;
                      }else if (PlayerUtils.hasNavigationBarConfig(mContext)) {
                          ((Activity) mContext).getWindow().getDecorView()
                                  .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                          // When a navigation bar is configured, the immersive flags hide it and
                          // the real metrics supply the full panel size.
                          DisplayMetrics outMetrics = new DisplayMetrics();
                          ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
                          height = outMetrics.heightPixels;
                          width = outMetrics.widthPixels;
                      }
                      relValue.height = height;
                      // On a notched screen the width is the screen width plus the navigation bar
                      // width, rather than the measured width.
                      if (NotchUtils.detectNotch((Activity) mContext)) {
                          relValue.width = ScreenUtils.getScreenWidth()+ ScreenUtils.getNavigationBarWidth(mContext);
                      }else {
                          relValue.width = width;
                      }
                      if (DebugLog.debugEnabled) {
                          DebugLog.d("handy", "hasNotchScreen " + NotchUtils.detectNotch((Activity) mContext));
                      }
                      setLayoutParams(relValue);
                      adaptiveVideoSize();
                  }
              }
          }catch (Exception e){
              e.printStackTrace();
          }
      }
    }


    /**
     * Hides the black background and clears the portrait flag. It does not touch the current
     * layout params.
     */
    private void recoverDefaultVideoSize() {
        if (mBalckBG != null) {
            mBalckBG.setVisibility(GONE);
        }
        mIsChangeScreen = false;
    }

    /**
     * Paints the default image black. For portrait video it shows the black background and
     * relayouts the texture view with isFullScreen true, which only affects getLayoutParams when
     * the declared sizes are zero.
     */
    private void adaptiveVideoSize() {
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "adaptiveVideoSize " + " [] ");
        }
        if (mloadingRImg != null){
            mloadingRImg.setBackgroundColor(Color.BLACK);
        }
        if (mIsChangeScreen) {
            if (mBalckBG != null) {
                mBalckBG.setVisibility(VISIBLE);
            }
            viewSetLayoutParams(mTextureView, mVideoInfo.width, mVideoInfo.height, true);
        }
    }


    /**
     * Clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS on the activity window; errors are printed
     * and ignored.
     */
    private void showStatusBar() {
        try{
            if (mContext != null ){
                WindowManager.LayoutParams attr = ((Activity) mContext).getWindow().getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) mContext).getWindow().setAttributes(attr);
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sets FLAG_FULLSCREEN and invalidates the decor view; any exception is swallowed silently.
     */
    private void hideStatusBar() {
        try {
            if (mContext != null) {
                ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) mContext).getWindow().getDecorView().invalidate();
            }
        }catch (Exception e){

        }

    }

    /**
     * Moves this view from its current parent into rootContainer and records that parent in
     * mSogoViewHolder.container for exitFullScreen. mSogoViewHolder must be set, which play()
     * does; otherwise the exception is reported through onError. It also stamps fullScreenTime and
     * saves the window brightness.
     */
    @Override
    public void fullScreen(final ViewGroup rootContainer, FullScreenCallback fullScreenListener) {
        if (rootContainer == null) {
            return;
        }
        try {
            mVideoPlayerControllerView.showTitleLayout();
            mSogoViewHolder.container = (ViewGroup) getParent();
            mSogoViewHolder.container.removeView(this);
            rootContainer.addView(this);
            setPlayScreenState(PlayMode.FULL_SCREEN);
            setExitFullScreenListener(fullScreenListener);
            fullScreenTime = System.currentTimeMillis();
            if (mContext != null){
                mBrightness = ((Activity) mContext).getWindow().getAttributes().screenBrightness;
            }

        }catch (Exception e){
            e.printStackTrace();
            if (mActionListener != null){
                mActionListener.onError();
            }
        }

    }

    /**
     * Returns the view to the container saved by fullScreen. Calls within 1000 ms of entering are
     * ignored, so an exit fired by the orientation change right after entering does not undo it.
     * It then requests portrait, nulls the saved container, and notifies the request callback.
     * Finally it sets NORMAL mode, drops the exit listener, and restores the saved brightness if
     * the window's brightness changed.
     */
    @Override
    public void exitFullScreen(PlayState state) {
        try {
            if ((System.currentTimeMillis() - fullScreenTime ) > 1000) {
                mVideoPlayerControllerView.hideTitleLayout();
                if (mContext != null ){
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                ViewGroup rootContainer = (ViewGroup) getParent();
                if (rootContainer != null) {
                    rootContainer.removeView(this);
                }
                if (mSogoViewHolder.container != null) {
                    mSogoViewHolder.container.addView(this);
                    // Nulling the saved container means a second exit call cannot add the view to
                    // it twice.
                    mSogoViewHolder.container = null;
                }
                if (mSogoViewHolder.callback != null) {
                    mSogoViewHolder.callback.onExitFullScreen();
                }
                setPlayScreenState(PlayMode.NORMAL);
                setExitFullScreenListener(null);
                WindowManager.LayoutParams attributes = ((Activity) mContext).getWindow().getAttributes();
                // Writes the window attributes back only when the brightness differs from the
                // value saved by fullScreen.
                if (mBrightness != attributes.screenBrightness){
                    attributes.screenBrightness = mBrightness;
                    ((Activity) mContext).getWindow().setAttributes(attributes);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if (mActionListener != null){
                mActionListener.onError();
            }
        }

    }


    /**
     * PAUSE plays and PLAY pauses. FINISH rewinds to 0, refreshes the progress display, and plays.
     * STOP, LOADING and PREPARE_LOAD have no case, so a click in those states does nothing.
     */
    private void playButtonClick() {
        switch (mVideoPlayState) {
            case PAUSE:
                play();
                break;
            case PLAY:
                pause();
                break;
            case FINISH:
                // 点击开始，回到初始状态
                mPlayer.seekTo(0);
                updatePlayProgress();
                play();
                break;
        }
    }

    /**
     * Wraps the new texture in a Surface and calls loadVideo, which binds it, before releasing the
     * old surface, so the player is never left bound to a released one. The width and height are
     * not used, and any Throwable is swallowed.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            Surface oldSurface = mSurface;
            mSurface = new Surface(surfaceTexture);
            loadVideo(VideoInfo.getUrl(mVideoInfo));
            if (oldSurface != null) {
                oldSurface.release();
            }
        }catch (Throwable e){

        }
    }

    public boolean isChangeScreen() {
        return mIsChangeScreen;
    }

    @Override
    public PlayState getVideoPlayState() {
        return mVideoPlayState;
    }


    private void showPlayButtonIfNeed() {
        if (mVideoPlayButton.getVisibility() == GONE) {
            mVideoPlayButton.setVisibility(VISIBLE);
        }
    }

    private void hidePlayButtonIfNeed() {
        if (mVideoPlayButton.getVisibility() == VISIBLE) {
            mVideoPlayButton.setVisibility(GONE);
        }
    }

    /**
     * Stores the state first, so every branch and helper reads the new value. PLAY also starts the
     * one-second progress loop, because updatePlayProgress reposts itself only while the state is
     * PLAY.
     */
    public void setVideoPlayState(PlayState videoPlayState) {
        this.mVideoPlayState = videoPlayState;
        switch (this.mVideoPlayState) {
            case PLAY:
                try {
                    showControllerViewIfNeed();
                    updatePlayProgress();
                    if (DebugLog.debugEnabled) {
                        DebugLog.d("handy", "setVideoPlayState " + " [PLAY] ");
                    }
                    mVideoLoadingView.setVisibility(GONE);
                    hidePlayButtonIfNeed();
                    updatePlayButtonIcon();
                    // The controller is hidden once playback starts. An exception here is only
                    // logged, and the state stays PLAY.
                    mVideoPlayerControllerView.hide(true);
                }catch (Exception e){
                    if (DebugLog.debugEnabled) DebugLog.e("handy", "setVideoPlayState " +e.getLocalizedMessage());
                }

                break;
            case PAUSE:
                showPlayButtonIfNeed();
                updatePlayButtonIcon();
                // isTypeThree info keeps the controller hidden on pause and shows only the play
                // button.
                if (VideoInfo.isNotTypeThree(mVideoInfo)) {
                    mVideoPlayerControllerView.show();
                }
                break;
            case FINISH:
                showControllerViewIfNeed();
                updatePlayProgress();
                // isTypeThree and isTypeFour info keep the controller hidden on finish; the other
                // info types show it with the final progress.
                if (VideoInfo.isNotTypeThree(mVideoInfo) && VideoInfo.isNotTypeFour(mVideoInfo)) {
                    mVideoPlayerControllerView.show();
                }
                updatePlayButtonIcon();
                break;
            case STOP:
                updatePlayButtonIcon();
                hidePlayButtonIfNeed();
                // Entering STOP also resets the controller's screen mode to NORMAL.
                setPlayScreenState(PlayMode.NORMAL);
                break;
            case PREPARE_LOAD:
            case LOADING:
                if (DebugLog.debugEnabled) {
                    DebugLog.d("handy", mVideoPlayState + " setVideoPlayState " + VideoInfo.isTypeThree(mVideoInfo));
                }
                // isTypeThree info never shows the loading spinner. For isTypeThree or isTypeFour
                // info, loadingStatus is applied and then both the controller and the loader are
                // hidden.
                if (!VideoInfo.isTypeThree(mVideoInfo)) {
                    mVideoLoadingView.setVisibility(VISIBLE);
                    mVideoLoadingView.show();
                }
                mVideoPlayerControllerView.loadingStatus(mVideoInfo);
                if (VideoInfo.isTypeThree(mVideoInfo) || VideoInfo.isTypeFour(mVideoInfo)) {
                    mVideoPlayerControllerView.hide();
                    mVideoLoadingView.hide();
                }
                hidePlayButtonIfNeed();
                break;
        }
    }


    /**
     * Starts from the play icon for the info type: the clip icon for isTypeThree, the standard
     * play icon otherwise. PLAY switches to the pause icon, and PAUSE, FINISH and STOP use the
     * play icon, except that full screen always uses the standard one. LOADING and PREPARE_LOAD
     * keep the default.
     */
    public void updatePlayButtonIcon() {
        int drawId = VideoInfo.isTypeThree(mVideoInfo) ? R.drawable.video_clips_play_bt01 : R.drawable.videoplayer_video_play;
        switch (mVideoPlayState) {
            case PLAY:
                drawId = getPlayScreenState() == PlayMode.FULL_SCREEN ? R.drawable.videoplayer_video_pause : R.drawable.videoplayer_video_pause;
                break;
            case PAUSE:
            case FINISH:
            case STOP:
                drawId = getPlayScreenState() == PlayMode.FULL_SCREEN ? R.drawable.videoplayer_video_play : (VideoInfo.isTypeThree(mVideoInfo) ? R.drawable.video_clips_play_bt01 : R.drawable.videoplayer_video_play);
                break;
        }
        mVideoPlayButton.setImageResource(drawId);
    }


    private void showControllerViewIfNeed() {
        if (mVideoPlayerControllerView.getVisibility() == GONE) {
            mVideoPlayerControllerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Mutes both channels on the current backend; mPlayer must exist, so this fails after
     * onVideoStop.
     */
    @Override
    public void setSilence() {
        mPlayer.setVolume(0.0f, 0.0f);
    }


    /**
     * A user drag notifies the listener, seeks the player, and refreshes the display at once.
     * Progress not from the user is only forwarded to the listener. Any Throwable, such as the one
     * raised when mPlayer is null, is swallowed.
     */
    private void onVideoProgressChanged(boolean fromUser, int progress) {
        try {
            if (fromUser) {
                if (mActionListener != null) {
                    mActionListener.onSeekRequested(progress);
                }
                mPlayer.seekTo(progress);
                updatePlayProgress();
            } else {
                if (mActionListener != null) {
                    mActionListener.onProgressChanged(fromUser, progress);
                }
            }

        }catch (Throwable e){

        }

    }


    //关闭播放器处理逻辑
    @Override
    public void onVideoStop() {
        // Puts the window back to portrait with the status bar, even when the state is already
        // STOP; after that early return the rest runs once per session. It caches the resume
        // position, then sets STOP and tears down the controller, surface, player and texture
        // view. Next it detaches this view and notifies the listener. mContext ends null, so a
        // later play() must supply a context.
        try {
            if (mContext != null) {
                DisplayHelper.onHide(mContext);
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showStatusBar();
            }
            if (mVideoPlayState == PlayState.STOP) {
                return;
            }
            // The request's placeholder view, hidden while playing, is shown again.
            if (mSogoViewHolder != null && mSogoViewHolder.view != null) {
                mSogoViewHolder.view.setVisibility(VISIBLE);
            }
            if (isFinish) {
                // After completion it caches 1 rather than the end position, so the next play()
                // lookup for this URL gets 1.
                VideoSeekCache.getInstance().cacheSeekPosition(VideoInfo.getUrl(mVideoInfo), 1);
                isFinish = false;
            } else {
                // isTypeThree and isTypeFour info do not cache an interrupted position. The others
                // store the current position, or 1 when there is no player.
                if (VideoInfo.isNotTypeThree(mVideoInfo) && VideoInfo.isNotTypeFour(mVideoInfo)) {
                    VideoSeekCache.getInstance().cacheSeekPosition(VideoInfo.getUrl(mVideoInfo), mPlayer != null ? mPlayer.getCurrentPosition() : 1);
                }
            }
            recoverDefaultVideoSize();
            // STOP is what lets loadVideo set a data source again when a later session's surface
            // arrives.
            setVideoPlayState(PlayState.STOP);
            mVideoPlayerControllerView.onDestroy();
            // The surface is released and nulled before the player is released; the player is then
            // nulled so createMediaPlayer builds a new one.
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            if (VideoInfo.isModeTwo(mVideoInfo)){
                mSohuVideoContainer.removeView(mTextureView);
            }else {
                mVideoContainer.removeView(mTextureView);
            }
            // Nulling forces createVideoSurface to build and attach a new texture view on the next
            // play().
            mTextureView = null;
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (mActionListener != null) {
                mActionListener.onVideoStopped(mVideoInfo);
            }
            if (mTextureView != null) {
                mTextureView = null;
            }
            if (mContext != null) {
                mContext = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            if (mActionListener != null){
                mActionListener.onError();
            }
        }

    }

    //播放
    private void loadVideo(final String realUrl) {
        // onLoadStart is reported on every call, including surface rebinds where no data source is
        // set.
        try {
            if (mActionListener != null) {
                mActionListener.onLoadStart();
            }
            // The surface is bound on every call. The data source is set and start is called only
            // from STOP or PREPARE_LOAD, so a surface that reappears mid-playback is only rebound.
            // isModeTwo uses sohuSource instead of the URL. A failure is handled as a playback error.
            mPlayer.setSurface(mSurface);
            if (mVideoPlayState == PlayState.STOP || mVideoPlayState == PlayState.PREPARE_LOAD) {
                if (VideoInfo.isModeTwo(mVideoInfo)){
                    mPlayer.setDataSource(mVideoInfo.sohuSource);
                }else {
                    mPlayer.setDataSource(realUrl);
                }
                mPlayer.start();
            }
        }catch (Throwable e){
            onVideoError();
        }
    }


    /**
     * Does nothing unless the request, its container and the info are all non-null. The order
     * matters: state LOADING, then the info on the controller and here before any mode or layout
     * check reads it, then the container visibility. Next come the request, listener, background
     * image and attachment to the request's container. The player and texture view are created
     * only after that, and the state ends at PREPARE_LOAD.
     */
    @Override
    public void play(Context context, PlayRequest sogoViewHolder, VideoInfo videoInfo) {
        try {
            if (sogoViewHolder != null && sogoViewHolder.container != null && videoInfo != null) {
                this.mContext = context;
                setVideoPlayState(PlayState.LOADING);
                mVideoPlayerControllerView.setVideoInfo(videoInfo);
                setVideoInfo(videoInfo);
                if (VideoInfo.isModeTwo(videoInfo)){
                    mVideoContainer.setVisibility(GONE);
                }else {
                    mSohuVideoContainer.setVisibility(GONE);
                    mVideoContainer.setVisibility(VISIBLE);
                }
                // mSogoViewHolder already holds the new request here, so the placeholder steps act
                // on the new request's view, which ends hidden.
                setSogoViewHolder(sogoViewHolder);
                if (mSogoViewHolder != null && mSogoViewHolder.view != null) {
                    mSogoViewHolder.view.setVisibility(VISIBLE);
                }
                mSogoViewHolder = sogoViewHolder;
                if (sogoViewHolder.view != null) {
                    sogoViewHolder.view.setVisibility(GONE);
                }

                setmActionListener(sogoViewHolder.callback);
                setBgImg(videoInfo.name);
                // The view joins the request's container before the texture view is created, so
                // the texture view becomes attached there.
                sogoViewHolder.container.addView(this);
                if (getPlayScreenState() == PlayMode.NORMAL) {
                    mVideoPlayerControllerView.showTitleLayout();
                }
                createMediaPlayer();
                // PREPARE_LOAD keeps loadVideo willing to set the data source when the surface
                // callback arrives.
                setVideoPlayState(PlayState.PREPARE_LOAD);
                if (mActionListener != null) {
                    mActionListener.onPlayStart(videoInfo.url);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            if (mActionListener != null){
                mActionListener.onError();
            }
        }

    }

    /**
     * Ignored in STOP. Otherwise the listener hears onPause before the state changes and before
     * the backend pauses. Throwables, such as when mPlayer is null, are swallowed.
     */
    @Override
    public void pause() {
        try {
            if (mVideoPlayState != PlayState.STOP) {
                if (mActionListener != null) {
                    mActionListener.onPause();
                }
                setVideoPlayState(PlayState.PAUSE);
                mPlayer.pause();
            }
        }catch (Throwable e){

        }

    }

    /**
     * Sets PLAY, which also starts the progress loop, and then resumes the backend. It seeks when
     * the cached position exceeds 1, or always for info that is neither type three nor four. A
     * nonzero current position wins over the cache. For example, cache 5000 and current 0 seek to
     * 5000, current 12000 seeks to 12000, and a type-three clip with cache 1 does not seek.
     */
    @Override
    public void play() {
        try {
            mVideoPlayerControllerView.hideLoadingTitle();
            setVideoPlayState(PlayState.PLAY);
            mPlayer.resume();
            int saveVideoSeekPosition = VideoSeekCache.getInstance().getSeekPosition(VideoInfo.getUrl(mVideoInfo));
            if (DebugLog.debugEnabled) {
                DebugLog.d("handy", "play viewSetLayoutParams  " + "mVideoUrl " + VideoInfo.getUrl(mVideoInfo) + " save " + saveVideoSeekPosition + " mplay " + mPlayer.getCurrentPosition());
            }
            if (saveVideoSeekPosition > 1 || (VideoInfo.isNotTypeThree(mVideoInfo) && VideoInfo.isNotTypeFour(mVideoInfo))) {
                mPlayer.seekTo(mPlayer.getCurrentPosition() != 0 ? (long) mPlayer.getCurrentPosition() : saveVideoSeekPosition);
            }
            if (mActionListener != null) {
                mActionListener.onPlay();
            }
        }catch (Throwable e){
            e.printStackTrace();
            if (mActionListener != null){
                mActionListener.onError();
            }
        }
    }

    /**
     * Seeks to the duration, pauses, marks FINISH, and requests portrait. In full screen it exits
     * through the manager, and does nothing more if there is no manager. Errors are reported
     * through onError.
     */
    public void finish() {
        try {
            recoverDefaultVideoSize();
            mPlayer.seekTo(mPlayer.getDuration());
            mPlayer.pause();
            setVideoPlayState(PlayState.FINISH);
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (getPlayScreenState() == PlayMode.FULL_SCREEN) {
                if (VideoPlayerManager.getInstance() != null) {
                    VideoPlayerManager.getInstance().exitFullScreen(VideoPlayerManager.getInstance().getVideoPlayState());
                } else {
                    return;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            if (mActionListener != null){
                mActionListener.onError();
            }
        }

    }


    /**
     * Pushes duration, position and the buffered percent to the controller. While the state is
     * PLAY it posts itself again 1000 ms later, so the loop ends on the first tick after the state
     * leaves PLAY. Exceptions such as a null mPlayer are swallowed.
     */
    @Override
    public void updatePlayProgress() {
        try {
            final int duration = mPlayer.getDuration();
            final int currentPosition = mPlayer.getCurrentPosition();

            mVideoPlayerControllerView.setVideoDuration(duration);
            mVideoPlayerControllerView.setVideoPlayTime(currentPosition);
            mVideoPlayerControllerView.setSecondaryProgress(mSecProgress);
            if (mVideoPlayState == PlayState.PLAY) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayProgress();
                    }
                }, 1000);
            }
        }catch (Throwable e){

        }
    }

    /**
     * Reads the video size from the ijk player first and falls back to the platform MediaPlayer;
     * if neither reports both sizes, both stay 0. A portrait video, such as 720x1280, sets
     * mIsChangeScreen and mRatio 0.5625 and relayouts the texture view. With 0x0 the check 0 < 0
     * fails and no relayout happens. Playback always starts through play().
     */
    public void onVdieoPrepared(final IMediaPlayer mp, MediaPlayer mediaPlayer) {

        int width = 0, height = 0;
        if (mp != null && mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0) {
            width = mp.getVideoWidth();
            height = mp.getVideoHeight();
        }else if(mediaPlayer != null && mediaPlayer.getVideoWidth() != 0 && mediaPlayer.getVideoHeight() != 0){
            width = mediaPlayer.getVideoWidth();
            height = mediaPlayer.getVideoHeight();
        }
        if (width < height) {
            mIsChangeScreen = true;
            mRatio = width * 1.0f / height;
            if (DebugLog.debugEnabled) {
                DebugLog.d("handy", "onVdieoPrepared " + " [mp, mediaPlayer] ");
            }
            viewSetLayoutParams(mTextureView, width, height, false);
        }

        play();

    }


    /**
     * Only stored; the controller sees it on the next progress tick.
     */
    public void onBufferingUpdate(final int percent) {
        mSecProgress = percent;
    }

    /**
     * Acts only while this view is attached to a window: it reports the error and then runs the
     * full onVideoStop teardown. It returns true either way.
     */
    public boolean onVideoError() {
        if (getWindowToken() != null) {
            if (mActionListener != null) {
                mActionListener.onError();
            }
            onVideoStop();
        }
        return true;
    }



    /**
     * Skipped for isTypeThree info, whose layout comes from the declared size bands. Otherwise the
     * default image and the texture view are both resized to the reported size, and the listener
     * is told only when a texture view exists.
     */
    public void onVideoSizeChanged(int width, int height) {
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "onVideoSizeChanged " + " width " + width + " height " + height);
        }
        if (VideoInfo.isNotTypeThree(mVideoInfo)) {
            if (mloadingRImg != null) {
                mloadingRImg.setBackgroundColor(Color.BLACK);
                viewSetLayoutParams(mloadingRImg, width, height, false);
            }
            if (mTextureView != null) {
                viewSetLayoutParams(mTextureView, width, height, false);
                if (mActionListener != null) {
                    mActionListener.onVideoSizeChanged(width, height);
                }
            }
        }
    }

    /**
     * Marks the session finished for onVideoStop's position cache, and lets a full-screen exit
     * listener react first. Info that is not type three stops through the manager. Type-three info
     * that is not live restarts the same player, so it loops. onComplete fires only when the
     * manager exists.
     */
    public void onVideoCompletion(IMediaPlayer mp, MediaPlayer mediaPlayer) {
        isFinish = true;
        if (getPlayScreenState() == PlayMode.FULL_SCREEN && mExitFullScreenListener != null){
            mExitFullScreenListener.onDone();
        }

        if (VideoPlayerManager.getInstance() != null) {
            if (VideoInfo.isNotTypeThree(mVideoInfo)) {
                VideoPlayerManager.getInstance().stop();
            } else {
                if (!VideoInfo.isLive(mVideoInfo)) {
                    if (mp != null){
                        mp.start();
                    }else if (mediaPlayer != null){
                        mediaPlayer.start();
                    }

                }
            }
            if (DebugLog.debugEnabled) {
                DebugLog.d("handy","onVideoCompletion " + !VideoInfo.isLive(mVideoInfo));
            }

            if (mActionListener != null) {
                mActionListener.onComplete();
            }
        }
    }

    /**
     * Does nothing for isTypeThree info or for an empty URL. Otherwise it loads the image at that
     * URL into the default image view, shows it, and sizes it from the info's declared width and
     * height.
     */
    public void setBgImg(String url) {
        if (VideoInfo.isTypeThree(mVideoInfo)) return;
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "setBgImg " + " [url] ");
        }
        if (!TextUtils.isEmpty(url)) {
            if (VideoInfo.isTypeThree(mVideoInfo)) {
                mloadingRImg = findViewById(R.id.img_small_video_default);
            } else {
                mloadingRImg = findViewById(R.id.img_video_default);
                ImageCache.create(url).reset(mloadingRImg);
            }
            mloadingRImg.setVisibility(VISIBLE);
            viewSetLayoutParams(mloadingRImg, mVideoInfo.width, mVideoInfo.height, false);
        }
    }


    /**
     * mRatio changes only when both declared sizes are nonzero; otherwise the previous session's
     * ratio is kept.
     */
    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        this.mVideoInfo = videoInfo;
        if (DebugLog.debugEnabled) {
            DebugLog.i("handy", "setVideoInfo " + mVideoInfo.live);
        }
        if (videoInfo != null && videoInfo.width != 0 && videoInfo.height != 0) {
            mRatio = videoInfo.width * 1.0f / videoInfo.height;
        }
    }

    @Override
    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }


    public void setmActionListener(VideoPlayListener listener) {
        this.mActionListener = listener;
    }

    /**
     * The listener replaces the default controller toggle on texture taps; it returns this so
     * calls can be chained.
     */
    @Override
    public VideoPlayerView setTextureViewClickListener(OnClickListener clickListener) {
        this.textureViewClickListener = clickListener;
        return this;
    }
    /**
     * The screen mode is held by the controller view, so this and getPlayScreenState read and
     * write the same value.
     */
    public void setPlayScreenState(PlayMode playScreenState) {
        mVideoPlayerControllerView.setPlayScreenState(playScreenState);
    }

    @Override
    public PlayMode getPlayScreenState() {
        return mVideoPlayerControllerView.getPlayScreenState();
    }

    public void setSogoViewHolder(PlayRequest mSogoViewHolder) {
        this.mSogoViewHolder = mSogoViewHolder;
    }

    public void setExitFullScreenListener(FullScreenCallback listener) {
        mExitFullScreenListener = listener;
    }

    /**
     * Only MEDIA_INFO_VIDEO_ROTATION_CHANGED is handled: the texture view is rotated by extra
     * degrees. Every other code is ignored, and mTextureView must exist when the event arrives.
     */
    public void onInfo(IMediaPlayer mp, MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                mTextureView.setRotation(extra);
                break;
        }
    }
}
