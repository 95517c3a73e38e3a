/*
 * Renders an answer-style suggestion with the same layout and binding order as
 * SuggestionItem.getView, but always in the emphasised style. The title always goes through
 * buildTitleText at 16sp in the answer colour. The summary is always a single 12sp line in the
 * title colour, whether or not tip is empty.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class AnswerSuggestionItem2 extends SuggestionItem {

    public AnswerSuggestionItem2(int type) {
        super(type);
    }

    @Override
    protected boolean isValid() {
        // As in the base class, both the title text and the summary must be non-empty, or create
        // discards the item.
        return !TextUtils.isEmpty(getText()) && !TextUtils.isEmpty(getSummary());
    }

    @Override
    public View getView(Context context) {

        // Set first, because getContext() in bindTitle and bindDesc reads this field.
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan_new, null, false);
        RecyclingImageView icon = ((RecyclingImageView) v.findViewById(R.id.suggestion_icon));
        loadIcon(icon);
        TextView title = ((TextView) v.findViewById(R.id.suggestion_sugg));
        bindTitle(title);
        TextView desp = ((TextView) v.findViewById(R.id.suggestion_desp));
        bindDesc(desp);
        TextView action = ((TextView) v.findViewById(R.id.suggestion_action));
        ImageView action_icon = (ImageView) v.findViewById(R.id.im_suggestion_action);
        bindAction(action, action_icon);
        v.findViewById(R.id.suggestion_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(AnswerSuggestionItem2.this);
            }
        });
        return v;
    }

    @Override
    protected void bindTitle(TextView title) {
        title.setTextSize(16);
        title.setTextColor(getContext().getResources().getColor(R.color.suggestion_new_answer));
        title.setText(buildTitleText());
    }

    @Override
    protected void bindDesc(TextView desp) {
        desp.setTextSize(12);
        desp.setTextColor(getContext().getResources().getColor(R.color.suggestion_new_title));
        desp.setText(summary);
        desp.setSingleLine();
    }
}
