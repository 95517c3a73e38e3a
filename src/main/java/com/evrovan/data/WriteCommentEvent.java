package com.evrovan.data;

import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.GifEntity;

/**
 * Posted when the comment editor has sent a comment on a news article: the new comment's id and
 * text, what it was written on, and the id of the comment it answers (if any).
 */
public class WriteCommentEvent {
    public final String commentId;
    public final CharSequence content;
    public final CommentParams params;
    /** The same as params. */
    public final CommentParams commentParams;
    public final String remoteId;
    /** The same as remoteId: the comment this one replies to. */
    public final String parentCommentId;
    public final GifEntity gifEntity;

    public WriteCommentEvent(String commentId, CharSequence content, CommentParams params, String remoteId,
                             GifEntity gifEntity) {
        this.commentId = commentId;
        this.content = content == null ? "" : content;
        this.params = params;
        this.commentParams = params;
        this.remoteId = remoteId;
        this.parentCommentId = remoteId;
        this.gifEntity = gifEntity;
    }

    @Override
    public String toString() {
        return "WriteCommentEvent{commentId=" + commentId + ", content=" + content + ", remoteId=" + remoteId + "}";
    }
}
