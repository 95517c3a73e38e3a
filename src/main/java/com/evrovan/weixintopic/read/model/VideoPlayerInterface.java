package com.evrovan.weixintopic.read.model;

import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.FeedItem;

import java.util.ArrayList;

/**
 * A store of the feed's channels and of each channel's loaded feed list, kept by key.
 */
public interface VideoPlayerInterface {

    void saveChannel(ChannelEntity entity);

    void saveNewsList(String key, ArrayList<FeedItem> list);

    ArrayList<FeedItem> loadNewsList(String key);
}
