// Stand-in for the vivo push SDK, which no registry serves: only the members this app calls.
package com.vivo.push.model;

/** A clicked vivo notification: its message id and the sender's skip content. */
public class UPSNotificationMessage {
    private long msgId;
    private String skipContent;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }
}
