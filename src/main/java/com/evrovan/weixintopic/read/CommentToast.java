/*
 * Shows a one-time hint popup just above an anchor view, scaling it in from a pivot on its bottom
 * edge and scaling it out after a touch or a three-second delay. All state is static: pending
 * covers the gap between show and the posted placement, visible covers the time on screen,
 * animating covers any running scale, and one instance holds the view, popup and pivot. Calls flow
 * from show to the posted runnable to the grow listener, which arms the timer and saves the shown
 * flag; dismiss resets everything.
 */
package com.evrovan.weixintopic.read;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.webview.R;

import java.lang.reflect.Method;

public class CommentToast {

    /**
     * True while a grow or shrink runs; hideWithAnimation then dismisses at once instead of
     * starting a shrink.
     */
    private static boolean animating = false;
    private static boolean visible = false;
    /**
     * Cleared by dismiss, which makes a posted placement that has not run yet return without
     * showing anything.
     */
    private static boolean pending = false;
    private static Handler dismissHandler;

    private View contentView;
    private SogouPopupWindow popup;
    /**
     * Scale pivot as fractions of popup size; y is 1, the bottom edge, and both scales share it,
     * so the shrink collapses to the point the grow started from.
     */
    private float[] pivot = new float[2];

    private static CommentToast instance;

    public static void show(final BaseActivity activity, final View anchor) {
        // Returns early if the hint was ever fully shown or one is already pending or on screen,
        // so at most one instance exists.
        if (activity == null || anchor == null || SogouPrefs.getInstance().readBoolean("comment_toast_has_shown", false) || pending || visible) {
            return;
        }

        pending = true;
        instance = new CommentToast();
        instance.contentView = LayoutInflater.from(activity).inflate(R.layout.comment_toast, null);
        instance.popup = new SogouPopupWindow(instance.contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        instance.popup.setFocusable(false);
        instance.popup.setTouchable(true);
        instance.popup.setBackgroundDrawable(new BitmapDrawable());
        // Any touch delivered to the popup starts the shrink and is consumed.
        instance.popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideWithAnimation();
                return true;
            }
        });
        // setTouchModal is found by name at runtime; false lets touches outside the popup reach
        // the window below, and any failure is only printed.
        try {
            Method method = instance.popup.getClass().getMethod(
                    "setTouchModal", boolean.class);
            method.invoke(instance.popup, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Placement waits for the anchor's message queue, so the runnable re-checks the activity
        // and the pending flag, either of which may change in between.
        anchor.post(new Runnable() {
            @TargetApi(17)
            @Override
            public void run() {
                if (activity == null || activity.isFinishOrDestroy() || !pending) {
                    return;
                }
                pending = false;
                visible = true;
                int[] location = new int[2];
                int height = instance.contentView.getMeasuredHeight();
                int width = instance.contentView.getMeasuredWidth();
                // An unshown view may have no measured size yet; measure(0, 0) passes UNSPECIFIED
                // specs and yields its wrap size.
                if (height <= 0 || width <= 0) {
                    instance.contentView.measure(0, 0);
                    height = instance.contentView.getMeasuredHeight();
                    width = instance.contentView.getMeasuredWidth();
                }
                anchor.getLocationInWindow(location);
                // A fixed offset divided by popup width, e.g. a 50 px dimension over a 200 px wide
                // popup gives 0.25.
                instance.pivot[0] = activity.getResources().getDimension(R.dimen.dimen_25d5) / width;
                instance.pivot[1] = 1;
                // The popup's bottom meets the anchor's top because y is the anchor's top minus
                // the popup height; x moves it a fixed dimension left of the anchor.
                instance.popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, (int) (location[0] - activity.getResources().getDimension(R.dimen.dimen_13d5)), location[1] - height);
                ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, instance.pivot[0], Animation.RELATIVE_TO_SELF, instance.pivot[1]);
                scaleAnim.setDuration(300);
                scaleAnim.setRepeatCount(0);
                scaleAnim.setRepeatMode(Animation.REVERSE);
                scaleAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The auto-hide is armed and the shown flag saved only after the grow
                        // completes, so a dismiss before that leaves the hint free to appear
                        // again.
                        animating = false;
                        if (dismissHandler == null) {
                            dismissHandler = new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    hideWithAnimation();
                                    return true;
                                }
                            });
                        }
                        dismissHandler.sendEmptyMessageDelayed(1, 3000);
                        SogouPrefs.getInstance().commitBoolean("comment_toast_has_shown", true);
                    }
                });
                instance.contentView.clearAnimation();
                instance.contentView.startAnimation(scaleAnim);
            }
        });
    }

    /**
     * Tears down at once with no animation; the flag guard makes repeat calls harmless, and
     * removing message 1 keeps an old timer from hiding a later show.
     */
    public static void dismiss() {
        if (!visible && !pending) {
            return;
        }
        pending = false;
        visible = false;
        instance.contentView.clearAnimation();
        instance.animating = false;
        instance.popup.dismiss();
        instance.contentView = null;
        instance.popup = null;
        instance = null;
        if (dismissHandler != null) {
            dismissHandler.removeMessages(1);
            dismissHandler = null;
        }
    }

    /**
     * Shrinks from full size to zero around the saved pivot in 300 ms and dismisses when that
     * ends; during a running scale it dismisses straight away.
     */
    public static void hideWithAnimation() {
        if (!visible && !pending) {
            return;
        }
        if (animating) {
            dismiss();
            return;
        }

        ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, instance.pivot[0], Animation.RELATIVE_TO_SELF, instance.pivot[1]);
        scaleAnim.setDuration(300);
        scaleAnim.setRepeatCount(0);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                dismiss();
            }
        });
        instance.contentView.clearAnimation();
        instance.contentView.startAnimation(scaleAnim);

    }
}
