/*
 * Inflates view_loading_2 into this frame layout and keeps its Lottie animation at half opacity
 * while night mode is on. The alpha is set once at construction and set again whenever
 * onNightModeChanged is invoked.
 */
package com.evrovan.weixintopic.read.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightFrameLayout;
import com.evrovan.webview.R;

public class LoadingView2 extends NightFrameLayout {

    private LottieAnimationView lottieAnimationView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoadingView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LoadingView2(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this attaches the layout, so root is this view and lav_loading is found
        // among its children.
        View root = inflater.inflate(R.layout.view_loading_2, this);
        lottieAnimationView = root.findViewById(R.id.lav_loading);
        if (lottieAnimationView != null && NightModeHelper.isNightModeOn()) {
            lottieAnimationView.setAlpha(0.5f);
        }
    }

    @Override
    public void onNightModeChanged(boolean isOpen) {
        // The super call keeps the base class's own night-mode handling before the alpha is
        // adjusted.
        super.onNightModeChanged(isOpen);
        // isOpen true means night mode, where 0.5 dims the animation; otherwise 1 restores full
        // opacity.
        if (isOpen) {
            lottieAnimationView.setAlpha(0.5f);
        } else {
            lottieAnimationView.setAlpha(1);
        }
    }
}
