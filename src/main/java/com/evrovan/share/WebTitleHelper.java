/*
 * Finds the title to share for a page shown in a WebView. For article pages on the checked host
 * prefix, the title is read from the first rich_media_title element by script and kept in a static
 * URL-keyed cache; fetchWechatTitleAsync fills it ahead of time and getWebTitle reads it, falling
 * back to a script round trip through JsInvoker.curWebTitle. Other pages go to getPageTitle, which
 * reads a title only for full-translation URLs and otherwise returns the default.
 */
package com.evrovan.share;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evrovan.base.JsInvoker;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.utils.DebugLog;

import java.net.URLDecoder;
import java.util.HashMap;

public class WebTitleHelper {
    /**
     * Gains an entry for each distinct article URL whose title is stored; entries are never
     * removed.
     */
    private static HashMap<String, String> titleCache = new HashMap<>();


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void fetchWechatTitleAsync(final WebView webView, final String url) {
        // evaluateJavascript needs API 19, so older devices and missing input do nothing and leave
        // the cache as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if (url.startsWith("http://mp.weixin.qq.com") ||
                    url.startsWith("https://mp.weixin.qq.com")) {
                String script = "javascript:document.getElementsByClassName('rich_media_title')[0].innerText";
                // The callback runs later, so the cache is only filled once it returns; an empty
                // result stores nothing.
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        handleTitle(s);
                    }

                    public void handleTitle(String value) {

                        if (DebugLog.debugEnabled) {
                            DebugLog.log("getWechatWebTitleAsync title1 : " + value);
                        }
                        try {
                            if (TextUtils.isEmpty(value)) {
                                return;
                            }
                            // The value comes back as a JSON string literal. "%" and "+" are escaped
                            // first so URLDecoder keeps them as written. The surrounding quotes
                            // are then stripped and \" is unescaped, e.g. "\"Hi\"" -> Hi.
                            value = URLDecoder.decode(value.replace("%", "%25").replace("+", "%2B"));
                            if (value.startsWith("\"") && value.endsWith("\"")) {
                                value = value.substring(1, value.length() -1);
                            }
                            value = value.replace("\\\"", "\"");

                            if (DebugLog.debugEnabled) {
                                DebugLog.log("getWechatWebTitleAsync title2 : " + value);
                            }
                            titleCache.put(url, value);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A null url throws inside the try and yields defaultTitle.
     */
    public static String getWebTitle(WebView webView, final String url, final String defaultTitle) {

        try {
            if (!url.startsWith("http://mp.weixin.qq.com") &&
                    !url.startsWith("https://mp.weixin.qq.com")) {
                return getPageTitle(webView, url, defaultTitle);
            }
            // A cached title wins over a fresh script call, so the first title stored for a URL is
            // reused.
            if (titleCache.containsKey(url)) {
                String title = titleCache.get(url);
                if (DebugLog.debugEnabled) {
                    DebugLog.log("getWechatWebTitle from cache : " + title);
                }
                return title;
            } else {
                // curWebTitle is a shared static, so it is cleared before the call and after
                // reading it, keeping a previous page's title from being returned. The script
                // makes the page call back into JSInvoker.getWebTitle; the 50 ms sleep gives that
                // call time to set curWebTitle, and if it has not arrived the default title is
                // returned and nothing is cached.
                JsInvoker.curWebTitle = "";
                webView.loadUrl("javascript:JSInvoker.getWebTitle(document.getElementsByClassName('rich_media_title')[0].innerText)");
                try {
                    Thread.sleep(50);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (!TextUtils.isEmpty(JsInvoker.curWebTitle)) {
                    String wechatTopicWebTitle = JsInvoker.curWebTitle;
                    JsInvoker.curWebTitle = "";
                    titleCache.put(url, wechatTopicWebTitle);
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("get wechatTopicWebTitle : " + wechatTopicWebTitle);
                    }
                    return wechatTopicWebTitle;
                } else {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("not get wechatTopicWebTitle.");
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return defaultTitle;
    }

    private static String getPageTitle(WebView webView, final String url, final String defaultTitle) {

        // Only full-translation pages are handled, on API 19 and up; the script result is read
        // right after loadUrl, and if curWebTitle is still empty the WebView's own title is used,
        // then the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && WebTranslateHelper.isFullTransUrl(url)) {
            JsInvoker.curWebTitle = "";
            webView.loadUrl("javascript:JSInvoker.getWebTitle(document.title)");

            if (!TextUtils.isEmpty(JsInvoker.curWebTitle)) {
                String wechatTopicWebTitle = JsInvoker.curWebTitle;
                JsInvoker.curWebTitle = "";
                return wechatTopicWebTitle;
            }
            String pageTitle = webView.getTitle();
            if (!TextUtils.isEmpty(pageTitle)) {
                return pageTitle;
            }
        }

        return defaultTitle;
    }
}
