/*
 * Resolves which book the launching intent names, makes sure its chapter catalog and the chapter
 * to open are on the device, then hands off to ReaderActivity or ChapterListActivity and finishes.
 * onCreate runs parseIntent then checkBook, which branches to openLocalNovel, goNewFreeBook,
 * goNewAuthBook or openExistBook. Blocking loads and downloads run through AsyncTasks, and
 * outcomes are posted to mHandler, which starts the next screen or finishes with a toast.
 * mBookInfo, mChapterIndex, the chapter lists and the NovelChapterState singleton are the state
 * these steps share. Paid chapters go through dealWithReturnCode, which picks special free access,
 * auto-buy, a login prompt or a purchase prompt.
 */
package com.evrovan.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.activity.src.SplashActivity;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.night.NightModeHelper;
import com.evrovan.novel.paysdk.PayCallback;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.bean.AuthChapterInfo;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.BookJsonBean;
import com.evrovan.reader.bean.FreeChapterInfo;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.LocalChapterItem;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.reader.bean.NovelCardTableBean;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.local.FileSplitter;
import com.evrovan.reader.local.LocalFileUtils;
import com.evrovan.reader.network.NovelSpecialPayResult;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.utils.AuthBookDownloadUtils;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.NovelEntryUtils;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity used to download book info or chapters
 */
public class DownloadBookActivity extends LoginObservableActivity {
    private static final String TAG = "DownloadBookActivity";

    /**
     * Intent extra key for the launch source, one of the FROM_* values below. startReader maps
     * SHORTCUT, BOOKRACK, WAP and SHARE to "key.from" 1 to 4; FROM_LOCAL and unknown sources pass
     * no "key.from".
     */
    public static final String FROM = "from";
    public static final int FROM_WAP = 1;
    public static final int FROM_SHORTCUT = 2;
    public static final int FROM_BOOKRACK = 3;
    public static final int FROM_LOCAL = 4;
    public static final int FROM_SHARE = 5;
    /**
     * 下载书籍失败
     */
    private static final int MSG_DOWNLOAD_BOOK_FAILED = 0;
    /**
     * 进入阅读界面
     */
    private static final int MSG_START_READER = 1;
    /**
     * 进入目录界面
     */
    private static final int MSG_START_CHAPTER_LIST = 2;

    /**
     * Number of licensed chapters requested per downloadAuthChapters call, counted from the ckey
     * of the chapter being opened.
     */
    private static final int COUNT_AUTH_DOWNLOAD = 5;

    /**
     * Overall timeout for network books, posted 40 s after checkBook starts. If no start message
     * removes it first, finishWhenError(true) shows the timeout toast and closes the screen.
     * Dialog paths remove it so a dialog stays open while the user decides.
     */
    private static final int MSG_TIMEOUT_CHECK = 11;

    /**
     * Fallback posted 5 s after checkBook when a catalog is cached and the network is up. If the
     * refresh has not removed it by then, the handler opens the cached copy through openExistBook.
     */
    private static final int MSG_TIMEOUT_CHECK_EXIST_BOOK = 12;

    /**
     * Handled the same way as MSG_DOWNLOAD_BOOK_FAILED: the no-network toast, then finish.
     */
    private static final int MSG_NO_NETWORK = 13;

    //书籍基本信息
    private NovelItem mBookInfo;
    //需要跳转到的章节
    private int mChapterIndex = 0;
    //所有本地章节
    private ArrayList<LocalChapterItem> mLocalChapterList;
    //所有免费章节
    private ArrayList<FreeChapterItem> mFreeChapterList;
    //所有授权章节
    private ArrayList<AuthChapterItem> mAuthChapterList;
    //免费书籍 章节信息json
    private FreeChapterInfo mFreeChapterInfo = null;
    //授权书籍 章节信息json
    private AuthChapterInfo mAuthChapterInfo = null;
    //书籍状态保持类
    private NovelChapterState mBookInfoHolder;
    //是否为授权书籍
    private boolean isAuthMode;
    //从哪里启动
    private int from;
    //直接跳转或弹出列表
    private boolean mOpenChapterListFlag;
    /**
     * Same object as this; kept so anonymous listeners and dialogs can reach the activity context.
     */
    private Context mContext;
    /**
     * "entry" extra of a local-file launch. sendStartStatics reports it only for the values 0, 1
     * and 2.
     */
    private int mLocalNovelEntry;
    /**
     * True when a shared or WAP book has getIsFreeVr() == 1. It changes the loading text, the
     * error toast and the result codes set for WAP callers.
     */
    private boolean isVrMode;
    /**
     * Set once openExistFreeBook finds the target chapter uncached. It is forwarded to the reader
     * as "is_download_chapter".
     */
    private boolean isDownloadChapter;
    /**
     * Login dialog
     */
    private CustomDialog2 loginDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without storage permission, the splash screen is restarted and nothing else is set up.
        // onDestroy repeats the same check so it only unregisters what this path would have
        // registered.
        if (!PermissionHelper.isStorageGranted()) {
            SplashActivity.reStart();
            this.finish();
            return;
        }

