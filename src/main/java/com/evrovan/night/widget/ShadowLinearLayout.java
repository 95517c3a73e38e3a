/*
 * A NightLinearLayout that paints NightCanvasUtils.drawNightColor over its children on each draw
 * pass and invalidates itself whenever the mode changes.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evrovan.night.widget.helper.NightCanvasUtils;

/**
 * 线性布局
 *
 */

public class ShadowLinearLayout extends NightLinearLayout {
	public ShadowLinearLayout(Context context) {
		super(context);
	}

	public ShadowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
        // Any Throwable from child drawing or the overlay is printed and dropped; if child drawing
        // throws, the overlay is skipped for that frame.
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
		// Redraw so the overlay matches the new mode.
		this.invalidate();
	}
}
