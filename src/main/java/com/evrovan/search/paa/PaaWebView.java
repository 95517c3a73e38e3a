/*
 * A WebView that lets an optional TouchInterceptor see each touch event before normal dispatch.
 * When the interceptor returns true, the event is not dispatched and the view reports it as
 * unhandled. Interception and touch handling otherwise fall through to the superclass unchanged.
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.base.view.webview.NestedScrollCustomWebView;

/**
 * 可设置触摸拦截器的WebView，拦截时不再分发触摸事件
 */
public class PaaWebView extends NestedScrollCustomWebView {

    /**
     * Package-private, so only classes in this package can supply an interceptor.
     */
    interface TouchInterceptor {
        /**
         * 是否拦截事件
         *
         * @return true，表示不由paa视图内部处理
         */
        boolean intercept(MotionEvent event);
    }

    public PaaWebView(Context context) {
        super(context);
    }

    public PaaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TouchInterceptor mInterceptor;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called for every event. Returning false for ACTION_DOWN means Android will not deliver
        // the rest of that gesture to this view.
        boolean intercepted = mInterceptor != null && mInterceptor.intercept(ev);
        return intercepted ? false : super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Passing null removes the interceptor, and dispatch then goes straight to the superclass.
     */
    public void setTouchInterceptor(TouchInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

}
