package com.evrovan.activity.src.push;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RomUtils;
import com.meizu.cloud.pushsdk.PushManager;
import com.taltevel.common.util.DateUtils;

/**
 * Meizu push, used on Flyme only. The push id arrives in MeizuPushMsgReceiver.onRegisterStatus.
 */
public class MeizuPushHelper {

    private static final String APP_ID = "YOUR_MEIZU_APP_ID";
    private static final String APP_KEY = "YOUR_MEIZU_APP_KEY";

    /**
     * Registers when push is on and unregisters when it is off. Failures are only printed.
     */
    public static void registerMeizu(Context context, boolean enabled) {
        if (context == null || !RomUtils.isFlyme()) {
            return;
        }
        try {
            if (enabled) {
                PushManager.register(context.getApplicationContext(), APP_ID, APP_KEY);
            } else {
                PushManager.unRegister(context.getApplicationContext(), APP_ID, APP_KEY);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns Meizu's delivery on or off for the stored push id; without an id it registers first.
     */
    public static void switchMeizuPush(Context context, boolean on) {
        if (context == null || !RomUtils.isFlyme()) {
            return;
        }
        try {
            String pushId = PushPreferences.getInstance().getMeizuRegId();
            if (TextUtils.isEmpty(pushId)) {
                registerMeizu(context, on);
                return;
            }
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "switch meizu push : " + on);
            }
            PushManager.switchPush(context.getApplicationContext(), APP_ID, APP_KEY, pushId, on);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as JPushHelper.saveRegistrationId, under Meizu keys: a new id or a new day sends
     * the active report.
     */
    public static void saveMeizuPushId(Context context, String pushId) {
        if (context == null || TextUtils.isEmpty(pushId)) {
            return;
        }
        String current = PushPreferences.getString("push_id_meizu", "");
        long oldDayNumber = PushPreferences.getLong("push_id_pb_day_meizu", 0L);
        long todayDayNumber = DateUtils.getTodayDateNumber();

        PushPreferences.putString("push_id_meizu", pushId);
        PushPreferences.putLong("push_id_pb_day_meizu", todayDayNumber);

        if (oldDayNumber != todayDayNumber || !TextUtils.equals(current, pushId)) {
            PushReporter.sendActiveReport();
        }
    }
}
