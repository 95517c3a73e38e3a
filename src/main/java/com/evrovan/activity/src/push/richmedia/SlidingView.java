/*
 * A RelativeLayout that lets the user drag its content upward; released more than a third of the
 * screen height above the touch-down point, the content animates off the top and
 * SlidingTipListener.onClosed fires. onInterceptTouchEvent records the down position and takes
 * over vertical drags that pass the touch slop; onTouchEvent then moves the content with scrollBy
 * and, on release, either starts the closing Scroller animation or springs back to zero.
 * computeScroll steps the Scroller each frame and calls the listener once the closing animation
 * ends, without a null check, so a listener must be set before any close.
 */
package com.evrovan.activity.src.push.richmedia;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

@SuppressWarnings("unused")
public class SlidingView extends RelativeLayout {

    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    private static final int DURATION = 600; // duration in ms

    private Context mContext;
    private int mScreenHeight = 0;

    /**
     * mLastY is the y of the previous event; mLastDownY is the y of the down event, set in
     * onInterceptTouchEvent, which the ViewGroup always receives for ACTION_DOWN.
     */
    private int mLastY = 0;
    private int mLastDownY = 0;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMinimumVelocity;
    /**
     * Set when the closing animation starts; computeScroll consumes it to fire onClosed exactly
     * once.
     */
    private boolean mCloseFlag = false;
    private SlidingTipListener mSlidingTipListener;

    /**
     * Every constructor runs init, so this view can be inflated from XML or created in code.
     */
    public SlidingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void setSlidingTipListener(SlidingTipListener slidingTipListener) {
        this.mSlidingTipListener = slidingTipListener;
    }

    private void init() {
        // 获取屏幕的高
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;

        mScroller = new Scroller(mContext);
        final float density = getResources().getDisplayMetrics().density;
        // Converts 400 dp/s to pixels per second; at density 2.0 this is 800.
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dis = ev.getY() - mLastDownY;
                int sTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dis) >= sTouchSlop) {
                    result = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mLastDownY = 0;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        acquireVelocityTracker(event);
        int action = event.getAction();
        int top = getScrollY();
        int y = (int) event.getY();
        int dy = 0;
        int delta;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                delta = y - mLastY;
                int s = y - mLastDownY;
                //处理手指向下滑动
                if (delta > 0) {
                    //本次移动距离大于相对按下点的总距离时复位
                    if (delta > Math.abs(s)) {
                        smoothScrollTo(getScrollY(), -getScrollY(), 0);
                        delta = 0;
                    }
                }
                if (s < 0) {
                    if (getScrollY() < delta) {
                        smoothScrollTo(getScrollY(), -getScrollY(), 0);
                        y = 0;
                    } else {
                        scrollBy(0, -delta);
                    }
                } else if (s > 0 && getScrollY() > 0) {
                    smoothScrollTo(getScrollY(), -getScrollY(), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is released on every up, so the next gesture obtains a fresh one.
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                releaseVelocityTracker();
                y = (int) event.getY();
                // A positive dy means the finger ended above the down point. On a 1920px screen
                // the threshold is 640px; beyond it the content scrolls a further 1920px over
                // 600ms and is marked to close, otherwise it animates back to zero.
                dy = mLastDownY - y;
                if (dy > mScreenHeight / 3) {
                    smoothScrollTo(top, mScreenHeight, DURATION);
                    mCloseFlag = true;
                } else {
                    smoothScrollTo(getScrollY(), -getScrollY(), DURATION);
                }
                mLastY = 0;
                y = 0;
                break;
            default:
                break;

        }
        // Stores this event's y for the next delta; after an up it is 0, and the next down
        // overwrites it.
        mLastY = y;
        return true;
    }

    private void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * dy is a distance, not a target, so callers pass -getScrollY() to land at zero. The
     * invalidate starts the draw pass that calls computeScroll.
     */
    private void smoothScrollTo(int fx, int dy, int duration) {
        mScroller.startScroll(0, fx, 0, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame jumps to its current position and posts another
        // invalidate to request the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mCloseFlag) {
            mSlidingTipListener.onClosed();
            mCloseFlag = false;
        }
    }

    public interface SlidingTipListener {
        void onClosed();
    }

}
