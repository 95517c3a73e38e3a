/*
 * Animates a RelativeLayout between a full width and a collapsed width by moving its left edge
 * while its right edge stays put, and slides it sideways with translationX at the same time.
 * Callers set the geometry, duration and listener through the setters before startAnimation. Each
 * finished run flips isExpanded and reports the new state to the listener. The bounds of the last
 * frame are kept so the owner can lay the view out there again later.
 */
package com.evrovan.focus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

/**
 * 动画
 */
class MorphAnimator {
    private RelativeLayout target;
    /**
     * State before the next run: while true, a run moves the left edge inward, so the view
     * collapses and the flag then becomes false.
     */
    private boolean isExpanded = true;
    private Drawable background;
    private float startX;
    /**
     * Full width in pixels; the right edge is always startX + distance.
     */
    private int distance;
    private int duration;
    /**
     * Collapsed width in pixels; the left edge travels distance - width.
     */
    private int width;
    private float offsetLeft;
    /**
     * Together with offsetLeft this sets the slide range, rightEdge - offsetLeft.
     */
    private float rightEdge;
    private AnimationEndListener endListener;
    private boolean isRunning;
    /**
     * Set only on a frame whose animated value is exactly 1, so they stay 0 until a run reaches
     * its end.
     */
    private float finalLeft;
    private float finalRight;

    public float getFinalLeft() {
        return finalLeft;
    }

    public float getFinalRight() {
        return finalRight;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /**
     * 判断是否已经展开
     *
     * @return
     */
    public boolean isExpanded() {
        return isExpanded;
    }

    public MorphAnimator(RelativeLayout target, Drawable background) {
        this.target = target;
        this.background = background;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 设置RightEdge
     *
     * @param rightEdge
     */
    public void setRightEdge(float rightEdge) {
        this.rightEdge = rightEdge;
    }

    /**
     * 设置起始位置
     *
     * @param startX
     */
    public void setStartX(float startX) {
        this.startX = startX;
    }

    /**
     * 设置时长
     *
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 设置监听器
     *
     * @param endListener
     */
    public void setEndListener(AnimationEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * 设置展开时的总宽度
     *
     * @param distance
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * 设置收缩后的宽度
     *
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 启动动画
     */
    public void startAnimation() {

        ValueAnimator animatorContent = ValueAnimator.ofFloat(0f, 1f);
        animatorContent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int currWidth;
                if (isExpanded) {
                    // Collapsing: the left edge moves in. With startX 100, distance 300, width 60
                    // and value 0.5, left = 100 + 120 = 220, right = 400, so the view is 180 wide;
                    // at value 1, left = 340 and it is 60 wide.
                    currWidth = (int) startX + (int) (((float) distance - width) * value);
                } else {
                    // Expanding is the same path backwards: left goes from startX + distance -
                    // width back to startX.
                    currWidth = (int) startX + (int) ((distance - width) * (1 - value));
                }
                int right = (int) startX + distance;
                // The final frame of a ValueAnimator reports its end value, here exactly 1.
                if (value == 1) {
                    finalLeft = currWidth;
                    finalRight = right;
                }
                target.layout(
                        currWidth,
                        0,
                        right,
                        target.getHeight()
                );
            }
        });

        // Slides from 0 to rightEdge - offsetLeft; for example rightEdge 40 and offsetLeft 11 move
        // the view 29 px right while collapsing and back to 0 while expanding.
        ValueAnimator animatorTransX = ValueAnimator.ofFloat(0f, rightEdge - offsetLeft);//理论总路程为rightEdge，而offsetLeft为起始位置
        animatorTransX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (isExpanded) {
                    target.setTranslationX(value);
                } else {
                    target.setTranslationX(rightEdge - offsetLeft - value);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The duration set on the AnimatorSet applies to both child animators, so the resize and
        // the slide stay in step.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(animatorContent, animatorTransX);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a normal end flips the state; a cancel clears isRunning but leaves
                // isExpanded as it was.
                isExpanded = !isExpanded;
                isRunning = false;
                if (null != endListener) {
                    endListener.onAnimationEnd(isExpanded);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isRunning = false;
            }
        });
        // While a run is active, a new call builds a set but does not start it.
        if (!isRunning) {
            animatorSet.start();
            isRunning = true;
        }
    }
}
