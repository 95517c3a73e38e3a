/*
 * Reports search-suggestion events by posting small JSON bodies to the user/track endpoint. Every
 * body has action 19 and a type that tells the events apart: 1 for a typed keyword, 2 for a
 * history keyword, 3 for clearing. Only the keyword report goes through AsyncTasks and adds the
 * SUV cookie value; the other two call CommonApi directly on the caller's thread. The converters
 * ignore the response data and yield true, and the callbacks are empty, so results never reach the
 * caller.
 */
package com.evrovan.search.suggestion;

import android.text.TextUtils;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.weixintopic.ResponseConverter;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionTracker {

    private static int ACTION_CODE = 19;
    private static int TYPE_KEYWORD = 1;  // 输入关键字
    private static int TYPE_HISTORY = 2;
    private static int TYPE_CLEAR = 3;

    /**
     * Stays empty until the first cookie read that returns a value, which is then reused for the
     * life of the process.
     */
    private static String cachedSuv = "";

    /**
     * Returns at once; the body is built and posted on an AsyncTasks worker.
     */
    public static void trackKeywordAsync(final String keyword) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                sendKeywordTrack(keyword);
            }
        });
    }

    /**
     * Synchronized so concurrent reports read the cookie once; a null or empty cookie is read
     * again on the next call.
     */
    private static synchronized String getSuv() {
        if (TextUtils.isEmpty(cachedSuv)) {
            cachedSuv = WebViewUtils.getSuvCookie();
        }
        return cachedSuv;
    }

    /**
     * Skips empty keywords. A failure while filling the body is only logged, and whatever fields
     * were set are still posted. A null SUV is sent as an empty string.
     */
    private static void sendKeywordTrack(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("action", ACTION_CODE);
            body.put("keyword", keyword);
            body.put("type", TYPE_KEYWORD);
            String suv = getSuv();
            body.put("SUV", suv == null ? "" : suv);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return parseResult(json);
            }

            Boolean parseResult(JSONObject dataObj) throws JSONException {
                return true;
            }
        };

        HashMap<String, String> commonParams = new HashMap<String, String>();

        CommonApi.postRequestWithBody(SogouApplication.getInstance(), "user/track",
                body.toString(), converter, new ResponseCallback<Boolean>() {
                    @Override
                    public void onResponse(HttpResponse2<Boolean> response) {
                    }
                }, commonParams);
    }


    /**
     * Posts a type 2 report for a non-empty keyword, without the SUV field.
     */
    public static void trackKeywordType(boolean isPrimary, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("action", ACTION_CODE);
            body.put("keyword", keyword);
            body.put("type", TYPE_HISTORY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return parseResult(json);
            }

            Boolean parseResult(JSONObject dataObj) throws JSONException {
                return true;
            }
        };

        HashMap<String, String> commonParams = new HashMap<String, String>();

        CommonApi.postRequestWithBody(SogouApplication.getInstance(), "user/track",
                body.toString(), converter, new ResponseCallback<Boolean>() {
                    @Override
                    public void onResponse(HttpResponse2<Boolean> response) {
                    }
                }, commonParams);
    }

    /**
     * Posts a type 3 report whose body holds only action and type, with no keyword.
     */
    public static void trackClear(boolean isPrimary) {
        JSONObject body = new JSONObject();
        try {
            body.put("action", ACTION_CODE);
            body.put("type", TYPE_CLEAR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return parseResult(json);
            }

            Boolean parseResult(JSONObject dataObj) throws JSONException {
                return true;
            }
        };

        HashMap<String, String> commonParams = new HashMap<String, String>();

        CommonApi.postRequestWithBody(SogouApplication.getInstance(), "user/track",
                body.toString(), converter, new ResponseCallback<Boolean>() {
                    @Override
                    public void onResponse(HttpResponse2<Boolean> response) {
                    }

                }, commonParams);
    }

}
