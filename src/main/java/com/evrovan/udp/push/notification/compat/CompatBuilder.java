package com.evrovan.udp.push.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * Notification builder for releases before Android O (no channel). Each setter returns the
 * builder so calls chain; build() makes the Notification.
 */
public class CompatBuilder {
    private final Notification.Builder builder;

    @SuppressWarnings("deprecation")
    public CompatBuilder(Context context) {
        builder = new Notification.Builder(context);
    }

    public CompatBuilder setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public CompatBuilder setLargeIcon(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    public CompatBuilder setWhen(long when) {
        builder.setWhen(when);
        return this;
    }

    public CompatBuilder setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public CompatBuilder setContentText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public CompatBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public CompatBuilder setTicker(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    @SuppressWarnings("deprecation")
    public CompatBuilder setPriority(int priority) {
        builder.setPriority(priority);
        return this;
    }

    @SuppressWarnings("deprecation")
    public CompatBuilder setDefaults(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    @SuppressWarnings("deprecation")
    public CompatBuilder setSound(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public CompatBuilder setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    @SuppressWarnings("deprecation")
    public CompatBuilder setContent(RemoteViews views) {
        builder.setContent(views);
        return this;
    }

    public CompatBuilder setStyle(BigTextStyleCompat style) {
        builder.setStyle(style.toStyle());
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
