/*
 * Holds a navigation card as a list of entries, each with name, link and icon. NavContentCreator
 * parses the entries by hand from a JSON array, and toJson writes them back as an array with the
 * same three keys.
 */
package com.evrovan.focus.entity;

import com.evrovan.base.GsonBean;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航卡片(推荐)卡片
 */

public class FocusNavContent extends FocusContent implements GsonBean {

    @Override
    public Object toJson() throws JSONException {
        JSONArray navArray = new JSONArray();
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                NavItem navItem = items.get(i);
                JSONObject object = new JSONObject();
                object.put("name",navItem.name);
                object.put("link",navItem.link);
                object.put("icon",navItem.icon);
                navArray.put(object);
            }
        }
        return navArray;
    }

    public static class NavItem {
        private String name;
        private String link;
        private String icon;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public String getIcon() {
            return icon;
        }


    }

    private ArrayList<NavItem> items = new ArrayList<>();

    public ArrayList<NavItem> getItems() {
        return items;
    }

    public static class NavContentCreator {
        /**
         * Returns null, not an empty card, when ListUtils2.isJsonArrayEmpty accepts the input, so
         * callers must check for null. Otherwise every element must be an object with string name,
         * link and icon, or getString throws and the parse fails.
         */
        public FocusNavContent parse(JSONArray json) throws JSONException {
            if (ListUtils2.isJsonArrayEmpty(json)) {
                return null;
            }

            FocusNavContent navContent = new FocusNavContent();
            for (int i = 0; i < json.length(); i++) {
                NavItem navItem = new NavItem();
                navItem.name = json.getJSONObject(i).getString("name");
                navItem.link = json.getJSONObject(i).getString("link");
                navItem.icon = json.getJSONObject(i).getString("icon");
                navContent.items.add(navItem);
            }
            return navContent;
        }
    }

    public static NavContentCreator JSONCREATOR = new NavContentCreator();


    @Override
    public boolean isDataError() {
        return ListUtils2.isEmpty(getItems());
    }
}
