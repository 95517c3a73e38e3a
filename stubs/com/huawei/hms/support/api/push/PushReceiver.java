// Stand-in for the Huawei HMS push SDK, which no registry serves: only the members this app calls.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands HMS broadcasts to the callbacks: a "device_token" extra is a token, a "push_msg" byte
 * array a pass-through message, an "event" extra (an Event name) a notification event; the
 * broadcast's extras are passed as the bundle.
 */
public class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (intent.hasExtra("device_token")) {
            onToken(context, intent.getStringExtra("device_token"), extras);
        } else if (intent.hasExtra("push_msg")) {
            onPushMsg(context, intent.getByteArrayExtra("push_msg"), extras);
        } else if (intent.hasExtra("event")) {
            onEvent(context, Event.valueOf(intent.getStringExtra("event")), extras);
        } else if (intent.hasExtra("push_state")) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
