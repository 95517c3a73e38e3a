/*
 * A comment-list row that holds no data and reports view type -5.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

public class FooterItem extends AbsCommentAdapter.AdapterItem {

    @Override
    public int getType() {
        return -5;
    }

}
