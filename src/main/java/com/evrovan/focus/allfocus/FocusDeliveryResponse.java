/*
 * Parses a delivery reply into a list of DeliveryItem. The shared parser reads
 * result.vr_data_list, takes the content object of its first element, and maps that object with
 * the shared Gson to FocusDeliveryContent, keeping its delivery items. An empty vr_data_list
 * yields a response with an empty list. A missing result, a missing list or a missing content
 * object yields null.
 */
package com.evrovan.focus.allfocus;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonProvider;
import com.evrovan.focus.entity.FocusDeliveryContent;
import com.taltevel.common.json.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusDeliveryResponse {

    /**
     * The parser has no fields, so one static instance serves every call.
     */
    public static FocusDeliveryParser parser = new FocusDeliveryParser();

    @SerializedName("items")
    private ArrayList<FocusDeliveryContent.DeliveryItem> items;

    public FocusDeliveryResponse() {
        // Starts empty, so an empty-list reply still returns a non-null list.
        items = new ArrayList<>();
    }

    public ArrayList<FocusDeliveryContent.DeliveryItem> getItems() {
        return items;
    }

    public static class FocusDeliveryParser implements JsonConvertible.JsonReader {

        @Override
        @Nullable
        public Object fromJson(JSONObject jsonObject) throws JSONException {
            return parseResponse(jsonObject);
        }

        @Nullable
        public FocusDeliveryResponse parseResponse(JSONObject jsonObject) throws JSONException {
            FocusDeliveryResponse response = new FocusDeliveryResponse();
            JSONObject resultObject = jsonObject.optJSONObject("result");
            if (resultObject != null) {
                JSONArray vrDatalistArray = resultObject.optJSONArray("vr_data_list");
                if (vrDatalistArray != null) {
                    if (vrDatalistArray.length() == 0) {
                        return response;
                    }
                    // Only element 0 is read. getJSONObject throws JSONException if that element
                    // is not an object.
                    JSONObject contentObject = resultObject.optJSONArray("vr_data_list").getJSONObject(0).optJSONObject("content");
                    Gson gson = GsonProvider.getGson();
                    if (contentObject != null) {
                        // The content object is serialized back to a string and parsed by Gson
                        // into the typed content class.
                        response.items = gson.fromJson(contentObject.toString(), FocusDeliveryContent.class).getDeliveryItems();
                        return response;
                    }
                }
            }
            // Returning null here lets callers tell missing data apart from an empty list.
            return null;
        }

    }

}
