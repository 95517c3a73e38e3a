/*
 * Starts WeChat payments and turns WeChat's asynchronous response into the same numeric result
 * codes that the callback uses. setCallback must run first, because it creates the IWXAPI that pay
 * and getApi rely on. pay saves its params in pendingParams and checks them. A worker thread then
 * registers the app id, builds a PayReq and sends it straight to WeChat's pay entry activity
 * through sendPayReq, falling back to api.sendReq. The final outcome comes later through onResp,
 * which reports it with pendingParams and clears it. Because the class is a singleton with one
 * pendingParams field, only one payment can be awaiting a response at a time.
 */
package com.evrovan.pay.sdk.wechat;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;

import com.evrovan.pay.sdk.PayCallback2;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.channel.MMessageActV2.Args;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.mm.opensdk.utils.c;

import java.util.Map;

public class WechatProcessor {

	private static WechatProcessor 			instance = null;	

	private PayCallback2 					callback;	
	/**
	 * Stays null until setCallback runs.
	 */
	private IWXAPI 							api;

	/**
	 * Overwritten on the worker thread by each pay call, from the "appid" entry of orderInfo.
	 */
	private String							appId;
	/**
	 * Once resolved, this value is cached and reused for every later payment. If the lookup fails,
	 * it stays null and the lookup is tried again on the next payment.
	 */
	private String                          payEntryClassName = null;
	/**
	 * Params of the payment awaiting onResp. A new pay call replaces them.
	 */
	private Map<String, Object>             pendingParams = null;

    /**
     * Reads one typed value by key from c.b.CONTENT_URI. Only the first matching row is used,
     * and any exception gives null.
     */
    static class WxConfigReader {

        private final ContentResolver resolver;
        private final String[] projection = { "_id", "key", "type", "value" };

        WxConfigReader(Context context) {
            resolver = context.getContentResolver();
        }

        private Object getValue(String key) {
            try {
                Cursor cursor = resolver.query(c.b.CONTENT_URI, projection, "key = ?", new String[]{key}, null);
                if (cursor == null) {
                    return null;
                }

                try {
                    // If a column is missing, its index is -1, and the read that follows throws;
                    // the outer catch turns that into null.
                    int type = cursor.getColumnIndex("type");
                    int value = cursor.getColumnIndex("value");

                    Object ret = null;
                    if (cursor.moveToFirst()) {
                        ret = c.a.a(cursor.getInt(type), cursor.getString(value));
                    }

                    return ret;
                } finally {
                    // Runs on every path, including when the read throws, so the cursor is always
                    // closed.
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("WechatProcessor", "[getValue] exception:" + e.getMessage());
            }
            return null;
        }

        String getString2(String key, String defVal) {
            Object val = getValue(key);
            // instanceof already rejects null. A stored value of any other type gives defVal.
            if (val != null && val instanceof String) {
                return (String) val;
            }
            return defVal;
        }
    }

	private WechatProcessor() {
	}

	public static synchronized WechatProcessor getInstance() {
		if(instance == null)
			instance = new WechatProcessor();
		return instance;
	}

    /**
     * Returns true only when MMessageActV2.send succeeds. The target class is looked up first
     * under a key in the WeChat config provider, then in the installed WeChat package's meta-data.
     * When both lookups fail, this returns false and pay falls back to api.sendReq.
     */
    private boolean sendPayReq(Context context, PayReq payReq) {
        boolean result = false;
        try {
            if(payEntryClassName == null) {
                payEntryClassName = new WxConfigReader(context).getString2("_wxapp_pay_entry_classname_", null);
                Log.d("WechatProcessor", "[sendPayReq] pay, set wxappPayEntryClassname = " + payEntryClassName);
                if(payEntryClassName == null) {
                    try {
                        // A missing WeChat package, or a package without meta-data, throws here
                        // and is caught just below, leaving the name null.
                        ApplicationInfo pinfo = context.getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_META_DATA);
                        payEntryClassName = pinfo.metaData.getString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", null);
                    } catch (Exception e) {
                        Log.e("WechatProcessor", "[sendPayReq] get from metaData failed : " + e.getMessage());
                    }
                }
                if(payEntryClassName == null) {
                    Log.e("WechatProcessor", "[sendPayReq] pay fail, wxappPayEntryClassname is null");
                    return false;
                }
            }

            Args args = new Args();
            Bundle bundle = new Bundle();
            payReq.toBundle(bundle);
            args.bundle = bundle;
            args.targetPkgName = "com.tencent.mm";
            args.targetClassName = payEntryClassName;
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK. It lets a non-activity context start
            // the activity, and FLAG_ACTIVITY_CLEAR_TASK only takes effect when combined with it.
            args.flags = 0x10000000 | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            result = MMessageActV2.send(context, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	public void setCallback(PayCallback2 callback) {
		this.callback = callback;
		// Created with a null app id; the real one is registered on each pay.
		api = WXAPIFactory.createWXAPI(callback.getActivity(), null);
	}

	public void onResp(Object resp) {
		// Anything that is not a BaseResp throws ClassCastException here.
		BaseResp baseResp = (BaseResp)resp;
		// Responses of other types are ignored and leave pendingParams in place.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 gives 0, -2 gives 3, and -1 or any other code gives 2.
			if (baseResp.errCode == 0)
				callback.onResult(0, "订单支付成功", pendingParams);
			else if (baseResp.errCode == -1)
				callback.onResult(2, "支付失败", pendingParams);
			else if (baseResp.errCode == -2)
				callback.onResult(3, "用户中途取消", pendingParams);
            else
                callback.onResult(2, "支付失败", pendingParams);
            pendingParams = null;
		}
	}

	public void pay(final Map<String, Object> params) {
        // Set before the checks, so each early-failure branch below must clear it again.
        pendingParams = params;
		// determine if wechat is installed
		if(!api.isWXAppInstalled()) {
	 		callback.onResult(1002, "wechat not exists", params);
            pendingParams = null;
			return;
		} else if(!(params.get("orderInfo") instanceof Map)) {
            callback.onResult(2001, "invalid orderInfo", params);
            pendingParams = null;
            return;
        }
		// An unchecked cast. A non-String value read into a String field below throws
		// ClassCastException inside the try and is reported as 2002.
		final Map<String,String> orderInfo = (Map<String,String>)params.get("orderInfo");

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// init a pay request
					appId = orderInfo.get("appid");
	        		api.registerApp(appId);
					PayReq request = new PayReq();
					request.appId			= appId;
					request.partnerId		= orderInfo.get("partnerid");
					request.prepayId		= orderInfo.get("prepayid");
					request.packageValue	= orderInfo.get("package");
					request.nonceStr		= orderInfo.get("noncestr");
					request.timeStamp		= orderInfo.get("timestamp");
					request.sign			= orderInfo.get("sign");
					// send out
                    if(!sendPayReq(callback.getActivity(), request)) {
                        // After a successful send, nothing is reported here; the result comes
                        // later through onResp.
                        boolean b = api.sendReq(request);
                        if(!b)
                            callback.onResult(2002, "第三方支付错误", params);
                    }
				} catch (Exception e) {
					e.printStackTrace();
					// Failures while building or sending the request are reported at once, and the
					// pending payment is dropped.
					callback.onResult(2002, e.getMessage(), params);
                    pendingParams = null;
				}
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

    /**
     * Returns null if setCallback has not run yet.
     */
    public IWXAPI getApi() {
        return api;
    }

}
