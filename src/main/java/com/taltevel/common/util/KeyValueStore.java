/*
 * Long-valued key store that ExpireChecker reads and writes its timestamps through.
 */
package com.taltevel.common.util;

public interface KeyValueStore {
    long getLong(String key,long def);
    void putLong(String key,long val);
}
