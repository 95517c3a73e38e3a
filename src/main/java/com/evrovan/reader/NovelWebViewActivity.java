/*
 * Shows a novel page in a web view that sits inside a recycler list, with the novel's comments
 * underneath it. The overridden initWebView parses comment parameters from the start URL and waits
 * for the first layout; the comment adapter then hands over the web view in onWebViewReady, which
 * configures it and loads mUrl. Each finished page re-parses its URL to refresh the comments, the
 * share button and the read-mode banner, all through the shared VrReadModeManager singleton. A
 * bound ReaderDownloadService downloads books requested by downloadNovel and reports completion to
 * a page-supplied JavaScript function. How back navigation exits depends on the entry code stored
 * in mFrom.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearLayoutManagerEx;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.titlebar.CommonTitleBarBean;
import com.evrovan.base.view.titlebar.CommonTitleBarView;
import com.evrovan.base.view.webview.LBSWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.data.CommentWriteEvent;
import com.evrovan.data.LabeledFlag;
import com.evrovan.data.LikeEvent;
import com.evrovan.download.DownloadHelper;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.reader.bean.BookJsonBean;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.reader.comment.CommentData;
import com.evrovan.reader.comment.NovelCommentListActivity;
import com.evrovan.reader.share.NovelShareHelper;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.view.ReadLengthCallback;
import com.evrovan.reader.vr.VrReadModeManager;
import com.evrovan.search.CommonTitleBarWebViewActivity;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.NovelWebviewCommentAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.WebRecyclerView;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loadUrl override only records the URL in mUrl; real loading goes through openUrl or
 * super.loadUrl, so callers that must display a page have to use one of those.
 */
public class NovelWebViewActivity extends CommonTitleBarWebViewActivity {
    public static final String KEY_FROM = "key.from";
    public static final String KEY_URL = "key.url";

    public static final int FROM_DEFAULT = 0;
    private static final String TAG = "NovelWebViewActivity";

    /**
     * These codes are compared against mFrom. FROM_SCHEME, FROM_START_PAGE, FROM_SHORTCUT and
     * FROM_RUBBISH_CLEAN_EXIT_BOOKSHELF choose how onWebViewGoBack leaves, and FROM_READER and
     * FROM_NOVEL_TRANCODE turn off automatic read mode in isAutoReader.
     */
    public static final int FROM_SCHEME = 1;
    public static final int FROM_START_PAGE = 2;
    public static final int FROM_SHORTCUT = 3;
    public static final int FROM_CARD = 4;
    public static final int FROM_RCOMMEND = 5;
    public static final int FROM_SUGGESTION = 6;
    public static final int FROM_READER = 7;
    public static final int FROM_SPECIAL_NOVEL_SCHEME = 8;
    public static final int FROM_NOVEL_TRANCODE = 9;
    public static final int FROM_RUBBISH_CLEAN = 10;
    public static final int FROM_RUBBISH_CLEAN_EXIT_BOOKSHELF = 11;//清理后，点退出时，要回到书架
    /**
     * goNovelSearch starts the suggestion screen with this code, and onActivityResult matches on
     * it to load the chosen URL.
     */
    private static final int REQUEST_CODE_ENTRY_SUGGESTION_ACTIVITY = 1;
    /**
     * Set to false by onReceivedErrorCallBack; the shown code never sets it back to true.
     */
    private boolean showReadModeBtn = true;

