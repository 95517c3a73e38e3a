/*
 * Row of headline channel entries inflated into this layout. A click on any of the six entries
 * reads that entry's visible label, passes it to the HeadlinesClickListener, and then logs the
 * same label through DataSend and through UmengStat under the channel_name key. The entertainment
 * and military entries are containers whose label lives in a separate inner TextView, so the text
 * is read from that view. Every label except the funny one is trimmed first.
 */
package com.evrovan.search.exitstay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.webview.R;

import java.util.HashMap;

public class ExitStayHeadlines extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTvFunny;
    private NightLinearLayout mTvEntertainment;
    private TextView mTvEnterText;
    private TextView mTvFinance;
    private NightLinearLayout mTvMilitary;
    private TextView mMTvMilitaryText;
    private TextView mTvBeauty;
    private TextView mTvSports;
    private HeadlinesClickListener mHeadlinesClickInterface;

    /**
     * Must be called before any entry can be clicked, because onClick calls the listener without a
     * null check.
     */
    public void setHeadlinesClickInterface(HeadlinesClickListener headlinesListener) {
        mHeadlinesClickInterface = headlinesListener;
    }

    public ExitStayHeadlines(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }


    public ExitStayHeadlines(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }


    public ExitStayHeadlines(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view, so the ids below are found among its children.
        inflate(context, R.layout.layout_exit_stay_headlines, this);
        mTvFunny = (TextView) findViewById(R.id.tv_funny);
        mTvEntertainment = (NightLinearLayout) findViewById(R.id.tv_entertainment);
        mTvEnterText = (TextView) findViewById(R.id.tv_enter);
        mTvFinance = (TextView) findViewById(R.id.tv_finance);
        mTvMilitary = (NightLinearLayout) findViewById(R.id.ll_military);
        mMTvMilitaryText = (TextView) findViewById(R.id.tv_military);
        mTvBeauty = (TextView) findViewById(R.id.tv_beauty);
        mTvSports = (TextView) findViewById(R.id.tv_sports);
        // The entertainment and military listeners go on the container layouts, not their inner
        // text views, so taps anywhere in those containers count.
        mTvEntertainment.setOnClickListener(this);
        mTvFunny.setOnClickListener(this);
        mTvFinance.setOnClickListener(this);
        mTvMilitary.setOnClickListener(this);
        mTvBeauty.setOnClickListener(this);
        mTvSports.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays empty when the clicked id matches no case, and the logging below still runs with
        // that empty value.
        String value = "";
        HashMap<String, String> mapEvent = new HashMap<>();
        switch (v.getId()) {
            case R.id.tv_funny:
                value = mTvFunny.getText().toString();
                // The only case that passes and logs the text untrimmed.
                mHeadlinesClickInterface.onHeadlineClick(mTvFunny.getText().toString());
                break;
            case R.id.tv_entertainment:
                // The entertainment container's label comes from the inner tv_enter view.
                value = mTvEnterText.getText().toString().trim();
                mHeadlinesClickInterface.onHeadlineClick(mTvEnterText.getText().toString().trim());
                break;
            case R.id.tv_finance:
                value = mTvFinance.getText().toString().trim();
                mHeadlinesClickInterface.onHeadlineClick(mTvFinance.getText().toString().trim());
                break;
            case R.id.ll_military:
                // The military container's label comes from the inner tv_military view.
                value = mMTvMilitaryText.getText().toString().trim();
                mHeadlinesClickInterface.onHeadlineClick(mMTvMilitaryText.getText().toString().trim());
                break;
            case R.id.tv_beauty:
                value = mTvBeauty.getText().toString().trim();
                mHeadlinesClickInterface.onHeadlineClick(mTvBeauty.getText().toString().trim());
                break;
            case R.id.tv_sports:
                value = mTvSports.getText().toString().trim();
                mHeadlinesClickInterface.onHeadlineClick(mTvSports.getText().toString().trim());
                break;
            default:
                break;
        }
        // Runs after the listener returns, for every click, with the same text the listener
        // received.
        DataSend.sendLogWithValue("40", "13", value);
        mapEvent.put("channel_name", value);
        UmengStat.onEventWithMap("other_detain_news", mapEvent);
    }
}
