/*
 * Wraps the vivo PushClient to turn push on or off, read the SDK's registration id, bind the
 * current auth code as alias, and persist the id. setPushEnabled initializes the client before
 * toggling, while enablePush and disablePush can be called on their own and do not initialize it.
 * Every SDK call runs inside a Throwable catch that only prints the stack trace, so failures never
 * reach callers. setPushEnabled, enablePush, disablePush and getRegId return early on non-vivo
 * devices. saveRegId compares the stored id and day to decide whether to trigger an active report.
 */
package com.evrovan.activity.src.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.activity.src.push.PushPreferences;
import com.evrovan.activity.src.push.PushReporter;
import com.evrovan.utils.AuthUtils;
import com.evrovan.utils.DeviceUtils;
import com.evrovan.utils.LogUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.taltevel.common.util.DateUtils;

/**
 * Vivo提供的Push使用管理
 */

public class VivoPushManager {

    public static void setPushEnabled(Context context, boolean enable) {
        try {
            if (context == null || !DeviceUtils.isVivoDevice()) {
                return;
            }
            // The client is initialized on the application context before each toggle; enablePush
            // and disablePush do not do this themselves.
            PushClient.getInstance(context.getApplicationContext()).initialize();
            if (enable) {
                enablePush(context);
            } else {
                disablePush(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void enablePush(Context context) {
        try {

            if (context == null || !DeviceUtils.isVivoDevice()) {
                return;
            }
            // The outcome comes back through the listener rather than a return value: state 0 is
            // treated as success and any other state is only logged in debug builds, so callers
            // get no feedback.
            PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state != 0) {
                        if (LogUtils.isDebug) {
                            LogUtils.log("Push", "VivoPush 打开push异常 [" + state + "]");
                        }
                    } else {
                        if (LogUtils.isDebug) {
                            LogUtils.log("Push", "VivoPush 打开push成功.");
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void disablePush(Context context) {
        try {
            if (context == null || !DeviceUtils.isVivoDevice()) {
                return;
            }
            // Same state handling as enablePush: 0 counts as success, anything else is only
            // logged.
            PushClient.getInstance(context.getApplicationContext()).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state != 0) {
                        if (LogUtils.isDebug) {
                            LogUtils.log("Push", "VivoPush 关闭push异常 [" + state + "]");
                        }
                    } else {
                        if (LogUtils.isDebug) {
                            LogUtils.log("Push", "VivoPush 关闭push成功");
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. The result is the empty string when the device is not vivo, when the SDK
     * returns null, or when the call throws, for example on a null context.
     */
    public static String getRegId(Context context) {
        String regId = "";
        try {
            if (!DeviceUtils.isVivoDevice()) {
                return regId;
            }
            String pushRid = PushClient.getInstance(context.getApplicationContext()).getRegId();
            if (pushRid != null) {
                return pushRid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return regId;
    }

    /**
     * Unlike the toggle methods, this runs without a vivo-device check. An empty auth code skips
     * binding entirely, and the bind result state is only logged.
     */
    public static void bindAlias(Context context) {
        if (context == null) {
            return;
        }
        try {

            String authCode = AuthUtils.getAuthCode();
            // 授权码正常时绑定alias
            if (!TextUtils.isEmpty(authCode)) {
                if (LogUtils.isDebug) {
                    LogUtils.log("Push", "VivoPush bindAlias. regId : " + authCode);
                }
                PushClient.getInstance(context.getApplicationContext()).bindAlias(authCode, new IPushActionListener() {

                    @Override
                    public void onStateChanged(int state) {
                        if (LogUtils.isDebug) {
                            LogUtils.log("Push", "VivoPush bindAlias [" + state + "]");
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with id A stored on day D, receiving A again on D sends nothing, while receiving A
     * on a later day, or B on D, triggers PushReporter.sendActiveReport.
     */
    public static void saveRegId(Context context, String regId) {
        if (context == null || TextUtils.isEmpty(regId)) {
            return;
        }
        // On first use the stored id defaults to empty, and regId is non-empty here, so the ids
        // differ and a report is sent.
        String oldRegId = PushPreferences.getString("push_vivo_reg_Id", "");
        long day = PushPreferences.getLong("push_id_pb_day_vivo", 0L);
        long today = DateUtils.getTodayDateNumber();

        // Both values are written before the comparison result is used, so the next call compares
        // against this id and day whatever the report does.
        PushPreferences.putString("push_vivo_reg_Id", regId);
        PushPreferences.putLong("push_id_pb_day_vivo", today);

        boolean needPostPushId;
        if (day == today && TextUtils.equals(oldRegId, regId)) {
            needPostPushId = false;
        } else {
            needPostPushId = true;
        }
        if (needPostPushId) {
            // 触发 pushId 上报
            PushReporter.sendActiveReport();
        }
    }

}
