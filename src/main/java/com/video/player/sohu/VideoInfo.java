/*
 * Identifies the video, album, site and quality that the manager opens and plays.
 */
package com.video.player.sohu;

/**
 * [视频信息封装对象]
 */
public class VideoInfo {
    /**
     * 视频id
     */
    public long videoId;
    /**
     * 专辑id
     */
    public long albumId;

    public int siteId;

    public int quality;
}
