/*
 * Holds a width and a height, with strict JSON conversion and a check that both values are
 * positive.
 */
package com.evrovan.weixintopic.read.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Size2 implements Serializable {
    public int width;
    public int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * getInt throws JSONException when a key is missing or not numeric, so the caller must handle
     * bad input.
     */
    public static Size2 fromJson(JSONObject json) throws JSONException {
        int width = json.getInt("width");
        int height = json.getInt("height");
        return new Size2(width, height);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("width", width);
        json.put("height", height);
        return json;
    }

    /**
     * A zero or negative width or height makes the size invalid, so 0x100 fails.
     */
    public boolean isValid() {
        return width > 0 && height > 0;
    }
}
