/*
 * A tag attached to a subscription account: an id and an icon string, converted to and from JSON
 * under "tag_id" and "icon", with value equality over both fields.
 */
package com.evrovan.weixintopic.read.entity;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐订阅号中的标签
 */
public class SubscribeTag implements Serializable {

    private static final long serialVersionUID = -6064306675111879787L;

    public final String tagId;
    public final String icon;

    @VisibleForTesting
    public SubscribeTag(String tagId, String icon) {
        this.tagId = tagId;
        this.icon = icon;
    }

    /**
     * Returns null for a null input; otherwise missing keys become empty strings.
     */
    public static SubscribeTag fromJson(@Nullable JSONObject json) {
        if (json == null) return null;
        String subjectTagId = json.optString("tag_id");
        String icon = json.optString("icon");
        return new SubscribeTag(subjectTagId, icon);
    }

    /**
     * Compares with "1".equals, so a null tagId returns false without throwing.
     */
    public boolean isVipTag() {
        return "1".equals(tagId);
    }

    public String getIcon() {
        return icon;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("tag_id", tagId);
            json.put("icon", icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Both tagId and icon must match, and two null values count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscribeTag that = (SubscribeTag) o;

        if (tagId != null ? !tagId.equals(that.tagId) : that.tagId != null) return false;
        return icon != null ? icon.equals(that.icon) : that.icon == null;

    }

    /**
     * Mixes both fields with a multiplier of 31, consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = tagId != null ? tagId.hashCode() : 0;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        return result;
    }
}
