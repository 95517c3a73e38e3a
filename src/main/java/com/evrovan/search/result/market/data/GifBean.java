/*
 * GifBean is a market entry that shows a list of GIF URLs plus an optional popover bitmap. When
 * isReady is false, MarketBean.load first fetches the popover and then calls complete. complete
 * checks Fresco's disk cache for the first GIF; on a miss it prefetches that GIF from a new thread
 * and posts the result to the main looper. Only index 0 of gifs is ever checked or prefetched,
 * both here and in isResourceLoaded.
 */
package com.evrovan.search.result.market.data;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.taltevel.common.util.ListUtils2;

import java.util.List;
import java.util.Map;

public class GifBean extends MarketBean {

    /**
     * GIF URLs read from the "gifs" JSON array. Index 0 is the one that gets cached and checked,
     * so code that reaches complete or isResourceLoaded needs the list to be non-empty.
     */
    List<String> gifs;
    String popoverUrl;
    /**
     * Read from "gif_time", defaulting to 5000 when that key is absent. MarketJsonParser writes it
     * back unchanged.
     */
    long gifTime;

    public List<String> getGifs() {
        return gifs;
    }

    @NonNull
    public String getPopoverUrl() {
        return popoverUrl;
    }

    public long getGifTime() {
        return gifTime;
    }

    @Override
    protected int typeId() {
        return Type.GIFT;
    }

    @Override
    boolean isResourceLoaded() {
        // get(0) needs a non-null, non-empty gifs list. MarketJsonParser only returns beans that
        // pass isAvailable, which guarantees this. The bean counts as loaded only when both the
        // disk-cache check and isReady hold.
        Uri uri = Uri.parse(getGifs().get(0));
        return Fresco.getImagePipeline().isInDiskCacheSync(uri, ImageRequest.CacheChoice.DEFAULT)&&isReady();
    }

    @Override
    boolean isDisplayable() {
        return true;
    }

    @Override
    boolean isReady() {
        // An empty popover needs no bitmap, so such a bean is ready at once and load skips
        // fetchImage. fetchImage would report false for an empty popover anyway.
        return TextUtils.isEmpty(popover) || hasBitmap();
    }

    @Override
    boolean isAvailable() {
        // Adds the non-empty gifs rule on top of the base checks on keywords, the use count and
        // the time window.
        return super.isAvailable() && !ListUtils2.isEmpty(gifs);
    }

    @Override
    protected void complete(@NonNull BoolCallback callback) {
        // Fast path: a disk-cache hit reports true synchronously on the calling thread, which is
        // still inside MarketBean.load's lock.
        Uri uri = Uri.parse(getGifs().get(0));
        final ImagePipeline pipeline = Fresco.getImagePipeline();
        if (pipeline.isInDiskCacheSync(uri, ImageRequest.CacheChoice.DEFAULT)) {
            callback.onResult(true);
        } else {
            // The prefetch request is built and submitted on a separate thread. Its result comes
            // back only through the listener below, never as a return value of complete.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // prefetch the first gif, the callback fires once the request succeeds, fails or is cancelled
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setRequestListener(new RequestListener() {
                                @Override
                                public void onRequestCancellation(String s) {
                                    // Cancellation counts as failure, so load reports false and
                                    // clears its loading flag.
                                    postResult(callback, false);
                                }

                                @Override
                                public void onProducerStart(String id, String callerContext) {
                                }

                                @Override
                                public void onProducerEvent(String id, String callerContext, String url) {
                                }

                                @Override
                                public void onProducerFinishWithSuccess(String id, String callerContext, @Nullable Map< String , String > extras) {
                                }

                                @Override
                                public void onProducerFinishWithFailure(String i, String c, Throwable throwable, @Nullable Map< String , String > extras) {
                                }

                                @Override
                                public void onProducerFinishWithCancellation(String i, String c, @Nullable Map< String , String > extras) {
                                }

                                @Override
                                public void onUltimateProducerReached(String s, String id, boolean isPrefetch){

                                }

                                @Override
                                public void onRequestSuccess(
                                        ImageRequest request, String c, boolean isPrefetch) {
                                    // Success means the first GIF is now in the disk cache. A
                                    // later isResourceLoaded can then return true, provided
                                    // isReady also holds.
                                    postResult(callback, true);
                                }

                                @Override
                                public void onRequestFailure(
                                        ImageRequest request,String c, Throwable throwable, boolean isPrefetch) {
                                    postResult(callback, false);
                                }

                                @Override
                                public boolean requiresExtraMap(String s) {
                                    return false;
                                }

                                @Override
                                public void onRequestStart(
                                        ImageRequest request,Object callerContext, String requestId, boolean isPrefetch) {

                                }
                            }
                    ).build();
                    // No caller context is passed. The request listener, not the returned data
                    // source, decides what the callback receives.
                    pipeline.prefetchToDiskCache(request, null);
                }
            }).start();
        }
    }

    /**
     * Hops to the main thread, so MarketBean.load's wrapper clears the loading flag and calls the
     * outer callback there, not on a pipeline thread.
     */
    private static void postResult(final BoolCallback callback, final boolean result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
