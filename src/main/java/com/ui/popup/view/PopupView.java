package com.ui.popup.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A piece of an activity's layout shown over the page as a small pop-up (a tip bar, say). The
 * subclass may swap the view (a ViewStub for what it inflates); removeFromParentAnim fades it
 * out and takes it off the screen.
 */
public class PopupView {

    private static final long FADE_DURATION = 300;

    protected final Activity activity;
    protected View view;

    public PopupView(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /** Looks a child up in the pop-up's view; null while there is no view. */
    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    /** Fades the view out, then removes it from its parent. */
    public void removeFromParentAnim() {
        final View target = view;
        if (target == null) {
            return;
        }
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(FADE_DURATION);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setVisibility(View.GONE);
                // Removing the view while the animation pass is still drawing it is not safe, so
                // it is removed on the next loop.
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewParent parent = target.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(target);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(fade);
    }
}
