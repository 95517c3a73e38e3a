/*
 * Holds an article link, its expiry as a string timestamp in seconds, and an update address, and
 * converts them to and from JSON under the same three keys.
 */
package com.evrovan.weixintopic.read.entity;

import android.support.annotation.Nullable;

import com.taltevel.common.json.JsonWritable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkInfo implements JsonWritable, Serializable {
    public String link;     // 原文地址
    public String expireTime;   // 过期时间，时间戳
    public String updateLink;   // 更新地址接口

    public LinkInfo(String link, String expireTime, String updateLink) {
        this.link = link;
        this.expireTime = expireTime;
        this.updateLink = updateLink;
    }

    // 30min
    private static final long NEAR_EXPIRY_OFFSET = 30 * 60;
    /**
     * Both times are in seconds. With now at 1000 and expiry at 2000, the gap of 1000 is under
     * 1800, so this returns true; with expiry at 5000 it returns false, and a past expiry returns
     * true. A null or unparseable expireTime is logged and gives false.
     */
    public boolean isNearExpiry() {
        try {
            long curTime = System.currentTimeMillis() / 1000;
            long expire = Long.valueOf(expireTime);
            return curTime > expire || expire - curTime < NEAR_EXPIRY_OFFSET;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static LinkInfo fromJson(@Nullable JSONObject json) {
        // Null json returns null; missing keys give "".
        LinkInfo info = null;
        if (json != null) {
            String link = json.optString("link");
            String expireTime = json.optString("expire_time");
            String updateLink = json.optString("update_link");
            info = new LinkInfo(link, expireTime, updateLink);
        }

        return info;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("link", link);
            json.put("expire_time", expireTime);
            json.put("update_link", updateLink);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
