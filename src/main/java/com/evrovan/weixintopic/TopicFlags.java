package com.evrovan.weixintopic;

/**
 * Process-wide switches of the news tabs, set by one screen and read by the next one shown.
 */
public class TopicFlags {
    /** The subscribe tip asked to go to the subscription channel. */
    public static boolean gotoSubChannel;
    /** The entry screen was reached from the subscription guide dialog. */
    public static boolean fromSubGuide;
    /** The user has subscriptions but has not seen the subscription feature hint yet. */
    public static boolean featureC;
    /** The video tab goes back to its first page when shown again. */
    public static boolean resetPositionOnResume;
}