    /**
     * The URL goes under the "mOriginalUrl" extra, the same key onActivityResult reads back from
     * the suggestion screen.
     */
    public static void startNovelWebViewActivity(Context context, String url, int from) {
        Intent intent = new Intent(context, NovelWebViewActivity.class);
        intent.putExtra("mOriginalUrl", url);
        intent.putExtra(KEY_FROM, from);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP
        // is added in the same case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the slide-in animation is applied
        // only when the caller is one.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Assigned before super.onCreate so that it is already set for any overridden hook the base
     * class calls while creating the screen.
     */
    BaseActivity mContext;
    /**
     * 这个页面可能从静读者进入，也有可能是其他地方进入。
     */
    String mUrl;
    /**
     * 记录进入小说页面的来源
     */

    int mFrom;

    /**
     * Besides showing read mode, its visibility decides whether shouldInterceptSchema intercepts a
     * URL.
     */
    ImageView mReadmodeBanner;
    /**
     * Holds whether the last go-back succeeded. While it is true,
     * interruptShouldOverrideUrlLoadingCallback returns false without asking VrReadModeManager,
     * and the next checkShowReadModeButton clears it instead of touching the banner.
     */
    private boolean isWebViewGoBack;

    /**
     * super.onCreate runs first so the views and any base web view exist before the download
     * listener and banner are looked up. Event bus registration comes last and is undone in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // Acts only on whatever mWebView holds at this moment; if it is still null, no listener is
        // attached.
        initDownloadListener();
        initOtherView();
        parseIntent();
        EventBus.getDefault().register(this);
    }

    private void initOtherView() {
        initReadModeBanner();
    }

    private void initReadModeBanner() {
        mReadmodeBanner = (ImageView) findViewById(R.id.iv_goto_novel_reader);
    }

    /**
     * Replaces the base set-up. Comment parameters are parsed first so that mCommentBean is known
     * when initView's layout listener builds the adapter and decides whether to load comments.
     */
    @Override
    protected void initWebView() {
        initCommentPara(mOriginalUrl);
        initView();
    }

    /**
     * A URL that parseNovelLink cannot parse returns null and leaves mCommentBean and mEntity as
     * they were. Type 0 gives sortOrder 2 and any other type gives 3; loadComment sends this order
     * to the server, and onSeeMoreClick picks its stat pair by it.
     */
    private void initCommentPara(String url) {
        mNovelCommentBean = NovelUtils.parseNovelLink(url, false);
        if (mNovelCommentBean != null) {
            mCommentBean = mNovelCommentBean;
            mEntity.docId = mCommentBean.id;
            mEntity.link = mCommentBean.url;
            mEntity.extraInfo = "";
            if (mNovelCommentBean.type == 0) {
                mEntity.sortOrder = 2;
            } else {
                mEntity.sortOrder = 3;
            }
        }
    }

    /**
     * The title bar's search button doubles as the share button: onSearch forwards to onShare, and
     * checkShowShareBtn toggles its visibility.
     */
    private ImageView getShareBtn() {
        return mTitleBar.getSearchButton();
    }

    /**
     * Left empty because the web view is placed by the comment adapter, which hands it over in
     * onWebViewReady.
     */
    @Override
    protected void attachWebView() {
    }

    private void initDownloadListener() {
        //设置文件下载器
        if (mWebView != null) {
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Every download the page starts goes through DownloadHelper's storage-space
                    // check.
                    DownloadHelper.downloadWithSpaceCheck(NovelWebViewActivity.this, url, contentDisposition, mimetype, contentLength);
                }
            });
        }
    }


    /**
     * The page-type stat pair is sent before super.onResume. The check for a chapter-detail URL
     * wins over the check for a VR-list URL.
     */
    @Override
    public void onResume() {
        if (NovelUtils.isCptDetailUrl(mUrl)) {
            DataSend.sendLogPair("49", "22");
        } else if (NovelUtils.isVrListUrl(mUrl, false)) {
            DataSend.sendLogPair("49", "30");
        }
        super.onResume();
        // Undoes the pause of a web view that became ready while this screen was not in front.
        WebViewUtils.resumeView(mWebView);
        // mServiceConnectedFlag is true only between onServiceConnected and onServiceDisconnected,
        // so a dropped connection is bound again on the next resume.
        if (!mServiceConnectedFlag) {
            // mServiceBound records only a successful bindService, so onDestroy calls
            // unbindService only when a bind was actually made.
            if (bindService(new Intent(NovelWebViewActivity.this, ReaderDownloadService.class),
                    conn, Context.BIND_AUTO_CREATE)) {
                mServiceBound = true;
            }
        }
    }

    /**
     * Unregisters from the event bus and releases the VrReadModeManager singleton's instance after
     * the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        VrReadModeManager.getInstance().releaseInstance();
        if (mServiceBound) {
            unbindService(conn);
            mServiceBound = false;
        }
        // Detaches the observer so the service no longer holds a callback that points into this
        // finished screen.
        if (mReaderDownloadService != null) {
            mReaderDownloadService.setNovelDetailVrObserver(null);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_novel_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 结果是从小说搜索页面返回来的
        if (requestCode == REQUEST_CODE_ENTRY_SUGGESTION_ACTIVITY && resultCode == RESULT_OK) {
            // For a suggestion result, loadUrl must run first: it only computes mUrl, stripping
            // any aid suffix, and openUrl then performs the load.
            if (data != null) {
                mOriginalUrl = data.getStringExtra("mOriginalUrl");
                if (DebugLog.enabled) DebugLog.debug(TAG, "onActivityResult mOriginalUrl=" + mOriginalUrl);
                if (!TextUtils.isEmpty(mOriginalUrl)) {
                    loadUrl(mOriginalUrl);
                    openUrl(mUrl);
                } else {
                    if (DebugLog.enabled) DebugLog.error(TAG, "onActivityResult url is null from SuggetionActivity");
                }
            }
        } else if (requestCode == 600 && resultCode == 701) {
            // Both result pairs, 600/701 and 601/702, fall back to the plain VR URL; only the stat
            // pair sent differs.
            openUrlWhenTransErr();
            DataSend.sendLogPair("47", "251");
        } else if (requestCode == 601 && resultCode == 702) {
            openUrlWhenTransErr();
            DataSend.sendLogPair("47", "266");
        }
    }

    /**
     * Does nothing until tryHandleUrl's load callback has recorded mCurVrUrl.
     */
    private void openUrlWhenTransErr() {
        if (!TextUtils.isEmpty(mCurVrUrl)) {
            mReadmodeBanner.setVisibility(View.GONE);
            // Disabling read mode makes checkShowReadModeButton return early for later pages, so
            // the banner stays hidden.
            VrReadModeManager.getInstance().setEnabled(false);
            openUrl(mCurVrUrl);
        }
    }

    private void setUICommentLoadToBottom() {
        mRecyclerAdapter.showFooterError();
    }

    /**
     * Stores the entry code, which defaults to FROM_DEFAULT when the intent has none. It always
     * returns false.
     */
    private boolean parseIntent() {
        mFrom = getIntent().getIntExtra(KEY_FROM, FROM_DEFAULT);
        return false;
    }

    /**
     * Does not load anything. It tells VrReadModeManager about the URL and keeps it in mUrl,
     * stripped by NovelUtils.stripAidSuffix whenever the manager has a current paragraph after
     * onParagraphLoaded.
     */
    @Override
    protected void loadUrl(String url) {
        VrReadModeManager.getInstance().onParagraphLoaded(url);
        mUrl = VrReadModeManager.getInstance().getCurrentPara() != null ? NovelUtils.stripAidSuffix(url) : url;
    }

    /**
     * Goes straight to the base loadUrl, skipping the recording-only override in this class.
     */
    public void openUrl(String url) {
        super.loadUrl(url);
    }


    @Override
    protected void onWebViewGoBack(boolean success) {
        if (DebugLog.enabled) DebugLog.debug(TAG, "onWebViewGoBack success =" + success);
        // The stored result is read by interruptShouldOverrideUrlLoadingCallback and
        // checkShowReadModeButton.
        isWebViewGoBack = success;
        KeyboardUtils.hideKeyboard(this);
        // Once going back inside the web view has worked, the close button is shown so the user
        // can leave in one step.
        if (success) {
            mTitleBar.setCloseVisible(true);
        }

        // For scheme and bookshelf entries, super.onWebViewGoBack is not called, so the page
        // history is not walked back. For example, mFrom 3 (FROM_SHORTCUT) goes to backToBookRack,
        // while any other code such as FROM_CARD falls through to the base.
        if (FROM_SCHEME == mFrom) {
            // 从外部点击链接进入小说页面，点击回退返回到搜索入口页面
            backToEntryActivity();
        } else if (FROM_START_PAGE == mFrom || FROM_SHORTCUT == mFrom
                || FROM_RUBBISH_CLEAN_EXIT_BOOKSHELF == mFrom) {
            // 从启动页进入小说页面，点击回退返回到书架
            // 从快捷方式进入小说页面，点击回退返回到书架
            // 从清理页面过来，退出页面时，回到书架
            backToBookRack();
        } else {
            // 默认webview行为，回退浏览历史，到头则退出
            super.onWebViewGoBack(success);
        }
    }

    @Override
    public void backToEntryActivity() {
        // When getLastSecondActivityFromList returns an activity, this screen only finishes so the
        // user lands on that activity; otherwise the base handles it.
        if (SogouApplication.getLastSecondActivityFromList() == null) {
            super.backToEntryActivity();
        } else {
            finish();
        }
    }

    /**
     * Opens the bookshelf with entry code 3 and then closes this screen with the default
     * animation.
     */
    private void backToBookRack() {
        Intent intent = new Intent(this, BookRackActivity.class);
        intent.putExtra(KEY_FROM, 3);
        startActivity(intent);
        finishWithDefaultAnim();
    }


    /**
     * Handles the three entries built in initTitleBarData. Each one sends its stat pair before
     * acting, and any other menu type is ignored.
     */
    @Override
    public void onMenuItemClick(CommonTitleBarBean.MenuType type) {
        switch (type) {
            case search:
                // 搜索
                DataSend.sendLogPair("49", "86");
                goNovelSearch();
                break;

            case refresh:
                // 刷新
                DataSend.sendLogPair("49", "87");
                refreshWebView();
                break;

            case feedback:
                // 意见反馈
                DataSend.sendLogPair("49", "88");
                FeedbackActivity.startFeedbackActivity(mContext, "46");
                break;

            default:
                break;
        }

    }

    /**
     * Sends the back stats, then uses the base back-key handling.
     */
    @Override
    public void onBack() {
        DataSend.sendLogPair("46", "12");
        UmengStat.onEvent("novel_back");
        super.onBackKeyDown();
    }

    @Override
    public void onClose() {
        KeyboardUtils.hideKeyboard(this);
        DataSend.sendLogPair("46", "13");
        UmengStat.onEvent("novel_close");
        super.onClose();
    }

    /**
     * Although this is reported as a search, the button shares the book through onShare.
     */
    @Override
    public void onSearch() {
        DataSend.sendLogPair("46", "9");
        UmengStat.onEvent("novel_search");
        onShare();
    }

    /**
     * mCommentBean takes priority over the read-mode paragraph. Type 1 shares by id with loc 4;
     * any other type uses the cover as md and the name as id. With neither a comment bean nor a
     * current paragraph, nothing is shared.
     */
    public void onShare() {
        if (mCommentBean != null) {
            NovelShareSchemeBean bean = new NovelShareSchemeBean();
            if (1 == mCommentBean.type) {
                bean.setId(mCommentBean.id);
                bean.setLoc(4);
                DataSend.sendLogPair("49", "73");
            } else {
                bean.setMd(mCommentBean.cover);
                bean.setId(mCommentBean.name);
                DataSend.sendLogPair("49", "74");
            }
            NovelShareHelper.getInstance().share(this, bean, new NovelShareHelper.ShareCallback() {
                @Override
                public void onFailed() {

                }
            });
        } else if (VrReadModeManager.getInstance().getCurrentPara() != null) {
            // The paragraph's a-aid becomes the id and its b-bid becomes md.
            NovelShareSchemeBean bean = new NovelShareSchemeBean();
            bean.setId(VrReadModeManager.getInstance().getCurrentPara().getA_aid());
            bean.setMd(VrReadModeManager.getInstance().getCurrentPara().getB_bid());
            DataSend.sendLogPair("49", "74");
            NovelShareHelper.getInstance().share(this, bean, new NovelShareHelper.ShareCallback() {
                @Override
                public void onFailed() {

                }
            });
        }

    }

    /**
     * Sends two stat pairs for opening the menu before the base opens it.
     */
    @Override
    public void onOpenMenu() {
        DataSend.sendLogPair("49", "85");
        DataSend.sendLogPair("46", "10");
        UmengStat.onEvent("novel_menu");
        super.onOpenMenu();
    }

    /**
     * 进入小说搜索公共搜索入口
     */
    private void goNovelSearch() {
        Intent intent = new Intent();

        // Entry code 1 tells the suggestion screen where it was opened from.
        intent.putExtra(KEY_FROM, 1);
        intent.setClass(this, NovelSuggestionActivity.class);

        // The chosen URL returns through onActivityResult under the "mOriginalUrl" extra. The zero
        // transition animations make the switch instant.
        startActivityForResult(intent, REQUEST_CODE_ENTRY_SUGGESTION_ACTIVITY);
        overridePendingTransition(0, 0);

    }

    /**
     * Uses the novel-detail style with the title hidden; mTitleBar is kept so that its search
     * button can later serve as the share button.
     */
    @Override
    protected CommonTitleBarView initTitleBar(FrameLayout parent) {
        mTitleBar = new CommonTitleBarView(this, CommonTitleBarView.TitleBarStyle.noveldetail, this, parent);
        mTitleBar.hideTitle();
        return mTitleBar;
    }

    /**
     * Menu entries for search, refresh and feedback, whose types onMenuItemClick switches on.
     */
    @Override
    protected CommonTitleBarBean initTitleBarData() {
        List<CommonTitleBarBean.CommonTitleBarMenuBean> list = new ArrayList<>();
        list.add(new CommonTitleBarBean.CommonTitleBarMenuBean("搜索",
                R.drawable.icon_title_bar_menu_search, CommonTitleBarBean.MenuType.search));
        list.add(new CommonTitleBarBean.CommonTitleBarMenuBean("刷新",
                R.drawable.icon_titlebar_menu_refresh, CommonTitleBarBean.MenuType.refresh));
        list.add(new CommonTitleBarBean.CommonTitleBarMenuBean("意见反馈",
                R.drawable.icon_titlebar_menu_feed_back, CommonTitleBarBean.MenuType.feedback));
        return new CommonTitleBarBean(true, true, false,
                true, false, "小说", list);
    }


    /**
     * Connecting registers mNovelDetailVrObserver with the service so that a finished download
     * reaches the page. Disconnecting clears the flag so the next onResume binds again.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mServiceConnectedFlag = false;
            if (mReaderDownloadService != null) {
                mReaderDownloadService.setNovelDetailVrObserver(null);
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (DebugLog.enabled) DebugLog.debug(TAG, "onServiceConnected");
            mServiceConnectedFlag = true;
            // Only the service's own DownloadBinder yields the service; any other binder leaves
            // mReaderDownloadService unchanged.
            if (iBinder instanceof ReaderDownloadService.DownloadBinder) {
                mReaderDownloadService = ((ReaderDownloadService.DownloadBinder) iBinder).getService();
                if (mReaderDownloadService != null) {
                    mReaderDownloadService.setNovelDetailVrObserver(mNovelDetailVrObserver);
                }
            }
        }
    };

    /**
     * Connection state, set by the callbacks in conn.
     */
    private boolean mServiceConnectedFlag;
    /**
     * Whether bindService succeeded, which controls the unbind in onDestroy.
     */
    private boolean mServiceBound;
    private ReaderDownloadService mReaderDownloadService;

    /**
     * When the service reports a finished download, the JavaScript function named by the last
     * downloadNovel call is called with an object holding status 1 and an empty message.
     */
    ReadLengthCallback mNovelDetailVrObserver = new ReadLengthCallback() {

        @Override
        public void onComplete() {
            if (DebugLog.enabled) DebugLog.debug(TAG, "downloadFinished");
            if (mWebView != null) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", 1);
                    result.put("message", "");
                    // If the callback name were "done", the page would run done({...}) with that
                    // object.
                    mWebView.loadUrl("javascript:" + mHasDownloadedCallback + "(" + result.toString() + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Written by downloadNovel and read by the observer; only the most recent request's callback
     * is kept.
     */
    private String mHasDownloadedCallback;
    private ArrayList<FreeChapterItem> mChapterList;
    private BookJsonBean mBookInfo;

    /**
     * Runs the parse and the network work on a new thread. The actual chapter download is started
     * on the UI thread, and only when the service is connected and chapter info was obtained.
     */
    public void downloadNovel(final String json, final String callback) {
        this.mHasDownloadedCallback = callback;
        if (DebugLog.enabled) DebugLog.debug(TAG, "downloadNovel");

        // Any exception on this thread, including a JSON parse failure or a null book, leads to a
        // failure toast on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    mBookInfo = GsonProvider.getGson().fromJson(json, BookJsonBean.class);
                    if (mReaderDownloadService != null) {
                        mReaderDownloadService.setCurrentNovelVrBook(mBookInfo.getId());
                    }
                    // Cleared first so that a failed chapter-info download leaves it null and the
                    // download is skipped.
                    mChapterList = null;
                    // The chapter list is read only when downloadFreeChapterInfo reports success.
                    if (BookDownloadUtil.downloadFreeChapterInfo(mBookInfo, false)) {
                        mChapterList = BookDownloadUtil.loadFreeChapterInfo(mBookInfo.getId()).getChapterList();
                    }
                    // If the service is not yet connected, the request ends silently, without a
                    // toast.
                    if (mChapterList != null && mReaderDownloadService != null) {
                        if (DebugLog.enabled) DebugLog.debug(TAG, "downloadNovel start download");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The service is checked again when the runnable actually runs on
                                // the UI thread.
                                if (mReaderDownloadService != null) {
                                    // Asks for the whole list, from index 0 to its size; an empty
                                    // list gives the range 0 to 0.
                                    mReaderDownloadService.downloadBook(mBookInfo,
                                            mChapterList, 0, mChapterList.size(), true);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(NovelWebViewActivity.this, "下载失败");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Decides whether to take over a navigation before the web view handles it.
     */
    @Override
    public boolean interruptShouldOverrideUrlLoadingCallback(final WebView webView, String url) {
        // After a successful go-back this returns false without asking the manager. Otherwise
        // VrReadModeManager decides, using isAutoReader to allow a URL; when it loads one, the
        // callback updates the banner and keeps the URL in mCurVrUrl for openUrlWhenTransErr.
        return isWebViewGoBack ? false : VrReadModeManager.getInstance().tryHandleUrl(webView, url, new VrReadModeManager.VrPageCallback() {

            @Override
            public void load(WebView webView1, String url) {
                checkShowReadModeButton(webView1, url);
                mCurVrUrl = url;
            }

            @Override
            public boolean canLoad(String url) {
                return isAutoReader(url);
            }

        });
    }

    /**
     * A load error only clears showReadModeBtn.
     */
    @Override
    public void onReceivedErrorCallBack() {
        showReadModeBtn = false;
    }

    /**
     * Called when a page finishes loading. The order matters here.
     */
    @Override
    public void onPageFinishedCallBack(WebView view, String url) {
        // Marks the page finished, which the scroll listener requires before it reports reading to
        // the bottom.
        isPageFinished = true;
        checkShowReadModeButton(view, url);
        // Both initCommentPara and checkLoadComments parse the URL, and mEntity is updated before
        // comments are requested.
        initCommentPara(url);
        checkLoadComments(url);
        // Runs last because it reads the mNovelCommentBean that checkLoadComments has just set.
        checkShowShareBtn();
    }

    /**
     * Shows the share button on novel links and read-mode paragraphs. INVISIBLE, rather than GONE,
     * keeps its space in the title bar.
     */
    private void checkShowShareBtn() {
        if (mNovelCommentBean != null || VrReadModeManager.getInstance().getCurrentPara() != null) {
            mTitleBar.getSearchButton().setVisibility(View.VISIBLE);
            // The book event is reported once per run of novel pages.
            if (mNovelCommentBean != null && !hasSendInterestRecommandStatics) {
                NovelStatsReporter.reportBookEvent(mNovelCommentBean.id, "1");
                hasSendInterestRecommandStatics = true;
            }
        } else {
            mTitleBar.getSearchButton().setVisibility(View.INVISIBLE);
            // Leaving for a page that is not a novel link clears the flag, so the next novel page
            // reports again.
            hasSendInterestRecommandStatics = false;
        }
    }

    /**
     * The last parsed novel link. Unlike mNovelCommentBean, it is kept when a later page is not a
     * novel link, so onShare can still use it there.
     */
    ReaderLinkInfo mCommentBean;
    private void checkLoadComments(String url) {
        mNovelCommentBean = NovelUtils.parseNovelLink(url, false);
        if (mNovelCommentBean == null) {
            mRecyclerAdapter.setShowSubWords(false);
            mRecyclerAdapter.updateComments(null, null);
        } else {
            // It is replaced only when the book id changes; within onPageFinishedCallBack,
            // initCommentPara has already assigned the same bean.
            if (mCommentBean == null || !mCommentBean.id.equals(mNovelCommentBean.id)) {
                mCommentBean = mNovelCommentBean;
            }
            loadComment(false);
        }
    }

    /**
     * The link parsed from the most recent page, or null when that page was not a novel link.
     */
    private ReaderLinkInfo mNovelCommentBean;
    /**
     * Set after the first book-event report for the current run of novel pages.
     */
    private boolean hasSendInterestRecommandStatics = false;

    /**
     * Event-bus handler for a newly written comment.
     */
    @Subscribe
    public void onWriteCommentSuccess(CommentWriteEvent event) {
        if (DebugLog.enabled) DebugLog.info(TAG, "onWriteCommentSuccess  commmentid " + event);
        // Events for a different target are ignored; only comments on the book now in mEntity are
        // added.
        if (!mEntity.docId.equals(event.params.targetId)) {
            return;
        }
        // The id is remembered so that filterComments drops the same comment when a server page
        // returns it again.
        mInsertToHeadCommentIds.add(event.commentId);
        mRecyclerAdapter.addComment(event.commentId, event.content.toString(), event.params);
        mRecyclerAdapter.increaseCommentNum(event.commentCount);
    }

    @Subscribe
    public void onLikeSuccess(LikeEvent event) {
        mRecyclerAdapter.onLikeChanged(event);
    }

    /**
     * Event-bus handler for a deleted comment. The label carries the comment id and the hint
     * carries the count text that decreaseCommentNum uses.
     */
    @Subscribe
    public void onDelCommentSuccess(LabeledFlag labeledFlag) {
        String commentId = labeledFlag.label;

        int items = mRecyclerAdapter.getItemCount();
        if (DebugLog.enabled) DebugLog.debug(TAG, "onDelCommentSuccess  commentId " + commentId + " items " + items);
        // Skipped when the adapter is empty or the id is empty.
        if (items > 0 && !TextUtils.isEmpty(commentId)) {
            mRecyclerAdapter.removeComment(commentId);
            if (labeledFlag.isEnabled()) {//一级留言,需要将评论数减1
                if (!TextUtils.isEmpty(labeledFlag.hint)) {
                    mRecyclerAdapter.decreaseCommentNum(labeledFlag.hint);
                }
            }
        }
    }

    NovelWebviewCommentAdapter mRecyclerAdapter;
    WebRecyclerView mRecyclerView;
    View mWebViewContainer;
    private boolean mIsCommentLoading;
    /**
     * Starts at -1 so the first request asks for page 0 (-1 + 1), and it is set back to -1 on
     * every response.
     */
    private int mCommentPage = -1;
    NewsEntity mEntity = new NewsEntity();
    /**
     * Requests five comments for mCommentBean using mEntity.sortOrder. The guard stops overlapping
     * requests and does nothing until a novel link is known.
     */
    final void loadComment(final boolean isLoadMore) {
        if (mIsCommentLoading || mCommentBean == null) {
            return;
        }
        mRecyclerAdapter.setShowSubWords(true);
        mRecyclerAdapter.showFooterIdle();
        mIsCommentLoading = true;
        // With mCommentPage at -1, the page argument is 0.
        CommentRequestManager.getInstance().requestComments(mCommentBean.id, mEntity.sortOrder, mCommentPage + 1, 5, null, mCommentBean.url, 0L, new ResponseCallback<CommentData>() {
            @Override
            public void onResponse(HttpResponse2<CommentData> response) {
                // Every response resets the loading flag and the page, so the next call asks for
                // page 0 again.
                mCommentPage = -1;
                mIsCommentLoading = false;
                if (response.isSuccess()) {
                    List<CommentEntity> comments = response.getBody().comments;
                    List<CommentEntity> hotComments = response.getBody().hotComments;
                    // When both the normal and the hot lists are empty, the adapter is cleared
                    // rather than updated.
                    if (!ListUtils2.isNotEmpty(comments) && !ListUtils2.isNotEmpty(hotComments)) {
                        mRecyclerAdapter.updateComments(null, null);
                        mRecyclerAdapter.showFooterNoNetwork();
                    } else {
                        mRecyclerAdapter.updateComments(comments, hotComments);
                        mRecyclerAdapter.showFooterNoNetwork();
                    }
                } else {
                    mRecyclerAdapter.showFooterLoading();
                }
            }
        });
    }

    /**
     * Ids of comments written during this session, which the adapter adds at the head of the list.
     */
    private List<String> mInsertToHeadCommentIds = new LinkedList<>();

    private void setUICommentAppendMore(List<CommentEntity> comments) {
        mRecyclerAdapter.appendComments(comments);
    }

    /**
     * Removes from newList, in place, any comment already added at the head or already held by the
     * adapter.
     */
    @Nullable
    private List<CommentEntity> filterComments(List<CommentEntity> newList) {
        return ListUtils2.filterInPlace(newList, new Predicate<CommentEntity>() {
            @Override
            public boolean apply(CommentEntity element) {
                return !mInsertToHeadCommentIds.contains(element.getId())
                        && !mRecyclerAdapter.hasComment(element.getId());
            }
        });
    }

    /**
     * Set in onPageFinishedCallBack and never cleared in this class.
     */
    private boolean isPageFinished;
    /**
     * Set once, after the page has finished, when a scroll stops with an item past position 0
     * visible; this class never resets it.
     */
    private boolean mHasReportReadCompleted;

    public boolean hasReportReadCompleted() {
        return mHasReportReadCompleted;
    }

    /**
     * Checks positions from the first visible one up to, but not including, the last. viewPos
     * receives the footer's screen coordinates, and its y value at index 1 is compared with the
     * screen height.
     */
    private boolean isLoadingMoreVisible(int[] viewPos) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int posFirst = layoutManager.findFirstVisibleItemPosition();
        int posLast = layoutManager.findLastVisibleItemPosition();
        for (int pos = posFirst; pos < posLast; pos++) {
            if (mRecyclerAdapter.isFooterPosition(pos)) {
                layoutManager.findViewByPosition(pos).getLocationOnScreen(viewPos);
                if (viewPos[1] <= ScreenUtils.getScreenHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * mRecyclerAdapter stays null until the first layout pass of the web view container has run
     * the listener below.
     */
    private void initView() {
        mWebViewContainer = findViewById(R.id.weixinread_webview_container);
        mRecyclerView = (WebRecyclerView) findViewById(R.id.weixinread_webview_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // A buffer reused by every scroll callback.
            final int[] scrollLocation = new int[2];

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                // Only an idle list is examined, so a fling is handled once, when it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The read-to-bottom report needs a finished page and an item after position 0
                    // on screen. It happens once.
                    if (!mHasReportReadCompleted && isPageFinished) {
                        Log.d(TAG, "peteronScrollStateChanged: pos = " + layoutManager.findLastVisibleItemPosition());
                        if (layoutManager.findLastVisibleItemPosition() > 0) {
                            mHasReportReadCompleted = true;
                            DebugLog.info("read to bottom!!!!!");
                        }
                    }
                    // Footer state 0 is switched through showFooterNoNetwork, but only when no
                    // comment request is running.
                    if (!mIsCommentLoading && mRecyclerAdapter != null) {
                        AbsCommentAdapter.FooterItem footerItem = mRecyclerAdapter.getFooterItem();
                        if (footerItem != null && footerItem.footerState == 0) {
                            mRecyclerAdapter.showFooterNoNetwork();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // This set-up waits for layout because it needs the container's measured height.
        mWebViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the adapter and layout manager are created
                // only once.
                mWebViewContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams)
                        mRecyclerView.getLayoutParams();
                // The list is made twice the container's height; a container 900 px tall gives a
                // list 1800 px tall.
                rlp.height = mWebViewContainer.getHeight() * 2;
                mRecyclerView.setLayoutManager(new LinearLayoutManagerEx(mContext, LinearLayoutManager.VERTICAL,
                        false, 1, 1));
                mRecyclerView.setVisibility(View.VISIBLE);
                // The last flag tells the adapter whether the start URL was a novel link.
                mRecyclerAdapter = new NovelWebviewCommentAdapter(mContext, mRecyclerView, mEntity, false,
                        false, false, mCommentBean != null, mFrom, new NovelWebviewCommentAdapter.ItemActionListener() {
                    public void onAnchorClick(View root, View anchor) {
                    }

                    public void onAnchorLongClick(View root, View anchor) {

                    }

                    @Override
                    public void onWebViewReady(ReadFirstWebView v) {
                        // A web view that arrives while the screen is in the background is paused;
                        // onResume resumes it.
                        if (!isActiveInFront()) {
                            WebViewUtils.pauseWebView(v);
                        }
                        // From here on, mWebView is the web view the adapter created, and it is
                        // the one the rest of the class uses.
                        mWebView = (LBSWebView) v;
                        // 不允许overscroll,取消滚动条
                        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
                        mWebView.setVerticalScrollBarEnabled(false);
                        mWebView.setHorizontalScrollBarEnabled(false);

                        WebNightModeHelper.applyNightView(mWebView);


                        // Page scripts reach the activity under the name "JSInvoker".
                        mWebView.addJavascriptInterface(new JsInvoker(NovelWebViewActivity.this, mWebView), "JSInvoker");
                        mRecyclerView.adjustHeightToFullPage(mWebView);
                        mRecyclerView.setWebView(v);
                        mWebView.setCustomWebViewClient(initWebViewClient());
                        mWebView.setCustomWebChromeClient(initWebChromeClient());
                        // Goes straight to the base loadUrl, because the override here would only
                        // record mUrl.
                        NovelWebViewActivity.super.loadUrl(mUrl);
                    }

                    // Opens the news item, then marks it read and redraws only its row.
                    @Override
                    public void onNewsClick(NewsEntity entity, int position) {
                        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(mContext, entity, 9);
                        entity.setReadFlag(1);
                        mRecyclerAdapter.notifyItemChanged(position);
                    }

                    public void onRelatedNewsShow(NewsEntity entity, int position) {

                    }


                    // Sends a subscribe or unsubscribe stat pair, tells SubscribeManager2 about
                    // the click and opens the account's detail screen.
                    @Override
                    public void onFollowChanged(SubscribeAccount account, boolean isSubs) {
                        DataSend.sendLogPair("39", isSubs ? "25" : "27");
                        SubscribeManager2.getInstance().onAccountClick(account, "article_detail");
                        SubDetailActivity.gotoActivity(mContext, account);
                    }

                    // Offline, only a toast is shown; otherwise page 0 of the comments is
                    // requested again.
                    @Override
                    public void onRetry() {
                        if (!NetworkUtils.isNetworkAvailable(mContext)) {
                            ToastUtils.showToast(mContext, R.string.net_error_tips);
                        } else {
                            loadComment(false);
                        }
                    }

                    public void onMentionClick(String mentionId) {

                    }

                    @Override
                    public void onSeeMoreClick() {
                        // A sortOrder of 3, set for link types other than 0, picks the first stat
                        // pair.
                        if (3 == mEntity.sortOrder) {
                            DataSend.sendLogPair("49", "26");
                        } else {
                            DataSend.sendLogPair("49", "34");
                        }
                        goCommentActivity();
                    }

                    @Override
                    public void onCommentEmptyClick() {
                        goCommentActivity();
                    }

                    // Loading more also calls loadComment(false), which always asks for page 0.
                    @Override
                    public void onMore() {
                        loadComment(false);
                    }

                    @Override
                    public void onItemAction(final int position, final CommentEntity item, final int commentsNum) {


                    }

                    public void onCommentDeleted(int position) {
                    }

                    public void onEmptyClick() {
                    }

                    @Override
                    public void onNoLikeSelected(int selectedFlag) {
                    }

                    @Override
                    public void onNoLikeReported() {
                    }

                    @Override
                    public void onVideoClick(View videoContainer, View pauseStateView) {
                    }

                    @Override
                    public void onVideoCreated(View videoContainer, View pauseStateView) {
                    }

                    @Override
                    public void onNewsLongClick(NewsEntity news, int position) {
                    }

                    @Override
                    public void onShareClick(String shareName) {
                    }
                });
                mRecyclerView.setNativeVisualListener(new WebRecyclerView.NativeVisualListener() {
                    @Override
                    public void onNativeVisual() {
                        DataSend.sendLogPair("39", "55");
                    }
                });
                // The adapter starts empty, and comments are requested only when the start URL was
                // a novel link.
                mRecyclerView.setAdapter(mRecyclerAdapter);
                mRecyclerAdapter.updateComments(null, null);
                mRecyclerAdapter.notifyDataSetChanged();
                if (mCommentBean != null) {
                    loadComment(false);
                }
            }
        });
    }

    /**
     * Extends the base client so that links are intercepted while the read-mode banner is visible.
     */
    @Override
    public TitleBarWebViewClient initWebViewClient() {
        return new CommonTitleBarWebViewClient() {

            @Override
            protected boolean shouldInterceptSchema(WebView view, String url) {
                // 是否为读者
                boolean isReader = mReadmodeBanner != null && mReadmodeBanner.getVisibility() == View.VISIBLE;

                // A stat is sent for each interception made while the banner is visible.
                if (isReader) {
                    DataSend.sendWithPairs("2000", "27", "3");
                }

                // With the banner showing, every URL is intercepted; otherwise the base client
                // decides.
                return isReader || super.shouldInterceptSchema(view, url);
            }
        };
    }

    /**
     * Opens the full comment list for the book in mEntity, using mEntity's comment parameters.
     */
    final void goCommentActivity() {
        NovelCommentListActivity.gotoAct(mEntity, mContext, mEntity.getCommentParams());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Entries from the reader or transcoding never enter read mode automatically; for any other
     * entry, VrReadModeManager decides per URL.
     */
    private boolean isAutoReader(String url) {
        return mFrom != FROM_READER && mFrom != FROM_NOVEL_TRANCODE && VrReadModeManager.getInstance().isHandledParagraph(url);
    }

    @Override
    public void handleTouchEventFromWebView() {

    }

    /**
     * The last URL handed to the load callback of tryHandleUrl; openUrlWhenTransErr loads it.
     */
    private String mCurVrUrl;

    /**
     * Shows or hides the read-mode banner for the page at url, and schedules automatic entry into
     * read mode.
     */
    private void checkShowReadModeButton(WebView webView, String url) {
        if (DebugLog.enabled) DebugLog.debug(TAG, "checkShowReadModeButton() called with: " + "url = [" + url + "]");
        // Does nothing when read mode is disabled or the URL is empty, and the go-back flag is
        // left as it is in that case.
        if (!VrReadModeManager.getInstance().getEnabled() || TextUtils.isEmpty(url)) {
            return;
        }
        if (mReadmodeBanner == null) {
            return;
        }
        // One call after a successful go-back only clears the flag, so returning to a page does
        // not show the banner or schedule automatic entry.
        if (isWebViewGoBack) {
            isWebViewGoBack = false;
        } else if (VrReadModeManager.getInstance().isInVrMode()) {
            // In VR mode, the banner is shown and its click opens the VR page for this web view
            // and URL.
            DataSend.sendLogPair("3", "101");

            mReadmodeBanner.setVisibility(View.VISIBLE);
            mReadmodeBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VrReadModeManager.getInstance().openVrPage(NovelWebViewActivity.this, webView, url);
                    DataSend.sendLogPair("3", "102");
                }
            });

            // Automatic entry is scheduled only for URLs that isAutoReader accepts.
            VrReadModeManager.getInstance().scheduleVrEntry(this, webView, url, new VrReadModeManager.ParagraphChecker() {
                @Override
                public boolean check(String url) {
                    return isAutoReader(url);
                }

            });
        } else if (!SogouConstants.keepReadModeBanner) {
            // Outside VR mode the banner is hidden, unless SogouConstants.keepReadModeBanner is
            // set.
            mReadmodeBanner.setVisibility(View.GONE);
        }
    }

}
