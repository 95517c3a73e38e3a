/*
 * Generic RecyclerView adapter base that owns an items list and sends change notifications as it
 * edits that list. Subclasses supply view creation and binding, since this onCreateViewHolder
 * returns null.
 */
package com.evrovan.weixintopic.read.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListBaseAdapter<T> extends RecyclerView.Adapter {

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


    /**
     * Returns the live list, so changes made through it send no notifications.
     */
    public List<T> getItems() {
        return items;
    }

    public void replaceItems(Collection<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Captures the start index before adding and notifies only if addAll changed the list; an
     * empty collection notifies nothing.
     */
    public void addItems(Collection<T> data) {
        final int position = items.size();
        if (items.addAll(data)) {
            notifyItemRangeInserted(position, data.size());
        }
    }

    /**
     * Removes the first element equal to data and notifies that single position; absent items are
     * ignored.
     */
    public void removeItem(T data) {
        if (items.size() > 0) {
            int i = items.indexOf(data);
            if (i > -1) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
