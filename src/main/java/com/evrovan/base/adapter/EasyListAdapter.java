package com.evrovan.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简化的列表适配器：数据是一个List，条目由 onCreateViewHolder 创建的 EasyViewHolder 绑定，
 * 同类型的旧条目会被复用。
 */
public abstract class EasyListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mItems = new ArrayList<>();

    public EasyListAdapter(Context context, List<T> items) {
        mContext = context;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void setItems(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EasyViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof EasyViewHolder) {
            holder = (EasyViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = onCreateViewHolder(mContext, parent, getItemViewType(position));
        }
        holder.bindView(position);
        return holder.getItemView();
    }

    protected abstract EasyViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType);
}
