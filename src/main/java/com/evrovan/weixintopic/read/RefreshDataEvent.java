package com.evrovan.weixintopic.read;

import com.evrovan.weixintopic.read.entity.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted when the entry screen fetched a channel's news together with the home data: the fetched
 * news of the channel (by its key), its top articles, and whether a pull-down started it.
 */
public class RefreshDataEvent {
    public final ArrayList<FeedItem> news;
    public final String channelKey;
    public final List<FeedItem> topArticles;
    public final boolean pullDown;

    public RefreshDataEvent(ArrayList<FeedItem> news, String channelKey, List<FeedItem> topArticles, boolean pullDown) {
        this.news = news;
        this.channelKey = channelKey;
        this.topArticles = topArticles;
        this.pullDown = pullDown;
    }
}
