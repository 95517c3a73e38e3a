/*
 * Wraps content in a frame that takes part in nested scrolling as a child. Every
 * NestedScrollingChild method and both touch hooks forward to a
 * NestedScrollingChildViewGroupHelper created in init. The helper decides from touch events
 * whether to intercept and what to dispatch to a nested scrolling parent; this class adds only the
 * enabled flag.
 */
package com.evrovan.search.entry.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.night.widget.NightFrameLayout;

public class WeixinContentLayout extends NightFrameLayout implements NestedScrollingChild {
    /**
     * Created in init from each constructor, so it exists before the framework can call any
     * override.
     */
    private NestedScrollingChildViewGroupHelper helper;
    private boolean nestedScrollingEnabled = true;
    public WeixinContentLayout(Context context) {
        super(context);
        init();
    }

    public WeixinContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        helper = new NestedScrollingChildViewGroupHelper(getContext(), this, false);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingEnabled = enabled;
        // Updates the local flag and the helper together, since isNestedScrollingEnabled answers
        // from the flag without asking the helper.
        helper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Reports the value last passed to setNestedScrollingEnabled, enabled until then.
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return helper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        helper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return helper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return helper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return helper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is decided entirely by the helper; the frame's default interception is not
        // consulted.
        return helper.interceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper's return value tells the framework whether this view keeps receiving the rest
        // of the gesture.
        return helper.handleTouchEvent(event);
    }
}
