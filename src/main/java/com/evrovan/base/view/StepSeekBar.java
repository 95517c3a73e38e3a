package com.evrovan.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 分档的拖动条：只能停在给定的几个进度值上，松手时吸附到最近的一档，档位变化时回调 StepChangeListener。
 * 每一档在轨道上画一个圆点。
 */
public class StepSeekBar extends SeekBar {

    private int[] mSteps = new int[0];
    private int mPointWidth;
    private int mCurrentStep = -1;
    private StepChangeListener mStepChangeListener;
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepSeekBar(Context context) {
        this(context, null);
    }

    public StepSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public StepSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPointPaint.setColor(0xFFCCCCCC);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                snapToStep(getProgress());
            }
        });
    }

    /**
     * @param pointWidth 每个档位圆点所占的宽度(px)
     * @param steps      各档的进度值，从小到大
     */
    public void setProgressPointArr(int pointWidth, int[] steps) {
        mPointWidth = pointWidth;
        mSteps = steps == null ? new int[0] : steps.clone();
        if (mSteps.length > 0) {
            setMax(mSteps[mSteps.length - 1]);
        }
        invalidate();
    }

    public void setStepChangeListener(StepChangeListener listener) {
        mStepChangeListener = listener;
    }

    /**
     * 直接停到该档，不回调。
     */
    public void setProgressForStep(int step) {
        mCurrentStep = step;
        setProgress(step);
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * 吸附到离 progress 最近的一档；档位变化时回调。
     */
    void snapToStep(int progress) {
        if (mSteps.length == 0) {
            return;
        }
        int nearest = mSteps[0];
        for (int step : mSteps) {
            if (Math.abs(step - progress) < Math.abs(nearest - progress)) {
                nearest = step;
            }
        }
        setProgress(nearest);
        if (nearest != mCurrentStep) {
            mCurrentStep = nearest;
            if (mStepChangeListener != null) {
                mStepChangeListener.onStepChanged(nearest);
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int max = getMax();
        if (mSteps.length > 0 && max > 0) {
            float left = getPaddingLeft();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float cy = getHeight() / 2f;
            float radius = Math.max(2f, mPointWidth / 8f);
            for (int step : mSteps) {
                canvas.drawCircle(left + width * step / max, cy, radius, mPointPaint);
            }
        }
        super.onDraw(canvas);
    }
}
