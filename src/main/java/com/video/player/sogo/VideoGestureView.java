/*
 * Shows the full-screen gesture overlays for volume, brightness and seek, and applies each change
 * to the music stream, the window or the player. Each change method returns at once unless the
 * play state is PLAY or PAUSE. Otherwise it cancels its pending hide Runnable, shows its overlay,
 * applies one step, updates the overlay's progress bar and posts the hide again after 1000 ms. A
 * run of gestures therefore keeps the overlay up until one second after the last step. Brightness
 * changes require the Context to be an Activity.
 */
package com.video.player.sogo;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.video.R;
import com.video.player.VideoPlayerApi;
import com.video.player.util.PlayerUtils;

public class  VideoGestureView extends RelativeLayout {
    Context mContext;
    /**
     * Set by each onVideoSeek call. mVideoSeekRunnable hides it, and that Runnable is only posted
     * after the field is set.
     */
    VideoPlayerController mVideoPlayerControllerView;

    LinearLayout mVideoVolumeView;
    ProgressBar mVideoVolumeProgress;

    LinearLayout mVideoBrightnessView;
    ProgressBar mVideoBrightnessProgress;

    View mVideoChangeProgressView;
    ImageView mVideoChangeProgressIcon;
    TextView mVideoChangeProgressTotal;
    TextView mVideoChangeProgressCurrPro;
    ProgressBar mVideoChangeProgressBar;

    public VideoGestureView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public VideoGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public VideoGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    /**
     * Looks up every overlay view once from the inflated layout; the change methods reuse these
     * fields.
     */
    private void initView(Context context) {
        inflate(context, R.layout.video_player_gesture_layout, this);
        mVideoVolumeView = (LinearLayout) findViewById(R.id.video_volume);
        mVideoVolumeProgress = (ProgressBar) findViewById(R.id.video_volume_progressbar);

        mVideoBrightnessView = (LinearLayout) findViewById(R.id.video_brightness);
        mVideoBrightnessProgress = (ProgressBar) findViewById(R.id.video_brightness_progressbar);

        mVideoChangeProgressView = findViewById(R.id.video_change_progress_view);
        mVideoChangeProgressIcon = (ImageView) findViewById(R.id.video_change_progress_icon);
        mVideoChangeProgressCurrPro = (TextView) findViewById(R.id.video_change_progress_current);
        mVideoChangeProgressTotal = (TextView) findViewById(R.id.video_change_progress_total);
        mVideoChangeProgressBar = (ProgressBar) findViewById(R.id.video_change_progress_bar);

    }

