/*
 * Holds a hot-words card as a flat list of items, each with appendix, hotword, tag and url.
 * HotContentCreator fills the list by hand from a JSON array rather than through Gson. toJson
 * emits the same four keys back as an array, so the two mirror each other. isDataError reports an
 * error when ListUtils2.isEmpty judges the list empty.
 */
package com.evrovan.focus.entity;

import com.evrovan.base.GsonBean;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点(推荐)卡片
 */

public class FocusHotContent extends FocusContent implements GsonBean {

    @Override
    public Object toJson() throws JSONException {
        JSONArray hotListArray = new JSONArray();
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                HotItem hotItem = items.get(i);
                JSONObject object = new JSONObject();
                object.put("appendix",hotItem.appendix);
                object.put("hotword",hotItem.hotword);
                object.put("tag",hotItem.tag);
                object.put("url",hotItem.url);
                hotListArray.put(object);
            }
        }
        return hotListArray;
    }

    public static class HotItem {
        private String appendix;
        private String hotword;
        private String tag;
        private String url;

        public void setAppendix(String appendix) {
            this.appendix = appendix;
        }

        public String getHotword() {
            return hotword;
        }

        public void setHotword(String hotword) {
            this.hotword = hotword;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Starts as an empty list so parse can append to it without a null check.
     */
    private ArrayList<HotItem> items = new ArrayList<>();

    public ArrayList<HotItem> getItems() {
        return items;
    }

    public static class HotContentCreator {
        /**
         * Each element must be an object with all four string keys. If a key is missing, getString
         * throws JSONException and the whole parse is aborted. An empty array gives a card with no
         * items rather than null, and isDataError then flags that card.
         */
        public FocusHotContent parse(JSONArray json) throws JSONException {
            FocusHotContent hotContent = new FocusHotContent();
            for (int i = 0; i < json.length(); i++) {
                HotItem hotItem = new HotItem();
                hotItem.setAppendix(json.getJSONObject(i).getString("appendix"));
                hotItem.setHotword(json.getJSONObject(i).getString("hotword"));
                hotItem.setTag(json.getJSONObject(i).getString("tag"));
                hotItem.setUrl(json.getJSONObject(i).getString("url"));
                hotContent.items.add(hotItem);
            }
            return hotContent;
        }
    }

    public static HotContentCreator JSONCREATOR = new HotContentCreator();


    @Override
    public boolean isDataError() {
        return ListUtils2.isEmpty(getItems());
    }
}
