/*
 * Shows one channel's feed in an LRecyclerView and manages its loading, video playback and item
 * menus. Items live in mData, which comes from the mDataCenter cache or from the NewsFeedContract
 * loader. The pull-down and pull-up callbacks built in onCreate take the loader's results, save
 * them and pass them to NewsAdapter through setLoadDataSuccessedUI. showView swaps the loading,
 * failed and content overlays, and the mViewState it records stops refresh and load-more while the
 * failed view is up. Inline video playback goes through PlayerFacade and SohuPlayerManager, with
 * mHolder, mEntity and mPostion tracking the item last played. EventBus events, unlike pop-ups,
 * comment-count updates and the local channel's city switching all edit the same mData and adapter
 * in place.
 */
package com.evrovan.weixintopic.read;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.ArrowRefreshHeader;
import com.github.jdsjlzx.view.LoadingFooter;
import com.github.jdsjlzx.view.LottieRefreshHeader;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.MarkerG;
import com.evrovan.data.MarkerU;
import com.evrovan.data.NamedCount;
import com.evrovan.data.RefreshEvent;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.EntryFragment;
import com.evrovan.search.entry.ScreenshotHelper;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.video.fragment.VideoFragment;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleCache;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.DeferredRunner;
import com.evrovan.weixintopic.RefreshFlags;
import com.evrovan.weixintopic.TopicAccountOpener;
import com.evrovan.weixintopic.animator.FadeItemAnimator;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.channel.ChannelStore;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.holder.Holder;
import com.evrovan.weixintopic.read.adapter.holder.VideoHolder;
import com.evrovan.weixintopic.read.adapter.holder.VideoLayoutControl;
import com.evrovan.weixintopic.read.adapter.holder.VideoPlayerHost;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.entity.CityEntity;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.ItemPair;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.NewsEntityRelatedNum;
import com.evrovan.weixintopic.read.entity.SohuVideoInfo;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.CityHistoryTable;
import com.evrovan.weixintopic.read.model.ChannelListHolder;
import com.evrovan.weixintopic.read.model.ChannelManager;
import com.evrovan.weixintopic.read.model.InsertPositionCache;
import com.evrovan.weixintopic.read.model.NewsFeedContract;
import com.evrovan.weixintopic.read.model.NewsFeedFactory;
import com.evrovan.weixintopic.read.model.VideoPlayerInterface;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.read.offline.OfflineManager;
import com.evrovan.weixintopic.read.player.callback.MediaControllerListener;
import com.evrovan.weixintopic.read.player.callback.PlaybackMonitor;
import com.evrovan.weixintopic.read.player.callback.PlayerStatCallback;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.FloatingRefreshLayout;
import com.evrovan.weixintopic.read.view.ListLoadingView;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeDao;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.weixintopic.sub.SubscribeTips;
import com.evrovan.weixintopic.sub.view.SubChannelNotifyBar;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.evrovan.weixintopic.tts.bean.ArticleItem;
import com.sohuvideo.api.SohuPlayerMonitor;
import com.sohuvideo.api.SohuPlayerStatCallback;
import com.video.player.VideoSeekCache;
import com.video.player.sogo.PlayMode;
import com.video.player.sogo.PlayRequest;
import com.video.player.sogo.PlayState;
import com.video.player.sogo.VideoInfo;
import com.video.player.sogo.VideoPlayListener;
import com.video.player.sohu.ControlMode;
import com.video.player.sohu.PlayerViews;
import com.video.player.sohu.SohuMediaController;
import com.video.player.sohu.SohuPlayerManager;
import com.video.player.util.TopActivityHelper;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import static com.evrovan.utils.DebugLog.debug;
import static com.evrovan.utils.DebugLog.debugEnabled;
import static com.evrovan.utils.DebugLog.error;
import static com.evrovan.utils.DebugLog.info;
import static com.evrovan.utils.DebugLog.verbose;

/**
 * Registers itself with NightModeNotifier in onCreateView and unregisters in onDestroyView, so
 * onNightModeChanged only restyles while a view exists. It also subscribes to EventBus from
 * onCreate to onDestroy, so event handlers can run while the view is gone.
 */
public class NewsFragment extends TopicChildFragment implements NightModeListener {

    /**
     * Built once in onCreate and handed to fetchNews, loadMoreNews and mergeNews. The loader
     * reports the pull-down outcome through it: onRefreshed first, then exactly one of onLoaded,
     * onLoadMore or onEmpty.
     */
    private NewsFeedContract.LoadCallback mPullDownCallback;
    /**
     * Built in onCreate and handed to loadCachedNews and preloadNews. Its result codes decide the
     * footer state at the bottom of the list.
     */
    private NewsFeedContract.PageCallback mPullUpCallback;
    /**
     * Wraps mAdapter so headers and the loading footer can be added. Full-list notifications
     * issued during a refresh go to this wrapper so header positions stay consistent.
     */
    private LRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Set in onAttach. When the host is not an EntryActivity it falls back to the static
     * EntryActivity.sEntryInstance, so it can point at a different activity than getActivity().
     */
    private EntryActivity mActivity;

    private View layoutView;
    /**
     * The fragment's own copy of the feed items. setDataToAdapterAndNotify hands it to the
     * adapter, and every local removal or insertion (removeLink, insertNewsItem, insertVideoItem,
     * refreshUnlikeData) has to change both mData and the adapter, or the next setItems brings
     * removed rows back.
     */
    private ArrayList<FeedItem> mData;
    /**
     * Created per host activity in onCreate, keyed by the activity's toString. It keeps its own
     * paging state, which is saved and restored alongside mIsInitDataFromNet.
     */
    private NewsFeedContract mDataLoader;
    public LRecyclerView mRecyclerView;
    public NewsAdapter mAdapter;

    /**
     * Exists only for the channel chosen in initPreLoad. When it is null, the load-more listener
     * calls loadDataFromNet(false) directly instead of running the deferred callback.
     */
    private DeferredRunner mPreLoaderManager;

    private TextView mTvChooseCityHeader;

    /**
     * The three values of mViewState that showView accepts. mViewState stays -1 until the first
     * showView call. The refresh, load-more and pre-load listeners do nothing while it equals
     * FAILED_VIEW.
     */
    private static final int LOADING_VIEW = 0;
    private static final int FAILED_VIEW = 1;
    private static final int CONTENT_VIEW = 2;
    private int mViewState = -1;

    /**
     * Bundle key under which onSaveInstanceState stores mIsInitDataFromNet and onCreate reads it
     * back.
     */
    private static final String KEY_ISINITDATAFROMNET = "key.isInitDataFromNet";
    private static final String KEY_FEED_TYPE = "key.feed.type";
    private static final String KEY_CHANNELENTITY = "key.channelEntity";

    /**
     * Request code used both by the failed view's retry button and by the city header to open
     * ChooseCityActivity. onActivityResult matches it to apply the chosen city.
     */
    public static final int REQUEST_CODE_CHOOSE_CITY = 10001;

    /**
     * Feed types stored in the arguments. They choose the mDataCenter implementation and many
     * branches below. Any other value leaves mDataCenter null, so initListDataIfEmpty returns at
     * once.
     */
    private static final int FEED_TYPE_NEWS = 1;
    private static final int FEED_TYPE_VIDEO = 3;

    /**
     * Ids of the two long-press dialog entries. onLongClickItem switches on the value it receives,
     * so these must match the ids given to DialogListClickItem.
     */
    private static final int ID_NOT_INTEREST = 3;
    private static final int ID_START_READ = 4;

    /**
     * Read back from the arguments in onCreate. It is public so collaborators can tell the news
     * feed from the video feed.
     */
    public int mFeedType = 0;
    /**
     * Static and so shared by every instance: a one-shot refresh tip. Whichever endRefresh runs
     * next shows it in place of the normal text and then nulls it.
     */
    public static String specTips;

    /**
     * Becomes true after the first successful pull-down result in onLoaded and is saved across
     * recreation. While it is false, onPageSelected and refreshNewsData trigger a network refresh
     * even when cached items are shown.
     */
    private boolean mIsInitDataFromNet = false;
    private LoadingDialog2 mSwitchCityDialog = null;

    public ChannelEntity mChannelEntity = null;
    /**
     * Set when an article is opened from the list. The next onResume then fetches fresh comment
     * counts once and clears it.
     */
    private boolean isNeedRefreshComment = false;
    /**
     * Lets onResume skip the adapter notification on the first resume, which comes right after the
     * view is built.
     */
    private boolean mIsFirstResume = true;
    /**
     * Built in onCreateView from the recycler, layout manager and adapter. showView(CONTENT_VIEW)
     * asks it to preload the channel each time content is shown.
     */
    private OfflineManager offlineManager;//预加载
    LottieRefreshHeader refreshHeader;

    private FloatingRefreshLayout floatingRefreshLayout;

    /**
     * Subscription notify bar, inflated from a ViewStub once by createSubChannelHeader. It stays
     * null for every channel except the subscription channel.
     */
    private SubChannelNotifyBar sunChannelBar;
    /**
     * Set by a NamedCount event with count 4. The next onResume forces one refresh of the
     * subscription channel and clears it.
     */
    boolean isDelayShow;

    /**
     * 只要进入到频道就强行初始化列表缓存数据
     */
    public static volatile boolean sIsNeedLazyLoadData = true;

    /**
     * 划页切换频道时，是否允许启用缓存数据而不刷新网络
     */
    public static volatile boolean sEnableLazyLoadData = true;

    /**
     * Creates a news-feed instance, so onCreate uses ChannelManager as the data center.
     */
    public static NewsFragment newInstanceFromNews(ChannelEntity channelEntity) {
        return newInstance(channelEntity, FEED_TYPE_NEWS);
    }

    /**
     * Creates a video-feed instance, so onCreate uses ChannelListHolder as the data center.
     */
    public static NewsFragment newInstanceFromVideo(ChannelEntity channelEntity) {
        return newInstance(channelEntity, FEED_TYPE_VIDEO);
    }

