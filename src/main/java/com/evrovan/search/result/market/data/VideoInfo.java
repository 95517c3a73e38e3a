/*
 * VideoInfo holds one video variant, standard or high definition, as a URL plus pixel width and
 * height. Each variant has its own JSON keys. parseSd and parseHd read these keys, and toSdJson
 * and toHdJson write the same keys back, so a value can round-trip. A variant is valid only with a
 * non-empty URL and positive dimensions, and parsing returns null otherwise.
 */
package com.evrovan.search.result.market.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class VideoInfo {

    private String url;
    private int width;
    private int height;

    /**
     * Instances come only from parseSd and parseHd, so every instance has had its fields read from
     * JSON.
     */
    private VideoInfo() {
    }

    public String getUrl() {
        return url;
    }

    static String SD_URL_KEY = "videoUrlSD";
    private static String SD_WIDTH_KEY = "videoSDWidth";
    private static String SD_HEIGHT_KEY = "videoSDHeight";

    static VideoInfo parseSd(JSONObject json) {
        try {
            VideoInfo info = new VideoInfo();
            // Each get throws when its key is missing or has the wrong type. The catch then
            // returns null, and only parseSd prints the exception.
            info.url = json.getString(SD_URL_KEY);
            info.width = json.getInt(SD_WIDTH_KEY);
            info.height = json.getInt(SD_HEIGHT_KEY);

            // Present but invalid values also give null. For example, videoSDWidth 0 with a valid
            // URL is rejected.
            if (info.isValid()) {
                return info;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    static String HD_URL_KEY = "videoUrlHD";
    private static String HD_WIDTH_KEY = "videoHDWidth";
    private static String HD_HEIGHT_KEY = "videoHDHeight";

    static VideoInfo parseHd(JSONObject json) {
        try {
            VideoInfo info = new VideoInfo();
            info.url = json.getString(HD_URL_KEY);
            info.width = json.getInt(HD_WIDTH_KEY);
            info.height = json.getInt(HD_HEIGHT_KEY);

            if (info.isValid()) {
                return info;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Writes the current fields under the standard-definition keys. The result is null only if a
     * put throws.
     */
    JSONObject toSdJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(SD_URL_KEY, url);
            json.put(SD_WIDTH_KEY, width);
            json.put(SD_HEIGHT_KEY, height);
        } catch (Throwable e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    JSONObject toHdJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(HD_URL_KEY, url);
            json.put(HD_WIDTH_KEY, width);
            json.put(HD_HEIGHT_KEY, height);
        } catch (Throwable e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Shared by both parse methods and checkValid. A missing URL, or any width or height of 0 or
     * below, fails.
     */
    private boolean isValid() {
        return !TextUtils.isEmpty(url) && width > 0 && height > 0;
    }

    static boolean checkValid(VideoInfo videoInfo) {
        return videoInfo != null && videoInfo.isValid();
    }

}
