package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 把自己挂上/移出窗口的时机告诉监听者：挂上窗口时 onBegin，移出窗口时 onEnd（例如列表项被回收时停止动图）。
 */
public class LinearLayoutLifeCycle extends LinearLayout {

    private ScrollStateCallback mLifeCycleListener;

    public LinearLayoutLifeCycle(Context context) {
        super(context);
    }

    public LinearLayoutLifeCycle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutLifeCycle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setiViewLifeCycleListener(ScrollStateCallback listener) {
        mLifeCycleListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onBegin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onEnd();
        }
    }
}
