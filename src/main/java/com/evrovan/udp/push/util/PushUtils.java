/*
 * Provides helper routines for the push SDK. They check whether push is enabled, find the launcher
 * package and choose which installed push apps act as connection apps. They also find which
 * package reports itself as connected. Package lists come from
 * PushSdkUtil.queryActionReceiversLive and are split by partitionByConnectionType. Packages whose
 * "push_service_setting" preferences can be read directly are handled in place; the rest are
 * queried through a ConfigRetriever taken from ConfigManager.acquire and later handed back through
 * release. Results arrive asynchronously as LiveData, and each forever-observer removes itself
 * once it has the answer it waits for.
 */
package com.evrovan.udp.push.util;

import android.app.ActivityManager;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.udp.push.ConfigRetriever;
import com.evrovan.udp.push.appinfo.AppInfo;
import com.evrovan.udp.push.appinfo.DebugConfig;
import com.evrovan.udp.push.config.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushUtils {
    /**
     * Created lazily by getMainHandler and bound to the main looper; null until the first call.
     */
    private static Handler mainHandler = null;

    /**
     * Null or whitespace-only input counts as blank, so "  " trims to "" and returns true.
     */
    public static boolean isBlank(String s) {
        if ((null == s) || (s.trim().equals(""))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPushServiceEnabled(Context context) {
        // Starts as true and is returned unchanged when the own ApplicationInfo or its meta-data
        // can't be read, so a missing manifest entry leaves push enabled.
        boolean ret = true;

        final SharedPreferences prefs = PushPrefs.getPackagePrefs(context, "push_service_setting");

        String pkgname = context.getApplicationContext().getPackageName();
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }

        if (appInfo == null || appInfo.metaData == null) {
            return ret;
        }

        final String enabled = "push_service_enabled";
        final String defaultkey = "PushServiceEnabledDefault";

        // The manifest flag "PushServiceEnabledDefault" (true when absent) only picks the fallback
        // for the stored "push_service_enabled" preference; with false in the manifest, push stays
        // off until the preference is set to true.
        if (!appInfo.metaData.getBoolean(defaultkey, true)) {
            ret = prefs.getBoolean(enabled, false);
        } else {
            ret = prefs.getBoolean(enabled, true);
        }

        return ret;
    }

    /**
     * Resolves the default home activity; returns "" for a null context, for no match, or when the
     * resolved package is "android" itself.
     */
    public static String getLauncherPackage(Context context) {
        String pkg = "";
        if (context == null) {
            return pkg;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null) {
            pkg = info.activityInfo.packageName;

            if ("android".equals(info.activityInfo.packageName)) {
                pkg = "";
            }
        }
        return pkg;
    }

    /**
     * 按 hashCode 比较两个字符串：str2 优先时返回 2，否则返回 1。
     */
    public static int compareVersion(String str1, String str2) {
        int ret = 0;
        int ret2 = 1;
        // Hash codes decide first: with str1 = "a" (97) and str2 = "b" (98), str2's hash is larger
        // and 2 is returned at once; a smaller hash returns 1.
        ret = str2.hashCode();
        if (ret > str1.hashCode()) {
            return 2;
        } else if (ret == str1.hashCode()) {
            ret = 0;
        } else {
            return ret2;
        }
        // Reached only when both hash codes are equal; segments split on literal dots are then
        // compared from the last one backwards by compareStrings, and the first unequal pair
        // decides (2 when str2's segment is greater, 1 otherwise), while all-equal segments give
        // 1.
        final String separator = "\\.";
        String[] arr = str2.split(separator);
        String[] arr1 = str1.split(separator);

        int ret1 = 0;
        int length1 = arr.length;
        int length2 = arr1.length;
        if (length1 >= length2) {
            ret1 = length1;
        } else {
            ret1 = length2;
        }
        for (int i = 0; i < ret1; i++) {
            ret = compareStrings(arr[length1 - i - 1], arr1[length2 - i - 1]);
            if (ret == 1) {
                return 2;
            } else if (ret == 0) {
                continue;
            } else {
                return ret2;
            }
        }
        return ret2;
    }

    /**
     * Returns a pair whose first list holds receivers read through SharedPreferences and whose
     * second holds Binder receivers; null or empty input gives null rather than an empty pair.
     */
    public static Pair<List<ResolveInfo>, List<ResolveInfo>> partitionByConnectionType(Context context, List<ResolveInfo> infoList) {
        if (null == infoList || infoList.isEmpty()) {
            return null;
        }

        List<ResolveInfo> shareList = new ArrayList<>();
        List<ResolveInfo> binderList = new ArrayList<>();

        for (int i = 0; i < infoList.size(); i++) {
            String packageName = infoList.get(i).activityInfo.packageName;
            boolean useBinder;
            Context ctx;
            ApplicationInfo appInfo;

            // Packages whose context or ApplicationInfo can't be obtained are dropped from both
            // lists.
            try {
                ctx = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                appInfo = context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                if (null == ctx) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }

            // The caller's own package is placed in the Binder list without any preference check.
            if (TextUtils.equals(packageName, context.getPackageName())) {
                binderList.add(infoList.get(i));
                useBinder = false;
            } else {
                try {
                    // 仅用于检测能否直接读取对方的 SharedPreferences
                    PushPrefs.getPrefsMultiProcess(ctx, packageName, "push_service_setting");
                    // A readable peer still goes to Binder when its meta-data "SdkVersion" is
                    // above 4.19999 (4.2 and later); a missing key reads as 0 and keeps the peer
                    // on shared preferences.
                    if (appInfo.metaData != null && appInfo.metaData.getFloat("SdkVersion") > 4.19999F) {
                        binderList.add(infoList.get(i));
                        useBinder = true;
                    } else {
                        shareList.add(infoList.get(i));
                        useBinder = false;
                    }
                } catch (SecurityException e) {
                    // A SecurityException on opening the peer's preferences leaves Binder as the
                    // only route.
                    binderList.add(infoList.get(i));
                    useBinder = true;
                }
            }
            Logger.log("TAG", packageName + " is using " + (useBinder ? "Binder." : "public Shared Preference."));
        }
        return new Pair<>(shareList, binderList);
    }

    /**
     * Returns null for a null context; otherwise the LiveData first receives the shared-preference
     * result, with a null second list while Binder queries are pending, and later (null, chosen
     * Binder packages) once every Binder package has answered.
     */
    public static LiveData<Pair<List<String>, List<String>>> getPushConnectionApps(final Context context) {
        if (context == null) {
            return null;
        }

        final MutableLiveData<Pair<List<String>, List<String>>> result = new MutableLiveData<>();

        final LiveData<List<ResolveInfo>> queryResult = PushSdkUtil.queryActionReceiversLive(context);
        queryResult.observeForever(new Observer<List<ResolveInfo>>() {
            @Override
            public void onChanged(@Nullable List<ResolveInfo> resolveInfos) {
                handle(resolveInfos);
            }

            public void handle(@Nullable List<ResolveInfo> list) {
                // remove observer to avoid trigger more than once
                queryResult.removeObserver(this);

                // No receivers yields a pair of two empty lists.
                if (list == null || list.isEmpty()) {
                    result.setValue(new Pair<List<String>, List<String>>(new ArrayList<String>(), new ArrayList<String>()));
                    return;
                }

                /* 最高优先级的SharedPref App */
                String sharedAppPackage = "";
                // Starts below any stored priority of -1 or more, so the first enabled prioritised
                // app always wins the first comparison.
                long sharedMax = -2;

                List<String> sharedAppsWithoutPriority = new ArrayList<>();


                /* 将 infoList 中的 App 分为 Binder App 和 SharedPref App */
                Pair<List<ResolveInfo>, List<ResolveInfo>> pair = partitionByConnectionType(context, list);
                // Not null here, because an empty list returned above.
                List<ResolveInfo> sharedList = pair.first;
                List<ResolveInfo> binderList = pair.second;

                // 处理 SharedPreference 的情况
                for (ResolveInfo item : sharedList) {
                    String pack = item.activityInfo.packageName;
                    Logger.log("TAG", "packetName:" + pack);
                    Context packageContext;

                    try {
                        packageContext = context.createPackageContext(
                                pack, Context.CONTEXT_IGNORE_SECURITY);
                        if (packageContext == null) {
                            continue;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    }

                    try {
                        final SharedPreferences preference = PushPrefs.getPrefsMultiProcess(
                                packageContext, pack, "push_service_setting");
                        // Priority 0, which is also the default when none is stored, puts a
                        // package in the unranked list; only nonzero priorities compete for the
                        // single highest slot.
                        final long priority = preference.getLong("priority", 0L);
                        if (priority == 0) {
                            sharedAppsWithoutPriority.add(pack);
                            continue;
                        }

                        Logger.log("TAG", "otherPriority:" + priority);
                        // Disabled peers are skipped; equal priorities go to compareVersion, so
                        // with stored 5 and 5 the later package replaces the current one only when
                        // compareVersion(current, pack) returns 2.
                        if (!isPushServiceDisabled(packageContext, preference)) {
                            if (priority > sharedMax
                                    || (priority == sharedMax && PushUtils.compareVersion(sharedAppPackage, pack) == 2)) {
                                sharedMax = priority;
                                sharedAppPackage = pack;
                            }
                        }
                    } catch (SecurityException e) {
                    } catch (Exception ex) {
                    }
                }

                // The winner is appended to the unranked packages unless it is already there, so
                // the first list holds every priority-0 package plus at most one ranked one.
                boolean contains = false;
                for (int i = 0; i < sharedAppsWithoutPriority.size(); i++) {
                    if (sharedAppPackage.equals(sharedAppsWithoutPriority.get(i))) {
                        contains = true;
                        break;
                    }
                }
                if (!contains && !TextUtils.isEmpty(sharedAppPackage)) {
                    sharedAppsWithoutPriority.add(sharedAppPackage);
                }

                // With no Binder apps the shared list is the final answer and the second list is
                // empty rather than null.
                if (binderList.isEmpty()) {
                    result.setValue(new Pair<List<String>, List<String>>(sharedAppsWithoutPriority, new ArrayList<String>()));
                    return;
                }

                // The null second list marks Binder results as still outstanding.
                result.setValue(new Pair<List<String>, List<String>>(sharedAppsWithoutPriority, null));


                /* 处理 Binder 的情况 */
                // 每个 App 的优先级通过 ConfigRetriever 获取：-2 表示尚未获取，-1 表示不可用

                final Map<String, Long> map = new HashMap<>();
                // One entry per Binder package; the decision below runs only after no entry is
                // still -2.
                for (ResolveInfo item : binderList) {
                    map.put(item.activityInfo.packageName, -2l);
                }

                // This map is shared by all observers, so the deciding observer sees every
                // package's retriever.
                final Map<String, ConfigRetriever> retrievers = new HashMap<>();

                // 遍历所有 ResolveInfoList
                for (ResolveInfo pkg : binderList) {
                    String pack = pkg.activityInfo.packageName;
                    Logger.log("TAG", "packetName:" + pack);

                    Context packageContext = null;
                    ApplicationInfo appInfo = null;

                    try {
                        packageContext = context.createPackageContext(pack, Context.CONTEXT_IGNORE_SECURITY);
                        appInfo = context.getPackageManager().getApplicationInfo(pack, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    // A package without a context is removed so it can't keep the decision
                    // waiting.
                    if (packageContext == null) {
                        map.remove(pack);
                        continue;
                    }

                    // Each retriever obtained here is stored in retrievers and must go back
                    // through ConfigManager.release once the election is decided.
                    final LiveData<ConfigRetriever> configLive = ConfigManager.getInstance(context).acquire(packageContext);
                    final ApplicationInfo finalAppInfo = appInfo;
                    configLive.observeForever(new Observer<ConfigRetriever>() {
                        @Override
                        public void onChanged(@Nullable ConfigRetriever retriever) {
                            handle(retriever);
                        }

                        public void handle(@Nullable ConfigRetriever retriever) {
                            final String enabled = "push_service_enabled";
                            final String defaultkey = "PushServiceEnabledDefault";
                            // The fallback for "push_service_enabled" comes from the peer's
                            // manifest flag, true when ApplicationInfo or meta-data is missing,
                            // matching isPushServiceEnabled.
                            boolean defaultValue = (finalAppInfo == null || finalAppInfo.metaData == null)
                                    ? true : finalAppInfo.metaData.getBoolean(defaultkey, true);

                            long priority;
                            boolean enable;
                            // The observer removes itself only after a non-null retriever; a null
                            // value marks the package -1 but leaves the observer attached, so a
                            // later retriever is still handled.
                            if (retriever != null) {
                                retrievers.put(pack, retriever);
                                configLive.removeObserver(this);
                                try {
                                    enable = retriever.getBooleanConfig("push_service_setting", enabled, defaultValue);
                                    priority = retriever.getLongConfig("push_service_setting",
                                            "priority", 0);
                                    if (Logger.debug) {
                                        Logger.log("Connection_Process", "Electing Connection App: " + pack + ", enable: " + enable + ", priority: " + priority);
                                    }
                                    // A disabled package gets -1 whatever it stores (enable false
                                    // with priority 7 gives -1), so it is neither unranked (0) nor
                                    // above binderMax, which starts at 0.
                                    priority = enable ? priority : -1L;
                                    map.put(pack, priority);
                                } catch (RemoteException e) {
                                    map.put(pack, -1L);
                                    if (Logger.debug) {
                                        Logger.log("Connection_Process", "Electing Connection App: " + pack + ", ");
                                    }
                                }
                            } else {
                                map.put(pack, -1L);
                            }

                            // 检查是否已经决定
                            List<String> priorityApps = new ArrayList<>();
                            String binderAppPackage = null;
                            long binderMax = 0L;
                            boolean findAll = true;

                            // Every callback rescans the whole map, and any -2 aborts. Priority-0
                            // packages are collected, and the highest positive one is kept, with
                            // ties settled by compareVersion. For {a:0, b:3, c:5, d:-1} the result
                            // is [a, c].
                            for (Map.Entry<String, Long> entry : map.entrySet()) {
                                if (entry.getValue() == -2) {
                                    findAll = false;
                                    break;
                                }

                                if (entry.getValue() == 0) {
                                    priorityApps.add(entry.getKey());
                                } else if (entry.getValue() > binderMax
                                        && !TextUtils.equals(binderAppPackage, entry.getKey())) {
                                    binderMax = entry.getValue();
                                    binderAppPackage = entry.getKey();
                                } else if (entry.getValue() == binderMax
                                        && PushUtils.compareVersion(binderAppPackage, entry.getKey()) == 2) {
                                    binderAppPackage = entry.getKey();
                                    binderMax = entry.getValue();
                                }
                            }

                            if (findAll) {
                                if (!TextUtils.isEmpty(binderAppPackage)) {
                                    boolean contains = false;
                                    for (String p : priorityApps) {
                                        if (TextUtils.equals(p, binderAppPackage)) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                    if (!contains) {
                                        priorityApps.add(binderAppPackage);
                                    }
                                }

                                if (Logger.debug) {
                                    Logger.log("Connection_Process", "Decided Highest: " + binderAppPackage);
                                }

                                // Chosen packages are marked keep-alive and released with false,
                                // then removed from retrievers so the loop below releases only the
                                // rest, with true.
                                for (String p : priorityApps) {
                                    ConfigManager.getInstance(context).addKeepAlive(p);
                                    ConfigManager.getInstance(context).release(p, retrievers.get(p), false);
                                    retrievers.remove(p);
                                }
                                // Final value: first list null, second the chosen Binder packages.
                                result.setValue(new Pair<List<String>, List<String>>(null, priorityApps));

                                for (Map.Entry<String, ConfigRetriever> entry : retrievers.entrySet()) {
                                    ConfigManager.getInstance(context).release(entry.getKey(), entry.getValue(), true);
                                }
                                retrievers.clear();
                            }
                        }
                    });
                }
            }
        });
        return result;
    }

    /**
     * Null arguments, missing ApplicationInfo or missing meta-data give true, while an exception
     * leaves false; the package checked is the context's own, so a peer's package context checks
     * that peer.
     */
    public static boolean isPushServiceDisabled(Context context, SharedPreferences preference) {
        if (context == null || preference == null) {
            return true;
        }
        boolean ret = false;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo == null) {
                return true;
            }

            final String enabled = "push_service_enabled";
            final String defaultkey = "PushServiceEnabledDefault";

            final Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                ret = true;
            } else {
                if (!metaData.getBoolean(defaultkey, true)) {
                    // The inverse of isPushServiceEnabled's rule, except that absent meta-data
                    // means disabled here but enabled there.
                    ret = !preference.getBoolean(enabled, false);
                } else {
                    ret = !preference.getBoolean(enabled, true);
                }
            }
        } catch (Exception ex) {
            if (DebugConfig.debug) {
                ex.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * 按 hashCode 比较两个字符串：str1 为 null 返回 -1，str 为 null 返回 1，
     * 否则 hashCode 大于、等于、小于时分别返回 1、0、-1。
     */
    private static int compareStrings(String str1, String str) {
        // With both arguments null the result is -1, because str1 is checked first.
        int ret = -1;
        if (str1 == null) {
            return ret;
        }
        if (str == null) {
            ret = 1;
        } else {
            ret = str1.hashCode() > str.hashCode() ? 1 : (str1.hashCode() == str.hashCode() ? 0 : -1);
        }

        return ret;
    }

    private static LiveData<List<String>> loadPushApps(final Context context) {
        // Values are posted, so they may arrive from any thread; a null context or a failure while
        // registering gives an empty list.
        final MutableLiveData<List<String>> result = new MutableLiveData<>();
        if (context == null) {
            result.postValue(new ArrayList<String>());
            return result;
        }

        try {
            // 查看结果
            final LiveData<List<ResolveInfo>> queryResult = PushSdkUtil.queryActionReceiversLive(context);
            queryResult.observeForever(new Observer<List<ResolveInfo>>() {
                @Override
                public void onChanged(@Nullable List<ResolveInfo> resolveInfos) {
                    handle(resolveInfos);
                }

                public void handle(@Nullable List<ResolveInfo> infos) {
                    queryResult.removeObserver(this);
                    // Only the first query result is used, because the observer detaches before
                    // converting it.
                    result.postValue(getPushPackageNames(context, infos));
                }
            });
        } catch (Exception e) {

            result.postValue(new ArrayList<String>());
        }

        return result;
    }

    /**
     * 获取安装了推送Sdk的Service的包名列表
     */
    private static List<String> getPushPackageNames(Context context, List<ResolveInfo> infoList) {
        // Keeps only Binder-list packages whose meta-data holds all of "appid", "appkey" and
        // "SdkVersion"; the shared-preference list is ignored.
        final List<String> result = new ArrayList<>();

        List<ResolveInfo> list = null;
        try {
            // For null or empty input the pair is null, the outer catch absorbs the resulting
            // exception, and an empty list is returned.
            Pair<List<ResolveInfo>, List<ResolveInfo>> pair = partitionByConnectionType(context, infoList);
            list = pair.second;
            if (null == list || list.isEmpty()) {
                return result;
            }
            for (int i = 0; i < list.size(); i++) {
                final ResolveInfo info = list.get(i);
                final String pk = info.activityInfo.packageName;

                try {
                    final ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(pk, PackageManager.GET_META_DATA);
                    if (appInfo.metaData != null) {
                        boolean[] validate = {true};

                        validate[0] &= appInfo.metaData.containsKey("appid");
                        validate[0] &= appInfo.metaData.containsKey("appkey");
                        validate[0] &= appInfo.metaData.containsKey("SdkVersion");

                        if (validate[0]) {
                            Logger.record(context, Logger.format(2,
                                    "Utils.getServiceInfo()_acmeApp_has_push!" + pk));
                            // 添加到结果
                            result.add(pk);
                        } else {
                            Logger.record(context, Logger.format(2,
                                    "Utils.getServiceInfo()_thirdApp_has_push!"));
                        }
                    }
                } catch (Exception e) {
                    Logger.record(context, Logger.format(0,
                            "Utils.getServiceInfo()_is_error!!!"));
                    if (DebugConfig.debug) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 是否包含自身包名
     */
    public static boolean isSelfPackage(Context context, String pkname) {
        // True for a null context, an empty name or a name with fewer than two dot-separated parts
        // (e.g. "push"); otherwise true only when the name equals AppInfo's device id.
        if (context == null || TextUtils.isEmpty(pkname)
                || pkname.split("\\.").length < 2) {
            return true;
        }

        String deviceId = AppInfo.getInstance().getDeviceId();

        return !TextUtils.isEmpty(deviceId) && deviceId.equals(pkname);
    }

    /**
     * 是否注册过广播
     */
    public static boolean hasPushPackage(Context context, String pkname) {
        // Queries receivers synchronously and matches pkname against each receiver's package.
        if (context == null || TextUtils.isEmpty(pkname)) {
            return false;
        }

        List<ResolveInfo> list = PushSdkUtil.queryActionReceivers(context);
        if (list != null) {
            for (ResolveInfo info : list) {
                if (pkname.equals(info.activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取栈顶 Activity 所在的包名，获取失败时返回 null。
     */
    public static String getTopActivityPackage(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // get the info from the currently running task
            List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            // An empty task list throws on get(0), and the catch below turns that into null.
            if (null == taskInfo) {
                return null;
            }
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo != null) {
                return componentInfo.getPackageName();
            }
        } catch (Exception ex) {
            if (DebugConfig.debug) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取连接进程的包名，未找到时为空字符串
     */
    @MainThread
    public static LiveData<String> getConnectedPushPackage(final Context context) {

        // Chains loadPushApps into resolveConnectedPackage; a null context or any exception posts
        // "".
        final MutableLiveData<String> result = new MutableLiveData<>();
        if (context == null) {
            result.postValue("");
            return result;
        }

        try {
            final LiveData<List<String>> packagesLive = loadPushApps(context);
            packagesLive.observeForever(new Observer<List<String>>() {
                @Override
                public void onChanged(@Nullable List<String> strings) {
                    handle(strings);
                }

                public void handle(@Nullable List<String> pkgs) {
                    packagesLive.removeObserver(this);
                    try {
                        resolveConnectedPackage(context, result, pkgs);
                    } catch (Exception ex) {
                        result.postValue("");
                    }
                }
            });

        } catch (Exception ex) {
            if (DebugConfig.debug) {
                ex.printStackTrace();
            }
            result.postValue("");
        }
        return result;
    }

    private static void resolveConnectedPackage(
            final Context context, final MutableLiveData<String> result, List<String> pkgs) {

        // No candidate packages means no connected package.
        if (pkgs == null || pkgs.size() == 0) {
            result.postValue("");
            return;
        }

        // 记录尚待查询的包名，以及是否已经找到已连接的包
        final Pair<Set<String>, ConnectedFlag> state = new Pair<>(new HashSet<String>(), new ConnectedFlag());
        final Set<Context> pendingContexts = new HashSet<>();

        // 首先尝试通过 SharedPreference 访问连接信息
        for (int i = 0; i < pkgs.size(); i++) {
            Context ctx;
            try {
                ctx = context.createPackageContext(pkgs.get(i), Context.CONTEXT_IGNORE_SECURITY);
                if (null == ctx) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                continue;
            }


            try {
                // 每个一个包名,对应一个内置的链接配置文件
                final SharedPreferences pushPref = PushPrefs.getPrefsMultiProcess(ctx,
                        pkgs.get(i), "push_service_setting");
                final boolean isCon = pushPref.getBoolean("is_connected", false);
                Logger.record(context, Logger.format(2, "isPushConnected()---exist---"
                        + pkgs.get(i) + "--isCon--" + isCon));
                // The first readable package with "is_connected" true is posted at once, and no
                // Binder queries start.
                if (isCon) {
                    result.postValue(pkgs.get(i));
                    return;
                }
            } catch (SecurityException e) {
                String pkg = pkgs.get(i);
                // Only packages whose preferences throw SecurityException are queried through
                // Binder.
                state.first.add(pkg);
                pendingContexts.add(ctx);
            }
        }

        // 没有需要通过 Binder 查询的 App 时，返回空字符串
        if (pendingContexts.isEmpty()) {
            result.postValue("");
        }

        // 通过 Binder 查询无法直接读取配置的 App 的连接状况
        for (Context ctx : pendingContexts) {
            // One retriever is acquired per pending package, and each is released with true after
            // reading, whether or not it is connected.
            final LiveData<ConfigRetriever> configLive = ConfigManager.getInstance(context).acquire(ctx);
            final String pkg = ctx.getPackageName();
            configLive.observeForever(new Observer<ConfigRetriever>() {
                @Override
                public void onChanged(@Nullable ConfigRetriever retriever) {
                    handle(retriever);
                }

                public void handle(@Nullable ConfigRetriever retriever) {
                    configLive.removeObserver(this);
                    // Removed before checking, so the last negative answer finds the set empty:
                    // with {a, b} pending, a false leaves {b} and posts nothing, then b false
                    // empties it and posts "".
                    state.first.remove(pkg);

                    // 如果已经找到了就不再继续尝试寻找
                    if (state.second.connected) {
                        ConfigManager.getInstance(context).release(pkg, retriever, true);
                        return;
                    }

                    boolean isCon = false;
                    try {
                        isCon = retriever == null ? false : retriever.getBooleanConfig(
                                "push_service_setting", "is_connected", false);
                    } catch (RemoteException e) {
                        // 如果这里配置信息不能获取的话，那么就认为没有连接成功
                    }
                    ConfigManager.getInstance(context).release(pkg, retriever, true);

                    if (isCon) {
                        // 因为是异步查询，那么这里第一个查询到的结果就是正确的结果
                        state.second.connected = true;
                        result.postValue(pkg);
                    } else {
                        if (state.first.isEmpty()) {
                            // 当所有进程尝试访问完毕后，没有一个结果是true的话，那么返回没有
                            result.postValue("");
                        }
                    }
                }
            });
        }
    }

    /**
     * A mutable holder lets the anonymous observers update one shared flag, which a captured final
     * local can't do.
     */
    static class ConnectedFlag {
        boolean connected = false;
    }


    public static boolean isOnMainThread() {
        boolean ret = false;
        try {
            // Compares the current thread's id with the main looper's thread id; any exception
            // gives false.
            Thread one = Thread.currentThread();
            Looper looper = Looper.getMainLooper();
            if (one != null && looper != null) {
                Thread two = looper.getThread();
                if (two != null) {
                    ret = (one.getId() == two.getId());
                }
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    public static Handler getMainHandler() {
        // The first call creates the Handler under the class lock, rechecking inside it, and later
        // calls return that instance.
        if (mainHandler == null) {
            synchronized (PushUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
