package com.evrovan.weixintopic.read.frag;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearLayoutManagerEx;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.animator.scatter.ScatterLayout;
import com.evrovan.weixintopic.channel.AuxiliaryModuleConfig;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.ReadMenuContract;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.WxReadCloseEvent;
import com.evrovan.weixintopic.read.activity.CommentListActivity;
import com.evrovan.weixintopic.read.adapter.ReadCallback;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.InsertPositionCache;
import com.evrovan.weixintopic.read.view.FloatingBackLayout;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.WebRecyclerView;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.read.view.video.VideoPlayerSlicingADView;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

/**
 * First-level reading page. A WebRecyclerView holds the article web view plus native modules such
 * as related articles, tags, share and comments. Which modules appear depends on the entity's
 * layout and on AuxiliaryModuleConfig.
 */
public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment implements
        View.OnClickListener, ReadMenuContract.MenuListener, CommentDetailFrag.CommentDetailCallback,
        VideoNoWifiView.GoOnPlayListener, VideoPlayerSlicingADView.SlicingListener {
    
    private BaseActivity instance;
    private WebRecyclerView mRecyclerView; // 内容容器
    private ReadFirstAdapter mRecyclerAdapter;
    /**
     * A value of 1 turns on the pull-up-to-exit gesture, the floating back button and the extra
     * from-push stats. Set it before initList runs, because setRecyclerViewTouch reads it only
     * once.
     */
    public int mFrom = 0;
    /**
     * Set to true only by judgeScrollBottom, and cleared on ACTION_UP. While it is false, move
     * events do not drive the pull.
     */
    private boolean isScroll;
    /**
     * Zero means no start point has been recorded yet. The first ACTION_MOVE stores its y here.
     */
    private int lastY;
    private NewsEntity entity;
    private int currentScroll = 0;
    /**
     * This is the upward pull distance that exits the page. At a density of 3 it is 216px.
     */
    private int move_threshold = ScreenUtils.dipToPx(72.0F);
    private View layoutView;
    private ScatterLayout scatterLayout;
    private boolean isAutoPlay = true;
    private int mRvOffset;
    private boolean mHasReportReadCompleted = false;
    private boolean mHasPageFinish = false;
    private CommentNumController commentNumController;
    VideoPlayerSlicingADView mVideoPlayerSlicingADView;
    private View mWebViewContainer;
    private View mRootContainer;
    private CommentHost iCommentAct;

    private void initList() {

        mRootContainer = findViewById(R.id.weixinread_root_container);

        mWebViewContainer = findViewById(R.id.weixinread_webview_container);

        if (entity.isRichLayout()) {
            mWebViewContainer.setBackgroundColor(getResources().getColor(R.color.read_bg));
        }

        mRecyclerView = (WebRecyclerView) findViewById(R.id.weixinread_webview_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // This array is shared by every idle callback, so no new array is allocated on each
            // scroll stop.
            final int[] location = new int[2];

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    //针对富文本视频的视频播放控制
                    if (entity.isRichLayout()) {
                        // Rich-layout video autoplay is only managed while the fragment is
                        // attached and on Wi-Fi. Off Wi-Fi, scrolling neither starts nor stops
                        // playback here.
                        if (getActivity() != null && NetworkUtils.isWifiConnected(getActivity())) {

                            // Autoplay resumes only when item 0 is fully visible again. It is held
                            // back while the slicing ad view is showing, so the ad is not covered.
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                isAutoPlay = true;
                                if (mVideoPlayerSlicingADView != null) {
                                    if (!mVideoPlayerSlicingADView.isShown()){
                                        sendAllAutoPlay();
                                    }
                                } else {
                                    sendAllAutoPlay();
                                }
                            } else {
                                isAutoPlay = false;
                                removeAutoPlay();
                                DataSend.sendLogPair("38", "304");
                                UmengStat.onEvent("weixin_video_page_roll_pause");
                            }
                        }
                    }

                    // Reported at most once, and only after the page has finished loading. A last
                    // visible position above 0 means the reader has reached past the first item.
                    if (!mHasReportReadCompleted && mHasPageFinish) {
                        layoutManager.findLastVisibleItemPosition();
                        if (layoutManager.findLastVisibleItemPosition() > 0) {
                            mHasReportReadCompleted = true;

                            if (DebugLog.debugEnabled) {
                                DebugLog.log("read to bottom!!!!!");
                            }

                            // This only does anything when mFrom is 1.
                            initFloatingBackLayout();
                        }
                    }

                    //如果加载更出现，则尝试加载下一页评论
                    if (isLoadingMoreVisible(location)) {
                        tryLoadMoreComment();
                    }
                    statAdVisible();
                    trackPushFooterShow();
                    judgeScrollBottom();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is a running total of all scroll deltas since the listener was added. It is
                // never reset here.
                mRvOffset += dy;
                refreshSubView();
            }
        });

        setRecyclerViewTouch();

        mWebViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so this setup runs exactly once, on the first
                // layout in which the container has a real height.
                mWebViewContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (!entity.isRichLayout()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    // Non-rich pages get a list twice the container height. For example, a 1000px
                    // container gives a 2000px list. The new height takes effect on the layout
                    // triggered by setVisibility below.
                    layoutParams.height = mWebViewContainer.getHeight() * 2;
                }

                boolean isRich = entity.isRichLayout();
                // The two trailing arguments are 0 for rich layouts and 1 otherwise.
                mRecyclerView.setLayoutManager(new LinearLayoutManagerEx(getActivity(), LinearLayoutManagerEx.VERTICAL, false, isRich ? 0 : 1, isRich ? 0 : 1));

                mRecyclerView.setVisibility(View.VISIBLE);

                // The flags are, in order: related articles, tags, share, and comments. Rich
                // layout forces related articles, tags and comments on. Standard layout always
                // turns related articles off.
                mRecyclerAdapter = new ReadFirstAdapter(((BaseActivity) getActivity()), mRecyclerView, entity,
                        !entity.isStandardLayout() && (AuxiliaryModuleConfig.getInstance().isRelateArticle(entity)
                                || entity.isRichLayout()), AuxiliaryModuleConfig.getInstance().isRelateTag(entity) || entity.isRichLayout(),
                        AuxiliaryModuleConfig.getInstance().isShareModule(entity),
                        AuxiliaryModuleConfig.getInstance().isComment(entity) || entity.isRichLayout(), mFrom, new ReadCallback() {

                            // WebView初始化回调
                            @Override
                            public void onWebViewReady(ReadFirstWebView webview) {
                                initWebview(webview);
                                // A freshly created web view is paused right away whenever
                                // isInFront() reports true.
                                if (isInFront()) {
                                    WebViewUtils.pauseWebView(webview);
                                }
                            }

                            // 相关文章点击回调
                            @Override
                            public void onNewsClick(NewsEntity clickedNews, int index) {
                                if (mFrom == 1) {
                                    DataSend.sendLogPair("39", "65");
                                    UmengStat.onEvent("weixin_reading_page_related_click_from_push");
                                }
                                DataSend.sendLogPair("39", "24");
                                if (clickedNews.isRichLayout()) {
                                    DataSend.sendLogPair("39", "93");
                                }
                                ArticleRouter.openArticleDefault(getActivity(), clickedNews, 9);
                                clickedNews.setReadFlag(1);
                                // The item is redrawn so its read flag shows at once.
                                mRecyclerAdapter.notifyItemChanged(index);
                            }

                            @Override
                            public void onNewsLongClick(NewsEntity clickedNews, int idx) {
                                if (clickedNews != null && !TextUtils.isEmpty(clickedNews.getUrl())) {
                                    stopPlayVideo();
                                    statsAdsClickNums(entity, clickedNews);
                                    WeixinHeadlineReadSecondActivity.gotoActivity(getActivity(), clickedNews, 9, 0, 0);
                                    clickedNews.setReadFlag(1);
                                }
                                // The item is refreshed even when the entity is null or has no URL
                                // and nothing was opened.
                                mRecyclerAdapter.notifyItemChanged(idx);
                            }

                            // 弹出打开、复制、收藏菜单
                            @Override
                            public void onNewsShare(final NewsEntity newsEntity, final int position) {
                                // The third menu label toggles. It reads "cancel" when the link is
                                // already a favourite and "add" otherwise.
                                final String favStr = FavorDao.containsFavorLink(instance, newsEntity
                                        .link) ? getActivity().getString(R.string.cancel_weixin_artical) : getActivity().getString(R.string.add_weixin_artical);
                                // The ids 1001 to 1003 must match the cases in the switch below.
                                DialogListClickItem clickItem1 = new DialogListClickItem(1001, getActivity().getString(R.string.open));
                                DialogListClickItem clickItem2 = new DialogListClickItem(1002, getActivity().getString(R.string.details_share_tab_copy));
                                DialogListClickItem clickItem3 = new DialogListClickItem(1003, favStr);
                                ArrayList<DialogListClickItem> items = new ArrayList<DialogListClickItem>();
                                items.add(clickItem1);
                                items.add(clickItem2);
                                items.add(clickItem3);

                                LongClickDialog.showLongClickMenuDialog(getActivity(), items, newsEntity, new LongClickDialog.OnLongClickItemListener() {
                                    @Override
                                    public void onLongClickItem(int id, Object object) {
                                        boolean isSuc = false;
                                        // The dialog hands back the entity that was passed to it.
                                        // Anything else is ignored.
                                        if (!(object instanceof NewsEntity)) {
                                            return;
                                        }
                                        NewsEntity tempEntity = (NewsEntity) object;
                                        switch (id) {
                                            case 1001:
                                                if (mFrom == 1) {
                                                    DataSend.sendLogPair("39", "65");
                                                    UmengStat.onEvent("weixin_reading_page_related_click_from_push");
                                                }
                                                DataSend.sendLogPair("39", "24");
                                                ArticleRouter.openArticleDefault(getActivity(), tempEntity, 9);
                                                tempEntity.setReadFlag(1);
                                                mRecyclerAdapter.notifyItemChanged(position);
                                                break;
                                            case 1002:
                                                ClipboardUtils.copyTextWithToast(instance, tempEntity.link);
                                                break;
                                            case 1003:
                                                isSuc = checkAndCollectArtical(tempEntity);
                                                // A true result means the article was added, and
                                                // false means it was removed. The same flag is
                                                // passed to notifyMyCollectListView.
                                                if (isSuc) {
                                                    ToastUtils.showToast(instance, getResources().getString(R.string.weixin_collect_succ), Toast.LENGTH_SHORT);
                                                } else {
                                                    ToastUtils.showToast(instance, getResources().getString(R.string.weixin_collect_cancel_suc), Toast.LENGTH_SHORT);
                                                }
                                                notifyMyCollectListView(isSuc, tempEntity);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFollowChanged(SubscribeAccount accountInfo, boolean subscribe) {
                                DataSend.sendLogPair("39", subscribe ? "25" : "27");

                                SubscribeManager2.getInstance().subscribe(accountInfo, "article_detail");

                                SubDetailActivity.gotoActivity(getActivity(), accountInfo);
                                stopPlayVideo();
                            }

                            @Override
                            public void onHeaderRefresh() {
                                // Without a network connection the refresh is dropped and only a
                                // toast is shown.
                                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                    ToastUtils.showToast(getActivity(), R.string.net_error_tips);
                                    return;
                                }
                                loadRelativeData();
                            }

                            @Override
                            public void onUrlLoaded(final String newUrl) {
                                doSharing(newUrl);
                            }

                            @Override
                            public void onCollapse() {
                                iCommentAct.getCyCommentController().loadComments(entity.getCommentParams(), false);
                            }

                            @Override
                            public void onExpand() {
                                EventReporter.report("39", "30");

                                CommentListActivity.gotoAct(entity, getActivity(), entity.getCommentParams());
                            }

                            @Override
                            public void onLoadMore() {
                                tryLoadMoreComment();
                            }

                            @Override
                            public void onItemAction(int itemId, CommentEntity entity, int position) {
                            }

                            @Override
                            public void onPageSelected(int index) {
                                // An index of -1 means the dislike entry. Any other index closes
                                // the article through WxReadCloseEvent and clears the
                                // insert-position cache.
                                if (index == -1) {
                                    onDislikeMenuClicked();
                                } else {
                                    setWeixinReadUnlikeResult();
                                    EventBus.getDefault().post(new WxReadCloseEvent(entity));
                                    InsertPositionCache.getInstance().clearRecords();
                                }
                            }

                            @Override
                            public void onDetach() {
                                onReportMenuClicked();
                            }

                            @Override
                            public void onCommentClick(CommentEntity commentEntity, int position) {
                                initVideoCommentDetailFragmentAndShow(commentEntity, position);

                                DataSend.sendLogPair("39", "88");
                            }

                            @Override
                            public void onViewAttached(final View view) {
                                // Posting defers the animation until the view has been laid out.
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The scatter stub is inflated only on first use. Later
                                        // calls reuse the inflated layout.
                                        if (scatterLayout == null) {
                                            ViewStub stubScatterLayout = (ViewStub) findViewById(R.id.stub_scatter_layout);
                                            stubScatterLayout.inflate();
                                            scatterLayout = (ScatterLayout) findViewById(R.id.scatter_layout);
                                        }
                                        if (scatterLayout != null) {
                                            scatterLayout.startAnimatorByView(view);
                                        }
                                    }
                                });
                            }
                        });

                mRecyclerView.setNativeVisualListener(new WebRecyclerView.NativeVisualListener() {
                    @Override
                    public void onNativeVisual() {
                        DataSend.sendLogPair("39", "55");
                    }
                });
                mRecyclerView.setAdapter(mRecyclerAdapter);
                mRecyclerAdapter.notifyDataSetChanged();

                boolean hasRelatedArticle = false;

                // Related data is loaded when related articles, comments or the rich layout are
                // enabled.
                if (AuxiliaryModuleConfig.getInstance().isRelateArticle(entity) || AuxiliaryModuleConfig.getInstance().isComment(entity)
                        || entity.isRichLayout()) {
                    hasRelatedArticle = true;
                }

                if (hasRelatedArticle) {
                    loadRelativeData();
                } else {
                    // With no related modules, the related sections are given empty (null)
                    // content.
                    mRecyclerAdapter.setRelatedItems(null, null, null, null);
                }

                // The comment count is fetched here only on the branch that skips
                // loadRelativeData.
                if (!hasRelatedArticle && commentNumController != null) {
                    commentNumController.loadCommentNumber();
                }
                //加载喜欢数
                tryLoadArticalLikeNum();
            }
        });
    }

    private void setRecyclerViewTouch() {
        // The pull-up-to-exit gesture exists only when mFrom is 1.
        if (mFrom == 1) {
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int ACTION = event.getAction();
                    int endY = (int) event.getY();
                    switch (ACTION) {
                        case MotionEvent.ACTION_UP:
                            // On release, a pull past the threshold exits the page. A shorter pull
                            // springs back. In both cases the gesture state is reset for the next
                            // pull.
                            if (isScroll) {
                                if (currentScroll > move_threshold) {
                                    DataSend.sendLogPair("39", "180");
                                    UmengStat.onEvent("weixin_push_pull_up_back_success");

                                    exitActivity();

                                } else {
                                    mRecyclerAdapter.snapBack();
                                }
                                isScroll = false;
                                lastY = 0;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The first move after a reset becomes the pull origin. A touch that
                            // starts exactly at y=0 is re-recorded on the next move.
                            if (lastY == 0) {
                                lastY = endY;
                            }
                            int offsetY = endY - lastY;
                            if (Math.abs(offsetY) > 0 && isScroll) {
                                // Dragging up makes the value positive. For example, moving from
                                // lastY 900 to endY 650 gives 250. That is past 216px at a density
                                // of 3, so the adapter shows state 2, "release to exit"; otherwise
                                // it shows state 1.
                                currentScroll = -offsetY;
                                if (currentScroll > move_threshold) {
                                    mRecyclerAdapter.updatePull(2, -offsetY);
                                    break;
                                } else {
                                    mRecyclerAdapter.updatePull(1, -offsetY);
                                }
                            }
                            break;
                    }
                    // Returning false leaves the RecyclerView's own scrolling in place.
                    return false;
                }
            });
        }
    }

    /**
     * This arms the pull gesture. It returns true and sets isScroll only when every item through
     * the last one is fully visible and a load-more item in that range passes the screen-position
     * check.
     */
    private boolean judgeScrollBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // This is the count of items up to the last fully visible one. For example, position 9
        // gives 10. That equals getItemCount() of 10 only when the list end is reached.
        int childCount = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
        if (childCount < mRecyclerAdapter.getItemCount()) {
            return false;
        }
        // The visible range is scanned from the bottom up, so the lowest load-more item is checked
        // first.
        for (int i = lastPosition; i >= firstPosition; i--) {
            if (mRecyclerAdapter != null && mRecyclerAdapter.isLoadMoreItem(i)) {
                View view = layoutManager.findViewByPosition(i);
                int loc[] = new int[2];
                view.getLocationOnScreen(loc);
                if (loc[0] < ScreenUtils.getScreenWidth() - view.getHeight() / 2) {
                    isScroll = true;
                    return true;
                }
            }
        }
        return false;
    }

    private void initFloatingBackLayout() {
        if (mFrom == 1) {
            ViewStub vs = (ViewStub) layoutView.findViewById(R.id.floating_back_layout);
            // After the first inflate the stub has replaced itself and is no longer found. This
            // keeps the button from being inflated twice.
            if (vs == null) return;
            FloatingBackLayout fbLayout = (FloatingBackLayout) vs.inflate().findViewById(R.id.floating_back_home_button);
            fbLayout.show();
            fbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("39", "177");
                    UmengStat.onEvent("weixin_push_home_icon_click");

                    exitActivity();
                }
            });
        }


    }
}
