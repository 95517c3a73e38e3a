/*
 * Exposes the pay SDK's WeChat CallbackActivity under this package with no added behavior.
 */
package com.evrovan.activity.src.wxapi;

import com.evrovan.pay.sdk.wechat.CallbackActivity;

public class WXPayEntryActivity extends CallbackActivity {
}
