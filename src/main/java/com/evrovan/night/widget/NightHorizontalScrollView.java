/*
 * A HorizontalScrollView that joins night-mode switching through a NightWidgetHelper, built in
 * init from the inflation attributes. Mode changes are delegated to the helper. Backgrounds set
 * from a resource id are reported to the helper, and backgrounds set from a color or drawable make
 * it drop any stored id. The content description returned to callers includes the helper's debug
 * text.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightHorizontalScrollView extends HorizontalScrollView implements NightWidgetHost {

    /**
     * Set by init after the base constructor returns. The null checks in the color and drawable
     * setters cover the window before that assignment.
     */
    private NightWidgetHelper widgetDayNight;

    public NightHorizontalScrollView(Context context) {
        this(context, null);
    }

    public NightHorizontalScrollView(Context context, AttributeSet attrs) {
        // Uses the theme's default horizontal scroll view style.
        this(context, attrs, android.R.attr.horizontalScrollViewStyle);
    }

    public NightHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ordering matters here: super must finish building the scroll view before the helper is
        // created with this as its host.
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
    public void onNightModeChanged(boolean isDark) {
        widgetDayNight.onNightModeChanged(isDark);
    }


    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // The helper stores this id alongside the background that super has just applied.
        widgetDayNight.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // During super's constructor an XML background can arrive here while the helper is still
        // null, so the reset is skipped then.
        if (widgetDayNight != null){
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Same guard as the color setter: a drawable background replaces any resource-based one,
        // so the stored id is reset when a helper exists.
        if (widgetDayNight != null){
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence des = super.getContentDescription();
        // The helper's debug text is added to whatever description super returns, including null.
        return NightWidgetHelperImpl.appendDebugInfo(des, widgetDayNight);
    }
}
