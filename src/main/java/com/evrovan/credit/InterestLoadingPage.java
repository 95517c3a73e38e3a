/*
 * Supplies BaseCreditPage with the loading view for the interest page by inflating a fixed layout.
 * Subclasses provide everything else the base page needs.
 */
package com.evrovan.credit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.base.BaseActivity;
import com.evrovan.credit.base.BaseCreditPage;
import com.evrovan.webview.R;

/**
 * Loading page for interest exchange.
 */
public abstract class InterestLoadingPage extends BaseCreditPage {

    public InterestLoadingPage(@NonNull BaseActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    protected View createLoadingView(Context context, ViewGroup container) {
        // With a non-null container the layout is attached to it, and the container itself is
        // returned rather than the inflated layout root.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.layout_interest_loading,
                container);
        return loadingView;
    }
}
