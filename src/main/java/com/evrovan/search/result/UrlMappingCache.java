/*
 * Maps one URL to another through a single UrlCache's query map, so mappings share its
 * https-to-http key folding and its 100-entry LRU limit.
 */
package com.evrovan.search.result;

import android.text.TextUtils;

public class UrlMappingCache {
    private static UrlMappingCache instance = new UrlMappingCache();

    private final UrlCache cache;

    public static UrlMappingCache getInstance() {
        return instance;
    }

    private UrlMappingCache() {
        cache = new UrlCache();
    }

    public String getMapping(String key) {
        if (!TextUtils.isEmpty(key) && cache.hasQuery(key)) {
            return cache.getQuery(key, null);
        }
        return null;
    }

    public void putMapping(String from, String to) {
        // Each mapping is stored under the key both with and without a trailing slash, so a lookup
        // matches either form. For example, "a/x" is stored as "a/x/" and "a/x". A null from is
        // ignored by putQuery.
        if (from != null && !from.endsWith("/")) {
            cache.putQuery(from + "/", to);
        } else if (from != null && from.length() > 1) {
            cache.putQuery(from.substring(0, from.length() - 1), to);
        }
        cache.putQuery(from, to);
    }

}
