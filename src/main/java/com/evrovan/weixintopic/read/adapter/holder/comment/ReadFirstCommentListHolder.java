/*
 * Binds one comment on the reading page: its author, avatar, like and reply counts and publish
 * time, an optional picture, a nested list of replies, and a quoted parent comment merged into the
 * same text. bindComment does the work and calls showReplies, which builds a sub-list adapter over
 * the comment's replyList. Formats, the expression helper, the activity, the article and the click
 * callbacks all come from the shared ReadFirstAdapter. Collapse state is written back through the
 * collapse listeners and read again on the next bind. The last step shows or hides content based
 * on the text it finally holds.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.ImageDetailActivity;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.CommentSubListAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.comment.bean.ImageFromInfo;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 阅读首页
 */
public class ReadFirstCommentListHolder extends CommentHolder {

    /**
     * The same adapter as super, typed so the holder can reach article, the bottom background
     * drawable and onCommentTextClick.
     */
    ReadFirstAdapter readFirstAdapter;
    /**
     * The whole row view; its click and long click open the comment just as a click on content
     * does.
     */
    final View commentItem;
    /**
     * A backdrop that is shown and hidden together with contentImage.
     */
    View imageBackground;
    /**
     * A marker shown over pictures that the entity reports as long.
     */
    View longPicView;
    RecyclingImageView contentImage;
    /**
     * The nested list of replies, filled by showReplies.
     */
    RecyclerView replyList;

    @Override
    public void onBind(AbsCommentAdapter.AdapterItem data, int position) {
        bindComment((CommentItem) data, position);
    }

    /**
     * @param readFirstAdapter comment adapter
     */
    public ReadFirstCommentListHolder(ReadFirstAdapter readFirstAdapter, View v) {
        super(readFirstAdapter, v);
        this.readFirstAdapter = readFirstAdapter;
        // The inflated row must contain these five ids; each view is looked up once and reused on
        // every bind.
        commentItem = v.findViewById(R.id.comment_item);
        imageBackground = v.findViewById(R.id.comment_img_bg);
        contentImage = (RecyclingImageView) v.findViewById(R.id.comment_content_img);
        longPicView = v.findViewById(R.id.long_pic);
        replyList = (RecyclerView) v.findViewById(R.id.reply_list);
    }

