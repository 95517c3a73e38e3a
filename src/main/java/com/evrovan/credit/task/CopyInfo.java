/*
 * Holds a title, intro text and image URL, and converts them to and from JSON under the
 * copy_title, copy_intro and copy_img_url keys, so toJsonString output reads back through
 * fromJsonString.
 */
package com.evrovan.credit.task;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public class CopyInfo {

    public String title = "";
    public String intro = "";
    public String imgUrl = "";

    /**
     * Missing keys give empty strings through optString. A null object throws inside the try, so
     * the method returns null.
     */
    public static CopyInfo fromJson(JSONObject jsonObject) {
        CopyInfo info = null;
        try {
            String copyTitle = jsonObject.optString("copy_title");
            String copyInfo = jsonObject.optString("copy_intro");
            String copyImgUrl = jsonObject.optString("copy_img_url");
            info = new CopyInfo();
            info.title = copyTitle;
            info.intro = copyInfo;
            info.imgUrl = copyImgUrl;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Null or malformed text is caught and gives null.
     */
    @Nullable
    public static CopyInfo fromJsonString(String json) {
        CopyInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            info = fromJson(jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * A null info is caught and gives null instead of throwing.
     */
    @Nullable
    public static String toJsonString(CopyInfo info) {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("copy_title", info.title);
            jsonObject.put("copy_intro", info.intro);
            jsonObject.put("copy_img_url", info.imgUrl);
            json = jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return json;
    }
}
