package com.evrovan.search.exitstay;

import com.evrovan.app.SogouApplication;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 提供热词数据
 */
public class HotWordsProvider {
    static class HotWord {
        String word;
        int tag;

        public String getWord() {
            return word;
        }
    }

    private static ArrayList<HotWord> hotWords;

    /**
     * Parses "hot_words" once and caches the result; later calls return the same list while it is
     * non-empty. An empty array returns an empty list and caches nothing, so the next call reads
     * the store again.
     */
    public static ArrayList<HotWord> getHotWords() {
        if (hotWords == null) {
            hotWords = new ArrayList<>();
        }
        if (hotWords.size() > 0) {
            return hotWords;
        }

        try {
            JSONArray jsonArray = new JSONArray(KeyValueStore2.getInstance(SogouApplication.getInstance()).getValue("hot_words"));

            if (ListUtils2.isJsonArrayEmpty(jsonArray)) {
                return hotWords;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                HotWord hotWord = new HotWord();
                // Each element must be an object with a string "hotword" and an int "tag"; a bad
                // element ends the loop, and the words before it are kept and cached.
                hotWord.word = jsonArray.getJSONObject(i).getString("hotword");
                hotWord.tag = jsonArray.getJSONObject(i).getInt("tag");
                hotWords.add(hotWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hotWords;
    }
}
