// Stand-in for the Xiaomi push SDK, which no registry serves: only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the SDK's broadcasts to the callbacks: a "message" extra (MiPushMessage) with the
 * "message_type" extra 0 pass-through, 1 clicked, 2 arrived; or a "command" extra.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Object command = intent.getSerializableExtra("command");
        if (command instanceof MiPushCommandMessage) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) command);
            return;
        }
        Object message = intent.getSerializableExtra("message");
        if (message instanceof MiPushMessage) {
            switch (intent.getIntExtra("message_type", 0)) {
                case 1:
                    onNotificationMessageClicked(context, (MiPushMessage) message);
                    break;
                case 2:
                    onNotificationMessageArrived(context, (MiPushMessage) message);
                    break;
                default:
                    onReceivePassThroughMessage(context, (MiPushMessage) message);
                    break;
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
