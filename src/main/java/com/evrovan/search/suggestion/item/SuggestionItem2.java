package com.evrovan.search.suggestion.item;

public abstract class SuggestionItem2 {
}
