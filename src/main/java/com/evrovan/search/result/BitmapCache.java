/*
 * Holds decoded bitmaps under string keys so callers can load an image once and fetch it later by
 * key. A bitmap comes either from a content URI or from a file path decoded at full size. For a
 * URI, a media-store micro thumbnail is tried first, with a 96 by 96 crop-mode decode as the
 * fallback. A failed load is logged and leaves the map unchanged, so getBitmap then returns null
 * or whatever was already held for that key. clear recycles every cached bitmap, so none fetched
 * before it may be drawn afterwards.
 */
package com.evrovan.search.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    private Map<String, Bitmap> bitmaps = new HashMap<>();

    public BitmapCache() {
    }

    /**
     * Stores only a non-null result. An exception from loading is caught and logged, and a
     * successful load replaces any bitmap already held under the key.
     */
    public void cacheFromUri(Context context, String key, Uri uri) {
        Bitmap bmRow = null;
        try {
            bmRow = loadBitmap(context, uri);
        } catch (Exception e) {
            DebugLog.log("parseBitmap from uri ex : " + e);
        }
        if (bmRow != null) {
            bitmaps.put(key, bmRow);
        }
    }

    /**
     * Decodes the file at full size with no sampling. Failures are handled as in cacheFromUri.
     */
    public void cacheFromPath(Context context, String key, String path) {
        Bitmap bmRow = null;
        try {
            bmRow = decodeFile(context, path);
        } catch (Exception e) {
            DebugLog.log("parseBitmap from uri ex : " + e);
        }
        if (bmRow != null) {
            bitmaps.put(key, bmRow);
        }
    }

    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    /**
     * Recycles each cached bitmap while the map still holds it, then empties the map so the cache
     * can be filled again.
     */
    public void clear() {
        for (Bitmap i : bitmaps.values()) {
            BitmapUtils.recycleSafely(i);
        }
        bitmaps.clear();
    }

    private Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = getMediaThumbnail(context, uri);
        if (bitmap == null) {
            bitmap = createSquareThumbnail(context, uri);
        }

        return bitmap;
    }

    private Bitmap decodeFile(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /***
     * 创建一个方形图片
     */
    @Nullable
    private Bitmap createSquareThumbnail(Context context, Uri uri) {
        Bitmap resBitmap = null;
        int width = 96;
        int height = 96;
        // The sampled decode is recycled right after resizing, whether or not a thumbnail came
        // back. A null from either step makes the method return null.
        Bitmap bitmap = BitmapUtils.decodeUriSampled(context, uri, width, height);
        if (bitmap != null) {
            Bitmap thumbnail = BitmapUtils.resizeWithMode(bitmap, width, height, BitmapUtils.ScaleMode.CROP);
            bitmap.recycle();
            if (thumbnail != null) {
                resBitmap = thumbnail;
            }
        }

        return resBitmap;
    }

    @Nullable
    private Bitmap getMediaThumbnail(Context context, Uri uri) {
        Bitmap thumbnail = null;
        long id = parseMediaId(uri);
        if (id >= 0) {
            thumbnail = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                    id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        }
        return thumbnail;
    }

    /**
     * Takes the last path segment and, if it starts with "image", keeps the part after its last
     * colon. For example, "image:42" gives 42 and a plain "17" gives 17. A null or empty segment,
     * or text that does not parse as a long, gives -1, which getMediaThumbnail treats as having no
     * media id.
     */
    private long parseMediaId(Uri uri) {
        try {
            String str = uri.getLastPathSegment();
            if (str != null && str.startsWith("image")) {
                int start = str.lastIndexOf(':');
                str = str.substring(start + 1, str.length()).trim();
            }

            if (!TextUtils.isEmpty(str)) {
                return Long.valueOf(str);
            }
        } catch (Exception e) {
        }

        return -1;
    }
}
