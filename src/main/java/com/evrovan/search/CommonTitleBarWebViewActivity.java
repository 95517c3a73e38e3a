/*
 * Base web-view screen with a common title bar that keeps the bar's text in step with the loaded
 * page. The web view client and chrome client it installs write into mTitleBar when a page
 * finishes, a title arrives, or loading fails. Each of those updates happens only while
 * isShowTitleFromWebView is true, which subclasses can change through setShowTitleFromWebView. The
 * title bar's back and close callbacks lead into the parent's back-key handling and its finish
 * with default animation.
 */
package com.evrovan.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar.CommonTitleBarBean;
import com.evrovan.base.view.titlebar.CommonTitleBarView;
import com.evrovan.base.view.titlebar.TitleBarListener;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.utils.DebugLog;

public abstract class CommonTitleBarWebViewActivity extends TitleBarWebViewActivity<CommonTitleBarBean, Object, CommonTitleBarView> implements TitleBarListener {
    /**
     * Defaults to true, so page titles replace the bar text unless a subclass turns this off.
     */
    private boolean isShowTitleFromWebView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onBack() {
        DebugLog.debug(TAG, "onBack()");
        super.onBackKeyDown();
    }

    @Override
    protected void onWebViewGoBack(boolean canGoBack) {
        super.onWebViewGoBack(canGoBack);
        if (canGoBack) {
            if (isShowTitleFromWebView() && mTitleBar != null && mWebView != null) {
                mTitleBar.setTitle(mWebView.getCustomTitle());
            }
        } else {
            finishWithDefaultAnim();
        }

    }

    /**
     * 程序标题栏取消按钮回调
     * 父类会调用finish，子类无需再调finish
     */
    @Override
    public void onClose() {
        DebugLog.debug(TAG, "onCancel");
        finishWithDefaultAnim();
    }

    @Override
    public void onSearch() {
        DebugLog.debug(TAG, "onSearch");
    }

    @Override
    public void onOpenMenu() {
        DebugLog.debug(TAG, "onOpenMenu");
    }


    /**
     * Factory hooks that replace the parent's clients. The chrome client receives the shared
     * progress bar holder with titleEnabled set to true.
     */
    @Override
    public TitleBarWebViewActivity<CommonTitleBarBean, Object, CommonTitleBarView>.TitleBarWebViewClient initWebViewClient() {
        return new CommonTitleBarWebViewClient();
    }

    @Override
    public TitleBarWebViewActivity<CommonTitleBarBean, Object, CommonTitleBarView>.TitleBarWebChromeClient initWebChromeClient() {
        return new CommonWebChromeClient(this, mProgressBar, true);
    }

    public void setShowTitleFromWebView(boolean isShowText) {
        isShowTitleFromWebView = isShowText;
    }

    public boolean isShowTitleFromWebView() {
        return isShowTitleFromWebView;
    }

    public class CommonTitleBarWebViewClient extends TitleBarWebViewActivity<CommonTitleBarBean, Object, CommonTitleBarView>.TitleBarWebViewClient {
        protected CommonTitleBarWebViewClient() {
            super();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error the bar shows a fixed not-found text in place of the page title.
            if (isShowTitleFromWebView) {
                mTitleBar.setTitle("找不到网页");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (isShowTitleFromWebView()) {
                // The title is read from mWebView rather than the view argument, and an empty or
                // null title keeps the current bar text.
                String title = mWebView.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    mTitleBar.setTitle(title);
                }
            }
        }

    }

    protected class CommonWebChromeClient extends TitleBarWebViewActivity<CommonTitleBarBean, Object, CommonTitleBarView>.TitleBarWebChromeClient {

        public CommonWebChromeClient(BaseActivity activity,
                                     ProgressBarHolder progressBar, boolean titleEnabled) {
            super(activity, progressBar, titleEnabled);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (isShowTitleFromWebView()) {
                // Unlike onPageFinished, the received title is passed to the bar without an
                // emptiness check.
                mTitleBar.setTitle(title);
            }
        }

    }
}
