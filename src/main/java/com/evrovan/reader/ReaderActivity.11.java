package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.data.NovelQuitVoiceEvent;
import com.evrovan.reader.comment.NovelCommentListActivity;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.tts.TTSPlayerController;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.Md5Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements Handler.Callback, View.OnClickListener, ReaderListener {

    private Boolean isNightMode = false;

    /**
     * Static, so shared by every instance of this activity; it holds the start offset of the page
     * being shown.
     */
    static private int begin = 0;

    View nightModeMask;

    private Context mContext = null;

    private int light;

    private SeekBar mBrightnessSeekBar;

    private Boolean isPopShowing = false;

    private NovelItem mBookInfo;

    // 阅读器设置
    private SharedPreferences.Editor editor;

    // 电量检测
    private BroadcastReceiver batteryLevelRcvr;

    private IntentFilter batteryLevelFilter;

    private Bitmap mCurPageBitmap;

    private Canvas mCurPageCanvas;

    private Bitmap mNextPageBitmap;

    private Canvas mNextPageCanvas;

    private PageController mPageController;

    private PageWidget mPageWidget;

    private int pageMode;

    public Handler mHandler;

    // 阅读器设置弹窗里加入评论
    private View mCommentButtonContainer;

    private ImageView mCommentButton;

    private TextView mCommentRed;

    private ImageView mChapterButton; // 目录按钮

    private ImageView mDownloadButton;

    private View mDownloadButtonContainer;

    private ImageView mDownloadAnimationView;

    private View mBottomSettingsView; // 阅读器底部设置弹窗

    private View mVoiceBottomSettingsView; // 语音阅读底部设置弹窗

    private TextView mVoiceSpeedText; // 当前语速

    private RelativeLayout mVoiceSpeedUpButton; // 语音加速按钮

    private TextView mVoiceSpeedUpButtonTextView; // 语音加速字样

    private RelativeLayout mVoiceSpeedDownButton; // 语音减速按钮
    private TextView mVoiceSpeedDownButtonTextView; // 语音减速字样
    private TextView mVoiceQuitButton; // 退出语音阅读按钮
    private LinearLayout mChapterSwitchView;

    private View mTTSDownloadFailedView; // 语音包下载失败页面

    private TextView mTtsDownloadFailBtn; // 语音包下载失败重试按钮

    private TTSPlayerController mTTSPlayerController;

    private CommentNumController commentNumController;

    private NewsEntity mCommentEntity;

    private ImageView mAddBtn;

    private ImageView mSettingsButton; // 设置按钮

    private ImageView mNightModeButton; // 夜间模式按钮
    private View mReaderSettingsContainer; // 底部设置栏

    private ImageView[] BgColorSettingsButtons = new ImageView[6]; // 颜色选择按钮
    /**
     * Parallel to BgColorSettingsButtonsBackgroundSelected: index i here pairs with the
     * highlighted drawable at index i there, and that index is what "bgColor" stores.
     */
    private int[] BgColorSettingsIDGroup = {
            R.id.bg_gray_button, R.id.bg_yellow_button,
            R.id.bg_blue_light_button, R.id.bg_green_button,
            R.id.bg_blue_deep_button, R.id.bg_dark_button
    };

    private int[] BgColorSettingsButtonsBackgroundSelected = {
            R.drawable.yellow_press, R.drawable.parchment_press,
            R.drawable.blue_press, R.drawable.green_press,
            R.drawable.deep_blue_press, R.drawable.black_press
    };

    private TextView[] mPageModeButtons = new TextView[3]; // 翻版类型按钮
    private int[] mPageModeButtonIdGroup = {
            R.id.pagemode_chain_button, R.id.pagemode_newspaper_button,
            R.id.pagemode_no_button
    };

    private TextView[] mTtsButtons = new TextView[5]; // 声音包类型按钮
    private int[] mTtsBtnIdGroup = {
            R.id.zhineng_btn, R.id.nvsheng_btn, R.id.nansheng_btn,
            R.id.luoli_btn, R.id.wangzai_btn
    };

    private int ttsMode; // 本地持久化语音包选择

    private boolean prePageFlag;

    private boolean nextPageFlag;

    private TransCodeManager mTranscodeManager;

    /**
     * volatile, so a write on one thread is seen by later reads on any other without locking.
     */
    private volatile int mChapterIndex;

    private boolean mIsLocalMode;

    private boolean mIsAuthMode;

    private boolean mIsVrMode;

    private boolean mIsFreeMode;

    private boolean statTrasmode;

    private boolean mIsTransCodeMode;

    /**
     * 包含语音包下载失败页面
     */
    private void initTTSDownloadFailedView() {
        mTTSDownloadFailedView = findViewById(R.id.tts_download_failed_view);
        mTtsDownloadFailBtn = (TextView) findViewById(R.id.tts_download_failed_btn);
        mTtsDownloadFailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "127");//点击重试
                hideTTSDownloadFailView();
                //点击重新加载语音包
                if(mTTSPlayerController != null && mTTSPlayerController.checkTTSReady()) {
                    mTTSPlayerController.play(true);
                }
            }
        });
    }

    /**
     * 隐藏提示语音包下载失败页面
     */
    private void hideTTSDownloadFailView() {
        if (mTTSDownloadFailedView != null && mTTSDownloadFailedView.getVisibility() == View.VISIBLE)
            mTTSDownloadFailedView.setVisibility(View.GONE);
    }

    /**
     * 提示语音包下载失败
     */
    private void showTTSDownloadFailedView() {
        hideChangeSourceView();
        UmengStat.onEvent("book_readpage_voicepackage_dlcomplete");
        // 显示下载失败提示框
        if (mTTSDownloadFailedView != null && mTTSDownloadFailedView.getVisibility() != View.VISIBLE) {
            mTTSDownloadFailedView.setVisibility(View.VISIBLE);
            DataSend.sendLogPair("47", "126");
        }
    }

    private String currentSpeedText; // 当前语速

    /**
     * 初始化语音阅读底部设置
     */
    private void initVoiceSettingsView() {
        // Read before enterVoiceMode, which prepends this label to the speed level.
        currentSpeedText = getResources().getString(R.string.reader_tts_current_speed);
        mVoiceSpeedText = (TextView) findViewById(R.id.voice_speed_text);
        mVoiceBottomSettingsView = findViewById(R.id.voice_bottom_settings_container);
        mVoiceSpeedUpButton = (RelativeLayout) findViewById(R.id.voice_speed_up);
        mVoiceSpeedUpButtonTextView = (TextView) findViewById(R.id.voice_speed_up_text);
        mVoiceSpeedUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTTSPlayerController != null)
                    mTTSPlayerController.speedUp();
            }
        });
        mVoiceSpeedDownButton = (RelativeLayout) findViewById(R.id.voice_speed_down);
        mVoiceSpeedDownButtonTextView = (TextView) findViewById(R.id.voice_speed_down_text);
        mVoiceSpeedDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTTSPlayerController != null)
                    mTTSPlayerController.speedDown();
            }
        });
        mVoiceQuitButton = (TextView) findViewById(R.id.reader_voice_quit_button);
        mVoiceQuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "47");//语音退出
                UmengStat.onEvent("book_readpage_readfunction_close");
                quitVoiceMode(true);
            }
        });
        initTtsButtons(false);
    }

    private void checkSpeedBtn() {
        // Speed levels are 1-based: level 1 disables slowing down, and level TTS_SPEED.length
        // disables speeding up.
        if (1 == mTTSPlayerController.getSpeedLevel()) {
            disableVoiceSpeedDownButton();
        } else if (TTSUtils.TTS_SPEED.length == mTTSPlayerController.getSpeedLevel()) {
            disableVoiceSpeedUpButton();
        }
    }

    private ReaderTTSNotificationService mReaderTTSNotificationService;

    private void enterVoiceMode() {
        // 开启通知栏阅读状态，前台服务
        setTTSNotification(ReaderTTSNotificationService.PLAY);
        if (!isVoiceMode()) {
            mTTSPlayerController.setPlaying(true);
            hideChangeSourceView();
            // 关闭设置弹出框
            hideReaderControlPanel();
            // 下载失败提示框
            hideTTSDownloadFailView();
            setScreenOff();
            if (mVoiceSpeedText != null) {
                // Shows the label followed by the level, e.g. the speed label plus "3" at level 3.
                mVoiceSpeedText.setText(currentSpeedText + Integer.toString(mTTSPlayerController.getSpeedLevel()));
            }
        }
    }

    /**
     * 设置语音前台服务通知的样式
     *
     * @param state 前台服务的播放状态
     */
    private void setTTSNotification(int state) {
        // Needs mBookInfo to be non-null whenever the service exists, because the book name goes
        // into the notification.
        if (mReaderTTSNotificationService != null)
            mReaderTTSNotificationService.updateNotification(mBookInfo.getName(), state);
    }

    @MainThread
    private void quitVoiceMode(final boolean hideVoicePanel) {

        // 通知栏设置为停止阅读状态
        setTTSNotification(ReaderTTSNotificationService.STOP);

        // runOnUiThread runs at once when already on the UI thread, so from the main thread these
        // steps finish before this method returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mTTSPlayerController != null)
                    mTTSPlayerController.setPlaying(false);

                setScreenOn();

                // false keeps reading mode open by bringing back the chapter switch and bottom
                // settings; true closes the whole voice panel.
                if (!hideVoicePanel) {
                    hideVoiceButtonSettingView();
                    if (mChapterSwitchView != null)
                        mChapterSwitchView.setVisibility(View.VISIBLE);
                    if (mBottomSettingsView != null)
                        mBottomSettingsView.setVisibility(View.VISIBLE);
                }else {
                    hideVoiceControlPanel();
                }

                // Release comes last, after setPlaying(false) and the panel changes, so nothing
                // below still uses the player.
                if(mTTSPlayerController != null)
                    mTTSPlayerController.releasePlayer();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNovelQuitVoiceEvent(final NovelQuitVoiceEvent event) {
        if (isVoiceMode()) {
            quitVoiceMode(true);
        }
    }

    private void checkQuitVoiceMode() {
        if (isVoiceMode()) {
            quitVoiceMode(true);
        }
    }


    private void initBottomSettingsView() {

        mAddBtn = (ImageView) findViewById(R.id.add_novel_btn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "191");//顶部转码
                } else if (mIsVrMode) {
                    DataSend.sendLogPair("47", "56");//顶部VR加书
                }
                NovelStatsReporter.reportBookAction(mBookInfo, "100"); // 阅读顶部加书
                addNovel(true);
            }
        });

        mBottomSettingsView = findViewById(R.id.bottom_settings_container);
        mChapterButton = (ImageView) mBottomSettingsView.findViewById(R.id.chapter);
        mChapterButton.setOnClickListener(this);
        mSettingsButton = (ImageView) mBottomSettingsView.findViewById(R.id.font_btn);
        mSettingsButton.setOnClickListener(this);
        mNightModeButton = (ImageView) mBottomSettingsView.findViewById(R.id.night_mode_btn);
        mNightModeButton.setOnClickListener(this);

        mDownloadButton = (ImageView) mBottomSettingsView.findViewById(R.id.download_btn);
        mDownloadButtonContainer = mBottomSettingsView.findViewById(R.id.download_progress_container);
        mDownloadButton.setOnClickListener(this);
        // Downloading is not offered for transcoded books; mIsTransCodeMode must be set before
        // this runs.
        if(mIsTransCodeMode){
            mDownloadButtonContainer.setVisibility(View.GONE);
        }
        else {
            mDownloadButtonContainer.setVisibility(View.VISIBLE);
        }
        mDownloadAnimationView = (ImageView) mBottomSettingsView.findViewById(R.id.download_animation);

        // Runs last, since it looks up its views inside mBottomSettingsView.
        initComment();
    }

    /**
     * 初始化底部导航的评论按钮
     */
    private void initComment() {
        mCommentButtonContainer = mBottomSettingsView.findViewById(R.id.comment_btn_container);
        mCommentButton = (ImageView) mBottomSettingsView.findViewById(R.id.comment_btn);
        mCommentRed = (TextView) findViewById(R.id.commentNumTv);

        mCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "198");//转码小说底部
                }
                goCommentList();

            }
        });

        mCommentButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCommentList();
            }
        });
        if (mBookInfo.isLocalNovel()) {
            mCommentButton.setImageResource(R.drawable.pinglun_ic03);
            mCommentRed.setVisibility(View.GONE);
        } else {
            initAndLoadComment();
        }
    }

    private void initAndLoadComment() {
        if (mIsTransCodeMode) {
            // Without valid chapter info no CommentNumController is created; the button shows the
            // inactive icon and the counter is hidden.
            if (!initCommentEntityTransMode()) {
                mCommentButton.setImageResource(R.drawable.pinglun_ic03);
                mCommentRed.setVisibility(View.GONE);
                return;
            }
        } else {
            initCommentEntity();
        }
        mCommentButton.setImageResource(R.drawable.selector_novel_comment);
        mCommentRed.setVisibility(View.VISIBLE);
        // The entity must be built first, because the controller is handed mCommentEntity here.
        commentNumController = new CommentNumController(ReaderActivity.this, mCommentRed, null, mCommentEntity);
        commentNumController.setListener4(new CommentNumController.CountChangeListener() {

            @Override
            public void onCountChanged(int count) {
            }
        });
        commentNumController.loadCommentNumber();
        commentNumController.registerEvents();
    }

    private void goCommentList() {
        // Only the first matching mode logs a stat; local transcoded books log nothing here.
        if (1 == mBookInfo.getIsFreeVr()) {
            DataSend.sendLogPair("47", "110");//评论
        } else if (mIsAuthMode) {
            DataSend.sendLogPair("47", "109");//评论
        } else if (!mIsTransCodeMode && !mIsLocalMode) {
            DataSend.sendLogPair("47", "111");//评论
        }


        if (mIsTransCodeMode) {
            goCommentListTransMode();
        } else if (!mIsLocalMode) {
            NovelCommentListActivity.gotoAct(mCommentEntity, mContext, mCommentEntity.getCommentParams());
        }
    }

    /**
     * 转码小说评论入口
     */
    private void goCommentListTransMode() {
        NovelChapterInfo info = mTranscodeManager.getChapterInfo();
        // Chapter info is checked again at click time, because it may have become invalid since
        // the entity was built.
        if (!TransCodeNovelTable.isChapterInfoValid(info)) {
            return;
        }
        NovelCommentListActivity.gotoAct(mCommentEntity, mContext, mCommentEntity.getAuthorCommentParams());
    }

    private boolean initCommentEntityTransMode() {
        NovelChapterInfo info = mTranscodeManager.getChapterInfo();
        // On invalid chapter info this returns false and leaves mCommentEntity as it was.
        if (!TransCodeNovelTable.isChapterInfoValid(info)) {
            return false;
        }
        mCommentEntity = new NewsEntity();
        mCommentEntity.sourceTag = info.getAuthor();
        mCommentEntity.title = info.getName();
        mCommentEntity.sortOrder = 4;
        mCommentEntity.url = "";
        // 用书名和作者的MD5作为docId
        mCommentEntity.docId = Md5Utils.md5String(info.getName() + info.getAuthor());
        return true;
    }


    /**
     * 初始化NewsEntity
     */
    private void initCommentEntity() {
        mCommentEntity = new NewsEntity();
        mCommentEntity.url = "";
        mCommentEntity.title = "";
        // A loc of 4 keys comments by book id with sortOrder 3; every other loc uses the book MD
        // with sortOrder 2.
        if (4 == mBookInfo.getLoc()) {
            mCommentEntity.sortOrder = 3;
            mCommentEntity.docId = mBookInfo.getId();
        } else {
            mCommentEntity.sortOrder = 2;
            mCommentEntity.docId = mBookInfo.getBookMd();
        }
    }

    private boolean themeBtnInited = false;

    private void initThemeButtons() {
        for (int i = 0; i < BgColorSettingsIDGroup.length; i++) {
            BgColorSettingsButtons[i] = (ImageView) ((ImageView) mReaderSettingsContainer
                    .findViewById(BgColorSettingsIDGroup[i]));
            BgColorSettingsButtons[i].setOnClickListener(this);
        }
        // The stored "bgColor" is an index into the two parallel button arrays, so it must be -1
        // (nothing chosen, no highlight) or 0 to 5.
        int t = ReaderPrefs.getInstance().getInt("bgColor", -1);
        if (t >= 0)
            BgColorSettingsButtons[t]
                    .setImageDrawable(getResources().getDrawable(
                            BgColorSettingsButtonsBackgroundSelected[t]));
        themeBtnInited = true;
    }

    private void initPageModeButtons() {
        for (int i = 0; i < mPageModeButtonIdGroup.length; i++) {
            mPageModeButtons[i] = (TextView) findViewById(mPageModeButtonIdGroup[i]);
            mPageModeButtons[i].setOnClickListener(this);
        }
        // pageMode must already hold 0 to 2, an index into the three page mode buttons.
        mPageModeButtons[pageMode].setSelected(true);
    }

    private void initTtsButtons(boolean firstTime) {
        for (int i = 0; i < mTtsBtnIdGroup.length; i++) {
            mTtsButtons[i] = (TextView) findViewById(mTtsBtnIdGroup[i]);
            mTtsButtons[i].setOnClickListener(this);
        }
        // ttsMode must already hold 0 to 4, an index into the five voice buttons.
        mTtsButtons[ttsMode].setSelected(true);

    }

    private void storeFontSize(int size) {
        try {
            // 编辑 字体大小 并保持
            editor.putInt("size", size);
            // apply() writes in the background; any failure is only logged.
            editor.apply();
        } catch (Exception e) {
            DebugLog.e("ReaderActivity", "setSize-> Exception error" + e.toString());
        }
    }

    /**
     * 监听电量变化并保存电量比例
     */
    private void monitorBatteryState() {

        // Registers only once; a second call keeps the existing receiver and filter.
        if (batteryLevelRcvr == null) {
            batteryLevelRcvr = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        int rawlevel = intent.getIntExtra("level", -1);
                        int scale = intent.getIntExtra("scale", -1);
                        // Defaults to a full battery (1) when the extras are missing or scale is
                        // not positive; otherwise, for example, level 45 with scale 100 stores
                        // 0.45.
                        float level = 1;
                        if (rawlevel >= 0 && scale > 0) {
                            level = (float) rawlevel / (float) scale;
                        }
                        editor.putFloat("level", level);
                        editor.apply();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };

            batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryLevelRcvr, batteryLevelFilter);
        }
    }

    /**
     * 设置手动亮度
     */
    private void setManualBrightness() {
        setManualBrightness(false);
    }

    private void setManualBrightness(boolean isSetBrightnessSeekBar) {
        if (isSetBrightnessSeekBar) {
            if (isNightMode) {
                light = ReaderPrefs.getNightBright();
                if (mBrightnessSeekBar != null) {
                    mBrightnessSeekBar.setProgress(light);
                }
            } else {
                light = ReaderPrefs.getDayBright();
                if (mBrightnessSeekBar != null) {
                    mBrightnessSeekBar.setProgress(light);
                }
            }
        }

        // 亮度越低，遮罩越不透明，最大透明度为0.7
        float alpha = 0.7F * (1 - (float) light * 1.0F / 70);
        if (nightModeMask != null) {
            nightModeMask.setAlpha(alpha);
        }
    }

    private void updateUI(boolean resetBegin, int preChapterIndex) {
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "updateUI begin = " + begin);
        }
        try {

            if (mPageController.hasPages()) {
                // Stops any running page turn before the current page is redrawn into
                // mCurPageBitmap.
                mPageWidget.abortAnimation();
                mPageController.setIndentPending(true);

                if (resetBegin) {
                    mPageController.loadPages(mPageController.getPageBegin(), true);
                    begin = getBegin();
                }
                mPageController.drawPage(mCurPageCanvas);
                // The same bitmap goes in both slots, so the widget shows a static page and not a
                // turn.
                mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
                mPageWidget.setUpdateUI(true);
                mPageWidget.postInvalidate();
                mPageWidget.setUpdateUI(false);
                DebugLog.log("---updateUI---curIndex--->" + mChapterIndex);
                // 相应更新预读取上下章的情况
                if (preChapterIndex > 0) {
                    startPreChapterCompose(preChapterIndex);
                } else {
                    startPreChapterCompose(mChapterIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean prePage() {
        boolean succ = false;
        // Marks a backward turn before moving, so code that reads these flags during the move sees
        // the right direction.
        prePageFlag = true;
        nextPageFlag = false;
        // Mode checks run in this order; the first true flag decides which stat is logged.
        if (mIsAuthMode) {
            DataSend.sendLogPair("47", "82");//上翻
            DataSend.sendLogPair("47", "229");//顶部认证书
        } else if (mIsLocalMode) {
            DataSend.sendLogPair("46", "89");//上页
        } else if (statTrasmode) {
            DataSend.sendLogPair("47", "183");
        } else if (mIsFreeMode) {
            DataSend.sendLogPair("47", "235");//顶部免费vr
        } else {
            DataSend.sendLogPair("47", "21");//上翻
            UmengStat.onEvent("book_novel_pv");
        }
        try {

            mPageController.moveToPrevPage();
            begin = getBegin();
            // At the first page the turn goes on into the previous chapter if one exists;
            // otherwise message 42 is sent and false returned.
            if (mPageController.isAtFirstPage()) {
                if (hasPreChapter()) {
                    succ = openPreChapter(true);
                } else {
                    mHandler.sendEmptyMessage(42);
                    return succ;
                }
            } else {
                saveReadProgress();
                // The previous page is drawn into the next-page canvas, and the widget animates
                // from the current bitmap to that one.
                mPageController.drawPage(mNextPageCanvas);
                mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                succ = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succ;
    }

    public void playNextPage() {
        if (isVoiceMode() && mPageWidget != null)
            mPageWidget.onVolumeKeyDown();
    }

    /**
     * 处理顶部和底部widget显示，隐藏细节
     */
    private void dealControlPanel() {
        //先隐藏所有的控制托盘
        if (isPopShowing) {
            hideReaderControlPanel();
            hideChangeSourceView();
            if (isVoiceMode())
                hideVoiceControlPanel();

            hideTTSDownloadFailView();
            return;
        }

        // In voice mode the voice panel is shown instead of the reading panel.
        if (isVoiceMode()) {
            showVoiceControlPanel();
            return;
        }

        showReaderControlPanel();
    }

}
