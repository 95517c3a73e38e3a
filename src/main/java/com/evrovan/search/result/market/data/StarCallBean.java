/*
 * A MarketBean for one star-call entry: keyword list, display name, QR code URL, share URL,
 * popover image and up to two trailer videos. fromJson builds it from JSON and returns it only
 * when checkAvailable accepts it. toJson writes the same keys back plus num_used and market_type.
 * The fetchImage and complete overrides fall back to bundled drawables on failure and then report
 * success. qrBitmap is guarded by the instance monitor.
 */
package com.evrovan.search.result.market.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.image.BitmapListener;
import com.evrovan.utils.JsonUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarCallBean extends MarketBean {

    // 解析
    private static String nameRelatedKey = "nameRelated";
    /**
     * JSON keys shared by fromJson and toJson; renaming one changes how stored entries are read.
     */
    private static String picAndroidKey = "picAndroid";
    private static String nameKey = "name";
    private static String startTimeKey = "startTime";
    private static String endTimeKey = "endTime";
    private static String showNumKey = "showNum";
    private static String qrCodeUrlKey = "QRcodeUrl";
    private static String starShareUrlKey = "starShareUrl";

    private String name;
    private String qrCodeUrl;
    private String starShareUrl;

    /**
     * primaryTrailer is preferred, and fallbackTrailer is chosen only when the primary fails
     * VideoInfo.checkValid. activeTrailer holds the chosen one.
     */
    @Nullable
    private VideoInfo primaryTrailer;
    @Nullable
    private VideoInfo fallbackTrailer;
    @Nullable
    private VideoInfo activeTrailer;

    /**
     * complete fills this asynchronously; reads and writes go through the synchronized accessors.
     */
    @Nullable
    private Bitmap qrBitmap;

    private StarCallBean(@NonNull @Size(min = 1) List<String> nameRelated) {
        super(nameRelated);
    }

    @Nullable
    public VideoInfo getActiveTrailer() {
        return activeTrailer;
    }

    @NonNull
    public String getStarShareUrl() {
        return starShareUrl;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    protected int typeId() {
        return 2;
    }

    @Override
    boolean isDisplayable() {
        // Displayable needs only a non-empty popover value.
        return !TextUtils.isEmpty(popover);
    }

    @Override
    boolean isReady() {
        return hasBitmap();
    }

    @Override
    boolean isResourceLoaded() {
        // Fully loaded means the main bitmap is present and the QR bitmap exists and is not
        // recycled.
        return isReady() && !isQrBitmapUnavailable();
    }

    @Override
    protected void fetchImage(final BoolCallback callback) {
        super.fetchImage(new BoolCallback() {
            @Override
            public void onResult(boolean succ) {
                // 加载失败时使用默认的入口图片。
                if (!succ) {
                    // On failure the bundled entry image is used instead. The callback gets true
                    // in both cases, so a failed download does not stop display.
                    setBitmap(BitmapFactory.decodeResource(SogouApplication.getInstance().getResources(), R.drawable.start_call_entry_img));
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    @Override
    protected void complete(@NonNull final BoolCallback callback) {
        ImageCache.create(qrCodeUrl).toBitmap(new BitmapListener() {
            @Override
            public void onSuccess(Bitmap b) {
                // Halves each side, then converts that value as dp to pixels. For example, a
                // 300×300 download becomes dp2px(150) square, and integer division drops an odd
                // pixel.
                Bitmap qrBitmap = Bitmap.createScaledBitmap(
                        b,
                        ScreenUtils.dp2px(b.getWidth() / 2),
                        ScreenUtils.dp2px(b.getHeight() / 2),
                        false
                );

                setQrBitmap(qrBitmap);
                // Reports false only when the stored QR bitmap is null or recycled.
                callback.onResult(!isQrBitmapUnavailable());
            }

            @Override
            public void onFailure() {
                // The bundled QR drawable is used instead, so the callback still reports true.
                setQrBitmap(BitmapFactory.decodeResource(SogouApplication.getInstance().getResources(), R.drawable.star_call_share_qrcode));
                callback.onResult(true);// 前面已经处理了问题
            }
        });
    }

    private synchronized void setQrBitmap(Bitmap bitmap) {
        qrBitmap = bitmap;
    }

    @Nullable
    public synchronized Bitmap getQrBitmap() {
        return qrBitmap;
    }

    @Override
    public void recycle() {
        super.recycle();
        releaseQrBitmap();
    }

    /**
     * Only drops the reference, which makes isQrBitmapUnavailable true and isResourceLoaded false.
     */
    public synchronized void releaseQrBitmap() {
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap = null;
        }
    }

    private synchronized boolean isQrBitmapUnavailable() {
        return qrBitmap == null || qrBitmap.isRecycled();
    }

    @Override
    boolean isAvailable() {
        // On top of the base checks, it needs a non-empty name, QR URL and share URL and a valid
        // active trailer. So a bean whose trailers are both invalid is unavailable.
        return super.isAvailable()
                && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(qrCodeUrl)
                && !TextUtils.isEmpty(starShareUrl)
                && VideoInfo.checkValid(activeTrailer);
    }

    @Nullable
    static StarCallBean fromJson(JSONObject json, boolean fromLocal) {
        StarCallBean result = null;
        try {
            // nameRelated supplies the keywords that StarCallCache indexes. An empty or missing
            // list rejects the entry before any other field is read.
            List list = JsonUtils.parseNullableList(json.getJSONArray(nameRelatedKey), new JsonUtils.ArrayElementParser() {

                @Override
                public Object parseElement(JSONArray arr, int index) {
                    return parseString(arr, index);
                }

                public String parseString(JSONArray arr, int index) {
                    return arr.optString(index, null);
                }
            });

            if (ListUtils2.isEmpty(list)) {
                return null;
            }

            StarCallBean ret = new StarCallBean(list);

            // getInt, getLong and getString throw on missing keys, which the catch turns into a
            // null result. Only num_used is optional, defaulting to 0.
            ret.count = json.getInt(showNumKey);
            ret.name = json.getString(nameKey);
            ret.numUsed = json.optInt("num_used", 0);
            ret.startTime = json.getLong(startTimeKey);
            ret.endTime = json.getLong(endTimeKey);
            ret.popover = json.getString(picAndroidKey);
            ret.qrCodeUrl = json.getString(qrCodeUrlKey);
            ret.starShareUrl = json.getString(starShareUrlKey);

            // Server JSON nests each trailer under its own key, while with fromLocal the parsers
            // read the entry object itself.
            ret.primaryTrailer = VideoInfo.parseSd(!fromLocal ? json.optJSONObject(VideoInfo.SD_URL_KEY) : json);
            ret.fallbackTrailer = VideoInfo.parseHd(!fromLocal ? json.optJSONObject(VideoInfo.HD_URL_KEY) : json);
            // For example, if the SD trailer fails checkValid the HD one becomes active even if it
            // is invalid too, and isAvailable then rejects the bean.
            ret.activeTrailer = VideoInfo.checkValid(ret.primaryTrailer) ? ret.primaryTrailer : ret.fallbackTrailer;

            result = ret;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return checkAvailable(result) ? result : null;
    }

    @Nullable
    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {

            // An identity conversion copies the keywords into a JSON array.
            json.put(nameRelatedKey, ListUtils2.mapToJsonArray(keywords, new ListUtils2.Converter<String, String>() {

                @Override
                public String convert(String s) {
                    return s;
                }

            }));
            json.put("market_type", getType());

            json.put(nameKey, name);
            json.put(showNumKey, count);
            json.put("num_used", numUsed);
            json.put(startTimeKey, startTime);
            json.put(endTimeKey, endTime);
            json.put(picAndroidKey, popover);
            json.put(qrCodeUrlKey, qrCodeUrl);
            json.put(starShareUrlKey, starShareUrl);
            // A trailer is written only when it was parsed, each through its own SD or HD
            // serializer.
            if (primaryTrailer != null) {
                json.put(VideoInfo.SD_URL_KEY, primaryTrailer.toSdJson());
            }
            if (fallbackTrailer != null) {
                json.put(VideoInfo.HD_URL_KEY, fallbackTrailer.toHdJson());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

}
