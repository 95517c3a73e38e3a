/*
 * Log-only counterparts of WebView navigation and loading calls: each method writes its call under
 * the "adblockLife" tag when AdBlockUtils.logEnabled is set, and does nothing otherwise. None of
 * them loads, navigates or returns anything, so calling them has no effect on the page.
 */
package com.evrovan.search.result.adblock.webview;

import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.adblock.AdLog;

import java.util.Map;

/**
 * 空广告拦截处理类，只用于打log监控拦截进行情况，保证拦截逻辑的绝对安全
 */
public class AdblockWebViewLogger {

    public void goBack(){
        if(AdBlockUtils.logEnabled) {
            AdLog.debugTagged("adblockLife", "goBack");
        }
    }

    public void goForward(){
        if(AdBlockUtils.logEnabled) {
            AdLog.debugTagged("adblockLife", "goForward");
        }
    }

    public void reload(){
        if(AdBlockUtils.logEnabled) {
            AdLog.debugTagged("adblockLife", "reload");
        }
    }

    public void loadSearchResultPageUrl(final String pUrl){
        if(AdBlockUtils.logEnabled) {
            AdLog.debugTagged("adblockLife", "loadSearchResultPageUrl " + pUrl);
        }
    }

    public void loadSearchResultPageUrlWithHeaders(final String pUrl, final Map<String, String> additionalHttpHeaders){
        if(AdBlockUtils.logEnabled) {
            // Only the URL is logged; the header map is not written out.
            AdLog.debugTagged("adblockLife", "loadSearchResultPageUrl additionalHttpHeaders " + pUrl);
        }
    }

    public void loadData(final String data, final String mimeType, final String encoding){
        if(AdBlockUtils.logEnabled) {
            // The whole data string goes into the log; mimeType and encoding are ignored.
            AdLog.debugTagged("adblockLife", "loadData data " + data);
        }
    }

    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding, final String historyUrl){
        if(AdBlockUtils.logEnabled) {
            // Only baseUrl is logged; data, mimeType, encoding and historyUrl are not.
            AdLog.debugTagged("adblockLife", "loadDataWithBaseURL" + baseUrl);
        }
    }
}
