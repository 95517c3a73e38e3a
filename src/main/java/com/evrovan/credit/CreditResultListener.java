package com.evrovan.credit;

/**
 * Callback for the result of a credit task.
 */
public interface CreditResultListener {

    /**
     * From CreditActionHandler, result is the credit count and patchcard is the sodou count.
     */
    void onResult(int result, int patchcard);

    void onError(String result);
}
