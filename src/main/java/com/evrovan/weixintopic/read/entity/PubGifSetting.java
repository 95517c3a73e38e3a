/*
 * Wraps one int, pub_gif_pic, and converts it to and from JSON.
 */
package com.evrovan.weixintopic.read.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发评论是否允许剧照 / 动图
 */
public class PubGifSetting implements Serializable {

    private static final long serialVersionUID = 7643548057953357882L;

    /**
     * The only constructor overwrites this -1 default.
     */
    public int pubGifPic = -1;

    public PubGifSetting(int  pubGifPic) {
        this.pubGifPic = pubGifPic;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pub_gif_pic", pubGifPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static PubGifSetting fromJson(@Nullable JSONObject json) {
        PubGifSetting pubGifSetting = null;
        if (json != null) {
            // A missing key gives 0, not -1; null json returns null.
            int pubGifPic = json.optInt("pub_gif_pic");
            pubGifSetting = new PubGifSetting(pubGifPic);
        }
        return pubGifSetting;
    }

}
