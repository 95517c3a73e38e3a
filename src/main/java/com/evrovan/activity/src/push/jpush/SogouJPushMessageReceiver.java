/*
 * Receives JPush SDK callbacks. Custom messages are wrapped and handed to PushManager2. For
 * notification arrival, open and dismiss, the action is pulled out of the notification's JSON
 * extras and reported as a show, click or dismiss with the message id; the open event also runs
 * the action. Registration ids go to JPushHelper.saveRegistrationId, while connection and command
 * results are only logged.
 */
package com.evrovan.activity.src.push.jpush;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.activity.src.push.PushMessageWrapper;
import com.evrovan.utils.DebugLog;

import org.json.JSONObject;

public class SogouJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage message) {
        super.onMessage(context, message);
        if (DebugLog.isDebugEnabled) {
            DebugLog.debug("Push","JPush payload : " + message.message);
        }
        // The wrapper gets 8, the same value every report call in this receiver passes.
        if (message != null) {
            PushManager2.handlePushMessage(PushMessageWrapper.wrapJPush(8, message));
        }
    }

    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        // Defers entirely to the superclass, so notification building keeps the SDK's default.
        return super.getNotification(context, notificationMessage);
    }

    /**
     * Returns the "action" field of the extras JSON, or an empty string when the extras are null,
     * empty or invalid JSON, or lack that field (optString gives "" for a missing key). For
     * example, {"action":"open"} gives "open" and {"id":1} gives "".
     */
    private String getExtraActionValue(String notificationExtras) {
        String action = "";
        if (!TextUtils.isEmpty(notificationExtras)) {
            try {
                JSONObject jsonObject = new JSONObject(notificationExtras);
                action = jsonObject.optString("action");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return action;
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        if (DebugLog.isDebugEnabled) {
            DebugLog.debug("Push","JPush extra : " + notificationMessage.notificationExtras);
        }

        // Opens whose extras give no action are neither handled nor reported. Any Throwable is
        // swallowed so the SDK callback returns normally.
        try {
            String action = getExtraActionValue(notificationMessage.notificationExtras);
            if (!TextUtils.isEmpty(action)) {
                // Both calls share one try, so if handling throws, the click report below is
                // skipped.
                PushManager2.handleNotificationAction(context, action);
                PushManager2.reportPushClick(notificationMessage.msgId, 8, action);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        if (DebugLog.isDebugEnabled) {
            DebugLog.debug("Push","JPush extra : " + notificationMessage.notificationExtras);
        }
        try {
            String action = getExtraActionValue(notificationMessage.notificationExtras);
            if (!TextUtils.isEmpty(action)) {
                // Arrival is only counted here; nothing is opened.
                PushManager2.reportPushShow(notificationMessage.msgId, 8, action);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
        if (DebugLog.isDebugEnabled) {
            DebugLog.debug("Push","JPush extra : " + notificationMessage.notificationExtras);
        }
        try {
            String action = getExtraActionValue(notificationMessage.notificationExtras);

            if (!TextUtils.isEmpty(action)) {
                PushManager2.reportPushDismiss(notificationMessage.msgId, 8, action);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);

        if (DebugLog.isDebugEnabled) {
            DebugLog.debug("Push","JPush registrationId : " + registrationId);
        }

        // Null or empty ids are dropped inside saveRegistrationId, so no check is made here.
        JPushHelper.saveRegistrationId(context, registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnect) {
        super.onConnected(context, isConnect);
        if (DebugLog.isDebugEnabled) {
            DebugLog.debug("Push","JPush isConnected : " + isConnect);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        if (DebugLog.isDebugEnabled) {
            DebugLog.debug("Push","JPush cmdMessage : " + cmdMessage.toString());
        }
    }

}
