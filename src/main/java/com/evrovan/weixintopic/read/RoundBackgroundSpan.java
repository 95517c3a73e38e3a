/*
 * Replaces a text range with the same text drawn over a filled rounded rectangle whose corner
 * radius equals the padding. getSize measures the text plus padding on both sides and caches that
 * width for draw, so it must run before draw. It leaves fm untouched, so the line's height comes
 * from the surrounding text.
 */
package com.evrovan.weixintopic.read;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    private int textWidth;
    private int padding;
    private int height;

    public RoundBackgroundSpan(int bgColor, int textColor, int padding, int height) {
        backgroundColor = bgColor;
        this.padding = padding;
        this.textColor = textColor;
        this.height = height;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textWidth = (int) (paint.measureText(text, start, end) + padding * 2);
        return textWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        float fontHeight = paint.descent() - paint.ascent();
        // Extra height beyond the font, e.g. ascent -30, descent 8 and height 44 give spare 6: the
        // box spans y-36 to y+8, and the text baseline lifts to y-3 to centre it.
        float spare = height - fontHeight;
        canvas.drawRoundRect(new RectF(x, y + paint.ascent() - spare, x + textWidth, y + paint.descent()), padding, padding, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y - spare / 2, paint);

    }
}
