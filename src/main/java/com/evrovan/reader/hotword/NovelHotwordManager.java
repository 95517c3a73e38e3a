/*
 * Decides when the reader shows two groups of hotwords, the table group and the persuade group,
 * and hands out rotating slices of each. fetchHotwordConfig stores the fetched JSON in a key-value
 * store only when its status is 1. loadFromCache then parses it into the static bean that every
 * getter reads. Each getter catches any exception along the bean chain and falls back to null or
 * 0, so a missing or partial config reports no hotwords. Instance counters gate how often each
 * group shows. Static indexes mark where the next slice starts and are persisted through
 * ReaderPrefs by saveIndexes.
 */
package com.evrovan.reader.hotword;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.GsonProvider;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.search.card.item.NovelItem;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.JsonConverter;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NovelHotwordManager {

    /**
     * Lazily created on first getInstance call and never replaced afterwards.
     */
    private static NovelHotwordManager sInstance;
    /**
     * Starts at 1 and resets to 1, unlike the persuade counter, which starts and resets at 0.
     */
    private int mTableShowCounter = 1;
    private int mPersuadeShowCounter;
    /**
     * Start position of the next table slice. It is static, so all callers share it, and it is
     * restored from prefs by loadFromCache.
     */
    private static int sTableIndex;
    private static int sPersuadeIndex;
    /**
     * Stays null until loadFromCache parses a non-empty cached string; while it is null, every
     * getter returns its fallback.
     */
    private static NovelHotwordBean sHotwordBean;

    public static NovelHotwordManager getInstance() {
        if (null == sInstance) {
            sInstance = new NovelHotwordManager();
        }
        return sInstance;
    }

    /**
     * Both a non-empty word list and a positive configured count are needed, so a config that
     * lists words with a count of 0 still disables the group.
     */
    public boolean hasTableHotwords() {
        return !ListUtils2.isEmpty(getTableHotwordList()) && getTableHotwordNum() > 0;
    }

    public boolean hasPersuadeHotwords() {
        return !ListUtils2.isEmpty(getPersuadeHotwordList()) && getPersuadeHotwordNum() > 0;
    }

    public void increaseShowCounters() {
        ++mTableShowCounter;
        ++mPersuadeShowCounter;
    }


    public void resetTableCounter() {
        mTableShowCounter = 1;
    }

    public void resetPersuadeCounter() {
        mPersuadeShowCounter = 0;
    }

    /**
     * This is a modulo test, so the table shows periodically. With a show rate of 3 and the
     * counter reset to 1, two increaseShowCounters calls bring it to 3 and it shows; it shows
     * again at 6, 9, and so on.
     */
    public boolean shouldShowTableHotword(NovelItem novelItem) {
        return isTableTypeMatch(novelItem)
                && hasTableHotwords()
                && getTableShowRate() > 0
                && (mTableShowCounter % getTableShowRate()) == 0;
    }

    /**
     * This is a threshold, not a modulo test. With a rate of 5 it stays false until five increases
     * after a reset, then stays true on every call until resetPersuadeCounter.
     */
    public boolean shouldShowPersuadeHotword(NovelItem novelItem) {
        return isPersuadeTypeMatch(novelItem)
                && hasPersuadeHotwords()
                && getPersuadeShowRate() > 0
                && mPersuadeShowCounter >= getPersuadeShowRate();
    }

    /**
     * Returns every word when num reaches the list size. Otherwise it returns a window of num
     * words starting at sTableIndex that wraps past the end. Example: list [a,b,c,d], index 3, num
     * 2 gives d, a, and the next index becomes 1. Only the static field moves; saveIndexes must be
     * called to persist it.
     */
    public ArrayList<HotWordItem> getTableHotwords(int num) {

        ArrayList<HotWordItem> resultList = new ArrayList<>();

        try {
            List<String> hotwordList = getTableHotwordList();
            if(ListUtils2.isEmpty(hotwordList)||num == 0){
                return resultList;
            }
            if(num >= hotwordList.size()){
                for(String word : hotwordList){
                    HotWordItem item = new HotWordItem();
                    item.word = word;
                    resultList.add(item);
                }
            }else{
                // Doubling the list lets a window that starts at any valid index run past the end
                // without modulo arithmetic, because num is smaller than the list size here.
                ArrayList<String> origins = new ArrayList<>();
                origins.addAll(hotwordList);
                origins.addAll(hotwordList);

                for(int i = sTableIndex; i < sTableIndex+num; i++){
                    HotWordItem item = new HotWordItem();
                    item.word = origins.get(i);
                    resultList.add(item);
                }

                // The next start comes from the first position of the last word, so if a word
                // appears twice the index follows its first occurrence.
                String lastWord = resultList.get(resultList.size()-1).word;
                int lastIndex = hotwordList.indexOf(lastWord);
                sTableIndex = lastIndex + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Uses the same windowing and wrap-around as getTableHotwords, but over the persuade list and
     * advancing sPersuadeIndex.
     */
    public ArrayList<HotWordItem> getPersuadeHotwords(int num) {

        ArrayList<HotWordItem> resultList = new ArrayList<>();

        try {
            List<String> hotwordList = getPersuadeHotwordList();
            if(ListUtils2.isEmpty(hotwordList)||num == 0){
                return resultList;
            }
            if(num >= hotwordList.size()){
                for(String word : hotwordList){
                    HotWordItem item = new HotWordItem();
                    item.word = word;
                    resultList.add(item);
                }
            }else{
                ArrayList<String> origins = new ArrayList<>();
                origins.addAll(hotwordList);
                origins.addAll(hotwordList);

                for(int i = sPersuadeIndex; i < sPersuadeIndex+num; i++){
                    HotWordItem item = new HotWordItem();
                    item.word = origins.get(i);
                    resultList.add(item);
                }

                String lastWord = resultList.get(resultList.size()-1).word;
                int lastIndex = hotwordList.indexOf(lastWord);
                sPersuadeIndex = lastIndex + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * parseInBackground runs first, off the main thread, and caches the raw body. onSuccess then
     * re-parses the cache and resets both indexes, even when the status was not 1. In that case
     * the previous cached config is simply reloaded. A failure leaves the old cache and bean
     * untouched.
     */
    public void fetchHotwordConfig() {
        CommonApi.getRequest(SogouApplication.getInstance(), "resource/novel/hwif_info", new JsonConverter() {
        }, null, new ParsedCallback<JSONObject>() {

            @Override
            public void parseInBackground(HttpResponse2<JSONObject> response) {
                try {
                    JSONObject jsonObject = response.getBody();
                    // optInt yields 0 when the field is absent, so a response without a status is
                    // never cached.
                    int status = jsonObject.optInt("status");
                    if (1 == status) {
                        KeyValueStore2.getInstance(SogouApplication.getInstance())
                                .put("key_novel_hotword", jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(HttpResponse2<JSONObject> response) {
                loadFromCache();
                // This comes after loadFromCache, which has just restored the saved indexes, and
                // overrides them so a freshly fetched config starts from word zero in both groups.
                resetIndexes();

            }

            @Override
            public void onFailure(HttpResponse2<JSONObject> response) {

            }
        });
    }

        /**
         * All accessors below share this pattern: a null at any step of the bean chain is caught,
         * and the null or 0 default is returned.
         */
        private List<String> getTableHotwordList() {
            List<String> result = null;
            try {
                result = sHotwordBean.getResult().getTable_screen().getHotword_list();
            } catch (Exception e) {
            }
            return result;
        }

        public String getTableName() {
            String result = null;
            try {
                result = sHotwordBean.getResult().getTable_screen().getName();
            } catch (Exception e) {
            }
            return result;
        }

        public static int getTableHotwordNum() {
            int result = 0;
            try {
                result = sHotwordBean.getResult().getTable_screen().getHotword_num();
            } catch (Exception e) {
            }
            return result;
        }

        public static String getPersuadeName() {
            String result = null;
            try {
                result = sHotwordBean.getResult().getPersuade_stay().getName();
            } catch (Exception e) {
            }
            return result;
        }

        public static int getPersuadeHotwordNum() {
            int result = 0;
            try {
                result = sHotwordBean.getResult().getPersuade_stay().getHotword_num();
            } catch (Exception e) {
            }
            return result;
        }

        private List<String> getPersuadeHotwordList() {
            List<String> result = null;
            try {
                result = sHotwordBean.getResult().getPersuade_stay().getHotword_list();
            } catch (Exception e) {
            }
            return result;
        }


        /**
         * True only when the item's reader type key appears in the persuade group's reader_type
         * list. A missing list throws inside the try and yields false.
         */
        private boolean isPersuadeTypeMatch(NovelItem novelItem) {
            String value = getReaderTypeKey(novelItem);
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            boolean result = false;
            try {
                List<String> readerTypeList = sHotwordBean.getResult().getPersuade_stay().getReader_type();
                for (String str : readerTypeList) {
                    if (value.equals(str)) {
                        result = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            return result;
        }

        private boolean isTableTypeMatch(NovelItem novelItem) {
            String value = getReaderTypeKey(novelItem);
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            boolean result = false;
            try {
                List<String> readerTypeList = sHotwordBean.getResult().getTable_screen().getReader_type();
                for (String str : readerTypeList) {
                    if (value.equals(str)) {
                        result = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            return result;
        }

        public int getTableShowRate() {
            int result = 0;
            try {
                result = sHotwordBean.getResult().getTable_screen().getShow_rate();
            } catch (Exception e) {
            }
            return result;
        }

        public int getPersuadeShowRate() {
            int result = 0;
            try {
                result = sHotwordBean.getResult().getPersuade_stay().getShow_rate();
            } catch (Exception e) {
            }
            return result;
        }


        /**
         * Checks run in priority order: location 4, then transcode, then free VR flag 1, then any
         * non-local novel. A null item, or a local novel that fails the earlier checks, gets null,
         * which makes both type-match checks false.
         */
        @Nullable
        private String getReaderTypeKey(NovelItem novelItem) {
            if (null != novelItem) {
                if (4 == novelItem.getLoc()) {
                    return "authNovel";
                } else if (novelItem.isTransCodeNovel()) {
                    return "transcodeNovel";
                } else if (1 == novelItem.getIsFreeVr()) {
                    return "vrNovel";
                } else if (!novelItem.isLocalNovel()) {
                    return "freeNovel";
                }
            }
            return null;
        }


        /**
         * The saved indexes are restored only when a cached string exists. Malformed JSON is
         * swallowed, leaving the previous bean and indexes in place.
         */
        public static void loadFromCache() {
            try {
                String hotwordJson = KeyValueStore2.getInstance(SogouApplication.getInstance())
                        .get("key_novel_hotword");
                if (!TextUtils.isEmpty(hotwordJson)) {
                    sHotwordBean = GsonProvider.getGson().fromJson(hotwordJson, NovelHotwordBean.class);
                    sTableIndex = ReaderPrefs.getPageHotWordIndex();
                    sPersuadeIndex = ReaderPrefs.getDlgHotWordIndex();
                }
            } catch (JsonSyntaxException ignored) {
            }
        }

        /**
         * Sets both positions to 0 in memory and immediately writes them to prefs.
         */
        private static void resetIndexes(){
            sTableIndex = sPersuadeIndex = 0;
            saveIndexes();
        }

        /**
         * The table index goes to the page preference and the persuade index to the dialog
         * preference. Neither slice method calls this, so callers persist advanced positions
         * themselves.
         */
        public static void saveIndexes(){
            ReaderPrefs.setPageHotWordIndex(sTableIndex);
            ReaderPrefs.setDlgHotWordIndex(sPersuadeIndex);
        }
    }
