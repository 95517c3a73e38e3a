/*
 * One row of top_news per link, holding the whole feed item as JSON in content plus separate
 * columns that can be updated without rewriting that JSON.
 */
package com.evrovan.weixintopic.read.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.evrovan.base.GsonBean;
import com.evrovan.weixintopic.read.entity.FeedItem;

@Entity(tableName = "top_news")
class NewsInfo implements GsonBean {

    @PrimaryKey
    @NonNull
    public String newsLink = "";
    public int layoutType;
    public int isRead;
    public boolean isUnlike;
    public String content = "";
    public int channelId;

    public static NewsInfo from(FeedItem entity) {
        NewsInfo i = new NewsInfo();
        // Full item snapshot that LocalNewsRepository parses back when it reads the channel.
        i.content = entity.toJson().toString();
        i.newsLink = entity.link;
        i.layoutType = entity.type;
        i.isRead = entity.readFlag;
        i.isUnlike = entity.isSticky;
        // channelId is filled from the item's clickCount, and queryByChannel and deleteByChannel
        // filter on this column.
        i.channelId = entity.clickCount;

        return i;
    }
}
