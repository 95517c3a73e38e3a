/*
 * Shows one top-level comment with its paged replies, in a fragment whose host activity must
 * implement CyCommentCallback and extend BaseActivity. onCreate reads the arguments from
 * newInstance and onActivityCreated builds the view. loadDataFromNet then requests replies page by
 * page. CommentListCallback receives each page, keeps the top comment in params, fills the adapter
 * and fills the header views through initNoDateView. mCommentPage, mIsCommentLoading and
 * isClickRefresh are shared between a request and its callback, so one load runs at a time.
 * EventBus and the login observer are registered in onCreate and released in onDestroy, and the
 * page closes through onBack, finish or the animated dismiss.
 */
package com.evrovan.weixintopic.read.frag;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.evrovan.data.CommentWriteEvent;
import com.evrovan.data.LabeledFlag;
import com.evrovan.data.LikeEvent;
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
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.NovelCommentDetailAdapter;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.comment.event.CommentEventBus;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.comment.helper.FaceExpressionHelper;
import com.evrovan.weixintopic.read.controller.NetErrorController;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentListResult;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.CyCommentCallback;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 评论详情下当前所点的一级评论内容部分
 */
public class NovelCommentDetailFrag extends BaseFragment implements View.OnClickListener, NetErrorController.RefreshListener {

    /**
     * Replies requested per page; also the adapter item count below which a response fetches the
     * next page straight away.
     */
    private static final int PAGE_SIZE = 10;
    private RecyclerView listView;
    public static final String TAG = "CommentDetailFrag";
    private NovelCommentDetailAdapter commentAdapter;
    private CyCommentCallback commentAct;
    /**
     * Index of the next page to request: a refreshing load resets it to 0, and each successful
     * response raises it by one, so the first response leaves it at 1.
     */
    private int mCommentPage = 0;
    /**
     * Ids of replies the user wrote on this page, added by onWriteCommentSuccess. Server pages are
     * filtered against it so a reply already added locally is not listed twice, and a refreshing
     * response empties it.
     */
    private List<String> mInsertToHeadCommentIds = new LinkedList<String>();
    private final CommentListCallback callBack = new CommentListCallback();
    private final DeleteCallback delCallBack = new DeleteCallback();
    /**
     * Top comment from the latest successful response, null until one arrives. The header views,
     * the reply input and the delete and like actions all read it, and several handlers check it
     * for null before use.
     */
    private CommentEntity params;
    /**
     * Starts at 1 and is raised to 2 by the first response that carries a top comment.
     */
    private int loadNum = 1;
    private BaseActivity act;
    private TextView sofaClick;
    private View noDataLL;
    private View dataDelView;
    private TextView tvNickName;
    private ImageView ivUserAvatar;
    private FrameLayout frDel;
    private NightImageView likeNimg;
    private TextView tvLikeNum;
    private TextView reportTv;
    private LottieAnimationView lottieAnimationView;
    private TextView tvTime;
    private TextView tvComment;
    private SimpleDateFormat lastYearSdf;
    private SimpleDateFormat thisYearSdf;
    private SimpleDateFormat hourSdf;
    /**
     * Checked by onFooterClick before it loads more; the only assignment here sets it false when a
     * load finds no network.
     */
    private boolean isEnd;
    /**
     * 新闻／视频评论
     */
    public static final int fromNewsSecond = 1;
    /**
     * 视频我的发送
     */
    public static final int fromVideoMySendComment = 3;
    /**
     * 视频评论
     */
    public static final int fromVideoSecond = 2;
    /**
     * Which screen opened this page; compared only with fromNewsSecond to choose between finish
     * and dismiss. initdata sets -1 when the argument is missing, which takes the dismiss
     * branches.
     */
    private int mFrom = fromNewsSecond;
    private TextView title;
    private FaceExpressionHelper mFaceManager = new FaceExpressionHelper(SogouApplication.getInstance());
    private NewsEntity mNewsEntry;
    private View mMainView;
    /**
     * True while the close animation started by dismiss is running; exposed through
     * isDismissAniming.
     */
    private boolean isDismissAniming = false;
    private View bottomBar;
    private boolean isAfterCommentSuccess;
    public static final String KEY_IS_AFTER_COMMENT_SUCCESS = "isAfterCommentSuccess";

    /**
     * 页面位置
     */
    private int mPosition;

