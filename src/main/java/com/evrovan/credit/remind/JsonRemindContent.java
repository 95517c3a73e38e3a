/*
 * Turns one JSON object into a RemindContent by copying its title, subtitle and icon strings,
 * which the getters then return. Instances are built only by fromJson.
 */
package com.evrovan.credit.remind;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRemindContent implements RemindContent {

    private String title;
    private String subtitle;
    private String icon;

    /**
     * All three keys must be present. getString throws on a missing key, so the partly filled
     * object is dropped and null is returned; parseContent passes that null on as no content.
     */
    static RemindContent fromJson(JSONObject obj) {
        JsonRemindContent content= new JsonRemindContent();
        try {
            content.title = obj.getString("title");
            content.subtitle = obj.getString("subtitle");
            content.icon = obj.getString("icon");
        } catch (JSONException e) {
            e.printStackTrace();
            content = null;
        }
        return content;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getIcon() {
        return icon;
    }
}
