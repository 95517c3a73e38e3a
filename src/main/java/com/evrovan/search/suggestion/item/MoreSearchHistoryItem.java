/*
 * Supplies a fixed "more search history" row of type -2 and reports taps on it to the listener as
 * a click on this item.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.webview.R;

/**
 * 更多搜索历史的item
 */
public class MoreSearchHistoryItem extends SuggestionItem2 {

    private View moreView;

    public MoreSearchHistoryItem() {
        super(-2);
    }

    @Override
    public View getView(Context context) {
        // The view is inflated once and cached, so later calls return the same instance and ignore
        // the context they pass in.
        if (moreView == null) {
            moreView = LayoutInflater.from(context).inflate(R.layout.suggestion_item_more_searchhistory, null, false);
            moreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onSuggestionItemClicked(MoreSearchHistoryItem.this);
                    }
                }
            });
        }
        return moreView;
    }

}
