/*
 * An image record with size, otype, url and an optional nested ImageInfo, converted to and from
 * JSON; equality and hashing depend on url alone.
 */
package com.evrovan.weixintopic.read.entity;

import com.taltevel.common.json.JsonWritable;

import java.io.Serializable;

import org.json.JSONObject;

public class PicEntity implements JsonWritable, Serializable, Cloneable {
    private static final long serialVersionUID = -4746711430997328042L;

    public int width;
    public int height;
    public int otype;
    public String url;
    public ImageInfo sImage;

    public PicEntity(int width, int height, int otype, String url, ImageInfo sImage) {
        this.width = width;
        this.height = height;
        this.otype = otype;
        this.url = url;
        this.sImage = sImage;
    }

    /**
     * json must be non-null; "s_image" is optional and leaves sImage null when absent.
     */
    public static PicEntity fromJson(JSONObject json) {
        int w = json.optInt("width");
        int h = json.optInt("height");
        int otype = json.optInt("otype");
        String url = json.optString("url");
        ImageInfo sImage = null;
        JSONObject jo = json.optJSONObject("s_image");
        if (jo != null) {
            sImage = ImageInfo.fromJson(jo);
        }
        return new PicEntity(w, h, otype, url, sImage);
    }

    /**
     * otype 1 marks a GIF, the same code GifEntity.isGif checks.
     */
    public boolean isGif() {
        return otype == 1;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("width", width);
            json.put("height", height);
            json.put("otype", otype);
            json.put("url", url);
            json.put("s_image", sImage.toJson());
        } catch (Exception ignored) {
        }
        return json;
    }

    public Object clone() throws CloneNotSupportedException {
        // The copy shares the same ImageInfo instance with the original.
        return super.clone();  //shallow copy
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PicEntity picEntity = (PicEntity)o;

        // Pictures with the same url but different sizes count as equal, and two null urls are
        // equal; hashCode also uses url alone, so the two agree.
        return url != null ? url.equals(picEntity.url) : picEntity.url == null;
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
