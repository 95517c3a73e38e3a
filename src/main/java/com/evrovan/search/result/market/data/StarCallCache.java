/*
 * Concrete MarketCache2 over MarketData, backed by one key-value store entry that holds the data
 * as a JSON string. Storing data builds beansByName, mapping every keyword of every star call to
 * its bean, so findBean is one map lookup. Reads and saves go through MarketData.fromJson and
 * toJson.
 */
package com.evrovan.search.result.market.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.commonkeyvalue.KeyValueStore2;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用于管理明星来电数据
 */

public class StarCallCache extends MarketCache2<MarketData> {

    @Nullable
    private MarketData data;

    /**
     * Rebuilt from scratch by setMarketData and emptied by releaseData. When two beans share a
     * keyword, the later one in the list wins.
     */
    private HashMap<String, StarCallBean> beansByName = new HashMap<>();

    @Override
    MarketBean findBean(@NonNull String text) {
        return findStarCall(text);
    }

    @Override
    protected void storeData(MarketData data) {
        setMarketData(data);
    }

    @Override
    protected boolean isValidData(MarketData data) {
        return checkData(data);
    }

    @Override
    protected MarketData readStoredData() {
        return readData();
    }

    /**
     * 获取与输入参数相关联的明星来电数据。
     */
    StarCallBean findStarCall(@NonNull String text) {
        // Exact, case-sensitive match on a whole keyword; no match gives null.
        return beansByName.get(text);
    }

    protected boolean checkData(MarketData data) {
        return MarketData.isValid(data);
    }

    /**
     * Called under lock from applyData after validation, so starCalls is non-null here.
     */
    protected void setMarketData(MarketData data) {
        this.data = data;
        beansByName.clear();
        if (this.data != null) {
            for (StarCallBean item : this.data.starCalls) {
                for (String name : item.keywords) {
                    beansByName.put(name, item);
                }
            }
        }
    }

    @Override
    protected void releaseData() {
        data = null;
        beansByName.clear();
    }

    /**
     * Run through saveDataOffMainThread, never on the main thread. A null JSON removes the stored entry.
     */
    @Override
    protected void saveData() {

        // getData reads the snapshot under lock. Serialization then runs on the saving thread,
        // outside the lock.
        JSONObject data = MarketData.toJson(getData());
        if (data != null) {
            KeyValueStore2.getInstance().put("search_result_market_star_call", data.toString());
        } else {
            KeyValueStore2.getInstance().remove("search_result_market_star_call");
        }

    }

    protected MarketData readData() {
        MarketData result = null;
        try {
            String key = KeyValueStore2.getInstance().get("search_result_market_star_call");
            // A missing entry or bad JSON throws or parses to null. Either way null is returned,
            // which applyData treats as invalid.
            result = MarketData.fromJson(new JSONObject(key), false);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 获取内部存储的数据。
     */
    @Nullable
    public MarketData getData() {
        synchronized (lock) {
            return data;
        }
    }

    @Nullable
    public List<TrailerItem> getTrailers() {
        synchronized (lock) {
            // Returns the held list itself, so callers see the same object the cache holds.
            return data != null ? data.trailers : null;
        }
    }

    @Nullable
    public String getActivityShareUrl() {
        synchronized (lock) {
            return data != null ? data.activityShareUrl : null;
        }
    }

}
