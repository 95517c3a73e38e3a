/*
 * Prefix filter that also offers static Gson helpers for reading and writing a JSON array of
 * strings. The prefix test rejects an empty url or item.
 */
package com.evrovan.base.view.webview.filter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evrovan.base.GsonProvider;

import java.util.ArrayList;

public class JsonStartsWithFilter extends BaseStringFilter {
    @Override
    public Matcher2<String> createMatcher() {
        return new Matcher2<String>() {
            @Override
            public boolean matches(String url, String item) {
                return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(item) && url.startsWith(item);
            }
        };
    }

    /**
     * The TypeToken makes Gson build an ArrayList of String rather than raw objects, and malformed
     * JSON makes Gson throw.
     */
    public static ArrayList<String> parseList(String str) {
        return (ArrayList) GsonProvider.getGson().fromJson(str, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static String toJson(ArrayList<String> list) {
        return GsonProvider.getGson().toJson(list, new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}
