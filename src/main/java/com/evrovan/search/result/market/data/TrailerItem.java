/*
 * One trailer entry with an Android video address and a name, read from and written to JSON under
 * trailerAndroid and name. fromJson returns an item only when both strings are non-empty, so every
 * item it returns has content.
 */
package com.evrovan.search.result.market.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 预告视频条目
 */

public class TrailerItem {

    private static String trailerAndroidKey = "trailerAndroid";
    private static String nameKey = "name";
    private String name;
    private String androidTrailer;

    private TrailerItem(String androidTrailer, String name) {
        this.androidTrailer = androidTrailer;
        this.name = name;
    }

    public String getAndroidTrailer() {
        return androidTrailer;
    }

    public String getName() {
        return name;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(androidTrailer) && !TextUtils.isEmpty(name);
    }

    public static boolean isValidItem(TrailerItem item) {
        return item != null && item.hasContent();
    }

    public static TrailerItem fromJson(JSONObject jsonObject) {
        TrailerItem ret = null;
        try {
            // getString throws when a key is missing or json is null. The catch leaves ret null,
            // so the method returns null.
            String androidTrailer = jsonObject.getString(trailerAndroidKey);
            String name = jsonObject.getString(nameKey);
            ret = new TrailerItem(androidTrailer, name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isValidItem(ret) ? ret : null;
    }

    @Nullable
    public JSONObject toJson() {
        // Null is returned only if building the object throws.
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put(trailerAndroidKey, androidTrailer);
            result.put(nameKey, name);
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

}