    /**
     * Puts the channel and the feed type into the arguments. The type is stored as a boxed Integer
     * through putSerializable, and onCreate reads it back with getInt.
     */
    private static NewsFragment newInstance(ChannelEntity channelEntity, int feedType) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CHANNELENTITY, channelEntity);
        bundle.putSerializable(KEY_FEED_TYPE, feedType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isOpenSogouMTA() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is logged and replaced by the static entry instance, so later calls such
        // as getEntryFragment still find an activity.
        try {
            mActivity = (EntryActivity) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            mActivity = EntryActivity.sEntryInstance;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (debugEnabled) verbose("onCreate " + NewsFragment.this);
        // Registered here; onDestroy unregisters it.
        EventBus.getDefault().register(NewsFragment.this);
        mFeedType = getArguments().getInt(KEY_FEED_TYPE);

        // Cached for calculateAndShow, which measures the space below an anchor from this height.
        mScreenHeight = ScreenUtils.getScreenHeight();
        // The loader must exist before initPullDownCallback and the view listeners run, because
        // all of them call it.
        mDataLoader = NewsFeedFactory.createNewsFeed(getActivity().toString());
        // Picks the cache per feed type. The default branch leaves mDataCenter null, which turns
        // off initListDataIfEmpty and makes setLoadDataSuccessedUI fail if it is reached.
        switch (mFeedType) {
            case FEED_TYPE_NEWS:
                mDataCenter = ChannelManager.getInstance();
                break;
            case FEED_TYPE_VIDEO:
                mDataCenter = ChannelListHolder.getInstance();
                break;
            default:
        }

        mChannelEntity = (ChannelEntity) getArguments().getSerializable(KEY_CHANNELENTITY);
        // On recreation it restores both the loaded-from-network flag and the loader's own paging
        // state, so paging continues where it stopped.
        if (savedInstanceState != null) {
            mIsInitDataFromNet = savedInstanceState.getBoolean(KEY_ISINITDATAFROMNET);
            mDataLoader.restoreState(savedInstanceState);
        }
        // Both callbacks are built here, before onCreateView, because the refresh and load-more
        // listeners attached there pass them straight to the loader.
        initPullDownCallback();
        initPullUpCallback();

        // The superclass onCreate runs only after the feed type, data center and channel are set.
        super.onCreate(savedInstanceState);
    }

    /**
     * Turns on pre-loading for one channel only. It creates a new DeferredRunner, registers it as
     * the loader's listener and attaches a pre-load listener to the recycler. It is called after
     * every merge from RefreshDataEvent, so each call replaces the previous runner.
     */
    private void initPreLoad() {
        HashSet<String> channels = new HashSet<>();
        // The set holds a single channel name. Only the channel whose getName equals it gets
        // pre-loading.
        channels.add("推荐");

        if (channels.contains(mChannelEntity.getName())) {
            mPreLoaderManager = new DeferredRunner();
            mDataLoader.setListener(mPreLoaderManager);
            mRecyclerView.setOnPreLoadMoreListener(new com.github.jdsjlzx.interfaces.OnPreLoadMoreListener() {
                @Override
                public void onPreLoadMore() {
                    // No pre-load while the failed overlay is up, so a retry is not raced.
                    if (mViewState == FAILED_VIEW) {
                        return;
                    }
                    // Fires only when the loader is idle and has no request pending. The runner is
                    // disabled before loading, so repeated pre-load triggers during one fling
                    // start at most one load.
                    if (!mDataLoader.hasMore()) {
                        if (!mDataLoader.isLoading() && mPreLoaderManager.isEnabled()) {
                            mPreLoaderManager.setEnabled(false);
                            preLoadDataOnPullUp();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads the subscription list, only for the subscription channel. loadPullDownData calls it
     * after each news pull-down.
     */
    private void getSubData() {
        if (mChannelEntity != null && (mChannelEntity.isChannelId3())) {
            SubscribeManager2.getInstance().loadSubscriptions(getActivity());
        }
    }

    /**
     * Maps load-more results to the footer. In onPageChanged, codes 1 and 2 show NoMore, and codes
     * 3 and 4 show NetWorkError with a retry listener, with code 3 also showing a no-network
     * toast. Other codes leave the footer untouched. onFinished and onCountChanged both apply the
     * new data and reset the footer to Normal.
     */
    private void initPullUpCallback() {
        mPullUpCallback = new NewsFeedContract.PageCallback() {
            @Override
            public void onPageChanged(int code) {
                // The loader can report after the fragment is detached. Without this guard
                // getActivity() would be null when the footer state is set.
                if (getActivity() == null) {
                    return;
                }
                if (code == 2) {
                    com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 0,
                            LoadingFooter.State.NoMore, null);
                    if (debugEnabled) debug("上翻 nodata -> PULLUP_NODATA_NET_SUCCESS_ALLREADY_IN_LIST");
                } else if (code == 1) {
                    com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 0,
                            LoadingFooter.State.NoMore, null);
                    if (debugEnabled) debug("上翻 nodata -> PULLUP_NODATA_NET_SUCCESS_DB_NODATA");
                } else if (code == 3) {
                    com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 0,
                            LoadingFooter.State.NetWorkError, new LoadRetryClickListener());
                    ToastUtils.showToast(getActivity(), com.evrovan.base.R.string.no_network_alert, Toast.LENGTH_SHORT);
                    if (debugEnabled)
                        debug("上翻 nodata -> PULLUP_NODATA_NET_FAILED_COMMON_DB_NODATA");
                } else if (code == 4) {
                    com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 0,
                            LoadingFooter.State.NetWorkError, new LoadRetryClickListener());
                    if (debugEnabled)
                        debug("上翻 nodata -> PULLUP_NODATA_NET_FAILED_TOOFAST_DB_NODATA");
                }

            }

            @Override
            public void onFinished() {
                if (getActivity() == null) {
                    return;
                }
                // New items came in, so the list is saved and re-bound before the footer goes back
                // to Normal.
                setLoadDataSuccessedUI();
                com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 0,
                        LoadingFooter.State.Normal, null);
                if (debugEnabled) debug("上翻 onLoadDataFromNet -> onLoadDataFromNet");
            }

            @Override
            public void onCountChanged(int code) {
                if (getActivity() == null) {
                    return;
                }
                // onCountChanged handles the result the same way as onFinished. The code only
                // picks which debug line is logged.
                setLoadDataSuccessedUI();
                com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 0,
                        LoadingFooter.State.Normal, null);
                if (code == 1) {
                    if (debugEnabled)
                        debug("上翻 onLoadDataFromDb -> PULLUP_DB_CONTINUITY_STREAMID");
                } else if (code == 2) {
                    if (debugEnabled)
                        debug("上翻 onLoadDataFromDb -> PULLUP_DB_INCONTINUITY_STREAMID_AND_NET_NODATA");
                } else if (code == 3) {
                    if (debugEnabled)
                        debug("上翻 onLoadDataFromDb -> PULLUP_DB_INCONTINUITY_STREAMID_AND_NET_NODATA");
                }

            }
        };

    }

    private void initPullDownCallback() {
        // The showTips field lives in this anonymous instance and starts true. onRefreshed sets it
        // before each merge, and the load methods read it to decide whether the refresh header
        // shows a count or empty tip.
        mPullDownCallback = new NewsFeedContract.LoadCallback() {
            private boolean showTips = true;

            @Override
            public void onRefreshed(boolean tips) {
                showTips = tips;
            }

            @Override
            public void onLoaded(int count, boolean local, List<FeedItem> data) {
                if (getActivity() == null) {
                    return;
                }
                if (showTips) {
                    endRefresh(getString(R.string.weixin_refresh_succ, count));
                } else {
                    endRefresh();
                }

                // Marks the channel as loaded from the network, so onPageSelected stops forcing
                // refreshes, then saves mData and re-binds it through setLoadDataSuccessedUI.
                mIsInitDataFromNet = true;
                setLoadDataSuccessedUI();
                DataSend.sendLogPair("38", "6");
                UmengStat.onEvent("weixin_topic_refresh_succ");
                refreshCompleteInSub();
                // A screenshot is taken only when ScreenshotHelper is enabled, the device runs API
                // 24 or higher, the channel is the home channel and the recycler exists.
                if (ScreenshotHelper.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mChannelEntity != null && mChannelEntity.isHomeChannel() && mRecyclerView != null) {
                    if (debugEnabled) verbose("try to screenshot.1");
                    // Waits 500 ms so the refresh header can settle. The runnable checks again
                    // that the activity and layout are alive and captures only if the list is not
                    // scrolling, passing the header's visible height.
                    UiThreadUtils.postToViewDelayed(mRecyclerView, 500, new Runnable() {
                        @Override
                        public void run() {
                            if (debugEnabled) verbose("try to screenshot.2");
                            if (mActivity == null || mActivity.isFinishOrDestroy() || layoutView == null) {
                                return;
                            }

                            if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                if (debugEnabled) verbose("try to screenshot.3");
                                ScreenshotHelper.capture(mActivity, layoutView, mRecyclerView.getRefreshHeader().getVisibleHeight());
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isEmpty) {
                // This runs before the detached-fragment guard, so the subscription manager is
                // refreshed even after the fragment leaves its activity.
                refreshCompleteInSub();
                if (getActivity() == null) {
                    return;
                }
                // With nothing at all to show, the failed overlay replaces the list. The channel
                // that has a sub channel gets the no-city-data style and every other channel the
                // generic no-data style.
                if (ListUtils2.isEmpty(mData)) {
                    endRefresh();
                    if (mChannelEntity.isChannelId2WithSub()) {
                        failedView.setNoCityChannelDataErrorStyle();
                    } else {
                        failedView.setNoDataErrorStyle();
                    }
                    showView(FAILED_VIEW);

                    if(DebugLog.debugEnabled) DebugLog.debug("dev_two", "下拉 onLoadNodata - > 频道无数据");
                } else {
                    if (showTips) {
                        endRefresh(getString(R.string.weixin_refresh_empty));
                    } else {
                        endRefresh();
                    }
                    if(DebugLog.debugEnabled) DebugLog.debug("dev_two", "下拉 onLoadNodata -> 没有更新");

                }

                // Only when isEmpty is true is the unchanged mData re-bound; otherwise the adapter
                // keeps what it has.
                if (isEmpty) {
                    setDataToAdapterAndNotify();
                }
                DataSend.sendLogPair("38", "7");
                UmengStat.onEvent("weixin_topic_refresh_empty");
            }

            @Override
            public void onEmpty(boolean isEmpty) {
                if (getActivity() == null) {
                    return;
                }
                endRefresh(getString(com.evrovan.base.R.string.no_network_alert));
                DataSend.sendLogPair("38", "21");
                UmengStat.onEvent("weixin_topic_refresh_fail");
                // The failed overlay appears only when no items are cached. Otherwise the user
                // keeps the stale list.
                if (ListUtils2.isEmpty(mData)) {
                    failedView.setNetErrorStyle();
                    // For the channel with a sub channel, a failure while the network is up means
                    // no city data, so the city style replaces the network-error style.
                    if (mChannelEntity.isChannelId2WithSub() && NetworkUtils.isNetworkAvailable(getActivity())) {
                        failedView.setNoCityChannelDataErrorStyle();
                    }
                    showView(FAILED_VIEW);
                }
                if(DebugLog.debugEnabled)DebugLog.debug("dev_two", "下拉 onLoadFailed");

            }
        };
    }

    /**
     * After a pull-down finishes on the subscription channel, the subscription manager's
     * pending-refresh flag is cleared and it is refreshed.
     */
    private void refreshCompleteInSub() {
        if (isSubChannel()) {
            SubscribeManager2.getInstance().setNeedRefresh(false);
            SubscribeManager2.getInstance().refresh();
        }
    }

    private boolean isSubChannel() {
        return mChannelEntity != null && mChannelEntity.isChannelId3();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debugEnabled) debug("dev_one", "onResume");
        if (mChannelEntity != null && mChannelEntity.isHomeChannel() && RefreshFlags.homeChannelNeedRefresh) {
            RefreshFlags.homeChannelNeedRefresh = false;
            if (mRecyclerView != null) {
                mRecyclerView.setRefreshing(true);
            }
        } else if (mChannelEntity != null && mChannelEntity.isChannelId3() && (RefreshFlags.subChannelNeedRefresh || RefreshFlags.subListNeedRefresh)) {
            RefreshFlags.subChannelNeedRefresh = false;
            RefreshFlags.subListNeedRefresh = false;
            if (mRecyclerView != null) {
                mRecyclerView.setRefreshing(true);
            }
        } else {
            try {
                // The first resume comes straight after the view is built, so the notification is
                // skipped then. Any exception from notifying is caught and logged.
                if (!mIsFirstResume) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An article was opened from this list earlier, so comment counts are fetched again. The
        // flag is cleared so this happens once per opened article.
        if (isNeedRefreshComment && mAdapter != null) {
            updateCommentNum();
            isNeedRefreshComment = false;
        }

        // Runs the refresh that a NamedCount count of 4 postponed, unless a refresh is already
        // running.
        if (isDelayShow && sunChannelBar != null) {
            if (mRecyclerView != null && !mRecyclerView.isRefreshing()) {
                mRecyclerView.forceToRefresh();
            }
            isDelayShow = false;
        }
        mIsFirstResume = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedCount nameCount) {
        if (isSubChannel()) {//订阅列表数据时收到
            switch (nameCount.count) {
                case 2:
                    if (sunChannelBar != null) {
                        sunChannelBar.showRefresh();
                    }
                    break;
                case 3:
                    createSubChannelHeader();
                    if (mRecyclerView != null && !mRecyclerView.isRefreshing()) {
                        mRecyclerView.forceToRefresh();
                    }
                    break;
                case 4:
                    isDelayShow = true;
                    break;
                default:
                    String name = nameCount.name;
                    for (FeedItem feedItem : mAdapter.getItems()) {
                        if ((feedItem instanceof NewsEntity) && ((NewsEntity) feedItem).getFirstSubInfo() != null) {
                            NewsEntity newsEntity = (NewsEntity) feedItem;
                            SubscribeAccount account = newsEntity.getFirstSubInfo();
                            if (TextUtils.equals(account.id, name)) {
                                account.setSubscribedFlag(nameCount.count);
                                NewsTable.saveNewsAsync(newsEntity);
                            }
                        }
                    }

                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent refreshEvent) {
        if ((refreshEvent.flags & 1) > 0) {
            String accountId = refreshEvent.accountId;
            if (mAdapter == null || mAdapter.getItems() == null) {
                return;
            }
            int count = mAdapter.getItems().size();
            for (int i = 0; i < count; i++) {
                FeedItem feedItem = mAdapter.getItems().get(i);
                if (feedItem instanceof NewsEntity) {
                    NewsEntity newsEntity = (NewsEntity) feedItem;
                    SubscribeAccount account = newsEntity.getFirstSubInfo();
                    if (account != null && TextUtils.equals(accountId, account.id)) {
                        if (refreshEvent.action == 1) {
                            account.subscribeNum++;
                        } else {
                            account.subscribeNum--;
                        }
                        account.setSubscribedFlag(refreshEvent.action);
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 预加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreEvent(MarkerG event) {
        // Reuses the pre-load listener installed by initPreLoad, so for every other channel this
        // event does nothing.
        com.github.jdsjlzx.interfaces.OnPreLoadMoreListener mOnPreLoadMoreListener = mRecyclerView.getPreLoadMoreListener();
        if (mOnPreLoadMoreListener != null) {
            mOnPreLoadMoreListener.onPreLoadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(com.evrovan.video.fragment.CommentEvent supportEvent) {
        if (supportEvent.type == 2) {
            return;
        }
        String docId = supportEvent.docId;
        if (mAdapter == null || mAdapter.getItems() == null) {
            return;
        }
        int size = mAdapter.getItems().size();
        for (int i = 0; i < size; i++) {
            FeedItem feedItem = mAdapter.getItems().get(i);
            if (feedItem instanceof NewsEntity) {
                NewsEntity entity = (NewsEntity) feedItem;
                if (TextUtils.equals(docId, entity.getDocId())) {
                    NewsEntityRelatedNum num = null;
                    if (entity.isType45()) {
                        num = entity.followers.get(entity.getState()).getRelatedNum();
                    } else {
                        num = entity.getRelatedNum();
                    }
                    if (num != null) {
                        num.setSupport(supportEvent.support);
                        num.setSupportNum(num.getSupportNum() + 1);
                        mAdapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    private void reportPv() {
        // Sends a page-view log only for the subscription channel and for channels 37 or 41. Other
        // channels log nothing here.
        if (mChannelEntity != null) {
            if (mChannelEntity.isChannelId3()) {
                DataSend.sendLogPair("38", "54");
            } else if (mChannelEntity.isChannelId37Or41()) {
                DataSend.sendLogPair("38", "283");
            }
        }
    }

    private void checkStopVideo() {
        // Called on every scroll step. While the facade is buffering and the other player is not
        // playing, nothing is stopped.
        if (PlayerFacade.getInstance().isBuffering() && !SohuPlayerManager.getInstance().isPlaying()) {
            return;
        }
        String topActivityName = TopActivityHelper.getTopActivityName(getContext());
        // When another activity is on top, the check only logs its name. The list is then not
        // visible, so visible positions would mean nothing.
        if (!TextUtils.isEmpty(topActivityName) && !topActivityName.contains("EntryActivity")) {

            if (debugEnabled) debug("dev_one", " " + topActivityName);
        } else {
            checkHideWifiVideo();
            int curPlayPosition = PlayerFacade.getInstance().getDuration();
            int curRecPlayPosition = PlayerFacade.getInstance().getCurrentPosition();
            if (debugEnabled) debug("dev_one", "" + curPlayPosition);
            // Only inline playback is checked; full-screen playback is never stopped by scrolling.
            if (PlayMode.FULL_SCREEN != PlayerFacade.getInstance().getScreenMode()) {
                // The first check allows one row of slack above the visible range; for example,
                // with first visible 5 and last visible 9, a value of 3 gives 3 + 1 = 4 < 5 and
                // stops playback, 4 gives 5 and does not, and 9 stops because it is not below the
                // last visible position.
                if (curPlayPosition != -1 && (curPlayPosition + 1 < ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                        || curPlayPosition >= ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition())) {
                    hideVideoRec();
                    PlayerFacade.getInstance().stop();
                    if (debugEnabled) {
                        info("dev_one", "checkStopVideo  [curPlayPosition] " + curPlayPosition + " curRecPlayPosition " + curRecPlayPosition);
                        info("dev_one", "checkStopVideo boolean " + (PlayMode.FULL_SCREEN != PlayerFacade.getInstance().getScreenMode()));
                    }
                    // SohuPlayerManager is stopped as well, except when it is in full screen, so a
                    // full-screen session is left running.
                    if (!SohuPlayerManager.getInstance().isInFullScreen()) {
                        SohuPlayerManager.getInstance().stop(false);
                    }
                }

                // The second position only hides the recommendation overlay. It has no row of
                // slack above, so with first visible 5 a value of 4 already hides it.
                if (curRecPlayPosition != -1 && (curRecPlayPosition < ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                        || curRecPlayPosition >= ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition())) {
                    hideVideoRec();
                }
            }
        }
    }

    private void checkHideWifiVideo() {
        int dataPos = PlayerFacade.getInstance().getVolume();
        int wifiPos = PlayerFacade.getInstance().getVolume();
        if (dataPos != -1 && (dataPos + 1 < ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                || dataPos >= ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition())) {
            hideWifiView();
        }
        if (wifiPos != -1 && (wifiPos >= ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                && wifiPos >= ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition())) {
        }
    }


    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Replaced by getMediaController each time a Sohu video starts. onLoadMoreRequested and the
     * update UI methods act on whichever controller was created last.
     */
    public SohuMediaController mMediaController;
    /**
     * Holder of the item last played or acted on, set in onItemOperationClicked and
     * onHolderAction. Every overlay method below does nothing unless it is a VideoPlayerHost.
     */
    public Holder mHolder;
    /**
     * Entity of the item last played. The insert methods look it up in the adapter, and the stop
     * handler and pingBack read its duration.
     */
    public NewsEntity mEntity;
    /**
     * Left-hand related articles from fetchRelativeArticles. onComplete shows them in the finished
     * holder. It is reset to null before each new play so an earlier video's list is never shown.
     */
    public List<NewsEntity> mRelativeArticleList;
    /**
     * Right-hand related articles from the same request. insertVideoItem puts the first of them
     * under the playing item.
     */
    public List<NewsEntity> mRelativeInsertArticleList;
    public boolean isFinish;
    private float mScreenHeight;
    /**
     * Adapter position of the last played or clicked item, -1 when none. It goes into VideoInfo
     * and SohuVideoInfo so the player can report which row it belongs to.
     */
    public int mPostion = -1;

    /**
     * 是否已经插入新闻 标识
     */
    private boolean isCurrentInserted = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NightModeNotifier.registerListener(NewsFragment.this);
        // Inflated without a parent, so the root's layout params come from the container the
        // fragment manager uses.
        layoutView = inflater.inflate(R.layout.fragment_news, null);
        // A fresh empty list for each view creation. The code below may replace it with the cached
        // list.
        mData = new ArrayList<>();
        loadingView = (ListLoadingView) layoutView.findViewById(R.id.loading_view);
        failedView = (FailedView) layoutView.findViewById(R.id.failed_view);
        mRecyclerView = (LRecyclerView) layoutView.findViewById(R.id.lv_news);
        mAdapter = new NewsAdapter(getActivity(), mChannelEntity);
        // Swiping items is turned on in the home channel only when the entry fragment has the
        // funny channel.
        if (mChannelEntity != null && mChannelEntity.isHomeChannel() && getEntryFragment() != null) {
            mAdapter.setSwipeEnabled(getEntryFragment().isHaveFunnyChannel());
        }
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // OfflineManager needs the same layout manager the recycler uses, so it is created before
        // setLayoutManager and passed the same instance.
        offlineManager = new OfflineManager(mRecyclerView, mLinearLayoutManager, mAdapter);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.setArrowImageView(R.drawable.lrecycler_dot);
        refreshHeader = new LottieRefreshHeader(getContext());
        // Checks night mode on every header offset change, so switching themes mid-pull recolors
        // the indicator at once.
        refreshHeader.setOnMoveListener(new ArrowRefreshHeader.OnMoveListener() {
            @Override
            public void onOffsetChanged(float y, float rate) {
                refreshHeader.setNight(NightModeHelper.isNightModeOn());
                if (NightModeHelper.isNightModeOn()) {
                    mRecyclerView.setIndicatorColor(Color.parseColor("#7A5038"));
                } else {
                    mRecyclerView.setIndicatorColor(Color.parseColor("#FD8B4D"));
                }
            }
        });
        mRecyclerView.setRefreshHeader(refreshHeader);
        // Passes -1 as the load-more progress style to the LRecyclerView library.
        mRecyclerView.setLoadingMoreProgressStyle(-1);
        setFooterColor();
        mRecyclerView.setItemAnimator(new FadeItemAnimator());

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            // Refreshing is blocked while the failed overlay is shown. A refresh starts only when
            // the loader is idle and has nothing pending; otherwise the header is closed at once,
            // so it never stays stuck open.
            @Override
            public void onRefresh() {
                if (mViewState == FAILED_VIEW) {
                    return;
                }
                // RecyclerView throws if notified while computing a layout, so the wrapper
                // notification is skipped in that state.
                if (!mRecyclerView.isComputingLayout()) {
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }
                if (!mDataLoader.isLoading() && !mDataLoader.hasMore()) {
                    createSubChannelHeader();
                    loadDataFromNet(true);
                } else {
                    mRecyclerView.refreshComplete();
                }
            }
        });
        checkPullRefreshEnabledWhenInit();

        addListHeader(inflater);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more follows the same failed-view rule as refresh. With a pre-load runner
                // it runs the runner's deferred callback; otherwise it loads directly only when
                // the loader is idle.
                if (mViewState == FAILED_VIEW) {
                    return;
                }
                if (mPreLoaderManager != null) {
                    mPreLoaderManager.runCallback();
                } else if (!mDataLoader.hasMore() && !mDataLoader.isLoading()) {
                    loadDataFromNet(false);
                }
            }
        });
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        failedView.setRetryOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the channel with a sub channel, a failed view in style 4 opens the city
                // chooser instead of retrying. The video feed always retries with a network load.
                switch (mFeedType) {
                    case FEED_TYPE_NEWS:
                        if (mChannelEntity.isChannelId2WithSub() && failedView.getStyle() == 4) {
                            ChooseCityActivity.gotoActivityForResult(NewsFragment.this, REQUEST_CODE_CHOOSE_CITY);
                        } else {
                            loadDataFromNet(true);
                        }
                        break;
                    case FEED_TYPE_VIDEO:
                        loadDataFromNet(true);
                        break;
                    default:
                }
            }
        });

        // Reports inline playback to the fragment. startTime is set when playback starts and
        // cleared when it stops. Most handlers only send log pairs whose codes depend on whether
        // the facade is playing and which channel group is shown.
        mActionListener = new VideoPlayListener() {
            long startTime = 0;
            long stopTime = 0;
            long fullScreenTime = 0;


            @Override
            public void onLoadStart() {
                if (debugEnabled) debug("dev_one", "onloading");
            }

            @Override
            public void onPlayStart(String vid) {
                if (debugEnabled) debug("dev_one", "onplay url");
                // Recorded here, and onVideoStopped measures the watch time from it. Until this
                // runs, a stop would be measured from 0.
                startTime = System.currentTimeMillis();
                switch (mFeedType) {
                    case FEED_TYPE_NEWS:
                        if (PlayerFacade.getInstance().isPlaying()) {
                            trackDataForRecommendChannel("126");
                            trackDataForVideoChannel("113");
                        } else {
                            trackDataForRecommendChannel("120");
                            trackDataForVideoChannel("107");
                        }
                        break;
                    case FEED_TYPE_VIDEO:
                        trackDataForVideoMRecommendChannel("166", "0");

                        trackDataForVideoMChannel("166", "1");
                        DataSend.sendLogPair("38", "166");
                        break;
                    default:
                }
                DataSend.sendLogWithValue("-120", "-120", "lt_sg_onplay(url) startTime " + startTime);
            }

            @Override
            public void onPlay() {
                DataSend.sendLogWithValue("-120", "-120", "lt_sg_onplay() startTime " + startTime);
                if (debugEnabled) debug("dev_one", "onplay()" + startTime);
            }

            @Override
            public void onPause() {
                if (debugEnabled) debug("dev_one", "onpause");
                if (PlayerFacade.getInstance().isPlaying()) {
                    trackDataForRecommendChannel("125");
                    trackDataForVideoChannel("112");
                } else {
                    trackDataForRecommendChannel("121");
                    trackDataForVideoChannel("108");
                }
            }

            @Override
            public void onSeekRequested(int progress) {
                if (PlayerFacade.getInstance().isPlaying()) {
                    trackDataForRecommendChannel("128");
                    trackDataForVideoChannel("115");
                } else {
                    trackDataForRecommendChannel("123");
                    trackDataForVideoChannel("110");
                }
            }

            @Override
            public void onProgressChanged(boolean wifi, int second) {
                // Once playback passes 33 seconds, the related article may be inserted.
                // insertVideoItem clears isCurrentInserted, so later progress events do nothing
                // until another item is opened.
                if (second > 33) {
                    insertVideoItem(false);
                }
            }

            @Override
            public void onVideoSizeChanged(int percent, int second) {
            }

            @Override
            public void onError() {
                if (debugEnabled) debug("dev_one", "onError");
                DataSend.sendLogWithValue("-120", "-120", "lt_sg_onErr() startTime " + startTime);
                PlayerFacade.getInstance().stop();

                hideWifiView();
                if (getActivity() != null && getActivity().getResources() != null) {
                    ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.network_error_retry_msg));
                }
            }

            @Override
            public void onComplete() {
                if (debugEnabled) debug("dev_one", "onfinish");
                // Marks playback as finished and shows the left-hand related list in the holder if
                // one arrived. The host's video layout is then reset.
                isFinish = true;
                hideWifiView();
                if (mHolder != null) {
                    if (mRelativeArticleList != null && ListUtils2.isNotEmpty(mRelativeArticleList) && mChannelEntity != null) {
                        DataSend.sendLogPair("38", "168");
                        mAdapter.bindRecommendList(mHolder, mRelativeArticleList, mChannelEntity, mFeedType);
                        PlayerFacade.getInstance().seekTo(mHolder.getAdapterPosition());
                    }
                }
                try {
                    DataSend.sendLogWithValue("39", "40", "2");
                } catch (Exception e) {
                }
                if (mHolder != null && mHolder instanceof VideoPlayerHost) {
                    VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
                    videoPlayerHost.getIVideo().reset();
                }
            }

            @Override
            public void onVideoStopped(VideoInfo videoInfo) {
                // Watch time is whole seconds, with integer division; for example, 45 000 ms gives
                // 45 and anything under 1000 ms gives 0, which skips the reading-time report.
                stopTime = System.currentTimeMillis();

                DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildStopLog(VideoPingback.lbSg, startTime, stopTime));


                long time = (stopTime - startTime) / 1000; //秒
                if (debugEnabled)
                    debug("dev_one", "stopTime " + stopTime + " startTime " + startTime + " time " + time);
                if (time > 0) {
                    if (debugEnabled)
                        debug("dev_one", time + " onStop " + (mEntity.getVideoDurationSeconds()));
                    // Share of the video watched, capped at 1; for example, 45 s of a 90 s video
                    // gives 0.5, while 45 s of a 30 s video gives 1.5, which is capped to 1 and
                    // counts as finished.
                    float percent = (time / (float) (mEntity.getVideoDurationSeconds()));
                    if (percent >= 1) {
                        percent = 1;
                    }
                    int type = 0;
                    // The pingback type is 2 when VideoInfo.isTypeSix matches the stopped video,
                    // and 0 otherwise.
                    if (videoInfo != null && VideoInfo.isTypeSix(videoInfo)) {
                        type = 2;
                    }

                    ArticleFavorHelper.sendReadingTime(mEntity, time, percent >= 1, "channel", "video", percent, new VideoPingback(VideoPingback.buildStopLogWithVideoTime(VideoPingback.lbSg, startTime, stopTime, mEntity.getVideoDurationSeconds()), type));

                    DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildPingbackLog(VideoPingback.lbSg, startTime, stopTime, time, mEntity.getVideoDurationSeconds()));
                }
                // Cleared so a stop with no new start measures from 0 instead of reusing the old
                // time.
                startTime = 0;
                fullScreenTime = 0;
            }

            @Override
            public void onControllerShown() {

            }

            @Override
            public void onControllerHidden() {

            }

            @Override
            public void onExitFullScreen() {
                DataSend.sendLogWithValue("38", "322", "fullscreen_time " + (System.currentTimeMillis() - fullScreenTime) / 1000);
                fullScreenTime = 0;


                trackDataForRecommendChannel("124");
                trackDataForRecommendChannel("127");
                trackDataForVideoChannel("111");

            }
        };
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScroll(int dx, int dy) {

            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            // Each scroll step checks whether playback left the screen and marks the adapter as
            // loading more, so it holds back work while the list moves.
            @Override
            public void onScrolled(int distanceX, int distanceY) {
                checkStopVideo();
                if (mAdapter != null) {
                    mAdapter.isLoadingMore = true;
                }
            }

            @Override
            public void onScrollStateChanged(int newState) {
                // When scrolling stops, the flag is cleared and the adapter starts the videos now
                // on screen.
                boolean idle = newState == RecyclerView.SCROLL_STATE_IDLE;

                if (idle) {
                    mAdapter.isLoadingMore = false;
                    mAdapter.playVisibleVideos();
                }
                // Before API 23, image loading is paused during scrolling and resumed when the
                // list is idle.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ImageCache.setPaused(!idle);
                }
            }
        });
        mAdapter.setListener(new NewsAdapter.NewsItemListener() {
            @Override
            public void onItemClicked(NewsEntity entity) {
                ArticleRouter.openArticleFromChannel(getActivity(), entity, mChannelEntity, getSearchStatus());
            }

            @Override
            public void onItemPositionClicked(final NewsEntity entity, final int position) {
                currentClickEntity = entity;
                trackItemClick(entity);

                NewsTable.updateReadState(entity.link, 1);
                entity.setReadFlag(1);
                isNeedRefreshComment = true;

                statiticItemClick(entity);

                if (entity.isType45()) {
                    entity.setState(position);
                }
                ArticleRouter.openArticleFromChannel(getActivity(), entity, mChannelEntity, getSearchStatus());
                if (mActivity != null && mActivity.getCurrentTab() == 0 && getEntryFragment() != null) {
                    getEntryFragment().hiddenRefreshCard();
                }

                // Any article tap clears all saved insert positions, so insertNewsItem can insert
                // again.
                InsertPositionCache.getInstance().clearRecords();  //只要点击文章 就清除insertposition
                if (debugEnabled)
                    debug("dev_one", "onNewsItemClick " + entity.title + " [entity, picIndex] " + mPostion);

                isCurrentInserted = true;

                if (entity.hiddenFlag) {
                    DataSend.sendLogPair("38", "344");
                }
                // mEntity and mPostion are updated only after 500 ms on the main looper, so events
                // that arrive during that delay still refer to the previous item.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEntity = entity;
                        mPostion = position;
                    }
                },500);

            }

            @Override
            public void onItemOperationClicked(final NewsEntity entity, int position, View clickView, View shareView, Holder holder) {
                if (getActivity() == null) {
                    return;
                }
                hideVideoRec();

                if (holder instanceof VideoPlayerHost) {
                    VideoPlayerHost videoPlayerHost;
                    videoPlayerHost = (VideoPlayerHost) holder;
                    if (videoPlayerHost.getIVideo().getType() == 6) {
                        ArticleFavorHelper.sendReadWithSource(entity, "channel", new VideoPingback(2));
                    } else {
                        ArticleFavorHelper.sendCommentAction(entity, "channel");
                    }
                } else {
                    ArticleFavorHelper.sendCommentAction(entity, "channel");
                }
                if (entity.hiddenFlag) {
                    DataSend.sendLogPair("38", "343");
                }
                // The adapter index, not the position argument, becomes mPostion, so header rows
                // do not shift it.
                int index = mAdapter.getItems().indexOf(entity);
                if (index != -1) {
                    mPostion = index;
                    isCurrentInserted = true;
                } else {
                    return;
                }
                mHolder = holder;
                mRelativeArticleList = null;
                mRelativeInsertArticleList = null;
                if (debugEnabled) verbose("dev_one", "postion " + position + " index " + index);
                // Items with a sohuVideo field play through playSohu and need a holder. Other
                // VideoPlayerHost holders play through PlayerFacade, using the first image as the
                // cover when the image list is not empty.
                if (entity.sohuVideo != null) {
                    if (holder == null) {
                        return;
                    }
                    PlayerFacade.playSohu(SogouApplication.getInstance(), getSohuViewHolder(holder), SohuVideoInfo.changeToSohoInfo(entity.sohuVideo, mPostion));

                } else if (holder instanceof VideoPlayerHost) {
                    VideoPlayerHost videoPlayerHost = (VideoPlayerHost) holder;
                    VideoLayoutControl videoLayoutControl = videoPlayerHost.getIVideo();
                    PlayRequest request = PlayRequest.create(videoLayoutControl.getContainer(), videoLayoutControl.getScreenView(), mActionListener);
                    request.setClickListener(videoLayoutControl.getClickListener());
                    if (entity != null) {
                        String picPath = null;
                        if (ListUtils2.isNotEmpty(entity.imageList)) {
                            picPath = entity.imageList.get(0);
                        }
                        PlayerFacade.getInstance().play(getActivity(), request, VideoInfo.create(entity.getUrl(), picPath, entity.title, mPostion, videoLayoutControl.getType()));
                    }
                }
                mEntity = entity;
                isFinish = false;
                if (mHolder != null) {
                    clearHolder();
                }
                // The response fills the two related lists only when they are not empty. A failed
                // response, or one arriving after detach, leaves them null.
                ServiceLocator.getWeixinTopicService().fetchRelativeArticles(getActivity(), mChannelEntity, entity, new ResponseCallback<ItemPair>() {
                    @Override
                    public void onResponse(HttpResponse2<ItemPair> response) {
                        if (getActivity() == null || !response.isSuccess()) {
                            return;
                        }
                        if (ListUtils2.isNotEmpty(response.getBody().leftItems)) {
                            mRelativeArticleList = response.getBody().leftItems;
                        }
                        if (ListUtils2.isNotEmpty(response.getBody().rightItems)) {
                            mRelativeInsertArticleList = response.getBody().rightItems;
                        }
                    }
                });
            }

            @Override
            public void onLoadMoreRequested() {
                if (debugEnabled)
                    verbose("dev_one", "[] onScreenClick  " + (mMediaController != null && mMediaController.isHide()));
                if (mMediaController != null) {
                    if (mMediaController.isHide()) {
                        mMediaController.hideControl();
                    } else {
                        mMediaController.showControl(getTitleType(), SohuPlayerManager.getInstance().isInFullScreen());
                    }
                }
            }


            @Override
            public boolean onInsertRequested(int insert, NewsEntity entity) {
                return dealTTSNews(insert, entity);
            }

            @Override
            public void onHolderAction(Holder holder) {
                mHolder = holder;
            }

            // Opens the share panel for the item. When the panel closes, the simple unlike pop-up
            // is shown if the item has no reasons or is a notify item; otherwise the reason pop-up
            // is shown and its dismissal hides the activity mask.
            @Override
            public void onVideoItemBound(final NewsEntity entity, final VideoHolder holder) {
                if (holder != null && holder instanceof VideoHolder) {
                    ShareData sdata = ShareData.fromArticle(entity);
                    sdata.contentType = 2;
                    ShareUtils.shareWithDismiss((BaseActivity) getActivity(), sdata, new ShareUtils.ItemClickCallback() {
                        @Override
                        public void onItemClick(String label) {
                        }
                    }, new ShareUtils.ShareResultListener() {
                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            super.onComplete(platform, action, res);
                            CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
                        }
                    }, new ShareUtils.DismissCallback() {
                        @Override
                        public void onClosed() {
                            DataSend.sendLogPair("38", "354");
                            if (ListUtils2.isEmpty(entity.getUnlikeList()) || entity.notifyEnabled) {
                                showNoSelectPop(holder.ivShare, 0, 0, entity);
                                mNoSelectUnlikePopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                    }
                                });

                            } else {
                                showSelectUnlikePop(holder.ivShare, holder.itemView, entity);
                                mSelectUnlikePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        if (getActivity() != null)
                                            ((EntryActivity) getActivity()).setMaskViewVisibility(View.GONE);
                                    }
                                });

                            }


                        }
                    });
                } else {
                    ShareData sdata = ShareData.fromArticle(entity);
                    sdata.contentType = 2;
                    ShareUtils.shareWithListener((BaseActivity) getActivity(), sdata, new ShareUtils.ItemClickCallback() {
                        @Override
                        public void onItemClick(String label) {

                        }
                    }, new ShareUtils.ShareResultListener() {
                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            if (entity.isSpecialLayout2()) {
                                DataSend.sendLogPair("38", "406");
                            }
                            super.onComplete(platform, action, res);
                            CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
                        }
                    });
                }


            }

            @Override
            public boolean onItemLongClicked(NewsEntity entity) {
                boolean isFavor;
                if (!entity.notifyEnabled) {
                    isFavor = FavorDao.containsFavorLink(getActivity(), entity.link);
                    initItemLongClickDialog(isFavor, entity);
                    mLongClickdialog.show();
                }
                return true;
            }

            @Override
            public void onImageClicked(NewsEntity entity, int position) {
                onItemPositionClicked(entity, position);
            }

            // Sends the click logs: one for the channel, one for push-opened sessions (from value
            // 102), one per channel group and one per item kind. The checks are independent, so
            // one click can send several logs.
            private void trackItemClick(NewsEntity entity) {
                DataSend.sendLogPair("38", "9#" + mChannelEntity.getName());
                HashMap<String, String> param = new HashMap<>();
                param.put("channel_id", mChannelEntity.getName());
                UmengStat.onEventWithMap("weixin_topic_article_click", param);
                if (mActivity.getFrom() == 102) {
                    DataSend.sendLogPair("45", "7");
                    UmengStat.onEvent("wechat_topic_list_from_push_article_click");
                }
                if (mChannelEntity.isChannelId3()) {//订阅号
                    DataSend.sendLogPair("38", "244");
                } else if (mChannelEntity.isChannelId37Or41()) {
                    if (entity.isGifType()) {
                        DataSend.sendLogPair("38", "243");
                    } else if (entity.isFullTextType()) {
                        DataSend.sendLogPair("38", "252");
                    } else if (entity.isImageType()) {
                        DataSend.sendLogPair("38", "292");
                    }
                }
                if (entity.isVideo()) {
                    DataSend.sendLogPair("38", "311");
                    DataSend.sendLogPair("38", "312");
                } else if (entity.isCard()) {
                    DataSend.sendLogPair("38", "333");
                } else if (entity.isMedia()) {
                    DataSend.sendLogPair("38", "337");
                }
            }

            @Override
            public void onSubItemClicked(SubscribeAccount account) {
                SubDetailActivity.gotoActivity(getActivity(), account);
                DataSend.sendLogPair("38", "42");
                SubscribeManager2.getInstance().subscribe(account, "rec_channel");
            }

            @Override
            public void onScrollTopRequested() {
                DataSend.sendLogPair("38", "26");
                UmengStat.onEvent("weixin_list_refreshbar_click");
                mRecyclerView.forceToRefresh();
            }

            @Override
            public void onMoreClicked(ImageView targetView, int minusX, int minusY, final NewsEntity entity, Holder holder) {
                DataSend.sendLogPair("38", "16");
                UmengStat.onEvent("weixin_topic_more_expand");
                if (ListUtils2.isEmpty(entity.getUnlikeList()) || entity.notifyEnabled
                        || entity.isType45() || entity.isSpecialLayout2()) {
                    showUnlikePopWindow(entity, targetView);
                } else {
                    showSelectUnlikePop(targetView, holder.itemView, entity);
                    mSelectUnlikePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (getActivity() != null)
                                ((EntryActivity) getActivity()).setMaskViewVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onRefreshRequested() {
                hideVideoRec();
            }

            @Override
            public void onItemActionRequested(NewsEntity entity, int position) {
                EntryFragment.defOpenChannelId = 37;
                getEntryFragment().openChannel();
            }

        });

        // Picks the first data source. The home channel, and every channel when lazy loading is
        // off, use initListDataIfEmpty, which may fall through to a network load. In lazy mode
        // other channels only read the cache while sIsNeedLazyLoadData is set, and leave the
        // network load to onPageSelected.
        if (mFeedType == FEED_TYPE_NEWS) {
            if (sEnableLazyLoadData) {
                if (mChannelEntity != null && mChannelEntity.isHomeChannel()) {
                    initListDataIfEmpty(false, false);
                    initFloatingRefreshButton();
                } else {
                    if (debugEnabled) verbose("pageTag", "sIsNeedLazyLoadData : " + sIsNeedLazyLoadData);
                    if (sIsNeedLazyLoadData) {
                        mData = mDataCenter.loadNewsList(mChannelEntity.getUniqueKey());
                        if (ListUtils2.isNotEmpty(mData)) {
                            setDataToAdapterAndNotify();
                        }
                    } else {
                        initListDataIfEmpty(false, false);
                    }
                }
            } else {
                initListDataIfEmpty(false, false);
                initFloatingRefreshButton();
            }
        } else {
            initListDataIfEmpty(false, false);
        }
        return layoutView;
    }

    @Override
    public void onPageSelected() {
        if (debugEnabled) debug("dev_one", "onPageSelected");
        if (mFeedType == FEED_TYPE_NEWS) {
            if (sEnableLazyLoadData) {
                if (mChannelEntity != null && !mChannelEntity.isHomeChannel()) {
                    if (ListUtils2.isEmpty(mData)) {
                        initListDataIfEmpty(false, true);
                    } else {
                        if (!mIsInitDataFromNet) {
                            mRecyclerView.setRefreshing(true);
                        }
                    }
                }

                if (!ListUtils2.isEmpty(mData) && mAdapter != null) {
                    ArticleItem currentArticle = TTSPlayerController.getInstance().getCurrentArticle();
                    // The adapter's read-aloud state is 1 only when the controller's play state is
                    // exactly 1; every other state becomes 0.
                    int playState = TTSPlayerController.getInstance().getPlayState() != 1 ? 0 : 1;
                    mAdapter.updateTtsStateSilently(playState, currentArticle);
                    mAdapter.setNightMode(EntryFragment.isShowReadPlayer);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (!mIsInitDataFromNet || ListUtils2.isEmpty(mData)) {
                    mRecyclerView.setRefreshing(true);
                }
            }
        } else {
            if (!mIsInitDataFromNet || ListUtils2.isEmpty(mData)) {
                mRecyclerView.setRefreshing(true);
            }
        }

        // 检查本地频道的城市是否发生了切换
        checkIsCityChanged();
        reportPv();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public View getLayoutView() {
        return layoutView;
    }

    private void initFloatingRefreshButton() {
        // Only the home channel gets the floating button, and only when the FeedUpdateButton
        // switch is on. A ViewStub replaces itself on inflate, so a second call finds no stub and
        // does nothing.
        if (mChannelEntity != null && mChannelEntity.isHomeChannel() && SwitchConfig.getInstance().isSwitchOn("FeedUpdateButton")) {
            ViewStub floatingRefreshStub = (ViewStub) layoutView.findViewById(R.id.floating_refresh_layout);
            if (floatingRefreshStub != null) {
                View view = floatingRefreshStub.inflate();
                DataSend.sendLogPair("38", "349");
                UmengStat.onEvent("weixin_recommended_channel_refresh_show");
                floatingRefreshLayout = (FloatingRefreshLayout) view.findViewById(R.id.floating_refresh_button);
                floatingRefreshLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        floatingRefreshLayout.setClickEffect();
                        // In the failed state the button reloads from the network. Otherwise it
                        // forces a refresh, or, if one is already running, just stops its own
                        // animation.
                        if (mViewState == FAILED_VIEW) {
                            loadDataFromNet(true);
                        } else {
                            if (mRecyclerView != null && !mRecyclerView.isRefreshing()) {
                                mRecyclerView.forceToRefresh();
                            } else {
                                floatingRefreshLayout.endRefreshAnimator();
                            }
                        }
                        DataSend.sendLogPair("38", "348");
                        UmengStat.onEvent("weixin_recommended_channel_refresh_click");
                    }
                });
            }
        }
    }

    VideoPlayListener mActionListener;

    public void insertVideoItem(boolean isSohu) {

        if (isCurrentInserted) {
            isCurrentInserted = false;
        } else {
            return;
        }
        if (mChannelEntity != null) {
            // A channel with this particular name never gets inserted videos.
            if (!TextUtils.isEmpty(mChannelEntity.getName()) && "段子".equals(mChannelEntity.getName())) {
                return;
            }
        }
        if (mEntity == null) {
            return;
        }
        if (debugEnabled) verbose("dev_one", "insertVideoItem " + mEntity.title + " [isSohu] " + isCurrentInserted);
        int index = mAdapter.getItems().indexOf(mEntity);
        if (index != -1) {
            String url;
            if (isSohu) {
                // Sohu items are keyed by their video id as a string, other items by their URL.
                // That key is what VideoSeekCache tracks.
                url = "" + mEntity.getSohuVideoInfo().getVid();
            } else {
                url = mEntity.getUrl();
            }
            if (VideoSeekCache.getInstance().getInsertState(url)) {
                if (ListUtils2.isEmpty(mRelativeInsertArticleList)) {
                    return;
                }
                // The URL's insert state is cleared before inserting, so the same video never gets
                // a second inserted row.
                VideoSeekCache.getInstance().cacheInsertState(url, false);
                // mData receives the row only when it already has items, while the adapter always
                // receives it at index + 1.
                if (ListUtils2.isNotEmpty(mData)) {
                    mData.add(index + 1, mRelativeInsertArticleList.get(0));
                }
                if (debugEnabled)
                    debug("dev_one", "insertVideoItem title " + mEntity.title + " [mPostion] " + mPostion);
                mAdapter.insertItem(index + 1, mRelativeInsertArticleList.get(0));
                DataSend.sendLogPair("38", "342");
            }
        }
    }


    public void insertNewsItem(ArrayList<NewsEntity> insertList) {
        // Inserts a list of articles under mEntity, consuming the same one-shot gate as
        // insertVideoItem. Each URL gets one insertion as long as InsertPositionCache allows it.
        if (mEntity == null) {
            return;
        }
        if (isCurrentInserted) {
            isCurrentInserted = false;
        } else {
            return;
        }
        try {

            int index = mAdapter.getItems().indexOf(mEntity);
            if (index != -1) {
                String currentEntityUrl = mEntity.getUrl();
                if (InsertPositionCache.getInstance().shouldInsertAt(currentEntityUrl)) {
                    if (ListUtils2.isEmpty(insertList)) {
                        return;
                    }
                    InsertPositionCache.getInstance().putInsertPosition(currentEntityUrl, false);
                    if (ListUtils2.isEmpty(insertList)) {
                        return;//如果为空直接返回
                    }
                    // Items go to consecutive slots after the entity; for example, with the entity
                    // at index 4 and three items, they land at 5, 6 and 7. mData mirrors only the
                    // slots the adapter reports as inserted.
                    for (int i = 0; i < insertList.size(); i++) {
                        boolean flag = mAdapter.insertItem(index + 1 + i, insertList.get(i));
                        if (flag) {
                            if (ListUtils2.isNotEmpty(mData)) {
                                if (debugEnabled)
                                    verbose("dev_one", "insertNewsItem " + mAdapter.getItems().size() + " [insertList] " + insertList.get(i).title + " mdata .siz " + mData.size() + " index " + index + " mPostion " + mPostion);
                                mData.add(index + 1 + i, insertList.get(i));
                            }
                        }
                    }
                    if (debugEnabled)
                        debug("dev_one", "insertNewsItem " + mAdapter.getItems().size() + " md " + mData.size());
                }
            }
        } catch (Exception e) {
            if (debugEnabled) error("dev_one", "insertNewsItem  [insertList] " + e.getLocalizedMessage());
        }
    }


    private NewsEntity currentClickEntity;
    private NewsEntity currentShowEntity;

    private LongClickDialog mLongClickdialog;

    /**
     * Colors characters 3 to 4 (the end index 5 is exclusive). The caller's prefix has three
     * characters, so a one-digit count colors the digit and the character after it, and a
     * two-digit count colors both digits. The string must be at least five characters long, or
     * setSpan throws.
     */
    protected SpannableStringBuilder separatePartStringShowColor(String showTips) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(showTips);

        ForegroundColorSpan fcs = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.unlike_item_select_stroke_bg));
        spannableString.setSpan(fcs, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 窗口内容区的顶部 padding
     */
    private int mPaddingTopWindow;

    /**
     * Records the top padding of the decor view's first child once, the first time the layout is
     * ready. The listener removes itself only after reading the value with an activity present.
     */
    private void initWindowTop(final View targetView) {
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() != null) {
                    View parentView = getActivity().getWindow().getDecorView();
                    mPaddingTopWindow = ((FrameLayout) parentView).getChildAt(0).getPaddingTop();
                    targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    private void statiticItemClick(NewsEntity entity) {
        // Sends a log chosen by the item type. Types 6, 7, 8, 17 and 18 share one picture-click
        // log carrying the type, types 14 and 15 also send entry statistics, and types 64 to 66
        // send one event with different values. In the video feed, other types send a video-click
        // log.
        int type = entity.type;
        switch (type) {
            case 6:
            case 7:
            case 8:
            case 17:
            case 18:
                DataSend.sendLogPair("38", "34#" + type);
                HashMap<String, String> typeParam = new HashMap<>();
                typeParam.put("type", type + "");
                UmengStat.onEventWithMap("weixin_picturenews_click", typeParam);
                break;

            case 14:
                DataSend.sendLogPair("38", "153");
                WeixinHeadlineReadFirstActivity.sendEntryStatistics(entity, 2, mChannelEntity.getId(), getSearchStatus());
                break;
            case 15:
                DataSend.sendLogPair("38", "155");
                WeixinHeadlineReadFirstActivity.sendEntryStatistics(entity, 2, mChannelEntity.getId(), getSearchStatus());
                break;
            case 64:
                DataSend.sendLogWithValue("38", "428", "2");
                UmengStat.onEvent("weixin_sptopic_click");
                break;
            case 65:
                DataSend.sendLogWithValue("38", "428", "1");
                UmengStat.onEvent("weixin_sptopic_click");
                break;
            case 66:
                DataSend.sendLogWithValue("38", "428", "0");
                UmengStat.onEvent("weixin_sptopic_click");
                break;

            case 67:
                DataSend.sendLogPair("38", "453");
                break;
            default:
                if (mFeedType==FEED_TYPE_VIDEO){
                    DataSend.sendLogPair("38", "174");
                }
                break;

        }
        // Items at positions 0 to 2 send one more log, in addition to the type-specific one.
        if (entity.position == 0 || entity.position == 1 || entity.position == 2) {
            DataSend.sendLogPair("38", "150");
        }
    }

    private void setTopicIcon() {
        if (mAdapter != null) {
            // Asks the special-topic holders to reload their icons, for example after the night
            // mode changes.
            mAdapter.refreshSpecialTopicHolders();
        }
    }

    private void setFooterColor() {
        if (mRecyclerView != null) {
            // Footer colors come from resources, so calling this again after a theme change picks
            // up the new values.
            mRecyclerView.setFooterViewColor(R.color.color_accent, R.color.color_accent, com.video.R.color.transparent);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NightModeNotifier.unregisterListener(NewsFragment.this);
    }

    private void checkPullRefreshEnabledWhenInit() {
        // In the news feed's home channel, pull-to-refresh is off while the search header is open.
        // In the video feed, channel 101 turns it on only when the VideoFragment can be found.
        // Other channels keep the library default.
        switch (mFeedType) {
            case FEED_TYPE_NEWS:
                if (mChannelEntity != null && mChannelEntity.isHomeChannel()) {
                    EntryFragment entryFragment = getEntryFragment();
                    if (entryFragment != null) {
                        mRecyclerView.setPullRefreshEnabled(!entryFragment.isSearchHeaderOpen());
                    }
                }
                break;
            case FEED_TYPE_VIDEO:
                if (mChannelEntity != null && (mChannelEntity.isChannelId101())) {
                    if (getVideoFragment() == null) {
                        break;
                    }
                    mRecyclerView.setPullRefreshEnabled(true);
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //events linstener off
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe
    public void onRemoveDataEvent(EntityHolder event) {
        if (event.entity != null) {
            if (debugEnabled) debug("dev_one", "onEvent  [event] " + event.entity.title);
            onPopUnlikeClick(event.entity, true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDataEvent readerListener) {
        if (mChannelEntity != null && mPullDownCallback != null) {
            if (readerListener.channelKey.equals(mChannelEntity.getUniqueKey())) {
                if (mChannelEntity.isHomeChannel()) {
                    if (readerListener.news != mData) {
                        // onRefreshed must come before mergeNews, because it sets the showTips that
                        // onLoaded and onLoadMore read.
                        mPullDownCallback.onRefreshed(readerListener.pullDown);
                        mDataLoader.mergeNews(readerListener.news, mData, mPullDownCallback, readerListener.topArticles, mChannelEntity.getId(), false);
                        // Pre-loading is armed again after each merge, so the runner follows the
                        // newest data.
                        initPreLoad();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (debugEnabled)
            debug("dev_one", "onActivityResult " + resultCode + " [requestCode, resultCode, data] " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                refreshUnlikeData(data.getExtras().getStringArrayList("intent_news_link"));
                String words = data.getStringExtra("searchWords");
                if (!TextUtils.isEmpty(words)) {
                    mAdapter.updateItemField(currentClickEntity, words);
                    if (currentShowEntity != null && !currentClickEntity.docId.equals(currentShowEntity.docId)) {
                        mAdapter.updateItemField(currentShowEntity, "");
                    }
                    currentShowEntity = currentClickEntity;
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_CITY && mChannelEntity.isChannelId2()) {
                // 切换城市
                if (data == null || !data.hasExtra("intent_key_city_entity")) { // 只有返回城市才会去切换
                    return;
                }
                CityEntity choosedCity = (CityEntity) data.getSerializableExtra("intent_key_city_entity");
                if (mChannelEntity.getSubId() != choosedCity.getCityId()) {
                    switchCurrentCity(choosedCity);
                } else {
                    switch (mFeedType) {
                        case FEED_TYPE_NEWS:
                            if (getEntryFragment() != null) {
                                getEntryFragment().reFocusCurrentChannel();
                            }
                            break;
                        case FEED_TYPE_VIDEO:
                            if (getVideoFragment() != null) {
                                getVideoFragment().reFocusCurrentChannel();
                            }
                            break;
                        default:
                    }

                }
                return;
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // When restored, the home channel list is scrolled back to the top.
        if (mChannelEntity.isHomeChannel()){
            scrollToTop();
        }

    }

    /**
     * Returns 1 when the search header is open and 2 when it is closed or the feed is video. It
     * returns 0 when the entry fragment cannot be found or the feed type is unknown.
     */
    private int getSearchStatus() {
        switch (mFeedType) {
            case FEED_TYPE_NEWS:
                if (getEntryFragment() != null) {
                    return getEntryFragment().isSearchHeaderOpen() ? 1 : 2;
                }
                break;
            case FEED_TYPE_VIDEO:
                return 2;
            default:
        }
        return 0;
    }


    /**
     * Builds a new dialog on each long press. In the start-read branch, types 6 to 8 log their
     * type and then fall into the default case, which opens the article, dismisses the dialog and
     * returns. That branch therefore never reaches the outer default case.
     */
    private void initItemLongClickDialog(boolean isFavor, final NewsEntity entity) {
        ArrayList<DialogListClickItem> list = new ArrayList<>();
        list.add(new DialogListClickItem(ID_START_READ, "开始阅读"));
        list.add(new DialogListClickItem(ID_NOT_INTEREST, "不感兴趣"));
        mLongClickdialog = new LongClickDialog(getActivity(), list);
        mLongClickdialog.setLongClickItemListener(new LongClickDialog.OnLongClickItemListener() {
            @Override
            public void onLongClickItem(int position, Object data) {
                switch (position) {
                    case ID_NOT_INTEREST:
                        onPopUnlikeClick(entity, true, false);
                        break;
                    case ID_START_READ:
                        DataSend.sendLogPair("38", "9#" + mChannelEntity.getName());
                        HashMap<String, String> param = new HashMap<>();
                        param.put("channel_id", mChannelEntity.getName());
                        UmengStat.onEventWithMap("weixin_topic_article_click", param);

                        isNeedRefreshComment = true;
                        if (mActivity.getFrom() == 102) {
                            DataSend.sendLogPair("45", "7");
                            UmengStat.onEvent("wechat_topic_list_from_push_article_click");
                        }
                        int type = entity.type;
                        switch (type) {
                            case 6:
                            case 7:
                            case 8:
                                DataSend.sendLogPair("38", "34#" + type);
                                HashMap<String, String> typeParam = new HashMap<>();
                                typeParam.put("type", type + "");
                                UmengStat.onEventWithMap("weixin_picturenews_click", typeParam);
                            default:
                                // Only items with a link are marked read and opened. Without one,
                                // the dialog just closes.
                                if (entity.link != null) {
                                    NewsTable.updateReadState(entity.link, 1);
                                    entity.setReadFlag(1);
                                    if (mFeedType==FEED_TYPE_VIDEO){
                                        DataSend.sendLogPair("38", "174");
                                    }
                                    ArticleRouter.openArticleWithChannelId(getActivity(), entity, mChannelEntity.getId(), getSearchStatus());
                                }
                                mLongClickdialog.dismiss();
                                return;

                        }
                    default:
                        break;
                }
                mLongClickdialog.dismiss();
            }
        });

    }

    public void showNoSelectPop(ImageView anchor, int xoff, int yoff, NewsEntity entity) {
        // Created lazily and reused. buildPopViews binds the button to the current entity on every
        // call, so a reused pop-up never removes an earlier item.
        if (mNoSelectUnlikePopView == null) {
            initNoSelectPop();
        }
        boolean isFavor = FavorDao.containsFavorLink(mActivity, entity.link);
        buildPopViews(anchor, entity, isFavor);
        int picWidth = ScreenUtils.dpToPx(106);
        int popHeight = ScreenUtils.dpToPx(36);
        int anchordHeight = anchor.getHeight();
        // Placed 106 dp to the left of the anchor and centered on its height; for example, a 36 dp
        // pop-up at 108 px beside a 60 px anchor gets y = -(108 + 60) / 2 = -84.
        mNoSelectUnlikePopView.showAsDropDown(anchor, -picWidth, (int) -((popHeight + anchordHeight) / 2.0F));
    }


    public void showSelectUnlikePop(ImageView anchor, View followView, NewsEntity entity) {
        // The steps run in order: create once, rebuild the reasons for this item, measure, then
        // place. Placing needs the measured height. The activity mask shown here is hidden by the
        // dismiss listeners the callers set.
        if (mSelectUnlikePopWindow == null) {
            initSelectPopWindow();
        }
        refreshMorePopView(entity);
        initPopWindowHeight();
        calculateAndShow(anchor, followView);
        ((EntryActivity) getActivity()).setMaskViewVisibility(View.VISIBLE);
    }

    private void calculateAndShow(ImageView anchor, View followView) {
        int[] descLocation = new int[2];
        anchor.getLocationInWindow(descLocation);
        // Space between the anchor's bottom and the screen height, counted after removing the
        // window's top padding; for example, screen 1920, anchor top 1700, padding 0 and height 40
        // leave 180 px.
        int topHeight = (int) (mScreenHeight - (descLocation[1] - mPaddingTopWindow) - anchor.getHeight());

        int[] fviewLocation = new int[2];
        followView.getLocationInWindow(fviewLocation);
        int fviewHeightNoMax = (fviewLocation[1] + followView.getHeight());

        int[] rangeLocation = new int[2];
        anchor.getLocationInWindow(rangeLocation);
        int rangHeight = (int) (rangeLocation[1] + anchor.getHeight());
        int fviewHeight = fviewHeightNoMax - rangHeight;

        // Centers the arrow on the anchor's content area, 6 dp to the left of center, in window
        // coordinates.
        int descX = anchor.getPaddingLeft() - ScreenUtils.dpToPx(6) + (anchor.getWidth() - anchor.getPaddingLeft() - anchor.getPaddingRight()) / 2 + descLocation[0];
        // When the space below is smaller than the measured pop-up (180 px against 500 px in the
        // example above), the pop-up opens above the item with the bottom arrow. Otherwise it
        // opens below with the top arrow.
        if (topHeight < mNewMorePopWindowHeight) {
            mSelectUnlikePopWindow.showAsDropDown(followView, 0, -mNewMorePopWindowHeight - anchor.getHeight() - fviewHeight + anchor.getPaddingTop());
            arrawTop.setVisibility(View.GONE);
            arrawBottom.setVisibility(View.VISIBLE);
            arrawBottom.setTranslationX(descX);
        } else {

            mSelectUnlikePopWindow.showAsDropDown(followView, 0, -fviewHeight - +anchor.getPaddingBottom());
            arrawTop.setVisibility(View.VISIBLE);
            arrawBottom.setVisibility(View.GONE);
            arrawTop.setTranslationX(descX);
        }
    }

    private void initPopWindowHeight() {
        // Measured with UNSPECIFIED specs, so the height is the content's natural height.
        // calculateAndShow compares that height with the space below the anchor.
        mSelectUnlikePopWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mNewMorePopWindowHeight = mSelectUnlikePopWindow.getContentView().getMeasuredHeight();
    }


    private void buildPopViews(ImageView anchor, final NewsEntity entity, boolean isFavor) {
        // Rebinds the button on each show, so it removes the entity passed this time.
        View popLayout = mNoSelectUnlikePopView.getContentView();
        popLayout.findViewById(R.id.unlike_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopUnlikeClick(entity, true, false);
                mNoSelectUnlikePopView.dismiss();
            }
        });
    }

    private void initNoSelectPop() {
        if (mNoSelectUnlikePopView == null) {
            View popLayout = LayoutInflater.from(mActivity).inflate(R.layout.layout_no_select_no_like_window, null);
            // The key listener consumes every key. Menu, back or home pressed down also dismiss
            // the pop-up.
            popLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (mNoSelectUnlikePopView != null && mNoSelectUnlikePopView.isShowing()) {
                                mNoSelectUnlikePopView.dismiss();
                            }
                        }
                    }
                    return true;
                }
            });

            // Fixed at 42 dp high and as wide as its content. A background drawable is set so
            // touches outside dismiss it.
            mNoSelectUnlikePopView = new SogouPopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(42), true);
            mNoSelectUnlikePopView.setBackgroundDrawable(new BitmapDrawable());
            mNoSelectUnlikePopView.update();
            mNoSelectUnlikePopView.setTouchable(true);
            mNoSelectUnlikePopView.setFocusable(true);
            mNoSelectUnlikePopView.setOutsideTouchable(true);
        }
    }

    private LinearLayout mPopItemLayout = null;
    private TextView mPopConfirmText = null;
    private PopupWindow mSelectUnlikePopWindow;
    private PopupWindow mNoSelectUnlikePopView;
    private PopupWindow mMorePopWindow;
    private PopupWindow mVideoPopWindow;
    /**
     * One toggle per unlike reason, rebuilt by refreshMorePopView. getUnlikeList, getSelectedCount
     * and checkMorePopItemsState read them.
     */
    private ArrayList<ToggleButton> mMorePopItems = new ArrayList<ToggleButton>();
    /**
     * Measured height of the reason pop-up, set by initPopWindowHeight before each placement.
     */
    private int mNewMorePopWindowHeight;
    private TextView bottomSelectName;
    private ImageView arrawTop;
    private ImageView arrawBottom;


    private void initSelectPopWindow() {
        // Built once. The confirm text reads its target item from the tag that refreshMorePopView
        // sets, so the same window serves every item.
        View popLayout = LayoutInflater.from(mActivity).inflate(R.layout.layout_select_pop_window, null);
        mPopItemLayout = (LinearLayout) popLayout.findViewById(R.id.items_container);
        mPopConfirmText = (TextView) popLayout.findViewById(R.id.confirm_text);
        bottomSelectName = (TextView) popLayout.findViewById(R.id.bottom_select_name);
        arrawTop = (ImageView) popLayout.findViewById(R.id.arraw_top);
        arrawBottom = (ImageView) popLayout.findViewById(R.id.arraw_bottom);
        popLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mSelectUnlikePopWindow != null && mSelectUnlikePopWindow.isShowing()) {
                            mSelectUnlikePopWindow.dismiss();
                        }
                    }
                }
                return true;
            }
        });

        mPopConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a NewsEntity tag the confirm only dismisses. With one, the item is
                // removed with a toast and the checked reasons are sent.
                if (v.getTag() != null) {
                    if (v.getTag() instanceof NewsEntity) {
                        NewsEntity itemEntity = (NewsEntity) v.getTag();
                        onPopUnlikeClick(itemEntity, false, false);
                        DataSend.sendLogPair("38", "143");
                        if (itemEntity.hiddenFlag) {
                            DataSend.sendLogPair("38", "347");
                        }
                        ArticleFavorHelper.sendReadRecordWithMap(itemEntity, getUnlikeList());
                    }
                }
                if (mSelectUnlikePopWindow != null && mSelectUnlikePopWindow.isShowing()) {
                    mSelectUnlikePopWindow.dismiss();
                }
            }
        });

        mSelectUnlikePopWindow = new SogouPopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSelectUnlikePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectUnlikePopWindow.update();
        mSelectUnlikePopWindow.setTouchable(true);
        mSelectUnlikePopWindow.setFocusable(true);
        mSelectUnlikePopWindow.setOutsideTouchable(true);
        // Clipping is off, so the full-width pop-up can extend past the window edge when placed
        // above an item.
        mSelectUnlikePopWindow.setClippingEnabled(false);

    }

    /**
     * Maps each reason's text to 1 when checked and 0 when not. Two toggles with the same text
     * collapse into one key, and the later toggle wins.
     */
    private HashMap<String, Integer> getUnlikeList() {
        HashMap<String, Integer> map = new HashMap<>();
        if (mMorePopItems != null) {
            for (ToggleButton button : mMorePopItems) {
                map.put(button.getText().toString(), button.isChecked() ? 1 : 0);
            }
        }
        return map;
    }


    /**
     * Does nothing when the item has no reasons, so the views from the previous item stay. An odd
     * count is padded with an empty string, which becomes an empty spacer, so every row holds two
     * cells.
     */
    private void refreshMorePopView(NewsEntity itemEntity) {
        ArrayList<String> unlikeList = itemEntity.getUnlikeList();
        if (unlikeList != null && unlikeList.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            mPopItemLayout.removeAllViews();
            mMorePopItems.clear();
            mPopConfirmText.setTag(itemEntity);

            mPopConfirmText.setText(R.string.weixin_no_like_title);
            LinearLayout lineLayout = null;

            //只有页面为奇数个数时需要填充一个“”空item
            if (unlikeList.size() % 2 != 0) {
                unlikeList.add("");
            }

            for (int i = 0; i < unlikeList.size(); i++) {
                String item = unlikeList.get(i);
                View view;
                LinearLayout.LayoutParams linearlayoutParams = null;
                if (!TextUtils.isEmpty(item)) {
                    view = inflater.inflate(R.layout.menu_weixin_more_pop_item, null);
                    ToggleButton textView = (ToggleButton) view.findViewById(R.id.item_text);
                    textView.setText(item);
                    textView.setTextOn(item);
                    textView.setTextOff(item);

                    // Each toggle recolors itself for day or night mode. The confirm label and the
                    // "selected N" line show the ok text and count while any reason is checked,
                    // and the default texts when none is.
                    textView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (getActivity() != null && buttonView != null) {
                                buttonView.setTextColor(Color.parseColor(NightModeHelper.isNightModeOn() ?
                                        (isChecked ? "#994800" : "#7e8288") :
                                        (isChecked ? "#ff7800" : "#222222")));
                            }
                            if (mPopConfirmText != null) {
                                if (checkMorePopItemsState()) {
                                    mPopConfirmText.setText(R.string.ok);
                                } else {
                                    mPopConfirmText.setText(R.string.weixin_no_like_title);
                                }

                                bottomSelectName.setText(checkMorePopItemsState() ? separatePartStringShowColor("已选了" + getSelectedCount() + "个理由") : getText(R.string.weixin_read_block_title));
                            }
                        }
                    });
                    mPopConfirmText.setSelected(false);
                    bottomSelectName.setText(getText(R.string.weixin_read_block_title));
                    mMorePopItems.add(textView);
                    linearlayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

                } else {
                    view = new View(getActivity());
                    linearlayoutParams = new LinearLayout.LayoutParams(0, 1, 1);
                }

                // Even indexes start a new row. Odd ones get a left margin and share the row; for
                // example, three reasons padded to four give rows [0, 1] and [2, spacer], and only
                // indexes above 1 get the top margin.
                if (i % 2 == 0) {
                    lineLayout = new LinearLayout(getContext());
                    mPopItemLayout.addView(lineLayout);
                } else {
                    linearlayoutParams.leftMargin = (int) mActivity.getResources().getDimension(R.dimen.dimen_15);
                }

                if (i > 1) {
                    linearlayoutParams.topMargin = (int) mActivity.getResources().getDimension(R.dimen.dimen_15);
                }
                if (lineLayout != null) {
                    lineLayout.addView(view, linearlayoutParams);
                }

            }
        }
    }

    private boolean checkMorePopItemsState() {
        for (ToggleButton button : mMorePopItems) {
            if (button.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the checked reason toggles. separatePartStringShowColor shows the result in the
     * bottom line.
     */
    private int getSelectedCount() {
        int count = 0;
        for (ToggleButton button : mMorePopItems) {
            count = button.isChecked() ? count + 1 : count;
        }
        return count;
    }

    /**
     * Returns null when no activity was attached. Callers that call it without a null check, such
     * as loadPullDownData and endRefresh(String), need the entry activity.
     */
    @Nullable
    protected EntryFragment getEntryFragment() {
        return mActivity == null ? null : mActivity.getEntryFragment();
    }

    @Nullable
    protected VideoFragment getVideoFragment() {
        return mActivity == null ? null : mActivity.getVideoFragment();
    }

    /**
     * Starts the refresh spinner only when mData has items but none came from the network yet.
     * When mData is empty the spinner is set off. isPullDown is not read.
     */
    public void refreshNewsData(boolean isPullDown) {
        if (!mIsInitDataFromNet || ListUtils2.isEmpty(mData)) {
            mRecyclerView.setRefreshing(ListUtils2.isNotEmpty(mData));
        }
    }

    /**
     * Public flag that no method here reads or writes.
     */
    public boolean isDataSourceLoading = false;

    /**
     * Shows the loading overlay only when mData is empty. Pull-down logs the refresh and fetches,
     * and pull-up shows the loading footer and pages. Both stop any inline video, since rows may
     * move.
     */
    private void loadDataFromNet(boolean isPullDown) {

        if (ListUtils2.isEmpty(mData)) {
            showView(LOADING_VIEW);
        }
        if (isPullDown) {
            statPullToRefresh();
            loadPullDownData();
        } else {
            com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 0,
                    LoadingFooter.State.Loading, null);
            loadPullUpData();
        }
        hideVideoRec();
        PlayerFacade.getInstance().stop();
        if (debugEnabled) debug("dev_one", "[isPullDown] " + isPullDown);
        SohuPlayerManager.getInstance().stop(false);

    }

    /**
     * Same as the pull-up branch of loadDataFromNet, but without the footer and without stopping
     * video, so a pre-load does not interrupt playback.
     */
    private void preLoadDataOnPullUp() {
        if (ListUtils2.isEmpty(mData)) {
            showView(LOADING_VIEW);
        }
        loadPullUpData();
    }

    private void statPullToRefresh() {
        if (DebugLog.debugEnabled) DebugLog.verbose("pageTag", "statPullToRefresh.");
        // Logs a pull-to-refresh with the channel id, plus one more log for push-opened sessions
        // (from value 102) and for channels 37 or 41.
        DataSend.sendLogWithValue("38", "4", "" + mChannelEntity.getId());
        HashMap<String, String> param = new HashMap<>();
        param.put("channel_id", mChannelEntity.getName());
        UmengStat.onEventWithMap("weixin_topic_pull_to_refresh", param);
        if (mActivity.getFrom() == 102) {
            DataSend.sendLogPair("45", "5");
        }
        if (mChannelEntity.isChannelId37Or41()) {
            DataSend.sendLogPair("38", "284");
        }
    }

    /**
     * Cache chosen in onCreate by feed type. It is null for unknown types, and initListDataIfEmpty
     * then returns at once.
     */
    private VideoPlayerInterface mDataCenter;

    /**
     * Fills an empty list. If the cache has items they are shown. Otherwise the loader's
     * refreshNews runs asynchronously. With no result and isNeedLoadFromNet, it goes to the
     * network. When the channel is in focus and was never loaded from the network, it also loads
     * from the network, unless the home channel's entry fragment is already refreshing everything.
     */
    private void initListDataIfEmpty(final boolean isNeedLoadFromNet, final boolean isNeedRefreshing) {
        if (mDataCenter == null) {
            return;
        }

        // Does nothing while mData has items or the channel has no unique key. Callers that want a
        // reload must clear mData first, as resetChannelData does.
        if (ListUtils2.isNotEmpty(mData) || mChannelEntity == null || mChannelEntity.getUniqueKey() == null) {
            return;
        }

        mData = mDataCenter.loadNewsList(mChannelEntity.getUniqueKey());
        if (ListUtils2.isNotEmpty(mData)) {
            setDataToAdapterAndNotify();
            showView(CONTENT_VIEW);
        } else {
            // The home channel keeps its current view while the fallback load runs. Other channels
            // show the loading overlay.
            if (!mChannelEntity.isHomeChannel()) {
                showView(LOADING_VIEW);
            }
            if (DebugLog.debugEnabled)
                DebugLog.verbose("pageTag", "loadPullUpDataFromDb, channelName : " + mChannelEntity.getName());
            // A new empty list is passed to the loader, so the async result never lands in a list
            // another path holds.
            mData = new ArrayList<>();
            mDataLoader.refreshNews(mData, mChannelEntity, new NewsFeedContract.ResultCallback2() {
                @Override
                public void onResult(ArrayList<FeedItem> news) {
                    if (DebugLog.debugEnabled)
                        DebugLog.debug("pageTag", "isNeedLoadFromNet " + isNeedLoadFromNet + ", isNeedRefreshing " + isNeedRefreshing);
                    if (ListUtils2.isNotEmpty(news)) {
                        mData = news;
                        // Loaded items are saved to the cache. With lazy loading on and
                        // isNeedRefreshing set, the spinner is also started so fresh items follow.
                        ArticleCache.cacheArticles(ArticleCache.getArticles(mChannelEntity.getId()), mChannelEntity.getId());
                        setDataToAdapterAndNotify();
                        showView(CONTENT_VIEW);
                        mDataCenter.saveNewsList(mChannelEntity.getUniqueKey(), mData);

                        if (sEnableLazyLoadData && isNeedRefreshing) {
                            mRecyclerView.setRefreshing(true);
                        }
                    } else if (isNeedLoadFromNet) {
                        loadDataFromNet(true);
                        return;
                    }
                    if (isFocus() && !mIsInitDataFromNet) {
                        if (!isRecommendChannelAndEntryRefrshing()) {
                            loadDataFromNet(true);
                        }
                    }
                }
            });

        }
    }

    // 更新adapter
    private void setDataToAdapter() {
        mAdapter.setItems(mData);
    }

    private void setDataToAdapterAndNotify() {
        // Re-binds mData and notifies the whole adapter. The list is handed to setItems, not
        // copied here.
        mAdapter.setItems(mData);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * True only for the home channel of the news feed while its entry fragment is refreshing all
     * data. initListDataIfEmpty then skips its own network load to avoid a second request.
     */
    private boolean isRecommendChannelAndEntryRefrshing() {
        if (mFeedType == FEED_TYPE_NEWS && mChannelEntity != null && mChannelEntity.isHomeChannel()) {
            EntryFragment entryFragment = getEntryFragment();
            if (entryFragment != null) {
                return entryFragment.isRefreshingRemoteAllData();
            }
        }
        return false;
    }

    /**
     * True when the host fragment's current channel is this one. For unknown feed types it is
     * false.
     */
    private boolean isFocus() {
        switch (mFeedType) {
            case FEED_TYPE_NEWS:
                return getEntryFragment() != null && getEntryFragment().getCurrentChannelEntity() != null
                        && getEntryFragment().getCurrentChannelEntity().isSameChannel(mChannelEntity);
            case FEED_TYPE_VIDEO:
                return getVideoFragment() != null && getVideoFragment().getCurrentChannelEntity() != null
                        && getVideoFragment().getCurrentChannelEntity().isSameChannel(mChannelEntity);
            default:
                return false;
        }
    }

    /**
     * 主动从网络上拉刷新
     */
    private void loadPullDownData() {
        // The news feed passes the entry fragment's pending push article and timestamp to the
        // fetch and then clears them, so each push is used once. The video feed uses loadMoreNews
        // with the same pull-down callback.
        switch (mFeedType) {
            case FEED_TYPE_NEWS:
                String pushNewsDocId = getEntryFragment().getPushNewsDocId();
                long pushTimestamp = getEntryFragment().getPushTimestamp();
                mDataLoader.fetchNews(mData, mChannelEntity, pushNewsDocId, pushTimestamp, mPullDownCallback);
                getSubData();
                getEntryFragment().clearPushNews();
                break;
            case FEED_TYPE_VIDEO:
                mDataLoader.loadMoreNews(mData, mChannelEntity, mPullDownCallback);
                break;
            default:
        }
    }

    /**
     * 主动加载更多
     */
    private void loadPullUpData() {
        // The news feed pages from cached items through loadCachedNews, and the video feed through
        // preloadNews. Both report to mPullUpCallback.
        switch (mFeedType) {
            case FEED_TYPE_NEWS:
                reportLoadPullUpData();
                mDataLoader.loadCachedNews(mData, mChannelEntity, mPullUpCallback);
                break;
            case FEED_TYPE_VIDEO:
                mDataLoader.preloadNews(mData, mChannelEntity, mPullUpCallback);
                break;
            default:
        }
    }

    /**
     * 预加载更多
     */
    private void preLoadUpData() {
        switch (mFeedType) {
            case FEED_TYPE_NEWS:
                reportLoadPullUpData();
                mDataLoader.loadCachedNews(mData, mChannelEntity, (NewsFeedContract.PageCallback) null);
                break;
            default:
        }
    }


    private void reportLoadPullUpData() {
        if (mChannelEntity.isChannelId3()) {// 订阅号频道
            DataSend.sendLogPair("38", "250");
        }
    }


    @Override
    public void onNightModeChanged(boolean isNightMode) {
        setFooterColor();
        setTopicIcon();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_ISINITDATAFROMNET, mIsInitDataFromNet);
        mDataLoader.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    private void showView(int viewType) {
        // Records the state first, so the listeners check the new value at once. The content view
        // hides both overlays and asks OfflineManager to preload the channel each time.
        mViewState = viewType;
        switch (viewType) {
            case LOADING_VIEW:
                loadingView.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
                break;
            case FAILED_VIEW:
                failedView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            case CONTENT_VIEW:
                failedView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                //频道进入预加载
                if (offlineManager != null) {
                    offlineManager.preloadChannel(mChannelEntity);
                }

                break;
            default:
                break;
        }
    }

    private FailedView failedView;
    private ListLoadingView loadingView;

    /**
     * Closes the refresh header. A pending specTips is shown once and then cleared, and the
     * floating button's animation ends.
     */
    private void endRefresh() {
        if (debugEnabled) debug("dev_one", "endRefresh1 setState [] ");
        if (!TextUtils.isEmpty(specTips)) {
            mRecyclerView.refreshComplete(specTips);
            specTips = null;
        } else {
            mRecyclerView.refreshComplete();
        }

        if (floatingRefreshLayout != null) {
            floatingRefreshLayout.endRefreshAnimator();
        }
        statEndRefreshHintShowTimes();
    }


    /**
     * The tip gets bottom padding when the search header is open or the channel id is above 100. A
     * pending specTips replaces the given tip and is cleared.
     */
    private void endRefresh(String tips) {
        if (debugEnabled) debug("dev_one", "endRefresh setState 2 [tips] ");
        if (!getEntryFragment().isSearchHeaderOpen() && !mChannelEntity.isChannelIdAbove100()) {
            refreshHeader.showTipsBottomPadding(false);
        } else {
            refreshHeader.showTipsBottomPadding(true);
        }
        if (!TextUtils.isEmpty(specTips)) {
            tips = specTips;
            specTips = null;
        }

        mRecyclerView.refreshComplete(tips);
        if (floatingRefreshLayout != null) {
            floatingRefreshLayout.endRefreshAnimator();
        }
        statEndRefreshHintShowTimes();
    }

    /**
     * Logs only when the refresh copywriting list has entries.
     */
    private void statEndRefreshHintShowTimes() {
        if (ListUtils2.isNotEmpty(com.github.jdsjlzx.refresh.RefreshCopywriting.getInstance().getTexts())) {
            DataSend.sendLogPair("38", "416");
        }
    }


    //更新UI 显示
    private void setLoadDataSuccessedUI() {
        // The order matters: the video is stopped first because rows are about to move, then the
        // overlays are hidden, mData is saved under the channel key, and finally the adapter is
        // re-bound.
        stopPlayVideo();
        showView(CONTENT_VIEW);
        mDataCenter.saveNewsList(mChannelEntity.getUniqueKey(), mData);
        setDataToAdapterAndNotify();
    }

    /**
     * Removes every item whose link is in the given list, marking it deleted in the article cache
     * and deleting it from the table. Matches are found in the adapter and removed from mData. A
     * null list changes nothing but still re-binds and stops the video.
     */
    @Override
    public void refreshUnlikeData(List<String> list) {
        List deleteList = new ArrayList<NewsEntity>();
        if (list != null) {
            for (FeedItem itemEntity : mAdapter.getItems()) {
                if (list.contains(itemEntity.link)) {
                    deleteList.add(itemEntity);

                    ArticleCache.markArticleDeleted(itemEntity);
                    NewsTable.deleteByMd5(itemEntity.link);
                }
            }
        }
        mData.removeAll(deleteList);
        setDataToAdapterAndNotify();
        stopPlayVideo();
    }


    /**
     * Removes the item by link from the adapter and from mData, asks the entry fragment to skip it
     * in playback, and deletes its cached and stored copies. isShowtips sends the share action.
     * Callers pass isFromNoInterest to skip the video stop and the toast.
     */
    private void onPopUnlikeClick(NewsEntity itemEntity, boolean isShowtips, boolean isFromNoInterest) {
        getEntryFragment().playNextByDelNoLike(itemEntity.docId);
        mAdapter.removeItemByLink(itemEntity.link);
        removeLink(itemEntity.link);
        DataSend.sendLogPair("38", "20");
        UmengStat.onEvent("weixin_topic_unlike");

        if (isShowtips) {
            ArticleFavorHelper.sendShareAction(itemEntity);
        }

        ArticleCache.markArticleDeleted(itemEntity);
        NewsTable.deleteByMd5(itemEntity.link);
        if (!isFromNoInterest) {
            stopPlayVideo();
            ToastUtils.showToast(mActivity, R.string.weixin_reduce_content);
        }
    }

    /**
     * Removes only the first item with a matching link. Any exception ends the scan and is logged
     * in debug builds only.
     */
    private void removeLink(String link) {
        try {
            int count = mData.size();
            for (int i = 0; i < count; i++) {
                FeedItem itemEntity = mData.get(i);
                String url = itemEntity.link;
                if (url.equals(link)) {
                    if (debugEnabled) debug("dev_one", "remove " + i + " [link] " + itemEntity.link);
                    mData.remove(i);
                    return;
                }
            }
        } catch (Exception e) {
            if (debugEnabled) error("dev_one", "remove  [Exception] " + e.getLocalizedMessage());
        }
    }


    /**
     * 从服务器刷新评论数
     */
    private void updateCommentNum() {
        // The subscription channel is skipped. Only news items with a related number of type 1 and
        // a non-empty docId are sent for a count.
        if (isSubChannel()) {
            return;
        }
        final ArrayList<FeedItem> items = mAdapter.getItems();
        if (items == null) {
            return;
        }
        List<String> docIdList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof NewsEntity)) {
                continue;
            }
            NewsEntity entity = (NewsEntity) items.get(i);
            if (entity == null || entity.getRelatedNum() == null || !(entity.getRelatedNum().getType() == 1) || TextUtils.isEmpty(entity.docId)) {
                continue;
            }
            docIdList.add(((NewsEntity) items.get(i)).docId);
        }

        // The callback uses the same items list captured here, so counts are applied to the items
        // that existed when the request was made.
        CommentRequestManager.getInstance().fetchCommentCounts(docIdList, false, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(HttpResponse2<JSONObject> response) {
                if (response != null && response.isSuccess()) {
                    JSONObject object = response.getBody();
                    if (object != null && object.has("result")) {
                        resolvingCommentCount(items, object.optJSONObject("result"));
                    }
                }
            }
        });
    }

    /**
     * 按服务器返回的评论数更新列表
     */
    private void resolvingCommentCount(ArrayList<FeedItem> filterList, JSONObject jsonCommentCount) {
        // Builds a new list in the same order and swaps a related number in only when the server
        // count differs; for example, a stored 12 and a returned 15 give a new type-1 number with
        // count 15. A null entry ends the method without updating the adapter.
        if (!ListUtils2.isEmpty(filterList) && jsonCommentCount != null) {
            ArrayList<FeedItem> refreshList = new ArrayList<>();
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i) != null && !(filterList.get(i) instanceof NewsEntity)) {
                    refreshList.add(filterList.get(i));
                    continue;
                }
                NewsEntity entity = (NewsEntity) filterList.get(i);
                if (entity == null)
                    return;
                String docId = entity.docId;
                if (!TextUtils.isEmpty(docId) && jsonCommentCount.has(docId)) {
                    JSONObject entityIndexJson = jsonCommentCount.optJSONObject(docId);
                    if (entityIndexJson.has("cmt_num")) {
                        int cmtNumInt = entityIndexJson.optInt("cmt_num");
                        if (entity.getRelatedNum() != null && entity.getRelatedNum().getType() == 1 && entity.getRelatedNum().getCount() != cmtNumInt) {
                            NewsEntityRelatedNum num = new NewsEntityRelatedNum();
                            num.setCount(cmtNumInt);
                            num.setType(1);
                            num.setMeaning("评论");
                            entity.setRelatedNum(num);
                        }
                    }
                }
                refreshList.add(entity);

            }
            // The rebuilt list is set silently and then one full notification follows.
            mAdapter.setItemsSilently(refreshList, false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public ChannelEntity getChannel() {
        return mChannelEntity;
    }

    @Override
    public int getType() {
        return mFeedType;
    }

    @Override
    public void onRefreshIconClick() {
        if (mViewState == FAILED_VIEW && failedView != null && failedView.isShowing()) {
            failedView.doRefreshClick();
        } else if (mRecyclerView != null && !mRecyclerView.isRefreshing()) {
            mRecyclerView.forceToRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceToRefresh(CommentEvent commentEvent) {
        // Only type 7 events are handled. A channel id of 0 is treated as 1. Pull and load-more
        // are turned on again before the refresh, in case they were off.
        if (commentEvent.getType() == 7) {
            int channelId = commentEvent.getChannelId();
            if (channelId == 0) {
                channelId = 1;
            }

            if (mChannelEntity != null && mChannelEntity.getId() == channelId) {
                mRecyclerView.setPullRefreshEnabled(true);
                mRecyclerView.setLoadMoreEnabled(true);
                onRefreshIconClick();
            }
        }
    }

    private void scrollToTop() {
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }


    /**
     * The local channel gets the city header, with the channel's own header items inside it when
     * it has any. The subscription channel gets the subscription bar and header. Other non-home
     * channels get their header items. The home channel gets no header.
     */
    private void addListHeader(LayoutInflater inflater) {
        if (mChannelEntity == null) {
            return;
        }
        if (mChannelEntity.isChannelId2()) {
            // 本地频道
            View cityHeader = inflater.inflate(R.layout.layout_read_list_choose_city_header, null);
            mTvChooseCityHeader = (TextView) cityHeader.findViewById(R.id.tv_read_list_choose_city_header_text);

            if (mChannelEntity.hasHeaderItems()) {
                cityHeader.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
                ((LinearLayout) cityHeader.findViewById(R.id.city_header)).addView(mChannelEntity.getHeader().createView(inflater));
            }

            updateChooseCityHeader();

            // The debounced listener stops repeated taps from opening the city chooser twice. Only
            // the news feed reacts.
            ClickGuard.setDebouncedClickListener(cityHeader.findViewById(R.id.rl_change_city), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (mFeedType) {
                        case FEED_TYPE_NEWS:
                            ChooseCityActivity.gotoActivityForResult(NewsFragment.this, REQUEST_CODE_CHOOSE_CITY);
                            break;
                        default:
                    }
                }
            });
            addListHeaderView(cityHeader);
        } else if (!mChannelEntity.isHomeChannel()) {
            if (mChannelEntity.isChannelId3()) {
                if (SubscribeDao.hasSubscriptions()) {
                    // The sub entry in the recycler appears only when subscriptions exist. Tapping
                    // it opens the channel's target URL, or the default URL.
                    mRecyclerView.setSub(true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataSend.sendLogPair("38", "329");
                            TopicAccountOpener.openSignedUrl(mChannelEntity.getTargetUrlOrDefault(),
                                    mChannelEntity.getTitleOrDefault(), getActivity(), false);

                        }
                    });
                }

                createSubChannelHeader();
            } else {
                if (mChannelEntity.hasHeaderItems()) {
                    addListHeaderView(mChannelEntity.getHeader().createView(inflater));
                }
            }
        }
    }

    private void createSubChannelHeader() {
        // The bar's ViewStub can be inflated only once, so the bar is created on the first call
        // and reused. Each call updates whether it shows the has-subscriptions header.
        if (mChannelEntity.isChannelId3()) {
            if (sunChannelBar == null) {
                View stubView = ((ViewStub) layoutView.findViewById(R.id.stub_sub_refresh)).inflate();
                sunChannelBar = SubChannelNotifyBar.getInstance(getActivity(), mChannelEntity, mRecyclerViewAdapter, mRecyclerView, stubView);
            }
            boolean hasSubscriptions = SubscribeDao.hasSubscriptions();
            sunChannelBar.showHeader(hasSubscriptions);
        }
    }


    /**
     * Headers are ignored while the wrapper adapter or the view is null.
     */
    protected void addListHeaderView(View headerView) {
        if (mRecyclerViewAdapter != null && headerView != null) {
            mRecyclerViewAdapter.addHeaderView(headerView);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarkerU marker) {
        // A MarkerU event only redraws the whole list.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updateChooseCityHeader() {
        if (mTvChooseCityHeader == null || mChannelEntity == null) {
            return;
        }

        // A sub id of -1 or below means no city is known, so the header shows the failure text
        // instead of the city name.
        if (mChannelEntity.getSubId() <= -1) {
            mTvChooseCityHeader.setText(getString(R.string.change_city_fiale));
        } else {
            mTvChooseCityHeader.setText(mChannelEntity.getName() + getString(R.string.change_city));
        }
    }

    private void checkIsCityChanged() {
        // Checks at most once a day, while the local channel is showing. The 300 ms delay is
        // followed by a second visibility check, in case the user already left.
        if (getActivity() == null || !isLocalChannelDisplaying()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLocalChannelDisplaying()) {
                    return;
                }
                String anchor = SogouPrefs.getInstance().getCheckIsCityChangedTimeAnchor();
                final String today = DateUtils.getTodayDateString();
                // The date anchor is stored only after a successful location request, so a failed
                // request is retried on the next selection the same day.
                if (!today.equals(anchor)) {
                    ServiceLocator.getWeixinTopicService().fetchLocation(getActivity(), new ResponseCallback<CityEntity>() {
                        @Override
                        public void onResponse(HttpResponse2<CityEntity> response) {
                            if (response.isSuccess()) {
                                SogouPrefs.getInstance().setCheckIsCityChangedTimeAnchor(today);
                                final CityEntity currentCity = response.getBody();
                                if (currentCity != null) {
                                    boolean isCityChanged = false;
                                    int switchedCitySubid = SogouPrefs.getInstance().getSwitchedCitySubid();
                                    int beforeCitySubid = SogouPrefs.getInstance().getSwitchBeforeCitySubid();
                                    int currentCityId = currentCity.getCityId();
                                    // If the user never switched city (stored sub id -1), any
                                    // difference from the channel's city counts. After a switch,
                                    // the located city must also differ from the city before the
                                    // switch; for example, after switching from 5 to 10, a located
                                    // 5 does not prompt but 7 does.
                                    if (switchedCitySubid == -1) {
                                        isCityChanged = mChannelEntity != null && mChannelEntity.getSubId() != currentCityId;
                                    } else {
                                        isCityChanged = mChannelEntity != null && mChannelEntity.getSubId() != currentCityId
                                                && beforeCitySubid != currentCityId;
                                    }
                                    if (isCityChanged) {
                                        showCityChangedDialog(currentCity);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }, 300);
    }

    private void showCityChangedDialog(final CityEntity choosedCity) {
        // When the dialog cannot be shown, the date anchor is cleared, so the check runs again on
        // the next selection.
        if (getActivity() == null || !isLocalChannelDisplaying()) {
            SogouPrefs.getInstance().setCheckIsCityChangedTimeAnchor("");
            return;
        }
        DataSend.sendLogPair("38", "31");
        UmengStat.onEvent("weixin_local_citychange_show");
        String message = getString(R.string.change_city_alert_msg);
        // The string resource contains "#" as a placeholder, replaced by the quoted city name.
        message = message.replace("#", "\"" + choosedCity.getCity() + "\"");
        final CustomDialog2 dialog = new CustomDialog2(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show1(message, null, 0, "取消", "切换", new DialogButtonListener() {

            @Override
            public void onLeftBtnClicked() {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked() {
                dialog.dismiss();
                // Visibility is checked again, because the user may have left the channel while
                // the dialog was open.
                if (isLocalChannelDisplaying()) {
                    DataSend.sendLogPair("38", "32");
                    UmengStat.onEvent("weixin_local_citychange_immediate");
                    switchCity(choosedCity);
                }
            }
        });
        if (dialog != null && isLocalChannelDisplaying()) {
            dialog.show();
        } else {
            SogouPrefs.getInstance().setCheckIsCityChangedTimeAnchor("");
        }
    }

    /**
     * Saves the city to the history asynchronously and shows a blocking dialog while the server
     * location is updated. On success the local switch is posted to the main looper. On failure
     * only a toast appears.
     */
    private void switchCity(final CityEntity choosedCity) {
        if (getActivity() == null || !isLocalChannelDisplaying()) {
            return;
        }
        // 将选中的城市添加到切换历史
        AsyncTasks.submit(new Runnable() {

            @Override
            public void run() {
                CityHistoryTable.saveChoosedCity(choosedCity);
            }
        });
        showSwitchCityLoadingDialog();
        ServiceLocator.getWeixinTopicService().updateLocation(getActivity(), choosedCity.getCityId(), new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {
                if (response.isSuccess()) {
                    hidenSwitchCityLoadingDialog();
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            switchCurrentCity(choosedCity);
                        }
                    });
                } else {
                    hidenSwitchCityLoadingDialog();
                    if (getActivity() != null) {
                        ToastUtils.showToast(getActivity(), R.string.change_city_switch_failed);
                    }
                }
            }
        });
    }

    /**
     * True only in the news feed when the local channel is the entry fragment's current channel.
     * The video feed never has a local channel here.
     */
    private boolean isLocalChannelDisplaying() {

        switch (mFeedType) {
            case FEED_TYPE_NEWS:
                return mChannelEntity != null && mChannelEntity.isChannelId2() && getEntryFragment() != null
                        && getEntryFragment().getCurrentChannelEntity() != null
                        && getEntryFragment().getCurrentChannelEntity().isSameChannel(mChannelEntity);
            case FEED_TYPE_VIDEO:
                return false;
            default:
        }

        return false;
    }

    private void showSwitchCityLoadingDialog() {
        if (mSwitchCityDialog == null) {
            // Created once with the first activity and reused on later switches.
            mSwitchCityDialog = new LoadingDialog2((BaseActivity) getActivity(), new Handler(), getString(R.string.change_city_hint_switching));
        }
        mSwitchCityDialog.show();
    }

    private void hidenSwitchCityLoadingDialog() {
        if (mSwitchCityDialog != null) {
            mSwitchCityDialog.dismiss();
        }

    }

    /**
     * Stores the old and new sub ids in preferences for checkIsCityChanged, then renames this
     * channel entity in place and reloads it. Nothing happens unless the local channel is showing.
     */
    private void switchCurrentCity(final CityEntity choosedCity) {
        if (isLocalChannelDisplaying()) {
            if (mChannelEntity != null) {
                SogouPrefs.getInstance().setSwitchBeforeCitySubid(mChannelEntity.getSubId());
            }
            SogouPrefs.getInstance().setSwitchedCitySubid(choosedCity.getCityId());
            if (mChannelEntity != null) {
                mChannelEntity.setSubId(choosedCity.getCityId());
                mChannelEntity.setName(choosedCity.getCity());
            }

            resetChannelData();
        }
    }


    public void resetChannelData() {
        // The news feed saves the channel to the channel store off the main thread. The data
        // center and the entry fragment are updated at once.
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                switch (mFeedType) {
                    case FEED_TYPE_NEWS:
                        ChannelStore.updateChannelInfo(mChannelEntity);
                        break;
                    default:
                }
            }
        });
        if (mDataCenter != null) {
            mDataCenter.saveChannel(mChannelEntity);
        }
        switch (mFeedType) {
            case FEED_TYPE_NEWS:
                if (getEntryFragment() != null) {
                    getEntryFragment().updateCurrentChannelSubidAndName(mChannelEntity);
                }
                break;
            default:
        }
        // Clearing the list lets initListDataIfEmpty pass its emptiness check. With true, it goes
        // to the network when neither the cache nor the loader has items for the new city.
        clearListView();
        updateChooseCityHeader();
        initListDataIfEmpty(true, false);
    }

    protected void clearListView() {
        // Empties both the adapter and mData without notifying. The following reload re-binds
        // them.
        if (mAdapter != null) {
            mAdapter.setItems(null);
        }
        if (mData != null) {
            mData.clear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the special-topic holders' text animation when the fragment stops or becomes
        // invisible.
        stopPlayTextAnim();
    }

    @Override
    protected void onVisibleChanged(boolean visible, int from) {
        super.onVisibleChanged(visible, from);
        if (!visible) {
            stopPlayTextAnim();
        }
    }

    private void stopPlayTextAnim() {
        if (mAdapter != null) {
            mAdapter.pauseSpecialTopicHolders();
        }
    }


    /**
     * Sends the event only in the home channel. trackDataForVideoChannel sends the other code only
     * outside it, so each play event logs exactly one of the two.
     */
    private void trackDataForRecommendChannel(String eventVOdType) {
        if (mChannelEntity.isHomeChannel()) {//推荐
            DataSend.sendLogPair("38", eventVOdType);
        }
    }

    private void trackDataForVideoChannel(String eventVOdType) {
        if (!mChannelEntity.isHomeChannel()) {//非推荐
            DataSend.sendLogPair("38", eventVOdType);
        }
    }

    /**
     * The same split for video-feed events, by whether the channel is channel 101, each sending
     * the event with a value.
     */
    private void trackDataForVideoMRecommendChannel(String eventVOdType, String vOdKey) {
        if (mChannelEntity.isChannelId101()) {
            DataSend.sendLogWithValue("38", eventVOdType, vOdKey);

        }
    }

    private void trackDataForVideoMChannel(String eventVOdType, String vOdKey) {
        if (!mChannelEntity.isChannelId101()) {
            DataSend.sendLogWithValue("38", eventVOdType, vOdKey);
        }
    }

    /**
     * 只停止当前正在播放的gif
     */
    public void stopGif() {
        if (debugEnabled) debug("dev_one", "stopGif");
        if (mAdapter != null) {
            mAdapter.pauseFunnyHolders();
        }
    }

    public void playGif() {
        if (debugEnabled) debug("dev_one", "playGif");
        if (mAdapter != null) {
            mAdapter.resumeFunnyHolders();
        }
    }

    /**
     * Stops GIFs and hides the overlays. The facade is stopped when it is playing or in the play,
     * loading, prepare or pause state. Full-screen SohuPlayerManager playback is taken out of full
     * screen; otherwise that player is stopped.
     */
    public void stopPlayVideo() {
        stopGif();

        hideVideoRec();
        if (PlayerFacade.getInstance().isPlaying()) {
            PlayerFacade.getInstance().stop();
        } else if (PlayerFacade.getInstance().getPlayState() == PlayState.PLAY
                || PlayerFacade.getInstance().getPlayState() == PlayState.LOADING
                || PlayerFacade.getInstance().getPlayState() == PlayState.PREPARE_LOAD
                || PlayerFacade.getInstance().getPlayState() == PlayState.PAUSE) {
            PlayerFacade.getInstance().stop();

            if (debugEnabled) verbose("dev_one", "[]  stopPlayVideo " );
        }

        if (SohuPlayerManager.getInstance().isInFullScreen()) {
            SohuPlayerManager.getInstance().setInFullScreen(!SohuPlayerManager.getInstance().isInFullScreen());
            SohuPlayerManager.getInstance().exitFullScreen(getActivity());
        } else {
            SohuPlayerManager.getInstance().stop(false);
        }
    }

    public void hideVideoRec() {
        // Hides the Wi-Fi prompt first, then the action layout, and only for a VideoPlayerHost
        // holder.
        hideWifiView();
        if (mHolder != null && mHolder instanceof VideoPlayerHost) {
            VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
            videoPlayerHost.getIVideo().hideActionLayout();
        }
    }

    public void hideWifiView() {
        if (mHolder != null && mHolder instanceof VideoPlayerHost) {
            VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
            videoPlayerHost.getIVideo().hideWifi();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (debugEnabled) {
            verbose("onPause");
        }
        // Playback is stopped and the subscription page view reported only when storage permission
        // is granted.
        if (PermissionHelper.isStorageGranted()) {
            stopPlayVideo();
            reportSubPv();
        }
    }

    private void reportSubPv() {
        // Logs only for the subscription channel, and only when mData holds subscribed items.
        if (mChannelEntity.isChannelId3() //订阅号频道
                && SubscribeTips.hasSubscribed(mData)) {
            DataSend.sendLogPair("38", "242");
        }
    }

    /**
     * Pull-to-refresh is turned back on when the search header closes, and the home channel's
     * floating button shows its tip.
     */
    public void onSearchHeaderClosed() {
        if (mChannelEntity != null && mChannelEntity.isHomeChannel()) {
            super.statOnSearchHeaderClosed();
            if (floatingRefreshLayout != null) {
                floatingRefreshLayout.showTips();
            }
        }
        if (mRecyclerView != null) {
            mRecyclerView.setPullRefreshEnabled(true);
        }
    }

    /**
     * Opening the search header stops scrolling, returns to the top and turns off pull-to-refresh,
     * so the two gestures never compete.
     */
    public void onSearchHeaderOpened() {
        if (mChannelEntity != null && mChannelEntity.isHomeChannel()) {
            super.statOnSearchHeaderOpened();
        }
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            scrollToTop();
            mRecyclerView.setPullRefreshEnabled(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes rotation to the player only when this channel is focused and its id is above 100.
        // Back in portrait, the status bar styling is restored once the main thread is idle.
        if (mActivity != null && isFocus()
                && mChannelEntity != null && mChannelEntity.isChannelIdAbove100()
                && PlayerFacade.getInstance() != null) {
            if (DebugLog.debugEnabled)
                DebugLog.verbose("pageTag", "newConfig.orientation : " + newConfig.orientation);
            PlayerFacade.getInstance().handleConfigurationChange(newConfig);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
                    @Override
                    public void onIdle() {
                        if (mActivity != null) {
                            ImmersionBar.with(mActivity)
                                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                                    .statusBarColor(R.color.title_bar_bg)
                                    .init();
                        }
                    }
                });
            }
        }
    }

    private void progressShow() {
        if (mHolder != null && mHolder instanceof VideoPlayerHost) {
            VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
            videoPlayerHost.getIVideo().showProgress();
            videoPlayerHost.getIVideo().showProgress();
        }
    }

    public void progressHide() {
        if (mHolder != null && mHolder instanceof VideoPlayerHost) {
            VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
            videoPlayerHost.getIVideo().hideProgress();
            videoPlayerHost.getIVideo().hideProgress();
            videoPlayerHost.getIVideo().hideOverlay();
        }

    }


    public void pingBack(long time, boolean isFinish, long startTime, long stopTime) {
        // Sends a reading-time report only when the entity has a video time string. A finished
        // video counts its full duration; otherwise time is converted from milliseconds to whole
        // seconds, for example 61 500 ms gives 61.
        if (!TextUtils.isEmpty(mEntity.videoTime)) {
            if (isFinish) {
                time = (long) mEntity.getVideoDurationSeconds();
            } else {
                time = (int) (time / 1000);
            }
            if (time > 0) {
                if (debugEnabled) debug("dev_one", "pingBack  [time, isFinish] " + time);
                float percent = (time / (float) (mEntity.getVideoDurationSeconds()));
                ArticleFavorHelper.sendReadingTime(mEntity, time, percent >= 1, "channel", "video", percent, new VideoPingback(VideoPingback.buildStopLogWithVideoTime(VideoPingback.lbSh, startTime, stopTime, mEntity.getVideoDurationSeconds())));
                DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildPingbackLog(VideoPingback.lbSh, startTime, stopTime, time, mEntity.getVideoDurationSeconds()));
            }
        }
    }

    public void showImgPlay() {
        // Shows the cover, title and overlay over the play host and hides the screen view. The
        // controller is hidden whenever a holder is set.
        if (mHolder != null) {
            if (mHolder instanceof VideoPlayerHost) {
                VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
                videoPlayerHost.getIVideo().hideScreen();
                videoPlayerHost.getIVideo().showPlayImage();
                videoPlayerHost.getIVideo().showPrimaryText();
                videoPlayerHost.getIVideo().showOverlay();
            }
            mMediaController.hideControl();
        }
    }

    private void hideImgPlay() {
        if (mHolder != null && mHolder instanceof VideoPlayerHost) {
            VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
            videoPlayerHost.getIVideo().hidePlayImage();
            videoPlayerHost.getIVideo().hidePrimaryText();
            videoPlayerHost.getIVideo().hideOverlay();
        }
    }


    /**
     * Loading state: screen visible, progress shown, cover hidden, controller hidden.
     */
    public void updateLoadingUI() {
        showScreenView();
        progressShow();
        hideImgPlay();
        mMediaController.hideControl();
    }

    public void updatePreparingUI() {
        progressShow();
        hideImgPlay();
        mMediaController.hideControl();
    }

    /**
     * Prepared state: progress and cover hidden, screen shown. hasAdvert is not read.
     */
    public void updatePreparedUI(boolean hasAdvert) {
        progressHide();
        hideImgPlay();
        showScreenView();
    }

    public void showScreenView() {
        if (mHolder != null && mHolder instanceof VideoPlayerHost) {
            VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
            videoPlayerHost.getIVideo().showScreen();
        }
    }

    public void hideScreenView() {
        if (mHolder != null && mHolder instanceof VideoPlayerHost) {
            VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
            videoPlayerHost.getIVideo().hideScreen();
        }
    }

    public void clearCachHolder() {
        // Resets all playback tracking to its initial values. mActionListener is only created in
        // onCreateView, so later PlayRequests after this receive null.
        mHolder = null;
        mEntity = null;
        mPostion = -1;
        mActionListener = null;
    }

    public void updateBufferingUI(int bufferPercentage) {
        hideImgPlay();
        mMediaController.upDateBufferProgress(bufferPercentage);
    }


    public void changeScreen() {
        // The full-screen flag is flipped before acting. Entering full screen also needs a screen
        // view in the holder, and exiting only needs a holder.
        if (SohuPlayerManager.getInstance().getPlayer() == null || mMediaController == null) {
            return;
        }
        SohuPlayerManager.getInstance().setInFullScreen(!SohuPlayerManager.getInstance().isInFullScreen());
        if (mHolder != null) {
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
                if (mHolder instanceof VideoPlayerHost && ((VideoPlayerHost) mHolder).getIVideo().getScreenView() != null) {
                    DataSend.sendLogPair("38", "259");
                    SohuPlayerManager.getInstance().enterFullScreen(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), ControlMode.SHOWTITLE);
                }
            } else {
                SohuPlayerManager.getInstance().exitFullScreen(getActivity());
            }
        }
    }

    public void playPuaseClicked(boolean mIsInPlaybackState) {
        // Taps are ignored while there is no player or an advert is playing. Pause and resume each
        // log a code that depends on full-screen mode.
        if (SohuPlayerManager.getInstance().getPlayer() == null || SohuPlayerManager.getInstance().getPlayer().isAdvertInPlayback()) {
            return;
        }
        if (SohuPlayerManager.getInstance().isPlaying()) {
            SohuPlayerManager.getInstance().pause();
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
                DataSend.sendLogPair("38", "262");
            } else {
                DataSend.sendLogPair("38", "258");
            }
        } else {
            SohuPlayerManager.getInstance().resume();
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
                DataSend.sendLogPair("38", "263");
            }
        }
    }

    SohuPlayerMonitor mPlayerMonitor;

    /**
     * Created lazily and reused. The monitor receives this fragment, so the player reports back to
     * the update UI methods above.
     */
    public SohuPlayerMonitor getmPlayerMonitor() {
        if (mPlayerMonitor == null) {
            mPlayerMonitor = new PlaybackMonitor(this);
        }
        return mPlayerMonitor;
    }

    SohuPlayerStatCallback mPlayerStatCallback;

    public SohuPlayerStatCallback getmPlayerStatCallback() {
        if (mPlayerStatCallback == null) {
            mPlayerStatCallback = new PlayerStatCallback();
        }
        return mPlayerStatCallback;
    }

    private SohuMediaController.ControlListener mClickListener;

    public SohuMediaController.ControlListener getmClickListener() {
        if (mClickListener == null) {
            mClickListener = new MediaControllerListener(this);
        }
        return mClickListener;
    }

    /**
     * Creates a new controller on every call and stores it in mMediaController. getSohuViewHolder
     * calls it each time a video starts.
     */
    public SohuMediaController getMediaController() {
        mMediaController = new SohuMediaController(getActivity(), getmClickListener());
        return mMediaController;
    }


    PlayerViews sohuViewHolder;

    /**
     * Reuses one PlayerViews object. The vh argument is only checked for null. The screen view
     * comes from mHolder, which onItemOperationClicked sets to the same holder before this call.
     */
    private PlayerViews getSohuViewHolder(Holder vh) {
        if (sohuViewHolder == null) {
            sohuViewHolder = new PlayerViews();
        }
        if (vh != null && mHolder instanceof VideoPlayerHost) {
            VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
            sohuViewHolder.screenView = videoPlayerHost.getIVideo().getScreenView();
        }

        sohuViewHolder.monitor = getmPlayerMonitor();
        sohuViewHolder.statCallback = getmPlayerStatCallback();
        sohuViewHolder.controller = getMediaController();
        return sohuViewHolder;
    }

    private void clearHolder() {
        // Hides the screen of the current holder and of the shared player views, so the last video
        // frame does not stay visible.
        if (mHolder instanceof VideoPlayerHost) {
            VideoPlayerHost videoPlayerHost = (VideoPlayerHost) mHolder;
            videoPlayerHost.getIVideo().hideScreen();
        }
        if (sohuViewHolder != null && sohuViewHolder.screenView != null) {
            sohuViewHolder.screenView.setVisibility(View.GONE);
        }
    }

    private ControlMode getTitleType() {
        // Only holders with layout type 9 show the title. Every other type, and no holder at all,
        // hides the whole control bar.
        if (mHolder == null) {
            return ControlMode.ALLHIDE;
        } else {


            if (mHolder.getLayoutType() == 9) {
                return ControlMode.SHOWTITLE;
            } else if (mHolder.getLayoutType() == 11) {
                return ControlMode.ALLHIDE;
            } else {
                return ControlMode.ALLHIDE;
            }
        }

    }

    public boolean isHaveFeedDataShowing() {
        // Counts wrapper items, so headers and the footer also count as showing data.
        return mRecyclerViewAdapter != null && mRecyclerViewAdapter.getItemCount() > 0;
    }

    public boolean isRefreshingOrScrolling() {
        return mRecyclerView != null && (mRecyclerView.isRefreshing() || mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }


    private void showUnlikePopWindow(final NewsEntity entity, View anchor) {
        // The pop-up is created once. The target item travels in the content view's tag, which is
        // updated on every show.
        if (unlikePopWindow == null) {
            View popLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unlike_pop_window, null);
            unlikePopWindow = new SogouPopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            unlikePopWindow.setBackgroundDrawable(new BitmapDrawable());
            unlikePopWindow.update();
            unlikePopWindow.setTouchable(true);
            unlikePopWindow.setFocusable(true);
            unlikePopWindow.setOutsideTouchable(true);

            popLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsEntity entity = (NewsEntity) v.getTag();
                    if (entity != null) {
                        onPopUnlikeClick(entity, true, false);
                    }
                    if (unlikePopWindow != null && unlikePopWindow.isShowing()) {
                        unlikePopWindow.dismiss();
                    }
                }
            });
        }

        unlikePopWindow.getContentView().measure(makeDropDownMeasureSpec(unlikePopWindow.getWidth()),
                makeDropDownMeasureSpec(unlikePopWindow.getHeight()));
        unlikePopWindow.getContentView().setTag(entity);
        int popWidth = unlikePopWindow.getContentView().getMeasuredWidth();
        // Right-aligns the pop-up with the anchor; for example, a 48 px anchor and a 300 px pop-up
        // give xoff -252.
        int xoff = anchor.getWidth() - popWidth;
        unlikePopWindow.showAsDropDown(anchor, xoff, 0);
    }

    /**
     * Maps a pop-up size to a measure spec. WRAP_CONTENT becomes UNSPECIFIED and any other value
     * is used with EXACTLY.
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
     * Retry for the footer's network-error state. Nothing happens while a request is pending. With
     * new data waiting, it loads through pull-down if the loader is idle; otherwise it forces a
     * refresh.
     */
    private class LoadRetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!mDataLoader.hasMore()) {
                if (mDataLoader.hasNewData()) {
                    if (!mDataLoader.isLoading()) {
                        loadDataFromNet(true);
                    }
                } else {
                    mRecyclerView.forceToRefresh();
                }
            }
        }
    }

    private SogouPopupWindow unlikePopWindow;

    /**
     * TTS 播放或暂停新闻
     */
    private boolean dealTTSNews(final int insert, final NewsEntity entity) {
        // Action 1 plays and action 2 pauses. Any other value does nothing and returns true.
        boolean flag = true;
        if (insert == 1) {  // 播放
            if (mAdapter != null && mAdapter.getItems() != null) {

                ArrayList<FeedItem> entities = mAdapter.getItems();
                ArrayList<NewsEntity> items = new ArrayList<>();
                int index = 0;
                // Builds the read-aloud list from enabled news items only, and finds the tapped
                // item's index in that list; for example, [A enabled, B not, C enabled] with C
                // tapped gives [A, C] and index 1. If the item is missing, the index stays 0.
                for (FeedItem feedItem : entities) {
                    if (feedItem instanceof NewsEntity) {
                        NewsEntity currItem = (NewsEntity) feedItem;
                        if (currItem.isTtsEnabled()) {
                            items.add(currItem);
                            if (TextUtils.equals(entity.docId, currItem.docId)) {
                                index = items.size() - 1;
                            }
                        }
                    }
                }
                flag = getEntryFragment().playTTSNews(items, index);
            }
        } else if (insert == 2) {  // 暂停
            getEntryFragment().pauseTTSNews(entity);
        }
        return flag;
    }

    /**
     * 列表是否有数据展示
     */
    public boolean isThereData() {
        return mAdapter != null && mAdapter.getItemCount() != 0;
    }

}
