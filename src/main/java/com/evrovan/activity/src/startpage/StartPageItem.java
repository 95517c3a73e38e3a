/*
 * Models one start page entry, as a splash page (pageType 1) or a Weixin page (pageType 2), parsed
 * from server JSON. The JSON is cached in a file per page type. parseAndSave stores a single
 * object and loadStartPageWithAd reads it back through loadItem, while parseAndSaveList stores an
 * array that loadStartPage reads through loadValidItem. SogouPrefs keeps per-page-type state: the
 * show count, the last show time, the current uuid and the sig. A change of uuid resets the count
 * and the time. The load methods parse on a background thread, then check the time window, the
 * show limit, the disk-cached image and the interval. Each load ends by posting either onReady or
 * onComplete to the UI thread.
 */
package com.evrovan.activity.src.startpage;

import bolts.Continuation;
import bolts.Task;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evrovan.activity.src.action.StartPageListener;
import com.evrovan.app.InitPreferences;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.utils.PingBackSender;
import com.evrovan.utils.PingBackSender.PingBackItem;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页数据模型
 */
public class StartPageItem implements Serializable {

    private static final long serialVersionUID = 671856381083455608L;

    // 类型
    // 2:搜狗热点
    // 4:书架
    // 5:小说城
    // 3:LBS
    // 6:二维码扫描
    // 9:搜索
    // 12:换肤
    public String type;
    public String iconUrl;
    public String link;
    /**
     * Both times are epoch seconds held as strings and multiplied by 1000 before they are compared
     * with System.currentTimeMillis().
     */
    private String startTime;
    private String endTime;
    private int durationTime; // 显示时长
    private int showTimes = 0; // 最大允许展示的次数, 0表示无限
    private boolean gif;
    private boolean ad;
    private int pageType = PAGE_TYPE_SPLASH;
    private String sig;
    /**
     * Minimum gap between shows, compared in isIntervalPassed with the result of
     * DateUtils.ceilHours.
     */
    private int interval;
    /**
     * Built from the integer "uuid" field. A different value from the stored id resets the show
     * count and the last show time.
     */
    private String uuid;
    /**
     * -1 means the count has not yet been read from prefs; loadShowCount replaces it on first use.
     */
    private int showCount = -1;

    public static final int PAGE_TYPE_SPLASH = 1;
    public static final int PAGE_TYPE_WEIXIN = 2;

    private ArrayList<PingBackItem> showPingbackUrls;   // 展现上报
    private ArrayList<PingBackItem> clickPingbackUrls;  // 点击上报

    public String getUuid() {
        return uuid;
    }

    /**
     * Reads the count once, then increments it in memory and persists both the new count and the
     * current time. The next isIntervalPassed call measures from this time.
     */
    public void recordShow() {
        loadShowCount();
        showCount++;
        SogouPrefs.getInstance().setStartPageShowCount(pageType, showCount);
        SogouPrefs.getInstance().setStartPageLastShowTime(pageType, System.currentTimeMillis());

    }

    public int getDurationTime() {
        return durationTime;
    }

