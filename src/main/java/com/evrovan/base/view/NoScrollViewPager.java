/*
 * A ViewPager whose touch paging can be switched off. While noScroll is true, which is the
 * default, it neither intercepts nor consumes touches, so they pass on to its pages. When paging
 * is on, each down event is hit-tested against the visible descendants. If it lands inside one
 * tagged "recycler", that down is kept from the ViewPager's own interception logic; every other
 * event goes through the normal ViewPager handling.
 */
package com.evrovan.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class NoScrollViewPager extends ViewPager {

    /** 是否禁止滚动 **/
    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so with paging off a touch on the pager
        // itself does nothing.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean re = false;
        if (noScroll) {
            re = false;
        } else {
            boolean intercept = true;
            // Only ACTION_DOWN can clear intercept; up, move and other actions keep it true and go
            // to the ViewPager's normal check.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Passes raw screen coordinates, which isTouchView tests against each child's
                    // global visible rect.
                    intercept = !childInterceptEvent(this, (int) event.getRawX(), (int) event.getRawY());
                    break;
            }
            re = intercept ? super.onInterceptTouchEvent(event) : false;
        }
        return re;
    }

    /**
     * 检查触摸点下的子View中是否有标记为 recycler 的View
     * 
     * @param parent
     *            当前传入的ViewGroup容器
     * @return 找到标记为 recycler 的子View时返回 true
     */
    private boolean childInterceptEvent(ViewGroup parent, int deltaX, int deltaY) {
        boolean intercept = false;
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.isShown()) {
                boolean isInView = isTouchView(deltaX, deltaY, child);
                if (isInView && child.getTag() != null && "recycler".equals(child.getTag().toString())) {
                    intercept = true;
                    break;
                } else if (child instanceof ViewGroup) {
                    if (isInView) {
                        intercept |= childInterceptEvent((ViewGroup) child, deltaX, deltaY);
                        if (intercept) {
                            break;
                        }
                    }
                }
            }
        }
        return intercept;
    }

    private boolean isTouchView(int deltaX, int deltaY, View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains(deltaX, deltaY);
    }
}
