package com.evrovan.udp.push.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request packets whose body goes out encrypted: toJson gives the plain fields,
 * ConnManager encrypts them and sets the result, toPacketString wraps it for sending.
 */
abstract class EncryptedPacket {
    private String encryptData;

    public void setEncryptData(String encryptData) {
        this.encryptData = encryptData;
    }

    public String getEncryptData() {
        return encryptData;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            fill(json);
        } catch (JSONException e) {
            // the fields are plain values
        }
        return json.toString();
    }

    /** {"encryptVersion":"1.0","data":<encrypted fields>} */
    public String toPacketString() {
        JSONObject json = new JSONObject();
        try {
            json.put("encryptVersion", "1.0");
            json.put("data", encryptData == null ? "" : encryptData);
        } catch (JSONException e) {
            // the fields are plain values
        }
        return json.toString();
    }

    abstract void fill(JSONObject json) throws JSONException;
}
