package com.evrovan.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.pay.sdk.alipay.AlipayProcessor;
import com.evrovan.pay.sdk.util.NetworkUtils;
import com.evrovan.pay.sdk.wechat.WechatProcessor;

import java.util.Map;

/**
 * Entry of the payment SDK. pay picks the processor from the order it gets: an "orderInfo"
 * String is an Alipay order, an "orderInfo" map a WeChat order. The processors report through
 * onResult, which hands the outcome to the caller's PayListener on the main thread.
 */
public class PayCallback2 {
    private static PayCallback2 instance;

    private Activity activity;
    private PayListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PayCallback2() {
    }

    public static synchronized PayCallback2 getInstance(Context context) {
        if (instance == null) {
            instance = new PayCallback2();
        }
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void pay(Activity activity, Map params, PayListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            onResult(1001, "network not available", params);
            return;
        }
        Object orderInfo = params == null ? null : params.get("orderInfo");
        if (listener != null) {
            listener.showDialog();
        }
        if (orderInfo instanceof Map) {
            WechatProcessor processor = WechatProcessor.getInstance();
            processor.setCallback(this);
            processor.pay(params);
        } else {
            AlipayProcessor processor = AlipayProcessor.getInstance();
            processor.setCallback(this);
            processor.pay(params);
        }
    }

    public void onResult(final int flag, final String result, final Map params) {
        final PayListener current = listener;
        if (current == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.dismissDialog();
                current.onResult(flag, result, params);
            }
        });
    }
}
