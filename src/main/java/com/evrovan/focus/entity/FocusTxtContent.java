/*
 * Holds a text card as a plain list of strings. TxtContentCreator fills the list from a JSON
 * array, and toJson writes it back as a JSON array in the same order.
 */
package com.evrovan.focus.entity;

import com.evrovan.base.GsonBean;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文本列表
 */

public class FocusTxtContent extends FocusContent implements GsonBean {

    private ArrayList<String> items = new ArrayList<>();

    @Override
    public Object toJson() throws JSONException {
        JSONArray txtArray = new JSONArray();
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                txtArray.put(items.get(i));
            }
        }
        return txtArray;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public static class TxtContentCreator {
        /**
         * Returns null instead of an empty card when ListUtils2.isJsonArrayEmpty accepts the
         * array. Otherwise each element is read with getString, and any failure throws
         * JSONException.
         */
        public FocusTxtContent parse(JSONArray json) throws JSONException {
            if (ListUtils2.isJsonArrayEmpty(json)) {
                return null;
            }

            FocusTxtContent txtContent = new FocusTxtContent();
            for (int i = 0; i < json.length(); i++) {
                txtContent.items.add(json.getString(i));
            }
            return txtContent;
        }
    }

    public static TxtContentCreator JSONCREATOR = new TxtContentCreator();


    @Override
    public boolean isDataError() {
        return ListUtils2.isEmpty(getItems());
    }
}