        mContext = this;
        // Clears the breadcrumb log that later appendFailLog calls fill and that finish() reports.
        BookDownloadUtil.resetFailLog();
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_downloadbook);

        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lav_loading);
        if (NightModeHelper.isNightModeOn()) {
            lottieAnimationView.setAlpha(0.5f);
        }

        // Only notification launches drop the shared NovelChapterState instance before it is
        // fetched below.
        if (getIntent() != null && getIntent().getBooleanExtra("start_from_notification", false)) {
            DebugLog.debug(TAG, "onCreate start from notification");
            NovelChapterState.setInstance(null);
        }

        mBookInfoHolder = NovelChapterState.getInstance();
        // Starts as not purchased; dealWithReturnCode, dealWithSpecialBuyErrorCode and autoBuy set
        // it to true when the reader must show a purchase prompt.
        mBookInfoHolder.setPurchased(false);

        //获取传递的参数
        parseIntent();

        // 检查并下载书籍
        checkBook();
    }

    @Override
    protected void setImmersionBar() {
        // Status bar font colour. Example: a bookrack launch in day mode gets a dark font. Other
        // launches also need either no skin or a skin that is not light. The Throwable catch keeps
        // a bar failure from stopping the screen.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.create(this);
        }
        try {
            boolean isFontDark = true;
            if (getIntent() != null && getIntent().getIntExtra(FROM, 0) == FROM_BOOKRACK) {
                isFontDark = !NightModeHelper.isNightModeOn();
            } else {
                isFontDark = !NightModeHelper.isNightModeOn() && (SkinUtils.hasNoCurrentSkin() || !SkinUtils.isCurrentSkinLight());
            }
            mImmersionBar.setDarkFont(isFontDark, 0.2f).setFitsWindows(true).setNavigationDark(false).init().apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (PermissionHelper.isStorageGranted()) {
            // Drops every pending timeout, start and failure message so none of them reaches a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取传递过来的参数
     */
    private void parseIntent() {
        // Each launch source supplies the book differently: share, WAP and shortcut pass a JSON
        // string parsed into BookJsonBean, local passes a file path, and others pass a Parcelable
        // NovelItem. A missing JSON extra makes Gson return null, so the getIsFreeVr call throws.
        // That exception, like any other here, ends in the catch below, which posts the failure
        // message.
        try {
            final Intent intent = getIntent();
            //启动类型
            from = intent.getIntExtra(FROM, 0);
            if (FROM_SHARE == from) {
                mBookInfo = GsonProvider.getGson().fromJson(intent.getStringExtra("book_info_json_from_share"), BookJsonBean.class);
                // VR books replace the loading text and send a stat pair. The WAP branch below
                // repeats the same steps.
                if (mBookInfo.getIsFreeVr() == 1) {
                    DebugLog.debug(TAG, "parseIntent: is Free VR");
                    isVrMode = true;

                    TextView loadingTV = (TextView) findViewById(com.video.R.id.message);
                    loadingTV.setText("正在进入阅读模式");

                    DataSend.sendLogPair("47", "53");
                } else {
                    isVrMode = false;
                }
            } else if (FROM_WAP == from) {//wap推送
                mBookInfo = GsonProvider.getGson().fromJson(intent.getStringExtra("book_info_json_from_wap"), BookJsonBean.class);
                if (mBookInfo.getIsFreeVr() == 1) {
                    DebugLog.debug(TAG, "parseIntent: is Free VR");
                    isVrMode = true;

                    TextView loadingTV = (TextView) findViewById(com.video.R.id.message);
                    loadingTV.setText("正在进入阅读模式");

                    DataSend.sendLogPair("47", "53");
                } else {
                    isVrMode = false;
                }
            } else if (FROM_SHORTCUT == from) {
                DataSend.sendLogPair("23", "11");
                UmengStat.onEvent("desktop_novel");

                //从快捷方式启动的书籍信息，仅有ID
                mBookInfo = GsonProvider.getGson().fromJson(intent.getStringExtra("book_info_json_from_shortcut"), BookJsonBean.class);

                // A shortcut book that is no longer on the device opens its detail page instead. A
                // local book present in LocalNovelTable gets its saved reading position restored.
                if (mBookInfo.isLocalNovel()) {
                    if (!LocalNovelTable.exists(mBookInfo.getId())) {
                        startNovelDetailActivity();
                    } else {
                        parseLocalNovelInfoFromShortcut();
                    }
                } else {
                    // 免费书籍或授权书籍
                    if (!CardDbAdapter.getInstance(this).existsNovel(mBookInfo.getId())) {
                        startNovelDetailActivity();
                    }
                }
            } else if (FROM_LOCAL == from) {
                //从本地书籍启动的书籍信息
                mLocalNovelEntry = intent.getIntExtra("entry", 0);
                parseLocalNovelInfo(intent.getStringExtra("book_url_local"));
            } else {
                //从BookRack等启动的书籍信息
                try {
                    // If unparceling throws, the extra is read again with NovelItem's class loader
                    // set on the intent.
                    mBookInfo = intent.getParcelableExtra("com.evrovan.activity.src.book_info_entity");
                    DebugLog.debug(TAG, "parseIntent mbookInfo id=" + mBookInfo.getId());
                } catch (Exception e) {
                    intent.setExtrasClassLoader(NovelItem.class.getClassLoader());
                    mBookInfo = intent.getParcelableExtra("com.evrovan.activity.src.book_info_entity");
                }
            }
            // Reached when a source supplied no book, for example the bookrack branch without the
            // Parcelable extra.
            if (mBookInfo == null) {
                BookDownloadUtil.reportOpenFail("parseIntent-1");
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
                return;
            }

            //设置书籍阅读模式
            if (mBookInfo.isLocalNovel()) {//本地导入书籍
                mBookInfoHolder.setMode(0);
            } else if ((isAuthMode = (0 != mBookInfo.getLoc()))) {//授权书籍
                mBookInfoHolder.setMode(1);
            } else {//免费书籍
                mBookInfoHolder.setMode(2);
            }
            mBookInfoHolder.setBook(mBookInfo);

            // When true, the flow ends in ChapterListActivity instead of the reader.
            mOpenChapterListFlag = intent.getBooleanExtra("open_chapter_list", false);
        } catch (Exception e) {
            e.printStackTrace();

            if (BookDownloadUtil.isReportEnabled()) {
                BookDownloadUtil.reportOpenFail("parseIntent-Exception");
                BookDownloadUtil.reportFailLog("parseIntent-Exception:" + ErrorReporter.getStackTraceString(e));
            }
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
        }
    }

    /**
     * Called only after LocalNovelTable.exists confirmed the id. It copies the saved character
     * offset and chapter index into the shared state and mChapterIndex.
     */
    private void parseLocalNovelInfoFromShortcut() {
        if (mBookInfo != null) {
            LocalNovelItem localNovelItem = LocalNovelTable.queryById(mBookInfo.getId());
            NovelChapterState.getInstance().setChapterPosition(localNovelItem.getCharIndex());
            mChapterIndex = localNovelItem.getChapterIndex();
            NovelChapterState.getInstance().setPosition(mChapterIndex);
        }
    }

    /**
     * A Parcelable book reuses its table row's position. Otherwise a NovelItem is built from the
     * path with id LocalNovelTable.toStoredId(url). A matching row supplies position, id and name.
     * A new file gets its name from the file and starts at offset 0 and chapter 0.
     */
    private void parseLocalNovelInfo(String url) {
        mBookInfo = getIntent().getParcelableExtra("com.evrovan.activity.src.book_info_entity");
        if (mBookInfo != null) {
            LocalNovelItem localNovelItem = LocalNovelTable.queryById(mBookInfo.getId());
            NovelChapterState.getInstance().setChapterPosition(localNovelItem.getCharIndex());
            mChapterIndex = localNovelItem.getChapterIndex();
            NovelChapterState.getInstance().setPosition(mChapterIndex);
        } else {
            mBookInfo = new NovelItem();
            mBookInfo.setLocalNovel(true);
            mBookInfo.setPath(url);
            NovelChapterState.getInstance().setChapterPosition(0);

            String id = LocalNovelTable.toStoredId(url);
            // 查询书架中是否存在该书
            LocalNovelItem localNovelItem = LocalNovelTable.queryById(id);
            if (localNovelItem == null) {//未导入过这本书
                mBookInfo.setId(id);
                mBookInfo.setName(LocalFileUtils.getBookName(new File(url)));
            } else {
                NovelChapterState.getInstance().setChapterPosition(localNovelItem.getCharIndex());
                mChapterIndex = localNovelItem.getChapterIndex();
                NovelChapterState.getInstance().setPosition(mChapterIndex);
                mBookInfo.setId(localNovelItem.getId());
                mBookInfo.setName(localNovelItem.getName());
            }
        }
    }

    @Override
    public void finish() {
        // Every exit, whether successful or not, reports the accumulated breadcrumbs when
        // reporting is enabled.
        if (BookDownloadUtil.isReportEnabled()) {
            BookDownloadUtil.reportFailLog("DownloadBookActivity-finish:" + BookDownloadUtil.getFailLog());
        }
        super.finish();
    }

    /**
     * Decision table: a local book is imported or opened; a network book without a catalog is
     * downloaded, or the screen fails if offline. With a catalog and a network, a catalog is
     * refreshed. Offline with a catalog, the cached copy opens. Example: cached licensed book,
     * network up, 24 h check false gives goNewAuthBook(true), an append. A free book always takes
     * goNewFreeBook(false).
     */
    private void checkBook() {
        if (mBookInfo == null) {
            BookDownloadUtil.reportOpenFail("checkBook-1");
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
            return;
        }

        if (mBookInfo.isLocalNovel()) {//本地书籍
            openLocalNovel();
            return;
        }

        // Only network books arm the timeout; local books returned above.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_CHECK, 40 * 1000);

        if (!BookDownloadUtil.chapterInfoExists(mBookInfo.getId())) {//不存在该书籍的目录信息
            DebugLog.debug(TAG, "checkBook not exists, download book");

            if (NetworkUtils.isNetworkAvailable(this)) {
                if (isAuthMode) {//下载授权书
                    goNewAuthBook(false);
                } else {//下载免费书
                    goNewFreeBook(false);
                }
            } else {
                BookDownloadUtil.reportOpenFail("checkBook-2");
                mHandler.sendEmptyMessage(MSG_NO_NETWORK);
            }
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_CHECK_EXIST_BOOK, 5 * 1000);
            //更新书籍信息
            if (BookDownloadUtil.checkTimeIsUp(mBookInfo, 24 * 60 * 60 * 1000, true)) {
                if (isAuthMode) {//授权书重新下载
                    goNewAuthBook(false);
                } else {//免费书重新下载
                    goNewFreeBook(false);
                }
            } else {
                //授权书追加更新目录
                if (isAuthMode) {
                    goNewAuthBook(true);
                } else {
                    goNewFreeBook(false);
                }
            }
        } else {
            //存在书籍信息，且用户没网，直接启动阅读器
            openExistBook();
        }
    }

    /**
     * If a chapter index already exists, it is loaded and the reader starts at once. Otherwise the
     * file is imported: below 20 * 1024 = 20480 bytes (for example, 15,000 bytes) it goes in
     * directly. Larger files (for example, 50,000 bytes) are split in detected encoding with chunk
     * size 20480 into the book directory. Any exception, such as a null path, is reported as a
     * deleted file.
     */
    private void openLocalNovel() {
        try {
            if (BookDownloadUtil.chapterInfoExists(mBookInfo.getId())) {
                mLocalChapterList = BookDownloadUtil.loadLocalChapterInfo(mBookInfo.getId()).getChapter();
                mBookInfoHolder.setLocalChapters(mLocalChapterList);

                BookDownloadUtil.appendFailLog("440");
                startReader();
            } else {
                final String path = mBookInfo.getPath();
                final File file = new File(path);
                if (!file.exists()) {
                    ToastUtils.showToast(this, "原文件已被删除，请重新导入");
                    BookDownloadUtil.appendFailLog("443");
                    finish();
                } else if (file.length() < 20 * 1024L) {
                    NovelEntryUtils.importBookFile(file);

                    BookDownloadUtil.appendFailLog("454");
                    startReader();
                } else {
                    final String encoding = BookDownloadUtil.detectFileEncoding(path);
                    final ArrayList chunks = FileSplitter.splitFile(path, encoding,
                            20480, NovelEntryUtils.getBookDir(path));
                    // The split chunks are imported and the reader started 2 s later, on the
                    // handler's thread.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NovelEntryUtils.importBookPaths(path, chunks);

                            BookDownloadUtil.appendFailLog("462");
                            startReader();
                        }
                    }, 2000L);
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast(this, "原文件已被删除，请重新导入");

            BookDownloadUtil.appendFailLog("480");
            finish();
            e.printStackTrace();
        }
    }

    /**
     * 打开本地已存在的书籍
     */
    private void openExistBook() {
        DebugLog.debug(TAG, "checkBook exists, start reader");

        mHandler.removeMessages(MSG_TIMEOUT_CHECK_EXIST_BOOK);
        mHandler.removeMessages(MSG_DOWNLOAD_BOOK_FAILED);
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                if (isAuthMode) {//授权书籍
                    if (mOpenChapterListFlag) {
                        saveAuthBookInfo();

                        BookDownloadUtil.appendFailLog("494");
                        startReaderOrChapterList();
                    } else {
                        openExistAuthBook();
                    }
                } else if (!mBookInfoHolder.isLocalMode()) {//免费书籍
                    openExistFreeBook();
                }
            }
        });
    }

    /**
     * 从网络下载书籍
     */
    protected void goNewFreeBook(final boolean needAppend) {
        DebugLog.debug(TAG, "goNewFreeBook");
        // 下载书籍信息
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                // On a failed download, openExistFreeBook still runs below and may open an older
                // cached catalog. Both outcomes post messages, which the handler takes in the
                // order they were posted.
                if (!BookDownloadUtil.downloadFreeChapterInfo(mBookInfo, needAppend)) {
                    BookDownloadUtil.reportOpenFail("goNewFreeBook");
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
                }

                // 启动阅读器
                openExistFreeBook();
            }
        });
    }

    /**
     * With needAppend, the cached catalog's chapter count and crc go to the download. If no cached
     * catalog parses, the novel cache is cleared and the task fails. Without it, count 0 and a
     * null crc are sent. After a successful download the book opens within the same background
     * step.
     */
    protected void goNewAuthBook(final boolean needAppend) {
        DebugLog.debug(TAG, "goNewAuthBook() called with: needAppend = [" + needAppend + "]");
        AsyncTasks.submit(new AsyncTasks.ResultTask() {
            @Override
            public Object doInBackground() {
                return prepareAuthBook();
            }

            @Override
            public void onResult(Object result) {
                handleAuthResult((Boolean) result);
            }

            private Boolean prepareAuthBook() {
                boolean ok = false;
                if (needAppend) {
                    mAuthChapterInfo = AuthBookDownloadUtils.parseCachedChapterInfo(mBookInfo.getId());
                    if (mAuthChapterInfo != null) {
                        mAuthChapterList = mAuthChapterInfo.getChapter();
                        ok = AuthBookDownloadUtils.downloadAuthChapterInfo(mBookInfo, mAuthChapterList.size(),
                                mAuthChapterInfo.getCrc(), needAppend);
                    } else {
                        BookDownloadUtil.clearNovelCache(mBookInfo);
                    }
                } else {
                    ok = AuthBookDownloadUtils.downloadAuthChapterInfo(mBookInfo, 0, null,
                            needAppend);
                }
                if (!ok) {
                    return false;
                }
                if (mOpenChapterListFlag) {
                    saveAuthBookInfo();

                    BookDownloadUtil.appendFailLog("554");
                    startReaderOrChapterList();
                } else {
                    openExistAuthBook();
                }
                // True once the catalog download succeeded, even if the open step above posted its
                // own failure.
                return true;
            }

            private void handleAuthResult(Boolean success) {
                if (!success) {
                    // The report records the append flag and whether a catalog was parsed, to tell
                    // the failing branch apart.
                    BookDownloadUtil.reportOpenFail("goNewAuthBook-onResult_" + needAppend + "_" +
                            (mAuthChapterInfo == null ? "null" : "notNull."));
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
                }
            }
        });
    }

    /**
     * Runs on a background thread. A false result from saveAuthBookInfo has already posted
     * failure. If the chapter's ckey is not cached, COUNT_AUTH_DOWNLOAD chapters are downloaded
     * from it, and the return code decides what follows. An exception, such as an index outside
     * the list, posts failure.
     */
    private void openExistAuthBook() {
        try {
            if (saveAuthBookInfo()) {

                boolean ok = BookDownloadUtil.isChapterCached(mBookInfo, mAuthChapterList.get(mChapterIndex).getCkey(), null);
                if (!ok) {
                    int returnCode = AuthBookDownloadUtils.downloadAuthChapters(mBookInfo, mAuthChapterList.get(mChapterIndex).getCkey()
                            , COUNT_AUTH_DOWNLOAD);
                    dealWithReturnCode(returnCode);
                } else {
                    BookDownloadUtil.appendFailLog("585");
                    startReaderOrChapterList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (BookDownloadUtil.isReportEnabled()) {
                BookDownloadUtil.reportOpenFail("openExistAuthBook-Exception");
                BookDownloadUtil.reportFailLog("openExistAuthBook-Exception:" + ErrorReporter.getStackTraceString(e));
            }
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
        }
    }

    /**
     * 保存授权书籍的信息
     */
    private boolean saveAuthBookInfo() {
        DebugLog.debug(TAG, "saveAuthBookInfo id = " + mBookInfo.getId());
        // 获取授权书籍章节的信息
        mAuthChapterInfo = AuthBookDownloadUtils.parseCachedChapterInfo(mBookInfo.getId());

        if (mAuthChapterInfo == null) {
            BookDownloadUtil.reportOpenFail("saveAuthBookInfo-1");
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
            BookDownloadUtil.clearNovelCache(mBookInfo);
            return false;
        }

        mAuthChapterList = mAuthChapterInfo.getChapter();
        if (mAuthChapterList == null || mAuthChapterList.size() == 0) {
            BookDownloadUtil.reportOpenFail("saveAuthBookInfo-2");
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
            BookDownloadUtil.clearNovelCache(mBookInfo);
            return false;
        }

        //更新授权书籍的最新章节数
        if (mBookInfo.getLoc() != 0) {
            // The chapter count is written only for novels already in the card database.
            if (CardDbAdapter.openDatabase().existsNovel(mBookInfo.getId())) {
                CardDbAdapter.openDatabase().saveChapterCount(mBookInfo.getId(), mAuthChapterList.size());
            }
        }

        mBookInfoHolder.setAuthChapterInfo(mAuthChapterInfo);
        mBookInfoHolder.setAuthChapters(mAuthChapterList);

        getAuthChapterMd5AndIndex();

        getReadProgress();
        return true;
    }

    /**
     * 启动目录|阅读器
     */
    private void startReaderOrChapterList() {
        mHandler.removeMessages(MSG_TIMEOUT_CHECK_EXIST_BOOK);
        if (mOpenChapterListFlag) {
            mHandler.sendEmptyMessage(MSG_START_CHAPTER_LIST);
        } else {
            BookDownloadUtil.appendFailLog("636");
            mHandler.sendEmptyMessage(MSG_START_READER);
        }
    }

    /**
     * The checks run in a fixed order: 200 success, 601 purchase needed, verify errors or 602,
     * recoverable errors or -1, and 604/605 removed. Any other code posts nothing, so the screen
     * stays until MSG_TIMEOUT_CHECK fires. This method can run on a background thread, so dialog
     * paths switch to the UI thread or post messages.
     */
    private void dealWithReturnCode(int returnCode) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "dealWithReturnCode() called with: code = [" + returnCode + "]");
        }
        if (200 == returnCode) {//成功下载
            mBookInfoHolder.setPurchased(false);

            BookDownloadUtil.appendFailLog("656");
            startReaderOrChapterList();
        } else if (601 == returnCode) {//购买
            //如果是特定免费书籍，调用免费接口
            if (NovelUtils.isNovelAdded(mBookInfo)) {
                paySpecialNovel();
            } else if (NovelPayUtils.isAutoBuyEnabled(false)) {//开启自动购买
                autoBuy(mAuthChapterList.get(mChapterIndex).getCkey());
            } else {//普通收费书籍，提示购买后阅读
                mBookInfoHolder.setPurchased(true);

                BookDownloadUtil.appendFailLog("667");
                startReaderOrChapterList();
            }
        } else if (NovelPayUtils.checkVerifyError(true, returnCode) || 602 == returnCode) {//验证非法
            // A logged-in user gets the session reported and the re-login dialog. Otherwise the
            // login prompt appears; a login with request 12 retries the download through
            // onLoginSuc.
            if (LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().reportSessionValidity("buy_verifysgid", this);
                showVerifyFailDlg();
            } else {
                showLoginDialog();
            }
        } else if (NovelPayUtils.checkRecoverableError(true, returnCode) || -1 == returnCode) {//下载出错
            BookDownloadUtil.reportOpenFail("dealWithReturnCode code : " + returnCode);
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
        } else if (605 == returnCode || 604 == returnCode) {//书籍或章节下架
            // The timeout is removed so the notice is not closed by it; both buttons close the
            // screen.
            mHandler.removeMessages(MSG_TIMEOUT_CHECK);
            NovelDialogHelper.getInstance().showRemovedBookNotice(this, new DialogButtonListener() {
                @Override
                public void onLeftBtnClicked() {
                    finish();
                }

                @Override
                public void onRightBtnClicked() {
                    finish();
                }
            });
        }
    }

    /**
     * Posted to the UI thread because dealWithReturnCode can call it from a background thread. The
     * positive button logs out and starts login with request 12, so a success retries through
     * onLoginSuc. The negative button and dismissal close the screen.
     */
    private void showVerifyFailDlg() {
        mHandler.removeMessages(MSG_TIMEOUT_CHECK);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NovelDialogHelper.getInstance().showLoginErrDialog(DownloadBookActivity.this, new DialogActionListener() {
                    @Override
                    public void onNegativeButtonClick() {
                        BookDownloadUtil.appendFailLog("682");
                        finish();
                    }

                    @Override
                    public void onPositiveButtonClick() {
                        LoginManager.getInstance().logout(DownloadBookActivity.this.mContext);
                        LoginManager.getInstance().loginFromActivity(DownloadBookActivity.this, 12);
                    }

                    @Override
                    public void onDismiss() {
                        BookDownloadUtil.appendFailLog("695");
                        finish();
                    }
                });
            }
        });
    }

    private void paySpecialNovel() {
        // Asks for special free access to the current chapter by book bkey and chapter ckey. An
        // "ok" code downloads the chapters; any other code goes to dealWithSpecialBuyErrorCode.
        ServiceLocator.getNetworkClient().fetchSpecialPayResult(this,
                mBookInfo.getBkey(), mAuthChapterList.get(mChapterIndex).getCkey(),
                new ParsedCallback<NovelSpecialPayResult>() {
                    @Override
                    public void parseInBackground(HttpResponse2<NovelSpecialPayResult> response) {

                    }

                    @Override
                    public void onSuccess(HttpResponse2<NovelSpecialPayResult> response) {
                        try {
                            NovelSpecialPayResult result = response.getBody();
                            if (result.getCode().equals("ok")) {
                                downloadAuthChaptersInBackground();
                            } else {
                                dealWithSpecialBuyErrorCode(result.getData().getErr_code());
                            }
                        } catch (Exception e) {
                            // A parse exception posts nothing, so the pending 40 s timeout ends
                            // the screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2<NovelSpecialPayResult> response) {
                        BookDownloadUtil.reportOpenFail("paySpecialNovel-onFail");
                        mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
                    }
                });
    }

    /** Downloads the auth chapters from the current one off the main thread, then handles the code. */
    private void downloadAuthChaptersInBackground() {
        // The download blocks, so it runs through AsyncTasks, and its code goes back through
        // dealWithReturnCode.
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                int returnCode = AuthBookDownloadUtils.downloadAuthChapters(mBookInfo,
                        mAuthChapterList.get(mChapterIndex).getCkey(),
                        COUNT_AUTH_DOWNLOAD);

                dealWithReturnCode(returnCode);
            }
        });
    }

    /**
     * 特殊免费接口返回错误码的处理流程
     * @param errorCode 错误码
     */
    private void dealWithSpecialBuyErrorCode(int errorCode) {
        // -20 continues like an "ok" result. -21 and -22 turn off the special flag for this bkey,
        // then use auto-buy or the purchase prompt. Every other code posts failure.
        if (errorCode == -20) {
            downloadAuthChaptersInBackground();
        } else if (-21 == errorCode || -22 == errorCode) {
            // 关闭此书特权状态
            CardDbAdapter.openDatabase().setSpecialAuthNovel(mBookInfo.getBkey(), 0);
            if (NovelPayUtils.isAutoBuyEnabled(false)) {// 如果开启自动购买
                autoBuy(mAuthChapterList.get(mChapterIndex).getCkey());
            } else {// 普通收费书籍提示购买后阅读
                mBookInfoHolder.setPurchased(true);

                BookDownloadUtil.appendFailLog("772");
                startReaderOrChapterList();
            }
        } else {// 其他异常信息
            BookDownloadUtil.reportOpenFail("dealWithSpecialBuyErrorCode");
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
        }
    }

    /**
     * @param ckey 需要自动购买章节的ckey
     */
    private void autoBuy(final String ckey) {
        // Status 1007 opens with the purchase prompt flag. Status 0 downloads from the bought ckey
        // in the background and routes the code. Other statuses only show a toast in debug builds,
        // leaving the timeout to end the screen.
        NovelPayUtils.autoBuy2(this, mBookInfo.getId(), ckey, NovelPayUtils.getAutoPayLevel(), new PayCallback() {
            @Override
            public void onResult(int status, String data) {
                if (1007 == status) {
                    mBookInfoHolder.setPurchased(true);

                    BookDownloadUtil.appendFailLog("787");
                    startReaderOrChapterList();
                } else if (status == 0) {// 购买成功
                    AsyncTasks.submit(new AsyncTasks.ResultTask() {
                        @Override
                        public Object doInBackground() {
                            return fetchBuyReturnCode();
                        }

                        @Override
                        public void onResult(Object result) {
                            forwardReturnCode((Integer) result);
                        }

                        private Integer fetchBuyReturnCode() {
                            return AuthBookDownloadUtils.downloadAuthChapters(mBookInfo, ckey, COUNT_AUTH_DOWNLOAD);
                        }

                        private void forwardReturnCode(Integer returnCode) {
                            dealWithReturnCode(returnCode);
                        }
                    });
                } else {
                    if (DebugLog.debugEnabled) {
                        DebugLog.warn(TAG, "autoPayForChapter onResult: 购买失败");
                        ToastUtils.showToast(DownloadBookActivity.this, "自动购买失败，" +
                                " status/msg =" + status + "/" + data);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // Every failure except the one equal to NovelPayUtils.passportError closes the
                // screen.
                if (!msg.equals(NovelPayUtils.passportError)) {
                    BookDownloadUtil.appendFailLog("807");
                    finish();
                }
            }

            @Override
            public void onCancel() {
                BookDownloadUtil.appendFailLog("816");
                finish();
            }
        });
    }

    /**
     * 弹出登录对话框
     */
    private void showLoginDialog() {
        // The timeout is removed so the prompt stays up. On the UI thread, the isShowing check
        // keeps a second prompt from stacking on one already visible.
        mHandler.removeMessages(MSG_TIMEOUT_CHECK);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishOrDestroy()) {
                    return;
                }
                if (loginDialog == null || !loginDialog.isShowing()) {
                    final CustomDialog2 dialog = new CustomDialog2(mContext);
                    loginDialog = dialog;
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show1("为保证您所购买的章节不会丢失，请您登录后购买，尊享搜豆红包等多项特权", null, 0, "取消",
                            "立即登录", new DialogButtonListener() {
                                @Override
                                public void onLeftBtnClicked() {

                                    dialog.dismiss();

                                    BookDownloadUtil.appendFailLog("854");
                                    finish();
                                }

                                @Override
                                public void onRightBtnClicked() {
                                    login();
                                }
                            });
                }
            }
        });
    }

    /**
     * 弹出登录界面
     */
    private void login() {
        LoginManager.getInstance().loginFromActivity(this, 12);
    }

    @Override
    public void onLoginSuc(UserInfo2 u5UserInfo, int type) {
        super.onLoginSuc(u5UserInfo, type);

        // Only login results for request 12 with a user retry the licensed download. The retry
        // relies on mAuthChapterList having been loaded before the prompt appeared.
        if (u5UserInfo != null && type == 12) {
            //重新自动购买
            AsyncTasks.submit(new Runnable() {
                @Override
                public void run() {
                    int returnCode = AuthBookDownloadUtils.downloadAuthChapters(mBookInfo, mAuthChapterList.get(mChapterIndex).getCkey(),
                            COUNT_AUTH_DOWNLOAD);
                    dealWithReturnCode(returnCode);
                }
            });
        }
    }

    /**
     * 获取免费章节信息、阅读进度
     */
    private void openExistFreeBook() {
        try {
            DebugLog.debug(TAG, "openExistFreeBook id = " + mBookInfo.getId());
            // 获取免费阅读模块
            mHandler.removeMessages(MSG_TIMEOUT_CHECK_EXIST_BOOK);
            mFreeChapterInfo = BookDownloadUtil.loadFreeChapterInfo(mBookInfo.getId());
            if (mFreeChapterInfo == null) {
                BookDownloadUtil.reportOpenFail("openExistFreeBook-1");
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
                BookDownloadUtil.clearNovelCache(mBookInfo);
                return;
            }

            mFreeChapterList = mFreeChapterInfo.getChapterList();
            if (mFreeChapterList == null || mFreeChapterList.size() == 0) {
                BookDownloadUtil.reportOpenFail("openExistFreeBook-2");
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
                BookDownloadUtil.clearNovelCache(mBookInfo);
                return;
            }

            mBookInfoHolder.setFreeChapters(mFreeChapterList);

            getFreeChapterUrlAndIndex();
            getReadProgress();

            String cmd = null;
            if (1 == mBookInfo.getIsFreeVr()) {
                cmd = mFreeChapterList.get(mChapterIndex).getUrl();
            }
            boolean isChapterCached = BookDownloadUtil.isChapterCached(mBookInfo, Md5Utils.md5String(mFreeChapterList.get(mChapterIndex).getUrl()), cmd);
            if (!isChapterCached) {
                isDownloadChapter = true;
                // On Wi-Fi, downloadChapters is used. Otherwise a batch of 20 chapters starting at
                // mChapterIndex is fetched.
                if (NetworkUtils.isWifiConnected(this)) {
                    if (!BookDownloadUtil.downloadChapters(mBookInfo, mFreeChapterList, mChapterIndex)) {
                        BookDownloadUtil.reportOpenFail("openExistFreeBook-3");
                        mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
                    }
                } else {
                    if (!BookDownloadUtil.downloadChapterBatch(mBookInfo, mFreeChapterList, 20, mChapterIndex)) {
                        BookDownloadUtil.reportOpenFail("openExistFreeBook-4");
                        mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
                    }
                }
            }

            BookDownloadUtil.appendFailLog("943");
            startReaderOrChapterList();
        } catch (Exception e) {
            e.printStackTrace();

            if (BookDownloadUtil.isReportEnabled()) {
                BookDownloadUtil.reportOpenFail("openExistFreeBook-Exception");
                BookDownloadUtil.reportFailLog("openExistFreeBook-Exception:" + ErrorReporter.getStackTraceString(e));
            }
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_BOOK_FAILED);
        }
    }

    private void getFreeChapterUrlAndIndex() {
        // Only JSON-sourced books carry a target. A chapter cmd is matched against the list;
        // otherwise the stored index is used, with -1 or out-of-range meaning the last chapter.
        // Example: 30 chapters and index 45 gives 29. Parcelable books start at 0.
        if (mBookInfo instanceof BookJsonBean) {
            if (((BookJsonBean) mBookInfo).getChapterCmd() != null) {
                mChapterIndex = getChapterIndexFromChapterInfo((BookJsonBean) mBookInfo);// cmd为该章节的地址
            } else {
                mChapterIndex = ((BookJsonBean) mBookInfo).getChapterindex();
                if (mChapterIndex == -1 || mChapterIndex >= mFreeChapterList.size()) {
                    mChapterIndex = mFreeChapterList.size() - 1;
                }
            }
        } else {
            mChapterIndex = 0;
        }
    }

    /**
     * Linear scan returning the first chapter whose cmd equals the book's. Example: a cmd matching
     * entries 3 and 7 returns 3. No match sends a mismatch stat and falls back to 0. An empty or
     * null list returns 0 without a stat.
     */
    private int getChapterIndexFromChapterInfo(BookJsonBean bookJsonBean) {
        int index = 0;
        if (mFreeChapterList != null && mFreeChapterList.size() != 0) {
            for (int i = 0; i < mFreeChapterList.size(); i++) {
                if (bookJsonBean.getChapterCmd().equals(mFreeChapterList.get(i).getCmd())) {
                    index = i;

                    DebugLog.debug(TAG, "getChapterIndexFromChapterInfo: return index = " + index);

                    return index;
                }
            }
            sendVrMisMatchInfo(bookJsonBean);
            //如果未成功获取，则进度定位到第0章
        }
        return index;
    }

    private void sendVrMisMatchInfo(BookJsonBean bookJsonBean) {
        try {
            // Identifiers of the unmatched request and the local catalog, sent as one
            // map.toString() value. Exceptions are swallowed so the stat cannot stop the book from
            // opening.
            HashMap<String, String> map = new HashMap<>();
            map.put("id", bookJsonBean.getId());
            map.put("md", bookJsonBean.getMd());
            map.put("cmd", bookJsonBean.getChapterCmd());
            map.put("local_md", CardDbAdapter.openDatabase().getNovelItem(bookJsonBean.getId()));
            map.put("local_chapterlist_length", String.valueOf(mFreeChapterList.size()));
            DataSend.sendStatWithValue("47", "267", map.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAuthChapterMd5AndIndex() {
        // Same rule as the free path without cmd matching. Example: 10 chapters and index -1 gives
        // 9. saveAuthBookInfo has already rejected empty lists, so the result is never below 0
        // from the clamp.
        int chapterCount = mAuthChapterList.size();
        if (mBookInfo instanceof BookJsonBean) {
            mChapterIndex = ((BookJsonBean) mBookInfo).getChapterindex();
            if (mChapterIndex == -1 || mChapterIndex >= chapterCount) {
                mChapterIndex = chapterCount - 1;
            }
        } else {
            mChapterIndex = 0;
        }
    }

    /**
     * 获取书的阅读进度
     * @return 是否存在书签
     */
    private boolean getReadProgress() {
        // Bookmark rules: for WAP launches the requested chapter stays, and the saved page is used
        // only if the bookmark is on that chapter; otherwise the page is 0. Other launches jump to
        // the bookmark's chapter and page. The index is then clamped to the last chapter. Example:
        // 10 chapters with a bookmark on 12 gives 9. Without a bookmark the page is 0 and the
        // index unchanged.
        boolean isReadTimeBookMark = true;
        // 获取书签
        NovelCardTableBean bookMark = CardDbAdapter.getInstance(this).getNovelCardTable(mBookInfo.getId());

        if (bookMark != null) {
            int markChapterPosition = bookMark.getHasReadChapterIndex();
            int markpagePosition = bookMark.getReadIndex();
            if (FROM_WAP == from) {
                if (markChapterPosition != mChapterIndex) {
                    mBookInfoHolder.setChapterPosition(0);
                } else {
                    mBookInfoHolder.setChapterPosition(markpagePosition);
                }
            } else {
                mChapterIndex = markChapterPosition;
                mBookInfoHolder.setChapterPosition(markpagePosition);
            }

            if (isAuthMode) {
                // 如果书签章节数 + 1 大于等于书所总章节数，则跳转到「最后一章」
                if (mChapterIndex + 1 >= mAuthChapterList.size()) {
                    mChapterIndex = mAuthChapterList.size() - 1;
                }
            } else {
                if (mChapterIndex + 1 >= mFreeChapterList.size()) {
                    mChapterIndex = mFreeChapterList.size() - 1;
                }
            }
        } else {
            // 无书签时从头阅读
            NovelChapterState.getInstance().setChapterPosition(0);
            DebugLog.debug(TAG, "bookMark = null");
            isReadTimeBookMark = false;
        }

        return isReadTimeBookMark;
    }

    /**
     * Built during field initialization of an activity created on the main thread, so its messages
     * run on the main looper. Each message appends its what value to the breadcrumb log.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BookDownloadUtil.appendFailLog("msg.what=" + msg.what);
            switch (msg.what) {
                case MSG_DOWNLOAD_BOOK_FAILED:
                    finishWhenError(false);
                    break;

                case MSG_START_READER:
                    mHandler.removeMessages(MSG_TIMEOUT_CHECK);
                    BookDownloadUtil.appendFailLog("139");
                    startReader();
                    break;

                case MSG_START_CHAPTER_LIST:
                    mHandler.removeMessages(MSG_TIMEOUT_CHECK);
                    startChapterListActivity();
                    break;

                case MSG_TIMEOUT_CHECK:
                    finishWhenError(true);
                    break;
                case MSG_TIMEOUT_CHECK_EXIST_BOOK:
                    BookDownloadUtil.appendFailLog("151");
                    openExistBook();
                    break;

                case MSG_NO_NETWORK:
                    finishWhenError(false);
                    break;
            }
        }
    };

    /**
     * The finishing check and the removal of queued failure messages keep duplicate failures from
     * showing more toasts. The toast is chosen in priority order: VR, then timeout, then no
     * network. VR WAP launches set result 701 here and RESULT_OK in startReader, so the caller can
     * tell the outcomes apart.
     */
    private void finishWhenError(boolean isTimeOut) {
        if (!isFinishOrDestroy()) {
            mHandler.removeMessages(MSG_DOWNLOAD_BOOK_FAILED);
            if (isVrMode) {
                ToastUtils.showToast(DownloadBookActivity.this, R.string.vr_book_load_failed);
            } else if (isTimeOut) {
                ToastUtils.showToast(DownloadBookActivity.this, R.string.novel_download_timeout_err);
            } else {
                ToastUtils.showToast(DownloadBookActivity.this, com.evrovan.base.R.string.no_network_alert);
            }
            if (isVrMode && from == FROM_WAP) {
                setResult(701);
            }
            finish();
        }
    }

    private void startReader() {
        // Skipped once finishing has started, so a second start message cannot open a second
        // reader.
        if (!isFinishOrDestroy()) {
            DebugLog.debug(TAG, "startReader");

            BookDownloadUtil.appendFailLog("1082");
            sendStartStatics();
            try {
                if (mBookInfoHolder != null) {
                    // The reader receives only the source and download flag as extras; the chapter
                    // reaches it through the shared state set here.
                    mBookInfoHolder.setPosition(mChapterIndex);
                }
                Intent intent = new Intent(this, ReaderActivity.class);
                if (FROM_SHORTCUT == from) {
                    intent.putExtra("key.from", 1);
                } else if (FROM_BOOKRACK == from) {
                    intent.putExtra("key.from", 2);
                } else if (FROM_WAP == from) {
                    intent.putExtra("key.from", 3);
                } else if (FROM_SHARE == from) {
                    intent.putExtra("key.from", 4);
                }
                intent.putExtra("is_download_chapter", isDownloadChapter);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            } catch (Throwable throwable) {
                // A failed launch is only logged; the screen still finishes below.
                if (BookDownloadUtil.isReportEnabled()) {
                    BookDownloadUtil.appendFailLog("startReader-Exception:" + ErrorReporter.getStackTraceString(throwable));
                }
            }

            BookDownloadUtil.appendFailLog("1115");
            if (isVrMode && from == FROM_WAP) {
                setResult(RESULT_OK);
            }
            BookDownloadUtil.appendFailLog("1079");
            finish();
        }
    }

    private void sendStartStatics() {
        try {
            // Only local books are reported, and only for entry values 0, 1 and 2; any other value
            // sends nothing.
            if (mBookInfo.isLocalNovel()) {
                if (mLocalNovelEntry == 0) {
                    DataSend.sendLogWithValue("46", "90", String.valueOf(0));
                } else if (1 == mLocalNovelEntry) {
                    DataSend.sendLogWithValue("46", "90", String.valueOf(1));
                } else if (2 == mLocalNovelEntry) {
                    DataSend.sendLogWithValue("46", "90", String.valueOf(2));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 进入章节目录界面
     */
    protected void startChapterListActivity() {
        DebugLog.debug(TAG, "startChapterListActivity mChapterIndex = " + mChapterIndex);
        // The chapter list reads the position from shared state, as the reader does. Unlike
        // startReader, there is no finishing check here.
        mBookInfoHolder.setPosition(mChapterIndex);
        Intent intent = new Intent(this, ChapterListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);

        BookDownloadUtil.appendFailLog("1111");
        finish();
    }

    private void startNovelDetailActivity() {
        // Used when a shortcut's book is not on the device, so the detail page replaces the
        // reader.
        NovelWebViewActivity.startNovelWebViewActivity(this, NovelUtils.getNovelDetailUrl(mBookInfo),
                3);

        BookDownloadUtil.appendFailLog("1120");
        finish();
    }

    /**
     * Any LoginEvent posted on the bus closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginManager.LoginEvent event) {
        DebugLog.debug(TAG, "onEvent() called with: event = [" + event + "]");
        BookDownloadUtil.appendFailLog("1132");
        finish();
    }
}
