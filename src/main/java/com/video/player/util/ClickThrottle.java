/*
 * Rate-limits clicks with one static timestamp shared by every caller. A call succeeds only when
 * more than the interval in milliseconds has passed since the last success.
 */
package com.video.player.util;

/**
 * 快速点击拦截工具类
 *
 */
public class ClickThrottle {

    private static long lastAcquireTime = 0;

    /**
     * 是否允许点击
     */
    public static boolean tryAcquire () {
        return tryAcquire(1000);
    }

    /**
     * 是否允许点击
     * @param interval 间隔
     */
    public static boolean tryAcquire (long interval) {
        // The timestamp moves only on success, so rejected taps never extend the wait.
        if (System.currentTimeMillis() - lastAcquireTime > interval) {
            lastAcquireTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }
}
