package com.evrovan.utils.anim;

import android.animation.Animator;

/** An animator listener for work when an animation is cancelled only. */
public abstract class AnimatorCancelAdapter implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
