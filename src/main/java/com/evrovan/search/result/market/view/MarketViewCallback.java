/*
 * MarketViewCallback is a contract for showing a market bean in a parent, dismissing it, and
 * reacting to visibility state changes.
 */
package com.evrovan.search.result.market.view;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.evrovan.search.result.market.data.MarketBean;

public interface MarketViewCallback {
    void show(@NonNull ViewGroup parent, @NonNull MarketBean bean);

    void dismiss(boolean animation);

    void onStateChanged(boolean stateVisible);
}
