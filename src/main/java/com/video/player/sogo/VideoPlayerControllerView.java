package com.video.player.sogo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltevel.common.util.ScreenUtils;

import java.util.Locale;

/**
 * 播放控制栏：顶部标题栏，底部当前时间、进度条、总时长和全屏按钮。显示后 AUTO_HIDE_DELAY 毫秒自动隐藏。
 */
public class VideoPlayerControllerView extends RelativeLayout implements VideoPlayerController {

    static final int AUTO_HIDE_DELAY = 3000;

    private final LinearLayout mTitleLayout;
    private final TextView mTitleView;
    private final LinearLayout mBottomLayout;
    private final TextView mCurrentView;
    private final TextView mTotalView;
    private final SeekBar mSeekBar;
    private final ImageView mFullScreenView;

    private VideoControlListener mListener;
    private PlayMode mPlayMode = PlayMode.NORMAL;
    private int mDuration;
    private boolean mTracking;

    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            hideInternal(false);
        }
    };

    public VideoPlayerControllerView(Context context) {
        this(context, null);
    }

    public VideoPlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = ScreenUtils.dp2px(10);

        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleLayout.setPadding(pad, pad, pad, pad);
        mTitleLayout.setBackgroundColor(0x66000000);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleLayout.addView(mTitleView);
        LayoutParams topLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topLp.addRule(ALIGN_PARENT_TOP);
        addView(mTitleLayout, topLp);

        mBottomLayout = new LinearLayout(context);
        mBottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        mBottomLayout.setPadding(pad, 0, pad, 0);
        mBottomLayout.setBackgroundColor(0x66000000);
        mCurrentView = timeView(context);
        mBottomLayout.addView(mCurrentView);
        mSeekBar = new SeekBar(context);
        mBottomLayout.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTotalView = timeView(context);
        mBottomLayout.addView(mTotalView);
        mFullScreenView = new ImageView(context);
        mFullScreenView.setImageResource(android.R.drawable.ic_menu_crop);
        mBottomLayout.addView(mFullScreenView, new LinearLayout.LayoutParams(ScreenUtils.dp2px(36), ScreenUtils.dp2px(36)));
        LayoutParams bottomLp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(40));
        bottomLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomLayout, bottomLp);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mCurrentView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
                removeCallbacks(mAutoHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                if (mListener != null) {
                    mListener.onProgressChanged(true, seekBar.getProgress());
                }
                scheduleAutoHide();
            }
        });
        mFullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (isFullScreenState()) {
                    mListener.onExitFullScreenRequested();
                } else {
                    mListener.onFullScreenRequested();
                }
            }
        });
        mTitleLayout.setVisibility(GONE);
        mBottomLayout.setVisibility(GONE);
    }

    private static TextView timeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setText(formatTime(0));
        return view;
    }

    /** 毫秒格式化为 mm:ss，一小时以上为 h:mm:ss。 */
    static String formatTime(int millis) {
        int total = Math.max(0, millis / 1000);
        int h = total / 3600;
        int m = total % 3600 / 60;
        int s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    @Override
    public void setVideoControlListener(VideoControlListener listener) {
        mListener = listener;
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        mTitleView.setText(videoInfo != null ? videoInfo.name : "");
    }

    @Override
    public void setVideoDuration(int duration) {
        mDuration = Math.max(0, duration);
        mSeekBar.setMax(mDuration);
        mTotalView.setText(formatTime(mDuration));
    }

    @Override
    public void setVideoPlayTime(int position) {
        if (mTracking) {
            return; // 拖动中不跟随播放进度
        }
        mSeekBar.setProgress(position);
        mCurrentView.setText(formatTime(position));
        if (mListener != null) {
            mListener.onProgressChanged(false, position);
        }
    }

    @Override
    public void setSecondaryProgress(int percent) {
        mSeekBar.setSecondaryProgress((int) ((long) mDuration * Math.max(0, Math.min(100, percent)) / 100));
    }

    @Override
    public void setPlayScreenState(PlayMode playMode) {
        mPlayMode = playMode;
        if (playMode != PlayMode.FULL_SCREEN) {
            mTitleLayout.setVisibility(GONE);
        }
    }

    @Override
    public PlayMode getPlayScreenState() {
        return mPlayMode;
    }

    @Override
    public boolean isFullScreenState() {
        return mPlayMode == PlayMode.FULL_SCREEN;
    }

    @Override
    public void loadingStatus(VideoInfo videoInfo) {
        setVideoInfo(videoInfo);
        removeCallbacks(mAutoHide);
        setVisibility(VISIBLE);
        mBottomLayout.setVisibility(GONE);
        mTitleLayout.setVisibility(TextUtils.isEmpty(mTitleView.getText()) ? GONE : VISIBLE);
    }

    @Override
    public void showOrHideController(VideoInfo videoInfo) {
        if (getVisibility() == VISIBLE && mBottomLayout.getVisibility() == VISIBLE) {
            hideInternal(true);
        } else {
            show();
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        mBottomLayout.setVisibility(VISIBLE);
        if (isFullScreenState()) {
            mTitleLayout.setVisibility(VISIBLE);
        }
        scheduleAutoHide();
    }

    private void scheduleAutoHide() {
        removeCallbacks(mAutoHide);
        postDelayed(mAutoHide, AUTO_HIDE_DELAY);
    }

    @Override
    public void hide() {
        hideInternal(false);
    }

    @Override
    public void hide(boolean delayed) {
        if (delayed) {
            scheduleAutoHide();
        } else {
            hideInternal(false);
        }
    }

    private void hideInternal(boolean fromUser) {
        removeCallbacks(mAutoHide);
        if (mTracking) {
            return;
        }
        mBottomLayout.setVisibility(GONE);
        mTitleLayout.setVisibility(GONE);
        if (mListener != null) {
            mListener.onControllerHidden(fromUser);
        }
    }

    @Override
    public void hideControllerView() {
        removeCallbacks(mAutoHide);
        mBottomLayout.setVisibility(GONE);
        mTitleLayout.setVisibility(GONE);
    }

    @Override
    public void showTitleLayout() {
        mTitleLayout.setVisibility(VISIBLE);
    }

    @Override
    public void hideTitleLayout() {
        mTitleLayout.setVisibility(GONE);
    }

    @Override
    public void hideLoadingTitle() {
        if (!isFullScreenState()) {
            mTitleLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onDestroy() {
        removeCallbacks(mAutoHide);
        mTracking = false;
        mDuration = 0;
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mCurrentView.setText(formatTime(0));
        mTotalView.setText(formatTime(0));
        hideControllerView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onControllerTapped();
        }
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
