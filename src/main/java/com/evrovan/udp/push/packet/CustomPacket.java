package com.evrovan.udp.push.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPacket {
    private int messageId;
    private String content;

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String toMessageData() {
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", messageId);
            json.put("content", content);
        } catch (JSONException e) {
            // plain values
        }
        return json.toString();
    }
}
