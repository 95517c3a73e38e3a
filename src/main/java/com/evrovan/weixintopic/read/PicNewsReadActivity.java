/*
 * Shows a picture-news article, passed in the launch intent as a NewsEntity, in a WebView with a
 * title bar, a bottom bar for favoriting, sharing and comments, a pop-up menu and a screenshot
 * overlay. onCreate reads the entity and rewrites its URL with a 1-based group_index for the
 * starting picture. It then builds the views, loads the page and starts a ReadingTimer; onResume
 * and onPause resume and pause the timer, and onDestroy stops it and reports the reading time.
 * Links to other URLs and the long-press "识图"/"来源" items open follow-up activities instead of
 * loading in place. Clicks, keys, menu items and share-dialog callbacks lead into a shared set of
 * on...Clicked handlers that work on entity, mUrl and mWebView.
 */
package com.evrovan.weixintopic.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.dlg.WeixinDialogs;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.search.result.SaveImageTask;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LottieResources;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.activity.CommentListActivity;
import com.evrovan.weixintopic.read.comment.helper.CommentController;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.evrovan.weixintopic.read.view.PicReadFirstTitleBar;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, error-page retry, long-press dialog items,
 * bottom menu items and comment-host callbacks, so those callbacks all land in the methods below.
 */
public class PicNewsReadActivity extends BaseActivity implements View.OnClickListener,
        LoadingView2.RefreshListener, LongClickDialog.OnLongClickItemListener, BottomBarMenu.MenuListener, CommentHost {

    /**
     * Intent extra holding the entry-point code; it is read into mFrom, turned into a statistics
     * source string by fromToSource and compared with FROM_SEARCH_RESULT when reporting shares.
     */
    public static final String KEY_FROM = "key_from";

    private static final String TAG = "WeixinNewsReadActivity";

    /**
     * Keys into the SparseArray given to showLongClickDialog, each mapped to a URL; the same value
     * is used as the dialog item id so onLongClickItem can look the URL up again.
     */
    public static final int ID_LONG_CLICK_SAVE_PIC = 0;
    public static final int ID_LONG_CLICK_SAVE_SOURCE = 1;
    public static final int ID_LONG_CLICK_SAVE_SEARCH = 2;

    /**
     * Bottom-menu item ids dispatched by onMenuClicked; initBottomMenu builds items only for
     * refresh, report and feedback.
     */
    public static final int ID_MENU_REFRESH = 0;
    public static final int ID_MENU_DISLIKE = 1;
    public static final int ID_MENU_REPORT = 2;
    public static final int ID_MENU_FEEDBACK = 3;

    /**
     * Private intent extra keys used only between gotoPicNewsReadActivity and initData.
     */
    private static final String KEY_ENTITY = "entity";
    private static final String KEY_PIC_INDEX = "pic_index";

    private ViewGroup webViewContainer;

    private CommentController cyCommentController;

    private CustomWebView mWebView;
    private PicReadFirstTitleBar titleBar;
    private LoadingView2 errorPage;
    private LinearLayout bottomBar;
    private SogouImageButton btnCollect, btnShare;
    private LottieAnimationView collectLottie;

    private ReadingTimer mReadingTimer;

    private View mCaptureTitleLayout;
    private View mCaptureLayout;
    private ImageView mCaptureShortImage;
    private TextView mCaptureText, mCaptureTipText;
    private View mFlResultContainer;
    /**
     * Screenshot of mFlResultContainer taken in startShortViewCapture, shared by the save and
     * share buttons of the capture overlay and recycled in releaseCaptureDatas.
     */
    private Bitmap mCaptureBitmap;

    private NewsEntity entity;
    private String mUrl;
    /**
     * Entry-point code from KEY_FROM, defaulting to 0 when the extra is absent.
     */
    private int mFrom;

    /**
     * Set by fullScreen; while true, the menu key does nothing in onKeyDown and onKey.
     */
    private boolean isFullScreen;
    /**
     * Set by onKeyDown after it handles the menu key and cleared by onKey, so a key press seen by
     * both paths triggers onSetBtnClicked once.
     */
    private boolean isMenuLocked;
    private BottomBarMenu bottomMenu;

    private CommentNumController commentNumController;

    /**
     * Opens the gallery at the first picture (index 0).
     */
    public static void gotoPicNewsReadActivity(Context context, NewsEntity entity, int from) {
        gotoPicNewsReadActivity(context, entity, 0, from);
    }

    /**
     * Packs entity, picture index and entry code into the intent; any Throwable during launch is
     * printed and swallowed, so callers never see a failure.
     */
    public static void gotoPicNewsReadActivity(Context context, NewsEntity entity, int picIndex, int from) {
        try {
            Intent intent = new Intent(context, PicNewsReadActivity.class);
            intent.putExtra(KEY_ENTITY, entity);
            intent.putExtra(KEY_PIC_INDEX, picIndex);
            intent.putExtra(KEY_FROM, from);
            start(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an Activity context can apply the slide-in transition; any other context needs
     * FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from a non-Activity
     * context without it.
     */
    private static void start(Context context, Intent intent) {
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            act.startActivity(intent);
            act.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_news_read);
        cyCommentController = new CommentController(this);
        ActivityStack.push(this);
        if (!initData()) {
            finish();
        } else {
            // initViews must run before loadUrl because it assigns mWebView, and the timer starts
            // only after the load is issued.
            initViews();
            initWebViewCapture();
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "mUrl : " + mUrl);
            }
            mWebView.loadUrl(mUrl);
            dataStat("35", "weixin_picturenews_show");
            mReadingTimer = ReadingTimer.start();
        }
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (null != mImmersionBar) {
            mImmersionBar.fitsSystemWindows(true).statusBarDarkFont(false).statusBarColor(R.color.title_bar_bg_pic_news).init();
        }
    }

    @Override
    public void onNightModeChanged(boolean on) {
        super.onNightModeChanged(on);
        if (null != mImmersionBar) {
            mImmersionBar.fitsSystemWindows(true).statusBarDarkFont(false).statusBarColor(R.color.title_bar_bg_pic_news).init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewUtils.resumeView(mWebView);
        if (mReadingTimer != null) {
            mReadingTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
        if (mReadingTimer != null) {
            mReadingTimer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentNumController != null) {
            commentNumController.unregisterEvents();
        }
        if (cyCommentController != null) {
            cyCommentController.release();
        }
        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            WebViewUtils.destroyView(mWebView);
        }
        ActivityStack.remove(this);
        // The timer exists only if onCreate got past initData, which also guarantees entity is
        // non-null for entity.type; the log value has the form type#readingTime.
        if (mReadingTimer != null) {
            long readingTime = mReadingTimer.stop();
            ArticleFavorHelper.sendReadingTime(
                    entity, readingTime, false, WeixinHeadlineReadFirstActivity.fromToSource(mFrom), null, 0.0F, null);
            DataSend.sendLogWithValue("38",
                    "132",
                    entity.type+"#"+readingTime);
        }
        CommentToast.dismiss();
        releaseCaptureDatas();
    }

    private void initErrorPage() {
        // The error page overlays webViewContainer and uses this activity as its RefreshListener,
        // so its retry action ends in onRefresh.
        errorPage = new LoadingView2(this, webViewContainer, this);
    }

    /**
     * Returns false when the intent carries no entity, which makes onCreate finish; otherwise mUrl
     * must be set before groupPicIndex rewrites it.
     */
    private boolean initData() {
        Intent intent = getIntent();
        entity = (NewsEntity) intent.getSerializableExtra(KEY_ENTITY);
        boolean res;
        if (entity == null) {
            res = false;
        } else {
            res = true;
            mUrl = entity.getUrl();
            groupPicIndex(intent.getIntExtra(KEY_PIC_INDEX, 0));
            mFrom = intent.getIntExtra(KEY_FROM, 0);
            final String source = WeixinHeadlineReadFirstActivity.fromToSource(mFrom);
            // A comment action is reported once per opening, with the source derived from the
            // entry code.
            ArticleFavorHelper.sendCommentAction(entity, source);
        }
        return res;
    }

    /**
     * Wires the screenshot overlay; it stays hidden until startShortViewCapture shows it.
     */
    private void initWebViewCapture() {
        mCaptureLayout = findViewById(R.id.capture_layout);
        mCaptureTitleLayout = findViewById(R.id.capture_title_layout);
        mCaptureShortImage = (ImageView) findViewById(R.id.capture_short_image);
        mCaptureTipText = (TextView) findViewById(R.id.capture_tip_text);
        mCaptureText = (TextView) findViewById(R.id.capture_text);

        findViewById(R.id.capture_save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops rapid repeat taps, so one save or share runs per burst of
                // clicks.
                if (!ClickGuard.isFastDoubleClick()) {
                    DataSend.sendLogWithValue("3", "117", "4");
                    SaveImageTask task = new SaveImageTask(PicNewsReadActivity.this);
                    // Saves whatever bitmap the last capture produced.
                    task.execute(new Bitmap[]{mCaptureBitmap});
                }
            }
        });
        findViewById(R.id.capture_share_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isFastDoubleClick()) {
                    DataSend.sendLogWithValue("3", "118", "4");
                    ShareUtils.shareImageWithItems(PicNewsReadActivity.this,
                            mCaptureBitmap,
                            new ShareUtils.ItemClickCallback() {
                                @Override
                                public void onItemClick(String channelId) {
                                    // Reports the chosen share channel, flagging whether the page
                                    // was opened from search results.
                                    ShareReporter.reportShare(PicNewsReadActivity.this, channelId, mFrom == WeixinHeadlineReadFirstActivity.FROM_SEARCH_RESULT);
                                }
                            },
                            new ShareUtils.ShareResultListener() {
                                @Override
                                public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                                    super.onComplete(platform, action, data);
                                    // A completed share starts the "wx_share" credit task after
                                    // the base listener's handling.
                                    CreditTaskManager2.startTask(PicNewsReadActivity.this, "wx_share");
                                }
                            });
                }
            }
        });
        findViewById(R.id.capture_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaptureLayout.setVisibility(View.GONE);
            }
        });
        // Returning true consumes every touch on the overlay so taps never reach the article
        // beneath it.
        mCaptureLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Hides the tip text, then after 500 ms on the current thread's looper captures the root
     * layout and shows the result in the overlay.
     */
    private void startShortViewCapture() {
        DataSend.sendLogWithValue("3", "115", "4");

        mCaptureTipText.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFlResultContainer.destroyDrawingCache();//保证每次都是最新的图片
                mFlResultContainer.setDrawingCacheEnabled(true);//获取截图的关键方法
                mFlResultContainer.buildDrawingCache();//重绘组件中的内容
                // The bitmap comes from the view's drawing cache, so the next destroyDrawingCache
                // call replaces it with a new one.
                mCaptureBitmap = mFlResultContainer.getDrawingCache();//获取截屏
                mCaptureShortImage.setImageBitmap(mCaptureBitmap);
                mCaptureLayout.setVisibility(View.VISIBLE);
                mCaptureShortImage.setVisibility(View.VISIBLE);
                mCaptureTitleLayout.setVisibility(View.VISIBLE);
                mCaptureText.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Recycles the screenshot once; the isRecycled check and the nulling stop a second call from
     * recycling it again, and any error is only printed.
     */
    private void releaseCaptureDatas() {
        try {
            if (mCaptureBitmap != null && !mCaptureBitmap.isRecycled()) {
                mCaptureBitmap.recycle();
            }
            mCaptureBitmap = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the 1-based group_index query parameter to picIndex + 1, replacing an existing
     * "&group_index=N" or appending one; e.g. "...&group_index=3" with picIndex 0 becomes
     * "...&group_index=1", and a URL without it and picIndex 2 gains "&group_index=3".
     */
    private void groupPicIndex(int picIndex) {
        // The pattern needs a leading '&', so a parameter written as "?group_index=" does not
        // match and a second one is appended.
        Pattern p = Pattern.compile("(&group_index=[0-9]+)");
        Matcher m = p.matcher(mUrl);
        if (m.find()) {
            String replace = m.group(1);
            mUrl = mUrl.replace(replace, "&group_index=" + String.valueOf(picIndex + 1));
        } else {
            mUrl += "&group_index=" + (picIndex + 1);
        }
    }

    /**
     * The menu reports selections back through onMenuClicked, where the item ids select the
     * handler.
     */
    private void initBottomMenu() {
        bottomMenu = new BottomBarMenu(this);
        bottomMenu.setMenuListener(this);
        BottomBarMenu.MenuItem2 refresh = bottomMenu.new MenuItem2(ID_MENU_REFRESH, R.drawable.bottom_bar_btn_refresh_white_normal, getString(R.string.refresh));
        BottomBarMenu.MenuItem2 report = bottomMenu.new MenuItem2(ID_MENU_REPORT, R.drawable.pic_news_read_pop_report_ic, getString(R.string.weixin_warning));
        BottomBarMenu.MenuItem2 feedback = bottomMenu.new MenuItem2(ID_MENU_FEEDBACK, R.drawable.pic_news_read_pop_mail_ic, getString(R.string.weixin_report_email));

        bottomMenu.setMenuItems(refresh, report, feedback);
    }

    /**
     * The title bar's setting action opens the share dialog with the same ShareData as
     * showShareDialog; its action callbacks drive night mode, refresh, capture, report and
     * dislike.
     */
    private void initTitleBar() {
        titleBar = (PicReadFirstTitleBar) findViewById(R.id.weixin_pic_news_titlebar_container);
        titleBar.setOnTitlebarListenerCallback(new PicReadFirstTitleBar.TitleBarListener() {
            @Override
            public void onSettingClick() {
                ShareData shareData = new ShareData();
                shareData.setTitle(entity.title);
                // The picture URL is the first image, or an empty string when the list is null or
                // empty.
                shareData.setPicUrl(entity == null || entity.imageList == null || entity.imageList.size()
                        <= 0 ? "" : entity.imageList.get(0));
                shareData.setAuthor(entity.source);
                shareData.setNumber(entity.readNum + "");
                shareData.setUrl(entity.link);
                dataStat("37", "weixin_picturenews_shareclick");
                shareData.webView = mWebView;
                shareData.contentType = 2;

                ShareUtils.showShareDialog(PicNewsReadActivity.this,
                        2, shareData,
                        new ShareUtils.ItemClickCallback() {
                            @Override
                            public void onItemClick(String channelId) {
                                ShareReporter.reportShare(PicNewsReadActivity.this, channelId, false);
                            }
                        }, null, null,
                        null, new ShareUtils.ShareActionCallback() {
                            @Override
                            public void onStart() {
                                // triggerOn is the opposite of the current state, so each onStart
                                // flips night mode and logs 56 when turning it on and 57 when
                                // turning it off.
                                boolean triggerOn = !NightModeNotifier.isNightModeOn();
                                NightModeHelper.applyNightMode(triggerOn, PicNewsReadActivity.this, 3);
                                DataSend.sendLogPair("39", triggerOn ? "56" : "57");
                            }

                            @Override
                            public void onShown() {
                                onRefreshBtnClicked();
                            }

                            @Override
                            public void onCancelled() {
                                // Cancelling the dialog starts the screenshot overlay flow.
                                startShortViewCapture();
                            }

                            @Override
                            public void onRetry() {
                                onReportBtnClicked();
                            }

                            @Override
                            public void onFinish() {
                                onDislikeBtnClicked();
                            }
                        });
            }

            @Override
            public void onBackClick() {
                onBackBtnClicked();
            }
        });
    }

    /**
     * The WebView is set up before the error page, title bar and bottom bar; initBottomBar reads
     * entity, which initData has already set.
     */
    private void initViews() {
        mFlResultContainer = findViewById(R.id.root_layout);
        webViewContainer = (ViewGroup) findViewById(R.id.webView_container);
        initWebView();

        initErrorPage();
        initTitleBar();
        initBottomBar();
        initBottomMenu();
    }

    /**
     * Exposes JsInvoker to page scripts as "JSInvoker" and routes navigation, errors and downloads
     * back into this activity.
     */
    public void initWebView() {
        mWebView = (CustomWebView) findViewById(R.id.webView);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        mWebView.addJavascriptInterface(new JsInvoker(PicNewsReadActivity.this, mWebView),
                "JSInvoker");
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url,
                                                                WebResourceRequest request) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "url : " + url);
                }
                // Only the article's own URL, compared ignoring scheme, loads in this WebView; any
                // other URL opens PicNewsReadSecondActivity, and returning true stops this view
                // from loading it.
                if (UrlUtils2.isSameUrlIgnoringScheme(mUrl, url)) {
                    return false;
                } else {
                    PicNewsReadSecondActivity.gotoPicNewsReadActivity(PicNewsReadActivity.this, url);
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Any load error shows the error page, which a later successful refresh hides
                // again.
                errorPage.show();
            }
        });

        mWebView.setCustomWebChromeClient(new ReadWebChromeClient(this));

        // WebView downloads go through the same storage checks as long-press picture saves.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public synchronized void onDownloadStart(String url, String userAgent,
                                                     String contentDisposition, String mimeType, long contentLength) {
                onDownloadImageClicked(url, contentDisposition, mimeType, contentLength);
            }
        });

    }

    /**
     * The collect button starts selected when FavorDao already holds the entity's link; with no
     * entity the lookup uses a null link.
     */
    private void initBottomBar() {
        collectLottie = (LottieAnimationView) findViewById(R.id.collect_lottie);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        btnCollect = (SogouImageButton) findViewById(R.id.collect);
        String link = null;
        if (entity != null) {
            link = entity.link;
        }
        btnCollect.setSelected(FavorDao.containsFavorLink(this, link));
        btnCollect.setOnClickListener(this);

        btnShare = (SogouImageButton) findViewById(R.id.share);
        btnShare.setOnClickListener(this);

        TextView tv_comment_write_btn = (TextView) findViewById(R.id.tv_comment_write_btn);
        // A non-empty "comment_copywriting" preference replaces the layout's placeholder text on
        // the comment box.
        String commentCopyWriting = SogouPrefs.getInstance().readString("comment_copywriting", "");
        if (!TextUtils.isEmpty(commentCopyWriting)){
            tv_comment_write_btn.setText(commentCopyWriting);
        }
        tv_comment_write_btn.setOnClickListener(this);
        FrameLayout fl_comment_read_btn = (FrameLayout) findViewById(R.id.fl_comment_read_btn);
        fl_comment_read_btn.setOnClickListener(this);

        //底部两个显示
        tv_comment_write_btn.setVisibility(View.VISIBLE);
        fl_comment_read_btn.setVisibility(View.VISIBLE);

        TextView commentNumTv = (TextView) findViewById(R.id.commentNumTv);
        // The count controller loads the comment number and listens for updates until onDestroy
        // unregisters it; each update with a count above zero shows the CommentToast anchored on
        // the comment icon, dismissed in onDestroy.
        commentNumController = new CommentNumController(this, commentNumTv, this, entity);
        commentNumController.setListener(new CommentNumController.CountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if (count > 0 && PicNewsReadActivity.this != null && !PicNewsReadActivity.this.isDestroyed2()) {
                    CommentToast.show(PicNewsReadActivity.this, findViewById(R.id.iv_comment_read_btn));
                }
            }
        });
        commentNumController.loadCommentNumber();
        commentNumController.registerEvents();
    }

    /**
     * Expects exactly three URLs keyed by the ID_LONG_CLICK constants and adds an item only for
     * each non-empty one; with no items no dialog opens and no long-press stat is sent, while
     * input that is null or not three entries is still counted.
     */
    public void showLongClickDialog(SparseArray<String> data) {
        if (data != null && data.size() == 3) {
            ArrayList<DialogListClickItem> items = new ArrayList<DialogListClickItem>();
            if (!TextUtils.isEmpty(data.get(ID_LONG_CLICK_SAVE_PIC))) {
                items.add(new DialogListClickItem(ID_LONG_CLICK_SAVE_PIC, getString(R.string.weixin_save_pic)));
            }
            if (!TextUtils.isEmpty(data.get(ID_LONG_CLICK_SAVE_SOURCE))) {
                items.add(new DialogListClickItem(ID_LONG_CLICK_SAVE_SOURCE, "来源"));
            }
            if (!TextUtils.isEmpty(data.get(ID_LONG_CLICK_SAVE_SEARCH))) {
                items.add(new DialogListClickItem(ID_LONG_CLICK_SAVE_SEARCH, "识图"));
            }

            if (items.size() == 0) {
                return;
            }

            // The SparseArray travels with the dialog as its payload and returns in
            // onLongClickItem.
            LongClickDialog.showLongClickMenuDialog(this, items, data);
        }
        dataStat("38", "weixin_picturenews_longpress");
    }

    /**
     * Visibility changes are posted to each view's queue so they run on the UI thread whatever
     * thread calls this; isFullScreen changes at once, before the posted changes run.
     */
    public void fullScreen(boolean on) {
        if (on) {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE rather than GONE keeps the bars' space in the layout.
                    titleBar.setVisibility(View.INVISIBLE);
                }
            });
            bottomBar.post(new Runnable() {
                @Override
                public void run() {
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            });
            isFullScreen = true;
        } else {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    titleBar.setVisibility(View.VISIBLE);
                }
            });
            bottomBar.post(new Runnable() {
                @Override
                public void run() {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            });
            isFullScreen = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect:
                onCollectBtnClicked();
                break;
            case R.id.share:
                onShareBtnClicked();
                break;

            case R.id.tv_comment_write_btn:
                // Opens the comment editor with this entity's comment parameters.
                cyCommentController.openCommentEditor(entity.getCommentParams());
                EventReporter.reportWithTag("38"
                        , "63", "readpage_commentbox_click");
                break;

            case R.id.fl_comment_read_btn:
                CommentListActivity.gotoAct(entity, this,
                        entity.getCommentParams()
                );
                EventReporter.reportWithTag("38"
                        , "64", "readpage_commentclick_view");
                break;
        }
    }

    @Override
    public CommentController getCyCommentController() {
        return cyCommentController;
    }

    @Override
    public void onSubmitCommentSuccess() {
        CommentListActivity.gotoAct(entity, this,
                entity.getCommentParams()
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the comment controller can finish flows it started.
        cyCommentController.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMenuClicked(BottomBarMenu.MenuItem2 item) {
        switch (item.getId()) {
            case ID_MENU_REFRESH:
                onRefreshBtnClicked();
                break;
            case ID_MENU_DISLIKE:
                onDislikeBtnClicked();
                break;
            case ID_MENU_REPORT:
                onReportBtnClicked();
                break;
            case ID_MENU_FEEDBACK:
                onFeedBackBtnClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuDismiss(boolean longClick) {
    }

    /**
     * Back first closes a visible screenshot overlay; only when it is hidden does the activity
     * finish with its default animation.
     */
    public void onBackBtnClicked() {
        if (mCaptureLayout != null
                && mCaptureLayout.getVisibility() != View.GONE) {
            mCaptureLayout.setVisibility(View.GONE);
        } else {
            finishWithDefaultAnim();
        }
    }

    @Override
    public void onRefresh() {
        onRefreshBtnClicked();
    }

    /**
     * Passes the URL-encoded article link to feedback, or an empty string when mUrl is empty or
     * encoding fails.
     */
    private void onFeedBackBtnClicked() {
        String url = "";
        try {
            if (!TextUtils.isEmpty(mUrl))
                url = URLEncoder.encode(entity.link, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackActivity.startFeedbackActivity(this, "39", url);
    }

    /**
     * Builds the report page URL with page, title, url, docid and img parameters; img is always
     * present and stays empty when there is no first image.
     */
    private void onReportBtnClicked() {
        StringBuilder url = new StringBuilder("http://report.example/wxpage/report.php?");
        try {
            url.append("page=entry").append("&title=").append(URLEncoder.encode(entity.title, "UTF-8"));
            if (!TextUtils.isEmpty(mUrl))
                url.append("&url=").append(URLEncoder.encode(entity.link, "UTF-8"));
            url.append("&docid=").append(URLEncoder.encode(entity.docId, "UTF-8"));

            url.append("&img=");
            ArrayList<String> imgUrl = entity.imageList;
            if ((imgUrl != null) && (imgUrl.size() > 0)) {
                String img = imgUrl.get(0);
                if (!TextUtils.isEmpty(img)) {
                    url.append(URLEncoder.encode(img, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String realurl = url.toString();

        BrowserActivity.openUrl(this, getResources().getString(R.string.weixin_warning), realurl, false, true);
    }

    /**
     * Deletes the article from NewsTable by its link and broadcasts the link, or an empty list
     * when the link is empty, so listeners can drop it.
     */
    private void onDislikeBtnClicked() {
        ToastUtils.showToast(this, R.string.weixin_reduce_content);
        ArticleFavorHelper.sendShareAction(entity);
        NewsTable.deleteByMd5(entity.link);
        Intent intent = new Intent("action_news_dislike_receiver");
        ArrayList<String> deleteLinks = new ArrayList<String>();
        if (!TextUtils.isEmpty(entity.link)) {
            deleteLinks.add(entity.link);
        }
        intent.putStringArrayListExtra("intent_news_link", deleteLinks);
        sendBroadcast(intent);
    }

    /**
     * Uses an empty disposition, "image/jpg" and length 0, so the space check passes whenever any
     * external space is free.
     */
    private void onDownloadImageClicked(String link) {
        onDownloadImageClicked(link, "", "image/jpg", 0);
    }

    /**
     * Downloads only when external storage is mounted and its free space is strictly greater than
     * contentLength; otherwise a toast explains which check failed.
     */
    private void onDownloadImageClicked(String url, String contentDisposition, String mimeType,
                                        long contentLength) {
        if (FileUtils2.isExternalStorageMounted()) {
            if (FileUtils2.getExternalAvailableSize() > (contentLength)) {
                DownloadLauncher.startDownloadSimple(this, url, contentDisposition, mimeType,
                        contentLength);
            } else {
                ToastUtils.showToast(this, R.string.sdcard_insufficient_space);
            }
        } else {
            ToastUtils.showToast(this, R.string.sdcard_can_not_be_used);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!isMenuLocked && !isFullScreen) {
                onSetBtnClicked();
            }
            isMenuLocked = false;
            res = true;
        }
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackBtnClicked();
                break;
            case KeyEvent.KEYCODE_MENU:
                if (!isMenuLocked && !isFullScreen) {
                    onSetBtnClicked();
                    isMenuLocked = true;
                }
                break;

            default:
                res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Only dismisses the bottom menu when it is showing and full-screen is off.
     */
    private void onSetBtnClicked() {
        if (!isFullScreen && bottomMenu.isShowing()) {
            bottomMenu.dismiss();
        }
    }

    private void onRefreshBtnClicked() {
        // The error page is hidden only when the WebView reports that the refresh started.
        if (mWebView.tryRefreshWithToast())
            errorPage.hide();
    }

    /**
     * Without an entity nothing is shared or reported.
     */
    private void onShareBtnClicked() {
        if (entity != null) {
            showShareDialog();
            ArticleFavorHelper.sendDownloadAction(entity);
        }
    }

    /**
     * Toggles the favorite using FavorDao's stored state as the truth, then broadcasts action 2
     * for removal or 1 for addition together with the entity so other screens can refresh their
     * favorite lists.
     */
    private void onCollectBtnClicked() {
        int action;
        if (FavorDao.containsFavorLink(this, entity.link)) {
            action = 2;
            btnCollect.setSelected(false);
            FavorDao.removeFavor(this, entity.link);
            ToastUtils.showToast(this, "已取消收藏");
            ArticleFavorHelper.sendRemoveFavor(entity);
        } else {
            action = 1;
            btnCollect.setSelected(true);
            // The collect animation uses its night-mode resources when night mode is on.
            if (NightModeHelper.isNightModeOn()) {
                LottieResources.playOnceAnimation(collectLottie, LottieResources.collectNightJson, LottieResources.collectNightImages, btnCollect);
            } else {
                LottieResources.playOnceAnimation(collectLottie, LottieResources.collectJson, LottieResources.collectImages, btnCollect);
            }
            FavorDao.addFavor(this, entity);
            WeixinDialogs.showWeixinCollect(this, null);
            ToastUtils.showToast(this, "收藏成功");
            ArticleFavorHelper.sendAddFavor(entity);
            dataStat("36", "weixin_picturenews_collectclick");
        }

        Intent intent = new Intent("action.refresh.book.favor.data");
        intent.putExtra("key.action", action);
        intent.putExtra("key.entity", entity);
        sendBroadcast(intent);
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        // Shares through ShareUtils.shareWithDefaults, while the title bar opens a dialog with
        // extra action callbacks.
        ShareData shareData = new ShareData();
        shareData.setTitle(entity.title);
        shareData.setPicUrl(entity == null || entity.imageList == null || entity.imageList.size()
                <= 0 ? "" : entity.imageList.get(0));
        shareData.setAuthor(entity.source);
        shareData.setNumber(entity.readNum + "");
        shareData.setUrl(entity.link);
        shareData.webView = mWebView;
        shareData.contentType = 2;

        ShareUtils.shareWithDefaults(this, shareData, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String channelId) {
                ShareReporter.reportShare(PicNewsReadActivity.this, channelId, false);
            }
        });
        dataStat("37", "weixin_picturenews_shareclick");
    }

    @Override
    public void onLongClickItem(int id, Object data) {
        String url = ((SparseArray<String>) data).get(id);
        switch (id) {
            case ID_LONG_CLICK_SAVE_PIC:
                dataStat("39", "weixin_picturenews_longpress_savepic");
                onDownloadImageClicked(url);
                break;
            case ID_LONG_CLICK_SAVE_SOURCE:
                dataStat("40", "weixin_picturenews_longpress_source");
                onImageSourceClicked(url);
                break;
            case ID_LONG_CLICK_SAVE_SEARCH:
                dataStat("41", "weixin_picturenews_longpress_distinguish");
                onImageSearchClicked(url);
                break;
            default:
                break;
        }
    }

    private void onImageSearchClicked(String link) {
        PicNewsReadSecondActivity.gotoPicNewsReadActivity(this, link);
    }

    private void onImageSourceClicked(String link) {
        PicNewsReadThirdActivity.gotoPicNewsReadActivity(this, link);
    }

    /**
     * Returns the title-bar and bottom-bar heights in pixels as a JSON string, or an empty string
     * if building the JSON fails.
     */
    public String getTabbarHeight() {
        JSONObject json = new JSONObject();
        try {
            json.put("topHeight", getResources().getDimension(R.dimen.titlebar_height));
            json.put("bottomHeight", getResources().getDimension(R.dimen.bottom_bar_height));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Logs the event id under group "38".
     */
    private void dataStat(String id, String data) {
        DataSend.sendLogPair("38", id);
    }

    /**
     * Records the article in reading history each time the page reports a title.
     */
    private class ReadWebChromeClient extends CustomWebView.CustomWebChromeClient {

        public ReadWebChromeClient(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // History is skipped in private mode, and the database write is posted to run after
            // the callback returns.
            if (!SogouPrefs.getInstance().isPrivateMode()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        CardDbAdapter.openDatabase().saveWeixinHistory(entity);
                    }
                });
            }
            super.onReceivedTitle(view, title);
        }
    }
}
