package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.data.IntHolder;
import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.authbook.PayConfig;
import com.evrovan.reader.authbook.PayInitCallback;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.tts.TTSPlayerController;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.utils.ReaderUploadCmdUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements
        Handler.Callback, View.OnClickListener, ReaderListener {

    private NovelItem mBookInfo;
    private NovelChapterState mBookInfoHolder;
    private ArrayList<FreeChapterItem> mFreeChapterList;
    private ArrayList<AuthChapterItem> mAuthChapterList;
    /**
     * Read and written from more than one thread, so it is volatile; the clamp before moving to
     * the previous chapter also holds the mContext lock.
     */
    private volatile int mChapterIndex;

    /**
     * Static, so it outlives a single activity instance; onDestroy resets it to 0.
     */
    private static int begin = 0;

    private PageWidget mPageWidget;

    private PageController mPageController;

    private PreComposeManager mPreComposeManager;

    private PayConfig mPendingPayStatus;

    private boolean mIsLocalMode = false;
    private boolean mIsVrMode = false;
    private boolean mIsAuthMode = false;
    private boolean mIsFreeMode = false;
    private boolean mIsTransCodeMode = false;

    private ReaderDownloadService mReaderDownloadService;

    private boolean chapterDownloading;
    /**
     * Restored into mChapterIndex by resetSwithProgressIndex when a login or verify dialog is
     * cancelled or dismissed.
     */
    private int chapterIndexBeforeDownload;

    private SeekBar mChapterSwitchSeekBar;
    private LinearLayout mChapterSwitchView;

    private TranslateAnimation mDownloadAnimation;
    private RadioButton mRadioDownload10, mRadioDownload100, mRadioDownload500, mRadioDownload1000, mRadioDownloadFollowup;
    /**
     * The default of 10 matches radio_download_10. A click on any download radio button overwrites
     * it.
     */
    private int mDownloadChaptersCount = 10;

    /**
     * TTS相关变量和方法
     */
    /**
     * TTS播放器控制器
     */
    private TTSPlayerController mTTSPlayerController;

    private boolean ttsServiceConnected;
    private boolean downloadServiceConnected;
    /**
     * Maps a voice button id to the mode stored under ReaderPrefs.ttsMode (0 to 4). An unknown id
     * falls back to 1, the same as nvsheng_btn and the default read in getSharePreferences.
     */
    private int getMode(int id) {
        int mode = 1;
        switch (id) {
            case R.id.zhineng_btn:
                mode = 0;
                break;
            case R.id.nvsheng_btn:
                mode = 1;
                break;
            case R.id.nansheng_btn:
                mode = 2;
                break;
            case R.id.luoli_btn:
                mode = 3;
                break;
            case R.id.wangzai_btn:
                mode = 4;
                break;
            default:
                break;
        }
        return mode;
    }

    private int pageMode;
    private int mFontSize;
    private int ttsMode;

    public Handler mHandler;

    int screenWidth;
    private boolean themeBtnInited;
    private boolean minFontFlag;
    private boolean maxFontFlag;
    private boolean volumeKeyControl;

    private boolean showVolumeControlDialogFlag;

    private SharedPreferences.Editor editor;

    private Boolean isNightMode = false;
    private Context mContext = null;

    private View mGuideView;
    private ImageView mNightModeButton;
    private View mReaderSettingsContainer;

    private CommentNumController commentNumController;

    private boolean statTrasmode;

    // 已阅读的页数
    private int mReadPageCount = 0;
    private long readerFirstEntryTime;

    private long readerElapseTime;

    private int readerEntryCount;

    private int light;

    private View mCurrentPopView;

    private boolean chapterBtnEnabled = true;

    /**
     * Sends nothing for transcode, local or MiNovel books. For loc 0 with isFreeVr not 0, no
     * branch matches, so nothing is sent either. mChapterIndex must be a valid index into the list
     * that is read, or get() throws.
     */
    private void sendPingBack() {

        if (mIsTransCodeMode || mIsLocalMode || mBookInfo.isMiNovel()) {
            return;
        }

        // Free books report the chapter cmd, and authorised books report the chapter ckey.
        if (mBookInfo.getLoc() == 0 && mBookInfo.getIsFreeVr() == 0) {
            // 非认证的数据结构，与认证有区别
            ReaderUploadCmdUtils.uploadReadingData(mBookInfo, mChapterIndex ,
                    mFreeChapterList.get(mChapterIndex).getCmd());
        } else if (mBookInfo.getLoc() != 0) {
            // 认证卡
            ReaderUploadCmdUtils.uploadReadingData(mBookInfo, mChapterIndex ,
                    mAuthChapterList.get(mChapterIndex).getCkey());
        }

    }

    private BroadcastReceiver batteryLevelRcvr;

    /**
     * 释放TTS资源
     */
    private void releaseTTS() {
        checkQuitVoiceMode();
        releaseTTSPlayerController();
        TTSPlayerController.clearInstance();
    }

    /**
     * All cleanup sits inside one try that catches Throwable, so super.onDestroy() always runs. A
     * failure part way through skips only the remaining steps.
     */
    @Override
    protected void onDestroy() {
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "onDestroy");
        }

        try {
            EventBus.getDefault().unregister(this);
            TTSUtils.unregisterTTSReceiver();
            unregisterPhoneStatReceiver();

            begin = 0;

            releasePageController();
            releaseTTS();

            mPageWidget = null;
            if (batteryLevelRcvr != null) {
                unregisterReceiver(batteryLevelRcvr);
            }
            if (downloadServiceConnected) {
                unbindService(downloadConn);
            }
            if (ttsServiceConnected) {
                // The notification is cancelled while the service is still bound, and only then is
                // it unbound and stopped.
                setTTSNotification(ReaderTTSNotificationService.CANCEL);
                unbindService(ttsCon);
                stopService(new Intent(mContext, ReaderTTSNotificationService.class));
            }

            if (mHandler != null) {
                // Clears every pending message, including the delayed 101 posted by
                // enableChapterButton.
                mHandler.removeCallbacksAndMessages(null);
            }

            releaseBitmap();
            if (commentNumController != null) {
                commentNumController.unregisterEvents();
            }
            if (mReaderDownloadService != null) {
                // Detaches this activity as the download service's observer before the activity
                // goes away.
                mReaderDownloadService.setReaderObserver(null);
            }

            if (mPreComposeManager != null) {
                mPreComposeManager.clear();
                mPreComposeManager = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder intHolder) {
        // The event value is used directly as the font index, then the page is laid out again and
        // the font button text refreshed.
        mPageController.setFontIndex(intHolder.value);
        updateUI(false, -1);
        setFontBtnText();
    }

    private void releaseTTSPlayerController() {
        if (mTTSPlayerController != null) {
            mTTSPlayerController.releasePlayer();
            mTTSPlayerController = null;
        }
    }

    /**
     * isNightMode must be set before initBrightness, which picks the day or night brightness from
     * it. screenWidth must already be known for the font size default.
     */
    private void getSharePreferences() {
        editor = ReaderPrefs.getInstance().getEditor();
        isNightMode = NightModeHelper.isNightModeOn();

        initBrightness();

        volumeKeyControl = ReaderPrefs.getInstance().getBoolean("volumeKeyControl", false);
        // Volume key paging switches the volume stream to STREAM_VOICE_CALL. Turning it off in
        // onClick sets STREAM_RING.
        if (volumeKeyControl) {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
        showVolumeControlDialogFlag = ReaderPrefs.getInstance().getBoolean("showVolumeControlDialogFlag", true);
        pageMode = ReaderPrefs.getInstance().getInt("pageMode", 1);
        // The widget may not exist yet on this call. pageMode is kept in the field either way.
        if (mPageWidget != null) {
            mPageWidget.setPageMode(pageMode);
        }

        ttsMode = ReaderPrefs.getInstance().getInt(ReaderPrefs.ttsMode, 1);

        minFontFlag = ReaderPrefs.getInstance().getBoolean("minFontFlag", false);
        maxFontFlag = ReaderPrefs.getInstance().getBoolean("maxFontFlag", false);
        // 阅读时间相关
        getReadTime();
        // The default size is screenWidth / 19. For example, a 1080 px wide screen gives 56.
        mFontSize = ReaderPrefs.getInstance().getInt("size", screenWidth / 19);
    }

    private void getReadTime() {
        long currentTime = System.currentTimeMillis();
        // On the first run nothing is stored, so the first entry time becomes now.
        readerFirstEntryTime = ReaderPrefs.getInstance().getLong("readerFirstEntryTime", currentTime);

        readerElapseTime = ReaderPrefs.getInstance().getLong("readerElapseTime", 0);

        readerEntryCount = ReaderPrefs.getInstance().getInt("readerEntryCount", 0);
    }

    /**
     * A stored "light_new" value, when present (not -1), is moved once into the day or night
     * brightness for the current mode and then removed. Later calls read the mode-specific value.
     */
    private void initBrightness() {
        light = ReaderPrefs.getInstance().getInt("light_new", -1);

        if (-1 == light) {
            if (isNightMode) {
                light = ReaderPrefs.getNightBright();
            } else {
                light = ReaderPrefs.getDayBright();
            }
        } else {
            ReaderPrefs.getInstance().remove2("light_new");

            if (isNightMode) {
                ReaderPrefs.setNightBright(light);
            } else {
                ReaderPrefs.setDayBright(light);
            }
        }

    }

    /**
     * Disabling posts message 101 with a 1500 ms delay. Enabling again cancels any pending 101, so
     * a stale one cannot fire later.
     */
    private void enableChapterButton(boolean enabled) {
        chapterBtnEnabled = enabled;
        if (!enabled) {
            mHandler.sendEmptyMessageDelayed(101, 1500);
        } else {
            mHandler.removeMessages(101);
        }
    }

    public boolean isChapterBtnEnable() {
        if (!chapterBtnEnabled) {
        }
        return chapterBtnEnabled;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.guide_page:
                if (mGuideView != null) {
                    mGuideView.setVisibility(View.GONE);
                }

                // The guide is hidden for good once tapped.
                editor.putBoolean("showGuide", false);
                editor.apply();
                break;

            case R.id.buy_button:
                DataSend.sendLogPair("47", "158");
                preBuyAllNovel();
                break;

            case R.id.radio_download_10:
                mDownloadChaptersCount = 10;
                uncheckRadioButton(mRadioDownload100, mRadioDownload500, mRadioDownload1000, mRadioDownloadFollowup);
                break;

            case R.id.radio_download_100:
                mDownloadChaptersCount = 100;
                uncheckRadioButton(mRadioDownload10, mRadioDownload500, mRadioDownload1000, mRadioDownloadFollowup);
                break;

            case R.id.radio_download_500:
                mDownloadChaptersCount = 500;
                uncheckRadioButton(mRadioDownload10, mRadioDownload100, mRadioDownload1000, mRadioDownloadFollowup);
                break;

            case R.id.radio_download_1000:
                mDownloadChaptersCount = 1000;
                uncheckRadioButton(mRadioDownload10, mRadioDownload100, mRadioDownload500, mRadioDownloadFollowup);
                break;

            // If the pay info page is showing, the current chapter is still unpaid and counts
            // toward the download. Otherwise it is excluded. For example, with 100 chapters at
            // index 40 the count is 60 on the pay page, else 59.
            case R.id.radio_download_followup:
                // 当前页就是pay_info_page，则mChapterIndex可以看做是最后一个章节，否则就不能算最后一章(+1)
                if (isPayInfoPageShowing()) {
                    mDownloadChaptersCount = (mAuthChapterList.size() - mChapterIndex);
                } else {
                    mDownloadChaptersCount = (mAuthChapterList.size() - mChapterIndex - 1);
                }
                uncheckRadioButton(mRadioDownload10, mRadioDownload100, mRadioDownload500, mRadioDownload1000);
                break;

            case R.id.smaller_font:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "200");
                } else {
                    DataSend.sendLogPair("47", "150");
                }
                // Font size taps are ignored while the loading dialog is up.
                if (!loadingDialogShowing()) {
                    setReaderTextSize(false);
                }
                break;
            case R.id.larger_font:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "201");
                } else {
                    DataSend.sendLogPair("47", "149");
                }
                if (!loadingDialogShowing()) {
                    setReaderTextSize(true);
                }
                break;

            // Falls through on purpose. The dark button logs its own event, then shares the theme
            // handling below.
            case R.id.bg_dark_button:
                DataSend.sendLogPair("47", "101");
            case R.id.bg_gray_button:
            case R.id.bg_yellow_button:
            case R.id.bg_blue_light_button:
            case R.id.bg_green_button:
            case R.id.bg_blue_deep_button:
                // Backgrounds can only be changed in day mode.
                if (!isNightMode) {
                    setBgTheme(true, view.getId());
                } else {
                    ToastUtils.showToast(mContext, R.string.cannot_change_background_in_light_mode);
                }
                break;

            case R.id.pagemode_chain_button:
            case R.id.pagemode_newspaper_button:
            case R.id.pagemode_no_button:
                setPageMode(view.getId());
                break;

            case R.id.volume_page_control:
                // The first tap clears and persists the flag, so it applies only once.
                if (showVolumeControlDialogFlag) {
                    showVolumeControlDialogFlag = false;
                    editor.putBoolean("showVolumeControlDialogFlag", false).apply();
                }
                if (volumeKeyControl) {
                    volumeKeyControl = false;
                } else {
                    if (statTrasmode) {
                        DataSend.sendLogPair("47", "209");
                    } else {
                        DataSend.sendLogPair("47", "32");
                        UmengStat.onEvent("book_readpage_volume_page");
                    }
                    volumeKeyControl = true;
                }
                setVolumeControlButtonUI(volumeKeyControl);
                if (volumeKeyControl) {
                    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                    editor.putBoolean("volumeKeyControl", true);
                } else {
                    setVolumeControlStream(AudioManager.STREAM_RING);
                    editor.putBoolean("volumeKeyControl", false);
                }
                editor.apply();
                break;

            case R.id.chapter:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "195");
                } else {
                    DataSend.sendLogPair("47", "5");
                    UmengStat.onEvent("book_novel_list");
                }

                startChapterListActivity();
                break;

            case R.id.font_btn:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "196");
                } else {
                    DataSend.sendLogPair("47", "6");
                    UmengStat.onEvent("book_novel_font");
                }

                // The font button toggles between the settings panel and the chapter switch view,
                // and records whichever is shown as the current pop view.
                if (mReaderSettingsContainer.getVisibility() == View.VISIBLE) {
                    mChapterSwitchView.setVisibility(View.VISIBLE);
                    mCurrentPopView = mChapterSwitchView;
                    mReaderSettingsContainer.setVisibility(View.GONE);
                    checkShowAddBtn(true);
                } else {
                    DataSend.sendLogPair("47", "83");
                    hideCurrentPopView();
                    mReaderSettingsContainer.setVisibility(View.VISIBLE);
                    mReaderSettingsContainer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.bottombar_show));
                    mCurrentPopView = mReaderSettingsContainer;
                    checkShowAddBtn(false);
                }
                break;

            case R.id.night_mode_btn:
                clearSwipeFlags();
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "197");
                } else {
                    DataSend.sendLogPair("47", "7");
                    UmengStat.onEvent("book_novel_night");
                }
                // Only the switch back to day mode resets the button icon here. Both directions
                // reapply brightness before applying the mode.
                if (isNightMode) {
                    if (mNightModeButton != null) {
                        mNightModeButton.setImageResource(R.drawable.selector_novel_night);
                    }
                    DataSend.sendLogWithValue("47", "85", "2");
                    isNightMode = false;
                } else {

                    DataSend.sendLogWithValue("47", "85", "1");
                    isNightMode = true;
                }
                setManualBrightness(true);
                NightModeHelper.applyNightMode(isNightMode, this, 1);
                break;

            case R.id.download_btn:
                // These guards run in order: VR or transcode, added gift books, then local books.
                // Each returns before any cache logging.
                if (mIsVrMode || mIsTransCodeMode) {
                    ToastUtils.showToast(mContext, "阅读器模式暂不支持缓存功能");
                    DataSend.sendLogPair("47", "148");
                    return;
                }
                if (NovelUtils.isNovelAdded(mBookInfo)) {
                    ToastUtils.showToast(mContext, "赠送书籍暂不支持缓存");
                    return;
                }
                if (mIsLocalMode) {
                    ToastUtils.showToast(mContext, "此书已经存在于本地了哦~");
                    return;
                }

                if (mIsFreeMode) {
                    DataSend.sendLogPair("47", "147");
                } else {
                    DataSend.sendLogPair("47", "146");
                }
                // Taps are ignored while the download animation is still running.
                if (mDownloadAnimation != null && !mDownloadAnimation.hasEnded()) {
                    return;
                }

                DataSend.sendLogPair("47", "29");
                UmengStat.onEvent("book_readpage_cache_click");

                // Free books ask for confirmation first. Paid books go straight to pre-caching
                // from the current chapter.
                if (mIsFreeMode) {
                    showDownloadConfirmDialog();
                } else {
                    preCacheAuthChapters(mChapterIndex);
                }
                break;

            case R.id.zhineng_btn:
            case R.id.nvsheng_btn:
            case R.id.nansheng_btn:
            case R.id.luoli_btn:
            case R.id.wangzai_btn:
                switchVoice(view.getId());
                break;

            case R.id.pre_chapter_button:
                // Chapter buttons do nothing while disabled.
                if (!isChapterBtnEnable()) {
                    return;
                }
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "193");
                }
                clearSwipeFlags();

                if (hasPreChapter()) {
                    if (!mIsTransCodeMode) {
                        synchronized (mContext) {
                            // Clamps an index past the end to the last chapter before asking for
                            // the previous name. For example, with 50 chapters an index of 50
                            // becomes 49, and the name at 48 is fetched.
                            if (mChapterIndex > getChapterListSize() - 1) {
                                mChapterIndex = getChapterListSize() - 1;
                            }
                            mBookInfoHolder.getChapterName2(mChapterIndex - 1);
                        }
                    }
                    openPreChapter(false);
                } else {
                    // There is no previous chapter, so only message 42 is sent.
                    mHandler.sendEmptyMessage(42);
                }
                break;

            case R.id.next_chapter_button:
                if (!isChapterBtnEnable()) {
                    return;
                }
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "194");
                }
                clearSwipeFlags();
                if (hasNextChapter()) {
                    // 进入下一章节，已读的page要+2
                    if (!mIsTransCodeMode) {

                        mBookInfoHolder.getChapterName2(mChapterIndex + 1);
                        mReadPageCount += 2;
                    }
                    openNextChapter();
                } else {
                    // At the last chapter, local books just show a toast. Others go to the
                    // recommend page.
                    if (mIsLocalMode) {
                        ToastUtils.showToast(mContext, R.string.reader_last_chaper_toast);
                    } else {
                        goToRecommendPage();
                    }
                }
                break;

            case R.id.back_button:
                checkAdd2BookRackOrAddShortcut();
                break;

            case R.id.voice_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "184");
                } else {
                    DataSend.sendLogPair("47", "38");
                }
                UmengStat.onEvent("book_readpage_voicereader");
                // Listening is refused while the current chapter is unpaid. Otherwise playback
                // starts only once the player reports ready.
                if (isPayInfoPageShowing()) {
                    ToastUtils.showToast(mContext, "请购买本章节后听书");
                } else {
                    if (mTTSPlayerController != null) {
                        if (mTTSPlayerController.checkTTSReady()) {
                            mTTSPlayerController.play(true);
                        }
                    }
                }
                break;

            case R.id.more_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "186");
                } else {
                    if (mIsAuthMode) {
                        DataSend.sendLogPair("47", "224");
                    } else if (mIsFreeMode) {
                        DataSend.sendLogPair("47", "230");
                    }
                }
                DataSend.sendLogPair("47", "48");
                UmengStat.onEvent("book_readpage_more");
                showMenuPop();

                break;
        }
    }

    /**
     * The chosen mode is persisted before the player is rebuilt. Playback is stopped, the player
     * is re-initialised synchronously, and play resumes only if init succeeds. A failure is only
     * logged.
     */
    private void switchVoice(int id) {
        setTtsMode(id);
        ReaderPrefs.getInstance().putInt3(ReaderPrefs.ttsMode, getMode(id));
        if (mTTSPlayerController != null) {
            mTTSPlayerController.stopPlayback();
            if (mTTSPlayerController.initPlayerSynchronized()) {
                mTTSPlayerController.play(true);
            } else {
                Log.w("ReaderActivity", "switchVoice: failed");
            }
        } else {
            Log.w("ReaderActivity", "switchVoice:  mTTSPlayerController is null");
        }
    }

    @Override
    public void onNightModeChanged(boolean isNod) {
        super.onNightModeChanged(isNod);
        if (isNod) {
            setNightTheme(themeBtnInited);
        } else {
            setReadTheme(themeBtnInited);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNightAnimFinish(CommentEvent event) {
        // Only events of type 5 hide the control panel. Others are ignored.
        if (event.getType() == 5) {
            hideReaderControlPanel();
        }
    }

    /**
     * 收费章节，预下载
     */
    private void preCacheAuthChapters(final int chapterIndex) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showNetworkErrorToast();
        } else {
            setPendingPayStatus(1, mDownloadChaptersCount, true);// 支付状态，为预下载章节做标记
            NovelPayUtils.initPaySdk(new PayInitCallback() {// 需要请求接口--预下载，拿到callback信息
                @Override
                public void onReady() {
                    // A book not yet in the book rack is added instead, and nothing is paid on
                    // this tap. A negative chapterIndex skips payment.
                    if (novelInBookRack(mBookInfo.getId())) {
                        if (chapterIndex >= 0) {
                            AuthChapterItem authIndex = mAuthChapterList.get(chapterIndex);
                            payBatchChapter(authIndex.getCkey(), -1,
                                    2, "preload");
                        }
                    } else {
                        //加书架
                        sendAddCmd(false , true , false , true);
                    }
                }

                @Override
                public void onNetworkError() {
                    ToastUtils.showToast(mContext, R.string.network_error_retry_msg);
                }

                @Override
                public void onNeedLogin() {
                    showVerifyFailDlg();
                }

                @Override
                public void onFailed() {
                    showLoginDialog();
                }
            });
        }
    }

    /**
     * 收费章节，购买全本
     */
    private void preBuyAllNovel() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showNetworkErrorToast();
        } else {
            // Type 2 with a count of 0 marks a whole-book purchase.
            setPendingPayStatus(2, 0, true);
            NovelPayUtils.initPaySdk(new PayInitCallback() {
                @Override
                public void onReady() {
                    buyAllNovel();
                }

                @Override
                public void onNetworkError() {
                    ToastUtils.showToast(mContext, R.string.network_error_retry_msg);
                }

                @Override
                public void onNeedLogin() {
                    showVerifyFailDlg();
                }

                @Override
                public void onFailed() {
                    showLoginDialog();

                }
            });
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed. The dialog work is posted to the
     * UI thread.
     */
    private void showVerifyFailDlg() {
        if (!isFinishOrDestroy()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    NovelDialogHelper.getInstance().showLoginErrDialog(ReaderActivity.this,
                            new DialogActionListener() {
                                @Override
                                public void onNegativeButtonClick() {
                                    // 取消登录
                                    resetSwithProgressIndex();
                                }

                                @Override
                                public void onPositiveButtonClick() {

                                }

                                // Both cancel and dismiss restore the chapter index saved before
                                // the download. Only dismiss also clears chapterDownloading.
                                @Override
                                public void onDismiss() {
                                    resetSwithProgressIndex();
                                    chapterDownloading = false;
                                }
                            });
                }
            });
        }
    }

    /**
     * Puts mChapterIndex back to its value before the download and moves the seek bar to match.
     */
    private void resetSwithProgressIndex() {
        mChapterIndex = chapterIndexBeforeDownload;
        if (mChapterSwitchSeekBar != null) {
            mChapterSwitchSeekBar.setProgress(mChapterIndex);
        }
    }

    /**
     * 支付接口调用：购买全本
     */
    private void buyAllNovel() {
        // The purchase starts from the current chapter's ckey, so mChapterIndex must be inside
        // mAuthChapterList.
        AuthChapterItem item = mAuthChapterList.get(mChapterIndex);
        payBatchChapter(item.getCkey(), -1, 0, "buy");
    }

    /**
     * 记录支付状态
     *
     * @param payType  支付类型
     * @param count    本次购买章节数
     */
    private void setPendingPayStatus(int payType, int count, boolean preFetch) {
        mPendingPayStatus.setLimit(payType);
        mPendingPayStatus.setCount(count);
        mPendingPayStatus.setEnabled(preFetch);
    }

    public interface ReaderActionListener {
        void onSuccess();

        void onFailure();
    }

}
