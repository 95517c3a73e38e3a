/*
 * Identifies a subscribed focus by its type and a keyword, or by a list of keywords when it is a
 * cluster, and converts it to and from JSON. fillFrom parses into an instance the caller supplies,
 * so subclasses such as FocusDetail can reuse it before reading their own fields. The string key
 * built from type.type and the scalar keyword drives equality, key matching and the read flag kept
 * by FocusDetail.
 */
package com.evrovan.focus.entity;

import android.text.TextUtils;

import com.taltevel.common.json.JsonConvertible;
import com.taltevel.common.util.ListUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焦点的ID
 */
public class FocusId implements JsonConvertible, JsonConvertible.JsonObjectProvider, Serializable {

    /**
     * 焦点的关键词
     */
    public String keyword = "";

    /**
     * 聚合焦点的多个关键词（如多个快递单号）
     */
    public List<String> keywords = new ArrayList<String>();

    /**
     * 焦点的类型
     */
    public FocusType type;

    /**
     * 焦点的订阅time
     */
    public int subTime;

    /**
     * 是否为聚合焦点，聚合时使用keywords
     */
    public boolean isCluster = false;

    public FocusId() {
    }

    /**
     * 创建焦点的Id
     */
    public FocusId(FocusType type, String keyword, int subTime) {
        this.type = type;
        this.keyword = keyword;
        this.subTime = subTime;
    }

    public static FocusIdJsonCreator jsonCreator = new FocusIdJsonCreator();

    public static class FocusIdJsonCreator implements JsonConvertible.JsonReader {

        @Override
        public Object fromJson(JSONObject from) throws JSONException {
            return parse(from);
        }

        public FocusId parse(JSONObject json) throws JSONException {
            return fillFrom(json, new FocusId());
        }

        /**
         * Requires is_cluster and sub_time, plus a scalar keyword on the non-cluster path; a
         * missing one throws JSONException. Keywords are appended to the list already on detail
         * rather than replacing it.
         */
        public static FocusId fillFrom(JSONObject json, FocusId detail) throws JSONException {
            FocusType type = FocusType.parser.parse(json);

            boolean isCluster = json.getBoolean("is_cluster");

            // Clusters and "搜索appkd" entries leave the scalar keyword at its default and fill
            // keywords instead.
            if (isCluster || type.type.equals("搜索appkd")) {

                JSONArray keywordsArray = json.optJSONArray("keyword");

                // 没有keyword数组时，从content的第一个快递条目中取单号
                if (!ListUtils2.isJsonArrayEmpty(keywordsArray)) {
                    for (int j = 0; j < keywordsArray.length(); j++) {
                        detail.keywords.add(keywordsArray.getString(j));
                    }
                } else if (json.optJSONObject("content") != null) {
                    JSONObject content = json.optJSONObject("content");
                    // Only the first item is read, and an item with an empty delivery_number adds
                    // nothing, which leaves keywords empty.
                    if (!ListUtils2.isJsonArrayEmpty(content.optJSONArray("items"))) {
                        JSONObject item = (JSONObject) content.optJSONArray("items").get(0);
                        String key = item.optString("delivery_number");
                        if (!TextUtils.isEmpty(key)) {
                            detail.keywords.add(key);
                        }
                    }
                }
            } else {
                detail.keyword = json.getString("keyword");
            }

            detail.type = type;
            detail.isCluster = isCluster;
            detail.subTime = json.getInt("sub_time");
            return detail;
        }
    }

    /**
     * The stored form. A non-cluster "搜索appkd" entry keeps its keywords as an array, as fillFrom
     * reads them; toJsonObject, which requests send, writes its scalar keyword.
     */
    @Override
    public Object toJson() throws JSONException {
        JSONObject object = toJsonObject();
        if (!isCluster && type.type.equals("搜索appkd")) {
            object.put("keyword", new JSONArray(keywords));
        }
        return object;
    }

    public JSONObject toJsonObject() throws JSONException {
        // Starts from the type's own JSON, so the type fields and the identity fields share one
        // object.
        JSONObject object = type.toJsonObject();

        // Clusters write every keyword as an array. Everything else writes the scalar keyword,
        // including a non-cluster "搜索appkd" whose values are held in keywords.
        if (isCluster) {
            JSONArray keyword = new JSONArray();
            for (String k : keywords) {
                keyword.put(k);
            }
            object.put("keyword", keyword);
        } else {
            object.put("keyword", this.keyword);
        }
        object.put("is_cluster", isCluster);
        object.put("sub_time", subTime);
        return object;
    }

    /**
     * Holds only type.type and the scalar keyword, the same two parts that getKey joins.
     */
    public JSONObject toKeyJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", type.type);
        object.put("keyword", keyword);
        return object;
    }

    public String toKeyJsonString() {
        String json = "";
        try {
            json = this.toKeyJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 判断两个焦点是否相等， 相等即焦点对应的key相等
     */
    public boolean isSameAs(final FocusId subscribed) {
        // Compares keys only, so subTime, isCluster and keywords are ignored. Two cluster entries
        // of the same type, whose scalar keyword stays empty after fillFrom, compare equal.
        return getKey().equals(subscribed.getKey());
    }

    public boolean matchesKey(String queryKey) {
        // A cluster matches only a key built with an empty keyword, which is type.type followed by
        // "_". A cluster with a null keywords list never matches.
        if (isCluster) {
            if (keywords != null) {
                return getKey("").equals(queryKey);
            }
        } else {
            return getKey().equals(queryKey);
        }
        return false;
    }

    /**
     * Each isType check returns false when type is null and otherwise compares classify exactly.
     */
    public boolean isType110001() {
        return type != null && "110001".equals(type.classify);
    }

    public boolean isType100001() {
        return type != null && "100001".equals(type.classify);
    }
    
    public boolean isType100002() {
        return type != null && "100002".equals(type.classify);
    }

    public boolean isType190001() {
        return type != null && "190001".equals(type.classify);
    }

    public boolean isType190002() {
        return type != null && "190002".equals(type.classify);
    }

    public boolean isType120001() {
        return type != null && "120001".equals(type.classify);
    }

    public boolean isType110002() {
        return type != null && "110002".equals(type.classify);
    }

    /**
     * 获取焦点的key值
     */
    public String getKey() {
        // Requires type to be set. For example, type.type "a" with keyword "b" gives "a_b".
        return buildKey(type.type, keyword);
    }

    public String getKey(String keyword) {
        return buildKey(type.type, keyword);
    }

    public static String buildKey(String type, String keyword) {
        return type + "_" + keyword;
    }

    @Override
    public String toString() {
        return "FocusID{" +
                "type=" + type +
                ", keyword='" + keyword + '\'' +
                ", keywords=" + keywords +
                ", subTime=" + subTime +
                ", isCluster=" + isCluster +
                '}';
    }

}
