/*
 * Holds player flags in a lazily created singleton. getInstance is synchronized, so concurrent
 * first calls share one instance.
 */
package com.video.player.util;

/**
 * 播放器状态管理（单例）
 */
public class PlayerState {
    private static PlayerState instance;
    /**
     * Read by PlayerUtils.showWifiToast to decide whether to warn.
     */
    private boolean wifiTipShown = false; // 非WiFi网络下是否提示
    private int savedPosition = -1;

    private PlayerState() {}

    public static synchronized PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerState();
        }
        return instance;
    }

    public boolean isWifiTipShown() {
        return wifiTipShown;
    }

    public void setWifiTipShown(boolean wifiTipShown) {
        this.wifiTipShown = wifiTipShown;
    }

    public void reset() {
        wifiTipShown = false;
        // Restores both fields to their starting values.
        savedPosition = -1;
    }
}
