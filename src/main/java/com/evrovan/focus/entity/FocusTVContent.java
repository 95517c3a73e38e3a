/*
 * Holds a live TV card: name, description, icon URL, a list of channel items with title and url,
 * and an optional banner with type, title, subtitle and data. TVContentCreator fills it with Gson
 * from a JSONObject whose keys match the field names. toJson writes it back, and isDataError
 * requires the four core parts.
 */
package com.evrovan.focus.entity;

import android.text.TextUtils;

import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;
import com.taltevel.common.json.JsonConvertible;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视直播
 */

public class FocusTVContent extends FocusContent implements GsonBean {

    /**
     * The banner carries free strings plus an int type, and this class does not interpret data.
     */
    public class Banner implements GsonBean {
        private int type;
        private String title;
        private String subtitle;
        private String data;

        public Banner() {

        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getData() {
            return data;
        }
    }

    public class TvItem implements GsonBean {
        private String title;
        private String url;

        public TvItem() {

        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    private String name;
    private String desc;
    private String iconurl;
    private ArrayList<TvItem> items;
    private Banner banner;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconurl() {
        return iconurl;
    }

    public Banner getBanner() {
        return banner;
    }

    public ArrayList<TvItem> getItems() {
        return items;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name",name);
        jsonObject.put("desc",desc);
        jsonObject.put("iconurl",iconurl);
        JSONArray itemsArray = new JSONArray();
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                TvItem tvItem = items.get(i);
                JSONObject object = new JSONObject();
                object.put("title",tvItem.title);
                object.put("url",tvItem.url);
                itemsArray.put(object);
            }
        }
        jsonObject.put("items",itemsArray);

        JSONObject bannerObject = new JSONObject();
        if(null!=banner){
            bannerObject.put("type",banner.getType());
            bannerObject.put("title",banner.getTitle());
            bannerObject.put("subtitle",banner.getSubtitle());
            bannerObject.put("data",banner.getData());
        }
        jsonObject.put("banner",bannerObject);

        return jsonObject;
    }

    public static class TVContentCreator implements JsonConvertible.JsonReader {

        @Override
        public Object fromJson(JSONObject json) throws JSONException {
            return parse(json);
        }

        /**
         * The fields have no SerializedName, so the JSON keys must be exactly name, desc, iconurl,
         * items and banner.
         */
        public FocusTVContent parse(JSONObject json) throws JSONException {
            return GsonProvider.getGson().fromJson(json.toString(), FocusTVContent.class);
        }
    }

    public static TVContentCreator JSONCREATOR = new TVContentCreator();

    @Override
    public boolean isDataError() {
        if (TextUtils.isEmpty(getName())
                || TextUtils.isEmpty(getDesc())
                || TextUtils.isEmpty(getIconurl())
                || ListUtils2.isEmpty(getItems())
                ) {
            return true;
        }
        return false;
    }
}
