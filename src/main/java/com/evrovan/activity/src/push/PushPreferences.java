/*
 * Wraps the private pref_push SharedPreferences file in a lazily created singleton. It offers
 * typed read/write helpers and named accessors for push registration ids, the last receive time
 * and the daily message limit. The static helpers go through getInstance(), which creates the
 * instance and the shared prefs handle on first use. Each write calls commit(), so it completes
 * synchronously before returning.
 */
package com.evrovan.activity.src.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.app.SogouApplication;

public class PushPreferences {
    private static PushPreferences instance = null;
    private PushPreferences() {
        prefs = createPreferences();
    }
    /**
     * Synchronized so concurrent first calls build a single instance; it also rebuilds prefs
     * whenever that field is null.
     */
    public static synchronized PushPreferences getInstance() {
        if (instance == null) {
            instance = new PushPreferences();
        }
        if (prefs == null) {
            prefs = createPreferences();
        }
        return instance;
    }
    /**
     * Static and shared by all callers. It needs the application instance, so it is filled on the
     * first getInstance() call rather than at class load.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences createPreferences() {
        return SogouApplication.getInstance().getSharedPreferences(
                "pref_push", Context.MODE_PRIVATE);
    }
    public static void putString(String key, String value) {
        getInstance().commitString(key, value);
    }
    public void commitString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
    public static String getString(String key, String defValue) {
        return getInstance().readString(key, defValue);
    }
    public String readString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
    public void commitInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }
    public int readInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
    public static void putLong(String key, long value) {
        getInstance().commitLong(key, value);
    }
    public void commitLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
    public static Long getLong(String key, long defValue) {
        return getInstance().readLong(key, defValue);
    }
    public Long readLong(String key, long defValue) {
        // The primitive long from getLong is boxed into the Long return value.
        return prefs.getLong(key, defValue);
    }
    public String getClientId() {
        return readString("push_clientId", "");
    }
    public String getMiRegId() {
        return readString("push_mi_reg_Id", "");
    }
    public String getOppoRegId() {
        return readString("push_oppo_reg_Id", "");
    }
    public String getHuaweiRegId() {
        return readString("push_id_huawei", "");
    }
    public String getMeizuRegId() {
        return readString("push_id_meizu", "");
    }
    public void updateLastReceiveTime() {
        commitLong("push_receive_last_message_time",
                System.currentTimeMillis());
    }
    public long getLastReceiveTime() {
        // Returns 0 until updateLastReceiveTime has run at least once.
        return readLong("push_receive_last_message_time", 0L);
    }
    public void setMaxCountEveryday(int count) {
        commitInt("push_message_max_count_everyday", count);
    }
    public int getMaxCountEveryday() {
        // The limit is 30 when no value has been stored.
        return readInt("push_message_max_count_everyday",
                30);
    }
    public String getJpushId() {
        return readString("push_id_jpush", "");
    }
}
