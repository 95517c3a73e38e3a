/*
 * Keeps three independent LRU maps that remember, per URL, a channel id, a validity flag and a
 * query string. Keys are normalised so that an https URL and its http form share one entry.
 */
package com.evrovan.search.result;

import android.support.v4.util.LruCache;

public class UrlCache {
    /**
     * LruCache counts one unit per entry by default, so this map holds up to 1000 URLs and the
     * other two hold up to 100 each.
     */
    LruCache<String, Integer> channelCache = new LruCache<String, Integer>(1000);

    LruCache<String, Boolean> validCache = new LruCache<String, Boolean>(100);

    LruCache<String, String> queryCache = new LruCache<String, String>(100);

    public void putChannel(String url, int channel) {
        if (url != null) {
            channelCache.put(normalizeUrl(url), channel);
        }
    }

    public int getChannel(String url, int defaultChannel) {
        return hasChannel(url) ? channelCache.get(normalizeUrl(url)) : defaultChannel;
    }

    public boolean hasChannel(String url) {
        return url != null && channelCache.get(normalizeUrl(url)) != null;
    }

    public void putValid(String url, boolean valid) {
        if (url != null) {
            validCache.put(normalizeUrl(url), valid);
        }
    }

    public boolean getValid(String url, boolean defaultValid) {
        return hasValid(url) ? validCache.get(normalizeUrl(url)) : defaultValid;
    }

    public boolean hasValid(String url) {
        return url != null && validCache.get(normalizeUrl(url)) != null;
    }

    public void putQuery(String url, String query) {
        // A null query is skipped because LruCache rejects null keys and values.
        if (url != null && query != null) {
            queryCache.put(normalizeUrl(url),query);
        }
    }

    public String getQuery(String url, String defaultQuery) {
        return hasQuery(url) ? queryCache.get(normalizeUrl(url)) : defaultQuery;
    }

    public boolean hasQuery(String url) {
        return url != null && queryCache.get(normalizeUrl(url)) != null;
    }

    public void trimAll() {
        // Trimming to -1 evicts every entry, since any size is larger than -1.
        channelCache.trimToSize(-1);
        validCache.trimToSize(-1);
        queryCache.trimToSize(-1);
    }

    private String normalizeUrl(String url) {
        return url.replace("https://","http://");
    }
}
