package com.evrovan.data;

/**
 * Posted when the user likes a comment, so that other screens showing the same comment update it.
 * The row at position already shows the like; with forceUpdate (the list may have been resorted)
 * every row of the comment is updated.
 */
public class LikeEvent {
    public final String commentId;
    /** The same as commentId. */
    public final String id;
    public final int position;
    public final boolean forceUpdate;
    /** The same as forceUpdate. */
    public final boolean liked;
    public final boolean success = true;

    public LikeEvent(String commentId, int position, boolean forceUpdate) {
        this.commentId = commentId;
        this.id = commentId;
        this.position = position;
        this.forceUpdate = forceUpdate;
        this.liked = forceUpdate;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getPosition() {
        return position;
    }
}
