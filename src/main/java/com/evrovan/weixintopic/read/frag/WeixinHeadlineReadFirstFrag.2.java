package com.evrovan.weixintopic.read.frag;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.activity.src.binding.WeixinReadAdVideoBinding;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.data.RefreshEvent;
import com.evrovan.guide.GuideManager;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.search.capture.LongImageView;
import com.evrovan.search.result.SaveImageTask;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.BottomBarMenu;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.bottombar.ReadBottomBar;
import com.evrovan.weixintopic.read.bottombar.ReadBottomBarListener;
import com.evrovan.weixintopic.read.entity.ArticleSummaryInfo;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.evrovan.weixintopic.read.view.ReadFirstTitleBar3;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.read.view.video.VideoPlayerSlicingADView;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeManager;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.weixintopic.sub.SubscribeTipHelper;
import com.evrovan.weixintopic.sub.SubscribeTips;
import com.evrovan.weixintopic.tts.TTSDownloadManager;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.evrovan.weixintopic.tts.observer.PlaybackObserver;
import com.video.player.sohu.SohuPlayerManager;
import com.video.player.util.SohuUrlParser;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信文章阅读页 fragment
 */
public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment
        implements View.OnClickListener, BottomBarMenu.MenuListener, CommentDetailFrag.DismissCallback,VideoNoWifiView.GoOnPlayListener, VideoPlayerSlicingADView.SlicingListener {


    public int mFrom = 0;

    private BaseActivity instance;
    private PlaybackObserver ttsObserver;

    private Bitmap mCaptureBitmap;  // 截图

    private View layoutView;
    private boolean isSecondLoad;

    private String mUrl;

    private NewsEntity entity;
    private ArticleSummaryInfo mWeixinShareInfo;
    private ReadFirstTitleBar3 mTitlebar;

    @Nullable
    private ReadFirstWebView webView;
    @Nullable
    private ReadBottomBarListener iAdVideoView;

    private SubscribeManager mSubManager;

    private View mRootContainer;
    private ImmersionBar mImmersionBar;

    private TextView tvSub;
    private ImageView imSub;
    private LinearLayout llSub;
    private TextView subNum;

    private long pageStartTime;


    private View mCaptureLayout;  // 快速截图seekbar布局

    private View mCaptureTitleLayout; //快速截图标题布局

    private View mCaptureButtonLayout; //快速截图保存分享布局

    private ImageView mCaptureShortImage;  // 截图

    private LongImageView mCaptureLongImage;  // 截图

    private TextView mCaptureTipText; //快速截图提示文字

    private TextView mCaptureText; //快速截图入口文字

    View mVideoAutoPlayReplay; // 播放结束重播按钮
    View mVideoAutoPlayItem; // 封面布局

    VideoPlayerSlicingADView mVideoPlayerSlicingADView;

    //========新搜狐视频播放 ============
    private boolean isOfflineCached = false;
    private String mVideoUrl = null;
    /**
     * -2 marks that no vid is set. stopPlayVideo compares against it to choose between url-based
     * and vid-based playback.
     */
    private int defaultVid = -2;
    private long mVideoVid = defaultVid;
    private Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the handler is bound to the main thread's looper.
        handler = new Handler();
        isSecondLoad = false;
        initEntityWithFrom();
        mUrl = entity.getUrl();
        isOfflineCached = entity.isOfflineCached();
        if (DebugLog.isDebug) {
            DebugLog.log("mUrl : " + mUrl);
            if (isOfflineCached)
                ToastUtils.showToast(instance, "离线缓存文章");
        }
        initLottery();
        mSubManager = SubscribeManager2.getInstance();

        // These steps, including EventBus registration, run on the fragment's UI thread rather
        // than inline in onCreate.
        UiThreadUtils.runOnFragmentUi(this, new Runnable() {
            @Override
            public void run() {
                JsInvoker.curHtml = null;
                umengStatistics(entity, mFrom);

                EventBus.getDefault().register(WeixinHeadlineReadFirstFrag.this);
            }
        });
    }

    private void showLongTouchTips() {
        if (entity == null ) return;

        // The shown flag is stored before the dialog appears, so the tip is offered at most once,
        // even if the dialog is dismissed without confirming.
        if (PrefManager.getSettingPref().hasShownLongTouchTips()) return;  //已经显示过了
        if (getActivity().isFinishing()) return;

        if (entity!=null&&entity.isVideo()) return;

        PrefManager.getSettingPref().setLongTouchTipsShown();

        final CustomDialog1 dialog = new CustomDialog1(getActivity(), false);
        dialog.setCanceledOnTouchOutside(true);

        ActionCallback callback = new ActionCallback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        };

        dialog.show("长按文字功能升级",
                "增加文字分享、写想法、收藏",
                R.drawable.press_text_img, "我知道了", callback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater
                                     inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied.
        layoutView = inflater.inflate(R.layout.fragment_weixin_headline_read_first, null);
        return layoutView;
    }

    private void initImmersionBar() {
        // Status bar styling applies only on API 23 and above and only with an entity. Any
        // Throwable is swallowed, which leaves the default background and padding.
        if (null != entity&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mImmersionBar = ImmersionBar.with(this);
                if (entity.isVideo()) {
                    mRootContainer.setBackgroundResource(com.video.R.color.black);
                    if (mImmersionBar != null)
                        mImmersionBar.statusBarDarkFont(false, 0.2f).fitsSystemWindows(false).init();
                } else {
                    mRootContainer.setBackgroundResource(R.color.title_bar_bg_weixin);
                }
                // 获取状态栏高度
                int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
                // Top padding equal to the status bar height keeps content out from under the
                // status bar, since the video branch turns fitsSystemWindows off.
                mRootContainer.setPadding(0, statusBarHeight, 0, 0);
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initTitleBar();
        initList();
        initAdVideo();
        // This runs after the views are set up because it sets mRootContainer's background and
        // padding.
        initImmersionBar();

        UiThreadUtils.runOnFragmentUi(this, new Runnable() {
            @Override
            public void run() {
                checkIfCollect();

                if (entity!=null&&!entity.isVideo()) {
                    GuideManager.getInstance().showGuide(getActivity(), entity.docId, 12);
                }
            }
        });
    }

    private void initAdVideo() {
        if (entity.hasAdVideo()) {
            // The ad stub is inflated only for entities with an ad video. Otherwise iAdVideoView
            // stays null.
            WeixinReadAdVideoBinding mAdVideoBinding = DataBindingUtil.bind(((ViewStub) findViewById(R.id.ad_video_stub)).inflate());
            iAdVideoView = new ReadBottomBar(mAdVideoBinding, (BaseActivity) getActivity(), this);
            iAdVideoView.setData(entity);
        }
    }


    @Override
    public void onResume() {
        if (DebugLog.isDebug)
            DebugLog.log("FirstReadFrag", "onResume actvivity="+this);
        WebViewUtils.resumeWebView(webView);

        // TTS applies only to non-video articles. The observer added here is removed in onPause,
        // so each resume and pause pair adds and removes it once.
        if (!entity.isVideo()) {
            if (getNewsTtsPlaybar().onResume()) {
                TTSPlayerController.getInstance().addObserver(ttsObserver);
            } else {
                resetPlayStyleToDefault();
            }
        }

        UmengStat.onEvent("weixin_read_uv_and_pv");
        // Viewing time is tracked only for video pages. onPause reports it only when pageStartTime
        // is positive.
        if (entity!=null&&entity.isVideo()) pageStartTime = System.currentTimeMillis();

        super.onResume();
    }

    /**
     * Unlike onResume, this resumes only the slicing ad view.
     */
    public void resume() {
        if (mVideoPlayerSlicingADView != null)
            mVideoPlayerSlicingADView.onResume();
    }

    @Override
    public void onPause() {
        if (DebugLog.isDebug)
            DebugLog.log("FirstReadFrag", "onPause actvivity="+this);
        super.onPause();
        WebViewUtils.pauseWebView(webView);

        removeAutoPlay();
        // The slicing ad is paused only while it is shown.
        if (mVideoPlayerSlicingADView != null && mVideoPlayerSlicingADView.isShown())
            mVideoPlayerSlicingADView.onPause();

        if (pageStartTime > 0) {
            long endTime = System.currentTimeMillis();
            long durTime = endTime - pageStartTime;
            // The duration is in milliseconds. For example, a start of 10000 and a pause at 25500
            // send "15500".
            UmengStat.onEventWithLabel("weixin_video_readingpage_time", durTime + "");
            DataSend.sendLogWithValue("39", "172", durTime + "");
            // The reset to 0 means each resume produces at most one time report.
            pageStartTime = 0;
        }

        // This pairs with the observer added in onResume.
        TTSPlayerController.getInstance().removeObserver(ttsObserver);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only events with bit 2 of the type mask set are handled here. The mask posted after a
        // successful subscribe, 1|2|4|8 = 15, includes that bit, so this fragment also receives
        // its own event.
        if ((event.type & 2) <= 0)
            return;


        String accId = event.id;
        if (entity != null) {
            SubscribeAccount account = entity.getAccount();
            if (account != null && TextUtils.equals(accId, account.id)) {
                // The count changes only when the event's state differs from the account's current
                // flag, so a repeated event, or one for a change already applied, does not count
                // twice.
                if (event.state != account.subscribedFlag) {
                    // A state of 1 adds one subscriber and any other state removes one. For
                    // example, with a count of 100 and flag 0, an event with state 1 makes it 101
                    // and sets the flag to 1.
                    if (event.state == 1)
                        account.subscribeNum += 1;
                    else
                        account.subscribeNum -= 1;

                    account.setSubscribedFlag(event.state);
                    updateSubState(account, tvSub, subNum, imSub, llSub);
                }
            }
        }
    }

    public void stopSohuVideoWhenSwipeStateChanged() {
    }


    public void stopPlayVideo() {

        String activityName = SohuUrlParser.getTopActivityName(getContext());
        // Nothing is stopped when the top activity name is unknown or contains
        // "AutoVideoActivity", so playback continues while that screen is in front.
        if (TextUtils.isEmpty(activityName) || activityName.contains("AutoVideoActivity")) return;
        if (entity != null && entity.isVideo()) {
            // This page owns the playback if either its url or its vid matches what the player
            // reports.
            if ((!TextUtils.isEmpty(mVideoUrl) && mVideoUrl.equals(PlayerFacade.getInstance().getPlayingUrl()))
                    || mVideoVid == SohuPlayerManager.getInstance().getPlayingVid()) {
                if (DebugLog.isDebug) {
                    DebugLog.trace("handy", "stopPlayVideo  [] " + PlayerFacade.getInstance().getPlayingUrl());
                    DebugLog.trace("handy", "stopPlayVideo  [mVideoVid] " + mVideoVid);
                }
                // PlayerFacade is stopped only for url-based playback, when no vid was ever set.
                if(mVideoVid== defaultVid)
                    PlayerFacade.getInstance().stop();
                if (SohuPlayerManager.getInstance().isFullScreen()) {
                    // Inside this branch isFullScreen() is true, so this always sets full screen
                    // to false before the screen is restored.
                    SohuPlayerManager.getInstance().setFullScreen(!SohuPlayerManager.getInstance().isFullScreen());
                    SohuPlayerManager.getInstance().restoreScreen(getActivity());
                }
                SohuPlayerManager.getInstance().setPlaying(false);
            }
        }
        if (mVideoAutoPlayItem != null) {
            // The play icon comes back only when neither the cover nor the replay button is
            // showing. mVideoAutoPlayReplay is read without a null check whenever
            // mVideoAutoPlayItem exists.
            if (!mVideoAutoPlayItem.isShown() && !mVideoAutoPlayReplay.isShown()) {
                showPlayIcon();
            }
        }
    }


    /**
     * 点击订阅按钮
     */
    public void subableClick(final SubscribeAccount account) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), com.evrovan.base.R.string.no_network_alert);
        } else {
            // The button shows loading until the result arrives. Success turns it to subscribed
            // and failure returns it to subscribable.
            mTitlebar.setSubBtnLoading();
            mSubManager.subscribe(getActivity(), account, "article_detail", new SubscribeManager.SubscribeCallback() {
                @Override
                public void onResult(boolean success, boolean limitReached) {
                    // The callback can arrive after the fragment is detached, and nothing is
                    // touched then.
                    if (getActivity() != null) {
                        if (success) {
                            mTitlebar.setSubBtnSubed();
                            synchWebStatus(1);
                            account.setSubscribedFlag(1);
                            if (!SubscribeTipHelper.showFirstSubscribeTipIfNeeded(getActivity()))
                                ToastUtils.showToast(getActivity(), R.string.weixin_sub_success_tip);

                            // The flag is set to 1 before posting, so onEvent here sees no state
                            // change and leaves subscribeNum alone. The mask 0x1|0x2|0x4|0x8 = 15
                            // has every bit that onEvent tests.
                            EventBus.getDefault().post(new RefreshEvent(account.id, 1, 0x00000001 | 0x00000002 | 0x00000004 | 0x00000008));
                        } else {
                            mTitlebar.setSubBtnSubable();
                            synchWebStatus(0);
                            SubscribeTips.showSubscribeFail(limitReached, getActivity());
                        }
                    }
                }
            });
        }
    }

    public void subedClick(SubscribeAccount account) {
        SubDetailActivity.gotoActivity(getActivity(), account);
        SubscribeManager2.getInstance().onAccountClick(account,"article_detail");


    }

    private void synchWebStatus(int action) {
        if (webView != null) {
            // This keeps the page's own subscribe button in step with the native result, passing 1
            // for subscribed and 0 for not.
            String url = "javascript:window.KNB.subsc.setSubscribeStatus(" + action + ")";
            webView.loadUrl(url);
        }
    }

    public void subClickFromH5() {
        if (entity != null && entity.getSubscribeAccount() != null) {
            SubscribeAccount account = entity.getSubscribeAccount();
            // A status of 1 opens the account page and 0 starts a subscribe. Any other status does
            // nothing.
            if (getNewsSubStatus() == 1) {
                subedClick(account);
            } else if (getNewsSubStatus() == 0) {
                subableClick(account);
            }
        }
    }

    private void initTitleBar() {
        mTitlebar = (ReadFirstTitleBar3) findViewById(R.id.weixin_read_first_titlebar_container2);

        // Video pages hide the title bar, so none of its listeners are set for them.
        if (entity.isVideo()) {
            mTitlebar.setVisibility(View.GONE);
        } else {
            if (entity.supportTts()) {
                mTitlebar.setSpeechBtnVisibility(View.VISIBLE);
            } else {
                mTitlebar.setSpeechBtnVisibility(View.GONE);
            }
            if (entity.isSpecialLayout2()) {
                mTitlebar.refreshSubView(true);
            }
            mTitlebar.setData(entity, mFrom);

            mTitlebar.setOnSpeechItemClickListener(new ReadFirstTitleBar3.SpeechClickListener() {
                @Override
                public void onSpeechPlay() {

                    if (!TTSUtils.isTTSReady()) {
                        TTSDownloadManager.getInstance().showDownloadDialog(getActivity());
                        // Both the page and the app are told playback did not start while the TTS
                        // engine must first be downloaded.
                        setTTSPlayStatus(Boolean.toString(false));
                        setTTSPlayStatusApp(Boolean.toString(false));
                    } else {
                        if (getActivity() != null && getActivity() instanceof WeixinHeadlineReadFirstActivity) {
                            ((WeixinHeadlineReadFirstActivity) getActivity()).showPlaybarAndPlay();
                        }
                    }
                }

                @Override
                public void onSpeechStop() {
                    if (getActivity() != null && getActivity() instanceof WeixinHeadlineReadFirstActivity) {
                        ((WeixinHeadlineReadFirstActivity) getActivity()).pauseTTSPlay();
                    }

                }
            });

            mTitlebar.setOnItemClickListener(new ReadFirstTitleBar3.ItemClickListener() {
                @Override
                public void onBackClick() {
                    handleOnBackClick();
                }

                @Override
                public void onGzhClick(SubscribeAccount account) {
                    subedClick(account);
                }

                @Override
                public void onSubscribeClick(SubscribeAccount account) {
                    subableClick(account);
                }

                @Override
                public void onSettingClick() {
                    ShareData shareData = ShareData.fromArticle(entity);
                    // The share text is the article summary when share info is loaded, otherwise
                    // the title.
                    shareData.setContent(mWeixinShareInfo != null ? mWeixinShareInfo.getArtSummary() : shareData.getTitle());
                    shareData.setNeedAppinfo(entity.showFlag);
                    shareData.webView = webView;
                    shareData.shareFrom = 2;
                    // The "no interest" item is offered only when entity.showNoInterest is set.
                    ShareUtils.showShareDialogWithItems(instance, 2, shareData, entity.showNoInterest ? new String[]{"type_no_interest"} : null, new ShareUtils.ItemClickCallback() {
                                @Override
                                public void onItemClick(String itemName) {
                                    // The article menu reports with mFrom == 1, while the capture
                                    // share below reports with mFrom == 6.
                                    ShareReporter.reportShare(instance, itemName, mFrom == 1);
                                }
                            },
                            new ShareUtils.ShareResultListener() {

                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    super.onComplete(platform, i, hashMap);
                                    CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
                                }
                            }, new ShareUtils.DialogLifecycleCallback() {

                                @Override
                                public void onDisplayed() {

                                }

                                @Override
                                public void onDismissed() {
                                }
                            },
                            null,
                            new ShareUtils.ShareActionCallback() {
                                // Each callback of this menu is bound to a fixed action: onStart
                                // toggles night mode, onShown refreshes, onCancelled captures,
                                // onRetry reports and onFinish marks dislike.
                                @Override
                                public void onStart() {
                                    if (instance != null) {
                                        // This is the target mode, the inverse of the current one.
                                        // "56" is logged when switching night mode on and "57"
                                        // when switching it off.
                                        boolean isNightMode = !NightModeNotifier.isNightModeOn();
                                        NightModeHelper.applyNightMode(isNightMode, instance, 3);
                                        DataSend.sendLogPair("39", isNightMode ? "56" : "57");
                                    }
                                }

                                @Override
                                public void onShown() {
                                    onRefreshClick(); //刷新文章
                                }

                                @Override
                                public void onCancelled() {
                                    startShortCapture(); //截屏
                                }

                                @Override
                                public void onRetry() {
                                    onReportMenuClicked();  //举报
                                }

                                @Override
                                public void onFinish() {
                                    onDislikeMenuClicked(); //不感兴趣
                                }
                            }
                    );
                }
            });
            // Posting to the title bar defers the check until the view has gone through its
            // current layout pass.
            UiThreadUtils.postToView(mTitlebar, new Runnable() {
                @Override
                public void run() {
                    checkSubedGzhStateIfNeeded();
                }
            });
        }

    }


    /*搜狗快速截图模块*/

    private void initWebViewCapture() {
        // The stub is inflated and the listeners are bound only once. Later calls find
        // mCaptureLayout set and do nothing.
        if(mCaptureLayout==null){
            if (mCaptureLayout == null) {
                ((ViewStub) findViewById(R.id.stub_capture_layout)).inflate();
                mCaptureLayout = findViewById(R.id.capture_layout);
            }
            mCaptureTitleLayout = findViewById(R.id.capture_title_layout);
            mCaptureButtonLayout = findViewById(R.id.capture_button_layout);
            mCaptureShortImage = (ImageView) findViewById(R.id.capture_short_image);
            mCaptureLongImage = (LongImageView) findViewById(R.id.capture_long_image);
            mCaptureTipText = (TextView) findViewById(R.id.capture_tip_text);
            mCaptureText = (TextView) findViewById(R.id.capture_text);

            refreshCaptureText();

            if (mCaptureText != null) {
                mCaptureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ClickGuard drops rapid repeat taps, so a double tap starts one capture,
                        // 100 ms after the click.
                        if (!ClickGuard.isFastDoubleClick()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onCaptureBtnClicked();
                                }
                            }, 100);
                        }
                    }
                });
            }

            findViewById(R.id.capture_save_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickGuard.isFastDoubleClick()) {
                        DataSend.sendLogWithValue("3", "117", "2");
                        if(getActivity() != null) {
                            new SaveImageTask(getActivity())
                                    .start(new Bitmap[]{mCaptureBitmap});
                        }
                    }
                }
            });

            findViewById(R.id.capture_share_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickGuard.isFastDoubleClick()) {
                        DataSend.sendLogWithValue("3", "118", "2");
                        ShareUtils.shareImageWithItems((BaseActivity) getActivity(), mCaptureBitmap,
                                new ShareUtils.ItemClickCallback() {
                                    @Override
                                    public void onItemClick(String itemName) {
                                        ShareReporter.reportShare(getActivity(), itemName, mFrom == 6);
                                    }
                                },
                                new ShareUtils.ShareResultListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        super.onComplete(platform, i, hashMap);
                                        CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
                                    }
                                }
                        );
                    }
                }
            });

            findViewById(R.id.capture_back_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeScreenShotLayout();
                }
            });

            mCaptureLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //这句必须有,否则事件会穿透到截屏图层下方
                    return true;
                }
            });
        }

    }

}
