/*
 * Reports the outcome of a subscribe or unsubscribe call to both the web page and the user.
 * onResult does nothing once the activity is finishing. Otherwise it passes the result to the page
 * callback named by callbackName, then shows either the one-time first-subscribe dialog
 * (successful subscribe only) or a toast.
 */
package com.evrovan.weixintopic.sub;

import android.webkit.WebView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeCallback implements SubscribeManager.SubscribeCallback {
    /**
     * True for a subscribe call and false for an unsubscribe. It chooses both the toast messages
     * and whether the first-subscribe dialog may appear.
     */
    final boolean subscribe;
    final String callbackName;
    private BaseActivity activity;
    private WebView webView;

    public SubscribeCallback(BaseActivity activity, WebView webView, boolean subscribe, String callbackName) {
        this.subscribe = subscribe;
        this.callbackName = callbackName;
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onResult(boolean success, boolean toomuch) {
        if (activity.isFinishOrDestroy()) return;

        sendJsResult(success);

        if (subscribe && success) {
            // A toast is shown only if the first-subscribe dialog was not shown this time.
            if (!SubscribeTipHelper.showFirstSubscribeTipIfNeeded(activity)) {
                showResultTip(success, toomuch);
            }
        } else {
            showResultTip(success, toomuch);
        }
    }

    private void showResultTip(boolean success, boolean toomuch) {
        if (success) {
            ToastUtils.showToast(activity, subscribe ? R.string.weixin_sub_success_tip
                    : R.string.weixin_unsub_success_tip);
            if (subscribe) {
                DataSend.sendLogPair("38", "430");
                UmengStat.onEvent("weixin_articlepagesub_success");
            }
        } else {
            // toomuch only selects the "too many" message for a failed subscribe.
            ToastUtils.showToast(activity,
                    subscribe ? toomuch ? R.string.weixin_sub_toomuch_fail_tip : R.string.weixin_sub_fail_tip
                            :
                            R.string.weixin_unsub_fail_tip);
        }
    }

    private void sendJsResult(boolean success) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", success ? 1 : 0);
            // The script walks the dotted name from window and calls the last part with
            // {"result":1} or {"result":0}. For "a.b.cb" it calls window.a.b.cb with this bound to
            // window.a.b. If a part is missing or the last part is not a function, nothing is
            // called.
            String urlJs = "javascript:(function(p,a){var o=window,f=window;"
                    + "for(var i=0;i<p.length&&f!=null;i++){o=f;f=f[p[i]];}"
                    + "if(typeof f==='function'){f.call(o,a);}})("
                    + JSONObject.quote(callbackName) + ".split('.')," + json.toString() + ")";
            webView.loadUrl(urlJs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
