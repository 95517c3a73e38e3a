/*
 * Pull-to-refresh header that grows and shrinks an inflated container by changing its layout
 * height, and moves through normal, release-to-refresh, refreshing and done states. During a drag,
 * onMove and releaseAction set the height and state from the finger offset. refreshComplete
 * enforces a minimum refresh time through a delayed Handler message, then refreshCompleteImpl
 * either collapses the header or shows a tip and later collapses. Both animators write heights
 * through setVisibleHeight, and endTipsAnim cancels all animators and pending handler work before
 * each completion sequence. onMove and releaseAction compare the inherited state constants with <
 * and <=, so they rely on the constants' numeric order.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.R;
import com.github.jdsjlzx.interfaces.BaseRefreshHeaderView;
import com.evrovan.night.widget.NightViewUtils;

/**
 * Implements Handler.Callback so that the delayed MSG_REFRESH_COMPLETE posted on the handler from
 * initView arrives in handleMessage.
 */
public class WeixinRefreshHeader extends BaseRefreshHeaderView implements Handler.Callback{

    /**
     * Message code used when refreshComplete comes too early; handleMessage then replays the
     * completion with the saved tips text.
     */
    private static final int MSG_REFRESH_COMPLETE = 1;

    /**
     * Last state applied by setState, which skips any change equal to this value.
     */
    private int mState = STATE_NORMAL;

    private Handler handler;
    private LinearLayout mContainer;
    private RelativeLayout listviewHeaderContent;
    private LoadingLayout loading;
    private FrameLayout tipsBar;
    private TextView tipsTv;
    /**
     * elapsedRealtime when STATE_REFRESHING was entered. The value 0 means no refresh start is on
     * record, so refreshComplete does not delay.
     */
    private long startRefreshTime;
    /**
     * Text saved for the delayed completion replayed in handleMessage.
     */
    private String tips;
    /**
     * Set while a completion is running or queued. Only setState(STATE_NORMAL) clears it.
     */
    private boolean refreshCompleteRunning;
    /**
     * Drag-release and reset scroll, replaced on each smoothScrollTo call.
     */
    private ValueAnimator scrollAnimator;
    /**
     * Fade and scale animation for the tip text, started by showTipsAnim.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Short scroll that runs a callback when it ends, used before collapsing or before showing a
     * tip.
     */
    private ValueAnimator scrollStandardAnimator;

    /**
     * Length of smoothScrollTo in ms, and also the delay reset waits before returning to
     * STATE_NORMAL, so the state changes once the collapse has finished.
     */
    public static final int DURATION_SCROLL = 300;

    /**
     * Example: a refresh starts at 5000 ms and completes at 5400 ms, so delta is 400 and the
     * handler waits another 600 ms.
     */
    public static final int MIN_REFRESH_TIME = 1000;

    /**
     * Static, so it is shared by all instances, and each initView overwrites it from
     * Log.isLoggable.
     */
    public static boolean DEBUG = false;

    public static final String TAG = "sogourf";

    public WeixinRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public WeixinRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        handler = new Handler(this);
        // 初始情况，设置下拉刷新view高度为0
        mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.weixin_listview_header, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        addView(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        listviewHeaderContent = (RelativeLayout) findViewById(R.id.listview_header_content);
        loading = (LoadingLayout) findViewById(R.id.loading);
        tipsBar = (FrameLayout) findViewById(R.id.tipsBar);
        tipsTv = (TextView) findViewById(R.id.tipsTv);
        tipsBar.setVisibility(View.GONE);

        // The measured height becomes mMeasuredHeight. That value is the pull threshold in onMove
        // and releaseAction, and the resting height while refreshing or showing tips.
        measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = getMeasuredHeight();

        DEBUG = Log.isLoggable("sogourf", Log.DEBUG);
    }


    /**
     * Left empty: progress style, arrow and move-listener setters have no effect on this header.
     */
    @Override
    public void setProgressStyle(int style) {

    }

    @Override
    public void setArrowImageView(int resid) {

    }

    @Override
    public void setArrowImageView(Drawable drawable) {

    }

