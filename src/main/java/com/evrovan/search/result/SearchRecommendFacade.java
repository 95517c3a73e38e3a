/*
 * Exposes the recommendation controller through static methods that forward to a single controller
 * created when the class loads, so every caller shares one config store and one hint cache.
 */
package com.evrovan.search.result;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecommendFacade {
    /**
     * Created once during class initialization, which the JVM's class-init locking makes visible
     * to all threads without extra synchronization.
     */
    private static final SearchRecommendController controller = new SearchRecommendController();

    public static SearchRecommendController getController() {
        return controller;
    }

    public static void updateConfig(JSONObject json) throws JSONException {
        getController().updateConfig(json);
    }

    @Nullable
    public static List<String> getCachedHints(@NonNull String query, int hintNum) {
        return getController().getCachedHints(query, hintNum);
    }

    public static void fetchHints(@NonNull String query, int hintNum, SearchRecommendCallback callback) {
        getController().fetchHints(query, hintNum, callback);
    }

    public static boolean isRecommendEnabled(String query) {
        return getController().isRecommendEnabled(query);
    }
}
