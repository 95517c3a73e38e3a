/*
 * Drives a row of WavePoint views as one animated wave. While idle the points bob up and down in a
 * sine pattern; volume updates instead animate each point's height. Points, color, minimum size
 * and radius must be set first, because the first call to startSinWave or updateScaleHeight locks
 * that setup until reset. A height update cancels the running wave, and when the level returns to
 * 0 the end of the height animation restarts the wave. mVisible records the points' visibility and
 * decides both the wave form and whether that restart happens.
 */
package com.evrovan.speech;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.LinkedList;
import java.util.List;

/**
 * 波浪线，由多个点组成
 *
 * @see WavePoint
 */
public class WaveLine {

    /**
     * Peak vertical displacement of each point, in pixels, used as the translationY amplitude.
     */
    private int mIdleWaveOffset;

    /**
     * True while the wave set runs. It is cleared by the cancel listener on the first animator,
     * and startSinWave returns early while it is set.
     */
    private boolean mIsWaving;
    /**
     * Current height animation set, replaced on every level change and kept so it can be
     * cancelled.
     */
    private AnimatorSet mScaleAnimationSet;
    private AnimatorSet mWaveAnimationSet;

    /**
     * 插值器, 自定义插值函数
     */
    private Interpolator mInterpolator = new DecelerateInterpolator(3f);

    /**
     * 上一个更新的值
     */
    private int mLastValue = 0;

    /**
     * point的可见性
     */
    private int mVisible = View.INVISIBLE;

    /**
     * 是否开始前面用来设置的方法不能调用了
     */
    private boolean mHasAnim = false;


    /**
     * 每个点与其角度的映射
     */
    private List<Pair<WavePoint, Double>> mWavePointList = new LinkedList<>();

    public WaveLine(int idleWaveOffset) {
        mIdleWaveOffset = idleWaveOffset;
    }

    /**
     * Points start GONE. The angle sets the point's phase in the wave, and WavePoint clamps the
     * factor to 0..1.
     */
    public void addPoint(WavePoint point, float factor, double angle) {
        if (mHasAnim) {
            throw new IllegalStateException("cannot addPoint after animation start!");
        }
        point.setFactor(factor);
        point.setVisibility(View.GONE);
        mWavePointList.add(new Pair<>(point, angle));
    }

    /**
     * must invoke before other methods
     *
     * @param color
     */
    public void setColor(int color) {
        if (mHasAnim) {
            throw new IllegalStateException("cannot setColor after animation start!");
        }
        for (Pair<WavePoint, Double> pointPair : mWavePointList) {
            pointPair.first.setColor(color);
        }
    }

    /**
     * must invoke before other methods
     *
     * @param minSize min size, in px
     */
    public void setMinSize(int minSize) {
        if (mHasAnim) {
            throw new IllegalStateException("cannot setMinSize after animation start!");
        }
        for (Pair<WavePoint, Double> pointPair : mWavePointList) {
            pointPair.first.setMinSize(minSize);
        }
    }

    /**
     * must invoke before other methods
     *
     * @param pixels radius, in px
     */
    public void setRadius(int pixels) {
        if (mHasAnim) {
            throw new IllegalStateException("cannot setRadius after animation start!");
        }
        for (Pair<WavePoint, Double> pointPair : mWavePointList) {
            pointPair.first.setRadius(pixels);
        }
    }

