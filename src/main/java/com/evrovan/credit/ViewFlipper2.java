package com.evrovan.credit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that can switch children with or without its in/out animations.
 */
public class ViewFlipper2 extends ViewFlipper {

    public ViewFlipper2(Context context) {
        super(context);
    }

    public ViewFlipper2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows child whichChild; without animate the switch is immediate. */
    public void setDisplayedChild(int whichChild, boolean animate) {
        if (animate) {
            setDisplayedChild(whichChild);
            return;
        }
        Animation in = getInAnimation();
        Animation out = getOutAnimation();
        setInAnimation(null);
        setOutAnimation(null);
        setDisplayedChild(whichChild);
        setInAnimation(in);
        setOutAnimation(out);
    }
}
