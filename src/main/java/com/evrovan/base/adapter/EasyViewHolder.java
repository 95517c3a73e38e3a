package com.evrovan.base.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * EasyListAdapter 的条目：构造时加载布局，复用时只调用 bindView。
 */
public abstract class EasyViewHolder {

    protected final Context mContext;
    protected final View itemView;

    public EasyViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutRes) {
        mContext = context;
        itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    public final View findView(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public abstract void bindView(int position);
}
