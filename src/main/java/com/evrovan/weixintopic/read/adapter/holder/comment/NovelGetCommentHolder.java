/*
 * Binds one row of received replies: nickname, time and avatar, then the comment text. When the
 * comment answers another, the text starts with a colored "回复@name：" and a visible quoted parent
 * block is shown. Taps on the text or the parent block send counters and call
 * adapter.onCommentClick. A button leads to the source: a search, a novel page or the adapter's
 * comment page, chosen by whether the comment is a special-topic one and by its topicType. No
 * collapse state or like controls are bound here.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.taltevel.common.imagecache.ImageCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NovelGetCommentHolder extends CommentHolder {

    AbsCommentAdapter adapter;

    @Override
    public void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        // Every item routed here must be a CommentItem, or the cast throws ClassCastException.
        bindComment((CommentItem) item, position);
    }

    @Override
    public void bindComment(CommentItem item, final int position) {

        if (null == item)
            return;
        final CommentEntity entity = item.entity;
        // A row is bound when either content or url is non-empty, so content may be null below;
        // the text then uses an empty string in its place.
        if (null == entity || (TextUtils.isEmpty(entity.content) && TextUtils.isEmpty(entity.url)))
            return;

        nickName.setText(entity.getUserName());

        Calendar publish = Calendar.getInstance();
        publish.setTimeInMillis(entity.publishDate);

        Calendar now = Calendar.getInstance();
        SimpleDateFormat format = adapter.dateFormat;
        // Comments from the current calendar year use monthDayFormat, all others use dateFormat;
        // timeFormat of the same instant is appended after a space.
        if (now.get(Calendar.YEAR) == publish.get(Calendar.YEAR)) {
            format = adapter.monthDayFormat;
        }
        pubTime.setText(format.format(new Date(entity.publishDate)) + " " + adapter.timeFormat.format(new Date(entity.publishDate)));
        ImageCache.create(entity.userIcon).placeholder(R.drawable.comment_portrait_ic).into(avatar);

        String nickNameStr = "";
        // This is non-empty only for replies, and its length decides below whether spans are set.
        if (null != entity.commentParent) {
            nickNameStr = "回复@" + entity.commentParent.getUserName() + "：";
        }

        String text = nickNameStr + (null == entity.content ? "" : entity.content);//该评论内容
        SpannableString spannableString = new SpannableString(text);
        if (nickNameStr.length() > 0) {
            // The span starts at index 2 to skip the two characters "回复" and color only "@name：".
            // For a parent named "Li", the prefix "回复@Li：" has length 6, so the span covers 2 to
            // 6.
            spannableString.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text), 2, nickNameStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        content.setText(adapter.commentHelper.replaceExpressions(spannableString));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Special-topic comments send "49"/"59", others "38"/"205". In both cases the
                // adapter then handles the tap.
                if (NovelUtils.isSpecialTopicComment(entity)) {
                    DataSend.sendAction("49", "59");
                } else {
                    DataSend.sendAction("38", "205");
                }
                UmengStat.onEvent("weixin_receive_reply_page_reply_comments_click");//评论回复页-回复评论-点击
                adapter.onCommentClick(entity, position);
            }
        });

        if (null != entity.commentParent) {
            // Both views are made visible here because the else branch hides them, and the holder
            // may come from a row that had no parent.
            parentDivider.setVisibility(View.VISIBLE);
            replyContent.setVisibility(View.VISIBLE);
            String prefix = "";
            int prefixLen = 0;
            // A deleted parent shows its content with no name prefix, leaving prefixLen at 0.
            if (!entity.commentParent.isDelete) {
                prefix = entity.commentParent.getUserName() + "：";
                prefixLen = prefix.length();
            }
            SpannableString parentText = new SpannableString(prefix + entity.commentParent.content);
            // This is always true in this branch, since nickNameStr was built from the same
            // parent. With a deleted parent, the span covers the empty range 0 to 0.
            if (nickNameStr.length() > 0) {
                parentText.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text), 0, prefixLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            replyContent.setText(adapter.commentHelper.replaceExpressions(parentText));
            // Taps on the parent block send only "38"/"205", skipping the special-topic counter
            // that a tap on the text uses.
            parentDivider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendAction("38", "205");
                    UmengStat.onEvent("weixin_receive_reply_page_reply_comments_click");//评论回复页-回复评论-点击
                    adapter.onCommentClick(entity, position);
                }
            });
            replyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendAction("38", "205");
                    UmengStat.onEvent("weixin_receive_reply_page_reply_comments_click");//评论回复页-回复评论-点击
                    adapter.onCommentClick(entity, position);
                }
            });
        } else {
            parentDivider.setVisibility(View.GONE);
            replyContent.setVisibility(View.GONE);
        }
        // Applied only when newsEntity is null; no other branch in this method sets this button's
        // color.
        if (null == entity.newsEntity) {
            NightViewUtils.applyTextColor(viewArticleButton, R.color.read_comment_name_text);
        }
        if (NovelUtils.isSpecialTopicComment(entity)) {
            viewArticleButton.setText("查看小说详情");
            novelIcon.setVisibility(View.VISIBLE);
        } else {
            viewArticleButton.setText("查看原文章");
            novelIcon.setVisibility(View.GONE);
        }
        viewArticleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendAction("38", "206");
                UmengStat.onEvent("weixin_receive_reply_page_view_article_click");//评论回复页-查看原文章-点击
                // Without newsEntity a tap only sends counters. Special-topic comments with
                // topicType 4 start a search for sourceUrl, a space and sourceTag, with code 107.
                // Other special-topic comments open the novel page with sourceLabel and 0. All
                // remaining comments go to adapter.openCommentPage.
                if (null != entity.newsEntity) {
                    if (NovelUtils.isSpecialTopicComment(entity)) {
                        DataSend.sendAction("49", "60");
                        if (4 == entity.topicType) {
                            SogouSearchActivity.gotoSearch(adapter.activity, entity.newsEntity.sourceUrl + " " + entity.newsEntity.sourceTag, 107);
                        } else {
                            NovelWebViewActivity.startNovelWebViewActivity(adapter.activity, entity.newsEntity.sourceLabel, 0);
                        }
                    } else {
                        adapter.openCommentPage(entity.newsEntity);
                    }
                }
            }
        });

    }

    /**
     * Declared below the bind code but assigned in the constructor, so it is set before any
     * onBind.
     */
    private TextView viewArticleButton;

    public NovelGetCommentHolder(AbsCommentAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        viewArticleButton = (TextView) itemView.findViewById(R.id.see_original);
    }


}
