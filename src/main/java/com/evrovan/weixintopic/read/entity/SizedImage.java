/*
 * Holds an image URL with its width and height, with strict JSON conversion and a validity check.
 */
package com.evrovan.weixintopic.read.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SizedImage implements Serializable {

    private static final long serialVersionUID = -3184243513125001111L;

    public int width;
    public int height;
    public String url;

    public SizedImage(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    /**
     * Unlike the opt-based parsers in this package, a missing or wrong-typed "width", "height" or
     * "url" throws JSONException.
     */
    public static SizedImage fromJson(JSONObject json) throws JSONException {
        int width = json.getInt("width");
        int height = json.getInt("height");
        String url = json.getString("url");
        return new SizedImage(width, height, url);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("width", width);
        json.put("height", height);
        json.put("url", url);
        return json;
    }

    /**
     * Needs both dimensions to be positive and the url to start with "http", a test that "https"
     * URLs also pass.
     */
    public boolean isValid() {
        return width > 0 && height > 0 && url.startsWith("http");
    }
}
