/*
 * Shows a small icon in a PopupWindow just above a target view. The icon scales in over 100 ms,
 * holds for 300 ms, then scales out over 100 ms before the popup is dismissed. show, fadeOutAfter
 * and dismiss share the popup and container fields. dismiss nulls both, so a fade-out requested
 * after dismissal does nothing, and each show first clears any earlier tip. Any touch delivered to
 * the popup closes it at once.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class FloatTipPopup {
    /**
     * Non-null only while a tip is on screen; fadeOutAfter and dismiss use it as their "showing"
     * flag.
     */
    PopupWindow popup;
    /**
     * Holds the icon and is the view both scale animations run on.
     */
    private FrameLayout container;

    public void show(View target) {
        // Clearing the previous popup first keeps at most one tip per instance on screen.
        dismiss();
        if (target == null) {
            return;
        }
        Context context = target.getContext();
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.jia1);
        final int size = ScreenUtils.dp2px(12f);
        container = new FrameLayout(context);
        container.addView(iv, new ViewGroup.LayoutParams(size, size));
        popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background goes with outside-touchable, because older platform versions only
        // handle outside touches on a PopupWindow that has one.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        // Every touch handed to the popup dismisses it and is consumed.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        // Centres the icon over the target: a 60 px wide target with a 24 px icon gives xoff = (60
        // - 24) / 2 = 18.
        int xoff = (int) ((target.getWidth() - size) / 2.0f);
        // showAsDropDown anchors below the target, so this negative offset lifts the popup by icon
        // size, target height and a 5 dp gap. A 40 px target, 24 px icon and 10 px gap give -(24 +
        // 40 + 10) = -74.
        int ydown = -(size + target.getHeight() + ScreenUtils.dp2px(5f));
        popup.showAsDropDown(target, xoff, ydown);

        ScaleAnimation anima = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anima.setDuration(100);
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-out is chained to the end of the scale-in, so the icon stays fully
                // shown for the 300 ms delay.
                fadeOutAfter(300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(anima);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
            container = null;
        }
    }

    /**
     * Does nothing once the popup has been dismissed.
     */
    public void fadeOutAfter(long delay) {
        if (popup != null) {
            ScaleAnimation anima = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anima.setDuration(100);
            // fillAfter keeps the icon at zero scale after the animation, so it does not spring
            // back to full size before dismiss runs.
            anima.setFillAfter(true);
            // The start offset supplies the delay, counted from startAnimation.
            anima.setStartOffset(delay);
            anima.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            container.startAnimation(anima);
        }
    }
}