    @Override
    public void setNightMode(boolean isNightMode) {
        super.setNightMode(isNightMode);
        // The tip text color is reapplied only in day mode; night mode leaves it unchanged here.
        if(!isNightMode) {
            NightViewUtils.applyTextColor(tipsTv, R.color.day_weixin_header_tipstv);
        }
        loading.setNightMode(isNightMode);
    }

    @Override
    public void setOnMoveListener(ArrowRefreshHeader.OnMoveListener onMoveListener) {

    }

    @Override
    public void setState(int state) {

        if (DEBUG) {
            Log.d(TAG , "setState" + getStateStr(state) + " oldState " + getStateStr(mState));
        }

        // Runs before the equality check, so a repeated STATE_NORMAL still clears the completion
        // guard and start time and lets the next refreshComplete proceed.
        if (state == STATE_NORMAL) {
            resetCompleteState();
        }

        // Without this early return, a repeated STATE_REFRESHING would restart the loading
        // animation and reset startRefreshTime.
        if (state == mState) return ;

        switch (state){
            case STATE_NORMAL:
                listviewHeaderContent.setVisibility(View.VISIBLE);
                tipsBar.setVisibility(View.GONE);
                loading.stop();
                break;
            case STATE_REFRESHING:
                loading.start();
                startRefreshTime = SystemClock.elapsedRealtime();
                break;
            case STATE_DONE:
                loading.stop();
                // Hides the loading content so the tips bar shown by showTipsAnim appears alone.
                listviewHeaderContent.setVisibility(View.GONE);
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

    @Override
    public void refreshComplete(final String text) {
        if (DEBUG) {
            Log.d(TAG, "refreshComplete" + text + " mState " + getStateStr(mState));
        }

        // While a completion is pending, later calls are dropped together with their text.
        if (refreshCompleteRunning) {
            return;
        }

        refreshCompleteRunning = true;

        if (DEBUG) {
            Log.d(TAG, "call refreshComplete" + text);
        }

        final long elapsedRealtime = SystemClock.elapsedRealtime();
        long delta = elapsedRealtime - startRefreshTime;

        // Delays only when a refresh start is on record and less than MIN_REFRESH_TIME has passed.
        // With startRefreshTime 0, the call goes straight to refreshCompleteImpl.
        if (startRefreshTime > 0 && delta < MIN_REFRESH_TIME) {
            this.tips = text;
            handler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, MIN_REFRESH_TIME - delta);
            return;
        }

        refreshCompleteImpl(text);
    }

    private void refreshCompleteImpl(final String text) {
        if (DEBUG) {
            Log.d(TAG, "refreshCompleteImpl" + text);
        }

        // Also removes the MSG_REFRESH_COMPLETE and any pending reset runnable, so an earlier
        // sequence cannot act after this one starts.
        endTipsAnim();

        // With no text there is no tip: the header collapses to 0, then returns to normal.
        if (TextUtils.isEmpty(text)) {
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
            return ;
        }

        // With text, the header first settles at full height so the tip shows in a fully open
        // header.
        if (getVisibleHeight() != mMeasuredHeight) {
            scrollToDestHeightAndRun(mMeasuredHeight, new Runnable() {
                @Override
                public void run() {
                    showTipsAnim(text);
                }
            });
        } else {
            showTipsAnim(text);
        }
    }

    private void showTipsAnim(String text) {
        tipsBar.setVisibility(View.VISIBLE);
        tipsTv.setText(text);
        setState(STATE_DONE);

        mAnimatorSet = new AnimatorSet();
        ObjectAnimator tipsAlpha = ObjectAnimator.ofFloat(tipsTv, "alpha", 0f, 1f);
        ObjectAnimator tipsScaleX = ObjectAnimator.ofFloat(tipsTv, "scaleX", 0.9f, 1f);
        ObjectAnimator tipsScaleY = ObjectAnimator.ofFloat(tipsTv, "scaleY", 0.9f, 1f);
        mAnimatorSet.setDuration(500);
        mAnimatorSet.play(tipsAlpha).with(tipsScaleX).with(tipsScaleY);
        mAnimatorSet.start();

        // After 1000 ms, reset collapses the header. endTipsAnim discards this runnable if another
        // completion starts first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 1000);
    }

    private void scrollToDestHeightAndRun(int height, final Runnable callback) {
        if (DEBUG) {
            Log.d(TAG, "scrollToDestHeightAndRun" + height);
        }

        // Animates from the current height to the target over 100 ms, writing each frame through
        // setVisibleHeight.
        scrollStandardAnimator = ValueAnimator.ofInt(getVisibleHeight(), height);
        scrollStandardAnimator.setDuration(100).start();
        scrollStandardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue(), "scrollToStandardHeight");

            }
        });

        scrollStandardAnimator.addListener(new Animator.AnimatorListener() {
            
            // Android calls onAnimationEnd even after a cancel. This flag stops the callback when
            // endTipsAnim cancels the scroll.
            public boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (DEBUG) {
                    Log.d(TAG, "scrollToDestHeightAndRun onAnimationEnd");
                }
               if (cancelled) {
                   if (DEBUG) {
                       Log.d(TAG, "scrollToDestHeightAndRun isCancel");
                   }
                   return;
               }

                callback.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        scrollStandardAnimator.start();

    }

    private void endTipsAnim() {
        if (DEBUG) {
            Log.d(TAG, "endTipsAnim");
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

        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置header view 的 visible height
     */
    public void setVisibleHeight(int height) {
        setVisibleHeight(height, "");
    }

    public void setVisibleHeight(int height, String caller) {
        // Negative heights clamp to 0. For example, height 30 with a drag offset of -50 gives 0.
        if (height < 0) {
            height = 0;
        }

        if (DEBUG) {
            Log.d(TAG, caller + " set " + height);
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        int oldHeight = lp.height;
        lp.height = height;
        mContainer.setLayoutParams(lp);

        // The scroll listener is told only when the height actually changes.
        if(scrollListener != null && oldHeight != height) {
            scrollListener.onScroll(0,0);
        }
    }

    /**
     * 获取header view 的visible height
     */
    @Override
    public int getVisibleHeight() { 
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        // Reads the container's layout height rather than its measured height, so it reflects the
        // latest set value before the next layout pass.
        return lp.height;
    }


    @Override
    public void onMove(float offset, float sumOffset) {
        if (DEBUG) {
            Log.d(TAG, "onMove" + offset);
        }
        // Upward drags are ignored while the header is collapsed. Once it is visible, any offset
        // applies: height 40 with offset -10 gives 30.
        if (getVisibleHeight() > 0 || offset > 0) {

            setVisibleHeight((int) offset + getVisibleHeight());
            if (mState <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态
                // Pulling past full height arms a refresh; anything shorter falls back to normal.
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    @Override
    public boolean releaseAction() {
        if (DEBUG) {
            Log.d(TAG, "releaseAction");
        }

        boolean isOnRefresh = false;
        if(getVisibleHeight() == 0) {
            // not visible.
            //doNothing
        }

        // Starts a refresh only when pulled past full height from a state below refreshing; the
        // method returns true just in this case.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            if (DEBUG) {
                Log.d(TAG, "releaseAction1");
            }
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }

        // A refresh, whether new or already running, settles at full height; every other state
        // collapses to 0.
        if (mState == STATE_REFRESHING) {
            if (DEBUG) {
                Log.d(TAG, "releaseAction4");
            }
            smoothScrollTo(mMeasuredHeight);
        }else {
            if (DEBUG) {
                Log.d(TAG, "releaseAction3");
            }
            smoothScrollTo(0);
        }

        return isOnRefresh;
    }

    /**
     * 重置到初始状态
     */
    public void reset() {
        if (DEBUG) {
            Log.d(TAG, "reset");
        }

        // The state change is posted after the same duration as the scroll, so the header is
        // hidden before the loading view resets.
        smoothScrollTo(0);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_NORMAL);
            }
        }, DURATION_SCROLL);
    }

    /** 平滑滚动到某个高度 */
    private void smoothScrollTo(int destHeight) {
        if (DEBUG) {
            Log.d(TAG, "smoothScrollTo" + destHeight);
        }

        // Cancelling the previous scroll keeps two animators from writing the height at once.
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

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE:
                if (DEBUG) {
                    Log.d(TAG, "MSG_REFRESH_COMPLETE" + tips);
                }
                refreshCompleteImpl(tips);
                break;
        }
        // Returns true for every message, including codes it does not handle.
        return true;
    }
}
