/*
 * Builds a suggestion row for a knowledge-style answer. parse copies the suggestion text, the
 * answer and the type from JSON and fixes the URL type to "0". getView inflates a
 * title-and-description layout and sends clicks to the inherited handleClick. getView stores the
 * context first because bindTitle reads a color from it, so bindTitle must not run before getView
 * has set it.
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

import com.evrovan.webview.R;

import org.json.JSONObject;

/**
 * 知识类下拉联想类型
 */
public class AnswerSuggestionItem extends SuggestionItem {

    public AnswerSuggestionItem(int type) {
        super(type);
    }

    @Override
    protected void parse(JSONObject json) {
        try {
            // optString returns an empty string for a missing key, so JSON without "sugg" gives an
            // empty title, which isValid then rejects.
            setTitle(json.optString("sugg"));
            setSummary(json.optString("answer"));
            setType(json.optInt("type"));
            setUrlType("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan_lizhi_list,
                null, false);
        bindTitle((TextView) view.findViewById(R.id.suggestion_sugg));

        TextView descTextView = (TextView) view.findViewById(R.id.suggestion_desp);
        // An empty summary hides the description line, so the bare answer prefix never appears on
        // its own.
        if (!TextUtils.isEmpty(summary)) {
            bindDesc(descTextView);
        } else {
            descTextView.setVisibility(View.GONE);
        }

        view.findViewById(R.id.suggestion_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handleClick(AnswerSuggestionItem.this);

            }

        });

        return view;
    }

    @Override
    protected void bindTitle(TextView textView) {
        SpannableStringBuilder str = new SpannableStringBuilder(getTitle());
        if (!TextUtils.isEmpty(getKeyword())) {
            // Only the first occurrence of the keyword is colored; e.g. title "abcab" with keyword
            // "ab" gives next = 0 and colors characters 0 to 2.
            int next = getTitle().indexOf(getKeyword());
            if (next > -1) {
                str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color
                        .list_item_channel_tab_txt_selected)), next, next + getKeyword().length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(str);
    }

    @Override
    protected void bindDesc(TextView textView) {
        // Puts a fixed answer label in front of the summary text.
        textView.setText("答：" + getSummary());
    }

    @Override
    protected boolean isValid() {
        return !TextUtils.isEmpty(getTitle());
    }
}
