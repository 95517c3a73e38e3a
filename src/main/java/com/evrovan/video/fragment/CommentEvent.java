package com.evrovan.video.fragment;

/**
 * Posted on the EventBus when the user likes a video: docId names the video, support the new
 * state, type where it came from (1 the small-video player; 0 the other players).
 */
public class CommentEvent {
    public final String docId;
    public final boolean support;
    public final int type;

    public CommentEvent(String docId, boolean support) {
        this(docId, support, 0);
    }

    public CommentEvent(String docId, boolean support, int type) {
        this.docId = docId;
        this.support = support;
        this.type = type;
    }
}
