package com.evrovan.base.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的基类：竖直排列 头部提示、可刷新的内容View、底部提示。
 * 头部和底部提示平时藏在内边距之外；内容滚到顶（或底）时继续拖动，整个布局跟着手指移动露出提示，
 * 拖过提示的高度后松手即进入刷新状态并回调 OnRefreshListener，调用方完成后调用 onRefreshComplete 复位。
 *
 * @param <T> 可刷新的内容View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 手指移动距离与布局移动距离之比 */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 250;

    public enum Mode {
        /** 不能拖动刷新 */
        DISABLED,
        /** 从顶部下拉刷新 */
        PULL_FROM_START,
        /** 从底部上拉刷新 */
        PULL_FROM_END,
        /** 两端都可以 */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private T mRefreshableView;
    private TextView mHeaderView;
    private TextView mFooterView;
    private final int mLoadingViewHeight;
    private final int mTouchSlop;
    private final Scroller mScroller;

    private Mode mMode = Mode.PULL_FROM_START;
    /** 当前这次拖动的方向，只会是 PULL_FROM_START 或 PULL_FROM_END */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;

    private boolean mIsBeingDragged;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mLoadingViewHeight = Math.round(50 * context.getResources().getDisplayMetrics().density);

        mHeaderView = createLoadingView(context);
        mFooterView = createLoadingView(context);
        mRefreshableView = createRefreshableView(context, attrs);

        super.addView(mHeaderView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingViewHeight));
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingViewHeight));
        // 头部和底部提示藏在内边距之外
        setPadding(0, -mLoadingViewHeight, 0, -mLoadingViewHeight);
        updateLoadingText();
    }

    private TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(13);
        view.setTextColor(0xFF999999);
        return view;
    }

    /**
     * 创建被包裹的内容View。
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内容是否已滚到顶部，可以开始下拉。
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 内容是否已滚到底部，可以开始上拉。
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * 布局里写在本View下的子View都加到内容View里（内容View是ViewGroup时）。
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        if (mode == null) {
            mode = Mode.DISABLED;
        }
        if (mode != mMode) {
            mMode = mode;
            if (mState != State.REFRESHING) {
                resetState();
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public State getState() {
        return mState;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * 刷新完成：收起提示，恢复可拖动状态。
     */
    public void onRefreshComplete() {
        resetState();
    }

    protected TextView getHeaderView() {
        return mHeaderView;
    }

    protected TextView getFooterView() {
        return mFooterView;
    }

    private void resetState() {
        mState = State.RESET;
        mIsBeingDragged = false;
        updateLoadingText();
        smoothScrollTo(0);
    }

    private void updateLoadingText() {
        String pull = mCurrentMode == Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新";
        TextView target = mCurrentMode == Mode.PULL_FROM_END ? mFooterView : mHeaderView;
        switch (mState) {
            case RELEASE_TO_REFRESH:
                target.setText("松开刷新");
                break;
            case REFRESHING:
                target.setText("正在加载...");
                break;
            case PULL_TO_REFRESH:
            case RESET:
            default:
                mHeaderView.setText("下拉刷新");
                mFooterView.setText("上拉加载更多");
                target.setText(pull);
                break;
        }
    }

    private void setState(State state) {
        mState = state;
        updateLoadingText();
        if (state == State.REFRESHING) {
            smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mLoadingViewHeight : -mLoadingViewHeight);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == State.REFRESHING) {
                    break;
                }
                float y = event.getY();
                float dy = y - mLastMotionY;
                float dx = Math.abs(event.getX() - mLastMotionX);
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > dx) {
                    if (dy >= 1f && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (dy <= -1f && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有接下按下事件（例如列表为空）时由这里接下，之后的拖动才会到达
                if (isReadyForPullStart() || isReadyForPullEnd()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && mState != State.REFRESHING) {
                    // 由本View自己接下的手势不经过 onInterceptTouchEvent，在这里判断是否开始拖动
                    onInterceptTouchEvent(event);
                    return true;
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else if (mState != State.REFRESHING) {
                        resetState();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int scroll;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            scroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        scrollTo(0, scroll);
        if (mState != State.REFRESHING) {
            State newState = Math.abs(scroll) >= mLoadingViewHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            if (newState != mState) {
                mState = newState;
                updateLoadingText();
            }
        }
    }

    private void smoothScrollTo(int y) {
        mScroller.forceFinished(true);
        int start = getScrollY();
        if (start != y) {
            mScroller.startScroll(0, start, 0, y - start, SCROLL_DURATION);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
