/*
 * Shows a web page in a fragment, with a progress bar and a retry error page. loadUrl records the
 * URL and loads it only once the fragment is attached, its view exists and the network is up;
 * otherwise it shows the error view. If no view exists yet, the stored URL is loaded when the view
 * is built. The static toLoadUrl queues a URL that the next resuming instance loads. Link
 * navigation inside the page is sent to CartoonWebviewActivity instead.
 */
package com.evrovan.cartoon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;

import java.lang.reflect.Field;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances; the first one to resume with a WebView loads it
     * and clears it.
     */
    public static String toLoadUrl;
    private View progressView;
    private ProgressBarHolder mProgressBar;
    private CustomWebView webView;
    private Activity mEntryActivity;
    private LoadingView2 errpage;
    /**
     * Set by the error callback and cleared before each new load, so a page that finishes after an
     * error stays hidden.
     */
    private boolean isNetError = false;
    /**
     * The last requested URL; the error page's retry loads it again.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored so refreshWebview can check the network without calling getActivity.
        mEntryActivity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webveiw, null, false);
        initView(view);
        webView.setIsEnableJSNightMode(false);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            WebViewUtils.pauseView(webView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            WebViewUtils.resumeView(webView);
            // Loading a queued URL also clears any earlier error state, hiding the error page.
            if (!TextUtils.isEmpty(toLoadUrl)) {
                isNetError = false;
                if (errpage != null) {
                    errpage.hide();
                }
                webView.loadUrl(toLoadUrl);
                toLoadUrl = null;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to clear the private child fragment manager field on detach; a
            // missing field or access failure is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            WebViewUtils.destroyView(webView);
        }
    }

    private void initView(View view) {
        initProgressBar(view);
        initWebview(view);
    }

    /**
     * Skipped when there is no activity, leaving errpage null, which every user of it checks
     * except refreshWebview.
     */
    private void initErrorPage(View layout) {
        if(getActivity() == null){
            return;
        }

        ViewGroup parentView = (ViewGroup) layout.findViewById(R.id.error_page_container);
        errpage = new LoadingView2(getActivity(), null, new LoadingView2.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshWebview(url);
            }
        });
        parentView.addView(errpage.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errpage.hide();
    }

    /**
     * The error page is built before the WebView, and initView builds the progress bar before
     * this, because the chrome client is given mProgressBar here.
     */
    private void initWebview(View layout) {
        initErrorPage(layout);
        webView = (CustomWebView) layout.findViewById(R.id.webview);

        WebViewFragmentClient fragmentClient = new WebViewFragmentClient();
        webView.setCustomWebViewClient(fragmentClient);
        webView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient((BaseActivity) getActivity(), mProgressBar, true));

        // Loads any URL that loadUrl stored before the view existed.
        loadUrl(url);
        webView.addJavascriptInterface(new JsInvoker(getActivity(), webView), "JSInvoker");
    }

    /**
     * An empty URL is ignored and does not replace the stored one.
     */
    public void loadUrl(String cartoonUrl) {
        if (TextUtils.isEmpty(cartoonUrl)) {
            return;
        }
        this.url = cartoonUrl;
        if (isAdded() && webView != null) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                isNetError = false;
                if (errpage != null) {
                    errpage.hide();
                }
                webView.loadUrl(cartoonUrl);
            } else {
                showErrorView();
            }
        }
    }

    private class WebViewFragmentClient extends CustomWebView.CustomWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Reveals the WebView only for a real page finished without an error.
            if (!url.equals("about:blank") && !isNetError && webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            displayProgressBar();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stays true until the next load or refresh while online, so a page finishing after an
            // error stays hidden.
            isNetError = true;
            showErrorView();
            mProgressBar.hideProgress();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
            // Any SSL error cancels the load.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean interruptShouldOverrideUrlLoading(WebView webView, String url, WebResourceRequest request) {
            CartoonWebviewActivity.startAct(getActivity(), "", url);
            return true;
        }
    }

    /**
     * 初始化进度条
     */
    protected ProgressBarHolder initProgressBar(View layout) {
        progressView = layout.findViewById(R.id.progress_view);
        mProgressBar = new ProgressBarHolder(getActivity(), progressView, layout.findViewById(R.id.fl_progressbar));
        return mProgressBar;
    }

    protected void hideProgressBar() {
        progressView.setVisibility(View.INVISIBLE);
    }

    protected void displayProgressBar() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }

        if (null != errpage) {
            errpage.attach(false);
        }
    }

    private void refreshWebview(String url) {
        // Offline, the retry does nothing and the error page stays. With no stored URL, it reloads
        // the current page.
        if (NetworkUtils.isNetworkAvailable(mEntryActivity)) {
            isNetError = false;
            errpage.hide();
            if (webView != null) {
                if (TextUtils.isEmpty(url)) {
                    webView.reload();
                } else {
                    webView.loadUrl(url);
                }
            }
        }
    }

    /**
     * Returns whether the WebView went back, so the caller handles back itself on false.
     */
    public boolean onBackPressed() {
        if (webView != null) {
            return webView.tryGoBack();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void stickWebview() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }
}
