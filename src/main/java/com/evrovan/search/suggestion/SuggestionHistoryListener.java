package com.evrovan.search.suggestion;

import android.view.View;

import com.evrovan.search.suggestion.item.SuggestionItem2;

/**
 * Long presses on a search-history row (to delete it).
 */
public interface SuggestionHistoryListener {

    void onSuggestionItemLongClicked(SuggestionItem2 item, View view);
}
