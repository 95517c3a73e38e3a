/*
 * Gives the passport SDK's WeChat entry activity a fallback login listener. It uses the pending
 * ShareLoginManager request when its login type is "wechat", and otherwise a listener that ignores
 * both success and failure.
 */
package com.evrovan.activity.src.wxapi;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.share.ShareLoginManager;

import org.json.JSONObject;

public class WXEntryActivity extends com.evrovan.passportsdk.activity.WXEntryActivity {

    @Override
    protected IResponseUIListener getLoginListenerBackup() {
        IResponseUIListener listener = ShareLoginManager.getInstance().getCurrentRequest();
        // The cast assumes any current request is a LoginResponseListener; another implementation
        // would throw ClassCastException here.
        if (listener != null && "wechat".equals(((ShareLoginManager.LoginResponseListener) listener).loginType)) {
            return listener;
        }
        listener = new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject switchInfo) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        };
        return listener;
    }
}
