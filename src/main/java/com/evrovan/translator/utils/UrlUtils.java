/*
 * URL helpers built on java.net.URL and regex: resolving relative links, rewriting a URL from a
 * template, and extracting the host. Parse errors are logged and a fallback value is returned
 * rather than thrown.
 */
package com.evrovan.translator.utils;

import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * 合并绝对地址和相对地址
     */
    public static String combineUrl(String protocolUrl, String html_content) {
        // Stays an empty string if either URL cannot be parsed.
        String combined_link = "";
        try {
            URL src_protocol_url = new URL(protocolUrl);
            URL combined_link_url = new URL(src_protocol_url, html_content);
            combined_link = combined_link_url.toExternalForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return combined_link;
    }

    /**
     * Feeds the groups of the first regex match in originUrl as arguments to the format template
     * url. For example, pattern book/(\d+), origin ending in book/42 and template read?id=%s give
     * read?id=42. Without a match or without groups the origin URL comes back unchanged.
     */
    public static String replaceUrlParams(String originUrlReg, String originUrl, String url) {
        Log.d("trans-log", "replaceUrlParams() called with: originUrlReg = [" + originUrlReg + "], originUrl = [" + originUrl
                + "], url = [" + url + "]");
        Pattern pattern = Pattern.compile(originUrlReg);
        Matcher matcher = pattern.matcher(originUrl);
        if (matcher.find() && matcher.groupCount() > 0) {
            List<String> strings = new ArrayList<>();
            for (int group = 1; group <= matcher.groupCount(); group++) {
                strings.add(matcher.group(group));
            }
            String ret = String.format(url, strings.toArray());
            Log.d("trans-log", "replaceUrlParams: ret = " + ret);
            return ret;
        }
        return originUrl;
    }

    public static String getHost(String url) {
        try {
            URL parsedUrl = new URL(url);
            return parsedUrl.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the input when it does not parse as a URL.
        return url;
    }
}
