/*
 * Hosts the account-cancellation page in a web view whose address is fetched from a server
 * endpoint before loading. mState records the stage, either fetching the link, loading it, or
 * having failed at one of them, and the refresh action picks its step from it: after a link
 * failure it fetches the link again, otherwise it reloads the page. Network and load errors switch
 * to a shared error view whose retry runs the same refresh. Back walks web history first; at its
 * start the screen closes and the login manager rechecks the account. The web view follows the
 * activity's resume, pause and destroy.
 */
package com.evrovan.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrovan.api.CommonApi;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.CustomWebView.CustomWebChromeClient;
import com.evrovan.base.view.webview.CustomWebView.CustomWebViewClient;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.search.KeyboardResizeHelper2;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.view.FailedView2;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 注销账号页面
 */

public class LogoutActivity extends BaseActivity {

    /**
     * Starts at LINK_FAIL so the first refresh goes to fetching the link.
     */
    @State
    private int mState = State.LINK_FAIL;

    private TitleBar titlebar;
    private FailedView2 mNetworkErrorView;
    private CustomWebView mWebView;


    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an activity; a BaseActivity starts it without the flag.
     */
    public static void openAct(Context context) {
        Intent intent = new Intent(context, LogoutActivity.class);

        if(context instanceof BaseActivity) {
            ((BaseActivity)context).startActivity(intent);
        }else{
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The log pair is sent before super.onCreate.
        DataSend.sendLogPair("8","80");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);

        initView();

        mState = State.LINK_FAIL;
        // With LINK_FAIL this first refresh fetches the link and then loads it.
        onRefreshBtnClicked();

        KeyboardResizeHelper2.attach(this);
    }

    private void initView() {
        initTitleBar();
        initWebView();
    }

    private void initWebView() {

        mNetworkErrorView = (FailedView2) findViewById(R.id.custom_error_layout);
        mNetworkErrorView.setCallBack(new FailedView2.RefreshCallBack() {
            @Override
            public void onRetry() {
                onRefreshBtnClicked();
            }
        });

        mWebView = (CustomWebView) findViewById(R.id.webview);
        mWebView.setIsEnableJSNightMode(false);
        ProgressBarHolder progressBarHolder = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        // The progress bar starts hidden; the holder is handed to the chrome client below.
        progressBarHolder.hideProgress();
        mWebView.setCustomWebChromeClient(new CustomWebChromeClient(this, progressBarHolder) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the empty title set in initTitleBar.
                titlebar.setTitle(title);
            }
        });
        mWebView.setCustomWebViewClient(new CustomWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // URL_FAIL makes the next refresh reload the same page rather than fetch a new
                // link.
                mState = State.URL_FAIL;
                mNetworkErrorView.onReceiveErr();
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {

        ViewGroup titlebarlayout = (ViewGroup) findViewById(R.id.titlebar_layout);

        titlebar = new TitleBar(this, 0, titlebarlayout) {
            @Override
            public void onBack() {
                onBackBtnClick();
            }
            @Override
            public void onMenuItemClick(String text) {
                super.onMenuItemClick(text);
                switch (text) {
                    // Matched by the exact label passed to menus below, so both must change
                    // together.
                    case "刷新页面":
                        onRefreshBtnClicked();
                        break;
                }
            }
        };
        titlebar.back().title("").menus("刷新页面");

    }

    /**
     * 刷新按钮点击
     */
    private void onRefreshBtnClicked() {
        // Without a network nothing is requested and mState is left as it was, so a later retry
        // resumes from the same stage.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
            mNetworkErrorView.onNetInvalid();
            return;
        }
        mNetworkErrorView.hide();

        // While a link request is running (LOADING_LINK) no case matches, so a refresh only hides
        // the error view and leaves that request to finish.
        switch (mState) {
            case State.LINK_FAIL: {
                getDynamicLink(new DynamicLinkCallback() {
                    @Override
                    public void onSuccess(String url) {
                        loadUrl(url);
                    }

                    @Override
                    public void onFailure() {
                        mNetworkErrorView.onReceiveErr();
                    }
                });
                break;
            }
            // Once a link has been handed to the web view, a refresh reloads the current page.
            case State.LOADING_URL:
            case State.URL_FAIL: {
                reloadUrl();
                break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackBtnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回按钮点击，且返回键
     */
    private void onBackBtnClick() {
        // Back first walks the web view's own history.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
            // Called after finish, telling the login manager that the check comes from the logout
            // page.
            LoginManager.getInstance().checkAccount(this, CheckAccountFrom.FROM_LOGOUT_PAGE);
        }
    }

    /**
     * 获取注销页面动态链接
     */
    private HttpCall<String> getDynamicLink(@NonNull final DynamicLinkCallback callback) {
        // Set before the request so a refresh in the meantime does not start a second one.
        mState = State.LOADING_LINK;

        HashMap<String, String> params = new HashMap<>();
        String path = "resource/others/withdrawEntrance";

        ResponseConverter converter = new ResponseConverter() {
            @Override
            public Object convert(ResponseBody value) throws Exception {
                return parseBody(value);
            }

            public String parseBody(ResponseBody value) {
                String url = null;
                try {
                    JSONObject json = new JSONObject(value.string());
                    // Only status 1 yields a URL, read from result.url; for example {"status":0}
                    // gives null. Any parsing error is caught below and also gives null.
                    if (json.getInt("status") == 1) {
                        url = json.getJSONObject("result").getString("url");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return url;
            }
        };

        return CommonApi.getRequest(this, path, converter, params, new ResponseCallback<String>() {
            @Override
            public void onResponse(HttpResponse2<String> response) {
                // A null response and a null URL both count as failure; the error view is shown
                // first, then mState returns to LINK_FAIL so a retry fetches the link again.
                if (response != null && response.getBody() != null) {
                    // mState stays LOADING_LINK until loadUrl moves it to LOADING_URL.
                    callback.onSuccess(response.getBody());
                } else {
                    callback.onFailure();
                    mState = State.LINK_FAIL;
                }
            }
        });
    }

    /**
     * 加载注销页面动态链接
     */
    private void loadUrl(String url) {
        // LOADING_URL lasts until onReceivedError moves it to URL_FAIL; a successful load keeps
        // it.
        mState = State.LOADING_URL;
        mWebView.loadUrl(url);
    }

    /**
     * 重新加载注销页面动态链接
     */
    private void reloadUrl() {
        mState = State.LOADING_URL;
        mWebView.reload();
    }

    /**
     * Plain int constants for mState, numbered in stage order; the switch in onRefreshBtnClicked
     * only compares them.
     */
    public @interface State {
        int LINK_FAIL = 3;          //注销页面链接获取失败
        int URL_FAIL = 4;           //注销页面加载失败
        int LOADING_LINK = 1;       //正在获取注销页面链接
        int LOADING_URL = 2;        //正在加载注销页面链接
    }

    private interface DynamicLinkCallback {
        void onSuccess(String url);

        void onFailure();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewUtils.resumeView(mWebView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the web view paused while the screen is not in front.
        WebViewUtils.pauseView(mWebView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view when the screen is destroyed and closes any keyboard left open.
        WebViewUtils.destroyView(mWebView);
        KeyboardUtils.hideKeyboard(this);
    }

}
