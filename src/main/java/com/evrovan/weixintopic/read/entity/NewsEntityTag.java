package com.evrovan.weixintopic.read.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯标签：文字标签（带颜色）或图片标签。id 6 标记的资讯不随机化阅读数。
 */
public class NewsEntityTag implements Serializable {

    private static final long serialVersionUID = 3270651245781523417L;

    private int id;
    private String text = "";
    private String color = "";
    private String imageUrl = "";

    public NewsEntityTag(int id, String text, String color, String imageUrl) {
        this.id = id;
        this.text = text;
        this.color = color;
        this.imageUrl = imageUrl;
    }

    /**
     * Null input returns null, and so does an object without an id: the entry then has no tag.
     */
    @Nullable
    public static NewsEntityTag fromJson(@Nullable JSONObject json) {
        if (json == null) return null;
        try {
            return new NewsEntityTag(json.getInt("id"), json.optString("text"),
                    json.optString("color"), json.optString("img"));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("text", text);
            json.put("color", color);
            json.put("img", imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
