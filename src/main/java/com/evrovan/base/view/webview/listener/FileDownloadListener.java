/*
 * Handles web view download requests by first checking external storage, then passing the url,
 * content disposition, mime type and length to the download launcher. If the card is not mounted
 * or has too little free space, a toast is shown instead of downloading. It consumes no activity
 * results.
 */
package com.evrovan.base.view.webview.listener;

import android.content.Intent;
import android.webkit.DownloadListener;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.activityresult.ActivityResultHandler;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ToastUtils;

public class FileDownloadListener extends ActivityResultHandler implements DownloadListener {
    public FileDownloadListener(BaseActivity activity) {
        super(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public synchronized void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {
        if (FileUtils2.isExternalStorageMounted()) {
            // The available size must be strictly greater than the reported length, so a length of
            // 0 passes whenever any space is free.
            if (FileUtils2.getExternalAvailableSize() > length) {
                DownloadLauncher.startDownloadWithOptions(this.act, url, contentDisposition, mimetype, length, true, 200);
            } else {
                ToastUtils.showToast(this.act, R.string.sdcard_insufficient_space);
            }
        } else {
            ToastUtils.showToast(this.act, R.string.sdcard_can_not_be_used);
        }
    }
}
