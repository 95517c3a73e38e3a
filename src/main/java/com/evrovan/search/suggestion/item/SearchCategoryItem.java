package com.evrovan.search.suggestion.item;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A category of the suggestion recommendations ("search_classify"): its id (which page kind it
 * is), its tab title and its words.
 */
public class SearchCategoryItem {

    private String id;
    private String title;
    private ArrayList<String> words = new ArrayList<String>();

    /** Null for null JSON. Words that are objects are kept as their JSON text. */
    public static SearchCategoryItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SearchCategoryItem item = new SearchCategoryItem();
        item.id = json.optString("id");
        item.title = json.optString("title");
        JSONArray array = json.optJSONArray("words");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Object word = array.opt(i);
                if (word != null && word != JSONObject.NULL) {
                    item.words.add(word.toString());
                }
            }
        }
        return item;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getWords() {
        return words;
    }
}
