/*
 * Wraps the novel-related server endpoints in asynchronous calls that deliver typed results to a
 * ResponseCallback. Each public method builds query, form or body parameters, starts a request
 * through the CommonApi helpers or the HttpRequest builder, and attaches a ResponseConverter that
 * turns the raw body into NovelItem lists, PayItem lists or Gson beans. Most converters return
 * null (or false) when the status field does not signal success, so callbacks must expect null
 * data. The three voucher methods share one private helper that labels the list by the URL it was
 * given. Paid-content calls check CreditApi.isEncrypted to decide whether request and response
 * payloads are AES-encrypted.
 */
package com.evrovan.reader.network;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.api.CommonApi;
import com.evrovan.api2.ErrorResponse;
import com.evrovan.api2.PingbackParams;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonProvider;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.credit.CreditApi;
import com.evrovan.reader.bean.ExchangeSodouInfo;
import com.evrovan.reader.bean.NovelSearchRecommandInfo;
import com.evrovan.reader.bean.NovelSodouBean;
import com.evrovan.reader.bean.PayItem;
import com.evrovan.reader.utils.AuthBookDownloadUtils;
import com.evrovan.reader.voucher.VoucherListBean;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.CardUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields; the only shared state is the static URL strings below and the
 * singletons (login, application, key-value store, cipher) consulted on each call.
 */
public class NovelApiImpl implements NovelService {

    /**
     * Resolved once, when the class is initialised.
     */
    private static final String cardUrl = CardUtils.getCardUrl();

    /**
     * The device mid is appended when the class is initialised, so these URLs keep that mid for
     * the rest of the process.
     */
    private static final String userActUrl = "http://top.reader.example/novel_useract?mid=" +
            MidUtils.getMid();
    private static final String coverUrl = "http://top.reader.example/novel_cover?mid=" +
            MidUtils.getMid();
    /**
     * POST target for fetchSearchRecommend; the request content goes in the body, not the query.
     */
    private static final String novelCardUrl = "http://top.reader.example/novel_card?mid=" +
            MidUtils.getMid();