    /**
     * Removed and reposted by onChangeVideoVolume, so the volume overlay disappears one second
     * after the last volume step.
     */
    Runnable mVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            mVideoVolumeView.setVisibility(GONE);
        }
    };

    Runnable mBrightnessRunnable = new Runnable() {
        @Override
        public void run() {
            mVideoBrightnessView.setVisibility(GONE);
        }
    };

    /**
     * Hides both the seek overlay and the player controller that onVideoSeek may have shown.
     */
    Runnable mVideoSeekRunnable = new Runnable() {
        @Override
        public void run() {
            mVideoChangeProgressView.setVisibility(GONE);
            mVideoPlayerControllerView.hide();
        }
    };


    /**
     * 调整视频音量
     *
     * @param audioManager
     * @param max_volume
     * @param volume_up
     */
    public void onChangeVideoVolume(PlayState newPlayState, AudioManager audioManager, int max_volume, boolean volume_up) {
        if (newPlayState != PlayState.PLAY && newPlayState != PlayState.PAUSE) {
            return;
        }
        removeCallbacks(mVolumeRunnable);
        if (mVideoVolumeView.getVisibility() == View.GONE) {
            mVideoVolumeView.setVisibility(View.VISIBLE);
        }

        // Hiding the seek overlay stops it from showing alongside the volume overlay during a
        // volume gesture.
        mVideoChangeProgressView.setVisibility(GONE);

        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume_up) {
            // Steps by one and clamps to 0..max_volume; at 14 of 15, a step up lands on 15.
            if (volume + 1 >= max_volume) {
                volume = max_volume;
            } else {
                volume++;
            }

        } else {
            if ((volume - 1) > 0) {
                volume = volume - 1;
            } else {
                volume = 0;
            }
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The percentage is rounded to the nearest whole number: volume 7 of 15 gives 46.67 + 0.5,
        // which truncates to 47.
        mVideoVolumeProgress.setProgress((int) (((volume * 1.0 / max_volume) * 100) + 0.5));

        postDelayed(mVolumeRunnable, 1000);
    }

    // 修改屏幕亮度
    private static final float MAX_BRIGHTNESS = 1.0F;
    private static final float BRIGHTNESS_STEP = 0.08F;

    public void onChangeBrightness(PlayState newPlayState, boolean isUp) {
        if (newPlayState != PlayState.PLAY && newPlayState != PlayState.PAUSE) {
            return;
        }
        removeCallbacks(mBrightnessRunnable);
        if (mVideoBrightnessView.getVisibility() == View.GONE) {
            mVideoBrightnessView.setVisibility(View.VISIBLE);
        }

        // The cast requires mContext to be an Activity. Brightness set through these params
        // affects only this window, not the system setting.
        WindowManager.LayoutParams layoutParams = ((Activity) mContext).getWindow().getAttributes();
        float brightness = layoutParams.screenBrightness;
        if (brightness < 0) {
            // A negative value follows the system brightness, so steps start from the system's.
            brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        // A step up from 0.5 gives 0.58, a step up from 0.96 is capped at 1.0, and a step down
        // from 0.05 is floored at 0.
        if (isUp) {
            if (brightness < MAX_BRIGHTNESS) {

                brightness = Math.min(brightness + BRIGHTNESS_STEP, MAX_BRIGHTNESS);

            } else {
                brightness = MAX_BRIGHTNESS;
            }

        } else {
            if (brightness > 0) {

                brightness = Math.max(brightness - BRIGHTNESS_STEP, 0);

            } else {
                brightness = 0;
            }
        }

        layoutParams.screenBrightness = brightness;
        ((Activity) mContext).getWindow().setAttributes(layoutParams);
        // Maps the 0..1 brightness to a 0..100 percentage, truncated.
        mVideoBrightnessProgress.setProgress((int) (brightness * 100));

        postDelayed(mBrightnessRunnable, 1000);
    }

    /**
     * 视频seek
     *
     * @param videoPlayer
     * @param forward
     */
    public void onVideoSeek(VideoPlayerApi videoPlayer, VideoInfo mCurrentVideo,
                            VideoPlayerController mVideoPlayerControllerView, VideoPlayer pi, PlayState newPlayState, boolean forward) {

        if (newPlayState != PlayState.PLAY && newPlayState != PlayState.PAUSE) {
            return;
        }

        try {
            this.mVideoPlayerControllerView = mVideoPlayerControllerView;
            if (videoPlayer != null) {
                if (mVideoChangeProgressView.getVisibility() == GONE) {

                    // The controller is shown only when the video passes both the isNotTypeThree
                    // and isNotTypeFour checks; the overlay is shown regardless.
                    if (VideoInfo.isNotTypeThree(mCurrentVideo) && VideoInfo.isNotTypeFour(mCurrentVideo)) {
                        mVideoPlayerControllerView.show();

                    }

                    mVideoChangeProgressView.setVisibility(View.VISIBLE);
                }
                // Hiding the volume overlay stops it from showing alongside the seek overlay.
                mVideoVolumeView.setVisibility(GONE);

                removeCallbacks(mVideoSeekRunnable);

                int max_duration = videoPlayer.getDuration();
                int current = videoPlayer.getCurrentPosition();
                int pos;
                // Each call moves 1000 position units, clamped to 0..duration; at 59500 of 60000,
                // a forward step lands on 60000.
                if (forward) {
                    mVideoChangeProgressIcon.setImageResource(R.drawable.video_ic_fast_forward);
                    if (current + 1000 >= max_duration) {
                        pos = max_duration;
                    } else {
                        pos = current + 1000;
                    }
                } else {
                    mVideoChangeProgressIcon.setImageResource(R.drawable.video_ic_fast_back);
                    if (current - 1000 > 0) {
                        pos = current - 1000;
                    } else {
                        pos = 0;
                    }
                }

                videoPlayer.seekTo(pos);
                // Lets the player refresh its own progress display right after the seek.
                pi.updatePlayProgress();

                mVideoChangeProgressCurrPro.setText(PlayerUtils.formatTime((int) ((pos / 1000) + 0.5f)));
                mVideoChangeProgressTotal.setText("/" + PlayerUtils.formatTime((int) ((max_duration / 1000) + 0.5f)));
                // Position 30000 of 120000 gives 25 + 0.5, which truncates to 25.
                mVideoChangeProgressBar.setProgress((int) (((pos * 1.0f / max_duration) * 100) + 0.5f));
                postDelayed(mVideoSeekRunnable, 1000);

            }
        } catch (Exception e) {
            // Any exception from the player or the views is printed and swallowed, so a failed
            // step does not reach the touch handling that called it.
            e.printStackTrace();
        }

    }

    public boolean mVideoChangeProgressViewIsShown() {
        return (mVideoChangeProgressView != null) ? mVideoChangeProgressView.isShown() : false;
    }

    public boolean mVideoBrightnessViewIsShown() {
        return (mVideoBrightnessView != null) ? mVideoBrightnessView.isShown() : false;
    }


    public boolean mVideoVolumeViewIsShown() {
        return (mVideoVolumeView != null) ? mVideoVolumeView.isShown() : false;
    }


    /**
     * True if any of the three overlays is shown; isShown also requires every ancestor to be
     * visible.
     */
    public boolean getShown() {
        return mVideoChangeProgressViewIsShown() || mVideoVolumeViewIsShown() || mVideoBrightnessViewIsShown();
    }

}
