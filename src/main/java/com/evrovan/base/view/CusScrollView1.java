package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 报告滚动位置和滚动状态的ScrollView。状态：0静止，1手指拖动，2松手后惯性滑动。
 * onPositionChanged 的参数为 (l, t, oldl, oldt)；onStateChanged 的参数为 (旧状态, 新状态, 是否由用户引起, 是否正在触摸)。
 */
public class CusScrollView1 extends ScrollView {

    public static final int STATE_IDLE = 0;
    public static final int STATE_TOUCH_SCROLL = 1;
    public static final int STATE_FLING = 2;

    private static final int IDLE_CHECK_DELAY = 80;

    private LayoutListener mScrollListener;
    private int mState = STATE_IDLE;
    private boolean mTouching;
    private int mLastCheckY;

    private final Runnable mIdleChecker = new Runnable() {
        @Override
        public void run() {
            if (mTouching) {
                return;
            }
            if (getScrollY() == mLastCheckY) {
                setState(STATE_IDLE);
            } else {
                mLastCheckY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public CusScrollView1(Context context) {
        super(context);
    }

    public CusScrollView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusScrollView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(LayoutListener listener) {
        mScrollListener = listener;
    }

    public int getScrollState() {
        return mState;
    }

    private void setState(int state) {
        if (state != mState) {
            int old = mState;
            mState = state;
            if (mScrollListener != null) {
                mScrollListener.onStateChanged(old, state, state != STATE_IDLE, mTouching);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                removeCallbacks(mIdleChecker);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                if (mState == STATE_TOUCH_SCROLL) {
                    setState(STATE_FLING);
                }
                mLastCheckY = getScrollY();
                removeCallbacks(mIdleChecker);
                postDelayed(mIdleChecker, IDLE_CHECK_DELAY);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTouching) {
            setState(STATE_TOUCH_SCROLL);
        }
        if (mScrollListener != null) {
            mScrollListener.onPositionChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mIdleChecker);
        super.onDetachedFromWindow();
    }
}
