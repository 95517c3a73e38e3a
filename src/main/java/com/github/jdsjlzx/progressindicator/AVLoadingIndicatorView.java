package com.github.jdsjlzx.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.jdsjlzx.progressindicator.indicators.BallClipPulseIndicator;

/**
 * 显示 {@link Indicator} 动画的 View，可见时动画运行。
 */
public class AVLoadingIndicatorView extends View {

    /** 指示器样式：脉冲圆点。 */
    public static final int BallClipPulse = 0;

    private Indicator mIndicator;
    private int mIndicatorColor = 0xFFFFFFFF;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorId(BallClipPulse);
    }

    /** 按样式号选指示器；只有 BallClipPulse 一种，其他样式号也用它。 */
    public void setIndicatorId(int indicatorId) {
        setIndicator(new BallClipPulseIndicator());
    }

    public void setIndicator(Indicator indicator) {
        if (mIndicator != null) {
            mIndicator.stop();
            mIndicator.setCallback(null);
        }
        mIndicator = indicator;
        mIndicator.setColor(mIndicatorColor);
        mIndicator.setCallback(this);
        mIndicator.setBounds(0, 0, getWidth(), getHeight());
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            mIndicator.start();
        }
        postInvalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        mIndicator.setColor(color);
        postInvalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == mIndicator) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mIndicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mIndicator.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            mIndicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mIndicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mIndicator == null) {
            return;
        }
        if (visibility == VISIBLE && isAttachedToWindow()) {
            mIndicator.start();
        } else {
            mIndicator.stop();
        }
    }
}
