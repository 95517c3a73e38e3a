package com.evrovan.weixintopic.animator.scatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * The burst of dots behind the like icon: as the progress goes from 0 to 1 the dots fly out from
 * the centre to the edge, shrink and fade. ScatterAnimator animates DOTS_PROGRESS.
 */
public class DotsView extends View {

    private static final int DOTS_COUNT = 8;
    private static final int[] COLORS = {
            Color.rgb(0xff, 0x5a, 0x5a), Color.rgb(0xff, 0xb4, 0x3c),
            Color.rgb(0x5a, 0xc8, 0xff), Color.rgb(0x8c, 0xdc, 0x5a)};

    public static final Property<DotsView, Float> DOTS_PROGRESS =
            new Property<DotsView, Float>(Float.class, "dotsProgress") {
                @Override
                public Float get(DotsView object) {
                    return object.getCurrentProgress();
                }

                @Override
                public void set(DotsView object, Float value) {
                    object.setCurrentProgress(value);
                }
            };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentProgress;

    public DotsView(Context context) {
        this(context, null);
    }

    public DotsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(float progress) {
        currentProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentProgress <= 0f || currentProgress >= 1f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float dotRadius = maxRadius / 8f * (1f - currentProgress);
        float distance = maxRadius * currentProgress;
        paint.setAlpha((int) (255 * (1f - currentProgress)));
        for (int i = 0; i < DOTS_COUNT; i++) {
            double angle = 2 * Math.PI * i / DOTS_COUNT;
            paint.setColor(COLORS[i % COLORS.length]);
            paint.setAlpha((int) (255 * (1f - currentProgress)));
            canvas.drawCircle(cx + (float) (distance * Math.cos(angle)),
                    cy + (float) (distance * Math.sin(angle)), dotRadius, paint);
        }
    }
}
