/*
 * A BrowserWebView that routes touch events and over-scroll reports through a
 * TranslationTouchHandler, and exposes that handler's TranslationCapable settings by plain
 * delegation. Each touch event passes through the handler's dispatchTouch before the WebView
 * processes it. Over-scroll results reach the handler only after the superclass has handled them.
 */
package com.evrovan.base.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.search.result.BrowserWebView;

public class TranslationWebView extends BrowserWebView implements TranslationCapable {

    /**
     * Created in both constructors, so it is non-null for every method below; all translation
     * state lives in it, not in this view.
     */
    private TranslationTouchHandler mTranslationDetector;

    public TranslationWebView(Context context) {
        super(context);
        mTranslationDetector = new TranslationTouchHandler(context);
    }

    public TranslationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTranslationDetector = new TranslationTouchHandler(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass processes whatever MotionEvent dispatchTouch returns, so the handler sees
        // every event first and decides what the WebView receives.
        return super.onTouchEvent(mTranslationDetector.dispatchTouch(ev));
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Runs after the superclass, so the handler learns where scrolling stopped and whether
        // either axis hit its limit.
        mTranslationDetector.markScrollEnd(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void setTransYHeight(float height) {
        mTranslationDetector.setTransYHeight(height);
    }

    @Override
    public void setCurrTransY(float currY, boolean touchRangeExtraCheck) {
        mTranslationDetector.setCurrTransY(currY, touchRangeExtraCheck);
    }

    @Override
    public float getTransYHeight() {
        return mTranslationDetector.getTransYHeight();
    }

    @Override
    public float getCurrTransY() {
        return mTranslationDetector.getCurrTransY();
    }

    @Override
    public void setTranslationListener(TranslationTouchHandler.TranslationListener l) {
        mTranslationDetector.setTranslationListener(l);
    }

    @Override
    public void reset() {
        mTranslationDetector.reset();
    }

    @Override
    public void setEnableByTouch(boolean enable) {
        mTranslationDetector.setEnableByTouch(enable);
    }

    @Override
    public boolean isEnableByTouch() {
        return mTranslationDetector.isEnableByTouch();
    }
}
