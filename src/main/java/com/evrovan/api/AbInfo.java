package com.evrovan.api;

import android.util.Base64;

import org.json.JSONObject;

/**
 * The A/B test groups the server assigned ("abtest" config). Requests and logs carry them back,
 * base64-encoded.
 */
public class AbInfo {

    private static volatile String sInfo = "";

    public static void setInfo(JSONObject data) {
        sInfo = data == null ? "" : data.toString();
    }

    /** The info as URL-safe base64 without line breaks; "" when none was set. */
    public static String getEncoded() {
        String info = sInfo;
        if (info.length() == 0) {
            return "";
        }
        try {
            return Base64.encodeToString(info.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }
}
