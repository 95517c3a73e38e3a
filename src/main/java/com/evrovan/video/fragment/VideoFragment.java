/*
 * Shows a horizontal channel bar above a ViewPager of per-channel news fragments, under a titlebar
 * with a rotating search hint and a header that can carry a skin. On activity creation it binds
 * the views and loads the channel list through a RefreshAllLoader. If that load yields no
 * channels, it asks the remote topic service for config instead. Both paths reach
 * updateChannelList, which picks the current channel and pushes the shared ChannelListHolder list
 * into the bar and the pager adapter. mCurrentChannelEntity is the shared pointer that page
 * changes, visibility changes and the one-shot defOpenChannelId all rewrite, and child fragments
 * are found again by matching its name.
 */
package com.evrovan.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.activity.immersionbar.StatusBarUtils;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.FragmentStatePagerAdapterEx;
import com.evrovan.config.RemoteConfigManager;
import com.evrovan.data.SkinDrawables;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.card.item.HintItem;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.EntryData;
import com.evrovan.search.entry.EntryLoaderFactory;
import com.evrovan.search.entry.EntryNavigator;
import com.evrovan.search.entry.EntryStat;
import com.evrovan.search.entry.RefreshAllLoader;
import com.evrovan.search.entry.view.EntryMarqueeView;
import com.evrovan.search.entry.view.WeixinChannelBar;
import com.evrovan.search.entry.view.WeixinTitlebar;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.suggestion.HintEvent;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicFlags;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.channel.ChannelHorizontalScrollView;
import com.evrovan.weixintopic.read.NewsFragment;
import com.evrovan.weixintopic.read.TopicChildFragment;
import com.evrovan.weixintopic.read.model.ChannelListHolder;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends BaseFragment {

    private static final String TAG = "VideoFragment";

    private View layoutView;
    private ViewPager mNewsListViewPager;
    private MyPagerAdapter mPagerAdapter;
    private MyPagerChangeListener mPageChangeListener;

    private WeixinChannelBar mChannelBar;
    private WeixinTitlebar mWeixinTitleBar;
    /**
     * Set in onAttach by a cast, so the host activity must be an EntryActivity. It supplies
     * getFrom and isActiveInFront, and serves as the Context for the loading and error views.
     */
    private EntryActivity mActivity = null;
    /**
     * Singleton holder of the channel list. Pager positions and bar indexes are indexes into its
     * getChannels(), so the adapter's copy must be refreshed from it whenever the list changes.
     */
    private ChannelListHolder mDataCenter;

    /**
     * The channel treated as selected. It is also the name that getCurrentFragment matches
     * against, so a stale value makes lookups, refreshes and video stops hit the wrong child
     * fragment.
     */
    private ChannelEntity mCurrentChannelEntity;
    private FrameLayout viewContainer;
    /**
     * Cached child fragment, reassigned by stopPlayVideo, onPageSelected and
     * refreshCurrentChannelData. onPageSelected uses the old value to send onPageUnSelected before
     * looking up the new one.
     */
    private TopicChildFragment mCurrentFragment;

    /**
     * Static, so it is shared by every instance. -1 means no channel is pending;
     * getDefChannelEntity resets it to -1 the first time channels are available, so the channel is
     * forced only once per process.
     */
    public static int defOpenChannelId = 101;// 默认启动的频道

    private RecyclingImageView ivSkin;
    private RecyclingImageView logoIc;

    /**
     * Created with the fragment on the main thread and used only to post the delayed pager refresh
     * in updateChannelBarAndFragment.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (EntryActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters. initViews must bind the pager before initWeixinViews sets its adapter,
        // viewContainer must exist before initAllData shows the loading view, and initImmersionBar
        // reads ivSkin bound in initWeixinViews.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initWeixinViews();
        initAllData();
        initImmersionBar();
        EntryStat.recordEnter("enter_video_tab");
    }

    private void initImmersionBar() {
        // Below API 23 the status bar placeholder and the skin header keep their layout heights.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View statusBarView = findViewById(R.id.immersion_bar);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(mActivity);
        ViewGroup.LayoutParams statusParams = statusBarView.getLayoutParams();
        statusParams.height = statusBarHeight;
        statusBarView.setLayoutParams(statusParams);

        // The skin header spans the status bar plus a 48dp bar. For example, a 72px status bar at
        // density 3 gives 72 + 144 = 216px.
        ViewGroup.LayoutParams skinParams = ivSkin.getLayoutParams();
        skinParams.height = statusBarHeight +
                DensityUtils.dpToPx(getContext(), 48.0f);
        ivSkin.setLayoutParams(skinParams);
    }

    private void updateSkinStatus() {
        if (ivSkin != null) {
            // The plain header and default logo are used when there is no skin, in night mode, or
            // when the current skin can use the home effect. Only in the remaining case are both
            // images drawn from the skin.
            if (SkinUtils.hasNoCurrentSkin() || NightModeHelper.isNightModeOn() || (!SkinUtils.hasNoCurrentSkin() && SkinUtils
                    .canUseCurrentHomeEffect())) {
                ivSkin.setBackground(null);
                logoIc.setBackgroundResource(R.drawable.searchbox_ic_logo);
            } else {
                // The stored MD5 identifies the skin package. The header background and the logo
                // are both loaded from it using paths in the same SkinItem1.
                String skinId = PrefManager.getSkinPref().getSkinCurrentShowMd5();
                SkinItem1 item1 = SkinUtils.getCurrentSkinItem();
                ivSkin.setBackground(SkinUtils.loadSkinDrawable
                        (skinId, item1.getHomeTop().getBgXiding()));
                logoIc.setBackground(SkinUtils.loadSkinDrawable(skinId, item1.getSearchTopBar().getIcon()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinDrawables data) {
        // Skin events can arrive while the fragment is detached; isAdded keeps updateSkinStatus
        // from running then.
        if (data != null && isAdded()) {
            updateSkinStatus();
        }
    }

    private void statWeixinPV() {
        // Logs page views for the fixed fallback channel name. The extra log pairs and the map
        // event are sent only when the host's getFrom() is 102. It is called once, after the first
        // load attempt finishes.
        DataSend.sendLogPair("38", "1#\u63a8\u8350");
        DataSend.sendLogPair("38", "2#\u63a8\u8350");
        if (mActivity.getFrom() == 102) {
            DataSend.sendLogPair("45", "1#\u63a8\u8350");
            DataSend.sendLogPair("45", "3#\u63a8\u8350");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("channel_name", "\u63a8\u8350");
            UmengStat.onEventWithMap("wechat_topic_list_from_push_channel_pv", map);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, and the result is kept in layoutView because initWeixinViews
        // looks up its children through it.
        layoutView = inflater.inflate(R.layout.fragment_video, null, false);
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the reset flag on and pages present, every resume jumps the pager back to the first
        // channel.
        if (TopicFlags.resetPositionOnResume && mNewsListViewPager.getChildCount() > 0) {
            mNewsListViewPager.setCurrentItem(0);
        }
        // The hotword display stat is sent only while the host shows tab 3 and the titlebar's
        // search box exists.
        if (getActivity() != null && isTopSearchViewInit() && ((EntryActivity) getActivity()).getCurrentTab() == 3) {
            if (needStateTopSearchBoxHotwordShowOrClick(mWeixinTitleBar.getSearchBoxTextView())) {
                DataSend.sendLogWithValue("18", "47", "3");
            }
        }

        updateSkinStatus();

        // A resume while hidden records nothing and leaves the navigator's channel untouched.
        if (!isHidden()) {
            EntryStat.recordEnter("fragment_resume");
            EntryNavigator.refreshChannel(getContext(), mCurrentChannelEntity);
        }
    }

    /**
     * 搜索框当前文字不为空且与默认提示不同时返回true
     */
    private boolean needStateTopSearchBoxHotwordShowOrClick(EntryMarqueeView searchBoxTextView) {
        // Returns true only when both the box text and the default hint are non-empty and differ.
        // For example, text "a" with hint "b" gives true; text equal to the hint, or either one
        // empty, gives false.
        boolean show = false;
        if (searchBoxTextView != null) {
            String defSearchHint = ChannelManager.getSearchHint();
            String curTextViewString = searchBoxTextView.getText();
            if (!TextUtils.isEmpty(curTextViewString)
                    && !TextUtils.isEmpty(defSearchHint)) {
                if (!curTextViewString.equals(defSearchHint)) {
                    // 展示
                    show = true;
                }
            }
        }
        return show;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled: the returned list of unliked links under
        // "intent_news_link" goes to the child fragment for the current channel, if one is found.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                ArrayList<String> unlikeList = bundle.getStringArrayList("intent_news_link");
                TopicChildFragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.refreshUnlikeData(unlikeList);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus holds no reference after destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空子FragmentManager
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void initViews() {
        mNewsListViewPager = (ViewPager) findViewById(R.id.entry_weixin_viewpager);
    }

    /**
     * 视频全屏状态下，退出
     */
    public boolean isVideoFullScreen() {
        // Returns true, and stops playback in the current child, when either player reports
        // playing or full screen. A caller can then treat the event as consumed.
        boolean result = false;
        if (PlayerFacade.getInstance().isPlaying() || SohuPlayerManager.getInstance().isInFullScreen()) {
            result = true;
            stopPlayVideo();
        }

        return result;
    }

    private void gotoSearch() {
        // Does nothing without an activity. Otherwise it logs, records the current channel, and
        // opens SuggestionActivity. The hint now shown is passed as "bar_hint" when the titlebar
        // is ready, and overridePendingTransition(0, 0) drops the transition animation.
        if (getActivity() != null) {
            DataSend.sendLogPair("38", "22");
            EntryStat.recordClick("go_search");
            EntryNavigator.openChannel(getContext(), getCurrentChannelEntity());
            Intent intent = new Intent(getActivity(), SuggestionActivity.class);
            intent.putExtra("key.from", 1);
            intent.putExtra("search.source.from", 0);
            if (isTopSearchViewInit()) {
                intent.putExtra("bar_hint",
                        mWeixinTitleBar.getSearchBoxTextView().getCurrentItem());
            }
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    private void initWeixinViews() {
        mDataCenter = ChannelListHolder.getInstance();
        viewContainer = (FrameLayout) layoutView.findViewById(R.id.view_container);
        mChannelBar = (WeixinChannelBar) layoutView.findViewById(R.id.weixin_channelbar);

        mChannelBar.setItemClickListener(new ChannelHorizontalScrollView.ItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Tapping the tab that is already selected refreshes its data. Any other tab jumps
                // the pager there without smooth scrolling and scrolls the bar to keep it in view.
                if (mNewsListViewPager != null) {
                    if (mNewsListViewPager.getCurrentItem() == position) {
                        // 点击当前频道，刷新
                        DataSend.sendLogPair("38", "297");
                        UmengStat.onEvent("weixin_channel_click_refresh");
                        refreshCurrentChannelData();
                    } else {
                        mNewsListViewPager.setCurrentItem(position, false);
                        mChannelBar.scrollToPosition(position);
                    }
                }
            }
        });

        ivSkin = (RecyclingImageView) layoutView.findViewById(R.id.iv_skin);
        logoIc = (RecyclingImageView) layoutView.findViewById(R.id.logo_ic);
        mWeixinTitleBar = (WeixinTitlebar) layoutView.findViewById(R.id.weixin_titlebar);
        // Needs mWeixinTitleBar from the line above; otherwise isTopSearchViewInit fails and no
        // hint is set.
        initSearchBarHint();
        mWeixinTitleBar.setOnBtnClickListener(new WeixinTitlebar.OnTitlebarClickListener() {

            @Override
            public void onPhotoClick() {
                EntryStat.recordClick("go_camera");
                EntryNavigator.openChannel(getContext(), getCurrentChannelEntity());
                DataSend.sendLogPair("38", "376");
                QRcodeCaptureActivity.startQRCodeCaptureActivity(getActivity(), 1001, 2);
            }

            @Override
            public void onRefreshClick() {
                DataSend.sendLogPair("38", "375");
                UmengStat.onEvent("weixin_search_box_refresh_click");
                refreshCurrentChannelData();
            }

            @Override
            public void onLogoClick() {
                DataSend.sendLogPair("38", "374");
                UmengStat.onEvent("weixin_topic_search");
                if (mActivity.getFrom() == 102) {
                    DataSend.sendLogPair("45", "13");//45#13
                    UmengStat.onEvent("wechat_topic_list_from_push_search_click");
                }
                gotoSearch();
            }
        });

        // The adapter uses the child fragment manager, so the per-channel fragments belong to this
        // fragment. Its count stays zero until notifyPagerAdapter copies the channels in.
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mPageChangeListener = new MyPagerChangeListener();
        mNewsListViewPager.setAdapter(mPagerAdapter);
        mNewsListViewPager.addOnPageChangeListener(mPageChangeListener);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HintEvent event) {
        // A global flag turns off all live hint updates.
        if (SogouConstants.disableHintUpdate) {
            return;
        }
        if (event != null && !TextUtils.isEmpty(event.json) && isTopSearchViewInit()) {
            List<HintItem> list = HintItem.fromJson(event.json, 3);
            if (ListUtils2.isNotEmpty(list)) {
                // The marquee is replaced only when the parsed list is non-empty and differs from
                // the notices already shown. This avoids restarting the scroll for identical
                // hints.
                if (!list.equals(mWeixinTitleBar.getSearchBoxTextView().getNotices())) {
                    mWeixinTitleBar.getSearchBoxTextView().updateTextAndScrollImmediately(list, true, true);
                }
            }
        }
    }

    private boolean isTopSearchViewInit() {
        return mWeixinTitleBar != null && mWeixinTitleBar.getSearchBoxTextView() != null;
    }

    /**
     * Recolors the hint text with the current resources and reapplies the header. updateSkinStatus
     * draws the plain header while night mode is on.
     */
    public void onNightModeChanged() {
        if (mWeixinTitleBar != null) {
            mWeixinTitleBar.getSearchBoxTextView().updateTextView(
                    getResources().getColor(R.color.suggestion_edit_text_hint_color1));
        }

        updateSkinStatus();
    }

    /**
     * 自存的HintItem此处进行初始化，后续可更新
     */
    private void initSearchBarHint() {
        if (isTopSearchViewInit()) {
            // Saved hint JSON takes priority. Empty JSON, or JSON that parses to an empty list,
            // falls back to setDefaultHint.
            String hintJson = PrefManager.getSettingPref().getHintJson();
            if (TextUtils.isEmpty(hintJson)) {
                setDefaultHint();
            } else {
                List<HintItem> list = HintItem.fromJson(hintJson, 3);
                if (ListUtils2.isEmpty(list)) {
                    setDefaultHint();
                } else {
                    if (!list.equals(mWeixinTitleBar.getSearchBoxTextView().getNotices())) {
                        mWeixinTitleBar.getSearchBoxTextView().updateTextAndScrollImmediately(list, true, true);
                    }
                }
            }
        }
    }

    private void setDefaultHint() {
        // The default hint is set only when channel 0 exists; otherwise the search box keeps
        // whatever it shows.
        if (ChannelManager.getChannelById(0) != null) {
            String curSearchHint = ChannelManager.getSearchHint();
            mWeixinTitleBar.getSearchBoxTextView().setTextWithoutMarquee(curSearchHint);
        }
    }

    private boolean hasWeixinChannel() {
        return ListUtils2.isNotEmpty(ChannelListHolder.getInstance().getChannels());
    }

    private RefreshAllLoader mRefreshAllLoader;

    private void initAllData() {
        // The loading view stays up until the callback replaces it through updateUI, the remote
        // request or the error view.
        mRefreshAllLoader = EntryLoaderFactory.create(getActivity());
        showLoadingView();
        mRefreshAllLoader.load(new RefreshAllLoader.RefreshAllCallback() {
            @Override
            public void onLoaded(boolean isSuccess, @Nullable EntryData entryData) {
                // The callback can arrive after the fragment has left its activity, and every
                // later step needs one.
                if (getActivity() == null) {
                    return;// 防空指针
                }
                // A successful load with channels builds the UI directly. A failure or an empty
                // list falls back to the remote request, which shows its own loading view. The
                // page-view stat is sent in either case.
                if (isSuccess && ListUtils2.isNotEmpty(entryData.getChannels())) {
                    updateUI();
                } else {
                    requestChannelDataFromRemote();
                }
                statWeixinPV();
            }
        });
    }

    /**
     * 请求微信频道数据
     */
    public void requestChannelDataFromRemote() {
        showLoadingView();
        // parseInBackground does nothing, and both outcomes decide what to show by reading
        // ChannelListHolder again rather than the response.
        ServiceLocator.getWeixinTopicService().requestConfig(getActivity(), new ParsedCallback<RemoteConfigManager>() {
            @Override
            public void parseInBackground(HttpResponse2<RemoteConfigManager> response) {
            }

            @Override
            public void onFailure(HttpResponse2<RemoteConfigManager> errResponse) {
                // The retry view appears only when there are no channels. With channels already
                // present, the pages are kept and a network toast is shown only while the host
                // activity is in front.
                if (!hasWeixinChannel()) {
                    showErrorView();
                } else {
                    if (mActivity != null && mActivity.isActiveInFront()) {
                        ToastUtils.showToast(getContext(), R.string.net_error_tips);
                    }
                }
            }

            @Override
            public void onSuccess(HttpResponse2<RemoteConfigManager> response) {
                // 更新频道UI(微信标签栏，左右滑动)
                if (hasWeixinChannel()) {
                    // With channels present, the bar and pager are rebuilt; with none, the bar
                    // gets hideEmpty(true) and the retry view is shown.
                    updateChannelList();
                } else {
                    if (!hasWeixinChannel()) {
                        mChannelBar.hideEmpty(true);
                        showErrorView();
                    }
                }
            }
        });
    }

    private void updateUI() {
        if (ListUtils2.isNotEmpty(mDataCenter.getChannels())) {
            // Resets the selection to the first channel. updateChannelList may still replace it
            // with a pending default channel.
            mCurrentChannelEntity = mDataCenter.getChannels().get(0);
            // 更新视图内容(NewsFragment)
            updateChannelList();
        } else {
            if (!hasWeixinChannel()) {
                mChannelBar.hideEmpty(true);
                showErrorView();
            }
        }

        // Called even when no channel was chosen, in which case the navigator receives null.
        EntryNavigator.refreshChannel(getContext(), mCurrentChannelEntity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("hidden : " + hidden);
        }
        super.onHiddenChanged(hidden);

        // The time spent handling the visibility change is logged at the end.
        long startT = System.currentTimeMillis();
        TopicChildFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // Forwards the visibility change to the child showing the current channel, whether the
            // fragment is being shown or hidden.
            currentFragment.onParentHiddenChanged(hidden);
        }
        if (!hidden) {
            EntryStat.recordEnter("fragment_show");
            EntryNavigator.refreshChannel(getContext(), mCurrentChannelEntity);

            if (mCurrentChannelEntity != null) {
                // Moves the bar focus and indicator to the current channel and logs a page view
                // for it. The extra event is sent only when getFrom() is 102.
                mChannelBar.setFocusWithIndicator(mCurrentChannelEntity.getName());

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("channel_name", mCurrentChannelEntity.getName());
                UmengStat.onEventWithMap("weixin_topic_channel_pv", map);

                if (mActivity.getFrom() == 102) {
                    UmengStat.onEventWithMap("wechat_topic_list_from_push_channel_pv", map);
                }
            }

            // 有默认打开的频道时切换到该频道
            if (getView() != null && getActivity() != null && isAdded()) {
                // A pending default channel replaces the current channel once, and only while the
                // view and activity exist. The pager and bar are moved to it as well.
                ChannelEntity defEntity = getDefChannelEntity();
                if (defEntity != null) {
                    int defIndex = mDataCenter.indexOfChannel(defEntity);
                    if (defIndex >= 0) {
                        mNewsListViewPager.setCurrentItem(defIndex, false);
                        mChannelBar.setFocusWithIndicator(defIndex);
                    }
                    mCurrentChannelEntity = defEntity;
                }
            }
            // Repeats the hotword display stat from onResume for the case where the tab is shown
            // without a resume.
            if (isTopSearchViewInit()) {
                if (needStateTopSearchBoxHotwordShowOrClick(mWeixinTitleBar.getSearchBoxTextView())) {
                    DataSend.sendLogWithValue("18", "47", "3");
                }
            }

            // Reapplies the header in case the skin or night mode changed while hidden.
            updateSkinStatus();
        }
        DebugLog.log(TAG, "cost : " + (System.currentTimeMillis() - startT));
    }

    private ChannelEntity getDefChannelEntity() {
        ChannelEntity channelEntity = null;
        // The pending id is used only once the list is non-empty, and it is cleared even when no
        // channel has that id. For example, with 101 pending and channels loaded, the first call
        // looks up 101 and sets the id to -1; later calls return null without a lookup.
        if (defOpenChannelId != -1 && !mDataCenter.getChannels().isEmpty()) {
            channelEntity = mDataCenter.getChannelById(defOpenChannelId);
            defOpenChannelId = -1;// 实现只开屏打开，后续再进入视频Tab就不用取默认Channel了
        }
        return channelEntity;
    }

    public ChannelEntity getCurrentChannelEntity() {
        return mCurrentChannelEntity;
    }


    private void updateChannelList() {
        // The container is cleared so the loading or error overlay no longer covers the pager.
        mChannelBar.hideEmpty(true);
        // 将错误视图移除
        viewContainer.removeAllViews();
        // Without a current channel, the first one is used as the starting point.
        if (mCurrentChannelEntity == null
                && ListUtils2.isNotEmpty(mDataCenter.getChannels())) {
            mCurrentChannelEntity = mDataCenter.getChannels().get(0);
        }
        boolean needLocateChannel = false;
        // A pending default channel wins over the current one. Otherwise findChannelOrFirst keeps
        // the current channel, or falls back to the first.
        ChannelEntity locateOrDefaultCh = getDefChannelEntity();
        if (locateOrDefaultCh != null) {
            needLocateChannel = true;
        }
        if (!needLocateChannel) {
            mCurrentChannelEntity = mDataCenter.findChannelOrFirst(mCurrentChannelEntity);
        } else {
            mCurrentChannelEntity = locateOrDefaultCh;
        }
        // 更新标签栏(滑动标签) 和 Fragment
        updateChannelBarAndFragment(mCurrentChannelEntity, false);

    }

    /**
     * 在容器上添加LoadingView
     */
    private void showLoadingView() {
        // Loading and error views share one container; removeAllViews keeps a single overlay at a
        // time.
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.removeAllViews();
        LoadingView loadingView = new LoadingView(mActivity);
        viewContainer.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showErrorView() {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.removeAllViews();
        FailedView failedView = new FailedView(mActivity);
        viewContainer.addView(failedView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View v = failedView.findViewById(R.id.error_refresh);
        // Retry runs the remote request again, which replaces this view with a loading view.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestChannelDataFromRemote();
            }
        });
    }


    /**
     * Keys each page by channel name. getItemPosition always returns POSITION_NONE, so
     * notifyDataSetChanged re-resolves every page, and isItemValid lets the base adapter tell
     * whether a saved fragment's name is still in the list.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapterEx {

        public ArrayList<ChannelEntity> channels = new ArrayList<ChannelEntity>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setChannels(ArrayList<ChannelEntity> _channels) {
            // ArrayList.clone is a shallow copy, so later changes to the holder list do not alter
            // the adapter's count until setChannels runs again. The same entity objects are still
            // shared.
            channels = (ArrayList<ChannelEntity>) _channels.clone();
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the copied list yields no fragment.
            if (position >= channels.size()) {
                return null;
            }
            Fragment fragment = NewsFragment.newInstanceFromVideo(channels.get(position));
            return fragment;
        }

        @Override
        public Object getItemKey(Fragment fragment) {
            // Channel names are the identity of a page here, matching getItemId and isItemValid.
            return ((TopicChildFragment) fragment).getChannel().getName();
        }

        @Override
        public Object getItemId(int position) {
            return channels.get(position).getName();
        }

        @Override
        public boolean isItemValid(Object itemId) {
            // Linear scan over the copied channels, comparing names with equals.
            for (ChannelEntity entity : channels) {
                if (entity.getName().equals(itemId)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        /**
         * 将viewpager下的fragment都重建
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    private TopicChildFragment getCurrentFragment() {

        // Scans the child fragments for a TopicChildFragment whose channel name equals the current
        // channel's, or the fixed fallback name when there is no current channel. If none matches,
        // the last TopicChildFragment seen is returned, or null if there are none or the fragment
        // is not added.
        TopicChildFragment fragment = null;
        if (isAdded()) {
            List<Fragment> list = getChildFragmentManager().getFragments();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof TopicChildFragment) {
                        fragment = (TopicChildFragment) list.get(i);
                        if (fragment != null) {
                            String name = mCurrentChannelEntity != null ? mCurrentChannelEntity.getName()
                                    : "\u63a8\u8350";
                            if (fragment.getChannel() != null
                                    && fragment.getChannel().getName().equals(name)) {
                                return fragment;
                            }
                        }
                    }
                }
            }
        }
        return fragment;
    }

    public void stopPlayVideo() {
        mCurrentFragment = getCurrentFragment();
        if (mCurrentFragment != null) {
            // Only NewsFragment children can play video, so other child types are left as they
            // are.
            if (mCurrentFragment instanceof NewsFragment) {
                ((NewsFragment) mCurrentFragment).stopPlayVideo();
            }
        }
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * These fields record where a drag began and the previous offset, so onPageScrolled can
         * tell which way the finger is moving.
         */
        private int dragStartPosition = -1;
        private boolean dragging = false;
        private float lastPositionOffset = 0.0f;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (mChannelBar != null && mCurrentChannelEntity != null) {
                        // Once scrolling settles, the bar is scrolled to the page the pager landed
                        // on.
                        mChannelBar.scrollToPosition(mNewsListViewPager.getCurrentItem());
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    dragging = true;
                    // The page under the finger at drag start is recorded before any offsets
                    // arrive.
                    dragStartPosition = mNewsListViewPager.getCurrentItem();

                    mChannelBar.scrollToPosition(dragStartPosition);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!isAdded()) {
                return;
            }
            // Playback stops in the outgoing page before the current channel changes, because
            // getCurrentFragment looks up the child by that channel's name.
            stopPlayVideo();
            // The position indexes the holder list directly, which matches the adapter only while
            // both hold the same channels in the same order.
            mCurrentChannelEntity = mDataCenter.getChannels().isEmpty() ? null : mDataCenter
                    .getChannels().get(position);
            if (mCurrentChannelEntity != null) {
                DataSend.sendLogWithValue("38", "165", mCurrentChannelEntity.getName());
                mCurrentChannelEntity.setFlagged(true);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("channel_name", mCurrentChannelEntity.getName());
                UmengStat.onEventWithMap("weixin_topic_channel_pv", map);
                if (mActivity.getFrom() == 102) {
                    DataSend.sendLogPair("45", "1#\u63a8\u8350");
                    DataSend.sendLogPair("45", "3#\u63a8\u8350");
                    UmengStat.onEventWithMap("wechat_topic_list_from_push_channel_pv", map);
                }
            }
            // The old child is told it was unselected before the lookup below finds the new one by
            // the updated name.
            if (mCurrentFragment != null) {
                mCurrentFragment.onPageUnSelected();
            }

            mChannelBar.setFocus(mCurrentChannelEntity.getName());
            mCurrentFragment = getCurrentFragment();
            if (mCurrentFragment != null) {
                mCurrentFragment.onPageSelected();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // When position equals the drag start, the user is moving toward the next page.
            // Otherwise position is one less and the target is position + 1 in reverse. For
            // example, from page 2, dragging toward page 3 reports position 2 with offset rising,
            // while dragging toward page 1 reports position 1 with offset falling, aimed at 2.
            if (positionOffset != 0 && dragging) {
                if (dragStartPosition == position) {
                    mChannelBar.changeScrollProgress(position, positionOffset, false);
                    mChannelBar.changeIndicatorLocation(positionOffset, lastPositionOffset, false);
                } else {
                    mChannelBar.changeScrollProgress(position + 1, positionOffset, true);
                    mChannelBar.changeIndicatorLocation(positionOffset, lastPositionOffset, true);
                }
                // Kept so the next callback can pass the bar the change in offset since this one.
                lastPositionOffset = positionOffset;
            }
        }
    }

    private void updateChannelBarAndFragment(ChannelEntity selectedChannelEntity, boolean delayNotifyFragment) {
        if (DebugLog.debugEnabled) {
            DebugLog.logDetail("handy", "updateChannelBarAndFragment  [selectedChannelEntity, delayNotifyFragment] ");
        }
        // The index is taken from the holder list before the bar is updated. A channel missing
        // from the list gives -1, which skips both the bar focus and the pager move.
        int index = mDataCenter.indexOfChannel(selectedChannelEntity);
        // 标签更新
        mChannelBar.updateChannelList(mDataCenter.getChannels());
        if (index >= 0) {
            mChannelBar.setFocusWithIndicator(index);
        }
        // ViewPager和ChannelFragment更新
        if (delayNotifyFragment) {
            // The delayed path posts the pager refresh 300ms later on the main handler; the index
            // captured now is used even if the list changes meanwhile.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyPagerAdapter(index);
                }
            }, 300L);
        } else {
            notifyPagerAdapter(index);
        }
    }

    /**
     * 刷新ViewPager
     *
     * @param index 需要停留在的index
     */
    private void notifyPagerAdapter(int index) {
        // Copies the latest list and then notifies; with POSITION_NONE every page is rebuilt or
        // re-matched by name. Only after that does it move to the requested page.
        mPagerAdapter.setChannels(mDataCenter.getChannels());
        mPagerAdapter.notifyDataSetChanged();
        if (index >= 0 && mNewsListViewPager != null) {
            mNewsListViewPager.setCurrentItem(index);
        }
    }


    public void refreshCurrentChannelData() {
        // Delegates to the child showing the current channel; does nothing if no child is found.
        mCurrentFragment = getCurrentFragment();

        if (mCurrentFragment != null) {
            mCurrentFragment.onRefreshIconClick();
        }
    }

    public void reFocusCurrentChannel() {
        // Moves the bar focus and indicator by channel name.
        mChannelBar.setFocusWithIndicator(mCurrentChannelEntity.getName());
    }
}
