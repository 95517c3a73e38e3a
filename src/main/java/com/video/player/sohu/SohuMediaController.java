/*
 * Builds and drives the on-screen playback controls: one inflated layout holds an inline (small)
 * and a full-screen control layer, and taps and seeks go to a ControlListener. showControl picks a
 * layer and arms a five-second auto-hide through a Handler message, and hideControl(int) cancels
 * or re-arms it. Progress arrives in milliseconds, is kept as whole seconds and is pushed to
 * whichever layer is visible. During a seekbar drag the player's updates are ignored, and on
 * release the dragged second goes back through onSeek. Call release when done so no pending hide
 * fires.
 */
package com.video.player.sohu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.R;

import java.util.Formatter;
import java.util.Locale;

public class SohuMediaController implements View.OnClickListener {

    /**
     * Delay in milliseconds before shown controls hide on their own; it is re-armed by showControl
     * and after each seekbar drag.
     */
    private static final int AUTO_SHOWN_SPAN = 5000;
    private static final int MSG_HIDE = 0;
    private Context mContext;
    private View mContentView;
    private ImageView mCenterPlayBtn;
    private RelativeLayout mFullControlLayout;
    private ImageView mFullPlayImg;
    private LinearLayout mFullBottomLayout;
    private LinearLayout mFullTopLayout;
    private ImageView mFullBackImg;
    private TextView mFullTitleText;
    private SeekBar mFullSeekbar;
    private TextView mFullCurrentText;
    private TextView mFullTotalText;
    private LinearLayout mFullDefinitionsLayout;
    private ImageView mFullNumourImg;
    private RelativeLayout mFullNextLayout;
    private ImageView mFullNextImg;
    private RelativeLayout mFullPreviousLayout;
    private ImageView mFullPreviousImg;
    private RelativeLayout mSmallControlLayout;
    private LinearLayout mSmallTopLayout;
    private ImageView mSmallBackImg;
    private TextView mSmallTitleText;
    private LinearLayout mSmallBottomLayout;

    private ControlMode mTitleType;

    private ImageView mSmallFullscreenImg;
    private SeekBar mSmallSeekbar;
    private TextView mSmallCurrentText;
    private TextView mSmallTotalText;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress drops
     * the player's positions.
     */
    private boolean mDragging;
    /**
     * Shared buffer behind mFormatter; formatTime empties it before each use.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * Position and duration in whole seconds, which are also the units of both seekbars' progress
     * and max.
     */
    private int mCurrent;
    private int mDuration;
    /**
     * Last buffered percentage, reapplied whenever updateProgressView resets a seekbar's max.
     */
    private int mBufferPercentage;
    private ControlListener mListener;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this controller; create the controller on the UI thread so hideControl touches views there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE:
                    hideControl();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Callbacks for the user's actions on the controls; onSeek gets a target in milliseconds and
     * onDefinitionSelect an index read from a view's tag.
     */
    public interface ControlListener {
        void onSeek(int msec);

        void onBackClick();

        void onSmallFullscreenClick();

        void onFullBackClick();

        void onFullFullscreenClick();

        void onDefinitionSelect(int index);

        void onCenterPlayClick();

        void onFullPlayClick();

        void onNextClick();

        void onPreviousClick();
    }

    /**
     * Inflates the views at once, so getContentView works right after construction; with a null
     * listener, taps are simply ignored.
     */
    public SohuMediaController(Context context, ControlListener listener) {
        mContext = context;
        mListener = listener;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        initView();
    }


    /**
     * Hides the whole controller, including an open definition list; a pending MSG_HIDE is not
     * cancelled and would just hide again.
     */
    public void hideControl() {
        mContentView.setVisibility(View.GONE);
        mSmallControlLayout.setVisibility(View.GONE);
        mFullControlLayout.setVisibility(View.GONE);
        mFullDefinitionsLayout.setVisibility(View.GONE);
        if (mTitleType == ControlMode.SHOWTITLE) {
        }
    }

    /**
     * Returns true while the small or the full layer is on screen (isShown also needs every
     * ancestor visible and attached), and false when neither is.
     */
    public boolean isHide() {
        if (mSmallControlLayout.isShown() || mFullControlLayout.isShown()) {
            return true;
        }
        return false;
    }

