/*
 * Receives HMS push callbacks. A new token is saved through HuaweiPushHelper and broadcast.
 * Pass-through messages are wrapped and handed to PushManager2 when auto-notify is on. On
 * notification events, the shown notification is cancelled and the carried message runs as an
 * action, reported with channel code 5. Token and connection-state broadcasts share the action
 * ACTION_UPDATEUI and are told apart by the "type" extra.
 */
package com.evrovan.activity.src.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.activity.src.push.PushMessageWrapper;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NotificationHelper;
import com.taltevel.common.util.VersionUtils;

public class HuaweiPushRevicer extends PushReceiver {

    /**
     * Broadcast action for the UI updates; the "type" extra is 1 for a token and 2 for push state.
     */
    public static final String ACTION_UPDATEUI = "action.updateUI";

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        try {
            // A null bundle throws here, so the token is neither saved nor broadcast.
            String belongId = bundle.getString("belongId");
            if (DebugLog.debugEnabled) {
                DebugLog.print("Push", "belongId\u4e3a:" + belongId);
                DebugLog.print("Push", "Token\u4e3a:" + token);
            }

            // The token is saved before the broadcast, so listeners receive a token that is
            // already stored.
            HuaweiPushHelper.saveToken(context, token);

            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("type", 1);// 1means token
            intent.putExtra("token", token);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            String msgId = bundle.getString("pushNotifyId");
            if (DebugLog.debugEnabled) {
                DebugLog.print("Push", "\u6536\u5230PUSH\u900f\u4f20\u6d88\u606f,msgId:" + msgId);
                DebugLog.print("Push", "\u6536\u5230PUSH\u900f\u4f20\u6d88\u606f,\u6d88\u606f\u5185\u5bb9\u4e3a:" + content);
            }
            // Empty content, or auto-notify being off, drops the message without handling it.
            if (PushManager2.isAutoNotifyEnabled() && !TextUtils.isEmpty(content)) {
                PushMessageWrapper pushMessageWrapper = PushMessageWrapper.wrapLocalText(content);
                PushManager2.handlePushMessage(pushMessageWrapper);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Always returns false, whether or not the message was handled.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        try {
            if (Event.NOTIFICATION_OPENED.equals(event)
                    || Event.NOTIFICATION_CLICK_BTN.equals(event)) {

                // An id of 0 means none was supplied, so nothing is cancelled.
                int pushNotifyId = bundle.getInt("pushNotifyId", 0);
                if (DebugLog.debugEnabled) {
                    DebugLog.print("Push", "\u6536\u5230\u901a\u77e5\u680f\u6d88\u606f\u70b9\u51fb\u4e8b\u4ef6,notifyId:" + pushNotifyId);
                }
                if (pushNotifyId != 0) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // On Android 8.0 and later, the push channel is created before the
                    // notification is cancelled.
                    if (VersionUtils.isAtLeastOreo()) {
                        manager.createNotificationChannel(NotificationHelper.createPushChannel());
                    }
                    manager.cancel(pushNotifyId);
                }
            }

            // This part runs for every event type, not only opens and button clicks; any event
            // whose bundle carries a non-empty "pushMsg" runs the action. The id is read as any
            // type and turned into text, or left null when absent.
            Object notifyId = bundle.get("pushNotifyId");
            String msgId = notifyId != null ? String.valueOf(notifyId) : null;
            String msg = bundle.getString("pushMsg");
            if (PushManager2.isAutoNotifyEnabled() && !TextUtils.isEmpty(msg)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.print("Push", "\u6536\u5230\u901a\u77e5\u680f\u6d88\u606f\u70b9\u51fb\u4e8b\u4ef6,message:" + msg);
                }
                PushManager2.handleNotificationAction(context, msg);
                PushManager2.reportPushClick(msgId, 5, msg);

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The parent handler always runs last, even after an exception above.
        super.onEvent(context, event, bundle);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        if (DebugLog.debugEnabled) {
            // The state is logged only when debug logging is on, but the broadcast below is always
            // sent.
            DebugLog.print("Push", "Push\u8fde\u63a5\u72b6\u6001\u4e3a:" + pushState);
        }
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("type", 2);// 2means push state
            intent.putExtra("pushState", pushState);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
