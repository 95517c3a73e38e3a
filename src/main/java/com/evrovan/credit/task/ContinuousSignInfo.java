/*
 * Holds a continuous sign-in state: whether the streak is broken, how many days it has run, and a
 * per-day gift list. Instances come from a server response, from cached JSON, or from a
 * fourteen-day default schedule. toJson writes the same three keys that fromJson reads, so a
 * cached object reads back. Each instance carries a cache key resolved through the login manager
 * at construction.
 */
package com.evrovan.credit.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.credit.ActivityData;
import com.evrovan.credit.CreditGiftItem;
import com.evrovan.share.LoginManager;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContinuousSignInfo implements Serializable {

    /**
     * 是否已经中断
     */
    public boolean discontinued;

    /**
     * 连续签到天数
     */
    public int continuousDays;

    /**
     * 礼包列表, 按日期排列
     */
    @Nullable
    public List<CreditGiftItem> gifts;

    /**
     * Set at construction from the given key passed through the login manager's userIdOrDefault;
     * setCacheKey replaces it directly and skips that step.
     */
    @NonNull
    private String cacheKey;

    /**
     * Linear scan that returns the first gift whose date equals the argument exactly, so callers
     * must use the same string form, such as the yyyyMMdd dates createDefault builds. A null,
     * empty or unmatched list gives null.
     */
    @Nullable
    CreditGiftItem findGift(@NonNull String date) {
        if (!ListUtils2.isEmpty(gifts)) {
            for (CreditGiftItem gift : gifts) {
                if (date.equals(gift.date)) {
                    return gift;
                }
            }
        }

        return null;
    }

    public ContinuousSignInfo(String cacheKey) {
        this.cacheKey = LoginManager.getInstance().userIdOrDefault(cacheKey);
    }

    public void setCacheKey(@NonNull String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Returns null only for a null response. The gift list is assigned, not copied, so both
     * objects share one list.
     */
    @Nullable
    public static ContinuousSignInfo fromSignInResponse(ActivityData response, String cacheKey) {
        if (response == null) {
            return null;
        }
        ContinuousSignInfo info = new ContinuousSignInfo(cacheKey);
        // 连续签到天数
        info.continuousDays = response.continuousDays;

        // 已经断签
        info.discontinued = response.discontinued;

        // 礼包列表
        info.gifts = response.gifts;

        return info;
    }

    /**
     * Null or empty input gives null. A parse error is only logged, and the object is still
     * returned. Malformed text leaves 0, false and a null gift list, while a bad gift entry keeps
     * the gifts read before it.
     */
    @Nullable
    public static ContinuousSignInfo fromJson(String json, String cacheKey) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        ContinuousSignInfo signInfo = new ContinuousSignInfo(cacheKey);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 连续签到天数
            signInfo.continuousDays = jsonObject.optInt("continuous_days");

            // 已经断签
            signInfo.discontinued = jsonObject.optBoolean("is_discontinue");

            // 礼包列表
            signInfo.gifts = new ArrayList<>();
            // A missing gift_list leaves the list empty. Entries that CreditGiftItem.fromJson
            // turns into null are skipped.
            JSONArray cachedGifts = jsonObject.optJSONArray("gift_list");

            if (cachedGifts != null) {
                for (int index = 0, total = cachedGifts.length(); index < total; index++) {
                    JSONObject object = cachedGifts.getJSONObject(index);
                    CreditGiftItem giftItem = CreditGiftItem.fromJson(object);
                    if (giftItem != null) {
                        signInfo.gifts.add(giftItem);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return signInfo;
    }

    /**
     * Writes an empty gift_list when gifts is null. The argument must not be null, because only
     * JSONException is caught, and that exception gives null.
     */
    @Nullable
    public static JSONObject toJson(ContinuousSignInfo signInfo) {
        try {
            JSONObject jsonObject = new JSONObject();

            // 连续签到天数
            jsonObject.put("continuous_days", signInfo.continuousDays);

            // 已经断签
            jsonObject.put("is_discontinue", signInfo.discontinued);

            // 礼包列表
            JSONArray cachedGifts = new JSONArray();
            if (signInfo.gifts != null) {
                for (CreditGiftItem giftItem : signInfo.gifts) {
                    cachedGifts.put(CreditGiftItem.toJson(giftItem));
                }
            }

            jsonObject.put("gift_list", cachedGifts);

            return jsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * False for a null object, a null list or an empty list.
     */
    public static boolean hasGifts(ContinuousSignInfo signInfo) {
        return signInfo != null
                && signInfo.gifts != null
                && signInfo.gifts.size() > 0;
    }

    /**
     * Builds fourteen gifts starting today. Each date adds one more DateUtils.dayMillis() to the
     * current time and formats it as yyyyMMdd, so entry n, counting from 0, is dated now plus n
     * days.
     */
    @NonNull
    static ContinuousSignInfo createDefault(String cacheKey) {
        ContinuousSignInfo info = new ContinuousSignInfo(cacheKey);

        List<CreditGiftItem> giftCache = new ArrayList<>();
        final long delta = DateUtils.dayMillis();
        long time = System.currentTimeMillis();
        String date = DateUtils.formatMillis(time, "yyyyMMdd");
        // The third argument runs 0, 10, 15, 20, 25, 30 over the first six entries and stays 50
        // after that. The fourth is true only on the 7th and 14th entries.
        giftCache.add(new CreditGiftItem(date, 20, 0, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 10, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 15, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 20, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 25, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 30, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 50, true));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 50, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 50, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 50, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 50, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 50, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 50, false));
        time += delta;
        date = DateUtils.formatMillis(time, "yyyyMMdd");
        giftCache.add(new CreditGiftItem(date, 20, 50, true));

        info.gifts = giftCache;

        return info;
    }
}
