/*
 * GradientDrawable that checks the global night flag on every draw. In night mode it applies the
 * shared shadow filter from NightViewUtils, and otherwise it clears any filter. The overridden
 * setColorFilter records the last filter, so draw calls it only when the state changes; the
 * comparison is by reference.
 */
package com.evrovan.night.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;

import com.evrovan.night.NightModeNotifier;
import com.evrovan.night.widget.NightViewUtils;

public class NightColorFilterDrawable extends GradientDrawable {

    private ColorFilter colorFilter;

    @Override
    public void draw(Canvas canvas) {
        if (NightModeNotifier.isNightModeOn()) {
            PorterDuffColorFilter shadowColorFilter = NightViewUtils.getShadowColorFilter();
            if (colorFilter != shadowColorFilter) {
                setColorFilter(shadowColorFilter);
            }
        } else if (colorFilter != null){
            setColorFilter(null);
        }
        super.draw(canvas);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        super.setColorFilter(colorFilter);
        this.colorFilter = colorFilter;
    }
}
