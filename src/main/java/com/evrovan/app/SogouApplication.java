/*
 * Application class that decides by process name what each process initializes, and that keeps
 * shared state: the singleton instance, a main-thread Handler and an ordered list of live
 * activities. attachBaseContext and onCreate set up the plugin delegate in every process except
 * the dex and push ones. ensureInitOnce then schedules push registration in non-main processes. In
 * the main process it records the instance and runs initAll either now or once storage permission
 * is granted. initAfterOnWindowFocusChanged spreads later startup work across several threads, and
 * exit finishes activities and resets caches.
 */
package com.evrovan.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.qihoo360.replugin.RePlugin;
import com.evrovan.activity.src.SogouSearchService;
import com.evrovan.activity.src.WebCoreManager;
import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.adblock.AdBlockManager2;
import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.app.a.IdentifierCache;
import com.evrovan.app.plugin.PluginInitializer;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.replugin.RePluginInitializer;
import com.evrovan.app.stats.AnrMonitor;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.BuglyInitializer;
import com.evrovan.app.stats.FeedNovelShowTimer;
import com.evrovan.app.stats.NativeCrashUploader;
import com.evrovan.app.stats.SogouSaStat;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.app.multidex.SogouMultiDexApplication;
import com.evrovan.fresco.loader.FrescoInitializer;
import com.evrovan.iplugin.common.ActivityList;
import com.evrovan.config.ConfigProviderImpl;
import com.evrovan.offline.f.ServerConfig;
import com.evrovan.offline.f.ResourceVerifier;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.search.entry.EntryLoaderFactory;
import com.evrovan.search.result.WebViewManager;
import com.evrovan.search.result.SearchUrlManager;
import com.evrovan.search.result.adblock.AdblockConfig;
import com.evrovan.search.result.adblock.AdblockDataSource;
import com.evrovan.search.nativecrash.NativeCrashReporter;
import com.evrovan.search.suggestion.SuggestionPairCache;
import com.evrovan.search.translate.TransWebInfoManager;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.share.LoginManager;
import com.evrovan.share.ShareContentCache;
import com.evrovan.share.ShareInitializer;
import com.evrovan.shortcut.ShortcutCreator;
import com.evrovan.sync.SgJobScheduler;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.ThreadPoolHolder;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.weixintopic.read.model.WebViewCache;
import com.umeng.analytics.MobclickAgent;
import com.video.player.PlayerConfig;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.RequestException;
import com.taltevel.common.async.http.RequestPrecheck;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.MetricsProvider;
import com.taltevel.common.async.http.request.RequestMetrics;
import com.taltevel.common.util.AppContext;
import com.taltevel.common.util.ExpireChecker;
import com.taltevel.common.util.KeyValueStore;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;

