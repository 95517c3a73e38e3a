/*
 * Forwards every NestedScrollingChild call to a support-library NestedScrollingChildHelper bound
 * to a host view, and adds touch logic that a host calls from its own intercept and touch methods.
 * interceptTouchEvent records the first pointer and starts a vertical nested scroll on down, then
 * reports interception once vertical movement passes the touch slop. handleTouchEvent sends each
 * move's delta to nested parents as a pre-scroll and corrects the last position by however far the
 * view moved in the window. Both methods write lastMotionX and lastMotionY, so the host feeds them
 * one shared event stream.
 */
package com.evrovan.search.entry.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evrovan.utils.DebugLog;

public class NestedScrollingChildViewGroupHelper implements NestedScrollingChild {

    /**
     * When false, interceptTouchEvent returns false for every event and tracks nothing.
     */
    private boolean interceptEnabled = true;

    private View hostView;

    /**
     * Pixels of vertical movement that must be exceeded before a gesture counts as a drag.
     */
    private int touchSlop;

    private NestedScrollingChildHelper childHelper;

    private int lastMotionY;

    private int lastMotionX;

    private boolean isBeingDragged = false;

    /**
     * -1 means no pointer is being tracked, which makes move events exit the switch.
     */
    private int activePointerId = -1;


    // Nested Scroll implements
    final private int[] nestedOffset = new int[2];
    /**
     * Reused on every move to avoid allocation; the nested parent writes the window shift and the
     * consumed distance into them.
     */
    private final int[] offsetInWindow = new int[2];
    private final int[] consumed = new int[2];

    public NestedScrollingChildViewGroupHelper(Context context, View hostView, boolean interceptEnabled) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.hostView = hostView;
        childHelper = new NestedScrollingChildHelper(hostView);
        this.interceptEnabled = interceptEnabled;
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return true;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public boolean interceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            final int action = ev.getAction();
            // Once a drag is recognized, later moves are claimed at once without re-measuring.
            if ((action == MotionEvent.ACTION_MOVE) && (isBeingDragged)) {
                return true;
            }

            // The action is masked here, so a pointer-indexed action with the same base type still
            // matches these cases.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE: {
                    final int activePointerId = this.activePointerId;
                    if (activePointerId == -1) {
                        // If we don't have a valid id, the touch down wasn't on
                        // content.
                        break;
                    }

                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    // The tracked pointer may no longer be in this event, and the move is then
                    // ignored.
                    if (pointerIndex == -1) {
                        break;
                    }

                    final int y = (int) ev.getY(pointerIndex);
                    final int yDiff = Math.abs(y - lastMotionY);
                    // With a slop of 24 px, a last Y of 100 and a new Y of 130, the difference of
                    // 30 starts the drag, and 130 becomes the new reference.
                    if (yDiff > touchSlop) {
                        isBeingDragged = true;
                        lastMotionY = y;
                    }
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    final int y = (int) ev.getY();
                    lastMotionY = y;
                    lastMotionX = (int) ev.getX();
                    activePointerId = ev.getPointerId(0);

                    isBeingDragged = false;
                    // Starting the vertical nested scroll on down lets a parent accept it before
                    // any move is dispatched.
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isBeingDragged = false;
                    activePointerId = -1;
                    break;
            }

            return isBeingDragged;
        }
        return false;
    }

    public boolean handleTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The accumulated window offset restarts with each gesture.
            nestedOffset[0] = nestedOffset[1] = 0;
        }

        // The action is not masked here, so pointer-down and pointer-up fall to default and are
        // ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Adding 0.5 rounds to the nearest pixel before the int cast.
                lastMotionX = (int) (ev.getX() + 0.5f);
                lastMotionY = (int) (ev.getY() + 0.5f);
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                stopNestedScroll();
                break;
            }

            case MotionEvent.ACTION_MOVE:
                if (DebugLog.debugEnabled)
                    DebugLog.e("touch ", "" + ev.getY());

                final int x = (int) ev.getX();
                final int y = (int) ev.getY();

                // The deltas are previous minus current, so a finger moving up gives a positive
                // dy: a last Y of 200 and a new Y of 180 give 20.
                int dx = lastMotionX - x;
                int dy = lastMotionY - y;

                // Dispatch up to scrolling parents
                if (dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)) {
                    // Removes the parent's share; for example, a dy of 20 with 15 consumed leaves
                    // 5.
                    dx = dx - consumed[0];
                    dy = dy - consumed[1];
                    nestedOffset[0] += offsetInWindow[0];
                    nestedOffset[1] += offsetInWindow[1];
                }

                // Shifting the reference by the view's movement keeps the next delta in the view's
                // new frame: a y of 180 with the view moved up 15 px (offset -15) stores 195.
                lastMotionX = x - offsetInWindow[0];
                lastMotionY = y - offsetInWindow[1];

                break;
            default:
                break;
        }

        // Always returns true, so the host keeps receiving the rest of the gesture.
        return true;
    }
}
