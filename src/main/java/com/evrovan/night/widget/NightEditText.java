/*
 * AppCompatEditText that hands its day/night styling to a NightWidgetHelper, created in init with
 * a per-class int and fed the XML attributes. Mode changes are forwarded to the helper. A
 * background set by resource id is recorded in the helper. A background color or drawable, or a
 * text color, set directly makes the helper reset the matching resource. The content description
 * carries the helper's debug info.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightEditText extends AppCompatEditText implements NightWidgetHost {

    private NightWidgetHelper widgetDayNight;

    public NightEditText(Context context) {
        this(context, null);
    }

    public NightEditText(Context context, AttributeSet attrs) {
        // Uses the theme's editTextStyle so the field is styled like a platform EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public NightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The int passed here differs from the other widget classes.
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
        // Records the id after super has applied it, so the helper tracks the resource now in use.
        widgetDayNight.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // Null when the View constructor sets the initial background, before init has run.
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
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        // TextView's constructor applies the XML text color through this method before the helper
        // exists.
        if (widgetDayNight != null) {
            widgetDayNight.resetTextColorRes();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (widgetDayNight != null) {
            widgetDayNight.resetTextColorRes();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        return NightWidgetHelperImpl.appendDebugInfo(super.getContentDescription(), widgetDayNight);
    }
}
