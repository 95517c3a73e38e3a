package com.evrovan.udp.push.packet;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports an app turning active or inactive (the packet type tells which). */
public class ActivePacket extends EncryptedPacket {
    private long clientId;
    private String app;

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    @Override
    void fill(JSONObject json) throws JSONException {
        json.put("clientId", clientId);
        json.put("app", app);
    }
}
