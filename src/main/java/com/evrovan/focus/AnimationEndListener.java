/*
 * Callback reporting whether the animated view ended expanded or collapsed.
 */
package com.evrovan.focus;

/**
 * 动画结束后回调
 */
interface AnimationEndListener {
    void onAnimationEnd(boolean isExpanded);
}
