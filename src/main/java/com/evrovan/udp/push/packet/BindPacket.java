package com.evrovan.udp.push.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPacket extends EncryptedPacket {
    private String clientType;
    private long userId;
    private String channel;
    private String appKey;
    private String version;

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    void fill(JSONObject json) throws JSONException {
        json.put("clientType", clientType);
        json.put("userId", userId);
        json.put("channel", channel);
        json.put("appKey", appKey);
        json.put("version", version);
    }
}
