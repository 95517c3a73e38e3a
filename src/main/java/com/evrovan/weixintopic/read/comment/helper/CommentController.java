/*
 * Opens the comment editor activity for a set of comment params, handles what it hands back and
 * keeps a draft between openings. openCommentEditor records the params in static fields and
 * launches the editor with request code 10000. The host must route results to
 * handleActivityResult. That method clears the draft on submit and stores it on cancel. For
 * request 10001 it sends the held draft and reopens the editor. The draft state is static, so
 * every controller instance shares it.
 */
package com.evrovan.weixintopic.read.comment.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.BooleanHolder;
import com.evrovan.data.WriteCommentEvent;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.base.view.TextLimitWatcher;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.activity.CommentWriteActivity;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.comment.bean.LastComment;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.GifEntity;
import com.evrovan.weixintopic.read.entity.LabelEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

public class CommentController {

    /**
     * Draft text returned by a cancel; it is set to an empty string after a submit.
     */
    private static CharSequence unfinishedComment;
    /**
     * Draft handed back to the editor on the next open; it is dropped when the params change or a
     * submit arrives.
     */
    private static LastComment lastComment;
    /**
     * Passed as the callback argument to sendComment in the 10001 branch.
     */
    private static ResponseCallback<LabelEntity> pendingImages;
    /**
     * Params of the most recent editor opening, read by the 10001 branch of handleActivityResult.
     */
    private static CommentParams currentParams;
    private BaseActivity activity;

    public CommentController(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Defaults to isHot true and from -1.
     */
    public void openCommentEditor(CommentParams params) {
        openCommentEditor(params, true, -1);
    }

    public void openCommentEditor(CommentParams params, boolean isHot) {
        openCommentEditor(params, isHot, -1);
    }

    public void openCommentEditor(CommentParams params, boolean isHot, int from) {
        openCommentEditor(params, isHot, from, null);
    }

    /**
     * A fast repeated click is ignored, leaving the saved params and draft unchanged.
     */
    public void openCommentEditor(CommentParams params, boolean isHot, int from, String detailedPageId) {
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }

        if (!CommentParams.isSameComment(currentParams, params)) {
            lastComment = null;
        }
        currentParams = params;
        startCommentWrite(params, lastComment, isHot, from, detailedPageId);
    }

    /**
     * Returns true for request codes 10000 and 10001 whatever the result code, and false for any
     * other code so the caller can handle it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean consumed = true;
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                // An empty user name posts a BooleanHolder, which here always holds true because
                // the same check is repeated.
                if (TextUtils.isEmpty(LoginManager.getInstance().getUserName())) {
                    DebugLog.i("handyCyCommentController", "onActivityResult  empty ");
                    BooleanHolder holder = new BooleanHolder(TextUtils.isEmpty(LoginManager.getInstance().getUserName()));
                    EventBus.getDefault().post(holder);
                } else {
                    DebugLog.d("handyCyCommentController", "onActivityResult  un empty ");
                    if (2 == currentParams.getCommentType() || 3 == currentParams.getCommentType()) {
                        DataSend.sendLogPair("49", "51");
                    }
                    // Sends the held draft as text using currentParams, so an earlier
                    // openCommentEditor and a non-null lastComment are expected before this
                    // result.
                    CommentRequestManager.getInstance().sendComment(currentParams.getTargetId(), lastComment.toString(), null, currentParams.getSourceTitle(), currentParams.getExtra(), currentParams.getCommentType(), pendingImages, null);
                    CommentParams params = (CommentParams) data.getParcelableExtra("params");
                    // Reopens the editor through the overload that passes isHot false.
                    startCommentWrite(params, lastComment, data.getIntExtra("from", -1));
                }
            }
        } else if (requestCode == 10000) {
            // A submit means the comment was posted, so the draft is cleared before the host is told.
            if (resultCode == CommentWriteActivity.RESPONSE_CODE_SUBMIT) {
                // A missing goto_commentlist extra counts as true, which takes the host callback
                // path.
                boolean goCommentList = data.getBooleanExtra("goto_commentlist", true);
                unfinishedComment = "";
                lastComment = null;
                // Only a CommentHost activity is notified and earns credit tasks; for any other
                // activity the submit just clears the draft.
                if( activity instanceof CommentHost ){
                    if (goCommentList) {
                        DebugLog.d("commenttag","cycontroller onActivityResult");
                        ((CommentHost)activity).onSubmitCommentSuccess();
                    } else {
                        CommentParams params = data.getParcelableExtra("params");
                        if (null != params.entity) {
                            // The news entity arrives as a separate Serializable extra and is
                            // reattached only when params.entity exists.
                            NewsEntity news = (NewsEntity) data.getSerializableExtra("news");
                            params.entity.newsEntity = news;
                        }
                        WriteCommentEvent writeCommentEvent = new WriteCommentEvent(data.getStringExtra("last-comment-id"), data.getCharSequenceExtra("last-comment-text"), params, data.getStringExtra("comment_id"), (GifEntity) data.getParcelableExtra("last-comment-gifentry"));
                        EventBus.getDefault().post(writeCommentEvent);
                    }
                    CreditTaskManager2.startTask(activity, "wx_comment");
                    // pub_comment is started in addition to wx_comment only for text counting 10
                    // or more characters; a 9-character comment starts wx_comment alone.
                    if (TextLimitWatcher.countChars(data.getCharSequenceExtra("last-comment-text")) >= 10) {
                        CreditTaskManager2.startTask(activity, "pub_comment");
                    }
                }
            } else if (resultCode == CommentWriteActivity.RESPONSE_CODE_CANCEL) {
                // A cancel returns an unfinished draft, kept for the next openCommentEditor call with
                // the same params.
                unfinishedComment = data.getCharSequenceExtra("unfinish-comment");
                lastComment = data.getParcelableExtra("unfinish-comment-param");
                // Logging only; both values are kept whether or not debugging is on.
                if (DebugLog.debugEnabled) {
                    DebugLog.i("handy", "onActivityResult  [mLastCommentC " + unfinishedComment + " " + (null != lastComment));
                }
                if (null != lastComment && DebugLog.debugEnabled) {
                    DebugLog.i("handy", "onActivityResult  mL " + lastComment.toString());
                }
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    private void startCommentWrite(CommentParams params, LastComment lastComment, int from) {
        startCommentWrite(params, lastComment, false, from);
    }

    /**
     * Every launch uses request code 10000, which is the code the submit and cancel branches
     * expect.
     */
    private void startCommentWrite(CommentParams params, LastComment lastComment, boolean isHot, int from) {
        CommentWriteActivity.gotoActivityForResult(activity, params, lastComment, 10000, isHot, from);
    }

    private void startCommentWrite(CommentParams params, LastComment lastComment, boolean isHot, int from, String detailedPageId) {
        CommentWriteActivity.gotoActivityForResult(activity, params, lastComment, 10000, isHot, from, detailedPageId);
    }

    public void release(){

    }
}
