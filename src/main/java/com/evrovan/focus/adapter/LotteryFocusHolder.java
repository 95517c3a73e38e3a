/*
 * A lottery card showing the draw name, the period and date, and a row of prize numbers. bindView
 * rebuilds that row on every bind. Numeric entries become fixed-size balls, and other entries
 * become plain text. isOverView estimates from dp sizes whether a given number of balls fits the
 * screen width. When the full set does not fit, cutAndshowEllipsis shows as many leading balls as
 * fit and ends with an ellipsis ball. Tapping the number row runs onCardClick, which searches the
 * bound keyword.
 */
package com.evrovan.focus.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusLotteryContent;
import com.evrovan.focus.entity.FocusLotteryContent.PrizeNumItem;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.video.R;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.StringUtils;

import java.util.ArrayList;

public class LotteryFocusHolder extends BaseCardHolder {

    private TextView title;
    private TextView intro;
    private LinearLayout lotteryNumContainer;
    /**
     * Kept from the latest bind so that onClick can pass it to onCardClick.
     */
    private FocusLotteryContent mContent;

    LotteryFocusHolder(View itemView, ListBaseAdapter<FocusDetail> adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        super.initView();

        title = (TextView) findViewById(R.id.title);
        intro = (TextView) findViewById(com.evrovan.webview.R.id.intro);
        lotteryNumContainer = (LinearLayout) findViewById(com.evrovan.webview.R.id.lottery_num_container);
        // Clicks on the number row reach onClick below, which checks for this view's id.
        lotteryNumContainer.setOnClickListener(this);
    }

    @Override
    public void bindView(FocusDetail item) {
        super.bindView(item);
        mContent = (FocusLotteryContent) item.content;
        ArrayList<PrizeNumItem> prizeNumItems = mContent.getPrizeNumbers();

        title.setText(mContent.getName());
        intro.setText(mContent.getPeriod() + " " + mContent.getDate());
        // Holders are reused, so the old balls must be removed or they would pile up across binds.
        lotteryNumContainer.removeAllViews();

        int size = prizeNumItems.size();
        if (size > 0) {
            if (!isOverView(size)) {
                for (int i = 0; i < prizeNumItems.size(); i++) {
                    PrizeNumItem numItem = prizeNumItems.get(i);
                    // Entries made only of digits get a fixed 31dp ball; anything else is sized to
                    // its text.
                    if (StringUtils.isDigits(numItem.getNumber())) {
                        lotteryNumContainer.addView(getNumTextView(numItem));
                    } else {
                        lotteryNumContainer.addView(getTextView(numItem));
                    }
                }
            } else {
                cutAndshowEllipsis(prizeNumItems, size);
            }
        }
    }

    private void cutAndshowEllipsis(ArrayList<PrizeNumItem> prizeNumItems, int size) {
        // Lowers index until that many balls fit, so index ends as the largest count that fits:
        // with 10 numbers where 8 fit, index becomes 8.
        boolean isOverview = true;
        int index = size;
        while (isOverview) {
            index--;
            isOverview = isOverView(index);
        }
        // The ellipsis takes the last slot, so index - 1 leading entries are shown: with index 8,
        // seven balls plus "···". Only digit entries are drawn on this path. If index is 1 or
        // less, the row stays empty.
        if (index > 1) {
            // The ellipsis takes the colour of the first number it hides.
            int color = prizeNumItems.get(index - 1).getColor();
            for (int i = 0; i < index - 1; i++) {
                PrizeNumItem numItem = prizeNumItems.get(i);
                if (StringUtils.isDigits(numItem.getNumber())) {
                    lotteryNumContainer.addView(getNumTextView(numItem));
                }
            }

            // PrizeNumItem is an inner class, so it needs mContent as its outer instance.
            PrizeNumItem elipsePrizeNumItem = mContent.new PrizeNumItem();
            elipsePrizeNumItem.setColor(color);
            elipsePrizeNumItem.setNumber("···");
            lotteryNumContainer.addView(getNumTextView(elipsePrizeNumItem));
        }
    }

    private boolean isOverView(int size) {
        // The width is worked out in dp terms: the screen minus 20dp, minus 30dp of padding, minus
        // 31dp per ball, minus 7dp per gap. On a 360dp screen that leaves 310dp, and n balls need
        // 38n - 7dp, so 8 fit (297) and 9 do not (335).
        int screenWidth = (int) (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(10f + 10f));
        float remianWidth = screenWidth - ScreenUtils.dp2px(15f + 15f) - ScreenUtils.dp2px(31f) * size - ScreenUtils.dp2px(7f) * (size - 1);
        return remianWidth < 0;
    }

    @Override
    void onCardClick(FocusContent content) {
        DataSend.sendLogPair("65","43");
        // Searches mBean.keyword from the base holder, passing 307.
        SogouSearchActivity.gotoSearch(itemView.getContext(), mBean.keyword, 307);
    }

    private TextView getNumTextView(PrizeNumItem prizeNumItem) {
        NightTextView textView = new NightTextView(itemView.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(prizeNumItem.getNumber());
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ScreenUtils.dp2px(31f), ScreenUtils.dp2px(31f));
        textParam.rightMargin = ScreenUtils.dp2px(7f);
        textView.setLayoutParams(textParam);
        // A colour of 1 gives the blue ball and text; any other value gives red.
        if (prizeNumItem.getColor() == 1) {
            textView.setBackgroundResource(com.evrovan.webview.R.drawable.concern_card_ball02);
            // The text colour is applied only while the holder has an activity; the ball
            // background is set either way.
            if (null != getActivity()) {
                NightViewUtils.applyTextColor(textView, com.evrovan.webview.R.color.focus_lottery_num_blue);
            }
        } else {
            textView.setBackgroundResource(com.evrovan.webview.R.drawable.concern_card_ball01);
            if (null != getActivity()) {
                NightViewUtils.applyTextColor(textView, com.evrovan.webview.R.color.focus_lottery_num_red);
            }
        }
        return textView;
    }

    private TextView getTextView(PrizeNumItem prizeNumItem) {
        NightTextView textView = new NightTextView(itemView.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(prizeNumItem.getNumber());
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.rightMargin = ScreenUtils.dp2px(7f);
        textView.setLayoutParams(textParam);
        if (prizeNumItem.getColor() == 1) {
            if (null != getActivity()) {
                NightViewUtils.applyTextColor(textView, com.evrovan.webview.R.color.focus_lottery_num_blue);
            }
        } else {
            if (null != getActivity()) {
                NightViewUtils.applyTextColor(textView, com.evrovan.webview.R.color.focus_lottery_num_red);
            }
        }
        return textView;
    }

    public static LotteryFocusHolder build(LayoutInflater inflater, ViewGroup parent, FocusAdapter adapter) {
        View itemView = inflater.inflate(com.evrovan.webview.R.layout.layout_focus_lottery, parent, false);
        return new LotteryFocusHolder(itemView, adapter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own click first; then the number row is matched by its id.
        super.onClick(v);
        switch (v.getId()) {
            case com.evrovan.webview.R.id.lottery_num_container:
                onCardClick(mContent);
                break;
        }
    }
}
