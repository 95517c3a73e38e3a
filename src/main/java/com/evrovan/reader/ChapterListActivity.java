/*
 * Shows one book's chapter list and opens ReaderActivity at the chapter the user taps. The book,
 * its chapter lists and the reading position all live in the shared NovelChapterState singleton,
 * in one of three modes: auth, free or local. onCreate copies the lists and current index out of
 * that singleton, builds the list with two header rows, and queues MSG_CREATE_CHAPTERLIST so
 * mHandler fills the adapter. A tapped chapter opens the reader at once if it is cached. Otherwise
 * a download runs first, and in auth mode that download can lead through purchase, login or error
 * dialogs. Refresh fetches a new catalogue in the background and reports back through mHandler
 * messages, and the per-book reversed flag decides display order.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.FrameAnimator;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.R;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.night.NightModeHelper;
import com.evrovan.novel.paysdk.PayCallback;
import com.evrovan.reader.adapter.ChapterListViewAdapter;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.bean.AuthChapterInfo;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.FreeChapterInfo;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.LocalChapterItem;
import com.evrovan.reader.bean.NamedItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.network.NovelSpecialPayResult;
import com.evrovan.reader.utils.AuthBookDownloadUtils;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.utils.StatusBarUtils;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;

/**
 * Login results come back through the onLoginSuc override. Clicks from the header, sort, refresh
 * and finish controls all go to the single onClick below.
 */
public class ChapterListActivity extends LoginObservableActivity implements View.OnClickListener {

