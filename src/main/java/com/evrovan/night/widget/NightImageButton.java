/*
 * An AppCompat image button that joins night-mode switching through a NightWidgetHelper built
 * after construction. Mode changes are delegated to that helper. Both image and background setters
 * keep the helper's stored resource ids in step with what is shown: a resource id is recorded,
 * while a drawable, bitmap, color or URI triggers a reset. The content description is returned
 * with the helper's debug text added.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightImageButton extends AppCompatImageButton implements NightWidgetHost {

    /**
     * Null until init runs, which is after AppCompatImageButton's constructor has already applied
     * any image and background from XML.
     */
    private NightWidgetHelper widgetDayNight;

    public NightImageButton(Context context) {
        this(context, null);
    }

    public NightImageButton(Context context, AttributeSet attrs) {
        // Passes the theme's image-button style as the default, so an inflated button without a
        // style attribute still gets the platform button look.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public NightImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init has to come after super, so the helper it creates sees a host that is already
        // initialized.
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        widgetDayNight = NightWidgetHelperImpl.create(5, this);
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
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        // Records the image id after super has displayed it; with no null check here, this setter
        // expects the helper to exist.
        widgetDayNight.setImgRes(resId);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call setImageDrawable for an XML image before init assigns
        // the helper, so a null helper is skipped.
        if (widgetDayNight != null) {
            widgetDayNight.resetImgRes();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A bitmap has no resource id, so the helper's stored image id is cleared.
        if (widgetDayNight != null) {
            widgetDayNight.resetImgRes();
        }
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        // A URI-loaded image likewise has no resource id, so the stored image id is reset.
        if (widgetDayNight != null) {
            widgetDayNight.resetImgRes();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // Background ids are tracked separately from the image id, through setBackgroundRes.
        widgetDayNight.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        if (widgetDayNight != null){
            // Clears only the background record; the image id is left untouched.
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (widgetDayNight != null){
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence des = super.getContentDescription();
        // Returns appendDebugInfo's result for the framework description and this button's helper.
        return NightWidgetHelperImpl.appendDebugInfo(des, widgetDayNight);
    }
}
