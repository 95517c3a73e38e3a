/*
 * Holds one snapshot of star-call market data: star calls, trailers and a share URL. It converts
 * the snapshot to and from JSON under the keys content, trailer and activity_share_url. fromJson
 * returns only snapshots that pass isValid, and toJson gives null when conversion throws, so
 * callers test for null instead of catching. StarCallCache uses these methods for both its stored
 * string and its validation.
 */
package com.evrovan.search.result.market.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.utils.JsonUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个包含了明星来电信息的数据格式
 */
public class MarketData {

    /**
     * 明星来电列表
     */
    List<StarCallBean> starCalls;

    /**
     * 预告列表
     */
    List<TrailerItem> trailers;

    /**
     * 活动分享链接
     */
    String activityShareUrl;

    private static String contentKey = "content";
    private static String trailerKey = "trailer";
    private static String activityShareUrlKey = "activity_share_url";

    /**
     * Valid needs both lists present, empty lists allowed, and a non-empty share URL.
     */
    public static boolean isValid(MarketData data) {
        return data != null && data.starCalls != null && data.trailers != null && !TextUtils.isEmpty(data.activityShareUrl);
    }

    /**
     * 从JSON对象解析数据
     */
    @Nullable
    public static MarketData fromJson(JSONObject json, final boolean fromLocal) {
        // Any exception, such as a missing key, a non-array value or a null json, is caught and
        // logged, leaving result null.
        MarketData result = null;
        try {
            MarketData ret = new MarketData();
            // fromLocal is passed to each StarCallBean and chooses whether its trailer fields are
            // read from nested objects or from the entry itself.
            ret.starCalls = JsonUtils.parseNullableList(json.getJSONArray(contentKey), new JsonUtils.ArrayElementParser() {

                @Override
                public Object parseElement(JSONArray arr, int index) {
                    return parseStarCall(arr, index);
                }

                public StarCallBean parseStarCall(JSONArray arr, int index) {
                    JSONObject obj = arr.optJSONObject(index);
                    return StarCallBean.fromJson(obj, fromLocal);
                }

            });

            ret.trailers = JsonUtils.parseNullableList(json.getJSONArray(trailerKey), new JsonUtils.ArrayElementParser() {

                @Override
                public Object parseElement(JSONArray arr, int index) {
                    return parseTrailer(arr, index);
                }

                public TrailerItem parseTrailer(JSONArray arr, int index) {
                    JSONObject obj = arr.optJSONObject(index);
                    return TrailerItem.fromJson(obj);
                }

            });

            ret.activityShareUrl = json.getString(activityShareUrlKey);
            result = ret;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Validates again after a clean parse; for example, an empty activity_share_url string
        // still yields null.
        return isValid(result) ? result : null;
    }

    /**
     * 将处理完成的数据转换成JSON对象存储
     */
    public static JSONObject toJson(MarketData data) {
        // A null data or a failing conversion is caught and gives null. StarCallCache.saveData
        // then removes the stored key.
        JSONObject json = null;
        try {
            json = new JSONObject();

            // Each star call is serialized by its own toJson, so the element format follows
            // StarCallBean.
            JSONArray items = ListUtils2.convertToJsonArray(data.starCalls, new ListUtils2.JsonConverter<StarCallBean>() {

                @Override
                public JSONObject convert(StarCallBean bean) {
                    return bean.toJson();
                }

            });

            json.put(contentKey, items);

            JSONArray trailers = ListUtils2.convertToJsonArray(data.trailers, new ListUtils2.JsonConverter<TrailerItem>() {

                @Override
                public JSONObject convert(TrailerItem item) {
                    return item.toJson();
                }

            });

            json.put(trailerKey, trailers);
            json.put(activityShareUrlKey, data.activityShareUrl);
        } catch (Throwable e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

}
