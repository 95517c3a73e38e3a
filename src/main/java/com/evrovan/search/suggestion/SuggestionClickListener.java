package com.evrovan.search.suggestion;

import com.evrovan.search.suggestion.item.SuggestionItem2;

/**
 * Taps on a suggestion row: on the row itself, or on its up arrow, which puts the words into the
 * search box.
 */
public interface SuggestionClickListener {

    void onSuggestionItemClicked(SuggestionItem2 item);

    void onSuggestionUpArrowClicked(String suggestion);
}
