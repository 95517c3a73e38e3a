/*
 * A checkbox whose state does not change through setChecked, including the toggle on a tap, which
 * goes through setChecked. Only setCheckedByHand changes the state, because it calls the parent's
 * setChecked directly.
 */
package com.evrovan.credit;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class HandCheckBox extends CheckBox {
    public HandCheckBox(Context context) {
        super(context);
    }

    public HandCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HandCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setChecked(boolean checked) {
        //ignored: the state is only changed through setCheckedByHand
    }

    /**
     * Calls the parent's implementation directly, so the ignoring override is skipped.
     */
    public void setCheckedByHand(boolean checked) {
        super.setChecked(checked);
    }
}
