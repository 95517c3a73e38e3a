/*
 * AppCompatCheckBox that hands its day/night styling to a NightWidgetHelper, created in init with
 * a per-class int and fed the XML attributes. Mode changes are forwarded to the helper. A
 * background set by resource id is recorded in the helper. A background color or drawable set
 * directly makes the helper reset its background resource, and a new button drawable makes it
 * reset its tint resource. The content description carries the helper's debug info.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightCheckBox extends AppCompatCheckBox implements NightWidgetHost {

    private NightWidgetHelper widgetDayNight;

    public NightCheckBox(Context context) {
        this(context, null);
    }

    public NightCheckBox(Context context, AttributeSet attrs) {
        // Uses the theme's checkboxStyle as the default style, as the platform CheckBox does.
        this(context, attrs, android.R.attr.checkboxStyle);

    }

    public NightCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The int passed here differs from the other widget classes.
        widgetDayNight = NightWidgetHelperImpl.create(129, this);
        widgetDayNight.applyAttributes(attrs);
    }

    @Override
    public View getNightView() {
        return this;
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        widgetDayNight.onNightModeChanged(isNightModeOn);
    }

    @Override
    public NightWidgetHelper getINightWidgetHelper() {
        return widgetDayNight;
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // Records the id after the view has applied it, so the helper tracks the resource now in
        // use.
        widgetDayNight.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // Null when View's constructor applies the initial background, before init has run.
        if (widgetDayNight != null) {
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (widgetDayNight != null) {
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setButtonDrawable(@DrawableRes int resid) {
        super.setButtonDrawable(resid);
        // CompoundButton's constructor sets the button drawable before the helper exists, hence
        // the null check. Afterward, any new button drawable makes the helper drop its tint
        // resource.
        if (widgetDayNight != null) {
            widgetDayNight.resetTintRes();
        }
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        if (widgetDayNight != null) {
            widgetDayNight.resetTintRes();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        return NightWidgetHelperImpl.appendDebugInfo(super.getContentDescription(), widgetDayNight);
    }
}