    /**
     * Packs every page argument into the bundle that initdata reads back in onCreate; isFrom is
     * stored under KEY_IS_AFTER_COMMENT_SUCCESS.
     */
    public static NovelCommentDetailFrag newInstance(NewsEntity news, CommentParams params, boolean isFrom, int position, String commentId, int from) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("news", news);
        bundle.putParcelable("params", params);
        bundle.putInt("position", position);
        bundle.putInt("from", from);
        bundle.putBoolean(KEY_IS_AFTER_COMMENT_SUCCESS, isFrom);
        bundle.putString("comment_id", commentId);
        NovelCommentDetailFrag commentDetailActHandy = new NovelCommentDetailFrag();
        commentDetailActHandy.setArguments(bundle);
        return commentDetailActHandy;
    }

    /**
     * Variant with only the comment id and position. initdata then leaves mNewsEntry and
     * mOriginParams null and mFrom at -1, so the page uses the non-video layout, onBack finishes,
     * and the close button dismisses.
     */
    public static NovelCommentDetailFrag newInstance(String commentId, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("comment_id", commentId);
        NovelCommentDetailFrag fragment = new NovelCommentDetailFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host implements CyCommentCallback and
        // extends BaseActivity. act must be set here, because onCreate hands it to the adapter and
        // loadDataFromNet does nothing while it is null.
        commentAct = (CyCommentCallback) activity;
        act = (BaseActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs one page-show statistic, chosen by whether the current top comment is a special
        // topic comment, plus a Umeng event each time the page resumes.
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
        // Arguments must be read before the adapter is built, since the adapter receives
        // mNewsEntry and mPosition.
        initdata(getArguments());
        mLoginObserver = new LoginObserver();
        LoginManager.getInstance().addObserver(mLoginObserver);
        // onMore loads the next page. onItemAction runs after a listed comment is acted on; it
        // posts a CommentEvent carrying 7 and params.topicId, so it relies on a response having
        // set params.
        commentAdapter = new NovelCommentDetailAdapter(act, mNewsEntry, new AbsCommentAdapter.CommentActionListener() {
            @Override
            public void onMore() {
                loadDataFromNet(false);
            }

            @Override
            public void onItemAction(int position, CommentEntity entity, int action) {
                CommentEventBus.getInstance().post(new CommentEvent(7, params.topicId));
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handyCommentDetailFrag", "removeItem  comment id " + entity.id + " items " + commentAdapter.getCommentCount());
                }
                // Position -1 is handled like the header's delete: the LabeledFlag carries
                // entity.id in both id slots and the page closes. Any other position posts the
                // flag with the page's commentId and, once no replies remain, shows the empty view
                // and rebinds the header.
                if (position == -1) {
                    EventBus.getDefault().post(new LabeledFlag(entity.id, false, entity.id));
                    onBack();
                } else {
                    EventBus.getDefault().post(new LabeledFlag(entity.id, true, commentId));
                    if (commentAdapter.getCommentCount() == 0) {
                        noDataLL.setVisibility(View.VISIBLE);
                        initNoDateView();
                    }
                }
            }
        }, mPosition);
        // Lets the @Subscribe methods receive write and like events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initdata(Bundle arguments) {
        // Reads the keys written by newInstance; position and from fall back to -1 when absent,
        // and missing news or params come back as null.
        commentId = arguments.getString("comment_id");
        mOriginParams = arguments.getParcelable("params");
        mNewsEntry = (NewsEntity) arguments.getSerializable("news");
        mPosition = arguments.getInt("position", -1);
        mFrom = arguments.getInt("from", -1);
    }

    /**
     * Points the page at another comment context and reloads from page 0 without clearing first.
     * Old rows are replaced only if the response has replies, through setComments.
     */
    public void updata(NewsEntity newsEntity, CommentParams params, String commentId, int position, int from) {
        mNewsEntry = newsEntity;
        mOriginParams = params;
        this.commentId = commentId;
        mFrom = from;
        mPosition = position;
        loadDataFromNet(true);
    }

    public void updata(String commentId) {
        // The adapter is emptied first so rows of the previous comment are not shown while the new
        // one loads.
        clear();
        this.commentId = commentId;
        loadDataFromNet(true);
    }

    private CommentParams mOriginParams;

    public void clear() {
        commentAdapter.clear();
    }

    private String commentId;
    private DismissCallback mCallback;
    private LoginObserver mLoginObserver;
    private NetErrorController netErrorController;
    private View loadingBar;
    private boolean mIsCommentLoading;

    /**
     * Binds the header views and sets the title. A special topic comment in the original params
     * gets the book-review title, video news gets the comment-detail title, and anything else gets
     * the all-replies title. The title id comes from the com.video R class.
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
        title = (TextView) findViewById(com.video.R.id.title);
        if (mOriginParams != null && NovelUtils.isSpecialTopicComment(mOriginParams.entity)) {
            title.setText("书评详情");
        } else if (mNewsEntry != null && mNewsEntry.isVideo()) {
            title.setText("评论详情");
        } else {
            title.setText("全部回复");
        }
    }

    /**
     * Fills the header from params and wires its like, delete and report actions, doing nothing
     * while params is null. It runs after replies run out, when the last reply is removed, and
     * after login, so the owner check is repeated against the current user.
     */
    private void initNoDateView() {
        if (params != null) {
            tvNickName.setText(params.getUserName());
            Calendar publishCal = Calendar.getInstance();
            publishCal.setTimeInMillis(params.publishDate);
            Calendar nowCal = Calendar.getInstance();
            lastYearSdf = new SimpleDateFormat("yyyy-MM-dd");
            thisYearSdf = new SimpleDateFormat("MM-dd");
            hourSdf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat betSdf = lastYearSdf;
            // The year is shown only for other years: a comment from the current calendar year is
            // shown as MM-dd HH:mm, an older one as yyyy-MM-dd HH:mm.
            if (nowCal.get(Calendar.YEAR) == publishCal.get(Calendar.YEAR)) {
                betSdf = thisYearSdf;
            }

            // The author sees delete and anyone else sees report. With an empty userId neither
            // view's visibility is changed, so the layout default stays.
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

            reportTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("38", "231");
                    UmengStat.onEvent("weixin_comment_detail_page_report_click");
                    ReportDialog.showReportDialog(act, params);
                }
            });


            tvLikeNum.setText(params.getLikeNumStr());
            // Icon and counter colour follow hasDoLike; the count text comes from getLikeNumStr.
            if (params.hasDoLike) {
                likeNimg.setImageResource(R.drawable.comment_like_ic02);
                NightViewUtils.applyTextColor(tvLikeNum, R.color.read_comment_like_text_has_do_like);
            } else {
                likeNimg.setImageResource(R.drawable.comment_like_ic01);
                NightViewUtils.applyTextColor(tvLikeNum, R.color.read_comment_like_text);
            }

            likeNimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NovelUtils.isSpecialTopicComment(params)) {
                        DataSend.sendLogPair("49", "41");
                    } else {
                        DataSend.sendLogPair("38", "183");
                    }
                    UmengStat.onEvent("weixin_comments_detail_page_like_click");
                    // CommentLikeHelper updates the counter, the icon and the animation view, and
                    // receives the page's commentId alongside params.
                    CommentLikeHelper.likeComment(params, tvLikeNum, likeNimg, commentId, lottieAnimationView);
                }
            });

            frDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NovelUtils.isSpecialTopicComment(params)) {
                        DataSend.sendLogPair("49", "15");
                    } else {
                        DataSend.sendLogPair("38", "191");
                    }
                    UmengStat.onEvent("weixin_comments_detail_page_delete_click");
                    final CustomDialog2 dialog = new CustomDialog2(act);
                    dialog.setCanceledOnTouchOutside(false);
                    // Cancel only closes the dialog and logs for special topic comments. Delete
                    // checks the network first and shows the same failure toast both offline and
                    // on an unsuccessful response.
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

                            if (NetworkUtils.isNetworkAvailable(act)) {
                                CommentRequestManager.getInstance().deleteComment(params.id, new com.taltevel.common.async.http.request.ResponseCallback<Integer>() {
                                    @Override
                                    public void onResponse(HttpResponse2<Integer> response) {
                                        // Success posts the same CommentEvent and LabeledFlag as
                                        // removing the top comment from the adapter, then closes
                                        // the page after onBack's delay.
                                        if (response.getRawResponse() != null && response.getRawResponse().isSuccessful()) {
                                            CommentEventBus.getInstance().post(new CommentEvent(7, params.topicId));
                                            EventBus.getDefault().post(new LabeledFlag(params.id, false, params.id));
                                            onBack();
                                        } else {
                                            ToastUtils.showToast(act, "删除失败，请重试");
                                        }
                                    }
                                });
                            } else {
                                ToastUtils.showToast(act, "删除失败，请重试");
                            }
                        }
                    });
                    // Back or a touch that cancels the dialog logs the dismissal separately from
                    // the Cancel button.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DataSend.sendLogPair("38", "189");
                            UmengStat.onEvent("weixin_comments_detail_page_delete_window_no_click");
                        }
                    });
                }
            });

            tvTime.setText(betSdf.format(new Date(params.publishDate)) + " " + hourSdf.format(new Date(params.publishDate)));

            String commentName = "";
            // Face expression codes are replaced before display. With empty content the text view
            // is not set here, and commentName stays empty for the reply span below.
            if (!TextUtils.isEmpty(params.content)) {
                commentName = params.content.toString();
                SpannableString span = new SpannableString(commentName);
                tvComment.setText(mFaceManager.replaceExpressions(span));
            }

            int defId = R.drawable.comment_portrait_ic;
            ImageCache.create(params.userIcon).placeholder(defId).into(ivUserAvatar);
            // A reply to another reply is rebuilt as own text, a marker and the parent's text, and
            // only the marker is coloured. Example: content "ab" with a live parent by user N
            // gives "ab//@N：" plus the parent text, coloured from index 2 to 2 + 5 = 7. A deleted
            // parent gives "//", coloured from 2 to 4.
            if (params.commentParent != null) {//回复的回复
                String reply;
                if (!params.commentParent.isDelete) {
                    reply = "//@" + params.commentParent.getUserName() + "：";
                } else {
                    reply = "//";
                }
                SpannableString span = new SpannableString(commentName + reply + params.commentParent.content);

                if (span.length() > 0) {
                    span.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text), commentName.length(), commentName.length() + reply.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                }
                tvComment.setText(mFaceManager.replaceExpressions(span));
            }
        }
    }

    public void onBack() {
        // Closes after 300 ms. Video pages opened with fromNewsSecond, and every non-video page,
        // call finish; other video pages use the animated dismiss.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isVideo = mNewsEntry != null && mNewsEntry.isVideo();
                if (isVideo) {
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
            DebugLog.debug("handy", "onDestroy  [] ");
        }

        // Pairs with the registrations in onCreate so that neither EventBus nor LoginManager keeps
        // a reference to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeObserver(mLoginObserver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Video news gets the video layout. Anything else, including a null news entry, gets the
        // novel layout, and onActivityCreated looks up the same ids in both.
        boolean mIsNormalNews = mNewsEntry != null && mNewsEntry.isVideo();
        if (mIsNormalNews) {
            mMainView = inflater.inflate(R.layout.weixin_video_comment_detail, container, false);
        } else {
            mMainView = inflater.inflate(R.layout.novel_comment_detail, container, false);
        }
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mMainView exists. The list, click targets and header are
        // wired before the first refreshing load at the end.
        mMainView.setVisibility(View.VISIBLE);

        findViewById(R.id.back_second).setOnClickListener(this);
        findViewById(R.id.title_close_ll).setOnClickListener(this);
        loadingBar = findViewById(R.id.loadingBar);
        bottomBar = (View) findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener(this);

        listView = (RecyclerView) findViewById(R.id.lv_news);
        sofaClick = (TextView) findViewById(R.id.comment_no_data_tv);
        sofaClick.setOnClickListener(this);
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handyCommentDetailFrag", "onLongClick   ");
                }
                ToastUtils.showToast(act, "test");
                return false;
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is checked only when scrolling comes to rest and the adapter reports at
                // least one item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && commentAdapter.getItemCount() > 0) {
                    LinearLayoutManager manager = (LinearLayoutManager) listView.getLayoutManager();
                    // The value passed on is the view type of the last visible row, not its
                    // position. A true result from isFooterType triggers the next page.
                    final int lastItemPosition = commentAdapter.getItemViewType(manager.findLastVisibleItemPosition());

                    if (commentAdapter.isFooterType(lastItemPosition)) {
                        loadDataFromNet(false);
                    }
                }
            }
        });
        // The layout manager must be set before the scroll listener calls
        // findLastVisibleItemPosition; the adapter itself was built in onCreate.
        listView.setLayoutManager(new LinearLayoutManager(act));
        listView.setAdapter(commentAdapter);
        initView();
        // Empty and error views start hidden. The refresh that follows shows the loading bar
        // because it is a refreshing load.
        hideTakeSofa();
        hideNetError();
        loadDataFromNet(true);
    }


    private void onFooterClick() {
        // Loads the next page unless isEnd is set.
        if (!isEnd) {
            loadDataFromNet(false);
        }
    }

    private void updateList(List<CommentEntity> list) {
        commentAdapter.setComments(list);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    private void showLoading(boolean isClickRefresh) {
        // The full-screen loading bar appears only for an empty list or a refresh; otherwise only
        // the adapter footer shows progress.
        if (commentAdapter.isEmpty() || isClickRefresh) {
            loadingBar.setVisibility(View.VISIBLE);
        }

        commentAdapter.showFooterIdle();
        hideTakeSofa();
        hideNetError();
    }

    void showNetError() {
        // The error bar is a ViewStub inflated on first use and wrapped in a NetErrorController;
        // later calls only toggle its visibility. If the stub is not found, nothing is shown, but
        // loading and the empty view are still hidden.
        if (netErrorController == null) {
            View errorBar = findViewById(R.id.netErrorBar);
            if (errorBar != null) {
                ViewStub v = (ViewStub) errorBar;
                netErrorController = new NetErrorController(act, v.inflate(), this);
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

    void showTakeSofa() {
        // Shows the empty view that invites a first reply, after hiding loading and error views,
        // and logs the impression.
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

    private boolean isClickRefresh;

    /**
     * Requests page mCommentPage of replies to commentId, or page 0 when isClickRefresh is set. It
     * does nothing while act is null or another load is running. CommentListCallback handles the
     * result.
     */
    private void loadDataFromNet(boolean isClickRefresh) {
        if (act != null && !mIsCommentLoading) {
            if (!NetworkUtils.isNetworkAvailable(act)) {
                // Offline with no rows shows the error view; offline with rows only switches the
                // footer back to loading, so a later scroll can retry. mIsCommentLoading is not
                // set on this path.
                if (commentAdapter.isEmpty()) {
                    showNetError();
                } else {
                    isEnd = false;
                    commentAdapter.showFooterLoading();
                }
                toast(R.string.network_refresh_fail);
                return;
            }

            // Set before the request and cleared in CommentListCallback, so scroll, footer and
            // refresh triggers that arrive meanwhile are ignored.
            mIsCommentLoading = true;
            // Stored for the callback, which uses it to decide between replacing and appending
            // rows.
            this.isClickRefresh = isClickRefresh;
            showLoading(isClickRefresh);
            if (isClickRefresh) {
                mCommentPage = 0;
            }
            CommentRequestManager.getInstance().getCommentReplies(commentId, mCommentPage, PAGE_SIZE, callBack);
            DataSend.sendLogPair("38", "193");
            UmengStat.onEvent("weixin_comments_detail_page_loading_times");
        }
    }

    private void toast(int id) {
        // Toasts appear only while the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            ToastUtils.showToast(act, id);
        }
    }


    @Override
    public void onClick(View v) {
        // The bottom bar and the empty-view text both open the reply input for the top comment,
        // but only once a response has set params with a topic id. Back and close choose between
        // dismiss, finish and the activity's back handling.
        switch (v.getId()) {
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
                    commentAct.getCyCommentController().sendCommentFrom(CommentParams.createEntityParams(params.topicId, params), false, 1, commentId);
                }
                break;
            case R.id.back_second:
                // Video pages use the animated dismiss; other pages defer to the activity's back
                // press.
                if (mNewsEntry != null && mNewsEntry.isVideo()) {
                    dismiss();
                } else {
                    DataSend.sendLogPair("38", "192");
                    UmengStat.onEvent("weixin_comments_detail_page_back_click");
                    act.onBackPressed();
                }
                break;
            case R.id.title_close_ll:
                // Same rule as onBack without the delay: fromNewsSecond finishes, any other value,
                // including the -1 default, dismisses.
                if (mFrom == fromNewsSecond) {
                    finish();
                } else {
                    dismiss();
                }
                DataSend.sendLogPair("39", "90");
                break;
            case R.id.comment_no_data_tv:
                if (params != null && params.topicId != null) {
                    commentAct.getCyCommentController().sendCommentFrom(CommentParams.createEntityParams(params.topicId, params), false, 1, commentId);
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

    public void refreshCommentAfterSubmit() {
        // 用户评论完成后，要刷新数据
        isAfterCommentSuccess = true;
        if (!mIsCommentLoading) {
            loadDataFromNet(true);
        }
    }


    /**
     * Handles each replies page. It clears the loading state, takes the top comment into params,
     * filters out locally inserted replies, then replaces or appends rows and decides whether to
     * fetch the next page, end the footer or show the empty or deleted view.
     */
    class CommentListCallback implements com.taltevel.common.async.http.request.ResponseCallback<CommentListResult> {

        @Override
        public void onResponse(final HttpResponse2<CommentListResult> response) {
            if (getActivity() != null) {
                hideLoading();
                hideTakeSofa();
                hideNetError();
                mIsCommentLoading = false;
                // A failed page leaves mCommentPage unchanged, so the same page is requested next
                // time; the error view appears only if the list is empty.
                if (!response.isSuccess()) {
                    if (commentAdapter.isEmpty()) {
                        showNetError();
                    }
                    commentAdapter.showFooterLoading();
                    return;
                }
                if (isClickRefresh) {
                    // On a refresh the locally inserted ids are forgotten, so server replies are
                    // no longer filtered against them.
                    mInsertToHeadCommentIds.clear();
                }
                mCommentPage++;
                List<CommentEntity> list = response.getBody().comments;

                // A response without a top comment is treated as deleted and shows the deleted
                // view instead of the list.
                if (response.getBody().replyComment != null) {

                    commentAdapter.showComment(response.getBody().replyComment);
                    params = response.getBody().replyComment;
                    if (loadNum == 1) {
                        if (params != null) {
                            loadNum++;
                        }
                    }
                    if (ListUtils2.isNotEmpty(list)) {
                        List<CommentEntity> filteredList = filterInsertedComments(list);
                        if (!ListUtils2.isEmpty(filteredList)) {
                            if (isClickRefresh) {
                                commentAdapter.setComments(filteredList);
                            } else {
                                commentAdapter.insertComments(filteredList);
                            }
                            // The footer switches to its end state when the server's total reply
                            // count is at most the adapter's item count minus 2; for example, a
                            // total of 5 with 7 adapter items ends paging.
                            if (response.getBody().getAbstractInfo().getCount() <= commentAdapter.getItemCount() - 2) {
                                commentAdapter.showFooterError();
                            }
                            // A short list pulls the next page at once while pages fetched so far
                            // cover no more than the total. After the first page mCommentPage is
                            // 1, so a total of 25 gives 10 <= 25 and loads again, while a total of
                            // 8 gives 10 > 8 and ends paging. mIsCommentLoading was already
                            // cleared above, so this nested load is not blocked.
                            if (commentAdapter.getItemCount() < PAGE_SIZE) {
                                if (mCommentPage * PAGE_SIZE <= response.getBody().getAbstractInfo().getCount()) {
                                    loadDataFromNet(false);
                                } else {
                                    commentAdapter.showFooterError();
                                }
                            }
                        } else {
                            // Every reply on this page was already inserted locally, so the
                            // following page is fetched instead.
                            loadDataFromNet(false);
                        }
                    } else {
                        // When a refresh finds no replies and the news is not a video, the comment
                        // input is opened automatically for the top comment.
                        boolean isNewsEntry = mNewsEntry != null && mNewsEntry.isVideo();
                        if (!isNewsEntry && isClickRefresh) {
                            commentAct.getCyCommentController().sendCommentFrom(CommentParams.createEntityParams(params.topicId, params), false, 1, commentId);
                        }
                        // Both checks below bind the header and show the empty view: one when the
                        // adapter has no items, one when it has exactly one.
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
                    showDataDelView();
                }
            }
        }

        @Nullable
        private List<CommentEntity> filterInsertedComments(List<CommentEntity> list) {
            return ListUtils2.filterInPlace(list, new Predicate<CommentEntity>() {
                @Override
                public boolean apply(CommentEntity o) {
                    return isNotInsertedComment(o);
                }

                public boolean isNotInsertedComment(CommentEntity commentEntity) {
                    return !mInsertToHeadCommentIds.contains(commentEntity.getId());
                }
            });
        }
    }

    /**
     * Response handler in the same shape as CommentListCallback; it checks the activity and the
     * result but changes no state either way.
     */
    class DeleteCallback implements com.taltevel.common.async.http.request.ResponseCallback<CommentListResult> {
        @Override
        public void onResponse(final HttpResponse2<CommentListResult> response) {
            if (getActivity() != null) {

                if (!response.isSuccess()) {
                    return;
                }
            }
        }
    }

    @Subscribe
    public void onWriteCommentSuccess(CommentWriteEvent event) {
        // The id is recorded before the row is added, so a later page containing this reply is
        // filtered rather than duplicated.
        mInsertToHeadCommentIds.add(event.commentId);
        commentAdapter.addComment(event.commentId, event.content.toString(), event.params, null);
        int type = event.params.getCommentType();//评论来源
        // Comment types 2 and 3 get the video variant of the success dialog; every other type gets
        // the plain one.
        if (2 == type || 3 == type) {
            showGuideDialog(true);
        } else {
            showGuideDialog(false);
        }

        hideTakeSofa();
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handyCommentDetailFrag", "onWriteCommentSuccess  topicIdComment ");
        }
        if (mNewsEntry != null && mNewsEntry.isVideo()) {
            DataSend.sendLogPair("39", "97");
        }
        // News of type 45 or fifty-six logs an extra share statistic.
        boolean isNewsShare = mNewsEntry != null && (mNewsEntry.isType45() || mNewsEntry.isTypeFiftySix());
        if (isNewsShare) {
            DataSend.sendLogPair("39", "102");
        }
    }

    private void showGuideDialog(final boolean isVideoComment) {
        // The flag picks both the dialog variant and the statistic logged when the dialog
        // completes.
        WeixinDialogs.showCommentSuccess(act, new CompletionCallback() {
            @Override
            public void onComplete() {
                if (isVideoComment) {
                    DataSend.sendLogPair("49", "50");
                } else {
                    DataSend.sendLogPair("38", "233");
                    UmengStat.onEvent("weixin_comment_guidance_click");
                }

            }
        }, isVideoComment);
    }

    @Subscribe
    public void onLikeSuccess(LikeEvent params) {
        // Marks the matching reply as liked when a LikeEvent is posted on the default EventBus.
        commentAdapter.markCommentLiked(params.commentId);
    }


    private void showDataDelView() {
        dataDelView.setVisibility(View.VISIBLE);
        // The bottom bar stops accepting clicks, so its reply input can no longer be opened for
        // the deleted comment.
        bottomBar.setClickable(false);
    }

    /**
     * After a login the header is rebuilt, so delete or report follows the new user id, and the
     * list is redrawn for the new user.
     */
    class LoginObserver extends com.evrovan.share.LoginObserver {
        @Override
        public void onLoginSuccess(UserInfo2 userInfo2, int loginType) {
            super.onLoginSuccess(userInfo2, loginType);
            if (userInfo2 != null) {
                initNoDateView();
                commentAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLogout(boolean isSiteInit, String msg, int loginType) {
            super.onLogout(isSiteInit, msg, loginType);
        }
    }

    public boolean isShow() {
        // Only valid after onCreateView has set mMainView.
        return mMainView.isShown();
    }

    public void show() {
        // Makes the root view visible again after dismiss set it to GONE and, if the fragment
        // itself is hidden, shows it with a transaction that tolerates state loss.
        if (mMainView != null)
            mMainView.setVisibility(View.VISIBLE);

        if (isHidden() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    public boolean isDismissAniming() {
        return isDismissAniming;
    }

    /**
     * Plays the close animation on the root view, then hides it and notifies mCallback when the
     * animation ends. Nothing happens while the fragment has no activity, and any exception thrown
     * here is swallowed.
     */
    public void dismiss() {
        try {
            if (getActivity() != null) {
                final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.window_close);

                mMainView.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isDismissAniming = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isDismissAniming = false;
                        mMainView.setVisibility(View.GONE);

                        if (mCallback != null) {
                            mCallback.onDismissed();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 关闭评论详情的回调
     */
    public void setCallback(DismissCallback Callback) {
        // The callback runs at the end of the close animation in dismiss; only one is held, and a
        // later call replaces it.
        this.mCallback = Callback;
    }

    /**
     * Notified once the dismiss animation has ended and the root view is gone.
     */
    public interface DismissCallback {
        void onDismissed();
    }

}
