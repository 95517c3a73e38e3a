/*
 * Detects soft keyboard show and hide for login screens by watching every global layout of the
 * window's decor view, then scrolls a view chosen by a subclass up or back down with an animation.
 * Each layout pass compares the visible frame with the screen height, and only a change of that
 * state calls onSoftInputDisplay or onSoftInputHide. Those hooks animate the view's scrollY from
 * its current value to getScrollHeight or to 0, reporting each frame to onViewScrolled. Subclasses
 * supply the view, the distance and the duration; with the defaults nothing scrolls.
 */
package com.evrovan.share;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.BaseActivity;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

/**
 * Login base activity, support keyboard pop listener, for other login ui activity
 */
public class LoginBaseActivity extends BaseActivity {

    private final static String TAG = LoginBaseActivity.class.getSimpleName();

    private ValueAnimator mAnimator;
    /**
     * Last detected keyboard state; it starts false, so the first layout with the keyboard up
     * counts as a change.
     */
    private boolean isSoftInputVisual;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final View decorView = getWindow().getDecorView();
        // Registered on each window attach; it runs on every layout pass, including those caused
        // by the keyboard resizing the window.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DebugLog.d(TAG, "");
                updateSoftInputDisplayState(decorView);
            }
        });
    }

    private void updateSoftInputDisplayState(View decorView) {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = (int) ScreenUtils.getScreenHeight();
        // The keyboard counts as shown when the gap below the visible frame is more than a fifth
        // of the screen. Example: screen 2000 gives a threshold of 400; a visible bottom of 1200
        // leaves 800, so shown; a bottom of 1900 leaves 100, so hidden.
        boolean softInputVisual = Math.abs(screenHeight - rect.bottom) > screenHeight / 5;
        // Callbacks fire only on a change of state, because layout passes repeat many times while
        // the keyboard stays up.
        if (softInputVisual != isSoftInputVisual) {
            isSoftInputVisual = softInputVisual;
            if (isSoftInputVisual) {
                onSoftInputDisplay();
            } else {
                onSoftInputHide();
            }
        }
    }

    public final boolean isSoftInputVisual() {
        return isSoftInputVisual;
    }

    protected void onSoftInputDisplay() {
        DebugLog.d(TAG, "onSoftInputDisplay");
        final ViewGroup view = getNeedScrolledView();
        if (view != null) {
            // Starting from the current scrollY lets an interrupted hide animation continue from
            // where it stopped instead of jumping.
            startTranslationYAnimation(view, view.getScrollY(), getScrollHeight());
        }
    }

    protected void onSoftInputHide() {
        DebugLog.d(TAG, "onSoftInputHide");
        final ViewGroup view = getNeedScrolledView();
        if (view != null) {
            startTranslationYAnimation(view, view.getScrollY(), 0);
        }
    }

    private void startTranslationYAnimation(final View view, int start, int end) {
        // One animator is created lazily and reused for every show and hide.
        if (mAnimator == null) {
            mAnimator = new ValueAnimator();
        }
        // Cancelling first keeps a running show animation from fighting the new hide animation
        // over the same scrollY.
        if (mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator.setIntValues(start, end);
        mAnimator.setDuration(getScrollDuration());
        // Drops the previous listener, which may hold a different view, so only the new target is
        // scrolled.
        mAnimator.removeAllUpdateListeners();
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Subclasses hear each value before the view is scrolled to it.
                onViewScrolled(value);
                view.scrollTo(view.getScrollX(), value);
            }
        });
        mAnimator.start();
    }

    /**
     * 滑动动画运行时调用，子类可复写，更改滑动占位高度
     * @param scrollHeight
     */
    protected void onViewScrolled(Integer scrollHeight) {

    }

    /**
     * 输入法弹出时的滑动距离，默认为0， 子类可复写调整
     *
     * @return The scroll height of the view
     */
    protected int getScrollHeight() {
        return 0;
    }

    /**
     * 输入法弹出时的动画持续时间，默认200，子类可复写
     *
     * @return The duration of the translation Y animator
     */
    protected long getScrollDuration() {
        return 200;
    }

    /**
     * 输入法弹出时需要滑动的view
     *
     * @return The view need scrolled
     */
    protected ViewGroup getNeedScrolledView() {
        // With null, keyboard changes are still tracked but nothing animates.
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The keyboard is hidden only when the whole app is in the background; the focused view is
        // passed when one exists.
        if (!SogouApplication.getInstance().isAppForeground()) {
            if (getCurrentFocus() != null) {
                KeyboardUtils.hideKeyboard(this, getCurrentFocus());
            }else{
                KeyboardUtils.hideKeyboard(this);
            }
        }
    }
}
