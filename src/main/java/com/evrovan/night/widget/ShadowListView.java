/*
 * A NightListView that paints NightCanvasUtils.drawNightColor over its rows after they draw, and
 * invalidates itself on each mode change so the list is redrawn with the current overlay.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evrovan.night.widget.helper.NightCanvasUtils;

public class ShadowListView extends NightListView {

    /**
     * @param context 上下文
     */
    public ShadowListView(Context context) {
        super(context);
    }

    /**
     * @param context 上下文
     * @param attrs   attr
     */
    public ShadowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 进行夜间模式的阴影绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // After the children, so the night color covers the rows rather than sitting beneath them.
        NightCanvasUtils.drawNightColor(canvas);
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        super.onNightModeChanged(isNightModeOn);
        // The superclass updates the helper first; invalidating then triggers a fresh
        // dispatchDraw.
        this.invalidate();
    }
}
