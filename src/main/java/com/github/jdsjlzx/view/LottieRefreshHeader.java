/*
 * A pull-to-refresh header that grows a container's height as the user drags, scrubs a Lottie
 * animation by pull distance, and swaps to a second Lottie view while refreshing. Drags feed
 * onMove, which moves the state between normal and release-to-refresh; releaseAction then enters
 * refreshing and scrolls the header to its measured height or back to zero. refreshComplete
 * enforces a minimum visible refresh time through its own Handler, then either collapses the
 * header or shows a fading tip text that collapses after a pause. The state field, the three
 * animators, the handler queue and the completion flags are shared by these paths, and each
 * completion first cancels whatever animation or delayed callback is still pending.
 */
package com.github.jdsjlzx.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.jdsjlzx.R;
import com.github.jdsjlzx.refresh.LottieConfig;
import com.github.jdsjlzx.refresh.RefreshCopywriting;
import com.github.jdsjlzx.interfaces.BaseRefreshHeaderView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;

/**
 * Implements Handler.Callback so the handler created in initView delivers the delayed completion
 * message to handleMessage on this instance.
 */
public class LottieRefreshHeader extends BaseRefreshHeaderView implements Handler.Callback {

    /**
     * Minimum milliseconds between entering the refreshing state and running the completion;
     * shorter refreshes are held back for the remainder.
     */
    public static final int MIN_REFRESH_TIME = 1000;
    public final static String TAG = "LottieRefreshHeader";
    /**
     * Static, so every instance shares it, and each construction overwrites it from
     * Log.isLoggable.
     */
    public static boolean DEBUG = false;


    /**
     * 刷新头部的容器
     */
    private LinearLayout mContainer;
    private RelativeLayout mLoadingContainer;
    /**
     * setState skips work when the new state equals this one, so it must always mirror what the
     * views currently show.
     */
    private int mState = STATE_NORMAL;
    private TextView mLoadingTextView;
    /**
     * Scrubbed by pull distance in setZoom; mProgressBar below is the one shown during the
     * refreshing state.
     */
    private LottieAnimationView mProgressBarPre;
    private LottieAnimationView mProgressBar;

    /**
     * Holds the completion tip texts; setZoom also reads its visibility to keep the pull animation
     * hidden while a tip is up.
     */
    private RelativeLayout tipsBar;
    private TextView tipsTv;
    private TextView tipsBottomTv;
    private static final int MSG_REFRESH_COMPLETE = 0x01;
    private Handler handler;
    /**
     * Kept for handleMessage, because the delayed empty message cannot carry the text itself.
     */
    private String tips;
    /**
     * Blocks repeated refreshComplete calls until setState(STATE_NORMAL) clears it through
     * resetCompleteState.
     */
    private boolean refreshCompleteRunning;
    private boolean isShowTipsBottomPadding = false;

    private ArrowRefreshHeader.OnMoveListener listener;
    private float startSet = 0f;

    /**
     * Elapsed-realtime timestamp of entering the refreshing state; zero means no start was
     * recorded and completion runs at once.
     */
    private long startRefreshTime;


    public LottieRefreshHeader(Context context) {
        super(context);
        initView();
        this.mContext = context;
    }


