package com.evrovan.search.suggestion;

public interface SuggestionHistoryListener {
}
