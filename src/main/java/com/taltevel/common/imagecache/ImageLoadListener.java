/*
 * Callbacks for one url's load: success with a source tag, cancellation, or error.
 */
package com.taltevel.common.imagecache;

public interface ImageLoadListener {

    void onSuccess(String url, ImageSource source);

    void onCancel(String url);

    void onError(String url, ImageLoadError error);

}
