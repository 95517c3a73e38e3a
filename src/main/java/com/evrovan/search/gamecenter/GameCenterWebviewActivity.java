/*
 * Hosts the game-center web page inside a title-bar WebView activity and connects it to native
 * download, install, payment and login flows. The static starters put the URL and an origin code
 * into the intent. gotoBack later reads that origin to decide whether to step back in web history,
 * just finish, or return to a tab of EntryActivity. Download calls key each package by
 * PACKAGE_NAME_PREFIX plus the game id, so getDownloadState, download3rdApp and downloadApk all
 * find the same DownloadItem. JavaScript function names from the page are stored through
 * validating setters and called with javascript: URLs when install state changes or the app
 * returns to the foreground.
 */
package com.evrovan.search.gamecenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.activity.immersionbar.ImmersionBarFlags;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.activityresult.DownloadResultHandler;
import com.evrovan.base.view.dlg.EmptyDialogListener;
import com.evrovan.base.view.titlebar.CommonTitleBarBean;
import com.evrovan.base.view.titlebar.CommonTitleBarView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.download.DownloadInfo;
import com.evrovan.download.DownloadItem;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.download.ResultCallback2;
import com.evrovan.download.WifiCheckLauncher;
import com.evrovan.search.CommonTitleBarWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.gamecenter.callback.GameCallback;
import com.evrovan.search.gamecenter.callback.GameInstallCallback;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.IntentUtils;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.PathManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterWebviewActivity extends CommonTitleBarWebViewActivity {

    public final static String TAG = "GameCenterWebviewActivity";

    /**
     * Static, so every instance shares one value; gotoBack reads it and resets it to false once it
     * has acted on it.
     */
    protected static boolean isSwithUser = false;

    /**
     * Origin codes stored under the "from" extra; gotoBack branches on them.
     */
    public static final int FROM_UNKNOWN = -1;
    public static final int FROM_PERSONAL_CENTER = 1;
    public static final int FROM_SIGNIN_RESUNLT_PAGE = 2;
    public static final int FROM_SIGNIN_DIALOG = 3;
    public static final int FROM_SCHEMA = 4;
    public static final int FROM_INNER = 5;
    
    public  static final String AIWAN_HOMEPAGES = "https://y-game.qidian.com";

    /**
     * 90 minutes in milliseconds: 90 × 60 × 1000 = 5,400,000.
     */
    private static final long CHANGE_COOKIE_TIMER = 90 * 60 * 1000l;
    private static final int MESSAGE_CHANGE_COOKIE = 1;

    public static final int REQUEST_CODE = 1001;
    
    // 游戏下载安装状态
    public static final String PACKAGE_NAME_PREFIX = "gamecentre_";
    /**
     * State codes passed to GameDownloadManager.saveGameRecord and, as "state", returned to the
     * page by getDownloadState.
     */
    public static final int DOWNLOAD_STATUE_START = 1;
    public static final int DOWNLOAD_STATUE_DOWNLOAD_FINISH = 2;
    public static final int DOWNLOAD_STATUE_INSTALL_FINISH = 3;
    public static final int DOWNLOAD_STATUE_DOWNLOAD_FAILED = 4;
    public static final int DOWNLOAD_STATUE_CANCEL = 5;
    public static final int DOWNLOAD_STATUE_REDOWNLOAD = 6;
    public static final int DOWNLOAD_STATUE_OPEN = 10;
    public static final int DOWNLOAD_STATUE_START_INSTALL = 13;
    
    public static final int UI_STATE_OPEN = 10;
    public static final int UI_STATE_INSTALL = 11;
    public static final int UI_STATE_DOWNLOAD = 12;
    public static final int UI_STATE_LOADING = 13;
    public static final int UI_STATE_RESUME = 14;
    public static final int UI_STATE_SCAN = 15;
    public static final int UI_STATE_WAIT = 16;
    public static final int UI_STATE_REMAIN = 17;
    
    /**
     * Set in onStop and consumed in onResume, so the foreground callback fires only after the
     * activity was actually stopped, not on every resume.
     */
    private boolean isAppBackgroundToBrought = false;

    /**
     * Slides the page in from the right when the caller is an Activity; a non-Activity context
     * gets no transition override.
     */
    public static void startGameWebviewActivity(Context context, String url, int from) {
        Intent intent = new Intent(context, GameCenterWebviewActivity.class);
        intent.putExtra("mOriginalUrl", url);
        intent.putExtra("from", from);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Starts this page in a new task and clears any existing task for it, so back from here cannot
     * return to earlier screens of that task.
     */
    public static void startGameWebviewActivityInNewTask(Context context, String url, int from) {
        Intent intent = new Intent(context, GameCenterWebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("mOriginalUrl", url);
        intent.putExtra("from", from);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Opens the fixed home URL with the personal-center origin, so gotoBack treats it as launched
     * from the profile screen.
     */
    public static void startGameWebviewActivityWithoutNet(Context context) {
        Intent intent = new Intent(context, GameCenterWebviewActivity.class);
        intent.putExtra("mOriginalUrl", AIWAN_HOMEPAGES);
        intent.putExtra("from", FROM_PERSONAL_CENTER);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    protected TextView mTvTitle;
    private ImageView mIvBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDownloadListener();
    }

    @Override
    public void onMenuItemClick(CommonTitleBarBean.MenuType menuType) {
    }

    @Override
    protected CommonTitleBarView initTitleBar(FrameLayout rootTitleBarView) {
        // Only the title text and back icon are wired here; both lookups expect the gamecenter
        // title-bar style to provide these ids.
        mTitleBar = new CommonTitleBarView(GameCenterWebviewActivity.this,
                CommonTitleBarView.TitleBarStyle.gamecenter, this, rootTitleBarView);
        mTvTitle = (TextView)rootTitleBarView.findViewById(R.id.tv_title);

        mIvBtnBack = (ImageView)rootTitleBarView.findViewById(R.id.iv_btn_back);
        // The on-screen back icon and the hardware back key (onKeyDown) both go through gotoBack,
        // so they behave the same.
        mIvBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBack();
            }
        });

        return mTitleBar;
    }

    /**
     * true shows the system bars and lets the layout fit them; false hides the status bar, makes
     * it transparent and lets content draw under it. Any exception from the immersion-bar setup is
     * printed and ignored.
     */
    private void setFullScreen(boolean isFullScreen) {
      if (mImmersionBar != null) {
          try {
              if (isFullScreen) {
                  mImmersionBar.hideBar(ImmersionBarFlags.FLAG_SHOW_BAR)
                          .fitsSystemWindows(true)
                          .init();
              } else {
                  mImmersionBar.hideBar(ImmersionBarFlags.FLAG_HIDE_STATUS_BAR)
                          .transparentStatusBar()
                          .fitsSystemWindows(false)
                          .init();
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
    }

    /**
     * Posted to the UI thread so it can be called from any thread. Showing the title bar also
     * restores the system bars, and hiding it goes edge to edge.
     */
    public void setTitleBarShowState(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTitleBar != null) {
                    setFullScreen(isShow);
                    if (isShow) {
                        mTitleBar.show();
                    } else {
                        mTitleBar.hide();
                    }
                }
            }
        });
    }

    /**
     * Empty override, so whatever the base class does on a left-to-right swipe is not run here.
     */
    @Override
    protected void onGestureL2R() {
    }


    /**
     * Web history comes first: if the page can go back, that is all that happens. Otherwise the
     * "from" extra decides. The first lookup defaults to FROM_PERSONAL_CENTER and the later ones
     * default to 0.
     */
    public void gotoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.tryGoBack();
        } else if (getIntent().getIntExtra("from", FROM_PERSONAL_CENTER) == FROM_SIGNIN_RESUNLT_PAGE) {
            finishWithDefaultAnim();
        } else if (getIntent().getIntExtra("from", 0) == FROM_INNER) {
            finishWithDefaultAnim();
        } else {
            // Example: launched by scheme (FROM_SCHEMA) and still on top, back opens the profile
            // tab of EntryActivity and closes this page.
            Activity lastActivity = SogouApplication.getLastSecondActivityFromList();
            if (isFront() && getIntent().getIntExtra("from", 0) == FROM_SCHEMA) {
                EntryActivity.backToEntry(this, EntryActivity.TAB_PROFILE, -1);
                finishWithDefaultAnim();
            } else {
                // The origin picks a tab only when the screen below is neither game activity and a
                // user switch was flagged. Personal center goes to the profile tab; the sign-in
                // dialog or result page goes to the home tab; any other origin in this case leaves
                // the activity open. In every other case the activity simply finishes.
                if (lastActivity != null && lastActivity.getLocalClassName() != null &&
                        !lastActivity.getLocalClassName().equals("com.evrovan.search.gamecenter.GameCenterWebviewActivity")
                        && !lastActivity.getLocalClassName().equals("com.evrovan.search.gamecenter.GameDetailsActivity") &&
                        isSwithUser) {
                    isSwithUser = false;
                    int intExtra = getIntent().getIntExtra("from", FROM_PERSONAL_CENTER);
                    if (intExtra == FROM_PERSONAL_CENTER) {
                        EntryActivity.backToEntry(this, EntryActivity.TAB_PROFILE, -1);
                        finishWithDefaultAnim();
                    } else if (intExtra == FROM_SIGNIN_DIALOG || intExtra == FROM_SIGNIN_RESUNLT_PAGE) {
                        EntryActivity.backToEntry(this, EntryActivity.TAB_HOME, -1);
                        finishWithDefaultAnim();
                    }
                }else{
                    finishWithDefaultAnim();
                }
            }
        }
    }

    /**
     * Posted to the UI thread so callers on other threads can update the title.
     */
    public void refreshTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvTitle.setText(title);
            }
        });
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String downloadUrl, final String userAgent, final String contentDisposition,
                                        final String mimetype, final long contentLength) {
            }
        });
        // After each page load the title text follows the document title. Every URL the page
        // navigates to is first offered to startPay, and then the base client decides whether the
        // WebView loads it.
        mWebView.setCustomWebViewClient(new TitleBarWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mTitleBar != null) {
                    mTvTitle.setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
                startPay(url);
                return super.shouldOverrideUrlLoading(view, url, request);
            }
        });
    }
    
    /**
     * Routes payment URLs recognised by GamePayUtils. The first kind becomes an intent started in
     * a new task, the second is reloaded in this WebView with extra headers, and the third is
     * opened with ACTION_VIEW. Other URLs pass through untouched.
     */
    public void startPay(String url) {
        if (GamePayUtils.isAlipayStartUrl(url)) { // 打开支付宝
            try {
                // URI_INTENT_SCHEME parses an intent: URL. Adding BROWSABLE and clearing the
                // component and selector makes the system resolve it by action, data and category,
                // not by a component named in the URL. Parse or start failures are printed and
                // dropped.
                Intent intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (GamePayUtils.isTenpayUrl(url)) {
                // The device id header is skipped if reading it throws; the Referer header is
                // always added before loading.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                try {
                    extraHeaders.put("imei", MidUtils.getDeviceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                extraHeaders.put("Referer", "http://pay.yuewen.com");
                if (mWebView != null) {
                    mWebView.loadUrl(url, extraHeaders);
                }
            }
            if (GamePayUtils.isWeixinPayUrl(url)) { // 微信支付
                try {
                    Intent weixinIntent = new Intent();
                    weixinIntent.setAction(Intent.ACTION_VIEW);
                    weixinIntent.setData(Uri.parse(url));
                    startActivity(weixinIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a missing handler app shows a toast, posted to the UI thread; other
                    // exceptions are just printed.
                    if (e instanceof ActivityNotFoundException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(GameCenterWebviewActivity.this, "请安装微信!");
                            }
                        });
                    }
                }
            }
        }
    }
    /**
     * JavaScript function names supplied by the page. Each stays null unless set through a setter
     * with a name that passes isCallbackName.
     */
    protected String mOnDownloadProcessCallback;
    protected String mOnDownloadStateChangedCallback;
    protected String mOnAppEnterForegroundCallback;

    /**
     * Synchronized on this activity; returns the JSON built by doCallback. An installed package
     * gives state 5 with progress 0, and no item or an unhandled status gives state 0. Example: an
     * item with status 8 whose file still exists yields data with state 3 and progress 100.
     */
    public synchronized String getDownloadState(final String gameId) {
        int status = 0;
        int downloadProgress = 0;
        String downloadUrl;
        // gameId is used as the package name here and as the suffix of the download description
        // below.
        if (IntentUtils.isPackageInstalled(this, gameId)) {
            status = 5; // 已安装
        } else {
            final PicDownloadManager download = PicDownloadManager.getInstance(SogouApplication.getInstance());

            DownloadItem downloadItem = download.getPicByDescription(PACKAGE_NAME_PREFIX + gameId);
            if (downloadItem != null) {
                final int downloadStatus = downloadItem.getStatus();
                switch (downloadStatus) {
                    case 2:
                        status = DOWNLOAD_STATUE_START;
                        // Progress comes from DownloadInfo.getProgress applied to the item's
                        // getDownloadTime and getCurrentFileTotal values.
                        downloadProgress = DownloadInfo.getProgress(downloadItem.getDownloadTime(), downloadItem.getCurrentFileTotal());
                        break;
                    case 4:
                        DebugLog.log("DownloadingListAdapter -> changeStatus -> status : paused");
                        // Status 4, the case logged as paused, is reported to the page as
                        // DOWNLOAD_STATUE_DOWNLOAD_FAILED with its partial progress.
                        status = DOWNLOAD_STATUE_DOWNLOAD_FAILED;
                        downloadProgress = DownloadInfo.getProgress(downloadItem.getDownloadTime(), downloadItem.getCurrentFileTotal());
                        break;
                    case 16:
                        DebugLog.log("DownloadingListAdapter -> changeStatus -> status : failed");
                        status = 0;
                        break;
                    case 8:
                        DebugLog.log("DownloadingListAdapter -> changeStatus -> status : successful");
                        downloadUrl = downloadItem.getFilePath();
                        // A completed item whose file is gone reports state 0, the same as having
                        // no download.
                        final File file = new File(downloadUrl);
                        if (file.exists()) {
                            status = DOWNLOAD_STATUE_INSTALL_FINISH;
                            downloadProgress = 100;
                        } else {
                            status = 0;
                        }
                        break;
                }
            }
            return doCallback(status, downloadProgress);
        }
        return doCallback(status, 0);
    }

    /**
     * Wraps state and progress in a fixed envelope with result and code both 0. A JSON error is
     * printed, and whatever was already put is still returned.
     */
    private String doCallback(int state, int progress) {
        JSONObject resultJson = new JSONObject(); // 空的JSONObject
        try {
            resultJson.put("result", 0);
            resultJson.put("code", 0);

            JSONObject dataJson = new JSONObject();
            dataJson.put("state", state);
            dataJson.put("progress", progress);
            resultJson.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson == null ? null : resultJson.toString();
    }

    /**
     * @param downloadUrl 游戏下载地址
     * @param savepath 游戏下载到本地路径
     */
    public void download3rdApp(final Activity activity, final String downloadUrl, final String gameId, String savepath) {
        // Shortcut with gameType 0 and a fixed extra tag.
        download3rdApp(activity, downloadUrl, gameId, 0, "yuewen_game", savepath);
    }

    public void download3rdApp(final Activity activity, final String downloadUrl,
                               final String gameId, int gameType, String extra) {
        // Passes a null savepath, so downloadApk uses PACKAGE_NAME_PREFIX plus gameId as the
        // sub-path.
        download3rdApp(activity, downloadUrl, gameId, gameType,
                extra, null);
    }

    /**
     * Works as a toggle. An installed package is recorded as opened and launched; a download with
     * status 2 is paused and nothing else happens. Otherwise a network is required. On a non-Wi-Fi
     * network the user is asked first, and the download proceeds only if the result is 1 and the
     * activity is not destroyed.
     */
    public void download3rdApp(final Activity activity, final String downloadUrl,
                                  final String gameId, final int gameType, final String extra, final String savepath) {
        if (IntentUtils.isPackageInstalled(this, gameId)) {
            GameDownloadManager.saveGameRecord(gameId, gameType, extra, DOWNLOAD_STATUE_OPEN);

            IntentUtils.launchApp(activity, gameId);
        } else {
            final PicDownloadManager download = PicDownloadManager.getInstance(activity);

            final DownloadItem item = download.getPicByDescription(PACKAGE_NAME_PREFIX + gameId);
            if (item != null) {
                final int status = item.getStatus();
                switch (status) {
                    case 2:
                        PicDownloadManager.getInstance().pauseDownloadById(item.getId());
                        return;
                }
            }

            if (!NetworkUtils.isNetworkAvailable(SogouApplication.getInstance())) {
                ToastUtils.showToast(activity, "下载失败，网络未连接");
                return;
            }

            try {
                if (!NetworkUtils.isWifiConnected(activity)) {
                    // activity must be a BaseActivity. A failed cast, or anything else thrown in
                    // this block, is printed and swallowed, so the download does not start.
                    WifiCheckLauncher.launchFromBaseActivity((BaseActivity) activity, new ResultCallback2() {
                        @Override
                        public void onResult(int ret) {
                            if (!((BaseActivity) activity).isDestroyed2() && ret == 1) {
                                checkNetAndDownloadAPK(item, downloadUrl, gameId, gameType, extra, savepath);
                            }
                        }
                    });
                } else {
                    checkNetAndDownloadAPK(item, downloadUrl, gameId, gameType, extra, savepath);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Uses the item read in download3rdApp before any Wi-Fi prompt. Status 4 is resumed and 16
     * restarted, each recorded as DOWNLOAD_STATUE_REDOWNLOAD. Status 8 installs from its file,
     * recorded as DOWNLOAD_STATUE_START_INSTALL, or downloads again if the file is gone. No item
     * means a fresh download; other statuses do nothing.
     */
    private void checkNetAndDownloadAPK(final DownloadItem item, final String downloadUrl, final String gameId, final int gameType,
                                    final String extra, final String savepath) {

        if (item != null) {
            final int status = item.getStatus();
            final long id = item.getId();
            switch (status) {
                case 4:
                    DebugLog.log("DownloadingListAdapter -> changeStatus -> status : paused");
                    GameDownloadManager.saveGameRecord(gameId, gameType, extra, DOWNLOAD_STATUE_REDOWNLOAD);

                    PicDownloadManager.getInstance().resumeDownloadById(id);
                    break;
                case 16:
                    DebugLog.log("DownloadingListAdapter -> changeStatus -> status : failed");
                    GameDownloadManager.saveGameRecord(gameId, gameType, extra, DOWNLOAD_STATUE_REDOWNLOAD);

                    PicDownloadManager.getInstance().restartDownloads(new long[]{id});
                    break;
                case 8:
                    DebugLog.log("DownloadingListAdapter -> changeStatus -> status : successful");
                    String downloadFilePath = item.getFilePath();
                    final File file = new File(downloadFilePath);
                    if (file.exists()) {
                        GameDownloadManager.saveGameRecord(gameId, gameType, extra, DOWNLOAD_STATUE_START_INSTALL);

                        // Start install apk!
                        IntentUtils.viewFile(SogouApplication.getInstance(), downloadFilePath);
                    } else {
                        downloadApk(downloadUrl, gameId, gameType, extra, savepath);
                    }

                    break;
            }
        } else {
            downloadApk(downloadUrl, gameId, gameType, extra, savepath);
        }
    }
    
    /**
     * 最终下载安装逻辑执行方法
     */
    private void downloadApk(String downloadUrl, String gameId, int gameType,
            String extra, String savepath) {
        // Nothing is queued without mounted external storage; a toast is shown instead.
        if (FileUtils2.isExternalStorageMounted()) {
            DataSend.sendWithPairs("33", "96", "1");

            GameDownloadManager.saveGameRecord(gameId, gameType, extra, DOWNLOAD_STATUE_START);

            final PicDownloadManager.DownloadRequest request = new PicDownloadManager.DownloadRequest();
            request.url = downloadUrl;
            request.saveDir = PathManager.getDownloadDir();
            // The sub-path falls back to PACKAGE_NAME_PREFIX plus gameId when savepath is null or
            // empty.
            request.subPath = TextUtils.isEmpty(savepath) ? PACKAGE_NAME_PREFIX + gameId : savepath;
            request.fileName = ".apk";
            request.mimeType = ".apk";
            request.sendBroadcast = true;
            request.autoOpen = true;
            request.allowDuplicate = false;
            // getPicByDescription looks items up by this description. It must stay
            // PACKAGE_NAME_PREFIX plus gameId so getDownloadState and download3rdApp can find the
            // item.
            request.description = PACKAGE_NAME_PREFIX + gameId; // 包名
            final PicDownloadManager download = PicDownloadManager.getInstance(SogouApplication.getInstance());
            download.enqueue(request);

            try {
                // Failures from the result handler are printed and do not undo the enqueue above.
                final DownloadResultHandler downloadHandler = new DownloadResultHandler(this);
                downloadHandler.startDownload(downloadUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(GameCenterWebviewActivity.this, R.string.sdcard_can_not_be_used);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataSend.sendWithPairs("33", "94", "1");
        WebViewUtils.resumeView(mWebView);

        // Calls the page's foreground callback once per stop and resume cycle. If no callback is
        // registered, the flag stays true until one is set and the next resume arrives.
        if (isAppBackgroundToBrought && mOnAppEnterForegroundCallback != null) {
            mWebView.loadUrl("javascript:" + mOnAppEnterForegroundCallback + "()");
            isAppBackgroundToBrought = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set in onStop, not onPause, so another activity that only pauses this one without
        // stopping it does not trigger the callback.
        isAppBackgroundToBrought = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyView(mWebView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so gotoBack replaces the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 判断当前打开的Activity中是否已经有待注册javascript 接口的Activity
     */
    private boolean isDownloadListenerAlreadyRigest() {
        boolean isAlreadyRigest = false;
        List<Activity> list = SogouApplication.getInstance().getActivityList();
        if (SogouApplication.getInstance() != null && ListUtils2.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                Activity activity = list.get(i);
                if (activity.getLocalClassName().equals("com.evrovan.search.gamecenter.GameCenterWebviewActivity")
                        || activity.getLocalClassName().equals("com.evrovan.search.gamecenter.GameDetailsActivity")) {
                    isAlreadyRigest = true;
                    return isAlreadyRigest;
                }
            }
        }

        return isAlreadyRigest;
    }


    /**
     * 游戏安装下载进度的监听类
     */
    private void initDownloadListener() {
        // Registered from onCreate on the shared GameDownloadManager instance. When an install
        // notification arrives and the page has set a state-changed callback, that callback gets
        // an object with downloadUrl and state. Without a callback the notification is dropped.
        GameDownloadManager.getInstance().setInstallCallback(new GameInstallCallback() {

            @Override
            public void notifyGameInstalled(String dowanloadUrl, int state) {
                if (mOnDownloadStateChangedCallback != null) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("downloadUrl", dowanloadUrl);
                        resultJson.put("state", state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWebView.loadUrl("javascript:" + mOnDownloadStateChangedCallback + "(" + resultJson + ")");
                }
            }
        });
        GameDownloadManager.getInstance().setGameCallback(new GameCallback() {
        });

    }
    
    /**
     * context must be an Activity because it is cast to start the login page for a result with
     * REQUEST_CODE. Not logged in, or logged in with any other login type, goes straight to the
     * game login page. The one login type compared below first shows ChangeLoginDialog and goes to
     * login only on its positive button.
     */
    public static void handleGameCenterLogin(final Context context) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            GameCenterLoginActivity.gotoGameLoginEntryForResult((Activity) context, GameCenterWebviewActivity.REQUEST_CODE);
        } else if ((LoginManager.getInstance().getLoginTypeName() != null && "sogou"
                .equals(LoginManager.getInstance().getLoginTypeName()))) {
            DataSend.sendLogPair("33", "84");

            final ChangeLoginDialog dialog = new ChangeLoginDialog(context);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setDialogCallback(new EmptyDialogListener() {
                @Override
                public void onPositiveButtonClick() {
                    super.onPositiveButtonClick();
                    DataSend.sendLogPair("33", "86");
                    GameCenterLoginActivity.gotoGameLoginEntryForResult((Activity) context, GameCenterWebviewActivity.REQUEST_CODE);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            GameCenterLoginActivity.gotoGameLoginEntryForResult((Activity) context, GameCenterWebviewActivity.REQUEST_CODE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
    }
    
  //判断GameActivity是否在栈顶
    public boolean isFront(){
        // Compares the fully qualified class name of the top activity, so a GameDetailsActivity on
        // top yields false.
        Activity topActivity = SogouApplication.getCurrentActivityFromList();
        if(topActivity != null){
            String topActivityName = topActivity.getComponentName().getClassName();
            if(GameCenterWebviewActivity.class.getName().equals(topActivityName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Each setter keeps the name only if isCallbackName accepts it; otherwise it stores null,
     * which turns that callback off.
     */
    public void setOnDownloadProcessCallback(String onDownloadProcessCallback) {
        mOnDownloadProcessCallback = isCallbackName(onDownloadProcessCallback) ? onDownloadProcessCallback : null;
    }

    public void setOnDownloadStateChangedCallback(String onDownloadStateChangedCallback) {
        mOnDownloadStateChangedCallback = isCallbackName(onDownloadStateChangedCallback) ? onDownloadStateChangedCallback : null;
    }

    public void setOnAppEnterForegroundCallback(String onAppEnterForegroundCallback) {
        this.mOnAppEnterForegroundCallback = isCallbackName(onAppEnterForegroundCallback) ? onAppEnterForegroundCallback : null;
    }

    /**
     * Accepts one or more dot-separated identifiers that start with a letter, underscore or dollar
     * sign, such as "game.onState" or "_cb$1". Names like "cb()" or "a b" fail because parentheses
     * and spaces are not allowed. The name is pasted into a javascript: URL, so only the call
     * syntax added by the caller surrounds it.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
    
}
