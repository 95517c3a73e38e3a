/*
 * Shows one comment at the top of a screen with its replies below, paging the replies from
 * CommentRequestManager ten at a time into a CommentDetailAdapter. Arguments from newInstance are
 * read in onCreate and views are wired in onActivityCreated, which also sends the first request.
 * Every response lands in CommentResponseCallback, which stores the header comment from the body
 * in params, adds or replaces replies and picks the footer, empty or deleted state. The
 * mIsCommentLoading flag keeps one request in flight, mCommentPage counts successful pages, and
 * mInsertToHeadCommentIds holds replies written locally so the server's copies of them are
 * dropped. Closing either finishes the host or plays a close animation and notifies a
 * DismissCallback, depending on the entry type and on mFrom.
 */
package com.evrovan.weixintopic.read.frag;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.internal.util.Predicate;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.data.LabeledFlag;
import com.evrovan.data.LikeEvent;
import com.evrovan.data.WriteCommentEvent;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.dlg.CompletionCallback;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.dlg.ReportDialog;
import com.evrovan.base.view.dlg.WeixinDialogs;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.animator.scatter.ScatterLayout;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.ImageDetailActivity;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.CommentDetailAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.AvatarPlaceholder;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.comment.event.CommentEventBus;
import com.evrovan.weixintopic.read.comment.bean.ImageFromInfo;
import com.evrovan.weixintopic.read.comment.helper.FeedFaceHelper;
import com.evrovan.weixintopic.read.controller.NetErrorController;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentListResult;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click handler for the title, bottom bar and empty-state views. It is also the
 * refresh listener of the NetErrorController it inflates on demand, so a retry tap reloads from
 * page zero.
 */
public class CommentDetailFrag extends BaseFragment implements View.OnClickListener, NetErrorController.RefreshListener {

    /**
     * Page size sent with every request. The auto-fill check in CommentResponseCallback repeats
     * this value as a literal 10, so changing one means changing the other.
     */
    private static final int PAGE_SIZE = 10;
    public static final String KEY_IS_AFTER_COMMENT_SUCCESS = "isAfterCommentSuccess";
    public static final String TAG = "CommentDetailFrag";
    /**
     * Values for mFrom. Only fromNewsSecond is compared anywhere in this class, in onBack and on
     * the close button, where it selects finish over dismiss.
     */
    public static final int fromNewsSecond = 1;
    public static final int fromVideoSecond = 2;
    public static final int fromVideoMySendComment = 3;

    /**
     * Zero-based page index sent with the next request. It is reset to 0 before a refresh request
     * and incremented once per successful response, so after the first page it reads 1.
     */
    private int mCommentPage = 0;
    /**
     * Set just before a request is sent and cleared in the response callback. While it is true,
     * loadDataFromNet returns without doing anything, so scroll, footer, retry and submit triggers
     * cannot stack requests.
     */
    private boolean mIsCommentLoading;
    private RecyclerView listView;
    private CommentDetailAdapter commentAdapter;
    private BaseActivity act;
    private String commentId;
    private CommentParams mOriginParams;
    private NewsEntity mNewsEntry;
    private boolean isAfterCommentSuccess;
    private boolean isEnd;
    private View loadingBar;
    private View bottomBar;
    private NetErrorController netErrorController;
    /**
     * Ids of replies the user wrote while this screen was open. Each one is added to the adapter
     * at once, so the same ids are filtered out of pages fetched later; the list is emptied when a
     * refresh succeeds.
     */
    private List<String> mInsertToHeadCommentIds = new LinkedList<>();
    /**
     * A single callback instance is shared by every request. It reads isClickRefresh when the
     * response arrives, so the flag only describes the most recent request.
     */
    private final CommentResponseCallback callBack = new CommentResponseCallback();
    private final DeleteResponseCallback delCallBack = new DeleteResponseCallback();
    private boolean isClickRefresh;//是否是点击刷新按钮获取数据
    private int loadNum = 1;
    private TextView sofaClick;
    private int mFrom = fromNewsSecond;//默认新闻二级页
    private View mMainView;

