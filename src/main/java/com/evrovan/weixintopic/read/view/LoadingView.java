/*
 * Fills this linear layout with the view_loading layout, dims its Lottie animation to half opacity
 * when night mode is on at construction time, and lets callers reveal a text line under the
 * animation through updateDesc. All three constructors run the same initView.
 */
package com.evrovan.weixintopic.read.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.webview.R;

public class LoadingView extends NightLinearLayout {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View root = null;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // Inflating with a null parent returns the layout unattached and ignores its root
            // layout parameters, which is why addView below supplies MATCH_PARENT for both sizes.
            root = inflater.inflate(R.layout.view_loading, null);
        } catch (Exception e) {
            // Any inflation failure becomes an IllegalStateException carrying the cause, so a
            // broken layout fails construction instead of leaving an empty view.
            throw new IllegalStateException("Failed to inflate loading view", e);
        }

        addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LottieAnimationView loadAnim = root.findViewById(R.id.lav_loading);
        // The night check runs once; switching night mode later does not change this alpha
        // anywhere in this class.
        if (loadAnim != null && NightModeHelper.isNightModeOn()) {
            loadAnim.setAlpha(0.5f);
        }
    }

    /**
     * Shows the given text under the loading animation.
     */
    public void updateDesc(String desc) {
        // Looks the text view up on every call; if the layout has no loading_text, the call does
        // nothing.
        TextView descView = findViewById(R.id.loading_text);
        if (descView != null) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
        }
    }

}
