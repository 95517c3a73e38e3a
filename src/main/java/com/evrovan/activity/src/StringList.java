/*
 * Wraps a nullable list of strings and converts it to and from JSON array text. VideoListManager
 * uses this wrapper to cache and persist video lists. A null items field means "no list", which is
 * distinct from an empty list.
 */
package com.evrovan.activity.src;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class StringList {
    @Nullable
    private List<String> items;
    @Nullable
    List<String> getItems() { return items; }

    @NonNull
    static StringList fromJsonString(String json) {
        StringList strList;
        try {
            // Any failure, including text that is not a JSON array, is caught below. It yields a
            // non-null StringList whose items are null.
            strList = fromJsonArray(new JSONArray(json));
        } catch (Throwable th) {
            th.printStackTrace();
            strList = new StringList();
            strList.items = null;
        }
        return strList;
    }

    @NonNull
    static StringList fromJsonArray(JSONArray jsonArray) {
        StringList strList = new StringList();
        if (jsonArray == null) {
            strList.items = null;
        } else {
            strList.items = new ArrayList<>();
            // If getString fails on an element, the exception ends the loop. The items read before
            // that element stay in the list.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = jsonArray.getString(i);
                    strList.items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strList;
    }

    static String toJsonString(StringList strList) {
        String json = null;
        // A null wrapper or null items gives null rather than "[]". Callers use that null to skip
        // persisting.
        if (strList != null && strList.items != null) {
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < strList.items.size(); i++) {
                jArray.put(strList.items.get(i));
            }
            json = jArray.toString();
        }
        return json;
    }
}
