/*
 * Process-wide static playback state: a loaded flag, a mode, a level and a debug flag.
 * WebCoreManager writes them with configure and the setters, and reads them back through the
 * getters. applyIfReady asks WebCoreManager to fetch video lists for the current level, but only
 * on a supported SDK with a nonzero mode.
 */
package com.evrovan.activity.src;

public class PlaybackSettings {

    private static boolean loaded;
    private static int mode = 0;
    private static int level = 0;
    private static boolean debug = false;

    public static void configure(boolean loaded, int mode, int level, boolean debug) {
        PlaybackSettings.debug = debug;
        // Order matters here. setLoaded runs before setMode, and setMode(1) also sets loaded, so
        // configure(false, 1, ...) ends with loaded true.
        setLoaded(loaded);
        setMode(mode);
        setLevel(level);
    }

    public static void applyIfReady() {
        if (!WebCoreManager.isSupported() || !isModeEnabled()) return;
        WebCoreManager.getInstance().updateVideoLists(getLevel());
    }

    public static void setMode(int mode) {
        // Only 1 is kept. Any other value, such as 2, is stored as 0, so isModeEnabled then
        // returns false.
        if (mode == 1) {
            PlaybackSettings.mode = mode;
            setLoaded(true);
        } else {
            PlaybackSettings.mode = 0;
        }
    }

    public static void setLevel(int level) {
        PlaybackSettings.level = level;
    }

    public static void setEnabledFromFlag(int flag) {
        if (flag == 1) {
            setLoaded(true);
        } else {
            setLoaded(false);
        }
    }

    private static void setLoaded(boolean loaded) {
        PlaybackSettings.loaded = loaded;
    }

    public static int getLevel() {
        return level;
    }

    public static boolean isModeEnabled() {
        return mode != 0;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isDebug() {
        return debug;
    }
}
