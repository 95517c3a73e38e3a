/*
 * Binds one row of a comment list: avatar, name, like and reply counts, publish time and
 * collapsible content. It then wires taps, long presses and like taps to the adapter,
 * CommentLikeHelper and DataSend counters. When the comment answers a parent, the parent is folded
 * into the same content text after a colored "//@name：" marker, while replyContent is filled but
 * left hidden. Collapse state is stored on the entity objects, so a recycled row restores whether
 * its text was expanded. Rows whose view type is -100 also toggle a divider and send extra "61"
 * counters.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.imagecache.ImageCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NovelCommentListHolder extends CommentHolder {

    /**
     * Kept here so the listeners can reach the adapter's date formats, comment helper, article,
     * view types and callbacks.
     */
    AbsCommentAdapter adapter;
    /**
     * Row root, looked up once. Its divider child is toggled on -100 rows, and it also takes
     * row-wide taps and long presses.
     */
    final View commentItemView;

    @Override
    public void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        // Every item routed to this holder must be a CommentItem; any other AdapterItem fails this
        // cast with ClassCastException.
        bindComment((CommentItem) item, position);
    }

    public NovelCommentListHolder(AbsCommentAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        commentItemView = itemView.findViewById(R.id.comment_item);
    }

    @Override
    public void bindComment(CommentItem item, final int position) {
        // A null item, a null entity or empty content leaves the row untouched, so the views keep
        // whatever an earlier bind put in them.
        if (null == item)
            return;
        final CommentEntity entity = item.entity;
        if (null == entity || TextUtils.isEmpty(entity.content))
            return;
        CommentEntity parent = entity.commentParent;
        setCommentEntity(entity);
        ImageCache.create(entity.userIcon).placeholder(R.drawable.comment_portrait_ic).into(avatar);
        nickName.setText(entity.getUserName());

        likeCount.setText(entity.getLikeNumStr());
        replyCount.setText(entity.getCommentNumStr());

        // Both branches set the icon and the count color, so a recycled row never keeps the
        // previous comment's liked look.
        if (entity.hasDoLike) {
            zanIcon.setImageResource(R.drawable.comment_like_ic02);
            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
        } else {
            zanIcon.setImageResource(R.drawable.comment_like_ic01);
            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text);
        }

        // On -100 rows the divider is hidden only when the adapter holds exactly one item, and
        // shown when it holds two or more. Other view types leave the divider as it was.
        if (adapter.getItemViewType(position) == -100) {
            if (adapter.getItems().size() == 1) {
                commentItemView.findViewById(com.ralrorex.score.R.id.divider).setVisibility(View.GONE);
            } else {
                commentItemView.findViewById(com.ralrorex.score.R.id.divider).setVisibility(View.VISIBLE);
            }
        }

        zanContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DebugLog.debugEnabled)
                    DebugLog.log("handy", "onClick  [v] " + position);

                // The view type is checked at tap time, using the position captured when the row
                // was bound.
                if (adapter.getItemViewType(position) == -100) {
                    DataSend.sendAction("61", "6");
                }

                CommentLikeHelper.likeComment(entity, likeCount, zanIcon, entity.id, position,
                        false, zanAnimation);
            }
        });


        Calendar publish = Calendar.getInstance();
        publish.setTimeInMillis(entity.publishDate);

        Calendar now = Calendar.getInstance();
        SimpleDateFormat format = adapter.dateFormat;
        // Only comments from the current calendar year use monthDayFormat; all others use
        // dateFormat. Either result is followed by a space and timeFormat applied to the same
        // instant.
        if (now.get(Calendar.YEAR) == publish.get(Calendar.YEAR)) {
            format = adapter.monthDayFormat;
        }

        pubTime.setText(format.format(new Date(entity.publishDate)) + " " + adapter.timeFormat.format(new Date(entity.publishDate)));
        // The stored flag is applied before the new listener is set. The listener writes isZhankai
        // back into commentEntity.isCollapsed, reading that field when it fires rather than when
        // the row is bound.
        content.collapse(commentEntity.isCollapsed);
        content.setCollapseStateChangeListener(new CollapsibleTextView.OnCollapseStateChangeListener() {
            @Override
            public void onCollapseStateChanged(boolean isAnimate, boolean isZhankai) {
                commentEntity.isCollapsed = isZhankai;
                // Counters fire only for an animated change to the not-isZhankai state; a change
                // without animation only stores the flag. Special-topic articles send "49"/"43",
                // plus "61"/"8" on -100 rows; other articles send "39"/"54".
                if (isAnimate && !isZhankai) {
                    if (NovelUtils.isSpecialTopic(adapter.article)) {
                        DataSend.sendAction("49", "43");
                        if (adapter.getItemViewType(position) == -100)
                            DataSend.sendAction("61", "8");
                    } else {
                        DataSend.sendAction("39", "54");
                    }
                }
            }
        });

        // Both long-press handlers return true to consume the event, so a long press on the text
        // or on the row does not also run the tap handlers set below.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapter.onCommentTextClick(content, entity, position);
                return true;
            }
        });

        commentItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapter.onCommentTextClick(content, entity, position);
                return true;
            }
        });

        // The plain content is shown first; when a parent exists, this text is replaced further
        // down with the folded version.
        String text = entity.content.toString();//该评论内容
        SpannableString spannableString = new SpannableString(text);
        content.setText(adapter.commentHelper.replaceExpressions(spannableString));

        replyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onCommentClick(entity, position);
                // The counter depends on the comment itself here, while the collapse counters
                // above depend on the adapter's article.
                if (NovelUtils.isSpecialTopicComment(entity)) {
                    DataSend.sendAction("49", "20");
                    if (adapter.getItemViewType(position) == -100)
                        DataSend.sendAction("61", "7");
                } else {
                    DataSend.sendAction("39", "51");
                }
            }
        });
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onCommentClick(entity, position);
                // Unlike the reply button, the -100 counter here is sent before the special-topic
                // check, whatever its outcome.
                if (adapter.getItemViewType(position) == -100)
                    DataSend.sendAction("61", "9");
                if (NovelUtils.isSpecialTopicComment(entity)) {
                    DataSend.sendAction("49", "19");
                } else {
                    DataSend.sendAction("39", "52");
                }
            }
        });
        // A row-wide tap always sends "39"/"52", with no special-topic or view-type distinction.
        commentItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onCommentClick(entity, position);
                DataSend.sendAction("39", "52");
            }
        });

        if (parent != null) {
            // replyContent stays hidden in this branch too. Its collapse flag, listener and text
            // are still set, but the parent is actually shown inline in content.
            replyContent.setVisibility(View.GONE);

            replyContent.collapse(parent.isCollapsed);
            replyContent.setCollapseStateChangeListener(new CollapsibleTextView.OnCollapseStateChangeListener() {
                @Override
                public void onCollapseStateChanged(boolean isAnimate, boolean isZhankai) {
                    // Reads the parent through commentEntity when the callback fires, and skips
                    // the write if that entity has no parent.
                    CommentEntity currentParent = commentEntity.commentParent;
                    if (currentParent != null) {
                        currentParent.isCollapsed = isZhankai;
                    }
                    if (isAnimate && !isZhankai) {
                        if (NovelUtils.isSpecialTopic(adapter.article)) {
                            DataSend.sendAction("49", "43");
                        } else {
                            DataSend.sendAction("39", "54");
                        }
                    }
                }
            });

            // The marker is "//" alone for a deleted parent, otherwise "//@name：". Example: text
            // "nice" and parent "Li" saying "ok" give "nice//@Li：ok", and the span covers indices
            // 4 to 10, the six marker characters.
            String prefix = "//";
            if (!entity.commentParent.isDelete) {
                prefix += "@" + entity.commentParent.getUserName() + "：";
            }
            SpannableString textWithParent = new SpannableString(text +
                    prefix
                    + entity.commentParent.content);
            // This is always true, because the marker has at least two characters. With
            // INCLUSIVE_EXCLUSIVE, text inserted at the marker's start takes the color, but text
            // inserted at its end does not.
            if (textWithParent.length() > 0) {
                NightForegroundColorSpan span = new NightForegroundColorSpan(R.color.read_comment_name_text);
                textWithParent.setSpan(span, text.length(), text.length() + prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            content.setText(adapter.commentHelper.replaceExpressions(textWithParent));
            // replyContent gets "name：content" without checking isDelete, unlike the inline
            // marker.
            SpannableString parentText = new SpannableString(parent.getUserName() + "：" + parent.content);
            replyContent.setText(adapter.commentHelper.replaceExpressions(parentText));
            // This branch sets no visibility for parentDivider; it only wires its tap.
            parentDivider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onCommentClick(entity, position);
                    DataSend.sendAction("39", "52");
                }
            });
            replyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onCommentClick(entity, position);
                    DataSend.sendAction("39", "52");
                }
            });
        } else {
            parentDivider.setVisibility(View.GONE);
            replyContent.setVisibility(View.GONE);
        }
    }

}
