package com.evrovan.search.suggestion.item;

import java.util.ArrayList;

/**
 * A page of the online search history: the total count the server reports and the items.
 */
public class SearchHistoryItemList {

    private String total;
    private ArrayList<SearchHistoryItem> subitem;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<SearchHistoryItem> getSubitem() {
        return subitem;
    }

    public void setSubitem(ArrayList<SearchHistoryItem> subitem) {
        this.subitem = subitem;
    }
}
