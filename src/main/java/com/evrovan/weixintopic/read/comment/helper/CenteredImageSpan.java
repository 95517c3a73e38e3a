/*
 * Image span that reserves line height for its drawable and draws it centered on the middle of the
 * text's ascent-to-descent band; getSize sets the line metrics and draw uses the same center,
 * measured from the baseline.
 */
package com.evrovan.weixintopic.read.comment.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // centerY is measured from the baseline: ascent -40 and descent 10 give a height of 50
            // and a centerY of -15.
            int centerY = fmPaint.ascent + fontHeight / 2;

            // The line metrics are widened to fit the drawable: a 32-pixel drawable gives ascent
            // -31 and descent 1 here.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The width is bounds.right, which equals the drawable width only when the bounds start at
        // 0.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Rect rect = drawable.getBounds();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int drHeight = rect.bottom - rect.top;
        int transY = centerY - drHeight / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
