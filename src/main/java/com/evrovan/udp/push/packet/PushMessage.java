package com.evrovan.udp.push.packet;

/**
 * A message the push server sent for one app: the app id, its message id and the JSON payload.
 * On the connection side it also carries the message key, the type ("notification" is shown in
 * the notification bar, anything else goes to the app as a payload), how often it was sent and
 * extra data. The app's receiving service builds it from the three delivered values.
 */
public class PushMessage {

    public String appId;
    public String messageId;
    public String json;
    private String messageKey;
    private String type;
    private String sendTimes;
    private String data;

    public PushMessage() {
    }

    public PushMessage(String appId, String messageId, String json) {
        this.appId = appId;
        this.messageId = messageId;
        this.json = json;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPayload() {
        return json;
    }

    public void setPayload(String payload) {
        this.json = payload;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSendTimes() {
        return sendTimes;
    }

    public void setSendTimes(String sendTimes) {
        this.sendTimes = sendTimes;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNotification() {
        return "notification".equals(type);
    }
}
