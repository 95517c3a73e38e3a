/*
 * Base activity that hooks lifecycle callbacks into a night-mode delegate and a list of helper
 * delegates. It also tracks whether the app is in the foreground, and it sends statistics and
 * refreshes push, channel and login state as activities start, resume, pause and stop. onCreate
 * returns before any setup when storage permission is missing, and onPause and onDestroy make the
 * same check before their teardown. Activity results go first to the share SDK, then to
 * file-chooser and download handlers, and then to nested fragments addressed by an index array.
 * Reader screens keep the screen awake through a handler message that expires after thirty
 * minutes. On resume the clipboard is scanned for a novel exchange code, which is kept in a static
 * field and in preferences.
 */
package com.evrovan.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.activity.src.StartPageActivity;
import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.activity.src.push.UserActiveDates;
import com.evrovan.activity.src.push.switches.PushSwitch;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.StatTasks;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.activityresult.ActivityResultHandler;
import com.evrovan.base.activityresult.DownloadResultHandler;
import com.evrovan.base.activityresult.FileChooserHandler;
import com.evrovan.base.view.dlg.CustomAlertDialog;
import com.evrovan.base.view.dlg.EmptyDialogListener;
import com.evrovan.base.view.webview.FullscreenVideoClient;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.config.update.ConfigUpdateHelper;
import com.evrovan.guide.GuideManager;
import com.evrovan.night.ActivityNightConfig;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightTipsListener;
import com.evrovan.night.delegate.NightActivityDelegate;
import com.evrovan.night.delegate.NightDelegate;
import com.evrovan.night.delegate.NightShadowConfig;
import com.evrovan.passportsdk.share.ShareManagerFactory;
import com.evrovan.reader.DownloadBookActivity;
import com.evrovan.reader.ReaderActivity;
import com.evrovan.reader.authbook.NovelCenterActivity;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.channel.HomeChannelSorter;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.intro.IntroductionActivity;
import com.evrovan.search.result.SearchResultRefresher;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.SogouPassportController;
import com.evrovan.utils.BadgeUtils;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LocationUtils;
import com.evrovan.utils.ThreadPoolHolder;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.video.fragment.EmptyPlaceholder;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.activity.CommentWriteActivity;
import com.evrovan.weixintopic.read.smallvideo.SmallVideoActivity;
import com.video.player.util.PlayerState;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.util.ArrayUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NotchUtils;
import com.taltevel.common.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements NightModeListener, NightShadowConfig {
    /**
     * 0x0000FFFF is 65535, the low 16 bits of a request code. onActivityResult uses it as a mask
     * to strip the fragment-routing upper half. The two reserved codes below sit at its top, so
     * shifting them right by 16 gives 0 and they are never taken as fragment-routed.
     */
    public static final int MAX_REQUEST_CODE = 0x0000FFFF;

    /**
     * Equal to the mask itself, 65535, so the same constant doubles as the low-16-bit mask in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = MAX_REQUEST_CODE;

    /**
     * 65534, one below the file chooser code, and still inside the low 16 bits.
     */
    public static final int REQUEST_CODE_SHOW_GOTO_DOWNLOAD_PAGE_TOAST = MAX_REQUEST_CODE - 1;

    /**
     * Static and created lazily in onStop from the application's system service, then shared by
     * every instance.
     */
    private static ActivityManager mActivityManager;

    /**
     * Kept apart from the framework's isDestroyed and read through isDestroyed2. It is set only
     * when onDestroy passes its storage-permission check, so without that permission it stays
     * false even after destruction.
     */
    private boolean mIsDestroyed = false;

    private boolean mIsActiveInFront = false; // 当前Activity是否在前台显示着。

    /**
     * Set in onCreate to the simple class name after the permission check. It stays null if
     * storage permission was missing, and DebugLog.logMethod(TAG) then receives null.
     */
    public String TAG;

    protected ImmersionBar mImmersionBar;

    /**
     * Created by setGestureCloseOn and dropped by setGestureCloseOff. dispatchTouchEvent feeds it
     * only while mIsGestureOn is true.
     */
    private GestureDetector mGestureDetector;

    /**
     * Checked together with mGestureDetector, so both must be set for fling detection to run.
     */
    private boolean mIsGestureOn;

    /**
     * Index path of the fragment that launched this activity, read from the launching intent.
     * saveFragmentIndexToIntent copies it onto outgoing intents so a later result can be routed
     * back down the fragment tree.
     */
    private int[] mIndexArray = null;

    /**
     * 是否是Activity第一次获得焦点
     */
    private static volatile boolean mIsFirstOnWindowFocusChanged = true;

    /**
     * Static, so once any activity's content view has received insets, activities created later
     * skip installing the inset listener altogether.
     */
    private static volatile boolean mIsCheckNotchAndroidP = false;

    /**
     * 当向Activity的入口下入一个条形码时，需要记住这个条形码，当登录以后在关联条形码
     */
    private static String sNovelExchangeBarcodeText = null;

    /**
     * Registered through addOnDestroyListener and invoked in onDestroy in registration order,
     * after which the list is cleared.
     */
    public static interface OnDestroyListener {
        void onActivityDestroyed();
    }

    /**
     * Read in both onCreate and onDestroy. A subclass that wants to stay out of the application's
     * activity list must set it to false before calling super.onCreate and leave it unchanged, or
     * an entry is added and never removed, or removed without being added.
     */
    protected boolean mNeedGoInActivityList = true; // 是否要放在Activity栈列表里

    /**
     * Holds the helper delegates that receive lifecycle forwarding after the main night delegate.
     * getDelegates fills it on first access.
     */
    protected List<NightDelegate> delegates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 没有SD卡读写权限时不做初始化
        if (!PermissionHelper.isStorageGranted()) {
            // Returning here leaves TAG, mIndexArray, the night delegate's onCreate and the
            // activity-list entry unset. onPause and onDestroy repeat the same check, so their
            // matching teardown is also skipped.
            return;
        }

        // The first call to getNightDelegate creates the delegate, so later onCreateView and
        // setContentView calls reuse this same instance.
        getNightDelegate().onCreate(savedInstanceState);

        this.TAG = getClass().getSimpleName();
        // Applied once here and again on every night-mode switch through onNightModeChanged.
        changeStatusBarColor();

        // 保存了Fragment的index信息到activity中
        Intent intent = getIntent();
        if (intent != null) {
            // Null when the activity was started without the extra; saveFragmentIndexToIntent then
            // adds nothing.
            mIndexArray = intent.getIntArrayExtra("fragment_index_array");
        }

        if (mNeedGoInActivityList) {
            // Paired with removeActivityFromList in onDestroy under the same flag.
            SogouApplication.getInstance().addActivityToList(this);
        }

        // The entry screen defers several steps to runOnActivityUi: the notch check, the channel
        // display, the push start, the active-day mark and the strict-mode setup. The search
        // screen only shows channels and never installs the notch listener. Every other activity
        // checks the notch right away.
        if (this instanceof EntryActivity) {
            UiThreadUtils.runOnActivityUi(this, new Runnable() {
                @Override
                public void run() {
                    checkNotchAndroidP();
                    ChannelManager.showChannelsOnView(getWindow().getDecorView());
                    PushManager2.startPushOnActive(BaseActivity.this);
                    UserActiveDates.markActiveToday();
                    initStrictMode();
                }
            });
        } else if (this instanceof SogouSearchActivity) {
            ChannelManager.showChannelsOnView(getWindow().getDecorView());
        } else {
            checkNotchAndroidP();
        }

        // Each helper delegate gets onCreate after the main night delegate. getDelegates
        // guarantees the night-tips delegate is present.
        for (NightDelegate delegate: getDelegates()) {
            delegate.onCreate(savedInstanceState);

        }

        if (DebugLog.debugEnabled) {
            DebugLog.logMethod(TAG);
        }
    }

    private View contentView;

    /**
     * Runs only on API 24 and above, and only until the static flag is set. It installs an insets
     * listener on the content view. The first insets delivery sets the flag and lets NotchUtils
     * inspect the view, and the insets are returned unchanged so layout is unaffected. Because the
     * flag is set only when insets arrive, each activity created before then installs its own
     * listener.
     */
    private void checkNotchAndroidP() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !mIsCheckNotchAndroidP) {
            try {
                // A runtime failure in the lookup is treated like a missing content view, so no
                // listener is installed.
                contentView = getContentView();
            } catch (RuntimeException e) {
                contentView = null;
            }
            if (contentView != null) {
                contentView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        mIsCheckNotchAndroidP = true;
                        NotchUtils.hasDisplayCutout(v);
                        return insets;
                    }
                });
            }
        }
    }

    private View getContentView() {
        return findViewById(android.R.id.content);
    }

    private NightActivityDelegate nightDelegate;

    /**
     * Creates the delegate on the first call and returns the same one afterwards. The lifecycle
     * hooks, view inflation and the three shadow-config getters all go through it.
     */
    private NightActivityDelegate getNightDelegate() {
        if (nightDelegate == null) {
            synchronized (this) {
                if (nightDelegate == null) {
                    nightDelegate = new NightActivityDelegate(this, this);
                    nightDelegate.setWidgetConfig(new ActivityNightConfig(this));
                }
            }
        }
        return nightDelegate;
    }

    private NightTipsListener nightTipsDelegate;

    /**
     * When true, every resume logs a launch through StatTasks.logLaunch on a pool thread. That
     * cross-thread read is why the field is volatile. Subclasses switch it off with setStartPV.
     */
    private volatile boolean isStartPV = true;

    protected void setStartPV(boolean isStartPV) {
        this.isStartPV = isStartPV;
    }

    private void initStrictMode() {
    }

    /**
     * The list is filled only while it is empty, so the night-tips delegate is added once. The
     * live list is returned, so anything a caller adds also receives the forwarded lifecycle
     * calls.
     */
    public List<NightDelegate> getDelegates() {
        if (delegates.isEmpty()) {
            delegates.add(getNightTipsDelegate());

            // 添加新的Delegate
        }
        return delegates;
    }

    @NonNull
    public NightTipsListener getNightTipsDelegate() {
        // The same instance is placed in the delegates list, so the getter and the lifecycle
        // forwarding act on one object.
        if (nightTipsDelegate == null) {
            nightTipsDelegate = new NightTipsListener(this);
        }
        return nightTipsDelegate;
    }

    /**
     * Appends hashCode to the class name so two instances of the same activity can be told apart
     * in the "pageTag" log.
     */
    protected void log(String text) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("pageTag", getClass().getSimpleName() + hashCode() + " " + text);
        }
    }

    /**
     * ========== 底下的函数用来支持夜间模式 ==========
     */

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Allow super to create our views for us
        View view = super.onCreateView(name, context, attrs);
        // If we get null from super, one of our plus widgets may have been invoked.
        return view == null ? getNightDelegate().createView(name, context, attrs) : view;
    }

    /**
     * Any throwable from inflation or from the delegate is printed and swallowed. The activity can
     * then be left without content, or with a layout the delegate never recorded.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        try {
            super.setContentView(layoutResId);
            getNightDelegate().setContentLayout(layoutResId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(View view) {
        // Unlike the layout-id overload, this one lets exceptions propagate to the caller.
        super.setContentView(view);
        getNightDelegate().setContentView(view);
    }

    @Override
    public void onNightModeChanged(boolean nightMode) {
        // The night delegate calls this on a mode switch, and only the status bar needs redoing
        // here.
        changeStatusBarColor();
    }

    /**
     * Small-video screens are left alone. On API 21 and 22 a fixed dark primary colour is set. On
     * 23 and above ImmersionBar handles the bar, because light status bars with dark icons start
     * at 23. Below 21 nothing happens, and any error is only printed.
     */
    private void changeStatusBarColor() {
        if (SmallVideoActivity.class.isInstance(this)) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Window window = getWindow();
                    int primaryDarKColor = getResources().getColor(com.video.R.color.color_primary_dark);
                    window.setStatusBarColor(primaryDarKColor);
                } else {
                    setImmersionBar();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The ImmersionBar instance is created once and reused on each night-mode switch, and
     * onDestroy releases it. Dark status-bar text is requested only when night mode is off.
     */
    protected void setImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        mImmersionBar
                .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .statusBarColor(com.evrovan.webview.R.color.title_bar_bg)
                .init();
    }

    /**
     * =======================================================================================
     */

    @Override
    protected void onRestart() {
        super.onRestart();
        if (DebugLog.debugEnabled) {
            DebugLog.logMethod(TAG);
        }
    }

    @Override
    protected void onStart() {
        // Incremented before super.onStart and decremented at the top of onStop, so the count
        // tracks started activities. The foreground check comes first as well, so the first
        // activity started after the app went to the background runs onAppForeground.
        DataSend.increaseActive();
        if (SogouApplication.getInstance().isAppForeground() == false) {
            onAppForeground();
        }
        super.onStart();

        // Applied on every start, not only at creation, so a mode chosen while this activity was
        // stopped takes effect before it shows.
        getNightDelegate().applyNightTheme();

        for (NightDelegate delegate: getDelegates()) {
            delegate.applyNightTheme();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.logMethod(TAG);
        }
    }

    /**
     * The foreground flag is set first, so other activities starting during the same transition
     * see true and skip this work. The entry screen refreshes channels against its own decor view.
     * Every other screen passes null and also schedules a sort upload. Login info is then cleared
     * and login started again on each return to the foreground.
     */
    protected void onAppForeground() {
        SogouApplication.getInstance().setAppForeground(true);
        BadgeUtils.updateBadge(this);
        updateLocation();
        if (this instanceof EntryActivity) {
            ChannelManager.refreshChannelsAt(getWindow().getDecorView(), 1);
        } else {
            ChannelManager.refreshChannelsAt(null, 1);
            HomeChannelSorter.scheduleSortUpload();
        }

        LoginManager.getInstance().clearLoginInfo();
        LoginManager.getInstance().startLogin(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The night delegate is told first, then each helper delegate, matching the order used in
        // onCreate and onStart.
        getNightDelegate().onConfigurationChanged(newConfig);

        for (NightDelegate delegate: getDelegates()) {
            delegate.onConfigurationChanged(newConfig);

        }
    }

    @Override
    public Resources getResources() {
        // Runs on every call, and this method is called often. If a density was saved under
        // "resources_density_dpi", it is written into the shared configuration each time; 0, the
        // default when unset, keeps the system density. For example, a saved 480 makes densityDpi
        // 480 even on a device that reports 440.
        Resources resources = super.getResources();

        // 横竖屏切换，该函数可能会走多次
        int dpi = SogouPrefs.getInt("resources_density_dpi", 0);
        if (dpi != 0) {
            Configuration configuration = resources.getConfiguration();
            configuration.densityDpi = dpi;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Per instance, unlike the static mIsFirstOnWindowFocusChanged, which fires only once per
     * process.
     */
    private boolean hasFocusGot = false;
    private boolean hasFirstDrawn = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first focus gain in the whole process triggers initAfterOnWindowFocusChanged,
        // handed to UiThreadUtils.postToView with this activity's content view. Later activities,
        // and later focus changes, skip it.
        if (mIsFirstOnWindowFocusChanged && hasFocus) {
            mIsFirstOnWindowFocusChanged = false;
            if (SogouConstants.debugMode) {
                AppStartTimer.logStat("onWindowFocusChanged.");
            }
            UiThreadUtils.postToView(findViewById(android.R.id.content), new Runnable() {
                @Override
                public void run() {
                    if (SogouConstants.debugMode) {
                        AppStartTimer.logStat("onWindowFocusChanged. runAfterView.");
                    }
                    SogouApplication.getInstance().initAfterOnWindowFocusChanged();
                }
            });
        }

        // The first focus gain of this instance calls onFirstDrawn once. hasFirstDrawn is set only
        // after the hook returns, so hasFirstDrawn() still reads false inside it.
        if (!hasFocusGot && hasFocus) {
            hasFocusGot = true;
            onFirstDrawn();
            hasFirstDrawn = true;
        }
    }

    /**
     * Becomes true after the first window focus gain and never resets.
     */
    protected boolean hasFirstDrawn() {
        return hasFirstDrawn;
    }

    /**
     * Subclass hook, run once on the first window focus gain rather than on a literal draw
     * callback.
     */
    protected void onFirstDrawn() {

    }

    @Override
    public boolean isShowImgShadow() {
        // The three shadow-config queries are answered by the night delegate created in
        // getNightDelegate.
        return getNightDelegate().isShowImgShadow();
    }

    @Override
    public boolean isShowActShadow() {
        return getNightDelegate().isShowActShadow();
    }

    @Override
    public boolean isReplaceWidget() {
        return getNightDelegate().isReplaceWidget();
    }

    public void handleTouchEventFromWebView() {
    }

    private void updateLocation() {
        // A new request goes out only when LocationUtils reports the stored location as expired.
        // The result is handled by CookieLocationCallback.
        if (LocationUtils.isLocationExpired()) { // 地理位置过期时重新定位
            LocationUtils.requestLocation(new BaseActivity.CookieLocationCallback(), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume and cleared at the top of onPause, giving the isActiveInFront
        // window.
        mIsActiveInFront = true;

        // The stats, config update, passport and UmengStat resume work go to the shared pool at
        // background priority. The video stop, clipboard scan, search refresh and guide display
        // stay on the UI thread.
        UiThreadUtils.runOnActivityUi(this, new Runnable() {
            @Override
            public void run() {
                setScreenOn();

                ThreadPoolHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Process.setThreadPriority changes the calling pool thread itself, so the
                        // lowered priority stays with that thread for later tasks.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        if (isStartPV) {
                            StatTasks.logLaunch();
                        }
                        StatTasks.activateOnce(SogouApplication.getInstance());

                        DataSend.sendLogPair("1000", "0#" + getActName());
                        ConfigUpdateHelper.updateConfigWhenOnResume(BaseActivity.this);
                        sgPassOnResume();
                        UmengStat.onResume(BaseActivity.this);
                    }
                });

                stopSmallVideo();
                detectNovelBarCode();
                SearchResultRefresher.checkAutoRefresh(BaseActivity.this);
                GuideManager.getInstance().showForActivity(BaseActivity.this);
            }
        });

        for (NightDelegate delegate: getDelegates()) {
            delegate.onStart();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.logMethod(TAG);
        }
    }

    private void stopSmallVideo() {
        // Whenever any other activity resumes, an EmptyPlaceholder event is posted on the default
        // EventBus. The small-video and comment-writing screens are excluded.
        if (!SmallVideoActivity.class.isInstance(this) && !CommentWriteActivity.class.isInstance(this)) {
            EventBus.getDefault().post(new EmptyPlaceholder());
        }
    }

    private String getActName() {
        // The fully qualified class name, used as the page id in the log pairs sent on resume and
        // pause.
        return this.getClass().getName();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (DebugLog.debugEnabled) {
            // Logged for every trim level, and only in debug builds.
            DebugLog.log("mem", getActName() + " level " + level);
        }
    }

    /**
     * 从剪贴板中检测小说兑换码
     */
    private void detectNovelBarCode() {
        // Startup, introduction and book-download screens never scan the clipboard.
        if (DownloadBookActivity.class.isInstance(this) || StartPageActivity.class.isInstance(this)
                || IntroductionActivity.class.isInstance(this)) {
            return;
        }
        String content = ClipboardUtils.getPrimaryClipText(this);
        try {
            // A code spans exactly 24 characters, so shorter clipboard text is rejected before
            // searching.
            if (TextUtils.isEmpty(content) || content.length() < 24) {
                return;
            }
            // Only the first "¥" is tried. A code that appears after an earlier stray "¥" is
            // missed.
            int index = content.indexOf("¥");
            if (index >= 0) {
                // word这个位置的前后一定要是¥才对，否则不可能是小说提取码
                if (content.charAt(index + 23) == '¥') {
                    // Example: with clipboard text "ab¥", then 22 characters, then "¥x", index is
                    // 2. charAt(25) is '¥', and substring(2, 26) yields the 24-character code
                    // including both marks. If fewer than 23 characters follow the first "¥",
                    // charAt throws, the catch below absorbs it, and no dialog is shown.
                    String word = content.substring(index, index + 24);
                    showNovelExchangeBarCodeDialog(word);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class, so it keeps no reference to the activity. When the cookie is set, the
     * time is saved under "cookie_location_last_update_time". Otherwise the cookie is set from the
     * last saved location. A failed request leaves the cookie untouched.
     */
    static class CookieLocationCallback implements LocationUtils.LocationCallback {

        @Override
        public void onLocationReceived(LocationUtils.LocationInfo location) {
            boolean success = WebViewUtils.setVrposCookie(location);
            if (success) {
                long currentTime = System.currentTimeMillis();
                SogouPrefs.getInstance().commitLong("cookie_location_last_update_time", currentTime);
            } else {
                WebViewUtils.setVrposCookie(LocationUtils.readSavedLocation());
            }
        }

        @Override
        public void onLocationFailed() {

        }
    }

    /**
     * Button callbacks for showNormalAlertDialog; both run before the dialog is dismissed.
     */
    public static interface DialogCallback {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * 对于有两个按钮的普通Alert窗口，调用此函数弹出，这只是一个帮助函数
     * 
     * @param words
     *            要显示的文字内容
     * @param positiveResId
     *            确定按钮的文字
     * @param negativeResId
     *            取消按钮的文字
     * @param callback
     *            按钮的回调事件
     */
    protected void showNormalAlertDialog(final Context context, String words, int positiveResId, int negativeResId,
            final DialogCallback callback) {
        // 如果页面正在关闭，就不弹出对话框
        if (isFinishing()) {
            // The page is closing, so no dialog is created and the callback never runs.
            return;
        }

        // The dialog is built on the passed context, not on this. The button handlers cast that
        // context to BaseActivity, so callers must pass a BaseActivity or a click throws
        // ClassCastException.
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(words);
        dialog.setBtnResId(positiveResId, negativeResId);
        dialog.setDialogCallback(new EmptyDialogListener() {
            @Override
            public void onPositiveButtonClick() {
                if (callback != null) {
                    callback.onPositiveButtonClick();
                }
                // The caller's callback runs first. If it finished or destroyed the activity,
                // dismiss is skipped.
                if (((BaseActivity) context).isFinishOrDestroy()) {
                    return;
                }
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick() {
                if (callback != null) {
                    callback.onNegativeButtonClick();
                }
                if (((BaseActivity) context).isFinishOrDestroy()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A code equal to the cached or persisted one is ignored, so the same clipboard content does
     * not prompt on every resume. A new code is stored in both places. Logged-in users are sent to
     * the novel center, showing the dialog in place if they are already there. Logged-out users
     * get the entry screen, and any other screen opens EntryActivity and finishes.
     */
    private void showNovelExchangeBarCodeDialog(String word) {
        if (word.equals(getNovelExchangeBarcodeText())) {
            return;
        }
        sNovelExchangeBarcodeText = word;
        ReaderPrefs.getInstance().putString("barcode", sNovelExchangeBarcodeText);
        if (LoginManager.getInstance().isLoggedIn()) {
            if (NovelCenterActivity.class.isInstance(this)) {
                ((NovelCenterActivity) this).showExchangeBarCodeDialog(true);
            } else {
                NovelCenterActivity.goNovelCenterForExchangeBarCode(this);
            }
        } else {
            if (EntryActivity.class.isInstance(this)) {
                ((EntryActivity) this).showNovelExchangeBarCodeDialog();
            } else {
                enterEntryActivityForNovelBarCode();
            }
        }
    }

    public String getNovelExchangeBarcodeText() {
        // Loaded lazily from preferences. If nothing was stored the field stays null, and
        // preferences are read again on each call.
        if (sNovelExchangeBarcodeText == null) {
            sNovelExchangeBarcodeText = ReaderPrefs.getInstance().getString("barcode", null);
        }
        return sNovelExchangeBarcodeText;
    }

    public void updateNovelExchangeBarcodeText(String barcode) {
        // Updates only the in-memory copy. The persisted "barcode" value is unchanged, so after a
        // process restart the stored code returns.
        sNovelExchangeBarcodeText = barcode;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause and before the permission check, so isActiveInFront reads
        // false even when the rest of onPause is skipped.
        mIsActiveInFront = false;
        super.onPause();
        if (!PermissionHelper.isStorageGranted()) {
            return;
        }

        sgPassOnPause();
        SearchResultRefresher.onActivityPause(this);
        // Releases keep-screen-on while paused. setScreenOn re-enables it on the next touch, and
        // on resume through the UI-thread task.
        setScreenOff();
        DataSend.sendLogPair("1000", "1#" + getActName());
        UmengStat.onPause(this);

        for (NightDelegate delegate: getDelegates()) {
            delegate.onResume();

        }

        if (DebugLog.debugEnabled) {
            DebugLog.logMethod(TAG);
        }
    }

    private void sgPassOnResume() {
        SogouPassportController.onResume(this);
    }

    private void sgPassOnPause() {
        SogouPassportController.onPause(this);
    }

    @Override
    protected void onStop() {
        // Mirrors increaseActive in onStart and also runs before super.
        DataSend.reduceActive();
        super.onStop();

        // Only while the app is still marked foreground, it asks for the single top running task.
        // If that task's top activity belongs to another package, the app is treated as
        // backgrounded. An empty list keeps foreground true. Any exception is printed and the app
        // stays marked foreground.
        if (SogouApplication.getInstance().isAppForeground()) {
            try {
                if (mActivityManager == null) {
                    mActivityManager = (ActivityManager) SogouApplication.getInstance().getSystemService(
                            Context.ACTIVITY_SERVICE);
                }
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
                boolean foreground = true;
                if (!runningTaskInfos.isEmpty()) {
                    ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
                    ComponentName componentName = taskInfo.topActivity;
                    String packageName = componentName.getPackageName();
                    if (packageName.equals(getPackageName()) == false) {
                        foreground = false;
                    }
                }
                if (foreground == false) {
                    onAppBackground();
                    // Returning here skips the debug method log below.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (DebugLog.debugEnabled) {
            DebugLog.logMethod(TAG);
        }
    }

    /**
     * Clearing the foreground flag makes the next onStart in any activity run onAppForeground. The
     * natural-active-user mark is written only once, when it is not yet set. A PushSwitch event
     * carrying the new-user state is posted on each transition to the background.
     */
    protected void onAppBackground() {
        BadgeUtils.decrementBadgeCount(this);
        SogouApplication.getInstance().setAppForeground(false);
        if (!PrefManager.getSettingPref().isNaturalActiveUser()) {
            // 标识自然活跃用户
            PrefManager.getSettingPref().setNaturalActiveUser(true);
        }
        if (DebugLog.debugEnabled) {
            DebugLog.logMethod(TAG);
        }

        EventBus.getDefault().post(new PushSwitch(SogouApplication.getInstance().isNewUser()));
        if (DebugLog.debugEnabled) {
            DebugLog.log("AppStateLog", "onAppBackground:");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked after super.onDestroy. Without storage permission, none of the teardown below
        // runs: no delegate calls, no listeners, no list removal, no request cancelling and no
        // handler clearing.
        if (!PermissionHelper.isStorageGranted()) {
            return;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.logMethod(TAG);
        }

        // Any fullscreen web video is hidden so its view does not outlive this activity.
        FullscreenVideoClient.getInstance().onHideCustomView();
        getNightDelegate().onPause();

        for (NightDelegate delegate: getDelegates()) {
            delegate.onPause();
        }

        // Listeners run before mIsDestroyed is set, so isDestroyed2 still returns false inside
        // them. Clearing afterwards releases the references.
        if (ListUtils2.isNotEmpty(mOnDestroyListeners)) {
            for (OnDestroyListener onDestroyListener : mOnDestroyListeners) {
                onDestroyListener.onActivityDestroyed();
            }
        }
        if (mOnDestroyListeners != null) {
            mOnDestroyListeners.clear();
        }

        mIsDestroyed = true;

        if (mNeedGoInActivityList) {
            // Mirrors addActivityToList in onCreate. Both depend on mNeedGoInActivityList keeping
            // the same value.
            SogouApplication.getInstance().removeActivityFromList(BaseActivity.this);
        }

        // Pending HTTP requests bound to this activity as their context are cancelled.
        HttpRequest.cancelByContext(this);

        LocationUtils.stopLocationClient();

        // Dropping all messages cancels any pending 201 screen-off message, so the handler never
        // touches this activity's window after destruction.
        mHandler.removeCallbacksAndMessages(null);

        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    public boolean isDestroyed2() { // onDestroy()执行后返回true
        return mIsDestroyed;
    }

    public boolean isFinishOrDestroy() { // 可以判定是否还能再前台显示自己，在异步接口回调时，判断是否Activity已经在前台显示了。
        return isFinishing() || isDestroyed2();
    }

    public boolean isActiveInFront() { // onResume()之后，onPause()之前为true
        return mIsActiveInFront;
    }

    public void startActivityWithDefaultAnim(Intent intent) {
        startActivity(intent);
        // overridePendingTransition applies to the transition started just before it, so it must
        // follow startActivity or finish directly. The helpers below follow the same order.
        overridePendingTransition(com.evrovan.webview.R.anim.activity_in_from_right, com.evrovan.webview.R.anim.no_move);
    }

    public void startActivityFromBottomAnim(Intent intent) {
        startActivity(intent);
        overridePendingTransition(com.evrovan.webview.R.anim.activity_in_from_bottom, com.evrovan.webview.R.anim.no_move);
    }

    public void startActivityForResultWithDefaultAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(com.evrovan.webview.R.anim.activity_in_from_right, com.evrovan.webview.R.anim.no_move);
    }

    public void finishWithDefaultAnim() {
        finish();
        overridePendingTransition(com.evrovan.webview.R.anim.no_move, com.evrovan.webview.R.anim.activity_out_to_right);
    }

    public void finishWith2BottomAnim() {
        finish();
        overridePendingTransition(com.evrovan.webview.R.anim.no_move, com.evrovan.webview.R.anim.activity_out_to_bottom);
    }

    @Override
    public final boolean dispatchKeyEvent(final KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handled = FullscreenVideoClient.getInstance().hideIfActive(this);
        }
        if (!handled) {
            if (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode() || KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode()) {
                if (this instanceof ReaderActivity) {
                    if (((ReaderActivity) this).isVolumeControl()) {
                        setScreenOn();
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Subclasses return true from onBackKeyDown to consume the key before the framework
            // reaches onBackPressed.
            if (onBackKeyDown()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    protected boolean onBackKeyDown() {
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // finishWithDefaultAnim runs after super so the slide-out animation is applied. If the
            // call fails because state was already saved, the activity still finishes without the
            // animation. Any other IllegalStateException is rethrown.
            super.onBackPressed();
            finishWithDefaultAnim();
        } catch(IllegalStateException e) {
            e.printStackTrace();
            if ("Can not perform this action after onSaveInstanceState".equals(e.getMessage())) {
                finish();
            } else {
                 throw e;
            }
        }
    }

    protected void setGestureCloseOn() {
        mIsGestureOn = true;
        // A fling counts only if it moves left to right faster than 450 px/s, with a
        // horizontal-to-vertical speed ratio above 3, and covers at least half the screen width.
        // Example: vx 1200 and vy 300 give a ratio of 4, and on a 1080 px screen the finger must
        // travel 540 px. A vy of 0 makes the ratio Infinity, which passes.
        GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (velocityX > 450 && velocityX / Math.abs(velocityY) > 3) {
                    // 左右滑动速度比大于3,且速度绝对值大于450
                    // left -> right
                    if (e1 == null || e2 == null) {
                        // Flings without a start or end event cannot be measured and are ignored.
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                    float moveDistance = e2.getX() - e1.getX();
                    if (moveDistance >= ScreenUtils.getScreenWidth() * 0.5f) {
                        onGestureL2R();
                    }
                }

                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };
        mGestureDetector = new GestureDetector(this, mSimpleOnGestureListener);
    }

    /**
     * The default handling finishes with the slide-out animation; subclasses override it to react
     * differently.
     */
    protected void onGestureL2R() {
        finishWithDefaultAnim();
    }

    protected void setGestureCloseOff() {
        mIsGestureOn = false;
        mGestureDetector = null;
        // Also removes any touch listener on the decor view, including one set elsewhere.
        getWindow().getDecorView().setOnTouchListener(null);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. Message 201 turns keep-screen-on off.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201: // 关闭屏幕常亮
                    setScreenOff();
                    break;

                default:
                    break;
            }
        }
    };

    private boolean needScreenOn() {
        // Only reader screens manage keep-screen-on; setScreenOn and setScreenOff do nothing
        // elsewhere.
        return this instanceof ReaderActivity;
    }

    /**
     * Skipped in voice mode. Otherwise it sets the flag and restarts the timer, so every call
     * pushes the switch-off back by 1000 * 60 * 30 = 1,800,000 ms.
     */
    public void setScreenOn() {
        if (needScreenOn()) {
            if (this instanceof ReaderActivity) {
                if (((ReaderActivity) this).isVoiceMode()) {
                    return;
                }
            }

            setScreenOnImpl();
            mHandler.removeMessages(201);
            int screen_off_minutes = 30;
            mHandler.sendEmptyMessageDelayed(201, 1000l * 60 * screen_off_minutes);
        }
    }

    /**
     * Returns true only when the window flag was newly added. screenOnFlag avoids repeated
     * addFlags calls on every touch.
     */
    public boolean setScreenOnImpl() {
        if (screenOnFlag == false) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            screenOnFlag = true;
            return true;
        }

        return false;
    }

    public void setScreenOff() {
        if (needScreenOn()) {
            setScreenOffImpl();
        }
    }

    public void setScreenOffImpl() {
        // Clears the window flag only if this class added it.
        if (screenOnFlag) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            screenOnFlag = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Every touch-down restarts the reader's thirty-minute screen-on timer.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                setScreenOn();
            }

            // 拦截返回Activity的事件
            if (mIsGestureOn && mGestureDetector != null) {
                // The detector only observes; its return value is ignored, so views still receive
                // the same events.
                mGestureDetector.onTouchEvent(ev);
            }

            return super.dispatchTouchEvent(ev);

        } catch (Exception e) {
            // An exception anywhere in dispatch is printed and the event is reported as unhandled.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirrors whether FLAG_KEEP_SCREEN_ON was added by setScreenOnImpl.
     */
    private boolean screenOnFlag;

    public String getStringById(int id) {
        return getString(id);
    }

    public void exitApp() {
        // Player state and the channel fetch flag are reset, and requests bound to the application
        // context are cancelled, before the application's exit runs.
        PlayerState.getInstance().reset();
        ChannelManager.resetFetchFlag();
        HttpRequest.cancelByContext(SogouApplication.getInstance());
        SogouApplication.getInstance().exit();
    }

    public void homeKeyEvent() {
        // Opens the launcher in a new task, sending the app to the background without finishing
        // this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    public boolean isOpenSogouMTA() {
        return true;
    }

    private LinkedList<OnDestroyListener> mOnDestroyListeners;

    public void addOnDestroyListener(OnDestroyListener onDestroyListener) {
        // The list is created on the first registration. Duplicates are kept, so a listener added
        // twice runs twice. Listeners added after onDestroy never run.
        if (mOnDestroyListeners == null) {
            mOnDestroyListeners = new LinkedList<OnDestroyListener>();
        }
        mOnDestroyListeners.add(onDestroyListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 检测分发给分享SDK的数据
        try {
            // Every result, whatever its code, is offered to the share SDK first. A throw there is
            // swallowed and dispatch continues.
            ShareManagerFactory.onActivityResultData(requestCode, resultCode, data, ShareSDK.iShareResponseUIListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // The file chooser handler is asked first, then the download handler. The first one
            // returning true ends dispatch, so fragments and super never see that result.
            for (ActivityResultHandler listener : getActivityListeners()) {
                if (listener.onActivityResult(requestCode, resultCode, data)) {
                    // 让对应的listener处理
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 带着Fragment的界面需要实现onActivityResult
        int[] indexArray = null;
        if (data != null) {
            indexArray = data.getIntArrayExtra("fragment_index_array");
        }
        // Routing needs both a request code with nonzero upper 16 bits and an index array in the
        // result data. Example: code 0x00020007 with array [1, 0] selects the fragment at index 1,
        // then its child at index 0, which gets code 7. With upper bits set but no array, the
        // result goes to super instead.
        if (isFragmentOnResult(requestCode) && !ArrayUtils.isEmpty(indexArray)) {
            Fragment current = getFragment(getSupportFragmentManager(), indexArray[0]);
            if (current == null) {
                // A top-level index that is out of range drops the result silently.
                return;
            }

            if (indexArray.length == 1) { // 就一级
                // Masking with 0xFFFF gives the fragment its own low-16-bit request code.
                current.onActivityResult(requestCode & REQUEST_CODE_FILE_CHOOSER, resultCode, data);
            } else { // 有几级就找几次，没有了就不找了
                boolean hasMore = true;
                for (int i = 1; i < indexArray.length; i++) {
                    current = getFragment(current.getChildFragmentManager(), indexArray[i]);
                    if (current == null) {
                        hasMore = false;
                        break;
                    }
                }
                // If any level is missing, the result is dropped without reaching super.
                if (hasMore) {
                    current.onActivityResult(requestCode & REQUEST_CODE_FILE_CHOOSER, resultCode, data);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void saveFragmentIndexToIntent(Intent intent) {
        // 保存管理Fragment的index信息
        if (mIndexArray != null) {
            intent.putExtra("fragment_index_array", mIndexArray);
        }
    }

    private Fragment getFragment(FragmentManager fragmentManager, int index) {
        // Out-of-range or negative indexes, or a null fragment list, yield null. The index is a
        // position in getFragments(), not a fragment id.
        if (fragmentManager.getFragments() == null || index < 0 || index >= fragmentManager.getFragments().size()) {
            return null;
        }
        return fragmentManager.getFragments().get(index);
    }

    private boolean isFragmentOnResult(int requestCode) {
        // 统一做一个限制，前16位作为index以便发现应该传递给哪个Fragment(如果需要这样做的话)，后16位作为Fragment内的requestcode
        return (requestCode >> 16) != 0;
    }

    /**
     * Package-private and built once by getActivityListeners, in a fixed order.
     */
    List<ActivityResultHandler> activityListeners;

    private List<ActivityResultHandler> getActivityListeners() {
        if (activityListeners != null) {
            return activityListeners;
        }
        activityListeners = new ArrayList<ActivityResultHandler>();
        activityListeners.add(new FileChooserHandler(this));
        activityListeners.add(new DownloadResultHandler(this));
        return activityListeners;
    }

    public void handleOpenFileChooserEvent(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The first handler that accepts the request takes it. If none does, the call does nothing
        // and uploadMsg is not answered here.
        for (ActivityResultHandler listener : getActivityListeners()) {
            if (listener.handleOpenFileChooserEvent(uploadMsg, acceptType)) {
                // 让对应的listener处理
                return;
            }
        }
    }

    public void backToEntryActivity() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "backToEntryActivity");
        }
        // No intent flags are set. This activity is then finished with the slide-out animation.
        Intent intent = new Intent(this, EntryActivity.class);
        startActivity(intent);
        finishWithDefaultAnim();
    }

    public void enterEntryActivityForNovelBarCode() {
        Intent intent = new Intent(this, EntryActivity.class);
        // Carries the flag the entry screen reads in order to show the exchange-code dialog after
        // this screen finishes.
        intent.putExtra("show_exchange_code_dialog", true);
        startActivity(intent);
        finishWithDefaultAnim();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Done on attach, once the decor view has a parent to call into.
        setDrawDuringWindowsAnimating();
    }

    private void setDrawDuringWindowsAnimating() {
        // Only on API 23 and below, and only for the three web-page screens. It reflectively calls
        // the hidden setDrawDuringWindowsAnimating(true) on the decor root's parent. A null parent
        // throws at getClass, and any failure is caught and only logged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && ((this instanceof WeixinHeadlineReadFirstActivity)
                || (this instanceof SogouSearchActivity) || (this instanceof ChannelWebViewActivity))) {
            try {
                Window window = getWindow();
                View view = window.getDecorView();
                View rootView = view.getRootView();
                ViewParent rootParent = rootView.getParent();
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TraceLog", rootParent == null ? "rootParent is null." : "rootParent is not null.");
                }
                Method method = rootParent.getClass().getDeclaredMethod("setDrawDuringWindowsAnimating", boolean.class);
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TraceLog", method == null ? "method is null." : "method is not null.");
                }
                method.setAccessible(true);
                method.invoke(rootParent, true);
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TraceLog", "success.");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TraceLog", "e : " + e.toString());
                }
            }
        }
    }

    private boolean isSgSearchAppMenuItem(String packageName) {
        // True when a menu item's target component belongs to this app's own package.
        return packageName.equals(getPackageName());
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // 在Android 6.0里重构了TextSelector的逻辑，因此这里的代码需要区别对待。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DataSend.sendLogPair("3", "243");
            Menu menu = mode.getMenu();
            if (menu.size() > 0) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    String menuTitle = String.valueOf(item.getTitle());
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("TraceLog", "action menu item title : " + menuTitle);
                        DebugLog.log("TraceLog", "action menu item intent : " + item.getIntent());
                    }

                    // Items that open this app's own components are kept. The search item is
                    // retitled, and the share, idea and collect items are hidden outside the
                    // search, headline-reading and channel web screens.
                    if (item.getIntent() != null && item.getIntent().getComponent() != null && isSgSearchAppMenuItem(item.getIntent().getComponent().getPackageName())) {
                        String pkg = item.getIntent().getComponent().getPackageName();
                        String className = item.getIntent().getComponent().getClassName();
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("TraceLog", "action menu pkg : " + pkg);
                            DebugLog.log("TraceLog", "action menu className : " + className);
                        }
                        if (className.equals("com.evrovan.search.SearchProcessTextActivity")) {
                            item.setTitle(com.evrovan.webview.R.string.search);
                        }
                        if ((className.equals("com.evrovan.search.ShareProcessTextActivity") || className.equals("com.evrovan.search.IdeaProcessTextActivity") || className.equals("com.evrovan.search.CollectProcessTextActivity"))
                                && !(this instanceof SogouSearchActivity) && !(this instanceof WeixinHeadlineReadFirstActivity) && !(this instanceof ChannelWebViewActivity)) {
                            item.setVisible(false);
                        }
                    } else {
                        // Every item from other apps or the system is disabled unless its title is
                        // copy, paste or paste-and-go, matched in Chinese or in English ignoring
                        // case. For example "Copy" stays enabled and "Select all" is disabled.
                        if (!menuTitle.equals("复制") && !menuTitle.equalsIgnoreCase("copy") && !menuTitle.equalsIgnoreCase("粘贴") && !menuTitle.equalsIgnoreCase("paste") && !menuTitle.equalsIgnoreCase("粘贴并转到")
                                && !menuTitle.equalsIgnoreCase("paste and go to")) {
                            item.setEnabled(false); // 只保留复制,粘贴,粘贴并转到的按钮可用
                        }
                    }
                }
            }

        }
        // The menu is edited before super runs, so the changes are in place when the mode is
        // shown.
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }
}
