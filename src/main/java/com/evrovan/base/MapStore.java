/*
 * In-memory key-value store backed by a HashMap; get returns null for a missing key or a stored
 * null, and put replaces any earlier value.
 */
package com.evrovan.base;

import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * 基于hashmap的内存临时存储工具
 */

public class MapStore<K, V> implements KeyValueStore<K, V> {

    private HashMap<K, V> map;

    public MapStore() {
        map = new HashMap<>();
    }

    @Override
    public void put(K key, V value) {
        map.put(key, value);
    }

    @Nullable
    @Override
    public V get(K key) {
        return map.get(key);
    }
}
