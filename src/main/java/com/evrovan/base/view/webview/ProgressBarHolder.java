/*
 * Chooses one PageLoader implementation at construction, depending on whether the web core is
 * enabled, and forwards every call to it. The public names differ from their targets: hideProgress
 * calls startLoading, setProgress calls loadPage and setDuration calls the loader's setProgress.
 */
package com.evrovan.base.view.webview;

import android.app.Activity;
import android.view.View;

import com.evrovan.activity.src.WebCoreManager;

public class ProgressBarHolder {

    private PageLoader delegate;

    public ProgressBarHolder(Activity activity, int progressBar, int parentViewId) {
        if (WebCoreManager.getInstance().isCoreEnabled()) {
            delegate = new WebViewProgressBar(activity, progressBar, parentViewId);
        } else {
            delegate = new WebProgressBar(activity, progressBar, parentViewId);
        }
    }

    /**
     * Own listener type so callers register through this holder without naming PageLoader.
     */
    public interface ProgressBarListener extends PageLoader.LoadStateListener {
    }

    public ProgressBarHolder(Activity activity, View progressBar, View parentView) {
        if (WebCoreManager.getInstance().isCoreEnabled()) {
            delegate = new WebViewProgressBar(activity, progressBar, parentView);
        } else {
            delegate = new WebProgressBar(activity, progressBar, parentView);
        }
    }

    public void hideProgress() {
        delegate.startLoading();
    }

    public void setProgress(int progress, String url) {
        delegate.loadPage(progress, url);
    }

    public void setCallback(ProgressBarListener callback) {
        delegate.addLoadStateListener(callback);
    }

    public void setDuration(int duration) {
        delegate.setProgress(duration);
    }

}
