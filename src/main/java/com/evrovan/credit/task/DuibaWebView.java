/*
 * A web view that extends the base settings in two ways. It turns on remote contents debugging for
 * debuggable builds, and it tags the user agent with a client token.
 */
package com.evrovan.credit.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrovan.base.view.webview.CustomWebView;

public class DuibaWebView extends CustomWebView {
    private static String TAG = "DuibaWebView";

    public DuibaWebView(Context context) {
        super(context);
    }

    public DuibaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initializeOptions(WebSettings settings) {
        super.initializeOptions(settings);
        int apiVersionCode = Build.VERSION.SDK_INT;
        if (apiVersionCode >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo foo = getContext().getApplicationInfo();
            // setWebContentsDebuggingEnabled is static and exists from KITKAT on, so it affects
            // every WebView in the process, and only debuggable builds get it.
            if (((foo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

    }

    @Override
    protected void initUserAgent(WebSettings settings) {
        super.initUserAgent(settings);

        if (settings != null) {
            String ua = settings.getUserAgentString();
            // The contains check keeps the token from being added twice when this runs again on
            // the same settings.
            if (!ua.contains("Duiba")) {
                ua = ua + " Duiba/1.0.8";
            }
            settings.setUserAgentString(ua);
        }
    }
}
