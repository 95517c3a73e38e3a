/*
 * Renders a text suggestion row whose title bolds the part after the hint, and turns touches on it
 * into listener calls. A tap records the row's position and reports the item, a long press goes to
 * the history listener with the content view, and the up-arrow button passes the trimmed text on.
 * The view is inflated on the first getView call and reused after that. Listeners are looked up at
 * touch time, but the title is fixed at inflation.
 */
package com.evrovan.search.suggestion.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.evrovan.night.widget.NightImageButton;
import com.evrovan.search.suggestion.SuggestionHistoryListener;
import com.evrovan.webview.R;

public class NormalSuggestionItem extends HistorySuggestionItem {

    private View contentView;
    private View itemView;
    private String query;
    private long id;
    /**
     * One-based row index in the parent at the last tap. It is 0 if the row was detached then, and
     * -1 until the first tap.
     */
    public int clickPosition = -1;
    protected SuggestionHistoryListener historyListener;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setId(long id) {
        this.id = id;
    }

    public SuggestionHistoryListener getHistoryListener() {
        return historyListener;
    }

    public void setHistoryListener(SuggestionHistoryListener historyListener) {
        this.historyListener = historyListener;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(Context context) {
        // Later calls skip this block and return the cached view, even when given a different
        // context.
        if (itemView == null) {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.suggestion_item_normal, null, false);
            TextView tv = (TextView) itemView
                    .findViewById(R.id.suggestion_title);
            NightImageButton ib = (NightImageButton) itemView
                    .findViewById(R.id.suggestion_up_button);
            contentView = itemView.findViewById(R.id.suggestion_item_content);

            // The hint is searched for in the trimmed text. With text "weather today" and hint
            // "weather", index is 0 and start is 7, so " today" is drawn bold. If the hint isn't
            // found, the title stays plain.
            String textStr = getText().toString().trim();
            SpannableStringBuilder builder =
                    new SpannableStringBuilder(textStr);
            if (!TextUtils.isEmpty(getHint())) {
                int index = textStr.indexOf(getHint());
                if (index > -1) {
                    int start = index + getHint().length();
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    builder.setSpan(boldSpan, start, textStr.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            tv.setText(builder);
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickPosition = indexInParent();
                    if (getListener() != null) {
                        getListener().onSuggestionItemClicked(
                                NormalSuggestionItem.this);
                    }
                }
            });
            contentView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (getHistoryListener() != null) {
                        getHistoryListener().onSuggestionItemLongClicked(
                                NormalSuggestionItem.this, contentView);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onSuggestionUpArrowClicked(
                                getText().toString().trim());
                    }
                }
            });
        }
        return itemView;
    }

    /**
     * Adds 1 to the zero-based child index, so the third child of its parent yields 3.
     */
    private int indexInParent() {
        int position = 0;
        if (itemView != null) {
            ViewParent parent = itemView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                position = group.indexOfChild(itemView);
                position += 1;
            }
        }
        return position;
    }
}
