/*
 * Draws a span's text over a rounded-rectangle background in the span's own colours.
 */
package com.evrovan.search.suggestion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.taltevel.common.util.ScreenUtils;

public class RoundBackgroundSpan extends ReplacementSpan {
    private int backgroundColor = 0;
    private int textColor = 0;
    /**
     * Used as pixels for both corner radii, with no conversion from dp.
     */
    private static int CORNER_RADIUS = 4;

    public RoundBackgroundSpan(int backgroundColor, int textColor) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * The background is as wide as the text and one font height tall (bottom minus top), shifted 5
     * px below the line top. With top 100, fm.top -30 and fm.bottom 8, it covers 105 to 143. The
     * text is drawn 1.5 dp above the baseline.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textWidth = measureText(paint, text, start, end);
        float left = x;
        float rightBg = left + textWidth;
        float top_bg = top + 5;
        float bottom_bg = top + fm.bottom - fm.top + 5;
        RectF oval = new RectF(left, top_bg, rightBg, bottom_bg);
        paint.setColor(backgroundColor);

        canvas.drawRoundRect(oval, CORNER_RADIUS, CORNER_RADIUS, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y - ScreenUtils.dp2px(1.5F), paint);
    }

    /**
     * Leaves fm untouched, so the span takes the rounded text width but does not change the line
     * height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
