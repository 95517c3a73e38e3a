/*
 * Gives access to single shared instances of the preloader, the article cache and the resource
 * store. The nested holder creates all three together the first time any getter is called, and the
 * JVM runs that class initialization only once, even with concurrent callers.
 */
package com.evrovan.offline.provider;

import com.evrovan.offline.cache.ArticleCache;
import com.evrovan.offline.cache.MemoryArticleCache;
import com.evrovan.offline.resource.DiskResourceStore;
import com.evrovan.offline.resource.ResourceStore;

public class Services {

    public static Preloader getPreloader() {
        return Holder.preloader;
    }

    public static ArticleCache getOfflineStore() {
        return Holder.offlineStore;
    }

    public static ResourceStore getResourceStore() {
        return Holder.resourceStore;
    }

    private static class Holder {
        private static final Preloader preloader = new ResourcePreloader();
        private static final ArticleCache offlineStore = new MemoryArticleCache();
        private static final ResourceStore resourceStore = new DiskResourceStore();
    }
}
