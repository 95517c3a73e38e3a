// Stand-in for the Meizu push SDK, which no registry serves: only the members this app calls.
package com.meizu.cloud.pushsdk.notification;

/** Settings of the notifications the SDK builds. */
public class PushNotificationBuilder {
    private int statusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }

    public int getmStatusbarIcon() {
        return statusbarIcon;
    }
}
