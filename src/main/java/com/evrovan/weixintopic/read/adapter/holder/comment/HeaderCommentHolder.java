/*
 * Binds a placeholder row: onBind casts the item to PlaceholderItem, and bindHeaderComment leaves
 * the view exactly as inflated.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.view.View;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

public class HeaderCommentHolder extends ViewHolder {
    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindHeaderComment((AbsCommentAdapter.PlaceholderItem) item, position);
    }

    public HeaderCommentHolder(View itemView) {
        super(itemView);
    }

    /**
     * Empty body; a wrong item type would still fail at the cast in onBind.
     */
    protected void bindHeaderComment(AbsCommentAdapter.PlaceholderItem item, int position) {

    }
}
