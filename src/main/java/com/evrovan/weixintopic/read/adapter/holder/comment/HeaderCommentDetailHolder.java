/*
 * Binds one comment to the header row of a comment detail list, with its author, time, text,
 * optional image, like state and either a delete or a report control. The constructor looks up
 * every child view once, and onBind casts the item and hands it to bindComment. bindComment reads
 * date formats, the activity, image placeholders and the expression helper from the shared
 * adapter, and sets click listeners for viewing the image, reporting, deleting and liking. When
 * the comment replies to a parent, it builds one spannable that joins its own text, picture
 * labels, a prefix and the parent text, with colour and click spans placed at computed offsets. A
 * successful delete is reported through the adapter's action listener.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.dlg.ReportDialog;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.ImageDetailActivity;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.comment.bean.ImageFromInfo;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 评论详情页 列表头Header的holder
 */

public class HeaderCommentDetailHolder extends ViewHolder {
    private View rootView;
    /**
     * Passed to CommentLikeHelper so a like tap can play its animation.
     */
    LottieAnimationView likeAnimation;
    final TextView nickNameText;
    final TextView pubTimeText;
    final ImageView avatarImage;
    /**
     * Shown only when the logged-in user wrote the comment; reportView takes its place otherwise.
     */
    final FrameLayout deleteView;
    final TextView likeCountText;
    final TextView contentText;
    final TextView titleText;
    final ImageView likeIcon;
    final TextView reportView;
    /**
     * The background, image and long-picture marker are hidden when the comment has no url, and
     * also when it quotes a parent comment.
     */
    View imageBg;
    RecyclingImageView contentImage;
    View longPicView;

    /**
     * Shared adapter that supplies the activity, date and time formats, the image placeholder, the
     * expression helper and the action listener.
     */
    AbsCommentAdapter adapter;

