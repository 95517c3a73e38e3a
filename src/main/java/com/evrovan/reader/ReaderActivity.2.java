package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.night.NightModeHelper;
import com.evrovan.novel.paysdk.PayCallback;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.authbook.PayBean;
import com.evrovan.reader.authbook.PayConfig;
import com.evrovan.reader.authbook.PayResultCallback;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.duiba.DuibaReadManager;
import com.evrovan.reader.hotword.NovelHotWordDialog;
import com.evrovan.reader.hotword.NovelHotWordView;
import com.evrovan.reader.hotword.NovelHotwordManager;
import com.evrovan.reader.storage.NovelChangeSourceTable;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.tts.TTSPlayerController;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements Handler.Callback, View.OnClickListener, ReaderCallback {
    private Context mContext;
    private boolean isVoicePaused = false;

    private int mReadPageCount = 0;

    private TextView mVoiceSpeedText;
    private String currentSpeedText;
    private NovelPayInfoView mPayInfoPage;
    private NovelHotWordView mHotWordView;
    private Boolean isNightMode = false;
    private NovelHotWordDialog novelHotWordDialog;
    private View mHotWordViewContainer;
    private long mEntryTime;
    private int mDownloadReason = 35;
    private ProgressBar mTTSDownloadProgressbar;
    private ImageView mDownloadAnimationView;
    private TranslateAnimation mDownloadAnimation;
    private boolean ttsServiceConnected;
    private long currentBookReadLength;
    private int mSwitchChapterCount = 0;
    private long startReadTime = -1;

    private DisplayMetrics mDisplayMetrics;
    private boolean mIsTransCodeMode;// 当前是否是转码模式
    private boolean mIsFreeMode;// 当前是否是免费模式
    private NovelItem mBookInfo;
    private NovelChapterState mBookInfoHolder;
    private PageController mPageController;
    private TransCodeManager mTranscodeManager;
    private ArrayList<AuthChapterItem> mAuthChapterList;
    private View mTopView;
    private PayConfig mPendingPayStatus;

    private boolean chapterDownloading;
    private SeekBar mChapterSwitchSeekBar;
    private volatile int mChapterIndex;
    private int themeId;
    private TTSPlayerController mTTSPlayerController;
    private boolean setChapterIndex;
    private CheckBox cbAutoBuy;
    private boolean downloadServiceConnected;

    public interface ReaderActionListener {
        public void onSuccess();

        public void onFailure();
    }

    private void initTts() {
        mTTSPlayerController = TTSPlayerController.getInstance(mContext);
        mTTSPlayerController.setCallback(new TTSPlayerController.TTSPlayerCallback() {

            @Override
            public void onPlayStarted() {
                enterVoiceMode();
            }

            @Override
            public void onPlayFinished() {
                playNextPage();
            }

            @Override
            public void onDictReady() {
                showReaderControlPanel();
                hideTTSDownloadView();
            }

            @Override
            public void onDictUnpackFailed() {
                showReaderControlPanel();
                hideTTSDownloadView();
            }

            @Override
            public void showDownloading() {
                showTTSDownloadView();
            }

            @Override
            public void onDownloadProgress2(int progress) {
                showTTSDownloadView();
                // Progress is applied only while the top view is visible and the value lies within
                // 0 to 100; other values are dropped.
                if (mTopView != null && mTopView.getVisibility() == View.VISIBLE) {
                    if (progress >= 0 && progress <= 100 && mTTSDownloadProgressbar != null) {
                        mTTSDownloadProgressbar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onDownloadFailed2() {
                hideTTSDownloadView();
                showTTSDownloadFailedView();
            }

            @Override
            public void updateNotification(int iPlayingState) {
                setTTSNotification(iPlayingState);
            }

            @Override
            public void onSpeedIncreased() {
                int nSpeedLevel = mTTSPlayerController.getSpeedLevel();
                if (2 == nSpeedLevel) {
                    enableVoiceSpeedDownButton();
                }
                // Speed levels run from 1 to TTS_SPEED.length. Reaching the top disables speed-up,
                // and reaching 2 means the level just left 1, so speed-down is re-enabled.
                if (TTSUtils.TTS_SPEED.length == nSpeedLevel) {
                    disableVoiceSpeedUpButton();
                }
                mVoiceSpeedText.setText(currentSpeedText + Integer.toString(nSpeedLevel));
            }

            @Override
            public void onSpeedDecreased() {

                int nSpeedLevel = mTTSPlayerController.getSpeedLevel();
                // Level length-1 means the level just came down from the maximum, so speed-up is
                // re-enabled.
                if (TTSUtils.TTS_SPEED.length - 1 == nSpeedLevel) {
                    enableVoiceSpeedUpButton();
                }
                if (1 == nSpeedLevel) {
                    disableVoiceSpeedDownButton();
                }
                mVoiceSpeedText.setText(currentSpeedText + Integer.toString(nSpeedLevel));
            }

            @Override
            public String getVoicePath() {
                return mPageController.getPageText();
            }
        });
    }

    @Override
    protected void setImmersionBar() {
        // Runs only from API 23, where dark status bar icons are available. Icons are dark when
        // night mode is off.
        if (Build.VERSION.SDK_INT >= 23) {
            mImmersionBar = ImmersionBar.a(this);
            mImmersionBar.a(!NightModeHelper.isNightModeOn(), 0.2f).b();
        }
    }

    private void initHotWordView() {
        mHotWordView = (NovelHotWordView) findViewById(R.id.novel_hot_word_view);
        mHotWordViewContainer = findViewById(R.id.hotword_container);
        mHotWordView.setScreen(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        mHotWordView.setOnDealListener(new NovelHotWordView.OnDealListener() {

            @Override
            public void onPrevPage() {
                chapterDownloading = false;
                // On the last page, going back only closes the hot word view instead of opening
                // the previous chapter.
                if (mPageController.isAtLastPage()) {
                    hideHotWordView();
                } else {
                    openPreChapter(true);
                }
            }

            @Override
            public void onNextPage() {
                chapterDownloading = false;
                openNextChapter();
            }

            @Override
            public void onCenterTap() {
                dealPop();
            }

            @Override
            public boolean isPopupShowing() {
                return hidePop();
            }

        });
    }

    private void initPayInfoView() {
        mPayInfoPage = (NovelPayInfoView) findViewById(R.id.novel_pay_info);
        mPayInfoPage.setScreen(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        mPayInfoPage.setOnDealListener(new NovelPayInfoView.OnPayDealListener() {

            @Override
            public void onBuyChapter(int price, int chargeMode, String payKey) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    showNetworkErrorToast();
                    return;
                }
                checkQuitVoiceMode();
                hideLoadingDialog();
                // Nonzero chargeMode buys this single chapter (count 1) without the auto-buy
                // dialog; zero buys the whole book at price.
                if (chargeMode != 0) {
                    autoPayForChapter(payKey, 1, false);
                } else {
                    payFullBook(price);
                }
            }

            @Override
            public void onBatchBuy(String payKey, int number) {
                // A zero count is only logged and starts no payment.
                if (number == 0) {
                    Log.w("ReaderActivity", "onBatchBuy: num = 0");
                } else {
                    payBatchChapter(payKey, number, 3, "buy");
                }
            }

            @Override
            public void onPreviousPage() {
                chapterDownloading = false;
                openPreChapter(true);
            }

            @Override
            public void onNextPage() {
                chapterDownloading = false;
                openNextChapter();
            }

            @Override
            public void onToggleMenu() {
                dealPop();
            }

            @Override
            public void onPayInfoShown() {
                hideLoadingDialog();
            }

            @Override
            public boolean isMenuShowing() {
                return hidePop();
            }

            @Override
            public void onAutoBuyChanged(boolean isChecked) {
                updateAutoBuy(isChecked);
            }
        });
    }

    private void updateAutoBuy(boolean isChecked) {
        if (cbAutoBuy != null) {
            cbAutoBuy.setChecked(isChecked);
        }
    }

    private void autoPayForChapter(final String cKey, int count,
                                   final boolean autoBuyDialogEnabled) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "autoPayForChapter() called with: cKey = [" + cKey + "], count" +
                    " = [" + count + "]");
        }
        NovelPayUtils.autoBuy2(this, mBookInfo.getId(), cKey, count,
                new PayCallback() {
                    @Override
                    public void onResult(int status, String msg) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("ReaderActivity", "onResult() called with: i = [" + status + "], s = " +
                                    "[" + msg + "]");
                        }
                        // 1007 means insufficient balance. The seek bar is put back on the current
                        // chapter and the pay page is shown again for this ckey.
                        if (1007 == status) {//余额不足
                            mChapterSwitchSeekBar.setProgress(mChapterIndex);
                            showPayInfo(cKey);
                        } else if (status == 0) {//购买成功
                            DataSend.sendLogPair("47", "132");
                            if (autoBuyDialogEnabled) {
                                checkShowAutoBuyDialog();
                            } else {
                                ReaderPrefs.getInstance().putBoolean3("auto_buy_dialog_shown", true);
                            }
                            NovelPayUtils.markPayTriggered();
                            resetChapterIndexWhenBuy();
                            downloadNewChapter(mDownloadReason);
                        } else { //购买失败
                            chapterDownloading = false;
                            hideLoadingDialog();
                            checkQuitVoiceMode();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        DataSend.sendLogPair("47", "133");
                        hideLoadingDialog();
                        chapterDownloading = false;
                        ToastUtils.showToast(mContext, R.string.novel_buy_fail);
                    }

                    @Override
                    public void onCancel() {
                        chapterDownloading = false;
                    }
                });
    }

    /**
     * Returns the position of the first chapter whose ckey matches. It returns 0 when nothing
     * matches or the list is empty, so a miss is indistinguishable from the first chapter. ckey
     * must be non-null, or equals throws.
     */
    private int getChapterIndexByCkey(final String ckey) {
        int result = 0;
        for (int i = 0; i < mAuthChapterList.size(); i++) {
            if (ckey.equals(mAuthChapterList.get(i).getCkey())) {
                result = i;
                break;
            }
        }
        return result;
    }

    private void goRecharge() {
        chapterDownloading = false;
        hideLoadingDialog();
        checkQuitVoiceMode();
        ToastUtils.showToast(mContext, R.string.reader_auth_no_money);
        NovelPayUtils.recharge2(this, 0, new PayResultCallback(this));
    }

    private void payFullBook(final int price) {
        NovelPayUtils.buyBook2(mBookInfo.getId(), MidUtils.getChannel(mContext),
                new PayCallback() {

                    @Override
                    public void onResult(int status, String msg) {
                        if (1007 == status) {
                            goRecharge();
                        } else if (status == 0) {
                            DataSend.sendLogPair("47", "136");
                            ToastUtils.showToast(mContext, "购买成功，花费" + price + "搜豆");
                            checkShowAutoBuyDialog();
                            NovelPayUtils.markPayTriggered();
                            resetChapterIndexWhenBuy();
                            downloadNewChapter(mDownloadReason);
                        } else {
                            hideLoadingDialog();
                            checkQuitVoiceMode();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        DataSend.sendLogPair("47", "137");
                        ToastUtils.showToast(mContext, R.string.novel_buy_fail);
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
        // Reported as soon as the request is issued, not in the callback, using the chapter index
        // at call time.
        NovelStatsReporter.reportChapterEvent(mBookInfo.getBkey(),
                mBookInfoHolder.getAuthChapters().get(mChapterIndex).getCkey(), "3");
    }

    /**
     * The auto-buy dialog appears at most once, because the shown flag is persisted right after
     * it.
     */
    private void checkShowAutoBuyDialog() {
        if (NovelPayUtils.isAutoBuyEnabled(true) && !ReaderPrefs.getInstance().getBoolean("auto_buy_dialog_shown", false)) {
            showAutoBuyDialog();
            ReaderPrefs.getInstance().putBoolean3("auto_buy_dialog_shown", true);
        }
    }

    private void payBatchChapter(String payKey, final int number, final int redir, final String action) {
        checkQuitVoiceMode();
        hideLoadingDialog();

        final String ckey = payKey;
        int amount = -1;
        int chargeMode = mBookInfoHolder.getChargeMode();
        if (chargeMode != 0) {
            amount = number;
        }
        // chargeMode 0 sends amount -1 and ignores number. Any other mode buys number chapters
        // starting at ckey.
        NovelPayUtils.payForChapter(this, mBookInfo, chargeMode, ckey, amount, action,
                new PayCallback() {
                    @Override
                    public void onResult(int status, String result) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("ReaderActivity", "payBatchChapter onResult() called with: i = [" + status + "], " +
                                    "s = [" + result + "]");
                        }
                        // Every outcome (result, failure, cancel) disables mPendingPayStatus, so
                        // it must be non-null before this payment starts.
                        mPendingPayStatus.setEnabled(false);

                        if (status == 0) {  //购买成功
                            // A result carrying this order-paid text goes to PayResultCallback and
                            // is not parsed as a PayBean.
                            if (!TextUtils.isEmpty(result) && result.contains("订单支付成功")) {
                                PayResultCallback.handlePayResult(ReaderActivity.this, result);
                            } else {
                                PayBean payBean = GsonProvider.getGson().fromJson(result, PayBean.class);
                                if (payBean != null) {
                                    DataSend.sendLogWithValue("47", "134", String.valueOf(number));
                                    NovelPayUtils.markPayTriggered();
                                    resetChapterIndexWhenBuy();
                                    // redir 2 caches as many chapters as were bought, 1 and 3
                                    // download the new chapter, and 0 downloads only while the pay
                                    // info page is visible.
                                    if (2 == redir) {
                                        cacheAuthChapters(payBean.getAmount());
                                    } else if (3 == redir || 1 == redir) {
                                        downloadNewChapter(mDownloadReason);
                                    } else if (redir == 0) {
                                        if (isPayInfoPageShowing()) {
                                            hidePayInfo();
                                            downloadNewChapter(mDownloadReason);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        DataSend.sendLogWithValue("47", "135", String.valueOf(number));
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("ReaderActivity", "payBatchChapter onFail() called with: " +
                                    "s = [" + result + "]");
                        }
                        mPendingPayStatus.setEnabled(false);
                    }

                    @Override
                    public void onCancel() {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("ReaderActivity", "payBatchChapter onCancel() called");
                        }
                        mPendingPayStatus.setEnabled(false);
                    }
                }
        );
    }

    /**
     * Runs at most once per setChapterIndexWhenBuy call, because the flag is cleared here. After a
     * purchase, mChapterIndex moves one back for reason 32 and one forward for reasons 31 and 33;
     * other reasons leave it unchanged. It must run before downloadNewChapter so the download sees
     * the adjusted index.
     */
    private void resetChapterIndexWhenBuy() {
        if (setChapterIndex) {
            setChapterIndex = false;
            if (mDownloadReason == 32) {
                mChapterIndex--;
            } else if (mDownloadReason == 31 ||
                    mDownloadReason == 33) {
                mChapterIndex++;
            }
        }
    }

    /**
     * Arms resetChapterIndexWhenBuy. Without this call, the index adjustment after a successful
     * purchase is skipped.
     */
    private void setChapterIndexWhenBuy(int chapterIndex) {
        setChapterIndex = true;
        mChapterIndex = chapterIndex;
    }

    private boolean isPayInfoPageShowing() {
        return ViewUtils.isVisible(mPayInfoPage);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "onNewIntent");
        }
        super.onNewIntent(intent);
        mSwitchChapterCount = 0;
        mReadPageCount = 0;
        // setIntent makes the later getIntent calls and parseBookInfo read the new intent rather
        // than the original one.
        setIntent(intent);

        // 点击通知栏跳转
        if (getIntent().getBooleanExtra("start_from_tts_notification", false)) {
            DataSend.sendLogPair("29", "29");
        } else {
            checkQuitVoiceMode();
            clearSwipeFlags();
            mBookInfoHolder = NovelChapterState.getInstance();
            clearHotWordStat();
            if (parseBookInfo()) {
                initTopView();
                initComment();
                checkAndOpenBook();
                try {
                    if (mDownloadAnimation != null && !mDownloadAnimation.hasEnded()) {
                        mDownloadAnimationView.clearAnimation();
                    }
                    Intent downloadIntent = new Intent(mContext, ReaderDownloadService.class);
                    rebindDownloadService(downloadConn, downloadIntent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                DebugLog.e("ReaderActivity", "onNewIntent, error happens in parseBookInfo");
            }
        }
    }

    private void clearHotWordStat() {
        NovelHotwordManager.getInstance().resetTableCounter();
        hideHotWordView();
        hideHotwordDlg();
    }

    private void hideHotwordDlg() {
        if (novelHotWordDialog != null && novelHotWordDialog.isShowing()) {
            novelHotWordDialog.dismiss();
        }
    }

    /**
     * Unbinds only when the connection is recorded as bound, since unbinding an unregistered
     * connection throws IllegalArgumentException.
     */
    private void rebindDownloadService(ServiceConnection conn, Intent service) {
        if (downloadServiceConnected) {
            unbindService(conn);
        }
        bindService(service, conn, Context.BIND_AUTO_CREATE);
    }


    @Override
    protected void onResume() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "onResume");
        }
        super.onResume();

        // The TTS notification service is bound only once while connected.
        if (!ttsServiceConnected) {
            bindService(new Intent(mContext, ReaderTTSNotificationService.class), ttsCon,
                    Context.BIND_AUTO_CREATE);
        }
        // The same condition guards onPause, so timing and Duiba tracking start and stop in pairs.
        // Active, unpaused voice playback is not counted as reading here.
        if (!isVoiceMode() || isVoicePaused) {
            startReadTime = System.currentTimeMillis();
            DuibaReadManager.getInstance().startTracking(mContext);
        }
        try {
            Intent downloadIntent = new Intent(mContext, ReaderDownloadService.class);
            rebindDownloadService(downloadConn, downloadIntent);
            monitorBatteryState();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (null != mBookInfoHolder) {
                String json = GsonProvider.getGson().toJson(mBookInfoHolder);
                // Only the book id goes into the Bundle. The full chapter state is written as JSON
                // to ReaderPrefs. mBookInfo must be set whenever mBookInfoHolder is.
                outState.putString("reader_saved_instance_state", mBookInfo.getId());
                ReaderPrefs.setReaderInstance(json);
            }
            saveReadStatus();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        if (mBookInfo != null) {
            BookDownloadUtil.saveReadTime(mBookInfo.getId());
        }
        if (!isVoiceMode() || isVoicePaused) {
            NovelUtils.recordReadLength(startReadTime);
            DuibaReadManager.getInstance().stopTracking(mContext);
            saveReadTotalTime();
        }
        super.onPause();
    }

    /**
     * Adds whole minutes since startReadTime; for example, 150000 ms adds 2 and anything under a
     * minute adds 0. A startReadTime of -1 means timing is not running.
     */
    private void saveReadTotalTime() {
        if (mBookInfo != null) {
            if (startReadTime > 0) {
                currentBookReadLength += ((System.currentTimeMillis() - startReadTime) / 1000 / 60);
            }
        }
    }

    @Override
    public void finish() {
        // Everything is inside one try so that a failing cleanup step never prevents super.finish.
        try {
            saveReadStatus();

            hideMenuPop();
            if (mBookInfo != null) {
                NovelHotwordManager.saveIndexes();
                // The current session is added to currentBookReadLength before sendReadLength
                // saves it and resets startReadTime.
                saveReadTotalTime();
                sendReadLength();
                sendPingBack();
                deleteTmpNovelData();
            }
            mTranscodeManager.release();
            // Clears the shared chapter state so the next reader does not see this book's
            // chapters.
            NovelChapterState.setInstance((NovelChapterState) null);
            releaseTTS();
            mReaderObserver = null;
            NovelStatsReporter.reportReadTheme(isNightMode, themeId);
            NovelStatsReporter.reportReadTime(mBookInfo, System.currentTimeMillis() - mEntryTime);
            NovelHotwordManager.getInstance().resetPersuadeCounter();
            NovelHotwordManager.getInstance().resetTableCounter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Local data is removed only for books not on the book rack. Free mode also drops
     * change-source rows, and transcode mode clears its cache instead of the book's file
     * directory.
     */
    private void deleteTmpNovelData() {
        if (!novelInBookRack(mBookInfo.getId())) {
            if (mIsFreeMode) {
                NovelChangeSourceTable.deleteByBookId(mBookInfo.getId());
            }
            if (mIsTransCodeMode) {
                TransCodeManager.getInstance(this).clearCache();
            } else {
                FileCopyUtils.deleteFile(new File(PathManager.getInternalFilesDir() +
                        mBookInfo.getId() + "/"));
            }
        }
    }

    private void sendReadLength() {
        // In transcode mode with no id, a key is derived from the book. If none can be derived,
        // nothing is saved or uploaded and timing is reset.
        if (mIsTransCodeMode && TextUtils.isEmpty(mBookInfo.getId())) {
            mBookInfo.setId(TransCodeManager.getInstance(this).getNovelKey(mBookInfo));
            if (TextUtils.isEmpty(mBookInfo.getId())) {
                startReadTime = -1;
                return;
            }
        }
        currentBookReadLength += NovelUtils.getReadTime(mBookInfo.getId(),
                mIsTransCodeMode ? 100 : mBookInfo.getLoc());
        NovelUtils.saveReadTime(mBookInfo.getId(), currentBookReadLength,
                mIsTransCodeMode ? 100 : mBookInfo.getLoc());
        long readTime = NovelUtils.recordReadLength(startReadTime);
        // Integer division by 60, so any remainder below 60 is dropped from the uploaded value.
        NovelUtils.uploadReadLength(this, readTime / 60);
        startReadTime = -1;
    }

}
