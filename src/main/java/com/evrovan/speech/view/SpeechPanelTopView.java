/*
 * A top bar for a speech panel that shows settings and close buttons, one slot holding either an
 * ad icon or a voice toggle, and a timed hint bubble. The ad comes from JSON in a key-value store
 * and is shown only inside its time window. Its icon is fetched through Fresco before a drawee
 * controller displays and resizes it. Clicks go to the registered onSpeechTopPanelClickListener,
 * and the settings and ad clicks start their activity 167 ms after closing the panel. Speech
 * playback goes through the shared TTSPlayerManager under the id 1002, and a missing voice pack
 * can be downloaded with a progress notification and a retry dialog.
 */
package com.evrovan.speech.view;

import bolts.Task;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.evrovan.activity.src.binding.SpeechPanelTopViewLayoutBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SpeechPref;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.reader.tts.TTSSelectActivity;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.speech.entity.SpeechTopAd;
import com.evrovan.tts.OnTTSDownloadListener;
import com.evrovan.tts.TTSUtils;
import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.tts.offline.listener.TTSPlayerListener;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.NotificationHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.tts.TTSPlaybackCallback;
import com.evrovan.weixintopic.tts.TTSPlayerManager;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.util.VersionUtils;

public class SpeechPanelTopView extends RelativeLayout implements View.OnClickListener {
    private final String TAG = "SpeechPanelTopView";
    private SpeechPanelTopViewLayoutBinding mBinding;
    private SpeechPref mSpeechPref;
    private onSpeechTopPanelClickListener mOnSpeechTopPanelClickListener;
    private Context mContext;
    private TTSPlayer mTTSPlayer;
    private TTSPlayerListener mTTSPlayerListener;

    /**
     * Message code for hiding the hint bubble, posted 3000 ms after it is shown and cancelled if
     * the bubble is dismissed earlier.
     */
    private static final int MSG_HIDDEN_BUBBLE = 1;
    /**
     * Bound to the main looper, so the bubble is hidden on the UI thread whatever thread queued
     * the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDDEN_BUBBLE:
                    mBinding.speechTopBubble.setVisibility(GONE);
                    break;
            }
        }
    };

    public SpeechPanelTopView(Context context) {
        this(context, null);
    }

    public SpeechPanelTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechPanelTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates and attaches the data-bound layout first, because every later step reads views
     * through mBinding.
     */
    private void initView(Context context) {
        mBinding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.layout_speech_panel_top_view, this, true);
        mSpeechPref = PrefManager.getSpeechPref();
        mContext = context;
        initSpeechTopView();
        // Runs after initSpeechTopView has hidden the voice icon, so the ad may claim the shared
        // slot at startup.
        topViewShowAdIcon();

