/*
 * Holds the search recommendation settings and maps them to and from JSON under the keys switch,
 * show_times and whitelist, so a string written by toJsonString can be read back by
 * fromJsonString. The string-level pair catch every error and return null, while fromJson and
 * toJson let JSONException reach the caller.
 */
package com.evrovan.search.result;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.utils.JsonUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecommendConfig {
    boolean enabled;
    int showTimes;
    List<String> whitelist;

    public boolean isEnabled() {
        return enabled;
    }

    public int getShowTimes() {
        return showTimes;
    }

    @Nullable
    List<String> getWhitelist() {
        return whitelist;
    }

    @Nullable
    public static SearchRecommendConfig fromJsonString(String jsonString) {
        // Any failure, including malformed or null input, is swallowed and leaves null.
        SearchRecommendConfig ret = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            ret = fromJson(json);
        } catch (Throwable ignored) {
        }
        return ret;
    }

    @NonNull
    public static SearchRecommendConfig fromJson(JSONObject json) throws JSONException {
        SearchRecommendConfig ret = new SearchRecommendConfig();
        // optInt yields 0 for a missing or non-numeric switch, so anything but 1 leaves the
        // feature off; show_times likewise falls back to 0.
        ret.enabled = json.optInt("switch") == 1;
        ret.showTimes = json.optInt("show_times");
        ret.whitelist = JsonUtils.parseItemList(json.optJSONArray("whitelist"), new JsonUtils.ArrayItemParser<String>() {
            @Override
            public String parse(JSONArray array, int index) throws JSONException {
                return array.optString(index);
            }
        });
        return ret;
    }

    @Nullable
    public static String toJsonString(SearchRecommendConfig config) {
        String result = null;
        try {
            result = toJson(config);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    public static String toJson(SearchRecommendConfig config) throws JSONException {
        String result = null;
        // A null config yields a null string rather than an exception.
        if (config == null) {
            result = null;
        } else {
            JSONObject json = new JSONObject();
            json.put("switch", config.enabled ? 1 : 0);
            json.put("show_times", config.showTimes);
            // The whitelist is written as a JSON array of the same strings, mirroring the
            // optString parse in fromJson.
            json.put("whitelist", ListUtils2.mapToJsonArray(config.whitelist, new ListUtils2.Converter<String, String>() {
                @Override
                public String convert(String from) {
                    return from;
                }
            }));
            result = json.toString();
        }
        return result;
    }
}
