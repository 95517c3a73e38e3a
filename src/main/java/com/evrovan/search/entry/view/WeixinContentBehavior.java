package com.evrovan.search.entry.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.search.entry.view.internal.HeaderScrollingViewBehavior;
import com.evrovan.webview.R;

import java.util.List;

/**
 * The home feed's place in cl_entry_root (fragment_entry): under the SearchHeaderLayout, as tall as
 * the space the closed header leaves, and moved up with the header's ratio by the header's scroll
 * range, which SearchHeaderLayout reports through dispatchDependentViewsChanged.
 */
public class WeixinContentBehavior extends HeaderScrollingViewBehavior {

    public WeixinContentBehavior() {
    }

    public WeixinContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof SearchHeaderLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        SearchHeaderLayout header = (SearchHeaderLayout) dependency;
        child.setTranslationY(-SearchHeaderLayout.getScrollRange(header) * header.getRatio());
        return false;
    }

    @Override
    protected View findHeader(List<View> dependencies) {
        for (View view : dependencies) {
            if (view instanceof SearchHeaderLayout) {
                return view;
            }
        }
        return null;
    }

    @Override
    protected int getHeaderHeight(View view) {
        return view.getResources().getDimensionPixelSize(R.dimen.entry_weixin_header_height);
    }
}
