/*
 * Extends a focus id with its style, parsed content and update fields, reads and writes them as
 * JSON, and keeps a read flag in the focus preferences under the item's key. Parsing fills the id
 * fields first, then resolves content by style, and rejects the whole item when content cannot be
 * built or reports a data error.
 */
package com.evrovan.focus.entity;

import android.support.annotation.Nullable;

import com.evrovan.app.prefs.PrefManager;
import com.taltevel.common.json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焦点的详情内容， 包含焦点的类型，内容
 */
public class FocusDetail extends FocusId {

    public int style = -1;
    
    public FocusContent content;
    
    public int updateTime;
    
    public boolean isUpdate;
    
    public static FocusDetailJsonCreator jsonCreator2 = new FocusDetailJsonCreator();
    
    public static class FocusDetailJsonCreator implements JsonConvertible.JsonReader {

        @Nullable
        @Override
        public Object fromJson(JSONObject from) throws JSONException {
            return parse(from);
        }

        @Nullable
        public FocusDetail parse(JSONObject json) throws JSONException {
            // fillFrom writes into the instance passed in, so the object returned is this new
            // FocusDetail and the cast holds.
            FocusDetail detail = (FocusDetail) FocusIdJsonCreator.fillFrom(json, new FocusDetail());
            detail.style = json.getInt("style");
            detail.updateTime = json.getInt("update_time");
            detail.subTime = json.getInt("sub_time");
            detail.isUpdate = json.getBoolean("is_update");
            
            FocusContent content = FocusContent.fromJsonByStyle(detail.style,
                    json.opt("content"));
            // An unknown style (null content) and content with a data error both surface as
            // JSONException, so callers treat them like malformed JSON.
            if (content == null || content.isDataError()) {
                throw new JSONException("");
            }
            detail.content = content;
            return detail;
        }
    }
    
    @Override
    public Object toJson() throws JSONException {
        // super.toJson calls toJsonObject, which dispatches to the override below, so the stored
        // form also carries style, content and the update fields.
        return super.toJson();
    }
    
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = super.toJsonObject();
        object.put("style", style);
        object.put("update_time", updateTime);
        object.put("sub_time", subTime);
        object.put("is_update", isUpdate);
        if (content != null) {
            object.put("content", content.toJson());
        }
        return object;
    }
    
    public boolean isUpdate() {
        return isUpdate;
    }
    
    public boolean isRead() {
        return PrefManager.getFocusPref().getBoolean(getKey(), false);
    }
    
    public void markUnread() {
        PrefManager.getFocusPref().setBoolean(getKey(), false);
    }
    

    @Override
    public String toString() {
        return "FocusDetail{" +
                "style=" + style +
                ", updateTime=" + updateTime +
                ", content=" + content +
                "} " + super.toString();
    }
}
