/*
 * PicBean is a market entry made of a popover bitmap, a popoverUrl and a list of image URLs.
 * MarketBean.load fetches the popover bitmap when it is missing, then complete downloads every URL
 * in imgs into bitmaps. The bean counts as fully loaded only when each URL has produced a bitmap.
 */
package com.evrovan.search.result.market.data;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.evrovan.image.BitmapListener;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PicBean extends MarketBean {
    @NonNull
    @Size(min = 1) List<String> imgs;
    String popoverUrl;
    @Nullable
    private List<Bitmap> bitmaps;

    @Nullable
    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    @NonNull
    public String getPopoverUrl() {
        return popoverUrl;
    }

    @Override
    protected int typeId() {
        return Type.IMG;
    }

    @Override
    boolean isResourceLoaded() {
        // Failed downloads add nothing to bitmaps, so a single failure keeps the size below
        // imgs.size and the bean reads as not loaded.
        return isReady() && bitmaps != null && bitmaps.size() == imgs.size();
    }

    @Override
    boolean isDisplayable() {
        // Both popover and popoverUrl must be non-empty. Because isReady needs the popover bitmap,
        // load always goes through fetchImage first.
        return !TextUtils.isEmpty(popover) && !TextUtils.isEmpty(popoverUrl);
    }

    @Override
    boolean isReady() {
        return hasBitmap();
    }

    @Override
    protected void complete(@NonNull final BoolCallback callback) {
        loadImages(imgs, new BoolCallback() {
            @Override
            public void onResult(boolean succeed) {
                callback.onResult(succeed);
            }
        });
    }

    private void loadImages(@NonNull @Size(min = 1) List<String> urls, final BoolCallback callback) {
        // counts down the pending images and reports once all of them have finished
        final int[] size = new int[]{urls.size()};
        final boolean[] succeed = new boolean[]{true};
        // Each call replaces the list. Bitmaps are appended in completion order, not URL order.
        bitmaps = new ArrayList<>(size[0]);
        for (String u : urls) {
            ImageCache.create(u).setListener(new BitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The width and height are halved with integer division before scaleSize: a
                    // 101-pixel width passes 50.
                    bitmaps.add(Bitmap.createScaledBitmap(bitmap,
                            ScreenUtils.scaleSize((float) (bitmap.getWidth() / 2)),
                            ScreenUtils.scaleSize((float) (bitmap.getHeight() / 2)),
                            false));
                    size[0]--;
                    if (size[0] == 0 && callback != null) {
                        callback.onResult(succeed[0]);
                    }
                }

                @Override
                public void onFailure() {
                    size[0]--;
                    // One failure makes the final result false, but the callback still waits until
                    // every URL has answered.
                    succeed[0] = false;
                    if (size[0] == 0 && callback != null) {
                        callback.onResult(succeed[0]);
                    }
                }
            });
        }

    }

    @Override
    boolean isAvailable() {
        return super.isAvailable() && !ListUtils2.isEmpty(imgs);
    }
}
