/*
 * Shows either the privacy policy or the user agreement in a WebView, depending on an int extra
 * that the two static launchers put in the intent. onCreate reads that type, retitles the page for
 * the agreement, wires the back and refresh buttons, and loads the URL from getUrl. getUrl picks a
 * remote page when the network is available and a bundled asset otherwise. Links whose scheme and
 * host match that start URL stay in the view, and all others go to the system through ACTION_VIEW.
 * The lifecycle methods pause, resume and destroy the WebView kept in the webView field, and both
 * the back button and the back key leave through finishWithDefaultAnim, so the slide-out matches
 * the slide-in used at launch.
 */
package com.evrovan.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.SogouConstants;
import com.evrovan.base.JsInvoker;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.VersionUtils;

public class PrivacyPolicyUserProtocolActivity extends Activity {
    private static final int TYPE_PRIVACYPOLICY = 1;
    private static final int TYPE_USERPROTOCOL = 2;
    private static final String KEY_TYPE = "key.type";
    protected ImmersionBar mImmersionBar;
    /**
     * Defaults to the privacy policy when the extra is absent; a value other than the two
     * constants makes getUrl return an empty string.
     */
    private int type = TYPE_PRIVACYPOLICY;
    /**
     * Null until onCreate assigns it and again after onDestroy; the refresh button and the
     * lifecycle methods check it before use.
     */
    private WebView webView = null;

    public static void showPrivacy(Activity activity) {
        Intent intent = new Intent(activity, PrivacyPolicyUserProtocolActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_PRIVACYPOLICY);
        activity.startActivity(intent);
        // Must follow startActivity so the right-slide enter animation applies to this transition.
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    public static void showUserProtocol(Activity activity) {
        Intent intent = new Intent(activity, PrivacyPolicyUserProtocolActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_USERPROTOCOL);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        if (getIntent() != null) {
            type = getIntent().getIntExtra(KEY_TYPE, TYPE_PRIVACYPOLICY);
        }
        setImmersionBar();
        TextView textView = findViewById(R.id.tv_title);
        // Only the agreement changes the title; for the policy the text from the layout stays.
        if (type == TYPE_USERPROTOCOL) {
            textView.setText(getString(R.string.user_protocol));
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });

        findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });

        this.webView = findViewById(R.id.webview);
        // Exposes a JsInvoker to page scripts as window.JSInvoker; it only becomes reachable once
        // initializeOptions has enabled JavaScript, which happens before loadUrl.
        webView.addJavascriptInterface(new JsInvoker(this, this.webView), "JSInvoker");
        // Computed once per creation, so the network check runs once; later connectivity changes
        // don't switch sources.
        final String startUrl = getUrl();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                Uri start = Uri.parse(startUrl);
                if (TextUtils.equals(target.getScheme(), start.getScheme())
                        && TextUtils.equals(target.getHost(), start.getHost())) {
                    // False lets the WebView load the URL itself.
                    return false;
                }
                // Pages from other sites open in an external app, outside this view.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Settings are applied before loadUrl so the first load already uses them.
        initializeOptions(webView, webView.getSettings());
        webView.loadUrl(startUrl);
    }

    // prefer the online page when the network is available, else the bundled asset
    private String getUrl() {
        String url = "";
        switch (type) {
            case TYPE_PRIVACYPOLICY:
                url = "file:///android_asset/set/privacy_policy.html";
                // When no network is found, the bundled copy under android_asset is used so the
                // page still opens offline.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    url = "https://docs.example/static/private.html";
                }
                break;
            case TYPE_USERPROTOCOL:
                url = "file:///android_asset/set/user_protocol.html";
                if (NetworkUtils.isNetworkAvailable(this)) {
                    url = "https://docs.example/agreement/agreement.html";
                }
                break;
        }

        return url;
    }

    protected void initializeOptions(WebView webView, WebSettings settings) {
        // A Throwable from any setter skips the ones after it, but it doesn't stop the page from
        // loading.
        try {
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSaveFormData(true);

            settings.setSupportMultipleWindows(false);
            // CookieManager.getInstance() is shared by every WebView in the process, so this
            // applies beyond this page.
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            webView.setLongClickable(true);
            webView.setScrollbarFadingEnabled(true);
            // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
            webView.setScrollBarStyle(0);
            webView.setDrawingCacheEnabled(true);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // html5 properties
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setUserAgentString(SogouConstants.userAgentBase);

            // setMixedContentMode only exists from API 21, hence the version check.
            if (VersionUtils.isLollipopOrHigher()) {
                // 5.0以上以兼容模式处理http/https混合内容
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void setImmersionBar() {
        // Created once and reused if this method runs again.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        mImmersionBar.statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).keyboardEnable(false)
                .statusBarColor(com.video.R.color.white).init();
    }

    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            try {
                this.webView.onResume();
                // resumeTimers and pauseTimers act on all WebViews in the process, not only this
                // one.
                this.webView.resumeTimers();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            try {
                this.webView.onPause();
                this.webView.pauseTimers();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (this.webView != null) {
            try {
                this.webView.destroy();
                // Nulling the field after destroy makes the null checks skip the destroyed view.
                this.webView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyDown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

    public void finishWithDefaultAnim() {
        finish();
        // Called after finish so the slide-out-to-right animation applies to the closing
        // transition.
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }
}
