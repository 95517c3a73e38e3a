/*
 * Shows a vertically paged feed of short videos and plays the one on the selected page through the
 * shared PlayerFacade singleton. The launching entity is read from the intent and seeds the
 * adapter, and more related items are fetched and appended, each request anchored on the last
 * item. Public hooks for page movement (onPageSelected, onPageScroll, onScrollStateChanged) and
 * player events (onVideoPlay, onVideoStop, onVideoFinish, onError) update the shared position,
 * current entity and timing fields. While a share dialog, the dislike dialog or the comment list
 * is open, the player's current item has its live flag set to false through updateVIdeoInfo, and
 * the flag is restored to isAutoPlayNext when they close. onVideoFinish auto-scrolls to the next
 * page only when VideoInfo.isLive reports the current item as live.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.WeixinPageNoLikeDialog;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.EntryFragment;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.LottieResources;
import com.evrovan.utils.ViewUtils;
import com.evrovan.video.fragment.CommentEvent;
import com.evrovan.video.fragment.EmptyPlaceholder;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.animator.scatter.ScatterLayout;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.comment.helper.CommentController;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.ItemPair;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.frag.CommentDetailFrag;
import com.evrovan.weixintopic.read.frag.CommentListFrag;
import com.evrovan.weixintopic.read.model.NewsFeedContract;
import com.evrovan.weixintopic.read.model.NewsFeedFactory;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.evrovan.weixintopic.read.smallvideo.pullrefresh.PullRefreshLayout;
import com.evrovan.weixintopic.read.smallvideo.pullrefresh.ScrollCheckUtils;
import com.evrovan.weixintopic.read.smallvideo.pullrefresh.SmallVideoNoMoreFooter;
import com.evrovan.weixintopic.read.smallvideo.view.SmallVideoErrView;
import com.evrovan.weixintopic.read.smallvideo.view.SmallVideoNoWifiView;
import com.video.player.sogo.PlayRequest;
import com.video.player.sogo.VideoInfo;
import com.video.player.util.NotchUtils;
import com.video.player.util.PlayerState;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallVideoActivity extends SwipeBackActivity implements CommentHost, CommentDetailFrag.DismissCallback, SmallVideoErrView.OnReplayListener, SmallVideoNoWifiView.OnGoOnPlayListener {
    /**
     * gotoSmallVideoActivity writes the literal "entry" and "channel" extras, so these two keys
     * must keep the same values for initEntityWithFrom to find them.
     */
    public static final String KEY_ENTITY = "entry";
    public static final String KEY_FROM = "key.from";
    public static final int FROM_DEFAULT = 0;
    public static final String KEY_CHANNEL = "channel";
    /**
     * Preference flag that defaults to true and is set to false the first time the swipe guide is
     * shown.
     */
    public static final String KEY_FIRST_CREAT = "key.small.video.first.creat";
    public static final String KEY_CREAT_NUM = "key.small.video.creat.num";
    public static final int FROM_PUSH = 1;

    /**
     * Chooses where onBackPressed navigates and whether a share is reported as coming from a push.
     */
    public int mFrom = FROM_DEFAULT;
    /**
     * Whatever channel arrives in the intent, initEntityWithFrom forces its id to 113, sub id to 0
     * and a fixed name, so every fetch uses that channel.
     */
    public ChannelEntity mChannel;

    private RecyclerView mRecyclerView;
    private PullRefreshLayout mRefreshLayout;
    private View mNodataView;
    private LinearLayoutManager mLayoutManager;

    private NewsFeedContract mDataLoader;
    private SmallVideoAdapter mSmallVideoAdapter;
    private NewsEntity mEntity;
    private static final String TAG = "handy";
    private CommentListFrag mCommentListFrag;
    private CommentDetailFrag mCommentDetailFrag;
    View commentDetailView;
    View commentListView;
    View commentListViewLL;
    private CommentController cyCommentController;
    private ActivityPlayerListener mOnVideoPlayerActionListener;
    /**
     * Set true by onPageScroll and false by both onScrollStateChanged overloads; dealwithOnceClick
     * ignores taps while it is true.
     */
    boolean isScrolling = false;

    /**
     * Message codes for the tap handler: a delayed single tap, the start of a double tap, and the
     * delayed end of a double tap.
     */
    private static final int ONECLICK = 1;
    private static final int DOUBLECLICK = 2;
    private static final int ENDDOUBLECLICK = 3;
    private LinearLayout mVideoGuide;
    private LottieAnimationView mLottieAnimationView;
    SmallVideoErrView errorView;
    SmallVideoNoWifiView mSmallVideoNoWifiView;
    private LottieAnimationView mLottieAnimationViewSecond;
    private LinearLayout mVideoGuideSecond;
    /**
     * Copied from the launching entity's isContinuePlay; this is the value written back into the
     * player's live flag whenever an overlay closes.
     */
    private boolean isAutoPlayNext = false;
    LottieAnimationView loadingView;
    LinearLayout loadingViewLL;
    /**
     * Turns tap callbacks into player actions on the thread whose looper it was created on.
     * ONECLICK arrives 501 ms after onOnceClick unless cancelled. DOUBLECLICK turns the live flag
     * off at once, and ENDDOUBLECLICK restores it 500 ms after the last double tap.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // isMoreClick is true from a DOUBLECLICK until the matching ENDDOUBLECLICK has been
        // handled.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ONECLICK:
                    dealwithOnceClick();
                    break;
                case DOUBLECLICK:
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug(TAG, "handleMessage  [DOUBLECLICK] ");
                    }
                    updateVIdeoInfo(false);
                    isMoreClick = true;
                    break;

                case ENDDOUBLECLICK:
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug(TAG, "handleMessage  [ENDDOUBLECLICK] ");
                    }
                    updateVIdeoInfo(isAutoPlayNext);
                    isMoreClick = false;
                    break;
                default:
                    break;
            }
        }
    };
    private int mScreenHeiht = 0;
    /**
     * mCurrPlayEntity and mPosition are set together in playVideo(NewsEntity, int); -1 means no
     * page has been played yet, so onError and onResume do nothing useful until a page is
     * selected.
     */
    private NewsEntity mCurrPlayEntity;
    private int mPosition = -1;
    /**
     * Position from the previous onPageSelected; it is compared with the new one to choose between
     * the two direction log pairs.
     */
    int lastPositon = 0;
    ScatterLayout scatterAnimatorView;
    /**
     * Set by onBackPressed after it has already stopped the player, so onStop does not stop it a
     * second time.
     */
    private boolean isStop = false;
    /**
     * Set by onVideoFinish just before it starts the smooth scroll; onScrollStateChanged(int)
     * consumes it to play the next page.
     */
    boolean isFinishScroll = false;
    private boolean isMoreClick = false;
    /**
     * The entity exactly as received, which may be a card holding several videos; mEntity is the
     * single video taken from it.
     */
    private NewsEntity mBaseEntity;
    /**
     * Guards loadData so only one fetch is in flight; it is cleared in the response callback
     * whatever the outcome.
     */
    private boolean mIsLoadingMore = false;

    /**
     * Returns without launching when the context is null or ViewUtils.isDoubleClick() returns
     * true. The slide-in transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void gotoSmallVideoActivity(Context context, NewsEntity entity, int from, ChannelEntity channelEntity) {
        if (context == null || ViewUtils.isDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, SmallVideoActivity.class);
        intent.putExtra("entry", entity);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra("channel", channelEntity);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Order matters here: initEntityWithFrom must run before initView, which seeds the adapter
     * with mEntity, and initView must run before loadData, which reads the adapter's items, and
     * before initListener, which needs mLayoutManager. With no network only a toast appears; later
     * fetches can still come from the pull footer or from reaching the last page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_video);
        mReadingTimer = ReadingTimer.start();
        EventBus.getDefault().register(this);
        initEntityWithFrom();
        initView();
        if (NetworkUtils.isNetworkAvailable(SmallVideoActivity.this)) {
            loadData();
        } else {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
        }
        initListener();
        DataSend.sendLogPair("39", "106");
    }

    /**
     * Pauses the reading timer that onResume resumes, so time spent in the background is not
     * counted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mReadingTimer != null) {
            mReadingTimer.pause();
        }
    }

    /**
     * onVideoStop runs first so the watch time of the current video is reported before the player
     * is stopped.
     */
    @Override
    protected void onStop() {
        onVideoStop();
        if (!isStop) {
            PlayerFacade.getInstance().stop();
        }
        super.onStop();
    }

    /**
     * Stops the reading timer started in onCreate and reports the total reading time twice, as an
     * event label and as a log value.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mReadingTimer != null) {
            long readingTime = mReadingTimer.stop();
            UmengStat.onEventWithLabel("weixin_little_video_readingpage_time", "" + readingTime);
            DataSend.sendLogWithValue("39", "174", "" + readingTime);
        }
    }

    /**
     * Back closes layers one at a time: the open comment detail first, then the comment list
     * (restoring the live flag), and only then leaves. Before leaving it reports watch time, stops
     * the player and marks isStop, then returns to the feed tab or the recommendation page
     * depending on mFrom.
     */
    @Override
    public void onBackPressed() {
        if (mCommentDetailFrag != null && mCommentDetailFrag.isShow()) {
            mCommentDetailFrag.dismiss();
        } else if (mCommentListFrag != null && mCommentListFrag.isShow()) {
            mCommentListFrag.dismiss();
            updateVIdeoInfo(isAutoPlayNext);
        } else {
            isStop = true;
            onVideoStop();
            PlayerFacade.getInstance().stop();
            if (mFrom == WeixinHeadlineReadFirstActivity.FROM_WEIXIN_TOPIC) {
                EntryActivity.showFeedTabWithXidingAnimFromFeedDetail();
            } else if (mFrom == WeixinHeadlineReadFirstActivity.FROM_OTHER_APP) {
                gotoTopicFragment();
            }
            super.onBackPressed();
        }

    }

    /**
     * ViewPagerLayoutManager in vertical orientation shows one item per page. The adapter is
     * seeded with the single launching video so it appears before any fetch returns.
     */
    private void initView() {
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mNodataView = findViewById(R.id.no_more_data);
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        mSmallVideoAdapter = new SmallVideoAdapter(this, mEntity);
        if (mEntity != null) {
            List<NewsEntity> oldList = new ArrayList<>();
            oldList.add(mEntity);
            mSmallVideoAdapter.replaceItems(oldList);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mSmallVideoAdapter);
        mSmallVideoAdapter.setListener(new ActivityAdapterListener(this));

        mRefreshLayout.setFooterView(new SmallVideoNoMoreFooter(this).setOnPullListener(new SmallVideoNoMoreFooter.OnPullListener() {
            // A pull percent of exactly 0 reported by the no-more footer triggers another fetch;
            // loadData's guard drops repeats while a fetch is running.
            @Override
            public void onPullChanged(float percent) {
                if (percent == 0) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.verbose(TAG, "onPullChange  [percent] " + percent);
                    }
                    loadData();
                }
            }
        }));
        mRefreshLayout.setTargetView(mRecyclerView);
        mRefreshLayout.setOnTargetScrollCheckListener(new PullRefreshLayout.TargetScrollCheckListener() {
            // canScrollUp always returns true whatever the real scroll state, which is only
            // logged; canScrollDown below reports the real state of the RecyclerView.
            @Override
            public boolean canScrollUp() {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, isScrolling + " onScrollUpAbleCheck " + ScrollCheckUtils.canScrollUp(mRefreshLayout.getTargetView()));
                }
                return true;
            }

            @Override
            public boolean canScrollDown() {
                return ScrollCheckUtils.canScrollDown(mRefreshLayout.getTargetView());
            }
        });
        // The guide is set up here only on Wi-Fi; onGoOn calls initGuide again after the user
        // accepts playing on a metered network.
        if (NetworkUtils.isWifiConnected(this)) {
            initGuide();
        }
    }

    /**
     * The animation starts on every call, but the guide becomes visible only on the first call
     * ever, because the preference is cleared at once. It then hides on tap or after 5000 ms,
     * whichever comes first.
     */
    private void initGuide() {
        mVideoGuide = (LinearLayout) findViewById(R.id.video_guide);
        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.small_video_guide);
        LottieResources.playAnimation(mLottieAnimationView, LottieResources.smallVideoGuideJson);
        mVideoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoGuide.setVisibility(View.GONE);
            }
        });
        if (SogouPrefs.getBoolean(KEY_FIRST_CREAT, true)) {
            mVideoGuide.setVisibility(View.VISIBLE);
            SogouPrefs.putBoolean(KEY_FIRST_CREAT, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoGuide.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    /**
     * With no extras at all, mFrom keeps its default and mEntity and mChannel stay null.
     */
    private void initEntityWithFrom() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mFrom = data.getInt(KEY_FROM);
            mBaseEntity = (NewsEntity) data.getSerializable(KEY_ENTITY);
            if (mBaseEntity != null) {
                isAutoPlayNext = mBaseEntity.isContinuePlay();
                // A card entity (types 37-41, and the small-video card, type 45) holds several
                // videos; start with the selected one
                if (mBaseEntity.isCard() || mBaseEntity.isType45()) {
                    // The base entity's state is the index of the chosen follower; it is copied
                    // onto the follower, and the extra text marks that it came from a small-video
                    // card.
                    mEntity = mBaseEntity.followers.get(mBaseEntity.getState());
                    mEntity.setState(mBaseEntity.getState());
                    mEntity.setExtraText("smallvideocard");
                } else {
                    mEntity = mBaseEntity;
                }
            }
            mChannel = (ChannelEntity) data.getSerializable(KEY_CHANNEL);
            if (mChannel == null) {
                mChannel = new ChannelEntity(113, 0, "小视频");
            } else {
                mChannel.setSubId(0);
                mChannel.setId(113);
                mChannel.setName("小视频");
            }
        }
    }

    /**
     * The last adapter item is sent as the anchor, so each page continues after what is already
     * shown. For example, with items [A, B, C] the request carries C. An empty adapter falls back
     * to mEntity.
     */
    private void loadData() {
        if (mIsLoadingMore) {
            return;
        }
        mIsLoadingMore = true;
        NewsEntity lastEntity;
        if (ListUtils2.isNotEmpty(mSmallVideoAdapter.getItems())) {
            //有数据的话，传最后一条数据
            lastEntity = mSmallVideoAdapter.getItems().get(mSmallVideoAdapter.getItems().size() - 1);
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "loadData " + mEntity.title + " [] " + mSmallVideoAdapter.getItems().get(mSmallVideoAdapter.getItems().size() - 1).title);
            }
        } else {
            lastEntity = mEntity;
        }
        // A new feed loader is created on each call, keyed by this activity's toString().
        mDataLoader = NewsFeedFactory.createNewsFeed(this.toString());
        // On a successful response, items are appended only if the network is still available when
        // it arrives; otherwise a toast is shown. An empty leftItems list adds nothing.
        ServiceLocator.getWeixinTopicService().fetchRelativeKwacc(this, mChannel, lastEntity,
                new ResponseCallback<ItemPair>() {
                    @Override
                    public void onResponse(HttpResponse2<ItemPair> response) {
                        mIsLoadingMore = false;
                        if (response.isSuccess()) {
                            if (NetworkUtils.isNetworkAvailable(SmallVideoActivity.this)) {
                                if (response.isSuccess() && ListUtils2.isNotEmpty(response.getBody().leftItems)) {
                                    mSmallVideoAdapter.addItems(response.getBody().leftItems);
                                }
                            } else {
                                ToastUtils.showToast(SmallVideoActivity.this, com.evrovan.base.R.string.no_network_alert);
                            }
                        }
                    }
                });
    }

    /**
     * The page listener is attached only when the layout manager is a ViewPagerLayoutManager,
     * which initView always creates. Any exception is printed and not rethrown.
     */
    private void initListener() {
        try {
            mOnVideoPlayerActionListener = new ActivityPlayerListener(this);
            if (mLayoutManager != null) {
                if (mLayoutManager instanceof ViewPagerLayoutManager) {
                    ((ViewPagerLayoutManager) mLayoutManager).setPageChangeListener(new ActivityPageListener(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the "wx_share" credit task; it is called only from the share-complete callback of
     * showShareTitleDialog.
     */
    private void completeTask() {
        CreditTaskManager2.startTask(this, "wx_share");
    }

    /**
     * Sets the live flag to false right after the dialog is requested and restores it when the
     * dialog is dismissed. Closing through the dismiss callback logs a pair and opens the dislike
     * dialog for the same entity.
     */
    protected void showShareTitleDialog(final NewsEntity entity) {
        ShareData data = ShareData.fromArticle(entity);
        data.contentType = 2;

        ShareUtils.showSimpleShareDialog(this, data, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String item) {
                DataSend.sendLogWithValue("39", "144", item);
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                super.onComplete(platform, i, hashMap);
                completeTask();
            }
        }, new ShareUtils.DismissCallback() {
            @Override
            public void onClosed() {
                DataSend.sendLogPair("39", "145");
                noLike(entity);
            }
        }, new ShareUtils.DialogLifecycleCallback() {
            @Override
            public void onDismissed() {
                updateVIdeoInfo(isAutoPlayNext);
            }

            @Override
            public void onDisplayed() {
            }
        });
        updateVIdeoInfo(false);

    }

    /**
     * Does nothing when the entity has no dislike reasons. Otherwise it sets the live flag to
     * false while the dialog is open and restores it when the dialog closes. Choosing report stops
     * the player and cancels the dialog before opening the report page.
     */
    public void noLike(final NewsEntity entity) {
        if (ListUtils2.isNotEmpty(entity.getUnlikeList())) {
            updateVIdeoInfo(false);
            final WeixinPageNoLikeDialog dialog = new WeixinPageNoLikeDialog(SmallVideoActivity.this, entity);
            dialog.setOnDialogDismissListener(new WeixinPageNoLikeDialog.DismissListener() {
                @Override
                public void onDismiss(int contentType) {
                    updateVIdeoInfo(isAutoPlayNext);
                }
            });
            dialog.setOnCommitListener(new WeixinPageNoLikeDialog.CommitListener() {
                @Override
                public void onCommit() {
                    DataSend.sendLogPair("39", "146");
                }
            });
            dialog.setOnDialogReportListener(new WeixinPageNoLikeDialog.ReportListener() {
                @Override
                public void onReport() {
                    PlayerFacade.getInstance().stop();
                    dialog.cancelNoLikeDialog();
                    onReportMenuClicked(entity);
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the report query from the entity. The url parameter is added only when getUrl() is
     * non-empty, and img stays empty when there is no first image. If encoding throws, the page
     * still opens with whatever was appended before the failure.
     */
    private void onReportMenuClicked(NewsEntity entity) {
        StringBuilder url = new StringBuilder("http://report.example/wxpage/report.php?");
        try {
            url.append("page=entry");
            url.append("&title=").append(URLEncoder.encode(entity.title, "UTF-8"));
            if (!TextUtils.isEmpty(entity.getUrl())) {
                url.append("&url=").append(URLEncoder.encode(entity.link, "UTF-8"));
            }
            url.append("&docid=").append(URLEncoder.encode(entity.docId, "UTF-8"));
            url.append("&img=");
            ArrayList<String> imageList = entity.imageList;
            if (imageList != null && imageList.size() > 0) {
                String imageUrl = imageList.get(0);
                if (!TextUtils.isEmpty(imageUrl)) {
                    url.append(URLEncoder.encode(imageUrl, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BrowserActivity.openUrl(this, getResources().getString(R.string.weixin_warning),
                url.toString(), false, true);
    }


    /**
     * Differs from showShareTitleDialog in that item clicks go to ShareReporter with a flag for
     * push launches and there is no close callback; the live flag is handled the same way.
     */
    protected void showShareDialog(final NewsEntity entity) {
        //分享弹出
        ShareData data = ShareData.fromArticle(entity);
        data.contentType = 2;

        ShareUtils.shareWithCallbacks(this, data, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(final String itemName) {
                ShareReporter.reportShare(SmallVideoActivity.this, itemName, mFrom == FROM_PUSH);
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                super.onComplete(platform, i, hashMap);
                CreditTaskManager2.startTask(SmallVideoActivity.this, "wx_share");
            }
        }, new ShareUtils.DialogLifecycleCallback() {
            @Override
            public void onDisplayed() {
            }

            @Override
            public void onDismissed() {
                updateVIdeoInfo(isAutoPlayNext);
            }
        });
        updateVIdeoInfo(false);
    }

    /**
     * The first call creates the fragment, shows its container and adds it with
     * commitAllowingStateLoss, so the commit does not throw if state was already saved. Later
     * calls reuse the same fragment and only switch it to the new comment id, so news and position
     * are taken from the first call only.
     */
    private void initCommentDetailFragmentAndShow(final NewsEntity news, final CommentEntity cmt, final int position) {
        if (mCommentDetailFrag == null) {
            if (DebugLog.debugEnabled) {
                DebugLog.verbose(TAG, "initCommentListFragmentAndShow null " + news.title);
            }

            mCommentDetailFrag = CommentDetailFrag.newInstance(news, CommentParams.createEntityParams(cmt.id, cmt), false, position, cmt.id, 2);
            commentDetailView = findViewById(R.id.fl_video_comment_detail);
            commentDetailView.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.window_open, R.anim.window_close)
                    .replace(R.id.fl_video_comment_detail, mCommentDetailFrag, CommentDetailFrag.class.getName()).commitAllowingStateLoss();
            mCommentDetailFrag.setCallback(this);
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.verbose(TAG, "initCommentDetailFragmentAndShow " + cmt.id);
            }
            mCommentDetailFrag.updata(cmt.id);
            mCommentDetailFrag.show();
        }
    }

    /**
     * The first call creates the list fragment and wires the backdrop so that tapping it hides the
     * backdrop, dismisses both comment fragments and restores the live flag. Later calls reuse the
     * fragment with the new news, position and holder. Both paths set the live flag to false while
     * the list is open.
     */
    protected void initCommentListFragmentAndShow(final NewsEntity news, final int id, final int position, SmallVideoHolder holder) {
        if (mCommentListFrag == null) {
            if (DebugLog.debugEnabled) {
                DebugLog.verbose(TAG, "initCommentListFragmentAndShow null " + news.title);
            }
            mCommentListFrag = CommentListFrag.newInstance(news, news.getCommentParams(), false, position);

            commentListViewLL = findViewById(R.id.fl_video_comment_list_ll);
            commentListViewLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentListViewLL.setVisibility(View.GONE);
                    if (mCommentDetailFrag != null && mCommentDetailFrag.isShow()) {
                        mCommentDetailFrag.dismiss();
                    }

                    if (mCommentListFrag != null && mCommentListFrag.isShow()) {
                        mCommentListFrag.dismiss();
                    }
                    updateVIdeoInfo(isAutoPlayNext);
                }
            });

            commentListView = findViewById(R.id.fl_video_comment_list);
            commentListViewLL.setVisibility(View.VISIBLE);
            commentListView.setVisibility(View.VISIBLE);
            updateVIdeoInfo(false);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.window_open, R.anim.window_close)
                    .replace(R.id.fl_video_comment_list, mCommentListFrag, CommentListFrag.class.getName()).commitAllowingStateLoss();
            mCommentListFrag.setActionCallback(holder);

            mCommentListFrag.setCommentCallback(new CommentListFrag.CommentClickCallback() {
                @Override
                public void onCommentClick(final NewsEntity clicked, final CommentEntity entity, int position) {
                    initCommentDetailFragmentAndShow(clicked, entity, position);
                    updateVIdeoInfo(isAutoPlayNext);
                }
            });
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.verbose(TAG, "initCommentListFragmentAndShow " + news.title);
            }
            commentListViewLL.setVisibility(View.VISIBLE);
            mCommentListFrag.setActionCallback(holder);
            mCommentListFrag.updata(news, news.getCommentParams(), position);
            mCommentListFrag.show();
            updateVIdeoInfo(false);
        }

    }

    /**
     * Reads the player's current item, sets its live flag and writes it back with setItem; nothing
     * happens when no item is current. For example, with isAutoPlayNext true an opening dialog
     * passes false, and its dismiss callback passes true again.
     */
    private void updateVIdeoInfo(boolean isContinuePlay) {
        VideoInfo currentItem = PlayerFacade.getInstance().getCurrentItem();
        if (currentItem != null) {
            currentItem.live = isContinuePlay;
            if (DebugLog.debugEnabled) {
                DebugLog.verbose(TAG, "updateVIdeoInfo " + currentItem.live);
            }
            PlayerFacade.getInstance().setItem(currentItem);
        }
    }

    /**
     * Called by the comment detail fragment when it closes; it restores the live flag.
     */
    @Override
    public void dismiss() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "dismiss  [] ");
        }
        updateVIdeoInfo(isAutoPlayNext);
    }

    /**
     * Creates the comment controller on first use, so callers always receive the same instance.
     */
    @Override
    public CommentController getCyCommentController() {
        initCommentController();
        return cyCommentController;
    }

    private void initCommentController() {
        if (cyCommentController == null)
            cyCommentController = new CommentController(this);
    }

    @Override
    public void onSubmitCommentSuccess() {

    }

    /**
     * Copies the "news", "position", "comment_id" and "from" extras from this activity's launching
     * intent (defaulting to -1 and 1 for the ints) into the result data, then delegates to the
     * comment controller. If data is null or the controller has not been created yet, the
     * exception is caught and printed and nothing is delegated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("news", getIntent().getSerializableExtra("news"));
            bundle.putInt("position", getIntent().getIntExtra("position", -1));
            bundle.putString("comment_id", getIntent().getStringExtra("comment_id"));
            bundle.putInt("from", getIntent().getIntExtra("from", 1));
            data.putExtras(bundle);
            cyCommentController.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delays the single-tap action by 501 ms so a following double tap or scroll can cancel it
     * through onCancelOnceClick.
     */
    protected void onOnceClick() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onOnceClick " + isScrolling);
        }
        mHandler.sendEmptyMessageDelayed(ONECLICK, 501);
    }

    public void onCancelOnceClick(NewsEntity entity) {
        mHandler.removeMessages(ONECLICK);
    }

    /**
     * Sends DOUBLECLICK at once, which sets the live flag to false for the duration of the
     * double-tap gesture.
     */
    protected void onMoreClick() {
        if (DebugLog.debugEnabled) {
            DebugLog.verbose(TAG, "onMoreClick  [] ");
        }
        mHandler.sendEmptyMessage(DOUBLECLICK);
    }

    /**
     * Removes a pending ENDDOUBLECLICK so a new double tap can push the restore further out.
     */
    public void onCancelEndMoreClick() {
        if (DebugLog.debugEnabled) {
            DebugLog.verbose(TAG, "onCancelEndMoreClick  [] ");
        }
        mHandler.removeMessages(ENDDOUBLECLICK);
    }

    /**
     * Restores the live flag 500 ms later. For example, double taps at 0 ms and 300 ms leave a
     * single restore at 800 ms.
     */
    public void onEndMoreClick() {
        if (DebugLog.debugEnabled) {
            DebugLog.verbose(TAG, "onEndMoreClick  [] ");
        }
        mHandler.sendEmptyMessageDelayed(ENDDOUBLECLICK, 500);
    }

    /**
     * The backdrop exists only after the comment list has been created once; until then the live
     * flag is left alone here. Open comment fragments are dismissed in either case.
     */
    protected void onTouchDown(NewsEntity entity) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onTouchDown  [entity] ");
        }
        if (commentListViewLL != null) {
            commentListViewLL.setVisibility(View.GONE);
            updateVIdeoInfo(isAutoPlayNext);
        }

        if (mCommentDetailFrag != null && mCommentDetailFrag.isShow()) {
            mCommentDetailFrag.dismiss();
        }

        if (mCommentListFrag != null && mCommentListFrag.isShow()) {
            mCommentListFrag.dismiss();
        }
    }

    /**
     * With no played page (mPosition -1) it only sends the error log. Otherwise it shows the
     * current page's error view, bound to the current entity and position with this activity as
     * the replay listener, hides the no-Wi-Fi tip, guide and loading views, logs the start time
     * and stops the player.
     */
    public void onError() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onError " + mPosition);
        }
        //错误视频统计
        DataSend.sendLogPair("38", "373");
        if (mPosition != -1) {
            hideNoWifi();
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setSmallVideoErrViewListener(this).setNewsEntity(mCurrPlayEntity).setPostion(mPosition).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorView.setVisibility(View.GONE);
                    }
                });
                errorView.showVideoErrViewView(this);
            }
            if (mVideoGuide != null) {
                mVideoGuide.setVisibility(View.GONE);
            }
            hideVideoLoading();
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.xsp + " onError() startime " + startTime);
            PlayerFacade.getInstance().stop();
        }

    }

    /**
     * Hides the loading overlay of the page most recently bound in playVideo(NewsEntity, int).
     */
    private void hideVideoLoading() {
        if (loadingViewLL != null) {
            loadingViewLL.setVisibility(View.GONE);
        }
    }

    /**
     * Entities that are not videos are skipped with no feedback. On a network that is not Wi-Fi,
     * the no-Wi-Fi tip blocks playback until PlayerState records that the tip was shown, which
     * goOnPlay does. A successful start records history unless private mode is on; with no network
     * it goes through onError and shows a toast.
     */
    private void playVideo(NewsEntity position, int entityItem, View itemView, ViewGroup container) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "playVideo position " + entityItem + " en " + position.title);
        }
        if (position.isVideo()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (!NetworkUtils.isWifiConnected(this)) {
                    if (!PlayerState.getInstance().isWifiTipShown()) {
                        showNoWifi();
                        hideError();
                        return;
                    }
                }
                PlayerFacade.getInstance().play(this,
                        PlayRequest.createWithClickListener(container, itemView, mOnVideoPlayerActionListener, null),
                        VideoInfo.createFull(position.getUrl(), !ListUtils2.isEmpty(position.imageList) ? position.imageList.get(0) : null, position.title, entityItem, 3, position.getVideoWidthPx(), position.getVideoHeightPx(),
                                isAutoPlayNext));
                ArticleFavorHelper.sendCommentAction(position, "small_video");
                if (!SogouPrefs.getInstance().isPrivateMode()) {
                    CardDbAdapter.openDatabase().saveWeixinHistory(position);
                }
                DataSend.sendLogPair("39", "113");
                hideError();
                hideNoWifi();
            } else {
                onError();
                ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
            }
        }

    }

    /**
     * Binds the tip to the current entity and position so goOnPlay receives them, and hides the
     * loading overlay because nothing will play yet.
     */
    private void showNoWifi() {
        if (mSmallVideoNoWifiView != null) {
            mSmallVideoNoWifiView.setVisibility(View.VISIBLE);
            mSmallVideoNoWifiView.setVideoNoWifiListener(this).setNewsEntity(mCurrPlayEntity).setPostion(mPosition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSmallVideoNoWifiView.setVisibility(View.GONE);
                }
            });
            mSmallVideoNoWifiView.showVideoNoWifiView(this);
        }
        hideVideoLoading();

    }

    private void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void hideNoWifi() {
        if (mSmallVideoNoWifiView != null) {
            mSmallVideoNoWifiView.setVisibility(View.GONE);
        }
    }

    /**
     * Passing a null entity makes playVideo(NewsEntity, int) take the entity from the adapter at
     * that position.
     */
    public void playVideo(final int position) {
        playVideo(null, position);
        mScreenHeiht = NotchUtils.getScreenHeight(this);
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "playVideo  [viewSetLayoutParams] " + NotchUtils.detectNotch(this));
                DebugLog.debug(TAG, "playVideo  [viewSetLayoutParams] " + NotchUtils.getNavigationBarHeight(this));
                DebugLog.debug(TAG, "playVideo  [viewSetLayoutParams] " + NotchUtils.getStatusBarHeight(this));
                DebugLog.debug(TAG, "playVideo  [viewSetLayoutParams] " + DensityUtils.pxToDp(this, NotchUtils.getStatusBarHeight(this)));
            }
    }

    /**
     * A position of -1 or one past the adapter's size only logs a warning. Otherwise it takes the
     * RecyclerView's first attached child as the page view and re-points the error, no-Wi-Fi,
     * loading and scatter fields at that page, so later show and hide calls act on it. With no
     * child, videoLayout stays null and those fields keep the previous page's views.
     */
    public void playVideo(NewsEntity entity, final int position) {
        if (position != -1 && position < mSmallVideoAdapter.getItems().size()) {
            mPosition = position;
            mCurrPlayEntity = mSmallVideoAdapter.getItems().get(position);
            View viewByPosition = mRecyclerView.getChildAt(0);
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, " playVideo " + (viewByPosition != null) + " " + mSmallVideoAdapter.getItems().get(position) + " playVideo " + (viewByPosition != null));
            }
            ImageView imageViewPlay = null;
            RelativeLayout videoLayout = null;
            if (viewByPosition != null) {
                imageViewPlay = (ImageView) viewByPosition.findViewById(R.id.img_play_v);
                videoLayout = (RelativeLayout) viewByPosition.findViewById(R.id.video_player_view);
                errorView = (SmallVideoErrView) viewByPosition.findViewById(R.id.video_err_view_item);
                mSmallVideoNoWifiView = (SmallVideoNoWifiView) viewByPosition.findViewById(R.id.video_no_wifi_item);
                loadingViewLL = (LinearLayout) viewByPosition.findViewById(R.id.small_video_loading_ll);
                loadingViewLL.setVisibility(View.VISIBLE);
                loadingView = (LottieAnimationView) viewByPosition.findViewById(R.id.small_video_loading);
                LottieResources.playAnimationWithImages(loadingView, LottieResources.smallVideoLoadingJson, LottieResources.smallVideoLoadingImages);
                scatterAnimatorView = (ScatterLayout) viewByPosition.findViewById(R.id.scatter_layout);
            }
            playVideo(entity == null ? mCurrPlayEntity : entity, position, null, videoLayout);
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.warn(TAG, "playVideo " + position + " mPosition " + mPosition + " boolean " + (position >= mSmallVideoAdapter.getItems().size()));
            }
        }
    }

    /**
     * Ignored while the feed is scrolling. A prepared player is paused; otherwise a completed one
     * is started again. Any other state does nothing.
     */
    private void dealwithOnceClick() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "dealwithOnceClick  isScrolling " + isScrolling);
        }
        if (!isScrolling) {
            if (PlayerFacade.getInstance().isPrepared()) {
                PlayerFacade.getInstance().pause();
                DataSend.sendLogPair("39", "107");
            } else if (PlayerFacade.getInstance().isCompleted()) {
                PlayerFacade.getInstance().start();
                DataSend.sendLogPair("39", "108");
            }
        }
    }


    /**
     * Replays the current page when the player is not prepared, for example after onStop stopped
     * it. Before any page has been played, mPosition is -1 and the call is rejected by the bounds
     * check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PlayerFacade.getInstance().isPrepared()) {
            playVideo(mPosition);
        }
        if (mReadingTimer != null) {
            mReadingTimer.resume();
        }
    }

    /**
     * Does nothing while the adapter holds exactly one item. Otherwise it stops the old video,
     * plays the new page and prefetches when the last page is selected; for example, with 5 items,
     * selecting position 4 calls loadData. A lower position than before logs a backward move, and
     * the live flag is restored at the end. Exceptions are printed and swallowed.
     */
    public void onPageSelected(int position, final boolean isBottom) {
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "onPageSelected  position " + position + " isBottom " + isBottom);
            }
            if (mSmallVideoAdapter.getItemCount() != 1) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "onPageSelected " + mSmallVideoAdapter.getItemCount() + " po " + position);
                    DebugLog.info(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom + " " + mSmallVideoAdapter.getItems().get(position).title);
                }
                hideError();
                PlayerFacade.getInstance().stop();
                playVideo(position);
                if (position == mSmallVideoAdapter.getItemCount() - 1) {
                    loadData();
                }
                if (mCurrPlayEntity != null && !TextUtils.isEmpty(mCurrPlayEntity.getIurl())) {
                    ServiceLocator.getWeixinTopicService().reportUrlAsync(mCurrPlayEntity.getIurl());
                }
                if (lastPositon > position) {
                    DataSend.sendLogPair("39", "111");
                } else {
                    DataSend.sendLogPair("39", "110");
                }
                lastPositon = position;
                updateVIdeoInfo(isAutoPlayNext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls initGuide again, but the guide itself only becomes visible on the first run ever
     * because of its preference flag.
     */
    protected void onGoOn(NewsEntity entity, int position, SmallVideoHolder smallVideoHolder) {
        initGuide();
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onGoOn " + entity.title + " [entity, position, smallVideoHolder] " + position);
        }
        playVideo(entity, position);
    }

    protected void onGReplay(NewsEntity entity, int position, SmallVideoHolder smallVideoHolder) {
        playVideo(entity, position);

    }

    /**
     * Clears the scrolling flag so single taps act again.
     */
    public void onScrollStateChanged() {
        isScrolling = false;
    }

    /**
     * Called with 0 after onVideoFinish has set isFinishScroll and a next item exists, it plays
     * the next page, clears the flag and returns true. For example, mPosition 2 with 5 items plays
     * position 3. Any other call only clears isScrolling and returns false.
     */
    public boolean onScrollStateChanged(int mPositionScroll) {
        isScrolling = false;
        boolean isPlayVideo = false;
        if (mPositionScroll == 0 && isFinishScroll && mPosition + 1 < mSmallVideoAdapter.getItems().size()) {
            isFinishScroll = false;
            playVideo(mPosition + 1);
            isPlayVideo = true;
        }
        return isPlayVideo;
    }

    /**
     * Cancels a pending single tap so a swipe is not taken as a pause. A position equal to the
     * item count, one past the last page, shows the no-more view and fetches more; any other
     * position hides it.
     */
    public void onPageScroll(int position) {
        isScrolling = true;
        onCancelOnceClick(null);
        if (position == mSmallVideoAdapter.getItemCount()) {
            if (mNodataView != null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "onPageScroll  [position] " + position);
                }
                mNodataView.setVisibility(View.VISIBLE);
                loadData();
            }
        } else {
            if (mNodataView != null) {
                mNodataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the loading overlay once playback begins.
     */
    public void onVideoPlay() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, mCurrPlayEntity.title);
        }
        hideVideoLoading();


    }

    /**
     * Stamps startTime, which onVideoStop needs in order to report watch time, and shows the
     * scatter layout of the current page.
     */
    public void onVideoPlay(String url) {
        startTime = System.currentTimeMillis();
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "[url] " + mCurrPlayEntity.title);
        }
        if (scatterAnimatorView != null) {
            scatterAnimatorView.setVisibility(View.VISIBLE);
        }
        DataSend.sendLogWithValue("-120", "-120", VideoPingback.xsp + " onVideoPlay() startime " + startTime);
    }

    /**
     * Timing state shared by onVideoPlay(String) and onVideoStop; startTime 0 means no playback
     * has started since the last stop.
     */
    long startTime = 0, stopTime = 0, time = 0, useTime = 0;

    /**
     * Watch time is truncated to whole seconds; for example, 12,999 ms gives useTime 12. A
     * reading-time report is sent only after a play start and more than one second of watching,
     * with the completion flag set when useTime reaches the video duration and the rate capped at
     * 1. All fields are reset afterwards, so a second call without a new play only sends the stop
     * log. Any exception is swallowed without logging.
     */
    public void onVideoStop() {
        try {
            if (scatterAnimatorView != null) {
                scatterAnimatorView.setVisibility(View.GONE);
            }
            stopTime = System.currentTimeMillis();
            time = stopTime - startTime;
            useTime = (int) (time / 1000);
            NewsEntity newsEntity;
            // Uses the current entity when its title matches the player's pageUrl, otherwise the
            // item just above the current position, or the current entity when there is none.
            VideoInfo currentItem = PlayerFacade.getInstance().getCurrentItem();
            if (currentItem != null && mCurrPlayEntity.title.equals(currentItem.pageUrl)) {
                newsEntity = mCurrPlayEntity;
            } else if (mPosition > 0) {
                newsEntity = mSmallVideoAdapter.getItems().get(mPosition - 1);
            } else {
                newsEntity = mCurrPlayEntity;
            }
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildStopLog(VideoPingback.xsp, startTime, stopTime));
            if (startTime != 0 && useTime > 1 && newsEntity != null) {
                float rate = useTime / newsEntity.getVideoDurationSeconds();
                ArticleFavorHelper.sendReadingTime(newsEntity, useTime, useTime >= newsEntity.getVideoDurationSeconds(), "channel", "video", rate >= 1 ? 1 : rate,
                        new VideoPingback(
                                VideoPingback.buildStopLogWithVideoTime(VideoPingback.xsp, startTime, stopTime, newsEntity.getVideoDurationSeconds())
                        ));
                DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildPingbackLog(VideoPingback.xsp, startTime, stopTime, useTime, newsEntity.getVideoDurationSeconds()));

                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "useTime=" + useTime + ";" + newsEntity.title + ";" + (currentItem == null ? null : currentItem.pageUrl) + ";" + mCurrPlayEntity.title +";rate=" +(rate >= 1 ? 1 : rate));
                }
            }
            startTime = 0;
            stopTime = 0;
            useTime = 0;
            time = 0;
        } catch (Exception e) {

        }
    }

    /**
     * Returns when nothing has played or when the current item is not live. A next page must exist
     * and the comment list must not be showing. It then sets isFinishScroll and smooth-scrolls;
     * the next video is started by onScrollStateChanged(int), not here.
     */
    public void onVideoFinish() {
        if (mCurrPlayEntity == null) {
            return;
        }
        if (VideoInfo.isLive(PlayerFacade.getInstance().getCurrentItem())) {
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, PlayerFacade.getInstance().getCurrentItem().pageUrl + " " + mCurrPlayEntity.isContinuePlay() + "onVideoFinish " + mSmallVideoAdapter.getItems().size() + " [] " + (lastPositon + 1));
            }
            if (mSmallVideoAdapter.getItemCount() > mPosition + 1) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "onVideoFinish  [] ");
                }
                boolean flag = false;
                if (mCommentListFrag != null && mCommentListFrag.isShow()) {
                    flag = true;
                }
                if (!flag) {
                    isFinishScroll = true;
                    if (mPosition + 1 < mSmallVideoAdapter.getItems().size()) {
                        mLayoutManager.smoothScrollToPosition(mRecyclerView, null, mPosition + 1);
                        DataSend.sendLogPair("38", "372");
                    }
                }
            }
        }
    }

    /**
     * Called from the error view's replay action; it hides the error view and plays the same
     * position again from the adapter.
     */
    @Override
    public void OnReplay(NewsEntity entity, int position) {
        hideError();
        playVideo(position);

    }

    /**
     * Hides the comment backdrop and restores the live flag after the list fragment closes.
     */
    public void commentListFragdismiss(NewsEntity entity) {
        if (commentListViewLL != null) {
            commentListViewLL.setVisibility(View.GONE);
        }
        updateVIdeoInfo(isAutoPlayNext);
    }

    /**
     * Posts a CommentEvent for mBaseEntity's doc id, the entity the activity was launched with,
     * whatever entity is passed in.
     */
    public void onMoreClick(NewsEntity position) {
        if (DebugLog.debugEnabled) {
            DebugLog.verbose(TAG, "onMoreClick  [entity] ");
        }
        EventBus.getDefault().post(new CommentEvent(mBaseEntity.getDocId(), true, 1));

    }

    /**
     * One double tap runs the three steps in order: set the live flag to false now, drop any
     * pending restore, and schedule a new restore 500 ms later.
     */
    public void DoubuleClick(NewsEntity entity) {
        onMoreClick();
        onCancelEndMoreClick();
        onEndMoreClick();
    }

    /**
     * Records in the PlayerState singleton that the metered-network tip was accepted, so later
     * plays skip it, then plays the page that showed the tip.
     */
    @Override
    public void goOnPlay(NewsEntity entity, int position) {
        if (mSmallVideoNoWifiView != null) {
            mSmallVideoNoWifiView.setVisibility(View.GONE);
        }
        PlayerState.getInstance().setWifiTipShown(true);
        playVideo(position);
    }

    /**
     * Delivered on the main thread while this activity is registered, from onCreate until
     * onDestroy; every EmptyPlaceholder posted stops the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyPlaceholder emptyPlaceholder) {
        PlayerFacade.getInstance().stop();
    }

    /**
     * Started in onCreate, paused and resumed with the activity, and stopped in onDestroy to
     * report the total reading time.
     */
    private ReadingTimer mReadingTimer;

    //跳转推荐页
    private void gotoTopicFragment() {
        // With no current entity, stateValue is -1 and the static default channel is left
        // unchanged, but -1 is still passed as the channel-id extra.
        int stateValue = mCurrPlayEntity != null ? mCurrPlayEntity.stateValue : -1;
        if (stateValue != -1) {
            EntryFragment.defOpenChannelId = stateValue;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, EntryFragment.defOpenChannelId + "");
        }
        Intent intent = new Intent(this, EntryActivity.class);
        intent.putExtra("entry.tab.jump", 1);
        intent.putExtra("action.open.channel.id", stateValue);
        startActivity(intent);
    }
}
