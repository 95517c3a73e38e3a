// Stand-in for the Xiaomi push SDK, which no registry serves: only the members this app calls.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** A message from Xiaomi push: its id and content. */
public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
