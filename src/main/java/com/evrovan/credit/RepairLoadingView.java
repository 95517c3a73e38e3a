/*
 * Window for the make-up check-in with three panels; showLoading, showSuccess and showFail each
 * leave exactly one of them visible. The panels are found in createContentView, so the show
 * methods need it to have run first. CreditRepairTask calls them only after the window reports it
 * is shown.
 */
package com.evrovan.credit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.base.BaseActivity;
import com.evrovan.credit.base.CallbackWindow;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

public class RepairLoadingView extends CallbackWindow {

    RepairLoadingView(@NonNull BaseActivity activity) {
        super(activity);
    }

    private View loadingView;
    private View successView;
    private View failView;

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        successView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
    }

    public void showSuccess() {
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
    }

    public void showFail() {
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    protected View createContentView(Context context, ViewGroup contentView) {
        // With a non-null parent, inflate attaches the layout and returns the parent itself, so
        // the lookups below search the whole container.
        View rootView = LayoutInflater.from(context).inflate(R.layout.buqian_view, contentView);
        loadingView = rootView.findViewById(R.id.ll_bq_loading);
        successView = rootView.findViewById(R.id.ll_bq_suc);
        failView = rootView.findViewById(R.id.ll_bq_fail);
        LottieAnimationView loadingAnim = (LottieAnimationView) rootView.findViewById(R.id.lav_loading);
        // Night mode dims the animation to half opacity.
        if (NightModeHelper.isNightModeOn()) {
            loadingAnim.setAlpha(0.5f);
        }
        return rootView;
    }

}
