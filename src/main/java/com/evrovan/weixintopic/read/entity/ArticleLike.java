package com.evrovan.weixintopic.read.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like state of an article: whether the user has liked it and how many likes it has.
 */
public class ArticleLike {

    public boolean hasLiked;

    public int likeCount;

    public ArticleLike(boolean hasLiked, int likeCount) {
        this.hasLiked = hasLiked;
        this.likeCount = likeCount;
    }

    /**
     * A null object is rejected with JSONException, like a failed parse. Missing keys give not
     * liked and a count of 0.
     */
    public static ArticleLike fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("no like data");
        }
        return new ArticleLike(json.optBoolean("is_support"), json.optInt("support_num"));
    }
}
