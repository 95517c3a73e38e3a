/*
 * Checks a downloaded APK against an expected MD5 hash and handles mismatches. A mismatched file
 * is deleted, a retry toast is posted to the main thread, a per-file failure counter in
 * preferences is incremented and two stats events are sent. verifyApkMd5 returns true only when
 * the file exists, both hashes are non-empty and they match ignoring case. Every other case
 * returns false, including a missing file or an empty hash, and in those cases nothing is deleted.
 */
package com.evrovan.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UpgradeUtils {

    public static boolean verifyApkMd5(Context context, String googleMd5, String apkFileName) {
        // This overload shows the failure toast by default.
        return verifyApkMd5(context, googleMd5, apkFileName, true);
    }

    /**
     * 校验MD5
     */
    public static boolean verifyApkMd5(Context context, String googleMd5, String apkFileName, boolean isShowFailedToast) {
        InputStream inputStream = null;
        boolean result = false;
        try {
            // UpgradeManager resolves the file name to a path, so the check reads the same
            // location the download wrote to.
            String filePath = UpgradeManager.getInstance().buildApkPath(apkFileName);
            File localFile = new File(filePath);
            if (localFile.exists()) {
                inputStream = new FileInputStream(localFile);
                String localMD5 = Md5Utils.md5Stream(inputStream);
                if (!TextUtils.isEmpty(localMD5) &&!TextUtils.isEmpty(googleMd5)) {
                    // The comparison ignores case, so an upper-case hex hash matches a lower-case
                    // local one.
                    if (!googleMd5.equalsIgnoreCase(localMD5)) {
                        FileUtils2.deleteFile(filePath);
                        if (isShowFailedToast)
                            showDownloadFailedToast(context, localFile.getName());
                        recordMd5ErrorCount(localFile.getName());
                        DataSend.sendLogPair("2", "166");//打点
                        UmengStat.onEvent("home_update_fail");
                    } else {
                        result = true;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the stream opened above is closed even when hashing or
            // deletion fails.
            FileUtils2.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * Md5校验失败显示提示
     */
    public static void showDownloadFailedToast(final Context context, final String filename) {
        try {
            // The toast is posted to the main looper, so the method can be called from any thread.
            // The text is the file name followed by the retry message.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String text = context.getString(R.string.apk_download_fail_please_retry);
                    ToastUtils.showToast(context, filename + text);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 记录同一份apk md5校验失败的次数
     */
    public static void recordMd5ErrorCount(String filename) {
        // The value is stored as "name&count". For example, "ExampleApp_2.1&2" with filename
        // ExampleApp_2.1 becomes "ExampleApp_2.1&3", while a different file name restarts the
        // count at "name&1".
        String apkFileNameNumStr = SogouPrefs.getInstance().readString("same_apk_file_md5_error_num", "");
        String currentFileName = TextUtils.isEmpty(apkFileNameNumStr) ? "" : apkFileNameNumStr.split("&")[0];
        String numStr = TextUtils.isEmpty(apkFileNameNumStr) ? "" : apkFileNameNumStr.split("&")[1];
        if (!TextUtils.isEmpty(apkFileNameNumStr) && filename.equalsIgnoreCase(currentFileName)) {
            try {
                int num = Integer.parseInt(numStr);
                num++;
                SogouPrefs.getInstance().commitString("same_apk_file_md5_error_num", filename + "&" + String.valueOf(num));
            } catch (NumberFormatException e) {
                // An unparsable count resets to 1 for this file.
                SogouPrefs.getInstance().commitString("same_apk_file_md5_error_num", filename + "&" + 1);
                e.printStackTrace();
            }
        } else {
            SogouPrefs.getInstance().commitString("same_apk_file_md5_error_num", filename + "&" + 1);
        }
    }
}
