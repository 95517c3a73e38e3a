/*
 * Manages downloadable plugins: it keeps a name-to-config map loaded from preferences or a remote
 * config, downloads plugin packages through PicDownloadManager, checks them by MD5, installs them
 * with RePlugin and launches them. A user-started download goes through openPluginWithUri and
 * downloadPlugin, which installs a single PluginTask listener and shows a progress dialog.
 * Broadcasts from the download manager and connectivity changes reach PluginReceiver, which maps
 * download ids back to plugins through downloadTasks. It then reports back to that listener on the
 * main thread, where success opens the plugin and any other report shows a retry dialog.
 * Background methods enqueue downloads for missing or outdated plugins without any dialog.
 */
package com.evrovan.app.replugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.replugin.event.PluginChangedEvent;
import com.evrovan.app.stats.DataSend;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.dlg.EmptyClickCallback;
import com.evrovan.base.view.dlg.PluginDownloadingDialog;
import com.evrovan.config.RemoteConfigManager;
import com.evrovan.download.DownloadInfo;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.shortcut.ShortcutCreator;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Process-wide singleton. The one instance keeps the plugin config, the id-to-plugin table of
 * active downloads and the UI state of the current foreground download.
 */
public class PluginManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static PluginManager instance;
    /**
     * Plugin config keyed by plugin name. updatePluginConfig replaces it with a new map rather
     * than editing it in place. If nothing valid is stored in preferences, it stays as this empty
     * map.
     */
    private HashMap<String, PluginItem> pluginItems = new HashMap<String, PluginItem>();
    /**
     * Download id from PicDownloadManager mapped to the plugin being fetched. Background tasks add
     * entries and the receiver removes them, so a concurrent map is used.
     */
    private Map<Long, PluginItem> downloadTasks = new ConcurrentHashMap<Long, PluginItem>();
    /**
     * The listener for the one download the user is watching. The notify methods only reach it
     * when its name matches, and a new downloadPlugin call replaces it.
     */
    private PluginTask downloadListener = null;
    /**
     * Progress dialog of the foreground download; dismissDownloadingDialog dismisses it and sets
     * it back to null.
     */
    private PluginDownloadingDialog downloadDialog = null;
    /**
     * Non-null only while the download-failed dialog exists. Its dismiss listener clears it, and
     * onComplete reads it to tell whether the user already saw a failure.
     */
    private CustomDialog2 failureDialog = null;

    /**
     * Loads the config before registering the receiver, so broadcasts that arrive early can
     * already look up plugins. The receiver is registered on the application context, so it is not
     * tied to any activity's lifecycle.
     */
    private PluginManager() {
        loadPluginsFromPrefs();

        PluginReceiver receiver = new PluginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Custom download actions; startDownload sets sendBroadcast on every request so these
        // reach the receiver.
        intentFilter.addAction("android.intent.action.DOWNLOADING_BROADCAST");
        intentFilter.addAction("android.intent.action.DOWNLOADED_BROADCAST");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        SogouApplication.getInstance().registerReceiver(receiver, intentFilter);
    }

    /**
     * Lazy singleton using double-checked locking; the first call loads preferences and registers
     * the receiver.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty name, an empty config or a name missing from the config, so
     * callers must check the result.
     */
    public PluginItem getPluginItem(String name) {
        if (pluginItems == null || pluginItems.size() == 0 || TextUtils.isEmpty(name)
                || !pluginItems.containsKey(name)) {
            return null;
        }
        return pluginItems.get(name);
    }

    public void startPlugin(Activity activity, String name) {
        startPluginWithUri(activity, name, null, null);
    }

    /**
     * The two translate plugins open through TranslateIntentHandleActivity. Each also queues a
     * background download of the other translate plugin when it is missing. Every other plugin is
     * launched off the calling thread through startPluginAsync.
     */
    public void startPluginWithUri(Activity activity, String name, Uri uri, String imgPath) {
        if ("document_translate".equals(name)) {
            TranslateIntentHandleActivity.startActivity(activity, name, uri, imgPath);

            installPluginIfOutdated("camera_translate");
        } else if ("camera_translate".equals(name)) {
            TranslateIntentHandleActivity.startActivity(activity, name);
            installPluginIfOutdated("document_translate");
        } else {
            startPluginAsync(activity, name, null);
        }
    }

    /**
     * Runs launchPlugin on an AsyncTasks worker without a new-task flag. Any toast or uninstall on
     * failure therefore happens on that worker.
     */
    public void startPluginAsync(final Activity activity, final String name, final Bundle bundle) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                launchPlugin(activity, name, bundle, false);
            }
        });
    }

    /**
     * Starts the plugin's main activity through RePlugin. When the launch did not succeed, the
     * plugin is uninstalled so the next open downloads it again.
     */
    public void launchPlugin(final Activity activity, final String name, final Bundle bundle, boolean newTask) {
        boolean isStart = false;
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            if (newTask) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // Without newTask, an existing instance of the plugin activity is brought to the
                // front instead of starting another.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            Bundle b = bundle;
            if (b == null) {
                b = new Bundle();
            }
            //夜间模式标志
            b.putBoolean("NightMode", NightModeHelper.isNightModeOn());
            // When a bundle is passed in, these flags are written into it; a null bundle is
            // replaced by a new one.
            b.putBoolean("ShowLog", DebugLog.debugEnabled);
            i.putExtras(b);

            // isStart is set only from this return value. Any exception before or during this call
            // leaves it false, and the finally block then runs.
            isStart = RePlugin.startActivity(activity, i, name, null);
            // The clean-up shortcut is created only after a launch call. An exception here comes
            // after isStart is set and does not trigger the uninstall.
            if ("clean_master".equals(name)) {
                ShortcutCreator.createRubbishCleanShortcut(activity);
            }

        } catch (OverlappingFileLockException e) {
            // A file-lock clash is only printed, with no debug toast, but the finally block still
            // uninstalls the plugin if it did not start.
            e.printStackTrace();
        } catch (Throwable e) {
            // In debug builds a short English toast shows the launch threw. The finally block then
            // adds the user-facing failure toast.
            if (DebugLog.debugEnabled) {
                ToastUtils.showToast(activity, "start plugin failed.");
            }
            e.printStackTrace();
        } finally {
            // Covers both a false return and an exception: the user sees a retry message and the
            // plugin is removed so it can be downloaded cleanly.
            if (!isStart) {
                ToastUtils.showToast(activity, "打开失败，请重试.");
                RePlugin.uninstall(name);
            }
        }
    }

    /**
     * Any throwable from RePlugin counts as not installed.
     */
    public boolean isPluginInstalled(String name) {
        try {
            return RePlugin.isPluginInstalled(name);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开插件入口
     *
     * @param activity activity
     * @param name     [in] 插件名
     */
    public void openPlugin(Activity activity, String name) {
        openPluginWithUri(activity, name, null, null);
    }

    /**
     * Entry point for user-initiated opens. An installed plugin starts at once. A missing one
     * downloads directly on Wi-Fi, offers a retry dialog with no network, and on mobile data asks
     * the user to confirm first.
     */
    public void openPluginWithUri(final Activity activity, final String name, Uri uri, final String imgPath) {
        //当前翻译插件不支持system 5.0以下,所以直接提示并返回
        if (("document_translate".equals(name) || "camera_translate".equals(name)) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.translate_system_version_low));
            return;
        }

        // Unlike isPluginInstalled, this call is not wrapped in a try, so a RePlugin exception
        // reaches the caller.
        if (RePlugin.isPluginInstalled(name)) {
            startPluginWithUri(activity, name, uri, imgPath);

        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.info("SgPlugin", name + " is not install.");
            }
            // Wi-Fi downloads start with no prompt; the progress dialog comes from downloadPlugin.
            if (NetworkUtils.isWifiConnected(activity)) {
                downloadPlugin(activity, name);

            } else if (!NetworkUtils.isNetworkAvailable(activity)) {
                // No network at all: Retry calls downloadPlugin, which with still no network at
                // once reports -1 and shows the failure dialog.
                final CustomDialog2 retryDialog = new CustomDialog2(activity);
                retryDialog.setCanceledOnTouchOutside(false);
                retryDialog.show1(activity.getResources().getString(R.string.network_error2), null, 0, "取消", "重试", new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        if (name.equals("camera_translate")) {
                            EventBus.getDefault().post(new PluginChangedEvent());
                        }
                        retryDialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        retryDialog.dismiss();
                        downloadPlugin(activity, name);
                    }
                });

            } else {
                if (DebugLog.debugEnabled) {
                    DebugLog.info("SgPlugin", name + " is try to download and install in GPRS net.");
                }

                // On mobile data the prompt shows the size from the config when the plugin is
                // known. Otherwise it falls back to the fixed 2M message on the next line.
                PluginItem item = getPluginItem(name);
                String message = "需要下载大小 2M 的安装包，您当前为非wifi环境，是否继续下载？";
                if (item != null) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.info("SgPlugin", item.toString());
                    }
                    message = "需要下载大小 " + item.getFileSize() + " 的安装包，您当前为非wifi环境，是否继续下载？";
                }

                // The stat value comes from getPluginStatCode: "1" for clean_master, "2" for
                // wifi_master and "0" for everything else.
                DataSend.sendLogWithValue("40", "33", getPluginStatCode(name));

                if (name.endsWith("camera_translate") || name.equals("document_translate")) {

                    if (SogouApplication.getCurrentActivityFromList() instanceof TranslateHomeActivity) {
                        DataSend.sendLogWithValue("74", "51", "1");
                    } else if (SogouApplication.getCurrentActivityFromList() instanceof SogouSearchActivity) {
                        DataSend.sendLogWithValue("74", "51", "2");
                    } else {
                        DataSend.sendLogWithValue("74", "51", "3");
                    }

                }
                // Cancel and confirm each log a separate stat. Cancelling camera_translate also
                // posts PluginChangedEvent, as the retry and failure dialogs do.
                final CustomDialog2 dialog = new CustomDialog2(activity);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show1(message, null, 0, "取消", "立即下载", new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        dialog.dismiss();

                        if (name.equals("camera_translate")) {
                            EventBus.getDefault().post(new PluginChangedEvent());
                        }

                        DataSend.sendLogWithValue("40", "35", getPluginStatCode(name));
                    }

                    @Override
                    public void onRightBtnClicked() {
                        dialog.dismiss();
                        DataSend.sendLogWithValue("40", "34", getPluginStatCode(name));
                        if (name.endsWith("camera_translate") || name.equals("document_translate")) {
                            DataSend.sendLogPair("74", "52");//翻译统计
                        }
                        downloadPlugin(activity, name);
                    }
                });
            }
        }
    }

    /**
     * Null-safe and idempotent: callbacks that fire after the dialog is gone just reset the field.
     */
    private void dismissDownloadingDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        downloadDialog = null;
    }

    /**
     * Sets up the foreground download for one plugin. It replaces downloadListener, shows the
     * progress dialog at once, then either reports failure (no network), enqueues the known item,
     * or fetches remote config first. It is called from the caller's thread, which must be able to
     * show dialogs.
     */
    private void downloadPlugin(final Activity activity, final String name) {
        // PluginTask is bound to name. The notify and report methods compare against it so updates
        // for other plugins don't reach this dialog.
        downloadListener = new PluginTask(name) {
            @Override
            public void onStart() {
                downloadDialog = new PluginDownloadingDialog(activity);
                downloadDialog.setCustomCallback(new EmptyClickCallback() {
                    @Override
                    public void onCancel() {
                        pauseDownload(name);//取消下载 挂起下载任务
                        dismissDownloadingDialog();

                        if (name.endsWith("camera_translate") || name.equals("document_translate")) {
                            DataSend.sendLogPair("74", "55");//翻译统计
                        }
                        showDownloadFailedDialog(activity, name);
                    }
                });
                downloadDialog.show();
            }

            @Override
            public void onComplete() {
                downloadListener = null;
                // A failure dialog still showing means the user already cancelled or saw an error,
                // so a late success only closes the progress dialog and does not open the plugin.
                if (failureDialog != null && failureDialog.isShowing()) {
                    dismissDownloadingDialog();
                } else {
                    startPlugin(activity, name);
                    dismissDownloadingDialog();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (DebugLog.debugEnabled) {
                    DebugLog.info("SgPlugin", "code : " + progress);
                }

                // Every report routed here is a failure path: codes 1 and 3 (errors), 2
                // (downloading broadcast), 0 (network reset) and -1 (no network). Each one
                // dismisses the progress dialog, drops the listener and shows the retry dialog.
                dismissDownloadingDialog();
                downloadListener = null;

                if (name.endsWith("camera_translate") || name.equals("document_translate")) {
                    DataSend.sendLogPair("74", "54");//翻译统计
                }

                showDownloadFailedDialog(activity, name);
            }
        };

        // Shows the progress dialog before any network check, so even the no-network branch runs
        // the normal dismiss-then-fail sequence.
        downloadListener.onStart();

        // Reports -1 right away; onProgress then swaps the progress dialog for the failure dialog
        // in the same call.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            downloadListener.onProgress(-1);//报告下载错误
        } else {
            // The config is read again here instead of reusing a value from openPluginWithUri,
            // because the user may reach this method from a retry much later.
            PluginItem item = getPluginItem(name);
            if (item != null) {
                // Pauses any task already queued for this plugin before enqueueing a new one. The
                // paused entry stays in downloadTasks.
                pauseDownload(name);//挂起下载任务，准备开始下载
                startDownload(item);
            } else {
                //请求远端配置
                ServiceLocator.getWeixinTopicDefault().requestConfig(SogouApplication.getInstance(),
                        new ParsedCallback<RemoteConfigManager>() {

                            @Override
                            public void parseInBackground(HttpResponse2<RemoteConfigManager> response) {

                            }

                            @Override
                            public void onSuccess(HttpResponse2<RemoteConfigManager> response) {
                                //异步调用完成后需要重新判断一次item
                                PluginItem item = getPluginItem(name);
                                if (item != null) {
                                    startDownload(item);
                                } else {
                                    //获取配置异常 会执行该项
                                    notifyDownloadError(name, 1);
                                }
                            }

                            @Override
                            public void onFailure(HttpResponse2<RemoteConfigManager> response) {
                                //获取配置异常 会执行该项
                                notifyDownloadError(name, 1);//配置请求异常 提示重试
                            }
                        });
            }
        }
    }

    /**
     * Synchronized and guarded so that only one failure dialog exists: if one is still showing,
     * repeated failures add nothing. A finishing or destroyed activity gets no dialog.
     */
    synchronized private void showDownloadFailedDialog(final Activity activity, final String name) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // failureDialog is null here after a dismiss, because the dismiss listener below clears
        // the field.
        if (failureDialog == null || !failureDialog.isShowing()) {
            failureDialog = new CustomDialog2(activity);
            failureDialog.setCanceledOnTouchOutside(false);
            // Clearing the field on dismiss lets a later onComplete start the plugin normally and
            // lets the next failure build a new dialog.
            failureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    failureDialog = null;
                }
            });
            failureDialog.show1("下载失败，稍后重试", null, 0, "取消",
                    "重试", new DialogButtonListener() {

                        @Override
                        public void onRightBtnClicked() {
                            if (failureDialog != null) {
                                failureDialog.dismiss();
                            }
                            downloadPlugin(activity, name);
                        }

                        @Override
                        public void onLeftBtnClicked() {
                            if (failureDialog != null) {
                                failureDialog.dismiss();
                                if (name.equals("camera_translate")) {
                                    EventBus.getDefault().post(new PluginChangedEvent());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Applies a remote plugin config identified by sig. An unchanged sig is a no-op. Otherwise the
     * parsed map replaces the current one and both sig and raw JSON are saved for
     * loadPluginsFromPrefs.
     */
    synchronized public void updatePluginConfig(@NonNull String sig, @NonNull JSONArray pluginJson) {
        String signature = PrefManager.getPluginPref().getString("pref_key_plugin_sig", "");
        // Comparing against the stored sig skips parsing and saving when the server sends the same
        // config again.
        if (sig.equals(signature)) {
            return;
        }

        // parsePluginItems returns a map even when every element fails, so an all-invalid array
        // installs an empty config.
        HashMap<String, PluginItem> items = parsePluginItems(pluginJson);
        if (items != null) {
            // The map is swapped, not cleared. A background loop holding the old map keeps
            // iterating over it.
            pluginItems = items;
            // save to preferences
            PrefManager.getPluginPref().putString("pref_key_plugin_sig", sig);
            PrefManager.getPluginPref().putString("pref_key_plugins", pluginJson.toString());
        }
    }

    /**
     * 插件未安装时，在后台下载该插件
     */
    public void installPluginIfOutdated(final String name) {
        // Quietly does nothing without a network or before any config is loaded; no dialog is
        // involved.
        if (!NetworkUtils.isNetworkAvailable(SogouApplication.getInstance())) {
            return;
        }

        if (pluginItems == null || pluginItems.size() == 0) {
            return;
        }

        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker, since the plugin may have been installed between
                // submit and run.
                if (pluginItems == null || pluginItems.size() == 0 || RePlugin.isPluginInstalled(name)) {
                    return;
                }

                // The lock is on whichever map object was current when run read the field. A new
                // map from updatePluginConfig is not covered by it.
                synchronized (pluginItems) {
                    for (Map.Entry<String, PluginItem> entry : pluginItems.entrySet()) {
                        String key = entry.getKey();
                        if (!key.equals(name)) {
                            continue;
                        }

                        PluginItem pi = entry.getValue();

                        if (DebugLog.debugEnabled) {
                            DebugLog.info("SgPlugin", pi.toString());
                        }

                        PluginInfo localPlugin = RePlugin.getPluginInfo(key);
                        // Downloads when RePlugin has no record of the plugin or its version
                        // differs from resource_ver. A config with resource_ver 5 against an
                        // installed version 4 triggers a download.
                        if (localPlugin == null || localPlugin.getVersion() != pi.resource_ver) {
                            // the plugin is outdated, download it
                            pauseDownload(key);
                            startDownload(pi);
                        } else {
                            // already installed
                            if (DebugLog.debugEnabled) {
                                DebugLog.info("SgPlugin", pi.name + "_" + pi.resource_ver + " is installed.");
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 下载当前未安装的插件
     */
    public void downloadAllPlugins() {
        // Background bulk download restricted to Wi-Fi, so the user is never charged for plugins
        // they did not ask for.
        if (!NetworkUtils.isWifiConnected(SogouApplication.getInstance())) {
            return;
        }

        if (pluginItems == null || pluginItems.size() == 0) {
            return;
        }

        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                if (pluginItems == null || pluginItems.size() == 0) {
                    return;
                }

                synchronized (pluginItems) {
                    for (Map.Entry<String, PluginItem> item : pluginItems.entrySet()) {
                        String key = item.getKey();
                        PluginItem pi = item.getValue();

                        if (DebugLog.debugEnabled) {
                            DebugLog.info("SgPlugin", pi.toString());
                        }

                        PluginInfo localPlugin = RePlugin.getPluginInfo(key);
                        // Same version rule as installPluginIfOutdated, but nothing is paused
                        // first and every entry in the config is checked, not one name.
                        if (localPlugin == null || localPlugin.getVersion() != pi.resource_ver) {
                            // the plugin is outdated, download it
                            startDownload(pi);
                        } else {
                            // already installed
                            if (DebugLog.debugEnabled) {
                                DebugLog.info("SgPlugin", pi.name + "_" + pi.resource_ver + " is installed.");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Enqueues one package download and records its id in downloadTasks, so the receiver can map
     * broadcasts back to this item. If enqueue throws, the error is only printed and no entry is
     * recorded.
     */
    private void startDownload(@NonNull PluginItem pi) {
        if (DebugLog.debugEnabled) {
            DebugLog.info("SgPlugin", pi.name + "_" + pi.resource_ver + " is starting to download.");
        }

        try {
            PicDownloadManager.DownloadRequest dr = new PicDownloadManager.DownloadRequest();
            dr.url = pi.download_link;
            dr.saveDir = pi.getDownloadFileSavePath();
            dr.subPath = pi.getDownloadFileName();
            // The file name, save dir and sub path come from PluginItem; only the .apk extension
            // is fixed here.
            dr.fileName = ".apk";
            dr.autoOpen = false;
            dr.sendBroadcast = true;
            dr.showNotification = false;
            dr.allowDuplicate = false;
            dr.showInList = false;
            // The receiver ignores any broadcast whose taskType is not 1, so this value marks the
            // download as a plugin download.
            dr.taskType = 1;
            long id = PicDownloadManager.getInstance().enqueue(dr);
            // The entry is removed in handleDownloadedBroadcast. Paused or failed tasks stay in
            // the map and keep taking part in pause and resume calls.
            downloadTasks.put(id, pi);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the install thread after a successful install. It fires the foreground
     * listener's onComplete on the main thread when the names match, and logs a different stat for
     * foreground and background installs.
     */
    private void reportDownloadResult(String name) {
        if (downloadListener != null && downloadListener.name.equals(name)) {
            // The listener opens the plugin and dismisses dialogs, so it has to run on the main
            // looper. It is checked for null again because it may be cleared before the post runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onComplete();
                    }
                }
            });
            DataSend.sendLogWithValue("40", "32", getPluginStatCode(name));

            if (name.endsWith("camera_translate") || name.equals("document_translate")) {
                DataSend.sendLogPair("74", "53");//翻译统计
            }
        } else {
            // 后台下载完成，上报统计
            DataSend.sendLogWithValue("40", "31", getPluginStatCode(name));

            if (name.endsWith("camera_translate") || name.equals("document_translate")) {
                DataSend.sendLogPair("74", "50");//翻译统计
            }
        }
    }

    /**
     * Maps only clean_master and wifi_master to their own codes; every other name, including the
     * translate plugins, reports "0".
     */
    private String getPluginStatCode(String name) {
        String code = "0";
        if (name.equals("clean_master")) {
            code = "1";
        } else if (name.equals("wifi_master")) {
            code = "2";
        }
        return code;
    }

    /**
     * Posts the error code to the foreground listener on the main thread when it is watching this
     * plugin. Codes used here are 1 (no config or config request failed) and 3 (download, MD5 or
     * install failure).
     */
    private void notifyDownloadError(String name, final int code) {
        if (downloadListener != null && downloadListener.name.equals(name)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onProgress(code);
                    }
                }
            });
        }
    }

    /**
     * Same delivery as notifyDownloadError; handleDownloadingBroadcast calls it with code 2. With
     * the downloadPlugin listener, any code ends in the failure dialog.
     */
    private void notifyDownloadStatus(String name, final int code) {
        if (downloadListener != null && downloadListener.name.equals(name)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onProgress(code);
                    }
                }
            });
        }
    }

    // 通知当前任务下载中断
    private void notifyDownloadReset() {
        // Not filtered by name: whichever foreground download is active gets onProgress(0) and its
        // failure dialog once Wi-Fi drops.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onProgress(0);
                }
            }
        });
    }

    /**
     * Pauses the first queued task whose item matches name; the task stays in downloadTasks.
     * Errors from the download manager are ignored, so a missing task is not an error.
     */
    private void pauseDownload(String name) {
        try {
            for (Map.Entry<Long, PluginItem> entry : downloadTasks.entrySet()) {
                Long id = entry.getKey();
                PluginItem ds = entry.getValue();
                if (ds.name.equals(name)) {
                    PicDownloadManager.getInstance().pauseDownloadById(id);

                    if (DebugLog.debugEnabled) {
                        DebugLog.info("SgPlugin", name + " is puse download.");
                    }
                    // Stops after the first match; another task queued for the same name is left
                    // running.
                    break;
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Pauses every recorded task, including ones already finished with an error, because failed
     * tasks are not removed from downloadTasks.
     */
    private void pauseAllDownloads() {

        try {
            for (Iterator<Long> iterator = downloadTasks.keySet().iterator(); iterator.hasNext(); ) {
                Long id = iterator.next();
                PicDownloadManager.getInstance().pauseDownloadById(id);
                if (DebugLog.debugEnabled) {
                    DebugLog.info("SgPlugin", " pauseAllDownload " + id);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Resumes every recorded task when Wi-Fi returns, whether or not a dialog is watching it.
     */
    private void resumeAllDownloads() {

        try {
            for (Iterator<Long> iterator = downloadTasks.keySet().iterator(); iterator.hasNext(); ) {
                Long id = iterator.next();
                PicDownloadManager.getInstance().resumeDownloadById(id);
                if (DebugLog.debugEnabled) {
                    DebugLog.info("SgPlugin", " resumeAllDownload " + id);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * With nothing stored, the default "" makes the JSONArray constructor throw. The exception is
     * ignored and pluginItems stays the empty map from its field initializer.
     */
    private void loadPluginsFromPrefs() {
        try {
            String binaryString = PrefManager.getPluginPref().getString("pref_key_plugins", "");
            JSONArray pluginArray = new JSONArray(binaryString);

            // Runs during construction, before the receiver exists, so no other code can read the
            // map yet.
            pluginItems = parsePluginItems(pluginArray);

        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Parses each array element on its own, so one malformed element is skipped and the rest still
     * load. A later element with the same name overwrites an earlier one.
     */
    private HashMap<String, PluginItem> parsePluginItems(@NonNull JSONArray pluginJson) {
        HashMap<String, PluginItem> plugins = new HashMap<String, PluginItem>();

        try {
            for (int i = 0; i < pluginJson.length(); ++i) {
                try {
                    // Each element is turned back into a JSON string and read by Gson into
                    // PluginItem.
                    PluginItem item = GsonProvider.getGson().fromJson(pluginJson.get(i).toString(), PluginItem.class);

                    if (item != null) {
                        plugins.put(item.name, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return plugins;
    }

    /**
     * 监听状态
     */
    class PluginReceiver extends BroadcastReceiver {

        /**
         * Sends the three registered actions to their handlers on the main thread, where the
         * application context delivers the broadcasts.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (DebugLog.debugEnabled) {
                DebugLog.info("SgPlugin", "action : " + action);
            }

            if (action.equals("android.intent.action.DOWNLOADED_BROADCAST")) {
                handleDownloadedBroadcast(intent);

            } else if (action.equals("android.intent.action.DOWNLOADING_BROADCAST")) {
                handleDownloadingBroadcast(intent);

            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleConnectivityChange(context);
            }
        }

        /**
         * Only the Wi-Fi network matters: Wi-Fi connected resumes every task; anything else pauses
         * them all and fails the foreground download. A move from Wi-Fi to mobile data therefore
         * shows the retry dialog.
         */
        private void handleConnectivityChange(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // NetworkInfo can be null on devices without Wi-Fi; that case takes the pause branch.
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo != null && networkInfo.isConnected()) {
                resumeAllDownloads();//wifi情况下，下载自动恢复
            } else {
                pauseAllDownloads();//暂停所有下载
                notifyDownloadReset();
            }
        }

        private void handleDownloadingBroadcast(Intent intent) {
            DownloadInfo ds = DownloadInfo.fromIntent(intent);
            if (ds != null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.info("SgPlugin", "ds.mStatus : " + ds.status);
                    DebugLog.info("SgPlugin", "ds.mTaskType : " + ds.taskType);
                }
                // Only plugin downloads (taskType 1) that are recorded in downloadTasks are
                // handled.
                if (ds.taskType == 1) {
                    PluginItem pluginItem = downloadTasks.get(ds.id);
                    if (pluginItem == null) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("SgPlugin", "pluginItem is null.");
                        }
                        return;
                    }
                    if (DebugLog.debugEnabled) {
                        DebugLog.info("SgPlugin", "pluginItem.name : " + pluginItem.name);
                    }
                    // Statuses 190 and 192 cause no report. Any other status on a downloading
                    // broadcast is sent to the listener as code 2.
                    if (ds.status == 190 || ds.status == 192) {
                        return;
                    }
                    notifyDownloadStatus(pluginItem.name, 2);
                }
            }
        }

        /**
         * Handles a finished plugin download. A non-200 status is reported as error 3. On status
         * 200 the file is MD5-checked and installed on a new thread, so onReceive returns without
         * waiting.
         */
        private void handleDownloadedBroadcast(Intent intent) {
            final DownloadInfo ds = DownloadInfo.fromIntent(intent);
            if (ds == null || ds.taskType != 1) {
                return;
            }

            // A broadcast with no file path is ignored, and its task stays in downloadTasks.
            if (!TextUtils.isEmpty(ds.filePath)) {
                // Removed before checking the result, so a repeated broadcast for the same id
                // finds no entry and only logs.
                final PluginItem pluginItem = downloadTasks.remove(ds.id);

                if (pluginItem != null) {
                    if (ds.status == 200) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("SgPlugin", ds.filePath + " is download success.");
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The hash of the downloaded file must equal the md5 from the
                                // config. A missing file or a different hash sends error 3, and
                                // the download record is deleted.
                                String newMd5 = Md5Utils.md5File(new File(ds.filePath));
                                if (!TextUtils.equals(newMd5, pluginItem.md5)) {
                                    if (DebugLog.debugEnabled) {
                                        DebugLog.warn("SgPlugin", ds.filePath + " md5 error.");
                                    }
                                    notifyDownloadError(pluginItem.name, 3);//下载MD5校验失败
                                    //md5校验失败，删除下载任务
                                    PicDownloadManager.getInstance().removeDownloadById(ds.id);
                                    return;
                                }

                                // RePlugin returns null when install fails, and that is reported
                                // as error 3. On success reportDownloadResult opens the plugin if
                                // the user is waiting for it.
                                PluginInfo pi = RePlugin.install(ds.filePath);
                                if (pi != null) {

                                    if (pluginItem != null) {
                                        reportDownloadResult(pluginItem.name);
                                    }
                                    if (DebugLog.debugEnabled) {
                                        DebugLog.warn("SgPlugin", pluginItem.name + " plugin install success.");
                                    }

                                } else {

                                    if (pluginItem != null) {
                                        notifyDownloadError(pluginItem.name, 3);
                                    }
                                    if (DebugLog.debugEnabled) {
                                        DebugLog.error("SgPlugin", pluginItem.name + " plugin install fail.");
                                    }
                                }
                            }
                        }).start();
                    } else {
                        // Any finished status other than 200 counts as a failed download, with the
                        // same code used for MD5 and install failures.
                        notifyDownloadError(pluginItem.name, 3);
                        if (DebugLog.debugEnabled) {
                            DebugLog.error("SgPlugin", "plugin download fail.");
                        }
                    }
                } else {
                    if (DebugLog.debugEnabled) {
                        DebugLog.error("SgPlugin", "cannot find task id = " + ds.id);
                    }
                }
            }
        }
    }

}
