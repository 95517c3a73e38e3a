/*
 * Draws a translucent red polygon over the view, built from a series of points such as the corners
 * of a detected code. setPath turns the points into a closed outline, and draw fills that outline
 * after the normal view drawing, so it sits on top.
 */
package com.evrovan.search.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CodeRectOverlay extends View {
    private Paint paint;
    private PointF[] points;
    private RectF rect;
    private Path path;

    public CodeRectOverlay(Context context) {
        super(context);
        init();
    }

    public CodeRectOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CodeRectOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        // Alpha 0x33 is 51 of 255, about 20% opacity. The paint's default fill style fills the
        // polygon instead of outlining it.
        paint.setAlpha(0x33);
    }

    /**
     * A null or empty array keeps the previous path. Otherwise the outline runs from the first
     * point through each later one and closes back to the start, so three points give a triangle.
     */
    public void setPath(PointF[] points) {
        if (points != null && points.length > 0) {
            path = new Path();
            PointF p = points[0];
            path.moveTo(p.x, p.y);
            for (int i = 1, len = points.length; i < len; i++) {
                p = points[i];
                path.lineTo(p.x, p.y);
            }
            path.close();
            invalidate();
        }
    }

    public void setPoints(PointF[] points) {
        this.points = points;
        invalidate();
    }

    public void setRect(RectF rect) {
        this.rect = rect;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
