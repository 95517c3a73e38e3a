package com.video.player;

/**
 * 播放器的全局设置，Application 启动时写入。
 */
public class PlayerConfig {

    private static volatile String userAgent;

    /** 播放器请求视频时带的 User-Agent。 */
    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    public static String getUserAgent() {
        return userAgent;
    }
}
