package com.evrovan.utils.anim;

import com.nineoldandroids.animation.Animator;

/** An animator listener for work at the end of an animation only. */
public abstract class AnimatorEndAdapter implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
