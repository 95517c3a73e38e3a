/*
 * Static helpers around Fresco's global image pipeline: they start a request builder for a url,
 * pause or resume all loading, check, locate and evict cached images, read a bitmap out of a
 * pipeline reference, and set a placeholder drawable or the default fade.
 */
package com.taltevel.common.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class ImageCache {

    /**
     * Returns a new builder each time, so the options set on it apply to that one request.
     */
    public static ImageRequestBuilder create(@NonNull String url) {
        return new ImageRequestBuilder(url);
    }

    public static ImageRequestBuilder load(@NonNull String url) {
        return create(url);
    }

    /**
     * Pauses or resumes the whole pipeline, not one request.
     */
    public static void setPaused(boolean paused) {
        if (paused) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }

    /**
     * Blocking disk cache lookup on the calling thread.
     */
    public static boolean isCached(String url, boolean fromMemoryCache) {
        return Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url));
    }

    @Deprecated
    @Nullable
    public static String getDiskCachePath(String url, boolean fromMemoryCache) {
        // Recreates the pipeline's encoded cache key for the url and reads the main disk cache;
        // null when no file is cached for it.
        ImageRequest request = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        FileBinaryResource resource
                = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        return resource != null ? resource.getFile().getAbsolutePath() : null;
    }

    /**
     * Gives the pipeline's own bitmap, usable only while the reference stays open; null for a null
     * reference or a non-bitmap image such as an animation.
     */
    public static Bitmap toBitmap(CloseableReference<CloseableImage> reference) {
        Bitmap bmp = null;
        if (reference != null
                && reference.get() instanceof CloseableBitmap) {
            CloseableBitmap image = (CloseableBitmap) reference.get();
            bmp = image.getUnderlyingBitmap();
        }
        return bmp;
    }

    /**
     * A null url or any pipeline error is printed and ignored.
     */
    public static void evict(String url) {
        try {
            Uri uri = Uri.parse(url);
            Fresco.getImagePipeline().evictFromCache(uri);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setDrawable(RecyclingImageView imageView, Drawable drawable) {
        // reset clears the hierarchy first, so the drawable is the only image shown.
        if (imageView != null && drawable != null) {
            imageView.getHierarchyNotNull().reset();
            imageView.getHierarchyNotNull().setPlaceholderImage(drawable);
        }
    }

    public static void setGlobalFadeEnabled(boolean enabled) {
        // Builders created later copy this value when constructed; existing ones keep theirs.
        ImageRequestBuilder.globalFadeEnabled = enabled;
    }

    @Deprecated
    public static void reset(RecyclingImageView imageView) {
    }
}
