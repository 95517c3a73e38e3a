/*
 * Holds a delivery card: an item count and a list of delivery items, each with title, status,
 * delivery number and address. DeliveryContentCreator fills it from a JSONObject through the
 * shared Gson instance. toJson writes it back under the same keys ("count", "items",
 * "delivery_number"), so its output can be parsed again by the creator. isDataError never flags
 * this card.
 */
package com.evrovan.focus.entity;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;
import com.taltevel.common.json.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递投影卡片
 */

public class FocusDeliveryContent extends FocusContent implements GsonBean {

    /**
     * Always writes count. The items array is written only when deliveryItems is not null, so a
     * card parsed without an items key comes back out without one. Items keep their list order.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("count", count);

        if(null != deliveryItems){
            JSONArray deliveryArray = new JSONArray();

            for(int i=0;i<deliveryItems.size();i++){
                DeliveryItem deliveryItem = deliveryItems.get(i);
                JSONObject object = new JSONObject();
                object.put("title",deliveryItem.getTitle());
                object.put("status",deliveryItem.getStatus());
                object.put("delivery_number",deliveryItem.getDeliveryNumber());
                object.put("address",deliveryItem.getAddress());
                deliveryArray.put(object);
            }
            jsonObject.put("items", deliveryArray);
        }
        return jsonObject;
    }



    /**
     * A single delivery entry with no setters, so its values can only come from parsing.
     * delivery_number maps onto deliveryNumber through its SerializedName.
     */
    public class DeliveryItem implements GsonBean {
        private String title;
        private String status;
        @SerializedName("delivery_number")
        private String deliveryNumber;
        private String address;
        public DeliveryItem() {

        }

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public String getDeliveryNumber() {
            return deliveryNumber;
        }

        public String getAddress() {
            return address;
        }


    }

    private int count;
    @SerializedName("items")
    private ArrayList<DeliveryItem> deliveryItems;

    public int getCount() {
        return count;
    }

    public ArrayList<DeliveryItem> getDeliveryItems() {
        return deliveryItems;
    }

    public static class DeliveryContentCreator implements JsonConvertible.JsonReader {

        @Override
        public Object fromJson(JSONObject json) throws JSONException {
            return parse(json);
        }

        /**
         * Turns the JSONObject into text and lets Gson map it onto the fields, so the keys follow
         * the SerializedName annotations.
         */
        public FocusDeliveryContent parse(JSONObject json) throws JSONException {
            return GsonProvider.getGson().fromJson(json.toString(), FocusDeliveryContent.class);
        }
    }

    public static DeliveryContentCreator JSONCREATOR = new DeliveryContentCreator();

    @Override
    public boolean isDataError() {
        return false;
    }
}
