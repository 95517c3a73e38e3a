/*
 * Keeps one SearchRecommendConfig in memory backed by the search_recommend_config preference:
 * getConfig parses the stored JSON on first use, and setConfig replaces the memory copy and
 * commits its JSON, or commits null when cleared.
 */
package com.evrovan.search.result;

import android.support.annotation.Nullable;

import com.evrovan.app.prefs.SogouPrefs;

public class SearchRecommendConfigStore {
    private SearchRecommendConfig config;
    /**
     * Set after the first load, so a missing or unparseable preference is read only once;
     * afterwards getConfig returns null without touching prefs until setConfig supplies a value.
     */
    private boolean loaded = false;

    @Nullable
    public SearchRecommendConfig getConfig() {
        if (config == null && !loaded) {
            config = SearchRecommendConfig.fromJsonString(SogouPrefs.getString("search_recommend_config", null));
            loaded = true;
        }
        return config;
    }

    public void setConfig(@Nullable SearchRecommendConfig config) {
        this.config = config;

        if (config == null) {
            SogouPrefs.getInstance().commitString("search_recommend_config", null);
        } else {
            String jsonString = SearchRecommendConfig.toJsonString(config);
            // If serialization fails, memory holds the new config while the preference keeps the
            // previous JSON.
            if (jsonString != null) {
                SogouPrefs.getInstance().commitString("search_recommend_config", jsonString);
            }
        }
    }
}
