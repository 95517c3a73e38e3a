/*
 * Footer row for paged lists that shows one of three states: loading with an animation, no more
 * records, or a failed load asking for a tap to retry. Each state method leaves the footer
 * visible, and the click listener on the root view stays set in all of them.
 */
package com.evrovan.credit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

/**
 * 加载更多的Footer
 */
public class LoadMoreFooter implements CreditPageView {

    protected Context context;
    private View rootView;
    private TextView loadingText;
    private LottieAnimationView loadingAnim;

    LoadMoreFooter(Context context, View.OnClickListener listener) {
        this.context = context;
        // createView assigns rootView itself, so the listener can only be set after it has run.
        rootView = createView();
        rootView.setOnClickListener(listener);
    }

    @Override
    public final View getView() {
        return rootView;
    }

    public final void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("InflateParams")
    public View createView() {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // until the list adds the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_load_more, null);
        loadingText = (TextView) rootView.findViewById(R.id.tv_loading_more);
        loadingAnim = (LottieAnimationView) rootView.findViewById(R.id.pb_loading);
        if (loadingAnim != null && NightModeHelper.isNightModeOn()) {
            loadingAnim.setAlpha(0.5f);
        }
        // The footer starts in the no-more state with the animation hidden.
        loadingText.setText(context.getString(R.string.weixin_news_no_more));
        loadingAnim.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onShow() {
        loadingText.setText(R.string.loading_more);
        loadingAnim.setVisibility(View.VISIBLE);
        setVisible(true);
    }

    @Override
    public void onHide() {
        loadingText.setText("没有更多记录了");
        loadingAnim.setVisibility(View.GONE);
        setVisible(true);
    }

    @Override
    public void onDestroy() {
        loadingText.setText("加载失败点击重试");
        loadingAnim.setVisibility(View.GONE);
        setVisible(true);
    }

}