    public void showControl(boolean fullScreen) {
        // ControlMode.NULL matches none of the title branches, so in small mode the back button
        // and title keep whatever visibility they last had.
        showControl(ControlMode.NULL, fullScreen);
    }

    public void showControl(ControlMode titleType, boolean fullScreen) {
        mTitleType = titleType;
        // Cancels any earlier timer first, so a hide scheduled by a previous call can't cut this
        // showing short.
        hideControl(0);
        mContentView.setVisibility(View.VISIBLE);
        // Only one layer is visible at a time, and the title mode affects the small layer only.
        if (fullScreen) {
            mSmallControlLayout.setVisibility(View.GONE);
            mFullControlLayout.setVisibility(View.VISIBLE);
        } else {
            mFullControlLayout.setVisibility(View.GONE);
            mSmallControlLayout.setVisibility(View.VISIBLE);
            if (titleType == ControlMode.ALLHIDE) {
                mSmallBackImg.setVisibility(View.GONE);
                mSmallTitleText.setVisibility(View.GONE);
            } else if (titleType == ControlMode.SHOWTITLE) {
                mSmallBackImg.setVisibility(View.GONE);
                mSmallTitleText.setVisibility(View.VISIBLE);
            } else if (titleType == ControlMode.SHOWBACK) {
                mSmallBackImg.setVisibility(View.VISIBLE);
                mSmallTitleText.setVisibility(View.GONE);
            } else if (titleType == ControlMode.ALLSHOW) {
                mSmallBackImg.setVisibility(View.VISIBLE);
                mSmallTitleText.setVisibility(View.VISIBLE);
            }
        }
        // Re-arms the auto-hide: the controls disappear 5000 ms later unless they are shown again
        // or a drag starts.
        hideControl(AUTO_SHOWN_SPAN);
    }

