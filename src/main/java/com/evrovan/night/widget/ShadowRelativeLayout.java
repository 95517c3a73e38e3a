/*
 * A NightRelativeLayout that paints NightCanvasUtils.drawNightColor over its children on each draw
 * pass and invalidates itself on each mode change, so the overlay is redrawn for the new mode.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evrovan.night.widget.helper.NightCanvasUtils;

/**
 * 相对布局
 *
 */

public class ShadowRelativeLayout extends NightRelativeLayout {

    /**
     * @param context 上下文
     */
    public ShadowRelativeLayout(Context context) {
        super(context);
    }

    /**
     * @param context 上下文
     * @param attrs   attr
     */
    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 进行夜间模式的阴影绘制
     * 
     * @param canvas 画布
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only Exception is caught, so an Error from drawing still propagates; a caught exception
        // during child drawing skips the overlay for that frame and is printed.
        try {
            super.dispatchDraw(canvas);
            NightCanvasUtils.drawNightColor(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        super.onNightModeChanged(isNightModeOn);
        // The superclass updates the helper first; invalidating then repaints the overlay.
        this.invalidate();
    }
}
