/*
 * Stores the hot word list as a JSON string in the shared key-value store under one fixed key. The
 * base write-through cache gets a codec built on HotWordJsonCodec and a string holder that reads
 * and writes that key.
 */
package com.evrovan.search.entry.hotword;

import android.support.annotation.Nullable;

import com.evrovan.base.StringCodec;
import com.evrovan.base.StringHolder;
import com.evrovan.base.WriteThroughCache;
import com.evrovan.commonkeyvalue.KeyValueStore2;

import java.util.List;

public class HotWordCacheStore extends WriteThroughCache<List<HotWord>> {
    private static final String KEY = "hot_word_card";
    public HotWordCacheStore() {
        super();
        setCodec(new StringCodec<List<HotWord>>() {
            @Nullable
            @Override
            public List<HotWord> decode(@Nullable String s) {
                return HotWordJsonCodec.parseHotWordsString(s);
            }

            @Nullable
            @Override
            public String encode(@Nullable List<HotWord> lists) {
                return HotWordJsonCodec.toJsonString(lists);
            }
        });
        setStringHolder(new StringHolder() {
            @Override
            public void setValue(@Nullable String value) {
                // A null string deletes the key instead of storing a null value, so the next read
                // sees whatever the store returns for a missing key.
                if (value == null)
                    KeyValueStore2.getInstance().remove(KEY);
                else
                    KeyValueStore2.getInstance().put(KEY, value);
            }

            @Nullable
            @Override
            public String getValue() {
                return KeyValueStore2.getInstance().get(KEY);
            }
        });
    }
}
