/*
 * Inflates a footer row, attaches it to the given ListView at construction, and switches its text
 * between a loading hint and a no-more hint. Both show methods also make the footer visible, so
 * setFooterVisible(false) is the only way to hide it again. The remaining setters change the click
 * handler, background and hint colour of the same footer view.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

public class LoadMoreFooter {
    private RelativeLayout footerView;
    private TextView loadingText;
    private LottieAnimationView loadingView;
    private boolean loadingFlag = false;

    private Context context;
    private ListView listView;
    private String firstText;
    private String loadingHint;
    private String noMoreHint;

    public LoadMoreFooter(Context context, ListView listView, String firstText, String loadingHint, String noMoreHint) {
        this.context = context;
        this.listView = listView;
        initFooter();

        // The footer is attached before the hint fields are assigned; this works because nothing
        // reads the hints until a show method is called.
        this.listView.addFooterView(footerView);

        this.firstText = firstText;
        this.loadingHint = loadingHint;
        this.noMoreHint = noMoreHint;

    }

    public void setFooterVisible(boolean visible) {
        footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initFooter() {
        footerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_load_more, null);
        loadingText = (TextView) footerView.findViewById(R.id.tv_loading_more);
        loadingView = (LottieAnimationView) footerView.findViewById(R.id.pb_loading);
        // In night mode the animation view is dimmed to half opacity.
        if (loadingView != null && NightModeHelper.isNightModeOn()) {
            loadingView.setAlpha(0.5f);
        }
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadingHint() {
        loadingText.setText(loadingHint);
        loadingView.setVisibility(View.GONE);
        setFooterVisible(true);
    }

    public void showNoMoreHint() {
        loadingText.setText(noMoreHint);
        loadingView.setVisibility(View.GONE);
        setFooterVisible(true);
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        footerView.setOnClickListener(listener);
    }

    public void setFooterBackground(int resId) {
        footerView.setBackgroundResource(resId);
    }

    public void setHintTextColor(int resId) {
        // Takes a colour resource id, not a colour value, and resolves it through the context's
        // resources.
        loadingText.setTextColor(context.getResources().getColor(resId));

    }

}
