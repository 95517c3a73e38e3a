package com.evrovan.weixintopic.read;

import com.evrovan.weixintopic.read.comment.helper.CommentController;

/**
 * A screen that hosts comment pages (the read pages, the comment list/detail screens): it owns the
 * comment controller its fragments share, and hears when a comment was sent.
 */
public interface CommentHost {

    CommentController getCyCommentController();

    void onSubmitCommentSuccess();
}
