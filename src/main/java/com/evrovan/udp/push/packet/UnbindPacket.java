package com.evrovan.udp.push.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindPacket extends EncryptedPacket {
    private long userId;
    private String appKey;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    void fill(JSONObject json) throws JSONException {
        json.put("userId", userId);
        json.put("appKey", appKey);
    }
}
