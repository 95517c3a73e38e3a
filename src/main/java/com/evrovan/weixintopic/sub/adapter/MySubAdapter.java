/*
 * Supplies a RecyclerView with subscribed accounts. setEntities wraps each SubscribeAccount in a
 * SubItemHolder with count 1, stores it in the inherited items list, and refreshes the view. Every
 * row is built by SubRecommendItemViewHolder in mode 2 and bound through
 * BaseHolder.dispatchBindView.
 */
package com.evrovan.weixintopic.sub.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrovan.base.adapter.BaseHolder;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubItemHolder;
import com.evrovan.weixintopic.sub.SubscribeViewUpdater;
import com.evrovan.weixintopic.sub.adapter.vh.SubRecommendItemViewHolder;

import java.util.List;

public class MySubAdapter extends ListBaseAdapter<SubItemHolder> {
    private final Activity activity;
    SubscribeViewUpdater listener;
    private LayoutInflater inflater;

    public MySubAdapter(Activity activity, SubscribeViewUpdater viewUpdater) {
        this.activity = activity;
        this.listener = viewUpdater;
        inflater = this.activity.getLayoutInflater();
    }

    /**
     * Replaces the whole list rather than appending to it. Each entry starts with count 1, which
     * the row button receives through setState. An empty list leaves the adapter empty.
     */
    public void setEntities(List<SubscribeAccount> entities) {
        items.clear();
        for (SubscribeAccount e : entities) {
            items.add(new SubItemHolder(e, 1));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mode 2 gives each row button its subscribed label. viewType is ignored, so all rows
        // share one layout.
        return SubRecommendItemViewHolder.create(inflater, parent, this, listener, activity, 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not a BaseHolder are left unbound.
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).dispatchBindView(items.get(position));
        }
    }
}
