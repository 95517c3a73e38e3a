/*
 * A Fresco SimpleDraweeView that turns on legacy visibility handling when it is constructed. Every
 * constructor does this except the one that takes a GenericDraweeHierarchy, so views built with an
 * explicit hierarchy keep the library's default. The attach and detach overrides only call the
 * superclass.
 */
package com.evrovan.fresco.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class SSimpleDraweeView extends SimpleDraweeView {
    public SSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        // Does not call initS, unlike the other constructors.
        super(context, hierarchy);
    }

    public SSimpleDraweeView(Context context) {
        super(context);
        initS(context);
    }

    public SSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initS(context);
    }

    public SSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initS(context);
    }

    public SSimpleDraweeView(Context context, AttributeSet attrs, int defStyle, int defResStyle) {
        super(context, attrs, defStyle, defResStyle);
        this.initS(context);
    }

    private void initS(Context context) {
       // Runs after the superclass constructor has finished, so the setting applies to the view it
       // has already set up.
       setLegacyVisibilityHandlingEnabled(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
