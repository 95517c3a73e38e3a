package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.night.widget.NightImageButton;

/**
 * Night-mode image button with no added behavior. performClick only passes straight through to its
 * parent.
 */
public class SogouImageButton extends NightImageButton {

    public SogouImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SogouImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SogouImageButton(Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {
        // Calls the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        return super.performClick();
    }

}
