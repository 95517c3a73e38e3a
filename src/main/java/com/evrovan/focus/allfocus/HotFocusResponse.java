/*
 * Parses a hot-focus reply. The shared parser reads result.recomm_vr and maps it with the shared
 * Gson into FocusHot, whose own "result" array becomes FocusHotItem entries carrying classify,
 * keyword, title, subtitle and type. It returns null when either result or recomm_vr is missing.
 */
package com.evrovan.focus.allfocus;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;
import com.taltevel.common.json.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFocusResponse {

    /**
     * Filled only by parseResponse; a freshly constructed instance leaves it null.
     */
    private FocusHot hotFocus;

    public static class HotFocusParser implements JsonConvertible.JsonReader {

        @Override
        @Nullable
        public Object fromJson(JSONObject jsonObject) throws JSONException {
            return parseResponse(jsonObject);
        }

        @Nullable
        public HotFocusResponse parseResponse(JSONObject jsonObject) throws JSONException {
            JSONObject resultObject = jsonObject.optJSONObject("result");
            HotFocusResponse response = new HotFocusResponse();

            if (resultObject != null) {
                JSONObject recommVrObject = resultObject.optJSONObject("recomm_vr");
                if (recommVrObject != null) {
                    // The whole recomm_vr object is serialized back to a string and parsed again
                    // as FocusHot.
                    response.hotFocus = GsonProvider.getGson().fromJson(
                            recommVrObject.toString(), FocusHot.class);
                } else {
                    response = null;
                }
            } else {
                response = null;
            }

            return response;
        }

    }

    protected class FocusHot implements GsonBean{
        String code;
        
        /**
         * This "result" key is the one nested inside recomm_vr, not the top-level result object.
         */
        @SerializedName("result")
        ArrayList<FocusHotItem> hotItems;

        public void setHotItems(ArrayList<FocusHotItem> items) {
            this.hotItems = items;
        }

        public ArrayList<FocusHotItem> getHotItems() {
            return hotItems;
        }
    }
    
    /**
     * Fields are private with no setters; Gson fills them by reflection from matching JSON keys.
     */
    public class FocusHotItem implements GsonBean{

        private String classify;
        private String keyword;
        private String title;
        private String subtitle;
        private String type;

        public String getClassify() {
            return classify;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
        
    /**
     * A static parser shared by all callers, created when the class loads.
     */
    public static HotFocusParser parser = new HotFocusParser();

}
