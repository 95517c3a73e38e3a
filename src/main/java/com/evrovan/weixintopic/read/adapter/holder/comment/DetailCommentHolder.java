/*
 * Binds one comment row of a detail list from the CommentEntity inside a CommentItem: avatar, an
 * optional attached image, name, like and reply counts, publish time, then the comment text. When
 * the entity has a parent and is not a reply, the image view is hidden and the text is rebuilt in
 * one string: own text, own picture label, a "//@name：" prefix, parent text and parent picture
 * label. The two picture labels carry clickable spans that open ImageDetailActivity. Every click
 * target calls back into the adapter with the bound position. The collapse state is written back
 * into the entity, so a recycled row can restore it.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.ImageDetailActivity;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.comment.bean.ImageFromInfo;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the views that only this layout has, found once in the constructor; avatar, nickName,
 * content and the counters are inherited from CommentHolder.
 */
public class DetailCommentHolder extends CommentHolder {

    RecyclingImageView contentImage;
    AbsCommentAdapter adapter;
    View imageBg;
    final View commentItem;
    LottieAnimationView likeAnimation;
    View longPicView;

    /**
     * The cast means the adapter must route only CommentItem data to this holder; any other
     * AdapterItem throws ClassCastException here.
     */
    @Override
    public void onBind(AbsCommentAdapter.AdapterItem data, final int position) {
        CommentItem cme = (CommentItem) data;
        bindComment(cme, position);
    }

    public DetailCommentHolder(AbsCommentAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        likeAnimation = (LottieAnimationView) itemView.findViewById(R.id.la_weixin_comment_zan);
        commentItem = itemView.findViewById(R.id.comment_item);
        imageBg = itemView.findViewById(R.id.comment_img_bg);
        contentImage = (RecyclingImageView) itemView.findViewById(R.id.comment_content_img);
        longPicView = itemView.findViewById(R.id.long_pic);
    }

