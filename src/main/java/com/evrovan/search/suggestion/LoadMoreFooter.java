/*
 * Manages one footer view on a ListView that shows a status line and a Lottie loading animation,
 * switching between loading, no-more and refresh-empty states. Each state method sets the text and
 * the animation's visibility and then shows the footer.
 */
package com.evrovan.search.suggestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.SogouApplication;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

/**
 * 搜索历史和扫描历史的footer
 */

public class LoadMoreFooter {
    private TextView loadingTextView;
    private LottieAnimationView loadingPB;
    private boolean isLoading = false;

    private Context mContext;
    private ListView mList;
    private View mView;

    /**
     * initViews runs first because mView stays null until it inflates the layout.
     */
    public LoadMoreFooter(Context context, ListView list) {
        mContext = context;
        mList = list;
        initViews();
        mList.addFooterView(mView);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden footer takes no space in the list.
     */
    public void setFooterVisible(boolean visible) {
        mView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts in the no-more state with the animation hidden; in night mode the animation is drawn
     * at half opacity.
     */
    private void initViews() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_load_more, null);
        loadingTextView = (TextView) mView.findViewById(R.id.tv_loading_more);
        loadingPB = (LottieAnimationView) mView.findViewById(R.id.pb_loading);
        if (loadingPB != null && NightModeHelper.isNightModeOn()) {
            loadingPB.setAlpha((float) 0.5);
        }
        loadingTextView.setText(mContext.getString(R.string.weixin_news_no_more));
        loadingPB.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingTextView.setText(mContext.getString(R.string.loading_more));
        loadingPB.setVisibility(View.VISIBLE);
        setFooterVisible(true);
    }

    /**
     * Scan history uses a string resource; every other type gets fixed search-history text and the
     * tips colour.
     */
    public void showNoMore(int type) {
        if (type == SearchHistoryManageActivity.SEARCH_TYPE_SCAN) {
            loadingTextView.setText(R.string.read_list_news_no_more);
        } else {
            loadingTextView.setText("搜索历史已显示完毕");
            loadingTextView.setTextColor(SogouApplication.getInstance().getResources().getColor(R.color.sugg_hintory_no_history_tips));
        }
        loadingPB.setVisibility(View.GONE);
        setFooterVisible(true);
    }

    public void showRefreshEmpty() {
        loadingTextView.setText(R.string.weixin_news_refresh_empty);
        loadingPB.setVisibility(View.GONE);
        setFooterVisible(true);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mView.setOnClickListener(listener);
    }
}
