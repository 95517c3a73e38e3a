package com.evrovan.search.result;

import com.evrovan.app.stats.DataSend;

/**
 * Records the visit ("check-in") of a non-search page opened in the tab layer: when it started,
 * whether it loaded or failed, how many links were followed from it, and how long the tab stayed
 * open. The tab layer reports its page events here; closing the tab sends the visit.
 */
public class CheckInUtil {

    private static long sStartTime;
    private static long sLoadTime;
    private static int sJumps;
    private static int sErrorCode;
    private static String sUrl;

    /** A new tab layer: no visit is open. */
    public static synchronized void init() {
        sStartTime = 0;
        sLoadTime = 0;
        sJumps = 0;
        sErrorCode = 0;
        sUrl = null;
    }

    public static synchronized void onNonSearchPageStarted() {
        if (sStartTime == 0) {
            sStartTime = System.currentTimeMillis();
        }
    }

    public static synchronized void onUrlOverride() {
        if (sStartTime > 0) {
            sJumps++;
        }
    }

    /** The first finished page of the visit fixes its URL and load time. */
    public static synchronized void onPageFinished(String url) {
        if (sStartTime > 0 && sLoadTime == 0) {
            sLoadTime = System.currentTimeMillis() - sStartTime;
            sUrl = url;
        }
    }

    public static synchronized void onPageError(String failingUrl, int errorCode, String description) {
        if (sStartTime > 0) {
            sErrorCode = errorCode;
            sUrl = failingUrl;
        }
    }

    /** Sends the open visit, if any, and starts afresh. */
    public static synchronized void onTabClosed(TabWebView tabWebView) {
        if (sStartTime > 0) {
            long stay = System.currentTimeMillis() - sStartTime;
            DataSend.sendWithPairs("18", "tab_checkin",
                    "url", String.valueOf(sUrl),
                    "load", String.valueOf(sLoadTime),
                    "stay", String.valueOf(stay),
                    "jumps", String.valueOf(sJumps),
                    "error", String.valueOf(sErrorCode));
        }
        init();
    }
}
