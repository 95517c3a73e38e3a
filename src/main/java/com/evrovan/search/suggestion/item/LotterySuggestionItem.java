/*
 * Shows a lottery-result suggestion whose result comes in one of four semicolon-separated formats
 * read from JSON: red balls, blue balls, plain numbers or poker cards. parse fills the base fields
 * through the superclass and then these four strings; isValid requires a title plus at least one
 * of them. getView inflates the layout and stores the context and ballContainer. bindBalls then
 * renders the first format present, in that order: balls as round colored text views in the
 * container, numbers and cards as styled text in the description. When a card entry is too short,
 * bindBalls reports failure and getView returns null instead of a view.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.night.widget.NightTextView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

import org.json.JSONObject;

/**
 * 彩票类下拉建议
 */
public class LotterySuggestionItem extends SuggestionItem {

    private String redBalls;
    private String blueBalls;
    private String nums;
    private String pokers;
    /**
     * Assigned on each getView call because bindBalls adds ball views to it.
     */
    private LinearLayout ballContainer;

    public void setRedBalls(String redBalls) {
        this.redBalls = redBalls;
    }

    public void setBlueBalls(String blueBalls) {
        this.blueBalls = blueBalls;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public void setPokers(String pokers) {
        this.pokers = pokers;
    }

    public LotterySuggestionItem(int type) {
        super(type);
    }

    @Override
    protected boolean isValid() {

        // A title alone is not enough; a title with all four strings empty is rejected.
        return !TextUtils.isEmpty(getTitle()) && (!TextUtils.isEmpty(redBalls) || !TextUtils.isEmpty
                (blueBalls) || !TextUtils.isEmpty(nums) || !TextUtils.isEmpty(pokers));
    }

    @Override
    protected void parse(JSONObject json) {
        try {
            super.parse(json);

            // Keys missing from the JSON become empty strings, which bindBalls treats as absent.
            setRedBalls(json.optString("ball_red"));
            setBlueBalls(json.optString("ball_blue"));
            setNums(json.optString("ball_num"));
            setPokers(json.optString("ball_poker"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan_lottery,
                null, false);

        loadIcon((RecyclingImageView) view.findViewById(R.id.suggestion_icon));
        bindTitle((TextView) view.findViewById(R.id.suggestion_sugg));

        TextView descTextView = (TextView) view.findViewById(R.id.suggestion_desp);
        ballContainer = (LinearLayout) view.findViewById(R.id.suggestion_shuangseqiu_desp);
        // A false result means a malformed card entry, and the whole row is dropped by returning
        // null.
        if (!bindBalls(descTextView)) {
            return null;
        }
        TextView actionTextView = (TextView) view.findViewById(R.id.suggestion_action);
        ImageView imageView = (ImageView) view.findViewById(R.id.im_suggestion_action);
        // Without button text the arrow image is shown instead, so exactly one of the two action
        // views is visible.
        if (TextUtils.isEmpty(getButton())) {
            actionTextView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            actionTextView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            actionTextView.setText(getButton());
        }


        view.findViewById(R.id.suggestion_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(LotterySuggestionItem.this);
            }

        });


        return view;
    }

    private boolean bindBalls(TextView textView) {
        // Red balls take priority and blue balls follow them in the same container; the blue-only
        // branch below covers the case with no red.
        if (!TextUtils.isEmpty(redBalls)) {
            ballContainer.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            // E.g. "01;05;12" yields three ball views labelled 01, 05 and 12.
            String[] arrs = redBalls.split(";");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, ScreenUtils.dp2px(2), 0);
            for (int i = 0; i < arrs.length; i++) {
                ballContainer.addView(createBallView(true, arrs[i]), layoutParams);
            }
            if (!TextUtils.isEmpty(blueBalls)) {
                ballContainer.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                arrs = blueBalls.split(";");
                for (int i = 0; i < arrs.length; i++) {
                    ballContainer.addView(createBallView(false, arrs[i]), layoutParams);
                }
            }
        } else if (!TextUtils.isEmpty(blueBalls)) {
            ballContainer.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            String[] arrs = blueBalls.split(";");
            for (int i = 0; i < arrs.length; i++) {
                ballContainer.addView(createBallView(false, arrs[i]));
            }
        } else if (!TextUtils.isEmpty(nums)) {
            // Numbers are joined with a trailing space each, e.g. "3;7;9" gives "3 7 9 ", and the
            // whole string is given one color.
            String[] arrs = nums.split(";");
            SpannableStringBuilder str = new SpannableStringBuilder();
            for (int i = 0; i < arrs.length; i++) {
                str.append(arrs[i]);
                str.append(" ");
            }
            str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color
                            .suggestion_new_lottery_num)), 0, str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(str);
        } else if (!TextUtils.isEmpty(pokers)) {
            String[] arrs = pokers.split(";");
            SpannableStringBuilder str = new SpannableStringBuilder();
            for (int i = 0; i < arrs.length; i++) {
                // The first two characters of each card entry are its suit prefix and the rest its
                // rank, so an entry of two characters or fewer ends the whole binding with false.
                if (arrs[i].length() <= 2) return false;
                str.append(arrs[i].substring(0, 2));
                str.append(" ");
                str.append(arrs[i].substring(2));
                str.append("   ");
                // Offsets are counted back from the end: an entry of length L adds L + 4
                // characters, so the image span covers the two prefix characters and the color
                // span covers the rest. E.g. a first entry of length 3 gives length 7, with the
                // image over 0–2 and the color over 2–7.
                ImageSpan span = new ImageSpan(context, getBallDrawable(arrs[i]), ImageSpan.ALIGN_BASELINE);
                str.setSpan(new ForegroundColorSpan(context.getResources().getColor(getBallColor(arrs[i]))), str
                                .length() - arrs[i].length() - 2,
                        str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(span, str.length() - arrs[i].length() - 4, str.length() - arrs[i].length() - 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            textView.setText(str);
        }
        return true;
    }

    /**
     * Drops the last character and matches the remaining text by prefix; anything that matches
     * none of the first three prefixes gets the last drawable. Empty input returns 0 rather than a
     * resource.
     */
    private int getBallDrawable(String input) {
        if (TextUtils.isEmpty(input)) return 0;
        String ball = input.substring(0, input.length() - 1);
        if (ball.startsWith("红桃")) {
            return R.drawable.sugg_lottery_hongtao;
        } else if (ball.startsWith("方块")) {
            return R.drawable.sugg_lottery_fangkuai;
        } else if (ball.startsWith("黑桃")) {
            return R.drawable.sugg_lottery_heitao;
        } else {
            return R.drawable.sugg_lottery_meihua;
        }
    }

    /**
     * The two listed prefixes map to the red color resource and every other prefix to the black
     * one; empty input returns 0.
     */
    private int getBallColor(String input) {
        if (TextUtils.isEmpty(input)) return 0;
        if (!input.startsWith("红桃") && !input.startsWith("方块")) {
            return R.color.suggestion_new_lottery_poker_black;
        }
        return R.color.suggestion_new_lottery_poker_red;
    }


    /**
     * Uses the context field, so it only works after getView has set it; the text size 10 is in
     * scaled pixels.
     */
    private TextView createBallView(boolean isRed, String ball) {
        NightTextView tv = new NightTextView(context);

        if (isRed) {
            tv.setBackgroundResource(R.drawable.sugg_lottery_red_oval_bg);
        } else {
            tv.setBackgroundResource(R.drawable.sugg_lottery_blue_oval_bg);
        }
        tv.setText(ball);
        tv.setTextSize(10);
        NightViewUtils.applyTextColor(tv, R.color.suggestion_new_lottery_ball_text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
