/*
 * Shows a full-screen vertical list of videos in which the item crossing the middle of the list is
 * selected and played. The list starts with the entity passed in the launching intent. Related
 * videos are fetched page by page when the selection or auto-play reaches the adapter's load-more
 * position. The scroll listener, EventBus events from list items and a main-thread Handler all
 * feed selection through selectItem, which stores curSelectPos and queues a delayed play check. A
 * shared isAutoScroll flag stops programmatic scrolls from re-picking items. The share dialog's
 * close callback opens a "not interested" popup whose reason grid is rebuilt for each entity.
 */
package com.evrovan.video.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.activity.src.binding.ActivityAutoVideoBinding;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.RefreshEvent;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleCache;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.ArticleDetail;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.video.player.sogo.PlayState;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoVideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Milliseconds the back button stays fully opaque after the last interaction before the
     * Handler dims it again.
     */
    private static final int LIGHT_DELAY_TIME = 4500;
    /**
     * Negative so it can never clash with the other Handler messages, whose what field is an
     * adapter position of 0 or more.
     */
    private static final int LIGHT_BACK_BUTTON = -2;
    private static final int DELAY_TIME = 1000;
    /**
     * Chosen when dy is positive, meaning the content is moving up and later items are coming into
     * view.
     */
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    /**
     * Checked against the delta of a single onScrolled call, so slow drags of a few pixels per
     * frame never change the selection.
     */
    private static final int SCROLL_THRESHOLD = 5;   // 判定滑动的像素

    private ActivityAutoVideoBinding mBinding;

    private RecyclerView mRecyclerView;
    private ScrollSpeedLinearLayoutManager layoutManager;
    private AutoVideoAdapter mAdapter;


    private Handler mHandler;

    /**
     * Y coordinate inside the list, set to half its height once the list has been laid out; until
     * that post runs it is 0.
     */
    private int focus_line;   // 判断是哪个子视图被选中

    private int pos;   // 选中子项的position

    /**
     * Position remembered when auto-play reaches the load-more slot, so the fetch callback can
     * scroll to and select it once data has arrived.
     */
    private int templePos;  // 生成相关列表的起始位置

    /**
     * When true, a 1 px white line is drawn at focus_line to show where selection happens; it is
     * false here, so nothing is drawn.
     */
    private boolean isShowHelperLine = false;

    AutoVideoActivity act;

    private int curSelectPos;

    private Context context;

    private ImmersionBar mImmersionBar;

    private NewsEntity topicEntity = null;
    /**
     * True while the list is scrolled by code, so onScrolled skips selection until the scroll goes
     * idle.
     */
    private boolean isAutoScroll = false;
    private ChannelEntity channelEntity;
    /**
     * Start of the current visible period in milliseconds; 0 means no period is being timed.
     */
    private long pageStartTime;
    /**
     * Read from the intent with a default of 2; the value 2 makes the back action also run the
     * feed-tab animation.
     */
    private int mFrom;
    private LinearLayout mPopItemLayout = null;
    private TextView mPopConfirmText = null;
    private PopupWindow mSelectUnlikePopWindow ;
    private PopupWindow mNoSelectUnlikePopView;
    private TextView bottomSelectName;
    private ArrayList<ToggleButton> mMorePopItems = new ArrayList<ToggleButton>();
    /**
     * Measured popup content height, used by calculateAndShow to decide whether the popup fits
     * below the caller view.
     */
    private int mNewMorePopWindowHeight; // 弹窗内容高度
    private float mScreenHeight; // 屏幕高度
    private ImageView arrawTop;
    private ImageView arrawBottom;

    public static AutoVideoFragment newInstance(){
        return new AutoVideoFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be an AutoVideoActivity; any other activity makes this cast throw
        // ClassCastException.
        act = (AutoVideoActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.activity_auto_video, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here on the main thread, so its messages are handled on the UI thread and can
        // touch views and the adapter.
        mHandler = new AutoVideoHandler();

        curSelectPos = 0;

        context = getActivity();

        // initView must run before initVideoData, because initVideoData adds items to the adapter
        // that initRecycleView creates.
        initView();

        initImmersionBar();

        initVideoData();

        // Registered only after the adapter and data exist, so item events never arrive before
        // there is a list to act on.
        EventBus.getDefault().register(this);

        DataSend.sendLogPair("39", "114");
        UmengStat.onEvent("weixin_video_immerse_page_show");

    }

    private void initImmersionBar() {
        // Only on API 23 and up is the status bar made transparent with light icons, and the root
        // padded by its height so content starts below it; any failure is printed and the default
        // bars stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mImmersionBar = ImmersionBar.with(getActivity());
                mImmersionBar.statusBarDarkFont(false, 0.2f).fitsSystemWindows(false).init();
                int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
                mBinding.rootLayout.setPadding(0, statusBarHeight, 0, 0);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void initView(){
        // Enlarges the back button's touch area by 10 and 30 on the last two sides, making the
        // small icon easier to hit.
        ViewUtils.expandTouchArea(mBinding.btnBack, 0, 0, 10, 30);
        mBinding.btnBack.setOnClickListener(this);
        // The button starts half-transparent and only brightens on scrolling, selection or item
        // events.
        changeBackButtonStatus(false);

        initRecycleView();
    }

    /**
     * Animates alpha over 500 ms from the current value, not from a fixed start, so a dim that
     * interrupts a brighten runs on without a jump; true targets 1, false targets 0.5.
     */
    private void changeBackButtonStatus(boolean isLight){
        ObjectAnimator animator ;
        if(isLight){
            animator = ObjectAnimator.ofFloat(mBinding.btnBack, View.ALPHA, mBinding.btnBack.getAlpha(), 1f);
            animator.setDuration(500);
            animator.start();
        }else{
            animator = ObjectAnimator.ofFloat(mBinding.btnBack, View.ALPHA, mBinding.btnBack.getAlpha(), 0.5f);
            animator.setDuration(500);
            animator.start();
        }
    }

    private void initRecycleView() {

        layoutManager = new ScrollSpeedLinearLayoutManager(act);
        mRecyclerView = mBinding.videoList;
        mRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, adapter updates redraw rows at once without change animations.
        mRecyclerView.setItemAnimator(null);
        // A shape with only a height of dimen_44 and no fill color, handed to the divider
        // decoration to space the rows.
        GradientDrawable divider = new GradientDrawable();
        divider.setShape(GradientDrawable.RECTANGLE);
        divider.setSize(0, (int) getResources().getDimension(R.dimen.dimen_44));
        mRecyclerView.addItemDecoration(new AutoVideoDividerItemDecoration(divider));
        mAdapter = new AutoVideoAdapter(act);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle ends any programmatic scroll, so the next user drag can select again; the
                // start of a drag brightens the back button.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (isAutoScroll)
                        isAutoScroll = false;

                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    lightBackButton();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Deltas at or below the threshold are skipped; example: dy = 4 does nothing,
                // while dy = -12 runs selection as SCROLL_DOWN.
                if (Math.abs(dy) > SCROLL_THRESHOLD) {

                    if (!isAutoScroll) {

                        int scroll;

                        if (dy > 0) {
                            scroll = SCROLL_UP;
                        } else {
                            scroll = SCROLL_DOWN;
                        }

                        // Picks the item that covers or is entering focus_line, or -1 if none
                        // qualifies.
                        pos = judgeSelectVideo(scroll);

                        // When scrolling back toward the top, the first item may never reach the
                        // focus rule, so interceptScroll can force position 0 while most of it is
                        // still visible.
                        if (scroll == SCROLL_DOWN) {   //  判断滑动到顶部的边界情况

                            int tpos = interceptScroll();

                            if (tpos != -1) {
                                pos = tpos;
                            }

                        }

                        // A new position that is the load-more slot triggers a fetch instead of
                        // selection; the fetch callback selects curSelectPos after the data
                        // arrives.
                        if (pos != -1) {
                            if (curSelectPos != pos) {
                                if (mAdapter.isLoadMorePosition(pos)) {
                                    curSelectPos = pos;
                                    requestRelativeData(topicEntity, false, "scroll");
                                    DataSend.sendLogPair("39", "118");
                                    UmengStat.onEvent("weixin_video_immerse_page_loading_times");
                                } else {
                                    selectItem(pos);
                                }
                            }
                        }
                    }

                }

            }
        });
        // Posted so the height is read after layout; calling getHeight directly in
        // onActivityCreated would return 0.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                focus_line = mRecyclerView.getHeight() / 2;
                if (isShowHelperLine) {
                    View line = new View(act);
                    line.setBackgroundColor(Color.parseColor("#ffffff"));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                    params.topMargin = focus_line;
                    line.setLayoutParams(params);
                    mBinding.rootLayout.addView(line);
                }
            }
        });
    }

    /**
     * Reads the channel, source and starting entity from the launching intent and starts the first
     * fetch; any exception, such as a missing entity extra, is printed and leaves the list empty
     * and mScreenHeight at 0.
     */
    private void initVideoData() {

        try {

            Intent intent = getIntent();

            channelEntity = (ChannelEntity) intent.getSerializableExtra("channel");
            /** 标识激活打开的来源*/
            mFrom = intent.getIntExtra("from", 2);

            topicEntity = (NewsEntity) intent.getSerializableExtra("entity");
            // Sets position 2 on the entity before it becomes the first adapter item.
            topicEntity.position = 2;
            mAdapter.addItem(topicEntity);

            requestRelativeData(topicEntity, false, "init");

            mScreenHeight = ScreenUtils.getScreenHeight();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Restarts playback of whatever is selected when the page returns and starts timing the
        // visible period.
        if (mAdapter != null) {
            mAdapter.focusAndPlaySelected();
        }

        pageStartTime = System.currentTimeMillis();

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAdapter != null) {
            mAdapter.unfocusSelected();
        }

        // The guard plus the reset to 0 report each visible period once; example: resume at 10000
        // ms and pause at 25000 ms sends "15000" to both stats calls.
        if (pageStartTime > 0) {
            long pageEndTime = System.currentTimeMillis();
            long duration = pageEndTime - pageStartTime;
            UmengStat.onEventWithLabel("weixin_immerse_video_readingpage_time", duration + "");
            DataSend.sendLogWithValue("39", "173", duration + "");
            pageStartTime = 0;
        }

    }

    /**
     * Returns 0 when the first visible item is position 0 and its bottom edge is at least two
     * thirds of its height, otherwise -1; example: height 600 and bottom 400 gives 400 >= 400, so
     * item 0 stays selected.
     */
    private int interceptScroll() {
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.findViewByPosition(firstPos);

        if (firstPos == 0) {    // 处理滑动第一个选中子项边界值
            int bottom = v.getBottom();

            if (bottom >= v.getHeight() * 2 / 3) {   // 当底部不低于高度的2/3
                return firstPos;
            }

        }
        return -1;
    }


    /**
     * Fetches related articles for the entity in the current channel, appends only those not
     * already listed, or sets the footer to state 2 when nothing new came back and state 3 on
     * failure. The isAutoScroll parameter shadows the field, which is why the callback writes the
     * field through AutoVideoFragment.this.
     */
    private void requestRelativeData(NewsEntity entity, final boolean isAutoScroll, final String reason) {

        if (DebugLog.isDebug) {
            DebugLog.e("requestRelativeData", reason);
        }

        // The extra text is set on the shared topic entity before each request, so every fetch
        // carries the same marker.
        entity.setExtraText("immersevideo");
        // channelEntity comes from the intent and must be non-null here.
        final int channel = channelEntity.getId();
        ServiceLocator.getWeixinTopicService().fetchAuxiliaryArticle(context, entity, channel, 0,
                new ResponseCallback<ArticleDetail>() {
            @Override
            public void onResponse(HttpResponse2<ArticleDetail> res) {

                if (res.isSuccess()) {

                    ArticleDetail detail = res.getBody();

                    // Removes items whose docId is already in the adapter, so repeated fetches for
                    // the same topic do not add duplicates.
                    List<NewsEntity> data = filterRepeatData(mAdapter.getItems(), detail.relatedList);
                    if (data == null || data.isEmpty()) {
                        // 没有更多
                        mAdapter.updateFooter(2);
                    }else{
                            setRecycleData(data);
                    }

                } else {
                    // 加载失败
                    mAdapter.updateFooter(3);
                    DataSend.sendLogPair("39", "126");
                    UmengStat.onEvent("weixin_video_immerse_page_loading_fail_times");
                }

                // Posted so selection runs after the inserted rows have been laid out; in the auto
                // case the flag is set before scrolling so onScrolled leaves templePos selected.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAutoScroll) {
                            AutoVideoFragment.this.isAutoScroll = true;
                            mRecyclerView.smoothScrollToPosition(templePos);
                            selectItem(templePos);
                        } else {
                            selectItem(curSelectPos);
                        }

                        // Only the retry path restarts playback, because a failed load may have
                        // left nothing playing.
                        if ("reload".equals(reason)) {
                            mAdapter.focusAndPlaySelected();
                        }
                    }
                });
            }
        });
    }

    /**
     * removeFooter runs before getItemCount is read, so the notified range starts at the count
     * left after the footer is gone and covers exactly the new items.
     */
    private void setRecycleData(List<NewsEntity> data) {
        mAdapter.removeFooter();
        int position = mAdapter.getItemCount();
        mAdapter.addItems(data);
        mAdapter.notifyItemRangeInserted(position, data.size());
    }


    /**
     * Acts only when the adapter accepts the position. The position goes to the Handler as the
     * message code, and playback starts only if that position is still selected when the message
     * is handled.
     */
    private void selectItem(int position) {
        if (mAdapter.selectItem(position)) {
            lightBackButton();
            curSelectPos = position;
            mHandler.sendEmptyMessage(position);
        }
    }

    /**
     * Removing the pending dim message first restarts the 4500 ms timer, so steady scrolling keeps
     * the button bright.
     */
    private void lightBackButton(){
        mHandler.removeMessages(LIGHT_BACK_BUTTON);
        changeBackButtonStatus(true);
        mHandler.sendEmptyMessageDelayed(LIGHT_BACK_BUTTON, LIGHT_DELAY_TIME);
    }

    /**
     * Scanning up, returns the first visible item whose top lies strictly between 0 and
     * focus_line; scanning down, the first whose bottom is positive and below focus_line while its
     * top is above it. Example with focus_line 800: going up, an item with top 500 wins; going
     * down, an item spanning 300 to 1100 wins; with no match the result is -1.
     */
    private int judgeSelectVideo(int action) {
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        for (int k = firstPos; k <= lastPos; ++k) {

            if (layoutManager.findViewByPosition(k) != null) {
                View v = layoutManager.findViewByPosition(k);

                if (action == SCROLL_UP) {
                    int top = v.getTop();
                    if (top > 0 && top < focus_line) {
                        return k;
                    }
                } else if (action == SCROLL_DOWN) {
                    int bottom = v.getBottom();

                    if (bottom > 0 && bottom > focus_line) {
                        int top = v.getTop();
                        if (top < focus_line) {
                            return k;
                        }
                    }
                }
            }

        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Source 2 also asks the entry screen to show the feed tab with its animation before the host
     * finishes.
     */
    public void onBackPressed() {
        if (mFrom == 2) {
            EntryActivity.showFeedTabWithXidingAnimFromFeedDetail();
        }
        act.finishWithDefaultAnim();
    }

    /**
     * Delivered on the main thread. Kind 1 stops the player and moves to info.position; kind 2
     * moves to the next position; kind 3 refetches and replays; kind 4 opens the share dialog;
     * kind 5 moves after 300 ms; kind 6 shares straight to a platform; kind 7 only brightens the
     * back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ListItemInfo info) {
        if (info.kind == 1) {   // 一个视频播放完成事件

            SohuPlayerManager.getInstance().stop(false);

            switchToNextItem(info.position);

        } else if (info.kind == 2) {
            // The wifi continue-play stats are sent only when wifi is connected; the move to the
            // next item happens either way.
            if (NetworkUtils.isWifiConnected(context)) {
                DataSend.sendLogPair("39", "116");
                UmengStat.onEvent("weixin_video_immerse_page_wifi_continue_play_times");
            }
            switchToNextItem(info.position + 1);
        } else if (info.kind == 3) {
            requestRelativeData(topicEntity, false, "reload");
        } else if(info.kind == 4){
            onVideoShareClick(info.newsEntity, info.coverView, info.controlView);
        }else if(info.kind == 5){
            // 延迟播放 传递一个position参数
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    curSelectPos = info.position;
                    switchToNextItem(curSelectPos);
                }
            }, 300);
        }else if(info.kind == 6){
            doSharing(info.newsEntity, info.label);
        }else if(info.kind == 7){
            lightBackButton();
        }
    }


    /**
     * No thread mode is given, so EventBus calls this on the posting thread. Example: flags 5
     * gives 5 & 4 = 4 and updates the status for event.id, while flags 3 gives 0 and is ignored.
     */
    @Subscribe
    public void onEvent(RefreshEvent event) {
        // This reacts only when bit 4 of flags is set. Other events are ignored.
        if ((event.flags & 4) > 0) {
            String md5 = event.id;
            int val = event.state;
            if (mAdapter != null) {
                mAdapter.updateStatusByKey(md5, val);
            }
        }
    }


    /**
     * 切换到下一个位置的视频
     *
     * @param position
     */
    private void switchToNextItem(int position) {

        if(mAdapter.isLoadMorePosition(position)){// 自动播放到最后一条视频
            templePos = position;
            requestRelativeData(topicEntity, true, "next");
        }else{
            isAutoScroll = true;
            mRecyclerView.smoothScrollToPosition(position);
            selectItem(position);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only when the player facade instance exists.
        if (PlayerFacade.getInstance() != null) {
            PlayerFacade.getInstance().handleConfigurationChange(newConfig);
        }

    }

    /**
     * Unregisters from EventBus and drops every pending message and Runnable, so no delayed dim,
     * play check or kind 5 move runs after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        mHandler.removeCallbacksAndMessages(null);

        if(mImmersionBar != null){
            mImmersionBar.destroy();
        }
    }


    /**
     * Forwards the comment event to the adapter, which works out which row it belongs to.
     */
    @Subscribe
    public void onAddCommentSuccess(final TaggedPosition taggedNewsPosition) {
        if (mAdapter != null) {
            mAdapter.onReport(taggedNewsPosition);
        }
    }

    @Subscribe
    public void onLikeSuccess(final CommentEvent event) {
        if (mAdapter != null) {
            mAdapter.onSupport(event);
        }
    }

    /**
     * Opens the share dialog for a video with content type 2. A completed share starts the
     * "wx_share" credit task. Closing the dialog shows the "not interested" popup anchored to the
     * caller and item views. Playback pauses while the dialog is shown and resumes when it is
     * dismissed.
     */
    public void onVideoShareClick(final NewsEntity newsEntity, final View callerView, final View itemView) {
        ShareData shareData = ShareData.fromArticle(newsEntity);
        shareData.contentType = 2;
        ShareUtils.showSimpleShareDialog((BaseActivity) getActivity(), shareData, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String channelName) {

            }
        }, new ShareUtils.ShareResultListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                        super.onComplete(platform, action, hashMap);
                        CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
                    }
                }, new ShareUtils.DismissCallback() {
                    @Override
                    public void onClosed() {
                        //举报按钮点击
                        DataSend.sendLogPair("38", "354");
                        // Both branches show the same popup and hide the mask when it is
                        // dismissed; only this branch checks the popup for null first.
                        if (ListUtils2.isEmpty(newsEntity.getUnlikeList()) || newsEntity.notifyEnabled) { //外制式的弹窗：点击页面任意处收起
                            showSelectUnlikePop(callerView, itemView, newsEntity);
                            if (mSelectUnlikePopWindow != null) {
                                mSelectUnlikePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        if(getActivity() != null){
                                            setMaskViewVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }else{
                            //选单制式的弹窗
                            showSelectUnlikePop(callerView, itemView, newsEntity);
                            mSelectUnlikePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if(getActivity() != null){
                                        setMaskViewVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }, new ShareUtils.DialogLifecycleCallback() {
                    @Override
                    public void onDisplayed() {
                        if(mAdapter != null){
                            mAdapter.unfocusSelected();
                        }
                    }

                    @Override
                    public void onDismissed() {
                        if(mAdapter != null){
                            mAdapter.focusAndPlaySelected();
                        }
                    }
                });

    }
    /**
     * 显示举报/不喜欢弹窗
     *
     * @param callerView
     * @param itemView
     */
    public void showSelectUnlikePop(final View callerView, final View itemView, NewsEntity entity) {

        if(mSelectUnlikePopWindow == null){
            initSelectPopWindow();
        }
        refreshMorePopView(entity);
        initPopWindowHeight();
        calculateAndShow(callerView, itemView);
        setMaskViewVisibility(View.VISIBLE);
    }

    /**
     * Any exception from the lookup or from a null result is printed and ignored, so pages without
     * a mask view keep working.
     */
    public void setMaskViewVisibility(int visibility) {
        View maskView = null;
        try {
            maskView = findViewById(R.id.mask_view);
            maskView.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 必须在初始化弹窗之后调用才有效
     */
    private void initPopWindowHeight() {
        // 0,0 为自动测量大小
        mSelectUnlikePopWindow.getContentView().measure(0, 0);
        // Must follow refreshMorePopView, because the height depends on how many rows of reasons
        // were just built.
        mNewMorePopWindowHeight = mSelectUnlikePopWindow.getContentView().getMeasuredHeight();
    }
    /**
     * "我不喜欢"选择的弹窗
     */
    private void initSelectPopWindow() {

        // When detached, returns with the window still null, leaving the later steps in
        // showSelectUnlikePop without a window.
        if(getActivity() == null)
            return;

        View viewObj = LayoutInflater.from(getActivity()).inflate(R.layout.layout_select_pop_window, null);
        mPopItemLayout = (LinearLayout) viewObj.findViewById(R.id.items_container);
        mPopConfirmText = (TextView) viewObj.findViewById(R.id.confirm_text);
        bottomSelectName = (TextView)viewObj.findViewById(R.id.bottom_select_name);
        arrawTop = (ImageView) viewObj.findViewById(R.id.arraw_top);
        arrawBottom = (ImageView) viewObj.findViewById(R.id.arraw_bottom);
        viewObj.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_MENU)
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (null != mSelectUnlikePopWindow
                            && mSelectUnlikePopWindow.isShowing()) {
                        mSelectUnlikePopWindow.dismiss();
                    }

                    return true;
                }

                return false;
            }
        });
        mPopConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof NewsEntity) {
                    NewsEntity temp = (NewsEntity) v.getTag();
                    onPopUnlikeClick(temp, false, false);
                    DataSend.sendLogPair("38", "143");
                    if (temp.hiddenFlag) {
                        DataSend.sendLogPair("38", "347");
                    }
                    ArticleFavorHelper.sendReadRecordWithMap(temp, getUnlikeList());
                }
                if (null != mSelectUnlikePopWindow && mSelectUnlikePopWindow.isShowing()) {
                    mSelectUnlikePopWindow.dismiss();
                }
            }
        });
        mSelectUnlikePopWindow = new SogouPopupWindow(viewObj, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, together with outside touch, taps outside the
        // popup dismiss it.
        mSelectUnlikePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectUnlikePopWindow.update();
        mSelectUnlikePopWindow.setTouchable(true);
        mSelectUnlikePopWindow.setFocusable(true);
        mSelectUnlikePopWindow.setOutsideTouchable(true);
        // Clipping is off so the window can be placed partly beyond the screen edges when shown
        // above or below the caller.
        mSelectUnlikePopWindow.setClippingEnabled(false);
    }



    /**
     * Stops the facade player when it reports playing or sits in PLAY, LOADING, PREPARE_LOAD or
     * PAUSE. Then it either leaves full screen, after flipping the flag to false, or stops the
     * other player manager without leaving full screen.
     */
    public void stopPlayVideo() {
        if (PlayerFacade.getInstance().isPlaying()) {
            PlayerFacade.getInstance().stop();
        } else if (PlayerFacade.getInstance().getPlayState() == PlayState.PLAY
                || PlayerFacade.getInstance().getPlayState() == PlayState.LOADING
                || PlayerFacade.getInstance().getPlayState() == PlayState.PREPARE_LOAD
                || PlayerFacade.getInstance().getPlayState() == PlayState.PAUSE) {
            PlayerFacade.getInstance().stop();
        }
        if (SohuPlayerManager.getInstance().isInFullScreen()) {
            SohuPlayerManager.getInstance().setInFullScreen(!SohuPlayerManager.getInstance().isInFullScreen());
            SohuPlayerManager.getInstance().exitFullScreen(getActivity());
        } else {
            SohuPlayerManager.getInstance().stop(false);
        }
    }


    /**
     * Removes the entity everywhere it is kept, all keyed by its link: adapter rows, the memory
     * cache and the news table. The confirm button passes false for both flags, so it stops
     * playback and shows the reduce-content toast.
     */
    private void onPopUnlikeClick(NewsEntity temp, boolean isFromPopConfirmText, boolean isFromAdHead) {
        if (getActivity() == null) {
            return;
        }
        // 从adapter中删除
        mAdapter.removeByLink(temp.link);

        DataSend.sendLogPair("38", "20");
        UmengStat.onEvent("weixin_topic_unlike");
        if (isFromPopConfirmText) {
            ArticleFavorHelper.sendShareAction(temp);
        }
        // 从内存缓存中删除
        ArticleCache.markArticleDeleted(temp);
        // 从数据库中删除
        NewsTable.deleteByMd5(temp.link);


        if (!isFromAdHead) {    // 如果不是广告接口返回到取消弹窗
            stopPlayVideo();
            // 显示toast
            ToastUtils.showToast(this, R.string.weixin_reduce_content);
        }
    }


    /**
     * Maps each reason text to 1 when checked and 0 otherwise; two buttons with the same text
     * collapse into one key, and the later one wins.
     */
    private HashMap<String, Integer> getUnlikeList() {
        HashMap<String, Integer> unlikeReasons = new HashMap<String, Integer>();
        if (mMorePopItems != null) {
            for (final ToggleButton button : mMorePopItems) {
                unlikeReasons.put(button.getText().toString(), button.isChecked() ? 1 : 0);
            }
        }
        return unlikeReasons;
    }

    /**
     * Stores the entity on the confirm text and rebuilds the reason grid as rows of two
     * equal-weight cells. An odd count is padded with an empty placeholder. Example: three reasons
     * become rows [r1, r2] and [r3, blank]. When the list is null or empty only the tag changes,
     * and the rows from the previous build stay in place.
     */
    private void refreshMorePopView(final NewsEntity entity) {
        if (getActivity() == null) {
            return;
        }
        ArrayList<String> list = entity.getUnlikeList();
        mPopConfirmText.setTag(entity);
        if (list != null && list.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            mPopItemLayout.removeAllViews();
            mMorePopItems.clear();
            mPopConfirmText.setText(R.string.weixin_no_like_title);
            if (list.size() % 2 != 0) {
                list.add("");
            }
            LinearLayout itemsContainer = null;
            for (int k = 0; k < list.size(); ++k) {
                String temp = list.get(k);
                View itemView = null;
                LinearLayout.LayoutParams layoutParams = null;
                if (!TextUtils.isEmpty(temp)) {
                    itemView = inflater.inflate(R.layout.menu_weixin_more_pop_item, null);
                    final ToggleButton item = (ToggleButton) itemView.findViewById(R.id.item_text);
                    item.setText(temp);
                    item.setTextOn(temp);
                    item.setTextOff(temp);
                    item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button,
                                                     boolean isChecked) {
                            if (getActivity() != null && button != null) {
                                // Four colors are chosen by night mode and checked state; example:
                                // day mode and checked gives "#ff7800", night mode and unchecked
                                // gives "#7e8288".
                                button.setTextColor(Color.parseColor(NightModeHelper.isNightModeOn() ? isChecked ? "#994800"
                                        : "#7e8288" : isChecked ? "#ff7800" : "#333333"));
                            }
                            if (mPopConfirmText != null) {
                                if (checkMorePopItemsState()) {
                                    mPopConfirmText.setText(R.string.ok);
                                } else {
                                    mPopConfirmText.setText(R.string.weixin_no_like_title);
                                }

                                // With at least one reason checked, the footer shows the count,
                                // tinted by separatePartStringShowColor; otherwise it shows the
                                // default block title.
                                bottomSelectName.setText(checkMorePopItemsState() ?
                                        separatePartStringShowColor("已选了" + getSelectedCount() + "个理由") : getText(R.string.weixin_read_block_title));
                            }
                        }
                    });
                    mPopConfirmText.setSelected(false);
                    bottomSelectName.setText(getText(R.string.weixin_read_block_title));
                    mMorePopItems.add(item);
                    layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                            1);
                } else {// 作为占位布局
                    itemView = new View(getActivity());
                    layoutParams = new LinearLayout.LayoutParams(0, 1, 1);
                }

                // Even indexes start a new row container; odd ones join it with a 34 px left
                // margin, and from the second row on (k > 1) each cell gets a 26 px top margin.
                if (k % 2 == 0) {
                    itemsContainer = new LinearLayout(getContext());
                    mPopItemLayout.addView(itemsContainer);
                } else {
                    layoutParams.leftMargin = 34;
                }
                if (k > 1) {
                    layoutParams.topMargin = 26;
                }
                itemsContainer.addView(itemView, layoutParams);
            }
        }
    }
    /**
     * Tints characters 3 and 4 of the label. In "已选了2个理由" this covers "2个"; with a two-digit count
     * such as 12, only the digits "12" are tinted.
     */
    protected SpannableStringBuilder separatePartStringShowColor(String label) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(label);
        ssb.setSpan(new ForegroundColorSpan(
                        getActivity().getResources().getColor(
                                com.video.R.color.text_ff7722)), 3, 5,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
    /**
     * 获取已经选中的子项个数
     *
     * @return 选中个数
     */
    private int getSelectedCount() {
        int count = 0;
        for (final ToggleButton button : mMorePopItems) {
            count = button.isChecked() ? count + 1 : count;
        }
        return count;
    }
    /**
     * True as soon as any reason button is checked, without scanning the rest.
     */
    private boolean checkMorePopItemsState() {
        for (final ToggleButton button : mMorePopItems) {
            if (button.isChecked()) {
                return true;
            }
        }
        return false;
    }
    /**
     * 根据按钮位置和弹窗尺寸算出其显示的位置
     *
     * @param callerView
     * @param bottomView
     */
    private void calculateAndShow(View callerView, View bottomView) {
        int[] reportViewLocation = new int[2];
        callerView.getLocationInWindow(reportViewLocation);
        int spaceBelow = (int) (mScreenHeight - reportViewLocation[1] - callerView.getHeight());
        int[] feedItemLocation = new int[2];
        bottomView.getLocationInWindow(feedItemLocation);
        int feedItemBottomY = feedItemLocation[1] + bottomView.getHeight();
        int[] reportViewLocation2 = new int[2];
        callerView.getLocationInWindow(reportViewLocation2);
        int spaceBelow2 = feedItemBottomY - (reportViewLocation2[1] + callerView.getHeight());
        // Arrow x = caller left + left padding + half the content width - 6 dp; example: left 600,
        // padding 10 each side, width 80 and 6 dp = 18 px gives 600 + 10 + 30 - 18 = 622.
        int arraw = reportViewLocation[0] + callerView.getPaddingLeft() - ScreenUtils.dp2px(6.0F) + (callerView.getWidth() - callerView.getPaddingLeft() - callerView.getPaddingRight()) / 2;
        //判定下方空白部分高度是否能够放下弹出窗口，是则放下，否则放上边
        if (spaceBelow < mNewMorePopWindowHeight) { //放在上方
                mSelectUnlikePopWindow.showAsDropDown(bottomView, 0,
                        -mNewMorePopWindowHeight - callerView.getHeight() - spaceBelow2 + callerView.getPaddingTop());
            arrawTop.setVisibility(View.GONE);
            arrawBottom.setVisibility(View.VISIBLE);
            arrawBottom.setTranslationX(arraw);

        } else {  //放在下方
                mSelectUnlikePopWindow.showAsDropDown(bottomView, 0, -spaceBelow2 - callerView.getPaddingBottom());
            arrawTop.setVisibility(View.VISIBLE);
            arrawBottom.setVisibility(View.GONE);
            arrawTop.setTranslationX(arraw);
        }
    }


    /*
     * 处理去重逻辑
     * */
    private List<NewsEntity> filterRepeatData(List<NewsEntity> oldData, List<NewsEntity> responseData) {
        if (oldData == null || oldData.isEmpty()) {
            return responseData;
        }

        if (responseData == null || responseData.isEmpty()) {
            responseData = null;
            return responseData;
        }

        List<NewsEntity> noRepeatData = new ArrayList<NewsEntity>();
        for (NewsEntity rElement : responseData) {
            String rDocId = rElement.docId;
            boolean isRepeat = false;
            for (NewsEntity oElement : oldData) {
                if (rDocId.equals(oElement.docId)) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                noRepeatData.add(rElement);
            }
        }
        responseData = noRepeatData;
        return responseData;
    }

    /**
     * Shares straight to the platform named by label with no chooser dialog; a completed share
     * starts the same "wx_share" credit task.
     */
    private void doSharing(final NewsEntity entity, String label){
        ShareData shareData = ShareData.fromArticle(entity);
        shareData.contentType = 2;
        ShareUtils.shareToPlatform((BaseActivity)getActivity(), shareData, label, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String channelName) {
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                super.onComplete(platform, action, hashMap);
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
            }
        });
    }

    /**
     * The dim message lowers the back button's alpha; any other code is a position whose video
     * plays only if it is still selected. Example: selecting 3 and then quickly 4 makes the
     * message for 3 find 4 selected and do nothing.
     */
    private class AutoVideoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LIGHT_BACK_BUTTON) {
                changeBackButtonStatus(false);
            } else {
                int what = msg.what;
                if (mAdapter.getSelectedPosition() == what) {
                    mAdapter.playSelected();
                }
            }
        }
    }
}
