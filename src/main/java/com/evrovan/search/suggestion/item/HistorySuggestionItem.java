/*
 * Renders a history-style suggestion row from plain text, built from the JSON "sugg" value. The
 * type given to the constructor picks extra decoration in getView: 100 swaps in a history icon and
 * 201 shows a hot marker. Each of these logs a stat pair whenever the view is built. The row
 * highlights text2 inside the text. A tap on the row reports the item to the listener, and a tap
 * on the arrow button reports the trimmed text.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightImageButton;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import org.json.JSONObject;

public class HistorySuggestionItem extends SuggestionItem2 {
    /**
     * Own copy of the type; the no-argument constructor leaves it at 0, so those items get neither
     * decoration.
     */
    private int type;
    private boolean selected;

    public HistorySuggestionItem() {
        super(0);
    }

    public HistorySuggestionItem(int type) {
        super(type);
        this.type = type;
    }

    public static HistorySuggestionItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        HistorySuggestionItem item = new HistorySuggestionItem();
        // A missing "sugg" key gives empty text rather than null.
        item.setText(json.optString("sugg"));
        return item;
    }

    public static HistorySuggestionItem fromJsonWithType(JSONObject json, int type) {
        if (json == null) {
            return null;
        }

        HistorySuggestionItem item = new HistorySuggestionItem(type);
        item.setText(json.optString("sugg"));
        return item;
    }

    @Override
    public View getView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.suggestion_item_normal, null, false);

        if(type == 100){
            NightImageView iv_icon = (NightImageView) contentView.findViewById(R.id.iv_icon);
            NightViewUtils.setNightMode(iv_icon, false);
            iv_icon.setImageResource(R.drawable.icon_history);
            // Logging runs inside getView, so it fires every time the row view is created, not
            // once per item.
            DataSend.sendLogPair("18","28");
        }


        NightImageView iv_suggestion_hot = (NightImageView) contentView.findViewById(R.id.iv_suggestion_hot);
        if(type == 201){
            iv_suggestion_hot.setVisibility(View.VISIBLE);
            DataSend.sendLogPair("18","84");
        }else {
            iv_suggestion_hot.setVisibility(View.GONE);
        }
        final TextView myWord = (TextView) contentView.findViewById(R.id.suggestion_title);
        NightImageButton imageButton = (NightImageButton) contentView.findViewById(R.id.suggestion_up_button);
        View itemContent = contentView.findViewById(R.id.suggestion_item_content);

        // Text must be set before getView, since toString is called on it; it is trimmed before
        // display and highlighting.
        String dayWord = getText().toString().trim();

        SpannableStringBuilder str = new SpannableStringBuilder(dayWord);
        if (!TextUtils.isEmpty(getText2())) {
            // Positions are found in the trimmed text, so leading spaces do not shift the span;
            // only the first match is colored.
            int next = dayWord.indexOf(getText2());
            if (next > -1) {
                str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sugg_history_item_tv_color_select)), next,
                        next + getText2().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        myWord.setText(str);
        // Caps the title width at screen width minus 110 dp; e.g. 1080 px at density 3 gives 1080
        // - 330 = 750 px.
        myWord.setMaxWidth(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(110));

        itemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onSuggestionItemClicked(HistorySuggestionItem.this);
                }
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    // The listener gets the trimmed word itself rather than the item.
                    String word = getText().toString().trim();
                    getListener().onSuggestionUpArrowClicked(word);
                }
            }
        });

        return contentView;
    }
    public void setSelected(boolean flag){
        selected = flag;
    }
}
