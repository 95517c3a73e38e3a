/*
 * Maps feed items to and from rows of the news table. Inserts turn each item into a row and write
 * the whole batch; queries rebuild each item from the JSON kept in the row and then apply the
 * row's flag columns. The query and insert catch and print any exception: a failed query returns
 * the items built so far, and a failed insert writes no rows. Delete and the two updates go
 * straight to the DAO and let exceptions propagate.
 */
package com.evrovan.weixintopic.read.model;

import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalNewsRepository implements BaseNewsDao<FeedItem> {

    @Override
    public List<FeedItem> queryByChannel(int channelId) {
        final List<FeedItem> feedItems = new ArrayList<>();

        try {
            final List<NewsInfo> newsInfos = getDao().queryByChannel(channelId);
            for (NewsInfo item: newsInfos) {
                // The item is rebuilt from the stored JSON, then the row's own columns override
                // type, read flag and sticky flag, so changes made through updateRead or
                // updateUnlike take effect even though the JSON was never rewritten.
                final FeedItem feedItem = TopicUtils.parseEntityOfType(new JSONObject(item.content), channelId);
                feedItem.type = item.layoutType;
                feedItem.readFlag = item.isRead;
                feedItem.isSticky = item.isUnlike;

                feedItems.add(feedItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feedItems;
    }

    @Override
    public void insertAll(List<FeedItem> feedItems) {
        try {
            // An empty list skips the DAO call entirely.
            if (!ListUtils2.isEmpty(feedItems)) {
                final List<NewsInfo> newsInfos = new ArrayList<>();
                for (FeedItem item : feedItems) {
                    newsInfos.add(NewsInfo.from(item));
                }

                getDao().insertAll(newsInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetched on each call from the shared database, which is built on first use.
     */
    private BaseNewsDao<NewsInfo> getDao() {
        return NewsDatabase.getInstance().newsDao();
    }

    @Override
    public void deleteByChannel(int channelId) {
        getDao().deleteByChannel(channelId);
    }

    @Override
    public void updateUnlike(String newsLink, boolean value) {
        getDao().updateUnlike(newsLink, value);
    }

    @Override
    public void updateRead(String newsLink, int value) {
        getDao().updateRead(newsLink, value);
    }
}
