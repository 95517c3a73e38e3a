package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * The app's SimpleDraweeView: the views it builds (RecyclingImageView) derive from it, and
 * FrescoInitializer hands it the controller builder supplier through the inherited initialize().
 */
public class SimpleDraweeViewExt extends SimpleDraweeView {

    public SimpleDraweeViewExt(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public SimpleDraweeViewExt(Context context) {
        super(context);
    }

    public SimpleDraweeViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
