package com.evrovan.base.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架等列表页用的下拉刷新ListView：可以再挂多个滚动监听，可以隐藏底部提示。
 */
public class BookRackPullToRefreshListView extends PullToRefreshListView {

    private final List<AbsListView.OnScrollListener> mScrollListeners = new ArrayList<>();

    public BookRackPullToRefreshListView(Context context) {
        super(context);
    }

    public BookRackPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    /**
     * 不显示底部“上拉加载更多”提示。
     */
    public void hideFootView() {
        getFooterView().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListeners == null) {
            return;
        }
        for (AbsListView.OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The base constructor reports a first scroll before this class's list exists.
        if (mScrollListeners == null) {
            return;
        }
        for (AbsListView.OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
