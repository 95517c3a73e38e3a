package com.github.jdsjlzx.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.taltevel.common.util.ScreenUtils;

/**
 * 下拉刷新时的三个圆点加载动画，依次闪烁；日间/夜间两种颜色。
 */
public class LoadingLayout extends LinearLayout {

    private static final int DOT_COUNT = 3;
    private static final int DAY_COLOR = 0xFFFD8B4D;
    private static final int NIGHT_COLOR = 0xFF7A5038;

    private final View[] mDots = new View[DOT_COUNT];
    private final ObjectAnimator[] mAnimators = new ObjectAnimator[DOT_COUNT];

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = ScreenUtils.dp2px(6);
        for (int i = 0; i < DOT_COUNT; i++) {
            View dot = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
            mDots[i] = dot;
            ObjectAnimator animator = ObjectAnimator.ofFloat(dot, "alpha", 1f, 0.2f, 1f);
            animator.setDuration(900);
            animator.setStartDelay(i * 300L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimators[i] = animator;
        }
        setNightMode(false);
    }

    public void setNightMode(boolean nightMode) {
        int color = nightMode ? NIGHT_COLOR : DAY_COLOR;
        for (View dot : mDots) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(color);
            dot.setBackground(d);
        }
    }

    public void start() {
        for (ObjectAnimator animator : mAnimators) {
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void stop() {
        for (int i = 0; i < DOT_COUNT; i++) {
            mAnimators[i].cancel();
            mDots[i].setAlpha(1f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
