package com.evrovan.search.result.market.data;

import android.support.annotation.Nullable;

/**
 * Receives a market bean fetched by title, or null when none could be had.
 */
public interface BeanCallback {
    void onResult(@Nullable MarketBean bean);
}
