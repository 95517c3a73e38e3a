/*
 * Pays an Alipay order string on a new background thread and turns the text that Alipay returns
 * into a numeric result code, which it reports through the one stored callback. The class is a
 * shared singleton, so every caller shares one callback. setCallback must run before pay, because
 * both the validation failure and the worker thread call the callback, and the worker also takes
 * its activity from it. Results from the worker are reported on that worker thread, not on the
 * caller's thread.
 */
package com.evrovan.pay.sdk.alipay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evrovan.pay.sdk.PayCallback2;

import java.util.Map;

public class AlipayProcessor {
	private static AlipayProcessor instance = null;	

	private PayCallback2 					callback;	

	private AlipayProcessor() {
	}

	public static synchronized AlipayProcessor getInstance() {
		if(instance == null)
			instance = new AlipayProcessor();
		return instance;
	}

	private void handleResult(String result, final Map<String, Object> params) {
		// each field is "key={value}"; cut off the key prefix and the closing brace
		final String[] vector = result.split(";", 3);
		String resultStatus = null, memo = null, resultInnerOrderId = null;
		if (vector.length > 0)
			resultStatus = vector[0].substring(14, (vector[0].length() - 1));
			if (vector.length > 1)
				memo = vector[1].substring(5, (vector[1].length() - 1));
				if (vector.length > 2)
					resultInnerOrderId = vector[2].substring(7, (vector[2].length() - 1));

		// TextUtils.equals treats null safely, so a status that could not be parsed falls through
		// to code 2 along with the raw result text. Mapping: 9000 gives 0, 8000 or 6004 give 1,
		// 6001 gives 3, and anything else gives 2.
		if (TextUtils.equals(resultStatus, "9000")) 
			callback.onResult(0, "订单支付成功", params);
		else if (TextUtils.equals(resultStatus, "8000") ||
				 TextUtils.equals(resultStatus, "6004")) {
			callback.onResult(1, "正在处理中，支付结果未知", params);
		} else if(TextUtils.equals(resultStatus, "6001")) {
			callback.onResult(3, "用户中途取消", params);
		} else
			callback.onResult(2, result, params);
	}

	public void setCallback(PayCallback2 callback) {
		this.callback = callback;
	}

	public void pay(final Map<String, Object> params) {
		// A missing or non-String orderInfo is reported as 2001 at once on the caller's thread,
		// and no thread is started.
		if(!(params.get("orderInfo") instanceof String))
			callback.onResult(2001, "invalid orderInfo", params);
		else {
		    final String orderInfo = (String)params.get("orderInfo");
		    Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						PayTask alipay = new PayTask(callback.getActivity());
						// PayTask.pay blocks until the payment flow ends, which is why it runs off
						// the caller's thread.
						String result = alipay.pay(orderInfo, true);
						handleResult(result, params);
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while building the task, paying or parsing the result is
						// reported as 2002 with the exception message.
						callback.onResult(2002, e.getMessage(), params);
					}
				}
	        };
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
		}
	}
}
