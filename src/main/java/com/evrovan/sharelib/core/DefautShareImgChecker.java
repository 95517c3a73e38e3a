package com.evrovan.sharelib.core;

/**
 * Tells whether an image url is the app's default share picture (platforms then skip it).
 */
public interface DefautShareImgChecker {
    boolean isDefaultImageUrl(String url);
}
