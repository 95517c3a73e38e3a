/*
 * Builds a FeedListLoader for the given string, wired to the topic service from the service
 * locator.
 */
package com.evrovan.weixintopic.read.model;

import com.evrovan.api2.ServiceLocator;

public class NewsFeedFactory {

    public static NewsFeedContract createNewsFeed(String s) {
        return new FeedListLoader(s, ServiceLocator.getWeixinTopicService());
    }
}
