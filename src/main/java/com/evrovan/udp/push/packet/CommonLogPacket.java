package com.evrovan.udp.push.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonLogPacket {
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String buildData() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId);
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // plain values
        }
        return json.toString();
    }
}
