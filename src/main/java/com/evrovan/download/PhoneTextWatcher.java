package com.evrovan.download;

import android.content.Intent;

import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs the off-wifi download check (CheckWifiActivity) for WifiCheckLauncher.launchFromBaseActivity:
 * waits for the RegisterEvent carrying its own id and hands the result to the callback once. Unlike
 * WifiCheckLauncher.ResultReceiver it logs nothing, the caller's callback does.
 */
class PhoneTextWatcher {
    private ResultCallback2 callback;
    private String requestId;

    void setResultCallback(ResultCallback2 callback) {
        this.callback = callback;
    }

    void start(BaseActivity activity) {
        requestId = WifiCheckLauncher.ResultReceiver.generateRequestId();
        EventBus.getDefault().register(this);
        Intent intent = new Intent(activity, CheckWifiActivity.class);
        intent.putExtra(CheckWifiActivity.KEY_CHECK_RESULT_EVENT, requestId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.no_move, R.anim.no_move);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegisterEvent event) {
        if (requestId != null && requestId.equals(event.requestId)) {
            WifiCheckLauncher.ResultReceiver.releaseRequestId(requestId);
            EventBus.getDefault().unregister(this);
            if (callback != null) {
                callback.onResult(event.type);
            }
        }
    }
}
