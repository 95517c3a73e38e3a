package com.evrovan.app.stats;

import android.os.SystemClock;
import android.text.TextUtils;

import com.evrovan.utils.DebugLog;

import java.util.HashMap;

/**
 * Times page loads and reports them to Umeng: each instance times the loads of one kind of page
 * (search results in a web view, news articles) from start(url) to onSuccess/onFailure of the same
 * url. The static marks time the steps from a tap (logo, article) to the page being shown.
 */
public class InterfaceStat {

    private static final String TAG = "InterfaceStat";

    private static final InterfaceStat WEB_VIEW = new InterfaceStat("webview_load");
    private static final InterfaceStat WECHAT = new InterfaceStat("wechat_load");

    private static long sLogoClickTime;
    private static long sLoadPageTime;
    private static long sArticleClickTime;
    private static long sArticleCreateTime;

    private final String event;
    private String url;
    private long startTime;

    private InterfaceStat(String event) {
        this.event = event;
    }

    /** The stat of the search result page. */
    public static InterfaceStat getInstance() {
        return WEB_VIEW;
    }

    public static InterfaceStat forWebView() {
        return WEB_VIEW;
    }

    public static InterfaceStat forWechat() {
        return WECHAT;
    }

    public synchronized void start(String url) {
        this.url = url;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /** Reports the load time when the url is the one started; once per start. */
    public synchronized void onSuccess(String url) {
        if (startTime == 0 || !TextUtils.equals(this.url, url)) {
            return;
        }
        long cost = SystemClock.elapsedRealtime() - startTime;
        startTime = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "success");
        report(event, params, cost);
    }

    public synchronized void onFailure(String url, int errorCode, String description) {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "fail");
        params.put("code", String.valueOf(errorCode));
        if (description != null) {
            params.put("desc", description);
        }
        long cost = startTime == 0 || !TextUtils.equals(this.url, url) ? 0 : SystemClock.elapsedRealtime() - startTime;
        if (TextUtils.equals(this.url, url)) {
            startTime = 0;
        }
        report(event, params, cost);
    }

    private static void report(String event, HashMap<String, String> params, long cost) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, event + " " + params + " cost " + cost);
        }
        UmengStat.onEventWithValue(event, params, cost);
    }

    // ---- from a tap on the logo to the result page ------------------------------------------

    public static void markLogoClick() {
        sLogoClickTime = SystemClock.elapsedRealtime();
    }

    public static void markLoadPage() {
        sLoadPageTime = SystemClock.elapsedRealtime();
    }

    public static void logLogoToPageStart() {
        if (sLogoClickTime > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("step", "page_start");
            report("logo_to_page", params, SystemClock.elapsedRealtime() - sLogoClickTime);
        }
    }

    /** Reports the time to the finished page once; the next logo tap starts again. */
    public static void logLogoToPageFinish() {
        if (sLogoClickTime > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("step", "page_finish");
            if (sLoadPageTime >= sLogoClickTime) {
                params.put("create", String.valueOf(sLoadPageTime - sLogoClickTime));
            }
            report("logo_to_page", params, SystemClock.elapsedRealtime() - sLogoClickTime);
            sLogoClickTime = 0;
        }
    }

    // ---- from a tap on an article to its web view -------------------------------------------

    public static void markClick() {
        sArticleClickTime = SystemClock.elapsedRealtime();
        sArticleCreateTime = 0;
    }

    public static void markCreate() {
        sArticleCreateTime = SystemClock.elapsedRealtime();
    }

    /** Reports click-to-create and click-to-web-view times once per click. */
    public static void markInit() {
        if (sArticleClickTime > 0) {
            long now = SystemClock.elapsedRealtime();
            HashMap<String, String> params = new HashMap<>();
            if (sArticleCreateTime >= sArticleClickTime) {
                params.put("create", String.valueOf(sArticleCreateTime - sArticleClickTime));
            }
            report("article_open", params, now - sArticleClickTime);
            sArticleClickTime = 0;
        }
    }
}
