package com.evrovan.weixintopic.read.funny.view.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A PhotoView that can grow from a thumbnail's place to full screen (type 1) and shrink back onto
 * it (type 2; type 3 after a drag, from where the drag left it). While it moves the image is drawn
 * cropped to the thumbnail's shape at one end and fitted whole at the other.
 */
public class TransferImage extends PhotoView {

    public static final int TYPE_IN = 1;
    public static final int TYPE_OUT = 2;
    public static final int TYPE_DRAG_OUT = 3;

    public static final int STATE_IDLE = 0;
    public static final int STATE_IN = 1;
    public static final int STATE_OUT = 2;

    /** The whole move runs as one animation, from the thumbnail to its end place. */
    public static final int MODE_FULL = 100;
    public static final int STAGE_DONE = 201;

    public interface ImageEventListener {
        void onEventStart(int type, int from, int to);

        void onAlphaChanged(int type, float percent);

        void onEventEnd(int type, int from, int to);
    }

    private long duration = 300;
    private int state = STATE_IDLE;
    private int type;
    private boolean transferring;
    private float fraction;
    private RectF originRect = new RectF();
    private RectF outStartRect;
    private ImageEventListener eventListener;

    public TransferImage(Context context) {
        super(context);
    }

    public TransferImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOriginRect(RectF originRect) {
        this.originRect = new RectF(originRect);
    }

    public void setImageEventListener(ImageEventListener listener) {
        this.eventListener = listener;
    }

    /** Grows from the thumbnail to the fitted image. */
    public void transferIn() {
        state = STATE_IN;
        start(TYPE_IN);
    }

    /** Shrinks from shownRect (where the page image is seen now) back onto the thumbnail. */
    public void transferOut(RectF shownRect, boolean dragged) {
        state = STATE_OUT;
        outStartRect = shownRect != null ? new RectF(shownRect) : fitRect();
        start(dragged ? TYPE_DRAG_OUT : TYPE_OUT);
    }

    /** Where the image is seen on screen, the view's own move and scale (a drag) included. */
    public RectF getShownRect() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return null;
        }
        Matrix viewMatrix = new Matrix(getMatrix());
        viewMatrix.postTranslate(getLeft(), getTop());
        viewMatrix.mapRect(rect);
        return rect;
    }

    private void start(final int eventType) {
        disable();
        type = eventType;
        transferring = true;
        fraction = 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                if (eventListener != null) {
                    eventListener.onAlphaChanged(eventType, eventType == TYPE_IN ? fraction : 1f - fraction);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (eventListener != null) {
                    eventListener.onEventStart(eventType, MODE_FULL, STAGE_DONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                transferring = false;
                if (eventType == TYPE_IN) {
                    state = STATE_IDLE;
                    enable();
                }
                invalidate();
                if (eventListener != null) {
                    eventListener.onEventEnd(eventType, MODE_FULL, STAGE_DONE);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (!transferring || d == null) {
            super.onDraw(canvas);
            return;
        }
        int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(getHeight(), 1);
        RectF originDraw = centerCrop(dw, dh, originRect);
        RectF clip;
        RectF draw;
        if (type == TYPE_IN) {
            RectF fit = fitRect(dw, dh);
            clip = lerp(originRect, fit, fraction);
            draw = lerp(originDraw, fit, fraction);
        } else {
            clip = lerp(outStartRect, originRect, fraction);
            draw = lerp(outStartRect, originDraw, fraction);
        }
        int save = canvas.save();
        canvas.clipRect(clip);
        canvas.translate(draw.left, draw.top);
        canvas.scale(draw.width() / dw, draw.height() / dh);
        d.setBounds(0, 0, dw, dh);
        d.draw(canvas);
        canvas.restoreToCount(save);
    }

    private RectF fitRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        return fitRect(d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    /** The drawable fitted whole and centred in this view (a long image: full width from the top). */
    private RectF fitRect(int dw, int dh) {
        if (isTopAligned(dw, dh)) {
            return new RectF(0, 0, getWidth(), dh * getWidth() / (float) dw);
        }
        float scale = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
        float w = dw * scale;
        float h = dh * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    /** The drawable scaled to cover target, centred on it. */
    private static RectF centerCrop(int dw, int dh, RectF target) {
        float scale = Math.max(target.width() / dw, target.height() / dh);
        float w = dw * scale;
        float h = dh * scale;
        float left = target.centerX() - w / 2f;
        float top = target.centerY() - h / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    private static RectF lerp(RectF from, RectF to, float f) {
        return new RectF(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
    }
}
