/*
 * Makes the image view visible and loads url into it through ImageCache, showing pic_default03
 * while loading and pic_default04 only when the load fails with HttpFileNotFound.
 */
package com.evrovan.weixintopic.sub;

import android.view.View;

import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class SubscribeImageLoader {
    public static void loadImage(RecyclingImageView imageView, String url) {
        imageView.setVisibility(View.VISIBLE);
        ImageCache.create(url)
                .placeholder(R.drawable.pic_default03)
                .setFailureResIdFor(R.drawable.pic_default04, new ImageLoadError[]{ImageLoadError.HttpFileNotFound})
                .build()
                .into(imageView);
    }
}
