/*
 * Manages a footer row for a ListView that shows either a loading animation with text or an
 * end-of-list message. Before KitKat the footer is added once in the constructor and then only
 * shown or hidden. From KitKat on it is added to and removed from the list, and footerAttached
 * tracks whether it is currently added so it is never added or removed twice. showLoading and
 * showNoMore set the text and animation, then make the footer visible.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.VersionUtils;

public class LoadMoreFooter{
    private ListView listView;
    private Context context;
    private View footerView;

    private TextView loadingText;
    private LottieAnimationView loadingProgress;
    /**
     * Only consulted from KitKat on; before KitKat it stays false even though the footer is added
     * in the constructor.
     */
    private boolean footerAttached = false;

    public LoadMoreFooter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        initFooter();
        if (!VersionUtils.isAtLeastKitKat()) {
            // Before KitKat the footer is attached here once and afterwards only toggled by
            // visibility.
            this.listView.addFooterView(footerView);
        }
    }

    public void setFooterVisible(boolean visible) {
        if (!VersionUtils.isAtLeastKitKat()) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            if (visible) {
                // The flag keeps a repeated call from adding the same footer view twice.
                if (!footerAttached) {
                    listView.addFooterView(footerView);
                    footerAttached = true;
                }
            } else {
                // Removal is likewise skipped when the footer is not attached.
                if (footerAttached) {
                    listView.removeFooterView(footerView);
                    footerAttached = false;
                }
            }
        }
    }

    private void initFooter() {
        footerView = LayoutInflater.from(context).inflate(R.layout.view_load_more, null);

        loadingText = (TextView) footerView.findViewById(R.id.tv_loading_more);
        loadingProgress = (LottieAnimationView) footerView.findViewById(R.id.pb_loading);
        // The loading animation is dimmed to half opacity in night mode.
        if(loadingProgress != null && NightModeHelper.isNightModeOn()){
            loadingProgress.setAlpha(0.5f);
        }
        // The footer starts in the no-more state with the animation hidden, until showLoading
        // changes it.
        loadingText.setText(context.getString(R.string.weixin_news_no_more));
        loadingProgress.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingText.setText(context.getString(R.string.loading_more));
        loadingProgress.setVisibility(View.VISIBLE);
        setFooterVisible(true);
    }

    public void showNoMore() {
        // Uses a fixed literal here, not the string resource set in initFooter.
        loadingText.setText("已显示全部内容");
        loadingProgress.setVisibility(View.GONE);
        setFooterVisible(true);
    }

    public void setFooterClickable(boolean enable){
        footerView.setClickable(enable);
    }
}
