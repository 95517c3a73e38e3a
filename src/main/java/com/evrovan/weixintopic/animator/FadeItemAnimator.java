/*
 * Makes RecyclerView items fade by filling in the alpha steps of the BaseItemAnimator hooks. The
 * pre-add and pre-remove hooks aim the given animation at alpha 0, and the add and remove
 * implementation hooks aim it at alpha 1. Each reset hook puts the item view straight back to full
 * opacity. startAddAnimation runs its own separate fade.
 */
package com.evrovan.weixintopic.animator;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;

public class FadeItemAnimator extends BaseItemAnimator {

    @Override
    public void preAnimateAdd(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(0);
    }

    @Override
    public void resetAddedView(RecyclerView.ViewHolder holder) {
        ViewCompat.setAlpha(holder.itemView, 1f);
    }

    /**
     * Ignores any animator passed in from outside and starts a new 500 ms animation on the item
     * view that stops at 0.95 alpha, not at full opacity.
     */
    @Override
    public void startAddAnimation(RecyclerView.ViewHolder holder) {
        // 通过ViewCompat.withLayer, 使得动画在GPU的离屏缓存中执行，然后再绘制到屏幕上
        ViewCompat.animate(holder.itemView)
                .setDuration(500)
                .alpha(0.95f)
                .withLayer()
                .start();
    }

    @Override
    public void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(1);
    }

    @Override
    public void resetRemovedView(RecyclerView.ViewHolder holder) {
        ViewCompat.setAlpha(holder.itemView, 1);
    }

    @Override
    public void preAnimateRemove(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(0);
    }

    @Override
    public void resetMovedView(RecyclerView.ViewHolder holder) {
        ViewCompat.setAlpha(holder.itemView, 1);
    }

    /**
     * Hides the old holder's view at once by setting alpha 0 directly, without animating it.
     */
    @Override
    public void prepareChangeAnimation(RecyclerView.ViewHolder oldHolder) {
        ViewCompat.setAlpha(oldHolder.itemView, 0);
    }

    @Override
    public void animateRemoveImpl( RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
        animation.alpha(1);
    }

    @Override
    public void resetChangedView(RecyclerView.ViewHolder holder) {
        ViewCompat.setAlpha(holder.itemView, 1f);
    }
}
