package com.evrovan.weixintopic;

/**
 * Pending refreshes of the feed channels; a channel's fragment clears its flag when it refreshes.
 */
public class RefreshFlags {
    public static boolean homeChannelNeedRefresh;
    public static boolean subChannelNeedRefresh;
    public static boolean subListNeedRefresh;
}
