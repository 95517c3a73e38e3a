/*
 * Base adapter for cover lists that routes RecyclerView's create and bind calls to abstract hooks
 * implemented by subclasses. Before a subclass binds an item, its view is cast to LinearLayout and
 * centred horizontally. Subclasses must supply the real item count, because the base count is
 * zero.
 */
package com.evrovan.cartoon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseCartoonCoverAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateCoverViewHolder, which returns a
        // BaseViewHolder.
        onBindCoverViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return onCreateCoverViewHolder(parent, viewType);
    }

    public BaseViewHolder onCreateCoverViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void onBindCoverViewHolder(BaseViewHolder holder, int position) {
        // Item layouts need a LinearLayout root; any other root type throws ClassCastException
        // here.
        LinearLayout linearLayout = (LinearLayout) holder.itemView;
        // 水平居中
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(BaseViewHolder holder, int position);


    /**
     * Common supertype that lets the bind path cast holders without knowing each concrete
     * subclass.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}
