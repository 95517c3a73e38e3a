/*
 * Receives sign-in progress; the presenter's guard sends at most one terminal callback.
 */
package com.evrovan.credit.sign;

import com.evrovan.credit.CreditGiftItem;

public interface SignInCallback {
    void onStart();
    void onResume();
    void onDismiss();
    void onReady();
    void onResult(int result);
    void onFailure(CreditGiftItem gift);
}
