package com.evrovan.download;

import android.app.Activity;

import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ToastUtils;

/** A web view's download request, started only when the storage can take the file. */
public class DownloadHelper {

    public static void downloadWithSpaceCheck(Activity activity, String url, String contentDisposition,
                                              String mimeType, long contentLength) {
        if (!FileUtils2.isExternalStorageMounted()) {
            ToastUtils.showToast(activity, R.string.sdcard_can_not_be_used);
        } else if (FileUtils2.getExternalAvailableSize() <= contentLength) {
            ToastUtils.showToast(activity, R.string.sdcard_insufficient_space);
        } else {
            DownloadLauncher.startDownloadSimple(activity, url, contentDisposition, mimeType, contentLength);
        }
    }
}
