package com.evrovan.anrobserver;

/** Switches of the ANR observer; all off in release. */
public class AnrConfig {
    public static boolean debug = false;
    /** Logs the observer's decisions and wraps its handler in a call logger. */
    public static boolean debugEnabled = false;
    /** Echoes each line of a read trace file to logcat. */
    public static boolean logEnabled = false;
}
