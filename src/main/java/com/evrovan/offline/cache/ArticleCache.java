/*
 * Defines a URL-keyed article cache with clear, membership test, save and fetch.
 */
package com.evrovan.offline.cache;

public interface ArticleCache {
    public void clear();
    
    public boolean contains(String url);
    
    public boolean save(String url, String content);
    
    public String get(String url);
}
