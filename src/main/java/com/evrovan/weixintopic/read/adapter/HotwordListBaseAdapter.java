/*
 * Generic base adapter for HotwordWXItem lists. The count is the size of items, and creating or
 * binding views is left to subclasses; the onCreateViewHolder here returns null, so subclasses
 * must provide their own.
 */
package com.evrovan.weixintopic.read.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.search.card.item.HotwordWXItem;

import java.util.ArrayList;
import java.util.List;

public class HotwordListBaseAdapter<T extends HotwordWXItem> extends RecyclerView.Adapter {

    protected ArrayList<T> items = new ArrayList<T>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
