/*
 * A comment-list row of view type -7 that wraps one CommentEntity; the subclasses keep the entity
 * and override only the type code.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.entity.CommentEntity;

public class CommentItem extends AbsCommentAdapter.AdapterItem {

    public final CommentEntity entity;

    public CommentItem(CommentEntity entity) {
        this.entity = entity;
    }

    @Override
    public int getType() {
        return -7;
    }
}