    /**
     * Removes any pending hide, then schedules a new one only for a positive delay, so a delay of
     * 0 just cancels.
     */
    private void hideControl(int delayTime) {
        mHandler.removeMessages(MSG_HIDE);
        if (delayTime > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE, delayTime);
        }
    }

    public void updatePlayPauseState(boolean isPlaying) {
        // While playing, both the center button and the full-screen button show the pause icon;
        // while paused, they show the play icon.
        mCenterPlayBtn.setImageResource(isPlaying ? R.drawable.videoplayer_video_pause : R.drawable.videoplayer_video_play);
        mFullPlayImg.setImageResource(isPlaying ? R.drawable.videoplayer_video_pause : R.drawable.videoplayer_video_play);

    }

    public void updateProgress(int curMs, int totalMs) {
        // Skipping player positions mid-drag keeps the thumb from jumping back under the user's
        // finger.
        if (mDragging) {
            return;
        }
        // Truncates to whole seconds: curMs 61999 and totalMs 300500 become 61 and 300.
        mCurrent = curMs / 1000;
        mDuration = totalMs / 1000;
        updateProgressView();
    }

    public void upDateBufferProgress(int percentage) {
        mBufferPercentage = percentage;
        // Scales to each bar's current max, the duration in seconds: a max of 300 at 40 percent
        // gives 300*40/100 = 120.
        mSmallSeekbar.setSecondaryProgress(mSmallSeekbar.getMax() * percentage / 100);
        mFullSeekbar.setSecondaryProgress(mFullSeekbar.getMax() * percentage / 100);
    }

    private void updateProgressView() {
        // A hidden layer is skipped and gets fresh values on the first updateProgress after it is
        // shown.
        if (mSmallControlLayout.getVisibility() == View.VISIBLE) {
            mSmallCurrentText.setText(formatTime(mCurrent));

            // A duration of 0 or less hides the total label and pins the bar at 0.
            if (mDuration <= 0) {
                mSmallTotalText.setVisibility(View.GONE);
                mSmallSeekbar.setProgress(0);
            } else {
                mSmallTotalText.setVisibility(View.VISIBLE);
                mSmallTotalText.setText(formatTime(mDuration));
                mSmallSeekbar.setProgress(mCurrent);
                mSmallSeekbar.setMax(mDuration);
                mSmallSeekbar.setSecondaryProgress(mDuration * mBufferPercentage / 100);
            }
        }

        if (mFullControlLayout.getVisibility() == View.VISIBLE) {
            mFullCurrentText.setText(formatTime(mCurrent));
            if (mDuration <= 0) {
                mFullTotalText.setVisibility(View.GONE);
                mFullSeekbar.setProgress(0);
            } else {
                mFullTotalText.setVisibility(View.VISIBLE);
                mFullTotalText.setText(formatTime(mDuration));
                mFullSeekbar.setProgress(mCurrent);
                mFullSeekbar.setMax(mDuration);
                mFullSeekbar.setSecondaryProgress(mDuration * mBufferPercentage / 100);
            }
        }
    }

    /**
     * Formats seconds as mm:ss under one hour and as h:mm:ss from one hour up: 125 gives 02:05 and
     * 3725 gives 1:02:05.
     */
    private String formatTime(int timeSeconds) {
        int seconds = timeSeconds % 60;
        int minutes = (timeSeconds / 60) % 60;
        int hours = timeSeconds / 3600;
        // Formatter appends to mFormatBuilder, so without this reset each result would also hold
        // every earlier one.
        mFormatBuilder.setLength(0);
        return hours <= 0 ? mFormatter.format("%02d:%02d", minutes, seconds).toString() : mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public void setTitle(String title) {
        mSmallTitleText.setText(title);
        mFullTitleText.setText(title);
    }

    /**
     * Only the full-screen layer has previous and next buttons; GONE also removes them from the
     * layout.
     */
    public void setPreviousNextState(boolean hasPrevious, boolean hasNext) {
        if (hasPrevious) {
            mFullPreviousLayout.setVisibility(View.VISIBLE);
        } else {
            mFullPreviousLayout.setVisibility(View.GONE);
        }
        if (hasNext) {
            mFullNextLayout.setVisibility(View.VISIBLE);
        } else {
            mFullNextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Root of the inflated controls; the manager adds it to the same parent as the screen view,
     * after the screen view.
     */
    public View getContentView() {
        return mContentView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        // Inflated with no parent, so layout params come from whoever adds the view; the manager
        // gives it MATCH_PARENT params in full screen.
        mContentView = View.inflate(mContext, R.layout.sohu_media_controller_layout, null);
        mCenterPlayBtn = (ImageView) mContentView.findViewById(R.id.center_play_btn);
        mCenterPlayBtn.setOnClickListener(this);

        mSmallControlLayout = (RelativeLayout) mContentView.findViewById(R.id.control_small);
        // A tap on the background of either layer reaches onClick and hides the controls.
        mSmallControlLayout.setOnClickListener(this);
        mSmallTopLayout = (LinearLayout) mContentView.findViewById(R.id.small_top_layout);
        mSmallBackImg = (ImageView) mContentView.findViewById(R.id.small_back_img);
        mSmallBackImg.setOnClickListener(this);
        mSmallTitleText = (TextView) mContentView.findViewById(R.id.small_title_text);
        mSmallBottomLayout = (LinearLayout) mContentView.findViewById(R.id.small_bottom_layout);
        mSmallFullscreenImg = (ImageView) mContentView.findViewById(R.id.small_fullscreen_img);
        mSmallFullscreenImg.setOnClickListener(this);
        mSmallSeekbar = (SeekBar) mContentView.findViewById(R.id.small_seekbar);
        mSmallCurrentText = (TextView) mContentView.findViewById(R.id.small_current_text);
        mSmallTotalText = (TextView) mContentView.findViewById(R.id.small_total_text);

        mFullControlLayout = (RelativeLayout) mContentView.findViewById(R.id.control_full);
        mFullControlLayout.setOnClickListener(this);
        mFullTopLayout = (LinearLayout) mContentView.findViewById(R.id.full_top_layout);
        mFullBackImg = (ImageView) mContentView.findViewById(R.id.full_back_img);
        mFullBackImg.setOnClickListener(this);
        mFullTitleText = (TextView) mContentView.findViewById(R.id.full_title_text);
        mFullBottomLayout = (LinearLayout) mContentView.findViewById(R.id.full_bottom_layout);
        // Bound to the full-screen toggle id; its taps report onFullFullscreenClick.
        mFullNumourImg = (ImageView) mContentView.findViewById(R.id.full_fullscreen_img);
        mFullNumourImg.setOnClickListener(this);
        mFullSeekbar = (SeekBar) mContentView.findViewById(R.id.full_seekbar);
        mFullCurrentText = (TextView) mContentView.findViewById(R.id.full_current_text);
        mFullTotalText = (TextView) mContentView.findViewById(R.id.full_total_text);
        mFullDefinitionsLayout = (LinearLayout) mContentView.findViewById(R.id.full_definitions_layout);
        mFullPlayImg = (ImageView) mContentView.findViewById(R.id.full_play_img);
        mFullPlayImg.setOnClickListener(this);
        mFullNextLayout = (RelativeLayout) mContentView.findViewById(R.id.full_next_layout);
        mFullNextImg = (ImageView) mContentView.findViewById(R.id.full_next_img);
        mFullNextImg.setOnClickListener(this);
        mFullPreviousLayout = (RelativeLayout) mContentView.findViewById(R.id.full_previous_layout);
        mFullPreviousImg = (ImageView) mContentView.findViewById(R.id.full_previous_img);
        mFullPreviousImg.setOnClickListener(this);
        mSmallSeekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // From ACTION_DOWN until ACTION_UP or ACTION_CANCEL, a scrolling parent can't take the
        // gesture, so drags on the inline bar stay with it; returning false lets the SeekBar still
        // handle every event.
        mSmallSeekbar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSmallSeekbar.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mSmallSeekbar.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mSmallSeekbar.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Both bars share one change listener, so mCurrent and mDragging follow whichever bar is
        // being dragged.
        mFullSeekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each listener call is skipped when no listener was given.
        int id = v.getId();
        if (id == R.id.center_play_btn) {
            if (mListener != null) {
                mListener.onCenterPlayClick();
            }
        } else if (id == R.id.small_back_img) {
            if (mListener != null) {
                mListener.onBackClick();
            }
        } else if (id == R.id.small_fullscreen_img) {
            if (mListener != null) {
                mListener.onSmallFullscreenClick();
            }
        } else if (id == R.id.full_back_img) {
            if (mListener != null) {
                mListener.onFullBackClick();
            }
        } else if (id == R.id.full_fullscreen_img) {
            if (mListener != null) {
                mListener.onFullFullscreenClick();
            }
        } else if (id == R.id.full_play_img) {
            if (mListener != null) {
                mListener.onFullPlayClick();
            }
        } else if (id == R.id.full_next_img) {
            if (mListener != null) {
                mListener.onNextClick();
            }
        } else if (id == R.id.full_previous_img) {
            if (mListener != null) {
                mListener.onPreviousClick();
            }
        } else if (id == R.id.control_small || id == R.id.control_full) {
            // A tap on empty space hides the controls at once instead of waiting for the timer.
            hideControl();
        }
    }

    /**
     * Reads the definition index from the clicked view's Integer tag (unboxing a missing tag
     * throws), closes the list and reports the index.
     */
    private View.OnClickListener mDefinitionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            mFullDefinitionsLayout.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onDefinitionSelect(index);
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Ignores changes made by setProgress in updateProgressView, so only user drags move
            // mCurrent.
            if (!fromuser) {
                return;
            }
            // Progress is in seconds; refreshing the views updates the time label live while the
            // thumb moves.
            mCurrent = progress;
            updateProgressView();
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Cancels the auto-hide so the controls stay up for the whole drag.
            mDragging = true;
            hideControl(0);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (mListener != null) {
                // Converts the dragged second back to milliseconds: 90 becomes 90000.
                mListener.onSeek(mCurrent * 1000);
            }
            // Cleared only after onSeek, so player updates resume once the seek is requested; the
            // five-second hide is then re-armed.
            mDragging = false;
            hideControl(AUTO_SHOWN_SPAN);
        }
    };

    /**
     * Drops every queued message so no hide runs after release.
     */
    public void release() {
        mContext = null;
        mHandler.removeCallbacksAndMessages(null);
    }

}
