/*
 * Runs a star video chat screen: a trailer video from the host's StarCallBean plays beside a live
 * camera preview, with mute, camera switch, close and capture buttons. The host activity must
 * implement ChatListener, which onAttach checks, and it drives playback through onActivityResume,
 * onActivityPause and onActivityDestroy. Player events move mState between LOADING and CHAT and to
 * COMPLETE at the end, while pause, resume and repeat move it between CHAT, PAUSE and COMPLETE.
 * For sharing, the host reads getVideoCapture and getPreviewCapture, passes them to
 * setCaptureBitmap, then calls getShareImage to render the share layout. A hint popup at the
 * capture button is shown at most twice, counted across instances in preferences.
 */
package com.evrovan.search.result.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.playerbase.widget.BaseVideoView;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.PopupController;
import com.evrovan.base.RoundCornerViewOutlineProvider;
import com.evrovan.credit.base.VolumeListener;
import com.evrovan.credit.base.VolumeMonitor;
import com.evrovan.search.result.camera.CameraPreview2;
import com.evrovan.search.result.market.data.StarCallBean;
import com.evrovan.search.result.market.data.VideoInfo;
import com.evrovan.webview.R;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.ScreenUtils;

public class StarChatFragment extends Fragment {

    /**
     * Int constants grouped in an annotation that tags mState.
     */
    @interface ChatState {
        // 遮罩状态
        int LOADING = 0;
        // 对话行为
        int CHAT = 1;
        // 暂停状态
        int PAUSE = 2;
        // 播放结束
        int COMPLETE = 3;
    }

    /**
     * Starts in LOADING. Only the loading view helpers, pause, resume, repeat and the completion
     * event change it.
     */
    private @ChatState
    int mState = ChatState.LOADING;

    private View mContentView;
    private View mLoadingView;

    private BaseVideoView mVideoView;
    private CameraPreview2 mPreview;

    private View mPreviewCover;

    private BaseActivity mActivity;
    private VolumeMonitor mVolumeController;

    private ImageView btnVoice;
    private TextView btnVoiceText;

    private View btnCapture;

    /**
     * The capture views are looked up by id, and findViewById gives null when the layout lacks
     * them, so each use checks first.
     */
    @Nullable
    private ImageView ivShareVideoCapture;
    @Nullable
    private ImageView ivSharePreviewCapture;
    @Nullable
    private View shareViewCapture;

    @Nullable
    private ImageView btnVoiceCapture;
    @Nullable
    private TextView btnVoiceTextCapture;

    // 拍照按钮悬浮指引
    private PopupController mShareHint;

    private ChatListener mListener;

    /**
     * Makes initPlay set the data source and start only once per fragment.
     */
    private boolean hasStart;

    public interface ChatListener {

        void onChatComplete();

        void onCloseBtnClicked();

        void onCaptureBtnClicked();

        StarCallBean getMarket();
    }

    public static StarChatFragment newInstance() {
        return new StarChatFragment();
    }

