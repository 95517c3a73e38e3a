package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.taltevel.common.imagecache.target.RecyclingImageView;

/**
 * Base of the comment rows: finds the views every comment row has (avatar, name, time, text,
 * like and reply counters, the quoted parent) and keeps the comment being shown. A subclass binds
 * a CommentItem into them.
 */
public abstract class CommentHolder extends ViewHolder<AbsCommentAdapter.AdapterItem> {

    public final AbsCommentAdapter baseAdapter;

    /**
     * The comment bound last; its collapse state is kept on it.
     */
    public CommentEntity commentEntity;

    public final RecyclingImageView avatar;
    public final TextView nickName;
    public final TextView pubTime;
    public final CollapsibleTextView content;
    public final TextView likeCount;
    public final ImageView zanIcon;
    public final View zanContainer;
    public final TextView replyCount;
    public final View replyContainer;
    public final CollapsibleTextView replyContent;
    public final View parentDivider;
    public final ImageView novelIcon;
    /** Plays when the comment is liked. */
    public final LottieAnimationView zanAnimation;

    public CommentHolder(AbsCommentAdapter adapter, View itemView) {
        super(itemView);
        this.baseAdapter = adapter;
        avatar = (RecyclingImageView) itemView.findViewById(R.id.user_avatar_image);
        nickName = (TextView) itemView.findViewById(R.id.nick_name_text);
        pubTime = (TextView) itemView.findViewById(R.id.pub_time_text);
        content = (CollapsibleTextView) itemView.findViewById(R.id.comment_content_text);
        likeCount = (TextView) itemView.findViewById(R.id.tv_weixin_comment_zan_number);
        zanIcon = (ImageView) itemView.findViewById(R.id.iv_weixin_comment_zan);
        zanContainer = itemView.findViewById(R.id.like_layout);
        replyCount = (TextView) itemView.findViewById(R.id.tv_comment_num);
        replyContainer = itemView.findViewById(R.id.ll_comment_num_container);
        replyContent = (CollapsibleTextView) itemView.findViewById(R.id.reply_content_text);
        parentDivider = itemView.findViewById(R.id.parent_divider);
        novelIcon = (ImageView) itemView.findViewById(R.id.novel_icon);
        zanAnimation = (LottieAnimationView) itemView.findViewById(R.id.la_weixin_comment_zan);
    }

    public void setCommentEntity(CommentEntity entity) {
        this.commentEntity = entity;
    }

    public abstract void bindComment(CommentItem item, int position);
}
