/*
 * Opens the novel comment write screen for a BaseActivity host and handles the screen's results.
 * The sendComment overloads lead to sendCommentFrom, which records the target in lastParams and
 * launches the write activity with request code 10000. The host must forward onActivityResult to
 * handleActivityResult. The draft, the last target and the submit callback are static, so every
 * controller instance shares them and they outlive any one activity.
 */
package com.evrovan.reader.comment.cy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.view.TextLimitWatcher;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.BooleanHolder;
import com.evrovan.data.CommentWriteEvent;
import com.evrovan.reader.comment.activity.NovelCommentWriteActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.CyCommentCallback;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.LabelEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

public class NovelCommentController {
    private BaseActivity activity;

    private static ResponseCallback<LabelEntity> submitCallback;

    /**
     * Draft text carried between launches of the write screen. It is emptied when the target
     * changes or a 1001 result arrives, and replaced by the draft returned with result 1002.
     */
    private static CharSequence unfinishedComment;
    /**
     * Target of the most recent launch; compared with the next target and read when handling
     * request 10001.
     */
    private static CommentParams lastParams;

    public NovelCommentController(BaseActivity activity) {
        this.activity = activity;
    }

    public void release() {

    }

    public void sendComment(CommentParams params, boolean isHotReplay) {
        // -1 is the from value used when the caller supplies none.
        sendComment(params, isHotReplay, -1);
    }

    public void sendComment(CommentParams params, boolean isHotReplay, int from) {
        sendCommentFrom(params, isHotReplay, from, null);
    }

    /**
     * Ignores rapid repeated clicks; the unfinished draft is kept only for the same comment target.
     */
    public void sendCommentFrom(CommentParams params, boolean isHotReplay, int from, String content) {
        if (!ClickGuard.isFastDoubleClick()) {
            // Reopening the same target restores the draft saved by a 1002 result; switching to
            // another target starts from an empty draft.
            if (!CommentParams.isSameComment(lastParams, params)) unfinishedComment = "";
            lastParams = params;
            openWriteActivityForResultWithId(params, unfinishedComment, isHotReplay, from, content);
        }

    }

    /**
     * return true if this event is consumed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // True by default; only request codes other than 10000 and 10001 return false.
        boolean consumed = true;
        // With RESULT_OK and a non-empty user name, the stored draft is submitted for lastParams
        // and the write screen reopens with the intent's params. With no user name, a
        // BooleanHolder carrying true is posted instead.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(LoginManager.getInstance().getUserName())) {
                    DebugLog.d("handyNovelCyCommentController", "onActivityResult  un empty ");

                    // Comment types 2 and 3 also send a stats pair before submitting.
                    if (2 == lastParams.getCommentType()
                            || 3 == lastParams.getCommentType()) {
                        DataSend.sendLogPair("49", "51");
                    }

                    // Depends on lastParams and unfinishedComment already set by an earlier
                    // sendCommentFrom or a 1002 result.
                    CommentRequestManager.getInstance().submitComment(
                            lastParams.getTargetId(),
                            unfinishedComment.toString(),
                            null,
                            lastParams.getSourceTitle(),
                            lastParams.getExtra(),
                            lastParams.getCommentType(), submitCallback);

                    CommentParams params = data.getParcelableExtra("params");
                    // Reopens with isHotReplay false and request code 10000, so the outcome comes
                    // back through the branch below.
                    openWriteActivity(params, unfinishedComment, data.getIntExtra("from", -1));
                } else {
                    DebugLog.w("handyNovelCyCommentController", "onActivityResult  empty ");
                    EventBus.getDefault().post(new BooleanHolder(TextUtils.isEmpty(LoginManager.getInstance().getUserName())));
                }
            }
        } else if (requestCode == 10000) {
            if (resultCode == 1001) {
                // Defaults to true when the extra is missing, which takes the
                // onSubmitCommentSuccess path.
                boolean back = data.getBooleanExtra("goto_commentlist", true);
                unfinishedComment = "";

                // Everything below, including the credit tasks, runs only when the host implements
                // CyCommentCallback.
                if (activity instanceof CyCommentCallback) {
                    if (back) {
                        DebugLog.d("commenttag", "cycontroller onActivityResult");
                        ((CyCommentCallback) activity).onSubmitCommentSuccess();

                    } else {
                        // The news entity comes back separately in the intent and is re-attached
                        // to params.entity (not parcelled) before the CommentWriteEvent is posted.
                        CommentParams params = data.getParcelableExtra("params");

                        if (params.entity != null) {
                            // Attached only when params.entity exists; otherwise the event carries
                            // the params as parcelled.
                            params.entity.newsEntity = (NewsEntity) data.getSerializableExtra("news");
                        }

                        EventBus.getDefault().post(
                                new CommentWriteEvent(
                                        data.getStringExtra("last-comment-id"),
                                        data.getCharSequenceExtra("last-comment-text"),
                                        params,
                                        data.getStringExtra("comment_id")));
                    }
                    CreditTaskManager2.startTask(activity, "wx_comment");
                    // pub_comment additionally starts when the returned text counts at least 10 by
                    // TextLimitWatcher.countChars, for example a 12-character comment but not a
                    // 9-character one.
                    if (TextLimitWatcher.countChars(data.getCharSequenceExtra("last-comment-text")) >= 10) {
                        CreditTaskManager2.startTask(activity, "pub_comment");
                    }
                }
            } else if (resultCode == 1002) {
                // The returned draft is kept for the next launch on the same target.
                unfinishedComment = data.getCharSequenceExtra("unfinish-comment");
            }

        } else {
            consumed = false;
        }

        return consumed;
    }

    private void openWriteActivity(CommentParams params, CharSequence unfinishedComment, int from) {
        openWriteActivityForResult(params, unfinishedComment, false, from);
    }

    private void openWriteActivityForResult(CommentParams params, CharSequence unfinishedComment, boolean isHotReplay, int from) {
        // Request code 10000 routes the result to the matching branch of handleActivityResult.
        NovelCommentWriteActivity.gotoActivityForResult(this.activity, params, unfinishedComment, 10000, isHotReplay, from);
    }

    /**
     * The content argument of sendCommentFrom arrives here as novelId and is passed on to the
     * write activity.
     */
    private void openWriteActivityForResultWithId(CommentParams params, CharSequence unfinishedComment, boolean isHotReplay, int form, String novelId) {
        NovelCommentWriteActivity.gotoActivityForResult(this.activity, params, unfinishedComment, 10000, isHotReplay, form, novelId);
    }


}
