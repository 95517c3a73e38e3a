package com.evrovan.search.result.market.data;

/**
 * Reports whether an asynchronous market step (loading, fetching, rendering) succeeded.
 */
public interface BoolCallback {
    void onResult(boolean success);
}
