package com.evrovan.utils;

import android.databinding.BindingAdapter;
import android.view.View;

/**
 * Data binding adapter for the "visibleGone" attribute: true shows the view, and false removes it
 * from layout with GONE.
 */
public class VisibilityBindings {

    @BindingAdapter("visibleGone")
    public static void setVisibleGone(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