    /**
     * Returns before touching any view when the item or entity is null, or when the entity has
     * neither text nor image URL, so those views are left as the previous bind set them.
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
        final CommentEntity commentParent = entity.commentParent;
        setCommentEntity(entity);
        ImageCache.create(entity.userIcon).placeholder(AvatarPlaceholder.create()).into(avatar);
        // A text-only comment hides both the image and its background; longPicView is changed only
        // in the image branch.
        if (TextUtils.isEmpty(entity.url)) {
            if (DebugLog.debugEnabled) {
                DebugLog.info("handy", "onBind  [data, position] 1 ");
            }
            imageBg.setVisibility(View.GONE);
            contentImage.setVisibility(View.GONE);
        } else {
            imageBg.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.VISIBLE);
            if (DebugLog.debugEnabled) {
                DebugLog.info("handy", "onBind  [data, position] 3");
            }
            // The adapter's bottom background drawable is the placeholder until the image loads,
            // and setCardSize sizes the view from the entity's width, height and otype.
            ImageCache.create(entity.url).placeholder(adapter.getBottomBackgroundDrawable()).fadeIn(true, false).into(contentImage);
            ImageSizeHelper.setCardSize(contentImage, entity.width, entity.height, entity.otype);

            if (entity.isLongPic()) {
                longPicView.setVisibility(View.VISIBLE);
            } else {
                longPicView.setVisibility(View.GONE);
            }
        }
        // Set on every bind, even when the image is hidden; the viewer opens thumburl rather than
        // url.
        contentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageDetailActivity.gotoActivity(adapter.activity, entity.thumburl, new ImageFromInfo(1, entity.otype));
            }
        });

        nickName.setText(entity.getUserName());
        likeCount.setText(entity.getLikeNumStr());
        replyCount.setText(entity.getCommentNumStr());
        if (entity.hasDoLike) {
            zanIcon.setImageResource(R.drawable.feed_comment_like_ic02);
            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
        } else {
            zanIcon.setImageResource(R.drawable.feed_comment_like_ic01);
            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text);
        }

        // CommentLikeHelper gets the count, icon and animation views so it can update them itself;
        // the stats pair is sent after the like call.
        zanContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentLikeHelper.likeComment(entity, likeCount, zanIcon, likeAnimation);
                DataSend.sendLogPair("38", "183");
            }
        });

        // A date in the current calendar year uses the adapter's monthDayFormat, any other year
        // uses dateFormat, and the time is appended after a space. All three formatters are shared
        // adapter instances.
        final Calendar publishCal = Calendar.getInstance();
        publishCal.setTimeInMillis(entity.publishDate);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat dateFormat = adapter.dateFormat;
        if (now.get(Calendar.YEAR) == publishCal.get(Calendar.YEAR)) {
            dateFormat = adapter.monthDayFormat;
        }
        pubTime.setText(dateFormat.format(new Date(entity.publishDate)) + " " + adapter.timeFormat.format(new Date(entity.publishDate)));

        // Restores the stored collapse state before the text is set; the listener then keeps
        // commentEntity.isCollapsed in step with each user toggle.
        content.collapse(commentEntity.isCollapsed);
        content.setCollapseStateChangeListener(new CollapsibleTextView.OnCollapseStateChangeListener() {
            @Override
            public void onCollapseStateChanged(boolean hasMoreThanTwoLine, boolean isCollapse) {
                commentEntity.isCollapsed = isCollapse;
            }
        });

        // Null content becomes "", so the string is never null and the span offsets below count
        // from length 0.
        String originText = entity.content == null ? "" : entity.content.toString();
        SpannableString ss = new SpannableString(originText);
        // Plain own text; the parent branch below replaces it with the combined string.
        content.setText(adapter.commentHelper.replaceExpressions(ss));

        // The reply container, the text and the whole item all open the same comment action
        // through adapter.onCommentClick.
        replyContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onCommentClick(entity, position);
            }
        });
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onCommentClick(entity, position);
            }
        });
        // Returning true consumes the long press, so the plain click listener does not also fire
        // after it.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapter.onCommentTextClick(content, entity, position);
                return true;
            }
        });
        commentItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onCommentClick(entity, position);
            }
        });
        commentItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapter.onCommentTextClick(content, entity, position);
                return true;
            }
        });
        // A deleted parent keeps only "//" with no name, so the coloured prefix covers just those
        // two characters.
        if (entity.commentParent != null) {
            String parentName = "//";
            if (!entity.commentParent.isDelete) {
                parentName = "//@" + entity.commentParent.getUserName() + "：";
            }
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "comment.isReply " + entity.isReply);
            }
            SpannableString spannableString;
            // A reply shows only its own text: no parent prefix and no spans.
            if (entity.isReply) {
                spannableString = new SpannableString("" + originText);
            } else {
                // Pictures are shown as text labels in this combined form, so the image views are
                // hidden even when the entity has a URL.
                imageBg.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
                String originUrl = "";
                String parentUrl = "";
                String content = parentName + entity.commentParent.content;
                if (!TextUtils.isEmpty(entity.url)) {
                    originUrl = entity.getShowPicString();
                }
                if (!TextUtils.isEmpty(entity.commentParent.url)) {
                    parentUrl = entity.commentParent.getShowPicString();
                }
                // Offsets follow the concatenation order. For example, own text "ok" (2), no own
                // picture (0) and parent "Li" give parentName "//@Li：" of length 6, so the colour
                // span covers 2 to 8. Parent content "abc" then fills 8 to 11, and the parent
                // picture label starts at 11.
                spannableString = new SpannableString(originText + originUrl + content + parentUrl);
                if (spannableString.length() > 0) {
                    spannableString.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text),
                            originText.length() + originUrl.length(),
                            originText.length() + originUrl.length() + parentName.length(),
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
                    // Covers exactly the own picture label, which sits straight after originText.
                    spannableString.setSpan(clickableSpan, originText.length(),
                            originText.length() + originUrl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(entity.commentParent.url)) {
                    ClickableSpan parentclickableSpan = new ClickableSpan() {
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

                    // The parent label starts after own text, own label, prefix and parent
                    // content; this uses commentParent.content's own length, the same value that
                    // was concatenated above.
                    spannableString.setSpan(parentclickableSpan, (originText.length() + originUrl.length() + parentName.length() + entity.commentParent.content.length()),
                            (originText.length() + originUrl.length() + parentName.length() + entity.commentParent.content.length() + parentUrl.length()),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // Emoticon replacement runs on the finished spannable, after all spans are placed.
            content.setText(adapter.commentHelper.replaceExpressions(spannableString));

        }
        // Hides the text view when the text is blank after trimming, as for an image-only comment
        // with no parent.
        if (!TextUtils.isEmpty(content.getText().toString().trim())) {
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
    }
}
