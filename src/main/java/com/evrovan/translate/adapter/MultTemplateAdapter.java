/*
 * A RecyclerView adapter that lays out rows as header views, then data items, then footer views.
 * Headers and footers are kept in SparseArrays whose keys double as view types, while every data
 * item uses the single default type of its TemplateManager. getItemViewType picks the type from
 * the position. createHolder either wraps the stored header or footer view or inflates the
 * template layout, and bindHolder shifts the position past the headers before handing the item
 * list to the template. A template must be registered with addTemplate before the first item
 * holder is created.
 */
package com.evrovan.translate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class MultTemplateAdapter<T> extends RecyclerView.Adapter {

    /**
     * 不同类型布局view的管理器
     */
    public TemplateManager templates;
    /**
     * Held by reference as passed to setItems, so clearAll empties the caller's list too.
     */
    public List<T> items;
    public SparseArray<View> headerViews;
    public SparseArray<View> footerViews;
    public Context context;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public MultTemplateAdapter(Context context) {
        this.context = context;
        templates = new TemplateManager();
    }

    public void clearAll() {
        if (items != null) items.clear();
        if (headerViews != null) headerViews.clear();
        if (footerViews != null) footerViews.clear();
    }

    public void setItems(List<T> beans) {
        items = beans;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder latestHolder;

    /**
     * Header and footer holders wrap the one stored view instance and get no click listeners; only
     * template rows get click and long-click handlers. latestHolder keeps the most recently
     * inflated template holder.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (headerViews != null && headerViews.get(viewType) != null) {
            View view = headerViews.get(viewType);
            holder = BaseViewHolder.wrap(view);
        } else if (footerViews != null && footerViews.get(viewType) != null) {
            View view = footerViews.get(viewType);
            holder = BaseViewHolder.wrap(view);
        } else {
            holder = BaseViewHolder.inflate(templates.getViewIdForType(viewType), context, parent);
            latestHolder = holder;
            bindClickListener(holder);
            bindLongClickListener(holder);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * Header and footer positions bind nothing because their views are already complete. With 1
     * header, 5 items and 1 footer (count 7), positions 0 and 6 return early and position 3 binds
     * item index 2.
     */
    public void bindHolder(BaseViewHolder holder, int position) {

        if (headerViews != null && position < headerViews.size()) {
            return;
        }

        if (footerViews != null && position > getItemCount() - footerViews.size() - 1) {
            return;
        }

        //根据请求引用体位置的差异，重新定位数据位置
        if (headerViews != null) {
            position = position - headerViews.size();
        }

        templates.convertItem(holder, position, items);

    }

    /**
     * Headers always count, even with no items, but footers count only when ListUtils2.isEmpty
     * reports items as non-empty, so footers disappear with an empty list. Example: 5 items, 1
     * header and 1 footer give 7.
     */
    @Override
    public int getItemCount() {
        int count;
        if (items == null) {
            if (headerViews == null) {
                count = 0;
            } else {
                count = headerViews.size();
            }
        } else {
            if (headerViews == null) {
                count = items.size();
            } else {
                count = items.size() + headerViews.size();
            }
        }

        if (!ListUtils2.isEmpty(items) && footerViews != null) {
            count = count + footerViews.size();
        }

        return count;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    public void recycleHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        templates.notifyViewRecycled(holder);
    }

    public void bindClickListener(final BaseViewHolder holder) {
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }

            }
        });
    }

    private void bindLongClickListener(final BaseViewHolder holder) {
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v);
                }
                // Returning false reports the long press as not consumed, so the view's normal
                // click handling can still follow.
                return false;
            }
        });
    }

    public void addTemplate(ItemTemplate template) {
        templates.registerDefaultTemplate(template);
    }

    /**
     * Same example as getItemCount: position 0 maps to header key 2000. Position 6 is past 7 - 1 -
     * 1 = 5, so it maps to footerViews.keyAt(6 - 6), which is key 3000. Every other position gets
     * the default type 1000.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerViews != null && position < headerViews.size()) {
            return headerViews.keyAt(position);
        }

        if (footerViews != null && position > getItemCount() - footerViews.size() - 1) {
            return footerViews.keyAt(position - (getItemCount() - footerViews.size()));
        }

        return templates.getDefaultViewType();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view);
    }

    public void addHeaderView(View view) {
        // 头部view的类型从2000开始
        if (headerViews == null) {
            headerViews = new SparseArray<>();
        }
        // The key is one past the largest key in use, starting at 2000, so the first header gets
        // 2000 and the second 2001. These stay apart from the item type 1000 and the footer types 3000 and up.
        int key = headerViews.size() == 0 ? 2000 : headerViews.keyAt(headerViews.size() - 1) + 1;
        headerViews.put(key, view);

    }

    public void addFooterView(View view) {
        // 尾部view的类型从3000开始
        if (footerViews == null) {
            footerViews = new SparseArray<>();
        }
        // Footer keys are the current size plus 3000, so the first footer gets 3000 and the second
        // 3001.
        footerViews.put(footerViews.size() + 3000, view);
    }

    public void clearHeaders() {
        if (headerViews != null) headerViews.clear();
    }

    public int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    /**
     * position indexes items directly, with no header offset; the result is null when ListUtils2
     * reports the list empty.
     */
    public Object getItem(int position) {
        if (!ListUtils2.isEmpty(items)) {
            return items.get(position);
        }

        return null;
    }

    /**
     * Finds the header by value and removes its key; a view that was never added is ignored. The
     * remaining headers keep their keys.
     */
    public void removeHeaderView(View view) {
        if (headerViews != null) {
            int pos = headerViews.indexOfValue(view);
            if (pos != -1) {
                headerViews.removeAt(pos);
            }
        }
    }
}
