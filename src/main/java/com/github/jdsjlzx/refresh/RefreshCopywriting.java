/*
 * Process-wide, lazily created holder for refresh hint texts. On first use it reads a JSON array
 * string stored under "refresh_copywriting" and keeps each element as a string. Callers then draw
 * a random entry, reload or clear it. Every member that touches the list is synchronized on the
 * one instance.
 */
package com.github.jdsjlzx.refresh;

import android.text.TextUtils;

import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONArray;

public class RefreshCopywriting {
    private ArrayList<String> texts = new ArrayList<>();
    private String logTag = "RefreshTextDataCache";

    private static RefreshCopywriting instance;

    private RefreshCopywriting() {
        String content = KeyValueStore2.getInstance().get("refresh_copywriting");
        loadTexts(content);
    }

    public synchronized static RefreshCopywriting getInstance() {
        if (instance == null) {
            instance = new RefreshCopywriting();
        }

        return instance;
    }

    /**
     * Appends to the existing list rather than replacing it, so calling this twice without clear()
     * duplicates entries. Empty or null input adds nothing. Malformed JSON fails in the JSONArray
     * constructor, before any add, so nothing is added.
     */
    public synchronized void loadTexts(String arrayStr) {
        if (!TextUtils.isEmpty(arrayStr)) {
            try {
                JSONArray jsonArray = new JSONArray(arrayStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    texts.add(jsonArray.optString(i));
                }
            } catch (Exception e) {
                if (DebugLog.debugEnabled) {
                    DebugLog.e(logTag, "getShowText " + e.getLocalizedMessage());
                }
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the live internal list itself, so later loads and clears show through it.
     */
    public synchronized ArrayList<String> getTexts() {
        return texts;
    }

    public synchronized void clear() {
        if (texts != null) {
            texts.clear();
        }
    }

    public synchronized String getRandomText() {
        if (ListUtils2.isEmpty(texts)) {
            return "";
        }
        String text = "";
        try {
            // Math.random() is in [0,1), so the index runs from 0 to size-1. For example, with 3
            // texts a draw of 0.7 gives 2.1, which truncates to 2.
            int position = (int) (Math.random() * texts.size());
            text = texts.get(position);
            if (DebugLog.debugEnabled) {
                DebugLog.d(logTag, text + " " + texts.size() + " " + position);
            }
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.e(logTag, "getShowText " + e.getLocalizedMessage());
            }
            e.printStackTrace();
            text = "";
        }

        return text;
    }
}
