/*
 * An AppCompat radio button that joins night-mode switching through a NightWidgetHelper created
 * with its own type code. Mode changes are passed to the helper. Background setters report a
 * resource id, or reset it when a color or drawable is set instead. The content description is
 * returned with the helper's debug text added.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightRadioButton extends AppCompatRadioButton implements NightWidgetHost {

    /**
     * Null while AppCompatRadioButton's constructor runs and assigned by init afterwards.
     */
    private NightWidgetHelper widgetDayNight;

    public NightRadioButton(Context context) {
        this(context, null);
    }

    public NightRadioButton(Context context, AttributeSet attrs) {
        // Defaults to the theme's radio button style, so an inflated button keeps the platform
        // check mark and text styling.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public NightRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must follow super so that the helper is bound to an initialized button.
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
    public void onNightModeChanged(boolean isDark) {
        // The whole mode switch is left to the helper.
        widgetDayNight.onNightModeChanged(isDark);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        // The helper keeps this id in step with the background that super just applied.
        widgetDayNight.setBackgroundRes(resId);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // A background set from XML can arrive during the base constructor, before the helper
        // exists, so a null helper is skipped.
        if (widgetDayNight != null) {
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Drawable backgrounds reset the stored id in the same way as colors.
        if (widgetDayNight != null) {
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence des = super.getContentDescription();
        // The helper's debug text is added to the framework's description.
        return NightWidgetHelperImpl.appendDebugInfo(des, widgetDayNight);
    }
}
