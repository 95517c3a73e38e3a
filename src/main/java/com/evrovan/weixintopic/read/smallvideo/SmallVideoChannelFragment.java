/*
 * Shows one channel's short videos in a two-column staggered grid with pull-to-refresh and
 * load-more. At start it reads the channel and its origin from the arguments and builds the list.
 * It then fills the list from the list ChannelManager holds in memory, or else from NewsTable
 * followed by a network refresh. Pull-down and pull-up each call the feed service. The
 * isPullingDown and isPullingUp flags stop a new request while one is running, and each successful
 * load is written back to ChannelManager and NewsTable. CommentEvents arriving through EventBus
 * update like counts, and the unlike popup removes items and may fetch more.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.interfaces.BaseRefreshHeaderView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.ArrowRefreshHeader;
import com.github.jdsjlzx.view.LoadingFooter;
import com.github.jdsjlzx.view.LottieRefreshHeader;
import com.evrovan.activity.src.binding.SmallVideoChannelFragmentBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.night.NightModeHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.video.fragment.CommentEvent;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.TopicChildFragment;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.FeedPage;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.NewsEntityRelatedNum;
import com.evrovan.weixintopic.read.model.ChannelManager;
import com.evrovan.weixintopic.read.model.VideoPlayerInterface;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallVideoChannelFragment extends TopicChildFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Values for the "from" argument; they only decide which statistics events an item click
     * sends, and whether the item is tagged with "smallvideochannel".
     */
    public static final int FROM_SMALL_VIDEO_CHANNEL = 1;
    public static final int FROM_SMALL_VIDEO_TAB = 2;
    private static final String TAG = "SmallVideoChannelFragment";
    private static final String KEY_CHANNEL_ENTITY = "key.channelEntity";
    private static final String KEY_FROM = "from";
    /**
     * Page states passed to showPageContent; the last one shown is kept in currentViewType.
     */
    private static final int TYPE_LOADING_VIEW = 0;
    private static final int TYPE_FAILED_VIEW = 1;
    private static final int TYPE_RECYCLE_VIEW = 2;
    private SmallVideoChannelFragmentBinding mBinding;
    private VideoPlayerInterface mDataCenter;
    private ChannelEntity channelEntity;

    private int currentViewType;
    /**
     * Set while a pull-down or pull-up request is running, so that refresh and load-more never
     * start a second request.
     */
    private boolean isPullingDown;
    private boolean isPullingUp;
    private SmallVideoChannelAdapter mInnerAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private LottieRefreshHeader arrowRefreshHeader;
    private StaggeredGridLayoutManager manager;
    private SogouPopupWindow unlikePopWindow;


    //参数
    private int from;

    @Override
    public ChannelEntity getChannel() {
        return channelEntity;
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Only an empty or not-yet-built list is refreshed when the page is selected: the header is
     * pulled to its full height, then put in the refreshing state.
     */
    @Override
    public void onPageSelected() {
        if (mInnerAdapter == null || mInnerAdapter.getItemCount() <= 0) {
            mBinding.videoList.getRefreshHeader().onMove(ArrowRefreshHeader.sContainerHeight, ArrowRefreshHeader.sContainerHeight);
            mBinding.videoList.setRefreshing(true);
        }
    }

    @Override
    public void onRefreshIconClick() {
        if (mBinding != null) {
            // When the failed page is showing, the click goes to that page's own refresh.
            // Otherwise a forced refresh starts, but only if the list is not already refreshing.
            if (currentViewType == TYPE_FAILED_VIEW && mBinding.failedView != null && mBinding.failedView.isShowing()) {
                // 点击失败页刷新频道
                mBinding.failedView.doRefreshClick();
            } else if (mBinding.videoList != null && !mBinding.videoList.isRefreshing()) {
                mBinding.videoList.getRefreshHeader().onMove(ArrowRefreshHeader.sContainerHeight, ArrowRefreshHeader.sContainerHeight);
                mBinding.videoList.forceToRefresh();
            }
        }
    }

    @Override
    public void refreshUnlikeData(List<String> unLikeMd5s) {

    }

    /**
     * The channel and origin go into the arguments Bundle, which Android keeps when the fragment
     * is recreated; initData reads them back.
     */
    public static SmallVideoChannelFragment getInstance(ChannelEntity channelEntity, int from) {
        SmallVideoChannelFragment fragment = new SmallVideoChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CHANNEL_ENTITY, channelEntity);
        bundle.putInt(KEY_FROM, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_small_video_channel, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initData sets channelEntity and mDataCenter, and initRecycleView creates
        // mInnerAdapter, before initRecycleListData uses all three. The EventBus registration made
        // here is undone in onDestroy.
        super.onActivityCreated(savedInstanceState);
        initData();
        initRecycleView();
        initRecycleListData();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelEntity = (ChannelEntity) bundle.getSerializable(KEY_CHANNEL_ENTITY);
            from = bundle.getInt(KEY_FROM);
            // mDataCenter is only assigned when arguments exist, so a fragment built without
            // getInstance keeps it null.
            mDataCenter = ChannelManager.getInstance();
        }
    }

    private void initRecycleView() {
        mInnerAdapter = new SmallVideoChannelAdapter(getActivity());
        // The list is given the LRecyclerViewAdapter wrapper, while items are added to and read
        // from mInnerAdapter.
        recyclerViewAdapter = new LRecyclerViewAdapter(mInnerAdapter);
        mBinding.videoList.setAdapter(recyclerViewAdapter);

        manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two vertical columns. The item decoration adds spacing of 2dp and 4dp, which are
        // converted to pixels for the screen.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mBinding.videoList.setLayoutManager(manager);
        StaggeredItemDecoration itemDecoration = new StaggeredItemDecoration(ScreenUtils.dp2px(2.0F), ScreenUtils.dp2px(4.0F));
        mBinding.videoList.addItemDecoration(itemDecoration);

        mBinding.videoList.setAnimation(null);
        BaseRefreshHeaderView refreshHeader = mBinding.videoList.getRefreshHeader();
        // The move listener is only attached when the header is a LottieRefreshHeader. On every
        // header move, it reapplies night mode and picks the indicator colour for it.
        if (refreshHeader instanceof LottieRefreshHeader) {
            arrowRefreshHeader = (LottieRefreshHeader) refreshHeader;
            arrowRefreshHeader.showTipsBottomPadding(true);
            arrowRefreshHeader.setOnMoveListener(new ArrowRefreshHeader.OnMoveListener() {
                @Override
                public void onOffsetChanged(float delta, float sumOffSet) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("handy", "onMove  [delta, sumOffSet] ");
                    }

                    arrowRefreshHeader.setNight(NightModeHelper.isNightModeOn());
                    if (NightModeHelper.isNightModeOn()) {
                        mBinding.videoList.setIndicatorColor(Color.parseColor("#7A5038"));
                    } else {
                        mBinding.videoList.setIndicatorColor(Color.parseColor("#FD8B4D"));
                    }
                }
            });

        }
        mBinding.videoList.setOnRefreshListener(this);
        mBinding.videoList.setOnLoadMoreListener(this);
        mInnerAdapter.setOnItemClickListener(new SmallVideoChannelAdapter.ChannelItemListener() {
            @Override
            public void onItemClick(NewsEntity newsEntity) {
                // Statistics events are sent both before and after the article opens. Only the
                // channel origin marks the item as coming from "smallvideochannel".
                if (from == FROM_SMALL_VIDEO_CHANNEL) {
                    UmengStat.onEvent("weixin_little_video_channel_video_click");
                    DataSend.sendLogPair("38", "392");
                    newsEntity.setFrom("smallvideochannel");
                } else {
                    UmengStat.onEvent("weixin_little_video_tab_video_click");
                    DataSend.sendLogPair("38", "384");
                }

                ArticleRouter.openArticleFromChannel(getActivity(), newsEntity, channelEntity, 2);

                if (from == FROM_SMALL_VIDEO_CHANNEL) {
                    UmengStat.onEvent("weixin_little_video_channel_readingpage_show");
                    DataSend.sendLogPair("38", "395");
                } else {
                    UmengStat.onEvent("weixin_video_feed_readingpage_show");
                    DataSend.sendLogPair("38", "385");
                }
            }

            @Override
            public void onItemViewClick(NewsEntity newsEntity, View v) {
                UmengStat.onEvent("weixin_little_video_channel_unlike_click");
                DataSend.sendLogPair("38", "393");
                // Clicking the unlike icon shows the popup anchored to that icon; the item is
                // removed only if the popup itself is clicked.
                showUnlikePopWindow(newsEntity, v);
            }
        });

        mBinding.failedView.setRetryOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBinding.videoList.setRefreshing(true);
            }
        });

        mBinding.videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Preloading only runs on downward scrolls of more than 5 pixels. The largest
                // last-visible position across both columns is compared with the item count. For
                // example, with 20 items, a last position of 17 or more triggers a silent
                // load-more.
                if (dy > 5) {
                    int[] lastPositions = new int[manager.getSpanCount()];
                    manager.findLastVisibleItemPositions(lastPositions);
                    int lastVisibleItemPosition = findMax(lastPositions);
                    // 预加载以及接口加载
                    if (mInnerAdapter != null && lastVisibleItemPosition >= mInnerAdapter.getItemCount() - 3) {
                        pullUpRefreshData(false);
                    }
                }
            }
        });
    }

    private void initRecycleListData() {
        // The memory list is tried first. When it has items, they are shown and no network refresh
        // starts.
        ArrayList<FeedItem> items = mDataCenter.loadNewsList(channelEntity.getUniqueKey());
        if (!ListUtils2.isEmpty(items)) {
            mInnerAdapter.addItems(items);
            mInnerAdapter.notifyDataSetChanged();
            showPageContent(TYPE_RECYCLE_VIEW);
        } else {
            showPageContent(TYPE_LOADING_VIEW);
            // When the memory list is empty, the loading page shows, stored rows are loaded from
            // NewsTable, and a refresh always starts, even if stored rows were found.
            ArrayList<FeedItem> dbItems = NewsTable.loadPage(channelEntity, "");
            if (ListUtils2.isNotEmpty(dbItems)) {
                mInnerAdapter.addItems(dbItems);
                mInnerAdapter.notifyDataSetChanged();
                showPageContent(TYPE_RECYCLE_VIEW);
            }
            mBinding.videoList.setRefreshing(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentEvent commentEvent){
        // Only events of type 1 are handled. The first NewsEntity whose docId matches gets the
        // event's support flag and a like count one higher, and it is redrawn and saved. The loop
        // stops at that match even when the item has no related counts.
        if (commentEvent.type == 1){
            String docId = commentEvent.docId;
            if (mInnerAdapter != null && mInnerAdapter.getItems() != null){
                List<FeedItem> list = mInnerAdapter.getItems();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    FeedItem item = list.get(i);
                    if (item instanceof NewsEntity){
                        NewsEntity newsEntity = (NewsEntity)item;
                        if (TextUtils.equals(docId, newsEntity.getDocId())) {
                            NewsEntityRelatedNum related = newsEntity.getRelatedNum();
                            if (related != null){
                                related.setSupport(commentEvent.support);
                                related.setSupportNum(related.getSupportNum()+1);
                                mInnerAdapter.notifyItemChanged(i);
                                NewsTable.updateNews(newsEntity);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    private void showPageContent(int type) {
        currentViewType = type;
        // Only the loading and failed overlays are toggled; the list view itself is never hidden.
        // An unknown type still updates currentViewType.
        switch (type) {
            case TYPE_LOADING_VIEW:
                mBinding.loadingView.setVisibility(View.VISIBLE);
                mBinding.failedView.setVisibility(View.GONE);
                break;
            case TYPE_FAILED_VIEW:
                mBinding.loadingView.setVisibility(View.GONE);
                mBinding.failedView.setVisibility(View.VISIBLE);
                break;
            case TYPE_RECYCLE_VIEW:
                mBinding.loadingView.setVisibility(View.GONE);
                mBinding.failedView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void pullDownRefreshData() {
        isPullingDown = true;
        // The first item's streamId is sent as the reference for newer items. When the adapter has
        // no first item, -1 is sent.
        int next = -1;
        if (mInnerAdapter.getItem(0) != null) {
            next = mInnerAdapter.getItem(0).streamId;
        }
        ServiceLocator.getWeixinTopicService().fetchChannelFeedWithScene(TAG, 1, "0", channelEntity, false, -1, next, true
                , "smallvideochannelfeed", null, -1L, new ParsedCallback<FeedPage>() {
                    @Override
                    public void parseInBackground(HttpResponse2<FeedPage> resp) {
                    }

                    @Override
                    public void onSuccess(HttpResponse2<FeedPage> response) {
                        isPullingDown = false;
                        // A response that arrives after the fragment has left its activity is
                        // dropped, apart from clearing the flag.
                        if (getActivity() != null) {
                            ArrayList<FeedItem> newList = response.getBody().cachedItems;
                            if (ListUtils2.isNotEmpty(newList)) {
                                mBinding.videoList.refreshComplete(getString(R.string.weixin_refresh_succ, newList.size()));
                                showPageContent(TYPE_RECYCLE_VIEW);
                                // The refresh message shows the number of new items, and the new
                                // page is passed to the adapter with true before being saved as
                                // the channel's data.
                                mInnerAdapter.setItems(newList, true);
                                saveLastData(channelEntity, newList);
                            } else {
                                // An empty result keeps the existing items and shows a "nothing
                                // new" message. Only an empty list switches to the failed page, in
                                // its no-data style.
                                if (mInnerAdapter.getItemCount() > 0) {
                                    mBinding.videoList.refreshComplete(getString(R.string.weixin_refresh_empty));
                                } else {
                                    mBinding.videoList.refreshComplete();
                                    mBinding.failedView.setNoDataErrorStyle();
                                    showPageContent(TYPE_FAILED_VIEW);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2<FeedPage> resp) {
                        isPullingDown = false;
                        if (getActivity() != null) {
                            // A network failure only switches to the failed page, in its network
                            // style, when there is nothing to show; otherwise it shows a message
                            // in the header.
                            if (mInnerAdapter.getItemCount() > 0) {
                                mBinding.videoList.refreshComplete(getString(com.evrovan.base.R.string.no_network_alert));
                            } else {
                                mBinding.videoList.refreshComplete();
                                mBinding.failedView.setNetErrorStyle();
                                showPageContent(TYPE_FAILED_VIEW);
                            }
                        }
                    }
                });
    }

    /**
     * showError is true for onLoadMore and false for scroll preloading and loadMoreData, so a
     * failure only shows a toast when load-more came from the list itself.
     */
    private void pullUpRefreshData(boolean showError) {
        if (isPullingDown || isPullingUp) {
            return;
        }
        if (mInnerAdapter == null || mInnerAdapter.getItemCount() < 1) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("mInnerAdapter is null or list is empty");
            }
            return;
        }
        isPullingUp = true;
        // The next page is requested relative to the last item, using its publish-time text and
        // its streamId.
        FeedItem last = mInnerAdapter.getItem(mInnerAdapter.getItemCount() - 1);
        if (last != null){
            String refer = last.getPubTimeText();
            int stream = last.streamId;
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mBinding.videoList, 0, LoadingFooter.State.Loading, null);
            ServiceLocator.getWeixinTopicService().fetchChannelFeed(TAG, 2, refer, channelEntity, false, stream, -1, false, new ParsedCallback<FeedPage>() {
                @Override
                public void parseInBackground(HttpResponse2<FeedPage> resp) {

                }

                @Override
                public void onSuccess(HttpResponse2<FeedPage> response) {
                    isPullingUp = false;
                    if (getActivity() != null) {
                        ArrayList<FeedItem> newList = response.getBody().cachedItems;
                        if (ListUtils2.isNotEmpty(newList)) {
                            // New items are passed to the adapter with false. The saved list is
                            // copied into a new ArrayList, which is separate from the adapter's
                            // list.
                            mInnerAdapter.setItems(newList, false);
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), mBinding.videoList, 0, LoadingFooter.State.Normal, null);
                            // The whole list, including earlier pages, is stored in the cache and
                            // the database.
                            saveLastData(channelEntity, new ArrayList<FeedItem>(mInnerAdapter.getItems()));
                        } else {
                            // An empty page sets the footer to its no-more state.
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), mBinding.videoList, 0, LoadingFooter.State.NoMore, null);
                        }
                    }
                }

                @Override
                public void onFailure(HttpResponse2<FeedPage> resp) {
                    isPullingUp = false;
                    if (getActivity() != null) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log(resp.getThrowable().toString());
                        }
                        if (showError) {
                            ToastUtils.showToast(getActivity(), com.evrovan.base.R.string.no_network_alert, Toast.LENGTH_SHORT);
                        }
                        // The network-error footer retries through onLoadMore when tapped, so a
                        // retry that fails again also shows a toast.
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), mBinding.videoList, 0, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onLoadMore();
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public void onRefresh() {
        // When a request is already running, the header is closed at once and the pull is ignored.
        if (isPullingDown || isPullingUp) {
            mBinding.videoList.refreshComplete();
            return;
        }
        pullDownRefreshData();
    }

    @Override
    public void onLoadMore() {
        pullUpRefreshData(true);
    }

    /**
     * The channel's stored rows are cleared before the list is saved, so NewsTable ends up holding
     * exactly the given list rather than adding to it.
     */
    private void saveLastData(ChannelEntity channelEntity, ArrayList<FeedItem> newList) {
        mDataCenter.saveNewsList(channelEntity.getUniqueKey(), newList);
        NewsTable.clearChannel(channelEntity);
        NewsTable.saveNews(newList, channelEntity);
    }

    //手动设置弹窗的位置
    private void showUnlikePopWindow(NewsEntity item, View view) {
        if (unlikePopWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unlike_pop_window, null);
            unlikePopWindow = new SogouPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set alongside outside-touchable so that a tap outside the
            // popup can close it.
            unlikePopWindow.setBackgroundDrawable(new BitmapDrawable());
            unlikePopWindow.update();
            unlikePopWindow.setTouchable(true);
            unlikePopWindow.setFocusable(true);
            unlikePopWindow.setOutsideTouchable(true);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmengStat.onEvent("weixin_little_video_channel_unlike_sure_click");
                    DataSend.sendLogPair("38", "394");
                    // When the popup is clicked, the item is removed from the adapter, the memory
                    // list is saved, and the item's stored row is deleted by its link. The item is
                    // then passed to ArticleFavorHelper.sendShareAction, and a toast shows. The
                    // popup is dismissed whether or not a tag was found.
                    NewsEntity tag = (NewsEntity) view.getTag();
                    if (tag != null) {
                        mInnerAdapter.removeItem(tag);
                        //保存
                        mDataCenter.saveNewsList(channelEntity.getUniqueKey(), mInnerAdapter.getItems());

                        NewsTable.deleteByMd5(tag.link);
                        ArticleFavorHelper.sendShareAction(tag);
                        ToastUtils.showToast(getActivity(), R.string.weixin_reduce_content);
                        // After a removal, a short list may need topping up, which loadMoreData
                        // handles.
                        loadMoreData();
                    }

                    if (unlikePopWindow != null && unlikePopWindow.isShowing()) {
                        unlikePopWindow.dismiss();
                    }
                }
            });
        }

        // The content is measured by hand because the popup has no layout yet, and its width is
        // needed to place it.
        unlikePopWindow.getContentView().measure(makeDropDownMeasureSpec(unlikePopWindow.getWidth()),
                makeDropDownMeasureSpec(unlikePopWindow.getHeight()));
        unlikePopWindow.getContentView().setTag(item);
        // Right-aligns the popup with the anchor. For example, a 40px icon and a 200px popup give
        // xOff = -160, so the popup extends to the left of the icon.
        int xOff = view.getWidth() - unlikePopWindow.getContentView().getMeasuredWidth();
        unlikePopWindow.showAsDropDown(view, xOff, 0);

    }

    /**
     * Turns a popup width or height into a measure spec: WRAP_CONTENT lets the content take any
     * size, and a fixed value such as 300 becomes EXACTLY 300.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * Needs at least one element, since the first value is the starting maximum; with two columns,
     * [11, 12] gives 12.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private void loadMoreData() {
        // Posted so the check runs on a later pass of the main thread, after the removal. An empty
        // list shows the failed page. Between 1 and 4 items triggers a silent load-more; for
        // example, 4 items left start a request and 5 do not.
        mBinding.videoList.post(new Runnable() {
            @Override
            public void run() {
                int count = mInnerAdapter.getItemCount();
                if (count == 0) {
                    showPageContent(TYPE_FAILED_VIEW);
                } else if (count <= 4) {
                    pullUpRefreshData(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
