package com.evrovan.base;

/**
 * key value store
 */
public interface KeyValueStore<K, V> {

    // 添加key-value到Store
    void put(K key, V value);

    // 获取key对应的value
    V get(K key);
}
