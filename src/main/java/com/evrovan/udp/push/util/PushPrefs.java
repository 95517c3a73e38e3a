/*
 * Reads and writes the SDK's own settings as static accessors over one SharedPreferences file per
 * package, "<package>.push_service_setting", opened in private mode through getPackagePrefs. Each
 * accessor checks for a null Context first. On null, setters do nothing and getters return a fixed
 * fallback, which is not always the same as the value used for an absent key. Writes go through
 * apply(). getPrefs and getPrefsMultiProcess build the same file name for an explicitly given
 * package, so PushSdkUtil can use them to read another app's copy of this file.
 */
package com.evrovan.udp.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Push服务相关的SharedPreference集合，用于存储SDK自身需要的各项数据。SharedPreference的作用域为本Package内，由PackageName区分。
 * 
 */
public class PushPrefs {

    /**
     * 以多进程方式读取preferences
     */
    public static SharedPreferences getPrefsMultiProcess(Context context,
            String packageName, String name) {
        // The file name is packageName + "." + name. The method returns null when the context is
        // null or either string is empty, so callers must check the result. MODE_MULTI_PROCESS
        // makes Android reload the file from disk on each getSharedPreferences call, so changes
        // written by other processes are seen. It is combined here with the MODE_WORLD_READABLE
        // flag.
        if (context != null && !TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(name)) {
            return context.getSharedPreferences(packageName + "." + name,
                    Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        }
        return null;
    }

    public static SharedPreferences getPackagePrefs(Context context, String name) {
        // The name prefix is the caller's own package. With PUSH_SERVICE_SETTING this gives
        // "<pkg>.push_service_setting", the same file whose .xml PushSdkUtil.getPrefsLastModified
        // inspects. Null is returned only for a null context or an empty name. Every accessor
        // below checks the context first and passes a non-empty constant, so they never receive
        // null from here.
        if (context != null && !TextUtils.isEmpty(name)) {
            return context.getSharedPreferences(context.getPackageName() + "." + name, Context.MODE_PRIVATE);
        }
        return null;
    }
    
    /**
     * 获取preferences
     */
    public static SharedPreferences getPrefs(Context context,
            String packageName, String name) {
        // Uses the same naming as getPackagePrefs, but the package is given explicitly.
        // PushSdkUtil.findPackageByAppId calls it with another app's package context and package
        // name to open the file that app wrote through getPackagePrefs.
        if (context != null && !TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(name)) {
            return context.getSharedPreferences(packageName + "." + name,
                    Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Every accessor below uses this one file name, so keys from all setters share a single file
     * and must stay distinct.
     */
    private static final String PUSH_SERVICE_SETTING = "push_service_setting";

    public static void setMapSdkState(Context context, boolean state) {
        // A null context is ignored silently, and every setter below follows the same pattern.
        if (context == null) {
            return;
        }
        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        SharedPreferences.Editor editorMaster = masterSp.edit();
        editorMaster.putBoolean("map_sdk_state", state);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // later getter in the same process sees the new value even before the write finishes.
        editorMaster.apply();
    }

    public static void setPushServiceEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        SharedPreferences.Editor editorMaster = masterSp.edit();
        editorMaster.putBoolean("push_service_enabled", enabled);
        editorMaster.apply();
    }

    /**
     * def is used only when the key is absent; PushSdkUtil.checkPushEnabled passes the manifest
     * PushServiceEnabledDefault value here. A null context returns false whatever def is.
     */
    public static final boolean isPushServiceEnabled(Context context,
            boolean def) {
        if (context == null) {
            return false;
        }

        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return masterSp.getBoolean("push_service_enabled", def);
    }

    public static final boolean isNotiDisplay(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        // An absent key reads as true, so display stays on until setNotiDisplay(false) is called.
        // A null context still gives false.
        return masterSp.getBoolean("noti_display", true);
    }

    public static void setNotiDisplay(Context context, boolean enabled) {
        if (context == null) {
            return;
        }

        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        SharedPreferences.Editor editorMaster = masterSp.edit();
        editorMaster.putBoolean("noti_display", enabled);
        editorMaster.apply();
    }

    public static final boolean isNotiRing(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        // No setter for noti_ring or noti_vibrate exists in this class, so both read as true while
        // absent.
        return masterSp.getBoolean("noti_ring", true);
    }

    public static final boolean isNotiVibrate(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return masterSp.getBoolean("noti_vibrate", true);
    }

    /**
     * The parameter is named enabled but holds the network type string, which is stored as-is
     * under last_net_type.
     */
    public static void setLastNetType(Context context, String enabled) {
        if (context == null) {
            return;
        }

        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        masterSp.edit().putString("last_net_type", enabled).apply();
    }

    public static long getCommlogUploadNextTime(Context context) {
        if (context == null) {
            // Returns 0 both for a null context and when nothing has been stored yet.
            return 0l;
        }

        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return masterSp.getLong("commlog_upload_next_time", 0l);
    }

    public static boolean isMapSdkState(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences masterSp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return masterSp.getBoolean("map_sdk_state", false);
    }

    /**
     * 保存下次连接的时间点
     */
    public static void setNextConnectTime(Context context, long nextConnectTime) {
        // The key is spelled "next_connext_time". getNextConnectTime reads the same spelling, so
        // the two must change together.
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        sp.edit().putLong("next_connext_time", nextConnectTime).apply();
    }

    public static void setConnected(Context context, boolean connected) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        sp.edit().putBoolean("is_connected", connected).apply();
    }

    /**
     * setClientId and saveClientId both write "client_id", and getClientId reads it back.
     */
    public static void setClientId(Context context, String clientId) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        sp.edit().putString("client_id", clientId).apply();
    }

    public static void setNextLogTime(Context context, long nextLogTime) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        sp.edit().putLong("next_log_time", nextLogTime).apply();
    }

