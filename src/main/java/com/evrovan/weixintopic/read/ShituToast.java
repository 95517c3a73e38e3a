/*
 * Shows a one-time hint bubble centred above an anchor view, tracking its life in static flags:
 * pending between show and the posted placement, visible while on screen, and animating during any
 * scale. The scale is applied to the popup's children through a layout animation instead of to the
 * view itself. The popup ignores touches, so it closes through the five-second timer armed when
 * the grow ends, or through a call to hideWithAnimation or dismiss. dismiss resets every static,
 * so nothing survives the popup.
 */
package com.evrovan.weixintopic.read;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import java.lang.reflect.Method;

public class ShituToast {

    private static boolean animating = false;
    private static boolean visible = false;
    private static boolean pending = false;
    /**
     * Created on the first finished grow; message 1 means auto-hide, and dismiss removes it and
     * drops the handler.
     */
    private static Handler dismissHandler;

    private View contentView;
    private SogouPopupWindow popup;
    private float[] pivot = new float[2];

    private static ShituToast instance;

    public static void show(final BaseActivity activity, final View anchor) {
        // Returns early if the hint was ever fully shown or one is already pending or on screen,
        // so at most one instance exists.
        if (activity == null || anchor == null || SogouPrefs.getInstance().readBoolean("shitu_toast_has_shown", false) || pending || visible) {
            return;
        }

        pending = true;
        instance = new ShituToast();
        instance.contentView = LayoutInflater.from(activity).inflate(R.layout.comment_toast2, null);
        // The shared layout's hint text is replaced with this hint's own text.
        TextView textView = (TextView) instance.contentView.findViewById(R.id.tv_comment_hint_text);
        textView.setText("点击识图有惊喜");
        instance.popup = new SogouPopupWindow(instance.contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        instance.popup.setFocusable(false);
        // Not touchable, so taps fall through to what lies beneath.
        instance.popup.setTouchable(false);

        try {
            Method method = instance.popup.getClass().getMethod(
                    "setTouchModal", boolean.class);
            method.invoke(instance.popup, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        anchor.post(new Runnable() {
            @Override
            public void run() {
                // Placement is posted, so it re-checks both the activity and the pending flag;
                // dismiss may run before it.
                if (activity.isFinishOrDestroy() || !pending) {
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
                instance.pivot[0] = activity.getResources().getDimension(R.dimen.dimen_25d5) / width;
                instance.pivot[1] = 1;
                // Centres the bubble over the anchor, e.g. anchor x 100 and width 40 with a 120 px
                // bubble give x = 100 - (120 - 40) / 2 = 60.
                int x = location[0] - (instance.contentView.getMeasuredWidth() - anchor.getWidth()) / 2;
                // The bubble's bottom ends 8 dp above the anchor's top.
                instance.popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, location[1] - height - ScreenUtils.dp2px(8.0F));
                final ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, instance.pivot[0], Animation.RELATIVE_TO_SELF, instance.pivot[1]);
                scaleAnim.setDuration(300);
                // The controller applies the scale to each child in turn, staggered by its default
                // delay, and the end callback comes after the last child finishes.
                final LayoutAnimationController controller = new LayoutAnimationController(scaleAnim);
                final ViewGroup viewGroup = (ViewGroup) instance.contentView;
                viewGroup.setLayoutAnimation(controller);
                viewGroup.setLayoutAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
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
                        // The auto-hide fires 5000 ms after the grow, and the flag saved here
                        // makes every later show return early.
                        dismissHandler.sendEmptyMessageDelayed(1, 5000);
                        SogouPrefs.getInstance().commitBoolean("shitu_toast_has_shown", true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The layout animation runs on the next layout pass, which showing the popup
                // brings about.
                viewGroup.startLayoutAnimation();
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
     * Shrinks the children from full size to zero around the saved pivot and dismisses once the
     * last one ends; during a running scale it dismisses straight away.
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
        // Keeps the children at zero scale once the shrink ends instead of letting them snap back
        // before dismiss removes the popup.
        scaleAnim.setFillAfter(true);
        final LayoutAnimationController controller = new LayoutAnimationController(scaleAnim);
        final ViewGroup viewGroup = (ViewGroup) instance.contentView;
        viewGroup.setLayoutAnimation(controller);
        viewGroup.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // adding and removing a dummy child forces a new layout pass for the layout animation
        View view = new View(viewGroup.getContext());
        viewGroup.addView(view);
        viewGroup.removeView(view);
        viewGroup.startLayoutAnimation();

    }
}
