package com.evrovan.base;

import android.view.animation.Animation;

/**
 * 空实现的动画监听，按需覆写其中的回调。
 */
public class SimpleAnimation implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
