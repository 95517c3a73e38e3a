package com.evrovan.weixintopic;

/**
 * Which channel the news tab switches to when the entry screen shows it; recommend wins.
 */
public class WeixinLaunchFlags {
    public static boolean switchToRecommend;
    public static boolean switchToSubscribe;
}
