/*
 * Builds font download URLs from a base address, starts silent downloads through the shared
 * download manager, checks whether a font is on disk, and turns the manager's broadcasts into
 * FontDownloadListener calls. A font counts as downloaded only when its file exists in fontDir and
 * the manager still holds a record for its URL. At most one broadcast receiver exists at a time.
 * It is registered on the application context and must be removed with unregisterDownloadReceiver
 * before a new listener can take effect, because registering again while one is active keeps the
 * old listener.
 */
package com.evrovan.reader.font;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.R;
import com.evrovan.download.DownloadInfo;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PathManager;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;

public class FontDownloadUtil {
    /**
     * Prefix of every font URL; the receiver ignores any broadcast whose URL does not start with
     * it.
     */
    public static String fontBaseUrl = "http://download.example/novel_font";

    /**
     * Directory that fonts are saved to and checked in, under the app's internal files directory.
     */
    public static final String fontDir = PathManager.getInternalFilesDir() + "fonts" + File.separator;

    /**
     * The single active receiver, or null when none is registered; while it is non-null,
     * registerDownloadReceiver does nothing.
     */
    private static BroadcastReceiver downloadReceiver = null;


    public static int getCurrentFontIndex() {
        // Falls back to the second-to-last entry when no choice is saved; with the five names in
        // NovelFontActivity, that is index 3.
        return ReaderPrefs.getInstance().getInt("current_font", NovelFontActivity.sFontName.length - 2);
    }

    public static boolean isFontDownloaded(int pos) {
        String fontUrl = fontBaseUrl + "/" + NovelFontActivity.sFontName[pos];

        // Both checks must pass: the file must exist under fontDir, and the manager must hold a
        // download record for the same URL (findDownloadedIdByUrl returns -1 when it has none).
        boolean ret = FontDownloadUtil.fontFileExists(NovelFontActivity.sFontName[pos])
                && PicDownloadManager.getInstance().findDownloadedIdByUrl(fontUrl) != -1;

        return ret;
    }

    public static void downloadFont(Context context, String fontFileName) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            //TODO 这个地方，假设fileName的格式是 name.suff，而不是多格式的
            String[] tmparr = fontFileName.split("\\.");

            // For a name such as a.ttf, the split gives subPath a and fileName .ttf, so the
            // manager receives the base name and the extension separately.
            PicDownloadManager.DownloadRequest request = new PicDownloadManager.DownloadRequest();
            request.url = fontBaseUrl + "/" + fontFileName;
            request.saveDir = FontDownloadUtil.fontDir;
            request.subPath = tmparr[0];
            request.fileName = "." + tmparr[1];
            // Runs with no notification and no list entry, but sends broadcasts so the registered
            // receiver can update the font screen.
            request.showNotification = false;
            request.showInList = false;
            request.sendBroadcast = true;
            request.allowDuplicate = false;

            PicDownloadManager.getInstance().startDownload(request);

            if (DebugLog.debugEnabled) {
                DebugLog.print("NovelFontDownloadUtil", "downloadFont url = " + request.url);
            }
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.printWarning("NovelFontDownloadUtil", "downloadFont: no network.");
            }
            // Without a network nothing is queued; the user only sees a toast.
            ToastUtils.showToast(context, R.string.no_network_alert);
        }
    }

    public static boolean fontFileExists(String filename) {
        File fontFile;
        boolean ret = false;
        try {
            // Any exception while building or testing the path is printed and yields false.
            fontFile = new File(FontDownloadUtil.fontDir + filename);
            ret = fontFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void registerDownloadReceiver(final FontDownloadListener listener) {
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    DownloadInfo info = DownloadInfo.fromIntent(intent);
                    // Drops broadcasts that carry no download info or that belong to non-font
                    // downloads.
                    if (info == null || !info.url.startsWith(FontDownloadUtil.fontBaseUrl)) {
                        return;
                    }

                    final String action = intent.getAction();
                    if (action.equals("android.intent.action.DOWNLOADING_BROADCAST")) {
                        // Every progress broadcast fires onDownloadStart first, followed by at
                        // most one status-specific callback.
                        if (listener != null)
                            listener.onDownloadStart(info.url);

                        if (info.status == 190) {
                            // nothing to report for this status
                        } else if (info.status == 192) {
                            int downloadRate = info.progress;
                            if (listener != null)
                                listener.onDownloadProgress(info.url, downloadRate);
                        } else {
                            // Any status other than 190 and 192 is handled as a failure: the
                            // download record is removed, so isFontDownloaded no longer finds it,
                            // and the listener is told.
                            PicDownloadManager.getInstance().removeDownloadById(info.id);

                            if (listener != null)
                                listener.onDownloadFailed(info.url);
                            ToastUtils.showToast(context, "");
                        }
                    } else if (action.equals("android.intent.action.DOWNLOADED_BROADCAST")) {
                        // A completion broadcast with any status other than 200 produces no
                        // callback.
                        if (info.status == 200) {
                            if (listener != null)
                                listener.onDownloadComplete(info.url);
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.DOWNLOADING_BROADCAST");// 下载过程Action
            filter.addAction("android.intent.action.DOWNLOADED_BROADCAST");// 下载完成Action
            // Registered on the application context rather than an activity, so it stays active
            // until unregisterDownloadReceiver runs.
            SogouApplication.getInstance().registerReceiver(downloadReceiver, filter);

            if (DebugLog.debugEnabled) {
                DebugLog.print("NovelFontDownloadUtil", "registerNovelFontDownloadReceiver: ");
            }
        }
    }

    public static void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            try {
                SogouApplication.getInstance().unregisterReceiver(downloadReceiver);
                // The field is cleared only after a successful unregister; if that call throws,
                // the field stays set and later register calls do nothing.
                downloadReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
