package com.evrovan.offline.f;

import android.text.TextUtils;

public class ServerConfig {
    /**
     * When true, resolveResponse returns null for every path, so nothing is served offline.
     */
    public static boolean offlineDisabled = false;

    private static String sessionPath = "";
    private static String newsTcUrl = "";
    private static String newsTcUrlAlt = "";
    private static String baseUrl = "";
    private static String altBaseUrl = "";


    public static void setBaseUrl(String base) {
        baseUrl = base;
        newsTcUrl = baseUrl + "/sgsearch/sgs_tc_news.php";
    }

    public static void setAltBaseUrl(String base) {
        altBaseUrl = base;
        newsTcUrlAlt = altBaseUrl + "/sgsearch/sgs_tc_news.php";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getAltBaseUrl() {
        return altBaseUrl;
    }

    public static String getNewsTcUrl() {
        return newsTcUrl;
    }

    public static String getNewsTcUrlAlt() {
        return newsTcUrlAlt;
    }

    public static void setSessionPath(String sessionPath) {
        ServerConfig.sessionPath = sessionPath;
    }

    /**
     * An empty current path is always replaced. Otherwise the new value is taken only when the
     * current one lacks "xid/".
     */
    public static void updateSessionPath(String sessionPath) {
        if (TextUtils.isEmpty(ServerConfig.sessionPath)) {
            ServerConfig.sessionPath = sessionPath;
            return;
        }

        // A path that already carries an "xid/" segment is kept
        if (!ServerConfig.sessionPath.contains("xid/")) {
            ServerConfig.sessionPath = sessionPath;
        }
    }

    public static String getSessionPath() {
        return sessionPath;
    }
}