    /**
     * 最新和热门的item中显示回复的评论列表
     *
     * @param entity
     * @param item
     * @param position
     */
    private void showReplies(CommentEntity entity, CommentItem item, int position) {
        // bindComment passes entity as item.entity, so the placeholder's id is the comment's own
        // id, and the contains check below finds that placeholder when the row is bound again.
        if (ListUtils2.isNotEmpty(item.entity.replyList)) {
            if (DebugLog.debugEnabled)DebugLog.debug("handy", "showCommentList " + entity.id +" "+item.entity.id);
            replyList.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(baseAdapter.activity, LinearLayoutManager.VERTICAL, false);

            int size = item.entity.replyList.size();
            // More replies on the server than were loaded adds a trailing placeholder (showType
            // 2). It carries the total and this comment's id. For example, commentNum 5 with 3
            // loaded replies makes the list 4 long. The list is changed in place, so the
            // placeholder stays on the entity.
            // A last item whose id contains entity.id is taken as the placeholder from an
            // earlier bind, and then no second one is added.
            if (item.entity.commentNum > size
                    && !item.entity.replyList.get(item.entity.replyList.size() - 1).id.contains(entity.id)) {
                CommentEntity commentEntity = new CommentEntity();
                commentEntity.showType = 2;
                commentEntity.commentNum = item.entity.commentNum;
                commentEntity.id = entity.id;
                item.entity.replyList.add(commentEntity);
                if (DebugLog.debugEnabled) DebugLog.debug("handy", "showCommentList "+" commentEntity "+size);
            }
            // A new adapter and layout manager are set on every bind. The adapter gets the reply
            // list, placeholder included, plus the parent comment. setHasFixedSize tells
            // RecyclerView that item changes do not resize the list view.
            CommentSubListAdapter adapter = new CommentSubListAdapter(readFirstAdapter.activity,readFirstAdapter,item.entity.replyList,entity);
            replyList.setAdapter(adapter);
            replyList.setLayoutManager(layoutManager);
            replyList.setHasFixedSize(true);
        } else {
            replyList.setVisibility(View.GONE);
        }
        // This listener is set whether or not the list is shown; a tap on the list area opens the
        // comment through the same callback as the text.
        replyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DebugLog.debugEnabled)DebugLog.debug("handy", "onClick recyclerView " + entity.id);
                readFirstAdapter.onCommentClick(entity, position);
            }
        });
    }

    @Override
    public void bindComment(final CommentItem commentItem, final int position) {
        if (commentItem == null) {
            return;
        }
        final CommentEntity entity = commentItem.entity;
        // The row binds when there is text or a picture, so a picture-only comment still gets one;
        // otherwise only the final visibility check at the end runs.
        if (entity != null && (!TextUtils.isEmpty(entity.content) || !TextUtils.isEmpty(entity.url))) {
            final CommentEntity commentParent = entity.commentParent;
            setCommentEntity(entity);
            ImageCache.create(entity.userIcon).placeholder(AvatarPlaceholder.create()).into(avatar);
            // Synced comments skip the reply list entirely, and it is hidden.
            if (!entity.isSyn) {
                showReplies(entity, commentItem, position);
            } else {
                replyList.setVisibility(View.GONE);
            }
            nickName.setText(entity.getUserName());
            likeCount.setText(entity.getLikeNumStr());
            replyCount.setText(entity.getCommentNumStr());

            // The icon and the count colour are set in both branches, so a recycled row drops the
            // previous entity's like look.
            if (entity.hasDoLike) {
                zanIcon.setImageResource(R.drawable.feed_comment_like_ic02);
                NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
            } else {
                zanIcon.setImageResource(R.drawable.feed_comment_like_ic01);
                NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text);
            }
            //有图，就显示，否则隐藏
            if (TextUtils.isEmpty(entity.url)) {
                imageBackground.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
            } else {
                imageBackground.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.VISIBLE);
                // This is logged on every bind of a row that has a picture, not once per comment.
                DataSend.sendAction("39", "158");
                // The adapter's bottom background drawable fills the card while the image loads.
                ImageCache.create(entity.url).placeholder(readFirstAdapter.getBottomBackgroundDrawable()).options(true, false).into(contentImage);
                // The card size comes from the entity's width, height and otype.
                ImageSizeHelper.setCardSize(contentImage, entity.width, entity.height, entity.otype);

                if (entity.isLongPic()) {
                    longPicView.setVisibility(View.VISIBLE);
                }else {
                    longPicView.setVisibility(View.GONE);
                }
            }

            // This listener is set even when the picture is hidden; it opens the detail page with
            // thumburl rather than url.
            contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendAction("39", "159");
                    ImageDetailActivity.gotoActivity(readFirstAdapter.activity, entity.thumburl,
                            new ImageFromInfo(1, entity.otype));

                }
            });

            // Set on every bind, so a like always goes to the entity and position of this bind.
            zanContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DebugLog.debugEnabled)
                        DebugLog.debug("handy", "onClick " + " [v] " + position);
                    // Passes the id, the position, whether the adapter has any items, and the
                    // animation to play.
                    CommentLikeHelper.likeComment(entity, likeCount, zanIcon,entity.id, position,
                            !ListUtils2.isEmpty(readFirstAdapter.getItems()),zanAnimation);
                }
            });

            // Comments from the current year use monthDayFormat and older ones use dateFormat;
            // either is followed by a space and the time.
            Calendar pubDate = Calendar.getInstance();
            pubDate.setTimeInMillis(entity.publishDate);
            Calendar today = Calendar.getInstance();
            SimpleDateFormat date = readFirstAdapter.dateFormat;
            if (today.get(Calendar.YEAR) == pubDate.get(Calendar.YEAR)) {
                date = readFirstAdapter.monthDayFormat;
            }
            pubTime.setText(date.format(new Date(entity.publishDate)) + " " + readFirstAdapter.timeFormat.format(new Date(entity.publishDate)));

            // Collapse state is read from commentEntity, and the listener writes every change back
            // there, so it holds across rebinds.
            content.collapse(commentEntity.isCollapsed);
            content.setCollapseStateChangeListener(new CollapsibleTextView.OnCollapseStateChangeListener() {
                @Override
                public void onCollapseStateChanged(boolean userTriggerd, boolean isCollopsed) {
                    commentEntity.isCollapsed = isCollopsed;
                    // Only an expansion made by the user is logged; the event pair depends on
                    // whether the article is a special topic.
                    if (userTriggerd && !isCollopsed){
                        if (NovelUtils.isSpecialTopic(readFirstAdapter.article)){
                            DataSend.sendAction("49", "43");
                        }else {
                            DataSend.sendAction("39", "54");
                        }
                    }
                }
            });

            // Both long-click targets pass content, so the callback always gets the text view even
            // when the press lands elsewhere on the row.
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    readFirstAdapter.onCommentTextClick(content, entity, position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            this.commentItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    readFirstAdapter.onCommentTextClick(content, entity, position);
                    return true;
                }
            });

            // Empty or null content becomes "", so the length sums below start from zero.
            final String text = TextUtils.isEmpty(entity.content) ? "" : entity.content.toString();
            SpannableString ss = new SpannableString(text);
            content.setText(readFirstAdapter.commentHelper.replaceExpressions(ss));
            // The reply button and the text both open the comment and then log; only the event
            // pairs differ between them.
            replyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readFirstAdapter.onCommentClick(entity, position);
                    // The event is logged after the click callback, and its pair differs for
                    // special-topic comments.
                    if (NovelUtils.isSpecialTopicComment(entity)){
                        DataSend.sendAction("49", "20");
                    }else {
                        DataSend.sendAction("39", "51");
                    }

                }
            });
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readFirstAdapter.onCommentClick(entity, position);
                    if (NovelUtils.isSpecialTopicComment(entity)){
                        DataSend.sendAction("49", "19");
                    }else {
                        DataSend.sendAction("39", "52");
                    }

                }
            });
            // Row clicks log the same pair whatever the topic, unlike clicks on the text.
            this.commentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readFirstAdapter.onCommentClick(entity, position);
                    DataSend.sendAction("39", "52");
                }
            });

            // With a parent, its text is merged into content. The picture views and replyContent
            // are hidden, and any pictures become inline link text instead.
            if (commentParent != null) {
                imageBackground.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
                replyContent.setVisibility(View.GONE);
                replyContent.collapse(commentParent.isCollapsed);
                replyContent.setCollapseStateChangeListener(new CollapsibleTextView.OnCollapseStateChangeListener() {
                    @Override
                    public void onCollapseStateChanged(boolean userTriggerd,boolean isCollopsed) {
                        // Reads the parent when the callback fires and skips the write when there
                        // is none.
                        CommentEntity commentParent = commentEntity.commentParent;
                        if (null != commentParent) {
                            commentParent.isCollapsed = isCollopsed;
                        }
                        if (userTriggerd && !isCollopsed){
                            if (NovelUtils.isSpecialTopic(readFirstAdapter.article)){
                                DataSend.sendAction("49", "43");
                            }else {
                                DataSend.sendAction("39", "54");
                            }
                        }
                    }
                });
                // A deleted parent shows only "//"; otherwise the prefix is "//@name：" with a
                // full-width colon.
                String userName = "//";
                if (!entity.commentParent.isDelete) {
                    userName = "//@" + entity.commentParent.getUserName() + "：";
                }
                // Each picture adds the marker text from getShowPicString and logs the same pair.
                String imgString = "";
                if (!TextUtils.isEmpty(entity.url)) {
                    imgString = entity.getShowPicString();
                    DataSend.sendAction("39", "160");
                }
                String imageParentText = "";
                if (!TextUtils.isEmpty(entity.commentParent.url)) {
                    imageParentText = entity.commentParent.getShowPicString();
                    DataSend.sendAction("39", "160");
                }
                final String parentContent = TextUtils.isEmpty(entity.commentParent.content) ? "" : entity.commentParent.content.toString();
                // The layout is the text, this comment's picture marker, the name prefix, the
                // parent's text and the parent's picture marker. For text "Nice", no pictures,
                // parent user "Ann" and parent text "ok", the string is "Nice//@Ann：ok".
                final SpannableString ss2 = new SpannableString(text + imgString + userName + parentContent + imageParentText);
                if (ss2.length()>0) {
                    NightForegroundColorSpan span = new NightForegroundColorSpan(R.color.read_comment_name_text);
                    // The name span starts after this comment's picture marker. In the example
                    // above it covers [4, 11); a marker of length 4 would shift it to [8, 15).
                    ss2.setSpan(span, text.length() + imgString.length(), text.length() + imgString.length() + userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(entity.url)) {
                    // Makes this comment's picture marker clickable and draws it in the list item
                    // colour without an underline; a tap opens this comment's thumburl.
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (DebugLog.debugEnabled)
                                DebugLog.debug("handy", "onClick " + entity.url);
                            DataSend.sendAction("39", "161");
                            ImageDetailActivity.gotoActivity(readFirstAdapter.activity, entity.thumburl,
                                    new ImageFromInfo(1, entity.otype));
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(readFirstAdapter.activity.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                            ds.setUnderlineText(false);
                        }
                    };
                    ss2.setSpan(span, text.length(), text.length() + imgString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(entity.commentParent.url)) {
                    // Works like the span above but opens the parent's thumburl and otype.
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (DebugLog.debugEnabled)
                                DebugLog.debug("handy", "onClick " + entity.commentParent.url);
                            DataSend.sendAction("39", "161");
                            ImageDetailActivity.gotoActivity(readFirstAdapter.activity, entity.commentParent.thumburl,
                                    new ImageFromInfo(1, entity.commentParent.otype));
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(readFirstAdapter.activity.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                            ds.setUnderlineText(false);
                        }
                    };
                    // The parent's marker starts after the parent's text; in the example above,
                    // with marker m, it spans [13, 13 + m.length()).
                    int start = text.length()+imgString.length()+userName.length()+parentContent.length();
                    ss2.setSpan(span, start, text.length()+imgString.length()+userName.length()+parentContent.length()+imageParentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // Shown here; content now holds the whole merged string.
                content.setVisibility(View.VISIBLE);
                content.setText(readFirstAdapter.commentHelper.replaceExpressions(ss2));
                // The hidden replyContent still receives the parent's "name：content".
                replyContent.setText(readFirstAdapter.commentHelper.replaceExpressions(new SpannableString(commentParent.getUserName() + "：" + commentParent.content)));

                // Clicks on parentDivider and replyContent open this comment, not the parent.
                parentDivider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readFirstAdapter.onCommentClick(entity, position);
                        DataSend.sendAction("39", "52");
                    }
                });
                replyContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readFirstAdapter.onCommentClick(entity, position);
                        DataSend.sendAction("39", "52");
                    }
                });
            } else {
                // Without a parent, content keeps the plain text set earlier.
                parentDivider.setVisibility(View.GONE);
                replyContent.setVisibility(View.GONE);
            }
        }
        if (DebugLog.debugEnabled)DebugLog.debug("handy", "onBind " +content.getText().toString());
        // This runs even when the bind block was skipped, so it judges whatever text content
        // already holds. A picture-only comment with no parent ends here with content hidden.
        if (TextUtils.isEmpty(content.getText().toString().trim())){
            if (DebugLog.debugEnabled)DebugLog.info("handy", "onBind "+" [data, position] ");
            content.setVisibility(View.GONE);
        }else {
            content.setVisibility(View.VISIBLE);
        }
    }
}
