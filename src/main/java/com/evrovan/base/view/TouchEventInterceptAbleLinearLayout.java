/*
 * A LinearLayout that can hand every touch event to an optional TouchHandler before its own
 * dispatch runs. When the handler reports the event as handled, the children and this view's own
 * touch logic never see it.
 */
package com.evrovan.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchEventInterceptAbleLinearLayout extends LinearLayout {
    /**
     * Null means no interception, and every event goes straight to the normal LinearLayout
     * dispatch.
     */
    private TouchHandler touchEventInterceptor;

    public TouchEventInterceptAbleLinearLayout(Context context) {
        super(context);
    }

    public TouchEventInterceptAbleLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventInterceptAbleLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchEventInterceptAbleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTouchEventInterceptor(TouchHandler touchEventInterceptor) {
        this.touchEventInterceptor = touchEventInterceptor;
    }

    /**
     * When the handler consumes the event, this returns false and not true, so the parent treats
     * the event as unhandled by this view. For an ACTION_DOWN, that usually means the rest of the
     * gesture is not delivered here.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        return !(touchEventInterceptor != null && touchEventInterceptor.handleTouch(ev))
                &&
                super.dispatchTouchEvent(ev);
    }
}