import flavor.FlavorConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SogouApplication extends SogouMultiDexApplication implements ActivityList {
    public static final String TAG = "SogouApplication";
    public static String VERSION_NAME = "7.4.5.2";
    public static int VERSION_CODE = 7452;

    private boolean isAppForeground = false;
    /**
     * Set only in the main process, by ensureInitOnce. The static helpers here that dereference
     * getInstance() depend on it.
     */
    private static SogouApplication instance = null;
    /**
     * Cleared at the start of initAll, so a later call to initAfterHavePermissionIfNecessary does
     * nothing.
     */
    private volatile boolean mIsNeedCallInitAllMethod = true;
    /**
     * Activities in the order they were added; the last entry is treated as current and entry 0 as
     * the bottom. The list is created only in the main process, so elsewhere the list helpers
     * return null, false or 0.
     */
    private List<Activity> activityList;
    private volatile boolean mIsNewUser;
    private RePluginInitializer rePluginApplicationDelegate;

    public static SogouApplication getInstance() {
        return instance;
    }

    public void setAppForeground(boolean appForeground) {
        isAppForeground = appForeground;
    }

    public boolean isAppForeground() {
        return isAppForeground;
    }

    /**
     * Bound to the main looper when it is built, so posted work runs on the UI thread whichever
     * thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 当前是否在主进程
     *
     * @return 当前是否在主进程
     */
    public boolean isMainProcess() {

        // 运行在主进程的初始化程序，如sdk等需要放在此条件下
        return "com.evrovan.sgsa.novel".equals(getCurrentProcessName(this));
    }

    private boolean isGuardServiceProcess(Context base) {
        return "com.evrovan.sgsa.novel:GuardService".equals(getCurrentProcessName(base));
    }

    private boolean isDexProcess(Context base) {
        return "com.evrovan.sgsa.novel:dex".equals(getCurrentProcessName(base));
    }

    private boolean isPushProcess(Context base) {
        return "com.evrovan.sgsa.novel:channel".equals(getCurrentProcessName(base));
    }

    public boolean isMainAppVersion() {
        return "com.evrovan.sgsa.novel".equals("com.evrovan.activity.src");
    }

    /**
     * attachBaseContext and onCreate use this same test, so onCreate calls start() only in the
     * processes where the delegate was created.
     */
    private boolean isNeedInitRepluginDelegate(Context base) {
        return !isDexProcess(base) && !isPushProcess(base);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The GuardService process goes through superAttachBaseContext and installs MultiDex
        // itself. Every other process uses the superclass attachBaseContext and then initializes
        // IdentifierCache with the base context.
        if (isGuardServiceProcess(base)) {
            superAttachBaseContext(base);
            MultiDex.install(base);
        } else {
            super.attachBaseContext(base);
            IdentifierCache.initIdentifierSdk(base);
        }

        if (isNeedInitRepluginDelegate(base)) {
            //RePlugin要放在super.attachBaseContext后
            rePluginApplicationDelegate = new RePluginInitializer(this);
            rePluginApplicationDelegate.init(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isNeedInitRepluginDelegate(this)) {
            rePluginApplicationDelegate.start();
            RePlugin.enableDebugger(this, false);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The delegate is null in the dex and push processes, which is why this and the other
        // callbacks check it.
        if (rePluginApplicationDelegate != null) {
            rePluginApplicationDelegate.stop();
        }
        FrescoInitializer.onLowMemory();
        boolean main = isMainProcess();
        if (main) {
            DebugLog.log("mem", "onLowMemory ");
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Any Throwable from plugin or image trimming is swallowed, so a failed trim cannot crash
        // the process; logging happens only in the main process.
        try {
            if (rePluginApplicationDelegate != null) {
                rePluginApplicationDelegate.trimMemory(level);
            }
            FrescoInitializer.onTrimMemory(level);
        } catch (Throwable e) {

        }
        boolean main = isMainProcess();
        if (main) {
            DebugLog.log("mem", "level " + level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(rePluginApplicationDelegate != null) {
            rePluginApplicationDelegate.dispatchConfigurationChanged(newConfig);
        }
        // Screen metrics are read again after a configuration change, such as rotation.
        ScreenUtils.init(this);
    }

    @Override
    public void onCreateOutsideDexProcess() {
        ensureInitOnce();
    }

    private void ensureInitOnce() {
        // Non-main processes only schedule push registration under their own process name, so
        // instance and activityList stay null there.
        if (!isMainProcess()) {
            PushManager2.schedulePushRegister(this, getCurrentProcessName(this));
        } else {
            instance = this;

            activityList = new ArrayList<>();

            // Debug logging is forced off at main-process start.
            DebugLog.debugEnabled = false;
            AppStartTimer.getInstance().markStartBegin();
            FeedNovelShowTimer.getInstance().markDataCleared();

            PluginInitializer.initPlugin(this);

            AppContext.setContext(this);
            ScreenUtils.init(this);

            // 未获得权限时，延后到获得权限后再完成初始化
            if (PermissionHelper.isStorageGranted()) {
                initAll();
            } else {
                mIsNeedCallInitAllMethod = true;
            }
        }
    }

    private boolean isNeedCallInitAllMethod() {
        return mIsNeedCallInitAllMethod;
    }

    /**
     * Requires the main-process instance. If initAll has not run yet, it runs now, and if location
     * permission is still missing, the date of that first refusal is saved.
     */
    public static void initAfterHavePermissionIfNecessary() {
        if (getInstance().isNeedCallInitAllMethod()) {
            getInstance().initAll();
            if (!PermissionHelper.isLocationGranted()) {
                PrefManager.getSettingPref().saveFirstRefuseLocPermDate();
            }
        }
    }

    private void initAll() {
        long t = System.currentTimeMillis();
        // Cleared before the steps run, so a failure partway through is not retried by a later
        // permission callback.
        mIsNeedCallInitAllMethod = false;
        ShareInitializer.init();
        initFresco();
        initAsyncHttp();
        initOnceModule();
        initNightMode();
        initUtil();
        initConfigProvider();
        checkIsNewUser();
        initWebOffline();
        initVideoConfig();

        // With debugMode on, the elapsed time is logged; for example, a start at 1000 ms and an
        // end at 1350 ms logs 350.
        WebCoreManager.initAsync();
        if (SogouConstants.debugMode) {
            AppStartTimer.logStat("App->initAll : " + (System.currentTimeMillis() - t));
        }
    }

    /**
     * Valid only after ensureInitOnce has set instance in the main process.
     */
    public static Handler getMainHandler() {
        return getInstance().mainHandler;
    }

    /**
     * Work runs in three stages. First, on the calling thread: the novel account, Bugly, ad
     * blocking, and the crash handler, which installs itself 3 s later. Second, on a
     * background-priority pool thread: login cookies, statistics, push, the search service and job
     * scheduling. Third, when the UI thread is next idle: push registration and the ANR and
     * native-crash watchers.
     */
    public void initAfterOnWindowFocusChanged() {
        if (SogouConstants.debugMode) {
            AppStartTimer.logStat("initAfterOnWindowFocusChanged start.");
        }

        NovelPayUtils.initNovelAccount();
        BuglyInitializer.initBugly(getApplicationContext());
        CrashHandler.scheduleInit(getApplicationContext());
        initAdBlockAsync();
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                final long startTime = System.currentTimeMillis();
                if (SogouConstants.debugMode) {
                    AppStartTimer.logStat("initAfterOnWindowFocusChanged asyncExecute start.");
                }
                LoginManager.refreshLoginCookie();
                MidUtils.setCookies();

                UmengStat.initWithTiming(getApplicationContext());
                PushManager2.initPushService(getApplicationContext());

                SogouSearchService.start(getApplicationContext());
                SgJobScheduler.scheduleJob(getApplicationContext());
                if (SogouConstants.debugMode) {
                    AppStartTimer.logStat("initAfterOnWindowFocusChanged asyncExecute end. cost time : " +
                            (System.currentTimeMillis() - startTime));
                }
            }
        });

        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                PushManager2.registerPushOnApplication(instance);
                watchAnrOrNativeCrash();
            }
        });

        if (SogouConstants.debugMode) {
            AppStartTimer.logStat("initAfterOnWindowFocusChanged end.");
        }
    }

    private void initUtil() {
        // Routes every ErrorReporter report, together with its context, to
        // MobclickAgent.reportError.
        ErrorReporter.errorHandler = new ErrorReporter.ErrorHandler() {
            @Override
            public void handle(Context context, Throwable error) {
                MobclickAgent.reportError(context, error);
            }
        };
    }

    private void initWebOffline() {
        // The offline module keeps its own AppContext, separate from the common one set in
        // ensureInitOnce.
        com.evrovan.offline.storage.AppContext.setAppContext(this);

        ServerConfig.setUserAgent(SogouConstants.userAgentBase);

        ServerConfig.setHttpHost("http://sa.evrovan.com");
        ServerConfig.setHttpsHost("https://sa.evrovan.com");
    }

    private void initVideoConfig() {
        PlayerConfig.setUserAgent(SogouConstants.userAgentBase);
    }

    private void initConfigProvider() {
        com.evrovan.iplugin.config.ConfigFactory.setConfigProvider(ConfigProviderImpl.getInstance());
    }

    private void initNightMode() {
        // The saved preference becomes the app-wide default, either night or day, with no
        // follow-system option.
        AppCompatDelegate.setDefaultNightMode(SogouPrefs.getInstance().isNightMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    private void initAdBlockAsync() {
        // Set up only where AdblockConfig reports support, with logging and tracing off and the
        // AsyncTasks executor passed in.
        if (AdblockConfig.isSupported()) {
            AdBlockUtils.setLogEnabled(false);
            AdBlockUtils.traceEnabled = false;
            AdBlockManager2.init(this, new AdblockDataSource(), AsyncTasks.executor());
        }
    }

    private void watchAnrOrNativeCrash() {
        initAnrWatcher();
        initNativeCrash();
    }

    private void initNativeCrash() {
        // A pending native crash is checked right away, while the crash directory is prepared 20 s
        // later on the AsyncTasks pool at background priority.
        NativeCrashReporter nativeCrashReporter =
                new NativeCrashReporter(new NativeCrashUploader(this), VERSION_CODE);

        nativeCrashReporter.checkPendingCrash(this);
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AsyncTasks.submit(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        nativeCrashReporter.prepareCrashDir(SogouApplication.getInstance());
                    }
                });
            }
        }, 20 * 1000);
    }

    private void initAnrWatcher() {
        AnrMonitor monitor = new AnrMonitor();
        monitor.start(this);
    }

    private void initOnceModule() {
        // Adapts SogouPrefs to KeyValueStore so that ExpireChecker's long values persist there,
        // written through commitLong.
        KeyValueStore keyValueStore = new KeyValueStore() {
            @Override
            public long getLong(String key, long defaultValue) {
                return SogouPrefs.getInstance().readLong(key, defaultValue);
            }

            @Override
            public void putLong(String key, long value) {
                SogouPrefs.getInstance().commitLong(key, value);
            }
        };

        ExpireChecker.setStore(keyValueStore);
    }

    private void initFresco() {
        long t = System.currentTimeMillis();
        try {
            // Any Throwable from Fresco setup is swallowed so startup goes on; the image cache
            // uses PathManager's cache directory.
            FrescoInitializer.init(getApplicationContext(), PathManager.getCacheDirectory(this), SogouConstants.userAgentBase);
        } catch (Throwable e) {
        }
        if (SogouConstants.debugMode) {
            AppStartTimer.logStat("App->initFresco : " + (System.currentTimeMillis() - t));
        }
    }

    private void initAsyncHttp() {
        HttpRequest.setListener(new RequestPrecheck() {
            @Override
            public void check() throws RequestException {
                // Every HttpRequest fails with RequestException whenever no network is available.
                if (!NetworkUtils.isNetworkAvailable(getInstance())) {
                    throw new RequestException();
                }
            }
        });

        HttpRequest.setMetricsProvider(new MetricsProvider() {
            @Override
            public RequestMetrics createMetrics() {
                // Each call returns a new SogouSaStat, so calls never share a metrics object.
                return new SogouSaStat();
            }
        });
    }

    @Override
    public void addActivityToList(Activity activity) {
        // Ignored for null activities and before the list exists. Duplicates are not checked, so
        // the same activity can be added twice.
        if (activityList != null && activity != null) {
            activityList.add(activity);
        }
    }

    @Override
    public void removeActivityFromList(Activity activity) {
        if (activityList != null && activity != null) {
            activityList.remove(activity);
        }
    }

    public boolean isActivityInList(Class activity) {
        if (activityList != null) {
            for (Activity a : activityList) {
                // Compares class names exactly, so an instance of a subclass of the given class
                // does not count.
                if (a.getClass().getName().equals(activity.getName())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * For the list [A, B, C], this returns C, getLastSecondActivityFromList returns B and
     * getFirstActivityFromList returns A. A list that is absent or too short gives null.
     */
    public static Activity getCurrentActivityFromList() {
        try {
            if (getInstance() != null && getInstance().activityList != null) {
                int size = getInstance().activityList.size();
                if (size >= 1) {
                    return getInstance().activityList.get(size - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Activity getLastSecondActivityFromList() {
        Activity result = null;
        if (getInstance() != null && getInstance().activityList != null) {
            int size = getInstance().activityList.size();
            if (size >= 2) {
                result = getInstance().activityList.get(size - 2);
            }
        }

        return result;
    }


    /**
     * 获取栈底Activity，该方法未考虑多线程场景
     */
    @Nullable
    public Activity getFirstActivityFromList() {
        if (getInstance() != null && getInstance().activityList != null) {
            if (getInstance().activityList.size() > 0) {
                return getInstance().activityList.get(0);
            }
        }
        return null;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public int getActivityListSize() {
        List activities = getActivityList();
        return activities == null ? 0 : activities.size();
    }

    public void checkIsNewUser() {
        // A user counts as new when the database file does not yet exist at the moment initAll
        // runs.
        mIsNewUser = !getInstance().getDatabasePath("sogousearch.db").exists();
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Activities are finished and the new-user flag is reset even without storage permission;
     * everything from the broadcast onward happens only when storage is granted.
     */
    public void exit() {
        mIsNewUser = false;
        clearActivitys();
        if(!PermissionHelper.isStorageGranted() ){
            return;
        }
        // 广播退出应用
        sendBroadcast(new Intent("android.intent.action.EXIT_APP"));
        // Cached logs are uploaded and the login statistic is sent only in flavors with statistics
        // enabled.
        if(FlavorConfig.isStatisticsEnabled()) {
            DataSend.uploadCachedLogs();
            sendExitLoginStatics();
        }
        WebViewManager.getInstance().destroyAll();
        WebViewCache.getWebViewPool().releaseAll();
        SuggestionPairCache.clear();
        ShareContentCache.getInstance().clear();
        EntryLoaderFactory.reset();
        ShortcutCreator.ensureShortcuts(this);
        TransWebInfoManager.getInstance().clear();
        WebNightModeHelper.resetCache();
        SearchUrlManager.getInstance().clearCache();
        ReaderPrefs.getInstance().putBoolean("add_novel_card_dialog_shown", false);
        SogouPrefs.putBoolean("profile_show_free_wifi_tip", false);
        PrefManager.getSettingPref().saveExitAppTime();
        PathManager.clearImgCache();
        PathManager.clearTempCache();
        ResourceVerifier.reset();
        com.evrovan.share.LoginManager.getInstance().clearLoginInfo();
    }

    private void clearActivitys() {
        if (getInstance() != null && getInstance().activityList != null) {
            int size = getInstance().activityList.size();
            for (int i = 0; i < size; i++) {
                // Finishes each activity in list order, then empties the list directly, so lookups
                // see no activities right away.
                getInstance().activityList.get(i).finish();
            }
            getInstance().activityList.clear();
        }
    }

    private void sendExitLoginStatics() {
        HashMap<String, String> arg = new HashMap<>();
        // Logged-in users also send the log pair 17/11, and the UmengStat event carries login=1 or
        // login=0.
        if (LoginManager.getInstance().isLoggedIn()) {
            DataSend.sendLogPair("17", "11");
            arg.put("login", "1");
        } else {
            arg.put("login", "0");
        }
        UmengStat.onEventWithMap("searchhistory_login", arg);
    }

    /**
     * 获取dimens中定义的尺寸（像素值）
     */
    public static float getDimensionValue(@DimenRes int rid) {
        // Returns the resolved pixel size as a float from Resources.getDimension; requires
        // instance to be set.
        return getInstance().getResources().getDimension(rid);
    }
}
