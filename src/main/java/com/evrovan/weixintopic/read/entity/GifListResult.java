/*
 * Parses a JSON response into a count and a list of GIF entities, dropping entries that do not
 * parse.
 */
package com.evrovan.weixintopic.read.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifListResult {

    public int count;
    public List<GifEntity> gifs = new ArrayList<>();

    /**
     * The count is read from "count" on its own and does not need to match the number of parsed
     * gifs. Any exception during parsing makes the method return null instead of a partly filled
     * result.
     */
    public static GifListResult fromJson(JSONObject json) {
        try {
            GifListResult o = new GifListResult();
            o.count = json.optInt("count");
            JSONArray arr = json.optJSONArray("data");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    GifEntity gif = GifEntity.fromJson(arr.optJSONObject(i));
                    // Skips entries for which GifEntity.fromJson returns null, so gifs may be
                    // shorter than the "data" array.
                    if (gif != null) {
                        o.gifs.add(gif);
                    }
                }
            }
            return o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
