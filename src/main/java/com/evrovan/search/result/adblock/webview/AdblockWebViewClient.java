/*
 * Logs WebView page events and resource requests when AdBlockUtils.logEnabled is set, and never
 * changes how anything loads. Each override returns the value that hands control back to the
 * WebView. Page lifecycle events go under the "adblockLife" tag and resource requests under
 * "adblockRes", so the two streams can be filtered separately.
 */
package com.evrovan.search.result.adblock.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.adblock.AdLog;

import java.util.Map;

/**
 * 空广告拦截处理类，只用于打log监控拦截进行情况，保证拦截逻辑的绝对安全
 */
public class AdblockWebViewClient extends WebViewClient{

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if(AdBlockUtils.logEnabled) {
            AdLog.debugTagged("adblockLife", "shouldOverrideUrlLoading " + url);
        }
        // Returning false lets the WebView load the URL itself instead of treating it as handled
        // here.
        return false;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        if(AdBlockUtils.logEnabled) {
            AdLog.debugTagged("adblockLife", "onPageStarted " + url);
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        if(AdBlockUtils.logEnabled) {
            AdLog.debugTagged("adblockLife", "onPageFinished " + url);
        }
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        if(AdBlockUtils.logEnabled) {
            final Map<String, String> requestHeaders = request.getRequestHeaders();
            final StringBuilder builder = new StringBuilder(request.getUrl().toString()).append("\n");
            // A null or empty header map leaves only the URL line; otherwise each header follows
            // as "name,value" on its own line.
            if(requestHeaders != null && !requestHeaders.isEmpty()) {
                for(String key : requestHeaders.keySet()) {
                    builder.append(key).append(",").append(requestHeaders.get(key)).append("\n");
                }
            }
            AdLog.debugTagged("adblockRes","shouldInterceptRequest " + builder.toString());
        }
        // Null means no substitute response, so the WebView fetches the resource normally.
        return null;
    }
}
