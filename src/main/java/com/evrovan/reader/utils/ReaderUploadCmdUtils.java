/*
 * Builds launcher shortcuts and reading-progress uploads for a single novel. createShortcut loads
 * the novel's icon through the image cache and passes the result to addShortcutIcon. That method
 * watermarks a loaded bitmap, or uses a default drawable on failure, then registers a shortcut to
 * DownloadBookActivity carrying the novel as JSON. uploadReadingData serialises the book, chapter
 * and command with buildUploadBookJson and posts it to the track endpoint without reading the
 * response.
 */
package com.evrovan.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrovan.api.CommonApi;
import com.evrovan.base.GsonProvider;
import com.evrovan.image.BitmapListener;
import com.evrovan.reader.DownloadBookActivity;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.shortcut.ShortcutCreator;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.util.BitmapUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderUploadCmdUtils {

    /**
     * create a shortcut for the novel
     */
    public static void createShortcut(final Context context, final NovelItem novelItem) {
        // Any exception here, such as from a null item or icon, is caught and no shortcut is
        // created.
        try {
            String url = novelItem.getIcon();
            DebugLog.log("ReaderUploadCmdUtils", "createShortCut: icon=" + url);
            final int idx = url.indexOf("&r=http://reader.example/n/v5/images/default/default2.jpg");
            if (idx != -1) {
                url = url.substring(0, idx);
                DebugLog.log("ReaderUploadCmdUtils", "createShortCut: url=" + url);
            }
            ImageCache.create(url).toBitmap(new BitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    addShortcutIcon(context, new BitmapDrawable(bitmap), novelItem, false);
                }

                @Override
                public void onFailure() {
                    addShortcutIcon(context, context.getResources().getDrawable(R.drawable.default_shortcut),
                            novelItem, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addShortcutIcon(Context context, Drawable drawable, NovelItem novelItem, boolean isFailed) {
        Bitmap mainBitmap;
        // Only a successfully loaded cover is combined with the watermark layer; the fallback
        // drawable is converted as it is.
        if (!isFailed) {
            Drawable watermarkLayer = context.getResources().getDrawable(R.drawable.shortcut_watermark);
            mainBitmap = BitmapUtils.createLauncherIcon(context, watermarkLayer, drawable);
        } else {
            mainBitmap = BitmapUtils.drawableToBitmap(drawable);
        }
        // The shortcut targets DownloadBookActivity and carries the item serialised to JSON with
        // Gson, together with the novel name and the prepared bitmap.
        ShortcutCreator.addNovelShortcut(context, DownloadBookActivity.class,
                GsonProvider.getGson().toJson(novelItem), novelItem.getName(), mainBitmap);
    }

    /**
     * upload book reading data command.
     */
    public static void uploadReadingData(NovelItem novelItem, int chapterIndex, String cmd) {
        if (novelItem != null) {
            DebugLog.log("ReaderUploadCmdUtils", "sendUploadBookDataCmd: ");
            String jsonParam = buildUploadBookJson(novelItem, chapterIndex, cmd);
            // Nothing is posted when the JSON could not be built.
            if (jsonParam != null) {
                CommonApi.postRequest(null, "user/track", jsonParam, new ResponseConverter<String>() {
                    @Override
                    public String convert(ResponseBody body) throws Exception {
                        return null;
                    }
                }, null);
            }
        }
    }

    /**
     * 构造上报书籍阅读数据参数
     *
     * @param novelItem   书籍信息
     * @param chapterIndex 章节索引
     * @param cmd  上次阅读的cmd
     */
    private static String buildUploadBookJson(NovelItem novelItem, int chapterIndex, String cmd) {
        // Returns null for a null item or for any exception while building, which makes
        // uploadReadingData skip the request.
        String jsonParam = null;
        if (novelItem != null) {
            try {
                final JSONArray targeItemsArray = new JSONArray();
                final JSONObject websearchParam = new JSONObject();
                final JSONObject bookParam = new JSONObject();
                // Follows getNovelDetailUrl: any nonzero loc is reported as loc 4 keyed by bkey
                // (the item id), while loc 0 sends id plus md.
                if (novelItem.getLoc() != 0) {
                    bookParam.put("loc", 4);
                    bookParam.put("bkey", novelItem.getId());
                } else {
                    bookParam.put("loc", 0);
                    bookParam.put("id", novelItem.getId());
                    bookParam.put("md", novelItem.getBookMd());
                }
                bookParam.put("last_reading_cmd", cmd);
                // The timestamp is epoch milliseconds at build time; the payload wraps this single
                // entry in target_items under action 29.
                bookParam.put("last_reading_time", System.currentTimeMillis());
                bookParam.put("last_reading_chapter", chapterIndex);
                targeItemsArray.put(bookParam);

                websearchParam.put("action", 29);
                websearchParam.put("target_items", targeItemsArray);

                DebugLog.log("ReaderUploadCmdUtils", "getUploadBookDataPara: " + websearchParam.toString());

                jsonParam = websearchParam.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonParam;
    }

}
