/*
 * Holds the description of one video (address, name, page, source id, play type and mode, size,
 * live flag) as public mutable fields. Static null-safe helpers read a possibly null VideoInfo and
 * fall back to 0, "" or false instead of throwing. The type and mode predicates are built on these
 * helpers, so a null argument behaves like type 0 and mode 0. Static factories fill different
 * subsets of the fields and leave the rest at their defaults.
 */
package com.video.player.sogo;

public class VideoInfo {

    /**
     * With null, getPlayType returns 0, so this is false while isNotTypeThree(null) is true.
     */
    public static boolean isTypeThree(VideoInfo videoInfo) {
        return getPlayType(videoInfo) == 3;
    }

    /**
     * True for a null argument, because getPlayMode falls back to 0.
     */
    public static boolean isModeZero(VideoInfo videoInfo) {
        return getPlayMode(videoInfo) == 0;
    }

    public static boolean isModeTwo(VideoInfo videoInfo) {
        return getPlayMode(videoInfo) == 2;
    }

    public static boolean isNotTypeThree(VideoInfo videoInfo) {
        return getPlayType(videoInfo) != 3;
    }

    public static boolean isTypeOne(VideoInfo videoInfo) {
        return getPlayType(videoInfo) == 1;
    }

    public static boolean isTypeFour(VideoInfo videoInfo) {
        return getPlayType(videoInfo) == 4;
    }

    public static boolean isNotTypeFour(VideoInfo videoInfo) {
        return getPlayType(videoInfo) != 4;
    }

    public static boolean isTypeTwo(VideoInfo videoInfo) {
        return getPlayType(videoInfo) == 2;
    }

    public static boolean isTypeSix(VideoInfo videoInfo) {
        return getPlayType(videoInfo) == 6;
    }

    /**
     * This fallback is shared by every type predicate. For example, isTypeOne(null) compares 0
     * with 1 and returns false.
     */
    public static int getPlayType(VideoInfo videoInfo) {
        return videoInfo != null ? videoInfo.playType : 0;
    }

    public static int getPlayMode(VideoInfo videoInfo) {
        return videoInfo != null ? videoInfo.playMode : 0;
    }

    /**
     * Returns "" rather than null for a missing object, though a stored null pageUrl is still
     * returned as null.
     */
    public static String getPageUrl(VideoInfo videoInfo) {
        return videoInfo != null ? videoInfo.pageUrl : "";
    }

    public static String getUrl(VideoInfo videoInfo) {
        return videoInfo != null ? videoInfo.url : "";
    }

    public static boolean isLive(VideoInfo videoInfo) {
        return videoInfo != null ? videoInfo.live : false;
    }

    /**
     * Every field starts as "", 0 or false, so a default-built object matches what the static
     * helpers return for null.
     */
    public String url = "";
    public String name = "";
    public String pageUrl = "";
    public int sourceId = 0;
    public int playType = 0;
    public int playMode = 0;
    public int width = 0;
    public int height = 0;
    public boolean live = false;

    /**
     * None of the factories here set this, so it stays null unless assigned directly.
     */
    public com.video.player.sohu.VideoInfo sohuSource;

    public static VideoInfo create(String url, String name, String pageUrl,
                                   int sourceId, int type) {
        // Delegates with playerMode 0, and passes sourceId through the pageSwitch parameter.
        return createWithMode(url, name, pageUrl, sourceId, type, 0);
    }

    public static VideoInfo createWithMode(String url, String name, String pageUrl,
                                           int pageSwitch, int type, int playerMode) {
        VideoInfo videoInfo = new VideoInfo();

        videoInfo.url = url;
        videoInfo.name = name;
        videoInfo.pageUrl = pageUrl;
        // The pageSwitch argument is stored as sourceId.
        videoInfo.sourceId = pageSwitch;
        videoInfo.playMode = playerMode;
        videoInfo.playType = type;

        return videoInfo;
    }

    /**
     * Sets width, height and live but not playMode, which keeps its default of 0.
     */
    public static VideoInfo createFull(String url, String name, String pageUrl,
                                       int pageSwitch, int type, int width, int height, boolean live) {
        VideoInfo videoInfo = new VideoInfo();

        videoInfo.url = url;
        videoInfo.name = name;
        videoInfo.pageUrl = pageUrl;
        videoInfo.sourceId = pageSwitch;
        videoInfo.playType = type;
        videoInfo.width = width;
        videoInfo.height = height;
        videoInfo.live = live;

        return videoInfo;
    }
}
