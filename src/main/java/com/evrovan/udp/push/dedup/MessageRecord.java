package com.evrovan.udp.push.dedup;

/** A received message id and when it arrived (ms, as text), kept to drop repeats. */
public class MessageRecord {
    private String msgId;
    private String timestamp;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
