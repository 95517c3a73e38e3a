package com.evrovan.novel.paysdk;

/**
 * Result of the account verification that init runs, and the pay pages' short notices.
 */
public interface VerifyCallback {
    void onSuccess(User user);

    void onFail(User user);

    void onToast(String msg);
}