    /**
     * The cast assumes the adapter only gives DetailHeaderItem rows to this holder; any other item
     * type throws ClassCastException.
     */
    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindComment((AbsCommentAdapter.DetailHeaderItem) item, position);
    }

    /**
     * Every id must exist in the inflated layout, because the casts and later calls use these
     * views without null checks.
     */
    public HeaderCommentDetailHolder(AbsCommentAdapter adapter, View rootView) {
        super(rootView);

        this.rootView = rootView;
        this.adapter = adapter;
        likeAnimation = (LottieAnimationView) rootView.findViewById(R.id.la_weixin_comment_zan);
        nickNameText = (TextView) rootView.findViewById(R.id.nick_name_text);
        avatarImage = (ImageView) rootView.findViewById(R.id.user_avatar_image);
        deleteView = (FrameLayout) rootView.findViewById(R.id.fl_weixin_comment_del);
        likeCountText = (TextView) rootView.findViewById(R.id.tv_weixin_comment_zan_number);
        likeIcon = (ImageView) rootView.findViewById(R.id.iv_weixin_comment_zan);
        pubTimeText = (TextView) rootView.findViewById(R.id.pub_time_text);
        contentText = (TextView) rootView.findViewById(R.id.comment_content_text);
        titleText = (TextView) rootView.findViewById(R.id.comment_title);
        reportView = (TextView) rootView.findViewById(R.id.report_tv);

        imageBg = rootView.findViewById(R.id.comment_img_bg);
        contentImage = (RecyclingImageView) rootView.findViewById(R.id.comment_content_img);
        longPicView = rootView.findViewById(R.id.long_pic);
    }

    /**
     * Each bind sets every view's text and visibility and replaces every listener, so a recycled
     * row keeps nothing from the comment it showed before.
     */
    protected void bindComment(final AbsCommentAdapter.DetailHeaderItem item, int position) {

        nickNameText.setText(item.comment.getUserName());

        // The date pattern depends on the publish year. A comment from the current calendar year
        // uses adapter.monthDayFormat, and one from any other year keeps adapter.dateFormat; the
        // time part is added later in either case.
        Calendar pubCalendar = Calendar.getInstance();
        pubCalendar.setTimeInMillis(item.comment.publishDate);
        Calendar nowCalender = Calendar.getInstance();
        SimpleDateFormat dateFormat = adapter.dateFormat;
        if (nowCalender.get(Calendar.YEAR) == pubCalendar.get(Calendar.YEAR)) {
            dateFormat = adapter.monthDayFormat;
        }

        // Calls equals on item.comment.userId, so that id must not be null. The show event is
        // logged on every bind, so rebinding the same row logs it again.
        if (item.comment.userId.equals(LoginManager.getInstance().getUserId())) {
            deleteView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);
            DataSend.sendLogPair("38", "223");
            UmengStat.onEvent("weixin_comment_detail_page_delete_show");
        } else {
            deleteView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
            DataSend.sendLogPair("38", "230");
            UmengStat.onEvent("weixin_comment_detail_page_report_show");
        }

        // TextUtils.isEmpty treats both null and "" as no image, and then the whole image area is
        // hidden.
        if (TextUtils.isEmpty(item.comment.url)) {
            imageBg.setVisibility(View.GONE);
            contentImage.setVisibility(View.GONE);
        } else {
            imageBg.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.VISIBLE);

            ImageCache.create(item.comment.url).placeholder(adapter.getBottomBackgroundDrawable()).options(true, false).into(contentImage);
            // Sizes the image view from the comment's own width, height and otype rather than from
            // the loaded bitmap.
            ImageSizeHelper.setCardSize(contentImage, item.comment.width, item.comment.height, item.comment.otype);
            if (item.comment.isLongPic()) {
                longPicView.setVisibility(View.VISIBLE);
            } else {
                longPicView.setVisibility(View.GONE);
            }
        }

        // Set even when the image is hidden. It opens the detail screen with thumburl, not url,
        // and an ImageFromInfo built from 1 and otype.
        contentImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ImageDetailActivity.gotoActivity(adapter.activity,
                        item.comment.thumburl,
                        new ImageFromInfo(1, item.comment.otype));
            }
        });

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 评论详情页埋点
                DataSend.sendLogPair("38", "231");
                UmengStat.onEvent("weixin_comment_detail_page_report_click");
                ReportDialog.showReportDialog(adapter.activity, item.comment);
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DataSend.sendLogPair("38", "191");
                UmengStat.onEvent("weixin_comments_detail_page_delete_click");
                // Touching outside cannot close the dialog, so it ends only through one of its two
                // buttons.
                final CustomDialog2 dialog = new CustomDialog2(adapter.activity);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show2("确定要删除该条评论吗？", null,
                        0, "取消", "删除", new DialogButtonListener() {
                            @Override
                            public void onLeftBtnClicked() {
                                dialog.dismiss();

                                // Special-topic comments log under a different pair than ordinary
                                // comments.
                                if (NovelUtils.isSpecialTopicComment(item.comment)) {
                                    DataSend.sendLogPair("49", "13");
                                } else {
                                    DataSend.sendLogPair("38", "189");
                                }

                                UmengStat.onEvent("weixin_comments_detail_page_delete_window_no_click");
                            }

                            @Override
                            public void onRightBtnClicked() {
                                dialog.dismiss();

                                if (NovelUtils.isSpecialTopicComment(item.comment)) {
                                    DataSend.sendLogPair("49", "12");
                                } else {
                                    DataSend.sendLogPair("38", "188");
                                }

                                UmengStat.onEvent("weixin_comments_detail_page_delete_window_yes_click");
                                // With no network no request is sent, and the user sees the same
                                // failure toast as for a failed response.
                                if (NetworkUtils.isNetworkAvailable(adapter.activity)) {
                                    CommentRequestManager.getInstance().deleteComment(item.comment.id, new ResponseCallback<Integer>() {
                                        @Override
                                        public void onResponse(HttpResponse2<Integer> response) {
                                            // Both a missing raw response and a non-successful one
                                            // count as failure; the early return keeps the
                                            // listener from hearing about a delete that did not
                                            // happen.
                                            if (response.getRawResponse() == null || !response.getRawResponse().isSuccessful()) {

                                                ToastUtils.showToast(adapter.activity, "删除失败，请重试");
                                                return;
                                            }

                                            // Sends action -1 with item.position, which is stored
                                            // on the item, not the bind position argument.
                                            if (adapter.getActionListener() != null) {
                                                adapter.getActionListener().onItemAction(-1,
                                                        item.comment, item.position);
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtils.showToast(adapter.activity, "删除失败，请重试");
                                }
                            }
                        });
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommentLikeHelper receives the count text, icon and animation so it can update
                // the like display itself.
                CommentLikeHelper.likeComment(item.comment, likeCountText, likeIcon, item.comment.id, likeAnimation);

                DataSend.sendLogPair("38", "183");
            }
        });

        // Combines the date part chosen above, a space, and adapter.timeFormat applied to the same
        // timestamp.
        pubTimeText.setText(dateFormat.format(new Date(item.comment.publishDate)) +
                " " + adapter.timeFormat.format(new Date(item.comment.publishDate)));

        // Calls toString on content, so a null content throws here before anything below runs.
        String contentStr = item.comment.content.toString();

        SpannableString content = new SpannableString(contentStr);
        // Sets the plain text first; when there is a parent comment this text is replaced at the
        // end of the parent branch.
        contentText.setText(adapter.commentHelper.replaceExpressions(content));
        titleText.setText(item.title);

        likeCountText.setText(item.comment.getLikeNumStr());
        // The liked state picks the ic02 icon and the has-do-like text colour; otherwise ic01 and
        // the normal colour are used.
        if (item.comment.hasDoLike) {
            likeIcon.setImageResource(R.drawable.feed_comment_like_ic02);
            NightViewUtils.applyTextColor(likeCountText, R.color.read_comment_like_text_has_do_like);
        } else {
            likeIcon.setImageResource(R.drawable.feed_comment_like_ic01);
            NightViewUtils.applyTextColor(likeCountText, R.color.read_comment_like_text);
        }
        ImageCache.create(item.comment.userIcon).placeholder(AvatarPlaceholder.create()).into(avatarImage);

        // A reply shows no inline image. Its own picture and the parent's picture become clickable
        // text labels inside the combined text instead.
        if (item.comment.commentParent != null) {
            imageBg.setVisibility(View.GONE);
            contentImage.setVisibility(View.GONE);

            String prefix;
            // A deleted parent gets a bare "//" without the author's name, so the coloured span
            // below covers only those two characters.
            if (!item.comment.commentParent.isDelete) {
                prefix = "//@" + item.comment.commentParent.getUserName() + "：";
            } else {
                prefix = "//";
            }

            String picLabel = "";
            // Only a null url skips the label; an empty string still asks the comment for its
            // picture label.
            if (item.comment.url != null) {
                picLabel = item.comment.getShowPicString();
            }
            String parentPicLabel = "";
            if (item.comment.commentParent.url != null) {
                parentPicLabel = item.comment.commentParent.getShowPicString();
            }

            // The text order is own text, own picture label, prefix, parent text, then parent
            // picture label. Every span offset below is computed from this order.
            SpannableString textWithParent = new SpannableString(contentStr + picLabel + prefix +
                    item.comment.commentParent.content + parentPicLabel);
            if (textWithParent.length() > 0) {
                // Colours only the "//@name：" segment. Example: contentStr "ok" (2), no own
                // picture, name "ab" gives prefix "//@ab：" (6), so the span covers [2, 8).
                textWithParent.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text), contentStr.length() + picLabel.length(),
                        contentStr.length() + picLabel.length() + prefix.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The own-picture span covers [contentStr.length(), contentStr.length() +
            // picLabel.length()) and opens the comment's own thumburl when tapped.
            if (item.comment.url != null) {
                ClickableSpan cs = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull final View widget) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.debugLog("handy", "onClick " + item.comment.url);
                        }
                        ImageDetailActivity.gotoActivity(adapter.activity,
                                item.comment.thumburl,
                                new ImageFromInfo(1, item.comment.otype));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Draws the label in a fixed dialog colour with no underline, instead of
                        // the default link style.
                        ds.setColor(adapter.activity.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                        ds.setUnderlineText(false);
                    }
                };

                textWithParent.setSpan(cs, contentStr.length(), contentStr.length() +
                        picLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The parent-picture span opens the parent's thumburl with the parent's otype.
            if (item.comment.commentParent.url != null) {
                ClickableSpan cs = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull final View widget) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.debugLog("handy", "onClick " + item.comment.commentParent.url);
                        }
                        ImageDetailActivity.gotoActivity(adapter.activity,
                                item.comment.commentParent.thumburl,
                                new ImageFromInfo(1, item.comment.commentParent.otype));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(adapter.activity.getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                        ds.setUnderlineText(false);
                    }
                };

                // This offset must follow the concatenation order above. Example: contentStr 2,
                // picLabel 0, prefix 6, parent content 4 gives beginPos 12, and the parent label
                // spans [12, 12 + label length).
                int beginPos = contentStr.length() + picLabel.length() +
                        prefix.length() +
                        item.comment.commentParent.content.length();

                textWithParent.setSpan(cs, beginPos, beginPos + parentPicLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Expressions are replaced only after all spans are placed, and this call overwrites
            // the text set earlier.
            contentText.setText(adapter.commentHelper.replaceExpressions(textWithParent));
        } else {
            if (TextUtils.isEmpty(contentText.getText().toString().trim())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
            }
        }

        // Runs after both branches; text that is empty or only whitespace hides the content view.
        if (TextUtils.isEmpty(contentText.getText().toString().trim())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
        }

    }
}
