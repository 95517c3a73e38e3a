/*
 * Draws a count followed by a special image as one composed bitmap, which onDraw paints at the
 * view's origin. setContent looks up a digit image for each decimal digit through ScatterConfig
 * and adds the image for the given resource id. Resources missed in the LRU cache are decoded and
 * cached, keyed by resource id. The images are laid side by side in an ARGB_4444 bitmap, and the
 * middle ones are raised in steps. Callers read getViewWidth and getViewHeight after setContent to
 * size the view. recycleBitmap frees the composed bitmap and empties the cache, and emptying it
 * recycles each cached image.
 */
package com.evrovan.weixintopic.animator.scatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.FileUtils2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExplodeView extends View {
    private Bitmap bitmap;
    private int default_offset_value;
    private int bitmapWidth;
    private int bitmapHeight;
    private LruCache<Integer, Bitmap> mMemoryCache;

    public ExplodeView(Context context) {
        this(context, null);
    }

    public ExplodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ExplodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The step each middle image rises by: 2dp turned into pixels.
        default_offset_value = dip2px(2);

        // The budget is one eighth of the runtime's current total heap in kilobytes. sizeOf also
        // reports kilobytes, so the two units match. For example, a 64 MB heap gives 65536 KB and
        // a cache of 8192 KB.
        final int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
                recycleEvictedBitmap(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return calculateBitmapSize(key, value);
            }

            protected int calculateBitmapSize(Integer key, Bitmap value) {
                // Counts an entry's cost as its pixel bytes in kilobytes. For example, 400 bytes
                // per row times 100 rows gives 39 KB after integer division.
                return value.getRowBytes() * value.getHeight() / 1024;
            }

            protected void recycleEvictedBitmap(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
                // Runs for evictions and also for removals and replacements, including evictAll. A
                // bitmap that leaves the cache is therefore recycled even if a caller still holds
                // it.
                if (oldValue != null && !oldValue.isRecycled()) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("ExplodeView", "lruCache entryRemoved, recycle bitmap");
                    }
                    try {
                        oldValue.recycle();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public Bitmap setContent(int count, int resId) {
        int offset = 0;
        int width = 0;
        int height = 0;
        // Each decimal character picks one digit icon, so count 12 yields icons for 1 and 2. A
        // negative count would give '-', and Integer.valueOf would throw NumberFormatException.
        char[] counts = String.valueOf(count).toCharArray();
        List<Bitmap> bitmaps = new ArrayList<>();
        for (char i : counts) {
            int id = ScatterConfig.getInstance().getNumberIcon(Integer.valueOf(i + ""));
            Bitmap bitmap = mMemoryCache.get(id);
            if (bitmap == null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ExplodeView", "number bitmap is null, create from drawable resource");
                }
                bitmap = decodeRawResource(id);
                mMemoryCache.put(id, bitmap);
            }
            width += bitmap.getWidth();
            height = Math.max(height, bitmap.getHeight());
            bitmaps.add(bitmap);
            if (DebugLog.debugEnabled) {
                DebugLog.log("ExplodeView", "number bitmap size:" + bitmap.getByteCount());
            }
        }
        Bitmap bitmap = mMemoryCache.get(resId);
        if (bitmap == null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("ExplodeView", "special bitmap is null, create from drawable resource");
            }
            bitmap = decodeRawResource(resId);
            mMemoryCache.put(resId, bitmap);
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("ExplodeView", "special bitmap size:" + bitmap.getByteCount());
        }
        if (bitmap != null) {
            width += bitmap.getWidth();
            height = Math.max(height, bitmap.getHeight());
            bitmaps.add(bitmap);
        }
        // Only the images strictly between the first and last are raised. With 4 images, maxOffset
        // is 2 steps and centerCount is 2. Image 0 is drawn at centre plus 2 steps, image 1 at
        // centre plus 1 step, and images 2 and 3 at the centre. The rows rise from left to right,
        // and the last two sit level.
        int maxOffset = Math.max(0, bitmaps.size() - 2) * default_offset_value;
        // Extra height of maxOffset leaves room for the first image, which is pushed furthest
        // down.
        Bitmap rBitmap = Bitmap.createBitmap(width, height + maxOffset, Config.ARGB_4444);
        Canvas canvas = new Canvas(rBitmap);
        int centerCount = bitmaps.size() - 2;
        int left = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap image = bitmaps.get(i);
            if (i >= 1 && i <= centerCount) {
                offset += default_offset_value;
            }
            canvas.drawBitmap(image, left, (height - image.getHeight()) / 2 - offset + maxOffset, null);
            left += image.getWidth();
        }
        this.bitmap = rBitmap;
        // left now equals width, the sum of all image widths.
        bitmapWidth = left;
        bitmapHeight = height + maxOffset;
        return rBitmap;
    }

    public int getViewWidth() {
        return bitmapWidth;
    }

    public int getViewHeight() {
        return bitmapHeight;
    }

    private int dip2px(int dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before the cast truncates. At density 2.625, 2dp
        // gives 5.75 and then 5.
        return (int) (dpValue * scale + 0.5f);
    }

    private Bitmap decodeRawResource(int id) {
        // Reads the resource as a raw stream and closes the stream in finally whether or not
        // decoding succeeds.
        InputStream is = getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            FileUtils2.closeQuietly(is);
        }
    }

    /**
     * Emptying the cache makes entryRemoved recycle every cached digit and special image, so the
     * next setContent decodes them all again.
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                bitmap.recycle();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        bitmap = null;
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }
}
