package com.evrovan.data;

import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;

import java.util.List;

/**
 * Posted when the comment editor has sent a comment on a novel: the new comment's id and text, what
 * it was written on, and the id of the comment it answers, whose reply count goes up.
 */
public class CommentWriteEvent {
    public final String commentId;
    public final CharSequence content;
    public final CommentParams params;
    public final String remoteId;
    /** The comment whose reply count the new comment raises (the same as remoteId). */
    public final String commentCount;
    /** Hot comments to show with the new one; null when the sender has none. */
    public List<CommentEntity> hotComments;

    public CommentWriteEvent(String commentId, CharSequence content, CommentParams params, String remoteId) {
        this.commentId = commentId;
        this.content = content == null ? "" : content;
        this.params = params;
        this.remoteId = remoteId;
        this.commentCount = remoteId;
    }
}
