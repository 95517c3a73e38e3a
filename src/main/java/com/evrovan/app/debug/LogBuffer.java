/*
 * Holds two process-wide static log buffers; startLog replaces log with a fresh buffer that begins
 * with a start banner.
 */
package com.evrovan.app.debug;

public class LogBuffer {
    public static StringBuffer log = new StringBuffer();
    public static StringBuffer pendingLog = new StringBuffer();

    public static void startLog() {
        log = new StringBuffer();
        log.append("=================Start==================" + "\r\n");
    }
}
