/*
 * A RecyclerView holder that memoizes child view lookups by id, created either by inflating a
 * layout or by wrapping an existing view such as a header.
 */
package com.evrovan.translate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /** 界面布局中的子View的集合 */
    public SparseArray<View> viewCache = new SparseArray<View>();

    /** convertView */
    public View rootView;

    /**
     * Returns the cached child, or finds it under itemView and caches it; a null result is stored
     * but looked up again on the next call. The cast is unchecked, so a wrong T fails at the
     * caller.
     */
    public <T extends View> T getViewById(int viewId) {
        View view;
        if (viewCache.get(viewId) != null) {
            view = viewCache.get(viewId);
        } else {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public BaseViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }

    public static BaseViewHolder inflate(int viewId, Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(viewId, parent, false);
        BaseViewHolder baseViewHolder = new BaseViewHolder(itemView);
        return baseViewHolder;
    }

    public static BaseViewHolder wrap(View itemView) {
        return new BaseViewHolder(itemView);
    }

}
