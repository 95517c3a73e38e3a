package com.evrovan.app.stats;

import android.text.TextUtils;

import com.evrovan.utils.DebugLog;

/**
 * Reports where a search came from (the entry the user used) together with the search url's
 * encoding, once per search.
 */
public class SearchFromStat {

    private String lastUrl;

    /** from is the search's source, -1 when unknown (then nothing is reported). */
    public void reportEncodedUrl(int from, String url) {
        if (from < 0 || TextUtils.isEmpty(url) || url.equals(lastUrl)) {
            return;
        }
        lastUrl = url;
        String encoding = url.contains("ie=utf8") || url.contains("ie=utf-8") ? "utf8" : "other";
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchFromStat", "from " + from + " encoding " + encoding);
        }
        UmengStat.onEventWithLabel("search_from", from + "_" + encoding);
    }
}
