package com.evrovan.weixintopic.animator;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An item animator whose subclasses describe the animations through hooks: the state an added
 * item starts from (preAnimateAdd, applied at once) and the animation that runs (animateAddImpl);
 * a removed item runs preAnimateRemove, and animateRemoveImpl is applied at once when that ends;
 * and the reset of a view when its animation ends or is cancelled (resetAddedView/resetRemovedView/resetMovedView/resetChangedView). Moves slide the
 * item from its old place; changes hide the old holder (prepareChangeAnimation) and end at once.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    public abstract void preAnimateAdd(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    public abstract void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    public abstract void resetAddedView(RecyclerView.ViewHolder holder);

    public abstract void preAnimateRemove(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    public abstract void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    public abstract void resetRemovedView(RecyclerView.ViewHolder holder);

    public abstract void resetMovedView(RecyclerView.ViewHolder holder);

    public abstract void prepareChangeAnimation(RecyclerView.ViewHolder oldHolder);

    public abstract void resetChangedView(RecyclerView.ViewHolder holder);

    /** Runs when an added item's animation starts; nothing by default. */
    public void startAddAnimation(RecyclerView.ViewHolder holder) {
    }

    private static ViewPropertyAnimatorCompat instant(View view) {
        return ViewCompat.animate(view).setDuration(0);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        ViewPropertyAnimatorCompat pre = instant(holder.itemView);
        preAnimateAdd(holder, pre);
        pre.start();
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        endAnimation(holder);
        View view = holder.itemView;
        int deltaX = toX - fromX - (int) ViewCompat.getTranslationX(view);
        int deltaY = toY - fromY - (int) ViewCompat.getTranslationY(view);
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        ViewCompat.setTranslationX(view, -deltaX);
        ViewCompat.setTranslationY(view, -deltaY);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        if (oldHolder != null) {
            endAnimation(oldHolder);
            prepareChangeAnimation(oldHolder);
            resetChangedView(oldHolder);
            dispatchChangeFinished(oldHolder, true);
        }
        if (newHolder != null && newHolder != oldHolder) {
            endAnimation(newHolder);
            resetChangedView(newHolder);
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        for (final RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView)
                    .setDuration(getRemoveDuration());
            preAnimateRemove(holder, animation);
            running.add(holder);
            animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    animation.setListener(null);
                    ViewPropertyAnimatorCompat restore = instant(view);
                    animateRemoveImpl(holder, restore);
                    restore.start();
                    resetRemovedView(holder);
                    finish(holder);
                    dispatchRemoveFinished(holder);
                }
            }).start();
        }
        pendingRemoves.clear();
        for (final RecyclerView.ViewHolder holder : new ArrayList<>(pendingMoves)) {
            final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView)
                    .translationX(0).translationY(0).setDuration(getMoveDuration());
            running.add(holder);
            animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    animation.setListener(null);
                    resetMovedView(holder);
                    finish(holder);
                    dispatchMoveFinished(holder);
                }
            }).start();
        }
        pendingMoves.clear();
        for (final RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            startAddAnimation(holder);
            final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView)
                    .setDuration(getAddDuration());
            animateAddImpl(holder, animation);
            running.add(holder);
            animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    animation.setListener(null);
                    resetAddedView(holder);
                    finish(holder);
                    dispatchAddFinished(holder);
                }
            }).start();
        }
        pendingAdds.clear();
    }

    private void finish(RecyclerView.ViewHolder holder) {
        running.remove(holder);
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingAdds.remove(holder)) {
            resetAddedView(holder);
            dispatchAddFinished(holder);
        }
        if (pendingRemoves.remove(holder)) {
            resetRemovedView(holder);
            dispatchRemoveFinished(holder);
        }
        if (pendingMoves.remove(holder)) {
            ViewCompat.setTranslationX(holder.itemView, 0);
            ViewCompat.setTranslationY(holder.itemView, 0);
            resetMovedView(holder);
            dispatchMoveFinished(holder);
        }
        if (running.remove(holder) && !isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        List<RecyclerView.ViewHolder> all = new ArrayList<>();
        all.addAll(pendingAdds);
        all.addAll(pendingRemoves);
        all.addAll(pendingMoves);
        all.addAll(running);
        for (RecyclerView.ViewHolder holder : all) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !pendingMoves.isEmpty() || !running.isEmpty();
    }
}
