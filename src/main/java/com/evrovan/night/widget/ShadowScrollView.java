/*
 * A NightScrollView that paints NightCanvasUtils.drawNightColor on the canvas after its content
 * draws and invalidates itself on every mode change so that painting is refreshed.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evrovan.night.widget.helper.NightCanvasUtils;

/**
 * ScrollView
 *
 */

public class ShadowScrollView extends NightScrollView {

    /**
     * @param context 上下文
     */
    public ShadowScrollView(Context context) {
        super(context);
    }

    /**
     * @param context 上下文
     * @param attrs   attr
     */
    public ShadowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 进行夜间模式的阴影绘制
     * 
     * @param canvas 画布
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any Throwable from drawing the content or the overlay is printed and dropped; a failure
        // in the content skips the overlay for that frame.
        try {
            super.dispatchDraw(canvas);
            NightCanvasUtils.drawNightColor(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        super.onNightModeChanged(isNightModeOn);
        // Invalidate after the helper has been updated, so the next draw pass uses the new mode.
        this.invalidate();
    }
}
