/*
 * An AppCompat image view that joins night-mode switching through a NightWidgetHelper. Every
 * helper call is null-guarded, because setters can run from the base constructor before init
 * assigns the helper. Resource-based image and background setters record their ids with the
 * helper, while drawable, bitmap, URI and color setters reset them. rawSetImageDrawable is the one
 * path that changes the picture without touching the helper's record. Subclasses reach the helper
 * directly through the protected field.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;

public class NightImageView extends AppCompatImageView implements NightWidgetHost {

    /**
     * Protected so that subclasses such as NightInvisibleImageView can read and set the helper's
     * image id. It stays null until init runs.
     */
    protected NightWidgetHelper widgetDayNight;

    public NightImageView(Context context) {
        this(context, null);
    }

    public NightImageView(Context context, AttributeSet attrs) {
        // The two-argument constructor calls super directly rather than chaining, so
        // AppCompatImageView chooses its own default style; init then runs as in the
        // three-argument path.
        super(context, attrs);
        init(attrs);
    }

    public NightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // Unlike the other widgets, this class checks for null here, so a mode change that arrives
        // before init is ignored.
        if (widgetDayNight != null) {
            widgetDayNight.onNightModeChanged(isDark);
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Any Throwable from loading the resource is printed and swallowed. setImgRes is skipped
        // in that case, so the helper keeps the id it had before.
        try {
            super.setImageResource(resId);
            if (widgetDayNight != null) {
                widgetDayNight.setImgRes(resId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // Setting a drawable discards the resource id, so a later mode switch does not swap the
        // picture back to the old resource.
        if (widgetDayNight != null) {
            widgetDayNight.resetImgRes();
        }
    }

    /**
     * 单纯设置图片，不会干扰切换
     */
    public void rawSetImageDrawable(@Nullable Drawable drawable) {
        // This calls the inherited setImageDrawable, so neither this class's override nor
        // resetImgRes runs and the helper's image id survives. NightInvisibleImageView depends on
        // this to hide an image and restore it later.
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (widgetDayNight != null) {
            // A bitmap carries no id, so the stored image id is reset.
            widgetDayNight.resetImgRes();
        }
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        if (widgetDayNight != null) {
            // Same reset for a URI-loaded image.
            widgetDayNight.resetImgRes();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // Guarded here too, unlike the sibling widgets, so a call before init only changes the
        // background.
        if (widgetDayNight != null){
            widgetDayNight.setBackgroundRes(resid);
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        if (widgetDayNight != null){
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
        // The helper's debug text is added to the framework description.
        return NightWidgetHelperImpl.appendDebugInfo(des, widgetDayNight);
    }
}
