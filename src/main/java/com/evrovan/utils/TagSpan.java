package com.evrovan.utils;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a small tag: a rounded box (one colour or a left-to-right gradient) with the
 * text centred in its own size, followed by a gap. Used for the labels in front of titles.
 */
class TagSpan extends ReplacementSpan {

    private final int textColor;
    private final int startColor;
    private final int endColor;
    private final float textSizePx;
    private final float heightPx;
    private final float radiusPx;
    private final float paddingPx;
    private final float gapPx;

    TagSpan(int textColor, int startColor, int endColor, float textSizePx, float heightPx, float radiusPx,
            float paddingPx, float gapPx) {
        this.textColor = textColor;
        this.startColor = startColor;
        this.endColor = endColor;
        this.textSizePx = textSizePx;
        this.heightPx = heightPx;
        this.radiusPx = radiusPx;
        this.paddingPx = paddingPx;
        this.gapPx = gapPx;
    }

    private float textWidth(Paint paint, CharSequence text, int start, int end) {
        float old = paint.getTextSize();
        paint.setTextSize(textSizePx);
        float width = paint.measureText(text, start, end);
        paint.setTextSize(old);
        return width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (textWidth(paint, text, start, end) + paddingPx * 2 + gapPx + 0.5f);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        float width = textWidth(paint, text, start, end) + paddingPx * 2;
        float lineCenter = (top + bottom) / 2f;
        RectF box = new RectF(x, lineCenter - heightPx / 2f, x + width, lineCenter + heightPx / 2f);

        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (startColor == endColor) {
            bg.setColor(startColor);
        } else {
            bg.setShader(new LinearGradient(box.left, 0, box.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
        canvas.drawRoundRect(box, radiusPx, radiusPx, bg);

        Paint fg = new Paint(paint);
        fg.setTextSize(textSizePx);
        fg.setColor(textColor);
        fg.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = fg.getFontMetrics();
        float baseline = box.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, start, end, box.centerX(), baseline, fg);
    }
}