    public LottieRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        this.mContext = context;
    }


    /**
     * The container is added with height 0 so the header starts collapsed, and bottom gravity
     * keeps its content pinned to the bottom edge as the height grows.
     */
    private void initView() {
        handler = new Handler(this);
        // 初始情况，设置下拉刷新view高度为0
        mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.lottie_listview_header, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);

        addView(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        mProgressBarPre = (LottieAnimationView) findViewById(R.id.listview_header_progressbar_pre);
        mProgressBar = (LottieAnimationView) findViewById(R.id.listview_header_progressbar);

        mLoadingTextView = (TextView) findViewById(R.id.loading_bottom_text);
        // getShowText picks a fresh random text and stores it in showDefText, so the check and the
        // setText below use the same string.
        if (!TextUtils.isEmpty(getShowText())) {
            mLoadingTextView.setVisibility(VISIBLE);
            mLoadingTextView.setText(showDefText);
        } else {
            mLoadingTextView.setVisibility(GONE);
        }


        mLoadingContainer = (RelativeLayout) findViewById(R.id.listview_header_content);

        tipsBar = (RelativeLayout) findViewById(R.id.tipsBar);
        tipsTv = (TextView) findViewById(R.id.tipsTv);
        tipsBottomTv = (TextView) findViewById(R.id.tipsTv_bottom);
        tipsBar.setVisibility(GONE);

        measure(-2, -2);
        // mMeasuredHeight is both the pull threshold for release-to-refresh and the height held
        // while refreshing or showing a tip.
        mMeasuredHeight = getMeasuredHeight();

        DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    }

    @Override
    public void setProgressStyle(int style) {
    }

    @Override
    public void setArrowImageView(int resid) {
    }

    @Override
    public void setArrowImageView(Drawable d) {
    }

    /**
     * Leaving night mode recolors the tip text for day; entering night mode runs only the base
     * handling.
     */
    @Override
    public void setNightMode(boolean nightMode) {
        super.setNightMode(nightMode);
        if (!nightMode) {
            NightViewUtils.applyTextColor(tipsTv, R.color.day_weixin_header_tipstv);
        }
    }

    @Override
    public void setOnMoveListener(ArrowRefreshHeader.OnMoveListener listener) {
    }

    /**
     * 设置头部状态
     *
     * @param state 头部状态
     */
    @Override
    public void setState(int state) {
        if (DEBUG) {
            DebugLog.log(TAG, "setState" + getStateStr(state) + " oldState " + getStateStr(mState));
        }


        // Runs before the equality check, so even a repeated STATE_NORMAL clears the completion
        // bookkeeping and lets the next refreshComplete through.
        if (state == STATE_NORMAL) {
            resetCompleteState();
        }
        if (state == mState) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                mLoadingContainer.setVisibility(VISIBLE);
                tipsBar.setVisibility(GONE);

                // Rewinds the pull animation close to its start so the next drag scrubs from the
                // beginning.
                mProgressBarPre.setProgress(0.01f);
                mProgressBarPre.setVisibility(INVISIBLE);
                mProgressBar.setVisibility(GONE);
                mLoadingTextView.setVisibility(GONE);

                break;
            case STATE_RELEASE_TO_REFRESH:
                break;
            case STATE_REFRESHING:
                mProgressBarPre.setVisibility(INVISIBLE);

                mProgressBar.setVisibility(View.VISIBLE);
                mLoadingTextView.setVisibility(VISIBLE);
                // Timestamp used by refreshComplete to enforce MIN_REFRESH_TIME.
                startRefreshTime = SystemClock.elapsedRealtime();
                break;
            case STATE_DONE:
                // Zeroing progress stops setZoom's full-progress branch from showing the pull
                // animation again, and hiding the loading container leaves the tip bar alone on
                // screen.
                progress = 0f;
                mProgressBarPre.setProgress(0.01f);
                mProgressBarPre.setVisibility(INVISIBLE);

                mProgressBar.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        mState = state;
    }

    private void resetCompleteState() {
        startRefreshTime = 0;
        refreshCompleteRunning = false;
    }

    @Override
    public int getState() {
        return mState;
    }


    /**
     * Example: refreshing starts at 10000 ms and completion arrives at 10400 ms, so refreshTime is
     * 400, below 1000, and the message is posted 600 ms later; if startRefreshTime is 0 the
     * completion runs immediately.
     */
    @Override
    public void refreshComplete(final String tips) {
        if (DEBUG) {
            DebugLog.log(TAG, "refreshComplete" + tips + " mState " + getStateStr(mState));
        }
        if (refreshCompleteRunning) {
            return;
        }
        refreshCompleteRunning = true;

        if (DEBUG) {
            DebugLog.log(TAG, "call refreshComplete" + tips);
        }
        long refreshTime = SystemClock.elapsedRealtime() - startRefreshTime;

        if (startRefreshTime > 0 && refreshTime < MIN_REFRESH_TIME) {
            // 刷新时间太短，需要延迟关闭
            this.tips = tips;
            handler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, MIN_REFRESH_TIME
                    - refreshTime);
        } else {
            refreshCompleteImpl(tips);
        }
    }

    /**
     * Starts by cancelling every running animator and removing all handler messages and callbacks,
     * so a pending delayed completion or reset cannot fire over this one.
     */
    private void refreshCompleteImpl(final String tips) {
        if (DEBUG) {
            DebugLog.log(TAG, "refreshCompleteImpl" + tips);
        }
        endTipsAnim();

        // Without a tip the header collapses to zero and returns to normal; with a tip it first
        // settles at the measured height and then shows the tip.
        if (TextUtils.isEmpty(tips)) {
            if (getVisibleHeight() != 0) {
                scrollToDestHeightAndRun(0, new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_NORMAL);
                    }

                });
            } else {
                setState(STATE_NORMAL);
            }

        } else {
            if (getVisibleHeight() != mMeasuredHeight) {
                scrollToDestHeightAndRun(mMeasuredHeight, new Runnable() {
                    @Override
                    public void run() {
                        showTipsAnim(tips);
                    }
                });


            } else {
                showTipsAnim(tips);
            }
        }
        // Picks a new random text for the next pull while the current completion plays.
        if (!TextUtils.isEmpty(getShowText())) {
            mLoadingTextView.setText(showDefText);
        }

    }

    @Override
    public void showTipsBottomPadding(boolean showBottomPadding) {
        this.isShowTipsBottomPadding = showBottomPadding;
    }

    /**
     * The tip bar is made visible before STATE_DONE hides the loading container; the text fades
     * and scales in over 500 ms, and reset collapses the header 1000 ms later.
     */
    private void showTipsAnim(String tips) {
        tipsBar.setVisibility(View.VISIBLE);
        TextView tw = tipSetText(tips);

        setState(STATE_DONE);
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tw, "alpha", 0.0f, 1.0f);
        ObjectAnimator sx = ObjectAnimator.ofFloat(tw, "scaleX", 0.9f, 1.0f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(tw, "scaleY", 0.9f, 1.0f);
        mAnimatorSet.setDuration(500);
        mAnimatorSet.play(alpha).with(sx).with(sy);
        mAnimatorSet.start();

        // 停顿1s
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 1000);
    }

    /**
     * Returns whichever TextView was made visible so the caller animates the one on screen.
     */
    private TextView tipSetText(String tips) {
        if (this.isShowTipsBottomPadding) {
            tipsTv.setVisibility(VISIBLE);
            tipsBottomTv.setVisibility(GONE);
            tipsTv.setText(tips);
        } else {
            tipsTv.setVisibility(GONE);
            tipsBottomTv.setVisibility(VISIBLE);
            tipsBottomTv.setText(tips);
        }
        return this.isShowTipsBottomPadding ? tipsTv : tipsBottomTv;
    }

    /**
     * Animates the visible height to the target over 100 ms and runs onComplete only if the
     * animation ends without being cancelled.
     */
    private void scrollToDestHeightAndRun(final int height, final Runnable onComplete) {
        if (DEBUG) {
            DebugLog.log(TAG, "scrollToDestHeightAndRun"  + height);
        }
        scrollStandardAnimator = ValueAnimator.ofInt(getVisibleHeight(), height);
        scrollStandardAnimator.setDuration(100).start();
        scrollStandardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue(), "scrollToStandardHeight");
            }
        });

        scrollStandardAnimator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
            // scroll, such as one stopped by endTipsAnim, from running onComplete.
            public boolean isCancel;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (DEBUG) {
                    DebugLog.log(TAG, "scrollToDestHeightAndRun onAnimationEnd");
                }
                if (isCancel) {
                    if (DEBUG) {
                        DebugLog.log(TAG, "scrollToDestHeightAndRun isCancel");
                    }
                } else {
                    onComplete.run();

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        scrollStandardAnimator.start();
    }

    /**
     * Passing null removes every pending message and posted runnable on this handler, including
     * the delayed reset and completion.
     */
    private void endTipsAnim() {
        if (DEBUG) {
            DebugLog.log(TAG, "endTipsAnim");
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;

        }
        if (scrollStandardAnimator != null) {
            scrollStandardAnimator.cancel();
            scrollStandardAnimator = null;

        }
        handler.removeCallbacksAndMessages(null);
    }


    // 可见的高度
    public void setVisibleHeight(int height) {
        setVisibleHeight(height, "");
    }

    /**
     * Negative heights are clamped to 0; the scroll listener is told only when the height actually
     * changes, with no offsets passed.
     */
    public void setVisibleHeight(int height, String from) {
        if (height < 0) {
            height = 0;
        }
        if (DEBUG) {
            DebugLog.log(TAG, from + " set " + height);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        int oldHeight = lp.height;
        lp.height = height;
        mContainer.setLayoutParams(lp);

        if (scrollListener != null && oldHeight != height) {
            scrollListener.onScroll(0, 0);
        }
    }


    // 可见的高度
    @Override
    public int getVisibleHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        return lp.height;
    }

    /**
     * Fraction of the pull animation set by setZoom; STATE_DONE resets it to 0.
     */
    float progress = 0;
    String showDefText = "";
    Context mContext;

    /**
     * delta is added to the current height, but only when the header is already open or the drag
     * is downward, so an upward drag at height 0 changes nothing; startSet just records the last
     * cumulative offset.
     */
    @Override
    public void onMove(float delta, float s) {
        if (DebugLog.debugEnabled) {
            DebugLog.logVerbose(TAG, "onMove " + delta + " sumOffSet " + s + " s " + this.startSet + "  gs " + mLoadingTextView.getHeight() + " v " + getVisibleHeight());
        }
        mLoadingTextView.setVisibility(VISIBLE);
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (mState <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态
                // Zooming starts once the cumulative offset s passes 100 and the header is at
                // least as tall as the loading text; s = 150 gives setZoom(50).
                if (getVisibleHeight() >= mLoadingTextView.getHeight() && s - 100 > 0) {
                    setZoom(s - 100);
                }


                if (getVisibleHeight() > mMeasuredHeight) { // 可见高度大于自己的高度
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    // Each move below the threshold calls setState(STATE_NORMAL), which also
                    // clears the completion flags.
                    setState(STATE_NORMAL);
                }

            }
        }
        this.startSet = s;

    }


    /**
     * Example: s = 50 gives progress 0.5, scrubbing the pull animation halfway; s = 5 gives 0.05,
     * below 0.08, so neither frame nor visibility changes.
     */
    public void setZoom(float s) {
        if (tipsBar.getVisibility() == VISIBLE) {
            mProgressBarPre.setVisibility(INVISIBLE);
            return;
        }
        if (LottieConfig.debug) {
            DebugLog.log(TAG, "setZoom s " + s);
        }

        if (s >= 100) {
            if (progress >= 1.0f) {
                mProgressBarPre.setVisibility(VISIBLE);
            }
        } else {

            progress = s / 100;
            if (LottieConfig.debug) {
                DebugLog.log(TAG, "setZoom progress " + progress);
            }

            if (progress > 0.08) {
                mProgressBarPre.setProgress(progress);
                mProgressBarPre.setVisibility(VISIBLE);
            }
        }


    }


    @Override
    public boolean releaseAction() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "releaseAction");
        }
        if (getVisibleHeight() == 0) {
        }

        boolean isOnRefresh = false;
        // Enters refreshing only when pulled past the measured height and not already refreshing;
        // the return value is true only for that transition so the caller starts one refresh per
        // pull.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "releaseAction1");
            }
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // An ongoing refresh also snaps back to the measured height, while any other state
        // collapses to zero.
        if (mState == STATE_REFRESHING) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "releaseAction4");
            }
            smoothScrollTo(mMeasuredHeight);
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "releaseAction3");
            }
            smoothScrollTo(0);
        }

        return isOnRefresh;
    }

    /**
     * The state change is posted after DURATION_SCROLL so it lands when the collapse ends;
     * endTipsAnim removes it if a new completion starts first.
     */
    public void reset() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "reset");
        }
        smoothScrollTo(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_NORMAL);
            }
        }, DURATION_SCROLL);

    }

    private ValueAnimator scrollStandardAnimator;
    private AnimatorSet mAnimatorSet;
    private ObjectAnimator scaleXAnimator;
    private ValueAnimator scrollAnimator;
    /**
     * Length in milliseconds of smoothScrollTo and of the delay reset waits before returning to
     * normal.
     */
    public static final int DURATION_SCROLL = 300;

    /**
     * Any previous scroll is cancelled first so two animators never write the height at once; the
     * new one starts from the current height.
     */
    private void smoothScrollTo(int destHeight) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "smoothScrollTo" + destHeight);
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        scrollAnimator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        scrollAnimator.setDuration(DURATION_SCROLL);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue(), "scrollAnimator");
            }
        });
        scrollAnimator.start();
    }

    /**
     * Runs the delayed completion with the stored tips; returning true marks every message as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE:
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "MSG_REFRESH_COMPLETE" + tips);
                }
                refreshCompleteImpl(tips);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 获取显示的文案
     *
     * @return showDefText
     */
    private String getShowText() {
        showDefText = RefreshCopywriting.getInstance().getRandomText();
        return showDefText;
    }


}
