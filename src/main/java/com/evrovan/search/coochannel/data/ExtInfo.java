/*
 * Holds the ext link string read from a match response.
 */
package com.evrovan.search.coochannel.data;

import org.json.JSONObject;

public class ExtInfo {

    private String ext;

    /**
     * Returns null rather than a half-filled object when the ext key is missing or the input is
     * null.
     */
    public static ExtInfo fromJson(JSONObject jsonObject) {
        ExtInfo item = null;
        try {
            item = new ExtInfo();
            item.ext = jsonObject.getString("ext");
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    public String getExt() {
        return ext;
    }
}
