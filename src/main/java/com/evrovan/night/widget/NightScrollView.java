/*
 * A ScrollView wired into night mode through a NightWidgetHelper that init builds with this view
 * as host and then feeds the XML attributes. Mode changes are forwarded to the helper. Background
 * setters change the view through the superclass first and then inform the helper: a resource id
 * is passed on, while a raw color or drawable makes it reset its stored resource.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightScrollView extends ScrollView implements NightWidgetHost {
    /**
     * Null until init runs, which happens only after the ScrollView constructor has finished.
     */
    private NightWidgetHelper widgetDayNight;

    public NightScrollView(Context context) {
        this(context, null);
    }

    public NightScrollView(Context context, AttributeSet attrs) {
        // Defaults to the platform scrollViewStyle attribute, so an instance built with only attrs
        // is styled like a plain ScrollView.
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public NightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Guarded because the View constructor can set an XML background through this method
        // before init has created the helper.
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
