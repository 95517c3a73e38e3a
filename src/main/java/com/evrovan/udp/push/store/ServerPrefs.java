package com.evrovan.udp.push.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.udp.push.packet.ServerAddress;
import com.evrovan.udp.push.packet.ServerSpeedItem;
import com.evrovan.udp.push.util.PushPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push servers the config server listed, when the list expires, and the servers sorted by
 * connect time, measured separately on wifi and mobile.
 */
public class ServerPrefs {
    private static final String FILE = "push_service_servers";
    private static ServerPrefs instance;
    private final SharedPreferences sp;

    private ServerPrefs(Context context) {
        sp = PushPrefs.getPackagePrefs(context, FILE);
    }

    public static synchronized ServerPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ServerPrefs(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public void clear() {
        sp.edit().clear().apply();
    }

    public void saveServers(ServerAddress[] servers) {
        sp.edit().putString("servers", toJson(servers)).apply();
    }

    public ServerAddress[] getServers() {
        return fromJson(sp.getString("servers", null));
    }

    /** Expiry time in ms as text; "0" when no list was saved. */
    public String getExpireTime() {
        return sp.getString("expire_time", "0");
    }

    public void setExpireTime(String time) {
        sp.edit().putString("expire_time", time).apply();
    }

    public void saveSpeedResults(boolean wifi, ServerSpeedItem[] items) {
        ServerAddress[] servers = new ServerAddress[items.length];
        for (int i = 0; i < items.length; i++) {
            servers[i] = new ServerAddress(items[i].getHost(), items[i].getPort());
        }
        sp.edit().putString(wifi ? "sorted_wifi" : "sorted_mobile", toJson(servers)).apply();
    }

    public ServerAddress[] getSortedServers(boolean wifi) {
        return fromJson(sp.getString(wifi ? "sorted_wifi" : "sorted_mobile", null));
    }

    private static String toJson(ServerAddress[] servers) {
        JSONArray array = new JSONArray();
        if (servers != null) {
            try {
                for (ServerAddress s : servers) {
                    array.put(new JSONObject().put("host", s.getHost()).put("port", s.getPort()));
                }
            } catch (JSONException e) {
                // plain values
            }
        }
        return array.toString();
    }

    private static ServerAddress[] fromJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            ServerAddress[] servers = new ServerAddress[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                servers[i] = new ServerAddress(item.getString("host"), item.getString("port"));
            }
            return servers;
        } catch (JSONException e) {
            return null;
        }
    }
}
