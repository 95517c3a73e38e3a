/*
 * Keeps one shared channel list with lookups by identity and id, plus an in-memory map from string
 * keys to feed-item lists. getInstance creates the single holder lazily on first call; setChannels
 * swaps in the list that the lookups scan. saveNewsList and loadNewsList store and return list
 * references under a caller's key.
 */
package com.evrovan.weixintopic.read.model;

import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelListHolder implements VideoPlayerInterface {
	private static ChannelListHolder instance = null;
	private ArrayList<ChannelEntity> channels = new ArrayList<ChannelEntity>();
	private final HashMap<String, ArrayList<FeedItem>> entityCache = new HashMap<String, ArrayList<FeedItem>>();


	public static ChannelListHolder getInstance() {
		if (instance == null) {
			instance = new ChannelListHolder();
		}
		return instance;
	}

	public void setChannels(ArrayList<ChannelEntity> channels) {
		// Clearing first empties the list object passed in by the previous call, so a caller still
		// holding that list sees it emptied; the new list is then kept by reference, not copied.
		this.channels.clear();
		this.channels = channels;
	}

	public ArrayList<ChannelEntity> getChannels() {
		return this.channels;
	}

	public int indexOfChannel(ChannelEntity channel) {
		if (channel != null && ListUtils2.isNotEmpty(getChannels())) {
			int size = channels.size();
			for (int i = 0; i < size; i++) {
				if (channels.get(i).isSameChannel(channel)) {
					return i;
				}
			}
		}
		return -1;
	}

	public ChannelEntity findChannelOrFirst(ChannelEntity channel) {
		if (ListUtils2.isEmpty(channels)) {
			return null;
		}
		if (channel != null) {
			for (int i = 0; i < channels.size(); i++) {
				if (channels.get(i).isSameChannel(channel)) {
					return channels.get(i);
				}
			}
			// A missing match and a null channel both fall back to the first channel, so the
			// result is null only when the list is empty.
			return channels.get(0);
		} else {
			return channels.get(0);
		}
	}

	public ChannelEntity getChannelById(int id) {
		if (ListUtils2.isEmpty(channels)) {
			return null;
		}

		for (int index = 0; index < channels.size(); index++) {
			if (channels.get(index).getId() == id) {
				return channels.get(index);
			}
		}
		return null;
	}

	@Override
	public void saveChannel(ChannelEntity entity) {

	}

	@Override
	public void saveNewsList(String key, ArrayList<FeedItem> list) {
		entityCache.put(key, list);
	}

	@Override
	public ArrayList<FeedItem> loadNewsList(String key) {
		return entityCache.get(key);
	}
}
