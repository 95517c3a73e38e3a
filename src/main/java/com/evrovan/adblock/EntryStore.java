/*
 * Contract for a store mapping string keys to string lists, with clearing, paged key listing and a
 * list of timed entries.
 */
package com.evrovan.adblock;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * EntryStore提供基本的entry存储功能。
 */
public interface EntryStore {
	
	/**
	 * 根据key, value存cache
	 */
	void put(@NonNull String key, List<String> value);
	
	/**
	 * 移除对应key的entry缓存
	 */
	void remove(@NonNull String key);
	
	/**
	 * 清空entry
	 */
	void clear();

	List<String> getKeysInRange(int from,int count);
	
	List<TimedEntry> getEntries();
}
