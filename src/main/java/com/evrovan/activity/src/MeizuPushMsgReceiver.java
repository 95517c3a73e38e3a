/*
 * Receives callbacks from the vendor push SDK and routes the few that carry data into the app's
 * push layer. Pass-through messages with a non-empty body go to PushManager2 as local messages.
 * Notification arrivals and clicks are reported through PushManager2 with the task id and custom
 * payload. A registration result stores the push id through MeizuPushHelper. The other callbacks
 * only write debug logs or do nothing, and the notification builder hook sets the small status-bar
 * icon.
 */
package com.evrovan.activity.src;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.evrovan.activity.src.push.MeizuPushHelper;
import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.activity.src.push.PushMessageWrapper;
import com.evrovan.utils.DebugLog;

public class MeizuPushMsgReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegister(Context context, String s) {
    }

    @Override
    public void onMessage(Context context, String s) {
        if(DebugLog.debugEnabled){
            DebugLog.debug("Push","onMessage 1.");
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        if(DebugLog.debugEnabled){
            DebugLog.debug("Push","onMessage 2.");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        if(DebugLog.debugEnabled){
            DebugLog.debug("Push","onNotifyMessageArrived");
        }
    }

    /**
     * In this three-argument variant, s holds the message body and s1 the platform extras; only s
     * is passed downstream.
     */
    @Override
    public void onMessage(Context context, String s, String s1) {
        if(DebugLog.debugEnabled){
            DebugLog.debug("Push","msg : "+s);
            DebugLog.debug("Push","platformExtra : "+s1);
        }
        // The message is dropped if the body is empty or auto-notify is disabled, and nothing
        // keeps it for later.
        if (!TextUtils.isEmpty(s) && PushManager2.isAutoNotifyEnabled()) {
            PushManager2.handlePushMessage(PushMessageWrapper.wrapLocalMessage(s));
        }
    }

    @Override
    public void onUnRegister(Context context, boolean b) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        if (DebugLog.debugEnabled) {
            DebugLog.info("Push", "MeizuPushId : " + registerStatus.getPushId());
        }
        // A null status skips the save, so any push id stored earlier stays in place.
        if (registerStatus != null) {
            MeizuPushHelper.saveMeizuPushId(context, registerStatus.getPushId());
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        if(DebugLog.debugEnabled){
            DebugLog.debug("Push", "title : "+mzPushMessage.getTitle());
            DebugLog.debug("Push", "content : "+mzPushMessage.getContent());
            DebugLog.debug("Push", "selfDefineContentString : "+mzPushMessage.getSelfDefineContentString());
        }
        // Both the task id and the custom payload must be non-empty before anything is reported; a
        // notification lacking either goes no further than the debug log.
        String taskId = mzPushMessage.getTaskId();
        if(TextUtils.isEmpty(taskId)){
            return;
        }
        String data = mzPushMessage.getSelfDefineContentString();
        if(TextUtils.isEmpty(data)){
            return;
        }
        // The same 6 is passed in the click report below, so shows and clicks from this receiver
        // carry the same tag.
        PushManager2.reportPushShow(taskId, 6, data);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        if(DebugLog.debugEnabled){
            DebugLog.debug("Push", "title : "+mzPushMessage.getTitle());
            DebugLog.debug("Push", "content : "+mzPushMessage.getContent());
            DebugLog.debug("Push", "selfDefineContentString : "+mzPushMessage.getSelfDefineContentString());
        }
        String taskId = mzPushMessage.getTaskId();
        if(TextUtils.isEmpty(taskId)){
            return;
        }
        String data = mzPushMessage.getSelfDefineContentString();
        if(TextUtils.isEmpty(data)){
            return;
        }
        // The payload is acted on first, and then the click is reported with the same task id and
        // payload.
        PushManager2.handleNotificationAction(context, data);
        PushManager2.reportPushClick(taskId, 6, data);
    }


    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        if(DebugLog.debugEnabled){
            DebugLog.debug("Push","onNotificationDeleted");
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        if(DebugLog.debugEnabled){
            DebugLog.debug("Push", "switchNotificationMessage: "+pushSwitchStatus.isSwitchNotificationMessage());
            DebugLog.debug("Push", "switchThroughMessage: "+pushSwitchStatus.isSwitchThroughMessage());
        }
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // The SDK calls this while it builds a notification; only the small status-bar icon is
        // replaced, and every other builder setting stays as the SDK left it.
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.mz_push_notification_small_icon);
    }
}