    /**
     * Intent extra key. When its value equals FROM_READER, onCreate refreshes the catalogue at
     * once. The first refresh result then skips its toast and removes the extra, so later manual
     * refreshes show toasts normally.
     */
    public static String FROM = "from";
    public static String FROM_READER = "from_reader";
    protected static final String TAG = "ChapterListActivity";
    /**
     * Message codes handled by mHandler. Background tasks and the free-download thread post these
     * codes instead of touching views from their own threads.
     */
    protected static final int MSG_CREATE_CHAPTERLIST = 0;
    protected static final int MSG_NO_NETWORK = 1;
    protected static final int MSG_UPDATE_CHAPTERLIST_SUCCEED = 2;
    protected static final int MSG_UPDATE_CHAPTERLIST_FAILED = 3;
    protected static final int MSG_LOAD_CHAPTER_FAIL = 4;
    private BaseActivity mContext;
    private ListView mListView;
    // 调整顺序按钮
    private TextView mSortButton;
    private TextView mSortOpButton;
    private TextView mFloatSortButton;
    private TextView mFloatSortOpButton;
    private TextView mFloatRefreshText;
    private ImageView mFloatRefreshButton;
    private LinearLayout mBookHeader;
    private LinearLayout mFloatButtonHeader;
    private LinearLayout mFloatButtonView;
    private ImageView mRefreshButton;
    private TextView mRefreshText;
    // 章节列表
    private ArrayList<? extends NamedItem> mChapterList;
    /**
     * True when chapters are shown newest first. It is loaded from the "<book id>-reversed"
     * preference in getSharedPreference and written back in onPause.
     */
    private boolean reversed = false;
    /**
     * Index of the chapter the reader was on, taken from the holder. It is used to scroll to and
     * highlight that row.
     */
    private int mCurrentChapterIndex;
    /**
     * Natural-order index of the last tapped chapter. Later asynchronous callbacks (special pay,
     * error-code handling, auto-buy, login success) read this field rather than their own
     * argument, so they act on the most recent tap.
     */
    private int mSelectedIndex;
    /**
     * Identify the current chapter by key so reverseChapterList can find it again after a refresh
     * has replaced the list. In local mode this field holds the chapter ckey rather than a URL.
     */
    private String mCurrentChapterUrl;
    private String mCurrentChapterMd5;
    private NovelChapterState mBookInfoHolder; //描述小说的基本信息
    private FreeChapterInfo mFreeChapterInfo;
    private ArrayList<FreeChapterItem> mFreeChapterList;
    private AuthChapterInfo mAuthChapterInfo;
    private ArrayList<AuthChapterItem> mAuthChapterList;
    private ArrayList<LocalChapterItem> mLocalChapterList;
    private NovelItem mBookInfo;
    private boolean nightMode;
    /**
     * Cleared again by the first reverseChapterList call that builds a reversed list.
     */
    private boolean updated = false;//是否已更新正文目录
    /**
     * showUpdateToast reacts only to "same", "append" and "all".
     */
    private String updateStatus;//获取小说正文目录的状态，作为toast提示用
    private ReaderLoadingDialog mLoadingDialog;
    private ChapterListViewAdapter myChapterListViewAdapter;
    /**
     * Set when the user backs out of the loading dialog and reset every time the dialog is shown.
     * The free-download thread checks it before opening the reader, so a cancelled download leaves
     * the user on the list.
     */
    private boolean downloadCanceld = false;
    private CustomDialog2 loginDialog;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, which is the main thread. Messages sent from worker threads are therefore handled
     * where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CREATE_CHAPTERLIST:
                // If the saved order is reversed, the flag is first set to false so that
                // reverseChapterList takes its build-reversed branch and sets the flag back to
                // true. For example, reversed true becomes false, the list is reversed, and
                // reversed ends true again.
                setRefreshText();
                updateAdapterData(mChapterList, mCurrentChapterIndex, mCurrentChapterIndex);
                if (reversed) {
                    setReversed(false);
                    reverseChapterList(false);
                }
                break;
            case MSG_NO_NETWORK:
                hideLoadingDialog();
                ToastUtils.showToast(mContext, R.string.no_network_alert);
                break;
            case MSG_UPDATE_CHAPTERLIST_SUCCEED:
                stopRefreshAnimation();
                // 如果不是从阅读器中启动的章节列表，更新章节后toast提示，否则不提示
                if (getIntent().getStringExtra(FROM) == null) {
                    showUpdateToast();
                } else if (getIntent().getStringExtra(FROM).equals(FROM_READER)) {
                    getIntent().removeExtra(FROM);
                }
                setRefreshText();
                // Uses the same re-reverse step as MSG_CREATE_CHAPTERLIST, so the refreshed list
                // keeps the user's chosen order and the row found again by key gets the highlight.
                if (reversed) {
                    setReversed(false);
                    reverseChapterList(false);
                } else {
                    updateAdapterData(mChapterList, mCurrentChapterIndex, mCurrentChapterIndex);
                }
                break;
            case MSG_UPDATE_CHAPTERLIST_FAILED:
                stopRefreshAnimation();
                if (getIntent().getStringExtra(FROM) == null) {
                	ToastUtils.showToast(mContext, com.evrovan.webview.R.string.chapterlist_refresh_failed);
                } else if(getIntent().getStringExtra(FROM).equals(FROM_READER)){
                    getIntent().removeExtra(FROM);
                }
                break;
            case MSG_LOAD_CHAPTER_FAIL:
                // Closes the loading dialog and shows a timeout toast for any failed chapter
                // download.
                hideLoadingDialog();
                ToastUtils.showToast(mContext, com.evrovan.webview.R.string.novel_download_timeout_err);
                break;
            }
        }
    };

    /**
     * Labels both refresh rows with the last chapter's name. Local books have no remote catalogue,
     * so they are skipped. An empty or null list throws inside the try, which leaves the old text
     * in place.
     */
    private void setRefreshText() {
        if (!NovelChapterState.getInstance().isLocalMode()) {
            try {
                mRefreshText.setText("更新至：" + mChapterList.get(mChapterList.size() - 1).getName());
                mFloatRefreshText.setText("更新至：" + mChapterList.get(mChapterList.size() - 1).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        StatusBarUtils.applyStatusBarPadding(mContext, listViewContainer);
        DebugLog.i(TAG, "onConfigurationChanged: ");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.i(TAG, "onCreate");
        StatusBarUtils.setOrientationFromIntent(this);
        StatusBarUtils.initStatusBar(this);
        super.onCreate(savedInstanceState);
        mContext = this;
        // After the process has been recreated the singleton may be empty, so it is rebuilt from
        // the JSON that onSaveInstanceState wrote to ReaderPrefs. It is installed only when that
        // JSON's book id equals the id stored in the bundle, so state saved for a different book
        // is ignored.
        if (savedInstanceState != null && savedInstanceState.containsKey("reader_saved_instance_state")) {
            NovelChapterState holder = GsonProvider.getGson().fromJson(ReaderPrefs.getReaderInstance(), NovelChapterState.class);
            Object bookInfoId = savedInstanceState.get("reader_saved_instance_state");
            if (holder.getBook().getId().equals(bookInfoId)) {
                NovelChapterState.setInstance(holder);
            }
        }

        mBookInfoHolder = NovelChapterState.getInstance();
        // parseBookInfo has already shown a toast and finished the activity by this point, so
        // returning here skips building any views.
        if (!parseBookInfo()) {
            DebugLog.e(TAG, "onCreate, parseBookInfo error");
            return;
        }
        // This must run before setActivityTheme, because it sets nightMode, which picks the theme.
        // The theme in turn has to be set before setContentView so the inflated views use it.
        getSharedPreference();
        setActivityTheme();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        setContentView(layoutMain = inflater.inflate(com.evrovan.webview.R.layout.activity_chapterlist, null));

        initUI();
        // 从阅读器进入时在onCreate里做更新操作
        if (FROM_READER.equals(getIntent().getStringExtra(FROM))) {
            if (mBookInfoHolder.isAuthMode()) {
                refreshAuthChapterInfo(true);
            } else if (mBookInfoHolder.isFreeMode()) {
                refreshFreeChapterInfo(true);
            }
        }
        DataSend.sendLogPair("48", "1");
        UmengStat.onEvent("book_list_uv");
    }

    private void setActivityTheme() {
        if (nightMode)
            setTheme(com.evrovan.webview.R.style.chapterlist_nightmode);
        else
            setTheme(com.evrovan.webview.R.style.chapterlist);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (mBookInfoHolder != null) {
                String bookInfoJson = GsonProvider.getGson().toJson(mBookInfoHolder);
                ReaderPrefs.setReaderInstance(bookInfoJson);
                DebugLog.i(TAG, "onSaveInstanceState bookInfo = " + bookInfoJson);
                outState.putString("reader_saved_instance_state", mBookInfo.getId());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Saves the display order per book, so each book reopens in its own order.
        super.onPause();
        if (mBookInfo != null) {
            ReaderPrefs.getInstance().putBoolean(mBookInfo.getId() + "-reversed", reversed);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getSharedPreference() {
        if (mBookInfo != null) {
            // If no book was parsed, reversed keeps its default of false.
            reversed = ReaderPrefs.getInstance().getBoolean(
                    mBookInfo.getId() + "-reversed", false);
        }
        nightMode = NightModeHelper.isNightModeOn();
    }

    protected void showUpdateToast() {
        // "same" shows the up-to-date toast, while "append" and "all" show the success toast. Any
        // other value shows nothing, and a null status throws inside the try, which also shows
        // nothing.
        try {
            if (updateStatus.equals("same")) {
                ToastUtils.showToast(mContext, com.evrovan.webview.R.string.chaptetlist_update_to_latest);
            } else if (updateStatus.equals("append") || updateStatus.equals("all")) {
                ToastUtils.showToast(mContext, com.evrovan.webview.R.string.chaptetlist_update_succ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化各个控件
    private void initUI() {
        // The header and float views must exist before initListView adds them as list headers. The
        // create message is queued rather than run directly, so the list is filled only after
        // onCreate returns.
        initBookHeaderView();
        initFloatView();
        initListView();
        initLoadingDialog();
        mHandler.sendEmptyMessage(MSG_CREATE_CHAPTERLIST);
    }

    /**
     * Root of the inflated layout. listViewContainer below is the view that gets the status-bar
     * padding.
     */
    private View layoutMain;
    private View listViewContainer;

    /**
     * Two copies of the sort and refresh controls exist. One sits in mFloatButtonView, which is
     * pinned in the activity layout. The other sits in mFloatButtonHeader, which is inflated as
     * the second list header. Both copies share the click handler and are kept in the same state
     * by the sort-button and refresh-animation helpers.
     */
    private void initFloatView() {
        mFloatButtonView = (LinearLayout) findViewById(com.evrovan.webview.R.id.float_button_view);
        mSortButton = (TextView) mFloatButtonView.findViewById(com.evrovan.webview.R.id.chapter_sort);
        mSortOpButton = (TextView) mFloatButtonView.findViewById(com.evrovan.webview.R.id.chapter_sort_op);
        mSortButton.setOnClickListener(this);
        mSortOpButton.setOnClickListener(this);

        mFloatButtonHeader = (LinearLayout) getLayoutInflater().inflate(com.evrovan.webview.R.layout.float_button_container, null);
        mFloatSortButton = (TextView) (mFloatButtonHeader.findViewById(com.evrovan.webview.R.id.chapter_sort));
        mFloatSortOpButton = (TextView) (mFloatButtonHeader.findViewById(com.evrovan.webview.R.id.chapter_sort_op));
        mFloatSortButton.setOnClickListener(this);
        mFloatSortOpButton.setOnClickListener(this);

        initRefreshBtn();
    }

    private void initRefreshBtn() {
        mRefreshText = (TextView) mFloatButtonView.findViewById(com.evrovan.webview.R.id.refresh_chapter_text);
        mRefreshButton = (ImageView) mFloatButtonView.findViewById(com.evrovan.webview.R.id.refresh_button);
        mFloatRefreshText = (TextView) (mFloatButtonHeader.findViewById(com.evrovan.webview.R.id.refresh_chapter_text));
        mFloatRefreshButton = (ImageView) mFloatButtonHeader.findViewById(com.evrovan.webview.R.id.refresh_button);
        // Local books have nothing to refresh, so both refresh controls are hidden. INVISIBLE
        // still keeps the layout space they occupy.
        if (!NovelChapterState.getInstance().isLocalMode()) {
            mRefreshText.setVisibility(View.VISIBLE);
            mRefreshButton.setVisibility(View.VISIBLE);
            mRefreshButton.setOnClickListener(this);
            mRefreshText.setOnClickListener(this);

            mFloatRefreshText.setVisibility(View.VISIBLE);
            mFloatRefreshButton.setVisibility(View.VISIBLE);
            mFloatRefreshText.setOnClickListener(this);
            mFloatRefreshButton.setOnClickListener(this);
        } else {
            mFloatRefreshText.setVisibility(View.INVISIBLE);
            mFloatRefreshButton.setVisibility(View.INVISIBLE);
            mRefreshText.setVisibility(View.INVISIBLE);
            mRefreshButton.setVisibility(View.INVISIBLE);
        }
    }

    // 初始化listview，绑定adapter
    private void initListView() {
        listViewContainer = findViewById(com.evrovan.webview.R.id.listview_container);
        mListView = (ListView)findViewById(com.evrovan.webview.R.id.chapterlist);
        StatusBarUtils.applyStatusBarPadding(mContext, listViewContainer);
        mListView.addHeaderView(mBookHeader);
        mListView.addHeaderView(mFloatButtonHeader);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // firstVisibleItem above 0 means the book header, list position 0, has scrolled
                // off the top. At that point the pinned copy of the buttons is shown.
                if (firstVisibleItem > 0) {
                    mFloatButtonView.setVisibility(View.VISIBLE);
                } else {
                    mFloatButtonView.setVisibility(View.GONE);
                }
            }
        });
        // The adapter starts empty. MSG_CREATE_CHAPTERLIST supplies its data later.
        myChapterListViewAdapter = new ChapterListViewAdapter(this);
        mListView.setAdapter(myChapterListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                DataSend.sendLogPair("48", "4");
                UmengStat.onEvent("book_list_click");
                // 减2是因为listview有两个header
                int tempSelectedIndex = position - 2;
                // A negative value means one of the two header rows was tapped, and such taps are
                // ignored.
                if (tempSelectedIndex >= 0) {
                    if (!reversed) {
                        mSelectedIndex = tempSelectedIndex;
                    } else {
                        // Maps the displayed row back to its natural-order index. For example,
                        // with 10 chapters shown reversed, row 0 maps to index 9 and row 9 maps to
                        // index 0.
                        mSelectedIndex = mChapterList.size() - tempSelectedIndex -1;
                    }
                    try {
                        // Cache key for the tapped chapter. Auth mode uses the item's ckey, free
                        // mode uses the MD5 of the chapter URL, and local mode uses the ckey. Any
                        // other mode gives null.
                        String md5 = mBookInfoHolder.isAuthMode() ?
                        		mAuthChapterList.get(mSelectedIndex).getCkey() : 
                        	mBookInfoHolder.isFreeMode() ?
                        		Md5Utils.md5(mFreeChapterList.get(mSelectedIndex).getUrl()) : 
                        	mBookInfoHolder.isLocalMode() ?
                        		mLocalChapterList.get(mSelectedIndex).getCkey() : null;
                        // A chapter URL goes to the cache check only when the book's getIsFreeVr()
                        // equals 1.
                        String vrUrl = 1 == mBookInfo.getIsFreeVr() ? 
                        		mFreeChapterList.get(mSelectedIndex).getUrl() : null;
                        if (BookDownloadUtil.isChapterCached(mBookInfo, md5, vrUrl)) {
                            // For a cached chapter the holder's purchased flag is set to false
                            // before the reader starts. The same happens after an auth download
                            // returns 200.
                            mBookInfoHolder.setPurchased(false);
                            startReader(mSelectedIndex);
                        } else {
                            //本地没有该章节时需要联网下载
                            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                                mHandler.sendEmptyMessage(MSG_NO_NETWORK);
                            } else {
                                // Without a network a toast is shown and the user stays on the
                                // list. Local mode has no download branch.
                                if (mBookInfoHolder.isAuthMode()) {
                                    downloadAuthNovelChapters(mSelectedIndex);
                                } else if (mBookInfoHolder.isFreeMode()) {
                                    downloadFreeNovelChapters(mSelectedIndex);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, com.evrovan.webview.R.string.book_load_failed);
                        finishMyself();
                    }
                }
            }
        });
    }

    /**
     * Runs through runOnUiThread, so worker threads may call it. Each time the dialog is shown,
     * downloadCanceld is reset so an earlier cancel does not carry over.
     */
    private void showLoadingDialog(){
        if(!isFinishing()){
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    DebugLog.i(TAG, "showLoadingDialog: ");
                    if (mLoadingDialog != null) {
                        downloadCanceld = false;
                        mLoadingDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Any Throwable from dismiss is
     * caught.
     */
    private void hideLoadingDialog(){
        DebugLog.i(TAG, "hideLoadingDialog: ");
        if(!isFinishOrDestroy()){
            try{
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    // 初始化加载对话框
    private void initLoadingDialog() {
        // Backing out of the dialog only sets the cancel flag and closes the dialog. The download
        // itself keeps running, and its result is checked against the flag.
        mLoadingDialog = new ReaderLoadingDialog(mContext) {
            @Override
            public void onBackPressed() {
                downloadCanceld = true;
                this.cancel();
            }
        };
        // The dialog can be closed only with the back key, which is the path that records the
        // cancellation.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void downloadAuthNovelChapters(final int position) {
        // A null list or an out-of-range position returns silently, before the loading dialog is
        // shown.
        if (mAuthChapterList == null || position < 0 || position >= mAuthChapterList.size()) {
            return;
        }

        // The ckey is read here on the calling thread, so the background task and the status
        // handling use the chapter chosen at call time.
        final String md5 = mAuthChapterList.get(position).getCkey();

        showLoadingDialog();
        AsyncTasks.submit(new AsyncTasks.ResultTask() {
            @Override
            public Object doInBackground() {
                return loadChapterContent();
            }

            @Override
            public void onResult(Object result) {
                handleDownloadResult((Integer) result);
            }

            public Integer loadChapterContent() {
                return AuthBookDownloadUtils.downloadAuthChapters(mBookInfo, md5, 5);
            }

            public void handleDownloadResult(Integer statusCode) {
                // Each branch below is picked by the returned status. 200 opens the reader. 601
                // goes to special pay when NovelUtils.isNovelAdded is true; otherwise it goes to
                // auto-buy if that is enabled, or opens the reader marked purchased. A verify
                // error or 602 leads to login handling, a recoverable error or -1 posts the
                // load-failure message, and 604 or 605 shows the removed-book notice.
                if (200 == statusCode) {
                    mBookInfoHolder.setPurchased(false);
                    startReader(position);
                } else if (601 == statusCode) {
                    if (NovelUtils.isNovelAdded(mBookInfo)) {
                        paySpecialNovel(md5);
                    } else {
                        if (NovelPayUtils.isAutoBuyEnabled(false)) {
                            autoBuy(md5, position);
                        } else {
                            mBookInfoHolder.setPurchased(true);
                            startReader(position);
                        }
                    }
                } else if (NovelPayUtils.checkVerifyError(true, statusCode) || 602 == statusCode) {
                    // A logged-in user whose check still failed has the session reported and gets
                    // the re-login dialog. A user who is not logged in gets the plain login
                    // prompt.
                    if (LoginManager.getInstance().isLoggedIn()) {
                        LoginManager.getInstance().reportSessionValidity("buy_verifysgid", mContext);
                        showVerifyFailDlg();
                    } else {
                        showLoginDialog();
                    }
                } else if (NovelPayUtils.checkRecoverableError(true, statusCode) || -1 == statusCode) {
                    mHandler.sendEmptyMessage(MSG_LOAD_CHAPTER_FAIL);
                } else if (605 == statusCode || 604 == statusCode) {
                    hideLoadingDialog();
                    NovelDialogHelper.getInstance().showRemovedBookNotice((Activity) ChapterListActivity.this, (DialogButtonListener) null);
                }
            }
        });
    }

    /**
     * The positive button logs out and starts login with request code 1. onLoginSuc acts only on
     * code 11, so this path does not retry the download.
     */
    private void showVerifyFailDlg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                NovelDialogHelper.getInstance().showLoginErrDialog(ChapterListActivity.this, new DialogActionListener(){
                    @Override
                    public void onPositiveButtonClick() {
                        LoginManager.getInstance().logout(mContext);
                        LoginManager.getInstance().loginFromActivity(ChapterListActivity.this, 1);
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });

    }

    /**
     * The server result "ok" retries the download for mSelectedIndex. Any other code is handed to
     * dealWithSpecialBuyErrorCode. Exceptions while reading the body, such as a null body, are
     * only printed. A network failure closes the dialog and shows a toast.
     */
    private void paySpecialNovel(final String md5) {
        ServiceLocator.getNetworkClient().fetchSpecialPayResult(mContext, mBookInfo.getBkey(), md5,
                new ParsedCallback<NovelSpecialPayResult>() {
            @Override
            public void onSuccess(HttpResponse2<NovelSpecialPayResult> response) {
                try {
                    NovelSpecialPayResult payResult = response.getBody();
                    if (payResult.getCode().equals("ok")) {
                        downloadAuthNovelChapters(mSelectedIndex);
                    } else {
                        dealWithSpecialBuyErrorCode(payResult.getData().getErr_code());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpResponse2<NovelSpecialPayResult> response) {
                hideLoadingDialog();
                AuthBookDownloadUtils.showDownloadFailedToast(mContext);
            }

            @Override
            public void parseInBackground(HttpResponse2<NovelSpecialPayResult> response) {
            }
        });
    }

    private void dealWithSpecialBuyErrorCode(int code) {
        // -20 retries the download. -21 and -22 clear the book's special flag in the card
        // database, then auto-buy if that is enabled, or open the reader marked purchased. Any
        // other code closes the dialog with a failure toast.
        switch (code) {
            case -20:
                downloadAuthNovelChapters(mSelectedIndex);
               break;
            case -21:
            case -22:
                CardDbAdapter.openDatabase().setSpecialAuthNovel(mBookInfo.getBkey(), 0);
                if (NovelPayUtils.isAutoBuyEnabled(false)) {
                    autoBuy(mAuthChapterList.get(mSelectedIndex).getCkey(), mSelectedIndex);
                } else {
                    mBookInfoHolder.setPurchased(true);
                    startReader(mSelectedIndex);
                }
                break;
                default:
                    hideLoadingDialog();
                    // 不明错误也提示
                    AuthBookDownloadUtils.showDownloadFailedToast(this);
                    break;
        }
    }

    private void showLoginDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                // The dialog is built only while the activity is alive. The loading dialog is
                // closed either way.
                if (!isFinishOrDestroy()) {
                    loginDialog = new CustomDialog2(mContext);
                    loginDialog.setCanceledOnTouchOutside(false);
                    // The prompt text changes depending on whether NovelUtils.isNovelAdded is true
                    // for this book.
                    String msg = NovelUtils.isNovelAdded(mBookInfo) ? "登录后，即可免费全本畅读！" : "为了避免丢失章节，请登录后购买";
                    loginDialog.show1(msg, null, 0, "取消", "立即登录", new DialogButtonListener() {

                        @Override
                        public void onRightBtnClicked() {
                            login();
                        }

                        @Override
                        public void onLeftBtnClicked() {
                            loginDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Request code 11 is the one onLoginSuc answers by retrying the download.
     */
    private void login() {
        hideLoadingDialog();
        LoginManager.getInstance().loginFromActivity(mContext, 11);
    }

    @Override
    public void onLoginSuc(UserInfo2 info, int requestCode) {
        super.onLoginSuc(info, requestCode);
        // A null info or any other request code leaves the user on the list.
        if (info != null && requestCode == 11) {
            downloadAuthNovelChapters(mSelectedIndex);
        }
    }

    private void autoBuy(String md5, final int position) {
        // 1007 opens the reader marked purchased. 0 downloads the chapter with 1 as the last
        // argument, then runs downloadAuthNovelChapters again for mSelectedIndex whatever status
        // came back, so the status dispatch decides what happens next. Any other code produces
        // feedback only in debug builds.
        NovelPayUtils.autoBuy2(this, mBookInfo.getId(), md5, NovelPayUtils.getAutoPayLevel(), new PayCallback() {
            @Override
            public void onResult(int code, final String message) {
                if (1007 == code) {
                    mBookInfoHolder.setPurchased(true);
                    startReader(position);
                    hideLoadingDialog();
                } else if (code == 0) {
                    AsyncTasks.submit(new AsyncTasks.ResultTask() {
                        @Override
                        public Object doInBackground() {
                            return loadPurchasedChapter();
                        }

                        @Override
                        public void onResult(Object result) {
                            onPurchaseResult((Integer) result);
                        }

                        public Integer loadPurchasedChapter() {
                            return AuthBookDownloadUtils.downloadAuthChapters(mBookInfo, md5, 1);
                        }

                        public void onPurchaseResult(Integer statusCode) {
                            downloadAuthNovelChapters(mSelectedIndex);
                        }
                    });
                } else {
                    // In release builds a failed auto-buy shows no message here.
                    if (DebugLog.debugEnabled) {
                        DebugLog.d(TAG, "autoPayForChapter onResult: 购买失败");
                        ToastUtils.showToast(mContext, "自动购买失败，" +
                                " status/msg =" + code + "/" + message);
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Runs on a plain thread. On Wi-Fi it calls downloadChapters. On other networks it calls
     * downloadChapterBatch with 20 as an argument. Either way a true result opens the reader
     * unless the dialog was cancelled, and a false result or any exception posts
     * MSG_LOAD_CHAPTER_FAIL.
     */
    private void downloadFreeNovelChapters(final int pos) {
        showLoadingDialog();
        DebugLog.i(TAG, "downloadFreeNovelChapters mSelectedIndex="+pos);
        new Thread() {
            public void run() {
                try {
                    boolean downloadSucc = false;
                    if (NetworkUtils.isWifiConnected(mContext)) { // wifi
                        downloadSucc = BookDownloadUtil.downloadChapters(mBookInfo, mFreeChapterList, pos);
                        if (downloadSucc) {
                            if (!downloadCanceld) {
                                startReader(pos);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_LOAD_CHAPTER_FAIL);
                        }
                    } else { // 非wifi
                        boolean downloadOnlyOneChapter = BookDownloadUtil.downloadChapterBatch(mBookInfo, mFreeChapterList, 20, pos);
                        if (downloadOnlyOneChapter) {
                            if (!downloadCanceld) {//没被点击取消的话就进入阅读器，否则停留在章节列表
                                startReader(pos);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_LOAD_CHAPTER_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_LOAD_CHAPTER_FAIL);
                }
            }
        }.start();
    }

    /**
     * ReaderActivity gets no extras. It reads the chapter index from the shared holder, and the
     * position inside the chapter is reset to 0 so the chapter opens at its start. The list then
     * finishes itself, so back from the reader does not return here.
     */
    private void startReader(int pos) {
        hideLoadingDialog();
        mBookInfoHolder.setPosition(pos);
        mBookInfoHolder.setChapterPosition(0);
        Intent intent = new Intent(mContext, ReaderActivity.class);
        startActivity(intent);
        finishMyself();
    }

    @Override
    public void onBackPressed() {
        finishMyself();
    }

    private void initBookHeaderView() {
        // The book header becomes list position 0, which is why the scroll listener tests for
        // firstVisibleItem above 0.
        mBookHeader = (LinearLayout)getLayoutInflater().inflate(com.evrovan.webview.R.layout.book_des_header, null);
        TextView tv = (TextView)mBookHeader.findViewById(com.evrovan.webview.R.id.book);
        if (mBookInfo != null) {
            tv.setText("《" + mBookInfo.getName() + "》");
        }
        tv = (TextView)mBookHeader.findViewById(com.evrovan.webview.R.id.author);
        if (mBookInfo != null) {
            tv.setText("作者：" + mBookInfo.getAuthor());
        }

        // The finish button is looked up in the activity layout, not in the header, so
        // setContentView must already have run.
        LinearLayout lay = (LinearLayout) findViewById(com.evrovan.webview.R.id.complete_button);
        lay.setOnClickListener(this);
    }

    /**
     * Returns false, after a toast and finishing the activity, when the holder has no book or any
     * step throws. For example, a stored position outside the chosen mode's list throws and lands
     * here.
     */
    private boolean parseBookInfo() {
        boolean result = true;
        try {
            mBookInfo = mBookInfoHolder.getBook();
            if (mBookInfo == null) {
                ToastUtils.showToast(mContext, com.evrovan.webview.R.string.chapterlist_parse_failed);
                finishMyself();
                result = false;
            } else {
                mChapterList = mBookInfoHolder.getCurrentChapters();
                mCurrentChapterIndex = mBookInfoHolder.getPosition();
                if (mBookInfoHolder.isAuthMode()) {
                    mAuthChapterList = mBookInfoHolder.getAuthChapters();
                    // The current chapter's key is stored so it can be found again after a
                    // refresh. Auth mode stores the ckey; free mode stores the URL.
                    mCurrentChapterMd5 = mAuthChapterList.get(mCurrentChapterIndex).getCkey();
                } else if (mBookInfoHolder.isFreeMode()) {
                    mFreeChapterList = mBookInfoHolder.getFreeChapters();
                    mCurrentChapterUrl = mFreeChapterList.get(mCurrentChapterIndex).getUrl();
                } else if (mBookInfoHolder.isLocalMode()) {
                    mLocalChapterList = mBookInfoHolder.getLocalChapters();
                    mCurrentChapterUrl = mLocalChapterList.get(mCurrentChapterIndex).getCkey();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, com.evrovan.webview.R.string.chapterlist_parse_failed);
            finishMyself();
            result = false;
        }
        return result;
    }

    /**
     * Passes the current chapter count and the CRC from the holder's auth chapter info to the
     * download. The first-refresh flag is passed along unchanged. On success the freshly cached
     * catalogue is parsed. A missing or empty chapter list counts as a failure.
     */
    private void refreshAuthChapterInfo(boolean isFrist) {
        try {
            startRefreshAnimation();
            AsyncTasks.submit(new AsyncTasks.ResultTask() {
                @Override
                public Object doInBackground() {
                    return fetchAuthChapterInfo();
                }

                @Override
                public void onResult(Object result) {
                    applyAuthChapterInfo((Boolean) result);
                }

                public Boolean fetchAuthChapterInfo() {
                    return AuthBookDownloadUtils.downloadAuthChapterInfo(mBookInfo, mChapterList.size(), mBookInfoHolder.getAuthChapterInfo().getCrc(), isFrist);
                }

                public void applyAuthChapterInfo(Boolean success) {
                    if (success) {
                        mAuthChapterInfo = AuthBookDownloadUtils.parseCachedChapterInfo(mBookInfo.getId());
                        if (mAuthChapterInfo != null) {
                            mChapterList = mAuthChapterInfo.getChapter();
                            if (mChapterList == null || mChapterList.size() == 0) {
                                mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_FAILED);
                                return;
                            }
                            // The holder is given mAuthChapterList after that field is replaced
                            // by the new list.
                            updateStatus = mAuthChapterInfo.getUpdate();
                            mAuthChapterList = (ArrayList<AuthChapterItem>) mChapterList;
                            mBookInfoHolder.setAuthChapters(mAuthChapterList);
                            // Tells the next reverseChapterList to find the current chapter by
                            // ckey or URL, because indexes may have shifted in the new list.
                            updated = true;
                            mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_SUCCEED);
                        } else {
                            DebugLog.e(TAG, "updateChapterList failed");
                            mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_FAILED);
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_FAILED);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_FAILED);
        }
    }

    /**
     * Same flow as the auth refresh, but it fetches and parses the free catalogue and stores it
     * with setFreeChapters.
     */
    private void refreshFreeChapterInfo(final boolean isFrist) {
        try {
            startRefreshAnimation();
            AsyncTasks.submit(new AsyncTasks.ResultTask() {
                @Override
                public Object doInBackground() {
                    return fetchFreeChapterInfo();
                }

                @Override
                public void onResult(Object result) {
                    applyFreeChapterInfo((Boolean) result);
                }

                public Boolean fetchFreeChapterInfo() {
                    return BookDownloadUtil.downloadFreeChapterInfo(mBookInfo, isFrist);
                }

                public void applyFreeChapterInfo(Boolean success) {
                    if (success) {
                        mFreeChapterInfo = BookDownloadUtil.loadFreeChapterInfo(mBookInfo.getId());
                        if (mFreeChapterInfo != null) {
                            mChapterList = mFreeChapterInfo.getChapterList();
                            if (mChapterList == null || mChapterList.size() == 0) {
                                mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_FAILED);
                                return;
                            }
                            DebugLog.i(TAG, "localChapterList bookList = " + mChapterList.toString());
                            updateStatus = mFreeChapterInfo.getUpdate();
                            mFreeChapterList = (ArrayList<FreeChapterItem>) mChapterList;
                            mBookInfoHolder.setFreeChapters(mFreeChapterList);
                            updated = true;
                            mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_SUCCEED);
                        } else {
                            DebugLog.e(TAG, "updateChapterList failed");
                            mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_FAILED);
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_FAILED);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_UPDATE_CHAPTERLIST_FAILED);
        }
    }
    
    @Override
	public void onClick(View v) {
		// Refresh is skipped with a toast when there is no network. Sort passes true so the list
		// scrolls to the top after flipping order.
		switch (v.getId()) {
		case com.evrovan.webview.R.id.complete_button:
			DataSend.sendLogPair("48", "2");
			UmengStat.onEvent("book_list_done");
			finishMyself();
			break;
		case com.evrovan.webview.R.id.refresh_chapter_text:
		case com.evrovan.webview.R.id.refresh_button:
		    DataSend.sendLogPair("48", "5");
		    UmengStat.onEvent("book_list_refresh");
	        if (!NetworkUtils.isNetworkAvailable(mContext)) {
	            mHandler.sendEmptyMessage(MSG_NO_NETWORK);
	            break;
	        }
		    if (mBookInfoHolder.isAuthMode()) {
                refreshAuthChapterInfo(false);
            } else if (mBookInfoHolder.isFreeMode()) {
                refreshFreeChapterInfo(false);
            }
		    break;
		case com.evrovan.webview.R.id.chapter_sort:
		case com.evrovan.webview.R.id.chapter_sort_op:
		    DataSend.sendLogPair("48", "3");
		    UmengStat.onEvent("book_list_order");
		    reverseChapterList(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts on both copies of the refresh button and makes them clickable again.
	 * startRefreshAnimation is its counterpart.
	 */
	private void stopRefreshAnimation() {
        if (mFloatRefreshButton != null) {
            FrameAnimator.stopRotation(mFloatRefreshButton);
        }
        if (mRefreshButton != null) {
            FrameAnimator.stopRotation(mRefreshButton);
        }        
        if (mFloatRefreshButton != null) {
            mFloatRefreshButton.setClickable(true);
        }
        if (mRefreshButton != null) {
            mRefreshButton.setClickable(true);
        }
    }
	
	/**
	 * The image buttons stay unclickable while a refresh runs, so a second refresh cannot be
	 * started from them.
	 */
	private void startRefreshAnimation() {
        if (mFloatRefreshButton != null) {
            FrameAnimator.startRotation(mFloatRefreshButton);
        }
        if (mRefreshButton != null) {
            FrameAnimator.startRotation(mRefreshButton);
        }        
        if (mFloatRefreshButton != null) {
            mFloatRefreshButton.setClickable(false);
        }
        if (mRefreshButton != null) {
            mRefreshButton.setClickable(false);
        }
    }

    /**
     * Builds a reversed copy from the mode-specific list, where displayed row i holds natural
     * chapter chapterNum-1-i. For example, with 10 chapters and current index 3, the current
     * chapter shows on row 6. Unreversing reuses mChapterList as it is. Exceptions are printed,
     * and the order stays as it was.
     */
    private void reverseChapterList(boolean isFromBottom) {
        try {
            int chapterNum = mChapterList.size();
            ArrayList<NamedItem> tempList = new ArrayList<NamedItem> (chapterNum);
            if (!reversed) {
                setSortButton();
                for (int i = 0; i < chapterNum; i++) {
                    if (mBookInfoHolder.isAuthMode()) {
                        tempList.add(i, mAuthChapterList.get(chapterNum-1-i));
                    } else if (mBookInfoHolder.isFreeMode()){
                        tempList.add(i, mFreeChapterList.get(chapterNum-1-i));
                    } else if(mBookInfoHolder.isLocalMode()){
                    	tempList.add(i, mLocalChapterList.get(chapterNum-1-i));
                    }
                }
                // After a refresh the stored index may point at a different chapter. So the
                // current chapter is looked up by ckey in auth mode, or by a non-empty matching
                // URL otherwise. It is highlighted on its reversed row while the list scrolls to
                // the top.
                if(updated){
                	updated = false;
                	boolean flag = false;
                	for (int i = 0; i < chapterNum; i++) {
                		if ((mBookInfoHolder.isAuthMode() ? 
                			mCurrentChapterMd5.equals(((AuthChapterItem) mChapterList.get(i)).getCkey()) : 
                				!TextUtils.isEmpty(mCurrentChapterUrl) && !TextUtils.isEmpty(((FreeChapterItem) mChapterList.get(i)).getUrl()) && mCurrentChapterUrl.equals(((FreeChapterItem) mChapterList.get(i)).getUrl()))) {
                        	updateAdapterData(tempList, 0, chapterNum - i - 1);
                            flag = true;
                            break;
                        }
                    }
                	if(!flag){
                		DebugLog.d(TAG, "reverseChapterList 更新目录后找不到原章节");
                	}
                } else {
                	// A sort tap scrolls to the top but still highlights the current chapter.
                	// Restoring the saved order scrolls to the current row itself.
                	if (isFromBottom) {
                        updateAdapterData(tempList, 0, (chapterNum - mCurrentChapterIndex - 1));
                    } else {
                        updateAdapterData(tempList, chapterNum - mCurrentChapterIndex - 1, chapterNum - mCurrentChapterIndex - 1);
                    }
                }                
                setReversed(true);
            } else {
                resetSortButton();
                if (isFromBottom) {
                    updateAdapterData(mChapterList, 0, mCurrentChapterIndex);
                } else {
                    updateAdapterData(mChapterList, mCurrentChapterIndex, mCurrentChapterIndex);
                }
                setReversed(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Keeps the activity flag and the adapter's flag in step. Row mapping on tap uses the
	 * activity's flag.
	 */
	private void setReversed(boolean reverse) {
        reversed = reverse;
        myChapterListViewAdapter.setReversed(reverse);
    }

    private void setSortButton() {
        mSortButton.setVisibility(View.GONE);
        mSortOpButton.setVisibility(View.VISIBLE);
        mFloatSortButton.setVisibility(View.GONE);
        mFloatSortOpButton.setVisibility(View.VISIBLE);
    }

    private void resetSortButton() {
        mSortButton.setVisibility(View.VISIBLE);
        mSortOpButton.setVisibility(View.GONE);
        mFloatSortButton.setVisibility(View.VISIBLE);
        mFloatSortOpButton.setVisibility(View.GONE);
    }

    /**
     * n is the row to scroll to and m is the row to highlight, both counted over the data list.
     * Setting the adapter again resets the scroll, so setSelection follows it. Three is subtracted
     * to leave a few rows of context; for example, n=10 selects list position 7, while n below 3
     * is used as it is.
     */
    private void updateAdapterData(ArrayList<? extends NamedItem> nameItems, int n, int m) {
        myChapterListViewAdapter.setData(mBookInfo, nameItems);
        myChapterListViewAdapter.notifyDataSetChanged();
        mListView.setAdapter(myChapterListViewAdapter);
        int position = n - 3;
        if (position >=0) {
            mListView.setSelection(position);
        } else {
            mListView.setSelection(n);
        }
        myChapterListViewAdapter.setFocus(m);
    }


    /**
     * Every exit path from this screen closes through here, so all of them use the default finish
     * animation.
     */
    private void finishMyself() {
        this.finishWithDefaultAnim();
    }
}
