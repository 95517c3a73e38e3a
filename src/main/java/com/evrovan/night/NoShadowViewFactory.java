/*
 * Builds views through NightViewFactory and calls NightViewUtils.setNightMode(view, false) on each
 * one. When the factory returns null, so does this method, and LayoutInflater creates the view
 * itself.
 */
package com.evrovan.night;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.night.widget.NightViewUtils;

/**
 * 用于在夜间模式下忽略阴影的View
 */
public class NoShadowViewFactory implements LayoutInflater.Factory {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = NightViewFactory.createNightView(name, context, attrs);
        if (view != null) {
            NightViewUtils.setNightMode(view, false);
        }
        return view;
    }
}
