package com.evrovan.udp.push.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.udp.push.util.PushPrefs;

/**
 * The dynamic config the config server hands out (see ConnManager.handleDynamicConfig): when to
 * ask again, the sleep cycle and how many connects it allows on wifi and mobile, and the daily
 * traffic limits (bytes) for http and tcp.
 */
public class ConfigPrefs {
    private static final String FILE = "push_service_dynamic_config";
    private static ConfigPrefs instance;
    private final SharedPreferences sp;

    private ConfigPrefs(Context context) {
        sp = PushPrefs.getPackagePrefs(context, FILE);
    }

    public static synchronized ConfigPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPrefs(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public long getNextUpdateTime() {
        return sp.getLong("next_update_time", 0);
    }

    public void setNextUpdateTime(long time) {
        sp.edit().putLong("next_update_time", time).apply();
    }

    /** Length of one connect-counting cycle, 30 minutes unless the server says otherwise. */
    public long getSleepCycle() {
        return sp.getLong("sleep_cycle", 30 * 60 * 1000L);
    }

    public void setSleepCycle(long sleepCycle) {
        sp.edit().putLong("sleep_cycle", sleepCycle).apply();
    }

    public void setSleepMobileLimit(int limit) {
        sp.edit().putInt("sleep_mobile_limit", limit).apply();
    }

    public void setSleepWifiLimit(int limit) {
        sp.edit().putInt("sleep_wifi_limit", limit).apply();
    }

    /** Connects allowed on wifi within one sleep cycle. */
    public int getWifiConnectLimit() {
        return sp.getInt("sleep_wifi_limit", 10);
    }

    /** Connects allowed on mobile within one sleep cycle. */
    public int getMobileConnectLimit() {
        return sp.getInt("sleep_mobile_limit", 5);
    }

    public void setHttpMobileLimit(int limit) {
        sp.edit().putInt("netflow_http_mobile_limit", limit).apply();
    }

    public void setHttpWifiLimit(int limit) {
        sp.edit().putInt("netflow_http_wifi_limit", limit).apply();
    }

    public void setTcpMobileLimit(int limit) {
        sp.edit().putInt("netflow_tcp_mobile_limit", limit).apply();
    }

    public void setTcpWifiLimit(int limit) {
        sp.edit().putInt("netflow_tcp_wifi_limit", limit).apply();
    }

    public int getHttpLimit(boolean wifi) {
        return sp.getInt(wifi ? "netflow_http_wifi_limit" : "netflow_http_mobile_limit", wifi ? 50 * 1024 * 1024 : 2 * 1024 * 1024);
    }

    public int getTcpLimit(boolean wifi) {
        return sp.getInt(wifi ? "netflow_tcp_wifi_limit" : "netflow_tcp_mobile_limit", wifi ? 50 * 1024 * 1024 : 2 * 1024 * 1024);
    }
}
