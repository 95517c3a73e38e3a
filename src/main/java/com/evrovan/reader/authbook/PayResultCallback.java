/*
 * Receives pay SDK results for a recharge. onResult logs the code and message and passes the
 * message to handlePayResult, which reports the order to CreditManager when the message carries
 * the success text. Failures are only logged, and cancellation is ignored.
 */
package com.evrovan.reader.authbook;

import android.app.Activity;
import android.text.TextUtils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.credit.CreditManager;
import com.evrovan.credit.CreditResultListener;
import com.evrovan.novel.paysdk.PayCallback;
import com.evrovan.share.LoginManager;

public class PayResultCallback implements PayCallback {
    private Activity activity;

    public PayResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int i, String s) {
        // The stored activity is cast here, so it must be a BaseActivity.
        handlePayResult((BaseActivity) this.activity, s);
        DataSend.sendStatWithValue("47", "156", "i = [" + i + "], s = [" + s + "]");
    }

    @Override
    public void onFail(String s) {
        DataSend.sendStatWithValue("47", "157", s);
    }

    @Override
    public void onCancel() {
    }

    public static void handlePayResult(final BaseActivity baseActivity, String str) {
        String str2 = null;
        DataSend.sendStatWithValue("67", "67", str);
        // Proceeds only when the message is non-empty and contains the success text.
        if (!TextUtils.isEmpty(str) && (TextUtils.isEmpty(str) || str.contains("订单支付成功"))) {
            if (!TextUtils.isEmpty(str) && str.contains("_orderid_")) {
                // Takes everything after the first "_orderid_", so "…_orderid_123" yields "123";
                // without the marker a null order id is still reported.
                str2 = str.substring(str.indexOf("_orderid_") + "_orderid_".length());
            }
            // The listener ignores both result and error, so reporting is fire-and-forget.
            CreditManager.reportPayOrder(baseActivity, LoginManager.getInstance().getUserId(), str2, new CreditResultListener() {
                @Override
                public void onResult(int i, int i2) {
                }

                @Override
                public void onError(String str) {
                }
            });
        }
    }
}
