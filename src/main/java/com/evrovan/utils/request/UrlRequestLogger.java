/*
 * Sends a GET request for a non-empty URL and, when debug logging is on, logs the URL and then the
 * response's success flag, status code and body. The request goes through enqueue with a callback
 * that only logs, so requestUrl returns nothing and the caller never sees the response.
 */
package com.evrovan.utils.request;

import android.text.TextUtils;

import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

public class UrlRequestLogger {

    public static void requestUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (DebugLog.debugEnabled) { DebugLog.info("reqUrl : " + url); }

            HttpRequest.get(url)
                    .asString()
                    .enqueue(new ResponseCallback<String>() {
                        @Override
                        public void onResponse(HttpResponse2<String> httpRequest) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.info("response " +
                                        "isSuccess : " + httpRequest.isSuccess() + ", " +
                                        "code : " + httpRequest.getCode() + ", " +
                                        "body : " + httpRequest.getBody());
                            }
                        }
                    });
        }
    }
}
