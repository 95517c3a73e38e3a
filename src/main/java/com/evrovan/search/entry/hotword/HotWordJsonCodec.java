/*
 * Converts hot words to and from JSON. Each word is an object with a string "name" and an integer
 * "tag", where 1 means tagged. The shared itemCodec does the per-item work, and the static methods
 * apply it to whole arrays and their string form; HotWordCacheStore uses them for storage and
 * HotWordRepository uses them to read card data. Failures are printed and turned into null instead
 * of being thrown.
 */
package com.evrovan.search.entry.hotword;

import android.support.annotation.Nullable;

import com.evrovan.base.ConverterPair;
import com.evrovan.base.JsonConverter;
import com.evrovan.base.StringCodec;
import com.evrovan.utils.JsonUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWordJsonCodec {

    /**
     * Pairs a JSON object converter with a single-object string codec. The string half calls back
     * into itemCodec, which works because that call only happens at call time, after the field has
     * been assigned.
     */
    static private final ConverterPair<HotWord> itemCodec = new ConverterPair<>(new JsonConverter<HotWord>() {
        @Nullable
        @Override
        public HotWord fromJson(@Nullable JSONObject json) {
            HotWord res = null;
            if (json != null) {
                res = new HotWord();
                try {
                    res.setWord(json.getString("name"));
                    // Any tag other than 1 reads as untagged. A missing name or tag throws, and
                    // the whole item becomes null.
                    res.setTagged(json.getInt("tag") == 1 ? true : false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    res = null;
                }
            }

            return res;
        }

        @Nullable
        @Override
        public JSONObject toJson(@Nullable HotWord hotWord) {
            JSONObject res = null;
            if (hotWord != null) {
                res = new JSONObject();
                try {
                    res.put("name", hotWord.getWord());
                    // Written as 1 or 0 so that fromJson reads it back unchanged.
                    res.put("tag", hotWord.isTagged() ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    res = null;
                }
            }

            return res;
        }
    }, new StringCodec<HotWord>() {

        @Nullable
        @Override
        public HotWord decode(@Nullable String s) {
            HotWord hotWord = null;
            if (s != null) {
                try {
                    // A malformed string and an object missing its fields both decode to null.
                    hotWord = itemCodec.fromJson(new JSONObject(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                    hotWord = null;
                }
            }

            return hotWord;
        }

        @Nullable
        @Override
        public String encode(@Nullable HotWord lists) {
            JSONObject res = itemCodec.toJson(lists);
            return res == null ? null : res.toString();
        }
    });

    @Nullable
    public static List<HotWord> parseHotWords(@Nullable JSONArray jarr) {
        return JsonUtils.parseObjectList(jarr,
                new JsonUtils.JsonObjectParser<HotWord>() {
                    @Override
                    public HotWord parse(@Nullable JSONObject jobj) {
                        return itemCodec.fromJson(jobj);
                    }
                });
    }

    @Nullable
    public static List<HotWord> parseHotWordsString(@Nullable String s) {
        List<HotWord> res = null;
        try {
            // Any failure, including a null or malformed string, leaves the result null.
            res = parseHotWords(new JSONArray(s));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return res;
    }

    @Nullable
    public static JSONArray toJsonArray(@Nullable List<HotWord> lists) {
        return ListUtils2.mapToJsonArray(lists, new ListUtils2.Converter<HotWord, JSONObject>() {
            @Override
            public JSONObject convert(HotWord src) {
                return itemCodec.toJson(src);
            }
        });
    }

    @Nullable
    public static String toJsonString(@Nullable List<HotWord> lists) {
        // A null array gives a null string, which the cache store's holder treats as a removal.
        JSONArray res = toJsonArray(lists);
        return res == null ? null : res.toString();
    }
}
