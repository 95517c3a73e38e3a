/*
 * Handles the result of request code 65534. On RESULT_OK with an intent, it reads the URL from the
 * result_download_url extra and shows a new DownloadAnimView on the activity with it.
 */
package com.evrovan.base.activityresult;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.base.BaseActivity;
import com.evrovan.download.DownloadAnimView;

public class DownloadResultHandler extends ActivityResultHandler {

    public DownloadResultHandler(BaseActivity base) {
        super(base);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 65534:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // If the extra is absent, getStringExtra yields null, and that null is passed
                    // on unchanged.
                    startDownload(data.getStringExtra("result_download_url"));
                }
                // Returns true for 65534 even when cancelled or without data, so this code counts
                // as handled and never falls through.
                return true;
        }
        return false;
    }

    public void startDownload(String url) {
        DownloadAnimView downloadAnimView = new DownloadAnimView();
        downloadAnimView.show(act, url);
    }
}
