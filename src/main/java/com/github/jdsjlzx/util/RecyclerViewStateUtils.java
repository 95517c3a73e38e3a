package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * 设置 LRecyclerView 加载更多 footer 的状态。
 */
public class RecyclerViewStateUtils {

    /**
     * 设置 footer 状态。业务数据不足 pageSize 条时不改动；NetWorkError 时点击 footer 交给 errorListener。
     */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingFooter footer = getFooter(recyclerView);
        if (footer == null) {
            return;
        }
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        footer.setState(state);
        if (state == LoadingFooter.State.NetWorkError) {
            footer.setOnClickListener(errorListener);
        }
    }

    /** 只设置 footer 状态。 */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = getFooter(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    private static LoadingFooter getFooter(RecyclerView recyclerView) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof LRecyclerViewAdapter)) {
            return null;
        }
        View footer = ((LRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
        return footer instanceof LoadingFooter ? (LoadingFooter) footer : null;
    }
}
