package com.evrovan.search.rubbishcleaner.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.app.AlarmReceiver;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.taltevel.common.util.AppContext;

import java.util.Calendar;

/**
 * Keeps the rubbish-clean reminder config of the server's local_push entry (sig, push_time, json)
 * and sets its alarm. When the alarm at push_time fires, AlarmReceiver turns the reminder off.
 */
public class CleanerReminder {
    private static final String KEY_SIG = "rubbish_clean_remind_sig";
    private static final String KEY_PUSH_TIME = "rubbish_clean_remind_push_time";
    private static final String KEY_JSON = "rubbish_clean_remind_json";
    private static final String KEY_ENABLED = "rubbish_clean_remind_enabled";
    private static final String KEY_FLAG = "rubbish_clean_remind_flag";

    /**
     * Sets the alarm at push_time when the reminder is enabled, flagged (the app was started from
     * the input method) and a config is saved. A push_time already passed today is set for
     * tomorrow.
     */
    public static void checkRemind() {
        if (!isTrue(KEY_ENABLED) || !isTrue(KEY_FLAG)) {
            return;
        }
        KeyValueStore2 store = KeyValueStore2.getInstance();
        if (TextUtils.isEmpty(store.getString(KEY_JSON))) {
            return;
        }
        Calendar calendar = parsePushTime(store.getString(KEY_PUSH_TIME));
        if (calendar == null) {
            return;
        }
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent());
        }
    }

    public static void setRemindFlag(boolean flag) {
        KeyValueStore2.getInstance().putString(KEY_FLAG, flag ? "1" : "0");
    }

    /** The signature of the last handled config, null when none was handled. */
    public static String getSavedSig() {
        return KeyValueStore2.getInstance().getString(KEY_SIG);
    }

    /**
     * The config with this signature holds no reminder: the signature is kept, so the same config
     * is not handled again, and the saved reminder and its alarm go away.
     */
    public static void clearReminder(String sig) {
        KeyValueStore2 store = KeyValueStore2.getInstance();
        store.putString(KEY_SIG, sig);
        store.remove(KEY_PUSH_TIME);
        store.remove(KEY_JSON);
        setEnabled(false);
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(alarmIntent());
        }
    }

    /** Saves a new config, turns the reminder on and sets its alarm. */
    public static void saveReminder(String sig, String pushTime, String json) {
        KeyValueStore2 store = KeyValueStore2.getInstance();
        store.putString(KEY_SIG, sig);
        store.putString(KEY_PUSH_TIME, pushTime);
        store.putString(KEY_JSON, json);
        setEnabled(true);
        checkRemind();
    }

    public static void setEnabled(boolean enabled) {
        KeyValueStore2.getInstance().putString(KEY_ENABLED, enabled ? "1" : "0");
    }

    private static boolean isTrue(String key) {
        return "1".equals(KeyValueStore2.getInstance().getString(key));
    }

    /**
     * push_time is "HH:mm" or an hour alone, e.g. "20:30" or "20"; anything else gives null.
     */
    private static Calendar parsePushTime(String pushTime) {
        if (TextUtils.isEmpty(pushTime)) {
            return null;
        }
        try {
            String[] parts = pushTime.trim().split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
            calendar.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Same request code and action each time, so a new alarm replaces the old one. */
    private static PendingIntent alarmIntent() {
        Context context = getContext();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AlarmReceiver.ACTION_RUBBISH_CLEAN);
        return PendingIntent.getBroadcast(context, AlarmReceiver.REQUEST_CODE_RUBBISH_CLEAN, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Context getContext() {
        return AppContext.getContext().getApplicationContext();
    }
}
