/*
 * Loads a URL into a RecyclingImageView as a circle-cropped image through ImageCache. If the URL
 * is empty, or the load fails in the default mode, it draws a circular placeholder bitmap from
 * text instead. The setters return this, so settings can be chained after create().
 */
package com.evrovan.fresco.loader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListener;
import com.taltevel.common.imagecache.ImageRequestBuilder;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.PlaceholderBitmapBuilder;
import com.taltevel.common.imagecache.target.RecyclingImageView;

/**
 * 加载图片，url为空或加载失败时显示由文字生成的占位图.
 */
public class FrescoImageLoader {
    private static final int defaultColor = Color.parseColor("#999999");
    private static final int placeholderColor = Color.parseColor("#e0e0e0");
    /**
     * borderColor and borderWidth set the placeholder's text color and its text size in sp, and
     * backgroundColor sets its fill.
     */
    private int borderColor = defaultColor;
    private int borderWidth = 13;
    private int backgroundColor = placeholderColor;

    public static FrescoImageLoader create() {
        return new FrescoImageLoader();
    }

    /**
     * A fresh builder is made for every call, so each placeholder gets its own text and settings.
     */
    private PlaceholderBitmapBuilder buildTarget() {
        return PlaceholderBitmapBuilder.create()
                .setTextColor(borderColor)
                .setTextSizeSp(borderWidth)
                .setBackgroundColor(backgroundColor);
    }

    /**
     * 用文字生成占位位图并显示在view上.
     */
    public void loadBitmap(final ImageView view, String text) {
        // A null view or empty text returns without touching the view, so its current image stays.
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }

        final PlaceholderBitmapBuilder builder = buildTarget();
        builder.setText(text);
        // Posting delays the work until the view has been through a layout pass, so applySizeFrom
        // can read a real size. The bitmap is then built and set on the view's UI thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                builder.applySizeFrom(view);
                Bitmap bitmap = ImageRequestBuilder.toCircleBitmap(builder.toBitmap());
                view.setImageBitmap(bitmap);
            }
        });
    }

    public FrescoImageLoader setBorderColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
        // current color stays unchanged.
        this.borderColor = Color.parseColor(color);
        return this;
    }

    public FrescoImageLoader setBorderWidth(int width) {
        this.borderWidth = width;
        return this;
    }

    public FrescoImageLoader setBackgroundColor(String backgroundColor) {
        this.backgroundColor = Color.parseColor(backgroundColor);
        return this;
    }

    public void load(String url, int placeDrawable, final RecyclingImageView imageView, final String msgTitle) {
        // Passes mode 1 and errorDrawable -1; errorDrawable is only read in mode 2, so this path
        // always falls back to the text placeholder.
        loadWithFallback(url, placeDrawable, imageView, 1, -1, msgTitle);
    }

    public void loadWithFallback(
            String url,
            int placeDrawable,
            final RecyclingImageView imageView,
            int mode,
            int errorDrawable,
            final String msgTitle) {
        // Mode 2 uses errorDrawable for both an empty URL and a failed load. Every other mode
        // value behaves like mode 1 and draws msgTitle as a placeholder.
        if (TextUtils.isEmpty(url)) {
            if (mode == 2) {
                imageView.setImageResource(errorDrawable);
            } else {
                loadBitmap(imageView, msgTitle);
            }
        } else {
            ImageRequestBuilder request = ImageCache.create(url)
                    .setPlaceholderResId(placeDrawable)
                    .setCircleCrop();
            if (mode == 2) {
                request.setFailureResId(errorDrawable);
                request.display(imageView);
            } else {
                // Only onError acts, replacing the failed image with the text placeholder. Success
                // and cancel leave the request's own result in place.
                request.displayWithListener(imageView, new ImageLoadListener() {
                    @Override
                    public void onSuccess(String url, ImageSource source) {
                    }

                    @Override
                    public void onCancel(String url) {
                    }

                    @Override
                    public void onError(String url, ImageLoadError error) {
                        loadBitmap(imageView, msgTitle);
                    }
                });
            }
        }
    }
}
