/*
 * Works out, for a search URL, its channel id, its search keyword and whether the app should
 * handle it, and remembers each answer per URL in a single UrlCache so repeated lookups skip
 * parsing. URLs built here are seeded into that cache as soon as they are made. Ad checks go
 * through a UrlSafetyChecker, after stripDpParam for fetchAd and hasAd.
 */
package com.evrovan.search.result;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.base.UrlSafetyChecker;
import com.evrovan.base.UrlUtils2;
import com.evrovan.search.channel.ChannelManager;

public class SearchUrlManager {

    /**
     * This is created eagerly, so the cache below is shared by every caller in the process.
     */
    private static SearchUrlManager instance = new SearchUrlManager();

    private final UrlCache urlCache;

    UrlSafetyChecker adCache = new UrlSafetyChecker();

    public static SearchUrlManager getInstance() {
        return instance;
    }

    private SearchUrlManager() {
        urlCache = new UrlCache();
    }

    public int getChannel(String url) {
        return getChannelOrDefault(url, 0);
    }

    public int getChannelOrDefault(String url, int defaultChannel) {
        return getChannelChecked(url, defaultChannel, true);
    }

    public int getChannelChecked(String url, int defaultChannel, boolean checkShow) {
        int channel;
        if (urlCache.hasChannel(url)) {
            // -2 marks a URL with no channel. This value is cached too, so such a URL is parsed
            // only once until it is evicted.
            channel = urlCache.getChannel(url, -2);
        } else {
            channel = UrlUtils2.getChannelId(url, -2);
            cacheChannel(url, channel);
        }
        // With checkShow false, ChannelManager is not consulted. For example, a URL parsed to a
        // channel that is not shown in results makes getChannel return 0.
        if (channel >= 0 && (!checkShow || ChannelManager.getChannelById(channel).showInSearchResult())) {
            return channel;
        }
        return defaultChannel;
    }

    public void cacheChannel(String url, int channel) {
        urlCache.putChannel(url, channel);
    }

    public boolean isValidUrl(String url) {
        // Order matters: a home page URL is invalid before the empty and javascript cases are
        // tested, and none of the first three cases touch the cache.
        if (UrlUtils2.isHomePageUrl(url)) {
            return false;
        } else if (TextUtils.isEmpty(url) || UrlUtils2.isJavascriptUrl(url)) {
            return true;
        } else if (url.startsWith("http://10.143.63.184")) {
            return true;
        } else {
            if (urlCache.hasValid(url)) {
                return urlCache.getValid(url, false);
            } else {
                // The result is cached, so shouldHandleUrl runs once per URL until the entry is
                // evicted.
                boolean valid = UrlUtils2.shouldHandleUrl(url, true);
                cacheValid(url, valid);
                return valid;
            }
        }
    }

    public void cacheValid(String url, boolean valid) {
        urlCache.putValid(url, valid);
    }

    public String getQuery(String url) {
        return getQueryChecked(url, true);
    }

    public String getQueryChecked(String url, boolean checkShow) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String query;
        if (urlCache.hasQuery(url)) {
            query = urlCache.getQuery(url, "");
        } else {
            // The keyword is extracted using the shown channel, which defaults to 0. The raw
            // keyword is cached before the filters below run, so a URL can have a cached keyword
            // and still return "".
            query = UrlUtils2.extractSearchKeyword(url, getChannel(url));
            if (query == null) {
                query = "";
            }
            cacheQuery(url, query);
        }

        // no query for urls that are not general search urls
        if (checkShow && !isGeneralSearchUrl(url)) {
            return "";
        }
        // no query for urls that are not valid
        if (!isValidUrl(url)) {
            return "";
        }
        return query;
    }


    public void cacheQuery(String url, String query) {
        urlCache.putQuery(url, query);
    }

    public void clearCache() {
        urlCache.trimAll();
    }

    public String buildAppCardUrl(String query, String entryName, int tag, int openType, Context context) {
        // The cache entries are keyed by the final URL, including the appended suffix.
        String url = UrlUtils2.buildChannelUrl(query, entryName, tag, openType, context) + "&v=5&from=appcard";
        cacheChannel(url, tag);
        cacheQuery(url, query);
        cacheValid(url, true);
        return url;
    }

    public String buildSearchUrl(String query, String entryName, int channel, int openType, Context context) {
        return buildSearchUrlWithFlag(query, entryName, channel, openType, context, true);
    }

    /**
     * with historyKey flag.
     */
    public String buildSearchUrlWithFlag(String query, String entryName, int channelId, int openType, Context context, boolean historyKey) {
        int curChannel;
        // An openType of 2 forces channel 0 whatever channelId is passed.
        if (openType == 2) {
            curChannel = 0;
        } else {
            curChannel = channelId;
        }
        String url = UrlUtils2.buildChannelUrl(query, entryName, curChannel, openType, context, historyKey);
        cacheChannel(url, curChannel);
        cacheQuery(url, entryName);
        cacheValid(url, true);
        return url;
    }

    public static boolean isGeneralSearchUrl(String url) {
        // The url must not be null; callers such as getQueryChecked rule out empty URLs first.
        return !url.contains("needkeyword=0")
                && !url.startsWith("http://pic.search.example/pic/shop_searchList.jsp")
                && !url.startsWith("http://pic.search-alt.example/pic/shop_searchList.jsp")
                && !UrlUtils2.isImageSearchUrl(url);
    }

    public void fetchAd(String url, UrlSafetyChecker.SafetyCallback callback) {
        String realUrl = UrlUtils2.stripDpParam(url);
        adCache.checkUrl(realUrl, callback);
    }

    public boolean hasAd(String url) {
        String realUrl = UrlUtils2.stripDpParam(url);
        return adCache.isCachedUnsafe(realUrl);
    }

    public boolean isAdCached(String url) {
        return adCache.isWarningPage(url);
    }
}
