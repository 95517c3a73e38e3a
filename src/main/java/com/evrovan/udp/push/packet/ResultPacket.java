package com.evrovan.udp.push.packet;

/**
 * The server's answer to a login, bind or unbind (type "login", "bind", "unbind"). Code 200 is
 * success; 1017 asks the client to sleep sleepTime minutes, 1018 to reset its device id.
 */
public class ResultPacket {
    private int code;
    private String type;
    private String clientId;
    private String heartbeatInterval = "";
    private String sleepTime = "";
    private String appId;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /** Seconds between heartbeats. */
    public String getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(String heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResultPacket{code=" + code + ", type=" + type + ", clientId=" + clientId
                + ", heartbeatInterval=" + heartbeatInterval + ", sleepTime=" + sleepTime
                + ", appId=" + appId + ", message=" + message + "}";
    }
}