        mBinding.speechTopSetting.setOnClickListener(this);
        mBinding.speechTopAd.setOnClickListener(this);
        mBinding.speechTopVoice.setOnClickListener(this);
        mBinding.speechTopClose.setOnClickListener(this);
    }

    /**
     * Hides the voice icon and then retries the ad, which topViewShowAdIcon would refuse while the
     * voice icon was visible.
     */
    public void resetSpeechTopView() {
        mBinding.speechTopVoice.setVisibility(GONE);
        if (mBinding.speechTopAd.getVisibility() != VISIBLE) {
            topViewShowAdIcon();
        }
    }

    private void initSpeechTopView() {
        mBinding.speechTopSetting.setVisibility(VISIBLE);
        mBinding.speechTopClose.setVisibility(VISIBLE);
        mBinding.speechTopBubble.setVisibility(GONE);
        mBinding.speechTopAd.setVisibility(GONE);
        mBinding.speechTopAdCover.setVisibility(GONE);
        mBinding.speechTopVoice.setVisibility(GONE);
    }

    /**
     * Swaps the ad for the voice toggle and marks it selected only when the voice pack is ready
     * and the stored switch is on.
     */
    public void topViewShowVoiceIcon() {
        mBinding.speechTopAd.setVisibility(GONE);
        mBinding.speechTopAdCover.setVisibility(GONE);
        mBinding.speechTopVoice.setVisibility(VISIBLE);
        if (TTSUtils.isTTSReady() && PrefManager.getSpeechPref().isSpeechTtsSwitch()) {
            mBinding.speechTopVoice.setSelected(true);
        } else {
            mBinding.speechTopVoice.setSelected(false);
        }
    }

    public boolean isTopVoiceIconShow() {
        return mBinding.speechTopVoice.getVisibility() == VISIBLE;
    }

    //顶部广告展示
    private void topViewShowAdIcon() {
        // Returns early when there is no ad, the current time is outside its window, it has no
        // icon URL, or the voice icon holds the slot.
        if (getAdContent() == null
                || !isTimeValid(getAdContent())
                || TextUtils.isEmpty(getAdContent().getIconUrl())
                || isTopVoiceIconShow()) {
            return;
        }

        // Decodes the icon through the image pipeline first, so the ad view is set up only once
        // the image has loaded.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(getAdContent().getIconUrl()), null);

        // Captured once here and later changed and reapplied by resetAdViewSize to both the ad
        // view and its cover.
        final ViewGroup.LayoutParams layoutParams = mBinding.speechTopAd.getLayoutParams();

        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String s, final ImageInfo imageInfo, Animatable animatable) {
                        // Posted to the view so the resize runs after the drawee has applied its
                        // image.
                        mBinding.speechTopAd.post(new Runnable() {
                            @Override
                            public void run() {
                                resetAdViewSize(imageInfo, layoutParams);
                            }
                        });
                    }
                };
                showAdViewAfterDownloadIcon(controllerListener);
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // A failed fetch leaves both the ad and its cover hidden.
                mBinding.speechTopAd.setVisibility(GONE);
                mBinding.speechTopAdCover.setVisibility(GONE);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * begin and end are strings in seconds, scaled by 1000 to compare with the clock in ms; begin
     * "100" and end "200" accept 100000 through 200000 ms, inclusive. A non-numeric or missing
     * value throws, which is caught and returns false.
     */
    public boolean isTimeValid(SpeechTopAd adContent) {
        boolean isValid = false;
        try {
            long currentTime = System.currentTimeMillis();
            if (currentTime <= Long.valueOf(adContent.getEnd()) * 1000 && currentTime >= Long.valueOf(adContent.getBegin()) * 1000) {
                isValid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Uses getAdContent again, which returns the cached ad after the first successful parse.
     */
    private void showAdViewAfterDownloadIcon(BaseControllerListener<ImageInfo> controllerListener) {
        if (getAdContent() == null) {
            return;
        }
        // Only isGif == 1 turns on animation autoplay, and both branches pass the old controller
        // to setOldController.
        if (getAdContent().isGif() == 1) {
            PipelineDraweeController gifController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setUri(getAdContent().getIconUrl()).setOldController(mBinding.speechTopAd.getController())
                    .setControllerListener(controllerListener).setAutoPlayAnimations(true).build();
            mBinding.speechTopAd.setController(gifController);
        } else {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(getAdContent().getIconUrl()).setOldController(mBinding.speechTopAd.getController())
                    .setControllerListener(controllerListener).build();
            mBinding.speechTopAd.setController(controller);
        }

        // Reports the ad impression and shows it only if the voice icon did not take the slot
        // while the image was loading.
        if (!isTopVoiceIconShow()) {
            DataSend.sendLogPair("58", "26");

            mBinding.speechTopAd.setVisibility(VISIBLE);
            mBinding.speechTopAdCover.setVisibility(VISIBLE);
        }

    }

    /**
     * Height is fixed at 28 dp and the width keeps the image's aspect ratio. At density 3 (84 px),
     * a 120x40 image gives 120 * 84 / 40 = 252 px. Multiplying before dividing avoids truncating
     * the ratio to an integer.
     */
    private void resetAdViewSize(ImageInfo info, ViewGroup.LayoutParams layoutParams) {
        if (info != null) {
            int height = info.getHeight();
            int width = info.getWidth();
            if (height == 0) {
                return;
            }
            try {
                layoutParams.height = DensityUtils.dp2px(SogouApplication.getInstance(), 28.0F);
                layoutParams.width = width * layoutParams.height / height;
                mBinding.speechTopAd.setLayoutParams(layoutParams);
                mBinding.speechTopAdCover.setLayoutParams(layoutParams);
                mBinding.speechTopAd.setVisibility(VISIBLE);
                mBinding.speechTopAdCover.setVisibility(VISIBLE);
            } catch (ArithmeticException ae) {
                ae.printStackTrace();
            }
        }
    }

    /**
     * A bubble state machine kept in SpeechPref. Once the second-show flag is set, it returns at
     * once. The first entry only clears the first-entry flag. A later entry shows the bubble for
     * 3000 ms, at most once, and records the time.
     */
    public void topViewShowBubbleIcon() {
        if (mSpeechPref.isSpeechBubbleShowSecond()) {
            return;
        }
        if (mSpeechPref.isEntrySpeechFirst()) {
            mSpeechPref.clearEntrySpeechFirst();
        } else if (!mSpeechPref.isEntrySpeechFirst() && !mSpeechPref.isSpeechBubbleShowFirst()) {
            mBinding.speechTopBubble.setText("了解更多语音功能");
            mBinding.speechTopBubble.setVisibility(VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_HIDDEN_BUBBLE, 3000);
            mSpeechPref.markSpeechBubbleShowFirst();
            mSpeechPref.saveSpeechBubbleShowTime();
        }
    }

    /**
     * Every click is routed by view id to one handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speech_top_setting:
                onSettingViewClicked();
                break;
            case R.id.speech_top_close:
                if (mOnSpeechTopPanelClickListener != null) {
                    // Drops every pending message, including the bubble hide, before the panel is
                    // reported closed with type 4. Without a listener, the close click does
                    // nothing.
                    mHandler.removeCallbacksAndMessages(null);
                    mOnSpeechTopPanelClickListener.onCloseSpeechPanel(4);
                }
                break;
            case R.id.speech_top_voice:
                onVoiceIconClick();
                break;
            case R.id.speech_top_ad:
                onAdViewClick();
                break;
            default:
                break;
        }
    }

    /**
     * The requested state is the opposite of the icon's current selection.
     */
    private void onVoiceIconClick() {
        if (mOnSpeechTopPanelClickListener == null) {
            return;
        }
        boolean isEnable = !mBinding.speechTopVoice.isSelected();

        // When the voice pack is not ready, the pref and the icon are left unchanged, but the
        // listener still gets the requested state below.
        if (TTSUtils.isTTSReady()) {
                PrefManager.getSpeechPref().setSpeechTtsSwitch(isEnable);
                mBinding.speechTopVoice.setSelected(isEnable);
            if (!isEnable) {
                stopTTSPlayer();
            }
        }
        mOnSpeechTopPanelClickListener.onSpeechVoiceEnable(isEnable);
    }

    /**
     * Needs an ad with a click URL. It reports the click, closes the panel with type 5 at once,
     * and opens the URL in SogouSearchActivity 167 ms later.
     */
    private void onAdViewClick() {
        if (getAdContent() == null || TextUtils.isEmpty(getAdContent().getClickUrl())) {
            return;
        }

        DataSend.sendLogPair("58", "27");

        mBinding.speechTopAd.postDelayed(new Runnable() {
            @Override
            public void run() {
                SogouSearchActivity.openUrl(mContext, getAdContent().getClickUrl(), 5);
            }
        }, 167L);

        if (mOnSpeechTopPanelClickListener != null) {
            mOnSpeechTopPanelClickListener.onCloseSpeechPanel(5);
        }
    }

    /**
     * A click while the bubble is showing sets both flags, so topViewShowBubbleIcon never shows it
     * again, then hides it and cancels its pending hide.
     */
    private void onSettingViewClicked()  {
        DataSend.sendLogPair("58", "25");

        if (mBinding.speechTopBubble.getVisibility() == VISIBLE) {
            if (!mSpeechPref.isSpeechBubbleShowSecond()) {
                mSpeechPref.markSpeechBubbleShowFirstClick();
                mSpeechPref.markSpeechBubbleShowSecond();
            }
            mBinding.speechTopBubble.setVisibility(GONE);
            if (mHandler.hasMessages(MSG_HIDDEN_BUBBLE)) {
                mHandler.removeMessages(MSG_HIDDEN_BUBBLE);
            }
        }

        if (mOnSpeechTopPanelClickListener != null) {
            mOnSpeechTopPanelClickListener.onCloseSpeechPanel(5);
        }
        // The voice selection screen opens 167 ms after the panel closes, and the custom slide
        // transition applies only when the context is an Activity.
        mBinding.speechTopSetting.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, TTSSelectActivity.class);
                mContext.startActivity(intent);

                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
                }
            }
        }, 167L);
    }

    /**
     * Compares the DateUtils day index of the saved bubble time with today's, so any earlier day
     * returns true.
     */
    private boolean isLastShowBubbleNotToday() {
        long lastDateTime = mSpeechPref.getSpeechBubbleShowTime();
        long lastDay = DateUtils.getDayIndex(lastDateTime);
        long currentTime = System.currentTimeMillis();
        long currentDay = DateUtils.getDayIndex(currentTime);
        return currentDay != lastDay;
    }

    /**
     * Cache for the parsed ad; once set, the store is not read again for this view's lifetime.
     */
    private SpeechTopAd mSpeechTopAd;
    private SpeechTopAd getAdContent() {
        if (mSpeechTopAd != null) {
            return mSpeechTopAd;
        }
        // An empty value or a parse failure returns null without caching, so the next call reads
        // and parses the store again.
        String adContent = KeyValueStore2.getInstance(SogouApplication.getInstance()).getValue("kv_voice_ad");
        if (TextUtils.isEmpty(adContent)) {
            return null;
        }
        try {
            mSpeechTopAd = GsonProvider.getGson().fromJson(adContent, SpeechTopAd.class);
        } catch (Exception e) {
            e.printStackTrace();
            mSpeechTopAd = null;
            return null;
        }
        return mSpeechTopAd;
    }

    /**
     * Acts only when the voice pack is not ready. Offline, it shows a toast but still opens the
     * download dialog, and only its positive button starts the download.
     */
    public void downloadTTS(final Activity activity) {
        if (!TTSUtils.isTTSReady()) {
			if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showToast(activity, activity.getString(com.evrovan.speech.R.string.no_network_alert));
			}
			NovelDialogHelper.getInstance().showTtsDownloadDialog(activity, false, new DialogActionListener() {
					@Override
					public void onPositiveButtonClick() {
						TTSUtils.downloadTTSDict(activity, new SpeechTTSDownloadListener(activity));
					}
					@Override
					public void onDismiss() { }
					@Override
					public void onNegativeButtonClick() { }
				});
        }
	}
	
	/**
	 * Returns true only when the player for id 1002 initialises. A -1 from init or any Throwable,
	 * including native library errors, returns false.
	 */
	public boolean initTTSPlay(Activity activity, boolean isSpeech) {
		boolean isSuccess = false;
		try {
			mTTSPlayer = TTSPlayerManager.getInstance().startTts(1002L);
			String libPrefix = TTSUtils.getLibPrefix();
			mTTSPlayerListener = TTSPlayerManager.getInstance().getPlayerListener();
            // Only onEnd acts, and only when the manager's current start id is still 1002, so
            // another session's end does not reach this panel's listener.
            TTSPlayerManager.getInstance().setCallback(new TTSPlaybackCallback() {
                @Override
                public void onPause() { }

                @Override
                public void onStart() { }

                @Override
                public void onSegSyn(byte[] bytes) { }

                @Override
                public void onSpeakProgress(Float aFloat) { }

                @Override
                public void onSynEnd(Float aFloat) { }

                @Override
                public void onEnd(String type) {
                    if (TTSPlayerManager.getInstance().getCurrentStartId() == 1002L) {
                        if (mOnSpeechTopPanelClickListener != null) {
                            mOnSpeechTopPanelClickListener.onTTSSpeakEnd();
                        }
                    }
                }

                @Override
                public void onError(int code) { }
            });

			// The news voice is the default, and isSpeech switches to the voice returned by
			// TTSUtils.wangZai.
			String vcn = TTSUtils.getVoiceModeInNews();
			if (isSpeech) {
				vcn = TTSUtils.wangZai();
			}

			if (-1 == mTTSPlayer.init(activity, libPrefix, TTSUtils.getLibDict(), vcn, mTTSPlayerListener)) {
				isSuccess = false;
				DebugLog.d(TAG, "initTTSPlayer: failed");
			} else {
				DebugLog.d(TAG, "initTTSPlayer: success");
				// The music stream is set only after a successful init.
				mTTSPlayer.setStreamType(AudioManager.STREAM_MUSIC);
				isSuccess = true;
			}
		} catch (Throwable t) {
			isSuccess = false;
			DebugLog.e(TAG, "initTTSPlayer: failed with exception");
		}
        return isSuccess;
	}
	
    /**
     * Does nothing until initTTSPlay has obtained a player.
     */
    public void startTTSPlayer(String text) {
        if (mTTSPlayer != null) {
            mTTSPlayer.play(text, "");
        }
    }

    /**
     * Stops by id through the manager rather than through mTTSPlayer, so it works even if
     * initTTSPlay never ran.
     */
    public void stopTTSPlayer() {
        TTSPlayerManager.getInstance().stopTts(1002L);
    }

    /**
     * Releases the id 1002 session, and it also hides the bubble, because a pending hide message
     * would otherwise outlive the session.
     */
    public void releaseTTSPlayer() {
		TTSPlayerManager.getInstance().releaseTts(1002L);

        // 隐藏气泡并清掉定时消息
        if (mBinding.speechTopBubble.getVisibility() == View.VISIBLE) {
            mBinding.speechTopBubble.setVisibility(View.GONE);
            if (mHandler.hasMessages(MSG_HIDDEN_BUBBLE)) {
                mHandler.removeMessages(MSG_HIDDEN_BUBBLE);
            }
        }
    }

    /**
     * The retry dialog appears only when the activity is a BaseActivity in the foreground. It is
     * built on the UI thread whatever thread reports the failure.
     */
    private void TTSDownloadFailed(final Activity mActivity) {
        if(mActivity instanceof BaseActivity && ((BaseActivity)mActivity).isActiveInFront()) {
			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final CustomDialog2 leaveDialog = new CustomDialog2(mActivity);
						leaveDialog.setCanceledOnTouchOutside(false);
						leaveDialog.show2("语音包下载失败，请重试", null, 0,
										  "取消", "重试", new DialogButtonListener() {

											  @Override
											  public void onLeftBtnClicked() {
												  leaveDialog.dismiss();
											  }

											  @Override
											  public void onRightBtnClicked() {
												  leaveDialog.dismiss();
												  // Retrying calls downloadTTS again, which re-checks
												  // readiness and shows the download dialog once more.
												  downloadTTS(mActivity);
											  }
										  });
					}
				});
        }
    }

    /**
     * Turns download callbacks into a status-bar progress notification keyed by the download id
     * cast to int, and reports unpack success on the voice icon.
     */
    class SpeechTTSDownloadListener implements OnTTSDownloadListener {
        private Activity mActivity;
        private NotificationManager mNotificationManager = null;
        private boolean isTickered = false;

        public SpeechTTSDownloadListener(Activity activity) {
            mActivity = activity;
            mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from Oreo on, so older versions skip creating one.
            if (VersionUtils.isOreoOrLater()) {
                mNotificationManager.createNotificationChannel(NotificationHelper.createDownloadChannel());
            }
        }

        private void showNotification(int id, int process) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mActivity, "sg_notify_download2");
            mBuilder.setContentText(mActivity.getResources().getString(R.string.activity_downloading_and_done_downloading));

            // The ticker is set only on the first notification of this listener, so progress
            // updates don't repeat it.
            if (!isTickered) {
                mBuilder.setTicker("开始下载语音播报包");
                isTickered = true;
            }

            mBuilder.setContentTitle("语音播报包");

            // Progress is shown out of 100, so a value of 40 shows a 40% bar with "40%" as content
            // info.
            mBuilder.setProgress(100, process, false);
            mBuilder.setContentInfo(process + "%");

            mBuilder.setSmallIcon(R.drawable.statusbar_downloading_ic);

            Notification notify2 = mBuilder.build();
            // FLAG_NO_CLEAR stops the user from clearing the notification while the download runs.
            notify2.flags |= Notification.FLAG_NO_CLEAR;
            try {
                mNotificationManager.notify(id, notify2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Cancels the notification with the same int id used for progress and then drops the
         * manager reference.
         */
        private void cancelNotifiy(int id) {
            try {
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(id);
                }
                mNotificationManager = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadStart(long t) {
            showNotification((int) t, 0);
        }

        @Override
        public void onDownloadProgress(long t, int progress) {
            showNotification((int) t, progress);
        }

        @Override
        public void onDownloadSucceed(long t) {
            cancelNotifiy((int) t);
        }

        @Override
        public void onDownloadFailed(long t) {
            // The progress notification is removed before the retry dialog is offered.
            cancelNotifiy((int) t);
            TTSDownloadFailed(mActivity);
        }

        @Override
        public void onUnpackState(boolean success) {
            // Success only selects the voice icon; the stored TTS switch is not written here.
            if (success) {
                mBinding.speechTopVoice.setSelected(true);
            }
        }
    }

    /**
     * Callbacks for the panel's owner. In this class, onCloseSpeechPanel receives 4 from the close
     * button and 5 from the ad and settings clicks.
     */
    public interface onSpeechTopPanelClickListener {

        //type 事件来源
        void onCloseSpeechPanel(int type);

        void onSpeechVoiceEnable(boolean enable);

        void onTTSSpeakEnd();
    }

    public onSpeechTopPanelClickListener getOnSpeechTopPanelClickListener() {
        return mOnSpeechTopPanelClickListener;
    }

    public void setOnSpeechTopPanelClickListener(onSpeechTopPanelClickListener onSpeechTopPanelClickListener) {
        mOnSpeechTopPanelClickListener = onSpeechTopPanelClickListener;
    }
}
