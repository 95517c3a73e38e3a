/*
 * Binds one row of a received-replies list: avatar, name and publish time, then the comment's own
 * text, prefixed with "回复@name：" when it answers a parent. The parent comment is shown in a
 * separate replyContent block, and a "see original" link sits below. Picture attachments are shown
 * as text labels whose clickable spans open ImageDetailActivity. Clicks on the text or the parent
 * block send stats and call adapter.onCommentClick. The link opens a search page, a novel web page
 * or the adapter's comment page, depending on the entity.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.ImageDetailActivity;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.comment.bean.ImageFromInfo;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.taltevel.common.imagecache.ImageCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * seeOriginalDefaultColors is captured before any bind recolours the link, so later binds can
 * restore the layout's own colours.
 */
public class GetCommentHolder extends CommentHolder {

    AbsCommentAdapter adapter;
    private final TextView seeOriginal;
    private final View seeOriginalLayout;
    private final ColorStateList seeOriginalDefaultColors;

    /**
     * Casts without a check, so only CommentItem data may be routed to this holder.
     */
    @Override
    public void onBind(AbsCommentAdapter.AdapterItem data, final int position) {
        CommentItem cme = (CommentItem) data;
        bindComment(cme, position);
    }

    public GetCommentHolder(AbsCommentAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        seeOriginal = (TextView) itemView.findViewById(R.id.see_original);
        seeOriginalLayout = itemView.findViewById(R.id.see_original_ll);
        seeOriginalDefaultColors = seeOriginal.getTextColors();
    }

