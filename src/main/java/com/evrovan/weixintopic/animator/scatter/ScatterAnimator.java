/*
 * Animates one icon view that flies outward from a start point in a random direction while it
 * scales and rotates, then removes that view from its parent. The static start method builds the
 * animator, adds its view to the parent and plays it. A single int animator moves the view through
 * onAnimationUpdate, while object animators drive scale and rotation on the same view. Gift icons
 * run a second fade, swap and grow sequence after the flight, and whichever sequence runs last
 * detaches the view.
 */
package com.evrovan.weixintopic.animator.scatter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.Random;

/**
 * 任务飘出icon的动画
 */
public class ScatterAnimator extends AnimatorListenerAdapter implements
        ValueAnimator.AnimatorUpdateListener {
    /**
     * Supplies the start and end scale for the flight.
     */
    private ScatterInfo info;
    private float startX, startY;
    private float offsetX;
    private float offsetY;
    private int imgRes;
    public ScatterView view;

    /**
     * Used both as the flight length in milliseconds and as the top of the int range fed to
     * onAnimationUpdate, so changing it also changes how far the icon travels.
     */
    private int duration = 520;

    public ScatterAnimator(Context context, ScatterInfo info, int resId,
                           float startX, float startY) {
        imgRes = resId;
        this.info = info;
        this.startX = startX;
        this.startY = startY;
        this.view = new ScatterView(context);
        view.setImgRes(resId);
        // A fresh Random per animator gives each icon its own direction.
        randomizeDirection(new Random());
    }

    public static void start(Context context, ViewGroup parent, ScatterInfo info,
                              int resId, float startX, float startY) {
        ScatterAnimator view = new ScatterAnimator(context, info, resId, startX, startY);
        // Index 0 puts the icon first among the parent's children, so it is drawn beneath the
        // existing ones.
        parent.addView(view.view, 0);
        view.play();
    }

    public void play() {
        if (ScatterConfig.getInstance().isGiftId(imgRes)) {
            //连击彩蛋
            AnimatorSet combo = new AnimatorSet();
            AnimatorSet fadeAnimator = createFadeAnimator();
            AnimatorSet flyAnimator = createFlyAnimator();
            // For gift icons the fade sequence starts only after the flight ends, and its own end
            // listener removes the view.
            combo.playSequentially(flyAnimator, fadeAnimator);
            combo.start();
        } else {
            //普通的飞出效果
            AnimatorSet flyAnimator = createFlyAnimator();
            flyAnimator.start();
        }
    }

    /**
     * 随机生成一个飞出的方向
     */
    public void randomizeDirection(Random random) {
        // Distance factor between 0.7 and 1.2 pixels per animated unit; over the full 0..520 range
        // the icon travels roughly 364 to 624 pixels.
        float distanceRandom = .7f + random.nextFloat() * (1.2f - .7f);
        // Whole degrees from 0 to 359. Screen y grows downward, so a positive sine moves the icon
        // down.
        double radian = Math.toRadians(random.nextInt(360));
        // Example: a factor of 1.0 at 90 degrees gives offsetX 0 and offsetY 1, so the icon moves
        // straight down.
        this.offsetX = (float) (distanceRandom * Math.cos(radian));
        this.offsetY = (float) (distanceRandom * Math.sin(radian));
    }

    /**
     * 飞出动画；如果是连击彩蛋，飞出结束后再执行渐隐动画
     */
    private AnimatorSet createFlyAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator valueAnim = ValueAnimator.ofInt(0, duration);
        valueAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Registering this object on the int animator is what moves the view, because
        // onAnimationUpdate reads its value as travelled distance.
        valueAnim.addUpdateListener(this);
        // The end listener is attached to the int animator only, not to the set, so onAnimationEnd
        // below fires once when the flight finishes.
        valueAnim.addListener(this);

        ObjectAnimator stretcherX = ObjectAnimator.ofFloat(view,
                View.SCALE_X,
                info.startScale, info.endScale);

        ObjectAnimator stretcherY = ObjectAnimator.ofFloat(view,
                View.SCALE_Y,
                info.startScale, info.endScale);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, View.ROTATION,
                0,
                ScatterConfig.getInstance().randomRotation());
        // Setting the duration on the set overrides every child, so position, scale and rotation
        // all last the same 520 ms.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(valueAnim, stretcherX, stretcherY, rotate);
        return animatorSet;
    }

    /**
     * 渐隐动画，这里的动画都是连击彩蛋的动画
     */
    private AnimatorSet createFadeAnimator() {
        // Setting the duration on this set later gives each of its three sequential steps 300 ms,
        // about 900 ms in total.
        AnimatorSet mainAnimatorSet = new AnimatorSet();
        AnimatorSet childAnimatorSet = new AnimatorSet();
        // 放大并渐隐
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view,
                View.SCALE_X,
                0.6f, 1.1f);

        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(view,
                View.SCALE_Y,
                0.6f, 1.1f);

        ObjectAnimator alph = ObjectAnimator.ofFloat(view, View.ALPHA,
                1, 0);
        // Swapping the image only after this step ends means the new icon appears while the view
        // is fully transparent.
        childAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //渐隐动画执行完毕后, 再换图片, 随后放大
                int imgIconId = ScatterConfig.getInstance().randomBonusIcon();
                view.setImgRes(imgIconId);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        childAnimatorSet.playTogether(alphaAnim, alphaAnim2, alph);

        AnimatorSet iconToBigAnimator = new AnimatorSet();
        // Animates a progress property on the view's dots child from 0 to 1 as the final step.
        ValueAnimator circleAnimator = ObjectAnimator
                .ofFloat(view.dotsView, DotsView.DOTS_PROGRESS, 0, 1);
        circleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        //图片放大
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view,
                View.SCALE_X,
                0.2f, 0.6f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(view,
                View.SCALE_Y,
                0.2f, 0.6f);

        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(view,
                View.ALPHA,
                0.2f, 1f);
        iconToBigAnimator.playTogether(alpha1, alpha2, alpha3);

        // Applied to each child set and animator, replacing any per-animator durations.
        mainAnimatorSet.setDuration(300);
        mainAnimatorSet.playSequentially(childAnimatorSet, iconToBigAnimator, circleAnimator);
        mainAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view may already be detached, so the parent is checked before removal.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return mainAnimatorSet;
    }

    /**
     * 对应这view移动的动画
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The eased int value runs from 0 to duration. At 260, the view has moved 260 times the
        // offsets away from the start point.
        int currentTime = (Integer) animation.getAnimatedValue();
        // Subtracting half the width and height centres the view on the computed point rather than
        // placing its top-left corner there.
        float dx = startX + offsetX * currentTime - view.getWidth() / 2;
        float dy = startY + offsetY * currentTime - view.getHeight() / 2;
        view.setX(dx);
        view.setY(dy);
    }

    /**
     * 飞出动画执行完毕,该view得做回收处理
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // Gift icons are skipped here because the fade sequence still needs the view and removes
        // it when it ends.
        if (!ScatterConfig.getInstance().isGiftId(imgRes)) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

}
