package com.evrovan.credit;

import com.evrovan.base.BaseActivity;

/**
 * The framework should offer the following events.
 */
public interface CreditPageHost {

    BaseActivity getActivity();

    void onProgress(int progress, int max);

    void onStart();

    void onStop();

    void onRefresh();

    boolean isLoading();
}
