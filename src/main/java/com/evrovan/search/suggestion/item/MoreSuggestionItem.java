/*
 * Builds a "more" row that shows the item's text and reports taps to the listener given at
 * construction.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.search.suggestion.SuggestionClickListener;
import com.evrovan.webview.R;

public class MoreSuggestionItem extends SuggestionItem2 {

    /**
     * The listener is bound here, so clicks can be reported without a separate setListener call.
     */
    public MoreSuggestionItem(int type, SuggestionClickListener listener) {
        super(type);
        setListener(listener);
    }

    @Override
    public View getView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.suggestion_item_more, null, false);
        TextView tv = (TextView) view.findViewById(R.id.suggestion_title);
        tv.setText(getText());
        View contentView = view.findViewById(R.id.suggestion_item_content);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the constructor was given a null listener, taps do nothing.
                if (getListener() != null) {
                    getListener().onSuggestionItemClicked(MoreSuggestionItem.this);
                }

            }
        });
        return view;
    }
}
