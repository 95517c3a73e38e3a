/*
 * Binds a web view, a progress bar and a failure view, all reached through the binding object, to
 * one page load and to the fragment's lifecycle. setup() must run before loadUrl(). It shows the
 * progress layout, installs the page, download, progress and chrome clients, adds a script bridge
 * and a retry handler, and registers this object as a lifecycle observer so the web view is
 * resumed and paused with the fragment. loadUrl() keeps the last non-empty url so that a retry
 * from the failure view reloads it. The loadingHidden flag is shared between hideLoading() and the
 * progress-end callback.
 */
package com.evrovan.base.webview;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrovan.activity.src.binding.BaseWebviewItemBinding;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.view.FailedView;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class WebViewVW implements LifecycleObserver, WebViewCallbacks.WebViewListener {
    private final BaseActivity activity;
    private final BaseFragment fragment;
    private final BaseWebviewItemBinding holder;

    private String url;
    /**
     * Set only by hideLoading(); once true, progressEnd() no longer touches the root or failure
     * views.
     */
    private boolean loadingHidden;

    public WebViewVW(BaseWebviewItemBinding holder, BaseActivity activity, BaseFragment fragment) {
        this.holder = holder;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void setup() {
        final CustomWebView webView = holder.webView;
        final RelativeLayout progressLayout = holder.progressLayout;
        // The progress layout is made visible before any load starts, so progress is on screen
        // from the first call to loadUrl().
        progressLayout.setVisibility(View.VISIBLE);
        ProgressBarHolder barHolder = new ProgressBarHolder(activity, holder.progressView, progressLayout);

        setupWebViewClient();
        setupDownloadListener();
        setupProgressListener(barHolder);
        setupChromeClient(barHolder);

        // Page scripts can reach a JsInvoker bound to this activity and web view under the global
        // name "JSInvoker".
        webView.addJavascriptInterface(new JsInvoker(activity, webView), "JSInvoker");
        bindRetry();

        // Registering with the fragment's lifecycle is what makes onResume() and onPause() below
        // run.
        fragment.getLifecycle().addObserver(this);
    }

    public void bindRetry() {
        // The failure view's retry action leads back into loadUrl() through retryLoad(), reusing
        // the stored url.
        holder.failedView.setListener(new FailedView.FailedListener() {
            @Override
            public void onRetry() {
                retryLoad();
            }
        });
    }

    public void setupChromeClient(final ProgressBarHolder progressBarHolder) {
        holder.webView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(activity, progressBarHolder) {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The parent handler runs first, then the bar duration is set again on every
                // progress update.
                super.onProgressChanged(webView, i);
                progressBarHolder.setDuration(10000);
            }

        });
    }

    public void setupProgressListener(ProgressBarHolder barHolder) {
        final FailedView failedView = holder.failedView;
        barHolder.setCallback(new ProgressBarHolder.ProgressBarListener() {
            @Override
            public void progressEnd() {
                // This acts only while the page has not been hidden and the root layout is not yet
                // on screen. Once the root is shown, later progress ends change nothing.
                if (!loadingHidden && !holder.rootLayout.isShown()) {
                    // Network state is checked when progress ends. With no network, the content
                    // stays invisible and the failure view appears; otherwise the content is
                    // revealed and the failure view removed.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        holder.rootLayout.setVisibility(View.INVISIBLE);
                        failedView.setVisibility(View.VISIBLE);
                    } else {
                        holder.rootLayout.setVisibility(View.VISIBLE);
                        failedView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onMaybeFirstFrameShow(String s) {

            }

        });
    }

    public void setupWebViewClient() {
        holder.webView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {

        });
    }

    public void setupDownloadListener() {
        holder.webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                // A download starts only with mounted external storage that has strictly more free
                // space than the reported length. For example, with 500 bytes free and a length of
                // 500, a toast reports insufficient space.
                if (FileUtils2.isExternalStorageMounted()) {
                    if (FileUtils2.getExternalAvailableSize() > contentLength) {
                        DownloadLauncher.startDownloadSimple(activity, url, contentDisposition, mimeType, contentLength);
                    } else {
                        ToastUtils.showToast(activity, R.string.sdcard_insufficient_space, Toast.LENGTH_SHORT);
                    }

                } else {
                    ToastUtils.showToast(activity, R.string.sdcard_can_not_be_used, Toast.LENGTH_SHORT);
                }
            }

        });
    }

    @Override
    public void loadUrl(String url) {
        // An empty url returns before it is stored, so an earlier url stays available for retry.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        FailedView failedView = holder.failedView;
        // Without network, the web view is not asked to load and the failure view is shown. The
        // url is already stored, so retry can call this method again.
        if (TextUtils.isEmpty(url) || !NetworkUtils.isNetworkAvailable(activity)) {
            failedView.setVisibility(View.VISIBLE);
        } else {
            holder.webView.loadUrl(url);
            failedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        loadingHidden = true;
        // progressEnd() no longer shows this layout once it is hidden here
        holder.rootLayout.setVisibility(View.GONE);
    }

    private void retryLoad() {
        // Passes the last url that loadUrl() stored; if none was ever stored, url is null and
        // loadUrl() returns at its empty check.
        loadUrl(url);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Runs on the fragment's ON_RESUME event through the observer registered in setup().
        WebViewUtils.resumeView(holder.webView);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Runs on the fragment's ON_PAUSE event through the same registration.
        WebViewUtils.pauseView(holder.webView);
    }

}
