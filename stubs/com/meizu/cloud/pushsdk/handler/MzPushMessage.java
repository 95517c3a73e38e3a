// Stand-in for the Meizu push SDK, which no registry serves: only the members this app calls.
package com.meizu.cloud.pushsdk.handler;

/** A notification message of Meizu push. */
public class MzPushMessage {
    private String title;
    private String content;
    private String taskId;
    private String selfDefineContentString;

    public MzPushMessage(String title, String content, String taskId, String selfDefineContentString) {
        this.title = title;
        this.content = content;
        this.taskId = taskId;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
