/*
 * Receives push-service intents and routes each one by its action string. A bind action registers
 * the carried client id through PushServiceManager. A click action runs the payload's notification
 * action and reports the click, and a show acknowledgement reports a display. A received message
 * is wrapped into a PushMessage and handed to PushManager2, and any other action is copied into a
 * new broadcast limited to this app's package. Every path returns START_STICKY, and any Throwable
 * raised while routing is caught and printed.
 */
package com.evrovan.activity.src.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.udp.push.packet.PushMessage;
import com.evrovan.utils.DebugLog;

public class PushReceiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DebugLog.debugEnabled)
            DebugLog.debug("Push", "UPDPush onStartCommand.");
        // The catch around all routing means a failure in one handler still ends at the
        // START_STICKY return instead of propagating out of onStartCommand.
        try {
            // A null intent, which the system delivers when it recreates a sticky service, does
            // nothing and falls straight through to the return.
            if (intent != null) {
                String action = intent.getAction();

                if (action.equals("com.evrovan.pushservice.action.bind.RECEIVE")) {
                    String clientId = intent.getStringExtra("clientid");
                    if (DebugLog.debugEnabled)
                        DebugLog.debug("Push", "UPDPush bind_receive clientId : " + clientId);
                    PushServiceManager.registerClientId(this, clientId);
                } else if (action.equals("com.evrovan.pushservice.action.message.CLICK")) {
                    String msgId = intent.getStringExtra("message_id");
                    String payload = intent.getStringExtra("payload");
                    // The payload is acted on before the click is reported, and both calls receive
                    // the same payload string.
                    PushManager2.handleNotificationAction(this, payload);
                    PushManager2.reportPushClick(msgId, 1, payload);
                } else if (action.equals("com.evrovan.pushservice.action.notification.SHOW_ACK")) {
                    // reportUPDPush notification have been sended.
                    if (DebugLog.debugEnabled)
                        DebugLog.debug("Push", "UPDPush notification show.");
                    PushManager2.reportPushShow("", 1, null);
                } else if (action.equals("com.evrovan.pushservice.action.message.RECEIVE")) {
                    String appId = intent.getStringExtra("app_id");
                    String msgId = intent.getStringExtra("message_id");
                    String payload = intent.getStringExtra("payload");
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("Push", "UPDPush message_receive appId : " + appId);
                        DebugLog.debug("Push", "UPDPush message_receive msgId : " + msgId);
                        DebugLog.debug("Push", "UPDPush message_receive payload : " + payload);
                    }
                    // The received fields go into a PushMessage in appId, msgId, payload order,
                    // and PushMessageWrapper converts it before PushManager2 handles it.
                    PushManager2.handlePushMessage(PushMessageWrapper.wrapPayload(
                            new PushMessage(appId, msgId, payload)));
                } else {
                    if(DebugLog.debugEnabled) DebugLog.debug("Push", "UPDPush onStartCommand else.");
                    // Unknown actions are re-sent as a broadcast carrying a fixed set of copied
                    // extras, and setPackage confines delivery to receivers inside this app.
                    Intent updIntent = newIntent(intent);
                    updIntent.setPackage(getPackageName());
                    updIntent.putExtra("type", action);
                    sendBroadcast(updIntent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Builds the forwarded intent under a fixed receive action, carrying the original action as
     * "type" plus the original string extras; an extra missing from the source is copied as null.
     */
    private Intent newIntent(Intent intent) {
        Intent updIntent = new Intent("com.evrovan.test.action.message.RECEIVE");
        updIntent.putExtra("type", intent.getAction());
        updIntent.putExtra("clientid",
                intent.getStringExtra("clientid"));
        updIntent.putExtra("msg", intent.getStringExtra("msg"));
        updIntent.putExtra("title",
                intent.getStringExtra("title"));
        updIntent.putExtra("text",
                intent.getStringExtra("text"));
        updIntent.putExtra("payload",
                intent.getStringExtra("payload"));
        updIntent.putExtra("url",
                intent.getStringExtra("url"));
        updIntent.putExtra("app_id",
                intent.getStringExtra("app_id"));
        updIntent.putExtra("message_id",
                intent.getStringExtra("message_id"));
        return updIntent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
}
