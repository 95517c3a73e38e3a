/*
 * A pull-to-refresh header that grows and shrinks an inflated container by changing its layout
 * height. Drag deltas reach onMove, which adds to that height, scales the arrow and switches
 * between normal and release-to-refresh against mMeasuredHeight. releaseAction then either starts
 * refreshing and settles at mMeasuredHeight, or collapses the header to 0. refreshComplete keeps
 * the refreshing state for at least MIN_REFRESH_TIME through a Handler message, then
 * refreshCompleteImpl collapses at once or shows a fading tip and calls reset 800 ms later. The
 * animators and the handler are shared, and endTipsAnim cancels all of them before each completion
 * runs.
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.jdsjlzx.R;
import com.github.jdsjlzx.refresh.LottieConfig;
import com.github.jdsjlzx.interfaces.BaseRefreshHeaderView;
import com.github.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.evrovan.night.widget.NightImageView;
import com.taltevel.common.util.ScreenUtils;

import java.util.Date;

/**
 * @desc : 刷新 header
 */
public class FrameRefreshHeaderBp extends BaseRefreshHeaderView implements Handler.Callback {

    /**
     * The what code that handleMessage maps to refreshCompleteImpl, using the text kept in tips.
     */
    private static final int MSG_REFRESH_COMPLETE = 0x1;//下拉刷新成功消息
    /**
     * setState compares each request against this value and returns early on a repeat, after the
     * STATE_NORMAL reset has already run.
     */
    private int mState = STATE_NORMAL;//当前状态
    private NightImageView mArrowImageView;//前头图片
    private LottieAnimationView mArrowImageViewLv;//animation
    private LottieAnimationView mProgressBar;//进度条
    private TextView mStatusTextView;//状态文字
    private TextView mHeaderTimeView;//上次刷新时间提示
    private Context mContext;
    /**
     * Created in initView with this view as callback; it carries both the delayed completion
     * message and the posted runnables, and endTipsAnim clears all of them at once.
     */
    private Handler handler;
    private LottieAnimationView mProgressBar3;
    private int hintColor;
    public static final int SHOWTIME = 3000;
    /**
     * Milliseconds the refreshing state stays on screen before the completion text may appear.
     */
    public static final int MIN_REFRESH_TIME = 800;//刷新最小的时间
    private long startRefreshTime;//开始刷新时间
    private AnimatorSet mAnimatorSet;//完成刷新比较动画
    private ValueAnimator scrollAnimator;//滚动动画
    private ValueAnimator scrollStandardAnimator;//滚动到标准高度动画
    /**
     * Set by refreshComplete and cleared only in resetCompleteState, which setState runs whenever
     * it receives STATE_NORMAL.
     */
    private boolean refreshCompleteRunning;//防止连续调用完成刷新
    private LinearLayout mContainer;//根节点
    /**
     * Holds the completion text between refreshComplete and the delayed MSG_REFRESH_COMPLETE that
     * consumes it.
     */
    private String tips;
    public static final String TAG = "handy";
    /**
     * Duration in ms of every smoothScrollTo animation.
     */
    public static final int DURATION_SCROLL = 300;//完成动画后的滚动时间

