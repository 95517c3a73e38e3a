/*
 * Contract for preloading a URL on behalf of a given user agent string.
 */
package com.evrovan.offline.provider;

public interface Preloader {
    void preload(String url, String userAgent);
}
