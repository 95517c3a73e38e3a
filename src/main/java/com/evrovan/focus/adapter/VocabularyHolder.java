/*
 * Binds a card from FocusLotteryContent. It shows the name, the period and date, and a row with
 * one round number cell for each prize number. Clicking the card does nothing. Each bind rebuilds
 * the number row from scratch.
 */
package com.evrovan.focus.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusLotteryContent;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.video.R;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

public class VocabularyHolder extends BaseCardHolder {
    private TextView title;
    private TextView intro;

    private LinearLayout lotteryNumContainer;

    VocabularyHolder(View itemView, ListBaseAdapter<FocusDetail> adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.title);
        intro = (TextView) findViewById(com.evrovan.webview.R.id.intro);
        lotteryNumContainer = (LinearLayout) findViewById(com.evrovan.webview.R.id.lottery_num_container);
    }

    @Override
    public void bindView(FocusDetail bean) {
        super.bindView(bean);
        FocusLotteryContent mContent = (FocusLotteryContent) bean.content;
        ArrayList<FocusLotteryContent.PrizeNumItem> prizeNums = mContent.getPrizeNumbers();
        title.setText(mContent.getName());
        intro.setText(mContent.getPeriod() + " " + mContent.getDate());
        // The row is cleared first because the holder is reused. Without this, numbers from an
        // earlier card would stay in front of the new ones.
        lotteryNumContainer.removeAllViews();
        for (int i = 0; i < prizeNums.size(); i++) {
            FocusLotteryContent.PrizeNumItem item = prizeNums.get(i);
            lotteryNumContainer.addView(getNumTextView(item));
        }
    }

    /**
     * Left empty, so a card click triggers no navigation for this card.
     */
    @Override
    void onCardClick(FocusContent content) {
    }

    /**
     * Each cell is a 31dp square with a 7dp right margin. Color 1 uses the ball02 background with
     * blue text, and any other value uses ball01 with red text. The text color is set only when
     * getActivity() is non-null, so without an activity the cell keeps the default text color.
     */
    private TextView getNumTextView(FocusLotteryContent.PrizeNumItem item) {
        TextView textView = new TextView(itemView.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(item.getNumber());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(31f), ScreenUtils.dpToPx(31f));
        params.rightMargin = ScreenUtils.dpToPx(7f);
        textView.setLayoutParams(params);
        if (item.getColor() == 1) {
            textView.setBackgroundResource(com.evrovan.webview.R.drawable.concern_card_ball02);
            if (getActivity() != null) {
                textView.setTextColor(getActivity().getResources().getColor(com.evrovan.webview.R.color.focus_lottery_num_blue));
            }
        } else {
            textView.setBackgroundResource(com.evrovan.webview.R.drawable.concern_card_ball01);
            if (getActivity() != null) {
                textView.setTextColor(getActivity().getResources().getColor(com.evrovan.webview.R.color.focus_lottery_num_red));
            }
        }
        return textView;
    }

    public static VocabularyHolder build(LayoutInflater inflater, ViewGroup parent, FocusAdapter adapter) {
        return new VocabularyHolder(inflater.inflate(com.evrovan.webview.R.layout.layout_focus_lottery, parent, false), adapter);
    }

}
