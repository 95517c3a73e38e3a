/*
 * WebView that passes scroll changes to a listener and, when a non-touch scroll reaches the end of
 * the vertical range, estimates the scroll speed from the last few steps and reports it through
 * onFlingVelocity. It also scales every flingScroll down to 35 percent and caches the latest
 * computeVerticalScroll* results for public getters. JS night mode and ad blocking are switched on
 * at construction.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.evrovan.base.view.webview.LBSWebView;
import com.evrovan.utils.DebugLog;

import java.util.LinkedList;

public class ReadFirstWebView extends LBSWebView {
    private String tag = "ReadFirstWebView";

    /**
     * One recorded scroll step: its vertical delta and the uptime at which it was seen.
     */
    private static class TimeValue {
        public final int deltaY;
        public final long timeMillis;

        private TimeValue(int dy, long ms) {
            deltaY = dy;
            timeMillis = ms;
        }
    }

    /**
     * Up to this many recent steps are kept, because the oldest is dropped before each add.
     */
    private static final int TIME_VALUE_COUNT = 10;
    private LinkedList<TimeValue> mTimeValueList = new LinkedList<>();
    /**
     * Lower bound, in pixels per second, for any velocity passed to the listener.
     */
    private static final int MIN_VELOCITY = 3000;

    /**
     * Filled only when the framework calls the compute overrides below; until then the getters
     * return 0.
     */
    private int mVerticalScrollOffset;
    private int mVerticalScrollRange;
    private int mVerticalScrollExtent;

    public interface OnScrollChangedListener {
        public void onScrolled(int left, int top, int oldLeft, int oldTop);

        public void onFlingVelocity(final int velocity);
    }

    OnScrollChangedListener mOnScrollChangedListener;

    public ReadFirstWebView(Context context) {
        // Delegates so that both constructors enable night mode and ad blocking.
        this(context, null);
    }

    public ReadFirstWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsEnableJSNightMode(true);
        setAdblockEnabled(true);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        mOnScrollChangedListener = l;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (DebugLog.debugEnabled)
            DebugLog.debug(tag, ", content = " + this.getContentHeight() * this.getScale() + ", getScale = " + getScale() + ", getContentHeight = " + this.getContentHeight() + ", getScrollY = " + getScrollY() + ", height = " + getHeight());
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        if (DebugLog.debugEnabled)
            DebugLog.debug(tag, "overScrollBy deltaY = " + deltaY + ", isTouchEvent =  " + isTouchEvent);

        if (mTimeValueList.size() >= TIME_VALUE_COUNT) {
            mTimeValueList.removeFirst();
        }

        if (deltaY + scrollY < scrollRangeY) {
            mTimeValueList.add(new TimeValue(deltaY, SystemClock.uptimeMillis()));
        } else if (!mTimeValueList.isEmpty()) {
            int totalDeltaY = 0;
            for (TimeValue tv : mTimeValueList)
                totalDeltaY += tv.deltaY;

            long deltaTime = mTimeValueList.getLast().timeMillis - mTimeValueList.getFirst().timeMillis;
            mTimeValueList.clear();

            if (DebugLog.debugEnabled)
                DebugLog.verbose("handy", "totalDeltaY " + totalDeltaY);
            // Only non-touch scrolls moving down, with a non-zero time span, produce a velocity.
            if (totalDeltaY > 0 && deltaTime != 0 && !isTouchEvent) {
                // Pixels per second. For example, 600 px over 150 ms gives 4000, while 300 px over
                // 150 ms gives 2000, which is then raised to 3000.
                int velocity = (int) (totalDeltaY * 1000 / deltaTime);
                if (DebugLog.debugEnabled)
                    DebugLog.verbose("handy", "velocity " + velocity);
                if (velocity != 0) {

                    if (mOnScrollChangedListener != null) {

                        velocity = Math.max(velocity, MIN_VELOCITY);

                        mOnScrollChangedListener.onFlingVelocity(velocity);
                        if (DebugLog.debugEnabled)
                            DebugLog.verbose("handy", "velocity " + velocity);
                    }
                }

            }

        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        vy = (int) (vy * 0.35);

        if (DebugLog.debugEnabled)
            DebugLog.verbose("handy", "flingScroll vy = " + vy);
        super.flingScroll(vx, vy);
    }

    @Override
    public int computeVerticalScrollRange() {
        // Each compute override stores the super result before returning it, so the getters show
        // the latest value the framework asked for.
        mVerticalScrollRange = super.computeVerticalScrollRange();
        return mVerticalScrollRange;
    }

    @Override
    public int computeVerticalScrollExtent() {
        mVerticalScrollExtent = super.computeVerticalScrollExtent();
        return mVerticalScrollExtent;
    }

    @Override
    public int computeVerticalScrollOffset() {
        mVerticalScrollOffset = super.computeVerticalScrollOffset();
        return mVerticalScrollOffset;
    }

    public int getVerticalScrollRange() {
        return mVerticalScrollRange;
    }

    public int getVerticalScrollOffset() {
        return mVerticalScrollOffset;
    }

    public int getVerticalScrollExtent() {
        return mVerticalScrollExtent;
    }

    private void log(String text) {
        if (DebugLog.debugEnabled)
            DebugLog.debug(text);
    }

}
