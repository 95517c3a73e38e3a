package com.evrovan.weixintopic.read.comment.event;

/**
 * A comment-related event. type says what happened (1 comment count loaded, 5 comment posted,
 * 6 voice ad, 7 comment deleted or feed refresh); data carries what goes with it and flag an
 * extra marker (1 = the count comes from the server).
 */
public class CommentEvent {

    private final int type;
    private final Object data;
    private final int flag;

    public CommentEvent(int type, Object data) {
        this(type, data, 0);
    }

    public CommentEvent(int type, Object data, int flag) {
        this.type = type;
        this.data = data;
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * The channel a refresh event is meant for: data when it is a number, else 0.
     */
    public int getChannelId() {
        return data instanceof Number ? ((Number) data).intValue() : 0;
    }
}
