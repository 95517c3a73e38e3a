package com.evrovan.credit.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A window inside the activity: a decor view laid over the activity's content, holding the
 * content view. Back presses and touches outside the content go to onCancel / onOutsideCancel;
 * when those do not consume them (return false) the window closes, if it is cancelable.
 */
public class ViewWindow implements WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> {
    private static final int DIM_COLOR = 0x99000000;

    protected final Activity activity;
    private final WindowDecorView decorView;
    private DismissCallback dismissCallback;
    private boolean cancelable;
    private boolean outsideCancelable;
    private boolean fullscreen;
    private boolean dimBehind;
    private boolean animated;
    private View contentView;

    public ViewWindow(@NonNull Activity activity) {
        this.activity = activity;
        this.decorView = new WindowDecorView(activity, this);
    }

    @Override
    public void addToWindow(@NonNull View contentView, FrameLayout.LayoutParams params) {
        if (this.contentView != null && this.contentView != contentView) {
            decorView.removeView(this.contentView);
        }
        this.contentView = contentView;
        // A view inflated straight into the decor view comes back as the decor view itself.
        if (contentView != decorView && contentView.getParent() != decorView) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            if (params == null) {
                params = fullscreen
                        ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
            decorView.addView(contentView, params);
        }
        decorView.setBackgroundColor(dimBehind ? DIM_COLOR : 0);
        if (decorView.getParent() == null) {
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            if (root == null) {
                root = (ViewGroup) activity.getWindow().getDecorView();
            }
            root.addView(decorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (animated) {
                decorView.setAlpha(0f);
                decorView.animate().alpha(1f).setDuration(200).start();
            }
        }
        decorView.requestFocus();
    }

    @Override
    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void setOutsideCancelable(boolean cancelable) {
        this.outsideCancelable = cancelable;
    }

    @Override
    public void setFullscreen(boolean fit) {
        fullscreen = fit;
    }

    @Override
    public boolean isShowing() {
        return decorView.getParent() != null;
    }

    @Override
    public void setDimBehind(boolean dim) {
        dimBehind = dim;
    }

    @Override
    public boolean isDimBehind() {
        return dimBehind;
    }

    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        if (wasShowing) {
            ((ViewGroup) decorView.getParent()).removeView(decorView);
        }
        decorView.removeAllViews();
        contentView = null;
        if (wasShowing && dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    @Override
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public WindowDecorView getDecorView() {
        return decorView;
    }

    /** A back press while showing; true when it was handled. */
    public boolean handleBackPressed() {
        if (cancelable && !onCancel()) {
            dismiss();
        }
        return true;
    }

    /** Back pressed on a cancelable window; true consumes it, false lets the window close. */
    public boolean onCancel() {
        return false;
    }

    /** Touch outside the content on an outside-cancelable window; true consumes it, false closes. */
    public boolean onOutsideCancel() {
        return false;
    }

    /** True closes the window on any touch. */
    public boolean shouldCloseOnTouch() {
        return false;
    }

    boolean isOutside(MotionEvent event) {
        View content = contentView;
        if (content == null) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        return x < content.getLeft() || x > content.getRight() || y < content.getTop() || y > content.getBottom();
    }

    /**
     * The root of a ViewWindow: takes the back key and the touches that reach it.
     */
    public static class WindowDecorView extends FrameLayout {
        private final ViewWindow window;

        WindowDecorView(Activity activity, ViewWindow window) {
            super(activity);
            this.window = window;
            setFocusable(true);
            setFocusableInTouchMode(true);
            setClickable(true);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return window.handleBackPressed();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return window.shouldCloseOnTouch() || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (window.shouldCloseOnTouch()) {
                    window.dismiss();
                } else if (window.outsideCancelable && window.isOutside(event) && !window.onOutsideCancel()) {
                    window.dismiss();
                }
            }
            return true;
        }
    }
}
