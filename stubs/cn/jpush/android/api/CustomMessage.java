// Stand-in for the JPush SDK, which no registry serves: only the members this app calls.
package cn.jpush.android.api;

/** A custom (pass-through) message. */
public class CustomMessage {
    public String messageId;
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', message='" + message + "'}";
    }
}
