/*
 * Binds one of the user's own sent comments into a list row. It fills the author name, a publish
 * time whose date format depends on the year, the avatar, an optional card for the commented
 * article, the reply and like counts, and the comment text. When the comment replies to a parent,
 * the text becomes one spannable string made of five pieces: the comment, its picture marker, a
 * "//@name：" prefix, the parent's text and the parent's picture marker. Colour and click spans are
 * placed on that string by summed lengths. Clicks go to the adapter's page-opening methods or to
 * ImageDetailActivity, and each click first sends a DataSend log pair and a UmengStat event.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.ImageDetailActivity;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.comment.bean.ImageFromInfo;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Row holder for the sent-comments page. Views such as nickName, pubTime, content, replyContent
 * and zanContainer are inherited from CommentHolder. This class looks up the article card and the
 * like animation itself.
 */
public class SendCommentHolder extends CommentHolder {

    /**
     * Typed adapter reference, used for its date formats, commentHelper, activity and the
     * page-opening callbacks.
     */
    AbsCommentAdapter adapter;
    private final RecyclingImageView articleImage;
    private final TextView articleTitle;
    private final LinearLayout articleLayout;
    private final LottieAnimationView likeAnimation;

    /**
     * The adapter must route only CommentItem instances to this holder, since any other item type
     * throws ClassCastException at this cast.
     */
    @Override
    public void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindComment((CommentItem) item, position);
    }

    /**
     * Views are looked up once here and reused on every bind of this holder.
     */
    public SendCommentHolder(AbsCommentAdapter adapter, View view) {
        super(adapter, view);
        this.adapter = adapter;
        likeAnimation = (LottieAnimationView) view.findViewById(R.id.la_weixin_comment_zan);
        articleImage = (RecyclingImageView) view.findViewById(R.id.article_img);
        articleTitle = (TextView) view.findViewById(R.id.article_title);
        articleLayout = (LinearLayout) view.findViewById(R.id.article_ll);
    }

    /**
     * Reinstalls all listeners on each call that passes the checks, so a recycled row's handlers
     * capture the current entity and position.
     */
    @Override
    public void bindComment(CommentItem data, int position) {
        if (null == data) {
            return;
        }
        final CommentEntity entity = data.entity;
        if (null == entity) {
            return;
        }
        // An entity with neither text nor a picture url is skipped entirely, and the row keeps
        // whatever a previous bind put there.
        if (TextUtils.isEmpty(entity.content) && TextUtils.isEmpty(entity.url)) {
            return;
        }

        nickName.setText(entity.getUserName());

        // A comment from the current calendar year is shown with monthDayFormat, and one from any
        // other year with dateFormat. timeFormat is appended in both cases, so an older comment
        // reads as dateFormat plus the time of day.
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(entity.publishDate);
        Calendar now = Calendar.getInstance();
        //日期对象
        SimpleDateFormat end = adapter.dateFormat;
        if (now.get(Calendar.YEAR) == from.get(Calendar.YEAR)) {
            end = adapter.monthDayFormat;
        }
        //时间
        pubTime.setText(end.format(new Date(entity.publishDate)) + " " + adapter.timeFormat.format(new Date(entity.publishDate)));

        ImageCache.create(entity.userIcon).placeholder(AvatarPlaceholder.create()).into(avatar);
        // The article card appears only when the comment carries a newsEntity. With no images the
        // thumbnail is hidden and only the title shows; otherwise the first image URL is loaded.
        if (entity.newsEntity != null) {
            articleLayout.setVisibility(View.VISIBLE);
            if (ListUtils2.isEmpty(entity.newsEntity.imageList)) {
                articleImage.setVisibility(View.GONE);
            } else {
                articleImage.setVisibility(View.VISIBLE);
                ImageCache.create(entity.newsEntity.imageList.get(0)).placeholder(R.drawable.article_img).into(articleImage);
            }
            articleTitle.setText(entity.newsEntity.getTitle());
        } else {
            articleLayout.setVisibility(View.GONE);
        }
        // The listener is installed even when the card is hidden, so the handler checks newsEntity
        // again before opening the comment page.
        articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("38", "199");
                UmengStat.onEvent("weixin_make_comments_page_article_area_click");
                if (entity.newsEntity != null)
                    adapter.openCommentPage(entity.newsEntity);
            }
        });
        replyCount.setText(entity.getCommentNumStr());

        // comment is the comment's own text. Every span offset below is counted from its length,
        // so the order of the concatenated pieces must not change.
        String comment = entity.content == null ? "" : entity.content.toString();
        String commentParent;
        SpannableString span = new SpannableString(comment);
        // This is the first pass: the plain comment with its expressions replaced. It remains the
        // final text only when there is no parent and no picture url, because both branches below
        // overwrite it.
        content.setText(adapter.commentHelper.replaceExpressions(span));

        // Tapping the reply area and tapping the text both call onCommentClick. They differ only
        // in the logged pair and event name.
        replyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("38", "201");
                UmengStat.onEvent("weixin_make_comments_page_reply_click");
                adapter.onCommentClick(entity, position);
            }
        });
        //我的评论回复别人 点击评论内容前半部分，跳转评论页
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("38", "198");
                UmengStat.onEvent("weixin_make_comments_page_comments_area_click");
                adapter.onCommentClick(entity, position);
            }
        });

        // Reply to a parent: the pieces are concatenated in a fixed order, then the name range is
        // coloured and each picture range that is present is made clickable.
        if (entity.commentParent != null) {
            // The separate reply view stays hidden because the parent is shown inline in content.
            // Its collapse state is still taken from the parent.
            replyContent.setVisibility(View.GONE);
            replyContent.collapse(entity.commentParent.isCollapsed);
            String nick;
            // A deleted parent loses its "@name：" part, so only "//" lands in the coloured range.
            if (!entity.commentParent.isDelete) {
                nick = "//@" + entity.commentParent.getUserName() + "：";
            } else {
                nick = "//";
            }
            // Each picture marker stays empty unless the matching url is set. An empty marker then
            // adds zero to the offsets below.
            String pic = "";
            if (!TextUtils.isEmpty(entity.url)) {
                pic = entity.getShowPicString();
            }
            String tmpParentPic = "";
            if (!TextUtils.isEmpty(entity.commentParent.url)) {
                tmpParentPic = entity.commentParent.getShowPicString();
            }
            commentParent = comment + pic + nick + entity.commentParent.content + tmpParentPic;

            span = new SpannableString(commentParent);
            if (span.length() > 0) {
                // Colours only the nick range. For example, comment "hi" (2), a 4-character pic
                // marker and nick "//@Ann：" (7) give the range 6 to 13.
                span.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text), comment.length() + pic.length(), comment.length() + pic.length() + nick.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The own picture marker spans comment.length() to comment.length() + pic.length().
            // Tapping it opens ImageDetailActivity with thumburl. updateDrawState gives the marker
            // the list-item text colour and drops the default underline.
            if (!TextUtils.isEmpty(entity.url)) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("handy", "onClick " + entity.url);
                        }
                        ImageDetailActivity.gotoActivity(adapter.activity, entity.thumburl, new ImageFromInfo(1, entity.otype));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(adapter.activity.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                        ds.setUnderlineText(false);
                    }
                }, comment.length(), comment.length() + pic.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(entity.commentParent.url)) {
                // The parent's picture marker is the tail of the string. It starts after the
                // comment, pic, nick and parent content lengths.
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("handy", "onClick " + entity.commentParent.url);
                        }
                        ImageDetailActivity.gotoActivity(adapter.activity, entity.commentParent.thumburl, new ImageFromInfo(1, entity.commentParent.otype));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(adapter.activity.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                        ds.setUnderlineText(false);
                    }
                }, comment.length() + pic.length() + nick.length() + entity.commentParent.content.length()
                        , comment.length() + pic.length() + nick.length() + entity.commentParent.content.length() + tmpParentPic.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Expression replacement runs after all spans are set and receives the whole spanned
            // string.
            content.setText(adapter.commentHelper.replaceExpressions(span));
        } else {
            // With no parent, only a picture marker may follow the text, styled and clickable as
            // above. Without a url the first-pass text stays.
            if (!TextUtils.isEmpty(entity.url)) {
                String showpic = "";
                showpic = entity.getShowPicString();
                span = new SpannableString(comment + showpic);
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("handy", "onClick " + entity.url);
                        }
                        ImageDetailActivity.gotoActivity(adapter.activity, entity.thumburl, new ImageFromInfo(1, entity.otype));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(adapter.activity.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                        ds.setUnderlineText(false);
                    }
                }, comment.length(), comment.length() + showpic.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setText(adapter.commentHelper.replaceExpressions(span));
            }
        }

        likeCount.setText(entity.getLikeNumStr());

        // The liked state picks the filled or outline icon and the matching night-aware text
        // colour for the count.
        if (entity.hasDoLike) {
            zanIcon.setImageResource(R.drawable.feed_comment_like_ic02);
            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
        } else {
            zanIcon.setImageResource(R.drawable.feed_comment_like_ic01);
            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text);
        }

        // The like action is handed to CommentLikeHelper together with the entity and the count,
        // icon and animation views.
        zanContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("38", "200");
                UmengStat.onEvent("weixin_make_comments_page_like_click");

                CommentLikeHelper.likeComment(entity, likeCount, zanIcon, likeAnimation);
            }
        });
    }
}
