/*
 * Builds and creates the app's storage directories. Most of them sit under a folder on external
 * storage returned by getAppSdDir, with subfolders made on demand by getSubDir. getCacheDirectory
 * falls back to the internal cache when external storage is unmounted and removable. The class
 * also clears the legacy image cache and temp folders, compares the app signature with a fixed
 * hash, and reads asset text, returning null or false instead of throwing.
 */
package com.evrovan.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;

import com.evrovan.app.SogouApplication;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.VersionUtils;

import java.io.File;

/**
 * 管理存储SD卡和内部空间
 */
public class PathManager {

    private static final String NOVEL_CACHE_DIR
            = "novelCache" + File.separator;

    public static String getCacheDirectory(Context context) {
        // External storage is used when it is mounted, or when it is built in even if not reported
        // mounted; only unmounted removable storage leads to the internal cache.
        return Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable() ?
                getAppSdDir() : getFallbackCacheDir(context);
    }

    private static String getFallbackCacheDir(Context context) {
        final File cache = context.getCacheDir();
        if (cache != null) {
            return cache.getPath();
        }
        // This hardcoded path is used only if getCacheDir returns null.
        return "/data/data/" + context.getPackageName() + "/cache";
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card),
     * false otherwise.
     */
    @TargetApi(9)
    private static boolean isExternalStorageRemovable() {
        if (VersionUtils.isGingerbreadOrLater()) {
            return Environment.isExternalStorageRemovable();
        }
        // Before Gingerbread the storage is assumed to be removable.
        return true;
    }

    public static String getAppSdDir() {
        // An unmounted card is only logged; the path is still returned, and mkdirs may fail
        // without any error.
        if (!FileUtils2.isExternalStorageMounted()) {
            DebugLog.log("SD Card is unaviliable");
        }
        String cacheDir = Environment.getExternalStorageDirectory()
        .getAbsolutePath()
                + "/SogouSearchNovel/";
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return cacheDir;
    }

    public static String getSogouImagesDir() {
        if (!FileUtils2.isExternalStorageMounted()) {
            DebugLog.log("SD Card is unaviliable");
        }
        String dir = "images/搜狗搜索/";
        return getSubDir(dir);
    }

    /**
     * subDir must end with a separator, as "temp/" does. The result keeps that trailing slash, so
     * callers can append a file name directly.
     */
    public static String getSubDir(String subDir) {
        String cacheDir = getAppSdDir() + subDir;
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return cacheDir;
    }

    @Deprecated
    public static String getLegacyImgCacheDir() {
        return getSubDir("imgCache/");
    }

    public static void clearImgCache() {
        try {
            // getLegacyImgCacheDir recreates the folder if it is missing, so the delete always
            // receives a path.
            FileCopyUtils.deleteDir(getLegacyImgCacheDir());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void clearTempCache() {
        try {
            FileCopyUtils.deleteDir(getTempDir());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static String getResourceDir() {
        return getSubDir("resource/");
    }

    public static String getInternalFilesDir() {
        return SogouApplication.getInstance().getFilesDir() + File.separator;
    }

    public static String getDownloadDir() {
        return getSubDir("download/");
    }

    public static String getTempDir() {
        return getSubDir("temp/");
    }

    public static String getImagesDir() {
        return getSogouImagesDir();
    }

    public static String getCrashLogDir() {
        return getSubDir("crashlog/");
    }

    public static boolean checkSignature() {
        boolean result = false;
        try {
            String md5 = "6bac58bca602eb56feb5a939e3ef0b1a";
            String sig = MidUtils.getAppSignature(SogouApplication.getInstance());
            // The comparison ignores case; a null signature throws inside the try and yields
            // false.
            result = md5.toUpperCase().equals(sig.toUpperCase());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String readAssetText(String name) {
        String content = null;
        try {
            // Returns null when the asset is missing or cannot be read.
            content = FileUtils2
                    .readStreamAsString(SogouApplication.getInstance()
                            .getResources().getAssets().open(name));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return content;
    }
}
