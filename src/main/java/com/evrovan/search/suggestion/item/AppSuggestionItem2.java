/*
 * Suggestion that reads the base fields plus url_android into extra, and is valid with only a
 * non-empty title, with no summary required.
 */
package com.evrovan.search.suggestion.item;

import android.text.TextUtils;

import org.json.JSONObject;

public class AppSuggestionItem2 extends SuggestionItem {

    public AppSuggestionItem2(int type) {
        super(type);
    }

    @Override
    protected void parse(JSONObject json) {
        try {
            super.parse(json);
            setExtra(json.optString("url_android"));
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isValid() {
        return !TextUtils.isEmpty(getText());
    }
}
