/*
 * A NightFrameLayout that lets NightCanvasUtils.drawNightColor paint on the canvas after its
 * children have drawn, and invalidates itself on every mode change so that painting is redone.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evrovan.night.widget.helper.NightCanvasUtils;

/**
 * 帧布局
 *
 */

public class ShadowFrameLayout extends NightFrameLayout {
    public ShadowFrameLayout(Context context) {
        super(context);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so it lands on top of them.
        NightCanvasUtils.drawNightColor(canvas);
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        super.onNightModeChanged(isNightModeOn);
        // Invalidating makes dispatchDraw run again, so the overlay follows the new mode.
        this.invalidate();
    }
}
