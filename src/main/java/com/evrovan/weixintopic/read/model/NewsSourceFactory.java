/*
 * Creates one LocalNewsRepository on first request and returns it to every caller; the
 * synchronized getter keeps two threads from each creating one.
 */
package com.evrovan.weixintopic.read.model;

import com.evrovan.weixintopic.read.entity.FeedItem;

public class NewsSourceFactory {

    private static BaseNewsDao<FeedItem> repository;

    public synchronized static BaseNewsDao<FeedItem> getRepository() {
        if (repository == null) {
            repository = new LocalNewsRepository();
        }
        return repository;
    }
}
