/*
 * Holds a default search word pair of display text and real query, read from and written to JSON.
 * A missing half is filled from the other, and isOnLine is true only when both end up non-empty.
 * The string overload of fromJson swallows parse errors and returns null, and toJsonNonNull turns
 * a null toJson result into "".
 */
package com.evrovan.search.card.item;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONObject;

public class DefaultWords {

    private String text;
    private String real;
    private boolean isOnLine = false;

    public boolean isOnLine() {
        return isOnLine;
    }


    public String getText() {
        return text;
    }

    public String getReal() {
        return real;
    }

    /**
     * Returns null for a null or malformed string, with the error silently dropped.
     */
    @Nullable
    public static DefaultWords fromJson(String json) {
        DefaultWords result = null;
        try {
            result = fromJson(new JSONObject(json));
        } catch (Throwable e) {
        }
        return result;
    }

    @Nullable
    public static DefaultWords fromJson(JSONObject object) {
        DefaultWords words;
        try {
            words = new DefaultWords();
            words.text = object.optString("text", "");
            words.real = object.optString("real", "");

            // For example, {"text":"","real":"abc"} gives text "abc", real "abc" and isOnLine
            // true. If both are empty, both stay "" and isOnLine is false.
            if (TextUtils.isEmpty(words.text)) {
                words.text = words.real;
            } else if (TextUtils.isEmpty(words.real)) {
                words.real = words.text;
            }

            words.isOnLine = !TextUtils.isEmpty(words.text) && !TextUtils.isEmpty(words.real);
        } catch (Throwable e) {
            e.printStackTrace();
            words = null;
        }
        return words;
    }

    /**
     * A null argument throws inside the try, so the method returns null.
     */
    @Nullable
    public static String toJson(DefaultWords words) {
        try {
            JSONObject object = new JSONObject();
            object.put("text", words.getText());
            object.put("real", words.getReal());
            return object.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public static String toJsonNonNull(DefaultWords words) {
        String result = toJson(words);
        if (result == null) {
            result = "";
        }
        return result;
    }
}
