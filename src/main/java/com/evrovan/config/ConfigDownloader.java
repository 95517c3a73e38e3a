/*
 * Decides which remote config packages need fetching, queues them with PicDownloadManager, and
 * reacts to its broadcasts until each archive is moved into place and handed to ConfigFiles for
 * checking and unpacking. downloadConfigs compares each requested bean with the newest installed
 * and newest pending local copies, then passes the rest to startTasks, which reconciles them with
 * the manager's existing type-4 tasks. The taskBeans map, keyed by download id, links manager
 * tasks back to their beans; startTasks fills it and the downloaded broadcast empties it. Tracked
 * downloads run only while Wi-Fi is connected, both at start and on connectivity broadcasts.
 */
package com.evrovan.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.activity.src.WebCoreManager;
import com.evrovan.app.SogouApplication;
import com.evrovan.download.DownloadInfo;
import com.evrovan.download.DownloadStatusHelper;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.iplugin.config.ConfigBean;
import com.evrovan.iplugin.config.ConfigFactory;
import com.evrovan.iplugin.config.IConfigProvider;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConfigDownloader {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ConfigDownloader instance;
    private Context context;
    /**
     * Maps a download id from PicDownloadManager to the bean its task was created or resumed for;
     * an entry stays until a successful downloaded broadcast removes it.
     */
    private Map<Long, ConfigBean> taskBeans;
    /**
     * True from the start of a newly enqueued web_core download until it finishes or fails, so the
     * unfinished-download report is only sent for a download started here.
     */
    private boolean webCoreActive = false;

    private ConfigDownloader(Context context) {
        this.context = context;
        taskBeans = new HashMap<>();
        // One receiver handles progress, completion and connectivity changes for this singleton,
        // on the application context that getInstance passes in.
        DownloadReceiver receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DOWNLOADING_BROADCAST");
        filter.addAction("android.intent.action.DOWNLOADED_BROADCAST");
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public static ConfigDownloader getInstance() {
        if (instance == null) {
            synchronized (ConfigDownloader.class) {
                if (instance == null) {
                    instance = new ConfigDownloader(SogouApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Any exception is caught and printed, so a bad bean ends the whole batch here instead of
     * reaching the caller.
     */
    public void downloadConfigs(List<ConfigBean> configBeans) {
        try {
            if (ListUtils2.isEmpty(configBeans)) {
                return;
            }

            List<ConfigBean> tasks = new LinkedList<>();

            IConfigProvider configProvider = ConfigFactory.getConfigProvider();
            for (ConfigBean config : configBeans) {
                ConfigBean newConfig = configProvider.getNewConfigBean(config.name);
                ConfigBean unzipConfig = configProvider.getUnzipConfigBean(config.name);
                boolean newIsUpToDate = isUpToDate(config, newConfig);
                boolean unzipConfigUpToDate = isUpToDate(config, unzipConfig);
                // Example: requested ver 5 with installed ver 5 gives newIsUpToDate true and
                // nothing is fetched; a pending ver 6 also satisfies ver 5 and is unpacked instead
                // of downloaded.
                if (newIsUpToDate || unzipConfigUpToDate) {
                    DebugLog.i("ConfigDownloader", " no need to download " + config.name + ", vercode = " + config.ver);
                    if (unzipConfigUpToDate) {
                        // 已下载但尚未解压，继续处理
                        ConfigFiles configFiles = new ConfigFiles(unzipConfig);
                        // Runs synchronously on the caller's thread, unlike the
                        // downloaded-broadcast path, which submits it to AsyncTasks.
                        configFiles.processDownload();
                    }
                } else {
                    tasks.add(config);
                    DebugLog.i("ConfigDownloader", " need to download " + config.name + ", vercode = " + config.ver);
                }

            }

            // Called even when tasks is empty, so every leftover type-4 download in the manager is
            // then queued for deletion.
            startTasks(tasks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing local bean counts as out of date; an equal version counts as current.
     */
    private boolean isUpToDate(ConfigBean desired, ConfigBean actual) {
        return actual != null && actual.ver >= desired.ver;
    }

    /**
     * Does nothing while no tasks are tracked; otherwise Wi-Fi state decides whether all tracked
     * downloads resume or pause.
     */
    public void updateDownloadState() {
        if (taskBeans.size() > 0) {
            if (NetworkUtils.isWifiConnected(context)) {
                resumeAll();
            } else {
                pauseAll();
            }
        }
    }

    private void startTasks(List<ConfigBean> tasks) {
        PicDownloadManager manager = PicDownloadManager.getInstance(context);
        // Existing manager tasks of type 4 come back as id and url pairs and are matched to new
        // tasks by download url.
        List<Pair<Long, String>> oldTasks = manager.getDownloadingIdsByType(4);
        List<Pair<Long, ConfigBean>> resumeTasks = new LinkedList<>();
        List<Pair<Long, String>> deleteTasks = new LinkedList<>();
        List<ConfigBean> cleanTasks = new LinkedList<>();
        // A copy, so matched beans can be taken out without touching the caller's list; whatever
        // is left needs a fresh download.
        cleanTasks.addAll(tasks);

        // add to resume/delete list
        for (Pair<Long, String> oldTask : oldTasks) {
            // Each old task matches at most one bean, since the match is removed and the inner
            // loop breaks; an old task with no match, including a second one for an already
            // matched url, goes to deleteTasks.
            boolean taskMatched = false;
            for (Iterator<ConfigBean> taskIter = cleanTasks.iterator(); taskIter.hasNext(); ) {
                ConfigBean task = taskIter.next();
                if (oldTask.second.equals(task.downloadUrl)) {
                    resumeTasks.add(new Pair<>(oldTask.first, task));
                    taskMatched = true;
                    taskIter.remove();
                    break;
                }
            }
            if (!taskMatched) {
                deleteTasks.add(oldTask);
            }
        }

        // add new tasks
        for (ConfigBean task : cleanTasks) {
            // Clears any leftover file and manager records for the url before enqueuing, so the
            // new task starts from nothing.
            removeTask(task.downloadUrl);
            long id = enqueueDownload(task);
            // -1 means no target file could be prepared; such beans are neither tracked nor
            // reported as started.
            if (id != -1L) {
                taskBeans.put(id, task);
                onWebCoreStarted(task);
            }
        }

        // resume tasks
        for (Pair<Long, ConfigBean> task : resumeTasks) {
            // Resumed tasks keep their old manager id and are tracked under it, but do not trigger
            // the web_core start report.
            PicDownloadManager.getInstance(context).resumeDownloadById(task.first);
            taskBeans.put(task.first, task.second);
            DebugLog.i("ConfigDownloader", " start resume task " + task.second);
        }

        // delete old tasks
        for (Pair<Long, String> task : deleteTasks) {
            // removeTask also deletes the partial file saved for that url.
            removeTask(task.second);
            DebugLog.i("ConfigDownloader", " start delete task " + task.second);
        }

        // Applies the Wi-Fi rule at once, so tasks just queued or resumed are paused right away
        // when Wi-Fi is off.
        updateDownloadState();
    }

    private long enqueueDownload(ConfigBean config) {
        long id = -1L;
        ConfigFiles configFiles = new ConfigFiles(config);
        // bean.json goes into the version directory before the download, so once config.zip lands
        // there the pending-version lookup can rebuild the bean from disk.
        configFiles.writeBeanJson();
        // null when the bean's name resolves outside the configs directory; the download is then
        // skipped and -1 returned.
        File saveFile = configFiles.getTmpFile();
        if (saveFile != null) {
            PicDownloadManager.DownloadRequest request = new PicDownloadManager.DownloadRequest();
            request.url = config.downloadUrl;
            // The file lands under the version directory; the downloaded handler takes its real
            // path from the broadcast and renames it to config.zip.
            request.saveDir = saveFile.getParent() + File.separator;
            request.subPath = "config";
            request.fileName = ".tmp";
            request.autoOpen = false;
            // Must stay true: completion and progress reach this class only through the broadcasts
            // DownloadReceiver listens for.
            request.sendBroadcast = true;
            request.showNotification = false;
            request.allowDuplicate = true;
            // Type 4 marks config downloads, so startTasks and the receiver can pick them out of
            // everything else the manager holds.
            request.taskType = 4;
            request.showInList = false;
            id = PicDownloadManager.getInstance(context).insertDownload(request);
        } else {
            DebugLog.e("ConfigDownloader", "prepare download " + config.name + " " + config.ver + " failed");
        }
        return id;
    }

    /**
     * Removes all the manager knows for a url: the saved file if a path is recorded, then the
     * in-progress record, then the finished record.
     */
    private void removeTask(String url) {
        PicDownloadManager manager = PicDownloadManager.getInstance(context);
        String path = manager.getFilePathByUrl(url);
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
            DebugLog.i("ConfigDownloader", " delete file " + path);
        }
        long id = manager.findDownloadingIdByUrl(url);
        if (id != -1L) {
            manager.removeDownloadById(id);
        }
        id = manager.findDownloadedIdByUrl(url);
        if (id != -1L) {
            manager.removeDownloadById(id);
        }
    }

    /**
     * Runs after a successful web_core download, whether or not the rename worked, and clears the
     * active flag so no unfinished report follows.
     */
    private void onWebCoreInstalled(ConfigBean cfgBean) {
        if (cfgBean != null && "web_core".equals(cfgBean.name)) {
            WebCoreManager.StatisticsReporter.reportCode2(cfgBean.verRes);
            webCoreActive = false;
        }
    }

    /**
     * Handles a type-4 task that ended without success; the bean is read from taskBeans without
     * removing it.
     */
    private void onTaskFinished(DownloadInfo downloadInfo) {
        if (downloadInfo != null && downloadInfo.taskType == 4) {
            ConfigBean config = taskBeans.get(downloadInfo.id);
            if (config != null && "web_core".equals(config.name)) {
                if (webCoreActive) {
                    WebCoreManager.StatisticsReporter.reportCode3(config.verRes);
                }
                webCoreActive = false;
            }
        }
    }

    /**
     * Called only for newly enqueued tasks, so a resumed web_core download does not set the flag.
     */
    private void onWebCoreStarted(ConfigBean task) {
        if (task != null && "web_core".equals(task.name)) {
            webCoreActive = true;
            WebCoreManager.StatisticsReporter.reportCode1(task.verRes);
        }
    }

    private void pauseAll() {
        try {
            for (Long id : taskBeans.keySet()) {
                PicDownloadManager.getInstance(context).pauseDownloadById(id);
                DebugLog.i("ConfigDownloader", " pauseAllDownload " + id);
            }
        } catch (Exception e) {
        }
    }

    private void resumeAll() {
        try {
            for (Long id : taskBeans.keySet()) {
                PicDownloadManager.getInstance(context).resumeDownloadById(id);
                DebugLog.i("ConfigDownloader", " resumeAllDownload " + id);
            }
        } catch (Exception e) {
        }
    }

    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.DOWNLOADED_BROADCAST")) {
                handleDownloadedBroadcast(context, intent);
            } else if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleConnectivityChange(context);
            } else if (action.equals("android.intent.action.DOWNLOADING_BROADCAST")) {
                handleDownloadingBroadcast(intent);
            }
        }

        private void handleDownloadingBroadcast(Intent intent) {
            DownloadInfo info = DownloadInfo.fromIntent(intent);
            // A progress broadcast for a type-4 task whose status is no longer in progress is
            // treated as the task's end: it is reported and removed from the manager.
            if (info != null && info.taskType == 4 && !DownloadStatusHelper.isInProgress(info.status)) {
                onTaskFinished(info);
                PicDownloadManager.getInstance().removeDownloadById(info.id);
            }
        }

        /**
         * Reads Wi-Fi state directly instead of going through updateDownloadState; with no tracked
         * tasks both loops are simply empty.
         */
        private void handleConnectivityChange(Context context) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.isConnected()) {
                    resumeAll();
                } else {
                    pauseAll();
                }
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }

        private void handleDownloadedBroadcast(Context context, Intent intent) {
            DownloadInfo downloadInfo = DownloadInfo.fromIntent(intent);
            // Success needs type 4, status 200 and a non-empty file path; every other case goes to
            // onTaskFinished.
            if (downloadInfo != null && downloadInfo.taskType == 4 && downloadInfo.status == 200 && !TextUtils.isEmpty(downloadInfo.filePath)) {
                // Removing the entry here keeps later pause and resume calls away from the
                // finished id.
                ConfigBean cfgBean = taskBeans.remove(downloadInfo.id);
                if (cfgBean != null) {
                    File tmpFile = new File(downloadInfo.filePath);
                    final ConfigFiles configFiles = new ConfigFiles(cfgBean);
                    // The downloaded file becomes config.zip in the bean's version directory;
                    // checking and unpacking then run off the receiver's thread.
                    if (tmpFile.renameTo(configFiles.getZipFile())) {
                        AsyncTasks.submit(new Runnable() {
                            @Override
                            public void run() {
                                configFiles.processDownload();
                            }
                        });
                    } else {
                        DebugLog.e("ConfigDownloader", "rename failed " + tmpFile);
                    }
                    onWebCoreInstalled(cfgBean);
                } else {
                    DebugLog.e("ConfigDownloader", "cannot find task id = " + downloadInfo.id);
                }
                // The manager record is dropped even when no bean was found, so finished downloads
                // do not pile up.
                int size = PicDownloadManager.getInstance(context).removeDownloadById(downloadInfo.id);
                DebugLog.i("ConfigDownloader", "delete task " + downloadInfo.filePath + ", result = " + size);
            } else {
                onTaskFinished(downloadInfo);
            }
        }

    }

}