    /**
     * An empty endTime means no window. Example: start "100" and end "200" pass only while the
     * clock is between 100000 and 200000 ms. If parsing throws, for example on a non-numeric end
     * or a null startTime, the exception is swallowed and the result stays true.
     */
    public boolean isWithinTimeRange() {
        boolean result = true;
        if (!TextUtils.isEmpty(endTime)) {
            try {
                long current = System.currentTimeMillis();

                if (current <= Long.valueOf(endTime) * 1000
                        && current >= Long.valueOf(startTime) * 1000) {

                    return result;
                }

                result = false;
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * Checks only the end bound, so an item whose start is still in the future counts as not
     * expired. A parse failure leaves the result true.
     */
    public boolean isNotExpired() {
        boolean result = true;
        if (!TextUtils.isEmpty(endTime)) {
            try {
                if (System.currentTimeMillis() > Long.valueOf(endTime) * 1000) {
                    result = false;
                }
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * After a uuid change the last show time is 0, so the elapsed time covers the whole epoch and
     * the check passes. The converted hours must be strictly greater than interval, so a value of
     * 24 with an interval of 24 fails.
     */
    public boolean isIntervalPassed() {
        final long lastShowTime = SogouPrefs.getInstance().getStartPageLastShowTime(pageType);
        final long current = System.currentTimeMillis();

        long hoursSinceLastShow = DateUtils.ceilHours(current - lastShowTime);

        return hoursSinceLastShow > interval;
    }

    public boolean isShowTimesExhausted() {
        // A showTimes of 0 means unlimited. With showTimes 3, the third recorded show makes this
        // true.
        return getShowCount() >= showTimes && showTimes != 0;
    }

    public int getShowCount() {
        loadShowCount();
        return showCount;
    }

    private void loadShowCount() {
        if (showCount == -1) {
            showCount = SogouPrefs.getInstance().getStartPageShowCount(pageType);
        }
    }

    /**
     * Expects the cache to hold a JSON array, as written by parseAndSaveList. A cached single
     * object makes JSONArray throw, and null is returned. The first element that parses and is
     * inside its time window wins. Elements outside the window are reset to null, so a list where
     * none qualifies yields null. For the splash type, key_has_start_page_data records whether any
     * element qualified.
     */
    private static StartPageItem loadValidItem(int pageType) {
        StartPageItem item = null;
        String itemString = readCache(pageType);

        if (!TextUtils.isEmpty(itemString)) {
            try {
                JSONArray itemArrayJson = new JSONArray(itemString);
                if (!ListUtils2.isJsonArrayEmpty(itemArrayJson)) {
                    boolean isSuccess = false;
                    for (int i = 0; i < itemArrayJson.length(); i++) {
                        JSONObject itemJson = itemArrayJson.optJSONObject(i);
                        item = parseItem(itemJson, pageType);
                        if (item != null) {
                            if (item.isWithinTimeRange()) {
                                isSuccess = true;

                                String uuid = item.getUuid();
                                String currentUuid = SogouPrefs.getInstance().getStartPageId(pageType);
                                // A new campaign id restarts the show limit and the interval
                                // before the id is stored.
                                if (!TextUtils.equals(currentUuid, uuid)) {
                                    SogouPrefs.getInstance().setStartPageShowCount(pageType, 0);
                                    SogouPrefs.getInstance().setStartPageLastShowTime(pageType, 0);
                                }

                                SogouPrefs.getInstance().setStartPageId(pageType, uuid);
                                break;
                            } else {
                                item = null;
                            }
                        }
                    }

                    if (pageType == PAGE_TYPE_SPLASH) {
                        InitPreferences.getInstance()
                                       .setBoolean("key_has_start_page_data", isSuccess);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Expects the cache to hold a single JSON object, as written by parseAndSave. A cached array
     * fails to parse and gives null.
     */
    private static StartPageItem loadItem(int pageType) {
        String itemString = readCache(pageType);
        return parseItemFromString(itemString, pageType);
    }

    private static StartPageItem parseItemFromString(String itemString, int pageType) {
        StartPageItem item = null;
        if (!TextUtils.isEmpty(itemString)) {
            try {
                JSONObject itemJson = new JSONObject(itemString);
                item = parseItem(itemJson, pageType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Any missing required field (id, json, iconUrl, start_time, end_time) or an unreadable uuid
     * throws. The catch-all then returns null, as it does for a null element passed from
     * optJSONObject.
     */
    private static StartPageItem parseItem(JSONObject json, int pageType) {
        StartPageItem item = null;

        try {
            JSONObject adJSON;
            if (pageType == PAGE_TYPE_SPLASH) {
                adJSON = json;
            } else {
                // Non-splash responses wrap the entry as code "ok" plus a "result" object; any
                // other code discards it.
                if (!"ok".equals(json.getString("code"))) {
                    return null;
                }
                adJSON = json.optJSONObject("result");
            }

            // If the expected object is absent, the entry is looked up under homepage_ad, then
            // under startpage.
            if (adJSON == null) {
                adJSON = json.optJSONObject("homepage_ad");
            }
            if (adJSON == null) {
                adJSON = json.optJSONObject("startpage");
            }
            if (adJSON != null) {
                String type = adJSON.getString("id");
                StartPageItem parsed;
                switch (type) {
                    case "2":
                        parsed = WeixinStartPageItem.parseWeixinItem(adJSON.getJSONObject("json"));
                        break;
                    default:
                        parsed = parseLinkItem(adJSON.getJSONObject("json"));
                        break;
                }

                // The raw id string becomes the type that StartPageActionHandler switches on.
                parsed.pageType = pageType;
                parsed.type = type;
                parsed.iconUrl = adJSON.getString("iconUrl");
                parsed.startTime = adJSON.getString("start_time");
                parsed.endTime = adJSON.getString("end_time");
                parsed.durationTime = adJSON.optInt("duration_time");
                parsed.showTimes = adJSON.optInt("show_times");

                // The sig is read from the outer JSON, not from the entry object.
                if (json.has("sig")) {
                    parsed.sig = json.getString("sig");
                }

                // is_gif is treated as true only when it equals 1.
                parsed.gif = adJSON.optInt("is_gif", 0) == 1;
                if (adJSON.has("is_ad")) {
                    parsed.ad = adJSON.optBoolean("is_ad");
                } else {
                    parsed.ad = false;
                }
                if (adJSON.has("uuid")) {
                    parsed.uuid = adJSON.getInt("uuid") + "";
                }

                if (adJSON.has("interval")) {
                    parsed.interval = adJSON.optInt("interval");
                }

                if (adJSON.has("ad_show_pingback_url")) {
                    parsed.showPingbackUrls = parsePingbackUrls(adJSON.optJSONArray("ad_show_pingback_url"));
                }

                if (adJSON.has("ad_click_pingback_url")) {
                    parsed.clickPingbackUrls = parsePingbackUrls(adJSON.optJSONArray("ad_click_pingback_url"));
                }

                // only a completely parsed item is returned
                item = parsed;
            }
        } catch (Exception e) {

        }
        return item;
    }

    /**
     * Stops at the first element that fails and keeps the ones added before it. A null array,
     * which optJSONArray gives for a non-array value, throws inside the try and yields an empty
     * list.
     */
    static ArrayList<PingBackItem> parsePingbackUrls(JSONArray array) {
        ArrayList<PingBackItem> results = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PingBackItem pb = PingBackItem.fromJson(item);
                results.add(pb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * A missing "link" throws, which makes parseItem discard the whole entry.
     */
    static StartPageItem parseLinkItem(JSONObject json) throws JSONException {
        StartPageItem item = new StartPageItem();

        item.link = json.getString("link");
        return item;
    }

    /**
     * One file per page type under the app files dir, for example startpageconfig1 for the splash
     * type.
     */
    private static String getCacheFilePath(int pageType) {
        return SogouApplication.getInstance().getFilesDir() + "/startpageconfig" + pageType;
    }

    private boolean isGif() {
        return gif;
    }

    public boolean isAd() {
        return ad;
    }

    private static void saveToCache(String content, int pageType) {
        FileUtils2.writeTextFile(getCacheFilePath(pageType), content, false);
    }

    /**
     * Returns null when no cache file exists, which the callers treat like empty content.
     */
    static String readCache(int pageType) {
        final String path = getCacheFilePath(pageType);

        if (!FileUtils2.isFile(path)) {
            return null;
        }

        return FileUtils2.readFileText(path);
    }


    /**
     * A blocking disk-cache lookup; the callers in this class run it on background executors.
     */
    public boolean isImageCached() {
        final Uri uri = Uri.parse(iconUrl);
        return Fresco.getImagePipeline().isInDiskCacheSync(uri, ImageRequest.CacheChoice.DEFAULT);
    }

    public void preloadImage() {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                downloadImage();
            }
        });
    }

    /**
     * Skips the download when the item has no URL or the image is already on disk. A GIF is also
     * skipped unless wifi is connected, so it is fetched on a later call. The prefetch only fills
     * Fresco's disk cache, which isImageCached then reports.
     */
    public void downloadImage() {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }

        if (isImageCached()) {
            return;
        }

        // gif images are only downloaded over wifi
        if (isGif() && !NetworkUtils.isWifiConnected(SogouApplication.getInstance())) {
            return;
        }

        Uri uri = Uri.parse(iconUrl);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        Fresco.getImagePipeline().prefetchToDiskCache(request, null);

    }

    public static void preloadAsync(final int pageType) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                preloadAll(pageType);
            }
        });
    }

    /**
     * Prefetches the image of every parseable entry in the cached array, whatever its time window,
     * so later items are ready when their window opens.
     */
    public static void preloadAll(final int pageType) {
        String itemString = readCache(pageType);

        if (!TextUtils.isEmpty(itemString)) {
            try {
                JSONArray itemArrayJson = new JSONArray(itemString);
                if (!ListUtils2.isJsonArrayEmpty(itemArrayJson)) {
                    for (int i = 0; i < itemArrayJson.length(); i++) {
                        JSONObject itemJson = itemArrayJson.optJSONObject(i);
                        StartPageItem item = parseItem(itemJson, pageType);
                        if (item != null) {
                            if (!item.isImageCached()) {
                                item.downloadImage();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isWeixinType() {
        return pageType == PAGE_TYPE_WEIXIN;
    }

    public boolean isSplashType() {
        return pageType == PAGE_TYPE_SPLASH;
    }

    private void saveToPrefs() {
        SogouPrefs.getInstance().setStartPageSig(pageType, sig);
    }

    /**
     * Saves only when the sig differs from the stored one. A save stores the sig, writes the raw
     * object to the cache, resets the counters on a uuid change and prefetches the image. The
     * parsed item is returned even when the sig matches and nothing is written; null means parsing
     * failed.
     */
    public static StartPageItem parseAndSave(int pageType, JSONObject itemJson) {
        StartPageItem item = parseItem(itemJson, pageType);

        if (item != null && !TextUtils.equals(item.getSig(), SogouPrefs.getInstance()
                                                                       .getStartPageSig(pageType))) {
            item.saveToPrefs();
            saveToCache(itemJson.toString(), pageType);

            String uuid = item.getUuid();
            String currentUuid = SogouPrefs.getInstance().getStartPageId(pageType);
            if (!TextUtils.equals(currentUuid, uuid)) {
                SogouPrefs.getInstance().setStartPageShowCount(pageType, 0);
                SogouPrefs.getInstance().setStartPageLastShowTime(pageType, 0);
            }
            SogouPrefs.getInstance().setStartPageId(pageType, uuid);
            item.preloadImage();
        }

        return item;
    }

    private String getSig() {
        return sig;
    }

    /**
     * Returns null for an empty array. The whole array is cached even when some elements fail to
     * parse, and those elements are left out of the returned list. The sig and uuid are not
     * touched here; loadValidItem handles the uuid reset when it reads the cache.
     */
    public static List<StartPageItem> parseAndSaveList(int pageType, JSONArray itemJsonArray) {
        List<StartPageItem> items = null;
        if (!ListUtils2.isJsonArrayEmpty(itemJsonArray)) {
            items = new ArrayList<>();
            for (int i = 0; i < itemJsonArray.length(); i++) {
                JSONObject itemJson = itemJsonArray.optJSONObject(i);
                StartPageItem item = parseItem(itemJson, pageType);
                if (item != null) {
                    item.preloadImage();
                    items.add(item);
                }
            }

            // save to cache
            saveToCache(itemJsonArray.toString(), pageType);

            if (pageType == PAGE_TYPE_SPLASH) {
                InitPreferences.getInstance()
                               .setBoolean("key_has_start_page_data", true);
            }
        }

        return items;
    }

    /**
     * When the image is not yet on disk, the whole cached list is prefetched and this call
     * delivers nothing, so the item can only appear on a later load. A cached image that is still
     * inside the interval also delivers nothing.
     */
    public static void loadStartPage(final StartPageListener listener, final int pageType) {
        Task.callInBackground(new Callable<StartPageItem>() {
            @Override
            public StartPageItem call() throws Exception {
                return loadValidItem(pageType);
            }
        }).continueWith(new Continuation<StartPageItem, Void>() {
            @Override
            public Void then(Task<StartPageItem> task) throws Exception {
                // The task is faulted when loadValidItem threw; that case falls through to
                // onComplete.
                if (!task.isFaulted()) {
                    StartPageItem item = task.getResult();
                    if (item != null && !item.isShowTimesExhausted()) {
                        if (item.isImageCached()) {
                            if (item.isIntervalPassed()) {
                                deliverItem(item, listener);
                                return null;
                            }
                        } else {
                            preloadAsync(pageType);
                        }
                    }
                }

                deliverEmpty(listener);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);

    }

    /**
     * Unlike loadStartPage, the time window is checked here because loadItem does not filter. An
     * item that is not yet in its window and not yet expired has its image prefetched for when it
     * starts.
     */
    public static void loadStartPageWithAd(final StartPageListener listener, final int pageType) {
        Task.callInBackground(new Callable<StartPageItem>() {
            @Override
            public StartPageItem call() throws Exception {
                return loadItem(pageType);
            }
        }).continueWith(new Continuation<StartPageItem, Void>() {
            @Override
            public Void then(Task<StartPageItem> task) throws Exception {
                if (!task.isFaulted()) {
                    StartPageItem item = task.getResult();
                    if (item != null && !item.isShowTimesExhausted()) {
                        if (item.isWithinTimeRange()) {
                            if (item.isImageCached()) {
                                if (item.isIntervalPassed()) {
                                    deliverItem(item, listener);
                                    return null;
                                }
                            } else {
                                item.preloadImage();
                            }
                        } else if (item.isNotExpired()) {
                            item.preloadImage();
                        }
                    }
                }

                deliverEmpty(listener);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);

    }

    /**
     * Delivery is posted to Task.UI_THREAD_EXECUTOR rather than run inside the
     * continuation.
     */
    private static void deliverItem(final StartPageItem item, final StartPageListener listener) {
        // The listener always runs on the UI thread, whichever thread calls this method.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                listener.onReady(item);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static void deliverEmpty(final StartPageListener listener) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                listener.onComplete();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void reportShowPingbacks() {
        PingBackSender.sendPingBacks(showPingbackUrls);
    }

    public void reportClickPingbacks() {
        PingBackSender.sendPingBacksCopy(clickPingbackUrls);
    }

    /**
     * The current sig is stored before the file is deleted, so a later parseAndSave with the same
     * sig will not rewrite the cache. Returns false when there was no file.
     */
    public static boolean clearCacheFile(int pageType, String curSig) {
        SogouPrefs.getInstance().setStartPageSig(pageType, curSig);
        File file = new File(getCacheFilePath(pageType));
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }
}
