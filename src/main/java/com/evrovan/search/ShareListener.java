/*
 * Turns sharing outcomes into short toasts. A completed share shows the success string, while
 * cancel, error and exception all show the same failure string, and selecting a platform shows
 * nothing. The stored context is used only to display these toasts.
 */
package com.evrovan.search;

import android.content.Context;

import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.PlatformActionListener;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;

public class ShareListener implements PlatformActionListener {

    private Context context;

    public ShareListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSelected(Platform platform, int action) {

    }

    /**
     * Cancel counts as a failure here, so users see the same message as for an error.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtils.showToast(context, R.string.share_fail);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> result) {
        ToastUtils.showToast(context, R.string.share_success);
    }

    @Override
    public void onError(Platform platform, int action, int errorCode,
                        String errorMsg) {
        ToastUtils.showToast(context, R.string.share_fail);
    }

    @Override
    public void onException(Platform platform, int action, Throwable t) {
        ToastUtils.showToast(context, R.string.share_fail);
    }
}
