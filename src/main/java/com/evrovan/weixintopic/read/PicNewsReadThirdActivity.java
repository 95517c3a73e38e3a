/*
 * Shows a web page from the launching intent and, unlike the second level, lets links load inside
 * the same WebView. Back steps through that page history and closes the screen only when there is
 * nothing left to go back to; the close button always closes it. Long-pressing an image, or a
 * download the page starts, begins a download after checking that external storage is mounted and
 * has room. A load error covers the view with a LoadingView2 error page, which a successful
 * refresh from the title bar or the error page removes.
 */
package com.evrovan.weixintopic.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ToastUtils;

/**
 * 图片新闻第三阶浏览
 */

public class PicNewsReadThirdActivity extends BaseActivity implements LoadingView2.RefreshListener {

    /**
     * Extra key shared by gotoPicNewsReadActivity and initDate.
     */
    public static final String KEY_URL = "key_url";

    private CustomWebView mWebView;
    private ProgressBarHolder mProgressBar;

    private LoadingView2 errorPage;

    private String mUrl;

    /**
     * Holds mWebView and the error page; onDestroy detaches the web view from it.
     */
    private FrameLayout webViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_news_read_third);
        // initWebView must precede initErrorPage because it assigns webViewContainer, and initDate
        // must precede the load because it sets mUrl.
        initTitleBar();
        initProgressBar();
        initWebView();
        initErrorPage();
        initDate();
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        // If mImmersionBar is null, no status bar styling is applied here.
        if(mImmersionBar != null){
            mImmersionBar
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color.title_bar_bg_pic_news)
                    .init(); //状态栏字体是深色，不写默认为亮色
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        super.onNightModeChanged(isNightMode);
        // Reapplies the same fixed color and light font regardless of isNightMode.
        if(mImmersionBar != null){
            mImmersionBar
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color.title_bar_bg_pic_news)
                    .init(); //状态栏字体是深色，不写默认为亮色
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewUtils.resumeView(mWebView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
    }

    private void initErrorPage() {
        // This activity doubles as the error page's RefreshListener, so its retry reaches
        // onRefresh.
        errorPage = new LoadingView2(this, webViewContainer, this);
    }

    private void initTitleBar() {
        final FrameLayout titleBarContainer = (FrameLayout) findViewById(R.id.title_bar_container);
        final TitleBar titleBar = new TitleBar(this, 3, titleBarContainer) {

            @Override
            public void onBack() {
                onBackBtnClicked();
            }

            @Override
            public void onClose() {
                onCloseBtnClicked();
            }

            @Override
            public void onRefresh() {
                onRefreshBtnCLicked();
            }
        };
        // Adds back, a left close button and a right refresh button, each routed to the handlers
        // below.
        titleBar.back().closeLeft().refreshRight();
    }


    private void initProgressBar() {
        mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
    }


    private void initWebView() {
        webViewContainer = (FrameLayout) findViewById(R.id.fl_webview_container);
        mWebView = (CustomWebView) findViewById(R.id.webView);

        // No URL override here, so followed links load in place and build the history that
        // onBackBtnClicked walks.
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stays visible until a refresh succeeds.
                errorPage.show();
            }
        });
        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this, mProgressBar));

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result) {
                    return false;
                }
                int type = result.getType();
                // These hit types carry the image URL in getExtra; other types return false and
                // leave the long press to the WebView.
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE ||
                        type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                    onDownloadImageClicked(result.getExtra());
                    return true;
                }
                return false;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public synchronized void onDownloadStart(final String url,
                                                     final String userAgent,
                                                     final String contentDisposition,
                                                     final String mimetype,
                                                     final long contentLength) {
                onDownloadImageClicked(url, contentDisposition, mimetype, contentLength);
            }
        });
    }

    /**
     * Without headers the long press uses empty disposition, "image/jpg" and length 0, so any free
     * space passes the size check.
     */
    private void onDownloadImageClicked(String url) {
        onDownloadImageClicked(url, "", "image/jpg", 0);
    }

    private void onDownloadImageClicked(String url, String contentDisposition, String mimetype, long contentLength) {
        if (FileUtils2.isExternalStorageMounted()) {
            long externalAvailableSize = FileUtils2.getExternalAvailableSize();
            // Needs free space strictly above contentLength; equal space shows the
            // insufficient-space toast.
            if (externalAvailableSize > contentLength) {
                DownloadLauncher.startDownloadSimple(PicNewsReadThirdActivity.this, url, contentDisposition, mimetype, contentLength);
                return;
            } else {
                ToastUtils.showToast(this, R.string.sdcard_insufficient_space);
            }
        } else {
            ToastUtils.showToast(this, R.string.sdcard_can_not_be_used);
        }
    }


    private void initDate() {
        mUrl = getIntent().getStringExtra(KEY_URL);
    }

    public static void gotoPicNewsReadActivity(Context context, String url) {
        Intent intent = new Intent(context, PicNewsReadThirdActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Detach from the parent before destroy(), then drop the field.
        webViewContainer.removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBackBtnClicked so it walks web history first; menu is swallowed;
        // both return true, other keys go to super.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            onBackBtnClicked();
            break;
        case KeyEvent.KEYCODE_MENU:
            //屏蔽Menu
            break;
        default:
            return super.onKeyDown(keyCode, event);

        }
        return true;
    }

    private void onCloseBtnClicked() {
        finishWithDefaultAnim();
    }

    private void onRefreshBtnCLicked() {
        // Only a refresh that tryRefreshWithToast accepts hides the error page.
        if (mWebView.tryRefreshWithToast()) {
            errorPage.hide();
        }
    }

    private void onBackBtnClicked() {
        // When tryGoBack returns false the screen closes; otherwise back only moves one page back
        // inside the WebView.
        if (!mWebView.tryGoBack()) {
            finishWithDefaultAnim();
        }
    }

    @Override
    public void onRefresh() {
        onRefreshBtnCLicked();
    }

}
