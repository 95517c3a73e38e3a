package com.evrovan.app.stats;

/**
 * The news code's names for the app's own statistics ({@link DataSend}).
 */
public class LogUtils {

    public static void sendLog(String type, String serialNum) {
        DataSend.sendLogPair(type, serialNum);
    }

    public static void sendPingBackWithValue(String type, String serialNum, String value) {
        DataSend.sendLogWithValue(type, serialNum, value);
    }
}
