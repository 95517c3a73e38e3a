package com.evrovan.pay.sdk;

import java.util.Map;

/**
 * Caller side of one payment: PayCallback2 shows the dialog while the order is handed to the
 * payment app, dismisses it, and reports the outcome (0 success, 1 unknown, 3 cancelled, other
 * codes failure) with the params given to pay.
 */
public interface PayListener {
    void showDialog();

    void dismissDialog();

    void onResult(int flag, String result, Map map);
}
