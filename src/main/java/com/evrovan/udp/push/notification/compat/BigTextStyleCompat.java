package com.evrovan.udp.push.notification.compat;

import android.app.Notification;

/** Big-text style for CompatBuilder: a title and the long text shown when expanded. */
public class BigTextStyleCompat {
    private CharSequence bigContentTitle;
    private CharSequence bigText;

    public BigTextStyleCompat setBigContentTitle(CharSequence title) {
        this.bigContentTitle = title;
        return this;
    }

    public BigTextStyleCompat bigText(CharSequence text) {
        this.bigText = text;
        return this;
    }

    Notification.Style toStyle() {
        return new Notification.BigTextStyle().setBigContentTitle(bigContentTitle).bigText(bigText);
    }
}
