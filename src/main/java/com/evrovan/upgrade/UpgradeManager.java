/*
 * Checks a remote update endpoint for a newer app version, parses its XML reply into a
 * NewVersionBean, and then shows a forced, normal or install dialog, or starts a hidden download
 * over Wi-Fi. All checks share one singleton whose volatile versionInfo field holds the latest
 * fetched version. Background tasks fetch and parse; the broadcast receivers and dialog code read
 * that field later. UI work is posted to a main-looper Handler. Two receivers must be registered
 * through checkUpgrade before download progress, completion and connectivity changes can drive the
 * download. A hidden download saves a .temp file, which is renamed to .apk when done. Saved cancel
 * counts and dates limit how often the prompt reappears.
 */
package com.evrovan.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.UnsafeVersionDialog;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.R;
import com.evrovan.download.DownloadInfo;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.utils.CardUtils;
import com.evrovan.utils.HttpUtils2;
import com.evrovan.utils.IntentUtils;
import com.evrovan.utils.LocationUtils;
import com.evrovan.utils.PathManager;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 软件升级管理
 */
public class UpgradeManager {

    /**
     * True while the current download is the hidden background one (set by startSilentDownload,
     * cleared by startDownload); NetworkReceiver pauses only that kind of download when on mobile
     * data.
     */
    private boolean isTempDownload = false;
    private NetworkReceiver networkReceiver;
    private DownloadReceiver downloadReceiver;
    /**
     * Id of the last download whose broadcast matched versionInfo's URL, written by
     * DownloadReceiver; it stays 0 until such a broadcast arrives, and NetworkReceiver pauses or
     * resumes by it.
     */
    private long downloadId;

    // 最新版本信息
    private volatile NewVersionBean versionInfo;
    // 强制升级时的进度dialog
    private ForceUpgradeDownloadLoadingDialog downloadingDialog;
    // 记录升级接口是否成功返回了数据
    public boolean hasRemoteVersion = false;
    // 是否处于首次准备延时升级的状态，用于计算升级请求的天数参数
    public boolean isFirstPrepared = false;

    /**
     * Runs dialog creation and the delayed check on the main thread, since fetching happens on
     * background threads; stopUpgrade clears everything queued here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder-class idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation guards that creation across threads.
     */
    private static class SingletonHolder {
        private static final UpgradeManager INSTANCE = new UpgradeManager();
    }

    private UpgradeManager() {
    }

    /**
     * The base address already carries a query parameter, so buildUpgradeUrlWithOptions appends
     * every further parameter with "&".
     */
    private static String getUpdateUrl() {
        return "https://update.example/update_platform/update.php?appname=NovelEdition";
    }

