/*
 * A comment-list row of view type -11 that holds the NewsEntity it was built from; the reference
 * cannot be reassigned.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class VideoHeaderItem extends AbsCommentAdapter.AdapterItem {
    public final NewsEntity entity;

    public VideoHeaderItem(NewsEntity entity) {
        this.entity = entity;
    }

    @Override
    public int getType() {
        return -11;
    }
}
