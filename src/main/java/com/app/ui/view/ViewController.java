/*
 * Wraps one view and its host activity for screen-level controllers. It adds helpers for
 * visibility and child lookup, EventBus registration that can be called more than once without
 * effect, and a single fade-out that detaches the view from its parent.
 */
package com.app.ui.view;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import org.greenrobot.eventbus.EventBus;

public class ViewController {

    protected Activity act;
    protected View view;
    private boolean isRemove;
    private boolean isRegister;

    public ViewController(Activity act, View view) {
        this.act = act;
        this.view = view;
    }

    public void setVisible(int visible) {
        view.setVisibility(visible);
    }

    public final View findViewById(int id) {
        return view.findViewById(id);
    }

    public View getView() {
        return view;
    }

    /**
     * The flag makes repeated calls a no-op, so EventBus is asked to register this subscriber at
     * most once until unRegister clears it.
     */
    public void register() {
        if (isRegister) {
            return;
        }
        EventBus.getDefault().register(this);
        isRegister = true;
    }

    public void unRegister() {
        if (!isRegister) {
            return;
        }
        EventBus.getDefault().unregister(this);
        isRegister = false;
    }

    /**
     * isRemove is set before the parent check, so every later call returns early even when this
     * call found no ViewGroup parent. The alpha fade lasts 100 ms, and the view is removed from
     * the parent captured here when the animation ends.
     */
    protected void removeFromParentAnim() {
        if (isRemove) {
            return;
        } else {
            isRemove = true;
        }
        final ViewParent parent = view.getParent();
        if (parent == null || !(parent instanceof ViewGroup)) {
            return;
        }
        view.animate().alpha(0).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) parent).removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }
}
