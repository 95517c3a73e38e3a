/*
 * Receives callbacks from the Xiaomi push SDK: registration results, pass-through messages, and
 * notification arrival and click events. A successful register command that carries a non-empty id
 * stores the id through PushPreferences. It sends an active report only when the stored day or the
 * stored id differs from the current one. Pass-through content goes to PushManager2 as a wrapped
 * message. Notification events go to PushManager2 as an action and as show or click reports tagged
 * with source 3.
 */
package com.evrovan.activity.src.push;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.DateUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

public class MiPushMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {

    // 接收服务器返回的注册命令结果
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        // Any failure while reading the result is caught and printed, so it does not escape the
        // receiver callback.
        if (message != null) {
            try {
                String command = message.getCommand();
                if ("register".equals(command)) {
                    long code = message.getResultCode();
                    // Result code 0 means success, and the id is the first command argument. A
                    // missing or empty id skips saving, and nothing is logged for it.
                    if (code == 0) {
                        String regId = null;
                        List<String> cms = message.getCommandArguments();
                        if (cms != null && cms.size() > 0) {
                            regId = cms.get(0);
                        }

                        if (!TextUtils.isEmpty(regId)) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log("Push", "regist success regId : " + regId);
                            }
                            saveIdAndPingback(context, regId);
                        }
                    } else {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("Push", "regist fail.");
                        }
                    }
                } else {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("Push", "regist fail, reason : " + message.getReason());
                    }
                }
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }

        // message.getResultCode() == 0, 表示注册成功， 其他值表示注册失败。
        // message.getReason() 表示注册的失败原因。
    }

    private static void saveIdAndPingback(Context context, String regId) {
        if (context != null && !TextUtils.isEmpty(regId)) {
            // The old id and day are read before the new ones are written, so the comparison below
            // sees the previous registration.
            String preRegId = PushPreferences.getString("push_mi_reg_Id", "");
            long lastDay = PushPreferences.getLong("push_id_pb_day_mi", 0);
            long today = DateUtils.getTodayDateNumber();

            PushPreferences.putString("push_mi_reg_Id", regId);
            PushPreferences.putLong("push_id_pb_day_mi", today);

            // Example: if the stored day equals today and the stored id equals regId, no report is
            // sent; a new day, or a changed id on the same day, sends one. On first use the
            // defaults 0 and "" are what get compared.
            boolean needPb = (lastDay != today || !TextUtils.equals(preRegId, regId));

            if (needPb) {
                PushReporter.sendActiveReport();
            }
        }
    }

    // 接收服务器推送的透传消息，返回消息具体内容
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // 透传消息的内容需要开发者有自己的解析逻辑 ，不会直接在通知栏展现

        if (message != null) {
            // Empty content is dropped. Errors thrown while wrapping or handling the message are
            // caught so they stay inside this callback.
            if (!TextUtils.isEmpty(message.getContent())) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("Push", "content : " + message.getContent());
                }

                try {
                    PushManager2.handlePushMessage(PushMessageWrapper.wrapMiPush(message));
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
        }
    }

    // 接收客户端通知消息被点击事件
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushManager2.handleNotificationAction(context, message.getContent());

        // 3: Xiaomi push
        PushManager2.reportPushClick(message.getMessageId(), 3,
                message.getContent());
    }

    // 接收客户端通知消息到达事件
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        PushManager2.reportPushShow(message.getMessageId(), 3,
                message.getContent());
    }


}
