/*
 * Handles a tap on a comment's like control. Each tap logs a stats pair, and on the first like it
 * marks the comment as liked, raises its count, recolours and refreshes the count text, swaps the
 * icon, sends the like request and can broadcast a LikeEvent. A repeat tap only shows a toast.
 * Three shorter overloads fill in defaults (no source, position -1, isResort true) and all lead to
 * the full method.
 */
package com.evrovan.weixintopic.read.view;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.data.LikeEvent;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论点赞工具
 */

public class CommentLikeHelper {
    /**
     * With no source tag, isEmpty(null) holds further down, so no LikeEvent is posted.
     */
    public static void likeComment(CommentEntity mComment, TextView mCommentLikeNumTv, ImageView mCommentLikeIcon, LottieAnimationView mLikeAnimationView) {
        likeComment(mComment, mCommentLikeNumTv, mCommentLikeIcon, null, mLikeAnimationView);
    }

    /**
     * Position defaults to -1 when the caller has no list position to report.
     */
    public static void likeComment(CommentEntity mComment, TextView mCommentLikeNumTv, ImageView mCommentLikeIcon, String from,
                                   LottieAnimationView mLikeAnimationView) {
        likeComment(mComment, mCommentLikeNumTv, mCommentLikeIcon, from, -1, mLikeAnimationView);
    }

    /**
     * Listeners of the posted event are told to resort by default.
     */
    public static void likeComment(CommentEntity mComment, TextView mCommentLikeNumTv, ImageView mCommentLikeIcon, String from,
                                   int position, LottieAnimationView mLikeAnimationView) {
        likeComment(mComment, mCommentLikeNumTv, mCommentLikeIcon, from, position, true, mLikeAnimationView);
    }

    public static void likeComment(CommentEntity mComment, TextView mCommentLikeNumTv, ImageView mCommentLikeIcon, String from,
                                   int position, boolean isResort, LottieAnimationView mLikeAnimationView) {

        // The first value of the stats pair depends on whether this is a special-topic comment.
        // The pair is sent on every tap, including repeat taps that are refused below.
        if (NovelUtils.isSpecialTopicComment(mComment)) {
            DataSend.sendLogPair("49", "41");
        } else {
            DataSend.sendLogPair("39", "41");
        }
        // hasDoLike enforces one like per comment. The local count and view are updated before the
        // request is issued, and no callback is passed from here.
        if (!mComment.hasDoLike) {
            mComment.hasDoLike = true;
            mComment.likeNum++;
            NightViewUtils.applyTextColor(mCommentLikeNumTv, R.color.read_comment_like_text_has_do_like);
            // The count text is read after the increment, so it shows the new count.
            mCommentLikeNumTv.setText(mComment.getLikeNumStr());
            CommentRequestManager.getInstance().likeComment(mComment.id, null);
            if (NovelUtils.isSpecialTopicComment(mComment)) {
                mCommentLikeIcon.setImageResource(R.drawable.comment_like_ic02);

            } else {
                mCommentLikeIcon.setImageResource(R.drawable.feed_comment_like_ic02);
            }
            // An event is posted only when a source tag is given. It carries the source, the list
            // position and the resort flag to subscribers.
            if (!TextUtils.isEmpty(from)) {
                EventBus.getDefault().post(new LikeEvent(from, position, isResort));
            }
        } else {
            // A second tap on an already liked comment changes nothing and tells the user a
            // comment can be liked only once.
            ToastUtils.showToast(SogouApplication.getInstance(), "只可点赞一次");
        }
    }
}
