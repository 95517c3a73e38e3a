/*
 * Contract through which a host supplies its comment controller and hears about a successful
 * comment submission.
 */
package com.evrovan.weixintopic.read;

import com.evrovan.reader.comment.cy.NovelCommentController;

public interface CyCommentCallback {

    NovelCommentController getCyCommentController();

    void onSubmitCommentSuccess();

}
