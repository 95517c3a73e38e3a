/*
 * Watches every global layout pass of the window's decor view and treats the soft keyboard as
 * shown when the bottom of the visible frame is more than a fifth of the screen height away from
 * the screen bottom. Subclasses override onSoftInputDisplay and onSoftInputHide, which fire on
 * each layout pass rather than only when the state changes. isSoftInputVisual returns the last
 * result.
 */
package com.evrovan.share;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evrovan.base.BaseActivity;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ScreenUtils;

public class SoftInputObserverActivity extends BaseActivity {
    private ValueAnimator mAnimator;
    private static final String TAG = SoftInputObserverActivity.class.getSimpleName();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DebugLog.log(TAG, "");
                updateSoftInputDisplayState(decorView);
            }
        });
    }

    private boolean isSoftInputVisual;

    private final void updateSoftInputDisplayState(View contentView) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = (int) ScreenUtils.screenHeight();
        int heightDifference = screenHeight - r.bottom;
        // Example: with a 2000 px screen the threshold is 400. A visible bottom of 1200 gives 800,
        // so the keyboard counts as shown; a bottom of 1900 gives 100, so it counts as hidden.
        if (Math.abs(heightDifference) > screenHeight / 5) {
            isSoftInputVisual = true;
        } else {
            isSoftInputVisual = false;
        }
        if (isSoftInputVisual) {
            onSoftInputDisplay();
        } else {
            onSoftInputHide();
        }
    }

    public final boolean isSoftInputVisual() {
        return isSoftInputVisual;
    }

    protected void onSoftInputDisplay() {
        DebugLog.log(TAG, "onSoftInputDisplay");
    }

    protected void onSoftInputHide() {
        DebugLog.log(TAG, "onSoftInputHide");
    }
}
