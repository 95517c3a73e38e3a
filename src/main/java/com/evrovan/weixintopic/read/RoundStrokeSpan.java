/*
 * Replaces a text range with the text drawn inside a rounded outline. getSize reserves three
 * paddings on each side of the measured text and caches that width, so draw relies on getSize
 * having run first. The outline is vertically centred on the text and is only two paddings taller
 * than the font; the height argument only moves the text and box up, not their size.
 */
package com.evrovan.weixintopic.read;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

public class RoundStrokeSpan extends ReplacementSpan {

    private int fillColor;
    private int textColor;
    private int strokeColor;
    private int textWidth;
    private int padding;
    private int height;
    private int strokeWidth;

    public RoundStrokeSpan(int bgColor, int textColor, int padding, int height, int strokeWidth, int strokeColor) {
        fillColor = bgColor;
        this.padding = padding;
        this.textColor = textColor;
        this.height = height;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Six paddings in total: the text starts three paddings in, leaving three on the right as
        // well.
        textWidth = (int) (paint.measureText(text, start, end) + padding * 6);
        return textWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        float fontHeight = paint.descent() - paint.ascent();
        float spare = height - fontHeight;

        paint.setColor(textColor);
        // The text is drawn before the outline, so the stroke sits on top of it where they meet.
        canvas.drawText(text, start, end, x + padding * 3, y - spare / 2, paint);

        // With ascent -30, descent 8, height 44 and padding 4, spare is 6 and the box runs from
        // y-37 to y+9 around a baseline at y-3.
        RectF rectF = new RectF(x, y + paint.ascent() - spare / 2 - padding, x + textWidth, y + paint.descent() - spare / 2 + padding);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawRoundRect(rectF, padding, padding, paint);
    }
}
