package com.evrovan.udp.push.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPacket extends EncryptedPacket {
    private long userId;
    private String clientType;
    private String appKey;
    private String appVersion;
    private String sdkVersion;
    private String extra;
    private String settings;
    private String netInfo;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setNetInfo(String netInfo) {
        this.netInfo = netInfo;
    }

    public String getNetInfo() {
        return netInfo;
    }

    @Override
    void fill(JSONObject json) throws JSONException {
        json.put("userId", userId);
        json.put("clientType", clientType);
        json.put("appKey", appKey);
        json.put("appVersion", appVersion);
        json.put("sdkVersion", sdkVersion);
        json.put("extra", extra);
        json.put("settings", settings);
        json.put("netInfo", netInfo);
    }
}
