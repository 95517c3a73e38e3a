/*
 * Draws an image span so the drawable's vertical middle lines up with the middle of the text's
 * ascent-to-descent band, rather than sitting on the baseline.
 */
package com.evrovan.weixintopic.read.comment.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class BaselineImageSpan extends ImageSpan {

    public BaselineImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // With y=100, ascent=-40, descent=10 and a bounds bottom of 32: (110+60)/2=85, then 85-16
        // gives an image top of 69.
        int transY = ((y + fm.descent + y + fm.ascent) / 2) - b.getBounds().bottom/2;

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
