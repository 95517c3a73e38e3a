/*
 * Carries a card title and writes it to JSON under the "card_title" key.
 */
package com.evrovan.weixintopic.read.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfo implements Serializable {

    public String cardTitle = "";

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException is only logged, and the object is returned as built so far.
        try {
            json.put("card_title", cardTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
