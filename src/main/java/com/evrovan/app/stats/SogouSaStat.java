package com.evrovan.app.stats;

import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.http.request.RequestMetrics;

import java.net.URI;
import java.util.HashMap;

/**
 * Metrics of one network request: failed requests are reported to Umeng with their host, status
 * and time; successes are only logged.
 */
public class SogouSaStat extends RequestMetrics {

    private static final String TAG = "SogouSaStat";

    @Override
    public void onSuccess(URI uri, long elapse) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "success " + uri + " " + elapse + "ms");
        }
    }

    @Override
    public void onFailure(URI uri, long elapse, int code, Throwable error) {
        HashMap<String, String> params = new HashMap<>();
        params.put("host", uri == null || uri.getHost() == null ? "" : uri.getHost());
        params.put("code", String.valueOf(code));
        if (error != null) {
            params.put("error", error.getClass().getSimpleName());
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "failure " + uri + " " + params + " " + elapse + "ms");
        }
        UmengStat.onEventWithValue("http_request_fail", params, elapse);
    }
}
