/*
 * Implements FunnyImageLoader on Universal Image Loader's process-wide ImageLoader singleton.
 * Construction configures and initialises that singleton with an LRU memory cache, disk caching
 * and a three-thread FIFO pool, and every method then calls ImageLoader.getInstance().
 * displayImage registers one LoadingListener per URL and forwards the library's start, progress,
 * end and result events to it. The listener is removed once the load fails, completes or is
 * cancelled. The cache queries read the library's disk cache directly.
 */
package com.evrovan.weixintopic.read.funny.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.evrovan.utils.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UniversalImageLoader implements FunnyImageLoader {

    private DisplayImageOptions displayOptions;
    private Context context;
    /**
     * Keyed by URL, so a second displayImage for the same URL replaces the earlier listener. Both
     * loads then report to the newer listener.
     */
    private Map<String, LoadingListener> loadingListeners;

    private UniversalImageLoader(Context context) {
        this.context = context;
        this.loadingListeners = new HashMap<>();
        initLoader(context);
    }

    public static UniversalImageLoader create(Context context) {
        return new UniversalImageLoader(context);
    }

    private void initLoader(Context context) {
        // The memory cache budget is one third of the VM's maximum heap in bytes; a 192 MB heap
        // gives 64 MB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 3);
        LruMemoryCache memoryCache = new LruMemoryCache(maxMemory);
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888. These defaults are used by getBitmap
        // and loadBitmap.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(displayOptions)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(memoryCache)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .threadPriority(3)
                .threadPoolSize(3)
                .imageDownloader(new BaseImageDownloader(context, 15 * 1000, 15000))
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void displayImage(final String url, ImageView imageView, Drawable defaultDrawable, LoadingListener loadingListener) {
        // The listener is registered before the load begins so that onLoadingStarted can already
        // find it.
        loadingListeners.put(url, loadingListener);
        // Per-call options show defaultDrawable while loading and on failure. ImageScaleType.NONE
        // decodes the image at full size with no subsampling.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, imgOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        LoadingListener listener = loadingListeners.get(url);
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        LoadingListener listener = loadingListeners.get(url);
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "onLoadingFailed");
                        }
                        if (listener != null) {
                            listener.onEnd();
                            // Failure reports onEnd and then result 0. Success below reports onEnd
                            // and then result 1. Cancellation reports only result -1, with no
                            // onEnd.
                            listener.onResult(0);
                            loadingListeners.remove(url);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        LoadingListener listener = loadingListeners.get(url);
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "onLoadingComplete");
                        }
                        if (listener != null) {
                            listener.onEnd();
                            listener.onResult(1);
                            loadingListeners.remove(url);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        LoadingListener listener = loadingListeners.get(url);
                        if (listener != null) {
                            listener.onResult(-1);
                            loadingListeners.remove(url);
                        }
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int progress, int max) {
                        LoadingListener listener = loadingListeners.get(url);
                        if (listener != null) {
                            // Converts bytes into a percentage; for example, 512 of 2048 bytes
                            // gives 25. The multiplication comes first so integer division does
                            // not round it to 0.
                            listener.onProgress(progress * 100 / max);
                        }
                    }
                });
    }

    @Override
    public void loadBitmap(final String url, final LoadCallback callback) {
        // Uses the default options set in initLoader. Both failure and cancellation deliver null,
        // so the callback must accept a null drawable.
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                callback.onDrawableReady(null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                callback.onDrawableReady(new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                callback.onDrawableReady(null);
            }
        });
    }

    @Override
    public Bitmap getBitmap(String url) {
        // loadImageSync blocks the calling thread until the image is downloaded or read from cache
        // and then decoded.
        return ImageLoader.getInstance().loadImageSync(url, displayOptions);
    }


    @Override
    public boolean isCached(String url) {
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        // The disk cache returns a File for the URL; the exists check confirms the file is
        // actually on disk.
        return file != null && file.exists();
    }

    @Override
    public File getCacheFile(String url) {
        // Returned without the existence check that isCached performs.
        return ImageLoader.getInstance().getDiskCache().get(url);
    }

}
