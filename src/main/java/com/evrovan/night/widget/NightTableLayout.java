/*
 * A TableLayout that joins night mode by creating a NightWidgetHelper in init, with this view as
 * host, and applying the XML attributes to it. Mode changes are forwarded to the helper unchanged.
 * Background setters act on the view through the superclass first, then pass a resource id to the
 * helper, or have it reset its resource after a raw color or drawable.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightTableLayout extends TableLayout implements NightWidgetHost {

    private NightWidgetHelper widgetDayNight;

    public NightTableLayout(Context context) {
        this(context, null);
    }

    public NightTableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // TableLayout only offers (Context) and (Context, AttributeSet) constructors, so only
        // these two arguments reach it and defStyleAttr has no effect on styling.
        super(context, attrs);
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
        // Superclass first, so the background is already on the view when the helper hears of
        // resid.
        widgetDayNight.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // The null check covers calls made before init has created the helper, such as from the
        // View constructor.
        if (widgetDayNight != null) {
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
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
