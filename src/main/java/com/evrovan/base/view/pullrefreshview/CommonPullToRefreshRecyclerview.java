package com.evrovan.base.view.pullrefreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 包裹RecyclerView的下拉刷新控件。
 */
public class CommonPullToRefreshRecyclerview extends PullToRefreshBase<RecyclerView> {

    public CommonPullToRefreshRecyclerview(Context context) {
        super(context);
    }

    public CommonPullToRefreshRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(View.NO_ID);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView view = getRefreshableView();
        return view.getChildCount() == 0 || !view.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView view = getRefreshableView();
        return view.getChildCount() == 0 || !view.canScrollVertically(1);
    }
}
