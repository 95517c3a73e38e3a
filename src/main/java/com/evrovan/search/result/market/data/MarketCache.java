/*
 * MarketCache keeps the parsed market beans in memory, indexed by keyword, and persists them as a
 * JSON array string under the key "search_result_market" in KeyValueStore2. The overridden hooks
 * map its generic Object data to a List of MarketBean: readStoredData parses the stored text,
 * storeData installs a list and its index, saveData serializes, and releaseData drops both.
 * Reading the list goes through the inherited lock.
 */
package com.evrovan.search.result.market.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.commonkeyvalue.KeyValueStore2;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MarketCache extends MarketCache2 {
    @Nullable
    private List<MarketBean> beans;
    /**
     * Keyword to bean index, rebuilt by setBeans. When two beans share a keyword, the later one in
     * list order wins.
     */
    private HashMap<String, MarketBean> beanByKeyword = new HashMap<>();

    @Override
    protected void storeData(Object data) {
        setBeans((List<MarketBean>) data);
    }

    @Override
    protected boolean isValidData(Object data) {
        return isValid((List<MarketBean>) data);
    }

    @Override
    protected Object readStoredData() {
        return loadBeans();
    }

    @Override
    MarketBean findBean(@NonNull String keyword) {
        // Returns null for a keyword no stored bean lists.
        return beanByKeyword.get(keyword);
    }

    @Nullable
    private List<MarketBean> getBeans() {
        synchronized (lock) {
            return beans;
        }
    }

    protected boolean isValid(List<MarketBean> beans) {
        return beans != null;
    }

    /**
     * The index is only added to here. Entries from an earlier list stay until releaseData clears
     * the map.
     */
    protected void setBeans(List<MarketBean> beans) {
        this.beans = beans;
        if (this.beans != null) {
            for (MarketBean b : this.beans) {
                for (String keyword : b.keywords) {
                    beanByKeyword.put(keyword, b);
                }
            }
        }
    }

    @Override
    protected void releaseData() {
        beans = null;
        beanByKeyword.clear();
    }

    @Override
    protected void saveData() {
        JSONArray array = MarketJsonParser.toJsonArray(getBeans());
        if (array != null) {
            // A null array, for example from a null or unconvertible bean list, removes the stored
            // key instead of writing text.
            KeyValueStore2.getInstance().put("search_result_market", array.toString());
        } else {
            KeyValueStore2.getInstance().remove("search_result_market");
        }
    }

    /**
     * Any exception while reading or parsing is printed and yields null, which isValid then
     * rejects. Parsing goes through MarketJsonParser, so expired or used-up beans drop out on
     * reload.
     */
    protected List<MarketBean> loadBeans() {
        List<MarketBean> result = null;
        try {
            JSONArray array = new JSONArray(KeyValueStore2.getInstance().get("search_result_market"));
            result = MarketJsonParser.parseList(array);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

}
