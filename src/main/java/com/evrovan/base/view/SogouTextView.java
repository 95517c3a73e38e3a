/*
 * A NightTextView subclass whose three constructors pass straight to the parent, adding no
 * behaviour of its own.
 */
package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.night.widget.NightTextView;

public class SogouTextView extends NightTextView {

    public SogouTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SogouTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SogouTextView(Context context) {
        super(context);
    }
}
