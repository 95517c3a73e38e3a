/*
 * A NightTextView that tints its glyphs in night mode by setting a PorterDuff SRC_ATOP color
 * filter on its text paint. Each constructor checks the global mode once through initTv. Later,
 * mode changes and setShowShadow both go through refreshColor, which sets the filter only when
 * night mode and the shadow switch are both on, and clears it otherwise.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.evrovan.night.NightConfig;
import com.evrovan.night.NightModeNotifier;

/**
 * 夜间模式的TextView，夜间模式下文字叠加阴影颜色
 *
 */

public class ShadowTextView extends NightTextView {
    public ShadowTextView(Context context) {
        super(context);
        initTv(context);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTv(context);
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTv(context);
    }

    /**
     * One per instance, created on first use, so its color is NightConfig.nightColor as read at
     * that moment.
     */
    private PorterDuffColorFilter porterDuffColorFilter;

    private PorterDuffColorFilter getColorFilter() {
        if (porterDuffColorFilter == null) {
            porterDuffColorFilter = new PorterDuffColorFilter(NightConfig.nightColor,
                    PorterDuff.Mode.SRC_ATOP);
        }
        return porterDuffColorFilter;
    }
    
    /**
     * Field initializers run after the superclass constructor, so this is already true when initTv
     * runs; NightViewUtils.setNightMode later overwrites it with the mode flag.
     */
    private boolean isShowShadow = true;

    private void initTv(Context context) {
        boolean isNightModeOn = NightModeNotifier.isNightModeOn();
        // Only sets the filter; in day mode the paint keeps whatever filter it already had.
        if (isNightModeOn) {// 夜间模式颜色处理
            TextPaint tp = getPaint();
            tp.setColorFilter(getColorFilter());
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        super.onNightModeChanged(isNightModeOn);
        refreshColor(isNightModeOn);
    }
    
    private void refreshColor(boolean isNightModeOn) {
        // Both conditions must hold; example: night mode on but the shadow switch off clears the
        // filter.
        if (isNightModeOn && isShowShadow) {
            TextPaint tp = getPaint();
            tp.setColorFilter(getColorFilter());
        } else {
            TextPaint tp = getPaint();
            tp.setColorFilter(null);
        }
    }
    
    public void setShowShadow(boolean isShowShadow) {
        this.isShowShadow = isShowShadow;
        // Re-applies at once, using the global mode rather than a passed flag.
        refreshColor(NightModeNotifier.isNightModeOn());
    }

}
