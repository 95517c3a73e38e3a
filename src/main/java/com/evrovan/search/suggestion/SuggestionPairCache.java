/*
 * Holds two process-wide suggestion pair lists in static fields, which clear resets to null
 * together.
 */
package com.evrovan.search.suggestion;

import android.util.Pair;

import java.util.List;

public class SuggestionPairCache {
    public static List<Pair<String, String>> suggestionsPrimary = null;
    public static List<Pair<String, String>> suggestionsSecondary = null;

    public static void clear() {
        suggestionsPrimary = null;
        suggestionsSecondary = null;
    }
}