    public static UpgradeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Waits 3000 ms, then runs three steps in order on the main thread: register receivers, run
     * the prompting check, then run the check that leads to the signature test.
     */
    public static void scheduleUpgradeCheck(final EntryActivity activity) {
        getInstance().mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Receivers go first so that a download started by the following checks can report
                // its progress; both checks lock on the singleton, and checkUpgradeAndShow fetches
                // again only when versionInfo is still null.
                UpgradeManager.checkUpgrade(activity);
                UpgradeManager.getInstance().checkForUpdate(activity);
                UpgradeManager.getInstance().checkUpgradeAndShow(activity);
            }
        }, 3000);
    }

    @UiThread
    private boolean isReceiversRegistered() {
        // Registration counts as done only when both receivers exist, so registerReceivers returns
        // early and no broadcast is delivered twice.
        return downloadReceiver != null && networkReceiver != null;
    }

    /**
     * Only registers the two receivers on the given context; it makes no network request.
     */
    public static void checkUpgrade(Context activity) {
        getInstance().registerReceivers(activity);
    }

    /**
     * Unregisters first, then drops every pending main-thread post: a scheduled check that has not
     * run yet and any dialog still queued.
     */
    public static void stopUpgrade(Context activity) {
        unregisterReceiversFrom(activity);
        getInstance().mainHandler.removeCallbacksAndMessages(null);
    }

    public static void unregisterReceiversFrom(Context activity) {
        getInstance().unregisterReceivers(activity);
    }

    /**
     * The download filter listens for the two custom download actions, and the network filter for
     * connectivity changes. Any failure is printed and not rethrown.
     */
    @UiThread
    private void registerReceivers(Context context) {
        if (isReceiversRegistered()) {
            return;
        }
        try {
            downloadReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.DOWNLOADING_BROADCAST");
            filter.addAction("android.intent.action.DOWNLOADED_BROADCAST");
            context.registerReceiver(downloadReceiver, filter);

            networkReceiver = new NetworkReceiver();
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, networkFilter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @UiThread
    public void unregisterReceivers(Context context) {
        try {
            if (downloadReceiver != null) {
                context.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (IllegalArgumentException e) {
        }
    }

    public String buildUpgradeUrl(LocationUtils.LocationInfo info) {
        return buildUpgradeUrlWithOptions(info, true);
    }

    public String buildUpgradeUrlNoDay(LocationUtils.LocationInfo info) {
        return buildUpgradeUrlWithOptions(info, false);
    }

    /**
     * Builds the query from the app version, network type name, channel and day count, and adds
     * the saved location only when info is non-null. Without the day option, day is
     * Integer.MAX_VALUE. Any exception turns the result into an empty string.
     */
    public String buildUpgradeUrlWithOptions(LocationUtils.LocationInfo info, boolean includeDayNum) {
        String urlString = "";
        try {
            String type = NetworkUtils.getNetworkTypeName(SogouApplication.getInstance());
            int day = Integer.MAX_VALUE;
            if (includeDayNum) {
                // Outside the first-prepared state this also returns Integer.MAX_VALUE; inside it,
                // a first-prepare time 36 hours back gives day=2.
                day = getDaysSinceFirstPrepare();
            }

            urlString = getUpdateUrl()
                    + "&v=" + SogouApplication.VERSION_NAME
                    + "&net_type=" + type
                    + "&channelId=" + CardUtils.getChannel(SogouApplication.getInstance())
                    + "&day=" + day;
            if (info != null) {
                urlString += "&location=" + info.getLatLonString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            urlString = "";
        }

        return urlString;
    }

    /**
     * Hidden download: no notification, not listed, not opened afterwards. It is named with the
     * .temp suffix that handleUpgradeInfo and deleteTempDownload look for, and onDownloadComplete
     * renames it to .apk.
     */
    private void startSilentDownload(NewVersionBean updateInfo) {

        // The flag is set before the null check, so a null bean still marks the mode as hidden.
        isTempDownload = true;

        if (updateInfo != null) {
            PicDownloadManager.DownloadRequest downloadRequest = new PicDownloadManager.DownloadRequest();
            downloadRequest.url = updateInfo.getUpdateUrl();
            downloadRequest.subPath = updateInfo.getApkFileName();
            downloadRequest.fileName = ".temp";
            downloadRequest.autoOpen = false;
            downloadRequest.sendBroadcast = true;
            downloadRequest.showNotification = false;
            downloadRequest.allowDuplicate = false;
            downloadRequest.showInList = false;

            PicDownloadManager.getInstance().enqueue(downloadRequest);
        }
    }

    /**
     * User-visible download: it shows a notification, opens the file when done and saves straight
     * under the .apk name; allowDuplicate false is passed to the download manager here too.
     */
    public void startDownload(NewVersionBean updateInfo) {

        isTempDownload = false;

        if (updateInfo != null) {
            PicDownloadManager.DownloadRequest downloadRequest = new PicDownloadManager.DownloadRequest();
            downloadRequest.url = updateInfo.getUpdateUrl();
            downloadRequest.subPath = updateInfo.getApkFileName();
            downloadRequest.fileName = ".apk";
            downloadRequest.autoOpen = true;
            downloadRequest.sendBroadcast = true;
            downloadRequest.showNotification = true;
            downloadRequest.allowDuplicate = false;
            PicDownloadManager.getInstance().enqueue(downloadRequest);
        }
    }

    /**
     * Acts only when the manager reports an in-progress download (id > 0) for the bean's URL and
     * the .temp file exists. It then pauses, removes the record and deletes the file, in that
     * order. The bean must not be null.
     */
    public void deleteTempDownload(NewVersionBean mNewVersionBean) {
        long id = PicDownloadManager.getInstance()
                .findDownloadingIdByUrl(mNewVersionBean.getUpdateUrl());
        if (id > 0) {
            String tempPath = PathManager.getDownloadDir() + mNewVersionBean.getApkFileName() + ".temp";
            File tempFile = new File(tempPath);
            if (tempFile.exists()) {
                PicDownloadManager.getInstance().pauseDownloadById(id);
                PicDownloadManager.getInstance().removeDownloadById(id);
                tempFile.delete();
            }
        }
    }

    /**
     * Does nothing when no network is available. Otherwise it fetches in the background with the
     * day parameter, then clears the downloaded flag, delays, or passes the result to
     * handleUpgradeInfo.
     */
    public void checkForUpdate(final Context context) {
        LocationUtils.LocationInfo info = LocationUtils.readSavedLocation();
        final String url = buildUpgradeUrl(info);
        if (NetworkUtils.isNetworkAvailable(context)) {
            AsyncTasks.submit(new Runnable() {

                @Override
                public void run() {
                    // Holding the singleton's lock keeps this fetch and checkUpgradeAndShow's
                    // fetch from interleaving writes to versionInfo.
                    synchronized (UpgradeManager.this) {
                        // A failed request stores null here, and hasNewerCachedVersion then
                        // reports false.
                        versionInfo = fetchVersionInfo(url);

                        // hasNewerCachedVersion has side effects: when true it saves the apk name
                        // and md5; when false it sets versionInfo to null. It can run twice in
                        // this branch chain.
                        if (!hasNewerCachedVersion() && isApkDownloaded()) {
                            // 没有新版本时，清除已下载状态
                            setApkDownloaded(false);
                        } else if (hasNewerCachedVersion()) {
                            // Delayed-upgrade case: the first time a silent version is seen with
                            // no saved first-prepare time, the time is saved and no prompt is
                            // shown. A later check, with the time already saved, clears
                            // isFirstPrepared and goes to handleUpgradeInfo.
                            if (versionInfo.isSilent()
                                    && UpgradeManager.getInstance().getFirstPrepareTime() == 0) {
                                UpgradeManager.getInstance().isFirstPrepared = true;
                                UpgradeManager.getInstance().setFirstPrepareTime(System.currentTimeMillis());
                            } else {
                                if (versionInfo.isSilent()) {
                                    UpgradeManager.getInstance().isFirstPrepared = false;
                                }
                                UpgradeManager.getInstance().handleUpgradeInfo(context, versionInfo);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs all four conditions: a non-null bean, the user's auto-update preference, the bean's
     * enabled flag (parsed from is_auto_upgrade) and shouldPromptUpgrade. The last one writes
     * preferences, and the && chain means it runs only when the first three pass.
     */
    public boolean shouldShowUpgrade(NewVersionBean versionBean) {
        boolean isAutoUpgrade = SogouPrefs.getInstance().isAutoUpdate();
        return versionBean != null && isAutoUpgrade && versionBean.isEnabled() && shouldPromptUpgrade();
    }

    /**
     * 判断缓存的是否是新版本
     */
    public boolean hasNewerCachedVersion() {
        // Example: a remote versionCode of 120 against an installed 118 returns true and saves the
        // apk info; 118 or lower clears versionInfo. Exceptions are swallowed and give false.
        boolean newerVersion = false;
        try {
            if (versionInfo != null && versionInfo.getVersionCode() > SogouApplication.VERSION_CODE) {
                saveUpgradeApkInfo();
                newerVersion = true;
            } else {
                setVersionInfo((NewVersionBean) null);
            }
        } catch (Exception e) {
        }
        return newerVersion;
    }

    /**
     * Stores the name with ".apk" added, the form matchesUpgradeApk compares with file names. The
     * md5 comes from getUpdateMessage, which the parser fills from apk_file_md5.
     */
    private void saveUpgradeApkInfo() {
        SogouPrefs.getInstance().commitString("upgrade_apk_name",
                versionInfo.getApkFileName() + ".apk");
        SogouPrefs.getInstance().commitString("upgrade_apk_md5", versionInfo.getUpdateMessage());
    }

    /**
     * 判断是否已经下载过
     */
    public boolean isApkDownloaded() {
        // Set true by DownloadReceiver after a completed download, and cleared by checkForUpdate
        // when no newer version is cached.
        return SogouPrefs.getInstance().readBoolean("isDownlaodUpdateApk", false);
    }

    /**
     * 设置是否已经下载过
     */
    public void setApkDownloaded(boolean isDownloaded) {
        SogouPrefs.getInstance().commitBoolean("isDownlaodUpdateApk", isDownloaded);
    }

    /**
     * 请求升级接口，解析最新版本信息
     */
    public NewVersionBean fetchVersionInfo(String url) {
        NewVersionBean resultBean = null;

        InputStream inStream = null;
        try {
            String result = HttpUtils2.httpGet(url);
            inStream = toInputStream(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (inStream == null) {
            hasRemoteVersion = false;
            return null;
        }

        hasRemoteVersion = true;
        List<NewVersionBean> versionList = parseVersionXml(inStream);
        if (versionList != null && versionList.size() >= 1) {
            resultBean = (NewVersionBean) versionList.get(0);
        }
        return resultBean;
    }

    /**
     * A forced upgrade shows its dialog whatever is on disk. Otherwise the presence of the .apk
     * and .temp files decides between a hidden download, a normal dialog and an install dialog.
     * The bean must not be null.
     */
    public void handleUpgradeInfo(Context context, NewVersionBean mNewVersionBean) {
        if (mNewVersionBean.isForceUpgrade()) {
            showForceUpgradeDialog(context);
        } else {

            String apkPath = PathManager.getDownloadDir() + mNewVersionBean.getApkFileName() + ".apk";
            String apkTempPath = PathManager.getDownloadDir() + mNewVersionBean.getApkFileName() + ".temp";
            boolean apkExists = FileUtils2.exists(apkPath);
            boolean apkTempExists = FileUtils2.exists(apkTempPath);

            // A true result starts the hidden download: Wi-Fi is up, background download is
            // requested, the channel is not excluded, and neither file exists yet, so no second
            // download is started over existing files.
            if (canShowUpgradeDialog(context, mNewVersionBean, apkExists, apkTempExists)) {
                startSilentDownload(mNewVersionBean);
            } else if (shouldShowUpgrade(mNewVersionBean)) {

                if (apkExists) {
                    long id = PicDownloadManager.getInstance(context).findDownloadedIdByUrl(
                            mNewVersionBean.getUpdateUrl());
                    // An .apk on disk leads to the install dialog only when the manager also has a
                    // completed download for the URL and the md5 check passes; a missing record
                    // (-1) or a mismatch falls back to the normal dialog.
                    if (id == -1L
                            || !UpgradeUtils.verifyApkMd5(context, mNewVersionBean.getUpdateMessage(),
                            mNewVersionBean.getApkFileName(), false)) {
                        showNormalUpgradeDialog(context);
                    } else {
                        showInstallDialog(context);
                    }
                } else {
                    showNormalUpgradeDialog(context);
                }
            }
        }
    }

    public static boolean isUpgradeApk(String apk) {
        // Empty or null input gives false without touching the singleton.
        return !TextUtils.isEmpty(apk) ? getInstance().matchesUpgradeApk(apk) : false;
    }

    /**
     * Compares only the last path segment, ignoring case, with the saved name; for example
     * "/dir/App.APK" matches a saved "app.apk". No saved name, or any throwable, gives false.
     */
    public boolean matchesUpgradeApk(String apk) {
        boolean ret = false;
        if (!TextUtils.isEmpty(apk)) {
            String name = SogouPrefs.getInstance().readString("upgrade_apk_name", "");
            if (!TextUtils.isEmpty(name)) {
                try {
                    ret = name.equalsIgnoreCase(new File(apk).getName());
                } catch (Throwable e) {
                }
            }
        }
        return ret;
    }

    /**
     * The md5 check uses the saved name and md5, not the path argument; the path is opened with a
     * view intent only when that check passes.
     */
    public static void installDownloadedApk(String path) {
        String name = SogouPrefs.getInstance().readString("upgrade_apk_name", "");
        String md5 = SogouPrefs.getInstance().readString("upgrade_apk_md5", "");
        if (UpgradeUtils.verifyApkMd5(SogouApplication.getInstance(), md5, name)) {
            IntentUtils.viewFile(SogouApplication.getInstance(), path);
        }
    }

    private boolean isForceUpgradeRequired(Context context, NewVersionBean versionInfo) {
        // True when the bean asks for background download and its channel is not in the exclusion
        // list.
        return versionInfo.isDownloadBackground() && !isChannelExcluded(context, versionInfo);
    }

    private boolean canShowUpgradeDialog(Context context, NewVersionBean mNewVersionBean,
                                         boolean apkExists, boolean apkTempExists) {
        return NetworkUtils.isWifiConnected(context) && isForceUpgradeRequired(context, mNewVersionBean)
                && !apkExists && !apkTempExists;
    }

    private boolean isChannelExcluded(Context context, NewVersionBean mNewVersionBean) {
        String noDownBackgroundChannel = mNewVersionBean.getNoDownloadBackgroundChannel();
        // An empty exclusion string excludes nothing. Otherwise a plain substring test is used, so
        // a list "a,b" excludes channel "b". A null getter result would throw here.
        return !"".equals(mNewVersionBean.getNoDownloadBackgroundChannel())
                && noDownBackgroundChannel.contains(CardUtils.getChannel(context));
    }

    /**
     * The context must be a BaseActivity, because it is cast inside the posted runnable. The
     * dialog shows the versionInfo current when the runnable runs, and only if the activity is in
     * front. A BadTokenException from a closed window is ignored.
     */
    private void showInstallDialog(final Context context) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    final UpgradeInstallDialog dialog = new UpgradeInstallDialog((BaseActivity) context);
                    if (((BaseActivity) context).isActiveInFront()) {
                        dialog.setVersionBean(versionInfo);
                        dialog.show();
                    }
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }

    /**
     * Stores the progress dialog in downloadingDialog, which updateDownloadProgress and
     * dismissAndExit later use. The "later" listener is empty; "upgrade now" closes this dialog
     * and shows the progress dialog with the current versionInfo.
     */
    private void showForceUpgradeDialog(final Context context) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    downloadingDialog = new ForceUpgradeDownloadLoadingDialog((BaseActivity) context);
                    final UpgradeForceDialog dialog = new UpgradeForceDialog((BaseActivity) context);
                    if (((BaseActivity) context).isActiveInFront()) {
                        dialog.setVersionBean(versionInfo);
                        dialog.setUpgradeLaterListener(new UpgradeForceDialog.UpgradeLaterListener() {
                        });
                        dialog.setUpgradeImmediatelyListener(new UpgradeForceDialog.UpgradeImmediatelyListener() {

                            @Override
                            public void onUpgrade(View v) {
                                dialog.dismissMyDialog();
                                downloadingDialog.setmNewVersionBean(versionInfo);
                                downloadingDialog.show();
                            }

                        });
                        dialog.show();
                    }
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }

    /**
     * Unlike the other two dialog helpers, this one builds the dialog only after confirming the
     * activity is in front.
     */
    private void showNormalUpgradeDialog(final Context context) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (((BaseActivity) context).isActiveInFront()) {
                        NormalUpgradeDialog dialog = new NormalUpgradeDialog(context);
                        dialog.setVersionBean(versionInfo);
                        dialog.show();
                    }
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }

    /**
     * 获取设置第一次自动更新的时间天数差， 如果没有返回Integer.MAX_VALUE
     */
    public int getDaysSinceFirstPrepare() {

        // Outside the first-prepared state it returns Integer.MAX_VALUE.
        if (!isFirstPrepared) {
            return Integer.MAX_VALUE;
        }

        // Whole days elapsed plus one: 25 hours gives 90000 s, which is 1 full day, so it returns
        // 2; a time saved moments ago gives 1.
        long second = (System.currentTimeMillis() - getFirstPrepareTime()) / 1000;
        int dayDiff = (int) (second / 60 / 60 / 24) + 1;

        return dayDiff;
    }

    /**
     * 获取设置第一次自动更新的时间
     */
    public long getFirstPrepareTime() {
        // 0 means no time has been saved; checkForUpdate uses that to detect the first silent
        // version.
        return SogouPrefs.getInstance().readLong("first_prepare_time", 0L);
    }

    /**
     * 设置第一次自动更新的时间
     */
    public void setFirstPrepareTime(long time) {
        SogouPrefs.getInstance().commitLong("first_prepare_time", time);
    }

    /**
     * 保存升级红点消失时的版本名
     */
    public void saveDismissedRedPointVersion() {
        // No-op when no version is cached; otherwise the version name is saved under a fixed
        // preference key.
        NewVersionBean update = getVersionInfo();
        if (update != null) {
            SogouPrefs.getInstance().commitString(
                    "last_click_dissmiss_upgrad_red_point_version_name", update.getVersionName());
        }
    }

    /**
     * Manual check: no day parameter and no lock. When offline it shows a toast and never calls
     * the callback. Otherwise the callback runs on the background thread, and a newer version
     * leads to a dialog without the preference and cancel checks of shouldShowUpgrade.
     */
    public void checkUpgradeWithCallback(final Context context, final UpgradeCallback callback) {
        LocationUtils.LocationInfo info = LocationUtils.readSavedLocation();
        final String url = buildUpgradeUrlNoDay(info);
        if (NetworkUtils.isNetworkAvailable(context)) {
            AsyncTasks.submit(new Runnable() {

                @Override
                public void run() {
                    versionInfo = fetchVersionInfo(url);
                    if (hasNewerCachedVersion()) {
                        callback.onCheckResult(1);
                        if (isApkReadyToInstall(context, versionInfo)) {
                            showInstallDialog(context);
                        } else {
                            showNormalUpgradeDialog(context);
                        }
                    } else {
                        // hasRemoteVersion was set by the fetchVersionInfo call just above, so 3
                        // means the request failed and 2 means a reply came back with no newer
                        // version.
                        if (!hasRemoteVersion) {
                            callback.onCheckResult(3);
                        } else {
                            callback.onCheckResult(2);
                        }
                    }
                }
            });
        } else {
            // 无网络时提示
            ToastUtils.showToast(context, R.string.no_network_alert);
        }
    }

    /**
     * Requires all three: the .apk exists in the download dir, the manager has a completed
     * download for the URL, and the md5 matches. The bean must be non-null, since its URL is read
     * first.
     */
    public boolean isApkReadyToInstall(Context context, NewVersionBean bean) {
        boolean result = false;
        long id = PicDownloadManager.getInstance(context).findDownloadedIdByUrl(bean.getUpdateUrl());
        boolean isDownloaded = isApkFileExists(bean);
        if (isDownloaded && id != -1L
                && UpgradeUtils.verifyApkMd5(context, bean.getUpdateMessage(),
                bean.getApkFileName() + ".apk", false)) {
            result = true;
        }
        return result;
    }

    public boolean isApkFileExists(NewVersionBean bean) {
        boolean result = false;
        if (bean != null) {
            if (FileUtils2.exists(PathManager.getDownloadDir() + bean.getApkFileName() + ".apk")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A null string yields a null stream, which fetchVersionInfo treats as a failed request. Text
     * is encoded as UTF-8 bytes in memory.
     */
    public InputStream toInputStream(String result) throws Exception {
        InputStream in;
        if (result == null) {
            in = null;
        } else {
            in = new ByteArrayInputStream(result.getBytes("utf-8"));
        }
        return in;
    }

    /**
     * Waits for a location fix, and does nothing if that fails. It fetches only when versionInfo
     * is still null, then on the main thread starts a background signature check and shows the
     * unsafe-version dialog when the check returns false.
     */
    public void checkUpgradeAndShow(final BaseActivity activity) {
        LocationUtils.getLocation(new LocationUtils.LocationCallback() {

            @Override
            public void onLocationReceived(LocationUtils.LocationInfo locationInfo) {
                final String url = buildUpgradeUrl(locationInfo);

                if (NetworkUtils.isNetworkAvailable(activity)) {
                    AsyncTasks.submit(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (UpgradeManager.this) {
                                // Skips the network when checkForUpdate has already left a version
                                // cached. The version found here is not compared with the
                                // installed one.
                                if (versionInfo == null) {
                                    InputStream inStream = null;
                                    try {
                                        String result = HttpUtils2.httpGet(url);
                                        inStream = toInputStream(result);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (inStream != null) {
                                        List<NewVersionBean> versionList = parseVersionXml(inStream);
                                        if (versionList != null && versionList.size() >= 1) {
                                            versionInfo = (NewVersionBean) versionList.get(0);
                                        }
                                    } else {
                                        // A failed request releases the lock and ends the task, so
                                        // no signature check runs.
                                        return;
                                    }
                                }
                            }
                            // Read after the lock is released; the volatile field makes the latest
                            // write from either check visible here.
                            if (versionInfo != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 检测完升级后，开始检测数字签名
                                        final UnsafeVersionDialog dialog = new UnsafeVersionDialog(activity);
                                        // The signature check runs in the background; onResult
                                        // receives its Boolean, and the dialog is created
                                        // beforehand on the main thread.
                                        AsyncTasks.submit(new AsyncTasks.ResultTask() {
                                            @Override
                                            public Object doInBackground() {
                                                return checkSignature();
                                            }

                                            @Override
                                            public void onResult(final Object result) {
                                                Boolean isSignatured = (Boolean) result;
                                                if (isSignatured == false) {
                                                    dialog.setUpdateInfo(versionInfo);
                                                    dialog.show();
                                                }
                                            }

                                            public Boolean checkSignature() {
                                                return PathManager.checkSignature();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onLocationFailed() {
            }
        });
    }

    /**
     * 解析xml
     */
    public static List<NewVersionBean> parseVersionXml(InputStream inStream) {
        if (inStream == null)
            return null;

        List<NewVersionBean> versionBeanList = null;
        NewVersionBean versionBean = null;

        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            String tagType = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Each version start tag creates a new list and bean, so the list returned
                        // holds at most the most recently closed version element.
                        if ("version".equals(tag)) {
                            versionBeanList = new ArrayList<NewVersionBean>();
                            versionBean = new NewVersionBean();
                        } else if ("versioncode".equals(tag)) {
                            // Each recognised child tag only records its name in tagType; the next
                            // TEXT event stores the value and resets tagType, so later text does
                            // not overwrite the value.
                            tagType = "versioncode";
                        } else if ("content".equals(tag)) {
                            tagType = "content";
                        } else if ("updateurl".equals(tag)) {
                            tagType = "updateurl";
                        } else if ("control".equals(tag)) {
                            tagType = "control";
                        } else if ("appversion".equals(tag)) {
                            tagType = "appversion";
                        } else if ("updatetime".equals(tag)) {
                            tagType = "updatetime";
                        } else if ("filesize".equals(tag)) {
                            tagType = "filesize";
                        } else if ("isforceupgrade".equals(tag)) {
                            tagType = "isforceupgrade";
                        } else if ("apk_file_md5".equals(tag)) {
                            tagType = "apk_file_md5";
                        } else if ("is_auto_upgrade".equals(tag)) {
                            tagType = "is_auto_upgrade";
                        } else if ("is_time_delay_upgrade".equals(tag)) {
                            tagType = "is_time_delay_upgrade";
                        } else if ("is_download_background".equals(tag)) {
                            tagType = "is_download_background";
                        } else if ("is_no_download_background_channel".equals(tag)) {
                            tagType = "is_no_download_background_channel";
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("version".equals(tag) && versionBeanList != null && versionBean != null) {
                            versionBeanList.add(versionBean);
                            versionBean = null;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text that arrives while no bean is open ends parsing and returns null,
                        // discarding any list built so far.
                        if (versionBean == null)
                            return null;

                        String text = parser.getText();
                        if ("versioncode".equals(tagType)) {
                            if (text != null) {
                                // Numeric tags go through Integer.parseInt; a non-number throws,
                                // and the catch below returns whatever list exists at that point.
                                versionBean.setVersionCode(Integer.parseInt(text.trim()));
                                tagType = null;
                            }
                        } else if ("content".equals(tagType)) {
                            versionBean.setVersionDesp(text);
                            tagType = null;
                        } else if ("updateurl".equals(tagType)) {
                            versionBean.setUpdateUrl(text);
                            tagType = null;
                        } else if ("control".equals(tagType)) {
                            versionBean.setControl(Integer.parseInt(text.trim()));
                            tagType = null;
                        } else if ("appversion".equals(tagType)) {
                            versionBean.setVersionName(text.trim());
                            tagType = null;
                        } else if ("updatetime".equals(tagType)) {
                            versionBean.setUpdateTime(text.trim());
                            tagType = null;
                        } else if ("filesize".equals(tagType)) {
                            versionBean.setFileSize(text.trim());
                            tagType = null;
                        } else if ("isforceupgrade".equals(tagType)) {
                            versionBean.setForceUpgrade(Boolean.parseBoolean(text.trim()));
                            tagType = null;
                        } else if ("apk_file_md5".equals(tagType)) {
                            // apk_file_md5 is stored through setUpdateMessage; is_auto_upgrade
                            // becomes enabled and is_time_delay_upgrade becomes silent, which is
                            // how the rest of the class reads them.
                            versionBean.setUpdateMessage(text.trim());
                            tagType = null;
                        } else if ("is_auto_upgrade".equals(tagType)) {
                            versionBean.setEnabled(Boolean.parseBoolean(text.trim()));
                            tagType = null;
                        } else if ("is_download_background".equals(tagType)) {
                            versionBean.setDownloadBackground(Boolean.parseBoolean(text.trim()));
                            tagType = null;
                        } else if ("is_time_delay_upgrade".equals(tagType)) {
                            versionBean.setSilent(Boolean.parseBoolean(text.trim()));
                            tagType = null;
                        } else if ("is_no_download_background_channel".equals(tagType)) {
                            versionBean.setNoDownloadBackgroundChannel(text.trim());
                            tagType = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Throwable e) {
            // Every Throwable, including parser and number errors, is printed and swallowed.
            e.printStackTrace();
        }

        return versionBeanList;
    }

    /**
     * Updates only the forced-upgrade progress dialog, and only while it is showing; progress is
     * cast to int first.
     */
    public void updateDownloadProgress(DownloadInfo info) {
        if (downloadingDialog != null && downloadingDialog.isShowing()) {
            int progress = (int) info.progress;
            downloadingDialog.setProgress(progress);
        }
    }

    /**
     * Runs only while the forced-upgrade progress dialog is showing; then it closes the dialog
     * and, when the context is an EntryActivity, exits the app.
     */
    public void dismissAndExit(Context context) {
        if (downloadingDialog != null && downloadingDialog.isShowing()) {
            downloadingDialog.dismissMyDialog();
            if (context instanceof EntryActivity) {
                ((EntryActivity) context).exitApp();
            }
        }
    }

    /**
     * 下载完成后修改文件名
     */
    public void onDownloadComplete(DownloadInfo info) {
        // Skips a null path and the literal "null". A .temp file is renamed to the .apk path built
        // from versionInfo, so isApkFileExists and handleUpgradeInfo see it; the boolean returned
        // by renameTo is ignored.
        final String path = info.filePath;
        if (path != null && !"null".equals(path)) {
            File oldFile = new File(path);
            if (oldFile.getName().endsWith(".temp")) {
                File newFile = new File(PathManager.getDownloadDir() + versionInfo.getApkFileName()
                        + ".apk");
                oldFile.renameTo(newFile);
            }
        }
    }

    public boolean isCurrentDownload(DownloadInfo info, NewVersionBean bean) {
        // Matches on an exact URL; a null download info or bean never matches.
        return info != null && bean != null && info.url.equals(bean.getUpdateUrl());
    }

    public NewVersionBean getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(NewVersionBean versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * 判断是否需要提示升级
     */
    public boolean shouldPromptUpgrade() {
        // checkVersionChanged always runs first and writes preferences; the cancel back-off is
        // consulted only when the version did not change.
        return checkVersionChanged() || isUpdateCancelledToday();
    }

    /**
     * True when the back-off after a cancel has passed. Example: with one cancel (3 days) and a
     * last cancel on the 5th, today the 7th gives a difference of 2 and false, while the 8th gives
     * true. With no saved cancel date, today is used, so all differences are 0.
     */
    private boolean isUpdateCancelledToday() {
        boolean shouldPromptUpgrade = true;
        DateDiff diff = getCancelDateDiff();
        int cancelNum = SogouPrefs.getInstance().readInt("update_cancel_num", 0);
        int cancelMaxDays = mapCancelNum(cancelNum);
        // Any later year or month prompts at once, whatever the day difference.
        if (diff.yearDiff > 0 || diff.monthDiff > 0) {
            shouldPromptUpgrade = true;
        } else if ((diff.yearDiff == 0 && diff.monthDiff == 0) && (diff.dayDiff >= cancelMaxDays) && cancelMaxDays != -1) {
            shouldPromptUpgrade = true;
        } else {
            shouldPromptUpgrade = false;
        }

        return shouldPromptUpgrade;
    }

    private boolean checkVersionChanged() {
        boolean isChanged = false;
        // Saved 0 means no version was stored yet: the remote code is stored and false returned.
        // Example: saved 118 and remote 120 stores 120, resets the cancel count to 0 and returns
        // true. versionInfo must not be null.
        if ((SogouPrefs.getInstance().readInt("versionOnline", 0) != 0)
                && (SogouPrefs.getInstance().readInt("versionOnline", 0) < versionInfo.getVersionCode())) {
            //版本有更新后，清楚取消次数信息
            SogouPrefs.getInstance().commitInt("versionOnline", versionInfo.getVersionCode());
            SogouPrefs.getInstance().commitInt("update_cancel_num", 0);
            isChanged = true;
        } else {
            SogouPrefs.getInstance().commitInt("versionOnline", versionInfo.getVersionCode());
            isChanged = false;
        }
        return isChanged;
    }

    private DateDiff getCancelDateDiff() {
        DateDiff diff = new DateDiff();
        Calendar cal = Calendar.getInstance();
        // Builds "year,month,day" with a 1-based month; the saved cancel time is parsed in the
        // same format, and today is the default when none is saved.
        String today = cal.get(Calendar.YEAR) + "," + (cal.get(Calendar.MONTH) + 1) + "," + cal.get(Calendar.DAY_OF_MONTH);
        String lastCancelUpdateTime = SogouPrefs.getInstance().readString("last_cancel_update_time", today);
        // Differences are taken field by field, not as calendar days: a last cancel on the 30th
        // and today the 2nd of the next month gives monthDiff 1 and dayDiff -28.
        diff.yearDiff = Integer.parseInt(today.split(",")[0]) - Integer.parseInt(lastCancelUpdateTime.split(",")[0]);
        diff.monthDiff = Integer.parseInt(today.split(",")[1]) - Integer.parseInt(lastCancelUpdateTime.split(",")[1]);
        diff.dayDiff = Integer.parseInt(today.split(",")[2]) - Integer.parseInt(lastCancelUpdateTime.split(",")[2]);
        return diff;
    }

    private int mapCancelNum(int cancelNum) {
        int maxDays = 0;
        // Maps cancel count to waiting days: 0 gives 0, 1 and 2 give 3 (case 1 falls through to
        // case 2), and 3, anything higher and negatives give -1.
        switch (cancelNum) {
            case 0:
                maxDays = 0;
                break;
            case 1:
                ;
            case 2:
                maxDays = 3;
                break;
            case 3:
                maxDays = -1;
                break;
            default:
                maxDays = -1;
                break;
        }
        return maxDays;
    }

    public String buildApkPath(String apkFileName) {
        // Adds ".apk" only when the name lacks it, and places the result in the download dir.
        return (!apkFileName.endsWith(".apk")) ? PathManager.getDownloadDir() + apkFileName + ".apk"
                : PathManager.getDownloadDir() + apkFileName;
    }

    /**
     * Pauses or resumes the tracked download by downloadId when connectivity changes: Wi-Fi
     * resumes, mobile data pauses only a hidden download, and no connection pauses and warns if
     * the progress dialog is showing.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager conMan = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // With no cached version there is no URL to look up, so the broadcast is ignored.
                if (versionInfo == null)
                    return;
                long id = PicDownloadManager.getInstance(context).findDownloadedIdByUrl(
                        versionInfo.getUpdateUrl());
                // -1 from the manager means no completed download exists for the URL; resume calls
                // are made only in that case.
                boolean isDownladed = id != -1L;
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    if (!isDownladed) {
                        PicDownloadManager.getInstance(context).resumeDownloadById(downloadId);
                    }
                } else {
                    // On mobile data only, a hidden download is paused to avoid spending mobile
                    // data, while a user-started download resumes if not yet complete.
                    if (mobileInfo != null && mobileInfo.isConnected()) {
                        if (isTempDownload) {
                            PicDownloadManager.getInstance(context).pauseDownloadById(downloadId);
                        } else {
                            if (!isDownladed) {
                                PicDownloadManager.getInstance(context).resumeDownloadById(downloadId);
                            }
                        }
                    } else {
                        // No connection at all: pause, and warn only if the user is watching the
                        // forced-upgrade progress.
                        PicDownloadManager.getInstance(context).pauseDownloadById(downloadId);
                        if (downloadingDialog != null && downloadingDialog.isShowing()) {
                            ToastUtils.showToast(context, R.string.no_network_alert);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other URLs are dropped, so only the download of the cached version
            // updates downloadId.
            DownloadInfo info = DownloadInfo.fromIntent(intent);
            if (!isCurrentDownload(info, versionInfo))
                return;

            downloadId = info.id;

            String action = intent.getAction();
            if (action.equals("android.intent.action.DOWNLOADING_BROADCAST")) {
                // Progress is passed on only when the status equals 192.
                if (info.status == 192) {
                    updateDownloadProgress(info);
                }
            } else if (action.equals("android.intent.action.DOWNLOADED_BROADCAST")) {
                // Completion with status 200 renames the .temp file, saves the downloaded flag,
                // then closes the forced-upgrade dialog and exits if one is showing.
                if (info.status == 200) {
                    onDownloadComplete(info);
                    setApkDownloaded(true);
                    dismissAndExit(context);
                }
            }
        }
    }

    /**
     * 检测结果：1 有可升级版本，2 没有可升级版本，3 网络错误
     */
    public interface UpgradeCallback {
        /**
         * Called on the background thread of checkUpgradeWithCallback, and never when the device
         * is offline.
         */
        void onCheckResult(int result);
    }

    /**
     * Holds raw field-by-field differences from getCancelDateDiff, so each value can be negative.
     */
    class DateDiff {
        int yearDiff;
        int monthDiff;
        int dayDiff;
    }

}
