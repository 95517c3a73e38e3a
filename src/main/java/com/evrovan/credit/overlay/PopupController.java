/*
 * Lets a caller show a sign-in popup and receive an integer result code.
 */
package com.evrovan.credit.overlay;

import com.evrovan.base.BaseActivity;

public interface PopupController {
    interface ResultCallback2 {
        void onResult(int resultCode);
    }

    void show(BaseActivity context, GiftInfo giftInfo);

    void setResultCallback(ResultCallback2 callback);
}
