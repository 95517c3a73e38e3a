/*
 * Limits how often the search recommendation shows per day. A preferences counter keyed by the day
 * index is compared with the configured show count, and readState adds one display to today's
 * counter.
 */
package com.evrovan.base;

import android.support.annotation.NonNull;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.search.result.SearchRecommendConfig;
import com.evrovan.search.result.SearchRecommendFacade;
import com.taltevel.common.util.DateUtils;

public class SearchRecommendLimit extends Switcher {

    SearchRecommendLimit(String defVal) {
        super(defVal, 1);
    }

    @Override
    public boolean isSwitching() {
        SearchRecommendConfig config = SearchRecommendFacade.getController().getConfig();
        // Example: a show count of 3 and a count of 2 for today give true; after one more
        // readState the count is 3 and this gives false. A null or disabled config always gives
        // false.
        return config != null && config.isEnabled() && config.getShowTimes() > prefKey();
    }

    // 当天的展示次数加一
    public void readState() {
        int day = DateUtils.getDayIndex(System.currentTimeMillis());
        // The key carries a day suffix, so a new day reads a fresh counter that starts at 0.
        SogouPrefs.getInstance().commitInt(getKey() + "_" + day, writeState(day) + 1);
    }

    private int prefKey() {
        return writeState(DateUtils.getDayIndex(System.currentTimeMillis()));
    }

    private int writeState(int day) {
        return SogouPrefs.getInstance().readInt(getKey() + "_" + day, 0);
    }

    @NonNull
    private String getKey() {
        return "search_recommend_display_num";
    }
}
