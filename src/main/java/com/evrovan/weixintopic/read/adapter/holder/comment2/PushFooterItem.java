/*
 * A comment-list row that holds no data and reports view type -10.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

public class PushFooterItem extends AbsCommentAdapter.AdapterItem {

    @Override
    public int getType() {
        return -10;
    }

}
