/*
 * A WebView that hands vertical translation tracking to one TranslationTouchHandler. Every touch
 * event passes through the handler, which may return a different event, before the WebView
 * processes it. Overscroll results, including the clamped flags, are reported to the handler so it
 * knows when scrolling has hit an edge. All of the TranslationCapable getters and setters forward
 * to that same handler.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.TranslationCapable;
import com.evrovan.base.view.webview.TranslationTouchHandler;

/**
 * 小说，支持转码
 */
public class NovelTranscodeWebView extends CustomWebView implements TranslationCapable {

    /**
     * Created in both constructors before any touch can arrive, so the forwarding methods never
     * see it unset.
     */
    private TranslationTouchHandler mTranslationDetector;

    public NovelTranscodeWebView(Context context) {
        super(context);
        mTranslationDetector = new TranslationTouchHandler(context);
    }

    public NovelTranscodeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTranslationDetector = new TranslationTouchHandler(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event returned by the handler replaces the original, and the WebView processes that
        // one.
        ev = mTranslationDetector.dispatchTouch(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Called after super so the handler sees the final scroll position and whether it was
        // clamped at an edge.
        mTranslationDetector.markScrollEnd(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void setTransYHeight(float height) {
        mTranslationDetector.setTransYHeight(height);
    }

    @Override
    public void setCurrTransY(float translationY, boolean fromTouch) {
        mTranslationDetector.setCurrTransY(translationY, fromTouch);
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
    public void setTranslationListener(TranslationTouchHandler.TranslationListener listener) {
        mTranslationDetector.setTranslationListener(listener);
    }

    @Override
    public void reset() {
        mTranslationDetector.reset();
    }

    @Override
    public void setEnableByTouch(boolean enableByTouch) {
        mTranslationDetector.setEnableByTouch(enableByTouch);
    }

    @Override
    public boolean isEnableByTouch() {
        return mTranslationDetector.isEnableByTouch();
    }
}
