/*
 * A comment-list row that holds no data, only its view type, -8.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

public class BlankItem extends AbsCommentAdapter.AdapterItem {

    @Override
    public int getType() {
        return -8;
    }

}
