package com.evrovan.search.card.item;

import com.evrovan.search.suggestion.item.SearchCategoryItem;

import java.util.List;

/**
 * What the frequent-words interface returns once parsed: hot words, search categories, the
 * default words and the "more" appendix. Parts the response lacks stay null.
 */
public class FrequentWordResponse {
    public List<HotwordItem> hotwordItems;
    public List<SearchCategoryItem> searchCategoryItems;
    public DefaultWords defaultWords;
    public String moreAppendix;
}