    public FrameRefreshHeaderBp(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FrameRefreshHeaderBp(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * The container is added with height 0, so the header starts collapsed, and BOTTOM gravity
     * keeps it against the lower edge as setVisibleHeight grows it. The measured height recorded
     * at the end becomes mMeasuredHeight, the release threshold in onMove and releaseAction and
     * the resting height while refreshing.
     */
    private void initView() {
        handler = new Handler(this);
        // 初始情况，设置为不可见
        mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.listview_header_old, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        addView(mContainer, headerLp);
        setGravity(Gravity.BOTTOM);
        mArrowImageView = (NightImageView) findViewById(R.id.listview_header_arrow);
        mArrowImageViewLv = (LottieAnimationView) findViewById(R.id.listview_header_arrow_lv);
        mStatusTextView = (TextView) findViewById(R.id.refresh_status_textview);
        mProgressBar = (LottieAnimationView) findViewById(R.id.listview_header_progressbar_2);
        // Field initializers run before the constructor body, so dropZoomViewDefaultWidthHeight
        // already holds the dp2px(10f) size here; resetImg restores the arrow to these values.
        dropZoomViewWidthInit = dropZoomViewDefaultWidthHeight;
        dropZoomViewHeightInit = dropZoomViewDefaultWidthHeight;
        mHeaderTimeView = (TextView) findViewById(R.id.last_refresh_time);
        measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = getMeasuredHeight();
    }

    @Override
    public void setProgressStyle(int style) {
        if (style == -1) {
            new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        }
    }

    private View initIndicatorView(int style) {
        AVLoadingIndicatorView progressView = (AVLoadingIndicatorView) LayoutInflater.from(getContext()).inflate(R.layout.layout_indicator_view, null);
        progressView.setIndicatorId(style);
        return progressView;
    }

    @Override
    public void setIndicatorColor(int color) {
    }

    @Override
    public void setHintTextColor(int color) {
        hintColor = color;
    }

    @Override
    public void setViewBackgroundColor(int color) {
        // The argument is a color resource id, resolved through ContextCompat, not a packed color
        // value.
        setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }

    @Override
    public void setOnMoveListener(ArrowRefreshHeader.OnMoveListener listener) {

    }

    @Override
    public void setArrowImageView(int resid) {
        mArrowImageView.setImageResource(resid);
    }

    @Override
    public void setArrowImageView(Drawable drawable) {
        mArrowImageView.setImageDrawable(drawable);
    }

    @Override
    public void setState(int state) {
        if (LottieConfig.debug) {
            Log.i(TAG, "setState  [state] " + state + " LoadingAnim sIsShowLoadingAnim " + LottieConfig.enabled);
        }
        // The status text starts hidden on every call; only the STATE_DONE case below makes it
        // visible again.
        mStatusTextView.setVisibility(GONE);
        if (!LottieConfig.enabled) {
            mArrowImageView.setVisibility(INVISIBLE);
            mArrowImageViewLv.setVisibility(INVISIBLE);
        }
        // Runs before the duplicate check, so a repeated STATE_NORMAL still clears the start time
        // and the completion guard.
        if (state == STATE_NORMAL) {
            resetCompleteState();
        }
        if (state == mState) return;
        if (state == STATE_REFRESHING) {    // 显示进度
            // The start time that refreshComplete subtracts to enforce MIN_REFRESH_TIME.
            startRefreshTime = SystemClock.elapsedRealtime();
            int arrowIVHeight = mArrowImageView.getLayoutParams().height;
            if (LottieConfig.debug) {
                Log.e(TAG, "setState-STATE_REFRESHING-arrowIVHeight : " + arrowIVHeight);
            }
            // A height of 0, or a negative layout constant such as WRAP_CONTENT, takes the else
            // branch, which swaps the views at once.
            if (arrowIVHeight > 0) {
                // Duration in ms: a height of 30 gives 100, a height of 25 gives 60.
                int update = arrowIVHeight > 25 ? 100 : 60;
                // The animator has no update listener, so it only delays hiding the arrows and
                // showing the progress animation until it ends.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(arrowIVHeight, 20);
                valueAnimator.setDuration(update);
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mArrowImageView != null) {
                            mArrowImageView.clearAnimation();
                            mArrowImageView.setVisibility(INVISIBLE);
                            mArrowImageViewLv.clearAnimation();
                            mArrowImageViewLv.setVisibility(INVISIBLE);
                        }
                        if (mProgressBar != null) {
                            if (!LottieConfig.enabled) {
                                mProgressBar.setVisibility(GONE);
                            } else {
                                mProgressBar.setVisibility(VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            } else {
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(INVISIBLE);
                mArrowImageViewLv.clearAnimation();
                mArrowImageViewLv.setVisibility(INVISIBLE);
                if (!LottieConfig.enabled) {
                    mProgressBar.setVisibility(GONE);
                } else {
                    mProgressBar.setVisibility(VISIBLE);
                }
            }
            // Settles the header at its measured height while refreshing runs.
            smoothScrollTo(mMeasuredHeight);
        } else if (state == STATE_DONE) {   // 显示刷新完成
            // Resetting progress keeps setZoom's else branch from showing the Lottie arrow again.
            progress = 0;
            mArrowImageView.setVisibility(INVISIBLE);
            mArrowImageViewLv.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(INVISIBLE);
        } else {
            if (!LottieConfig.enabled) {
                mArrowImageView.setVisibility(GONE);
                mArrowImageViewLv.setVisibility(GONE);
            }
            mProgressBar.setVisibility(INVISIBLE);
        }
        // This switch reads mState as the previous state, which is why the assignment comes only
        // after it.
        switch (state) {
            case STATE_NORMAL: // 正在下拉刷新
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    mArrowImageView.clearAnimation();
                    mArrowImageViewLv.clearAnimation();
                }
                if (mState == STATE_REFRESHING) {
                    mArrowImageView.clearAnimation();
                    mArrowImageViewLv.clearAnimation();
                }
                mStatusTextView.setVisibility(GONE);
                mStatusTextView.setText(R.string.listview_header_hint_normal);
                break;
            case STATE_RELEASE_TO_REFRESH: // 松开刷新
                if (mState != STATE_RELEASE_TO_REFRESH) {
                    mArrowImageView.clearAnimation();
                    mArrowImageViewLv.clearAnimation();
                    mStatusTextView.setVisibility(GONE);
                    mStatusTextView.setText(R.string.listview_header_hint_release);
                }
                break;
            case STATE_DONE: // 刷新完毕
                mStatusTextView.setVisibility(VISIBLE);
                break;
            case STATE_REFRESHING: // 正在刷新...
                mStatusTextView.setVisibility(GONE);
                mStatusTextView.setText(R.string.refreshing);
                break;
        }
        // Every path that gets past the duplicate check ends here.
        mState = state;
    }

    @Override
    public int getState() {
        return mState;
    }


    private void resetCompleteState() {
        startRefreshTime = 0;
        refreshCompleteRunning = false;
    }

    /**
     * 完成刷新
     *
     * @param s 刷新完成后显示的文字
     */
    @Override
    public void refreshComplete(String s) {
        if (LottieConfig.debug) {
            Log.d(FrameRefreshHeaderBp.TAG, "call refreshComplete setState" + s);
        }
        // Later calls are ignored until a STATE_NORMAL transition clears the flag, so a refresh
        // completes only once.
        if (refreshCompleteRunning) {
            return;
        }
        refreshCompleteRunning = true;
        long now = SystemClock.elapsedRealtime();
        long delay = now - startRefreshTime;//显示完成的动画最少停留的时间
        //如果大于限定的最小时间，就立刻完成
        if (startRefreshTime > 0 && delay < MIN_REFRESH_TIME) {
            tips = s;
            handler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, MIN_REFRESH_TIME - delay);
        } else {
            refreshCompleteImpl(s);
        }
    }

    public void setVisibleHeight(int height) {
        setVisibleHeight(height, "");
    }

    public void setVisibleHeight(int height, String test) {
        // Negative heights clamp to 0, so upward drags in onMove can't shrink the header below
        // collapsed.
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
                .getLayoutParams();
        int oh = lp.height;
        lp.height = height;
        mContainer.setLayoutParams(lp);

        // Listeners are notified only when the height really changes, and they get no coordinates,
        // so they must read getVisibleHeight themselves.
        if (scrollListener != null && oh != height) {
            scrollListener.onScroll(0, 0);
        }
    }

    /**
     * 滚动到指定的高度，并且执行操作
     */
    private void scrollToDestHeightAndRun(int height, final Runnable r) {
        if (LottieConfig.debug) {
            Log.d(TAG, "scrollToDestHeightAndRun" + height);
        }
        scrollStandardAnimator = ValueAnimator.ofInt(getVisibleHeight(), height);
        scrollStandardAnimator.setDuration(100);
        scrollStandardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue(), "scrollToStandardHeight");
            }
        });
        scrollStandardAnimator.addListener(new Animator.AnimatorListener() {
            public boolean cancel;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (LottieConfig.debug) {
                    Log.d(TAG, "scrollToDestHeightAndRun onAnimationEnd");
                }
                // Animator.cancel calls onAnimationCancel before onAnimationEnd, so a cancelled
                // scroll sets this flag first and the runnable is skipped.
                if (cancel) {
                    if (LottieConfig.debug) {
                        Log.d(TAG, "scrollToDestHeightAndRun isCancel");
                    }
                    return;
                }
                r.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollStandardAnimator.start();
    }

    /**
     * 完成刷新的真正实现
     *
     * @param text 完成时显示的文字
     */
    private void refreshCompleteImpl(final String text) {
        if (LottieConfig.debug) {
            Log.d(TAG, "refreshCompleteImpl" + text);
        }
        // Cancelling first stops a scroll, tip animation or pending handler callback from an
        // earlier completion from firing on top of this one.
        endTipsAnim();
        // Null or empty text collapses the header with no tip; the state goes to normal only after
        // the collapse finishes.
        if (TextUtils.isEmpty(text)) {
            if (getVisibleHeight() != 0) {
                // 完全放下
                scrollToDestHeightAndRun(0, new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_NORMAL);
                        mArrowImageView.setVisibility(INVISIBLE);
                        mArrowImageViewLv.setVisibility(INVISIBLE);
                        mProgressBar.setVisibility(INVISIBLE);
                    }
                });
            } else {
                setState(STATE_NORMAL);
                mArrowImageView.setVisibility(INVISIBLE);
                mArrowImageViewLv.setVisibility(INVISIBLE);
                mProgressBar.setVisibility(INVISIBLE);
            }
        } else {
            // 显示一些信息，需要移动一下由于ImageView的消失
            final int finalHeight = mMeasuredHeight;
            if (getVisibleHeight() != finalHeight) {
                scrollToDestHeightAndRun(finalHeight, new Runnable() {
                    @Override
                    public void run() {
                        showTipsAnim(text);
                    }
                });
            } else showTipsAnim(text);
        }
    }

    private void showTipsAnim(String text) {
        mStatusTextView.setVisibility(VISIBLE);
        mStatusTextView.setText(text);
        // STATE_DONE makes the status text visible and hides the arrows and the progress
        // animation.
        setState(STATE_DONE);
        // 动画显示Text
        mAnimatorSet = new AnimatorSet();
        // Over 500 ms the text fades from 0 to 1 alpha and grows from 0.9 to full scale.
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(mStatusTextView, "alpha", 0, 1);
        ObjectAnimator textAnimatorScaleX = ObjectAnimator.ofFloat(mStatusTextView, "scaleX", 0.9f, 1);
        ObjectAnimator textAnimatorScaleY = ObjectAnimator.ofFloat(mStatusTextView, "scaleY", 0.9f, 1);
        mAnimatorSet.setDuration(500);
        mAnimatorSet.play(textAnimator).with(textAnimatorScaleX).with(textAnimatorScaleY);
        mAnimatorSet.start();
        // 800毫秒后回复
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //回复
                reset();
            }
        }, 800);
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
        // A null token removes every pending message and runnable, including a delayed
        // MSG_REFRESH_COMPLETE and the reset runnables.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示Header
     */
    private void smoothScrollTo(int destHeight) {
        if (LottieConfig.debug) {
            Log.d(TAG, "smoothScrollTo" + destHeight);
        }
        // Cancels a scroll still running so two animators never write the height at once.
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
     * The container's layout height is the single source of the visible height; it starts at 0
     * from initView.
     */
    @Override
    public int getVisibleHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
                .getLayoutParams();
        return lp.height;
    }

    /**
     * The arrow's measured size, captured by onMove once both values are positive; setZoom scales
     * from it.
     */
    private int dropZoomViewWidth;
    private int dropZoomViewHeight;
    // 默认参数
    private int dropZoomViewWidthInit;
    private int dropZoomViewHeightInit;
    private int dropZoomViewDefaultWidthHeight = ScreenUtils.dp2px(10f);
    /**
     * Fraction passed to the Lottie arrow; setZoom sets it and STATE_DONE resets it to 0.
     */
    float progress = 0;

    /**
     * 获取当前缩放的大小
     *
     * @param offsetY 缩放偏移的大小
     */
    public void setZoom(float offsetY) {
        // Zooming applies only once the base size is known and offsetY is below 20. For example,
        // offsetY 10 gives progress 0.5, and a 30x30 arrow becomes 40 wide and 30 * (40 / 30) = 40
        // high.
        if (dropZoomViewHeight > 0 && dropZoomViewWidth > 0 && offsetY < 20) {
            progress = offsetY / 20f;
            if (LottieConfig.debug) {
                Log.d(FrameRefreshHeaderBp.TAG, "setZoom " + offsetY);
            }
            ViewGroup.LayoutParams vlp = mArrowImageView
                    .getLayoutParams();
            vlp.width = (int) (dropZoomViewWidth + offsetY);
            vlp.height = (int) (dropZoomViewHeight * ((dropZoomViewWidth + offsetY) / dropZoomViewWidth));
            if (LottieConfig.debug) {
                Log.d(FrameRefreshHeaderBp.TAG, "lp.width " + vlp.width + "lp.height " + vlp.height + " progress " + progress);
            }
            mArrowImageViewLv.setVisibility(View.VISIBLE);
            mArrowImageViewLv.setProgress(progress);
        } else {
            if (LottieConfig.debug) {
                Log.d(FrameRefreshHeaderBp.TAG, "setZoom 1 " + offsetY);
            }
            // For offsets of 20 or more, the Lottie arrow is shown again only if progress has
            // already reached 1.
            if (progress >= 1) {
                mArrowImageViewLv.setVisibility(View.VISIBLE);
            }
        }
    }

    //滑动中，时实同步滑动距离
    OnMoveListener listener;

    /**
     * The previous vv, so setZoom receives the change since the last move, not the total.
     */
    private float startSet = 0;

    @Override
    public void onMove(float delta, float vv) {
        try {
            // The listener gets the raw values before the header applies them.
            if (listener != null) listener.onMove2(delta, vv);
            // The size is read lazily on the first move where the arrow has been measured.
            if (this.dropZoomViewWidth <= 0 || this.dropZoomViewHeight <= 0) {
                this.dropZoomViewWidth = mArrowImageView.getMeasuredWidth();
                this.dropZoomViewHeight = mArrowImageView.getMeasuredHeight();
            }
            // Upward moves while fully collapsed are ignored; otherwise the delta is added and
            // setVisibleHeight clamps the result at 0.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight((int) delta + getVisibleHeight());
                // States numbered at or below STATE_RELEASE_TO_REFRESH count as not refreshing;
                // during refreshing, dragging changes only the height.
                if (mState <= STATE_RELEASE_TO_REFRESH) // 未处于刷新状态，更新箭头
                {
                    if (getVisibleHeight() > mMeasuredHeight) {
                        // For example, vv moving from 100 to 150 gives an offset of 10 and a
                        // Lottie progress of 0.5.
                        setZoom((vv - startSet) / 5f);
                        setState(STATE_RELEASE_TO_REFRESH);
                    } else {
                        setState(STATE_NORMAL);
                        resetImg();
                    }
                }
            }
            startSet = vv;
        } catch (Throwable e) {
            Log.e(TAG, "onMove", e);
        }
    }

    /**
     * initView copies the default size into the init fields, so this and resetImgToDefaultSize set
     * the same size.
     */
    private void resetImg() {
        ViewGroup.LayoutParams vlp = mArrowImageView
                .getLayoutParams();
        vlp.width = dropZoomViewWidthInit;
        vlp.height = dropZoomViewHeightInit;
        mArrowImageView.setLayoutParams(vlp);
    }

    private void resetImgToDefaultSize() {
        ViewGroup.LayoutParams vlp = mArrowImageView
                .getLayoutParams();
        vlp.width = dropZoomViewDefaultWidthHeight;
        vlp.height = dropZoomViewDefaultWidthHeight;
        mArrowImageView.setLayoutParams(vlp);
    }

    /**
     * 手势松开回调<br>
     * 通知状态变化，开始松开动画
     *
     * @return header是否显示出来了
     */
    @Override
    public boolean releaseAction() {
        // Returns true only when this call moved the state into refreshing, so the caller can
        // start loading exactly once.
        boolean isOnRefresh = false;
        int visiable = getVisibleHeight();

        // The current height is compared before any scroll starts; setState(STATE_REFRESHING)
        // itself begins the scroll to mMeasuredHeight.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        if (mState == STATE_REFRESHING && visiable > mMeasuredHeight) {
            smoothScrollTo(mMeasuredHeight);
        }
        // Any release short of refreshing collapses the header completely.
        if (mState != STATE_REFRESHING) {
            //如果不是正在刷新，则立刻隐藏headerView
            smoothScrollTo(0);
        }
        if (mState == STATE_REFRESHING) {
            // 正在刷新，显示头部高度逐渐显示
            smoothScrollTo(mMeasuredHeight);
        }
        return isOnRefresh;
    }

    /**
     * 滚回顶部，500毫秒后恢复为普通状态
     */
    public void reset() {
        // Collapses at once; the 500 ms wait puts the state change after the 300 ms scroll has
        // finished.
        smoothScrollTo(0);
        resetImgToDefaultSize();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // STATE_NORMAL also runs resetCompleteState, which allows the next refreshComplete
                // to proceed.
                setState(STATE_NORMAL);
                if (LottieConfig.debug) {
                    Log.i(TAG, "reset");
                }
            }
        }, 500);
    }

    /**
     * 根据间隔时间的长短，返回表示时间的文字描述
     */
    public String friendlyTime(Date time) {
        // 相隔的秒数
        int ct = (int) ((System.currentTimeMillis() - time.getTime()) / 1000);

        // Integer division truncates every bucket: 90 seconds gives 1 minute, 5400 gives 1 hour.
        if (ct == 0) {
            return getContext().getResources().getString(R.string.text_just);
        }

        if (ct > 0 && ct < 60) {
            return ct + getContext().getResources().getString(R.string.text_seconds_ago);
        }

        // In this range ct / 60 is already at least 1, so the max never raises it.
        if (ct >= 60 && ct < 3600) {
            return Math.max(ct / 60, 1) + getContext().getResources().getString(R.string.text_minute_ago);
        }
        if (ct >= 3600 && ct < 86400) {
            return ct / 3600 + getContext().getResources().getString(R.string.text_hour_ago);
        }
        // A month counts as 30 days (2592000 s), and the next branch uses a 360-day year (31104000
        // s).
        if (ct >= 86400 && ct < 2592000) { // 86400 * 30
            int day = ct / 86400;
            return day + getContext().getResources().getString(R.string.text_day_ago);
        } else if (ct >= 2592000 && ct < 31104000) { // 86400 * 30
            return ct / 2592000 + getContext().getResources().getString(R.string.text_month_ago);
        } else {
            return ct / 31104000 + getContext().getResources().getString(R.string.text_year_ago);
        }
    }

    /**
     * This is the listener onMove forwards to; the overload taking
     * ArrowRefreshHeader.OnMoveListener stores nothing.
     */
    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Receives each raw drag delta and vv value from onMove before the header uses them.
     */
    public interface OnMoveListener {
        void onMove2(float offsetX, float offsetY);
    }

    //Handler
    @Override
    public boolean handleMessage(Message msg) {
        // Every message is reported as handled by returning true; only MSG_REFRESH_COMPLETE does
        // any work, running the delayed completion with the saved tips.
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE:
                if (LottieConfig.debug) {
                    Log.d(FrameRefreshHeaderBp.TAG, "MSG_REFRESH_COMPLETE" + tips);
                }
                refreshCompleteImpl(tips);
                break;
            default:
                break;
        }
        return true;
    }

}
