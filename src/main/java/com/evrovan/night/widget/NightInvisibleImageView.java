/*
 * Hides the image while night mode is on by putting a transparent ColorDrawable in its place, and
 * brings the image back when night mode turns off. Hiding uses rawSetImageDrawable, so the
 * helper's stored image id survives and can be reapplied on return.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evrovan.night.NightModeNotifier;

/**
 *
 * 默认在夜间模式状态下隐藏
 * */

public class NightInvisibleImageView extends NightImageView {
    /**
     * A copy of the helper's image id, refreshed on each mode change and compared with -1 to
     * choose how to restore the image.
     */
    private int mImageId;

    /**
     * The picture that was showing when the view was last hidden. It is null if the view has never
     * been hidden.
     */
    private Drawable mDrawable;

    public NightInvisibleImageView(Context context) {
        this(context, null);
    }

    public NightInvisibleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightInvisibleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The parent constructor has already run init, so the helper exists and holds any image id
        // taken from XML.
        mImageId = widgetDayNight.getImgRes();

        // Starting in night mode hides the image at once, saving the current drawable first so it
        // can be restored later.
        if (NightModeNotifier.isNightModeOn()) {
            mDrawable = getDrawable();
            rawSetImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
    }

    @Override
    public void onNightModeChanged(boolean isDark) {
        if (isDark) {
            mImageId = widgetDayNight.getImgRes();
            mDrawable = getDrawable();
            rawSetImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        } else {
            mImageId = widgetDayNight.getImgRes();
            // When the helper holds an id other than -1, the id is reapplied and the parent lets
            // the helper refresh the view.
            if (mImageId != -1) {
                widgetDayNight.setImgRes(mImageId);
                super.onNightModeChanged(isDark);
            } else {
                // Otherwise the saved drawable is restored. If nothing was ever saved, it is null
                // and the image is cleared.
                rawSetImageDrawable(mDrawable);
            }
        }
    }

}
