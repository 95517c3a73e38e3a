/*
 * Shows a popup window built from an optional top view stacked above a required contentView. The
 * popup is placed above an anchor view and moves with it when the anchor lays out again. showAt
 * records the placement values and posts a task to the anchor. That task builds the container view
 * and the PopupWindow on first use, moves the layout-change listener to the new anchor, computes
 * window coordinates with computePosition and may play a scale-in layout animation.
 * computePosition also shifts contentView toward the anchor's center and stores that point in
 * anchorCenter, the pivot for both show and dismiss animations.
 */
package com.evrovan.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.night.widget.ShadowLinearLayout;
import com.taltevel.common.util.ScreenUtils;

import java.lang.reflect.Method;

// 带箭头的悬浮框
public class PopupController {

    /**
     * Checked with isDestroyed2 before any window work; showAt and dismissAnimated stop when it
     * reports destroyed.
     */
    private final BaseActivity activity;

    /**
     * Optional view placed above contentView inside the popup; the view the popup is positioned
     * against is the anchor passed to showAt, not this one.
     */
    @Nullable
    private View anchorView;
    /**
     * Root of the popup content, built once by ensureContainer and reused for every later show.
     */
    private ViewGroup container;
    /**
     * Created once by ensurePopup; the touch and focus fields are read only at that moment.
     */
    private PopupWindow popupWindow;
    private boolean focusable = false;
    /**
     * When true, any touch on the popup dismisses it unless clickListener is set.
     */
    private boolean interceptTouch = false;  //是否拦截触摸事件

    // 由 showAt 传入的位置参数
    private int gravity;
    /**
     * Minimum gap kept to both screen edges when x is clamped.
     */
    private int margin;
    /**
     * Added to x only when gravity selects the centered case.
     */
    private int offsetX;
    /**
     * Added to y in every case; a positive value moves the popup down.
     */
    private int offsetY;
    /**
     * Set on the container when it is built; when present it also makes the touch interceptor pass
     * touches through instead of dismissing.
     */
    private View.OnClickListener clickListener;
    /**
     * Created together with the popup; it repositions the showing window whenever the anchor it is
     * registered on lays out again.
     */
    private View.OnLayoutChangeListener layoutListener;
    /**
     * The single anchor currently carrying layoutListener, kept so the next showAt can detach the
     * listener first.
     */
    @Nullable
    private View listenedAnchor;
    private boolean touchable = false; // setTouchable false will set(FLAG_NOT_TOUCHABLE)
    /**
     * Handed by reflection to the window's setTouchModal method, if that method can be found.
     */
    private boolean touchModal = false;
    private boolean outsideTouchable = false; //Setting this to true will enable window to be touchable outside its bounds.

    /**
     * Pivot for scale animations in container pixels: x is the center of contentView after
     * computePosition shifts it, and y is the container height, its bottom edge.
     */
    private float[] anchorCenter = new float[2];
    private boolean animated = false;  // 是否开启动画
    private long showDuration = 500;   // showDuration 时长
    private long hideDuration = 200;   // hideDuration 时长
    /**
     * Passed to NightViewUtils.setNightMode for the inner layout when the container is built.
     */
    private boolean shadow = true;
    private View contentView;
    /**
     * Milliseconds counted from each show; each show with a positive value schedules its own
     * dismissal.
     */
    private long autoDismissDelay = 0; // autoDismissDelay为0不消失

    /**
     * Popup with no top view, whose contentView is an image of the given drawable.
     */
    public PopupController(BaseActivity activity, @DrawableRes int resId) {
        this(activity, null, ViewFactory.createImageView(activity, resId));
    }

    /**
     * Popup whose top view is the given white text on a fixed rounded background, and whose
     * contentView is the hint_pop_arrow image.
     */
    public PopupController(BaseActivity activity, String text) {
        this(activity,
                ViewFactory.createTextView(activity, text,
                        android.R.color.white,
                        com.evrovan.webview.R.drawable.shape_radius_2_ff7800),
                ViewFactory.createImageView(activity,
                        com.evrovan.webview.R.drawable.hint_pop_arrow));
    }

    /**
     * Stores the views only; nothing is attached until the first show, so neither view may already
     * have a parent at that point, or addView throws.
     */
    public PopupController(BaseActivity activity, @Nullable View actchorView, @NonNull View contentView) {
        this.activity = activity;
        this.anchorView = actchorView;
        this.contentView = contentView;
    }


    /**
     * Shows with zero margin and the instance's animated setting.
     */
    public void show(final View anchor, final int gravity, final int offsetX, final int offsetY) {
        showAt(anchor, gravity, 0, offsetX, offsetY, animated);
    }

