package com.evrovan.reader.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import com.evrovan.reader.view.NovelBounceInterpolator;

/**
 * Entrance animations of the novel dialogs, run on the dialog's content when it is shown. Style
 * one (operation dialogs) drops the content in from above with a bounce; style two (feature
 * dialogs) scales it up from the centre while it fades in.
 */
public class DialogAnimator {

    private static final long DURATION = 500;

    public static void applyStyleOne(Dialog dialog) {
        final View content = contentOf(dialog);
        if (content == null) {
            return;
        }
        float height = content.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator drop = ObjectAnimator.ofFloat(content, "translationY", -height / 2, 0f);
        drop.setInterpolator(new NovelBounceInterpolator());
        drop.setDuration(DURATION);
        drop.start();
    }

    public static void applyStyleTwo(Dialog dialog) {
        final View content = contentOf(dialog);
        if (content == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(content, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(content, "scaleY", 0.5f, 1f),
                ObjectAnimator.ofFloat(content, "alpha", 0f, 1f));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(DURATION);
        set.start();
    }

    private static View contentOf(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        return window == null ? null : window.getDecorView();
    }
}
