/*
 * Singleton wrapper around one WebCoreBlacklist. refresh starts a fetch only on a supported SDK
 * and only until a fetch has succeeded. isBlacklisted tests a core version against the cached
 * range.
 */
package com.evrovan.activity.src;

public class WebCoreBlacklistManager {
    private static WebCoreBlacklistManager INSTANCE;
    static {
        INSTANCE = new WebCoreBlacklistManager();
    }
    WebCoreBlacklist blacklist;
    public WebCoreBlacklistManager() {
        blacklist = new WebCoreBlacklist();
    }
    public static WebCoreBlacklistManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        if (!WebCoreManager.isSupported()) {
            return;
        }
        if (blacklist.isFetched()) {
            return;
        }
        blacklist.fetchBlacklist();
    }

    public boolean isBlacklisted(int coreVersion) {
        if (blacklist.getCoreVersionRange() == null) {
            return false;
        }
        // The range is inclusive at both ends. With range (300, 310), 310 is blacklisted and 311
        // is not.
        return coreVersion >= blacklist.getCoreVersionRange().first &&
                coreVersion <= blacklist.getCoreVersionRange().second;
    }
}
