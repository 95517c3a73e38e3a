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
 * the space the closed header leaves, and moved up with the header's ratio (which SearchHeaderLayout
 * reports through dispatchDependentViewsChanged) over the header's cards until it sits under the
 * closed header's channel bar.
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
        child.setTranslationY(-getHeaderHeight(header) * header.getRatio());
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

    /**
     * The feed's travel: from the open header's bottom up to the channel bar line's bottom once the
     * header is closed. The base class makes the feed this much taller than the space under the
     * open header, so closed it reaches the bottom.
     */
    @Override
    protected int getHeaderHeight(View view) {
        View line = view.findViewById(R.id.entry_weixin_channelbar_line);
        int lineBottom = line.getBottom();
        for (View v = (View) line.getParent(); v != view; v = (View) v.getParent()) {
            lineBottom += v.getTop();
        }
        return Math.round(view.getMeasuredHeight() - lineBottom + SearchHeaderLayout.getChannelBarTransLength());
    }
}
