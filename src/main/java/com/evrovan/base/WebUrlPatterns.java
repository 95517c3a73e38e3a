package com.evrovan.base;

import java.util.regex.Pattern;

/**
 * 较老系统上 Patterns.WEB_URL 识别的网址不全时使用的网址正则：
 * 可选的协议头、域名（含中文域名）或IPv4地址、可选端口，以及可选的路径、查询和锚点。
 */
public class WebUrlPatterns {

    private static final String SCHEME = "(?:(?:https?|ftp|rtsp)://)?";
    private static final String USER_INFO = "(?:[a-zA-Z0-9$\\-_.+!*'(),;?&=]|%[0-9a-fA-F]{2})+(?::(?:[a-zA-Z0-9$\\-_.+!*'(),;?&=]|%[0-9a-fA-F]{2})+)?@";
    private static final String LABEL = "[a-zA-Z0-9\\u00A0-\\uFFFF](?:[a-zA-Z0-9\\u00A0-\\uFFFF\\-]{0,61}[a-zA-Z0-9\\u00A0-\\uFFFF])?";
    private static final String TLD = "(?:[a-zA-Z]{2,63}|[\\u00A0-\\uFFFF]{2,63}|xn--[a-zA-Z0-9\\-]{1,59})";
    private static final String DOMAIN = "(?:" + LABEL + "\\.)+" + TLD;
    private static final String IP = "(?:(?:25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])\\.){3}(?:25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])";
    private static final String PORT = "(?::\\d{1,5})?";
    private static final String PATH = "(?:[/?#][^\\s]*)?";

    public static final Pattern fallbackUrlPattern = Pattern.compile(
            SCHEME + "(?:" + USER_INFO + ")?" + "(?:" + DOMAIN + "|" + IP + ")" + PORT + PATH);
}
