package com.evrovan.udp.push.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.udp.push.util.PushPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's push settings sent with the login (show notifications, ring, vibrate) and whether
 * the message dedup database exists.
 */
public class PushSettings {
    private static PushSettings instance;
    private final Context context;
    private final SharedPreferences sp;

    private PushSettings(Context context) {
        this.context = context;
        sp = PushPrefs.getPackagePrefs(context, "push_service_setting");
    }

    public static synchronized PushSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PushSettings(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public String getSettings() {
        JSONObject json = new JSONObject();
        try {
            json.put("display", PushPrefs.isNotiDisplay(context) ? 1 : 0);
            json.put("ring", PushPrefs.isNotiRing(context) ? 1 : 0);
            json.put("vibrate", PushPrefs.isNotiVibrate(context) ? 1 : 0);
        } catch (JSONException e) {
            // plain values
        }
        return json.toString();
    }

    public boolean isDbFileExists() {
        return sp.getBoolean("db_file_exists", false);
    }

    public void setDbFileExists(boolean exists) {
        sp.edit().putBoolean("db_file_exists", exists).apply();
    }
}
