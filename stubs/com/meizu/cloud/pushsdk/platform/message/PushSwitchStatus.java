// Stand-in for the Meizu push SDK, which no registry serves: only the members this app calls.
package com.meizu.cloud.pushsdk.platform.message;

/** Whether notification and pass-through messages are switched on. */
public class PushSwitchStatus {
    private final boolean switchNotificationMessage;
    private final boolean switchThroughMessage;

    public PushSwitchStatus(boolean switchNotificationMessage, boolean switchThroughMessage) {
        this.switchNotificationMessage = switchNotificationMessage;
        this.switchThroughMessage = switchThroughMessage;
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }
}
