/*
 * Scroll view that stops intercepting a gesture once its total horizontal travel exceeds its
 * vertical travel, leaving sideways swipes to child views. Travel accumulates from ACTION_DOWN
 * across every move event, so the decision can change partway through a gesture.
 */
package com.evrovan.search.suggestion.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.night.widget.NightScrollView;

public class VerticalScrollView extends NightScrollView {

    private float xDistance;
    private float yDistance;
    private float xLast;
    private float yLast;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resets the accumulated travel and the last point at the start of each gesture.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // 横向滑动更多时不拦截，交给子 View 处理
                if (xDistance > yDistance) {
                    return false;
                }
        }

        // Other actions, and moves that are mostly vertical, fall back to the normal scroll-view
        // decision.
        return super.onInterceptTouchEvent(ev);
    }

}
