/*
 * Binds one comment about a novel into a list row: the user's name, avatar and publish time, the
 * comment text with expressions replaced, an optional book card, and the like, reply and click
 * handlers. onBind only casts the adapter item to CommentItem and forwards it to bindComment,
 * which does all the work. Date formats, the expression helper, the activity and the comment-click
 * callback come from the shared AbsCommentAdapter. A bind that passes its checks replaces all four
 * click listeners, so a recycled row always acts on the entity of its latest bind.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NovelSendCommentHolder extends CommentHolder {

    /**
     * The same adapter passed to super, kept here for the formats, commentHelper, activity and
     * onCommentClick that bindComment uses.
     */
    AbsCommentAdapter commentAdapter;
    private final RecyclingImageView articleImage;
    private final RelativeLayout articleLayout;
    private final TextView authorText;
    private final TextView novelNameText;
    /**
     * Handed to CommentLikeHelper, together with the count and icon, when the like button is
     * tapped.
     */
    private final LottieAnimationView likeAnimation;

    @Override
    public void onBind(AbsCommentAdapter.AdapterItem data, int position) {
        bindComment((CommentItem) data, position);
    }

    public NovelSendCommentHolder(AbsCommentAdapter adapter, View v) {
        super(adapter, v);
        this.commentAdapter = adapter;
        // The inflated row must contain all five ids; each view is looked up once here and reused
        // on every bind.
        likeAnimation = (LottieAnimationView) v.findViewById(R.id.la_weixin_comment_zan);
        articleImage = (RecyclingImageView) v.findViewById(R.id.article_img);
        articleLayout = (RelativeLayout) v.findViewById(R.id.article_ll);
        authorText = (TextView) v.findViewById(R.id.novel_author);
        novelNameText = (TextView) v.findViewById(R.id.novel_name);
    }

    @Override
    public void bindComment(CommentItem commentItem, int position) {
        // Rows with no item, no entity or empty content return early and keep whatever an earlier
        // bind left in the recycled views.
        if (commentItem == null) {
            return;
        }
        final CommentEntity entity = commentItem.entity;
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.content)) {
            return;
        }

        nickName.setText(entity.getUserName());
        Calendar pubDate = Calendar.getInstance();
        pubDate.setTimeInMillis(entity.publishDate);
        Calendar today = Calendar.getInstance();
        SimpleDateFormat date = commentAdapter.dateFormat;
        // A comment from the current year uses monthDayFormat and drops the year; one from an
        // earlier year keeps dateFormat. Either way the time is appended after a space.
        if (today.get(Calendar.YEAR) == pubDate.get(Calendar.YEAR)) {
            date = commentAdapter.monthDayFormat;
        }
        pubTime.setText(date.format(new Date(entity.publishDate)) + " " + commentAdapter.timeFormat.format(new Date(entity.publishDate)));
        ImageCache.create(entity.userIcon).placeholder(R.drawable.comment_portrait_ic).into(avatar);

        // The card shows only when newsEntity exists: sourceText is loaded as the cover, author
        // fills the author line and sourceUrl is shown as the novel name.
        if (entity.newsEntity != null) {
            articleLayout.setVisibility(View.VISIBLE);
            ImageCache.create(entity.newsEntity.sourceText).placeholder(R.drawable.default_bookcover).into(articleImage);
            authorText.setText(entity.newsEntity.author);
            novelNameText.setText(entity.newsEntity.sourceUrl);
        } else {
            articleLayout.setVisibility(View.GONE);
        }
        articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DataSend.sendAction("49", "57");
                // topicType 4 searches for the author and the name joined by a space, so author
                // "A" and sourceUrl "B" give the query "A B"; any other type opens the novel page
                // for sourceLabel.
                if (entity.topicType != 4) {
                    NovelWebViewActivity.startNovelWebViewActivity(commentAdapter.activity, entity.newsEntity.sourceLabel, 0);
                } else {
                    SogouSearchActivity.gotoSearch(commentAdapter.activity, entity.newsEntity.author + " " +
                            entity.newsEntity.sourceUrl, 107);
                }
            }
        });

        replyCount.setText(entity.getCommentNumStr());
        final String text = entity.content.toString();
        SpannableString ss = new SpannableString(text);
        // The plain text is set first; when there is a parent comment, the combined string below
        // replaces it.
        content.setText(commentAdapter.commentHelper.replaceExpressions(ss));
        replyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendAction("49", "58");
                UmengStat.onEvent("weixin_make_comments_page_reply_click");
                commentAdapter.onCommentClick(entity, position);
            }
        });
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendAction("49", "56");
                UmengStat.onEvent("weixin_make_comments_page_comments_area_click");
                commentAdapter.onCommentClick(entity, position);
            }
        });

        // The parent is shown inline after the text, and only its "//@name：" prefix is coloured; a
        // deleted parent leaves just "//". For text "Agree" and parent user "Lee", the name span
        // covers [5, 12).
        if (entity.commentParent != null) {
            replyContent.setVisibility(View.GONE);
            replyContent.collapse(entity.commentParent.isCollapsed);
            String userName = "//";
            if (!entity.commentParent.isDelete) {
                userName = "//@" + entity.commentParent.getUserName() + "：";
            }
            SpannableString ss2 = new SpannableString( text + userName + entity.commentParent.content);
            if(ss2.length() > 0){
                NightForegroundColorSpan span = new NightForegroundColorSpan(R.color.read_comment_name_text);
                ss2.setSpan(span, text.length(), text.length() + userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            content.setText(commentAdapter.commentHelper.replaceExpressions(ss2));
        }
        likeCount.setText(entity.getLikeNumStr());

        // The icon and the count colour are set in both branches, so a recycled row never keeps
        // the previous entity's like look.
        if (entity.hasDoLike) {
            zanIcon.setImageResource(R.drawable.comment_like_ic02);
            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
        } else {
            zanIcon.setImageResource(R.drawable.comment_like_ic01);
            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text);
        }
        zanContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendAction("38", "200");
                UmengStat.onEvent("weixin_make_comments_page_like_click");
                CommentLikeHelper.likeComment(entity, likeCount, zanIcon, likeAnimation);
            }
        });
    }
}
