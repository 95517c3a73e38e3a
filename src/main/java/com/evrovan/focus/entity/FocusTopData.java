/*
 * Holds a title, a subtitle and an optional list of abbreviated items (icon, tag, name), and
 * converts them to and from JSON under the keys title, subtitle and abbreviate_items.
 */
package com.evrovan.focus.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.taltevel.common.json.JsonConvertible;

public class FocusTopData implements JsonConvertible, Serializable {
    public static TopDataParser parser = new TopDataParser();

    public String title;
    public String subtitle;
    /**
     * Stays null when the parsed JSON has no abbreviate_items array or an empty one, and
     * toJsonObject then leaves the key out.
     */
    public ArrayList<AbbreviateItem> abbreviateItems;

    @Override
    public Object toJson() throws JSONException {
        return toJsonObject();
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject topDataJson = new JSONObject();
        // org.json's put removes the key when the value is null, so a null title or subtitle is
        // omitted from the output.
        topDataJson.put("title", title);
        topDataJson.put("subtitle", subtitle);

        if (abbreviateItems != null) {
            JSONArray itemsJson = new JSONArray();
            for (int i = 0; i < abbreviateItems.size(); i++) {
                JSONObject json = new JSONObject();
                AbbreviateItem item = abbreviateItems.get(i);
                json.put("name", item.name);
                json.put("tag", item.tag);
                json.put("icon", item.icon);
                itemsJson.put(json);
            }
            topDataJson.put("abbreviate_items", itemsJson);
        }

        return topDataJson;
    }

    public static class TopDataParser {
        @Nullable
        public FocusTopData parse(JSONObject json) throws JSONException {
            FocusTopData topData = new FocusTopData();
            // optString yields an empty string for a missing key, so parsed titles are never null.
            topData.title = json.optString("title");
            topData.subtitle = json.optString("subtitle");

            JSONArray tagArray = json.optJSONArray("abbreviate_items");
            if (tagArray != null && tagArray.length() > 0) {
                ArrayList<AbbreviateItem> abbreviateItemList = new ArrayList<>();
                for (int i = 0; i < tagArray.length(); i++) {
                    // AbbreviateItem is an inner, non-static class, so it has to be created
                    // through an enclosing FocusTopData instance.
                    AbbreviateItem item = topData.new AbbreviateItem();
                    JSONObject tmp = tagArray.optJSONObject(i);
                    item.icon = tmp.optString("icon");
                    // optInt gives 0 when tag is missing or not numeric.
                    item.tag = tmp.optInt("tag");
                    item.name = tmp.optString("name");
                    abbreviateItemList.add(item);
                }
                topData.abbreviateItems = abbreviateItemList;
            }

            return topData;
        }
    }

    public class AbbreviateItem implements Serializable {
        public String icon;
        public int tag;
        public String name;
    }
}
