/*
 * A ListView that joins night-mode switching through a NightWidgetHelper. Unlike the layout
 * widgets, its helper is created with its own type code. Mode changes are passed to the helper.
 * Background setters record a resource id, or reset the record when a color or drawable replaces
 * it. The content description includes the helper's debug text.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightListView extends ListView implements NightWidgetHost {

    /**
     * Null until init runs, which happens after ListView's constructor. The color and drawable
     * setters null-check it for that reason.
     */
    private NightWidgetHelper widgetDayNight;

    public NightListView(Context context) {
        this(context, null);
    }

    public NightListView(Context context, AttributeSet attrs) {
        // Use the theme's default list view style, as ListView itself does.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public NightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init creates the helper only after the list is constructed, and then applies the same
        // attributes to it.
        init(attrs);
    }

    @Override
    public void onNightModeChanged(boolean isDark) {
        // The switch is forwarded to the helper unchanged; this class adds no handling of its own.
        widgetDayNight.onNightModeChanged(isDark);
    }

    private void init(AttributeSet attrs) {
        // The first argument differs between these widget classes; the list and recycler views
        // both use this value.
        widgetDayNight = NightWidgetHelperImpl.create(257, this);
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
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // The helper records the id that super has just applied.
        widgetDayNight.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // A background set during the base constructor can reach this method before the helper
        // exists, so a null helper is skipped.
        if (widgetDayNight != null){
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Drawable backgrounds likewise reset any stored resource id once a helper exists.
        if (widgetDayNight != null){
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence des = super.getContentDescription();
        // Returns appendDebugInfo's result for the framework description and this list's helper.
        return NightWidgetHelperImpl.appendDebugInfo(des, widgetDayNight);
    }
}
