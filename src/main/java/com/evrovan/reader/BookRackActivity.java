/*
 * Runs the novel bookshelf screen: a pull-to-refresh grid or list of saved novels, and a WebView
 * that shows store channel pages, switched by a bottom tab bar. Static launch helpers pack intent
 * extras that parseIntent turns into flags and keys; checkChannelSolution may then start a
 * background add on AddNovelRequestManager, and its callbacks, matched against mAddCmd, refresh
 * the shelf, resolve mBookInfo and download chapters. mBookList is shared by the adapter, the
 * duplicate checks, hint filtering and deletion, and refreshData reloads it after service,
 * event-bus, login and add callbacks. onDestroy undoes onCreate's binding and registrations only
 * when storage permission is granted.
 */
package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.evrovan.activity.src.SplashActivity;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.base.view.pullrefreshview.CommonPullToRefreshRecyclerview;
import com.evrovan.base.view.pullrefreshview.PullToRefreshBase;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.LBSWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.commonkeyvalue.KeyValueStorage;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.CreditObserver;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.credit.task.ReadLengthInfo;
import com.evrovan.event.BookListChangedEvent;
import com.evrovan.event.BookListRefreshEvent;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.reader.adapter.BookRackListViewAdapter;
import com.evrovan.reader.authbook.NovelCenterActivity;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.authbook.PayInitCallback;
import com.evrovan.reader.bean.BookJsonBean;
import com.evrovan.reader.bean.ChapterMark;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelChannelItem;
import com.evrovan.reader.bean.NovelSearchRecommandInfo;
import com.evrovan.reader.bookrack.BookRackBaseHolder;
import com.evrovan.reader.bookrack2.BookrackConfigManager;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.storage.MiNovelTable;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.utils.AuthBookDownloadUtils;
import com.evrovan.reader.utils.BannerJsonUtils;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.BookRackUtils;
import com.evrovan.reader.utils.NovelCardUtils;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.utils.VrBookHelper;
import com.evrovan.reader.view.NovelBannerView;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.TitleBarWebViewActivity;
import com.evrovan.search.card.item.CardItem;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import com.evrovan.search.coochannel.BannerSchemeHandler;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.UserInfo2;
import com.evrovan.shortcut.ShortcutCreator;
import com.evrovan.shortcut.ShortcutManager;
import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the bottom tabs, the add-novel popup and the network
 * error button. It also receives the banner's add callbacks and the responses of
 * AddNovelRequestManager, which it filters by command identity.
 */
