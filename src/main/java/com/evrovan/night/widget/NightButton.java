/*
 * AppCompatButton that hands its day/night styling to a NightWidgetHelper, created in init with a
 * per-class int and fed the XML attributes. Mode changes are forwarded to the helper. A background
 * set by resource id is recorded in the helper. A background color or drawable, a text color or
 * compound drawables set directly make the helper reset the matching resource. The content
 * description carries the helper's debug info.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightButton extends AppCompatButton implements NightWidgetHost {

    private NightWidgetHelper widgetDayNight;

    public NightButton(Context context) {
        this(context, null);
    }

    public NightButton(Context context, AttributeSet attrs) {
        // Passes the theme's buttonStyle so the button is styled like a platform Button when no
        // style is given.
        this(context, attrs, android.R.attr.buttonStyle);

    }

    public NightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs only after super returns, so setters that the superclass constructors call
        // find the helper still null.
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Each widget class passes its own int to create.
        widgetDayNight = NightWidgetHelperImpl.create(251, this);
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
        // Records the id after the view has applied it, so the helper sees the resource now in
        // use.
        widgetDayNight.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // Null while the View and TextView constructors apply the initial background, before init
        // has run.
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
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // TextView's constructor sets its drawables through this method, again before init.
        if (widgetDayNight != null) {
            widgetDayNight.resetCompoundDrawables();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        // The helper can still be null if this is read during construction; it is passed through
        // as is.
        return NightWidgetHelperImpl.appendDebugInfo(super.getContentDescription(), widgetDayNight);
    }
}
