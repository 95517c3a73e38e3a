package com.evrovan.udp.push.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogPacket {
    private String appInfo;
    private String uuid;
    private String clientId;
    private String errorLog;

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (appInfo != null) {
                json.put("appInfo", appInfo);
            }
            json.put("uuid", uuid);
            json.put("clientId", clientId);
            json.put("errorLog", errorLog);
        } catch (JSONException e) {
            // plain values
        }
        return json.toString();
    }
}
