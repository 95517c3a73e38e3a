package com.evrovan.activity.src.push;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A push message as the server describes it: what to show (title, content, icon, show style) and
 * what a click does (the action JSON, whose "aid" picks the screen). It travels in intents and is
 * stored as JSON.
 */
public class PushItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long messageId;
    /** 1 notification, 2 in-app action, 3 dialog, 4 unlock screen, 5 two-stage push. */
    private int type;
    private int style;
    /** 2 system style, 3 custom style with a button, other values the plain custom style. */
    private int show;
    private String title;
    private String content;
    private String iconUrl;
    /** 2 shows the WeChat icon when there is no icon URL. */
    private int iconType;
    private String btnText;
    private String source;
    private String appendix;
    private int pbS;
    private int actionId;
    private String action;

    /**
     * Reads a push payload; returns null when it lacks the action object.
     */
    public static PushItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject action = json.optJSONObject("action");
        if (action == null) {
            return null;
        }
        PushItem item = new PushItem();
        item.messageId = json.optLong("mid");
        item.type = json.optInt("type");
        item.style = json.optInt("style");
        item.show = json.optInt("show");
        item.title = json.optString("title");
        item.content = json.optString("content");
        item.iconUrl = json.optString("iconurl");
        item.iconType = json.optInt("icon_type");
        item.btnText = json.optString("btn_text");
        item.source = json.optString("source");
        item.appendix = json.optString("appendix");
        item.pbS = json.optInt("pb_s");
        item.actionId = action.optInt("aid");
        item.action = action.toString();
        return item;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getSource() {
        return source;
    }

    public String getAppendix() {
        return appendix;
    }

    public int getPbS() {
        return pbS;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