    /**
     * 以正弦波进行抖动
     */
    public void startSinWave() {
        // The lock is set before the early return, so even a call made during a running wave
        // blocks later setup.
        mHasAnim = true;
        if (mIsWaving) {
            return;
        }
        // Cancels any leftover wave and zeroes the heights, so the wave starts from flat points.
        cancelCurWaveAnim();

        resetScaleHeight();

        // 动画配置
        mWaveAnimationSet = new AnimatorSet();
        List<Animator> animatorList = new LinkedList<>();
        for (Pair<WavePoint, Double> pointPair : mWavePointList) {
            final Pair<WavePoint, Double> pair = pointPair;
            // 模拟正弦波, 赋予各点不同角度
            ObjectAnimator animator;
            // When the points were not yet visible, each point's path is sampled at its angle plus
            // 0, 90, 180 and 270 degrees, so all points start together but in different phases.
            // For example, an offset of 10 and an angle of 90 give about 10, 0, -10, 0, 10.
            if (mVisible != View.VISIBLE) {
                float start = (float) (mIdleWaveOffset * Math.sin(Math.toRadians(pair.second)));
                float delta45 = (float) (mIdleWaveOffset * Math.sin(Math.toRadians(pair.second + 90)));
                float delta90 = (float) (mIdleWaveOffset * Math.sin(Math.toRadians(pair.second + 180)));
                float delta135 = (float) (mIdleWaveOffset * Math.sin(Math.toRadians(pair.second + 270)));
                float end = start;
                animator = ObjectAnimator.ofFloat(pair.first, "translationY",
                        start, delta45, delta90, delta135, end).setDuration(1000);
            } else {
                // When already visible, every point follows the same 0, offset, 0, -offset, 0
                // path, shifted in time instead. The angle modulo 360 maps to a delay within the
                // 1000 ms cycle; for example, 450 gives 90 and a 250 ms delay.
                double delay = pair.second < 360 ? pair.second : pair.second % 360;
                delay = delay / 360d * 1000;
                animator = ObjectAnimator.ofFloat(pair.first, "translationY",
                        0, mIdleWaveOffset, 0, -mIdleWaveOffset, 0).setDuration(1000);
                animator.setStartDelay((long) delay);
            }
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animatorList.add(animator);
        }

        // Visibility is set only after the animators are built, so the branch above sees the state
        // from before this start.
        setVisible(View.VISIBLE);
        // get(0) needs at least one added point. Cancelling the set cancels each child, so a
        // listener on one animator is enough to clear mIsWaving and zero every translation.
        animatorList.get(0).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsWaving = false;
                try {
                    resetTranslationY();
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mWaveAnimationSet.playTogether(animatorList);
        mWaveAnimationSet.setInterpolator(new LinearInterpolator());
        mWaveAnimationSet.start();

        mIsWaving = true;
    }

    /**
     * Clamps the level to 0..100, so 130 becomes 100. A level equal to the last applied one is
     * ignored, so a repeated level does not restart the animation.
     */
    public void updateScaleHeight(int value) {
        mHasAnim = true;

        if (value < 0) {
            value = 0;
        } else if (value > 100) {
            value = 100;
        }

        if (mLastValue != value) {
            updateScaleHeightInternal(value);
        }
    }

    /**
     * Hides the points, cancels both sets and unlocks setup again.
     */
    public void reset() {
        setVisible(View.GONE);

        cancelCurWaveAnim();
        cancelCurScaleAnim();

        mHasAnim = false;
    }

    /**
     * The value is also stored in mVisible, which startSinWave and the end of the height animation
     * both read.
     */
    public void setVisible(int visible) {
        for (Pair<WavePoint, Double> pointPair : mWavePointList) {
            pointPair.first.setVisibility(visible);
        }
        mVisible = visible;
    }

    /**
     * reset the translation y to 0
     */
    private void resetTranslationY() {
        for (Pair<WavePoint, Double> pointPair : mWavePointList) {
            pointPair.first.setTranslationY(0);
        }
    }

    /**
     * reset the scale height to default
     */
    private void resetScaleHeight() {
        for (Pair<WavePoint, Double> pair : mWavePointList) {
            pair.first.setScaleHeight(0);
        }
    }

    // 根据灵敏度更新高度
    private void updateScaleHeightInternal(int value) {
        // Stored before animating, so the equality check in updateScaleHeight compares against the
        // latest requested level.
        mLastValue = value;

        // Cancelling the wave stops the bobbing, and its cancel listener zeroes translations while
        // the height changes.
        cancelCurWaveAnim();
        cancelCurScaleAnim();

        playScaleHeightAnim(value);
    }

    /**
     * 动画过渡改变高度
     *
     * @param value : 更新的值
     */
    private void playScaleHeightAnim(int value) {
        mScaleAnimationSet = new AnimatorSet();

        List<Animator> animatorList = new LinkedList<>();
        for (Pair<WavePoint, Double> pointPair : mWavePointList) {
            final WavePoint point = pointPair.first;
            ValueAnimator scaleAnimator;

            float startScaleHeight;

            // 取得插值器的插值, 取百分比作为戳
            float endScaleHeight = mInterpolator.getInterpolation((float) value * 1 / 100);
            // The target is DecelerateInterpolator(3) at value/100, that is 1-(1-t)^6, so 10 maps
            // to about 0.47 and 50 to about 0.98. The start is the point's current height, so an
            // interrupted animation continues from where it stopped. Shrinking takes 300 ms and
            // growing takes 150 ms.
            startScaleHeight = point.getScaleHeight();
            // 过渡时间也体现音量变化
            int duration = startScaleHeight > endScaleHeight ? 300 : 150;
            // 改变WavePoint的高度
            scaleAnimator = ValueAnimator.ofFloat(startScaleHeight, endScaleHeight).setDuration(duration);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    point.setScaleHeight(value);
                }
            });

            animatorList.add(scaleAnimator);
        }
        //回到底部时运动动画
        if (value == 0) {
            // At level 0 the end of the first animator restarts the wave, unless the points are no
            // longer visible. mCanceled is needed because Android also calls onAnimationEnd after
            // a cancel, such as when a newer update replaces this set.
            animatorList.get(0).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                private boolean mCanceled;

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (!mCanceled && mVisible == View.VISIBLE) {
                            startSinWave();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

            });
        }

        mScaleAnimationSet.playTogether(animatorList);
        // An interpolator set on an AnimatorSet applies to each child, so heights briefly
        // overshoot their target before settling.
        mScaleAnimationSet.setInterpolator(new OvershootInterpolator(4));
        mScaleAnimationSet.start();
    }

    /**
     * 取消波浪动画
     */
    private void cancelCurWaveAnim() {
        if (mWaveAnimationSet != null) {
            mWaveAnimationSet.cancel();
        }
    }

    /**
     * 取消音量波动动画
     */
    private void cancelCurScaleAnim() {
        if (mScaleAnimationSet != null) {
            mScaleAnimationSet.cancel();
        }
    }

}
