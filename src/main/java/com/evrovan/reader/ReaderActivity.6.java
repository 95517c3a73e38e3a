package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelSourceItem;
import com.evrovan.reader.hotword.NovelHotWordDialog;
import com.evrovan.reader.hotword.NovelHotWordView;
import com.evrovan.reader.hotword.NovelHotwordManager;
import com.evrovan.reader.storage.NovelChangeSourceTable;
import com.evrovan.reader.transcode.TransCodeEntryActivity;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.translator.core.TranslateException;
import com.evrovan.utils.PathManager;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.VersionUtils;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements Handler.Callback, View.OnClickListener, ReaderCallback {

    // mode
    private boolean mIsLocalMode;
    private boolean mIsAuthMode;
    private boolean mIsTransCodeMode;
    private boolean mIsVrMode;

    // UI
    private PageWidget mPageWidget;
    private NovelPayInfoView mPayInfoPage;
    private NovelHotWordView mHotWordView;
    private SeekBar mChapterSwitchSeekBar;
    private int from;

    private boolean goBookrack;

    private ImageView mNightModeButton;

    /**
     * Volatile because saveReadProgressToDb reads it from a background task while page turns
     * change it on the UI thread.
     */
    private volatile int mChapterIndex;

    // book data
    private NovelChapterState mBookInfoHolder;
    private NovelItem mBookInfo;
    private String mChapterPath;
    private String mChapterUrl;

    private boolean isLandScape;

    private ArrayList<FreeChapterItem> mFreeChapterList;
    private ArrayList<AuthChapterItem> mAuthChapterList;

    // bitmap canvas
    private Canvas mCurPageCanvas;
    private Canvas mNextPageCanvas;
    private Bitmap mCurPageBitmap;
    private Bitmap mNextPageBitmap;

    private NovelHotWordDialog novelHotWordDialog;

    // screen param
    private int pageMode;
    private int themeId;
    private DisplayMetrics mDisplayMetrics;
    private int mStatusBarHeight;
    private PageController mPageController;
    private Boolean isNightMode = false;
    private boolean openChapterFromChangeSource;
    private boolean chapterDownloading;
    int screenHeight;
    int screenWidth;

    public Handler mHandler;
    private Context mContext = null;
    /**
     * Order matters: the saved "bgColor" value is an index into this array.
     */
    private int[] BgColorSettingsIDGroup = {R.id.bg_gray_button, R.id.bg_yellow_button,
            R.id.bg_blue_light_button, R.id.bg_green_button, R.id.bg_blue_deep_button,
            R.id.bg_dark_button};

    /**
     * Static, so the in-chapter offset is shared by every ReaderActivity instance and kept after
     * one is destroyed.
     */
    private static int begin = 0;

    private String mSourceText;
    private NovelSourceItem mCurrentSourceItem = new NovelSourceItem();

    /**
     * Reset to 35 each time the pay page is opened from checkAndOpenBook.
     */
    private int mDownloadReason = 35;

    private TransCodeManager mTranscodeManager;
    private int maxFontSize;
    private int minFontSize;
    private int mChapterSeekProgress;

    /*
     * 返回键和上方早退出键的执行方法
     */
    private void checkAdd2BookRackOrAddShortcut() {
        DataSend.sendLogPair("47", "2");
        UmengStat.onEvent("book_novel_back");
        // A book not in the book rack gets the add dialog, and progress is not saved on that path.
        if (mBookInfo == null || !novelInBookRack(mBookInfo.getId())) {
            showAddNovelDialog();
        } else {
            saveReadProgress();
            if (mIsVrMode || mIsTransCodeMode) {
                if (hotwordDlgCondition()) {
                    showHotWordDlg();
                } else {
                    finishWithDefaultAnim();
                }
            } else {
                // The shortcut dialog is offered only from the fourth chapter (index 3) on, until
                // "shortcutDialogShown" is set, and never in VR or trans-code mode.
                if (mChapterIndex >= 3 && !ReaderPrefs.getInstance().getBoolean("shortcutDialogShown", false)) {
                    showCreateShortcutDialog();
                } else if (hotwordDlgCondition()) {
                    showHotWordDlg();
                } else {
                    finishWithDefaultAnim();
                }
            }
        }
    }

    private void showHotWordDlg() {
        novelHotWordDialog = new NovelHotWordDialog(mContext);
        novelHotWordDialog.show(NovelHotwordManager.getPersuadeName(), "退出阅读", "换一换",
                new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        DataSend.sendLogWithValue("47", "259",
                                NovelHotWordView.getNovelType());
                        finishWithDefaultAnim();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        DataSend.sendLogWithValue("47", "258",
                                NovelHotWordView.getNovelType());
                        // The right button refreshes the words and leaves the dialog open; only
                        // the left one exits.
                        novelHotWordDialog.refreshHotWord();
                    }
                });
    }

    public interface ReaderActionListener {
        public void onSuccess();

        public void onFailure();
    }

    /** 保存进度后关闭页面，必要时进入书架页面 */
    private void finishOrStartBookrack() {
        saveReadProgress();
        // from 2 just closes; 1 and 4 (or goBookrack) open the book rack with key.from 6 or 9.
        if (2 == from) {
            finishWithDefaultAnim();
        } else if (4 == from || 1 == from || goBookrack) {

            Intent intent = new Intent(this, BookRackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (1 == from) {
                intent.putExtra("key.from", 6);
            } else if (4 == from) {
                intent.putExtra("key.from", 9);
            }
            // If the book rack is already running, CLEAR_TOP brings it forward without the default
            // animation.
            if (SogouApplication.getInstance().isActivityInList(BookRackActivity.class)) {
                startActivity(intent);
                finishWithDefaultAnim();
            } else {
                startActivityWithDefaultAnim(intent);
                finishWithDefaultAnim();
            }
        } else {
            finishWithDefaultAnim();
        }
    }

    /** 检查是否显示引导用户去小说首页主动缓存小说 */
    private void checkPrompt() {
        // The cache prompt is only for normal mode, while showPrompt is true and promptShown is
        // false.
        if (!mIsVrMode && !mIsTransCodeMode) {
            boolean showPrompt = ReaderPrefs.getInstance().getBoolean("showPrompt", false);
            boolean promptShown = ReaderPrefs.getInstance().getBoolean("promptShown", false);
            if (!promptShown && showPrompt) {
                showReaderControlPanel();
                showCachePrompt();
                Message message = new Message();
                message.what = 53;
                // Message 53 follows 3 s after the prompt is shown.
                mHandler.sendMessageDelayed(message, 3000);
            }
        }
    }

    private void checkStartTransCode() {
        if (mIsVrMode) {
            NovelStatsReporter.reportChapterClick(mBookInfo, mFreeChapterList, mChapterIndex);
            TransCodeEntryActivity.goActivity(mContext, mChapterUrl);
            // VR mode hands the chapter URL to the trans-code entry and closes this reader.
            finish();
        }
    }

    // init UI
    private void initCanvas() {
        mStatusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        DisplayMetrics dm = new DisplayMetrics();
        if (isLandScape) {
            // Landscape falls back to getMetrics, which leaves out system decoration; portrait
            // always uses real metrics. initPageWidget measures the same way, so the widget and
            // page bitmaps stay the same size.
            if (ScreenUtils.isRealMetricsSupported()) {
                getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } else {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // Font size bounds come from screen width, e.g. 1080 px gives max 1080/9 = 120 and min
            // 1080/26 = 41 (integer division); landscape leaves both unchanged.
            maxFontSize = screenWidth / 9;
            minFontSize = screenWidth / 26;
        }
        // PageController needs screenWidth and screenHeight, so it must be built after they are
        // measured.
        initPageController();
        if (VersionUtils.isHighColorSupported()) {
            // Two full-screen bitmaps are held at once; at 1080x1920, ARGB_8888 takes 4 bytes per
            // pixel (8,294,400 bytes each) and RGB_565 takes 2.
            mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        } else {
            mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        }

        // Each canvas draws straight into its bitmap, so the bitmaps must exist first.
        mCurPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
    }

    /** 新建PageController */
    private void initPageController() {
        mPageController = new PageController(this, screenWidth, screenHeight, isLandScape);
    }

    /**
     * 设置默认主题
     */
    private void setDefaultTheme(boolean first) {
        if (isNightMode) {
            setNightTheme(first);
        } else {
            setReadTheme(first);
        }
    }

    /**
     * 设置白天主题
     */
    private void setReadTheme(boolean first) {
        themeId = ReaderPrefs.getInstance().getInt("bgColor", -1);
        if (themeId == -1) {
            setBgTheme(first, BgColorSettingsIDGroup[0]);
        } else {
            // The stored value indexes BgColorSettingsIDGroup, so it must be 0 to 5; -1 means
            // unset and picks the first button.
            setBgTheme(first, BgColorSettingsIDGroup[themeId]);
        }
    }

    /**
     * 初始化绘画控件
     */
    private void initPageWidget() {
        mPageWidget = (PageWidget) findViewById(R.id.page_widget);
        mDisplayMetrics = new DisplayMetrics();
        if (isLandScape) {
            if (ScreenUtils.isRealMetricsSupported()) {
                getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
            } else {
                getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            }
        } else {
            getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        }

        mPageWidget.setScreen(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        mPageWidget.setPageMode(pageMode);
    }

    private void saveReadProgress() {
        // Trans-code progress is stored by the manager only when it has a novel dir; otherwise
        // progress needs mBookInfo and reaches the DB only for books in the rack.
        if (mIsTransCodeMode && mTranscodeManager.hasNovelDir()) {
            mTranscodeManager.addToDb();
        } else {
            if (mBookInfo == null) {
                return;
            }
            // Offset inside the chapter comes from the static begin; position is the chapter
            // index.
            mBookInfoHolder.setChapterPosition(begin);
            mBookInfoHolder.setPosition(mChapterIndex);
            if (novelInBookRack(mBookInfo.getId())) {
                saveReadProgressToDb(mBookInfo.getId(), mBookInfoHolder.getChapterName(mChapterIndex));
            }
        }
    }

    private void saveReadProgressToDb(final String bookId, final String chapterId) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                // This runs later on a background thread and reads mBookInfo, mAuthChapterList,
                // mChapterIndex and begin when it runs, not when it was submitted, so they may
                // differ from bookId and chapterId; mAuthChapterList must be non-null whenever
                // getLoc() is not 0.
                if (mBookInfo.getLoc() != 0) {
                    CardDbAdapter.openDatabase().saveChapterCount(mBookInfo.getId(), mAuthChapterList.size());
                }
                if (!mIsLocalMode) {
                    CardDbAdapter.getInstance(getApplicationContext()).saveReadProgress(bookId, chapterId,
                            mChapterIndex, begin);
                } else {
                    saveLocalNovelProgress();
                }
            }
        });
    }

    /**
     * 设置夜间主题
     */
    private void setNightTheme(boolean first) {
        if (mNightModeButton != null) {
            mNightModeButton.setImageResource(R.drawable.selector_novel_light);
        }

        mPageController.setBgColor(getResources().getColor(R.color.bg_night));
        mPageController.setFontColor(getResources().getColor(R.color.text_dark));
        mPageController.setHighlightColor(getResources().getColor(R.color.first_line_title_dark));
        mPageController.setHintColor(getResources().getColor(R.color.title_dark));

        mPayInfoPage.setTheme(5);
        mHotWordView.setTheme(5);
        if (first) {
            cleanBgButtonStatus();
        }
        clearSwipeFlags();
        updateUI(false, -1);
    }

    private void checkAndOpenBook() {

        try {
            // isLoaded is set while the hot word view is shown, so reopening shows that view again
            // instead of a chapter.
            if (mBookInfoHolder.isLoaded()) {
                showHotWordView();
            }
            if (mBookInfoHolder.isLoaded()) {
                hideLoadingDialog();
            } else {
                // isPurchased is set while the pay page is shown, so reopening shows the pay page
                // again.
                if (mBookInfoHolder.isPurchased()) {
                    mDownloadReason = 35;
                    // The cast assumes the chapter list holds AuthChapterItem here; a wrong type
                    // or a bad index is caught below and closes the reader.
                    showPayInfo(((AuthChapterItem) mBookInfoHolder.getChapterList().get(mChapterIndex)).getCkey());
                } else { // 打开章节
                    openChapter(mChapterIndex, begin);
                    setTitleText();
                    if (!mIsTransCodeMode) {
                        mChapterSwitchSeekBar.setMax(getChapterListSize() - 1);
                        mChapterSwitchSeekBar.setProgress(mChapterIndex);
                    } else {
                        updateSeekProgressForTransMode();
                        setChapterUpdateListener();
                        initAndLoadComment();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithDefaultAnim();
        }
    }

    /** 显示购买框 */
    private void showPayInfo(final String ckey) {
        // Posted to the UI thread so the method can be called from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                clearSwipeFlags();
                checkQuitVoiceMode();
                // Clearing the download flag lets openPreChapter and openNextChapter turn chapters
                // again.
                chapterDownloading = false;
                mBookInfoHolder.setPurchased(true);
                mPayInfoPage.show(ckey);
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
            }
        });
    }

    /** 隐藏购买框，并且重置标记量 */
    private void hidePayInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBookInfoHolder.setPurchased(false);
                mPayInfoPage.hide();

            }
        });
    }

    private void showHotWordView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                NovelHotwordManager.getInstance().resetTableCounter();
                chapterDownloading = false;
                mBookInfoHolder.setLoaded(true);
                mHotWordView.show();
                mHotWordView.updateShowCount();
            }
        });
    }

    private void hideHotWordView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mHotWordView != null) {
                    mHotWordView.hide();
                }
                if (mBookInfoHolder != null) {
                    mBookInfoHolder.setLoaded(false);
                }
            }
        });
    }

    private void setChapterPath(String cmd, String chapterUrl) {
        if (mBookInfo != null) {
            if (mIsAuthMode) {
                // Auth chapters are stored as "<cmd>.txt" and keep the old mChapterUrl; free
                // chapters record the URL. Nothing changes when mBookInfo is null.
                mChapterPath = PathManager.getInternalFilesDir() + mBookInfo.getId() + "/" + cmd + ".txt";

            } else {
                mChapterUrl = chapterUrl;
                mChapterPath = PathManager.getInternalFilesDir() + mBookInfo.getId() + "/" + cmd;
            }
        }
    }

    /** 打开上一章，toLast为true时跳到该章最后一页 */
    private boolean openPreChapter(boolean toLast) {

        // 下载中或需要处理热词视图时不切换章节
        if (chapterDownloading || checkShowHotWord()) {
            return true;
        }

        // Counters move only when a chapter turn really goes ahead.
        NovelHotwordManager.getInstance().increaseShowCounters();

        if (mIsTransCodeMode) {
            return openPreChapterTransMode(toLast);
        } else if (!BookDownloadUtil.isChapterCached(mBookInfo, getChapterMD5(false), getChapterUrl(false))) {
            enableChapterButton(false);
            if (BookDownloadUtil.checkNetworkConnected()) {
                if (toLast) {
                    downloadNewChapter(31);
                } else {
                    downloadNewChapter(33);
                }
            }
            return false;
        } else {
            showLoadingDialog(false);
            // The index is decremented only after the open succeeds, so a failed open keeps the
            // current chapter.
            if (openChapter(mChapterIndex - 1, 0)) {
                mChapterIndex--;
                // Saved after the decrement so the stored index is the chapter now shown.
                saveReadProgress();
                if (toLast) {
                    toLastPage();
                    mPageWidget.setStopMoving(false);
                    mPageWidget.invalidate();
                }
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
            } else {
                return false;
            }
        }
        return true;
    }

    /** 超时时发送延迟的message */
    private void sendTimeOutMsg() {
        // Message 301 fires after 10 s unless a load callback cancels it first; every success and
        // error path cancels it.
        mHandler.sendEmptyMessageDelayed(301, 10 * 1000);
    }

    /** 取消超时的msg */
    private void cancelTimeoutMsg() {
        mHandler.removeMessages(301);
    }

    /**
     * 转码模式下加载上一章，结果在回调中处理，总是返回false
     *
     * @param toLast 为true时跳到该章最后一页
     */
    private boolean openPreChapterTransMode(final boolean toLast) {
        // A request made while a load is running is dropped; callers always get false and the
        // result is handled in the callback.
        if (!mTranscodeManager.isLoading()) {
            showLoadingDialog(false);
            sendTimeOutMsg();
            mTranscodeManager.loadPrevChapter(new TransCodeManager.ChapterLoadCallback() {
                @Override
                public void onSuccess() {
                    // 取消转码加载超时
                    cancelTimeoutMsg();
                    if (toLast) {
                        hideLoadingDialog();
                        // In trans-code mode the loaded chapter is always opened at index 0,
                        // offset 0.
                        if (openChapter(0, 0)) {
                            // The loading dialog is shown again while jumping to the last page,
                            // then hidden.
                            showLoadingDialog(false);
                            toLastPage();
                            mPageWidget.setStopMoving(false);
                            mPageWidget.invalidate();

                            hideLoadingDialog();
                            updateSeekProgressForTransMode();
                        }
                    } else {
                        openChapter(0, 0);
                    }
                }

                @Override
                public void onError(TranslateException e) {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    dealTransCodErr(e);
                }
            });
        }
        return false;
    }

    /** 加载转码模式下的下一张，类似前一张 */
    private boolean openNextChapterTransMode() {
        if (!mTranscodeManager.isLoading()) {
            showLoadingDialog(false);
            sendTimeOutMsg();
            mTranscodeManager.loadNextChapter(new TransCodeManager.ChapterLoadCallback() {
                @Override
                public void onSuccess() {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    openChapter(0, 0);
                    updateSeekProgressForTransMode();
                }

                @Override
                public void onError(TranslateException e) {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    dealTransCodErr(e);
                }
            });
        }
        return false;
    }

    /** 跳到某章时调用此方法 */
    private void seekForTransCode() {
        if (!mTranscodeManager.isLoading()) {
            showLoadingDialog(false);
            sendTimeOutMsg();
            mTranscodeManager.loadChapterAt(mChapterSeekProgress, new TransCodeManager.ChapterLoadCallback() {
                @Override
                public void onSuccess() {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    openChapter(0, 0);
                }

                @Override
                public void onError(TranslateException e) {
                    cancelTimeoutMsg();
                    hideLoadingDialog();
                    dealTransCodErr(e);
                }
            });
        }
    }

    private void updateSeekProgressForTransMode() {
        // Skipped on an empty list so the max never becomes -1.
        if (getChapterListSize() > 0) {
            mChapterSwitchSeekBar.setMax(getChapterListSize() - 1);
            // Progress comes from the current URL's position in the manager, not from
            // mChapterIndex.
            mChapterSwitchSeekBar.setProgress(mTranscodeManager.findChapterIndex(mTranscodeManager.getCurrentUrl()));
        }
    }

    /** 加载下一张 */
    private boolean openNextChapter() {
        if (chapterDownloading || checkShowHotWord()) {
            return true;
        }

        NovelHotwordManager.getInstance().increaseShowCounters();
        if (mIsTransCodeMode) {
            return openNextChapterTransMode();
        } else if (!hasNextChapter()) {
            goToRecommendPage();
            return true;
        }
        // getChapterMD5 may start deleteChapterInfoAndExit and still return null here.
        if (!BookDownloadUtil.isChapterCached(mBookInfo, getChapterMD5(true), getChapterUrl(true))) {
            enableChapterButton(false);
            if (BookDownloadUtil.checkNetworkConnected()) {
                downloadNewChapter(32);
            } else {
                // Without a network, voice mode is quit so reading aloud does not stall on an
                // unloaded chapter.
                checkQuitVoiceMode();
                return false;
            }
            return false;
        } else {
            if (openChapter(mChapterIndex + 1, 0)) {
                mChapterIndex++;
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
                saveReadProgress();
                // Only after a successful advance are further free chapters fetched in the
                // background.
                downloadFreeNovelChaptersBackground();
            } else {
                return false;
            }
        }
        return true;
    }

    private boolean checkShowHotWord() {

        // A visible hot word view is hidden and the turn goes on (false); a newly shown one
        // consumes the turn (true).
        if (mHotWordView.getVisibility() == View.VISIBLE) {
            hideHotWordView();
            return false;
        }
        if (!isVoiceMode() && NovelHotwordManager.getInstance().shouldShowTableHotword(mBookInfo)) {
            showHotWordView();
            return true;
        }
        return false;
    }

    @Nullable
    private String getChapterMD5(boolean isNext) {
        // Neighbour index only, e.g. current 5 gives 6 for next and 4 for previous.
        int index = isNext ? mChapterIndex + 1 : mChapterIndex - 1;
        String path = mBookInfoHolder.getNavigationKey(index);
        // Null still comes back to the caller after the exit is started.
        if (path == null) {
            deleteChapterInfoAndExit();
        }

        return path;
    }

    private String getChapterUrl(boolean isNext) {
        int index = isNext ? mChapterIndex + 1 : mChapterIndex - 1;
        String url = mBookInfoHolder.getNextChapterUrl(index);
        return url;
    }

    private void buildCurSourceItem(int index) {
        NovelSourceItem item = NovelChangeSourceTable
                .queryByOriginalCmd(mBookInfoHolder.getFreeChapterCmd(index));
        // A change-source record for this chapter's cmd wins; its path is named by the MD5 of its
        // URL.
        if (item != null) {
            mCurrentSourceItem = item;
            mBookInfoHolder.setSource(mCurrentSourceItem);
            setChapterPath(Md5Utils.md5String(item.getUrl()), item.getUrl());
            openChapterFromChangeSource = true;
        } else {
            // The existing item is filled in place, not replaced; an empty site shows as "未知来源".
            mCurrentSourceItem.setSource(TextUtils.isEmpty(mBookInfo.getSite()) ? "未知来源"
                    : mBookInfo.getSite());
            mCurrentSourceItem.setId(mBookInfo.getId());
            mCurrentSourceItem.setMd(mBookInfo.getBookMd());
            mCurrentSourceItem.setCmd(mBookInfoHolder.getFreeChapterCmd(index));
            mCurrentSourceItem.setUrl(mBookInfoHolder.getFreeChapterUrl(index));
            mCurrentSourceItem.setName(mBookInfoHolder.getChapterName(index));
        }
        mSourceText = mCurrentSourceItem.getSource();
    }
}
