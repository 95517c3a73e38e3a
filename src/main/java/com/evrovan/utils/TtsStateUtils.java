package com.evrovan.utils;

/** Whether the news read-aloud is playing, as the player last reported. */
public class TtsStateUtils {

    private static volatile boolean sPlaying;

    public static boolean isPlaying() {
        return sPlaying;
    }

    public static void onTtsStopped() {
        sPlaying = false;
    }
}
