package com.evrovan.data;

/**
 * Posted when the user subscribes to (state 1) or unsubscribes from (state 0) an account. The flags
 * say which screens should react (bits 1, 2, 4, 8); a screen ignores events without its bit.
 */
public class RefreshEvent {
    public final String id;
    /** The same as id. */
    public final String accountId;
    public final int state;
    /** The same as state. */
    public final int action;
    public final int flags;
    /** The same as flags. */
    public final int type;

    public RefreshEvent(String id, int state, int flags) {
        this.id = id;
        this.accountId = id;
        this.state = state;
        this.action = state;
        this.flags = flags;
        this.type = flags;
    }
}
