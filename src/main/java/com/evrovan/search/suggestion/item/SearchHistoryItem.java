package com.evrovan.search.suggestion.item;

public class SearchHistoryItem {
}
