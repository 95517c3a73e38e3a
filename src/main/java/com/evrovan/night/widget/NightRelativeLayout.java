/*
 * A RelativeLayout that owns a NightWidgetHelper and routes night mode work to it. The
 * constructors end in init, which creates the helper with this view as host and applies the XML
 * attributes to it. Mode changes go straight to the helper. Each background setter updates the
 * view through the superclass first, then either passes a resource id on to the helper or asks it
 * to reset its stored background resource.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

/**
 * 夜间模式生效的RelativeLayout
 *
 */
public class NightRelativeLayout extends RelativeLayout implements
        NightWidgetHost {
    /**
     * Stays null until init runs after the superclass constructor, so overrides reached from that
     * constructor must check it.
     */
    private NightWidgetHelper widgetDayNight;

    public NightRelativeLayout(Context context) {
        this(context, null);
    }

    public NightRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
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
        // The superclass runs first, so the drawable for resid is already on the view when the
        // helper is told about it.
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
        // View's constructor applies an XML background via setBackground, which lands here before
        // init has run; the null check then lets only the superclass change happen.
        if (widgetDayNight != null) {
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        // The description comes from appendDebugInfo, given the superclass text and the helper.
        return NightWidgetHelperImpl.appendDebugInfo(super
                .getContentDescription(), widgetDayNight);
    }

}
