// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

/**
 * Process-wide passport settings.
 */
public class Configs {
    private static boolean sEncrypt;
    private static String sClientId;
    private static String sChannel;

    private Configs() {
    }

    public static void setEncrypt(boolean encrypt) {
        sEncrypt = encrypt;
    }

    public static boolean isEncrypt() {
        return sEncrypt;
    }

    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    public static String getClientId() {
        return sClientId;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static String getChannel() {
        return sChannel;
    }
}