    /**
     * Minimal factory with no news entry, params or from value. initdata then leaves mNewsEntry
     * and mOriginParams null and sets mFrom to -1, so onBack always finishes, the close button
     * dismisses and the non-video layout is inflated.
     */
    public static CommentDetailFrag newInstance(String commentId, int pos) {
        Bundle args = new Bundle();
        args.putInt("position", pos);
        args.putString("comment_id", commentId);
        CommentDetailFrag fragment = new CommentDetailFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Full factory. newsEntry must be Serializable and paramsJson Parcelable, because both travel
     * in the Bundle; from should be one of the from constants.
     */
    public static CommentDetailFrag newInstance(NewsEntity newsEntry, CommentParams paramsJson, boolean isAfterCommentSuccess, int pos, String commentId, int from) {
        Bundle args = new Bundle();
        args.putSerializable("news", newsEntry);
        args.putParcelable("params", paramsJson);
        args.putInt("position", pos);
        args.putInt("from", from);
        args.putBoolean(KEY_IS_AFTER_COMMENT_SUCCESS, isAfterCommentSuccess);
        args.putString("comment_id", commentId);
        CommentDetailFrag fragment = new CommentDetailFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        commentAct = (CommentHost) activity;
        act = (BaseActivity) activity;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (NovelUtils.isSpecialTopicComment(params)) {
            DataSend.sendLogPair("49", "7");
        } else {
            DataSend.sendLogPair("38", "182");
        }
        UmengStat.onEvent("weixin_comments_detail_page_show");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initdata(getArguments());
        mLoginObserver = new LoginStateObserver();
        LoginManager.getInstance().addObserver(mLoginObserver);
        commentAdapter = new CommentDetailAdapter(mOriginParams, act, mNewsEntry, new AbsCommentAdapter.CommentActionListener() {
            @Override
            public void onMore() {
                loadDataFromNet(false);
            }

            @Override
            public void onItemAction(int itemPos, CommentEntity entity, int freq) {
                CommentEventBus.getInstance().post(new CommentEvent(7, params.topicId));
                if (DebugLog.debugEnabled) {
                    DebugLog.log("handyCommentDetailFrag", "removeItem  comment id " + entity.id + " items " + commentAdapter.getCommentCount());
                }
                // An itemPos of -1 is handled like deleting the header in initNoDateView: the same
                // LabeledFlag with false and the comment's own id, then onBack. Any other position
                // flags the reply under this commentId. Once no replies remain, the empty panel
                // appears with the header views filled.
                if (itemPos == -1) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LabeledFlag(entity.id, false, entity.id));
                    onBack();
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LabeledFlag(entity.id, true, commentId));
                    if (commentAdapter.getCommentCount() == 0) {
                        noDataLL.setVisibility(View.VISIBLE);
                        initNoDateView();
                    }

                }
            }
        }, mPosition);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

    }


    /**
     * Reads the Bundle built by newInstance. mPosition and mFrom fall back to -1 when their keys
     * are absent, which overrides the field default of fromNewsSecond for mFrom.
     */
    private void initdata(Bundle args) {
        commentId = args.getString("comment_id");
        mOriginParams = args.getParcelable("params");
        mNewsEntry = (NewsEntity) args.getSerializable("news");
        mPosition = args.getInt("position", -1);
        mFrom = args.getInt("from", -1);
    }

    /**
     * Points the fragment at another comment and reloads from page 0. The adapter built in
     * onCreate keeps the references to the params and news entry it was given then.
     */
    public void updata(NewsEntity news, CommentParams param, String commentId, int pos, int from) {
        mNewsEntry = news;
        mOriginParams = param;
        this.commentId = commentId;
        mFrom = from;
        this.mPosition = pos;
        loadDataFromNet(true);
    }

    /**
     * Empties the adapter before reloading so the previous comment's rows do not stay visible
     * during the request. With the adapter empty, showLoading also shows the full loading bar.
     */
    public void updata(String commentId) {
        clear();
        this.commentId = commentId;
        loadDataFromNet(true);
    }

    public void clear(){
        commentAdapter.clear();
    }
    private CommentHost commentAct;
    private ScatterLayout scatterLayout;
    private TextView tvNickName;
    private ImageView ivUserAvatar;
    private FrameLayout frDel;
    private View noDataLL;
    private View dataDelView;
    private NightImageView likeNimg;
    private TextView tvLikeNum;
    private LottieAnimationView lottieAnimationView;
    private View imgBg;
    private RecyclingImageView nightImageView;
    private View longPic;
    private TextView tvTime;
    private TextView tvComment;
    private int mPosition;
    /**
     * Header comment taken from the last successful response's replyComment, and null until then.
     * It feeds initNoDateView, the like, delete and report handlers and every comment-editor call.
     */
    private CommentEntity params;
    private TextView title;
    private TextView reportTv;

    /**
     * Binds the header views. It must run before initNoDateView or hideTakeSofa, which use these
     * fields. The title id comes from com.video.R rather than the webview R.
     */
    private void initView() {
        noDataLL = findViewById(R.id.comment_nodata_ll);
        dataDelView = findViewById(R.id.comment_data_delete_ll);
        tvNickName = (TextView) findViewById(R.id.nick_name_text);
        ivUserAvatar = (ImageView) findViewById(R.id.user_avatar_image);
        frDel = (FrameLayout) findViewById(R.id.fl_weixin_comment_del);
        likeNimg = (NightImageView) findViewById(R.id.iv_weixin_comment_zan);
        tvLikeNum = (TextView) findViewById(R.id.tv_weixin_comment_zan_number);
        reportTv = (TextView) findViewById(R.id.report_tv);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.la_weixin_comment_zan);
        tvTime = (TextView) findViewById(R.id.pub_time_text);
        tvComment = (TextView) findViewById(R.id.comment_content_text);
        imgBg = findViewById(R.id.comment_img_bg);
        nightImageView = (RecyclingImageView) findViewById(R.id.comment_content_img);
        longPic = findViewById(R.id.long_pic);

        title = (TextView) findViewById(com.video.R.id.title);
        title.setText("评论详情");

    }

    /**
     * Builds a new drawable on each call, so every image load gets its own placeholder.
     */
    private ColorDrawable getDefaultPlaceHolder() {
        return new ColorDrawable(act.getResources().getColor(R.color.bottom_background));
    }

    private LoginStateObserver mLoginObserver;

    /**
     * Recreated on every initNoDateView call. SimpleDateFormat formats in the default time zone
     * and locale.
     */
    private SimpleDateFormat lastYearSdf;
    private SimpleDateFormat thisYearSdf;
    private SimpleDateFormat hourSdf;

    /**
     * Fills the header views from params and wires their listeners; it does nothing while params
     * is null. It is called for an empty reply list, after the last reply is removed and after a
     * login, so each call replaces the listeners rather than adding more.
     */
    private void initNoDateView() {
        if (params != null) {
            tvNickName.setText(params.getUserName());

            Calendar pulishTime = Calendar.getInstance();
            pulishTime.setTimeInMillis(params.publishDate);

            Calendar nowCalendar = Calendar.getInstance();/* 发布时间和此时此刻的时间 */

            lastYearSdf = new SimpleDateFormat("yyyy-MM-dd");
            thisYearSdf = new SimpleDateFormat("MM-dd");
            hourSdf = new SimpleDateFormat("HH:mm");

            // Picks the date part of the time text. A comment from the current calendar year shows
            // month-day, while one from any earlier year shows the four-digit year first.
            SimpleDateFormat dateFormat = lastYearSdf;
            if (nowCalendar.get(Calendar.YEAR) == pulishTime.get(Calendar.YEAR)) {
                dateFormat = thisYearSdf;
            }
            // Owner check: when the comment's userId matches the logged-in user, delete is shown
            // and report hidden, otherwise the reverse. An empty userId leaves both views as they
            // were. The comparison uses LoginManager at call time, which is why the login observer
            // calls this method again.
            if (!TextUtils.isEmpty(params.userId)) {
                if (params.userId.equals(LoginManager.getInstance().getUserId())) {
                    frDel.setVisibility(View.VISIBLE);
                    reportTv.setVisibility(View.GONE);
                    DataSend.sendLogPair("38", "223");
                    UmengStat.onEvent("weixin_comment_detail_page_delete_show");
                } else {
                    frDel.setVisibility(View.GONE);
                    reportTv.setVisibility(View.VISIBLE);
                    DataSend.sendLogPair("38", "230");
                    UmengStat.onEvent("weixin_comment_detail_page_report_show");
                }
            }
            // An empty url hides the attached image. Otherwise the image is loaded, sized from the
            // comment's width, height and otype, and gets the long-picture badge when isLongPic is
            // true.
            if (TextUtils.isEmpty(params.url)) {
                imgBg.setVisibility(View.GONE);
                nightImageView.setVisibility(View.GONE);
            } else {
                imgBg.setVisibility(View.VISIBLE);
                nightImageView.setVisibility(View.VISIBLE);

                ImageCache.create(params.url)
                        .placeholder(getDefaultPlaceHolder())
                        .options(true, false)
                        .into(nightImageView);

                ImageSizeHelper.setCardSize(nightImageView, params.width, params.height, params.otype);
                if (params.isLongPic()) {
                    longPic.setVisibility(View.VISIBLE);
                } else {
                    longPic.setVisibility(View.GONE);
                }
            }
            // A tap opens the full view of thumburl, not url.
            nightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageDetailActivity.gotoActivity(getActivity(), params.thumburl, new ImageFromInfo(1, params.otype));
                }
            });
            reportTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("38", "231");
                    UmengStat.onEvent("weixin_comment_detail_page_report_click");
                    ReportDialog.showReportDialog(act, params);
                }
            });

            // The icon and text colour follow hasDoLike, so a re-render after a like shows the
            // liked state.
            tvLikeNum.setText(params.getLikeNumStr());
            if (params.hasDoLike) {
                likeNimg.setImageResource(R.drawable.feed_comment_like_ic02);
                NightViewUtils.applyTextColor(tvLikeNum, R.color.read_comment_like_text_has_do_like);
            } else {
                likeNimg.setImageResource(R.drawable.feed_comment_like_ic01);
                NightViewUtils.applyTextColor(tvLikeNum, R.color.read_comment_like_text);
            }

            // CommentLikeHelper receives the header comment together with its count, icon and
            // animation views, so it can update them in place; commentId is passed alongside.
            likeNimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NovelUtils.isSpecialTopicComment(params)) {
                        DataSend.sendLogPair("49", "41");
                    } else {
                        DataSend.sendLogPair("38", "183");
                    }

                    UmengStat.onEvent("weixin_comments_detail_page_like_click");
                    CommentLikeHelper.likeComment(params, tvLikeNum, likeNimg, commentId, lottieAnimationView);
                }
            });


            // Delete asks for confirmation first, and only the right button sends the request. The
            // dialog is not closed by a touch outside it; a cancel is only logged, through the
            // OnCancelListener below.
            frDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NovelUtils.isSpecialTopicComment(params)) {
                        DataSend.sendLogPair("49", "15");
                    } else {
                        DataSend.sendLogPair("38", "191");
                    }
                    UmengStat.onEvent("weixin_comments_detail_page_delete_click");
                    final CustomDialog2 dialog = new CustomDialog2(act);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show2("确定要删除该条评论吗？", null, 0, "取消", "删除", new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            dialog.dismiss();
                            if (NovelUtils.isSpecialTopicComment(params)) {
                                DataSend.sendLogPair("49", "13");
                            }
                        }

                        @Override
                        public void onRightBtnClicked() {
                            dialog.dismiss();
                            if (NovelUtils.isSpecialTopicComment(params)) {
                                DataSend.sendLogPair("49", "12");
                            } else {
                                DataSend.sendLogPair("38", "188");
                            }
                            UmengStat.onEvent("weixin_comments_detail_page_delete_window_yes_click");

                            // Without a network no request is sent and the same failure toast is
                            // shown.
                            if (NetworkUtils.isNetworkAvailable(act)) {
                                CommentRequestManager.getInstance().deleteComment(
                                        params.id, new ResponseCallback<Integer>() {
                                            @Override
                                            public void onResponse(HttpResponse2<Integer> response) {
                                                // A null raw response or an unsuccessful HTTP status
                                                // counts as failure. On success, other screens are
                                                // told the topic changed and this comment is flagged
                                                // removed, and then the screen closes after onBack's
                                                // delay.
                                                if (response.getRawResponse() == null || !response.getRawResponse().isSuccessful()) {
                                                    ToastUtils.showToast(act, "删除失败，请重试");
                                                } else {
                                                    CommentEventBus.getInstance().post(new CommentEvent(7, params.topicId));
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new LabeledFlag(params.id, false, params.id));
                                                    onBack();
                                                }
                                            }
                                        }
                                );
                            } else {
                                ToastUtils.showToast(act, "删除失败，请重试");
                            }
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            DataSend.sendLogPair("38", "189");
                            UmengStat.onEvent("weixin_comments_detail_page_delete_window_no_click");
                        }
                    });
                }
            });

            // The date part and the time part are joined with a space, for example month-day
            // followed by 14:05 for a comment posted this year.
            tvTime.setText(dateFormat.format(new Date(params.publishDate)) + " " + hourSdf.format(new Date(params.publishDate)));
            // content stays empty when the comment has no text, so the quoted-parent offsets below
            // then start at 0.
            String content = "";
            if (!TextUtils.isEmpty(params.content)) {
                content = params.content.toString();
                SpannableString spannedString = new SpannableString(content);
                tvComment.setText(mFaceManager.replaceExpressions(spannedString));
            }
            ImageCache.create(params.userIcon)
                    .placeholder(AvatarPlaceholder.create())
                    .into(ivUserAvatar);

            // A reply to another comment is shown as one string: its own text, its own picture
            // marker, the //@name： prefix (just // when the parent is deleted), the parent's text
            // and the parent's picture marker. The standalone image is hidden here.
            if (params.commentParent != null) {
                imgBg.setVisibility(View.GONE);
                nightImageView.setVisibility(View.GONE);
                String nickName = "//";
                if (!params.commentParent.isDelete) {
                    nickName = "//@" + params.commentParent.getUserName() + "：";
                }

                String noJianContent = "";
                if (params.url != null) {
                    noJianContent = params.getShowPicString();
                }
                String targetPic = "";
                if (params.commentParent.url != null) {
                    targetPic = params.commentParent.getShowPicString();
                }

                // Span offsets are running sums of the segment lengths. With content "ok" (len 2),
                // no own picture marker and the prefix "//@Ann：" of length 7, the name colour
                // covers 2 to 9 and the parent's text starts at 9.
                int len = 0;
                if (!TextUtils.isEmpty(content)) {
                    len = content.length();
                }


                SpannableString spannableString = new SpannableString(content + noJianContent + nickName + params.commentParent.content + targetPic);

                if (spannableString.length() > 0) {
                    spannableString.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text), len + noJianContent.length(), len + noJianContent.length() + nickName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                }

                // The own picture marker becomes a link to the comment's image, coloured and not
                // underlined. It spans exactly noJianContent, so when that string is empty the
                // span has zero length.
                if (params.url != null) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log("handy", "onClick " + params.url);
                            }
                            ImageDetailActivity.gotoActivity(getActivity(), params.thumburl, new ImageFromInfo(1, params.otype));
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {

                            ds.setColor(getActivity().getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                            ds.setUnderlineText(false);
                        }
                    }, len, len + noJianContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }


                // The parent's picture link starts after own text, own marker, prefix and parent
                // text, and runs for targetPic.length() characters.
                if (params.commentParent.url != null) {
                    ClickableSpan targetSpan;
                    targetSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log("handy", "onClick " + params.commentParent.url);
                            }
                            ImageDetailActivity.gotoActivity(getActivity(), params.commentParent.thumburl, new ImageFromInfo(1, params.commentParent.otype));
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(getActivity().getResources().getColor(R.color.dialog_bottom_select_list_item_text));
                            ds.setUnderlineText(false);
                        }
                    };
                    spannableString.setSpan(targetSpan, len + noJianContent.length() + nickName.length() + params.commentParent.content.length(), len + noJianContent.length() + nickName.length() + params.commentParent.content.length() + targetPic.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // Expressions are replaced after all spans are set, so the offsets above refer to
                // the raw text.
                tvComment.setText(mFaceManager.replaceExpressions(spannableString));


            } else if (TextUtils.isEmpty(tvComment.getText().toString().trim())) {
                tvComment.setVisibility(View.GONE);
            } else {
                tvComment.setVisibility(View.VISIBLE);
            }
            // This check runs after both branches and sets visibility from the final text, so its
            // result is the one that stays.
            if (TextUtils.isEmpty(tvComment.getText().toString().trim())) {
                tvComment.setVisibility(View.GONE);
            } else {
                tvComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes after a 300 ms delay. Video entries opened from the news second page finish and other
     * video entries dismiss; non-video or missing entries always finish.
     */
    public void onBack() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNewsEntry != null && mNewsEntry.isVideo()) {
                    if (mFrom == fromNewsSecond) {
                        finish();
                    } else {
                        dismiss();
                    }

                } else {
                    finish();
                }
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "onDestroy  [] ");
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeObserver(mLoginObserver);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mNewsEntry != null && mNewsEntry.isVideo()) {
            mMainView = inflater.inflate(R.layout.weixin_video_comment_detail, container, false);
        } else {
            mMainView = inflater.inflate(R.layout.comment_detail, container, false);
        }
        return  mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMainView.setVisibility(View.VISIBLE);

        findViewById(R.id.back_second).setOnClickListener(this);
        findViewById(R.id.title_close_ll).setOnClickListener(this);
        loadingBar = findViewById(R.id.loadingBar);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.lv_news);
        sofaClick = (TextView) findViewById(R.id.comment_no_data_tv);
        sofaClick.setOnClickListener(this);
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("handyCommentDetailFrag", "onLongClick   ");
                }

                ToastUtils.showToast(act, "test");
                return false;
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is driven by the view type of the last visible row once scrolling stops.
                // isFooterType decides whether another page is wanted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && commentAdapter.getItemCount() > 0) {
                    // The cast relies on the LinearLayoutManager set further down in this method.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                    int type = commentAdapter.getItemViewType(layoutManager.findLastVisibleItemPosition());
                    if (commentAdapter.isFooterType(type)) {
                        loadDataFromNet(false);
                    }
                }
            }


        });

        listView.setLayoutManager(new LinearLayoutManager(act));
        listView.setAdapter(commentAdapter);
        initView();
        hideTakeSofa();
        hideNetError();
        loadDataFromNet(true);
    }


    /**
     * Does nothing once isEnd is set; otherwise it asks for the next page.
     */
    private void onFooterClick() {
        if (isEnd) {
            return;
        }
        loadDataFromNet(false);
    }

    private void updateList(List<CommentEntity> mData) {
        commentAdapter.setComments(mData);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * The loading bar is shown only for a first load or an explicit refresh. Paging keeps the
     * existing rows visible and only resets the footer and the other states.
     */
    private void showLoading(boolean isClickRefresh) {
        if (commentAdapter.isEmpty() || isClickRefresh) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        commentAdapter.showFooterIdle();
        hideTakeSofa();
        hideNetError();
    }

    /**
     * netErrorBar is a ViewStub inflated on first use. Inflating replaces the stub in the
     * hierarchy, so the controller is created once and only toggled afterwards. If the stub is
     * missing, nothing is shown, but loading and the empty panel are still hidden.
     */
    void showNetError() {
        if (netErrorController == null) {
            View errorbarRoot = findViewById(R.id.netErrorBar);
            if (errorbarRoot != null) {
                netErrorController = new NetErrorController(act, ((ViewStub) errorbarRoot).inflate(), this);
                netErrorController.setVisible(View.VISIBLE);
            }
        } else {
            netErrorController.setVisible(View.VISIBLE);
        }
        hideLoading();
        hideTakeSofa();
    }

    private void hideNetError() {
        if (netErrorController != null) {
            netErrorController.setVisible(View.GONE);
        }
    }

    /**
     * Empty-state panel. It logs its show event on each call and hides loading and the error bar,
     * so only one of the three states is visible.
     */
    void showTakeSofa() {
        if (NovelUtils.isSpecialTopicComment(params)) {
            DataSend.sendLogPair("49", "16");
        } else {
            DataSend.sendLogPair("38", "194");
        }
        UmengStat.onEvent("weixin_comments_detail_page_soft_show");
        hideLoading();
        hideNetError();
        noDataLL.setVisibility(View.VISIBLE);
    }

    private void hideTakeSofa() {
        noDataLL.setVisibility(View.GONE);
    }

    /**
     * Entry point for every request. It is skipped while a request is in flight or before onAttach
     * has set act. Offline, an empty list gets the error bar and a non-empty one a loading footer,
     * plus a toast. Online, a refresh resets mCommentPage to 0 first, and then the page in
     * mCommentPage is requested.
     */
    private void loadDataFromNet(boolean isClickRefresh) {
        if (act != null && !mIsCommentLoading) {
            if (!NetworkUtils.isNetworkAvailable(act)) {
                if (commentAdapter.isEmpty()) {
                    showNetError();
                } else {
                    isEnd = false;
                    commentAdapter.showFooterLoading();
                }
                toast(R.string.network_refresh_fail);
            } else {
                mIsCommentLoading = true;
                // Stored for CommentResponseCallback, which uses it to choose between replacing
                // and appending the replies.
                this.isClickRefresh = isClickRefresh;
                showLoading(isClickRefresh);

                if (isClickRefresh) {
                    mCommentPage = 0;
                }
                CommentRequestManager.getInstance().loadComments(
                        commentId,
                        mCommentPage,
                        PAGE_SIZE,
                        callBack
                );

                DataSend.sendLogPair("38", "193");
                UmengStat.onEvent("weixin_comments_detail_page_loading_times");
            }
        }
    }

    /**
     * Shows the toast only while the fragment is marked visible to the user.
     */
    private void toast(int resId) {
        if (getUserVisibleHint()) {
            ToastUtils.showToast(act, resId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Opens the reply editor for the header comment. Nothing opens until a response has
            // filled params with a topicId. hideGifPic is first copied from the launch params onto
            // the comment so the editor follows it.
            case R.id.bottom_bar:
                if (NovelUtils.isSpecialTopicComment(params)) {
                    DataSend.sendLogPair("49", "14");
                } else {
                    DataSend.sendLogPair("38", "190");
                }

                if (mNewsEntry != null && mNewsEntry.isVideo()) {
                    DataSend.sendLogPair("39", "91");
                }

                UmengStat.onEvent("weixin_comments_detail_page_comment_box_click");
                if (params != null && params.topicId != null) {
                    if (mOriginParams != null) {
                        params.isHideGifPic = mOriginParams.hideGifPic;
                    }
                    commentAct.getCyCommentController().openCommentEditor(CommentParams.createEntityParams(params.topicId, params), false, 1, commentId);
                }
                break;
            // Video entries leave through dismiss without logging; all others log the back click
            // and pass it to the activity.
            case R.id.back_second:
                if (mNewsEntry != null && mNewsEntry.isVideo()) {
                    dismiss();
                } else {
                    DataSend.sendLogPair("38", "192");
                    UmengStat.onEvent("weixin_comments_detail_page_back_click");

                    act.onBackPressed();
                }
                break;

            // Chooses by mFrom, not by entry type: an entry opened from the news second page
            // finishes, anything else dismisses.
            case R.id.title_close_ll:
                if (mFrom == fromNewsSecond) {
                    finish();
                } else {
                    dismiss();
                }
                DataSend.sendLogPair("39", "90");

                break;

            // Same editor launch as the bottom bar, with a separate log pair.
            case R.id.comment_no_data_tv:
                if (params != null && params.topicId != null) {
                    if (mOriginParams != null) {
                        params.isHideGifPic = mOriginParams.hideGifPic;
                    }
                    commentAct.getCyCommentController().openCommentEditor(CommentParams.createEntityParams(params.topicId, params), false, 1, commentId);
                }
                if (NovelUtils.isSpecialTopicComment(params)) {
                    DataSend.sendLogPair("49", "17");
                } else {
                    DataSend.sendLogPair("38", "195");
                }

                UmengStat.onEvent("weixin_comments_detail_page_soft_click");
                break;
        }
    }

    @Override
    public void onRefreshClick() {

        loadDataFromNet(true);
    }

    /**
     * Marks that a submit happened and reloads from page 0 unless a request is already running.
     */
    public void refreshCommentAfterSubmit() {
        isAfterCommentSuccess = true;
        if (!mIsCommentLoading) {
            loadDataFromNet(true);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onWriteCommentSuccess(WriteCommentEvent event) {
        mInsertToHeadCommentIds.add(event.commentId);
        commentAdapter.addReply(event.commentId, event.content.toString(), event.params, null);
        int topicIdComment = event.params.getCommentType();
        if (2 == topicIdComment || 3 == topicIdComment) {
            showGuideDialog(true);
        } else {
            showGuideDialog(false);
        }
        hideTakeSofa();
        if (DebugLog.debugEnabled) {
            DebugLog.log("handyCommentDetailFrag", "onWriteCommentSuccess  topicIdComment ");
        }

        if (mNewsEntry != null && mNewsEntry.isVideo()) {
            DataSend.sendLogPair("39", "97");
        }
        if (mNewsEntry != null && mNewsEntry.isTopicType()) {
            DataSend.sendLogPair("39", "102");
        }

    }

    /**
     * The dialog's completion is logged with a different pair for the first-comment form.
     */
    private void showGuideDialog(final boolean firstComment) {
        WeixinDialogs.showCommentSuccess(act, new CompletionCallback() {
            @Override
            public void onComplete() {
                if (firstComment) {
                    DataSend.sendLogPair("49", "50");
                } else {
                    DataSend.sendLogPair("38", "233");
                    UmengStat.onEvent("weixin_comment_guidance_click");
                }
            }
        }, firstComment);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLikeSuccess(LikeEvent event) {
        commentAdapter.markCommentLiked(event.commentId);
    }

    /**
     * A login changes who owns the header comment, so the header is rendered again to swap delete
     * and report, and the adapter rebinds its rows. A null userInfo changes nothing, and logout
     * only calls the base class.
     */
    class LoginStateObserver extends com.evrovan.share.LoginObserver {
        @Override
        public void onLoginSuccess(UserInfo2 userInfo, int type) {
            super.onLoginSuccess(userInfo, type);
            if (userInfo != null) {
                initNoDateView();
                commentAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLogout(boolean isByManual, String desc, int errorCode) {
            super.onLogout(isByManual, desc, errorCode);
        }
    }

    /**
     * Shown when a successful response has no replyComment. The reply box is made unclickable so
     * no reply can target the missing comment.
     */
    private void showDataDelView() {
        dataDelView.setVisibility(View.VISIBLE);
        bottomBar.setClickable(false);
    }

    class CommentResponseCallback implements ResponseCallback<CommentListResult> {
        @Override
        public void onResponse(final HttpResponse2<CommentListResult> response) {

            // A response that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            hideLoading();
            hideTakeSofa();
            hideNetError();
            // Cleared before any branch below, because several of them call loadDataFromNet again,
            // and those calls would be ignored while the flag is set.
            mIsCommentLoading = false;
            if (response.isSuccess()) {
                if (isClickRefresh) {
                    mInsertToHeadCommentIds.clear();
                }
                // Incremented before filtering, so a page whose replies are all filtered out still
                // advances the index for the follow-up request.
                mCommentPage++;
                List<CommentEntity> commentList = response.getBody().comments;

                if (response.getBody().replyComment != null) {
                    commentAdapter.setHeaderComment(response.getBody().replyComment);
                    params = response.getBody().replyComment;
                    if (loadNum == 1 && params != null) {
                        loadNum++;
                    }
                    if (ListUtils2.isNotEmpty(commentList)) {
                        // Replies already inserted locally are removed before they reach the
                        // adapter.
                        List<CommentEntity> filtered = filterInserted(commentList);
                        if (ListUtils2.isEmpty(filtered)) {  // 全部被过滤 尝试加载下一页
                            loadDataFromNet(false);
                        } else {
                            if (isClickRefresh) {
                                commentAdapter.setComments(filtered);
                            } else {
                                commentAdapter.appendComments(filtered);
                            }
                            // This comparison treats two adapter rows as not being replies. With a
                            // total of 5 and an item count of 7, 5 <= 5, so the footer is switched
                            // to its error state.
                            if (response.getBody().getAbstractInfo().getCount() <= commentAdapter.getItemCount() - 2) {
                                commentAdapter.showFooterError();
                            }
                            // Auto-fill for short lists: after the first page mCommentPage is 1,
                            // so with a total of 25, 10 <= 25 and the next page is requested. With
                            // a total of 8, 10 > 8 and the footer is switched to its error state
                            // instead.
                            if (commentAdapter.getItemCount() < 10) {
                                if (mCommentPage * 10 <= response.getBody().getAbstractInfo().getCount()) {
                                    loadDataFromNet(false);
                                } else {
                                    commentAdapter.showFooterError();
                                }

                            }
                        }
                    } else {
                        // No replies: on a refresh of a non-video entry the reply editor opens
                        // straight away. An empty adapter, or one holding a single row, also gets
                        // the header filled and the empty panel shown.
                        if (isClickRefresh && (mNewsEntry == null || !mNewsEntry.isVideo())) {
                            if (mOriginParams != null) {
                                params.isHideGifPic = mOriginParams.hideGifPic;
                            }
                            commentAct.getCyCommentController().openCommentEditor(CommentParams.createEntityParams(params.topicId, params), false, 1, commentId);
                        }
                        commentAdapter.showFooterError();
                        if (commentAdapter.isEmpty()) {
                            initNoDateView();
                            showTakeSofa();
                        }
                        if (commentAdapter.getItemCount() == 1) {
                            initNoDateView();
                            showTakeSofa();
                        }

                    }
                } else {
                    // A successful body without replyComment means the comment no longer exists.
                    showDataDelView();
                }

            } else {

                // On failure, the error bar replaces an empty list, while rows already shown stay
                // with a loading footer.
                if (commentAdapter.isEmpty()) {
                    showNetError();
                }
                commentAdapter.showFooterLoading();
            }
        }

        @Nullable
        private List<CommentEntity> filterInserted(List<CommentEntity> list) {
            return ListUtils2.filterInPlace(list, new Predicate<CommentEntity>() {
                @Override
                public boolean apply(CommentEntity o) {
                    return isNotInserted(o);
                }

                public boolean isNotInserted(CommentEntity entity) {
                    return !mInsertToHeadCommentIds.contains(entity.getId());
                }
            });
        }
    }

    /**
     * Returns after the activity check without reading the response.
     */
    class DeleteResponseCallback implements ResponseCallback<CommentListResult> {
        @Override
        public void onResponse(final HttpResponse2<CommentListResult> response) {
            if (getActivity() == null) {
                return;
            }

        }
    }

    /**
     * Expression replacer built with the application object, not the activity. initNoDateView uses
     * it for both plain and quoted text.
     */
    private FeedFaceHelper mFaceManager = new FeedFaceHelper(SogouApplication.getInstance());

    /**
     * True from the start to the end of the close animation, and readable through
     * isDismissAniming.
     */
    private boolean isDismissAniming = false;

    /**
     * Needs onCreateView to have run first. isShown is false if the root or any ancestor is not
     * visible.
     */
    public boolean isShow() {
        return mMainView.isShown();
    }

    /**
     * Reverses dismiss, which only hides mMainView, and also un-hides the fragment if a
     * transaction hid it. commitAllowingStateLoss lets this run after the activity has saved its
     * state, and the change is lost if that state is restored.
     */
    public void show() {
        if (mMainView != null) {
            mMainView.setVisibility(View.VISIBLE);
        }
        if (isHidden() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .show(this)
                    .commitAllowingStateLoss();
        }
    }

    public boolean isDismissAniming() {
        return isDismissAniming;
    }



    /**
     * Plays window_close on the root view, then hides it and calls the DismissCallback. The
     * fragment stays attached, which is why show can bring it back. Without an activity nothing
     * happens.
     */
    public void dismiss() {
        try {
            if (getActivity() != null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.window_close);
                mMainView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isDismissAniming = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isDismissAniming = false;
                        mMainView.setVisibility(View.GONE);
                        if (mCallback != null) mCallback.dismiss();
                    }
                });
            }
        } catch (Exception e) {

        }

    }

    /**
     * The animation is posted through the target view's queue instead of running inline.
     */
    public void likeAnamation(final View targetView) {
        targetView.post(new Runnable() {
            @Override
            public void run() {
                // The scatter layer comes from a ViewStub inflated on first use. After that the
                // field is set and later calls reuse it.
                if (scatterLayout == null) {
                    ((ViewStub) findViewById(R.id.stub_scatter_layout)).inflate();
                    scatterLayout =  (ScatterLayout) findViewById(R.id.scatter_layout);
                }
                if (scatterLayout != null) {
                    scatterLayout.startAnimatorByView(targetView);
                }
            }
        });


    }

    private DismissCallback mCallback;

    public void setCallback(DismissCallback mCallback) {
        this.mCallback = mCallback;
    }


    /**
     * Called once per completed dismiss, after mMainView has been hidden.
     */
    public interface DismissCallback {

        void dismiss();
    }



}
