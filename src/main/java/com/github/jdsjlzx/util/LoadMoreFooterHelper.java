/*
 * Deprecated static helpers that push a LoadingFooter state into the footer of an
 * LRecyclerViewAdapter. updateFooter acts only while the activity is alive, the inner list has at
 * least the given number of items and a footer exists. It then also shows the footer, wires a
 * click listener on network error, or marks the list as exhausted. setFooterState applies only the
 * state.
 */
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

@Deprecated
public class LoadMoreFooterHelper {
    /**
     * 更新 footer 的状态
     *
     * @param count           更新 footer 时，数据源应该至少如此多
     */
    public static void updateFooter(Activity activity, RecyclerView rv, int count, LoadingFooter.State loadingState, View.OnClickListener onClickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        RecyclerView.Adapter adapter = rv.getAdapter();
        // Any other adapter type, or none at all, makes the call a silent no-op.
        if (adapter == null || !(adapter instanceof LRecyclerViewAdapter)) {
            return;
        }

        LRecyclerViewAdapter loadMoreAdapter = (LRecyclerViewAdapter) adapter;
        // The count gate keeps a short first page from showing a footer. For example, with count
        // 10 and 8 inner items, nothing changes.
        if (loadMoreAdapter.getInnerAdapter().getItemCount() >= count && loadMoreAdapter.getFooterViewsCount() > 0) {
            // The footer view is cast, so it must be a LoadingFooter.
            LoadingFooter footerView = (LoadingFooter) loadMoreAdapter.getFooterView();
            footerView.setState(loadingState);
            footerView.setVisibility(View.VISIBLE);

            if (loadingState == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(onClickListener);
            } else if (loadingState == LoadingFooter.State.NoMore) {
                ((LRecyclerView) rv).setNoMore(true);
            }
        }
    }


    /**
     * 只更新 footer 的状态
     */
    public static void setFooterState(RecyclerView rv, LoadingFooter.State loadingState) {
        // Unlike updateFooter, this needs no activity or item count, and it leaves the footer's
        // visibility and click listener untouched.
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null || !(adapter instanceof LRecyclerViewAdapter)) {
            return;
        }

        LRecyclerViewAdapter loadMoreAdapter = (LRecyclerViewAdapter) adapter;
        if (loadMoreAdapter.getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) loadMoreAdapter.getFooterView();
            footerView.setState(loadingState);
        }
    }
}
