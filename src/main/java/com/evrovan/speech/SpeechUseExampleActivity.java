/*
 * Shows a usage-guide web page in a WebView with a title bar, a progress bar and an error page.
 * openActivity passes the URL as an intent extra, and onCreate reads it, wires the views and loads
 * it. The on-screen back button and the back key both step back through the page history before
 * the activity closes. A load error shows the error page, whose refresh callback retries and hides
 * it when tryRefreshWithToast reports true. Resume, pause and destroy are forwarded to the
 * WebView.
 */
package com.evrovan.speech;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.activity.src.binding.SpeechUseExampleBinding;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.webview.R;

public class SpeechUseExampleActivity extends BaseActivity implements LoadingView2.RefreshListener {
    /**
     * These URLs point at the same guide page; the three variants below add only a fragment that
     * selects a section.
     */
    public static final String URL_VOICE_SETTING =
            "https://guide.example/voice/use_guide/index.html";
    public static final String URL_VOICE_SETTING_CHANNEL =
            "https://guide.example/voice/use_guide/index.html#pdzd";
    public static final String URL_VOICE_SETTING_WEB =
            "https://guide.example/voice/use_guide/index.html#wzzd";
    public static final String URL_VOICE_SETTING_FUNCTION =
            "https://guide.example/voice/use_guide/index.html#gncz";

    private ProgressBarHolder mProgressBarWrapper;

    private SpeechUseExampleBinding mBinding;

    private LoadingView2 errorPage;
    /**
     * Intent extra key that carries the URL to load.
     */
    public final static String OPEN_URL = "open_url";
    /**
     * Stays empty when the extra is missing or empty, and then loadData loads nothing.
     */
    private String openUrl = "";

    /**
     * A null context is ignored. From a BaseActivity the slide-in transition is applied. From any
     * other context FLAG_ACTIVITY_NEW_TASK is added, since Android requires it when starting an
     * activity from a non-activity context.
     */
    public static void openActivity(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent i = new Intent(context, SpeechUseExampleActivity.class);
        i.putExtra(OPEN_URL, url);
        if (context instanceof BaseActivity) {
            context.startActivity(i);
            ((BaseActivity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_speech_use_example);

        Intent intent = getIntent();
        // The extra is copied only when non-empty, so openUrl stays "" rather than null.
        if (!TextUtils.isEmpty(intent.getStringExtra(OPEN_URL))) {
            openUrl = intent.getStringExtra(OPEN_URL);
        }


        // Order matters here. The progress holder must exist before initWebView passes it to the
        // chrome client. errorPage must exist before any load error calls errorPage.show. For both
        // reasons, loadData comes last.
        initTitleBar();
        initProgressBar();
        initWebView();
        initErrorPage();
        loadData();
    }

    private void initTitleBar(){
        TextView titleTv = (TextView)findViewById(R.id.title_tv);
        titleTv.setText("使用示例");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

    }

    private void initProgressBar() {
        // Binds to the progress views by id. Both callbacks are empty, so progress end and first
        // frame trigger nothing here.
        mProgressBarWrapper = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        mProgressBarWrapper.setCallback(new ProgressBarHolder.ProgressBarListener() {
            @Override
            public void progressEnd() {
            }

            @Override
            public void onMaybeFirstFrameShow(String url) {
            }
        });
    }

    private void initWebView() {
        mBinding.webView.setIsEnableJSNightMode(true);

        //这里处理了mBinding.webView的部分事件
        CustomWebView.CustomWebViewClient customWebViewClient = new CustomWebView.CustomWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Failures are sent to the stats only for URLs that pass the host check, but the
                // error page is shown for every failed URL.
                if (UrlUtils2.isSogouHost(failingUrl)) {
                    InterfaceStat.forWebView().onFailure(failingUrl, errorCode, description);
                }

                errorPage.show();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


        };
        mBinding.webView.setCustomWebViewClient(customWebViewClient);

        //处理了mBinding.webView的chrome相关事件
        CustomWebView.CustomWebChromeClient customWebChromeClient = new CustomWebView.CustomWebChromeClient(this, mProgressBarWrapper);
        mBinding.webView.setCustomWebChromeClient(customWebChromeClient);

        // Exposes a JsInvoker bridge to page scripts under the name "JSInvoker".
        mBinding.webView.addJavascriptInterface(new JsInvoker(this, mBinding.webView), "JSInvoker");
    }

    private void initErrorPage() {
        // The error page sits in the WebView container and reports refresh clicks back through
        // onRefresh, because this activity is its listener.
        errorPage = new LoadingView2(this, mBinding.webviewContainer, this);
    }

    private void loadData() {
        if (mBinding.webView != null && !TextUtils.isEmpty(openUrl)) {
            mBinding.webView.loadUrl(openUrl);
        }
    }


    @Override
    public void onRefresh() {
        onRefreshBtnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBinding.webView != null) {
            WebViewUtils.resumeView(mBinding.webView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mBinding.webView != null) {
            WebViewUtils.pauseView(mBinding.webView);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBinding.webView != null) {
            WebViewUtils.destroyView(mBinding.webView);
        }
    }


    /**
     * When tryRefreshWithToast returns false, the error page stays visible.
     */
    private void onRefreshBtnClick() {
        if (mBinding.webView.tryRefreshWithToast()) {
            errorPage.hide();
        }
    }

    /**
     * Steps back in the page history when the WebView reports it can. Otherwise the activity
     * closes with the default exit animation.
     */
    private void goBack() {
        if (mBinding.webView.tryGoBack()) {
            mBinding.webView.goBack();
        } else {
            finishWithDefaultAnim();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the page can go back, the back key only navigates the WebView. Every other key, and
        // back with no history, goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mBinding.webView.tryGoBack()) {
            mBinding.webView.goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