    public static void setCommlogUploadNextTime(Context context,
            long nextLogTime) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        sp.edit().putLong("commlog_upload_next_time", nextLogTime).apply();
    }


    /**
     * Unlike most getters here, a null context and an absent key both give true.
     */
    public static boolean isErrologUploadFlag(Context context) {
        if (context == null) {
            return true;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getBoolean("errolog_upload_flag", true);
    }

    public static void setErrologUploadFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        // Both keys go through one editor, so the flag and a fresh next_log_time of now are
        // applied together. This replaces any value stored earlier through setNextLogTime.
        sp.edit().putBoolean("errolog_upload_flag", flag)
                .putLong("next_log_time", System.currentTimeMillis()).apply();
    }

    public static boolean isCommlogUploadFlag(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getBoolean("commlog_upload_flag", false);
    }

    public static void setCommlogUploadFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        // Setting the commlog flag also sets commlog_upload_next_time to now. That replaces any
        // value from setCommlogUploadNextTime, and getCommlogUploadNextTime then returns the new
        // time.
        sp.edit().putBoolean("commlog_upload_flag", flag)
                .putLong("commlog_upload_next_time", System.currentTimeMillis())
                .apply();
    }

    public static boolean isActiveEnabled(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getBoolean("active_enable", false);
    }

    public static void setActiveEnabled(Context context, boolean flag) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        sp.edit().putBoolean("active_enable", flag).apply();
    }

    public static String getSdkVersion(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getString("sdk_version", "");
    }

    public static void setSdkVersion(Context context, String versionName) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        sp.edit().putString("sdk_version", versionName).apply();
    }

    /**
     * PushSdkUtil.checkPushEnabled reads "priority" from this file and treats 0 as not yet
     * computed. Storing 0 here therefore makes it recompute on its next call.
     */
    public static void setPriority(Context context, long priority) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        sp.edit().putLong("priority", priority).apply();
    }

    /**
     * 保存ClientId
     */
    public static void saveClientId(Context context, String clientId) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("client_id", clientId);
        editor.apply();
    }

    /**
     * 获取ClientId
     */
    public static String getClientId(Context context) {
        // A null context and an absent key both give "".
        String clientId = "";
        if (context == null) {
            return clientId;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        clientId = sp.getString("client_id", "");
        return clientId;
    }

    /**
     * 保存下次激活时间
     */
    public static void setNextActiveTime(Context context, long nextActiveTime) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("next_active_time", nextActiveTime);
        editor.apply();
    }

    /**
     * 获取下次激活时间
     */
    public static long getNextActiveTime(Context context) {
        // A null context gives -1 while an absent key gives 0, so a caller can tell the two cases
        // apart.
        if (context == null) {
            return -1;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getLong("next_active_time", 0);
    }

    /**
     * 保存下次置为未激活状态的时间
     */
    public static void setNextInactiveTime(Context context,
            long nextInactiveTime) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("next_inactive_time", nextInactiveTime);
        editor.apply();
    }

    /**
     * 下次置为未激活状态的时间
     */
    public static long getNextInactiveTime(Context context) {
        // Uses the same -1 for null context and 0 for absent key as getNextActiveTime.
        if (context == null) {
            return -1;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getLong("next_inactive_time", 0);
    }

    /**
     * 保存前一次的连接成功的时间
     */
    public static void setLastConnectTime(Context context, long connectedTime) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_connect_time", connectedTime);
        editor.apply();
    }

    /**
     * 获取前一次的连接成功的时间
     */
    public static long getLastConnectTime(Context context) {
        // Returns 0 both for a null context and when no connection time has been stored.
        if (context == null) {
            return 0;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getLong("last_connect_time", 0);
    }

    /**
     * 获取下次连接的时间点
     */
    public static long getNextConnectTime(Context context) {
        if (context == null) {
            return 0;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getLong("next_connext_time", 0);
    }

    /**
     * 保存WiFi切换次数
     */
    public static void setWifiNums(Context context, int num) {
        // Overwrites the stored count; incrementing is left to the caller. For example, read 3
        // with getWifiNums, then call setWifiNums(4). setMobileNums works the same way.
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("wifi_nums", num);
        editor.apply();
    }

    public static int getWifiNums(Context context) {
        if (context == null) {
            return 0;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getInt("wifi_nums", 0);
    }

    /**
     * 保存移动网络切换次数
     */
    public static void setMobileNums(Context context, int num) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("mobile_nums", num);
        editor.apply();
    }

    public static int getMobileNums(Context context) {
        if (context == null) {
            return 0;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        return sp.getInt("mobile_nums", 0);
    }

    public static void setLastActiveTime(Context context, long ts) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = getPackagePrefs(context,
                PUSH_SERVICE_SETTING);
        // last_active_ts has no getter in this class.
        sp.edit().putLong("last_active_ts", ts).apply();
    }
}
