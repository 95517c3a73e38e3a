// Stand-in for the vivo push SDK, which no registry serves: only the members this app calls.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Hands the SDK's broadcasts to the callbacks: a "reg_id" extra is a registration, a "msg_id"
 * extra (with "skip_content") a clicked notification.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("reg_id")) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
        } else if (intent.hasExtra("msg_id")) {
            UPSNotificationMessage message = new UPSNotificationMessage();
            message.setMsgId(intent.getLongExtra("msg_id", 0L));
            message.setSkipContent(intent.getStringExtra("skip_content"));
            onNotificationMessageClicked(context, message);
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
