/*
 * Contract for loading a channel's news into a caller-supplied list, whether fetched fresh,
 * refreshed, paged, preloaded or read from cache, and for merging new items and saving state in a
 * Bundle. Results are reported through the three nested callback interfaces, and isLoading,
 * hasMore and hasNewData expose the loader's current state.
 */
package com.evrovan.weixintopic.read.model;

import android.os.Bundle;

import com.evrovan.weixintopic.DeferredRunner;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.FeedItem;

import java.util.ArrayList;
import java.util.List;

public interface NewsFeedContract {
    void fetchNews(ArrayList<FeedItem> newsList, ChannelEntity channel, String index, long requestTime, LoadCallback callback);

    void refreshNews(ArrayList<FeedItem> newsList, ChannelEntity channel, ResultCallback2 callback);

    void loadMoreNews(ArrayList<FeedItem> newsList, ChannelEntity channel, LoadCallback callback);

    void preloadNews(ArrayList<FeedItem> newsList, ChannelEntity channel, PageCallback callback);

    void loadCachedNews(ArrayList<FeedItem> newsList, ChannelEntity channel, PageCallback callback);

    boolean isLoading();

    boolean hasMore();

    boolean hasNewData();

    void setListener(DeferredRunner listener);

    /**
     * Returns the concrete loader type for a channel id, the same type NewsFeedFactory builds.
     */
    FeedListLoader getPresenter(final String channelId);

    int getInsertPosition(List<FeedItem> items, ChannelEntity channelEntity);

    void restoreState(Bundle bundle);

    void saveState(Bundle outState);


    void mergeNews(ArrayList<FeedItem> originItems, ArrayList<FeedItem> feedList,
                   LoadCallback callback, List<FeedItem> history, int fromPage, boolean isNetworkError);

    /**
     * Used by the fetch, load-more and merge methods; has_more and hasMore carry whether further
     * pages exist.
     */
    interface LoadCallback {
        void onLoaded(int page, boolean has_more, List<FeedItem> items);

        void onRefreshed(boolean isAutoCall);
        void onLoadMore(boolean hasMore);

        void onEmpty(boolean hasMore);
    }

    /**
     * Used by preload and cache loading to report completion and changed counts.
     */
    interface PageCallback {
        void onFinished();

        void onCountChanged(int count);

        void onPageChanged(int count);
    }

    /**
     * Single-result callback used by refreshNews.
     */
    interface ResultCallback2 {

        void onResult(ArrayList<FeedItem> result);
    }
}
