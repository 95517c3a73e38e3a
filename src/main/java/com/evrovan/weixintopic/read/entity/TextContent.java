/*
 * Wraps one string of body text with JSON conversion under the "text" key.
 */
package com.evrovan.weixintopic.read.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正文文本数据Bean
 */
public class TextContent implements Serializable {
    private static final long serialVersionUID = -8387604931093244879L;

    String text = "";

    public TextContent(String text) {
        this.text = text;
    }

    /**
     * getString, unlike optString, throws JSONException when "text" is missing, so absent text
     * fails here instead of becoming "".
     */
    public static TextContent fromJson(JSONObject json) throws JSONException {
        return new TextContent(json.getString("text"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("text", text);
        return json;
    }

    public String getText() {
        return text;
    }

    public boolean hasText() {
        // False for null as well as for "".
        return !TextUtils.isEmpty(text);
    }
}