    /**
     * Placement values go into fields because computePosition reads them again each time the
     * anchor lays out.
     */
    public void showAt(final View anchor, final int gravity, final int margin,
                       final int offsetX, final int offsetY, final boolean animated) {
        // Nothing is stored or scheduled when the activity is gone or the anchor is null.
        if (activity != null && !activity.isDestroyed2() && anchor != null) {
            this.gravity = gravity;
            this.margin = margin;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            // The work runs on a later turn of the anchor's UI queue, so the activity is checked
            // again inside, since it may be destroyed meanwhile.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.isDestroyed2()) {
                        return;
                    }
                    // The container must exist before ensurePopup runs, because the window takes
                    // it as its content.
                    ensureContainer();
                    ensurePopup();

                    // Detaching from the previous anchor first means only one anchor ever drives
                    // repositioning.
                    if (listenedAnchor != null) {
                        listenedAnchor.removeOnLayoutChangeListener(layoutListener);
                    }
                    listenedAnchor = anchor;
                    anchor.addOnLayoutChangeListener(layoutListener);
                    // Computed before showing because it also sets contentView's margin and the
                    // anchorCenter pivot used by the animation below.
                    int[] xy = computePosition(anchor);
                    // TOP|LEFT makes xy plain offsets from the window's top-left corner.
                    popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, xy[0], xy[1]);

                    if (animated) {
                        // Grows from zero to full size around anchorCenter, so the popup expands
                        // out of the point where contentView meets the container's bottom edge.
                        ScaleAnimation animation = new ScaleAnimation(
                                0.0f, 1.0f, 0.0f, 1.0f,
                                Animation.ABSOLUTE, anchorCenter[0],
                                Animation.ABSOLUTE, anchorCenter[1]
                        );
                        animation.setDuration(showDuration);
                        LayoutAnimationController controller = new LayoutAnimationController(animation);
                        container.setLayoutAnimation(controller);
                        container.setLayoutAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        container.startLayoutAnimation();
                    }

