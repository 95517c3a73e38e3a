package com.evrovan.udp.push.appinfo;

/**
 * Debug switches of the push SDK. Release builds keep both off, so stack traces are not printed
 * and the crash handler is registered.
 */
public class DebugConfig {
    public static final boolean DEBUG = false;
    public static final boolean debug = DEBUG;
}