    public StarChatFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The root is kept so the init methods run from onActivityCreated can find child views; they
     * skip all work while it is null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_star_chat, container, false);
        return mContentView;
    }

    /**
     * The context must implement ChatListener and also be a BaseActivity, or the cast throws. The
     * volume listener does nothing, and onDetach relies on mVolumeController set here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChatListener) {
            mListener = (ChatListener) context;
            mActivity = (BaseActivity) context;
            mVolumeController = new VolumeMonitor(AudioManager.STREAM_MUSIC);
            mVolumeController.addListener(new VolumeListener() {
                @Override
                public void onVolumeChanged(int current) {
                }
            });
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All three need mContentView from onCreateView and mListener from onAttach, which both
        // run before onActivityCreated.
        initChatView();
        initCaptureView();
        initImmersionBar();
    }

    private void initImmersionBar() {
        // On API 23 and up, two spacer views are sized to the status bar height so content sits
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContentView != null) {
            int statusBarHeight = ImmersionBar.getStatusBarHeight(mActivity);
            View immersionBar = mContentView.findViewById(R.id.immersion_bar);
            ViewGroup.LayoutParams layoutParams = immersionBar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            immersionBar.setLayoutParams(layoutParams);

            View immersionBar2 = mContentView.findViewById(R.id.immersion_bar2);
            layoutParams = immersionBar2.getLayoutParams();
            layoutParams.height = statusBarHeight;
            immersionBar2.setLayoutParams(layoutParams);
        }
    }

    private void initCaptureView() {
        if (mContentView != null) {
            ivShareVideoCapture = (ImageView) mContentView.findViewById(R.id.iv_share_video_capture);
            ivSharePreviewCapture = (ImageView) mContentView.findViewById(R.id.iv_share_preview_capture);
            shareViewCapture = mContentView.findViewById(R.id.share_view_capture);

            btnVoiceCapture = (ImageView) mContentView.findViewById(R.id.btn_chat_voice_capture);
            btnVoiceTextCapture = (TextView) mContentView.findViewById(R.id.btn_chat_voice_text_capture);

            ImageView ivQrCode = (ImageView) mContentView.findViewById(R.id.iv_qr_code);
            // The QR code comes straight from the host's bean and is shown as it is.
            Bitmap qrCode = mListener.getMarket().getQrBitmap();
            ivQrCode.setImageBitmap(qrCode);
        }
    }

    /**
     * videoCapture is the video frame and previewCapture the camera frame. Both get a 4dp corner
     * radius, but through different rounding helpers.
     */
    void setCaptureBitmap(@Nullable Bitmap videoCapture, @Nullable Bitmap previewCapture) {
        // One pixel radius, worked out from 4dp, is used for both captures.
        int radius = ScreenUtils.dpToPx(4.0F);
        // 处理视频截图
        if (ivShareVideoCapture != null) {
            ivShareVideoCapture.setImageBitmap(BitmapUtils.toRoundedExtended(videoCapture, radius));
        }
        // 处理预览截图
        if (ivSharePreviewCapture != null) {
            ivSharePreviewCapture.setImageBitmap(BitmapUtils.toRoundedCorners(previewCapture, radius));
        }
    }

    /**
     * 生成分享长图
     */
    @Nullable
    Bitmap getShareImage() {
        Bitmap bitmap = null;
        try {//根据view生成最终的长图
            if (shareViewCapture != null) {
                bitmap = Bitmap.createBitmap(shareViewCapture.getWidth(), shareViewCapture.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                shareViewCapture.draw(canvas);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    private void initChatView() {
        if (mContentView != null) {
            // 加载遮罩
            mLoadingView = mContentView.findViewById(R.id.loading_view);
            // The overlay goes up first, so the chat starts in LOADING and capture stays off until
            // a player event hides it.
            displayLoadingView();
            ImageView ivLoadingCover = (ImageView) mContentView.findViewById(R.id.loading_view_img);
            Bitmap cover = MarketManager.getCover(mListener.getMarket());
            ivLoadingCover.setImageBitmap(cover);

            // 预览相机
            mPreview = (CameraPreview2) mContentView.findViewById(R.id.preview);
            mPreviewCover = mContentView.findViewById(R.id.preview_cover);
            if (mPreview != null) {
                // 相机遮罩
                if (mPreviewCover != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mPreviewCover.setOutlineProvider(new RoundCornerViewOutlineProvider(ScreenUtils
                                .dpToPx(4.0F)));
                        mPreviewCover.setClipToOutline(true);
                    }
                    // The cover hides the preview until the camera delivers frames; it starts
                    // hidden only if the camera is already previewing.
                    mPreviewCover.setVisibility(mPreview.isPreviewing() ? View.GONE : View.VISIBLE);
                }
                // A one-shot callback fires on the first preview frame alone, which removes the
                // cover once real frames arrive.
                mPreview.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        mPreviewCover.setVisibility(View.GONE);
                    }
                });
            }

            View btnSwitchCamera = mContentView.findViewById(R.id.btn_camera_switch);
            btnSwitchCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String param = mListener.getMarket().getName();
                    UmengStat.onEventWithLabel("search_Starvideo_Imagechange", param);
                    DataSend.sendLogWithValue("12", "8", param);
                    // 相机正在预览或者打开相机失败时才切换
                    if (mPreview != null && (mPreview.isPreviewing() || mPreview.isOpenCameraFailed())) {
                        mPreview.switchCamera();
                    }
                }
            });

            // 静音按钮
            btnVoice = (ImageView) mContentView.findViewById(R.id.btn_chat_voice);
            if (btnVoice != null) {
                btnVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        voiceOrMute();
                    }
                });
            }
            btnVoiceText = (TextView) mContentView.findViewById(R.id.btn_chat_voice_text);

            // 关闭按钮
            View btnClose = mContentView.findViewById(R.id.btn_chat_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String param = mListener.getMarket().getName();
                    UmengStat.onEventWithLabel("search_Starvideo_refuse", param);
                    DataSend.sendLogWithValue("12", "6", param);
                    mListener.onCloseBtnClicked();
                }
            });

            // 截图按钮
            btnCapture = mContentView.findViewById(R.id.btn_chat_capture);
            if (btnCapture != null) {
                btnCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String param = mListener.getMarket().getName();
                        UmengStat.onEventWithLabel("search_Starvideo_Screenshot", param);
                        DataSend.sendLogWithValue("12", "7", param);
                        // 渲染正常之后才可以截图
                        if (mState != ChatState.LOADING) {
                            mListener.onCaptureBtnClicked();
                            dismissShareHint();
                        }
                    }
                });
            }

            // 视频
            mVideoView = (BaseVideoView) mContentView.findViewById(R.id.video_view);
            if (mVideoView != null) {
                // The player library is set up with the activity before the view is configured.
                // The listener attached here drives mState, and the mute button is synced with the
                // player's initial mute state.
                com.ralrorex.playerbase.config.PlayerLibrary.init(mActivity);
                mVideoView.setRenderType(0);
                mVideoView.setAspectRatio(com.ralrorex.playerbase.render.AspectRatio.AspectRatio_FILL_PARENT);
                mVideoView.setOnPlayerEventListener(onPlayerEventListener);
                mVideoView.switchDecoder(0);
                refreshVoiceBtn(mVideoView.isMute());
            }
        }
    }

    /**
     * Called by the host on resume. State 6, or a chat paused by pause(), skips everything.
     * Otherwise playback resumes if it is running, or restarts from position 0. initPlay then sets
     * the source and starts only on the first call.
     */
    void onActivityResume() {
        if (mVideoView != null && mVideoView.getState() != 6 && mState != ChatState.PAUSE) {
            if (mVideoView.isInPlaybackState()) {
                mVideoView.resume();
            } else {
                mVideoView.rePlay(0);
            }
            initPlay();
        }
    }

    /**
     * Unlike onActivityResume, there is no mState check here, and mState is not changed, so a chat
     * paused by the user stays paused after the host resumes.
     */
    void onActivityPause() {
        if (mVideoView != null && mVideoView.getState() != 6) {
            if (mVideoView.isInPlaybackState()) {
                mVideoView.pause();
            } else {
                mVideoView.stop();
            }
        }
    }

    /**
     * Stops the video, frees the camera and drops the hint, in that order; mState is left as it
     * is.
     */
    public void onActivityDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mPreview != null) {
            mPreview.releaseCamera();
        }
        dismissShareHint();
    }

    private void initPlay() {
        if (!hasStart) {
            if (mVideoView != null) {
                VideoInfo data = mListener.getMarket().getActiveTrailer();
                // A missing active trailer gives an empty URL instead of null.
                com.ralrorex.playerbase.entity.DataSource uri = new com.ralrorex.playerbase.entity.DataSource(data != null ? data.getUrl() : "");
                mVideoView.setDataSource(uri);
                mVideoView.start();
                hasStart = true;
            }
        }
    }

    /**
     * Unlike initPlay, this ignores hasStart and sets the source again on every call.
     */
    private void replay() {
        if (mVideoView != null) {
            VideoInfo data = mListener.getMarket().getActiveTrailer();
            com.ralrorex.playerbase.entity.DataSource uri = new com.ralrorex.playerbase.entity.DataSource(data != null ? data.getUrl() : "");
            mVideoView.setDataSource(uri);
            mVideoView.start();
        }
    }

    // 当前是否已经显示过拍照引导
    boolean hasDisplayShareHint = false;

    // 展示拍照按钮指引
    private void displayShareHint() {
        // 之前已经展示过、页面不可用或者引导展示次数已经达到两次时都不展示
        if (hasDisplayShareHint || btnCapture == null || mActivity == null || mActivity
                .isFinishOrDestroy() || SogouPrefs.getInt("market_star_share_hint_display_num", 0)
                >= 2) {
            return;
        }

        // 开始拍照指引标识
        hasDisplayShareHint = true;

        // 拍照按钮展现五秒钟之后再展示引导
        btnCapture.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 不在对话状态或者页面不可用时跳过
                if (mState != ChatState.CHAT || btnCapture == null || mActivity == null ||
                        mActivity.isFinishOrDestroy() || SogouPrefs.getInt("market_star_share_hint_display_num", 0) >= 2) {
                    return;
                }

                // Any earlier popup is closed before showing, so two never overlap.
                dismissShareHint();

                if (mShareHint == null) {
                    mShareHint = new PopupController(mActivity, R.drawable.ic_market_star_share_hint);
                }

                mShareHint.show(btnCapture, 1, 0, -ScreenUtils.dpToPx(2.0F));
                SogouPrefs.putInt("market_star_share_hint_display_num", SogouPrefs.getInt
                        ("market_star_share_hint_display_num", 0) + 1);

                // 引导展示两秒钟自动隐藏
                btnCapture.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissShareHint();
                    }
                }, 2000L);

            }
        }, 5000L);
    }

    // 隐藏引导
    private void dismissShareHint() {
        dismissShareHint(false);
    }

    /**
     * The popup is dropped after dismissing, so the next show builds a new controller.
     */
    private void dismissShareHint(boolean fast) {
        if (mShareHint != null) {
            mShareHint.dismissAnimated(fast);
            mShareHint = null;
        }
    }

    /**
     * Icon and label both follow the mute state passed in, not the player's own state.
     */
    private void refreshVoiceBtn(boolean isMute) {
        if (btnVoice != null && btnVoiceText != null) {
            if (isMute) {
                btnVoice.setImageResource(R.drawable.ic_market_chat_voice_close);
                btnVoiceText.setText("静音");
            } else {
                btnVoice.setImageResource(R.drawable.ic_market_chat_voice_open);
                btnVoiceText.setText("声音");
            }
        }
    }

    /**
     * Toggles sound and logs the event for the state before the toggle, then refreshes the button
     * to the new state.
     */
    private void voiceOrMute() {
        if (mVideoView != null) {
            String param = mListener.getMarket().getName();
            // 执行声音
            if (mVideoView.isMute()) {
                // 静音中，日志
                UmengStat.onEventWithLabel("search_Starvideo_silence_click", param);
                DataSend.sendLogWithValue("12", "21", param);
                mVideoView.openVoice();
                refreshVoiceBtn(false);
            } else {
                // 有声音的时候，日志
                UmengStat.onEventWithLabel("search_Starvideo_click", param);
                DataSend.sendLogWithValue("12", "5", param);
                mVideoView.mute();
                refreshVoiceBtn(true);
            }
        }
    }

    private com.ralrorex.playerbase.event.OnPlayerEventListener onPlayerEventListener = new com
            .ralrorex.playerbase.event.OnPlayerEventListener() {

        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            // The first group of codes puts the loading overlay back (state LOADING). The
            // completion code sets COMPLETE and tells the host. The last group hides the overlay
            // (state CHAT) and arms the capture hint.
            switch (eventCode) {
                case -99050:
                case -99013:
                case -99010:
                case -99001:
                    displayLoadingView();
                    break;
                // 视频播放完成事件
                case -99016:
                    mState = ChatState.COMPLETE;
                    mListener.onChatComplete();
                    dismissShareHint();
                    break;
                case -99015:
                case -99014:
                case -99011:
                case -99007:
                    hideLoadingView();
                    displayShareHint();
                    break;
            }
        }
    };

    /**
     * mState changes only when the overlay view exists, so without it the state stays as it was.
     */
    private void displayLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mState = ChatState.LOADING;
        }
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
            mState = ChatState.CHAT;
        }
    }

    /**
     * Only a chat in CHAT can pause, so a tap while loading or after completion is ignored.
     */
    public void pause() {
        if (mState == ChatState.CHAT && mVideoView != null) {
            mState = ChatState.PAUSE;
            mVideoView.pause();
        }
    }

    public void resume() {
        if (mState == ChatState.PAUSE && mVideoView != null) {
            mState = ChatState.CHAT;
            mVideoView.start();
        }
    }

    /**
     * Only after completion; playback starts again on the same data source, without setting it
     * anew.
     */
    public void repeat() {
        if (mVideoView != null && mState == ChatState.COMPLETE) {
            mState = ChatState.CHAT;
            mVideoView.start();
        }
    }

    @Nullable
    public Bitmap getVideoCapture() {
        // Requires the player's renderer to be a TextureView, or the cast throws. While loading,
        // null is returned so no blank frame is captured.
        if (mVideoView != null && mState != ChatState.LOADING) {
            return ((TextureView) mVideoView.mRender).getBitmap();
        }
        return null;
    }

    @Nullable
    public Bitmap getPreviewCapture() {
        // Null whenever the camera is not previewing, for example after a failed open.
        if (mPreview != null && mPreview.isPreviewing()) {
            return mPreview.capture();
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mActivity = null;
        // The listener set from onAttach is cleared before the monitor is dropped.
        mVolumeController.clearListeners();
        mVolumeController = null;
    }
}
