package com.evrovan.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taltevel.common.util.ScreenUtils;

/**
 * 开关按钮：圆角轨道加圆形滑块，选中时滑块在右侧。
 * 没有点击监听时，点击切换状态（带动画）并通知 CheckedChangeListener；
 * 设置了 InnerClickListener 时点击只交给它处理，由调用方决定是否 setCheckWithAnim。
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = 0xFF4D8CF5;
    private static final int COLOR_OFF = 0xFFDDDDDD;
    private static final int COLOR_THUMB = 0xFFFFFFFF;
    private static final long ANIM_DURATION = 200;

    /**
     * 为true时，子类在无网络时拦下打开操作。
     */
    protected boolean mIsCheckNetState;

    private boolean mChecked;
    /** 滑块位置：0在左（关），1在右（开） */
    private float mProgress;
    private ValueAnimator mAnimator;
    private CheckedChangeListener mCheckedChangeListener;
    private InnerClickListener mInnerClickListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 立即切换到该状态（无动画），状态变化时通知监听者。
     */
    public void setChecked(boolean checked) {
        cancelAnim();
        mProgress = checked ? 1f : 0f;
        updateChecked(checked);
        invalidate();
    }

    /**
     * 以动画切换到该状态，状态变化时通知监听者。
     */
    public void setCheckWithAnim(boolean checked) {
        cancelAnim();
        mAnimator = ValueAnimator.ofFloat(mProgress, checked ? 1f : 0f);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        updateChecked(checked);
    }

    public void toggle() {
        setCheckWithAnim(!mChecked);
    }

    private void updateChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            if (mCheckedChangeListener != null) {
                mCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    private void cancelAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void setCheckNetState(boolean check) {
        mIsCheckNetState = check;
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    public void setInnerClickListener(InnerClickListener listener) {
        mInnerClickListener = listener;
    }

    @Override
    public boolean performClick() {
        if (mInnerClickListener != null) {
            mInnerClickListener.onInnerClick(this);
        } else if (!hasOnClickListeners()) {
            toggle();
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(ScreenUtils.dp2px(50.0F) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(ScreenUtils.dp2px(30.0F) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2f;
        mRect.set(left, top, right, bottom);
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float inset = Math.max(1f, height / 15f);
        float thumbRadius = radius - inset;
        float cx = left + radius + (right - left - 2 * radius) * mProgress;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }

    private static int blend(int from, int to, float t) {
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * t);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * t);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * t);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnim();
        mProgress = mChecked ? 1f : 0f;
        super.onDetachedFromWindow();
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean checked);
    }

    public interface InnerClickListener {
        void onInnerClick(View view);
    }
}
