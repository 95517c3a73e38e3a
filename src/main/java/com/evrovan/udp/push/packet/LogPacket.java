package com.evrovan.udp.push.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPacket {
    private long userId;
    private String deviceId;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String toReportData() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("deviceId", deviceId);
        } catch (JSONException e) {
            // plain values
        }
        return json.toString();
    }
}
