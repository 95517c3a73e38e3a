package com.evrovan.weixintopic.tts.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from 0 to 100 split into sections (4 by default, so stops at 0, 25, 50, 75, 100):
 * the thumb snaps to the nearest stop when released, and the labels the provider gives for
 * section indices are drawn under their stops.
 */
public class BubbleSeekBar extends View {

    public interface SectionTextProvider {
        @NonNull
        SparseArray<String> getSectionText(int progress, @NonNull SparseArray<String> sectionTextArray);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onStartTrackingTouch(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void onStopTrackingTouch(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private static final int MIN = 0;
    private static final int MAX = 100;
    private static final int SECTIONS = 4;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private SectionTextProvider sectionTextProvider;
    private OnProgressChangedListener listener;
    private float progress = 50;
    private final float density;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCustomSectionTextArray(SectionTextProvider provider) {
        sectionTextProvider = provider;
        sectionTexts = provider.getSectionText(getProgress(), sectionTexts);
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(int value) {
        progress = clamp(value);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, false);
        }
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(MIN, Math.min(MAX, value));
    }

    private float radius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + radius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - radius();
    }

    private float progressToX(float value) {
        return trackLeft() + (trackRight() - trackLeft()) * (value - MIN) / (MAX - MIN);
    }

    private float xToProgress(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return progress;
        }
        return clamp(MIN + (x - trackLeft()) / width * (MAX - MIN));
    }

    private float snap(float value) {
        float step = (MAX - MIN) / (float) SECTIONS;
        return MIN + Math.round((value - MIN) / step) * step;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius() * 2 + textPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + radius();
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        float step = (MAX - MIN) / (float) SECTIONS;
        for (int i = 0; i <= SECTIONS; i++) {
            float x = progressToX(MIN + i * step);
            canvas.drawCircle(x, cy, radius() / 3, trackPaint);
            String text = sectionTexts.get(i);
            if (text != null) {
                canvas.drawText(text, x, cy + radius() + textPaint.getTextSize() * 1.5f, textPaint);
            }
        }
        canvas.drawCircle(progressToX(progress), cy, radius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                progress = xToProgress(event.getX());
                if (listener != null) {
                    listener.onStartTrackingTouch(this, getProgress(), progress);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                progress = xToProgress(event.getX());
                if (listener != null) {
                    listener.onProgressChanged(this, getProgress(), progress, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                progress = snap(xToProgress(event.getX()));
                if (sectionTextProvider != null) {
                    sectionTexts = sectionTextProvider.getSectionText(getProgress(), sectionTexts);
                }
                if (listener != null) {
                    listener.onProgressChanged(this, getProgress(), progress, true);
                    listener.onStopTrackingTouch(this, getProgress(), progress, true);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
