/*
 * A CommentItem that keeps its entity but reports view type -100 instead of -7.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.entity.CommentEntity;

public class TopCommentItem extends CommentItem {

    public TopCommentItem(CommentEntity entity) {
        super(entity);
    }

    @Override
    public int getType() {
        return -100;
    }
}
