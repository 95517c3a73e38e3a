/*
 * Generic RecyclerView holder base. bindData ignores null items and forwards the rest, cast
 * unchecked to T, to the subclass's onBind.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

public abstract class ViewHolder<T extends AbsCommentAdapter.AdapterItem>
        extends RecyclerView.ViewHolder {

    public final View itemView;

    public ViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public void bindData(AbsCommentAdapter.AdapterItem item, int position) {
        if (item == null) {
            return;
        }
        // The cast is unchecked, so a wrong item type shows up only where the subclass uses the
        // item.
        onBind((T) item, position);
    }

    protected abstract void onBind(T data, int position);
}
