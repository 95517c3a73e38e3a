// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat returns to after a login or share. A login answer goes to the listener the
 * app gives in getLoginListenerBackup; the screen then closes.
 */
public abstract class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    protected abstract IResponseUIListener getLoginListenerBackup();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, null);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            if (!mApi.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            IResponseUIListener listener = getLoginListenerBackup();
            if (listener != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // Turning the auth code into a passport session needs the passport service.
                    listener.onFail(PassportConstant.ERR_CODE_SERVICE_UNAVAILABLE, PassportConstant.ERR_MSG_SERVICE_UNAVAILABLE);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.onFail(PassportConstant.ERR_CODE_LOGIN_NOT_AUTH_APP, "login cancelled");
                } else {
                    listener.onFail(resp.errCode, resp.errStr);
                }
            }
        }
        finish();
    }
}
