/*
 * A CommentItem that keeps the same entity data but reports view type -102.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.entity.CommentEntity;

public class CommentItem2 extends CommentItem {

    public CommentItem2(CommentEntity entity) {
        super(entity);
    }

    @Override
    public int getType() {
        return -102;
    }
}
