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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.jdsjlzx.R;
import com.github.jdsjlzx.refresh.LottieConfig;
import com.github.jdsjlzx.interfaces.BaseRefreshHeaderView;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ScreenUtils;

import org.json.JSONArray;

/**
 * 带带动画的下拉刷新View
 */
public class ArrowRefreshHeader extends BaseRefreshHeaderView implements Handler.Callback {
    /**
     * Log tag used by every log call here.
     */
    public static final String TAG = "ArrowRefreshHeader";

    private static final int MSG_REFRESH_COMPLETE = 1;
    private static final int MSG_TIPS_END = 2;

    //最短动画时长
    public static final int MIN_REFRESH_TIME = 800;

    /**
     * All sizes are converted from dp once, when the class loads, using ScreenUtils.
     */
    private static final int sTipsBottomPadding = ScreenUtils.dp2px(12.0f);
    public static int sContainerHeight = ScreenUtils.dp2px(52.0f);

    /**
     * 52dp container minus 12dp padding, which gives 40dp.
     */
    private static final int sContainerHeightWithoutTipsBottomPadding = sContainerHeight - sTipsBottomPadding;
    /**
     * Height forced by showTipsAnim when tips need extra bottom padding.
     */
    public static int sContainerHeightMax = ScreenUtils.dp2px(64.0f);
    /**
     * Distance the tips row slides up in endTips, so it leaves by exactly its own 40dp height.
     */
    private static final int sTipsHeight = ScreenUtils.dp2px(40.0f);
    private static final int sTipsBottomPaddingMax = ScreenUtils.dp2px(18.0f);

    /**
     * Blocks repeated refreshComplete calls until setState(0) clears it through
     * resetCompleteState.
     */
    private boolean refreshCompleteRunning;
    /**
     * A value of 0 or less means no start time, and refreshComplete then finishes at once.
     */
    private long startRefreshTime;

    // 滚动动画时长
    public static final int DURATION_SCROLL = 300;
    private LinearLayout mStatusTextViewContainer;
    //header的状态
    private int mState = STATE_NORMAL;

    private LottieAnimationView mArrowImageViewLv;
    private LottieAnimationView mProgressBar;//进度条

    private TextView mLoadingTextView;

    private OnMoveListener listener;

    private FrameLayout mContainer;

    private RelativeLayout mLoadingContainer;
    private TextView mStatusTextView;

    private ValueAnimator scrollAnimator;

    private ValueAnimator scrollStandardAnimator;

    private AnimatorSet mAnimatorSet;
    private Handler mHandler;

    private String tips;
    String showDefText = "";
    /**
     * Computed from the empty default, so it is false at construction; setLoadingParams recomputes
     * it after each refresh.
     */
    boolean isShowText = !TextUtils.isEmpty(showDefText);

    private boolean isShowTipsBottomPadding = false;

    private TranslateAnimation transYAnim = new TranslateAnimation(0, 0, 0, -sTipsHeight);
    private float startSet = 0;
    float progress = 0;
    Context mContext;

