package com.evrovan.speech;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values kept per key for as long as isCacheValid says; keys are held weakly, so a value goes
 * away with its key.
 */
public abstract class KVCache<K, V> {
    private final Map<K, V> map = new WeakHashMap<>();

    protected abstract boolean isCacheValid(K key, V value);

    public synchronized void cache(K key, V value) {
        map.put(key, value);
    }

    /** The value of key, or null when there is none or it is no longer valid (it is then dropped). */
    public synchronized V get(K key) {
        V value = map.get(key);
        if (value != null && !isCacheValid(key, value)) {
            map.remove(key);
            return null;
        }
        return value;
    }

    public synchronized void remove(K key) {
        map.remove(key);
    }
}
