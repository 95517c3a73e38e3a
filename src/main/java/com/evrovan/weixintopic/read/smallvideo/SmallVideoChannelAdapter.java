/*
 * Adapter for a channel's small-video entries, each shown by SmallVideoChannelHolder with the
 * click listener attached when the holder is created. The backing list is created on the first add
 * or set. setItems strips entries without a usable second image, then either replaces the list
 * with a full refresh or appends with a range-insert notification. addItems appends without
 * filtering or notifying, and every entry is cast to NewsEntity when filtered or bound.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until addItems or setItems runs; getItemCount reports 0 until then.
     */
    private ArrayList<FeedItem> items;
    private Context context;
    private LayoutInflater inflater;
    private ChannelItemListener itemListener;

    public SmallVideoChannelAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Set this before holders are created, because the listener is passed to each holder only in
     * onCreateViewHolder.
     */
    public void setOnItemClickListener(ChannelItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Appends with no filtering and no notify call, so the caller must notify the adapter.
     */
    public void addItems(ArrayList<FeedItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    public void setItems(ArrayList<FeedItem> items, boolean isRefresh) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        // The filter removes entries from the caller's own list, so that list changes as well.
        removeEmptyItems(items);

        if (isRefresh) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            // The start position is read before appending. Example: with 6 items and 4 new ones
            // left after filtering, the call is notifyItemRangeInserted(6, 4).
            int startPosition = getItemCount();
            this.items.addAll(items);
            notifyItemRangeInserted(startPosition, items.size());
        }
    }

    // Drops entries that have no second image.
    private void removeEmptyItems(ArrayList<FeedItem> items) {
        if (items == null) {
            return;
        }

        List<FeedItem> empty = new ArrayList<>();
        for (FeedItem item : items) {
            // Every entry must be a NewsEntity or the cast throws; null entries are kept. Example:
            // an imageList of [a] or [a, ""] is dropped, while [a, b] is kept.
            NewsEntity entity = (NewsEntity) item;
            if (entity != null) {
                if (entity.imageList == null || entity.imageList.size() <= 1 ||
                        TextUtils.isEmpty(entity.imageList.get(1))) {
                    empty.add(item);
                }
            }
        }

        // Removal happens after the loop, because removing inside the for-each loop would throw
        // ConcurrentModificationException.
        if (!empty.isEmpty()) {
            for (FeedItem item : empty) {
                items.remove(item);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SmallVideoChannelHolder holder = SmallVideoChannelHolder.create(context, inflater, parent);
        holder.onItemClickListener(itemListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast requires every entry to be a NewsEntity.
        NewsEntity newsEntity = (NewsEntity) items.get(position);

        if (holder instanceof SmallVideoChannelHolder) {
            ((SmallVideoChannelHolder) holder).onBindView(newsEntity, position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public FeedItem getItem(int position) {
        // Returns null past the end or when no list exists; a negative position still throws.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    /**
     * Removes the first entry equal to the given one and refreshes the whole list. The list must
     * already exist.
     */
    public boolean removeItem(NewsEntity entity) {
        boolean result = false;
        if (items.contains(entity)) {
            int index = items.indexOf(entity);
            items.remove(index);
            notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    /**
     * Returns the backing list itself, so changes made through it skip the adapter's
     * notifications.
     */
    public ArrayList<FeedItem> getItems() {
        return items;
    }

    public interface ChannelItemListener {
        void onItemClick(NewsEntity newsEntity);

        void onItemViewClick(NewsEntity newsEntity, View view);
    }
}
