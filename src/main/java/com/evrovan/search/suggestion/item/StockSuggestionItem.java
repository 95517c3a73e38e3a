/*
 * Shows a stock quote suggestion. parse adds a status, a price label/value pair and a rate
 * label/value pair to the base fields, and getView renders the title, a fixed icon and a styled
 * quote line. bindDesc builds the quote line as a SpannableStringBuilder in one of three layouts,
 * chosen by which of priceValue and rateValue is present. The colours depend on the rate's sign
 * and on whether tip equals 美股. isValid guarantees that at least one of the two values exists, and
 * bindDesc relies on this.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import org.json.JSONObject;

public class StockSuggestionItem extends SuggestionItem {

    /**
     * Raw strings from parse; rateValue already carries its sign prefix when positive.
     */
    private String status;
    private String priceLabel;
    private String priceValue;
    private String rateLabel;
    private String rateValue;

    public StockSuggestionItem(int type) {
        super(type);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    public void setRateLabel(String rateLabel) {
        this.rateLabel = rateLabel;
    }

    public void setRateValue(String rateValue) {
        this.rateValue = rateValue;
    }

    @Override
    protected boolean isValid() {
        // Needs a title, a non-empty tip and at least one of price or rate; create drops an item
        // with neither.
        return !TextUtils.isEmpty(getText())
                && !TextUtils.isEmpty(tip)
                && (!TextUtils.isEmpty(priceValue) || !TextUtils.isEmpty(rateValue));
    }

    @Override
    protected void parse(JSONObject json) {
        try {
            super.parse(json);
            setStatus(json.optString("status"));
            setPriceLabel(json.optString("tip1"));
            setPriceValue(json.optString("tip1_value"));
            setRateLabel(json.optString("tip2"));
            // A non-empty rate gets a leading "+" unless it is already negative or exactly
            // "0.00%": "1.20%" becomes "+1.20%", while "-0.50%" and "0.00%" are kept. bindDesc
            // later branches on this same sign and literal.
            String rate = json.optString("tip2_value");
            if (!TextUtils.isEmpty(rate)) {
                if (!rate.startsWith("-") && !rate.equals("0.00%")) {
                    setRateValue("+" + rate);
                } else {
                    setRateValue(rate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(Context context) {
        // Stored before binding because bindDesc reads context directly for colours and drawables.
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
                handleClick(StockSuggestionItem.this);
            }
        });
        return v;
    }

    @Override
    protected void loadIcon(RecyclingImageView icon) {
        // Always the fixed stock drawable; pic and pic1 are ignored.
        icon.setImageResource(R.drawable.sugg_stock);
    }

    @Override
    protected void bindTitle(TextView title) {
        // status comes from optString, so a missing key yields the title plus a trailing space.
        title.setText(getText() + " " + status);
    }

    @Override
    protected void bindDesc(TextView desp) {
        // Rate-only layout: for items built through create, isValid ensures rateValue is non-empty
        // here.
        if (TextUtils.isEmpty(priceValue)) {
            // 没有最新值则只展示tip2(涨幅++)
            SpannableStringBuilder builder;
            if (!TextUtils.isEmpty(rateLabel)) {
                builder = new SpannableStringBuilder(rateLabel);
                builder.append(": ");
            } else {
                builder = new SpannableStringBuilder();
            }
            builder.append(rateValue);

            // The span covers just the rate value at the end of the builder; with tip 美股 a
            // negative rate uses text_ee4035, otherwise text_5bae69.
            if (rateValue.startsWith("-")) {
                if ("美股".equals(tip)) {
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.video.R.color.text_ee4035)),
                            builder.length() - rateValue.length(), builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.video.R.color.text_5bae69)),
                            builder.length() - rateValue.length(), builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (rateValue.equals("0.00%")) {
                // A zero change drops the value and shows "label: ——"; the span of length 2 covers
                // exactly the two dash characters.
                builder.clear();
                builder.append(rateLabel);
                builder.append(": ——");
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_title)),
                        builder.length() - 2, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Positive rate: suggestion_new_stock_green for 美股 and suggestion_new_stock_red
                // otherwise, the reverse of the negative pairing.
                if ("美股".equals(tip)) {
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_stock_green)),
                            builder.length() - rateValue.length(), builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_stock_red)),
                            builder.length() - rateValue.length(), builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            desp.setText(builder);
        } else if (TextUtils.isEmpty(rateValue)) {
            // 没有涨幅值则只展示tip1(最新++)
            SpannableStringBuilder builder;
            // Price-only layout: the price value is shown in the neutral title colour, with no
            // sign colouring because there is no rate.
            if (!TextUtils.isEmpty(priceLabel)) {
                builder = new SpannableStringBuilder(priceLabel);
                builder.append(": ");
            } else {
                builder = new SpannableStringBuilder();
            }
            builder.append(priceValue);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_title)),
                    builder.length() - priceValue.length(), builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            desp.setText(builder);
        } else {
            // Both values present: the text is "priceLabel: priceValue 涨  rateLabel: rateValue",
            // and the span offsets below depend on this exact sequence of appends.
            SpannableStringBuilder builder = new SpannableStringBuilder(priceLabel);
            builder.append(": ");
            builder.append(priceValue);
            builder.append(" 涨  ");
            builder.append(rateLabel);
            builder.append(": ");
            builder.append(rateValue);

            // 用于最新: 337.4300 部分变档
            int end = priceLabel.length() + 2 + priceValue.length();
            // 用于标记整个涨幅值变色
            int len = builder.length();

            // end is the index just past priceValue and len is the full length. Example: "Last:
            // 12.50 涨  Chg: -0.50%" gives end = 4 + 2 + 5 = 11. The price span runs from 5 (the
            // space after the colon) to 11, the rate span covers the last 6 characters, and the
            // image span from end + 1 to end + 2 replaces 涨 at index 12 with the arrow drawable.
            if (rateValue.startsWith("-")) {
                ImageSpan span;
                if ("美股".equals(tip)) {
                    span = new ImageSpan(context, R.drawable.sugg_stock_red_down, ImageSpan.ALIGN_BASELINE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.video.R.color.text_ee4035)),
                            priceLabel.length() + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.video.R.color.text_ee4035)),
                            len - rateValue.length(), len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    span = new ImageSpan(context, R.drawable.sugg_stock_green_down, ImageSpan.ALIGN_BASELINE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.video.R.color.text_5bae69)),
                            priceLabel.length() + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.video.R.color.text_5bae69)),
                            len - rateValue.length(), len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(span, end + 1, end + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (rateValue.equals("0.00%")) {
                // A zero change rebuilds the text without 涨 and the image. end stays valid because
                // the price part is appended in the same order, and the last two characters, the
                // dashes, get the neutral colour.
                builder.clear();
                builder.append(priceLabel);
                builder.append(": ");
                builder.append(priceValue);
                builder.append("  ");
                builder.append(rateLabel);
                builder.append(": ——");
                int length = builder.length();
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_title)),
                        priceLabel.length() + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_title)),
                        length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Up arrow: the green-up drawable and green colour for 美股, red-up and red
                // otherwise; the image again replaces the single character at end + 1.
                ImageSpan span;
                if ("美股".equals(tip)) {
                    span = new ImageSpan(context, R.drawable.sugg_stock_green_up, ImageSpan.ALIGN_BASELINE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_stock_green)),
                            priceLabel.length() + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_stock_green)),
                            len - rateValue.length(), len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    span = new ImageSpan(context, R.drawable.sugg_stock_red_up, ImageSpan.ALIGN_BASELINE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_stock_red)),
                            priceLabel.length() + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.suggestion_new_stock_red)),
                            len - rateValue.length(), len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(span, end + 1, end + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            desp.setText(builder);
        }
    }
}