    /**
     * Null item, null entity, or an entity with neither text nor URL returns before any view is
     * touched.
     */
    @Override
    public void bindComment(CommentItem data, final int position) {
        if (data == null) {
            return;
        }
        final CommentEntity entity = data.entity;
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.content) && TextUtils.isEmpty(entity.url)) {
            return;
        }

        nickName.setText(entity.getUserName());

        // A publish date in the current year uses monthDayFormat, any other year uses dateFormat,
        // and the time is appended after a space.
        Calendar publishCal = Calendar.getInstance();
        publishCal.setTimeInMillis(entity.publishDate);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat dateFormat = adapter.dateFormat;
        if (now.get(Calendar.YEAR) == publishCal.get(Calendar.YEAR)) {
            dateFormat = adapter.monthDayFormat;
        }
        pubTime.setText(dateFormat.format(new Date(entity.publishDate)) + " " + adapter.timeFormat.format(new Date(entity.publishDate)));

        ImageCache.create(entity.userIcon).placeholder(AvatarPlaceholder.create()).into(avatar);

        String originUrl = "";
        if (!TextUtils.isEmpty(entity.url)) {
            originUrl = entity.getShowPicString();
        }
        // Stays empty for a top-level comment, so the reply colour span below is skipped.
        String reply = "";
        if (entity.commentParent != null) {
            reply = "回复@" + entity.commentParent.getUserName() + "：";
        }
        // Null content becomes "", so commentText ends exactly where the picture label begins.
        String commentText = reply + (null == entity.content ? "" : entity.content);
        SpannableString ss = new SpannableString(commentText + originUrl);

        // Starting at 2 skips the two-character "回复", so only "@name：" is coloured. For example,
        // name "Li" gives a reply of length 6, coloured from 2 to 6.
        if (reply.length() > 0) {
            ss.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text), 2, reply.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(entity.url)) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(adapter.activity.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("handy", "onClick " + entity.url);
                    }
                    ImageDetailActivity.gotoActivity(adapter.activity, entity.thumburl, new ImageFromInfo(1, entity.otype));
                }
            };
            // Covers only the own picture label appended after commentText.
            ss.setSpan(clickableSpan, commentText.length(), (commentText.length() + originUrl.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        content.setText(adapter.commentHelper.replaceExpressions(ss));
        // The stats pair depends on whether NovelUtils treats the entity as a special-topic
        // comment; the Umeng event and the comment action are the same for both.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NovelUtils.isSpecialTopicComment(entity)) {
                    DataSend.sendLogPair("49", "59");
                } else {
                    DataSend.sendLogPair("38", "205");
                }
                UmengStat.onEvent("weixin_receive_reply_page_reply_comments_click");
                adapter.onCommentClick(entity, position);
            }
        });

        // The parent is shown in its own view here, unlike the inline "//@" form used by the
        // detail rows.
        if (entity.commentParent != null) {
            parentDivider.setVisibility(View.VISIBLE);
            replyContent.setVisibility(View.VISIBLE);
            String parentUrl = "";
            if (entity.commentParent.url != null) {
                parentUrl = entity.commentParent.getShowPicString();
            }
            String reStrContentName = "";
            int num = 0;
            // A deleted parent shows no name, and num stays 0, which also skips the colour span.
            if (!entity.commentParent.isDelete) {
                reStrContentName = entity.commentParent.getUserName() + "：";
                num = reStrContentName.length();
            }
            String reStrContentContent = reStrContentName + entity.commentParent.content;
            SpannableString spannableString = new SpannableString(reStrContentContent + parentUrl);

            if (reStrContentName.length() > 0) {
                spannableString.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text), 0, num,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(entity.commentParent.url)) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(adapter.activity.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "onClick " + entity.commentParent.url);
                        }
                        ImageDetailActivity.gotoActivity(adapter.activity, entity.commentParent.thumburl, new ImageFromInfo(1, entity.commentParent.otype));
                    }
                };
                // The parent picture label starts right after the name and parent content.
                spannableString.setSpan(clickableSpan, reStrContentContent.length(), (reStrContentContent.length() + parentUrl.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            replyContent.setText(adapter.commentHelper.replaceExpressions(spannableString));
            // The divider and the parent text send a fixed stats pair, without the special-topic
            // check used on the main text.
            parentDivider.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("38", "205");
                    UmengStat.onEvent("weixin_receive_reply_page_reply_comments_click");
                    adapter.onCommentClick(entity, position);
                }
            });
            replyContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("38", "205");
                    UmengStat.onEvent("weixin_receive_reply_page_reply_comments_click");
                    adapter.onCommentClick(entity, position);
                }
            });
        } else {
            parentDivider.setVisibility(View.GONE);
            replyContent.setVisibility(View.GONE);
        }

        // Without a newsEntity the link takes the name colour; otherwise the saved default colours
        // are restored, because a recycled row may still carry the name colour.
        if (entity.newsEntity == null) {
            NightViewUtils.applyTextColor(seeOriginal, R.color.read_comment_name_text);
        } else {
            seeOriginal.setTextColor(seeOriginalDefaultColors);
        }

        // Special-topic comments get the novel label and icon, and every other comment gets the
        // article label, so both views are reset on each bind.
        if (NovelUtils.isSpecialTopicComment(entity)) {
            seeOriginal.setText("查看小说详情");
            novelIcon.setVisibility(View.VISIBLE);
        } else {
            seeOriginal.setText("查看原文章");
            novelIcon.setVisibility(View.GONE);
        }
        // Stats are sent on every click, but navigation happens only when newsEntity exists. A
        // special topic with topicType 4 goes to SogouSearchActivity with sourceUrl and sourceTag
        // joined by a space, other special topics go to NovelWebViewActivity with sourceLabel, and
        // the rest go to adapter.openCommentPage.
        seeOriginalLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("38", "206");
                UmengStat.onEvent("weixin_receive_reply_page_view_article_click");
                if (entity.newsEntity != null) {
                    if (NovelUtils.isSpecialTopicComment(entity)) {
                        DataSend.sendLogPair("49", "60");
                        if (4 == entity.topicType) {
                            SogouSearchActivity.gotoSearch(
                                    adapter.activity
                                    , entity.newsEntity.sourceUrl + " " + entity.newsEntity.sourceTag
                                    , 107);
                        } else {
                            NovelWebViewActivity.startNovelWebViewActivity(adapter.activity
                                    , entity.newsEntity.sourceLabel
                                    , 0);
                        }
                    } else {
                        adapter.openCommentPage(entity.newsEntity);
                    }
                }
            }
        });
    }
}
