package com.video.player;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放次数（单例，进程内）: how often each video was started, keyed by the Sohu vid as a string or
 * by the entity's docId for other videos. The read page auto-plays the next video only while the
 * current one has been played at most once.
 */
public class VideoPlayCounter {
    private static VideoPlayCounter instance;
    private final Map<String, Integer> counts = new HashMap<>();

    private VideoPlayCounter() {}

    public static synchronized VideoPlayCounter getInstance() {
        if (instance == null) {
            instance = new VideoPlayCounter();
        }
        return instance;
    }

    /**
     * A null key counts nothing.
     */
    public synchronized void addPlayCount(String key) {
        if (key != null) {
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
        }
    }

    /**
     * 0 for a video never started (or a null key).
     */
    public synchronized int getPlayCount(String key) {
        Integer count = key == null ? null : counts.get(key);
        return count == null ? 0 : count;
    }
}
