/*
 * Reads a keyword from a URI's "json" query parameter and builds a new JSON body holding typeValue
 * and that keyword. It then posts the body to "user/subs/vr" through CommonApi; the reply is only
 * logged.
 */
package com.evrovan.utils;

import android.net.Uri;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.weixintopic.ResponseConverter;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionHelper {

    private static String typeKey = "type";
    private static String keywordKey = "keyword";
    private static String typeValue = "";

    public static void subscribeFromUri(Uri uri) {
        String keyword = "";
        // A missing parameter, which passes null to JSONObject, malformed JSON or a missing
        // keyword key is caught here, and the keyword keeps its starting value. The request is
        // still sent.
        try {
            String json = uri.getQueryParameter("json");
            JSONObject jsonObject = new JSONObject(json);
            keyword = jsonObject.getString(keywordKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(typeKey, typeValue);
            jsonObject.put(keywordKey, keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.log("Maple", "jsonObject : " + jsonObject.toString());
        }

        // Every response body converts to true without being read, so the call cannot report a
        // failed subscription through its result.
        ResponseConverter converter = new ResponseConverter() {
            @Override
            public Object convertDataJson(JSONObject json) throws JSONException {
                return convertBoolean(json);
            }

            public Boolean convertBoolean(JSONObject json) throws JSONException {
                return true;
            }
        };

        CommonApi.postRequest(SogouApplication.getInstance(), "user/subs/vr",  jsonObject.toString(), converter, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("Maple", "response.");
                }
            }
        });
    }

}
