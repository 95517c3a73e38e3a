/*
 * Listener that display also gives the decoded image's width and height on success.
 */
package com.taltevel.common.imagecache;

public interface SizedImageLoadListener extends ImageLoadListener {
    void onSuccessWithSize(String url, ImageSource source, int width, int height);
}
