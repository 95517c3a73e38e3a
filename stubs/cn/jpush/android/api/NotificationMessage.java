// Stand-in for the JPush SDK, which no registry serves: only the members this app calls.
package cn.jpush.android.api;

/** A notification message; notificationExtras holds the sender's extra JSON. */
public class NotificationMessage {
    public String msgId;
    public String notificationExtras;
}
