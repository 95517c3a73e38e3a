package com.evrovan.weixintopic.channel.draggridview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter of a DynamicGridView: holds the items of the grid in a list it owns (a copy of the
 * given one), which the grid reorders while an item is dragged. Subclasses bind the item views.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final int columnCount;
    private final ArrayList<Object> items = new ArrayList<>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Context getContext() {
        return context;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** The items in their current order (the adapter's own list). */
    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, Object item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /** Moves the item at from to to, shifting the ones between (a drag step of the grid). */
    public void reorderItems(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        if (from < to) {
            Collections.rotate(items.subList(from, to + 1), -1);
        } else {
            Collections.rotate(items.subList(to, from + 1), 1);
        }
        notifyDataSetChanged();
    }

    /** Whether the item at the position may be dragged or be the target of a drag. */
    public boolean canReorder(int position) {
        return true;
    }
}
