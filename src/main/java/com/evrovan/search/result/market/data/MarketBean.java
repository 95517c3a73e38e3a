package com.evrovan.search.result.market.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.image.BitmapListener;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

/**
 * Base for market entries. The bitmap is guarded by this object's monitor and the loading flag by
 * lock, so a load in progress does not block bitmap reads.
 */
public abstract class MarketBean {
    @Nullable
    private Bitmap bitmap;
    private String title;
    private boolean loading = false;
    private final Object lock = new Object();
    @Type
    private final int type;

    int count;
    int numUsed;
    List<String>keywords;
    String popover;
    long startTime;
    long endTime;

    /**
     * type is fixed from typeId() before the subclass constructor runs, so typeId() must return a
     * constant and must not read subclass fields.
     */
    MarketBean(){
        this.type = typeId();
    }

    public MarketBean(List<String> keywords) {
        this();
        this.keywords = keywords;
    }

    /**
     * texts sharing one color, given as a hex string without '#'
     */
    static class TextEntry{
        String colorHex;
        @ColorInt
        int colorValue;
        List<String> texts;

        /**
         * parseColor throws on a malformed hex, which makes the whole text bean fail to parse.
         * colorHex is kept so the same key can be written back.
         */
        TextEntry(String colorHex, List<String> texts) {
            this.colorHex = colorHex;
            colorValue = Color.parseColor("#" + colorHex);
            this.texts = texts;
        }

        boolean hasTexts() {
            return !ListUtils2.isEmpty(texts);
        }
    }

    @Nullable
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    protected synchronized void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private synchronized void recycleBitmap() {
        if (hasBitmap()) {
            this.bitmap = null;
        }
    }

    synchronized boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Type
    public int getType() {
        return type;
    }

    /*********************************** life cycle 生命周期 ********************************************/

    /**
     * the bean is in loading progress
     * this state is temporal
     */
    private boolean isLoading() {
        synchronized (lock) {
            return loading;
        }
    }

    private void setLoading(boolean loading) {
        synchronized (lock) {
            this.loading = loading;
        }
    }

    /**
     * the bean is not loading and its resources are already loaded
     */
    private boolean isLoaded() {
        // isResourceLoaded() is false in this base class, so this is always false for subclasses that do
        // not override it.
        synchronized (lock) {
            return !isLoading() && isResourceLoaded();
        }
    }

    /**
     * the resources of the bean are already loaded
     */
    boolean isResourceLoaded() {
        return false;
    }

    /**
     * the bean data is complete
     * which means it is ready for display
     */
    abstract boolean isReady();

    /**
     * the bean is useful for display
     * does not consider whether display or not
     */
    abstract boolean isDisplayable();

    @Type
    protected abstract int typeId();

    /********************************** Event 事件响应 *******************************************/

    final void load(@NonNull BoolCallback callback) {
        // Holding lock turns the check and the switch to loading into one step for concurrent
        // callers. Java monitors are reentrant, so callbacks that finish synchronously can still
        // call setLoading on the same thread. The order matters: resources that are already
        // loaded report true with no work, and a load in progress reports false.
        synchronized (lock) {
            if (isLoaded()) {
                callback.onResult(true);
            } else if (isLoading()) {
                callback.onResult(false);
            } else if (!isReady()) {/*!isLoading() && !isReady()*/
                // This is set before fetching so that a second load() call reports false instead
                // of starting another fetch. Both outcomes below clear it before calling back.
                setLoading(true);
                fetchImage(new BoolCallback() {
                    @Override
                    public void onResult(boolean succeed) {
                        if (succeed) {
                            complete(new BoolCallback() {
                                @Override
                                public void onResult(boolean succeed) {
                                    setLoading(false);
                                    callback.onResult(succeed);
                                }
                            });
                        } else {
                            setLoading(false);
                            callback.onResult(false);
                        }
                    }
                });
            } else {/*!isLoading() && isReady()*/
                // The image is already there, so only complete() runs. The flag is cleared here
                // even though this branch never set it.
                complete(new BoolCallback() {
                    @Override
                    public void onResult(boolean succeed) {
                        setLoading(false);
                        callback.onResult(succeed);
                    }
                });
            }
        }
    }

    /**
     * Reports false at once when popover is empty, without touching the cache.
     */
    protected void fetchImage(BoolCallback callback) {
        if (!TextUtils.isEmpty(popover)) {
            ImageCache.create(popover).setListener(new BitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Width and height are halved with integer division before scaleSize. A 301 by
                    // 151 image gives 150 and 75.
                    setBitmap(Bitmap.createScaledBitmap(bitmap,
                            ScreenUtils.scaleSize((float) (bitmap.getWidth() / 2)),
                            ScreenUtils.scaleSize((float) (bitmap.getHeight() / 2)),
                            false));
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        } else if (callback != null) {
            callback.onResult(false);
        }
    }

    protected void complete(@NonNull BoolCallback callback) {
        callback.onResult(true);
    }

    /**
     * the bean is ready for display
     */
    boolean isAvailable() {
        // A bean is never available if it has no keywords, if numUsed is at or over count, or if
        // it is outside its time window.
        return !ListUtils2.isEmpty(keywords)
                && numUsed < count
                && !isExpired()
                && isDisplayable();
    }

    /**
     * Times are in seconds since the epoch, and both ends count as live. With start 100 and end
     * 200, seconds 100 and 200 are not expired.
     */
    private boolean isExpired() {
        long time = System.currentTimeMillis() / 1000L;
        return time < startTime || time > endTime;
    }

    public void recycle() {
        recycleBitmap();
    }

    public static boolean checkAvailable(MarketBean bean) {
        return bean != null && bean.isAvailable();
    }

    public static boolean checkLoaded(MarketBean bean) {
        return bean != null && bean.isLoaded();
    }

    /**
     * This asks isReady(), which each subclass defines.
     */
    public static boolean checkBitmapReady(MarketBean bean){
        return bean != null && bean.isReady();
    }

    /********
     * 其他
     ********/

    @IntDef({Type.TEXT, Type.IMG, Type.CHAT, Type.GIFT})
    public @interface Type {
        // Stored as market_type. The JSON type key uses the MarketJsonParser.Type strings instead.
        int TEXT = 0;
        int IMG = 1;
        int CHAT = 2;
        int GIFT = 3;

    }
}
