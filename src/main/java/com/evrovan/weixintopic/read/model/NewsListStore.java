/*
 * Contract for saving and loading a channel's news list under a channel id string, and for saving
 * channel details.
 */
package com.evrovan.weixintopic.read.model;

import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.FeedItem;

import java.util.ArrayList;

public interface NewsListStore {

    ArrayList<FeedItem> loadNewsList(String channelID);

    void saveNewsList(String channelID, ArrayList<FeedItem> newsList);
    void saveChannel(ChannelEntity channel);
}
