/*
 * Measures one page load at a time for statistics, using static state shared by every caller.
 * start() arms the measurement, onFirstByte stamps the start time once, and the first of
 * onLoadFinish, onLoadError or a stop during loading sends a report of type 0, 1 or 2 and disarms
 * it. A report goes out only when the start time was stamped and the URL is non-empty; only
 * start() is synchronized.
 */
package com.evrovan.search.result;

import android.text.TextUtils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;

import org.json.JSONObject;

public class UrlLoadStats {
    private static boolean enabled = false;
    private static long startTime = 0;

    public static synchronized void start() {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("SRUrlLoad", ".");
        }
        enabled = true;
        // Arming also clears any start time left by a load that never reported, so the next
        // onFirstByte stamps afresh.
        startTime = 0;
    }

    private static void reset() {
        enabled = false;
        startTime = 0;
    }

    /**
     * Only logs; the clock starts at the first byte, not here.
     */
    public static void onLoadStart() {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("SRUrlLoad", ".");
        }
    }

    public static void onFirstByte() {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("SRUrlLoad", "1.");
        }
        // Only the first byte after start() sets the time; later calls keep it until reset.
        if (enabled && startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public static void onLoadFinish(String url) {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("SRUrlLoad", ".");
        }
        if (enabled) {
            // report sends nothing when onFirstByte never ran, yet reset still disarms, so an
            // unstamped load is dropped rather than carried over.
            report(0, url, 0, null);
            reset();
        }
    }

    public static void onLoadError(String url, int errorCode, String description) {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("SRUrlLoad", ".");
        }
        if (enabled) {
            report(1, url, errorCode, description);
            reset();
        }
    }

    public static void onLoadStopped(TabWebView webView) {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("SRUrlLoad", ".");
        }
        if (enabled) {
            // A stop counts only while the view is still loading; a null view or a finished load
            // leaves the measurement armed for a later finish or error.
            if (webView == null || !webView.isLoading()) {
                if (DebugLog.debugEnabled) {
                    DebugLog.logWithTag("SRUrlLoad", "return.");
                }
            } else {
                report(2, webView.getUrl(), 0, null);
                reset();
            }
        }
    }

    private static void report(int type, String url, int errorCode, String description) {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("SRUrlLoad", ".");
        }
        if (!enabled || startTime == 0 || TextUtils.isEmpty(url)) {
            if (DebugLog.debugEnabled) {
                DebugLog.logWithTag("SRUrlLoad", " return.");
            }
        } else {
            // Duration runs from the first byte to this call; for example, a first byte 1200 ms
            // before the finish gives 1200.
            long duration = System.currentTimeMillis() - startTime;
            String extra = buildReport(type, duration, url, errorCode, description);
            if (!TextUtils.isEmpty(extra)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.logWithTag("SRUrlLoad", "extra : " + extra);
                }
                // Every built report goes to sendLogWithValue; reports carrying an error code and
                // description are also sent as action -131.
                DataSend.sendLogWithValue("3","10000",extra);
                if (errorCode != 0 && description != null) {
                    DataSend.sendAction("-131", extra);
                }
            }
        }
    }

    private static String buildReport(int type, long duration, String url, int errorCode, String description) {
        String extra = null;
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("duration", duration);
            json.put("url", url);
            // The error fields appear only when errorCode is non-zero and description is non-null,
            // the same test report uses for the extra action; a JSON failure returns null and
            // report then sends nothing.
            if (errorCode != 0 && description != null) {
                json.put("errCode", errorCode);
                json.put("errDesp", description);
            }
            extra = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }

}
