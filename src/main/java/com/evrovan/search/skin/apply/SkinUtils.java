/*
 * Keeps skin packages under the app's files/skin folder. It enqueues a zip download, follows it
 * through download broadcasts, checks the zip's MD5, unzips it into a folder named by that MD5 and
 * records install data in preferences, then reads configs and images back for SkinApplier. Two
 * static fields are shared across calls: the listener list, to which every broadcast and the unzip
 * result fan out, and the single download receiver. unregisterDownloadReceiver clears both while a
 * receiver is registered. A skin counts as ready only while the timestamp saved after unzipping
 * still equals its folder's modification time.
 */
package com.evrovan.search.skin.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.GsonProvider;
import com.evrovan.download.DownloadInfo;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.search.skin.bean.SkinDownloadItem;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class SkinUtils {

    /**
     * Resolved once when the class loads, so the application instance must exist before first use.
     */
    private static String baseDir = SogouApplication.getInstance().getFilesDir() + File.separator;
    public static String skinDir = baseDir + "skin" + File.separator;

    /*保存所有的监听器*/
    private static ArrayList<SkinDownloadListener> listeners = new ArrayList<>();


    /**
     * Enqueues the zip with no notification or list entry but with broadcasts, which the receiver
     * relies on, then registers for them. The unzip step reads the file at skinDir plus the MD5
     * plus ".zip", the name getZipFileName builds.
     */
    public static void downloadSkin(BaseActivity activity, SkinDownloadItem skinDownloadItem, String md5, SkinDownloadListener listener, boolean isFromUser) {
        DataSend.sendLogPair("33", "54");
        PicDownloadManager.DownloadRequest request = new PicDownloadManager.DownloadRequest();
        request.url = skinDownloadItem.getZipUrl();
        request.saveDir = skinDir;
        request.subPath = md5;
        request.fileName = ".zip";
        request.showNotification = false;
        request.showInList = false;
        request.sendBroadcast = true;
        request.allowDuplicate = false;
        PicDownloadManager.getInstance().enqueue(request);
        if (DebugLog.enabled) {
            DebugLog.log("SkinUtils", "downloadSkin.");
        }

        // registerDownloadReceiver first looks for a completed file for this URL and unzips it at
        // once if one is found.
        registerDownloadReceiver(activity, skinDownloadItem, md5, isFromUser, listener);
    }


    public static void queueSkinDownload(BaseActivity activity, SkinDownloadItem skin, String skinMd5, boolean isFromUser, SkinDownloadListener listener) {
        downloadSkin(activity, skin, skinMd5, listener, isFromUser);
    }


    /**
     * 首先注册广播监听器
     * 同时检查皮肤是否已经下载完成，如果是则解压
     */
    private static void registerDownloadReceiver(final BaseActivity activity, final SkinDownloadItem skinDownloadItem, final String skinMd5, final boolean isFromUser, final SkinDownloadListener listener) {
        // A ready skin returns before the listener is added, so that caller receives no callbacks
        // from this download.
        if (isSkinReady(skinMd5)) {
            return;//皮肤已经下载过了
        }

        final String url = skinDownloadItem.getZipUrl();

        //检查是否已经下载好了，如果是则解压
        String downloadedFile = PicDownloadManager.getInstance().getDownloadedFileNameByUrl(url);
        if (DebugLog.enabled) {
            DebugLog.log("SkinUtils", "registerSkinDownloadReceiver:downloadedSkinFile= " + downloadedFile);
        }

        // Added before either branch, so the unzip result reaches this listener both when the zip
        // already exists and when broadcasts drive the download.
        if (listener != null) {
            listeners.add(listener);
        }

        if (downloadedFile != null) {
            verifyAndUnzipSkin(activity, skinDownloadItem, skinMd5, isFromUser);
        } else {
            // Only one receiver exists at a time. A later call made while it is registered adds
            // its listener but reuses this receiver, which keeps filtering on the URL, MD5, item
            // and activity captured when it was created.
            if (downloadReceiver == null) {
                downloadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        DownloadInfo info = DownloadInfo.fromIntent(intent);
                        if (info == null || !info.url.equals(url)) {
                            return;
                        }
                        String action = intent.getAction();
                        // Every downloading broadcast first sends onDownloading, then the status
                        // picks the branch: 192 forwards progress, 190 is ignored, and any other
                        // value is handled as an ended download.
                        if (action.equals("android.intent.action.DOWNLOADING_BROADCAST")) {
                            // If a listener is added while this loop runs, for example from a
                            // callback that starts another download, the next step throws
                            // ConcurrentModificationException. The catch stops the loop there
                            // instead of failing the receiver; the other loops use the same guard.
                            try {
                                for (SkinDownloadListener listener : listeners) {
                                    listener.onDownloading(info.id);
                                }
                            } catch (ConcurrentModificationException e) {
                                e.printStackTrace();
                            }

                            if (info.status == 192) {
                                //更新进度
                                int progress = info.progress;
                                try {
                                    for (SkinDownloadListener listener : listeners) {
                                        listener.onProgress(info.id, progress);
                                    }
                                } catch (ConcurrentModificationException e) {
                                    e.printStackTrace();
                                }

                            } else if (info.status == 190) {
                                return;
                            } else {
                                // Removes the download record and notifies failure unless the
                                // status is 490, then unregisters and deletes the zip file. The
                                // stats event inside the loop is sent once per listener.
                                PicDownloadManager.getInstance().removeDownloadById(info.id);
                                //取消下载皮肤
                                try {
                                    if (info.status != 490) {
                                        for (SkinDownloadListener listener : listeners) {
                                            listener.onFailed(info.id);
                                            DataSend.sendLogPair("33", "190");
                                        }
                                    }
                                } catch (ConcurrentModificationException e) {
                                    e.printStackTrace();
                                }
                                unregisterDownloadReceiver();
                                deleteSkin(skinMd5);
                            }
                        } else if (action.equals("android.intent.action.DOWNLOADED_BROADCAST")) {
                            // Status 200 notifies completion and starts the unzip. Any other
                            // completed status just unregisters, which clears the listeners
                            // without a failure callback.
                            if (info.status == 200) {
                                try {
                                    for (SkinDownloadListener listener : listeners) {
                                        listener.onDownloaded(info.id);
                                        DataSend.sendLogPair("33", "188");
                                    }
                                } catch (ConcurrentModificationException e) {
                                    e.printStackTrace();
                                }
                                verifyAndUnzipSkin(activity, skinDownloadItem, skinMd5, isFromUser);
                            } else {
                                unregisterDownloadReceiver();
                            }
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.DOWNLOADING_BROADCAST");
                filter.addAction("android.intent.action.DOWNLOADED_BROADCAST");
                SogouApplication.getInstance().registerReceiver(downloadReceiver, filter);
                if (DebugLog.enabled) {
                    DebugLog.log("SkinUtils", "registerSkinReceiver: ");
                }
            }
        }
    }

    /**
     * Non-null exactly while registered.
     */
    private static BroadcastReceiver downloadReceiver;

    /**
     * The listener list is cleared only when a receiver is registered, so a download whose zip
     * already existed leaves its listeners in place. Does nothing when no receiver exists.
     */
    public static void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            try {
                listeners.clear();
                SogouApplication.getInstance().unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Zip name shared by the unzip check and deleteSkin.
     */
    public static String getZipFileName(String md5) {
        return md5 + ".zip";
    }

    /**
     * 校验皮肤完整性，并解压
     */

    private static void verifyAndUnzipSkin(final BaseActivity activity, final SkinDownloadItem skinDownloadItem, final String skinMd5, final boolean isFromUser) {
        // Verification and unzipping run in doInBackground, and handleResult then receives the
        // Boolean that prepareSkin returned.
        AsyncTasks.submit(
                new AsyncTasks.ResultTask() {
                    @Override
                    public Object doInBackground() {
                        return prepareSkin();
                    }

                    @Override
                    public void onResult(Object result) {
                        handleResult((Boolean) result);
                    }

                    public Boolean prepareSkin() {
                        boolean success = false;
                        String zipFilePath = skinDir + getZipFileName(skinMd5);
                        File file = new File(zipFilePath);
                        String md5 = Md5Utils.md5File(file).toUpperCase();
                        // Both sides are upper-cased, so an MD5 in either case matches. A missing
                        // file or a mismatch fails before anything is unzipped.
                        if (!file.exists() || !md5.equals(skinMd5.toUpperCase())) { //文件md5校验失败
                            return false;
                        } else {
                            // 解压zip文件
                            FileCopyUtils.unzip(zipFilePath, skinDir + skinMd5);
                            // The first child folder whose name starts with "SGThemeResource" is
                            // renamed to SGThemeResource_android, the fixed name that
                            // readSkinConfig and getSkinResourcePath use. Success requires that
                            // rename, after which the download record and the zip are removed. The
                            // loop stops at that first folder even when renaming fails.
                            File destFile = new File(skinDir + skinMd5);
                            if (destFile.exists() && destFile.isDirectory()) {
                                File[] childs = destFile.listFiles();
                                for (File child : childs) {
                                    if (child.exists() && child.isDirectory() && child.getName().startsWith("SGThemeResource")) {
                                        File finalDest = new File(skinDir + skinMd5 + "/SGThemeResource_android");
                                        boolean renamed = child.renameTo(finalDest);
                                        if (renamed && finalDest.isDirectory()) {
                                            PicDownloadManager.getInstance().removeDownloadedByUrl(skinDownloadItem.getZipUrl());
                                            deleteSkin(skinMd5);
                                            success = true;
                                        }

                                        break;
                                    }
                                }
                            }
                        }
                        return success;
                    }

                    // When the activity has finished, a success is saved and the receiver
                    // unregistered, but the skin is not made current and listeners get no
                    // onFinished. Otherwise a success saves the skin, makes it current and, for a
                    // non-user download, applies it with reporting and no listener, while a
                    // failure shows a toast only to a user. Every listener then gets onFinished.
                    public void handleResult(Boolean success) {
                        if (activity.isFinishOrDestroy() && success) {
                            saveSkinInfo();
                            unregisterDownloadReceiver();
                        } else {
                            if (success) {
                                saveSkinInfo();
                                PrefManager.getSkinPref().setCurrentSkin(skinMd5);
                                if (!isFromUser) {
                                    SkinApplier.getInstance().applyLocalSkin(activity, isFromUser, true, null);
                                }
                                DataSend.sendLogPair("33", "191");
                            } else {
                                DataSend.sendLogPair("33", "192");
                                if (isFromUser) {
                                    ToastUtils.showToast(activity, "皮肤包下载失败，请重试");
                                }

                            }
                            /*通知解压结果*/
                            try {
                                for (SkinDownloadListener listener : listeners) {
                                    listener.onFinished(success);
                                }
                            } catch (ConcurrentModificationException e) {
                                e.printStackTrace();
                            }
                            // Must follow the loop, since it clears the list the loop reads.
                            unregisterDownloadReceiver();
                        }
                    }

                    // The saved timestamp is the skin folder's modification time read now, after
                    // the rename, and isSkinReady compares against it, so a later change to that
                    // folder's entries makes the skin not ready. Integer.parseInt throws for a
                    // non-numeric zip version.
                    private void saveSkinInfo() {
                        PrefManager.getSkinPref().setSkinReady(skinMd5, true);
                        PrefManager.getSkinPref().setSkinTimestamp(skinMd5, getSkinModifiedTime(skinMd5));
                        PrefManager.getSkinPref().setSkinVersion(skinMd5, Integer.parseInt(skinDownloadItem.getZipVersion()));
                        PrefManager.getSkinPref().setSkinId(skinMd5, skinDownloadItem.getSkid());
                        PrefManager.getSkinPref().setSkinJson(skinMd5, GsonProvider.getGson().toJson(skinDownloadItem, SkinDownloadItem.class));
                    }
                }
        );
    }


    /**
     * Deletes only the downloaded zip. The unpacked skin folder stays, because deleteFile skips
     * directories.
     */
    public static void deleteSkin(String md5) {
        deleteFile(new File(skinDir + getZipFileName(md5)));
    }


    private static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }


    /**
     * Returns 0 for a missing path, otherwise File.lastModified.
     */
    public static long getFileModifiedTime(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        return file.lastModified();
    }


    public static long getSkinModifiedTime(String skinMd5) {
        return getFileModifiedTime(skinDir + skinMd5);
    }


    /**
     * The id stored for the current MD5 in the skin preferences.
     */
    public static int getCurrentSkinId() {
        final String md5 = PrefManager.getSkinPref().getCurrentSkinMd5();
        return PrefManager.getSkinPref().getSkinId(md5);
    }


    /**
     * Ready means the preference reports the skin as installed, its MD5 folder exists, and the
     * folder's modification time equals the stored timestamp. For example, after saveSkinInfo
     * stores time T, adding a file to the folder changes its time and the skin stops being ready.
     */
    public static boolean isSkinReady(String md5) {
        return PrefManager.getSkinPref().isSkinInstalled(md5) && isSkinDirExists(md5) &&
                PrefManager.getSkinPref().getSkinTimestamp(md5) == getFileModifiedTime(skinDir + md5);
    }


    /**
     * Returns null when the file cannot be decoded, as Drawable.createFromPath does.
     */
    public static Drawable loadSkinDrawable(String skinMd5, String key) {
        return BitmapDrawable.createFromPath(getSkinResourcePath(skinMd5, key));
    }



    /**
     * Any exception from the file checks, such as a SecurityException, yields false.
     */
    public static boolean isSkinDirExists(String md5) {
        try {
            File file = new File(skinDir + md5);
            return file.exists() && file.isDirectory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Reads SGThemeConfig.json from the renamed resource folder. Returns null when the file is
     * missing, is a directory or cannot be read. Lines are joined without separators, which JSON
     * parsing tolerates.
     */
    public static SkinItem1 readSkinConfig(String md5) {
        SkinItem1 skinItem = null;
        String path = skinDir + md5 + "/SGThemeResource_android/" + "SGThemeConfig.json";
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            skinItem = GsonProvider.getGson().fromJson(sb.toString(), SkinItem1.class);
            reader.close();
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return skinItem;
    }


    /**
     * 是否没有皮肤
     */
    public static boolean hasNoCurrentSkin() {
        // True when no current MD5 is stored, whether it is null or empty.
        return TextUtils.isEmpty(PrefManager.getSkinPref().getCurrentSkinMd5());
    }

    public static boolean isCurrentSkinLight() {
        return isLightThemeColor(getCurrentSkinItem());
    }

    /**
     * A skin is light only when its theme color is exactly "1"; a null item is not light.
     */
    public static boolean isLightThemeColor(SkinItem1 item) {
        return item != null && !TextUtils.isEmpty(item.getThemeColor()) && item.getThemeColor().equals("1");
    }

    /**
     * True for a null config, for justHomeEffect "1", or on any Android version below 6.0.
     * SkinApplier builds bottom icons only when this is false, and checkAndInstallSkin refuses
     * skins marked "0" below 6.0.
     */
    public static boolean canUseHomeEffect(SkinItem1 item) {
        return item == null
                || !TextUtils.isEmpty(item.getJustHomeEffect()) && item.getJustHomeEffect().equals("1")
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean canUseCurrentHomeEffect() {
        return canUseHomeEffect(getCurrentSkinItem());
    }


    public static String getSkinResourcePath(String md5, String key) {
        return skinDir + md5 + "/SGThemeResource_android/" + key;
    }


    /**
     * Reads and parses the config file on every call, and returns null when no skin is current.
     */
    public static SkinItem1 getCurrentSkinItem() {
        String md5 = PrefManager.getSkinPref().getCurrentSkinMd5();
        if (TextUtils.isEmpty(md5)) {
            return null;
        }

        return SkinUtils.readSkinConfig(md5);
    }


    /**
     * 订阅皮肤
     *
     * @param context 上下文
     * @param skinId  皮肤的id
     */
    public static void updateSkinStatus(Context context, String skinId) {
        // Records in preferences whether the server accepted the update: success stores true,
        // failure stores false, and nothing is parsed in the background.
        ServiceLocator.getWeixinTopicService().updateSkin(context, skinId, new ParsedCallback<Boolean>() {
            @Override
            public void parseInBackground(HttpResponse2<Boolean> response) {

            }

            @Override
            public void onSuccess(HttpResponse2<Boolean> response) {
                PrefManager.getSkinPref().setSkinUploaded(true);
            }

            @Override
            public void onFailure(HttpResponse2<Boolean> response) {
                PrefManager.getSkinPref().setSkinUploaded(false);
            }
        });
    }

}
