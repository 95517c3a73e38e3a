/*
 * Paints NightConfig.nightColor over what is already on the canvas with SRC_ATOP, so transparent
 * pixels stay transparent, only while night mode is on.
 */
package com.evrovan.night.widget.helper;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.evrovan.night.NightConfig;
import com.evrovan.night.NightModeNotifier;

public class NightCanvasUtils {
    public static void drawNightColor(Canvas canvas) {
        if (NightModeNotifier.isNightModeOn()) {
            canvas.drawColor(NightConfig.nightColor, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
