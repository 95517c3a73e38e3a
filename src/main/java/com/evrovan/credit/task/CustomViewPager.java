/*
 * Lets a nested horizontal pager keep a sideways swipe. Each gesture starts by recording the touch
 * point. The first move that goes past the touch slop horizontally, and more than it goes
 * vertically, asks the parent not to intercept for the rest of that gesture.
 */
package com.evrovan.credit.task;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomViewPager extends ViewPager {


    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private float downX,downY;
    private boolean hasRequestDisallow;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasRequestDisallow=false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!hasRequestDisallow) {
                    float moveX = ev.getX() - downX;
                    float moveY = ev.getY() - downY;
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // For example, with a slop of 16, a move of dx 20 and dy 5 claims the gesture,
                    // while dx 20 and dy 25 leaves it to the parent.
                    if ((Math.abs(moveX) > touchSlop) && (Math.abs(moveX) > Math.abs(moveY))) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        hasRequestDisallow=true;
                    }
                }
                break;
        }
        // Every event still reaches the normal pager handling, whether or not the parent was told
        // to stop intercepting.
        return super.dispatchTouchEvent(ev);
    }
}
