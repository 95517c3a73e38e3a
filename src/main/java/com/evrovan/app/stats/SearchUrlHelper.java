package com.evrovan.app.stats;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Search result links carry the partner parameters of the app's own channel ("pid=sogou-clse-...",
 * "uID", "mid", "xid", see ChannelConfig). History and favorites keep the link without them, so the
 * same page saved twice matches and no device id is stored with it.
 */
public class SearchUrlHelper {

    private static final Set<String> DEVICE_PARAMS = new HashSet<>(Arrays.asList("uID", "mid", "xid"));

    /** The url without the clse pid and the device ids that come with it; other urls unchanged. */
    public static String fixClseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int q = url.indexOf('?');
        if (q < 0 || !url.contains("-clse-")) {
            return url;
        }
        int hash = url.indexOf('#', q);
        String query = hash < 0 ? url.substring(q + 1) : url.substring(q + 1, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        StringBuilder kept = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (("pid".equals(name) && value.contains("-clse-")) || DEVICE_PARAMS.contains(name)) {
                continue;
            }
            if (kept.length() > 0) {
                kept.append('&');
            }
            kept.append(pair);
        }
        String base = url.substring(0, q);
        return (kept.length() > 0 ? base + "?" + kept : base) + fragment;
    }
}
