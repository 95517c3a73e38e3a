/*
 * An AppCompatTextView whose night mode handling is delegated to a NightWidgetHelper created in
 * init and fed the XML attributes. Besides backgrounds, it tells the helper whenever text color or
 * compound drawables are set directly, so the helper resets what it tracked for them. Every
 * setText call also runs applyNightSpans with the global mode from NightModeNotifier, as long as
 * the helper is a NightWidgetHelperImpl.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evrovan.night.widget.helper.NightWidgetHelper;
import com.evrovan.night.widget.helper.NightWidgetHelperImpl;
import com.evrovan.night.widget.helper.NightWidgetHost;
import com.evrovan.night.NightModeNotifier;

public class NightTextView extends AppCompatTextView implements NightWidgetHost {

    /**
     * Null during the TextView constructor, which already calls several of the setters overridden
     * below.
     */
    private NightWidgetHelper widgetDayNight;

    public NightTextView(Context context) {
        this(context, null);
    }

    public NightTextView(Context context, AttributeSet attrs) {
        // Defaults to textViewStyle so the two-argument form keeps the platform text appearance.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        widgetDayNight = NightWidgetHelperImpl.create(123, this);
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
        // Setting a background drawable can replace the view's padding with the drawable's own
        // padding, so the helper saves padding before the swap and restores it afterward, keeping
        // the text insets as they were.
        if (widgetDayNight != null) {
            widgetDayNight.savePadding();
        }
        super.setBackgroundDrawable(background);
        if (widgetDayNight != null) {
            widgetDayNight.restorePadding();
            widgetDayNight.resetBackgroundRes();
        }
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        // Guarded because the TextView constructor sets its initial text color before init runs.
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
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top,
            @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // TextView's constructor reaches this method too, before the helper exists.
        if (widgetDayNight != null) {
            widgetDayNight.resetCompoundDrawables();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        return NightWidgetHelperImpl.appendDebugInfo(super
                .getContentDescription(), widgetDayNight);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Runs on every text change, so applyNightSpans sees each new text together with the
        // current mode.
        updateImageSpanShadow();
    }

    private void updateImageSpanShadow() {
        // applyNightSpans exists only on NightWidgetHelperImpl; any other helper type skips the
        // span step, as does the still-null helper during construction.
        if ((widgetDayNight != null)
                && (widgetDayNight instanceof NightWidgetHelperImpl)) {
            ((NightWidgetHelperImpl) widgetDayNight)
                    .applyNightSpans(this, NightModeNotifier.isNightModeOn());
        }
    }
}