    /**
     * Requests one page of the cloud shelf; offset and num are sent as decimal strings, so offset
     * 20 and num 10 become "20" and "10".
     */
    @Override
    public HttpCall<List<NovelItem>> fetchNovelList(Context context, int offset, int num, ResponseCallback<List<NovelItem>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("num", String.valueOf(num));

        // The anonymous converter runs on the response body and hands the parsed list to the
        // callback that CommonApi was given.
        return CommonApi.getRequest(context, "user/subs/novel/cloud", new ResponseConverter() {
            @Override
            public Object convert(ResponseBody responseBody) throws Exception {
                return parseNovelList(responseBody);
            }

            public List<NovelItem> parseNovelList(ResponseBody responseBody) throws Exception {
                List<NovelItem> list = new ArrayList<>();

                // Consumes the body; a ResponseBody can be read as a string only once, so the text
                // must be kept in this object.
                JSONObject json = new JSONObject(responseBody.string());

                // Items sit under result.novels; if that array is missing or has no entries the
                // method returns an empty list rather than null.
                JSONObject result = json.optJSONObject("result");
                JSONArray novels = result.optJSONArray("novels");
                if (novels != null && novels.length() > 0) {
                    int len = novels.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject novelObj = novels.optJSONObject(i);

                        // The opt getters supply defaults for missing keys ("" for strings, 0 for
                        // numbers, false for booleans), so a sparse item still produces a
                        // NovelItem with blank fields.
                        NovelItem novel = new NovelItem();
                        novel.setId(novelObj.optString("id"));
                        novel.setAuthor(novelObj.optString("author"));
                        novel.setLastReadTime(novelObj.optLong("last_reading_time"));
                        novel.setNcnum(novelObj.optString("ncnum"));
                        novel.setBookMd(novelObj.optString("md"));
                        novel.setName(novelObj.optString("name"));
                        novel.setIcon(novelObj.optString("imageurl"));
                        novel.setHasReadChapterNumber(novelObj.optInt("last_reading_chapter"));
                        novel.setIsForbidden(novelObj.optBoolean("is_forbidden"));
                        novel.setLoc(novelObj.optInt("loc"));
                        novel.setBkey(novelObj.optString("bkey"));
                        novel.setChargeType(novelObj.optString("chargeType"));
                        novel.setWkey(novelObj.optString("wkey"));
                        novel.setTransCodeNovelUrl(novelObj.optString("url"));

                        // Loc 100 marks a transcoded novel: its id is replaced by wkey and its
                        // site is kept. For example loc 100 and wkey "w9" gives id "w9".
                        if (novel.getLoc() == 100) {
                            novel.setTransCodeNovel(true);
                            novel.setId(novel.getWkey());
                            String url = novelObj.optString("site");
                            novel.setSite(url);
                        }

                        // This check must run after the transcode block, because it reads
                        // isTransCodeNovel; otherwise a loc 100 item would get bkey as its id
                        // instead of wkey. Loc 4 with bkey "b1" gives id "b1"; loc 0 keeps the
                        // server id.
                        if (novelObj.optInt("loc") != 0 && !novel.isTransCodeNovel()) {
                            novel.setId(novelObj.optString("bkey"));
                        }

                        // optString turns a JSON boolean true into "true", so the flag is set
                        // whether the server sends a string or a boolean; any other value leaves
                        // it unset.
                        if (novelObj.optString("is_gift").equals("true")) {
                            novel.setIsSpecialNovel(1);
                        }

                        // Transcoded items never get the free VR flag, even when the server marks
                        // them.
                        if (novelObj.optString("is_freevr").equals("true") && !novel.isTransCodeNovel()) {
                            novel.setIsFreeVr(1);
                        }

                        list.add(novel);
                    }
                }

                return list;
            }
        }, params, callback);
    }

    /**
     * Same paging as fetchNovelList but against the history path; the Context parameter is named
     * content.
     */
    @Override
    public HttpCall<List<NovelItem>> fetchRecommendNovels(Context content, int offset, int num,
                                                          ResponseCallback<List<NovelItem>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("num", String.valueOf(num));
        return CommonApi.getRequest(content, "user/subs/novel/history", new ResponseConverter() {
            @Override
            public Object convert(ResponseBody responseBody) throws Exception {
                return parseHistoryList(responseBody);
            }

            public List<NovelItem> parseHistoryList(ResponseBody responseBody) throws Exception {
                List<NovelItem> list = new ArrayList<>();

                JSONObject json = new JSONObject(responseBody.string());
                JSONObject result = json.optJSONObject("result");
                // History items are read from result.history, with the icon taken from iconaddress
                // and url stored as the jump URL rather than the transcode URL.
                JSONArray novels = result.optJSONArray("history");
                if (novels != null && novels.length() > 0) {
                    int len = novels.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject novelObj = novels.optJSONObject(i);

                        NovelItem novel = new NovelItem();
                        novel.setId(novelObj.optString("id"));
                        novel.setAuthor(novelObj.optString("author"));
                        novel.setLastReadTime(novelObj.optLong("last_reading_time"));
                        novel.setNcnum(novelObj.optString("ncnum"));
                        novel.setBookMd(novelObj.optString("md"));
                        novel.setName(novelObj.optString("name"));
                        novel.setIcon(novelObj.optString("iconaddress"));
                        novel.setHasReadChapterNumber(novelObj.optInt("last_reading_chapter"));
                        novel.setIsForbidden(novelObj.optBoolean("is_forbidden"));
                        novel.setLoc(novelObj.optInt("loc"));
                        novel.setChargeType(novelObj.optString("chargeType"));
                        novel.setJumpUrl(novelObj.optString("url"));
                        String bkey = novelObj.optString("bkey");
                        novel.setBkey(bkey);
                        // Unlike fetchNovelList, any non-empty bkey replaces the id whatever the
                        // loc value; an empty bkey keeps the server id.
                        if (!TextUtils.isEmpty(bkey)) {
                            novel.setId(bkey);
                        }
                        list.add(novel);
                    }
                }

                return list;
            }
        }, params, callback);
    }

    /**
     * Posts the given bkeys string as the novels form field; if bkeys is empty no request is made,
     * null is returned and the callback is never called, so callers must null-check.
     */
    @Override
    public HttpCall<Boolean> deleteNovelFromShelf(Context context, String bkeys, ResponseCallback<Boolean> callback) {
        PingbackParams pingbackParams = new PingbackParams(SogouApplication.getInstance());

        HttpCall<Boolean> call = null;
        if (!TextUtils.isEmpty(bkeys)) {
            Map<String, String> params = new HashMap<>();
            params.put("novels", bkeys);

            call = CommonApi.postRequestWithParams(context, "user/subs/novel/cloud", null, new ResponseConverter() {
                @Override
                public Object convert(ResponseBody responseBody) throws Exception {
                    return parseDeleteResult(responseBody);
                }

                // Returns true only when status is 1. Unreadable JSON or any other status gives
                // false, and the exception is printed instead of passed on, so the callback cannot
                // tell a parse error from a refusal.
                public Boolean parseDeleteResult(ResponseBody responseBody) throws Exception {
                    try {
                        JSONObject json = new JSONObject(responseBody.string());
                        if (json != null && json.optInt("status") == 1) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }, params, callback);
        }

        return call;
    }

    /**
     * Sends bkeys as the raw request body rather than as a named field; an empty string returns
     * null without a request, as in deleteNovelFromShelf.
     */
    @Override
    public HttpCall<Boolean> checkNovelState(Context context, String bkeys, ResponseCallback<Boolean> callback) {
        return TextUtils.isEmpty(bkeys) ? null : CommonApi.postRequest(
                context,
                "user/subs/novel/cloud",
                bkeys,
                new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody responseBody) throws Exception {
                        return parseCheckResult(responseBody);
                    }

                    // Same rule as the delete parser: status 1 means true, and everything else,
                    // including a parse failure, means false.
                    public Boolean parseCheckResult(ResponseBody responseBody) throws Exception {
                        try {
                            JSONObject jsonObj = new JSONObject(responseBody.string());
                            if (jsonObj != null && jsonObj.optInt("status") == 1) {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                },
                callback
        );
    }

    /**
     * Builds a single req parameter holding the common request JSON with action 3 and no category
     * or appendix, then posts it to novelCardUrl.
     */
    @Override
    public HttpCall<NovelSearchRecommandInfo> fetchSearchRecommend(
            Context context, ResponseCallback<NovelSearchRecommandInfo> callback) {
        String params = "";
        try {
            // In encrypted mode the JSON text is encrypted with the fixed card key before being
            // prefixed with req=; otherwise the plain JSON follows req=.
            params = CreditApi.isEncrypted() ?
                    "req=" + AesCipher.getInstance().encryptWithKey(buildCommonRequestJson(context, null, null,
                            3), "CARD_KEY_PLACEHOLDER")
                    : "req=" + buildCommonRequestJson(context, null, null, 3);
        } catch (Exception e) {
            // A failure while building or encrypting is reported to the callback as an
            // ErrorResponse; params then keeps its initial empty value.
            callback.onResponse(new ErrorResponse<>(e));
        }
        // The request is tagged from the context and sent with params as a plain string body.
        return HttpRequest.post(novelCardUrl)
                .setTagFromContext(context)
                .setStringBody(params)
                .asType(new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody responseBody) throws Exception {
                        return parseSearchRecommend(responseBody);
                    }

                    public NovelSearchRecommandInfo parseSearchRecommend(ResponseBody responseBody) throws Exception {
                        NovelSearchRecommandInfo searchRecommandInfo = null;
                        String body = responseBody.string();
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject json = new JSONObject(body);
                                // This endpoint signals success with status 1, whereas the aps
                                // endpoints further down use status 0.
                                if (json.has("status") && json.optInt("status") == 1) {
                                    JSONObject results = json.optJSONObject("result");

                                    if (results != null) {
                                        // The raw result JSON is written to the key-value store
                                        // before any bean is built, so the cache is updated even
                                        // if the later array parsing fails.
                                        KeyValueStore2.getInstance(SogouApplication.getInstance()).putString(
                                                "key_novel_search_recommand_info", results.toString());
                                        // The info object exists from here on, so a success
                                        // response without either array still yields an empty but
                                        // non-null result.
                                        searchRecommandInfo = new NovelSearchRecommandInfo();
                                        searchRecommandInfo.setAppendix(results.optString(NovelSearchRecommandInfo.APPENDIX_KEY));
                                        JSONArray hotNovelArray = results.optJSONArray(NovelSearchRecommandInfo.RECOMMEND_KEY);
                                        if (hotNovelArray != null) {
                                            for (int i = 0; i < hotNovelArray.length(); i++) {
                                                // The cast needs every element to be an object; any
                                                // other element type throws ClassCastException,
                                                // which the JSONException handler below does not
                                                // catch, so it leaves convert.
                                                JSONObject object = (JSONObject) hotNovelArray.get(i);
                                                if (object != null) {
                                                    // Gson maps each element into a HotNovelBean by
                                                    // field name; keys that match no field are ignored.
                                                    NovelSearchRecommandInfo.HotNovelBean hotNovelBean =
                                                            GsonProvider.getGson().fromJson(object.toString(), NovelSearchRecommandInfo.HotNovelBean.class);
                                                    searchRecommandInfo.getHotNovels().add(hotNovelBean);
                                                }
                                            }
                                        }

                                        // Categories are read the same way as hot novels, from the
                                        // CATEGORY_KEY array.
                                        JSONArray hotCategorysArray = results.optJSONArray(NovelSearchRecommandInfo.CATEGORY_KEY);
                                        if (hotCategorysArray != null) {
                                            for (int i = 0; i < hotCategorysArray.length(); i++) {
                                                JSONObject object = (JSONObject) hotCategorysArray.get(i);
                                                if (object != null) {
                                                    NovelSearchRecommandInfo.HotCategoryBean hotCategoryBean =
                                                            GsonProvider.getGson().fromJson(object.toString(), NovelSearchRecommandInfo.HotCategoryBean.class);
                                                    searchRecommandInfo.getHotCategories().add(hotCategoryBean);
                                                }
                                            }
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Any JSONException discards partial work and returns null; an
                                // empty body or a status other than 1 also returns null.
                                searchRecommandInfo = null;
                            }
                        }
                        return searchRecommandInfo;
                    }
                })
                .enqueue(callback);
    }

    /**
     * Fetches the user's money balance; ppid, token and sgid are URL-encoded with Uri.encode, so a
     * space in the token becomes %20.
     */
    @Override
    public HttpCall<NovelSodouBean> fetchSodouBean(Context context, String ppId,
                                                   String token, String sgid,
                                                   ResponseCallback<NovelSodouBean> callback) {
        StringBuilder url = new StringBuilder();
        url.append("ppid=").append(Uri.encode(ppId));
        url.append("&token=").append(Uri.encode(token));
        url.append("&sgid=").append(Uri.encode(sgid));

        // Sends the headers from AuthBookDownloadUtils and asks for high priority.
        return HttpRequest.get("https://aps.reader.example/api/aps/android/user/money?" + url.toString())
                .setHeaders(AuthBookDownloadUtils.getRequestHeaders())
                .setHighPriority(true)
                .asType(new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody responseBody) throws Exception {
                        return parseSodouBean(responseBody);
                    }

                    public NovelSodouBean parseSodouBean(ResponseBody responseBody) throws Exception {
                        NovelSodouBean novelSodouBean = null;
                        String body = responseBody.string();
                        if (!TextUtils.isEmpty(body)) {
                            // An empty body skips Gson and returns null.
                            novelSodouBean = GsonProvider.getGson().fromJson(body, NovelSodouBean.class);
                            if (null != novelSodouBean) {
                                // Only status 0 counts as success; any other status turns the
                                // result into null.
                                if (novelSodouBean.getStatus() != 0) {
                                    novelSodouBean = null;
                                }
                            }
                        }
                        return novelSodouBean;
                    }
                })
                .enqueue(callback);
    }

    /**
     * Loads the purchase records (the bought-book shelf) for the sgid, with a
     * JsonResponseConverter doing the status check before parseData runs.
     */
    @Override
    public HttpCall<SignedResponse<List<NovelItem>>> fetchNovelShelf(Context context, String sgid,
                                                                     ResponseCallback<SignedResponse<List<NovelItem>>> callback) {

        StringBuilder url = new StringBuilder();
        url.append("sgid=").append(Uri.encode(sgid));

        return HttpRequest.get("https://aps.reader.example/api/aps/android/buyRecord?" + url.toString())
                .setTagFromContext(context)
                .setHeaders(AuthBookDownloadUtils.getRequestHeaders())
                .setHighPriority(true)
                .asType(new JsonResponseConverter<List<NovelItem>>(
                        new JsonResponseConverter.StatusChecker() {
                            @Override
                            public boolean check(@NonNull JSONObject json) {
                                // optString turns a numeric 0 into "0", so both a numeric and a
                                // string status of zero pass; a missing status fails.
                                return (json.has("status")
                                        && json.optString("status").equals("0"));
                            }
                        }) {
                    @Nullable
                    @Override
                    public List<NovelItem> parseData(JSONObject json) throws JSONException {
                        List<NovelItem> novelItemList = parseShelfItems(json);
                        return novelItemList;
                    }

                    @Nullable
                    public List<NovelItem> parseShelfItems(JSONObject json)
                            throws JSONException {
                        List<NovelItem> novelItemList = null;
                        // Returns null, not an empty list, when list is missing or has no entries.
                        if (json != null && json.has("list")) {
                            JSONArray array = json.optJSONArray("list");
                            if (array != null && array.length() > 0) {
                                novelItemList = new ArrayList<>();
                                for (int i = 0, size = array.length(); i < size; i++) {
                                    JSONObject itemObj = array.optJSONObject(i);
                                    NovelItem novelItem = new NovelItem();
                                    // Purchased items use bkey as both id and bkey, so they match
                                    // the shelf items whose id was replaced by bkey.
                                    novelItem.setId(itemObj.optString("bkey"));
                                    novelItem.setBkey(itemObj.optString("bkey"));
                                    novelItem.setAuthor(itemObj.optString("author"));
                                    novelItem.setLastReadTime(itemObj.optLong("last_reading_time"));
                                    novelItem.setNcnum(itemObj.optString("ncnum"));
                                    novelItem.setBookMd(itemObj.optString("md"));
                                    novelItem.setName(itemObj.optString("name"));
                                    novelItem.setIcon(itemObj.optString("picUrl"));
                                    novelItem.setHasReadChapterNumber(itemObj.optInt("last_reading_chapter"));
                                    novelItem.setIsForbidden(itemObj.optBoolean("is_forbidden"));
                                    // The gl field is stored as the item's soudou value; a missing
                                    // gl gives 0.
                                    novelItem.setSoudou(itemObj.optInt("gl"));
                                    novelItem.setCount(itemObj.optInt("count"));
                                    novelItem.setBuyTime(itemObj.optLong("buyTime"));
                                    // chargeType arrives as a number and is stored as its string
                                    // form; a missing value becomes "0".
                                    novelItem.setChargeType(String.valueOf(itemObj.optInt("chargeType")));
                                    // Every purchased item gets loc 4, a non-zero, non-transcode
                                    // value like the ones fetchNovelList maps to bkey ids.
                                    novelItem.setLoc(4);
                                    novelItem.setVoucher(itemObj.optInt("voucher"));
                                    novelItemList.add(novelItem);
                                }
                            }
                        }
                        return novelItemList;
                    }
                })
                .enqueue(callback);
    }

    /**
     * Lists recharge records for the sgid, with the same headers and priority as the other aps
     * calls.
     */
    @Override
    public HttpCall<List<PayItem>> fetchPayItems(Context context, String sgid,
                                                 ResponseCallback<List<PayItem>> callback) {
        StringBuilder url = new StringBuilder();
        url.append("sgid=").append(Uri.encode(sgid));

        return HttpRequest.get("http://aps.reader.example/api/aps/android/rechargeRecordExcludeActivity?" + url.toString())
                .setTagFromContext(context)
                .setHeaders(AuthBookDownloadUtils.getRequestHeaders())
                .setHighPriority(true)
                .asType(new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody responseBody) throws Exception {
                        return parsePayRecords(responseBody);
                    }

                    public List<PayItem> parsePayRecords(ResponseBody responseBody) throws Exception {
                        List<PayItem> payItems = null;
                        String body = responseBody.string();
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject json = new JSONObject(body);
                                // Status 0 always yields a list, which is empty when list is
                                // absent; any other status or an empty body yields null, so
                                // callers can tell "no records" from "failed".
                                if (json.has("status") && json.optInt("status") == 0) {
                                    payItems = new ArrayList<>();
                                    JSONArray array = json.optJSONArray("list");
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            // The cast assumes object elements; a non-object
                                            // element throws ClassCastException, which is not the
                                            // JSONException caught below.
                                            JSONObject object = (JSONObject) array.get(i);
                                            if (object != null) {
                                                PayItem payItem = new PayItem();
                                                // In recharge records the name comes from
                                                // paygateAlias and the count from amount.
                                                payItem.setTime(object.optLong("ymd"));
                                                payItem.setPayGate(object.optString("paygate"));
                                                payItem.setName(object.optString("paygateAlias"));
                                                payItem.setNumber(object.optInt("amount"));
                                                payItem.setUpdateTime(object.optLong("updateTime"));
                                                payItems.add(payItem);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                payItems = null;
                            }
                        }
                        return payItems;
                    }
                })
                .enqueue(callback);
    }

    /**
     * Each voucher method passes a fixed URL ending in "?"; fetchVouchers appends the query
     * directly and also compares this exact string to label the result.
     */
    @Override
    public HttpCall<VoucherListBean> fetchUsableVouchers(
            Context context, int pageNumber, int pageSize,
            ResponseCallback<VoucherListBean> callback) {
        String url = "http://aps.reader.example/api/aps/android/user/voucher/valid?";
        return fetchVouchers(context, url, pageNumber, pageSize, callback);
    }

    /**
     * Labelled type 1 by fetchVouchers, because this URL matches the finished branch there.
     */
    @Override
    public HttpCall<VoucherListBean> fetchVoucherList(
            Context context, int pageNumber, int pageSize,
            ResponseCallback<VoucherListBean> callback) {
        String url = "http://aps.reader.example/api/aps/android/user/voucher/finished?";
        return fetchVouchers(context, url, pageNumber, pageSize, callback);
    }

    /**
     * Labelled type 2 by fetchVouchers, because this URL matches the expired branch there.
     */
    @Override
    public HttpCall<VoucherListBean> fetchExpiredVouchers(
            Context context, int pageNumber, int pageSize,
            ResponseCallback<VoucherListBean> callback) {
        String url = "http://aps.reader.example/api/aps/android/user/voucher/expired?";
        return fetchVouchers(context, url, pageNumber, pageSize, callback);
    }


    /**
     * Pages through activity consumption records; ppid is the logged-in user id appended without
     * URL encoding.
     */
    @Override
    public HttpCall<List<PayItem>> fetchVipPayItems(Context context, int pageNumber, int pageSize,
                                                    ResponseCallback<List<PayItem>> callback) {
        StringBuilder url = new StringBuilder();
        url.append("pageNumber=").append(pageNumber);
        url.append("&pageSize=").append(pageSize);
        url.append("&ppid=").append(LoginManager.getInstance().getUserId());
        return HttpRequest.get("http://aps.reader.example/api/aps/android/user/activity/consume?" + url.toString())
                .setTagFromContext(context)
                .setHeaders(AuthBookDownloadUtils.getRequestHeaders())
                .setHighPriority(true)
                .asType(new ResponseConverter<List<PayItem>>() {
                    @Override
                    public List<PayItem> convert(ResponseBody responseBody) throws Exception {
                        return parseConsumeItems(responseBody);
                    }

                    // Follows the same status-0 rule as the recharge parser: success gives a list,
                    // possibly empty, and failure gives null.
                    public List<PayItem> parseConsumeItems(ResponseBody responseBody) throws Exception {
                        List<PayItem> payItems = null;
                        String body = responseBody.string();
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject json = new JSONObject(body);
                                if (json.has("status") && json.optInt("status") == 0) {
                                    payItems = new ArrayList<>();
                                    JSONArray array = json.optJSONArray("list");
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = (JSONObject) array.get(i);
                                            if (object != null) {
                                                PayItem payItem = new PayItem();
                                                payItem.setTime(object.optLong("ymd"));
                                                payItem.setPayGate(object.optString("paygate"));
                                                // Consumption records use other keys than recharge
                                                // records: name from activity, count from cost,
                                                // update time from buyTime, plus a type value.
                                                payItem.setName(object.optString("activity"));
                                                payItem.setNumber(object.optInt("cost"));
                                                payItem.setUpdateTime(object.optLong("buyTime"));
                                                payItem.setType(object.optInt("type"));
                                                payItems.add(payItem);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                payItems = null;
                            }
                        }
                        return payItems;
                    }
                }).enqueue(callback);
    }

    /**
     * Pages through present-order records, with the same query layout as fetchVipPayItems.
     */
    @Override
    public HttpCall<List<PayItem>> fetchSodouPayItems(Context context, int pageNumber, int pageSize,
                                                      ResponseCallback<List<PayItem>> callback) {
        StringBuilder url = new StringBuilder();
        url.append("pageNumber=").append(pageNumber);
        url.append("&pageSize=").append(pageSize);
        url.append("&ppid=").append(LoginManager.getInstance().getUserId());
        return HttpRequest.get("http://aps.reader.example/api/aps/android/user/activity/present/order?" + url.toString())
                .setTagFromContext(context)
                .setHeaders(AuthBookDownloadUtils.getRequestHeaders())
                .setHighPriority(true)
                .asType(new ResponseConverter<List<PayItem>>() {
                    @Override
                    public List<PayItem> convert(ResponseBody responseBody) throws Exception {
                        return parsePresentItems(responseBody);
                    }

                    public List<PayItem> parsePresentItems(ResponseBody responseBody) throws Exception {
                        List<PayItem> payItems = null;
                        String body = responseBody.string();
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject json = new JSONObject(body);
                                if (json.has("status") && json.optInt("status") == 0) {
                                    payItems = new ArrayList<>();
                                    JSONArray array = json.optJSONArray("list");
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = (JSONObject) array.get(i);
                                            if (object != null) {
                                                PayItem payItem = new PayItem();
                                                payItem.setTime(object.optLong("ymd"));
                                                payItem.setPayGate(object.optString("paygate"));
                                                // Same field mapping as recharge records, plus the
                                                // type value.
                                                payItem.setName(object.optString("paygateAlias"));
                                                payItem.setNumber(object.optInt("amount"));
                                                payItem.setUpdateTime(object.optLong("updateTime"));
                                                payItem.setType(object.optInt("type"));
                                                payItems.add(payItem);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                payItems = null;
                            }
                        }
                        return payItems;
                    }
                }).enqueue(callback);
    }

    /**
     * The url argument must end with "?" because the query is appended straight after it; ppid is
     * the current user id and eid is the channel of the application singleton.
     */
    private HttpCall<VoucherListBean> fetchVouchers(
            Context context, final String url, int pageNumber, int pageSize,
            ResponseCallback<VoucherListBean> callback) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("pageNumber=").append(pageNumber);
        urlBuilder.append("&pageSize=").append(pageSize);
        urlBuilder.append("&ppid=").append(LoginManager.getInstance().getUserId());
        urlBuilder.append("&eid=").append(MidUtils.getChannel(SogouApplication.getInstance()));
        return HttpRequest.get(url + urlBuilder.toString())
                .setTagFromContext(context)
                .setHeaders(AuthBookDownloadUtils.getRequestHeaders())
                .setHighPriority(true)
                .asType(new ResponseConverter<VoucherListBean>() {
                    @Override
                    public VoucherListBean convert(ResponseBody responseBody) throws Exception {
                        return parseVoucherList(responseBody);
                    }

                    // Parses the whole body with Gson; any exception, including malformed JSON, is
                    // printed and returns null.
                    public VoucherListBean parseVoucherList(ResponseBody responseBody) throws Exception {
                        VoucherListBean novelVoucherListBean = null;
                        String body = responseBody.string();
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                novelVoucherListBean = GsonProvider.getGson().fromJson(body, VoucherListBean.class);
                                if (null != novelVoucherListBean) {
                                    // A non-zero status discards the bean, so only successful
                                    // lists get a type.
                                    if (novelVoucherListBean.getStatus() != 0) {
                                        novelVoucherListBean = null;
                                    } else {
                                        // 2: expired, 1: used, 0: usable
                                        if (url.equals("http://aps.reader.example/api/aps/android/user/voucher/expired?")) {
                                            novelVoucherListBean.setType(2);
                                        } else if (url.equals("http://aps.reader.example/api/aps/android/user/voucher/finished?")) {
                                            novelVoucherListBean.setType(1);
                                        } else {
                                            novelVoucherListBean.setType(0);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                novelVoucherListBean = null;
                            }
                        }
                        return novelVoucherListBean;
                    }
                }).enqueue(callback);
    }

    /**
     * Queries the exchange info with ppid, a fixed version of 1.0, token and sgid; String.valueOf
     * turns a null ppid into the text "null".
     */
    @Override
    public HttpCall<ExchangeSodouInfo> exchangeSodou(Context context, String ppid, String token,
                                                     String sgid, ResponseCallback<ExchangeSodouInfo> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("ppid", String.valueOf(ppid));
        params.put("version", "1.0");
        params.put("token", token);
        params.put("sgid", sgid);

        return CommonApi.getRequest(context, "resource/credits/exchange_sodou_info", new ResponseConverter() {

            @Override
            public Object convert(ResponseBody responseBody) throws Exception {
                return parseExchangeInfo(responseBody);
            }

            // A null body gives null, and any read or Gson failure is printed and also gives null,
            // so the callback gets null instead of an error.
            public ExchangeSodouInfo parseExchangeInfo(ResponseBody responseBody) {
                ExchangeSodouInfo exchangeSodouInfo = null;
                try {
                    exchangeSodouInfo = responseBody == null ? null :
                            GsonProvider.getGson().fromJson(responseBody.string(), ExchangeSodouInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return exchangeSodouInfo;
            }
        }, params, callback);
    }

    /**
     * Builds the signed payment body for the buy_novel_transaction operation with the given book
     * and chapter keys, then posts it to the credits URL.
     */
    @Override
    public HttpCall<NovelSpecialPayResult> fetchSpecialPayResult(final Context context, String bkey, String ckey, ResponseCallback<NovelSpecialPayResult> callback) {
        final JSONObject body = buildPayParams("buy_novel_transaction", bkey, ckey);

        // The request is tagged with the application singleton rather than the passed context.
        return (body == null) ? null : HttpRequest.post(getCreditsUrl())
                .setTagFromContext(SogouApplication.getInstance())
                .setJsonBody(body)
                .asType(new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody responseBody) throws Exception {
                        return parseSpecialPay(responseBody);
                    }

                    public NovelSpecialPayResult parseSpecialPay(ResponseBody responseBody) throws Exception {
                        NovelSpecialPayResult payResult = new NovelSpecialPayResult();
                        try {
                            // In encrypted mode the response has code, sig and servertime in plain
                            // form and an encrypted data field, which is decrypted with the
                            // credits key and mapped into the data bean.
                            if (CreditApi.isEncrypted()) {

                                JSONObject result = new JSONObject(responseBody.string());
                                String data = result.optString("data");
                                //解密返回的data字段
                                String novelData = AesCipher.getInstance().decryptWithKey(data, "CREDITS_KEY_PLACEHOLDER");
                                NovelSpecialPayResult.NovelSpecialPayData novelSpecialPayData =
                                        GsonProvider.getGson().fromJson(novelData, NovelSpecialPayResult.NovelSpecialPayData.class);
                                payResult.setCode(result.optString("code"));
                                payResult.setData(novelSpecialPayData);
                                payResult.setSig(result.optString("sig"));
                                payResult.setServertime(result.optString("servertime"));
                            } else {
                                // In plain mode the whole body maps directly onto
                                // NovelSpecialPayResult.
                                payResult = GsonProvider.getGson().fromJson(responseBody.string(), NovelSpecialPayResult.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any decryption, IO or parse failure is printed and turns the result
                            // into null instead of a partly filled object.
                            payResult = null;
                        }
                        return payResult;
                    }
                })
                .enqueue(callback);
    }

    private String getCreditsUrl() {
        return "http://credits.reader.example/credits";
    }

    /**
     * Builds the payment payload as a pingback-style parameter string (operation, mid, channels,
     * encrypt flag, hashed user id, sgid, bkey, ckey), encrypts it when enabled, and wraps it as
     * content plus a crypt flag. The inner encrypt value and the outer crypt value both come from
     * isEncrypted, so they are "1" or "0" together. On an exception the object is still returned,
     * possibly without content or crypt.
     */
    private JSONObject buildPayParams(String op, String bkey, String ckey) {
        JSONObject params = new JSONObject();
        try {
            PingbackParams pingbackParams = PingbackParams.create(SogouApplication.getInstance());
            String content = pingbackParams.addOp(op)
                    .addMid()
                    .addChannel()
                    .addOriginalChannel()
                    .addParam("encrypt", CreditApi.isEncrypted() ? "1" : "0")
                    .addHashedPassportId(LoginManager.getInstance().getUserId())
                    .addParam("sgid", LoginManager.getInstance().getSgid())
                    .addParam("bkey", bkey)
                    .addParam("ckey", ckey)
                    .build();
            content = CreditApi.isEncrypted() ?
                    AesCipher.getInstance().encryptWithKey(content, "CREDITS_KEY_PLACEHOLDER") : content;
            params.put("content", content);
            params.put("crypt", CreditApi.isEncrypted() ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Creates the shared request JSON: device mid and info, channel, app version, os, the current
     * time in milliseconds, request version 1 and the caller's action code. A null or empty
     * category or appendix is written as "", so both keys are always present; timeMillis makes
     * each body different. A JSONException is printed and the method returns null.
     */
    @NonNull
    private String buildCommonRequestJson(Context context, String category, String appendix, int action) throws JSONException {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            json.put("mid", MidUtils.getMid());
            json.put("userinfo", MidUtils.getDeviceInfo(context));
            json.put("distribution", MidUtils.getChannel(context));
            json.put("ver", SogouApplication.VERSION_NAME);
            json.put("os", "android");
            json.put("timeMillis", System.currentTimeMillis());
            json.put("req_ver", 1);
            json.put("action", action);
            json.put("category", TextUtils.isEmpty(category) ? "" : category);
            json.put("appendix", TextUtils.isEmpty(appendix) ? "" : appendix);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
