package com.evrovan.weixintopic.read.funny.view.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An image fitted to the centre that can be zoomed by pinch or double tap (up to 3x) and moved
 * while zoomed. A tap clicks, a long press long-clicks.
 */
public class PhotoView extends ImageView {

    public interface ScaleListener {
        void onScaleStart(float scale);
    }

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ScaleListener scaleListener;
    private boolean zoomEnabled = true;
    private boolean scaleNotified;
    private boolean longImageTopAligned;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaleNotified = false;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.min(MAX_SCALE, getScale() * detector.getScaleFactor());
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                if (!scaleNotified && scaleListener != null) {
                    scaleNotified = true;
                    scaleListener.onScaleStart(getScale());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
                zoomTo(target, e.getX(), e.getY());
                if (scaleListener != null) {
                    scaleListener.onScaleStart(target);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= 1f) {
                    return false;
                }
                RectF before = getDisplayRect();
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                RectF after = getDisplayRect();
                // At a side edge the pager takes the swipe over.
                if (after != null && before != null && after.left == before.left && distanceX != 0) {
                    requestParentIntercept(false);
                }
                return true;
            }
        });
    }

    /** The image is always fitted to the centre; zoom works on top of that. */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the superclass constructor before the matrices exist; onSizeChanged fits it later.
        if (suppMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    public void setLongImageTopAligned(boolean longImageTopAligned) {
        this.longImageTopAligned = longImageTopAligned;
        resetZoom();
    }

    /** True when the drawable is to be shown at full width from its top (a long image). */
    protected boolean isTopAligned(int dw, int dh) {
        return longImageTopAligned && getWidth() > 0 && dh * (float) getWidth() > dw * (float) getHeight();
    }

    public void setOnScaleListener(ScaleListener listener) {
        this.scaleListener = listener;
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void disable() {
        zoomEnabled = false;
    }

    /** The zoom on top of the fitted image: 1 when not zoomed. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Where the image is drawn, in this view's coordinates; null without an image. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            requestParentIntercept(getScale() > 1f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < 1f) {
            zoomTo(1f, getWidth() / 2f, getHeight() / 2f);
        }
        return true;
    }

    private void requestParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void resetZoom() {
        suppMatrix.reset();
        Drawable d = getDrawable();
        baseMatrix.reset();
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            if (isTopAligned(d.getIntrinsicWidth(), d.getIntrinsicHeight())) {
                float scale = getWidth() / (float) d.getIntrinsicWidth();
                baseMatrix.setScale(scale, scale);
            } else {
                baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                        new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            }
        }
        applyMatrix();
    }

    /** Keeps the zoomed image covering the view, or centred on an axis where it is smaller. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = offset(rect.left, rect.right, getWidth());
            float dy = offset(rect.top, rect.bottom, getHeight());
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
    }

    private static float offset(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
