package com.evrovan.app.stats;

import com.evrovan.app.stats.DataSend;

/**
 * Logs the user's actions to the app's own statistics ({@link DataSend}) by category and number,
 * with an optional value.
 */
public class ActionLogger {

    public static void log(String type, String serialNum) {
        DataSend.sendLogPair(type, serialNum);
    }

    public static void log(String type, String serialNum, String value) {
        DataSend.sendLogWithValue(type, serialNum, value);
    }

    public static void onEvent(String type, String serialNum) {
        log(type, serialNum);
    }

    public static void onEventWithValue(String type, String serialNum, String value) {
        log(type, serialNum, value);
    }
}