    public ArrowRefreshHeader(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * @param context
     * @param attrs
     */
    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Picks a random entry from the stored JSON array. The index is floor(random * length), so
     * with 5 entries it is 0..4. An empty array gives index 0, for which optString returns "".
     * showDefText is only overwritten when parsing succeeds.
     */
    private String getShowText() {
        String text = KeyValueStore2.getInstance(mContext).getString("refresh_copywriting");
        String ret = "";
        if (TextUtils.isEmpty(text)) {
            return ret;
        }
        try {
            JSONArray arr = new JSONArray(text);
            int index = (int) (Math.random() * arr.length());
            ret = arr.optString(index);
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, ret + " " + arr.length() + " " + index);
            }
            showDefText = ret;
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.error(TAG, "getShowText " + e.getLocalizedMessage());
            }
            e.printStackTrace();
            // A parse failure returns "" but leaves the previous showDefText in place.
            ret = "";
        }
        return ret;
    }

    /**
     * init ArrowRefreshHeader
     */
    private void initView() {
        // Messages and posted runnables from this handler are all removed together in endTipsAnim.
        mHandler = new Handler(this);
        // 初始情况，设置下拉刷新view高度为0
        mContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.listview_header, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        // The container starts at height 0, so the header is hidden until a drag grows it.
        this.addView(mContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Bottom gravity keeps the content pinned to the lower edge while the container height
        // changes.
        this.setGravity(Gravity.BOTTOM);
        mArrowImageViewLv = (LottieAnimationView) findViewById(R.id.listview_header_arrow_lv);
        mStatusTextViewContainer = (LinearLayout) findViewById(R.id.listview_header_text);
        mLoadingContainer = (RelativeLayout) findViewById(R.id.center_lottie_loading);
        mStatusTextView = (TextView) findViewById(R.id.refresh_status_textview);
        mLoadingTextView = (TextView) findViewById(R.id.center_tv);
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, " isShowText " + isShowText);
        }
        if (!TextUtils.isEmpty(getShowText())) {
            mLoadingTextView.setText(showDefText);
        }
        mLoadingContainer.setPadding(0, sTipsBottomPadding, 0, 0);
        //是否显示文案
        setVisibleOrGone(mLoadingTextView, isShowText);
        mProgressBar = (LottieAnimationView) findViewById(R.id.listview_header_progressbar_2);
        measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = getMeasuredHeight();
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "mMeasuredHeight1 " + mMeasuredHeight + " " + mContainer.getHeight() + "  mLoadingContainer " + mLoadingContainer.getHeight()
                    + " " + mLoadingContainer.getLayoutParams());
        }
    }

    @Override
    public void setJson(String json) {
        try {
            // A bad animation is ignored, and the arrow keeps whatever animation it had.
            mArrowImageViewLv.setAnimation(json);
        } catch (Exception e) {


        }

    }

    @Override
    public void setNight(boolean flag) {
        if (flag) {
            // Night mode dims the arrow and the progress animation to half alpha.
            mProgressBar.setAlpha(0.5f);
            mArrowImageViewLv.setAlpha(0.5f);
            mLoadingTextView.setTextColor(mContext.getResources().getColor(R.color.loading_text_n));
        } else {
            mLoadingTextView.setTextColor(mContext.getResources().getColor(R.color.loading_text_d));
            mProgressBar.setAlpha(1.0f);
            mArrowImageViewLv.setAlpha(1.0f);
        }
    }

    @Override
    public void setProgressStyle(int style) {

    }

    @Override
    public void setViewBackgroundColor(int redId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), redId));
    }

    @Override
    public void setArrowImageView(int resid) {

    }

    @Override
    public void setArrowImageView(Drawable drawable) {

    }


    /**
     * 设置header状态
     */
    @Override
    public void setState(int state) {
        if (LottieConfig.debug) {
            Log.i(TAG, "setState  [state] " + state);
        }

        // The status row is hidden on every call; only state 3 shows it again below.
        mStatusTextViewContainer.setVisibility(View.GONE);
        mStatusTextView.setVisibility(View.GONE);

        // Runs before the equal-state check, so a repeated setState(0) still clears the completion
        // guard.
        if (state == STATE_NORMAL) {
            resetCompleteState();
        }

        if (state == mState) {
            return;
        } else if (state == STATE_REFRESHING) {
            mArrowImageViewLv.clearAnimation();
            mArrowImageViewLv.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mLoadingTextView.setVisibility(View.VISIBLE);
            // The refreshing height is taken from the loading container's laid-out height, and
            // releaseAction and refreshCompleteImpl use it from then on.
            mMeasuredHeight = mLoadingContainer.getHeight();
            smoothScrollTo(mMeasuredHeight);
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, mLoadingContainer.getHeight() + "mMeasuredHeight " + mMeasuredHeight + " " + (mMeasuredHeight * 2 + mLoadingContainer.getHeight()));
            }
        } else if (state == STATE_DONE) {
            progress = 0f;
            mArrowImageViewLv.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mLoadingTextView.setVisibility(View.GONE);
        } else {
            if (!LottieConfig.enabled) {
                mArrowImageViewLv.setVisibility(View.INVISIBLE);
                mLoadingTextView.setVisibility(View.GONE);
            }
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                if (mState == STATE_RELEASE_TO_REFRESH)
                    mArrowImageViewLv.clearAnimation();
                if (mState == STATE_REFRESHING)
                    mArrowImageViewLv.clearAnimation();
                mStatusTextViewContainer.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.GONE);
                mStatusTextView.setText(R.string.listview_header_hint_normal);
                break;

            case STATE_RELEASE_TO_REFRESH:
                if (mState != STATE_RELEASE_TO_REFRESH) {
                    mArrowImageViewLv.clearAnimation();
                    mStatusTextViewContainer.setVisibility(View.GONE);
                    mStatusTextView.setVisibility(View.GONE);
                    mStatusTextView.setText(R.string.listview_header_hint_release);
                }
                break;

            case STATE_REFRESHING:
                mStatusTextViewContainer.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.GONE);
                mStatusTextView.setText(R.string.refreshing);
                // Start time checked by refreshComplete to enforce MIN_REFRESH_TIME.
                startRefreshTime = SystemClock.elapsedRealtime();
                break;
            case STATE_DONE:
                mStatusTextViewContainer.setVisibility(View.VISIBLE);
                mStatusTextView.setVisibility(View.VISIBLE);
                mArrowImageViewLv.setVisibility(View.INVISIBLE);
                break;

            default:
        }

        // Stored last, so the switch above can compare against the previous state.
        mState = state;
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "stata " + state + " " + mMeasuredHeight + " " + mContainer.getHeight() + " " + getVisibleHeight());
        }
    }

    @Override
    public int getState() {
        return mState;
    }

    private void resetCompleteState() {
        startRefreshTime = 0;
        refreshCompleteRunning = false;
    }

    @Override
    public void refreshComplete(String tips) {
        if (LottieConfig.debug) {
            Log.d(TAG, "call refreshComplete setState " + tips);
        }
        if (!refreshCompleteRunning) {
            refreshCompleteRunning = true;

            // Example: a refresh that started 300ms ago waits another 500ms, so the loading shows
            // for at least MIN_REFRESH_TIME.
            final long duration = SystemClock.elapsedRealtime() - startRefreshTime;
            if (startRefreshTime <= 0 || duration >= MIN_REFRESH_TIME) {
                refreshCompleteImpl(tips);
            } else {
                //不要立即state复位，展示一会loading
                this.tips = tips;
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, MIN_REFRESH_TIME - duration);
            }
        }
    }

    public void setVisibleHeight(int height) {
        setVisibleHeight(height, "");
    }

    public void setVisibleHeight(int height, String name) {
        // Negative heights from upward drags are clamped to 0.
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        final int oldHeight = lp.height;
        lp.height = height;
        mContainer.setLayoutParams(lp);

        // Listeners are notified only when the height actually changes.
        if (scrollListener != null && oldHeight != height) {
            scrollListener.onScroll(0, 0);
        }
    }

    private void scrollToDestHeightAndRun(final int destHeight, final Runnable endAction) {
        if (LottieConfig.debug) {
            Log.d(TAG, "scrollToDestHeightAndRun " + destHeight);
        }
        // Short 100ms scroll. Its end action runs only if it was not cancelled.
        scrollStandardAnimator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        scrollStandardAnimator.setDuration(100);
        scrollStandardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                setVisibleHeight(h, "scrollToStandardHeight");
            }
        });
        scrollStandardAnimator.addListener(new Animator.AnimatorListener() {

            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag keeps a
            // cancelled scroll from running its end action.
            public boolean isCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                // nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (LottieConfig.debug) {
                    Log.d(TAG, "scrollToDestHeightAndRun onAnimationEnd");
                }
                if (isCancelled) {
                    if (LottieConfig.debug) {
                        Log.d(TAG, "scrollToDestHeightAndRun isCancel");
                    }
                } else {
                    endAction.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                this.isCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // nothing
            }
        });

        scrollStandardAnimator.start();
    }

    private void refreshCompleteImpl(final String tips) {
        if (LottieConfig.debug) {
            Log.d(TAG, "refreshCompleteImpl " + tips);
        }
        // Pending scrolls, the tips animation and every queued handler message are cleared first,
        // so an earlier MSG_TIPS_END or reset runnable cannot fire over this completion. The
        // setLoadingParams post below must come after this removal, or it would be dropped too.
        endTipsAnim();
        // No tips: collapse to 0 and reset. With tips: settle at the refreshing height and then
        // show them.
        if (TextUtils.isEmpty(tips)) {
            if (getVisibleHeight() != 0) {
                scrollToDestHeightAndRun(0, new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_NORMAL);
                        mArrowImageViewLv.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                //直接复位
                setState(STATE_NORMAL);
                mArrowImageViewLv.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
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
        // Restores the loading row once a DURATION_SCROLL-length scroll would have finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoadingParams();
            }
        }, DURATION_SCROLL);
    }

    /**
     * Reloads the random text. When text exists, the text view is hidden and bottom padding
     * follows showTipsBottomPadding; otherwise 12dp is used top and bottom.
     */
    private void setLoadingParams() {
        //恢复显示状态
        isShowText = !TextUtils.isEmpty(getShowText());
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, " isShowText " + isShowText + " " + isShowTipsBottomPadding);
        }
        if (isShowText) {
            mLoadingTextView.setVisibility(View.GONE);
            mLoadingTextView.setText(showDefText);
            mLoadingContainer.setPadding(0, sTipsBottomPadding, 0, isShowTipsBottomPadding ? sTipsBottomPadding : 0);
        } else {
            mLoadingContainer.setPadding(0, sTipsBottomPadding, 0, sTipsBottomPadding);
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "mMeasuredHeight " + mMeasuredHeight + " " + mContainer.getHeight() + "  mLoadingContainer " + mLoadingContainer.getHeight()
                    + " " + mLoadingContainer.getLayoutParams());
        }

    }

    @Override
    public void showTipsBottomPadding(boolean flag) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, " flag " + flag);
        }
        isShowTipsBottomPadding = flag;
    }

    private void resetTipsPadding() {
        mStatusTextViewContainer.setPadding(0, sTipsBottomPadding, 0, 0);
    }


    private void showTipsAnim(final String tips) {
        // With the extra padding, top padding is 18dp when loading text is shown and 12dp
        // otherwise, and the height jumps to 64dp.
        if (isShowTipsBottomPadding) {
            mStatusTextViewContainer.setPadding(0, isShowText ? sTipsBottomPaddingMax : sTipsBottomPadding,
                    0, sTipsBottomPadding);
            setVisibleHeight(sContainerHeightMax);
        } else {
            resetTipsPadding();
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, " isShowTipsBottomPadding " + isShowTipsBottomPadding + " sContainerHeight " + sContainerHeightMax + " " + sContainerHeight
                    + " " + mLoadingContainer.getHeight() + " " + mMeasuredHeight);
        }
        mStatusTextView.setText(tips);
        // setState(3) is what makes the status row visible, so the text must be set before it.
        setState(STATE_DONE);
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mStatusTextView, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mStatusTextView, "scaleX", 0.9f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mStatusTextView, "scaleY", 0.9f, 1.0f);
        // Fade and scale in over 500ms; the tips start to leave MIN_REFRESH_TIME after being
        // shown.
        mAnimatorSet.setDuration(500);
        mAnimatorSet.play(alpha).with(scaleX).with(scaleY);
        mAnimatorSet.start();

        mHandler.sendEmptyMessageDelayed(MSG_TIPS_END, MIN_REFRESH_TIME);

    }

    /**
     * Slides the tips up and collapses the header over 300ms, then resets to state 0 after 500ms,
     * after the collapse has ended.
     */
    public void endTips() {
        transYAnim.setDuration(DURATION_SCROLL);
        mStatusTextViewContainer.startAnimation(transYAnim);
        smoothScrollTo(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_NORMAL);
                if (LottieConfig.debug) {
                    Log.i(TAG, "reset");
                }
            }
        }, 500);
    }

    private void endTipsAnim() {
        if (LottieConfig.debug) {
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
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 平滑滚动到指定高度
     *
     * @param destHeight
     */
    private void smoothScrollTo(int destHeight) {
        if (LottieConfig.debug) {
            Log.d(TAG, "smoothScrollTo " + destHeight);
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // Starts from the current laid-out height, and replaces any scroll still running.
        scrollAnimator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        scrollAnimator.setDuration(DURATION_SCROLL);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                setVisibleHeight(h, "scrollAnimator");
            }
        });
        scrollAnimator.start();
    }

    /**
     * 获取header的当前高度
     */
    @Override
    public int getVisibleHeight() {
        // This is the height from the last layout pass, which can lag behind a height just set
        // through setVisibleHeight.
        return mContainer.getHeight();
    }

    //刷新动画
    public void setZoom(float s) {
        // While tips are shown the arrow stays hidden, and progress is left unchanged.
        if (mStatusTextView.getVisibility() == VISIBLE) {
            mArrowImageViewLv.setVisibility(View.INVISIBLE);
            return;
        }

        if (LottieConfig.debug) {
            Log.d(TAG, "setZoom s " + s);
        }
        if (s >= 100) {
            if (progress >= 1.0f) {
                mArrowImageViewLv.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Percent to a 0..1 Lottie progress value: s = 40 gives 0.4.
        progress = s / 100;
        if (LottieConfig.debug) {
            Log.d(TAG, "setZoom progress " + progress);
        }
        mArrowImageViewLv.setVisibility(View.VISIBLE);
        mArrowImageViewLv.setProgress(progress);
    }

    private void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onMove(float delta, float sumOffSet) {
        try {
            // Dragging while tips are shown cancels them at once, together with their pending
            // MSG_TIPS_END.
            if (mStatusTextView.getVisibility() == VISIBLE) {
                //如果正在显示提示文字
                resetTipsPadding();
                mStatusTextViewContainer.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_TIPS_END);
                setState(STATE_NORMAL);
            }

            if (listener != null) {
                listener.onOffsetChanged(delta, sumOffSet);
            }
            int visibleHeight = getVisibleHeight();
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "startSet " + startSet + " delta " + delta + " sumOffSet " + sumOffSet + " getVisibleHeight " + visibleHeight);
            }
            // From fully hidden, only a downward drag (delta > 0) can open the header.
            if (visibleHeight > 0 || delta > 0) {
                setVisibleHeight((int) delta + visibleHeight);
                if (visibleHeight >= mMeasuredHeight) {
                    // Arrow progress comes from the offset gained since the previous call, which
                    // is kept in startSet.
                    setZoom(sumOffSet - startSet);
                } else {
                    mArrowImageViewLv.setVisibility(INVISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
                mLoadingTextView.setVisibility(View.VISIBLE);
                // While refreshing (2) or showing tips (3), dragging leaves the state alone.
                if (mState <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态，更新箭头
                    if (visibleHeight > mMeasuredHeight) {
                        setState(STATE_RELEASE_TO_REFRESH);
                    } else {
                        setState(STATE_NORMAL);
                    }
                }
            }
            startSet = sumOffSet;
        } catch (Throwable t) {
            Log.e(TAG, "onMove", t);
        }

    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        // Entering refresh needs a height strictly above the refreshing height and a state below
        // 2.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // 当时正在刷新，则滚到刷新的高度
        if (mState == STATE_REFRESHING) {
            smoothScrollTo(mMeasuredHeight);
        } else {
            // 当时没有刷新，则重置状态
            smoothScrollTo(0);
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, " mMeasuredHeight " + mState + " " + height + " " + mMeasuredHeight + " " + mLoadingContainer.getHeight());
        }
        // True only when this release started a refresh, not when one was already running.
        return isOnRefresh;
    }

    @Override
    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIPS_END:
                endTips();
                break;
            case MSG_REFRESH_COMPLETE:
                if (LottieConfig.debug) {
                    Log.d(TAG, "MSG_REFRESH_COMPLETE " + tips);
                }
                refreshCompleteImpl(tips);
                break;
            default:
        }
        // Every message is reported as handled, including unknown ones.
        return true;
    }

    public interface OnMoveListener {
        void onOffsetChanged(float delta, float sumOffSet);
    }
}
