package com.evrovan.search.entry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evrovan.activity.src.StartPageActivity;
import com.evrovan.activity.src.action.StartPageListener;
import com.evrovan.activity.src.startpage.StartPageItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.WifiCleanNotifier;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.FeedNovelShowTimer;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.app.debug.BackDoorActivity;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.Callback2;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.SwitchObserver;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.NoScrollViewPager;
import com.evrovan.base.view.dlg.PushPromptDialog;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.SelectListBottomDialog;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.config.RemoteConfigManager;
import com.evrovan.config.update.ConfigUpdateHelper;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.CreditObserver;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.EntryRefreshEvent;
import com.evrovan.data.FocusChannelEvent;
import com.evrovan.data.NovelCardEvent;
import com.evrovan.data.SkinDrawables;
import com.evrovan.guide.GuideEvent;
import com.evrovan.guide.GuideManager;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.model.GuideInfo;
import com.evrovan.guide.view.BubbleGuide;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.netdiag.NetworkInfoUploader;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.HomeVersionUtils;
import com.evrovan.reader.utils.NovelCardUtils;
import com.evrovan.search.ad.AdvertisementView;
import com.evrovan.search.card.NovelCard;
import com.evrovan.search.card.entry.NovelCardEntry;
import com.evrovan.search.card.item.HintItem;
import com.evrovan.search.card.manager.CardDirtyController;
import com.evrovan.search.channel.ChannelEntryView;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.entry.hotword.HotWord;
import com.evrovan.search.entry.hotword.HotWordCard;
import com.evrovan.search.entry.hotword.HotWordObserver;
import com.evrovan.search.entry.hotword.HotWordRepository;
import com.evrovan.search.entry.view.CardLinearLayout;
import com.evrovan.search.entry.view.CustomSwipeRefreshLayout;
import com.evrovan.search.entry.view.EntryMarqueeView;
import com.evrovan.search.entry.view.SearchHeaderLayout;
import com.evrovan.search.entry.view.WeixinChannelBar;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SearchResultRefresher;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.search.result.market.MarketManager;
import com.evrovan.search.skin.ServerSkinItemBean;
import com.evrovan.search.skin.SkinCenterActivity;
import com.evrovan.search.skin.SkinItem;
import com.evrovan.search.skin.apply.SkinApplier;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinDownloadItem;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.skin.bean.config.SkinConfigBean;
import com.evrovan.search.skin.bean.item.HomeTop;
import com.evrovan.search.suggestion.HintEvent;
import com.evrovan.search.topweather.TopWeatherUtils;
import com.evrovan.search.topweather.item.TopWeatherEntity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.UserInfo2;
import com.evrovan.shortcut.ShortcutCreator;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NotificationHelper;
import com.evrovan.utils.ThreadPoolHolder;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.utils.DensityUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.WeixinLaunchFlags;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.channel.ChannelHorizontalScrollView;
import com.evrovan.weixintopic.channel.FeedChannelPageView;
import com.evrovan.weixintopic.read.NewsFragment;
import com.evrovan.weixintopic.read.RefreshDataEvent;
import com.evrovan.weixintopic.read.TopicChildFragment;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.model.InsertPositionCache;
import com.evrovan.weixintopic.read.model.NetworkRefreshChecker;
import com.evrovan.weixintopic.read.model.ReadRecordManager;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.FeedGuideView;
import com.evrovan.weixintopic.read.view.ListLoadingView;
import com.evrovan.weixintopic.tts.observer.PlaybackObserver;
import com.evrovan.weixintopic.tts.TTSDownloadManager;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.evrovan.weixintopic.tts.TtsActions;
import com.evrovan.weixintopic.tts.bean.ArticleItem;
import com.evrovan.weixintopic.tts.view.NewsTTSPlayBar;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页容器，包含两个部分：<br />
 * <ol>
 * <li>位于顶部的Header，用于首页全局搜索，该部分主要为<b>{@link #mSearchHeaderLayout}</b></li>
 * <li>位于下面的FeedChannel和Adapter、Fragment等，用于承托时间线</li>
 * </ol>
 * <p>
 * 该类管理onAttach、onCreate等基本生命周期、数据加载、搜索栏热词更新等，<b>并控制资源释放</b>。
 * </p>
 */
@SuppressLint("NewApi")
public class EntryFragment extends BaseFragment implements AdvertisementView.AdCloseListener, SearchHeaderLayout.OnSearchHeaderStateListener,
        EasyPermissions.PermissionCallbacks {

    private static final String TAG = "EntryFragment";
    /**
     * Milliseconds a sign-in tip stays visible. The same value is used by the
     * MSG_ID_HIDE_CREDIT_SIGN_TIP message in switchCreditBtnTipsVisualState and by the one-off tip
     * timer in showCreditHintToast.
     */
    private static final long CREDIT_SIGN_TIP_EXPIRE = 3000;

    /**
     * What-codes handled by mHandler. 106 hides the sign-in tip button, 107 calls
     * hiddenRefreshCard, 108 moves the marquee off the server hint, and 109 is the delayed
     * open/close hint update, whose arg1 carries the header state.
     */
    public static final int MSG_ID_HIDE_CREDIT_SIGN_TIP = 106;
    public static final int MSG_ID_HIDE_REFRESH_CARD_TIP = 107;
    public static final int MSG_ID_REFRESH_SEARCHBAR_HINT = 108;
    public static final int MSG_ID_DELAY_REFRESH_SEARCHBAR_HINT = 109;

    /**
     * Delays for MSG_ID_DELAY_REFRESH_SEARCHBAR_HINT: 200 ms after the header opens and 4000 ms
     * after it closes. initSearchBarHint also uses the close delay to schedule the first move away
     * from the server hint.
     */
    private static final int DELAY_HINT_CURRENT_SEARCHHEADER_OPEN = 200;
    private static final int DELAY_HINT_CURRENT_SEARCHHEADER_CLOSE = 4000;
    /**
     * Values written into Message.arg1 by sendDelayRefreshHintMessage, so handleMessage can tell
     * which header transition queued the update.
     */
    private static final int TYPE_HINT_CURRENT_SEARCHHEADER_OPEN = 1;
    private static final int TYPE_HINT_CURRENT_SEARCHHEADER_CLOSE = 2;

    /**
     * States passed to updateTTSPlayState and to the channel bar's read-mode view.
     * changeFragmentReadState shows PAUSE on the bar when reading turns on and START when it turns
     * off.
     */
    public static final int TTS_BAR_STATE_START = 1;
    public static final int TTS_BAR_STATE_PAUSE = 2;
    public static final int TTS_BAR_STATE_CLOSE = 3;
    public static final int DEF_CHANNEL_INDEX = 1;
    /**
     * Static, so it is shared by every instance and outlives a single fragment. It is true while
     * read-aloud mode is on, and it decides whether TTS callbacks also update the channel bar and
     * the list adapter.
     */
    public static boolean isShowReadPlayer = false;

    private RelativeLayout mSkinView;
    private LinearLayout mSearchTopContainer;
    private CreditObserver creditObserver;
    private HotWordCard hotWordCard;
    private HotWordObserver hotWordObserver;
    private SwitchObserver hotWordSwitcherObserver;
    private FrameLayout mFlHompageBubble;
    private SimpleDraweeView mSdvHotSpread;
    private ImageView mIvButtleClose;

    private CreditRefreshListener mLoginObserver;
    // 标记当前下拉刷新是否正在执行
    private boolean mRefreshingRemoteAllData;
    /**
     * Push timestamp set through setPushNewsInfo and read back by getPushTimestamp.
     */
    private long pushTimestamp;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    /*首页支持Coordinator滑动的ViewPager*/
    private NoScrollViewPager mNewsListViewPager;
    /**
     * Channel strip inside the header. initRealChannels fills it and registers it as a
     * ChannelManager listener. It also draws the red dots and builds the guide anchors.
     */
    private ChannelEntryView mChannelViewPager;
    private WeixinChannelBar mChannelBar;
    private ChannelEntity mCurrentChannelEntity;
    private com.evrovan.weixintopic.read.model.ChannelManager mDataCenter;
    private ChannelFragPagerAdapter mPagerAdapter;
    private TopicChildFragment mCurrentFragment;
    private MyPagerChangeListener mPageChangeListener;
    private RecyclingImageView mIvSkinBk;
    private ImageView ivTopBg;
    private SurfaceView skinVideo;
    /**
     * Created lazily by showNormalSkin for video backgrounds and reused through reset() when
     * another skin is applied. onDestroyView stops it, releases it and sets it to null.
     */
    private MediaPlayer skinVideoPlayer;
    /**
     * Built in initAllData by EntryLoaderFactory. loadAll delivers local data and refreshAll
     * delivers remote data, and both report through a RefreshAllCallback.
     */
    private RefreshAllLoader mRefreshAllLoader;
    private View layoutView;
    private NightModeListener mNightModeObserver;
    /**
     * Set only by needShowFeedGuide when the current news fragment already holds data. Nothing in
     * this class resets it.
     */
    public boolean isLoadFinished = false;
    private ViewGroup mWeixinContentLayout;
    private CardLinearLayout mCardLinearLayout;
    private NovelCard mNovelCard;
    /**
     * False on the first onResume, where it only flips to true. Every later resume re-checks
     * whether the novel card is enabled and logs the result.
     */
    private boolean isNeedCheckNovelCardState = false;
    /**
     * Logo view. updateHomeLogoIcBg picks its image from the skin's logo file or from the built-in
     * light and dark pair.
     */
    private RecyclingImageView homeLogoIc;

    /**
     * Document id from a push launch, exposed through getPushNewsDocId. clearPushNews sets it to
     * an empty string, not to null.
     */
    private String pushNewsDocId;
    /**
     * Start of the current stay with the header open, in milliseconds. 0 means no timing is
     * running, so endHomeStandingTime reports at most once per start.
     */
    private long homeStartTime;

    //获取配置信息的时候标记是否需要清除皮肤配置
    private boolean isNeedCheckToReloadSkinConfig = false;
    /**
     * Set in onAttach. It stays null when the host is not an EntryActivity, because the failed
     * cast is caught and only printed.
     */
    private EntryActivity mActivity = null;
    private FeedGuideView feedGuideView;
    private NewsTTSPlayBar newsTtsPlaybar;
    private PlaybackObserver ttsObserver;
    private FrameLayout viewContainer;
    /**
     * Registered in registerListeners and unregistered in onDestroy.
     */
    private CreditSummaryReceiver mSignInReceiver = new CreditSummaryReceiver();

    /**
     * Becomes true only after showHotSpreadView finds a complete bubble config inside its time
     * window. It is cleared when the bubble is closed or the config is invalid.
     */
    private boolean isNeedShowHomepageBubble = false;
    /**
     * Last guide scene shown from a header callback. It starts at -1, so the first open or close
     * always shows a scene, and repeating the same scene is skipped.
     */
    private int currentScene = -1;
    /**
     * Handler on the thread that constructs the fragment. onDestroy drops all of its pending
     * messages and callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_HIDE_CREDIT_SIGN_TIP:
                    if (mTopSearchView != null && mTopSearchView.getCreditTipButton() != null) {
                        mTopSearchView.getCreditTipButton().setVisibility(View.GONE);
                    }
                    break;
                case MSG_ID_HIDE_REFRESH_CARD_TIP:
                    hiddenRefreshCard();
                    break;
                // Fires once, 4000 ms after initSearchBarHint shows the server hint. If the
                // marquee can flip and still shows exactly that hint, it advances past it and
                // logs, and the default item is then deleted. If the marquee cannot flip, the
                // cached hint list is loaded instead.
                case MSG_ID_REFRESH_SEARCHBAR_HINT:
                    if (!SogouConstants.searchHintDisabled) {
                        if (isTopSearchViewInit() && mTopSearchView.getEdit().isCanFlipping()) {
                            String hint = ChannelManager.getSearchHint();
                            String realHit = mTopSearchView.getEdit().getText();
                            if (!TextUtils.isEmpty(realHit) && !TextUtils.isEmpty(hint) && realHit.equals(hint)) {
                                //当前展示的是服务器下发的搜索词，切换到下一个
                                mTopSearchView.getEdit().showNext(true);
                                DataSend.sendLogWithValue("18", "47", "1");
                            }
                            mTopSearchView.getEdit().deleteDefaultItem();
                        } else {
                            initSearchBarHintList(true);
                        }
                        // Removes any duplicate copy. gotoSearch uses hasMessages on this id to
                        // tell whether the server hint is still the word on display, so after this
                        // line that check turns false.
                        mHandler.removeMessages(MSG_ID_REFRESH_SEARCHBAR_HINT);
                    }
                    break;
                case MSG_ID_DELAY_REFRESH_SEARCHBAR_HINT:
                    // Clears any other pending delayed update, so only the transition that fired
                    // now is applied.
                    removeDelayRefreshHintMessages();
                    if (msg.arg1 == TYPE_HINT_CURRENT_SEARCHHEADER_OPEN) {
                        updateHintOnHeaderOpen();
                    } else if (msg.arg1 == TYPE_HINT_CURRENT_SEARCHHEADER_CLOSE) {
                        updateHintOnHeaderClose();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private SearchHeaderLayout mSearchHeaderLayout;

    private TopSearchView mTopSearchView;
    private boolean mIsOpenOrPendingOpen = true; //指示Header是否是Open状态或Pending to open状态
    /**
     * Callback for skins that notifySkinListener applies or installs. On success it posts a
     * SkinDrawables event, which onEvent(SkinDrawables) in this fragment also receives, unless the
     * activity is finishing or night mode is on. When the fragment is not in front, it marks the
     * skin view as not updated in the skin preferences; shiftNeedChangeViewCondition sets that
     * flag back to true.
     */
    SkinApplier.ApplyListener onSkinloadListener = new SkinApplier.ApplyListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSuccess(SkinItem1 skinById, ArrayMap<String, Drawable> drawableMap) {
            if (!mActivity.isFinishOrDestroy() && !NightModeHelper.isNightModeOn()) {//夜间模式不响应
                // The third argument false ends up in event.enabled, so onEvent(SkinDrawables)
                // will not turn night mode off for this skin.
                SkinDrawables event = new SkinDrawables(skinById, drawableMap, false);
                EventBus.getDefault().post(event);

                HashMap<String, String> param = new HashMap<>();
                param.put("skid", skinById.getSkid());
                param.put("name", skinById.getName());
                DataSend.sendWithParams("2", "398", param);
            }

            if (!isInFront()) {
                PrefManager.getSkinPref().setSkinViewUpdated(false);
            }
        }

        @Override
        public void onFailure(boolean automatically) {
        }
    };
    /**
     * True until the hot-word card first gets data. The first appearance is made visible at once
     * and logged; later appearances animate in.
     */
    private boolean isHWCardFirstVisible = true;
    /**
     * Set by onEvent(SkinDrawables) when applying a skin switches night mode off. The night-mode
     * listener then skips re-applying the local skin for that one switch and clears the flag.
     */
    private boolean isToWhiteDayByChangeSkin = false;
    private AdvertisementView mAdViewManager;
    private boolean isPageScroll = false;
    /**
     * Hot words used by taps on the logo and the header. initSearchBarHintList refills the list
     * from the cached hint list, and the click handlers cycle through it with an index stored in
     * settings.
     */
    private List<HintItem> logoClickItem = new ArrayList<>();
    /**
     * Channel id from the createBySchema arguments, -1 when absent. updateChannelList copies it
     * into defOpenChannelId every time the channel list is rebuilt.
     */
    private int backChannelId = -1;

    /**
     * Inflates the ViewStub on first use and caches the bar. It needs layoutView, so it cannot be
     * called before onCreateView.
     */
    public NewsTTSPlayBar getNewsTtsPlaybar() {
        if (newsTtsPlaybar == null) {
            newsTtsPlaybar = (NewsTTSPlayBar) ((ViewStub) layoutView.findViewById(R.id.viewstup_tts_playbar)).inflate();
        }
        return newsTtsPlaybar;
    }

    /**
     * Stores the push URL, doc id and timestamp as arguments under fixed keys. The URL is stored
     * under the key action.jump.feed.page, and the timestamp is stored as a String.
     */
    public static EntryFragment createByPush(String url, String docId, String timestamp) {
        EntryFragment fragment = new EntryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("action.jump.feed.page", url);
        bundle.putString("key.push.docId", docId);
        bundle.putString("key.push.timestamp", timestamp);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the channel id that initAllData reads into backChannelId, with -1 as the default when
     * the argument is missing.
     */
    public static EntryFragment createBySchema(int channelId) {
        EntryFragment fragment = new EntryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action.open.channel.id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 指示当前是否有网络请求正在进行中
     *
     * @return true表示有，反之表示没有
     */
    public boolean isRefreshingRemoteAllData() {
        return mRefreshingRemoteAllData;
    }

    /**
     * Uses the Activity overload. The cached EntryActivity is needed by registerListeners in
     * onCreate, which runs after this method.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        try {
            mActivity = (EntryActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration happens here, not in the view callbacks, so broadcasts, login changes and
     * EventBus events reach the fragment until onDestroy, including while its view is being
     * recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNeedCheckToReloadSkinConfig = false;
        registerListeners();
    }

    /**
     * Order matters. initViews finds the header, pager and cards; initWeixinViews then attaches
     * the pager adapter; skin, channels and data use both. savedInstanceState == null marks a
     * first creation, which triggers the remote request. The header is then forced, without
     * animation, to the remembered open or closed state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initWeixinViews();
        initSearchBarAndSkinAndLiteChannel();
        initAllData(savedInstanceState == null);
        if (mIsOpenOrPendingOpen) {
            mSearchHeaderLayout.open();
        } else {
            mSearchHeaderLayout.close();
        }

        /** 耗时操作放在视图布局完成后执行*/
        UiThreadUtils.postToView(mNewsListViewPager, new Runnable() {
            // Runs from the pager's view queue after layout, so the first frame is not held up by
            // config, hints, ads, weather and tips.
            @Override
            public void run() {
                // Requests the remote config. configCallBack continues with onRequestConfigSuccess
                // on success and with the night tips on failure.
                getGlobalConfig();
                mActivity.delayLoadAfterCardDisplay();

                // 初始化搜索热词。
                initSearchBarHint();
                // 初始化下拉刷新卡片的展示。
                initRefreshCard();
                startAdActIfValid();
                // 初始化状态栏
                initStatusbar();
                // 初始化搜索框的天气部分。
                initTopWeatherView();
                // 展示一些提示和toast。
                showTipsOrToast();
                // 更新shortcuts。
                ShortcutCreator.createShortcuts(mActivity);
                // 检测是否需要显示开启推送权限的对话框
                checkIsNeedShowPushOpenRemind();

                // Credit summary, network init and page-view statistics run on a pool thread at
                // background priority, off the main thread.
                ThreadPoolHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        CreditApi.fetchCreditSummary(null, LoginManager.getInstance().getUserIdOrDefault());
                        UrlUtils2.initNetwork(SogouApplication.getInstance(), null);
                        statWeixinPV();
                    }
                });
                // Logs 0 when the named switch is on and 1 when it is off.
                DataSend.sendLogWithValue("76", "32", SwitcherRegistry.get("paa").isSwitching() ? "0" : "1");
                DataSend.sendLogWithValue("76", "33", SwitcherRegistry.get("paa_banner").isSwitching() ? "0" : "1");
            }
        });
    }

    /**
     * The whole block sits in a Throwable catch, so one failed registration silently skips the
     * ones after it. The receiver is registered only when onAttach managed to cast the host to
     * EntryActivity.
     */
    private void registerListeners() {
        try {
            // 签到结果广播，用于刷新签到按钮
            if (mSignInReceiver != null && mActivity != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("action_get_credit_summary_result");
                mActivity.registerReceiver(mSignInReceiver, filter);
            }

            // 登录状态变化时刷新签到按钮
            mLoginObserver = new CreditRefreshListener();
            LoginManager.getInstance().addObserver(mLoginObserver);
            // 事件注册
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server-provided hint as fixed text, clears the cached hint list and schedules
     * MSG_ID_REFRESH_SEARCHBAR_HINT to move off the hint 4000 ms later. Nothing happens when the
     * hint is empty or the marquee does not exist.
     */
    private void initSearchBarHint() {
        String hint = ChannelManager.getSearchHint();
        if (isTopSearchViewInit() && !TextUtils.isEmpty(hint)) {
            mTopSearchView.getEdit().setTextWithoutMarquee(hint);
            mTopSearchView.getTvSearchTips().setVisibility(View.VISIBLE);
            //清除上次拿到的热词列表数据
            PrefManager.getSettingPref().setSearchHintList(null);
            //切换搜索框hint
            mHandler.sendEmptyMessageDelayed(MSG_ID_REFRESH_SEARCHBAR_HINT, DELAY_HINT_CURRENT_SEARCHHEADER_CLOSE);
        }
    }

    /**
     * Parses the cached JSON twice: the list parsed with type 1 feeds the marquee, and the full
     * list feeds the logo taps. An empty cache returns before logoClickItem is touched, so the
     * previous logo words stay.
     */
    private void initSearchBarHintList(boolean isFirst) {
        if (isTopSearchViewInit()) {
            String hintStr = PrefManager.getSettingPref().getSearchHintList();
            if (TextUtils.isEmpty(hintStr)) {
                return;
            }
            List<HintItem> hintItems = HintItem.fromJson(hintStr, 1);
            //点击logo使用的热词集合
            List<HintItem> logoClickItems = HintItem.fromJson(hintStr);
            logoClickItem.clear();
            if (ListUtils2.isNotEmpty(logoClickItems)) {
                logoClickItem.addAll(logoClickItems);
            }
            // Returns without updating when the parsed list is empty or equals the notices already
            // in the marquee. This avoids restarting the scroll on identical data.
            if (ListUtils2.isEmpty(hintItems) || hintItems.equals(mTopSearchView.getEdit().getNotices())) { //内容相同则不更新
                return;
            }

            mTopSearchView.getEdit().updateTextAndScrollImmediately(hintItems, false, isFirst);
            // A list with exactly one item sends the same show statistic that the other hint paths
            // use.
            if (hintItems.size() == 1) {
                DataSend.sendLogWithValue("18", "47", "1");
            }
        }
    }

    /**
     * True once both the top search view and its marquee exist. Every marquee access in this class
     * checks it first.
     */
    private boolean isTopSearchViewInit() {
        return mTopSearchView != null && mTopSearchView.getEdit() != null;
    }

    /**
     * Runs 4000 ms after the header closes. It advances the marquee and restarts automatic
     * flipping, then logs a show only when the visible word differs from the server hint.
     */
    private void updateHintOnHeaderClose() {
        if (isTopSearchViewInit()) {
            if (mTopSearchView.getEdit().isCanFlipping()) {
                mTopSearchView.getEdit().showNext(true);
                mTopSearchView.getEdit().setStart(true);
            }
            if (needStateTopSearchBoxHotwordShowOrClick(mTopSearchView.getEdit())) {
                DataSend.sendLogWithValue("18", "47", "2");
            }
        }
    }

    /**
     * True only when both texts are non-empty and differ. Example: server hint A and marquee
     * showing B gives true; the marquee showing A, or either text empty, gives false.
     */
    private boolean needStateTopSearchBoxHotwordShowOrClick(EntryMarqueeView editText) {
        boolean neededStat = false;
        if (editText != null) {
            String hint = ChannelManager.getSearchHint();
            String realHit = editText.getText();
            if (!TextUtils.isEmpty(realHit) && !TextUtils.isEmpty(hint) && !realHit.equals(hint)) {
                //当前搜索框热词不是服务器下发的热词时需要统计
                neededStat = true;
            }
        }
        return neededStat;
    }

    /**
     * Runs 200 ms after the header opens. It checks the statistic on the word shown before the
     * advance, then moves one step and pauses flipping, so the open header keeps one fixed word.
     */
    private void updateHintOnHeaderOpen() {
        if (isTopSearchViewInit()) {
            if (needStateTopSearchBoxHotwordShowOrClick(mTopSearchView.getEdit())) {
                DataSend.sendLogWithValue("18", "47", "1");
            }
            if (mTopSearchView.getEdit().isCanFlipping()) {
                mTopSearchView.getEdit().showNext(true);
                mTopSearchView.getEdit().setPaused();
            }

        }
    }

    /**
     * Time of the last update made while the fragment was visible, used to drop calls that arrive
     * within 500 ms of it.
     */
    private long latestUpdateHintTime = 0;

    private void removeDelayRefreshHintMessages() {
        if (mHandler.hasMessages(MSG_ID_DELAY_REFRESH_SEARCHBAR_HINT)) {
            mHandler.removeMessages(MSG_ID_DELAY_REFRESH_SEARCHBAR_HINT);
        }
    }

    /**
     * Queues a new message with arg1 set from the header state, delayed 200 ms for open and 4000
     * ms for close. Earlier copies are not removed here; handleMessage removes them when the first
     * copy fires.
     */
    private void sendDelayRefreshHintMessage(boolean isOpen) {

        Message msg = new Message();
        msg.what = MSG_ID_DELAY_REFRESH_SEARCHBAR_HINT;
        msg.arg1 = isOpen ? TYPE_HINT_CURRENT_SEARCHHEADER_OPEN : TYPE_HINT_CURRENT_SEARCHHEADER_CLOSE;
        mHandler.sendMessageDelayed(msg, isOpen ? DELAY_HINT_CURRENT_SEARCHHEADER_OPEN : DELAY_HINT_CURRENT_SEARCHHEADER_CLOSE);
    }

    /**
     * Called from onResume with isResumed true and from onHiddenChanged with false. It returns
     * early without an activity, without a marquee or with no notices, and on resume also when the
     * current tab is neither TAB_HOME nor TAB_WEIXIN.
     */
    private void updateSearchBarHint(boolean hidden, boolean isResumed) {
        if (getActivity() == null || !isTopSearchViewInit() || ListUtils2.isEmpty(mTopSearchView.getEdit().getNotices())) {
            return;
        }

        EntryActivity entryActivity = (EntryActivity) getActivity();
        if (isResumed && (entryActivity.getCurrentTab() != EntryActivity.TAB_HOME && entryActivity.getCurrentTab() != EntryActivity.TAB_WEIXIN)) {
            return;
        }

        // Throttle. Example: onResume at t=1000 ms and onHiddenChanged at t=1300 ms; the second
        // call is 300 ms later and returns without doing anything.
        if (!hidden) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - latestUpdateHintTime < 500) {
                return;
            }
            latestUpdateHintTime = currentTime;

            if (isSearchHeaderOpen()) {
                if (mTopSearchView.getEdit().isCanFlipping()) {
                    // On a resume where the activity's isRefreshHint is still false, the method
                    // only sets that flag and returns, so the marquee is not advanced on that
                    // pass.
                    if (isResumed && !entryActivity.isRefreshHint) {
                        entryActivity.isRefreshHint = true;
                        return;
                    }
                    mTopSearchView.getEdit().showNext(true);
                    mTopSearchView.getEdit().setPaused();
                }
                if (needStateTopSearchBoxHotwordShowOrClick(mTopSearchView.getEdit())) {
                    DataSend.sendLogWithValue("18", "47", "1");
                }
            } else {
                // With the header closed, the update is deferred 4000 ms through the handler.
                sendDelayRefreshHintMessage(false);
            }
        } else {
            // While hidden, pending updates are cancelled and the marquee is paused.
            removeDelayRefreshHintMessages();
            mTopSearchView.getEdit().setPaused();
        }
    }

    /**
     * Pauses the marquee here only when the header is closed; the open-header path pauses it
     * itself. It also ends the home stay timer and records the feed page exit.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!isSearchHeaderOpen() && isTopSearchViewInit()) {
            mTopSearchView.getEdit().setPaused();
        }

        removeDelayRefreshHintMessages();
        endHomeStandingTime();
        EntryNavigator.recordPageExit(getContext(), getCurrentChannelEntity());
    }

    /**
     * Logs the background event only if the application still reports being in the foreground at
     * this point. The TTS observer is detached here; onResume attaches it again when the play bar
     * resumes.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(SogouApplication.getInstance().isAppForeground()){
            EntryStat.logEvent("app_background");
        }

        TTSPlayerController.getInstance().removeObserver(ttsObserver);
    }

    /**
     * Reapplies the hint color and the search bar background from resources. getResources throws
     * IllegalStateException when the fragment is not attached, and that exception is caught.
     */
    public void onNightModeChanged() {
        try {
            if (isTopSearchViewInit()) {
                mTopSearchView.getEdit().updateTextView(getResources().getColor(R.color.suggestion_edit_text_hint_color1));
                mTopSearchView.getSearchBar().setBackground(getResources().getDrawable(R.drawable.shape_entry_searchbar_default));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the marquee from the cached hint list unless hints are disabled globally. It passes
     * false because this is not the first fill.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HintEvent event) {
        if (!SogouConstants.searchHintDisabled) {
            if (event != null && isTopSearchViewInit()) {
                initSearchBarHintList(false);
            }
        }
    }

    /**
     * The search bar goes first: setDefaultSkin, which initSkin can reach, uses mIvSkinBk and
     * mSearchTopContainer looked up there.
     */
    private void initSearchBarAndSkinAndLiteChannel() {
        initSearchBar();
        initSkin();
        // 频道栏初始化。
        initRealChannels();
    }

    /**
     * Shows the home channels in the entry view and subscribes that view to channel list changes.
     * The cast requires ChannelEntryView to implement ChannelManager.ChannelListListener, and
     * onDestroy removes the listener.
     */
    private void initRealChannels() {
        if (mActivity != null && mChannelViewPager != null) {
            ChannelManager.showChannelsOnView(mActivity.getWindow().getDecorView());
            mChannelViewPager.setChannelBeanList(ChannelManager.getHomeChannels(), false);
            ChannelManager.addListener((ChannelManager.ChannelListListener) mChannelViewPager);
        }
    }

    /**
     * Shared by getGlobalConfig and updateConfig. It does no work in the background step.
     */
    ResponseCallback<RemoteConfigManager> configCallBack = new ParsedCallback<RemoteConfigManager>() {
        @Override
        public void parseInBackground(HttpResponse2<RemoteConfigManager> response) {

        }

        @Override
        public void onSuccess(HttpResponse2<RemoteConfigManager> response) {
            onRequestConfigSuccess();
        }

        @Override
        public void onFailure(HttpResponse2<RemoteConfigManager> response) {
            nightTipsOnResume();
        }
    };

    private void getGlobalConfig() {
        if (mActivity != null && configCallBack != null) {
            ServiceLocator.getWeixinTopicDefault().requestConfig(mActivity, configCallBack);
        }
    }

    /**
     * 检测是否要弹开启推送权限提醒对话框
     */
    private void checkIsNeedShowPushOpenRemind() {
        // New users are never prompted. For everyone else the notification status is logged before
        // the decision is made.
        if (SogouApplication.getInstance().isNewUser()) return;
        boolean sysEnabled = NotificationHelper.areNotificationsEnabled(mActivity);
        boolean appEnabled = SogouPrefs.getBoolean("autoNotify", true);
        if (DebugLog.debugEnabled) {
            DebugLog.logDebug("Tiger", "sysEnable : " + sysEnabled);
            DebugLog.logDebug("Tiger", "appEnable : " + appEnabled);
        }
        String notificationStatus = NotificationHelper.getNotificationStatus();
        DataSend.sendLogWithValue("29", "28", notificationStatus);
        // When both the system and the app switches are on, there is nothing to remind about.
        if (sysEnabled && appEnabled) return;
        long lastRemindTime = PrefManager.getSettingPref().getPushOpenRemindTime();
        long currentTime = System.currentTimeMillis();
        // 推送提醒间隔周期
        long check_interval = 7 * 24 * 60 * 60 * 1000L;
        // The interval is 7*24*60*60*1000 = 604800000 ms; a reminder 8 days ago passes, one 6 days
        // ago does not. The time is saved before the dialog shows, so a dismissed dialog still
        // waits another week.
        if (currentTime - lastRemindTime > check_interval) {
            //更新提醒的时间戳
            PrefManager.getSettingPref().savePushOpenRemindTime();
            //显示弹框
            showPushOpenRemindDialog(sysEnabled, appEnabled);
        }
    }

    /**
     * On accept, the action depends on which switch is off. System off only: open the system
     * settings. App off only: turn the app switch on and show a toast. Both off: turn the app
     * switch on and open the settings.
     */
    public void showPushOpenRemindDialog(final boolean sysEnabled, final boolean appEnabled) {
        PushPromptDialog.showPushPrompt(mActivity, new PushPromptDialog.PushPromptListener() {
            @Override
            public void onAccept() {
                if (!sysEnabled && appEnabled) {
                    //系统通知关闭，应用内通知开启
                    NotificationHelper.openNotificationSettings(mActivity);
                } else if (sysEnabled && !appEnabled) {
                    //系统通知开启，应用内通知关闭
                    SogouPrefs.putBoolean("autoNotify", true);
                    ToastUtils.showToast(mActivity, "开启成功");
                } else if (!sysEnabled && !appEnabled) {
                    //系统和应用内通知都已关闭
                    SogouPrefs.putBoolean("autoNotify", true);
                    NotificationHelper.openNotificationSettings(mActivity);
                }
            }
        });
    }

    /**
     * Loads a start page with an ad only while the home tab is current. The ready callback reads
     * getActivity again because the fragment may no longer be attached when it fires.
     */
    private void startAdActIfValid() {
        if (getActivity() != null && getActivity() instanceof EntryActivity) {
            EntryActivity activity = (EntryActivity) getActivity();
            if (activity != null && activity.getCurrentTab() == EntryActivity.TAB_HOME) {
                StartPageItem.loadStartPageWithAd(new StartPageListener() {
                    @Override
                    public void onReady(StartPageItem startPageItem) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            StartPageActivity.gotoStartPageActivity(activity, startPageItem);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }, 2);
            }
        }
    }

    /**
     * 统计首页PV
     */
    private void statWeixinPV() {
        DataSend.sendLogPair("38", "1#推荐");
        DataSend.sendLogPair("38", "2#推荐");
        // The extra push-source page-view logs are sent only when the activity reports getFrom()
        // == 102.
        if (mActivity.getFrom() == 102) {
            DataSend.sendLogPair("45", "1#推荐");
            DataSend.sendLogPair("45", "3#推荐");

            HashMap<String, String> map = new HashMap<>();
            map.put("channel_name", "推荐");
            UmengStat.onEventWithMap("wechat_topic_list_from_push_channel_pv", map);
        }
    }

    /**
     * Asks the host's night-tips delegate to show if needed. Hosts that are not a BaseActivity are
     * skipped.
     */
    private void nightTipsOnResume() {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity != null && hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).getNightTipsDelegate().showIfNeeded();
        }
    }

    /**
     * Inflates the layout without a parent, then registers the night-mode, credit and hot-word
     * observers, which onDestroyView removes again. The night observer is created only once and is
     * reused when the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_entry, null, false);
        // 夜间模式
        if (mNightModeObserver == null) {
            // Night mode on: fall back to the night default style. Night mode off has three cases.
            // A forced skin arrived during night mode: check the server skin and clear that flag.
            // The switch was caused by applying a skin: return without redrawing. Otherwise: reset
            // to the default and re-apply the saved local skin, if there is one.
            mNightModeObserver = new NightModeListener() {
                @Override
                public void onNightModeChanged(boolean nightModeOn) {
                    if (mChannelViewPager != null) {
                        mChannelViewPager.switchChannelSkinForce(ChannelEntryView.isLightSkin());
                    }
                    if (nightModeOn) {
                        setDefaultSkinInNightStyle();
                    } else {
                        if (SogouPrefs.getInstance().readBoolean("HAS_FORCE_SKIN_IN_NIGHT_STYLE", false)) {
                            //夜间模式期间下发了强制皮肤
                            checkServerSkinAndShow();
                            SogouPrefs.getInstance().commitBoolean("HAS_FORCE_SKIN_IN_NIGHT_STYLE", false);
                        } else {
                            // This early return also skips the search bar refresh at the end of
                            // the listener.
                            if (isToWhiteDayByChangeSkin) {  //换肤触发的切换日间模式，不再重复贴皮肤
                                isToWhiteDayByChangeSkin = false;
                                return;
                            }

                            // Draws the default first, so the header has a consistent look while
                            // the saved skin loads asynchronously. With no saved skin id the
                            // method stops after this. A load failure posts an empty
                            // SkinDrawables, which makes onEvent draw the default skin.
                            setDefaultSkinInNightStyle();
                            if (TextUtils.isEmpty(PrefManager.getSkinPref().getSkinId())) {
                                return;
                            }
                            // 恢复用户日间使用的皮肤
                            SkinApplier.getInstance().applyLocalSkin(getActivity(), false, false, new SkinApplier.ApplyListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onSuccess(SkinItem1 skinById, ArrayMap<String, Drawable> drawableMap) {
                                    // Night mode may have been turned on again while the skin was
                                    // loading, so it is checked once more before drawing.
                                    if (!NightModeHelper.isNightModeOn()) showSkinViewFromNightStyle(skinById, drawableMap);
                                }

                                @Override
                                public void onFailure(boolean automatically) {
                                    SkinDrawables event = new SkinDrawables(null, null);
                                    EventBus.getDefault().post(event);
                                }
                            });
                        }
                    }
                    if (mTopSearchView.getEdit() != null) {
                        mTopSearchView.getEdit().updateTextView(getResources().getColor(R.color.suggestion_edit_text_hint_color1));
                        mTopSearchView.getSearchBar().setBackground(getResources().getDrawable(R.drawable.shape_entry_searchbar_default));
                    }
                }
            };
        }
        NightModeNotifier.registerListener(mNightModeObserver);

        // 积分到账监听
        creditObserver = new CreditObserver() {
            @Override
            public void onCreditUpdate() {
                switchCreditBtnImgSigned();
                switchCreditHintVisualState();
            }
        };
        CreditApi.addListener(creditObserver);

        // 热词卡片
        hotWordObserver = new HotWordObserver() {
            @Override
            public void onDataChanged() {
                updateHotWordCard();
            }
        };
        HotWordRepository.getInstance().registerObserver(hotWordObserver);
        hotWordSwitcherObserver = new SwitchObserver() {
            @Override
            public void onStateChange(String name, boolean enabled, int bit) {
                updateHotWordCard();
            }
        };
        SwitcherRegistry.get("hot_word_card").addItem(hotWordSwitcherObserver);
        return layoutView;
    }

    /**
     * With the switch on, fetches cards and inserts the HotWordCard once, directly after the novel
     * card in the card container. With the switch off or no data, an existing card animates out.
     * initViews calls this, so mCardLinearLayout and mNovelCard must already be found.
     */
    private void updateHotWordCard() {
        if (SwitcherRegistry.get("hot_word_card").isSwitching()) {
            HotWordRepository.getInstance().fetchCards(new Callback2<List<HotWord>>() {
                @Override
                public void onResult(@Nullable List<HotWord> items) {
                    if (!ListUtils2.isEmpty(items)) {
                        if (hotWordCard == null) {
                            hotWordCard = new HotWordCard(getContext());
                            // indexOfChild returns -1 when the novel card is not a child; adding 1
                            // then gives index 0, the top of the container.
                            int index = mCardLinearLayout.indexOfChild(mNovelCard) + 1;
                            mCardLinearLayout.addView(hotWordCard, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        if (isHWCardFirstVisible) { //热词卡片首次出现
                            DataSend.sendLogWithValue("2", "391", "4");
                            hotWordCard.setVisibility(View.VISIBLE);
                        } else {
                            // Later appearances animate in relative to the content layout instead
                            // of snapping.
                            mCardLinearLayout.animVisibleOrGoneChild(true, hotWordCard, mWeixinContentLayout);
                        }
                        isHWCardFirstVisible = false;
                    } else {
                        if (hotWordCard != null) {
                            mCardLinearLayout.animVisibleOrGoneChild(false, hotWordCard, mWeixinContentLayout);
                        }
                    }
                }
            });
        } else {
            if (hotWordCard != null) {
                mCardLinearLayout.animVisibleOrGoneChild(false, hotWordCard, mWeixinContentLayout);
            }
        }
    }

    /**
     * Ends the app start timer before super.onResume. The rest is posted to mHandler so it runs
     * after the current resume pass: novel card checks, ad exposure, hint update, timers, syncing
     * of the TTS bar and guide scenes.
     */
    @Override
    public void onResume() {
        AppStartTimer.getInstance().endStart();
        super.onResume();
        switchChannel();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DataSend.sendLogPair("38", mSearchHeaderLayout.isOpen() ? "158" : "390");
                if (isNeedCheckNovelCardState) {
                    checkNovelCardEnableChanged();
                    DataSend.sendLogWithValue("2", "340", NovelCardEntry.isNeedShowNovelCard() ? "1" : "2");
                } else {
                    isNeedCheckNovelCardState = true;
                }

                //判断小说卡片是否要更新
                checkUpdateNovelCard();
                checkRedDotInNovelChannel();

                if (mAdViewManager != null) {
                    mAdViewManager.reportShow();
                }
                // 更新搜索框热词。
                updateSearchBarHint(false, true);
                startXidingTime("fragment_resume");
                startHomeStandingTime();
                // When the bar's own onResume returns true, the observer removed in onStop is
                // attached again, the bar style is switched to its simple mode when that differs
                // from the controller's paused flag, and playback is marked as not paused.
                if (getNewsTtsPlaybar().onResume()) {
                    TTSPlayerController.getInstance().addObserver(ttsObserver);
                    if (getNewsTtsPlaybar().isSimpleModel() != TTSPlayerController.getInstance().isPaused()) {
                        getNewsTtsPlaybar().switchPlaybarStyle(getNewsTtsPlaybar().isSimpleModel());
                    }
                    TTSPlayerController.getInstance().setPaused(false);
                    if (isShowReadPlayer) {
                        mChannelBar.setReadModeViewState(TTS_BAR_STATE_PAUSE);
                    }
                    if (isShowReadPlayer || (getNewsTtsPlaybar().isVisibility()
                            && TTSPlayerController.getInstance().isEnabled())) {
                        // Play state 1 maps to TTS_BAR_STATE_START in the list; every other state
                        // maps to PAUSE.
                        if (TTSPlayerController.getInstance().getPlayState() == 1) {
                            updateTTSPlayState(TTS_BAR_STATE_START);
                        } else {
                            updateTTSPlayState(TTS_BAR_STATE_PAUSE);
                        }
                    }
                } else {
                    //播放已停止时，需要改变阅读模式UI状态
                    if (isShowReadPlayer) {
                        updateTTSPlayState(TTS_BAR_STATE_PAUSE);
                        mChannelBar.setReadModeViewState(TTS_BAR_STATE_PAUSE);
                    }
                }

                // Re-tints the widgets for the current skin brightness on every resume.
                shiftNeedChangeViewCondition(SkinUtils.isCurrentSkinLight());

                // Guide scenes are skipped while hidden or while the activity's
                // isExecuteXidingAnim is set. An open header uses scene 11, a closed one scene 10.
                if (!isHidden() && !mActivity.isExecuteXidingAnim) {
                    if (isSearchHeaderOpen()) {
                        GuideManager.getInstance().showForScene(getActivity(), null, 11);
                    } else {
                        GuideManager.getInstance().showForScene(getActivity(), null, 10);
                    }
                }
            }
        });
    }

    /**
     * Jumps to the recommend or subscribe page when the static launch flags ask for it.
     * getChildCount counts the page views currently attached, so an index beyond them is ignored.
     * The flags are not cleared here.
     */
    private void switchChannel() {
        if (WeixinLaunchFlags.switchToRecommend) {
            int index = getRecommandIdx();
            if (mNewsListViewPager.getChildCount() > index) {
                mNewsListViewPager.setCurrentItem(index, false);
            }
        } else if (WeixinLaunchFlags.switchToSubscribe) {
            int index = getSubIdx();
            if (mNewsListViewPager.getChildCount() > index) {
                mNewsListViewPager.setCurrentItem(index, false);
                mChannelBar.scrollToPosition(index);
            }
        }
    }

    /**
     * Passes 120000 ms (two minutes) to ConfigUpdateHelper, together with the same callback as the
     * first config request.
     */
    public void updateConfig() {
        ConfigUpdateHelper.updateConfig(120000L, configCallBack);
    }

    /*首次签到提示*/
    private void showCreditHintToast() {
        // The tip only appears while the stored entry count is 0 or 1, and the count is
        // incremented on each such call. Example: the first call reads 0 and stores 1; the second
        // reads 1, shows the tip and stores 2; from the third call on nothing happens.
        if (!SogouConstants.creditHintToastEnabled)
            return;

        int enterTimes = SogouPrefs.getInstance().readInt("enter.entry.times", 0);

        if (enterTimes <= 1) {
            if (enterTimes == 1) {
                if (mTopSearchView != null) {
                    if (mTopSearchView.getCreditTipButton() != null) {
                        mTopSearchView.getCreditTipButton().setVisibility(View.GONE);
                    }

                    if (mTopSearchView.getCreditTipTextview() != null) {
                        TextView textView = mTopSearchView.getCreditTipTextview();
                        if (textView != null) {
                            textView.setText(SogouConstants.creditTipText);
                        }
                    }

                    if (mTopSearchView.getCreditTipLayout() != null) {
                        mTopSearchView.getCreditTipLayout().setVisibility(View.VISIBLE);
                        // This uses a new Handler, not mHandler, so removeCallbacksAndMessages in
                        // onDestroy does not cancel the 3000 ms hide.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mTopSearchView.getCreditTipLayout() != null) {
                                    mTopSearchView.getCreditTipLayout().setVisibility(View.GONE);
                                }
                            }

                        }, CREDIT_SIGN_TIP_EXPIRE);
                    }
                }
            }

            SogouPrefs.getInstance().commitInt("enter.entry.times", ++enterTimes);
        }
    }

    /**
     * Acts only when dirty flag 2 is set. If setData() fails the card is hidden; if it succeeds
     * the card is shown unless the user disabled it. Afterwards every dirty flag is reset, not
     * only flag 2.
     */
    private void checkUpdateNovelCard() {
        if (mNovelCard == null || !CardDirtyController.getInstance().isDirty(2)) {
            return;
        }
        if (!mNovelCard.setData()) {
            mNovelCard.setVisibility(View.GONE);
        } else if (!ReaderPrefs.getInstance().getBoolean("disable_novel_card", false)) {
            mNovelCard.setVisibility(View.VISIBLE);
        }
        CardDirtyController.getInstance().resetAllDirty();
    }

    /**
     * Reads the cached weather entity off the main thread and applies it in onResult. A null
     * entity leaves the weather view unchanged.
     */
    private void initTopWeatherView() {
        // 从缓存中获取实体
        AsyncTasks.ResultTask<TopWeatherEntity> task = new AsyncTasks.ResultTask<TopWeatherEntity>() {
            @Override
            public TopWeatherEntity doInBackground() {
                return loadFromCache();
            }

            @Override
            public void onResult(TopWeatherEntity weatherEntity) {
                applyEntity(weatherEntity);
            }

            public TopWeatherEntity loadFromCache() {
                return TopWeatherEntity.getFromCache();
            }

            public void applyEntity(TopWeatherEntity aEntity) {
                if (aEntity != null) {
                    updateTopWeatherView(aEntity);
                }
            }
        };
        AsyncTasks.submit(task);
    }

    /**
     * Sets a new click handler on every update. A tap also requests location permission when it is
     * not granted; a denial is handled in onPermissionsDenied.
     */
    private void updateTopWeatherView(TopWeatherEntity aEntity) {
        if (aEntity != null && mTopSearchView != null && mTopSearchView.getTopWeatherView() != null) {
            mTopSearchView.getTopWeatherView().showOrUpdateView(aEntity);
            mTopSearchView.getTopWeatherView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTopSearchView.getTopWeatherView().doOnClick();
                    if (!PermissionHelper.isLocationGranted()) {
                        PermissionHelper.requestLocation(EntryFragment.this);
                    }
                }
            });
        }
    }

    private void checkRedDotInNovelChannel() {
        // 未设置展示时隐藏小说频道的小红点
        boolean isForceShowRedDot = SogouPrefs.getInstance().readBoolean("show_red_dot_in_novel_channel", false);

        // This only hides the novel channel dot; showing it is left to showRedDotInNovelChannel
        // after a remote refresh.
        if (!isForceShowRedDot) {
            hideRedDotInNovelChannel();
        }
    }


    /**
     * Only for users who added a novel themselves. The dot shows when the JSON reports an update
     * or when the forced-show preference is set.
     */
    private void showRedDotInNovelChannel(JSONObject jsonObject) {
        boolean isAddNovel = SogouPrefs.getInstance().readBoolean("sogou_add_novel_by_user", false);
        if (isAddNovel) {
            boolean canShowRedDot = BookDownloadUtil.updateNovelRedDot(jsonObject);
            boolean isShowRedDotHavny = SogouPrefs.getInstance().readBoolean("show_red_dot_in_novel_channel", false);
            if (canShowRedDot || isShowRedDotHavny) {
                mChannelViewPager.showRedDotInNovelChannel();
            }
        }
    }

    private void hideRedDotInNovelChannel() {
        if (mChannelViewPager != null) {
            mChannelViewPager.hideRedDotInNovelChannel();
        }
    }

    private void hideRedDotInFocusChannel() {
        if (mChannelViewPager != null) {
            mChannelViewPager.hideRedDotInFocusChannel();
        }
    }

    /**
     * Request code 1 is handled twice. If the insert cache has records, they are added to the
     * current NewsFragment 500 ms later. On RESULT_OK the unliked links from the extras are
     * removed. Every result is then passed on to the current fragment if it is a NewsFragment.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // 返回后插入定向推荐的内容
        if (requestCode == 1 && ListUtils2.isNotEmpty(InsertPositionCache.getInstance().getRecords())) {
            final TopicChildFragment fragment = getCurrentFragment();
            if (fragment != null && fragment instanceof NewsFragment) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((NewsFragment) fragment).insertNewsItem(InsertPositionCache.getInstance().getRecords());
                    }
                }, 500);
            }
        }
        //不喜欢，直接删除
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // On RESULT_OK for request 1, the result intent and its extras must be present,
            // because the intent_news_link list is read from them without a null check.
            ArrayList<String> unlikeList = data.getExtras().getStringArrayList("intent_news_link");
            TopicChildFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.refreshUnlikeData(unlikeList);
            }
        }

        TopicChildFragment fragment = getCurrentFragment();

        if (fragment != null && fragment instanceof NewsFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 清除对象引用并回收资源
     */
    @Override
    public void onDestroyView() {
        // Removes the observers registered in onCreateView and stops and releases the skin video
        // player, so the next view starts without a player.
        super.onDestroyView();

        NightModeNotifier.unregisterListener(mNightModeObserver);
        CreditApi.removeListener(creditObserver);

        if(skinVideoPlayer != null){
            if(skinVideoPlayer.isPlaying()){
                skinVideoPlayer.stop();
            }
            skinVideoPlayer.release();
            skinVideoPlayer = null;
        }

        HotWordRepository.getInstance().unregisterObserver(hotWordObserver);
        SwitcherRegistry.get("hot_word_card").removeItem(hotWordSwitcherObserver);
    }

    /**
     * Undoes the registrations made in onCreate and initRealChannels and drops every mHandler
     * message. Removing the receiver sits in the try block, because unregisterReceiver throws when
     * the receiver was never registered.
     */
    @Override
    public void onDestroy() {
        ChannelManager.removeListener(mChannelViewPager);
        // 事件注销
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);

        try {
            if (mLoginObserver != null) {
                LoginManager.getInstance().removeObserver(mLoginObserver);
            }
            mActivity.unregisterReceiver(mSignInReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * After detaching, sets the support Fragment's private mChildFragmentManager field to null by
     * reflection. Any reflection failure is rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized on the fragment, like the skin setters below. Binds the header to the
     * CoordinatorLayout root and makes this fragment its state listener. Pull-to-refresh calls
     * requestAllDataRemote as a user refresh that also refreshes the feed.
     */
    private synchronized void initViews() {
        /*下拉刷新容器*/
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_entry_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (DebugLog.debugEnabled) {
                    DebugLog.logDebug(TAG, "initViews -> onRefresh.");
                }

                DataSend.sendLogPair("38", "159");   // 下拉刷新微信首页
                UmengStat.onEvent("weixin_home_pull_down_refresh");

                BackDoorActivity.saveHomePageReq("initViews");
                requestAllDataRemote(true, true, false);
            }
        });

        mWeixinContentLayout = (ViewGroup) findViewById(R.id.entry_weixin_content);

        mSearchHeaderLayout = (SearchHeaderLayout) findViewById(R.id.entry_search_header);
        mSearchHeaderLayout.init((CoordinatorLayout) findViewById(R.id.cl_entry_root));
        mSearchHeaderLayout.setOnSearchHeaderStateListener(this);

        mNewsListViewPager = (NoScrollViewPager) findViewById(R.id.entry_weixin_viewpager);
        // The ad container starts hidden; showAd or loadCachedAd decide later whether it appears.
        mAdViewManager = new AdvertisementView(getActivity(), (ViewGroup) findViewById(R.id.banner_card), this);
        mAdViewManager.setContainerVisibility(View.GONE);
        mCardLinearLayout = (CardLinearLayout) findViewById(R.id.ll_search_header_card_container);
        mNovelCard = (NovelCard) findViewById(R.id.novel_card);
        findViewById(R.id.novel_card_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNovelCardMoreClick();
                DataSend.sendLogPair("2", "333");
            }
        });
        // Runs after mCardLinearLayout and mNovelCard are found, because the hot-word card is
        // inserted next to the novel card.
        updateHotWordCard();

        mChannelViewPager = (ChannelEntryView) layoutView.findViewById(R.id.ll_entry_search_channel_container);

        // Sets up the play bar listener and the playback observer. The observer is only attached
        // to the controller when playback starts or on resume.
        initNewsTTSPlaybar();
    }

    /**
     * 微信tts播放栏控制
     */
    private void initNewsTTSPlaybar() {
        // The player reference is taken once, when the listener is created. The end button
        // restarts reading at the first readable article of the current page, or shows a toast
        // when the page has none.
        getNewsTtsPlaybar().setOnPlayBarItemClickListener(new NewsTTSPlayBar.OnPlayBarItemClickListener() {
            TTSPlayerController player = TTSPlayerController.getInstance();

            @Override
            public void onPlayEndClick() {
                if (!ListUtils2.isEmpty(getArticles())) {
                    playTTSNews(getArticles(), 0);
                } else {
                    ToastUtils.showToast(getActivity(), "暂无可朗读内容，请更换频道后重试");
                }
            }

            @Override
            public void onTitleClick() {
                NewsEntity mCurrentArticle = player.findArticleEntity();
                if (mCurrentArticle != null) {
                    WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(getActivity(), mCurrentArticle, 0);
                }
            }

            // When the controller's list has ended but the page still has readable items, playback
            // continues from the page list: at the last item it delegates to playNext, otherwise
            // it plays the next index. indexOf returns -1 for an article not on the page, so -1 +
            // 1 restarts at position 0.
            @Override
            public void onNextClick() {
                updateTTSPlayState(TTS_BAR_STATE_PAUSE);
                if (player.isListEnd() && ListUtils2.isNotEmpty(getArticles())) {
                    NewsEntity currentAtil = player.findArticleEntity();
                    ArrayList<NewsEntity> entities = getArticles();
                    int index = entities.indexOf(currentAtil);
                    if (index == entities.size() - 1) {// 达到队尾
                        player.playNext();
                    } else {
                        playTTSNews(getArticles(), index + 1);
                    }
                } else {
                    player.playNext();
                }
            }

            // Shows PAUSE in the list if read-aloud mode is on, speaks TtsActions.actions[3],
            // releases the player and sets play state 4.
            @Override
            public void onCloseClick() {
                if (isShowReadPlayer) {
                    updateTTSPlayState(TTS_BAR_STATE_PAUSE);
                }
                player.speak(TtsActions.actions[3]);
                player.release();
                player.setPlayState(4);
            }
        });

        // Maps controller callbacks onto named play-button styles and, in read-aloud mode, onto
        // the list's play state.
        ttsObserver = new PlaybackObserver() {
            @Override
            public void onDetail(int playIndex, int segmentCount, String title) {
                super.onDetail(playIndex, segmentCount, title);
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_progress");
                if (!TextUtils.isEmpty(title)) {
                    getNewsTtsPlaybar().updateTitle(title);
                }
                getNewsTtsPlaybar().updateProgress(playIndex);
            }

            @Override
            public void onTitle(String title) {
                super.onTitle(title);
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_play_next_segment");
            }

            // After each article the bar is reset and state 3 is set. With TTS disabled,
            // everything shuts down: the bar is hidden, the observers are removed and the service
            // is stopped. Otherwise the next readable article on the page plays; after the last
            // one the end action is spoken, logged and shown as a toast.
            @Override
            public void onFinish() {
                super.onFinish();
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_play_end");
                TTSPlayerController player = TTSPlayerController.getInstance();
                getNewsTtsPlaybar().setDefaultStyle();// 先恢复初始状态
                player.setPlayState(3);
                if (!player.isEnabled()) { // 直接关闭播放栏
                    getNewsTtsPlaybar().hiddenPlaybar(false);
                    player.removeAllObservers();
                    player.speak(TtsActions.actions[3]);
                    player.stopService();
                    player.setPlayState(4);
                } else if (ListUtils2.isNotEmpty(getArticles())) {// 单条播放结束，播放列表中的下一条
                    NewsEntity currentAtil = player.findArticleEntity();
                    ArrayList<NewsEntity> entities = getArticles();
                    int index = entities.indexOf(currentAtil);
                    if (index == entities.size() - 1) {// 达到队尾
                        player.speak(TtsActions.actions[2]);
                        DataSend.sendLogPair("58", "60");
                        ToastUtils.showToast(getActivity(), getResources().getString(R.string.news_tts_no_more_read));
                    } else {
                        playTTSNews(getArticles(), index + 1);
                    }
                }
            }

            // A pause callback sets TTS_BAR_STATE_START in the list, and the playing callback
            // below sets TTS_BAR_STATE_PAUSE.
            @Override
            public void onPause() {
                super.onPause();
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_play");
                if (isShowReadPlayer) {
                    updateTTSPlayState(TTS_BAR_STATE_START);
                }
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                super.onPlayingChanged(isPlaying);
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_pause");
                if (isShowReadPlayer) {
                    updateTTSPlayState(TTS_BAR_STATE_PAUSE);
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_loading");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_net_error");
            }
        };

    }

    /**
     * Called at the end of every remote refresh. The guide is only considered when the current
     * NewsFragment already has data.
     */
    private void needShowFeedGuide() {
        NewsFragment fragment = getCurNewsFragment();
        if (fragment != null) {
            if (fragment.isThereData()) {
                isLoadFinished = true;
                showFeedGuideView();
            }
        }
    }

    /**
     * One-time: the preference is written after the first call whether or not a view was inflated,
     * so the guide never returns. An inflated guide fades in over 300 ms and hides itself after
     * 3000 ms.
     */
    public void showFeedGuideView() {
        if (!SogouPrefs.getInstance().readBoolean("feed_guide_show", false)) {
            if (feedGuideView == null) {
                feedGuideView = (FeedGuideView) ((ViewStub) layoutView.findViewById(R.id.viewstup_feed_guide)).inflate();
                AlphaAnimation tran = new AlphaAnimation(0.0f, 1.0f);
                tran.setFillAfter(true);
                tran.setDuration(300);
                feedGuideView.startAnimation(tran);
                feedGuideView.setFeedGuideViewListener(new FeedGuideView.FeedGuideViewListener() {

                });
                DataSend.sendLogPair("38", "426");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DebugLog.debugEnabled) {
                            DebugLog.logInfo("handy", "run hideGuide");
                        }
                        hideGuide();
                    }
                }, 3000);

            }

            SogouPrefs.getInstance().commitBoolean("feed_guide_show", true);
        }
    }

    /**
     * 自动执行隐藏
     */
    private void hideGuide() {
        // Does nothing before the guide has been inflated; onSearchHeaderClosed calls it too.
        if (DebugLog.debugEnabled) {
            DebugLog.logInfo("handy", "hideGuide");
        }
        if (feedGuideView != null) {
            AlphaAnimation tran = new AlphaAnimation(1.0f, 0.0f);
            tran.setDuration(300);
            tran.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides both the guide and its content view once the 300 ms fade ends.
                    feedGuideView.setVisibility(View.GONE);
                    feedGuideView.getConentView().setVisibility(View.GONE);
                }
            });

            feedGuideView.startAnimation(tran);
        }
    }

    /**
     * 手动执行隐藏
     */
    public void hiddenFeedGuideView() {
        if (DebugLog.debugEnabled) {
            DebugLog.logInfo("handy", "hiddenFeedGuideView");
        }
        if (feedGuideView != null) {
            hideGuide();
        }
    }

    /**
     * 获取当前列表页面中可朗读的数据
     */
    private ArrayList<NewsEntity> getArticles() {
        // Returns null when there is no current NewsFragment, adapter or item list, and an empty
        // list when no item is a TTS-enabled NewsEntity. Callers test the result with the
        // ListUtils2 emptiness checks before using it.
        NewsFragment curFrag = getCurNewsFragment();
        ArrayList<FeedItem> feeds;
        ArrayList<NewsEntity> newsEntities = null;
        if (curFrag != null && curFrag.mAdapter != null
                && curFrag.mAdapter != null && curFrag.mAdapter.getItems() != null) {
            feeds = curFrag.mAdapter.getItems();
            newsEntities = new ArrayList<NewsEntity>();
            for (int i = 0; i < feeds.size(); i++) {
                if (feeds.get(i) instanceof NewsEntity) {
                    NewsEntity news = (NewsEntity) feeds.get(i);
                    if (news.isTtsEnabled())
                        newsEntities.add(news);
                }
            }
        }
        return newsEntities;
    }

    /**
     * 显示tts播放条
     */
    public void showPlaybar(ArrayList<NewsEntity> entities) {
        // If the controller already has an article in state 1, the list is first marked as
        // playing. The method then returns if the bar is visible; otherwise it attaches the
        // observer, passes the articles, sets state 5 and shows the bar.
        if (TTSPlayerController.getInstance().getCurrentArticle() != null
                && TTSPlayerController.getInstance().getPlayState() == 1) {
            updateTTSPlayState(TTS_BAR_STATE_START);
        }
        if (getNewsTtsPlaybar() == null || getNewsTtsPlaybar().isVisibility()) {
            return;
        }
        DataSend.sendLogPair("58", "40");
        TTSPlayerController.getInstance().addObserver(ttsObserver);
        TTSPlayerController.getInstance().setArticleEntities(entities);
        TTSPlayerController.getInstance().setPlayState(5);
        getNewsTtsPlaybar().showOrHinddenPlaybar(true);
    }

    /**
     * 隐藏tts播放条
     */
    public void hiddenPlaybar() {
        // Counterpart of showPlaybar: resets the bar, detaches the observer, stops the service and
        // sets state 0. It does nothing when the bar is not visible.
        if (getNewsTtsPlaybar() == null || !getNewsTtsPlaybar().isVisibility()) {
            return;
        }
        DataSend.sendLogPair("58", "41");
        getNewsTtsPlaybar().setDefaultStyle();
        TTSPlayerController.getInstance().removeObserver(ttsObserver);
        TTSPlayerController.getInstance().stopService();
        TTSPlayerController.getInstance().setPlayState(0);
        getNewsTtsPlaybar().showOrHinddenPlaybar(true);
    }

    /**
     * 播放列表中指定位置的新闻。
     *
     * @return 开始播放返回 true，反之为false。
     */
    public boolean playTTSNews(ArrayList<NewsEntity> news, int pos) {
        // pos must be a valid index: for a list of 3, pos 2 plays and pos 3 returns false. Without
        // TTS ready, the download dialog opens and false is returned. A hidden bar is opened and
        // starts at pos; a visible bar clears the queue when pos is the article already playing
        // (same non-empty doc id), otherwise it switches to pos.
        boolean play = false;

        if (!ListUtils2.isEmpty(news) && pos <= news.size() - 1) {
            if (!TTSUtils.isTTSReady()) {
                TTSDownloadManager.getInstance().showDownloadDialog(getActivity());
            } else {
                TTSPlayerController player = TTSPlayerController.getInstance();
                if (!getNewsTtsPlaybar().isVisibility()) {// 新启播放条
                    TTSPlayerController.getInstance().addObserver(ttsObserver);
                    getNewsTtsPlaybar().showPlaybar(false);
                    getNewsTtsPlaybar().switchPlaybarStyle(true);
                    TTSPlayerController.getInstance().playArticles(news, pos);
                    play = true;
                } else {
                    if (player.getCurrentArticle() != null && !TextUtils.isEmpty(player.getCurrentArticle().getDocId()) && !TextUtils.isEmpty(news.get(pos).getDocId())
                            && player.getCurrentArticle().getDocId().equals(news.get(pos).getDocId())) {// 与当前播放的是同一条
                        TTSPlayerController.getInstance().clearSpeechQueue();
                    } else {
                        updateTTSPlayState(TTS_BAR_STATE_PAUSE);
                        TTSPlayerController.getInstance().playArticles(news, pos);
                    }
                    play = true;
                }
            }
        }

        return play;
    }

    /**
     * 暂停播放tts。
     */
    public void pauseTTSNews(NewsEntity news) {
        // Stops speech only when the given news is the one currently playing, compared by doc id.
        // An empty docId on the argument never matches.
        ArticleItem article = TTSPlayerController.getInstance().getCurrentArticle();
        if (article != null && !TextUtils.isEmpty(news.docId) && article.getDocId().equals(news.docId))
            TTSPlayerController.getInstance().stopSpeaking();
    }

    /**
     * Needs a current NewsFragment with an adapter, otherwise nothing changes. CLOSE leaves read
     * mode. PAUSE and START turn read mode on if it is off, then pass 0 or 1 with the current
     * article to the adapter.
     */
    private void updateTTSPlayState(int state) {
        ArticleItem article = TTSPlayerController.getInstance().getCurrentArticle();
        NewsFragment curNews = getCurNewsFragment();
        if (curNews != null && curNews.mAdapter != null) {
            switch (state) {
                case TTS_BAR_STATE_CLOSE:
                    changeFragmentReadState(false);
                    break;
                case TTS_BAR_STATE_PAUSE:
                    if (!isShowReadPlayer) {
                        changeFragmentReadState(true);
                    }
                    curNews.mAdapter.updateTtsState(0, article);
                    break;
                case TTS_BAR_STATE_START:
                    if (!isShowReadPlayer) {
                        changeFragmentReadState(true);
                    }
                    curNews.mAdapter.updateTtsState(1, article);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes the static isShowReadPlayer flag and pushes it to the channel bar and the adapter.
     * Turning reading on shows PAUSE on the bar, as the read-mode click handler does. It needs a
     * current NewsFragment; its only caller, updateTTSPlayState, checks for one first.
     */
    private void changeFragmentReadState(boolean isPlay) {
        int mode = isPlay ? TTS_BAR_STATE_PAUSE : TTS_BAR_STATE_START;
        isShowReadPlayer = isPlay;
        mChannelBar.setReadModeViewState(mode);
        NewsFragment curNews = getCurNewsFragment();
        curNews.mAdapter.setReadModeEnabled(isShowReadPlayer);
        curNews.mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除不感兴趣的内容时，如果正在播放的是该内容，则处理下一条
     *
     * @param docId
     */
    public void playNextByDelNoLike(String docId) {
        // Acts only while the bar is visible and the deleted docId is the current article. In play
        // state 2 the player first pauses as if focus was lost. Then the next unread item plays,
        // starting automatically only when the state is 1.
        if (!getNewsTtsPlaybar().isVisibility()) {
            return;
        }
        TTSPlayerController player = TTSPlayerController.getInstance();
        ArticleItem article = player.getCurrentArticle();
        if (article != null && !TextUtils.isEmpty(article.getDocId())
                && docId.equals(article.getDocId())) {
            if (player.getPlayState() == 2) {
                player.pauseOnFocusLoss();
            }
            player.playNextUnread(player.getPlayState() == 1);
        }
    }

    /**
     * Drops a saved skin id whose files are not ready, then chooses: the night style in night
     * mode, the default skin when no skin is set, or otherwise an asynchronous load of the local
     * skin. homeLogoIc is looked up first because these paths can reach updateHomeLogoIcBg.
     */
    private void initSkin() {
        homeLogoIc = (RecyclingImageView) layoutView.findViewById(R.id.header_logo1);
        // 如果皮肤是不可用的话，将该皮肤清空
        if (!SkinUtils.isSkinReady(PrefManager.getSkinPref().getSkinId())) {
            PrefManager.getSkinPref().setSkinId(null);
        }
        if (NightModeHelper.isNightModeOn()) {// 夜间模式
            setDefaultSkinInNightStyle();
        } else if (SkinUtils.hasNoCurrentSkin()) {// 默认皮肤
            setDefaultSkin();
            DataSend.sendLogWithValue("2", "350", "0");
        } else {
            SkinApplier.getInstance().applyLocalSkin(getActivity(),
                    false, false, new SkinApplier.ApplyListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess(SkinItem1 skinById, ArrayMap<String, Drawable> drawableMap) {
                            showSkinViewFromLocal(skinById, drawableMap);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("skid", skinById.getSkid());
                            param.put("name", skinById.getName());
                            DataSend.sendWithParams("2", "398", param);
                        }

                        @Override
                        public void onFailure(boolean automatically) {
                            // A failure posts an empty SkinDrawables, so onEvent(SkinDrawables)
                            // falls back to setDefaultSkin.
                            SkinDrawables event = new SkinDrawables(null, null);
                            EventBus.getDefault().post(event);
                            DataSend.sendLogWithValue("2", "350", "0");
                        }
                    });
        }
    }

    private void initRefreshCard() {
    }

    public void hiddenRefreshCard() {
    }

    /**
     * Posted to the pager's queue once more, so it runs after the deferred block that calls it. A
     * visible bubble is hidden when isCurrentNeedShowBubble no longer holds, for example after its
     * end time or away from the home tab.
     */
    private void showTipsOrToast() {
        UiThreadUtils.postToView(mNewsListViewPager, new Runnable() {
            @Override
            public void run() {
                showCreditHintToast();
                //检查位置权限
                checkIsNeedShowRequestLocationPermission();

                if (getHompageBubble() != null && getHompageBubble().getVisibility() == View.VISIBLE && !isCurrentNeedShowBubble()) {
                    getHompageBubble().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Inflates the bubble stub once, but looks up the image and close views on every call. The two
     * getters below call it first, so their fields are always set before they are returned.
     */
    public FrameLayout getHompageBubble() {
        if (mFlHompageBubble == null) {
            mFlHompageBubble = (FrameLayout) ((ViewStub) layoutView.findViewById(R.id.viewstup_fl_hompage_bubble)).inflate();
        }
        mSdvHotSpread = (SimpleDraweeView) layoutView.findViewById(R.id.sdv_bubble);
        mIvButtleClose = (ImageView) layoutView.findViewById(R.id.iv_buttle_close);
        return mFlHompageBubble;
    }

    public SimpleDraweeView getBubbleSdvHotSpreadView() {
        getHompageBubble();
        return mSdvHotSpread;
    }

    public ImageView getIvBubbleCloseBtn() {
        getHompageBubble();
        return mIvButtleClose;
    }

    /**
     * Only asks again after an earlier refusal. When a refusal time is stored (non-zero) and at
     * least 259200000 ms (72 hours) have passed, permission is requested and the stored time
     * cleared. Any error is swallowed.
     */
    private void checkIsNeedShowRequestLocationPermission() {
        if (!PermissionHelper.isLocationGranted()) {
            try {
                long lastFirstRefuseTime = PrefManager.getSettingPref().getFirstRefuseLocPermDate();
                if (lastFirstRefuseTime != 0) {
                    if (System.currentTimeMillis() - lastFirstRefuseTime >= 259200000L) {
                        PermissionHelper.requestLocation(this);
                        PrefManager.getSettingPref().clearFirstRefuseLocPermDate();
                    }
                }
            } catch (Throwable throwable) {
                // ignored
            }
        }

    }

    /*首页气泡运营位*/
    private void showHotSpreadView() {
        // The bubble config is JSON from the key-value store. It is used when present and the
        // saved bubble signature is empty or differs from the current one. Closing the bubble
        // passes the current signature to the settings preferences' openPreferences.
        String jsonStr = KeyValueStore2.getInstance(SogouApplication.getInstance()).getValue("kv_homepage_bubble");
        if (!TextUtils.isEmpty(jsonStr) && (TextUtils.isEmpty(PrefManager.getSettingPref().getHompageBubbleSig()) || !PrefManager.getSettingPref().getHompageBubbleSig().equals(PrefManager.getSogouSigPref().getValue("homepage_bubble")))) {
            HomepageBubble homepageBubble = GsonProvider.getGson().fromJson(jsonStr, HomepageBubble.class);
            if (homepageBubble == null || TextUtils.isEmpty(homepageBubble.getIconUrl()) || TextUtils.isEmpty(homepageBubble.getStartTime())
                    || TextUtils.isEmpty(homepageBubble.getEndTime()) || TextUtils.isEmpty(homepageBubble.getStartPageId())) {
                getHompageBubble().setVisibility(View.GONE);
                isNeedShowHomepageBubble = false;
                return;
            }
            // Start and end are in seconds and are compared with currentTimeMillis()/1000.
            // Example: start 100 and end 200 show the bubble at 150 and hide it at 201.
            long startTime = Long.parseLong(homepageBubble.getStartTime());
            long endTime = Long.parseLong(homepageBubble.getEndTime());
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime < startTime || currentTime > endTime) {
                isNeedShowHomepageBubble = false;
                getHompageBubble().setVisibility(View.GONE);
                return;
            }

            resetImageHightWidthAndShow(getBubbleSdvHotSpreadView(), homepageBubble);
            // The end time is saved so isCurrentNeedShowBubble can check it again later without
            // parsing the JSON.
            PrefManager.getSettingPref().setHompageBubbleEndTime(endTime);
            if (mActivity != null && mActivity.getCurrentTab() == EntryActivity.TAB_HOME) {
                getHompageBubble().setVisibility(View.VISIBLE);
            } else {
                getHompageBubble().setVisibility(View.GONE);
            }
            isNeedShowHomepageBubble = true;
            // Page id 9 opens the bubble URL in the search activity when one is given. Page id 12
            // opens the skin center, with the URL if present. Other ids do nothing.
            getBubbleSdvHotSpreadView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (homepageBubble.getStartPageId().equals("9")) {
                        if (!TextUtils.isEmpty(homepageBubble.getUrl())) {
                            DataSend.sendLogPair("2", "338");
                            SogouSearchActivity.openUrl(mActivity, homepageBubble.getUrl(), SogouSearchActivity.FROM_ENTRY);
                        }
                    } else if (homepageBubble.getStartPageId().equals("12")) {
                        if (!TextUtils.isEmpty(homepageBubble.getUrl())) {
                            SkinCenterActivity.openUrl(mActivity, homepageBubble.getUrl());
                        } else {
                            SkinCenterActivity.openUrl(mActivity);
                        }
                    }
                }
            });
            if (getIvBubbleCloseBtn() != null) {
                getIvBubbleCloseBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getHompageBubble().setVisibility(View.GONE);
                        isNeedShowHomepageBubble = false;
                        PrefManager.getSettingPref().openPreferences(PrefManager.getSogouSigPref().getValue("homepage_bubble"));
                        DataSend.sendLogPair("2", "339");
                    }
                });
            }
        } else {
            getHompageBubble().setVisibility(View.GONE);
            isNeedShowHomepageBubble = false;
        }
    }

    /**
     * True only while the bubble is wanted, the home tab is current, and the current time in
     * seconds is before a non-zero saved end time.
     */
    private boolean isCurrentNeedShowBubble() {
        if (isNeedShowHomepageBubble && mActivity != null && mActivity.getCurrentTab() == EntryActivity.TAB_HOME) {
            Long hompageBubbleEndTime = PrefManager.getSettingPref().getHompageBubbleEndTime();
            long currentTime = System.currentTimeMillis() / 1000;
            if (hompageBubbleEndTime != 0 && hompageBubbleEndTime > currentTime) {
                return true;
            }
        }
        return false;
    }

    /*加载气泡图片并设置高宽*/
    public void resetImageHightWidthAndShow(final SimpleDraweeView simpleDraweeView, final HomepageBubble homepageBubble) {
        // Loads the icon through Fresco and autoplays it when it is a GIF. When the final image is
        // set, the view is resized to 122x132 dp and the close button is shown. Intermediate
        // images change nothing.
        AbstractDraweeController controller;

        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                setImageSize(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                setImageSize(id, (ImageInfo) imageInfo);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }

            public void setImageSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
                layoutParams.width = DensityUtils.dpToPx(SogouApplication.getInstance(), 122.0f);
                layoutParams.height = DensityUtils.dpToPx(SogouApplication.getInstance(), 132.0f);
                simpleDraweeView.setLayoutParams(layoutParams);
                if (getIvBubbleCloseBtn() != null) {
                    getIvBubbleCloseBtn().setVisibility(View.VISIBLE);
                }
            }

            public void setImageSize(String id, @Nullable ImageInfo imageInfo) {
            }
        };

        // 根据下发的格式决定是否自动播放动画
        if (homepageBubble.IsGif()) {
            controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener).setUri(homepageBubble.getIconUrl()).setAutoPlayAnimations(true).build();
        } else {
            controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener).setUri(homepageBubble.getIconUrl()).build();
        }
        if (controller != null) {
            simpleDraweeView.setController(controller);
        }
    }

    /**
     * Bottom menu with a single item, id 1, which closes the novel card.
     */
    private void onNovelCardMoreClick() {
        DialogListClickItem clickItem = new DialogListClickItem(1, "关闭卡片");
        ArrayList<DialogListClickItem> clickItems = new ArrayList<>();
        clickItems.add(clickItem);
        SelectListBottomDialog.showMenuDialog(mActivity, clickItems, new SelectListBottomDialog.MenuClickListener() {

            @Override
            public void onItemSelected(int id) {
                if (id == 1) {
                    closeNovelCard();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Needs a network. The card is turned off on the server first. Only on success does it animate
     * out and the disabled flags get saved; checkUpdateNovelCard later honors disable_novel_card.
     */
    private void closeNovelCard() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), com.evrovan.base.R.string.no_network_alert);
            return;
        }
        NovelCardUtils.submitCardConfig(0, false, new NovelCardUtils.NovelCardCallback() {

            @Override
            public void onSuccess() {
                mCardLinearLayout.animVisibleOrGoneChild(
                        false, mNovelCard, mWeixinContentLayout);
                DataSend.sendLogPair("2", "315");

                ReaderPrefs.getInstance().putBoolean("novel_card_switcher_changed", true);
                ReaderPrefs.getInstance().putBoolean("disable_novel_card", true);
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(getActivity(), R.string.swtich_novel_card_fail);
            }
        });
    }

    /**
     * The header has collapsed into the feed: image fading on, lazy loading off, bubble hidden,
     * home tab replaced through slideSetCurrentTabAndRecord(1), pager swiping enabled, a running
     * pull refresh stopped, the hint update deferred 4000 ms, and stay timing moved from home to
     * feed.
     */
    @Override
    public void onSearchHeaderClosed() {
        if (getActivity() != null) {
            hideGuide();
            ImageCache.setGlobalFadeEnabled(true);
            NewsFragment.sIsNeedLazyLoadData = false;

            if (getHompageBubble().getVisibility() == View.VISIBLE) {
                getHompageBubble().setVisibility(View.GONE);
            }

            // Kept in step with the header, because the search, camera and header-control paths
            // read this flag, and onActivityCreated uses it to restore the header after the view
            // is recreated.
            mIsOpenOrPendingOpen = false;

            EntryActivity activity = (EntryActivity)getActivity();
            if(activity.getCurrentTab() == EntryActivity.TAB_HOME) {
                activity.slideSetCurrentTabAndRecord(1);
            }

            TopicChildFragment fragment = getCurrentFragment();
            if (fragment != null && fragment instanceof NewsFragment) {
                ((NewsFragment) fragment).onSearchHeaderClosed();
            }

            mNewsListViewPager.setNoScroll(false);
            if (DebugLog.debugEnabled) {
                DebugLog.logInfo("Tiger", "onSearchHeaderClosed");
            }
            updateSearchHeaderClosedSkin();
            // 当前的下拉刷新操作未结束，强制结束之。
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            mSwipeRefreshLayout.setCanChildScrollUp(true);
            checkShowNewsChannelTips();
            hiddenRefreshCard();
            sendDelayRefreshHintMessage(false);
            DataSend.sendLogPair("38", "139");
            UmengStat.onEvent("weixin_suction_state_uv");
            DataSend.sendLogPair("38", "390");
            startXidingTime("enter_xiding"); // 计时
            endHomeStandingTime();
            // Scene 10 is shown only when the last header scene was different, so repeated close
            // callbacks do not show it again.
            if (currentScene != 10) {
                currentScene = 10;
                GuideManager.getInstance().showForScene(getActivity(), null, 10);
            }
        }
    }

    private void updateSearchHeaderClosedSkin() {
    }

    private void checkShowNewsChannelTips() {
        if (getActivity() == null)
            return;

        if (mChannelBar != null)
            mChannelBar.checkShowNewChannelTip();
    }

    /**
     * Counterpart of onSearchHeaderClosed: fading off, the bubble shown again if it is still
     * valid, the TAB_WEIXIN tab switched back to home, the pager reset to the recommend page with
     * the bar scrolled to the start, swiping and child scroll-up disabled, the hint update after
     * 200 ms, ad exposure reported and home stay timing started.
     */
    @Override
    public void onSearchHeaderOpened() {
        if (getActivity() == null) {
            return;
        }

        ImageCache.setGlobalFadeEnabled(false);
        mIsOpenOrPendingOpen = true;
        if (getHompageBubble().getVisibility() == View.GONE) {
            if (isCurrentNeedShowBubble()) {
                getHompageBubble().setVisibility(View.VISIBLE);
            }
        }

        EntryActivity activity = (EntryActivity) getActivity();
        if (activity.getCurrentTab() == EntryActivity.TAB_WEIXIN) {
            activity.setCurrentTab(EntryActivity.TAB_HOME);
        }

        int index = getRecommandIdx();
        if (mNewsListViewPager.getChildCount() > index) {
            mNewsListViewPager.setCurrentItem(index, false);
            if (mChannelBar != null) {
                mChannelBar.setFocusWithIndicator(index);
                mChannelBar.smoothScrollToX(0);
            }
        }
        TopicChildFragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof NewsFragment) {
            ((NewsFragment) fragment).onSearchHeaderOpened();
        }
        mNewsListViewPager.setNoScroll(true);
        mSwipeRefreshLayout.setCanChildScrollUp(false);
        // 更新搜索框热词。
        sendDelayRefreshHintMessage(true);
        if (mAdViewManager != null) {
            mAdViewManager.reportShow();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.logInfo("Tiger", "onSearchHeaderOpened");
        }
        EntryStat.logEvent("exit_xiding"); // 计时
        EntryNavigator.recordPageExit(getContext(), getCurrentChannelEntity());
        startHomeStandingTime();
        if (currentScene != 11) {
            currentScene = 11;
            GuideManager.getInstance().showForScene(getActivity(), null, 11);
        }

    }

    /**
     * Forwards the header animation ratio to the activity; above 0.9 it also calls
     * hiddenRefreshCard.
     */
    @Override
    public void onAnimationRatioChange(float ratio) {
        if (getActivity() == null) {
            return;
        }

        ((EntryActivity) getActivity()).showEntryChangeAnim(ratio);
        if (ratio > 0.9) {
            hiddenRefreshCard();
        }
    }

    /**
     * 频道页展示时点击开启按钮的处理
     */
    public void onTabBtnOpenClick() {
        if (FeedChannelPageView.isShowed()) {
            mActivity.mChannelView.hide();
        }
    }

    /**
     * Before initViews has found the header, the remembered flag is returned instead; it starts as
     * true.
     */
    public boolean isSearchHeaderOpen() {
        if (mSearchHeaderLayout != null) {
            return mSearchHeaderLayout.isOpen();
        }

        return mIsOpenOrPendingOpen;
    }

    /**
     * Side effect: when either player is in full screen, it stops the current feed video before
     * returning true.
     */
    public boolean isVideoFullScreen() {
        boolean isVideoFullscreen = (PlayerFacade.getInstance().getScreenMode() == com.video.player.sogo.PlayMode.FULL_SCREEN
                || SohuPlayerManager.getInstance().isInFullScreen());
        if (isVideoFullscreen) {
            stopPlayVideo();
            return true;
        }

        return false;
    }

    /**
     * Resets widget color according to specified skin scheme.
     *
     * @param lightSkin whether current skin is bright or not.
     */
    @SuppressLint("ResourceAsColor")
    public void shiftNeedChangeViewCondition(boolean lightSkin) {
        // Does nothing until the fragment is added and the search and channel views exist. A light
        // skin passes false to both widgets and a dark skin passes true; the sign-in button style
        // is reapplied either way.
        if (isAdded() && mTopSearchView != null && mChannelViewPager != null) {
            PrefManager.getSkinPref().setSkinViewUpdated(true);
            updateHomeLogoIcBg(lightSkin);
            if(lightSkin) {
                mTopSearchView.setSkinType(false);
                mChannelViewPager.switchChannelSkin(false);
            }else {
                mTopSearchView.setSkinType(true);
                mChannelViewPager.switchChannelSkin(true);
            }
            switchCreditBtnImg();
        }
    }

    /**
     * Looks up the header background views and sizes them before wiring clicks. The marquee opens
     * suggestions, the photo icon opens the QR capture, and the logo and the whole top view share
     * the same three-way logo action.
     */
    private void initSearchBar() {
        mSearchTopContainer =  (LinearLayout) layoutView.findViewById(R.id.ll_entry_search_header_root);
        mIvSkinBk = (RecyclingImageView) layoutView.findViewById(R.id.iv_entry_search_header_bg);
        mSkinView = (RelativeLayout)findViewById(R.id.rl_top_bg);
        skinVideo = (SurfaceView) layoutView.findViewById(R.id.video_entry_search_header_bg);
        ivTopBg = (ImageView) layoutView.findViewById(R.id.iv_bg);
        resetIvSkinBkHeight();
        mTopSearchView = (TopSearchView) layoutView.findViewById(R.id.top_entry_search_header_view);

        mTopSearchView.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2", "8");
                gotoSearch();
            }
        });

        mTopSearchView.getEntryPhoto().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsOpenOrPendingOpen) {
                    EntryStat.logEvent("go_camera"); // 计时
                    EntryNavigator.recordPageExit(getContext(), getCurrentChannelEntity());
                }
                DataSend.sendLogPair("2", "319");
                UmengStat.onEvent("homt_photo");
                QRcodeCaptureActivity.startQRCodeCaptureActivity(getActivity(), QRcodeCaptureActivity.FROM_ENTRY, QRcodeCaptureActivity.MODE_COMMON);
            }
        });

        mTopSearchView.getHeaderLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLogoClick();
            }
        });

        // Same decision as homeLogoClick, except that it reads getClickUrl instead of
        // getLogoClickUrl and skips the extra logo statistic.
        mTopSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SkinUtils.hasNoCurrentSkin() && mActivity.getSkinItem() != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("type", "2");
                    param.put("skid", mActivity.getSkinItem().getSkid());
                    param.put("name", mActivity.getSkinItem().getName());
                    DataSend.sendWithParams("2", "351", param);
                } else {
                    DataSend.sendLogWithValue("2", "351", "0");
                }

                // 根据皮肤跳转url
                if (!SkinUtils.hasNoCurrentSkin() && mActivity.getSkinItem() != null
                        && mActivity.getSkinItem().getHomeTop() != null
                        && !TextUtils.isEmpty(mActivity.getSkinItem().getHomeTop().getClickUrl())) {
                    SogouSearchActivity.openUrl(mActivity, mActivity.getSkinItem().getHomeTop().getClickUrl(), SogouSearchActivity.FROM_ENTRY);
                } else if (SkinUtils.hasNoCurrentSkin() && ListUtils2.isNotEmpty(logoClickItem)) {
                    // Cycles through the logo words with a stored index; an index at or past the
                    // list size wraps to 0. Example: with 3 words and a stored index of 3, word 0
                    // is searched and 1 is stored.
                    int logoClickCount = PrefManager.getSettingPref().getEntryLogoClickItem();
                    if (logoClickItem.size() <= logoClickCount) {
                        logoClickCount = 0;
                    }
                    DataSend.sendLogPair("2", "399");
                    SogouSearchActivity.gotoSearch(mActivity, logoClickItem.get(logoClickCount).getReal(), SogouSearchActivity.FROM_ENTRY_LOGO);
                    PrefManager.getSettingPref().setEntryLogoClickItem(++logoClickCount);
                } else {
                    // 默认动作
                    String words = DateUtils.formatChineseDate(System.currentTimeMillis());
                    SogouSearchActivity.gotoSearch(mActivity, words, SogouSearchActivity.FROM_ENTRY);
                    InterfaceStat.markLogoClick();
                }
            }
        });

    }

    /**
     * 6.0及以上重置皮肤视图高度（含状态栏）
     */
    private void resetIvSkinBkHeight() {
        // Below API 23 the inflated heights are kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (mActivity == null || mIvSkinBk == null) {
            return;
        }
        // Adds the status bar height to the header dimension and applies the result to the image,
        // the video and the container. Example: a 200 px header and a 72 px status bar give 272 px
        // for all three.
        int height = mActivity.getResources().getDimensionPixelSize(R.dimen.entry_top_header_height) + ScreenUtils.getStatusBarHeight(mActivity);

        // 重置皮肤视图布局参数
        ViewGroup.LayoutParams skinParams = mIvSkinBk.getLayoutParams();
        skinParams.height = height;
        mIvSkinBk.setLayoutParams(skinParams);

        ViewGroup.LayoutParams videoParams = skinVideo.getLayoutParams();
        videoParams.height = height;
        skinVideo.setLayoutParams(videoParams);

        ViewGroup.LayoutParams skinViewParams = mSkinView.getLayoutParams();
        skinViewParams.height = height;
        mSkinView.setLayoutParams(skinViewParams);
    }

    /**
     * A skin with a logo URL opens that URL. With no skin and hot words available, the next logo
     * word is searched. Otherwise the current date from DateUtils.formatChineseDate is searched.
     * Statistics are always logged first.
     */
    private void homeLogoClick() {
        DataSend.sendLogPair("2", "326");
        if (!SkinUtils.hasNoCurrentSkin() && mActivity.getSkinItem() != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("type", "2");
            param.put("skid", mActivity.getSkinItem().getSkid());
            param.put("name", mActivity.getSkinItem().getName());
            DataSend.sendWithParams("2", "351", param);
        } else {
            DataSend.sendLogWithValue("2", "351", "0");
        }

        // 根据皮肤跳转url
        if (!SkinUtils.hasNoCurrentSkin() && mActivity.getSkinItem() != null
                && mActivity.getSkinItem().getHomeTop() != null
                && !TextUtils.isEmpty(mActivity.getSkinItem().getHomeTop().getLogoClickUrl())) {
            SogouSearchActivity.openUrl(mActivity, mActivity.getSkinItem().getHomeTop().getLogoClickUrl(), SogouSearchActivity.FROM_ENTRY);
        } else if (SkinUtils.hasNoCurrentSkin() && ListUtils2.isNotEmpty(logoClickItem)) {
            int logoClickCount = PrefManager.getSettingPref().getEntryLogoClickItem();
            if (logoClickItem.size() <= logoClickCount) {
                logoClickCount = 0;
            }
            DataSend.sendLogPair("2", "399");
            SogouSearchActivity.gotoSearch(mActivity, logoClickItem.get(logoClickCount).getReal(), SogouSearchActivity.FROM_ENTRY_LOGO);
            PrefManager.getSettingPref().setEntryLogoClickItem(++logoClickCount);
        } else {
            // 默认动作
            String words = DateUtils.formatChineseDate(System.currentTimeMillis());
            SogouSearchActivity.gotoSearch(mActivity, words, SogouSearchActivity.FROM_ENTRY);
            InterfaceStat.markLogoClick();
        }
    }

    /**
     * Sets the initial sign-in icon, tip image and tip visibility. A tap logs the login and
     * check-in state, starts signing with source 1 and hides the tip; the cast requires the host
     * to be a BaseActivity.
     */
    private void initStatusbar() {
        mTopSearchView.initStatusbar();
        View creditButton = mTopSearchView.getCreditButton();

        // 切换icon
        switchCreditBtnImg();

        creditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = LoginManager.getInstance().isLoggedIn();
                boolean isCheckIn = CreditTaskManager2.isCheckedInToday(LoginManager.getInstance().getUserId());
                DataSend.sendLogWithValue("2", "213", isLogin + "#" + isCheckIn);
                HashMap<String, String> params = new HashMap<>();
                params.put("login", "" + isLogin);
                params.put("signed", "" + isCheckIn);
                UmengStat.onEventWithMap("home_signbutton_click", params);
                CreditApi.startSign((BaseActivity)getActivity(), 1);
                switchCreditBtnTipsVisualState(false);
            }
        });

        switchCreditBtnTipsImg();
        switchCreditBtnTipsVisualState();
        switchCreditHintVisualState();
    }

    private void switchCreditHintVisualState() {
    }

    private void switchCreditHintVisualState(boolean isHint) {
        if (mTopSearchView != null && mTopSearchView.getCreditBtnImgHint() != null) {
            if (isHint) {
                mTopSearchView.getCreditBtnImgHint().setVisibility(View.GONE);
            } else {
                mTopSearchView.getCreditBtnImgHint().setVisibility(View.GONE);
            }
        }
    }

    /**
     * 签到按钮提示显示
     */
    private void switchCreditBtnTipsVisualState() {
        // Logged out: the tip shows at most once per day, based on the last shown time. Logged in:
        // it shows only when the user has not checked in today and it has never been shown (last
        // time <= 0).
        boolean isLogin = LoginManager.getInstance().isLoggedIn();
        boolean isCheckedIn = CreditTaskManager2.isCheckedInToday(LoginManager.getInstance().getUserIdOrDefault());
        long lastShownTime = SogouPrefs.getInstance().getLastShownTime("sign_in_tips_display_time");

        boolean isShow = false;
        if (!isLogin) {
            if (!DateUtils.isToday(lastShownTime)) {
                isShow = true;
            }
        } else {
            if (!isCheckedIn && lastShownTime <= 0) {
                isShow = true;
            }
        }
        switchCreditBtnTipsVisualState(isShow);
    }

    /**
     * Removes any pending hide message first, so an older timer cannot hide a newly shown tip
     * early. The result of isEnterEntryActFew is inverted and must be false for the tip to show
     * with isShow; the tip then hides after 3000 ms and the show time is saved.
     */
    private void switchCreditBtnTipsVisualState(boolean isShow) {
        if (mTopSearchView != null) {
            // 移除之前遗留的延时隐藏消息。
            mHandler.removeMessages(MSG_ID_HIDE_CREDIT_SIGN_TIP);
            boolean enterEntryActFew = SogouPrefs.getInstance().isEnterEntryActFew();
            enterEntryActFew = !enterEntryActFew;
            ImageView tipsButton = mTopSearchView.getCreditTipButton();
            if (tipsButton != null) {
                if (enterEntryActFew && isShow) {
                    Message msg = mHandler.obtainMessage(MSG_ID_HIDE_CREDIT_SIGN_TIP);
                    mHandler.sendMessageDelayed(msg, CREDIT_SIGN_TIP_EXPIRE);
                    tipsButton.setVisibility(View.VISIBLE);
                    SogouPrefs.getInstance().markShown("sign_in_tips_display_time");
                } else {
                    tipsButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The login state chooses between the two tip images.
     */
    private void switchCreditBtnTipsImg() {
        if (mTopSearchView != null) {
            boolean isLogin = LoginManager.getInstance().isLoggedIn();
            ImageView tipsButton = mTopSearchView.getCreditTipButton();
            if (tipsButton != null) {
                if (isLogin) {
                    tipsButton.setImageResource(R.drawable.qiandao_tips2);
                } else {
                    tipsButton.setImageResource(R.drawable.qiandao_tips1);
                }
            }
        }
    }

    /**
     * Styling is delegated to CreditApi.applySignEntryStyle; switchCreditBtnImgSigned below does
     * the same.
     */
    private void switchCreditBtnImg() {
        if (mTopSearchView != null) {
            TextView creditIcon = mTopSearchView.getCreditBtnImg();
            if (creditIcon != null) {
                CreditApi.applySignEntryStyle(creditIcon);
            }
        }
    }

    // 签到成功之后切换签到按钮样式
    private void switchCreditBtnImgSigned() {
        if (mTopSearchView != null) {
            TextView creditIcon = mTopSearchView.getCreditBtnImg();
            if (creditIcon != null) {
                CreditApi.applySignEntryStyle(creditIcon);
            }
        }
    }

    /**
     * From the collapsed header it also logs and ends the stay timers. Opens the suggestion screen
     * without a transition animation, passing the current marquee item as bar_hint. While
     * MSG_ID_REFRESH_SEARCHBAR_HINT is pending and the marquee shows exactly the server hint, the
     * item's real text, text and channel 1 are set from that hint first.
     */
    private void gotoSearch() {
        if (getActivity() != null) {
            if (!mIsOpenOrPendingOpen) {
                DataSend.sendLogPair("38", "22"); // 点击搜索框进入搜索
                EntryStat.logEvent("go_search"); // 计时
                EntryNavigator.recordPageExit(getContext(), getCurrentChannelEntity());
                endHomeStandingTime();
            }

            try {
                Intent intent = new Intent(getActivity(), SuggestionActivity.class);
                intent.putExtra("key.from", SogouSearchActivity.FROM_ENTRY);
                intent.putExtra("search.source.from", 0);
                if (!SogouConstants.searchHintDisabled) {
                    HintItem barHintItem = mTopSearchView.getEdit().getCurrentItem();
                    String realHit = ChannelManager.getSearchHint();
                    String hint = mTopSearchView.getEdit().getText();
                    if (mHandler.hasMessages(MSG_ID_REFRESH_SEARCHBAR_HINT) && !TextUtils.isEmpty(hint)
                            && !TextUtils.isEmpty(realHit) && hint.equals(realHit)) {
                        //当前展示的是服务器下发的热词
                        barHintItem.setReal(realHit);
                        barHintItem.setText(realHit);
                        barHintItem.setChannel(1);
                    }
                    intent.putExtra("bar_hint", barHintItem); //搜索条热词
                }
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One-shot: clears the MarketManager flag first, then runs the stored scheme query as a search
     * and blanks the stored value.
     */
    private void starCall() {
        if (MarketManager.enabled) {
            MarketManager.enabled = false;
            String callScheme = SogouPrefs.getString("pref_key_star_call_scheme_query", "");
            if (!TextUtils.isEmpty(callScheme)) {
                SogouSearchActivity.gotoSearch(mActivity, callScheme, SogouSearchActivity.FROM_SCHEME_QUERY);
                SogouPrefs.putString("pref_key_star_call_scheme_query", "");
            }
        }
    }

    /**
     * Runs the pending scheme query immediately. 300 ms later, on the pager's queue, it refreshes
     * the wifi notification, applies any server skin, shows the bubble, tab tips and night tips,
     * samples network info and downloads plugins.
     */
    public void onRequestConfigSuccess() {
        if (SogouConstants.debugMode)
            AppStartTimer.logStat("onRequestSuccess start.");

        starCall();
        UiThreadUtils.postToViewDelayed(mNewsListViewPager, 300, new Runnable() {
            @Override
            public void run() {
                WifiCleanNotifier.getInstance().refreshWifiNotification();

                notifySkinListener(true);

                //展示首页气泡运营位
                showHotSpreadView();
                if (mActivity != null) {
                    mActivity.showFindTabTips();
                }
                nightTipsOnResume();
                // 上传网络状态
                NetworkInfoUploader.uploadIfSampled(SogouApplication.getInstance());
                PluginManager.getInstance().downloadAllPlugins();
            }
        });
    }

    /**
     * The open-location style is shown only when the view asks for it and there is no cached
     * entity. Otherwise a present and complete entity updates the view. Errors are printed, not
     * rethrown.
     */
    private void showNewestTopWeatherView(final TopWeatherEntity aEntity) {
        try {
            if (mTopSearchView.getTopWeatherView() != null) {
                if (mTopSearchView.getTopWeatherView().isNeedShowOpenLocationViewStyle(aEntity)
                        && TopWeatherEntity.getFromCache() == null) {
                    mTopSearchView.getTopWeatherView().showOpenLocationViewStyle();
                } else if (TopWeatherUtils.isEntityPresent(aEntity) && TopWeatherUtils.isWeatherComplete(aEntity)) {
                    updateTopWeatherView(aEntity);
                }
            }
        } catch (Throwable aThrowable) {
            aThrowable.printStackTrace();
        }
    }

    /**
     * 根据服务器下发的皮肤配置更换皮肤
     */
    private void notifySkinListener(final boolean isForeground) {
        // Skipped in night mode and when the activity was started with getFrom() == 109.
        if (NightModeHelper.isNightModeOn() || mActivity.getFrom() == 109) {
            return;
        }
        // Only forced configs act: either the server sets ifforce, or a force remembered in the
        // skin preferences, which is then kept set.
        String skinJson = SogouPrefs.getInstance().readString("userskin_from_net1", null);
        if (!TextUtils.isEmpty(skinJson)) {
            final SkinConfigBean skinConfigBean = GsonProvider.getGson().fromJson(skinJson, SkinConfigBean.class);
            final String localSkinId = PrefManager.getSkinPref().getSkinId();
            if (skinConfigBean != null && (skinConfigBean.getIfforce() != 0 || PrefManager.getSkinPref().isForceSkin())) {
                PrefManager.getSkinPref().setForceSkin(true);
                // 服务器下发default表示取消皮肤
                if (!TextUtils.isEmpty(skinConfigBean.getSkid()) && skinConfigBean.getSkid().equals("default")
                        && !(mActivity.isFinishOrDestroy() || NightModeHelper.isNightModeOn())) {
                    // Clears the saved skin, posts an empty SkinDrawables so the default skin is
                    // drawn, and re-tints the widgets.
                    DataSend.sendLogPair("33", "53");
                    PrefManager.getSkinPref().setSkinId(null);
                    SkinDrawables event = new SkinDrawables(null, null);
                    EventBus.getDefault().post(event);
                    shiftNeedChangeViewCondition(SkinUtils.isCurrentSkinLight());
                    return;
                } else if (skinConfigBean != null && !TextUtils.isEmpty(skinConfigBean.getIsValidOnlyHead())
                        && !TextUtils.isEmpty(skinConfigBean.getSkid()) && !TextUtils.isEmpty(skinConfigBean.getZipUrl())
                        && !TextUtils.isEmpty(skinConfigBean.getZipVersion()) && !TextUtils.isEmpty(skinConfigBean.getMd5())) {
                    // 皮肤已经是最新版本,不用重新下载
                    if (!TextUtils.isEmpty(localSkinId) && localSkinId.equals(skinConfigBean.getMd5().toUpperCase())) {
                        // Local skin ids are stored as the upper-case md5 (see setSkinId below),
                        // so the comparison uses the same form.
                        return;
                    }
                    // 皮肤只替换首页头部且当前系统低于M，不用下载
                    if (skinConfigBean.getIsValidOnlyHead().equals("0") && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                        return;
                    }
                    String skid = skinConfigBean.getMd5().toUpperCase();
                    // Files already unpacked: the saved id is switched and the skin applied.
                    // Otherwise the skin is downloaded and installed.
                    if (SkinUtils.isSkinReady(skid)) {
                        PrefManager.getSkinPref().setSkinId(skid);
                        SkinApplier.getInstance().applyLocalSkin(mActivity, false, false, onSkinloadListener);
                    } else {
                        // Download rule: always on wifi. Off wifi, only when the config's wifi
                        // field is non-empty and not "0" and the local id is empty or differs from
                        // the config skid. Example: mobile data, wifi "1" and a local id equal to
                        // skid means no download.
                        if ((NetworkUtils.isWifiConnected(getActivity()) || (!TextUtils.isEmpty(skinConfigBean.getWifi()) && !skinConfigBean.getWifi().equals("0"))) &&
                                (NetworkUtils.isWifiConnected(getActivity()) || TextUtils.isEmpty(localSkinId) || !localSkinId.equals(skinConfigBean.getSkid()))) {
                            SkinDownloadItem skinDownloadItem = new SkinDownloadItem();
                            skinDownloadItem.setJustHomeEffect(skinConfigBean.getIsValidOnlyHead());
                            skinDownloadItem.setZipVersion(skinConfigBean.getZipVersion());
                            skinDownloadItem.setZipUrl(skinConfigBean.getZipUrl());
                            skinDownloadItem.setMd5(skinConfigBean.getMd5());
                            // The config skid must be a decimal integer string for
                            // Integer.parseInt.
                            skinDownloadItem.setSkid(Integer.parseInt(skinConfigBean.getSkid()));
                            SkinApplier.getInstance().installSkin(mActivity, skinDownloadItem, true, onSkinloadListener);
                        }
                    }
                }
            }
        }
    }

    /**
     * Migrates an old-format current skin id. When no current skin bean is stored and the old id
     * equals the server skin's skid, the server bean is saved as current and the old id cleared.
     * Null or "{}" JSON returns early.
     */
    private void checkShowLastVersionSkin() {
        String skinBeanJsonByServer = SogouPrefs.getInstance().readString("userskin_from_net1", null);
        if (skinBeanJsonByServer == null || skinBeanJsonByServer.equals("{}")) {
            return;
        }
        ServerSkinItemBean serverSkinItemBean = GsonProvider.getGson().fromJson(skinBeanJsonByServer, ServerSkinItemBean.class);
        if(serverSkinItemBean == null) {
            return;
        }
        String currentSkinIdForLastVersion = SogouPrefs.getInstance().readString("current_skin_id", "");
        //把旧版本的皮肤信息保存为当前皮肤
        if (SogouPrefs.getInstance().getCurrentSkinBean() == null && !TextUtils.isEmpty(currentSkinIdForLastVersion) && currentSkinIdForLastVersion.equals(serverSkinItemBean.getSkid())) {
            String toJson = GsonProvider.getGson().toJson(serverSkinItemBean, ServerSkinItemBean.class);
            SogouPrefs.getInstance().setCurrentSkinBean(toJson);
            //将旧的皮肤id置空
            SogouPrefs.getInstance().commitString("current_skin_id", "");
        }
    }

    /**
     * Stores the server skin's logo click settings. In night mode it only remembers a forced skin
     * (ifforce 1) for the night-mode listener and keeps the night default. In day mode it compares
     * with the local bean when neither the force flag nor ifforce 1 is set. Parse errors are
     * printed.
     */
    public void checkServerSkinAndShow() {
        String skinBeanJsonByServer = SogouPrefs.getInstance().readString("userskin_from_net1", null);
        if (skinBeanJsonByServer != null && !skinBeanJsonByServer.equals("{}")) {
            try {
                ServerSkinItemBean serverSkinItemBean = GsonProvider.getGson().fromJson(skinBeanJsonByServer, ServerSkinItemBean.class);
                if (serverSkinItemBean != null) {
                    SkinItem.Click click = serverSkinItemBean.getClick();
                    SogouPrefs.getInstance().setCurrentHomeLogoClick(click);
                    SkinItem skinBeanByServer = SogouPrefs.getInstance().getCurrentSkinBean();
                    boolean isForce = SogouPrefs.getInstance().readBoolean("has_force_change_skin", false);
                    if (NightModeHelper.isNightModeOn()) {
                        if (serverSkinItemBean.getIfforce() == 1) {
                            SogouPrefs.getInstance().commitBoolean("HAS_FORCE_SKIN_IN_NIGHT_STYLE", true);
                        }
                        setDefaultSkinInNightStyle();
                    } else {
                        if (!isForce && serverSkinItemBean.getIfforce() != 1) {
                            checkSkinNetSameAsLocal(serverSkinItemBean, skinBeanByServer);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false only when both skin ids exist and differ; a missing local bean counts as the
     * same skin.
     */
    private boolean checkSkinNetSameAsLocal(ServerSkinItemBean serverSkinItemBean, SkinItem skinBeanByLocal) {
        String skidOfSkinItemBeanByLocal = null;
        if (skinBeanByLocal != null) {
            skidOfSkinItemBeanByLocal = skinBeanByLocal.getSkid();
        }
        if (skidOfSkinItemBeanByLocal != null && !serverSkinItemBean.getSkid().equals(skidOfSkinItemBeanByLocal)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Animates the ad container out when the ad view reports that it was closed.
     */
    @Override
    public void onAdClose() {
        mCardLinearLayout.animVisibleOrGoneChild(false, mAdViewManager.getView(), mWeixinContentLayout);
    }


    /**
     * Only needWhiteTheme is used. The widgets are re-tinted and the header container is made
     * transparent, so the skin image under it is visible.
     */
    private void handleFullSkinSucc(SkinItem1 skinItem, boolean isLocal, boolean needWhiteTheme) {
        shiftNeedChangeViewCondition(needWhiteTheme);
        mSearchTopContainer.setBackgroundResource(com.video.R.color.transparent);
    }

    /**
     * Shows the logo and makes the doodle container INVISIBLE, so it keeps its space in the
     * layout.
     */
    private void showNormalSkinViewStyle() {
        mTopSearchView.getHeaderLogo().setVisibility(View.VISIBLE);
        mTopSearchView.getDoodleParrent().setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the skin image and video, restores the default footer and header color, reloads the
     * cached ad, and re-tints for a light skin through handlerDefaultSkinSucc.
     */
    private synchronized void setDefaultSkin() {
        if (mActivity != null) {
            mIvSkinBk.setImageResource(com.video.R.color.home_top_bg);
            mIvSkinBk.setVisibility(View.GONE);
            mActivity.setDefaultFooter();
        }
        if (skinVideo != null) {
            skinVideo.setVisibility(View.INVISIBLE);
        }
        if (mAdViewManager != null) {
            mAdViewManager.loadCachedAd();
        }

        mSearchTopContainer.setBackgroundResource(com.video.R.color.home_top_bg);
        handlerDefaultSkinSucc();
        updateSearchHeaderClosedSkin();
    }

    /**
     * Like setDefaultSkin, but the logo follows the current skin item's theme color and the light
     * re-tint is not forced.
     */
    private synchronized void setDefaultSkinInNightStyle() {
        if (mActivity != null) {
            mIvSkinBk.setImageResource(com.video.R.color.home_top_bg);
            mIvSkinBk.setVisibility(View.GONE);
            mActivity.setDefaultFooter();
        }
        if (skinVideo != null) {
            skinVideo.setVisibility(View.INVISIBLE);
        }
        mSearchTopContainer.setBackgroundResource(com.video.R.color.home_top_bg);
        showNormalSkinViewStyle();
        updateHomeLogoIcBg(SkinUtils.isLightThemeColor(mActivity.getSkinItem()));
        updateSearchHeaderClosedSkin();
        if (mAdViewManager != null) {
            mAdViewManager.loadCachedAd();
        }
    }

    /**
     * Without a skin, in night mode or without a skin item, the built-in logo is used: the light
     * image when needWhiteTheme is false, the dark one when it is true. A skin with logo type 1
     * loads the skin's logo file through Fresco with autoplay; other logo types use the built-in
     * pair.
     */
    private void updateHomeLogoIcBg(boolean needWhiteTheme) {
        if (SkinUtils.hasNoCurrentSkin() || NightModeHelper.isNightModeOn() || mActivity.getSkinItem() == null) {
            if (!needWhiteTheme) {
                homeLogoIc.setImageResource(R.drawable.logo_ic01_skin_light);
            } else {
                homeLogoIc.setImageResource(R.drawable.logo_ic01_skin_dark);
            }
        } else if (mActivity.getSkinItem() != null) {
            SkinItem1 skinItem = mActivity.getSkinItem();
            if (null == skinItem || skinItem.getHomeTop().getLogoType() == 1) {
                String underlyingBmPath = SkinUtils.getSkinResourcePath(PrefManager.getSkinPref().getSkinId(), skinItem.getHomeTop().getBgLogo());
                // 使用皮肤中的logo，支持gif
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse("file://" + underlyingBmPath))
                        .setAutoPlayAnimations(true)
                        .build();
                // setController is skipped when the same request is already attached, so the same
                // file is not loaded again.
                if (homeLogoIc.getController() == null
                        || homeLogoIc.getController() != null && !homeLogoIc.getController().isSameImageRequest(controller)) { // 相同请求不重复设置
                    homeLogoIc.setController(controller);
                }

            } else {
                if (!needWhiteTheme) {
                    homeLogoIc.setImageResource(R.drawable.logo_ic01_skin_light);
                } else {
                    homeLogoIc.setImageResource(R.drawable.logo_ic01_skin_dark);
                }
            }
        }
    }

    private void handlerDefaultSkinSucc() {
        showNormalSkinViewStyle();
        shiftNeedChangeViewCondition(true);
    }

    /**
     * Remembers the target state, then opens or closes at once or with animation; an animated open
     * also stops the feed video. Before initViews only the flag changes, and onActivityCreated
     * applies it.
     */
    public void headerControl(boolean isOpen, boolean isAni) {
        mIsOpenOrPendingOpen = isOpen;
        if (mSearchHeaderLayout != null) {
            if (!isAni) {
                if (isOpen) {
                    mSearchHeaderLayout.open();
                } else {
                    mSearchHeaderLayout.close();
                }
            } else {
                if (isOpen) {
                    mSearchHeaderLayout.animToOpen();
                    stopPlayVideo();
                } else {
                    mSearchHeaderLayout.animToClose();
                }

            }
        }
    }

    /**
     * Ignored until the fragment is added. An empty skin draws the default. A skin with enabled
     * true while night mode is on first turns night mode off and sets isToWhiteDayByChangeSkin, so
     * the night listener does not apply the local skin a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEvent(SkinDrawables event) {
        if (event == null || !isAdded()) {
            return;
        }
        SkinItem1 skinItem = event.skin;
        if (skinItem == null) {
            setDefaultSkin();
        } else {
            if (SogouPrefs.getInstance().isNightMode() && event.enabled) {
                isToWhiteDayByChangeSkin = true;
                NightModeHelper.applyNightMode(false, mActivity, 0);
            } else {
                isToWhiteDayByChangeSkin = false;
            }
            showSkinViewFromNet(skinItem, event.drawables);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FocusChannelEvent event) {
        if (event == null || !isAdded()) {
            return;
        }
        hideRedDotInFocusChannel();
    }

    /**
     * Sticky, so a NovelCardEvent posted before this fragment registered is delivered when it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NovelCardEvent event) {
        checkUpdateNovelCard();
    }

    /**
     * The network and local paths differ only in the isLocal value passed on, which
     * handleFullSkinSucc ignores. Both reload the cached ad afterwards.
     */
    private void showSkinViewFromNet(SkinItem1 skinItem, ArrayMap<String, Drawable> drawableMap) {
        if (skinItem == null) {
            setDefaultSkin();
        } else {
            handleNormalSkin(skinItem, drawableMap, false);
        }
        if (mAdViewManager != null) {
            mAdViewManager.loadCachedAd();
        }
    }

    private void showSkinViewFromLocal(SkinItem1 skinItem, ArrayMap<String, Drawable> drawableMap) {
        if (skinItem == null) {
            setDefaultSkin();
        } else {
            handleNormalSkin(skinItem, drawableMap, true);
        }
        if (mAdViewManager != null) {
            mAdViewManager.loadCachedAd();
        }
    }

    // 夜间模式切回日间时展示皮肤
    private void showSkinViewFromNightStyle(SkinItem1 skinItem, ArrayMap<String, Drawable> drawableMap) {
        if (skinItem == null) {
            setDefaultSkinInNightStyle();
        } else {
            setNormalSkinInNight(skinItem, drawableMap);
        }
        if (mAdViewManager != null) {
            mAdViewManager.loadCachedAd();
        }
    }

    /**
     * Order: footer from the skin, logo visibility, header tint (a light theme color passes
     * needWhiteTheme as false), then the background.
     */
    private void handleNormalSkin(final SkinItem1 skinItem, ArrayMap<String, Drawable> drawableMap, boolean isLocal) {
        if (mActivity != null) {
            mActivity.setSkinFooter(skinItem, drawableMap);
        }
        showNormalSkinViewStyle();
        handleFullSkinSucc(skinItem, isLocal, !SkinUtils.isLightThemeColor(skinItem));
        showNormalSkin(skinItem);
    }

    /**
     * Like handleNormalSkin, but before drawing the background it only sets the logo and the
     * transparent header instead of doing the full tint step.
     */
    private void setNormalSkinInNight(final SkinItem1 skinItem, ArrayMap<String, Drawable> drawableMap) {
        if (mActivity != null) {
            mActivity.setSkinFooter(skinItem, drawableMap);
        }
        showNormalSkinViewStyle();
        updateHomeLogoIcBg(SkinUtils.isLightThemeColor(skinItem));
        mSearchTopContainer.setBackgroundResource(com.video.R.color.transparent);

        showNormalSkin(skinItem);
    }

    /**
     * The static background image is drawn first. From API 23 on, bgType 1 loads the GIF into the
     * same view, bgType 2 plays the skin video looped on the SurfaceView, and other types stop a
     * running video. Below API 23 only the static image is used.
     */
    private synchronized void showNormalSkin(final SkinItem1 skinItem) {
        if (skinItem == null) return;
        updateHomeLogoIcBg(SkinUtils.isLightThemeColor(skinItem));
        shiftNeedChangeViewCondition(SkinUtils.isLightThemeColor(skinItem));
        String skid = PrefManager.getSkinPref().getSkinId();
        HomeTop top = skinItem.getHomeTop();
        int bgType = top.getBgType();
        mIvSkinBk.setVisibility(View.VISIBLE);
        mIvSkinBk.setImageDrawable(SkinUtils.loadSkinDrawable(skid, top.getBgImg()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // reset() puts an existing player back to idle before the background type decides what
            // happens next.
            if (skinVideoPlayer != null) {
                skinVideoPlayer.reset();
            }
            // 1：gif背景
            if (bgType == 1) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse("file://" + SkinUtils.getSkinResourcePath(skid, top.getBgGif())))
                        .setAutoPlayAnimations(true)
                        .build();
                if (mIvSkinBk.getController() == null
                        || mIvSkinBk.getController() != null && !mIvSkinBk.getController().isSameImageRequest(controller)) { // 相同请求不重复设置
                    mIvSkinBk.setController(controller);
                }
            }

            // 2：视频背景
            if (bgType != 2) {
                if (skinVideoPlayer != null) {
                    skinVideoPlayer.stop();
                }
            } else {
                final File localFilePath = new File(SkinUtils.getSkinResourcePath(PrefManager.getSkinPref().getSkinId(), top.getBgVideo()));
                // Reuse path: the existing player is reconfigured and prepared synchronously, and
                // the method returns here without starting it.
                if (skinVideoPlayer != null) {
                    try {
                        skinVideoPlayer.reset();
                        skinVideoPlayer.setDataSource(localFilePath.getAbsolutePath());
                        skinVideoPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        skinVideoPlayer.setLooping(true);
                        skinVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        skinVideoPlayer.prepare();
                        return;
                    } catch (Throwable e) {
                        // If reuse fails, the error is reported and the code falls through to
                        // create a new player.
                        e.printStackTrace();
                        UmengStat.reportError(e);
                    }
                }

                skinVideoPlayer = new MediaPlayer();

                final SurfaceHolder holder = skinVideo.getHolder();
                // The surface goes on top and stays INVISIBLE until the prepared listener makes it
                // visible.
                skinVideo.setZOrderOnTop(true);
                skinVideo.setZOrderMediaOverlay(true);
                skinVideo.setVisibility(View.INVISIBLE);

                // Surface callbacks tie the player to the surface: it binds and starts on create,
                // rebinds on change and pauses on destroy.
                holder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        if (skinVideoPlayer != null && skinVideoPlayer.isPlaying()) {
                            skinVideoPlayer.pause();
                        }
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        if (skinVideoPlayer != null) {
                            skinVideoPlayer.setDisplay(holder);
                            skinVideoPlayer.start();
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        if (skinVideoPlayer != null) {
                            skinVideoPlayer.setDisplay(holder);
                        }
                    }
                });

                try {
                    skinVideoPlayer.setDataSource(localFilePath.getAbsolutePath());
                    skinVideoPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    skinVideoPlayer.setLooping(true);
                    skinVideoPlayer.prepare();
                    skinVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // 视频开始渲染后隐藏背景图
                    skinVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            skinVideoPlayer.start();
                            skinVideo.setVisibility(View.VISIBLE);
                        }
                    });
                    // When the first video frame renders, the static background image is hidden.
                    skinVideoPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                mIvSkinBk.setVisibility(View.GONE);
                                return true;
                            }
                            return false;
                        }
                    });
                } catch (Throwable e) {
                    // If setup fails, the static image stays visible as the background.
                    mIvSkinBk.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                    UmengStat.reportError(e);
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Denial clears the stored first-refusal time that checkIsNeedShowRequestLocationPermission
     * waits on.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        PrefManager.getSettingPref().clearFirstRefuseLocPermDate();
    }

    /**
     * Returns the frame at time 0 of the file, or null when no frame can be extracted.
     */
    public static Bitmap getVideoThumb(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        Bitmap frameAtTime = retriever.getFrameAtTime(0L);
        retriever.release();
        return frameAtTime;
    }

    /**
     * When the activity wants it and the header is open, a saved feed screenshot is shown and
     * image fading disabled; the screenshot is cleared after the first remote refresh. Then the
     * channel bar clicks, the expand and read-mode buttons are wired, and the pager adapter is
     * attached on the child fragment manager.
     */
    private void initWeixinViews() {
        mDataCenter = com.evrovan.weixintopic.read.model.ChannelManager.getInstance();

        viewContainer = (FrameLayout) layoutView.findViewById(R.id.view_container);

        FrameLayout screenShotContainer = (FrameLayout) layoutView.findViewById(R.id.feed_shot_view_container);
        if (mActivity != null && mActivity.shouldShowFeedScreenShot() && isSearchHeaderOpen()) {
            if (SogouConstants.debugMode)
                AppStartTimer.logStat("showScreenShotSuccess.");
            FeedScreenShot.showScreenShot(mActivity, screenShotContainer);
            ImageCache.setGlobalFadeEnabled(false);
        }

        mChannelBar = (WeixinChannelBar) layoutView.findViewById(R.id.entry_weixin_channelbar);

        mChannelBar.setItemClickListener(new ChannelHorizontalScrollView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Tapping the current channel refreshes it; tapping another one switches pages
                // without animation.
                if (mNewsListViewPager != null) {
                    if (mNewsListViewPager.getCurrentItem() == pos) {
                        // 点击当前频道则刷新
                        DataSend.sendLogPair("38", "297");
                        UmengStat.onEvent("weixin_channel_click_refresh");
                        refreshCurrentChannelData();
                    } else {
                        mNewsListViewPager.setCurrentItem(pos, false);
                        mChannelBar.scrollToPosition(pos);
                    }
                }
            }
        });

        mChannelBar.setOnExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initChannelViewIfNessesary();
                if (mActivity != null) {
                    mActivity.mChannelView.onSwitchShow();
                    mChannelBar.checkHideTipAndRedPoint();
                }
            }
        });

        // Toggles read mode. Off hides the bar. On collects the TTS-enabled items of the current
        // page and shows the bar with them; with no current NewsFragment the flag stays off. The
        // adapter is then given the new mode.
        mChannelBar.setReadModeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowReadPlayer) {
                    hiddenPlaybar();
                    isShowReadPlayer = false;
                    mChannelBar.setReadModeViewState(TTS_BAR_STATE_START);
                } else {
                    NewsFragment curFrag = getCurNewsFragment();
                    if (curFrag != null) {
                        ArrayList<FeedItem> feeds = curFrag.mAdapter.getItems();
                        ArrayList<NewsEntity> newsEntities = new ArrayList<NewsEntity>();
                        for (FeedItem item : feeds) {
                            if (item instanceof NewsEntity) {
                                NewsEntity news = (NewsEntity) item;
                                if (news.isTtsEnabled())
                                    newsEntities.add(news);
                            }
                        }
                        showPlaybar(newsEntities);
                        isShowReadPlayer = true;
                        mChannelBar.setReadModeViewState(TTS_BAR_STATE_PAUSE);
                    }
                }
                NewsFragment curFrag = getCurNewsFragment();
                if (curFrag != null) {
                    curFrag.mAdapter.setReadModeEnabled(isShowReadPlayer);
                    curFrag.mAdapter.notifyDataSetChanged();
                }
            }
        });

        mPagerAdapter = new ChannelFragPagerAdapter(getChildFragmentManager());
        mPageChangeListener = new MyPagerChangeListener();
        mNewsListViewPager.setAdapter(mPagerAdapter);
        mNewsListViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * True when the channel model has at least one selected channel. It decides whether loading
     * and error views replace the list.
     */
    private boolean hasWeixinChannel() {
        return ListUtils2.isNotEmpty(com.evrovan.weixintopic.read.model.ChannelManager.getInstance().getSelectedChannels());
    }

    /**
     * A first creation for a new user goes straight to the network behind a loading view.
     * Otherwise cached data is shown first and, on a first creation only, a remote refresh
     * follows. The feed is always refreshed when no channels were cached; otherwise
     * NetworkRefreshChecker decides.
     */
    private void initAllData(boolean firstCreate) {
        FeedNovelShowTimer.getInstance().markStart();
        // Captured once, so both paths pass the same cold-start flag.
        final boolean isAppColdStart = AppStartTimer.getInstance().isColdStart();
        mRefreshAllLoader = EntryLoaderFactory.create(getActivity());

        if (firstCreate && SogouApplication.getInstance().isNewUser()) {
            showLoadingView();
            BackDoorActivity.saveHomePageReq("initAllData-1");
            requestAllDataRemote(false, true, isAppColdStart);
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                DataSend.sendLogPair("71", "5");
            }
        } else {
            mRefreshAllLoader.loadAll(new RefreshAllLoader.RefreshAllCallback() {
                @Override
                public void onResult(boolean success, @Nullable EntryData data) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (success) {
                        updateRefreshAllDataUI(data, false, false); // 显示本地数据
                    }

                    if (firstCreate) {
                        boolean shouldRefreshFeed = true;
                        if (data != null && ListUtils2.isNotEmpty(data.getChannels())) {
                            shouldRefreshFeed = NetworkRefreshChecker.isRefreshAllowed(mActivity);
                        }

                        if (DebugLog.debugEnabled) {
                            DebugLog.logDebug("Tiger", "need_refresh_feed : " + shouldRefreshFeed);
                        }
                        BackDoorActivity.saveHomePageReq("initAllData-2");
                        requestAllDataRemote(false, shouldRefreshFeed, isAppColdStart);
                        DataSend.sendLogPair("38", "159");
                    }
                }
            });
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            backChannelId = arguments.getInt("action.open.channel.id", -1);
        }
        // Push info is set only when the arguments carry key.action with the value
        // action.jump.feed.page.
        if (arguments != null && arguments.getString("key.action") != null
                && "action.jump.feed.page".equals(arguments.getString("key.action"))) {
            setPushNewsInfo(arguments.getString("key.push.docId"),
                    arguments.getLong("key.push.timestamp"));
        }
    }

    public String getPushNewsDocId() {
        return pushNewsDocId;
    }

    public long getPushTimestamp() {
        return pushTimestamp;
    }


    public void setPushNewsInfo(String docId, long timestamp) {
        pushNewsDocId = docId;
        pushTimestamp = timestamp;
    }

    /**
     * 清空docId
     */
    public void clearPushNews() {
        pushNewsDocId = "";
    }

    /**
     * 请求远端的数据。包括频道、新闻内容、小说卡片信息等。
     *
     * @param isUserRefresh 是否为用户触发的刷新
     * @param isPullRefresh 是否需要刷新feed
     */
    public void requestAllDataRemote(final boolean isUserRefresh, boolean isPullRefresh, final boolean isColdStart) {
        // Resets the search-result refresh timer, saves the feed refresh time when the feed is
        // refreshed, and shows a loading view only when no channel exists yet.
        SearchResultRefresher.resetRefreshTime();
        if (isPullRefresh) {
            PrefManager.getSettingPref().saveLastRefreshFeedTime();
        }

        if (!hasWeixinChannel())
            showLoadingView();

        if (isUserRefresh) {
            hiddenRefreshCard();
        }

        // A non-empty target item from the activity forces a feed refresh even when the caller
        // asked for none.
        String url = mActivity.getGdtFeedTargetItem();
        if (!TextUtils.isEmpty(url)) {
            isPullRefresh = true;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.logDebug("Tiger", "requestAllDataRemote. gdtFeedTargetItem : " + url);
        }

        // Set before the request and cleared first thing in the callback, even when the fragment
        // has detached in between.
        mRefreshingRemoteAllData = true;
        final boolean finalNeedRefreshFeed = isPullRefresh;
        mRefreshAllLoader.refreshAll(getActivity(), isPullRefresh, isColdStart, url, new RefreshAllLoader.RefreshAllCallback() {
            @Override
            public void onResult(boolean success, @Nullable EntryData data) {
                mRefreshingRemoteAllData = false;
                if (getActivity() == null) {
                    return;
                }

                mSwipeRefreshLayout.setRefreshing(false);
                viewContainer.removeAllViews();

                // Read before clearNewUser runs, so the new-user statistics below still see the
                // old value.
                final boolean firstCreateBefore = ReaderPrefs.getInstance().isNewUser();
                // Success: clears the new-user flag, syncs the novel card switch, records the
                // version, updates the UI as remote data, shows the red dots and posts
                // EntryRefreshEvent. Failure: the error view when there are no channels, otherwise
                // a toast if the activity is in front.
                if (success) {
                    if (firstCreateBefore) {
                        ReaderPrefs.getInstance().clearNewUser();
                    }
                    NovelCardUtils.syncCardSwitch();
                    HomeVersionUtils.updateVersionCode();
                    showRefreshCard(data, isUserRefresh);
                    updateRefreshAllDataUI(data, true, isUserRefresh);
                    showRedDot(data);
                    EntryRefreshEvent event = new EntryRefreshEvent();
                    EventBus.getDefault().post(event);
                } else if (!hasWeixinChannel()) {
                    showErrorView();
                } else {
                    if (mActivity != null && mActivity.isActiveInFront()) {
                        ToastUtils.showToast(getContext(), R.string.net_error_tips);
                    }
                }

                // Logs why a new user's first load was incomplete: no novel data, an empty news
                // list when the feed was requested, or a failed request.
                if (firstCreateBefore && SogouApplication.getInstance().isNewUser()) {
                    if (success) {
                        if (data.getNovelData() == null) {
                            DataSend.sendLogPair("71", "3");
                        }
                        if (finalNeedRefreshFeed) {
                            if (ListUtils2.isEmpty(data.getNewsList())) {
                                DataSend.sendLogPair("71", "4");
                            }
                        }
                    } else {
                        DataSend.sendLogPair("71", "2");
                    }
                }

                FeedScreenShot.clearScreenShot();
                EntryActivity.checkIsNeedDelayAnimToWiexinTopicTab();

                needShowFeedGuide();
            }
        });
    }

    private void showRefreshCard(@Nullable EntryData data, boolean isPullDownRefresh) {
    }

    /**
     * The novel dot comes from the response JSON; the activity's red points come next, then the
     * cartoon and focus dots from preferences.
     */
    private void showRedDot(EntryData entry){
        if(entry != null){
            showRedDotInNovelChannel(entry.getNovelRedDotJson());
        }
        if(mActivity != null)
            mActivity.checkIfShowRedPoint();
        if(SogouPrefs.getBoolean("show_red_dot_in_cartoon_channel", false)){
            mChannelViewPager.showRedDotInCartoonChannel();
        }
        if(SogouPrefs.getBoolean("show_red_dot_in_focus_channel", false)) {
            mChannelViewPager.showRedDotInFocusChannel();
        }
    }

    /**
     * Used for cached data (fromRemote false) and for remote data. It applies five parts in order:
     * channels, novel card, ad, weather and news. The news list is posted as a RefreshDataEvent
     * only for remote data.
     */
    private void updateRefreshAllDataUI(@NonNull EntryData entry, boolean fromRemote, boolean isPullDownRefresh) {
        FeedNovelShowTimer.getInstance().reportShowCost();
        if (SogouConstants.debugMode)
            AppStartTimer.logStat("updateRefreshAllDataUI fromRemote : " + fromRemote);

        // （1）新闻频道。
        ArrayList<ChannelEntity> channelEntities = entry.getChannels();
        // The start index is chosen from the response's channels, but the entity is taken from the
        // channel model's selected list at that index, so both lists must be in the same order.
        int defaultIndex = ScatterStage.pickStartIndex(channelEntities);
        if (channelEntities != null && channelEntities.size() > defaultIndex) {
            mCurrentChannelEntity = mDataCenter.getSelectedChannels().get(defaultIndex);
            updateChannelList();
        } else if (!hasWeixinChannel()) {
            mChannelBar.showEmpty(true);
            showErrorView();
        }

        // （2）小说卡片数据设置。
        if (mNovelCard != null && entry.getNovelData() != null) {
            if (NovelCardEntry.isNeedShowNovelCard()) {
                // For a remote refresh that is not a pull-down and a card already visible, data is
                // replaced only when both free-novel entrances are valid and their URLs differ;
                // otherwise the visible card just receives an update event.
                boolean needUpdate = true;
                // 卡片已可见时，仅当两个入口都有效且Url不同时才重新设置数据
                if (fromRemote && !isPullDownRefresh && mNovelCard.getVisibility() == View.VISIBLE) {
                    entry.getNovelData().buildEntryList();
                    NovelInfoDataManager.FreeNovelEntrance noticeEntrance = NovelInfoDataManager.getInstance().getFreeEntrance();
                    NovelInfoDataManager.FreeNovelEntrance cardEntrance = mNovelCard.getFreeNovelEntrance();
                    if (noticeEntrance != null && noticeEntrance.isValidData() && cardEntrance != null && cardEntrance.isValidData()
                            && !noticeEntrance.getUrl().equals(cardEntrance.getUrl())) {
                        needUpdate = true;
                    } else {
                        needUpdate = false;
                    }
                }
                if (needUpdate) {
                    if (mNovelCard.setData(entry.getNovelData())) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.logDebug("Tiger", "show novel card.");
                        }
                        mNovelCard.setVisibility(View.VISIBLE);
                    } else {
                        mNovelCard.setVisibility(View.GONE);
                    }
                } else {
                    if (mNovelCard.getVisibility() == View.VISIBLE) {
                        mNovelCard.handleNovelUpdateEvent(entry.getNovelData());
                    }
                }
            } else {
                mNovelCard.setVisibility(View.GONE);
            }
        }

        // (3)广告信息。
        if (entry.getAdData() != null && mAdViewManager != null) {
            mAdViewManager.showAd(entry.getAdData());
        }

        // （4）天气信息。
        if (entry.getWeather() != null) {
            showNewestTopWeatherView(entry.getWeather());
        }

        // （5）更新News数据。
        if (mCurrentChannelEntity != null && fromRemote) {
            RefreshDataEvent event = new RefreshDataEvent(entry.getNewsList(), mCurrentChannelEntity.getUniqueKey(), entry.getExtraData(), isPullDownRefresh);
            EventBus.getDefault().post(event);
        }

        if (SogouConstants.debugMode)
            AppStartTimer.logStat("updateRefreshAllDataUI end. fromRemote : " + fromRemote);
    }

    /**
     * Inflates the activity's channel page on first use and wires its open, close, change and
     * select callbacks. It returns true only on that first creation.
     */
    private boolean initChannelViewIfNessesary() {
        if (mActivity != null && mActivity.mChannelView == null) {
            mActivity.mChannelView = mActivity.getChannelViewByViewStub();
            if (mActivity.mChannelView != null) {
                mActivity.mChannelView.setChannelViewStatusChangeListener(new FeedChannelPageView.ChannelChangeListener() {

                    @Override
                    public void onOpen() {
                        DataSend.sendLogPair("38", "12");
                        UmengStat.onEvent("weixin_topic_subscribe_channel_btn");
                        handleChannelViewExpandEvent();
                    }

                    @Override
                    public void onClose() {
                        handleChannelViewCloseEvent();
                    }

                    @Override
                    public void onChannelListChanged(ChannelEntity channelEntity, boolean isNewAdd) {
                        handleChannelViewItemClick(channelEntity, isNewAdd);
                    }

                    @Override
                    public void onChannelSelect(ChannelEntity channelEntity) {
                        uploadChannelRemoveData(channelEntity);
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Forwards the change to the current child. On show it starts feed or home timing and the
     * guide scene, closes the channel page, refocuses the bar, logs page views, jumps to a pending
     * default channel, reports the ad when the header is open and re-tints. On hide it ends home
     * timing and dismisses guides. Hints and the novel card are updated in both cases.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        TopicChildFragment childFragment = getCurrentFragment();
        if (childFragment != null) {
            childFragment.onParentHiddenChanged(hidden);
        }


        if (!hidden) {
            if (!isSearchHeaderOpen()) {
                startXidingTime("fragment_show");
                GuideManager.getInstance().showForScene(getActivity(), null, 10);
            } else {
                EntryStat.logEvent("enter_other_tab");
                EntryNavigator.recordPageExit(getContext(), getCurrentChannelEntity());

                GuideManager.getInstance().showForScene(getActivity(), null, 11);
            }
            startHomeStandingTime();
            if (FeedChannelPageView.isShowed()) {
                closeChannelView();
            }

            if (mCurrentChannelEntity != null) {
                mChannelBar.setFocusWithIndicator(mCurrentChannelEntity.getName());

                HashMap<String, String> map = new HashMap<>();
                map.put("channel_name", mCurrentChannelEntity.getName());
                UmengStat.onEventWithMap("weixin_topic_channel_pv", map);

                if (mActivity.getFrom() == 102) {
                    UmengStat.onEventWithMap("wechat_topic_list_from_push_channel_pv", map);
                }
            }

            // A pending defOpenChannelId is used up here and becomes the current channel.
            if (getView() != null && getActivity() != null && isAdded()) {
                ChannelEntity defChannelEntity = getDefChannelEntity();
                if (defChannelEntity != null) {
                    mCurrentChannelEntity = defChannelEntity;
                    updateChannelBarAndFragment(mCurrentChannelEntity, false);
                }
            }


            if (mAdViewManager != null && isSearchHeaderOpen()) {
                mAdViewManager.reportShow();
            }
            shiftNeedChangeViewCondition(SkinUtils.isCurrentSkinLight());
        } else {
            endHomeStandingTime();
            GuideManager.getInstance().dismiss();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.logDebug("Tiger", "checkNovelCardEnableChanged.");
        }
        updateSearchBarHint(isHidden(), false);

        checkNovelCardEnableChanged();
    }

    /**
     * Brings the card's visibility in line with NovelCardEntry.isNeedShowNovelCard. Showing
     * requires setData() to succeed. The change animates when the header is open and is immediate
     * when it is closed.
     */
    private void checkNovelCardEnableChanged() {
        if (mNovelCard != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.logDebug("Tiger", "checkNovelCardEnableChanged.");
            }
            boolean needShowNovelCard = NovelCardEntry.isNeedShowNovelCard();
            if (mNovelCard.getVisibility() != View.VISIBLE && needShowNovelCard) {
                if (DebugLog.debugEnabled) {
                    DebugLog.logDebug("Tiger", "checkNovelCardEnableChanged. 1");
                }
                if (mNovelCard.setData()) {
                    if (mSearchHeaderLayout.isOpen()) {
                        mCardLinearLayout.animVisibleOrGoneChild(
                                true, mNovelCard, mWeixinContentLayout);
                    } else {
                        mNovelCard.setVisibility(View.VISIBLE);
                    }
                }

            } else if (mNovelCard.getVisibility() == View.VISIBLE && !needShowNovelCard) {
                if (DebugLog.debugEnabled) {
                    DebugLog.logDebug("Tiger", "checkNovelCardEnableChanged. 2");
                }
                if (mSearchHeaderLayout.isOpen()) {
                    mCardLinearLayout.animVisibleOrGoneChild(
                            false, mNovelCard, mWeixinContentLayout);
                } else {
                    mNovelCard.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stops video, fills the channel page with the selected and unselected channels and the
     * current one, then records the new-channel tips as shown.
     */
    private void handleChannelViewExpandEvent() {
        stopPlayVideo();
        mActivity.mChannelView.reset();
        mActivity.mChannelView.setData(mDataCenter.getSelectedChannels(), mDataCenter.getUnselectedChannels(), mCurrentChannelEntity);
        saveChannelNewTips();
    }

    /**
     * Merges the ids of channels marked new into the stored JSON array of shown ids, without
     * duplicates. Example: stored [3] and new channels 3 and 7 give [3,7]. Malformed JSON counts
     * as empty, and nothing is written when the merged list is empty.
     */
    private void saveChannelNewTips() {
        List<ChannelEntity> channels = mDataCenter.getAllChannels();
        if (channels != null && channels.size() > 0) {
            List<Integer> shownList = new ArrayList<Integer>();
            String shownListStr = SogouPrefs.getChannelListNewTipShown();
            if (!TextUtils.isEmpty(shownListStr)) {
                try {
                    JSONArray shownArray = new JSONArray(shownListStr);
                    int length = shownArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            shownList.add(shownArray.optInt(i));
                        }
                    }

                } catch (JSONException e) {
                    // ignored
                }
            }

            for (ChannelEntity channel : channels) {
                if (channel.isNew() && !shownList.contains(channel.getId())) {
                    shownList.add(channel.getId());
                }
            }

            if (shownList.size() > 0) {
                SogouPrefs.setChannelListNewTipShown(new JSONArray(shownList).toString());
            }
        }
    }

    /**
     * Puts the button back in the add-channel style and records that the channel list notice was
     * shown.
     */
    private void handleChannelViewCloseEvent() {
        mChannelBar.changeBtnToAddChannelStyle();
        SogouPrefs.getInstance().setChannelListNotifyShown(true);

    }

    /**
     * Moves the entity from unselected to selected in the channel model, then handles it as a
     * newly added channel.
     */
    private void addNewChannelToList(ChannelEntity entity) {
        if (mDataCenter != null) {
            mDataCenter.removeUnselectedChannel(entity);
            mDataCenter.addSelectedChannel(entity);
            handleChannelViewItemClick(entity, true);
        }
    }

    /**
     * Ignored while there is no current channel. An added channel, or one different from the
     * current, stops video and becomes current: added channels save the order, upload and rebuild
     * the bar and pager, other picks only move the pager. Picking the current channel only
     * refocuses the bar.
     */
    private void handleChannelViewItemClick(ChannelEntity entity, boolean addStyle) {
        if (mCurrentChannelEntity != null) {
            if (addStyle || !mCurrentChannelEntity.isSameChannel(entity)) {
                stopPlayVideo();
                mCurrentChannelEntity = entity;
                if (addStyle) {
                    mDataCenter.saveChannelOrder();
                    uploadChannelData();
                    updateChannelBarAndFragment(entity, false);
                } else {
                    int index = mDataCenter.indexOfSelectedChannel(entity); //频道条点击
                    if (index >= 0) {
                        mNewsListViewPager.setCurrentItem(index);
                    }
                }
            } else {
                if (mChannelBar != null) {
                    mChannelBar.setFocusWithIndicator(entity.getName());
                }
            }
        }
    }

    public void closeChannelView() {
        if (mActivity != null && mActivity.mChannelView != null) {
            mActivity.mChannelView.hide();
        }
    }

    /**
     * Uses up the static defOpenChannelId: once channels exist, the id is looked up among the
     * selected channels and reset to -1. Returns null when nothing is pending or the id is not
     * found. With an empty channel list the id stays pending.
     */
    private ChannelEntity getDefChannelEntity() {
        ChannelEntity defEntity = null;

        if (defOpenChannelId != -1 && !mDataCenter.getAllChannels().isEmpty()) {
            defEntity = mDataCenter.getSelectedChannelById(defOpenChannelId);
            defOpenChannelId = -1;
        }

        return getChannelEntity(defEntity);
    }

    /**
     * Same as getDefChannelEntity, but looks in all channels, not just the selected ones.
     */
    private ChannelEntity getFunnyChannelEntity() {
        ChannelEntity defEntity = null;

        if (defOpenChannelId != -1 && !mDataCenter.getAllChannels().isEmpty()) {
            defEntity = mDataCenter.getChannelById(defOpenChannelId);
            defOpenChannelId = -1;
        }

        return getChannelEntity(defEntity);
    }

    /**
     * Returns its argument unchanged.
     */
    @Nullable
    private ChannelEntity getChannelEntity(ChannelEntity defEntity) {
        return defEntity;
    }

    public ChannelEntity getCurrentChannelEntity() {
        return mCurrentChannelEntity;
    }

    /**
     * 获取当前频道的index
     */
    public int getCurrentPagerIndex() {
        // Returns 0 before the pager exists.
        if (mNewsListViewPager == null)
            return 0;

        return mNewsListViewPager.getCurrentItem();
    }

    /**
     * When no channel is current, one is chosen (the start index from ScatterStage, or index 0). A
     * pending or schema channel id wins; otherwise the current channel is looked up again in the
     * selected list. Then the bar and pager are rebuilt.
     */
    private void updateChannelList() {
        mChannelBar.showEmpty(false);
        viewContainer.removeAllViews();

        if (mCurrentChannelEntity == null) {
            ArrayList<ChannelEntity> channelEntities = mDataCenter.getSelectedChannels();
            int defaultIndex = ScatterStage.pickStartIndex(channelEntities);
            // Falls back to the first channel when the start index is out of range, so this path
            // needs at least one selected channel.
            if (channelEntities.size() > defaultIndex) {
                mCurrentChannelEntity = channelEntities.get(defaultIndex);
            } else {
                mCurrentChannelEntity = channelEntities.get(0);
            }
        }

        if (backChannelId != -1) {
            defOpenChannelId = backChannelId;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.logInfo("handy", " defOpenChannelId " + defOpenChannelId);
        }
        ChannelEntity defChannelEntity = getDefChannelEntity();
        if (defChannelEntity == null) {
            mCurrentChannelEntity = mDataCenter.findSelectedChannel(mCurrentChannelEntity);
        } else {
            mCurrentChannelEntity = defChannelEntity;
        }

        updateChannelBarAndFragment(mCurrentChannelEntity, false);
    }

    /**
     * Replaces whatever is in the container with a full-size loading view.
     */
    private void showLoadingView() {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.removeAllViews();
        ListLoadingView loadingView = new ListLoadingView(mActivity);
        viewContainer.addView(loadingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showErrorView() {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.removeAllViews();

        FailedView failedView = new FailedView(mActivity);
        failedView.setSmallTopPadding66();
        viewContainer.addView(failedView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Retry starts the spinner when the header is open and reruns the request as a user
        // refresh with a feed refresh.
        failedView.setRetryOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchHeaderLayout.isOpen()) {
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }

                BackDoorActivity.saveHomePageReq("showErrorView");
                requestAllDataRemote(true, true, false);
            }
        });
    }

    /**
     * Uses the cached mCurrentFragment and looks it up only when it is null. Returns null when
     * that fragment is not a NewsFragment. Page changes, stopPlayVideo and
     * refreshCurrentChannelData refresh the cache.
     */
    private NewsFragment getCurNewsFragment() {
        if (mCurrentFragment == null)
            mCurrentFragment = getCurrentFragment();

        if (mCurrentFragment instanceof NewsFragment)
            return (NewsFragment) mCurrentFragment;

        return null;
    }

    /**
     * 获取当前频道对应的 Fragment
     */
    public TopicChildFragment getCurrentFragment() {
        // Scans the child fragments for a TopicChildFragment whose channel name equals the current
        // channel's name, which defaults to the literal 推荐 when no channel is current. With no
        // match it returns the last TopicChildFragment seen, or null.
        TopicChildFragment currentfragment = null;
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();

            if (fragments != null && !fragments.isEmpty()) {
                String channelName = "推荐";
                currentfragment = null;

                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof TopicChildFragment) {
                        currentfragment = (TopicChildFragment) fragments.get(i);

                        if (currentfragment != null) {
                            if (mCurrentChannelEntity != null)
                                channelName = mCurrentChannelEntity.getName();

                            if (currentfragment.getChannel() != null &&
                                    currentfragment.getChannel().getName().equals(channelName)) {
                                return currentfragment;
                            }
                        }
                    }
                }
            }
        }

        return currentfragment;
    }

    public void stopPlayVideo() {
        mCurrentFragment = getCurrentFragment();
        if (mCurrentFragment != null && mCurrentFragment instanceof NewsFragment) {
            ((NewsFragment) mCurrentFragment).stopPlayVideo();
        }
    }

    /**
     * Marks the channel upload as pending, then sends the selected list; only a successful
     * response marks it as done.
     */
    private void uploadChannelData() {
        SogouPrefs.getInstance().setChannelDataUpload(false);
        uploadChannelData(mDataCenter.getSelectedChannels(), new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {
                if (response.isSuccess()) {
                    SogouPrefs.getInstance().setChannelDataUpload(true);
                }
            }
        }, null);
    }

    /**
     * A removal uploads only the removed channel and passes no callback.
     */
    private void uploadChannelRemoveData(ChannelEntity entity) {
        ArrayList<ChannelEntity> list = new ArrayList<ChannelEntity>();
        list.add(entity);
        uploadChannelData(null, null, list);
    }

    private void uploadChannelData(ArrayList<ChannelEntity> channelEntities, ResponseCallback<Boolean> cb,
                                   ArrayList<ChannelEntity> removeEntities) {
        ServiceLocator.getWeixinTopicService().updateChannels(mActivity, channelEntities, removeEntities, cb);
    }

    /**
     * Requires a current channel.
     */
    public void reFocusCurrentChannel() {
        mChannelBar.setFocusWithIndicator(mCurrentChannelEntity.getName());
    }

    /**
     * 更新频道栏和时间线显示界面。
     *
     * @param currentChannel
     */
    private void updateChannelBarAndFragment(ChannelEntity currentChannel, boolean force) {
        // force is not used. The bar is rebuilt from the selected channels and focused on the
        // channel's index when it is found; the pager adapter gets the same list and moves to that
        // index.
        int i = mDataCenter.indexOfSelectedChannel(currentChannel);

        mChannelBar.updateChannelList(mDataCenter.getSelectedChannels());

        if (i >= 0) {
            mChannelBar.setFocusWithIndicator(i);
        }

        notifyPagerAdapter(i);
    }

    /**
     * Both index getters return 0 before the adapter exists.
     */
    int getRecommandIdx() {
        return mPagerAdapter == null ? 0 : mPagerAdapter.getRecommendIndex();
    }

    int getSubIdx() {
        return mPagerAdapter == null ? 0 : mPagerAdapter.getSubscribeIndex();
    }

    /**
     * 刷新时间线列表。
     *
     * @param index
     */
    private void notifyPagerAdapter(int index) {
        // A negative index (channel not found) leaves the pager on its current page.
        mPagerAdapter.setChannels(mDataCenter.getSelectedChannels());
        mPagerAdapter.notifyDataSetChanged();

        if (index >= 0) {
            if (mNewsListViewPager != null) {
                mNewsListViewPager.setCurrentItem(index, false);
            }
        }
    }

    public void refreshCurrentChannelData() {
        mCurrentFragment = getCurrentFragment();

        if (mCurrentFragment != null) {
            mCurrentFragment.onRefreshIconClick();
        }
    }

    /**
     * Updates the current channel's sub id and name in place and in the bar, then refocuses the
     * bar by the new name.
     */
    public void updateCurrentChannelSubidAndName(ChannelEntity entity) {
        if (entity != null) {
            if (mCurrentChannelEntity != null) {
                mCurrentChannelEntity.setSubId(entity.getSubId());
                mCurrentChannelEntity.setName(entity.getName());
            }

            if (mChannelBar != null) {
                mChannelBar.updateChannelSubIdAndName(entity);
                mChannelBar.setFocusWithIndicator(entity.getName());
            }
        }
    }

    /**
     * Saves a screenshot of the current NewsFragment only while it shows feed data and is neither
     * refreshing nor scrolling; initWeixinViews shows it on the next start.
     */
    public void saveFeedScreenShot(Activity activity) {
        TopicChildFragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof NewsFragment) {
            NewsFragment newsFragment = (NewsFragment) fragment;

            if (newsFragment.isHaveFeedDataShowing() && !newsFragment.isRefreshingOrScrolling()) {
                FeedScreenShot.saveScreenShot(activity, newsFragment.getLayoutView());
            }
        }
    }

    /**
     * Starts feed timing only when the header is closed and the fragment is visible.
     */
    private void startXidingTime(String act) {
        boolean open = !isSearchHeaderOpen();
        if (!open || isHidden()) {
            return;
        }

        EntryStat.logStart(act); // 计时
        EntryNavigator.recordPageEnter(mActivity, getCurrentChannelEntity());
    }

    /**
     * Home timing starts only with the header open. endHomeStandingTime reports the elapsed
     * milliseconds and resets the start to 0, so a second call without a new start reports
     * nothing. Example: start at 10000 and end at 16500 logs 6500.
     */
    private void startHomeStandingTime() {
        if (isSearchHeaderOpen()) {
            homeStartTime = System.currentTimeMillis();
        }
    }

    private void endHomeStandingTime() {
        if (homeStartTime > 0) {
            long duration = System.currentTimeMillis() - homeStartTime;
            DataSend.sendLogWithValue("38", "388", duration + "");
            UmengStat.onEventWithLabel("weixin_home_time", duration + "");
            homeStartTime = 0;
        }
    }

    /**
     * Takes the pending default channel from all channels, adds it to the selected list, then
     * scrolls the bar to the current page.
     */
    public void openChannel() {
        final ChannelEntity entity = getFunnyChannelEntity();
        if (entity != null) {
            addNewChannelToList(entity);
            mChannelBar.scrollToPosition(getCurrentPagerIndex());
        }
    }

    public boolean isHaveFunnyChannel() {
        return isHaveChannelById(37);
    }

    /**
     * Looks the id up in all channels; false before the channel model is set.
     */
    public boolean isHaveChannelById(int id) {
        return mDataCenter != null && mDataCenter.getChannelById(id) != null;
    }

    /**
     * Moves to the recommend page only when the pager is not already there and the page exists,
     * then resets the bar to the start.
     */
    public void switchRecommandChannel() {
        int index = getRecommandIdx();
        if (mNewsListViewPager != null && mNewsListViewPager.getCurrentItem() != index
                && mNewsListViewPager.getChildCount() > index) {
            mNewsListViewPager.setCurrentItem(index, false);
            if (mChannelBar != null) {
                mChannelBar.setFocusWithIndicator(index);
                mChannelBar.smoothScrollToX(0);
            }
        }
    }

    public void openFeedChannelById(int id) {
        if (mChannelBar != null) {
            final ChannelEntity entity = getChannelEntity(id);
            if (entity != null) {
                addNewChannelToList(entity);
                mChannelBar.scrollToPosition(getCurrentPagerIndex());
            }
        }
    }

    /**
     * Sets defOpenChannelId and uses it up at once, so the id only stays pending when the channel
     * list is empty.
     */
    private ChannelEntity getChannelEntity(int id) {
        defOpenChannelId = id;
        ChannelEntity defEntity = null;

        if (defOpenChannelId != -1 && !mDataCenter.getAllChannels().isEmpty()) {
            defEntity = mDataCenter.getChannelById(defOpenChannelId);
            defOpenChannelId = -1;
        }

        return getChannelEntity(defEntity);
    }

    /**
     * Static and shared by all instances; -1 means no pending channel. updateChannelList sets it
     * from backChannelId and getChannelEntity(int) sets it directly; the lookups above use it up.
     */
    public static int defOpenChannelId = -1;

    /**
     * Handles only events with FLAG_EXCLUDED set. Guide ids 1010 and 1110 anchor a bubble to the
     * top search view. 1111 anchors to the channel named 小说 and 1112 to 图片, falling back to the
     * add button. Other ids are ignored. The built bubble is posted back as a new GuideEvent, for
     * channel anchors from the channel view's message queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideEvent event) {
        if ((event.flag & GuideEvent.FLAG_EXCLUDED) > 0) {
            int id = ((GuideInfo) event.item.getAction()).getId();
            if (id != 1010 && id != 1110) {
                if (id == 1111) {
                    mChannelViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            View reference = mChannelViewPager.getChildViewByName("小说");
                            GuideModule guideModule;
                            if (reference != null) {
                                guideModule = BubbleGuide.create(getActivity(), event.item, reference, 1);
                            } else {
                                reference = mChannelViewPager.getAddView();
                                guideModule = BubbleGuide.create(getActivity(), event.item, reference, 2);
                            }
                            EventBus.getDefault().post(new GuideEvent(guideModule));
                        }
                    });
                } else if (id == 1112) {
                    mChannelViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            View reference = mChannelViewPager.getChildViewByName("图片");
                            GuideModule guideModule;
                            if (reference != null) {
                                guideModule = BubbleGuide.create(getActivity(), event.item, reference, 2);
                            } else {
                                reference = mChannelViewPager.getAddView();
                                guideModule = BubbleGuide.create(getActivity(), event.item, reference, 2);
                            }
                            EventBus.getDefault().post(new GuideEvent(guideModule));
                        }
                    });
                }
            } else {
                GuideModule module = BubbleGuide.create(getActivity(), event.item, mTopSearchView, 1);
                EventBus.getDefault().post(new GuideEvent(module));
            }
        }
    }



    /**
     * Keeps the channel bar's scroll position and indicator in step with the pager. On selection
     * it switches the current channel, the fragment callbacks and the read-mode state.
     */
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        private int dragStartPage = -1;
        private boolean isDragging = false;
        private float lastPositionOffset = 0f;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging records the start page, so onPageScrolled can tell a drag toward the next
            // page (position equals the start page) from a drag back.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {// 手指开始拖拽
                isDragging = true;
                dragStartPage = mNewsListViewPager.getCurrentItem();
                mChannelBar.scrollToPosition(dragStartPage);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {// 完全停止
                if (mChannelBar != null && mCurrentChannelEntity != null) {
                    mChannelBar.scrollToPosition(mNewsListViewPager.getCurrentItem());
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!isAdded())
                return;

            if (DebugLog.debugEnabled) {
                DebugLog.logDebug("EntryFragment", "position : " + position);
            }
            stopPlayVideo();
            // Assumes the selected-list index matches the pager position.
            mCurrentChannelEntity = mDataCenter.getSelectedChannels().isEmpty() ? null
                    : mDataCenter.getSelectedChannels().get(position);
            if (mCurrentChannelEntity != null) {
                mCurrentChannelEntity.setVisited(true);
                statPageSelectedPingBack(mActivity, mCurrentChannelEntity);
            }
            mChannelBar.setFocus(mCurrentChannelEntity.getName());

            // The old fragment receives onPageUnSelected before mCurrentFragment is looked up
            // again for the new channel.
            if (mCurrentFragment != null) {
                mCurrentFragment.onPageUnSelected();
            }

            mCurrentFragment = getCurrentFragment();

            // 频道切换时同步阅读模式状态
            if (getCurNewsFragment() != null) {
                getCurNewsFragment().mAdapter.setReadModeEnabled(isShowReadPlayer);
            }

            if (mCurrentFragment != null) {
                mCurrentFragment.onPageSelected();
            }

            // With the header closed, read records are flushed asynchronously on every page
            // change.
            if (!isSearchHeaderOpen()) {
                ReadRecordManager.flushAsync();
            }


        }

        /**
         * The statistics wait until the UI thread is idle.
         */
        private void statPageSelectedPingBack(final EntryActivity activity, final ChannelEntity currentChannelEntity) {
            UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
                @Override
                public void onIdle() {
                    if (DebugLog.debugEnabled) {
                        DebugLog.logDebug("EntryFragment", "statPageSelectedPingBack.");
                    }

                    DataSend.sendLogWithValue("38", "1", currentChannelEntity.getName());
                    DataSend.sendLogWithValue("38", "2", currentChannelEntity.getName());

                    HashMap<String, String> map = new HashMap<>();
                    map.put("channel_name", currentChannelEntity.getName());
                    UmengStat.onEventWithMap("weixin_topic_channel_pv", map);

                    if (activity != null && activity.getFrom() == 102) {
                        DataSend.sendLogPair("45", "1#推荐");
                        DataSend.sendLogPair("45", "3#推荐");
                        UmengStat.onEventWithMap("wechat_topic_list_from_push_channel_pv", map);
                    }

                    if (currentChannelEntity.isFlagged()) {
                        DataSend.sendLogPair("2", "356");
                    }
                }
            });
        }

        /**
         * y is the pixel offset; 0 means the page has settled and clears isPageScroll. While
         * dragging, a position equal to the start page means moving toward position + 1, so
         * progress goes to position. Otherwise the user is dragging back and progress goes to
         * position + 1 with the reverse flag. lastPositionOffset keeps the previous fraction for
         * the indicator.
         */
        @Override
        public void onPageScrolled(int position, float x, int y) {
            if (y == 0) {
                isPageScroll = false;
            } else {
                if (x != 0 && isDragging) {
                    if (dragStartPage == position) {
                        mChannelBar.changeScrollProgress(position, x, false);
                        mChannelBar.changeIndicatorLocation(x, lastPositionOffset, false);
                    } else {
                        mChannelBar.changeScrollProgress(position + 1, x, true);
                        mChannelBar.changeIndicatorLocation(x, lastPositionOffset, true);
                    }

                    lastPositionOffset = x;
                }

                if (!isPageScroll) {
                    isPageScroll = true;
                }
            }
        }
    }

    /**
     * Refreshes the sign-in button and tip images only when the credit summary broadcast reports
     * success.
     */
    class CreditSummaryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action_get_credit_summary_result":
                    if (intent.getBooleanExtra("key_get_credit_summary_result", false)) {
                        switchCreditBtnImg();
                        switchCreditBtnTipsImg();
                        switchCreditHintVisualState();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes the same credit widgets after a login that returns user info and after a
     * successful logout.
     */
    class CreditRefreshListener extends LoginObserver {
        @Override
        public void onLoginSuccess(UserInfo2 userInfo, int from) {
            super.onLoginSuccess(userInfo, from);
            if (userInfo != null) {
                switchCreditBtnImg();
                switchCreditBtnTipsImg();
                switchCreditHintVisualState();
            }
        }

        @Override
        public void onLogout(boolean success, String message, int from) {
            super.onLogout(success, message, from);
            if (success) {
                switchCreditBtnImg();
                switchCreditBtnTipsImg();
                switchCreditHintVisualState();
            }
        }
    }

}
