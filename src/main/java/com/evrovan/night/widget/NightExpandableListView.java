/*
 * ExpandableListView that hands its background day/night styling to a NightWidgetHelper, created
 * in init with a per-class int and fed the XML attributes. Mode changes are forwarded to the
 * helper. A background set by resource id is recorded in the helper, while a color or drawable set
 * directly makes the helper reset its background resource. The content description carries the
 * helper's debug info.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightExpandableListView extends ExpandableListView implements NightWidgetHost {

    private NightWidgetHelper widgetDayNight;

    public NightExpandableListView(Context context) {
        this(context, null);
    }

    public NightExpandableListView(Context context, AttributeSet attrs) {
        // Use the theme's default expandable list view style.
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public NightExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The int passed here differs from the other widget classes.
        widgetDayNight = NightWidgetHelperImpl.create(769, this);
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
        // Null when the View constructor applies the XML background, because init runs only after
        // super returns.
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

    /**
     * Keeps the normal description and adds the helper's debug info through
     * NightWidgetHelperImpl.appendDebugInfo.
     */
    @Override
    public CharSequence getContentDescription() {
        return NightWidgetHelperImpl.appendDebugInfo(super.getContentDescription(), widgetDayNight);
    }


}
