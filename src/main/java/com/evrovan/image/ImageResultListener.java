/*
 * Callback that receives a closeable image reference on success, or a bare failure call.
 */
package com.evrovan.image;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public interface ImageResultListener {

    void onSuccess(CloseableReference<CloseableImage> closeableImage);

    void onFailure();

}
