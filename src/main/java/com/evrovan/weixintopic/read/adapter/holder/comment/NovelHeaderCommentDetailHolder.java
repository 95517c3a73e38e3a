/*
 * Binds the header of a comment detail screen: author, avatar, time, title, like state and the
 * comment text, with the parent comment folded inline after a colored marker. Whether the
 * signed-in user wrote the comment decides between a delete control and a report control. A delete
 * goes through a confirmation dialog, a network check and a CommentRequestManager request. On
 * success it reports the comment and item.position to the adapter's action listener; failures only
 * show a toast. Like taps go to CommentLikeHelper with this header's own icon, count and animation
 * views.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.text.Spannable;
import android.text.SpannableString;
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
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NovelHeaderCommentDetailHolder extends ViewHolder {

    AbsCommentAdapter adapter;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        // Every item routed here must be a DetailHeaderItem, or the cast throws
        // ClassCastException.
        bindDetail((AbsCommentAdapter.DetailHeaderItem) item, position);
    }

    /**
     * Every view is looked up once here, and bindDetail only reuses them; all view fields are
     * final except the Lottie view.
     */
    public NovelHeaderCommentDetailHolder(AbsCommentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        likeAnimation = itemView.findViewById(R.id.la_weixin_comment_zan);
        nickNameText = itemView.findViewById(R.id.nick_name_text);
        avatarImage = itemView.findViewById(R.id.user_avatar_image);
        deleteLayout = itemView.findViewById(R.id.fl_weixin_comment_del);
        likeCountText = itemView.findViewById(R.id.tv_weixin_comment_zan_number);
        likeIcon = itemView.findViewById(R.id.iv_weixin_comment_zan);
        publishTimeText = itemView.findViewById(R.id.pub_time_text);
        contentText = itemView.findViewById(R.id.comment_content_text);
        titleText = itemView.findViewById(R.id.comment_title);
        reportText = itemView.findViewById(R.id.report_tv);
    }

    final TextView nickNameText;
    final ImageView avatarImage;
    final FrameLayout deleteLayout;
    final TextView likeCountText;
    final ImageView likeIcon;
    final TextView publishTimeText;
    final TextView contentText;
    final TextView titleText;
    final TextView reportText;

    /**
     * Passed to CommentLikeHelper together with the like icon and count when the icon is tapped.
     */
    LottieAnimationView likeAnimation;

    /**
     * Requires item.comment, its content and its userId to be non-null. userId has equals called on
     * it, and content has toString called on it.
     */
    protected void bindDetail(final AbsCommentAdapter.DetailHeaderItem item, final int position) {
        nickNameText.setText(item.comment.getUserName());
        Calendar publish = Calendar.getInstance();
        publish.setTimeInMillis(item.comment.publishDate);

        Calendar now = Calendar.getInstance();
        // Comments from the current calendar year use monthDayFormat, all others use dateFormat,
        // followed by a space and timeFormat further down.
        SimpleDateFormat format = adapter.dateFormat;
        if (now.get(Calendar.YEAR) == publish.get(Calendar.YEAR)) {
            format = adapter.monthDayFormat;
        }

        // userId must be non-null. A null current user id makes equals return false, so the report
        // control shows. Exposure counters are sent on every bind, not once per screen.
        if (item.comment.userId.equals(LoginManager.getInstance().getUserId())) {
            deleteLayout.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.GONE);
            DataSend.sendAction("38", "223");
            UmengStat.onEvent("weixin_comment_detail_page_delete_show");//评论详情页-删除-显示
        } else {
            deleteLayout.setVisibility(View.GONE);
            reportText.setVisibility(View.VISIBLE);
            DataSend.sendAction("38", "230");//评论详情页-举报-显示
            UmengStat.onEvent("weixin_comment_detail_page_report_show");//评论详情页-举报-显示
        }

        // Both tap listeners are set on every bind, whatever their visibility; only the control
        // left visible above can actually be tapped.
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendAction("38", "231");//评论详情页-举报按钮-点击
                UmengStat.onEvent("weixin_comment_detail_page_report_click");//评论详情页-举报按钮-点击
                ReportDialog.showReportDialog(adapter.activity, item.comment);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendAction("38", "191");
                UmengStat.onEvent("weixin_comments_detail_page_delete_click");//评论详情页-删除-点击
                // Touching outside does not dismiss the dialog. The left button (取消) dismisses it
                // and sends counters; the right button (删除) dismisses it and starts the delete.
                // Each button dismisses first.
                final CustomDialog2 dialog = new CustomDialog2(adapter.activity);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show2("确定要删除该条评论吗？", null, 0, "取消", "删除", new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        dialog.dismiss();
                        if (NovelUtils.isSpecialTopicComment(item.comment)) {
                            DataSend.sendAction("49", "13");
                        } else {
                            DataSend.sendAction("38", "189");
                        }
                        UmengStat.onEvent("weixin_comments_detail_page_delete_window_no_click");//评论详情页-删除确认窗-否-点击
                    }

                    @Override
                    public void onRightBtnClicked() {
                        dialog.dismiss();
                        if (NovelUtils.isSpecialTopicComment(item.comment)) {
                            DataSend.sendAction("49", "12");
                        } else {
                            DataSend.sendAction("38", "188");
                        }
                        UmengStat.onEvent("weixin_comments_detail_page_delete_window_yes_click");//评论详情页-删除确认窗-是-点击
                        // With no network, no request is made, and the same failure toast is shown
                        // as for a failed response.
                        if (NetworkUtils.isNetworkAvailable(adapter.activity)) {
                            CommentRequestManager.getInstance().deleteComment(item.comment.id, new ResponseCallback<Integer>() {
                                @Override
                                public void onResponse(HttpResponse2<Integer> response) {
                                    // Success needs a non-null raw response that reports
                                    // isSuccessful; the Integer body is never read. A null raw
                                    // response counts as a failure.
                                    if (response.getRawResponse() != null && response.getRawResponse().isSuccessful()) {
                                        if (adapter.getActionListener() != null) {
                                            // The -1 delta together with item.position lets the
                                            // listener remove this comment. With no listener set,
                                            // nothing local changes after a successful delete.
                                            adapter.getActionListener().onItemAction(-1, item.comment, item.position);
                                        }
                                    } else {
                                        ToastUtils.showToast(adapter.activity, "删除失败，请重试");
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
                // Unlike the list row, this call passes no position or flag, only the comment, the
                // two views, the id and the animation view.
                CommentLikeHelper.likeComment(item.comment, likeCountText, likeIcon, item.comment.id,
                        likeAnimation);
                DataSend.sendAction("38", "183");
            }
        });

        // The date part comes from the format chosen above, followed by a space and timeFormat of
        // the same instant.
        publishTimeText.setText(format.format(new Date(item.comment.publishDate)) + " " + adapter.timeFormat.format(new Date(item.comment.publishDate)));

        // content must be non-null. Its plain text is shown first and replaced below when a parent
        // exists.
        String text = item.comment.content.toString();//该评论内容
        SpannableString spannableString = new SpannableString(text);
        contentText.setText(adapter.commentHelper.replaceExpressions(spannableString));
        titleText.setText(item.title);


        likeCountText.setText(item.comment.getLikeNumStr());

        // Both branches set icon and count color, so a rebind never keeps the previous liked look.
        if (item.comment.hasDoLike) {
            likeIcon.setImageResource(R.drawable.comment_like_ic02);
            NightViewUtils.applyTextColor(likeCountText, R.color.read_comment_like_text_has_do_like);
        } else {
            likeIcon.setImageResource(R.drawable.comment_like_ic01);
            NightViewUtils.applyTextColor(likeCountText, R.color.read_comment_like_text);
        }

        ImageCache.create(item.comment.userIcon).placeholder(R.drawable.comment_portrait_ic).into(avatarImage);


        // The marker is "//" alone for a deleted parent, otherwise "//@name：", colored from
        // text.length() for prefix.length() characters. Example: text "hi" and parent "Wu" saying
        // "yes" give "hi//@Wu：yes", with the span covering 2 to 8.
        if (null != item.comment.commentParent) {
            String prefix = "//";
            if (!item.comment.commentParent.isDelete) {
                prefix += "@" + item.comment.commentParent.getUserName() + "：";
            }
            SpannableString textWithParent = new SpannableString(text +
                    prefix
                    + item.comment.commentParent.content);
            // This is always true, because the marker has at least two characters.
            if (textWithParent.length() > 0) {
                NightForegroundColorSpan span = new NightForegroundColorSpan(R.color.read_comment_name_text);
                textWithParent.setSpan(span, text.length(), text.length() + prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // There is no separate parent view in this header; without a parent, the plain text
            // set above stays.
            contentText.setText(adapter.commentHelper.replaceExpressions(textWithParent));
        }

    }

}
