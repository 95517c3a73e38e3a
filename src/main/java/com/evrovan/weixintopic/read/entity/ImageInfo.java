/*
 * Describes an image by size, a kind code and a URL, and converts it to and from JSON under the
 * keys "width", "height", "otype" and "url". Two instances count as equal when their URLs match,
 * whatever their sizes or kind.
 */
package com.evrovan.weixintopic.read.entity;

import java.io.Serializable;

import org.json.JSONObject;

import com.taltevel.common.json.JsonWritable;

public class ImageInfo implements JsonWritable, Serializable {

    private static final long serialVersionUID = -226382739494328896L;

    public int width;
    public int height;
    public int oType;
    public String url;

    public ImageInfo(int _width, int _height, int _otype, String _url) {
        width = _width;
        height = _height;
        oType = _otype;
        url = _url;
    }

    /**
     * Missing keys do not throw: absent numbers become 0 and an absent url becomes an empty
     * string.
     */
    public static ImageInfo fromJson(JSONObject json) {
        int width = json.optInt("width");
        int height = json.optInt("height");
        int otype = json.optInt("otype");
        String url = json.optString("url");
        return new ImageInfo(width, height, otype, url);
    }

    public boolean isAnimated() {
        return oType == 1;
    }

    /**
     * Kind 1 returns "动图" and kind 2 returns "长图". Kind 0 or any other code returns an empty
     * string.
     */
    public String getTypeName() {
        String gifTip = "";
        switch (oType) {
            case 0:
                gifTip = "";
                break;
            case 1:
                gifTip = "动图";
                break;
            case 2:
                gifTip = "长图";
                break;
        }
        return gifTip;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Any exception while filling the object is ignored, so the caller may get an incomplete
        // object.
        try {
            json.put("width", width);
            json.put("height", height);
            json.put("otype", oType);
            json.put("url", url);
        } catch (Exception e) {
            // ignored
        }
        return json;
    }

    /**
     * Compares url only, so two images with the same URL but different width, height or oType are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageInfo imageInfo = (ImageInfo) o;
        return url != null ? url.equals(imageInfo.url) : imageInfo.url == null;
    }

    /**
     * Built only from url, so objects that equals treats as equal also get the same hash.
     */
    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
