/*
 * A ViewGroup base that adds night mode wiring; it stays abstract because ViewGroup leaves
 * onLayout abstract, so subclasses supply layout. init creates a NightWidgetHelper with this view
 * as host and applies the XML attributes. Mode changes are forwarded to the helper, and background
 * setters update the view first, then pass a resource id on or have the helper reset its resource.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public abstract class NightViewGroup extends ViewGroup implements NightWidgetHost {
    /**
     * Null until init runs after the ViewGroup constructor, so subclasses cannot rely on it from
     * inside that constructor.
     */
    private NightWidgetHelper widgetDayNight;

    public NightViewGroup(Context context) {
        this(context, null);
    }

    public NightViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        widgetDayNight = NightWidgetHelperImpl.create(1, this);
        widgetDayNight.applyAttributes(attrs);
    }

    @Override
    public View getNightView() {
        return this;
    }

    @Override
    public NightWidgetHelper getINightWidgetHelper() {
        return widgetDayNight;
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        widgetDayNight.onNightModeChanged(isNightModeOn);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // Superclass first, so the view holds the new background when the helper receives resid.
        widgetDayNight.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        if (widgetDayNight != null) {
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Guarded because View's constructor can call this via setBackground before the helper
        // exists.
        if (widgetDayNight != null) {
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        return NightWidgetHelperImpl.appendDebugInfo(super
                .getContentDescription(), widgetDayNight);
    }
}
