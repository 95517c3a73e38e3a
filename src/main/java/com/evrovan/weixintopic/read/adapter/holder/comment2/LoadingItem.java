/*
 * A comment-list row of view type -22 that carries a visible flag, fixed when the row is
 * constructed.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

public class LoadingItem extends AbsCommentAdapter.AdapterItem {
    public final boolean visible;

    public LoadingItem(boolean show) {
        this.visible = show;
    }

    @Override
    public int getType() {
        return -22;
    }

}
