/*
 * A ToggleButton made night-mode aware through a NightWidgetHelper that init creates with this
 * view as host and fills from the XML attributes. Mode changes go straight to the helper.
 * Background setters first change the view through the superclass, then hand a resource id to the
 * helper or, for a raw color or drawable, ask it to reset its stored resource.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightToggleButton extends ToggleButton implements NightWidgetHost {

    private NightWidgetHelper widgetDayNight;

    public NightToggleButton(Context context) {
        this(context, null);
    }

    public NightToggleButton(Context context, AttributeSet attrs) {
        // Uses the platform buttonStyleToggle attribute so the two-argument form is styled like a
        // plain ToggleButton.
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }

    public NightToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        widgetDayNight = NightWidgetHelperImpl.create(3, this);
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
        // Superclass first, so the view already shows the new background when the helper receives
        // resid.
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
        // View's constructor sets an XML background via setBackground, which calls this before
        // init, so the helper may still be null here.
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
