/*
 * Receives the outcome of NovelPayUtils.initPaySdk; some failures invoke none of these methods.
 */
package com.evrovan.reader.authbook;

public interface PayInitCallback {
    void onReady();

    void onNetworkError();

    void onNeedLogin();

    void onFailed();
}
