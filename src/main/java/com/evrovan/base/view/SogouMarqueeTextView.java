package com.evrovan.base.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 可控制的跑马灯文本：startScroll 从右侧开始把文字滚过去并循环，pauseScroll 暂停在当前位置，
 * stopScroll 停下并回到起点；一整轮用时由 setRndDuration 设定。
 */
public class SogouMarqueeTextView extends TextView {

    private static final int DEFAULT_ROUND_DURATION = 10000;

    private Scroller mScroller;
    private int mRndDuration = DEFAULT_ROUND_DURATION;
    private int mXPaused = 0;
    private boolean mPaused = true;

    public SogouMarqueeTextView(Context context) {
        this(context, null);
    }

    public SogouMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SogouMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        setEllipsize(null);
    }

    /**
     * 从右边缘开始滚动。
     */
    public void startScroll() {
        mXPaused = -1 * getWidth();
        mPaused = true;
        resumeScroll();
    }

    /**
     * 从暂停处继续滚动。
     */
    public void resumeScroll() {
        if (!mPaused) {
            return;
        }
        setHorizontallyScrolling(true);
        mScroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(mScroller);
        int scrollingLen = calculateScrollingLen();
        int distance = scrollingLen - (getWidth() + mXPaused);
        int duration = scrollingLen <= 0 ? 0 : (int) ((long) mRndDuration * distance / scrollingLen);
        setVisibility(VISIBLE);
        mScroller.startScroll(mXPaused, 0, distance, 0, duration);
        invalidate();
        mPaused = false;
    }

    /**
     * 停在当前位置。
     */
    public void pauseScroll() {
        if (mScroller == null || mPaused) {
            return;
        }
        mPaused = true;
        mXPaused = mScroller.getCurrX();
        mScroller.abortAnimation();
    }

    /**
     * 停止并回到起点。
     */
    public void stopScroll() {
        mPaused = true;
        mXPaused = 0;
        if (mScroller != null) {
            mScroller.abortAnimation();
            mScroller.startScroll(0, 0, 0, 0, 0);
        }
        scrollTo(0, 0);
        invalidate();
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * 滚完一整轮（文字宽度加控件宽度）的时长，毫秒。
     */
    public void setRndDuration(int duration) {
        mRndDuration = duration;
    }

    public int getRndDuration() {
        return mRndDuration;
    }

    private int calculateScrollingLen() {
        TextPaint paint = getPaint();
        CharSequence text = getText();
        int textWidth = text == null ? 0 : (int) paint.measureText(text.toString());
        return textWidth + getWidth();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller == null) {
            return;
        }
        if (mScroller.isFinished() && !mPaused) {
            startScroll();
        }
    }
}
