package com.evrovan.weixintopic.read.comment.event;

public interface CommentEventListener {

    void onCommentEvent(CommentEvent event);
}
