/*
 * Connects the app to the Umeng push service and decides how its messages are handled. register
 * starts the push agent and saves the device token it returns, sending an active report when the
 * token changed or was last saved on another day. configureHandlers then picks the delivery mode:
 * with autoPush on, custom messages, notification shows and clicks go to PushManager2 inside this
 * process; with it off, delivery goes to UmengPushIntentService instead. Every entry point catches
 * Throwable, so push failures never reach callers.
 */
package com.evrovan.activity.src.push;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.app.stats.UmengStat;
import com.evrovan.utils.DebugLog;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.taltevel.common.util.DateUtils;

public class UmengPushManager {
    /**
     * Registration and handler setup sit in separate try blocks, so a failure while starting the
     * agent still lets configureHandlers run. Registration failures in the first block and in
     * onFailure are dropped without a log.
     */
    public static void register(final Context context, boolean autoPush) {
        try {
            UmengStat.init(context);
            PushAgent pushAgent = PushAgent.getInstance(context);
            pushAgent.setResourcePackageName("com.evrovan.activity.src");

            // Limits how many notifications the agent keeps on screen at once to 10.
            pushAgent.setDisplayNotificationNumber(10);

            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("Push", "startPush umeng device token : " + deviceToken);
                    }
                    // The token arrives asynchronously, after register has already returned.
                    saveDeviceToken(context, deviceToken);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {

                }
            });
        } catch (Throwable e) {
        }
        try {
            configureHandlers(context, autoPush);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null context or an empty token. The new token and today's date number are
     * saved before the check, so the next call compares against this one. Example: the same token
     * saved twice on one day reports once; the same token arriving the next day reports again.
     */
    private static void saveDeviceToken(Context context, String deviceToken) {
        if (context != null && !TextUtils.isEmpty(deviceToken)) {
            String old = PushPreferences.getString("push_id_umeng", "");
            long lastReportDay = PushPreferences.getLong("push_id_pb_day_umeng", 0);
            long curDay = DateUtils.getTodayDateNumber();
            PushPreferences.putString("push_id_umeng", deviceToken);
            PushPreferences.putLong("push_id_pb_day_umeng", curDay);
            // Report again when the token differs or was last reported on another day
            boolean tokenChanged = !(lastReportDay == curDay && TextUtils.equals(old, deviceToken));
            if (tokenChanged) {
                PushReporter.sendActiveReport();
            }
        }
    }

    /**
     * Each branch sets the resource package again, so the package stays set whichever mode is
     * applied last. This method can be called again to switch modes.
     */
    public static void configureHandlers(Context context, boolean autoPush) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        if (autoPush) {
            // Clears any intent service set by the else branch when the mode was previously off.
            pushAgent.setPushIntentServiceClass(null);

            pushAgent.setResourcePackageName("com.evrovan.activity.src");
            pushAgent.setMessageHandler(new UmengMessageHandler() {
                @Override
                public void dealWithCustomMessage(Context context, UMessage uMessage) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("Push", "onMessage.");
                    }
                    try {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("Push", "custom=" + uMessage.custom);
                        }
                        // Any failure while wrapping or handling is logged and kept inside this
                        // handler.
                        PushMessageWrapper pushMessage = PushMessageWrapper.wrapUMessage(uMessage);
                        PushManager2.handlePushMessage(pushMessage);
                    } catch (Throwable e) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.e("Push", e.getMessage());
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public Notification getNotification(Context context, UMessage uMessage) {
                    try {
                        // The show is reported with channel code 2. A reporting failure is ignored
                        // and the default notification is still built.
                        PushManager2.reportPushShow(uMessage.msg_id, 2, uMessage.custom);
                    } catch (Throwable e) {
                    }
                    return super.getNotification(context, uMessage);
                }
            });
            pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {


                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                    try {
                        // The action runs before the click report, so an exception in the action
                        // means the click is not reported.
                        PushManager2.handleNotificationAction(context, msg.custom);
                        PushManager2.reportPushClick(msg.msg_id, 2, msg.custom);
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void dismissNotification(Context context, UMessage msg) {}
            });
        } else {
            // Both handlers are cleared so that only UmengPushIntentService receives messages.
            pushAgent.setMessageHandler(null);
            pushAgent.setNotificationClickHandler(null);
            pushAgent.setResourcePackageName("com.evrovan.activity.src");
            pushAgent.setPushIntentServiceClass(UmengPushIntentService.class);
        }
    }

    public static void notifyAppStart(Context context) {
        try {
            PushAgent.getInstance(context).onAppStart();
        } catch (Throwable e) {
        }
    }

    /**
     * Never returns null: a null or empty registration id, or an exception from the agent, all
     * give "".
     */
    public static String getDeviceToken(Context context) {
        String deviceToken  = "";
        try {
            deviceToken = PushAgent.getInstance(context).getRegistrationId();
            if (TextUtils.isEmpty(deviceToken)) {
                deviceToken = "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return deviceToken;
        }
        // Logging has its own try so that a logging failure cannot lose the token already read.
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.log("Push", "getDeviceToken umeng device token : " + deviceToken);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceToken;
    }
}
