package com.evrovan.api2;

/**
 * One shown or clicked entry of a pingback: its text (key), the server's appendix for it, its
 * position in the list and its type. Position and type are -1 when not given; they are then left
 * out of the report.
 */
public class ActionItem {

    public String key;
    public String appendix;
    public int pos = -1;
    public int type = -1;

    public ActionItem(String key, String appendix) {
        this(key, appendix, -1, -1);
    }

    public ActionItem(String key, String appendix, int pos) {
        this(key, appendix, pos, -1);
    }

    public ActionItem(String key, String appendix, int pos, int type) {
        this.key = key;
        this.appendix = appendix;
        this.pos = pos;
        this.type = type;
    }

    @Override
    public String toString() {
        return "ActionItem{key=" + key + ", appendix=" + appendix + ", pos=" + pos + ", type=" + type + "}";
    }
}
