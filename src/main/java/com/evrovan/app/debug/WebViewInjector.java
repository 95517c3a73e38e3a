/*
 * Exposes a WebSourceBridge to page JavaScript under the name local_obj and records each WebView
 * through a weak reference, so the list never keeps a view alive.
 */
package com.evrovan.app.debug;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebViewInjector {
    private static List<WeakReference<WebView>> webViews = new ArrayList<>();

    public static void attachJsBridge(WebView mWebView) {
        mWebView.addJavascriptInterface(new WebSourceBridge(), "local_obj");

        webViews.add(new WeakReference<WebView>(mWebView));
    }

}
