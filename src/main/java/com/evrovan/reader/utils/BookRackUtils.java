/*
 * Helpers for the bookshelf screen. They report shelf statistics and build JSON descriptions of
 * the shelf's novels for uploading or syncing with the server. They add or upload single novels,
 * fetch today's reading time, and open the gift page. Server calls go through ApiClient,
 * NetworkClient, CreditApi and AddNovelRequestManager, and results come back through the callback
 * interfaces passed in by the activity. Several methods read or write the CardDbAdapter database,
 * and buildBookRackJson also changes the loc of cached transcode novels.
 */
package com.evrovan.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.api.ApiClient;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.task.ReadLengthInfo;
import com.evrovan.download.StorageUtils;
import com.evrovan.network.NetworkClient;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.authbook.PayInitCallback;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.reader.local.LocalNovelScanActivity;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.weixintopic.ResponseConverter;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.JsonConverter;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookRackUtils {

    /**
     * Opens the local book scan only when external storage is available; otherwise it shows a
     * toast asking the user to check the SD card.
     */
    public static void openLocalBookScan(Context context) {
        if (StorageUtils.isSdCardAvailable()) {
            LocalNovelScanActivity.startScanLocalBookActivity(context);
        } else {
            ToastUtils.showToast(context, "访问失败，请检查sd卡后再试哦~");
        }
    }

    /**
     * Sends the shelf size and a shelf-view event to the stats channels, then the local-novel
     * exposure check.
     */
    public static void reportBookRackUv(List<NovelItem> mNovels) {
        DataSend.sendLogWithValue("46", "7",
                Integer.toString(mNovels.size()));

        DataSend.sendLogPair("46", "6");
        UmengStat.onEvent("book_bookcase_uv");

        reportLocalNovelExposure(mNovels);
    }

    /**
     * Sends at most one exposure log per call, however many local novels the list holds. An empty
     * list returns before any background task is queued.
     */
    public static void reportLocalNovelExposure(final List<NovelItem> list) {
        if (list.size() == 0) {
            return;
        }

        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                for (NovelItem novelItem : list) {
                    if (novelItem.isLocalNovel()) {
                        DataSend.sendLogPair("46", "59");
                        break;
                    }
                }
            }
        });

    }

    /**
     * The request command is kept so the listener can match on requestWhat 1001 and on the same
     * command instance. Responses to other requests through the shared manager are ignored. The
     * listener removes itself after its first matching success or failure.
     */
    public static void addHuodongNovel(final Context context, final String taskId,
                                       final BookRackActivity.GiftNovelCallback callback) {
        final AddCardItemCommand command = AddNovelRequestManager.getInstance(context).
                addHuodongNovelInBackground(context, taskId);

        AddNovelRequestManager.getInstance(context).addListener(new AddNovelRequestManager.OnResponseListener() {
            @Override
            public void onRequestStart(int requestWhat, AddCardItemCommand requestCommand) {

            }

            @Override
            public void onRequestSuccess(JSONObject result, int requestWhat, AddCardItemCommand requestCommand) {
                if (requestWhat == 1001 && requestCommand == command) {
                    callback.onGiftAdded();
                    AddNovelRequestManager.getInstance(context).removeListener(this);
                }
            }

            @Override
            public void onRequestFail(int requestWhat, AddCardItemCommand requestCommand) {
                if (requestWhat == 1001 && requestCommand == command) {
                    callback.onGiftAddFailed();
                    AddNovelRequestManager.getInstance(context).removeListener(this);
                }
            }
        });
    }


    /**
     * Sends nothing, and calls neither callback, when buildUploadPara returns null. The response
     * is parsed on the background side: only status 1 feeds the result object to NovelListParser.
     * onSuccess and onFailure then report to the activity.
     */
    public static void syncNovelUpdates(List<NovelItem> mNovels, final BookRackActivity.RefreshCallback callback) {
        String paras = buildUploadPara(mNovels);
        if (paras != null) {
            Map<String, String> headers = new HashMap<>();
            headers.put("need_extend", "1");
            ApiClient.postRequestWithHeaders(SogouApplication.getInstance(),
                    "user/subs/novel/update", paras,
                    new JsonConverter() {
                    },
                    new ParsedCallback<JSONObject>() {
                        @Override
                        public void parseInBackground(HttpResponse2<JSONObject> response) {
                            try {
                                int status = response.getBody().optInt("status");
                                if (1 == status) {
                                    JSONObject result = response.getBody().optJSONObject("result");
                                    NovelListParser.parseNovelList(result, true, true, true, false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(HttpResponse2<JSONObject> response) {
                            callback.onRefreshSucceeded();
                        }

                        @Override
                        public void onFailure(HttpResponse2<JSONObject> response) {
                            callback.onRefreshFailed();
                        }
                    }, null, headers);
        }
    }

    /**
     * Builds a JSON array of at most 20 entries, taking novels in list order and skipping
     * transcode and local ones. Mi novels send mkey. Novels with a non-zero loc send bkey and
     * last_cmd. The rest send id, md and last_cmd only when the id is non-empty; otherwise an
     * empty object is still added and counted. Returns null when no entry was added or when JSON
     * building throws.
     */
    public static String buildUploadPara(List<NovelItem> mNovels) {
        try {
            int count = 0;
            JSONArray array = new JSONArray();
            for (NovelItem item : mNovels) {
                if (item.isTransCodeNovel() || item.isLocalNovel()) continue;
                JSONObject novel = new JSONObject();
                if (item.isMiNovel()) {
                    novel.put("mkey", item.getId());
                } else if (item.getLoc() != 0) {
                    novel.put("bkey", item.getId());
                    novel.put("last_cmd", item.getLastChapterId());
                } else if (!item.isLocalNovel() && !TextUtils.isEmpty(item.getId())) {
                    novel.put("id", item.getId());
                    novel.put("md", item.getBookMd());
                    novel.put("last_cmd", item.getLastChapterId());
                }

                array.put(novel);
                count++;
                // With 25 eligible novels, only the first 20 are sent.
                if (count == 20) {
                    break;
                }
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("BookRackUtils", "getUploadPara: " + array.toString());
            }
            if (array.length() > 0) {
                return array.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Compares the current time with the stored bookshelf-recommend close time in a China-locale
     * calendar. A later year counts as a change. Otherwise, for example, a close on day 100 and a
     * check on day 101 gives a difference of 1 and returns true, while the same day gives 0 and
     * false.
     */
    public static boolean isDayChanged() {
        Calendar currentCalendar = Calendar.getInstance(Locale.CHINA);
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar mPreCalendar = Calendar.getInstance(Locale.CHINA);
        mPreCalendar.setTimeInMillis(SogouPrefs.getInstance().getBookrackRecommendCloseTime());

        // 进行年度、天数的判断
        if (currentCalendar.get(Calendar.YEAR) > mPreCalendar.get(Calendar.YEAR)) {
            return true;
        }

        if (currentCalendar.get(Calendar.DAY_OF_YEAR) - mPreCalendar.get(Calendar.DAY_OF_YEAR) >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Has three paths. With local minutes above 0, login and network, it records the local minutes
     * with the server and then queries the server total. With login and network but no local
     * minutes, it only queries. Otherwise it builds a local ReadLengthInfo whose total duration is
     * today's local minutes. A null server result never reaches the callback.
     */
    public static void fetchReadLengthInfo(Context context, final BookRackActivity.ReadLengthCallback callback) {
        final long localReadLength = NovelUtils.getTodayReadMinutes();

        if (localReadLength > 0
                && LoginManager.getInstance().isLoggedIn()
                && NetworkUtils.isNetworkAvailable(context)) {
            CreditApi.recordReadLength(localReadLength, new CreditApi.ReadLengthCallback() {
                @Override
                public void onResult(final ReadLengthInfo readLengthInfo) {
                    CreditApi.getReadLength(new CreditApi.ReadLengthQueryCallback() {
                        @Override
                        public void onResult(ReadLengthInfo readLengthInfo) {
                            if (readLengthInfo != null) {
                                callback.onSucc(readLengthInfo);
                            }
                        }
                    });

                }
            });
        } else {
            if (LoginManager.getInstance().isLoggedIn()
                    && NetworkUtils.isNetworkAvailable(context)) {
                CreditApi.getReadLength(new CreditApi.ReadLengthQueryCallback() {
                    @Override
                    public void onResult(ReadLengthInfo readLengthInfo) {
                        if (readLengthInfo != null) {
                            callback.onSucc(readLengthInfo);
                        }
                    }
                });
            } else {
                ReadLengthInfo info = new ReadLengthInfo();
                info.setTotalDuration((int) localReadLength);
                callback.onSucc(info);
            }
        }
    }

    /**
     * 上传一本书至服务器
     */
    public static void uploadNovel(NovelItem novelItem) {
        // The novels parameter holds a one-element JSON array from buildNovelJson. The converter
        // passes the response JSON through unchanged, and the response callback ignores it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("novels", buildNovelJson(novelItem));
        ApiClient.postRequestWithParams(SogouApplication.getInstance(),
                "user/subs/novel", null,
                new ResponseConverter() {
                    @Override
                    public Object convertDataJson(JSONObject object) throws JSONException {
                        return convertObject(object);
                    }

                    public JSONObject convertObject(JSONObject object) throws JSONException {
                        return object;
                    }
                },
                params, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(HttpResponse2<JSONObject> response) {

                    }
                });
    }

    /**
     * A loc of 0 sends id and md; any other loc sends the book's bkey. Returns null if JSON
     * building throws.
     */
    private static String buildNovelJson(NovelItem novelItem) {
        try {
            JSONArray array = new JSONArray();
            JSONObject novel = new JSONObject();
            if (novelItem.getLoc() == 0) {
                novel.put("id", novelItem.getId());
                novel.put("md", novelItem.getBookMd());
            } else {
                novel.put("bkey", novelItem.getBkey());
            }
            array.put(novel);
            return array.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * nId is parsed as JSON. A novel already on the shelf gets its read timestamp updated and
     * success reported at once, and nothing more is done. Only loc 4 registers the listener and
     * sends an add request; other values open a search for the name plus the full-text suffix.
     */
    public static void addAuthNovel(final Context pContext,
                                    String nId, final BookRackUtils.BookRackCallback pCallback) {
        NovelShareSchemeBean noveljsonscheme = GsonProvider.getGson().fromJson(nId, NovelShareSchemeBean.class);

        if (noveljsonscheme != null) {

            if (CardDbAdapter.openDatabase().existsNovel(noveljsonscheme.getId())) {
                CardDbAdapter.openDatabase().saveReadTimeStamp(noveljsonscheme.getId(), System.currentTimeMillis());
                pCallback.onSuccess();
                return;
            }
            if (4 == noveljsonscheme.getLoc()) {
                registerAddNovelListener(pContext, pCallback);
                AddNovelRequestManager.getInstance(pContext).addAuthNovelInBackground(pContext, noveljsonscheme.getId());
            } else {
                SogouSearchActivity.gotoSearch(pContext, noveljsonscheme.getName() + "全文在线免费阅读",
                        27);
            }
        }
    }

    /**
     * This listener reacts to every request through the manager, with no filter on requestWhat or
     * command. It removes itself after the first success or failure.
     */
    private static void registerAddNovelListener(final Context pContext, final BookRackUtils.BookRackCallback pCallback) {
        AddNovelRequestManager.OnResponseListener listener = new AddNovelRequestManager.OnResponseListener() {
            @Override
            public void onRequestStart(int requestWhat, AddCardItemCommand command) {

            }

            @Override
            public void onRequestSuccess(JSONObject result, int requestWhat, AddCardItemCommand command) {
                pCallback.onSuccess();
                AddNovelRequestManager.getInstance(pContext).removeListener(this);
            }

            @Override
            public void onRequestFail(int requestWhat, AddCardItemCommand command) {
                pCallback.onFailure();
                AddNovelRequestManager.getInstance(pContext).removeListener(this);
            }
        };
        AddNovelRequestManager.getInstance(pContext).addListener(listener);
    }


    /**
     * Result callback for addAuthNovel. onSuccess also fires straight away when the novel is
     * already on the shelf.
     */
    public interface BookRackCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Only runs for a logged-in user. The shelf JSON is built on a background task and sent to
     * checkNovelState. All three response callbacks are empty, so the result is discarded.
     */
    public static void reportLoginFlagAndRefresh() {
        if (LoginManager.getInstance().isLoggedIn()) {
            AsyncTasks.submit(new Runnable() {
                @Override
                public void run() {
                    NetworkClient.getInstance().checkNovelState(null,
                            buildBookRackJson(), new ParsedCallback<Boolean>() {
                        @Override
                        public void parseInBackground(HttpResponse2<Boolean> response) {

                        }

                        @Override
                        public void onSuccess(HttpResponse2<Boolean> response) {

                        }

                        @Override
                        public void onFailure(HttpResponse2<Boolean> response) {

                        }
                    });
                }
            });
        }

    }

    /**
     * Builds one entry per cached novel, skipping local and Mi novels, and returns null when none
     * remain or JSON building throws. When is_freevr is not 1, transcode novels send an MD5 of
     * site, name and author as wkey, plus url and site. They also have their loc set to 100 on the
     * cached item, and that 100 is what the loc field sends. Other non-free-vr novels send bkey
     * when loc is non-zero, and id plus md when loc is 0. Free-vr novels always send id and md.
     */
    private static String buildBookRackJson() {
        try {
            List<NovelItem> novelItems = BookDownloadUtil.getCachedNovelItems();
            JSONArray array = new JSONArray();
            for (NovelItem item : novelItems) {
                if (item.isLocalNovel() || item.isMiNovel()) continue;
                JSONObject novel = new JSONObject();
                if (item.getIsFreeVr() != 1) {
                    if (item.isTransCodeNovel()) {
                        novel.put("wkey", Md5Utils.md5String(item.getSite() + item.getName() + item.getAuthor()));
                        novel.put("url", item.getTransCodeNovelUrl());
                        novel.put("site", item.getSite());
                        item.setLoc(100);
                    } else {
                        if (item.getLoc() != 0) {
                            novel.put("bkey", item.getId());
                            novel.put("id", "");
                            novel.put("md", "");
                        } else {
                            novel.put("bkey", "");
                            novel.put("id", item.getId());
                            novel.put("md", item.getBookMd());
                        }
                    }
                } else {
                    novel.put("bkey", "");
                    novel.put("id", item.getId());
                    novel.put("md", item.getBookMd());
                }

                novel.put("loc", item.getLoc());
                novel.put("chargeType", TextUtils.isEmpty(item.getChargeType()) ? "" : item.getChargeType());
                novel.put("name", item.getName());
                novel.put("author", item.getAuthor());
                // A read time of 0 or less is replaced by the current time.
                novel.put("last_reading_time", item.getLastReadTime() > 0 ? item.getLastReadTime() : System.currentTimeMillis());
                novel.put("last_reading_chapter", item.getHasReadChapterNumber());
                // An empty chapter count is sent as 0; otherwise the string is parsed as an
                // integer.
                novel.put("ncnum", TextUtils.isEmpty(item.getNcnum()) ? 0 : Integer.valueOf(item.getNcnum()).intValue());
                novel.put("imageurl", item.getIcon());
                novel.put("is_freevr", item.getIsFreeVr() == 1);

                array.put(novel);
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("BookRackUtils", "getUploadPara: " + array.toString());
            }
            if (array.length() > 0) {
                return array.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Waits for the pay SDK to be ready before building the page request. The device, user and
     * channel fields are put into JSON, AES-encrypted, URL-encoded as UTF-8 and appended as the
     * req parameter, and the page opens in the in-app browser. Any exception while building the
     * URL is only printed, so the page does not open. The other init outcomes do nothing.
     */
    public static void openSodouGiftPage(final Activity activity) {
        NovelPayUtils.initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled)
                    DebugLog.log("BookRackUtils", "goToGetSodouGiftActivity init onSuccess: ");

                String url = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mid", MidUtils.getMid());
                    jsonObject.put("ver", SogouApplication.VERSION_NAME);
                    jsonObject.put("os", "android");
                    jsonObject.put("sgid", LoginManager.getInstance().getSgid());
                    jsonObject.put("passportid", LoginManager.getInstance().getEncryptedUserId());
                    jsonObject.put("xid", MidUtils.getXid());
                    jsonObject.put("channel", MidUtils.getChannel(SogouApplication.getInstance()));
                    int gender = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
                    jsonObject.put("gender", !ReaderPrefs.getInstance().isSexModeValid(gender)
                            ? gender : 0);
                    jsonObject.put("inittime", ReaderPrefs.getInstance().getLong(ReaderPrefs.userInitTime, 0L));
                    url = ("https://gift.example/sgsfe/aw/sodou/index.html#/?req=" + URLEncoder.encode(AesCipher.getInstance().encrypt(jsonObject.toString()), "UTF-8"));
                    BrowserActivity.openUrl(activity, "", url, false, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailed() {

            }
        });
    }
}
