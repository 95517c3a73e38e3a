/*
 * Holds an account's subscribe flag and subscriber count parsed from a response's subscribe_info
 * object.
 */
package com.evrovan.weixintopic.sub;

import org.json.JSONObject;

/**
 * 关注的元信息
 */
public class SubscribeInfo {
    private int subscribeNum;
    private int isSubscribed;

    public SubscribeInfo(int isSubscribed, int subscribeNum) {
        this.isSubscribed = isSubscribed;
        this.subscribeNum = subscribeNum;
    }

    public static SubscribeInfo fromJson(JSONObject json) {
        // Without a subscribe_info object this returns null; missing fields inside it read as 0
        // through optInt.
        JSONObject ecodeObject = json.optJSONObject("subscribe_info");
        if (ecodeObject != null) {
            return new SubscribeInfo(ecodeObject.optInt("is_subscribed"), ecodeObject.optInt("subscribe_num"));
        }
        return null;
    }

    public int getIsSubscribed() {
        return isSubscribed;
    }

    /**
     * @return 影响自己
     */
    public SubscribeInfo markSubscribed() {
        // Mutates this instance and returns it for chaining; the count is left unchanged.
        this.isSubscribed = 1;
        return this;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }
}
