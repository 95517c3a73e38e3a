/*
 * Handles two vivo push SDK callbacks. When a notification is tapped, it opens the message's skip
 * content and then reports the click. When a new registration id arrives, it binds the auth-code
 * alias and stores the id through VivoPushManager.
 */
package com.evrovan.activity.src.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.activity.src.push.PushHelper;
import com.evrovan.utils.LogUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * Vivo的PushReceiver实现类
 */
public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context,
                                             UPSNotificationMessage msg) {
        long msgId = msg.getMsgId();
        String customContent = msg.getSkipContent();
        if (LogUtils.isDebug) {
            LogUtils.log("Push", "VivoPush 通知点击 msgId " + msgId + " ;customContent=" + customContent);
        }
        // A tap needs both a nonzero message id and non-empty skip content; a tap missing either
        // does nothing beyond the optional debug log.
        if (msgId != 0 && !TextUtils.isEmpty(customContent)) {
            // 先跳转, 然后push打点
            PushHelper.openPushContent(context, customContent);
            PushHelper.reportPushClick(String.valueOf(msgId), 7, customContent);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        if (LogUtils.isDebug) {
            LogUtils.log("Push", "VivoPush regId : " + regId);
        }
        // A null or empty id skips both alias binding and storage.
        if (!TextUtils.isEmpty(regId)) {
            VivoPushManager.bindAlias(context);
            VivoPushManager.saveRegId(context, regId);
        }
    }
}
