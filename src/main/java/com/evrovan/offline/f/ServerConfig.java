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

    private static String userAgent = "";

    /** The site over http, e.g. "http://host"; its pages are served offline under this prefix. */
    public static void setHttpHost(String host) {
        setBaseUrl(host);
    }

    /** The same site over https. */
    public static void setHttpsHost(String host) {
        setAltBaseUrl(host);
    }

    /** Base url of the http resource API (Retrofit needs the closing slash). */
    public static String getDefaultBaseUrl() {
        return withSlash(baseUrl);
    }

    /** Base url of the https resource API. */
    public static String getHttpsBaseUrl() {
        return withSlash(altBaseUrl);
    }

    /** The user agent the offline requests send. */
    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent == null ? "" : agent;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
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
