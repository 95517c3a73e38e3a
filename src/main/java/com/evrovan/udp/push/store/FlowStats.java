package com.evrovan.udp.push.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.udp.push.util.NetUtil;
import com.evrovan.udp.push.util.PushPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's push traffic in bytes, by network (wifi/mobile) and by channel (tcp for the push
 * connection, http for the config and report requests). Counts start over each day. The http
 * requests are allowed while today's traffic on the current network stays under the dynamic
 * config's limits.
 */
public class FlowStats {
    private static final String FILE = "push_service_flow";
    private static FlowStats instance;
    private final Context context;
    private final SharedPreferences sp;

    private FlowStats(Context context) {
        this.context = context;
        sp = PushPrefs.getPackagePrefs(context, FILE);
    }

    public static synchronized FlowStats getInstance(Context context) {
        if (instance == null) {
            instance = new FlowStats(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    /** Counts a frame received on the push connection. */
    public void recordFlow(byte[] bytes) {
        if (bytes != null) {
            add("tcp", bytes.length);
        }
    }

    /** Counts an http exchange of the given size. */
    public void recordHttpFlow(long size) {
        add("http", size);
    }

    public boolean isNetworkAllowed() {
        String net = NetUtil.getNetType(context);
        if ("none".equals(net)) {
            return false;
        }
        boolean wifi = "wifi".equals(net);
        ConfigPrefs config = ConfigPrefs.getInstance(context);
        return get("http", net) < config.getHttpLimit(wifi) && get("tcp", net) < config.getTcpLimit(wifi);
    }

    /** Today's counts, e.g. {"date":"20240101","tcp_wifi":120,"http_mobile":0,...}. */
    public synchronized JSONObject getStats() {
        rollDay();
        JSONObject json = new JSONObject();
        try {
            json.put("date", sp.getString("date", ""));
            for (String channel : new String[]{"tcp", "http"}) {
                for (String net : new String[]{"wifi", "mobile"}) {
                    json.put(channel + "_" + net, sp.getLong(channel + "_" + net, 0));
                }
            }
        } catch (JSONException e) {
            // plain values
        }
        return json;
    }

    private synchronized long get(String channel, String net) {
        rollDay();
        return sp.getLong(channel + "_" + net, 0);
    }

    private synchronized void add(String channel, long size) {
        String net = NetUtil.getNetType(context);
        if ("none".equals(net)) {
            return;
        }
        rollDay();
        String key = channel + "_" + net;
        sp.edit().putLong(key, sp.getLong(key, 0) + size).apply();
    }

    private void rollDay() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(sp.getString("date", ""))) {
            sp.edit().clear().putString("date", today).apply();
        }
    }
}
