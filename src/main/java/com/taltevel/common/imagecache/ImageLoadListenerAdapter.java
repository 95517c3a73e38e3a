/*
 * Empty implementations of all three callbacks, so subclasses override only the ones they need.
 */
package com.taltevel.common.imagecache;

public class ImageLoadListenerAdapter implements ImageLoadListener {
    @Override
    public void onSuccess(String url, ImageSource source) {

    }

    @Override
    public void onCancel(String url) {

    }

    @Override
    public void onError(String url, ImageLoadError error) {

    }
}
