/*
 * Holds one page of feed results: the items, the channel list and a separate list of cached items,
 * each stored exactly as the caller passed it.
 */
package com.evrovan.weixintopic.read.entity;

import java.util.ArrayList;
import java.util.List;

import com.evrovan.weixintopic.channel.ChannelEntity;

/**
 * Feed列表的分页
 */

public class FeedPage {
	public final List<FeedItem> items;
	public final List<ChannelEntity> channels;
	public final ArrayList<FeedItem> cachedItems;

	/**
	 * The lists are stored by reference, not copied, so later changes by the caller show through
	 * this page.
	 */
	public FeedPage(List<FeedItem> values, List<ChannelEntity> channels, ArrayList<FeedItem> five_news) {
		items = values;
		this.channels = channels;
		this.cachedItems = five_news;
	}
}
