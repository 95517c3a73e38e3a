package com.evrovan.weixintopic.read.frag;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.android.internal.util.Predicate;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.data.LabeledFlag;
import com.evrovan.data.LikeEvent;
import com.evrovan.data.NamedCount;
import com.evrovan.data.ScreenCloseEvent;
import com.evrovan.data.WriteCommentEvent;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CompletionCallback;
import com.evrovan.base.view.dlg.WeixinDialogs;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.utils.DebugLog;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.weixintopic.read.BottomBarMenu;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.evrovan.weixintopic.read.entity.ArticleDetail;
import com.evrovan.weixintopic.read.entity.ArticleLike;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentListResult;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.SohuVideoInfo;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.InsertPositionCache;
import com.evrovan.weixintopic.read.view.ReadFirstTitleBar3;
import com.evrovan.weixintopic.read.view.WebRecyclerView;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.read.view.video.VideoPlayerSlicingADView;
import com.sohuvideo.api.SohuScreenView;
import com.video.player.VideoPlayCounter;
import com.video.player.util.PlayerState;
import com.video.player.util.PlayerUtils;
import com.video.player.sogo.PlayRequest;
import com.video.player.sogo.PlayState;
import com.video.player.sogo.VideoInfo;
import com.video.player.sohu.PlayerViews;
import com.video.player.sohu.SohuMediaController;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment implements View.OnClickListener, BottomBarMenu.MenuListener, CommentDetailFrag.CommentDetailCallback, VideoNoWifiView.NoWifiCallback, VideoPlayerSlicingADView.SlicingADCallback {

    private static final String DETAIL_TAG = "handyWeixinHeadlineReadFirstFrag";
    private BaseActivity instance;
    private NewsEntity entity;
    public int mFrom = 0;
    public int mChannelID = 0;
    private boolean isOfflineCached = false;

    private WebRecyclerView mRecyclerView;
    private ReadFirstAdapter mRecyclerAdapter;
    SohuScreenView mSohuScreenView;
    private String searchWords;
    private SohuMediaController mMediaController;
    private com.evrovan.weixintopic.read.entity.ArticleSummaryInfo mWeixinShareInfo;
    private String mVideoUrl = null;
    private int defaultVid = -2;
    private long mVideoVid = defaultVid;
    private CommentNumController commentNumController;
    private int mCommentPage = 0;
    private List<String> mInsertToHeadCommentIds = new LinkedList<>();
    private boolean mIsCommentLoading;
    private ReadFirstTitleBar3 mTitlebar;
    private long timeGuard = 0;
    private boolean isAutoPlay = true;

    private void trackPushFooterShow() {
        if (mFrom == 1) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            final int last = layoutManager.findLastVisibleItemPosition();
            int end = mRecyclerAdapter.getItemCount();
            // Footer tracking only starts once the last visible row is one of the final two items.
            // With 20 items, that means row 18 or 19.
            if (last >= end - 2) {
                int[] rcd = new int[2];
                View target;
                for (int i = first; i <= last; i++) {
                    if (mRecyclerAdapter != null && mRecyclerAdapter.isPushFooterAt(i)) {
                        target = layoutManager.findViewByPosition(i);
                        target.getLocationOnScreen(rcd);
                        // Fires once for every push footer on screen, so one call can log more
                        // than once.
                        if (rcd[1] <= ScreenUtils.getScreenHeight()) {
                            DataSend.sendLogPair("39", "179");
                            UmengStat.onEvent("weixin_push_pull_up_show");
                        }
                    }
                }
            }
        }
    }

    private void sendAllAutoPlay() {

        // Set to true before the checks, so it stays true even when nothing is sent.
        isAutoPlay = true;

        if (entity.hasVideoInfo()) {
            //说明是搜狐视频
            int count = VideoPlayCounter.getInstance().getPlayCount(entity.sohuVideo.vid + "");
            // Auto-play is only sent when the video has been counted at most once and the Sohu
            // player is idle.
            if (count <= 1 && !SohuPlayerManager.getInstance().isPlaying()) {

                sendOpenAutoPlay();
                DataSend.sendLogPair("38", "305");
                UmengStat.onEvent("weixin_video_page_roll_pause");
            }
        } else {
            // Non-Sohu videos are counted by urlKey, Sohu videos by vid as a string.
            final int count = VideoPlayCounter.getInstance().getPlayCount(entity.urlKey);

            // Only sent when the player has finished or stopped.
            if (count <= 1 &&
                    (PlayerFacade.getInstance().getPlayState() == PlayState.FINISH || PlayerFacade.getInstance().getPlayState() == PlayState.STOP)) {

                sendOpenAutoPlay();
                DataSend.sendLogPair("38", "305");
                UmengStat.onEvent("weixin_video_page_roll_pause");
            }
        }
    }

    //播放视频
    private void playVideo(View videoBg, int playViewHeight, String cover, View imgLayout) {
        // No network means a toast and nothing else, not even hiding the play icon.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(instance, com.evrovan.base.R.string.no_network_alert);
            return;
        }
        if (TextUtils.isEmpty(entity.link)) {
            return;
        }
        hidePlayIcon();

        boolean isWifiOk = NetworkUtils.isWifiConnected(getActivity());
        // Playback goes ahead on Wi-Fi, or after the Wi-Fi tip has already been shown. Otherwise
        // the no-Wi-Fi view is shown instead.
        if (isWifiOk || PlayerState.getInstance().isWifiTipShown()) {
            PlayerUtils.showWifiToast(getContext(), entity.getCurl());
            if (entity.sohuVideo != null) {
                //搜狐视频播放
                PlayerFacade.playSohu(SogouApplication.getInstance(), getSohuViewHolder(), SohuVideoInfo.changeToSohoInfo(entity.sohuVideo, 1));
                // Only one of mVideoVid and mVideoUrl is meaningful at a time. The other is reset,
                // with defaultVid (-2) meaning no Sohu video.
                mVideoVid = entity.sohuVideo.vid;
                mVideoUrl = null;
            } else {
                // Uses the first image, or an empty string when there are no images.
                final String imageUrl = ListUtils2.isNotEmpty(entity.imageList) ? entity.imageList.get(0) : "";
                PlayerFacade.getInstance().play(getActivity(), PlayRequest.create((ViewGroup) videoBg, imgLayout, listener),
                        VideoInfo.create(entity.link, imageUrl, cover, 0, entity.isVideo() ? 4 : 2));
                mVideoUrl = entity.link;
                mVideoVid = defaultVid;
            }
        } else {
            //发送wifi流量非法图标显示日志

            DataSend.sendLogPair("38", "180");

            showVideoNoWifi();
        }
    }

    private void statsAdsClickNums(NewsEntity adParentEntity, NewsEntity adEntity) {
        if (adParentEntity == null || adEntity == null)
            return;
        // The click is reported only when the ad has a curl.
        if (!TextUtils.isEmpty(adEntity.curl)) {
            ServiceLocator.getWeixinTopicService().reportClick(adEntity.curl);//上报效果广告点击数和访问数
        }
        // Video parents and article parents log different codes for ad types 21 to 24; any other
        // type logs nothing.
        if (adParentEntity.isVideoEntity()) {
            switch (adEntity.type) {
                case 21:
                    DataSend.sendLogPair("39", "80");
                    break;
                case 22:
                    DataSend.sendLogPair("39", "82");
                    break;
                case 23:
                    DataSend.sendLogPair("39", "84");
                    break;
                case 24:
                    DataSend.sendLogPair("39", "86");
                    break;
            }
        } else {
            switch (adEntity.type) {
                case 21:
                    DataSend.sendLogPair("39", "72");
                    break;
                case 22:
                    DataSend.sendLogPair("39", "74");
                    break;
                case 23:
                    DataSend.sendLogPair("39", "76");
                    break;
                case 24:
                    DataSend.sendLogPair("39", "78");
                    break;
            }
        }
    }


    private PlayerViews getSohuViewHolder() {


        PlayerViews playerViews = new PlayerViews();
        // A fresh controller is fetched on every call and replaces the stored one.
        mMediaController = getMediaController();
        playerViews.screenView = mSohuScreenView;
        playerViews.monitor = mPlayerMonitor;
        playerViews.statCallback = mPlayerStatCallback;
        playerViews.controller = mMediaController;
        return playerViews;
    }


    /**
     * 判断是否出现了上拉加载的底部
     */
    private boolean isLoadingMoreVisible(int[] rcd) {
        // Any failure while measuring rows is swallowed and reported as not visible.
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            int shift = 0; // 忽略视频详情页
            if (entity.isVideoEntity())
                shift = 1;

            // The loop below stops before lastVisibleItemPosition, so the shift makes the last
            // visible row count only for video entities. With first 3 and last 7, a video page
            // checks rows 3 to 7 and an article checks rows 3 to 6.
            lastVisibleItemPosition += shift;

            for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition; i++) {
                if (mRecyclerAdapter.isLoadingMoreAt(i)) {
                    View target = layoutManager.findViewByPosition(i);
                    target.getLocationOnScreen(rcd);
                    // A row counts as on screen when its top edge is at or above the bottom of the
                    // screen.
                    if (rcd[1] <= ScreenUtils.getScreenHeight())
                        return true;
                }
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    private void statAdVisible() {
        int[] rcd = new int[2];
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        int shift = 0; // 忽略视频详情页
        if (entity.isVideoEntity())
            shift = 1;

        // Same range rule as in isLoadingMoreVisible: the last visible row is checked only for
        // video entities.
        lastVisibleItemPosition += shift;

        for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition; i++) {
            if (mRecyclerAdapter.isAdAt(i)) {
                View target = layoutManager.findViewByPosition(i);
                target.getLocationOnScreen(rcd);
                if (rcd[1] <= ScreenUtils.getScreenHeight()) {
                    mRecyclerAdapter.markAdShown(i);
                }
            }
        }
    }

    private void tryLoadMoreComment() {
        // Only one comment request runs at a time. The flag is set before the request and cleared
        // first thing in the callback.
        if (!mIsCommentLoading) {
            mRecyclerAdapter.showFooterLoading();
            mIsCommentLoading = true;
            final CommentParams params = entity.getCommentParams();
            // Asks for the page after the last one loaded, 10 per page. timeGuard comes from the
            // related-data response, and stays 0 until that response arrives.
            CommentRequestManager.getInstance().loadComments(params.getTargetId(), params.sourceId, mCommentPage + 1, 10,
                    params.getSourceTitle(), params.getExtra(), timeGuard, true,
                    new ResponseCallback<CommentListResult>() {
                        @Override
                        public void onResponse(HttpResponse2<CommentListResult> response) {
                            mIsCommentLoading = false;
                            if (response.isSuccess()) {
                                // The page only advances on success, so after a failure the next
                                // attempt asks for the same page again.
                                mCommentPage++;
                                DataSend.sendLogPair("39", "42");
                                final List<CommentEntity> comments = response.getBody().comments;
                                if (ListUtils2.isNotEmpty(comments)) {
                                    final List<CommentEntity> elements = filterComments(comments);
                                    if (ListUtils2.isEmpty(elements)) {
                                        // Every comment on this page was already shown, so the
                                        // next page is fetched at once. mIsCommentLoading was
                                        // cleared above, which lets this nested call through.
                                        tryLoadMoreComment();
                                    } else {
                                        setUICommentAppendMore(elements);
                                        if (mRecyclerAdapter.getCommentCount() < 10) {
                                            // Keeps paging while the adapter holds fewer than 10
                                            // comments and pages fetched times 10 is at most the
                                            // server total. With a total of 25: after page 2, 20
                                            // <= 25, so page 3 is requested; after page 3, 30 >
                                            // 25, so the end footer is shown.
                                            if ((mCommentPage * 10) <= response.getBody().getAbstractInfo()
                                                    .getTotalCount())
                                                tryLoadMoreComment();
                                            else
                                                setUICommentLoadToBottom();
                                        }
                                    }
                                } else {
                                    setUICommentLoadToBottom();
                                }
                            } else {
                                setUICommentLoadFailed();
                            }
                        }
                    });
        }
    }

    private void tryLoadArticalLikeNum() {
        CommentParams params = entity.getCommentParams();
        CommentRequestManager.getInstance().loadLikeNum(params.getTargetId(), new ResponseCallback<ArticleLike>() {
            @Override
            public void onResponse(HttpResponse2<ArticleLike> response) {
                ArticleLike likeResult = response.getBody();
                mRecyclerAdapter.setArticleLike(likeResult);
            }
        });
    }

    @Nullable
    private List<CommentEntity> filterComments(List<CommentEntity> comments) {
        // Drops comments that were inserted locally after being written here, or that the adapter
        // already holds, so none appears twice.
        return ListUtils2.filterInPlace(comments, new Predicate<CommentEntity>() {
            @Override
            public boolean apply(CommentEntity entity) {
                // 本地插入的不需要重复插入
                return !mInsertToHeadCommentIds.contains(entity.getId())
                        && !mRecyclerAdapter.containsComment(entity.getId());
            }
        });
    }


    private void setUICommentLoadFailed() {
        mRecyclerAdapter.showFooterError();
    }

    private void setUICommentAppendMore(List<CommentEntity> result) {
        mRecyclerAdapter.appendComments(result);
    }

    private void setUICommentLoadToBottom() {
        mRecyclerAdapter.showFooterEnd();
    }


    @Subscribe
    public void onWriteCommentSuccess(WriteCommentEvent event) {
        if (DebugLog.debugEnabled) {
            DebugLog.info(DETAIL_TAG, "onWriteCommentSuccess  commmentid " + event.remoteId + " " + event.params.docId + " "
                    + entity.docId);
        }
        // 如果评论的内容跟当前文章不对应，不显示
        if (0 != event.params.commentMode && event.params.docId.equals(entity.docId)) {
            // 记录本地插入的，不重复insert
            mInsertToHeadCommentIds.add(event.commentId);
            mRecyclerAdapter.addComment(event.commentId, event.content.toString(), event.params);
            int commentType = event.params.getCommentType();

            boolean isGuidance = false;
            // Comment types 2 and 3 show the guidance form of the success dialog.
            if (2 == commentType || 3 == commentType) {
                isGuidance = true;
            }
            if (entity.isVideoEntity()) {
                DataSend.sendLogPair("39", "97");
            } else if (entity.isSpecialLayout2()) {
                DataSend.sendLogPair("39", "183");

            }
            WeixinDialogs.showCommentSuccess(getActivity(), new CompletionCallback() {

                @Override
                public void onComplete() {
                    DataSend.sendLogPair("38", "233");
                    UmengStat.onEvent("weixin_comment_guidance_click");
                }
            }, isGuidance);
        }
    }

    @Subscribe
    public void onLikeSuccess(LikeEvent event) {
        if (event.success) {
            mRecyclerAdapter.updateLike(event);
        }
    }

    @Subscribe
    public void onDelCommentSuccess(LabeledFlag result) {
        String commentId = result.commentId;
        int items = mRecyclerAdapter.getItemCount();
        if (DebugLog.debugEnabled) {
            DebugLog.debug(DETAIL_TAG, "onDelCommentSuccess  commentId " + commentId + " items " + items);
        }

        // Nothing is removed while the adapter is empty or the id is missing.
        if (items > 0 && !TextUtils.isEmpty(commentId)) {
            mRecyclerAdapter.removeComment(commentId);
            // The parent's reply is removed only when the flag is enabled and a parent id is
            // present.
            if (result.isEnabled() && !TextUtils.isEmpty(result.parentId)) {
                mRecyclerAdapter.removeReply(result.parentId);
            }
        }
    }

    @Subscribe
    public void onScreenCloseEvent(ScreenCloseEvent event) {
        stopPlayVideo();
    }


    /**
     * Delivered on the main thread because it updates the title bar and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedCount data) {
        // Only states 0 and 1 are handled. The title bar and web page follow only the article's
        // primary account, while the adapter is updated for any account id.
        if (data.state == 1 || data.state == 0) {
            SubscribeAccount primarySubInfo = null;
            if (entity != null) {
                primarySubInfo = entity.getPrimarySubInfo();
            }
            if (primarySubInfo != null && primarySubInfo.id.equals(data.id)) {
                mTitlebar.updateSubscribeState(data.state);
                // 同步web端状态
                synchWebStatus(data.state);
            }
            mRecyclerAdapter.updateSubscribe(data.id, data.state);
        }
    }

    private void loadRelativeData() {
        mRecyclerAdapter.resetRelated();
        if (!entity.isVideoEntity()) {
            DataSend.sendLogPair("38", "345");
            entity.setExtraText("article");
        } else {
            entity.setExtraText("video");
        }
        // This runs after the branch above, so a push entry overrides article or video as the
        // extra text.
        if (mFrom == 1) {//如果是从push进来,那extra置为frompush
            entity.setExtraText("frompush");
        }
        DataSend.sendLogPair("38", "418");
        ServiceLocator.getWeixinTopicService().loadRelatedData(getActivity(), entity, mChannelID, -1, new ResponseCallback<ArticleDetail>() {

            @Override
            public void onResponse(HttpResponse2<ArticleDetail> response) {
                // A response that arrives after the fragment is detached is dropped without
                // touching the UI.
                if (getActivity() != null) {
                    if (response.isSuccess()) {
                        mWeixinShareInfo = response.getBody().pageInfo;
                        List<NewsEntity> relatedArticles = response.getBody().relatedList;
                        if (ListUtils2.isNotEmpty(relatedArticles)) {
                            if (entity.isVideoEntity()) {
                                // The delayed message is posted only for video entities that have
                                // related items.
                                mHandler.sendEmptyMessageDelayed(5, 300L);
                                DataSend.sendLogPair("39", "92");
                            } else {
                                DataSend.sendLogPair("38", "346");
                            }
                        }
                        // Insert positions are cached only when mFrom is 2 and the entity is not a
                        // video.
                        if (mFrom == 2 && !entity.isVideoEntity()) {
                            //缓存图集插入位置
                            InsertPositionCache.getInstance().setRecords((ArrayList) response.getBody().recommendList);
                        }
                        // Runs before the adapter gets the related data.
                        collectFirstRelative(relatedArticles);

                        mRecyclerAdapter.setRelatedData(relatedArticles, response.getBody().subscribeList,
                                response.getBody().commentList, response.getBody().hotCommentList);
                        commentNumController.updateCommentNumber(response.getBody().info, true);
                        // Kept for later comment page requests.
                        timeGuard = response.getBody().timestamp;

                        setADVideoEntity(response.getBody().popularList);

                        if (!TextUtils.isEmpty(response.getBody().pageTitle)) {
                            searchWords = response.getBody().pageTitle;
                            DataSend.sendLogPair("38", "419");
                        }
                    } else {
                        mRecyclerAdapter.showRelatedError();
                        firstRelativeEntity = null;
                    }
                }
            }

            private void collectFirstRelative(List<NewsEntity> relatedArticles) {
                if (ListUtils2.isNotEmpty(relatedArticles)) {
                    for (int i = 0; i < relatedArticles.size(); i++) {
                        // Picks the first item that is a video entity but not isVideo. With a
                        // non-empty list and no match, the previous value stays.
                        if (relatedArticles.get(i).isVideoEntity() && !relatedArticles.get(i).isVideo()) {
                            firstRelativeEntity = relatedArticles.get(i);
                            break;
                        }
                    }
                } else {
                    firstRelativeEntity = null;
                }
            }
        });
    }

    private NewsEntity firstRelativeEntity = null;

    private void setADVideoEntity(List<NewsEntity> popularList) {
        if (ListUtils2.isNotEmpty(popularList)) {
            // Only the first popular item is kept; an empty or missing list clears it.
            adVideoEntity = popularList.get(0);
        } else {
            adVideoEntity = null;
        }
    }

    private NewsEntity adVideoEntity = null;

    private boolean enableShowProgress() {
        // Progress is always allowed below API 23; from API 23 on, only when the page is not
        // offline-cached.
        return (android.os.Build.VERSION.SDK_INT < 23) || !isOfflineCached;
    }

}
