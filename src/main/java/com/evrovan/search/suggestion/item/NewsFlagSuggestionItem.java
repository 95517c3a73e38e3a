/*
 * Renders a suggestion row with a small tag badge in front of its summary. getView stores the
 * context and uses the standard answer block, or a long-answer block when the type is 18096. The
 * title and description are bound into whichever block is shown. The description is rebuilt as a
 * scaled, rounded tag span followed by the summary, and taps go to the inherited handleClick.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.search.suggestion.RoundBackgroundSpan;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import org.json.JSONObject;

/**
 * 带“立知”标签的下拉建议
 */
public class NewsFlagSuggestionItem extends SuggestionItem {

    public NewsFlagSuggestionItem(int type) {
        super(type);
    }

    @Override
    protected void parse(JSONObject json) {
        try {
            // Any exception from the base parse is swallowed, keeping whatever fields were set
            // before it failed.
            super.parse(json);

        } catch (Exception e) {
        }
    }

    @Override
    public View getView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan_lizhi,
                null, false);

        loadIcon((RecyclingImageView) view.findViewById(R.id.suggestion_icon));

        // Type 18096 hides the normal answer block and shows the long-answer one, and the title
        // and description lookups below must take their views from that same block.
        if (getType() == 18096) {
            view.findViewById(R.id.rl_answer).setVisibility(View.GONE);
            view.findViewById(R.id.rl_lizhi_long_answer).setVisibility(View.VISIBLE);
        }

        bindTitle(getType() == 18096 ? (TextView) view.findViewById(R
                .id.tv_lizhi_long_suggestion_sugg) : (TextView) view.findViewById(R.id.suggestion_sugg));

        bindDesc(getType() == 18096 ? (TextView) view.findViewById(R
                .id.tv_lizhi_long_suggestion_desp) : (TextView) view.findViewById(R.id.suggestion_desp));

        bindAction((TextView) view.findViewById(R.id.suggestion_action), (ImageView) view.findViewById
                (R.id.im_suggestion_action));

        view.findViewById(R.id.suggestion_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handleClick(NewsFlagSuggestionItem.this);
            }
        });

        return view;
    }

    @Override
    protected void loadIcon(RecyclingImageView recyclingImageView) {
        // The icon is loaded when either pic or pic1 is set; with both empty the icon view is
        // hidden instead.
        if (!TextUtils.isEmpty(pic) || !TextUtils.isEmpty(pic1)) {
            super.loadIcon(recyclingImageView);
        } else {
            recyclingImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindDesc(TextView textView) {
        textView.setText(buildNewTagText());
    }

    private SpannableStringBuilder buildNewTagText(){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The tag is the first text, so builder.length() - tagContent.length() is 0; the
        // 4-character tag gives spans over 0–4.
        String tagContent = " 立知 ";
        builder.append(tagContent);
        RoundBackgroundSpan span = new RoundBackgroundSpan(ContextCompat.getColor(getContext(), R.color
                .suggestion_new_tag_bg), ContextCompat.getColor(getContext(), R.color.suggestion_new_tag_text));
        builder.setSpan(span,builder.length() - tagContent.length(),
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Draws the tag at 70% of the normal text size.
        builder.setSpan(new RelativeSizeSpan(0.7f),
                builder.length() - tagContent.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A plain space outside both spans separates the tag from the summary.
        builder.append(" ");
        builder.append(summary);
        return builder;
    }
}