                    if (autoDismissDelay > 0) {
                        // The dismissal style comes from the field animated, not from this call's
                        // animated argument.
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissAnimated(PopupController.this.animated);
                            }
                        }, autoDismissDelay);
                    }
                }
            });
        }
    }

    /**
     * Builds the view tree once: a FrameLayout filled by a vertical ShadowLinearLayout that holds
     * anchorView, if any, above contentView, both at wrap-content size.
     */
    private void ensureContainer() {
        if (container == null) {
            container = new FrameLayout(activity);
            // The listener is attached only here, on the first build.
            if (clickListener != null) {
                container.setOnClickListener(clickListener);
            }
            ShadowLinearLayout content = new ShadowLinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            NightViewUtils.setNightMode(content, shadow);

            if (anchorView != null) {
                NightViewUtils.setNightMode(anchorView, false);
            }
            NightViewUtils.setNightMode(contentView, false);
            if (anchorView != null) {
                content.addView(anchorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            content.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void ensurePopup() {
        if (popupWindow == null) {
            layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Repositions only while shown, because the listener stays on the last anchor
                    // after a dismissal.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        int[] xy = computePosition(v);
                        // Width and height of -1 keep the current size, so the window only moves.
                        popupWindow.update(xy[0], xy[1], -1, -1);
                    }
                }
            };
            // With WRAP_CONTENT the window size follows the container's measured size.
            popupWindow = new SogouPopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            popupWindow.setTouchable(touchable);
            popupWindow.setFocusable(focusable);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (interceptTouch) {
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // With a click listener the touch passes on to the container; otherwise
                        // any touch closes the popup and is consumed.
                        if (clickListener != null) {
                            return false;
                        }
                        dismiss();
                        return true;
                    }
                });
            }
            // setTouchModal is looked up at run time; if it is absent or the call fails, the error
            // is printed and setup goes on.
            try {
                Method setTouchModal = popupWindow.getClass().getMethod("setTouchModal", boolean.class);
                setTouchModal.invoke(popupWindow, touchModal);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            popupWindow.setOutsideTouchable(outsideTouchable);
        }
    }

    /**
     * Returns window coordinates for the popup and, as side effects, sets contentView's left
     * margin and anchorCenter. Example with centered gravity, offsetX 0 and margin 0, an anchor at
     * window x 100 and width 40, a container 200 wide and contentView 20 wide: x = 100 - 160/2 =
     * 20, which survives clamping; the left margin is 100 - 20 + (40 - 20)/2 = 90; anchorCenter x
     * = 90 + 10 = 100. The popup's bottom edge sits at the anchor's top plus offsetY.
     */
    private int[] computePosition(View anchorView) {
        ensureContainer();
        int[] xy = new int[2];
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        int w = anchorView.getWidth();
        anchorView.getHeight();
        int containerH = container.getMeasuredHeight();
        int containerW = container.getMeasuredWidth();
        int contentW = contentView.getMeasuredWidth();
        // A container that was never laid out reports zero, so it is measured with spec 0, which
        // is UNSPECIFIED, to learn its natural size.
        if (containerH <= 0 || containerW <= 0) {
            container.measure(0, 0);
            containerH = container.getMeasuredHeight();
            containerW = container.getMeasuredWidth();
            contentW = contentView.getMeasuredWidth();
        }

        int x = 0;
        // LEFT aligns the left edges of popup and anchor and RIGHT aligns their right edges, and
        // START and END fall into these branches because they contain those bits. Anything else
        // centers the popup. The clamp then keeps x at most screen width minus container width
        // minus margin; if the screen is too narrow for that, the outer max wins and x becomes
        // margin.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            x = location[0];
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            x = location[0] - (containerW - w);
        } else {
            x = (int) (location[0] - (containerW - w) / 2.0f) + offsetX; //center
        }
        // 最大不会超出屏幕，最小为margin
        xy[0] = Math.max(Math.min(x, ScreenUtils.getScreenWidth() - containerW - margin), margin);
        // 默认显示在锚的上方
        xy[1] = location[1] - containerH + offsetY;

        //偏移arrowView的x轴位置
        ShadowLinearLayout.MarginLayoutParams lp = (ShadowLinearLayout.MarginLayoutParams) contentView.getLayoutParams();
        // Centers contentView under the anchor's center, then clamps it to [0, containerW -
        // contentW] so it stays inside the container; the cast holds because ensureContainer added
        // contentView with LinearLayout.LayoutParams.
        lp.leftMargin = location[0] - xy[0] + (w - contentW) / 2;
        lp.leftMargin = Math.min(lp.leftMargin, containerW - contentW);
        lp.leftMargin = Math.max(lp.leftMargin, 0);
        contentView.setLayoutParams(lp);
        // Pivot x is the center of contentView in container coordinates, and pivot y is the
        // container's bottom.
        anchorCenter[0] = lp.leftMargin + contentW / 2.0f;
        anchorCenter[1] = containerH;

        return xy;
    }

    /**
     * Uses the instance's animated setting.
     */
    public void dismiss() {
        dismissAnimated(animated);
    }

    public void dismissAnimated(boolean animated) {
        if (activity != null && !activity.isDestroyed2()) {
            // Builds the container and window if needed so the calls below never see null; before
            // the first show the window is not showing, and nothing more happens.
            ensureContainer();
            ensurePopup();
            if (popupWindow.isShowing()) {
                if (!animated) {
                    container.clearAnimation();
                    popupWindow.dismiss();
                } else {
                    // Shrinks toward the same anchorCenter pivot used when showing; fill-after
                    // keeps the content collapsed until the window closes.
                    ScaleAnimation animation = new ScaleAnimation(
                            1.0f, 0.0f, 1.0f, 0.0f,
                            Animation.ABSOLUTE, anchorCenter[0],
                            Animation.ABSOLUTE, anchorCenter[1]
                    );
                    animation.setDuration(hideDuration);
                    animation.setFillAfter(true);
                    LayoutAnimationController controller = new LayoutAnimationController(animation);
                    container.setLayoutAnimation(controller);
                    container.setLayoutAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The window actually closes here, without animation, once the shrink
                            // ends.
                            dismissAnimated(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // Adds and at once removes a blank child, so the child count is unchanged:
                    // addView appends at the end, and that last child is the one removed. Both
                    // calls request a new layout of the container before the layout animation
                    // starts.
                    container.addView(new View(container.getContext()));
                    container.removeView(container.getChildAt(container.getChildCount() - 1));
                    container.startLayoutAnimation();
                }
            }
        }
    }

    /**
     * Builds the default views used by the convenience constructors.
     */
    static class ViewFactory {

        /**
         * Text size is 15dp converted to pixels and set in pixel units; the text is centered with
         * 8dp side padding, 2.5dp top padding and 3.5dp bottom padding.
         */
        static View createTextView(Context context, String text, int textColor, int bgResId) {
            NightTextView anchorView = new NightTextView(context);
            anchorView.setText(text);
            anchorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(15f));
            NightViewUtils.applyTextColor(anchorView, textColor);
            anchorView.setBackgroundResource(bgResId);
            anchorView.setGravity(Gravity.CENTER);
            anchorView.setPadding(ScreenUtils.dp2px(8f),
                    ScreenUtils.dp2px(2.5f),
                    ScreenUtils.dp2px(8f),
                    ScreenUtils.dp2px(3.5f));
            return anchorView;
        }

        /**
         * A NightImageView showing the given drawable resource.
         */
        static View createImageView(Context context, int resId) {
            NightImageView anchorView = new NightImageView(context);
            anchorView.setImageResource(resId);
            return anchorView;
        }
    }
}
