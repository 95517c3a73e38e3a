/*
 * Models a subscription account: identity, name, link, type, counts and subscribed state, plus an
 * optional tag. fromJson and toJson use the same keys, and the tag is written only when one is
 * present. Equality and hashing use only id and accountType, so other fields, including the
 * subscribed flag, can change without affecting equality. getShortName lazily caches a truncated
 * display name.
 */
package com.evrovan.weixintopic.read.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltevel.common.json.JsonWritable;

/**
 * 订阅号
 */
public class SubscribeAccount implements JsonWritable, Serializable, Cloneable {

    /**
     * 公众号id
     */
    public final String id;
    /**
     * 公众号名称
     */
    public final String name;
    /**
     * Read from and written to the "h5_link" key.
     */
    public final String h5Link;

    public final int source;

    /**
     * 1:个人
     * 2:企业
     */
    public final int accountType;

    /**
     * 订阅数
     */
    public long subscribeNum;

    public final String updateTime;

    public final String appendix;

    /**
     * 是否已订阅
     */
    public int subscribedFlag;
    public String desc;
    public final @Nullable
    SubscribeTag tag;

    /**
     * Has no getter and is used only to carry the "dotnotify" value from fromJson back out in
     * toJson.
     */
    private final int dotNotify;

    public int accountVip;

    /**
     * Filled lazily by getShortName and not part of the JSON form.
     */
    private String shortName;

    /**
     * Parameter type comes before source, and fromJson passes accountType and then source in that
     * order.
     */
    public SubscribeAccount(String id, String name, int type, int source, String h5Link, long subscribeNum,
                            int dotNotify, String updatetime, String appendix, int isSubscribed,
                            SubscribeTag tag, String desc, int accountVip) {
        this.id = id;
        this.name = name;
        this.source = source;
        this.accountType = type;
        this.h5Link = h5Link;
        this.subscribeNum = subscribeNum;
        this.dotNotify = dotNotify;
        this.updateTime = updatetime;
        this.appendix = appendix;
        this.subscribedFlag = isSubscribed;
        this.tag = tag;
        this.desc = desc;
        this.accountVip = accountVip;
    }

    @Nullable
    public static SubscribeAccount fromJson(@Nullable JSONObject json) {
        // A null input returns null, so callers that loop over arrays skip missing elements.
        if (json == null) return null;
        String aid = json.optString("id");
        String name = json.optString("name");
        String h5Link = json.optString("h5_link");
        int source = json.optInt("source");
        int accountType = json.optInt("type");
        long subscribeNum = json.optLong("subscribe_num");
        int dotNotify = json.optInt("dotnotify");
        String updatetime = json.optString("updatetime");
        String appendix = json.optString("appendix");
        // The tag is null when there is no "tag" object, because SubscribeTag.fromJson returns
        // null for a null input.
        SubscribeTag tag = SubscribeTag.fromJson(json.optJSONObject("tag"));
        int isSubscribed = json.optInt("is_subscribed");
        String desc = json.optString("desc");
        int accountVip = json.optInt("account_vip");
        return new SubscribeAccount(aid, name, accountType, source, h5Link, subscribeNum,
                dotNotify, updatetime, appendix, isSubscribed, tag, desc, accountVip);
    }

    public boolean isEnterprise() {
        return accountType == 2;
    }

    public boolean isPersonal() {
        return accountType == 1;
    }

    /**
     * Returns true for every account, whatever its type or flag.
     */
    public boolean isSubscribable() {
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("h5_link", h5Link);
            json.put("source", source);
            json.put("type", accountType);
            json.put("subscribe_num", subscribeNum);
            json.put("dotnotify", dotNotify);
            json.put("updatetime", updateTime);
            json.put("appendix", appendix);
            json.put("is_subscribed", subscribedFlag);
            json.put("desc", desc);
            json.put("account_vip", accountVip);
            // The "tag" key is left out when there is no tag, and reading it back gives a null tag
            // again.
            if (tag != null) {
                json.put("tag", tag.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean hasVipTag() {
        return tag != null && tag.isVipTag();
    }

    public boolean isSubscribed() {
        return subscribedFlag == 1;
    }

    /**
     * Returns this so calls can be chained, and the change does not affect equals or hashCode.
     */
    public SubscribeAccount setSubscribedFlag(int subscribedFlag) {
        this.subscribedFlag = subscribedFlag;
        return this;
    }

    public String getTagIcon() {
        return tag != null ? tag.getIcon() : "";
    }

    /**
     * Two accounts are equal when id and accountType match, so the same id under type 1 and type 2
     * gives two distinct accounts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof SubscribeAccount) {
            SubscribeAccount account = (SubscribeAccount) o;
            return accountType == account.accountType && id.equals(account.id);
        }
        return false;
    }

    /**
     * Combines id and accountType, the two fields equals compares.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + accountType;
        return result;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same tag instance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

    /**
     * Names longer than 12 characters are cut to 12 characters plus "...". For example, a
     * 15-character name becomes 12 characters followed by "...". The result is cached and
     * recomputed only while the cache is null or empty.
     */
    public String getShortName() {
        if (TextUtils.isEmpty(shortName)) {
            shortName = name;
            if (shortName.length() > 12) {
                shortName = shortName.substring(0, 12) + "...";
            }
        }
        return shortName;
    }
}
