package com.evrovan.statistics;

import com.evrovan.app.stats.DataSend;

/**
 * The app's own statistics by category and number ({@link DataSend}).
 */
public class StatLogger {

    public static void log(String type, String serialNum) {
        DataSend.sendLogPair(type, serialNum);
    }

    public static void logWithValue(String type, String serialNum, String value) {
        DataSend.sendLogWithValue(type, serialNum, value);
    }

    /** With a value (the speech pages' three-part form). */
    public static void log(String type, String serialNum, String value) {
        DataSend.sendLogWithValue(type, serialNum, value);
    }
}
