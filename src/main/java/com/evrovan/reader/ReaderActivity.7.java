package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.authbook.PayConfig;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.FreeChapterInfo;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelSourceItem;
import com.evrovan.reader.network.NovelSpecialPayResult;
import com.evrovan.reader.tts.TTSPlayerController;
import com.evrovan.reader.utils.AuthBookDownloadUtils;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements Handler.Callback, View.OnClickListener, ReaderListener {
    /**
     * This is static, so the value is shared by all instances of this activity.
     */
    private static int begin = 0;
    public Handler mHandler;
    private NovelItem mBookInfo;

    public interface ReaderActionListener {
        void onFailure();

        void onSuccess();
    }

    private boolean backgroundDownloading;
    private CheckBox cbAutoBuy;
    private CheckBox cbAutoExchange;
    private boolean chapterDownloading;
    private int chapterIndexBeforeDownload;
    private int loginFromId;
    private ArrayList<AuthChapterItem> mAuthChapterList;
    private NovelChapterState mBookInfoHolder;
    private View mBuyButton;
    private Bitmap mCurPageBitmap;
    private ArrayList<FreeChapterItem> mFreeChapterList;
    private boolean mIsAuthMode;
    private boolean mIsFreeMode;
    private boolean mIsTransCodeMode;
    private View mLoadingView;
    private TextView mLoadingViewText;
    private Bitmap mNextPageBitmap;
    private Canvas mNextPageCanvas;
    private PageController mPageController;
    private PageWidget mPageWidget;
    private PayConfig mPendingPayStatus;
    private ReaderDownloadService mReaderDownloadService;
    private Context mContext = null;
    private NovelSourceItem mCurrentSourceItem = new NovelSourceItem();
    /**
     * The default is 35, which reloads the current chapter for auth books.
     */
    private int mDownloadReason = 35;
    private TTSPlayerController mTTSPlayerController;
    private SeekBar mChapterSwitchSeekBar;
    private int mChapterSeekProgress;
    /**
     * This is volatile because the download threads read it while the UI thread changes it.
     */
    private volatile int mChapterIndex;


    private void downloadFreeNovelChaptersBackground() {
        if (!this.mIsFreeMode) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "downloadFreeNovelChaptersBackground");
        }
        if (this.backgroundDownloading) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // look a few chapters ahead; only download when that chapter is not cached yet
                int endChapterIndex = ReaderActivity.this.mChapterIndex + 5;
                if (endChapterIndex >= ReaderActivity.this.getChapterListSize()) {
                    return;
                }
                // If this probe chapter is already cached, nothing is downloaded, even when nearer
                // chapters are not cached.
                String BackDownloadUrl = ReaderActivity.this.mBookInfoHolder.getChapterUrl(endChapterIndex);
                if (BackDownloadUrl != null) {
                    // This refreshes the free chapter list on this worker thread before the cache
                    // check. It can also clamp mChapterIndex and change the seek bar maximum.
                    ReaderActivity.this.updateChapterInfo();
                    boolean exists = BookDownloadUtil.isChapterCached(ReaderActivity.this.mBookInfo, Md5Utils.md5String(BackDownloadUrl), BackDownloadUrl);
                    if (!exists) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.d("ReaderActivity", "downloadFreeNovelChaptersBackground chapter not exists");
                        }
                        if (!NetworkUtils.isNetworkAvailable(ReaderActivity.this.mContext)) {
                            return;
                        }
                        // The flag is set only around the blocking download. While it is set,
                        // another call returns early at the check above.
                        ReaderActivity.this.backgroundDownloading = true;
                        if (NetworkUtils.isWifiConnected(ReaderActivity.this.mContext)) {
                            // On Wi-Fi, downloading starts at the chapter after the current one.
                            // Otherwise a batch of 20 is fetched from that same start.
                            BookDownloadUtil.downloadChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mFreeChapterList, ReaderActivity.this.mChapterIndex + 1);
                        } else {
                            BookDownloadUtil.downloadChapterBatch(ReaderActivity.this.mBookInfo, ReaderActivity.this.mFreeChapterList, 20, ReaderActivity.this.mChapterIndex + 1);
                        }
                        ReaderActivity.this.backgroundDownloading = false;
                    }
                    return;
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.e("ReaderActivity", "downloadFreeNovelChaptersBackground url is null, return");
                }
            }
        }.start();
    }

    private void toLastPage() {
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "initPageContent");
        }
        this.mPageController.loadPages(0, false);
        this.mPageController.drawPage(this.mNextPageCanvas);
        this.mPageWidget.setBitmaps(this.mCurPageBitmap, this.mNextPageBitmap);
        begin = getBegin();
        saveReadProgress();
    }

    /**
     * Reason codes map to handler messages. 30 (seek) sends 22 or 13, 31 sends 21, 32 (next) sends
     * 20, 33 sends 23, 34 (source switch) sends 24 or 14, 35 sends 25 and 36 sends 26 or 15. A
     * failed free download for 31, 32 or 33 sends 12.
     */
    private void downloadNewChapter(final int reason) {
        if (isVoiceMode() && this.mTTSPlayerController != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.d("ReaderActivity", "downloadNewChapter: pauseTTSPlayer");
            }
            this.mTTSPlayerController.pause();
        }
        // The reason is kept so payment and login callbacks can repeat the same download with
        // downloadNewChapter(mDownloadReason). cacheAuthChapters also reads it to pick its start
        // chapter.
        this.mDownloadReason = reason;
        // This records the index before the worker thread starts, so the buy flow can refer back
        // to it.
        this.chapterIndexBeforeDownload = this.mChapterIndex;
        if (34 == reason) {
            showLoadingDialog(true);
        } else {
            showLoadingDialog(false);
        }
        this.chapterDownloading = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    boolean isWifi = NetworkUtils.isWifiConnected(ReaderActivity.this.mContext);
                    switch (reason) {
                        case 30:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                ReaderActivity.this.downloadChaptersWhenSeekForFreeNovel(isWifi);
                                return;
                            }
                            // A seek loads the chapter at mChapterSeekProgress, not mChapterIndex.
                            // Any code other than 200 is handed on with that same index.
                            int returnCode = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterSeekProgress).getCkey(), 1);
                            if (200 == returnCode) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(22);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode, ReaderActivity.this.mChapterSeekProgress);
                                return;
                            }
                        case 31:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                if (BookDownloadUtil.downloadSingleChapter(ReaderActivity.this.mBookInfo, ReaderActivity.this.mBookInfoHolder.getChapterUrl(ReaderActivity.this.mChapterIndex - 1), ReaderActivity.this.mBookInfoHolder.getChapterCmd(ReaderActivity.this.mChapterIndex - 1))) {
                                    ReaderActivity.this.mHandler.sendEmptyMessage(21);
                                    return;
                                } else {
                                    ReaderActivity.this.mHandler.sendEmptyMessage(12);
                                    return;
                                }
                            }
                            int returnCode2 = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterIndex - 1).getCkey(), 1);
                            if (200 == returnCode2) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(21);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode2, ReaderActivity.this.mChapterIndex - 1);
                                return;
                            }
                        case 32:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                ReaderActivity.this.downloadNextChaptersForFreeNovel(isWifi);
                                return;
                            }
                            int returnCode3 = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterIndex + 1).getCkey(), 1);
                            if (200 == returnCode3) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(20);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode3, ReaderActivity.this.mChapterIndex + 1);
                                return;
                            }
                        case 33:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                if (BookDownloadUtil.downloadSingleChapter(ReaderActivity.this.mBookInfo, ReaderActivity.this.mBookInfoHolder.getChapterUrl(ReaderActivity.this.mChapterIndex - 1), ReaderActivity.this.mBookInfoHolder.getChapterCmd(ReaderActivity.this.mChapterIndex - 1))) {
                                    ReaderActivity.this.mHandler.sendEmptyMessage(23);
                                    return;
                                } else {
                                    ReaderActivity.this.mHandler.sendEmptyMessage(12);
                                    return;
                                }
                            }
                            int returnCode4 = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterIndex - 1).getCkey(), 1);
                            if (200 == returnCode4) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(23);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode4, ReaderActivity.this.mChapterIndex - 1);
                                return;
                            }
                        case 34:
                            if (BookDownloadUtil.downloadSingleChapter(ReaderActivity.this.mBookInfo, ReaderActivity.this.mCurrentSourceItem.getUrl(), ReaderActivity.this.mCurrentSourceItem.getCmd())) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(24);
                                return;
                            } else {
                                ReaderActivity.this.mHandler.sendEmptyMessage(14);
                                return;
                            }
                        // Reason 35 applies only to auth books. In free mode the thread ends
                        // without sending a message.
                        case 35:
                            if (!ReaderActivity.this.mIsAuthMode) {
                                return;
                            }
                            int returnCode5 = AuthBookDownloadUtils.downloadAuthChapters(ReaderActivity.this.mBookInfo, ReaderActivity.this.mAuthChapterList.get(ReaderActivity.this.mChapterIndex).getCkey(), 1);
                            if (200 == returnCode5) {
                                ReaderActivity.this.mHandler.sendEmptyMessage(25);
                                return;
                            } else {
                                ReaderActivity.this.checkDownloadAuthChapterReturnCode(returnCode5, ReaderActivity.this.mChapterIndex);
                                return;
                            }
                        // The handler gets the index the download was made for in arg1, because
                        // mChapterIndex may change before the message is handled.
                        case 36:
                            boolean status2 = BookDownloadUtil.downloadSingleChapter(ReaderActivity.this.mBookInfo, ReaderActivity.this.mBookInfoHolder.getChapterUrl(ReaderActivity.this.mChapterIndex), ReaderActivity.this.mBookInfoHolder.getChapterCmd(ReaderActivity.this.mChapterIndex));
                            if (status2) {
                                Message message = new Message();
                                message.what = 26;
                                message.arg1 = ReaderActivity.this.mChapterIndex;
                                ReaderActivity.this.mHandler.sendMessage(message);
                                return;
                            }
                            ReaderActivity.this.mHandler.sendEmptyMessage(15);
                            return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * This runs on the download thread. Only 200 counts as success, and codes not matched below
     * leave the flags and the loading view as they are.
     */
    private void checkDownloadAuthChapterReturnCode(int returnCode, int chapterIndex) {
        // The ckey is looked up before the code is checked, so chapterIndex must be a valid auth
        // list index for every return code.
        String ckey = this.mAuthChapterList.get(chapterIndex).getCkey();
        // A verify error or 602 means the session is not accepted. A logged-in user gets the
        // session reported and a verify-failed dialog; anyone else is asked to log in.
        if (NovelPayUtils.checkVerifyError(true, returnCode) || 602 == returnCode) {
            if (LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().reportSessionValidity("buy_verifysgid", this.mContext);
                showVerifyFailDlg();
                return;
            }
            showLoginDialog();
        } else if (601 == returnCode) {
            if (!NovelPayUtils.isAutoBuyEnabled(true)) {
                if (NovelUtils.isNovelAdded(this.mBookInfo)) {
                    paySpecialNovel(ckey);
                    return;
                }
                setChapterIndexWhenBuy(chapterIndex);
                showPayInfo(ckey);
                return;
            }
            setChapterIndexWhenBuy(chapterIndex);
            autoPayForChapter(ckey, NovelPayUtils.getAutoPayMode(), true);
        } else if (NovelPayUtils.checkRecoverableError(true, returnCode) || -1 == returnCode) {
            this.chapterDownloading = false;
            resetChapterIndexWhenBuy();
            hideLoadingDialog();
            checkQuitVoiceMode();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ReaderActivity.this.mContext, R.string.novel_download_timeout_err);
                }
            });
        } else if (605 == returnCode || 604 == returnCode) {
            hideLoadingDialog();
            checkQuitVoiceMode();
            NovelDialogHelper.getInstance().showRemovedBookNotice(this, (DialogButtonListener) null);
        }
    }

    /**
     * On an "ok" code the download is retried with the stored reason. Other codes go to
     * dealWithSpecialBuyErrorCode. A missing body or data ends in the catch.
     */
    private void paySpecialNovel(final String ckey) {
        ServiceLocator.getNetworkClient().specialPay(this.mContext, this.mBookInfo.getBkey(), ckey, new ParsedCallback<NovelSpecialPayResult>() {
            @Override
            public void parseInBackground(HttpResponse2<NovelSpecialPayResult> httpResponse) {
            }

            @Override
            public void onSuccess(HttpResponse2<NovelSpecialPayResult> httpResponse) {
                try {
                    NovelSpecialPayResult result = httpResponse.getBody();
                    if (result.getCode().equals("ok")) {
                        ReaderActivity.this.downloadNewChapter(ReaderActivity.this.mDownloadReason);
                    } else {
                        ReaderActivity.this.dealWithSpecialBuyErrorCode(ckey, result.getData().getErr_code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpResponse2<NovelSpecialPayResult> httpResponse) {
                ReaderActivity.this.hideLoadingDialog();
                ReaderActivity.this.chapterDownloading = false;
                AuthBookDownloadUtils.showDownloadFailedToast(ReaderActivity.this);
            }
        });
    }

    private void dealWithSpecialBuyErrorCode(String ckey, int errCode) {
        // -20 retries the download. -21 and -22 clear the special flag in the database, show the
        // buy button and fall back to the normal purchase flow. Any other code fails with a toast.
        if (errCode == -20) {
            downloadNewChapter(this.mDownloadReason);
        } else if (errCode != -21 && errCode != -22) {
            this.chapterDownloading = false;
            hideLoadingDialog();
            AuthBookDownloadUtils.showDownloadFailedToast(this);
        } else {
            CardDbAdapter.openDatabase().setSpecialAuthNovel(this.mBookInfo.getBkey(), 0);
            this.mBuyButton.setVisibility(View.VISIBLE);
            if (NovelPayUtils.isAutoBuyEnabled(true)) {
                autoPayForChapter(ckey, NovelPayUtils.getAutoPayMode(), true);
            } else {
                showPayInfo(ckey);
            }
        }
    }

    private void login() {
        hideLoadingDialog();
        checkQuitVoiceMode();
        LoginManager.getInstance().loginFromActivity(this, 10);
    }

    @Override
    public void onLoginCancel(int entryOfLogin) {
        super.onLoginCancel(entryOfLogin);
        resetSwithProgressIndex();
        this.chapterDownloading = false;
    }

    @Override
    public void onLoginFail(int code, String msg, int entryOfLogin) {
        super.onLoginFail(code, msg, entryOfLogin);
        resetSwithProgressIndex();
        this.chapterDownloading = false;
    }

    @Override
    public void onLoginSuc(UserInfo2 userInfo, int entryOfLogin) {
        // A null user returns before the superclass callback runs.
        if (userInfo == null) {
            return;
        }
        super.onLoginSuc(userInfo, entryOfLogin);
        // Entry 10 comes from login() in this class. With no pending pay, the download is retried.
        // A count of 2 buys the whole book, and a count of 1 precaches from the current chapter if
        // the pay page is showing, otherwise from the next one.
        if (entryOfLogin == 10) {
            if (!this.mPendingPayStatus.isEnabled()) {
                downloadNewChapter(this.mDownloadReason);
            } else if (this.mPendingPayStatus.getCount() == 2) {
                buyAllNovel();
            } else if (this.mPendingPayStatus.getCount() == 1) {
                preCacheAuthChapters(isPayInfoPageShowing() ? this.mChapterIndex : this.mChapterIndex + 1);
            }
        } else if (entryOfLogin == 1) {
            if (this.loginFromId == R.id.cb_is_auto_exchange_switcher) {
                this.cbAutoExchange.setChecked(true);
            } else if (this.loginFromId == R.id.cb_is_auto_buy_switcher) {
                this.cbAutoBuy.setChecked(true);
                this.loginFromId = -1;
            }
        }
    }

    /**
     * The start index follows the direction of the last download, and caching begins one chapter
     * after it. With index 10 and reason 32 it begins at 12; with reason 31 or 33 it begins at 10.
     */
    private void cacheAuthChapters(int cacheChapterIndex) {
        int startChapterIndex = this.mChapterIndex;
        if (this.mDownloadReason == 32) {
            startChapterIndex++;
        } else if (this.mDownloadReason == 31 || this.mDownloadReason == 33) {
            startChapterIndex--;
        }
        try {
            if (this.mReaderDownloadService != null && this.mBookInfo != null) {
                this.mReaderDownloadService.downloadAuthBook(this.mBookInfo, this.mAuthChapterList, startChapterIndex + 1, cacheChapterIndex, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadChaptersWhenSeekForFreeNovel(boolean isWifi) {
        if (isWifi) {
            boolean status = BookDownloadUtil.downloadChapters(this.mBookInfo, this.mFreeChapterList, this.mChapterSeekProgress);
            if (status) {
                this.mHandler.sendEmptyMessage(22);
                return;
            } else {
                this.mHandler.sendEmptyMessage(13);
                return;
            }
        }
        boolean status2 = BookDownloadUtil.downloadChapterBatch(this.mBookInfo, this.mFreeChapterList, 20, this.mChapterSeekProgress);
        if (status2) {
            this.mHandler.sendEmptyMessage(22);
        } else {
            this.mHandler.sendEmptyMessage(13);
        }
    }

    /**
     * Unlike the auth path, the free download starts at mChapterIndex itself, not mChapterIndex +
     * 1.
     */
    private void downloadNextChaptersForFreeNovel(boolean isWifi) {
        if (isWifi) {
            boolean status2 = BookDownloadUtil.downloadChapters(this.mBookInfo, this.mFreeChapterList, this.mChapterIndex);
            if (status2) {
                this.mHandler.sendEmptyMessage(20);
                return;
            } else {
                this.mHandler.sendEmptyMessage(12);
                return;
            }
        }
        boolean status3 = BookDownloadUtil.downloadChapterBatch(this.mBookInfo, this.mFreeChapterList, 20, this.mChapterIndex);
        if (status3) {
            this.mHandler.sendEmptyMessage(20);
        } else {
            this.mHandler.sendEmptyMessage(12);
        }
    }

    /**
     * The work is posted with runOnUiThread, so download threads can call this. If the view is
     * already visible, its text is left unchanged.
     */
    @MainThread
    private void showLoadingDialog(final boolean isSourceSwitch) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ReaderActivity.this.isFinishOrDestroy() || ReaderActivity.this.mLoadingView == null || ReaderActivity.this.mLoadingView.getVisibility() == 0) {
                    return;
                }
                if (isSourceSwitch) {
                    ReaderActivity.this.mLoadingViewText.setText("正在切换来源");
                } else {
                    ReaderActivity.this.mLoadingViewText.setText("正在努力加载");
                }
                ReaderActivity.this.mLoadingView.setVisibility(0);
            }
        });
    }

    private boolean loadingDialogShowing() {
        return ViewUtils.isVisible(this.mLoadingView);
    }

    @MainThread
    private void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ReaderActivity.this.isFinishOrDestroy()) {
                    return;
                }
                // chapterDownloading is cleared even when the loading view is already hidden, but
                // not once the activity is finishing or destroyed.
                ReaderActivity.this.chapterDownloading = false;
                if (ReaderActivity.this.mLoadingView == null || ReaderActivity.this.mLoadingView.getVisibility() != 0) {
                    return;
                }
                ReaderActivity.this.mLoadingView.setVisibility(8);
            }
        });
    }

    private boolean hasPreChapter() {
        if (DebugLog.debugEnabled) {
            DebugLog.d("ReaderActivity", "hasPreChapter mChapterIndex/chapterListSize = " + this.mChapterIndex + "/" + getChapterListSize());
        }
        // In transcode mode the chapter list does not bound navigation, so both directions always
        // report a chapter.
        return this.mIsTransCodeMode || this.mChapterIndex > 0;
    }

    private boolean hasNextChapter() {
        return this.mIsTransCodeMode || this.mChapterIndex < getChapterListSize() - 1;
    }

    public int getChapterListSize() {
        // With no holder the size is 0, so hasNextChapter is false and the background downloader
        // returns at once.
        return this.mBookInfoHolder == null ? 0 : this.mBookInfoHolder.getChapterCount();
    }

    private void updateChapterInfo() {
        if (this.mBookInfo == null) {
            return;
        }
        try {
            boolean ret = BookDownloadUtil.downloadFreeChapterInfo(this.mBookInfo, true);
            if (ret) {
                FreeChapterInfo freeChapterInfo = BookDownloadUtil.loadFreeChapterInfo(this.mBookInfo.getId());
                if (freeChapterInfo == null) {
                    return;
                }
                String update = freeChapterInfo.getUpdate();
                // Only "append" and "all" replace the chapter list. A null update value ends in
                // the catch below.
                if (update.equals("append") || update.equals("all")) {
                    this.mChapterSwitchSeekBar.setMax(getChapterListSize() - 1);
                    this.mBookInfoHolder.setFreeChapters(freeChapterInfo.getChapterList());
                    // The index is clamped to the last chapter. If the list drops to 8 chapters,
                    // an index of 12 becomes 7.
                    if (this.mChapterIndex >= getChapterListSize() - 1) {
                        this.mChapterIndex = getChapterListSize() - 1;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
