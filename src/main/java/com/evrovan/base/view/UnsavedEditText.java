/*
 * An editable search-box text field that keeps no saved instance state and restores fixed padding
 * from dimension resources after every background change. All four background setters call super
 * first and then reapply the padding, because setting a background can replace the padding with
 * the drawable's own.
 */
package com.evrovan.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.evrovan.night.widget.NightEditText;
import com.evrovan.webview.R;

public class UnsavedEditText extends NightEditText {

    public UnsavedEditText(Context context) {
        super(context);
    }

    public UnsavedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UnsavedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The super call is still needed because the framework checks that it happened during
        // state saving. Returning EMPTY_STATE then discards the text and selection, so nothing is
        // restored after recreation.
        super.onSaveInstanceState();
        return BaseSavedState.EMPTY_STATE;
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        resetPadding();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        resetPadding();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        resetPadding();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        resetPadding();
    }

    /**
     * Restores the search box text padding after the background changes.
     */
    private void resetPadding() {
        // getDimension returns a float pixel value, and the cast truncates it. The top and bottom
        // sides share one dimension resource.
        setPadding((int) getResources().getDimension(R.dimen.searchbox_txt_padding_left),
                (int) getResources().getDimension(R.dimen.searchbox_txt_padding_top_bottom),
                (int) getResources().getDimension(R.dimen.searchbox_txt_padding_right),
                (int) getResources().getDimension(R.dimen.searchbox_txt_padding_top_bottom));
        // Requests a new layout pass so the changed padding is applied to the measured size.
        requestLayout();
    }
}