@SuppressLint("NewApi")
public class BookRackActivity extends LoginObservableActivity implements
        View.OnClickListener, NovelBannerView.NovelAddCallback,
        AddNovelRequestManager.OnResponseListener {
	
	/**
	 * Reports whether the sign-in icon was last laid out for a visible banner.
	 * updateSignIconLocation and hideBanner write the field.
	 */
	public boolean isShowBanner() {
        return isShowBanner;
    }

	/** 阅读器下载服务 */
    private ReaderDownloadService mReaderDownloadService;
    /** 是否已经绑定服务 */
    private boolean bindServiceFlag;

    /**
     * Tab ids 2 to 5 must stay in the same order as defaultTabIds, because goBookStore indexes
     * that array with showTab - 2; for example, TAB_ID_CATEGORY (4) selects index 2,
     * bookstore_catagray. Id 1 means the shelf list itself.
     */
    public static final int TAB_ID_BOOKRACK = 1;
    public static final int TAB_ID_BOY = 2;
    public static final int TAB_ID_GIRL = 3;
    public static final int TAB_ID_CATEGORY = 4;
    public static final int TAB_ID_MISHUO = 5;
    
    /**
     * Entry-point codes carried in the KEY_FROM extra. FROM_SCHEME makes checkChannelSolution add
     * the scheme bkey, FROM_NATIVE_BOOKRACK_SHORTCUT is counted by sendStatistics, and
     * finishMySelf treats codes 1, 3, 4, 5, 6, 8, 9 and 11 as external entries that fall back to
     * the home screen.
     */
    public static final int FROM_NATIVE_BOOKRACK_SHORTCUT = 1;
    public static final int FROM_PROFILE_FRAGMENT = 2;
    public static final int FROM_START_PAGE = 3;
    public static final int FROM_PUSH = 4;
    public static final int FROM_SCHEME = 5;
    public static final int FROM_NOVEL_SHORTCUT = 6;
    public static final int FROM_CHANNEL_SOLUTITON_LOCAL = 7;
    public static final int FROM_NOVEL_EXCHANGE_TIME = 8;
    public static final int FROM_NOVEL_SHARE = 9;
    public static final int FROM_CREDIT_CENTER_TASK_COMPLETE = 10;
    public static final int FROM_INTRODUCTION = 11;
    public static final int FROM_RUBBISH_CLEAN = 12;
    /** 云书架请求码 */
    public static final int REQUEST_CODE_GOTO_BOOKCLOUD = 1000;

    private NightImageView ivSignIn;
    /**
     * KEY_RESULT_ACTION_GOTO_BOOKSTORE is read from the cloud shelf's result in onActivityResult.
     * KEY_SHOW_TAB carries one of the TAB_ID values and defaults to the shelf.
     */
    public static final String KEY_FROM = "key.from";
    public static final String KEY_RESULT_ACTION_GOTO_BOOKSTORE = "key.action.goto.bookstore";
    public final static String KEY_SHOW_TAB = "key.show.tab";

    /**
     * Extras written only by gotoBookrackFromScheme. parseIntent reads them only when the KEY_FROM
     * extra equals FROM_SCHEME.
     */
    private static final String SCHEME_BKEY = "scheme_bkey";
    private static final String SCHEME_GIFT_NOVEL = "scheme_gift_novel";
    private boolean isShowBanner = true;
    /**
     * Set only by initChooseSexView. onDestroy clears its listener so the view drops its reference
     * to this activity.
     */
    private BookrackChooseSexView chooseSexView;
    /** 显示哪个Tab */
    private int mShowTab = TAB_ID_BOOKRACK;

    private static final String TAG = "BookRackActivity";
    /**
     * Replaced in onCreate by the cached novels from BookDownloadUtil. Every later refreshListView
     * call reloads it from that cache, except the first one after onCreate.
     */
    private List<NovelItem> mBookList = new ArrayList<NovelItem>();
    /**
     * Position in mBookList where the next lazy update sync starts. Each sync moves it forward by
     * the batch size, capped at 20. Example with 45 books: scrolling past position 21 syncs
     * subList(20, 45) and moves it to 40; scrolling past 41 later syncs subList(40, 45) and moves
     * it to 45.
     */
    private int mRefreshIndex = 20;
    /**
     * Stops onScrolled from firing a sync on every scroll event. It is cleared before the sync
     * call, and refreshBookList sets it again once the index has advanced.
     */
    private boolean isNeedToSendRefreshCmd = true;
    /**
     * Set when a lazy sync succeeds. The scroll listener then redraws the list only when scrolling
     * has become idle, and clears the flag.
     */
    private boolean needRefreshListviewWhenPullUp;
    /**
     * Asks createBookInfo to mark the scheme-added book as a special auth novel once; it is reset
     * after use.
     */
    private boolean mIsGiftNovel;
    /**
     * Special-channel flags. They are re-read from each parsed intent, and checkChannelSolution
     * tests them in a fixed priority.
     */
    private boolean mDownloadBookFromSchemeOld;
    private boolean mDownloadBookSpecialFlag1;
    private boolean mDownloadBookSpecialFlag2;
    private boolean mDownloadBookSpecialFlag3;
    private boolean mDownloadBookSpecialFlag4;
    private String mSpecialNovelMd;
    private String mSpecialNovelName;
    private String mSpecialBkey;
    /**
     * Written by the worker thread in downloadFreeNovel and read later on the UI thread inside the
     * posted Runnable.
     */
    private ArrayList<FreeChapterItem> mFreeChapterList;
    private ProgressBarHolder mProgressBar;
    private ImageView readPopRaw;
    private RelativeLayout mTitleBar;
    private ImageView more;
    private SogouPopupWindow cloudPopWindow;
    private LinearLayout cloudPopWindowView;
    private RelativeLayout mNetworkErrorPage;
    private Button mNoNetRefreshButton;
    private LBSWebView mWebView;
    /**
     * WebView navigation state. It is false right after each loadUrl. The first overridden URL
     * then loads in place and sets it to true, and later links open in a separate activity. goBack
     * uses it to decide whether to try a WebView back step.
     */
    private boolean mFirstLoad;
    /**
     * View id of the selected bottom tab; 0 before any tab has been chosen. bookrack_button means
     * the shelf list is showing, and any other id means the WebView is.
     */
    private int mChoosedId = 0;

    private CommonPullToRefreshRecyclerview mRefreshListView;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private BookRackListViewAdapter mListAdapter;

    /**
     * Entry-point code, or -1 when the intent carries none. It is overwritten by parseIntent,
     * parseIntentString and sendStatistics.
     */
    private int mFrom = -1;
    /**
     * Lets the first refreshListView call reuse the list that onCreate already loaded instead of
     * reading the cache again.
     */
    private boolean afterOnCreate = true;
    /**
     * Adapter-chosen index of the novel to delete. It must be set through setmDeleteIndex before
     * showDeleteDialog; deleteNovel ignores out-of-range values.
     */
    private int mDeleteIndex;
    private String mSchemeBkey;
    /**
     * Novel targeted by the special download paths. It is parsed from intent JSON for channel 1,
     * or looked up in mBookList by createBookInfo after an add succeeds.
     */
    private NovelItem mBookInfo;
    private LoadingDialog2 mLoadingDialog;

    private AutoExchangeSodouManager mAutoExchangeSodouManager;
    private RelativeLayout loginTipsView;
    private CustomDialog2 deleteDialog;

    private View mAddNovelPop;
    private View mLocalRedDot;
    private View mConfigPop;

    private TextView mBookrackMode;

    private View mLoadingViewContainer;
    private View mloadingView;

    /**
     * Most recent add command started here. The request callbacks compare by reference, so
     * responses to other commands on the shared manager are ignored.
     */
    private AddCardItemCommand mAddCmd;

    private NovelChannelItem mNovelChannelItem;

    private RelativeLayout morePopView;
    private View mMishuoBtn;

    private LoginObserver loginObserver;

    private CustomDialog2 retryGiftDialog;

    private CreditObserver creditObserver;

    private View layoutMain;

    /**
     * The initial value never survives parsing: checkFromSchemeGift overwrites it on every
     * parseIntent, with null when the gift extra is absent.
     */
    private String mGiftId =  "huodong";

    private TextView mSearchHint;
    private String mHotword;
    /**
     * Position in the stored recommendation array of the hint now shown. It is restored from
     * preferences with -1 as the default, so a fresh install starts scanning at 0.
     */
    private int mHotwordIndex;
    
    public final static String SHOW_CHOOSE_SEX = "show_choose_sex";
    
    private static final int MSG_DISMISS_CLOUD_TOAST_POP = 100;

    /**
     * The array order fixes two mappings: TAB_ID 2 to 5 through goBookStore, and server tab
     * position to view in initTabs.
     */
    private int[] defaultTabIds = {R.id.bookstore_bookStore,
            R.id.bookstore_sort, R.id.bookstore_catagray,
            R.id.bookstore_mishuo};

    /**
     * Tabs actually made visible by initTabs; onNightModeChanged reloads icons for these only.
     */
    private ArrayList<Integer> showTabIds = new ArrayList<Integer>();

    /**
     * On connect it stores the service and registers mBookRackObServer, so download changes
     * refresh the shelf. A binder of another type is ignored. bindServiceFlag tracks the
     * connection state.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "onServiceDisconnected: ");
            }
            bindServiceFlag = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bindServiceFlag = true;
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "onServiceConnected");
            }
            if (service instanceof ReaderDownloadService.DownloadBinder) {
                mReaderDownloadService = ((ReaderDownloadService.DownloadBinder) service)
                        .getService();
                if (mReaderDownloadService != null) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug(TAG, "onServiceConnected setBookRackObserver: ");
                    }
                    mReaderDownloadService
                            .setBookRackObserver(mBookRackObServer);
                } else {
                    if (DebugLog.debugEnabled) {
                        DebugLog.error(TAG,
                                "onServiceConnected mReaderDownloadService is null");
                    }
                }
            }
        }
    };

    /**
     * Called by the download service when its data changes. It does nothing until the adapter
     * exists. Before refreshing, it copies the service's download map into the adapter so item
     * titles can show download state.
     */
    private BookRackObserver mBookRackObServer = new BookRackObserver() {

        @Override
        public void onDataChanged() {
            if (null != mListAdapter) {
                if (mReaderDownloadService != null) {
                    mListAdapter.setTitleMap(mReaderDownloadService
                            .getDownloadMap());
                }
                refreshData();
            }
        }

    };

    public interface BookRackObserver {
        void onDataChanged();
    }

    /**
     * Carries only the gift extra, with no KEY_FROM. checkFromSchemeGift therefore starts
     * addGiftNovel while the new activity parses its intent. The slide animation is applied only
     * when the caller is an Activity.
     */
    public static void gotoBookrackForHuodong(Context context,String bkey) {
        Intent intent = new Intent(context, BookRackActivity.class);
        intent.putExtra("download_book_gift_scheme", bkey);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * The add_novel_scheme extra is consumed by checkAddNovelScheme, which removes it after
     * starting the add.
     */
    public static void gotoBookrackAddNovel(Context context, String bkey) {
        Intent intent = new Intent(context, BookRackActivity.class);
        intent.putExtra("add_novel_scheme", bkey);
        intent.putExtra(KEY_FROM, FROM_SCHEME);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * When isAddCard is set, NEW_TASK and CLEAR_TOP are added. The start then also works from a
     * non-activity context and clears activities stacked above an existing instance in the task.
     */
    public static void gotoBookrackFromScheme(Context context, String bkey, boolean isGift, boolean isAddCard) {
        Intent intent = new Intent(context, BookRackActivity.class);
        intent.putExtra(KEY_FROM, FROM_SCHEME);
        intent.putExtra(SCHEME_BKEY, bkey);
        intent.putExtra(SCHEME_GIFT_NOVEL, isGift);
        if (isAddCard){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
       if (context instanceof Activity) {
           ((Activity) context).overridePendingTransition(
                   R.anim.activity_in_from_right, R.anim.no_move);
       }
   }

    /**
     * Convenience overloads pass -1 for the omitted from and showTab values; the full overload
     * drops any non-positive value.
     */
    public static void gotoBookrackActivity(Context context) {
        gotoBookrackActivity(context, -1, -1, false);
    }

    public static void gotoBookrackActivity(Context context, int from, boolean addFlag) {
        gotoBookrackActivity(context, from, -1, addFlag);
    }

    public static void gotoBookrackActivityAndShowTargetTab(Context context, int showTab) {
        gotoBookrackActivity(context, -1, showTab, false);
    }

    /**
     * Only positive from and showTab values become extras, so the receiver falls back to -1 and
     * the shelf tab. Any failure to start is logged and reported instead of thrown.
     */
    public static void gotoBookrackActivity(Context context, int from, int showTab, boolean addFlag) {
        try {
            Intent intent = new Intent(context, BookRackActivity.class);
            if (from > 0) {
                intent.putExtra(KEY_FROM, from);
            }
            if (showTab > 0) {
                intent.putExtra(KEY_SHOW_TAB, showTab);
            }
            if (addFlag) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(
                        R.anim.activity_in_from_right, R.anim.no_move);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            UmengStat.reportError(e);
            DataSend.sendExceptionLog("gotoBookrackActivity:" + e.toString());
        }
    }

    /**
     * Sets the old-scheme flag and the md key; checkChannelSolution then adds that free novel
     * unless its md is already on the shelf.
     */
    public static void goBookrackDownloadSpecialNovel(Context context, String md) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "goBookrackDownloadSpecialNovel() called with: " + "md = [" + md + "]");
        }

        Intent intent = new Intent(context, BookRackActivity.class);
        intent.putExtra("download_book_from_scheme_old", true);
        intent.putExtra("special_novel_md_for_scheme", md);
        context.startActivity(intent);
    }

    /**
     * Runs from onCreate and from onNewIntent. It resets mFrom and mShowTab each time, so values
     * from an earlier intent do not linger. The scheme bkey and gift flag are read only when the
     * KEY_FROM extra is FROM_SCHEME.
     */
    private void parseIntent(Intent intent) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "parseIntent");
        }
        mFrom = intent.getIntExtra(KEY_FROM, -1);
        if (FROM_SCHEME == mFrom) {
            mSchemeBkey = intent.getStringExtra(SCHEME_BKEY);
            mIsGiftNovel = intent.getBooleanExtra(SCHEME_GIFT_NOVEL, false);
        }
        mShowTab = intent.getIntExtra(KEY_SHOW_TAB, TAB_ID_BOOKRACK);
        checkSpecialChannel(intent);

    }

    /**
     * All four flags are re-read, so absent extras clear them. The gift and add-novel checks run
     * whatever the flags are. Then at most one payload is read: old scheme before channel 1,
     * channel 3 and channel 4. Channel 2 needs no payload here because checkChannelSolution gets
     * its item later.
     */
    private void checkSpecialChannel(Intent intent) {

        mDownloadBookFromSchemeOld = intent.getBooleanExtra(
                "download_book_from_scheme_old", false);
        mDownloadBookSpecialFlag1 = intent.getBooleanExtra(
                "download_book_special_ver1", false);
        mDownloadBookSpecialFlag2 = intent.getBooleanExtra(
                "download_book_special_ver2", false);
        mDownloadBookSpecialFlag3 = intent.getBooleanExtra(
                "download_book_special_ver3", false);
        mDownloadBookSpecialFlag4 = intent.getBooleanExtra(
                "download_book_special_novel_name_in_asset", false);
        
        checkFromSchemeGift(intent);
        checkAddNovelScheme(intent);
        if (mDownloadBookFromSchemeOld) {
            checkFromSchemeOld(intent);
        } else if (mDownloadBookSpecialFlag1) {
            checkSpecialChannel1(intent);
        } else if (mDownloadBookSpecialFlag3) {
            checkSpecialChannel3(intent);
        } else if (mDownloadBookSpecialFlag4) {
            checkSpecialChannel4(intent);
        }

    }
    
    /**
     * Removing the extra stops a later parse of the same intent from adding the gift again.
     */
    private void checkFromSchemeGift(Intent intent) {
        mGiftId = intent.getStringExtra("download_book_gift_scheme");
        if (mGiftId != null) {
            intent.removeExtra("download_book_gift_scheme");
            addGiftNovel();
        }
    }

    /**
     * refreshData is guarded because during onCreate parseIntent runs before initUI builds the
     * list view; an add that completes before then is picked up by the first refresh.
     */
    private void checkAddNovelScheme(Intent intent) {
        String bkey = intent.getStringExtra("add_novel_scheme");
        BookRackUtils.addAuthNovel(this, bkey, new BookRackUtils.BookRackCallback() {
            @Override
            public void onSuccess() {
                if (mRefreshListView != null) {
                    refreshData();
                }
            }

            @Override
            public void onFailure() {
            }
        });
        intent.removeExtra("add_novel_scheme");
    }
    

    /**
     * Banner add callbacks. A success hides the banner, which also moves the sign-in icon up, then
     * reloads the shelf. A failure only closes the overlay and shows a toast.
     */
    @Override
    public void onNovelAddSuccess() {
        hideBanner();
        hideLoadingDialog();
        refreshData();
    }

    @Override
    public void onNovelAddFail() {
        hideLoadingDialog();
        ToastUtils.showToast(mContext, "添加失败，请重试");
    }

    @Override
    public void onNovelAddStart() {
        showLoadingDialog();
    }

    /**
     * The loading dialog is created once, bound to the main looper. When the user is logged out,
     * login(24) is called; onLoginSuc case 24 calls this method again after a successful login.
     */
    private void addGiftNovel() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this,
                    new Handler(Looper.getMainLooper()), "添加中，请稍后...", 1000);
        }
        mLoadingDialog.showLoading();

        if (LoginManager.getInstance().isLoggedIn()) {
            BookRackUtils.addHuodongNovel(mContext, mGiftId,
                    new GiftNovelCallback() {
                        @Override
                        public void onGiftAdded() {
                            DataSend.sendLogWithValue("46", "106", "2");
                            ToastUtils.showToast(mContext, "添加成功，可在书架上阅读");
                            mLoadingDialog.dismissLoading();
                            refreshData();
                        }

                        @Override
                        public void onGiftAddFailed() {
                            mLoadingDialog.dismissLoading();
                            showRetryAddGiftDialog();
                        }
                    });

            DataSend.sendLogWithValue("46", "105", "2");

        } else {
            login(24);
        }
    }

    /**
     * Result callback for BookRackUtils.addHuodongNovel. A failure leads to the retry dialog.
     */
    public interface GiftNovelCallback {
        /** 赠书成功 */
        void onGiftAdded();

        /** 赠书失败 */
        void onGiftAddFailed();
    }

    /**
     * Skipped while the activity is finishing or while retryGiftDialog is showing. The right
     * button closes the dialog and calls addGiftNovel again.
     */
    private void showRetryAddGiftDialog() {
        if (isFinishing() || (retryGiftDialog != null && retryGiftDialog
                .isShowing())) {
            return;
        }

        final CustomDialog2 dialog = new CustomDialog2(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show1("添加失败，请重试", null, 0, "取消", "重试", new DialogButtonListener() {
            @Override
            public void onLeftBtnClicked() {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked() {
                addGiftNovel();
                dialog.dismiss();
            }
        });
    }

    /**
     * A lower-cased copy is used only for the prefix test. The regex runs on the original string,
     * so the bkey value keeps its case. The parameter name must still be written exactly "bkey".
     * Example: "...?bkey=Ab12&x=1" gives mSchemeBkey "Ab12" and mFrom FROM_SCHEME; when several
     * matches exist, the last one wins.
     */
    private void parseIntentString(String dataString) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "parseIntentString enter" + " dataString = "
                    + dataString);
        }
        if (TextUtils.isEmpty(dataString)) {
            return;
        }

        try {
            String temp = dataString;
            temp = temp.toLowerCase();
            if (temp.startsWith("sogousearch://extension4bookrack")) {
                String regex = "(bkey)=([^&]*)";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(dataString);
                while (matcher.find()) {
                    mSchemeBkey = matcher.group(2);
                    if (mSchemeBkey != null) {
                        mFrom = FROM_SCHEME;
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug(TAG, "parseIntentString" + " bkey="
                                    + mSchemeBkey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the md of the free novel to add; checkChannelSolution and createBookInfo match books
     * against it.
     */
    private void checkFromSchemeOld(Intent intent) {
        if (mDownloadBookFromSchemeOld) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "parseIntent: checkFromSchemeOld");
            }
            mSpecialNovelMd = intent
                    .getStringExtra("special_novel_md_for_scheme");
        }

    }

    /**
     * An absent extra parses to null. checkChannelSolution treats a null mBookInfo as nothing to
     * add.
     */
    private void checkSpecialChannel1(Intent intent) {

        String json = intent.getStringExtra("download_book");

        mBookInfo = GsonProvider.getGson().fromJson(json, BookJsonBean.class);
    }

    private void checkSpecialChannel3(Intent intent) {
        mSpecialBkey = intent.getStringExtra("download_book_bkey_for_ver3");
    }

    private void checkSpecialChannel4(Intent intent) {
        mSpecialNovelName = intent.getStringExtra("download_book_novel_name_in_asset");
    }

    private Context mContext;

    /**
     * mContext is assigned before any other step, because the callbacks and helpers below use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onCreate");
        }
        mContext = this;
        super.onCreate(savedInstanceState);

        // Without storage permission the splash screen restarts and this activity ends before
        // anything is registered. That is why onPause and onDestroy check the permission again
        // before touching resources.
        if (!PermissionHelper.isStorageGranted()) {
            SplashActivity.reStart();
            finish();
            return;
        }
        
        setEnterBookRackCount();

        EventBus.getDefault().register(this);// 注册

        // Parsing happens before the layout exists. Callbacks started from here must check for
        // null views.
        parseIntent(getIntent());

        if (!bindServiceFlag) {
            Intent intentService = new Intent(this, ReaderDownloadService.class);
            bindService(intentService, conn, Context.BIND_AUTO_CREATE);
        }

        // checkChannelSolution relies on this cached list for its duplicate checks, so it has to
        // be loaded before that call.
        mBookList = BookDownloadUtil.getCachedNovelItems();

        // If inflating the layout fails, the activity closes at once instead of running initUI on
        // a missing view tree.
        try {
        	layoutMain = LayoutInflater.from(this).inflate(R.layout.activity_bookrack, null);
        	setContentView(layoutMain);
        } catch (Throwable e) {
            e.printStackTrace();
            finishWithDefaultAnim();
            return;
        }
        initUI();
        initTabs();
        BookRackUtils.reportLoginFlagAndRefresh();
        checkChannelSolution();
        ShortcutCreator.checkShortcut(this);
        BookRackUtils.reportBookRackUv(mBookList);
        initSignIcon();
        
        // Both observers only redraw the sign-in icon; onDestroy removes them.
        loginObserver = new LoginObserver() {
			
			@Override
			public void onLogout(boolean isSucceed, String msg, int from) {
				updateSignIcon();
			}
			
			@Override
			public void onLoginSuccess(UserInfo2 userinfo, int type) {
				updateSignIcon();
			}
		};
		LoginManager.getInstance().addObserver(loginObserver);

		creditObserver = new CreditObserver() {
			@Override
			public void onCreditChanged() {
				updateSignIcon();
			}
		};
		CreditApi.addListener(creditObserver);
        
    }

    /**
     * Dark status-bar text is used only in day mode, against the novel background color.
     */
    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            mImmersionBar.statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).fitsSystemWindows(true).navigationBarEnable(false)
                    .statusBarColor(R.color.novel_bg)
                    .init();
        }
    }

    /**
     * The count stops at 11: a stored 10 becomes 11, but from 11 the computed 12 is never saved.
     * That lets checkShowChooseView's checks for counts 1, 5 and 10 each match only once.
     */
    private void setEnterBookRackCount(){
        int enterCount = ReaderPrefs.getEnterBookrackCountForSexDialog();
        enterCount++;
        if (enterCount < 12){
            ReaderPrefs.setEnterBookrackCountForSexDialog(enterCount);
        }
    }

    /**
     * The config stub is inflated on first use and starts hidden; BookrackConfigManager decides
     * what to show for the given tab.
     */
    private void checkShowConfigPop(int showTab){
        if (mConfigPop == null) {
            ViewStub configPopStub = (ViewStub) findViewById(R.id.config_pop);
            mConfigPop = configPopStub.inflate();
            mConfigPop.setVisibility(View.GONE);
        }
        BookrackConfigManager.getInstance().showBanners(BookRackActivity.this, mConfigPop, showTab);

    }

    /**
     * An explicit SHOW_CHOOSE_SEX extra wins and is removed, so it acts once. Otherwise the
     * chooser appears only while no sex mode is saved and the entry count is 1, 5 or 10.
     */
    private boolean checkShowChooseView() {
        boolean showChooseView = false;

        Intent intent = getIntent();
        if (intent.getBooleanExtra(SHOW_CHOOSE_SEX, false)) {
            showChooseView = true;
            intent.removeExtra(SHOW_CHOOSE_SEX);
        } else {
            if (ReaderPrefs.isSexModeSet()) {
                showChooseView = false;
            } else {
                int enterBookrackCount = ReaderPrefs.getEnterBookrackCountForSexDialog();
                if (enterBookrackCount == 1
                        || enterBookrackCount == 5
                        || enterBookrackCount == 10){
                    showChooseView = true;
                }
            }
        }
        return showChooseView;
    }
    
    @Override
    public void onPause() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onPause");
        }
        super.onPause();

        // The permission check mirrors onCreate: without permission the WebView and adapter were
        // never created.
        if (PermissionHelper.isStorageGranted()) {
            WebViewUtils.pauseView(mWebView);
            pauseNovelBannerAutoPlay();
        }
    }

    /**
     * Every resume reloads the shelf from cache, repositions the sign-in icon, counts the entry
     * source and rotates the search hint.
     */
    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onResume");
        }
        super.onResume();
        if (LoginManager.getInstance().isLoggedIn()) {
            hideLoginTipsView();
        }

        hideAddDialog();
        refreshData();
        checkSignIconLocation();
        sendStatistics();
       
        WebViewUtils.resumeView(mWebView);
        getHotWord();
    }

    /**
     * The fetch result is not read here. Both success and failure call updateHotWord, which reads
     * whatever recommendation JSON is stored, so the hint still moves to the next stored entry
     * when offline or on failure.
     */
    private void getHotWord() {
    	if(NetworkUtils.isNetworkAvailable(mContext)){
    		ServiceLocator.getNetworkClient().fetchSearchRecommend(mContext, new ParsedCallback<NovelSearchRecommandInfo>() {

    			@Override
    			public void parseInBackground(HttpResponse2<NovelSearchRecommandInfo> response) {}

    			@Override
    			public void onSuccess(HttpResponse2<NovelSearchRecommandInfo> response) {
    				updateHotWord();
    			}

    			@Override
    			public void onFailure(HttpResponse2<NovelSearchRecommandInfo> response) {
    				updateHotWord();
    			}
    		});
    	}else{
    		updateHotWord();
    	}
     
    }

    /**
     * Starting just past the current hint, the search picks the first title that is not already a
     * shelf book name, then persists its index and text. When every remaining title is on the
     * shelf, the hint stays as it was; the search does not wrap past the end. A missing array
     * raises an exception that the catch absorbs.
     */
    private void updateHotWord() {
        String novelRecommandInfo = KeyValueStorage.getInstance(this).getValue("key_novel_search_recommand_info");
        if(!TextUtils.isEmpty(novelRecommandInfo)){
            try {
                 JSONObject jsonObject = new JSONObject(novelRecommandInfo);
                 JSONArray jsonArray = jsonObject.optJSONArray(NovelSearchRecommandInfo.RECOMMEND_KEY);

                 // The search wraps to the start when the next index would run past the end.
                 // Example with 5 entries: index 4 restarts at 0, index -1 starts at 0, and index
                 // 1 starts at 2.
                 int startIndex = mHotwordIndex + 1 >= jsonArray.length() ? 0 : mHotwordIndex + 1;
                 for(int i = startIndex; i < jsonArray.length(); i++){
                     JSONObject hotwordInfo = jsonArray.optJSONObject(i);
                     String hotword = hotwordInfo.optString("title");
                     if (!hotwordInBookList(hotword)) {
                         mHotwordIndex = i;
                         mHotword = hotword;
                         mSearchHint.setHint(mHotword);
                         ReaderPrefs.getInstance().putInt("hotword_index", mHotwordIndex);
                         ReaderPrefs.getInstance().putString("hotword", mHotword);
                         break;
                     }
                 }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
           
        }
    }
    
    /**
     * Exact, case-sensitive comparison with each book name; an empty shelf matches nothing.
     */
    private boolean hotwordInBookList(String hotword){        
        if(ListUtils2.isEmpty(mBookList)){
            return false;
        }
        
        for(NovelItem novelItem : mBookList){
            if(hotword.equals(novelItem.getName())){
                return true;
            }
        }
        
        return false;
    }
    
    /** onNewIntent 回调的时候再处理intent **/
    @Override
    public void onNewIntent(Intent intent) {
        // The shelf is shown first, so a store tab from the previous intent is reset. setIntent
        // must come before parsing, because parseIntent, and sendStatistics in the following
        // onResume, read getIntent.
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "onNewIntent");
        }
        showBookrack();
        setIntent(intent);
        parseIntent(getIntent());

        initSelectedTab();
        checkChannelSolution();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRefreshListView.onRefreshComplete();
    }

    /**
     * unbindService throws when the connection is not bound, so it sits inside the try block with
     * the other cleanup that may fail. The observer and listener removals after it run even if
     * that block fails.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PermissionHelper.isStorageGranted()) {
            try {
                unbindService(conn);
                if (mReaderDownloadService != null) {
                    mReaderDownloadService.setBookRackObserver(null);
                }
                if (ReaderPrefs.isAutoExchangeSodou()) {
                    DataSend.sendLogPair("46", "47");
                }
                if (chooseSexView != null) {
                    chooseSexView.setListener(null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // 注销
            WebViewUtils.destroyView(mWebView);
            EventBus.getDefault().unregister(this);
            LoginManager.getInstance().removeObserver(loginObserver);
            CreditApi.removeListener(creditObserver);
            AddNovelRequestManager.getInstance(getApplicationContext())
                    .removeListener(this);
        }
    }

    /**
     * A visible loading overlay takes the first back press; only the next press reaches goBack.
     */
    @Override
    public void onBackPressed() {
        if (!hideLoadingDialog()) {
            goBack();
        }
    }

    /**
     * The cloud shelf can ask, through its result extra, for the store to open on the boy tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GOTO_BOOKCLOUD){
            if (data != null && data.getBooleanExtra(KEY_RESULT_ACTION_GOTO_BOOKSTORE, false)){
                goBookStore(TAB_ID_BOY);
            }
        }

    }

    /**
     * The three banner helpers walk adapter, header holder and banner manager, and do nothing
     * while any of them is still missing.
     */
    private void pauseNovelBannerAutoPlay(){
        if(mListAdapter != null
                && mListAdapter.getHeaderHolder() != null
                && mListAdapter.getHeaderHolder().getNovelBannerManager() != null){
            mListAdapter.getHeaderHolder().getNovelBannerManager().pauseBanner();
        }
    }

    private void restartNovelBannerAutoPlay(){
        if(mListAdapter != null
                && mListAdapter.getHeaderHolder() != null
                && mListAdapter.getHeaderHolder().getNovelBannerManager() != null){
            mListAdapter.getHeaderHolder().getNovelBannerManager().startAutoPlay();
        }
    }

    private void releaseNovelBanner(){
        if(mListAdapter != null
                && mListAdapter.getHeaderHolder() != null
                && mListAdapter.getHeaderHolder().getNovelBannerManager() != null){
            mListAdapter.getHeaderHolder().getNovelBannerManager().destroyBanner();
        }
    }

    /**
     * The display mode is saved and the listeners and banner are released before closing. An
     * external entry code with no activity below this one in the app's list opens EntryActivity,
     * so the user does not leave the app entirely.
     */
    private void finishMySelf() {
        SogouPrefs.getInstance().commitInt("bookRackMode",
                mListAdapter.getMode());
        AddNovelRequestManager.getInstance(getApplicationContext())
                .removeListener(this);
        hideLoginTipsView();
        releaseNovelBanner();
        BookrackConfigManager.getInstance().release();

        // The literal codes are FROM constants: 8 exchange time, 5 scheme, 1 bookshelf shortcut, 3
        // start page, 4 push, 9 share, 11 introduction and 6 novel shortcut. Profile (2), 7, 10,
        // 12 and -1 close normally.
        boolean isFinished = (8 == mFrom) || (5 == mFrom) || (1 == mFrom) || (3 == mFrom) || (4 == mFrom)
        		|| (9 == mFrom) || (11 == mFrom) || (6 == mFrom);

        if (isFinished && null == SogouApplication.getLastSecondActivityFromList()) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "finishMySelf:getLastSecondActivityFromList = null");
            }
            Intent toHome = new Intent(BookRackActivity.this,
                    EntryActivity.class);
            startActivity(toHome);
            finish();
        } else {
            finishWithDefaultAnim();
        }

    }

    private void checkLogin() {
    }

    /**
     * The empty BitmapDrawable background together with the touch interceptor means any touch on
     * the popup closes it and is consumed. initSetRawView then aligns its arrow.
     */
    private void initCloudPopWindow() {
        cloudPopWindowView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.window_bookrack_cloud_popmenu, null);
        cloudPopWindow = new SogouPopupWindow(cloudPopWindowView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        cloudPopWindow.setBackgroundDrawable(new BitmapDrawable());
        cloudPopWindow.setTouchable(true);
        cloudPopWindow.setFocusable(false);
        cloudPopWindow.setOutsideTouchable(false);
        cloudPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissCloudPopWindow();
                return true;
            }
        });
        initSetRawView();
    }

    /**
     * Closing the popup also records the tip as shown, so showCloudPopWindow never shows it again.
     */
    private void dismissCloudPopWindow() {
        try {
            if (cloudPopWindow != null && cloudPopWindow.isShowing()) {
                SogouPrefs.getInstance().commitBoolean(
                        "sogou_bookrack_login_menu_tips_shown",
                        true);
                cloudPopWindow.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown at most once per install, below the title bar and pushed to the right edge by an
     * x-offset of screen width minus 15. It closes itself after 5000 ms.
     */
    private void showCloudPopWindow() {
        if (isFinishing()) {
            return;
        }
        if (!SogouPrefs.getInstance().readBoolean(
                "sogou_bookrack_login_menu_tips_shown", false)) {
            if (cloudPopWindow != null) {
                cloudPopWindow.showAsDropDown(mTitleBar,
                        ScreenUtils.getScreenWidth() - 15,
                        0);
                mTitleBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissCloudPopWindow();
                    }
                }, 5000);
            }
        }
    }

    /**
     * Server tabs map onto defaultTabIds by position. Each tab view has its icon at child 0 and
     * its label at child 1. Example with two server tabs: the first two views get the server
     * labels and the other two are hidden. With no server tabs, all four stay visible with
     * built-in labels.
     */
    private void initTabs() {
        List<NovelInfoDataManager.TabsBean> tabs = NovelInfoDataManager.getInstance().getTabs();
        if (!ListUtils2.isEmpty(tabs)) {
            for (int i = 0; i < defaultTabIds.length; i++) {
                if (i < tabs.size()) {
                    NovelInfoDataManager.TabsBean bean = tabs.get(i);
                    ViewGroup vGroup = (ViewGroup) findViewById(defaultTabIds[i]);
                    loadTabIcon(defaultTabIds[i], false);
                    TextView child2 = (TextView) vGroup.getChildAt(1);
                    child2.setText(bean.getTab_name());
                    showTabIds.add(defaultTabIds[i]);
                } else {
                    findViewById(defaultTabIds[i]).setVisibility(View.GONE);
                }
            }
        } else {

            for (int i = 0; i < defaultTabIds.length; i++) {
                loadTabIcon(defaultTabIds[i], false);
                showTabIds.add(defaultTabIds[i]);
            }
        }
    }

    /**
     * Icons are reloaded so the night or day URL set matches, keeping the selected tab on its
     * chosen image.
     */
    @Override
    public void onNightModeChanged(boolean night) {
        super.onNightModeChanged(night);
        for (Integer tabId : showTabIds) {
            if (mChoosedId == tabId) {
                loadTabIcon(tabId, true);
            } else {
                loadTabIcon(tabId, false);
            }
        }
    }

    /**
     * A negative channel index leaves the icon untouched. With server data, the icon URL depends
     * on night mode and selection, with the built-in icon as placeholder. Without server data for
     * that index, only the built-in icon is set, and only when its resource id is positive.
     */
    private void loadTabIcon(int Id, boolean choosed) {
        List<NovelInfoDataManager.TabsBean> tabs = NovelInfoDataManager.getInstance().getTabs();

        int index = NovelInfoDataManager.getInstance().getChannelIndex(Id);

        if (index > -1) {
            ViewGroup vGroup = (ViewGroup) findViewById(Id);
            RecyclingImageView child1 = (RecyclingImageView) vGroup
                    .getChildAt(0);
            if (!ListUtils2.isEmpty(tabs) && index < tabs.size()) {
                NovelInfoDataManager.TabsBean bean = tabs.get(index);
                if (bean != null) {
                    if (NightModeHelper.isNightModeOn()) {
                        ImageCache
                                .create(choosed ? bean.getNightChoose_url() : bean
                                        .getNight_url())
                                .placeholder(
                                        NovelInfoDataManager.getInstance()
                                                .getChannelIcon(Id))
                                .reset(child1);
                    } else {
                        ImageCache
                                .create(choosed ? bean.getDayChoose_url() : bean
                                        .getDay_url())
                                .placeholder(
                                        NovelInfoDataManager.getInstance()
                                                .getChannelIcon(Id))
                                .reset(child1);
                    }

                }
            } else {
                int iconDefaultId = NovelInfoDataManager.getInstance()
                        .getChannelIcon(Id);
                if (iconDefaultId > 0) {
                    child1.setImageResource(iconDefaultId);
                }
            }
        }
    }

    /**
     * 初始化page
     */
    private void initSelectedTab() {

        // Tabs 2 to 5 open the store page. Tab 1 and any unknown value select the shelf button,
        // but an unknown value is still passed as-is to checkShowConfigPop.
        NovelCardUtils.maybeShowCardAfterSessions(this);
        switch (mShowTab) {
        case TAB_ID_BOOKRACK:
            setChoosedTabStyle(R.id.bookrack_button);
            checkShowConfigPop(TAB_ID_BOOKRACK);
            break;
        case TAB_ID_BOY:
        case TAB_ID_GIRL:
        case TAB_ID_CATEGORY:
        case TAB_ID_MISHUO:
            goBookStore(mShowTab);
            break;
        default:
            setChoosedTabStyle(R.id.bookrack_button);
            checkShowConfigPop(mShowTab);
            break;
        }
    }

    /**
     * Runs on every resume but removes the extra afterwards, so each intent is counted once. It
     * also overwrites mFrom from the extra, which finishMySelf reads later.
     */
    private void sendStatistics() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("BookRackActivity -> sendStatistics.");
        }
        if (getIntent() == null) {
            return;
        }
        if (getIntent().hasExtra(KEY_FROM)) {
            mFrom = getIntent().getIntExtra(KEY_FROM, -1);
            if (DebugLog.debugEnabled) {
                DebugLog.log("BookRackActivity -> sendStatistics from : " + mFrom);
            }
            switch (mFrom) {
            case FROM_NATIVE_BOOKRACK_SHORTCUT:
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("mid", MidUtils.getMid());
                hashMap.put("xid", MidUtils.getXid());
                if (SogouConstants.featureFlagU) {
                    DataSend.sendLogPair("23", "0");
                    UmengStat.onEventWithMap("icon_shortcut_novel_white",
                            hashMap);
                } else {
                    DataSend.sendLogPair("23", "7");
                    UmengStat.onEventWithMap("icon_shortcut_novel_color",
                            hashMap);
                }
                break;
            default:
                break;
            }
            getIntent().removeExtra(KEY_FROM);
        }
    }

    /**
     * The back button logs and then takes the same path as the system back key. The more button
     * toggles the menu, and when the menu opens, it syncs the mode label with the saved mode.
     */
    private void initTitleBar() {
        mTitleBar = (RelativeLayout) findViewById(R.id.bookrack_titlebar);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("46", "8");
                UmengStat.onEvent("novel_back_app");
                goBack();
            }
        });
        initSearchHint();

        findViewById(R.id.novel_center).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToNovelCenter();
                    }
                });
        more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.toggleVisibility(morePopView);
                if (morePopView.getVisibility() == View.VISIBLE) {
                    int mode = SogouPrefs.getInstance().readInt("bookRackMode",
                            0);
                    setBookrackMode(mode, false);
                }
                dismissCloudPopWindow();
                DataSend.sendLogPair("46", "30");
                UmengStat.onEvent("book_shelf_more");
            }
        });
    }


    /**
     * The last hint text and its index are restored from preferences, so the rotation in
     * updateHotWord continues across launches.
     */
    private void initSearchHint() {
        mSearchHint = (TextView) findViewById(com.video.R.id.title);
        mHotwordIndex = ReaderPrefs.getInstance().getInt("hotword_index", -1);
        mHotword = ReaderPrefs.getInstance().getString("hotword", null);

        if(!TextUtils.isEmpty(mHotword)){
            mSearchHint.setHint(mHotword);
        }
        mSearchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("46", "9");
                UmengStat.onEvent("novel_search");
                NovelSuggestionActivity.startActivity(BookRackActivity.this, 0);
                hideMenuPop();
            }
        });
    }

    /**
     * Tapping the menu backdrop closes it. Each item closes the menu before acting, except the
     * shortcut item, which does so only if the permission check has not already handled the tap.
     */
    private void initMorePop() {
        morePopView = (RelativeLayout) findViewById(R.id.bookrack_more_pop);
        morePopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.setVisible(morePopView, false);
            }
        });
        findViewById(R.id.pop_bookcloud).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("46", "19");
                        UmengStat.onEvent("bookcase_more_cloud");
                        hideMenuPop();
                        onBookCloudMenuItemClicked();
                    }
                });
        findViewById(R.id.pop_history).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMenuPop();
                        DataSend.sendLogPair("46", "78");
                        goReaderHistoryActvitiy();
                    }
                });
        findViewById(R.id.pop_local).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMenuPop();
                        DataSend.sendLogPair("46", "77");
                        BookRackUtils.openLocalBookScan(mContext);
                    }
                });

        findViewById(R.id.pop_shortcut).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShortcutCreator.checkShortcutPermission(
                                BookRackActivity.this,
                                new ShortcutManager.PermissionCallback() {
                                    @Override
                                    public void onResult(boolean alreadyHandled) {
                                        if (alreadyHandled) {
                                            return;
                                        }
                                        hideMenuPop();
                                        DataSend.sendLogPair("46", "31");
                                        UmengStat
                                                .onEvent("book_shelf_more_shortcut");
                                        if (DebugLog.debugEnabled) {
                                            DebugLog.debug(TAG,
                                                    "onMenuItemClick: shortcut,create bookrack shortcut");
                                        }
                                        ShortcutCreator
                                                .addShortcut(
                                                        BookRackActivity.this,
                                                        BookRackActivity.class,
                                                        R.string.shortcut_name_native_novel_bookrack,
                                                        R.drawable.icon_native_bookrack);
                                        ToastUtils
                                                .showToast(
                                                        BookRackActivity.this,
                                                        R.string.bookrack_add_shortcut_success);
                                    }
                                });
                    }
                });
        mBookrackMode = (TextView) findViewById(R.id.pop_switch_mode_text);
        findViewById(R.id.pop_switch_mode).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMenuPop();
                        if (mListAdapter.getMode() == 0) {
                            switchMode(1);
                        } else {
                            switchMode(0);
                        }
                    }
                });
        findViewById(R.id.pop_feedback).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMenuPop();
                        FeedbackActivity.startFeedbackActivity(BookRackActivity.this, "46");
                    }
                });
        findViewById(R.id.pop_refresh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMenuPop();
                        DataSend.sendLogPair("46", "11");
                        UmengStat.onEvent("novel_refresh");
                        // On a store tab, refresh reloads the WebView. On the shelf it syncs
                        // updates, but only when online.
                        if (mChoosedId != R.id.bookrack_button) {
                            refreshWebView();
                        } else {
                            if (NetworkUtils.isNetworkAvailable(BookRackActivity.this)) {
                                refresh();
                            } else {
                                ToastUtils.showToast(BookRackActivity.this,
                                        com.evrovan.base.R.string.no_network_alert);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the views in dependency order: initCloudPopWindow needs the more button from
     * initTitleBar, and initSexChoose may switch tabs that need the list and WebView. Any failure
     * finishes the activity.
     */
    private void initUI() {
        try {
            initTitleBar();
            initNetworkErrView();
            initBottomBar();
            initListView();
            initWebview();
            initCloudPopWindow();
		    initMorePop();
            initSexChoose();
        } catch (Throwable e) {
                e.printStackTrace();
                finish();
        }
    }

    /**
     * On the first entry the dialog opens the boy store tab itself, and the tab selection waits
     * for afterChooseSex. On the 5th or 10th entry, or when explicitly asked, the tab is selected
     * first and the dialog shown over it.
     */
    private void initSexChoose(){
        if(checkShowChooseView()){
            int enterCount = ReaderPrefs.getEnterBookrackCountForSexDialog();
            if (enterCount == 1) {
                initChooseSexDialog(true);
            } else {
                initSelectedTab();
                initChooseSexDialog(false);
            }
        } else {
            initSelectedTab();
            initAutoExchangeSodouDialog();
            checkLogin();
        }
    }
    
    /**
     * After a gender is chosen, the inline view hides, posts ChooseSexEvent so onChoosedSex
     * reloads store pages, and continues the normal start sequence.
     */
    private void initChooseSexView(){
        chooseSexView = (BookrackChooseSexView) findViewById(R.id.choose_sex_view);
        chooseSexView.setListener(new BookrackChooseSexView.ChooseSexListener() {
            @Override
            public void onGenderChosen(boolean isMale) {
                refreshData();
                chooseSexView.setVisibility(View.GONE);
                EventBus.getDefault().post(new ChooseSexEvent(isMale));
                initAutoExchangeSodouDialog();
                checkLogin();
                initSelectedTab();
            }

            @Override
            public void onSexSelected(int sex) {
                
            }
        });
        chooseSexView.show();
    }
    
    /**
     * Only onSexSelected is acted on. Values 1, 2 and 3 each log a different pair, with separate
     * codes for first launch and later entries.
     */
    private void initChooseSexDialog(final boolean isFirtLauch){
        if (isFirtLauch) {
            goBookStore(TAB_ID_BOY);
            DataSend.sendLogPair("46", "142");
        } else {
            DataSend.sendLogPair("46", "146");
        }

        NovelDialogHelper.getInstance().showChooseSexDialog(this, new BookrackChooseSexView.ChooseSexListener() {
            @Override
            public void onGenderChosen(boolean isMale) {

            }

            @Override
            public void onSexSelected(int sex) {
                afterChooseSex(isFirtLauch);
                if (sex == 1) {
                    DataSend.sendLogPair("46", isFirtLauch? "143" : "147");
                } else if(sex == 2){
                    DataSend.sendLogPair("46", isFirtLauch? "144" : "148");
                } else if(sex == 3){
                    DataSend.sendLogPair("46", isFirtLauch? "145" : "149");
                }
            }
        }, true);
    }
    
    /**
     * On first launch initSelectedTab was skipped before the dialog, so it runs here. The shelf is
     * shown explicitly when the target tab is the shelf.
     */
    private void afterChooseSex(boolean isFirstLauch){
        refreshData();
        initAutoExchangeSodouDialog();
        checkLogin();
        if (isFirstLauch){
            initSelectedTab();
            if(mShowTab == TAB_ID_BOOKRACK){
                showBookrack();
            }
        }
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread; initChooseSexView posts from
     * the UI thread. Only store tabs need reloading for the new preference.
     */
    @Subscribe
    public void onChoosedSex(ChooseSexEvent event) {
        if (mChoosedId != R.id.bookrack_button) {
            refreshWebView();
        }
    }

    private void initNetworkErrView() {
        mNetworkErrorPage = (RelativeLayout) findViewById(R.id.rl_net_error);
        mNoNetRefreshButton = (Button) findViewById(R.id.no_net_refresh);
        mNoNetRefreshButton.setBackgroundResource(R.drawable.novel_bookshelf_empty_btn_bg);
        mNoNetRefreshButton.setTextColor(getResources().getColor(R.color.empty_bookrack_btn));
        mNoNetRefreshButton.setOnClickListener(this);
    }

    /**
     * 初始化底bar
     */
    private void initBottomBar() {
        findViewById(R.id.bookrack_button).setOnClickListener(this);
        findViewById(R.id.bookstore_bookStore).setOnClickListener(this);
        findViewById(R.id.bookstore_catagray).setOnClickListener(this);
        findViewById(R.id.bookstore_sort).setOnClickListener(this);
        findViewById(R.id.bookstore_mishuo).setOnClickListener(this);
    }

    /**
     * Clears isShowBanner, hides the banner, then moves the sign-in icon up to the layout without
     * a banner.
     */
    public void hideBanner() {
    	isShowBanner = false;
        if(mListAdapter.getHeaderHolder().getNovelBannerManager() != null){
            mListAdapter.getHeaderHolder().getNovelBannerManager().hideBanner();
        }

        updateSignIconLocation(false);
    }

    /**
     * The log value records whether the user had already checked in today when tapping the icon.
     */
    private void initSignIcon() {
        ivSignIn = (NightImageView) findViewById(R.id.iv_sign_in_bookrack);
        ivSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	CreditApi.startSign(BookRackActivity.this, 3);
	        	
				if (CreditTaskManager2.isCheckedInToday(LoginManager.getInstance().getUserId())) {
					DataSend.sendLogWithValue("46", "48", "1");
				} else {
					DataSend.sendLogWithValue("46", "48", "0");
				}
			}
		});
        
        updateSignIcon();
    }
    
    /**
     * The checked-in image appears only for a logged-in user who has checked in today; every other
     * state shows the default image.
     */
    private void updateSignIcon() {
		if (!LoginManager.getInstance().isLoggedIn()) {
			ivSignIn.setImageResource(R.drawable.sign_pic01);
		} else if(CreditTaskManager2.isCheckedInToday(LoginManager.getInstance().getUserId())) {
			ivSignIn.setImageResource(R.drawable.sign_pic02);
		} else {
			ivSignIn.setImageResource(R.drawable.sign_pic01);
		}
    }

    /**
     * After the pay SDK is ready, device and account fields plus gender are packed into JSON,
     * AES-encrypted, URL-encoded and appended as the req query value of the gift page opened in
     * BrowserActivity. Gender falls back to 0 when shouldResetSexMode says so. Failures from the
     * SDK callbacks and from encoding are ignored.
     */
    private void goToGetSodouGiftActivity() {
        NovelPayUtils.initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "goToGetSodouGiftActivity init onSuccess: ");
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mid", MidUtils.getMid());
                    jsonObject.put("ver", SogouApplication.VERSION_NAME);
                    jsonObject.put("os", "android");
                    jsonObject.put("sgid", LoginManager.getInstance().getSgid());
                    jsonObject.put("passportid", LoginManager
                            .getInstance().getEncryptedUserId());
                    jsonObject.put("xid", MidUtils.getXid());
                    jsonObject.put("channel", MidUtils.getChannel(SogouApplication.getInstance()));
                    int mode = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
                    if (ReaderPrefs.getInstance().shouldResetSexMode(mode)) {
                        mode = 0;
                    }
                    jsonObject.put("gender", mode);
                    jsonObject.put("inittime", ReaderPrefs.getInstance().getLong(ReaderPrefs.userInitTime, 0));

                    //加密处理
                    String input = jsonObject.toString();
                    String encrypt = AesCipher.getInstance().encrypt(input);
                    String encode = URLEncoder.encode(encrypt, "UTF-8");
                    String url = "http://gift.example/aw/sodou/index.html#/?req=" + encode;
                    BrowserActivity.openUrl(mContext, "",
                            url, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onFailed() {

            }
        });
    }


    /**
     * A new manager is created on each call, and it runs its own exchange check immediately.
     */
    private void initAutoExchangeSodouDialog() {

        mAutoExchangeSodouManager = new AutoExchangeSodouManager(this);
        mAutoExchangeSodouManager.checkAutoExchange();
    }

    /**
     * Hiding the tips also saves a flag in preferences.
     */
    private void hideLoginTipsView() {
        if (loginTipsView != null
                && loginTipsView.getVisibility() == View.VISIBLE) {
            loginTipsView.setVisibility(View.GONE);
            SogouPrefs.getInstance().commitBoolean(
                    "sogou_login_do_not_show_tips", true);
        }
    }

    /**
     * A one-shot layout listener places the popup arrow under the centre of the more button:
     * rightMargin = button width / 2 - 7dp. Example: a 48px button at density 2 gives 24 - 14 =
     * 10px. The listener removes itself after the first layout pass.
     */
    private void initSetRawView() {
        try {
            readPopRaw = (ImageView) cloudPopWindowView
                    .findViewById(R.id.read_pop_raw);
            layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int rawWidthOffset = more.getWidth() / 2 - ScreenUtils.dp2px(7.0f);
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) readPopRaw
                                            .getLayoutParams();
                                    lp.rightMargin = rawWidthOffset;
                                    readPopRaw.setLayoutParams(lp);
                                    layoutMain.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化webview
     */
    private void initWebview() {
        // The progress bar starts hidden. The JsInvoker bridge is exposed to page scripts under
        // the name "JSInvoker".
        mProgressBar = new ProgressBarHolder(this,
                R.id.progress_view, R.id.bookrack_webview_progress);
        mProgressBar.hideProgress();
        mWebView = (LBSWebView) findViewById(R.id.bookstore_webview);
        mWebView.setIsEnableJSNightMode(true);
        BookRackWebViewClient myWebViewClient = new BookRackWebViewClient();
        mWebView.setCustomWebViewClient(myWebViewClient);
        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(
                this, mProgressBar));
        mWebView.addJavascriptInterface(new JsInvoker(this, mWebView),
                "JSInvoker");
    }

    /**
     * Runs on a plain thread: it downloads the free chapter list, loads it and passes it to the
     * download service on the UI thread. A missing service or a failed chapter-info download ends
     * quietly. Any exception, including a null mBookInfo, shows a failure toast.
     */
    public void downloadFreeNovel() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "downloadFreeNovel");
        }

        new Thread() {

            @Override
            public void run() {
                try {
                    mFreeChapterList = null;
                    if (BookDownloadUtil.downloadFreeChapterInfo(mBookInfo,
                            false)) {
                        mFreeChapterList = BookDownloadUtil
                                .loadFreeChapterInfo(mBookInfo.getId()).getChapterList();
                    }

                    if (mFreeChapterList != null && mReaderDownloadService != null) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug(TAG, "downloadNovel start download");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mReaderDownloadService != null) {
                                    mReaderDownloadService.downloadBook(
                                            mBookInfo, mFreeChapterList, 0,
                                            mFreeChapterList.size(), true);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showToast(BookRackActivity.this, "下载失败");
                        }
                    });
                    e.printStackTrace();
                }

            }

        }.start();

    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        // When buildUploadPara finds nothing to upload, or the network is down, the refresh
        // spinner is closed after 200 ms with a toast instead of syncing.
        mRefreshListView = (CommonPullToRefreshRecyclerview) findViewById(R.id.lv_book_rack);
        mRefreshListView.onRefreshComplete();
        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            
                    @Override
                    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                        if (BookRackUtils.buildUploadPara(mBookList) == null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshListView.onRefreshComplete();
                                    ToastUtils.showToast(BookRackActivity.this,
                                            R.string.book_refresh_succ);
                                }
                            }, 200);
                            return;
                        }
                        if (NetworkUtils.isNetworkAvailable(BookRackActivity.this)) {
                            refresh();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshListView.onRefreshComplete();
                                    ToastUtils.showToast(BookRackActivity.this,
                                            com.evrovan.base.R.string.no_network_alert);
                                }
                            }, 200);
                        }
                    }
                });
        mRecyclerView = mRefreshListView.getRefreshableView();
        /** 设置屏幕滑动时不加载图片 **/
        mRecyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view,
                            int scrollState) {
                        // Image loading pauses only while the list settles after a fling and
                        // resumes in any other state.
                        ImageCache
                                .setPaused(scrollState == RecyclerView.SCROLL_STATE_SETTLING);
                        /** pull up to load 20 more items **/
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE
                                && needRefreshListviewWhenPullUp) {
                            refreshListView();
                            needRefreshListviewWhenPullUp = false;
                        }

                    }

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {

                        // The lazy sync begins when the last visible position minus one passes
                        // mRefreshIndex and no earlier sync is pending.
                        int lastItem = mGridLayoutManager
                                .findLastVisibleItemPosition();
                        int booleanLength = mBookList.size();

                        if (booleanLength > 0
                                && lastItem - 1 > mRefreshIndex
                                && isNeedToSendRefreshCmd) {
                            isNeedToSendRefreshCmd = false;
                            refreshBookList(
                                    mBookList.subList(mRefreshIndex,
                                            booleanLength), false);
                        }
                    }
                });
        // Mode 0 restores the three-column cover grid and mode 1 a single-column list; the same
        // saved key is written by switchMode and finishMySelf.
        int mode = SogouPrefs.getInstance().readInt("bookRackMode", 0);
        if (mode == 0) {
            mGridLayoutManager = getCoverGridLayoutManager();
        } else {
            mGridLayoutManager = new GridLayoutManager(this, 1);
        }
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mListAdapter = new BookRackListViewAdapter(this);
        mListAdapter.setMode(mode);
        mListAdapter.setData(mBookList);
        mRecyclerView
                .addItemDecoration(new BookRackListViewAdapter.NovelSpaceItemDecoration(mListAdapter));
        mRecyclerView.setAdapter(mListAdapter);

    }

    /**
     * Three columns, where view types 0 and 5 span the whole row. Example: a type-0 item at
     * position 0 takes all three spans, and the following book items sit three per row.
     */
    private GridLayoutManager getCoverGridLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (mListAdapter.getItemViewType(position)) {
                case 0:
                case 5:
                    return 3;
                default:
                    return 1;
                }
            }
        });
        return layoutManager;
    }

    /**
     * The top margin is the banner height plus the exchange-bar height when a banner is shown,
     * otherwise just the exchange-bar height. Once the user has checked in today, the icon sits
     * flush right and 5dp lower.
     */
    private void updateSignIconLocation(boolean isBannerShowing) {
        if(ivSignIn == null){

            return;
        }
        isShowBanner = isBannerShowing;
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, // width
                RelativeLayout.LayoutParams.WRAP_CONTENT); // height
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 水平靠右
        lp.rightMargin = ScreenUtils.dp2px(5.0f);

        if (isShowBanner) {
            lp.topMargin = (int) (getResources().getDimension(R.dimen.book_rack_banner_height) + getResources()
                    .getDimension(R.dimen.book_rack_exchange_height));
        } else {
            lp.topMargin = (int) getResources().getDimension(R.dimen.book_rack_exchange_height);
        }
        if (CreditTaskManager2.isCheckedInToday(LoginManager.getInstance().getUserId())) {
            lp.rightMargin = 0;
            lp.topMargin += ScreenUtils.dp2px(5.0f);
        }
        ivSignIn.setLayoutParams(lp);
    }

    private void refresh() {
        refreshBookList(mBookList, true);
    }

    /**
     * A full refresh (isRefresh) redraws immediately and shows toasts. A lazy batch first advances
     * mRefreshIndex by min(size, 20) and re-arms the scroll trigger, and on success defers its
     * redraw to the next idle scroll state.
     */
    private void refreshBookList(final List<NovelItem> list,
            final boolean isRefresh) {

        if (!isRefresh) {
            mRefreshIndex = (list.size() < 20 ? list.size() : 20)
                    + mRefreshIndex;
            isNeedToSendRefreshCmd = true;
        }

        BookRackUtils.syncNovelUpdates(list, new RefreshCallback() {
            @Override
            public void onRefreshSucceeded() {
                if (isRefresh) {
                    refreshListView();
                    checkSignIconLocation();
                }
                mRefreshListView.onRefreshComplete();
                if (isRefresh) {
                    ToastUtils.showToast(BookRackActivity.this,
                            getString(R.string.book_refresh_succ));
                } else {
                    needRefreshListviewWhenPullUp = true;
                }

            }

            @Override
            public void onRefreshFailed() {
                mRefreshListView.onRefreshComplete();
                if (isRefresh) {
                    ToastUtils.showToast(BookRackActivity.this,
                            getString(R.string.book_refresh_failed));
                }
            }

        });
    }

    public static interface RefreshCallback {
        public void onRefreshSucceeded();

        public void onRefreshFailed();
    }

    /**
     * Only one delete dialog can show at a time. Whichever button closes it, the holder's shadow
     * is removed, and deleteNovel acts on mDeleteIndex.
     */
    public void showDeleteDialog(final BookRackBaseHolder holder) {
        if (isFinishing()) {
            return;
        }

        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }

        deleteDialog = new CustomDialog2(mContext);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show2("确定删除该小说吗？", null, 0, "取消", "删除",
                new DialogButtonListener() {

                    @Override
                    public void onLeftBtnClicked() {
                        deleteDialog.dismiss();
                        DataSend.sendLogPair("47", "27");
                        UmengStat.onEvent("book_novel_popup_can");
                    }

                    @Override
                    public void onRightBtnClicked() {
                        deleteDialog.dismiss();
                        deleteNovel();
                        DataSend.sendLogPair("47", "26");
                        UmengStat.onEvent("book_novel_popup_con");
                    }
                });

        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                holder.showShadow(false);
            }
        });

        DataSend.sendLogPair("47", "25");
        UmengStat.onEvent("book_novel_popup");

    }

    /**
     * Callers pass 2 to 5. Example: TAB_ID_MISHUO (5) loads the page for defaultTabIds[3],
     * bookstore_mishuo.
     */
    public void goBookStore(int showTab) {
        loadBookstoreUrl(defaultTabIds[showTab - 2]);
    }

    /**
     * The stub is inflated on first use. The local-book red dot shows until the local entry has
     * been tapped once.
     */
    public void showAddDialog() {
        DataSend.sendLogPair("46", "49");
        if (mAddNovelPop == null) {
            ViewStub addDialogStub = (ViewStub) findViewById(R.id.viewstub_add_choice_dialog);
            mAddNovelPop = addDialogStub.inflate();
            mAddNovelPop.findViewById(R.id.blank).setOnClickListener(this);
            mAddNovelPop.findViewById(R.id.to_cloud).setOnClickListener(this);
            mAddNovelPop.findViewById(R.id.to_bookstore).setOnClickListener(
                    this);
            mAddNovelPop.findViewById(R.id.to_reader_history)
                    .setOnClickListener(this);
            mAddNovelPop.findViewById(R.id.to_local_book).setOnClickListener(this);

            mLocalRedDot = findViewById(R.id.red_dot);
            if (!ReaderPrefs.getInstance().getBoolean("local_scan_novel_entry_reddot",
                    false)) {
                mLocalRedDot.setVisibility(View.VISIBLE);
            }
        }
        mAddNovelPop.setVisibility(View.VISIBLE);
    }

    public void hideAddDialog() {

        if (mAddNovelPop != null) {
            mAddNovelPop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.bookrack_button:
            DataSend.sendLogPair("46", "14");
            UmengStat.onEvent("novel_bookcase");

            showBookrack();

            break;
        case R.id.bookstore_bookStore:
            DataSend.sendLogPair("46", "15");
            DataSend.sendLogPair("46", "136");
            loadBookstoreUrl(v.getId());
            break;
        case R.id.bookstore_sort:

            DataSend.sendLogPair("46", "16");
            DataSend.sendLogPair("46", "137");
            loadBookstoreUrl(v.getId());
            break;
        case R.id.bookstore_catagray:
            DataSend.sendLogPair("46", "17");
            loadBookstoreUrl(v.getId());
            break;
        case R.id.bookstore_mishuo:
            DataSend.sendLogPair("46", "110");
            loadBookstoreUrl(v.getId());
            break;

        case R.id.blank:
            hideAddDialog();
            break;
        case R.id.to_bookstore:
            DataSend.sendLogPair("46", "52");
            hideAddDialog();
            goBookStore(TAB_ID_BOY);
            break;
        // The red dot is cleared and remembered the first time this entry is used; the scan opens
        // every time.
        case R.id.to_local_book:
            if (!ReaderPrefs.getInstance().getBoolean("local_scan_novel_entry_reddot",
                    false)) {
                ReaderPrefs.getInstance().putBoolean("local_scan_novel_entry_reddot",
                        true);
                mLocalRedDot.setVisibility(View.GONE);
            }
            DataSend.sendLogPair("46", "58");
            BookRackUtils.openLocalBookScan(mContext);
            break;        
        case R.id.to_reader_history:
            DataSend.sendLogPair("46", "51");
            goReaderHistoryActvitiy();
            break;

        case R.id.to_cloud:
            onBookCloudMenuItemClicked();
            DataSend.sendLogPair("46", "50");
            break;
        case R.id.no_net_refresh: {
            refreshWebView();
        }
            break;
        }

    }
    
    private void goReaderHistoryActvitiy(){
    	if(NetworkUtils.isNetworkAvailable(this)){
    		ReaderHistoryActivity.startReaderHistoryActivity(this, ReaderHistoryActivity.FROM_BOOK_RACK);
    	}else{
    		ToastUtils.showToast(this,"请检查网络");
    	}
    }

    /**
     * A stored special banner takes precedence over server banners. The icon is laid out for a
     * banner whenever the resulting list is non-empty.
     */
    private void checkSignIconLocation() {
        String bannerDataJson = ReaderPrefs.getInstance().getString("spe_banner_data", null);
        ChapterMark specialBanner = BannerJsonUtils
                .parseBannerJson(bannerDataJson);
        List<NovelInfoDataManager.NovelBannerItem> targetList = new ArrayList<NovelInfoDataManager.NovelBannerItem>();
        if(specialBanner != null){
            targetList.add(new NovelInfoDataManager.NovelBannerItem(100, specialBanner));
        }else {
            targetList = NovelInfoDataManager.getInstance().getBanners();
        }
        updateSignIconLocation(!ListUtils2.isEmpty(targetList));
    }

    /**
     * Reloads the current channel and resets mFirstLoad so the first link again loads in place.
     * When offline it does nothing, which leaves the error page visible.
     */
    public void refreshWebView() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (mWebView != null) {
                mFirstLoad = false;
                mWebView.loadUrl(NovelInfoDataManager.getInstance()
                        .getCurrentChannelUrl(mChoosedId));
                mWebView.setVisibility(View.VISIBLE);
            } else {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG,
                            "onClick refresh no network button, webview is null");
                }
            }
        }
    }

    /**
     * Swaps the WebView and error page for the list, restores the shelf tab state and banner
     * autoplay, and refreshes the search hint.
     */
    private void showBookrack() {
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
        hideNetworkErrorPage();

        if (mRefreshListView != null) {
        	mRefreshListView.setVisibility(View.VISIBLE);
        }
        if (ivSignIn != null) {
        	ivSignIn.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.hideProgress();
        }
        checkShowConfigPop(TAB_ID_BOOKRACK);
        setChoosedTabStyle(R.id.bookrack_button);
        getHotWord();

        restartNovelBannerAutoPlay();
    }

    private void hideNetworkErrorPage() {
        if (mNetworkErrorPage != null) {
            mNetworkErrorPage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The list is hidden and banner autoplay paused before the store page loads. When offline,
     * only the error page shows. Adding 2 to the channel index turns it back into a TAB_ID, e.g.
     * index 0 becomes 2, TAB_ID_BOY.
     */
    private void loadBookstoreUrl(int id) {
        if (mRefreshListView != null) {
            mRefreshListView.setVisibility(View.INVISIBLE);
        }
        pauseNovelBannerAutoPlay();
        if (ivSignIn != null) {
        	ivSignIn.setVisibility(View.GONE);
        }
        setChoosedTabStyle(id);
        if (NetworkUtils.isNetworkAvailable(this)) {
            mNetworkErrorPage.setVisibility(View.INVISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            mFirstLoad = false;
            mWebView.loadUrl(NovelInfoDataManager.getInstance()
                    .getEntranceUrl(id));
        } else {
            mNetworkErrorPage.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
        }
        checkShowConfigPop(NovelInfoDataManager.getInstance().getChannelIndex(id) + 2);
    }

    public void setmDeleteIndex(int mDeleteIndex) {
        this.mDeleteIndex = mDeleteIndex;
    }

    /**
     * With mChoosedId 0 there is no previous tab to clear. A missing view or resource is logged,
     * and the selection stays unchanged.
     */
    private void setChoosedTabStyle(int id) {
        try {
            if (mChoosedId != 0) {
                findViewById(mChoosedId).setSelected(false);
                loadTabIcon(mChoosedId, false);
            }
            findViewById(id).setSelected(true);
            loadTabIcon(id, true);
            mChoosedId = id;
        } catch (android.content.res.Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Paths are checked in a fixed order: channel 1, old scheme, channel 3, FROM_SCHEME, channel 2
     * and channel 4. Each add path first skips books already on the shelf, then registers this
     * activity and stores the command in mAddCmd. Only channel 3 shows the overlay at once; the
     * others rely on onRequestStart.
     */
    private void checkChannelSolution() {
        // 读取小说channel，判断是否有特殊的解决方案
        if (mDownloadBookSpecialFlag1 == true) {
            if (mBookInfo != null && !novelInBookrackByMd(mBookInfo.getBookMd())) {
                AddNovelRequestManager.getInstance(getApplicationContext())
                        .addListener(this);
                AddNovelRequestManager manager = AddNovelRequestManager
                        .getInstance(this);
                mAddCmd = manager.addFreeNovelInBackground(this,
                        mBookInfo.getId(), mBookInfo.getBookMd(), false);
            }

        } else if (mDownloadBookFromSchemeOld) {
            // 加入接口，后台添加
            if (!novelInBookrackByMd(mSpecialNovelMd)) {
                AddNovelRequestManager.getInstance(getApplicationContext())
                        .addListener(this);
                AddNovelRequestManager manager = AddNovelRequestManager
                        .getInstance(this);
                mAddCmd = manager.addFreeNovelInBackground(this, null,
                        mSpecialNovelMd, false);
            }

        } else if (mDownloadBookSpecialFlag3) {
            // 加入接口，后台添加
            if (!novelInBookrackByBkey(mSpecialBkey)) {
                AddNovelRequestManager.getInstance(getApplicationContext())
                        .addListener(this);
                AddNovelRequestManager manager = AddNovelRequestManager
                        .getInstance(this);
                mAddCmd = manager.addAuthNovelInBackground(this, mSpecialBkey);
                showLoadingDialog();
            }
        } else if (FROM_SCHEME == mFrom) {
            // 加入接口，后台添加到书架
            if (!novelInBookrackByBkey(mSchemeBkey)) {
                AddNovelRequestManager.getInstance(getApplicationContext())
                        .addListener(this);
                AddNovelRequestManager manager = AddNovelRequestManager
                        .getInstance(this);
                mAddCmd = manager.addAuthNovelInBackground(this, mSchemeBkey);
            }
        } else if (mDownloadBookSpecialFlag2) {
            addNovelForChannel2(this);
        } else if (mDownloadBookSpecialFlag4) {
            VrBookHelper.getInstance().queryVrBook(this, mSpecialNovelName,
                    false, new VrBookHelper.VrQueryCallback() {
                @Override
                public void onRequestStart() {
                    showLoadingDialog();
                }

                @Override
                public void onRequestSuccess() {
                    hideLoadingDialog();
                }

                @Override
                public void onRequestFailed() {
                    hideLoadingDialog();
                }
            });
        }
    }

    /**
     * The channel item comes from the activity if available; otherwise the APK scan runs on a
     * worker and parseNovelChannelItem handles the result afterwards.
     */
    private void addNovelForChannel2(Activity context) {
        showLoadingDialog();
        NovelChannelItem item = BookDownloadUtil
                .getChannelItemFromActivity(context);
        if (item != null) {
            parseNovelChannelItem(item);
        } else {
            AsyncTasks.submit(new AsyncTasks.ResultTask() {
                @Override
                public Object doInBackground() {
                    return fetchChannelItem();
                }

                @Override
                public void onResult(Object result) {
                    onChannelItemLoaded((NovelChannelItem) result);
                }

                public NovelChannelItem fetchChannelItem() {
                    NovelChannelItem rs = BookDownloadUtil
                            .scanNovelChannelFromApk();
                    return rs;
                }

                public void onChannelItemLoaded(NovelChannelItem result) {
                    parseNovelChannelItem(result);
                }
            });
        }
    }

    /**
     * Priority: an aid opens a banner scheme on a worker, a non-zero loc adds the auth novel by
     * bkey, a name starts a full-text search, and otherwise the free novel is added by md. When
     * the banner scheme fails, banner autoplay and the icon position are restored on the UI
     * thread.
     */
    private void parseNovelChannelItem(NovelChannelItem item) {
        hideLoadingDialog();
        if (item != null) {
            mNovelChannelItem = item;

            if (!TextUtils.isEmpty(mNovelChannelItem.getAid())) {
                AsyncTasks.submit(new Runnable() {
                    @Override
                    public void run() {
                        final BannerSchemeHandler bannerSchemeHandler = new BannerSchemeHandler(
                                BookRackActivity.this);
                        boolean rs = bannerSchemeHandler.openBannerScheme(
                                getApplicationContext(),
                                mNovelChannelItem.getAid(),
                                System.currentTimeMillis(), false);
                        if (!rs) {
                            // 获取失败时，将广告位置轮播，并显示签到位置
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListAdapter.getHeaderHolder() != null) {
                                        mListAdapter.getHeaderHolder()
                                                .getNovelBannerManager().startAutoPlay();
                                    }
                                    checkSignIconLocation();
                                }
                            });
                        }
                    }
                });

            } else if (mNovelChannelItem.getLoc() != 0) {
                if (!novelInBookrackByBkey(mNovelChannelItem.getBkey())) {
                    mSpecialBkey = mNovelChannelItem.getBkey();
                    AddNovelRequestManager.getInstance(getApplicationContext())
                            .addListener(this);
                    AddNovelRequestManager manager = AddNovelRequestManager
                            .getInstance(this);
                    mAddCmd = manager.addAuthNovelInBackground(this,
                            mSpecialBkey);
                }
            } else if (!TextUtils.isEmpty(mNovelChannelItem.getName())) {
                SogouSearchActivity.gotoSearch(this, mNovelChannelItem.getName() + "全文在线免费阅读",
                        27);
            } else if (!novelInBookrackByMd(mNovelChannelItem.getMd())) {
                AddNovelRequestManager.getInstance(getApplicationContext())
                        .addListener(this);
                AddNovelRequestManager manager = AddNovelRequestManager
                        .getInstance(this);
                mAddCmd = manager.addFreeNovelInBackground(this, null,
                        mNovelChannelItem.getMd(), false);
            }
        }
    }

    /**
     * 判断小说是否已经在书架中，若在则不必再请求数据
     */
    private boolean novelInBookrackByMd(String bookMd) {
        // An empty md counts as not on the shelf, so callers go ahead and request an add.
        if (!TextUtils.isEmpty(bookMd)) {
            for (NovelItem novelItem : mBookList) {
                if (!TextUtils.isEmpty(novelItem.getBookMd())
                        && novelItem.getBookMd().equals(bookMd)) {
                    DebugLog.debug(TAG, "novelInBookrackByMd: md= " + bookMd);
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 判断小说是否已经在书架中，若在则不必再请求数据
     */
    private boolean novelInBookrackByBkey(String bkey) {
        // Entries with localDeleted == 1 are skipped, so a book deleted locally counts as absent
        // and can be added again.
        if (!TextUtils.isEmpty(bkey)) {
            for (NovelItem novelItem : mBookList) {
                if (!TextUtils.isEmpty(novelItem.getBkey())
                        && novelItem.getBkey().equals(bkey)) {
                    if (novelItem.getLocalDeleted() != 1){
                        DebugLog.debug(TAG, "novelInBookrackByBkey: bkey= " + bkey);
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Always reloads the list. Shelf visibility, and the sign-in icon depending on the
     * credits-exchange switch, change only while the shelf tab is selected.
     */
    public void refreshData() {
        if (mRefreshListView == null) {
            return;
        }
        refreshListView();

        if (mChoosedId == R.id.bookrack_button) {
            mRefreshListView.setVisibility(View.VISIBLE);
            if (NovelInfoDataManager.isExchangeCreditsEnabled()){
            	ivSignIn.setVisibility(View.VISIBLE);
            }else{
            	ivSignIn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pull-to-refresh is disabled for an empty shelf, since there is nothing to sync.
     */
    private void refreshListView() {
        if (!afterOnCreate) {
            mBookList = BookDownloadUtil.getCachedNovelItems();
        } else {
            afterOnCreate = false;
        }
        if (ListUtils2.isEmpty(mBookList)) {
            mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        mListAdapter.setData(mBookList);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Casts every element, so a list holding any other CardItem type throws ClassCastException. A
     * null input returns null.
     */
    public static List<NovelItem> convertToNovel(List<CardItem> data) {
        if (data == null) {
            return null;
        }
        List<NovelItem> rs = new ArrayList<NovelItem>();
        for (int i = 0; i < data.size(); i++) {
            NovelItem item = (NovelItem) data.get(i);
            rs.add(item);
        }
        return rs;
    }

    /**
     * Views are looked up once. A tap on the dim container hides it, while the inner view swallows
     * taps so they do not reach the container.
     */
    public void showLoadingDialog() {
        if (mLoadingViewContainer == null) {
            mLoadingViewContainer = findViewById(R.id.loading_dialog_container);
            mLoadingViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadingViewContainer.setVisibility(View.GONE);
                }
            });
            mloadingView = findViewById(R.id.novel_wait_dialog);
            mloadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (mLoadingViewContainer.getVisibility() != View.VISIBLE) {
            mLoadingViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns whether the overlay was visible, which lets onBackPressed use the first press just
     * to close it.
     */
    public boolean hideLoadingDialog() {
        boolean isDialogShown = mLoadingViewContainer != null
                && mLoadingViewContainer.getVisibility() == View.VISIBLE;
        if (isDialogShown) {
            mLoadingViewContainer.setVisibility(View.GONE);
        }
        return isDialogShown;
    }

    /**
     * Acts only on type 1001 for this activity's own command. refreshData must run first so
     * mBookList holds the new book; createBookInfo can then find it and downloadSpecialNovel start
     * its chapters.
     */
    @Override
    public void onRequestSuccess(JSONObject rs, int type, AddCardItemCommand cmd) {
        try {
            if (type == 1001 && cmd == mAddCmd) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG,
                            " bookrack onRequestSuccess typeId = " + type);
                }
                hideLoadingDialog();
                refreshData();
                createBookInfo();
                downloadSpecialNovel();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onRequestStart(int type, AddCardItemCommand cmd) {
        if (cmd == mAddCmd) {
            showLoadingDialog();
        }
    }

    /**
     * Only channel 2 and 3 failures leave a trace. A banner JSON built from type 0 or 2 and
     * mSpecialBkey is stored under spe_banner_data, which checkSignIconLocation reads to lay out
     * the icon.
     */
    @Override
    public void onRequestFail(int type, AddCardItemCommand cmd) {
        if (mAddCmd == cmd) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "onRequestFail() called with: " + "typeId = ["
                        + type + "], cmd = [" + cmd + "]");
            }
            if (mDownloadBookSpecialFlag2 || mDownloadBookSpecialFlag3) {
                hideLoadingDialog();
                int bannerType;
                if (mDownloadBookSpecialFlag2) {
                    bannerType = 0;
                } else {
                    bannerType = 2;
                }
                String bannerData = BannerJsonUtils.buildBannerJson(bannerType, mSpecialBkey);
                ReaderPrefs.getInstance().putString("spe_banner_data", bannerData);
                if (mListAdapter.getHeaderHolder() != null
                        && mListAdapter.getHeaderHolder().getNovelBannerManager() != null) {
                    mListAdapter.getHeaderHolder().getNovelBannerManager().startAutoPlay();
                }

                checkSignIconLocation();
            }
        }
    }

    /**
     * The old scheme always downloads the free chapters. Channel 2 does so for loc 0 unless the
     * book is a free VR title, and uses new auth chapters otherwise. Channel 3 always fetches new
     * auth chapters.
     */
    private void downloadSpecialNovel() {
        if (mDownloadBookFromSchemeOld) {
            downloadFreeNovel();
        } else if (mDownloadBookSpecialFlag2) {
            if (mBookInfo.getLoc() == 0) {
                if (mBookInfo.getIsFreeVr() != 1) {
                    downloadFreeNovel();
                }

            } else {
                AuthBookDownloadUtils.downloadNewChapters(mBookInfo);
            }
        } else if (mDownloadBookSpecialFlag3) {
            AuthBookDownloadUtils.downloadNewChapters(mBookInfo);
        }
    }

    /**
     * Finds the freshly added book in mBookList, by bkey or md depending on the path. Auth books
     * from channel 3, and non-VR auth books from channel 2, are marked special in the database;
     * channel-2 free VR books get the VR flag.
     */
    private void createBookInfo() {
        if (mFrom == FROM_SCHEME) {
            for (NovelItem novelItem : mBookList) {
                if (mSchemeBkey != null && mSchemeBkey.equals(novelItem.getBkey())) {
                    mBookInfo = novelItem;
                    if (mIsGiftNovel){
                        CardDbAdapter.openDatabase().setSpecialAuthNovel(mBookInfo.getBkey(), 1);
                        mIsGiftNovel = false;
                    }
                    break;
                }
            }
        }
        if (mDownloadBookSpecialFlag3) {
            for (NovelItem novelItem : mBookList) {
                if (novelItem.getBkey().equals(mSpecialBkey)) {
                    mBookInfo = novelItem;
                    if (mBookInfo.getLoc() != 0) {
                        CardDbAdapter.openDatabase().setSpecialAuthNovel(mBookInfo.getBkey(), 1);
                    }
                    break;
                }
            }

        } else if (mDownloadBookSpecialFlag2) {
            if (mNovelChannelItem.getLoc() == 0) {
                for (NovelItem novelItem : mBookList) {
                    if (novelItem.getBookMd().equals(mNovelChannelItem.getMd())) {
                        mBookInfo = novelItem;
                        break;
                    }
                }
            } else {
                for (NovelItem novelItem : mBookList) {
                    if (novelItem.getBkey()
                            .equals(mNovelChannelItem.getBkey())) {
                        mBookInfo = novelItem;
                        break;
                    }
                }
            }

            if (mNovelChannelItem != null) {
                if (mNovelChannelItem.isFreeVr()) {
                    CardDbAdapter.openDatabase().setIsFreeVr(
                            mBookInfo.getId(), 1);
                } else {
                    if (mNovelChannelItem.getLoc() != 0) {
                        CardDbAdapter.openDatabase().setSpecialAuthNovel(
                                mBookInfo.getBkey(), 1);
                    }
                }
            }
        } else if (mDownloadBookFromSchemeOld) {
            for (NovelItem novelItem : mBookList) {
                if (novelItem.getBookMd().equals(mSpecialNovelMd)) {
                    mBookInfo = novelItem;
                    break;
                }
            }
        }

    }

    /** 删除小说 **/
    @MainThread
    private void deleteNovel() {
        // Transcoded books are deleted by wkey, or by a key built from site, name and author, and
        // their files removed. Local books lose their row and folder, and some other types only
        // their table row. Other books go through uploadNovel before their database row is
        // deleted. Afterwards the item leaves mBookList and the adapter redraws.
        if (mBookList == null ||
                mDeleteIndex < 0 || mDeleteIndex >= mBookList.size()) {
            return;
        }

        NovelItem novel = mBookList.get(mDeleteIndex);
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "novel = " + novel.getName() + "/" + novel.getAuthor());
        }

        novel = mBookList.get(mDeleteIndex);
        if (novel.isTransCodeNovel()) {
            NovelChapterInfo chapterInfo = new NovelChapterInfo();
            chapterInfo.setSite(novel.getSite());
            chapterInfo.setName(novel.getName());
            chapterInfo.setAuthor(novel.getAuthor());
            if (TextUtils.isEmpty(novel.getWkey())) {
                TransCodeNovelTable.deleteById(TransCodeNovelTable.buildChapterKey(chapterInfo));
            } else {
                TransCodeNovelTable.deleteById(novel.getWkey());
            }
            FileCopyUtils.deleteFile(new File(PathManager.getInternalFilesDir()
                    + TransCodeManager.TRANS_CODE_DIR + novel.getId() + "/"));
        } else if (novel.isLocalNovel()) {
            LocalNovelTable.deleteById(novel.getId());
            FileCopyUtils.deleteFile(new File(PathManager.getInternalFilesDir() + novel.getId() + "/"));
        } else if (novel.isMiNovel()) {
            MiNovelTable.deleteById(novel.getId());
        } else {
            BookRackUtils.uploadNovel(novel);

            // 删除本地小说
            CardDbAdapter.getInstance(this).deleteNovel(novel.getId());
        }

        mBookList.remove(mDeleteIndex);
        mListAdapter.setData(mBookList);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * The first visible position is saved before the layout manager is swapped, because a new
     * manager starts at the top; it is restored afterwards with offset 0.
     */
    public void switchMode(int mode) {
        if (mode == mListAdapter.getMode()) {
            return;
        }
        mListAdapter.setMode(mode);
        if (mode == mListAdapter.getMode()) {
            int position = mGridLayoutManager.findFirstVisibleItemPosition();
            if (mode == 0) {
                mGridLayoutManager = getCoverGridLayoutManager();
            } else {
                mGridLayoutManager = new GridLayoutManager(this, 1);
            }
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mListAdapter.notifyDataSetChanged();
            mGridLayoutManager.scrollToPositionWithOffset(position, 0);
            setBookrackMode(mode, true);
            SogouPrefs.getInstance().commitInt("bookRackMode", mode);
        }
    }

    /**
     * Mode 1 gets the cover-mode selector and label, mode 0 the list-mode ones, and other values
     * leave the label unchanged. Statistics are sent only when the change came from the user.
     */
    private void setBookrackMode(int mode, boolean isUserInit) {
        if (mode == 1) {
            Drawable img = getResources().getDrawable(
                    R.drawable.selector_bookrack_covermode);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            mBookrackMode.setCompoundDrawables(null, img, null, null);
            mBookrackMode.setSelected(true);
            mBookrackMode.setText("封面模式");
            if (isUserInit) {

                DataSend.sendLogPair("46", "75");
                UmengStat.onEvent("book_bookcase_list");
            }
        } else if (mode == 0) {
            Drawable img = getResources().getDrawable(
                    R.drawable.selector_bookrack_listmode);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            mBookrackMode.setCompoundDrawables(null, img, null, null);
            mBookrackMode.setSelected(true);
            mBookrackMode.setText("列表模式");
            if (isUserInit) {
                DataSend.sendLogPair("46", "76");
                UmengStat.onEvent("book_bookcase_view");
            }
        }
    }

    /**
     * Order of precedence: close the add popup; on a store tab, take one WebView back step if a
     * page was followed; otherwise close the activity.
     */
    public void goBack() {
        hideMenuPop();
        if (mAddNovelPop != null && mAddNovelPop.getVisibility() == View.VISIBLE) {
            mAddNovelPop.setVisibility(View.GONE);
        } else if (mChoosedId != R.id.bookrack_button) {
            if (mFirstLoad && mWebView.tryGoBack()) {
                mFirstLoad = false;
            } else {
                finishMySelf();
            }
        } else {
            finishMySelf();
        }
    }

    private void hideMenuPop() {
        ViewUtils.setVisible(morePopView, false);
    }

    private void showMenuPop() {
        ViewUtils.setVisible(morePopView, true);
    }

    private class BookRackWebViewClient extends CustomWebView.CustomWebViewClient {
        @Override
        public boolean interruptShouldOverrideUrlLoading(WebView view,
                String url, WebResourceRequest request) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG,
                        "interruptShouldOverrideUrlLoading" + " url=" + url);
            }
            // Chapter-detail URLs, and any link after the first in-place load, open in
            // NovelWebViewActivity and return true. The first URL after a loadUrl returns false,
            // so it loads in this WebView.
            if (mFirstLoad || NovelUtils.isCptDetailUrl(url)) {
                TitleBarWebViewActivity.gotoTitleBarWebViewActivity(
                        BookRackActivity.this, NovelWebViewActivity.class, url);
                overridePendingTransition(R.anim.activity_in_from_right,
                        R.anim.no_move);
            } else {
                mFirstLoad = true;
                return false;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "onPageStarted" + " url=" + url);
            }
            hideNetworkErrorPage();
        }

        /**
         * Any load error hides the WebView and shows the error page; onPageStarted hides it again
         * on the next load.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mWebView.setVisibility(View.INVISIBLE);
            mNetworkErrorPage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        	return super.shouldInterceptRequest(view, url);
		}
    }

    /**
     * Needs the network. A logged-out user goes through login(19), and onLoginSuc then opens the
     * cloud shelf.
     */
    private void onBookCloudMenuItemClicked() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                login(19);
            } else {
                gotoBookCloudActivity();
            }
        } else {
            ToastUtils.showToast(this, "请检查网络");
        }
    }

    /**
     * The result is handled in onActivityResult under REQUEST_CODE_GOTO_BOOKCLOUD.
     */
    public void gotoBookCloudActivity() {
        startActivityForResult(new Intent(this, BookCloudActivity.class),
                REQUEST_CODE_GOTO_BOOKCLOUD);
    }

    private void goToNovelCenter() {
        DataSend.sendLogPair("46", "40");
        Intent intent = new Intent(this, NovelCenterActivity.class);
        startActivityWithDefaultAnim(intent);
    }

    /**
     * A logged-out user goes through login(16); onLoginSuc then continues to the gift page.
     */
    public void clickSodouGiftEntrance() {
        DataSend.sendLogPair("46", "135");
        if (LoginManager.getInstance().isLoggedIn()) {
            goToGetSodouGiftActivity();
        } else {
            login(16);
        }
    }

	/**
	 * Both handlers run on the main thread. A list change reloads the data and repositions the
	 * icon; a refresh event only redraws the existing items.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BookListChangedEvent event) {
		refreshData();
		
		checkSignIconLocation();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BookListRefreshEvent event) {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
    
    /**
     * The type number comes back to onLoginSuc, which uses it to resume the action that needed the
     * login.
     */
    private void login(int type) {
        if(NetworkUtils.isNetworkAvailable(this)){
            LoginManager.getInstance().loginFromActivity(this, type);
        }else{
            ToastUtils.showToast(this, "请检查网络");
        }
    }

    /**
     * Types 7, 16, 19 and 24 resume the novel center, the gift page, the cloud shelf and the gift
     * add. The cloud shelf is posted to the title layout so it starts after the current UI pass.
     */
    @Override
    public void onLoginSuc(UserInfo2 userInfo, int type) {
        super.onLoginSuc(userInfo, type);
        if (userInfo != null) {
        	updateSignIcon();
            switch (type) {
                case 7:
                    goToNovelCenter();
                    break;
                case 16:
                    goToGetSodouGiftActivity();
                    break;
                case 19:
                    findViewById(R.id.title_layout).post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoginTipsView();
                            gotoBookCloudActivity();
                        }
                    });
                    break;
                case 24:
                    addGiftNovel();
                    break;
                default:
                    break;
            }

        }
    }

    public interface ReadLengthCallback {
        void onSucc(ReadLengthInfo info);
    }

}
