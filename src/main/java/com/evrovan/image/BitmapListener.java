/*
 * Callback that receives a Bitmap on success, or a call with no arguments on failure.
 */
package com.evrovan.image;

import android.graphics.Bitmap;

public interface BitmapListener {

    void onSuccess(Bitmap bitmap);

    void onFailure();
}
