/*
 * Declares an image-loading contract. It covers displaying into an ImageView with progress and
 * result callbacks, a callback-based drawable load, a blocking bitmap fetch, and disk-cache
 * queries by URL.
 */
package com.evrovan.weixintopic.read.funny.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.UiThread;
import android.widget.ImageView;

import java.io.File;

public interface FunnyImageLoader {

    public interface LoadingListener {

        @UiThread
        void onStart();

        @UiThread
        void onProgress(int progress);

        @UiThread
        void onEnd();

        @UiThread
        void onResult(int result);
    }

    interface LoadCallback {
        @UiThread
        void onDrawableReady(Drawable drawable);
    }

    void loadBitmap(String url, LoadCallback callback);

    void displayImage(String url, ImageView imageView, Drawable defaultDrawable, LoadingListener loadingListener);

    Bitmap getBitmap(String url);

    boolean isCached(String url);

    File getCacheFile(String url);
}
