// Stand-in for the Sohu video SDK, which no registry serves: only the members this app calls.
package com.sohuvideo.api;

/** One item to play: an album/video id pair or a direct url. */
public class SohuPlayerItemBuilder {
    public final String partner;
    public final long videoId;
    public final long albumId;
    public final int quality;
    public final String url;
    private long startPosition;

    public SohuPlayerItemBuilder(String partner, long videoId, long albumId, int quality) {
        this.partner = partner;
        this.videoId = videoId;
        this.albumId = albumId;
        this.quality = quality;
        this.url = null;
    }

    public SohuPlayerItemBuilder(String partner, String url) {
        this.partner = partner;
        this.videoId = 0L;
        this.albumId = 0L;
        this.quality = 0;
        this.url = url;
    }

    /** Position (ms) to start playing from. */
    public SohuPlayerItemBuilder setStartPosition(long position) {
        this.startPosition = position;
        return this;
    }

    public long getStartPosition() {
        return startPosition;
    }

    private String title;

    /** The item's title, shown on the control bar (news-b's PlaybackMonitor reads it). */
    public SohuPlayerItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
