/*
 * Draws one bar of the wave as a filled rounded rectangle, centered vertically in the view. Its
 * height follows the scale height from WaveLine times a per-point factor, kept between the minimum
 * size and the view height.
 */
package com.evrovan.speech;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 波浪的点
 * 1. 圆角矩形
 * 2. 有大小, 颜色等外在属性
 */
public class WavePoint extends View {
    // 颜色
    private Paint mPaint = new Paint();
    // 默认的最小高度
    private int mMinSize;
    // 圆角矩形的圆角半径
    private int mRadius;
    private float mScaleHeight = 0;
    // 最大高度的因子
    private float mFactor = 1f;


    public WavePoint(Context context) {
        super(context);
        init(context);
    }


    public WavePoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * set min size
     *
     * @param pixels size, in px
     */
    public void setMinSize(int pixels) {
        mMinSize = pixels;
    }

    /**
     * set radius
     *
     * @param pixels radius, in px
     */
    public void setRadius(int pixels) {
        mRadius = pixels;
    }

    /**
     * set color
     *
     * @param color
     */
    public void setColor(int color) {
        mPaint.setColor(color);
    }

    private void init(Context context) {
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The defaults come from dimension resources, and setMinSize and setRadius replace them.
        mMinSize = context.getResources().getDimensionPixelSize(R.dimen.speech_wave_min_size);
        mRadius = context.getResources().getDimensionPixelSize(R.dimen.speech_wave_radius);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        // The height is view height × scale × factor, capped at the view height and raised to at
        // least mMinSize. For example, height 100, scale 0.5 and factor 0.8 give 40, while scale 0
        // gives mMinSize.
        final float height = Math.max(Math.min(getHeight() * mScaleHeight * mFactor, getHeight())
                , mMinSize);
        // top centers the bar vertically, and translating the canvas by top lets the rectangle
        // start at 0.
        float top = (getHeight() - height) / 2;

        RectF rectF = new RectF(0, 0, getWidth() - 1, height - 1);

        canvas.translate(0, top);
        canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
    }


    /**
     * 更新高度（相对于默认值）
     *
     * @param scaleHeight
     */
    public void setScaleHeight(float scaleHeight) {
        // Redraws only when the value actually changes, which avoids needless invalidation on
        // repeated animator updates.
        if (mScaleHeight != scaleHeight) {
            mScaleHeight = scaleHeight;
            invalidate();
        }
    }

    public float getScaleHeight() {
        return mScaleHeight;
    }

    /**
     * 设置最大高度的因子（根据这个因子以及控件高度决定其最大高度）
     *
     * @param factor
     */
    public void setFactor(float factor) {
        // Range to [0, 1]
        if (factor < 0) factor = 0;
        // Clamps the factor to 0..1, so -0.2 becomes 0 and 1.5 becomes 1.
        if (factor > 1) factor = 1;
        mFactor = factor;
    }
}
